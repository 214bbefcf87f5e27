/*
 * Shows toasts with a custom layout through one shared, lazily created instance. A context must be
 * registered with addContext before showToast shows anything for it, and removeContext stops that.
 * Each new toast cancels the one before, so only the latest stays on screen. Calls made off the
 * main thread are dropped silently.
 */
package com.easemob.alading.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.alading.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 吐司工具类
 */
public class ToastUtils {
    public static ToastUtils mToastUtils;
    private Toast toast;
    /**
     * Only the presence of a key matters; the stored value is non-null, so get tells registered
     * contexts apart from unregistered ones.
     */
    private Map<Context, String> map = new HashMap<>();

    /**
     * Created on the first call and reused after that.
     */
    public static ToastUtils getToastUtils() {
        if (mToastUtils == null) {
            mToastUtils = new ToastUtils();
        }
        return mToastUtils;
    }

    public void addContext(Context context) {
        if (context == null) {
            return;
        }
        map.put(context, "");

    }

    public void removeContext(Context context) {
        if (context == null) {
            return;
        }
        map.remove(context);

    }

    public void showToast(Context context, String text) {
        //如果不是在主线程调用，不提示消息
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return;
        }
        if (context == null || TextUtils.isEmpty(text) || map.get(context) == null) {
            return;
        }

        // Cancels the earlier toast so messages replace one another instead of queueing.
        if (toast != null) {
            toast.cancel();
        }

        // The layout must contain a TextView with id text; the message is written into it.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_xml, null);
        TextView message = (TextView) view.findViewById(R.id.text);
        message.setText(text);

        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * Hides the last shown toast, if there is one.
     */
    public void Cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
