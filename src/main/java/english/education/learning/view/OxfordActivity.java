/*
 * Shows a searchable list of Word entries and opens the detail screen for the one tapped. onCreate
 * binds the views, creates the OxfordInterator, attaches the drawer fragment and adds the footer
 * banner. Each onStart then asks the interactor for words with an empty query and builds the
 * adapter from the result. Typing in etValueSearch runs the adapter's filter, and the adapter
 * reports the match count back through check_filter, which switches between the list and
 * tvNotification. The filter calls are skipped while oxfordWordAdapter is null, since it exists
 * only after a load that returned at least one word.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import english.education.learning.R;
import english.education.learning.adapter.OxfordWordAdapter;
import english.education.learning.menu.MenuMoreAppDrawnerFragment;
import english.education.learning.model.LoadCallBackListenerOut;
import english.education.learning.model.OxfordInterator;
import english.education.learning.model.entity.Word;
import english.education.learning.utils.BaseSettup;
import english.education.learning.utils.Helper;
import english.education.learning.utils.MyActivity;

import java.util.ArrayList;

public class OxfordActivity extends MyActivity implements View.OnClickListener, TextWatcher {
    ImageView ivClose, ivMore;
    DrawerLayout drawerLayout = null;
    public RecyclerView recyclerList;
    OxfordWordAdapter oxfordWordAdapter = null;
    /**
     * Replaced by the list from a successful load; the adapter is built with this same reference.
     */
    public ArrayList<Word> list = new ArrayList<>();
    RelativeLayout rlWrapper, rlContent;
    ImageView ivCloseEditSearch;
    EditText etValueSearch;
    TextView tvNotification;
    private OxfordInterator oxfordInterator;
    Toolbar toolbar;
    ImageView ivSearch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oxford);
        // Must run first: the drawer setup, the banner and the load callback all use the views it
        // binds.
        InitId();
        oxfordInterator = new OxfordInterator(this);

        MenuMoreAppDrawnerFragment menuMoreAppDrawnerFragment = (MenuMoreAppDrawnerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer);
        menuMoreAppDrawnerFragment.setUp(R.id.fragment_navigation_drawer, drawerLayout, toolbar);

        //ADS
        BaseSettup baseSettup = new BaseSettup(this);
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1), rlWrapper, rlContent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the activity becomes visible, so coming back from
        // OxfordDetailActivity requests the list again and builds a new adapter.
        oxfordInterator.SearchWord("", new LoadCallBackListenerOut<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> object) {
                // With zero words nothing changes: no layout manager or adapter is set, and the
                // current views stay as they are.
                if (object.size() > 0) {
                    list = object;
                    recyclerList.setVisibility(View.VISIBLE);
                    tvNotification.setVisibility(View.GONE);
                    // Set while hidden; check_filter and afterTextChanged set the no_result string
                    // before showing the notification.
                    tvNotification.setText("No results");
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(OxfordActivity.this);
                    recyclerList.setLayoutManager(linearLayoutManager);
                    oxfordWordAdapter = new OxfordWordAdapter(OxfordActivity.this, list, new OxfordWordAdapter.OxfordAdapterListener() {
                        @Override
                        public void click_item(Word item, int position) {
                            Intent intent = new Intent(OxfordActivity.this, OxfordDetailActivity.class);
                            // OxfordDetailActivity reads this back with getSerializableExtra under
                            // the same "WORD" key and casts it to Word.
                            intent.putExtra("WORD", item);
                            startActivity(intent);
                        }

                        @Override
                        public void click_phatam(Word item, int position) {
                            // The only effect of this callback here is closing the soft keyboard.
                            Helper.hideKeyboard(OxfordActivity.this, etValueSearch);
                        }

                        @Override
                        public void check_filter(int size) {
                            // size is the match count after filtering. For example, a query with
                            // no matches gives 0, so the list is hidden and the centred no_result
                            // text is shown.
                            if (size == 0) {
                                recyclerList.setVisibility(View.GONE);
                                tvNotification.setGravity(Gravity.CENTER_HORIZONTAL);
                                tvNotification.setText(getResources().getString(R.string.no_result));
                                tvNotification.setVisibility(View.VISIBLE);
                            } else {
                                recyclerList.setVisibility(View.VISIBLE);
                                tvNotification.setVisibility(View.GONE);
                            }
                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(oxfordWordAdapter);
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Word> object) {

            }
        });
    }

    private void InitId() {
        ivClose = (ImageView) findViewById(R.id.ivClose);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);

        rlWrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        ivCloseEditSearch = (ImageView) findViewById(R.id.ivCloseEditSearch);
        etValueSearch = (EditText) findViewById(R.id.etValueSearch);
        tvNotification = (TextView) findViewById(R.id.tvNotification);

        ivClose.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        ivCloseEditSearch.setOnClickListener(this);
        // Every edit to the search box, including the programmatic clear in onClick, ends in
        // afterTextChanged.
        etValueSearch.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.ivMore:
                // Opens from the right edge, the same edge onBackPressed checks.
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.ivCloseEditSearch:
                // Emptying the text fires afterTextChanged with length 0, which clears the filter
                // and hides this clear icon.
                etValueSearch.setText("");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Looks up the same drawer_layout view that InitId stored in drawerLayout.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open right drawer first; it leaves the screen only when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Typing "ab" calls the filter twice, with "a" and then "ab". The clear icon appears once
        // the text is non-empty.
        if (s.length() > 0) {
            ivCloseEditSearch.setVisibility(View.VISIBLE);
            if (oxfordWordAdapter != null) oxfordWordAdapter.getFilter().filter(s);
        } else {
            // An empty query is still passed to the filter so that the adapter restores its full
            // list.
            if (oxfordWordAdapter != null) oxfordWordAdapter.getFilter().filter(s);
            ivCloseEditSearch.setVisibility(View.GONE);
            // The list and notification are reset here directly, without waiting for check_filter.
            recyclerList.setVisibility(View.VISIBLE);
            tvNotification.setVisibility(View.GONE);
            tvNotification.setText(getResources().getString(R.string.no_result));
        }
    }
}
