package com.peltelix.hmessenger.entity;

import java.util.List;

/**
 * The function list of GetNodes: one id and name per function the account may use.
 */
public class IndexFunction {

    private String token;
    private List<MessageJsonBean> messageJson;

    public String getToken() {
        return token;
    }

    public List<MessageJsonBean> getMessageJson() {
        return messageJson;
    }

    public static class MessageJsonBean {

        private int Id;
        private String Name;

        public int getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }
    }
}
