/*
 * Handles WeChat's pay result: onCreate passes the launching intent to the SDK with this activity
 * as handler, then finishes without showing anything. onResp reacts only to pay responses and
 * signals the paying screen's static handler with message 2, without reading resp.errCode.
 */
package com.easemob.alading.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.easemob.alading.activity.PayActivity;
import com.easemob.alading.activity.RechargeActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：微信支付后启动本页，结果交给发起支付的页面（extData 为 "pay" 是购买，否则是充值），
 * 由它向服务端查询订单是否已支付。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID").handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// extData comes back as the tag WXpayUtil put in; null or any value other than "pay"
			// counts as a recharge.
			if ("pay".equals(((PayResp) resp).extData)) {
				PayActivity.mHandler.sendEmptyMessage(2);
			} else {
				RechargeActivity.mHandler.sendEmptyMessage(2);
			}
		}
	}
}
