/*
 * Order and payment requests. Listing orders and deleting one go out asynchronously, while
 * creating orders, lookups, Alipay order signing and batch deletion block the caller and talk to
 * mbs_ip. The two lookups return raw reply text for the caller to parse, and both order-creation
 * calls return parsed objects without a code check.
 */
package com.easemob.alading.data;

import android.content.Context;

import com.easemob.alading.R;
import com.easemob.alading.rx.EventType;
import com.easemob.alading.rx.http.CallBack;

import org.json.JSONObject;

/**
 * 订单与支付接口。payWay：1 余额，2 代理余额，wechatApp 微信，alipay 支付宝。
 */
public class OrderData {

    /** 按状态（0 未完成，1 已完成）分页查订单 */
    public static void findOrderByStatus(String globalId, String status, String page, String rows, CallBack callBack) {
        // status is sent as a string, and keys whose value is null are dropped.
        DataRequest.send(EventType.REQUEST_TYPE_GET_ORDER_LIST, callBack, "globalId", globalId, "status", status, "page", page, "rows", rows);
    }

    public static void delOrderInfo(String id, CallBack callBack) {
        DataRequest.send(EventType.REQUEST_TYPE_DELETE_ORDER, callBack, "id", id);
    }

    /** 购买或续费（orderId 为续费的原订单）课堂 */
    public static JSONObject addOrderInfo(String globalId, String roomId, String payWay, String count,
                                          String orderId, String source, Context context) {
        // Passes experience as null, which DataRequest drops, so the request carries no experience
        // key at all.
        return addOrderInfo(globalId, roomId, payWay, count, orderId, source, null, context);
    }

    /** experience 为 "1" 时是体验课 */
    public static JSONObject addOrderInfo(String globalId, String roomId, String payWay, String count,
                                          String orderId, String source, String experience, Context context) {
        // A null orderId for a new purchase is left out. The parsed reply is returned even when
        // its code is non-zero, so callers must check code themselves.
        return DataRequest.postObject(context, R.string.mbs_ip, "/service/order/addOrderInfo", "globalId", globalId,
                "roomId", roomId, "payWay", payWay, "count", count, "orderId", orderId, "source", source,
                "experience", experience);
    }

    /** 购买课件 */
    public static JSONObject addCourwareOrderInfo(String globalId, String coursewareId, String payWay, String source,
                                                  Context context) {
        return DataRequest.postObject(context, R.string.mbs_ip, "/service/coursewareOrder/addOrderInfo",
                "globalId", globalId, "coursewareId", coursewareId, "payWay", payWay, "source", source);
    }

    /** 订单详情（JSON 文本 {body:{status,...}}）；失败时返回 null */
    public static String findbyId(Context context, String id) {
        // Returns the text of any reply HTTPUtil.httpost delivers, without looking at code.
        return DataRequest.post(context, R.string.mbs_ip, "/service/order/findById", "id", id);
    }

    /** 充值单详情（JSON 文本 {body:{status,money}}）；失败时返回 null */
    public static String getRechargeInfo(Context context, String id) {
        return DataRequest.post(context, R.string.mbs_ip, "/service/recharge/findById", "id", id);
    }

    /** 由服务器生成并签名的支付宝订单串；失败时返回 null */
    public static String getAlipayOrder(String totalAmount, String subject, String outTradeNo, Context context) {
        JSONObject json = DataRequest.postSuccess(context, R.string.mbs_ip, "/service/alipay/getOrderInfo",
                "totalAmount", totalAmount, "subject", subject, "outTradeNo", outTradeNo);
        // body is read with optString, so an object body would come back as its JSON text; a
        // missing or null body gives null.
        return json == null || json.isNull("body") ? null : json.optString("body");
    }

    /** 批量删除订单，ids 以逗号分隔；失败时返回 null */
    public static JSONObject delOrderInfos(String ids, Context context) {
        // The whole comma-separated string is sent as a single ids value.
        return DataRequest.postSuccess(context, R.string.mbs_ip, "/service/order/delOrderInfos", "ids", ids);
    }
}
