/*
 * Drives the class space page for one room. loadRoom fetches the room and decides from its owner
 * id whether the signed-in user is its teacher, which gates editing, album upload and album
 * renaming. Three tabs share one ListView; selectTab swaps the adapter and reloads courseware,
 * albums or topics through ListCallBack subclasses that extract the row array with rowsOf, and
 * loading albums also fetches each album's pictures into picInfoMap. Item clicks open playback,
 * picture preview or topic detail, and onActivityResult reloads or deletes according to the codes
 * those pages return.
 */
package com.easemob.alading.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.alading.R;
import com.easemob.alading.adapter.CourwareRoomInfoAdapter;
import com.easemob.alading.adapter.PhotoAlbumAdapter;
import com.easemob.alading.adapter.TopicAdapter;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.event.OpenRoomClickListener;
import com.easemob.alading.model.data.CourwareForRoomInfoData;
import com.easemob.alading.model.data.ImageInfoData;
import com.easemob.alading.model.data.PhotoAlbumData;
import com.easemob.alading.model.data.TopicData;
import com.easemob.alading.rx.EventType;
import com.easemob.alading.rx.Model;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.rx.network2.HttpUtil2;
import com.easemob.alading.rx.parcelabledata.ParcelablePoolObject;
import com.easemob.alading.util.GlideHelper;
import com.easemob.alading.util.ToastUtils;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 班级空间：房间信息、课件、相册、论坛和公告。
 * extras：roomId、globalId（打开它的用户）、可选 from。本人是房间的老师时可编辑房间、上传相册和删除。
 */
public class RoomInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	/** 相册 id -> 该相册的图片（每项带 id、imagePath、picId） */
	public Map<String, JSONArray> picInfoMap = new HashMap<String, JSONArray>();

	private String roomId;
	/**
	 * Owner id from the room response; null until loadRoom succeeds.
	 */
	private String teacherId;
	private String userGlobalId;
	/**
	 * False until the room loads, so teacher-only controls stay hidden while the request runs.
	 */
	private boolean isTeacher;
	/**
	 * Whole room response, kept for the edit page; null until loadRoom succeeds.
	 */
	private JSONObject room;
	/**
	 * Current tab: 0 courseware, 1 albums, 2 topics; clicks, results and the room callback all
	 * branch on it.
	 */
	private int tab = 0;

	private ListView mLv;
	private Button mAdd;
	private TextView[] tabs;
	private CourwareRoomInfoAdapter courwareAdapter;
	private PhotoAlbumAdapter albumAdapter;
	private TopicAdapter topicAdapter;
	private List<CourwareForRoomInfoData> courwareList = new ArrayList<CourwareForRoomInfoData>();
	private ArrayList<PhotoAlbumData> albumList = new ArrayList<PhotoAlbumData>();
	private ArrayList<TopicData> topicList = new ArrayList<TopicData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_info_layout);
		roomId = getIntent().getStringExtra("roomId");
		// An absent globalId is read as an empty string, which loadRoom never treats as the
		// teacher.
		userGlobalId = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("globalId", "");

		mLv = (ListView) findViewById(R.id.room_info_lv);
		mLv.setOnItemClickListener(this);
		mLv.setOnItemLongClickListener(this);
		mAdd = (Button) findViewById(R.id.room_info_add);
		mAdd.setOnClickListener(this);
		findViewById(R.id.room_info_ann).setOnClickListener(this);
		View edit = findViewById(R.id.room_info_edit);
		edit.setOnClickListener(this);
		edit.setVisibility(View.GONE);
		tabs = new TextView[]{(TextView) findViewById(R.id.room_info_tab_kj), (TextView) findViewById(R.id.room_info_tab_xc),
				(TextView) findViewById(R.id.room_info_tab_lt)};
		for (TextView tv : tabs) {
			tv.setOnClickListener(this);
		}
		courwareAdapter = new CourwareRoomInfoAdapter(3);
		courwareAdapter.setData(courwareList);
		albumAdapter = new PhotoAlbumAdapter(getLayoutInflater(), this);
		albumAdapter.setDatas(albumList);
		topicAdapter = new TopicAdapter(getLayoutInflater(), this);
		topicAdapter.setDatas(topicList);
		// The room request starts before the first tab loads, so its callback may arrive on any
		// tab and checks tab itself.
		loadRoom();
		selectTab(0);
	}

	public void back(View v) {
		finish();
	}

	private void loadRoom() {
		RoomData.findRoomByRoomId(roomId, new CallBack<JsonElement>() {
			@Override
			public void onCallBack(JsonElement result) {
				try {
					JSONObject json = new JSONObject(result.toString());
					// A non-null code other than 0 is a failure, compared as text so numeric 0 and
					// "0" both pass; a missing or null code counts as success.
					if (!json.isNull("code") && !"0".equals(json.get("code").toString())) {
						ToastUtils.getToastUtils().showToast(RoomInfoActivity.this, json.optString("msg"));
						return;
					}
					room = json;
					teacherId = json.optString("globalId");
					// An empty local id never matches, so two missing ids do not make the user the
					// teacher.
					isTeacher = userGlobalId.length() > 0 && userGlobalId.equals(teacherId);
					findViewById(R.id.room_info_edit).setVisibility(isTeacher ? View.VISIBLE : View.GONE);
					// Only the album tab's add button depends on teacher status; the topic tab
					// shows it to everyone.
					if (tab == 1) {
						mAdd.setVisibility(isTeacher ? View.VISIBLE : View.GONE);
					}
					((TextView) findViewById(R.id.room_info_name)).setText(json.optString("roomName"));
					((TextView) findViewById(R.id.room_info_teacher)).setText("老师：" + json.optString("nickName"));
					// The cover is requested at a quarter of the screen width in 4:3, e.g. 1080 px
					// gives 270×202.
					int w = getResources().getDisplayMetrics().widthPixels / 4;
					GlideHelper.peekInstance().getUrlBitmap(RoomInfoActivity.this,
							getString(R.string.uds_ip) + "/upload/" + json.optString("imagePath"),
							new int[]{w, w * 3 / 4}, (ImageView) findViewById(R.id.room_info_image), R.drawable.jx_img, false);
					String from = getIntent().getStringExtra("from");
					findViewById(R.id.room_info_enter).setOnClickListener(new OpenRoomClickListener(RoomInfoActivity.this,
							roomId, json.optString("openStyle"), teacherId, from == null ? "" : from));
				} catch (Exception e) {
					ToastUtils.getToastUtils().showToast(RoomInfoActivity.this, "房间数据异常");
				}
			}

			@Override
			public void onError(String msg) {
				ToastUtils.getToastUtils().showToast(RoomInfoActivity.this, "网络不给力，房间数据获取失败");
			}
		});
	}

	private void selectTab(int index) {
		// tab is set before loading so the room callback and click handlers see the new tab.
		tab = index;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == index ? 0xffff8800 : 0xff666666);
		}
		if (index == 0) {
			mLv.setAdapter(courwareAdapter);
			mAdd.setVisibility(View.GONE);
			loadCourware();
		} else if (index == 1) {
			mLv.setAdapter(albumAdapter);
			mAdd.setText("上传相片");
			mAdd.setVisibility(isTeacher ? View.VISIBLE : View.GONE);
			loadAlbums();
		} else {
			mLv.setAdapter(topicAdapter);
			mAdd.setText("发表话题");
			mAdd.setVisibility(View.VISIBLE);
			loadTopics();
		}
	}

	/**
	 * 列表数据可能是 body 或 rows（也可能是 body 里的 rows，相册的是 body 里的 ImagePaths），取出其中的数组
	 */
	private static JSONArray rowsOf(JsonElement result) throws Exception {
		// A bare array is returned as is and skips the code check.
		if (result.isJsonArray()) {
			return new JSONArray(result.toString());
		}
		JSONObject json = new JSONObject(result.toString());
		// A failing code becomes an exception carrying the server msg, which ListCallBack shows as
		// a toast.
		if (!json.isNull("code") && !"0".equals(json.get("code").toString())) {
			throw new Exception(json.optString("msg"));
		}
		// Top-level rows wins over body, and inside an object body rows wins over ImagePaths.
		Object body = json.has("rows") ? json.get("rows") : json.opt("body");
		if (body instanceof JSONObject) {
			JSONObject b = (JSONObject) body;
			body = b.has("rows") ? b.opt("rows") : b.opt("ImagePaths");
		}
		// Anything not ending in an array, including a missing body, becomes an empty array, so
		// callers just clear their list.
		return body instanceof JSONArray ? (JSONArray) body : new JSONArray();
	}

	/**
	 * Base for the list requests: it unwraps the rows, passes them to onRows and turns any
	 * exception into a toast, using its message when there is one.
	 */
	private abstract class ListCallBack implements CallBack<JsonElement> {
		abstract void onRows(JSONArray rows) throws Exception;

		@Override
		public void onCallBack(JsonElement result) {
			// Responses arriving after the activity starts finishing are dropped so no list or
			// adapter is touched; network errors are still toasted.
			if (isFinishing()) {
				return;
			}
			try {
				onRows(rowsOf(result));
			} catch (Exception e) {
				ToastUtils.getToastUtils().showToast(RoomInfoActivity.this, e.getMessage() == null ? "数据异常" : e.getMessage());
			}
		}

		@Override
		public void onError(String msg) {
			ToastUtils.getToastUtils().showToast(RoomInfoActivity.this, "网络不给力，数据获取失败");
		}
	}

	private void loadCourware() {
		RoomData.findCourwareByRoom("20", "1", "", roomId, userGlobalId, new ListCallBack() {
			@Override
			void onRows(JSONArray rows) throws Exception {
				courwareList.clear();
				for (int i = 0; i < rows.length(); i++) {
					CourwareForRoomInfoData data = new CourwareForRoomInfoData();
					// Each row is formatted into a courseware item, and isPurchase is read
					// separately, false when absent.
					data.format(rows.getJSONObject(i));
					data.isPurchase = rows.getJSONObject(i).optBoolean("isPurchase");
					courwareList.add(data);
				}
				courwareAdapter.notifyDataSetChanged();
			}
		});
	}

	private void loadAlbums() {
		RoomData.PhotoByRoomId(userGlobalId, "1", "20", roomId, new ListCallBack() {
			@Override
			void onRows(JSONArray rows) throws Exception {
				albumList.clear();
				albumList.addAll(JSON.parseArray(rows.toString(), PhotoAlbumData.class));
				albumAdapter.notifyDataSetChanged();
				// One picture request per album follows, so n albums cost n more calls that may
				// finish in any order.
				for (PhotoAlbumData album : albumList) {
					loadPictures(album.id);
				}
			}
		});
	}

	private void loadPictures(final String picId) {
		ParcelablePoolObject parCelShe = Model.peekInstance().getPoolObject();
		parCelShe.getData().putString("picId", picId);
		HttpUtil2.getInstance().httpRequest(Message.obtain(null, EventType.REQUEST_TYPE_FIND_PICTURE_BY_PIC_ID, parCelShe), new ListCallBack() {
			@Override
			void onRows(JSONArray rows) {
				// Each reply stores the album's picture array under its id and redraws the album
				// list.
				picInfoMap.put(picId, rows);
				albumAdapter.notifyDataSetChanged();
			}
		});
	}

	private void loadTopics() {
		RoomData.ForumByRoomId(userGlobalId, "1", "20", roomId, new ListCallBack() {
			@Override
			void onRows(JSONArray rows) {
				topicList.clear();
				List<TopicData> list = JSON.parseArray(rows.toString(), TopicData.class);
				for (TopicData topic : list) {
					topic.setDay_month(topic);
					topicList.add(topic);
				}
				topicAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 相册改名（相册列表里的编辑栏点“保存”）
	 */
	public void ChangePhotoAlbum(final PhotoAlbumData album, final String newTitle) {
		// The title changes locally only after the server answers with code 0, so a failed rename
		// keeps the old name on screen.
		ParcelablePoolObject parCelShe = Model.peekInstance().getPoolObject();
		parCelShe.getData().putString("id", album.id);
		parCelShe.getData().putString("title", newTitle);
		HttpUtil2.getInstance().httpRequest(Message.obtain(null, EventType.REQUEST_TYPE_UPDATE_PICTURES, parCelShe), new CallBack<JsonElement>() {
			@Override
			public void onCallBack(JsonElement result) {
				if (isOk(result)) {
					album.title = newTitle;
					albumAdapter.notifyDataSetChanged();
				} else {
					ToastUtils.getToastUtils().showToast(RoomInfoActivity.this, "相册改名失败");
				}
			}

			@Override
			public void onError(String msg) {
				ToastUtils.getToastUtils().showToast(RoomInfoActivity.this, "相册改名失败");
			}
		});
	}

	private void deleteAlbum(String picId) {
		ParcelablePoolObject parCelShe = Model.peekInstance().getPoolObject();
		parCelShe.getData().putString("picturesId", picId);
		HttpUtil2.getInstance().httpRequest(Message.obtain(null, EventType.REQUEST_TYPE_DELETE_ALBUM, parCelShe), new CallBack<JsonElement>() {
			@Override
			public void onCallBack(JsonElement result) {
				if (!isOk(result)) {
					ToastUtils.getToastUtils().showToast(RoomInfoActivity.this, "删除相册失败");
				}
				// The list is reloaded even when the server reports failure, so the display
				// follows the server.
				loadAlbums();
			}

			@Override
			public void onError(String msg) {
				ToastUtils.getToastUtils().showToast(RoomInfoActivity.this, "删除相册失败");
			}
		});
	}

	private static boolean isOk(JsonElement result) {
		try {
			JSONObject json = new JSONObject(result.toString());
			// Stricter than rowsOf: the code must be present and equal to 0; a missing code or
			// unparsable body is a failure.
			return json.has("code") && "0".equals(json.get("code").toString());
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.room_info_tab_kj) {
			selectTab(0);
		} else if (id == R.id.room_info_tab_xc) {
			selectTab(1);
		} else if (id == R.id.room_info_tab_lt) {
			selectTab(2);
		} else if (id == R.id.room_info_add) {
			Intent intent = new Intent();
			intent.putExtra("roomId", roomId);
			intent.putExtra("globalId", userGlobalId);
			intent.setClass(this, tab == 1 ? SendPicActivity.class : SendDynamicActivity.class);
			// Request code 2 for a photo upload, 1 for a new topic; onActivityResult keys mainly
			// on the result codes returned.
			startActivityForResult(intent, tab == 1 ? 2 : 1);
		} else if (id == R.id.room_info_ann) {
			Intent intent = new Intent(this, AnnouncementListActivity.class);
			// roomId must be a decimal integer string here, or parseInt throws.
			intent.putExtra("roomId", Integer.parseInt(roomId));
			intent.putExtra("teacherId", teacherId);
			intent.putExtra("right", isTeacher);
			startActivity(intent);
		} else if (id == R.id.room_info_edit) {
			// Editing needs the loaded room fields, so it is refused until loadRoom has succeeded.
			if (room == null) {
				ToastUtils.getToastUtils().showToast(this, "房间数据异常");
				return;
			}
			// 编辑页保存或返回时会重新打开班级空间
			Intent intent = new Intent(this, RoomEditActivity.class);
			intent.putExtra("id", roomId);
			intent.putExtra("globalId", teacherId);
			// openStyle defaults to "0" when missing; the other fields default to empty strings.
			intent.putExtra("openStyle", room.optString("openStyle", "0"));
			intent.putExtra("announcement", room.optString("announcement"));
			intent.putExtra("roomName", room.optString("roomName"));
			intent.putExtra("money", room.optString("money"));
			intent.putExtra("imagePath", room.optString("imagePath"));
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (tab == 0) {
			Bundle b = new Bundle();
			b.putParcelable("CoursewareInfo", courwareList.get(position));
			Intent in = new Intent(this, CoursewarePlayActivity.class);
			in.putExtras(b);
			startActivity(in);
		} else if (tab == 1) {
			PhotoAlbumData album = albumList.get(position);
			JSONArray pics = picInfoMap.get(album.id);
			// Pictures come from picInfoMap, so an album whose picture request has not returned
			// yet looks empty.
			if (pics == null || pics.length() == 0) {
				ToastUtils.getToastUtils().showToast(this, "该相册还没有图片");
				return;
			}
			// fileNames and infos are filled in step, so index i in both describes the same
			// picture.
			String[] fileNames = new String[pics.length()];
			ArrayList<ImageInfoData> infos = new ArrayList<ImageInfoData>();
			for (int i = 0; i < pics.length(); i++) {
				ImageInfoData info = JSON.parseObject(pics.optJSONObject(i).toString(), ImageInfoData.class);
				fileNames[i] = info.imagePath;
				infos.add(info);
			}
			Intent intent = new Intent(this, PicturesPreviewActivity.class);
			intent.putExtra("picId", album.id);
			intent.putExtra("fileNames", fileNames);
			intent.putExtra("isteacher", isTeacher);
			intent.putParcelableArrayListExtra("mImageInfoDataList", infos);
			// Request code 3 makes onActivityResult reload albums whatever the preview returns,
			// unless it returns 133 with data.
			startActivityForResult(intent, 3);
		} else {
			TopicData topic = topicList.get(position);
			Intent intent = new Intent(this, DynamicInfoActivity2.class);
			// right is "0" for the teacher and "1" for everyone else.
			intent.putExtra("right", isTeacher ? "0" : "1");
			intent.putExtra("id", topic.id);
			intent.putExtra("roomId", roomId);
			intent.putExtra("globalId", userGlobalId);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * 老师长按相册：显示改名编辑栏；长按话题：打开话题的网页版
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (tab == 1 && isTeacher) {
			// Reveals this row's own edit bar; returning true consumes the long press, while other
			// tabs and non-teachers get false.
			view.findViewById(R.id.edit_bt_ll).setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks run in order: 133 with data deletes the album named by pid; result 2 or request 3
		// reloads albums; result 1 or 3 reloads topics. So a topic page returning 3 to request 1
		// reloads topics, while the preview returning 3 reloads albums.
		if (resultCode == 133 && data != null) {
			deleteAlbum(data.getStringExtra("pid"));
		} else if (resultCode == 2 || requestCode == 3) {
			loadAlbums();
		} else if (resultCode == 1 || resultCode == 3) {
			loadTopics();
		}
	}
}
