/*
 * Groups two TextView references so a row's child views can be stored and reused together.
 */
package com.easemob.alading.view;

import android.widget.TextView;

public class ViewHolder {
	public TextView textView;
	public TextView textView1;
}
