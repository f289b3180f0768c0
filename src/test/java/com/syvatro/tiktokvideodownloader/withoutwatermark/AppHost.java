package com.syvatro.tiktokvideodownloader.withoutwatermark;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.syvatro.tiktokvideodownloader.withoutwatermark.activity.PasteAndDownloadActivity;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.AppDatabase;
import com.syvatro.tiktokvideodownloader.withoutwatermark.utils.DownloadVideoFromService;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import platformserver.PlatformServer;

/** What the start and the tests share: the stand-in server and its settings, waiting, cleaning up. */
public final class AppHost {
    /** Where the app saves under Robolectric once external storage is the filesystem root. */
    public static final File SAVED = new File("/TikTokSaver");

    private AppHost() {
    }

    /** Starts the platform's stand-in over mediaDir and points the app at it. */
    public static PlatformServer startPlatform(File mediaDir) throws IOException {
        PlatformServer server = new PlatformServer(mediaDir);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        PasteAndDownloadActivity.BASE_URL = server.detailUrl();
        DownloadVideoFromService.BASE_URL = server.detailUrl();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/"));
        return server;
    }

    /** Writes <id>.mp4, <id>.jpg and <id>.mp3 with bytes that name the file. */
    public static void addMedia(File mediaDir, String id) throws IOException {
        for (String ext : new String[]{".mp4", ".jpg", ".mp3"}) {
            Files.write(new File(mediaDir, id + ext).toPath(), ("media " + id + ext).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Idles the main looper until cond holds, for at most 15 seconds. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15_000;
        while (!cond.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Idles the main looper for about ms milliseconds, for work whose end shows nothing. */
    public static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Measures and lays out a view on a 480 x 800 screen, so a list makes its rows. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Empties both tables; the database instance outlives a test. */
    public static void clearDatabase(Context context) throws Exception {
        offMain(() -> {
            AppDatabase.getInstance(context).clearAllTables();
            return null;
        });
    }

    /** Runs a database call off the main thread, as the app does. */
    public static <T> T offMain(Callable<T> call) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(call).get();
        } finally {
            worker.shutdown();
        }
    }

    /** Waits until a database query, run off the main thread, gives count rows, and returns them. */
    public static <T> List<T> waitForRows(Callable<List<T>> query, int count) {
        AtomicReference<List<T>> rows = new AtomicReference<>();
        waitFor(() -> {
            try {
                rows.set(offMain(query));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return rows.get().size() == count;
        });
        return rows.get();
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static void removeSaved() throws IOException {
        if (SAVED.exists()) {
            try (Stream<java.nio.file.Path> paths = Files.walk(SAVED.toPath())) {
                paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }
}
