package com.easemob.alading;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.alading.activity.LoginActivity;
import com.easemob.alading.activity.RoomMainActivity;
import com.umeng.message.MessageSharedPrefs;
import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.media.NativeBridge;
import standin.media.RoomHub;
import standin.server.StubServer;

/**
 * Test helper that plays Android's and the user's part: the stub server up, the launcher activity from the
 * manifest, typing and tapping, waiting for the server's answer, the next activity the app starts.
 */
public final class AppDriver {

    /** The activities the driver started in the current test. */
    private static final List<Activity> startedActivities = new ArrayList<>();

    private AppDriver() {
    }

    /**
     * Ends what a test leaves running in this JVM, so the next test's app sees none of it: the room chats and the
     * public chat close, the media stand-in stops, and the app's calls still under way (an auto-login, a request)
     * finish while this test's application is still the current one. Robolectric then drops what they posted.
     */
    public static void settle() {
        for (Activity activity : startedActivities) {
            if (activity instanceof RoomMainActivity && ((RoomMainActivity) activity).chatRoom != null) {
                ((RoomMainActivity) activity).chatRoom.closeSocket();
            }
        }
        startedActivities.clear();
        JoinPublicRoomChat chat = JoinPublicRoomChat.getJoinPublicRoomChat();
        chat.Destory();
        chat.h.removeCallbacksAndMessages(null);
        NativeBridge.reset();
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 3) {
            String busy = busyAppThread();
            quiet = busy == null ? quiet + 1 : 0;
            assertTrue("the app is still working after the test: " + busy, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        releasePushSdk();
    }

    /**
     * The umeng push SDK's provider keeps its databases open for the life of the application; in the test JVM its
     * application ends with each test, and a database left open is reported as leaked to the app's StrictMode policy.
     * The SDK's singletons that hold the ended application are dropped too, so the next test's app gets its own.
     */
    private static void releasePushSdk() {
        ContentProviderClient client =
                app().getContentResolver().acquireContentProviderClient(app().getPackageName() + ".umeng.message");
        ContentProvider provider = client.getLocalContentProvider();
        try {
            for (Field field : provider.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                Object value = field.get(provider);
                if (value instanceof SQLiteOpenHelper) {
                    ((SQLiteOpenHelper) value).close();
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        client.close();
        for (Class<?> sdk : new Class<?>[] {PushAgent.class, MessageSharedPrefs.class}) {
            for (Field field : sdk.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == sdk) {
                    field.setAccessible(true);
                    try {
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }

    /**
     * A thread that runs the app's code and is working (a request under way, or running) rather than waiting for
     * a message on an open socket or sleeping; null when there is none.
     */
    private static String busyAppThread() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            boolean app = false;
            boolean request = false;
            boolean socketRead = false;
            for (StackTraceElement frame : entry.getValue()) {
                String name = frame.getClassName();
                app |= name.startsWith("com.easemob.alading");
                request |= name.startsWith("sun.net.www.") || name.startsWith("okhttp3.");
                socketRead |= name.startsWith("java.net.Socket") || name.startsWith("sun.nio.ch.NioSocketImpl");
            }
            if (thread != Thread.currentThread() && app
                    && (request || thread.getState() == Thread.State.RUNNABLE && !socketRead)) {
                return thread.getName() + " " + Arrays.toString(entry.getValue());
            }
        }
        return null;
    }

    /** The stub server's row of that id in a table, live: a change to it is the server's own. */
    public static JsonObject serverRow(String table, String id) {
        Object api = ReflectionHelpers.getStaticField(StubServer.class, "api");
        return ReflectionHelpers.callInstanceMethod(api, "find", ClassParameter.from(String.class, table),
                ClassParameter.from(String.class, "id"), ClassParameter.from(String.class, id));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity the manifest names, as Android does. */
    public static <T extends Activity> T launch() {
        StubServer.start();
        RoomHub.broadcastListener = StubServer::statusBroadcast;
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            startedActivities.add(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the app to start an activity, and starts it. */
    public static <T extends Activity> T next() {
        final Intent[] started = new Intent[1];
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return (started[0] = shadowOf(app()).getNextStartedActivity()) != null;
            }
        });
        return start(started[0]);
    }

    /**
     * Runs the main looper, its clock keeping pace with the real one, until the condition holds (the server and
     * the native stand-in answer on other threads).
     */
    public static void waitFor(BooleanSupplier condition) {
        long clock = System.currentTimeMillis();
        long end = clock + 15000;
        while (true) {
            // the looper's clock moves on by the real time gone by (the app's one-second click locks count on it)
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(20, now - clock)));
            clock = now;
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the latest toast, plain or with the app's own toast view. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until a toast with this text shows. */
    public static void waitForToast(final String text) {
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ShadowToast.showedToast(text) || text.equals(latestToast());
            }
        });
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    /**
     * Logs in through the login screen and returns the home screen the app opens. An earlier user of the test is
     * logged out first (the app then has no ticket to log in with by itself).
     */
    public static <T extends Activity> T login(String user, String password) {
        app().getSharedPreferences("userinfo", 0).edit().clear().commit();
        LoginActivity login = launch();
        type(login, R.id.username, user);
        type(login, R.id.password, password);
        tap(login, R.id.button1);
        return next();
    }

    /** Draws the activity's window into a PNG under target/screens, so a person can look at it. */
    public static File screenshot(Activity activity, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }
}
