/*
 * Shows the splash layout and runs adsInterator.OpenApp on a separate thread. A main-thread
 * handler starts MainActivity after a fixed delay, without waiting for that thread to finish.
 * onStop then finishes the splash, so it drops out of the back stack once it is hidden.
 */
package english.education.learning.view;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import english.education.learning.R;
import english.education.learning.model.AdsInterator;
import english.education.learning.model.database.DatabaseHelper;

public class SplashActivity extends AppCompatActivity {
    public DatabaseHelper repo;
    public SQLiteDatabase db;

    /**
     * Delay in milliseconds before MainActivity is started.
     */
    private final int SPLASH_DISPLAY_LENGTH = 1000;

    AdsInterator adsInterator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        adsInterator = new AdsInterator(this);
        repo = new DatabaseHelper(this);
        // Runs off the main thread so OpenApp cannot hold up the splash or the delayed start.
        new Thread(new Runnable() {
            @Override
            public void run() {
                adsInterator.OpenApp();
            }
        }).start();
        /* New Handler to start the Main-Activity
         * after SPLASH_DISPLAY_LENGTH milliseconds.*/
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // onStop has finished the splash when the user left during the delay.
                if (isFinishing()) return;
                /* Create an Intent that will start the Main-Activity. */
                Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                SplashActivity.this.startActivity(mainIntent);
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Finishing here means Back from MainActivity does not return to the splash. It also ends
        // the splash if the user leaves the app before the delay runs out, and then MainActivity
        // is not started.
        finish();

    }
}
