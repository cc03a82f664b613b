/*
 * Plays one downloaded video whose file path arrives in the "Vplay" intent extra, with its own
 * control bar in place of a stock controller. A thumbnail and an overlay button show until the
 * first play tap, and the error and completion listeners bring them back. While the video plays,
 * progressUpdater re-posts itself on the seek bar once a second to move the bar and the
 * elapsed-time label, and togglePlayback restarts that loop on each resume. An orientation
 * listener, enabled in onCreate and disabled in onDestroy, follows the device angle. The share
 * buttons send the file named by DownloadsAdapter.selectedPath to a fixed app package or to a
 * system chooser.
 */
package com.telrorex.videostatus.fullscreenvideostatus.Activitites;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.telrorex.videostatus.fullscreenvideostatus.adapters.DownloadsAdapter;
import com.telrorex.videostatus.fullscreenvideostatus.R;
import com.telrorex.videostatus.fullscreenvideostatus.Utilities.ActionHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;

/**
 * Needs an intent whose extras hold a "Vplay" path string: onCreate and getVideoUrl read it
 * through getExtras() without null checks, so a missing extra throws before the screen appears.
 */
public class DownloadsMediaPlayer extends AppCompatActivity {


    ImageView homeButton, goBackButton, messengerButton;
    TextView videoNameText;
    /**
     * Static, so all instances share it; each getVideoUrl call clears it and adds one file name,
     * so it never holds more than the latest name.
     */
    static ArrayList<String> videoNameList = new ArrayList<>();
    TextView playedVideoNameText;

    RelativeLayout mediaPlayerLayout;
    int mediaType;
    String videoPath;
    String videoName, fileName;
    VideoView videoView;

    LinearLayout progressLayout;
    ImageView thumbnailImage, playPauseButton;
    TextView tvStartTime, tvEndTime;
    SeekBar seekBar;
    /**
     * Both fields hold the raw "Vplay" string, the same value that getVideoUrl returns.
     */
    String playVideoPath, videoUri;
    LinearLayout mediaControllerLayout;
    // SCREEN_ORIENTATION_PORTRAIT while the device is held upright, SCREEN_ORIENTATION_LANDSCAPE (0)
    // while it is turned sideways
    int lastOrientation;
    // Set by the first play tap, which hands the player its source; later taps only pause and resume
    boolean videoLoaded;
    /**
     * Created and enabled in onCreate; it keeps receiving sensor callbacks until onDestroy
     * disables it.
     */
    OrientationEventListener orientationEventListener;
    ImageView playOverlayButton;
    ImageView whatsappButton, instagramButton, hikeButton, shareButton, facebookButton;
    /**
     * Treats angles within 45 degrees of 0 as upright: 30 and 320 count as upright, while 90 and
     * 200 do not; ORIENTATION_UNKNOWN (-1, device lying flat) is below 45, so it also counts as
     * upright.
     */
    private boolean isPortraitAngle(int degrees) {
        return degrees < 45 || degrees > 315;
    }

    @Override
    public void onBackPressed() {

        // Records the user action before the default back handling finishes the activity.
        ActionHelper.onUserAction(this);
        super.onBackPressed();
    }

    /**
     * Shared by the play/pause button and the overlay button, so every path into playback passes
     * through the videoLoaded check below.
     */
    private void togglePlayback() {

        ActionHelper.onUserAction(this);
        // The icon shows the action the next tap will take: play while paused, pause while
        // playing.
        if (videoView.isPlaying()) {
            playPauseButton.setImageDrawable(ContextCompat.getDrawable(this, android.R.drawable.ic_media_play));
            videoView.pause();

        } else {
            playPauseButton.setImageDrawable(ContextCompat.getDrawable(this, android.R.drawable.ic_media_pause));
            videoView.start();
            // Restarts the one-second progress loop, which stops re-posting itself once playback
            // is paused.
            seekBar.postDelayed(progressUpdater, 1000);
        }

        // Hiding these on every call means that after the first tap only the video surface and the
        // control bar stay visible.
        thumbnailImage.setVisibility(View.GONE);
        playOverlayButton.setVisibility(View.GONE);

        // Source setup, scaling and the prepared listener run only once per activity; later taps
        // only pause and resume.
        if (videoLoaded) {
            return;
        }
        videoLoaded = true;
        videoView.setVideoURI(Uri.parse(getVideoUrl()));
        videoView.setMeasureBasedOnAspectRatioEnabled(true);
        // With aspect-ratio measuring on, FIT_CENTER letterboxes the whole frame instead of
        // cropping it.
        videoView.setScaleType(ScaleType.FIT_CENTER);
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                tvStartTime.setText(formatTime(videoView.getCurrentPosition()));
                Log.e("MainActivity", "onPrepared: " + videoView.getDuration());
                Log.e("MainActivity", "onPrepared: " + formatTime(videoView.getDuration()));
                tvEndTime.setText(formatTime(videoView.getDuration()));
                // Duration is in milliseconds, so seek bar progress is also in milliseconds;
                // setupSeekBar relies on this and passes progress straight to seekTo.
                seekBar.setMax((int) videoView.getDuration());
                seekBar.postDelayed(progressUpdater, 1000);
            }
        });

    }


    /**
     * Splits milliseconds into h:m:ss, padding only seconds. For 3725000 ms: hours 3725000/3600000
     * = 1, remainder 125000 gives minutes 125000/60000 = 2, remainder 5000 gives seconds 5, result
     * "1:2:05". Under an hour the hours part is dropped: 65000 gives "1:05", and 0 gives "0:00".
     */
    public String formatTime(long millis) {
        String output = "";
        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) (millis % (1000 * 60 * 60) / (1000 * 60));
        int seconds = (int) ((millis % (1000 * 60 * 60) % (1000 * 60) / 1000));
        if (hours > 0) output += hours + ":";
        output += minutes + ":";
        if (seconds < 10) output += "0";
        output += seconds;
        return output;
    }

    /**
     * Moves playback in response to the user only; the seek bar's position is otherwise driven by
     * progressUpdater.
     */
    private void setupSeekBar() {

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progressUpdater's setProgress calls arrive with fromUser false, so the bar can
                // be updated each second without triggering a seek back to the same spot.
                if (fromUser) {
                    videoView.seekTo(progress);
                    tvStartTime.setText(formatTime(videoView.getCurrentPosition()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tvStartTime.setText(formatTime(videoView.getCurrentPosition()));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvStartTime.setText(formatTime(videoView.getCurrentPosition()));
            }
        });
    }

    /**
     * Each run refreshes the elapsed label and bar, then schedules the next run 1000 ms later only
     * while the view is still playing; after a pause or completion the chain ends until
     * togglePlayback posts it again.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            tvStartTime.setText(formatTime(videoView.getCurrentPosition()));
            if (seekBar != null) {
                seekBar.setProgress((int) videoView.getCurrentPosition());
            }
            if (videoView.isPlaying())
                seekBar.postDelayed(progressUpdater, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        // The orientation listener enabled in setupMediaController runs until it is disabled.
        orientationEventListener.disable();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view lookup below depends on ids from this layout, so setContentView must stay
        // first after super.onCreate.
        setContentView(R.layout.activity_vidplayerexo);


        homeButton = (ImageView) findViewById(R.id.homebutton);
        goBackButton = (ImageView) findViewById(R.id.gobackbtn);

        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadsMediaPlayer.super.onBackPressed();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the main screen on top without finishing this one, so back returns here.
                Intent i = new Intent(DownloadsMediaPlayer.this, MainActivity.class);
                startActivity(i);

            }
        });

        mediaControllerLayout = (LinearLayout) findViewById(R.id.llMediaController);
        mediaPlayerLayout = (RelativeLayout) findViewById(R.id.layoutMediaPlayer);

        goBackButton = (ImageView) findViewById(R.id.gobackbtn);
        videoNameText = (TextView) findViewById(R.id.tvSavedVideoname);

        videoView = (VideoView) findViewById(R.id.myvideoview);

        // getExtras() is dereferenced directly, so an intent with no extras fails here.
        mediaType = getIntent().getExtras().getInt("type");
        videoPath = getIntent().getStringExtra("Vplay");
        videoName = getIntent().getStringExtra("VideoName");
        videoNameText.setText(videoName);
        loadAdBanner();

        // The control bar starts hidden; the video view's click listener reveals it only while a
        // video is playing.
        mediaControllerLayout.setVisibility(View.INVISIBLE);
        instagramButton = (ImageView) findViewById(R.id.instavideo);
        hikeButton = (ImageView) findViewById(R.id.hikevideo);
        whatsappButton = (ImageView) findViewById(R.id.whatsappvideo);
        shareButton = (ImageView) findViewById(R.id.sharevideo);
        facebookButton = (ImageView) findViewById(R.id.facebook);
        messengerButton = (ImageView) findViewById(R.id.messenger);


        playVideoPath = getIntent().getStringExtra("Vplay");
        videoUri = getVideoUrl();
        // Assigns the source now so it is ready before the first play tap; setupMediaController
        // and the first togglePlayback call assign it again.
        videoView.setVideoURI(Uri.parse(getVideoUrl()));
        progressLayout = (LinearLayout) findViewById(R.id.layoutProgress);
        mediaPlayerLayout = (RelativeLayout) findViewById(R.id.layoutMediaPlayer);
        goBackButton = (ImageView) findViewById(R.id.gobackbtn);
        playPauseButton = (ImageView) findViewById(R.id.ivPlay);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        fullScreenButton = (ImageView) findViewById(R.id.ivFullScreen);

        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        playedVideoNameText = (TextView) findViewById(R.id.playedvideoname);
        thumbnailImage = (ImageView) findViewById(R.id.thumbnailimage);
        // Fills the poster view from the same path, showing the placeholder drawable until the
        // load completes.
        Glide.with(DownloadsMediaPlayer.this).load(videoUri).placeholder(R.drawable.placeholdericon).into(thumbnailImage);
        playOverlayButton = (ImageView) findViewById(R.id.playvideobtnnn);


        setupSeekBar();

        setupMediaController();


        // Reveals the player area and hides the poster, rewinds with restart, then lets
        // togglePlayback handle the icon, the progress loop and the one-time source setup.
        playOverlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mediaPlayerLayout.setVisibility(View.VISIBLE);
                thumbnailImage.setVisibility(View.GONE);
                playOverlayButton.setVisibility(View.GONE);
                videoView.restart();
                togglePlayback();
            }
        });
        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                // After a load or playback failure, the screen returns to the poster state so the
                // overlay button can be tapped to try again.
                Log.e("MainActivity", "onError: ", e);
                Toast.makeText(DownloadsMediaPlayer.this, "Failed to Load Video", Toast.LENGTH_SHORT).show();
                thumbnailImage.setVisibility(View.VISIBLE);
                playOverlayButton.setVisibility(View.VISIBLE);
                mediaPlayerLayout.setVisibility(View.INVISIBLE);
                return false;
            }
        });
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // The same poster state as after an error; because videoLoaded stays true, a
                // replay from the overlay button only restarts and resumes.
                thumbnailImage.setVisibility(View.VISIBLE);
                playOverlayButton.setVisibility(View.VISIBLE);
                mediaPlayerLayout.setVisibility(View.INVISIBLE);
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActionHelper.onUserAction(DownloadsMediaPlayer.this);
                // Tapping hides a visible bar. A hidden bar reappears only while playing, so
                // tapping a paused video with the bar hidden does nothing.
                if (mediaControllerLayout.getVisibility() == View.VISIBLE) {
                    mediaControllerLayout.setVisibility(View.GONE);
                } else if (videoView.isPlaying()) {
                    mediaControllerLayout.setVisibility(View.VISIBLE);
                }

            }
        });
        // lastOrientation starts at 0, which is SCREEN_ORIENTATION_LANDSCAPE, so the first upright
        // reading counts as a change to portrait. Each branch fires only when the angle crosses
        // between the upright band and the rest, for example from 10 to 100 degrees, and both hand
        // rotation back to the user setting rather than forcing one side.
        orientationEventListener = new OrientationEventListener(DownloadsMediaPlayer.this, SensorManager.SENSOR_DELAY_GAME) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (!isPortraitAngle(degrees) && lastOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    lastOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    DownloadsMediaPlayer.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                } else if (isPortraitAngle(degrees) && lastOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    lastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    DownloadsMediaPlayer.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            }
        };
        // The listener is enabled only when the device has a usable sensor, and any failure to
        // enable it is logged without stopping the screen.
        if (orientationEventListener.canDetectOrientation()) {
            try {
                orientationEventListener.enable();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionHelper.onUserAction(DownloadsMediaPlayer.this);
                togglePlayback();
            }
        });

        // Each app-specific share button sends the file at DownloadsAdapter.selectedPath rather
        // than this activity's videoPath, so that static field must point at the video being
        // shown.
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionHelper.onUserAction(DownloadsMediaPlayer.this);


                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // Uri.fromFile yields a file: scheme URI built from the static path.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(DownloadsAdapter.selectedPath)));
                share.setPackage("com.instagram.android");
                // When the target package is not installed, startActivity throws
                // ActivityNotFoundException, and the catch turns it into a short message.
                try {
                    startActivity(share);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(DownloadsMediaPlayer.this, "Application not installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionHelper.onUserAction(DownloadsMediaPlayer.this);


                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(DownloadsAdapter.selectedPath)));
                // Same share flow as the button above, aimed at a different package.
                share.setPackage("com.facebook.katana");
                try {
                    startActivity(share);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(DownloadsMediaPlayer.this, "Application not installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        messengerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionHelper.onUserAction(DownloadsMediaPlayer.this);
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(DownloadsAdapter.selectedPath)));
                // Same share flow, aimed at a different package.
                share.setPackage("com.facebook.orca");
                try {
                    startActivity(share);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(DownloadsMediaPlayer.this, "Application not installed.", Toast.LENGTH_SHORT).show();
                }
            }

        });
        hikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionHelper.onUserAction(DownloadsMediaPlayer.this);
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(DownloadsAdapter.selectedPath)));
                // Same share flow, aimed at a different package.
                share.setPackage("com.bsb.hike");
                try {
                    startActivity(share);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(DownloadsMediaPlayer.this, "Application not installed.", Toast.LENGTH_SHORT).show();
                }
            }

        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionHelper.onUserAction(DownloadsMediaPlayer.this);

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(DownloadsAdapter.selectedPath)));
                // Same share flow, aimed at a different package.
                share.setPackage("com.whatsapp");
                try {
                    startActivity(share);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(DownloadsMediaPlayer.this, "Application not installed.", Toast.LENGTH_SHORT).show();
                }
            }

        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionHelper.onUserAction(DownloadsMediaPlayer.this);
                // Shows the extra-based path for reference, while the share itself uses
                // DownloadsAdapter.selectedPath.
                Toast.makeText(DownloadsMediaPlayer.this, videoPath + "", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(DownloadsAdapter.selectedPath)));
                DownloadsMediaPlayer.this.startActivity(Intent.createChooser(intent, "Share Video..."));
            }
        });

    }


    /**
     * Returns the "Vplay" path unchanged and, as a side effect, stores its file name in the static
     * list. The name is everything after the last "/": "/storage/clips/a.mp4" gives "a.mp4", and a
     * path with no "/" gives lastIndexOf -1, so substring(0) keeps the whole string.
     */
    private String getVideoUrl() {
        videoNameList.clear();
        fileName = getIntent().getExtras().getString("Vplay").substring(getIntent().getExtras().getString("Vplay").lastIndexOf("/") + 1);
        videoNameList.add(fileName);

        return getIntent().getExtras().getString("Vplay");
    }

    public void setupMediaController() {

        // Any exception from building the controller or assigning the URI is logged, so onCreate
        // carries on even if this step fails.
        try {
            MediaController mc = new MediaController(this);
            mc.setAnchorView(videoView);
            Uri video = Uri.parse(getVideoUrl());
            videoView.setVideoURI(video);

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
    }

    ImageView fullScreenButton;

    /**
     * banner ad code
     */

    private void loadAdBanner() {

        // Initializes the ads SDK with the app id before the banner's first request; this runs
        // again each time onCreate runs.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // A default request with no targeting options, loaded into the banner view from the
        // layout.
        adView.loadAd(adRequest);

    }


}
