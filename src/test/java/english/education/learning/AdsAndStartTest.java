/*
 * Runs the start-up and ad paths under Robolectric: the splash screen's open counter and its
 * delayed start of the main screen, the Settings screen's footer ads gated by that count, and the
 * rewarded-video failure callback. Each test starts from TestSupport.setUp. The ads table is the
 * state the tests share with the screens.
 */
package english.education.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import english.education.learning.ads.Admob;
import english.education.learning.model.AdsInterator;
import english.education.learning.model.database.DatabaseHelper;
import english.education.learning.view.MainActivity;
import english.education.learning.view.SettingActivity;
import english.education.learning.view.SplashActivity;
import english.education.learning.view.UsAppActivity;

/** The splash counts the open; the footer banner from the 9th open, with no ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndStartTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * Reads the highest open_app value of the ads table. With no rows, MAX gives null, which
     * COALESCE turns into 0.
     */
    private long openCount() {
        return DatabaseUtils.longForQuery(new DatabaseHelper(app).getReadableDatabase(),
                "SELECT COALESCE(MAX(open_app), 0) FROM ads", null);
    }

    @Test
    public void splashCountsTheOpenThenStartsMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for the splash to record the open before moving the clock.
        TestSupport.waitFor(() -> openCount() == 1);
        // At 900 ms nothing has started, and 100 ms later the main screen has. So the splash's
        // hand-off falls after 900 ms and by 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void footerBannerFromTheNinthOpenAndNoAdLeavesScreenWorking() throws Exception {
        AdsInterator ads = new AdsInterator(app);
        // Eight opens are not enough: the Settings layout then has no adView at all.
        for (int i = 0; i < 8; i++) {
            ads.OpenApp();
        }
        assertNull(Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.adView));

        ads.OpenApp();
        SettingActivity ninth = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Runs the posted ad work so both ad views are in place.
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout wrapper = ninth.findViewById(R.id.rlWrapper);
        // The AdMob view sits second to last in the wrapper, and the StartApp Banner sits last.
        assertTrue(wrapper.getChildAt(wrapper.getChildCount() - 2) instanceof AdView);
        assertTrue(wrapper.getChildAt(wrapper.getChildCount() - 1) instanceof Banner); // the fallback, also empty
        ninth.findViewById(R.id.rlUsApp).performClick(); // the screen still works
        assertEquals(UsAppActivity.class.getName(), shadowOf(ninth).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rewardedVideoWithNoAdTellsItsListener() {
        // A one-element array lets the anonymous listener set a flag that the test then reads.
        boolean[] failed = new boolean[1];
        new Admob(app).SetRewardedVideo("unit", new Admob.Listener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad() {
                failed[0] = true;
            }

            @Override
            public void onRewarded() {
            }
        });
        // With no ad to load, idling the main looper delivers the failure.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed[0]);
    }
}
