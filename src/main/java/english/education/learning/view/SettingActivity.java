/*
 * Runs the settings screen. initID binds every row and button to one click handler and the
 * notification switch to a change handler. onClick then chooses an action by view id: closing,
 * opening other screens, sharing, opening pages or playing a rewarded video. Clearing favourites
 * or history takes two steps: a confirmation activity is started for a result, and
 * onActivityResult reads the TYPE and STATUS it returns to pick the LearningInterator delete. The
 * notification switch is loaded from Session and, on each change, saved back and used to subscribe
 * to or unsubscribe from a messaging topic.
 */
package english.education.learning.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import english.education.learning.R;
import english.education.learning.model.LearningInterator;
import english.education.learning.popup.ConfirmNotification2Activity;
import english.education.learning.utils.BaseSettup;
import english.education.learning.utils.Contants;
import english.education.learning.utils.MyActivity;
import english.education.learning.utils.Session;

public class SettingActivity extends MyActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Sent as the TYPE extra to the confirmation activity and compared against the TYPE that comes
     * back, so the result handler can tell which request was confirmed.
     */
    public static String RESET_FAVORITES = "RESET_FAVORITES";
    public static String RESET_HISTORY = "RESET_HISTORY";
    public static String DOWNLOAD_DB = "DOWNLOAD_DB";
    public static String DONATE = "DONATE";
    ImageView ivClose;
    RelativeLayout rlRemoveAds;
    RelativeLayout rlContent;
    RelativeLayout rlWrapper;
    RelativeLayout rlDisableAdsView;
    RelativeLayout rlClearFavourite;
    RelativeLayout rlClearHistory;
    RelativeLayout rlRules;
    RelativeLayout rlTellFiends;
    RelativeLayout rlUsApp;
    RelativeLayout rlFanpage;
    RelativeLayout rlBoxRate;
    Button btnRateCancel;
    Button btnRateOk;
    RelativeLayout rlAboutWebsite;
    RelativeLayout rlHelp;
    Switch SwitchNotifications;
    ProgressBar progressBar;


    /**
     * Does the actual deletions once a clear request has been confirmed.
     */
    LearningInterator learningInterator;
    /**
     * Built in onCreate, after the ad views are bound, and reused by onClick for the rewarded
     * video, so clicks depend on onCreate having finished.
     */
    BaseSettup baseSettup;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must run before the switch is read below, since the view fields stay null until initID
        // looks them up.
        initID();

        learningInterator = new LearningInterator(this);
        // initID has already registered the change listener, so if the stored value differs from
        // the layout's starting state this call fires onCheckedChanged, which saves the value
        // again and repeats the topic subscribe or unsubscribe.
        SwitchNotifications.setChecked(Session.getNotificationsSwitch(this));

        baseSettup = new BaseSettup(this);
        // The banner takes its ad unit id from the ads_2 string resource and is placed using the
        // wrapper and content layouts bound in initID.
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_2), rlWrapper, rlContent);


    }

    private void initID() {
        rlWrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        rlRemoveAds = (RelativeLayout) findViewById(R.id.rlRemoveAds);
        rlDisableAdsView = (RelativeLayout) findViewById(R.id.rlDisableAdsView);
        rlClearFavourite = (RelativeLayout) findViewById(R.id.rlClearFavourite);
        rlClearHistory = (RelativeLayout) findViewById(R.id.rlClearHistory);
        rlRules = (RelativeLayout) findViewById(R.id.rlRules);
        rlTellFiends = (RelativeLayout) findViewById(R.id.rlTellFiends);
        rlUsApp = (RelativeLayout) findViewById(R.id.rlUsApp);
        rlFanpage = (RelativeLayout) findViewById(R.id.rlFanpage);
        rlBoxRate = (RelativeLayout) findViewById(R.id.rlBoxRate);
        btnRateCancel = (Button) findViewById(R.id.btnRateCancel);
        btnRateOk = (Button) findViewById(R.id.btnRateOk);
        rlAboutWebsite = (RelativeLayout) findViewById(R.id.rlAboutWebsite);
        rlHelp = (RelativeLayout) findViewById(R.id.rlHelp);
        SwitchNotifications = (Switch) findViewById(R.id.SwitchNotifications);


        ivClose.setOnClickListener(this);
        rlRemoveAds.setOnClickListener(this);
        rlDisableAdsView.setOnClickListener(this);
        rlClearFavourite.setOnClickListener(this);
        rlClearHistory.setOnClickListener(this);
        rlRules.setOnClickListener(this);
        rlTellFiends.setOnClickListener(this);
        rlUsApp.setOnClickListener(this);
        rlFanpage.setOnClickListener(this);
        btnRateCancel.setOnClickListener(this);
        btnRateOk.setOnClickListener(this);
        rlAboutWebsite.setOnClickListener(this);
        rlHelp.setOnClickListener(this);

        // With this activity as the listener, both user toggles and the setChecked call in
        // onCreate reach onCheckedChanged.
        SwitchNotifications.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.btnRateCancel) {
            // Hides the rating box for this screen instance only; nothing is saved, so it shows
            // again the next time the screen opens.
            rlBoxRate.setVisibility(View.GONE);
        } else if (id == R.id.btnRateOk) {
            Uri uriUrl = Uri.parse("https://play.google.com/store/apps/details?id=english.education.learning");
            Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
            // Opens the store listing with a plain view intent; startActivity throws
            // ActivityNotFoundException if no installed app can handle the link.
            startActivity(intent);
        } else if (id == R.id.rlRemoveAds) {

        } else if (id == R.id.rlClearFavourite) {
            ResetFavorites();

        } else if (id == R.id.rlClearHistory) {
            ResetHistory();
        } else if (id == R.id.rlUsApp) {
            Intent intent = new Intent(this, UsAppActivity.class);
            startActivity(intent);
        } else if (id == R.id.rlTellFiends) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=english.education.learning");
            sendIntent.setType("text/plain");
            // Wraps the share intent in a chooser with an empty title, so the user picks the
            // target app every time.
            startActivity(Intent.createChooser(sendIntent, ""));
        } else if (id == R.id.rlFanpage) {
            Intent intent;
            try {
                // getPackageInfo throws NameNotFoundException when the checked package is not
                // installed; the catch then builds a web link instead of the app-scheme link.
                this.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/PAGE_ID_PLACEHOLDER"));
            } catch (Exception e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://fb.com/examplepage"));
            }
            startActivity(intent);
        } else if (id == R.id.rlAboutWebsite) {
            Uri uriUrl = Uri.parse("https://app-site.example");
            Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(intent);
        } else if (id == R.id.rlRules) {
            Intent intent = new Intent(this, RulesActivity.class);
            // Rules and help share RulesActivity, and the TYPE extra ("RULE" or "HELP") tells it
            // which content to show.
            intent.putExtra("TYPE", "RULE");
            startActivity(intent);
        } else if (id == R.id.rlDisableAdsView) {
            baseSettup.SetRewardedVideo();

        } else if (id == R.id.rlHelp) {
            Intent intent = new Intent(this, RulesActivity.class);
            intent.putExtra("TYPE", "HELP");
            startActivity(intent);
        }
    }

    /**
     * Only asks for confirmation and deletes nothing itself; the delete happens in
     * onActivityResult once the confirmation comes back with STATUS "OK".
     */
    private void ResetFavorites() {
        Intent intent = new Intent(this, ConfirmNotification2Activity.class);
        intent.putExtra("TITLE", "Clear Favourites");
        intent.putExtra("DESCRIPTION", "Would you like to clear favourites?");
        intent.putExtra("BTN_OK", "Yes");
        intent.putExtra("TYPE", RESET_FAVORITES);
        // Both clear requests use request code 456, so the confirmation activity has to return the
        // TYPE extra for the two to be told apart.
        startActivityForResult(intent, Contants.REQUEST_CODE_CONFIRM);
    }

    private void ResetHistory() {
        Intent intent = new Intent(this, ConfirmNotification2Activity.class);
        intent.putExtra("TITLE", "Clear History");
        intent.putExtra("DESCRIPTION", "Would you like to clear history?");
        intent.putExtra("BTN_OK", "Yes");
        intent.putExtra("TYPE", RESET_HISTORY);
        startActivityForResult(intent, Contants.REQUEST_CODE_CONFIRM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Contants.REQUEST_CODE_CONFIRM) {
            try {
                // For example, TYPE RESET_HISTORY with STATUS "OK" runs DeleteAllHistory and shows
                // "Success". Any other STATUS does nothing. If data is null, or STATUS or TYPE is
                // missing, a NullPointerException goes to the catch below.
                String type = data.getStringExtra("TYPE");
                if (data.getStringExtra("STATUS").equals("OK")) {
                    if (type.equals(RESET_FAVORITES)) {
                        learningInterator.DeleteAllFavorites();
                        Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
                    } else if (type.equals(RESET_HISTORY)) {
                        learningInterator.DeleteAllHistory();
                        Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
                    } else if (type.equals(DOWNLOAD_DB)) {

                    }
                }
            } catch (Exception e) {
                // Any failure is only logged, so no delete runs and no toast is shown.
                e.printStackTrace();
            }
        }
    }

    private void DisableAds() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both branches save the new state first and then change the subscription to the topic
        // named by the default_notification_channel_name string, so the topic and the channel name
        // share one resource.
        if (isChecked) {
            Session.setNotificationsSwitch(this, isChecked);
            FirebaseMessaging.getInstance().subscribeToTopic((getResources().getString(R.string.default_notification_channel_name)));
        } else {
            Session.setNotificationsSwitch(this, isChecked);
            FirebaseMessaging.getInstance().unsubscribeFromTopic((getResources().getString(R.string.default_notification_channel_name)));
        }

    }
}
