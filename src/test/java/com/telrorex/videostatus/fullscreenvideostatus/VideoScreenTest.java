/*
 * Checks the online player, VideoViewActivity, opened by tapping a row of the latest list. It
 * covers playback controls, a video that fails to load, downloading into the saved-videos folder,
 * sharing before a download, a failed download, and dropping the orientation sensor listener on
 * close. openFromList keeps the activity's controller in opened so a test can destroy it.
 * removeSavedVideos deletes the files that rows 0 to 2 can leave in SAVED.
 */
package com.telrorex.videostatus.fullscreenvideostatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.telrorex.videostatus.fullscreenvideostatus.Activitites.DownloadsMediaPlayer;
import com.telrorex.videostatus.fullscreenvideostatus.Activitites.MainActivity;
import com.telrorex.videostatus.fullscreenvideostatus.Activitites.VideoViewActivity;
import com.telrorex.videostatus.fullscreenvideostatus.fragment.LatestFragment;
import com.telrorex.videostatus.fullscreenvideostatus.model.VideoItem;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

public class VideoScreenTest extends AppTest {

    /**
     * Shared with DownloadsTest; it is the same folder that DownloadsActivity reads.
     */
    static final File SAVED = new File("/sdcard/Full Screen Video Status/");

    ActivityController<VideoViewActivity> opened;

    @After
    public void removeSavedVideos() {
        // Only the titles of rows 0 to 2 are removed, the files these tests can download.
        for (String title : new String[] {"Sunset Walk", "Rainy Window", "Heart Beats"}) {
            new File(SAVED, title + ".mp4").delete();
        }
    }

    /** Taps a row of the latest list; the phone's decoder knows the video as 65 s long. */
    VideoViewActivity openFromList(int row) throws Exception {
        return openFromList(row, true);
    }

    VideoViewActivity openFromList(int row, boolean decodable) throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView list = VideoListsTest.list(VideoListsTest.tab(main, LatestFragment.class, 0));
        // All five videos must be in the list before a row index is used.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        rows(list).get(row).findViewById(R.id.videocard).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The URL comes from the VideoItem the row put in the intent, so the media info is keyed
        // to the same data source the player opens.
        Uri video = Uri.parse(((VideoItem) intent.getSerializableExtra("VideosResult")).getUrl());
        // With no media info registered the source cannot be prepared, and the player reports a
        // failed load.
        if (decodable) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, video), new ShadowMediaPlayer.MediaInfo(65000, 0));
        }
        opened = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        return opened.get();
    }

    static int imageOf(VideoViewActivity activity, int id) {
        // Reads which drawable resource an ImageView was last given, so icon changes can be
        // compared by resource id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsPausesSeeksAndShowsTheThumbnailAgainAtTheEnd() throws Exception {
        VideoViewActivity activity = openFromList(0);
        assertEquals("Sunset Walk", ((TextView) activity.findViewById(R.id.playedvideoname)).getText().toString());

        activity.findViewById(R.id.playvideobtnnn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.thumbnailimage).getVisibility());
        assertEquals("1:05", ((TextView) activity.findViewById(R.id.tvEndTime)).getText().toString());
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
        // The seek bar's maximum is the duration in milliseconds: 65000 ms, shown as 1:05.
        assertEquals(65000, seekBar.getMax());
        assertEquals(android.R.drawable.ic_media_pause, imageOf(activity, R.id.ivPlay));

        // Drives the listener as a user drag to 30000 ms; idling the looper then lets the seek
        // happen.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((VideoView) activity.findViewById(R.id.videoView)).getCurrentPosition() >= 30000);
        activity.findViewById(R.id.ivPlay).performClick();
        assertEquals(android.R.drawable.ic_media_play, imageOf(activity, R.id.ivPlay));
        // Looper time passes after the pause, yet the video must still report that it is not
        // playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        VideoView video = (VideoView) activity.findViewById(R.id.videoView);
        long pausedAt = video.getCurrentPosition();
        assertTrue(!video.isPlaying() && pausedAt >= 30000);

        View controls = activity.findViewById(R.id.llMediaController);
        int shown = controls.getVisibility();
        // A tap on the video toggles the controls, whatever state they were in.
        activity.findViewById(R.id.videoView).performClick();
        assertTrue(controls.getVisibility() != shown);

        activity.findViewById(R.id.ivPlay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(video.isPlaying() && video.getCurrentPosition() > pausedAt);
        // Seventy more seconds run past the 65-second end, after which the thumbnail and the big
        // play button return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.thumbnailimage).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playvideobtnnn).getVisibility());
    }

    @Test
    public void aVideoThatFailsToLoadShowsItsThumbnailAndPlayButtonAgain() throws Exception {
        VideoViewActivity activity = openFromList(3, false);
        activity.findViewById(R.id.playvideobtnnn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Failed to Load Video", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.thumbnailimage).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playvideobtnnn).getVisibility());
    }

    @Test
    public void downloadSavesTheServedFileAndMarksItDone() throws Exception {
        final VideoViewActivity activity = openFromList(1);
        // Before any download the button shows the plain download icon and can be used.
        assertEquals(R.drawable.ic_download_1, imageOf(activity, R.id.downloadvideo));

        activity.findViewById(R.id.downloadvideo).performClick();
        // The button is disabled once the download completes, so waiting on that avoids a fixed
        // delay.
        waitFor(() -> !activity.findViewById(R.id.downloadvideo).isEnabled());
        assertEquals(R.drawable.ic_download_complete, imageOf(activity, R.id.downloadvideo));
        assertEquals("Downloaded", ShadowToast.getTextOfLatestToast());
        // A byte-for-byte match with the served file shows the whole body was written under the
        // video's title.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/media/rainy_window.mp4")),
                Files.readAllBytes(new File(SAVED, "Rainy Window.mp4").toPath()));

        // Opening the same video again must show it as downloaded, so that state outlives the
        // activity that downloaded it.
        VideoViewActivity again = openFromList(1);
        assertEquals(R.drawable.ic_download_complete, imageOf(again, R.id.downloadvideo));
        assertFalse(again.findViewById(R.id.downloadvideo).isEnabled());
    }

    @Test
    public void shareBeforeDownloadDownloadsThenSendsTheFileToThatApp() throws Exception {
        final VideoViewActivity activity = openFromList(2);
        activity.findViewById(R.id.whatsappvideo).performClick();
        // Sharing a video that is not yet downloaded downloads it first, so the test waits for the
        // started activity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Here the share intent is wrapped in a chooser, unlike in the downloads player, and is
        // read from EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("video/*", share.getType());
        File saved = new File(SAVED, "Heart Beats.mp4");
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // A non-empty file shows the download finished before the send.
        assertTrue(saved.length() > 0);
    }

    @Test
    public void aDownloadThatFailsIsNeitherMarkedDoneNorShared() throws Exception {
        final VideoViewActivity activity = openFromList(1);
        // The server stops after the activity is open, so the list has loaded but the download
        // cannot.
        server.stop();
        activity.findViewById(R.id.whatsappvideo).performClick();
        // Waits until the latest dialog is dismissed, which marks the end of the attempt.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.downloadvideo).isEnabled());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // No file may remain, and no share may have started.
        assertFalse(new File(SAVED, "Rainy Window.mp4").exists());
    }

    @Test
    public void closingEitherPlayerStopsListeningToTheOrientationSensor() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer must exist for either player to register a listener at all.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        openFromList(0);
        // The downloads player is built from a hand-made intent; only its sensor listener matters
        // here, so the file itself is not needed.
        Intent saved = new Intent().putExtra("type", 0).putExtra("Vplay", new File(SAVED, "Sunset Walk.mp4").getPath());
        ActivityController<DownloadsMediaPlayer> downloadsPlayer = Robolectric.buildActivity(DownloadsMediaPlayer.class, saved).setup();
        // One listener per open player; destroying each player must remove exactly its own
        // listener.
        assertEquals(2, shadowOf(sensors).getListeners().size());
        opened.destroy();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        downloadsPlayer.destroy();
        assertEquals(0, shadowOf(sensors).getListeners().size());
    }
}
