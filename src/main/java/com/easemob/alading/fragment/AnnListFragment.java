/*
 * Lists the announcements of the room held by an AnnouncementListActivity host and lets the user
 * tick entries and delete them as a batch. requestData fetches the list by room id and hands it to
 * the inner Adapter. Tapping a row asks the host to show that announcement, while tapping the
 * row's check image toggles the item's isSelect flag. delet sends one delete request per ticked
 * item and counts them in pendingDelets; onDeletDone lowers the count on success or error, and the
 * list is fetched again once it reaches zero.
 */
package com.easemob.alading.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.alading.R;
import com.easemob.alading.activity.AnnouncementListActivity;
import com.easemob.alading.model.data.ClassAnnouncementData;
import com.easemob.alading.rx.EventType;
import com.easemob.alading.rx.Model;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.rx.network2.HttpUtil2;
import com.easemob.alading.rx.parcelabledata.ParcelablePoolObject;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class AnnListFragment extends BaseOprationFragmentV4 
implements AdapterView.OnItemClickListener{
	private ListView mList;
	private Activity mActivity;
	private CompositeDisposable mCompositeDisposable;
	/**
	 * Last list received from the server and the one delet scans, so delet needs a list to have
	 * loaded.
	 */
	private List<ClassAnnouncementData> list;
	private Adapter mAdapter;
	/**
	 * Delete requests still waiting for an answer; each answer, success or failure, removes one.
	 */
	private int pendingDelets = 0;
	@Override
	protected FragmentManager getAvailFragmentManager() {
		return getChildFragmentManager();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.ann_list_fragment_layout, null);
		mCompositeDisposable = new CompositeDisposable();
		mList = (ListView) mainView.findViewById(R.id.ann_list_fragment);
		mList.setOnItemClickListener(this);
		mAdapter = new Adapter();
		mList.setAdapter(mAdapter);
		requestData();
		return mainView;
	}
	// Loads the announcements of the current room
	private void requestData()
	{
		// Without this host there is no room id, so nothing is requested and the list stays empty.
		if (mActivity instanceof AnnouncementListActivity) 
		{
			ParcelablePoolObject parCelShe = Model.peekInstance().getPoolObject();
			Bundle data = parCelShe.getData();
			data.putString("roomId", "" + ((AnnouncementListActivity)mActivity).getmRoomid());
			Message createMessage = Message.obtain(null, EventType.REQUEST_TYPE_ROOM_ANN_LIST, parCelShe);
			HttpUtil2.getInstance().httpRequest(createMessage, new CallBack<ArrayList<ClassAnnouncementData>>() {

				@Override
				public void onCallBack(ArrayList<ClassAnnouncementData> result) 
				{
					// The answer may arrive after the fragment has left its activity; the adapter
					// is then left untouched.
					if (!isAdded()) {
						return;
					}
					list = result;
					// On a null result the list field becomes null, but the adapter keeps showing
					// its previous rows.
					if (list != null) {
						mAdapter.setData(list);
						mAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onError(String errorInfo) 
				{
					
				}
			});
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mCompositeDisposable.clear();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		if (mAdapter != null) 
		{
			// getItem gives null only while the adapter has no data.
			ClassAnnouncementData data = mAdapter.getItem(position);
			if (data != null) 
			{
				if (mActivity instanceof AnnouncementListActivity) {
					((AnnouncementListActivity) mActivity).showAnnInfo(data);
				}
			}
		}
	}
	public void delet()
	{
		// Selection lives on the data objects' isSelect flags, which the row check images set, so
		// the ticked items are collected from list.
		ArrayList<ClassAnnouncementData> deletData = new ArrayList<ClassAnnouncementData>();
		for (ClassAnnouncementData data : list) 
		{
			if (data.isSelect) {
				deletData.add(data);
			}
		}
		if (deletData.size() > 0) {
			// the list is reloaded once every deletion has answered
			int index = deletData.size();
			// Added rather than assigned, so a second batch started before the first has finished
			// joins the same count. For example, ticking 3 items sets the count to 3; after three
			// answers it is 0 and requestData runs once.
			pendingDelets += index;
			for (ClassAnnouncementData data : deletData) 
			{
				deletAnn(data.id);
			}
		}
	}
	private void deletAnn(final int id)
	{
		ParcelablePoolObject parCelShe = Model.peekInstance().getPoolObject();
		Bundle data = parCelShe.getData();
		data.putString("id", "" + id);
		Message createMessage = Message.obtain(null, EventType.REQUEST_TYPE_ROOM_ANN_DELET, parCelShe);
		HttpUtil2.getInstance().httpRequest(createMessage, new CallBack<JsonObject>() {
			
			@Override
			public void onError(String errorInfo) 
			{
				// A failed delete still counts as answered, so the reload is not held back.
				onDeletDone();
			}
			
			@Override
			public void onCallBack(JsonObject result) 
			{
				onDeletDone();
			}
		});
	}
	private void onDeletDone()
	{
		pendingDelets--;
		if (pendingDelets == 0) {
			// The reload is skipped if the fragment is no longer attached.
			if (isAdded()) {
				requestData();
			}
		}
	}
	public void refreshData()
	{
		requestData();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		return false;
	}
	@Override
	public boolean onBackPressed() {
		return false;
	}
	class Adapter extends BaseAdapter {
		/**
		 * Separate from the fragment's list field; the two are the same object only after
		 * setData(list).
		 */
		List<ClassAnnouncementData> list;

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}
		
		public void setData(List<ClassAnnouncementData> data)
		{
			list = data;
		}

		@Override
		public ClassAnnouncementData getItem(int arg0) {
			return list == null ? null : list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View cv, ViewGroup arg2) {
			// New rows get a ViewHold in their tag, and recycled rows reuse it on the next line.
			if(cv == null){
				ViewHold holder = new ViewHold();
				cv = LayoutInflater.from(mActivity).inflate(R.layout.ann_list_item, null);
				holder.tv = (TextView)cv.findViewById(R.id.ann_list_item_text);
				holder.cb = (ImageView)cv.findViewById(R.id.ann_list_item_cb);
				cv.setTag(holder);
			}
			ViewHold holder = (ViewHold) cv.getTag();
			final ClassAnnouncementData data = getItem(position);
			if (data != null) {
				holder.tv.setText("标题：" + data.title);
				// A new listener is set on every bind, so a recycled row toggles the item it now
				// shows. It flips isSelect on the data object and swaps the image at once, without
				// notifying the adapter.
				holder.cb.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						if (data.isSelect) {
							data.isSelect = false;
							if (v instanceof ImageView) {
								((ImageView)v).setImageResource(R.drawable.gallery_pick_select_unchecked);
							}
						}
						else {
							data.isSelect = true;
							if (v instanceof ImageView) {
								((ImageView)v).setImageResource(R.drawable.gallery_pick_select_checked);
							}
						}
					}
				});
				// The image is set from isSelect on every bind, so a recycled row never keeps the
				// tick of its previous item.
				if (data.isSelect) {
					holder.cb.setImageResource(R.drawable.gallery_pick_select_checked);
				} else {
					holder.cb.setImageResource(R.drawable.gallery_pick_select_unchecked);
				}
			}
			return cv;
		}
	}
	class ViewHold {
		TextView tv;
		ImageView cb;
	}
}
