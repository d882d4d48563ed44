/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer (not served by Maven
 * Central). The real player decodes through native ffmpeg libraries, which this build does not
 * have, so this one cannot decode: prepareAsync answers, on the calling thread's looper, with
 * onError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_UNSUPPORTED). It is never prepared, never plays and has
 * no video size, so the options, surface and volume it is given have nothing to act on.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Handler handler;
    private Uri dataSource;
    private boolean released;
    private OnErrorListener onErrorListener;

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /** A decoder option; there is no decoder to take it. */
    public void setOption(int category, String name, long value) {
    }

    /** A decoder option; there is no decoder to take it. */
    public void setOption(int category, String name, String value) {
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        if (released) {
            throw new IllegalStateException("released");
        }
        dataSource = uri;
    }

    @Override
    public void prepareAsync() {
        if (released || dataSource == null) {
            throw new IllegalStateException(released ? "released" : "no data source");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && onErrorListener != null) {
                    onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_UNSUPPORTED);
                }
            }
        });
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        onErrorListener = null;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    /** Never called: this player never gets prepared. */
    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    /** Never called: this player has no video size. */
    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }
}
