/*
 * Runs the home screen. It loads paged lesson posts through LearningInterator into two lists: a
 * two-column grid, and a single-column list that also shows search results. Users can download or
 * delete each lesson's audio from either list. Startup fetches the first page, then asks for posts
 * newer than the top item; pull-to-refresh repeats that request, and new posts go to the top of
 * both lists. A tap on an item's audio icon stores the item and the icon in fields that the
 * permission result, the DownloadTask callbacks and the delete confirmation read later, so each of
 * these must follow a tap. Startup also checks the app version, sets the push topic subscription,
 * opens a lesson passed in by a notification and adds a footer ad banner.
 */
package english.education.learning.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import english.education.learning.R;
import english.education.learning.adapter.LearningAdapter;
import english.education.learning.adapter.LearningAdapter2;
import english.education.learning.adapter.SearchWordAdapter;
import english.education.learning.listener.OnLoadMoreListener;
import english.education.learning.menu.MenuLeftDrawerFragment;
import english.education.learning.model.LearningInterator;
import english.education.learning.model.LoadCallBackListenerOut;
import english.education.learning.model.WordInterator;
import english.education.learning.model.entity.Learning;
import english.education.learning.model.entity.Word;
import english.education.learning.popup.ConfirmNotification2Activity;
import english.education.learning.presenter.MainPresenter;
import english.education.learning.utils.BaseSettup;
import english.education.learning.utils.Contants;
import english.education.learning.utils.DownloadTask;
import english.education.learning.utils.DownloadTaskDelegate;
import english.education.learning.utils.Helper;
import english.education.learning.utils.MyActivity;
import english.education.learning.utils.NetworkUtils;
import english.education.learning.utils.Session;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the view for MainPresenter, the click listener, the search text watcher, the delegate
 * of each DownloadTask it starts and the pull-to-refresh listener, so all of those callbacks
 * arrive on this one instance.
 */
public class MainActivity extends MyActivity implements MainView, View.OnClickListener, TextWatcher, DownloadTaskDelegate, SwipeRefreshLayout.OnRefreshListener{
    public static MainActivity instance;
    public static MainActivity getInstance(){
        return instance;
    }
    /** UI **/
    RelativeLayout rlWrapper, rlPopupDownMp3;
    RelativeLayout rlBoxSearch, rlContent, rlResult, rlSearch;
    ImageView ivMenu,ivCloseEditSearch, ivSearch, ivSetting;
    DrawerLayout drawerLayout = null;
    EditText etValueSearch;
    ProgressBar progressBar;
    public RecyclerView recyclerList, recyclerList2;
    public TextView tvNotification;
    TextView tvAlert2, tvTitleS;
    /**
     * Replaced in each onStart; onUpdate sends message 0 to it, so it is only set once a download
     * has begun.
     */
    private Handler mHandlerDow;
    private RingProgressBar progress_bar_download;
    SwipeRefreshLayout swipe_refresh_layout;
    /** Values **/
    private MainPresenter mainPresenter;
    private DownloadTask downloadTask = null;
    /**
     * The last percentage from onUpdate, read by the handler made in onStart.
     */
    private int progressdow = 0;
    /**
     * True from onStart until onSuccess or onFailure; while it is false, the progress handler
     * leaves the ring as it is.
     */
    boolean is_download = false;
    /**
     * Adapter of the two-column grid over list2, created in the first-page callback in onCreate.
     */
    LearningAdapter learningAdapter;
    /**
     * Adapter of the single-column list over list3; search results are also passed to it.
     */
    LearningAdapter2 learningAdapter2;
    SearchWordAdapter searchWordAdapter;
    /**
     * Icon and item of the last audio tap, set by both adapters' listeners. The download
     * callbacks, the permission result and DeleteFileMp3Local all act on them, so a tap must come
     * first.
     */
    ImageView imageView_adapter = null;
    Learning learning_local;
    /**
     * Page counters of the two lists, which page separately: the grid's load-more advances PAGE
     * and the single list's advances PAGE2, and both start at 1.
     */
    static int PAGE = 1;
    static int PAGE2 = 1;
    Toolbar toolbar;
    ArrayList<Word> list = new ArrayList<Word>();
    /**
     * list2 backs the grid and list3 the single list. Both get the first page and every new post
     * at the top, but each grows only with its own load-more pages.
     */
    ArrayList<Learning> list2 = new ArrayList<Learning>();
    ArrayList<Learning> list3 = new ArrayList<Learning>();
    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is set leaves
     * the screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    String lang = "";
    String keyword = "";
    private WordInterator wordInterator;
    private LearningInterator learningInterator;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initId must run first, because the drawer setup, the list setup and the listeners below
        // use the views it finds.
        initId();
        mainPresenter = new MainPresenter(this, this);
        learningInterator = new LearningInterator(this);

        // The drawer fragment is looked up in the layout and wired to the drawer and the toolbar,
        // so the menu slides in from the left.
        MenuLeftDrawerFragment menuLeftDrawerFragment = (MenuLeftDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        menuLeftDrawerFragment.setUp(R.id.fragment_navigation_drawer, drawerLayout, toolbar);
        // Startup shows the grid; the single list stays hidden until search is opened or the
        // search text is cleared.
        rlResult.setVisibility(View.VISIBLE);
        recyclerList.setVisibility(View.VISIBLE);
        recyclerList2.setVisibility(View.GONE);
        tvNotification.setVisibility(View.GONE);

        // LayoutGrid(2) gives a two-column grid whose first item spans both columns; LayoutGrid(1)
        // gives a single column.
        recyclerList.setLayoutManager(LayoutGrid(2));
        recyclerList2.setLayoutManager(LayoutGrid(1));

        recyclerList.setItemAnimator(new DefaultItemAnimator());
        recyclerList2.setItemAnimator(new DefaultItemAnimator());

        recyclerList.setItemAnimator(new DefaultItemAnimator());
        // Each new list starts at the first page, whatever an earlier instance paged to.
        PAGE = 1;
        PAGE2 = 1;
        // First page: each post is added to both list2 and list3, in the same order, and then both
        // adapters are built over them. The load-more listeners below are attached to these
        // adapters, so this callback must have set learningAdapter and learningAdapter2 before
        // onCreate reaches those lines.
        learningInterator.GetListPost(PAGE, new LoadCallBackListenerOut<ArrayList<Learning>>() {
            @Override
            public void onSuccess(ArrayList<Learning> object) {
                for (int i = 0; i<object.size();i++){
                    list2.add(object.get(i));
                    list3.add(object.get(i));
                }
                /* Recycle view */
                learningAdapter = new LearningAdapter(MainActivity.this, list2, recyclerList, new LearningAdapter.LearningListener() {
                    @Override
                    public void DownloadAudion(Learning learning, int positon, ImageView imageView) {
                        learning_local = learning;
                        imageView_adapter = imageView;
                        if (imageView.isSelected()){
                            CallDeleteAudio(learning);
                        }else{
                            CallDownload(learning);
                        }
                    }
                });
                recyclerList.setAdapter(learningAdapter);

                // Same routing as the grid's listener, so a tap in either list drives the same
                // download and delete path.
                learningAdapter2 = new LearningAdapter2(MainActivity.this, list3, recyclerList2, new LearningAdapter2.LearningListener() {
                    @Override
                    public void DownloadAudion(Learning learning, int positon, ImageView imageView) {
                        learning_local = learning;
                        imageView_adapter = imageView;
                        if (imageView.isSelected()){
                            CallDeleteAudio(learning);
                        }else{
                            CallDownload(learning);
                        }
                    }
                });
                recyclerList2.setAdapter(learningAdapter2);
            }
            @Override
            public void onErrorNoNetwork(ArrayList<Learning> object) {
            }
        });
        learningAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // PAGE is static; onCreate sets it back to 1 for each new instance.
                PAGE++;
                // A null entry is appended as a placeholder row while the page loads, and
                // onSuccess removes it from the end before adding the page. Example: 20 posts plus
                // the null make 21 entries; after removal the size is 20, which is the position
                // notified as removed.
                list2.add(null);
                learningAdapter.notifyItemInserted(list2.size() - 1);
                learningInterator.GetListPost(PAGE, new LoadCallBackListenerOut<ArrayList<Learning>>() {
                    @Override
                    public void onSuccess(ArrayList<Learning> object) {
                        // The footer is removed and setLoaded is called whatever the page
                        // returned; an empty page adds nothing.
                        list2.remove(list2.size() - 1);
                        learningAdapter.notifyItemRemoved(list2.size());
                        if(object.size() > 0){
                            for (int i = 0; i<object.size();i++){
                                list2.add(object.get(i));
                            }
                            learningAdapter.notifyDataSetChanged();
                        }
                        learningAdapter.setLoaded();
                    }
                    @Override
                    public void onErrorNoNetwork(ArrayList<Learning> object) {
                    }
                });
            }
        });
        learningAdapter2.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Search results stand alone; the next pages follow only the full list.
                if (etValueSearch.getText().length() > 0) {
                    learningAdapter2.setLoaded();
                    return;
                }
                // Same placeholder and append pattern as the grid's load-more, but on PAGE2 and
                // list3.
                PAGE2++;
                list3.add(null);
                learningAdapter2.notifyItemInserted( list3.size() - 1);
                learningInterator.GetListPost(PAGE2, new LoadCallBackListenerOut<ArrayList<Learning>>() {
                    @Override
                    public void onSuccess(ArrayList<Learning> object) {
                        list3.remove( list3.size() - 1);
                        learningAdapter2.notifyItemRemoved( list3.size());
                        if(object.size() > 0){
                            for (int i = 0; i<object.size();i++){
                                list3.add(object.get(i));
                            }
                            learningAdapter2.notifyDataSetChanged();
                        }
                        learningAdapter2.setLoaded();
                    }
                    @Override
                    public void onErrorNoNetwork(ArrayList<Learning> object) {
                    }
                });
            }
        });
        swipe_refresh_layout.setOnRefreshListener(this);
        // The refresh runs once the layout has been attached, asking for posts newer than the
        // first item's id, or for all of them (id 0) when the list is empty.
        swipe_refresh_layout.post(new Runnable() {
                                      @Override
                                      public void run() {
                                          if (NetworkUtils.hasNetWork(MainActivity.this)){
                                              int last_id = list2.size() > 0 ? list2.get(0).getId() : 0;
                                              learningInterator.GetPostServer(last_id, new LoadCallBackListenerOut<ArrayList<Learning>>() {
                                                  @Override
                                                  public void onSuccess(ArrayList<Learning> object) {
                                                      // Posts are inserted one by one at index 0, so the
                                                      // last post in the answer ends up on top. With top
                                                      // id 4 and an answer of 5 then 6, 5 goes on top,
                                                      // then 6 goes above it, giving 6, 5, 4.
                                                      if (object.size()>0){
                                                          for (int i =0; i<object.size();i++){
                                                              // A pull-to-refresh answered first may have put
                                                              // this post on top already.
                                                              if (list2.size() > 0 && object.get(i).getId() <= list2.get(0).getId())
                                                                  continue;
                                                              list2.add(0, object.get(i));
                                                              list3.add(0, object.get(i));
                                                          }
                                                          // Both adapters get the grown lists, the grid
                                                          // through updateData and the single list through
                                                          // updateData2.
                                                          learningAdapter.updateData(list2);
                                                          learningAdapter2.updateData2(list3);
                                                      }
                                                  }
                                                  @Override
                                                  public void onErrorNoNetwork(ArrayList<Learning> object) {
                                                  }
                                              });
                                          }
                                      }
                                  }
        );

        // The installed versionName is sent to the version check, and the answer string is handed
        // to mainPresenter.ResultCheckVersion. A NameNotFoundException is caught and printed, so
        // the version check is skipped and the rest of onCreate still runs.
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String version = pInfo.versionName;
            mainPresenter.CheckVersion(version, new LoadCallBackListenerOut<String>() {
                @Override
                public void onSuccess(String object) {
                    mainPresenter.ResultCheckVersion(object);
                }

                @Override
                public void onErrorNoNetwork(String object) {
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        FirebaseInstanceId.getInstance().getToken();
        // The stored notification switch decides whether this device subscribes to or unsubscribes
        // from the topic named by default_notification_channel_name; this runs on every creation
        // of the screen.
        if (Session.getNotificationsSwitch(this)){
            FirebaseMessaging.getInstance().subscribeToTopic(getResources().getString(R.string.default_notification_channel_name));
        }else{
            FirebaseMessaging.getInstance().unsubscribeFromTopic(getResources().getString(R.string.default_notification_channel_name));
        }
        // Opens a lesson when the screen was started with notification extras.
        ReceiveFirebase();
        /**ADS **/
        BaseSettup baseSettup = new BaseSettup(this);
        baseSettup.SetAdsBannerFooter(this.getResources().getString(R.string.ads_1), rlWrapper, rlContent);
    }

    /**
     * Finds every view this activity uses and attaches the click and text listeners; the keyboard
     * is hidden as soon as the search field is found.
     */
    private void initId() {
        rlWrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        rlSearch = (RelativeLayout) findViewById(R.id.rlSearch);
        etValueSearch = (EditText) findViewById(R.id.etValueSearch);
        rlBoxSearch = (RelativeLayout) findViewById(R.id.rlBoxSearch);
        Helper.hideKeyboard(MainActivity.this, etValueSearch);
        tvNotification = (TextView) findViewById(R.id.tvNotification);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        recyclerList2 = (RecyclerView) findViewById(R.id.recyclerList2);
        ivCloseEditSearch = (ImageView) findViewById(R.id.ivCloseEditSearch);
        rlPopupDownMp3 = (RelativeLayout) findViewById(R.id.rlPopupDownMp3);
        progress_bar_download = (RingProgressBar) findViewById(R.id.progress_bar_download);
        swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        rlResult = (RelativeLayout) findViewById(R.id.rlResult);
        tvAlert2 = (TextView) findViewById(R.id.tvAlert2);
        ivSetting = (ImageView) findViewById(R.id.ivSetting);
        /** Bar**/
        ivMenu = (ImageView) findViewById(R.id.ivMenu);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        /* Event */
        etValueSearch.addTextChangedListener(this);
        ivMenu.setOnClickListener(this);
        ivCloseEditSearch.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        if (NetworkUtils.hasNetWork(this)){
            // Same newest-id rule as at startup, id 0 when the list is empty.
            int last_id = list2.size() > 0 ? list2.get(0).getId() : 0;
            learningInterator.GetPostServer(last_id, new LoadCallBackListenerOut<ArrayList<Learning>>() {
                @Override
                public void onSuccess(ArrayList<Learning> object) {
                    swipe_refresh_layout.setRefreshing(false);
                    if (object.size()>0){
                        for (int i =0; i<object.size();i++){
                            // The start's request answered first may have put this post on top
                            // already.
                            if (list2.size() > 0 && object.get(i).getId() <= list2.get(0).getId())
                                continue;
                            list2.add(0, object.get(i));
                            list3.add(0, object.get(i));
                        }
                        learningAdapter.updateData(list2);
                        learningAdapter2.updateData2(list3);
                    }
                }
                @Override
                public void onErrorNoNetwork(ArrayList<Learning> object) {
                    swipe_refresh_layout.setRefreshing(false);
                }
            });
        }else {
            swipe_refresh_layout.setRefreshing(false);
            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(R.id.ivMenu == id){
            drawerLayout.openDrawer(Gravity.LEFT);
            Helper.hideKeyboard(MainActivity.this, etValueSearch);
        }
        else if(R.id.ivCloseEditSearch == id){
            // setText fires afterTextChanged, whose empty branch hides the close icon and shows
            // the single list again.
            etValueSearch.setText("");
            recyclerList.setVisibility(View.GONE);
            recyclerList2.setVisibility(View.VISIBLE);
            tvNotification.setVisibility(View.GONE);
        }
        else if(R.id.ivSetting == id){
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        }
        else if(R.id.ivSearch == id){
            // The selected state of ivSearch records whether the search bar is open. Opening shows
            // the single list and hides the grid; closing hides the bar and brings back the grid.
            if (ivSearch.isSelected()){
                rlSearch.setVisibility(View.GONE);
                ivSearch.setSelected(false);
                recyclerList2.setVisibility(View.GONE);
                recyclerList.setVisibility(View.VISIBLE);
                ivSearch.setSelected(false);
            }else{
                rlSearch.setVisibility(View.VISIBLE);
                ivSearch.setSelected(true);
                recyclerList.setVisibility(View.GONE);
                recyclerList2.setVisibility(View.VISIBLE);
                ivSearch.setSelected(true);
            }
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    @Override
    public void afterTextChanged(Editable s) {
        // Every edit that leaves text runs a new search for page 1 of the whole field's text. A
        // non-empty answer goes to learningAdapter2.updateData and shows the single list; an empty
        // answer hides both lists and shows the "No results" notice.
        if(s.length() > 0){
            keyword = s.toString();
            ivCloseEditSearch.setVisibility(View.VISIBLE);
            learningInterator.GetListPostSearch(1,keyword, new LoadCallBackListenerOut<ArrayList<Learning>>() {

                @Override
                public void onSuccess(ArrayList<Learning> object) {
                    if (object.size()>0){
                        learningAdapter2.updateData(object);
                        recyclerList.setVisibility(View.GONE);
                        recyclerList2.setVisibility(View.VISIBLE);
                        tvNotification.setVisibility(View.GONE);
                    }else{
                        tvNotification.setVisibility(View.VISIBLE);
                        tvNotification.setText("No results");
                        recyclerList.setVisibility(View.GONE);
                        recyclerList2.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onErrorNoNetwork(ArrayList<Learning> object) {
                }
            });
        }else {
            // When the field is emptied, the close icon is hidden and the single list is shown
            // again, with the grid kept hidden.
            ivCloseEditSearch.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            recyclerList2.setVisibility(View.VISIBLE);
            tvNotification.setVisibility(View.GONE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void CheckVersion(String response) {
        // Reads update and payment from the version answer as strings parsed to int. If update is
        // 1, the confirmation screen opens with REQUEST_CODE_CONFIRM, and its answer is handled in
        // onActivityResult.
        try {
            JSONObject jsonObject = new JSONObject(response);
            int update = Integer.parseInt(jsonObject.getString("update"));
            int payment = Integer.parseInt(jsonObject.getString("payment"));
            /**Display notification app **/
            if(update == 1){
                Intent intent = new Intent(this, ConfirmNotification2Activity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.notification));
                intent.putExtra("DESCRIPTION", getResources().getString(R.string.update_version));
                intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                intent.putExtra("TYPE","");
                startActivityForResult(intent, Contants.REQUEST_CODE_CONFIRM);
            }
            // 1: Payment true ; otherwise: Payment false
            boolean pttt = (payment == 1) ? true : false;
            // The payment flag is stored whether or not the update dialog was shown.
            Session.setPTTT(MainActivity.this, pttt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both confirmation screens answer with RESULT_CODE_CONFIRM and a STATUS extra, and only
        // "OK" acts. A confirmed update opens the app's store page through ACTION_VIEW; a
        // confirmed delete runs DeleteFileMp3Local on the last tapped item.
        super.onActivityResult(requestCode, resultCode, data);
        /** Redirect market **/
        if(requestCode==Contants.REQUEST_CODE_CONFIRM) {
            if (resultCode == Contants.RESULT_CODE_CONFIRM) {
                if (data.getStringExtra("STATUS").equals("OK")){
                    Uri uriUrl = Uri.parse("https://play.google.com/store/apps/details?id=english.education.learning");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
                    startActivity(intent);
                }
            }
        }else if(requestCode == Contants.REQUEST_CODE_CONFIRM_DELETE){
            if(resultCode == Contants.RESULT_CODE_CONFIRM){
                if (data.getStringExtra("STATUS").equals("OK")){
                    DeleteFileMp3Local();
                    Toast.makeText(this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // CallDownload and DeleteFileMp3Local request runtime permissions only above LOLLIPOP_MR1,
        // so results are handled only on those versions too.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            switch (requestCode) {
                // Request code 99 is the storage permission request of both the download and the
                // delete. A grant (0) resumes the one asked for learning_local: the delete when its
                // icon is selected (a stored file), otherwise the download.
                case 99:if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                    if (imageView_adapter.isSelected())
                        DeleteFileMp3Local();
                    else
                        CallDownload(learning_local);
                }
                else {
                    Toast.makeText(this, "App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show();
                }


            }
        }
    }
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise it takes two presses within 2000 ms to leave
        // the screen, and the first press shows the exit toast.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
            // The delayed reset clears the flag, so a second press after 2000 ms counts as a new
            // first press.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
    /* Click icon download */
    private void CallDownload(Learning learning){
        // Requires network and a non-empty audio path. The file name is the last path segment, so
        // an audio path "/audio/unit1.mp3" gives "unit1.mp3"; the download URL is the fixed host
        // prefix joined to the whole path.
        if (NetworkUtils.hasNetWork(this)){
            /* Check Null audio*/
            if(learning.getAudio()!= null && !learning.getAudio().equals("")){
                /* Get name mp3*/
                String[] separated = learning.getAudio().split("/");
                String filename = separated[separated.length-1];
                // On versions with runtime permissions, write access to storage is checked first.
                // Without it, the request goes out with code 99, and once it is granted,
                // onRequestPermissionsResult calls CallDownload again for learning_local.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                {
                    int permission = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // We don't have permission so prompt the user
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                    .setTitle("Permission required");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    ActivityCompat.requestPermissions(MainActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            99);

                                }
                            });

                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                        else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    99);
                        }
                    } else {
                        // DownloadTask gets request id 1, the file name and this activity as
                        // delegate; its progress comes back through onStart, onUpdate, onSuccess
                        // and onFailure.
                        downloadTask = new DownloadTask(this,1, filename,this);
                        String link = "https://audio-host.example" + learning.getAudio();
                        downloadTask.execute(link);
                    }
                }else {
                    // Older versions grant storage access at install, so the download starts at
                    // once.
                    downloadTask = new DownloadTask(this,1, filename,this);
                    String link = "https://audio-host.example" + learning.getAudio();
                    downloadTask.execute(link);
                }
            }else {
                Toast.makeText(this, getResources().getString(R.string.no_file_audio), Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Deletion needs confirmation first: this opens ConfirmNotification2Activity with
     * REQUEST_CODE_CONFIRM_DELETE, and onActivityResult deletes the file only on an OK status.
     */
    private void CallDeleteAudio(Learning learning){
        Intent intent = new Intent(this, ConfirmNotification2Activity.class);
        intent.putExtra("TITLE", getResources().getString(R.string.notification));
        intent.putExtra("DESCRIPTION", getResources().getString(R.string.want_delete_file));
        intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
        intent.putExtra("TYPE","");
        startActivityForResult(intent, Contants.REQUEST_CODE_CONFIRM_DELETE);
    }
    @Override
    public void onStart(int idRequest, int song_id) {
        imageView_adapter.setSelected(false);
        rlPopupDownMp3.setVisibility(View.VISIBLE);
        is_download = true;
        mHandlerDow = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what)
                {
                    case 0:
                        /**
                         * Cập nhật lại một số thông số
                         */
                        if (is_download){
                            progress_bar_download.setProgress(progressdow);
                            progress_bar_download.setOnProgressListener(
                                    new RingProgressBar.OnProgressListener() {
                                        @Override
                                        public void progressToComplete() {

                                        }
                                    });
                        }
                        break;
                }
            }
        };
    }
    @Override
    public void onSuccess(int idRequest, int song_id, File file) {
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        imageView_adapter.setSelected(true);
        Toast.makeText(this, getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onUpdate(int idRequest, int song_id, final int percent) {
        // onUpdate hands the percentage over through progressdow and message 0 to the handler made
        // in onStart, on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress_bar_download.setProgress(percent);
                progressdow = percent;
                mHandlerDow.sendEmptyMessage(0);
            }
        });
    }
    @Override
    public void onFailure(int idRequest, int song_id, String contentErr) {
        // A failed download hides the progress popup again, as onSuccess does.
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
    }

    /**
     * Deletes the stored audio of learning_local. Above LOLLIPOP_MR1 it first needs write
     * permission, requested with code 99; after a grant, the permission result comes back here
     * because imageView_adapter is still selected. The file is looked for under american_level_1
     * on external storage, then in the same folder of the app's files dir, and the icon is
     * unselected only if a delete succeeds.
     */
    private void DeleteFileMp3Local(){
        /* Check version */
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            int permission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                            .setTitle("Permission required");

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    99);

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            99);
                }
            } else {
                /* Get name mp3*/
                String[] separated = learning_local.getAudio().split("/");
                String filename = separated[separated.length-1];
                File f = new File(Environment.getExternalStorageDirectory() + "/american_level_1/" + filename);
                /* Case: Call Folder on SD card*/
                if(f.exists()) {
                    if (f.delete()) {
                        imageView_adapter.setSelected(false);
                    }
                }else {
                    f = new File(this.getFilesDir().getAbsolutePath() + "/american_level_1/" + filename);
                    if(f.exists()) {
                        if (f.delete()) {
                            imageView_adapter.setSelected(false);
                        }
                    }
                }
            }
        }else {
            /* Get name mp3*/
            String[] separated = learning_local.getAudio().split("/");
            String filename = separated[separated.length-1];
            File f = new File(Environment.getExternalStorageDirectory() + "/american_level_1/" + filename);
            /* Case: Call Folder on SD card*/
            if(f.exists()) {
                if (f.delete()) {
                    imageView_adapter.setSelected(false);
                }
            }else {
                f = new File(this.getFilesDir().getAbsolutePath() + "/american_level_1/" + filename);
                if(f.exists()) {
                    if (f.delete()) {
                        imageView_adapter.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Converts dp to pixels using the screen density, rounded to the nearest int; at density 2.0,
     * 8 dp gives 16 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Splits spacing between grid columns so every column is left with the same width. With
     * includeEdge, the outer edges and every gap get the full spacing and the top row gets a top
     * margin; without it, only the inner gaps get spacing and rows after the first get a top
     * margin.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // The column comes from the adapter position modulo spanCount, using integer division
            // throughout.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with spanCount 2 and spacing 10: column 0 gets left 10 and right 5, and
                // column 1 gets left 5 and right 10. The gap between them totals 10, the same as
                // each outer edge.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Example with spanCount 2 and spacing 10: column 0 gets left 0 and right 5, and
                // column 1 gets left 5 and right 0, so only the inner gap of 10 remains.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }



    /**
     * Builds a list's layout manager. A type of 2 gives a two-column grid where position 0 spans
     * both columns and every later item takes one, so item 0 fills a row alone and items 1 and 2
     * share the next. A type of 1 gives a single column, and any other value returns null.
     */
    private GridLayoutManager LayoutGrid(int type){
        if (type == 2){
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == 0 ? 2 : 1;
                }

            });
            return manager;
        }
        else if (type == 1){
            return new GridLayoutManager(this, 1);
        }else {
            return null;
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // The player is a static shared with the adapter. It is paused when this screen stops, and
        // the play icon is reset; a player not playing is left as it is, since pausing it then
        // puts it in its error state.
        if (LearningAdapter.mPlayer != null && LearningAdapter.mPlayer.isPlaying()) {
            LearningAdapter.mPlayer.pause();
            LearningAdapter.myViewHolder.ivPlayAudio.setSelected(false);
        }
    }

    /**
     * Opens a lesson from the launch intent, but only when its extras carry type "post" in any
     * letter case. Each field comes as a string extra; id, level, duration and status are parsed
     * to int, and a missing or non-numeric one throws, which the catch prints, so no lesson opens.
     * Otherwise the lesson is saved to history, and LearningDetailActivity gets a one-item list at
     * index 0 in the LEARNING bundle.
     */
    private void ReceiveFirebase(){
        Intent startingIntent = getIntent();
        if(startingIntent != null && getIntent().getExtras() != null){
            String type = startingIntent.getStringExtra("type");
            if (type!= null){
                if(type.equalsIgnoreCase("post")){
                    try{
                        ArrayList<Learning> list = new ArrayList<>();
                        int id = Integer.parseInt(startingIntent.getStringExtra("id"));
                        String title = startingIntent.getStringExtra("title");
                        String code = startingIntent.getStringExtra("code");
                        int level = Integer.parseInt(startingIntent.getStringExtra("level"));
                        String description = startingIntent.getStringExtra("description");
                        String image = startingIntent.getStringExtra("image");
                        String audio = startingIntent.getStringExtra("audio");
                        String video = startingIntent.getStringExtra("video");
                        String words = startingIntent.getStringExtra("words");
                        String content = startingIntent.getStringExtra("content");
                        String published_at = startingIntent.getStringExtra("published_at");
                        int duration = Integer.parseInt(startingIntent.getStringExtra("duration"));
                        int status =  Integer.parseInt(startingIntent.getStringExtra("status"));
                        Learning learning = new Learning(id,title,code,level,description,image,audio,video,words,content, published_at,duration,status);
                        list.add(learning);

                        /** Save to history **/
                        learningInterator.SaveHistory(learning);

                        /** Start Activity **/
                        Intent intent = new Intent(this, LearningDetailActivity.class);
                        Bundle extra = new Bundle();
                        extra.putSerializable("objects",list);
                        extra.putInt("index",0);
                        intent.putExtra("LEARNING", extra);

                        startActivity(intent);

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        }
    }
}
