package com.peltelix.hmessenger.entity;

/**
 * One label/value row of a detail list. type 0 shows info as text, 1 loads info as an image URL;
 * gravity 0 puts the text left, 1 centre, 2 right.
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

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }
}
