/*
 * Tests the video lesson screen, starting with a category's paged list and switching categories.
 * It then covers the draggable play panel with its related list, like and view counts, and the
 * full-screen player handing back its position. Offline and error handling come next, and last the
 * ad tried every third video. open() builds LearningEnglishHomeActivity and waits for the first
 * page from the server. row() scrolls and lays out the window by hand so RecyclerView binds the
 * wanted position. VideoView shadow listeners are fired directly in place of real playback, and
 * the main looper is idled or advanced to run posted work and the panel clock.
 */
package english.education.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import english.education.learning.learningenglish.adapter.VideoAdapter;
import english.education.learning.learningenglish.model.Video;
import english.education.learning.learningenglish.video.LearningEnglishHomeActivity;
import english.education.learning.learningenglish.video.LearningEnglishPlayActivity;
import english.education.learning.model.AdsInterator;
import english.education.learning.utils.Contants;

/** Video lessons, and the interstitial every 3rd video. */
@RunWith(RobolectricTestRunner.class)
public class VideoLessonTest {
    /**
     * Set by open(); row(), layout() and video() use it, so open() must run first in any test that
     * calls them.
     */
    private LearningEnglishHomeActivity home;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    private void open() throws Exception {
        home = Robolectric.buildActivity(LearningEnglishHomeActivity.class).setup().get();
        list = home.findViewById(R.id.recyclerList);
        // The first page arrives on the main looper after the server answers, so the test waits
        // for an adapter with at least one item.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    /** The laid-out row at this adapter position. */
    private View row(RecyclerView recycler, int position) {
        // scrollToPosition only records the target; the layout pass after it binds the row, and
        // without it findViewHolderForAdapterPosition returns null.
        recycler.scrollToPosition(position);
        layout();
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private void layout() {
        // Lays out the whole decor view, not just one list, so the play panel and its related list
        // are laid out too.
        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Shadow of the panel's VideoView, used to read its URI and fire its listeners.
     */
    private ShadowVideoView video() {
        return shadowOf((VideoView) home.findViewById(R.id.video_view));
    }

    @Test
    public void listsFirstCategoryAndLoadsNextPage() throws Exception {
        open();
        // The first page holds 10 videos, newest first.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Minute Phrase 12: Spill the beans", text(row(list, 0), R.id.tvTitle));
        // Reaching the end asks for page 2, which brings the total to 12.
        list.scrollBy(0, 10000); // to the end
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("Minute Phrase 1: Break the ice", text(row(list, 11), R.id.tvTitle));
    }

    @Test
    public void everyRowShowsItsOwnVideoAndLike() throws Exception {
        open();
        // Position 4 carries the banner slot as well as its video.
        View fifth = row(list, 4);
        assertNotNull(fifth.findViewById(R.id.rlAds_1)); // the banner's row
        assertEquals("Minute Phrase 8: Cut corners", text(fifth, R.id.tvTitle));
        // Keeps the holder rather than the view, so after scrolling getAdapterPosition tells which
        // video the reused view now shows.
        RecyclerView.ViewHolder liked = list.getChildViewHolder(row(list, 0));
        liked.itemView.findViewById(R.id.rlLike).performClick();
        // Scrolls 100 px at a time, at most 30 times, until the holder is reused at another
        // position; the like must not carry over to that video.
        for (int i = 0; i < 30 && liked.getAdapterPosition() <= 0; i++) {
            list.scrollBy(0, 100); // until the liked row is reused for another video
        }
        assertTrue(liked.getAdapterPosition() > 0);
        assertFalse(liked.itemView.findViewById(R.id.ivLike).isSelected());
    }

    @Test
    public void pageThatFailedOfflineLoadsOnceBackOnline() throws Exception {
        open();
        row(list, 0);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later in the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        list.scrollBy(0, 10000); // page 2 fails
        // Offline, the page-2 request adds nothing and the count stays at the first page's 10.
        assertEquals(10, list.getAdapter().getItemCount());
        shadowOf(cm).setActiveNetworkInfo(online);
        // A small scroll makes the list check its end again, and page 2 now loads.
        list.scrollBy(0, -100);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("Minute Phrase 1: Break the ice", text(row(list, 11), R.id.tvTitle));
    }

    @Test
    public void categoryFromPopupListsItsOwn() throws Exception {
        open();
        // The category popup offers Movies, which has three videos.
        home.findViewById(R.id.rlSwitchCategory).performClick();
        home.findViewById(R.id.tvMovies).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("English The Movies", text(home.getWindow().getDecorView(), R.id.tvSwitchCategory));
        assertEquals("Movie Lines 3: Part 3", text(row(list, 0), R.id.tvTitle));
    }

    @Test
    public void categorySwitchDropsTheOldCategorysLatePage() throws Exception {
        open();
        row(list, 0);
        list.scrollBy(0, 10000); // asks for page 2
        home.findViewById(R.id.rlSwitchCategory).performClick();
        home.findViewById(R.id.tvMovies).performClick(); // before page 2 has come
        // Waits at least one second so a late page-2 reply for the old category would have
        // arrived; the list must still show only the three Movies videos.
        long settled = System.currentTimeMillis() + 1000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > settled && list.getAdapter().getItemCount() == 3);
        assertEquals("Movie Lines 1: Part 1", text(row(list, 2), R.id.tvTitle));
    }

    @Test
    public void playCountsViewAndLikeAndFillsRelatedList() throws Exception {
        open();
        View first = row(list, 0);
        // The view and like counts are read before playing so the later listing can be compared
        // with them plus one.
        int hits = Integer.parseInt(text(first, R.id.tvHead));
        int likes = Integer.parseInt(text(first, R.id.tvLike));
        first.findViewById(R.id.relativeClick).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.draggable_view).getVisibility());
        // Row 0 is video 12, so the panel streams video/12.mp4.
        assertEquals("http://media.example/video/12.mp4", video().getVideoURIString());
        // Firing onPrepared by hand, with a null player, must start playback in the panel.
        video().getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
        RecyclerView related = home.findViewById(R.id.recyclerListMore);
        // The related list holds nine videos, starting with video 11.
        assertEquals(9, related.getAdapter().getItemCount());
        assertEquals("Minute Phrase 11: Keep an eye on", text(row(related, 0), R.id.tvTitle));

        home.findViewById(R.id.rlLikePlay).performClick();
        // The next listing shows the server's counts (reloaded, once no page is loading, until both have arrived).
        TestSupport.waitFor(() -> {
            int count = list.getAdapter().getItemCount();
            if (count > 0 && text(row(list, 0), R.id.tvHead).equals("" + (hits + 1))
                    && text(row(list, 0), R.id.tvLike).equals("" + (likes + 1))) {
                return true;
            }
            // tvAMinute is clicked only when neither the spinner nor a trailing loading row shows,
            // that is, when no page is loading.
            if (home.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE
                    && list.getAdapter().getItemViewType(count - 1) != VideoAdapter.VIEW_TYPE_LOADING) {
                home.findViewById(R.id.tvAMinute).performClick();
            }
            return false;
        });
    }

    @Test
    public void listsReloadedWithThePanelOpenPageOnFromPageTwo() throws Exception {
        open();
        // Opens the panel and binds the related list's first row before the reload.
        row(list, 0).findViewById(R.id.relativeClick).performClick();
        video().getOnPreparedListener().onPrepared(null);
        RecyclerView related = home.findViewById(R.id.recyclerListMore);
        row(related, 0);
        home.findViewById(R.id.tvAMinute).performClick();
        layout(); // the related list lays out the emptied list
        // The reload starts again from page 1 with 10 items, and scrolling must then fetch page 2
        // again, giving 12.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 10000);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void secondPlayPagesTheRelatedListOnce() throws Exception {
        open();
        // Plays the same row twice in a row before the player prepares.
        row(list, 0).findViewById(R.id.relativeClick).performClick();
        row(list, 0).findViewById(R.id.relativeClick).performClick();
        video().getOnPreparedListener().onPrepared(null);
        RecyclerView related = home.findViewById(R.id.recyclerListMore);
        related.scrollBy(0, 10000);
        // After a one-second settle, the related list must hold 10 items with Minute Phrase 1
        // last, however many page requests the two plays made.
        long settled = System.currentTimeMillis() + 1000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(10, related.getAdapter().getItemCount());
        assertEquals("Minute Phrase 1: Break the ice", text(row(related, 9), R.id.tvTitle));
    }

    @Test
    public void replayKeepsTheOtherVideosAndTheMainListShowsThePick() throws Exception {
        open();
        row(list, 0).findViewById(R.id.relativeClick).performClick();
        // After the click, row 0 of the main list shows video 11.
        assertEquals("Minute Phrase 11: Keep an eye on", text(row(list, 0), R.id.tvTitle));
        // Completion brings up the replay control; replay must load video 12 again and keep the
        // nine related videos.
        video().getOnCompletionListener().onCompletion(null);
        home.findViewById(R.id.ivReplate).performClick();
        assertEquals("http://media.example/video/12.mp4", video().getVideoURIString());
        RecyclerView related = home.findViewById(R.id.recyclerListMore);
        assertEquals(9, related.getAdapter().getItemCount());
        assertEquals("Minute Phrase 11: Keep an eye on", text(row(related, 0), R.id.tvTitle));
    }

    @Test
    public void panelClockKeepsTimeAfterAQuickPauseAndResume() throws Exception {
        open();
        row(list, 0).findViewById(R.id.relativeClick).performClick();
        video().getOnPreparedListener().onPrepared(null); // 00:01
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Half a second passes between the start and the pause.
        main.idleFor(Duration.ofMillis(500));
        home.findViewById(R.id.ivControlPlay).performClick(); // pause
        home.findViewById(R.id.ivControlPlay).performClick(); // play on: 00:02
        // From 00:02, three one-second ticks fit in 3.2 s, giving 00:05.
        main.idleFor(Duration.ofMillis(3200));
        assertEquals("00:05", text(home.getWindow().getDecorView(), R.id.tvTimePlay));
    }

    @Test
    public void fullScreenPlayerHandsBackItsPosition() throws Exception {
        open();
        row(list, 0).findViewById(R.id.relativeClick).performClick();
        video().getOnPreparedListener().onPrepared(null);
        home.findViewById(R.id.ivFullVideo).performClick();
        // The full-screen player is started for a result; its Intent is rebuilt here into
        // LearningEnglishPlayActivity.
        Intent full = shadowOf(home).getNextStartedActivityForResult().intent;

        LearningEnglishPlayActivity player = Robolectric.buildActivity(LearningEnglishPlayActivity.class, full).setup().get();
        // 02:24 is 144 seconds.
        assertEquals("02:24", text(player.getWindow().getDecorView(), R.id.tvTimeMax));
        VideoView fullView = player.findViewById(R.id.video_view);
        assertEquals("http://media.example/video/12.mp4", shadowOf(fullView).getVideoURIString());
        shadowOf(fullView).getOnPreparedListener().onPrepared(null);
        fullView.seekTo(45000); // played on to 0:45
        player.findViewById(R.id.ivFullVideo).performClick();
        // The result is not delivered between separately built activities, so the player's result
        // code and Intent are handed to the home screen by hand.
        shadowOf(home).receiveResult(full, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        // The panel must go on from the handed-back 45000 ms and keep playing.
        assertEquals(45000, ((VideoView) home.findViewById(R.id.video_view)).getCurrentPosition());
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
    }

    /**
     * An Intent carrying the stream URL and video 12, for starting the full-screen player
     * directly.
     */
    private static Intent fullScreen() {
        return new Intent(RuntimeEnvironment.getApplication(), LearningEnglishPlayActivity.class)
                .putExtra("Url", "http://media.example/video/12.mp4")
                .putExtra("VIDEO", new Video(12, "Minute Phrase 12: Spill the beans", "/images/video12.jpg",
                        "http://media.example/video/12.mp4", 144, 120, 2, "2020-01-23 10:00:00"));
    }

    @Test
    public void fullScreenClockAndPlaceSurviveAQuickPauseAndAReopen() throws Exception {
        LearningEnglishPlayActivity player = Robolectric.buildActivity(LearningEnglishPlayActivity.class, fullScreen()).setup().get();
        VideoView view = player.findViewById(R.id.video_view);
        shadowOf(view).getOnPreparedListener().onPrepared(null); // 00:01
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idleFor(Duration.ofMillis(500));
        player.findViewById(R.id.ivControlPlay).performClick(); // pause
        player.findViewById(R.id.ivControlPlay).performClick(); // play on: 00:02
        view.seekTo(45000); // played on to 0:45
        main.idleFor(Duration.ofMillis(3200));
        assertEquals("00:05", text(player.getWindow().getDecorView(), R.id.tvTimePlay));
        // A second onPrepared must seek back to the kept 45000 ms instead of starting at 0.
        shadowOf(view).getOnPreparedListener().onPrepared(null); // back in the app, the player reopens
        assertEquals(45000, view.getCurrentPosition());
    }

    @Test
    public void fullScreenLoadingGoesWhenTheStreamFailsOrTheScreenCloses() throws Exception {
        LearningEnglishPlayActivity player = Robolectric.buildActivity(LearningEnglishPlayActivity.class, fullScreen()).setup().get();
        // The loading dialog shown when the player opens.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // A stream error must hide the loading dialog.
        shadowOf((VideoView) player.findViewById(R.id.video_view)).getOnErrorListener()
                .onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(loading.isShowing());

        ActivityController<LearningEnglishPlayActivity> closed = Robolectric.buildActivity(LearningEnglishPlayActivity.class, fullScreen()).setup();
        loading = ShadowDialog.getLatestDialog();
        // Tearing the screen down before any prepare must hide the dialog as well.
        closed.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }

    @Test
    public void noNetworkShowsItsMessage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the active network before the screen starts must lead to the no_network toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(LearningEnglishHomeActivity.class).setup();
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedListHidesItsSpinnerAndSays() throws Exception {
        String api = Contants.API_VIDEO_LIST;
        // API_VIDEO_LIST is a mutable static; the suffix makes the server answer 404, and the
        // finally puts the path back for later tests.
        Contants.API_VIDEO_LIST = api + "-gone"; // the server answers 404
        try {
            home = Robolectric.buildActivity(LearningEnglishHomeActivity.class).setup().get();
            // A failed list must hide the spinner and show the same no_network toast as being
            // offline.
            TestSupport.waitFor(() -> home.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            assertEquals(home.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        } finally {
            Contants.API_VIDEO_LIST = api;
        }
    }

    @Test
    public void everyThirdVideoTriesAnAdAndStillPlays() throws Exception {
        new AdsInterator(RuntimeEnvironment.getApplication()).OpenApp(); // ads on, as after the splash
        open();
        row(list, 0).findViewById(R.id.relativeClick).performClick();
        RecyclerView related = home.findViewById(R.id.recyclerListMore);
        // The first play from the related list starts video 11 at once.
        row(related, 0).findViewById(R.id.relativeClick).performClick();
        assertEquals("http://media.example/video/11.mp4", video().getVideoURIString());
        // This third play tries an interstitial first, so video 11 stays until the ad step ends
        // and video 10 then loads.
        row(related, 1).findViewById(R.id.relativeClick).performClick();
        assertEquals("http://media.example/video/11.mp4", video().getVideoURIString()); // waits for the ad
        TestSupport.waitFor(() -> "http://media.example/video/10.mp4".equals(video().getVideoURIString()));
    }
}
