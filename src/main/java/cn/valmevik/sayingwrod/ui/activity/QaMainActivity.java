/*
 * Shows the tutorial home: a horizontal strip of hot topics above a vertical list of tutorials.
 * targetType is read from "extra_param_key", kept across recreation, and passed to the presenter's
 * fetchIndex. Loading and errors appear in stateTv, which also retries the fetch when tapped. On
 * success the hot strip is rebuilt with the presenter's default index selected, and the list is
 * filled with the common tutorials. Picking a hot topic searches by its name, and onSearchDone
 * replaces the list. Tapping a tutorial opens its URL in WebTencentActivity with a fixed toolbar
 * style.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.web.WebClientStyleBean;
import cn.valmevik.sayingwrod.http.bean.QaIndexBean;
import cn.valmevik.sayingwrod.http.bean.QaSearchBean;
import cn.valmevik.sayingwrod.mvp.contract.QaMainContract;
import cn.valmevik.sayingwrod.mvp.presenter.QaMainPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.AdapterQaCommon;
import cn.valmevik.sayingwrod.ui.adapter.AdapterQaHot;

import java.util.ArrayList;

/**
 * 教程首页：热门主题（默认选中"extra_param_key"给出的功能），点选主题列出它的教程；
 * 点教程在网页中打开，顶部进入教程搜索。
 */
public class QaMainActivity extends BaseActivity<QaMainPresenter> implements QaMainContract.View {

    @BindView(R.id.qa_main_back)
    View backView;
    @BindView(R.id.qa_main_search)
    View searchView;
    @BindView(R.id.qa_main_hot_recycler)
    RecyclerView hotRecycler;
    @BindView(R.id.qa_main_common_recycler)
    RecyclerView commonRecycler;
    @BindView(R.id.qa_main_state)
    TextView stateTv;

    /**
     * Defaults to 0 when nothing supplies it. It is passed unchanged to every fetchIndex call,
     * including retries.
     */
    private int targetType;
    private AdapterQaHot hotAdapter;
    private AdapterQaCommon commonAdapter;

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new QaMainPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_qa_main;
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        targetType = getIntParams(savedInstanceState, "extra_param_key", 0);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        saveIntParams(outState, "extra_param_key", targetType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        backView.setOnClickListener(v -> finish());
        searchView.setOnClickListener(v -> LoginLogic.jump(this, QaSearchActivity.class));
        // stateTv doubles as a retry button. After an error its text is the message, and tapping
        // it fetches the index again with the same targetType.
        stateTv.setOnClickListener(v -> getPresenter().fetchIndex(targetType));
        hotRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        commonRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Created empty here so list clicks are wired before any data arrives. onPageSuccess and
        // onSearchDone only swap its data.
        commonAdapter = new AdapterQaCommon(new ArrayList<>());
        commonAdapter.setOnItemClickListener((adapter, view, position) -> openQa(commonAdapter.getItem(position)));
        commonRecycler.setAdapter(commonAdapter);
        getPresenter().fetchIndex(targetType);
    }

    @Override
    public void onPageLoading() {
        stateTv.setText(R.string.commom_loading);
        stateTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageError(String msg) {
        stateTv.setText(msg);
        stateTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageSuccess(QaMainPresenter.QaMainConcat concat) {
        stateTv.setVisibility(View.GONE);
        // A new hot adapter is built on each successful fetch, so a retry replaces both the old
        // selection and the old click listener.
        hotAdapter = new AdapterQaHot(concat.hotList, concat.hotDefaultIndex);
        hotAdapter.setOnItemClickListener((adapter, view, position) -> {
            // checkItem's result gates the search: when it returns null, no search starts.
            QaIndexBean bean = hotAdapter.checkItem(position);
            if (bean != null) {
                getPresenter().search(bean.getName());
            }
        });
        hotRecycler.setAdapter(hotAdapter);
        // Scrolls the horizontal strip so the preselected topic is on screen. For example, a
        // default index of 7 in a ten-item strip would otherwise start off-screen.
        hotRecycler.scrollToPosition(concat.hotDefaultIndex);
        commonAdapter.setNewData(concat.commonList);
    }

    @Override
    public void onSearchDone(QaMainPresenter.QaSearchConcat concat) {
        commonAdapter.setNewData(concat.searchResultList);
    }

    private void openQa(QaSearchBean bean) {
        // getItem can yield null for a position with no item. The user then gets an error message
        // instead of an empty web page.
        if (bean == null) {
            showError("此教程不存在");
            return;
        }
        Bundle bundle = new Bundle();
        // The web page receives the URL under the same literal key, with sharing turned off and
        // the style bean passed as "client_style".
        bundle.putString("extra_param_key", bean.getUrl());
        bundle.putBoolean("NEED_SHARE", false);
        WebClientStyleBean styleBean = new WebClientStyleBean();
        styleBean.setDarkToolBar(true);
        styleBean.setShowTool(true);
        styleBean.setToolColor("#091028");
        styleBean.setToolPrimaryColor("#ffffff");
        styleBean.setShowClose(false);
        bundle.putParcelable("client_style", styleBean);
        LoginLogic.jump(this, WebTencentActivity.class, bundle, true);
    }
}
