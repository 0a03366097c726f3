/*
 * Builds the full address of each web API endpoint by joining the configured host with a fixed
 * path under /webapi/Hospital. Every getter calls host() afresh and nothing is cached, so a change
 * to the api.host system property applies to the next URL requested. The class holds no state and
 * all its members are static.
 */
package com.peltelix.hmessenger.api;

public class ApiUrls {

    /**
     * Scheme, host and port of the API: the Java system property api.host when set (for example
     * http://127.0.0.1:8010), otherwise the fixed address.
     */
    private static String host() {
        return System.getProperty("api.host", "http://203.0.113.10:8010");
    }

    /**
     * Each getter returns host() followed by its path. host() ends at the port with no trailing
     * slash, so every path starts with one; an api.host value ending in a slash would yield a
     * double slash.
     */
    public static String getRetailListByRelationUrl() {
        return host() + "/webapi/Hospital/GetRetailListByRelation";
    }

    /**
     * Login and ChangePwd share the same host and prefix as every other endpoint; only the last
     * path segment differs.
     */
    public static String getLoginUrl() {
        return host() + "/webapi/Hospital/Login";
    }

    public static String getChangePwdUrl() {
        return host() + "/webapi/Hospital/ChangePwd";
    }

    public static String getAdImageTextUrl() {
        return host() + "/webapi/Hospital/GetAdImageText";
    }

    public static String getNewsUrl() {
        return host() + "/webapi/Hospital/GetNews";
    }

    public static String getMedicineListUrl() {
        return host() + "/webapi/Hospital/GetMedicineList";
    }

    public static String getMedicineDataUrl() {
        return host() + "/webapi/Hospital/GetMedicineData";
    }

    public static String getInstrumentListUrl() {
        return host() + "/webapi/Hospital/GetInstrumentList";
    }

    public static String getInstrumentDataUrl() {
        return host() + "/webapi/Hospital/GetInstrumentData";
    }

    public static String getMedicineStockDataUrl() {
        return host() + "/webapi/Hospital/GetMedicineStockData";
    }

    public static String getInstrumentStockDataUrl() {
        return host() + "/webapi/Hospital/GetInstrumentStockData";
    }

    public static String getMedicineOrdersListUrl() {
        return host() + "/webapi/Hospital/GetMedicineOrdersList";
    }

    public static String getMedicineOrderDataUrl() {
        return host() + "/webapi/Hospital/GetMedicineOrderData";
    }

    public static String getInstrumentOrdersListUrl() {
        return host() + "/webapi/Hospital/GetInstrumentOrdersList";
    }

    public static String getInstrumentOrderDataUrl() {
        return host() + "/webapi/Hospital/GetInstrumentOrderData";
    }

    public static String getGeneOrdersListUrl() {
        return host() + "/webapi/Hospital/GetGeneOrdersList";
    }

    public static String getGeneOrderDataUrl() {
        return host() + "/webapi/Hospital/GetGeneOrderData";
    }

    public static String getMedicineStatisticsUrl() {
        return host() + "/webapi/Hospital/GetMedicineStatistics";
    }

    public static String getInstrumentStatisticsUrl() {
        return host() + "/webapi/Hospital/GetInstrumentStatistics";
    }

    public static String getGeneStatisticsUrl() {
        return host() + "/webapi/Hospital/GetGeneStatistics";
    }

    /**
     * Register, OutGoing and Sample each come as a Scan and an Enter endpoint. The Sample pair
     * alone carries the Get prefix in its path.
     */
    public static String getRegisterScanUrl() {
        return host() + "/webapi/Hospital/RegisterScan";
    }

    public static String getRegisterEnterUrl() {
        return host() + "/webapi/Hospital/RegisterEnter";
    }

    public static String getOutGoingScanUrl() {
        return host() + "/webapi/Hospital/OutGoingScan";
    }

    public static String getOutGoingEnterUrl() {
        return host() + "/webapi/Hospital/OutGoingEnter";
    }

    public static String getSampleScanUrl() {
        return host() + "/webapi/Hospital/GetSampleScan";
    }

    public static String getSampleEnterUrl() {
        return host() + "/webapi/Hospital/GetSampleEnter";
    }

    public static String getNodesUrl() {
        return host() + "/webapi/Hospital/GetNodes";
    }

    /**
     * GetVersion is built like the rest. Its path gets no separate base or query string.
     */
    public static String getVersionUrl() {
        return host() + "/webapi/Hospital/GetVersion";
    }
}
