/*
 * Polls the user's joined rooms for new forum topics and photos, and tells targets when either
 * changes. setInfo stores the global id and looks up the joined rooms; each roomId becomes a key
 * in list, and any lookup failure retries after 2 minutes. Once rooms exist, message 6 requests
 * topic and photo data for every room and repeats every 2 minutes. Each reply posts its latest
 * body back through the handler, which compares it with the value stored for that room. The first
 * value is only stored, and a later different value sends CLASS_SPACE_HAS_UPDATA.
 */
package com.easemob.alading.controller;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.model.data.AppInsideMessage;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.view.ToastCommom;
import com.google.gson.JsonElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainController extends SimpleNotifier {

    public String globalId = "";
    /**
     * Keyed by the numeric roomId. Entries are only ever added, so a room seen once stays in the
     * polling set.
     */
    public SparseArray<ClassSpaceData> list = new SparseArray<>();

    public void onDestroy() {
        // Stops the pending room lookups and the polling; the room list itself is kept.
        h.removeCallbacksAndMessages(null);
        globalId = "";
    }

    public void setInfo(String id) {
        globalId = id;
        getMyJoinRoom();
    }

    private void getMyJoinRoom() {
        try {
            // findMyJoinRoom returns the JSONObject directly, so this lookup runs on the calling
            // thread.
            JSONObject json = RoomData.findMyJoinRoom(globalId, PublicApplication.getApplicationInstens(), "10", "1");
            if (json != null) {
                // A code that is present and not "0" means failure and schedules a retry; a
                // missing or null code goes on to read rows.
                if (!json.isNull("code") && !json.get("code").toString().equals("0")) {
                    h.sendEmptyMessageDelayed(5, 2 * 60 * 1000);
                } else {

                    // rows must be a JSON array; if it is missing, get throws and the catch below
                    // schedules the retry.
                    JSONArray array = (JSONArray) json.get("rows");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject room = (JSONObject) array.get(i);
                        if (room.has("roomId"))
                            list.put(room.getInt("roomId"), new ClassSpaceData());
                    }
                    // Polling starts only when at least one room is known; if no room is found,
                    // nothing is scheduled.
                    if (list.size() > 0)
                        h.sendEmptyMessage(6);
                }
            } else {
                h.sendEmptyMessageDelayed(5, 2 * 60 * 1000);
            }
        } catch (Exception e) {
            h.sendEmptyMessageDelayed(5, 2 * 60 * 1000);
        }

    }

    private void getTopicData(final String roomId) {
        RoomData.ForumByRoomId(globalId, "1", "10", roomId, new CallBack<JsonElement>() {

            @Override
            public void onCallBack(JsonElement data) {
                if (data != null)
                    try {
                        JSONObject json = new JSONObject(data.toString());
                        // A reply without sendFlag is shown as a toast of its msg and is not
                        // compared.
                        if (!json.has("sendFlag")) {
                            ToastCommom.createToastConfig().ToastShow(PublicApplication.getInstance(), json.getString("msg"));
                            return;
                        }
                        String result = "";
                        if (json.has("body"))
                            result = json.getString("body");
                        // arg1 carries the room id so that the handler finds the matching entry;
                        // the body is an empty string when missing.
                        h.sendMessage(Message.obtain(null, 1, Integer.parseInt(roomId), 0, result));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }

            @Override
            public void onError(String e) {

            }
        });
    }

    private void getPhotoData(final String roomId) {
        RoomData.PhotoByRoomId(globalId, "1", "20", roomId, new CallBack<JsonElement>() {

            @Override
            public void onCallBack(JsonElement data) {
                if (data != null)
                    try {
                        JSONObject json = new JSONObject(data.toString());
                        String result = "";
                        if (json.has("body"))
                            result = json.getString("body");
                        h.sendMessage(Message.obtain(null, 2, Integer.parseInt(roomId), 0, result));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }

            @Override
            public void onError(String e) {

            }
        });
    }

    public Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // For example, a first reply of "42" is stored silently. A later "43"
                        // notifies targets and stores "43", and a further "43" does nothing.
                        String lastId = (String) msg.obj;
                        // An unknown room id gives null here; the resulting exception is swallowed
                        // by the empty catch.
                        String last = list.get(msg.arg1).mTopicLast;
                        if (TextUtils.isEmpty(last)) {
                            list.get(msg.arg1).mTopicLast = lastId;
                        } else if (!last.equals(lastId)) {
                            notifyAllTargets(Message.obtain(null, AppInsideMessage.CLASS_SPACE_HAS_UPDATA));
                            list.get(msg.arg1).mTopicLast = lastId;
                        }
                    } catch (Exception e) {
                    }

                    break;
                case 2:
                    try {
                        String lastId = (String) msg.obj;
                        String last = list.get(msg.arg1).mPhotoLast;
                        if (TextUtils.isEmpty(last)) {
                            list.get(msg.arg1).mPhotoLast = lastId;
                        } else if (!last.equals(lastId)) {
                            notifyAllTargets(Message.obtain(null, AppInsideMessage.CLASS_SPACE_HAS_UPDATA));
                            list.get(msg.arg1).mPhotoLast = lastId;
                        }
                    } catch (Exception e) {
                    }
                    break;

                case 5:
                    getMyJoinRoom();
                    break;
                case 6:
                    // Builds the room ids from the keys, not from the indexes.
                    for (int i = 0; i < list.size(); i++) {
                        int key = list.keyAt(i);
                        getTopicData("" + key);
                        getPhotoData("" + key);
                    }
                    // Repeats every 120 000 ms, that is 2 minutes, until onDestroy removes the
                    // pending message.
                    h.sendEmptyMessageDelayed(6, 120000);
                    break;
                default:
                    break;
            }
        }

    };

    public class ClassSpaceData {
        String mTopicLast;

        String mPhotoLast;
    }
}
