/*
 * Holds the shared reply fields (message, status, token, Total, TotalCoin) and one nested
 * MessageJsonBean of four Strings; getters return stored values and setters replace them without
 * checks, so unset Strings read as null and unset ints as 0.
 */
package com.peltelix.hmessenger.entity;

public class LoginResult {

    private String message;
    /**
     * A single bean, null until setMessageJson runs, so reading its fields needs a null check
     * first.
     */
    private MessageJsonBean messageJson;
    private int status;
    /**
     * The token is kept as an opaque String; nothing here parses, validates or expires it.
     */
    private String token;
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

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public int getTotalCoin() {
        return TotalCoin;
    }

    public void setTotalCoin(int TotalCoin) {
        this.TotalCoin = TotalCoin;
    }

    /**
     * Holds only Strings, so every field it has not been given is null; it is a distinct type from
     * the other classes' beans of the same simple name.
     */
    public static class MessageJsonBean {

        private String CompanyName;
        private String Name;
        private String EnterpriseId;
        private String StaffId;

        public String getCompanyName() {
            return CompanyName;
        }

        public void setCompanyName(String CompanyName) {
            this.CompanyName = CompanyName;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getEnterpriseId() {
            return EnterpriseId;
        }

        public void setEnterpriseId(String EnterpriseId) {
            this.EnterpriseId = EnterpriseId;
        }

        public String getStaffId() {
            return StaffId;
        }

        public void setStaffId(String StaffId) {
            this.StaffId = StaffId;
        }
    }
}
