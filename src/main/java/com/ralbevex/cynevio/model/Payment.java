/*
 * Declares only a serialVersionUID and adds no fields or methods beyond BaseModel.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;

/**
 * PaymentService 的实体；该服务不发请求，调用方不读任何字段。账户流水里的支付行是另一个类：Account.Payment。
 */
public class Payment extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;


}
