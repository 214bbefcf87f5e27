/*
 * Medal requests to bss_ip, all synchronous. findAll and findCounterByRoomId return parsed replies
 * without a code check, while addUserMedal returns the reply only on success.
 */
package com.easemob.alading.data;

import android.content.Context;

import com.easemob.alading.R;

import org.json.JSONObject;

/**
 * 勋章接口。
 */
public class MedalData {

    /** 全部勋章 {body:[{id, name}]} */
    public static JSONObject findAll(Context context) {
        return DataRequest.postObject(context, R.string.bss_ip, "/service/medal/findAll");
    }

    /** 课堂里各用户获得勋章的数量 {body:[{key:{count, nickName|phone}}]} */
    public static JSONObject findCounterByRoomId(Context context, String roomId) {
        return DataRequest.postObject(context, R.string.bss_ip, "/service/medal/findCounterByRoomId", "roomId", roomId);
    }

    /** 授予用户勋章；失败时返回 null */
    public static JSONObject addUserMedal(Context context, String roomId, String globalId, String medalId) {
        // For example, {"code":"0"} is returned, while {"code":"2"} gives null, as does a network
        // error.
        return DataRequest.postSuccess(context, R.string.bss_ip, "/service/medal/addUserMedal",
                "roomId", roomId, "globalId", globalId, "medalId", medalId);
    }
}
