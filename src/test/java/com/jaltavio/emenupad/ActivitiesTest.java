/*
 * Builds every activity declared in the app's manifest with Robolectric, each started with the
 * same intent extras, after TestHost has been started and has downloaded its data. Failures are
 * collected rather than stopping the loop, so one run reports every broken screen. An activity
 * fails when building it throws or when its content frame has no child view.
 */
package com.jaltavio.emenupad;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Each activity of the manifest can be created and shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    @Test
    public void everyActivityShowsItsLayout() throws Exception {
        // GET_ACTIVITIES is needed for getPackageInfo to fill the activities array.
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Runs once, before any activity is built; every activity in the loop then sees the same
        // host state.
        TestHost.start();
        TestHost.download();
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            // The extras the older screens are started with by their host.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(info.name))
                    .putExtra("caipID", "D001").putExtra("dishId", "D001").putExtra("type", "new")
                    .putExtra("deskName", "牡丹厅");
            // Throwable rather than Exception, so errors such as a missing class also land in the
            // list; asSubclass throws ClassCastException for a declared class that is not an
            // Activity.
            try {
                Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
                // An empty content frame means setup finished but no layout was set.
                if (((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() == 0) {
                    failed.add(info.name + ": no layout");
                }
            } catch (Throwable e) {
                e.printStackTrace();
                failed.add(info.name + ": " + e);
            }
        }
        // Also requires more than 20 activities, so a manifest read that returns only a few
        // entries fails rather than passing on an empty loop.
        assertTrue(String.join("\n", failed), failed.isEmpty() && activities.length > 20);
    }
}
