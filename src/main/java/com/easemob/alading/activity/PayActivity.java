/*
 * Lets a user buy a room's service by choosing a quantity and a payment method (WeChat, Alipay,
 * account balance or agency balance), creating an order through OrderData and, for WeChat and
 * Alipay, handing the order to the payment helper. onCreate reads roomId and experience from the
 * launching intent, initView wires the quantity watcher, and initData loads the room's unit price
 * into roomMoney asynchronously. onClick sets payType and recomputes totalMoney, and next() places
 * the order for that payType. Third-party results come back through the static mHandler, which
 * polls the order on a worker thread and, once the order reads as paid, deducts the stored balance
 * and leaves the page, using the static context of the live activity.
 */
package com.easemob.alading.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.alipay.Pay;
import com.easemob.alading.alipay.PayResult;
import com.easemob.alading.data.OrderData;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.view.ToastCommom;
import com.easemob.alading.wxapi.WXpayUtil;
import com.easemob.alading.wxapi.WxUtil;
import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener {

	TextView userName, roomName, roomUser, money, payMoney, yeBtn, dlyeBtn;
	EditText number;
	ImageButton zfbBtn, wxBtn;
	/**
	 * next() reads "ye" as balance, "dlye" as agency balance and "wx" as WeChat; "zfb", or any
	 * other value, falls through to the Alipay branch.
	 */
	String payType = "wx", roomId;
	SharedPreferences sharedPreferences;
	/**
	 * Unit price, 0.0 until the room request returns; trial mode forces it to 1.0.
	 */
	private Double roomMoney = 0.0;
	/**
	 * Unit price times quantity, recomputed by the quantity watcher and by onClick; the Alipay
	 * branch sends it as the amount.
	 */
	double totalMoney;
	/**
	 * Static so the static handler can reach the activity; set in onCreate and initData, and
	 * cleared in onDestroy only when it still points at that instance.
	 */
	static Context context;
	/**
	 * Static so the handler can read it; 1 selects the trial path, where price and quantity are
	 * fixed at 1 and a paid order only finishes the page.
	 */
	private static int experience = 0;
	/**
	 * Set by next() from the WeChat order response; the what 2 handler polls this id and skips
	 * every attempt while it is empty.
	 */
	static String mNowOrderId = "";
	@SuppressLint("HandlerLeak")
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive while no PayActivity is alive are dropped.
			if (context == null) {
				return;
			}
			switch (msg.what) {
			/**
			 * 支付宝异步通知回调后到事件
			 */
			case 1: {
				// 支付宝
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// 最多查询10次订单状态，每次间隔1秒，在工作线程里查询，确认支付完成
					new Thread() {
						@Override
						public void run() {
							for (int i = 0; i < 10; i++) {
								try {
									JSONObject resp = new JSONObject(resultInfo);
									if (resp.has("alipay_trade_app_pay_response")) {
										JSONObject resp1 = resp.getJSONObject("alipay_trade_app_pay_response");
										if (resp1.has("out_trade_no")) {
											// 业务逻辑处理
											String orderInfo = OrderData.findbyId(context, resp1.get("out_trade_no").toString());
											if (orderInfo != null) {
												JSONObject orderInfo2 = new JSONObject(orderInfo);
												JSONObject orderInfo3 = orderInfo2.getJSONObject("body");
												if (orderInfo3.getInt("status") == 1) {
													// Setting i to 10 makes this the last pass, but the
													// loop still sleeps once more before it exits.
													i = 10;
													// 余额相同扣除
													SharedPreferences sharedPreferences = ((Activity) context).getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
													SharedPreferences.Editor editor = sharedPreferences.edit();
													if (orderInfo3.getString("payWay").equals("1")) {
														// The payWay of the order picks the stored balance
														// to lower: "1" subtracts the order's money from
														// "money" and "2" subtracts agencyMoney from
														// "agencyMoney"; for example, stored "50.0" minus 20
														// gives "30.0". An empty stored value fails to parse
														// and lands in the catch.
														editor.putString("money", "" + (Double.parseDouble(sharedPreferences.getString("money", "")) - orderInfo3.getDouble("money")));
													} else if (orderInfo3.getString("payWay").equals("2")) {
														editor.putString("agencyMoney", "" + (Double.parseDouble(sharedPreferences.getString("agencyMoney", "")) - orderInfo3.getDouble("agencyMoney")));
													}
													editor.commit();
													ToastCommom.createToastConfig().ToastShow(context, "支付成功");
													// In trial mode the page only closes; otherwise the
													// user is taken to MyRoomActivity.
													if (experience == 1) {
														((Activity) context).finish();
													} else {
														Intent intent = new Intent();
														intent.setClass(context, MyRoomActivity.class);
														context.startActivity(intent);
														((Activity) context).finish();
													}
													i = 10;
												}
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								SystemClock.sleep(1000);
							}
						}
					}.start();
				} else {
					ToastCommom.createToastConfig().ToastShow(context, "支付失败,若有疑议，请联系客服人员", 1);
				}
				break;
			}
			/**
			 * 微信异步通知回调后到事件
			 */
			case 2: {
				// 最多查询10次订单状态，每次间隔1秒，在工作线程里查询，确认支付完成
				new Thread() {
					@Override
					public void run() {
						for (int i = 0; i < 10; i++) {
							try {
								if (!TextUtils.isEmpty(mNowOrderId)) {
									String orderInfo = OrderData.findbyId(context, mNowOrderId);
									if (orderInfo != null) {
										JSONObject orderInfo2 = new JSONObject(orderInfo);
										JSONObject orderInfo3 = orderInfo2.getJSONObject("body");
										if (orderInfo3.getInt("status") == 1) {
											i = 10;
											// 余额相同扣除
											SharedPreferences sharedPreferences = ((Activity) context).getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
											SharedPreferences.Editor editor = sharedPreferences.edit();
											if (orderInfo3.getString("payWay").equals("1")) {
												editor.putString("money", "" + (Double.parseDouble(sharedPreferences.getString("money", "")) - orderInfo3.getDouble("money")));
											} else if (orderInfo3.getString("payWay").equals("2")) {
												editor.putString("agencyMoney", "" + (Double.parseDouble(sharedPreferences.getString("agencyMoney", "")) - orderInfo3.getDouble("agencyMoney")));
											}
											editor.commit();
											ToastCommom.createToastConfig().ToastShow(context, "支付成功");
											if (experience == 1) {
												((Activity) context).finish();
											} else {
												Intent intent = new Intent();
												// Unlike the Alipay path, this opens
												// RoomInfoActivity using the roomId and globalId
												// from the order body, and the return stops the
												// polling at once.
												intent.setClass(context, RoomInfoActivity.class);
												intent.putExtra("roomId", orderInfo3.getString("roomId"));
												intent.putExtra("globalId", orderInfo3.getString("globalId"));
												context.startActivity(intent);
												((Activity) context).finish();
											}
											return;
										}
									}
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							SystemClock.sleep(1000);
						}
					}
				}.start();
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xxdd_pay_layout);
		sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		// The intent must carry extras; an absent experience reads as 0, the paid path.
		roomId = getIntent().getExtras().getString("roomId");
		experience = getIntent().getExtras().getInt("experience");
		initView();
		initData();
		context = this;
		// The same broadcast is sent again in next() and onClick, right before the balance label
		// is read back from preferences.
		sendBroadcast(new Intent("action.refresh_amount"));
	}

	private void initView() {
		userName = (TextView) findViewById(R.id.userName);
		roomName = (TextView) findViewById(R.id.roomName);
		roomUser = (TextView) findViewById(R.id.roomUser);
		money = (TextView) findViewById(R.id.money);
		number = (EditText) findViewById(R.id.number);
		payMoney = (TextView) findViewById(R.id.payMoney);
		zfbBtn = (ImageButton) findViewById(R.id.zfbBtn);
		wxBtn = (ImageButton) findViewById(R.id.wxBtn);
		yeBtn = (TextView) findViewById(R.id.yeBtn);
		// Shows the stored balance string as it is, blank if none is saved.
		yeBtn.setText("余额\n" + sharedPreferences.getString("money", ""));
		dlyeBtn = (TextView) findViewById(R.id.dlyeBtn);
		// The agency balance option appears only when roleId is "6".
		if (!sharedPreferences.getString("roleId", "").equals("6")) {
			dlyeBtn.setVisibility(View.GONE);
		} else {
			dlyeBtn.setText("代理余额\n" + sharedPreferences.getString("agencyMoney", ""));
		}
		// The watcher is added only outside trial mode, so in trial mode the total shown is never
		// recalculated from the field.
		if (experience != 1) {
			number.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (number.getText().toString().length() != 0) {
						try {
							// BigDecimal keeps the shown total exact, e.g. 0.1 × 3 displays "0.3"
							// where the double gives 0.30000000000000004. Non-integer or
							// overflowing input is caught and reset to "1", which fires this
							// watcher again; clearing the field leaves the last totals unchanged.
							totalMoney = roomMoney * Integer.valueOf(number.getText().toString());
							payMoney.setText(BigDecimal.valueOf(roomMoney).multiply(BigDecimal.valueOf(Integer.valueOf(number.getText().toString()))).stripTrailingZeros().toPlainString());
						} catch (Exception e) {
							Toast.makeText(context, "输入数据有误，请重新输入", Toast.LENGTH_SHORT).show();
							number.setText("1");
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}
	}

	private void initData() {
		context = this;
		sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		// The reply counts as success when code is absent or "0"; any other code shows the
		// server's msg, and a failed request (onError) does nothing.
		RoomData.findRoomByRoomId(roomId, new CallBack<JsonElement>() {

			@Override
			public void onCallBack(JsonElement t) {
				if (t != null) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(t.toString());
						if (jsonObject.isNull("code") || jsonObject.get("code").toString().equals("0")) {
							if (jsonObject != null) {
								userName.setText(sharedPreferences.getString("nickName", ""));
								roomUser.setText(jsonObject.getString("nickName"));
								roomName.setText(jsonObject.getString("roomName"));
								// Trial mode overrides this price with 1.0 just below.
								roomMoney = jsonObject.getDouble("money");
								if (experience == 1) {
									money.setText("1");
									payMoney.setText("1");
									roomMoney = 1.0;
									// The field is disabled, so the quantity stays "1" for trial
									// orders.
									number.setEnabled(false);
									number.setText("1");
								} else {
									money.setText("" + String.valueOf(roomMoney));
									payMoney.setText("" + String.valueOf(roomMoney));
								}
							}
						} else {
							ToastCommom.createToastConfig().ToastShow(PublicApplication.getInstance(), jsonObject.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(String msg) {

			}
		});
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Each branch calls addOrderInfo with the same arguments apart from the pay method ("1", "2",
	 * "wechatApp" or "alipay"); trial mode uses the overload with an extra "1".
	 */
	public void next(View view) {
		sendBroadcast(new Intent("action.refresh_amount"));
		yeBtn.setText("余额\n" + sharedPreferences.getString("money", ""));
		JSONObject jsonObject = null;
		try {
			if (payType.equals("ye")) {
				if (experience == 1) {
					jsonObject = OrderData.addOrderInfo(sharedPreferences.getString("globalId", ""), roomId, "1", number.getText().toString() + "", getIntent().getExtras().getString("orderId"), "app",
							"1", context);
				} else {
					jsonObject = OrderData.addOrderInfo(sharedPreferences.getString("globalId", ""), roomId, "1", number.getText().toString() + "", getIntent().getExtras().getString("orderId"), "app",
							context);
				}

				// Only code 0 counts as a completed purchase; the shown payMoney is then
				// subtracted from the stored balance, e.g. "50" minus "20" is stored as "30.0".
				// Any other result leaves the page open with no message.
				if (jsonObject != null) {
					if (jsonObject != null && jsonObject.getInt("code") == 0) {
						ToastCommom.createToastConfig().ToastShowE(this, "购买完成");
						SharedPreferences.Editor editor = ((Activity) context).getSharedPreferences("userinfo", Activity.MODE_PRIVATE)
								.edit();
						SharedPreferences sharedPreferences = ((Activity) context).getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
						editor.putString("money",
								"" + new BigDecimal(sharedPreferences.getString("money", "")).subtract(new BigDecimal(payMoney.getText().toString())).doubleValue());
						editor.commit();
						finish();
					}
				}
			} else if (payType.equals("dlye")) {
				if (experience == 1) {
					jsonObject = OrderData.addOrderInfo(sharedPreferences.getString("globalId", ""), roomId, "2", number.getText().toString() + "", getIntent().getExtras().getString("orderId"), "app",
							"1", context);
				} else {
					jsonObject = OrderData.addOrderInfo(sharedPreferences.getString("globalId", ""), roomId, "2", number.getText().toString() + "", getIntent().getExtras().getString("orderId"), "app",
							context);
				}
				if (jsonObject != null) {
					if (jsonObject != null && jsonObject.getInt("code") == 0) {
						ToastCommom.createToastConfig().ToastShowE(this, "购买完成");
						SharedPreferences.Editor editor = ((Activity) context).getSharedPreferences("userinfo", Activity.MODE_PRIVATE)
								.edit();
						SharedPreferences sharedPreferences = ((Activity) context).getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
						editor.putString("agencyMoney", "" + new BigDecimal(sharedPreferences.getString("agencyMoney", "")).subtract(new BigDecimal(payMoney.getText().toString())).doubleValue());
						editor.commit();
						finish();
					}
				}
			} else if (payType.equals("wx")) {
				// WeChat payment needs the WeChat app to be installed.
				if (!WxUtil.isWeixinAvilible(context)) {
					ToastCommom.createToastConfig().ToastShowE(context, "请下载微信应用");
					return;
				}
				if (experience == 1) {
					jsonObject = OrderData.addOrderInfo(sharedPreferences.getString("globalId", ""), roomId, "wechatApp", number.getText().toString(), getIntent().getExtras().getString("orderId"), "",
							"1", context);
				} else {
					jsonObject = OrderData.addOrderInfo(sharedPreferences.getString("globalId", ""), roomId, "wechatApp", number.getText().toString(), getIntent().getExtras().getString("orderId"), "",
							context);
				}
				// For WeChat, any "code" key in the reply is taken as failure; a good reply must
				// carry orderId.
				if (jsonObject == null || jsonObject.has("code")) {
					Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
					return;
				}
				if (jsonObject.has("orderId")) {
					// The id is stored before WXpayUtil starts the payment, so the what 2 handler
					// has an id to poll.
					mNowOrderId = jsonObject.getString("orderId");
				} else {
					Toast.makeText(context, "网络不稳，订单有误", Toast.LENGTH_SHORT).show();
					return;
				}
				new WXpayUtil(jsonObject, "pay");
			} else {
				// The Alipay amount is totalMoney as a string, e.g. 20.0 becomes "20.0", and the
				// order's "id" goes to payV2 together with a description built from the room name.
				if (experience == 1) {
					jsonObject = OrderData.addOrderInfo(sharedPreferences.getString("globalId", ""), roomId, "alipay", number.getText().toString() + "", getIntent().getExtras().getString("orderId"), "app",
							"1", context);
				} else {
					jsonObject = OrderData.addOrderInfo(sharedPreferences.getString("globalId", ""), roomId, "alipay", number.getText().toString() + "", getIntent().getExtras().getString("orderId"), "app",
							context);
				}
				if (jsonObject != null) {
					Pay payUtil = new Pay(this);
					payUtil.payV2(totalMoney + "", "购买平台服务 '" + roomName.getText() + "'", jsonObject.getString("id"));
				} else {
					ToastCommom.createToastConfig().ToastShowE(this, "购买失败");
				}
			}
		} catch (Exception e) {
			Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	/**
	 * Clears the highlight on all four options; each onClick branch then re-highlights its own
	 * button with rounded_edittext5.
	 */
	public void resetImageButton() {
		yeBtn.setBackgroundResource(R.drawable.rounded_edittext3);
		wxBtn.setBackgroundResource(R.drawable.rounded_edittext3);
		zfbBtn.setBackgroundResource(R.drawable.rounded_edittext3);
		dlyeBtn.setBackgroundResource(R.drawable.rounded_edittext3);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The context is cleared only when it is still this instance, so a newer PayActivity that
		// has already set it keeps it.
		experience = 0;
		if (context == this) {
			context = null;
		}
	}

	@Override
	public void onClick(View view) {
		// totalMoney is computed before the switch so the balance checks compare against the
		// current quantity; an empty quantity stops here with payType unchanged.
		sendBroadcast(new Intent("action.refresh_amount"));
		yeBtn.setText("余额\n" + sharedPreferences.getString("money", ""));
		if (TextUtils.isEmpty(number.getText().toString())) {
			Toast.makeText(context, "输入数据有误，请重新输入", Toast.LENGTH_SHORT).show();
			return;
		}
		totalMoney = roomMoney * Integer.valueOf(number.getText().toString());
		switch (view.getId()) {
		/**
		 * 微信
		 */
		case R.id.wxBtn:
			payType = "wx";
			resetImageButton();
			wxBtn.setBackgroundResource(R.drawable.rounded_edittext5);
			break;
		/**
		 * 支付宝
		 */
		case R.id.zfbBtn:
			payType = "zfb";
			resetImageButton();
			zfbBtn.setBackgroundResource(R.drawable.rounded_edittext5);
			break;
		/**
		 * 余额
		 */
		case R.id.yeBtn:
			// A balance below the total blocks the choice and keeps the previous payType, e.g.
			// stored "10" against 6 × 2 = 12 shows "余额不足".
			if (Double.valueOf(sharedPreferences.getString("money", "")) < totalMoney) {
				ToastCommom.createToastConfig().ToastShow(this, "余额不足");
				return;
			} else {
				payType = "ye";
				resetImageButton();
				yeBtn.setBackgroundResource(R.drawable.rounded_edittext5);
			}
			break;
		/**
		 * 代理余额
		 */
		case R.id.dlyeBtn:
			// The same check against the agency balance, which is only reachable when the button
			// is shown for roleId "6".
			if (Double.valueOf(sharedPreferences.getString("agencyMoney", "")) < totalMoney) {
				ToastCommom.createToastConfig().ToastShow(this, "代理余额不足");
				return;
			} else {
				payType = "dlye";
				resetImageButton();
				dlyeBtn.setBackgroundResource(R.drawable.rounded_edittext5);
			}
			break;
		}
	}

}
