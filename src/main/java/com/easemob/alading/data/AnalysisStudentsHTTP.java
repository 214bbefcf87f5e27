/*
 * Sends one classroom-behaviour record without waiting: the object from AnalysisStudentsData.creat
 * goes into a pooled Bundle under analysisStudentsData and is posted with
 * REQUEST_TYPE_STUDENT_ACTION. No callback is passed, so no result comes back.
 */
package com.easemob.alading.data;

import android.os.Message;

import com.easemob.alading.model.data.AnalysisStudentsData;
import com.easemob.alading.rx.EventType;
import com.easemob.alading.rx.Model;
import com.easemob.alading.rx.network2.HttpUtil2;
import com.easemob.alading.rx.parcelabledata.ParcelablePoolObject;

/**
 * 上报课堂行为（学情）：type 为 gift、chat、hands、tag、tool，count 只对 gift 有用。
 */
public class AnalysisStudentsHTTP {

    public void sendAnalysisInfo(String type, String roomId, String globalId, int count) {
        ParcelablePoolObject object = Model.peekInstance().getPoolObject();
        object.getData().putParcelable("analysisStudentsData", AnalysisStudentsData.creat(type, roomId, globalId, count));
        HttpUtil2.getInstance().httpRequest(Message.obtain(null, EventType.REQUEST_TYPE_STUDENT_ACTION, object), null);
    }
}
