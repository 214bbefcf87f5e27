/*
 * Controls audio recording and playback in native code through one lazily created shared instance.
 * The public native_ wrappers call private native methods. The static play_progress hook passes
 * playback progress to RoomMainActivity.mcu.
 */
package com.easemob.alading.jni.imp;

import com.easemob.alading.activity.RoomMainActivity;

/**
 * 录制时，JNI控制单元
 *
 */
public class VoiceControlUnit {
    private static VoiceControlUnit instance;
    private static String TAG = "VoiceControlUnit";

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static VoiceControlUnit getSignleCase() {
        if (null == instance) {
            instance = new VoiceControlUnit();
        }
        return instance;
    }

    /**
     * 暂停播放音频数据文件
     */
    public void native_pause(int time) {
        // The int that native pause returns is discarded, and seek and stop below do the same.
        pause(time);
    }

    /**
     * 播放seek
     *
     * @param time
     */
    public void native_seek(int time) {
        seek(time);
    }

    /**
     * 播放停止
     */

    public void native_stop() {
        stop();
    }

    /**
     * 音频录制--获取音频数据的时间长度
     *
     * @return
     */
    public int native_get_time_length() {
        // The only wrapper that passes its native int result back to the caller.
        return get_time_length();
    }

    /**
     * 音频录制保存
     *
     * @param name
     */
    public void native_sms_voice_record(String name) {
        sms_voice_record(name);
    }

    /**
     * 音频录制--删除本地文件
     */
    public void native_sms_voice_record_delete() {
        // Takes no name, so native code decides which recorded file it deletes.
        sms_voice_record_delete();
    }

    /**
     * 音频播放文件
     *
     * @param name
     */
    public void native_sms_voice_play(String name) {
        sms_voice_play(name);
    }

    // 音频播放
    private native int pause(int time);

    private native int seek(int time);

    private native int stop();

    //音频录制
    private native int get_time_length();

    private native void sms_voice_record(String name);

    private native void sms_voice_record_delete();

    private native void sms_voice_play(String name);

    /**
     * Passes both values unchanged to mcu.sendNewViocePlayProgress; if mcu is null the update is
     * dropped.
     */
    public static void play_progress(int arg1, int arg2) {
        if (RoomMainActivity.mcu != null) {
            RoomMainActivity.mcu.sendNewViocePlayProgress(arg1, arg2);
        }
    }
}
