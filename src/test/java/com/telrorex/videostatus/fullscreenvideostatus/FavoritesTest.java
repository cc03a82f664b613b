/*
 * Checks the favourites flow from end to end. Hearts pressed on the latest tab are stored through
 * FavoritesStore, and the favourites screen lists them in the order they were added. A heart press
 * on that screen removes one by finishing the screen and starting it again. favoritesList builds a
 * FavoriteActivity from whatever intent it is given and returns its list.
 */
package com.telrorex.videostatus.fullscreenvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telrorex.videostatus.fullscreenvideostatus.Activitites.FavoriteActivity;
import com.telrorex.videostatus.fullscreenvideostatus.Activitites.MainActivity;
import com.telrorex.videostatus.fullscreenvideostatus.Activitites.VideoViewActivity;
import com.telrorex.videostatus.fullscreenvideostatus.adapters.FavoritesStore;
import com.telrorex.videostatus.fullscreenvideostatus.fragment.LatestFragment;
import com.telrorex.videostatus.fullscreenvideostatus.model.VideoItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class FavoritesTest extends AppTest {

    static RecyclerView favoritesList(Intent intent) {
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
        return (RecyclerView) favorites.findViewById(R.id.favorite_recycler);
    }

    @Test
    public void heartsOnTheListFillTheFavouritesScreenAndItsHeartRemovesOne() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView list = VideoListsTest.list(VideoListsTest.tab(activity, LatestFragment.class, 0));
        // Waits until all five served videos are in the adapter before any row is read.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        List<View> rows = rows(list);
        rows.get(0).findViewById(R.id.listmore).performClick();
        rows.get(2).findViewById(R.id.listmore).performClick();
        // A filled heart is recorded as the tag red on the view.
        assertEquals("red", rows.get(2).findViewById(R.id.listmore).getTag());
        // A second press on row 0 adds no duplicate and only shows a toast.
        rows.get(0).findViewById(R.id.listmore).performClick();
        assertEquals("Video Already added Favorite", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.action_favorites);
        RecyclerView favorites = favoritesList(shadowOf(activity).getNextStartedActivity());
        // Rows 0 and 2 of the latest list, Sunset Walk and Heart Beats, in the order they were
        // hearted.
        assertEquals(Arrays.asList("Sunset Walk", "Heart Beats"), texts(favorites, R.id.txtVideoTitle));

        rows(favorites).get(0).findViewById(R.id.listmore).performClick();
        FavoriteActivity screen = (FavoriteActivity) favorites.getContext();
        assertTrue(screen.isFinishing());
        RecyclerView reopened = favoritesList(shadowOf(screen).getNextStartedActivity());
        assertEquals(Arrays.asList("Heart Beats"), texts(reopened, R.id.txtVideoTitle));
        // Reads the store directly to show that the removal was saved and not only drawn; the one
        // entry left, Heart Beats, has id 103.
        List<VideoItem> stored = new FavoritesStore().loadFavorites(activity);
        assertEquals(1, stored.size());
        assertEquals("103", stored.get(0).getId());

        // A thumbnail tap opens the player with the whole VideoItem as a serializable extra.
        rows(reopened).get(0).findViewById(R.id.imgThumbVideo).performClick();
        Intent watch = shadowOf((FavoriteActivity) reopened.getContext()).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("Heart Beats", ((VideoItem) watch.getSerializableExtra("VideosResult")).getTitle());
    }

    @Test
    public void favouritesScreenIsEmptyWhenNothingIsSaved() {
        // With nothing stored, this covers the null branch in FavoriteActivity.
        assertEquals(0, favoritesList(new Intent()).getAdapter().getItemCount());
    }
}
