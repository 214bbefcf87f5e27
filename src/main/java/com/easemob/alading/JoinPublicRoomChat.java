/*
 * Keeps one socket subscription per user to a chat server and watches it on a background thread.
 * joinPublicRoom checks that the stored ticket maps to a known user. It then opens the socket,
 * sends a subscribe request and reads lines until the stream ends or runFlag is false, parsing the
 * tenth line after each "*5" marker as JSON. A failure while isclientReset is true posts message 1
 * to the handler h, which closes the socket and calls joinPublicRoom again after 500 ms. Destory
 * clears isclientReset, so ending the connection there schedules no reconnect.
 */
package com.easemob.alading;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.easemob.alading.chat.ChatRoom;
import com.easemob.alading.data.UserData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class JoinPublicRoomChat
{

	public static JoinPublicRoomChat mPublicChat;

	public Handler h;
	protected static final String TAG = "JoinPublicRoomChat";
	/** 是否停止服务的标志 */
	protected boolean runFlag = false;
	/**
	 * Set to null after each close; a new reader thread exits without connecting while an earlier
	 * socket is still set.
	 */
	private Socket socket;
	private Thread thread;
	/**
	 * True while a dropped connection should be retried; set by joinPublicRoom and cleared by
	 * Destory.
	 */
	private boolean isclientReset = false;
	/** 接收消息标志 */
	public String message = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
			.format(new Date());
	/** 关联的用户的id */
	public String userId = "";

	public void Destory()
	{
		try
		{
			isclientReset = false;
			runFlag = true;
			if (socket != null && !socket.isClosed())
			{
				socket.close();
				socket = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public JoinPublicRoomChat()
	{
		// Created without a Looper argument, so it binds to the looper of the thread that first
		// calls getJoinPublicRoomChat, and that thread must have one.
		h = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == 1)
				{
					if (thread.isAlive())
					{
						runFlag = false;
					}
					if (socket != null && !socket.isClosed())
					{
						try
						{
							socket.close();
							socket = null;
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					joinPublicRoom(userId);
				}
			};
		};
	}

	public static JoinPublicRoomChat getJoinPublicRoomChat()
	{
		if (mPublicChat == null)
		{
			mPublicChat = new JoinPublicRoomChat();
		}
		return mPublicChat;
	}

	/** 加入公共聊天室 */
	public void joinPublicRoom(final String id)
	{
		// Drops any pending delayed reconnect so it cannot fire after this join.
		h.removeCallbacksAndMessages(null);
		isclientReset = true;
		runFlag = true;
		userId = id;
		SharedPreferences sharedPreferences = PublicApplication
				.getApplicationInstens().getSharedPreferences("userinfo",
						Context.MODE_PRIVATE);
		String ticketId = sharedPreferences.getString("ticketId", "");

		// No user for the stored ticket: notify the application handler with what 1 and start no
		// connection.
		if (UserData.findUserByTid(ticketId, PublicApplication
				.getApplicationInstens()) == null)
		{
			PublicApplication.getApplicationInstens().handler
					.sendEmptyMessage(1);
			return;
		}
		thread = new Thread()
		{
			@Override
			public void run()
			{
				int msgType = 0;
				if (socket != null)
				{
					return;
				}
				try
				{
					socket = new Socket(ChatRoom.SOCKET_IP,
							ChatRoom.SOCKET_PORT);
					
					OutputStream os = socket.getOutputStream();

					PrintWriter printWriter = new PrintWriter(os);
					// Three length-prefixed strings: the command word, the user id and the fixed
					// "100000", the same value later passed to ChatRoom.sendMsg.
					printWriter.write("*3\r\n$10\r\nsubscribex\r\n$"
							+ id.length()
							+ "\r\n"
							+ id
							+ "\r\n$6\r\n100000\r\n");
					printWriter.flush();
					InputStream is = socket.getInputStream();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(is));
					while (true)
					{
						String str = br.readLine();
						if (str == null || !JoinPublicRoomChat.this.runFlag)
						{
							if (str == null)
							{
								socket.close();
								socket = null;
							}
							break;
						}
						if (str.equals("*5"))
						{
							msgType = 0;
						}
						// the JSON payload is the tenth line after a "*5" header
						if (msgType == 10)
						{
							JSONObject jsonObject = new JSONObject(str);
							// A message from this same id whose content differs from the timestamp
							// this instance sent posts what 1 to the application handler.
							if (id.equals(jsonObject.get("sendUserId") + ""))
							{
								if (!JoinPublicRoomChat.this.message
										.equals(jsonObject.get("content")))
								{
									PublicApplication.getApplicationInstens().handler
											.sendEmptyMessage(1);
								}
							}
						}
						msgType += 1;
					}
				}
				catch (Exception e)
				{
					// Any failure, including an unparsable JSON line, ends this thread; a retry is
					// queued only while isclientReset holds.
					if (JoinPublicRoomChat.this.isclientReset)
					{
						h.sendEmptyMessageDelayed(1, 500L);
					}
					e.printStackTrace();
				}
			}
		};
		thread.start();
		// Sends this instance's creation timestamp as content; it runs on the calling thread and
		// is not ordered after the subscribe request written by the new thread.
		ChatRoom.sendMsg(message, "100000", id);
	}

}
