package com.peltelix.hmessenger.entity;

import java.util.List;

/**
 * One page of an order list; each row holds only the order id and its payment time.
 */
public class Order {

    private String token;
    private List<MessageJsonBean> messageJson;

    public String getToken() {
        return token;
    }

    public List<MessageJsonBean> getMessageJson() {
        return messageJson;
    }

    public static class MessageJsonBean {

        private String Id;
        private String PaymentTime;

        public String getId() {
            return Id;
        }

        public String getPaymentTime() {
            return PaymentTime;
        }
    }
}
