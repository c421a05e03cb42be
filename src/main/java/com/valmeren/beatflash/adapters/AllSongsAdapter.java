/*
 * Lists all songs in a RecyclerView using two lists. musicArrayList holds the full set, while
 * musicSearchArrayList holds what is shown and is the list every count, bind and click uses.
 * updateList points both at the new list and sorts it by the saved sort order; getFilter narrows
 * the shown list to songs whose name contains the query. Thumbnails come from ImageLoader, keyed
 * by file path. Taps on a row or its option icon go to an optional OnClickMusicListener together
 * with the shown list.
 */
package com.valmeren.beatflash.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.beatflash.R;
import com.valmeren.beatflash.helpers.SortMusic;
import com.valmeren.beatflash.models.Music;
import com.valmeren.beatflash.ui.activities.MainActivity;
import com.valmeren.beatflash.utils.imageLoader.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

public class AllSongsAdapter extends RecyclerView.Adapter {

    private static final String TAG = AllSongsAdapter.class.getName();
    private ArrayList<Music> musicArrayList;

    /**
     * Starts empty, so nothing is shown until updateList runs or a filter publishes a result.
     */
    private ArrayList<Music> musicSearchArrayList = new ArrayList<>();

    private MainActivity mainActivity;

    private ImageLoader imgLoader;

    private OnClickMusicListener onClickMusicListener;

    public AllSongsAdapter(ArrayList<Music> musicArrayList, MainActivity mainActivity) {

        this.musicArrayList = musicArrayList;
        this.mainActivity = mainActivity;
        this.imgLoader = new ImageLoader(mainActivity);


    }

    public Filter getFilter(){
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // performFiltering runs on a worker thread, so it builds the result apart;
                // publishResults then applies it on the main thread, which counts and binds rows.
                String task = charSequence.toString().trim();
                ArrayList<Music> filtered;

                // A query that is blank after trimming shows the full list itself rather than a
                // copy.
                if (task.isEmpty()){
                    filtered = musicArrayList;
                }else {
                    ArrayList<Music> musicFilterArraylist = new ArrayList<>();
                    for (Music music : musicArrayList){
                        // Matching is a case-insensitive substring test on the name only, e.g. the
                        // query "LO" matches "Hello".
                        if (music.getName().toLowerCase().contains(task.toLowerCase())){
                            musicFilterArraylist.add(music);
                        }
                    }

                    filtered = musicFilterArraylist;
                }


                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the shown list wholesale; the full list stays as it was.
                musicSearchArrayList = (ArrayList<Music>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mainActivity).inflate(R.layout.item_list_songs, parent, false);



        return new ItemMusicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemMusicViewHolder) {
            Music music = musicSearchArrayList.get(position);
            ((ItemMusicViewHolder)holder).tvDisplayName.setText(music.getName());
            ((ItemMusicViewHolder)holder).tvArtist.setText(music.getArtist());
            ((ItemMusicViewHolder)holder).tvSize.setText(music.getSize());
            // The thumbnail is loaded from the song's file path, not from a stored image.
            this.imgLoader.displayImage(music.getPath(), ((ItemMusicViewHolder) holder).imgThumbnail);
        }
    }

    public void updateList(ArrayList<Music> musicList) {
        musicSearchArrayList.clear();
        this.musicArrayList = musicList;
        // Both fields now point at the same list object, so the sort below also reorders the list
        // the caller passed in.
        musicSearchArrayList = musicArrayList;

        // The saved order from SortMusic is applied before notifying, so the first draw is already
        // sorted.
        sortMusic(SortMusic.getSort());

        notifyDataSetChanged();
    }

    /**
     * 1 sorts by name A-Z, 2 by name Z-A, 3 by date ascending; any other value keeps the current
     * order. Names compare without regard to case, so "amber" sorts before "Zephyr". The caller
     * must notify the adapter itself.
     */
    public void sortMusic(int sort) {
        if (sort == 1) {
            Collections.sort(musicSearchArrayList, ((o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName())));
        } else {
            if (sort == 2) {
                Collections.sort(musicSearchArrayList, (o1, o2) -> o2.getName().compareToIgnoreCase(o1.getName()));
            } else {
                if (sort == 3) {
                    Collections.sort(musicSearchArrayList, (o1, o2) -> o1.getDate().compareTo(o2.getDate()));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so after a filter the row count equals the number of matches.
        return musicSearchArrayList.size();
    }


    public void setOnClickMusicListener(OnClickMusicListener onClickMusicListener) {
        this.onClickMusicListener = onClickMusicListener;
    }

    public class ItemMusicViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDisplayName, tvArtist, tvSize;
        private ImageView imgMore, imgThumbnail;


        public ItemMusicViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDisplayName = itemView.findViewById(R.id.tv_name_songs);
            // Horizontal scrolling plus the selected state let a marquee-ellipsized name scroll
            // without the row having focus.
            tvDisplayName.setHorizontallyScrolling(true);
            tvDisplayName.setSelected(true);
            tvDisplayName.requestLayout();
            tvSize = itemView.findViewById(R.id.tv_size);
            tvArtist = itemView.findViewById(R.id.tv_artist);
            imgThumbnail = itemView.findViewById(R.id.img_thumbnail);
            imgMore = itemView.findViewById(R.id.img_option);
            itemView.setOnClickListener(v -> {
                if (onClickMusicListener != null){
                    // The position indexes the shown list. That list is passed along so the
                    // listener resolves the position against the same filtered and sorted order.
                    onClickMusicListener.setOnClickMusicListener(getAdapterPosition(), musicSearchArrayList);
                }
            });
            imgMore.setOnClickListener(v -> {
                if (onClickMusicListener != null){
                    onClickMusicListener.setOnClickOptionListener(v, getAdapterPosition(), musicSearchArrayList);
                }
            });
        }
    }

    public interface OnClickMusicListener {
        void setOnClickMusicListener(int position, ArrayList<Music> musicArrayList);

        void setOnClickOptionListener(View view, int position, ArrayList<Music> musicArrayList);
    }


}
