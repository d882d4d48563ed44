/*
 * Hosts a SurfaceView inside a black FrameLayout and forwards play, pause, position and duration
 * calls to an IMediaPlayer held in a field, answering false or 0 while that field is null. Player
 * callbacks go through three listener fields: preparation clears the surface background, errors go
 * to the VideoListener, and size changes resize the surface buffer. The inner AudioFocusHelper
 * ties audio focus to playback. start() requests focus after starting the player, pause() abandons
 * it, and focus changes resume, pause or duck the player through the same outer methods and
 * fields.
 */
package com.calmevel.android.k3a.view.video;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.calmevel.android.k3a.R;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 基于IMediaPlayer的视频播放控件
 */
public class MyVideoView extends FrameLayout {

    /**
     * Null until a player is supplied, and checked for null before each use, so calls made before
     * then do nothing.
     */
    private IMediaPlayer mediaPlayer = null;
    private Context context = null;
    private AudioManager audioManager;
    private SurfaceView surfaceView;

    private VideoListener videoListener;

    private AudioFocusHelper audioFocusHelper;

    public MyVideoView(@NonNull Context context) {
        this(context, null);
    }

    public MyVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        setBackgroundColor(Color.BLACK);

        initSurface();

        // If this comes back null, the focus helper's request and abandon calls both return false
        // without changing its flags.
        audioManager = (AudioManager) this.context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioFocusHelper = new AudioFocusHelper();
    }

    private void initSurface() {
        //初始化SurfaceView并加入Holder回调类
        surfaceView = new SurfaceView(context);
        // This gray covers the surface until onPrepared makes it transparent.
        surfaceView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_bottom));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (null != mediaPlayer) {
                    // The holder is handed to the player only here, on each format or size change
                    // and only if a player is set at that moment; creation and destruction do
                    // nothing.
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

        // 设置显示视频显示在SurfaceView上
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER);
        // Index 0 keeps the surface beneath any child views added later.
        addView(surfaceView, 0, params);
    }

    /**
     * 绑定监听器
     */
    private void setListener(IMediaPlayer mediaPlayer) {
        // Wires the three listener fields below into a player, so its error, prepared and size
        // callbacks reach this view.
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
    }

    /**
     * With no player this reports false; the focus callback relies on it to decide whether a loss
     * should mark playback for resuming.
     */
    public boolean isPlaying(){
        boolean isPlaying = false;
        if (null != mediaPlayer){
            isPlaying = mediaPlayer.isPlaying();
        }

        return isPlaying;

    }

    /**
     * 调用播放;
     */
    public void start() {
        if (null != mediaPlayer) {
            mediaPlayer.start();
            // Focus is requested after starting. If it is refused, the helper sets pendingStart so
            // that a later gain calls start() again.
            this.audioFocusHelper.requestFocus();
        }
    }

    public long getCurrentPosition() {
        if (null != mediaPlayer) {
            return mediaPlayer.getCurrentPosition();
        }
        // With no player, both position and duration read as 0.
        return 0;
    }

    public long getDuration() {
        if (null != mediaPlayer) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }


    /**
     * 调用暂停方法;
     */
    public void pause() {
        if (null != mediaPlayer) {
            mediaPlayer.pause();
            // Abandoning clears pendingStart and resets focusState to none, so the next start()
            // asks the system again.
            this.audioFocusHelper.abandonFocus();
        }
    }

    public void setEnableMediaCodec(boolean isEnable) {
    }

    public void setPath(String path) {
        setPath(path, null);
    }

    public void setPath(String path, Map<String, String> header) {
    }

    /**
     * 播放错误
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int arg1, int arg2) {

            // Forwards the player and both error codes unchanged to the VideoListener.
            videoListener.onError(mp, arg1, arg2);
            return false;
        }
    };

    /**
     * 准备播放监听器
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (null != videoListener) {
                videoListener.onPrepared(mp);
            }

            // 去掉背景色，露出视频画面
            surfaceView.setBackgroundColor(Color.TRANSPARENT);
        }
    };

    /**
     * 重点： 自适应视频大小
     */
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int arg1, int arg2, int sar_num, int sar_den) {

            // Size is read back from the player rather than from the callback arguments. A zero
            // side leaves the buffer as it was; for 1280x720 the buffer is fixed at 1280x720 and
            // the SurfaceView scales it to its own bounds.
            int mCurrentVideoWidth = mp.getVideoWidth();
            int mCurrentVideoHeight = mp.getVideoHeight();
            // 将SurfaceView的缓冲区设为视频尺寸
            if (mCurrentVideoWidth != 0 && mCurrentVideoHeight != 0) {
                surfaceView.getHolder().setFixedSize(mCurrentVideoWidth, mCurrentVideoHeight);
            }

        }
    };


    /**
     * Holds one listener, and a later call replaces it. onPrepared skips the call when it is null.
     */
    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    /**
     * focusState mirrors the last granted request or focus change, while the two flags record why
     * playback should resume when focus returns.
     */
    private class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
        /**
         * 请求焦点失败时记录为true，获得焦点后开始播放
         */
        boolean pendingStart = false;
        /**
         * 获得焦点后，播放中再次丢失焦点 则记录其值为true 并在重新获得焦点后开始播放
         */
        boolean pausedByFocus = false;

        int focusState = AudioManager.AUDIOFOCUS_NONE;

        boolean abandonFocus() {
            if (null == audioManager) {
                return false;
            }
            pendingStart = false;
            focusState = AudioManager.AUDIOFOCUS_NONE;
            int status = audioManager.abandonAudioFocus(this);
            // 1 is the granted result code for an abandon request.
            return (status == 1);
        }

        boolean requestFocus() {
            if (focusState == AudioManager.AUDIOFOCUS_GAIN) {
                return true; //已经获得焦点，因为焦点变化时，该值被赋值
            }
            if (null == audioManager) {
                return false;
            }
            int status = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                focusState = AudioManager.AUDIOFOCUS_GAIN;
                return true;
            }
            // A refused request leaves focusState unchanged and sets pendingStart, so the gain
            // branch below restarts playback.
            pendingStart = true;
            return false;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Repeats of the stored value are ignored. For example, a GAIN arriving after a
            // granted request already stored GAIN does nothing, not even a volume reset.
            if (focusState == focusChange) {
                return;
            } else {
                focusState = focusChange;
            }
            //当焦点改变的时候
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    if (pendingStart || pausedByFocus) {
                        // After AUDIOFOCUS_GAIN, focusState was just set to that value, so the
                        // requestFocus() inside start() returns at once. After GAIN_TRANSIENT it
                        // asks the system again.
                        start();
                        pendingStart = false;
                        pausedByFocus = false;
                    }
                    if (mediaPlayer == null) {
                        return;
                    }
                    // Restores full volume after a duck to 0.1.
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:  //长时间失去焦点,焦点不再返回
                    // No gain follows a lasting loss, so pause() also abandons focus.
                    if (isPlaying()) {
                        pausedByFocus = true;
                        pause();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Only playback that was actually running is marked for resuming. Focus is kept
                    // so that the later gain is still delivered.
                    if (isPlaying()) {
                        pausedByFocus = true;
                        mediaPlayer.pause();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (null == mediaPlayer) {
                        return;
                    }
                    // Volume drops to a tenth on both channels. The stored CAN_DUCK state differs
                    // from the next GAIN, so that gain sets the volume back to 1.0.
                    if (isPlaying()) {
                        //设置較低的音量鍵值
                        mediaPlayer.setVolume(0.1f, 0.1f);
                    }
                    break;
            }
        }
    }

}
