/*
 * Copies the content behind a Uri into a local file on a background thread and, once the copy
 * succeeds, passes the destination path, name and audio flag back to the FileCopied delegate on
 * the main thread. doInBackground does the streaming and returns whether it completed.
 * onPostExecute calls the delegate only on true, so a failed copy leaves no trace but a printed
 * stack trace.
 */
package synodex.com.audioeditor.backgroundtask;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import synodex.com.audioeditor.delegate.FileCopied;

public class CopyResumeAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private Uri uri;
    private String filePath, fileName;
    private FileCopied fileCopied;
    private boolean audioFile;

    public CopyResumeAsyncTask(Context context, String fileName, Uri uri, String filePath, FileCopied fileCopied, boolean audioFile) {
        this.uri = uri;
        this.context = context;
        this.fileName = fileName;
        this.filePath = filePath;
        this.audioFile = audioFile;
        this.fileCopied = fileCopied;
    }


    @Override
    protected Boolean doInBackground(Void... voids) {

        try {
            InputStream in = context.getContentResolver().openInputStream(uri);

            try {
                File file = new File(filePath);
                // Any existing file at the destination is removed first, so the copy starts from
                // an empty file.
                if (file.exists())
                    file.delete();
                OutputStream out = new FileOutputStream(file);

                // The nested try/finally blocks close the output and then the input even when
                // reading or writing throws; that exception then reaches the outer catch and the
                // task yields false.
                try {

                    // Streams in 4 KB chunks until read returns -1, writing only the bytesRead
                    // bytes filled in each pass.
                    byte buffer[] = new byte[1024 * 4];
                    int bytesRead;

                    while ((bytesRead = in.read(buffer)) != -1) {
                        out.write(buffer, 0, bytesRead);
                    }
                    out.flush();

                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isFilesCopied) {
        super.onPostExecute(isFilesCopied);
        if (isFilesCopied)
            fileCopied.copiedFile(filePath, fileName, audioFile);
    }

}
