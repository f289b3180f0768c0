/*
 * Shows the saved sounds in a RecyclerView backed by listMp3Sound. A LiveData query tied to the
 * view's lifecycle refills that list and switches between the list and the empty text. A tap
 * reported by the adapter becomes a delete on a background thread, and the resulting table change
 * triggers the next LiveData update.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.tiktokvideodownloader.withoutwatermark.R;
import com.syvatro.tiktokvideodownloader.withoutwatermark.adapter.Mp3FileAdapter;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.AppDatabase;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeMp3;
import com.syvatro.tiktokvideodownloader.withoutwatermark.interfaces.OnRecyclerClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * List of the saved sounds, newest first, read from the database and refreshed whenever the table
 * changes. Deleting a row removes its file and its row off the main thread.
 */
public class SavedSoundFragment extends Fragment {
    Mp3FileAdapter mp3FileAdapter;
    /**
     * Refilled in place by the observer and read by the click handler, so a position the adapter
     * reports indexes into it.
     */
    ArrayList<MyDataTypeMp3> listMp3Sound = new ArrayList<>();
    RecyclerView rViewSounds;
    TextView tvNoAudio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_video, container, false);
        rViewSounds = view.findViewById(R.id.rViewVideos);
        tvNoAudio = view.findViewById(R.id.tvNoAudio);

        rViewSounds.setLayoutManager(new LinearLayoutManager(getContext()));
        mp3FileAdapter = new Mp3FileAdapter(listMp3Sound, getContext(), new OnRecyclerClick() {
            @Override
            public void onClick(int pos) {
                // The adapter passes NO_POSITION while a row is being removed.
                if (pos != RecyclerView.NO_POSITION) {
                    deleteSound(listMp3Sound.get(pos));
                }
            }
        });
        rViewSounds.setAdapter(mp3FileAdapter);

        // getViewLifecycleOwner stops delivery once this view is destroyed, so a replaced tab no
        // longer touches its old views.
        AppDatabase.getInstance(getContext()).getMp3DataList().getAllSoundLive().observe(getViewLifecycleOwner(), new Observer<List<MyDataTypeMp3>>() {
            @Override
            public void onChanged(List<MyDataTypeMp3> sounds) {
                // With three rows, the list shows and tvNoAudio hides. After the last delete,
                // sounds is empty and the two swap.
                listMp3Sound.clear();
                listMp3Sound.addAll(sounds);
                mp3FileAdapter.notifyDataSetChanged();
                rViewSounds.setVisibility(sounds.isEmpty() ? View.GONE : View.VISIBLE);
                tvNoAudio.setVisibility(sounds.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        return view;
    }

    private void deleteSound(final MyDataTypeMp3 sound) {
        final AppDatabase appDatabase = AppDatabase.getInstance(getContext());
        // A plain thread is used because the DAO refuses the main thread. The file goes first,
        // then the row, and removing the row is what makes the observer redraw.
        new Thread(new Runnable() {
            public void run() {
                // File.delete returns false instead of throwing when the file is already gone, and
                // the row is still removed after it.
                new File(sound.getSound_share_url()).delete();
                appDatabase.getMp3DataList().delete(sound);
            }
        }).start();
    }
}
