/*
 * Checks the home screen's video lists against the video server: the latest tab, a category tab,
 * and the error panel both for an unreachable server and for an error status. tab finds a tab's
 * fragment among those the pager has created, by type and by categoryid argument, and list returns
 * its RecyclerView. FavoritesTest and VideoScreenTest use both helpers.
 */
package com.telrorex.videostatus.fullscreenvideostatus;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telrorex.videostatus.fullscreenvideostatus.Activitites.MainActivity;
import com.telrorex.videostatus.fullscreenvideostatus.api.ApiClient;
import com.telrorex.videostatus.fullscreenvideostatus.fragment.CategoryFragment;
import com.telrorex.videostatus.fullscreenvideostatus.fragment.LatestFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import videoserver.VideoServer;

public class VideoListsTest extends AppTest {

    static Fragment tab(MainActivity activity, Class<?> type, int categoryId) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A missing categoryid reads as 0, so the latest tab matches 0; only fragments the
            // pager has created can match, and anything else ends in the AssertionError.
            if (type.isInstance(fragment) && fragment.getArguments().getInt("categoryid", 0) == categoryId) {
                return fragment;
            }
        }
        throw new AssertionError("no such tab");
    }

    static RecyclerView list(Fragment fragment) {
        return (RecyclerView) fragment.getView().findViewById(R.id.main_recycler);
    }

    @Test
    public void latestTabListsEveryServedVideoWithABannerEveryFifthRow() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView list = list(tab(activity, LatestFragment.class, 0));
        waitFor(() -> list.getAdapter().getItemCount() == 5);

        assertEquals(Arrays.asList("Sunset Walk", "Rainy Window", "Heart Beats", "Lonely Road", "Dancing Cat"),
                texts(list, R.id.movie_title));
        List<View> rows = rows(list);
        // Only rows 0 and 1 are checked: the first row carries the banner and the second does not.
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.adViewad).getVisibility());
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.adViewad).getVisibility());
    }

    @Test
    public void categoryTabListsOnlyThatCategory() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        final RecyclerView list = list(tab(activity, CategoryFragment.class, 1));
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        assertEquals(Arrays.asList("Rainy Window", "Lonely Road"), texts(list, R.id.movie_title));
    }

    @Test
    public void failedRequestShowsTheErrorPanelAndReloadAsksAgain() throws Exception {
        // The port is kept so that the restarted server has the address ApiClient.baseUrl already
        // holds; stopping first makes the first request fail.
        int port = server.port();
        server.stop();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final View tab = tab(activity, LatestFragment.class, 0).getView();
        waitFor(() -> tab.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.videosframelayout).getVisibility());

        server = new VideoServer(port, Paths.get("stubs/server/data"));
        // Reload has to send a new request; once it answers, the error panel hides and the list
        // shows.
        tab.findViewById(R.id.btnReload).performClick();
        final RecyclerView list = (RecyclerView) tab.findViewById(R.id.main_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, tab.findViewById(R.id.layoutError).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.videosframelayout).getVisibility());
    }

    @Test
    public void anErrorStatusFromTheServerShowsTheErrorPanelOnEveryTab() throws Exception {
        // Appending an extra path segment makes the server answer with an error status instead of
        // refusing the connection.
        ApiClient.baseUrl += "no-such-api/";
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The latest tab and a category tab use the two different service calls, and both must
        // show the panel.
        for (Fragment fragment : Arrays.asList(tab(activity, LatestFragment.class, 0), tab(activity, CategoryFragment.class, 0))) {
            final View view = fragment.getView();
            waitFor(() -> view.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);
        }
    }
}
