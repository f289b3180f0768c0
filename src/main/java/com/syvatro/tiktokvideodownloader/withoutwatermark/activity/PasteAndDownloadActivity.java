/*
 * Lets the user paste a short video link and save the video or its sound to public external
 * storage, then record the saved path in the app database. A download button checks the connection
 * and the field, downloadVideoOrMp3 checks the link on a worker thread, and DownloadProcessDailog
 * shows a progress dialog, follows redirects and extracts a numeric id. volley posts for that id's
 * details, decodes the gzip JSON with Gson and passes the play address to saveVideoAndMp3, which
 * downloads with PRDownloader and inserts the row. The dialog and its views are shared fields, so
 * DownloadProcessDailog must run first. Banner and interstitial ads surround these actions.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.gson.Gson;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.syvatro.tiktokvideodownloader.withoutwatermark.R;
import com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.modelTok.AwemeDetail;
import com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.modelTok.TikTokResponse;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.AppDatabase;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeMp3;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeVideo;
import com.syvatro.tiktokvideodownloader.withoutwatermark.utils.Constant;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class PasteAndDownloadActivity extends AppCompatActivity {

    /**
     * These three views belong to the download dialog: they stay null until DownloadProcessDailog
     * inflates it and are rebound on each call, so progress updates always go to the newest
     * dialog.
     */
    private TextView tvDownloading;
    private ProgressBar progressCountDown;
    private TextView tvCountDownDisplay;
    private static final String TAG = "PasteAndDownloadActivit";
    ImageButton btnBack;
    Button btnVideoDownload;
    Button btnDownloadMp3;
    EditText etVideoLink;
    ImageButton imgBtnPaste;
    /**
     * Records the kind of the last requested download; the steps below take the flag as a
     * parameter instead of reading this field.
     */
    boolean isVideo;
    /**
     * Full paths built in the download completion callback and copied into the database row by the
     * insert thread.
     */
    String strVideoAndMp3PathUrl;
    String thumbPhotoName;
    /**
     * Set by saveVideoAndMp3 and read again by its completion callback to rebuild the full paths,
     * so each download's names live in these fields, not in locals.
     */
    String fileName;
    String strThumbPhotoPath;
    ImageView imgTikTok;
    // Which action to continue with once the interstitial is dismissed
    boolean isVideoAfterAd = false;
    /**
     * The numeric video id is appended directly, e.g. id 123 makes the query end in aweme_id=123.
     */
    public static String BASE_URL = "https://api2.musical.ly/aweme/v1/aweme/detail/?aweme_id=";
    /**
     * Created by DownloadProcessDailog; every later failure and the completion dismiss it, so it
     * must exist before volley or saveVideoAndMp3 runs.
     */
    AlertDialog alertDialog;
    private AdView adView;
    /**
     * Placeholder shown until a banner loads; either the Facebook or the MoPub banner hides it on
     * load.
     */
    RelativeLayout layProgress;
    private MoPubView moPubView;
    LinearLayout layAds;
    private MoPubInterstitial mInterstitialMopub;
    /**
     * Created by fbFullScreen during onCreate; the click listeners ask it whether an ad is loaded,
     * so it has to exist before any click.
     */
    private InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features can only be requested before content is set, so this comes ahead of
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_paste_and_dwonload);
        // Views are bound before any listener is attached, since the listeners below dereference
        // them.
        findId();

        layAds = findViewById(R.id.layAds);
        moPubView = findViewById(R.id.mopubBanner);
        layProgress = findViewById(R.id.layProgress);
        fbFullScreen();
        mopubFullScreen();

        PRDownloader.initialize(getApplicationContext());
        // The configured initialize sets 30 000 ms read and connect timeouts for every download
        // saveVideoAndMp3 starts.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setReadTimeout(30_000)
                .setConnectTimeout(30_000)
                .build();
        PRDownloader.initialize(getApplicationContext(), config);
        btnVideoDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before the ad is shown so the dismissal callback in fbFullScreen
                // resumes the video download; with no ad loaded the download starts at once.
                isVideoAfterAd = true;
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    startVideoDownload();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imgTikTok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false makes the ad's dismissal go to startAudioDownload, which launches the
                // other app instead of downloading.
                isVideoAfterAd = false;
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    startAudioDownload();
                }
            }
        });
        btnDownloadMp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checks as startVideoDownload, but with no interstitial in front, then the
                // sound path of downloadVideoOrMp3.
                if (!Constant.isNetworkConnected(PasteAndDownloadActivity.this)) {
                    Toast.makeText(PasteAndDownloadActivity.this, "Please, Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if ((etVideoLink.getText() == null || etVideoLink.getText().toString().equals(""))) {
                    Toast.makeText(PasteAndDownloadActivity.this, "Please Insert link", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Hiding the keyboard is best effort: with no focused view getCurrentFocus
                        // returns null, the exception is caught and logged, and the download still
                        // goes on.
                        InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        input.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isVideo = false;
                    downloadVideoOrMp3(isVideo);

                }


            }
        });


        // Fetched once and reused by every paste click.
        final ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        imgBtnPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ClipData primaryClip = clipboardManager.getPrimaryClip();
                if (primaryClip != null && primaryClip.getItemCount() > 0
                        && primaryClip.getItemAt(0).getText() != null) {

                    // Only the first item of the primary clip is used, and only when it holds text
                    // (a copied URI has none); it replaces the field contents rather than appending.
                    String clipboardText = primaryClip.getItemAt(0).getText().toString();
                    etVideoLink.setText("");
                    etVideoLink.setText(clipboardText);
                }
            }
        });

        // A banner failure must not stop the screen from opening, so any exception is only logged.
        try {
            showBannerAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs from the button when no interstitial is loaded, or from the interstitial's dismissal;
     * an empty field stops here with a toast and no dialog.
     */
    public void startVideoDownload() {
        if (!Constant.isNetworkConnected(PasteAndDownloadActivity.this)) {
            Toast.makeText(PasteAndDownloadActivity.this, "Please, Check Your Internet Connection!", Toast.LENGTH_SHORT).show();

            return;
        }

        if ((etVideoLink.getText() == null || etVideoLink.getText().toString().equals(""))) {
            Toast.makeText(PasteAndDownloadActivity.this, "Please Insert link", Toast.LENGTH_SHORT).show();
        } else {
            try {
                InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isVideo = true;
            downloadVideoOrMp3(isVideo);
        }
    }

    /**
     * Downloads nothing: after hiding the keyboard it only asks openTipTopApp to launch the app
     * with the given package, or to show a toast.
     */
    private void startAudioDownload() {
        try {
            InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            input.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        openTipTopApp(PasteAndDownloadActivity.this, "TikTok", "com.zhiliaoapp.musically");
    }

    /**
     * The Facebook banner is tried first; its error hands over to mopubBanner, and its load hides
     * layProgress.
     */
    public void showBannerAds() {
        try  {
            adView = new AdView(this, getString(R.string.fbBanner), AdSize.BANNER_HEIGHT_50);
            layAds.addView(adView);
            adView.loadAd();

            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    mopubBanner();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    layProgress.setVisibility(View.GONE);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Fallback banner used when the Facebook banner fails to load
    private void mopubBanner() {
        moPubView.setAdUnitId(getResources().getString(R.string.mopubBanner));
        moPubView.loadAd();
        moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                layProgress.setVisibility(View.GONE);
                Log.e("Mopub-->>","load");

            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                // Each failure reloads by calling mopubBanner again, which also sets a fresh
                // listener, with no delay between tries.
                mopubBanner();
            }

            @Override
            public void onBannerClicked(MoPubView banner) {

            }

            @Override
            public void onBannerExpanded(MoPubView banner) {

            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {

            }
        });
    }




    /**
     * The dialog views are not bound here; DownloadProcessDailog binds them from its own inflated
     * layout.
     */
    private void findId() {
        etVideoLink = findViewById(R.id.etVideoLink);
        imgBtnPaste = findViewById(R.id.imgBtnPaste);
        btnBack = findViewById(R.id.btnBack);
        btnVideoDownload = findViewById(R.id.btnVideoDownload);
        btnDownloadMp3 = findViewById(R.id.btnDownloadMp3);

        imgTikTok = findViewById(R.id.imgTikTok);
    }

    /**
     * Posts to the detail URL and routes the parsed reply: status 0 starts saveVideoAndMp3 on a
     * new thread, anything else closes the dialog with a toast. Volley delivers both listeners on
     * the main thread, so the dialog and field can be touched directly.
     */
    public void volley(String URL, final boolean forVideo) {

        StringRequest sr = new StringRequest(Request.Method.POST, URL, new com.android.volley.Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(String response_out) {
                Log.d(TAG, "onResponse: " + response_out);
                try {

                    // Parsed only to validate: a body that is not a JSON object throws
                    // JSONException, which clears the field and shows the error toast; the object
                    // itself is discarded.
                    new JSONObject(response_out);
                    Gson gson = new Gson();
                    // Gson maps the same text onto the response model whose status code and detail
                    // drive the branches below.
                    final TikTokResponse tikTokResponse = gson.fromJson(response_out, TikTokResponse.class);
                    // Only status code 0 is acted on; any other code closes the dialog with the
                    // error toast.
                    if (tikTokResponse.getStatusCode() == 0) {
                        AwemeDetail awemeDetail = tikTokResponse.getAwemeDetail();

                        if (forVideo) {
                            String str_image;
                            // The first origin cover address becomes the thumbnail saved next to
                            // the video.
                            str_image = awemeDetail.getVideo().getOriginCover().getUrlList().get(0);
                            // The first play address is downloaded whole; the list may hold
                            // several, and an address may have no query at all.
                            String strVideoUrl = awemeDetail.getVideo().getPlayAddr().getUrlList().get(0);
                            // The split only feeds the two log lines, e.g. "a?x=1&y=2" logs
                            // "a?x=1" and "y=2"; without any "&" the second line is empty.
                            String[] splitUrl = strVideoUrl.split("&");
                            Log.d(TAG, "onResponse: " + splitUrl[0]);
                            Log.d(TAG, "onResponse: " + (splitUrl.length > 1 ? splitUrl[1] : ""));
                            final String trim = strVideoUrl.trim();
                            if (!trim.equals("") && trim != null) {
                                // A separate thread keeps the folder creation in saveVideoAndMp3
                                // off the main thread before the downloads are queued.
                                Runnable r = new Runnable() {
                                    public void run() {
                                        saveVideoAndMp3(trim, str_image, forVideo);
                                    }
                                };
                                Thread t = new Thread(r);
                                t.start();
                            }
                        } else {
                            // Sound has no cover, so the thumbnail argument is a placeholder text
                            // that saveVideoAndMp3 ignores when forVideo is false.
                            String strAudioUrl = String.valueOf(awemeDetail.getMusic().getPlayUrl().getUri());
                            if (!strAudioUrl.equals("") && strAudioUrl != null) {
                                Runnable r = new Runnable() {
                                    public void run() {
                                        saveVideoAndMp3(strAudioUrl, "null", forVideo);
                                    }
                                };
                                Thread t = new Thread(r);
                                t.start();
                            }
                        }


                    } else {
                        alertDialog.dismiss();
                        etVideoLink.setText("");
                        Toast.makeText(PasteAndDownloadActivity.this, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                    // Volley already calls this listener on the main thread, so runOnUiThread runs
                    // the block at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertDialog.dismiss();
                            etVideoLink.setText("");
                            Toast.makeText(PasteAndDownloadActivity.this, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }


        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Timeouts, connection failures, error statuses and the ParseError from
                // parseNetworkResponse all end here with the same toast and a cleared field.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialog.dismiss();
                        etVideoLink.setText("");
                        Toast.makeText(PasteAndDownloadActivity.this, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.d(TAG, "onErrorResponse: " + error.getMessage());
                Log.d(TAG, "onErrorResponse: " + error.getLocalizedMessage());
                Log.d(TAG, "onErrorResponse: " + error.getNetworkTimeMs());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers sent with each detail request; Accept-Encoding gzip matches the manual
                // decompression in parseNetworkResponse.
                Map<String, String> header_data = new HashMap<String, String>();
                header_data.put("Content-Type", "application/x-www-form-urlencoded");
                header_data.put("Accept-Encoding", "gzip");
                header_data.put("Host", "api2.musical.ly");
                header_data.put("Connection", "Keep-Alive");
                header_data.put("Cookie", "odin_tt=YOUR_ODIN_TT; uid_tt=YOUR_UID_TT; sid_tt=YOUR_SID_TT; sessionid=YOUR_SESSION_ID; sid_guard=YOUR_SID_GUARD; install_id=YOUR_INSTALL_ID; ttreq=YOUR_TTREQ");
                header_data.put("User-Agent", "com.zhiliaoapp.musically/2019060340 (Linux; U; Android 8.0.0; en_US; G3416; Build/48.1.A.2.109; Cronet/58.0.2991.0)");
                return header_data;
            }

            // The response body is gzip-compressed
            @Override
            public com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                try {

                    // Every reply is treated as gzip: a body without a gzip header raises an
                    // IOException, which becomes a ParseError and reaches the error listener.
                    GZIPInputStream gzipstream = new GZIPInputStream(new ByteArrayInputStream(response.data));
                    InputStreamReader ireader = new InputStreamReader(gzipstream);
                    BufferedReader reader = new BufferedReader(ireader);
                    String line = "";
                    String full_data = "";
                    // readLine drops line breaks, so the lines are joined without them; in JSON
                    // those breaks are only whitespace, so the text still parses.
                    while ((line = reader.readLine()) != null) {
                        full_data = full_data + line;
                    }
                    ireader.close();
                    reader.close();
                    gzipstream.close();
                    return com.android.volley.Response.success(full_data, HttpHeaderParser.parseCacheHeaders(response));
                } catch (IOException e) {
                    return com.android.volley.Response.error(new ParseError());
                }

            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };
        // Volley.newRequestQueue builds and starts a fresh queue, with its own dispatcher threads,
        // for this single request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(sr);
    }

    public void downloadVideoOrMp3(final boolean forVideo) {
        Runnable r = new Runnable() {
            public void run() {
                final String strVideoLink = etVideoLink.getText().toString();
                if (strVideoLink != null && !strVideoLink.equals("")) {
                    if (strVideoLink.contains("http://vm.tiktok.com/")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnVideoDownload.setFocusable(false);
                                btnDownloadMp3.setFocusable(true);

                                DownloadProcessDailog(strVideoLink, "", forVideo);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PasteAndDownloadActivity.this, "Please Insert Valid Link", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        };
        Thread t = new Thread(r);
        t.start();
    }


    // Follows redirects to resolve a short link to its full URL
    static String urlExpand(String url) throws IOException {
        // execute throws IOException on a failed connection or an error status, which the caller
        // turns into the error toast; response.url() is the address after the last redirect.
        Connection.Response response = Jsoup.connect(url).followRedirects(true).execute();
        return String.valueOf(response.url());
    }


    public void saveVideoAndMp3(final String strUrl, final String strThumbUrl, final boolean forVideo) {
        // Names come from the current time in milliseconds, e.g. 1700000000000 gives
        // "VIDEO_1700000000000.mp4" and "/IMG_1700000000000.jpg"; the cover shares the video's
        // time, since the saved-videos list finds the cover by the video's name.
        fileName = "" + System.currentTimeMillis();
        thumbPhotoName = fileName;
        // Video goes to TikTokSaver/Videos with its cover in the hidden .thumb folder below it;
        // sound goes to TikTokSaver/Sound with no cover.
        File folder, thumb;
        if (forVideo) {
            folder = Environment.getExternalStoragePublicDirectory("/TikTokSaver/Videos/");
            if (!folder.isDirectory()) {
                folder.mkdirs();
            }
            thumb = Environment.getExternalStoragePublicDirectory("/TikTokSaver/Videos/.thumb");
            if (!thumb.isDirectory()) {
                thumb.mkdirs();
            }
            fileName = "VIDEO_" + fileName + ".mp4";
            thumbPhotoName = "/IMG_" + thumbPhotoName + ".jpg";
        } else {
            folder = Environment.getExternalStoragePublicDirectory("/TikTokSaver/Sound/");
            thumb = null;
            if (!folder.isDirectory()) {
                folder.mkdirs();
            }
            fileName = "MP3_" + fileName + ".mp3";
        }
        if (forVideo) {
            // The cover downloads alongside the video and its outcome is ignored; the database row
            // takes the cover path whether or not the file arrived.
            PRDownloader.download(strThumbUrl, thumb.getAbsolutePath(), thumbPhotoName)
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

        PRDownloader.download(strUrl, folder.getAbsolutePath(), fileName)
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
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // e.g. 3 000 000 of 12 000 000 bytes gives 300 000 000 / 12 000 000 = 25,
                        // shown as 25%; multiplying before dividing keeps the whole-number
                        // percentage from truncating to 0.
                        long downloadedMemory = progress.currentBytes;
                        long totalMemory = progress.totalBytes;
                        int pr = (int) ((downloadedMemory * 100) / totalMemory);
                        tvDownloading.setText("Downloading...");
                        progressCountDown.setProgress(pr);
                        tvCountDownDisplay.setText(pr + "%");
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The paths are rebuilt from the same public folder and the names kept in
                        // the fields, e.g. .../TikTokSaver/Videos/VIDEO_1700000000000.mp4.
                        if (forVideo) {
                            File path = Environment.getExternalStoragePublicDirectory("/TikTokSaver/");
                            File file = new File(path + "/Videos/" + fileName);
                            strVideoAndMp3PathUrl = String.valueOf(file);
                            File pathThumb = Environment.getExternalStoragePublicDirectory("/TikTokSaver/");
                            // File collapses the doubled slash from thumbPhotoName's leading "/",
                            // so the stored path reads .../Videos/.thumb/IMG_1700000000000.jpg.
                            File fileThumb = new File(pathThumb + "/Videos/.thumb/" + thumbPhotoName);
                            strThumbPhotoPath = String.valueOf(fileThumb);
                        } else {
                            File path = Environment.getExternalStoragePublicDirectory("/TikTokSaver/");
                            File file = new File(path + "/Sound/" + fileName);
                            strVideoAndMp3PathUrl = String.valueOf(file);
                        }
                        // The insert runs on its own thread; the dialog below is dismissed without
                        // waiting for it.
                        Runnable r = new Runnable() {
                            public void run() {
                                if (forVideo) {
                                    MyDataTypeVideo video = new MyDataTypeVideo();
                                    video.setVideo_share_url(strVideoAndMp3PathUrl);
                                    video.setVideo_thumb_url(strThumbPhotoPath);
                                    AppDatabase.getInstance(getApplicationContext()).getVideoDataList().insert(video);
                                } else {
                                    MyDataTypeMp3 audio = new MyDataTypeMp3();
                                    audio.setSound_share_url(strVideoAndMp3PathUrl);
                                    AppDatabase.getInstance(getApplicationContext()).getMp3DataList().insert(audio);
                                }
                            }
                        };
                        Thread t = new Thread(r);
                        t.start();
                        // The success toast and the cleared field come only when the dialog is
                        // still open.
                        if (alertDialog.isShowing() && alertDialog != null) {
                            alertDialog.dismiss();
                            Toast.makeText(PasteAndDownloadActivity.this, "Downloading Completed", Toast.LENGTH_SHORT).show();
                            etVideoLink.setText("");
                        }

                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // On failure the dialog closes with the downloader's server message as the
                        // toast; unlike the other failure paths, the field keeps the link.
                        alertDialog.dismiss();
                        Toast.makeText(PasteAndDownloadActivity.this, error.getServerErrorMessage(), Toast.LENGTH_SHORT).show();

                    }


                });
    }

    /**
     * Shows a non-cancelable progress dialog, expands the short link on a background thread, takes
     * the last path segment as the numeric id and calls volley on the main thread. The dialog
     * closes on download completion, or with a toast when a step fails.
     */
    public void DownloadProcessDailog(final String videoUrl, final String location, final boolean forVideo) {
        AlertDialog.Builder alertDailogBuilder = new AlertDialog.Builder(PasteAndDownloadActivity.this);
        alertDailogBuilder.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.lay_download_dialog, null);
        progressCountDown = view.findViewById(R.id.progressCountDown);
        tvCountDownDisplay = view.findViewById(R.id.tvCountDownDisplay);
        tvDownloading = view.findViewById(R.id.tvDownloading);
        alertDailogBuilder.setView(view);
        alertDialog = alertDailogBuilder.create();
        alertDialog.setCancelable(false);
        // A transparent background leaves only the inflated layout visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            tvDownloading.setText("Checking Urls...");
        // Showing a dialog for a finishing activity fails on its window token, so show is skipped
        // in that case.
        if (!alertDialog.isShowing() && !PasteAndDownloadActivity.this.isFinishing()) {
            alertDialog.show();
        }

        // The video id is the last path segment of the expanded URL
        Runnable r = new Runnable() {
            public void run() {
                try {
                    // Network access has to stay off the main thread, where Android throws
                    // NetworkOnMainThreadException.
                    String url_expand = PasteAndDownloadActivity.urlExpand(videoUrl);
                    try {
                        URI uri = new URI(url_expand);
                        String path = uri.getPath();
                        // split drops trailing empty strings, so "/video/123/" still ends with
                        // "123"; a non-numeric last segment, or an empty path, throws
                        // NumberFormatException, handled below.
                        String[] segment = path.split("/");
                        final long vid_id = Long.parseLong(segment[segment.length - 1]);
                        Log.d(TAG, "vid_id " + vid_id);
                        final String str_url1 = vid_id + "";

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (str_url1 != null && !str_url1.equals("")) {
                                    // Built from the parsed long, e.g. segment "123" gives
                                    // BASE_URL followed by 123.
                                    String detailUrl = BASE_URL + vid_id;
                                    volley(detailUrl, forVideo);
                                }

                            }
                        });


                    } catch (URISyntaxException | NumberFormatException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                alertDialog.dismiss();
                                Toast.makeText(PasteAndDownloadActivity.this, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertDialog.dismiss();
                            Toast.makeText(PasteAndDownloadActivity.this, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        };
        Thread t = new Thread(r);
        t.start();

    }

    // Open TipTopApp///
    public static void openTipTopApp(Context mContext, String appName, String packageName) {
        // Installation is checked before enablement, so a missing package gets the not-installed
        // toast; only an installed, enabled package is launched through its launch intent.
        if (!isAppInstalled(mContext, packageName)) {
            Toast.makeText(mContext, appName + " tiktokvideo is not installed.", Toast.LENGTH_SHORT).show();
        } else if (!isAppEnabled(mContext, packageName)) {
            Toast.makeText(mContext, appName + " tiktokvideo is not enabled.", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
            mContext.startActivity(intent);
        }
    }


    /**
     * NameNotFoundException is the only signal for a missing package; any package that is found
     * counts as installed.
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts false, so a failed lookup reads as disabled.
     */
    private static boolean isAppEnabled(Context context, String packageName) {
        boolean appStatus = false;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (ai != null) {
                appStatus = ai.enabled;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appStatus;
    }

    /**
     * The Facebook interstitial guards the download buttons; on dismissal it resumes whichever
     * action isVideoAfterAd records.
     */
    void fbFullScreen() {

        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fbInterstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (isVideoAfterAd) {
                    startVideoDownload();
                } else {
                    startAudioDownload();
                }
            }

            // Nothing is retried here, so after an error the buttons go straight to their actions.
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();

    }

    /**
     * The MoPub interstitial guards leaving the screen; dismissing it finishes the activity, and a
     * failed one is released and rebuilt a minute later, unless the screen is gone by then.
     */
    private void mopubFullScreen() {
        mInterstitialMopub = new MoPubInterstitial(this, getResources().getString(R.string.mopubInterstitial));
        mInterstitialMopub.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                Log.e("mopub-->>","onInterstitialFailed"+errorCode.toString());
                // Rebuilding at once would request in a tight loop while the device is offline.
                interstitial.destroy();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && !isDestroyed()) {
                            mopubFullScreen();
                        }
                    }
                }, 60_000);
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {

            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {

            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                finish();
            }
        });
        mInterstitialMopub.load();
    }

    // The ads hold this activity until they are destroyed.
    @Override
    protected void onDestroy() {
        // adView stays null when showBannerAds failed before creating it; the other ad objects are
        // assigned in onCreate before the screen can be used.
        if (adView != null) {
            adView.destroy();
        }
        moPubView.destroy();
        interstitialAd.destroy();
        mInterstitialMopub.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When ready, the interstitial is shown and finish waits for its dismissal; otherwise the
        // screen closes at once.
        if (mInterstitialMopub.isReady()) {
            mInterstitialMopub.show();
        } else {
            finish();
        }
    }

}
