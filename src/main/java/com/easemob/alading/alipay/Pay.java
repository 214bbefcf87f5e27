/*
 * Starts an Alipay payment for one order and hands the SDK result back to the screen that asked
 * for it. OrderData builds the order string first; if it is null a toast is shown and nothing else
 * runs. Otherwise a new thread runs the blocking SDK call and posts the result map to the static
 * handler of one of three activities.
 */
package com.easemob.alading.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.easemob.alading.activity.MyOrderActivity;
import com.easemob.alading.activity.PayActivity;
import com.easemob.alading.activity.RechargeActivity;
import com.easemob.alading.data.OrderData;
import com.easemob.alading.view.ToastCommom;

import java.util.Map;

public class Pay {

	Context context;

	public Pay(Context context) {
		super();
		this.context = context;
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void payV2(final String orderId, final String name,
			final String money) {
		final String orderInfo = OrderData.getAlipayOrder(orderId, name, money, context);

		if (orderInfo == null) {
			ToastCommom.createToastConfig().ToastShow(context, "支付失败,若有疑议，请联系客服人员", 1);
			return;
		}
		
		Runnable payRunnable = new Runnable() {
			
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask((Activity) context);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Log.i("msp", result.toString());
				
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = result;
				// Each message carries what 1 and the result map as obj; a context of none of
				// these three types gets no message.
				if(context instanceof RechargeActivity){
					RechargeActivity.mHandler.sendMessage(msg);
				}else if(context instanceof MyOrderActivity){
					MyOrderActivity.mHandler.sendMessage(msg);
				}else if(context instanceof PayActivity){
					PayActivity.mHandler.sendMessage(msg);
				}
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
