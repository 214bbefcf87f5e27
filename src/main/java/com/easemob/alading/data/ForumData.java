/*
 * Forum requests. Posting a topic goes synchronously to bss_ip, replying to and deleting topics go
 * through asynchronous request codes, and deleting a reply blocks and returns the parsed reply.
 */
package com.easemob.alading.data;

import android.content.Context;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.rx.EventType;
import com.easemob.alading.rx.http.CallBack;

import org.json.JSONObject;

/**
 * 课堂论坛（动态）接口。
 */
public class ForumData {

    /**
     * 发话题，message 为 HTML。在调用线程上等到应答：发话题的页面在工作线程里调用（callBack 传 null），
     * 成功后关闭页面、刷新话题列表。网络失败或服务器拒绝时返回 null。
     */
    public static JSONObject addForum(String roomId, String globalId, String title, String message, CallBack callBack) {
        // The application instance supplies the context, so the call does not depend on the
        // calling page's lifetime.
        return DataRequest.postSuccess(PublicApplication.getApplicationInstens(), R.string.bss_ip, "/service/forum/addForum",
                "globalId", globalId, "message", message, "roomId", roomId, "title", title);
    }

    /** 回复话题 id */
    public static void addReply(String globalId, String id, String message, CallBack callBack) {
        DataRequest.send(EventType.REQUEST_TYPE_REPLAY_ROOM_FORUM, callBack, "globalId", globalId, "message", message, "id", id);
    }

    /** 删除话题 */
    public static void DeletTitleDynamicInfo(String id, CallBack callBack) {
        DataRequest.send(EventType.REQUEST_TYPE_DELETE_ROOM_FORUM, callBack, "id", id);
    }

    /** 删除一条回复 */
    public static JSONObject DeletDynamicInfo(Context context, String id) {
        // The parsed reply comes back without a code check; null means only a network or parse
        // failure.
        return DataRequest.postObject(context, R.string.bss_ip, "/service/forum/deleteReply", "id", id);
    }
}
