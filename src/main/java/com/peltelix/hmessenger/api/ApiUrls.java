package com.peltelix.hmessenger.api;

public class ApiUrls {

    public static String getRetailListByRelationUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/GetRetailListByRelation";
    }

    public static String getLoginUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/Login";
    }

    public static String getChangePwdUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/ChangePwd";
    }

    public static String getAdImageTextUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/GetAdImageText";
    }

    public static String getNewsUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/GetNews";
    }

    public static String getMedicineListUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/GetMedicineList";
    }

    public static String getMedicineDataUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/GetMedicineData";
    }

    public static String getInstrumentListUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/GetInstrumentList";
    }

    public static String getInstrumentDataUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/GetInstrumentData";
    }

    public static String getMedicineStockDataUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/GetMedicineStockData";
    }

    public static String getInstrumentStockDataUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/GetInstrumentStockData";
    }

    public static String getMedicineOrdersListUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/GetMedicineOrdersList";
    }

    public static String getMedicineOrderDataUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/GetMedicineOrderData";
    }

    public static String getInstrumentOrdersListUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/GetInstrumentOrdersList";
    }

    public static String getInstrumentOrderDataUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/GetInstrumentOrderData";
    }

    public static String getGeneOrdersListUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/GetGeneOrdersList";
    }

    public static String getGeneOrderDataUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/GetGeneOrderData";
    }

    public static String getMedicineStatisticsUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/GetMedicineStatistics";
    }

    public static String getInstrumentStatisticsUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/GetInstrumentStatistics";
    }

    public static String getGeneStatisticsUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/GetGeneStatistics";
    }

    public static String getRegisterScanUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/RegisterScan";
    }

    public static String getRegisterEnterUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/RegisterEnter";
    }

    public static String getOutGoingScanUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/OutGoingScan";
    }

    public static String getOutGoingEnterUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/OutGoingEnter";
    }

    public static String getSampleScanUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/GetSampleScan";
    }

    public static String getSampleEnterUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/GetSampleEnter";
    }

    public static String getNodesUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/GetNodes";
    }

    public static String getVersionUrl() {
        return "http://203.0.113.10:8010/webapi/Hospital/GetVersion";
    }
}
