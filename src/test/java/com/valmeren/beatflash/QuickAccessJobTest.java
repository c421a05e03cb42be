/*
 * Drives the quick-access feature end to end on Robolectric's main looper. The first test covers
 * the drawer switch: it writes the "quick_access" preference and starts or stops
 * QuickAccessServices, and App.onCreate starts the service again only while that preference is
 * true. The second test checks that the service runs in the foreground and opens
 * QuickAccessActivity on each screen-on broadcast until it is destroyed. The third test covers the
 * strobe screen: a loud microphone lights the torch, stop or leaving the screen puts it out, and
 * the shortcut buttons open the call log and the camera. pass and tap move the clock in 50 ms
 * steps so timed work runs as it would.
 */
package com.valmeren.beatflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;
import com.valmeren.beatflash.custom_quick_access.services.QuickAccessServices;
import com.valmeren.beatflash.custom_quick_access.ui.activities.QuickAccessActivity;
import com.valmeren.beatflash.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

public class QuickAccessJobTest extends AppTestBase {

    @Test
    public void drawerSwitchStartsAndStopsQuickAccessAndAppRestartsIt() {
        MainActivity activity = startMain();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The switch sits inside the menu item's action view, so it is found there and not on the
        // activity.
        View access = nav.getMenu().findItem(R.id.nav_quick_access).getActionView().findViewById(R.id.switch_access);
        ShadowApplication app = shadowOf((Application) context);
        // Cleared so the next started service can only come from the tap below.
        app.clearStartedServices();

        tap(access);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("quick_access", false));
        assertEquals(QuickAccessServices.class.getName(), app.getNextStartedService().getComponent().getClassName());

        tap(access);
        // The default is the opposite of the expected value, so only a stored false passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("quick_access", true));
        assertEquals(QuickAccessServices.class.getName(), app.getNextStoppedService().getComponent().getClassName());

        ((App) context).onCreate();
        // With the preference off, App.onCreate starts no service.
        assertNull(app.getNextStartedService());
        tap(access);
        // The tap turns the switch back on and starts the service itself. Clearing here makes the
        // check below see only the start made by onCreate.
        app.clearStartedServices();
        ((App) context).onCreate();
        assertEquals(QuickAccessServices.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void serviceOpensStrobeScreenWhenScreenTurnsOn() {
        ServiceController<QuickAccessServices> service = Robolectric.buildService(QuickAccessServices.class).create();
        // The service goes to the foreground, with a notification, as soon as it is created.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Idling lets the service's screen-on receiver run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(QuickAccessActivity.class.getName(), opened.getComponent().getClassName());
        // The activity is started from a service, not an activity, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        service.destroy();
        // Destroying the service leaves the foreground and stops its receiver; the next screen-on
        // opens nothing.
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf((Application) context).getNextStartedActivity());
    }

    @Test
    public void strobeScreenFlashesToTheMicrophoneClosesHelperAndOpensShortcuts() {
        // Frames follow the clock, so an animation does not jump the clock past the strobe's polls.
        ShadowChoreographer.setPaused(true);
        ActivityController<QuickAccessActivity> screen = Robolectric.buildActivity(QuickAccessActivity.class).setup();
        QuickAccessActivity activity = screen.get();
        // 100 ms lets the screen settle before its views are read.
        pass(100);
        View stop = activity.findViewById(R.id.btn_stop);
        View helper = activity.findViewById(R.id.rl_helper);

        activity.findViewById(R.id.rl_auto_detect).performClick();
        // Auto-detect is armed, but the quiet microphone leaves the torch off.
        pass(100);
        assertFalse(torchOn());
        ShadowMicRecorder.amplitude = 5000;
        // A loud amplitude lights the torch within one 50 ms step.
        pass(50);
        assertTrue(torchOn());
        // After half a second the stop button and the helper show, and the auto-detect button is
        // hidden.
        pass(500);
        assertEquals(View.VISIBLE, stop.getVisibility());
        assertEquals(View.VISIBLE, helper.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_auto_detect).getVisibility());
        activity.findViewById(R.id.img_close_helper).performClick();
        pass(500);
        assertEquals(View.GONE, helper.getVisibility());

        ShadowMicRecorder.amplitude = 0;
        // Half a second of quiet, then a loud amplitude again: the torch lights once more, so
        // detection keeps running after the first flash.
        pass(500);
        ShadowMicRecorder.amplitude = 5000;
        pass(50);
        assertTrue(torchOn());
        stop.performClick();
        // Stop puts the torch out at once, and it stays out through the next 500 ms while the
        // screen returns to auto-detect.
        assertFalse(torchOn());
        pass(500);
        assertFalse(torchOn());
        assertEquals(View.GONE, stop.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_auto_detect).getVisibility());

        activity.findViewById(R.id.phone).performClick();
        // The phone shortcut opens the call log with ACTION_VIEW on CallLog.Calls.CONTENT_URI.
        Intent calls = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, calls.getAction());
        assertEquals(CallLog.Calls.CONTENT_URI, calls.getData());
        activity.findViewById(R.id.camera).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());

        ShadowMicRecorder.amplitude = 0;
        // Auto-detect is armed again so the torch is lit when the screen is left.
        activity.findViewById(R.id.rl_auto_detect).performClick();
        pass(500);
        ShadowMicRecorder.amplitude = 5000;
        pass(50);
        assertTrue(torchOn());
        activity.onBackPressed();
        screen.pause().stop().destroy();
        pass(100);
        // After back and the end of the activity's lifecycle, 100 ms later the torch is off.
        assertFalse(torchOn());
    }

    /**
     * Runs the main looper in 50 ms steps and rounds ms up to a whole step. pass(100) makes two
     * steps and pass(120) makes three, at i = 0, 50 and 100.
     */
    private static void pass(int ms) {
        for (int i = 0; i < ms; i += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Sends a real down and up touch at (5, 5), 50 ms apart, so the view's own touch handling
     * runs, not just performClick. Then 1000 ms pass so that any delayed work from the tap has
     * run.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        pass(1000);
    }
}
