// Replacement for the FFmpeg library: callbacks of FFmpeg.execute, all on the main looper.
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    /** One line of ffmpeg's output. */
    public void onProgress(String message) {
    }

    /** The whole output of a command that did not exit with 0. */
    public void onFailure(String message) {
    }

    /** The whole output of a command that exited with 0. */
    public void onSuccess(String message) {
    }

    public void onFinish() {
    }
}
