/*
 * Steps through province, city and district choices as a chain of list dialogs. choose reads ids
 * and names from a cursor, closes it and lists the names. A pick appends the name to the prefix
 * and queries the next level by the picked id. The district level, or an empty level, ends by
 * handing the joined address to the listener.
 */
package com.easemob.alading.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;

import com.easemob.alading.activity.WdhzActivity;
import com.easemob.alading.sql.CityDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择：依次选省、市、区（数据来自 CityDataHelper 的城市库），选完把“省 市 区”交给 AddressInterface。
 * 某一级没有下级数据时就在这一级结束。
 */
public class AddressSelectDialog {
	private final Activity activity;
	private final WdhzActivity.AddressInterface addressInterface;

	public AddressSelectDialog(Activity activity, WdhzActivity.AddressInterface addressInterface) {
		this.activity = activity;
		this.addressInterface = addressInterface;
	}

	public void show() {
		choose("选择省份", CityDataHelper.getInstance(activity).queryProvinces(), 0, "");
	}

	/** level 0 省，1 市，2 区；prefix 为已选的上级名称 */
	private void choose(String title, Cursor cursor, final int level, final String prefix) {
		final List<String> ids = new ArrayList<String>();
		final List<String> names = new ArrayList<String>();
		// The cursor is closed even if reading throws. Column 0 is used as the id and column 1 as
		// the display name.
		try {
			while (cursor.moveToNext()) {
				ids.add(cursor.getString(0));
				names.add(cursor.getString(1));
			}
		} finally {
			cursor.close();
		}
		// An empty first level reports nothing. An empty lower level reports the choices made so
		// far, so a city with no districts gives "province city".
		if (names.isEmpty()) {
			if (prefix.length() > 0) {
				addressInterface.setAddressContent(prefix);
			}
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Names are joined with single spaces, and the first level has no leading
						// space.
						String address = prefix.length() == 0 ? names.get(which) : prefix + " " + names.get(which);
						CityDataHelper helper = CityDataHelper.getInstance(activity);
						if (level == 0) {
							choose("选择城市", helper.queryCities(ids.get(which)), 1, address);
						} else if (level == 1) {
							choose("选择区县", helper.queryDistricts(ids.get(which)), 2, address);
						} else {
							addressInterface.setAddressContent(address);
						}
					}
				})
				.show();
	}
}
