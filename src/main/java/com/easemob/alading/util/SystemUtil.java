/*
 * Links a volume seek bar and a brightness seek bar, each with a label, to the music stream volume
 * and the current window's brightness. The caller builds it with views and a context, then calls
 * init, which gets the AudioManager, attaches listeners, and seeds both bars from current values.
 * The volume bar counts raw stream steps, while the brightness listener treats progress as a
 * percent and changes only this window, not the system setting. The context must be an Activity,
 * because the brightness listener casts it.
 */
package com.easemob.alading.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 功能:调节系统音量和屏幕亮度管理类
 */
public class SystemUtil {

	private SeekBar voice_seekbar;
	private SeekBar light_seekbar;
	private TextView voice_tv;
	private TextView light_tv;
	/**
	 * maxVolume is set in initVolume and used as the divisor for every volume percent shown.
	 */
	private int maxVolume, currentVolume;

	Context context;

	private AudioManager mAudioManager;

	public SystemUtil(SeekBar voice_seekbar,SeekBar light_seekbar,TextView voice_tv,TextView light_tv,
			Context context) {
		super();
		this.voice_seekbar =voice_seekbar;
		this.light_seekbar = light_seekbar;
		this.voice_tv = voice_tv;
		this.light_tv = light_tv;
		this.context = context;
	}

	public void init() {
		mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Listeners are attached before seeding, so the setProgress calls in initVolume and
		// initLight fire them whenever the value changes from 0, writing the volume back and
		// setting a window brightness override.
		initViews();
		initVolume();
		initLight();



	}


	/**
	 * 初始化屏幕亮度
	 *
	 */

	private void initLight(){

		float value=0;
		try {
			//Settings.System.SCREEN_BRIGHTNESS,系统中屏幕亮度(0~255),转换为百分比
			value = Settings.System.getInt(context.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS)*100/255;
		} catch (Exception e) {
			// If the setting cannot be read, value stays 0 and the bar and label show 0%.
			e.printStackTrace();

		}

		light_seekbar.setProgress((int) value);
		light_tv.setText("当前亮度："+(int)value+"%");


		}

	 /**
     * 初始化各个控件
     *
     */
    private void initViews() {
        //添加拖动条拖动监听器
        voice_seekbar .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //当拖动条拖动时，调节系统音量
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        progress, 0);
                //显示设置后的当前音量百分比
                voice_tv.setText("当前音量百分比：" + (progress * 100 / maxVolume) + " %");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        light_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //当拖动条拖动时，调节屏幕亮度
                //获取当前屏幕信息，可对屏幕进行一系列设置
                WindowManager.LayoutParams layoutParma = ((Activity) context).getWindow().getAttributes();
                //设置屏幕亮度，0-1f
                layoutParma.screenBrightness =Float.valueOf(progress) * 0.01f;
                //提交参数设置
                ((Activity) context).getWindow().setAttributes(layoutParma);
				light_tv.setText("当前亮度："+progress+"%");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

	/**
	 * 初始化音量百分比
	 *
	 */
	private void initVolume() {
		maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The max must be set before the progress; otherwise the bar's old max could clamp
		// currentVolume.
		voice_seekbar .setMax(maxVolume);
		currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		voice_seekbar.setProgress(currentVolume);
        //显示设置后的当前音量百分比
		voice_tv.setText("当前音量百分比：" + (currentVolume * 100 / maxVolume) + " %");
	}
}
