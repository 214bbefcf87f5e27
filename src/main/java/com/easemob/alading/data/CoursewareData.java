/*
 * Courseware listing and deletion, both synchronous against bss_ip.
 */
package com.easemob.alading.data;

import android.content.Context;

import com.easemob.alading.R;
import com.easemob.alading.controller.Controller;

import org.json.JSONObject;

/**
 * 课件接口。
 */
public class CoursewareData {

    /** 课堂的课件（分页） */
    public static JSONObject findCoursewareByRoomId(Context context, String rows, String page, String roomId,
                                                    String globalId) {
        // orgId is read from the Controller singleton at call time and left out if null. The
        // parsed reply comes back even when its code signals failure.
        return DataRequest.postObject(context, R.string.bss_ip, "/service/courseware/findCoursewareByRoomId",
                "rows", rows, "page", page, "roomId", roomId, "globalId", globalId,
                "orgId", Controller.peekInstance().getOrgDataId());
    }

    /** 删除课件，成功时返回应答文本，失败时返回 null */
    public static String deleteCourseware(Context context, String id) {
        JSONObject json = DataRequest.postSuccess(context, R.string.bss_ip, "/service/courseware/deleteCourseware", "id", id);
        // Returns the JSON object re-serialised by toString, not the server's raw text.
        return json == null ? null : json.toString();
    }
}
