/*
 * Shows one VideoItem passed in the launching intent as a thumbnail and a title. It streams the
 * video in an ExoMedia VideoView driven by custom play, seek and time controls, and saves it to
 * external storage for sharing. onCreate wires every view and listener, so every other method
 * assumes it has already run. A share tap either sends the saved file at once, or records a target
 * in shareTarget and starts DownloadVideoTask, whose onDownloadFinished performs the pending share
 * on the UI thread. isDownloaded decides between those two paths; it is set by the file check in
 * onCreate or after a successful download.
 */
package com.telrorex.videostatus.fullscreenvideostatus.Activitites;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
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
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.daimajia.numberprogressbar.OnProgressBarListener;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.telrorex.videostatus.fullscreenvideostatus.R;
import com.telrorex.videostatus.fullscreenvideostatus.Utilities.ActionHelper;
import com.telrorex.videostatus.fullscreenvideostatus.model.VideoItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.apache.http.util.ByteArrayBuffer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * Also receives progress events from the number bar, as its OnProgressBarListener.
 */
public class VideoViewActivity extends AppCompatActivity implements OnProgressBarListener {
    VideoView videoView;
    ImageView downloadButton, shareButton, whatsappButton, instagramButton, hikeButton, facebookButton, messengerButton;
    LinearLayout shareLayout;
    /**
     * Static, so the field is shared by every instance of the activity and holds whichever item
     * the latest onCreate read.
     */
    private static VideoItem videoResult;
    String downloadUrl;
    long startTime;
    /**
     * Holds one of the share codes below (1 to 6) while a download started by a share tap runs. 0
     * is the initial value and the value after a failed download, and it means no share follows.
     */
    int shareTarget;
    /**
     * Both are built from the same folder and name in onCreate, so they name the same file.
     * existingFile is only checked once, for existence.
     */
    File videoFile, existingFile;
    String streamUrl, videoName;
    TextView videoNameText;
    ImageView playVideoButton, thumbnailImage;
    LinearLayout mediaControllerLayout;
    SeekBar seekBar;
    ImageView playButton, fullScreenButton;
    TextView startTimeText, endTimeText;
    /**
     * Starts at 0, which equals ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so the first portrait
     * reading from the orientation listener counts as a change.
     */
    int currentOrientation;
    /**
     * The item URL with spaces encoded. streamUrl and downloadUrl are set to the same string.
     */
    String videoUrl;
    RelativeLayout mediaPlayerLayout;
    String rawVideoUrl, thumbnailUrl, videoId;
    int shareHike = 1;
    int shareInstagram = 2;
    int shareOther = 3;
    int shareWhatsapp = 4;
    int shareFacebook = 5;
    int shareMessenger = 6;
    LinearLayout progressLayout;
    /**
     * True once the video file exists on disk. Share taps then send it directly instead of
     * downloading it first.
     */
    boolean isDownloaded = false;
    /**
     * Set by the first play tap, which hands the player its source. Later taps only pause and
     * resume it.
     */
    boolean videoLoaded = false;
    ImageView homeButton, backButton;
    private NumberProgressBar numberProgressBar;
    private ProgressDialog progressDialog;
    private OrientationEventListener mOrientationEventListener;

    // Refreshes the elapsed time and seek bar once a second while the video plays
    private Runnable updateProgressTask = new Runnable() {
        // Reschedules itself only while the player reports playing, so the loop ends by itself
        // after a pause or completion. togglePlayback must post it again when playback resumes.
        @Override
        public void run() {
            startTimeText.setText(formatTime(videoView.getCurrentPosition()));
            if (seekBar != null) {
                // The position is in milliseconds, the same unit as the max set in the prepared
                // listener, so the bar moves in proportion to playback.
                seekBar.setProgress((int) videoView.getCurrentPosition());
            }
            if (videoView.isPlaying()) {
                seekBar.postDelayed(updateProgressTask, 1000);
            }
        }
    };

    /**
     * Called by the number bar. When it reaches its max, e.g. 100 of 100, it is set back to 0 so
     * the next download starts from an empty bar.
     */
    @Override
    public void onProgressChange(int current, int max) {
        if (current == max) {
            numberProgressBar.setProgress(0);
        }
    }

    /**
     * Takes degrees from the orientation listener. Readings within 45 degrees either side of 0 (0
     * to 44 and 316 to 359) count as portrait, and 45 to 315 as landscape.
     * OrientationEventListener.ORIENTATION_UNKNOWN, which is -1, also falls below 45 and so counts
     * as portrait.
     */
    private boolean isPortrait(int orientation) {
        if (orientation < 45 || orientation > 315) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Flips between pause and play based on the player's current state and swaps the icon to
     * match. Starting playback also posts the once-a-second progress loop again.
     */
    private void togglePlayback() {
        ActionHelper.onUserAction(this);
        if (videoView.isPlaying()) {
            playButton.setImageDrawable(ContextCompat.getDrawable(this, android.R.drawable.ic_media_play));
            videoView.pause();
        } else {
            playButton.setImageDrawable(ContextCompat.getDrawable(this, android.R.drawable.ic_media_pause));
            videoView.start();
            seekBar.postDelayed(updateProgressTask, 1000);
        }
        // Hides the thumbnail overlay on every call, whichever way playback flipped.
        thumbnailImage.setVisibility(View.GONE);
        playVideoButton.setVisibility(View.GONE);
        // Everything after this check runs once per activity; later taps only pause and resume.
        if (videoLoaded) {
            return;
        }
        videoLoaded = true;
        // Sets the source again, with the same URL loadVideo already gave the player. It then
        // registers the prepared listener, which fills in the total time and sizes the seek bar to
        // the duration.
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setMeasureBasedOnAspectRatioEnabled(true);
        videoView.setScaleType(ScaleType.FIT_CENTER);
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                startTimeText.setText(formatTime(videoView.getCurrentPosition()));
                endTimeText.setText(formatTime(videoView.getDuration()));
                // The duration, a long in milliseconds, is cast to int. The seek bar then spans 0
                // to the duration, the same units updateProgressTask and the seek listener use.
                seekBar.setMax((int) videoView.getDuration());
                seekBar.postDelayed(updateProgressTask, 1000);

            }
        });
    }

    private void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player. The once-a-second setProgress calls from
                // updateProgressTask also land here with fromUser false; without this check they
                // would seek the video to its own position on every tick.
                if (fromUser) {
                    videoView.seekTo(progress);
                    startTimeText.setText(formatTime(videoView.getCurrentPosition()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startTimeText.setText(formatTime(videoView.getCurrentPosition()));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                startTimeText.setText(formatTime(videoView.getCurrentPosition()));
            }
        });
    }

    /**
     * File.getName keeps only the text after the last '/', so a title such as "a/b" gives "b.mp4"
     * and cannot create subfolders. onCreate strips the title's own extension before the files are
     * built, so a title "clip.mp4" gives "clip.mp4", not "clip.mp4.mp4".
     */
    private String videoFileName() {
        return new File(videoName).getName() + ".mp4";
    }

    private void showProgressDialog() {
        // Both dialog helpers check isShowing, so repeated share taps or a second completion do
        // not show or dismiss the dialog twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds. The hour part appears only when it is
     * nonzero, minutes are not padded, and seconds always have two digits. For 3,725,000 ms: hr is
     * 1 with 125,000 left, min is 2 with 5,000 left, and sec is 5, giving "1:2:05". 65,000 ms
     * gives "1:05" and 0 gives "0:00".
     */
    public String formatTime(long millis) {
        String s = "";
        int hr = (int) (millis / 3600000);
        millis %= 3600000;
        int min = (int) (millis / 60000);
        millis %= 60000;
        int sec = (int) (millis / 1000);
        if (hr > 0) {
            s += hr + ":";
        }
        s += min + ":";
        if (sec < 10) {
            s += "0";
        }
        s += sec;
        return s;
    }

    // Hands the stream URL to the player and closes the loading dialog
    public void loadVideo() {
        try {
            new MediaController(this).setAnchorView(videoView);
            Uri uri = Uri.parse(streamUrl);
            // Passes streamUrl, which onCreate sets to the encoded item URL just before calling
            // this method.
            videoView.setVideoURI(uri);
            // Closes the dialog that onCreate shows just before the call. If parsing or setting
            // the source throws, control jumps past this line and the dialog stays open.
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // ActionHelper.onUserAction is invoked on back, home, play and every share or download
        // tap; its effect lies in ActionHelper.
        ActionHelper.onUserAction(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The orientation listener enabled in onCreate runs until it is disabled.
        mOrientationEventListener.disable();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mediaplayer);
        // Starts the Mobile Ads SDK with the id stored in the BANNER_TYPE string resource, before
        // the banner requests an ad.
        MobileAds.initialize(this, getResources().getString(R.string.BANNER_TYPE));

        final AdView mAdView = (AdView) findViewById(R.id.adView0);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The banner stays hidden until the listener below reports a loaded ad, so a failed load
        // leaves no empty space.
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        // Requires the intent to carry a VideoItem under "VideosResult". Its URL, name and
        // thumbnail are dereferenced without null checks.
        videoResult = (VideoItem) getIntent().getSerializableExtra("VideosResult");
        rawVideoUrl = videoResult.getUrl();
        videoName = videoResult.getTitle();
        thumbnailUrl = videoResult.getThumbnailUrl();
        videoId = videoResult.getId();
        progressLayout = (LinearLayout) findViewById(R.id.layoutProgress);
        mediaControllerLayout = (LinearLayout) findViewById(R.id.llMediaController);
        mediaPlayerLayout = (RelativeLayout) findViewById(R.id.layoutMediaPlayer);
        backButton = (ImageView) findViewById(R.id.gobackbtn);
        homeButton = (ImageView) findViewById(R.id.homebutton);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionHelper.onUserAction(VideoViewActivity.this);
                // Starts MainActivity on top without finishing this one, unlike the back button,
                // which finishes.
                Intent i = new Intent(VideoViewActivity.this, MainActivity.class);
                startActivity(i);
            }
        });

        playButton = (ImageView) findViewById(R.id.ivPlay);
        startTimeText = (TextView) findViewById(R.id.tvStartTime);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        endTimeText = (TextView) findViewById(R.id.tvEndTime);
        fullScreenButton = (ImageView) findViewById(R.id.ivFullScreen);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionHelper.onUserAction(VideoViewActivity.this);
                finish();
            }
        });
        videoNameText = (TextView) findViewById(R.id.playedvideoname);
        thumbnailImage = (ImageView) findViewById(R.id.thumbnailimage);
        playVideoButton = (ImageView) findViewById(R.id.playvideobtnnn);
        setupSeekBar();
        shareLayout = (LinearLayout) findViewById(R.id.linear);
        shareLayout.setVisibility(View.VISIBLE);
        numberProgressBar = (NumberProgressBar) findViewById(R.id.numberbar1);
        numberProgressBar.setOnProgressBarListener(this);
        instagramButton = (ImageView) findViewById(R.id.instavideo);
        hikeButton = (ImageView) findViewById(R.id.hikevideo);
        videoView = (VideoView) findViewById(R.id.videoView);
        downloadButton = (ImageView) findViewById(R.id.downloadvideo);
        shareButton = (ImageView) findViewById(R.id.sharevideo);
        whatsappButton = (ImageView) findViewById(R.id.whatsappvideo);
        facebookButton = (ImageView) findViewById(R.id.facebook);
        messengerButton = (ImageView) findViewById(R.id.messenger);

        // The player section starts hidden behind the thumbnail and play overlay; the overlay's
        // tap listener reveals it.
        videoView.setScaleType(ScaleType.FIT_CENTER);
        mediaPlayerLayout.setVisibility(View.GONE);
        thumbnailImage.setVisibility(View.VISIBLE);
        playVideoButton.setVisibility(View.VISIBLE);
        // On a playback error the thumbnail and play overlay come back and the player is hidden,
        // so the user can tap to try again.
        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                Toast.makeText(VideoViewActivity.this, "Failed to Load Video", Toast.LENGTH_SHORT).show();

                thumbnailImage.setVisibility(View.VISIBLE);
                playVideoButton.setVisibility(View.VISIBLE);
                mediaPlayerLayout.setVisibility(View.INVISIBLE);
                return false;
            }
        });

        // Completion restores the same overlay. videoLoaded stays true, so the next overlay tap
        // restarts the existing source and does not set it again.
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                ActionHelper.onUserAction(VideoViewActivity.this);
                thumbnailImage.setVisibility(View.VISIBLE);
                playVideoButton.setVisibility(View.VISIBLE);
                mediaPlayerLayout.setVisibility(View.INVISIBLE);
            }
        });

        // Tapping the video shows or hides the custom controller row.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaControllerLayout.getVisibility() == View.VISIBLE) {
                    mediaControllerLayout.setVisibility(View.GONE);
                } else {
                    mediaControllerLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        mOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_GAME) {

            @Override
            public void onOrientationChanged(int orientation) {
                // Both branches request SCREEN_ORIENTATION_USER. The field only records which side
                // was last seen, so the request is made once per crossing between portrait and
                // landscape, not on every sensor reading.
                if ((isPortrait(orientation) == false) && (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {
                    currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                } else if ((isPortrait(orientation) == true) && (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                    currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            }
        };

        // Devices without a usable sensor skip enabling the listener; onDestroy still calls
        // disable on it.
        if (mOrientationEventListener.canDetectOrientation()) {
            try {
                mOrientationEventListener.enable();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Line breaks are removed from the thumbnail URL before Glide loads it into the overlay
        // image.
        String s = thumbnailUrl.replace("\n", "");
        Glide.with(this).load(s).into(thumbnailImage);
        // Strips the last extension only when the first dot is not the first character.
        // "clip.final.mp4" becomes "clip.final", while ".mp4" is kept whole because indexOf
        // returns 0.
        if (videoName.indexOf(".") > 0) {
            videoName = videoName.substring(0, videoName.lastIndexOf("."));
        }
        videoNameText.setText(videoName);
        // The name comes from the title stripped just above, so the extension check must run
        // before these files are built.
        videoFile = new File("/sdcard/Full Screen Video Status/", videoFileName());
        existingFile = new File("/sdcard/Full Screen Video Status/", videoFileName());
        // A file left by an earlier download marks the video as saved, disables the download
        // button and lets share taps send the file at once.
        if (existingFile.exists()) {
            downloadButton.setImageResource(R.drawable.ic_download_complete);
            downloadButton.setEnabled(false);
            isDownloaded = true;
        } else {
            downloadButton.setImageResource(R.drawable.ic_download_1);
            downloadButton.setEnabled(true);
        }
        // Only spaces are encoded: "my clip.mp4" becomes "my%20clip.mp4", and other characters
        // pass through unchanged. The same string is used both to stream and to download.
        videoUrl = rawVideoUrl.replace(" ", "%20");
        streamUrl = videoUrl;
        downloadUrl = videoUrl;
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayback();
            }
        });

        // Shown here and closed by loadVideo below; share taps reuse the dialog later through
        // showProgressDialog.
        progressDialog = new ProgressDialog(VideoViewActivity.this);
        progressDialog.setMessage("Downloading...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        //  Full Video Status Download video folder creation
        final File destination = new File(Environment.getExternalStorageDirectory() + "/Full Screen Video Status");
        // Creates the folder videoFile lives in, since FileOutputStream in DownloadVideoTask does
        // not create parent folders. The result of mkdirs is not checked.
        if (!destination.exists()) {
            File folder = new File("/sdcard/Full Screen Video Status/");
            folder.mkdirs();
        }
        //Full Screen Video Status Download video folder created

        startTime = System.currentTimeMillis();

        loadVideo();

        // Reveals the player, rewinds it with restart and hands over to togglePlayback. On the
        // first tap, togglePlayback also sets the source and the prepared listener.
        playVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionHelper.onUserAction(VideoViewActivity.this);
                mediaPlayerLayout.setVisibility(View.VISIBLE);

                thumbnailImage.setVisibility(View.GONE);
                playVideoButton.setVisibility(View.GONE);
                videoView.restart();
                togglePlayback();
            }
        });

        // Shows the inline progress area, not the dialog, and leaves shareTarget unchanged, so
        // while it is 0 the download ends without a share.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numberProgressBar.setVisibility(View.VISIBLE);
                ActionHelper.onUserAction(VideoViewActivity.this);
                progressLayout.setVisibility(View.VISIBLE);
                new DownloadVideoTask().execute(downloadUrl);
            }
        });

        // Each share button follows this pattern. With the file saved, an ACTION_SEND intent
        // carrying its file Uri goes to a chooser limited to one package. Otherwise the button
        // records its code in shareTarget, shows the dialog and downloads, and onDownloadFinished
        // sends the same intent.
        hikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionHelper.onUserAction(VideoViewActivity.this);
                if (isDownloaded == true) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.setPackage("com.bsb.hikeicon");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(share, "Share Video..."));
                } else {
                    showProgressDialog();
                    // onDownloadFinished reads this one shared field only after the download ends,
                    // so the last code written before then decides the share.
                    shareTarget = shareHike;
                    new DownloadVideoTask().execute(downloadUrl);
                }
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionHelper.onUserAction(VideoViewActivity.this);
                if (isDownloaded == true) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.setPackage("com.instagram.android");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(share, "Share Video..."));
                } else {
                    showProgressDialog();
                    shareTarget = shareInstagram;
                    new DownloadVideoTask().execute(downloadUrl);
                }
            }
        });

        // Sets no package, so the chooser lists every app that accepts a video.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionHelper.onUserAction(VideoViewActivity.this);
                if (isDownloaded == true) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(share, "Share Video..."));
                } else {
                    showProgressDialog();
                    shareTarget = shareOther;
                    new DownloadVideoTask().execute(downloadUrl);
                }
            }
        });

        // Same flow as the buttons above, with its own package and the code shareWhatsapp.
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionHelper.onUserAction(VideoViewActivity.this);
                if (isDownloaded == true) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.setPackage("com.whatsapp");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(share, "Share Video..."));
                } else {
                    showProgressDialog();
                    shareTarget = shareWhatsapp;
                    new DownloadVideoTask().execute(downloadUrl);
                }
            }
        });

        // Same flow again, with its own package and the code shareFacebook.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionHelper.onUserAction(VideoViewActivity.this);
                if (isDownloaded == true) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.setPackage("com.facebook.katana");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(share, "Share Video..."));
                } else {
                    showProgressDialog();
                    shareTarget = shareFacebook;
                    new DownloadVideoTask().execute(downloadUrl);
                }

            }
        });

        // Same flow again, with its own package and the code shareMessenger.
        messengerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionHelper.onUserAction(VideoViewActivity.this);
                if (isDownloaded == true) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.setPackage("com.facebook.orca");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(share, "Share Video..."));
                } else {
                    showProgressDialog();
                    shareTarget = shareMessenger;
                    new DownloadVideoTask().execute(downloadUrl);
                }
            }
        });
    }

    /**
     * Downloads the video twice over. The download manager saves a copy into the public folder,
     * and this task reads the URL and writes videoFile itself. It returns videoFile once written,
     * or null when the read or the write fails.
     */
    public class DownloadVideoTask extends AsyncTask<String, Integer, File> {

        /**
         * Queues a DownloadManager request for downloadUrl and starts a thread that mirrors its
         * progress. It then reads the same URL into memory and writes videoFile itself. The
         * argument sUrl is not read; the field downloadUrl carries the value every caller passes.
         */
        protected File downloadVideo(final String... sUrl) {

            try {
                final DownloadManager mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                request.setTitle(getResources().getString(R.string.app_name));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDescription("Downloading..");
                // The DownloadManager copy lands in a subfolder of the public Movies folder, a
                // different folder from videoFile's. Only this copy shows a completion
                // notification and is scanned into the media library.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, "Full Screen Video Status/" + videoFileName());
                request.allowScanningByMediaScanner();
                final long downloadId = mgr.enqueue(request);
                // Polls the download manager and mirrors its progress on the number bar
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean downloading = true;
                        while (downloading) {
                            DownloadManager.Query q = new DownloadManager.Query();
                            q.setFilterById(downloadId);
                            // Each pass queries the one download by its id and closes the cursor
                            // before the next pass.
                            Cursor cursor = mgr.query(q);
                            // The query filters on a single download id, so the first row is the
                            // only row of interest. A cancelled download has no row left.
                            if (!cursor.moveToFirst()) {
                                cursor.close();
                                break;
                            }
                            int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            // The loop ends once the row reports STATUS_SUCCESSFUL or STATUS_FAILED.
                            // The progress for that last row is still computed and posted before
                            // the loop exits.
                            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                                downloading = false;
                            }
                            // Multiplying by the long 100l keeps the product from overflowing int
                            // for files over about 21 MB. Example: 2,500,000 of 10,000,000 bytes
                            // gives 250,000,000 / 10,000,000 = 25 percent.
                            final int dl_progress = (int) ((bytes_downloaded * 100l) / bytes_total);
                            // Views may only be touched on the UI thread, so the value is posted
                            // there from the polling thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    numberProgressBar.setProgress(dl_progress);
                                }
                            });
                            cursor.close();
                        }
                    }
                }).start();

                //for Full Video Status downloaded file path
                URL url = new URL(downloadUrl);
                try {
                    startTime = System.currentTimeMillis();
                    // Reads the response a byte at a time into a growing buffer, so the whole
                    // video is held in memory before anything is written.
                    BufferedInputStream i = new BufferedInputStream(url.openConnection().getInputStream());
                    ByteArrayBuffer baf = new ByteArrayBuffer(50);
                    int current = 0;
                    while ((current = i.read()) != -1) {
                        baf.append((byte) current);
                    }
                    i.close();
                    // The file is opened only after the read completes, so a failed read creates
                    // no file in this run. The finally closes the stream even if the write throws.
                    FileOutputStream fos = new FileOutputStream(videoFile);
                    try {
                        fos.write(baf.toByteArray());
                    } finally {
                        fos.close();
                    }
                    // doInBackground returns this file, and AsyncTask passes it to onPostExecute
                    // on the UI thread.
                    return videoFile;

                } catch (IOException e) {
                    // A partly written file must not count as downloaded when the screen opens again
                    videoFile.delete();
                    return null;
                }
                //end of Full Video Status downloaded file path

            } catch (IOException e) {
                return null;
            }
        }

        /**
         * Runs on the UI thread through onPostExecute. It marks the video as downloaded and then
         * shares it with the app recorded in shareTarget. A failed download (null) is only
         * reported, and the pending share is dropped.
         */
        protected void onDownloadFinished(File file) {
            super.onPostExecute(file);
            if (file == null) {
                shareTarget = 0;
                progressLayout.setVisibility(View.GONE);
                numberProgressBar.setVisibility(View.INVISIBLE);
                hideProgressDialog();
                Toast.makeText(VideoViewActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // Setting isDownloaded makes later share taps send the file at once instead of
            // downloading again.
            isDownloaded = true;
            downloadButton.setImageResource(R.drawable.ic_download_complete);
            shareLayout.setVisibility(View.VISIBLE);
            downloadButton.setEnabled(false);
            progressLayout.setVisibility(View.GONE);
            numberProgressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(VideoViewActivity.this, "Downloaded", Toast.LENGTH_SHORT).show();
            // Picks the intent for the recorded code; for example, shareTarget 3 (shareOther)
            // builds an intent with no package. shareTarget is not reset on success, so it keeps
            // its value afterwards.
            if (shareTarget == shareHike) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("video/*");
                share.setPackage("com.bsb.hikeicon");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(share, "Share Video..."));
            } else if (shareTarget == shareInstagram) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("video/*");
                share.setPackage("com.instagram.android");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(share, "Share Video..."));
            } else if (shareTarget == shareWhatsapp) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("video/*");
                share.setPackage("com.whatsapp");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(share, "Share Video..."));
            } else if (shareTarget == shareOther) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(share, "Share Video..."));
            } else if (shareTarget == shareFacebook) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("video/*");
                share.setPackage("com.facebook.katana");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(share, "Share Video..."));
            } else if (shareTarget == shareMessenger) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("video/*");
                share.setPackage("com.facebook.orca");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(share, "Share Video..."));
            } else {
                // With no target, the method returns before hideProgressDialog. The download
                // button is the only tap that starts a download without setting a target, and it
                // never shows the dialog.
                return;
            }
            // Reached only after a share intent has been started.
            hideProgressDialog();
        }

        @Override
        protected File doInBackground(String... sUrl) {
            return downloadVideo(sUrl);
        }

        protected void onPostExecute(File file) {
            onDownloadFinished(file);
        }
    }
}
