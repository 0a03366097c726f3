/*
 * Holds the shared reply fields plus a List of nested MessageJsonBean entries, each made of seven
 * Strings; the accessors store and return values with no checks or copying.
 */
package com.peltelix.hmessenger.entity;

import java.util.List;

public class OutGoing {

    private String message;
    private int status;
    private String token;
    private int Total;
    private int TotalCoin;
    /**
     * Returned and stored by reference and null until set; Total is not derived from its size.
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

    /**
     * Has every field of QRResult.MessageJsonBean.DetailsBean plus ProductCode, but it is a
     * separate, non-Parcelable type, so values must be copied field by field to move between them.
     */
    public static class MessageJsonBean {

        private String ProductId;
        private String ProductName;
        private String ApprovalNumber;
        private String ProductCode;
        /**
         * A single image URL String with no format check; null when unset.
         */
        private String SmallImg1Url;
        /**
         * SaleCount is text: adding counts needs parsing first, since "3" + "4" in Java gives
         * "34", not 7.
         */
        private String SaleCount;
        private String CompanyName;

        public String getProductId() {
            return ProductId;
        }

        public void setProductId(String ProductId) {
            this.ProductId = ProductId;
        }

        public String getProductName() {
            return ProductName;
        }

        public void setProductName(String ProductName) {
            this.ProductName = ProductName;
        }

        public String getApprovalNumber() {
            return ApprovalNumber;
        }

        public void setApprovalNumber(String ApprovalNumber) {
            this.ApprovalNumber = ApprovalNumber;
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

        public String getSaleCount() {
            return SaleCount;
        }

        public void setSaleCount(String SaleCount) {
            this.SaleCount = SaleCount;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public void setCompanyName(String CompanyName) {
            this.CompanyName = CompanyName;
        }
    }
}
