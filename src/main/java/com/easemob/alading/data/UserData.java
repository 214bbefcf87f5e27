/*
 * Wraps the account calls: profile edits, SMS codes, child accounts, recharge orders and user
 * lookups by ticket, phone or parent id. The first methods go through DataRequest.send and report
 * through a CallBack. The rest post to the aas_ip base address and return the parsed reply, giving
 * null or false on failure as each method documents.
 */
package com.easemob.alading.data;

import android.content.Context;

import com.easemob.alading.R;
import com.easemob.alading.rx.EventType;
import com.easemob.alading.rx.http.CallBack;

import org.json.JSONObject;

/**
 * 用户与账号接口。
 */
public class UserData {

    /** 修改用户信息，只传要改的字段，其余为 null */
    public static void update(String ticketId, String globalId, String nickName, String userPwd,
                              String phone, String imagePath, String email, CallBack callBack) {
        // All seven keys are always sent, with null for the fields the caller leaves unchanged.
        DataRequest.send(EventType.REQUEST_TYPE_UPDATE_USER_INFO, callBack, "ticketId", ticketId, "globalId", globalId, "nickName", nickName,
                "userPwd", userPwd, "phone", phone, "imagePath", imagePath, "email", email);
    }

    /** 发送短信验证码 */
    public static void putCode(String phone, CallBack callBack) {
        DataRequest.send(EventType.REQUEST_TYPE_GET_AUTH_CODE, callBack, "phone", phone);
    }

    /** 发送短信验证码，type 标明是否发往新手机号 */
    public static void putCode(String phone, boolean isNewPhone, CallBack callBack) {
        // String.valueOf turns the flag into "true" or "false", which is sent under the key
        // "type".
        DataRequest.send(EventType.REQUEST_TYPE_GET_AUTH_CODE, callBack, "phone", phone, "type", String.valueOf(isNewPhone));
    }

    /** 校验短信验证码 */
    public static void checkCode(String phone, String code, CallBack callBack) {
        DataRequest.send(EventType.REQUEST_TYPE_CHECK_AUTH_CODE, callBack, "phone", phone, "code", code);
    }

    /** 编辑孩子账号 */
    public static void editMyBoby(String id, String pId, String nickName, String pwd, String grade,
                                  String city, String schoolName, String className, CallBack callBack) {
        DataRequest.send(EventType.REQUEST_TYPE_EDIT_MY_BOY, callBack, "id", id, "pId", pId, "nickName", nickName, "pwd", pwd,
                "grade", grade, "city", city, "schoolName", schoolName, "className", className);
    }

    /** 充值下单 */
    public static void addRecharge(String globalId, String payType, String money, String source, CallBack callBack) {
        // money and source are sent exactly as the caller formats them; no amount check happens
        // here.
        DataRequest.send(EventType.REQUEST_TYPE_CHARGE, callBack, "payType", payType, "money", money, "globalId", globalId, "source", source);
    }

    /**
     * 按 ticketId 取用户信息，应答与登录相同；失败或 code 不为 0 时返回 null（调用方据此强制下线）。
     */
    public static JSONObject findUserByTid(String ticketId, Context context) {
        return DataRequest.postSuccess(context, R.string.aas_ip, "/service/user/findUserByTid", "ticketId", ticketId);
    }

    /** 第三方账号登录，应答与登录相同；失败时返回 null */
    public static JSONObject otherLogin(Context context, String source, String otherId, String nickName) {
        return DataRequest.postSuccess(context, R.string.aas_ip, "/service/user/otherLogin",
                "source", source, "otherId", otherId, "nickName", nickName);
    }

    /**
     * 手机号未注册时返回 true；已注册或查询失败时返回 false。
     */
    public static boolean findUserInfoByPhone(Context context, String phone) {
        JSONObject json = DataRequest.postObject(context, R.string.aas_ip, "/service/user/findUserInfoByPhone", "phone", phone);
        // isSuccess is checked first, so isNull runs only on an accepted reply; isNull is true
        // both when "body" is missing and when it holds JSON null, while a successful reply whose
        // body holds a user gives false.
        return DataRequest.isSuccess(json) && json.isNull("body");
    }

    /** 家长账号的孩子信息（应答的 body），没有时返回 null */
    public static JSONObject findUserInfoByPid(String pid, Context context) {
        // DataRequest.body takes the body part of the reply, as this method's comment describes.
        return DataRequest.body(DataRequest.postObject(context, R.string.aas_ip, "/service/user/findUserInfoByPid", "pid", pid));
    }

    /** 同 findUserInfoByPid */
    public static JSONObject findUserByPid(String pid, Context context) {
        // A second name for the same lookup; it shares every behaviour of findUserInfoByPid.
        return findUserInfoByPid(pid, context);
    }

    /** 招生点列表 {list:[...]} */
    public static JSONObject getAgencyUser(Context context) {
        // Posts with no key-value pairs and returns the reply as it comes.
        return DataRequest.postObject(context, R.string.aas_ip, "/service/user/getAgencyUser");
    }
}
