/*
 * Shows a paged two-column grid of topics with pull-to-refresh, load-more and a whole-page loading
 * or empty state. The activity only forwards requests to TopicPresenter: pageOne() at start, on
 * pull-down and on reload from the page-state view, and nextPage() when the adapter asks for more.
 * The presenter answers through the TopicContract.View callbacks, which either replace the list
 * for the first page or append to it, then tell the adapter whether more pages exist. Tapping a
 * topic records a statistics event and opens TopicDetailActivity with the topic as a parcelable
 * extra.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.TopicBean;
import cn.valmevik.sayingwrod.mvp.contract.TopicContract;
import cn.valmevik.sayingwrod.mvp.presenter.TopicPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.TopicAdapter;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class TopicActivity extends BaseActivity<TopicPresenter> implements TopicContract.View, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.topic_recyclerview)
    public RecyclerView recyclerView;
    @BindView(R.id.topic_refresh)
    public SwipeRefreshLayout refreshlayout;
    private LoadService loadService;
    private TopicAdapter adapter;

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        //设置页面状态
        loadService = LoadSir.getDefault().register(recyclerView, (Callback.OnReloadListener) v -> {
            //重新加载页面数据
            getPresenter().pageOne();
        }).setCallBack(EmptyCallback.class, null);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridItemDecoration());

        // The adapter starts with no data; disableLoadMoreIfNotFullPage stops a first page too
        // short to fill the screen from at once triggering nextPage().
        adapter = new TopicAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        //设置item监听
        adapter.setOnItemClickListener(this);
        //开启自动加载更多
        adapter.setEnableLoadMore(true);
        adapter.disableLoadMoreIfNotFullPage(recyclerView);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);

        refreshlayout.setOnRefreshListener(this);
        //获取第一页数据
        getPresenter().pageOne();

    }

    @Override
    public void showResult(List<TopicBean> dbTopicBeans) {
        // The null checks matter because TopicActivity_ViewBinding.unbind() sets refreshlayout and
        // recyclerView to null, so a result delivered after that does nothing instead of throwing.
        if (refreshlayout != null) {
            refreshlayout.setRefreshing(false);
        }
        if (loadService != null) {
            loadService.showSuccess();
        }
        if (adapter != null) {
            // replaceData drops the current items, so a refresh shows exactly the first page
            // rather than adding to what was loaded.
            adapter.replaceData(dbTopicBeans);
        }
    }

    @Override
    public void showMoreComplete(List<TopicBean> dbTopicBeans) {
        if (refreshlayout != null) {
            refreshlayout.setRefreshing(false);
        }
        if (adapter != null) {
            // Appends the next page, then loadMoreComplete() re-arms the footer so reaching the
            // end can call nextPage() again.
            adapter.addData(dbTopicBeans);
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showMoreError(String err) {
        if (refreshlayout != null) {
            refreshlayout.setRefreshing(false);
        }
        if (adapter != null) {
            // Loaded items stay in place; only the footer switches to its failure state, from
            // which the load can be retried.
            adapter.loadMoreFail();
        }
    }

    @Override
    public void showMoreEnd() {
        if (refreshlayout != null) {
            refreshlayout.setRefreshing(false);
        }
        if (adapter != null) {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void showPageLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void pageError(String err) {
        if (refreshlayout != null) {
            refreshlayout.setRefreshing(false);
        }
        if (loadService != null) {
            // The presenter's error text replaces the empty view's message, so a first-page
            // failure shows its reason on the page.
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, err, -1);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_topic;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected void inject() {
        // Creating the presenter only when none exists keeps one instance if inject() runs more
        // than once.
        if (presenter == null) {
            presenter = new TopicPresenter();
        }
    }

    @OnClick(R.id.mBackIv)
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.mBackIv) {
            onBackPressed();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the field, not from the listener's parameter of the same name; getItem
        // returns null for a position outside the data, and the check skips it.
        TopicBean topicBean = this.adapter.getItem(position);
        if (topicBean != null) {
            //专辑
            onStatis("2_special", topicBean.getName());

            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_key", topicBean);
            LoginLogic.jump(this, TopicDetailActivity.class, bundle, true);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        getPresenter().nextPage();
    }

    @Override
    public void onRefresh() {
        getPresenter().pageOne();
    }
}
