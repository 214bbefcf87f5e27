/*
 * Integer codes and broadcast action strings shared across the app. Request codes lie in
 * 0X40001–0X40061, screen-refresh codes in 0X50001–0X50007, and the bus reconnection code is
 * 0X60001, so the groups never overlap each other or ClassTypeRes's 0X3xxxx ids. All 61 request
 * values are distinct, but they are declared out of numeric order, so a new code must be checked
 * against the whole list.
 */
package com.easemob.alading.rx;

public class EventType {
    /**
     * CommunicationObserver emits this as a Message's what whenever a subscription errors or
     * completes.
     */
    public static final int RXBUS_TYPE_RECONNECTION = 0X60001;

    /**
     * The literals are hex written with decimal-looking digits. 0X40009 and 0X40010 differ by 7,
     * not 1, so codes should only be compared by equality, never iterated or subtracted.
     */
    public static final int REQUEST_TYPE_USER_ENTER_ROOM = 0X40001;

    public static final int REQUEST_TYPE_USER_JOIN_ROOM = 0X40002;

    public static final int REQUEST_TYPE_USER_LOGIN_FOR_PASS = 0X40003;

    public static final int REQUEST_TYPE_USER_LOGIN_FOR_TICKID = 0X40004;

    /**
     * 获取所有去班级
     */
    public static final int REQUEST_TYPE_FIND_ALLROOM = 0X40019;

    /**
     * 心跳协议
     */
    public static final int REQUEST_TYPE_HEART_BEAT = 0X40018;

    public static final int REQUEST_TYPE_GET_SCHOOLMATE_ROOM_BY_ID = 0X40015;

    public static final int REQUEST_TYPE_GET_ROOM_BY_ID = 0X40016;

    public static final int REQUEST_TYPE_GET_ROOM_BY_ROOM_ID = 0X40017;

    /**
     * 获取精选好课
     */
    public static final int REQUEST_TYPE_GET_CHOISENESS = 0X40014;

    /**
     * 获取精选好课查看我关注的
     */
    public static final int REQUEST_TYPE_GET_MY_ATTENTION = 0X40012;

    public static final int REQUEST_TYPE_GET_MY_ATTENTION_COURSE = 0X40013;

    /**
     * 获取精选好课查看我预约的
     */
    public static final int REQUEST_TYPE_GET_ORDER_COURSE = 0X40011;

    /**
     * 预约课程
     */
    public static final int REQUEST_TYPE_APPOINT_COURSE_INFO = 0X40040;

    /**
     * These two report codes are separate values; a handler matching one does not receive the
     * other.
     */
    public static final int REQUEST_TYPE_GET_ROOM_REPORT = 0X40025;
    public static final int REQUEST_TYPE_GET_ROOM_REPORT_BY_ROOMID = 0X40026;

    public static final int REQUEST_TYPE_CHECK_AUTH_CODE = 0X40023;
    public static final int REQUEST_TYPE_SEARCH_ROOM = 0X40020;

    public static final int REQUEST_TYPE_GET_RECOMMEND_COURSE = 0X40010;

    public static final int REQUEST_TYPE_UPDATE_USER_INFO = 0X40021;

    public static final int REQUEST_TYPE_DELETE_COURSE_INFO = 0X40041;

    public static final int REQUEST_TYPE_CHARGE = 0X40022;

    public static final int REQUEST_TYPE_GET_AUTH_CODE = 0X40024;

    public static final int REQUEST_TYPE_ROOM_ANN_LIST = 0X40005;

    public static final int REQUEST_TYPE_ROOM_ANN_DELET = 0X40006;

    public static final int REQUEST_TYPE_ROOM_ANN_ADD_READ_USER = 0X40007;

    public static final int REQUEST_TYPE_ROOM_ANN_READ_USER = 0X40008;

    public static final int REQUEST_TYPE_STUDENT_ACTION = 0X40009;

    /**
     * 修改课程时间
     */
    public static final int REQUEST_TYPE_UPDATE_COURSE_TIME = 0X40042;

    public static final int REQUEST_TYPE_UPDATE_PICTURES = 0X40055;

    public static final int REQUEST_TYPE_GET_ORDER_LIST = 0X40028;

    public static final int REQUEST_TYPE_GET_ROOM_LIST_BY_USERID = 0X40027;

    /**
     * FIND_MY_JOIN_ROOM and FIND_MY_JOIN_ROOM2 are distinct codes, 0X40054 and 0X40061, and each
     * needs its own case.
     */
    public static final int REQUEST_TYPE_FIND_MY_JOIN_ROOM = 0X40054;

    public static final int REQUEST_TYPE_FIND_MY_JOIN_ROOM2 = 0X40061;

    /**
     * 用户退出房间
     */
    public static final int REQUEST_TYPE_USER_EXIT_ROOM = 0X40052;

    public static final int REQUEST_TYPE_DELETE_ORDER = 0X40029;

    public static final int REQUEST_TYPE_ADD_BANK_INFO = 0X40036;

    public static final int REQUEST_TYPE_GET_RECHARGE_BY_USERID = 0X40032;

    public static final int REQUEST_TYPE_EDIT_MY_BOY = 0X40033;

    public static final int REQUEST_TYPE_GET_INFO_PAGE = 0X40035;

    /**
     * 根据房间号码获取课程列表
     */
    public static final int REQUEST_TYPE_FIND_COURSE_BY_ROOMID = 0X40034;

    /**
     * 获取快捷好课总收入
     */
    public static final int REQUEST_TYPE_MONEY_TOTAL = 0X40031;

    public static final int REQUEST_TYPE_CONTINUE_ORDER = 0X40030;

    public static final int REQUEST_TYPE_FIND_COURSE_FORUM_INFO_BY_ID = 0X40039;

    public static final int REQUEST_TYPE_SELECT_COURSE_INFO_BY_ID = 0X40038;

    /**
     * 查询课程
     */
    public static final int REQUEST_TYPE_SELECT_ONE_APPOINT_COURSE_BY_ID = 0X40059;

    /**
     * 申请为机构
     */
    public static final int REQUEST_TYPE_BECAME_AGENCY = 0X40037;

    /**
     * 发文
     */
    public static final int REQUEST_TYPE_ADD_ROOM_FORUM = 0X40045;

    /**
     * 回复
     */
    public static final int REQUEST_TYPE_REPLAY_ROOM_FORUM = 0X40044;

    /**
     * 置顶
     */
    public static final int REQUEST_TYPE_TOP_ROOM_FORUM = 0X40046;

    /**
     * 删除文章
     */
    public static final int REQUEST_TYPE_DELETE_ROOM_FORUM = 0X40043;

    /**
     * 发送相册
     */
    public static final int REQUEST_TYPE_SEND_ALBUM_PIC = 0X40048;

    /**
     * 发送相册
     */
    public static final int REQUEST_TYPE_SEND_ALBUM = 0X40049;

    /**
     * 删除相册
     */
    public static final int REQUEST_TYPE_DELETE_ALBUM = 0X40047;

    /**
     * 收藏
     */
    public static final int REQUEST_TYPE_ADD_ROOM_ATTENTION = 0X40051;

    /**
     * 取消收藏
     */
    public static final int REQUEST_TYPE_DELETE_ROOM_ATTENTION = 0X40050;

    /**
     * 删除通知信息
     */
    public static final int REQUEST_TYPE_DELETE_NOTIFICATION = 0X40053;

    /**
     * The three FIND_ lookups by room or picture id each have their own code, 0X40056 to 0X40058.
     */
    public static final int REQUEST_TYPE_FIND_PICTURE_BY_ROOM_ID = 0X40056;

    public static final int REQUEST_TYPE_FIND_PICTURE_BY_PIC_ID = 0X40057;

    public static final int REQUEST_TYPE_FIND_FORUM_BY_ROOM_ID = 0X40058;

    /**
     * 设置下载时的文件大小
     */
    public static final int REQUEST_TYPE_SET_DOWNFEIL_SIZE = 0X40060;

    /********************************
     * 以下是界面刷新信息
     *********************************/
    public final static int CHAT_TYPE = 0X50001;
    /**
     * The chat sub-types run consecutively from 0X50002 to 0X50005, right after CHAT_TYPE at
     * 0X50001.
     */
    public final static int CHAT_TYPE_TXT_MSG = 0X50002;
    public final static int CHAT_TYPE_IMAGE_MSG = 0X50003;
    public final static int CHAT_TYPE_RECORD_MSG = 0X50004;
    public final static int CHAT_TYPE_GIFT_MSG = 0X50005;
    /**
     * 清空画板
     */
    public final static int EVENT_TYPE_CLEAR_SHAPE = 0X50006;

    /**
     * 隐藏黑色热点页面
     */
    public final static int EVENT_TYPE_HIDE_BLACKFRAGMENT = 0X50007;


    /**
     * 广播接收
     */
    /**
     * 刷新账户金额广播
     */
    public final static String ACTION_REFRESH_AMOUNT = "action.refresh_amount";

    /**
     * 切换前后台
     */
    public final static String ACTION_SWITCH_FORWARDANDBACK = "action.switch.forward.and.background.state";

}
