/*
 * Lets the user pick a filter for the clip held in a parcelled edit model and preview it in the
 * inherited player. onCreate builds one FiltersModel per title in Constant.FILTERS.titles and
 * reads the model from the "video_model" extra. It then starts FrameExtractorClass, which grabs a
 * frame off the main thread, gives it to the first list entry and, back on the main thread, hands
 * the list to a CreateFilterImages runnable on a new thread. changedFilter, from FilterDelegate,
 * stores a chosen position in the model and reloads the player. Next returns the model with
 * RESULT_OK; back closes without setting a result.
 */
package synodex.com.audioeditor.view.activity.editVideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import synodex.com.audioeditor.R;
import synodex.com.audioeditor.backgroundtask.CreateFilterImages;
import synodex.com.audioeditor.constants.Constant;
import synodex.com.audioeditor.delegate.FilterDelegate;
import synodex.com.audioeditor.model.FiltersModel;
import synodex.com.audioeditor.utils.FileUtils;
import synodex.com.audioeditor.utils.StringForTime;
import synodex.com.audioeditor.view.activity.VideoBaseActivity;
import synodex.com.audioeditor.view.adapter.FiltersAdapter;

public class ApplyFiltersActivity extends VideoBaseActivity implements FilterDelegate {

    private RecyclerView recyclerView;
    private FiltersAdapter adapter;
    /**
     * One entry per filter title, in title order; the same list object is passed to the adapter
     * and to CreateFilterImages, so bitmaps set on its entries appear after an adapter refresh.
     */
    private ArrayList<FiltersModel> filtersModels = new ArrayList<>();
    private String[] filters;

    private TextView next;
    private ImageView back;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_filters);

        handler = new Handler();
        mAdView = findViewById(R.id.adView);
        back = findViewById(R.id.back);
        next = findViewById(R.id.next);
        ijkvideoview = findViewById(R.id.ijkvideoview);
        recyclerView = findViewById(R.id.recyclerView);
        pause = findViewById(R.id.pause);
        end_time = (TextView) findViewById(R.id.time);
        time_current = (TextView) findViewById(R.id.time_current);
        mediacontroller_progress = (SeekBar) findViewById(R.id.mediacontroller_progress);

        filters = Constant.FILTERS.titles;
        // Keeps the list to exactly one entry per title, in the same order as the titles array.
        filtersModels.clear();

        for (String filter : filters) {

            FiltersModel filtersModel = new FiltersModel(filter);
            filtersModels.add(filtersModel);

        }

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows what the next tap will do: the play icon while paused, the pause
                // icon while playing.
                if (ijkvideoview.isPlaying()) {

                    pause.setBackgroundResource(R.drawable.ic_play_white_24dp);

                    pauseDuration = ijkvideoview.getCurrentPosition();
                    ijkvideoview.pause();
                } else {

                    pause.setBackgroundResource(R.drawable.ic_pause_white_24dp);

                    // Resuming goes through the base class's setProgress and useBundle rather than
                    // a plain start.
                    setProgress();
                    useBundle();
                }
            }
        });

        mediacontroller_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The progress bar counts seconds, so step 75 is shown as the time for 75000 ms.
                time_current.setText(StringForTime.stringForTime(i * 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is applied only on release, with the final position in seconds; moving
                // the thumb only updates the label.
                changeProgress(seekBar.getProgress());
            }
        });


        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // Without this extra, or with a null model, no adapter, frame extraction or playback
            // is set up.
            editVideoModel = bundle.getParcelable("video_model");

            if (editVideoModel != null) {
                videoFiles = editVideoModel.getVuri();

                FrameExtractorClass frameExtractorClass = new FrameExtractorClass();
                // execute returns at once; onPostExecute uses adapter, which is set just below,
                // and it can only run after onCreate returns, since both run on the main thread.
                frameExtractorClass.execute();

                adapter = new FiltersAdapter(filtersModels, getApplicationContext(), this, editVideoModel);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);

                useBundle();
            }
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED, so the
                // filter choice is dropped.
                finish();
            }
        });


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // The same model, now carrying the selected filter index, goes back under the key
                // it arrived with.
                intent.putExtra("video_model", editVideoModel);
                setResult(RESULT_OK, intent);
                finish();
            }
        });


        AdRequest adRequest = new AdRequest.Builder().build();

        // The banner is shown only once an ad has loaded and is hidden when loading fails.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
        mAdView.loadAd(adRequest);

    }

    @Override
    public void notifyView() {
        // Redraws every item, which picks up bitmaps written into the shared list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Pulls one frame from the first video file, saves it as a JPEG and uses it as the first
     * preview.
     */
    private class FrameExtractorClass extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                // Only the first file is read; an empty list throws here and the outer catch
                // leaves the previews without a frame.
                String filePath = videoFiles.get(0).getPath();

                mediaMetadataRetriever.setDataSource(filePath);
                // With no time given, the retriever chooses a representative frame itself; the
                // result can be null.
                Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();

                // Any old file at the generated path is deleted first so the new JPEG takes its
                // place.
                File imageFile = new File(FileUtils.generateImageFilePath());
                if (imageFile.exists()) {
                    imageFile.delete();
                }

                OutputStream outFile;

                try {
                    outFile = new BufferedOutputStream(new FileOutputStream(imageFile));
                    // closed even when compress throws on a missing frame
                    try {
                        // Quality 50 on the 0 to 100 scale.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outFile);
                    } finally {
                        outFile.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Reached even when writing the file failed, since those errors are caught above;
                // a null frame or an empty list throws before this line and skips it.
                filtersModels.get(0).setBitmap(bitmap);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // The retriever is released on every path, success or failure.
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread, where the adapter may be touched, and shows the frame now
            // on the first entry.
            adapter.notifyDataSetChanged();

            CreateFilterImages createFilterImages = new CreateFilterImages(filtersModels, ApplyFiltersActivity.this);
            Thread thread = new Thread(createFilterImages);
            // The other previews are built on a plain thread from the list and this activity,
            // started only after the first frame is in place.
            thread.start();
        }
    }

    @Override
    public void changedFilter(int position) {

        // Saved before the reload, which replaces the current source, so playback can return to
        // this point.
        pauseDuration = ijkvideoview.getCurrentPosition();

        editVideoModel.setFilterSelected(position);
        // Reloads the source from the model's text file together with the model, so the filter
        // index set above takes effect; the seek after start goes back to the saved position.
        ijkvideoview.setVideoPathAndFilters(editVideoModel.getTxtFile(), editVideoModel);
        ijkvideoview.start();
        ijkvideoview.seekTo(pauseDuration);

        adapter.notifyDataSetChanged();
    }

    /**
     * Stops playback while the screen is hidden, and onResume starts it again if it was playing.
     */
    @Override
    public void onPause() {
        resume = ijkvideoview != null && ijkvideoview.isPlaying();
        if (resume) {
            ijkvideoview.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only playback that onPause stopped; a video the user paused stays paused on
        // return.
        if (resume) {
            ijkvideoview.start();
        }
    }
}
