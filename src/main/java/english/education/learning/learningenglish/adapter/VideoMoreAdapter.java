/*
 * Shows a list of videos that can grow as the user scrolls, and reports play taps back to the
 * caller. The constructor attaches a scroll listener to the given RecyclerView. When the last
 * visible row comes near the end, it sets isLoading and calls the OnLoadMoreListener once. It
 * won't call again until the caller invokes setLoaded, usually after appending rows with
 * updateData. A null entry in the list is drawn as a spinner row, and real entries are drawn as
 * video cards whose taps go to the VideoListener.
 */
package english.education.learning.learningenglish.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import english.education.learning.R;
import english.education.learning.learningenglish.model.Video;
import english.education.learning.listener.OnLoadMoreListener;
import english.education.learning.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_LOADING = 1;
    public static final int VIEW_TYPE_ITEM_ADS_1 = 3;
    private Context context;
    private LinearLayoutManager linearLayoutManager;
    private OnLoadMoreListener onLoadMoreListener;
    private int lastVisibleItem, totalItemCount;
    private ArrayList<Video> list = new ArrayList<>();
    /**
     * Keyed by video id; remove and isPendingRemoval only look up keys here, so a video counts as
     * pending removal only while its id is present.
     */
    HashMap<String, Video> pendingRunnables = new HashMap<>();
    private Handler handler = new Handler();
    VideoListener listener;
    /**
     * Number of rows from the end at which more data is requested; with 20 items, scrolling so
     * that position 15 is last visible triggers it, because 20 <= 15 + 5.
     */
    private int visibleThreshold = 5;
    private RecyclerView recyclerList;
    private boolean isLoading;

    public VideoMoreAdapter(Context context, ArrayList<Video> lnew,
                            RecyclerView recyclerList,
                            VideoListener listener) {
        this.context = context;
        this.list = lnew;
        this.recyclerList = recyclerList;
        this.listener = listener;

        // The cast requires the RecyclerView to already have a LinearLayoutManager set before this
        // adapter is built, since the scroll listener reads positions from it.
        linearLayoutManager = (LinearLayoutManager) recyclerList.getLayoutManager();
        // Request more items once the last visible item comes within the threshold of the end
        recyclerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // The isLoading check keeps repeated scroll events from firing onLoadMore again
                // while one request is still outstanding.
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    // Set even when no listener is registered, so without a later setLoaded no
                    // further load-more request is ever made. It is set first, so a setLoaded
                    // from an answer that comes at once (no network) stands.
                    isLoading = true;
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null slot, which a caller can append while fetching, selects the spinner layout
        // instead of a video card.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_learning_english_more, parent, false);
            vh = new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_item, parent, false);
            vh = new LoadingViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MyViewHolder) {
            MyViewHolder holder = (MyViewHolder) viewHolder;

            final Video video = list.get(position);
            holder.tvTitle.setText(Html.fromHtml(video.getTitle()));
            holder.tvLike.setText("" + video.getLike());
            holder.tvHead.setText("" + video.getHits());
            String time = video.getPublished_at();
            // If the date can't be reformatted, the raw published_at string stays in time and is
            // shown as is.
            try {
                time = DateUtils.dateFormat("yyyy-MM-dd", "MMM dd, yyyy", video.getPublished_at());
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tvDate.setText(time);

            holder.relativeClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position passed back is the one captured when this row was bound, not
                    // re-read at click time.
                    listener.ClickPlay(video, position);
                }
            });
            holder.ivThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.ClickPlay(video, position);
                }
            });

            Picasso.with(context).load("http://media.example" + video.getImage())
                    .placeholder(context.getResources().getDrawable(R.mipmap.bg_thumb)).into(holder.ivThumbnail);


        } else if (viewHolder instanceof LoadingViewHolder) {
            LoadingViewHolder holder = (LoadingViewHolder) viewHolder;
            holder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    /**
     * Must be called by the caller once a load finishes; otherwise the scroll listener stays
     * blocked.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvHead;
        public TextView tvLike;
        public TextView tvDate;
        public ImageView ivThumbnail;
        public RelativeLayout relativeClick;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            ivThumbnail = (ImageView) view.findViewById(R.id.ivThumbnail);
            relativeClick = (RelativeLayout) view.findViewById(R.id.relativeClick);
            tvHead = (TextView) view.findViewById(R.id.tvHead);
            tvLike = (TextView) view.findViewById(R.id.tvLike);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    public void updateData(ArrayList<Video> lnew) {
        // Replaces the list reference rather than merging into it, and redraws every row.
        list = lnew;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        Video item = list.get(position);
        // The item is removed and the removal animated only if its id is pending; otherwise the
        // call does nothing.
        if (pendingRunnables.containsKey(item.getId())) {
            list.remove(item);
            notifyItemRemoved(position);
        }
    }

    public boolean isPendingRemoval(int position) {
        Video item = list.get(position);
        return pendingRunnables.containsKey(item.getId());
    }


    /**
     * Callers subclass this to receive the tapped video and its bound position from either the
     * card or the thumbnail.
     */
    public static abstract class VideoListener {
        public abstract void ClickPlay(Video video, int position);
    }
}
