/*
 * Fetches the platform bulletin asynchronously with no parameters, and a room's announcements
 * synchronously from bss_ip.
 */
package com.easemob.alading.data;

import android.content.Context;

import com.easemob.alading.R;
import com.easemob.alading.rx.EventType;
import com.easemob.alading.rx.http.CallBack;

import org.json.JSONArray;

/**
 * 平台公告与班级公告接口。
 */
public class BulletinData {

    /** 平台公告 */
    public static void getBulletinInfoPage(CallBack callBack) {
        DataRequest.send(EventType.REQUEST_TYPE_GET_INFO_PAGE, callBack);
    }

    /** 班级公告列表 */
    public static JSONArray findRoomAnnouncementByRoomId(Context context, String roomId) {
        // Blocks on the network; returns null on failure or when the reply is not a JSON array.
        return DataRequest.postArray(context, R.string.bss_ip, "/service/room/findRoomAnnouncementByRoomId", "roomId", roomId);
    }
}
