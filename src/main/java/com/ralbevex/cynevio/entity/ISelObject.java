package com.ralbevex.cynevio.entity;

/**
 * Exposes a label, an Integer id and a string code.
 */
public interface ISelObject {
    public String getLabel();

    public Integer getId();

    public String getCode();
}
