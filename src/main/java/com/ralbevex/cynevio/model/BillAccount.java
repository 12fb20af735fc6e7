/*
 * Holds one payment record of a bill: an account code, a whole-number amount, and a payment
 * method, date and type, with plain accessors and no parsing of its own.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;

public class BillAccount extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String accountCode;
	/**
	 * An int, so an unset amount reads 0, exactly like a real zero.
	 */
	private int amount;
	private String payMethod;
	/**
	 * The underscore names carry into the accessors, as in getPay_date and getPayment_type.
	 */
	private String pay_date;
	private String payment_type;

	public String getAccountCode() {
		return accountCode;
	}

	public void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	public String getPay_date() {
		return pay_date;
	}

	public void setPay_date(String pay_date) {
		this.pay_date = pay_date;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public void setPayment_type(String payment_type) {
		this.payment_type = payment_type;
	}

}
