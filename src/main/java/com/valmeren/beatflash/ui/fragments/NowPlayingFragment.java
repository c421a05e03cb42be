/*
 * Plays audio through one MediaPlayer and drives a flashlight and a pulsing wave image from it, in
 * three modes: a playlist, the last-played file kept in LastPlayedMediaUtils, and a recorded beat
 * whose stored tap times fire the flash. onViewCreated binds views and wires the seek bar.
 * checkerView then follows OptionViewerScreen.isDevice(): it either hides the playback controls,
 * or prepares the last-played file and, on its first such call only, installs the button
 * listeners, the frequency beat detector and the visualizer. A Handler re-posts mUpdateTimeTask
 * every 100 ms to refresh the times, the seek bar and the beat flashes until isStopRunnable is
 * set. The flags isStartBeat and isLastPlayed choose which play/pause path and which completion
 * behaviour apply.
 */
package com.valmeren.beatflash.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmeren.beatflash.R;
import com.valmeren.beatflash.ads.MobileAdsControl;
import com.valmeren.beatflash.db.models.Beat;
import com.valmeren.beatflash.helpers.BeatDetectorByFrequency;
import com.valmeren.beatflash.helpers.FlashLightHelper;
import com.valmeren.beatflash.helpers.MusicStrobe;
import com.valmeren.beatflash.helpers.OptionViewerScreen;
import com.valmeren.beatflash.models.Music;
import com.valmeren.beatflash.utils.LastPlayedMediaUtils;
import com.valmeren.beatflash.utils.TypeWaveUtils;
import com.valmeren.beatflash.utils.Utils;
import com.valmeren.beatflash.widgets.visualizer.BaseVisualizer;
import com.valmeren.beatflash.widgets.visualizer.CircleBarVisualizer;
import com.valmeren.beatflash.widgets.visualizer.CircleBarVisualizerSmooth;
import com.valmeren.beatflash.widgets.visualizer.SquareBarVisualizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class NowPlayingFragment extends BaseFragment {
    private static final String TAG = "NowPlayingFragment";
    /**
     * Shown by nextSong, previousSong and shuffleSong when the list is null or empty.
     */
    private static final String TOAST_ERROR = "No Playlist";

    private TextView tvNameMusic, tvTimeDuration, tvTimeRunning, tvArtist;
    private SeekBar progressBar;
    private ImageView mImageVisualizer;
    /**
     * The play button gets its listener only in initView, which checkerView runs once, in local
     * mode.
     */
    public ImageView imgPlaying, imgPrevious, imgNext, imgRepeat, imgShuffle;
    private CircleBarVisualizer mCircleBarVisualizer;
    private SquareBarVisualizer mSquareBarVisualizer;
    private CircleBarVisualizerSmooth mCircleBarVisualizerSmooth;
    /**
     * The single player, created in initID and reused for every track and beat through reset();
     * onDestroy releases it.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Linked to mediaPlayer in detectBeatFromMediaPlayer. Its callbacks switch the flash and pulse
     * the wave image; nowPlaying, lastPlayed and showWaveOption switch it on and off.
     */
    private BeatDetectorByFrequency beatDetectorByFrequency;
    public FlashLightHelper flashLightHelper;
    /**
     * Set by setBeat and cleared by playMusic. While true, the ticker matches playback time
     * against the beat's taps, the play button goes to beatStarted, and completion resets the beat
     * instead of advancing the list.
     */
    public boolean isStartBeat = false;
    private Beat beat;
    private RelativeLayout rlSeekBar, rlOption, rlHelper;
    private LinearLayout rlAction;
    private LinearLayout rlAutoDetect, rlLocal;
    private RelativeLayout rlView;
    private ImageView imgCloseHelper;
    /**
     * Built in initUI only while the fragment is attached. checkAutoDetect starts it;
     * disableAutoDetect and onDestroy stop it.
     */
    private MusicStrobe musicStrobe;
    /**
     * Given by setMusicArrayList and may be null. nextSong, previousSong, shuffleSong and the
     * completion listener check it, but playMusic indexes it directly.
     */
    private ArrayList<Music> musicArrayList;
    /**
     * Index in musicArrayList of the current track. playMusic stores it, and next, previous and
     * completion step from it.
     */
    private int position;
    /**
     * Set when checkerView finds a last-played path; cleared by playMusic and playBeat. While set,
     * the play button goes to lastPlayed and completion stops instead of moving to another track.
     */
    private boolean isLastPlayed = false;
    /**
     * Makes sure initView runs only on the first local-mode checkerView, so listeners and
     * visualizer setup are not installed twice.
     */
    private boolean isInit = true;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    private Handler mHandler = new Handler();
    /**
     * Position in the beat's tap list of the next tap to flash. The ticker advances it on each
     * match; completion and setIndex reset it.
     */
    private int index = 0;
    /**
     * When true, the next tick returns without re-posting itself, which ends the update loop.
     * updateProgressBar clears it.
     */
    private boolean isStopRunnable = false;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setMusicArrayList(ArrayList<Music> musicArrayList) {
        this.musicArrayList = musicArrayList;
    }

    /**
     * Also switches the fragment into beat mode. index is left as it was, so a caller replaying
     * from the start uses setIndex(0).
     */
    public void setBeat(Beat beat) {
        this.beat = beat;
        isStartBeat = true;
    }

    /**
     * Runs on mHandler every 100 ms. It refreshes the time labels and the seek bar and, in beat
     * mode, fires the flash for the next stored tap.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if (!isStopRunnable) {
                // Times are whole seconds for the labels and seek bar. currentTenths counts 100 ms
                // steps: at 12345 ms it gives 12 s and 123 tenths.
                long totalDuration = mediaPlayer.getDuration() / 1000;
                long currentDuration = mediaPlayer.getCurrentPosition() / 1000;
                long currentTenths = mediaPlayer.getCurrentPosition() / 100;
                tvTimeDuration.setText(Utils.convertTimes((int) totalDuration));
                tvTimeRunning.setText(Utils.convertTimes((int) currentDuration));
                if (isStartBeat) {
                    // The beat's durations are stored as a bracketed, comma-separated list of
                    // millisecond offsets, such as "[1200, 3450]". The brackets are stripped and
                    // each entry is trimmed before it is parsed. A beat with no taps, "[]", has no
                    // entries.
                    String text = beat.getDurationArray().replace("[", "").replace("]", "");
                    // The list is parsed again on every tick. An empty list gives length 0, so the
                    // else branch only turns the flash off.
                    String[] data = text.isEmpty() ? new String[0] : text.split(",");
                    // Once every tap has been used, index passes the end and the flash is held off
                    // for the rest of the track.
                    if (index <= data.length - 1) {
                        // A tap matches when its tenth equals the current tenth or the next one. A
                        // tap at 1250 ms (tenth 12) matches while playback is between 1100 and
                        // 1299 ms, so it may fire up to 100 ms early.
                        if (currentTenths != Long.parseLong(data[index].trim()) / 100 && currentTenths + 1 != Long.parseLong(data[index].trim()) / 100) {
                            FlashLightHelper.disableFlashlight();
                        } else {
                            // On a match the beat takes over the display: the wave image is shown
                            // and all three bar visualizers are hidden, so only the image pulses.
                            flashLightHelper.enableFlashlight();
                            if (isStartBeat) {
                                if (mImageVisualizer.getVisibility() == View.GONE) {
                                    mImageVisualizer.setVisibility(View.VISIBLE);
                                }
                                if (mCircleBarVisualizer.getVisibility() == View.VISIBLE) {
                                    mCircleBarVisualizer.setVisibility(View.GONE);
                                }
                                if (mCircleBarVisualizerSmooth.getVisibility() == View.VISIBLE) {
                                    mCircleBarVisualizerSmooth.setVisibility(View.GONE);
                                }
                                if (mSquareBarVisualizer.getVisibility() == View.VISIBLE) {
                                    mSquareBarVisualizer.setVisibility(View.GONE);
                                }
                            }
                            Log.e(TAG, "scaleDown: " + (Long.parseLong(data[index].trim()) / 100));
                            scaleDown();
                            // index moves on only after a match, so taps fire once each and in
                            // stored order.
                            index++;
                        }
                    } else {
                        FlashLightHelper.disableFlashlight();
                    }
                }
                // Max and progress are in seconds, which is why onStopTrackingTouch multiplies the
                // seek position by 1000.
                progressBar.setMax((int) totalDuration);
                progressBar.setProgress((int) currentDuration);
                // Re-posting here keeps the loop going. Returning early when isStopRunnable is set
                // is what stops it.
                mHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * isRepeat and isShuffle are kept mutually exclusive by repeatSong and shuffleSong, and the
     * completion listener reads both.
     */
    private boolean isRepeat = false;
    private boolean isShuffle = false;


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_now_playing;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initID must come first, because initUI hides mImageVisualizer and setProgressBar uses
        // progressBar, and initID binds both.
        initID();
        initUI();
        setProgressBar();
    }

    /**
     * Binds the option and helper panels and hides the wave image until a mode or visualizer shows
     * it. It also builds the MusicStrobe, whose scaleWave pulses that image, and wires the two
     * mode rows and the helper close button.
     */
    private void initUI() {
        rlView = view.findViewById(R.id.view);
        rlOption = view.findViewById(R.id.option_view);
        rlAutoDetect = view.findViewById(R.id.ln_auto_detect);
        rlLocal = view.findViewById(R.id.ln_local_sound);
        rlSeekBar = view.findViewById(R.id.rl_seek_bar);
        rlAction = view.findViewById(R.id.rl_action);
        rlHelper = view.findViewById(R.id.rl_helper);
        imgCloseHelper = view.findViewById(R.id.img_close_helper);
        mImageVisualizer.setVisibility(View.GONE);
        if (isAdded()) {
            musicStrobe = new MusicStrobe(mainActivity, mainActivity.soundMeter) {
                @Override
                public void scaleWave() {
                    NowPlayingFragment.this.scaleDown();
                }
            };
        }

        // Auto-detect mode: turning on flash detect and the device screen sends checkerView down
        // its device branch, and checkAutoDetect starts the strobe there.
        rlAutoDetect.setOnClickListener(view -> {
            FlashLightHelper.setFlashDetect(true);
            OptionViewerScreen.setDeviceScreen(true);
            hideOptionView();
            checkerView();
            mainActivity.initSwitchAutoDetect();
        });

        // Local mode: both flags off, so checkerView prepares the last-played file and
        // checkAutoDetect stops the strobe.
        rlLocal.setOnClickListener(view -> {
            FlashLightHelper.setFlashDetect(false);
            OptionViewerScreen.setDeviceScreen(false);
            hideOptionView();
            checkerView();
            mainActivity.initSwitchAutoDetect();
        });

        // Only alpha is animated, so the helper panel becomes transparent but keeps its
        // visibility.
        imgCloseHelper.setOnClickListener(view -> rlHelper.animate()
                .alpha(0f).setDuration(400).start());
    }

    /**
     * Fades the option panel out over 500 ms. The main view is shown as the fade begins, and the
     * panel is set GONE once it ends so it stops taking space and touches.
     */
    private void hideOptionView() {
        rlOption.animate().alpha(0f).setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        rlView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        rlOption.setVisibility(View.GONE);
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    public void checkerView() {
        Log.e(TAG, "checkerView: " + OptionViewerScreen.isDevice());
        if (!OptionViewerScreen.isDevice()) {
            // The name is compared with a placeholder string that means nothing has been played.
            // The user is sent to the music list, but the rest of the setup still runs.
            if (LastPlayedMediaUtils.getPlayed().equals("No media played!")) {
                Toast.makeText(mainActivity, "Select Mp3 file to play!", Toast.LENGTH_SHORT).show();
                mainActivity.goAllMusic();
            }
            rlAction.setVisibility(View.VISIBLE);
            rlSeekBar.setVisibility(View.VISIBLE);
            tvArtist.setVisibility(View.VISIBLE);
            tvNameMusic.setVisibility(View.VISIBLE);
            rlHelper.setVisibility(View.GONE);
            hideOptionView();
            tvNameMusic.setText(LastPlayedMediaUtils.getPlayed());
            tvTimeDuration.setText(Utils.convertTimes
                    (LastPlayedMediaUtils.getDurationPlayed()));
            tvArtist.setText(LastPlayedMediaUtils.getArtist());
            boolean isPrepared = false;
            try {
                // reset() returns the player to its idle state, the only state in which
                // setDataSource is allowed, whatever state it was left in.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(LastPlayedMediaUtils.getURIPlayed());
                mediaPlayer.prepare();
                isPrepared = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The buttons are enabled only when a last-played path exists and its file opened.
            if (isPrepared && !LastPlayedMediaUtils.getURIPlayed().equals("")) {
                enableButton();
                isLastPlayed = true;
            } else {
                disableButton();
            }
            checkAutoDetect();
            // The first local-mode pass also links the beat detector and sets up the visualizer,
            // both of which use the prepared player.
            if (isInit) {
                initView();
                isInit = false;
            }

        } else {
            // Device mode keeps only the wave image and the helper panel on screen, and hides the
            // titles, seek bar, action row and bar visualizers.
            hideOptionView();
            rlAction.setVisibility(View.GONE);
            rlSeekBar.setVisibility(View.GONE);
            tvNameMusic.setVisibility(View.GONE);
            tvArtist.setVisibility(View.GONE);
            mImageVisualizer.setVisibility(View.VISIBLE);
            mCircleBarVisualizerSmooth.setVisibility(View.GONE);
            mCircleBarVisualizer.setVisibility(View.GONE);
            mSquareBarVisualizer.setVisibility(View.GONE);
            rlHelper.setVisibility(View.VISIBLE);
            // Here the buttons follow the stored path alone; the file is not opened in this
            // branch.
            if (!LastPlayedMediaUtils.getURIPlayed().equals("")) {
                Log.e(TAG, "checkerView: " + LastPlayedMediaUtils.getURIPlayed());
                enableButton();
                isLastPlayed = true;
            } else {
                disableButton();
            }
            checkAutoDetect();
        }
    }


    /**
     * Creates the player, beat detector and flashlight helper, then binds the text, button,
     * visualizer and seek bar views and sets their starting look.
     */
    private void initID() {
        mediaPlayer = new MediaPlayer();
        beatDetectorByFrequency = new BeatDetectorByFrequency();
        flashLightHelper = new FlashLightHelper(mainActivity);
        tvNameMusic = view.findViewById(R.id.tv_name_song);
        // Horizontal scrolling and the selected state let the title scroll as a marquee when it is
        // too long to fit.
        tvNameMusic.setHorizontallyScrolling(true);
        tvNameMusic.setSelected(true);
        tvNameMusic.requestLayout();
        tvTimeDuration = view.findViewById(R.id.tvTimeDuration);
        tvTimeRunning = view.findViewById(R.id.tvTimeRunning);
        tvArtist = view.findViewById(R.id.tv_artist);
        imgPrevious = view.findViewById(R.id.imgPrevious);
        imgNext = view.findViewById(R.id.imgNext);
        imgRepeat = view.findViewById(R.id.imgRepeat);
        imgShuffle = view.findViewById(R.id.imgShuffle);
        imgPlaying = view.findViewById(R.id.imgPlay);
        mImageVisualizer = view.findViewById(R.id.img_wave);
        mCircleBarVisualizer = view.findViewById(R.id.circle_visualize_view);
        mCircleBarVisualizer.setColor(Color.WHITE);
        mCircleBarVisualizerSmooth = view.findViewById(R.id.circle_visualize_smooth_view);
        mCircleBarVisualizerSmooth.setColor(Color.WHITE);
        mSquareBarVisualizer = view.findViewById(R.id.square_visualizer);
        mSquareBarVisualizer.setColor(Color.WHITE);
        mSquareBarVisualizer.setGap(1);
        mSquareBarVisualizer.setDensity(60);
        progressBar = view.findViewById(R.id.progress_make_beat);
        // A placeholder range of 0 to 100; the ticker replaces it with the track length in
        // seconds.
        progressBar.setProgress(0);
        progressBar.setMax(100);

    }

    /**
     * Wires the controls once. The play button goes to beatStarted in beat mode, to lastPlayed for
     * the restored file, and to nowPlaying for the playlist.
     */
    private void initView() {
        imgPlaying.setOnClickListener(view -> {
            if (!isStartBeat) {
                if (isLastPlayed) {
                    lastPlayed();
                } else {
                    nowPlaying();
                }
            } else {
                beatStarted();
            }
        });

        imgNext.setOnClickListener(view -> nextSong());
        imgPrevious.setOnClickListener(view -> previousSong());
        imgRepeat.setOnClickListener(view -> repeatSong());
        imgShuffle.setOnClickListener(view -> shuffleSong());
        detectBeatFromMediaPlayer();
        initVisualizer();
    }

    /**
     * Opens the wave picker only while nothing is playing. The beat detector is turned off first,
     * and the picker is shown from the full-screen ad callback, which ignores its arguments.
     */
    public void showWaveOption() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            disableBeatDetector();
            MobileAdsControl.addFullScreenAdsClick(mainActivity, (AdType, adResult) ->
                    mainActivity.showWaveSelectFragment());
        } else {
            Toast.makeText(mainActivity, "Media is playing! Please stopping media.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the one visualizer chosen in TypeWaveUtils, hides the others and attaches a bar
     * visualizer to the player's audio session. If the stored type matches none of the four,
     * visibility is left unchanged.
     */
    public void initVisualizer() {
        if (TypeWaveUtils.getTypeWave() == TypeWaveUtils.TYPE_IMAGE) {
            mImageVisualizer.setVisibility(View.VISIBLE);
            mCircleBarVisualizer.setVisibility(View.GONE);
            mCircleBarVisualizerSmooth.setVisibility(View.GONE);
            mSquareBarVisualizer.setVisibility(View.GONE);
        } else if (TypeWaveUtils.getTypeWave() == TypeWaveUtils.TYPE_CIRCLE_BAR) {
            mCircleBarVisualizer.setVisibility(View.VISIBLE);
            mCircleBarVisualizer.setPlayer(mediaPlayer.getAudioSessionId());
            mCircleBarVisualizer.setOnBeatDetectedListener(new BaseVisualizer.OnBeatDetectedListener() {
                @Override
                public void onBeatDetectedLow() {
                    // The bars pulse the image only while they are GONE, for example after the
                    // beat ticker has hidden them. While the bars are visible, these callbacks do
                    // nothing.
                    if (mCircleBarVisualizer.getVisibility() == View.GONE) {
                        scaleDown();
                    }
                }

                @Override
                public void onBeatDetectedMid() {
                    if (mCircleBarVisualizer.getVisibility() == View.GONE) {
                        scaleDown();
                    }
                }

                @Override
                public void onBeatDetectedHigh() {
                    if (mCircleBarVisualizer.getVisibility() == View.GONE) {
                        scaleDown();
                    }
                }
            });
            mCircleBarVisualizerSmooth.setVisibility(View.GONE);
            mSquareBarVisualizer.setVisibility(View.GONE);
            mImageVisualizer.setVisibility(View.GONE);
        } else if (TypeWaveUtils.getTypeWave() == TypeWaveUtils.TYPE_CIRCLE_SMOOTH) {
            mCircleBarVisualizerSmooth.setVisibility(View.VISIBLE);
            mCircleBarVisualizerSmooth.setPlayer(mediaPlayer.getAudioSessionId());
            mCircleBarVisualizerSmooth.setOnBeatDetectedListener(new BaseVisualizer.OnBeatDetectedListener() {
                @Override
                public void onBeatDetectedLow() {
                    if (mCircleBarVisualizerSmooth.getVisibility() == View.GONE) {
                        scaleDown();
                    }
                }

                @Override
                public void onBeatDetectedMid() {
                    if (mCircleBarVisualizerSmooth.getVisibility() == View.GONE) {
                        scaleDown();
                    }
                }

                @Override
                public void onBeatDetectedHigh() {
                    if (mCircleBarVisualizerSmooth.getVisibility() == View.GONE) {
                        scaleDown();
                    }
                }
            });
            mCircleBarVisualizer.setVisibility(View.GONE);
            mImageVisualizer.setVisibility(View.GONE);
            mSquareBarVisualizer.setVisibility(View.GONE);
        } else if (TypeWaveUtils.getTypeWave() == TypeWaveUtils.TYPE_SQUARE) {
            mSquareBarVisualizer.setVisibility(View.VISIBLE);
            mSquareBarVisualizer.setPlayer(mediaPlayer.getAudioSessionId());
            mSquareBarVisualizer.setOnBeatDetectedListener(new BaseVisualizer.OnBeatDetectedListener() {
                @Override
                public void onBeatDetectedLow() {
                    if (mSquareBarVisualizer.getVisibility() == View.GONE) {
                        scaleDown();
                    }
                }

                @Override
                public void onBeatDetectedMid() {
                    if (mSquareBarVisualizer.getVisibility() == View.GONE) {
                        scaleDown();
                    }
                }

                @Override
                public void onBeatDetectedHigh() {
                    if (mSquareBarVisualizer.getVisibility() == View.GONE) {
                        scaleDown();
                    }
                }
            });
            mCircleBarVisualizer.setVisibility(View.GONE);
            mImageVisualizer.setVisibility(View.GONE);
            mCircleBarVisualizerSmooth.setVisibility(View.GONE);
        }
    }

    /**
     * Covers the five playback buttons together. enableButton below reverses it.
     */
    private void disableButton() {
        imgNext.setEnabled(false);
        imgPlaying.setEnabled(false);
        imgPrevious.setEnabled(false);
        imgShuffle.setEnabled(false);
        imgRepeat.setEnabled(false);
    }

    public void enableButton() {
        imgNext.setEnabled(true);
        imgPlaying.setEnabled(true);
        imgPrevious.setEnabled(true);
        imgShuffle.setEnabled(true);
        imgRepeat.setEnabled(true);
    }

    /**
     * Using Mediaplayer to Playing mp3
     */
    public void playMusic(int position) {
        isLastPlayed = false;
        isStartBeat = false;
        this.position = position;
        try {
            // The name, path and artist are recorded before prepare, so they are stored even when the file
            // then fails to open.
            LastPlayedMediaUtils.setPlayed(musicArrayList.get(position).getName());
            LastPlayedMediaUtils.setURIPlayed(musicArrayList.get(position).getPath());
            LastPlayedMediaUtils.setArtist(musicArrayList.get(position).getArtist());
            mediaPlayer.reset();
            mediaPlayer.setDataSource(musicArrayList.get(position).getPath());
            mediaPlayer.prepare();
            // prepare() is synchronous, so start() runs only after the file has been opened and
            // its duration is known.
            mediaPlayer.start();
            tvNameMusic.setText(musicArrayList.get(position).getName());
            tvArtist.setText(musicArrayList.get(position).getArtist());
            mainActivity.imgPlay.setImageResource(R.drawable.ic_pause_mp3);
            progressBar.setProgress(0);
            progressBar.setMax(100);
            // The duration is saved in seconds, the unit checkerView later formats with
            // Utils.convertTimes.
            LastPlayedMediaUtils.setDurationPlayed(mediaPlayer.getDuration() / 1000);
            updateProgressBar();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the audio file for the current beat. beat must already be set by setBeat, since its
     * name is read, and a name such as "Groove.beat" is shown as "Groove". The beat flag and index
     * are not touched here.
     */
    public void playBeat(String path) {
        isLastPlayed = false;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            tvNameMusic.setText(beat.getName().replace(".beat", ""));
            mainActivity.imgPlay.setImageResource(R.drawable.ic_pause_mp3);
            progressBar.setProgress(0);
            progressBar.setMax(100);
            updateProgressBar();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each band's onset turns the flash on and pulses the wave image. Each band's off event turns
     * the flash off only while the helper reports it is on.
     */
    public void detectBeatFromMediaPlayer() {
        beatDetectorByFrequency.link(mediaPlayer);
        beatDetectorByFrequency.setOnBeatDetectedListener(new BeatDetectorByFrequency.OnBeatDetectedListener() {

            @Override
            public void onBeatDetectedLow(double power) {
                flashLightHelper.enableFlashlight();
                scaleDown();
            }

            @Override
            public void onBeatOffLow() {
                if (flashLightHelper.isEnable()) {
                    FlashLightHelper.disableFlashlight();
                }
            }

            @Override
            public void onBeatDetectedMid(double power) {
                flashLightHelper.enableFlashlight();
                scaleDown();
            }

            @Override
            public void onBeatOffMid() {
                if (flashLightHelper.isEnable()) {
                    FlashLightHelper.disableFlashlight();
                }
            }

            @Override
            public void onBeatDetectedHigh(double power) {
                flashLightHelper.enableFlashlight();
                scaleDown();
            }

            @Override
            public void onBeatOffHigh() {
                if (flashLightHelper.isEnable()) {
                    FlashLightHelper.disableFlashlight();
                }
            }
        });
    }

    /**
     * Update timer on seekbar
     */
    private void updateProgressBar() {
        isStopRunnable = false;
        // A tick still queued is dropped, so only one ticker runs.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }


    /**
     * Loads the scale animation and plays it on the wave image on the UI thread, whichever thread
     * the detector, visualizer, strobe or ticker call arrives on.
     */
    private void scaleDown() {
        mainActivity.runOnUiThread(() -> {
            Animation animation = AnimationUtils.loadAnimation(mainActivity,
                    R.anim.scale_down_wave);
            mImageVisualizer.startAnimation(animation);
        });
    }

    /**
     * Seeks the player when the user drags the seek bar
     */
    private void setProgressBar() {
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // remove message Handler from updating progress bar
                mHandler.removeCallbacks(mUpdateTimeTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(mUpdateTimeTask);
                mediaPlayer.seekTo(seekBar.getProgress() * 1000);
                updateProgressBar();

            }
        });

    }

    /**
     * Installed from lastPlayed, and each call replaces the earlier listener. In list mode, repeat
     * replays the track, shuffle picks a random index that may repeat the current one, and
     * otherwise play moves to the next track, wrapping from the last to 0.
     */
    public void setCompletion() {
        mediaPlayer.setOnCompletionListener(mediaPlayer -> {
            if (musicArrayList != null && musicArrayList.size() > 0) {
                if (!isStartBeat && !isLastPlayed) {
                    if (isRepeat) {
                        playMusic(position);
                    } else if (isShuffle) {
                        Random random = new Random();
                        position = random.nextInt(musicArrayList.size());
                        playMusic(position);
                    } else {
                        if (position < (musicArrayList.size() - 1)) {
                            // playMusic already stores the new position
                            playMusic(position + 1);
                        } else {
                            playMusic(0);
                            position = 0;
                        }
                    }
                }
            }

            // After playMusic both flags are false, so these resets apply only when a beat or the
            // last-played file reaches its end.
            if (isStartBeat) {
                mainActivity.imgPlay.setImageResource(R.drawable.ic_play);
                progressBar.setProgress(0);
                isStopRunnable = true;
                tvTimeRunning.setText("00:00");
                // index returns to 0 so that replaying the beat flashes from its first tap.
                index = 0;
            }
            if (isLastPlayed) {
                isStopRunnable = true;
                mainActivity.imgPlay.setImageResource(R.drawable.ic_play);
                progressBar.setProgress(0);
                tvTimeRunning.setText("00:00");
            }
        });
    }

    public void enableBeatDetector() {
        if (beatDetectorByFrequency != null) {
            beatDetectorByFrequency.enable();
        }
    }

    public void disableBeatDetector() {
        if (beatDetectorByFrequency != null) {
            beatDetectorByFrequency.disable();
        }
    }

    /**
     * Turns off all three bar visualizers, whichever one is on screen. The null checks cover calls
     * made before initID has bound them.
     */
    public void disableWaveDetector() {
        if (mCircleBarVisualizer != null) {
            mCircleBarVisualizer.disable();
        }
        if (mCircleBarVisualizerSmooth != null) {
            mCircleBarVisualizerSmooth.disable();
        }
        if (mSquareBarVisualizer != null) {
            mSquareBarVisualizer.disable();
        }
    }

    public void enableWaveDetector() {
        if (mCircleBarVisualizer != null) {
            mCircleBarVisualizer.enable();
        }
        if (mCircleBarVisualizerSmooth != null) {
            mCircleBarVisualizerSmooth.enable();
        }
        if (mSquareBarVisualizer != null) {
            mSquareBarVisualizer.enable();
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Wraps around: in a list of 3 at position 2, the next track is index 0.
     */
    private void nextSong() {
        if (musicArrayList != null && musicArrayList.size() > 0) {
            if (position < (musicArrayList.size() - 1)) {
                // playMusic already stores the new position
                playMusic(position + 1);
            } else {
                playMusic(0);
                position = 0;
            }
        } else {
            Toast.makeText(mainActivity, TOAST_ERROR, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps backwards: at position 0 in a list of 3, the previous track is index 2.
     */
    private void previousSong() {
        if (musicArrayList != null && musicArrayList.size() > 0) {
            if (position > 0) {
                // playMusic already stores the new position
                playMusic(position - 1);
            } else {
                playMusic(musicArrayList.size() - 1);
                position = musicArrayList.size() - 1;
            }
        } else {
            Toast.makeText(mainActivity, TOAST_ERROR, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles repeat with a red tint for on and white for off. Unlike shuffle, it does not need a
     * list to be present.
     */
    private void repeatSong() {
        if (isRepeat) {
            isRepeat = false;
            Toast.makeText(mainActivity, "Repeat is OFF", Toast.LENGTH_SHORT).show();
            imgRepeat.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        } else {
            // make repeat to true
            isRepeat = true;
            Toast.makeText(mainActivity, "Repeat is ON", Toast.LENGTH_SHORT).show();
            // make shuffle to false
            isShuffle = false;
            imgRepeat.setColorFilter(Color.parseColor("#E53935"), PorterDuff.Mode.SRC_IN);
            imgShuffle.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        }
    }

    /**
     * Toggles shuffle only when a list is present. Turning it on also clears repeat and whitens
     * the repeat icon.
     */
    private void shuffleSong() {
        if (musicArrayList != null && musicArrayList.size() > 0) {
            if (isShuffle) {
                isShuffle = false;
                Toast.makeText(mainActivity, "Shuffle is OFF", Toast.LENGTH_SHORT).show();
                imgShuffle.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);


            } else {
                // make shuffle to true
                isShuffle = true;
                Toast.makeText(mainActivity, "Shuffle is ON", Toast.LENGTH_SHORT).show();
                // make repeat to false
                isRepeat = false;
                imgShuffle.setColorFilter(Color.parseColor("#E53935"), PorterDuff.Mode.SRC_IN);
                imgRepeat.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            }
        } else {
            Toast.makeText(mainActivity, TOAST_ERROR, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The flash-detect flag set by the mode rows decides whether the sound-driven strobe runs.
     */
    public void checkAutoDetect() {
        if (FlashLightHelper.isFlashDetect()) {
            musicStrobe.start();
        } else {
            disableAutoDetect();
        }
    }

    public void disableAutoDetect() {
        Log.e(TAG, "disableAutoDetect: " + musicStrobe);
        if (musicStrobe != null) {
            musicStrobe.stop();
        }
    }

    /**
     * Play/pause for the playlist. Pausing sets the stop flag so the ticker ends, and turns off
     * the detector and the flash. Resuming turns the detector back on and restarts the ticker.
     */
    private void nowPlaying() {
        Log.e(TAG, "play select ");
        if (mediaPlayer.isPlaying()) {
            isStopRunnable = true;
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                beatDetectorByFrequency.disable();
                FlashLightHelper.disableFlashlight();
                mainActivity.imgPlay.setImageResource(R.drawable.ic_play);
            }
        } else {
            isStopRunnable = false;
            if (mediaPlayer != null) {
                mediaPlayer.start();
                beatDetectorByFrequency.enable();
                mainActivity.imgPlay.setImageResource(R.drawable.ic_pause_mp3);
                updateProgressBar();
            }
        }
    }

    /**
     * In the last-played path, the detector is paused and resumed; resuming also turns capture
     * back on if the wave picker or a list pause disabled it.
     */
    private void lastPlayed() {
        Log.e(TAG, "last play: " + isLastPlayed);
        setCompletion();
        if (mediaPlayer.isPlaying()) {
            isStopRunnable = true;
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                if (beatDetectorByFrequency != null) {
                    beatDetectorByFrequency.pause();
                }
                FlashLightHelper.disableFlashlight();
                mainActivity.imgPlay.setImageResource(R.drawable.ic_play);
            }
        } else {
            isStopRunnable = false;
            if (mediaPlayer != null) {
                mediaPlayer.start();
                if (beatDetectorByFrequency != null) {
                    beatDetectorByFrequency.resume();
                }
                mainActivity.imgPlay.setImageResource(R.drawable.ic_pause_mp3);
                updateProgressBar();
            }
        }
    }

    /**
     * Play/pause for a beat. The frequency detector is left alone because the ticker fires the
     * flash from the stored taps; pausing only turns the flash off and stops the ticker.
     */
    private void beatStarted() {
        Log.e(TAG, "play beat ");
        if (mediaPlayer.isPlaying()) {
            isStopRunnable = true;
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                FlashLightHelper.disableFlashlight();
                mainActivity.imgPlay.setImageResource(R.drawable.ic_play);
            }
        } else {
            isStopRunnable = false;
            if (mediaPlayer != null) {
                mediaPlayer.start();
                mainActivity.imgPlay.setImageResource(R.drawable.ic_pause_mp3);
                updateProgressBar();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released in every state: playing, paused, stopped or only prepared.
        mediaPlayer.release();
        mHandler.removeCallbacks(mUpdateTimeTask);
        musicStrobe.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The second check below sets the card's final enabled state from the mode alone. The
        // play button's source is left as it is, so a list that is playing goes on after a resume.
        if (!LastPlayedMediaUtils.getURIPlayed().equals("")) {
            mainActivity.cardPlaying.setEnabled(true);
        } else {
            mainActivity.cardPlaying.setEnabled(false);
        }
        if (OptionViewerScreen.isDevice()) {
            mainActivity.cardPlaying.setEnabled(false);
        } else {
            mainActivity.cardPlaying.setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the fragment always re-enables the card, whatever onResume set it to.
        mainActivity.cardPlaying.setEnabled(true);
    }
}
