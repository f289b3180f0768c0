/*
 * Handles the Stop action from the clipboard service's notification. It saves false under the Auto
 * preference, stops the Clipboard service and, when DownloadLinkFragment has a handler set, sends
 * that handler a message with what 200. Other actions are ignored.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.syvatro.tiktokvideodownloader.withoutwatermark.fragment.DownloadLinkFragment;
import com.syvatro.tiktokvideodownloader.withoutwatermark.utils.BaseApp;

public class NotificationReceiver extends BroadcastReceiver {
    String switchActionStop = "Stop";
    String KEY = "Auto";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (switchActionStop.equals(intent.getAction())) {
            BaseApp.getInstance().getPref().saveInSp(KEY, false);
            context.stopService(new Intent(context, Clipboard.class));
            if (DownloadLinkFragment.handler != null) {
                try {
                    // An error while sending is printed, and the saved preference and the stopped
                    // service remain.
                    Message msg = new Message();
                    msg.what = 200;
                    DownloadLinkFragment.handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
