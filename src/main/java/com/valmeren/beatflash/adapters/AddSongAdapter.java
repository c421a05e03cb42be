/*
 * Shows songs in a RecyclerView in one of two modes, fixed when the adapter is built. With the
 * checker flag set, each row shows an add icon; otherwise it shows the song's duration. Each bind
 * fills in the name, the artist and a Glide-loaded thumbnail, and reads the duration from the file
 * itself. Taps go to an optional OnSelectMusicListener: the add icon calls setOnAddSelect and the
 * rest of the row calls setOnSelectMusic, each with the position and the Music at it.
 */
package com.valmeren.beatflash.adapters;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valmeren.beatflash.R;
import com.valmeren.beatflash.models.Music;
import com.valmeren.beatflash.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

public class AddSongAdapter extends RecyclerView.Adapter<AddSongAdapter.ItemSelectViewHolder> {

    private Context mContext;

    private ArrayList<Music> musicArrayList;

    private OnSelectMusicListener onSelectMusicListener;

    /**
     * True for add mode. It is read only in the view holder constructor and has no setter, so
     * switching mode needs a new adapter.
     */
    private boolean isChecker;

    public AddSongAdapter(Context context, ArrayList<Music> musicArrayList, boolean checker){
        this.mContext = context;
        this.musicArrayList = musicArrayList;
        this.isChecker = checker;
    }

    @NonNull
    @Override
    public ItemSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_add_song, parent, false);

        return new ItemSelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemSelectViewHolder holder, int position) {
        Music music = musicArrayList.get(position);
        holder.tvDisplayName.setText(music.getName());
        holder.tvArtist.setText(music.getArtist());
        // Rows are recycled, so a song with no thumbnail still loads the placeholder, replacing
        // the image left by the previous song.
        if (music.getThumbnail() != null){
            Glide.with(mContext).load(music.getThumbnail()).into(holder.imgThumbnail);
        }else {
            Glide.with(mContext).load(R.drawable.ic_unkhown_thumbnail_song).into(holder.imgThumbnail);
        }

        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();

        int medDuration = 0;
        try {
            metadataRetriever.setDataSource(music.getPath());
            // The duration comes back as text in milliseconds. parseInt throws
            // NumberFormatException, a subclass of IllegalArgumentException, for a null or
            // non-numeric value, so that case is caught below as well.
            medDuration = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        }catch (IllegalArgumentException e){
            // unreadable file or missing duration: keep 0
        }finally {
            // Each bind has its own retriever, so it is released here, read or not.
            try {
                metadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Milliseconds become whole seconds before formatting, e.g. 185400 ms gives 185.
        holder.tvDuration.setText(Utils.convertTimes(medDuration/1000));

    }

    @Override
    public int getItemCount() {
        return musicArrayList.size();
    }

    public void setOnSelectMusicListener(OnSelectMusicListener onSelectMusicListener) {
        this.onSelectMusicListener = onSelectMusicListener;
    }

    public class ItemSelectViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgAddSong, imgThumbnail;



        private TextView tvDisplayName, tvArtist, tvDuration;

        public ItemSelectViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDisplayName = itemView.findViewById(R.id.tv_name_song);
            tvArtist = itemView.findViewById(R.id.tv_artist);
            tvDuration = itemView.findViewById(R.id.tv_duration);
            imgAddSong = itemView.findViewById(R.id.img_add_song);
            imgThumbnail = itemView.findViewById(R.id.img_thumbnail);

            // Add mode hides the duration and shows the add icon; the other mode does the reverse.
            if (!isChecker) {
                if (tvDuration.getVisibility() == View.GONE){
                    tvDuration.setVisibility(View.VISIBLE);
                }
                if (imgAddSong.getVisibility() == View.VISIBLE) {
                    imgAddSong.setVisibility(View.GONE);
                }
            }else {
                if (tvDuration.getVisibility() == View.VISIBLE){
                    tvDuration.setVisibility(View.GONE);
                }
                if (imgAddSong.getVisibility() == View.GONE){
                    imgAddSong.setVisibility(View.VISIBLE);
                }
            }

            imgAddSong.setOnClickListener(v -> {
                if (onSelectMusicListener != null){
                    // The position is read at click time, so it follows any moves made after the
                    // row was bound.
                    onSelectMusicListener.setOnAddSelect(getAdapterPosition(), musicArrayList.get(getAdapterPosition()));
                }
            });

            itemView.setOnClickListener(v -> {
                if (onSelectMusicListener != null){
                    onSelectMusicListener.setOnSelectMusic(getAdapterPosition(), musicArrayList.get(getAdapterPosition()));
                }
            });


        }
    }

    public interface OnSelectMusicListener{
        void setOnAddSelect(int position, Music music);

        void setOnSelectMusic(int position, Music music);
    }
}
