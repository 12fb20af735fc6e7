package com.ralbevex.cynevio.entity;

import java.io.Serializable;

/**
 * One entry of a wheel picker: an id and the text shown for it. The wheel adapters show toString(),
 * which is the text (data).
 */
public class CustomerObject implements Serializable {
    private String id;
    private String data;

    public CustomerObject() {
    }

    public CustomerObject(String id, String data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return data == null ? "" : data;
    }
}
