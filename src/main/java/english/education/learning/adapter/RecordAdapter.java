/*
 * Binds a list of saved audio Record entries to RecyclerView rows, showing each name and creation
 * time and wiring three actions per row. Tapping the row plays the record's file through one
 * MediaPlayer held by the adapter, so starting another row's audio releases the earlier player.
 * The share icon hands the file to other apps. The remove icon only reports to the Listener, which
 * is expected to call remove so the list and the shown rows stay in step.
 */
package english.education.learning.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import english.education.learning.R;
import english.education.learning.model.entity.Record;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<Record> list;
    /**
     * Receives remove taps; the adapter itself does not change the list when the remove icon is
     * tapped.
     */
    private Listener listener;
    /**
     * Shared by every row and null until the first tap on an existing file; set back to null when
     * preparing or starting fails.
     */
    private MediaPlayer mPlayer = null;

    /**
     * Implemented by the host screen; click_remove gets the tapped record and the position
     * captured when the row was bound.
     */
    public abstract static class Listener {
        public abstract void click_remove(Record record, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlItem;
        public TextView tvTitle, tvCreated;
        public ImageView ivShare, ivRemove, ivPlay;
        public TextView tvTimePlay;
        public MyViewHolder(View view) {
            super(view);
            rlItem = (RelativeLayout) view.findViewById(R.id.rlItem);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvCreated = (TextView) view.findViewById(R.id.tvCreated);
            ivRemove = (ImageView) view.findViewById(R.id.ivRemove);
            ivPlay = (ImageView) view.findViewById(R.id.ivPlay);
            ivShare = (ImageView) view.findViewById(R.id.ivShare);
            tvTimePlay = (TextView) view.findViewById(R.id.tvTimePlay);
        }
    }

    public RecordAdapter(Context context, ArrayList<Record> list, Listener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_record, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Record record = list.get(position);
        holder.tvTitle.setText(record.getName());
        // The same pattern both parses and formats, so the shown text is the stored string as
        // re-printed by SimpleDateFormat; when parsing fails the exception is only printed and
        // this bind does not set tvCreated.
        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:HH yyyy/MM/dd");
        try {
            Date oldDate = dateFormat.parse(record.getCreated());
            String strDate = dateFormat.format(oldDate);
            holder.tvCreated.setText(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Hidden on every bind because holders are recycled; nothing in this adapter makes it
        // visible.
        holder.tvTimePlay.setVisibility(View.GONE);
        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final File audio = new File(record.getPath());
                // ACTION_SEND with a wildcard audio type and a file Uri built from the record's
                // path; the chooser lets the user pick the receiving app.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND).setType("audio/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(audio));
                context.startActivity(Intent.createChooser(intent, "Share to"));
            }
        });
        holder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.click_remove(record, position);
            }
        });

        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Existence is checked first, so a missing file only shows a toast and leaves the
                // current player untouched.
                File f = new File(record.getPath());
                if (f.exists()) {
                    // A new player is created on every tap; the previous one is released first,
                    // so repeated taps don't overlap playback.
                    if (mPlayer != null) {
                        mPlayer.release();
                    }
                    mPlayer = new MediaPlayer();
                    try {
                        // prepare is synchronous, so start runs only once the source is ready; an
                        // IOException from either step releases the new player and shows the same
                        // toast as a missing file.
                        mPlayer.setDataSource(record.getPath());
                        mPlayer.prepare();
                        mPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mPlayer.release();
                        mPlayer = null;
                        Toast.makeText(context, "File does not exist", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "File does not exist", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The index comes from indexOf, which compares by equals, so the record must be in the list;
     * notifyItemRemoved then animates out only that row instead of rebinding all rows.
     */
    public void remove(Record record) {
        int currPosition = list.indexOf(record);
        list.remove(currPosition);
        notifyItemRemoved(currPosition);
    }
}
