/*
 * Certification and bank-card requests. The certification request and bank info go out
 * asynchronously through request codes, while the combined teacher-and-class application blocks
 * and posts to aas_ip. Any argument that is null is left out of the request.
 */
package com.easemob.alading.data;

import android.content.Context;

import com.easemob.alading.R;
import com.easemob.alading.rx.EventType;
import com.easemob.alading.rx.http.CallBack;

import org.json.JSONObject;

/**
 * 认证申请与银行卡接口。
 */
public class JobData {

    /** 提交认证申请，cardFront、cardContrary 为身份证正反面上传后的文件名 */
    public static void addJobRequest(String teacherNickName, String globalId, String realName, String cardNo,
                                     String cardFront, String cardContrary, String filePath, String requestType,
                                     String agencyId, String level, String type, String roomName, String phone,
                                     CallBack callBack) {
        // RequestApi 从 createBankInfo 键读取身份证反面
        DataRequest.send(EventType.REQUEST_TYPE_BECAME_AGENCY, callBack, "teacherNickName", teacherNickName, "realName", realName,
                "globalId", globalId, "cardNo", cardNo, "cardFront", cardFront, "createBankInfo", cardContrary,
                "filePath", filePath, "requestType", requestType, "agencyId", agencyId, "level", level,
                "type", type, "roomName", roomName, "phone", phone);
    }

    public static void addBankInfo(String realName, String globalId, String cardNo, String bankNo, String createBank,
                                   String createBankInfo, String phone, CallBack callBack) {
        // The seven values go into a pooled Bundle, and any null one is left out rather than sent
        // empty.
        DataRequest.send(EventType.REQUEST_TYPE_ADD_BANK_INFO, callBack, "realName", realName, "globalId", globalId, "cardNo", cardNo,
                "bankNo", bankNo, "createBank", createBank, "createBankInfo", createBankInfo, "phone", phone);
    }

    /** 教师申请（同时开设班级）；成功时返回应答文本，失败时返回 null */
    public static String addJobRequest2(String globalId, String realName, String cardNo, String cardFront,
                                        String cardContrary, String requestType, String roomName, String teacherPwd,
                                        String teacherNickName, String phone, Context context) {
        // Unlike addJobRequest, the back of the card goes under the cardContrary key here, and
        // teacherPwd is sent along with it.
        JSONObject json = DataRequest.postSuccess(context, R.string.aas_ip, "/service/job/addJobRequest",
                "globalId", globalId, "realName", realName, "cardNo", cardNo, "cardFront", cardFront,
                "cardContrary", cardContrary, "requestType", requestType, "roomName", roomName,
                "teacherPwd", teacherPwd, "teacherNickName", teacherNickName, "phone", phone);
        // Returns the re-serialised JSON of a successful reply, so callers must parse it again.
        return json == null ? null : json.toString();
    }
}
