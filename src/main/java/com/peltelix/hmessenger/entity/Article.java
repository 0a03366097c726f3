/*
 * Models a reply that carries a list of article entries, each with a title, an id, a link and a
 * title image, inside an envelope holding a message, status, token and two counters. All members
 * are plain fields with accessors and no validation.
 */
package com.peltelix.hmessenger.entity;

import java.util.List;

public class Article {

    private String message;
    private int status;
    private String token;
    private int Total;
    private int TotalCoin;
    /**
     * The list stays null until setMessageJson runs, so callers must guard against both null and
     * empty before iterating.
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
     * Returns the stored list reference itself, so changes the caller makes to it are seen through
     * this object too.
     */
    public List<MessageJsonBean> getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(List<MessageJsonBean> messageJson) {
        this.messageJson = messageJson;
    }

    public static class MessageJsonBean {

        private String Title;
        /**
         * Id is kept as a String, so ids must be compared with equals, not ==.
         */
        private String Id;
        private String Url;
        private String TitleImage;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public String getTitleImage() {
            return TitleImage;
        }

        public void setTitleImage(String titleImage) {
            TitleImage = titleImage;
        }
    }
}
