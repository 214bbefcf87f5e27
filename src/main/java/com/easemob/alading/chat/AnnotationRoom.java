/*
 * Holds one socket session for a room, reached through getAnnotationRoom, which destroys any
 * previous instance first. The constructor reads host and port and posts message 1. The handler
 * then closes any open accept socket and calls resetAccept. resetSocket posts the same message
 * again after one second while acceptFlag is still set. sendMsgKeepaLiveSingle opens the send
 * socket on first use and writes a keepalive frame over it. destory clears acceptFlag, closes both
 * sockets and clears the static instance.
 */
package com.easemob.alading.chat;

import android.os.Handler;
import android.os.Message;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.event.SharedOnclick;
import com.easemob.alading.util.ToastUtils;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;

public class AnnotationRoom {

    private static final String TAG = "AnnotationRoom";

    // 判断是否创建了连接到服务器的Socket
    private boolean acceptFlag = false;
    // 判断接收message的线程是否在运行
    private boolean threadFlag = false;
    //线程socket 异常的次数
    private int countSocketTimeoutException = 0;

    //创建socket地址
    public String SOCKET_IP;
    public int SOCKET_PORT;

    public Socket acceptSocket;
    public Socket sendSocket;
    private static AnnotationRoom instance;
    String roomId;
    SharedOnclick share;
    public AnnotationRoom(String annotationRoomJid, String globalId, SharedOnclick share,String ip,String port,String emChatPwd) {

        // globalId must be a decimal integer, or parseInt throws and no instance is built.
        this.globalId = Integer.parseInt(globalId);
        this.roomId = annotationRoomJid;
        this.share = share;
        // ip must be "host:port": "myhost:8000" gives host "myhost" and port 8000, and a missing
        // colon throws an index error.
        this.SOCKET_IP = ip.split(":")[0];
        this.SOCKET_PORT= Integer.parseInt(ip.split(":")[1]);

        acceptFlag = true;
        handler.sendEmptyMessage(1);
    }

    /**
     * Clearing acceptFlag in destory makes this a no-op, so no reconnect is scheduled after
     * teardown.
     */
    public void resetSocket() {
        threadFlag = false;
        if (acceptFlag) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Field initializers run before the constructor body, so this handler exists when the
     * constructor posts to it. The no-argument Handler binds to the creating thread's Looper, so
     * instances must be built on such a thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Checked again because a delayed message can arrive after destory has run.
                    if (acceptFlag) {
                        if (null != acceptSocket && !acceptSocket.isClosed()) {
                            try {
                                acceptSocket.close();
                                acceptSocket = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        resetAccept();
                    }
                    break;
                case 10:
                    ToastUtils.getToastUtils().showToast(PublicApplication.getApplicationInstens(), "连接中断");
                    break;
            }
        }

    };

    public void resetAccept() {
    }

    /**
     * Returns true only if the frame was written and flushed; a failed connect or write returns
     * false. The socket is created once and kept for later calls, and opening it blocks the
     * calling thread.
     */
    public  boolean sendMsgKeepaLiveSingle() {
        if (sendSocket == null) {
            try {
                sendSocket = new Socket(SOCKET_IP, SOCKET_PORT);
                outputStream = sendSocket.getOutputStream();
                printWriter = new PrintWriter(outputStream);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        try {

            // Five length-prefixed parts: "publishx", roomId, globalId twice, and "keepalive". For
            // roomId "abc" and globalId 42 the body has "$3\r\nabc\r\n" and then "$2\r\n42\r\n"
            // twice.
            String msg = "*5\r\n$8\r\npublishx\r\n$" + roomId.length() + "\r\n" + roomId + "\r\n$" + ("" + globalId).length() + "\r\n" + globalId + "\r\n$" + ("" + globalId).length() + "\r\n" + globalId + "\r\n$" + "keepalive".toString().getBytes().length + "\r\nkeepalive" + "\r\n";

            printWriter.write(new String(msg.getBytes(), "UTF-8"));
            printWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * socketAdd becomes the host:port string; any live instance is destroyed first so its sockets
     * are closed before the new one connects.
     */
    public static AnnotationRoom getAnnotationRoom(String annotationRoomJid, String globalId, SharedOnclick share, String socketAdd,String emUrl) {
        if (instance != null) {
            instance.destory();
            instance = null;
        }
        instance = new AnnotationRoom(annotationRoomJid, globalId, share,socketAdd,emUrl,null);
        return instance;
    }

    OutputStream outputStream;
    PrintWriter printWriter;

    /**
     * 关闭socket
     */

    void closeAcceptSocket() {
        if (null != acceptSocket) {
            try {
                acceptSocket.close();
                acceptSocket = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shuts output first, then closes writer, stream and socket; if any step throws, sendSocket is
     * left non-null.
     */
    void closeSendSocket() {
        if (null != sendSocket) {
            try {
                sendSocket.shutdownOutput();
                printWriter.close();
                outputStream.close();
                sendSocket.close();
                sendSocket = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void destory() {
        // Cleared first so that a queued reconnect message finds it false and does nothing.
        acceptFlag = false;
        closeSendSocket();
        closeAcceptSocket();
        AnnotationRoom.instance=null;
    }

    int globalId, index = 0;
}
