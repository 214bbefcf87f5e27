/*
 * Pairs a title and a text set in the constructor; getRaw returns a new, empty JSONObject on each
 * call.
 */
package com.easemob.alading.model.data;

import org.json.JSONObject;

public class MyNotificationData {
    public String title;
    public String text;

    public MyNotificationData(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public JSONObject getRaw() {
        return new JSONObject();
    }

}
