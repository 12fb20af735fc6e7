/*
 * A simple triple of id, name and code. The fields are public, so code can set them directly as
 * well as through the setters or the three-argument constructor.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;

public class ItemModel extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

public Integer id;
public String name;
public String code;

/**
 * Leaves id, name and code null until they are set.
 */
public ItemModel() {
}

public ItemModel(Integer id, String name, String code) {
	this.id = id;
	this.name = name;
	this.code = code;
}

public Integer getId() {
	return id;
}

public void setId(Integer id) {
	this.id = id;
}

public String getName() {
	return name;
}

public void setName(String name) {
	this.name = name;
}

public String getCode() {
	return code;
}

public void setCode(String code) {
	this.code = code;
}

}
