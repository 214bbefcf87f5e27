/*
 * Checks two database rules that the login screen enforces, using DBHelper's tables directly. Rows
 * are seeded or logins are run first, then a table is counted with a selection.
 */
package com.easemob.alading;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import com.easemob.alading.activity.LoginActivity;
import com.easemob.alading.activity.MainActivity2;
import com.easemob.alading.model.data.UserInfoData;
import com.easemob.alading.sql.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StubServer;

/** The rules the login screen asks of the app's database. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Before
    public void freshServer() {
        StubServer.start();
        StubServer.reset();
    }

    @After
    public void settle() {
        AppDriver.settle();
    }

    /**
     * Null columns and null order select every column without sorting; only the row count is read,
     * and the cursor is closed in finally even if getCount throws.
     */
    private static int count(String table, String selection, String... args) {
        Cursor cursor = DBHelper.getInstance(AppDriver.app()).query(table, null, selection, args, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void loginScreenDropsVoiceReadMarksOlderThanFifteenDays() {
        DBHelper db = DBHelper.getInstance(AppDriver.app());
        // One day is 86,400,000 ms. The ages 16 days (1,382,400,000 ms) and 14 days (1,209,600,000
        // ms) fall on either side of the fifteen-day limit.
        long day = 24L * 60 * 60 * 1000;
        long[] ages = {16 * day, 14 * day};
        for (int i = 0; i < ages.length; i++) {
            ContentValues values = new ContentValues();
            values.put(xxdd.RECORDER_USER_ID, "1004");
            values.put(xxdd.RECORDER_RECORDER_ID, "voice" + i);
            values.put(xxdd.RECORDER_RECORDER_TIME, System.currentTimeMillis() - ages[i]);
            db.insert(DBHelper.USER_RECORDS, values);
        }
        // Launching the app is what makes the login screen prune old rows, so after it voice0 is
        // gone and voice1 remains.
        AppDriver.launch();
        assertEquals(0, count(DBHelper.USER_RECORDS, "records_recorder_id=?", "voice0"));
        assertEquals(1, count(DBHelper.USER_RECORDS, "records_recorder_id=?", "voice1"));
    }

    @Test
    public void aSavedAccountKeepsOneRowAcrossLogins() {
        MainActivity2 home = AppDriver.login("13800000004", "123456");
        assertEquals(1, count(DBHelper.USER_NAME_TABLE, "records_user_globalid=?", "1004"));
        UserInfoData again = new UserInfoData();
        again.globalId = "1004";
        again.nickName = "张小明";
        again.userPwd = "654321";
        // The same globalId is saved again with a new password. The row must be updated in place,
        // not duplicated, so the count stays 1 and the new password is stored.
        Robolectric.buildActivity(LoginActivity.class).create().get().checkIsInseter(again);
        assertEquals(1, count(DBHelper.USER_NAME_TABLE, "records_user_globalid=?", "1004"));
        assertEquals(1, count(DBHelper.USER_NAME_TABLE, "records_user_password=?", "654321"));
        home.finish();
    }
}
