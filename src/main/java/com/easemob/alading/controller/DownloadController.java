/*
 * Downloads an update package through the system DownloadManager and, once told the download
 * finished, opens the package installer for it. startDownload records the download id and the
 * target path, and sets a busy flag so that a second request only shows a toast. handleMessage
 * with DOWNLOAD_FINSH compares the given id to the recorded one and queries that download's row.
 * It then clears the busy flag and, if the download succeeded at the expected path, starts the
 * install activity.
 */
package com.easemob.alading.controller;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;

import com.easemob.alading.BroadcastReceiver.DownloadManagerReceiver;
import com.easemob.alading.interfacelist.IViewController;
import com.easemob.alading.model.data.IDataOperation;
import com.easemob.alading.model.data.UpdataData;
import com.easemob.alading.util.ToastUtils;

import java.io.File;

public class DownloadController extends SimpleNotifier implements
		IViewController {
	private DownloadManager systemService;
	private DownloadManagerReceiver receiver;
	/**
	 * Holds the id returned by enqueue; finish messages carrying any other id are ignored.
	 */
	private long enqueue;
	private String savePath;
	/**
	 * Set once a download is queued and cleared only by a matching finish message.
	 */
	private boolean donwloading = false;
	private Context context;
	public DownloadController(Context context) {
		this.context = context;
	}

	public synchronized void startDownload(UpdataData data){
		if (donwloading) {
			ToastUtils.getToastUtils().showToast(context, "正在下载稍安勿躁");
			return;
		}
		receiver = new DownloadManagerReceiver();
		systemService = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(data.versionPath));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setTitle("正在下载更新");
		request.setDescription("检查到有新的版本，正在更新中");
		// The file gets a time-stamped name in the external storage root, so repeated downloads do
		// not overwrite each other.
		savePath=Environment.getExternalStorageDirectory()+"/"+System.currentTimeMillis()+"xx.apk";
		request.setDestinationUri(Uri.fromFile(new File(savePath)));
		enqueue = systemService.enqueue(request);
		donwloading = true;
	}

	private void startSave(String path) {
		if (path != null) {
			// The path becomes a file URI sent as an APK view intent. NEW_TASK is set because
			// starting an activity from a non-activity context requires it.
			Uri parse = Uri.parse("file://" + path);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setDataAndType(parse, "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			// download finished, obj carries the download id
			case IDataOperation.DOWNLOAD_FINSH:
				// obj must be a Long download id; it is unboxed before the comparison.
				long obj= (Long) msg.obj;
				if (enqueue == obj) {
					if (systemService != null) {
						DownloadManager.Query query = new DownloadManager.Query();
						query.setFilterById(enqueue);
						Cursor cursor = systemService.query(query);
						if (cursor.moveToFirst()) {
							int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
							String local_uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
							String local_filename = local_uri == null ? null : Uri.parse(local_uri).getPath();
							long bytes_so_far = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
							long total_size = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
							
							// The busy flag clears when the row has no local file or the file is
							// ours, so a new download can start even after a failed one.
							if (local_filename == null || local_filename.equals(savePath)) {
								donwloading=false;
							}

							// Installs only on success, and only when the file is the one
							// requested here.
							if(status==DownloadManager.STATUS_SUCCESSFUL && savePath.equals(local_filename)){
								startSave(local_filename);
							}

						}
						cursor.close();
					}
					
				}
				break;

		default:
			break;
		}
		return false;
	}

}
