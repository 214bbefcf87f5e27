/*
 * String keys and status codes shared by request code. They cover the service base URL, keys for
 * locally stored request bundles, request parameter names, drawable path keys, and the keys and
 * values for result messages.
 */
package com.easemob.alading.rx;

public class RxIResourceConstants {
    /**
     * The base URL ends with a slash, so text appended to it should not start with one.
     */
    public static final String BASE_URL = "http://www.service.example/";
    public static final String CLASS_TYPE = "class_type";
	/****
	 * 本地请求的关键字 start
	 */
    public static final String REQUEST_BUNLD_KEY_MY_JOIN_ROOM = "my_join_room";

    public static final String REQUEST_BUNLD_KEY_ROOM_USER_ENTER_INFO = "room_enter_user_info";
	/****
	 * 本地请求的关键字 end
	 */

	/* request和response的数据响应关键字 start */
	/**
	 * 请求数据的返回
	 */
	public static final String REQUEST_KEY_PAGE = "page";

	/**
	 * The page and rows keys travel together as paging parameters for list requests.
	 */
	public static final String REQUEST_KEY_ROWS = "rows";

    public static final String REQUEST_KEY_LOCATION_SITE = "site";

    public static final String REQUEST_KEY_ROOMID = "roomId";

    public static final String REQUEST_KEY_ORGID = "orgId";

    public static final String REQUEST_KEY_GLOBALID  = "globalId";

    public static final String REQUEST_KEY_SOURCE  = "source";
    public static final String REQUEST_KEY_USERNAME = "userName";
    public static final String REQUEST_KEY_USERPWD = "userPwd";

    public static final String REQUEST_KEY_TYPE = "type";

    public static final String REQUEST_KEY_ID = "id";

    public static final String REQUEST_KEY_SEARCH_NAME = "searchName";

    public static final String R_DRAWABLE_LOCAL_CHARACTERGRID_PATH = "r_drawable_local_charactergrid_path";
    public static final String R_DRAWABLE_LOCAL_ENGLISH_PATH = "r_drawable_local_english_path";
    public static final String R_DRAWABLE_LOCAL_FOOTSTEPS_PATH = "r_drawable_local_footsteps_path";
    public static final String R_DRAWABLE_LOCAL_PINYIN_PATH = "r_drawable_local_pinyin_path";
    public static final String R_DRAWABLE_LOCAL_STATIONERY_PATH =  "r_drawable_local_stationery_path";
    public static final String R_DRAWABLE_LOCAL_WHITEPAPER_PATH =  "r_drawable_local_whitepaper_path";


	/**
	 * 服务器返回statusCode的值
	 */
	public static final String REQUEST_RESULT_ERROR_MSG = "error_msg";

	/**
	 * The error_msg and success_msg keys hold the text of the result, while the two ints below
	 * give its outcome.
	 */
	public static final String REQUEST_RESULT_SUCCESS_MSG = "success_msg";

	/**
	 * Success is 0 and failure is 1. A status check should compare against these constants rather
	 * than treat any non-zero value as an error code.
	 */
	public static final int REQUEST_RESULT_SUCCESS = 0;

	public static final int REQUEST_RESULT_FAILED = 1;

}
