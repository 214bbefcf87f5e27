/*
 * Exercises the login screen through AppDriver against a freshly reset StubServer. A correct
 * password reaches MainActivity2, stores the user's globalId in the "userinfo" preferences, and
 * loads the class list. A wrong password leaves a failure message and starts nothing. A touch at
 * the right end of the user-name field clears both fields, and an empty user name is refused with
 * a toast before any status text appears.
 */
package com.easemob.alading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.alading.activity.LoginActivity;
import com.easemob.alading.activity.MainActivity2;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StubServer;

/** Logging in through the login screen, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void freshServer() {
        StubServer.start();
        StubServer.reset();
    }

    @After
    public void settle() {
        AppDriver.settle();
    }

    @Test
    public void rightPasswordOpensHomeWithTheUsersClasses() throws Exception {
        final MainActivity2 home = AppDriver.login("13800000004", "123456");
        // Mode 0 is Context.MODE_PRIVATE, the same preferences file the app writes the logged-in
        // user to.
        SharedPreferences user = home.getSharedPreferences("userinfo", 0);
        assertEquals("1004", user.getString("globalId", ""));
        // The class list fills after a server reply, so the test waits for an adapter with at
        // least one row.
        AppDriver.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                ListView classes = (ListView) home.findViewById(R.id.myclass_lv);
                return classes != null && classes.getAdapter() != null && classes.getAdapter().getCount() > 0;
            }
        });
        ListView classes = (ListView) home.findViewById(R.id.myclass_lv);
        TextView title = (TextView) classes.getChildAt(0).findViewById(R.id.myclass_title);
        assertEquals("三年级数学", title.getText().toString());
        AppDriver.screenshot(home, "home");
    }

    @Test
    public void wrongPasswordStaysOnTheLoginScreen() {
        LoginActivity login = AppDriver.launch();
        AppDriver.type(login, R.id.username, "13800000004");
        AppDriver.type(login, R.id.password, "wrong");
        AppDriver.tap(login, R.id.button1);
        // The status line first shows an in-progress text. The test waits until that text changes,
        // then checks the final message.
        final TextView status = (TextView) login.findViewById(R.id.login_defeat);
        AppDriver.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !status.getText().toString().startsWith("登录中");
            }
        });
        assertEquals("用户名或密码错误", status.getText().toString());
        // No activity was started from the application context.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        // No globalId was stored, so the default empty string comes back.
        assertEquals("", login.getSharedPreferences("userinfo", 0).getString("globalId", ""));
    }

    @Test
    public void clearingTheUserNameAlsoClearsThePassword() {
        LoginActivity login = AppDriver.launch();
        EditText name = (EditText) login.findViewById(R.id.username);
        AppDriver.type(login, R.id.password, "123456");
        name.requestFocus();
        name.setText("13800000004");
        // The x coordinate lies one pixel left of the right padding, at the right end of the text
        // area. For a width of 300 and right padding of 40, x is 259.
        float x = name.getWidth() - name.getPaddingRight() - 1;
        // A down event followed by an up event at the same point makes a tap. The field's touch
        // handling clears the name, and the password with it.
        name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals("", name.getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void emptyUserNameIsRefused() {
        LoginActivity login = AppDriver.launch();
        AppDriver.tap(login, R.id.button1);
        assertEquals("请输入用户名", AppDriver.latestToast());
        // The status line stays empty, so the check stopped before a login attempt began.
        assertTrue(((TextView) login.findViewById(R.id.login_defeat)).getText().length() == 0);
    }
}
