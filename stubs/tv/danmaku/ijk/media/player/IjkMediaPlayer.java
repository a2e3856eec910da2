// Stand-in for the native media player library: plays nothing, only keeps the player's state.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the data source, options and speed, reports prepared after prepareAsync, and moves the
 * position with the clock while playing (position = base + elapsed * speed). start and seekTo
 * before prepared take effect when prepared. Completion is never reported. Use it on the main
 * thread.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> options = new HashMap<>();
    private String dataSource;
    private float speed = 1f;
    private boolean prepared;
    private boolean playing;
    private boolean startWhenPrepared;
    private boolean released;
    private long basePosition;
    private long startedAt;
    private OnPreparedListener onPreparedListener;

    /**
     * Loads no native library and never calls the loader in this stub, unlike ijkplayer, which
     * loads its native libraries once through the loader it is given.
     */
    public static void loadLibrariesOnce(IjkLibLoader loader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public String getOption(int category, String name) {
        return options.get(category + ":" + name);
    }

    public void setSpeed(float speed) {
        basePosition = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    public void setDataSource(String path) {
        dataSource = path;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    /**
     * The holder is ignored here, unlike ijkplayer, which draws the video onto the holder's
     * surface.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                prepared = true;
                if (startWhenPrepared) {
                    startWhenPrepared = false;
                    start();
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void start() {
        if (released) {
            return;
        }
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        if (!playing) {
            startedAt = SystemClock.uptimeMillis();
            playing = true;
        }
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        if (playing) {
            basePosition = getCurrentPosition();
            playing = false;
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekTo(long msec) {
        basePosition = Math.max(0, msec);
        startedAt = SystemClock.uptimeMillis();
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return basePosition;
        }
        return basePosition + (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    /**
     * The listener is dropped in this stub, so completion is never reported; ijkplayer keeps it
     * and calls it when playback reaches the end.
     */
    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
    }

    @Override
    public void release() {
        pause();
        released = true;
        onPreparedListener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
