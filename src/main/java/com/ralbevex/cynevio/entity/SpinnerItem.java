package com.ralbevex.cynevio.entity;

import java.io.Serializable;

/**
 * One spinner entry: the name shown and its code.
 */
public class SpinnerItem implements Serializable {
    private String name;
    private String pcode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }
}
