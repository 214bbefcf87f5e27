/*
 * Keeps a room subscription open and publishes messages to the same chat server, using
 * Redis-protocol (RESP) array commands over TCP. reSetChatSocket parses "host:port" into static
 * fields. A background thread then sends "subscribex" and forwards the body of each "*5" reply to
 * the activity's ChatHandler, adding a random notice every ninth message and retrying through
 * reconnectHandler after failures. Every send method opens its own short-lived socket to the
 * static address, writes one "publishx" command with a JSON body and closes, so reSetChatSocket
 * must have run first. History methods page through stored records and drop duplicates using sets.
 */
package com.easemob.alading.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.data.RoomData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoom {
	/**
	 * Subscription socket, set by the reader thread and cleared by closeSocket or after a failed
	 * read; reconnectHandler treats null as not connected.
	 */
	Socket socket;
	/**
	 * True while the subscription should stay alive; closeSocket sets it false so the reader loop
	 * stops and no reconnect is scheduled.
	 */
	boolean socketStart = false;
	RoomMainActivity room;
	/**
	 * Static, so the last reSetChatSocket call of any instance sets the address that every static
	 * send method uses.
	 */
	public static String SOCKET_IP = "";
	public static int SOCKET_PORT;
	public int mSystemCount = 0;// 收到消息计数，满9条插入一条随机公告
	/**
	 * Counts reconnect attempts in a row; it is reset to 0 once a connection is made, so only five
	 * consecutive failures are retried.
	 */
	int resetCount = 0;
	String roomId;
	String globalId;
	String socketIp;
	private Random mRandom = new Random();

	/**
	 * socketIp must be "host:port" and cx a RoomMainActivity; a missing colon, a non-numeric port
	 * or another Context type throws here, before any thread starts.
	 */
	public ChatRoom(String roomId, String globalId, Context cx, String socketIp) {
		reSetChatSocket(roomId, globalId, cx, socketIp);
	}

	public void reSetChatSocket(final String roomId, final String globalId,
			Context cx, String socketIp) {
		this.roomId = roomId;
		this.globalId = globalId;
		this.socketIp = socketIp;
		String[] array = socketIp.split(":");
		SOCKET_IP = array[0];
		SOCKET_PORT = Integer.parseInt(array[1]);
		// Set before the thread starts, so a closeSocket call made while the connect is still
		// blocking is caught by the check after the Socket constructor.
		socketStart = true;
		room = (RoomMainActivity) cx;
		// Connecting and reading block, so they run off the calling thread; results come back only
		// as ChatHandler messages.
		new Thread() {

			public void run() {
				try {

					socket = new Socket(SOCKET_IP, SOCKET_PORT);
					// closeSocket may have run while the constructor was blocked; in that case the
					// new socket is closed and nothing is subscribed.
					if (!socketStart) {
						closeQuietly(socket);
						socket = null;
						return;
					}

					OutputStream out = socket.getOutputStream();
					PrintWriter pw = new PrintWriter(out);
					// Three-element RESP array: the command name, then globalId and roomId, each
					// preceded by its length, e.g. globalId "42" is sent as "$2\r\n42\r\n". The
					// lengths count chars, so they equal byte counts only for ASCII ids.
					String subx = "*3\r\n$10\r\nsubscribex\r\n" + "$"
							+ globalId.length() + "\r\n" + globalId + "\r\n$"
							+ roomId.length() + "\r\n" + roomId + "\r\n";

					pw.write(subx);
					pw.flush();
					InputStream in = socket.getInputStream();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(in));
					String content = "";
					int currentIndex = 0;

					// Releases sendMsg2Single, which polls this flag before publishing.
					connecting = false;
					resetCount = 0;
					// Stops on end of stream or once socketStart is false; if closeSocket closes
					// the socket, readLine throws instead, and the catch then finds socketStart
					// already false.
					while ((content = br.readLine()) != null && socketStart) {
						// Each published message arrives as a five-element array, so "*5" restarts
						// the line count. Index 0 is "*5", odd indexes are "$n" length lines and
						// even indexes 2 to 10 are the values, which makes index 10 the JSON body.
						if (content.equals("*5")) {
							currentIndex = 0;
						}
						// Only a non-empty body line is forwarded, and only while room is set;
						// closeSocket nulls it so a closed activity gets nothing.
						if (currentIndex == 10 && !content.equals("")) {

							if (room != null) {
								Message msg = Message.obtain();
								msg.what = 4;
								msg.obj = content;
								// what=4 marks a live chat line for the activity's handler; the
								// raw string is passed unparsed.
								room.ChatHandler.sendMessage(msg);
								isAddSystem();
							}

						}
						currentIndex++;
					}

				} catch (Exception e) {
					// Any exception, including a failed connect, ends this thread. A reconnect is
					// queued only while the room is still open and fewer than five tries have been
					// made in a row.
					mSystemCount = 0;
					if (socketStart && resetCount<5 ) {
						resetCount++;
						closeQuietly(socket);
						socket = null;
						// Posting to reconnectHandler rebuilds the connection on that handler's
						// thread rather than from this ending one.
						reconnectHandler.sendEmptyMessage(1);
					}
					e.printStackTrace();
				}

			}

		}.start();

	}

	/**
	 * Counts forwarded messages. On every ninth it picks a random entry of the activity's
	 * noticeList, converts it to an org.json object through fastjson and sends it with what=-1.
	 * The counter resets even when noticeList is empty, so no notice is owed later.
	 */
	private void isAddSystem() {
		mSystemCount++;
		if (mSystemCount >= 9) {
			mSystemCount = 0;
			if(room!=null)
			{
				if (room.noticeList.size() > 0) {
					JSONObject object;
					try {
						object = new JSONObject(
								JSON.toJSONString(room.noticeList
										.get(mRandom.nextInt(room.noticeList
												.size()))));

						Message msg = Message.obtain(null, -1, object);
						room.ChatHandler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		}

	}

	/**
	 * Clearing socketStart before closing matters: the blocked readLine then fails, and the catch
	 * sees the flag false and does not reconnect. Nulling room stops further messages from
	 * reaching the activity.
	 */
	public void closeSocket() {
		socketStart = false;
		room = null;
		if (socket != null) {
			try {
				socket.close();
				socket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Close errors are only logged. Closing an already closed socket has no effect, which the
	 * finally blocks rely on after a normal close.
	 */
	private static void closeQuietly(Socket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Publishes a chat message built from the stored profile (nickName, imagePath, globalId) to
	 * the whole room. Returns false on any failure; a globalId that is empty or not an integer
	 * fails at parseInt, before anything is written.
	 */
	public static boolean sendChatMsg(SharedPreferences sp, String typeId,
			String content, String roomId, String giftCount,
			String acceptUsername, String acceptUserId, String time,
			String from) {
		Socket s = null;
		try {

			s = new Socket(SOCKET_IP, SOCKET_PORT);
			String sendUserId = sp.getString("globalId", "");
			OutputStream out = s.getOutputStream();
			PrintWriter pw = new PrintWriter(out);
			JSONObject jo = new JSONObject();
			jo.put("content", content);
			jo.put("msgSendTime",
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			jo.put("typeId", typeId);
			jo.put("sendUserRole", from);
			jo.put("sendUsername", sp.getString("nickName", ""));
			jo.put("sendUserImg", sp.getString("imagePath", ""));
			jo.put("voiceSeconds", time);
			jo.put("sendUserId", Integer.parseInt(sendUserId));
			jo.put("roomId", roomId);
			if (giftCount != null) {
				jo.put("giftCount", giftCount);
			}
			if (acceptUsername != null) {
				jo.put("acceptUsername", acceptUsername);
			}
			if (acceptUserId != null) {
				jo.put("acceptUserId", acceptUserId);
			}
			// Publish framing is command, room, target "*" (the single-target methods put a user
			// id here), sender, body. Example: room "12", sender "7" and an n-byte body give *5,
			// $8 publishx, $2 12, $1 *, $1 7, $n and then the body, each line ending in CRLF.
			String pub = "*5\r\n$8\r\npublishx\r\n$" + roomId.length()
					+ "\r\n" + roomId + "\r\n$1\r\n*\r\n$"
					+ sendUserId.length() + "\r\n" + sendUserId + "\r\n$"
					+ jo.toString().getBytes().length + "\r\n"
					+ jo.toString() + "\r\n";
			pw.write(new String(pub.getBytes(), "UTF-8"));

			pw.flush();

			// Half-closes the connection after the flush, so the server reads end of stream once
			// the command is complete. The socket is then closed, and the second close in finally
			// does nothing.
			s.shutdownOutput();

			pw.close();
			out.close();
			s.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(s);
		}
		return false;
	}

	/**
	 * Same publish as the other overload, but the body depends on typeId and userId. typeId "50"
	 * sends the full profile plus giftName, taken from userId. Any other type with a non-empty
	 * userId sends only handDownUserId (userId parsed as an int), content and typeId; otherwise
	 * the full profile is sent. sendUserId goes out as a string here, while the other overload
	 * sends a number.
	 */
	public static boolean sendChatMsg(SharedPreferences sp, String typeId,
			String content, String roomId, String giftCount,
			String acceptUsername, String acceptUserId, String time,
			String from, String userId) {
		Socket s = null;
		try {

			s = new Socket(SOCKET_IP, SOCKET_PORT);
			String sendUserId = sp.getString("globalId", "");
			OutputStream out = s.getOutputStream();
			PrintWriter pw = new PrintWriter(out);
			JSONObject jo = new JSONObject();
			if ("50".equals(typeId)) {// 赠送礼物信息
				jo.put("content", content);
				jo.put("msgSendTime", new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss").format(new Date()));
				jo.put("typeId", typeId);
				jo.put("sendUserRole", from);
				jo.put("sendUsername", sp.getString("nickName", ""));
				jo.put("sendUserImg", sp.getString("imagePath", ""));
				jo.put("voiceSeconds", time);
				jo.put("sendUserId", sendUserId);
				jo.put("roomId", roomId);
				if (giftCount != null) {
					jo.put("giftCount", giftCount);
				}
				if (userId != null) {
					jo.put("giftName", userId);
				}
				if (acceptUsername != null) {// 礼物接受者名字
					jo.put("acceptUsername", acceptUsername);
				}
				if (acceptUserId != null) {// 礼物接受者id
					jo.put("acceptUserId", acceptUserId);
				}
			} else {
				if (!TextUtils.isEmpty(userId)) {
					jo.put("handDownUserId", Integer.parseInt(userId));
					jo.put("content", content);
					jo.put("typeId", typeId);
				} else {
					jo.put("content", content);
					jo.put("msgSendTime", new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(new Date()));
					jo.put("typeId", typeId);
					jo.put("sendUserRole", from);
					jo.put("sendUsername", sp.getString("nickName", ""));
					jo.put("sendUserImg", sp.getString("imagePath", ""));
					jo.put("voiceSeconds", time);
					jo.put("sendUserId", sendUserId);
					jo.put("roomId", roomId);
					if (giftCount != null) {
						jo.put("giftCount", giftCount);
					}
					if (acceptUsername != null) {// 礼物接受者名字
						jo.put("acceptUsername", acceptUsername);
					}
					if (acceptUserId != null) {// 礼物接受者id
						jo.put("acceptUserId", acceptUserId);
					}
				}
			}
			String pub = "*5\r\n$8\r\npublishx\r\n$" + roomId.length()
					+ "\r\n" + roomId + "\r\n$1\r\n*\r\n$"
					+ sendUserId.length() + "\r\n" + sendUserId + "\r\n$"
					+ jo.toString().getBytes().length + "\r\n"
					+ jo.toString() + "\r\n";
			pw.write(new String(pub.getBytes(), "UTF-8"));

			pw.flush();

			s.shutdownOutput();

			pw.close();
			out.close();
			s.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(s);
		}
		return false;
	}

	/**
	 * Publishes a document's display state (file name and type, rotation, page count, current
	 * page) to the whole room; userid fills both the sender slot of the command and
	 * fileUploaderUserId in the body.
	 */
	public static boolean sendMsg(String userid, String typeId, String fileType,
			String name, String currentRotateAngle, String totalPageCount,
			String curPage, String roomId) {
		try {

			Socket s = new Socket(SOCKET_IP, SOCKET_PORT);

			OutputStream out = s.getOutputStream();
			PrintWriter pw = new PrintWriter(out);
			JSONObject jo = new JSONObject();
			jo.put("id", fileType);
			jo.put("fileType", fileType);
			jo.put("fileName", name);
			jo.put("curRotateAngle", currentRotateAngle);
			jo.put("totalPageCount", totalPageCount);
			jo.put("curPage", curPage);
			jo.put("typeId", typeId);
			jo.put("fileUploaderUserId", userid);

			String pub = "*5\r\n$8\r\npublishx\r\n$" + roomId.length()
					+ "\r\n" + roomId + "\r\n$1\r\n*\r\n$" + userid.length()
					+ "\r\n" + userid + "\r\n$"
					+ jo.toString().getBytes().length + "\r\n"
					+ jo.toString() + "\r\n";
			pw.write(new String(pub.getBytes(), "UTF-8"));

			pw.flush();

			s.shutdownOutput();

			pw.close();
			out.close();
			s.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same document-state publish keyed by fileId; a null fileId leaves out the "id" key, because
	 * an org.json put with null removes the mapping.
	 */
	public static boolean sendMsg(String userid, String typeId,
			String fileType, String name, String currentRotateAngle,
			String totalPageCount, String curPage, String roomId,
			Integer fileId) {
		try {

			Socket s = new Socket(SOCKET_IP, SOCKET_PORT);

			OutputStream out = s.getOutputStream();
			PrintWriter pw = new PrintWriter(out);
			JSONObject jo = new JSONObject();
			jo.put("id", fileId);
			jo.put("fileType", fileType);
			jo.put("fileName", name);
			jo.put("curRotateAngle", currentRotateAngle);
			jo.put("totalPageCount", totalPageCount);
			jo.put("curPage", curPage);
			jo.put("typeId", typeId);
			jo.put("fileUploaderUserId", userid);

			String pub = "*5\r\n$8\r\npublishx\r\n$" + roomId.length()
					+ "\r\n" + roomId + "\r\n$1\r\n*\r\n$" + userid.length()
					+ "\r\n" + userid + "\r\n$"
					+ jo.toString().getBytes().length + "\r\n"
					+ jo.toString() + "\r\n";
			pw.write(new String(pub.getBytes(), "UTF-8"));

			pw.flush();

			s.shutdownOutput();

			pw.close();
			out.close();
			s.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Smallest publish: the body carries only content and typeId, sent from userId to the whole
	 * room.
	 */
	public static boolean sendMsg(String userId, String typeId, String content,
			String roomId) {

		try {

			Socket s = new Socket(SOCKET_IP, SOCKET_PORT);

			OutputStream out = s.getOutputStream();
			PrintWriter pw = new PrintWriter(out);
			JSONObject jo = new JSONObject();
			jo.put("content", content);
			jo.put("typeId", typeId);
			String pub = "*5\r\n$8\r\npublishx\r\n$" + roomId.length()
					+ "\r\n" + roomId + "\r\n$1\r\n*\r\n$" + userId.length()
					+ "\r\n" + userId + "\r\n$"
					+ jo.toString().getBytes().length + "\r\n"
					+ jo.toString() + "\r\n";
			pw.write(new String(pub.getBytes(), "UTF-8"));

			pw.flush();

			s.shutdownOutput();

			pw.close();
			out.close();
			s.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Publishes a body the caller has already built; only the framing is added here.
	 */
	public static boolean sendMsg(String sendUserId, JSONObject jo,
			String roomId) {
		try {

			Socket s = new Socket(SOCKET_IP, SOCKET_PORT);

			OutputStream out = s.getOutputStream();
			PrintWriter pw = new PrintWriter(out);
			String pub = "*5\r\n$8\r\npublishx\r\n$" + roomId.length()
					+ "\r\n" + roomId + "\r\n$1\r\n*\r\n$"
					+ sendUserId.length() + "\r\n" + sendUserId + "\r\n$"
					+ jo.toString().getBytes().length + "\r\n"
					+ jo.toString() + "\r\n";
			pw.write(new String(pub.getBytes(), "UTF-8"));

			pw.flush();

			s.shutdownOutput();

			pw.close();
			out.close();
			s.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Posts a text line with fixed metadata: typeId "1", sendUserRole 999 and an empty name and
	 * image, with from as the content. sendUserId must parse as an int, or the method returns
	 * false.
	 */
	public static boolean sendMsg(String from, String roomId, String sendUserId) {
		Socket s = null;
		try {

			s = new Socket(SOCKET_IP, SOCKET_PORT);

			OutputStream out = s.getOutputStream();
			PrintWriter pw = new PrintWriter(out);
			JSONObject jo = new JSONObject();
			jo.put("content", from);
			jo.put("msgSendTime",
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			jo.put("typeId", "1");
			jo.put("sendUserRole", 999);
			jo.put("sendUsername", "");
			jo.put("sendUserImg", "");
			jo.put("sendUserId", Integer.parseInt(sendUserId));
			jo.put("roomId", roomId);
			String pub = "*5\r\n$8\r\npublishx\r\n$" + roomId.length()
					+ "\r\n" + roomId + "\r\n$1\r\n*\r\n$"
					+ sendUserId.length() + "\r\n" + sendUserId + "\r\n$"
					+ jo.toString().getBytes().length + "\r\n"
					+ jo.toString() + "\r\n";
			pw.write(new String(pub.getBytes(), "UTF-8"));
			pw.flush();

			s.shutdownOutput();

			pw.close();
			out.close();
			s.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(s);
		}
		return false;
	}

	/**
	 * Addresses one user: the third command element is targetUserId instead of "*". Before opening
	 * its socket it sleeps in 10 ms steps until the subscription thread has connected and sent its
	 * subscribe command. typeId and sendUserId are sent as strings, and content as given.
	 */
	public boolean sendMsg2Single(int typeId, Object targetUserId, Object content,
			String sendUserId, String roomId) {
		try {
			// 等待订阅连接建立
			while (connecting) {
				Thread.sleep(10);
			}
			Socket s = new Socket(SOCKET_IP, SOCKET_PORT);

			OutputStream out = s.getOutputStream();
			PrintWriter pw = new PrintWriter(out);
			JSONObject jo = new JSONObject();
			jo.put("typeId", typeId + "");
			jo.put("sendUserId", sendUserId + "");
			jo.put("content", content);

			Log.e("RoomMainActivity", jo.toString());
			String pub = "*5\r\n$8\r\npublishx\r\n$" + roomId.length()
					+ "\r\n" + roomId + "\r\n$"
					+ (targetUserId + "").length() + "\r\n" + targetUserId
					+ "\r\n$" + (sendUserId + "").length() + "\r\n"
					+ sendUserId + "\r\n$"
					+ jo.toString().getBytes().length + "\r\n"
					+ jo.toString() + "\r\n";
			pw.write(new String(pub.getBytes(), "UTF-8"));

			pw.flush();

			s.shutdownOutput();
			Log.e("RoomMainActivity", jo.toString());
			pw.close();
			out.close();
			s.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Sends the same document state as the file sendMsg overloads to targetUserId alone, with
	 * sendUserId in the sender slot and userid as fileUploaderUserId. Unlike the instance
	 * overload, it does not wait for the subscription.
	 */
	public static boolean sendMsg2Single(String targetUserId, String sendUserId,
			String typeId, String fileType, String name,
			String currentRotateAngle, String totalPageCount, String curPage,
			String roomId, String userid, int fileId) {
		try {

			Socket s = new Socket(SOCKET_IP, SOCKET_PORT);

			OutputStream out = s.getOutputStream();
			PrintWriter pw = new PrintWriter(out);
			JSONObject jo = new JSONObject();
			jo.put("id", fileId);
			jo.put("fileType", fileType);
			jo.put("fileName", name);
			jo.put("curRotateAngle", currentRotateAngle);
			jo.put("totalPageCount", totalPageCount);
			jo.put("curPage", curPage);
			jo.put("typeId", typeId);
			jo.put("fileUploaderUserId", userid);

			String pub = "*5\r\n$8\r\npublishx\r\n$" + roomId.length()
					+ "\r\n" + roomId + "\r\n$" + ("" + targetUserId).length()
					+ "\r\n" + targetUserId + "\r\n$" + ("" + sendUserId).length()
					+ "\r\n" + sendUserId + "\r\n$"
					+ jo.toString().getBytes().length + "\r\n"
					+ jo.toString() + "\r\n";
			pw.write(new String(pub.getBytes(), "UTF-8"));

			pw.flush();

			s.shutdownOutput();

			pw.close();
			out.close();
			s.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Next page to request for the room history and for the teacher history; both start at page 1
	 * and then follow the server's nextPage.
	 */
	private int mHistory = 1;
	private int mTeacherHistory = 1;
	/**
	 * Records already forwarded for each history, so repeated or overlapping pages are not shown
	 * twice; membership uses MessageBody's equals and hashCode.
	 */
	private Set mChat = new HashSet();
	private Set mTeachetChat = new HashSet();

	/**
	 * Fetches up to 10 records. A null handDownUserId selects the room history (arg2=-1, mChat),
	 * otherwise the teacher history (arg2=-2, mTeachetChat), and new records go to ChatHandler as
	 * what=5. Returns the first record with "postion" set to the record count, e.g. 10 records
	 * give {...,"postion":10}, or "{}" when none arrive or parsing fails.
	 */
	public String getChatRoomHistory2(Integer handDownUserId, String roomId,
			Integer position, Integer developmentTag, Context mInstance) {
		String postion = "{}";
		try {
			JSONObject obj = RoomData.getChatRecord(handDownUserId, roomId,
					mHistory, 10, mInstance);
			if (handDownUserId == null) {
				if (obj.has("nextPage")) {
					mHistory = obj.getInt("nextPage");
				}
				if (obj.has("result")) {
					JSONArray mr = obj.getJSONArray("result");
					if (mr != null) {
						for (int i = 0; i < mr.length(); i++) {
							MessageBody mMsg = JSON.parseObject(
									mr.get(i).toString(), MessageBody.class);
							// add returns false for a record already held, and that is what skips
							// the duplicate.
							if (mChat.add(mMsg)) {

								Message msg = Message.obtain();
								msg.what = 5;
								msg.arg2 = -1;
								msg.obj = mr.get(i).toString();
								((RoomMainActivity) mInstance).ChatHandler
										.sendMessage(msg);
							}

						}
						if (mr.length() != 0) {
							JSONObject js = (JSONObject) mr.get(0);
							js.put("postion", mr.length());
							postion = js.toString();
						}
					}
				}
			} else {
				if (obj.has("nextPage")) {
					mTeacherHistory = obj.getInt("nextPage");
				}
				if (obj.has("result")) {
					JSONArray mr = obj.getJSONArray("result");
					if (mr != null) {
						for (int i = 0; i < mr.length(); i++) {
							MessageBody mMsg = JSON.parseObject(
									mr.get(i).toString(), MessageBody.class);
							if (mTeachetChat.add(mMsg)) {
								Message msg = Message.obtain();
								msg.what = 5;
								msg.arg2 = -2;
								msg.obj = mr.get(i).toString();
								((RoomMainActivity) mInstance).ChatHandler
										.sendMessage(msg);
							}

						}
						if (mr.length() != 0) {
							JSONObject js = (JSONObject) mr.get(0);
							js.put("postion", mr.length());
							postion = js.toString();
						}
					}
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return postion;
	}

	/**
	 * Works like getChatRoomHistory2, except it requests mTeacherHistory when teacherId is set and
	 * mHistory when it is null, so each history moves its own cursor. cx must be a
	 * RoomMainActivity; a ClassCastException is not caught here.
	 */
	public String getChatRoomHistory(Integer teacherId, String roomId,
			Integer position, Integer developmentTag, Context cx) {
		String position2 = "{}";
		try {
			JSONObject obj = RoomData.getChatRecord(teacherId, roomId,
					teacherId == null ? mHistory : mTeacherHistory, 10, cx);
			if (teacherId == null) {
				if (obj.has("nextPage")) {
					mHistory = obj.getInt("nextPage");
				}
				if (obj.has("result")) {
					JSONArray mr = obj.getJSONArray("result");
					if (mr != null) {
						for (int i = 0; i < mr.length(); i++) {
							MessageBody mMsg = JSON.parseObject(
									mr.get(i).toString(), MessageBody.class);
							if (mChat.add(mMsg)) {
								Message msg = Message.obtain();
								msg.what = 5;
								msg.arg2 = -1;
								msg.obj = mr.get(i).toString();
								((RoomMainActivity) cx).ChatHandler
										.sendMessage(msg);
							}
						}
						if (mr.length() != 0) {
							JSONObject js = (JSONObject) mr.get(0);
							js.put("postion", mr.length());
							position2 = js.toString();
						}
					}
				}
			} else {
				if (obj.has("nextPage")) {
					mTeacherHistory = obj.getInt("nextPage");
				}
				if (obj.has("result")) {
					JSONArray mr = obj.getJSONArray("result");
					if (mr != null) {
						for (int i = 0; i < mr.length(); i++) {
							MessageBody mMsg = JSON.parseObject(
									mr.get(i).toString(), MessageBody.class);
							if (mTeachetChat.add(mMsg)) {
								Message msg = Message.obtain();
								msg.what = 5;
								msg.arg2 = -2;
								msg.obj = mr.get(i).toString();
								((RoomMainActivity) cx).ChatHandler
										.sendMessage(msg);
							}

						}
						if (mr.length() != 0) {
							JSONObject js = (JSONObject) mr.get(0);
							js.put("postion", mr.length());
							position2 = js.toString();
						}
					}
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return position2;
	}

	/**
	 * Starts true and is cleared by the subscription thread once it has subscribed; sendMsg2Single
	 * waits on it.
	 */
	boolean connecting = true;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs ChatRoom, so
	 * construction needs a Looper thread, and reconnects run there.
	 */
	Handler reconnectHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Skips the rebuild if a socket already exists or closeSocket has run, so a late
			// message cannot reopen a closed room.
			if (socket == null && socketStart) {
				
				reSetChatSocket(roomId, globalId, room , socketIp);
			}

		}

	};

}
