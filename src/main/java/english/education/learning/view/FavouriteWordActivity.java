/*
 * Lists the user's favourite words for the current language setting and opens a word's details
 * when a row is tapped. onCreate binds the views and sets up the right-hand menu drawer. It then
 * asks WordInterator for the favourites keyed by Session.getLangSwitch, and an empty result shows
 * a no-result message in place of the list. A tap hands WordDetailActivity the whole list and the
 * tapped index, not just the single word.
 */
package english.education.learning.view;

import android.content.Intent;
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

import english.education.learning.R;
import english.education.learning.adapter.SearchWordAdapter;
import english.education.learning.menu.MenuMoreAppDrawnerFragment;
import english.education.learning.model.LoadCallBackListenerOut;
import english.education.learning.model.WordInterator;
import english.education.learning.model.entity.Word;
import english.education.learning.utils.MyActivity;
import english.education.learning.utils.Session;

import java.util.ArrayList;

public class FavouriteWordActivity extends MyActivity implements View.OnClickListener {
    ImageView ivClose, ivMore;
    ProgressBar progressBar;
    public RecyclerView recyclerList;
    TextView tvNotification;
    WordInterator wordInterator;
    DrawerLayout drawerLayout = null;
    SearchWordAdapter searchWordAdapter;
    Toolbar toolbar;

    ArrayList<Word> list = new ArrayList<Word>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_word);
        initID();

        wordInterator = new WordInterator(this);

        MenuMoreAppDrawnerFragment menuMoreAppDrawnerFragment =
                (MenuMoreAppDrawnerFragment)
                        getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        menuMoreAppDrawnerFragment.setUp(
                R.id.fragment_navigation_drawer,
                drawerLayout,
                toolbar);

        // Favourites are fetched only here in onCreate. A non-empty result builds the layout
        // manager and adapter, while an empty one hides the list and leaves searchWordAdapter
        // null.
        wordInterator.GetListFavourite(Session.getLangSwitch(this), new LoadCallBackListenerOut<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> list) {
                if (list.size() > 0){
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FavouriteWordActivity.this);
                    recyclerList.setLayoutManager(linearLayoutManager);
                    searchWordAdapter = new SearchWordAdapter(FavouriteWordActivity.this, list, new SearchWordAdapter.WordAdapterListener() {
                        @Override
                        public void click_item(Word word, int index) {
                            // The list and position go into a Bundle nested under the extra WORD,
                            // with the keys objects and index. putSerializable stores the
                            // ArrayList as a Serializable, so its Word entries travel with it.
                            Intent intent = new Intent(FavouriteWordActivity.this, WordDetailActivity.class);
                            Bundle extra = new Bundle();
                            extra.putSerializable("objects", list);
                            extra.putInt("index", index);
                            intent.putExtra("WORD", extra);
                            startActivity(intent);
                        }

                        @Override
                        public void click_phatam(Word word, int index) {

                        }

                        @Override
                        public void click_like(Word word, int index) {

                        }

                        @Override
                        public void check_filter(int index) {

                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(searchWordAdapter);
                } else {
                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Word> object) {

            }
        });

    }

    /**
     * Binds the views and routes both header icons to onClick. It must run before the drawer setup
     * and the list callback, which use drawerLayout, recyclerList and tvNotification.
     */
    private void initID() {
        ivClose = (ImageView) findViewById(R.id.ivClose);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        tvNotification = (TextView) findViewById(R.id.tvNotification);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ivClose.setOnClickListener(FavouriteWordActivity.this);
        ivMore.setOnClickListener(FavouriteWordActivity.this);
    }

    @Override
    public void onClick(View v) {
        // ivClose ends the screen, and ivMore opens the drawer from the right, the same side
        // onBackPressed checks.
        switch (v.getId()){
            case R.id.ivClose:
                finish();
                break;
            case R.id.ivMore:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
        }
    }

    /**
     * Back first closes the right-hand drawer if it is open, and leaves the screen only when the
     * drawer is already shut.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }
}
