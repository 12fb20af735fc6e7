package com.ralbevex.cynevio.entity;

import java.io.Serializable;

/**
 * A group row of an expandable list (a shop, or an attendance kind): its name, a count, a type
 * code and whether the group is expanded/selected.
 */
public class GroupListItem implements Serializable {
    private String name;
    private int time;
    private String versionType;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getVersionType() {
        return versionType;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
