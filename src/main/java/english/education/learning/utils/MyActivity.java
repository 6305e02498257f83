package english.education.learning.utils;

import android.support.v7.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the app's screens.
 */
public class MyActivity extends AppCompatActivity {
    /**
     * The current time as "mm:HH yyyy/MM/dd", the form RecordAdapter reads a record's created time in.
     */
    public String getCurentTime() {
        return new SimpleDateFormat("mm:HH yyyy/MM/dd", Locale.getDefault()).format(new Date());
    }
}
