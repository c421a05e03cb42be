/*
 * Drives the main activity through its five-page pager, toolbar icons, overlay-permission dialog,
 * navigation drawer, Back handling and ad gate. Each test starts its own activity with startMain,
 * acts on a view or listener, and calls settle before reading the page or icon state back through
 * Robolectric's shadows. The ad tests write the static MobileAdsControl.isCheckAds and the Config
 * inter flag, and these outlive a single activity.
 */
package com.valmeren.beatflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.valmeren.beatflash.ads.Config;
import com.valmeren.beatflash.ads.MobileAdsControl;
import com.valmeren.beatflash.ui.activities.MainActivity;
import com.valmeren.beatflash.ui.dialogs.GivePermissionDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 1, 17 and 18: pages, tabs, toolbar, permission dialog, drawer, Back, ads stand-in. */
public class MainScreenTest extends AppTestBase {
    /**
     * Order matters: icons() reports visible ids in this order, so expected lists must follow it,
     * e.g. wave option before settings.
     */
    private static final int[] ICONS = {R.id.img_search, R.id.img_sort, R.id.img_add_playlist, R.id.img_wave_option, R.id.img_settings};

    /**
     * Returns the ids in ICONS whose view is VISIBLE; an empty list means the page shows none of
     * the five.
     */
    private static List<Integer> icons(MainActivity a) {
        List<Integer> shown = new ArrayList<>();
        for (int id : ICONS) {
            if (a.findViewById(id).getVisibility() == View.VISIBLE) {
                shown.add(id);
            }
        }
        return shown;
    }

    /**
     * Returns the first still-showing GivePermissionDialog among all dialogs shown so far, or
     * null, so a dismissed one does not count.
     */
    private static GivePermissionDialog permissionDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof GivePermissionDialog && dialog.isShowing()) {
                return (GivePermissionDialog) dialog;
            }
        }
        return null;
    }

    /**
     * Settling before the read lets the page change finish, so the index returned is the page the
     * click leads to.
     */
    private int tap(MainActivity a, int id) {
        a.findViewById(id).performClick();
        settle();
        return ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem();
    }

    @Test
    public void tabsSwitchTheFivePagesAndToolbarIconsFollow() {
        MainActivity a = startMain();
        ViewPager pager = a.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        // No swiping: the pager takes no drag, pages change through the tabs alone.
        MotionEvent drag = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0);
        // Both calls must decline the down event at (100, 100), so the pager never starts a drag.
        assertFalse(pager.onInterceptTouchEvent(drag) || pager.onTouchEvent(drag));
        // The opening page shows the same two icons as page 2, which card_playing selects at the
        // end.
        assertEquals(Arrays.asList(R.id.img_wave_option, R.id.img_settings), icons(a));
        assertEquals(0, tap(a, R.id.tab_all_music));
        assertEquals(Arrays.asList(R.id.img_search, R.id.img_sort), icons(a));
        assertEquals(1, tap(a, R.id.tab_play_list));
        assertEquals(Arrays.asList(R.id.img_add_playlist), icons(a));
        assertEquals(3, tap(a, R.id.tab_make_beat));
        assertEquals(Arrays.asList(), icons(a));
        assertEquals(4, tap(a, R.id.tab_beat_playlist));
        assertEquals(Arrays.asList(), icons(a));
        assertEquals(2, tap(a, R.id.card_playing));
        assertEquals(Arrays.asList(R.id.img_wave_option, R.id.img_settings), icons(a));
    }

    @Test
    public void missingOverlayPermissionDialogOpensItsSettings() {
        MainActivity a = startMain();
        // Relies on the overlay permission being absent at start; with no dialog showing,
        // permissionDialog returns null and the click below throws.
        Dialog dialog = permissionDialog();
        dialog.findViewById(R.id.tv_go_setting).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        // The intent names this package through a "package:" data URI, and the same click
        // dismisses the dialog.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        assertEquals("package:" + a.getPackageName(), intent.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void grantedOverlayPermissionShowsNoDialog() {
        // Must run before startMain so the check at startup already sees overlays allowed.
        ShadowSettings.setCanDrawOverlays(true);
        startMain();
        assertEquals(null, permissionDialog());
    }

    @Test
    public void drawerItemsSwitchPagesShareAndRate() {
        MainActivity a = startMain();
        ViewPager pager = a.findViewById(R.id.viewPager);
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        // Pairs of drawer item id and the page index it must select.
        int[][] pages = {{R.id.nav_your_beat, 4}, {R.id.nav_create_beat, 3}, {R.id.nav_now_playing, 2}};
        for (int[] page : pages) {
            // Calls the listener directly rather than tapping the drawer, so the drawer's open
            // state plays no part.
            a.onNavigationItemSelected(menu.findItem(page[0]));
            settle();
            assertEquals(page[1], pager.getCurrentItem());
        }
        a.onNavigationItemSelected(menu.findItem(R.id.nav_share));
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id="));
        a.onNavigationItemSelected(menu.findItem(R.id.nav_rate));
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market", rate.getData().getScheme());
    }

    @Test
    public void backClosesDrawerPopsOverlayThenExitsOnSecondPress() {
        MainActivity a = startMain();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // Opened without animation, but Back closes it with one, hence the loop below.
        drawer.openDrawer(GravityCompat.START, false);
        a.onBackPressed();
        // Twenty steps of 50 ms advance the clock by one second, and computeScroll after each step
        // moves the closing drawer along.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The wave picker goes on the back stack, so one Back pops it before any exit handling.
        a.findViewById(R.id.img_wave_option).performClick();
        settle();
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
        a.onBackPressed();
        settle();
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
        // With the drawer shut and the back stack empty, the first press only shows the toast.
        a.onBackPressed();
        assertEquals("Press Again To Exit!", ShadowToast.getTextOfLatestToast());
        // After 3.1 s the earlier press no longer counts: the next press does not finish, but a
        // press right after it does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void bannerFillsSlotAndAdGateRunsActionAtOnce() {
        // Set before startMain so the activity sees ads switched on while it builds the banner.
        MobileAdsControl.isCheckAds = 1;
        MainActivity a = startMain();
        ViewGroup slot = a.findViewById(R.id.adsView);
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof AdView);
        // No settle before the check: the page must change inside the click itself, with no ad
        // shown in between.
        a.findViewById(R.id.tab_play_list).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        // only the permission dialog: no ad loading dialog came up
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    @Test
    public void adGatePassesThroughWhenOffMissingOrCoolingDown() {
        MainActivity a = startMain();
        // A one-element array lets the lambdas bump a counter the test reads back; each pass
        // through the gate adds one.
        int[] calls = {0};
        // Three ways through: inter ads off, on with none loaded after clearInterAds, and loaded
        // with isCheckAds at 0; each must run the action at once.
        Config.setShowInter(0);
        MobileAdsControl.addFullScreenAdsClick(a, (type, result) -> calls[0]++);
        assertEquals(1, calls[0]);
        Config.setShowInter(1);
        MobileAdsControl.clearInterAds();
        MobileAdsControl.addFullScreenAdsClick(a, (type, result) -> calls[0]++);
        assertEquals(2, calls[0]);
        MobileAdsControl.addInterAds(a);
        MobileAdsControl.isCheckAds = 0;
        MobileAdsControl.addFullScreenAdsClick(a, (type, result) -> calls[0]++);
        assertEquals(3, calls[0]);
        controller.pause().stop().destroy();
        assertEquals(1, MobileAdsControl.isCheckAds);
    }
}
