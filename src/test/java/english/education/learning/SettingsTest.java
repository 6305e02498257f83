/*
 * Exercises the settings rows other than clearing favourites and history: the notifications
 * switch, the rules and help pages, share and rate, and disable ads. Each test starts from a
 * freshly built SettingActivity. It then checks the saved preference, the next Intent the shadow
 * recorded, or the latest toast.
 */
package english.education.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import english.education.learning.utils.Session;
import english.education.learning.view.RulesActivity;
import english.education.learning.view.SettingActivity;

/** The settings rows other than clearing favourites and history. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Expected both as the shared text and as the rate link.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=english.education.learning";
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void notificationsSwitchIsSaved() {
        Switch on = settings.findViewById(R.id.SwitchNotifications);
        // One click turns the switch off; the saved value and a newly built screen both read off,
        // so the setting outlives the screen.
        on.performClick();
        assertFalse(Session.getNotificationsSwitch(settings));
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.SwitchNotifications)).isChecked());
    }

    @Test
    public void rulesAndHelpOpenTheirPages() {
        // Each row must open RulesActivity with its own title and asset page.
        assertPage(R.id.rlRules, "RULES", "file:///android_asset/rules/rules.html");
        assertPage(R.id.rlHelp, "HELP", "file:///android_asset/help/help.html");
    }

    private void assertPage(int row, String title, String url) {
        // getNextStartedActivity removes the Intent it returns, so the second call of this helper
        // reads the help row's Intent, not the rules one.
        settings.findViewById(row).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        // The started Intent is rebuilt here into a RulesActivity, because Robolectric does not
        // launch it on its own.
        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class, open).setup().get();
        assertEquals(title, ((TextView) rules.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(url, shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void shareAndRateStartTheirIntents() {
        settings.findViewById(R.id.rlTellFiends).performClick();
        // Share goes through a chooser, so the SEND Intent is the EXTRA_INTENT inside the started
        // one.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));
        settings.findViewById(R.id.btnRateOk).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
    }

    @Test
    public void disableAdsWithNoAdSaysSo() {
        settings.findViewById(R.id.rlDisableAdsView).performClick();
        // Idles the main looper so any work the click posted, such as the toast, has run before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Device no support!", ShadowToast.getTextOfLatestToast());
    }
}
