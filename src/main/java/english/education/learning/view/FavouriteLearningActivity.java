/*
 * Shows the user's favourite lessons in a list, and lets each row's audio icon either download the
 * lesson's audio file or delete the stored copy. onCreate fetches the favourites through
 * LearningInterator and builds a LearningAdapter2. The adapter's callback stores the tapped lesson
 * and icon in learning_local and imageView_adapter. CallDownload, the permission result and
 * DeleteFileMp3Local all read those two fields later, so they must be set before any of those run.
 * Downloads go through DownloadTask, which reports back through the DownloadTaskDelegate methods
 * that show a ring progress popup and flip the icon's selected state. Deletion is confirmed in
 * ConfirmNotification2Activity and finished in onActivityResult.
 */
package english.education.learning.view;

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

public class FavouriteLearningActivity extends MyActivity implements View.OnClickListener, DownloadTaskDelegate {
    ImageView ivClose, ivMore;
    ProgressBar progressBar;
    public RecyclerView recyclerList;
    TextView tvNotification;
    LearningInterator learningInterator;
    DrawerLayout drawerLayout = null;
    Toolbar toolbar;
    LearningAdapter2 learningAdapter2 = null;
    ArrayList<Learning> list = new ArrayList<Learning>();
    /**
     * Lesson from the most recent audio icon tap. It is reused when a permission grant retries the
     * download and when a confirmed delete needs the file name.
     */
    Learning learning_local;
    private DownloadTask downloadTask = null;
    private RingProgressBar progress_bar_download;
    RelativeLayout rlPopupDownMp3;
    /**
     * Last percentage reported by onUpdate, which mHandlerDow reads whenever it redraws the ring.
     */
    private int progressdow = 0;
    private Handler mHandlerDow;
    /**
     * True from onStart until onSuccess or onFailure. The handler ignores messages while it is
     * false, so no update redraws the ring after the popup has been hidden.
     */
    boolean is_download = false;
    /**
     * Row icon from the last tap. Its selected state records whether a local copy exists:
     * onSuccess selects it, and a successful delete clears it.
     */
    ImageView imageView_adapter = null;

    RelativeLayout rlWrapper, rlContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_learning);
        initID();

        learningInterator = new LearningInterator(this);

        MenuMoreAppDrawnerFragment menuMoreAppDrawnerFragment =
                (MenuMoreAppDrawnerFragment)
                        getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        menuMoreAppDrawnerFragment.setUp(
                R.id.fragment_navigation_drawer,
                drawerLayout,
                toolbar);

        // The list is filled once at creation. An empty result shows the no-result text and hides
        // the list without creating an adapter, so learningAdapter2 stays null in that case.
        learningInterator.GetListPostFavourite(new LoadCallBackListenerOut<ArrayList<Learning>>() {
            @Override
            public void onSuccess(ArrayList<Learning> object) {
                if (object.size() > 0){
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FavouriteLearningActivity.this);
                    recyclerList.setLayoutManager(linearLayoutManager);
                    learningAdapter2 = new LearningAdapter2(FavouriteLearningActivity.this, object, recyclerList, new LearningAdapter2.LearningListener() {
                        @Override
                        public void DownloadAudion(Learning learning, int positon, ImageView imageView) {
                            learning_local = learning;
                            imageView_adapter = imageView;
                            // The icon's selected state picks the action: unselected means nothing
                            // is stored yet, so it downloads, while selected leads to a delete
                            // confirmation.
                            if (!imageView.isSelected()){
                                CallDownload(learning);
                            } else {
                                CallDeleteAudio(learning);
                            }
                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(learningAdapter2);
                } else {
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
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1), rlWrapper, rlContent);

    }

    /**
     * Binds the layout views and routes both header icons to onClick. onCreate calls it before the
     * drawer, list and banner setup that use these fields.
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
        rlWrapper = (RelativeLayout)findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout)findViewById(R.id.rlContent);
        ivClose.setOnClickListener(FavouriteLearningActivity.this);
        ivMore.setOnClickListener(FavouriteLearningActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4560 is the request code CallDeleteAudio uses, and 1456 is the result code expected back
        // from the confirmation screen. Only a STATUS extra of OK goes on to delete the file.
        if ((requestCode == Contants.REQUEST_CODE_CONFIRM_DELETE) && (resultCode == Contants.RESULT_CODE_CONFIRM)) {
            if (data.getStringExtra("STATUS").equals("OK")){

                DeleteFileMp3Local();
                Toast.makeText(FavouriteLearningActivity.this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This class asks for runtime permission only on SDK levels above 22, so only those
        // results are handled.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            switch (requestCode) {
                // 99 is the code that both CallDownload and DeleteFileMp3Local pass when asking
                // for storage write access. A grant resumes the step that asked: the delete when
                // the icon is selected (a stored file), otherwise the download for learning_local.
                case 99:
                    // grantResults is empty if the request was interrupted.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (imageView_adapter.isSelected())
                            DeleteFileMp3Local();
                        else
                            CallDownload(learning_local);
                    } else {
                        Toast.makeText(FavouriteLearningActivity.this, "App does not download this file because you have denied permission " +
                                "access SD-CARD.", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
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
        // Closes the right-hand drawer that ivMore opens before letting Back leave the activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Starts the audio download for a lesson after three checks, in order: a network is available,
     * the audio path is neither null nor empty, and on SDK levels above 22 storage write
     * permission is held. Without permission it asks for it and returns, first showing an
     * explanatory dialog if the system says a rationale is due. onRequestPermissionsResult calls
     * back here once access is granted.
     */
    private void CallDownload(Learning learning) {
        if (NetworkUtils.hasNetWork(this)) {
            if (learning.getAudio() != null && !learning.getAudio().equals("")) {
                //If exits link
                String[] separated = learning.getAudio().split("/");
                // The file name is the text after the last slash, so a path of /audio/unit1/a.mp3
                // gives a.mp3, and a path with no slash gives the whole string.
                String filename = separated[separated.length-1];
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(FavouriteLearningActivity.this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(FavouriteLearningActivity.this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(FavouriteLearningActivity.this);
                            builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                    .setTitle("Permission required");

                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ActivityCompat.requestPermissions(FavouriteLearningActivity.this,
                                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            99);
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            ActivityCompat.requestPermissions(FavouriteLearningActivity.this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    99);
                        }
                    } else {
                        // DownloadTask gets the file name and this activity as its delegate, so
                        // progress comes back through onStart, onUpdate and onSuccess. The audio
                        // path is appended directly to a fixed host prefix.
                        downloadTask = new DownloadTask(FavouriteLearningActivity.this, 1, filename, this);
                        String link = "http://media.example" + learning.getAudio();
                        downloadTask.execute(link);
                    }
                } else {
                    // Below SDK 23, storage permission is granted at install time, so the download
                    // starts at once.
                    downloadTask = new DownloadTask(FavouriteLearningActivity.this, 1, filename, this);
                    String link = "http://media.example" + learning.getAudio();
                    downloadTask.execute(link);
                }
            } else {
                //If not exits link
                Toast.makeText(FavouriteLearningActivity.this, getResources().getString(R.string.no_file_audio), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(FavouriteLearningActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the confirmation screen with request code 4560. The file is removed only later, in
     * onActivityResult, using the learning_local and imageView_adapter values left by the tap.
     */
    private void CallDeleteAudio(Learning learning) {
        Intent intent = new Intent(this, ConfirmNotification2Activity.class);
        intent.putExtra("TITLE", getResources().getString(R.string.notification));
        intent.putExtra("DESCRIPTION", getResources().getString(R.string.want_delete_file));
        intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
        intent.putExtra("TYPE", "");
        startActivityForResult(intent, Contants.REQUEST_CODE_CONFIRM_DELETE);
    }

    @Override
    public void onStart(int idRequest, int song_id) {
        //When download file mp3 is start
        imageView_adapter.setSelected(false);
        rlPopupDownMp3.setVisibility(View.VISIBLE);
        is_download = true;
        // The handler binds to the thread that calls onStart, and onUpdate posts message 0 to it,
        // so onStart must run before any onUpdate. Each such message redraws the ring from
        // progressdow only while is_download is still true.
        mHandlerDow = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 0 && is_download) {
                    progress_bar_download.setProgress(progressdow);
                    progress_bar_download.setOnProgressListener(new RingProgressBar.OnProgressListener() {
                        @Override
                        public void progressToComplete() {
                        }
                    });
                }
            }
        };
    }

    @Override
    public void onSuccess(int idRequest, int song_id, File file) {
        //When download file mp3 is success
        is_download = false;
        // Hides the progress popup and selects the icon, so the next tap on that row offers
        // deletion instead of a new download.
        rlPopupDownMp3.setVisibility(View.GONE);
        imageView_adapter.setSelected(true);
        Toast.makeText(FavouriteLearningActivity.this, getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUpdate(int idRequest, int song_id, final int percent) {
        // Each update stores the percentage in progressdow on the main thread, in order, and then
        // signals mHandlerDow, which reads that field to redraw the ring.
        runOnUiThread(new Runnable() {
            public void run() {
                progress_bar_download.setProgress(percent);
                progressdow = percent;
                mHandlerDow.sendEmptyMessage(0);
            }

        });
    }

    @Override
    public void onFailure(int idRequest, int song_id, String contentErr) {
        //When download file mp3 fails, the progress popup no longer covers the screen
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
    }

    /**
     * Removes the stored audio for learning_local. It looks first in the american_level_1 folder
     * on external storage, then in the same folder under the app's internal files directory, and
     * clears the icon only when a delete returns true. On SDK levels above 22 without write
     * permission, it only asks for permission and deletes nothing.
     */
    private void DeleteFileMp3Local() {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(FavouriteLearningActivity.this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(FavouriteLearningActivity.this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FavouriteLearningActivity.this);
                    builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                            .setTitle("Permission required");

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions(FavouriteLearningActivity.this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    99);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    ActivityCompat.requestPermissions(FavouriteLearningActivity.this,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            99);
                }
            } else {

                // The file name is taken the same way as in CallDownload: the text after the last
                // slash of the audio path.
                String[] separated = learning_local.getAudio().split("/");
                String filename = separated[separated.length-1];

                // The internal copy is checked only when no external file exists, so at most one
                // copy is removed per call.
                File f = new File(Environment.getExternalStorageDirectory() + "/american_level_1/" + filename);
                if (f.exists()) {
                    if (f.delete()) {
                        //If delete file on SD CARD
                        imageView_adapter.setSelected(false);
                    }
                } else {
                    File f1 = new File(FavouriteLearningActivity.this.getFilesDir().getAbsolutePath() + "/american_level_1/" + filename);
                    if (f1.exists()) {
                        if (f1.delete()) {
                            //If delete file on Main memory
                            imageView_adapter.setSelected(false);
                        }
                    }
                }
            }
        } else {

            // Below SDK 23, the same two-place lookup runs without a permission check.
            String[] separated = learning_local.getAudio().split("/");
            String filename = separated[separated.length-1];

            File f = new File(Environment.getExternalStorageDirectory() + "/american_level_1/" + filename);
            if (f.exists()) {
                if (f.delete()) {
                    //If delete file on SD CARD
                    imageView_adapter.setSelected(false);
                }
            } else {
                File f1 = new File(FavouriteLearningActivity.this.getFilesDir().getAbsolutePath() + "/american_level_1/" + filename);
                if (f1.exists()) {
                    if (f1.delete()) {
                        //If delete file on Main memory
                        imageView_adapter.setSelected(false);
                    }
                }
            }
        }
    }
}
