/*
 * Shows downloaded videos as thumbnail rows in a RecyclerView, each with share, delete and open
 * buttons. A share tap or a confirmed delete first stores the tapped entry in the shared
 * myDataTypeVideo field, then calls shareVideos or videoDelete, which read that field. The field
 * must therefore be set just before each call. Deleting removes the video file and every database
 * row with the same share path on a worker thread, then removes the list entry and refreshes the
 * adapter on the main thread. The open tap goes to the OnRecyclerClick callback with the row's
 * adapter position.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syvatro.tiktokvideodownloader.withoutwatermark.R;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.AppDatabase;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeVideo;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.tableDao.VideoDataList;
import com.syvatro.tiktokvideodownloader.withoutwatermark.interfaces.OnRecyclerClick;

import java.io.File;
import java.util.ArrayList;

public class VideoFileAdapter extends RecyclerView.Adapter<VideoFileAdapter.ViewHolder> {


    ArrayList<MyDataTypeVideo> videoModels;
    /**
     * Holds the entry that the next share or delete acts on. It starts as an empty entry and is
     * overwritten on every such tap.
     */
    MyDataTypeVideo myDataTypeVideo = new MyDataTypeVideo();
    Context context;
    OnRecyclerClick onRecyclerClick;

    public VideoFileAdapter(ArrayList<MyDataTypeVideo> videoModels, Context context, OnRecyclerClick onRecyclerClick) {
        this.videoModels = videoModels;
        this.context = context;
        this.onRecyclerClick = onRecyclerClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        if (videoModels != null && videoModels.size() > 0) {

            // The thumbnail path is read as a local file. The exists check only logs, and Glide is
            // asked to load the file either way.
            File thumbFile=new File(videoModels.get(position).getVideo_thumb_url());

            if (thumbFile.exists()) {
                Log.e("Video Path", thumbFile.getAbsolutePath()+"exist");
            } else {
                Log.e("Video Path", thumbFile.getAbsolutePath()+"not exist");
            }

            // Rows are recycled, and into() replaces any earlier Glide load on the same ImageView,
            // so a reused row does not show the old thumbnail.
            Glide.with(context).load(thumbFile).into(holder.imgVideo);

            ImageView imgShareVideo = holder.imgShareVideo;
            imgShareVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // position is the value captured at bind time. notifyDataSetChanged after a
                    // delete rebinds every row, so each row gets its new position before it can be
                    // tapped again.
                    myDataTypeVideo = videoModels.get(position);
                    shareVideos();

                }
            });


            ImageView imgDeleteVideo = holder.imgDeleteVideo;
            imgDeleteVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("Pos:--", "" + position);

                    // Only Yes deletes. The entry is chosen when Yes is pressed, not when the
                    // dialog opens.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.e("Pos:--", "" + position);
                            myDataTypeVideo = videoModels.get(position);
                            videoDelete();
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure want to delete?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        // Returns the list's size directly, so videoModels must be non-null here.
        return videoModels.size();
    }


    /**
     * The file and the database row are removed on a worker thread. The list entry is removed and
     * the grid refreshed on the main thread, where the list is read, once they are gone.
     */
    public void videoDelete() {
        // The field changes with the next tap, so the worker keeps the entry it was given.
        final MyDataTypeVideo deleted = myDataTypeVideo;
        // The Handler is bound to the main looper, so the posted runnable runs on the main thread
        // whichever thread calls videoDelete.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                ArrayList<File> arrayList = new ArrayList<>();
                arrayList.add(new File(deleted.getVideo_share_url()));
                for (int i = 0; i < arrayList.size(); i++) {
                    File file = arrayList.get(i);
                    // If the first delete returns false, a second is tried. If both fail,
                    // Context.deleteFile gets only the file name, so it acts on a file of that
                    // name in the app's private files directory, not on the original path.
                    if (!(file.getAbsoluteFile().delete() || file.getAbsoluteFile().delete())) {
                        context.getApplicationContext().deleteFile(file.getName());
                    }
                }
                // The entries are read from the folder and carry no row id, so the row is found by
                // its path.
                VideoDataList videoDataList = AppDatabase.getInstance(context.getApplicationContext()).getVideoDataList();
                // Every row with a matching path is deleted, so duplicate rows for one file all
                // go.
                for (MyDataTypeVideo row : videoDataList.getAllVideo()) {
                    if (deleted.getVideo_share_url().equals(row.getVideo_share_url())) {
                        videoDataList.delete(row);
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list changes on the main thread, in step with RecyclerView reads.
                        // ArrayList.remove drops the first element equal to the kept entry, which
                        // is the very object taken from this list.
                        videoModels.remove(deleted);
                        // Rebinding every row also refreshes the positions the click listeners
                        // captured.
                        notifyDataSetChanged();
                    }
                });

            }
        }).start();
    }

    public void shareVideos() {

        Uri videoUri = Uri.parse(myDataTypeVideo.getVideo_share_url());
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("video/*");
            // Before Android 7.0 a file Uri is sent. From then on the file goes through the
            // FileProvider with authority packageName.provider, because file Uris passed to other
            // apps fail there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoUri.getPath())));
            }
            else {
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName() + ".provider",new File(videoUri.getPath())));
            }
            // EXTRA_TEXT sends a store listing link, built from this app's package name, along
            // with the video.
            intent.putExtra(Intent.EXTRA_TEXT, "\nshare via:-\n\n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "\n\n");
            // Started without a chooser. Any failure, such as no app handling the send or a file
            // outside the provider's paths, is printed and ignored, so the tap does nothing
            // visible.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgVideo1, imgVideo, imgDeleteVideo, imgShareVideo;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imgVideo = itemView.findViewById(R.id.imgVideo);
            imgVideo1 = itemView.findViewById(R.id.imgVideo1);
            imgDeleteVideo = itemView.findViewById(R.id.imgDeleteVideo);
            imgShareVideo = itemView.findViewById(R.id.imgShareVideo);
            // The open tap goes through the callback with the position at click time, which is
            // RecyclerView.NO_POSITION while the row has none.
            imgVideo1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecyclerClick.onClick(getAdapterPosition());
                }
            });


        }
    }


}
