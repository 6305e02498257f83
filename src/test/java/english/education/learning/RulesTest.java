/*
 * Checks utility rules at their edges and the database layer against the bundled data. It covers
 * time and date formatting, record-file naming on external storage and the ad and hit counters. It
 * also covers the audio file name taken from a URL and the cipher round trip. Finally it checks
 * that a fresh DatabaseHelper creates every table and that a later helper keeps the user's rows. A
 * favourites screen is then laid out to show a lesson's stored date.
 */
package english.education.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import english.education.learning.model.AdsInterator;
import english.education.learning.model.database.DatabaseHelper;
import english.education.learning.model.LoadCallBackListenerOut;
import english.education.learning.model.entity.Ads;
import english.education.learning.model.entity.Hits;
import english.education.learning.utils.AES256Cipher;
import english.education.learning.utils.Base;
import english.education.learning.utils.Contants;
import english.education.learning.utils.DateUtils;
import english.education.learning.utils.Split;
import english.education.learning.view.FavouriteLearningActivity;

/** The rules at their boundaries, the cipher and database, the year-end date. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Application context shared by every helper in each test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @Test
    public void timeFormats() {
        // Negative seconds clamp to 00:00, and below one hour the form is mm:ss; from 3600 an
        // hours field is added, so 36125 s = 36000 (10 h) + 120 (2 min) + 5 s.
        assertEquals("00:00", Base.getStringforTime(-5));
        assertEquals("00:59", Base.getStringforTime(59));
        assertEquals("01:00", Base.getStringforTime(60));
        assertEquals("59:59", Base.getStringforTime(3599));
        assertEquals("01:00:00", Base.getStringforTime(3600));
        assertEquals("10:02:05", Base.getStringforTime(36125));
        // This one takes milliseconds and truncates: 59999 ms is 59 s, and 90061000 ms = 25 h + 1
        // min + 1 s, with hours not wrapping at 24.
        assertEquals("00:00:59", Base.convertSecondsToHMmSs(59999));
        assertEquals("01:00:00", Base.convertSecondsToHMmSs(3600000));
        assertEquals("25:01:01", Base.convertSecondsToHMmSs(90061000));
        // twoDatesBetweenTime leaves out the zero hour, while DemNguocTime keeps it: 86700000 ms =
        // 86400000 (1 day) + 300000 (5 min).
        assertEquals("1 ngày 5 phút", DateUtils.twoDatesBetweenTime("2020-01-01T08:00:00", "2020-01-02T08:05:00"));
        assertEquals("1 ngày, 0 giờ, 5 phút", DateUtils.DemNguocTime(86700000));
    }

    @Test
    public void recordFileNames() throws Exception {
        // The expected record folder under Robolectric's external storage root.
        File folder = new File(Environment.getExternalStorageDirectory(), "american_level_1.record");
        HashMap<String, String> record = Base.getRecordFile(app);
        // The default name is you_ followed by 13 digits.
        assertTrue(record.get("filename").matches("you_\\d{13}"));
        File file = new File(record.get("path"));
        assertEquals(new File(folder, record.get("filename") + ".mp3"), file);
        // createNewFile throws IOException when the parent folder is absent, so a true result
        // shows the folder exists and the file did not.
        assertTrue(file.createNewFile()); // its folder is made
        // Renaming keeps the folder and the .mp3 suffix, adds a 13-digit suffix to the given name
        // and moves the file, so the old path is gone.
        HashMap<String, String> saved = Base.replaceFileName(app, file, "my talk");
        assertTrue(saved.get("filename").matches("my talk_\\d{13}"));
        assertEquals(new File(folder, saved.get("filename") + ".mp3").getPath(), saved.get("path"));
        assertTrue(new File(saved.get("path")).isFile());
        assertFalse(file.exists());
    }

    @Test
    public void listDates() {
        // The first pattern parses only the leading date, so the time after it is ignored;
        // unparsable text gives an empty string rather than an exception.
        assertEquals("Dec 30, 2019", DateUtils.dateFormat("yyyy-MM-dd", "MMM dd, yyyy", "2019-12-30 08:30:00"));
        assertEquals("Jan 01, 2020", DateUtils.dateFormat("yyyy-MM-dd", "MMM dd, yyyy", "2020-01-01 00:00:00"));
        assertEquals("", DateUtils.dateFormat("yyyy-MM-dd", "MMM dd, yyyy", "soon"));
    }

    /**
     * An anonymous class can only write a local through a holder, so the one-element array keeps
     * the Hits passed to onSuccess; the result is null if no callback ran before AddHitsAds
     * returned.
     */
    private static Hits hit(AdsInterator ads, String type) {
        Hits[] out = new Hits[1];
        ads.AddHitsAds(type, new LoadCallBackListenerOut<Hits>() {
            @Override
            public void onSuccess(Hits hits) {
                out[0] = hits;
            }

            @Override
            public void onErrorNoNetwork(Hits hits) {
            }
        });
        return out[0];
    }

    @Test
    public void adsCounters() {
        AdsInterator ads = new AdsInterator(app);
        for (int i = 0; i < 9; i++) {
            // Nine opens; the counts read back as 9 for open_app and 1 for the video and footer
            // flags.
            ads.OpenApp();
        }
        Ads counted = ads.GetAds();
        assertEquals("9 1 1", counted.getOpen_app() + " " + counted.getOpen_video() + " " + counted.getOpen_banner_footer());
        counted.setOpen_video(0);
        counted.setOpen_banner_footer(0);
        // DisableAds writes the edited object back, so a fresh read shows video and footer at 0
        // while open_app stays 9.
        ads.DisableAds(counted);
        Ads off = ads.GetAds();
        assertEquals("9 0 0", off.getOpen_app() + " " + off.getOpen_video() + " " + off.getOpen_banner_footer());

        // Three video hits return 1, 2 and 3 in turn.
        for (int video = 1; video <= 3; video++) {
            assertEquals(video, hit(ads, "video").getVideo());
        }
        Hits post = hit(ads, "post");
        // The post hit reports its own count and leaves video at 3, so the two counters are kept
        // apart.
        assertEquals(2, post.getPost());
        assertEquals(3, post.getVideo());
    }

    @Test
    public void audioFileNameIsTheUrlsLastSegment() {
        // The name is the prefix, an underscore and the URL's last path segment.
        assertEquals("en_lesson5.mp3", Split.GetNameUrlMp3("http://media.example/audio/lesson5.mp3", "en"));
    }

    /**
     * Runs a one-value query and returns its first column as a long; args fill the ? placeholders.
     */
    private static long count(SQLiteDatabase db, String sql, String... args) {
        return DatabaseUtils.longForQuery(db, sql, args);
    }

    @Test
    public void cipherRoundTripsAndReadsTheBundledRows() throws Exception {
        // Encoding then decoding with the same key must give the path back unchanged.
        String secret = AES256Cipher.AES_Encode("/audio/lesson5.mp3", Contants.KEY_CIPHER);
        assertEquals("/audio/lesson5.mp3", AES256Cipher.AES_Decode(secret, Contants.KEY_CIPHER));
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        // Row 5's image column decodes with the same key to the plain path.
        String image = DatabaseUtils.stringForQuery(db, "SELECT image FROM learning WHERE id = 5", null);
        assertEquals("/images/lesson5.jpg", AES256Cipher.AES_Decode(image, Contants.KEY_CIPHER));
    }

    @Test
    public void newInstallGetsEveryTableAndLaterHelperKeepsUserData() throws Exception {
        // A helper on a fresh install must create all 16 named tables and load the 12 bundled
        // lessons.
        DatabaseHelper first = new DatabaseHelper(app);
        SQLiteDatabase db = first.getReadableDatabase();
        assertEquals(16, count(db, "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name IN ('oauth2_access_token',"
                + " 'favourite', 'favourite_es', 'favourite_se', 'history', 'recent_es', 'recent_se', 'ads', 'record', 'hits',"
                + " 'learning', 'word', 'english', 'se', 'es', 'alphabet')"));
        assertEquals(12, count(db, "SELECT COUNT(*) FROM learning"));
        first.AddFavourite(5);

        // A second helper on the same file must not recreate the tables, so the favourite added
        // through the first survives.
        db = new DatabaseHelper(app).getReadableDatabase();
        assertEquals(1, count(db, "SELECT COUNT(*) FROM favourite WHERE learning_id = 5"));
        // Lesson 5 (2019-12-30) shows its own year.
        FavouriteLearningActivity favourites = Robolectric.buildActivity(FavouriteLearningActivity.class).setup().get();
        // Measuring and laying out at 480x800 makes the RecyclerView bind its rows, so
        // getChildAt(0) has a view to read.
        RecyclerView list = favourites.findViewById(R.id.recyclerList);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("Lesson 5: Days of the Week", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Dec 30, 2019", ((TextView) list.getChildAt(0).findViewById(R.id.tvTime)).getText().toString());
    }
}
