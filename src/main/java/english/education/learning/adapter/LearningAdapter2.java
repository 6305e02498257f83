/*
 * Binds a list of Learning entries to a RecyclerView, where a null entry renders as a spinner row
 * and any other entry as a lesson card with thumbnail, HTML title, formatted date, duration,
 * completion badge, favourite star and download icon. The constructor hooks a scroll listener onto
 * the passed RecyclerView that calls the OnLoadMoreListener near the end of the list and then
 * stays quiet until setLoaded is called. Favourite state is read and written through a
 * LearningInterator, and download taps go to the LearningListener. A tap on the card records
 * history and opens LearningDetailActivity with the whole list and the tapped index.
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
import english.education.learning.view.LearningDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class LearningAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_LOADING = 1;
    public static final int VIEW_TYPE_ITEM_ADS_1 = 3;
    private ArrayList<Learning> list = new ArrayList<>();
    /**
     * Static, so it is shared by every adapter instance and holds only the item holder bound most
     * recently, not any particular row.
     */
    public static LearningAdapter2.MyViewHolder myViewHolder;
    private Context context;
    public static MediaPlayer mPlayer = null;
    public static Integer playTime = 0;
    public static boolean isPlayDone = false;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Guards the scroll trigger: it is set to true when onLoadMore is requested and cleared only
     * by setLoaded, so scrolling while a page is in flight does not request it again.
     */
    private boolean isLoading;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private RecyclerView recyclerList;
    LearningInterator learningInterator;
    /**
     * Keyed by Learning id; remove and isPendingRemoval act on an item only when its id is present
     * here.
     */
    HashMap<String, Learning> pendingRunnables = new HashMap<>();
    private Handler handler = new Handler();
    LearningListener listener;
    public LearningAdapter2(
            Context context,
            ArrayList<Learning> list,
            RecyclerView recyclerList,
            LearningListener listener
    ) {
        this.context = context;
        this.list = list;
        this.recyclerList = recyclerList;
        this.listener = listener;
        learningInterator=new LearningInterator(context);
        // Read only once here, so the RecyclerView must already have its layout manager set, and
        // it must be a LinearLayoutManager or this cast throws ClassCastException.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerList.getLayoutManager();
        recyclerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires once the last visible position is within visibleThreshold (5) rows of the
                // end, e.g. 20 items and last visible 15 triggers it, and not again until
                // setLoaded. isLoading is set first since the page may arrive at once.
                if (!isLoading && totalItemCount <= (lastVisibleItem+visibleThreshold)) {
                    isLoading = true;
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
        // Each new adapter replaces the static player, so every instance sees the player created
        // by the latest constructor.
        mPlayer = new MediaPlayer();

    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null element marks the loading row, so a caller shows the spinner by putting null into
        // the list.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // vh stays null for any other view type, but getItemViewType only yields VIEW_TYPE_ITEM or
        // VIEW_TYPE_LOADING.
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_learning, parent, false);
            vh = new LearningAdapter2.MyViewHolder(view);
        }
        else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_item, parent, false);
            vh = new LearningAdapter2.LoadingViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
         if (viewHolder instanceof LearningAdapter2.MyViewHolder) {
            final LearningAdapter2.MyViewHolder holder = (MyViewHolder) viewHolder;
            myViewHolder = holder;
            final Learning learning = list.get(position);

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();

            // Converts 100dp to pixels with the system density, e.g. density 3 gives 300px.
            int heightAds = (int)(100 * Resources.getSystem().getDisplayMetrics().density);
            int heightLayout = (int)(170 * Resources.getSystem().getDisplayMetrics().density);

            // Both heights use integer division on the screen width. The outer height is half of
            // width plus heightAds: width 1080 and heightAds 300 give 1380*3/6 = 690 for
            // relativeClick, and 1080*3/6 = 540 for rlTop.
            holder.relativeClick.getLayoutParams().height = (width+heightAds)*3/6;
            holder.rlTop.getLayoutParams().height = width*3/6;

            // The local file name is the last path segment of the audio URL, e.g.
            // ".../x/lesson.mp3" gives "lesson.mp3". The icon is selected when CheckFile returns
            // anything other than an empty string for that name in the american_level_1 folder.
            if (learning.getAudio()!=null && !learning.getAudio().equals("")){
                String [] separated = learning.getAudio().split("/");
                String filename=separated[separated.length-1];
                if (CheckFile.isFileExist(context,"american_level_1",filename).equals("")){
                    holder.ivDownloadAudio.setSelected(false);
                }else {
                    holder.ivDownloadAudio.setSelected(true);
                }
            }

            holder.ivDownloadAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download is only delegated while a network is available. The listener
                    // gets the icon so it can change its state itself.
                    if (NetworkUtils.hasNetWork(context)){
                        listener.DownloadAudion(learning,position,holder.ivDownloadAudio);
                    }else {
                        Toast.makeText(context,
                                context.getResources().getString(R.string.no_network),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The star takes whatever state the callback reports; onErrorNoNetwork leaves it as it
            // is.
            learningInterator.CheckFavourite(learning, new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    holder.ivStart.setSelected(data);
                }

                @Override
                public void onErrorNoNetwork(Boolean msg) {

                }
            });

            holder.ivStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentState is 1 when the star is currently selected, so the value passed
                    // reflects the state before the tap and the callback sets the resulting state.
                    int currentState=0;

                    if (holder.ivStart.isSelected()){
                        currentState=1;
                    }
                    learningInterator.SetFavourite(learning, currentState, new LoadCallBackListenerOut<Boolean>() {
                        @Override
                        public void onSuccess(Boolean data) {
                            holder.ivStart.setSelected(data);
                        }

                        @Override
                        public void onErrorNoNetwork(Boolean msg) {

                        }
                    });
                }
            });
            // The title may carry HTML markup or entities, which Html.fromHtml renders instead of
            // showing them raw.
            holder.tvTitle.setText(Html.fromHtml(learning.getTitle()));

            // Only status 1 shows the completed badge. Setting visibility in both branches keeps a
            // recycled view from carrying the badge of a previous row.
            if (learning.getStatus() == 1) {
                holder.rlCompleted.setVisibility(View.VISIBLE);
            } else {
                holder.rlCompleted.setVisibility(View.GONE);
            }
            String published_at = learning.getPublished_at();
            // If parsing fails, the raw published_at string is shown.
            try {
                 // Converts the yyyy-MM-dd pattern to MMM dd, yyyy.
                 published_at = DateUtils.dateFormat("yyyy-MM-dd", "MMM dd, yyyy", learning.getPublished_at());
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.txtTime.setText(published_at);
            // Base.getStringforTime turns the numeric duration into display text.
            holder.tvTimeAudio.setText(Base.getStringforTime(learning.getDuration()));

            // The card, the thumbnail and the title area all open the same detail screen for the
            // position captured at bind time.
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

            // The image field is a path appended to a fixed host. The bg_thumb placeholder shows
            // until Picasso loads the image.
            Picasso.with(context).load("http://media.example" + learning.getImage())
                    .placeholder(context.getResources().getDrawable(R.mipmap.bg_thumb))
                    .into(holder.ivThumbnail);

        } else if (viewHolder instanceof LearningAdapter2.LoadingViewHolder) {
            LearningAdapter2.LoadingViewHolder loadingViewHolder = (LearningAdapter2.LoadingViewHolder) viewHolder;
            // Loading rows only need their spinner set to indeterminate.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return list == null ? 0 : list.size();
    }

    /**
     * Call this after each page of results has been added, so the scroll listener can request the
     * next page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Removes the row only if its id is in pendingRunnables; otherwise the call does nothing. It
     * must not be called for a loading row, because its null element would throw on getId.
     */
    public void remove(int position) {
        Learning item = list.get(position);
        if (pendingRunnables.containsKey(item.getId())) {
            list.remove(item);
            notifyItemRemoved(position);
        }
    }


    /**
     * Copies into the adapter's existing list object, so the list given to the constructor is
     * changed in place. newItems must not be that same list, because clear would empty it before
     * addAll.
     */
    public void updateData(ArrayList<Learning> newItems) {
        list.clear();
        list.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Replaces the reference instead, so later changes to newList show up here and the adapter no
     * longer touches the earlier list.
     */
    public void updateData2(ArrayList<Learning> newList) {
        list = newList;
        notifyDataSetChanged();
    }

    /**
     * True only when the row's id is in pendingRunnables. A null loading row would throw on getId.
     */
    public boolean isPendingRemoval(int position) {
        Learning item = list.get(position);
        return pendingRunnables.containsKey(item.getId());
    }

    /**
     * Looks up every child view once per inflated item layout, so binding does not search the view
     * tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle, txtTime,tvTimeAudio;
        public ImageView ivThumbnail,ivPlayAudio,ivStart,ivDownloadAudio;
        public RelativeLayout relativeClick, rlTop,rlAudio,rlCompleted,rlTitle;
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
            ivDownloadAudio=(ImageView) view.findViewById(R.id.ivDownloadAudio);
            ivStart=(ImageView) view.findViewById(R.id.ivStart);
            rlAudio = (RelativeLayout) view.findViewById(R.id.rlAudio);
            rlTitle = (RelativeLayout) view.findViewById(R.id.rlTitle);
        }
    }


    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * History is saved before the activity starts. The whole list, including any null loading
     * entries, goes into the Bundle under "objects", with the tapped position under "index" and
     * the Bundle itself under "LEARNING". For this to work, Learning must be Serializable.
     */
    private void CallLearningDetail(Learning learning, int position) {
        learningInterator.SaveHistory(learning);
        Intent intent = new Intent(context, LearningDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("objects", list);
        bundle.putInt("index", position);
        intent.putExtra("LEARNING", bundle);
        context.startActivity(intent);
    }

    /**
     * The host supplies the download behaviour by extending this class; it receives the item, its
     * position and the download icon.
     */
    public static abstract class LearningListener {
        public abstract void DownloadAudion(Learning learning,int index,ImageView imageView);
    }
}
