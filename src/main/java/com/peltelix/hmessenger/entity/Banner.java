/*
 * Models a reply listing banner entries, each with a title, id, link, image and an integer
 * PageJump, wrapped in an envelope of message, status, token and counters. Members are private
 * fields with unchecked getters and setters, and nested entries are reached only through the list
 * returned by getMessageJson.
 */
package com.peltelix.hmessenger.entity;

import java.util.List;

public class Banner {

    private String message;
    private int status;
    private String token;
    private int Total;
    private int TotalCoin;
    /**
     * Null until set; getMessageJson hands back this same list, not a copy.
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

    public List<MessageJsonBean> getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(List<MessageJsonBean> messageJson) {
        this.messageJson = messageJson;
    }

    public static class MessageJsonBean {

        private String Title;
        private String Id;
        private String Url;
        /**
         * PageJump is a bare int with no named values here; an entry whose value was never set
         * reads 0, so code branching on it sees 0 in that case.
         */
        private int PageJump;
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

        public int getPageJump() {
            return PageJump;
        }

        public void setPageJump(int pageJump) {
            PageJump = pageJump;
        }

        public String getTitleImage() {
            return TitleImage;
        }

        public void setTitleImage(String titleImage) {
            TitleImage = titleImage;
        }
    }
}
