/*
 * Tells whether WeChat is installed: the com.tencent.mm package lookup throws
 * NameNotFoundException when it is absent.
 */
package com.easemob.alading.wxapi;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 微信相关的小工具。
 */
public class WxUtil {

	/** 手机上是否装了微信 */
	public static boolean isWeixinAvilible(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
