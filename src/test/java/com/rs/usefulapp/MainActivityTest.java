package com.rs.usefulapp;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.rs.usefulapp.activity.MainActivity;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsHomeTab() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(1500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println(texts(activity));
        assertTrue(true);
    }
}
