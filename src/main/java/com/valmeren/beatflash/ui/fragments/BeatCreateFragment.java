/*
 * Records a flash beat pattern against a local song. Picking a song in the dialog starts a
 * three-second countdown, then plays the song through the fragment's own MediaPlayer while a
 * Handler loop moves the seek bar every 100 milliseconds. Each press on the tap button turns the
 * flashlight on and stores the current playback position in milliseconds, and each release turns
 * it off. When the song completes, the save dialog writes those positions to Realm as a new Beat.
 * isStopRunnable and mUpdateTimeTask are shared by play, seeking and onPause to start and stop the
 * progress loop.
 */
package com.valmeren.beatflash.ui.fragments;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmeren.beatflash.R;
import com.valmeren.beatflash.db.models.Beat;
import com.valmeren.beatflash.helpers.FlashLightHelper;
import com.valmeren.beatflash.helpers.rx.LocalSongsHelper;
import com.valmeren.beatflash.models.Music;
import com.valmeren.beatflash.ui.dialogs.SaveBeatDialog;
import com.valmeren.beatflash.ui.dialogs.SelectSongForCreateBeatDialog;

import java.io.IOException;
import java.util.ArrayList;

public class BeatCreateFragment extends BaseFragment {

    private static final String TAG = BeatCreateFragment.class.getName();

    private ImageView imgPlay;
    private MediaPlayer mediaPlayer;
    private FrameLayout frameLayout;
    private TextView tvCountdown;
    private Music music;
    /**
     * Press times in milliseconds from the song's start, in tap order; emptied by start over, by
     * save and by onPause.
     */
    private ArrayList<Integer> timeDurationArrayList;
    /**
     * Bound to the looper of the thread that constructs the fragment, and mUpdateTimeTask runs
     * there.
     */
    private Handler mHandler = new Handler();
    private SeekBar seekBar;
    private ImageView btnTabCreateBeat;
    private FlashLightHelper flashLightHelper;
    private RelativeLayout rlInfo, rlAddSong;
    private TextView tvNameSong;
    /**
     * When true, mUpdateTimeTask stops reposting itself; pausing and onPause set it, and
     * updateProgressBar clears it.
     */
    private boolean isStopRunnable = false;
    /**
     * The countdown before playback; leaving the screen cancels it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_create_beats;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initID must run first, because initView, setProgressBar and saveDuration use the views
        // and player it sets up.
        initID();
        initView();
        setProgressBar();
        saveDuration();
    }

    private void initID() {
        flashLightHelper = new FlashLightHelper(mainActivity);
        mediaPlayer = new MediaPlayer();
        imgPlay = view.findViewById(R.id.img_play);
        frameLayout = view.findViewById(R.id.frame_countdown);
        tvCountdown = view.findViewById(R.id.tv_count_down);
        btnTabCreateBeat = view.findViewById(R.id.btn_tab_create_Beat);
        rlInfo = view.findViewById(R.id.rl_info);
        rlAddSong = view.findViewById(R.id.rl_add_song);
        tvNameSong = view.findViewById(R.id.tv_name_song);

        seekBar = view.findViewById(R.id.progress_make_beat);
        // A placeholder range until the update task replaces it with the song length in whole
        // seconds.
        seekBar.setMax(100);
        seekBar.setProgress(0);

        rlAddSong.setOnClickListener(v -> {
            // A song can only be picked while the separate player in the now-playing fragment is
            // not running.
            if (!mainActivity.nowPlayingFragment.mediaPlayer.isPlaying()) {
                showSelectSongDialog();
            } else {
                Toast.makeText(mainActivity, "Media is playing! Please pause to continue", Toast.LENGTH_SHORT).show();
            }
        });

        imgPlay.setOnClickListener(v -> {
            // Pausing sets the stop flag, so the next queued run ends the loop without reposting;
            // resuming restarts the loop through updateProgressBar.
            if (mediaPlayer.isPlaying()) {
                isStopRunnable = true;
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    imgPlay.setImageResource(R.drawable.ic_play);
                }
            }
            else {
                isStopRunnable = false;
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    imgPlay.setImageResource(R.drawable.ic_pause_mp3);
                    updateProgressBar();
                }
            }
        });
    }

    private void showSelectSongDialog() {
        new SelectSongForCreateBeatDialog(mainActivity, LocalSongsHelper.getMusicArrayList()) {
            @Override
            public void onSelectMusic(Music select) {
                // The chosen song is kept for onFinish, the tap handler and the completion
                // listener, which each read or check music.
                music = select;
                rlAddSong.setVisibility(View.GONE);
                rlInfo.setVisibility(View.VISIBLE);
                tvNameSong.setVisibility(View.VISIBLE);
                tvNameSong.setText(music.getName());
                frameLayout.setVisibility(View.VISIBLE);
                // Counts down three seconds in one-second steps. onTick shows the whole seconds
                // left by integer division, so 2400 ms left shows 2.
                countDownTimer = new CountDownTimer(3000, 1000) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tvCountdown.setText("" + millisUntilFinished / 1000);
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onFinish() {
                        frameLayout.setVisibility(View.GONE);
                        imgPlay.setImageResource(R.drawable.ic_pause_mp3);
                        try {
                            // reset returns the player to idle so a new data source can be set
                            // even after an earlier song; prepare then blocks until the file is
                            // ready.
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(music.getPath());
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            updateProgressBar();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Nothing plays, so the page goes back to picking a song.
                            Toast.makeText(mainActivity, "Can't play this song!", Toast.LENGTH_SHORT).show();
                            imgPlay.setImageResource(R.drawable.ic_play);
                            rlInfo.setVisibility(View.GONE);
                            rlAddSong.setVisibility(View.VISIBLE);
                        }
                    }
                }.start();
            }
        }.show();
    }

    private void updateProgressBar() {
        isStopRunnable = false;
        // Clears the stop flag first, or the first run would exit at once; a run still queued is
        // dropped, so only one loop runs.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if (!isStopRunnable) {
                // Both values are in whole seconds, so the bar's range is the song length: a
                // 185000 ms song with 62500 ms played gives max 185 and progress 62.
                long totalDuration = mediaPlayer.getDuration() / 1000;
                long currentDuration = mediaPlayer.getCurrentPosition() / 1000;
                seekBar.setMax((int) totalDuration);
                seekBar.setProgress((int) currentDuration);
                // Run again after 100 milliseconds
                mHandler.postDelayed(this, 100);
            }
        }
    };

    private void setProgressBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Left empty, because seeking happens once, when the touch ends.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the loop while the user drags, so it does not pull the thumb back to the
                // play position.
                mHandler.removeCallbacks(mUpdateTimeTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(mUpdateTimeTask);
                // Progress is in seconds, so a progress of 62 seeks to 62000 ms; updateProgressBar
                // then restarts the loop with the flag cleared.
                mediaPlayer.seekTo(seekBar.getProgress() * 1000);
                updateProgressBar();
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        timeDurationArrayList = new ArrayList<>();
        // Returning true consumes each event, which keeps the matching ACTION_UP coming to this
        // button; other actions are consumed and do nothing.
        btnTabCreateBeat.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    btnTabCreateBeat.animate().scaleX(0.5f).scaleY(0.5f).setDuration(70).start();
                    flashLightHelper.enableFlashlight();
                    if (music != null) {
                        // A time is stored only once a song has been picked, in milliseconds as
                        // given by getCurrentPosition.
                        timeDurationArrayList.add(mediaPlayer.getCurrentPosition());
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    FlashLightHelper.disableFlashlight();
                    btnTabCreateBeat.animate().scaleX(1f).scaleY(1f).setDuration(70).start();
                    return true;
            }
            return true;
        });
    }

    private void saveDuration() {
        // Fires when playback reaches the end. The bar resets, and if a song was picked the save
        // dialog opens with the recorded taps.
        mediaPlayer.setOnCompletionListener(mp -> {
            imgPlay.setImageResource(R.drawable.ic_play);
            seekBar.setProgress(0);
            if (music!= null) {
                // replace swaps every .mp3 in the song name for .beat, so intro.mp3 becomes
                // intro.beat.
                showSaveDialog(timeDurationArrayList, music.getName().replace(".mp3", ".beat"), music.getPath());
            }
        });
    }

    private void showSaveDialog(ArrayList<Integer> timeDurationArrayList, String namePlay, String uri) {
        new SaveBeatDialog(mainActivity, namePlay, new SaveBeatDialog.OnClickOptionListener() {
            @Override
            public void onSave() {
                mainActivity.realm.executeTransaction(realm -> {
                    // The next id is one above the highest stored id, or 1 for an empty table: a
                    // max of 7 gives 8.
                    Number number = realm.where(Beat.class).max("id");
                    int nextKey;
                    if (number == null) {
                        nextKey = 1;
                    } else {
                        nextKey = number.intValue() + 1;
                    }
                    Beat beat = new Beat();
                    beat.setId(nextKey);
                    // The times are stored as the list's text form, for example [1200, 3450].
                    beat.setDurationArray(timeDurationArrayList.toString());
                    beat.setName(namePlay);
                    beat.setUriMusic(uri);
                    // insertOrUpdate replaces any Beat that already holds this id.
                    realm.insertOrUpdate(beat);
                    // This runs inside the transaction, before it commits.
                    mainActivity.updateBeatPlayList();
                });
                // Once saved, the page goes back to picking a song, as Start over does.
                onStartOver();
            }

            @Override
            public void onStartOver() {
                // The player's position is left as it is; only the bar, the recorded taps and the
                // page layout are reset.
                seekBar.setProgress(0);
                timeDurationArrayList.clear();
                rlInfo.setVisibility(View.GONE);
                rlAddSong.setVisibility(View.VISIBLE);
            }
        }).show();
    }

    @Override
    public void onPause() {
        // Leaving the screen drops the current recording, or the countdown to it, and returns to
        // the add-song state.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        frameLayout.setVisibility(View.GONE);
        rlAddSong.setVisibility(View.VISIBLE);
        rlInfo.setVisibility(View.GONE);
        timeDurationArrayList.clear();
        mHandler.removeCallbacks(mUpdateTimeTask);
        seekBar.setProgress(0);
        imgPlay.setImageResource(R.drawable.ic_play);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // The flag stays set until play, a seek or a new song goes through updateProgressBar
        // again.
        isStopRunnable = true;
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Each view gets its own player in initID, so this one is released with its view.
        mediaPlayer.release();
        super.onDestroyView();
    }
}
