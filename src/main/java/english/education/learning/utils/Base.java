/*
 * Builds file paths for voice recordings under an app folder and formats durations as clock
 * strings. The path helpers prefer the external storage root and fall back to the app's private
 * files directory when that root does not exist. Each path helper creates the parent folder on
 * demand. Only getRecordFile(Context, String) creates the file itself. The other two only compute
 * names, and replaceFileName also moves an existing file to the computed path.
 */
package english.education.learning.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import static english.education.learning.utils.Contants.APP_FOLDER;
import static english.education.learning.utils.Contants.APP_FOLDER_RECORD;

public class Base {
    /**
     * Returns the absolute path of file_name inside APP_FOLDER/record. It creates or truncates an
     * empty file there by opening and closing a FileOutputStream, and that open throws IOException
     * if the file cannot be made.
     */
    public static String getRecordFile(Context context, String file_name) throws IOException {
        File result;
        File folder = Environment.getExternalStorageDirectory();
        if (folder.exists()) {
            File folder_new = new File(Environment.getExternalStorageDirectory() + "/" + APP_FOLDER + "/record");
            if (!folder_new.exists()) //if the folder doesn't exist, create it
                folder_new.mkdir();
            File outfile = new File(Environment.getExternalStorageDirectory() + "/" + APP_FOLDER + "/record/" + file_name);
            result = outfile;
            // Opening the stream is what creates the file, and closing it at once leaves it with
            // zero bytes.
            FileOutputStream foutstream = new FileOutputStream(outfile);
            foutstream.close();
        } else {
            File folder_new = new File(context.getFilesDir().getAbsolutePath() + "/" + APP_FOLDER + "/record");
            if (!folder_new.exists()) //if the folder doesn't exist, create it
                folder_new.mkdir();
            File outfile = new File(context.getFilesDir().getAbsolutePath() + "/" + APP_FOLDER + "/record/" + file_name);
            result = outfile;
            FileOutputStream foutstream = new FileOutputStream(outfile);
            foutstream.close();

        }
        return result.getAbsolutePath();
    }

    /**
     * Generates a fresh recording name from the current time and returns a map with "filename" (no
     * extension) and "path" (full path ending in .mp3) under APP_FOLDER_RECORD. No file is
     * created.
     */
    public static HashMap<String, String> getRecordFile(Context context) {
        HashMap<String, String> table = new HashMap<>();
        File result;
        Calendar c = Calendar.getInstance();
        // The current time in milliseconds, so each recording gets its own name, e.g.
        // "you_1577836800417".
        long millis = c.getTimeInMillis();
        String name = "you_" + millis;
        table.put("filename", name);
        // The extension is added only after the bare name is stored, so the two map entries differ
        // by ".mp3".
        name = name + ".mp3";
        File folder = Environment.getExternalStorageDirectory();
        if (folder.exists()) {
            File folder_new = new File(Environment.getExternalStorageDirectory() + "/" + APP_FOLDER_RECORD);
            if (!folder_new.exists()) //if the folder doesn't exist, create it
                folder_new.mkdir();
            result = new File(Environment.getExternalStorageDirectory() + "/" + APP_FOLDER_RECORD + "/" + name);
        } else {
            File folder_new = new File(context.getFilesDir().getAbsolutePath() + "/" + APP_FOLDER_RECORD);
            if (!folder_new.exists()) //if the folder doesn't exist, create it
                folder_new.mkdir();
            result = new File(context.getFilesDir().getAbsolutePath() + "/" + APP_FOLDER_RECORD + "/" + name);
        }
        table.put("path", result.getPath());
        return table;
    }

    /**
     * Moves the file to newname plus a millisecond time suffix in the record folder; the map gets
     * "filename" without ".mp3" and "path" with it.
     */
    public static HashMap<String, String> replaceFileName(Context context, File file, String newname) {
        HashMap<String, String> table = new HashMap<>();
        File result;
        Calendar c = Calendar.getInstance();
        long millis = c.getTimeInMillis();
        String name = newname + "_" + millis;
        table.put("filename", name);
        name = name + ".mp3";
        File folder = Environment.getExternalStorageDirectory();
        if (folder.exists()) {
            File folder_new = new File(Environment.getExternalStorageDirectory() + "/" + APP_FOLDER_RECORD);
            if (!folder_new.exists()) //if the folder doesn't exist, create it
                folder_new.mkdir();
            result = new File(Environment.getExternalStorageDirectory() + "/" + APP_FOLDER_RECORD + "/" + name);
        } else {
            File folder_new = new File(context.getFilesDir().getAbsolutePath() + "/" + APP_FOLDER_RECORD);
            if (!folder_new.exists()) //if the folder doesn't exist, create it
                folder_new.mkdir();
            result = new File(context.getFilesDir().getAbsolutePath() + "/" + APP_FOLDER_RECORD + "/" + name);
        }
        file.renameTo(result);
        table.put("path", result.getPath());
        return table;
    }


    /**
     * Formats a second count as [HH:]MM:SS. Negatives are clamped to 0 and hours appear only when
     * nonzero. For example, 3725 splits into 1 hour, 2 minutes and 5 seconds and gives "01:02:05",
     * while 65 gives "01:05".
     */
    public static String getStringforTime(int seconds) {
        if (seconds < 0) seconds = 0;
        int hours = seconds / 3600;
        seconds -= hours * 3600;
        int minutes = seconds / 60;
        seconds -= minutes * 60;
        String symbol = (seconds % 2 == 0) ? ":" : ":";
        StringBuffer buffer = new StringBuffer();
        if (hours > 0) {
            buffer.append((hours < 10) ? "0" + hours : hours);
            buffer.append(symbol);
        }
        if (minutes > 0) {
            buffer.append((minutes < 10) ? "0" + minutes : minutes);
            buffer.append(symbol);
        } else {
            buffer.append("00");
            buffer.append(symbol);
        }
        if (seconds > 0) {
            buffer.append((seconds < 10) ? "0" + seconds : seconds);
        } else {
            buffer.append("00");
        }
        return buffer.toString();
    }

    /**
     * Takes milliseconds and always returns HH:MM:SS, with hours not wrapped. For example,
     * 3,725,000 ms gives "01:02:05" and 360,000,000 ms gives "100:00:00".
     */
    public static String convertSecondsToHMmSs(long millis) {
        long seconds = (millis / 1000) % 60;
        long minutes = (millis / (1000 * 60)) % 60;
        long hours = (millis / (1000 * 60 * 60));
        StringBuilder b = new StringBuilder();
        b.append(hours == 0 ? "00" : hours < 10 ? "0" + hours :
                String.valueOf(hours));
        b.append(":");
        b.append(minutes == 0 ? "00" : minutes < 10 ? "0" + minutes :
                String.valueOf(minutes));
        b.append(":");
        b.append(seconds == 0 ? "00" : seconds < 10 ? "0" + seconds :
                String.valueOf(seconds));
        return b.toString();
    }

}
