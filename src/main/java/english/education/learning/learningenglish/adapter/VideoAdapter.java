/*
 * Binds a paged list of videos to a RecyclerView, choosing per position among a video row, a
 * loading spinner row and a video row topped by an AdMob banner. The constructor attaches a scroll
 * listener that asks the registered OnLoadMoreListener for more data when the last visible row
 * comes within five rows of the end. isLoading then blocks further requests until the caller calls
 * setLoaded(). Taps on a row go to the VideoListener, likes change the count on screen and are
 * sent through VideoInterator, and updateData swaps in a new list and redraws every row.
 */
package english.education.learning.learningenglish.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import english.education.learning.R;
import english.education.learning.ads.Admob;
import english.education.learning.learningenglish.model.Video;
import english.education.learning.learningenglish.model.VideoInterator;
import english.education.learning.listener.OnLoadMoreListener;
import english.education.learning.utils.Base;
import english.education.learning.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Paged video list. Null entries show as a loading row, and every non-null position divisible by 4
 * (except 0) shows a banner ad above its video.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view type numbers only need to differ from each other; getItemViewType returns them
     * and onCreateViewHolder maps each to a layout and holder.
     */
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_LOADING = 1;
    public static final int VIEW_TYPE_ITEM_ADS_1 = 3;
    private ArrayList<Video> list = new ArrayList<>();
    private VideoInterator videoInterator;
    /**
     * Keyed by video id; remove and isPendingRemoval act only on ids present here.
     */
    HashMap<String, Video> pendingRunnables = new HashMap<>();
    private Context context;
    private RecyclerView recyclerList;
    VideoListener listener;

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoading;
    /**
     * How many rows before the end a load starts: with 20 rows and the last visible at position
     * 15, 20 <= 15 + 5 triggers a request, while at position 14 it does not.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * One Admob serves all banner rows; it keeps no per-ad state, so each bind of an ad row makes
     * a new banner.
     */
    Admob admob = null;

    private Handler handler = new Handler();

    // Contructor
    public VideoAdapter(Context context, ArrayList<Video> list, RecyclerView recyclerView, VideoListener listener) {
        this.context = context;
        this.list = list;
        this.recyclerList = recyclerView;
        this.listener = listener;
        videoInterator = new VideoInterator(context);


        admob = new Admob(context);

        // The cast needs the RecyclerView to have a LinearLayoutManager already set when the
        // adapter is built; the listener reads this same manager on every scroll.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerList.getLayoutManager();
        recyclerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                {
                    // Counts come from the layout manager, so a trailing null loading row counts
                    // as a row too.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // The flag is set even when no listener is registered, so paging stays
                        // blocked until setLoaded(). It is set first, so a setLoaded() from an
                        // answer that comes at once (no network) stands.
                        isLoading = true;
                        // end has been reached
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                    }
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Example: with videos at positions 0 to 9, positions 4 and 8 get the banner type and all the
     * others get plain rows.
     */
    @Override
    public int getItemViewType(int position) {
        // The null check runs first, so a loading row at position 8 stays a loading row. The video
        // at an ad position is shown below the banner.
        return list.get(position) == null ? VIEW_TYPE_LOADING : (position > 0 && position % 4 == 0) ? VIEW_TYPE_ITEM_ADS_1 : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // vh stays null only for a type getItemViewType never returns.
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_item_learning_english_home, parent, false);
            vh = new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.loading_item, parent, false);

            vh = new LoadingViewHolder(view);
        } else if (viewType == VIEW_TYPE_ITEM_ADS_1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_item_learning_ads_1, parent, false);

            // The ad layout is looked up for every view MyViewHolder uses as well, because the
            // video binding below runs on ad rows too.
            vh = new BannerAdViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // A BannerAdViewHolder also passes this check, so ad rows get the full video binding here
        // and then the banner step at the end.
        if (viewHolder instanceof MyViewHolder) {

            final MyViewHolder holder = (MyViewHolder) viewHolder;

            final Video video = list.get(position);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int screenWidth = display.getWidth();
            // Row heights in pixels: on a 1080 px wide screen at density 3, btnWidth is 300,
            // relativeClick gets (1080 + 300) * 3 / 6 = 690 and rlTop gets 540; multiplying before
            // dividing keeps integer precision.
            int btnWidth = (int) (100.0f * Resources.getSystem().getDisplayMetrics().density);
            int layoutHeight = (int) (170.0f * Resources.getSystem().getDisplayMetrics().density);

            holder.relativeClick.getLayoutParams().height = (screenWidth + btnWidth) * 3 / 6;
            holder.rlTop.getLayoutParams().height = (screenWidth) * 3 / 6;

            holder.tvTitle.setText(Html.fromHtml(video.getTitle()));
            holder.tvLike.setText("" + video.getLike());
            // A recycled row may still show the like of the video it showed before.
            holder.ivLike.setSelected(false);
            holder.tvHead.setText("" + video.getHits());

            // The raw published_at text is the fallback shown when reformatting throws.
            String time = video.getPublished_at();
            try {
                time = DateUtils.dateFormat("yyyy-MM-dd", "MMM dd, yyyy", video.getPublished_at());
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.txtTime.setText(time);
            holder.tvTimeAudio.setText(Base.getStringforTime(video.getDuration()));

            // All three tap targets lead to the same VideoListener.ClickPlay call with the video
            // and the position captured at this bind.
            holder.relativeClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallVideoDetail(video, position);
                }
            });
            holder.ivThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallVideoDetail(video, position);
                }
            });

            holder.rlTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallVideoDetail(video, position);
                }
            });

            // The thumbnail address is a fixed host prefix plus the video's image path, and
            // bg_thumb shows until the image loads.
            Picasso.with(context)
                    .load("http://media-host.example" + video.getImage())
                    .placeholder(context.getResources().getDrawable(R.mipmap.bg_thumb))
                    .into(holder.ivThumbnail);

            holder.rlLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the like on screen: a selected row at 12 goes back to 11 and an
                    // unselected one goes to 13, while a count of 0 stays at 0. The number is read
                    // back from tvLike, which the bind set to a plain decimal string.
                    if (holder.ivLike.isSelected()) {
                        holder.ivLike.setSelected(false);
                        int sl = Integer.parseInt((String) holder.tvLike.getText());
                        if(sl > 0)
                        {
                            holder.tvLike.setText("" + (sl - 1));
                        }
                    } else {
                        holder.ivLike.setSelected(true);
                        int sl = Integer.parseInt((String) holder.tvLike.getText());
                        holder.tvLike.setText("" + (sl + 1));

                    }
                    // The server call is made on both like and unlike with only the id, so the
                    // direction of the toggle is not sent from here.
                    videoInterator.AddPostVideoLike(video.getId());
                }
            });
        } else if (viewHolder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
            // The spinner runs with no end; the row stays until the caller drops the null entry
            // and updates the list.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
        if (viewHolder instanceof BannerAdViewHolder) {
            BannerAdViewHolder bannerHolder = (BannerAdViewHolder) viewHolder;
            // Clearing first keeps a recycled row from stacking banners, since each bind adds a
            // new AdView, and possibly a StartApp fallback, to rlAds_1.
            bannerHolder.rlAds_1.removeAllViews();
            admob.BannerFooterView(context.getResources().getString(R.string.ads_2), bannerHolder.rlAds_1);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound until data is set.
        return list == null ? 0 : list.size();
    }

    /**
     * The load-more caller must call this when its page is in, or the scroll listener never
     * requests another page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void updateData(ArrayList<Video> lnew) {
        // Replaces the list reference, not its contents, so the caller's list is used directly
        // from here on.
        this.list = lnew;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        Video item = list.get(position);
        // Removes only when the video's id is a key in pendingRunnables; otherwise nothing changes
        // and no notification is sent.
        if (pendingRunnables.containsKey(item.getId())) {
            list.remove(item);
            notifyItemRemoved(position);
        }
    }

    public boolean isPendingRemoval(int position) {
        Video item = list.get(position);
        return pendingRunnables.containsKey(item.getId());
    }

    public static abstract class VideoListener {
        public abstract void ClickPlay(Video video, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout relativeClick;
        public TextView tvTitle, txtTime, tvTimeAudio;
        public RelativeLayout rlTop;
        public ImageView ivThumbnail;
        public RelativeLayout rlCompleted;

        public ImageView ivPlayAudio;
        public RelativeLayout rlAudio;
        public RelativeLayout rlTitle, rlHits, rlLike;
        public TextView tvHead, tvLike;
        public ImageView ivLike;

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
            rlAudio = (RelativeLayout) view.findViewById(R.id.rlAudio);
            rlTitle = (RelativeLayout) view.findViewById(R.id.rlTitle);
            rlHits = (RelativeLayout) view.findViewById(R.id.rlHits);
            rlLike = (RelativeLayout) view.findViewById(R.id.rlLike);
            tvHead = (TextView) view.findViewById(R.id.tvHead);
            tvLike = (TextView) view.findViewById(R.id.tvLike);
            ivLike = (ImageView) view.findViewById(R.id.ivLike);

        }
    }


    private void CallVideoDetail(Video video, int i) {
        // Tap handling is left entirely to the VideoListener given to the constructor.
        listener.ClickPlay(video, i);

    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }


    /**
     * An ad row is a video row plus the rlAds_1 container that the banner is added into.
     */
    public class BannerAdViewHolder extends MyViewHolder {
        public RelativeLayout rlAds_1;

        public BannerAdViewHolder(View itemView) {
            super(itemView);
            rlAds_1 = (RelativeLayout) itemView.findViewById(R.id.rlAds_1);
        }
    }
}
