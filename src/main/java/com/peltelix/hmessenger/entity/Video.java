package com.peltelix.hmessenger.entity;

import java.util.List;

/**
 * A list of videos; OldName is the file a newer upload replaces, NewName the current file.
 */
public class Video {

    private String message;
    private int status;
    private String token;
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

    public List<MessageJsonBean> getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(List<MessageJsonBean> messageJson) {
        this.messageJson = messageJson;
    }

    public static class MessageJsonBean {

        private String OldName;
        private String NewName;
        private String Title;
        private String Size;

        public String getOldName() {
            return OldName;
        }

        public void setOldName(String OldName) {
            this.OldName = OldName;
        }

        public String getNewName() {
            return NewName;
        }

        public void setNewName(String NewName) {
            this.NewName = NewName;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getSize() {
            return Size;
        }

        public void setSize(String Size) {
            this.Size = Size;
        }
    }
}
