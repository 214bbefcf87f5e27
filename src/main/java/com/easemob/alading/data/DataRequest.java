/*
 * Builds every request in the package from a flat key/value varargs list, skipping pairs whose
 * value is null and ignoring a trailing key that has no value. send fills a pooled object and
 * returns at once, while post and its variants block the calling thread until HTTPUtil.httpost
 * returns. postObject and postArray parse the text, and postSuccess and body add the code check
 * from isSuccess.
 */
package com.easemob.alading.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.easemob.alading.rx.Model;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.rx.network2.HttpUtil2;
import com.easemob.alading.rx.parcelabledata.ParcelablePoolObject;
import com.easemob.alading.util.HTTPUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * data 包各接口类共用的请求方法。
 * 异步：把参数放进对象池取出的 Bundle，按 RequestApi 的请求码经 HttpUtil2 发出，结果交给 CallBack。
 * 同步：经 HTTPUtil.httpost 以表单提交到某个服务地址（*_ip 字符串资源）加路径，返回服务器的应答。
 */
class DataRequest {

    /**
     * keyValues 依次为 键, 值, 键, 值 ...；值为 null 的键不放入。
     */
    static void send(int what, CallBack callBack, String... keyValues) {
        ParcelablePoolObject object = Model.peekInstance().getPoolObject();
        Bundle data = object.getData();
        // The test i + 1 < length stops before an odd trailing key; for example, ("a", "1", "b")
        // sends only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                data.putString(keyValues[i], keyValues[i + 1]);
            }
        }
        // The Message's what selects the request, and the pooled object travels as its obj.
        HttpUtil2.getInstance().httpRequest(Message.obtain(null, what, object), callBack);
    }

    /**
     * 返回应答文本；网络失败或非 200 时返回 null。
     */
    static String post(Context context, int ipRes, String path, String... keyValues) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                pairs.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
            }
        }
        try {
            // The URL is the resource string followed by path. Any exception is logged and turned
            // into null, so callers cannot tell one kind of failure from another.
            return HTTPUtil.httpost(context, context.getString(ipRes) + path, pairs);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 应答解析成的 JSONObject；失败或不是 JSON 对象时返回 null。
     */
    static JSONObject postObject(Context context, int ipRes, String path, String... keyValues) {
        String result = post(context, ipRes, path, keyValues);
        if (result == null) {
            return null;
        }
        try {
            // Text that is valid JSON but an array throws JSONException here, and the method
            // returns null.
            return new JSONObject(result);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 只在应答成功（没有 code 或 code 为 0）时返回应答对象，否则返回 null。
     */
    static JSONObject postSuccess(Context context, int ipRes, String path, String... keyValues) {
        JSONObject json = postObject(context, ipRes, path, keyValues);
        return isSuccess(json) ? json : null;
    }

    /**
     * 应答为 JSON 数组时返回它，否则返回 null。
     */
    static JSONArray postArray(Context context, int ipRes, String path, String... keyValues) {
        String result = post(context, ipRes, path, keyValues);
        if (result == null) {
            return null;
        }
        try {
            return new JSONArray(result);
        } catch (JSONException e) {
            return null;
        }
    }

    static boolean isSuccess(JSONObject json) {
        // A missing or JSON-null code counts as success. Otherwise the string form of code must be
        // exactly "0", so both 0 and "0" pass while 1 or "00" fail.
        return json != null && (json.isNull("code") || "0".equals(json.opt("code").toString()));
    }

    /**
     * 成功应答中 body 为对象时返回它，否则返回 null。
     */
    static JSONObject body(JSONObject json) {
        // optJSONObject gives null when body is absent or is not an object.
        return isSuccess(json) ? json.optJSONObject("body") : null;
    }
}
