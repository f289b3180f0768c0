/*
 * Robolectric tests of auto download, driven from HomeActivity's auto switch. Turning the switch
 * on must store the Auto pref and run the Clipboard service in the foreground. Copied short links
 * must each be saved and recorded once, while other text is ignored. The notification's Stop
 * action must undo all of it. setUp passes the app's start intent to a ServiceController, because
 * Robolectric only records started services. Each test then copies text and waits on AppHost
 * helpers for the background work.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.service;

import static com.syvatro.tiktokvideodownloader.withoutwatermark.AppHost.SAVED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.CompoundButton;

import com.syvatro.tiktokvideodownloader.withoutwatermark.AppHost;
import com.syvatro.tiktokvideodownloader.withoutwatermark.R;
import com.syvatro.tiktokvideodownloader.withoutwatermark.activity.HomeActivity;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.AppDatabase;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeVideo;
import com.syvatro.tiktokvideodownloader.withoutwatermark.utils.BaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import platformserver.PlatformServer;

/** Auto download: the switch, the Clipboard service that downloads copied links, and Stop. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PlatformServer server;
    private HomeActivity home;
    private CompoundButton switchAuto;
    private ServiceController<Clipboard> service;

    @Before
    public void setUp() throws Exception {
        File media = tmp.newFolder();
        // Only ids 1001 and 1002 get media; the later abc link has none, and the server's detail
        // answer for a non-numeric id carries a non-zero status_code.
        AppHost.addMedia(media, "1001");
        AppHost.addMedia(media, "1002");
        server = AppHost.startPlatform(media);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Without this, rows from an earlier test would break the exact row counts of 1 and 2
        // below.
        AppHost.clearDatabase(home);
        switchAuto = home.findViewById(R.id.switchAuto);

        // The switch starts the service; the host runs what it asked for.
        switchAuto.setChecked(true);
        // getNextStartedService takes the recorded intent, so it must be read before the
        // controller is built from it.
        Intent started = shadowOf(home.getApplication()).getNextStartedService();
        assertEquals(Clipboard.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(Clipboard.class, started).create().startCommand(0, 1);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // SAVED is fixed across tests, so removing it here keeps savedVideos at zero at the start
        // of the next test.
        AppHost.removeSaved();
    }

    private void copy(String text) {
        home.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("copied", text));
    }

    private File[] savedVideos() {
        // listFiles gives null when the Videos folder doesn't exist yet, as before any download or
        // after removeSaved.
        File[] files = new File(SAVED, "Videos").listFiles(f -> f.getName().endsWith(".mp4"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void switchOnStoresAutoAndRunsTheServiceInTheForeground() {
        assertTrue(BaseApp.getInstance().getPref().getFromSP("Auto"));
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("TikTok Downloader - On", shadowOf(notification).getContentTitle());
        assertEquals("Copy Link to Instant Download", shadowOf(notification).getContentText());
        // The Stop action is the one stopTurnsTheSwitchTheServiceAndThePrefOff fires.
        assertEquals("Stop", notification.actions[0].title);
    }

    @Test
    public void copiedLinksAreDownloadedOnceAndRecordedButOtherTextIsNot() throws Exception {
        // A second start command, as when the service is started again, must not download twice.
        service.startCommand(0, 2);
        AppDatabase db = AppDatabase.getInstance(home);
        copy("http://vm.tiktok.com/1001/");
        // Waiting for the first row keeps the second copy from replacing the first clip before the
        // service handles it.
        AppHost.waitForRows(() -> db.getVideoDataList().getAllVideo(), 1);
        copy("http://vm.tiktok.com/1002/");
        List<MyDataTypeVideo> rows = AppHost.waitForRows(() -> db.getVideoDataList().getAllVideo(), 2);

        AppHost.waitFor(() -> savedVideos().length == 2);
        for (MyDataTypeVideo row : rows) {
            // video_share_url holds the saved file's path; the two rows may finish in either
            // order, hence either content.
            String content = AppHost.read(new File(row.getVideo_share_url()));
            assertTrue(content.equals("media 1001.mp4") || content.equals("media 1002.mp4"));
            File cover = new File(row.getVideo_thumb_url());
            AppHost.waitFor(() -> cover.length() > 0);
        }

        copy("just a sentence");
        // Absence can't be polled for, so the service gets a fixed delay to act wrongly before the
        // counts are checked.
        AppHost.idleFor(1500);
        assertEquals(2, savedVideos().length);
        assertEquals(2, AppHost.offMain(() -> db.getVideoDataList().getAllVideo()).size());

        // a link whose page names no id
        copy("http://vm.tiktok.com/abc/");
        AppHost.waitFor(() -> "Something went wrong, Try again!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void stopTurnsTheSwitchTheServiceAndThePrefOff() throws Exception {
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // Sending the PendingIntent acts as a tap on Stop; idleFor lets the main looper run what
        // it triggers.
        notification.actions[0].actionIntent.send();
        AppHost.idleFor(100);

        assertFalse(BaseApp.getInstance().getPref().getFromSP("Auto"));
        assertEquals(Clipboard.class.getName(), shadowOf(home.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertFalse(switchAuto.isChecked());

        // Robolectric only records the stop, so the service is destroyed by hand before checking
        // that a copied link no longer downloads.
        service.destroy();
        copy("http://vm.tiktok.com/1001/");
        AppHost.idleFor(1500);
        assertEquals(0, savedVideos().length);
    }
}
