package synodex.com.audioeditor.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Passes the results a service sends, on the Handler's thread, to the Receiver set here; results
 * that arrive while no Receiver is set are dropped.
 */
public class FFmpegResultReceiver extends ResultReceiver {

    private Receiver receiver;

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }

    public FFmpegResultReceiver(Handler handler) {
        // The Handler decides which thread onReceiveResult runs on.
        super(handler);
    }

    /**
     * Passing null stops delivery to the screen. Results sent meanwhile are dropped, not queued.
     */
    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (receiver != null)
            receiver.onReceiveResult(resultCode, resultData);
    }
}
