/*
 * Holds a server reply about the app version: an outer envelope with a message, a numeric status,
 * a token and two counters, plus one nested MessageJsonBean carrying version strings, download
 * links, a remark and an update flag for two platforms. Every member is a private field behind a
 * getter and setter with no checks, so each value is simply whatever was last set, and a reference
 * field is null until then.
 */
package com.peltelix.hmessenger.entity;

public class APKUpdate {

    private String message;
    private MessageJsonBean messageJson;
    private int status;
    private String token;
    /**
     * The capitalised field is assigned from a lowercase parameter in setTotal, so no this. is
     * needed there; renaming that parameter to Total would make the assignment write the parameter
     * to itself.
     */
    private int Total;
    private int TotalCoin;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public MessageJsonBean getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(MessageJsonBean messageJson) {
        this.messageJson = messageJson;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public int getTotalCoin() {
        return TotalCoin;
    }

    public void setTotalCoin(int totalCoin) {
        TotalCoin = totalCoin;
    }

    public static class MessageJsonBean {

        private String VersionNo;
        /**
         * IsNeedUpdate is an int rather than a boolean, so callers compare it to a number; it
         * reads 0 until set.
         */
        private int IsNeedUpdate;
        private String Remark;
        private String Url;
        private String IOSUrl;
        private String IOSVersionNo;

        public String getVersionNo() {
            return VersionNo;
        }

        public void setVersionNo(String versionNo) {
            VersionNo = versionNo;
        }

        public int getIsNeedUpdate() {
            return IsNeedUpdate;
        }

        public void setIsNeedUpdate(int isNeedUpdate) {
            IsNeedUpdate = isNeedUpdate;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public String getIOSUrl() {
            return IOSUrl;
        }

        public void setIOSUrl(String IOSUrl) {
            this.IOSUrl = IOSUrl;
        }

        public String getIOSVersionNo() {
            return IOSVersionNo;
        }

        public void setIOSVersionNo(String IOSVersionNo) {
            this.IOSVersionNo = IOSVersionNo;
        }

    }
}
