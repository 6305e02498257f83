/*
 * Shows the user's learning history as a list and lets each row cache or remove its audio file.
 * Rows come from LearningInterator and are bound through LearningAdapter2. Pressing a row's audio
 * icon stores that row's Learning and ImageView in learning_local and imageView_adapter, which
 * every later step reads. An unselected icon starts CallDownload, which checks the network, the
 * audio path and, on newer platforms, storage permission before running DownloadTask; its delegate
 * callbacks drive the ring progress popup and mark the icon selected when done. A selected icon
 * opens a confirmation screen, and an OK result deletes the cached file and clears the selection.
 */
package english.education.learning.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import english.education.learning.R;
import english.education.learning.adapter.LearningAdapter2;
import english.education.learning.menu.MenuMoreAppDrawnerFragment;
import english.education.learning.model.LearningInterator;
import english.education.learning.model.LoadCallBackListenerOut;
import english.education.learning.model.entity.Learning;
import english.education.learning.popup.ConfirmNotification2Activity;
import english.education.learning.utils.BaseSettup;
import english.education.learning.utils.Contants;
import english.education.learning.utils.DownloadTask;
import english.education.learning.utils.DownloadTaskDelegate;
import english.education.learning.utils.MyActivity;
import english.education.learning.utils.NetworkUtils;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.File;
import java.util.ArrayList;

public class HistoryLearningActivity extends MyActivity implements View.OnClickListener, DownloadTaskDelegate {

    ImageView ivClose;

    ProgressBar progressBar;
    public RecyclerView recyclerList;
    TextView tvNotification;

    ImageView ivMore;
    DrawerLayout drawerLayout = null;
    LearningInterator learningInterator;
    LearningAdapter2 learningAdapter2 = null;
    ArrayList<Learning> list = new ArrayList<>();
    /**
     * Overlay holding the ring progress bar; it is visible only from onStart until onSuccess or
     * onFailure of a download.
     */
    RelativeLayout rlPopupDownMp3;
    private RingProgressBar progress_bar_download;

    private DownloadTask downloadTask = null;
    /**
     * Latest percentage written by onUpdate and read by mHandlerDow when it applies progress to
     * the ring.
     */
    private int progressdow = 0;
    /**
     * True from onStart until onSuccess or onFailure; mHandlerDow ignores progress messages while
     * it is false.
     */
    boolean is_download = false;
    /**
     * Icon of the row whose audio button was pressed last; its selected state marks the audio as
     * cached, and the download callbacks and DeleteFileMp3Local all update this one view.
     */
    ImageView imageView_adapter = null;

    RelativeLayout rlWrapper, rlContent;

    Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_learning);

        initID();

        learningInterator = new LearningInterator(this);

        MenuMoreAppDrawnerFragment menuMoreAppDrawnerFragment = (MenuMoreAppDrawnerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer);
        menuMoreAppDrawnerFragment.setUp(
                R.id.fragment_navigation_drawer, drawerLayout, toolbar);

        //Post history list
        learningInterator.GetListPostHistory(new LoadCallBackListenerOut<ArrayList<Learning>>() {
            @Override
            public void onSuccess(final ArrayList<Learning> object) {
                // With at least one row, the list is shown and the notification hidden; the rows
                // given to the callback become the adapter's data.
                if (object.size() > 0) {
                    //List
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    //set adapter
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HistoryLearningActivity.this);
                    recyclerList.setLayoutManager(linearLayoutManager);
                    learningAdapter2 = new LearningAdapter2(HistoryLearningActivity.this, object, recyclerList,
                            new LearningAdapter2.LearningListener() {
                                @Override
                                public void DownloadAudion(Learning learning, int positon, ImageView imageView) {
                                    // Both values are kept in fields because the download
                                    // callbacks, the permission result and onActivityResult reach
                                    // this row only through them.
                                    learning_local=learning;
                                    imageView_adapter=imageView;
                                    // An unselected icon means no cached file, so it downloads; a
                                    // selected one asks to delete the cached file.
                                    if (!imageView.isSelected())
                                        CallDownload(learning);
                                    else
                                        CallDeleteAudio(learning);

                                }

                            });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(learningAdapter2);

                } else {
                    // Zero rows: show the "No result" text and hide the list instead.
                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Learning> object) {

            }
        });

        BaseSettup baseSettup = new BaseSettup(this);
        // Puts a banner ad, built from the ads_1 string resource, into the footer using the
        // wrapper and content layouts.
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1), rlWrapper, rlContent);

    }

    /**
     * Binds the views from the inflated layout, so it must run right after setContentView and
     * before anything reads these fields; only the close and more icons get click handling here.
     */
    private void initID() {
        ivClose = (ImageView) findViewById(R.id.ivClose);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        tvNotification = (TextView) findViewById(R.id.tvNotification);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        rlPopupDownMp3 = (RelativeLayout) findViewById(R.id.rlPopupDownMp3);
        progress_bar_download = (RingProgressBar) findViewById(R.id.progress_bar_download);
        rlWrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);


        ivClose.setOnClickListener(this);

        ivMore.setOnClickListener(this);
    }

    /**
     * 4560: delete confirmation result
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the confirmation started by CallDeleteAudio with request code 4560, returning
        // result code 1456 and a STATUS of OK, leads to deletion; any other outcome leaves the
        // cached file in place.
        if (requestCode == Contants.REQUEST_CODE_CONFIRM_DELETE && resultCode == Contants.RESULT_CODE_CONFIRM) {
            if (data.getStringExtra("STATUS").equals("OK")) {
                DeleteFileMp3Local();
                Toast.makeText(this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Runtime permission results only matter from API 23, the level where dangerous
        // permissions are granted at run time.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            switch (requestCode) {

                // Request code 99 is used by both CallDownload and DeleteFileMp3Local, and a grant
                // here resumes the step that asked for learning_local, the row pressed last: the
                // delete when its icon is selected (a stored file), otherwise the download. The
                // results are empty when the request was interrupted.
                case 99: {

                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        //permission granted, retry the delete or the download
                        if (imageView_adapter.isSelected())
                            DeleteFileMp3Local();
                        else
                            CallDownload(learning_local);

                    } else {

                        // A denial only shows this message; nothing is retried until the user
                        // presses the icon again.
                        Toast.makeText(this, "App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v) {

        // Close ends the screen; more opens the drawer on the right edge, the same side
        // onBackPressed checks.
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.ivMore:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open right drawer and only leaves the screen when the drawer is
        // already shut.
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Dow mp3
     *
     * @param learning
     */
    Learning learning_local=null;
    /**
     * Starts caching the row's audio when there is a network and a non-empty audio path, asking
     * for storage permission first on API 23 and above; a permission request or rationale dialog
     * ends this call without downloading, and a grant comes back through
     * onRequestPermissionsResult.
     */
    private void CallDownload(final Learning learning) {

        if (NetworkUtils.hasNetWork(this)) {

            if (learning.getAudio() != null && !learning.getAudio().equals("")) {

                // The file name is the last path segment, e.g. "/audio/lesson1.mp3" splits to ["",
                // "audio", "lesson1.mp3"] and gives "lesson1.mp3"; a path with no slash is used
                // whole.
                String[] separated = learning.getAudio().split("/");
                String filename = separated[separated.length - 1];

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {

                        // After an earlier denial the user first sees an explanation, and the
                        // permission is requested only when they press OK.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                    .setTitle("Permission required");

                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    ActivityCompat.requestPermissions(HistoryLearningActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();

                        } else
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                    } else {
                        // Permission already held: run DownloadTask with this activity as its
                        // delegate, so onStart, onUpdate and onSuccess below receive its progress.
                        downloadTask = new DownloadTask(HistoryLearningActivity.this, 1, filename, this);
                        // The audio path is appended to the host prefix with no separator added.
                        String link = "http://media-host.example" + learning.getAudio();
                        downloadTask.execute(link);
                    }
                } else {
                    // Below API 23 storage permission comes with the install, so the download
                    // starts at once.
                    downloadTask = new DownloadTask(HistoryLearningActivity.this, 1, filename, HistoryLearningActivity.this);
                    String link = "http://media-host.example" + learning.getAudio();
                    downloadTask.execute(link);
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_file_audio), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only opens the confirmation screen under request code 4560; the file is removed later in
     * onActivityResult, which works from learning_local and imageView_adapter.
     */
    private void CallDeleteAudio(Learning learning) {
        Intent intent = new Intent(HistoryLearningActivity.this, ConfirmNotification2Activity.class);
        intent.putExtra("TITLE", getResources().getString(R.string.notification));
        intent.putExtra("DESCRIPTION", getResources().getString(R.string.want_delete_file));
        intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
        intent.putExtra("TYPE", "");
        startActivityForResult(
                intent
                , Contants.REQUEST_CODE_CONFIRM_DELETE);
    }

    /**
     * CALL BACK DOW FILE
     */
    private Handler mHandlerDow;

    @Override
    public void onStart(int idRequest, int song_id) {
        // A download began: this clears the icon's cached state, shows the progress popup, and
        // builds a new handler for this download's progress messages.
        imageView_adapter.setSelected(false);
        rlPopupDownMp3.setVisibility(View.VISIBLE);
        is_download = true;
        mHandlerDow = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 0 is the one onUpdate posts; it copies progressdow into the ring only
                // while is_download is still true.
                if (msg.what == 0) {
                    if (is_download) {
                        progress_bar_download.setProgress(progressdow);
                        progress_bar_download.setOnProgressListener(new RingProgressBar.OnProgressListener() {
                            @Override
                            public void progressToComplete() {
                            }
                        });
                    }
                }
            }
        };
    }

    @Override
    public void onSuccess(int idRequest, int song_id, File file) {
        // Completion reverses onStart: progress messages stop being applied, the popup hides, and
        // the icon is marked as cached.
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        imageView_adapter.setSelected(true);
        Toast.makeText(this, getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(int idRequest, int song_id, String contentErr) {
        // A failed download hides the progress popup again, as onSuccess does.
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
    }

    @Override
    public void onUpdate(int idRequest, final int song_id, final int percent) {

        // Stores the percentage in progressdow on the main thread, in order, and posts message 0 to
        // mHandlerDow, which was built in onStart and applies the same value to the ring; e.g. an
        // update of 40 sets the ring to 40 and leaves progressdow at 40 for the handler.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress_bar_download.setProgress(percent);
                progressdow = percent;
                mHandlerDow.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Delete file mp3 local
     */
    private void DeleteFileMp3Local() {
        // Deletes the cached audio for learning_local, asking for storage permission first on API
        // 23 and above; a permission request or rationale dialog ends the call with nothing
        // deleted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                            .setTitle("Permission required");

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions(HistoryLearningActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();

                } else
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
            } else {
                // Same last-segment rule as CallDownload, so the name matches the one DownloadTask
                // was given.
                String[] separated = learning_local.getAudio().split("/");
                String filename = separated[separated.length - 1];
                // The external storage folder is tried first, and the app's internal files folder
                // only when no file exists there, so at most one copy is removed.
                File f = new File(Environment.getExternalStorageDirectory() + "/american_level_1/" + filename);
                if (f.exists()) {
                    //Delete file
                    if (f.delete()) {
                        // The icon is cleared only when the delete reports success.
                        imageView_adapter.setSelected(false);
                    }
                } else {
                    File f1= new File(getFilesDir().getAbsolutePath() + "/american_level_1/"+filename);
                    if (f1.exists()) {
                        //Delete file
                        if (f1.delete()) {
                            imageView_adapter.setSelected(false);
                        }
                    }
                }
            }
        } else {
            // Below API 23 no runtime check is needed, so the same two-folder lookup runs
            // directly.
            String[] separated = learning_local.getAudio().split("/");
            String filename = separated[separated.length - 1];
            File f = new File(Environment.getExternalStorageDirectory() + "/american_level_1/" + filename);
            if (f.exists()) {
                //Delete file
                if (f.delete()) {
                    imageView_adapter.setSelected(false);
                }
            }
            else {
                File f1= new File(getFilesDir().getAbsolutePath() + "/american_level_1/"+filename);
                if (f1.exists()) {
                    //Delete file
                    if (f1.delete()) {
                        imageView_adapter.setSelected(false);
                    }
                }
            }
        }
    }

}
