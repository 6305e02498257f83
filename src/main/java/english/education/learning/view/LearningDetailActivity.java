/*
 * Shows one lesson from a list passed in through the starting Intent and lets the user play,
 * download or delete its audio, mark it as a favourite, open its word list and record their own
 * voice. onCreate reads the list and position, then AddHitsAndLoadContent counts a view and may
 * show a video ad before LoadContent fills the page; the previous and next buttons move index and
 * repeat that path. The lesson audio runs on mPlayer, and a Handler reschedules itself every
 * second to move the seek bar and count down playTime. Recording uses mRecorder and replay uses
 * mPlayerR, with second-by-second timers on handlerTimeRecord. Audio downloads report back through
 * the DownloadTaskDelegate methods: onStart builds the handler that onUpdate posts progress to,
 * and onSuccess or onFailure hide the progress popup.
 */
package english.education.learning.view;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import english.education.learning.R;
import english.education.learning.adapter.LearningAdapter;
import english.education.learning.adapter.WordsNewAdapter;
import english.education.learning.ads.Admob;
import english.education.learning.learningenglish.model.VideoInterator;
import english.education.learning.model.AdsInterator;
import english.education.learning.model.LearningInterator;
import english.education.learning.model.LoadCallBackListenerOut;
import english.education.learning.model.WordDetailInterator;
import english.education.learning.model.entity.Ads;
import english.education.learning.model.entity.Hits;
import english.education.learning.model.entity.Learning;
import english.education.learning.model.entity.Record;
import english.education.learning.model.entity.WordsNew;
import english.education.learning.popup.ConfirmNotification2Activity;
import english.education.learning.utils.Base;
import english.education.learning.utils.CheckFile;
import english.education.learning.utils.Contants;
import english.education.learning.utils.DateUtils;
import english.education.learning.utils.DialogInput;
import english.education.learning.utils.DownloadTask;
import english.education.learning.utils.DownloadTaskDelegate;
import english.education.learning.utils.MyActivity;
import english.education.learning.utils.NetworkUtils;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every registered view, branching in onClick by view id, and as
 * the delegate that receives download progress.
 */
public class LearningDetailActivity extends MyActivity implements View.OnClickListener, DownloadTaskDelegate {
    Admob admob              = null;
    Ads ads                  = null;
    AdsInterator adsInterator = null;
    VideoInterator videoInterator = null;
    LearningInterator learningInterator;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsing_toolbar;
    Toolbar detail_toolbar;
    WebView webview;
    RelativeLayout rlAudio;
    ImageView ivPlayAudio;
    SeekBar seekBar;
    TextView tvTimeAudio;
    ImageView ivClose;
    RelativeLayout fab;
    ImageView ivVoice,ivStart;
    /**
     * Position of the shown lesson in list; prev and next change it by one and LoadContent reads
     * list.get(index) again.
     */
    int index;
    Learning learning;
    /**
     * Every lesson the screen can step through, taken from the "objects" entry of the "LEARNING"
     * bundle.
     */
    ArrayList<Learning> list;
    ImageView ivTop;
    RelativeLayout rlNext,rlPrev;
    ImageView ivNext,ivPrev;
    TextView tvNext,tvPrev;
    WordsNewAdapter wordsNewAdapter = null;
    public ArrayList<WordsNew> wordsNewArrayList = new ArrayList<>();
    RelativeLayout rlWrapWords, rlCloseWords,rlContentWords;
    RecyclerView recyclerListWords;
    public MediaPlayer mPlayer = null;
    /**
     * Seconds left on the lesson audio, as shown in tvTimeAudio; it starts at the lesson duration
     * and drops by one on each updater tick.
     */
    public Integer playTime = 0;
    /**
     * Set when playback completes or the activity is destroyed, so that
     * primarySeekBarProgressUpdater stops rescheduling itself.
     */
    public boolean isPlayDone = false;
    private Handler handler = new Handler();
    private DownloadTask downloadTask = null;
    /**
     * Last download percentage, kept so the handler made in onStart can apply it to the ring.
     */
    private int progressdow;
    private Handler mHandlerDow;
    /**
     * True from a download's onStart until onSuccess or onFailure; the progress handler ignores
     * messages while it is false.
     */
    boolean is_download = false;
    RelativeLayout rlPopupDownMp3,rlWordsNew,rlDict;
    private RingProgressBar progress_bar_download;
    ImageView ivDownloadAudio;
    /**
     * Seconds recorded so far; it also sets the length of the replay countdown.
     */
    private Integer recordTime = 0;
    /**
     * Seconds left in the replay countdown, copied from recordTime when a replay starts.
     */
    private Integer playTimeR = 0;
    private static final String LOG_TAG = "TAGA";
    /**
     * Path of the current recording; it is static, so it is one value shared by all instances of
     * this activity.
     */
    private static String mFileName = null ;
    DialogInput dialog = null;
    /**
     * Request codes handed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_RECORD_AUDIO = 100;
    public static final int MY_PERMISSIONS_SCARD = 110;
    /**
     * The recording row in progress; it is built in startRecording with status 0, returned by
     * AddGhiAm on stop, and set back to null after a save, a cancel or by OffRecord.
     */
    Record record = null;
    RelativeLayout rlWrapper,rlContent,rlRecord;
    WordDetailInterator wordDetailInterator;
    /**
     * False when the audio file is not on the device and there is no network; PlayAudio then shows
     * only a no-network message.
     */
    boolean is_playable = true;
    boolean isPlay = false;
    LinearLayout lnRecord;
    TextView tvRecordTime,tvRecordSave,tvRecordReplay;
    ImageView ivRecordPlay,ivRecordReplay;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_detail);
        InitId();
        admob = new Admob(LearningDetailActivity.this);
        adsInterator = new AdsInterator(this);
        ads = adsInterator.GetAds();
        learningInterator = new LearningInterator(this);
        wordDetailInterator = new WordDetailInterator(this);

        // The caller must supply the "LEARNING" bundle with "objects" and "index"; a missing
        // bundle or an index outside the list makes these lines throw before anything is shown.
        Bundle bundle = getIntent().getBundleExtra("LEARNING");
        list = (ArrayList<Learning>) bundle.getSerializable("objects");
        index = bundle.getInt("index");
        learning = list.get(index);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Screen width in pixels, used below to size the header image area.
        int width = display.getWidth();
        // One player is kept for the whole screen; LoadContent resets it for each lesson and
        // onDestroy releases it.
        mPlayer     = new MediaPlayer();

        webview.setVisibility(View.GONE);
        WebSettings webSettings = webview.getSettings();
        webview.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerListWords.setLayoutManager(linearLayoutManager);

        // Sets the app bar height to three fifths of the width, so a 1080 pixel wide screen gets a
        // 648 pixel high header.
        appBarLayout.getLayoutParams().height =  (width*3)/5;
        AddHitsAndLoadContent();

        // Watches the collapsing header to lift the fab above the toolbar once the header is fully
        // collapsed.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //Initialize the size of the scroll
                if (scrollRange == -1) {
                    // The total scroll range is read on the first callback only and reused after
                    // that.
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                //Check if the view is collapsed
                if (scrollRange + verticalOffset == 0) {
                    // verticalOffset equals minus the scroll range when the bar is fully
                    // collapsed, for example -400 with a range of 400; the high Z keeps fab drawn
                    // above the toolbar.
                    ViewCompat.setTranslationZ(fab,1000);
                    isShow = true;
                } else if(isShow) {
                    isShow = false;
                }
            }
        });
    }

    /**
     * Looks up all the views and registers this activity as their click listener; it must run
     * before any field below is used.
     */
    private void InitId()
    {
        ivTop   = (ImageView) findViewById(R.id.ivTop);
        ivClose = (ImageView) findViewById(R.id.ivClose);

        rlPrev  = (RelativeLayout) findViewById(R.id.rlPrev);
        rlNext  = (RelativeLayout) findViewById(R.id.rlNext);

        ivPrev  = (ImageView) findViewById(R.id.ivPrev);
        ivNext  = (ImageView) findViewById(R.id.ivNext);

        tvPrev  = (TextView) findViewById(R.id.tvPrev);
        tvNext  = (TextView) findViewById(R.id.tvNext);

        webview = (WebView) findViewById(R.id.webview);

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        rlAudio = (RelativeLayout) findViewById(R.id.rlAudio);
        ivPlayAudio = (ImageView) findViewById(R.id.ivPlayAudio);
        seekBar     = (SeekBar) findViewById(R.id.seek_bar);
        tvTimeAudio = (TextView) findViewById(R.id.tvTimeAudio);
        rlAudio = (RelativeLayout) findViewById(R.id.rlAudio);

        collapsing_toolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        detail_toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        fab     = (RelativeLayout) findViewById(R.id.fab);
        ivStart = (ImageView) findViewById(R.id.ivStart);
        ivDownloadAudio = (ImageView) findViewById(R.id.ivDownloadAudio);
        ivVoice = (ImageView) findViewById(R.id.ivVoice);


        rlPopupDownMp3  =   (RelativeLayout) findViewById(R.id.rlPopupDownMp3);
        progress_bar_download = (RingProgressBar) findViewById(R.id.progress_bar_download);

        rlWrapper =  (RelativeLayout) findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        rlRecord  = (RelativeLayout) findViewById(R.id.rlRecord);
        lnRecord  = (LinearLayout) findViewById(R.id.lnRecord);
        tvRecordTime = (TextView) findViewById(R.id.tvRecordTime);
        tvRecordSave = (TextView) findViewById(R.id.tvRecordSave);
        tvRecordReplay = (TextView) findViewById(R.id.tvRecordReplay);
        ivRecordPlay   = (ImageView) findViewById(R.id.ivRecordPlay);
        ivRecordReplay = (ImageView) findViewById(R.id.ivRecordReplay);


        rlWordsNew = (RelativeLayout) findViewById(R.id.rlWordsNew);
        rlWrapWords = (RelativeLayout) findViewById(R.id.rlWrapWords);
        rlCloseWords = (RelativeLayout) findViewById(R.id.rlCloseWords);
        rlContentWords = (RelativeLayout) findViewById(R.id.rlContentWords);
        recyclerListWords = (RecyclerView) findViewById(R.id.recyclerListWords);
        rlDict  = (RelativeLayout) findViewById(R.id.rlDict);

        ivClose.setOnClickListener(this);
        rlPrev.setOnClickListener(this);
        rlNext.setOnClickListener(this);
        ivPlayAudio.setOnClickListener(this);

        ivStart.setOnClickListener(this);
        ivDownloadAudio.setOnClickListener(this);
        ivVoice.setOnClickListener(this);
        ivRecordPlay.setOnClickListener(this);
        ivRecordReplay.setOnClickListener(this);
        tvRecordSave.setOnClickListener(this);
        rlRecord.setOnClickListener(this);

        rlWordsNew.setOnClickListener(this);
        rlWrapWords.setOnClickListener(this);
        rlCloseWords.setOnClickListener(this);
        // rlContentWords is registered but has no branch in onClick, so a click on it does nothing
        // there.
        rlContentWords.setOnClickListener(this);
        rlDict.setOnClickListener(this);
    }

    /**
     * Records a "post" hit, then chooses whether a full-screen video ad runs before the lesson is
     * shown.
     */
    private void AddHitsAndLoadContent()
    {
        // The ad check needs the hit count from this callback, so LoadContent runs only from
        // inside it; when the callback reports no network, nothing reloads and the screen keeps
        // its current content.
        adsInterator.AddHitsAds("post", new LoadCallBackListenerOut<Hits>() {
            @Override
            public void onSuccess(Hits object) {
                if(ads.getOpen_video() == 1)
                {
                    // A video ad runs only on hit counts that are positive multiples of four, so
                    // counts 4 and 8 show one while 5 and 0 do not; closing the ad or a failed
                    // load both lead to LoadContent.
                    if(object.getPost() > 0 && (object.getPost()%4) == 0)
                    {
                        admob.VideoAds(LearningDetailActivity.this.getResources().getString(R.string.ads_fullsreen_1), new Admob.Listener() {
                            @Override
                            public void onAdLoaded() {

                            }

                            @Override
                            public void onAdClosed() {
                                LoadContent();
                            }

                            @Override
                            public void onAdFailedToLoad() {
                                LoadContent();
                            }

                            @Override
                            public void onRewarded() {

                            }
                        });
                    }
                    else
                    {
                        LoadContent();
                    }
                }
                else {
                    LoadContent();
                }
            }

            @Override
            public void onErrorNoNetwork(Hits object) {

            }
        });
    }

    /**
     * Fills the screen for list.get(index): favourite state, download state, audio player,
     * navigation buttons, header image and the HTML body in the WebView.
     */
    private void LoadContent()
    {
        // Clears words parsed for the previous lesson; ShowPopupWordNew fills the list again when
        // opened.
        if(wordsNewArrayList.size() > 0)
            wordsNewArrayList.clear();
        learning = list.get(index);
        // The favourite lookup answers through a callback, so the star may update after the rest
        // of the page is drawn.
        learningInterator.CheckFavourite(learning, new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                ivStart.setSelected(object);
            }

            @Override
            public void onErrorNoNetwork(Boolean object) {

            }
        });
        if(learning.getAudio() !=  null && !learning.getAudio().equals(""))
        {
            // The local file name is the last part of the audio path after the final slash, so
            // "/a/b/lesson1.mp3" gives "lesson1.mp3".
            String[] separated = learning.getAudio().split("/");
            String filename = separated[separated.length - 1];
            // isFileExist returns an empty string when the file is missing and the local path
            // otherwise; an empty result shows the download icon as not downloaded.
            if(CheckFile.isFileExist(this,"american_level_1",filename).equals(""))
            {
                ivDownloadAudio.setSelected(false);
            }
            else
            {
                ivDownloadAudio.setSelected(true);
            }
        }

        ivPlayAudio.setSelected(false);
        tvTimeAudio.setText("00:00");
        seekBar.setProgress(0);
        isPlayDone = false;
        seekBar.setVisibility(View.GONE);

        if(learning.getAudio() !=  null && !learning.getAudio().equals(""))
        {
            rlAudio.setVisibility(View.VISIBLE);
            String[] separated = learning.getAudio().split("/");
            String filename = separated[separated.length - 1];
            String mp3;
            // Reset for each lesson, so a lesson that plays from a local file is not blocked by a
            // network check made for an earlier one.
            is_playable = true;
            if(CheckFile.isFileExist(this,"american_level_1",filename).equals(""))
            {
                // A missing local file needs the network to stream, so without it play is refused
                // and no data source is set.
                if (!NetworkUtils.hasNetWork(this)) {
                    is_playable = false;
                }
                mp3 = "http://media-host.example" + this.learning.getAudio();
            }
            else
            {
                // A downloaded copy is played from the device instead of the remote URL.
                mp3 = CheckFile.isFileExist(this,"american_level_1",filename);
            }
            try {
                if(is_playable) {
                    // reset returns the player to its idle state, which setDataSource requires;
                    // without it, loading a second lesson on the same player throws an
                    // IllegalStateException.
                    mPlayer.reset();
                    // The audio is prepared in the background; play is enabled once it is ready.
                    ivPlayAudio.setEnabled(false);
                    mPlayer.setDataSource(mp3);
                    // The countdown uses the duration stored on the lesson, counted in seconds by
                    // the updater, not the duration read from the media.
                    playTime = this.learning.getDuration();
                    mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            ivPlayAudio.setEnabled(true);
                        }
                    });
                    // Preparing asynchronously keeps the UI thread free while the source loads;
                    // onPrepared enables the play button again.
                    mPlayer.prepareAsync();
                    // The seek bar works in percent, so progress 0 to 100 maps onto the track
                    // length.
                    seekBar.setMax(100);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else
        {
            rlAudio.setVisibility(View.GONE);
        }

        if(index == 0)
        {
        }
        if(learning.getAudio() !=  null && !learning.getAudio().equals(""))
        {
            if(is_playable) {
                if (LearningAdapter.mPlayer != null && LearningAdapter.mPlayer.isPlaying()) {
                    if (index == 0) {
                    }
                }
            }
        }
        // This last visibility check decides what rlAudio shows, whatever the earlier branches
        // set.
        if(learning.getAudio() !=  null && !learning.getAudio().equals(""))
            rlAudio.setVisibility(View.VISIBLE);
        else
            rlAudio.setVisibility(View.GONE);

        // The last lesson greys out and disables next, and the first does the same for previous; a
        // one-lesson list disables both.
        if(index == list.size() - 1)
        {
            tvNext.setTextColor(Color.parseColor("#c9c7c7"));
            ivNext.setColorFilter(Color.parseColor("#c9c7c7"), android.graphics.PorterDuff.Mode.MULTIPLY);
            rlNext.setClickable(false);
        }
        else if(index < list.size() - 1)
        {
            tvNext.setTextColor(Color.parseColor("#ffffff"));
            ivNext.setColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.MULTIPLY);
            rlNext.setClickable(true);
        }
        if(index == 0)
        {
            tvPrev.setTextColor(Color.parseColor("#c9c7c7"));
            ivPrev.setColorFilter(Color.parseColor("#c9c7c7"), android.graphics.PorterDuff.Mode.MULTIPLY);
            rlPrev.setClickable(false);
        }
        else if(index > 0)
        {
            tvPrev.setTextColor(Color.parseColor("#ffffff"));
            ivPrev.setColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.MULTIPLY);
            rlPrev.setClickable(true);
        }

        // The header image is loaded from the media host, with the bundled thumbnail shown until
        // it arrives.
        Picasso.with(this)
                .load("http://media-host.example"+learning.getImage())
                .placeholder(getResources().getDrawable(R.mipmap.bg_thumb))
                .into(ivTop);

        String header = "<!DOCTYPE html>\n" +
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
                "\t<div class=\"wrapper\">" +
                "\t<div class=\"content\">";
        String footer = "</div>\n" +
                "</div>\n" +
                "</div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>";

        // The raw published_at value stays in place when the yyyy-MM-dd to MMM dd, yyyy conversion
        // throws.
        String published_at = learning.getPublished_at();
        try {
            published_at = DateUtils.dateFormat("yyyy-MM-dd", "MMM dd, yyyy", learning.getPublished_at());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Title and date are HTML-escaped, with null becoming an empty string, while the lesson
        // content is inserted as HTML unchanged.
        String title = learning.getTitle() == null ? "" : TextUtils.htmlEncode(learning.getTitle());
        String publishedAtText = published_at == null ? "" : TextUtils.htmlEncode(published_at);
        String body = "<h1 class=\"title\">"+title + "</h1>" + "<i class=\"published_at\">" + publishedAtText + "</i>" + learning.getContent();
        webview.getSettings().setAllowFileAccess(true);
        webview.loadDataWithBaseURL("file:///android_asset/html", header+body+footer, "text/html", "utf-8", null);
        webview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        int id  = v.getId();
        // Compares the clicked id against each registered view in turn; the first match runs and
        // the rest are skipped.
        if(id == ivClose.getId())
        {
            finish();
        }
        else if(id == rlPrev.getId())
        {
            // Previous and next are disabled at the list ends by LoadContent, which keeps index
            // inside the list here.
            index--;
            AddHitsAndLoadContent();
        }
        else if(id == rlNext.getId())
        {
            index++;
            AddHitsAndLoadContent();
        }
        else if(id == ivPlayAudio.getId())
        {
            PlayAudio();
        }
        else if(id == ivStart.getId())
        {
            Start();
        }
        else if(id == ivDownloadAudio.getId())
        {
            // The selected state marks an audio file already on the device, so the same button
            // either downloads it or asks to delete it.
            if(!ivDownloadAudio.isSelected())
            {
                if (NetworkUtils.hasNetWork(LearningDetailActivity.this)) {
                    CallDownload(learning);

                } else {
                    Toast.makeText(LearningDetailActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                CallDeleteAudio();
            }

        }
        else if(id == ivVoice.getId())
        {
            Record();
        }
        else if(id == ivRecordPlay.getId())
        {
            CallRecord();
        }
        else if(id == ivRecordReplay.getId())
        {
            // Flips the replay button: a click while selected pauses the replay, otherwise a new
            // replay starts.
            boolean isplay = true;
            if(ivRecordReplay.isSelected())
            {
                isplay = false;
            }
            ivRecordReplay.setSelected(isplay);
            onPlay(isplay);
        }
        else if(id == tvRecordSave.getId())
        {
            // Asks for a name for the recording; on OK the file is renamed and the stored row is
            // marked as saved.
            dialog = new DialogInput(LearningDetailActivity.this, "Save Record?","",true,true, new DialogInput.ProcessDialogInput() {
                @Override
                public void click_Ok(String s) {
                    HashMap<String,String> hashMap = new HashMap<String, String>();
                    // An empty name shows a message and returns before the record panel is closed.
                    if(s.length() > 0)
                    {
                        hashMap = Base.replaceFileName(LearningDetailActivity.this,new File(mFileName), s);
                        Toast.makeText(LearningDetailActivity.this, "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();
                        stopPlaying();
                        recordTime = 0;
                        tvRecordTime.setText(Base.getStringforTime(recordTime));
                        dialog.dismiss();
                        // Status 1 marks the row as saved, so the status-0 clean-up in OffRecord
                        // does not remove it.
                        if(record != null)
                        {
                            record.setName(hashMap.get("filename"));
                            record.setStatus(1);
                            record.setPath(hashMap.get("path"));
                            wordDetailInterator.UpdateGhiAm(record);
                        }
                    }
                    else
                    {
                        Toast.makeText(LearningDetailActivity.this, "Please enter your voice name", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // After a successful save the panel closes and record is cleared, so a later
                    // OffRecord has no pending row to delete.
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

        }
        else if(id == rlRecord.getId())
        {
            OffRecord();
        }
        else if(id == rlWordsNew.getId())
        {
            // The words button, the dimmed backdrop and the close button all toggle the same
            // popup.
            ShowPopupWordNew();
        }
        else if(id == rlWrapWords.getId())
        {
            ShowPopupWordNew();
        }
        else if(id == rlCloseWords.getId())
        {
            ShowPopupWordNew();
        }
        else if(id == rlDict.getId())
        {
            // Opens the dictionary screen on top of this one.
            Intent intent = new Intent(this,OxfordActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Toggles the new-words popup and rebuilds its list from the lesson's JSON each time it opens.
     */
    private void ShowPopupWordNew()
    {
        if(rlWrapWords.getVisibility() == View.VISIBLE)
        {
            rlWrapWords.setVisibility(View.GONE);
        }
        else
        {
            rlWrapWords.setVisibility(View.VISIBLE);
            // An empty words string opens the popup and leaves its previous contents in place.
            if(!learning.getWords().equals(""))
            {
                wordsNewArrayList.clear();
                try {

                    // Expects a JSON array of objects with "word" and "content"; an item missing
                    // either key ends the loop, and the items read before it are still shown.
                    JSONArray jsonArray = new JSONArray(learning.getWords());
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String title = jsonObject.getString("word");
                        String description = jsonObject.getString("content");
                        WordsNew wordsNew = new WordsNew(title,description,"");
                        wordsNewArrayList.add(wordsNew);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                wordsNewAdapter = new WordsNewAdapter(this,wordsNewArrayList);
                recyclerListWords.setItemAnimator(new DefaultItemAnimator());
                recyclerListWords.setAdapter(wordsNewAdapter);
            }
        }
    }
    /**
     * Handles the answer of the delete confirmation screen opened by CallDeleteAudio.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == Contants.REQUEST_CODE_CONFIRM_DELETE && resultCode == Contants.RESULT_CODE_CONFIRM)
        {
            // The success message is shown after DeleteFileMp3Local whether or not a file was
            // found and deleted.
            if(data.getStringExtra("STATUS").equals("OK"))
            {
                DeleteFileMp3Local();
                Toast.makeText(this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Both handled codes start recording once the user grants the permission; the code 99 used by
     * CallDownload falls to the default branch, so a granted storage request starts no download
     * and the button must be tapped again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case MY_PERMISSIONS_RECORD_AUDIO:  {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The record button is already on; the recording starts now.
                    if (mRecorder == null)
                        onRecord(true);
                } else {
                    Toast.makeText(this, "Permissions Denied to record audio", Toast.LENGTH_LONG).show();
                }
                return;
            }

            // Starts recording after the storage grant only when no recorder exists yet, so a
            // second grant result does not start a second recorder.
            case MY_PERMISSIONS_SCARD: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mRecorder == null)
                        onRecord(true);
                } else {
                    Toast.makeText(this, "Permissions Denied to storage", Toast.LENGTH_LONG).show();
                }
                return;
            }

            default:
                break;
        }
    }

    /**
     * Toggles lesson playback, starting the progress updater on play, and installs the seek and
     * completion listeners.
     */
    private void PlayAudio()
    {
        if(!is_playable)
        {
            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
        else
        {
            seekBar.setVisibility(View.VISIBLE);
            // The selected state of the play button records whether audio is playing.
            if(!ivPlayAudio.isSelected())
            {
                ivPlayAudio.setSelected(true);
                mPlayer.start();
                isPlayDone = false;
                primarySeekBarProgressUpdater();
            }
            else
            {
                ivPlayAudio.setSelected(false);
                mPlayer.pause();
            }

            // Seeking works only while playing; the bar's percent maps to a time in the track and
            // the countdown is moved to match.
            seekBar.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    if (v.getId() == seekBar.getId() && mPlayer.isPlaying()) {
                        SeekBar sb = (SeekBar) v;
                        // The position is duration divided by 100 times the bar value, so a 200000
                        // ms track at 30 gives 2000 × 30 = 60000 ms, and playTime becomes the
                        // lesson duration minus 60.
                        int playPositionInMillisecconds = (mPlayer.getDuration() / 100) * sb.getProgress();
                        int seconds = (playPositionInMillisecconds / 1000);
                        if(seconds>0)
                            playTime = learning.getDuration() - (playPositionInMillisecconds / 1000);
                        else
                            playTime = learning.getDuration();
                        mPlayer.seekTo(playPositionInMillisecconds);
                    }
                    // Returning false lets the SeekBar handle the touch itself, so its thumb still
                    // moves.
                    return false;
                }
            });

            if(is_playable) {
                // On completion the bar and countdown return to the start and isPlayDone ends the
                // updater chain.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        ivPlayAudio.setSelected(false);
                        seekBar.setProgress(0);
                        playTime = learning.getDuration();
                        tvTimeAudio.setText(Base.getStringforTime(playTime));
                        isPlayDone = true;
                    }
                });
            }
        }
    }
    //Update SeekBar PlayAudio
    private void primarySeekBarProgressUpdater() {
        // Runs once a second while audio plays; each call reads the position and posts the next
        // call, and the chain ends when playback stops or isPlayDone is set.
        if(seekBar !=  null && !isPlayDone) {
            if(mPlayer.isPlaying())
            {
                // Position over duration as a percent, so 45000 ms of a 180000 ms track gives 0.25
                // × 100 = 25.
                int progress = (int) (((float) mPlayer.getCurrentPosition() / mPlayer.getDuration()) * 100); // This math construction give a percentage of "was playing"/"song length"
                // The countdown drops by one per tick and does not read the player position, so it
                // only moves while ticks run.
                playTime--;
                tvTimeAudio.setText(Base.getStringforTime(playTime));
                seekBar.setProgress(progress);
                // Run this again after 1 second
                if(mPlayer.isPlaying())
                {
                    Runnable notification = new Runnable() {
                        public void run() {
                            primarySeekBarProgressUpdater();
                        }
                    };
                    // Posts to the main-thread handler, so the views are updated on the UI thread.
                    handler.postDelayed(notification,1000);
                }
            }

        }
    }

    /**
     * Sends the star's current state as 1 or 0 and shows whatever boolean the interactor returns
     * as the new state.
     */
    private void Start()
    {
        int isFav = (ivStart.isSelected()) ? 1:0;
        learningInterator.SetFavourite(learning, isFav, new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                ivStart.setSelected(object);

            }

            @Override
            public void onErrorNoNetwork(Boolean object) {

            }
        });
    }


    // Download handler
    private void CallDownload(Learning learning)
    {
        // The network and audio path are checked again here because the download is started from
        // this method as well.
        if (NetworkUtils.hasNetWork(LearningDetailActivity.this)) {
            if (learning.getAudio() !=  null && !learning.getAudio().equals("")) {
                String[] separated = learning.getAudio().split("/");
                String filename = separated[separated.length - 1];
                // Runtime permission checks apply only above API 22; older versions download
                // straight away.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // This request code has no case in onRequestPermissionsResult, so a grant here
                    // leads to no follow-up action.
                    final int REQUEST_WRITE_STORAGE = 99;
                    int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat
                                .shouldShowRequestPermissionRationale(this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                    .setTitle("Permission required");

                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    ActivityCompat
                                            .requestPermissions(
                                                    LearningDetailActivity.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    REQUEST_WRITE_STORAGE);
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            ActivityCompat
                                    .requestPermissions(
                                            this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            REQUEST_WRITE_STORAGE);
                        }
                    } else {
                        // The task downloads to filename and reports progress to this activity
                        // through the delegate methods.
                        downloadTask = new DownloadTask(this, 1, filename, this);
                        String link = "http://media-host.example"+learning.getAudio();
                        downloadTask.execute(new String[]{link});
                    }
                } else {
                    downloadTask = new DownloadTask(this, 1, filename, this);
                    String link = "http://media-host.example"+learning.getAudio();
                    downloadTask.execute(new String[]{link});
                }
            }
            else
            {
                Toast.makeText(this, getResources().getString(R.string.no_file_audio), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }
    //Ask to confirm deleting the downloaded audio
    private void CallDeleteAudio()
    {
        // Opens a confirmation screen; the deletion itself happens in onActivityResult when it
        // returns STATUS "OK".
        Intent intent  = new Intent(this, ConfirmNotification2Activity.class);
        intent.putExtra("TITLE",getResources().getString(R.string.notification));
        intent.putExtra("DESCRIPTION",getResources().getString(R.string.want_delete_file));
        intent.putExtra("BTN_OK",getResources().getString(R.string.confirm));
        intent.putExtra("TYPE","");
        startActivityForResult(intent,Contants.REQUEST_CODE_CONFIRM_DELETE);
    }
    /**
     * Deletes the downloaded audio, looking in the external storage folder first and in the app's
     * internal files folder only when no file is found there.
     */
    private void DeleteFileMp3Local()
    {
        String[] separated = learning.getAudio().split("/");
        String filename = separated[separated.length - 1];

        // Uses the same folder name and file-name rule that LoadContent checks, so both agree on
        // what counts as downloaded.
        File file = new File(Environment.getExternalStorageDirectory() + "/american_level_1/"+filename);
        if(file.exists())
        {
            boolean delete = file.delete();
            if (delete) {
                ivDownloadAudio.setSelected(false);
            }
        }
        else
        {
            // Internal storage is tried only when the external file does not exist.
            File internalFile = new File((getFilesDir().getAbsolutePath() + "/american_level_1/" + filename));
            if(internalFile.exists())
            {
                boolean deleted = internalFile.delete();
                if(deleted)
                {
                    ivDownloadAudio.setSelected(false);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen pauses the lesson's audio; the player stays for the return and is
        // released in onDestroy.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            ivPlayAudio.setSelected(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing frees the player, and isPlayDone stops a pending updater tick from continuing
        // its chain.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            isPlayDone = true;
        }
        // A recording or its replay still running goes with the screen.
        OffRecord();
    }

    /**
     * Called by the download task when it begins, not by the activity lifecycle; it shows the
     * progress popup and creates mHandlerDow, which onUpdate needs.
     */
    @Override
    public void onStart(int idRequest, int song_id) {
        ivDownloadAudio.setSelected(false);
        rlPopupDownMp3.setVisibility(View.VISIBLE);
        is_download = true;
        // The handler applies the stored percent to the ring only while a download is running.
        mHandlerDow = new Handler() {
            @Override
            public void handleMessage(Message msg) {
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

    /**
     * Hides the progress popup and marks the audio as downloaded, so the next tap on the button
     * offers deletion.
     */
    @Override
    public void onSuccess(int idRequest, int song_id, File file) {
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        ivDownloadAudio.setSelected(true);
        Toast.makeText(this, getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onUpdate(int idRequest, int song_id, final int percent) {
        // Progress may arrive from a worker thread, so the views are updated through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress_bar_download.setProgress(percent);
                progressdow = percent;
                // mHandlerDow is created in onStart, so this needs onStart to have run first.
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

    /*----------Record-----------------*/
    private void Record()
    {
        // Opens or closes the record panel; closing goes through OffRecord, which stops any
        // recording and replay.
        if(!ivVoice.isSelected())
        {
            ivVoice.setSelected(true);
            rlRecord.setVisibility(View.VISIBLE);
        }
        else
        {
            OffRecord();
            ivVoice.setSelected(false);
            rlRecord.setVisibility(View.GONE);
        }

    }

    /**
     * Toggles recording and, while it runs, disables replay and save so neither uses an unfinished
     * file.
     */
    private void CallRecord()
    {
        boolean isSelect = false;
        if(!ivRecordPlay.isSelected())
        {
            isSelect = true;
        }
        ivRecordPlay.setSelected(isSelect);
        onRecord(isSelect);
        tvRecordTime.setSelected(isSelect);

        if(isSelect)
        {
            ivRecordReplay.setEnabled(false);
            tvRecordSave.setEnabled(false);
        }
        else
        {
            ivRecordReplay.setEnabled(true);
            tvRecordSave.setEnabled(true);
        }
    }
    /**
     * Starting asks for storage and microphone permission above API 22; when the microphone is not
     * yet granted, recording begins later from onRequestPermissionsResult.
     */
    private void onRecord(boolean start) {
        if (start) {
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            {
                // The storage request is only asked for here; the code goes on to the microphone
                // check without waiting for the answer.
                int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat
                            .shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                .setTitle("Permission required");

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ActivityCompat.requestPermissions(
                                        LearningDetailActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_SCARD);
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        ActivityCompat.requestPermissions(
                                this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_SCARD);
                    }
                }
            }
            // Only the microphone permission decides whether recording starts now; on API 22 and
            // below it always starts here.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && ContextCompat.checkSelfPermission(LearningDetailActivity.this,Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.RECORD_AUDIO},MY_PERMISSIONS_RECORD_AUDIO);
            }
            else
                startRecording();
        } else {
            stopRecording();
        }
    }
    /**
     * Replay is toggled by the replay button's selected state, which onClick sets before calling
     * this.
     */
    private void onPlay(boolean start) {
        if (start) {
            startPlaying();
        } else {
            pausePlaying();
        }
    }

    private void pausePlaying() {
        mPlayerR.pause();
    }

    /**
     * The recorder and replay player exist only while recording or replaying; stopRecording,
     * stopPlaying and OffRecord release them and set them to null.
     */
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayerR = null;

    /**
     * Creates a new file from Base.getRecordFile, a pending record with status 0 and a started
     * recorder, and starts the seconds counter.
     */
    public void startRecording(){

        tvRecordReplay.setVisibility(View.GONE);
        recordTime = 0;
        tvRecordTime.setText(Base.getStringforTime(recordTime));
        ivRecordReplay.setSelected(false);
        // The returned map holds "path" for the output file and "filename" for the stored record.
        final HashMap<String,String> hashMap = Base.getRecordFile(this);
        mFileName = hashMap.get("path");
        record = new Record(0,hashMap.get("filename"),hashMap.get("path"),"",0,getCurentTime());
        mRecorder = new MediaRecorder();
        // MediaRecorder requires this order: the audio source before the output format, and the
        // output format before the output file and encoder, all before prepare.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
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
     * Stops only when both a recorder and a pending record exist, storing the record through
     * AddGhiAm before stopping.
     */
    private void stopRecording() {
        try{
            if(mRecorder != null && record != null)
            {
                // record is replaced by the row AddGhiAm returns, which a later save updates.
                record = wordDetailInterator.AddGhiAm(record);
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
            }
        }catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet, e.g. right after start.
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Each replay builds a new player from mFileName and starts from the beginning; an IOException
     * leaves the replay button selected with no audio.
     */
    private void startPlaying() {
        mPlayerR = new MediaPlayer();
        try {
            mPlayerR.setDataSource(mFileName);
            mPlayerR.prepare();
            mPlayerR.start();
            // The replay countdown is the recorded length, so a 12 second recording counts down
            // from 12.
            playTimeR = recordTime;
            updateTimePlay();
        } catch (IOException e) {

        }
    }

    /**
     * Releases the replay player if there is one and deselects the replay button, which also ends
     * the replay countdown.
     */
    private void stopPlaying() {
        if(mPlayerR != null)
            mPlayerR.release();
        mPlayerR = null;
        ivRecordReplay.setSelected(false);
    }

    /**
     * Both recording timers post to this one main-thread handler.
     */
    private final Handler handlerTimeRecord = new Handler();
    /**
     * Adds one second per tick while the record button stays selected; deselecting it ends the
     * chain on the next tick.
     */
    private void updateTimeRecord() {
        Runnable notification = new Runnable() {
            public void run() {
                if(ivRecordPlay.isSelected())
                {
                    recordTime++;
                    tvRecordTime.setText(Base.getStringforTime(recordTime));
                    updateTimeRecord();
                }

            }
        };
        handlerTimeRecord.postDelayed(notification,1000);
    }

    /**
     * Counts the replay down while the replay button stays selected; at zero it hides the
     * countdown and stops the player.
     */
    private void updateTimePlay() {
        Runnable notification = new Runnable() {
            public void run() {
                if(ivRecordReplay.isSelected())
                {
                    // A remaining time of zero, as with a recording shorter than one second, stops
                    // the replay on the first tick.
                    if(playTimeR > 0)
                    {
                        tvRecordReplay.setVisibility(View.VISIBLE);
                        playTimeR--;
                        tvRecordReplay.setText(Base.getStringforTime(playTimeR));
                        updateTimePlay();
                    }
                    else
                    {
                        tvRecordReplay.setVisibility(View.GONE);
                        ivRecordReplay.setSelected(false);
                        stopPlaying();
                    }
                }

            }
        };
        handlerTimeRecord.postDelayed(notification,1000);
    }

    /**
     * Closes the record panel and resets all recording state, releasing the recorder and replay
     * player without stopping the recorder first.
     */
    private void OffRecord()
    {
        rlRecord.setVisibility(View.GONE);
        ivVoice.setSelected(false);
        ivRecordPlay.setSelected(false);
        stopPlaying();
        recordTime = 0;
        tvRecordTime.setText(Base.convertSecondsToHMmSs(recordTime));
        if(mRecorder != null)
        {
            mRecorder.release();
            mRecorder = null;
        }

        // A pending record means an unsaved recording; rows with status 0, the value a record
        // keeps until a save sets 1, are deleted.
        if(record != null)
            wordDetailInterator.DeleteGhiAmByStatus(0);
        if(mPlayerR != null)
        {
            mPlayerR.release();
            mPlayerR = null;
        }
    }

}
