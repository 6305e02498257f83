/*
 * Lists the words searched before under the language switch read from Session, and opens a word's
 * detail screen when a row is tapped. WordInterator.GetListHistory hands the words to a callback,
 * which either binds them through SearchWordAdapter or shows a "No result" message. The close icon
 * finishes the screen, while the more icon and the back key open and close the right-side drawer
 * that MenuMoreAppDrawnerFragment sets up.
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

public class HistorySearchWordActivity extends MyActivity implements View.OnClickListener {

    ImageView ivClose;

    ProgressBar progressBar;
    public RecyclerView recyclerList;
    TextView tvNotification;

    ImageView ivMore;
    DrawerLayout drawerLayout = null;

    WordInterator wordInterator;
    SearchWordAdapter searchWordAdapter;
    ArrayList<Word> list = new ArrayList<>();

    Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_search_word);

        initID();

        // Created before the history request below, which is issued on it together with the
        // language switch from Session.
        wordInterator = new WordInterator(this);

        // The drawer fragment is looked up in the inflated layout and tied to drawerLayout, so
        // initID must already have run.
        MenuMoreAppDrawnerFragment menuMoreAppDrawnerFragment = (MenuMoreAppDrawnerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer);
        menuMoreAppDrawnerFragment.setUp(
                R.id.fragment_navigation_drawer, drawerLayout, toolbar);

        //List search word
        wordInterator.GetListHistory(Session.getLangSwitch(this),
                new LoadCallBackListenerOut<ArrayList<Word>>() {
                    @Override
                    public void onSuccess(final ArrayList<Word> list) {
                        // With at least one word, the list replaces the notification; list here is
                        // the callback parameter, which shadows the field of the same name.
                        if (list.size() > 0) {
                            //List
                            tvNotification.setVisibility(View.GONE);
                            recyclerList.setVisibility(View.VISIBLE);
                            //set adapter
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HistorySearchWordActivity.this);
                            recyclerList.setLayoutManager(linearLayoutManager);
                            searchWordAdapter = new SearchWordAdapter(HistorySearchWordActivity.this,
                                    list, new SearchWordAdapter.WordAdapterListener() {
                                @Override
                                public void click_item(final Word word, final int index) {
                                    // Opens WordDetailActivity with the whole history list stored
                                    // as a Serializable under "objects" and the tapped position
                                    // under "index", both wrapped in a bundle under "WORD"; e.g.
                                    // tapping the third row sends every row plus that row's index,
                                    // so the detail screen receives all words, not just the one
                                    // tapped.
                                    Intent intent = new Intent(HistorySearchWordActivity.this, WordDetailActivity.class);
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
                            // Zero words: show "No result" and hide the list.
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
     * Binds views after setContentView; only the close and more icons get click handling.
     */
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

        // Close finishes the screen; more opens the drawer on the right edge.
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.ivMore:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open right drawer, and leaves the screen only when the drawer is
        // shut.
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }


}
