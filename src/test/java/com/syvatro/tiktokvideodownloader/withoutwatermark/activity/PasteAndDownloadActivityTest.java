/*
 * Drives the paste-and-download screen under Robolectric against a local platform server that
 * serves a temporary media folder. Each check fills the link field and clicks a button through
 * download, then polls with waitFor, because the result arrives after background work. The test
 * reads the files written under SAVED, the database rows, the toasts and the progress dialog.
 * setUp starts the server before building the activity, and tearDown stops it and empties SAVED.
 * Toasts are read through ShadowToast, which keeps only the latest one, so a test that expects the
 * same text twice resets it first.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.activity;

import static com.syvatro.tiktokvideodownloader.withoutwatermark.AppHost.SAVED;
import static com.syvatro.tiktokvideodownloader.withoutwatermark.AppHost.read;
import static com.syvatro.tiktokvideodownloader.withoutwatermark.AppHost.waitFor;
import static com.syvatro.tiktokvideodownloader.withoutwatermark.AppHost.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.syvatro.tiktokvideodownloader.withoutwatermark.AppHost;
import com.syvatro.tiktokvideodownloader.withoutwatermark.R;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.AppDatabase;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeMp3;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PasteAndDownloadActivityTest {
    /**
     * JUnit creates a fresh temporary folder for each test and deletes it afterwards, so the media
     * the server serves never carries over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PlatformServer server;
    private PasteAndDownloadActivity activity;
    private EditText etVideoLink;

    @Before
    public void setUp() throws Exception {
        File media = tmp.newFolder();
        // Id 1001 gets full media. Id 1003 gets only an empty mp3 and no video, which the failure
        // test uses to reach the server's 404 answer.
        AppHost.addMedia(media, "1001");
        new File(media, "1003.mp3").createNewFile();
        server = AppHost.startPlatform(media);
        activity = Robolectric.buildActivity(PasteAndDownloadActivity.class).setup().get();
        etVideoLink = activity.findViewById(R.id.etVideoLink);
        // Clearing rows here makes waitForRows(…, 1) count only the row this test's download adds.
        AppHost.clearDatabase(activity);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // SAVED is a fixed folder, not under tmp, so it has to be emptied by hand, or saved()
        // would count files from earlier tests.
        AppHost.removeSaved();
    }

    private void download(String link, int button) {
        // The text is set before the click, so the activity reads the new link when the button
        // handler runs.
        etVideoLink.setText(link);
        activity.findViewById(button).performClick();
    }

    private void waitForToast(String text) {
        // String.valueOf turns "no toast yet" (null) into the text "null", so the comparison never
        // throws while polling.
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    private static File[] saved(String folder, String pattern) {
        // listFiles returns null when the folder does not exist yet, for example when nothing was
        // saved. That case becomes an empty array, so length checks read 0 instead of failing.
        File[] files = new File(SAVED, folder).listFiles(f -> f.getName().matches(pattern));
        return files == null ? new File[0] : files;
    }

    @Test
    public void pasteButtonPutsTheClipboardsFirstItemInTheField() {
        // The clip holds two items, and only the first should land in the field, replacing "old
        // text".
        ClipData clip = ClipData.newPlainText("link", "http://vm.tiktok.com/1001/");
        clip.addItem(new ClipData.Item("second item"));
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(clip);
        etVideoLink.setText("old text");

        activity.findViewById(R.id.imgBtnPaste).performClick();

        assertEquals("http://vm.tiktok.com/1001/", etVideoLink.getText().toString());

        // A copied URI holds no text, so the field keeps what it had.
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newRawUri("file", Uri.parse("content://media/1")));
        activity.findViewById(R.id.imgBtnPaste).performClick();
        assertEquals("http://vm.tiktok.com/1001/", etVideoLink.getText().toString());
    }

    @Test
    public void videoLinkSavesTheVideoItsCoverAndARow() throws Exception {
        download("http://vm.tiktok.com/1001/", R.id.btnVideoDownload);
        waitForToast("Downloading Completed");

        // Exactly one VIDEO_<digits>.mp4 must exist, holding the bytes the server served for id
        // 1001.
        File[] videos = saved("Videos", "VIDEO_\\d+\\.mp4");
        assertEquals(1, videos.length);
        assertEquals("media 1001.mp4", read(videos[0]));
        // The cover name is derived from the video name, for example VIDEO_123.mp4 becomes
        // Videos/.thumb/IMG_123.jpg.
        File cover = new File(SAVED, "Videos/.thumb/" + videos[0].getName().replace("VIDEO_", "IMG_").replace(".mp4", ".jpg"));
        // The cover may still be written after the completion toast, so the test waits until the
        // file has content.
        waitFor(() -> cover.length() > 0);
        assertEquals("media 1001.jpg", read(cover));
        // On success the dialog shows 100% and the link field is cleared.
        assertEquals("100%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvCountDownDisplay)).getText().toString());
        assertEquals("", etVideoLink.getText().toString());

        AppDatabase db = AppDatabase.getInstance(activity);
        // The row stores the absolute paths of both saved files, not the links.
        MyDataTypeVideo row = waitForRows(() -> db.getVideoDataList().getAllVideo(), 1).get(0);
        assertEquals(videos[0].getPath(), row.getVideo_share_url());
        assertEquals(cover.getPath(), row.getVideo_thumb_url());
    }

    @Test
    public void soundLinkSavesTheSoundAndARow() throws Exception {
        download("http://vm.tiktok.com/1001/", R.id.btnDownloadMp3);
        waitForToast("Downloading Completed");

        // The sound download writes MP3_<digits>.mp3 under Sound and one mp3 row with that path.
        File[] sounds = saved("Sound", "MP3_\\d+\\.mp3");
        assertEquals(1, sounds.length);
        assertEquals("media 1001.mp3", read(sounds[0]));
        AppDatabase db = AppDatabase.getInstance(activity);
        MyDataTypeMp3 row = waitForRows(() -> db.getMp3DataList().getAllSound(), 1).get(0);
        assertEquals(sounds[0].getPath(), row.getSound_share_url());
    }

    @Test
    public void linksThatCannotBeDownloadedSayWhy() {
        download("", R.id.btnVideoDownload);
        // An empty link is rejected during the click itself, so the toast is checked without
        // waiting.
        assertEquals("Please Insert link", ShadowToast.getTextOfLatestToast());

        download("https://vm.tiktok.com/1001/", R.id.btnDownloadMp3);
        // An https short link is expected to be refused as invalid. That toast comes after
        // background work, hence the wait.
        waitForToast("Please Insert Valid Link");

        // With no active network the click reports no connection straight away, before any request
        // is made.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        download("http://vm.tiktok.com/1001/", R.id.btnVideoDownload);
        assertEquals("Please, Check Your Internet Connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLinkThatFailsClosesTheDialogWithAnErrorAndSavesNothing() {
        // an id the server doesn't know, a page that names no id, an id with no video file, and a
        // short link that can't be reached
        String[][] cases = {{"77", "Something went wrong, Try again!"}, {"abc", "Something went wrong, Try again!"},
                {"1003", "404 Not Found"}, {"1001", "Something went wrong, Try again!"}};
        // Each case pairs a short-link id with the toast it must produce. The server is stopped
        // only before the fourth case, so that link cannot be reached while the first three still
        // get answers.
        for (int i = 0; i < cases.length; i++) {
            if (i == 3) {
                server.stop();
            }
            // Three cases share the same message, so the toast is reset each time; otherwise
            // waitForToast would match the previous case's toast at once.
            ShadowToast.reset();
            download("http://vm.tiktok.com/" + cases[i][0] + "/", R.id.btnVideoDownload);
            waitForToast(cases[i][1]);
            // Each failure must also dismiss the progress dialog.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // No case, failing at any stage, may leave a video file behind.
        assertEquals(0, saved("Videos", ".*\\.mp4").length);
    }

    @Test
    public void detailBodiesThatAreNotGzipOrNotJsonShowAnError() throws Exception {
        // Port 0 lets the system pick a free loopback port. /plain answers JSON that is not
        // gzipped, and /text answers gzipped bytes that are not JSON.
        HttpServer detail = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        detail.createContext("/plain", exchange -> respond(exchange, "{\"status_code\":0}".getBytes(StandardCharsets.UTF_8)));
        detail.createContext("/text", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(body)) {
                gzip.write("not json".getBytes(StandardCharsets.UTF_8));
            }
            respond(exchange, body.toByteArray());
        });
        detail.start();
        String base = "http://127.0.0.1:" + detail.getAddress().getPort();
        try {
            for (String path : new String[]{"/plain?aweme_id=", "/text?aweme_id="}) {
                ShadowToast.reset();
                // BASE_URL is a static field of the activity, so each iteration points it at the
                // next context of the local server.
                PasteAndDownloadActivity.BASE_URL = base + path;
                download("http://vm.tiktok.com/1001/", R.id.btnVideoDownload);
                waitForToast("Something went wrong, Try again!");
                // Even on a failed detail body the field is cleared and the dialog closed.
                assertEquals("", etVideoLink.getText().toString());
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            }
        } finally {
            // Stopping with delay 0 frees the port at once, and the finally block runs it even if
            // an assertion failed.
            detail.stop(0);
        }
    }

    private static void respond(HttpExchange exchange, byte[] body) throws IOException {
        // The exact body length is announced, and closing the stream ends the exchange, so the
        // client sees a complete 200 response.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Test
    public void tiktokButtonOpensTheAppOnlyWhenItIsInstalledAndEnabled() {
        String pkg = "com.zhiliaoapp.musically";
        activity.findViewById(R.id.imgTikTok).performClick();
        assertEquals("TikTok tiktokvideo is not installed.", ShadowToast.getTextOfLatestToast());

        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.enabled = false;
        shadowOf(activity.getPackageManager()).installPackage(info);
        activity.findViewById(R.id.imgTikTok).performClick();
        assertEquals("TikTok tiktokvideo is not enabled.", ShadowToast.getTextOfLatestToast());

        info.applicationInfo.enabled = true;
        shadowOf(activity.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".MainActivity";
        // The resolve info answers a MAIN/LAUNCHER intent restricted to the package, which is what
        // lets a launch intent for it be resolved.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
        activity.findViewById(R.id.imgTikTok).performClick();
        assertEquals(pkg, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void backFinishesTheScreen() {
        assertFalse(activity.isFinishing());
        // The back button finishes the activity rather than navigating elsewhere.
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
