/*
 * Runs the app's main screen: a pager of five pages (all songs, playlists, now playing, beat
 * creation, saved beats), a bottom tab bar, a top toolbar with a search bar, and a navigation
 * drawer with two switches. onCreate must run initID first, because it builds the fragments that
 * initViewPager then places in the adapter in a fixed order, so the page indexes 0 to 4 used
 * throughout depend on that list. Selecting a page recolors the tabs, swaps the toolbar icons and
 * sets isPlay, which decides what a tap on the now-playing card does. Other screens open overlay
 * fragments through public methods, and these sit on the back stack until back pops them.
 */
package com.valmeren.beatflash.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.valmeren.beatflash.App;
import com.valmeren.beatflash.R;
import com.valmeren.beatflash.adapters.BeatFlashPagerAdapter;
import com.valmeren.beatflash.ads.MobileAdsControl;
import com.valmeren.beatflash.custom_quick_access.QuickAccessPref;
import com.valmeren.beatflash.db.models.Beat;
import com.valmeren.beatflash.helpers.FlashLightHelper;
import com.valmeren.beatflash.helpers.OptionViewerScreen;
import com.valmeren.beatflash.helpers.SoundMeter;
import com.valmeren.beatflash.helpers.rx.LocalSongsHelper;
import com.valmeren.beatflash.models.Music;
import com.valmeren.beatflash.models.Playlist;
import com.valmeren.beatflash.ui.dialogs.GivePermissionDialog;
import com.valmeren.beatflash.ui.dialogs.SettingDialog;
import com.valmeren.beatflash.ui.fragments.BeatCreateFragment;
import com.valmeren.beatflash.ui.fragments.DisplayAllSongFragment;
import com.valmeren.beatflash.ui.fragments.NowPlayingFragment;
import com.valmeren.beatflash.ui.fragments.PlaylistFragment;
import com.valmeren.beatflash.ui.fragments.SelectPlaylistFragment;
import com.valmeren.beatflash.ui.fragments.SongsOfPlayListFragment;
import com.valmeren.beatflash.ui.fragments.WaveFragment;
import com.valmeren.beatflash.ui.fragments.YourBeatFragment;
import com.valmeren.beatflash.utils.BottomTabUtils;
import com.valmeren.beatflash.utils.Utils;
import com.valmeren.beatflash.widgets.viewpager.CustomSwipeViewPager;
import com.google.android.material.navigation.NavigationView;
import com.suke.widget.SwitchButton;

import io.realm.Realm;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * True while page 2 (now playing) is showing. It starts true because the pager opens on page
     * 2, and its listener is attached only after that first selection.
     */
    public boolean isPlay = true;

    public ImageView imgPlay;
    public CardView cardPlaying;
    /**
     * Default Realm instance for the activity's lifetime: it is opened in onCreate and closed in
     * onDestroy.
     */
    public Realm realm;
    /**
     * The one now-playing page. The switches, the card, playBeat and goTabPlayMusic all call into
     * it and its fields (mediaPlayer, imgPlaying, flashLightHelper) directly.
     */
    public NowPlayingFragment nowPlayingFragment;
    public LocalSongsHelper localSongsHelper;
    public SoundMeter soundMeter;

    private YourBeatFragment yourBeatFragment;
    private DisplayAllSongFragment allSongFragment;
    private PlaylistFragment playlistFragment;
    /**
     * Set by the first back press on the root screen and cleared 3000 ms later. While it is set,
     * another back press finishes the activity.
     */
    protected boolean isExit = false;

    private RelativeLayout tabAllMusic, tabPlaylist, tabMakeBeat, tabBeatPlaylist;
    private DrawerLayout drawerLayout;
    private ImageView imgNav, imgSetting, imgSearch, imgCloseSearch, imgAddPlaylist, imgWaveOption, imgSort;
    private ImageView imgAllSongs, imgCreateBeat, imgPlaylist, imgYourBeat;
    private NavigationView navigationView;
    private EditText edtSearch;
    private RelativeLayout toolBar, lnSearch;
    private TextView tvAllMusic, tvPlaylist, tvPlaying, tvCreateBeat, tvYourBeat;
    private CustomSwipeViewPager viewPager;
    private ImageView imgBackgroundApp;

    /**
     * Switches that live in the drawer menu items' action views. They are bound in initID.
     */
    private SwitchButton mSwitchAutoDetect, mSwitchAccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        localSongsHelper = new LocalSongsHelper(this);
        realm = Realm.getDefaultInstance();

        initID();
        initView();
        initViewPager();
        initTabBottom();

        Glide.with(this).load(R.drawable.bg_app).into(imgBackgroundApp);

        MobileAdsControl.addBannerAds(MainActivity.this);

        MobileAdsControl.addInterAds(MainActivity.this);

        // Settings.canDrawOverlays exists only from API 23, so older devices skip the check. On
        // newer ones the permission dialog appears whenever overlay drawing is not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                showDialog();
            }
        }

    }

    private void showDialog() {
        GivePermissionDialog dialog = new GivePermissionDialog(this);
        dialog.show();
    }

    /**
     * Creates the fragments and the sound meter, binds every view, and hooks up both drawer
     * switches. It is the first init step.
     */
    private void initID() {
        soundMeter = new SoundMeter();
        nowPlayingFragment = new NowPlayingFragment();
        playlistFragment = new PlaylistFragment();
        yourBeatFragment = new YourBeatFragment();
        allSongFragment = new DisplayAllSongFragment();
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        imgNav = findViewById(R.id.img_nav);
        viewPager = findViewById(R.id.viewPager);
        imgBackgroundApp = findViewById(R.id.img_background_app);
        imgSetting = findViewById(R.id.img_settings);

        imgSearch = findViewById(R.id.img_search);
        imgAddPlaylist = findViewById(R.id.img_add_playlist);

        imgWaveOption = findViewById(R.id.img_wave_option);
        edtSearch = findViewById(R.id.edt_search);
        imgCloseSearch = findViewById(R.id.img_close_search);

        toolBar = findViewById(R.id.tool_option);
        lnSearch = findViewById(R.id.ln_search);

        imgSort = findViewById(R.id.img_sort);
        tvAllMusic = findViewById(R.id.tv_all_music);
        tvPlaylist = findViewById(R.id.tv_playlist);
        tvPlaying = findViewById(R.id.tv_playing);
        tvCreateBeat = findViewById(R.id.tv_create_beat);
        tvYourBeat = findViewById(R.id.tv_your_beat);
        imgPlay = findViewById(R.id.img_play);
        cardPlaying = findViewById(R.id.card_playing);

        imgAllSongs = findViewById(R.id.img_all_songs);
        imgCreateBeat = findViewById(R.id.img_create_beat);
        imgPlaylist = findViewById(R.id.img_playlist);
        imgYourBeat = findViewById(R.id.img_your_beat);

        // SRC_IN keeps each icon's shape and paints it fully in this gray. All four tab icons
        // start unselected, and onPageSelected recolors them later through BottomTabUtils.
        imgAllSongs.setColorFilter(Color.parseColor("#4C4D4E"), PorterDuff.Mode.SRC_IN);
        imgCreateBeat.setColorFilter(Color.parseColor("#4C4D4E"), PorterDuff.Mode.SRC_IN);
        imgPlaylist.setColorFilter(Color.parseColor("#4C4D4E"), PorterDuff.Mode.SRC_IN);
        imgYourBeat.setColorFilter(Color.parseColor("#4C4D4E"), PorterDuff.Mode.SRC_IN);

        tabAllMusic = findViewById(R.id.tab_all_music);
        tabPlaylist = findViewById(R.id.tab_play_list);
        tabMakeBeat = findViewById(R.id.tab_make_beat);
        tabBeatPlaylist = findViewById(R.id.tab_beat_playlist);

        // auto detect
        MenuItem itemSwitch = navigationView.getMenu().findItem(R.id.nav_auto_detect);
        // The action view is cast to RelativeLayout, so the menu item's action layout must have
        // that root type or a ClassCastException is thrown.
        RelativeLayout actionSwitch = (RelativeLayout) itemSwitch.getActionView();
        mSwitchAutoDetect = actionSwitch.findViewById(R.id.switch_auto_detect);
        initSwitchAutoDetect();

        // access
        MenuItem itemAccess = navigationView.getMenu().findItem(R.id.nav_quick_access);
        RelativeLayout actionAccess = (RelativeLayout) itemAccess.getActionView();
        mSwitchAccess = actionAccess.findViewById(R.id.switch_access);
        initSwitchAccess();
    }

    /**
     * The stored detection mode is applied before the listener is attached, so restoring it at
     * startup does not run the listener's side effects.
     */
    public void initSwitchAutoDetect() {
        boolean autoFlash = FlashLightHelper.isFlashDetect();

        mSwitchAutoDetect.setChecked(autoFlash);
        mSwitchAutoDetect.setOnCheckedChangeListener((view, isChecked) -> {
            // Any change first turns the light off. It then stores the mode for both the flash
            // helper and the screen option, and moves to the now-playing page so the refreshed
            // fragment is on screen.
            FlashLightHelper.disableFlashlight();
            FlashLightHelper.setFlashDetect(isChecked);
            OptionViewerScreen.setDeviceScreen(isChecked);

            viewPager.setCurrentItem(2);

            nowPlayingFragment.checkerView();
            nowPlayingFragment.onResume();

            if (isChecked) {
                // Turning detection on stops any current playback and shows the play icon again.
                // Turning it off leaves playback as it is.
                if (nowPlayingFragment.mediaPlayer.isPlaying()) {
                    nowPlayingFragment.mediaPlayer.stop();
                    runOnUiThread(() -> imgPlay.setImageResource(R.drawable.ic_play));
                }
            }
        });
    }

    /**
     * The saved preference is applied before the listener is attached. Each change then writes the
     * preference and starts or stops the app-level home access to match.
     */
    private void initSwitchAccess() {
        boolean isOn = QuickAccessPref.isOn();

        mSwitchAccess.setChecked(isOn);
        mSwitchAccess.setOnCheckedChangeListener((view, isChecked) -> {
            QuickAccessPref.on(isChecked);
            if (isChecked) {
                App.getApp().startHomeAccess();
            } else {
                App.getApp().stopHomeAccess();
            }
        });
    }

    /**
     * Every tab changes page only inside the callback it passes to addFullScreenAdsClick, so the
     * switch happens when that callback runs rather than at the tap itself.
     */
    private void initTabBottom() {
        tabAllMusic.setOnClickListener(v -> {
            MobileAdsControl.addFullScreenAdsClick(MainActivity.this, (dialog, which) -> {
                viewPager.setCurrentItem(0);
            });
        });
        tabPlaylist.setOnClickListener(v -> {
            MobileAdsControl.addFullScreenAdsClick(MainActivity.this, (dialog, which) -> {
                viewPager.setCurrentItem(1);
            });
        });
        cardPlaying.setOnClickListener(v -> {
            // When the now-playing page is already showing, tapping the card acts as the
            // fragment's imgPlaying button. On any other page it navigates to page 2 instead.
            if (isPlay) {
                nowPlayingFragment.imgPlaying.performClick();
            } else {
                MobileAdsControl.addFullScreenAdsClick(MainActivity.this, (dialog, which) -> {
                    viewPager.setCurrentItem(2);
                });
            }
        });
        tabMakeBeat.setOnClickListener(v -> {
            MobileAdsControl.addFullScreenAdsClick(MainActivity.this, (dialog, which) -> {
                viewPager.setCurrentItem(3);
            });
        });
        tabBeatPlaylist.setOnClickListener(v -> {
            MobileAdsControl.addFullScreenAdsClick(MainActivity.this, (dialog, which) -> {
                viewPager.setCurrentItem(4);
            });
        });
    }

    /**
     * Wires the toolbar buttons and the search field. Sort, search and add-playlist act on the
     * list and playlist pages held in fields, whichever page is showing.
     */
    private void initView() {
        imgNav.setOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));
        imgSearch.setOnClickListener(v -> {
            showSearchBar();
        });

        imgCloseSearch.setOnClickListener(v -> {
            // The keyboard is hidden before the text is cleared and the bar fades out.
            hideKeyBoard(MainActivity.this);
            // An empty query shows the whole list again.
            edtSearch.setText("");
            hideSearchBar();
        });

        imgWaveOption.setOnClickListener(v -> nowPlayingFragment.showWaveOption());

        imgAddPlaylist.setOnClickListener(v -> MobileAdsControl.addFullScreenAdsClick(MainActivity.this, (dialog, which) -> {
            playlistFragment.showCreatePlaylistDialog();
        }));

        imgSort.setOnClickListener(v -> allSongFragment.sortList());

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so each keystroke re-filters the song list. It also runs
                // when the close button clears the text.
                allSongFragment.searchSongs(editable);
            }
        });

        imgSetting.setOnClickListener(view -> MainActivity.this.showSettingsDialog());

    }

    /**
     * The order in which fragments are added fixes the page indexes: 0 all songs, 1 playlists, 2
     * now playing, 3 create beat, 4 your beats.
     */
    private void initViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(allSongFragment);
        fragments.add(playlistFragment);
        fragments.add(nowPlayingFragment);
        fragments.add(new BeatCreateFragment());
        fragments.add(yourBeatFragment);
        BeatFlashPagerAdapter adapter = new BeatFlashPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // With five pages a limit of count - 1 = 4 keeps every page attached whichever one is
        // current. Without it, pages far from the current one could lose their views before the
        // activity calls into them.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
        // Page 2 is selected before the change listener is added, so onPageSelected does not run
        // for it. The tab colors and toolbar icons keep their layout defaults until the first real
        // page change.
        viewPager.setCurrentItem(2);
        viewPager.setPagingEnabled(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int index) {
                if (index == 0) {
                    showSearchIcon();
                    isPlay = false;

                    BottomTabUtils.selectedColor(tvAllMusic, imgAllSongs);
                    BottomTabUtils.unselectedColor(tvPlaylist, imgPlaylist);
                    BottomTabUtils.unselectedColor(tvCreateBeat, imgCreateBeat);
                    BottomTabUtils.unselectedColorPlay(tvPlaying);
                    BottomTabUtils.unselectedColor(tvYourBeat, imgYourBeat);
                } else if (index == 1) {
                    showAddPlaylistIcon();
                    isPlay = false;

                    BottomTabUtils.unselectedColor(tvAllMusic, imgAllSongs);
                    BottomTabUtils.selectedColor(tvPlaylist, imgPlaylist);
                    BottomTabUtils.unselectedColorPlay(tvPlaying);
                    BottomTabUtils.unselectedColor(tvCreateBeat, imgCreateBeat);
                    BottomTabUtils.unselectedColor(tvYourBeat, imgYourBeat);
                } else if (index == 2) {
                    showOptionPlayIcon();
                    isPlay = true;

                    BottomTabUtils.unselectedColor(tvAllMusic, imgAllSongs);
                    BottomTabUtils.unselectedColor(tvPlaylist, imgPlaylist);
                    BottomTabUtils.selectedColorPlay(tvPlaying);
                    BottomTabUtils.unselectedColor(tvCreateBeat, imgCreateBeat);
                    BottomTabUtils.unselectedColor(tvYourBeat, imgYourBeat);
                } else if (index == 3) {
                    // The beat creation and saved beats pages show no toolbar action icons, so
                    // both use hideOptionToolBar.
                    hideOptionToolBar();
                    isPlay = false;

                    BottomTabUtils.unselectedColor(tvAllMusic, imgAllSongs);
                    BottomTabUtils.unselectedColor(tvPlaylist, imgPlaylist);
                    BottomTabUtils.unselectedColorPlay(tvPlaying);
                    BottomTabUtils.selectedColor(tvCreateBeat, imgCreateBeat);
                    BottomTabUtils.unselectedColor(tvYourBeat, imgYourBeat);
                } else if (index == 4) {
                    hideOptionToolBar();
                    isPlay = false;

                    BottomTabUtils.unselectedColor(tvAllMusic, imgAllSongs);
                    BottomTabUtils.unselectedColor(tvPlaylist, imgPlaylist);
                    BottomTabUtils.unselectedColorPlay(tvPlaying);
                    BottomTabUtils.unselectedColor(tvCreateBeat, imgCreateBeat);
                    BottomTabUtils.selectedColor(tvYourBeat, imgYourBeat);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Switches to the song list directly, without the ad callback that the tab uses.
     */
    public void goAllMusic() {
        viewPager.setCurrentItem(0);
    }

    private void showSettingsDialog() {
        // This anonymous subclass keeps the drawer switch in step with the dialog. It turns the
        // light off, stores the mode, refreshes the now-playing view, and then checks or unchecks
        // the switch.
        SettingDialog dialog = new SettingDialog(this) {
            @Override
            public void updateAutoDetect(boolean isUpdate) {
                nowPlayingFragment.flashLightHelper.disableFlashlight();
                FlashLightHelper.setFlashDetect(isUpdate);
                OptionViewerScreen.setDeviceScreen(isUpdate);
                nowPlayingFragment.checkerView();
                mSwitchAutoDetect.setChecked(isUpdate);
            }
        };
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog sits at the top of the window, 100 pixels down, and does not dim the screen
        // behind it.
        layoutParams.gravity = Gravity.TOP;
        layoutParams.y = 100;
        // The &= ~ form clears only the dim flag and leaves the dialog's other window flags as
        // they were.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Toolbar set for page 0: search and sort are shown and the other icons are hidden. Each check
     * only changes a view whose state differs, so the result matches setting every icon outright.
     */
    private void showSearchIcon() {
        imgSearch.setVisibility(View.VISIBLE);
        imgSort.setVisibility(View.VISIBLE);
        if (imgSetting.getVisibility() == View.VISIBLE) {
            imgSetting.setVisibility(View.GONE);
        }
        if (imgWaveOption.getVisibility() == View.VISIBLE) {
            imgWaveOption.setVisibility(View.GONE);
        }
        if (imgAddPlaylist.getVisibility() == View.VISIBLE) {
            imgAddPlaylist.setVisibility(View.GONE);
        }
    }

    /**
     * Toolbar set for page 1: only the add-playlist icon is shown.
     */
    private void showAddPlaylistIcon() {
        imgAddPlaylist.setVisibility(View.VISIBLE);
        if (imgSetting.getVisibility() == View.VISIBLE) {
            imgSetting.setVisibility(View.GONE);
        }
        if (imgSearch.getVisibility() == View.VISIBLE) {
            imgSearch.setVisibility(View.GONE);
        }
        if (imgSort.getVisibility() == View.VISIBLE) {
            imgSort.setVisibility(View.GONE);
        }
        if (imgWaveOption.getVisibility() == View.VISIBLE) {
            imgWaveOption.setVisibility(View.GONE);
        }
    }

    /**
     * Toolbar set for page 2: the wave option and settings icons are shown, and the search, sort
     * and add-playlist icons are hidden.
     */
    private void showOptionPlayIcon() {
        if (imgWaveOption.getVisibility() == View.GONE) {
            imgWaveOption.setVisibility(View.VISIBLE);
        }
        if (imgSetting.getVisibility() == View.GONE) {
            imgSetting.setVisibility(View.VISIBLE);
        }
        if (imgAddPlaylist.getVisibility() == View.VISIBLE) {
            imgAddPlaylist.setVisibility(View.GONE);
        }
        if (imgSearch.getVisibility() == View.VISIBLE) {
            imgSearch.setVisibility(View.GONE);
        }
        if (imgSort.getVisibility() == View.VISIBLE) {
            imgSort.setVisibility(View.GONE);
        }

    }

    /**
     * Hides all five toolbar action icons. Pages 3 and 4 use this.
     */
    private void hideOptionToolBar() {
        if (imgSearch.getVisibility() == View.VISIBLE) {
            imgSearch.setVisibility(View.GONE);
        }
        if (imgAddPlaylist.getVisibility() == View.VISIBLE) {
            imgAddPlaylist.setVisibility(View.GONE);
        }
        if (imgSetting.getVisibility() == View.VISIBLE) {
            imgSetting.setVisibility(View.GONE);
        }
        if (imgWaveOption.getVisibility() == View.VISIBLE) {
            imgWaveOption.setVisibility(View.GONE);
        }
        if (imgSort.getVisibility() == View.VISIBLE) {
            imgSort.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the search bar to full opacity over 400 ms. The bar is made visible when the fade
     * starts and the toolbar is hidden when it ends, so the two swap places.
     */
    private void showSearchBar() {
        // setListener replaces the animator's listener, so a show started during a hide drops the
        // hide's end action. That way the search bar is not hidden after it has been shown.
        lnSearch.animate().alpha(1.0f).setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        lnSearch.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        toolBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Reverses showSearchBar: the toolbar comes back when the fade starts, and the search bar goes
     * GONE once it reaches alpha 0.
     */
    private void hideSearchBar() {
        lnSearch.animate().alpha(0.0f).setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        toolBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        lnSearch.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Switches to the beat creation page directly.
     */
    public void goCreateBeatTab() {
        viewPager.setCurrentItem(3);
    }

    /**
     * The tag lookup keeps a second copy from stacking on top while one wave picker is already
     * present, for example after a double tap.
     */
    public void showWaveSelectFragment() {
        if (getSupportFragmentManager().findFragmentByTag(WaveFragment.class.getName()) == null) {
            WaveFragment fragment = new WaveFragment();
            addFragment(fragment, WaveFragment.class.getName());
        }
    }

    /**
     * The beat is set before its music URI starts playing. Beat playback then runs with both
     * detectors off, the completion handler set, and the index reset to 0.
     */
    public void playBeat(Beat beat) {
        nowPlayingFragment.setBeat(beat);
        nowPlayingFragment.playBeat(beat.getUriMusic());
        viewPager.setCurrentItem(2);
        nowPlayingFragment.enableButton();
        nowPlayingFragment.disableBeatDetector();
        nowPlayingFragment.disableWaveDetector();
        nowPlayingFragment.setCompletion();
        nowPlayingFragment.setIndex(0);
    }

    public void goTabPlayMusic(int position, ArrayList<Music> dataSource) {
        // The list is set before playMusic(position) runs, as a copy, so a reload of the list
        // shown does not empty the queue. Music playback turns both detectors on, the opposite of
        // playBeat.
        nowPlayingFragment.setMusicArrayList(new ArrayList<>(dataSource));
        nowPlayingFragment.playMusic(position);
        nowPlayingFragment.enableButton();
        nowPlayingFragment.setCompletion();
        nowPlayingFragment.enableBeatDetector();
        nowPlayingFragment.enableWaveDetector();
        viewPager.setCurrentItem(2);
    }

    /**
     * The playlist and update listener are handed to the new fragment before it is added. They are
     * ignored if a fragment with this tag already exists.
     */
    public void showSongOfListFragment(Playlist playlist, SongsOfPlayListFragment.OnUpdatePlaylistListener listener) {
        if (getSupportFragmentManager().findFragmentByTag(SongsOfPlayListFragment.class.getName()) == null) {
            SongsOfPlayListFragment songsOfPlayListFragment = new SongsOfPlayListFragment();
            songsOfPlayListFragment.setPlaylist(playlist);
            songsOfPlayListFragment.setOnUpdatePlaylistListener(listener);
            addFragment(songsOfPlayListFragment, SongsOfPlayListFragment.class.getName());
        }
    }

    /**
     * Opens the playlist picker for the given song. As with the other overlays, this happens only
     * if no picker with this tag is present.
     */
    public void showSelectPlaylistFragment(Music music) {
        if (getSupportFragmentManager().findFragmentByTag(SelectPlaylistFragment.class.getName()) == null) {
            SelectPlaylistFragment selectPlaylistFragment = new SelectPlaylistFragment();
            selectPlaylistFragment.setMusic(music);
            addFragment(selectPlaylistFragment, SelectPlaylistFragment.class.getName());
        }
    }

    /**
     * The fragment is added over the whole drawer layout and put on the back stack under its tag,
     * so back pops it. This is what the count > 0 branch of onBackPressed relies on. The enter and
     * exit animations apply both when it is added and when it is popped.
     */
    private void addFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .addToBackStack(tag)
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.enter, R.anim.exit)
                .add(R.id.drawer_layout, fragment, tag)
                .commitAllowingStateLoss();
    }
    // Handle keyboard


    public static void hideKeyBoard(Activity mActivity) {
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Does nothing when no view has focus, because the window token comes from the focused
        // view.
        if (imm != null && mActivity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus()
                    .getWindowToken(), 0);
    }

    /**
     * Walks the view tree from the given root and attaches a keyboard-hiding touch listener to
     * every view except EditText. Any touch listener already set on those views is replaced.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setOnTouchHideKeyBoard(View view) {
        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                hideKeyBoard(MainActivity.this);
                // Returning false leaves the touch unconsumed, so views still get their usual
                // clicks and scrolling.
                return false;
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setOnTouchHideKeyBoard(innerView);
            }
        }
    }

    /**
     * The checks run in order: an open drawer closes first, then an overlay fragment is popped,
     * and only then does the double-press exit apply. For example, a press at 0 s shows the toast,
     * a second press at 2 s finishes the activity, and one at 4 s counts as a new first press.
     */
    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (count > 0) {
            super.onBackPressed();
        } else {
            if (isExit) {
                finish();
            } else {
                isExit = true;
                Toast.makeText(this, "Press Again To Exit!", Toast.LENGTH_LONG).show();

                // The Handler is created on the main thread, so the reset runs there 3000 ms
                // later.
                new Handler().postDelayed(() -> isExit = false, 3000);
            }
        }

    }

    /**
     * Drawer items reuse the page indexes from initViewPager. The drawer closes after every item,
     * and returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_now_playing) {
            viewPager.setCurrentItem(2);
        } else if (id == R.id.nav_your_beat) {
            viewPager.setCurrentItem(4);
        } else if (id == R.id.nav_create_beat) {
            viewPager.setCurrentItem(3);
        } else if (id == R.id.nav_buy_pro) {
        } else if (id == R.id.nav_share) {
            // Sharing and rating pass this package name to the Utils helpers.
            Utils.shareLinkApp("com.link.mp3.flash", MainActivity.this);
        } else if (id == R.id.nav_rate) {
            Utils.rateApp("com.link.mp3.flash", MainActivity.this);
        } else if (id == R.id.nav_feedback) {
            Utils.rateApp("com.link.mp3.flash", MainActivity.this);
        } else if (id == R.id.nav_auto_detect) {
            // toggle runs the switch's change listener (setChecked does not), so this drawer item
            // has the same effect as tapping the switch itself.
            mSwitchAutoDetect.toggle();
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The Realm is closed only while it is still open. The ad listeners and interstitial are
     * cleared last.
     */
    @Override
    protected void onDestroy() {
        if (!realm.isClosed()) {
            realm.close();
        }
        super.onDestroy();
        // Detection and the flashlight are switched off so the light does not stay on after the
        // activity is gone, and the stored screen mode goes back to local to match.
        FlashLightHelper.setFlashDetect(false);
        OptionViewerScreen.setDeviceScreen(false);
        FlashLightHelper.disableFlashlight();
        MobileAdsControl.removeOnLoad();
        MobileAdsControl.clearInterAds();
    }

    /**
     * Refresh hook for other screens: reloads the playlist page's list.
     */
    public void updatePlaylist() {
        playlistFragment.setRcvPlaylist();
    }

    /**
     * Refresh hook for other screens: reloads the saved beats list.
     */
    public void updateBeatPlayList() {
        yourBeatFragment.getAllBeatPlaylist();
    }

    /**
     * Rebuilds the visualizer only while the now-playing fragment's isStartBeat is false.
     * Otherwise the call does nothing.
     */
    public void updateWaveView() {
        if (!nowPlayingFragment.isStartBeat) {
            nowPlayingFragment.initVisualizer();
        }
    }
}
