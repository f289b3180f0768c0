/*
 * Robolectric checks of Constant's helpers. The no-internet alert and showAlert must display the
 * expected title and message. isNetworkConnected must follow the ConnectivityManager's active
 * network.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;

import com.syvatro.tiktokvideodownloader.withoutwatermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConstantTest {
    /**
     * JUnit makes a new instance per test method, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void alertsShowTheirTitleAndMessage() {
        Constant.noInternet(activity);
        // getLatestAlertDialog returns only the most recent dialog, so each alert is read right
        // after the call that shows it.
        AlertDialog noInternet = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_internet), shadowOf(noInternet).getTitle().toString());
        assertEquals(activity.getString(R.string.check_connection), shadowOf(noInternet).getMessage().toString());

        Constant.showAlert(activity, "Title", "Message");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Title", shadowOf(alert).getTitle().toString());
        assertEquals("Message", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void networkCheckFollowsTheActiveNetwork() {
        // Robolectric's ConnectivityManager starts with a connected active network, so the first
        // check is true; clearing it to null must give false.
        assertTrue(Constant.isNetworkConnected(activity));
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(Constant.isNetworkConnected(activity));
    }
}
