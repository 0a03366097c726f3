package com.peltelix.hmessenger.entity;

/**
 * One label/value row of a detail list. Every row shows its info as text (type 0; NameInfoAdapter
 * would load type 1 as an image URL) put left (gravity 0; 1 centre, 2 right).
 */
public class NameInfoItem {

    private String name;
    private String info;
    private int type = 0;
    private int gravity = 0;

    public NameInfoItem(String name, String info) {
        this.name = name;
        this.info = info;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public int getType() {
        return type;
    }

    public int getGravity() {
        return gravity;
    }
}
