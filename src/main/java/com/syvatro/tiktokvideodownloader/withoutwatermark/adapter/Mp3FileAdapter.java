/*
 * Lists saved sound files in a RecyclerView, one row per MyDataTypeMp3 entry, showing the file
 * name taken from the entry's share path. Each row's play and share buttons build Android intents
 * for that file. They use a FileProvider content Uri on Android 7.0 and later and a plain file Uri
 * before that. The delete button deletes nothing itself: it hands the row's current adapter
 * position to the OnRecyclerClick callback, so the caller removes the entry and refreshes the
 * list.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.tiktokvideodownloader.withoutwatermark.R;
import com.syvatro.tiktokvideodownloader.withoutwatermark.database.table.MyDataTypeMp3;
import com.syvatro.tiktokvideodownloader.withoutwatermark.interfaces.OnRecyclerClick;

import java.io.File;
import java.util.ArrayList;

public class Mp3FileAdapter extends RecyclerView.Adapter<Mp3FileAdapter.ViewHolder> {



    /**
     * The caller's list is kept by reference, so changes the caller makes show once it notifies
     * the adapter. It may be null, which getItemCount treats as an empty list.
     */
    ArrayList<MyDataTypeMp3> listMp3Sound;
    Context context;
    OnRecyclerClick onRecyclerClick;

    public Mp3FileAdapter(ArrayList<MyDataTypeMp3> listMp3Sound, Context context, OnRecyclerClick onRecyclerClick) {
        this.listMp3Sound = listMp3Sound;
        this.context = context;
        this.onRecyclerClick = onRecyclerClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row gets proper layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_sound, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        if (listMp3Sound != null && listMp3Sound.size() > 0) {
            // getName keeps only the last path segment, so a share path of /music/saved/a.mp3
            // shows as a.mp3.
            File aFile = new File(listMp3Sound.get(position).getSound_share_url());
            String aFileName = aFile.getName();
            // Final so the listeners below, created anew on each bind, act on this row's file.
            // Uri.parse of a bare path gives that same path back from getPath.
            final Uri soundUri = Uri.parse(listMp3Sound.get(position).getSound_share_url());


            // An empty name, which an empty share path yields, shows Unknown instead of a blank
            // row.
            if (aFileName == null || aFileName.equals("") ) {
                holder.tvSongName.setText("Unknown");
            } else {

                holder.tvSongName.setText(aFileName);
            }


            holder.imgShareMp3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri1 = Uri.fromFile(new File(soundUri.getPath()));

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("audio/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From Android 7.0, passing a file Uri to another app fails, so the file
                        // is wrapped by the FileProvider with authority packageName.provider.
                        // getUriForFile throws if the file lies outside the provider's configured
                        // paths.
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName() + ".provider",new File(soundUri.getPath())));
                    } else {
                        intent.putExtra(Intent.EXTRA_STREAM, uri1);
                    }
                    context.startActivity(Intent.createChooser(intent, "Share Sound File"));
                }
            });



            holder.imgPlayMp3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri1 = Uri.fromFile(new File(soundUri.getPath()));
                    Intent viewIntent = new Intent();
                    viewIntent.setAction(Intent.ACTION_VIEW);
                    viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        viewIntent.setDataAndType(FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName() + ".provider",new File(soundUri.getPath())), "audio/*");
                    } else {
                        viewIntent.setDataAndType(uri1, "audio/*");
                    }
                    // No chooser is shown. If no installed app can view audio, startActivity
                    // throws ActivityNotFoundException, and nothing here catches it.
                    context.startActivity(viewIntent);

                }
            });
        }


    }


    @Override
    public int getItemCount() {
        if (listMp3Sound != null) {
            return listMp3Sound.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvSongName;
        ImageView imgDeleteMp3, imgPlayMp3, imgShareMp3;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSongName = itemView.findViewById(R.id.tvSongName);
            imgPlayMp3 = itemView.findViewById(R.id.imgPlayMp3);
            imgShareMp3 = itemView.findViewById(R.id.imgShareMp3);
            imgDeleteMp3 = itemView.findViewById(R.id.imgDeleteMp3);

            // Set once per holder rather than on each bind, so it reads the position at click
            // time. getAdapterPosition gives RecyclerView.NO_POSITION (-1) while the row has no
            // position, and the callback receives that value unchanged.
            imgDeleteMp3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecyclerClick.onClick(getAdapterPosition());
                }
            });


        }
    }



}
