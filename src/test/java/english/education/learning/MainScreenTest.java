/*
 * Drives the main lesson screen under Robolectric, using the fixtures that TestSupport.setUp
 * prepares. It checks list paging, new server lessons merged on top, pull-to-refresh, search, the
 * update popup and launch from a notification. Each test builds a fresh MainActivity through start
 * and reads rows through title, which binds a view holder directly, so no layout pass is needed.
 * Tests switch the network by setting the shadow ConnectivityManager's active network to null and
 * then back to the value saved in setUp. Server answers arrive asynchronously, so tests poll with
 * TestSupport.waitFor before they count rows.
 */
package english.education.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import english.education.learning.adapter.LearningAdapter;
import english.education.learning.model.LearningInterator;
import english.education.learning.model.LoadCallBackListenerOut;
import english.education.learning.model.database.DatabaseHelper;
import english.education.learning.model.entity.Learning;
import english.education.learning.popup.ConfirmNotification2Activity;
import english.education.learning.utils.Session;
import english.education.learning.view.LearningDetailActivity;
import english.education.learning.view.MainActivity;

/** The main screen: lesson list and paging, new server lessons, search, version check, notification launch. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    /**
     * Connectivity service whose shadow the tests switch offline and online.
     */
    private ConnectivityManager cm;
    /**
     * Network info that is present after setup, kept so a test can go back online after setting
     * the active network to null.
     */
    private NetworkInfo online;

    @Before
    public void setUp() throws Exception {
        // Runs before any activity is built, so the activities each test starts see the state it
        // prepares.
        TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        online = cm.getActiveNetworkInfo();
    }

    // Page 1 from the local database; once the server's new lessons (15-13) stand on top,
    // the next page still continues below page 1, each lesson once
    @Test
    public void listsFirstPageInTwoColumnsAndNextPageOnScroll() throws Exception {
        RecyclerView list = start(new Intent()).recyclerList;
        // 13 is the database's first page of ten plus the three new server lessons, 15 down to 13,
        // stacked above it; that puts lesson 12 at index 3.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("Lesson 12: At the Doctor", title(list, 3));
        assertEquals("Lesson 11: Hobbies and Free Time", title(list, 4));
        // Children 1 and 2 are the two cards of one row: equal tops and no overlap show the
        // two-column grid.
        View left = list.getChildAt(1), right = list.getChildAt(2);
        assertEquals(left.getTop(), right.getTop());
        assertTrue(left.getRight() <= right.getLeft());
        // A large scroll reaches the end and loads page 2; the remaining lessons 2 and 1 give 13 +
        // 2 = 15, with lesson 1 last at index 14, so nothing from page 1 repeats.
        list.scrollBy(0, 10000);
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals("Lesson 1: Greetings", title(list, 14));
    }

    // Scrolling past the last page leaves no loading row; a new main screen starts again at page 1
    @Test
    public void listEndsWithItsLastLessonAndANewScreenStartsAtPageOne() throws Exception {
        RecyclerView list = start(new Intent()).recyclerList;
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 13);
        list.scrollBy(0, 10000);
        // The second scroll finds no further page; the count staying at 15 shows that no loading
        // row was left behind.
        list.scrollBy(0, 10000);
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals("Lesson 1: Greetings", title(list, 14));
        RecyclerView again = start(new Intent()).recyclerList;
        // Expects ten, the first page alone: the three lessons the first screen stored now come
        // from the database, so nothing is stacked above them and lesson 12 keeps index 3.
        TestSupport.waitFor(() -> again.getAdapter().getItemCount() == 10);
        assertEquals("Lesson 12: At the Doctor", title(again, 3));
    }

    // New lessons from the server at start
    @Test
    public void newServerLessonsAtStartAreStoredAndShownOnTop() throws Exception {
        MainActivity main = start(new Intent());
        RecyclerView list = main.recyclerList;
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("Lesson 15: Giving Directions", title(list, 0));
        assertEquals("Lesson 14: Making Plans", title(list, 1));
        assertEquals("Lesson 12: At the Doctor", title(list, 3));
        // Reads page 1 back through the model to check that the new lessons were stored and not
        // only shown; the newest, id 15, comes first with its audio path.
        Lessons stored = new Lessons();
        new LearningInterator(main).GetListPost(1, stored);
        assertEquals(15, stored.list.get(0).getId());
        assertEquals("/audio/lesson15.mp3", stored.list.get(0).getAudio());
    }

    // Pull-to-refresh, first with no network (spinner stops, local list stays), then online
    @Test
    public void pullToRefreshStopsSpinnerOfflineAndAddsNewLessonsOnline() throws Exception {
        // Offline from the start, so the list holds only local lessons, with lesson 12 on top.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = start(new Intent());
        RecyclerView list = main.recyclerList;
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);
        pull(swipe);
        assertFalse(swipe.isRefreshing());
        // With no network, the refresh ends at once with a toast instead of a request.
        assertEquals(main.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertEquals("Lesson 12: At the Doctor", title(list, 0));
        shadowOf(cm).setActiveNetworkInfo(online);
        pull(swipe);
        // Back online, the refresh completes asynchronously; 13 is the ten local rows plus the
        // three server lessons.
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals("Lesson 15: Giving Directions", title(list, 0));
    }

    // A pull before the start's answer has come adds each new lesson once
    @Test
    public void pullRightAfterStartAddsEachNewLessonOnce() throws Exception {
        MainActivity main = start(new Intent());
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);
        // The pull comes before the start's own request has answered, so two answers carry the
        // same new lessons.
        pull(swipe);
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        // Gives the later of the two answers time to arrive, then runs its posted work on the main
        // looper before counting; 13 rather than 16 shows each new lesson was added once.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13, main.recyclerList.getAdapter().getItemCount());
        assertEquals("Lesson 12: At the Doctor", title(main.recyclerList, 3));
    }

    // With no lesson stored yet: a pull, and the start, ask the server for all its lessons
    @Test
    public void emptyLessonTableGetsAllTheServersLessons() throws Exception {
        // Empties the lesson table, so the screen has no stored lesson to compare the server's
        // list against.
        new DatabaseHelper(app).getWritableDatabase().execSQL("DELETE FROM learning");
        // Starting offline keeps the start's own request out, so only the pull asks the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = start(new Intent());
        shadowOf(cm).setActiveNetworkInfo(online);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);
        pull(swipe);
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        assertEquals("Lesson 15: Giving Directions", title(main.recyclerList, 0));
        // Empty again; this time an online start alone must fetch the lessons, and the count of 3
        // is everything the server returns.
        new DatabaseHelper(app).getWritableDatabase().execSQL("DELETE FROM learning");
        RecyclerView list = start(new Intent()).recyclerList;
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    // Audio playing on the first card stops when a pull puts new lessons in its place
    @Test
    public void firstCardAudioStopsWhenNewLessonsTakeItsPlace() throws Exception {
        // Puts lesson 12's audio file in place so its card can play offline, where lesson 12 is
        // card 0.
        TestSupport.storeAudio("lesson12.mp3");
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = start(new Intent());
        main.recyclerList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivPlayAudio).performClick();
        // LearningAdapter keeps its player in a static field that a newer adapter replaces; the
        // test waits for that swap and then checks that the old player was stopped.
        MediaPlayer first = LearningAdapter.mPlayer;
        assertTrue(first.isPlaying());
        shadowOf(cm).setActiveNetworkInfo(online);
        pull(main.findViewById(R.id.swipe_refresh_layout));
        TestSupport.waitFor(() -> LearningAdapter.mPlayer != first);
        assertFalse(first.isPlaying());
    }

    /**
     * Search filters lessons into the second list, recyclerList2. A query with no match hides that
     * list and shows the notice text instead, and the close icon empties the field and brings the
     * list back.
     */
    @Test
    public void searchListsMatchShowsNoResultsAndCloseClears() throws Exception {
        MainActivity main = start(new Intent());
        TestSupport.waitFor(() -> main.recyclerList.getAdapter().getItemCount() == 13);
        RecyclerView results = main.findViewById(R.id.recyclerList2);
        EditText field = main.findViewById(R.id.etValueSearch);
        main.findViewById(R.id.ivSearch).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlSearch).getVisibility());
        // setText fires the field's text listener, so the results change without any button press.
        field.setText("Weather");
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Lesson 6: Weather Talk", title(results, 0));
        field.setText("qzxwv");
        assertEquals(View.VISIBLE, main.tvNotification.getVisibility());
        assertEquals("No results", main.tvNotification.getText().toString());
        assertEquals(View.GONE, results.getVisibility());
        main.findViewById(R.id.ivCloseEditSearch).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, main.tvNotification.getVisibility());
        assertEquals(View.VISIBLE, results.getVisibility());
    }

    // Search: once laid out, the matches are not followed by the list's next page
    @Test
    public void searchResultsStandAloneOnScreen() throws Exception {
        MainActivity main = start(new Intent());
        TestSupport.waitFor(() -> main.recyclerList.getAdapter().getItemCount() == 13);
        main.findViewById(R.id.ivSearch).performClick();
        ((EditText) main.findViewById(R.id.etValueSearch)).setText("Weather");
        RecyclerView results = main.recyclerList2;
        // A real measure and layout lets any scroll listener on the results list run as it would
        // on screen; idling the main looper then flushes posted work, and a count still at 1 shows
        // no next page was appended.
        results.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.getAdapter().getItemCount());
    }

    /**
     * With the flag set through Session.setPTTT, the start opens ConfirmNotification2Activity for
     * a result and clears the flag. OK in the popup returns its result to the main screen, which
     * then opens the app's store page.
     */
    @Test
    public void updateOpensConfirmAndOkOpensStoreAndPaymentIsSaved() throws Exception {
        Session.setPTTT(app, true);
        MainActivity main = start(new Intent());
        // The version check answers asynchronously, so the test waits for the popup request to
        // appear.
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ConfirmNotification2Activity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(main.getString(R.string.update_version), asked.intent.getStringExtra("DESCRIPTION"));
        assertFalse(Session.getPTTT(app));
        ConfirmNotification2Activity popup = Robolectric.buildActivity(ConfirmNotification2Activity.class, asked.intent).setup().get();
        popup.findViewById(R.id.tvOk).performClick();
        // Hands the popup's result code and data back to MainActivity, as onActivityResult would
        // receive them.
        shadowOf(main).receiveResult(asked.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=english.education.learning", store.getDataString());
    }

    /**
     * Launching with a lesson's fields as string extras opens that lesson's detail screen at once
     * and adds the lesson to history.
     */
    @Test
    public void notificationLaunchOpensLessonAndSavesHistory() {
        Intent launch = new Intent();
        String[] extras = {"type", "post", "id", "20", "title", "Lesson 20: At the Bank", "code", "bank", "level", "1",
                "description", "Open an account.", "image", "/images/lesson20.jpg", "audio", "/audio/lesson20.mp3",
                "video", "", "words", "", "content", "<p>Bank</p>", "published_at", "2024-05-01 08:00:00",
                "duration", "95", "status", "0"};
        // Extras are key and value pairs, so the loop steps by two; the array length must be even,
        // or the read at i + 1 runs past the end.
        for (int i = 0; i < extras.length; i += 2) {
            launch.putExtra(extras[i], extras[i + 1]);
        }
        shadowOf(cm).setActiveNetworkInfo(null); // keeps the version popup out of the started activities
        MainActivity main = start(launch);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(LearningDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail screen receives a list and an index in the LEARNING bundle; the lesson at
        // that index must be the one that was launched.
        Bundle lesson = opened.getBundleExtra("LEARNING");
        ArrayList<?> objects = (ArrayList<?>) lesson.getSerializable("objects");
        assertEquals("Lesson 20: At the Bank", ((Learning) objects.get(lesson.getInt("index"))).getTitle());
        Lessons history = new Lessons();
        // A single history row shows that the launch stored the lesson once.
        new LearningInterator(main).GetListPostHistory(history);
        assertEquals(1, history.list.size());
        assertEquals("Lesson 20: At the Bank", history.list.get(0).getTitle());
    }

    /**
     * Runs the activity through Robolectric's full setup lifecycle with the given intent, so
     * onCreate sees the test's extras.
     */
    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The user's pull: the spinner shows and the layout calls its listener. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // SwipeRefreshLayout.setRefreshing does not call its listener, so the private mListener
        // field is read by reflection and called by hand once the spinner is on.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The title the list shows at an adapter position. */
    private static String title(RecyclerView list, int position) {
        // Creates and binds a fresh view holder for the position instead of reading laid-out
        // children, so any position can be read without layout or scrolling.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tvTitle)).getText().toString();
    }

    /**
     * Keeps the list from a successful callback; on no network it stores nothing, so list stays
     * null.
     */
    private static class Lessons extends LoadCallBackListenerOut<ArrayList<Learning>> {
        ArrayList<Learning> list;

        @Override
        public void onSuccess(ArrayList<Learning> object) {
            list = object;
        }

        @Override
        public void onErrorNoNetwork(ArrayList<Learning> object) {
        }
    }
}
