/*
 * Lets the user publish an announcement, with a title and body, for the room whose id arrives in
 * the "roomId" extra. save rejects empty fields, then calls RoomData.insertAnnouncement; on a
 * non-null result it reports result code 101 and closes.
 */
package com.easemob.alading.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.easemob.alading.R;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.util.ToastUtils;

/**
 * 发布公告活动
 */
public class SendAnnouncementActivity extends BaseActivity  {

    EditText title;
    EditText announcement;
    String roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xxdd_send_announcement_layout);
        title = (EditText)findViewById(R.id.title);
        announcement = (EditText)findViewById(R.id.announcement);
        // The id arrives as an int extra and is kept as a string; a missing key gives 0, so roomId
        // becomes "0".
        roomId = getIntent().getExtras().getInt("roomId")+"";
    }

    public void back(View view) {
        finish();
    }

    public void save(View view) {
        if(TextUtils.isEmpty(title.getText().toString())||TextUtils.isEmpty(announcement.getText().toString())){
            ToastUtils.getToastUtils().showToast(this,"请输入标题及内容");
            return;
        }
        // A null result leaves the screen open with no message shown.
        if (RoomData.insertAnnouncement(title.getText().toString(),announcement.getText().toString(),
                                        roomId, SendAnnouncementActivity.this)!=null){
            ToastUtils.getToastUtils().showToast(this, "发布成功");
            setResult(101);
            finish();
        }
    }
}
