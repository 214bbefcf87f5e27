/*
 * Shows one courseware item's details and price, and lets the user buy it or leave. The pay button
 * routes by payType. Balance payment re-fetches the account balance, checks it against the price,
 * and places an order; on success it deducts the price from the cached balance and tells the host
 * activity. The WeChat and Alipay branches place an order and pass the reply to the matching
 * payment helper. The balance, user id and ticket id all come from the userinfo shared
 * preferences, which both next and refreshAccount write back to.
 */
package com.easemob.alading.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.activity.CoursewarePlayActivity;
import com.easemob.alading.alipay.Pay;
import com.easemob.alading.data.OrderData;
import com.easemob.alading.data.UserData;
import com.easemob.alading.model.data.CourwareData;
import com.easemob.alading.model.data.MyInfoData;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.wxapi.WXpayUtil;
import com.easemob.alading.wxapi.WxUtil;

import org.json.JSONException;
import org.json.JSONObject;
import java.math.BigDecimal;

public class CourwarePayFragment extends BaseOprationFragmentV4 implements
		View.OnClickListener {

	private CoursewarePlayActivity mActivity;

	private TextView mCourwarePayTitle;

	private TextView mCourwarePayContext;

	private TextView mCourwarePayUpuser;

	private TextView mCourwarePayGrade;

	private TextView mCourwarePayplayCount;

	private TextView mCourwarePayPrice;

	/**
	 * Must be set through setData before onCreateView, which reads its fields without a null
	 * check.
	 */
	private CourwareData data;

	private SharedPreferences sharedPreferences;

	/**
	 * Order id taken from the last WeChat order reply.
	 */
	private String mNowOrderId;

	/**
	 * Balance label; its id is also the balance-payment case in onClick.
	 */
	TextView yeBtn;

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	protected FragmentManager getAvailFragmentManager() {
		return getChildFragmentManager();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (CoursewarePlayActivity) activity;
		// Holds the money, globalId and ticketId strings read throughout this fragment.
		sharedPreferences = PublicApplication.getApplicationInstens()
				.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.courware_pay_layout, null);
		// onTouch returns true, so touches on the root view are consumed here instead of being
		// passed on.
		view.setOnTouchListener(this);
		mCourwarePayTitle = (TextView) view
				.findViewById(R.id.courware_pay_title);
		mCourwarePayContext = (TextView) view
				.findViewById(R.id.courware_pay_context);
		mCourwarePayUpuser = (TextView) view
				.findViewById(R.id.courware_pay_upUser);
		mCourwarePayGrade = (TextView) view
				.findViewById(R.id.courware_pay_grade);
		mCourwarePayplayCount = (TextView) view
				.findViewById(R.id.courware_pay_playcount);
		mCourwarePayPrice = (TextView) view
				.findViewById(R.id.courware_pay_price);
		mCourwarePayTitle.setText(data.coursewareName);
		mCourwarePayContext.setText(data.description);
		mCourwarePayUpuser.setText("上传人：" + data.nickName);
		mCourwarePayGrade.setText("年级：" + data.grade);
		mCourwarePayplayCount.setText("播放次数：" + data.playCount);
		mCourwarePayPrice.setText("价格：" + data.price);
		view.findViewById(R.id.courware_pay_next).setOnClickListener(this);
		view.findViewById(R.id.courware_pay_next_cancel).setOnClickListener(
				this);
		
		yeBtn=(TextView) view.findViewById(R.id.courware_pay_yeBtn);
		// Shows the cached balance string unchanged, or nothing after the label text when none is
		// stored.
		yeBtn.setText("余额："+sharedPreferences.getString("money", ""));
		
		return view;
	}

	public void setData(CourwareData data) {
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		// Read before the switch, so any click needs data to be set.
		int price = data.price;
		switch (v.getId()) {
		case R.id.courware_pay_next:
			next(v);
			break;
		case R.id.courware_pay_next_cancel:
			nextcancel(v);
			break;
		case R.id.courware_pay_yeBtn://余额支付
			// Balance payment is picked only when the cached balance covers the price; e.g. a
			// balance of "30.5" against a price of 40 shows the insufficient-balance toast and
			// leaves payType unchanged.
			if(Double.valueOf(sharedPreferences.getString("money", ""))<price){
				ToastUtils.getToastUtils().showToast(mActivity, "余额不足");
			}else{
				payType="ye";
			}
		default:
			break;
		}
	}
	/**
	 * Selects the branch in next: "ye" is balance, "wx" is WeChat, and any other value is Alipay.
	 */
	private String payType="ye";
	public void resetImageButton() {
		yeBtn.setBackgroundResource(R.drawable.rounded_edittext3);
	}

	public void next(View v) {
		try {
			if (payType.equals("ye")) {
				// Re-fetches the balance first, so the check uses the server's current amount
				// rather than the value cached when the screen opened.
				refreshAccount();
				if(Double.valueOf(sharedPreferences.getString("money", ""))<data.price){
					ToastUtils.getToastUtils().showToast(mActivity, "余额不足");
				}else{
					// This branch sends channel "1", while the others send "wechatApp" or
					// "alipay"; here a reply code of 0 means the purchase succeeded.
					JSONObject json = OrderData.addCourwareOrderInfo(
							sharedPreferences.getString("globalId", ""), data.id
									+ "", "1", "app", mActivity);
					if (json != null && json.getInt("code") == 0) {
						ToastUtils.getToastUtils()
								.showToast(mActivity, "购买完成");
						SharedPreferences.Editor editor = sharedPreferences.edit();
						// Subtracts through BigDecimal to avoid binary rounding in the difference;
						// e.g. a balance of 30.5 and a price of 12 stores "18.5".
						double d_money=Double.parseDouble(sharedPreferences.getString("money", ""));
						double d_cprice=Double.parseDouble(data.price+"");
						editor.putString("money",BigDecimal.valueOf(d_money).subtract(BigDecimal.valueOf(d_cprice)).doubleValue()+"");
						editor.commit();
						payover();
					} else {
						ToastUtils.getToastUtils().showToast(mActivity, "购买失败");
					}
				}
			} else if (payType.equals("wx")) {
				// Stops before placing an order when WeChat is not installed.
				boolean isWx = WxUtil.isWeixinAvilible(mActivity);
				if (!isWx) {
					ToastUtils.getToastUtils().showToast(mActivity,
							"请下载微信应用");
					return;
				}
				JSONObject json = OrderData.addCourwareOrderInfo(
						sharedPreferences.getString("globalId", ""), data.id
								+ "", "wechatApp", "app",mActivity);
				// A successful WeChat order reply carries no code field, so a present code is
				// treated as failure.
				if (json != null && !json.has("code")) {
					if (json.has("orderId")) {
						mNowOrderId = json.getString("orderId");
						// The helper gets the whole order reply; the instance is not kept.
						new WXpayUtil(json, "pay");
					} else {
						ToastUtils.getToastUtils().showToast(mActivity,
								"网络不稳，订单有误");
					}
				} else {
					ToastUtils.getToastUtils().showToast(mActivity,
							"网络不给力");
				}
			} else {
				JSONObject json = OrderData.addCourwareOrderInfo(
						sharedPreferences.getString("globalId", ""), data.id
								+ "", "alipay", "app",mActivity);
				if (json != null) {
					// Alipay is charged the item price, with the reply's id field as the order
					// reference.
					Pay pay = new Pay(mActivity);
					pay.payV2(data.price + "", "购买平台服务 '" + data.coursewareName,
							json.getString("id"));
				} else {
					ToastUtils.getToastUtils().showToast(mActivity,
							"购买失败");
				}
			}
		} catch (Exception e) {
			// Any parse, JSON or network failure in the branches ends here; e.g. an empty cached
			// balance makes Double.valueOf throw NumberFormatException.
			ToastUtils.getToastUtils().showToast(mActivity, "数据异常");
			e.printStackTrace();
		}
	}
	/**
	 * 支付完成
	 */
	private void payover() {
		mActivity.payOver();
	}
	public void nextcancel(View v) {
		// Clears the host's data before finishing it.
		mActivity.clearDataForDestroy();
		mActivity.finish();
	}
	/**
	 * 刷新账户
	 */
	public void refreshAccount() {
		// A synchronous lookup by ticket id; if the reply is null or has no body, the cached
		// balance stays as it was.
		JSONObject json = UserData.findUserByTid(
				sharedPreferences.getString("ticketId", ""),
				PublicApplication.getApplicationInstens());
		if (json != null && json.has("body")) {
			try {
				
				// This local MyInfoData shadows the courseware field inside the try block.
				MyInfoData data=JSON.parseObject(json.getString("body"),MyInfoData.class);
				// Uses the same named userinfo file that sharedPreferences reads, so the label
				// update below sees the new money value.
				SharedPreferences.Editor editor = mActivity.getSharedPreferences(
						"userinfo", Context.MODE_PRIVATE).edit();
				editor.putString("money", data.money+"");
				editor.commit();
				// yeBtn stays null until onCreateView has run.
				if(yeBtn!=null)
					yeBtn.setText("余额："+sharedPreferences.getString("money", ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
