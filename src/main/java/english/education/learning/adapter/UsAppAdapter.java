/*
 * Binds each entry of a list of other apps to a row built from adapter_item_us_app.
 * onCreateViewHolder inflates the row and MyViewHolder looks up its three views once;
 * onBindViewHolder then fills in the name, starts loading the icon and attaches a tap handler. The
 * adapter keeps the caller's list itself rather than a copy, so the list must not change without
 * the RecyclerView being told.
 */
package english.education.learning.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import english.education.learning.R;
import english.education.learning.model.entity.MoreApp;

import java.util.ArrayList;

/**
 * RecyclerView adapter over the other apps: icon and name per row; a tap opens the app's link.
 */
public class UsAppAdapter extends RecyclerView.Adapter<UsAppAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<MoreApp> list;

    /**
     * Caches the row's views, so binding a recycled row needs no findViewById lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlItem;
        public ImageView ivIcon;
        public TextView tvName;

        public MyViewHolder(View view) {
            super(view);
            rlItem = (RelativeLayout) view.findViewById(R.id.rlItem);
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            tvName = (TextView) view.findViewById(R.id.tvName);
        }
    }

    public UsAppAdapter(Context context, ArrayList<MoreApp> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_us_app, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final MoreApp moreApp = list.get(position);
        holder.tvName.setText(moreApp.getName());
        // The stored image is a path joined to a fixed host prefix, and the placeholder shows
        // until Picasso has the icon.
        Picasso.with(context).load("http://media.example" + moreApp.getImage())
                .placeholder(R.mipmap.bg_thumb)
                .into(holder.ivIcon);

        // A new listener is set on every bind and replaces the one for the row's previous item, so
        // a recycled row opens the app it now shows.
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW hands the link to whatever app the system picks to handle it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(moreApp.getLink()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
