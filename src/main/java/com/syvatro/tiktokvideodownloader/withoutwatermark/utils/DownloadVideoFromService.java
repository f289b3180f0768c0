/*
 * Turns a shared short link into a downloaded video or sound file recorded in the app database.
 * DownLoadMainTask expands the link on a worker thread and takes the last path segment as a
 * numeric item id. It then calls volley, which posts to the detail API and decodes the gzip reply
 * into a TikTokResponse with Gson. A video's first play and cover URLs go to DownBackTask; a sound
 * goes to DownloadTittokVideo, which queues the file with the system DownloadManager, polls until
 * it ends and inserts a row. The instance fields carry names and paths between these steps and are
 * overwritten by each call.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.utils;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.modelTok.AwemeDetail;
import com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.modelTok.TikTokResponse;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.AppDatabase;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeMp3;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeVideo;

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

public class DownloadVideoFromService {

    Context context;
    /**
     * Stored paths written by DownloadTittokVideo's polling loops and read by its final insert;
     * thumb_share_name is set only when a cover download succeeds.
     */
    String share_uri_for_social, thumb_share_name;
    String fileName;
    /**
     * DownloadManager ids of the main file and the cover, used to filter each status query.
     */
    long refid;
    long refid2;
    /**
     * The numeric item id is appended directly, so id 123 gives a URL ending in aweme_id=123.
     */
    public static String BASE_URL = "https://api2.musical.ly/aweme/v1/aweme/detail/?aweme_id=";
    private static final String TAG = "DownloadVideoFromServic";
    String thumb_file_name;

    /**
     * Returns at once and does all work on background threads. Only links containing the
     * plain-http short-link prefix are handled; null, empty or other links do nothing and show no
     * message.
     */
    public void DownLoadMainTask(Context context, String url, boolean isVideo) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (url != null && !url.equals("")) {
                    if (url.contains("http://vm.tiktok.com/")) {
                        // A second thread is started from the first, and the outer thread ends
                        // right after starting it.
                        Thread threadProcess = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Following the redirects gives the long address whose path
                                    // ends in the item id; a path /a/b/123 splits into segments
                                    // ending in "123", which parses as 123.
                                    String expandedUrl = expandUrl(url);
                                    try {
                                        URI uri = new URI(expandedUrl);
                                        String[] segments = uri.getPath().split("/");
                                        // If the last non-empty segment is not a whole number, or
                                        // the path is empty, parseLong throws
                                        // NumberFormatException and the failure toast is shown.
                                        long vid_id = Long.parseLong(segments[segments.length - 1]);
                                        Log.d(TAG, "vid_id " + vid_id);
                                        // Going through long and back drops leading zeros, so
                                        // "0123" becomes "123".
                                        String video_id = String.valueOf(vid_id);
                                        if (video_id != null && !video_id.equals("")) {

                                            String final_url = BASE_URL + video_id;
                                            volley(context, final_url, isVideo);


                                        }
                                    } catch (URISyntaxException | NumberFormatException e) {
                                        e.printStackTrace();
                                        showFailure(context);
                                    }


                                } catch (
                                        IOException e) {
                                    e.printStackTrace();
                                    // An IOException here comes from connecting or following the
                                    // redirects.
                                    showFailure(context);
                                }
                            }

                        });
                        threadProcess.start();
                        Log.d(TAG, "Short URL:+ shortURL: " + url);
                    }
                }
            }
        });
        thread.start();
    }

    // This runs on worker threads, and a toast can only be made on a thread with a looper.
    private static void showFailure(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Blocks on the network, so it must not run on the main thread; it returns the URL reached
     * after the last redirect.
     */
    static String expandUrl(String shortenedUrl) throws IOException {
        Connection.Response response =
                Jsoup.connect(shortenedUrl).followRedirects(true).execute();
        Log.d(TAG, "expandUrl: " + response.url());
        return String.valueOf(response.url());
    }


    /**
     * Creates a new request queue on every call and returns before the reply arrives; Volley
     * delivers the listeners on the main thread.
     */
    public void volley(Context context, String api_url, final boolean isVideo) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, api_url,
                new Response.Listener<String>() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        try {

                            // Parsing into a JSONObject first rejects a reply that is not a JSON
                            // object; the JSONException is caught and only printed, with no
                            // message to the user.
                            new JSONObject(response);
                            Gson gson = new Gson();
                            TikTokResponse tikTokAllDataTypes = gson.fromJson(response, TikTokResponse.class);
                            // Only status code 0 continues; any other code ends here silently.
                            if (tikTokAllDataTypes.getStatusCode() == 0) {
                                AwemeDetail awemeDetail = tikTokAllDataTypes.getAwemeDetail();
                                if (isVideo) {
                                    String thumb_url = awemeDetail.getVideo().getOriginCover().getUrlList().get(0);
                                    // The first play address is downloaded whole; the list may hold
                                    // several, and an address may have no query at all.
                                    String url = awemeDetail.getVideo().getPlayAddr().getUrlList().get(0);

                                    String[] parts = url.split("&");

                                    Log.d(TAG, "onResponse: " + parts[0]);
                                    // parts[1] is guarded because a URL without & splits into a
                                    // single piece.
                                    Log.d(TAG, "onResponse: " + (parts.length > 1 ? parts[1] : ""));


                                    String videoUrl = url.trim();
                                    if (videoUrl != null && !videoUrl.equals("")) {
                                        // For videos, DownBackTask does both downloads and the
                                        // database insert, so this class's own fields are not used
                                        // on this path.
                                        Thread t = new Thread(new Runnable() {
                                            public void run() {
                                                DownBackTask downBackTask = new DownBackTask(context, videoUrl, thumb_url, isVideo);
                                                downBackTask.execute();
                                            }
                                        });
                                        t.start();

                                    }
                                } else {
                                    // A sound uses the uri value of the music play URL.
                                    String music_url = String.valueOf(awemeDetail.getMusic().getPlayUrl().getUri());
                                    if (music_url != null && !music_url.equals("")) {
                                        Thread thread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The literal "null" passed as thumb_url is never
                                                // read because isVideo is false here;
                                                // DownloadTittokVideo blocks while it polls, so it
                                                // runs on its own thread.
                                                DownloadTittokVideo(context, music_url, "null", isVideo);
                                            }
                                        });
                                        thread.start();
                                    }
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Log.d(TAG, "onErrorResponse: " + error.getMessage());
                        Log.d(TAG, "onErrorResponse: " + error.getLocalizedMessage());
                        Log.d(TAG, "onErrorResponse: " + error.getNetworkTimeMs());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Accept-Encoding", "gzip");
                headers.put("Host", "api2.musical.ly");
                headers.put("Connection", "Keep-Alive");
                headers.put("Cookie", "odin_tt=YOUR_ODIN_TT; uid_tt=YOUR_UID_TT; sid_tt=YOUR_SID_TT; sessionid=YOUR_SESSION_ID; sid_guard=YOUR_SID_GUARD; install_id=YOUR_INSTALL_ID; ttreq=YOUR_TTREQ");
                headers.put("User-Agent", "com.zhiliaoapp.musically/2019060340 (Linux; U; Android 8.0.0; en_US; G3416; Build/48.1.A.2.109; Cronet/58.0.2991.0)");
                return headers;
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    GZIPInputStream gStream = new GZIPInputStream(new ByteArrayInputStream(response.data));
                    InputStreamReader reader = new InputStreamReader(gStream);
                    BufferedReader in = new BufferedReader(reader);
                    String read;
                    String data = "";
                    while ((read = in.readLine()) != null) {
                        data += read;
                    }
                    reader.close();
                    in.close();
                    gStream.close();
                    return Response.success(data,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (IOException e) {
                    return Response.error(new ParseError());
                }
            }


            @Override
            public String getBodyContentType() {
                // Volley reports this as the content type of the request body.
                return "application/json; charset=utf-8";
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(postRequest);

    }

    /**
     * Blocks the calling thread until the main download ends, so it must run off the main thread.
     * The file goes under the public TikTokSaver folder and shows in the downloads list; on
     * success a row with the stored path is inserted.
     */
    public void DownloadTittokVideo(Context context, String url, String thumb_url, boolean isVideo) {
        String title;
        // The title and fileName read the clock separately, so the downloads list can show
        // MP3_12344.mp3 for a file saved as Sound/MP3_12345.mp3.
        title = "MP3_" + System.currentTimeMillis() + ".mp3";
        DownloadManager downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        final DownloadManager.Request request = new DownloadManager.Request(uri);
        // Wi-Fi and mobile data are allowed but roaming is not; a download held back stays
        // pending, and the loop below keeps waiting.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setVisibleInDownloadsUi(true);
        fileName = ("" + System.currentTimeMillis());

        if (isVideo) {
            title = "VIDEO_" + System.currentTimeMillis() + ".mp4";
            request.setTitle(title);
            request.setDestinationInExternalPublicDir("/TikTokSaver/", "Videos/VIDEO_" + fileName +".mp4");

        } else {
            request.setTitle(title);
            request.setDestinationInExternalPublicDir("/TikTokSaver/", "Sound/MP3_" + fileName +".mp3");
        }
        refid = downloadmanager.enqueue(request);


        boolean finishDownload = false;
        // poll the download manager until the download has finished; a failed download, or one
        // removed from the downloads list, ends the task with nothing recorded
        while (!finishDownload) {
            // Each pass opens a fresh cursor and closes it before the next pass or the return.
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(refid);
            Cursor cursor = downloadmanager.query(query);
            if (!cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                cursor.close();
                return;
            }
            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                if (isVideo){
                    // The path is rebuilt from the same fileName given to
                    // setDestinationInExternalPublicDir, so it matches the saved file.
                    share_uri_for_social = String.valueOf(new File(Environment.getExternalStoragePublicDirectory("/TikTokSaver/") + "/Videos/" + "VIDEO_" + fileName+".mp4"));

                }else {
                    share_uri_for_social = String.valueOf(new File(Environment.getExternalStoragePublicDirectory("/TikTokSaver/") + "/Sound/" + "MP3_" + fileName+".mp3"));
                }


                finishDownload = true;
            }

            cursor.close();
        }

        // For a video, the cover is fetched only after the main file has finished, with its own
        // download id and name.
        if (isVideo ){
            DownloadManager.Request request2 = new DownloadManager.Request(Uri.parse(thumb_url));
            request2.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request2.setAllowedOverRoaming(false);
            request2.setVisibleInDownloadsUi(true);
            // The cover name uses a new clock reading, so it is not tied to the video's name, and
            // it is saved under TikTokSaver/.Thumb.
            thumb_file_name = ("" + System.currentTimeMillis());
            if (isVideo) {
                request2.setTitle("Thumb_" + System.currentTimeMillis() + ".jpg");
                request2.setDestinationInExternalPublicDir("/TikTokSaver/", ".Thumb/Thumb_" + thumb_file_name +".jpg");
            }
            refid2 = downloadmanager.enqueue(request2);


            boolean finishDownload2 = false;
            while (!finishDownload2) {
                DownloadManager.Query query2 = new DownloadManager.Query();
                query2.setFilterById(refid2);
                Cursor cursor = downloadmanager.query(query2);
                // the video is recorded without its cover when the cover fails or is removed
                if (!cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                    cursor.close();
                    break;
                }
                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    if (isVideo){
                        // This is the only place thumb_share_name is set, so after a failed cover
                        // the row keeps whatever value the field already held, which is null for a
                        // fresh instance.
                        thumb_share_name = String.valueOf(new File(Environment.getExternalStoragePublicDirectory("/TikTokSaver/") + "/.Thumb/" + "Thumb_" + thumb_file_name+".jpg"));

                    }


                    finishDownload2 = true;
                }

                cursor.close();
            }

        }

        // Reached only after the main file succeeded, because its failure or removal returns
        // earlier, so every inserted row points at a finished file.
        if (isVideo){
            MyDataTypeVideo myDataType = new MyDataTypeVideo();
            myDataType.setVideo_share_url(share_uri_for_social);
            myDataType.setVideo_thumb_url(thumb_share_name);
            AppDatabase.getInstance(context).getVideoDataList().insert(myDataType);
        }else {
            MyDataTypeMp3 myDataType = new MyDataTypeMp3();
            myDataType.setSound_share_url(share_uri_for_social);
            AppDatabase.getInstance(context).getMp3DataList().insert(myDataType);

        }
    }

}
