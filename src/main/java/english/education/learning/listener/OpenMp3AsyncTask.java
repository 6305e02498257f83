package english.education.learning.listener;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;

/**
 * Plays a pronunciation from a URL; the stream is prepared off the main thread. The callback order
 * is Start, then Success when playback starts, then PlayDone when it ends. If the URL cannot be
 * prepared, only the stack trace is printed and neither Success nor PlayDone is called.
 */
public class OpenMp3AsyncTask extends AsyncTask<Void, Void, Boolean> {

    String url;
    Mp3AsyncTaskListener listener;
    Context context;
    MediaPlayer mediaPlayer;

    public OpenMp3AsyncTask(Context _context, String _url, Mp3AsyncTaskListener _listener) {
        this.context = _context;
        this.url = _url;
        this.listener = _listener;
        // Made on the calling thread, so the completion callback comes back to its looper.
        mediaPlayer = new MediaPlayer();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.Start();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean prepared) {
        super.onPostExecute(prepared);
        if (prepared) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    listener.PlayDone();
                }
            });
            mediaPlayer.start();
            listener.Success();
        }
    }

    public static abstract class Mp3AsyncTaskListener {
        public abstract void Start();

        public abstract void Success();

        public abstract void PlayDone();
    }
}
