/*
 * Sets up process-wide state when the app starts: it registers Crashlytics through Fabric, stores
 * the Application object in a static field, then asks the FFmpeg wrapper to load its binary and
 * loads the IjkPlayer native libraries. Other classes reach the Application through getInstance(),
 * for example to obtain the FFmpeg singleton.
 */
package synodex.com.audioeditor;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

import io.fabric.sdk.android.Fabric;

import synodex.com.audioeditor.utils.Logger;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class AudioEditorApplication extends Application {
    public static AudioEditorApplication INSTANCE;

    @Override
    public void onCreate() {
        super.onCreate();

        /* Initiate Fabric */
        Fabric.with(this, new Crashlytics());

        // Assigned before the loaders run, so getInstance() already returns this object while they
        // run and afterwards; before onCreate it is null.
        INSTANCE = this;
        loadFFmpegLibrary();
        loadIjkPlayerLibrary();
    }

    // load IjkPlayer native libary
    private void loadIjkPlayerLibrary(){
        // Failures are only printed, so startup continues even if the player libraries cannot be
        // loaded.
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // load FFmpeg library
    private void loadFFmpegLibrary(){
        try {
            // loadBinary reports its outcome through these callbacks, and each one only writes a
            // log line, so nothing here records whether FFmpeg is usable.
            FFmpeg.getInstance(this).loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Logger.logInfo("FFmpeg onStart");
                }
                @Override
                public void onFailure() {
                    Logger.logInfo("FFmpeg onFailure");
                }
                @Override
                public void onSuccess() {
                    Logger.logInfo("FFmpeg onSuccess");
                }
                @Override
                public void onFinish() {
                    Logger.logInfo("FFmpeg onFinish");
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static AudioEditorApplication getInstance() {
        return INSTANCE;
    }
}
