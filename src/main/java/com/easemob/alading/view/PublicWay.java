/*
 * Plain public static fields that other classes read and write directly; num starts at 9 and cls
 * starts null.
 */
package com.easemob.alading.view;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图流程共用的静态状态：打开的相关页面、发起选图的对象和最多可选张数。
 */
public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();
	public static Object cls;
	public static int num = 9;
}
