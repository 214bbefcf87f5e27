package com.easemob.alading;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.easemob.alading.activity.LoginActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, as Android does it: PublicApplication from the manifest, then the launcher activity, with the
 * stub server and the native stand-in. Writes target/screens/start.png. Run alone: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @After
    public void settle() {
        AppDriver.settle();
    }

    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        LoginActivity login = AppDriver.launch();
        assertNotNull(login.findViewById(R.id.username));
        assertNotNull(login.findViewById(R.id.password));
        assertNotNull(login.findViewById(R.id.button1));
        File png = AppDriver.screenshot(login, "start");
        assertTrue(png.length() > 0);
    }
}
