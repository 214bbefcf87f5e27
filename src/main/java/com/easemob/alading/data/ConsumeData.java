/*
 * Wraps billing requests. Recharge records and the monthly total go out asynchronously, while
 * consume details and gift giving block the calling thread and return parsed JSON from mbs_ip.
 * Arguments that are null are left out of the request.
 */
package com.easemob.alading.data;

import android.content.Context;

import com.easemob.alading.R;
import com.easemob.alading.rx.EventType;
import com.easemob.alading.rx.http.CallBack;

import org.json.JSONObject;

/**
 * 账单与消费接口。
 */
public class ConsumeData {

    /** 充值记录（分页），date 形如 2017-3 */
    public static void findRechargeByUserId(String globalId, String status, String page, String rows, String date,
                                            CallBack callBack) {
        // DataRequest.send drops pairs whose value is null, so a null date means the request
        // carries no date key at all.
        DataRequest.send(EventType.REQUEST_TYPE_GET_RECHARGE_BY_USERID, callBack, "globalId", globalId, "status", status, "page", page, "rows", rows, "date", date);
    }

    /** 当月总收入 */
    public static void findConsumeTotalByGlobalId(String globalId, String date, CallBack callBack) {
        DataRequest.send(EventType.REQUEST_TYPE_MONEY_TOTAL, callBack, "globalId", globalId, "date", date);
    }

    /**
     * 消费明细（分页）：给出 globalId 查其支出，给出 receiveGlobalId 查其收入。
     */
    public static JSONObject findConsumeByGlobalId(String globalId, String receiveGlobalId, String page, String rows,
                                                   String date, Context context) {
        // Either id may be null to leave it out. The reply is returned without checking code, and
        // null comes back only on a network or parse failure.
        return DataRequest.postObject(context, R.string.mbs_ip, "/service/consume/findConsumeByGlobalId",
                "globalId", globalId, "receiveGlobalId", receiveGlobalId, "page", page, "rows", rows, "date", date);
    }

    /** 赠送礼物，应答 body 为赠送后的余额；失败时返回 null */
    public static JSONObject addConsume(String receiveGlobalId, String globalId, String ticketId, String giftId,
                                        String count, String price, Context context) {
        // The whole reply is returned, not just its body; for example, {"code":0,"body":{...}} is
        // returned, while {"code":1} gives null.
        return DataRequest.postSuccess(context, R.string.mbs_ip, "/service/consume/addConsume",
                "receiveGlobalId", receiveGlobalId, "globalId", globalId, "ticketId", ticketId, "giftId", giftId,
                "count", count, "price", price);
    }
}
