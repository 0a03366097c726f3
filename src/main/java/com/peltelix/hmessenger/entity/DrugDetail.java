/*
 * Holds the detail reply for one drug product: an envelope with message, status, token and two
 * counters, and a single nested MessageJsonBean carrying names, label texts, company ids, image
 * links, a price and three integer codes. The nested setters take parameters spelled exactly like
 * the fields, so each assigns through this., and every value is stored as given without trimming
 * or checks. Text fields are null and the ints 0 until their setters run.
 */
package com.peltelix.hmessenger.entity;

public class DrugDetail {

    private String message;
    /**
     * A single object, not a list; null until setMessageJson is called, so the detail getters can
     * be reached only after a null check.
     */
    private MessageJsonBean messageJson;
    private int status;
    private String token;
    /**
     * setTotal needs no this. because its lowercase parameter differs from this field's capital T.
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

    /**
     * Plain container for one drug's fields; nothing derives one field from another, so each
     * getter returns exactly what its setter stored.
     */
    public static class MessageJsonBean {

        /**
         * Ids here are Strings, so comparisons must use equals.
         */
        private String Id;
        private String GenericName;
        private String Name;
        private String EnglishName;
        private String HanyuPinyin;
        private String ApprovalNumber;
        private String MainComponent;
        /**
         * Because a field named Character exists, an expression such as Character.isDigit(c)
         * inside this class resolves to this String field, not java.lang.Character; use the fully
         * qualified name there.
         */
        private String Character;
        private String FunctionIndications;
        private String Specifications;
        /**
         * The field and its accessors share the spelling AsageAndDosage, so code that refers to it
         * by name must use that exact form.
         */
        private String AsageAndDosage;
        private String Taboo;
        private String Mainitems;
        private String Storage;
        private String TermOfValidity;
        private String Unit;
        private String Interaction;
        private String AdverseReaction;
        /**
         * ProductCompany and CompanyName are separate fields; nothing here keeps them in step.
         */
        private String ProductCompany;
        private String ProductCode;
        /**
         * Four image links are kept as separate fields rather than a list, so adding another needs
         * a new field and accessor pair.
         */
        private String SmallImg1Url;
        private String SmallImg2Url;
        private String BigImg1Url;
        private String BigImg2Url;
        /**
         * The price is a String, so any sum or comparison needs parsing first, and a blank or
         * non-numeric value would fail at that point, not here.
         */
        private String RetailPrice;
        /**
         * The creation time is an unparsed String; its format is whatever was set.
         */
        private String CreationTime;
        /**
         * CompanyId and EnterpriseId are independent Strings with no link enforced between them.
         */
        private String CompanyId;
        private String EnterpriseId;
        private String CompanyName;
        /**
         * PrescriptionType, Status and UpStatus have no named constants in this class, so callers
         * compare raw numbers, and a value never set reads 0.
         */
        private int PrescriptionType;
        private int Status;
        private int UpStatus;

        public String getId() {
            return Id;
        }

        /**
         * The parameter shadows the field, which is why each setter in this bean writes through
         * this.; dropping it would leave the field unchanged.
         */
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

        public String getEnglishName() {
            return EnglishName;
        }

        public void setEnglishName(String EnglishName) {
            this.EnglishName = EnglishName;
        }

        public String getHanyuPinyin() {
            return HanyuPinyin;
        }

        public void setHanyuPinyin(String HanyuPinyin) {
            this.HanyuPinyin = HanyuPinyin;
        }

        public String getApprovalNumber() {
            return ApprovalNumber;
        }

        public void setApprovalNumber(String ApprovalNumber) {
            this.ApprovalNumber = ApprovalNumber;
        }

        public String getMainComponent() {
            return MainComponent;
        }

        public void setMainComponent(String MainComponent) {
            this.MainComponent = MainComponent;
        }

        public String getCharacter() {
            return Character;
        }

        public void setCharacter(String Character) {
            this.Character = Character;
        }

        public String getFunctionIndications() {
            return FunctionIndications;
        }

        public void setFunctionIndications(String FunctionIndications) {
            this.FunctionIndications = FunctionIndications;
        }

        public String getSpecifications() {
            return Specifications;
        }

        public void setSpecifications(String Specifications) {
            this.Specifications = Specifications;
        }

        public String getAsageAndDosage() {
            return AsageAndDosage;
        }

        public void setAsageAndDosage(String AsageAndDosage) {
            this.AsageAndDosage = AsageAndDosage;
        }

        public String getTaboo() {
            return Taboo;
        }

        public void setTaboo(String Taboo) {
            this.Taboo = Taboo;
        }

        public String getMainitems() {
            return Mainitems;
        }

        public void setMainitems(String Mainitems) {
            this.Mainitems = Mainitems;
        }

        public String getStorage() {
            return Storage;
        }

        public void setStorage(String Storage) {
            this.Storage = Storage;
        }

        public String getTermOfValidity() {
            return TermOfValidity;
        }

        public void setTermOfValidity(String TermOfValidity) {
            this.TermOfValidity = TermOfValidity;
        }

        public String getUnit() {
            return Unit;
        }

        public void setUnit(String Unit) {
            this.Unit = Unit;
        }

        public String getInteraction() {
            return Interaction;
        }

        public void setInteraction(String Interaction) {
            this.Interaction = Interaction;
        }

        public String getAdverseReaction() {
            return AdverseReaction;
        }

        public void setAdverseReaction(String AdverseReaction) {
            this.AdverseReaction = AdverseReaction;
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

        public int getPrescriptionType() {
            return PrescriptionType;
        }

        public void setPrescriptionType(int PrescriptionType) {
            this.PrescriptionType = PrescriptionType;
        }

        /**
         * Returns the bean's own Status code, not the envelope's status; the two are set
         * independently.
         */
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
