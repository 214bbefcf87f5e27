/*
 * Builds a Umeng customizedcast notification request as JSON, signs it, and posts it in the
 * background. sendPushHttp first calls creatRequsetBody, then createSign on that exact string, and
 * sends both together. The sign is the MD5 hex of method, url, body and master secret
 * concatenated, so all four must match what is sent.
 */
package com.easemob.alading.pushservice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.alading.PublicApplication;
import com.easemob.alading.md5.DigestUtils;
import com.easemob.alading.model.data.PayloadData;
import com.easemob.alading.model.data.PushMessageBodyData;
import com.easemob.alading.model.data.SendPushMessageData;
import com.easemob.alading.util.HTTPUtil;

/******************************************************************
 *   描述：发送push消息
 *******************************************************************/
public class SendPushMessage {

    public static String app_master_secret = "YOUR_UMENG_APP_MASTER_SECRET";
    /**
     * Used both as the POST target and inside the signed string; changing it changes every
     * signature.
     */
    public static String url = "http://msg.umeng.com/api/send";
    public static String method = "POST";

    /**
     * 发送服务器的请求，通过http请求完成。
     *
     * @param ticker   推送体显示
     */
    public void sendPushHttp(String ticker, String title, String text, String alias, final Context context) {
        // The body is built once and the same string is both signed and posted; building it again
        // would stamp a new timestamp and the signature would no longer match.
        final String creatRequsetBody = creatRequsetBody(ticker, title, text, alias);
        final String createSign = createSign(creatRequsetBody);
        // The sign is empty only when the body is empty, in which case nothing is sent.
        if (!TextUtils.isEmpty(createSign)) {
            // The request runs on its own thread because Android does not allow network calls on
            // the main thread; failures are only printed, and the caller gets no result.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        String result = HTTPUtil.httpost(context,
                                url + "?sign=" + createSign, creatRequsetBody);
                        Log.e("", result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }


    }

    /**
     * 创建消息体数据的签名，将发送的json数值 化成字符串使用md5加密操作 规则是
     * 请求方法+http接口地址+JSON字符串+友盟应用密钥
     */
    public String createSign(String requestBody) {
        // A null or empty body yields an empty sign instead of hashing a partial string.
        String sign = "";
        if (!TextUtils.isEmpty(requestBody)) {
            String url_temp = method + url + requestBody + app_master_secret;
            sign = DigestUtils.md5Hex(url_temp);
        }
        return sign;
    }


    /**
     * 创建消息体的body数据
     */
    public String creatRequsetBody(String ticker, String title, String text, String alias) {

        SendPushMessageData requestBodyData = new SendPushMessageData();
        requestBodyData.appkey = "YOUR_UMENG_APPKEY";
        // Milliseconds since the epoch, sent as a decimal string.
        requestBodyData.timestamp = "" + System.currentTimeMillis();
        // 别名类型
        requestBodyData.alias_type = PublicApplication.getApplicationInstens().XXDD_OWN_ACCOUNT;
        //别名
        requestBodyData.alias = alias;
        // 发送的是单播，需要指定别名
        requestBodyData.type = "customizedcast";
        //消息载体对象
        PayloadData payloadData = new PayloadData();
        payloadData.display_type = "notification";
        PushMessageBodyData messageBodyData = new PushMessageBodyData();
        messageBodyData.after_open = "go_app";
        messageBodyData.play_lights = "false";
        messageBodyData.play_sound = "true";
        messageBodyData.play_vibrate = "true";
        messageBodyData.text = text;
        messageBodyData.ticker = ticker;
        messageBodyData.title = title;
        payloadData.body = messageBodyData;
        // 要发送的消息体载体
        requestBodyData.payload = payloadData;
        // 要发送的服务器的json字符串
        String json = ((JSONObject) JSON.toJSON(requestBodyData)).toString();
        return json;
    }


}
