/*
 * Builds a preview thumbnail for each filter by running FFmpeg once per filter over one source
 * image and storing the downscaled result in the matching FiltersModel. run() first obtains the
 * FFmpeg instance and kills any running job, then starts at position 1. Each job's onFinish starts
 * the next position, so the jobs run one after another until the end of the list. After each
 * successful job the bitmap is attached to its model and the FilterDelegate is told to refresh.
 */
package synodex.com.audioeditor.backgroundtask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import synodex.com.audioeditor.AudioEditorApplication;
import synodex.com.audioeditor.delegate.FilterDelegate;
import synodex.com.audioeditor.ffmpegcommand.FiltersCommand;
import synodex.com.audioeditor.model.FiltersModel;
import synodex.com.audioeditor.utils.FileUtils;

public class CreateFilterImages implements Runnable {

    private ArrayList<FiltersModel> filtersModels;
    private FFmpeg ffmpeg;
    /**
     * outputimagepath holds the path of the job in progress; onSuccess reads it, which works
     * because the next job, which overwrites it, is only started from onFinish.
     */
    private String outputimagepath, inputimagepath, filter_string;
    private String imageDirectory;
    private FilterDelegate filterDelegate;

    public CreateFilterImages(ArrayList<FiltersModel> filtersModels, FilterDelegate filterDelegate) {
        this.filtersModels = filtersModels;
        this.filterDelegate = filterDelegate;
        imageDirectory = FileUtils.generateRootFilePath();
        inputimagepath = FileUtils.generateImageFilePath();
    }

    /**
     * This also sets the ffmpeg field, so it must run before createFilterImage, which uses that
     * field without checking it.
     */
    private void killRunningProcesses() {
        ffmpeg = FFmpeg.getInstance(AudioEditorApplication.getInstance());
        ffmpeg.killRunningProcesses();
    }

    private void createFilterImage(final int position){

        // For example, position 3 writes to img3.jpg in the root directory; an old file with that
        // name is deleted first.
        outputimagepath = imageDirectory + "img"+ position +".jpg";

        final File file = new File(outputimagepath);
        if (file.exists()) {
            file.delete();
        }
        StringBuilder stringBuilder = new StringBuilder();
        List<String> commandArray = new ArrayList<>();
        commandArray.add("-i");
        commandArray.add(inputimagepath);
        stringBuilder.append("-preset ultrafast");
        filter_string = FiltersCommand.getCommand(position);
        if (!TextUtils.isEmpty(filter_string)) {
            stringBuilder.append(" ");
            stringBuilder.append("-vf");
            stringBuilder.append(" ");
            stringBuilder.append(filter_string);
        }

        // The option string is split on spaces, giving the arguments -i, input, -preset,
        // ultrafast, -vf, filter, output in that order; the -vf pair is left out when
        // FiltersCommand returns an empty string for the position.
        commandArray.addAll(Arrays.asList(stringBuilder.toString().split(" ")));
        commandArray.add(outputimagepath);

        try {
            ffmpeg.execute(commandArray.toArray(new String[commandArray.size()]), new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {
                    Log.e("FFmpeg","onStart");
                }

                @Override
                public void onProgress(String message) {
                    Log.e("FFmpeg","onProgress");
                }

                @Override
                public void onFailure(String message) {
                    Log.e("FFmpeg","onFailure");
                    Log.e("Message",message);
                }

                @Override
                public void onSuccess(String message) {
                    Log.e("FFmpeg","onSuccess");
                    Bitmap filtersImages = decodeFile(new File(outputimagepath), 100, 100);
                    // decodeFile returns null on an I/O error, and that null is stored in the
                    // model as is.
                    filtersModels.get(position).setBitmap(filtersImages);
                    if (filterDelegate != null)
                        filterDelegate.notifyView();
                }

                @Override
                public void onFinish() {
                    Log.e("FFmpeg","onFinish");
                   // Runs after success or failure alike, so one failed filter does not stop the
                   // chain; the recursion ends once position + 1 reaches the list size.
                   int i = position + 1;
                    if(filtersModels.size()>i)
                        createFilterImage(i);
                }

            });

        } catch (FFmpegCommandAlreadyRunningException e) {
            // If execute throws, no onFinish follows, so the remaining positions are never
            // processed.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the image bounds first, then picks the largest power-of-two sample size that
     * keeps both dimensions at or above the requested size. For 800x600 with 100x100, scale 2
     * passes (400 and 300), and scale 4 passes the width check (100) but fails the height check
     * (75 < 100). Scale stays at 4 and the image is decoded at about 200x150. Returns null on
     * IOException.
     */
    public static Bitmap decodeFile(File file, int REQUIRED_WIDTH, int REQUIRED_HEIGHT) {
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream bounds = new FileInputStream(file);
            BitmapFactory.decodeStream(bounds, null, options);
            bounds.close();

            int scale = 1;
            while (options.outWidth / scale / 2 >= REQUIRED_WIDTH && options.outHeight / scale / 2 >= REQUIRED_HEIGHT)
                scale *= 2;

            BitmapFactory.Options option2 = new BitmapFactory.Options();
            option2.inSampleSize = scale;
            FileInputStream in = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, option2);
            in.close();
            return bitmap;
        } catch (IOException e) {
        }
        return null;
    }

    @Override
    public void run() {
        killRunningProcesses();
        // Position 0 is skipped; the chain starts with the entry after it.
        createFilterImage(1);
    }
}
