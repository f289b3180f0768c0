package com.syvatro.tiktokvideodownloader.withoutwatermark;

import static com.syvatro.tiktokvideodownloader.withoutwatermark.AppHost.SAVED;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvatro.tiktokvideodownloader.withoutwatermark.activity.HomeActivity;
import com.syvatro.tiktokvideodownloader.withoutwatermark.activity.PasteAndDownloadActivity;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.AppDatabase;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeMp3;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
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
 * paste screen and downloads its video, or its sound with -Dsound=true, and lists the saved files
 * and database rows before removing the files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeStart {

    @Test
    public void start() throws Exception {
        File media;
        if (System.getProperty("media") != null) {
            media = new File(System.getProperty("media"));
        } else {
            media = Files.createTempDirectory("media").toFile();
            AppHost.addMedia(media, "1001");
            AppHost.addMedia(media, "1002");
        }
        PlatformServer server = AppHost.startPlatform(media);
        System.out.println("platform stand-in at " + server.baseUrl() + " over " + media);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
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
        if (links != null) {
            try {
                for (String link : links.split(",")) {
                    PasteAndDownloadActivity paste = Robolectric.buildActivity(PasteAndDownloadActivity.class).setup().get();
                    ((TextView) paste.findViewById(R.id.etVideoLink)).setText(link);
                    paste.findViewById(Boolean.getBoolean("sound") ? R.id.btnDownloadMp3 : R.id.btnVideoDownload).performClick();
                    try {
                        AppHost.waitFor(() -> ShadowToast.getLatestToast() != null);
                        Thread.sleep(500);
                        System.out.println(link + ": " + ShadowToast.getTextOfLatestToast());
                    } catch (AssertionError nothingShown) {
                        System.out.println(link + ": nothing was saved");
                    }
                    ShadowToast.reset();
                }
                Files.walk(SAVED.toPath()).filter(Files::isRegularFile)
                        .forEach(p -> System.out.println("  saved " + p + " (" + p.toFile().length() + " bytes)"));
                AppDatabase database = AppDatabase.getInstance(home);
                for (MyDataTypeVideo row : AppHost.offMain(() -> database.MyDataTypeVideo().getAllVideo())) {
                    System.out.println("  video row " + row.getId() + ": " + row.getVideo_share_url() + ", " + row.getVideo_thumb_url());
                }
                for (MyDataTypeMp3 row : AppHost.offMain(() -> database.getMp3DataList().getAllSound())) {
                    System.out.println("  sound row " + row.getId() + ": " + row.getSound_share_url());
                }
            } finally {
                AppHost.removeSaved();
            }
        }
        server.stop();
    }

    private static void printTexts(View view) {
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
