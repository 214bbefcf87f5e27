/*
 * A plain holder for a list item with a name, money text, a status flag and an image status. creat
 * fills all four in one call.
 */
package com.easemob.alading.model.data;

public class MainChildItemData {
	public String itemName;
	public boolean status;
	public int imageStatus;// 图片状态
	public String itemMoney;
	
	public static MainChildItemData creat(String name,String money,boolean status ,int imgStatus){
		MainChildItemData data = new MainChildItemData();
		data.itemMoney = money;
		data.itemName = name;
		data.status = status;
		data.imageStatus = imgStatus;
		return data;
	}
}
