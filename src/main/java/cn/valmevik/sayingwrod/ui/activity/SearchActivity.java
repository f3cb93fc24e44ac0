/*
 * Searches songs by the typed keyword and opens the chosen song's lyric page: LyricCusActivity
 * when isCus is set, LyricActivity otherwise. The two launch overloads differ in how the lyric
 * page is reached. The first may carry jumpTarget, which is forwarded to the lyric page. The
 * second records a requestCode, so the lyric page is opened for a result that is relayed back to
 * the opener. obtainData and onSaveInstanceState keep the same five values across recreation.
 * Paging goes through the presenter's pageOne and pageNext, whose replies arrive in showResult,
 * showMoreComplete, showMoreEnd, showMoreError and showEmpty.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.SongBean;
import cn.valmevik.sayingwrod.mvp.contract.SearchContract;
import cn.valmevik.sayingwrod.mvp.presenter.SearchPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.SearchAdapter;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 搜歌词：按歌名、歌手搜歌，选中的歌进入歌词页（isCus时为校对歌词页，对齐视频时长）。
 * 有jumpTarget时歌词页保存后回到该页面；用requestCode打开时，歌词页的结果（"extra_result_key"）
 * 原样返回给打开者。
 */
public class SearchActivity extends BaseActivity<SearchPresenter> implements SearchContract.View,
        BaseQuickAdapter.OnItemClickListener, TextView.OnEditorActionListener {

    public static final String EXTRA_IS_CUS = "is_cus";
    public static final String EXTRA_JUMP_TARGET = "jumpTarget";
    public static final String EXTRA_STAT = "stat";
    public static final String EXTRA_REQUEST_CODE = "request_code";
    /**
     * Request code used only between this page and the lyric page. It is independent of the code
     * the opener passed in.
     */
    private static final int LYRIC_REQUEST_CODE = 0x201;

    @BindView(R.id.search_input)
    EditText input;
    @BindView(R.id.search_btn)
    TextView searchBtn;
    @BindView(R.id.search_back)
    View backBtn;
    @BindView(R.id.search_list)
    RecyclerView recyclerView;
    @BindView(R.id.search_empty)
    TextView emptyTv;

    private VideoObject videoObject;
    private boolean isCus;
    private String jumpTarget;
    private String stat;
    /**
     * -1 means the page was not opened for a result. Any other value switches item clicks to the
     * for-result path.
     */
    private int requestCode = -1;
    private SearchAdapter adapter;

    public static void launch(Activity activity, VideoObject videoObject, boolean isCus, String jumpTarget, String stat) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extraVideoObject", videoObject);
        bundle.putBoolean(EXTRA_IS_CUS, isCus);
        // An empty jumpTarget is left out of the bundle, so obtainData reads it back as null.
        if (!TextUtils.isEmpty(jumpTarget)) {
            bundle.putString(EXTRA_JUMP_TARGET, jumpTarget);
        }
        bundle.putString(EXTRA_STAT, stat);
        LoginLogic.jump(activity, SearchActivity.class, bundle, true);
    }

    public static void launch(Activity activity, VideoObject videoObject, boolean isCus, String stat, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extraVideoObject", videoObject);
        bundle.putBoolean(EXTRA_IS_CUS, isCus);
        bundle.putString(EXTRA_STAT, stat);
        // The code also goes into the bundle so that obtainData can read it back. The jump call
        // receives it separately to start this page for a result.
        bundle.putInt(EXTRA_REQUEST_CODE, requestCode);
        LoginLogic.jump(activity, SearchActivity.class, bundle, true, requestCode);
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new SearchPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // Saved state, when present, replaces the intent extras entirely rather than being merged
        // with them.
        Bundle source = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (source != null) {
            videoObject = (VideoObject) source.getSerializable("extraVideoObject");
            isCus = source.getBoolean(EXTRA_IS_CUS, false);
            jumpTarget = source.getString(EXTRA_JUMP_TARGET);
            stat = source.getString(EXTRA_STAT);
            requestCode = source.getInt(EXTRA_REQUEST_CODE, -1);
        }
        // A missing video object makes this return false. Every lyric page opened from here is
        // handed this object.
        return videoObject != null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("extraVideoObject", videoObject);
        outState.putBoolean(EXTRA_IS_CUS, isCus);
        outState.putString(EXTRA_JUMP_TARGET, jumpTarget);
        outState.putString(EXTRA_STAT, stat);
        outState.putInt(EXTRA_REQUEST_CODE, requestCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchAdapter(R.layout.adapter_search, null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(() -> getPresenter().pageNext(), recyclerView);
        // Load more stays off until showResult reports that the first page has more to follow.
        adapter.setEnableLoadMore(false);
        input.setOnEditorActionListener(this);
        searchBtn.setOnClickListener(v -> search());
        backBtn.setOnClickListener(v -> finish());
    }

    private void search() {
        // The keyword is trimmed, so input of only spaces counts as empty and triggers the prompt.
        String key = input.getText() == null ? "" : input.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            showError("请输入想搜的歌名、歌手");
            return;
        }
        SystemUtil.hideSoftInput(this, input);
        getPresenter().pageOne(key);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is consumed. Other actions return false and keep their
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            return true;
        }
        return false;
    }

    @Override
    public void showResult(boolean isMore, List<SongBean> list) {
        emptyTv.setVisibility(View.GONE);
        adapter.setNewData(list);
        // isMore decides whether scrolling to the end of the list will call pageNext.
        adapter.setEnableLoadMore(isMore);
    }

    @Override
    public void showMoreComplete(List<SongBean> list) {
        adapter.addData(list);
        adapter.loadMoreComplete();
    }

    @Override
    public void showMoreEnd() {
        adapter.loadMoreEnd();
    }

    @Override
    public void showMoreError(String msg) {
        adapter.loadMoreFail();
    }

    @Override
    public void showEmpty(String msg) {
        // Clearing the data before showing the message keeps the results of an earlier search from
        // staying beneath it.
        adapter.setNewData(null);
        emptyTv.setText(msg);
        emptyTv.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the lyric page of the chosen song.
     */
    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        SongBean song = adapter.getItem(position);
        if (song == null) {
            return;
        }
        // The statistic is sent only when a stat tag was given, with the song name as its value.
        if (!TextUtils.isEmpty(stat)) {
            onStatis(stat, song.getName());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("extraVideoObject", videoObject);
        bundle.putInt(LyricActivity.SONG_ID, song.getId());
        Class<? extends Activity> lyricClass = isCus ? LyricCusActivity.class : LyricActivity.class;
        // On the for-result path jumpTarget is not forwarded. The result comes back through
        // onActivityResult instead.
        if (requestCode != -1) {
            LoginLogic.jump(this, lyricClass, bundle, true, LYRIC_REQUEST_CODE);
        } else {
            if (!TextUtils.isEmpty(jumpTarget)) {
                bundle.putString(LyricActivity.EXTRA_JUMP_TARGET, jumpTarget);
            }
            LoginLogic.jump(this, lyricClass, bundle, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The requestCode parameter here shadows the field. For example, when opened with code 5,
        // this page starts the lyric page with LYRIC_REQUEST_CODE. A RESULT_OK for that code is
        // passed on with its intent unchanged, and this page finishes, so the opener receives it
        // under its own code 5. Any other result leaves the user on the search list.
        if (requestCode == LYRIC_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
