package english.education.learning.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads sUrl[0] into an "american_level_1" folder and reports start, progress, failure or
 * success to the delegate under the given Id. The result string is null on success or cancellation
 * and an error text otherwise.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {

    public DownloadTaskDelegate downDelegate;
    private Context context;
    private int Id;
    private PowerManager.WakeLock mWakeLock;

    private File f;
    private String file_name;

    public DownloadTask(Context _context, int ID, String _file_name, DownloadTaskDelegate _down_delegate) {
        this.context = _context;
        this.downDelegate = _down_delegate;
        this.Id = ID;
        this.file_name=_file_name;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();

            // External storage is used when its root exists, otherwise the app's private files
            // dir. OpenMp3 and cancelDownload resolve paths the same way, so all three branches
            // must stay in step.
            File xdinhdang = Environment.getExternalStorageDirectory();
            if (xdinhdang.exists()) {
                File folder = new File(Environment.getExternalStorageDirectory() + "/american_level_1");
                if (!folder.exists()) {
                    // mkdir creates only the last level and its result is not checked. If it
                    // fails, the FileOutputStream below throws and the task returns the exception
                    // text.
                    folder.mkdir();
                }
                f = new File(Environment.getExternalStorageDirectory() + "/american_level_1/" + this.file_name);
                output = new FileOutputStream(f);
            } else {
                File folder = new File(context.getFilesDir().getAbsolutePath() + "/american_level_1");
                if (!folder.exists()) {
                    folder.mkdir();
                }
                f = new File(context.getFilesDir().getAbsolutePath() + "/american_level_1/" + this.file_name);
                output = new FileOutputStream(f);
            }

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // stop when the task has been cancelled
                if (isCancelled()) {
                    // Returns null on cancel, the same as success; onCancelled then deletes the
                    // partial file.
                    input.close();
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Any exception, including a malformed URL, becomes the failure message passed to
            // onFailure.
            return e.toString();
        } finally {
            // Output is closed before input; an IOException from either close is dropped. The
            // connection is still disconnected after that.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Holds the CPU awake for the whole download. It is released in onPostExecute, or in
        // onCancelled after a cancel.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        mWakeLock.acquire();
        // The first argument to every delegate callback is always 0.
        downDelegate.onStart(0, Id);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        downDelegate.onUpdate(0, Id, progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        mWakeLock.release();
        if (result != null) {
            // A failed download leaves no partial file to pass later for a stored one.
            if (f != null)
                f.delete();
            downDelegate.onFailure(0, Id, result);
        } else {
            // f is the file written in doInBackground.
            downDelegate.onSuccess(0, Id, f);
        }

    }

    @Override
    protected void onCancelled(String result) {
        // Runs instead of onPostExecute after a cancel, once the worker has stopped writing, so
        // the partial file it may have created after cancelDownload's delete goes too.
        mWakeLock.release();
        if (f != null)
            f.delete();
    }

    /**
     * Deletes the named file, which may differ from this task's own file_name, then cancels the
     * task. Cancelling after the delete stops the read loop, and onCancelled deletes what the
     * worker wrote.
     */
    public void cancelDownload(String file_name) {
        File f;
        File xdinhdang = Environment.getExternalStorageDirectory();
        if (xdinhdang.exists()) {
            f = new File(Environment.getExternalStorageDirectory() + "/american_level_1/" + file_name);
        } else {
            f = new File(context.getFilesDir().getAbsolutePath() + "/american_level_1/" + file_name);
        }
        try {
            f.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.cancel(true);
    }
}
