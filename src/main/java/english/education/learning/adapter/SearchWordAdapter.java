/*
 * Shows dictionary words in a RecyclerView with a prefix search, a favourite toggle and
 * pronunciation playback per row. The full list and the filtered list start as the same object;
 * each query builds a new filtered list, and every bind, count and click reads the filtered one.
 * Favourite state is read from WordDetailInterator on each bind and written on each like tap,
 * keyed by the language switch from Session. Pronunciation plays a language-prefixed mp3 through
 * OpenMp3 and, when that reports NoExist and a network is present, fetches it through
 * OpenMp3AsyncTask while animating the speaker icon. Row taps, like taps, speaker taps and filter
 * result counts go to WordAdapterListener.
 */
package english.education.learning.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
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
import english.education.learning.model.entity.Word;
import english.education.learning.utils.NetworkUtils;
import english.education.learning.utils.OpenMp3;
import english.education.learning.utils.Session;

import java.util.ArrayList;

public class SearchWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Host callbacks; for like and speaker taps the listener is called before the adapter does its
     * own work for the same tap.
     */
    private WordAdapterListener listener;
    private Context context;
    /**
     * Source list for filtering; the adapter never changes its contents.
     */
    private ArrayList<Word> mArrayList = new ArrayList<>();
    /**
     * What the rows show; replaced as a whole by publishResults, so outside code holding an older
     * reference will not see later filter results.
     */
    public ArrayList<Word> mFilteredList = new ArrayList<>();
    private WordDetailInterator wordDetailInterator;
    /**
     * One animation for the whole adapter, taken from the tapped row's background in Start or
     * Success; Prepared and PlayDone then start and stop whichever row last set it.
     */
    AnimationDrawable waveAnimation = null;

    /**
     * check_filter receives the size of each filter result, e.g. 0 when no word matches the query.
     */
    public abstract static class WordAdapterListener {
        public abstract void click_item(Word word, int pos);
        public abstract void click_like(Word word, int pos);
        public abstract void click_phatam(Word word, int pos);
        public abstract void check_filter(int number);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlPhatAm, rlLike;
        public ProgressBar progressBarPhatAm;
        public ImageView ivPhatAm, ivLike;
        public TextView tvWord, tvSpelling;
        public LinearLayout lnItem;
        public MyViewHolder(View view) {
            super(view);
            rlPhatAm = (RelativeLayout) view.findViewById(R.id.rlPhatAm);
            tvWord = (TextView) view.findViewById(R.id.tvWord);
            tvSpelling = (TextView) view.findViewById(R.id.tvSpelling);
            lnItem = (LinearLayout) view.findViewById(R.id.lnItem);
            ivPhatAm = (ImageView) view.findViewById(R.id.ivPhatAm);
            rlLike = (RelativeLayout) view.findViewById(R.id.rlLike);
            ivLike = (ImageView) view.findViewById(R.id.ivLike);
            progressBarPhatAm = (ProgressBar) view.findViewById(R.id.progressBarPhatAm);
        }
    }

    public SearchWordAdapter(Context context, ArrayList<Word> arrayList, WordAdapterListener listener) {
        this.context = context;
        this.mArrayList = arrayList;
        // Both fields refer to the same list here, so until the first filter runs any change to
        // arrayList shows up in both.
        this.mFilteredList = arrayList;
        this.listener = listener;
        this.wordDetailInterator = new WordDetailInterator(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_search_word, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // onCreateViewHolder only ever returns MyViewHolder, so this check passes for every holder
        // it creates.
        if (viewHolder instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            final Word word = mFilteredList.get(position);

            holder.tvWord.setText(word.getWord());
            // A spelling such as kat is shown as /kat/; a null or empty spelling sets an empty
            // text so a recycled row drops the previous word's spelling.
            if (word.getSpelling() != null && !word.getSpelling().equals("") && word.getSpelling().length() > 0) {
                holder.tvSpelling.setText("/" + word.getSpelling() + "/");
            } else {
                holder.tvSpelling.setText("");
            }

            // The lookup reports back through a callback; its result sets the heart's selected
            // state, which the like handler later reads. onErrorNoNetwork does nothing, so the
            // icon keeps whatever state it had.
            wordDetailInterator.CheckFavourite(Session.getLangSwitch(context), word.getId(), new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean bool) {
                    holder.ivLike.setSelected(bool);
                }

                @Override
                public void onErrorNoNetwork(Boolean object) {
                }
            });
            // A null or empty mp3 string shows the no-audio icon, as the click handler below treats
            // it as having no audio.
            if (word.getMp3() != null && !word.getMp3().equals("")) {
                // getDrawable here uses the one-argument Resources call, resolving the icon
                // without a theme.
                holder.ivPhatAm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
            } else {
                holder.ivPhatAm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker_no));
            }

            holder.lnItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_item(word, position);
                }
            });
            holder.rlPhatAm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (word.getMp3() != null && !word.getMp3().equals("")) {
                        int bmAnimation = R.drawable.wave_animation;
                        try {
                            // Clears any image, sets the wave animation as background and sizes
                            // the icon to 22dp square, e.g. 22 × 2.0 = 44 px at density 2.0,
                            // centred in its parent.
                            holder.ivPhatAm.setImageBitmap(null);
                            holder.ivPhatAm.setBackgroundResource(bmAnimation);
                            RelativeLayout.LayoutParams rlpRuot = new RelativeLayout.LayoutParams((int) (22 * context.getResources().getDisplayMetrics().density), (int) (22 * context.getResources().getDisplayMetrics().density));
                            rlpRuot.addRule(RelativeLayout.CENTER_IN_PARENT);
                            holder.ivPhatAm.setLayoutParams(rlpRuot);
                            // The listener is told of the tap before any playback is attempted.
                            listener.click_phatam(word, position);
                            // Cached audio file name is prefixed by the dictionary language
                            String noi;
                            if (Session.getLangSwitch(context).equals("english-english")) {
                                noi = "english";
                            } else {
                                noi = "se";
                            }

                            // For id 42, the english-english switch gives english_42.mp3 and any
                            // other switch gives se_42.mp3.
                            final String filename = noi + "_" + word.getId() + ".mp3";
                            OpenMp3 openMp3 = new OpenMp3(context, filename, new OpenMp3.OpenMp3Listener() {
                                @Override
                                public void Start() {
                                    // Captures the animation drawable set as background above so
                                    // Prepared can start it.
                                    waveAnimation = (AnimationDrawable) holder.ivPhatAm.getBackground();
                                }

                                @Override
                                public void NoExist() {
                                    // Without a network only a toast is shown, and the icon stays
                                    // as the wave drawable at 22dp.
                                    if (NetworkUtils.hasNetWork(context)) {
                                        // The download address is the fixed base followed by the
                                        // word's mp3 path exactly as stored.
                                        OpenMp3AsyncTask openMp3AsyncTask = new OpenMp3AsyncTask(context, "http://media.example" + word.getMp3(), new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                            @Override
                                            public void Start() {
                                                // The progress bar takes the icon's place while the
                                                // download runs.
                                                holder.ivPhatAm.setVisibility(View.GONE);
                                                holder.progressBarPhatAm.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void Success() {
                                                // Read from the background again because this path
                                                // never passes through the outer Start callback.
                                                waveAnimation = (AnimationDrawable) holder.ivPhatAm.getBackground();
                                                holder.ivPhatAm.setVisibility(View.VISIBLE);
                                                holder.progressBarPhatAm.setVisibility(View.GONE);
                                                waveAnimation.start();
                                            }

                                            @Override
                                            public void PlayDone() {
                                                waveAnimation.stop();
                                                holder.ivPhatAm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                                // Restores the plain speaker at 18dp wide by 16dp
                                                // high, e.g. 36 by 32 px at density 2.0, rather than
                                                // the 22dp square used while playing.
                                                RelativeLayout.LayoutParams rlpRuot = new RelativeLayout.LayoutParams((int) (18 * context.getResources().getDisplayMetrics().density), (int) (16 * context.getResources().getDisplayMetrics().density));
                                                rlpRuot.addRule(RelativeLayout.CENTER_IN_PARENT);
                                                holder.ivPhatAm.setLayoutParams(rlpRuot);
                                            }
                                        });
                                        openMp3AsyncTask.execute();

                                    } else {
                                        Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();

                                    }
                                }

                                @Override
                                public void Success() {
                                }

                                @Override
                                public void Prepared() {
                                    holder.ivPhatAm.setVisibility(View.VISIBLE);
                                    holder.progressBarPhatAm.setVisibility(View.GONE);
                                    waveAnimation.start();

                                }

                                @Override
                                public void Error() {

                                }

                                @Override
                                public void PlayDone() {
                                    waveAnimation.stop();
                                    holder.ivPhatAm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                    RelativeLayout.LayoutParams rlpRuot = new RelativeLayout.LayoutParams((int) (18 * context.getResources().getDisplayMetrics().density), (int) (16 * context.getResources().getDisplayMetrics().density));
                                    rlpRuot.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    holder.ivPhatAm.setLayoutParams(rlpRuot);
                                }
                            });
                            openMp3.start();
                        } catch (Exception ex) {
                            // Any exception thrown inside this block while setting up or starting
                            // playback ends in a retry message instead of escaping the click
                            // handler.
                            Toast.makeText(context, context.getResources().getString(R.string.again), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Words without an mp3 path only get a no-spelling toast.
                        Toast.makeText(context, context.getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show();
                    }

                }
            });
            holder.rlLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called before the state is read, so it sees the icon as it
                    // was before this tap.
                    listener.click_like(word, position);

                    int isLike;
                    // The icon's current selected state, before any change, is sent as 1 or 0; the
                    // icon then takes the value the callback returns instead of flipping locally.
                    if (holder.ivLike.isSelected()) {
                        isLike = 1;
                    } else {
                        isLike = 0;
                    }
                    wordDetailInterator.SetFavourite(Session.getLangSwitch(context), word.getId(), isLike, new LoadCallBackListenerOut<Boolean>() {
                        @Override
                        public void onSuccess(Boolean bool) {
                            holder.ivLike.setSelected(bool);
                            if (bool) {
                            }
                        }

                        @Override
                        public void onErrorNoNetwork(Boolean object) {
                        }
                    });
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Guarded against null because publishResults assigns whatever list the filter produced.
        return (mFilteredList == null) ? 0 : mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();

                // The query and each word are upper-cased, so matching ignores case; e.g. ap
                // becomes AP and keeps apple and Apply but not map.
                charString = charString.toUpperCase();
                ArrayList<Word> resultList;
                if (charString.isEmpty()) {

                    // An empty query returns the source list itself rather than a copy, so
                    // mFilteredList and mArrayList become the same object again.
                    resultList = mArrayList;
                } else {

                    ArrayList<Word> filteredList = new ArrayList<>();
                    filteredList.clear();

                    for (Word word : mArrayList) {
                        if (word.getWord().toUpperCase().startsWith(charString)) {
                            filteredList.add(word);
                        }
                    }

                    // This runs on the filter's worker thread, so mFilteredList is left to
                    // publishResults, which assigns it on the UI thread before notifying.
                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                mFilteredList = (ArrayList<Word>) filterResults.values;
                notifyDataSetChanged();

                // Runs after notifyDataSetChanged, giving the host the new row count.
                listener.check_filter(mFilteredList.size());
            }
        };
    }
}
