/*
 * Models the detail reply for one gene order: an envelope of message, status, token and counters
 * around a single MessageJsonBean with order id, integer status, patient name and id-card number,
 * payment time, a title, a sample type name and a sample time. Every accessor stores or returns
 * its field as is.
 */
package com.peltelix.hmessenger.entity;

public class GeneOrderDetail {

    private String message;
    /**
     * A single nested object, null until setMessageJson runs.
     */
    private MessageJsonBean messageJson;
    private int status;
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

        private String Id;
        /**
         * setOrderStatus assigns without this. because its lowercase parameter differs from the
         * field; the other setters in this bean use same-named parameters and therefore need this.
         */
        private int OrderStatus;
        private String PatientName;
        private String PatientIdCard;
        /**
         * Times are Strings with no parsing, so sorting them as text is only correct if every
         * value uses one fixed format.
         */
        private String PaymentTime;
        private String Title;
        private String SampleTypeName;
        /**
         * The accessors keep the spelling SimpleGetTime, so code must call getSimpleGetTime and
         * setSimpleGetTime as written; the value is an unparsed String.
         */
        private String SimpleGetTime;

        public int getOrderStatus() {
            return OrderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            OrderStatus = orderStatus;
        }

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getPaymentTime() {
            return PaymentTime;
        }

        public void setPaymentTime(String PaymentTime) {
            this.PaymentTime = PaymentTime;
        }

        public String getPatientName() {
            return PatientName;
        }

        public void setPatientName(String PatientName) {
            this.PatientName = PatientName;
        }

        public String getPatientIdCard() {
            return PatientIdCard;
        }

        public void setPatientIdCard(String PatientIdCard) {
            this.PatientIdCard = PatientIdCard;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getSampleTypeName() {
            return SampleTypeName;
        }

        public void setSampleTypeName(String SampleTypeName) {
            this.SampleTypeName = SampleTypeName;
        }

        public String getSimpleGetTime() {
            return SimpleGetTime;
        }

        public void setSimpleGetTime(String SimpleGetTime) {
            this.SimpleGetTime = SimpleGetTime;
        }
    }
}
