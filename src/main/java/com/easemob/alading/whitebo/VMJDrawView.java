/*
 * Draws whiteboard shapes from local touches and from remote events. A local DOWN creates a shape
 * from currProperty's type, MOVE stretches it and UP adds it to shapeList. Each point is also sent
 * through roomMainActivity.format100 as a fraction of twidth and theight. Remote events given to
 * addShape are queued on waitShapeList; a worker thread takes them and posts them to handler,
 * which replays them with excTouch or runs undo or clear. shapeRefresh instead replays an event at
 * once with its own style, and onDraw paints shapeList first and mcurrShape on top.
 */
package com.easemob.alading.whitebo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.chat.AnnotationRoom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

public class VMJDrawView extends View {


	private static final String TAG = "VMJDrawView";

    /**
     * Committed shapes in drawing order; undoShape moves the newest one to shapeRemoveList and
     * redoShape moves it back, so both lists act as stacks.
     */
    public  ArrayList<BaseShape> shapeList = new ArrayList<BaseShape>();
    private ArrayList<BaseShape> shapeRemoveList = new ArrayList<BaseShape>();
    /**
     * The shape being built; it is drawn on top of shapeList and set to null once it is committed
     * or dropped.
     */
    public BaseShape mcurrShape = null;
	protected Bitmap mBitmap;
	private Canvas mCanvas;
	private Bitmap map1;
	public boolean mIsTouchDown;
	/**
	 * Style for new shapes; local touches give each new shape a Copy of it.
	 */
	public ShapeProperty currProperty = new ShapeProperty();
	/**
	 * Reference size in pixels: outgoing points are divided by these, and incoming fractions are
	 * multiplied by them, so both must be set before drawing.
	 */
	public int theight;
	public int twidth;
	/**
	 * Static, so every instance of this view shares the DOWN x coordinate.
	 */
	private static int mStartX;
	private int mStartY = 0;
	private int x = 0;
	private int y = 0;

	public static final float scale = 0.7070707F;
	public static String pointmsg;

	RoomMainActivity roomMainActivity;


	public AnnotationRoom ar;

	int index = 1;

	public int movecount = 0;

	/**
	 * Runs on the looper of the thread that builds the view. Codes: -2 repaints the current shape
	 * only after a replayed UP has set isOver, -1 repaints it always, 2 undoes, 3 clears, and any
	 * other code carries an event map.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {


			if (msg.what == -2) {
				if (mcurrShape != null && isOver) {
					mcurrShape.mView.invalidate();
				}
			} else if (msg.what == -1) {
				if (mcurrShape != null) {
					mcurrShape.mView.invalidate();
				}
			} else if (msg.what == 2) {
				undoShape();
			} else if (msg.what == 3) {
				clearShape();
			} else {

				// A fresh Message has what 0, so event maps from the worker end up here; the
				// stored style is the copy taken when the event was queued, and the numbers are
				// parsed back from their toString.
				Map map = (Map) msg.obj;

				synchronized (map) {
					currProperty = (ShapeProperty) map.get("property");
					excTouch(Integer.parseInt(map.get("mouseevent").toString()),
							Float.parseFloat(map.get("x").toString()), Float
									.parseFloat(map.get("y").toString()),
							Integer.parseInt(map.get("shapeType").toString()));
				}


			}

		};
	};

	ShapeProperty refreshShapeProperty;

	/**
	 * Holds up to 10000 pending remote events; touchEvent uses add, which throws
	 * IllegalStateException when the queue is full instead of waiting.
	 */
	public ArrayBlockingQueue<Map<String, Object>> waitShapeList = new ArrayBlockingQueue<Map<String, Object>>(
			10000);

	public VMJDrawView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		// The view can only be created inside RoomMainActivity; any other context throws
		// ClassCastException here.
		roomMainActivity = (RoomMainActivity) context;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// An exception from any shape's Draw is swallowed, so the rest of that frame is skipped
		// instead of crashing.
		try {

			for (int i = 0; i < shapeList.size(); i++) {
				shapeList.get(i).Draw(canvas);
			}
			if (mcurrShape != null) {
				mcurrShape.Draw(canvas);
			}
		} catch (Exception ex) {

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return touchEvent(event);
	}


	public boolean mIsNetWork = false;

	private boolean touchEvent(MotionEvent event) {


		// While mIsNetWork is true, touches are consumed but draw nothing.
		if (mIsNetWork) {
			return true;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Until ar exists no touch is drawn or sent.
			movecount = 0;
			if (ar == null) {
				break;
			}
			mStartX = (int) (event.getX());
			mStartY = (int) (event.getY());
			x = mStartX;
			y = mStartY;
			// Only a DOWN inside the box from 0,0 to twidth,theight starts a shape.
			if (mStartX >= 0 && mStartY >= 0 && mStartX <= twidth
					&& y <= theight) {

				if (ar == null) {

					roomMainActivity.initVMJDraw();
					ar = roomMainActivity.ar;

				}
				if (ar != null) {


					// Sends the point as a fraction rounded to four places, for example x=150 with
					// twidth=600 gives 0.2500; the second argument is the event code, 1 for DOWN
					// here, 2 for MOVE and 3 for UP below.
					roomMainActivity
							.format100(
									100,
									1,
									Double.parseDouble(String
											.format(Locale.US, "%.4f",
													(Double.parseDouble("" + mStartX) / Double
															.parseDouble("" + twidth)))),
									Double.parseDouble(String
											.format(Locale.US, "%.4f",
													(Double.parseDouble("" + mStartY) / Double
															.parseDouble("" + theight)))));

				}


				mIsTouchDown = true;

				// Any type not listed, such as None, leaves no current shape, so the MOVE and UP
				// events that follow draw nothing.
				switch (currProperty.getShapeType()) {
				case Pen:
					mcurrShape = new VWJPen(this);
					break;
				case Line:
					mcurrShape = new VWJLine(this);
					break;
				case Rect:
					mcurrShape = new VWJRect(this);
					break;
				case Ellipse:
					mcurrShape = new VWJEllipse(this);
					break;
				case Arrow:
					mcurrShape = new VWJArrow(this);
					break;
				case Eraser:
					mcurrShape = new VWJEraser(this);
					break;
				default:
					mcurrShape = null;
					break;
				}
				if (mcurrShape != null) {
					// Both ends start at the DOWN point.
					mcurrShape.SetProperty(currProperty.Copy());
					mcurrShape.StartPoint = new PointF(mStartX, mStartY);
					mcurrShape.EndPoint = new PointF(mStartX, mStartY);
				}
			}
			break;
		case MotionEvent.ACTION_UP:

			movecount = 0;
			// If the pointer is still where it went DOWN, the gesture is dropped as a tap and no UP
			// is sent.
			if (mStartX == x && mStartY == y) {
				mcurrShape = null;
				break;
			}
			if (ar == null) {
				break;
			}

			mIsTouchDown = false;

			x = (int) event.getX();
			y = (int) event.getY();

			if (ar == null) {

				roomMainActivity.initVMJDraw();
				ar = roomMainActivity.ar;

			}
			if (ar != null) {

				roomMainActivity
						.format100(
								100,
								3,
								Double.parseDouble(String.format(
										Locale.US, "%.4f",
										(Double.parseDouble("" + x) / Double
												.parseDouble("" + twidth)))),
								Double.parseDouble(String.format(
										Locale.US, "%.4f",
										(Double.parseDouble("" + y) / Double
												.parseDouble("" + theight)))));

			}


			// Moving the shape into shapeList keeps it painted after mcurrShape is cleared.
			if (mcurrShape != null) {
				shapeList.add(mcurrShape);
				invalidate();


			}
			mcurrShape = null;
			break;
		case MotionEvent.ACTION_MOVE:

			movecount++;


			if (ar == null) {
				break;
			}

			x = (int) event.getX();
			y = (int) event.getY();
			// Points outside the box are neither sent nor drawn, while UP sends its raw position.
			if (x >= 0 && y >= 0 && x <= twidth && y <= theight) {

				if (ar == null) {

					roomMainActivity.initVMJDraw();
					ar = roomMainActivity.ar;

				}
				if (ar != null) {

					roomMainActivity
							.format100(
									100,
									2,
									Double.parseDouble(String.format(
											Locale.US, "%.4f",
											(Double.parseDouble("" + x) / Double
													.parseDouble("" + twidth)))),
									Double.parseDouble(String.format(
											Locale.US, "%.4f",
											(Double.parseDouble("" + y) / Double
													.parseDouble("" + theight)))));
				}


				if (mIsTouchDown) {

					if (mcurrShape != null) {


						// touchMove always gets the DOWN point and the latest point; po is the
						// latest point as fractions, appended to the shape's path.
						mcurrShape.touchMove(mStartX, mStartY, x, y);

						float[] po = new float[2];

						po[0] = Float.parseFloat(String.format(Locale.US, "%.4f",
								Float.parseFloat("" + x)
										/ Float.parseFloat("" + twidth)));
						po[1] = Float.parseFloat(String.format(Locale.US, "%.4f",
								Float.parseFloat("" + y)
										/ Float.parseFloat("" + theight)));

						// Each 200th move posts -1, which makes the handler repaint the current
						// shape's view.
						if (movecount == 200) {
							movecount = 0;

							handler.sendEmptyMessage(-1);

						}
						if (mcurrShape.mPath != null) {
							mcurrShape.mPath.addPathPoints(po);
						}

					}



				}
			}
			break;
		}
		return true;
	}

	Boolean PaintState;

	void SetPaintState(Boolean PaintState) {
		this.PaintState = PaintState;
	}

	int RoleState;

	void SetRoleState(int RoleState) {
		this.RoleState = RoleState;
	}

	/**
	 * These setters also push the change into mcurrShape, so a shape must be in progress when they
	 * are called.
	 */
	void setShape(int shapeID) {
		currProperty.setShapeType(DrawType.valueOf(shapeID));
		this.mcurrShape.setDrawType(currProperty.getShapeType());
	}

	/**
	 * Replaces the whole style; the shape gets a Copy, so later changes to currProperty do not
	 * reach it.
	 */
	void setShape(int shapeID, int width, int R, int G, int B, int Alpha) {
		currProperty.setShapeType(DrawType.valueOf(shapeID));
		currProperty.pix = width;
		currProperty.colorR = R;
		currProperty.colorG = G;
		currProperty.colorB = B;
		currProperty.colorA = Alpha;
		mcurrShape.SetProperty(currProperty.Copy());
	}

	void setShapeWidth(int width) {
		currProperty.pix = width;
		mcurrShape.setPix(currProperty.pix);
	}

	void setShapeColor(int R, int G, int B, int Alpha) {
		currProperty.colorR = R;
		currProperty.colorG = G;
		currProperty.colorB = B;
		currProperty.colorA = Alpha;
		mcurrShape.setColor(currProperty.getColor());
	}

	/**
	 * On an empty list only the shape in progress is dropped.
	 */
	public void undoShape() {
		if (shapeList.size() > 0) {
			BaseShape lastShape = shapeList.get(shapeList.size() - 1);
			shapeList.remove(shapeList.size() - 1);
			shapeRemoveList.add(lastShape);
			invalidate();
		}
		mcurrShape = null;
	}

	public void redoShape() {
		if (shapeRemoveList.size() > 0) {
			BaseShape removeShape = shapeRemoveList.get(shapeRemoveList.size() - 1);
			shapeRemoveList.remove(shapeRemoveList.size() - 1);
			shapeList.add(removeShape);
			invalidate();
		}
	}

	/**
	 * Empties shapeList and drops the shape in progress but keeps shapeRemoveList, so redoShape
	 * can still restore shapes undone before the clear.
	 */
	public void clearShape() {
		if (shapeList.size() > 0) {
			shapeList.clear();
			invalidate();
		}
		mcurrShape = null;
	}

	/**
	 * Unlike clearShape, this keeps any shape still being drawn.
	 */
	public void clearShapeAll() {
		if (shapeList.size() > 0) {
			shapeList.clear();
			invalidate();
		}
	}


	List<Map> shapeMap = new ArrayList<Map>();

	/**
	 * Applies one remote drawing event. "sharptype" is a number or a DrawType name. "sharpcolor"
	 * is "R,G,B,A", "points" is "x,y" as fractions of the view, and "content" is the mouse event
	 * (1 down, 2 move, 3 up). The event is queued with a copy of its style and replayed in order
	 * by the worker thread.
	 */
	public void addShape(Map<String, String> map) {

		String value = map.get("points");
		int sharptype;
		// A numeric sharptype is used as it is; a name is turned into a DrawType and then into its
		// number.
		try {
			sharptype = Integer.parseInt(map.get("sharptype"));
		} catch (Exception e) {
			sharptype = DrawType
					.valueOf(DrawType.valueOf((map.get("sharptype"))));
		}

		// With no shape in progress, currProperty becomes a fresh style that keeps only the type,
		// so colour and width return to their defaults unless this event carries them.
		if (mcurrShape == null) {

			ShapeProperty p = new ShapeProperty();
			p.setShapeType(currProperty.getShapeType());

			currProperty = null;
			currProperty = p;

		}

		// Expects four comma-separated parts; fewer parts throw ArrayIndexOutOfBoundsException,
		// and a non-numeric part becomes 0 through S2I.
		if (map.containsKey("sharpcolor")) {
			String[] color = map.get("sharpcolor").split(",");
			currProperty.colorR = S2I(color[0]);
			currProperty.colorG = S2I(color[1]);
			currProperty.colorB = S2I(color[2]);
			currProperty.colorA = S2I(color[3]);
		}

		if (map.containsKey("sharpwidth")) {
			String width = map.get("sharpwidth");
			currProperty.pix = S2I(width);
		}

		// An event without points is queued only if it is an UP; its placeholder point (1,1) is
		// never read by the UP branch of the four-argument excTouch.
		if (value != null) {

			String oldValue[] = value.split(",");
			PointF point = new PointF(S2F(oldValue[0]), S2F(oldValue[1]));
			touchEvent(S2I(map.get("content")), point.X, point.Y, sharptype);

		} else if ((map.get("content").toString()).equals("3")) {
			touchEvent(S2I(map.get("content")), 1f, 1f, sharptype);
		}

	}

	/**
	 * Parses like addShape, but replays the event at once on the caller's thread with
	 * refreshShapeProperty as the style, and only logs any exception.
	 */
	public void shapeRefresh(Map<String, String> map) {
		try {
			String value = map.get("points");
			int sharptype;
			try {
				sharptype = Integer.parseInt(map.get("sharptype"));
			} catch (Exception e) {
				sharptype = DrawType.valueOf(DrawType.valueOf((map
						.get("sharptype"))));
			}

			// A new style is made for the first event or whenever no shape is in progress, with
			// its type taken from sharptype; otherwise the same object is updated.
			if (mcurrShape == null || refreshShapeProperty == null) {
				refreshShapeProperty = new ShapeProperty();
				refreshShapeProperty.setShapeType(DrawType.valueOf(sharptype));
			}

			if (map.containsKey("sharpcolor")) {
				String[] color = map.get("sharpcolor").split(",");
				refreshShapeProperty.colorR = S2I(color[0]);
				refreshShapeProperty.colorG = S2I(color[1]);
				refreshShapeProperty.colorB = S2I(color[2]);
				refreshShapeProperty.colorA = S2I(color[3]);
			}

			if (map.containsKey("sharpwidth")) {
				String width = map.get("sharpwidth");
				refreshShapeProperty.pix = S2I(width);
			}

			if (value != null) {

				String oldValue[] = value.split(",");
				PointF point = new PointF(S2F(oldValue[0]), S2F(oldValue[1]));
				touchEventOnOver(S2I(map.get("content")), point.X, point.Y,
						sharptype, refreshShapeProperty);

			} else if ((map.get("content").toString()).equals("3")) {
				touchEventOnOver(S2I(map.get("content")), 1f, 1f, sharptype,
						refreshShapeProperty);
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}

	}

	/**
	 * Turns remote type numbers into shape classes: 1 pen, 2 line, 3 rect, 4 ellipse, 5 arrow, 7
	 * eraser; any other number leaves mcurrShape null. It also resets isMove and isOver and
	 * applies currProperty and the DOWN point just stored.
	 */
	private void createShape(int shapeID) {
		switch (shapeID) {
		case 1:
			mcurrShape = new VWJPen(this);
			break;
		case 2:
			mcurrShape = new VWJLine(this);
			break;
		case 3:
			mcurrShape = new VWJRect(this);
			break;
		case 4:
			mcurrShape = new VWJEllipse(this);
			break;
		case 5:
			mcurrShape = new VWJArrow(this);
			break;
		case 7:
			mcurrShape = new VWJEraser(this);
			break;
		default:
			mcurrShape = null;
		}
		isMove = false;
		isOver = false;
		changeShapeStyle();
	}

	public void changeShapeStyle() {
		if (mcurrShape != null) {
			mcurrShape.SetProperty(currProperty.Copy());
			mcurrShape.StartPoint = new PointF(mStartX, mStartY);
			mcurrShape.EndPoint = new PointF(mStartX, mStartY);
		}
	}


	public void resetView() {


	}

	public boolean flag = true;

	/**
	 * Clearing flag and interrupting wakes the worker from take or sleep so the loop ends; thread
	 * keeps its reference, so startThread never starts a second worker afterwards.
	 */
	public synchronized void onDestory() {
		if (thread != null) {
			if (thread.isAlive()) {
				flag = false;
				thread.interrupt();
			}
		}
	}

	int count = 0;

	/**
	 * Starts one worker at the first queued event; it runs while RoomMainActivity.mcu is non-null
	 * and flag is true, and maps with key "1" become a clear (3), maps with key "2" an undo (2),
	 * and any other map an event message.
	 */
	public void startThread() {

		if (thread == null) {

			thread = new Thread() {
				@Override
				public void run() {
					while (RoomMainActivity.mcu != null && flag) {


						try {

							Log.e("count", "" + count);

							// After ten event messages the worker posts a repaint and sleeps 100
							// ms to pace the replay; excTouch also resets count on the handler's
							// thread.
							if (count == 10) {
								handler.sendEmptyMessage(-1);

								Thread.sleep(100);
								count = 0;
								continue;
							}

							Map<String, Object> map = waitShapeList.take();
							if (map != null) {

								android.os.Message msg = android.os.Message
										.obtain();
								if (map.get("1") != null) {
									msg.what = 3;
									handler.sendMessage(msg);
								} else if (map.get("2") != null) {
									msg.what = 2;
									handler.sendMessage(msg);
								} else {
									msg.obj = map;
									handler.sendMessage(msg);
									count++;
								}
							}
						} catch (InterruptedException e) {
							// After an interrupt the loop checks flag again and ends if onDestory
							// cleared it.
							Log.e("ArrayBlockingQueue", "" + e.getMessage());
							e.printStackTrace();
						}
					}
				}
			};
			thread.start();
		}
	}

	int num = 0;

	/**
	 * Queues the event instead of drawing it; the style is copied now, so later changes to
	 * currProperty do not affect the queued event.
	 */
	private boolean touchEvent(int mouseevent, float x, float y, int drawType) {

		startThread();

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mouseevent", mouseevent);
			map.put("x", x);
			map.put("y", y);
			map.put("shapeType", drawType);
			map.put("property", currProperty.Copy());


			waitShapeList.add(map);

		return true;
	}

	private static final int MOUSEEVENT_DOWN = 1;
	private static final int MOUSEEVENT_MOVE = 2;
	private static final int MOUSEEVENT_UP = 3;

	private void touchEventOnOver(int mouseevent, float x, float y,
			int drawType, ShapeProperty p) {



		excTouch(mouseevent, x, y, drawType, p);


	}

	/**
	 * isOver is set when a queued UP is replayed and reset by createShape; the handler's -2
	 * repaint runs only while it is set.
	 */
	boolean isMove = false;

	boolean isOver = false;

	int number = 0;
	int pointIndex = 1;

	/**
	 * Replays one event at once with style p. x and y arrive as fractions and are turned into
	 * pixels, for example 0.25 with twidth 800 gives 200.
	 */
	private void excTouch(int mouseevent, float x, float y, int drawType,
			ShapeProperty p) {

		switch (mouseevent) {
		case MOUSEEVENT_DOWN:

			try {
				mStartX = (int) (twidth * x);
				mStartY = (int) (theight * y);
				xc = mStartX;
				yc = mStartY;

				if (mStartX >= 0 && mStartY >= 0 && mStartX <= twidth
						&& y <= theight) {
					mIsTouchDown = true;

					mIsTouchDown = true;

					// A DOWN that comes while a shape is still open commits that shape first, so
					// it is kept even though its UP never came.
					if (mcurrShape != null) {
						shapeList.add(mcurrShape);
						invalidate();
						count = 0;
						mcurrShape = null;
					}

					if (mcurrShape == null) {

						createShape(drawType);
					}

					if (mcurrShape != null) {
						mcurrShape.SetProperty(p);
						mcurrShape.EndPoint.X = x;
						mcurrShape.EndPoint.Y = y;

					}
				}

			} catch (Exception ex) {

			}
			break;
		case MOUSEEVENT_MOVE:
			try {
				number++;


				// number counts moves since the last repaint, so a repaint is posted on every
				// 101st move.
				if (number > 100) {
					number = 0;
					handler.sendEmptyMessage(-1);
				}

				xc = (int) (x * twidth);
				yc = (int) (y * theight);


				if (xc >= 0 && yc >= 0 && xc <= twidth && yc <= theight) {
					if (mIsTouchDown) {
						if (mcurrShape != null) {




							mcurrShape.touchMove(mStartX, mStartY, xc, yc);

							float[] po = new float[2];

							po[0] = Float.parseFloat(String.format(
									Locale.US, "%.4f",
									Float.parseFloat("" + xc)
											/ Float.parseFloat("" + twidth)));
							po[1] = Float.parseFloat(String.format(
									Locale.US, "%.4f",
									Float.parseFloat("" + yc)
											/ Float.parseFloat("" + theight)));

							if (mcurrShape != null) {
								mcurrShape.mPath.addPathPoints(po);
							}

						}

					}

				}
			}

			catch (Exception ex) {

			}
			break;

		case MOUSEEVENT_UP:

			try {

				if (mcurrShape != null) {
					// A shape is kept only when its end differs from its start. Otherwise it is
					// discarded.
					if (mStartX != xc || mStartY != yc) {


						mcurrShape.touchMove(mStartX, mStartY, xc, yc);

						shapeList.add(mcurrShape);

						// A final repaint is posted only if there were moves since the last
						// periodic repaint.
						if (number != 0) {
							handler.sendEmptyMessage(-1);
						}
						number = 0;
					}

				}
				mcurrShape = null;


			} catch (Exception ex) {

			}
			break;
		}

	}


	int xc, yc;

	Thread thread;

	/**
	 * Replays one queued event on the handler's thread; the shape takes its style from
	 * currProperty through createShape, and the handler has just set currProperty to the event's
	 * queued copy.
	 */
	private void excTouch(int mouseevent, float x, float y, int drawType) {

		switch (mouseevent) {
		case MOUSEEVENT_DOWN:



			try {
				mStartX = (int) (twidth * x);
				mStartY = (int) (theight * y);
				xc = mStartX;
				yc = mStartY;

				if (mStartX >= 0 && mStartY >= 0 && mStartX <= twidth
						&& y <= theight) {
					mIsTouchDown = true;

					if (mcurrShape != null) {
						shapeList.add(mcurrShape);
						invalidate();
						count = 0;
						mcurrShape = null;
					}

					if (mcurrShape == null) {

						createShape(drawType);
					}

					if (mcurrShape != null) {
						mcurrShape.EndPoint.X = x;
						mcurrShape.EndPoint.Y = y;
					}
				}

			} catch (Exception ex) {

			}
			break;
		case MOUSEEVENT_MOVE:
			try {

				xc = (int) (x * twidth);
				yc = (int) (y * theight);


				if (xc >= 0 && yc >= 0 && xc <= twidth && yc <= theight) {

					if (mIsTouchDown) {
						if (mcurrShape != null) {
							isMove = true;




							mcurrShape.touchMove(mStartX, mStartY, xc, yc);




							float[] po = new float[2];

							po[0] = Float.parseFloat(String.format(
									Locale.US, "%.4f",
									Float.parseFloat("" + xc)
											/ Float.parseFloat("" + twidth)));
							po[1] = Float.parseFloat(String.format(
									Locale.US, "%.4f",
									Float.parseFloat("" + yc)
											/ Float.parseFloat("" + theight)));

							if (mcurrShape.mPath != null) {
								mcurrShape.mPath.addPathPoints(po);
							}

						}

					}

				}
			}

			catch (Exception ex) {

			}
			break;
		case MOUSEEVENT_UP:

			try {

				// UP always ends the stroke, but a shape whose last point equals its DOWN point is
				// dropped.
				mIsTouchDown = false;

				if (mcurrShape != null) {
					if (mStartX != xc || mStartY != yc) {




						shapeList.add(mcurrShape);
						invalidate();

						count = 0;
					}

				}

				// Resetting count restarts the worker's count of ten events before its paced
				// repaint.
				if (!isMove) {
					count = 0;
				}

				isMove = false;
				isOver = true;

				mcurrShape = null;


			} catch (Exception ex) {

			}
			break;
		}

	}

	/**
	 * Text that cannot be parsed, including null, gives 0 after the stack trace is printed,
	 * because Integer.parseInt throws NumberFormatException in both cases.
	 */
	private int S2I(String str) {
		int chu = 0;
		try {
			chu = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return chu;
	}

	/**
	 * Text that cannot be parsed gives 0; for example "0.25" gives 0.25 and "abc" gives 0.
	 */
	private float S2F(String str) {
		float num = 0;
		try {
			num = Float.parseFloat(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return num;
	}
}
