/*
 * Serves pull-to-refresh and load-more for two room lists on MainActivity, chosen by type: "jx"
 * pages all rooms eight at a time and "jr" pages the user's joined rooms five at a time. Each
 * callback waits 2 s on a Handler, fetches a page through RoomData, turns the JSON rows into maps
 * in the activity's list and notifies that list's adapter. currNum is the page number shared by
 * both paths: refresh sets it to 1 and load-more advances it, so the first load-more after a
 * refresh asks for page 2.
 */
package com.easemob.alading.event;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

import com.easemob.alading.R;
import com.easemob.alading.activity.MainActivity;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.view.LoadMoreListView;
import com.easemob.alading.view.ToastCommom;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexListListener implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {
	protected static final String TAG = "IndexListListener";
	/**
	 * Page last requested; starts at 1 because the first page comes from refresh.
	 */
	int currNum = 1;

	MainActivity ma;
	String type;
	private SharedPreferences sharedPreferences;
	private String userGid;
	/**
	 * Used only by "jx": true while more pages may exist; cleared when a page comes back empty or
	 * short, and set again by refresh.
	 */
	private boolean falg = true;
	int lastItem;

	public IndexListListener(MainActivity context, String type) {
		super();
		ma = context;
		// The globalId read once here is sent with every "jx" query; when none is saved, an empty
		// string is sent.
		sharedPreferences = ma.getSharedPreferences("userinfo",
				Activity.MODE_PRIVATE);
		// 用户globalId
		userGid = sharedPreferences.getString("globalId", "");
		this.type = type;

	}

	@Override
	public void loadMore() {

		// The page is advanced before the delayed fetch; only the "jr" path steps it back on
		// failure, and the "jx" path never does.
		currNum++;// 页数增加1
		// The Handler is bound to the calling thread's looper, so the fetch and the list updates
		// run on that thread after 2000 ms.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					if (type.equals("jx")) {
						if (!falg) {
							return;
						}
						JSONObject jsonObject = RoomData.findAllRoom(ma, "8",
								currNum + "", userGid);
						// A null response or an empty rows array marks the end of the list.
						if (jsonObject == null
								|| jsonObject.getJSONArray("rows").length() == 0) {
							falg = false;
							ma.jxlv.setTextView();
						} else {
							JSONArray array = jsonObject.getJSONArray("rows");

							// Rows are packed two per map so that each list item shows two rooms:
							// an even index starts a fresh map with plain keys, and the next odd
							// index adds the same fields under keys ending in "1" and then appends
							// the map.
							Map<String, Object> map = new HashMap<String, Object>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = (JSONObject) array.get(i);

								if (i % 2 == 0) {
									map = new HashMap<String, Object>();
									map.put("image",
											obj.has("imagePath") ? obj
													.get("imagePath") : "");
									map.put("title", obj.has("roomName") ? obj
											.get("roomName") : "");
									map.put(
											"status",
											obj.has("status") ? obj
													.get("status") : "0");

									// openStyle falls back to 0 when it is absent or JSON null;
									// the other fields are checked only with has(), so a key
									// holding JSON null is copied as JSONObject.NULL.
									if (!obj.isNull("openStyle")) {
										map.put("openStyle",
												obj.get("openStyle"));
									} else {
										map.put("openStyle", 0);
									}
									map.put("globalId", obj.has("globalId") ? obj
											.get("globalId") : "");
									map.put("roomId", obj
											.has("id") ? obj.get("id") : "");
									map.put("count", obj.has("count") ? obj
											.getString("count") : "0");

									map.put("tag", obj
											.has("tag") ? obj.get("tag") : "");
									map.put("startTime",
											obj.has("startTime") ? obj
													.get("startTime") : "");
									map.put("level", obj.has("level") ? obj
											.getString("level") : "0");
									// A last row at an even index has no partner, so its
									// half-filled map is appended here; 5 rows give the maps
									// (0,1), (2,3) and (4), three items.
									if (i + 1 == array.length())
										ma.jxlist.add(map);

								} else {

									map.put("image1",
											obj.has("imagePath") ? obj
													.get("imagePath") : "");
									map.put("title1", obj.has("roomName") ? obj
											.get("roomName") : "");
									map.put(
											"status1",
											obj.has("status") ? obj
													.get("status") : "0");

									if (!obj.isNull("openStyle")) {
										map.put("openStyle1",
												obj.get("openStyle"));
									} else {
										map.put("openStyle1", 0);
									}
									map.put("globalId1", obj.has("globalId") ? obj
											.get("globalId") : "");
									map.put("roomId1", obj
											.has("id") ? obj.get("id") : "");
									map.put("count1", obj.has("count") ? obj
											.getString("count") : "0");

									map.put("tag1", obj
											.has("tag") ? obj.get("tag") : "");
									map.put("startTime1",
											obj.has("startTime") ? obj
													.get("startTime") : "");
									map.put("level1", obj.has("level") ? obj
											.getString("level") : "0");

									ma.jxlist.add(map);

								}
							}
							// Fewer than the 8 rows requested means this was the last page; for
							// example, 6 rows fill three items and stop further loading.
							if (array.length() < 8) {
								falg = false;
								ma.jxlv.setTextView();
							}

							ma.jxadapter.notifyDataSetChanged();
						}
						ma.jxlv.onLoadComplete();
						ma.jxadapter.notifyDataSetChanged();

					} else if (type.equals("jr")) {
						Log.e(TAG, "qidongshuaxin");
						JSONObject jsonObj = RoomData.findMyJoinRoom(
								ma.userName, ma, "5", "" + currNum);

						if (jsonObj != null) {
							// A missing or JSON-null code, or a code of "0", counts as success;
							// any other code shows the response's msg.
							if ((jsonObj.isNull("code") || jsonObj.get("code")
									.toString().equals("0"))) {

								if (jsonObj != null
										&& jsonObj.getJSONArray("rows")
												.length() != 0) {
									JSONArray array = (JSONArray) jsonObj
											.get("rows");
									for (int i = 0; i < array.length(); i++) {
										JSONObject roomObj = (JSONObject) array
												.get(i);
										// Each joined room gets its own map, and values are read
										// with get(), so a row lacking id, roomId, orderId,
										// imagePath, roomName or globalId throws and ends in the
										// catch below.
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("id", roomObj.get("id"));
										map.put("roomId",
												roomObj.get("roomId"));
										map.put("orderId",
												roomObj.get("orderId"));
										map.put("image",
												roomObj.get("imagePath"));
										map.put("roomName",
												roomObj.get("roomName"));
										if (!roomObj.isNull("openStyle")) {
											map.put("openStyle",
													roomObj.get("openStyle"));
										} else {
											map.put("openStyle", 0);
										}
										map.put("globalId",
												roomObj.get("globalId"));
										// The teacher label uses nickName, else phone; with
										// neither, the map has no nickName key.
										if (!roomObj.isNull("nickName"))
											map.put("nickName", "老师："
													+ roomObj.get("nickName"));
										else if (!roomObj.isNull("phone")) {
											map.put("nickName", "老师："
													+ roomObj.get("phone"));
										}

										// level, count and endDate are stored as ready-to-show
										// labelled strings; a JSON null value shows up as the text
										// "null".
										map.put("level",
												roomObj.get("level") + "级");
										map.put("count",
												"参加人数:" + roomObj.get("count")); // 参加人数
										map.put("endDate",
												"有效期至:" + roomObj.get("endDate"));

										ma.jrlist.add(map);
									}
									ma.jrlv.onLoadComplete();
									ma.jradapter.notifyDataSetChanged();
									// A page of fewer than 5 rows is the last one, so load-more
									// callbacks are detached from the list.
									if (jsonObj.getJSONArray("rows").length() < 5) {
										ma.jrlv.setLoadMoreListen(null);
										ma.jrlv.setTextView();
									}
									return;
								} else {
									ma.jrlv.setLoadMoreListen(null);
									ma.jrlv.setTextView();
								}

							} else {
								// On a server error the page number is stepped back so the next
								// load-more asks for the same page again.
								currNum--;
								ma.jrlv.onLoadComplete();
								ToastCommom.createToastConfig().ToastShow(ma,
										jsonObj.getString("msg") + "");

							}
						} else {
							currNum--;
							ma.jrlv.onLoadComplete();
						}

					}
				} catch (Exception e) {
					// Any exception from the fetch or the parsing, for either type, is caught
					// here, shown as a toast and logged.
					ToastCommom.createToastConfig().ToastShowE(ma, "加载异常");
					Log.e("MainActivity", e.getMessage());
				}

			}
		}, 2000);

	}

	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					// 更新数据
					if (type.equals("jx")) {
						// Refresh restarts "jx" paging at page 1 and clears the end flag before
						// fetching, so both happen even when the fetch fails.
						currNum = 1;
						falg = true;
						if (ma.swip.isShown()) {
							ma.swip.setRefreshing(false);
						}
						JSONObject jsonObj = RoomData.findAllRoom(ma, "8",
								"1", userGid);
						// A null response leaves the old list and the adapter untouched.
						if (jsonObj == null)
							return;
						if ((jsonObj.isNull("code") || jsonObj.get("code")
								.toString().equals("0"))) {
							// The list is cleared only after the response counts as a success, so
							// a failed refresh keeps the old rooms on screen.
							ma.jxlist.clear();
							Map<String, Object> map = new HashMap<String, Object>();
							JSONArray array = (JSONArray) jsonObj.get("rows");
							for (int i = 0; i < array.length(); i++) {
								JSONObject roomObj = (JSONObject) array.get(i);
								if (i == 0) {
									map.put("dl", R.drawable.daili);
								}

								// Same two-rooms-per-map packing as in loadMore, with a lone last
								// row appended at the even-index check below.
								if (i % 2 == 0) {
									map = new HashMap<String, Object>();
									map.put("image",
											roomObj.has("imagePath") ? roomObj
													.get("imagePath") : "");
									map.put(
											"title",
											roomObj.has("roomName") ? roomObj
													.get("roomName") : "");
									map.put(
											"status",
											roomObj.has("status") ? roomObj
													.get("status") : "0");
									if (!roomObj.isNull("openStyle")) {
										map.put("openStyle",
												roomObj.get("openStyle"));
									} else {
										map.put("openStyle", 0);
									}
									map.put(
											"globalId",
											roomObj.has("globalId") ? roomObj
													.get("globalId") : "");
									map.put("roomId", roomObj
											.has("id") ? roomObj.get("id") : "");
									map.put(
											"count",
											roomObj.has("count") ? roomObj
													.getString("count") : "0");

									map.put(
											"tag",
											roomObj.has("tag") ? roomObj
													.get("tag") : "");
									map.put(
											"startTime",
											roomObj.has("startTime") ? roomObj
													.get("startTime") : "");
									map.put(
											"level",
											roomObj.has("level") ? roomObj
													.getString("level") : "0");
									if (i + 1 == array.length())
										ma.jxlist.add(map);

								} else {
									map.put(
											"image1",
											roomObj.has("imagePath") ? roomObj
													.get("imagePath") : "");
									map.put(
											"title1",
											roomObj.has("roomName") ? roomObj
													.get("roomName") : "");
									map.put(
											"status1",
											roomObj.has("status") ? roomObj
													.get("status") : "0");

									if (!roomObj.isNull("openStyle")) {
										map.put("openStyle1",
												roomObj.get("openStyle"));
									} else {
										map.put("openStyle1", 0);
									}
									map.put(
											"globalId1",
											roomObj.has("globalId") ? roomObj
													.get("globalId") : "");
									map.put(
											"roomId1",
											roomObj.has("id") ? roomObj
													.get("id") : "");
									map.put(
											"count1",
											roomObj.has("count") ? roomObj
													.getString("count") : "0");

									map.put(
											"tag1",
											roomObj.has("tag") ? roomObj
													.get("tag") : "");
									map.put(
											"startTime1",
											roomObj.has("startTime") ? roomObj
													.get("startTime") : "");
									map.put(
											"level1",
											roomObj.has("level") ? roomObj
													.getString("level") : "0");

									ma.jxlist.add(map);

								}
							}
							// A short first page detaches load-more from the list, and this class
							// never attaches it again.
							if (array.length() < 8) {
								// 无法加载更多
								ma.jxlv.setLoadMoreListen(null);
								ma.jxlv.setTextView();
							}

						} else {
							// A non-success code shows a fixed "no data" toast and returns before
							// onLoadComplete is called.
							ToastCommom.createToastConfig().ToastShow(ma,
									"没有数据啦！~~");
							return;
						}
						ma.jxlv.onLoadComplete();
						ma.jxadapter.notifyDataSetChanged();
					} else if (type.equals("jr")) {
						// Unlike "jx", the "jr" refresh resets currNum only after a successful
						// response, and it ignores a null response without a message.
						if (ma.jrswip.isShown()) {
							ma.jrswip.setRefreshing(false);
						}
						JSONObject jsonObj = RoomData.findMyJoinRoom(
								ma.userName, ma, "5", "1");
						if (jsonObj != null) {
							if ((jsonObj.isNull("code") || jsonObj.get("code")
									.toString().equals("0"))) {

								ma.jrlist.clear();
								currNum = 1;

								JSONArray array = (JSONArray) jsonObj
										.get("rows");
								for (int i = 0; i < array.length(); i++) {
									JSONObject roomObj = (JSONObject) array
											.get(i);
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("id", roomObj.get("id"));
									map.put("roomId", roomObj.get("roomId"));
									map.put("orderId", roomObj.get("orderId"));
									map.put("image", roomObj.get("imagePath"));
									map.put("roomName", roomObj.get("roomName"));
									if (!roomObj.isNull("openStyle")) {
										map.put("openStyle",
												roomObj.get("openStyle"));
									} else {
										map.put("openStyle", 0);
									}
									map.put("globalId", roomObj.get("globalId"));
									if (!roomObj.isNull("nickName"))
										map.put("nickName",
												"老师：" + roomObj.get("nickName"));
									else if (!roomObj.isNull("phone")) {
										map.put("nickName",
												"老师：" + roomObj.get("phone"));
									}

									map.put("level",
											roomObj.get("level") + "级");
									map.put("count",
											"参加人数:" + roomObj.get("count")); // 参加人数
									map.put("endDate",
											"有效期至:" + roomObj.get("endDate"));

									ma.jrlist.add(map);
								}

								ma.jradapter.notifyDataSetChanged();
								if (jsonObj.getJSONArray("rows").length() < 5) {
									ma.jrlv.setLoadMoreListen(null);
									ma.jrlv.setTextView();
								}
							} else {
								ToastCommom.createToastConfig().ToastShow(ma,
										jsonObj.getString("msg") + "");
							}
						}

					}
				} catch (Exception e) {
					ToastCommom.createToastConfig().ToastShowE(ma, "加载异常");
					Log.e("MainActivity", e.getMessage());
				}

			}
		}, 2000);

	}
}
