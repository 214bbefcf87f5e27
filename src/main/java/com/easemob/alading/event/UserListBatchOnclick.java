/*
 * Handles the user list's batch buttons and its select-all checkbox. Every click is throttled:
 * timeFlag blocks further clicks until clickResetHandler resets it 2000 ms later. Selection lives
 * in the roomActivity.yhList maps, where "cb" equal to "0" marks a checked row. The two
 * getSelectedUser overloads filter checked rows by camera or mic flag, or by "sendFlag". The click
 * cases turn the result either into chat mute or unmute messages plus blacklist updates, or into
 * media open and close requests sent through RoomMainActivity.mcu via openOrCloseAll.
 */
package com.easemob.alading.event;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.easemob.alading.R;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.chat.ChatRoom;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.jni.model.MediaType;
import com.easemob.alading.jni.model.PduType;
import com.easemob.alading.jni.model.UserMedia;
import com.easemob.alading.media.SurfaceHolderCallback;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.view.ToastCommom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserListBatchOnclick implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    RoomMainActivity roomActivity;

    /**
     * True while a click is accepted; cleared by onClick and restored by clickResetHandler.
     */
    boolean timeFlag = true;

    public UserListBatchOnclick(RoomMainActivity roomActivity)
    {
        this.roomActivity = roomActivity;
    }

    Handler clickResetHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Only message 1 re-enables clicks.
            if (msg.what == 1)
            {
                timeFlag = true;
            }
        }
    };

    @Override
    public void onClick(View v)
    {
        if (!timeFlag)
        {
            ToastUtils.getToastUtils().showToast(roomActivity, "请不要频繁操作");
            return;
        }
        // The lock is taken before the switch, so even a click that breaks out without acting
        // blocks the next 2000 ms.
        timeFlag = false;
        clickResetHandler.sendEmptyMessageDelayed(1, 2000);

        switch (v.getId())
        {
        case R.id.hffy_all: // 恢复发言
            if (roomActivity.isTeacher())
            {
                // Collects checked users whose sendFlag is "true"; when none are checked the case
                // ends with no messages.
                List<Map<String, String>> userList = getSelectedUser("true");
                if (userList.size() == 0)
                {
                    break;
                }
                String s = "";
                for (Map<String, String> map : userList)
                {
                    // Teacher ("老师") and teaching-assistant ("助教") rows are skipped, as is the
                    // current user's own row.
                    if ("老师".equals(map.get("roleName"))||"助教".equals(map.get("roleName")))
                    {
                        continue;
                    }
                    if (map.get("globalId").equals(roomActivity.userId + ""))
                    {
                        continue;
                    }
                    // Only ids whose first send returns true are appended, giving a leading comma:
                    // ids 5 and 9 produce ",5,9". The room notice below is sent whatever that
                    // result.
                    if (ChatRoom.sendChatMsg(roomActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE), "61",
                            "N", roomActivity.roomId, null, map.get("userName"), map.get("globalId"), null, "1"))
                    {
                        s += "," + map.get("globalId");
                    }
                    ChatRoom.sendChatMsg(roomActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE), "0", "用户： "
                            + map.get("userName") + " 已被解除禁言", roomActivity.roomId, null, null, null, null, "1");
                }

                // The blacklist is updated only when at least one send succeeded.
                if (!s.equals(""))
                {
                    RoomData.removeRoomBlack(s, roomActivity.roomId, roomActivity);
                }
            }
            break;
        case R.id.jy_all: // 禁言操作
            if (roomActivity.isTeacher())
            {
                // Same flow as the case above, but for checked users whose sendFlag is "false",
                // and it adds them to the blacklist.
                List<Map<String, String>> userList = getSelectedUser("false");
                if (userList.size() == 0)
                {
                    break;
                }
                String s = "";
                for (Map<String, String> map : userList)
                {
                    if (map.get("globalId").equals(roomActivity.userId + ""))
                    {
                        continue;
                    }
                    if ("老师".equals(map.get("roleName"))||"助教".equals(map.get("roleName")))
                    {
                        continue;
                    }
                    if (ChatRoom.sendChatMsg(roomActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE), "61",
                            "Y", roomActivity.roomId, null, map.get("userName"), map.get("globalId"), null, "1"))
                    {
                        s += "," + map.get("globalId");
                    }
                    ChatRoom.sendChatMsg(roomActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE), "0", "用户： "
                            + map.get("userName") + " 已被禁止发言", roomActivity.roomId, null, null, null, null, "1");
                }
                if (!s.equals(""))
                {
                    RoomData.addRoomBlack(s, roomActivity.roomId, "1", roomActivity.userId, roomActivity);
                }
            }
            break;
        case R.id.sxt_g_all: // 全账号摄像头开启
            // Opening cameras needs class to have started; otherwise a toast asks the user to
            // start class.
            if (roomActivity.sk.isSk())
            {
                // Checked users whose camera flag is null or "0".
                List list = getSelectedUser(0, 0);
                for (int i = 0; i < list.size(); i++)
                {
                    // The own entry is opened locally, and only when the local camera is not
                    // already running: it sends the open request, sets the static open flag and
                    // starts the camera. Every other id goes through openOrCloseAll.
                    if (list.get(i).toString().equals(roomActivity.globalId) && roomActivity.globalId.equals(roomActivity.userId))
                    {

                        if (roomActivity.shc == null || roomActivity.shc.getCamera() == null)
                        {
                            UserMedia userMedia = new UserMedia();
                            userMedia._userid = Integer.parseInt(RoomMainActivity.mcu.userId);
                            userMedia._mediaType = MediaType.COMMON_VIDEO;
                            RoomMainActivity.mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_OPEN_USER_MEDIA,
                                    userMedia);
                            SurfaceHolderCallback.isOpenCamera = true;

                            // 预打开本地摄像头
                            roomActivity.startOrStopCamera(1, true);
                            roomActivity.hideTeacherFragment(1, false);

                        }

                    }
                    else
                    {
                        // Integer.valueOf throws NumberFormatException for a non-numeric globalId.
                        openOrCloseAll(1, Integer.valueOf(list.get(i).toString()), true, roomActivity);
                    }
                }
            }
            else
            {
                ToastCommom.createToastConfig().ToastShow(roomActivity, "请先点击开始上课");
            }

            break;
        case R.id.mkf_g_all: // 全账号开麦
            if (roomActivity.sk.isSk())
            {
                List list = getSelectedUser(1, 0);
                UserMedia userMedia = new UserMedia();
                userMedia._mediaType = MediaType.COMMON_AUDIO;
                userMedia._userid = Integer.valueOf(roomActivity.userId);

                // The count of already opened audio is read from mcu to enforce a cap of four for
                // the whole batch: 2 open plus 2 selected gives 4 and all are opened, while 2 plus
                // 3 gives 5, opens none and shows the toast.
                int cnt = RoomMainActivity.mcu.sendMsg(PduType.LIBPDU_OPENED_AUDIO_CNT, userMedia);
                Log.e("JNI_LOG", cnt + "=yunyin");
                if (cnt + list.size() <= 4)
                {
                    for (int i = 0; i < list.size(); i++)
                    {
                        openOrCloseAll(2, Integer.valueOf(list.get(i).toString()), true, roomActivity);
                    }

                }
                else
                    ToastCommom.createToastConfig().ToastShow(roomActivity, "最高可支持四位用户同时语音");
            }
            else
            {
                ToastCommom.createToastConfig().ToastShow(roomActivity, "请先点击开始上课");
            }
            break;
        case R.id.sxt_all: // 全部摄像头关闭
            // Closing does not check whether class has started, unlike the open cases.
            List list = getSelectedUser(0, 1);
            for (int i = 0; i < list.size(); i++)
            {
                openOrCloseAll(1, Integer.valueOf(list.get(i).toString()), false, roomActivity);
            }
            break;
        case R.id.mkf_all: // 全部闭麦
            List mkList = getSelectedUser(1, 1);
            for (int i = 0; i < mkList.size(); i++)
            {
                openOrCloseAll(2, Integer.valueOf(mkList.get(i).toString()), false, roomActivity);
            }
            break;
        default:
            break;
        }
    }

    /**
     * type 0 tests sxtF and any other type tests mkfF. kindSelect 0 collects rows whose flag is
     * null or "0", kindSelect 1 collects every other value, and any other kindSelect yields an
     * empty list. The list holds raw globalId values, which may be null.
     */
    public List<String> getSelectedUser(int type, int kindSelect)
    {
        List list = new ArrayList();
        for (Map<String, String> map : roomActivity.yhList)
        {
            if (map.get("cb") != null && map.get("cb").equals("0"))
            {
                String sxtF = map.get("sxtF");
                String mkfF = map.get("mkfF");

                if (type == 0)
                {// 判断摄像头状态
                    if (sxtF == null || sxtF.equals("0"))
                    {
                        if (kindSelect == 0)
                            list.add(map.get("globalId"));
                    }
                    else
                    {
                        if (kindSelect == 1)
                        {
                            list.add(map.get("globalId"));
                        }
                    }

                }
                else
                {
                    if (mkfF == null || mkfF.equals("0"))
                    {
                        if (kindSelect == 0)
                            list.add(map.get("globalId"));
                    }
                    else
                    {
                        if (kindSelect == 1)
                        {
                            list.add(map.get("globalId"));
                        }
                    }
                }

            }

        }
        return list;
    }

    /**
     * Builds fresh maps holding only globalId, userName and roleName; every checked row must carry
     * a sendFlag, since equals is called on it.
     */
    public List<Map<String, String>> getSelectedUser(String sendFlag)
    {
        List<Map<String, String>> nameAndIdList = new ArrayList();

        for (Map<String, String> map : roomActivity.yhList)
        {
            if (map.get("cb") != null && map.get("cb").equals("0") && map.get("sendFlag").equals(sendFlag))
            {
                Map nameAndId = new HashMap<String, String>();
                nameAndId.put("globalId", map.get("globalId"));
                nameAndId.put("userName", map.get("userName"));
                nameAndId.put("roleName", map.get("roleName"));
                nameAndIdList.add(nameAndId);
            }
        }

        return nameAndIdList;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Writes "cb" on every row, "0" when checked and "1" when unchecked, then refreshes the
        // list adapter so the checkboxes redraw.
        if (isChecked) // 全选
        {
            for (Map<String, String> map : roomActivity.yhList)
            {
                map.put("cb", "0");
            }
        }
        else
        // 全取消
        {
            for (Map<String, String> map : roomActivity.yhList)
            {
                map.put("cb", "1");
            }
        }
        roomActivity.yhLvAdapter.notifyDataSetChanged();

    }

    private void openOrCloseAll(int type, int user, boolean openOrClose, RoomMainActivity roomActivity)
    {
        UserMedia user_Media = new UserMedia();
        // type 1 means video; any other value means audio.
        if (type == 1)
        {
            user_Media._mediaType = MediaType.COMMON_VIDEO;
        }
        else
        {
            user_Media._mediaType = MediaType.COMMON_AUDIO;
        }

        user_Media._userid = user;
        if (openOrClose)
        {
            RoomMainActivity.mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_OPEN_USER_MEDIA, user_Media);
        }
        else
        { // 关闭
          // 老师关闭自己的摄像头时，隐藏本地摄像头画面
            if (RoomMainActivity.mcu.isTeacher() && user == Integer.valueOf(roomActivity.globalId)
                    && type == 1)
            {
                // The local view is hidden before the close request is sent, and shc must be
                // non-null for this path.
                roomActivity.shc.hideSurfaceView();
                roomActivity.showOrHideLayout(1, true);
                roomActivity.hideTeacherFragment(1, true);
            }
            RoomMainActivity.mcu.MediaControlUnit_sendMsg(PduType.LIBPDU_CLOSE_USER_MEDIA, user_Media);
        }
    }
}
