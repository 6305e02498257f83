/*
 * Drives the lesson reader's audio controls, audio download and deletion, voice recording and the
 * records screen under Robolectric. Most tests first open the main list, tap a lesson and build
 * the reader from the intent it started. openReader also keeps the tapped lesson, so expected file
 * names and times can be derived from it. Playback, wake locks, network state, dialogs and toasts
 * are checked through Robolectric shadows, and waitFor covers work that does not finish within the
 * click.
 */
package english.education.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import english.education.learning.model.WordDetailInterator;
import english.education.learning.model.entity.Learning;
import english.education.learning.model.entity.Record;
import english.education.learning.popup.ConfirmNotification2Activity;
import english.education.learning.utils.DownloadTask;
import english.education.learning.utils.DownloadTaskDelegate;
import english.education.learning.view.LearningDetailActivity;
import english.education.learning.view.MainActivity;
import english.education.learning.view.RecordActivity;

/** Lesson audio in the reader, voice records and the records screen. */
@RunWith(RobolectricTestRunner.class)
public class LessonAudioTest {
    /**
     * Set by openReader. audioFile and the countdown test read it, so openReader must have run
     * first.
     */
    private Learning lesson;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // Both permissions are granted up front, so the download and recording paths run instead
        // of asking the user.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** Opens the second lesson of the main list in the reader, as a tap on its title does. */
    private LearningDetailActivity openReader() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerList);
        // Waits for more than 10 lessons, the first page plus the server's new ones, before laying
        // the list out.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 10);
        // An explicit 480 by 3000 layout turns rows into real children, so getChildAt(1) is the
        // second lesson.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        list.getChildAt(1).findViewById(R.id.rlTitle).performClick();
        Intent reader;
        // Other screens may be started first, so intents are skipped until the reader's comes up.
        do {
            reader = shadowOf(main).getNextStartedActivity();
        } while (!reader.getComponent().getClassName().equals(LearningDetailActivity.class.getName()));
        Bundle extra = reader.getBundleExtra("LEARNING");
        // The reader gets the whole list and the tapped position, so the lesson is read back the
        // same way.
        lesson = ((ArrayList<Learning>) extra.getSerializable("objects")).get(extra.getInt("index"));
        return Robolectric.buildActivity(LearningDetailActivity.class, reader).setup().get();
    }

    private File audioFile() {
        // The file is named after the last path segment of the lesson's audio URL, under
        // american_level_1 on external storage. An audio path ending in /lesson5.mp3 gives
        // american_level_1/lesson5.mp3.
        return new File(Environment.getExternalStorageDirectory(), "american_level_1/"
                + lesson.getAudio().substring(lesson.getAudio().lastIndexOf('/') + 1));
    }

    @Test
    public void downloadsLessonAudioThenDeletesItAfterConfirm() throws Exception {
        LearningDetailActivity reader = openReader();
        View download = reader.findViewById(R.id.ivDownloadAudio);
        // The button's selected state marks whether the audio file is stored.
        assertFalse(download.isSelected());
        download.performClick();
        // The progress popup shows while the download runs and hides once the button turns
        // selected.
        assertEquals(View.VISIBLE, reader.findViewById(R.id.rlPopupDownMp3).getVisibility());
        TestSupport.waitFor(download::isSelected);
        assertEquals(View.GONE, reader.findViewById(R.id.rlPopupDownMp3).getVisibility());
        assertTrue(audioFile().length() > 0);
        assertEquals("The audio file has been saved.", ShadowToast.getTextOfLatestToast());

        // A second click on a stored file does not delete it at once; it starts the confirm popup.
        download.performClick();
        Intent confirm = shadowOf(reader).getNextStartedActivity();
        assertEquals(ConfirmNotification2Activity.class.getName(), confirm.getComponent().getClassName());
        Activity popup = Robolectric.buildActivity(ConfirmNotification2Activity.class, confirm).setup().get();
        popup.findViewById(R.id.tvOk).performClick();
        // Hands the popup's result back to the reader as its activity result; only after this is
        // the file gone.
        shadowOf(reader).receiveResult(confirm, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        assertFalse(audioFile().exists());
        assertFalse(download.isSelected());
        assertEquals("The audio file has been deleted.", ShadowToast.getTextOfLatestToast());
    }

    // A cancelled download lets the CPU sleep again
    @Test
    public void cancelledDownloadReleasesItsWakeLock() throws Exception {
        DownloadTask task = new DownloadTask(RuntimeEnvironment.getApplication(), 1, "lesson5.mp3", new DownloadTaskDelegate() {
            public void onStart(int x, int id) {}
            public void onSuccess(int x, int id, File f) {}
            public void onUpdate(int x, int id, int percent) {}
            public void onFailure(int x, int id, String message) {}
        });
        // Starting the task takes a wake lock, which is held while the download runs.
        task.execute("http://media.example/audio/lesson5.mp3");
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // Cancelling uses the file name the task was built with.
        task.cancelDownload("lesson5.mp3");
        // The release may come later than the call, so the test waits for it.
        TestSupport.waitFor(() -> !lock.isHeld());
    }

    // Download with no network
    @Test
    public void downloadWithoutNetworkShowsMessage() throws Exception {
        LearningDetailActivity reader = openReader();
        // A null active network reads as no connection.
        shadowOf((ConnectivityManager) reader.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        reader.findViewById(R.id.ivDownloadAudio).performClick();
        assertEquals("No network connection. Please check your connection.", ShadowToast.getTextOfLatestToast());
        // No download starts, so the progress popup stays hidden.
        assertEquals(View.GONE, reader.findViewById(R.id.rlPopupDownMp3).getVisibility());
    }

    @Test
    public void playButtonPlaysAndPausesAndTimeCountsDown() throws Exception {
        LearningDetailActivity reader = openReader();
        View play = reader.findViewById(R.id.ivPlayAudio);
        TextView time = reader.findViewById(R.id.tvTimeAudio);
        // Before playing, the remaining-time label reads 00:00.
        assertEquals("00:00", time.getText().toString());
        play.performClick();
        assertTrue(reader.mPlayer.isPlaying());
        assertTrue(play.isSelected());
        // After 3.5 s the label shows the duration minus 4 seconds. For a 90-second lesson,
        // timeLeft(86) gives 01:26.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(timeLeft(lesson.getDuration() - 4), time.getText().toString());
        // Pausing freezes the label, so three more seconds leave it unchanged.
        play.performClick();
        assertFalse(reader.mPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(timeLeft(lesson.getDuration() - 4), time.getText().toString());
    }

    // After leaving the reader and coming back to it: play still plays
    @Test
    public void playStillPlaysAfterLeavingAndComingBack() throws Exception {
        LearningDetailActivity reader = openReader();
        View play = reader.findViewById(R.id.ivPlayAudio);
        play.performClick();
        // Stop, restart and start run without destroying the activity, as returning from another
        // screen does.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(reader);
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(reader);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(reader);
        play.performClick();
        assertTrue(reader.mPlayer.isPlaying());
    }

    // Offline: after a lesson whose audio is not stored, the next lesson's stored audio plays
    @Test
    public void offlineReaderPlaysTheNextLessonsStoredAudio() throws Exception {
        // Only lesson 11's audio is stored before going offline.
        TestSupport.storeAudio("lesson11.mp3");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Offline, the list holds the first page, lessons 12 to 3. So position 0 is lesson 12, and
        // Next walks down to lesson 11.
        main.recyclerList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlTitle).performClick();
        Intent lesson12;
        do {
            lesson12 = shadowOf(main).getNextStartedActivity();
        } while (!lesson12.getComponent().getClassName().equals(LearningDetailActivity.class.getName()));
        LearningDetailActivity reader = Robolectric.buildActivity(LearningDetailActivity.class, lesson12).setup().get();
        reader.findViewById(R.id.rlNext).performClick();
        reader.findViewById(R.id.ivPlayAudio).performClick();
        assertTrue(reader.mPlayer.isPlaying());
    }

    // On a slow network: the list and the reader show at once, and play is on once the audio is ready
    @Test
    public void slowAudioHoldsNeitherListNorReader() throws Exception {
        // Every media source reports a 150000 ms duration and takes 3000 ms to prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150000, 3000));
        long before = SystemClock.uptimeMillis();
        LearningDetailActivity reader = openReader();
        // Opening the list and the reader must take less than the 3000 ms preparation, so
        // preparing does not hold them up.
        assertTrue(SystemClock.uptimeMillis() - before < 3000);
        View play = reader.findViewById(R.id.ivPlayAudio);
        // Play stays disabled until the player is prepared and turns on after the 3 s delay.
        assertFalse(play.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(play.isEnabled());
    }

    /**
     * Formats seconds as mm:ss; for example, 86 gives 01:26 and 5 gives 00:05.
     */
    private static String timeLeft(int s) {
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    /** Records for two seconds in the reader's panel and opens the save dialog. */
    private TextView recordAndSave(LearningDetailActivity reader) {
        // The voice button opens the record panel. Its play button starts the recording and, 2.5 s
        // later, stops it. Save then opens the naming dialog, whose text field is returned.
        reader.findViewById(R.id.ivVoice).performClick();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.rlRecord).getVisibility());
        reader.findViewById(R.id.ivRecordPlay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        reader.findViewById(R.id.ivRecordPlay).performClick();
        reader.findViewById(R.id.tvRecordSave).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edt_content);
    }

    /**
     * Builds a new screen on each call, so it shows what the database holds at that moment.
     */
    private RecordActivity records() {
        return Robolectric.buildActivity(RecordActivity.class).setup().get();
    }

    @Test
    public void recordingSavedUnderANameIsListed() throws Exception {
        LearningDetailActivity reader = openReader();
        TextView name = recordAndSave(reader);
        // 2.5 s of recording shows as 00:02, in whole seconds only.
        assertEquals("00:02", ((TextView) reader.findViewById(R.id.tvRecordTime)).getText().toString());
        name.setText("hello");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_btnOK).performClick();
        // A non-empty name closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        RecyclerView list = records().recyclerList;
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The stored name gets a suffix after the typed name and an underscore.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString().startsWith("hello_"));
    }

    // An empty name and cancel keep no record
    @Test
    public void emptyNameOrCancelKeepsNoRecord() throws Exception {
        LearningDetailActivity reader = openReader();
        recordAndSave(reader);
        // Confirming with an empty name shows a prompt toast and keeps the panel open.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_btnOK).performClick();
        assertEquals("Please enter your voice name", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.rlRecord).getVisibility()); // the recording waits for a name
        // Cancel discards the recording, so the records screen has nothing to list.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_btnCancel).performClick();
        assertEquals("No result", ((TextView) records().findViewById(R.id.tvNotification)).getText().toString());
    }

    @Test
    public void recordsScreenPlaysSharesAndRemoves() throws Exception {
        // An empty file is enough; the record saved with status 1 points at it.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me_1.mp3");
        new FileOutputStream(file).close();
        new WordDetailInterator(RuntimeEnvironment.getApplication())
                .AddGhiAm(new Record(0, "me_1", file.getPath(), "", 1, "05:09 2020/01/02"));
        // Two recordings left unsaved (status 0): opening the screen deletes both files.
        File[] unsaved = {new File(file.getParent(), "you_1.mp3"), new File(file.getParent(), "you_2.mp3")};
        for (File f : unsaved) {
            new FileOutputStream(f).close();
            new WordDetailInterator(RuntimeEnvironment.getApplication())
                    .AddGhiAm(new Record(0, f.getName(), f.getPath(), "", 0, "05:09 2020/01/02"));
        }
        RecordActivity screen = records();
        assertFalse(unsaved[0].exists() || unsaved[1].exists());
        RecyclerView list = screen.recyclerList;
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        // The created text is shown exactly as stored.
        assertEquals("05:09 2020/01/02", ((TextView) row.findViewById(R.id.tvCreated)).getText().toString());
        ArrayList<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer made from here on, so the first one can be inspected after
        // the second tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        row.findViewById(R.id.rlItem).performClick();
        // A second tap on the same row stops playback and releases the first player, leaving it in
        // END.
        row.findViewById(R.id.rlItem).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        // An existing file plays without any toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        // With the file gone, a tap shows a toast instead of playing.
        file.delete();
        row.findViewById(R.id.rlItem).performClick();
        assertEquals("File does not exist", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.ivShare).performClick();
        // Share starts an intent whose EXTRA_INTENT is the ACTION_SEND carrying the file URI as
        // EXTRA_STREAM. This still works after the file has been deleted.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Remove deletes the record and empties the list at once, and a new screen then shows No
        // result.
        row.findViewById(R.id.ivRemove).performClick();
        assertEquals("Remove file record success", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("No result", ((TextView) records().findViewById(R.id.tvNotification)).getText().toString());
    }
}
