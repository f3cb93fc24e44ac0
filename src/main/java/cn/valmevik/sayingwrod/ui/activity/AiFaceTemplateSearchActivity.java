/*
 * Runs the face-swap template search screen: the user types, picks or taps a keyword, and the
 * presenter returns matching templates page by page into a two-column grid. Typing asks the
 * presenter for suggestions, and onGetAutoSearchItems loads them into the dropdown. Picking a
 * suggestion, a history entry or a hot tag fills the input and calls search(), which requests page
 * one and records the keyword in history. The presenter reports back through showResult, the
 * showMore callbacks, pageError and showHotResult. mType is restored from saved state or the
 * intent and is passed with every presenter call.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;
import cn.valmevik.sayingwrod.bean.AutoSearchBean;
import cn.valmevik.sayingwrod.http.bean.SearchTempHotBean;
import cn.valmevik.sayingwrod.mvp.contract.AiFaceTemplateSearchContract;
import cn.valmevik.sayingwrod.mvp.presenter.AiFaceTemplateSearchPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.adapter.AIFaceSwappingAdapter;
import cn.valmevik.sayingwrod.ui.adapter.AutoAdapter;
import cn.valmevik.sayingwrod.ui.adapter.TemplateSearchHistoryAdapter;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.MaxHeightRecyclerView;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.SearchTempEmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能换脸 模板搜索页面
 */
public class AiFaceTemplateSearchActivity extends BaseActivity<AiFaceTemplateSearchPresenter> implements AiFaceTemplateSearchContract.View, TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * TYPE and SAVE_DOUYIN serve as both intent extra keys and saved-state keys, and the TYPE_*
     * constants are the allowed values for mType.
     */
    public static final String TYPE = "type";
    public static final String SAVE_DOUYIN = "save_douyin";
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMG = 2;
    public static final int TYPE_IMG_FUSE = 3;
    public static final int TYPE_VIDEO_MORE_FACE = 4;
    @BindView(R.id.search_input_tv)
    AppCompatAutoCompleteTextView mTemplateInput; //模板名称输入框
    @BindView(R.id.search_input_clear_iv)
    AppCompatImageView mClearTv; // 删除关键字文字
    @BindView(R.id.search_refresh_layout)
    SwipeRefreshLayout mRefreshLayout; // 刷新
    @BindView(R.id.search_template_rv)
    RecyclerView mTemplateRv; // 结果
    @BindView(R.id.search_history_ll)
    LinearLayout mHistoryLl; // 搜索历史
    @BindView(R.id.search_hot_ll)
    LinearLayout mHotLl; // 热门搜索
    @BindView(R.id.search_hot_flowlayout)
    TagFlowLayout mHotListTfl; // 热门搜索列表
    @BindView(R.id.search_history_toggle_tv)
    TextView mHistoryToggleTv;
    @BindView(R.id.search_history_rv)
    MaxHeightRecyclerView mHistoryRv;
    /**
     * Defaults to TYPE_VIDEO when neither saved state nor the intent carries a type.
     */
    private int mType = TYPE_VIDEO;
    /**
     * Holds the last submitted trimmed keyword. Load-more and preview use it rather than the live
     * input text, so paging continues the query that produced the grid.
     */
    private String mCurrentSearch = "";
    private AIFaceSwappingAdapter mAdapter;
    private TemplateSearchHistoryAdapter mHistoryAdapter;
    /**
     * Chooses between the full history list and the short list from getLittleHistories().
     */
    private boolean isExpandHistory = false;
    private List<SearchTempHotBean> hotBeans;
    private LoadService mLoadService;
    private boolean saveDouyin;
    private LayoutInflater inflate;
    private AutoAdapter mAutoAdapter;
    /**
     * Set to false just before a programmatic setText so the text watcher skips one suggestion
     * request. The watcher sets it back to true after every change.
     */
    private boolean isNeedAutoSearch = true;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the type and the flag so obtainData can restore them when the activity is
        // recreated.
        outState.putInt(TYPE, mType);
        outState.putBoolean(SAVE_DOUYIN, saveDouyin);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean obtainData(Bundle bundle) {
        // Saved state takes precedence: when a bundle exists the intent is not read. Keys that are
        // missing leave the field defaults unchanged.
        if (bundle != null) {
            if (bundle.containsKey(TYPE)) {
                mType = bundle.getInt(TYPE, mType);
            }
            if (bundle.containsKey(SAVE_DOUYIN)) {
                saveDouyin = bundle.getBoolean(SAVE_DOUYIN);
            }
        } else {
            if (getIntent() != null) {
                if (getIntent().hasExtra(TYPE)) {
                    mType = getIntent().getIntExtra(TYPE, mType);
                }
                if (getIntent().hasExtra(SAVE_DOUYIN)) {
                    saveDouyin = getIntent().getBooleanExtra(SAVE_DOUYIN, false);
                }
            }
        }
        return super.obtainData(bundle);
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new AiFaceTemplateSearchPresenter();
        }
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Wraps the refresh layout in a load service that has the empty-search callback, then
        // shows the content at once so the empty view is not shown before any search.
        mLoadService = LoadSir.getDefault().register(mRefreshLayout, null)
                .setCallBack(SearchTempEmptyCallback.class, null);
        mLoadService.showSuccess();
        initInput();
        initRecyclerView();
        SystemUtil.showSoftInput(this, mTemplateInput);
        if (presenter != null) {
            // Hot keywords are requested for the current type, and the reply arrives in
            // showHotResult.
            presenter.fetchHotSearch(mType);
        }
        initHistory();
        initInputSearchTips();
    }

    private void initInputSearchTips() {
        mAutoAdapter = new AutoAdapter(this, new ArrayList<>());
        mTemplateInput.setAdapter(mAutoAdapter);
        // The flag is cleared before setText so the chosen suggestion does not trigger a new
        // suggestion request. The cursor is moved to the end before searching.
        mAutoAdapter.addItemListener((view, item) -> {
            isNeedAutoSearch = false;
            mTemplateInput.setText(item);
            if (item != null) {
                mTemplateInput.setSelection(item.length());
            }
            mTemplateInput.dismissDropDown();
            SystemUtil.hideSoftInput(this, view);
            search();

        });
    }

    private void initHistory() {
        mHistoryAdapter = new TemplateSearchHistoryAdapter(R.layout.layout_search_history_item);
        mHistoryRv.setAdapter(mHistoryAdapter);
        // The delete button removes the entry from the presenter store and from the list. Tapping
        // the text runs the same fill-and-search steps used for suggestions.
        mHistoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.btn_delete_history) {
                String currentHistory = mHistoryAdapter.getData().get(position);
                if (presenter != null) {
                    presenter.removeHistory(currentHistory, mType);
                }
                mHistoryAdapter.remove(position);
            } else if (view.getId() == R.id.tv_history) {
                String history = mHistoryAdapter.getItem(position);
                isNeedAutoSearch = false;
                mTemplateInput.setText(history);
                if (history != null) {
                    mTemplateInput.setSelection(history.length());
                }
                mTemplateInput.dismissDropDown();
                SystemUtil.hideSoftInput(this, view);
                search();
            }
        });
        // The list starts collapsed, so the short list is shown. The section is hidden when there
        // is no history, and the toggle appears only when there are more than 2 entries; with
        // exactly 2 it stays hidden.
        mHistoryAdapter.setNewData(isExpandHistory ? getHistories() : getLittleHistories());
        mHistoryLl.setVisibility(getHistories().isEmpty() ? View.GONE : View.VISIBLE);
        mHistoryToggleTv.setVisibility(getHistories().size() > 2 ? View.VISIBLE : View.GONE);
        // On whole-list changes such as setNewData, history is shown only if entries remain and
        // the hot section is not GONE. Once a search has hidden both sections, later list
        // refreshes keep history hidden.
        mHistoryAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                mHistoryLl.setVisibility(!getHistories().isEmpty() && mHotLl.getVisibility() != View.GONE ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void initRecyclerView() {
        // Results use two columns and no item animator. Scrolling near the end calls
        // onLoadMoreRequested, and pull-to-refresh calls onRefresh.
        mTemplateRv.setLayoutManager(new GridLayoutManager(this, 2));
        mTemplateRv.addItemDecoration(new GridItemDecoration());
        mTemplateRv.setItemAnimator(null);
        mAdapter = new AIFaceSwappingAdapter(null);
        mAdapter.setTextColor(R.color.black);
        mAdapter.bindToRecyclerView(mTemplateRv);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(this, mTemplateRv);
        mTemplateRv.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
    }

    private void initInput() {
        mTemplateInput.setOnEditorActionListener(this);
        mTemplateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text hides the clear button and sends no suggestion
                // request. Other text requests suggestions for the trimmed value unless a
                // programmatic setText has cleared the flag.
                try {
                    if (mClearTv != null) {
                        if (s == null || TextUtils.isEmpty(s.toString().trim())) {
                            mClearTv.setVisibility(View.GONE);
                        } else {
                            if (isNeedAutoSearch) {
                                if (presenter != null) {
                                    presenter.getAutoSearchList(s.toString().trim(), mType);
                                }
                            }
                            mClearTv.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (NullPointerException npe) {
                    if (mClearTv != null) {
                        mClearTv.setVisibility(View.GONE);
                    }
                }
                // setText runs this watcher synchronously, so suppression covers exactly the one
                // change that follows the flag being cleared.
                isNeedAutoSearch = true;
            }
        });
    }

    @OnClick({R.id.search_input_clear_iv, R.id.search_history_toggle_tv, R.id.search_cancel_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_input_clear_iv:
                // Emptying the text lets the watcher hide the clear button.
                mTemplateInput.setText("");
                break;
            case R.id.search_cancel_tv:
                onBackPressed();
                break;
            case R.id.search_history_toggle_tv:
                // Expanding shows the full history. Collapsing clears every entry from both the
                // list and the presenter store for this type and hides the section. The label
                // changes to match the next action.
                isExpandHistory = !isExpandHistory;
                mHistoryToggleTv.setText(isExpandHistory ? "清除全部搜索记录" : "展开全部搜索记录");
                if (isExpandHistory) {
                    mHistoryAdapter.setNewData(getHistories());
                } else {
                    mHistoryAdapter.setNewData(new ArrayList<>());
                    if (presenter != null) {
                        presenter.removeAllHistory(mType);
                    }
                    mHistoryLl.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Without a presenter an empty list is returned, so the visibility checks treat that as no
     * history.
     */
    private List<String> getHistories() {
        if (presenter == null) {
            return new ArrayList<>();
        }
        return presenter.getHistories(mType);
    }

    private List<String> getLittleHistories() {
        if (presenter == null) {
            return new ArrayList<>();
        }
        return presenter.getLittleHistories(mType);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        hideHistoryAndHots();
        SystemUtil.hideSoftInput(this, v);
        search();
        return true;
    }

    private void hideHistoryAndHots() {
        mHotLl.setVisibility(View.GONE);
        mHistoryLl.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SystemUtil.hideSoftInput(this, mTemplateInput);
    }

    @Override
    protected void onDestroy() {
        SystemUtil.hideSoftInput(this, mTemplateInput);
        super.onDestroy();
    }

    /**
     * 搜索
     */
    public void search() {
        // Stops the refresh spinner even on this early exit, so a pull-to-refresh never keeps
        // spinning.
        if (mTemplateInput == null || mTemplateInput.getText() == null) {
            mRefreshLayout.setRefreshing(false);
            return;
        }
        mTemplateInput.dismissDropDown();
        // The input is trimmed before use, so "  cat " is searched and saved as "cat".
        mCurrentSearch = mTemplateInput.getText().toString().trim();
        if (!TextUtils.isEmpty(mCurrentSearch)) {
            SystemUtil.hideSoftInput(this, mTemplateInput);
            hideHistoryAndHots();
            if (presenter != null) {
                // Page one is requested first, then the keyword is stored through the presenter
                // and appended to the end of the visible history list.
                presenter.pageOne(mType, mCurrentSearch);
            }
            if (presenter != null) {
                presenter.addHistory(mCurrentSearch, mType);
            }
            mHistoryAdapter.addData(mCurrentSearch);
        } else {
            // An empty keyword shows a prompt and stops the spinner without sending a request.
            showError("请输入模板名称");
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showResult(List<AIFaceTemplateBean> templateBeans) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mLoadService != null) {
            mLoadService.showSuccess();
        }
        if (mAdapter != null) {
            mAdapter.setNewData(templateBeans);
        }
    }

    @Override
    public void showMoreComplete(List<AIFaceTemplateBean> templateBeans) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mAdapter != null) {
            mAdapter.addData(templateBeans);
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void showMoreError(String err) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mAdapter != null) {
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void showMoreEnd() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mAdapter != null) {
            mAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showPageLoading() {
        if (mLoadService != null) {
            mLoadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void pageError(String error) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mLoadService != null) {
            mLoadService.showCallback(SearchTempEmptyCallback.class);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged(); // 刷新空布局
        }
    }

    @Override
    public void onRefresh() {
        search();
    }

    @Override
    public void onLoadMoreRequested() {
        if (presenter != null) {
            presenter.nextPage(mType, mCurrentSearch);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (mAdapter != null) {
            if (presenter != null) {
                AIFaceTemplateBean item = mAdapter.getItem(position);
                if (item != null) {
                    presenter.toPreview(item, mCurrentSearch, mType, saveDouyin);
                }
            }
        }
    }

    @Override
    public void showHotResult(List<SearchTempHotBean> hotBeans) {
        if (hotBeans != null && hotBeans.size() > 0) {
            this.hotBeans = hotBeans;
            inflate = LayoutInflater.from(this);
            mHotListTfl.setAdapter(new TagAdapter<SearchTempHotBean>(hotBeans) {
                @Override
                public View getView(FlowLayout parent, int position, SearchTempHotBean o) {
                    // Each tag view is inflated without being attached, because the flow layout
                    // adds it itself.
                    View inflate = AiFaceTemplateSearchActivity.this.inflate.inflate(R.layout.adapter_search_temp_hot, mHotListTfl, false);
                    TextView temp = inflate.findViewById(R.id.adapter_search_hot_content);
                    // The hot icon is drawn to the right of the title only for beans flagged to
                    // show it.
                    if (o.isShowIcon()) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_search_hot);
                        // 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        temp.setCompoundDrawables(null, null, drawable, null);
                    }
                    temp.setText(o.getTitle());
                    return inflate;
                }
            });
            // Blank titles are ignored. Otherwise the input is filled with suggestions suppressed
            // and a search runs. Returning true marks the tap as consumed.
            mHotListTfl.setOnTagClickListener((view, position, parent) -> {
                String title = this.hotBeans.get(position).getTitle();
                if (!TextUtils.isEmpty(title)) {
                    SystemUtil.hideSoftInput(this, view);
                    isNeedAutoSearch = false;
                    mTemplateInput.setText(title);
                    mTemplateInput.setSelection(title.length());
                    search();
                    hideHistoryAndHots();
                }
                return true;
            });
        } else {
            mHotLl.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onGetAutoSearchItems(ArrayList<AutoSearchBean> results) {
        // Only each bean's title is passed to the dropdown, in the order the presenter returned
        // them.
        ArrayList<String> temp = new ArrayList<>();
        for (AutoSearchBean autoSearchBean : results) {
            temp.add(autoSearchBean.getTitle());
        }
        mAutoAdapter.setNewData(temp);

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_ai_face_template_search;
    }


    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }
}
