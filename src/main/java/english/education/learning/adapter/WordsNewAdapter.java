/*
 * Shows a lesson's new words as rows of adapter_item_words_new, with the title in one text view
 * and the description in the other. onCreateViewHolder inflates a row, MyViewHolder caches its two
 * views, and onBindViewHolder copies the item at that position into them.
 */
package english.education.learning.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import english.education.learning.R;
import english.education.learning.model.entity.WordsNew;

import java.util.ArrayList;

/**
 * RecyclerView adapter over the new words of a lesson: the word and its meaning.
 */
public class WordsNewAdapter extends RecyclerView.Adapter<WordsNewAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<WordsNew> list;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle, tvDescription;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvDescription = (TextView) view.findViewById(R.id.tvDescription);
        }
    }

    public WordsNewAdapter(Context context, ArrayList<WordsNew> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row takes its layout params from parent but is not attached to it, because the
        // RecyclerView attaches it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_words_new, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        WordsNew wordsNew = list.get(position);
        holder.tvTitle.setText(wordsNew.getTitle());
        holder.tvDescription.setText(wordsNew.getDescription());
    }

    @Override
    public int getItemCount() {
        // The count follows the caller's list directly, since the adapter holds that list rather
        // than a copy.
        return list.size();
    }
}
