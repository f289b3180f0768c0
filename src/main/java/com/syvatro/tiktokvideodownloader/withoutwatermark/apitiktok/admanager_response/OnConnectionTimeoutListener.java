/*
 * Single-method callback that callers implement to react to a connection timeout.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.admanager_response;

public interface OnConnectionTimeoutListener {
    void onConnectionTimeout();
}
