/*
 * Tests the sounds tab of HomeActivity. addSound writes a file under SAVED/Sound and inserts a row
 * pointing at it, as a sound download leaves them. showSounds switches to the tab, runs pending
 * main-thread work, waits until the adapter count and the empty text agree with the expected
 * count, then lays out the list so rows exist as child views. The checks cover newest-first order,
 * the play and share intents using the app's FileProvider authority, deletion of file and row, and
 * the empty state. External storage is set to the filesystem root before the activity is built.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.fragment;

import static com.syvatro.tiktokvideodownloader.withoutwatermark.AppHost.SAVED;
import static com.syvatro.tiktokvideodownloader.withoutwatermark.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.tiktokvideodownloader.withoutwatermark.AppHost;
import com.syvatro.tiktokvideodownloader.withoutwatermark.R;
import com.syvatro.tiktokvideodownloader.withoutwatermark.activity.HomeActivity;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.AppDatabase;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeMp3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class SavedSoundFragmentTest {
    private HomeActivity home;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/"));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        db = AppDatabase.getInstance(home);
        AppHost.clearDatabase(home);
    }

    @After
    public void tearDown() throws Exception {
        AppHost.removeSaved();
    }

    /** A saved sound file and its row, as a sound download leaves them. */
    private File addSound(String name) throws Exception {
        File sound = new File(SAVED, "Sound/" + name);
        sound.getParentFile().mkdirs();
        // The file's content is its own name, so each saved file is distinct and non-empty.
        Files.write(sound.toPath(), name.getBytes());
        MyDataTypeMp3 row = new MyDataTypeMp3();
        row.setSound_share_url(sound.getPath());
        AppHost.offMain(() -> {
            db.getMp3DataList().insert(row);
            return null;
        });
        return sound;
    }

    private RecyclerView showSounds(int count) {
        home.findViewById(R.id.btnTabSounds).performClick();
        // Idling the main looper runs the work the tab click queued before the list is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.rViewVideos);
        // Both conditions are required: the count must match, and the empty text must be shown
        // exactly when the count is 0.
        waitFor(() -> list.getAdapter().getItemCount() == count && home.findViewById(R.id.tvNoAudio).isShown() == (count == 0));
        // Without a layout pass the RecyclerView has no child views, and getChildAt(0) would
        // return null.
        AppHost.layOut(list);
        return list;
    }

    @Test
    public void listsTheSoundsNewestFirstAndPlaysAndSharesOne() throws Exception {
        addSound("MP3_100.mp3");
        addSound("MP3_200.mp3");
        // MP3_100 is added before MP3_200, and the first row must show MP3_200.
        View row = showSounds(2).getChildAt(0);
        assertEquals("MP3_200.mp3", ((TextView) row.findViewById(R.id.tvSongName)).getText().toString());

        row.findViewById(R.id.imgPlayMp3).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        // The played file is passed as a content URI whose authority is the package name plus
        // ".provider", not as a file path.
        assertEquals(home.getPackageName() + ".provider", play.getData().getAuthority());
        assertTrue(play.getData().getPath().endsWith("/TikTokSaver/Sound/MP3_200.mp3"));

        row.findViewById(R.id.imgShareMp3).performClick();
        // Share goes through a chooser wrapping an ACTION_SEND intent that carries the file URI as
        // EXTRA_STREAM.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/TikTokSaver/Sound/MP3_200.mp3"));
    }

    @Test
    public void deleteRemovesTheFileAndTheRowAndTheListFollows() throws Exception {
        File older = addSound("MP3_100.mp3");
        File newer = addSound("MP3_200.mp3");
        RecyclerView list = showSounds(2);

        // Deleting the newest sound needs no confirmation here. The list must drop to one item,
        // the newer file must be gone, and the older file and its row must remain.
        list.getChildAt(0).findViewById(R.id.imgDeleteMp3).performClick();

        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(older.getPath(), AppHost.offMain(() -> db.getMp3DataList().getAllSound()).get(0).getSound_share_url());
    }

    @Test
    public void noSavedSoundsShowsTheEmptyText() {
        // With no sounds, showSounds already waited for the empty text. The list itself must be
        // hidden.
        assertEquals(View.GONE, showSounds(0).getVisibility());
    }
}
