/*
 * Plain holder of seven public string fields; it has no methods.
 */
package com.easemob.alading.model.data;

public class Result {
	public String appid;
	public String partnerid;
	public String prepayid;
	public String packageV;
	public String noncestr;
	public String timestamp;
	public String sign;
}
