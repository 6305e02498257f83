/*
 * Lists other apps. onCreate shows a progress bar, hides the list and asks MoreAppInterator for
 * the data with a callback. When onSuccess fires, the callback swaps visibility and puts a new
 * UsAppAdapter on the RecyclerView; onErrorNoNetwork hides the spinner and shows the no-network
 * message. The close button finishes the screen.
 */
package english.education.learning.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import english.education.learning.R;
import english.education.learning.adapter.UsAppAdapter;
import english.education.learning.model.LoadCallBackListenerOut;
import english.education.learning.model.MoreAppInterator;
import english.education.learning.model.entity.MoreApp;
import english.education.learning.utils.MyActivity;

import java.util.ArrayList;

public class UsAppActivity extends MyActivity implements View.OnClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_us_app);
        initID();

        // Spinner on and list hidden until the callback delivers data.
        progressBar.setVisibility(View.VISIBLE);
        recyclerList.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The layout manager is set before the request, so the list can lay out items as soon as
        // the adapter is attached.
        recyclerList.setLayoutManager(linearLayoutManager);
        MoreAppInterator.GetListMoreApp(this, new LoadCallBackListenerOut<ArrayList<MoreApp>>() {
            @Override
            public void onSuccess(ArrayList<MoreApp> object) {
                recyclerList.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // A fresh adapter is built from the delivered list every time onSuccess runs, with
                // this activity as its context.
                usAppAdapter = new UsAppAdapter(UsAppActivity.this, object);
                recyclerList.setItemAnimator(new DefaultItemAnimator());
                recyclerList.setAdapter(usAppAdapter);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<MoreApp> object) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(UsAppActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Declared after onCreate but filled in by initID, which onCreate calls before any of them is
     * used.
     */
    UsAppAdapter usAppAdapter;
    public RecyclerView recyclerList;
    ProgressBar progressBar;
    ImageView ivClose;

    private void initID() {
        ivClose = (ImageView) findViewById(R.id.ivClose);
        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The close button is the only view wired to this activity's click handler.
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            finish();
        }
    }
}
