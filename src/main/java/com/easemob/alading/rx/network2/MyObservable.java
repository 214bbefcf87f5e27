/*
 * Base RxJava observer for these requests that holds the android Message whose obj is a
 * ParcelablePoolObject and returns that object to Model's pool once a result or error arrives.
 * Every subscription is added to one static CompositeDisposable shared by all instances and
 * removed again on onNext or onError. Subclasses implement _onNext; helper methods write success
 * or failure into the Message, with arg1 set to 0 or 1 and the text or data stored in its bundle
 * under success_msg or error_msg.
 */
package com.easemob.alading.rx.network2;

import android.os.Message;
import android.os.Parcelable;
import android.util.Log;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.rx.Model;
import com.easemob.alading.rx.parcelabledata.ParcelablePoolObject;
import com.easemob.alading.view.ToastCommom;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MyObservable<T> implements com.easemob.alading.rx.network2.HttpResultFailed,
        Observer<T> {
    private String TAG = "MyObservable";
    public Disposable dis;
    public static CompositeDisposable mComDis = new CompositeDisposable();

    public Message msg;


    public MyObservable(Message m) {
        this.msg = m;
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.dis = d;
        mComDis.add(d);
    }

    @Override
    public void onNext(T httpResult) {
        // The pool object is freed before _onNext runs, so the subclass callback sees it only
        // after it has been handed back to Model.
        mComDis.remove(dis);
        Model.peekInstance().freePoolObject((ParcelablePoolObject) msg.obj);
        _onNext(httpResult);
    }

    @Override
    public boolean checkResult(com.easemob.alading.rx.network2.HttpResult httpResult) {
        return true;
    }

    @Override
    public boolean checkResult2(JsonObject httpResult) {
        return true;
    }

    //请求数据成功后，再用返回的 code 判断结果是否成功：没有 code 或 code >= 0 为成功
    @Override
    public boolean checkResult3(JSONObject httpResult) {
        if (httpResult == null) {
            return false;
        }
        try {
            // For example {"code":0} passes, {"code":-3} fails, {} passes, and a code that
            // org.json cannot read as an int makes getInt throw, which ends in false.
            if (httpResult.has("code")) {
                if (httpResult.getInt("code") >= 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public abstract void _onNext(T httpResult);

    @Override
    public void onError(Throwable e) {
        mComDis.remove(dis);
        Model.peekInstance().freePoolObject((ParcelablePoolObject) msg.obj);

        String err_ = e.getMessage();
        Log.e(TAG, "error=" + e.getMessage());
        // An error whose message is exactly this text still frees the pool object and is logged,
        // but shows no toast; every other error shows the ApiException message.
        if (!"Null is not a valid element".equals(err_)) {
            ToastCommom.createToastConfig().ToastShow(PublicApplication.getInstance(),
                    "" + com.easemob.alading.rx.network2.ApiException.whatException(e));
        }
    }

    public void errorDo(String errorlog) {
        return;
    }

    @Override
    public void onComplete() {

    }

    //request failed
    public void formatErrorMsg(Message msg, String directErrorMsg) {
        msg.arg1 = 1;
        ((ParcelablePoolObject) msg.obj).getData().putString("error_msg", directErrorMsg);
    }

    //request failed 需要解析自己的错误信息格式
    public void formatErrorMsg(Message msg, JSONObject obj) {
        msg.arg1 = 1;
        String errorMsg = getFailedMsg(obj);
        ((ParcelablePoolObject) msg.obj).getData().putString("error_msg", errorMsg);
    }

    //request success and json string
    public void formatSuccessMsg(Message msg, JsonElement s) {
        msg.arg1 = 0;
        ((ParcelablePoolObject) msg.obj).getData().putString("success_msg", s.toString());
    }

    //request success Parcelable data
    public <T extends Parcelable> void formatSuccessMsg(Message msg, T data) {
        msg.arg1 = 0;
        ((ParcelablePoolObject) msg.obj).getData().putParcelable("success_msg", data);
    }

    //request success Parcelable array data
    public <T extends ArrayList> void formatSuccessMsg(Message msg, T data) {
        msg.arg1 = 0;
        ((ParcelablePoolObject) msg.obj).getData().putParcelableArrayList("success_msg", data);
    }

    /**
     * Returns an empty string for a null object, the fallback text when msg is absent or getString
     * throws, and otherwise the msg value.
     */
    public String getFailedMsg(JSONObject jsonObject) {
        String errorMsg = "";
        if (jsonObject != null) {
            String msg = "未知错误";
            if (jsonObject.has("msg")) {
                try {
                    msg = jsonObject.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                errorMsg = msg;
            } else {
                errorMsg = "未知错误";
            }
        }
        return errorMsg;
    }


}
