/*
 * Shows playlists as rows of name and song count in a RecyclerView and reports a tapped row to one
 * optional listener. The adapter keeps a reference to the caller's list, and updateList swaps in a
 * new list and redraws every row. Each view holder reads the listener field when a row is tapped,
 * so setOnClickPlaylistListener works whether it is called before or after rows appear.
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

public class SelectPlaylistAdapter extends RecyclerView.Adapter<SelectPlaylistAdapter.ItemSelectViewHolder> {
    private Context mContext;
    private ArrayList<Playlist> playlistArrayList;
    private SelectPlaylistAdapter.OnClickPlayListListener onClickPlaylistListener;

    /**
     * The list must not be null, because getItemCount calls size() on it directly.
     */
    public SelectPlaylistAdapter(Context mContext, ArrayList<Playlist> playlistArrayList) {
        this.mContext = mContext;
        this.playlistArrayList = playlistArrayList;
    }

    @NonNull
    @Override
    public SelectPlaylistAdapter.ItemSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_list_playlist, parent, false);
        return new SelectPlaylistAdapter.ItemSelectViewHolder(v);
    }

    /**
     * The count label is built by concatenation, so 3 becomes "3 songs"; the lint suppression
     * covers that concatenated text.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull SelectPlaylistAdapter.ItemSelectViewHolder holder, int position) {
        Playlist playlist = playlistArrayList.get(position);
        holder.mTvNamePlaylist.setText(playlist.getName());
        holder.mTvNumberOfSongs.setText(playlist.getNumberOfSongs() + " songs");

    }

    /**
     * Replaces the reference instead of copying the items, then redraws all rows, so the adapter
     * and the caller share the same list afterwards.
     */
    public void updateList(ArrayList<Playlist> playlistArrayList) {
        this.playlistArrayList = playlistArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return playlistArrayList.size();
    }

    public class ItemSelectViewHolder extends RecyclerView.ViewHolder{
        private TextView mTvNamePlaylist;
        private TextView mTvNumberOfSongs;
        private ImageView mImgPlaylist, mImgOption;

        public ItemSelectViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvNamePlaylist = itemView.findViewById(R.id.tv_name_playlist);
            // Lets the name lay out on one line wider than the view and marks the view selected,
            // so a long name can scroll sideways instead of wrapping.
            mTvNamePlaylist.setHorizontallyScrolling(true);
            mTvNamePlaylist.setSelected(true);
            mTvNamePlaylist.requestLayout();
            mTvNumberOfSongs = itemView.findViewById(R.id.tv_number_of_songs);
            mImgPlaylist = itemView.findViewById(R.id.img_playlist);
            mImgOption= itemView.findViewById(R.id.img_option);

            // Sends the playlist at the holder's current adapter position, together with that
            // position.
            itemView.setOnClickListener(view -> {
                if (onClickPlaylistListener != null) {
                    onClickPlaylistListener.setOnClickPlaylist(playlistArrayList.get(getAdapterPosition()),getAdapterPosition());
                }
            });
            // The option icon from the row layout is hidden in every row of this list.
            mImgOption.setVisibility(View.GONE);
        }
    }
    public void setOnClickPlaylistListener(OnClickPlayListListener onClickPlaylistListener) {
        this.onClickPlaylistListener = onClickPlaylistListener;
    }

    public interface OnClickPlayListListener{
        void setOnClickPlaylist(Playlist playlist, int position);
    }
}
