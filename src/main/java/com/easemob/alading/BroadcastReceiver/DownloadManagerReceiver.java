/*
 * Receives the system download-complete broadcast and passes the finished download's id on to the
 * shared Controller as a message.
 */
package com.easemob.alading.BroadcastReceiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.easemob.alading.controller.Controller;
import com.easemob.alading.model.data.IDataOperation;

public class DownloadManagerReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)){
            System.out.println("下载完成");
            // Falls back to -1 when the extra is absent. The id travels boxed as the message's
            // obj, with what set to DOWNLOAD_FINSH.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            //处理 下载完成后的逻辑
            Controller.peekInstance().DownloadController(Message.obtain(null, IDataOperation.DOWNLOAD_FINSH, id));
            System.out.println("id: "+id);
        }
    }
}
