/*
 * Shows saved beats by name in a RecyclerView and forwards taps to an optional
 * OnClickPlayBeatListener. The play icon sends the Beat, and the option icon sends the tapped
 * view, the Beat and its position. updateList swaps in a new list and redraws every row.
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

import com.valmeren.beatflash.R;
import com.valmeren.beatflash.db.models.Beat;

import java.util.ArrayList;

public class BeatPlaylistAdapter extends RecyclerView.Adapter<BeatPlaylistAdapter.ItemBeatPlayListViewHolder> {

    private ArrayList<Beat> beatArrayList;
    private Context mContext;

    private OnClickPlayBeatListener onClickPlayBeatListener;

    public BeatPlaylistAdapter(ArrayList<Beat> beatArrayList, Context mContext){
        this.beatArrayList = beatArrayList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ItemBeatPlayListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_your_beat, parent, false);
        return new ItemBeatPlayListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemBeatPlayListViewHolder holder, int position) {
        Beat beat = beatArrayList.get(position);
        holder.tvNameBeat.setText(beat.getName());
    }

    @Override
    public int getItemCount() {
        return beatArrayList.size();
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes to that list show only
     * after another notify call.
     */
    public void updateList(ArrayList<Beat> beatArrayList){
        this.beatArrayList = beatArrayList;
        notifyDataSetChanged();
    }

    public void setOnClickPlayBeatListener(OnClickPlayBeatListener onClickPlayBeatListener) {
        this.onClickPlayBeatListener = onClickPlayBeatListener;
    }

    public class ItemBeatPlayListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvNameBeat;
        private ImageView imgPlayBeat, imgOption;

        public ItemBeatPlayListViewHolder(@NonNull View itemView) {
            super(itemView);
            tvNameBeat = itemView.findViewById(R.id.tv_name_beat_playlist);
            // Horizontal scrolling and the selected state let a long name run as a marquee, if the
            // layout sets that ellipsize mode, without needing focus.
            tvNameBeat.setHorizontallyScrolling(true);
            tvNameBeat.setSelected(true);
            tvNameBeat.requestLayout();
            imgPlayBeat = itemView.findViewById(R.id.img_play_beat);
            imgOption = itemView.findViewById(R.id.img_option);
            imgPlayBeat.setOnClickListener(v -> {
                if (onClickPlayBeatListener != null){
                    // The beat is looked up by getAdapterPosition at click time, so it matches the
                    // row's current place in the list.
                    onClickPlayBeatListener.setOnClickPlayBeat(beatArrayList.get(getAdapterPosition()));
                }
            });

            imgOption.setOnClickListener(v -> {
                if (onClickPlayBeatListener != null){
                    // The tapped icon goes along as the view, together with the beat and the
                    // position it was read from.
                    onClickPlayBeatListener.setOnClickOption(v, beatArrayList.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }

    public interface OnClickPlayBeatListener {
        void setOnClickPlayBeat(Beat beat);

        void setOnClickOption(View v, Beat beat, int position);
    }
}
