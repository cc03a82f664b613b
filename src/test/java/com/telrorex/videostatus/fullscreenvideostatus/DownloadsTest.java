/*
 * Exercises the downloads screen against real files. Before each test it copies two media files
 * from the test data into the saved-videos folder that DownloadsActivity reads, and it deletes
 * them after. One test walks from the main menu through selection mode, playback, sharing and
 * navigation. The other checks that a row's mark stays with that row while the list recycles its
 * views.
 */
package com.telrorex.videostatus.fullscreenvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.telrorex.videostatus.fullscreenvideostatus.Activitites.DownloadsActivity;
import com.telrorex.videostatus.fullscreenvideostatus.Activitites.DownloadsMediaPlayer;
import com.telrorex.videostatus.fullscreenvideostatus.Activitites.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadsTest extends AppTest {

    /**
     * Uses the folder from VideoScreenTest.SAVED, the same path that DownloadsActivity lists.
     */
    static final File CAT = new File(VideoScreenTest.SAVED, "Dancing Cat.mp4");
    static final File ROAD = new File(VideoScreenTest.SAVED, "Lonely Road.mp4");

    @Before
    public void saveTwoVideos() throws Exception {
        VideoScreenTest.SAVED.mkdirs();
        // Files.copy fails when the target exists, so removeThem must run after every test for the
        // next one to start.
        Files.copy(Paths.get("stubs/server/data/media/dancing_cat.mp4"), CAT.toPath());
        Files.copy(Paths.get("stubs/server/data/media/lonely_road.mp4"), ROAD.toPath());
    }

    @After
    public void removeThem() {
        CAT.delete();
        ROAD.delete();
    }

    /**
     * Returns each row's check box state and asserts along the way that every box has the given
     * visibility, which checks the mode and the marks together.
     */
    static List<Boolean> checked(RecyclerView list, int visibility) {
        List<Boolean> checked = new ArrayList<>();
        for (View row : rows(list)) {
            CheckBox checkBox = (CheckBox) row.findViewById(R.id.chkbox);
            assertEquals(visibility, checkBox.getVisibility());
            checked.add(checkBox.isChecked());
        }
        return checked;
    }

    @Test
    public void listsSavedVideosSelectsThemAndPlaysAndSharesOne() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_downloads);
        DownloadsActivity screen = Robolectric.buildActivity(DownloadsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.downloads_recycler);
        assertEquals(Arrays.asList("Dancing Cat.mp4", "Lonely Road.mp4"), texts(list, R.id.tvSavedVideoname));
        assertEquals(Arrays.asList(false, false), checked(list, View.GONE));

        // A long press on the second row enters selection mode and marks only that row.
        rows(list).get(1).findViewById(R.id.img).performLongClick();
        assertEquals(Arrays.asList(false, true), checked(list, View.VISIBLE));
        // The options menu is built by hand on a RoboMenu, so the visibility that
        // onPrepareOptionsMenu sets can be read back.
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_select_all).isVisible());
        shadowOf(screen).clickMenuItem(R.id.action_select_all);
        assertEquals(Arrays.asList(true, true), checked(list, View.VISIBLE));
        // In selection mode a plain tap toggles the mark instead of playing, so row 0 goes from
        // checked to unchecked.
        rows(list).get(0).findViewById(R.id.img).performClick();
        assertEquals(Arrays.asList(false, true), checked(list, View.VISIBLE));
        // Cancel clears every mark and hides the boxes, and the names are unchanged.
        shadowOf(screen).clickMenuItem(R.id.action_cancel);
        assertEquals(Arrays.asList(false, false), checked(list, View.GONE));
        assertEquals(Arrays.asList("Dancing Cat.mp4", "Lonely Road.mp4"), texts(list, R.id.tvSavedVideoname));

        // Out of selection mode a tap opens the player and passes the file's path in the Vplay
        // extra.
        rows(list).get(1).findViewById(R.id.img).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(ROAD.getPath(), play.getStringExtra("Vplay"));
        // Registers the file with ShadowMediaPlayer as 65000 ms long so it can be prepared; 65000
        // ms formats as 1:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen, Uri.parse(ROAD.getPath())),
                new ShadowMediaPlayer.MediaInfo(65000, 0));
        DownloadsMediaPlayer player = Robolectric.buildActivity(DownloadsMediaPlayer.class, play).setup().get();
        assertEquals("Lonely Road.mp4", ((TextView) player.findViewById(R.id.tvSavedVideoname)).getText().toString());

        player.findViewById(R.id.playvideobtnnn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1:05", ((TextView) player.findViewById(R.id.tvEndTime)).getText().toString());
        player.findViewById(R.id.myvideoview).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.llMediaController).getVisibility());
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBar);
        // Drives the seek bar listener as a user drag to 30000 ms; ivPlay then pauses, so the
        // video stops at or past 30 s.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        player.findViewById(R.id.ivPlay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoView video = (VideoView) player.findViewById(R.id.myvideoview);
        assertTrue(!video.isPlaying() && video.getCurrentPosition() >= 30000);

        // The downloads player sends the file itself as a file Uri straight to the target package,
        // with no chooser around the intent.
        player.findViewById(R.id.whatsappvideo).performClick();
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(Uri.fromFile(ROAD), share.getParcelableExtra(Intent.EXTRA_STREAM));

        player.findViewById(R.id.homebutton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        player.findViewById(R.id.gobackbtn).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void scrollingInSelectionModeKeepsEachRowsMark() throws Exception {
        List<File> clips = new ArrayList<>();
        // Ten copies of CAT make twelve files; sorted by path, Clip 0 to Clip 9 come before
        // Dancing Cat, so row 0 is Clip 0.
        for (int i = 0; i < 10; i++) {
            clips.add(Files.copy(CAT.toPath(), new File(VideoScreenTest.SAVED, "Clip " + i + ".mp4").toPath()).toFile());
        }
        try {
            DownloadsActivity screen = Robolectric.setupActivity(DownloadsActivity.class);
            RecyclerView list = (RecyclerView) screen.findViewById(R.id.downloads_recycler);
            list.getChildAt(0).findViewById(R.id.img).performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Scrolling away and back makes the RecyclerView rebind its rows, so each mark has to
            // follow its position and not the view.
            list.scrollBy(0, 5000);
            list.scrollBy(0, -5000);

            List<Boolean> marks = checked(list, View.VISIBLE);
            assertEquals(Arrays.asList(true, false, false), marks.subList(0, 3));
            assertFalse(marks.subList(1, marks.size()).contains(true));
        } finally {
            // Runs even when an assertion fails, because the folder's contents set the row order
            // for every other test.
            for (File clip : clips) {
                clip.delete();
            }
        }
    }
}
