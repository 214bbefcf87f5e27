package com.easemob.alading.rx.network2;

import com.google.gson.JsonObject;

import org.json.JSONObject;

/**
 * Returns true when the result counts as a success.
 */
public interface HttpResultFailed {
    /**
     *
     * @param httpResult
     * @return true if success otherwise failed
     */
    boolean checkResult(HttpResult httpResult);

    boolean checkResult2(JsonObject httpResult);

    boolean checkResult3(JSONObject httpResult);
}
