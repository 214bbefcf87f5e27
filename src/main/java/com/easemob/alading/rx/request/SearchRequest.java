/*
 * Search request. It turns the "rows" array of a JSON-object response into SearchData items via
 * Gson, stores the list in msg and posts it on the bus. Non-object responses and transport errors
 * both go through errorDo, which writes the error text into msg before posting.
 */
package com.easemob.alading.rx.request;

import android.os.Message;

import com.easemob.alading.model.data.SearchData;
import com.easemob.alading.rx.network2.MyObservable;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Description: 搜索请求
 */
public class SearchRequest extends BaseRequest{
    public SearchRequest(Message msg){
        super(msg);
    }

    @Override
    public void init() {
        ob = new MyObservable<JsonElement>(msg) {

            @Override
            public void _onNext(JsonElement data) {
                mDis.remove(dis);
                ArrayList<SearchData> mList = new ArrayList<>();
                if (data.isJsonObject()){
                    JsonObject jo = data.getAsJsonObject();
                    // If "rows" is absent, mList stays empty and is still sent as a success.
                    if (jo.has("rows")){
                        JsonArray ja = jo.getAsJsonArray("rows");
                        Gson gs = new Gson();
                        for (JsonElement je : ja){
                            SearchData data1 = gs.fromJson(je,SearchData.class);
                            mList.add(data1);
                        }
                    }
                    ob.formatSuccessMsg(msg,mList);
                    responseResult(msg);
                }else {
                    // A response that is not a JSON object is reported through the same error path
                    // with the text 解析错误 (parse error), so the subscriber gets a reply rather than
                    // nothing.
                    errorDo("解析错误");
                }
            }

            @Override
            public void errorDo(String err) {
                ob.formatErrorMsg(msg,err);
                responseResult(msg);
            }

        };
    }
}
