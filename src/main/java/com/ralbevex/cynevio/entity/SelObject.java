/*
 * Serializable id-and-label pair implementing ISelObject; it has getters but no setters, and the
 * constructor boxes the int id into an Integer.
 */
package com.ralbevex.cynevio.entity;

import java.io.Serializable;

public class SelObject implements ISelObject, Serializable {
	private static final long serialVersionUID = 3990986740226865953L;
	private String code;
	private Integer id;
	private String label;

	public SelObject(int id, String label) {
		this.id = id;
		this.label = label;
	}

	public String getCode() {
		return code;
	}

	public Integer getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

}
