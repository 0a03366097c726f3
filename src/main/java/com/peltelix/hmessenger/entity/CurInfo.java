/*
 * Holds the six text fields of one account, all set together by the constructor; afterwards only
 * the token can be replaced, and the rest stay as built.
 */
package com.peltelix.hmessenger.entity;

/**
 * The signed-in user as SharedPrefUtils stores it; a blank one (all fields "") stands for no
 * account.
 */
public class CurInfo {

    private String token;
    private String userName;
    private String name;
    private String staffID;
    private String enterpriseId;
    private String companyName;

    /**
     * All six parameters are Strings taken by position, so swapped arguments still compile; keep
     * the order token, userName, name, staffID, enterpriseId, companyName.
     */
    public CurInfo(String token, String userName, String name, String staffID, String enterpriseId, String companyName) {
        this.token = token;
        this.userName = userName;
        this.name = name;
        this.staffID = staffID;
        this.enterpriseId = enterpriseId;
        this.companyName = companyName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public String getName() {
        return name;
    }

    public String getStaffID() {
        return staffID;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public String getCompanyName() {
        return companyName;
    }
}
