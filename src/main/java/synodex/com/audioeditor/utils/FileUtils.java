package synodex.com.audioeditor.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import synodex.com.audioeditor.model.AudioFile;
import synodex.com.audioeditor.model.EditAudioModel;
import synodex.com.audioeditor.model.VideoFile;

/**
 * Paths in the working folder <external storage>/AudioEditor/ and the ffconcat list files the
 * player reads. No generated path contains a space.
 */
public class FileUtils {

    private static final String FOLDER = "AudioEditor";
    /**
     * This counter keeps sample names distinct within one millisecond. It restarts at 0 with the
     * process, and the timestamp still differs then.
     */
    private static int sampleCount = 0;

    /**
     * The working folder, ending with a separator; it is created when missing.
     */
    public static String generateRootFilePath() {
        File folder = new File(Environment.getExternalStorageDirectory(), FOLDER);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath() + File.separator;
    }

    public static String generateImageFilePath() {
        return generateRootFilePath() + "image.jpg";
    }

    /**
     * Base path without extension; callers append a suffix and extension.
     */
    public static String generateFilePath() {
        return generateRootFilePath() + "output";
    }

    /**
     * A new file for each pick, e.g. sample_1700000000000_1.mp3, so an earlier copy is never
     * overwritten. The extension comes from the picked file's name, else from its MIME type.
     */
    public static synchronized String generateSampleFilePath(Context context, Uri uri) {
        // The method is synchronized so two picks cannot read and bump sampleCount at the same
        // time.
        String extension = "";
        String name = URIUtils.getFileName(uri, context);
        if (!TextUtils.isEmpty(name) && name.lastIndexOf(".") != -1) {
            extension = name.substring(name.lastIndexOf(".") + 1);
        } else {
            String type = context.getContentResolver().getType(uri);
            if (type != null) {
                String fromType = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                if (fromType != null) {
                    extension = fromType;
                }
            }
        }
        // Only letters and digits are kept, e.g. "m p3" becomes "mp3", so no space or quote
        // reaches the path.
        extension = extension.replaceAll("[^A-Za-z0-9]", "");
        sampleCount++;
        String path = generateRootFilePath() + "sample_" + System.currentTimeMillis() + "_" + sampleCount;
        // When no extension is found the path has no dot.
        return extension.isEmpty() ? path : path + "." + extension;
    }

    /**
     * Writes every file of the model, each cut to its start and end, to audio.txt and stores
     * that path as the model's txtFile.
     */
    public static void audioModelToFile(Context context, EditAudioModel model) {
        ArrayList<String> lines = new ArrayList<>();
        for (AudioFile audioFile : model.getAuri()) {
            addSegment(lines, audioFile.getPath(), audioFile.getStartTime(), audioFile.getEndTime());
        }
        model.setTxtFile(writeList("audio.txt", lines));
    }

    /**
     * Writes one segment to the same audio.txt that audioModelToFile writes.
     */
    public static void singleAudioModelToFile(Context context, AudioFile audioFile) {
        ArrayList<String> lines = new ArrayList<>();
        addSegment(lines, audioFile.getPath(), audioFile.getStartTime(), audioFile.getEndTime());
        // The returned path is ignored. The list always lands in the working folder as audio.txt.
        writeList("audio.txt", lines);
    }

    /**
     * Writes one clip, from its start to its end, to video.txt and returns that path.
     */
    public static String singleVideoModelToFile(Context context, VideoFile videoFile) {
        ArrayList<String> lines = new ArrayList<>();
        addSegment(lines, videoFile.getPath(), videoFile.getStartTime(), videoFile.getEndTime());
        return writeList("video.txt", lines);
    }

    /**
     * Only plain files are removed, not subfolders. listFiles returns null when the folder cannot
     * be read.
     */
    public static void deleteFilesInDirectory() {
        File[] files = new File(generateRootFilePath()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Times are whole seconds. An end not after the start (0 = never trimmed) leaves out the
     * outpoint, so the file plays to its end.
     */
    private static void addSegment(ArrayList<String> lines, String path, int start, int end) {
        // Inside single quotes a quote is written as '\'' (close, escaped quote, reopen), e.g.
        // it's becomes 'it'\''s'.
        lines.add("file '" + path.replace("'", "'\\''") + "'");
        // An inpoint of 0 starts at the beginning of the file.
        lines.add("inpoint " + start);
        if (end > start) {
            lines.add("outpoint " + end);
        }
    }

    private static String writeList(String fileName, ArrayList<String> lines) {
        // Each call overwrites the same file name, so an earlier list of that name is replaced.
        String path = generateRootFilePath() + fileName;
        try {
            FileWriter writer = new FileWriter(path);
            try {
                // The header line must come first for ffmpeg's concat demuxer to read the file as
                // ffconcat.
                writer.write("ffconcat version 1.0\n");
                for (String line : lines) {
                    writer.write(line + "\n");
                }
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when writing failed, and the error is only logged.
        return path;
    }
}
