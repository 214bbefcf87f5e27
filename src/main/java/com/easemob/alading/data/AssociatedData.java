/*
 * Follows and unfollows a room for a user through asynchronous requests carrying globalId and
 * roomId, and looks up the follow record synchronously.
 */
package com.easemob.alading.data;

import android.content.Context;

import com.easemob.alading.R;
import com.easemob.alading.rx.EventType;
import com.easemob.alading.rx.http.CallBack;

import org.json.JSONObject;

/**
 * 关注课堂接口。
 */
public class AssociatedData {

    public static void addRoomAssociated(String globalId, String roomId, CallBack callBack) {
        DataRequest.send(EventType.REQUEST_TYPE_ADD_ROOM_ATTENTION, callBack, "globalId", globalId, "roomId", roomId);
    }

    public static void deleteRoomAssociated(String globalId, String roomId, CallBack callBack) {
        DataRequest.send(EventType.REQUEST_TYPE_DELETE_ROOM_ATTENTION, callBack, "globalId", globalId, "roomId", roomId);
    }

    /** 用户对该课堂的关注记录（应答的 body）；未关注时返回 null */
    public static JSONObject selectRoomAssociatedByIds(Context context, String globalId, String roomId) {
        // Blocks until bss_ip answers. Null also comes back on a network failure, on a non-zero
        // code or when body is not an object.
        return DataRequest.body(DataRequest.postObject(context, R.string.bss_ip,
                "/service/roomAssociated/selectRoomAssociatedByIds", "globalId", globalId, "roomId", roomId));
    }
}
