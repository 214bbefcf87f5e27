/*
 * Turns any Throwable from a network call into one user-facing message that always starts with the
 * same text and ends in a numeric code. An HttpException contributes its HTTP status, a Gson,
 * org.json or android.net parse failure gives 5006, a ConnectException gives 5005, and anything
 * else, including a null argument, gives 5007.
 */
package com.easemob.alading.rx.network2;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import java.net.ConnectException;

import org.json.JSONException;

import retrofit2.adapter.rxjava2.HttpException;

public class ApiException {

    /*请求失败
     *网络超时
     *数据解析失败
     *
     * */
    private static final int CONNECTEXCEPTION = 5005;
    private static final int PARSEEXCEPTION = 5006;
    private static final int OTHEREXCEPTION = 5007;
    //找不到
    private static final int NOT_FOUND = 404;
    //请求超时
    private static final int REQUEST_TIMEOUT = 408;
    //内部错误
    private static final int INTERNAL_SERVER_ERROR = 500;
    //网关错误
    private static final int BAD_GATEWAY = 502;
    //服务不可用
    private static final int SERVICE_UNAVAILABLE = 503;
    //网关超时
    private static final int GATEWAY_TIMEOUT = 504;
    private static final int FORBIDDEN = 403;
    private static final int UNAUTHORIZED = 401;

    /**
     * For example, a 404 response yields the shared prefix followed by 404, and a malformed JSON
     * body yields the prefix followed by 5006.
     */
    public static String whatException(Throwable e) {
        String s = "";
        if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            switch (exception.code()) {
                case UNAUTHORIZED:
                case REQUEST_TIMEOUT:
                case INTERNAL_SERVER_ERROR:
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                case GATEWAY_TIMEOUT:
                case NOT_FOUND:
                case FORBIDDEN:
                default:
                    // Every HTTP status, listed above or not, reports its own code.
                    s = "网络不给力,error code=" + exception.code();
                    break;
            }
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            s = "网络不给力,error code=" + PARSEEXCEPTION;
        } else if (e instanceof ConnectException) {
            // Only ConnectException and its subclasses match here; a SocketTimeoutException or
            // UnknownHostException is not one, so either falls through to the 5007 branch.
            s = "网络不给力,error code=" + CONNECTEXCEPTION;
        } else {
            s = "网络不给力,error code=" + OTHEREXCEPTION;
        }
        return s;
    }
}
