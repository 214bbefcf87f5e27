/*
 * Login request whose observer stores the raw JSON response in msg on success, or the error text
 * on failure, and posts msg on the bus either way.
 */
package com.easemob.alading.rx.request;

import android.os.Message;

import com.easemob.alading.rx.network2.MyObservable;
import com.google.gson.JsonElement;

public class LoginRequest extends BaseRequest {
    public LoginRequest(Message msg){
        super(msg);
    }

    @Override
    public void init() {
        ob = new MyObservable<JsonElement>(msg) {

            @Override
            public void _onNext(JsonElement data) {
                mDis.remove(dis);
                // The whole JsonElement is passed on unparsed, so receivers must decode it
                // themselves.
                ob.formatSuccessMsg(msg,data);
                responseResult(msg);
            }

            @Override
            public void errorDo(String err) {
                ob.formatErrorMsg(msg,err);
                responseResult(msg);
            }
        };
    }
}
