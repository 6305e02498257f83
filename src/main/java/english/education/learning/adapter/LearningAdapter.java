/*
 * Binds a list of Learning entries into a RecyclerView, showing a spinner row for each null entry
 * and asking OnLoadMoreListener for the next page when scrolling nears the end. Only the first row
 * gets an audio player: one static MediaPlayer, with that row's holder and a remaining-seconds
 * counter, is shared by all adapter instances and rebuilt only when none exists or updateData has
 * set notify. Play, seek and completion handlers drive that player, while a Handler reposts a
 * progress update once per second. Item rows also show download state and a favourite star backed
 * by LearningInterator, and open LearningDetailActivity with the whole list and the tapped index.
 */
package english.education.learning.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import english.education.learning.R;
import english.education.learning.listener.OnLoadMoreListener;
import english.education.learning.model.LearningInterator;
import english.education.learning.model.LoadCallBackListenerOut;
import english.education.learning.model.entity.Learning;
import english.education.learning.utils.Base;
import english.education.learning.utils.CheckFile;
import english.education.learning.utils.DateUtils;
import english.education.learning.utils.NetworkUtils;
import english.education.learning.utils.Permission;
import english.education.learning.view.LearningDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class LearningAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_LOADING = 1;
    public static final int VIEW_TYPE_ITEM_ADS_1 = 3;
    LearningInterator learningInterator;


    /**
     * Holder of the row last bound at position 0; it is reassigned on each bind of that position
     * and is static, so every adapter instance sees the same one.
     */
    public static MyViewHolder myViewHolder;
    /**
     * Single player for the first row's audio; it is released and replaced only inside
     * onBindViewHolder, and being static it outlives rebinds and adapter instances.
     */
    public static MediaPlayer mPlayer = null;
    /**
     * Seconds left to show on the first row's timer; reset to the item's duration when a player is
     * built, on completion or on a seek, and lowered by one each second by
     * primarySeekBarProgressUpdater.
     */
    public static Integer playTime = 0;
    /**
     * Set on completion so the progress loop stops reposting; cleared each time play starts.
     */
    public static  boolean isPlayDone = false;
    private ArrayList<Learning> list = new ArrayList<>();
    /**
     * Learning items keyed by id; isPendingRemoval and remove act only on items whose id is a key
     * here.
     */
    HashMap<String, Learning> pendingRunnables = new HashMap<>();
    /**
     * Created on the thread that builds the adapter, so the progress updates it reposts run on
     * that thread's looper.
     */
    private Handler handler = new Handler();
    private Context context;

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoading;
    private  int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private RecyclerView recyclerList;
    /**
     * Set by updateData so that the next bind of position 0 releases the old player and prepares
     * the new first item's audio; cleared once that is done.
     */
    public boolean notify = false;
    /**
     * Recomputed on each bind of position 0 and read later by the play, completion and seek
     * handlers.
     */
    boolean is_playable = true;
    /**
     * Receives the download requests made from item rows.
     */
    LearningListener listener;
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }


    /**
     * recyclerList must already have a LinearLayoutManager set, since it is cast here and read on
     * every scroll.
     */
    public LearningAdapter(Context context, ArrayList<Learning> list, RecyclerView recyclerList, LearningListener listener) {
        this.context = context;
        this.list = list;
        this.recyclerList = recyclerList;
        this.listener = listener;
        learningInterator = new LearningInterator(context);

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.recyclerList.getLayoutManager();
        this.recyclerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With 20 items and the last visible row at 15, 20 <= 15 + 5 triggers a request;
                // with the last visible row at 14 it does not.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Asks for more once the last visible row is within five rows of the end, once
                // until setLoaded; isLoading is set first since the page may arrive at once.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    isLoading = true;
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                }
            }
        });


    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in the list marks the loading footer row.
        return (list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Only the item and loading types are built here; any other view type yields a null
        // holder.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_item_learning, parent, false);
            viewHolder = new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.loading_item, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            final Learning learning = list.get(position);

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Screen width in pixels, used below to size the card and its top area.
            int width = display.getWidth();

            // 100dp and 170dp turned into pixels with the system density; at density 2.0 these are
            // 200 and 340.
            int heightAds = (int) (100 * Resources.getSystem().getDisplayMetrics().density);
            int heightLayout = (int) (170 * Resources.getSystem().getDisplayMetrics().density);

            // The first row is taller: with width 1080 and heightAds 200 the card is
            // (1080+200)*3/6 = 640 and the top area 1080*3/6 = 540.
            if (position == 0) {
                myViewHolder = holder;
                holder.relativeClick.getLayoutParams().height = (width + heightAds) * 3 / 6;
                holder.rlTop.getLayoutParams().height = (width) * 3 / 6;
                if (learning.getAudio() != null && !learning.getAudio().equals("")) {
                    holder.rlAudio.setVisibility(View.VISIBLE);
                    String[] separated = learning.getAudio().split("/");
                    // The file name is the text after the last slash, so "a/b/c.mp3" gives
                    // "c.mp3".
                    String filename = separated[separated.length - 1];

                    String mp3 = "";
                    is_playable = true;
                    // An empty result from CheckFile means the file is not stored, so the audio is
                    // streamed from the media host and marked unplayable when there is no network.
                    if (CheckFile.isFileExist(context, "american_level_1", filename).equals("")) {
                        if (!NetworkUtils.hasNetWork(context))
                            is_playable = false;
                        mp3 = "http://media-host.example" + learning.getAudio();
                    } else {
                        if (Permission.CheckPermissionStorage(context))
                            ;
                        // A stored file is played from the local path CheckFile returns.
                        mp3 = CheckFile.isFileExist(context, "american_level_1", filename);
                    }

                    try {
                        // is_playable is false only while this row's audio is neither stored nor reachable.
                        if (is_playable)
                        if (mPlayer == null || notify) {
                            // The previous first item's player is let go, and play waits until the
                            // new one is ready.
                            if (mPlayer != null)
                                mPlayer.release();
                            // Starting unselected means the next tap is treated as play.
                            holder.ivPlayAudio.setSelected(false);
                            holder.ivPlayAudio.setEnabled(false);
                            mPlayer = new MediaPlayer();
                            mPlayer.setDataSource(mp3);
                            // The timer restarts from the full duration for the new audio.
                            playTime = learning.getDuration();
                            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    holder.ivPlayAudio.setEnabled(true);
                                }
                            });
                            // The stream is prepared in the background, so the bind does not wait
                            // for it.
                            mPlayer.prepareAsync();
                            // The seek bar works in percent, from 0 to 100, matching the updater
                            // and the seek math.
                            holder.seek_bar.setMax(100);
                            // Cleared so later rebinds of position 0 keep the same prepared
                            // player.
                            notify = false;
                        }
                    } catch (Exception e) {
                        // If setDataSource or preparing throws, the error is only logged and the
                        // play button stays disabled.
                        e.printStackTrace();
                    }
                } else holder.rlAudio.setVisibility(View.GONE);


                if (learning.getAudio() != null && !learning.getAudio().equals("")) {
                    holder.ivPlayAudio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When the audio is unplayable the tap only shows the no-network
                            // message.
                            if (is_playable) {
                            if (learning.getAudio() != null && !learning.getAudio().equals("")) {
                                holder.seek_bar.setVisibility(View.VISIBLE);
                                // The selected state means playing: the first tap starts playback
                                // and the once-per-second updater, the next tap pauses.
                                if (!holder.ivPlayAudio.isSelected()) {
                                    holder.ivPlayAudio.setSelected(true);
                                    // The button is enabled only once the shared player is
                                    // prepared.
                                    mPlayer.start();
                                    isPlayDone = false;
                                    primarySeekBarProgressUpdater(holder);
                                } else {
                                    holder.ivPlayAudio.setSelected(false);
                                    mPlayer.pause();

                                }
                            } else {
                                Toast.makeText(context, "No File Audio", Toast.LENGTH_SHORT).show();
                            }
                            }else
                                Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The completion listener is attached only when playable, to the player that
                    // is current at this bind.
                    if (is_playable)
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // On completion the button, bar and timer go back to their initial
                            // state, and isPlayDone stops the updater.
                            holder.ivPlayAudio.setSelected(false);
                            holder.seek_bar.setProgress(0);
                            playTime = learning.getDuration();
                            holder.tvTimeAudio.setText(Base.getStringforTime(playTime));

                            isPlayDone = true;
                        }
                    });


                    holder.seek_bar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (v.getId() == holder.seek_bar.getId()) {
                                // Seeking is applied only while playing; touches on a paused
                                // player move the bar but not the audio.
                                if (mPlayer.isPlaying()) {
                                    SeekBar sb = (SeekBar) v;
                                    // With a 200000 ms track and the bar at 30, the position is
                                    // 2000*30 = 60000 ms, so playSeconds is 60 and playTime
                                    // becomes the duration minus 60.
                                    int playPositionInMillisecconds = (mPlayer.getDuration() / 100) * sb.getProgress();
                                    int playSeconds = playPositionInMillisecconds / 1000;

                                    if (playSeconds > 0)
                                        playTime = learning.getDuration() - playSeconds;
                                    else playTime = learning.getDuration();

                                    mPlayer.seekTo(playPositionInMillisecconds);
                                }
                            }
                            // Returning false lets the SeekBar still handle the touch and move its
                            // thumb.
                            return false;
                        }
                    });
                }
            } else {
                // Other rows are smaller: with width 1080 and heightLayout 340 the card is
                // 1420/2*3/5 = 426 and the top area 1080/2*3/5 = 324.
                holder.relativeClick.getLayoutParams().height = (width + heightLayout) / 2 * 3 / 5;
                holder.rlTop.getLayoutParams().height = (width) / 2 * 3 / 5;
            }

            if (learning.getAudio() != null && !learning.getAudio().equals("")) {
                String[] separated = learning.getAudio().split("/");
                String filename = separated[separated.length - 1];
                // The download icon is shown selected only when the audio file is already stored.
                if (CheckFile.isFileExist(context, "american_level_1", filename).equals(""))
                    holder.ivDownloadAudio.setSelected(false);
                else holder.ivDownloadAudio.setSelected(true);
            }

            holder.ivDownloadAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Downloading needs network; the icon is passed so the listener can update it
                    // when done.
                    if (NetworkUtils.hasNetWork(context))
                        listener.DownloadAudion(learning, position, holder.ivDownloadAudio);
                    else Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
            });
            // The favourite star is filled in whenever the stored state comes back; a no-network
            // result leaves it unchanged.
            learningInterator.CheckFavourite(learning, new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean object) {
                    holder.ivStart.setSelected(object);
                }

                @Override
                public void onErrorNoNetwork(Boolean object) {

                }
            });

            holder.ivStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current state is sent as 1 or 0, and the star then shows whatever state
                    // the callback returns.
                    int currentState = (holder.ivStart.isSelected()) ? 1 : 0;
                    learningInterator.SetFavourite(learning, currentState, new LoadCallBackListenerOut<Boolean>() {
                        @Override
                        public void onSuccess(Boolean object) {
                            holder.ivStart.setSelected(object);
                        }

                        @Override
                        public void onErrorNoNetwork(Boolean object) {

                        }
                    });
                }
            });

            // The title may carry HTML markup, which is rendered rather than shown as text.
            holder.tvTitle.setText(Html.fromHtml(learning.getTitle()));

            // A status of 1 shows the completed badge; any other value hides it.
            if (learning.getStatus() == 1)
                holder.rlCompleted.setVisibility(View.VISIBLE);
            else holder.rlCompleted.setVisibility(View.GONE);

            String str = learning.getPublished_at();

            // Reformats yyyy-MM-dd into MMM dd, yyyy; if parsing throws, the raw published_at
            // string is shown.
            try {
                str = DateUtils.dateFormat("yyyy-MM-dd", "MMM dd, yyyy", learning.getPublished_at());
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.txtTime.setText(str);
            holder.tvTimeAudio.setText(Base.getStringforTime(learning.getDuration()));
            // The card, thumbnail and title area all open the same detail screen for this
            // position.
            holder.relativeClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallLearningDetail(learning, position);
                }
            });

            holder.ivThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallLearningDetail(learning, position);
                }
            });

            holder.rlTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallLearningDetail(learning, position);
                }
            });


            // The thumbnail path is appended to the media host, with bg_thumb shown until the
            // image loads.
            Picasso.with(context)
                    .load("http://media-host.example" + learning.getImage())
                    .placeholder(context.getResources().getDrawable(R.mipmap.bg_thumb))
                    .into(holder.ivThumbnail);

        } else if (viewHolder instanceof LoadingViewHolder) {
            LoadingViewHolder holder = (LoadingViewHolder) viewHolder;
            holder.progressBar.setIndeterminate(true);
        }
    }


    /**
     * Runs only while playing and not done: it computes the percent as current over duration times
     * 100, so 45000 of 180000 ms gives 25, takes one second off playTime, and reposts itself after
     * 1000 ms until playback pauses or ends.
     */
    private void primarySeekBarProgressUpdater(final MyViewHolder holder) {
        if (holder.seek_bar != null && !isPlayDone && mPlayer.isPlaying()) {
            int progress = (int) (((float) mPlayer.getCurrentPosition() / mPlayer.getDuration()) * 100);
            playTime--;
            holder.tvTimeAudio.setText(Base.getStringforTime(playTime));
            holder.seek_bar.setProgress(progress);
            if (mPlayer.isPlaying()) {
                Runnable notification = new Runnable() {
                    public void run() {
                        primarySeekBarProgressUpdater(holder);
                    }
                };
                handler.postDelayed(notification, 1000);
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (list == null ? 0 : list.size());
    }

    /**
     * True when the item at this position has its id among pendingRunnables' keys.
     */
    public boolean isPendingRemoval(int position) {
        Learning item = list.get(position);
        return pendingRunnables.containsKey(item.getId());
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTime, tvTitle, tvTimeAudio;
        public ImageView ivDownloadAudio;
        public ImageView ivPlayAudio;
        public ImageView ivStart, ivThumbnail;

        public RelativeLayout relativeClick, rlTop, rlCompleted, rlAudio, rlTitle;
        public SeekBar seek_bar;

        public MyViewHolder(View view) {
            super(view);

            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            txtTime = (TextView) view.findViewById(R.id.tvTime);
            ivThumbnail = (ImageView) view.findViewById(R.id.ivThumbnail);
            relativeClick = (RelativeLayout) view.findViewById(R.id.relativeClick);
            tvTimeAudio = (TextView) view.findViewById(R.id.tvTimeAudio);

            rlTop = (RelativeLayout) view.findViewById(R.id.rlTop);

            rlCompleted = (RelativeLayout) view.findViewById(R.id.rlCompleted);

            ivPlayAudio = (ImageView) view.findViewById(R.id.ivPlayAudio);
            seek_bar = (SeekBar) view.findViewById(R.id.seek_bar);
            ivDownloadAudio = (ImageView) view.findViewById(R.id.ivDownloadAudio);
            ivStart = (ImageView) view.findViewById(R.id.ivStart);

            rlAudio = (RelativeLayout) view.findViewById(R.id.rlAudio);

            rlTitle = (RelativeLayout) view.findViewById(R.id.rlTitle);


        }
    }

    /**
     * Holder for the footer row shown while the next page loads.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);


        }
    }

    public class BannerAdViewHolder extends RecyclerView.ViewHolder {

        public BannerAdViewHolder(View itemView) {
            super(itemView);

        }
    }


    /**
     * Must be called after a requested page arrives, or the scroll listener will not ask again.
     */
    public void setLoaded() {
        isLoading = false;
    }


    /**
     * Replaces the list reference and redraws all rows; notify is read on the next bind of
     * position 0 to rebuild the player.
     */
    public void updateData(ArrayList<Learning> lnew) {
        this.list = lnew;
        notifyDataSetChanged();
        notify = true;
    }

    /**
     * Removes the row only when its id is pending; otherwise the call does nothing.
     */
    public void remove(int position) {
        Learning item = list.get(position);
        if (pendingRunnables.containsKey(item.getId())) {
            list.remove(item);
            notifyItemRemoved(position);
        }
    }

    /**
     * Records the item in history, then opens the detail screen with the whole list and the tapped
     * index bundled under LEARNING.
     */
    private void CallLearningDetail(Learning learning, int index) {
        learningInterator.SaveHistory(learning);
        final Intent intent = new Intent(context, LearningDetailActivity.class);
        final Bundle extra = new Bundle();
        extra.putSerializable("objects", list);
        extra.putInt("index", index);
        intent.putExtra("LEARNING", extra);
        context.startActivity(intent);

    }
    /**
     * Implemented by the host to carry out an item's audio download.
     */
    public static abstract class LearningListener{
        public abstract void DownloadAudion(Learning item, int position, ImageView iv);
    }

}
