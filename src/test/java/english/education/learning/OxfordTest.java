/*
 * Exercises the Oxford word screens: the word list read from the database with prefix search,
 * pronunciation playback, the word detail page and the picture screen. setUp builds a fresh
 * OxfordActivity for each test. row lays the list out so its child views can be clicked, and
 * openDetail turns a row click into a built OxfordDetailActivity. A word with status '0' is
 * fetched from the server and cached with status '1', while a word with status '1' is shown from
 * the database. Failures are simulated either by removing the active network or by pointing the
 * HTTP proxy at a closed port.
 */
package english.education.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import english.education.learning.model.database.DatabaseHelper;
import english.education.learning.view.OxfordActivity;
import english.education.learning.view.OxfordDetailActivity;
import english.education.learning.view.OxfordDetailPictureActivity;

/** The Oxford 3000 word list, its pronunciation, the word detail and the picture screen. */
@RunWith(RobolectricTestRunner.class)
public class OxfordTest {
    private OxfordActivity oxford;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        oxford = Robolectric.buildActivity(OxfordActivity.class).setup().get();
        list = oxford.recyclerList;
    }

    @Test
    public void listsDatabaseWordsAndFiltersByPrefix() throws Exception {
        // Seven words in the fixture database, with ability at index 0.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("ability", text(row(0), R.id.tvWord));
        EditText search = oxford.findViewById(R.id.etValueSearch);
        // Upper-case CA still finds castle, so the prefix match ignores case; filtering completes
        // asynchronously, hence the wait.
        search.setText("CA");
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("castle", text(row(0), R.id.tvWord));

        search.setText("xyz");
        TextView notification = oxford.findViewById(R.id.tvNotification);
        TestSupport.waitFor(() -> notification.getVisibility() == View.VISIBLE);
        assertEquals("No results", notification.getText().toString());
        // With no match, the list is hidden and the notice shows instead.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void typingWhenNoWordsLoadedKeepsTheScreen() throws Exception {
        // Clearing the word table before building a second screen leaves that screen's list empty;
        // typing must still show the clear icon rather than fail.
        DatabaseHelper.getInstance(oxford).getWritableDatabase().delete("word", null, null);
        OxfordActivity empty = Robolectric.buildActivity(OxfordActivity.class).setup().get();
        ((EditText) empty.findViewById(R.id.etValueSearch)).setText("ab");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ivCloseEditSearch).getVisibility());
    }

    @Test
    public void pronunciationWithoutLocalFileLoadsThenPlays() throws Exception {
        View item = row(0);
        View speaker = item.findViewById(R.id.ivPhatAm);
        View progress = item.findViewById(R.id.progressBarPhatAm);
        // With no local sound file, the speaker is swapped for a spinner during the download; once
        // playback starts, the speaker returns with its animation running.
        speaker.performClick();
        assertEquals(View.GONE, speaker.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());
        TestSupport.waitFor(() -> speaker.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(((AnimationDrawable) speaker.getBackground()).isRunning());
    }

    @Test
    public void uncachedWordComesFromServerAndIsCached() throws Exception {
        OxfordDetailActivity detail = openDetail(1); // borrow, status '0'
        WebView webView = detail.findViewById(R.id.webview);
        // The detail page loads its HTML into the WebView asynchronously, so the test waits for
        // the first loadDataWithBaseURL.
        TestSupport.waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("to take something from someone"));
        // The fetched definition is written back to word id 2 and its status becomes '1', so later
        // opens read it locally.
        try (Cursor c = DatabaseHelper.getInstance(oxford).getReadableDatabase()
                .rawQuery("SELECT status, content FROM word WHERE id = 2", null)) {
            c.moveToFirst();
            assertEquals("1", c.getString(0));
            assertTrue(c.getString(1).contains("to take something from someone"));
        }

        detail.findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // Sharing goes through a chooser whose EXTRA_INTENT holds the ACTION_SEND intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());

        String img = "http://media.example/images/oxford/borrow.jpg";
        // The page calls into Java through the JavaScript interface named OK; invoking CallImage
        // by reflection mimics a tap on an image in the page.
        Object ok = shadowOf(webView).getJavascriptInterface("OK");
        Method callImage = ok.getClass().getMethod("CallImage", String.class);
        callImage.setAccessible(true);
        callImage.invoke(ok, img);
        Intent picture = shadowOf(detail).getNextStartedActivity();
        assertEquals(OxfordDetailPictureActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(img, picture.getStringExtra("IMG"));
        // For this image address, the picture screen shows the word borrow as its title.
        OxfordDetailPictureActivity screen = Robolectric.buildActivity(OxfordDetailPictureActivity.class, picture).setup().get();
        assertEquals("borrow", text(screen.getWindow().getDecorView(), R.id.tvTitleWord));
    }

    @Test
    public void failedServerRequestIsTold() throws Exception {
        // Saves the proxy port so the finally block can restore it, and other tests run with the
        // original setting.
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 takes a free port, and closing it at once leaves nothing listening there,
        // so requests through the proxy are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            OxfordDetailActivity detail = openDetail(1); // borrow, status '0'
            // The refused request ends in a started popup activity whose DESCRIPTION carries the
            // retry message.
            TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
            assertEquals("Please try again.", shadowOf(detail).getNextStartedActivity().getStringExtra("DESCRIPTION"));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void withoutNetworkPronunciationSaysSoAndCachedWordShows() throws Exception {
        noNetwork();
        // Offline, pronunciation shows a toast instead of downloading.
        row(0).findViewById(R.id.ivPhatAm).performClick();
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
        // ability already has status '1', so its cached HTML is shown with no network.
        OxfordDetailActivity detail = openDetail(0); // ability, status '1'
        WebView webView = detail.findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("headword\">ability"));
        assertEquals("ability", text(detail.getWindow().getDecorView(), R.id.tvTitleWord));
    }

    private OxfordDetailActivity openDetail(int position) {
        row(position).findViewById(R.id.lnItem).performClick();
        Intent intent = shadowOf(oxford).getNextStartedActivity();
        return Robolectric.buildActivity(OxfordDetailActivity.class, intent).setup().get();
    }

    /**
     * Measuring and laying out at 480 by 800 creates the child views. With no scroll, the child
     * index equals the adapter position, so this holds only for rows on the first screen.
     */
    private View row(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Removes the active network from the shadow ConnectivityManager, so the app sees itself
     * offline.
     */
    private static void noNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
