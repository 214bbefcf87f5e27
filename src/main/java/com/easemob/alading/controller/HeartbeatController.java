/*
 * Keeps two periodic heartbeats, one for the user and one for the room, both sent through
 * RoomData.sendHeatBeat with type "2" for the user and "1" for the room. A handler drives each
 * loop: startHeartBeat posts an immediate message, and each reply schedules the next send after 30
 * s on success or 12 s on failure. Every 11 consecutive failures the user sees a toast, and for
 * the user beat the targets also get message 10. setParameter must be called before starting.
 * onDestroy stops both loops and blocks rescheduling until the next start.
 */
package com.easemob.alading.controller;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.util.ToastUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class HeartbeatController extends SimpleNotifier {
    /**
     * Waits 12 000 ms before retrying after a failed beat.
     */
    private final long FAILED_TRY_AGAIN_TIME = 12 * 1000;
    /**
     * Waits 30 000 ms before the next beat after a successful one.
     */
    private final long SUCCEE_TRY_AGAIN_TIME = 30 * 1000;
    private int failedCountForUser = 0;
    private boolean flagForUser = true;
    private int failedCountForRoom = 0;
    /**
     * The single shared instance, created lazily by getInstence.
     */
    private static HeartbeatController heart;
    private boolean flagForRoom = true;
    /**
     * While true, reply callbacks stop rescheduling; startHeartBeat clears it.
     */
    private boolean isDestroy = false;
    String TAG = HeartbeatController.class.getSimpleName();
    private String globalId;
    private String roomId;

    public HeartbeatController() {

    }

    public static HeartbeatController getInstence() {
        if (heart == null) {
            heart = new HeartbeatController();
        }
        return heart;
    }

    public void onDestroy() {
        failedCountForUser = 0;
        failedCountForRoom = 0;
        isDestroy = true;
        // Drops all pending beats of both kinds; replies still in flight then return early because
        // isDestroy is set.
        handler.removeCallbacksAndMessages(null);
    }

    public void setParameter(String globalId, String roomId) {
        this.globalId = globalId;
        this.roomId = roomId;
    }

    public void startHeartBeat(boolean forUser) {
        // Clears the stop flag first so that replies from this run can reschedule.
        isDestroy = false;
        if (forUser) {
            if (handler != null)
                handler.sendEmptyMessage(1);
        } else {
            if (handler != null)
                handler.sendEmptyMessage(3);
        }
    }

    // 0/1: user heartbeat, 2/3: room heartbeat
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (handler != null) {

                // Odd codes 1 and 3 come from a start or a success, and even codes 0 and 2 from a
                // retry after failure; both kinds send the same request.
                switch (msg.what) {
                    case 0:
                    case 1:
                        requsetUserHeartbeat(globalId, roomId, "2");
                        Log.e(TAG, "send 心跳 code=" + msg.what);
                        break;
                    case 2:
                    case 3:
                        requsetRoomHeartbeat(globalId, roomId, "1");
                        Log.e(TAG, "send 心跳 code=" + msg.what);
                        break;

                }
            }
        }
    };

    void requsetUserHeartbeat(String globalId, String roomId, String type) {
        RoomData.sendHeatBeat(globalId, roomId, type, new CallBack<JsonElement>() {

            @Override
            public void onCallBack(JsonElement data) {

                // A null reply counts as a failure. A reply that is not a JSON object triggers
                // neither outcome, so no further user beat is posted.
                if (data == null) {
                    resetUserHeart(true, "JsonElement null");
                    return;
                }
                if (data.isJsonObject()) {
                    JsonObject asJsonObject = (JsonObject) data;
                    if (asJsonObject.has("code")) {
                        // Only a code of "-1" marks failure; any other code, for example "0",
                        // counts as success.
                        if ("-1".equals(asJsonObject.get("code").getAsString())) {
                            resetUserHeart(true, "code=-1");
                        } else {
                            resetUserHeart(false, "");

                        }
                    } else {
                        resetUserHeart(true, "not code");
                    }

                }

            }

            @Override
            public void onError(String e) {
                resetUserHeart(true, "http error=" + e + "");
            }
        });

    }

    void resetUserHeart(boolean failed, String errorCode) {
        if (isDestroy) {
            return;
        }
        if (!failed) {
            failedCountForUser = 0;
            if (handler != null)
                handler.sendEmptyMessageDelayed(1, SUCCEE_TRY_AGAIN_TIME);
        } else {
            failedCountForUser++;
            // For example, failures 1 to 10 only retry. The 11th shows the toast, resets the count
            // to 0 and sends message 10 to every target, then still retries in 12 s.
            if (failedCountForUser > 10) {
                ToastUtils.getToastUtils().showToast(PublicApplication.getApplicationInstens(), "心跳丢失，请退出房间 errorCode=" + errorCode);
                failedCountForUser = 0;
                notifyAllTargets(Message.obtain(null, 10));
            }
            if (handler != null)
                handler.sendEmptyMessageDelayed(0, FAILED_TRY_AGAIN_TIME);
        }

    }

    void requsetRoomHeartbeat(String globalId, String roomId, String type) {
        RoomData.sendHeatBeat(globalId, roomId, type, new CallBack<JsonElement>() {

            @Override
            public void onCallBack(JsonElement data) {

                if (data == null) {
                    resetRoomHeart(true);
                    return;
                }
                if (data.isJsonObject()) {
                    JsonObject asJsonObject = (JsonObject) data;
                    if (asJsonObject.has("code")) {
                        if ("-1".equals(asJsonObject.get("code").getAsString())) {

                            resetRoomHeart(true);
                        } else {
                            resetRoomHeart(false);

                        }
                    } else {
                        resetRoomHeart(true);
                    }

                }

            }

            @Override
            public void onError(String e) {
                resetRoomHeart(true);
            }
        });

    }

    void resetRoomHeart(boolean failed) {
        if (isDestroy) {
            return;
        }
        if (!failed) {
            failedCountForRoom = 0;
            if (handler != null)
                handler.sendEmptyMessageDelayed(3, SUCCEE_TRY_AGAIN_TIME);
        } else {
            failedCountForRoom++;
            // Uses the same threshold as the user beat but only shows a toast; the targets get no
            // message.
            if (failedCountForRoom > 10) {
                ToastUtils.getToastUtils().showToast(PublicApplication.getApplicationInstens(), "心跳丢失，请退出房间error");
                failedCountForRoom = 0;
            }
            if (handler != null)
                handler.sendEmptyMessageDelayed(2, FAILED_TRY_AGAIN_TIME);
        }

    }

    /**
     * Cancels only the pending room beats and leaves the user beat running. A reply already in
     * flight can still schedule a new room beat.
     */
    public void removeMsgForRoom() {
        if (handler != null) {
            handler.removeMessages(2);
            handler.removeMessages(3);
        }
    }
}
