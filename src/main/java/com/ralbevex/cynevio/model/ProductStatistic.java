/*
 * Per-product figures held as a name, a boxed count, and money, commission and handwork money as
 * BigDecimal amounts. It has only getters and declares no parsing of its own.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductStatistic extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String productName;
	private Integer count;
	private BigDecimal money;
	private BigDecimal commission;
	private BigDecimal handworkMoney;

	public String getProductName() {
		return productName;
	}

	public Integer getCount() {
		return count;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public BigDecimal getCommission() {
		return commission;
	}

	public BigDecimal getHandworkMoney() {
		return handworkMoney;
	}
}
