/*
 * A lazily created shared hub that owns one download controller, one room-main controller and one
 * main controller, and forwards calls to them. Views register as notify targets on the
 * sub-controller they care about and must unregister to be dropped. Requests such as
 * startDownload, RoomMainUpdata and setMainController pass straight through. It also keeps the
 * current organization and offers screen-size checks.
 */
package com.easemob.alading.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Message;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.interfacelist.IViewController;
import com.easemob.alading.model.data.OrganizationData;
import com.easemob.alading.model.data.UpdataData;

public class Controller {
	public static Controller mController;
	private DownloadController mDownloadController;
	private RoomMainController mRoomMainController;
	private MainController mMainController;
	private OrganizationData orgData;

	public String getOrgDataId(){

		// When no organization is set, this returns an empty id rather than null.
		return orgData==null?"":orgData.orgId;
	}

	public void setOrgData(OrganizationData orgData) {
		this.orgData = orgData;
	}
	/**
	 * Created on the first call and reused afterwards, so all callers share this one instance.
	 */
	public static Controller peekInstance() {
		if (mController == null) {
			mController = new Controller();
		}
		return mController;
	}

	public Controller() {
		// The download controller keeps the application context for system services and for
		// starting the installer.
		mDownloadController = new DownloadController(PublicApplication.context);
		mRoomMainController = new RoomMainController();
		mMainController = new MainController();
	}
	

	/**
	 * start the update download
	 */
	public void startDownload(UpdataData data){
		mDownloadController.startDownload(data);
	}

	public boolean isHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}


	public boolean isTablet(Context context) {
		// Masks screenLayout down to its size bits; large and extra-large count as tablet, while
		// normal and small do not.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}


	public boolean isHoneycombTablet(Context context) {
		return isHoneycomb() && isTablet(context);
	}
	/**
	 *
	 * Description Controller方法注册管理
	 */
	public void registerDownLoadController(IViewController controller) {
		mDownloadController.addNotifyTarget(controller);
	}

	public void unregisterDownLoadController(IViewController controller) {
		mDownloadController.removeNotifyTarget(controller);
	}

	public void registerRoomMainController(IViewController controller) {
		mRoomMainController.addNotifyTarget(controller);
	}

	public void unregisterRoomMainController(IViewController controller) {
		mRoomMainController.removeNotifyTarget(controller);
	}

	public void registerMainController(IViewController controller) {
		mMainController.addNotifyTarget(controller);
	}

	public void unregisterMainController(IViewController controller) {
		mMainController.removeNotifyTarget(controller);
	}
	/**
	 *
	 * Description Controller方法
	 */
	public void DownloadController(Message msg){
		// Hands a message, such as a download-finished notice, to the download controller's
		// handleMessage.
		mDownloadController.handleMessage(msg);
	}

	/**
	 * Synchronized on this Controller; tells every room-main target that the shared data changed.
	 */
	public synchronized void RoomMainUpdata(){
		mRoomMainController.updataShareData();
	}

	public void cancelCpuAndMemoryController(){
		
	}

	/**
	 * Stores the global id and starts the main controller's joined-room lookup.
	 */
	public void setMainController(String globalId) {
		mMainController.setInfo(globalId);
	}
	public void DestroyMainController(){
		mMainController.onDestroy();
	}




}
