/*
 * Drives the app's popup screens under Robolectric and checks what each shows and what it hands
 * back to its caller. Each test builds a popup from an Intent and reads its description through
 * text(). The Intent is either the one SettingActivity starts for a result or one made here with a
 * DESCRIPTION extra. The test then clicks a button and reads the shadow's result code and result
 * Intent.
 */
package english.education.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import english.education.learning.popup.ConfirmNotification2Activity;
import english.education.learning.popup.ConfirmNotificationActivity;
import english.education.learning.popup.NotificationActivity;
import english.education.learning.view.SettingActivity;
import english.education.learning.view.SwitchLanguageActivity;

/** The popups and what they hand back. */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
    @Before
    public void setUp() throws Exception {
        // Resets the database singleton, the page counters and the shared player, so statics from
        // an earlier test in the same JVM do not leak in.
        TestSupport.setUp();
    }

    /**
     * Returns a TextView's shown text by id; a view of another type throws ClassCastException, and
     * an id absent from the layout ends in a NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmReturnsChoiceAndType() {
        // One settings screen serves both passes; each pass clicks the clear-history row again so
        // a fresh request is queued.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int button : new int[]{R.id.tvOk, R.id.tvCancel}) {
            settings.findViewById(R.id.rlClearHistory).performClick();
            // getNextStartedActivityForResult removes the request it returns, so each pass reads
            // the request made by its own click.
            Intent ask = shadowOf(settings).getNextStartedActivityForResult().intent;
            // The popup is built from exactly the Intent the settings screen sent, so its
            // description and the TYPE it returns come from that screen's extras.
            Activity popup = Robolectric.buildActivity(ConfirmNotification2Activity.class, ask).setup().get();
            assertEquals("Would you like to clear history?", text(popup, R.id.tvDescription));
            popup.findViewById(button).performClick();
            assertTrue(popup.isFinishing());
            // Both Ok and Cancel finish with the same result code 1456; the choice itself travels
            // in the STATUS extra.
            assertEquals(1456, shadowOf(popup).getResultCode());
            Intent result = shadowOf(popup).getResultIntent();
            assertEquals(button == R.id.tvOk ? "OK" : "CANCEL", result.getStringExtra("STATUS"));
            // TYPE carries the request kind back, here RESET_HISTORY, whichever button was
            // pressed.
            assertEquals(SettingActivity.RESET_HISTORY, result.getStringExtra("TYPE"));
        }
    }

    @Test
    public void yesNoPopupReturnsChoiceAsType() {
        for (int button : new int[]{R.id.btnOk, R.id.btnCancel}) {
            // This popup is started with only a DESCRIPTION extra and reports the choice in TYPE
            // rather than STATUS.
            Intent ask = new Intent(RuntimeEnvironment.getApplication(), ConfirmNotificationActivity.class)
                    .putExtra("DESCRIPTION", "Go on?");
            Activity popup = Robolectric.buildActivity(ConfirmNotificationActivity.class, ask).setup().get();
            assertEquals("Go on?", text(popup, R.id.tvDescription));
            popup.findViewById(button).performClick();
            assertEquals(1456, shadowOf(popup).getResultCode());
            assertEquals(button == R.id.btnOk ? "OK" : "CANCEL", shadowOf(popup).getResultIntent().getStringExtra("TYPE"));
        }
    }

    @Test
    public void notificationAndSwitchLanguageShowTheirTexts() {
        // This popup only shows the message and closes on Ok; no result is checked.
        Intent note = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("DESCRIPTION", "No network");
        Activity popup = Robolectric.buildActivity(NotificationActivity.class, note).setup().get();
        assertEquals("No network", text(popup, R.id.tvDescription));
        popup.findViewById(R.id.btnOk).performClick();
        assertTrue(popup.isFinishing());

        Activity lang = Robolectric.buildActivity(SwitchLanguageActivity.class).setup().get();
        // The labels use an en dash, not a hyphen, so a resource typed with a hyphen fails the
        // comparison.
        assertEquals("English – Spanish", text(lang, R.id.tvEnglishSpanish));
        assertEquals("Spanish – English", text(lang, R.id.tvSpanishEnglish));
    }
}
