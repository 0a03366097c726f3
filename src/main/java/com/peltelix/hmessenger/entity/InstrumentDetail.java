/*
 * Holds one reply made of a message String, an int status, a token String, two int counters and a
 * single nested MessageJsonBean with twenty-two String fields and two int fields. No method
 * computes or checks anything: each getter returns its field as stored and each setter replaces
 * it, so unset Strings and objects read as null and unset ints as 0. The same five outer fields
 * appear in LoginResult, ManagePerson, OutGoing, PersonalInfo, Product and QRResult. LoginResult,
 * PersonalInfo and QRResult also wrap one nested bean like this class, while ManagePerson,
 * OutGoing and Product wrap a list.
 */
package com.peltelix.hmessenger.entity;

public class InstrumentDetail {

    private String message;
    /**
     * A single bean, not a list; it stays null until setMessageJson runs, so reading any of its
     * fields must first check it.
     */
    private MessageJsonBean messageJson;
    /**
     * Primitive int: a value never set and an explicit 0 both read back as 0.
     */
    private int status;
    private String token;
    /**
     * Capitalised field name paired with getTotal and setTotal; nothing here ties it to any count
     * of items, and like TotalCoin it starts at 0.
     */
    private int Total;
    private int TotalCoin;

    public String getMessage() {
        return message;
    }

    /**
     * Stores the reference as passed, with no null, empty or length check; every other setter in
     * this file works the same way.
     */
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
     * Static nested class, so it can be created without an InstrumentDetail instance; LoginResult,
     * ManagePerson and the other reply classes each declare their own unrelated MessageJsonBean,
     * so an import must name the outer class to pick the right one.
     */
    public static class MessageJsonBean {

        /**
         * Id is a String, so compare it with equals; in text order "10" comes before "9", so
         * sorting by Id is not numeric.
         */
        private String Id;
        private String GenericName;
        private String Name;
        private String ApprovalNumber;
        private String Brand;
        private String Specifications;
        private String Weight;
        private String MainMaterial;
        private String Scopeofapplication;
        private String Guidelines;
        private String Unit;
        private String ProductCompany;
        private String ProductCode;
        /**
         * The four image URL fields are plain Strings with no format check, and any of them may be
         * null when unset.
         */
        private String SmallImg1Url;
        private String SmallImg2Url;
        private String BigImg1Url;
        private String BigImg2Url;
        /**
         * Price kept as text: summing or comparing needs parsing first, and text order differs
         * from numeric order, for example "12.5" sorts before "9.9".
         */
        private String RetailPrice;
        /**
         * Stored as text with no parsing, so its format is whatever was set.
         */
        private String CreationTime;
        /**
         * CompanyId and EnterpriseId are independent fields; nothing here keeps them in step with
         * each other or with CompanyName.
         */
        private String CompanyId;
        private String EnterpriseId;
        private String CompanyName;
        /**
         * Separate from the outer status field: InstrumentDetail.getStatus and
         * MessageJsonBean.getStatus read different values, and both default to 0.
         */
        private int Status;
        /**
         * UpStatus is also a primitive int, so an unset value reads as 0.
         */
        private int UpStatus;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getGenericName() {
            return GenericName;
        }

        public void setGenericName(String GenericName) {
            this.GenericName = GenericName;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getApprovalNumber() {
            return ApprovalNumber;
        }

        public void setApprovalNumber(String ApprovalNumber) {
            this.ApprovalNumber = ApprovalNumber;
        }

        public String getBrand() {
            return Brand;
        }

        public void setBrand(String Brand) {
            this.Brand = Brand;
        }

        public String getSpecifications() {
            return Specifications;
        }

        public void setSpecifications(String Specifications) {
            this.Specifications = Specifications;
        }

        public String getWeight() {
            return Weight;
        }

        public void setWeight(String Weight) {
            this.Weight = Weight;
        }

        public String getMainMaterial() {
            return MainMaterial;
        }

        public void setMainMaterial(String MainMaterial) {
            this.MainMaterial = MainMaterial;
        }

        public String getScopeofapplication() {
            return Scopeofapplication;
        }

        public void setScopeofapplication(String Scopeofapplication) {
            this.Scopeofapplication = Scopeofapplication;
        }

        public String getGuidelines() {
            return Guidelines;
        }

        public void setGuidelines(String Guidelines) {
            this.Guidelines = Guidelines;
        }

        public String getUnit() {
            return Unit;
        }

        public void setUnit(String Unit) {
            this.Unit = Unit;
        }

        public String getProductCompany() {
            return ProductCompany;
        }

        public void setProductCompany(String ProductCompany) {
            this.ProductCompany = ProductCompany;
        }

        public String getProductCode() {
            return ProductCode;
        }

        public void setProductCode(String ProductCode) {
            this.ProductCode = ProductCode;
        }

        public String getSmallImg1Url() {
            return SmallImg1Url;
        }

        public void setSmallImg1Url(String SmallImg1Url) {
            this.SmallImg1Url = SmallImg1Url;
        }

        public String getSmallImg2Url() {
            return SmallImg2Url;
        }

        public void setSmallImg2Url(String SmallImg2Url) {
            this.SmallImg2Url = SmallImg2Url;
        }

        public String getBigImg1Url() {
            return BigImg1Url;
        }

        public void setBigImg1Url(String BigImg1Url) {
            this.BigImg1Url = BigImg1Url;
        }

        public String getBigImg2Url() {
            return BigImg2Url;
        }

        public void setBigImg2Url(String BigImg2Url) {
            this.BigImg2Url = BigImg2Url;
        }

        public String getRetailPrice() {
            return RetailPrice;
        }

        public void setRetailPrice(String RetailPrice) {
            this.RetailPrice = RetailPrice;
        }

        public String getCreationTime() {
            return CreationTime;
        }

        public void setCreationTime(String CreationTime) {
            this.CreationTime = CreationTime;
        }

        public String getCompanyId() {
            return CompanyId;
        }

        public void setCompanyId(String CompanyId) {
            this.CompanyId = CompanyId;
        }

        public String getEnterpriseId() {
            return EnterpriseId;
        }

        public void setEnterpriseId(String EnterpriseId) {
            this.EnterpriseId = EnterpriseId;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public void setCompanyName(String CompanyName) {
            this.CompanyName = CompanyName;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public int getUpStatus() {
            return UpStatus;
        }

        public void setUpStatus(int UpStatus) {
            this.UpStatus = UpStatus;
        }
    }
}
