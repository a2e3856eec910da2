// Replacement for the FFmpeg library: hands every command to the `ffmpeg` program on PATH.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs one ffmpeg process at a time. The process gets no input, so a prompt (such as the one
 * before overwriting a file) fails at once. Its output (stderr merged into stdout) is read on a
 * background thread; every callback is posted to the main looper.
 */
public class FFmpeg {

    private static FFmpeg instance;
    private static Boolean available;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Process process;

    private FFmpeg() {
    }

    /**
     * The context is not used here, while the library keeps it to find the ffmpeg binary it ships.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Checks once that `ffmpeg -version` runs and exits with 0.
     */
    public void loadBinary(final LoadBinaryResponseHandler responseHandler) {
        synchronized (FFmpeg.class) {
            if (available == null) {
                try {
                    Process p = start(Arrays.asList("ffmpeg", "-version"));
                    readAll(p, null);
                    available = p.waitFor() == 0;
                } catch (Exception e) {
                    available = false;
                }
            }
        }
        final boolean ok = available;
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseHandler.onStart();
                if (ok) {
                    responseHandler.onSuccess();
                } else {
                    responseHandler.onFailure();
                }
                responseHandler.onFinish();
            }
        });
    }

    /**
     * Starts `ffmpeg` with the given arguments; may be called from any thread. onStart, then
     * onProgress for each line, then onSuccess (exit 0) or onFailure with the whole output, then
     * onFinish. The command counts as running until just before the last two are posted, so they
     * may start the next command.
     */
    public void execute(String[] cmd, final ExecuteBinaryResponseHandler responseHandler)
            throws FFmpegCommandAlreadyRunningException {
        final Process p;
        synchronized (this) {
            if (process != null) {
                throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
            }
            List<String> command = new ArrayList<>();
            command.add("ffmpeg");
            command.addAll(Arrays.asList(cmd));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    responseHandler.onStart();
                }
            });
            try {
                p = start(command);
            } catch (Exception e) {
                finish(null, false, e.toString(), responseHandler);
                return;
            }
            process = p;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String output = readAll(p, responseHandler);
                boolean ok;
                try {
                    ok = p.waitFor() == 0;
                } catch (InterruptedException e) {
                    ok = false;
                }
                finish(p, ok, output, responseHandler);
            }
        }, "ffmpeg").start();
    }

    public synchronized boolean isFFmpegCommandRunning() {
        return process != null;
    }

    /**
     * Ends the running process, if any; its handler then gets onFailure and onFinish. A new
     * command may be started right after this returns.
     */
    public synchronized boolean killRunningProcesses() {
        if (process == null) {
            return false;
        }
        process.destroy();
        process = null;
        return true;
    }

    // Clears the running state and posts the last callbacks in one step, so anyone who sees the
    // command no longer running finds them already queued on the main looper.
    private synchronized void finish(Process p, final boolean ok, final String output,
                                     final ExecuteBinaryResponseHandler responseHandler) {
        if (p != null && process == p) {
            process = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    responseHandler.onSuccess(output);
                } else {
                    responseHandler.onFailure(output);
                }
                responseHandler.onFinish();
            }
        });
    }

    private static Process start(List<String> command) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.redirectErrorStream(true);
        builder.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
        return builder.start();
    }

    // Reads the output to its end, posting each line to the handler when one is given.
    private String readAll(Process p, final ExecuteBinaryResponseHandler responseHandler) {
        StringBuilder output = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
                if (responseHandler != null) {
                    final String message = line;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            responseHandler.onProgress(message);
                        }
                    });
                }
            }
        } catch (Exception e) {
            output.append(e.toString()).append('\n');
        }
        return output.toString();
    }
}
