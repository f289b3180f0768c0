/*
 * The single test method is the whole run, and nothing is asserted; each result is printed. System
 * properties choose the media folder, the links to download and the texts to copy. Native graphics
 * mode gives the drawn screen real pixels for the PNG.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark;

import static com.syvatro.tiktokvideodownloader.withoutwatermark.AppHost.SAVED;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syvatro.tiktokvideodownloader.withoutwatermark.activity.HomeActivity;
import com.syvatro.tiktokvideodownloader.withoutwatermark.activity.PasteAndDownloadActivity;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.AppDatabase;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeMp3;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeVideo;
import com.syvatro.tiktokvideodownloader.withoutwatermark.service.Clipboard;
import com.syvatro.tiktokvideodownloader.withoutwatermark.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import platformserver.PlatformServer;

/**
 * The app's start: brings up the platform's stand-in over -Dmedia (or a small folder it makes for
 * ids 1001 and 1002), launches HomeActivity, prints the texts of the first screen and draws it into
 * target/home.png. With -Dlink=... (several links joined by commas) it types each link into the
 * paste screen and downloads its video, or its sound with -Dsound=true. With -Dcopy=... (texts
 * joined by commas) it turns auto download on, copies each text, then taps the notification's Stop.
 * Either way it lists the saved files and database rows before removing the files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeStart {

    @Test
    public void start() throws Exception {
        File media;
        // -Dmedia names an existing folder. Otherwise a temporary folder gets .mp4, .jpg and .mp3
        // files for two ids.
        if (System.getProperty("media") != null) {
            media = new File(System.getProperty("media"));
        } else {
            media = Files.createTempDirectory("media").toFile();
            AppHost.addMedia(media, "1001");
            AppHost.addMedia(media, "1002");
        }
        // This routes HTTP through the local PlatformServer as a proxy, points both download paths
        // at its detail address, and makes external storage the filesystem root. It has to happen
        // before any download.
        PlatformServer server = AppHost.startPlatform(media);
        System.out.println("platform stand-in at " + server.baseUrl() + " over " + media);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        // Measured at exactly 480 by 800 to match the bitmap. The target folder has to exist for
        // the PNG write.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("home screen (target/home.png):");
        printTexts(root);

        String links = System.getProperty("link");
        String copies = System.getProperty("copy");
        try {
            if (links != null) {
                for (String link : links.split(",")) {
                    PasteAndDownloadActivity paste = Robolectric.buildActivity(PasteAndDownloadActivity.class).setup().get();
                    ((TextView) paste.findViewById(R.id.etVideoLink)).setText(link);
                    // Boolean.getBoolean is true only when -Dsound is "true", in any letter case.
                    // In that case the sound button is clicked; otherwise the video button is.
                    paste.findViewById(Boolean.getBoolean("sound") ? R.id.btnDownloadMp3 : R.id.btnVideoDownload).performClick();
                    try {
                        // A toast marks the end of a download. If none appears within 15 seconds,
                        // waitFor fails with an AssertionError, which is caught and reported
                        // instead of ending the run.
                        AppHost.waitFor(() -> ShadowToast.getLatestToast() != null);
                        Thread.sleep(500);
                        System.out.println(link + ": " + ShadowToast.getTextOfLatestToast() + dialogLeft());
                    } catch (AssertionError nothingShown) {
                        System.out.println(link + ": nothing was saved" + dialogLeft());
                    }
                    // Cleared so the next link's wait does not see this link's toast.
                    ShadowToast.reset();
                }
            }
            if (copies != null) {
                autoDownload(home, copies.split(","));
            }
            if (links != null || copies != null) {
                // SAVED has to exist here, or Files.walk throws. The finally block still runs
                // removeSaved in that case.
                Files.walk(SAVED.toPath()).filter(Files::isRegularFile)
                        .forEach(p -> System.out.println("  saved " + p + " (" + p.toFile().length() + " bytes)"));
                AppDatabase database = AppDatabase.getInstance(home);
                // offMain is used because the DAOs refuse the main thread, which is the thread
                // running the test.
                for (MyDataTypeVideo row : AppHost.offMain(() -> database.getVideoDataList().getAllVideo())) {
                    System.out.println("  video row " + row.getId() + ": " + row.getVideo_share_url() + ", " + row.getVideo_thumb_url());
                }
                for (MyDataTypeMp3 row : AppHost.offMain(() -> database.getMp3DataList().getAllSound())) {
                    System.out.println("  sound row " + row.getId() + ": " + row.getSound_share_url());
                }
            }
        } finally {
            // Runs even when a download or the listing throws. server.stop below is reached only
            // when nothing threw.
            AppHost.removeSaved();
        }
        server.stop();
    }

    /** Turns auto download on, copies each text, then taps the notification's Stop. */
    private static void autoDownload(HomeActivity home, String[] texts) throws Exception {
        CompoundButton switchAuto = home.findViewById(R.id.switchAuto);
        switchAuto.setChecked(true);
        // Robolectric records the service start from the switch listener instead of running it.
        // The test builds the service from that same intent and delivers one start command.
        Intent started = shadowOf(home.getApplication()).getNextStartedService();
        Clipboard service = Robolectric.buildService(Clipboard.class, started).create().startCommand(0, 1).get();
        // The notification posted for the foreground start is read back to print its title and
        // text. Its first action is the one sent later as Stop.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        System.out.println("auto download on: " + shadowOf(notification).getContentTitle() + " / " + shadowOf(notification).getContentText());
        for (String text : texts) {
            // Each text becomes the primary clip. Three seconds of idling give the service time to
            // react, and the last toast, if any, is printed.
            home.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("copied", text));
            AppHost.idleFor(3000);
            String shown = ShadowToast.getTextOfLatestToast();
            System.out.println("copied: " + text + (shown != null ? " (last shown: " + shown + ")" : ""));
            ShadowToast.reset();
        }
        // Sends the PendingIntent of the notification's first action. The printout then shows the
        // stored flag, the switch state, and whether a service stop was recorded.
        notification.actions[0].actionIntent.send();
        AppHost.idleFor(200);
        System.out.println("after Stop: Auto = " + BaseApp.getInstance().getPref().getFromSP("Auto")
                + ", switch on = " + switchAuto.isChecked()
                + ", service stopped = " + (shadowOf(home.getApplication()).getNextStoppedService() != null));
    }

    private static String dialogLeft() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Non-empty only when the latest dialog is still on screen.
        return dialog != null && dialog.isShowing() ? " (the progress dialog is still up)" : "";
    }

    private static void printTexts(View view) {
        // Buttons are TextViews, so they print too; hidden or empty views are skipped. Children
        // are walked depth first, in layout order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
