/*
 * Lists saved Record entries and lets the user remove them one at a time. onCreate binds the views
 * and creates both interactors. It calls DeleteGhiAmByStatus(0), attaches the drawer, and then
 * requests the records from WordInterator.GetListRecord. An empty result shows "No result" in
 * place of the list. Removing an item deletes it through WordDetailInterator and then drops it
 * from the adapter. The list is loaded only in onCreate, so it is not reloaded when the user
 * returns to the activity.
 */
package english.education.learning.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import english.education.learning.R;
import english.education.learning.adapter.RecordAdapter;
import english.education.learning.menu.MenuMoreAppDrawnerFragment;
import english.education.learning.model.LoadCallBackListenerOut;
import english.education.learning.model.WordDetailInterator;
import english.education.learning.model.WordInterator;
import english.education.learning.model.entity.Record;
import english.education.learning.utils.MyActivity;

import java.util.ArrayList;

public class RecordActivity extends MyActivity implements View.OnClickListener {
    ImageView ivClose,ivMore;
    ProgressBar progressBar;
    public RecyclerView recyclerList;
    RecordAdapter recordAdapter;
    WordInterator wordInterator;
    WordDetailInterator wordDetailInterator;
    TextView tvNotification;
    Toolbar toolbar;
    DrawerLayout drawerLayout = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        // Views must be bound before the load callback shows or hides them.
        initID();
        wordInterator = new WordInterator(this);
        wordDetailInterator = new WordDetailInterator(this);
        // Issued before the record list is requested; the 0 is passed as given.
        wordDetailInterator.DeleteGhiAmByStatus(0);
        
        MenuMoreAppDrawnerFragment menuMoreAppDrawnerFragment = (MenuMoreAppDrawnerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer);
        menuMoreAppDrawnerFragment.setUp(R.id.fragment_navigation_drawer, drawerLayout, toolbar);
        wordInterator.GetListRecord(new LoadCallBackListenerOut<ArrayList<Record>>() {
            @Override
            public void onSuccess(ArrayList<Record> object) {
                // A non-empty result builds the adapter straight from the returned list; nothing
                // else keeps its own copy.
                if (object.size() > 0) {
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(RecordActivity.this);
                    recyclerList.setLayoutManager(linearLayoutManager);
                    recordAdapter = new RecordAdapter(RecordActivity.this, object, new RecordAdapter.Listener() {
                        @Override
                        public void click_remove(Record item, int position) {
                            // The record is deleted through the interactor first and then removed
                            // from the adapter, so the row disappears after the delete has been
                            // requested.
                            wordDetailInterator.DeleteGhiAmById(item);
                            recordAdapter.remove(item);
                            Toast.makeText(RecordActivity.this,"Remove file record success",Toast.LENGTH_SHORT).show();
                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(recordAdapter);
                }else{
                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Record> object) {

            }
        });
    }

    private void initID() {
        ivClose = (ImageView) findViewById(R.id.ivClose);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        tvNotification = (TextView) findViewById(R.id.tvNotification);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ivClose.setOnClickListener(this);
        ivMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivClose:
                finish();
                break;
            case R.id.ivMore:
                // Opens from the right edge, which onBackPressed checks before leaving.
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
        }
    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open right drawer first and finishes only when the drawer is closed.
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }
}
