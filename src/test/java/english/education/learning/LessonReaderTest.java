package english.education.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import english.education.learning.model.AdsInterator;
import english.education.learning.popup.ConfirmNotification2Activity;
import english.education.learning.view.FavouriteLearningActivity;
import english.education.learning.view.HistoryLearningActivity;
import english.education.learning.view.LearningDetailActivity;
import english.education.learning.view.MainActivity;
import english.education.learning.view.SettingActivity;

/** Lesson favourites, completed badge, the reader, its new words, the favourite/history screens and clearing them. */
@RunWith(RobolectricTestRunner.class)
public class LessonReaderTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    // In the list, the star sets and unsets the favourite and a read lesson shows the completed badge, after reopening.
    @Test
    public void listStarAndCompletedBadgeHoldAfterReopening() throws Exception {
        MainActivity main = openMain(true);
        row(main, 1, R.id.ivStart).performClick();
        tap(main, 2);
        main = openMain(false);
        assertTrue(row(main, 1, R.id.ivStart).isSelected());
        assertEquals(View.VISIBLE, row(main, 2, R.id.rlCompleted).getVisibility());
        assertEquals(View.GONE, row(main, 1, R.id.rlCompleted).getVisibility());
        row(main, 1, R.id.ivStart).performClick();
        assertFalse(row(openMain(false), 1, R.id.ivStart).isSelected());
    }

    // The tapped lesson's content in the WebView, next/previous walk the list, no previous at the first.
    @Test
    public void readerShowsLessonAndWalksToNeighbours() throws Exception {
        LearningDetailActivity reader = read(tap(openMain(true), 0));
        assertTrue(page(reader).contains("Lesson 15: Giving Directions"));
        assertFalse(reader.findViewById(R.id.rlPrev).isClickable());
        reader.findViewById(R.id.rlNext).performClick();
        assertTrue(page(reader).contains("Lesson 14: Making Plans"));
        assertTrue(reader.findViewById(R.id.rlPrev).isClickable());
        reader.findViewById(R.id.rlPrev).performClick();
        assertTrue(page(reader).contains("Lesson 15: Giving Directions"));
    }

    // The new-words popup lists the lesson's words JSON, word and meaning; close hides it.
    @Test
    public void newWordsPopupListsTheLessonsWords() throws Exception {
        LearningDetailActivity reader = read(tap(openMain(true), 3));
        reader.findViewById(R.id.rlWordsNew).performClick();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.rlWrapWords).getVisibility());
        RecyclerView words = reader.findViewById(R.id.recyclerListWords);
        View root = reader.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertEquals(2, words.getAdapter().getItemCount());
        View first = words.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("fever", text(first, R.id.tvTitle));
        assertEquals("a body temperature that is higher than normal", text(first, R.id.tvDescription));
        reader.findViewById(R.id.rlCloseWords).performClick();
        assertEquals(View.GONE, reader.findViewById(R.id.rlWrapWords).getVisibility());
    }

    // Favourites and history: empty screens say "No result"; the reader's star holds on reopening;
    // the starred and the read lesson are listed.
    @Test
    public void favouriteAndHistoryScreensListStarredAndReadLessons() throws Exception {
        assertEquals("No result", note(open(FavouriteLearningActivity.class)));
        assertEquals("No result", note(open(HistoryLearningActivity.class)));
        Intent lesson = tap(openMain(true), 3);
        read(lesson).findViewById(R.id.ivStart).performClick();
        assertTrue(read(lesson).findViewById(R.id.ivStart).isSelected());
        assertEquals("Lesson 12: At the Doctor", onlyTitle(open(FavouriteLearningActivity.class)));
        assertEquals("Lesson 12: At the Doctor", onlyTitle(open(HistoryLearningActivity.class)));
    }

    // Settings clears favourites or history only after the confirm popup's OK, each its own list.
    @Test
    public void settingsClearFavouritesAndHistoryAfterConfirm() throws Exception {
        MainActivity main = openMain(true);
        row(main, 3, R.id.ivStart).performClick();
        tap(main, 3);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        confirm(settings, R.id.rlClearHistory, R.id.tvCancel);
        confirm(settings, R.id.rlClearFavourite, R.id.tvOk);
        assertEquals("No result", note(open(FavouriteLearningActivity.class)));
        assertEquals("Lesson 12: At the Doctor", onlyTitle(open(HistoryLearningActivity.class)));
        confirm(settings, R.id.rlClearHistory, R.id.tvOk);
        assertEquals("No result", note(open(HistoryLearningActivity.class)));
    }

    // Every 4th lesson opened goes through the interstitial, which has no ad; the lesson still shows.
    @Test
    public void fourthLessonOpenedInARowShowsItsContent() throws Exception {
        new AdsInterator(RuntimeEnvironment.getApplication()).OpenApp(); // the splash's count, which turns the video ad on
        MainActivity main = openMain(true);
        for (int i = 0; i < 4; i++) {
            assertTrue(page(read(tap(main, i))).contains("<h1 class=\"title\">Lesson " + (15 - i)));
        }
    }

    private static MainActivity openMain(boolean fromServer) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerList);
        // The server's three new lessons (15, 14, 13) go on top of the first page (12 to 3).
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == (fromServer ? 13 : 10));
        return main;
    }

    private static View row(Activity activity, int position, int id) {
        RecyclerView list = activity.findViewById(R.id.recyclerList);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps a lesson in the main list and returns the reader intent the adapter built. */
    private static Intent tap(MainActivity main, int position) {
        row(main, position, R.id.relativeClick).performClick();
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(LearningDetailActivity.class.getName()));
        return next;
    }

    private static LearningDetailActivity read(Intent lesson) {
        return Robolectric.buildActivity(LearningDetailActivity.class, lesson).setup().get();
    }

    private static String page(LearningDetailActivity reader) {
        return shadowOf((WebView) reader.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    private static Activity open(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static String note(Activity screen) {
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerList).getVisibility());
        return text(screen.getWindow().getDecorView(), R.id.tvNotification);
    }

    private static String onlyTitle(Activity screen) {
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recyclerList)).getAdapter().getItemCount());
        return ((TextView) row(screen, 0, R.id.tvTitle)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Clicks a Settings row, answers the confirm popup it starts with the given button, and hands the result back. */
    private static void confirm(SettingActivity settings, int rowId, int buttonId) {
        settings.findViewById(rowId).performClick();
        Intent asked = shadowOf(settings).getNextStartedActivityForResult().intent;
        Activity popup = Robolectric.buildActivity(ConfirmNotification2Activity.class, asked).setup().get();
        popup.findViewById(buttonId).performClick();
        shadowOf(settings).receiveResult(asked, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
    }
}
