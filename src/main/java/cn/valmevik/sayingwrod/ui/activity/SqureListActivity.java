/*
 * Shows a paged two-column grid of SqureBean items, with pull-to-refresh and load-more, fed by
 * SqureListPresenter. onViewCreated wraps the list in a LoadService status layer, sets up the
 * adapter and requests page one. The presenter answers through the view callbacks: showResult
 * replaces the list, the showMore methods drive the adapter's load-more footer, and
 * showPageLoading and pageError switch the status layer. Pull-to-refresh and the status layer's
 * reload both restart from pageOne, while reaching the end of the list calls nextPage. Tapping an
 * item opens SqureActivity with that item's id.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.SqureBean;
import cn.valmevik.sayingwrod.mvp.contract.SqureListContract;
import cn.valmevik.sayingwrod.mvp.presenter.SqureListPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.MainSqureVerticalAdapter;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class SqureListActivity extends BaseActivity<SqureListPresenter>
        implements SqureListContract.View, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.squre_recyclerview)
    public RecyclerView recyclerView;

    @BindView(R.id.squre_refresh)
    public SwipeRefreshLayout refreshlayout;

    private MainSqureVerticalAdapter adapter;

    private LoadService loadService;

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // The reload listener asks for the first page again when the user taps the status layer,
        // for example after pageError has shown the empty layer.
        loadService = LoadSir.getDefault().register(recyclerView, (Callback.OnReloadListener) v -> getPresenter().pageOne())
                .setCallBack(EmptyCallback.class, null);
        // A span count of 2 gives two items per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridItemDecoration());
        // The adapter starts with no data; the first showResult fills it.
        adapter = new MainSqureVerticalAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        adapter.setEnableLoadMore(true);
        // This runs while the list is still empty, before any page has arrived.
        adapter.disableLoadMoreIfNotFullPage(recyclerView);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        refreshlayout.setOnRefreshListener(this);
        getPresenter().pageOne();
    }

    @Override
    public void showResult(List<SqureBean> songBeans) {
        // Each callback checks for null because it may run before onViewCreated has set the
        // adapter and load service, or after unbind has cleared the bound views.
        if (null != refreshlayout) {
            refreshlayout.setRefreshing(false);
        }
        if (null != loadService) {
            loadService.showSuccess();
        }
        if (null != adapter) {
            // replaceData swaps in the whole list, so a refresh drops every page that was loaded
            // before it.
            adapter.replaceData(songBeans);
        }
    }

    @Override
    public void showMoreComplete(List<SqureBean> songBeans) {
        if (null != refreshlayout) {
            refreshlayout.setRefreshing(false);
        }
        if (null != adapter) {
            // Appends the new page, then returns the footer from its loading state so the next
            // scroll to the end can request another page.
            adapter.addData(songBeans);
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showMoreError(String err) {
        if (null != refreshlayout) {
            refreshlayout.setRefreshing(false);
        }
        if (null != adapter) {
            // Puts the footer into its failed state; the err text is not shown here.
            adapter.loadMoreFail();
        }
    }

    @Override
    public void showMoreEnd() {
        if (null != refreshlayout) {
            refreshlayout.setRefreshing(false);
        }
        if (null != adapter) {
            // Marks the end of the data, so scrolling to the bottom no longer calls
            // onLoadMoreRequested.
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void showPageLoading() {
        if (null != loadService) {
            // Only switches the status layer; the refresh spinner is left as it is.
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void pageError(String error) {
        if (null != refreshlayout) {
            refreshlayout.setRefreshing(false);
        }
        if (null != loadService) {
            // The empty layer is shown first and then given the error message in black. Tapping it
            // runs the reload listener registered in onViewCreated.
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, error, Color.BLACK);
        }
    }

    @Override
    protected void inject() {
        // Creates the presenter only if none has been set yet.
        if (null == presenter) {
            presenter = new SqureListPresenter();
        }
    }

    @OnClick({R.id.mBackIv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackIv:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the item from this activity's own adapter field. If no item exists at that
        // position, the tap is ignored. For example, an item with id 42 is passed as the string
        // "42" under the "squarevideoid" key.
        SqureBean bean = this.adapter.getItem(position);
        if (null != bean) {
            Bundle bundle = new Bundle();
            bundle.putString("squarevideoid", String.valueOf(bean.getId()));
            LoginLogic.jump(this, SqureActivity.class, bundle, true);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Reached when the list scrolls to the load-more footer; the presenter answers with
        // showMoreComplete, showMoreError or showMoreEnd.
        getPresenter().nextPage();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh restarts at page one. Its result goes through showResult, which
        // replaces the list and stops the spinner.
        getPresenter().pageOne();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_squre_list;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }
}
