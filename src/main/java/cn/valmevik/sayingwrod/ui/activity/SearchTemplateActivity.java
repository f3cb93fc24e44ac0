/*
 * Runs a search screen for video templates. Typed text asks the presenter for autocomplete titles,
 * and a submitted query loads a paged two-column result grid. Hot-search tags, autocomplete picks,
 * history taps, the keyboard action and pull-to-refresh all go through search(), which records the
 * query in both the presenter's history and the history list. The presenter reports back through
 * the View callbacks, which switch the LoadService state and feed the grid adapter. The last
 * tapped result is kept so that a later VideoTempEvent can be logged against its title, and
 * EventBus registration made in onViewCreated is removed in onDestroy.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AutoSearchBean;
import cn.valmevik.sayingwrod.bean.event.VideoTempEvent;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.http.bean.SearchTempHotBean;
import cn.valmevik.sayingwrod.mvp.contract.SearchTemplateContract;
import cn.valmevik.sayingwrod.mvp.presenter.SearchTemplatePresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.adapter.AutoAdapter;
import cn.valmevik.sayingwrod.ui.adapter.TemplateSearchHistoryAdapter;
import cn.valmevik.sayingwrod.ui.adapter.VideoTemplateAdapter;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchTemplateActivity extends BaseActivity<SearchTemplatePresenter> implements SearchTemplateContract.View,
        BaseQuickAdapter.OnItemClickListener, TextView.OnEditorActionListener, BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.flowlayout)
    TagFlowLayout hotList;

    @BindView(R.id.search_template_hot_title)
    AppCompatTextView hotTitle;

    @BindView(R.id.search_template_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.search_template_list)
    RecyclerView templateList;

    @BindView(R.id.search_template_input)
    AppCompatAutoCompleteTextView templateInput;

    @BindView(R.id.search_template_clear_input)
    AppCompatImageView clear;

    @BindView(R.id.rv_search_history)
    RecyclerView rvSearchHistory;

    @BindView(R.id.layout_history)
    LinearLayout layoutHistory;

    @BindView(R.id.btn_toggle_history)
    TextView btnToggleHistory;

    TemplateSearchHistoryAdapter mHistoryAdapter;

    boolean isExpandHistory = false;

    LoadService loadService;

    VideoTemplateAdapter adapter;

    AutoAdapter autoSearchAdapter;

    LayoutInflater inflate;

    List<SearchTempHotBean> hotBeans;

    /**
     * Logs against the result last tapped in onItemClick, so events before any tap are ignored;
     * type 1 and type 2 map to different statistic keys and other types are dropped.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void receiveTemplate(VideoTempEvent video) {
        if (video != null && this.item != null) {
            if (video.type == 1) {
                onStatis("2_search_make", item.getTitle());
            } else if (video.type == 2) {
                onStatis("2_search_save", item.getTitle());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register call in onViewCreated so the bus stops
        // delivering events to this finished activity.
        EventBus.getDefault().unregister(this);
        SystemUtil.hideSoftInput(this, templateInput);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SystemUtil.hideSoftInput(this, templateInput);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        EventBus.getDefault().register(this);
        // The loading and empty states overlay the refresh layout; showSuccess right after keeps
        // the list visible until a search changes the state.
        loadService = LoadSir.getDefault().register(refreshLayout, null).setCallBack(SearchTempEmptyCallback.class, null);
        loadService.showSuccess();
        initInput();
        adapter = new VideoTemplateAdapter(null);
        adapter.setTextColor(Color.BLACK);
        templateList.setLayoutManager(new GridLayoutManager(this, 2));
        templateList.addItemDecoration(new GridItemDecoration());
        templateList.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, templateList);
        adapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        //弹出输入法
        SystemUtil.showSoftInput(this, templateInput);
        getPresenter().fetchHotSearch();

        mHistoryAdapter = new TemplateSearchHistoryAdapter(R.layout.layout_search_history_item);
        rvSearchHistory.setAdapter(mHistoryAdapter);
        // Deleting removes the entry from the presenter's store and the list by the same position,
        // while tapping an entry copies it into the input and searches it like typed text.
        mHistoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.btn_delete_history) {
                String itemData = mHistoryAdapter.getData().get(position);
                getPresenter().removeHistory(itemData);
                mHistoryAdapter.remove(position);
            } else if (view.getId() == R.id.tv_history) {
                String itemData = mHistoryAdapter.getItem(position);
                templateInput.setText(itemData);
                templateInput.dismissDropDown();
                SystemUtil.hideSoftInput(this, view);
                search();
            }
        });
        // A fresh screen shows the short list from getLittleHistory, since isExpandHistory starts
        // false.
        mHistoryAdapter.setNewData(isExpandHistory ? getPresenter().getHistorys() : getPresenter().getLittleHistory());
        layoutHistory.setVisibility(getPresenter().getHistorys().isEmpty() ? View.GONE : View.VISIBLE);
        // The toggle only appears when more than two entries are stored, e.g. three stored entries
        // show it and two hide it.
        btnToggleHistory.setVisibility(getPresenter().getHistorys().size() > 2 ? View.VISIBLE : View.GONE);
        mHistoryAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // History stays hidden once the hot area has been hidden by a search, even if
                // entries remain; otherwise it shows whenever the full history is non-empty.
                layoutHistory.setVisibility(!getPresenter().getHistorys().isEmpty() && hotList.getVisibility() != View.GONE ? View.VISIBLE : View.GONE);
            }
        });

        autoSearchAdapter = new AutoAdapter(SearchTemplateActivity.this, new ArrayList<>());
        templateInput.setAdapter(autoSearchAdapter);
        // Choosing an autocomplete suggestion behaves like typing it and submitting.
        autoSearchAdapter.addItemListener((v, itemData) -> {
            templateInput.setText(itemData);
            templateInput.dismissDropDown();
            SystemUtil.hideSoftInput(this, v);
            search();
        });
    }

    private void initInput() {
        templateInput.setOnEditorActionListener(this);
        templateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a non-blank trimmed text triggers an autocomplete request and shows the
                // clear button, e.g. three spaces hide the button and make no request; a
                // NullPointerException on the way hides the button instead of propagating.
                try {
                    if (clear != null) {
                        if (s != null && !TextUtils.isEmpty(s.toString().trim())) {
                            getPresenter().getAutoSearchList(s.toString().trim());
                            clear.setVisibility(View.VISIBLE);
                        } else {
                            clear.setVisibility(View.GONE);
                        }
                    }
                } catch (NullPointerException e) {
                    if (clear != null)
                        clear.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick({R.id.search_template_cancel, R.id.search_template_clear_input, R.id.btn_toggle_history})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_template_cancel:
                onBackPressed();
                break;
            case R.id.search_template_clear_input:
                templateInput.setText("");
                break;
            // Expanding loads the full history; collapsing empties the list, removes every stored
            // entry through the presenter and hides the history block.
            case R.id.btn_toggle_history:
                isExpandHistory = !isExpandHistory;
                // The button label flips with the new state.
                btnToggleHistory.setText(isExpandHistory ? "清除全部搜索记录" : "展开全部搜索记录");
                if (isExpandHistory) {
                    mHistoryAdapter.setNewData(getPresenter().getHistorys());
                } else {
                    mHistoryAdapter.setNewData(new ArrayList<>());
                    getPresenter().removeAllHistory();
                    layoutHistory.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_search_template;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected void inject() {
        // The presenter is created only once, so a repeated inject call keeps the existing one.
        if (presenter == null)
            presenter = new SearchTemplatePresenter();
    }

    @Override
    public FragmentActivity getViewActivity() {
        return this;
    }

    /**
     * A failed first page swaps the result area for the empty-state view and stops the refresh
     * spinner.
     */
    @Override
    public void pageError(String errorMsg) {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        if (loadService != null)
            loadService.showCallback(SearchTempEmptyCallback.class);
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends a further page to the grid and ends the current load-more cycle so the adapter can
     * request the next one.
     */
    @Override
    public void showMoreComplete(List<VideoTemplateItem> songBeans) {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        if (adapter != null) {
            adapter.addData(songBeans);
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showMoreError(String errMsg) {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        // Marks the load-more footer as failed so the user can retry that page.
        if (adapter != null)
            adapter.loadMoreFail();
    }

    @Override
    public void showMoreEnd() {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        // Tells the adapter no more pages exist, which stops further onLoadMoreRequested calls.
        if (adapter != null)
            adapter.loadMoreEnd();
    }

    @Override
    public void showPageLoading() {
        if (loadService != null)
            loadService.showCallback(LoadingCallback.class);
    }

    /**
     * Replaces the grid contents with a first page and removes any loading or empty overlay.
     */
    @Override
    public void showResult(List<VideoTemplateItem> songBeans) {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        if (loadService != null)
            loadService.showSuccess();
        if (adapter != null)
            adapter.setNewData(songBeans);
    }


    /**
     * Keeps only each suggestion's title and replaces the dropdown's data with them.
     */
    @Override
    public void onGetAutoSearchItems(ArrayList<AutoSearchBean> autoSearchBeans) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (AutoSearchBean autoSearchBean : autoSearchBeans) {
            arrayList.add(autoSearchBean.getTitle());
        }
        autoSearchAdapter.setNewData(arrayList);
    }

    /**
     * The last submitted query, which load-more reuses so later pages match it even if the input
     * has since been edited.
     */
    String currentMBSearch = "";
    VideoTemplateItem item = null;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The outer adapter field is used here, not the adapter parameter; the tapped item is
        // logged, remembered for receiveTemplate, and the whole list plus position go to the
        // presenter.
        onStatis("2_search_item_click", this.adapter.getData().get(position).getTitle());
        item = this.adapter.getData().get(position);
        getPresenter().reading(this.adapter.getData(), position);
    }

    /**
     * Any editor action, whatever its actionId, submits the search, and returning true consumes
     * it.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        hideHots();
        SystemUtil.hideSoftInput(this, v);
        search();
        return true;
    }

    public void search() {
        // Without a usable input the refresh spinner is stopped, since this method also answers
        // pull-to-refresh.
        if (templateInput == null || templateInput.getText() == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        templateInput.dismissDropDown();
        currentMBSearch = templateInput.getText().toString();
        // An empty query shows a prompt and stops the spinner without reaching the presenter; a
        // non-empty one loads page one, saves history and appends the query to the visible history
        // list.
        if (!TextUtils.isEmpty(currentMBSearch)) {
            onStatis("2_search_use", currentMBSearch);
            SystemUtil.hideSoftInput(this, templateInput);
            hideHots();
            getPresenter().pageOne(currentMBSearch);
            getPresenter().saveHistory(currentMBSearch);
            mHistoryAdapter.addData(currentMBSearch);
        } else {
            showError("请输入模板名称");
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Hides the hot title, hot tags and history together, which the history observer then respects
     * by keeping history hidden.
     */
    private void hideHots() {
        hotTitle.setVisibility(View.GONE);
        hotList.setVisibility(View.GONE);
        layoutHistory.setVisibility(View.GONE);
    }

    @Override
    public void showHotResult(List<SearchTempHotBean> hots) {
        // A null or empty hot list hides the hot area; otherwise each tag is inflated from its own
        // layout.
        if (hots != null && hots.size() > 0) {
            hotBeans = hots;
            inflate = LayoutInflater.from(this);
            hotList.setAdapter(new TagAdapter<SearchTempHotBean>(hots) {
                @Override
                public View getView(FlowLayout parent, int position, SearchTempHotBean hotBean) {
                    View inflate = SearchTemplateActivity.this.inflate.inflate(R.layout.adapter_search_temp_hot, SearchTemplateActivity.this.hotList, false);
                    TextView viewById = inflate.findViewById(R.id.adapter_search_hot_content);
                    if (hotBean.isShowIcon()) {
                        Drawable drawable_supported = SearchTemplateActivity.this.getResources().getDrawable(R.mipmap.icon_search_hot);
                        // setCompoundDrawables draws nothing unless the drawable has bounds, so
                        // they are set to its minimum size first.
                        drawable_supported.setBounds(0, 0, drawable_supported.getMinimumWidth(), drawable_supported.getMinimumHeight());
                        viewById.setCompoundDrawables(null, null, drawable_supported, null);
                    }
                    viewById.setText(hotBean.getTitle());
                    return inflate;
                }
            });
            //监听选中事件
            hotList.setOnTagClickListener((tagView, position, parent) -> {
                String text = hots.get(position).getTitle();
                if (!TextUtils.isEmpty(text)) {
                    onStatis("2_search_hot", text);
                    SystemUtil.hideSoftInput(SearchTemplateActivity.this, tagView);
                    templateInput.setText(text);
                    templateInput.setSelection(text.length());
                    search();
                    hideHots();
                }
                return true;
            });
        } else {
            hideHots();
        }
    }

    /**
     * Pull-to-refresh reruns the search with the current input text, not with the last submitted
     * query.
     */
    @Override
    public void onRefresh() {
        search();
    }

    @Override
    public void onLoadMoreRequested() {
        getPresenter().nextPage(currentMBSearch);
    }


}
