package english.education.learning.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Plays a file from the "american_level_1" folder, using the same storage choice as DownloadTask.
 * Each instance owns one MediaPlayer, and start should be called only once, since setDataSource
 * cannot be repeated. The player is released when playback ends, fails or finds no file.
 */
public class OpenMp3 {

    String filename;
    OpenMp3Listener listener;
    Context context;
    MediaPlayer mediaPlayer;

    public OpenMp3(Context _context, String _name, OpenMp3Listener _listener) {
        this.context = _context;
        this.filename = _name;
        this.listener = _listener;
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Always returns null, so calls cannot be chained.
     */
    public OpenMp3 start() {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                listener.PlayDone();
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.Prepared();
            }
        });

        File f = new File(Environment.getExternalStorageDirectory() + "/american_level_1/" + filename);
        // Unlike DownloadTask, this checks the external file first and falls back to the private
        // files dir even while external storage exists.
        if (f.exists()) {
            try {
                mediaPlayer.setDataSource(String.valueOf(f));
                listener.Start();
                // prepare is synchronous, so onPrepared fires before start. The callback order is
                // Start, then Prepared, then playback. On an IOException, the player is released
                // and Error is called.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.release();
                listener.Error();
            }

        } else {
            File file = new File(context.getFilesDir().getAbsolutePath() + "/american_level_1/" + filename);
            if (file.exists()) {
                try {
                    mediaPlayer.setDataSource(String.valueOf(file));
                    listener.Start();
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    mediaPlayer.release();
                    listener.Error();
                }
            } else {
                mediaPlayer.release();
                listener.NoExist();
            }
        }
        return null;
    }


    /**
     * Success is never called by OpenMp3; Error is called when the file cannot be prepared.
     */
    public static abstract class OpenMp3Listener {
        public abstract void NoExist();

        public abstract void Start();

        public abstract void Prepared();

        public abstract void PlayDone();

        public abstract void Error();

        public abstract void Success();
    }
}
