/*
 * Shows the .mp4 files of a fixed folder on external storage as a two-column grid, newest first,
 * and opens a fullscreen player for the item that is tapped. onCreateView fills videoModels
 * through getFileList, builds the adapter once through loadAllVideo, and shows either the grid or
 * an empty-list message. It then requests a Facebook banner into layAds. If that fails, a MoPub
 * banner is requested instead, and either banner loading hides the progress layout. The adapter
 * and its click handler both read the same videoModels list.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.syvatro.tiktokvideodownloader.withoutwatermark.R;
import com.syvatro.tiktokvideodownloader.withoutwatermark.activity.PlayVideoFullscreenActivity;
import com.syvatro.tiktokvideodownloader.withoutwatermark.adapter.VideoFileAdapter;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeVideo;
import com.syvatro.tiktokvideodownloader.withoutwatermark.interfaces.OnRecyclerClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class SavedVideoFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "SavedVideoFragment";
    VideoFileAdapter videoFileAdapter;
    /**
     * Shared by the adapter and the click handler, since positions passed to onClick index into
     * it. Once the adapter exists it must be changed in place rather than replaced.
     */
    ArrayList<MyDataTypeVideo> videoModels;
    RelativeLayout layProgress;
    RecyclerView rViewVideos;
    TextView tvNoAudio;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private MoPubView moPubView;
    private AdView adView;
    LinearLayout layAds;

    public SavedVideoFragment() {
    }

    /**
     * Returns a fragment with no arguments set, because param1 and param2 are not stored. onCreate
     * therefore finds getArguments() null, and mParam1 and mParam2 stay null.
     */
    public static SavedVideoFragment newInstance(String param1, String param2) {
        SavedVideoFragment fragment = new SavedVideoFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_saved_video, container, false);
        rViewVideos = view.findViewById(R.id.rViewVideos);
        layAds = view.findViewById(R.id.layAds);
        moPubView = view.findViewById(R.id.mopubBanner);
        layProgress = view.findViewById(R.id.layProgress);
        tvNoAudio = view.findViewById(R.id.tvNoAudio);

        // The list is read from disk again on every view creation, so files added or removed while
        // the view was gone show up when it returns. It is refilled in place, since an adapter kept
        // from an earlier view holds this list.
        if (videoModels == null) {
            videoModels = getFileList();
        } else {
            videoModels.clear();
            videoModels.addAll(getFileList());
        }

        Log.e("Video Size", "" + videoModels.size());

        // On the first view creation the adapter is null, so loadAllVideo builds it; on later ones
        // the existing adapter is told that the list changed.
        if (videoFileAdapter != null) {
            videoFileAdapter.notifyDataSetChanged();
        } else {

            loadAllVideo();
        }

        // This two-column manager is set after loadAllVideo, so it replaces the three-column one
        // that method installs, and the grid shows two columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),
                2);
        rViewVideos.setLayoutManager(gridLayoutManager);
        rViewVideos.setAdapter(videoFileAdapter);
        // The block above builds the adapter if it was missing, so by now it exists and this
        // branch notifies it.
        if (videoFileAdapter != null) {
            videoFileAdapter.notifyDataSetChanged();
        } else {

            loadAllVideo();

        }
        // An empty folder, or one that cannot be listed, hides the grid and shows the tvNoAudio
        // message instead.
        if (videoModels.size() == 0) {
            rViewVideos.setVisibility(View.GONE);
            tvNoAudio.setVisibility(View.VISIBLE);
        } else {
            rViewVideos.setVisibility(View.VISIBLE);
            tvNoAudio.setVisibility(View.GONE);
        }

        // Ad failures are printed and ignored, so the view is still returned.
        try {

            showBannerAds();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Creates the adapter over videoModels with a click handler and attaches it. It must run after
     * rViewVideos is found and videoModels is filled.
     */
    private void loadAllVideo() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),
                3);
        rViewVideos.setLayoutManager(gridLayoutManager);
        videoFileAdapter = new VideoFileAdapter(videoModels, getContext(), new OnRecyclerClick() {
            @Override
            public void onClick(int position) {
                // The position comes from the adapter, which holds this same list, so it picks the
                // tapped item; that item goes to the player as an extra keyed by the vid_data
                // string.
                MyDataTypeVideo vData = videoModels.get(position);
                Intent intent = new Intent(getContext(), PlayVideoFullscreenActivity.class);
                intent.putExtra(getResources().getString(R.string.vid_data), vData);
                startActivity(intent);

            }
        });
        rViewVideos.setAdapter(videoFileAdapter);
    }


    /**
     * Lists the folder, sorts it by last-modified time with the newest first, and keeps only names
     * ending in .mp4. Each kept file gives a model holding its absolute path and a thumbnail path
     * in the .thumb subfolder.
     */
    public ArrayList<MyDataTypeVideo> getFileList() {
        ArrayList<MyDataTypeVideo> arrayList = new ArrayList<>();
        String videoFolderPath = Environment.getExternalStorageDirectory() + File.separator + "TikTokSaver/Videos";
        Log.e("Path", "Path: " + videoFolderPath);

        File file = new File(videoFolderPath);
        File[] fileArr = file.listFiles();


        if (fileArr != null && fileArr.length > 0) {
            // newest first
            Arrays.sort(fileArr, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // Reversed comparison: files modified at 200 and 100 ms compare as -1, so the
                    // one at 200 comes first, and equal times give 0.
                    return o1.lastModified() > o2.lastModified() ? -1 : (o1.lastModified() < o2.lastModified()) ? 1 : 0;
                }
            });
        }

        Log.d(TAG, "Size: " + fileArr);
        // A missing or unlistable folder makes listFiles return null, which yields an empty list
        // rather than null.
        if (fileArr == null) {
            return arrayList;
        } else {
            Log.d("Files", "Size: " + fileArr.length);

            int i = 0;
            while (i < fileArr.length) {
                file = fileArr[i];
                if (file.getName().endsWith(".mp4")) {
                    Date lastModify = new Date(file.lastModified());
                    MyDataTypeVideo mVideoModel = new MyDataTypeVideo();
                    String video_name = file.getName();
                    // For example, VIDEO_123.mp4 becomes VIDEO_123.jpg and then IMG_123.jpg.
                    // replace changes every occurrence, and a name without VIDEO_ keeps its stem
                    // and gets only .jpg.
                    String thumbNail_name = video_name.replace(".mp4", ".jpg");
                    String main_name = thumbNail_name.replace("VIDEO_", "IMG_");

                    // Only the path is set here; nothing checks that the thumbnail file exists.
                    mVideoModel.setVideo_thumb_url(file.getParentFile().getAbsolutePath() + "/.thumb/" + main_name);
                    mVideoModel.setVideo_share_url(file.getAbsolutePath());
                    Log.e(TAG, "getFileList: " + lastModify);
                    arrayList.add(mVideoModel);
                }
                i++;
            }
            return arrayList;
        }
    }

    /**
     * Adds a Facebook banner to layAds and requests it. The listener hides the progress layout
     * when the ad loads and switches to the MoPub banner on error. Exceptions from creating or
     * loading the banner are printed and swallowed.
     */
    public void showBannerAds() {
        try {

            adView = new AdView(getActivity(), getString(R.string.fbBanner), AdSize.BANNER_HEIGHT_50);
            layAds.addView(adView);
            // Request an ad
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

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a banner into the layout's MoPub view. On failure the listener calls this method
     * again, which sets the unit id, loads and registers a new listener each time, so requests
     * repeat until one succeeds.
     */
    private void mopubBanner() {

        moPubView.setAdUnitId(getResources().getString(R.string.mopubBanner));
        moPubView.loadAd();
        moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView moPubView) {
                layProgress.setVisibility(View.GONE);

                Log.e("Mopub-->>", "load");
            }

            @Override
            public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {
                mopubBanner();
            }

            @Override
            public void onBannerClicked(MoPubView moPubView) {

            }

            @Override
            public void onBannerExpanded(MoPubView moPubView) {

            }

            @Override
            public void onBannerCollapsed(MoPubView moPubView) {

            }
        });


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Nothing in this class assigns mListener, so it is already null when this runs.
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback type through which a host would receive a Uri from this fragment.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
