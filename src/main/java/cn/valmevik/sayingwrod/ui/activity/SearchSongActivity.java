/*
 * Drives a song-search screen whose pager switches between recommended and collected song pages, a
 * search-history page and a search-results page. The fragments list is shared with the pager
 * adapter: each show method adds or removes pages in that list, then calls notifyDataSetChanged
 * and selects the wanted page by its index. The option bundle comes from the launch intent or from
 * saved state, and every SelectSongFragment is built with it. Touching the input collapses the app
 * bar and opens history; the keyboard's search action or a history event from EventBus runs
 * showSearch; cancel returns to recommendations.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.event.SearchHistoryClickEvent;
import cn.valmevik.sayingwrod.mvp.contract.SearchSongContract;
import cn.valmevik.sayingwrod.mvp.presenter.SearchSongPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.fragment.SearchHistoryFragment;
import cn.valmevik.sayingwrod.ui.fragment.SelectSongFragment;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.mediaSelect.SongSelectOption;
import cn.valmevik.sayingwrod.view.NoScrollViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 找歌曲
 */
public class SearchSongActivity extends BaseActivity<SearchSongPresenter> implements SearchSongContract.View, TextView.OnEditorActionListener {

    @BindView(R.id.search_song_appbar)
    AppBarLayout appBarLayout;
    @BindView(R.id.search_song_toolbar)
    Toolbar toolbar;
    @BindView(R.id.search_song_top_edit)
    AppCompatEditText input;
    @BindView(R.id.search_song_search_container)
    LinearLayout searchContainer;
    @BindView(R.id.search_song_top_cancel)
    AppCompatTextView cancel;
    @BindView(R.id.search_song_vp)
    NoScrollViewPager vp;
    @BindView(R.id.search_song_tablayout)
    TabLayout tabLayout;
    @BindView(R.id.search_song_top_editclear)
    AppCompatImageView clearInput;

    @BindString(R.string.search_song_title)
    String title;
    /**
     * The adapter reads the same list object as fragments, so changes to that list show up only
     * after notifyDataSetChanged.
     */
    CusFragmentPagerAdapter adapter;
    List<CaptionTabBeans> captionTabBeans;
    List<Fragment> fragments;
    Bundle bundle;
    /**
     * Each page fragment is created once and then reused, so the contains and indexOf checks on
     * fragments find the same instance.
     */
    SelectSongFragment searchFragment, recommandFragment, collectFragment;
    SearchHistoryFragment historyFragment;
    /**
     * Holds the search box's full width, taken on the first app bar offset callback; zero means it
     * has not been taken yet.
     */
    int searchWidth = 0;
    private static final String KEY_OPTIONS = "search_song_options";

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // On first launch the options come from the intent extras; after recreation they come from
        // the bundle that onSaveInstanceState stored under KEY_OPTIONS. Either way the result is
        // whatever SongSelectOption.mediaSupport returns for that bundle.
        if (savedInstanceState == null) {
            bundle = getIntent().getExtras();
            return SongSelectOption.mediaSupport(getIntent().getExtras());
        }
        bundle = savedInstanceState.getBundle(KEY_OPTIONS);
        return SongSelectOption.mediaSupport(bundle);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Storing the bundle here is what lets obtainData restore the same options after
        // recreation.
        outState.putBundle(KEY_OPTIONS, bundle);
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new SearchSongPresenter();
        }
    }

    @Override
    public void clearInput() {
        input.setText("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showRecommand() {
        // Shows the tabs and keeps the recommended (type 2) and collected (type 3) pages while
        // dropping history and search. Trace: the list starts as [recommend, collect]; touching
        // the input makes it [recommend, collect, history]; a search makes it [recommend, collect,
        // history, search]; cancel brings it back to [recommend, collect].
        tabLayout.setVisibility(View.VISIBLE);
        if (recommandFragment == null) {
            recommandFragment = SelectSongFragment.instance(2, bundle);
        }
        if (collectFragment == null) {
            collectFragment = SelectSongFragment.instance(3, bundle);
        }
        if (!fragments.contains(recommandFragment)) {
            fragments.add(recommandFragment);
        }
        if (!fragments.contains(collectFragment)) {
            fragments.add(collectFragment);
        }
        if (fragments.contains(historyFragment)) {
            fragments.remove(historyFragment);
        }
        if (fragments.contains(searchFragment)) {
            fragments.remove(searchFragment);
        }
        adapter.notifyDataSetChanged();
        // The index is looked up after the list changes, because removals shift the positions.
        vp.setCurrentItem(fragments.indexOf(recommandFragment));
    }

    @Override
    public void showHistory() {
        // Recommend and collect stay in the list; only the tab strip is hidden and cleared, and
        // the pager moves to the history page.
        tabLayout.setVisibility(View.GONE);
        tabLayout.removeAllTabs();
        if (historyFragment == null)
            historyFragment = new SearchHistoryFragment();
        if (!fragments.contains(historyFragment)) {
            fragments.add(historyFragment);
        }
        adapter.notifyDataSetChanged();
        vp.setCurrentItem(fragments.indexOf(historyFragment));
    }

    @Override
    public void showSearch(String key) {
        // When TextUtils.isEmpty reports the key empty, an error message is shown and the pages
        // stay as they are.
        if (TextUtils.isEmpty(key)) {
            showError("请输入想搜的歌名、歌手");
            return;
        }
        tabLayout.removeAllTabs();
        tabLayout.setVisibility(View.GONE);
        if (searchFragment == null) {
            searchFragment = SelectSongFragment.instance(1, bundle);
        }
        if (!fragments.contains(searchFragment)) {
            fragments.add(searchFragment);
        }
        // The key is set again on each search because the same fragment instance is reused for
        // every query.
        searchFragment.setSearchKey(key);
        adapter.notifyDataSetChanged();
        vp.setCurrentItem(fragments.indexOf(searchFragment));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryClick(SearchHistoryClickEvent event) {
        try {
            input.setText(event.history);
            showSearch(event.history);
        } catch (NullPointerException e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onViewCreated, so no events reach this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        EventBus.getDefault().register(this);
        initToolbar();
        input.setOnEditorActionListener(this);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The clear button shows only while the trimmed text is non-empty.
                    if (s == null || TextUtils.isEmpty(s.toString().trim())) {
                        clearInput.setVisibility(View.GONE);
                    } else {
                        clearInput.setVisibility(View.VISIBLE);
                    }
                } catch (NullPointerException e) {
                    clearInput.setVisibility(View.GONE);
                }
            }
        });
        // Shrink the search box by the cancel button's width as the app bar collapses
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // The width is captured only once, on the first callback, and every later shrink is
            // measured from it.
            if (searchWidth == 0) {
                searchWidth = searchContainer.getWidth();
            }
            // The 1f forces float division. Example: offset -60, toolbar height 120, cancel width
            // 80 gives 60/120*80 = 40, so the box is set to searchWidth - 40. In int math, 60/120
            // would be 0 and the box would never shrink.
            int offsetWidth = (int) (Math.abs(verticalOffset) * 1f / toolbar.getHeight() * cancel.getWidth());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchContainer.getLayoutParams();
            layoutParams.width = searchWidth - offsetWidth;
            searchContainer.setLayoutParams(layoutParams);
        });
        fragments = new ArrayList<>();
        captionTabBeans = new ArrayList<>();
        // The tab strip is tied to the pager before the adapter is set, so the tabs follow the
        // adapter's pages.
        tabLayout.setupWithViewPager(vp);
        // The presenter supplies the default tabs. The fragments list is passed by reference and
        // filled later by the show methods.
        adapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), getPresenter().getDefaultTabs(), fragments);
        // A limit of 4 keeps pages on each side of the current one alive, so the four page
        // fragments are not torn down when the pager switches.
        vp.setOffscreenPageLimit(4);
        vp.setAdapter(adapter);
        // Recommendations are the starting state; this must run after fragments and the adapter
        // exist.
        showRecommand();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.text_black));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
    }

    @OnTouch(R.id.search_song_top_edit)
    public boolean onTouch(View v, MotionEvent me) {
        // If the search results are already showing, the touch only collapses the app bar;
        // otherwise it also switches to history. On a NullPointerException or ClassCastException
        // it falls back to collapsing and showing history.
        if (v.getId() == R.id.search_song_top_edit) {
            try {
                if (fragments.indexOf(searchFragment) == vp.getCurrentItem()) {
                    appBarLayout.setExpanded(false);
                } else {
                    appBarLayout.setExpanded(false);
                    showHistory();
                }
            } catch (NullPointerException | ClassCastException e) {
                appBarLayout.setExpanded(false);
                showHistory();
            }
        }
        return super.onTouchEvent(me);
    }

    @OnClick({
            R.id.search_song_top_cancel,
            R.id.search_song_top_editclear,
            R.id.search_song_top_edit})
    public void onClick(View v) {
        // Cancel clears the text, restores recommendations, hides the keyboard and expands the app
        // bar. The clear button only clears and hides the keyboard, so the current page stays. A
        // click on the input matches no case.
        switch (v.getId()) {
            case R.id.search_song_top_cancel:
                clearInput();
                showRecommand();
                hideSoftInput();
                appBarLayout.setExpanded(true);
                break;
            case R.id.search_song_top_editclear:
                clearInput();
                hideSoftInput();
                break;
        }
    }

    private void hideSoftInput() {
        // Any exception while hiding the keyboard is ignored.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled. The query is first logged through onStatis
        // under "5_search" and then searched, and true consumes the action. A NullPointerException
        // returns false, as does any other action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            try {
                onStatis("5_search", v.getText().toString());
                showSearch(v.getText().toString());
            } catch (NullPointerException e) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_search_song;
    }
}
