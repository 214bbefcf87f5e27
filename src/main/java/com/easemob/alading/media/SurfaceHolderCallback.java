/*
 * Keeps one shared instance that getSurfaceHolderCallback rebinds to a view, role, frame holder
 * and MCU on each call. startcamera (only once the static isOpenCamera gate is set) or initCamera
 * opens the camera and starts a single sender thread. onPreviewFrame feeds frames into a two-slot
 * queue that the sender drains, and runFlag gates both queuing and sending. stop only pauses the
 * preview, stopClass ends the sender and releases the camera, and resetShc does that and drops the
 * instance.
 */
package com.easemob.alading.media;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.easemob.alading.jni.imp.MediaControlUnit;
import com.easemob.alading.jni.model.PduType;
import com.easemob.alading.jni.model.UiVideoData;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 本地摄像头预览：画面显示在 SurfaceView 上，每帧(NV21)转成旋转后的 I420，
 * 由发送线程以 PduType.LIBPDU_SEND_VIDEO 交给 MediaControlUnit。
 * 整个房间共用一个实例(getSurfaceHolderCallback / resetShc)。没有摄像头或打开失败时 getCamera() 为 null。
 */
public class SurfaceHolderCallback implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = "SurfaceHolderCallback";
	private static SurfaceHolderCallback shc;
	/** 房间准备好(initUI)后才允许打开摄像头 */
	public static boolean isOpenCamera = false;

	/** 是否把画面发给 MCU */
	public boolean runFlag = true;
	/** 老师主摄像头 */
	public boolean teacherFlag;
	/** 1 前置摄像头，0 后置 */
	public int num = 1;

	private SurfaceView surfaceView;
	private UiVideoData videoData;
	private MediaControlUnit mcu;
	private Camera camera;
	private int width;
	private int height;
	private int angle;
	/**
	 * Holds at most two frames; when it is full the oldest is dropped, so the sender handles
	 * recent frames and the camera callback never blocks.
	 */
	private final ArrayBlockingQueue<byte[]> frames = new ArrayBlockingQueue<byte[]>(2);
	private Thread sendThread;

	public static SurfaceHolderCallback getSurfaceHolderCallback(SurfaceView view, boolean isTeacher,
			UiVideoData data, MediaControlUnit mcu) {
		if (shc == null) {
			shc = new SurfaceHolderCallback();
		}
		// These fields are overwritten on every call, even when the shared instance already
		// existed.
		shc.teacherFlag = isTeacher;
		shc.videoData = data;
		shc.mcu = mcu;
		shc.setSurfaceView(view);
		return shc;
	}

	/** 释放共用实例的摄像头，下次重新创建 */
	public static void resetShc() {
		if (shc != null) {
			shc.stopClass();
			// Detaching the view removes this callback from its holder, so the discarded instance
			// no longer reacts to surface events.
			shc.setSurfaceView(null);
		}
		shc = null;
	}

	public void setSurfaceView(SurfaceView view) {
		// Returning for the same view keeps the callback from being registered on its holder
		// twice.
		if (surfaceView == view) {
			return;
		}
		if (surfaceView != null) {
			surfaceView.getHolder().removeCallback(this);
		}
		surfaceView = view;
		if (view != null) {
			view.getHolder().addCallback(this);
			// The preview starts here only when the surface already exists; otherwise
			// surfaceCreated starts it later.
			if (camera != null && view.getHolder().getSurface() != null && view.getHolder().getSurface().isValid()) {
				startPreview(view.getHolder());
			}
		}
	}

	public Camera getCamera() {
		return camera;
	}

	/** 开始预览和上传；摄像头未打开时先打开 */
	public void startcamera() {
		// Without the room gate nothing happens, and runFlag keeps its previous value.
		if (!isOpenCamera) {
			return;
		}
		runFlag = true;
		if (camera == null) {
			initCamera();
		} else if (surfaceView != null) {
			startPreview(surfaceView.getHolder());
		}
		startThread();
	}

	/** 按 num 打开前置或后置摄像头并开始预览 */
	public void initCamera() {
		stopCamera();
		int facing = num == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		int count = Camera.getNumberOfCameras();
		int id = -1;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				id = i;
				break;
			}
		}
		// With no camera facing the wanted way, camera 0 is used and info is refilled so that the
		// angle matches it.
		if (id < 0 && count > 0) {
			id = 0;
			Camera.getCameraInfo(0, info);
		}
		if (id < 0) {
			Log.e(TAG, "没有摄像头");
			return;
		}
		try {
			camera = Camera.open(id);
		} catch (RuntimeException e) {
			Log.e(TAG, "摄像头打开失败" + e.getMessage());
			camera = null;
			return;
		}
		// The angle and preview size are fixed for each open, and the sender thread reads them to
		// check and rotate frames.
		angle = info.orientation;
		Camera.Size size = camera.getParameters().getPreviewSize();
		width = size.width;
		height = size.height;
		camera.setPreviewCallback(this);
		if (surfaceView != null) {
			startPreview(surfaceView.getHolder());
		}
		startThread();
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Log.e(TAG, "预览失败" + e.getMessage());
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (runFlag && data != null) {
			if (!frames.offer(data)) {
				frames.poll();
				frames.offer(data);
			}
		}
	}

	private synchronized void startThread() {
		if (sendThread != null) {
			return;
		}
		sendThread = new Thread(TAG) {
			@Override
			public void run() {
				byte[] rotated = null;
				// Runs until StopThread clears sendThread, since the loop compares that field with
				// this thread.
				while (sendThread == this) {
					try {
						// The 500 ms timeout lets the loop recheck its exit condition while no
						// frames arrive.
						byte[] nv21 = frames.poll(500, TimeUnit.MILLISECONDS);
						// Skips incomplete frames, e.g. a 640x480 NV21 frame needs 640*480*3/2 =
						// 460800 bytes.
						if (nv21 == null || !runFlag || mcu == null || videoData == null
								|| nv21.length < width * height * 3 / 2) {
							continue;
						}
						if (rotated == null || rotated.length != nv21.length) {
							rotated = new byte[nv21.length];
						}
						// At 90 or 270 degrees the sides swap, e.g. a 640x480 preview is sent as
						// 480 wide and 640 high.
						boolean turned = angle == 90 || angle == 270;
						videoData._data = MediaControlUnit.nv212i420rotate(nv21, rotated, width, height, angle);
						videoData._width = turned ? height : width;
						videoData._height = turned ? width : height;
						mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_SEND_VIDEO, videoData);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		};
		sendThread.start();
	}

	/** 停止发送线程 */
	public synchronized void StopThread() {
		if (sendThread != null) {
			Thread t = sendThread;
			// Clearing the field before interrupting ends the loop even when the interrupt arrives
			// outside poll.
			sendThread = null;
			t.interrupt();
		}
		frames.clear();
	}

	/** 暂停预览和上传，摄像头仍保留 */
	public void stop() {
		runFlag = false;
		if (camera != null) {
			camera.stopPreview();
		}
	}

	/** 释放摄像头 */
	public void stopCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** 下课：停止上传并释放摄像头 */
	public void stopClass() {
		runFlag = false;
		StopThread();
		stopCamera();
	}

	public void hideSurfaceView() {
		if (surfaceView != null) {
			surfaceView.setVisibility(View.GONE);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The surface is gone, so the preview stops, but the camera stays open for surfaceCreated
		// to resume it.
		if (camera != null) {
			camera.stopPreview();
		}
	}
}
