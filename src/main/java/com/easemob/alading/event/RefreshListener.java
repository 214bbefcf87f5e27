/*
 * Handles pull-to-refresh for a RoomMainActivity chat list, loading older history one page at a
 * time. jsonObj holds the last history response, and its id is the anchor for the next request of
 * 10 entries; each response replaces it. After a 1 s delay the page is fetched and message 5 is
 * sent to the activity's handler h. Paging stops for good once the stored response is empty or
 * reports a short page.
 */
package com.easemob.alading.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.easemob.alading.R;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.view.ToastCommom;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	Context activityInstance;
	ListView mlistview;
	SwipeRefreshLayout swipeRefreshLayout;
	private boolean isloading;
	private boolean haveMoreData = true;
	int pageNo = 1;
	JSONObject jsonObj;
	String roomId;
	Integer userId;

	public RefreshListener(Context activityInstance, ListView mlistview,
			JSONObject jsonObj, String roomId,
			SwipeRefreshLayout swipeRefreshLayout, Integer userId) {
		this.activityInstance = activityInstance;
		this.mlistview = mlistview;
		this.swipeRefreshLayout = swipeRefreshLayout;
		this.jsonObj = jsonObj;
		this.roomId = roomId;
		this.userId = userId;
	}

	@Override
	public void onRefresh() {

		new Handler().postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {

				// Loads only when the list is scrolled to its top and more history remains;
				// otherwise a no-more-messages toast is shown.
				if ((mlistview.getFirstVisiblePosition() == 0) && !(isloading)
						&& haveMoreData) {
					// A missing or empty anchor response ends paging for good.
					if (jsonObj == null
							|| jsonObj.toString().equals("{}")) {

						haveMoreData = false;
						swipeRefreshLayout.setRefreshing(false);
						return;
					}
					try {
						pageNo++;

						jsonObj = new JSONObject(
								((RoomMainActivity) activityInstance).chatRoom
										.getChatRoomHistory(userId, roomId,
												jsonObj.getInt("id"), 10,
												activityInstance));
						swipeRefreshLayout.setRefreshing(false);

						// The count comes back under the key "postion"; a value below 9, such as
						// 7, ends paging and shows the no-more-messages toast.
						int position = jsonObj.getInt("postion");
						Message message = Message.obtain();
						message.what = 5;
						((RoomMainActivity) activityInstance).h
								.sendMessage(message);

						if (position < 9) {// 已加载全部消息
							haveMoreData = false;
							ToastCommom
									.createToastConfig()
									.ToastShow(
											activityInstance,
											activityInstance
													.getResources()
													.getString(
															R.string.no_more_messages));
						}
						return;

					} catch (JSONException e) {
						// A malformed response stops the spinner but leaves haveMoreData set, so a
						// later pull can try again.
						swipeRefreshLayout.setRefreshing(false);
						e.printStackTrace();
						isloading = false;
					}

				} else
					ToastCommom
							.createToastConfig()
							.ToastShow(
									activityInstance,
									activityInstance
											.getResources()
											.getString(R.string.no_more_messages));
				swipeRefreshLayout.setRefreshing(false);

			}
		}, 1000);
	}

}
