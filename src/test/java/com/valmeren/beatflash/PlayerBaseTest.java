/*
 * Base for tests that play music or read the torch. Before each test it turns the torch off and
 * registers a failing data source, and once the main activity is up it pauses frame callbacks. Its
 * helpers step the clock in slices, click and settle, lay out lists to reach rows, and feed a
 * single FFT capture.
 */
package com.valmeren.beatflash;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraManager;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.valmeren.beatflash.ui.activities.MainActivity;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

/** Adds what the phone has: capture sizes, a torch that is off, a missing "" file. */
@Config(shadows = PlayerBaseTest.ShadowCaptureVisualizer.class)
public abstract class PlayerBaseTest extends AppTestBase {
    @Implements(Visualizer.class)
    public static class ShadowCaptureVisualizer extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            // Visualizer capture rates are in millihertz, so this allows up to 20 captures per
            // second.
            return 20000;
        }
    }

    @Before
    public void setUpPlayer() throws Exception {
        context.getSystemService(CameraManager.class).setTorchMode("0", false);
        ShadowMediaPlayer.addException(DataSource.toDataSource(""), new IOException("no file"));
    }

    /** Once the pages are laid out, frames come only with the clock, so a pulse of the wave
     * cannot run the clock on. */
    @Override
    protected MainActivity startMain() {
        // Frames run freely while the activity starts, lays out and settles; only then is the
        // choreographer paused.
        ShadowChoreographer.setPaused(false);
        MainActivity main = super.startMain();
        idle(50);
        settle();
        ShadowChoreographer.setPaused(true);
        return main;
    }

    protected MainActivity restart() {
        // Tears down the current activity before starting a fresh one, so tests can check what
        // survives recreation.
        controller.pause().stop().destroy();
        return startMain();
    }

    /** In steps of at most 100 ms, so that frames keep up. */
    protected void idle(long ms) {
        // For example, idle(250) steps 100, 100 and then 50 ms.
        for (long left = ms; left > 0; left -= 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
        }
    }

    protected void click(View view) {
        view.performClick();
        settle();
    }

    protected static View row(View list, int position) {
        // Measure spec 0 is unspecified with no size; the layout to 1000 by 2000 binds the rows,
        // and a position with no bound row gives a null holder that throws here.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View root, int id) {
        return texts(root.findViewById(id)).get(0);
    }

    protected static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static View page(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type);
    }

    /** One FFT capture at 44.1 kHz with a level per band (low, mid, high) in each bin's real
     * part; the imaginary parts are 0. */
    protected static void capture(Visualizer visualizer, int low, int mid, int high) {
        shadowOf(visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            public int getSamplingRate() {
                // The rate is in millihertz, so 44100000 means 44.1 kHz.
                return 44100000;
            }

            public int getFft(byte[] fft) {
                // Indices 0 and 1 stay untouched; from 2 on, even indices are real and odd ones
                // imaginary. Real parts at 2 to 12 get low, 14 to 116 mid, and 118 upward high.
                for (int i = 2; i < fft.length; i++) {
                    fft[i] = (byte) (i % 2 == 1 ? 0 : i < 14 ? low : i < 118 ? mid : high);
                }
                return 0;
            }
        });
        shadowOf(visualizer).triggerDataCapture();
    }

    protected static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses, and throws
        // if the name is absent.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
