// Stand-in for PRDownloader (not served): a download callback, called on the main thread.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
