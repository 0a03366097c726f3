/*
 * Holds a message, an integer status, a token, two integer counts and a list of nested product
 * entries. Each entry has a name, approval number, image URL, product code, two stock values and a
 * company name. Both classes are plain getter/setter holders with no logic or validation.
 */
package com.peltelix.hmessenger.entity;

import java.util.List;

public class Stock {

    private String message;
    private int status;
    private String token;
    private int Total;
    private int TotalCoin;
    /**
     * Null until setMessageJson is called. The getter returns this same list, not a copy.
     */
    private List<MessageJsonBean> messageJson;

    public Stock() {
    }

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

    /**
     * This nested entry does not implement Parcelable, so, unlike the nested entries of the other
     * classes here, it cannot be written into a Parcel as it stands.
     */
    public static class MessageJsonBean {

        private String Name;
        private String ApprovalNumber;
        private String SmallImg1Url;
        private String ProductCode;
        /**
         * Both stock values are strings, so any arithmetic on them needs the caller to parse them
         * first. Ordered as text, they do not follow numeric order: "9" sorts after "10".
         */
        private String SaleStock;
        private String RealStock;
        private String CompanyName;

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

        public String getSmallImg1Url() {
            return SmallImg1Url;
        }

        public void setSmallImg1Url(String SmallImg1Url) {
            this.SmallImg1Url = SmallImg1Url;
        }

        public String getProductCode() {
            return ProductCode;
        }

        public void setProductCode(String ProductCode) {
            this.ProductCode = ProductCode;
        }

        public String getSaleStock() {
            return SaleStock;
        }

        public void setSaleStock(String SaleStock) {
            this.SaleStock = SaleStock;
        }

        public String getRealStock() {
            return RealStock;
        }

        public void setRealStock(String RealStock) {
            this.RealStock = RealStock;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public void setCompanyName(String CompanyName) {
            this.CompanyName = CompanyName;
        }
    }
}
