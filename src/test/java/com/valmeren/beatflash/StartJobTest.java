package com.valmeren.beatflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.valmeren.beatflash.ui.activities.MainActivity;

import org.junit.Test;

public class StartJobTest extends AppTestBase {
    @Test
    public void startShowsNowPlayingPageOfFive() throws Exception {
        addSong("b.mp3", "Artist B", 120000, 200);
        MainActivity activity = startMain();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertTrue(texts(activity.findViewById(R.id.rcvDisplayMusic)).contains("b.mp3"));
    }
}
