/*
 * Keeps one fragment at a time in homeContainer and swaps it from three bottom tabs. Each tap
 * builds a fresh fragment and replaces the current one. After setting up the screen, it asks for
 * write access to external storage if that is not granted yet.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.syvatro.tiktokvideodownloader.withoutwatermark.R;
import com.syvatro.tiktokvideodownloader.withoutwatermark.fragment.DownloadLinkFragment;
import com.syvatro.tiktokvideodownloader.withoutwatermark.fragment.SavedSoundFragment;
import com.syvatro.tiktokvideodownloader.withoutwatermark.fragment.SavedVideoFragment;

/**
 * The launcher. It shows the download screen first; the tabs at the bottom switch between it and
 * the saved videos and sounds, each time with a new fragment so the lists are read again.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Request code that tags the storage permission request.
     */
    private static final int REQUEST_STORAGE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // One listener serves all three tabs and branches on the clicked view's id. Any id other
        // than the videos and sounds tabs falls to the default, which here means btnTabDownload,
        // and shows the download screen.
        View.OnClickListener tabClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnTabVideos:
                        showFragment(new SavedVideoFragment());
                        break;
                    case R.id.btnTabSounds:
                        showFragment(new SavedSoundFragment());
                        break;
                    default:
                        showFragment(new DownloadLinkFragment());
                }
            }
        };
        findViewById(R.id.btnTabDownload).setOnClickListener(tabClick);
        findViewById(R.id.btnTabVideos).setOnClickListener(tabClick);
        findViewById(R.id.btnTabSounds).setOnClickListener(tabClick);
        // Only on a fresh start. After recreation the fragment manager restores the fragment that
        // was showing, and committing another one here would replace it with the download screen.
        if (savedInstanceState == null) {
            showFragment(new DownloadLinkFragment());
        }

        // Downloads are written to public external storage.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Asked on each creation for as long as it is not granted. No callback in this class
            // reads the answer.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment is in the container before adding the new one. commit
        // schedules the change rather than running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.homeContainer, fragment).commit();
    }
}
