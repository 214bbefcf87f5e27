/*
 * Handles a tap on one gift tile and changes to the quantity spinner. A tap highlights this tile
 * and copies its hidden id, giftPic and name text into the activity's static selection fields,
 * then shows the name. Both paths then recompute the cost label from that shared static state,
 * treating the giftPic text as the unit price.
 */
package com.easemob.alading.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.alading.ListItem;
import com.easemob.alading.R;
import com.easemob.alading.activity.RoomMainActivity;

import java.math.BigDecimal;

/**
 * 课堂送礼：点一个礼物时选中它（高亮，记下 id、单价和名称）；礼物或数量改变时重算“花费：”。
 */
public class GiftViewOnclick implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private LinearLayout layout;
	private RoomMainActivity rm;

	public GiftViewOnclick(LinearLayout layout, RoomMainActivity rm) {
		this.layout = layout;
		this.rm = rm;
	}

	@Override
	public void onClick(View v) {
		rm.resetGiftBc();
		layout.setBackgroundResource(R.drawable.rounded_edittext5);
		RoomMainActivity.nowSelectGiftId = ((TextView) layout.findViewById(R.id.giftId)).getText().toString();
		RoomMainActivity.nowSelectGiftPic = ((TextView) layout.findViewById(R.id.giftPic)).getText().toString();
		RoomMainActivity.nowSelectGiftName = ((TextView) layout.findViewById(R.id.giftName)).getText().toString();
		rm.giftName.setText(RoomMainActivity.nowSelectGiftName);
		updateTotal();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		updateTotal();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/** 花费 = 礼物单价 x 所选数量 */
	private void updateTotal() {
		// Nothing is computed until the cost label exists and a gift has been tapped, so spinner
		// changes before any tap have no effect.
		if (rm.totalMoney == null || RoomMainActivity.nowSelectGiftPic == null) {
			return;
		}
		Object item = rm.numSpinner == null ? null : rm.numSpinner.getSelectedItem();
		// The quantity defaults to 1 when there is no spinner or the selected item is not a CItem.
		String num = item instanceof ListItem.CItem ? ((ListItem.CItem) item).getValue() : "1";
		try {
			// BigDecimal avoids float rounding. Price 10 times quantity 10 gives 100;
			// stripTrailingZeros turns that into 1E+2, and toPlainString prints it back as 100.
			BigDecimal total = new BigDecimal(RoomMainActivity.nowSelectGiftPic).multiply(new BigDecimal(num));
			rm.totalMoney.setText("花费：" + total.stripTrailingZeros().toPlainString());
		} catch (NumberFormatException e) {
			// A non-numeric price or quantity shows a cost of zero instead of throwing.
			rm.totalMoney.setText("花费：0");
		}
	}
}
