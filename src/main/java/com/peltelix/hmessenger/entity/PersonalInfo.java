/*
 * Holds the shared reply fields and one nested MessageJsonBean mixing seven String and five int
 * fields; getters return and setters replace stored values without checks, so unset Strings read
 * as null and unset ints as 0.
 */
package com.peltelix.hmessenger.entity;

/**
 * 个人信息
 */

public class PersonalInfo {

    private String message;
    /**
     * A single bean rather than a list, null until setMessageJson is called.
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

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public int getTotalCoin() {
        return TotalCoin;
    }

    public void setTotalCoin(int TotalCoin) {
        this.TotalCoin = TotalCoin;
    }

    public static class MessageJsonBean {

        private String Id;
        private String Phone;
        private String RealName;
        /**
         * Sex is a String here but an int in ManagePerson's bean, so moving values between the two
         * needs a conversion.
         */
        private String Sex;
        /**
         * ProvinceId and CityId are primitive ints, so an unset id reads as 0 and cannot be told
         * from an explicit 0.
         */
        private int ProvinceId;
        private int CityId;
        private String IdCard;
        /**
         * Inner Status, separate from the outer status field; both start at 0.
         */
        private int Status;
        /**
         * CityName is set separately from CityId; nothing here keeps the name and the id
         * consistent.
         */
        private String CityName;
        /**
         * HospitalId is an int while HospitalName is a String set on its own, so the two can drift
         * apart if only one setter is called.
         */
        private int HospitalId;
        private String HospitalName;
        /**
         * RoleType is a bare int with no range check; an unset value reads as 0.
         */
        private int RoleType;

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

        public String getSex() {
            return Sex;
        }

        public void setSex(String Sex) {
            this.Sex = Sex;
        }

        public int getProvinceId() {
            return ProvinceId;
        }

        public void setProvinceId(int ProvinceId) {
            this.ProvinceId = ProvinceId;
        }

        public int getCityId() {
            return CityId;
        }

        public void setCityId(int CityId) {
            this.CityId = CityId;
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

        public String getCityName() {
            return CityName;
        }

        public void setCityName(String CityName) {
            this.CityName = CityName;
        }

        public int getHospitalId() {
            return HospitalId;
        }

        public void setHospitalId(int HospitalId) {
            this.HospitalId = HospitalId;
        }

        public String getHospitalName() {
            return HospitalName;
        }

        public void setHospitalName(String HospitalName) {
            this.HospitalName = HospitalName;
        }

        public int getRoleType() {
            return RoleType;
        }

        public void setRoleType(int RoleType) {
            this.RoleType = RoleType;
        }
    }
}
