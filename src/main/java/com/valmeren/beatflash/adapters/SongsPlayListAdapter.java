/*
 * Lists the songs of a playlist with name, artist and thumbnail, and passes two row actions, play
 * and remove, to one optional listener. updateList swaps the held list and redraws every row. Both
 * click handlers read the current list and position when tapped, so they follow the latest
 * updateList call. Glide loads each thumbnail from the song's thumbnail value, or from a bundled
 * placeholder drawable when that value is null.
 */
package com.valmeren.beatflash.adapters;

import android.content.Context;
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

import java.util.ArrayList;

public class SongsPlayListAdapter extends RecyclerView.Adapter<SongsPlayListAdapter.ItemSongViewHolder> {
    private Context mContext;
    private ArrayList<Music> musicArrayList;
    private SongsPlayListAdapter.OnItemSongClickListener onItemSongClickListener;

    /**
     * The list is held by reference and must not be null, because getItemCount calls size() on it.
     */
    public SongsPlayListAdapter(Context mContext, ArrayList<Music> musicArrayList) {
        this.mContext = mContext;
        this.musicArrayList = musicArrayList;
    }

    @NonNull
    @Override
    public SongsPlayListAdapter.ItemSongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_song_of_playlist, parent, false);
        return new SongsPlayListAdapter.ItemSongViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SongsPlayListAdapter.ItemSongViewHolder holder, int position) {
        Music music = musicArrayList.get(position);
        holder.tvNameSong.setText(music.getName());
        holder.tvArtist.setText(music.getArtist());
        // Both branches load into the same image view, so a recycled row does not keep showing the
        // previous song's picture.
        if(music.getThumbnail() != null) {
            Glide.with(mContext).load(music.getThumbnail()).into(holder.imgThumbnail);
        }else{
            Glide.with(mContext).load(R.drawable.ic_unkhown_thumbnail_song).into(holder.imgThumbnail);
        }
    }

    /**
     * Swaps the reference instead of copying the items, then redraws all rows, so a play tap after
     * this call passes the new list.
     */
    public void updateList(ArrayList<Music> musicArrayList) {
        this.musicArrayList = musicArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return musicArrayList.size();
    }

    public class ItemSongViewHolder extends RecyclerView.ViewHolder{
        private TextView tvNameSong, tvArtist;
        private ImageView imgThumbnail, imgRemove;

        public ItemSongViewHolder(@NonNull View itemView) {
            super(itemView);
            tvNameSong = itemView.findViewById(R.id.tv_name_songs);
            // Keeps the song name on one line and marks it selected, so a long title can scroll
            // sideways instead of wrapping.
            tvNameSong.setHorizontallyScrolling(true);
            tvNameSong.setSelected(true);
            tvNameSong.requestLayout();
            tvArtist = itemView.findViewById(R.id.tv_artist);
            imgThumbnail= itemView.findViewById(R.id.img_thumbnail);
            imgRemove = itemView.findViewById(R.id.img_remove);

            // Passes the whole list with the tapped index, so the receiver gets the full queue and
            // not just one song. Nothing happens until a listener is set, or once the row is being
            // removed (it has no position then).
            itemView.setOnClickListener(view -> {
                if (onItemSongClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemSongClickListener.setOnItemClick(musicArrayList,getAdapterPosition());
                }
            });
            // Passes only the tapped song and its index; this handler does not take the song out
            // of musicArrayList, so removing it and refreshing the rows is left to the listener.
            imgRemove.setOnClickListener(view -> {
                if (onItemSongClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemSongClickListener.setOnRemove(musicArrayList.get(getAdapterPosition()),getAdapterPosition());
                }
            });
        }
    }

    public void setOnItemSongClickListener(OnItemSongClickListener onItemSongClickListener) {
        this.onItemSongClickListener = onItemSongClickListener;
    }

    /**
     * Both callbacks are fired from row taps: the first gets the whole list and the tapped index,
     * the second gets the single song to remove.
     */
    public interface OnItemSongClickListener{
        void setOnItemClick(ArrayList<Music>musics, int position);
        void setOnRemove(Music m, int position);
    }
}
