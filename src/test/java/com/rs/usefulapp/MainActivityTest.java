/*
 * Robolectric tests of MainActivity's fragment switching: each test builds the activity, drives
 * clicks, intents or results, then reads back which fragment sits in R.id.fragment_container
 * through shown(). The bottom tabs, the home tab's first category button, the "fragment" extra at
 * launch or through onNewIntent, and a result from SetPersonInfoActivity are each checked against
 * the shown fragment or its views.
 */
package com.rs.usefulapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.rs.usefulapp.activity.MainActivity;
import com.rs.usefulapp.activity.SetPersonInfoActivity;
import com.rs.usefulapp.fragment.FeipinFragment;
import com.rs.usefulapp.fragment.HomeFragment;
import com.rs.usefulapp.fragment.MarkFragment;
import com.rs.usefulapp.fragment.MineFragment;
import com.rs.usefulapp.util.PreferenceUtil;

/** The start: MainActivity and its four tabs. */
public class MainActivityTest extends AppTestBase {

    /**
     * Idles the main looper first so queued fragment transactions are committed; without it a
     * lookup right after a click could still return the previous fragment.
     */
    static Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void startShowsHomeAndEachTabButtonShowsItsFragment() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof HomeFragment);
        // The four bottom tab labels must all be among the activity's visible texts.
        assertTrue(texts(activity).containsAll(java.util.Arrays.asList("首页", "分类", "市场", "我的")));
        // the home tab's first category button hides the home tab and adds its fragment
        activity.findViewById(R.id.imgbtn_play_view1).performClick();
        assertTrue(shown(activity) instanceof FeipinFragment);
        // The home list must no longer be shown once the category fragment is in the container.
        assertFalse(activity.findViewById(R.id.lv_home).isShown());

        ViewGroup container = (ViewGroup) activity.findViewById(R.id.fragment_container);
        // Tabs and expected fragments are paired by index; tab1 comes last, so the loop also
        // checks going back to home from the mine tab.
        int[] tabs = { R.id.imgbtn_main_tab2, R.id.imgbtn_main_tab3, R.id.imgbtn_main_tab4, R.id.imgbtn_main_tab1 };
        Class<?>[] fragments = { FeipinFragment.class, MarkFragment.class, MineFragment.class, HomeFragment.class };
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            assertTrue(fragments[i].isInstance(shown(activity)));
            // One child after every switch means each tab replaces the container's content instead
            // of stacking views.
            assertEquals(1, container.getChildCount());
        }
    }

    @Test
    public void mineFragmentExtraShowsMineTabAlsoWhenAlreadyRunning() {
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("fragment", "mineFragment");
        // Launch case: the extra present at creation picks the mine tab straight away.
        assertTrue(shown(Robolectric.buildActivity(MainActivity.class, mine).setup().get()) instanceof MineFragment);

        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(shown(running.get()) instanceof HomeFragment);
        // Running case: the same extra delivered through onNewIntent must switch an activity that
        // is already showing home.
        running.newIntent(mine);
        assertTrue(shown(running.get()) instanceof MineFragment);
    }

    @Test
    public void personInfoResultReachesMineFragmentWhichReloadsTheAvatar() throws Exception {
        // The uid is stored before launch; with it the head click is expected to open
        // SetPersonInfoActivity.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setUid(1);
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("fragment", "mineFragment");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, mine).setup().get();
        shown(activity);
        activity.findViewById(R.id.lin_mine_head).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetPersonInfoActivity.class.getName(), started.getComponent().getClassName());

        // the new avatar path is stored by SetPersonInfoActivity before it answers 100
        PreferenceUtil.getInstance(activity).setAccountImg("img/avatar1.png");
        final ImageView head = (ImageView) activity.findViewById(R.id.img_mine_head);
        final android.graphics.drawable.Drawable layoutImage = head.getDrawable();
        // Result code 100 goes to the activity, which must pass it on to MineFragment for the
        // reload.
        shadowOf(activity).receiveResult(started, 100, null);
        // Compares drawable identity, so success means a new image was set on the head view, not
        // that a particular picture was loaded.
        waitUntil(() -> head.getDrawable() != layoutImage);
    }
}
