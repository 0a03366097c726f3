/*
 * Models the detail reply for one order: an envelope of message, status, token and two counters
 * around one MessageJsonBean that holds the order id, integer status, patient name, patient
 * id-card number, payment time and a list of ProductsBean items. Callers reach item data by
 * chaining getMessageJson, getProducts and then each item's getters; no method here fills, sorts
 * or checks anything, so each link must be null-checked.
 */
package com.peltelix.hmessenger.entity;

import java.util.List;

public class InsOrderDetail {

    private String message;
    /**
     * Null until setMessageJson runs; all order detail is reached through it.
     */
    private MessageJsonBean messageJson;
    private int status;
    private String token;
    private int Total;
    /**
     * TotalCoin, like Total, is set from a lowercase parameter, which is why its setter assigns
     * without this.
     */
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
         * A raw int status with no named values in this class; never setting it leaves 0.
         */
        private int OrderStatus;
        private String PatientName;
        private String PatientIdCard;
        /**
         * Payment time stays an unparsed String.
         */
        private String PaymentTime;
        /**
         * Returned by reference, so a caller that adds or removes items changes this order's list;
         * null rather than empty when never set.
         */
        private List<ProductsBean> Products;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public int getOrderStatus() {
            return OrderStatus;
        }

        public void setOrderStatus(int OrderStatus) {
            this.OrderStatus = OrderStatus;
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

        public List<ProductsBean> getProducts() {
            return Products;
        }

        public void setProducts(List<ProductsBean> Products) {
            this.Products = Products;
        }

        /**
         * One item of the order, with id, count, name, one small image link and company name, and
         * no reference back to the order.
         */
        public static class ProductsBean {

            private String ProductId;
            /**
             * SaleCount is text, so quantity arithmetic needs each item's value parsed first.
             */
            private String SaleCount;
            private String ProductName;
            private String SmallImg1Url;
            private String CompanyName;

            public String getProductId() {
                return ProductId;
            }

            public void setProductId(String ProductId) {
                this.ProductId = ProductId;
            }

            public String getSaleCount() {
                return SaleCount;
            }

            public void setSaleCount(String SaleCount) {
                this.SaleCount = SaleCount;
            }

            public String getProductName() {
                return ProductName;
            }

            public void setProductName(String ProductName) {
                this.ProductName = ProductName;
            }

            public String getSmallImg1Url() {
                return SmallImg1Url;
            }

            public void setSmallImg1Url(String SmallImg1Url) {
                this.SmallImg1Url = SmallImg1Url;
            }

            public String getCompanyName() {
                return CompanyName;
            }

            public void setCompanyName(String CompanyName) {
                this.CompanyName = CompanyName;
            }
        }
    }
}
