/*
 * Search screen for help topics. Opening the screen requests the search history and the hot-search
 * list from the presenter. A query can come from the keyboard's action key, a tapped history row
 * or a tapped hot tag, and each one ends in presenter.search. The presenter answers through
 * onHistoryResult, onHistoryError, onHotSearchResult and onSearchResult. The first non-empty
 * result hides the history and hot sections and shows the result list, and later results only
 * refresh that list. Tapping a result opens its URL in WebTencentActivity with a dark toolbar
 * style.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.web.WebClientStyleBean;
import cn.valmevik.sayingwrod.http.bean.QaSearchBean;
import cn.valmevik.sayingwrod.mvp.contract.QaSearchContract;
import cn.valmevik.sayingwrod.mvp.presenter.QaSearchPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.AdapterQaSearchHotTagFlow;
import cn.valmevik.sayingwrod.ui.adapter.QaSearchHistoryAdapter;
import cn.valmevik.sayingwrod.ui.adapter.QaSearchResultAdapter;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.html.HtmlUrlSpanUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * 搜索页
 */
public class QaSearchActivity extends BaseActivity<QaSearchPresenter> implements QaSearchContract.View, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.search_input)
    AppCompatEditText searchInput;
    @BindView(R.id.hot_recycler)
    TagFlowLayout hotRecycler;//热点recycler
    @BindView(R.id.btn_open_all_history)
    TextView btnOpenAllHistory;
    @BindView(R.id.hint_search_history)
    TextView hintHistory;//历史hint
    @BindView(R.id.hint_search_hot)
    TextView hintHot;//热点hint
    @BindView(R.id.history_divider)
    View hitoryDivider;
    @BindView(R.id.empty_ll)
    ConstraintLayout emptyLayout;
    @BindView(R.id.empty_text)
    TextView emptyText;
    @BindView(R.id.history_recycler)
    RecyclerView historyRecycler;
    @BindView(R.id.result_recycler)
    RecyclerView resultRecycler;

    /**
     * Both adapters are created lazily on the first matching callback, so they stay null until
     * then. onItemClick and onItemChildClick tell the lists apart by comparing the incoming
     * adapter against these fields.
     */
    private QaSearchHistoryAdapter qaSearchHistoryAdapter;
    private QaSearchResultAdapter qaSearchResultAdapter;


    /**
     * Replaced on every hot-list callback. The tag-click lambda reads this field, so it always
     * looks up the newest list.
     */
    private AdapterQaSearchHotTagFlow adapterQaSearchHot;

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_qa_search;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    /**
     * Builds a presenter only when none is set yet, so a repeated call keeps the same instance.
     */
    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new QaSearchPresenter();
        }
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        //输入法风格
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            // Treats five different IME actions as "search", so keyboards that show Done, Go, Next
            // or Send still start a search.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_SEND) {

                String content = searchInput.getText().toString();

                // TextUtils.isEmpty is true only for null or zero length, so an input of "   "
                // (three spaces) is still sent to the presenter, while an empty box only shows the
                // error.
                if (!TextUtils.isEmpty(content)) {
                    //进行搜索
                    if (getPresenter() != null) {
                        getPresenter().search(content);
                    }
                } else {
                    showError("请输入搜索关键词");
                }
                // Returning true consumes the action, so the keyboard's default behaviour does not
                // run, for example moving focus on NEXT.
                return true;//拦截处理
            }
            return false;
        });

        //格式化客服
        if (!TextUtils.isEmpty(Constant.contactKeFuH5)) {
            HtmlUrlSpanUtil
                    .instance()
                    .formatURLSpan(
                            emptyText,
                            getString(R.string.qa_contact_formater, Constant.contactKeFuH5),
                            -1,
                            true
                    );
        }

        // Both requests are answered asynchronously through the callbacks below. History is first
        // fetched with 2, and the "open all" button later asks again with -1.
        getPresenter().fetchHistory(2);
        getPresenter().fetchSearchHot();
    }


    @OnClick({R.id.btn_back, R.id.btn_input_clear, R.id.btn_open_all_history, R.id.empty_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_input_clear:
                searchInput.setText("");
                break;
            // The button hides itself after asking for the full history, so it cannot be pressed a
            // second time.
            case R.id.btn_open_all_history:
                getPresenter().fetchHistory(-1);
                btnOpenAllHistory.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // One listener serves both lists, so the adapter identity decides which branch runs.
        if (adapter == qaSearchHistoryAdapter) {//历史记录点击
            //输入框显示文字
            searchInput.setText(qaSearchHistoryAdapter.getItem(position));

            //进行搜索
            getPresenter().search(qaSearchHistoryAdapter.getItem(position));

        } else if (adapter == qaSearchResultAdapter) {//结果的点击
            QaSearchBean searchBean = qaSearchResultAdapter.getItem(position);

            // A null item, for example from a position outside the adapter's data, shows an error
            // instead of opening a page.
            if (searchBean != null) {
                // These keys and the style object are what the web page activity receives. Sharing
                // is turned off and the close button is hidden.
                Bundle bundle = new Bundle();
                bundle.putString("extra_param_key", searchBean.getUrl());
                bundle.putBoolean("NEED_SHARE", false);

                WebClientStyleBean styleBean = new WebClientStyleBean();
                styleBean.setDarkToolBar(true);
                styleBean.setShowTool(true);
                styleBean.setToolColor("#091028");
                styleBean.setToolPrimaryColor("#ffffff");
                styleBean.setShowClose(false);

                bundle.putParcelable("client_style", styleBean);
                LoginLogic.jump(this, WebTencentActivity.class, bundle, true);
            } else {
                showError("此教程不存在");
            }

        }

    }

    /**
     * A history failure hides the whole history section: the list, its header, the expand button
     * and the divider.
     */
    @Override
    public void onHistoryError(String msg) {
        /*隐藏历史栏*/
        historyRecycler.setVisibility(View.GONE);
        hintHistory.setVisibility(View.GONE);
        btnOpenAllHistory.setVisibility(View.GONE);
        hitoryDivider.setVisibility(View.GONE);
    }

    @Override
    public void onHistoryResult(List<String> result) {

        // The first call builds the adapter and attaches both listeners once. Later calls, such as
        // after "open all", only swap the data.
        if (qaSearchHistoryAdapter == null) {
            qaSearchHistoryAdapter = new QaSearchHistoryAdapter(result);
            qaSearchHistoryAdapter.setOnItemChildClickListener(this);
            qaSearchHistoryAdapter.setOnItemClickListener(this);

            historyRecycler.setLayoutManager(new LinearLayoutManager(this));
            historyRecycler.setAdapter(qaSearchHistoryAdapter);
        } else {
            qaSearchHistoryAdapter.setNewData(result);
        }

    }

    @Override
    public void onHotSearchResult(List<QaSearchBean> searchBeans) {

        // A new adapter and a new listener are installed on each call. The assignment happens
        // inline so the lambda's field lookup sees this adapter.
        hotRecycler.setAdapter(adapterQaSearchHot = new AdapterQaSearchHotTagFlow(searchBeans));
        hotRecycler.setOnTagClickListener((View view, int position, FlowLayout parent) -> {
            //输入框显示文字
            searchInput.setText(adapterQaSearchHot.getItem(position).getName());

            //进行搜索
            getPresenter().search(adapterQaSearchHot.getItem(position).getName());
            return true;
        });
    }

    @Override
    public void onSearchResult(QaSearchPresenter.QaSeachConcat searchBeans) {
        // A null wrapper or an empty list shows the empty layout. The result list's visibility is
        // left as it was, so earlier results stay underneath.
        if (searchBeans == null || Utils.isEmptyList(searchBeans.searchBeans)) {
            /*显示空结果*/
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            /*展示结果栏*/
            if (qaSearchResultAdapter == null) {
                /*隐藏历史栏*/
                resultRecycler.setVisibility(View.VISIBLE);
                historyRecycler.setVisibility(View.GONE);
                hotRecycler.setVisibility(View.GONE);
                hitoryDivider.setVisibility(View.GONE);
                hintHistory.setVisibility(View.GONE);
                hintHot.setVisibility(View.GONE);

                btnOpenAllHistory.setVisibility(View.GONE);

                qaSearchResultAdapter = new QaSearchResultAdapter(searchBeans.searchBeans);
                qaSearchResultAdapter.setKey(searchBeans.searchKey);
                qaSearchResultAdapter.setOnItemClickListener(this);

                resultRecycler.setLayoutManager(new LinearLayoutManager(this));
                resultRecycler.setAdapter(qaSearchResultAdapter);

            } else {
                // The key is set before the new data so the rows are bound together with the key
                // that produced them.
                qaSearchResultAdapter.setKey(searchBeans.searchKey);
                qaSearchResultAdapter.setNewData(searchBeans.searchBeans);
            }
        }

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the close button inside a history row is handled. Other child clicks and other
        // adapters are ignored.
        if (adapter == qaSearchHistoryAdapter && view.getId() == R.id.btn_close) {
            //斩断持久化
            String key = qaSearchHistoryAdapter.getData().get(position);
            qaSearchHistoryAdapter.remove(position);
            getPresenter().removeHistory(key);
        }
    }

}
