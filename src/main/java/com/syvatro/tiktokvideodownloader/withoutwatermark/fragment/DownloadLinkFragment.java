/*
 * Builds the download screen: a button that opens PasteAndDownloadActivity, and the auto-download
 * switch. A static Handler on the main looper lets code without a reference to this fragment turn
 * the switch off. Doing so fires the same change listener as a tap, so the stored flag and the
 * service follow it.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.syvatro.tiktokvideodownloader.withoutwatermark.R;
import com.syvatro.tiktokvideodownloader.withoutwatermark.activity.PasteAndDownloadActivity;
import com.syvatro.tiktokvideodownloader.withoutwatermark.service.Clipboard;
import com.syvatro.tiktokvideodownloader.withoutwatermark.utils.BaseApp;

/**
 * Opens the paste screen, and holds the auto-download switch: on, it starts the Clipboard service
 * and stores "Auto" as true; off, it stops the service and stores false.
 */
public class DownloadLinkFragment extends Fragment {

    /**
     * NotificationReceiver sends what = 200 here when the notification's Stop was tapped, and the
     * switch is turned off.
     */
    public static Handler handler;
    private static final String KEY = "Auto";
    SwitchCompat switchAuto;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_link, container, false);
        switchAuto = view.findViewById(R.id.switchAuto);

        view.findViewById(R.id.btnPasteLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), PasteAndDownloadActivity.class));
            }
        });

        // The state is set before the listener is attached, so restoring the stored value does not
        // start or stop the service each time the view is created.
        switchAuto.setChecked(BaseApp.getInstance().getPref().getFromSP(KEY));
        switchAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BaseApp.getInstance().getPref().saveInSp(KEY, isChecked);
                Intent intent = new Intent(buttonView.getContext(), Clipboard.class);
                if (isChecked) {
                    // ContextCompat calls startForegroundService on Android 8 and later, and
                    // startService on older versions. A service started this way has to call
                    // startForeground promptly.
                    ContextCompat.startForegroundService(buttonView.getContext(), intent);
                } else {
                    buttonView.getContext().stopService(intent);
                }
            }
        });

        // The handler is reassigned on each onCreateView, so the static field points at the latest
        // view's switch. Messages are handled on the main thread, where the switch may be touched.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 200) {
                    // On a checked switch, this runs the change listener, which saves false and
                    // stops the service. On an unchecked switch nothing happens.
                    switchAuto.setChecked(false);
                }
            }
        };
        return view;
    }
}
