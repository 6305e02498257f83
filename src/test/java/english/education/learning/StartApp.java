/*
 * Runs the app end to end in Robolectric: the splash screen, then the main screen it starts,
 * against the StubServer that TestSupport sets as the http proxy. It waits for the lesson list and
 * for the version-check popup, then prints the popup's class and text and the visible lesson
 * titles. Last, it draws the window into target/main-screen.png. NATIVE graphics mode makes the
 * drawing produce real pixels.
 */
package english.education.learning;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import english.education.learning.view.MainActivity;
import english.education.learning.view.SplashActivity;

/**
 * The start (README): runs the app in its host, Robolectric, against the server stand-in, prints
 * what the main screen shows and writes target/main-screen.png. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestSupport.setUp();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper clock by 2 seconds, so anything the splash schedules within
        // that time, such as starting the next screen, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerList);
        // Each wait polls up to 200 times with 25 ms sleeps, about 5 s, and fails with "timed
        // out".
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 10);
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // peekNextStartedActivity does not remove the Intent, so all three reads see the same
        // popup.
        System.out.println("Version check: opened " + shadowOf(main).peekNextStartedActivity().getComponent().getShortClassName()
                + " (\"" + shadowOf(main).peekNextStartedActivity().getStringExtra("DESCRIPTION") + "\")");
        // The decor view is measured and laid out by hand, so the list attaches its row views and
        // the draw has a size.
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("Main screen, newest on top (the server's new lessons first):");
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tvTitle);
            if (title != null) {
                System.out.println("  " + title.getText());
            }
        }
        // Same 480x800 size as the layout; PNG is lossless, so the quality value 100 has no
        // effect.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target/
        // does not exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/main-screen.png");
    }
}
