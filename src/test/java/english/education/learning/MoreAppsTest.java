/*
 * Checks the apps list fetched from the server, both on UsAppActivity and in the navigation drawer
 * fragment of FavouriteLearningActivity, and also the offline case. Both screens load
 * asynchronously, so the tests wait until an adapter is set before counting.
 */
package english.education.learning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import english.education.learning.view.FavouriteLearningActivity;
import english.education.learning.view.UsAppActivity;

/** The apps from the server, on their screen and in the right-hand drawer. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    @Test
    public void listsServerAppsAndOpensTheirLinks() throws Exception {
        TestSupport.setUp();
        UsAppActivity apps = Robolectric.buildActivity(UsAppActivity.class).setup().get();
        RecyclerView list = apps.findViewById(R.id.recyclerList);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        // Measuring and laying out at 480 by 800 creates the row views so a child can be clicked;
        // child 1 is the second app.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(1);
        assertEquals("Grammar Steps", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        // A tap on the row opens that app's link as an ACTION_VIEW intent.
        row.findViewById(R.id.rlItem).performClick();
        Intent link = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://apps.example/grammar-steps", link.getDataString());

        FavouriteLearningActivity host = Robolectric.buildActivity(FavouriteLearningActivity.class).setup().get();
        RecyclerView drawer = host.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer)
                .getView().findViewById(R.id.recyclerList);
        // The drawer loads the same three apps through its own request.
        TestSupport.waitFor(() -> drawer.getAdapter() != null && drawer.getAdapter().getItemCount() == 3);
    }

    @Test
    public void withoutNetworkStopsSpinnerAndSaysSo() throws Exception {
        TestSupport.setUp();
        // With no active network, the screen sends no request: it hides the spinner and shows a
        // toast.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UsAppActivity apps = Robolectric.buildActivity(UsAppActivity.class).setup().get();
        assertEquals(View.GONE, apps.findViewById(R.id.progressBar).getVisibility());
        assertEquals("No network connection. Please check your connection.", ShadowToast.getTextOfLatestToast());
    }
}
