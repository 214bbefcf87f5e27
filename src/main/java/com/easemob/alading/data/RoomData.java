/*
 * Wraps the server calls for rooms, courseware, albums, forums, heartbeats, muting and learning
 * reports in static one-line methods. The first group hands each request to DataRequest.send with
 * an EventType and a CallBack, so the reply arrives through the callback. The second group posts
 * to a path under a base-address string resource and returns the parsed reply to the caller. Every
 * method passes its parameters as alternating key and value strings, so each key must sit directly
 * before its value. The class keeps no instance state; sendFlag is a static flag that the whole
 * process shares through the class.
 */
package com.easemob.alading.data;

import android.content.Context;

import com.easemob.alading.R;
import com.easemob.alading.controller.Controller;
import com.easemob.alading.rx.EventType;
import com.easemob.alading.rx.http.CallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 课堂（房间）、课件、相册、论坛等接口。
 */
public class RoomData {
    /** 当前用户在课堂里能否发言 */
    public static boolean sendFlag;

    /* ---------- 异步接口 ---------- */

    /** 老师自己的课堂 */
    public static void findRoomByGlobalId(String globalId, CallBack callBack) {
        // Only the globalId goes to the server; the EventType picks the request and the CallBack
        // receives the reply.
        DataRequest.send(EventType.REQUEST_TYPE_GET_ROOM_BY_ID, callBack, "globalId", globalId);
    }

    /**
     * Looks up one room by its room id through a callback; the overload that takes a Context
     * further down returns the reply directly instead.
     */
    public static void findRoomByRoomId(String roomId, CallBack callBack) {
        DataRequest.send(EventType.REQUEST_TYPE_GET_ROOM_BY_ROOM_ID, callBack, "roomId", roomId);
    }

    /** 心跳，type 2 为用户心跳，1 为上课心跳 */
    public static void sendHeatBeat(String globalId, String roomId, String type, CallBack callBack) {
        // The type is sent unchanged as text, so callers must pass "1" or "2"; heartbeats for the
        // same user and room differ only by this value.
        DataRequest.send(EventType.REQUEST_TYPE_HEART_BEAT, callBack, "globalId", globalId, "roomId", roomId, "type", type);
    }

    /** 精选课堂 */
    public static void getAllRoom(String rows, String page, String globalId, String orgId, CallBack callBack) {
        // Paged: rows is the page size and page the page number, both as text; orgId limits the
        // result to one organisation.
        DataRequest.send(EventType.REQUEST_TYPE_GET_CHOISENESS, callBack, "rows", rows, "page", page, "globalId", globalId, "orgId", orgId);
    }

    /** 我加入的课堂 */
    public static void findMyJoinRoom(String globalId, String rows, String page, CallBack callBack) {
        // Uses the same paging pair as getAllRoom but sends no organisation filter.
        DataRequest.send(EventType.REQUEST_TYPE_FIND_MY_JOIN_ROOM, callBack, "rows", rows, "page", page, "globalId", globalId);
    }

    public static void findRoomForMyFriend(String globalId, String rows, String page, CallBack callBack) {
        // Lists rooms tied to the user's schoolmates, paged by rows and page like the other list
        // calls.
        DataRequest.send(EventType.REQUEST_TYPE_GET_SCHOOLMATE_ROOM_BY_ID, callBack, "rows", rows, "page", page, "globalId", globalId);
    }

    /** 已关注的课堂 */
    public static void getMyFolloWRoom(String rows, String page, String globalId, CallBack callBack) {
        DataRequest.send(EventType.REQUEST_TYPE_GET_MY_ATTENTION, callBack, "rows", rows, "page", page, "globalId", globalId);
    }

    /** 推荐课件 */
    public static void getCourwareRecommend(String rows, String page, String globalId, CallBack callBack) {
        DataRequest.send(EventType.REQUEST_TYPE_GET_RECOMMEND_COURSE, callBack, "rows", rows, "page", page, "globalId", globalId);
    }

    /** 已购买的课件 */
    public static void findMyCourware(String globalId, String page, String rows, CallBack callBack) {
        // The signature takes page before rows, unlike most list methods, while the keys sent are
        // still "rows" and "page", so callers must follow this order.
        DataRequest.send(EventType.REQUEST_TYPE_GET_ORDER_COURSE, callBack, "rows", rows, "page", page, "globalId", globalId);
    }

    public static void findCourwareByRoom(String rows, String page, String coursewareName, String roomId,
                                          String globalId, CallBack callBack) {
        // Lists the courseware of one room filtered by coursewareName, paged by rows and page.
        DataRequest.send(EventType.REQUEST_TYPE_FIND_COURSE_BY_ROOMID, callBack, "rows", rows, "page", page, "coursewareName", coursewareName,
                "roomId", roomId, "globalId", globalId);
    }

    /** 已预约的课程 */
    public static void findAppointmentforInfo(String globalId, int page, int rows, CallBack callBack) {
        // page and rows arrive as ints and go out as decimal text, e.g. page 2 and rows 10 are
        // sent as "2" and "10".
        DataRequest.send(EventType.REQUEST_TYPE_GET_MY_ATTENTION_COURSE, callBack, "rows", String.valueOf(rows), "page", String.valueOf(page), "globalId", globalId);
    }

    /** 取消预约的课程 */
    public static void deleteAppointCourseInfo(String globalId, String roomId, CallBack callBack) {
        // The booking is identified only by user and room; no separate booking id is sent.
        DataRequest.send(EventType.REQUEST_TYPE_DELETE_COURSE_INFO, callBack, "globalId", globalId, "roomId", roomId);
    }

    /** 论坛话题和它的回复 */
    public static void getDynamicInfo(String globalId, String roomId, String id, String rows, String page,
                                      CallBack callBack) {
        // id selects the topic, and rows and page page through its replies.
        DataRequest.send(EventType.REQUEST_TYPE_FIND_COURSE_FORUM_INFO_BY_ID, callBack, "globalId", globalId, "roomId", roomId, "id", id, "rows", rows, "page", page);
    }

    public static void ForumByRoomId(String globalId, String page, String rows, String roomId, CallBack callBack) {
        // Lists the room's forum topics; in this signature page comes before rows.
        DataRequest.send(EventType.REQUEST_TYPE_FIND_FORUM_BY_ROOM_ID, callBack, "globalId", globalId, "page", page, "rows", rows, "roomId", roomId);
    }

    public static void PhotoByRoomId(String globalId, String page, String rows, String roomId, CallBack callBack) {
        // Lists the room's photo albums and takes its parameters in the same order as
        // ForumByRoomId.
        DataRequest.send(EventType.REQUEST_TYPE_FIND_PICTURE_BY_ROOM_ID, callBack, "globalId", globalId, "page", page, "rows", rows, "roomId", roomId);
    }

    /** 新建相册，创建时间为现在 */
    public static void addPictures(String globalId, String roomId, String title, CallBack callBack) {
        // The device clock supplies the creation time in 24-hour "yyyy-MM-dd HH:mm:ss" form; the
        // fixed locale keeps the text the same whatever language the device uses.
        String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        DataRequest.send(EventType.REQUEST_TYPE_SEND_ALBUM, callBack, "roomId", roomId, "globalId", globalId, "createTime", createTime, "title", title);
    }

    /** 往相册加一张已上传的图片 */
    public static void addPicturesInfo(String picId, String imagePath, CallBack callBack) {
        // picId names the album and imagePath an image that is already uploaded; this call only
        // links the two.
        DataRequest.send(EventType.REQUEST_TYPE_SEND_ALBUM_PIC, callBack, "picId", picId, "imagePath", imagePath);
    }

    public static void updateRoom(String roomId, String roomName, String roomSynopsis, String announcement,
                                  String money, String imagePath, String openStyle, String authCode,
                                  String startTime, CallBack callBack) {
        // All nine room fields go out in one request: the event name mentions only the time, but
        // the name, synopsis, announcement, price, image, open style, auth code and start time are
        // all sent.
        DataRequest.send(EventType.REQUEST_TYPE_UPDATE_COURSE_TIME, callBack, "roomId", roomId, "roomName", roomName, "roomSynopsis", roomSynopsis,
                "announcement", announcement, "money", money, "imagePath", imagePath, "openStyle", openStyle,
                "authCode", authCode, "startTime", startTime);
    }

    /** 记录课件下载的大小和结果 */
    public static void setDownFeilLenth(String globalId, String coursewareId, String size, String status,
                                        String orgId, CallBack callBack) {
        // size and status are passed as text; the organisation key here is "org_id" with an
        // underscore, unlike the "orgId" key used by the room list calls.
        DataRequest.send(EventType.REQUEST_TYPE_SET_DOWNFEIL_SIZE, callBack, "globalId", globalId, "coursewareId", coursewareId, "size", size,
                "status", status, "org_id", orgId);
    }

    /** 删除消息中心的一条消息 */
    public static void deletMessageInfo(String id, CallBack callBack) {
        // id is the id of one entry in the message centre list that findMessageInfo returns.
        DataRequest.send(EventType.REQUEST_TYPE_DELETE_NOTIFICATION, callBack, "id", id);
    }

    /** 学情：用户的课堂列表 */
    public static void findClassXQ(String globalId, CallBack callBack) {
        DataRequest.send(EventType.REQUEST_TYPE_GET_ROOM_LIST_BY_USERID, callBack, "globalId", globalId);
    }

    /** 学情：课堂的学生列表 */
    public static void findUserXQ(String roomId, CallBack callBack) {
        DataRequest.send(EventType.REQUEST_TYPE_GET_ROOM_REPORT_BY_ROOMID, callBack, "roomId", roomId);
    }

    /** 学情报告 */
    public static void findXQInfo(String roomId, String globalId, CallBack callBack) {
        // Sends both ids, so the report covers one user in one room, while findUserXQ sends only
        // the room.
        DataRequest.send(EventType.REQUEST_TYPE_GET_ROOM_REPORT, callBack, "globalId", globalId, "roomId", roomId);
    }

    /* ---------- 同步接口 ---------- */

    /** 课堂信息；失败或 code 不为 0 时返回 null */
    public static JSONObject findRoomByRoomId(String roomId, Context context) {
        // Returns the reply to the caller instead of through a callback; its comment says a failed
        // call or a non-zero code gives null, so callers must check before reading fields.
        return DataRequest.postSuccess(context, R.string.bss_ip, "/service/room/findRoomByGlobalId", "roomId", roomId);
    }

    public static JSONObject findAllRoom(Context context, String rows, String page, String globalId) {
        // The organisation id is read from Controller.peekInstance() at call time, so a Controller
        // instance must already exist or the call throws before any request is made.
        return DataRequest.postObject(context, R.string.bss_ip, "/service/room/findAllRoom", "rows", rows,
                "page", page, "globalId", globalId, "orgId", Controller.peekInstance().getOrgDataId());
    }

    public static JSONObject findCourwareRecommend(Context context, String rows, String page, String globalId) {
        // Reads the organisation the same way as findAllRoom, so the same precondition on
        // Controller holds.
        return DataRequest.postObject(context, R.string.bss_ip, "/service/courseware/findCoursewaresRecommend",
                "rows", rows, "page", page, "globalId", globalId, "orgId", Controller.peekInstance().getOrgDataId());
    }

    /** 我加入的课堂（分页） */
    public static JSONObject findMyJoinRoom(String globalId, Context context, String rows, String page) {
        // Unlike the five-argument overload, this returns the whole page object rather than one
        // row.
        return DataRequest.postObject(context, R.string.bss_ip, "/service/room/findMyJoinRoom",
                "rows", rows, "page", page, "globalId", globalId);
    }

    /** 用户加入该课堂的记录（含 joinType、orderId）；没有加入时返回 null */
    public static JSONObject findMyJoinRoom(String globalId, String roomId, Context context, String rows, String page) {
        // Adding roomId narrows the list to this user's membership in one room.
        JSONObject json = DataRequest.postSuccess(context, R.string.bss_ip, "/service/room/findMyJoinRoom",
                "rows", rows, "page", page, "globalId", globalId, "roomId", roomId);
        // A null reply after a failure and a reply without a "rows" array both end in null here.
        JSONArray rowArray = json == null ? null : json.optJSONArray("rows");
        // Only the first row counts: {"rows":[]} gives null, while {"rows":[{...}]} gives that
        // object, which callers read for joinType and orderId.
        return rowArray == null ? null : rowArray.optJSONObject(0);
    }

    /** 课堂管理员 {rows:[{globalId}]} */
    public static JSONObject findManageByRoomId(String roomId, Context context) {
        return DataRequest.postObject(context, R.string.bss_ip, "/service/room/findManageByRoomId", "roomId", roomId);
    }

    /** 消息中心（分页）；失败时返回空对象 */
    public static JSONObject findMessageInfo(Context context, String rows, String page, String globalId) {
        // Uses the retrofit_base_url resource with a path that has no leading slash, unlike the
        // other calls, which use bss_ip.
        JSONObject json = DataRequest.postObject(context, R.string.retrofit_base_url,
                "cds/service/notificationInfo/findNotificationInfo", "rows", rows, "page", page, "globalId", globalId);
        // An empty JSONObject in place of null lets callers use opt getters without a null check.
        return json == null ? new JSONObject() : json;
    }

    /** 下课后推荐的课堂 */
    public static JSONArray findRecommendRoom(String globalId, String roomId, Context context) {
        return DataRequest.postArray(context, R.string.bss_ip, "/service/room/findRecommendRoom",
                "globalId", globalId, "roomId", roomId);
    }

    /** 课堂在线用户 */
    public static JSONArray findRoomOnlineUser(String roomId, Context context) {
        return DataRequest.postArray(context, R.string.bss_ip, "/service/room/findRoomOnlineUser", "roomId", roomId);
    }

    /** 用户在课堂中的身份（JSON 文本）；不在课堂中或失败时返回 null */
    public static String findRoomUserTypeById(String globalId, String roomId, Context context) {
        JSONObject json = DataRequest.postSuccess(context, R.string.bss_ip, "/service/room/findRoomUserTypeById",
                "globalId", globalId, "roomId", roomId);
        // Turns the whole success reply back into text, which callers parse again to read the
        // identity.
        return json == null ? null : json.toString();
    }

    /** 聊天记录 {nextPage, result:[...]}；teacherId 为 null 时取全部人的；失败时返回空对象 */
    public static JSONObject getChatRecord(Integer teacherId, String roomId, int page, int rows, Context context) {
        // A null teacherId is passed on as a null value, which this method's comment says asks for
        // everyone's messages; page and rows become decimal text.
        JSONObject json = DataRequest.postObject(context, R.string.bss_ip, "/service/room/getChatRecord",
                "teacherId", teacherId == null ? null : teacherId.toString(), "roomId", roomId,
                "page", String.valueOf(page), "rows", String.valueOf(rows));
        // After a failure callers get {}, so reading nextPage or result with opt getters gives
        // defaults instead of a NullPointerException.
        return json == null ? new JSONObject() : json;
    }

    /** 课堂置顶的共享文档 {body:{...}} */
    public static JSONObject GetSharingInfoTop(String roomId, Context context) {
        return DataRequest.postObject(context, R.string.bss_ip, "/service/room/getSharingInfoTop", "roomId", roomId);
    }

    /** 发布班级公告；失败时返回 null */
    public static JSONObject insertAnnouncement(String title, String announcementInfo, String roomId, Context context) {
        // Uses postSuccess, so a caller can tell a failed post from a success by the null result.
        return DataRequest.postSuccess(context, R.string.bss_ip, "/service/room/insertAnnouncement",
                "title", title, "announcementInfo", announcementInfo, "roomId", roomId);
    }

    /** 老师开课 */
    public static void openRoom(String roomId, String globalId, Context context) {
        // The reply is discarded, so the caller gets no sign of whether the room was opened.
        DataRequest.post(context, R.string.bss_ip, "/service/room/openRoom", "roomId", roomId, "globalId", globalId);
    }

    /** 删除相册图片；失败时返回空对象 */
    public static JSONObject removePicturesInfo(String id, Context context) {
        JSONObject json = DataRequest.postObject(context, R.string.bss_ip, "/service/room/removePicturesInfo", "id", id);
        return json == null ? new JSONObject() : json;
    }

    /** 课件播放次数加一 */
    public static void addPlayCount(Context context, String coursewareId) {
        // Like openRoom, it returns nothing, so a failed count is not reported.
        DataRequest.post(context, R.string.bss_ip, "/service/courseware/addPlayCount", "coursewareId", coursewareId);
    }

    /** 禁言（type 1）或踢出（type 2）用户，globalIds 以逗号分隔；失败时返回 null */
    public static JSONObject addRoomBlack(String globalIds, String roomId, String type, String operatorId, Context context) {
        // Several users are joined with commas and sent under the single key "globalId";
        // operatorId records who issued the mute or kick.
        return DataRequest.postSuccess(context, R.string.bss_ip, "/service/room/addRoomBlack",
                "globalId", globalIds, "roomId", roomId, "type", type, "operatorId", operatorId);
    }

    /** 解除禁言；失败时返回 null */
    public static JSONObject removeRoomBlack(String globalIds, String roomId, Context context) {
        // Takes the same comma-separated globalIds as addRoomBlack but sends no type or
        // operatorId.
        return DataRequest.postSuccess(context, R.string.bss_ip, "/service/room/removeRoomBlack",
                "globalId", globalIds, "roomId", roomId);
    }
}
