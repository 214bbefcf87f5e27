/*
 * Holds a result object and an order id as public fields.
 */
package com.easemob.alading.model.data;

public class WxJsonBean {
	public Result result;
	public String orderId;

}
