/*
 * String helpers: blank and empty tests, and a formatter that splits a date-time string on "T".
 */
package com.peltelix.hmessenger.util;

public class StringUtils {

    public static boolean isBlank(String str){
        // A whitespace-only string counts as blank here, whereas isEmpty does not trim.
        return (str==null || str.trim().length()==0);
    }

    /**
     * 将日期时间格式化为 "日期  时间"
     * @param datetimestr   支持基本格式 yyyy-mm-dd  /   yyyy-mm-ddThh:mm:ss
     */
    public static String formatDateTime(String datetimestr){

        String date = "";
        String time = "";

        if (datetimestr.contains("T")) {
            date = datetimestr.split("T")[0];
            // "2017-05-03T14:22:31.123" gives "2017-05-03  14:22:31"; a bare date gives the date
            // plus two trailing spaces. The part after "T" needs at least 8 characters, or
            // substring throws.
            time = datetimestr.split("T")[1].substring(0, 8);
        }else {
            date = datetimestr;
        }

        return date + "  " + time;
    }

    public static boolean isEmpty(String str){
        return str == null || str.length() == 0;
    }
}
