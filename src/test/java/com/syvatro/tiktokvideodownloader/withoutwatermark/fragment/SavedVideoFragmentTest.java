/*
 * Tests the videos tab of HomeActivity from files placed in SAVED/Videos. addVideo writes a
 * VIDEO_<time>.mp4 with a matching modification time and a real JPEG cover under .thumb. The
 * checks cover that only mp4 files are listed, newest first, with covers loaded, and that tapping
 * a cell opens PlayVideoFullscreenActivity with both paths. They also cover sharing through the
 * FileProvider, deletion behind a confirmation dialog that removes the file, the row and the grid
 * entry, and the empty state. The listing test adds files only, no rows.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.fragment;

import static com.syvatro.tiktokvideodownloader.withoutwatermark.AppHost.SAVED;
import static com.syvatro.tiktokvideodownloader.withoutwatermark.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.tiktokvideodownloader.withoutwatermark.AppHost;
import com.syvatro.tiktokvideodownloader.withoutwatermark.R;
import com.syvatro.tiktokvideodownloader.withoutwatermark.activity.HomeActivity;
import com.syvatro.tiktokvideodownloader.withoutwatermark.activity.PlayVideoFullscreenActivity;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.AppDatabase;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SavedVideoFragmentTest {
    private final File videos = new File(SAVED, "Videos");
    private HomeActivity home;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/"));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.removeSaved();
    }

    /** A saved video VIDEO_<time>.mp4 with its cover .thumb/IMG_<time>.jpg, as the downloads name them. */
    private File addVideo(String time) throws Exception {
        new File(videos, ".thumb").mkdirs();
        File video = new File(videos, "VIDEO_" + time + ".mp4");
        Files.write(video.toPath(), time.getBytes());
        // The time string is read as seconds, for example "200" becomes 200000 ms, so VIDEO_200 is
        // newer than VIDEO_100 by modification time as well as by name.
        video.setLastModified(Long.parseLong(time) * 1000);
        // A real 8x8 JPEG is written so the cover can be decoded into a drawable, which the
        // listing test waits for.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(videos, ".thumb/IMG_" + time + ".jpg"));
        return video;
    }

    /**
     * Unlike the sounds helper, this one does not wait for a count; it lays the list out once
     * after idling the main looper.
     */
    private RecyclerView showVideos() {
        home.findViewById(R.id.btnTabVideos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.rViewVideos);
        AppHost.layOut(list);
        return list;
    }

    @Test
    public void listsOnlyTheVideosNewestFirstWithCoversAndPlaysTheTappedOne() throws Exception {
        addVideo("100");
        File newer = addVideo("200");
        // A non-video file in the same folder must not add an entry, so the count stays 2.
        Files.write(new File(videos, "notes.txt").toPath(), new byte[]{1});
        RecyclerView list = showVideos();

        assertEquals(2, list.getAdapter().getItemCount());
        View cell = list.getChildAt(0);
        ImageView cover = cell.findViewById(R.id.imgVideo);
        waitFor(() -> cover.getDrawable() != null);
        cell.findViewById(R.id.imgVideo1).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // The tapped video travels as a MyDataTypeVideo extra keyed by the vid_data string,
        // carrying both the video path and the derived cover path.
        MyDataTypeVideo video = open.getParcelableExtra(home.getString(R.string.vid_data));
        assertEquals(newer.getPath(), video.getVideo_share_url());
        assertEquals(new File(videos, ".thumb/IMG_200.jpg").getPath(), video.getVideo_thumb_url());

        // The player is built from the very intent the grid started. Its VideoView is the first
        // child of the content view and must be playing the same file.
        PlayVideoFullscreenActivity player = Robolectric.buildActivity(PlayVideoFullscreenActivity.class, open).setup().get();
        VideoView videoView = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(newer.getPath(), shadowOf(videoView).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
    }

    @Test
    public void shareSendsTheVideoThroughTheFileProvider() throws Exception {
        addVideo("100");
        showVideos().getChildAt(0).findViewById(R.id.imgShareVideo).performClick();

        // Unlike the sound share, the video share starts ACTION_SEND directly rather than through
        // a chooser.
        Intent send = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(home.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/TikTokSaver/Videos/VIDEO_100.mp4"));
    }

    @Test
    public void deleteAsksThenRemovesTheFileTheRowAndTheEntry() throws Exception {
        // Only the newer video gets a row, so the delete path is checked against a file that has
        // one, while the older file has none.
        AppHost.clearDatabase(home);
        addVideo("100");
        File newer = addVideo("200");
        MyDataTypeVideo row = new MyDataTypeVideo();
        row.setVideo_share_url(newer.getPath());
        AppDatabase db = AppDatabase.getInstance(home);
        AppHost.offMain(() -> {
            db.getVideoDataList().insert(row);
            return null;
        });
        RecyclerView list = showVideos();

        list.getChildAt(0).findViewById(R.id.imgDeleteVideo).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to delete?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Pressing the positive button confirms the deletion shown in the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The file, then the row, are polled for removal, since deletion finishes after the click
        // returns.
        waitFor(() -> !newer.exists());
        AppHost.waitForRows(() -> db.getVideoDataList().getAllVideo(), 0);
        // The grid refreshes as soon as the file and the row are gone.
        waitFor(() -> {
            AppHost.layOut(list);
            return list.getChildCount() == 1;
        });
        // Only the tapped video is removed; the older file stays on disk.
        assertTrue(new File(videos, "VIDEO_100.mp4").exists());
    }

    @Test
    public void anEmptyFolderShowsTheEmptyText() {
        RecyclerView list = showVideos();

        // An empty folder hides the list and shows tvNoAudio, the same empty-text view the sounds
        // tab uses.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvNoAudio).getVisibility());
    }
}
