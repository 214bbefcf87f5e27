/*
 * Keeps each video's MediaData under a string key, a join order and a key-to-window map that
 * layout rebuilds after every add, remove, reorder or role change. A frame thread, started by put
 * or CheckKinsfolk, polls each MediaData queue once per round and hands frames to draw. draw
 * stores the last frame per key and pushes it to the key's window in the view. order and places
 * are guarded by the object's lock; the frame thread reads videoMap and lastFrames, both
 * concurrent maps, without it.
 */
package com.easemob.alading.glsurface;

import android.os.Message;
import android.util.Log;

import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.jni.imp.MediaControlUnit;
import com.easemob.alading.jni.model.MediaType;
import com.easemob.alading.model.data.MediaData;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理房间里每路远程视频放在 SCGLSurfaceView 的哪个窗口，并把收到的帧送进窗口。
 * 主窗口：课件视频 > 屏幕共享 > 老师摄像头；被挤下的老师摄像头和其他人进旁听窗口，学生进底部窗口。
 * 帧(Message: arg1 宽, arg2 高, obj int[])先进每路 MediaData 的队列，由帧线程取出送到窗口。
 */
public class RendererController {

	private static final String TAG = "RendererController";
	/**
	 * Windows fill in this order. A fourth student or third onlooker gets no window.
	 */
	private static final GLLocationType[] STUDENT_PLACES = { GLLocationType.Students1, GLLocationType.Students2,
			GLLocationType.Students3 };
	private static final GLLocationType[] ONLOOKER_PLACES = { GLLocationType.Onlookers1, GLLocationType.Onlookers2 };

	private RoomMainActivity con;
	private MediaControlUnit mcu;
	private String userId;
	private SCGLSurfaceView view;
	/** 1 无共享，2 共享人是老师(globalId)，3 其他人共享 */
	public int ROOM_VIDEO_STATUS = 1;
	/** 每路视频，键：摄像头/课件为 "用户id"，屏幕共享为 "用户id_" */
	public Map<String, MediaData> videoMap = new ConcurrentHashMap<String, MediaData>();
	/** 加入顺序，决定学生、旁听窗口的先后；move() 轮换 */
	private final List<String> order = new ArrayList<String>();
	/**
	 * Key to window, rebuilt by layout; each window holds at most one key.
	 */
	private final Map<String, GLLocationType> places = new HashMap<String, GLLocationType>();
	/** 每路最后送进窗口的一帧 */
	private final Map<String, Message> lastFrames = new ConcurrentHashMap<String, Message>();
	/**
	 * Volatile so the frame thread sees a new value set by WaitingFrame.
	 */
	private volatile int waitMillis = 40;
	private volatile boolean running;
	private Thread frameThread;
	/** 自己的摄像头是否在本地预览中打开 */
	public boolean myCameraOpen;

	public RendererController(RoomMainActivity con, MediaControlUnit mcu, String userId, SCGLSurfaceView view) {
		this.con = con;
		this.mcu = mcu;
		this.userId = userId;
		this.view = view;
	}

	private static String key(MediaData data) {
		// A user's camera and screen share get separate keys: user 7 has camera "7" and share
		// "7_".
		return data.mMediaID + (data.mMediaType == MediaData.MEDIA_TYPE_SCREEN ? "_" : "");
	}

	private synchronized void put(MediaData data) {
		String k = key(data);
		MediaData old = videoMap.get(k);
		// If an entry exists and linkNull() is false, the existing object and its queue are kept
		// and the new one is dropped. Otherwise the new one gets a queue from creatLink and takes
		// the key.
		if (old != null && !old.linkNull()) {
			data = old;
		} else {
			data.creatLink();
			videoMap.put(k, data);
		}
		// Re-adding a key keeps its earlier place in order.
		if (!order.contains(k)) {
			order.add(k);
		}
		startThread();
		layout();
	}

	private synchronized void remove(String k) {
		MediaData data = videoMap.remove(k);
		if (data != null) {
			data.clearLink();
		}
		order.remove(k);
		// Drops the last frame, so a later re-add doesn't replay a stale picture.
		lastFrames.remove(k);
		layout();
	}

	/** 按规则重新分配窗口，没有视频的窗口停止渲染 */
	private synchronized void layout() {
		// Example: order ["1" teacher camera, "5_" share, "9" file video]. "1" becomes teacher,
		// "5_" becomes main while no file video is main, and "9" replaces it. Main is "9", and "1"
		// and "5_" take onlooker windows unless they are students.
		places.clear();
		String main = null;
		String teacher = null;
		for (String k : order) {
			MediaData d = videoMap.get(k);
			if (d == null) {
				continue;
			}
			if (d.mMediaType == MediaData.MEDIA_FILE_VIDEO) {
				main = k;
			} else if (d.mMediaType == MediaData.MEDIA_TYPE_SCREEN && (main == null
					|| videoMap.get(main).mMediaType != MediaData.MEDIA_FILE_VIDEO)) {
				main = k;
			} else if (d.mMediaType == MediaData.MEDIA_TYPE_VIDEO
					&& d.mMediaUserType == MediaData.MEDIA_USER_TYPE_TERCHER) {
				teacher = k;
			}
		}
		// The teacher camera gets the main window only when there is no file video and no screen
		// share.
		if (main == null) {
			main = teacher;
		}
		if (main != null) {
			places.put(main, GLLocationType.Main);
		}
		int students = 0;
		int onlookers = 0;
		for (String k : order) {
			MediaData d = videoMap.get(k);
			if (d == null || k.equals(main)) {
				continue;
			}
			if (d.mMediaUserType == MediaData.MEDIA_USER_TYPE_STUDENT) {
				if (students < STUDENT_PLACES.length) {
					places.put(k, STUDENT_PLACES[students++]);
				}
			} else if (onlookers < ONLOOKER_PLACES.length) {
				places.put(k, ONLOOKER_PLACES[onlookers++]);
			}
		}
		if (view == null) {
			return;
		}
		// Each window without a key stops rendering and is cleared, so a window a video left
		// doesn't keep its picture.
		for (GLLocationType type : GLLocationType.values()) {
			view.SetRenderState(type, places.containsValue(type));
			if (!places.containsValue(type)) {
				view.SetSurfaceData(type, null, 0, 0);
			}
		}
		// Replays stored frames, so a video that moved shows at once in its new window.
		for (Map.Entry<String, GLLocationType> e : places.entrySet()) {
			Message last = lastFrames.get(e.getKey());
			if (last != null) {
				view.SetSurfaceData(e.getValue(), IntBuffer.wrap((int[]) last.obj), last.arg1, last.arg2);
			}
		}
	}

	/** 把一帧送进它所在的窗口 */
	private void draw(String k, Message frame) {
		if (!(frame.obj instanceof int[])) {
			return;
		}
		int[] data = (int[]) frame.obj;
		// Frames for keys removed meanwhile are dropped and don't put a removed video back into
		// lastFrames.
		if (!videoMap.containsKey(k)) {
			return;
		}
		lastFrames.put(k, Message.obtain(null, 0, frame.arg1, frame.arg2, data));
		GLLocationType type;
		// Only the places lookup is locked; the view call happens outside the lock.
		synchronized (this) {
			type = places.get(k);
		}
		if (type != null && view != null) {
			view.SetSurfaceData(type, IntBuffer.wrap(data), frame.arg1, frame.arg2);
		}
	}

	/** 某路最后送进窗口的帧，没有时为 null */
	public int[] getLastFrame(String key) {
		Message last = lastFrames.get(key);
		return last == null ? null : (int[]) last.obj;
	}

	/** 某路所在窗口，不显示时为 null */
	public synchronized GLLocationType getPlace(String key) {
		return places.get(key);
	}

	/**
	 * The running flag keeps a second thread from starting.
	 */
	private synchronized void startThread() {
		if (running) {
			return;
		}
		running = true;
		frameThread = new Thread("RendererController") {
			@Override
			public void run() {
				// Each round takes at most one frame per video, then sleeps. With the default of
				// 40 ms a video gets at most about 25 frames per second.
				while (running) {
					for (Map.Entry<String, MediaData> e : videoMap.entrySet()) {
						if (e.getValue().getLink() == null) {
							continue;
						}
						Message frame = e.getValue().getLink().poll();
						if (frame != null) {
							draw(e.getKey(), frame);
						}
					}
					try {
						sleep(waitMillis);
					} catch (InterruptedException ex) {
						// stopThread's interrupt ends the loop at once.
						break;
					}
				}
			}
		};
		frameThread.start();
	}

	public synchronized void stopThread() {
		// The flag is cleared first, so the loop also exits if the interrupt arrives outside
		// sleep.
		running = false;
		if (frameThread != null) {
			frameThread.interrupt();
			frameThread = null;
		}
	}

	/** 帧线程每轮最多等待的毫秒数 */
	public void WaitingFrame(int millis) {
		// Zero or negative values keep the previous wait.
		if (millis > 0) {
			waitMillis = millis;
		}
	}

	/** 进房时启动帧线程 */
	public void CheckKinsfolk() {
		startThread();
	}

	public void addNewVideo(MediaData data) {
		Log.e(TAG, "addNewVideo " + data.mMediaID + " type " + data.mMediaType);
		put(data);
	}

	public void addNewFileVideo(MediaData data) {
		put(data);
	}

	/** 没有队列的帧(handler 路径)：已登记的视频入队，未登记的丢弃 */
	public void addMediaData(Message msg) {
		// The key is built like key(): arg1 7 with SCREEN_DATA gives "7_". The frame itself is a
		// Message nested in obj.
		MediaData data = videoMap.get(msg.arg1 + (msg.arg2 == MediaType.SCREEN_DATA ? "_" : ""));
		if (data != null && msg.obj instanceof Message) {
			data.addData((Message) msg.obj);
		}
	}

	public void removeCloseVideo(MediaData data, boolean leave) {
		if (data.mMediaType == MediaData.MEDIA_TYPE_SCREEN) {
			ROOM_VIDEO_STATUS = 1;
		}
		remove(key(data));
	}

	public void removeFileVideo() {
		// Iterates a snapshot of the keys, because remove changes videoMap.
		for (String k : new ArrayList<String>(videoMap.keySet())) {
			if (videoMap.get(k) != null && videoMap.get(k).mMediaType == MediaData.MEDIA_FILE_VIDEO) {
				remove(k);
			}
		}
	}

	public synchronized void clearVideoMap() {
		for (MediaData data : videoMap.values()) {
			data.clearLink();
		}
		// The frame thread keeps running; layout then clears every window.
		videoMap.clear();
		order.clear();
		lastFrames.clear();
		ROOM_VIDEO_STATUS = 1;
		layout();
	}

	public void clearForStopClass() {
		clearVideoMap();
	}

	public void userEnterRoom(Integer uid) {
		layout();
	}

	public void userLeaveRoom(int uid) {
		// Removes both the camera key and the share key; each call lays out again, even for an
		// absent key.
		remove("" + uid);
		remove(uid + "_");
	}

	/** 停止渲染第 index 个窗口(GLLocationType 的顺序) */
	public void hide(int index) {
		// An out-of-range index is ignored, and the next layout sets the window's state again.
		if (view != null && index >= 0 && index < GLLocationType.values().length) {
			view.SetRenderState(GLLocationType.values()[index], false);
		}
	}

	/** 轮换学生窗口里的视频 */
	public synchronized void move() {
		// Moves the first student in order to the end. With students [A,B,C,D], B, C and D then
		// fill the three windows and A has none.
		for (int i = 0; i < order.size(); i++) {
			MediaData d = videoMap.get(order.get(i));
			if (d != null && d.mMediaUserType == MediaData.MEDIA_USER_TYPE_STUDENT) {
				order.add(order.remove(i));
				break;
			}
		}
		layout();
	}

	/** 全屏切换后按新屏幕尺寸重排窗口 */
	public void isFullScreen() {
		if (view != null) {
			view.ResetSize();
		}
		layout();
	}

	public void mySelfOpenCamera() {
		myCameraOpen = true;
	}

	public void mySelfCloseCamera() {
		myCameraOpen = false;
	}

	public void checkOnce() {
		myCameraOpen = !myCameraOpen;
	}

	/** 共享结束后老师摄像头回到主窗口 */
	public void amendmentTeacherVideo() {
		ROOM_VIDEO_STATUS = 1;
		layout();
	}

	/** 只保留 shareUserId 的屏幕共享 */
	public void closeAndOpenShare(int shareUserId) {
		for (String k : new ArrayList<String>(videoMap.keySet())) {
			if (k.endsWith("_") && !k.equals(shareUserId + "_")) {
				remove(k);
			}
		}
	}

	/** 设置(isUp)或撤销助教后，按新身份重排该用户的视频 */
	public synchronized void resetVideoPlaceForUserUpOrDownManage(String uid, boolean isUp, String role) {
		MediaData d = videoMap.get(uid);
		// A teacher's type never changes. Others become students only when demoted with role "学生";
		// otherwise they become OTHER and use onlooker windows.
		if (d != null && d.mMediaUserType != MediaData.MEDIA_USER_TYPE_TERCHER) {
			d.mMediaUserType = !isUp && "学生".equals(role) ? MediaData.MEDIA_USER_TYPE_STUDENT
					: MediaData.MEDIA_USER_TYPE_OTHER;
		}
		layout();
	}

	public void resetCameraPlaceForUserUpOrDownManage(String uid, boolean isUp, String role, boolean isHandle) {
		resetVideoPlaceForUserUpOrDownManage(uid, isUp, role);
	}
}
