/*
 * Runs HomeActivity under Robolectric and checks the first screen: the application class, the
 * fragment in the container, the storage permission request, and the activity that the paste
 * button starts.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.syvatro.tiktokvideodownloader.withoutwatermark.activity.HomeActivity;
import com.syvatro.tiktokvideodownloader.withoutwatermark.activity.PasteAndDownloadActivity;
import com.syvatro.tiktokvideodownloader.withoutwatermark.fragment.DownloadLinkFragment;
import com.syvatro.tiktokvideodownloader.withoutwatermark.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startsOnTheDownloadScreenWhichOpensThePasteScreen() {
        // setup() drives the activity through start and resume. The fragment commit from onCreate
        // has therefore run before the container is queried.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertTrue(home.getApplication() instanceof BaseApp);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.homeContainer) instanceof DownloadLinkFragment);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        home.findViewById(R.id.btnPasteLink).performClick();
        // getNextStartedActivity returns the intent recorded by startActivity without launching
        // anything.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PasteAndDownloadActivity.class.getName(), next.getComponent().getClassName());
    }
}
