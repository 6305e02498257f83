/*
 * Lists Word entries in a RecyclerView, showing the word, its type and a phonetic spelling parsed
 * from the word's JSON pronunciation, and supports case-insensitive prefix search through
 * Filterable. mArrayList keeps the full list and mFilteredList the rows on screen; both start as
 * the very list passed in, and binding and counting read only mFilteredList. Tapping the speaker
 * icon parses an mp3 link from the same JSON, swaps the icon for a wave animation and plays the
 * sound through OpenMp3. If OpenMp3 reports NoExist and a network is present, it falls back to
 * OpenMp3AsyncTask. Item taps, speaker taps and filter result counts are reported to an
 * OxfordAdapterListener.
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
import english.education.learning.model.entity.Word;
import english.education.learning.utils.NetworkUtils;
import english.education.learning.utils.OpenMp3;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class OxfordWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context context;
    private ArrayList<Word> mArrayList = new ArrayList<>();             // tạo mảng đầy đủ
    public ArrayList<Word> mFilteredList = new ArrayList<>();           // tạo mảng đã lọc
    private OxfordAdapterListener listener;
    /**
     * One field serves the whole adapter and is assigned when playback starts, so it points at the
     * animation of whichever row began playing last. That is the animation the callbacks start and
     * stop.
     */
    AnimationDrawable waveAnimation = null;
    public OxfordWordAdapter(Context context, ArrayList<Word> arrayList, OxfordAdapterListener listener) {
        this.context = context;
        this.mArrayList = arrayList;
        // Both fields refer to the same list object until a filter publishes a new list.
        this.mFilteredList = arrayList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_oxford_word, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            final Word word = mFilteredList.get(position);
            holder.tvWord.setText(word.getWord());
            holder.tvType.setText(word.getType());
            String phat_am = "";
            // Pronunciation strings of 10 characters or fewer count as absent: the speaker icon is
            // hidden and the phonetic text cleared.
            if (word.getPronunciation() != null && word.getPronunciation().length() > 10) {
                try {
                    // The expected shape is an object whose every key maps to an array of objects
                    // with a "spelling" field. The inner break takes only the first element of
                    // each array, but the outer loop keeps going, so the value kept comes from the
                    // last key the iterator visits. For example,
                    // {"a":[{"spelling":"x"}],"b":[{"spelling":"y"}]} shows "/y/" when "b" comes
                    // last.
                    JSONObject object = new JSONObject(word.getPronunciation());
                    for (Iterator<String> iter = object.keys(); iter.hasNext(); ) {
                        String key = iter.next();
                        JSONArray jsonArray = object.getJSONArray(key);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            phat_am = jsonObject.getString("spelling");           // phiên âm
                            break;
                        }

                    }
                    // These two lines run only when the whole parse succeeds. If every key maps to
                    // an empty array, phat_am stays empty and the text shows "//".
                    holder.ivPhatAm.setVisibility(View.VISIBLE);
                    holder.tvPhienam.setText("/" + phat_am + "/");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.ivPhatAm.setVisibility(View.GONE);
                holder.tvPhienam.setText("");
            }
            // Whole-row taps go straight to the listener with the bound position.
            holder.lnItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_item(word, position);
                }
            });
            holder.ivPhatAm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The network check comes before anything else, so without a connection the
                    // tap only shows a toast.
                    if (NetworkUtils.hasNetWork(context)) {
                        if (!word.getPronunciation().equals("")) {
                            // The listener hears of the tap before the JSON is parsed or playback
                            // is attempted.
                            listener.click_phatam(word, position);
                            String phat_am = "";
                            String mp3 = "";
                            try {
                                JSONObject object = new JSONObject(word.getPronunciation());
                                for (Iterator<String> iter = object.keys(); iter.hasNext(); ) {
                                    String key = iter.next();
                                    JSONArray jsonArray = object.getJSONArray(key);
                                    // Repeats the parse from binding, now also reading "mp3"; both
                                    // values come from the first element of the last key visited.
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                                        phat_am = jsonObject.getString("spelling");           // phiên âm
                                        mp3 = jsonObject.getString("mp3");
                                        break;
                                    }

                                }
                                // The wave drawable must be the background before openMp3.start,
                                // because the Start and Success callbacks read getBackground and
                                // cast it to AnimationDrawable.
                                int imgAnimation = R.drawable.wave_animation;
                                holder.ivPhatAm.setImageBitmap(null);
                                holder.ivPhatAm.setBackgroundResource(imgAnimation);
                                // Swaps in a 22dp square for the wave animation; both the local
                                // and the fallback download path restore 18x16dp when playback
                                // ends.
                                RelativeLayout.LayoutParams rlpRuot = new RelativeLayout.LayoutParams((int) (22 * context.getResources().getDisplayMetrics().density), (int) (22 * context.getResources().getDisplayMetrics().density));
                                rlpRuot.addRule(RelativeLayout.CENTER_IN_PARENT);
                                holder.ivPhatAm.setLayoutParams(rlpRuot);
                                // A final copy, so the NoExist callback can hand the same URL to
                                // the download task.
                                final String finalMp = mp3;
                                OpenMp3 openMp3 = new OpenMp3(context, mp3, new OpenMp3.OpenMp3Listener() {
                                    @Override
                                    public void Start() {
                                        // Captures the wave drawable now; it is only started in
                                        // Prepared, once the audio is ready.
                                        waveAnimation = (AnimationDrawable) holder.ivPhatAm.getBackground();
                                    }

                                    @Override
                                    public void Success() {
                                    }

                                    @Override
                                    public void Prepared() {
                                        // Playback is ready, so the icon comes back into view, the
                                        // spinner is hidden and the animation starts.
                                        holder.ivPhatAm.setVisibility(View.VISIBLE);
                                        holder.progressBarPhatAm.setVisibility(View.GONE);
                                        waveAnimation.start();
                                    }

                                    @Override
                                    public void Error() {
                                    }

                                    @Override
                                    public void PlayDone() {
                                        // Stops the wave and puts back the static audio icon at
                                        // its 18x16dp size, centred in its parent.
                                        waveAnimation.stop();
                                        holder.ivPhatAm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_audio));
                                        RelativeLayout.LayoutParams rlpRuot = new RelativeLayout.LayoutParams((int) (18 * context.getResources().getDisplayMetrics().density), (int) (16 * context.getResources().getDisplayMetrics().density));
                                        rlpRuot.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        holder.ivPhatAm.setLayoutParams(rlpRuot);
                                    }

                                    @Override
                                    public void NoExist() {
                                        // Runs when OpenMp3 reports the file missing: the sound is
                                        // downloaded and played through OpenMp3AsyncTask, with the
                                        // spinner shown in place of the icon until Success.
                                        if (NetworkUtils.hasNetWork(context)) {
                                            OpenMp3AsyncTask openMp3AsyncTask = new OpenMp3AsyncTask(context, finalMp, new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                                @Override
                                                public void Start() {
                                                    holder.ivPhatAm.setVisibility(View.GONE);
                                                    holder.progressBarPhatAm.setVisibility(View.VISIBLE);
                                                }

                                                @Override
                                                public void Success() {
                                                    // Re-reads the background, because waveAnimation is
                                                    // adapter-wide and may meanwhile point at the
                                                    // drawable of another row.
                                                    waveAnimation = (AnimationDrawable) holder.ivPhatAm.getBackground();
                                                    holder.ivPhatAm.setVisibility(View.VISIBLE);
                                                    holder.progressBarPhatAm.setVisibility(View.GONE);
                                                    waveAnimation.start();
                                                }

                                                @Override
                                                public void PlayDone() {
                                                    // Same restore as in the PlayDone callback above:
                                                    // stop the wave, static icon back, 18x16dp.
                                                    waveAnimation.stop();
                                                    holder.ivPhatAm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_audio));
                                                    RelativeLayout.LayoutParams rlpRuot = new RelativeLayout.LayoutParams((int) (18 * context.getResources().getDisplayMetrics().density), (int) (16 * context.getResources().getDisplayMetrics().density));
                                                    rlpRuot.addRule(RelativeLayout.CENTER_IN_PARENT);
                                                    holder.ivPhatAm.setLayoutParams(rlpRuot);
                                                }
                                            });
                                            openMp3AsyncTask.execute();
                                        } else {
                                            Toast.makeText(context, "No connect network", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                });
                                // Starts only after the listener is fully built. Any exception
                                // from the parse or setup is caught below and only printed.
                                openMp3.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null filtered list counts as empty.
        return mFilteredList == null ? 0 : mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a case-insensitive prefix match on the word, e.g. "ab" matches
                // "Abandon" but not "Cab". This runs on a filter worker thread, so the result goes
                // only into FilterResults; publishResults assigns mFilteredList on the UI thread.
                String charString = charSequence.toString();

                charString = charString.toUpperCase();

                ArrayList<Word> resultList;
                // An empty query hands back mArrayList itself, so after the search is cleared both
                // fields again share one list object.
                if (charString.isEmpty()) {
                    resultList = mArrayList;
                } else {
                    ArrayList<Word> filteredList = new ArrayList<>();
                    filteredList.clear();
                    // Scans the full list every time, not the previous result, so deleting
                    // characters from the query widens the result again.
                    for (Word word : mArrayList) {
                        if (word.getWord().toUpperCase().startsWith(charString)) {
                            filteredList.add(word);
                        }
                    }

                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread after performFiltering. The unchecked cast holds because
                // performFiltering always stores an ArrayList of Word.
                mFilteredList = (ArrayList<Word>) filterResults.values;
                notifyDataSetChanged();
                // The listener gets the new match count after the list is refreshed, e.g. 0 when
                // no word starts with the query.
                listener.check_filter(mFilteredList.size());
            }
        };
    }

    /**
     * Caches the row's child views once per inflated layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvWord, tvType, tvPhienam;
        public ImageView ivPhatAm;
        public LinearLayout lnItem;
        public RelativeLayout rlPhatAm;
        public ProgressBar progressBarPhatAm;

        public MyViewHolder(View view) {
            super(view);
            rlPhatAm = (RelativeLayout) view.findViewById(R.id.rlPhatAm);
            tvWord = (TextView) view.findViewById(R.id.tvWord);
            tvType = (TextView) view.findViewById(R.id.tvType);
            lnItem = (LinearLayout) view.findViewById(R.id.lnItem);
            ivPhatAm = (ImageView) view.findViewById(R.id.ivPhatAm);
            tvPhienam = (TextView) view.findViewById(R.id.tvPhienam);
            progressBarPhatAm = (ProgressBar) view.findViewById(R.id.progressBarPhatAm);
        }
    }

    /**
     * Implemented by the host: click_item for a row tap, click_phatam for a speaker tap before
     * playback is attempted, and check_filter with the number of matching rows after each search.
     */
    public static abstract class OxfordAdapterListener {
        public abstract void click_item(Word word, int position);

        public abstract void click_phatam(Word word, int position);

        public abstract void check_filter(int result);
    }
}
