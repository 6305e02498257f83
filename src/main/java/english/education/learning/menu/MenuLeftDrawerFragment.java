/*
 * Runs the app's left navigation drawer: it inflates the menu layout, sends every row's click to
 * one handler that opens an activity or a web page, and attaches an ActionBarDrawerToggle to a
 * DrawerLayout the host activity passes in through setUp. Whether the user has ever opened the
 * drawer is kept in a private SharedPreferences file through the two static helpers: onCreate
 * reads the flag, and the toggle's onDrawerOpened writes it the first time the drawer opens. setUp
 * needs the fragment attached to its activity, and the rlHome click branch uses mDrawerLayout,
 * which only setUp assigns.
 */
package english.education.learning.menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import english.education.learning.R;
import english.education.learning.learningenglish.video.LearningEnglishHomeActivity;
import english.education.learning.view.FavouriteLearningActivity;
import english.education.learning.view.HistoryLearningActivity;
import english.education.learning.view.OxfordActivity;
import english.education.learning.view.RecordActivity;
import english.education.learning.view.SettingActivity;
import english.education.learning.view.UsAppActivity;

public class MenuLeftDrawerFragment extends Fragment implements View.OnClickListener,View.OnTouchListener {
    /**
     * Name of the preferences file that both static helpers open, so every key saved here lands in
     * the same file.
     */
    public static final String PREF_FILE_NAME = "TEST_PREF";
    /**
     * The flag is stored under this key as the string "true" or "false", not as a boolean
     * preference.
     */
    public static final String KEY_USER_LEARNED_DRAWER = "KEY_USER_LEARNED_DRAWER";

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View containerView;
    /**
     * mUserLearnedDrawer is loaded in onCreate and updated on first drawer open;
     * mFromSaveInstanceSate is true when the fragment is being recreated from saved state.
     */
    private boolean mUserLearnedDrawer,mFromSaveInstanceSate;

    View view;
    RelativeLayout rlFavourite,rlHistory,rlHome,rlSetting, rlRating, rlUsApp, rlRecord, rlAboutWebsite, rlOxford,rlVideoLearning;
    RelativeLayout rlWrapper;
    TextView tvDangNhap;

    public MenuLeftDrawerFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Boolean.valueOf gives true only for the string "true" (any case), so the "false" default
        // makes the flag false on a first launch.
        mUserLearnedDrawer = Boolean.valueOf(readFromPreferences(getActivity(), KEY_USER_LEARNED_DRAWER, "false"));
        if (savedInstanceState != null) {
            mFromSaveInstanceSate = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.activity_left_menu, container, false);

        init();
        return view;
    }

    /**
     * Must run after the layout is inflated into view; each lookup expects the id to exist in
     * activity_left_menu, or the setOnClickListener below throws a NullPointerException.
     */
    private void init(){
        rlFavourite=(RelativeLayout)view.findViewById(R.id.rlFavourite);
        rlWrapper=(RelativeLayout)view.findViewById(R.id.rlWrapper);
        rlHistory=(RelativeLayout)view.findViewById(R.id.rlHistory);
        rlHome=(RelativeLayout)view.findViewById(R.id.rlHome);
        rlSetting=(RelativeLayout)view.findViewById(R.id.rlSetting);
        rlRecord=(RelativeLayout)view.findViewById(R.id.rlRecord);
        rlUsApp=(RelativeLayout)view.findViewById(R.id.rlUsApp);
        rlRating=(RelativeLayout)view.findViewById(R.id.rlRating);
        rlAboutWebsite=(RelativeLayout)view.findViewById(R.id.rlAboutWebsite);
        rlOxford=(RelativeLayout)view.findViewById(R.id.rlOxford);
        rlVideoLearning=(RelativeLayout)view.findViewById(R.id.rlVideoLearning);

        rlFavourite.setOnClickListener(this);
        // rlWrapper shares the fragment as its listener, but onClick has no branch for its id, so
        // a click on it starts nothing.
        rlWrapper.setOnClickListener(this);
        rlHistory.setOnClickListener(this);
        rlHome.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
        rlRecord.setOnClickListener(this);
        rlUsApp.setOnClickListener(this);
        rlRating.setOnClickListener(this);
        rlAboutWebsite.setOnClickListener(this);
        rlOxford.setOnClickListener(this);
        rlVideoLearning.setOnClickListener(this);

        // The home row is hidden from the start; its branch in onClick only closes the drawer.
        rlHome.setVisibility(View.GONE);
    }

    /**
     * framentId is the id of the view in the activity that holds this fragment; getActivity() must
     * be non-null here. The toolbar is handed to the toggle so the drawer is tied to that bar.
     */
    public void setUp(int framentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(framentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Only the first open writes to preferences; once the flag is true later opens
                // skip the write.
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    saveToPreferences(getActivity(), KEY_USER_LEARNED_DRAWER, mUserLearnedDrawer + "");
                }
                // Makes the activity rebuild its options menu so it can match the open drawer.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

        };
        if (!mUserLearnedDrawer && !mFromSaveInstanceSate) {

        }
        // setDrawerListener replaces any listener set before, so the toggle becomes the drawer's
        // only listener.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the drawer layout has restored its open or closed
        // state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
        // With the indicator disabled, the toggle does not draw its drawer icon in the toolbar.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
    }

    /**
     * apply writes to disk in the background and returns at once, so callers on the main thread
     * are not blocked.
     */
    public static void saveToPreferences(Context context, String preferrenceName, String preferenceValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(preferrenceName, preferenceValue);
        editor.apply();
    }

    /**
     * Returns defaultValue when the key has never been saved.
     */
    public static String readFromPreferences(Context context, String preferenceName, String defaultValue) {
        SharedPreferences sharePreferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return sharePreferences.getString(preferenceName, defaultValue);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        // The id picks one branch; ids that match none, such as rlWrapper, do nothing.
        int id = v.getId();
        if(id == R.id.rlHome) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }else if(id==R.id.rlFavourite) {
            Intent favourite = new Intent(getActivity(), FavouriteLearningActivity.class);
            startActivity(favourite);
        }else if(id==R.id.rlHistory) {
            Intent history = new Intent(getActivity(), HistoryLearningActivity.class);
            startActivity(history);
        }else if(id==R.id.rlSetting) {
            Intent setting = new Intent(getActivity(), SettingActivity.class);
            startActivity(setting);
        }else if(id==R.id.rlRating) {
            // ACTION_VIEW lets any app that handles this URL open it; startActivity throws
            // ActivityNotFoundException when none is installed.
            Uri uriUrl = Uri.parse("https://play.google.com/store/apps/details?id=english.education.learning");
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(launchBrowser);
        }else if(id==R.id.rlRecord) {
            Intent record = new Intent(getActivity(), RecordActivity.class);
            startActivity(record);
        }else if(id==R.id.rlUsApp) {
            Intent usApp = new Intent(getActivity(), UsAppActivity.class);
            startActivity(usApp);
        }else if(id==R.id.rlAboutWebsite) {
            Uri uriUrl = Uri.parse("https://about-website.example");
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(launchBrowser);
        }else if(id==R.id.rlOxford) {
            Intent oxford = new Intent(getActivity(), OxfordActivity.class);
            startActivity(oxford);
        }else if(id==R.id.rlVideoLearning) {
            Intent videoLearning = new Intent(getActivity(), LearningEnglishHomeActivity.class);
            startActivity(videoLearning);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed so other handlers still receive it.
        view.getId();
        return false;
    }
}
