/*
 * Java declarations for native class-session controls: peer and global messages, class start and
 * stop, tagging, and screen sharing with its requests and replies, each returning an int from
 * native code.
 */
package com.easemob.alading.jni.imp;

/**
 * 动作发起、移除
 *
 */
public class StatusControlUnit {

    /**
     * The constructor keeps none of its ids; all state lives on the native side.
     */
    public StatusControlUnit(String z_id, int l_station_id, int z_audience_id,
                             int l_user_id) {

    }

    public native int sendP2pMsg(int id, String url, int id_msg);// 发送P2P消息
    public native int sendP2allMsg(String url, int id_msg);// 发送全局消息
    public native int startClass();// 开始上课
    public native int stopClass(long class_id);// 停止上课
    public native int getClassState();// 获取当前上下课状态
    public native int startTag();// 开始做标注
    public native int stopTag(long class_id);// 停止标记
    public native int getTagUsers();// 获取标记人列表
    public native int startShare();// 开始屏幕共享
    public native int stopShare(long classid);// 停止屏幕共享
    public native int getShareUsers();// 获取屏幕共享列表
    public native int replyShare(long id, int flag);// 回复屏幕共享
    public native int cancelShare(long flag);//取消共享
    public native int applicationShare();//申请共享
    public native int cancelApplication();//取消申请

}
