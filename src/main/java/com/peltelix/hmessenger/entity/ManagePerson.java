/*
 * Holds the shared reply fields plus a List of nested MessageJsonBean entries, each with four
 * String fields and two int fields; the accessors only store and return values.
 */
package com.peltelix.hmessenger.entity;

import java.util.List;

/**
 * 管理人员列表
 */

public class ManagePerson {

    private String message;
    private int status;
    private String token;
    /**
     * Nothing here ties Total to the list size: a list of 3 entries may sit beside any Total, so
     * paging logic must not assume the two match.
     */
    private int Total;
    private int TotalCoin;
    /**
     * The getter returns this same List object and the setter keeps the one passed in, so edits
     * through either reference show in both; it is null until set.
     */
    private List<MessageJsonBean> messageJson;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public List<MessageJsonBean> getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(List<MessageJsonBean> messageJson) {
        this.messageJson = messageJson;
    }

    public static class MessageJsonBean {

        private String Id;
        private String Phone;
        private String RealName;
        /**
         * Sex is an int here but a String in PersonalInfo's bean, so copying between the two needs
         * a conversion.
         */
        private int Sex;
        private String IdCard;
        /**
         * Entry-level Status, distinct from the outer status; both default to 0.
         */
        private int Status;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public String getRealName() {
            return RealName;
        }

        public void setRealName(String RealName) {
            this.RealName = RealName;
        }

        public int getSex() {
            return Sex;
        }

        public void setSex(int Sex) {
            this.Sex = Sex;
        }

        public String getIdCard() {
            return IdCard;
        }

        public void setIdCard(String IdCard) {
            this.IdCard = IdCard;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }
    }
}
