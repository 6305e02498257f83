/*
 * Robolectric tests of the word screens, run against the stub server that TestSupport sets up as
 * the http proxy. Each test starts with a history of two searched words, and openFromHistory opens
 * the detail of its first row, candle. The detail fetches an uncached word's content from the
 * server and loads it into the WebView, which content reads back. Waits go through
 * TestSupport.waitFor, since server answers and prepared players arrive on the main looper.
 * Playback ends are reached by moving the looper's clock past the 150-second length that
 * TestSupport gives every media source.
 */
package english.education.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import english.education.learning.model.WordInterator;
import english.education.learning.model.database.DatabaseHelper;
import english.education.learning.popup.ConfirmNotification2Activity;
import english.education.learning.utils.AES256Cipher;
import english.education.learning.utils.Contants;
import english.education.learning.view.FavouriteWordActivity;
import english.education.learning.view.HistorySearchWordActivity;
import english.education.learning.view.RecordActivity;
import english.education.learning.view.WordDetailActivity;

/** Searched-word history, word detail (content, like, pronunciation, download, walk) and favourites. */
@RunWith(RobolectricTestRunner.class)
public class WordDictionaryTest {

    /**
     * Ids 1 and 3 are saved in that order, so candle, saved last, is the first row the history
     * screen shows and the word that every openFromHistory call opens.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        WordInterator words = new WordInterator(RuntimeEnvironment.getApplication());
        words.SaveRecentSearchWord("english-english", 1); // apple, cached
        words.SaveRecentSearchWord("english-english", 3); // candle, not cached
    }

    @Test
    public void historyOpensDetailFromServerThenWalksTheList() throws Exception {
        HistorySearchWordActivity history = Robolectric.buildActivity(HistorySearchWordActivity.class).setup().get();
        assertEquals(2, history.recyclerList.getAdapter().getItemCount());
        // open taps the first row. Candle's content is not stored yet, so the detail asks the
        // server and the WebView stays empty until the answer arrives.
        WordDetailActivity detail = open(history, history.recyclerList);
        assertEquals("candle", text(detail, R.id.tvWord));
        TestSupport.waitFor(() -> content(detail) != null);
        assertTrue(content(detail).contains("a stick of wax"));
        // A successful answer is cached: row 3 gets the content and status 1. The failing test
        // checks that status stays 0 otherwise.
        try (Cursor c = DatabaseHelper.getInstance(detail).getReadableDatabase()
                .rawQuery("SELECT content FROM english WHERE id = 3 AND status = 1", null)) {
            assertTrue(c.moveToFirst() && c.getString(0).contains("a stick of wax"));
        }

        // Next walks the history list from candle to apple, whose stored content shows at once
        // without a wait. Apple is the last entry, so next is then no longer clickable.
        detail.findViewById(R.id.rlNext).performClick();
        assertEquals("apple", text(detail, R.id.tvWord));
        assertTrue(content(detail).contains("a round fruit"));
        assertFalse(detail.findViewById(R.id.rlNext).isClickable());
        detail.findViewById(R.id.rlPrev).performClick();
        assertEquals("candle", text(detail, R.id.tvWord));
    }

    @Test
    public void failedOrEmptyServerAnswerIsToldAndNotCached() throws Exception {
        // Binding a ServerSocket to port 0 and closing it leaves a port nothing listens on, so
        // pointing the proxy there makes the request fail to connect.
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            WordDetailActivity detail = openFromHistory();
            // The failure is reported through a started popup activity whose DESCRIPTION extra
            // carries the message, so the wait is for that intent and not for WebView content.
            TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
            assertEquals("Please try again.", shadowOf(detail).getNextStartedActivity().getStringExtra("DESCRIPTION"));
        } finally {
            // Restoring the port in finally keeps the stub server reachable for the rest of this
            // test and for later tests, because system properties last for the whole process.
            System.setProperty("http.proxyPort", port);
        }

        // A word the server has no entry for shows "No Result" and is asked for again next time.
        SQLiteDatabase db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The mpa column is stored through the app's cipher, so the replacement spelling is
        // encoded with the same key the app decodes it with.
        db.execSQL("UPDATE english SET mpa = ? WHERE id = 3", new Object[]{AES256Cipher.AES_Encode("candel", Contants.KEY_CIPHER)});
        WordDetailActivity detail = openFromHistory();
        TestSupport.waitFor(() -> content(detail) != null);
        assertTrue(content(detail).contains("No Result"));
        try (Cursor c = DatabaseHelper.getInstance(detail).getReadableDatabase()
                .rawQuery("SELECT status FROM english WHERE id = 3", null)) {
            assertTrue(c.moveToFirst() && c.getInt(0) == 0);
        }
    }

    @Test
    public void likeListsTheWordInFavourites() throws Exception {
        FavouriteWordActivity empty = Robolectric.buildActivity(FavouriteWordActivity.class).setup().get();
        assertEquals("No result", text(empty, R.id.tvNotification));
        WordDetailActivity detail = openFromHistory();
        // The like is set on candle, and the favourites screen built afterwards reads it back from
        // the database.
        detail.findViewById(R.id.rlLike).performClick();
        assertTrue(detail.findViewById(R.id.ivLike).isSelected());

        FavouriteWordActivity favourites = Robolectric.buildActivity(FavouriteWordActivity.class).setup().get();
        assertEquals(1, favourites.recyclerList.getAdapter().getItemCount());
        WordDetailActivity again = open(favourites, favourites.recyclerList);
        assertEquals("candle", text(again, R.id.tvWord));
        // Opening candle from favourites shows the like already selected, and a second tap clears
        // it.
        assertTrue(again.findViewById(R.id.ivLike).isSelected());
        again.findViewById(R.id.rlLike).performClick();
        assertFalse(again.findViewById(R.id.ivLike).isSelected());
    }

    @Test
    public void pronunciationPlaysFromServerDownloadsAndDeletes() throws Exception {
        WordDetailActivity detail = openFromHistory();
        View speaker = detail.findViewById(R.id.ivSpeaker);
        View progress = detail.findViewById(R.id.progressBarPhatAm);
        // Until the stream is prepared, the speaker icon is hidden and the progress bar shown.
        // Once it is prepared, the icon comes back with its animation running.
        detail.findViewById(R.id.rlSpeaker).performClick();
        assertEquals(View.GONE, speaker.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());
        TestSupport.waitFor(() -> speaker.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(((AnimationDrawable) speaker.getBackground()).isRunning());
        // 151 seconds is past the 150-second length TestSupport gives each source, so the
        // completion callback fires and the animated background is replaced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(151));
        assertFalse(speaker.getBackground() instanceof AnimationDrawable);

        // The download needs storage permission. Granting it first lets the tap on rlSa download
        // straight away, and the selected save icon marks the end of the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View sa = detail.findViewById(R.id.ivSa);
        detail.findViewById(R.id.rlSa).performClick();
        TestSupport.waitFor(sa::isSelected);
        // The saved file, english_3.mp3 for row 3 of the english table, lies in the folder
        // TestSupport.storeAudio also writes to, and it must not be empty.
        File file = new File(Environment.getExternalStorageDirectory(), "american_level_1/english_3.mp3");
        assertTrue(file.length() > 0);
        assertEquals("The audio file has been saved.", ShadowToast.getTextOfLatestToast());

        // Played from the local file now, with no loading step.
        detail.findViewById(R.id.rlSpeaker).performClick();
        // With a local file present, the speaker stays visible from the tap on, and a single idle
        // of the looper is enough for playback to start.
        assertEquals(View.VISIBLE, speaker.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((AnimationDrawable) speaker.getBackground()).isRunning());

        detail.findViewById(R.id.rlSa).performClick();
        // A second tap on the selected save icon asks for confirmation. The popup's result is
        // handed back with receiveResult, so the detail's result handler deletes the file.
        Intent confirm = shadowOf(detail).getNextStartedActivity();
        ConfirmNotification2Activity popup = Robolectric.buildActivity(ConfirmNotification2Activity.class, confirm).setup().get();
        popup.findViewById(R.id.tvOk).performClick();
        ShadowActivity shadowPopup = shadowOf(popup);
        shadowOf(detail).receiveResult(confirm, shadowPopup.getResultCode(), shadowPopup.getResultIntent());
        assertFalse(file.exists());
        assertFalse(sa.isSelected());
        assertEquals("The audio file has been deleted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void localPronunciationReleasesItsPlayerWhenDone() throws Exception {
        // An empty file at the download path makes the detail play locally, without the server.
        File file = new File(Environment.getExternalStorageDirectory(), "american_level_1/english_3.mp3");
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        WordDetailActivity detail = openFromHistory();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The create listener is set before the tap, so the player made for the local file is the
        // first one captured.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        detail.findViewById(R.id.rlSpeaker).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(151));
        // END is the state of a released player, so finishing the 150-second playback must have
        // released it.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void recordingStartsOnceMicrophoneIsAllowedAndWaitsForAName() throws Exception {
        WordDetailActivity detail = openFromHistory();
        detail.findViewById(R.id.rlVoice).performClick();
        assertFalse(detail.findViewById(R.id.tvRecordSave).isEnabled()); // nothing recorded yet
        detail.findViewById(R.id.ivRecordPlay).performClick();
        // The first tap on record only asks for RECORD_AUDIO. The grant is then delivered by
        // calling onRequestPermissionsResult with request code 100, which starts the recording.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        detail.onRequestPermissionsResult(100, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // 2.5 seconds pass on the looper clock; the stop tap shows the elapsed time in whole
        // seconds, 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        detail.findViewById(R.id.ivRecordPlay).performClick();
        assertEquals("00:02", text(detail, R.id.tvRecordTime));

        detail.findViewById(R.id.tvRecordSave).performClick();
        // OK with an empty name shows a toast and keeps both the dialog and the record panel. Only
        // after a name is typed does OK save and hide the panel.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_btnOK).performClick();
        assertEquals("Please enter your voice name", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlRecord).getVisibility());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edt_content)).setText("hello");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_btnOK).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.rlRecord).getVisibility());
        // The saved recording shows up as the only row of the records screen.
        assertEquals(1, Robolectric.buildActivity(RecordActivity.class).setup().get().recyclerList.getAdapter().getItemCount());
    }

    private static WordDetailActivity openFromHistory() {
        HistorySearchWordActivity history = Robolectric.buildActivity(HistorySearchWordActivity.class).setup().get();
        return open(history, history.recyclerList);
    }

    /** Taps the first row of a word list and starts the detail screen it asks for. */
    private static WordDetailActivity open(Activity screen, RecyclerView list) {
        // Robolectric does not lay out views by itself, so the list is measured and laid out at
        // 480 by 800 to create the row views that getChildAt reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.lnItem).performClick();
        // The row's click starts the detail screen. Its intent, carrying the extras the list
        // built, is used to build a new WordDetailActivity.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();
    }

    private static String content(WordDetailActivity detail) {
        WebView webView = detail.findViewById(R.id.webview);
        // Null until the detail has loaded any HTML, which the waits use as the sign that the
        // server answered.
        return shadowOf(webView).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
