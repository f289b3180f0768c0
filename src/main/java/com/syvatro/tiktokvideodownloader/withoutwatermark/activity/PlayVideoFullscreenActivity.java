/*
 * Shows one saved video in a window without a title bar or status bar. It plays the address stored
 * in the row passed by the launching intent, with a MediaController for the controls.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.syvatro.tiktokvideodownloader.withoutwatermark.R;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeVideo;

/**
 * Plays the saved video passed under the vid_data key full screen, with the standard controls.
 */
public class PlayVideoFullscreenActivity extends AppCompatActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, because window features cannot be requested once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoView = new VideoView(this);
        setContentView(videoView);

        // The launching intent must carry the row under this key.
        MyDataTypeVideo vData = getIntent().getParcelableExtra(getString(R.string.vid_data));
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(vData.getVideo_share_url());
        // Calling start right after setting the path works because VideoView holds playback until
        // the media is prepared.
        videoView.start();
    }
}
