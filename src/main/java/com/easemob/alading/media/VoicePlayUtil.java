/*
 * The play thread owns one streaming AudioTrack: it polls m_in_q, writes each buffer to the track,
 * and releases the track once release() clears running and interrupts it. This class never starts
 * the thread itself.
 */
package com.easemob.alading.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 播放一个用户的音频流：MediaControlUnit 把收到的 PCM 数据（16 kHz、单声道、16 位）放进 m_in_q，
 * play 线程取出后写进 AudioTrack。
 */
public class VoicePlayUtil {
    private static final String TAG = "VoicePlayUtil";
    private static final int SAMPLE_RATE = 16000;

    /** PCM buffers waiting to be played; the producer keeps at most two in it. */
    public ArrayBlockingQueue<byte[]> m_in_q = new ArrayBlockingQueue<byte[]>(4);

    /**
     * volatile so that the play thread sees release() setting it to false.
     */
    private volatile boolean running = true;

    public Thread play = new Thread(new Runnable() {
        @Override
        public void run() {
            int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(minSize, SAMPLE_RATE / 5), AudioTrack.MODE_STREAM);
            try {
                track.play();
                while (running) {
                    // The 200 ms timeout lets the loop notice running turning false even while the
                    // queue is empty.
                    byte[] data = m_in_q.poll(200, TimeUnit.MILLISECONDS);
                    if (data != null) {
                        track.write(data, 0, data.length);
                    }
                }
            } catch (InterruptedException e) {
                Log.d(TAG, "play stopped");
            } catch (IllegalStateException e) {
                Log.e(TAG, "audio track", e);
            } finally {
                // stop is called only on an initialized track, while release runs on every exit
                // path.
                if (track.getState() == AudioTrack.STATE_INITIALIZED) {
                    track.stop();
                }
                track.release();
            }
        }
    }, "VoicePlayUtil");

    /**
     * Stops the play thread; it releases the AudioTrack and drops the queued data.
     */
    public void release() {
        running = false;
        play.interrupt();
        m_in_q.clear();
    }
}
