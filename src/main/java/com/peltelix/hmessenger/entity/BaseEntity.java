package com.peltelix.hmessenger.entity;

/**
 * Reply with no data of its own: only the status, the message and the new token.
 */
public class BaseEntity {

    private int status;
    private String message;
    private String token;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
