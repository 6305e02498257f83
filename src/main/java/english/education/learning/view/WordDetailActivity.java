/*
 * Shows one word picked from a list handed over by the launching intent: its detail HTML goes into
 * a WebView, and the user can step to the neighbouring words, play the pronunciation, toggle a
 * favourite, keep the audio file on the device, and record and replay their own voice. LoadContent
 * drives each word change. It asks WordDetailPresenter for the favourite state and the detail
 * HTML, and ResultCheckFavourite and ResultDetail are the WordDetailView entry points that update
 * the screen. Audio downloads run through DownloadTask, which reports back through onStart,
 * onUpdate, onSuccess and onFailure. Recording shares the MediaRecorder, MediaPlayer, file path
 * and Record fields across several methods, and the selected states of ivVoice, ivRecordPlay,
 * ivRecordReplay and ivSa serve as the toggle flags that these methods and the one-second timers
 * read.
 */
package english.education.learning.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import english.education.learning.R;
import english.education.learning.listener.OpenMp3AsyncTask;
import english.education.learning.model.LoadCallBackListenerOut;
import english.education.learning.model.WordDetailInterator;
import english.education.learning.model.entity.Record;
import english.education.learning.model.entity.Word;
import english.education.learning.popup.ConfirmNotification2Activity;
import english.education.learning.popup.NotificationActivity;
import english.education.learning.presenter.WordDetailPresenter;
import english.education.learning.utils.Base;
import english.education.learning.utils.BaseSettup;
import english.education.learning.utils.Contants;
import english.education.learning.utils.DialogInput;
import english.education.learning.utils.DownloadTask;
import english.education.learning.utils.DownloadTaskDelegate;
import english.education.learning.utils.MyActivity;
import english.education.learning.utils.NetworkUtils;
import english.education.learning.utils.OpenMp3;
import english.education.learning.utils.Session;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click listener for every tappable view and as the DownloadTaskDelegate, so the
 * download callbacks below arrive directly on this activity.
 */
public class WordDetailActivity extends MyActivity implements WordDetailView, View.OnClickListener, DownloadTaskDelegate {

    /**
     * The full word list from the intent; index is the current position in it, and word caches
     * list.get(index), refreshed by every LoadContent call.
     */
    ArrayList<Word> list;
    Word word;
    int index;

    //COM
    WebView webView;
    ProgressBar progressBar;
    RelativeLayout rlWrapper, rlContent;
    TextView tvNotification;
    ImageView ivClose;
    RelativeLayout rlPrev, rlNext;
    TextView tvPrev, tvNext, tvWord, tvSpelling;
    ImageView ivSpeaker, ivVoice, ivLike, ivSa, ivPrev, ivNext;
    ProgressBar progressBarPhatAm;
    RelativeLayout rlSpeaker, rlLike, rlSa, rlVoice;

    // progeess bar download
    private DownloadTask downloadTask = null;
    /**
     * Created anew in onStart for each download. onUpdate posts message 0 to it with the latest
     * percent stored in progressdow, so onUpdate relies on onStart having run first. is_download
     * is cleared on success or failure, so messages still queued afterwards no longer touch the
     * ring.
     */
    private Handler mHandlerDow;
    private int progressdow = 0;
    boolean is_download = false;
    private RingProgressBar progress_bar_download;
    RelativeLayout rlPopupDownMp3;

    //Record
    ImageView ivRecordPlay, ivRecordReplay;
    RelativeLayout rlRecord;
    /**
     * recordTime counts whole seconds while recording. playTime starts at recordTime when replay
     * begins and counts down to zero.
     */
    private Integer recordTime = 0;
    private Integer playTime = 0;
    TextView tvRecordTime, tvRecordSave, tvRecordReplay;
    LinearLayout lnRecord;
    /**
     * Kept in a field so the save callback can dismiss the dialog it belongs to.
     */
    DialogInput dialog = null;
    /**
     * Created with status 0 when recording starts, replaced by the result of AddGhiAm when
     * recording stops, and stored with status 1 on save. It is reset to null when the panel is
     * cancelled or closed, and its being non-null is what enables the replay and save buttons.
     */
    Record record = null;
    /**
     * A single handler drives both the recording count-up and the replay countdown; each chain
     * ends by checking a button's selected state rather than by removing callbacks.
     */
    private final Handler handlerTimeRecord = new Handler();

    WordDetailPresenter presenter;
    WordDetailInterator wordDetailInterator;

    /**
     * Requires an intent extra bundle "WORD" holding a serializable ArrayList of Word under
     * "objects" and an int "index" into it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail);
        Bundle args = getIntent().getBundleExtra("WORD");
        list = (ArrayList<Word>) args.getSerializable("objects");
        index = args.getInt("index");
        word = list.get(index);
        // initID must run before anything touches the views, and the presenter must exist before
        // LoadContent, which calls it right away.
        initID();

        wordDetailInterator = new WordDetailInterator(this);

        presenter = new WordDetailPresenter(this, this);
        LoadContent();

        // Places the footer ad banner, passing both the wrapper and the content layouts to the
        // helper.
        BaseSettup baseSettup = new BaseSettup(this);
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1), rlWrapper, rlContent);
    }

    /**
     * Refreshes the screen for the current index and is called again after every step to the
     * previous or next word.
     */
    private void LoadContent() {
        word = list.get(index);
        // Greys and disables Next on the last word and Prev on the first. For a list of 3 words,
        // index 2 disables only Next and index 0 disables only Prev; a single-word list disables
        // both. Because the buttons are unclickable at the ends, index stays within the list
        // bounds.
        if (index == list.size() - 1) {
            tvNext.setTextColor(Color.parseColor("#c9c7c7"));
            // MULTIPLY tints the arrow icon with the same grey or white used for its label.
            ivNext.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            rlNext.setClickable(false);
        } else if (index < list.size() - 1) {
            tvNext.setTextColor(Color.parseColor("#ffffff"));
            ivNext.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            rlNext.setClickable(true);
        }
        if (index == 0) {
            tvPrev.setTextColor(Color.parseColor("#c9c7c7"));
            ivPrev.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            rlPrev.setClickable(false);
        } else if (index > 0) {
            tvPrev.setTextColor(Color.parseColor("#ffffff"));
            ivPrev.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            rlPrev.setClickable(true);
        }

        tvWord.setText(list.get(index).getWord());
        // Wraps the spelling in slashes when present and clears the field otherwise, so the
        // previous word's spelling never lingers.
        if (list.get(index).getSpelling() != null)
            tvSpelling.setText("/" + list.get(index).getSpelling() + "/");
        else tvSpelling.setText("");

        // On no network the callback does nothing, so ivLike keeps whatever state the previous
        // word left it in.
        presenter.CheckFavourite(Session.getLangSwitch(this), word.getId(), new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                presenter.ResultCheckFavourite(object);
            }

            @Override
            public void onErrorNoNetwork(Boolean object) {

            }
        });

        // Sets ivSa to reflect whether this word's audio file is already stored locally.
        CheckExistFileMp3Local();

        // Keeps the WebView hidden behind the spinner until ResultDetail supplies the new page.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        // JavaScript and DOM storage are enabled because the page shell built in ResultDetail
        // loads jQuery and an init script.
        final WebSettings webSettings = webView.getSettings();//Get webview settings instance
        webView.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Success hands the raw HTML to the presenter. On no network the spinner is hidden and a
        // notification popup shows the returned message, while the WebView stays hidden.
        presenter.WordDetail(word.getId(), word.getMpa(), Session.getLangSwitch(this), new LoadCallBackListenerOut<String>() {
            @Override
            public void onSuccess(String object) {
                presenter.ResultWordDetail(object);
            }

            @Override
            public void onErrorNoNetwork(String object) {
                progressBar.setVisibility(View.GONE);
                Intent intent = new Intent(WordDetailActivity.this, NotificationActivity.class);
                intent.putExtra("DESCRIPTION", object);
                startActivity(intent);
            }
        });
    }

    /**
     * Binds every view and registers this activity as the click listener for all tappable ones, so
     * onClick is the single dispatch point.
     */
    private void initID() {
        rlWrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        tvNotification = (TextView) findViewById(R.id.tvNotification);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        webView = (WebView) findViewById(R.id.webview);
        rlPrev = (RelativeLayout) findViewById(R.id.rlPrev);
        rlNext = (RelativeLayout) findViewById(R.id.rlNext);
        ivPrev = (ImageView) findViewById(R.id.ivPrev);
        tvPrev = (TextView) findViewById(R.id.tvPrev);
        ivNext = (ImageView) findViewById(R.id.ivNext);
        tvNext = (TextView) findViewById(R.id.tvNext);
        tvWord = (TextView) findViewById(R.id.tvWord);
        tvSpelling = (TextView) findViewById(R.id.tvSpelling);
        ivVoice = (ImageView) findViewById(R.id.ivVoice);
        ivSa = (ImageView) findViewById(R.id.ivSa);
        ivLike = (ImageView) findViewById(R.id.ivLike);
        ivSpeaker = (ImageView) findViewById(R.id.ivSpeaker);
        progressBarPhatAm = (ProgressBar) findViewById(R.id.progressBarPhatAm);

        rlSpeaker = (RelativeLayout) findViewById(R.id.rlSpeaker);
        rlLike = (RelativeLayout) findViewById(R.id.rlLike);
        rlSa = (RelativeLayout) findViewById(R.id.rlSa);
        rlVoice = (RelativeLayout) findViewById(R.id.rlVoice);
        progress_bar_download = (RingProgressBar) findViewById(R.id.progress_bar_download);
        rlPopupDownMp3 = (RelativeLayout) findViewById(R.id.rlPopupDownMp3);

        ivRecordPlay = (ImageView) findViewById(R.id.ivRecordPlay);
        rlRecord = (RelativeLayout) findViewById(R.id.rlRecord);
        ivRecordReplay = (ImageView) findViewById(R.id.ivRecordReplay);
        tvRecordTime = (TextView) findViewById(R.id.tvRecordTime);
        tvRecordSave = (TextView) findViewById(R.id.tvRecordSave);
        tvRecordReplay = (TextView) findViewById(R.id.tvRecordReplay);
        lnRecord = (LinearLayout) findViewById(R.id.lnRecord);

        ivClose.setOnClickListener(this);
        rlPrev.setOnClickListener(this);
        rlNext.setOnClickListener(this);
        rlSpeaker.setOnClickListener(this);
        rlLike.setOnClickListener(this);
        rlSa.setOnClickListener(this);
        rlVoice.setOnClickListener(this);

        ivRecordPlay.setOnClickListener(this);
        ivRecordReplay.setOnClickListener(this);
        tvRecordSave.setOnClickListener(this);
        lnRecord.setOnClickListener(this);
        rlRecord.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;

            case R.id.rlVoice:
                Record();
                break;

            case R.id.rlSa:
                callDownload();
                break;

            case R.id.rlLike:
                SetFavourite();
                break;

            case R.id.rlSpeaker:
                Spelling();
                break;

            // Prev and Next only change index and reload; LoadContent recomputes the edge states
            // for the new position.
            case R.id.rlPrev:
                index--;
                LoadContent();
                break;

            case R.id.rlNext:
                index++;
                LoadContent();
                break;

            case R.id.ivRecordPlay:
                CallRecord();
                break;

            // Flips the replay selection first and then acts on it. Selecting again restarts
            // playback from the beginning, because startPlaying builds a new player each time.
            case R.id.ivRecordReplay:
                ivRecordReplay.setSelected(!ivRecordReplay.isSelected());
                onPlay(ivRecordReplay.isSelected());
                break;

            case R.id.tvRecordSave:
                // The save dialog asks for a name and either renames and keeps the recording or
                // discards the panel state.
                dialog = new DialogInput(this, "Save Record?", "", true, true, new DialogInput.ProcessDialogInput() {
                    @Override
                    public void click_Ok(String name) {
                        // An empty name shows a hint and returns before the panel reset, so the
                        // current record and timer are left as they are.
                        if (name.length() > 0) {
                            // Renames the file at mFileName using the entered name; the returned
                            // map's "filename" and "path" entries are copied into the record.
                            HashMap<String, String> hashMap = Base.replaceFileName(WordDetailActivity.this, new File(mFileName), name);
                            Toast.makeText(WordDetailActivity.this, "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();

                            // Playback is stopped before the record is updated, so no player keeps
                            // reading the renamed file.
                            stopPlaying();
                            recordTime = 0;
                            tvRecordTime.setText(Base.getStringforTime(recordTime));
                            dialog.dismiss();
                            if (record != null) {
                                record.setName(hashMap.get("filename"));
                                // Status 1 marks the entry as saved; unsaved entries keep status
                                // 0, which the panel-close path deletes by status.
                                record.setStatus(1);
                                record.setPath(hashMap.get("path"));
                                wordDetailInterator.UpdateGhiAm(record);

                            }

                        } else {
                            Toast.makeText(WordDetailActivity.this, "Please enter your voice name", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Shared reset after a successful save: hides the panel, clears the
                        // toggles and timer, and drops the record so the next recording starts
                        // fresh.
                        rlRecord.setVisibility(View.GONE);
                        ivRecordReplay.setSelected(false);
                        ivVoice.setSelected(false);

                        recordTime = 0;
                        tvRecordTime.setText(Base.getStringforTime(recordTime));
                        record = null;
                    }

                    @Override
                    public void click_Cancel() {
                        rlRecord.setVisibility(View.GONE);
                        ivVoice.setSelected(false);

                        recordTime = 0;
                        tvRecordTime.setText(Base.getStringforTime(recordTime));
                        ivRecordReplay.setSelected(false);

                        record = null;
                    }
                });
                dialog.show();
                break;

            // Tapping the panel background closes it and releases any recorder and player. If a
            // recording exists, every entry with status 0, meaning unsaved, is deleted.
            case R.id.rlRecord:
                rlRecord.setVisibility(View.GONE);
                ivVoice.setSelected(false);
                ivRecordPlay.setSelected(false);

                stopPlaying();
                recordTime = 0;
                tvRecordTime.setText(Base.convertSecondsToHMmSs(recordTime));

                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                }
                if (record != null) {
                    wordDetailInterator.DeleteGhiAmByStatus(0);
                    record = null;
                }
                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }

                break;

        }
    }

    /**
     * Sends the current liked state as status (1 when ivLike is selected, else 0). The boolean
     * returned on success becomes the new selection; with no network the icon is left unchanged.
     */
    private void SetFavourite() {
        int status = 0;
        if (ivLike.isSelected()) {
            status = 1;
        } else status = 0;
        presenter.SetFavourite(Session.getLangSwitch(this), word.getId(), status, new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                ivLike.setSelected(object);
            }

            @Override
            public void onErrorNoNetwork(Boolean object) {

            }
        });
    }


    @Override
    public void ResultDetail(String str) {
        String top = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"html/css/style.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" +
                "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/init.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div class=\"wrapper\">\t<div class=\"content\">";
        String end = "</div>\n" +
                "</div>\n" +
                "</div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>";
        webView.getSettings().setAllowFileAccess(true);
        webView.loadDataWithBaseURL("file:///android_asset/html", top + str + end, "text/html", "utf-8", null);
        // Shows the page and hides the spinner only once the content has been handed to the
        // WebView.
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void ResultCheckFavourite(boolean isSave) {
        ivLike.setSelected(isSave);
    }


    //MP3
    private void Spelling() {
        if (word.getMp3() != null && !word.getMp3().equals("")) {
            final int imageAnimation = R.drawable.wave_animation;
            try {
                // Replaces the speaker icon with the wave animation background. The cast requires
                // that drawable to be an AnimationDrawable; any exception here ends in the "again"
                // toast.
                ivSpeaker.setImageBitmap(null);
                ivSpeaker.setBackgroundResource(imageAnimation);
                final AnimationDrawable waveAnimation = (AnimationDrawable) ivSpeaker.getBackground();

                String ex;
                if (Session.getLangSwitch(this).equals("english-english")) {
                    ex = "english";
                } else {
                    ex = "se";
                }
                String nameExt = ex + "_" + word.getId() + ".mp3";
                new OpenMp3(this, nameExt, new OpenMp3.OpenMp3Listener() {
                    @Override
                    public void Start() {

                    }

                    @Override
                    public void NoExist() {
                        // Streaming is attempted only with a network; otherwise the user gets the
                        // no-network toast and nothing plays.
                        if (NetworkUtils.hasNetWork(WordDetailActivity.this)) {
                            // The remote URL is the audio host prefix followed by word.getMp3(),
                            // so that field holds the path part.
                            OpenMp3AsyncTask openMp3AsyncTask = new OpenMp3AsyncTask(WordDetailActivity.this, "http://audio-host.example" + word.getMp3(), new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                @Override
                                public void Start() {
                                    // The speaker icon is swapped for the small spinner while the
                                    // stream loads, then restored when playback starts.
                                    ivSpeaker.setVisibility(View.GONE);
                                    progressBarPhatAm.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void Success() {
                                    ivSpeaker.setVisibility(View.VISIBLE);
                                    progressBarPhatAm.setVisibility(View.GONE);
                                    waveAnimation.start();
                                }

                                @Override
                                public void PlayDone() {
                                    // When playback ends the animation stops and the static white
                                    // speaker icon is put back as the background.
                                    waveAnimation.stop();
                                    ivSpeaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_speaker_white));
                                }
                            });
                            openMp3AsyncTask.execute();

                        } else {
                            Toast.makeText(WordDetailActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void Success() {

                    }

                    @Override
                    public void Prepared() {
                        ivSpeaker.setVisibility(View.VISIBLE);
                        progressBarPhatAm.setVisibility(View.GONE);
                        waveAnimation.start();
                    }

                    @Override
                    public void Error() {

                    }

                    @Override
                    public void PlayDone() {
                        waveAnimation.stop();
                        ivSpeaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_speaker_white));
                    }
                }).start();
            } catch (Exception e) {
                Toast.makeText(this, getResources().getString(R.string.again), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show();
        }
    }

    //SA
    private void callDownload() {
        if (word.getMp3() != null && !word.getMp3().equals("")) {
            String ex;
            if (Session.getLangSwitch(this).equals("english-english")) {
                ex = "english";
            } else {
                ex = "se";
            }
            final String nameExt = ex + "_" + word.getId() + ".mp3";
            final String fileUrl = "http://audio-host.example" + word.getMp3();
            if (!ivSa.isSelected()) {
                // Only API levels above 22 need the runtime storage permission. Request code 99
                // routes the answer to onRequestPermissionsResult, which calls this method again
                // on grant.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    int permission = ContextCompat.checkSelfPermission(WordDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // A rationale dialog is shown first when the system reports the user has
                        // declined before; its OK button makes the same request.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(WordDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(WordDetailActivity.this);
                            builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                    .setTitle("Permission required");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    ActivityCompat.requestPermissions(WordDetailActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            ActivityCompat.requestPermissions(WordDetailActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                        }
                    } else {
                        downloadTask = new DownloadTask(this, 1, nameExt, this);
                        downloadTask.execute(fileUrl);
                    }
                } else {
                    downloadTask = new DownloadTask(this, 1, nameExt, this);
                    downloadTask.execute(fileUrl);
                }
            } else {
                // The confirmation popup's answer arrives in onActivityResult under
                // REQUEST_CODE_CONFIRM.
                Intent intent = new Intent(WordDetailActivity.this, ConfirmNotification2Activity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.notification));
                intent.putExtra("DESCRIPTION", getResources().getString(R.string.want_delete_file));
                intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                intent.putExtra("TYPE", "");
                startActivityForResult(intent, Contants.REQUEST_CODE_CONFIRM);
            }
        }else {
            Toast.makeText(this, getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Contants.REQUEST_CODE_CONFIRM && resultCode == Contants.RESULT_CODE_CONFIRM) {
            if (data.getStringExtra("STATUS").equals("OK")) {
                DeleteFileMp3Local();
                Toast.makeText(WordDetailActivity.this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            switch (requestCode) {
                case 99:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Retrying callDownload re-reads ivSa and the permission, so the download
                        // now starts.
                        callDownload();
                    } else {
                        Toast.makeText(this, "App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show();
                    }
                    return;
                case LearningDetailActivity.MY_PERMISSIONS_RECORD_AUDIO:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startRecording();
                    } else {
                        // On denial CallRecord flips the record button back to unselected and
                        // calls stopRecording. Replay and save are re-enabled only if an earlier
                        // record exists.
                        CallRecord();
                    }
                    return;
            }
        }

    }

    @Override
    public void onStart(int idRequest, int song_id) {
        ivSa.setSelected(false);
        rlPopupDownMp3.setVisibility(View.VISIBLE);
        progress_bar_download.setVisibility(View.VISIBLE);
        is_download = true;
        mHandlerDow = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 0 updates the ring only while a download is running, which ignores
                // messages that are still queued after it ends.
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
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        progress_bar_download.setVisibility(View.GONE);
        ivSa.setSelected(true);
        Toast.makeText(this, getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUpdate(int idRequest, int song_id, final int percent) {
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
        progress_bar_download.setVisibility(View.GONE);
    }

    /**
     * Marks ivSa when the word's audio exists either in the american_level_1 folder on external
     * storage or in the same folder under the app's files directory. Words with no audio path are
     * always unselected.
     */
    private void CheckExistFileMp3Local() {
        if (word.getMp3() != null && !word.getMp3().equals("")) {

            String ex;
            if (Session.getLangSwitch(this).equals("english-english")) {
                ex = "english";
            } else {
                ex = "se";
            }
            String fileName = ex + "_" + word.getId() + ".mp3";

            File file = new File(Environment.getExternalStorageDirectory() + "/american_level_1/", fileName);
            if (file.exists()) {
                ivSa.setSelected(true);
            } else {
                File internalFile = new File(getFilesDir().getAbsolutePath() + "/american_level_1/", fileName);
                if (internalFile.exists()) {
                    ivSa.setSelected(true);
                } else {
                    ivSa.setSelected(false);
                }
            }
        } else {
            ivSa.setSelected(false);
        }
    }

    /**
     * Deletes the external copy if it exists, and only otherwise the internal one, so a word
     * stored in both places keeps its internal copy after one pass. ivSa is cleared only when
     * File.delete reports success.
     */
    private void DeleteFileMp3Local() {
        String ex;
        if (Session.getLangSwitch(this).equals("english-english")) {
            ex = "english";
        } else {
            ex = "se";
        }
        String fileName = ex + "_" + word.getId() + ".mp3";

        File file = new File(Environment.getExternalStorageDirectory() + "/american_level_1/", fileName);
        if (file.exists()) {
            boolean deleted = file.delete();
            if (deleted) {
                ivSa.setSelected(false);
            }
        } else {
            File internalFile = new File(getFilesDir().getAbsolutePath() + "/american_level_1/", fileName);
            if (internalFile.exists()) {
                boolean deleted = internalFile.delete();
                if (deleted) {
                    ivSa.setSelected(false);
                }
            }
        }
    }


    //record
    private static final String LOG_TAG = "TAGA";
    /**
     * Static, so the latest recording path is shared across instances. It is set by startRecording
     * and read by startPlaying and by the save dialog.
     */
    private static String mFileName = null;
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;

    /**
     * Toggles the recording panel through ivVoice. With no recording yet, replay and save are
     * disabled so they cannot act on a missing file.
     */
    private void Record() {
        if (!ivVoice.isSelected()) {
            ivVoice.setSelected(true);
            rlRecord.setVisibility(View.VISIBLE);
            if (record == null) {
                ivRecordReplay.setEnabled(false);
                tvRecordSave.setEnabled(false);
            }

        } else {
            ivVoice.setSelected(false);
            rlRecord.setVisibility(View.GONE);
        }
    }

    /**
     * The record button is flipped before onRecord runs because updateTimeRecord keeps counting
     * only while that button is selected. Replay and save stay off while recording and afterwards
     * depend on whether a record exists.
     */
    private void CallRecord() {
        final boolean start = !ivRecordPlay.isSelected();
        ivRecordPlay.setSelected(start);
        onRecord(start);
        tvRecordTime.setSelected(start);
        if (start) {
            ivRecordReplay.setEnabled(false);
            tvRecordSave.setEnabled(false);
        } else {
            ivRecordReplay.setEnabled(record != null);
            tvRecordSave.setEnabled(record != null);
        }
    }

    /**
     * When the microphone permission has to be requested, recording starts later from
     * onRequestPermissionsResult instead of here.
     */
    private void onRecord(boolean start) {
        if (start) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.RECORD_AUDIO}, LearningDetailActivity.MY_PERMISSIONS_RECORD_AUDIO);
                } else {
                    startRecording();
                }
            } else {
                startRecording();
            }
        } else {
            stopRecording();
        }
    }

    private void onPlay(boolean start) {
        if (start) {
            startPlaying();
        } else {
            pausePlaying();
        }
    }

    /**
     * Pausing keeps the player. The replay countdown stops on its own because the replay button is
     * already unselected when this runs.
     */
    private void pausePlaying() {
        mPlayer.pause();
    }

    /**
     * Resets the replay display and counter, takes a fresh file path from Base.getRecordFile, and
     * creates an unsaved Record (status 0) for it.
     */
    public void startRecording() {
        tvRecordReplay.setVisibility(View.GONE);
        recordTime = 0;
        tvRecordTime.setText(Base.getStringforTime(recordTime));
        ivRecordReplay.setSelected(false);

        HashMap<String, String> map = Base.getRecordFile(this);
        mFileName = map.get("path");

        record = new Record(0, map.get("filename"), map.get("path"), "", 0, getCurentTime());

        mRecorder = new MediaRecorder();
        // MediaRecorder needs the audio source before the output format, and the format before the
        // output file and encoder.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // The timer starts only after the recorder has started, so a failed prepare leaves the
        // count at zero.
        try {
            mRecorder.prepare();
            mRecorder.start();
            updateTimeRecord();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Stores the record through AddGhiAm and keeps the returned object before stopping and
     * releasing the recorder. The catch covers the RuntimeException that MediaRecorder.stop throws
     * when no valid audio was captured.
     */
    private void stopRecording() {
        try {
            if (mRecorder != null && record != null) {
                record = wordDetailInterator.AddGhiAm(record);
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replays the last recording from the start with a fresh player. playTime copies recordTime so
     * the countdown matches the recording length.
     */
    private void startPlaying() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mFileName);
            mPlayer.prepare();
            mPlayer.start();
            playTime = recordTime;
            updateTimePlay();
        } catch (IOException e) {
            // If the file cannot be opened, the player is released, the replay toggle is cleared,
            // and the "again" toast is shown.
            stopPlaying();
            Toast.makeText(this, getResources().getString(R.string.again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Also unselects the replay button, which ends any running countdown chain on its next tick.
     */
    private void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = null;
        ivRecordReplay.setSelected(false);
    }

    /**
     * Each tick posts itself again one second later while the record button stays selected. A
     * 3-second recording ticks three times and shows 3; the next tick sees the button unselected
     * and the chain ends.
     */
    private void updateTimeRecord() {
        Runnable notification = new Runnable() {
            @Override
            public void run() {
                if (ivRecordPlay.isSelected()) {
                    recordTime++;
                    tvRecordTime.setText(Base.getStringforTime(recordTime));
                    updateTimeRecord();
                }
            }
        };
        handlerTimeRecord.postDelayed(notification, 1000);
    }

    /**
     * Counts playTime down once per second while replay is selected. With playTime 5 it shows 4,
     * 3, 2, 1, 0, and on the following tick it hides the counter and stops playback, about six
     * seconds after the start.
     */
    private void updateTimePlay() {
        Runnable notification = new Runnable() {
            @Override
            public void run() {
                if (ivRecordReplay.isSelected()) {
                    if (playTime > 0) {
                        tvRecordReplay.setVisibility(View.VISIBLE);
                        playTime--;
                        tvRecordReplay.setText(Base.getStringforTime(playTime));
                        updateTimePlay();
                    } else {
                        tvRecordReplay.setVisibility(View.GONE);
                        ivRecordReplay.setSelected(false);
                        stopPlaying();
                    }
                }
            }
        };
        handlerTimeRecord.postDelayed(notification, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

}
