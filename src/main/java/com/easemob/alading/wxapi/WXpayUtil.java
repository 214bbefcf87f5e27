/*
 * Sends a WeChat pay request from the constructor: the order JSON is re-read by fastjson into
 * WxJsonBean, the SDK is registered under the result's appid, and the signed fields are copied one
 * to one into a PayReq.
 */
package com.easemob.alading.wxapi;

import com.alibaba.fastjson.JSON;
import com.easemob.alading.PublicApplication;
import com.easemob.alading.model.data.Result;
import com.easemob.alading.model.data.WxJsonBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信支付：用服务端下单返回的 JSON（orderId 和 result 里的 appid、partnerid、prepayid、packageV、
 * noncestr、timestamp、sign）调起微信。tag 放在 extData 里随支付结果带回（"pay" 为购买）。
 */
public class WXpayUtil {

	public WXpayUtil(JSONObject order, String tag) {
		WxJsonBean bean = JSON.parseObject(order.toString(), WxJsonBean.class);
		// Without a result object nothing is sent and the caller gets no sign of it.
		if (bean == null || bean.result == null) {
			return;
		}
		Result result = bean.result;
		IWXAPI api = WXAPIFactory.createWXAPI(PublicApplication.getInstance(), result.appid);
		api.registerApp(result.appid);
		PayReq req = new PayReq();
		req.appId = result.appid;
		req.partnerId = result.partnerid;
		req.prepayId = result.prepayid;
		req.packageValue = result.packageV;
		req.nonceStr = result.noncestr;
		req.timeStamp = result.timestamp;
		req.sign = result.sign;
		// WXPayEntryActivity reads this back to pick PayActivity or RechargeActivity.
		req.extData = tag;
		api.sendReq(req);
	}
}
