/*
 * Loads the gift list synchronously from mbs_ip with no parameters; returns null on failure or
 * when the reply isn't a JSON array.
 */
package com.easemob.alading.data;

import android.content.Context;

import com.easemob.alading.R;

import org.json.JSONArray;

/**
 * 礼物接口。
 */
public class GiftData {

    /** 全部礼物 [{id, name, money, imgPath}] */
    public static JSONArray findAll(Context context) {
        return DataRequest.postArray(context, R.string.mbs_ip, "/service/gift/findAll");
    }
}
