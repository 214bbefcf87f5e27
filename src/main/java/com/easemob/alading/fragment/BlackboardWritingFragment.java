/*
 * Runs the shared whiteboard layer: it places a VMJDrawView over the shared picture, wires a tool
 * bar to it, and turns board messages into drawing. Local tool changes and undos go out through
 * the host activity's format methods. Incoming JSON arrives on annotationHandler and onAnnotation
 * dispatches it by typeId. Remote strokes are drawn in the pen style last announced by a 104 or
 * full-board message, which is kept in the remote fields. Clear and undo wait in the board's queue
 * behind pending strokes, while a full-board reply clears the canvas and replays every shape at
 * once.
 */
package com.easemob.alading.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.easemob.alading.R;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.whitebo.BaseShape;
import com.easemob.alading.whitebo.DrawType;
import com.easemob.alading.whitebo.ShapeProperty;
import com.easemob.alading.whitebo.VMJDrawView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 板书/标注层：盖在共享图片上的白板(VMJDrawView)，以及画笔工具条。
 * 本地笔迹由 VMJDrawView 以 typeId 100 发出，画笔样式以 104 发出；
 * 其他成员的消息经 annotationHandler(what -2, obj 为 JSONObject)进入。
 */
public class BlackboardWritingFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "BlackboardWriting";

	private View mRoot;
	private VMJDrawView mVmj;
	private ImageView mIvIsfullscreen;
	/** 是否接收他人的实时笔迹(100) */
	private boolean accpetFlag = true;
	/** 为 true 时不载入整板内容(putShapeList) */
	private boolean stopFlag = false;
	/** 视图创建前设置的网络(只看不写)模式 */
	private boolean mIsNetWork = true;
	/** 他人当前画笔：类型、颜色 "R,G,B,A"、粗细 */
	private String remoteType = "" + DrawType.valueOf(DrawType.Pen);
	/**
	 * The default remote colour is given as red, green, blue and alpha parts and is used until a
	 * 104 or full-board message replaces it.
	 */
	private String remoteColor = "255,0,0,255";
	private String remoteWidth = "2";

	/**
	 * toolIds and toolTypes are parallel arrays, where index i of one matches index i of the
	 * other, so a new tool must be added to both at the same place.
	 */
	private final int[] toolIds = { R.id.bw_pen, R.id.bw_line, R.id.bw_rect, R.id.bw_ellipse, R.id.bw_arrow,
			R.id.bw_eraser };
	private final DrawType[] toolTypes = { DrawType.Pen, DrawType.Line, DrawType.Rect, DrawType.Ellipse,
			DrawType.Arrow, DrawType.Eraser };

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment; only
	 * messages with what -2 and a JSONObject payload are handled, and all others are ignored.
	 */
	public Handler annotationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -2 && msg.obj instanceof JSONObject) {
				try {
					onAnnotation((JSONObject) msg.obj);
				} catch (JSONException e) {
					// A malformed message is logged and dropped, so one bad message does not stop
					// the ones after it.
					Log.e(TAG, "" + e.getMessage());
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_blackboard_writing, container, false);
		mVmj = (VMJDrawView) mRoot.findViewById(R.id.vmj_draw_view);
		// 软件层让橡皮擦只擦掉笔迹
		mVmj.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// A view-only mode set before the view existed only reached the field, so it is copied
		// onto the view here.
		mVmj.mIsNetWork = mIsNetWork;
		mVmj.currProperty.setShapeType(DrawType.Pen);
		if (mActivity != null) {
			mVmj.ar = mActivity.ar;
		}
		mVmj.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				// The view's current size is kept on every layout; shapesToJson divides
				// coordinates by it, e.g. x 300 in a 600-pixel-wide view becomes 0.5.
				mVmj.twidth = right - left;
				mVmj.theight = bottom - top;
			}
		});
		mIvIsfullscreen = (ImageView) mRoot.findViewById(R.id.iv_isfullscreen);
		if (mActivity != null) {
			// The full-screen button uses the activity's tvo listener, so the activity handles the
			// switch.
			mIvIsfullscreen.setOnClickListener(mActivity.tvo);
		}
		for (int id : toolIds) {
			mRoot.findViewById(id).setOnClickListener(this);
		}
		mRoot.findViewById(R.id.bw_undo).setOnClickListener(this);
		// Highlights the pen button to match the pen type set above.
		markTool(DrawType.Pen);
		return mRoot;
	}

	@Override
	public void onDestroy() {
		if (mVmj != null) {
			mVmj.onDestory();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Clicks that come before onCreateView has built the board are ignored.
		if (mVmj == null) {
			return;
		}
		if (v.getId() == R.id.bw_undo) {
			// Undo is applied locally first and then announced as typeId 105 with content 0, which
			// the other side turns into a queued undo.
			mVmj.undoShape();
			send(105, 0);
			return;
		}
		for (int i = 0; i < toolIds.length; i++) {
			if (toolIds[i] == v.getId()) {
				// The tool whose id matches the click becomes current, is highlighted and is
				// broadcast as the new pen style.
				mVmj.currProperty.setShapeType(toolTypes[i]);
				markTool(toolTypes[i]);
				sendPen();
			}
		}
	}

	/** 选中的工具按钮高亮 */
	private void markTool(DrawType type) {
		for (int i = 0; i < toolIds.length; i++) {
			// The selected tool gets an opaque orange background and every other tool a fully
			// transparent one.
			mRoot.findViewById(toolIds[i]).setBackgroundColor(toolTypes[i] == type ? 0xFFFF8800 : 0x00000000);
		}
	}

	private void send(int typeId, int content) {
		if (mActivity != null) {
			// Does nothing when no activity is attached.
			mActivity.format103And102(typeId, content);
		}
	}

	/** 把本地画笔样式(typeId 104)告诉其他成员 */
	private void sendPen() {
		if (mActivity == null) {
			return;
		}
		ShapeProperty p = mVmj.currProperty;
		try {
			JSONObject pen = new JSONObject();
			pen.put("sharptype", DrawType.valueOf(p.getShapeType()));
			// The colour goes out as "R,G,B,A" text, the same form that remoteColor uses, so a
			// receiver can store it as it comes.
			pen.put("sharpcolor", p.colorR + "," + p.colorG + "," + p.colorB + "," + p.colorA);
			pen.put("sharpwidth", p.pix);
			mActivity.format104(104, pen);
		} catch (JSONException e) {
			Log.e(TAG, "" + e.getMessage());
		}
	}

	private boolean isTagUser() {
		// True only when this user is the one the status callback reports as the current board
		// writer; any missing piece gives false.
		return RoomMainActivity.statusCallback != null && mActivity != null
				&& mActivity.userId.equals(RoomMainActivity.statusCallback.getCurrTagUserId());
	}

	private void onAnnotation(JSONObject json) throws JSONException {
		// getInt throws when typeId is missing, and the handler logs that; the other fields use
		// opt getters and fall back to empty strings.
		int typeId = json.getInt("typeId");
		String content = json.optString("content");
		String sender = json.optString("sendUserId");
		switch (typeId) {
		case 100:// 他人实时笔迹
			// A live stroke is drawn only while accepting is on and the message carries both
			// coordinates, and it uses the last known remote pen style.
			if (accpetFlag && mVmj != null && json.has("x") && json.has("y")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("content", content);
				// Both coordinates become one "x,y" string, e.g. 0.25 and 0.5 give "0.25,0.5".
				map.put("points", json.getDouble("x") + "," + json.getDouble("y"));
				map.put("sharptype", remoteType);
				map.put("sharpcolor", remoteColor);
				map.put("sharpwidth", remoteWidth);
				mVmj.addShape(map);
			}
			break;
		case 101:// 打开板书：板书人可写，其他人只看
			// The writer gets the tool bar and local drawing, and everyone else is switched to
			// view-only with the tool bar hidden; the writer also announces its pen so viewers
			// draw its strokes in the right style.
			boolean writer = isTagUser();
			setmIsNetWork(!writer);
			showHideView(R.id.toplinearlayout, writer ? View.VISIBLE : View.GONE);
			showHideView(R.id.iv_isfullscreen, View.VISIBLE);
			if (writer) {
				sendPen();
			}
			break;
		case 102:// 板书结束，清空
			// Clears at once, including strokes still waiting in the queue.
			clearCanvas();
			break;
		case 103:// 10 清空画板
			// Only content "10" clears the board; it goes through the queue under key "1", so
			// strokes queued earlier are drawn before the board empties.
			if ("10".equals(content)) {
				queue("1");
			}
			break;
		case 104:// 他人的画笔样式
			// content must be a JSON object here; each pen field keeps its old value when it is
			// missing.
			JSONObject pen = json.getJSONObject("content");
			remoteType = pen.optString("sharptype", remoteType);
			remoteColor = pen.optString("sharpcolor", remoteColor);
			remoteWidth = pen.optString("sharpwidth", remoteWidth);
			break;
		case 105:// 撤销
			// Undo is queued under key "2" so it takes effect after the strokes already waiting.
			queue("2");
			break;
		case 106:// 学生申请(1)/取消申请(2)板书，老师处理
			if ("1".equals(content) && mActivity != null) {
				// Only content "1" opens the dialog, and a withdrawal ("2") is ignored here;
				// sendUserId must be numeric text because it is parsed into the id that the 107
				// reply goes to.
				askApply(Integer.parseInt(sender));
			}
			break;
		case 107:// 老师同意(1)：开始自己的板书
			// A grant (1) starts this user's own board writing through statusControl; a refusal
			// does nothing.
			if ("1".equals(content) && mActivity != null && mActivity.statusControl != null) {
				mActivity.statusControl.startTag();
			}
			break;
		case 108:// 有人要当前板书内容
			if (mActivity != null && mVmj != null) {
				ShapeProperty p = mVmj.currProperty;
				JSONObject color = new JSONObject();
				color.put("r", p.colorR);
				color.put("g", p.colorG);
				color.put("b", p.colorB);
				color.put("a", p.colorA);
				JSONArray shapes = shapesToJson();
				// An empty board is sent as "-1" instead of an empty array, so the receiver's
				// array check leaves its canvas as it is; the pen width is passed twice.
				mActivity.format109(109, Integer.parseInt(sender), shapes.length() == 0 ? "-1" : shapes,
						DrawType.valueOf(p.getShapeType()), color, p.pix, p.pix);
			}
			break;
		case 109:// 收到整板内容
		case 111:
			// The canvas is replaced only when content is a JSON array, so a "-1" reply keeps the
			// current drawing but still updates the pen style.
			Object shapes = json.get("content");
			if (json.has("penShapeType")) {
				remoteType = json.optString("penShapeType");
			}
			if (json.has("penWidth")) {
				remoteWidth = json.optString("penWidth");
			}
			JSONObject c = json.optJSONObject("penColor");
			if (c != null) {
				// The colour object {r,g,b,a} is flattened to the "R,G,B,A" text used elsewhere,
				// and missing parts become 0.
				remoteColor = c.optInt("r") + "," + c.optInt("g") + "," + c.optInt("b") + "," + c.optInt("a");
			}
			if (shapes instanceof JSONArray) {
				clearCanvas();
				putShapeList(shapes.toString());
			}
			// Live strokes are accepted again once a full board has arrived.
			setAccpetFlag(true);
			break;
		default:
			break;
		}
	}

	/** 老师确认学生的板书申请，回复 107(1 同意，2 拒绝) */
	private void askApply(final int userId) {
		String name = RoomMainActivity.mcu != null ? RoomMainActivity.mcu.findUserNameById(userId) : null;
		// The dialog shows the user's name when mcu knows it and the numeric id otherwise.
		new AlertDialog.Builder(mActivity).setMessage((name == null ? "" + userId : name) + " 申请板书")
				.setPositiveButton("同意", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The 107 reply goes to the applicant's id with 1 to grant or 2 to refuse.
						mActivity.format109(107, userId, 1);
					}
				}).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.format109(107, userId, 2);
					}
				}).show();
	}

	/** 清空/撤销与笔迹按顺序进入白板的回放队列 */
	private void queue(String key) {
		if (mVmj != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(key, key);
			// startThread runs before the map joins waitShapeList, the same list that clearCanvas
			// empties.
			mVmj.startThread();
			mVmj.waitShapeList.add(map);
		}
	}

	/** 把已画图形转成 [{sharptype, sharpcolor, sharpwidth, points:["x,y",...]}]，坐标为视图比例 */
	private JSONArray shapesToJson() throws JSONException {
		JSONArray array = new JSONArray();
		// Before the first layout the stored size is zero, so nothing is exported rather than
		// dividing by a zero size.
		if (mVmj.twidth <= 0 || mVmj.theight <= 0) {
			return array;
		}
		// Iterates over a copy so that changes to the live shape list cannot disturb this loop.
		for (BaseShape shape : new ArrayList<BaseShape>(mVmj.shapeList)) {
			JSONObject o = new JSONObject();
			ShapeProperty p = shape.mProperty;
			o.put("sharptype", DrawType.valueOf(shape.mDrawType));
			o.put("sharpcolor", p.colorR + "," + p.colorG + "," + p.colorB + "," + p.colorA);
			o.put("sharpwidth", p.pix);
			JSONArray points = new JSONArray();
			// The start point is divided by the view size, e.g. (150, 100) in a 600×400 view
			// becomes "0.25,0.25"; path points are written as they are stored.
			points.put(shape.StartPoint.X / mVmj.twidth + "," + shape.StartPoint.Y / mVmj.theight);
			for (float[] point : shape.mPath.points) {
				points.put(point[0] + "," + point[1]);
			}
			if (shape.mPath.points.isEmpty()) {
				// Shapes with no path points get their end point as the second point.
				points.put(shape.EndPoint.X / mVmj.twidth + "," + shape.EndPoint.Y / mVmj.theight);
			}
			o.put("points", points);
			array.put(o);
		}
		return array;
	}

	/** 载入整板图形(shapesToJson 的格式)，每个图形按按下、移动、抬起回放 */
	public void putShapeList(String json) {
		// Returns at once while stopFlag is set or before the view exists.
		if (stopFlag || mVmj == null) {
			return;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				JSONArray points = o.optJSONArray("points");
				// Shapes with no points are skipped.
				if (points == null || points.length() == 0) {
					continue;
				}
				// The loop runs one step past the last point to add a final up event, so three
				// points give content 1, 2, 2 and then 3 with no point; missing style fields fall
				// back to a red 2-pixel pen.
				for (int j = 0; j <= points.length(); j++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("sharptype", o.optString("sharptype", "1"));
					map.put("sharpcolor", o.optString("sharpcolor", "255,0,0,255"));
					map.put("sharpwidth", o.optString("sharpwidth", "2"));
					if (j < points.length()) {
						map.put("content", j == 0 ? "1" : "2");
						map.put("points", points.getString(j));
					} else {
						map.put("content", "3");
					}
					// Each step is drawn directly instead of being queued, and the single
					// invalidate after the loop redraws once.
					mVmj.shapeRefresh(map);
				}
			}
			mVmj.invalidate();
		} catch (JSONException e) {
			Log.e(TAG, "" + e.getMessage());
		}
	}

	/** 清除画布上的所有笔迹 */
	public void clearCanvas() {
		if (mVmj != null) {
			// The wait queue is emptied first so that pending strokes are not drawn onto the
			// cleared board.
			mVmj.waitShapeList.clear();
			mVmj.clearShape();
		}
	}

	/** 画笔恢复默认(红色 2 像素的画笔) */
	public void resetPen() {
		if (mVmj != null) {
			// A fresh ShapeProperty gives the default style, and the pen type and highlight are
			// reset with it.
			mVmj.currProperty = new ShapeProperty();
			mVmj.currProperty.setShapeType(DrawType.Pen);
			markTool(DrawType.Pen);
		}
	}

	/** 白板对齐到共享图片的显示区域 */
	public void resetSelfszie(int[] start, int[] size) {
		if (mVmj == null || start == null || size == null) {
			return;
		}
		// size holds the width and height, and start the left and top offset, in pixels within a
		// FrameLayout parent.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size[0], size[1]);
		lp.leftMargin = start[0];
		lp.topMargin = start[1];
		mVmj.setLayoutParams(lp);
	}

	/** 全屏切换后按新尺寸重新布局 */
	public void resetView(boolean isFullScreen) {
		if (mVmj != null) {
			// The view is laid out and redrawn, and the layout listener then picks up its new
			// size.
			mVmj.requestLayout();
			mVmj.invalidate();
		}
	}

	/**
	 * false drops incoming live strokes (100); a 109 or 111 message sets it back to true.
	 */
	public void setAccpetFlag(boolean accpetFlag) {
		this.accpetFlag = accpetFlag;
	}

	public void setStopFlag(boolean stopFlag) {
		this.stopFlag = stopFlag;
	}

	/** true：只显示他人的板书，不响应本地书写 */
	public void setmIsNetWork(boolean isNetWork) {
		mIsNetWork = isNetWork;
		if (mVmj != null) {
			// Also updates the view when it exists, so the mode holds whether it is set before or
			// after onCreateView.
			mVmj.mIsNetWork = isNetWork;
		}
	}

	public void showHideView(int viewId, int visibility) {
		// Looks the view up on each call; unknown ids and calls made before the view exists are
		// ignored.
		if (mRoot != null && mRoot.findViewById(viewId) != null) {
			mRoot.findViewById(viewId).setVisibility(visibility);
		}
	}

	public VMJDrawView getmVmj() {
		return mVmj;
	}

	public ImageView getIvIsfullscreen() {
		return mIvIsfullscreen;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
