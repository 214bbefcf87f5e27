/*
 * Lets the user pick a top-up amount and one of two payment routes, asks the server to create a
 * recharge order, then starts the payment. onClick only records the choice in payMoney and payType
 * and restyles the buttons. next sends the order request through UserData.addRecharge and hands a
 * created order to WXpayUtil for "wx" or to Pay for "zfb". Results arrive through the static
 * mHandler: message 1 carries a result map wrapped in PayResult, and message 2 uses the order
 * saved in mNowOrderId. Both poll OrderData.getRechargeInfo until the order status is 1, then
 * raise the stored "money" balance and close the screen, so they depend on the static context set
 * in onCreate.
 */
package com.easemob.alading.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.easemob.alading.R;
import com.easemob.alading.alipay.Pay;
import com.easemob.alading.alipay.PayResult;
import com.easemob.alading.data.OrderData;
import com.easemob.alading.data.UserData;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.view.CreateDialog;
import com.easemob.alading.view.ToastCommom;
import com.easemob.alading.wxapi.WXpayUtil;
import com.easemob.alading.wxapi.WxUtil;
import com.google.gson.JsonElement;

import java.util.Map;

import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "RechargeActivity";
    /**
     * Static so the static handler can reach prefs, toasts and finish(). It is set in onCreate and
     * cleared in onDestroy.
     */
    static Context context;
    /**
     * One selectable amount tile per value; onClick maps each tile id to the matching payMoney.
     */
    public TextView je5;
    public TextView je10;
    public TextView je20;
    public TextView je50;
    public TextView je100;
    public TextView je200;
    public TextView je500;
    public TextView je1000;
    public TextView je2000;
    /**
     * Route buttons; the chosen one sets payType.
     */
    public ImageButton wxBtn;
    public ImageButton zfbBtn;
    /**
     * Shows the chosen amount as text, for example "100".
     */
    public TextView xdNum;
    /**
     * The "userinfo" store, read for phone, nickName and globalId.
     */
    SharedPreferences sharedPreferences;
    /**
     * next takes the first branch for "wx" and the other branch for any other value; the defaults
     * are "wx" and 5 until the user picks.
     */
    String payType = "wx";
    /**
     * Sent to the server as text, so 50 becomes "50".
     */
    int payMoney = 5;

    /**
     * Order id saved by the "wx" path once the server returns one; message 2 strips "r_" from it
     * and polls it. It is empty until then.
     */
    static String mNowOrderId = "";

    @SuppressLint("HandlerLeak")
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // resultInfo is the synchronous return text; the polling thread parses it as
                    // JSON to find the order id.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Up to 10 queries are made on a worker thread, one second apart. A thrown
                        // exception counts as one failed attempt, and the loop goes on.
                        new Thread() {
                            @Override
                            public void run() {
                                JSONObject result = null;
                                // n counts attempts; setting it to 10 also ends the loop.
                                int n =0;
                                while(n<10){
                                    n++;
                                    try {
                                        // Parsing sits inside the loop, so text that is not valid
                                        // JSON fails all 10 attempts.
                                        result = new JSONObject(resultInfo);
                                        // The order id is the out_trade_no in the nested response
                                        // object. next added the "r_" prefix when starting this
                                        // payment, and it is stripped before the lookup, so
                                        // "r_1234" becomes "1234".
                                        String orderId = ((JSONObject)result.get("alipay_trade_app_pay_response")).getString("out_trade_no");
                                        orderId = orderId.replace("r_","");
                                        String order = OrderData.getRechargeInfo(context, orderId);
                                        // An empty reply skips parsing and counts as a failed
                                        // attempt.
                                        if(!TextUtils.isEmpty(order)){
                                            JSONObject orderJson = new JSONObject(order);
                                            JSONObject orderBody = orderJson.getJSONObject("body");
                                            // Only status 1 is treated as paid; any other status
                                            // waits one second and tries again.
                                            if(orderBody.getInt("status")== 1 ){
                                                n = 10;
                                                SharedPreferences sharedPreferences =((Activity)context).getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                                // The balance is stored as text: it is parsed,
                                                // increased by the order money and written back, so
                                                // "12.5" plus 50 stores "62.5". A missing or
                                                // non-numeric stored value throws, and the catch
                                                // counts that as a failed attempt.
                                                double money = Double.parseDouble(sharedPreferences.getString("money", ""));
                                                money = money + orderBody.getDouble("money");
                                                editor.putString("money", "" + money);
                                                // commit writes synchronously, which this worker
                                                // thread can afford.
                                                editor.commit();
                                                ToastCommom.createToastConfig().ToastShow(context, "\u652f\u4ed8\u6210\u529f");
                                                ((Activity)context).finish();
                                                // return skips the remaining attempts.
                                                return;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // One second between attempts, so a status that never reaches
                                    // 1 ends the thread after about ten seconds with no message
                                    // shown.
                                    SystemClock.sleep(1000);
                                }
                            }
                        }.start();

                    } else {
                        // Any other status shows a failure toast, and no order query is made.
                        ToastUtils.getToastUtils().showToast(context, "\u652f\u4ed8\u5931\u8d25,\u82e5\u6709\u7591\u8bae\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u4eba\u5458");
                    }
                    break;
                }
                case 2: {
                    // Up to 10 queries on a worker thread, one second apart, as in case 1.
                    new Thread() {
                        @Override
                        public void run() {
                            int n =0;
                            while(n<10){
                                n++;
                                try {
                                    // Read on each attempt, so the id used is whatever mNowOrderId
                                    // holds at that moment.
                                    String orderId = mNowOrderId;
                                    orderId = orderId.replace("r_", "");
                                    String order = OrderData.getRechargeInfo(context, orderId);
                                    // Unlike case 1 there is no empty check, so a reply that is
                                    // not a JSON object throws here and counts as a failed
                                    // attempt.
                                    JSONObject orderJson = new JSONObject(order);
                                    JSONObject orderBody = orderJson.getJSONObject("body");
                                    if(orderBody.getInt("status")== 1 ){
                                        n =10;
                                        SharedPreferences sharedPreferences =((Activity)context).getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        // Same balance update as case 1: parse the stored text,
                                        // add the order money, write it back.
                                        double money = Double.parseDouble(sharedPreferences.getString("money", ""));
                                        money = money + orderBody.getDouble("money");
                                        editor.putString("money", "" + money);
                                        editor.commit();
                                        ToastCommom.createToastConfig().ToastShow(context, "\u652f\u4ed8\u6210\u529f");
                                        ((Activity)context).finish();
                                        return;
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                SystemClock.sleep(1000);
                            }
                        }
                    }.start();
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xxdd_cz_layout);
        // The handler, the payment callbacks and next all read this static copy.
        context = this;
        initView();
        sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String phone = sharedPreferences.getString("phone", "");
        // The account label shows the stored phone, or nickName when the phone is missing or
        // empty.
        if (phone == null || phone.equals("")) {
            phone = sharedPreferences.getString("nickName", "");
        }
        TextView account = (TextView) findViewById(R.id.account);
        account.setText(phone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points to this instance, so a newer RechargeActivity that
        // already replaced it keeps its reference.
        if (context == this) {
            context = null;
        }
    }

    /**
     * Wires every amount tile and both route buttons to onClick; xdNum is only written to.
     */
    private void initView() {
        je5 = (TextView) findViewById(R.id.je5);
        je5.setOnClickListener(this);
        je10 = (TextView) findViewById(R.id.je10);
        je10.setOnClickListener(this);
        je20 = (TextView) findViewById(R.id.je20);
        je20.setOnClickListener(this);
        je50 = (TextView) findViewById(R.id.je50);
        je50.setOnClickListener(this);
        je100 = (TextView) findViewById(R.id.je100);
        je100.setOnClickListener(this);
        je200 = (TextView) findViewById(R.id.je200);
        je200.setOnClickListener(this);
        je500 = (TextView) findViewById(R.id.je500);
        je500.setOnClickListener(this);
        je1000 = (TextView) findViewById(R.id.je1000);
        je1000.setOnClickListener(this);
        je2000 = (TextView) findViewById(R.id.je2000);
        je2000.setOnClickListener(this);
        wxBtn = (ImageButton) findViewById(R.id.wxBtn);
        wxBtn.setOnClickListener(this);
        zfbBtn = (ImageButton) findViewById(R.id.zfbBtn);
        zfbBtn.setOnClickListener(this);
        xdNum = (TextView) findViewById(R.id.xdNum);
    }

    /**
     * Gives all nine tiles the unselected background so the caller can then highlight just one.
     */
    public void resetTextView() {
        je5.setBackgroundResource(R.drawable.rounded_edittext3);
        je10.setBackgroundResource(R.drawable.rounded_edittext3);
        je20.setBackgroundResource(R.drawable.rounded_edittext3);
        je50.setBackgroundResource(R.drawable.rounded_edittext3);
        je100.setBackgroundResource(R.drawable.rounded_edittext3);
        je200.setBackgroundResource(R.drawable.rounded_edittext3);
        je500.setBackgroundResource(R.drawable.rounded_edittext3);
        je1000.setBackgroundResource(R.drawable.rounded_edittext3);
        je2000.setBackgroundResource(R.drawable.rounded_edittext3);
    }

    /**
     * Same reset for the two route buttons.
     */
    public void resetImageButton() {
        wxBtn.setBackgroundResource(R.drawable.rounded_edittext3);
        zfbBtn.setBackgroundResource(R.drawable.rounded_edittext3);
    }

    public void back(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each amount case sets payMoney, clears all tiles, shows the value and highlights its own
        // tile; the route cases do the same for payType. Clicks on other ids change nothing.
        int id = v.getId();
        switch (id) {
            case R.id.je5:
                payMoney = 5;
                resetTextView();
                xdNum.setText("5");
                je5.setBackgroundResource(R.drawable.rounded_edittext5);
                break;

            case R.id.je10:
                payMoney = 10;
                resetTextView();
                xdNum.setText("10");
                je10.setBackgroundResource(R.drawable.rounded_edittext5);
                break;

            case R.id.je20:
                payMoney = 20;
                resetTextView();
                xdNum.setText("20");
                je20.setBackgroundResource(R.drawable.rounded_edittext5);
                break;

            case R.id.je50:
                payMoney = 50;
                resetTextView();
                xdNum.setText("50");
                je50.setBackgroundResource(R.drawable.rounded_edittext5);
                break;

            case R.id.je100:
                payMoney = 100;
                resetTextView();
                xdNum.setText("100");
                je100.setBackgroundResource(R.drawable.rounded_edittext5);
                break;

            case R.id.je200:
                payMoney = 200;
                resetTextView();
                xdNum.setText("200");
                je200.setBackgroundResource(R.drawable.rounded_edittext5);
                break;

            case R.id.je500:
                payMoney = 500;
                resetTextView();
                xdNum.setText("500");
                je500.setBackgroundResource(R.drawable.rounded_edittext5);
                break;

            case R.id.je1000:
                payMoney = 1000;
                resetTextView();
                xdNum.setText("1000");
                je1000.setBackgroundResource(R.drawable.rounded_edittext5);
                break;

            case R.id.je2000:
                payMoney = 2000;
                resetTextView();
                xdNum.setText("2000");
                je2000.setBackgroundResource(R.drawable.rounded_edittext5);
                break;

            // Choosing 100 and then the second route leaves payMoney 100 and payType "zfb" for
            // next.
            case R.id.wxBtn:
                payType = "wx";
                resetImageButton();
                wxBtn.setBackgroundResource(R.drawable.rounded_edittext5);
                break;

            case R.id.zfbBtn:
                payType = "zfb";
                resetImageButton();
                zfbBtn.setBackgroundResource(R.drawable.rounded_edittext5);
                break;
        }
    }

    /**
     * Starts a payment with the current payMoney and payType; each branch shows a loading dialog
     * that its callback or onError closes.
     */
    public void next(View v) {
        if (payType.equals("wx")) {
            // If WxUtil reports the app is missing, a toast shows and no order is created.
            if (!WxUtil.isWeixinAvilible(context)) {
                ToastUtils.getToastUtils().showToast(context, "\u8bf7\u4e0b\u8f7d\u5fae\u4fe1\u5e94\u7528");
                return;
            }
            final Dialog dialog = CreateDialog.createLoadingDialog(context, "\u6b63\u5728\u521b\u5efa\u652f\u4ed8\u8ba2\u5355...");
            dialog.show();
            // The order request sends the stored globalId, a channel name, the amount as text and
            // an empty fourth argument.
            UserData.addRecharge(sharedPreferences.getString("globalId", ""), "wechatApp", "" + payMoney, "", new CallBack<JsonElement>() {
                @Override
                public void onCallBack(JsonElement data) {
                    if (data != null) {
                        try {
                            Log.e(TAG, "STR=" + data.toString() +
                                    "*" + sharedPreferences.getString("globalId", "") +
                                    "*" + payMoney);
                            JSONObject jsonObject = new JSONObject(data.toString());
                            // Success needs code 0; body is itself a JSON string holding the order
                            // fields.
                            if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                                if (jsonObject.has("body")) {
                                    JSONObject orderInfoJson = new JSONObject(jsonObject.getString("body"));
                                    if (orderInfoJson.has("orderId")) {// 微信商品号
                                        // Saved before WXpayUtil starts so that message 2 can poll
                                        // this order later.
                                        mNowOrderId = orderInfoJson.getString("orderId");
                                        // WXpayUtil receives the whole order object; the new
                                        // instance is not kept.
                                        new WXpayUtil(orderInfoJson, "");
                                    }
                                }
                                // The dialog closes on code 0 even when body or orderId is absent;
                                // then nothing further happens.
                                dialog.cancel();
                            } else if (jsonObject.getInt("code") == -1) {
                                dialog.cancel();
                                ToastUtils.getToastUtils().showToast(context, !TextUtils.isEmpty(jsonObject.getString("msg")) ? jsonObject.getString("msg") : "\u652f\u4ed8\u8ba2\u5355\u521b\u5efa\u5931\u8d25");
                            }
                        } catch (Exception e) {
                            // Any parse or field error closes the dialog and shows a network error
                            // toast.
                            e.printStackTrace();
                            dialog.cancel();
                            ToastUtils.getToastUtils().showToast(context, "\u7f51\u7edc\u5f02\u5e38\u83b7\u53d6\u8ba2\u5355\u5931\u8d25");
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    dialog.cancel();
                    ToastUtils.getToastUtils().showToast(context, "\u7f51\u7edc\u5f02\u5e38\u83b7\u53d6\u8ba2\u5355\u5931\u8d25");
                }
            });
        } else {
            final Dialog dialog = CreateDialog.createLoadingDialog(context, "\u6b63\u5728\u521b\u5efa\u652f\u4ed8\u8ba2\u5355...");
            dialog.show();
            // This route sends its own channel name and "app" as the fourth argument.
            UserData.addRecharge(sharedPreferences.getString("globalId", ""), "alipay", "" + payMoney, "app", new CallBack<JsonElement>() {
                @Override
                public void onCallBack(JsonElement data) {
                    if (data != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(data.toString());
                            // Here the test is reversed: a non-null, non-zero code is an error
                            // that shows msg, and a missing or null code is treated as success.
                            if (!jsonObject.isNull("code") && jsonObject.getInt("code") != 0) {
                                dialog.cancel();
                                ToastUtils.getToastUtils().showToast(context, jsonObject.getString("msg"));
                            } else {
                                dialog.cancel();
                                // body holds the order id as text; getString throws when body is
                                // missing, so that case goes to the catch.
                                String body = jsonObject.getString("body");
                                if (body != null) {
                                    Pay pay = new Pay(RechargeActivity.this);
                                    // payV2 gets the amount, a subject text and the order id with
                                    // "r_" in front, so body "1234" becomes "r_1234"; message 1
                                    // later strips that prefix.
                                    pay.payV2(payMoney+"","\u5145\u503c","r_"+jsonObject.getString("body"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dialog.cancel();
                            ToastUtils.getToastUtils().showToast(context, "\u7f51\u7edc\u5f02\u5e38\u83b7\u53d6\u8ba2\u5355\u5931\u8d25");
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    dialog.cancel();
                    ToastUtils.getToastUtils().showToast(context, "\u7f51\u7edc\u5f02\u5e38\u83b7\u53d6\u8ba2\u5355\u5931\u8d25");
                }
            });
        }
    }


}
