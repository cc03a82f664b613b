/*
 * Checks that the home screen loads the four tab titles into MainActivity.tabTitles and that the
 * pager has one page per title, with Latest first and the last category last.
 */
package com.telrorex.videostatus.fullscreenvideostatus;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.telrorex.videostatus.fullscreenvideostatus.Activitites.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class MainActivityTest extends AppTest {

    @Test
    public void opensWithLatestThenOneTabPerCategory() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(Arrays.asList("Latest", "Love", "Sad", "Funny"), MainActivity.tabTitles);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Latest", pager.getAdapter().getPageTitle(0));
        assertEquals("Funny", pager.getAdapter().getPageTitle(3));
    }
}
