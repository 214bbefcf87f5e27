// Part of the stand-in for the closed native media library (see NativeBridge): the app's own link
// to the media and status servers. What the servers send it is recorded like any client's and then
// handed to the app's static callbacks (MediaControlUnit.callback, StatusCallbackUnit.*) on the main
// thread, after the request that caused it has returned, in the order the servers sent it.
package standin.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.jni.imp.MediaControlUnit;
import com.easemob.alading.jni.imp.StatusCallbackUnit;
import com.easemob.alading.jni.model.UserList;

public class AppClient extends RoomClient {
    public AppClient(int userId, int roomId, int deviceCode) {
        super(userId, roomId, deviceCode);
    }

    /** Runs r on the app's main thread after the current call returns. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Override
    protected void deliver(final String name, final Object... args) {
        super.deliver(name, args);
        post(new Runnable() {
            @Override
            public void run() {
                dispatch(name, args);
            }
        });
    }

    private static int i(Object[] args, int index) {
        return (Integer) args[index];
    }

    static void dispatch(String name, Object[] a) {
        if (name.equals("callback")) {
            if (a.length == 1) MediaControlUnit.callback(i(a, 0));
            else if (a.length == 2) MediaControlUnit.callback(i(a, 0), i(a, 1));
            else MediaControlUnit.callback(i(a, 0), i(a, 1), i(a, 2));
        } else if (name.equals("user_list")) {
            UserList.user = (int[]) a[0];
            UserList.user_type = (int[]) a[1];
            MediaControlUnit.callback(9);
        } else if (name.equals("video_frame")) {
            MediaControlUnit.callback(16, i(a, 0), i(a, 1), i(a, 2), i(a, 3), (int[]) a[4]);
        } else if (name.equals("file_progress")) {
            // Courseware progress carries the String "1", which no static callback can post.
            if (RoomMainActivity.mcu != null) {
                Message.obtain(RoomMainActivity.mcu.handler, 10, i(a, 0), i(a, 1), "1").sendToTarget();
            }
        } else if (name.equals("connect2ss_success")) StatusCallbackUnit.connect2ss_success();
        else if (name.equals("disconect_from_ss")) StatusCallbackUnit.disconect_from_ss();
        else if (name.equals("get_class_state_ack")) StatusCallbackUnit.get_class_state_ack(i(a, 0));
        else if (name.equals("get_classing_user_ack")) StatusCallbackUnit.get_classing_user_ack(i(a, 0), i(a, 1));
        else if (name.equals("ss_start_class")) StatusCallbackUnit.ss_start_class(i(a, 0));
        else if (name.equals("start_class_ack")) StatusCallbackUnit.start_class_ack(i(a, 0));
        else if (name.equals("ss_stop_class")) StatusCallbackUnit.ss_stop_class(i(a, 0));
        else if (name.equals("stop_class_ack")) StatusCallbackUnit.stop_class_ack(i(a, 0));
        else if (name.equals("ss_application_share")) StatusCallbackUnit.ss_application_share(i(a, 0));
        else if (name.equals("application_share_ack")) StatusCallbackUnit.application_share_ack(i(a, 0));
        else if (name.equals("ss_cancel_application")) StatusCallbackUnit.ss_cancel_application(i(a, 0));
        else if (name.equals("cancel_application_ack")) StatusCallbackUnit.cancel_application_ack(i(a, 0));
        else if (name.equals("ss_reply_share")) StatusCallbackUnit.ss_reply_share(i(a, 0), i(a, 1));
        else if (name.equals("reply_share_ack")) StatusCallbackUnit.reply_share_ack(i(a, 0), i(a, 1));
        else if (name.equals("ss_start_share")) StatusCallbackUnit.ss_start_share(i(a, 0));
        else if (name.equals("start_share_ack")) StatusCallbackUnit.start_share_ack(i(a, 0));
        else if (name.equals("ss_stop_share")) StatusCallbackUnit.ss_stop_share(i(a, 0));
        else if (name.equals("stop_share_ack")) StatusCallbackUnit.stop_share_ack(i(a, 0));
        else if (name.equals("get_share_users_ack")) StatusCallbackUnit.get_share_users_ack(i(a, 0), i(a, 1), i(a, 2));
        else if (name.equals("ss_start_tag")) StatusCallbackUnit.ss_start_tag(i(a, 0));
        else if (name.equals("start_tag_ack")) StatusCallbackUnit.start_tag_ack(i(a, 0));
        else if (name.equals("ss_stop_tag")) StatusCallbackUnit.ss_stop_tag(i(a, 0));
        else if (name.equals("stop_tag_ack")) StatusCallbackUnit.stop_tag_ack(i(a, 0));
        else if (name.equals("get_tag_users_ack")) StatusCallbackUnit.get_tag_users_ack(i(a, 0), i(a, 1), i(a, 2));
        else if (name.equals("cancel_share_ack")) StatusCallbackUnit.cancel_share_ack(i(a, 0));
        else if (name.equals("ss_cancel_share")) StatusCallbackUnit.ss_cancel_share(i(a, 0));
        else if (name.equals("p2p_msg")) StatusCallbackUnit.p2p_msg(i(a, 0), (String) a[1], i(a, 2));
        else if (name.equals("p2p_msg_ack")) StatusCallbackUnit.p2p_msg_ack(i(a, 0), (String) a[1], i(a, 2));
        else if (name.equals("p2all_msg")) StatusCallbackUnit.p2all_msg(i(a, 0), (String) a[1], i(a, 2));
        else if (name.equals("p2all_msg_ack")) StatusCallbackUnit.p2all_msg_ack(i(a, 0), (String) a[1], i(a, 2));
    }
}
