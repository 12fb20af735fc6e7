/*
 * A property in the middle of the customer mould tree: propertyName with its list of
 * CustomerMouldThreeCategory values, an input type and the same deleted and isNew flags as the
 * leaf level.
 */
package com.ralbevex.cynevio.model.customerMould;

import com.ralbevex.cynevio.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class CustomerMouldTwoCategory extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean deleted;
	private String propertyName;
	/**
	 * Has a setter, so the value list can be replaced; it is null until set.
	 */
	private List<CustomerMouldThreeCategory> valueModelList;
	/**
	 * Boxed, so it is null until set; its values are not interpreted in this class.
	 */
	private Integer inputType;
	private boolean isNew;

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public List<CustomerMouldThreeCategory> getValueModelList() {
		return valueModelList;
	}

	public void setValueModelList(List<CustomerMouldThreeCategory> valueModelList) {
		this.valueModelList = valueModelList;
	}

	public Integer getInputType() {
		return inputType;
	}

	public void setInputType(Integer inputType) {
		this.inputType = inputType;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
