/*
 * Exercises both DAOs of AppDatabase through their two list queries. The plain getAll… query is
 * called through offMain, which returns the callable's result, and the LiveData query is watched
 * with waitForLive. Each test inserts three rows, checks the count, the order and the generated
 * keys, then in one offMain block updates one row, deletes one by entity and one by id. It ends by
 * checking that only the updated row remains, carrying its change. setUp clears the database first
 * so the counts start at zero.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.database;

import static com.syvatro.tiktokvideodownloader.withoutwatermark.AppHost.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.syvatro.tiktokvideodownloader.withoutwatermark.AppHost;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeMp3;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeVideo;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.tableDao.Mp3DataList;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.tableDao.VideoDataList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

/** The DAO rules of both tables: new keys, update, both deletes, and both queries. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        db = AppDatabase.getInstance(context);
        AppHost.clearDatabase(context);
    }

    /** Follows a LiveData query and waits until it shows the expected values, newest first. */
    private static <T> void waitForLive(LiveData<List<T>> live, Function<T, String> value, String... expected) {
        // latest holds the most recent emission. observeForever needs no lifecycle owner, so the
        // observer is removed once the expected values appear, leaving none attached for later
        // waits.
        AtomicReference<List<T>> latest = new AtomicReference<>();
        Observer<List<T>> observer = latest::set;
        live.observeForever(observer);
        // Comparing against List.of(expected) checks order as well as content.
        AppHost.waitFor(() -> latest.get() != null && names(latest.get(), value).equals(List.of(expected)));
        live.removeObserver(observer);
    }

    private static <T> List<String> names(List<T> rows, Function<T, String> value) {
        // Row order is kept so the comparison in waitForLive can check the query's ordering.
        List<String> names = new ArrayList<>();
        for (T row : rows) {
            names.add(value.apply(row));
        }
        return names;
    }

    @Test
    public void videoRowsAreInsertedUpdatedAndDeleted() throws Exception {
        VideoDataList dao = db.getVideoDataList();
        LiveData<List<MyDataTypeVideo>> live = dao.getAllVideoLive();
        // Rows are inserted one call at a time in the order a, b, c.
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            MyDataTypeVideo video = new MyDataTypeVideo();
            video.setVideo_share_url(name);
            offMain(() -> {
                dao.insert(video);
                return null;
            });
        }
        List<MyDataTypeVideo> rows = offMain(dao::getAllVideo);
        // The plain query returns them oldest first (a, b, c), while the live query is expected
        // newest first (c, b, a).
        assertEquals(3, rows.size());
        // A non-zero id shows the key is generated on insert rather than left at its default.
        assertNotEquals(0, rows.get(0).getId());
        waitForLive(live, MyDataTypeVideo::getVideo_share_url, "c.mp4", "b.mp4", "a.mp4");

        // rows.get(0) is a.mp4. Update matches it by key, b is deleted as an entity and c by its
        // id, so only a is left, with a.jpg as its thumb.
        MyDataTypeVideo first = rows.get(0);
        first.setVideo_thumb_url("a.jpg");
        offMain(() -> {
            dao.update(first);
            dao.delete(rows.get(1));
            dao.deleteById(rows.get(2).getId());
            return null;
        });
        List<MyDataTypeVideo> left = offMain(dao::getAllVideo);
        assertEquals(1, left.size());
        assertEquals(first.getId(), left.get(0).getId());
        assertEquals("a.jpg", left.get(0).getVideo_thumb_url());
        waitForLive(live, MyDataTypeVideo::getVideo_share_url, "a.mp4");
    }

    @Test
    public void soundRowsAreInsertedUpdatedAndDeleted() throws Exception {
        Mp3DataList dao = db.getMp3DataList();
        LiveData<List<MyDataTypeMp3>> live = dao.getAllSoundLive();
        // Same sequence as the video table: a, b, c inserted, plain query oldest first, live query
        // newest first.
        for (String name : new String[]{"a.mp3", "b.mp3", "c.mp3"}) {
            MyDataTypeMp3 sound = new MyDataTypeMp3();
            sound.setSound_share_url(name);
            offMain(() -> {
                dao.insert(sound);
                return null;
            });
        }
        List<MyDataTypeMp3> rows = offMain(dao::getAllSound);
        assertEquals(3, rows.size());
        waitForLive(live, MyDataTypeMp3::getSound_share_url, "c.mp3", "b.mp3", "a.mp3");

        // a.mp3 gets a post id and is updated, b and c are deleted, and the remaining row must
        // carry "post".
        MyDataTypeMp3 first = rows.get(0);
        first.setPost_id("post");
        offMain(() -> {
            dao.update(first);
            dao.delete(rows.get(1));
            dao.deleteById(rows.get(2).getId());
            return null;
        });
        List<MyDataTypeMp3> left = offMain(dao::getAllSound);
        assertEquals(1, left.size());
        assertEquals("post", left.get(0).getPost_id());
        waitForLive(live, MyDataTypeMp3::getSound_share_url, "a.mp3");
    }
}
