/*
 * Shows lip-sync materials in a three-column grid with pull-to-refresh and paging, and opens
 * LipSyncActivity for a tapped item. Swipe-refresh, the reload action on a state screen and
 * initView all go through onRefresh, which calls presenter.pageOne(); reaching the end of the list
 * calls nextPage(). The presenter answers through the contract callbacks: showResult replaces the
 * list, the showMore methods append or stop paging, and showPageLoading and pageError switch the
 * state layer wrapped around the view. Each callback checks its views and adapter for null, so a
 * call made before initView does not touch missing views.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.contract.LipSyncMaterialContract;
import cn.valmevik.sayingwrod.mvp.presenter.LipSyncMaterialPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.LipSyncActivity;
import cn.valmevik.sayingwrod.ui.adapter.LipSyncMaterialAdapter;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class LipSyncMaterialHomeFragment extends BaseFragment<LipSyncMaterialPresenter>
        implements
        LipSyncMaterialContract.View,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created in initView and null before that, which is why every callback tests it.
     */
    private LipSyncMaterialAdapter mAdapter;
    private LoadService loadService;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_l)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new LipSyncMaterialPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_lip_sync_material_home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base class's view is wrapped by the state layer and the wrapper is returned in its
        // place, so the loading and empty states can cover the grid; reload on such a state
        // refreshes from page one.
        loadService = LoadSir.getDefault().register(view, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                LipSyncMaterialHomeFragment.this.onRefresh();
            }
        }).setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.addItemDecoration(new GridItemDecoration());
        // With no item animator, replacing or appending data redraws without change animations.
        mRecyclerView.setItemAnimator(null);
        mAdapter = new LipSyncMaterialAdapter(null);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setEnableLoadMore(true);
        // Load-more fires as the list nears its end, then waits for loadMoreComplete, loadMoreFail
        // or loadMoreEnd from the show callbacks below.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The first page is requested as soon as the views are set up.
        onRefresh();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position is checked against the current data size, so a stale position after the
        // list shrinks is ignored.
        if (mAdapter != null && position >= 0 && position < mAdapter.getData().size()) {
            ImgBeans item = mAdapter.getItem(position);
            if (item != null) {
                Bundle bundle = new Bundle();
                // The whole item is passed as a Serializable under this key.
                bundle.putSerializable("extra_param_key", item);
                LoginLogic.jump(this, LipSyncActivity.class, bundle, true);
            }
        }
    }


    @Override
    public void onRefresh() {
        if (presenter != null) {
            presenter.pageOne();
        }
    }


    @Override
    public void onLoadMoreRequested() {
        if (presenter != null) {
            presenter.nextPage();
        }
    }


    @Override
    public void showResult(List<ImgBeans> list) {
        // Every result path stops the refresh spinner, whether the request came from a swipe or
        // from reload.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (loadService != null) {
            loadService.showSuccess();
        }
        if (mAdapter != null) {
            // A first-page result replaces all data rather than appending, so a refresh drops the
            // pages loaded before it.
            mAdapter.setNewData(list);
        }
    }


    @Override
    public void showMoreComplete(List<ImgBeans> list) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (mAdapter != null) {
            mAdapter.addData(list);
            // Appends first, then re-arms load-more for the next page.
            mAdapter.loadMoreComplete();
        }
    }


    @Override
    public void showMoreError(String err) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (mAdapter != null) {
            // Only the load-more footer shows the failure; the items already loaded stay.
            mAdapter.loadMoreFail();
        }


    }

    @Override
    public void showMoreEnd() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (mAdapter != null) {
            // No more pages, so load-more stops firing.
            mAdapter.loadMoreEnd();
        }

    }


    @Override
    public void showPageLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }


    @Override
    public void pageError(String error) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            // The error message becomes the empty-state text, and the grid underneath is redrawn.
            EmptyCallback.setEmptyText(loadService, error, -1);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

}
