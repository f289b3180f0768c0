// Stand-in for PRDownloader (not served): one download, run on a worker thread; every listener is
// called on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadRequest {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final File file;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(Builder builder) {
        url = builder.url;
        file = new File(builder.dirPath, builder.fileName);
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /** Nothing pauses a download here, so this listener is never called. */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    /** Nothing cancels a download here, so this listener is never called. */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /**
     * Returns nothing here, whereas PRDownloader's start returns an int download id that pause,
     * resume and cancel calls take.
     */
    public void start(final OnDownloadListener onDownloadListener) {
        final PRDownloaderConfig config = PRDownloader.config;
        WORKERS.execute(() -> {
            if (onStartOrResumeListener != null) {
                mainHandler.post(onStartOrResumeListener::onStartOrResume);
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(config.connectTimeout);
                connection.setReadTimeout(config.readTimeout);
                int code = connection.getResponseCode();
                if (code >= 400) {
                    Error error = new Error(code + " " + connection.getResponseMessage());
                    mainHandler.post(() -> onDownloadListener.onError(error));
                    return;
                }
                copy(connection.getInputStream(), connection.getContentLengthLong());
                mainHandler.post(onDownloadListener::onDownloadComplete);
            } catch (IOException e) {
                mainHandler.post(() -> onDownloadListener.onError(new Error(e.toString())));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    private void copy(InputStream input, long totalBytes) throws IOException {
        try (InputStream in = input; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long currentBytes = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                currentBytes += read;
                // Without a known size there is no share to report.
                if (onProgressListener != null && totalBytes > 0) {
                    final Progress progress = new Progress(currentBytes, totalBytes);
                    mainHandler.post(() -> onProgressListener.onProgress(progress));
                }
            }
        }
    }

    /**
     * Offers only build(); PRDownloader's request builder also takes per-request settings such as
     * timeouts, headers and a tag.
     */
    public static class Builder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
