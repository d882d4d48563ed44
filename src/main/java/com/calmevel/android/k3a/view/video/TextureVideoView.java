/*
 * Plays a video stream inside a FrameLayout by drawing an IjkMediaPlayer onto a TextureView that
 * fills the view. The caller sets a path (with optional headers) and a VideoListener. When the
 * TextureView's surface becomes available, the view builds a new player with fixed low-latency
 * options, attaches the surface and prepares it asynchronously, reporting prepared and error
 * events to the listener. Destroying the surface releases the player and the Surface. The start,
 * pause, stop and release methods also drive an inner helper that requests and abandons audio
 * focus, and that helper pauses, ducks or resumes playback as focus changes.
 */
package com.calmevel.android.k3a.view.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 基于 TextureView 与 IjkMediaPlayer 的低延迟视频播放视图，软解码。
 */
public class TextureVideoView extends FrameLayout {

    /**
     * Wraps the TextureView's SurfaceTexture; it is null until the texture is available and again
     * after it is destroyed, and openVideo does nothing while it is null.
     */
    private Surface surface;
    private String path;
    private Map<String, String> headers;
    private AudioManager audioManager;
    private AudioFocusHelper audioFocusHelper;
    private VideoListener videoListener;
    private TextureView textureView;
    private Context context;

    /**
     * The current player; null before the first openVideo, after release, and after a failed
     * setDataSource, so every public control method checks it first.
     */
    private IMediaPlayer mediaPlayer = null;

    /**
     * Passes player errors to the VideoListener if one is set, and returns false so the error is
     * reported as not handled.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            if (videoListener != null) {
                videoListener.onError(mp, what, extra);
            }
            return false;
        }
    };

    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(IMediaPlayer mediaPlayer) {
            if (videoListener != null) {
                videoListener.onPrepared(mediaPlayer);
            }
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {
            iMediaPlayer.getVideoWidth();
            iMediaPlayer.getVideoHeight();
        }
    };

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds the TextureView whose surface callbacks decide when the player is opened and when it
     * is freed.
     */
    private void createTextureView() {
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Opening here ties playback to surface availability; an IOException from
                // setDataSource frees the player and is reported through the listener.
                TextureVideoView.this.surface = new Surface(surface);
                try {
                    openVideo();
                } catch (IOException e) {
                    e.printStackTrace();
                    IMediaPlayer failed = mediaPlayer;
                    // The field is cleared before the player is released so that isPlaying, start
                    // and the focus callbacks see no player.
                    mediaPlayer = null;
                    if (failed != null) failed.release();
                    if (videoListener != null) {
                        videoListener.onError(failed, IMediaPlayer.MEDIA_ERROR_IO, 0);
                    }
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            // The player and Surface are freed here; returning true lets TextureView release the
            // SurfaceTexture. A new one reopens the video in onSurfaceTextureAvailable.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                release();
                if (TextureVideoView.this.surface != null) {
                    TextureVideoView.this.surface.release();
                    TextureVideoView.this.surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        // Index 0 makes the texture the first child, so any view added to this FrameLayout later
        // draws above the video.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addView(textureView, 0, layoutParams);
    }

    private void init(Context context) {
        // The context field must be set before createTextureView, which builds the TextureView
        // from it.
        this.context = context;
        createTextureView();
        audioManager = (AudioManager) this.context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioFocusHelper = new AudioFocusHelper();
    }

    /**
     * Must run on each new player, since createPlayer returns one with no listeners attached.
     */
    private void setListener(IMediaPlayer mMediaPlayer) {
        mMediaPlayer.setOnPreparedListener(preparedListener);
        mMediaPlayer.setOnErrorListener(errorListener);
        mMediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
    }

    /**
     * Creates a fresh player and sets every option on it; openVideo calls this before
     * setDataSource and prepareAsync, so each reopen gets a new player with the same options.
     */
    private IMediaPlayer createPlayer() {
        IMediaPlayer mMediaPlayer = new IjkMediaPlayer();
        // Full volume; focus ducking lowers it to 0.1 and a later gain sets it back to 1.0.
        mMediaPlayer.setVolume(1,1);//初始音量
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", (long) 0);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", (long) 1);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");//RTSP 使用 TCP 传输
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fast", 1L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "max-buffer-size", 0);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 2);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 3);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");//直播低延迟设置
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 200);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 5);//重连
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 0);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 60);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-fps", 0);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fps", 30);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format",0x32315659L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared",1);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probsize",200L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "stimeout", 2000000L);//设置超时时间，以us为单位, 设置2s超时
        return mMediaPlayer;
    }

    /**
     * Returns false when there is no player, so it is false before the surface exists and after
     * release.
     */
    public boolean isPlaying() {
        if (null != mediaPlayer)
            return mediaPlayer.isPlaying();
        else return false;
    }

    /**
     * Abandoning focus also resets the helper's focus state to none, so the next start asks the
     * system for focus again.
     */
    public void pause() {
        if (null != mediaPlayer) {
            mediaPlayer.pause();
            audioFocusHelper.abandonFocus();
        }
    }

    /**
     * Position and duration come straight from the player and are 0 when there is none.
     */
    public long getCurrentPosition() {
        if (null != mediaPlayer)
            return mediaPlayer.getCurrentPosition();
        else return 0;
    }

    public long getDuration() {
        if (null != mediaPlayer) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * Opens the current path on the current surface; it can be called again after setPath to
     * switch streams.
     */
    public void openVideo() throws IOException {
        // Without a surface the call returns quietly; onSurfaceTextureAvailable calls this again
        // once the texture exists, so setPath should come before the view is shown.
        if (null == surface) return;
        // The old player is stopped and released before it is replaced, while audio focus is left
        // as it was.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = createPlayer();
        mediaPlayer.setSurface(surface);
        setListener(mediaPlayer);
        // headers may be null when the path was set through setPath(String).
        mediaPlayer.setDataSource(context, Uri.parse(path), headers);
        mediaPlayer.prepareAsync();
    }

    /**
     * Playback starts before focus is requested; if the request is refused, the helper sets
     * pendingStart and calls start again when focus is later gained.
     */
    public void start() {
        if (null != mediaPlayer) {
            mediaPlayer.start();
            audioFocusHelper.requestFocus();
        }
    }

    /**
     * Keeps the player object but gives up audio focus, as pause does.
     */
    public void stop() {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            audioFocusHelper.abandonFocus();
        }
    }

    /**
     * Ends playback and frees the native player; a later openVideo makes a new one.
     */
    public void release() {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            audioFocusHelper.abandonFocus();
        }
    }

    /**
     * Tracks audio focus for this view and reacts to focus changes by pausing, ducking or
     * restarting the outer player.
     */
    private class AudioFocusHelper
                    implements AudioManager.OnAudioFocusChangeListener {

        /**
         * Set when a focus request was refused; playback starts once focus is gained.
         */
        boolean pendingStart = false;

        /**
         * Last known audio focus state.
         */
        int focusState = AudioManager.AUDIOFOCUS_NONE;

        /**
         * Set when playback was paused because focus was lost; playback resumes once focus is regained.
         */
        boolean pausedByFocus = false;

        /**
         * Clears pendingStart and the focus state before asking the system, and returns true only
         * when the abandon request is granted; pausedByFocus is left untouched.
         */
        boolean abandonFocus() {
            if (audioManager == null) return false;
            pendingStart = false;
            focusState = AudioManager.AUDIOFOCUS_NONE;
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
        }

        /**
         * Returns early only when focus is held as AUDIOFOCUS_GAIN; a transient gain state does
         * not count, so a new request is made in that case.
         */
        boolean requestFocus() {
            if (this.focusState == AudioManager.AUDIOFOCUS_GAIN) return true;
            if (audioManager == null) return false;
            int r = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == r) {
                this.focusState = AudioManager.AUDIOFOCUS_GAIN;
                return true;
            }
            pendingStart = true;
            return false;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Repeated notices of the same state are ignored.
            if (this.focusState == focusChange) return;
            this.focusState = focusChange;
            switch (focusChange) {
                // Trace for a refused request: start sets pendingStart, a later AUDIOFOCUS_GAIN is
                // stored as the state, start runs, and requestFocus returns true at once without a
                // new request because the state is already GAIN.
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    if (pendingStart || pausedByFocus) {
                        start();
                        pendingStart = false;
                        pausedByFocus = false;
                    }
                    if (null == mediaPlayer) return;
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    break;
                // Ducking applies only while the player is playing.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (null == mediaPlayer || !isPlaying()) return;
                    mediaPlayer.setVolume(0.1f, 0.1f);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (isPlaying()) {
                        // Focus is kept so that the next gain resumes playback.
                        pausedByFocus = true;
                        mediaPlayer.pause();
                    }
                    break;
                // pause abandons focus and resets the focus state, but pausedByFocus stays true,
                // so a later gain delivered to this helper restarts playback.
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (isPlaying()) {
                        pausedByFocus = true;
                        pause();
                    }
                    break;
            }
        }
    }

    /**
     * Does nothing; the decoder options are set in createPlayer.
     */
    public void setEnableMediaCodec(boolean isMediaCodec) {
        // ijkplayer do not use
    }

    public String getPath() {
        return path;
    }

    /**
     * Headers are set to null.
     */
    public void setPath(String path) {
        setPath(path, null);
    }

    /**
     * Stores the values only; a player that is already open keeps its old source until openVideo
     * runs again.
     */
    public void setPath(String path, Map<String, String> headers) {
        this.path = path;
        this.headers = headers;
    }

    /**
     * The player callbacks read this field when they fire, so it can be set or replaced at any
     * time; null drops the events.
     */
    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

}
