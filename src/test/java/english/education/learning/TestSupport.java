package english.education.learning;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import java.lang.reflect.Field;
import org.robolectric.shadows.ShadowMediaPlayer;
import java.util.function.BooleanSupplier;

import english.education.learning.adapter.LearningAdapter;
import english.education.learning.learningenglish.video.LearningEnglishHomeActivity;
import english.education.learning.model.database.DatabaseHelper;
import english.education.learning.view.MainActivity;
import stubserver.StubServer;

/**
 * Test helper: the server stand-in as the app's http proxy, the app's statics set back as a new
 * process has them, and a wait for the server's answers on the main looper.
 */
public final class TestSupport {
    private static StubServer server;

    public static void setUp() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
        // Robolectric's MediaPlayer plays any source as 2:30 of audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150000, 0));
        setStatic(DatabaseHelper.class, "mInstance", null);
        setStatic(MainActivity.class, "PAGE", 1);
        setStatic(MainActivity.class, "PAGE2", 1);
        setStatic(LearningEnglishHomeActivity.class, "PAGE", 1);
        LearningAdapter.mPlayer = null;
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** An empty file where the app finds a lesson's downloaded audio. */
    public static void storeAudio(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "american_level_1/" + name);
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
    }

    /** Runs the main looper until the condition holds (the server answers arrive there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
