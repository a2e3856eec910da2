package synodex.com.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static tv.danmaku.ijk.media.player.IjkMediaPlayer.OPT_CATEGORY_PLAYER;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import synodex.com.audioeditor.model.AudioFile;
import synodex.com.audioeditor.model.EditAudioModel;
import synodex.com.audioeditor.model.EditVideoModel;
import synodex.com.audioeditor.service.FFmpegAudioService;
import synodex.com.audioeditor.service.FFmpegVideoService;
import synodex.com.audioeditor.utils.FileUtils;
import synodex.com.audioeditor.view.activity.HomeActivity;
import synodex.com.audioeditor.view.activity.PlayFinalActivity;
import synodex.com.audioeditor.view.activity.SaveFileActivity;
import synodex.com.audioeditor.view.activity.editAudio.EditAudioActivity;
import synodex.com.audioeditor.view.activity.editVideo.EditVideoActivity;
import synodex.com.audioeditor.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays the Android system's part for the job tests: makes inputs with ffmpeg, registers what the
 * media framework would report of them, answers pickers, runs started services and screens, and
 * reads the results back with ffprobe.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    /** The support FileProvider keeps its roots for the whole run; each test has a new storage folder. */
    @Before
    public void forgetFileProviderRoots() {
        // The static cache holds each authority's roots; clearing it makes this test's paths
        // resolve against its own storage folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Runs a program and returns what it printed; fails the test when it exits non-zero. */
    protected static String run(String... cmd) {
        try {
            // stderr is merged so that ffmpeg's reports (volumedetect included) land in the
            // returned text. Input comes from /dev/null so ffmpeg never waits on stdin.
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectInput(new File("/dev/null")).start();
            // All output is read before waitFor, so a full pipe cannot block the program.
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // The printed output becomes the failure message.
            assertEquals(out, 0, p.waitFor());
            return out;
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Makes a file with ffmpeg from lavfi sources, e.g. media("a.mp3", "sine=d=4"), and registers it. */
    protected static File media(String name, String... sources) {
        try {
            // A fresh folder per file, so two files with the same name never collide.
            File file = new File(Files.createTempDirectory("input").toFile(), name);
            List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error"));
            for (String source : sources) {
                // Each source is its own input. A picture source plus a sine gives a clip with
                // sound, in the format the name's extension picks.
                cmd.addAll(Arrays.asList("-f", "lavfi", "-i", source));
            }
            cmd.add(file.getPath());
            run(cmd.toArray(new String[0]));
            register(file);
            return file;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers what a device's media framework reports of a file: length, bit rate, size, tracks. */
    protected static void register(File file) {
        String probe = probe(file, "format=duration,bit_rate:stream=codec_type,width,height");
        // Registered under both the path and the file Uri, since a screen may open either one.
        List<DataSource> sources = Arrays.asList(DataSource.toDataSource(file.getPath()),
                DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)));
        for (DataSource source : sources) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(Math.round(Double.parseDouble(value(probe, "duration")) * 1000)));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, value(probe, "bit_rate"));
            if (probe.contains("codec_type=video")) {
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, value(probe, "width"));
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, value(probe, "height"));
            }
        }
        if (probe.contains("codec_type=video"))
            ShadowMediaExtractor.addTrack(sources.get(0), MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[0]);
        if (probe.contains("codec_type=audio"))
            ShadowMediaExtractor.addTrack(sources.get(0), MediaFormat.createAudioFormat("audio/mpeg", 44100, 1), new byte[0]);
    }

    protected static String probe(File file, String entries) {
        // nw=1 prints bare key=value lines, which value() matches.
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1", file.getPath());
    }

    private static String value(String probe, String key) {
        // The first line starting with key= wins, so with several streams the first one's width or
        // height is used.
        Matcher m = Pattern.compile("(?m)^" + key + "=(\\S+)").matcher(probe);
        assertTrue(key + " in " + probe, m.find());
        return m.group(1);
    }

    /** Length in seconds, read from the file. */
    protected static double duration(File file) {
        return Double.parseDouble(value(probe(file, "format=duration"), "duration"));
    }

    /** Peak volume in dB, from ffmpeg's volumedetect; input options (e.g. "-ss", "1.1") measure a part. */
    protected static double maxVolume(File file, String... part) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg"));
        cmd.addAll(Arrays.asList(part));
        // -vn drops the picture and -f null discards the output; only the printed report is read.
        cmd.addAll(Arrays.asList("-i", file.getPath(), "-af", "volumedetect", "-vn", "-f", "null", "-"));
        String out = run(cmd.toArray(new String[0]));
        Matcher m = Pattern.compile("max_volume: (-?[0-9.]+) dB").matcher(out);
        assertTrue(out, m.find());
        return Double.parseDouble(m.group(1));
    }

    /** A model with one audio file as the start screen builds it, its end time the registered length. */
    protected static EditAudioModel audioModel(File file, int seconds) {
        EditAudioModel model = new EditAudioModel();
        String name = file.getName();
        model.getAuri().add(new AudioFile(Uri.fromFile(file).toString(), file.getPath(),
                name.substring(0, name.lastIndexOf('.')), name.substring(name.lastIndexOf('.')), 0, seconds));
        return model;
    }

    /** Lets the main looper and its clock run until the condition holds (work off the main thread included). */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        // A wall-clock limit is used because the awaited work runs on other threads, which the
        // looper clock does not drive.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            // Each round moves the paused looper's clock 100 ms, and the sleep gives background
            // threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Builds and starts the screen that the given one started last; it must be of the given class. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the intent consumes it, so each started screen can be built only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the row, builds the screen it starts (of the given class) and lets its preview load. */
    protected static <T extends Activity> T open(Activity from, int row, Class<T> type) {
        from.findViewById(row).performClick();
        T screen = next(from, type);
        waitForPreview();
        return screen;
    }

    /** Lets the main looper run 200 ms, long enough for a screen to (re)load its preview. */
    protected static void waitForPreview() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Lets the preview play, pauses it with the controller's button, then drags the bar to
     * progress: the reloaded preview must stay paused where it was.
     */
    protected static void dragWhilePaused(Activity screen, int bar, int progress) {
        // 500 ms of looper time, so the position is past 0 before the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        screen.findViewById(R.id.controller_play).performClick();
        long at = player(screen).getCurrentPosition();
        assertTrue(at > 0);
        SeekBar seekBar = screen.findViewById(bar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // The touch callbacks are called by hand around setProgress, since a change made from code
        // reports fromUser as false.
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(progress);
        listener.onStopTrackingTouch(seekBar);
        waitForPreview();
        assertFalse(player(screen).isPlaying());
        // The reload must keep the exact paused position.
        assertEquals(at, player(screen).getCurrentPosition());
    }

    /** Hands a finished screen's result back to the screen that started it, then resumes that one. */
    protected static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // The child's own intent pairs the result with the request it answers.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers the picker the screen opened with a content Uri holding the file, lets the copy run,
     * registers the copy as the media framework would see it, and hands the result on.
     */
    protected static void pick(Activity screen, File file) {
        List<Runnable> copies = new ArrayList<>();
        // AsyncTask work is collected rather than run, so the copy runs once, on this thread, at a
        // known point.
        ShadowPausedAsyncTask.overrideExecutor(copies::add);
        try {
            Uri uri = Uri.parse("content://picker/media/" + file.getName());
            // The resolver serves this file's bytes for the picker's Uri.
            shadowOf(screen.getContentResolver()).registerInputStream(uri, new FileInputStream(file));
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            File folder = new File(FileUtils.generateRootFilePath());
            // Files already present are noted so that only the new copy is registered.
            Set<File> before = new HashSet<>(Arrays.asList(folder.listFiles()));
            shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
            // Exactly one copy task must have been queued by the result.
            assertEquals(1, copies.size());
            copies.get(0).run();
            for (File copy : folder.listFiles()) {
                if (!before.contains(copy))
                    register(copy);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        } finally {
            // Restored in finally so later tests run AsyncTasks normally even after a failure.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the home screen, taps the row, picks the file and builds the screen that opens. */
    protected static <T extends Activity> T fromHome(int row, File file, Class<T> type) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(row).performClick();
        pick(home, file);
        return next(home, type);
    }

    /** Opens a 3 s 320x240 clip with sound in the video editor from home and waits for the loudness probe. */
    protected static EditVideoActivity openEditor() {
        EditVideoActivity editor = fromHome(R.id.edit_video,
                media("clip.mp4", "testsrc=d=3:s=320x240", "sine=d=3"), EditVideoActivity.class);
        EditVideoModel model = ReflectionHelpers.getField(editor, "editVideoModel");
        idleUntil("the loudness probe", () -> model.getMaxDecibal() != 5);
        return editor;
    }

    /** Builds the audio editor on audioModel(file, seconds) and waits for its loudness probe. */
    protected static ActivityController<EditAudioActivity> audioEditor(File file, int seconds) {
        ActivityController<EditAudioActivity> controller = Robolectric.buildActivity(EditAudioActivity.class,
                new Intent().putExtra("audio_model", audioModel(file, seconds))).setup();
        EditAudioModel model = ReflectionHelpers.getField(controller.get(), "editAudioModel");
        idleUntil("the loudness probe", () -> model.getMaxDecibal() != 5);
        return controller;
    }

    /** The screen's preview player (null until the preview is first loaded). */
    protected static IjkMediaPlayer player(Activity screen) {
        return ((IjkVideoView) screen.findViewById(R.id.ijkvideoview)).getMediaPlayer();
    }

    /** The preview's audio filter, "af" (null while there is no player). */
    protected static String af(Activity screen) {
        IjkMediaPlayer player = player(screen);
        return player == null ? null : player.getOption(OPT_CATEGORY_PLAYER, "af");
    }

    /** Lets the screen (re)load its preview, which must hold the video filter (null: none) and the volume. */
    protected static void preview(Activity screen, String videoFilter) {
        waitForPreview();
        assertEquals(videoFilter, player(screen).getOption(OPT_CATEGORY_PLAYER, "vf"));
        // Every preview's audio chain must open with the unchanged volume step.
        assertTrue(af(screen).startsWith("volume=0.0dB"));
    }

    /**
     * Saves from an editing screen: opens the save screen, types the names, starts, runs the
     * started service until the result screen opens, and returns the result screen.
     */
    protected static PlayFinalActivity save(Activity editor, String... names) {
        SaveFileActivity save = next(editor, SaveFileActivity.class);
        ((EditText) save.findViewById(R.id.fileName1)).setText(names[0]);
        if (names.length > 1)
            ((EditText) save.findViewById(R.id.fileName2)).setText(names[1]);
        save.findViewById(R.id.startProcessing).performClick();
        // Started services are only recorded, so the service is built and started here by hand.
        Intent started = shadowOf(save).getNextStartedService();
        String service = started.getComponent().getClassName();
        if (service.equals(FFmpegAudioService.class.getName()))
            Robolectric.buildService(FFmpegAudioService.class, started).create().startCommand(0, 1);
        else
            Robolectric.buildService(FFmpegVideoService.class, started).create().startCommand(0, 1);
        // The service works off the main thread; waiting ends once it has started the result
        // screen.
        idleUntil("the result screen", () -> shadowOf(save).peekNextStartedActivity() != null);
        return next(save, PlayFinalActivity.class);
    }

    /** The output file in the export folder. */
    protected static File output(String name) {
        // Saved files are looked up by name directly under external storage.
        return new File(android.os.Environment.getExternalStorageDirectory(), name);
    }
}
