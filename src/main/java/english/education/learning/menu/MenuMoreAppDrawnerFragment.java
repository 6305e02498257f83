/*
 * Shows the other apps in a drawer panel. onCreateView inflates fragment_more_app, shows the
 * spinner and asks MoreAppInterator for the list; the callback then either swaps the spinner for a
 * list backed by UsAppAdapter or just hides the spinner. setUp, which the host calls separately
 * once the activity exists, ties a drawer toggle to the given DrawerLayout so that opening and
 * closing the drawer rebuild the activity's options menu.
 */
package english.education.learning.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import english.education.learning.R;
import english.education.learning.adapter.UsAppAdapter;
import english.education.learning.model.LoadCallBackListenerOut;
import english.education.learning.model.MoreAppInterator;
import english.education.learning.model.entity.MoreApp;

import java.util.ArrayList;

/**
 * Right-hand drawer listing the other apps. The hosting activity must call setUp; it opens and
 * closes the drawer with Gravity.RIGHT.
 */
public class MenuMoreAppDrawnerFragment extends Fragment {
    /**
     * Set only in setUp, and null until then.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View containerView;

    View view;
    RecyclerView recyclerList;
    ProgressBar progressBar;
    UsAppAdapter usAppAdapter;

    public MenuMoreAppDrawnerFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_more_app, container, false);
        recyclerList = (RecyclerView) view.findViewById(R.id.recyclerList);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Spinner on and list hidden until the callback delivers data.
        progressBar.setVisibility(View.VISIBLE);
        recyclerList.setVisibility(View.GONE);
        // The layout manager is set before any adapter exists, so the list can lay out as soon as
        // the adapter arrives.
        recyclerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        MoreAppInterator.GetListMoreApp(getActivity(), new LoadCallBackListenerOut<ArrayList<MoreApp>>() {
            @Override
            public void onSuccess(ArrayList<MoreApp> object) {
                recyclerList.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // The adapter gets the activity as its context, which UsAppAdapter uses to load
                // icons and to start the link's activity.
                usAppAdapter = new UsAppAdapter(getActivity(), object);
                recyclerList.setItemAnimator(new DefaultItemAnimator());
                recyclerList.setAdapter(usAppAdapter);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<MoreApp> object) {
                // Offline or on a request error the list stays hidden, so the drawer is left
                // blank.
                progressBar.setVisibility(View.GONE);
            }
        });
        return view;
    }

    /**
     * Needs an attached activity, since it calls getActivity(). fragmentId is looked up in the
     * activity's layout, not in this fragment's view. The hosts pass a null toolbar.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }
        };
        // Registering the toggle makes it receive the drawer's open and close events, which run
        // the overrides above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the drawer has laid out and restored its state,
        // letting the toggle match whether the drawer is open.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
        // With the indicator off, the drawer opens only by swipe or by code.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
    }
}
