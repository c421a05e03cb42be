/*
 * Shows playlists in a RecyclerView with their name, song count and one fixed icon, and forwards
 * taps to an optional OnClickPlaylistListener. A row tap sends the whole list with the position,
 * so the listener picks out the playlist itself. The option icon sends that icon, the playlist and
 * its position. updateList replaces the list and redraws all rows.
 */
package com.valmeren.beatflash.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.beatflash.R;
import com.valmeren.beatflash.models.Playlist;

import java.util.ArrayList;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ItemPlaylistViewHolder> {

    private ArrayList<Playlist> playlistArrayList;
    private Context mContext;
    private OnClickPlaylistListener onClickPlaylistListener;

    public PlaylistAdapter(ArrayList<Playlist> playlistArrayList, Context mContext){
        this.playlistArrayList = playlistArrayList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ItemPlaylistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_playlist, parent, false);
        return new ItemPlaylistViewHolder(view);
    }

    /**
     * The count is shown as the number followed by " songs", e.g. 12 gives "12 songs"; the lint
     * warning about that built-up text is suppressed here.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ItemPlaylistViewHolder holder, int position) {
        Playlist playlist = playlistArrayList.get(position);
        holder.mTvNamePlaylist.setText(playlist.getName());
        holder.mTvNumberOfSongs.setText(playlist.getNumberOfSongs() + " songs");
        // Every row gets the same icon, set again on each bind.
        holder.mImgPlaylist.setImageResource(R.drawable.ic_add_playlist);
    }

    /**
     * Keeps the caller's list object rather than copying it.
     */
    public void updateList(ArrayList<Playlist> playlistArrayList){
        this.playlistArrayList = playlistArrayList;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return playlistArrayList.size();
    }

    public void setOnClickPlaylistListener(OnClickPlaylistListener onClickPlaylistListener) {
        this.onClickPlaylistListener = onClickPlaylistListener;
    }

    public class ItemPlaylistViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvNamePlaylist, mTvNumberOfSongs;
        private ImageView mImgPlaylist, mImgOption;

        public ItemPlaylistViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvNamePlaylist = itemView.findViewById(R.id.tv_name_playlist);
            // Marquee setup for long names: horizontal scrolling plus the selected state, which a
            // marquee needs in order to run without focus.
            mTvNamePlaylist.setHorizontallyScrolling(true);
            mTvNamePlaylist.setSelected(true);
            mTvNamePlaylist.requestLayout();
            mTvNumberOfSongs = itemView.findViewById(R.id.tv_number_of_songs);
            mImgPlaylist = itemView.findViewById(R.id.img_playlist);
            mImgOption = itemView.findViewById(R.id.img_option);
            itemView.setOnClickListener(v -> {
                if (onClickPlaylistListener != null){
                    // The position is read at tap time, so it matches where the row sits now.
                    onClickPlaylistListener.setOnClickPlaylist(playlistArrayList, getAdapterPosition());
                }
            });

            mImgOption.setOnClickListener(v -> {
                if (onClickPlaylistListener != null){
                    // mImgOption is passed as the view, the same icon that was tapped.
                    onClickPlaylistListener.setOnClickOptionPlaylist(mImgOption, playlistArrayList.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }

    public interface OnClickPlaylistListener {
        void setOnClickPlaylist(ArrayList<Playlist> playlists, int position);

        void setOnClickOptionPlaylist(View view, Playlist playlist, int position);
    }
}
