package com.easemob.alading.model.data;

import android.os.Message;

import com.easemob.alading.interfacelist.IViewController;

public interface IDataOperation extends IResourceConstants{
	/** 请求返回的结果*/
	static final int REQUEST_RESULT_SUCCESS = 0;
	static final int REQUEST_RESULT_FAILED = 1;
	static final int REQUEST_RESULT_NO_DATA = 2;
	static final int REQUEST_RESULT_TIMEOUT = 3;
	static final int REQUEST_RESULT_CANCEL = 4;
	
	/**
	 * 0x10001 is 65537, so it stays distinct from the 0–4 result codes.
	 */
	static final int DOWNLOAD_FINSH = 0x10001;
	
	/**
	 * 请求数据
	 * @param vControl 回调对象
	 * @param message 请求的数据类型及其参数
	 */
	public void requestDataOperation(IViewController vControl,Message message);
	
	/**
	 * 取消请求
	 * @param vControl 回调对象
	 * @param requestType 具体哪个请求
	 */
	public void cancelDataOperation(IViewController vControl,Message requestType);
	
}
