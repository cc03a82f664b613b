/*
 * Stand-in for the ExoMedia 4.x video player (com.devbrackets.android.exomedia), whose
 * android.support API no registry serves: only the members the app calls. Playback is handed on
 * to the framework's android.media.MediaPlayer, with a SurfaceView for its picture.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

import java.io.IOException;

public class VideoView extends FrameLayout implements SurfaceHolder.Callback {

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final SurfaceView surfaceView;
    private Uri videoUri;
    /** The source is prepared: start, pause and seek reach the player. */
    private boolean prepared;
    /** Playback reached its end or failed: restart() prepares the source again. */
    private boolean ended;
    /** start() was asked for: playback begins as soon as the source is prepared. */
    private boolean playRequested;
    private int videoWidth, videoHeight;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
            if (playRequested) {
                mediaPlayer.start();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            ended = true;
            playRequested = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(new IOException("MediaPlayer error " + what + ", " + extra));
            return true;
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            fitSurface();
        });
    }

    /** Replaces the source and prepares it; playback starts once prepared if start() was asked. */
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        prepared = false;
        ended = false;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(e);
        }
    }

    private void fail(Exception e) {
        prepared = false;
        ended = true;
        playRequested = false;
        if (onErrorListener != null) {
            onErrorListener.onError(e);
        }
    }

    /** After the end or an error, prepares the source again and plays it from the start. */
    public boolean restart() {
        if (videoUri == null || (prepared && !ended)) {
            return false;
        }
        playRequested = true;
        setVideoURI(videoUri);
        return true;
    }

    public void start() {
        playRequested = true;
        if (prepared) {
            ended = false;
            mediaPlayer.start();
        }
    }

    public void pause() {
        playRequested = false;
        if (prepared) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void seekTo(long milliseconds) {
        if (prepared) {
            // MediaPlayer seeks by int milliseconds, so the long is narrowed here; ExoMedia passes
            // the long on.
            mediaPlayer.seekTo((int) milliseconds);
        }
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    /** The picture always keeps its aspect ratio, centred: see fitSurface. */
    public void setMeasureBasedOnAspectRatioEnabled(boolean enabled) {
    }

    /** FIT_CENTER is the only scale there is: see fitSurface. */
    public void setScaleType(ScaleType scaleType) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    /** Sizes the picture to the largest rectangle of the video's aspect ratio that fits, centred. */
    private void fitSurface() {
        int width = getWidth();
        int height = getHeight();
        if (videoWidth == 0 || videoHeight == 0 || width == 0 || height == 0) {
            return;
        }
        if (width * videoHeight > height * videoWidth) {
            width = height * videoWidth / videoHeight;
        } else {
            height = width * videoHeight / videoWidth;
        }
        surfaceView.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::fitSurface);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        prepared = false;
        mediaPlayer.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mediaPlayer.setDisplay(null);
    }
}
