package com.easemob.alading.view;

/**
 * 语音消息播放状态：播放中途暂停时为暂停状态（语音由 VoiceControlUnit 播放）
 */
public class MediaManager {
    private static boolean isPause;

    /**
     * True while a voice message is paused part way through.
     */
    public static boolean isPause() {
        return isPause;
    }
}
