/*
 * Static helpers for activities: a connectivity check and two alert dialogs with a single OK
 * button, one showing the caller's text and one showing the fixed no-internet strings.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.syvatro.tiktokvideodownloader.withoutwatermark.R;

public class Constant {

    public static boolean isNetworkConnected(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network counts as connected, even one that cannot reach the internet; a
        // missing connectivity service gives false.
        return cm != null && cm.getActiveNetworkInfo() != null;
    }

    public static void showAlert(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void noInternet(Activity activity){
        new AlertDialog.Builder(activity)
                .setTitle(R.string.no_internet)
                .setMessage(R.string.check_connection)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
