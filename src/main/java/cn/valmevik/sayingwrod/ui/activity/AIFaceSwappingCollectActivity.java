/*
 * Shows a paged two-column grid of collected face-swap templates and opens a preview when one is
 * tapped. Swipe-to-refresh, the status page's reload action and every onResume all call onRefresh,
 * which asks the presenter for page one; reaching the end of the list asks it for the next page.
 * The presenter answers through the View callbacks below, which switch between the loading page,
 * the empty/error page and the list. A saveDouyin flag, read from saved state or the launching
 * intent, is only handed on to the presenter when an item is tapped.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;
import cn.valmevik.sayingwrod.mvp.contract.AIFaceSwappingCollectContract;
import cn.valmevik.sayingwrod.mvp.presenter.AIFaceSwappingCollectPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.adapter.AIFaceSwappingAdapter;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class AIFaceSwappingCollectActivity extends BaseActivity<AIFaceSwappingCollectPresenter> implements
        AIFaceSwappingCollectContract.View, BaseQuickAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Used as the key both for the launching intent's extra and for the saved-state bundle, so the
     * flag round-trips through recreation under one name.
     */
    public static final String SAVE_DOUYIN = "save_douyin";
    @BindView(R.id.title_back_iv)
    ImageView mBackIv;
    @BindView(R.id.face_collect_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.face_collect_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private AIFaceSwappingAdapter mAdapter;
    private LoadService loadService;
    /**
     * Stays false when neither saved state nor the intent carries the key.
     */
    private boolean saveDouyin = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving the flag lets obtainData restore it after the activity is recreated, without
        // rereading the intent.
        outState.putBoolean(SAVE_DOUYIN, saveDouyin);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // Saved state wins: once a bundle exists the intent is not consulted, even if the bundle
        // lacks the key, in which case the flag keeps its current value.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SAVE_DOUYIN)) {
                saveDouyin = savedInstanceState.getBoolean(SAVE_DOUYIN, saveDouyin);
            }
        } else if (getIntent() != null && getIntent().hasExtra(SAVE_DOUYIN)) {
            saveDouyin = getIntent().getBooleanExtra(SAVE_DOUYIN, saveDouyin);
        }
        return super.obtainData(savedInstanceState);
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_ai_face_swapping_collect;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected void inject() {
        // Creates the presenter only if none is set yet, so a repeated call keeps the existing
        // instance.
        if (presenter == null) {
            presenter = new AIFaceSwappingCollectPresenter();
        }
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Wraps the recycler view in a status layout; its reload action takes the same path as a
        // swipe refresh, requesting page one again.
        loadService = LoadSir.getDefault().register(mRecyclerView, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                onRefresh();
            }
        }).setCallBack(EmptyCallback.class, null);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.addItemDecoration(new GridItemDecoration());
        // With no item animator, replacing or appending data redraws the grid without add, remove
        // or change animations.
        mRecyclerView.setItemAnimator(null);
        mAdapter = new AIFaceSwappingAdapter(null);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemClickListener(this);
        // Together with the next line, scrolling to the end of the list calls onLoadMoreRequested,
        // which asks the presenter for the next page.
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the activity comes to the front, including its first start, the list is
        // reloaded from page one and replaced via showResult.
        onRefresh();
    }

    @OnClick(R.id.title_back_iv)
    public void onClick(View view) {
        if (view.getId() == R.id.title_back_iv) {
            onBackPressed();
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Looks the item up by adapter position and ignores the tap if the adapter returns no item
        // there.
        AIFaceTemplateBean bean = mAdapter.getItem(position);
        if (bean == null) {
            return;
        }
        // Hands over the whole loaded list plus the tapped index, so the preview receives every
        // loaded template along with the tapped position.
        presenter.toPreview(mAdapter.getData(), position, saveDouyin);
    }

    @Override
    public void onRefresh() {
        presenter.pageOne();
    }

    @Override
    public void onLoadMoreRequested() {
        presenter.nextPage();
    }

    @Override
    public void showResult(List<AIFaceTemplateBean> aiFaceTemplateBeans) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (loadService != null) {
            loadService.showSuccess();
        }
        if (mAdapter != null) {
            mAdapter.setNewData(aiFaceTemplateBeans);
        }
    }

    @Override
    public void showMoreComplete(List<AIFaceTemplateBean> aiFaceTemplateBeans) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (mAdapter != null) {
            mAdapter.addData(aiFaceTemplateBeans);
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void showMoreError(String message) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (mAdapter != null) {
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void showMoreEnd() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (mAdapter != null) {
            mAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showPageLoading() {
        if (loadService != null) {
            // Covers the list with the loading page until showResult or pageError replaces it.
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void pageError(String message) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, message, -1);
        }
        mAdapter.notifyDataSetChanged();
    }
}
