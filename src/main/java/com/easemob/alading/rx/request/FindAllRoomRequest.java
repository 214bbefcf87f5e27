/*
 * Room-list request. init builds a MyObservable over a JSON response. On success, each element of
 * the "rows" array is mapped to a SearchData through Gson and the list is stored in msg. On error,
 * the error text is formatted into msg instead. Either way msg is then published through
 * responseResult.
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

public class FindAllRoomRequest extends BaseRequest {
    public FindAllRoomRequest(Message msg){
        super(msg);
    }

    @Override
    public void init() {
        ob = new MyObservable<JsonElement>(msg) {
            @Override
            public void errorDo(String err) {
                // Removes dis from mDis before reporting, on both the error and the success path.
                mDis.remove(dis);
                ob.formatErrorMsg(msg, err);
                responseResult(msg);
            }

            @Override
            public void _onNext(JsonElement data) {
                mDis.remove(dis);
                if (data.isJsonObject()){
                    JsonObject jo = data.getAsJsonObject();
                    ArrayList<SearchData> list = new ArrayList<>();
                    // A JSON object without "rows" leaves the list empty, and it is still reported
                    // as a success.
                    if (jo.has("rows")){
                        JsonArray ja = jo.getAsJsonArray("rows");
                        Gson gs = new Gson();
                        for (JsonElement je : ja){
                            SearchData data1 = gs.fromJson(je,SearchData.class);
                            list.add(data1);
                        }
                    }
                    // The same Message instance that started the request carries the result back
                    // to the bus.
                    ob.formatSuccessMsg(msg, list);
                    responseResult(msg);
                }
            }
        };
    }
}
