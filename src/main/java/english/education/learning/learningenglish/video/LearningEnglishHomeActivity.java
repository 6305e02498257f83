/*
 * Lists videos by category, loads more as the list scrolls, and plays a chosen video in a
 * draggable panel that has its own controls, ads and a related-videos list. onCreate builds the
 * category map and binds views. LoadItem then fetches page 1 of the current category into the
 * shared list field, and the list adapter's play callback records the video and its index before
 * calling Play. Play removes that video from the shared list to feed the related list, counts a
 * hit, opens the panel and goes through initializeVideoView, which may show a full-screen ad
 * before startPlayback prepares the player. A once-a-second Handler loop drives the seek bar, the
 * elapsed-time text and the auto-hiding of the controls, and the full-screen player hands its
 * position back through onActivityResult.
 */
package english.education.learning.learningenglish.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.github.pedrovgs.DraggableListener;
import com.github.pedrovgs.DraggableView;

import english.education.learning.R;
import english.education.learning.ads.Admob;
import english.education.learning.learningenglish.adapter.VideoAdapter;
import english.education.learning.learningenglish.adapter.VideoMoreAdapter;
import english.education.learning.learningenglish.model.Category;
import english.education.learning.learningenglish.model.Video;
import english.education.learning.learningenglish.model.VideoInterator;
import english.education.learning.listener.OnLoadMoreListener;
import english.education.learning.menu.MenuMoreAppDrawnerFragment;
import english.education.learning.model.AdsInterator;
import english.education.learning.model.LoadCallBackListenerOut;
import english.education.learning.model.entity.Ads;
import english.education.learning.model.entity.Hits;
import english.education.learning.utils.Base;
import english.education.learning.utils.MyActivity;
import english.education.learning.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LearningEnglishHomeActivity extends MyActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Server page number. It is static, so every instance of this screen shares it; LoadItem
     * resets it to 1 and each load-more request increments it before fetching; a failed one takes
     * it back.
     */
    static int PAGE = 1;
    /**
     * Page size sent with every fetch.
     */
    static int LIMIT = 10;
    ImageView ivClose;
    RelativeLayout rlSwitchCategory;
    TextView tvSwitchCategory, tvAMinute, tvMovies, tvEnglishTV, tvGrammarTV, tvNewWords, tvPeopleAmerica;
    RelativeLayout rlPopupCategory;
    TextView tvNotification;
    SwipeRefreshLayout swipe_refresh_layout;
    RecyclerView recyclerList;
    ProgressBar progressBar;
    Toolbar toolbar;
    DrawerLayout drawerLayout = null;

    DraggableView draggableView;
    VideoView videoView;
    RelativeLayout rlPlayContent;
    ProgressBar progressBarVideo;
    ImageView ivMore, ivCloseVideo;
    RelativeLayout rlVideoControl;
    ImageView ivControlPlay;
    TextView tvTimePlay;
    SeekBar seekbarVideo;
    TextView tvTimeMax;
    ImageView ivFullVideo;
    ImageView ivReplate;
    Admob admob = null;
    Ads ads = null;
    AdsInterator adsInterator = null;
    VideoInterator videoInterator = null;
    /**
     * Maps a category code to its Category. AddCategory fills it, and its keys must match the
     * codes used in onCreate and onClick, because a missing key yields null and the following
     * getTitle call throws.
     */
    HashMap<String, Category> map_category = new HashMap<>();
    Category category = null;
    VideoAdapter videoAdapter = null;
    /**
     * Videos shown by both adapters. LoadItem replaces it with the fetched list, load-more appends
     * to it and XuLyCallPlayVideo removes from it, so both adapters work on the same entries.
     */
    ArrayList<Video> list = new ArrayList<>();
    /**
     * Video currently in the player; replay, full screen, like and the related list all read it.
     */
    Video video_c = null;
    /**
     * Index in list of the video last picked from the main list, as its row was bound.
     */
    int position = 0;
    /**
     * Elapsed seconds shown in tvTimePlay. They are counted one per tick of the progress loop
     * rather than read from the player, reset to 0 for each new playback, and overwritten by the
     * seek bar or by the full-screen result.
     */
    int playTime = 0;
    /**
     * Millisecond position where the play button last paused; resuming seeks back to it.
     */
    int pause_current = 0;
    /**
     * Ticks since the controls were last shown by maximizing; the progress loop hides the controls
     * when this count reaches a multiple of 4.
     */
    int time_hide_control = 0;
    /**
     * Created while the activity is constructed, so its posted progress ticks run on the UI
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Set when playback completes and cleared when the replay button restarts the video.
     */
    boolean replate = false;
    RelativeLayout rlAds_1;
    TextView tvHead, tvTitleVideo;
    VideoMoreAdapter videoMoreAdapter = null;
    RecyclerView recyclerListMore;


    RelativeLayout rlLikePlay, rlSharePlay;
    ImageView ivLikePlay;

    /**
     * The order of steps matters. The map must be filled before the default category is looked up,
     * and InitId must bind the views before the title, the recyclers and LoadItem use them.
     * videoInterator must exist before LoadItem issues the first fetch.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_english_home);
        AddCategory();
        InitId();
        videoInterator = new VideoInterator(this);
        admob = new Admob(this);
        adsInterator = new AdsInterator(this);
        // Read once here; initializeVideoView checks its open_video flag on every play.
        ads = adsInterator.GetAds();
        category = map_category.get("english-in-a-minute");
        tvSwitchCategory.setText(category.getTitle());
        MenuMoreAppDrawnerFragment menuMoreAppDrawnerFragment = (MenuMoreAppDrawnerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        menuMoreAppDrawnerFragment.setUp(R.id.fragment_navigation_drawer, drawerLayout, toolbar);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerList.setLayoutManager(linearLayoutManager);
        recyclerList.setItemAnimator(new DefaultItemAnimator());

        // The related list gets its own layout manager, because a LayoutManager can be attached to
        // only one RecyclerView.
        LinearLayoutManager linearLayoutManagerMore = new LinearLayoutManager(this);
        recyclerListMore.setLayoutManager(linearLayoutManagerMore);
        recyclerListMore.setItemAnimator(new DefaultItemAnimator());
        LoadItem();
        swipe_refresh_layout.setOnRefreshListener(this);
        ButterKnife.inject(this);
        hookDraggableViewListener();
    }

    private void AddCategory() {
        map_category.put("english-in-a-minute", new Category("english-in-a-minute", "English In A Minute"));
        map_category.put("english-the-movies", new Category("english-the-movies", "English The Movies"));
        map_category.put("learning-english-tv", new Category("learning-english-tv", "Learning English TV"));
        map_category.put("everyday-grammar-tv", new Category("everyday-grammar-tv", "Everyday Grammar TV"));
        map_category.put("news-words", new Category("news-words", "News Words"));
        map_category.put("people-in-america", new Category("people-in-america", "People In America"));
    }

    /**
     * Restarts the current category from page 1. It clears the list and shows the spinner; on a
     * non-empty reply it swaps in the returned list and builds a new adapter around it. An empty
     * reply shows the no-result notice instead. Without network the list is left as it was, the
     * spinner is hidden and a toast is shown; a failed fetch hides the spinner and shows the same
     * toast.
     */
    private void LoadItem() {
        if (NetworkUtils.hasNetWork(this)) {
            PAGE = 1;
            // The previous adapters' paging listeners go with their list; left on, they page into the new one.
            recyclerList.clearOnScrollListeners();
            recyclerListMore.clearOnScrollListeners();
            list.clear();
            // Both lists show this list; a row they still hold from before breaks their next layout.
            if (videoAdapter != null) {
                videoAdapter.notifyDataSetChanged();
            }
            if (videoMoreAdapter != null) {
                videoMoreAdapter.notifyDataSetChanged();
            }
            progressBar.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.GONE);
            videoInterator.GetPostVideoServer(PAGE, LIMIT, category.getCode(), new LoadCallBackListenerOut<ArrayList<Video>>() {
                @Override
                public void onSuccess(ArrayList<Video> object) {
                    if (object.size() > 0) {
                        list = object;
                        progressBar.setVisibility(View.GONE);
                        recyclerList.setVisibility(View.VISIBLE);
                        tvNotification.setVisibility(View.GONE);
                        videoAdapter = new VideoAdapter(LearningEnglishHomeActivity.this, list, recyclerList, new VideoAdapter.VideoListener() {
                            @Override
                            public void ClickPlay(Video video, int pos) {
                                video_c = video;
                                position = pos;
                                Play(video);
                            }
                        });
                        recyclerList.setAdapter(videoAdapter);
                        videoAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                PAGE++;
                                list.add(null);
                                try {
                                    videoAdapter.notifyItemInserted(list.size() - 1);
                                } catch (Exception e) {
                                    videoAdapter.notifyItemInserted(list.size() - 1);
                                }
                                // A category switch while the page loads empties or replaces list;
                                // the late answer is then dropped.
                                final ArrayList<Video> items = list;
                                videoInterator.GetPostVideoServer(PAGE, LIMIT, category.getCode(), new LoadCallBackListenerOut<ArrayList<Video>>() {
                                    @Override
                                    public void onSuccess(ArrayList<Video> object) {
                                        if (items != list || list.isEmpty()) {
                                            return;
                                        }
                                        list.remove(list.size() - 1);
                                        videoAdapter.notifyItemRemoved(list.size());
                                        // Only a non-empty page appends items and calls setLoaded;
                                        // an empty page just drops the placeholder.
                                        if (object.size() > 0) {
                                            for (int i = 0; i < object.size(); i++) {
                                                list.add(object.get(i));
                                            }
                                            videoAdapter.notifyDataSetChanged();
                                            videoAdapter.setLoaded();
                                        }
                                    }

                                    @Override
                                    public void onErrorNoNetwork(ArrayList<Video> object) {
                                        if (items != list || list.isEmpty()) {
                                            return;
                                        }
                                        list.remove(list.size() - 1);
                                        videoAdapter.notifyItemRemoved(list.size());
                                        // The next scroll asks for the same page again.
                                        PAGE--;
                                        videoAdapter.setLoaded();
                                    }
                                });
                            }
                        });
                    } else {
                        tvNotification.setText(getResources().getString(R.string.no_result));
                        tvNotification.setVisibility(View.VISIBLE);
                        recyclerList.setVisibility(View.GONE);

                    }
                }

                @Override
                public void onErrorNoNetwork(ArrayList<Video> object) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(LearningEnglishHomeActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds every view by id and routes their clicks to onClick, so it must run before any view
     * field is used. It also binds rlPlayVideo, which is declared further down.
     */
    private void InitId() {
        ivClose = (ImageView) findViewById(R.id.ivClose);
        rlSwitchCategory = (RelativeLayout) findViewById(R.id.rlSwitchCategory);
        tvSwitchCategory = (TextView) findViewById(R.id.tvSwitchCategory);
        tvAMinute = (TextView) findViewById(R.id.tvAMinute);
        tvMovies = (TextView) findViewById(R.id.tvMovies);
        tvEnglishTV = (TextView) findViewById(R.id.tvEnglishTV);
        tvGrammarTV = (TextView) findViewById(R.id.tvGrammarTV);
        tvNewWords = (TextView) findViewById(R.id.tvNewWords);
        tvPeopleAmerica = (TextView) findViewById(R.id.tvPeopleAmerica);
        rlPopupCategory = (RelativeLayout) findViewById(R.id.rlPopupCategory);
        tvNotification = (TextView) findViewById(R.id.tvNotification);
        swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        rlPlayVideo = (RelativeLayout) findViewById(R.id.rlPlayVideo);
        draggableView = (DraggableView) findViewById(R.id.draggable_view);
        videoView = (VideoView) findViewById(R.id.video_view);
        rlPlayContent = (RelativeLayout) findViewById(R.id.rlPlayContent);
        progressBarVideo = (ProgressBar) findViewById(R.id.progressBarVideo);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        ivCloseVideo = (ImageView) findViewById(R.id.ivCloseVideo);
        rlVideoControl = (RelativeLayout) findViewById(R.id.rlVideoControl);
        ivControlPlay = (ImageView) findViewById(R.id.ivControlPlay);
        tvTimePlay = (TextView) findViewById(R.id.tvTimePlay);
        seekbarVideo = (SeekBar) findViewById(R.id.seekbarVideo);
        tvTimeMax = (TextView) findViewById(R.id.tvTimeMax);
        ivFullVideo = (ImageView) findViewById(R.id.ivFullVideo);
        ivReplate = (ImageView) findViewById(R.id.ivReplate);
        rlAds_1 = (RelativeLayout) findViewById(R.id.rlAds_1);
        tvTitleVideo = (TextView) findViewById(R.id.tvTitleVideo);
        tvHead = (TextView) findViewById(R.id.tvHead);
        recyclerListMore = (RecyclerView) findViewById(R.id.recyclerListMore);
        rlLikePlay = (RelativeLayout) findViewById(R.id.rlLikePlay);
        rlSharePlay = (RelativeLayout) findViewById(R.id.rlSharePlay);
        ivLikePlay = (ImageView) findViewById(R.id.ivLikePlay);
        ivClose.setOnClickListener(this);
        rlSwitchCategory.setOnClickListener(this);
        rlPopupCategory.setOnClickListener(this);
        tvAMinute.setOnClickListener(this);
        tvMovies.setOnClickListener(this);
        tvEnglishTV.setOnClickListener(this);
        tvGrammarTV.setOnClickListener(this);
        tvNewWords.setOnClickListener(this);
        tvPeopleAmerica.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        ivCloseVideo.setOnClickListener(this);
        ivControlPlay.setOnClickListener(this);
        ivFullVideo.setOnClickListener(this);
        ivReplate.setOnClickListener(this);
        rlLikePlay.setOnClickListener(this);
        rlSharePlay.setOnClickListener(this);
    }

    /**
     * A single handler for every bound click, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.rlSwitchCategory) {
            // Tapping the switcher or the popup background both toggle the popup.
            ShowHidePopupCategory();
        } else if (id == R.id.rlPopupCategory) {
            ShowHidePopupCategory();
        } else if (id == R.id.tvAMinute) {
            ChangeCategory("english-in-a-minute");
        } else if (id == R.id.tvMovies) {
            ChangeCategory("english-the-movies");
        } else if (id == R.id.tvEnglishTV) {
            ChangeCategory("learning-english-tv");
        } else if (id == R.id.tvGrammarTV) {
            ChangeCategory("everyday-grammar-tv");
        } else if (id == R.id.tvNewWords) {
            ChangeCategory("news-words");
        } else if (id == R.id.tvPeopleAmerica) {
            ChangeCategory("people-in-america");
        } else if (id == R.id.draggable_view) {
        } else if (id == R.id.ivCloseVideo) {
            // Pausing first stops the video from playing on after the panel is closed and hidden.
            pauseVideo();
            draggableView.closeToLeft();
            rlPlayVideo.setVisibility(View.GONE);
        } else if (id == R.id.ivMore) {
            drawerLayout.openDrawer(Gravity.RIGHT);
        } else if (id == R.id.ivControlPlay) {
            // The play button's selected state stands for "playing". Pausing saves the position;
            // resuming seeks back to it and restarts the progress loop, which stops by itself once
            // the video is no longer playing.
            if (ivControlPlay.isSelected() && videoView.isPlaying()) {
                pause_current = videoView.getCurrentPosition();
                videoView.pause();
                ivControlPlay.setSelected(false);
            } else {
                videoView.seekTo(pause_current);
                videoView.start();
                ivControlPlay.setSelected(true);
                primarySeekBarProgressUpdater();
            }
        } else if (id == R.id.ivReplate) {
            // Replay runs the full Play path again for video_c, including its hit count and the ad
            // check.
            replate = false;
            Play(video_c);
        } else if (id == R.id.ivFullVideo) {
            // Pauses here and passes the position, elapsed seconds, URL and video to the
            // full-screen player; request code 1100 lets onActivityResult match the reply.
            pause_current = videoView.getCurrentPosition();
            videoView.pause();
            ivControlPlay.setSelected(false);
            Intent videointent = new Intent(LearningEnglishHomeActivity.this, LearningEnglishPlayActivity.class);
            videointent.putExtra("currenttime", videoView.getCurrentPosition());
            videointent.putExtra("playTime", playTime);
            videointent.putExtra("Url", video_c.getVideo());
            videointent.putExtra("VIDEO", video_c);
            startActivityForResult(videointent, 1100);
        } else if (id == R.id.rlLikePlay) {
            // Toggles the like icon. Only switching it on sends a like; switching it off changes
            // the icon alone.
            if (ivLikePlay.isSelected()) {
                ivLikePlay.setSelected(false);
            } else {
                ivLikePlay.setSelected(true);
                videoInterator.AddPostVideoLike(video_c.getId());
            }
        } else if (id == R.id.rlSharePlay) {
            // Shares a fixed text through the system chooser.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=english.education.learning");
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, ""));
        }
    }

    /**
     * Resumes the small player where the full-screen one stopped. Only an OK result for request
     * 1100 that carries currenttime is used, and a position of 0 is ignored, so the player stays
     * paused. Example: a returned currenttime of 45000 and playTime of 45 seeks to 45 s, starts
     * playback, marks the button as playing and restarts the progress loop.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1100) {
                if (data.hasExtra("currenttime")) {
                    int currentTime = data.getExtras().getInt("currenttime", 0);
                    int playTimes = data.getExtras().getInt("playTime", 0);
                    if (currentTime > 0 && videoView != null) {
                        playTime = playTimes;
                        videoView.seekTo(currentTime);
                        videoView.start();
                        ivControlPlay.setSelected(true);
                        primarySeekBarProgressUpdater();
                    }
                }
            }
        }
    }

    /**
     * Flips the category popup between visible and gone.
     */
    private void ShowHidePopupCategory() {
        if (rlPopupCategory.getVisibility() == View.VISIBLE) {
            rlPopupCategory.setVisibility(View.GONE);
        } else {
            rlPopupCategory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from a popup item, so the popup is visible and the final toggle hides it. The new
     * category must be set before LoadItem, which reads its code.
     */
    private void ChangeCategory(String category_code) {
        category = map_category.get(category_code);
        tvSwitchCategory.setText(category.getTitle());
        LoadItem();
        ShowHidePopupCategory();
    }

    /**
     * Only stops the refresh spinner, adding a toast when there is no network; the list is not
     * reloaded here.
     */
    @Override
    public void onRefresh() {
        if (NetworkUtils.hasNetWork(this)) {
            if (!list.isEmpty()) {
                list.get(0).getId();
            }
            swipe_refresh_layout.setRefreshing(false);
        } else {
            swipe_refresh_layout.setRefreshing(false);
            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps the controls in step with the panel. Maximizing shows them and restarts the hide
     * counter, minimizing hides them, and closing to either side pauses the video.
     */
    private void hookDraggableViewListener() {
        draggableView.setDraggableListener(new DraggableListener() {
            @Override
            public void onMaximized() {
                ivMore.setVisibility(View.VISIBLE);
                ivCloseVideo.setVisibility(View.VISIBLE);
                rlVideoControl.setVisibility(View.VISIBLE);
                time_hide_control = 0;
            }

            @Override
            public void onMinimized() {
                ivMore.setVisibility(View.GONE);
                ivCloseVideo.setVisibility(View.GONE);
                rlVideoControl.setVisibility(View.GONE);
            }

            @Override
            public void onClosedToLeft() {
                pauseVideo();
            }

            @Override
            public void onClosedToRight() {
                pauseVideo();
            }
        });
    }

    /**
     * Both helpers check isPlaying first, so calling one when the player is already in that state
     * does nothing.
     */
    private void pauseVideo() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    private void startVideo() {
        if (!videoView.isPlaying()) {
            videoView.start();
        }
    }

    /**
     * Counts an ad hit for videos and waits for the reply before playing. When the ads config has
     * open_video set to 1 and the returned video count is a positive multiple of 3, a full-screen
     * ad is requested first, and playback starts when the ad closes or fails to load; otherwise
     * playback starts at once. Example: counts of 3 and 6 show an ad, while 4 and 0 do not. If the
     * hit call reports no network, nothing here starts playback.
     */
    private void initializeVideoView(final Video video) {
        adsInterator.AddHitsAds("video", new LoadCallBackListenerOut<Hits>() {
            @Override
            public void onSuccess(Hits object) {
                if (ads.getOpen_video() == 1) {
                    if (object.getVideo() > 0 && (object.getVideo() % 3) == 0) {
                        admob.VideoAds(getResources().getString(R.string.ads_fullsreen_1), new Admob.Listener() {
                            @Override
                            public void onAdClosed() {
                                startPlayback(video);
                            }

                            @Override
                            public void onAdLoaded() {
                                // The ad is ready, so anything still playing is paused and does
                                // not run under it.
                                if (videoView.isPlaying()) videoView.pause();
                            }

                            @Override
                            public void onAdFailedToLoad() {
                                startPlayback(video);
                            }

                            @Override
                            public void onRewarded() {

                            }
                        });
                    } else {
                        startPlayback(video);
                    }
                } else {
                    startPlayback(video);
                }
            }

            @Override
            public void onErrorNoNetwork(Hits object) {

            }
        });


    }

    /**
     * Resets the panel for a new video: title parsed from HTML, view count, loading spinner,
     * hidden controls and replay button, and playTime back to 0. The player starts only in
     * onPrepared, which also shows the controls and begins the progress loop.
     */
    private void startPlayback(final Video video) {
        tvTitleVideo.setText(Html.fromHtml(video.getTitle()));
        String views = video.getHits() + " views";
        tvHead.setText(views);
        progressBarVideo.setVisibility(View.VISIBLE);
        rlVideoControl.setVisibility(View.GONE);
        ivReplate.setVisibility(View.GONE);
        playTime = 0;
        Uri path = Uri.parse(video.getVideo());
        videoView.setVideoURI(path);
        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBarVideo.setVisibility(View.GONE);
                videoView.start();
                // With a maximum of 100, the seek bar's progress is a percentage of the duration.
                seekbarVideo.setMax(100);
                rlVideoControl.setVisibility(View.VISIBLE);
                // The total time comes from the video's own duration value, not from the player.
                tvTimeMax.setText(Base.getStringforTime(video.getDuration()));
                primarySeekBarProgressUpdater();
                ivControlPlay.setSelected(true);
            }
        });


        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion only shows the replay button; the progress loop stops by itself
                // because the video is no longer playing.
                replate = true;
                ivReplate.setVisibility(View.VISIBLE);
            }
        });

        seekbarVideo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Seeks from the bar's current progress, but only while the video is playing. The
                // duration is divided by 100 before multiplying, so the result is truncated: a
                // 250000 ms video at 40 gives 2500 * 40 = 100000 ms, and playTime becomes 100
                // seconds. Returning false lets the SeekBar still handle the touch itself.
                if (v.getId() == seekbarVideo.getId()) {
                    if (videoView.isPlaying()) {
                        SeekBar sb = (SeekBar) v;
                        int playPositionInMillisecconds = (videoView.getDuration() / 100) * sb.getProgress();
                        playTime = playPositionInMillisecconds / 1000;
                        videoView.seekTo(playPositionInMillisecconds);
                    }
                }
                return false;
            }
        });

    }

    /**
     * Outer container of the player panel; Play shows it and the close button hides it.
     */
    RelativeLayout rlPlayVideo;

    /**
     * Starts a video picked from the main list. The related list is built first, from the shared
     * list without this video. Then a view hit is sent, the panel is shown and maximized, and
     * initializeVideoView decides on an ad before playback.
     */
    private void Play(Video video) {
        XuLyCallPlayVideo(video);
        videoInterator.AddPostVideoHits(video.getId());
        rlPlayVideo.setVisibility(View.VISIBLE);
        draggableView.maximize();
        draggableView.setClickToMaximizeEnabled(true);
        initializeVideoView(video);
    }


    /**
     * Runs once a second while the video plays, rescheduling itself through handler, and stops as
     * soon as the video is not playing. Each tick sets the bar to the played percentage, adds a
     * second to playTime and a tick to time_hide_control. It hides the visible controls when that
     * counter, before the increment, is a positive multiple of 4. Example: at 30000 of 120000 ms
     * the bar shows 25, and after a reset to 0 the controls hide on the fifth tick, about four
     * seconds later.
     */
    private void primarySeekBarProgressUpdater() {
        // A tick still pending from an earlier start is dropped, so only one loop runs.
        handler.removeCallbacksAndMessages(null);
        if (seekbarVideo != null && videoView.isPlaying()) {
            if (time_hide_control > 0) {
                if (rlVideoControl.getVisibility() == View.VISIBLE && time_hide_control % 4 == 0) {
                    rlVideoControl.setVisibility(View.GONE);
                }
            }
            int progress = (int) (((float) videoView.getCurrentPosition() / videoView.getDuration()) * 100f); // Percentage
            playTime++;
            time_hide_control++;
            tvTimePlay.setText(Base.getStringforTime(playTime));
            seekbarVideo.setProgress(progress);
            if (videoView.isPlaying()) {
                Runnable nextTick = new Runnable() {
                    @Override
                    public void run() {
                        primarySeekBarProgressUpdater();
                    }
                };
                handler.postDelayed(nextTick, 1000);
            }
        }
    }


    /**
     * Removes the video from list if it is still there (a replayed one may not be) and tells the
     * main list, then builds the related-videos adapter on that same list so the picked video is
     * not offered again. A pick in this list sets video_c and goes straight to
     * initializeVideoView, without changing position, removing an item or sending a view hit. Its
     * load-more works like the main list's, sharing PAGE and appending to the same list.
     */
    private void XuLyCallPlayVideo(final Video video) {
        if (list.remove(video)) {
            videoAdapter.notifyDataSetChanged();
        }
        // The previous related adapter's paging listener goes with it; left on, both page at once.
        recyclerListMore.clearOnScrollListeners();
        videoMoreAdapter = new VideoMoreAdapter(LearningEnglishHomeActivity.this, list, recyclerListMore, new VideoMoreAdapter.VideoListener() {
            @Override
            public void ClickPlay(Video video, int position) {
                video_c = video;
                initializeVideoView(video);

            }
        });
        recyclerListMore.setAdapter(videoMoreAdapter);
        videoMoreAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                PAGE++;
                list.add(null);
                try {
                    videoMoreAdapter.notifyItemInserted(list.size() - 1);
                } catch (Exception e) {
                    videoMoreAdapter.notifyItemInserted(list.size() - 1);
                }
                // A category switch while the page loads empties or replaces list; the late answer
                // is then dropped.
                final ArrayList<Video> items = list;
                videoInterator.GetPostVideoServer(PAGE, LIMIT, category.getCode(), new LoadCallBackListenerOut<ArrayList<Video>>() {
                    @Override
                    public void onSuccess(ArrayList<Video> object) {
                        if (items != list || list.isEmpty()) {
                            return;
                        }
                        list.remove(list.size() - 1);
                        videoMoreAdapter.notifyItemRemoved(list.size());
                        if (object.size() > 0) {
                            for (int i = 0; i < object.size(); i++) {
                                list.add(object.get(i));
                            }
                            videoMoreAdapter.notifyDataSetChanged();
                            videoMoreAdapter.setLoaded();
                        }
                    }

                    @Override
                    public void onErrorNoNetwork(ArrayList<Video> object) {
                        if (items != list || list.isEmpty()) {
                            return;
                        }
                        list.remove(list.size() - 1);
                        videoMoreAdapter.notifyItemRemoved(list.size());
                        // The next scroll asks for the same page again.
                        PAGE--;
                        videoMoreAdapter.setLoaded();
                    }
                });
            }
        });
    }


    /**
     * Back first closes the right-hand drawer opened by ivMore; only when that drawer is closed
     * does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }
}
