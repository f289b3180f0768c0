/*
 * Downloads one saved item and records it in the app database once the main file arrives. The
 * constructor takes the media URL, a cover URL and a video or sound flag. execute() runs
 * saveVideoAndMp3 off the main thread, which picks names and folders under TikTokSaver and hands
 * each file to PRDownloader. For a video the cover is downloaded alongside, but nothing waits for
 * it. The main download's completion listener builds the stored paths from names kept in fields
 * and starts the database insert on its own thread.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.AppDatabase;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeMp3;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeVideo;

import java.io.File;

public class DownBackTask extends AsyncTask<Void, Void, Void> {

    Context context;
    private String fileName;
    private boolean isVideo;
    private String uri;
    private String thumb_url;
    /**
     * Absolute paths set in the completion listener and read by the insert thread it starts; for a
     * sound, thumbPhotoPath is never set.
     */
    String videoAndMp3PathUrl, thumbPhotoPath;
    String thumbPhotoName;

    public DownBackTask(Context context, String uri, String thumb_url, boolean isVideo) {
        this.context = context;
        this.uri = uri;
        this.isVideo = isVideo;
        this.thumb_url = thumb_url;

    }

    @Override
    public Void doInBackground(Void... voids) {

        saveVideoAndMp3(context, uri, thumb_url, isVideo);
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The downloads have only started here; their listener tells when the video is saved.
        Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show();
    }

    public void saveVideoAndMp3(Context context, String uri, String thumb_url, boolean isVideo) {
        File destinationDownloadDir = null;
        File destinationDownloadDirThumb = null;
        // Names come from the clock in milliseconds, so two tasks started in the same millisecond
        // get the same file name; a reading of 12345 gives VIDEO_12345.mp4 and /IMG_12345.jpg.
        fileName = ("" + System.currentTimeMillis());
        thumbPhotoName = "" + System.currentTimeMillis();
        if (isVideo) {
            // The folder is resolved under shared external storage, and mkdirs also creates any
            // missing parent folders.
            destinationDownloadDir = Environment.getExternalStoragePublicDirectory("/TikTokSaver/Videos/");
            if (!destinationDownloadDir.isDirectory()) {
                destinationDownloadDir.mkdirs();
            }
            destinationDownloadDirThumb = Environment.getExternalStoragePublicDirectory("/TikTokSaver/Videos/.thumb");
            if (!destinationDownloadDirThumb.isDirectory()) {
                destinationDownloadDirThumb.mkdirs();
            }
            // the thumbnail shares the video's timestamp
            thumbPhotoName = fileName;
            fileName = ("VIDEO_" + fileName + ".mp4");
            // The leading slash is part of the name and is passed unchanged both to the downloader
            // and into the stored path.
            thumbPhotoName = ("/IMG_" + thumbPhotoName + ".jpg");

        } else {
            destinationDownloadDir = Environment.getExternalStoragePublicDirectory("/TikTokSaver/Sound/");
            if (!destinationDownloadDir.isDirectory()) {
                destinationDownloadDir.mkdirs();
            }
            fileName = ("MP3_" + fileName + ".mp3");

        }
        if (isVideo) {
            // The cover download has empty listeners, so the database row is written when the
            // video completes, whether or not the cover arrived.
            PRDownloader.download(thumb_url, destinationDownloadDirThumb.getAbsolutePath(), thumbPhotoName)
                    .build()
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {

                        }

                        @Override
                        public void onError(com.downloader.Error error) {

                        }
                    });
        }
        // The start, pause and cancel listeners are empty; only completion and error have any
        // effect.
        PRDownloader.download(uri, destinationDownloadDir.getAbsolutePath(), fileName)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The full path is rebuilt from the same root and names chosen above, so
                        // the stored path matches where the downloader wrote the file.
                        if (isVideo) {

                            videoAndMp3PathUrl = String.valueOf(new File(Environment.getExternalStoragePublicDirectory("/TikTokSaver/") + "/Videos/" + fileName));
                            thumbPhotoPath = String.valueOf(new File(Environment.getExternalStoragePublicDirectory("/TikTokSaver/") + "/Videos/.thumb/" + thumbPhotoName));

                        } else {
                            videoAndMp3PathUrl = String.valueOf(new File(Environment.getExternalStoragePublicDirectory("/TikTokSaver/") + "/Sound/" + fileName));

                        }

                        // The insert runs on a new thread, so the toast below does not wait for it
                        // and may appear before the row exists.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                if (isVideo) {
                                    MyDataTypeVideo myDataType = new MyDataTypeVideo();
                                    myDataType.setVideo_share_url(videoAndMp3PathUrl);
                                    myDataType.setVideo_thumb_url(thumbPhotoPath);
                                    AppDatabase.getInstance(context).getVideoDataList().insert(myDataType);

                                } else {
                                    MyDataTypeMp3 myDataType = new MyDataTypeMp3();
                                    myDataType.setSound_share_url(videoAndMp3PathUrl);
                                    AppDatabase.getInstance(context).getMp3DataList().insert(myDataType);

                                }


                            }
                        });
                        thread.start();
                        Toast.makeText(context, "Downloading Completed", Toast.LENGTH_SHORT).show();


                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // Only the server error message from the library's Error is shown, and
                        // nothing is written to the database when the download fails.
                        Toast.makeText(context, error.getServerErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }


}
