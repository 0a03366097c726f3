package com.peltelix.hmessenger.entity;

/**
 * Reply with no data of its own: only the new token is read (NetUtils has checked the status).
 */
public class BaseEntity {

    private String token;

    public String getToken() {
        return token;
    }
}
