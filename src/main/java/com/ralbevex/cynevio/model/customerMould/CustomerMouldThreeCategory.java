/*
 * A leaf value in the customer mould tree, named by valueName and carrying three edit flags.
 */
package com.ralbevex.cynevio.model.customerMould;

import com.ralbevex.cynevio.model.BaseModel;

import java.io.Serializable;

public class CustomerMouldThreeCategory extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Primitive flags default to false; the setter for isNew is named setNew, matching the getter
	 * isNew.
	 */
	private boolean deleted;
	private String valueName;
	private boolean isNew;
	private boolean selected;

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getValueName() {
		return valueName;
	}

	public void setValueName(String valueName) {
		this.valueName = valueName;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
