package com.rs.usefulapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Shared set-up of the app's tests: one stub server per test run on a loopback port, the app's
 * server address pointed at it, and helpers that let the requests' callbacks run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("usefulapp.server", "127.0.0.1:" + server.getPort());
        }
        server.reset();
    }

    /** Runs the main looper until the condition holds (the server's answers arrive on it). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(10);
        }
    }

    /** Lets the main looper's clock run on, e.g. past a screen's postDelayed. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** A finger drag on a view: down, moves by dy pixels, up (a pull-to-refresh gesture). */
    protected static void drag(View v, int dy) {
        long t = android.os.SystemClock.uptimeMillis();
        int x = Math.max(1, v.getWidth() / 2);
        int y = v.getHeight() / 2;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10,
                    android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Scrolls the list to its last row and pulls up, or to its first row and pulls down, then waits out the screen's delay. */
    protected static void pull(Activity a, int list, boolean up) {
        android.widget.AbsListView l = (android.widget.AbsListView) a.findViewById(list);
        l.setSelection(up ? l.getCount() - 1 : 0);
        advance(100);
        drag(a.findViewById(R.id.main_pull_refresh_view), up ? -400 : 400);
        advance(1000);
    }

    /** Every text shown under a view, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    // ---- market and order tests: an account logged in, and the screens the app opens ----

    /** An address of account 1, made through the server. */
    protected static void address(String name, String mobile, String address) {
        StubServer.call("Appaddaddress", "id", 1, "name", name, "mobile", mobile, "address", address);
    }

    /** Puts these products in the account's cart, through the server. */
    protected static void addToCart(int uid, int... products) {
        for (int p : products) {
            StubServer.call("Appaddshoppingcart", "accountid", uid, "productid", p);
        }
    }

    /** Taps a row of a list or grid. */
    protected static void clickRow(View list, int position) {
        android.widget.AbsListView l = (android.widget.AbsListView) list;
        l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
    }

    /** MainActivity started, then the tab of this tab button tapped. */
    protected static com.rs.usefulapp.activity.MainActivity mainOnTab(int tabButton) {
        com.rs.usefulapp.activity.MainActivity main =
                org.robolectric.Robolectric.buildActivity(com.rs.usefulapp.activity.MainActivity.class).setup().get();
        main.findViewById(tabButton).performClick();
        MainActivityTest.shown(main);
        return main;
    }

    /** MainActivity started on the mine tab, as the "fragment" extra asks. */
    protected static org.robolectric.android.controller.ActivityController<com.rs.usefulapp.activity.MainActivity> mineTab() {
        android.content.Intent mine = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.rs.usefulapp.activity.MainActivity.class).putExtra("fragment", "mineFragment");
        org.robolectric.android.controller.ActivityController<com.rs.usefulapp.activity.MainActivity> main =
                org.robolectric.Robolectric.buildActivity(com.rs.usefulapp.activity.MainActivity.class, mine).setup();
        MainActivityTest.shown(main.get());
        return main;
    }

    /** Stores a server account as LoginActivity does after Appuserlogin (uid, phone, points, balance, avatar). */
    protected static void logIn(int uid) {
        com.alibaba.fastjson.JSONObject a = StubServer.rows("account").getJSONObject(uid - 1);
        com.rs.usefulapp.util.PreferenceUtil prefs =
                com.rs.usefulapp.util.PreferenceUtil.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        prefs.setString(com.rs.usefulapp.base.Global.ACCOUNTNAME, a.getString("account"));
        prefs.setInt(com.rs.usefulapp.base.Global.CARBONPOINT, a.getIntValue("carbonpoint"));
        prefs.setString(com.rs.usefulapp.base.Global.SABLESUM, a.getString("usableSum"));
        prefs.setUid(uid);
        prefs.setAccountImg(a.getString("accountImage"));
    }

    /** Waits for the next activity the given one starts, and checks which it is. */
    protected static android.content.Intent started(final Activity from, Class<?> expected) throws Exception {
        final android.content.Intent[] next = new android.content.Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        org.junit.Assert.assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Launches the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(android.content.Intent intent) throws Exception {
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(c, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> c, Object... extras) throws Exception {
        android.content.Intent i = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k + 1 < extras.length; k += 2) {
            if (extras[k + 1] instanceof Integer) {
                i.putExtra((String) extras[k], (Integer) extras[k + 1]);
            } else {
                i.putExtra((String) extras[k], (String) extras[k + 1]);
            }
        }
        return open(i);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Opens the activity that from started last, after checking which it is. */
    protected static <T extends Activity> T follow(Activity from, Class<T> to) throws Exception {
        return open(started(from, to));
    }

    protected static void type(Activity a, int id, String text) {
        ((android.widget.EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Waits until the latest toast shows this text. */
    protected static void toast(final String text) throws Exception {
        waitUntil(() -> text.equals(toast()));
    }
}
