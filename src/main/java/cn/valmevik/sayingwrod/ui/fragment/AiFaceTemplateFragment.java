/*
 * Shows a two-column grid of face templates that loads page by page, supports pull-to-refresh, and
 * sends a tap to the presenter's preview step. The three settings (type, saveDouyin, moreFace)
 * come from saved state or from the arguments in onCreateView, and are passed along on each
 * presenter call. A first-page load starts from lazyLoad, from a swipe refresh or from a reload
 * tap on the LoadSir page, and each of these calls pageOne. Scrolling to the end of the list calls
 * nextPage. The presenter answers through the contract callbacks, which switch the LoadSir state,
 * stop the refresh spinner and update the adapter.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;
import cn.valmevik.sayingwrod.mvp.contract.AIFaceTemplateContract;
import cn.valmevik.sayingwrod.mvp.presenter.AIFaceTemplatePresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.AIFaceSwappingAdapter;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class AiFaceTemplateFragment extends BaseLazyFragment<AIFaceTemplatePresenter> implements AIFaceTemplateContract.View, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The same keys are used for the arguments and the saved instance state, so a recreated
     * fragment reads back the values it was created with.
     */
    public static final String TYPE = "type";
    //用于存储是不是用于去抖音保存
    public static final String SAVE_DOUYIN = "save_douyin";
    public static final String MORE_FACE = "more_face";

    /**
     * These stay 0, false and false when neither bundle holds the matching key.
     */
    private int type;
    private boolean saveDouyin = false;
    private boolean moreFace;

    @BindView(R.id.face_template_refresh_l) SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.face_template_rv) RecyclerView mRecyclerView;
    private AIFaceSwappingAdapter mAdapter;
    /**
     * Wraps the inflated view so loading and empty pages can be shown in place of the grid; it is
     * null until onCreateView runs.
     */
    private LoadService loadService;

    @Override
    protected int getLayout() {
        return R.layout.fragment_ai_face_template;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These are stored so the fragment keeps its type and flags after it is recreated, because
        // onCreateView reads saved state before arguments.
        outState.putInt(TYPE, type);
        outState.putBoolean(SAVE_DOUYIN, saveDouyin);
        outState.putBoolean(MORE_FACE, moreFace);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state wins, and the arguments are read only on first creation. Each key is checked
        // first, so a missing key keeps the field's current value.
        if (savedInstanceState != null) {
            //读出保存到的参数
            if (savedInstanceState.containsKey(TYPE))
                this.type = savedInstanceState.getInt(TYPE, this.type);
            if (savedInstanceState.containsKey(SAVE_DOUYIN))
                this.saveDouyin = savedInstanceState.getBoolean(SAVE_DOUYIN, this.saveDouyin);
            if (savedInstanceState.containsKey(MORE_FACE))
                this.moreFace = savedInstanceState.getBoolean(MORE_FACE, this.moreFace);
        } else if (getArguments() != null) {
            if (getArguments().containsKey(TYPE)) this.type = getArguments().getInt(TYPE);
            if (getArguments().containsKey(SAVE_DOUYIN))
                this.saveDouyin = getArguments().getBoolean(SAVE_DOUYIN, this.saveDouyin);
            if (getArguments().containsKey(MORE_FACE))
                this.moreFace = getArguments().getBoolean(MORE_FACE, this.moreFace);
        }
        // The base class inflates getLayout(), and that view is registered with LoadSir. The
        // LoadSir wrapper layout is what gets returned, so the fragment's root is the wrapper
        // rather than the inflated view.
        View v =  super.onCreateView(inflater, container, savedInstanceState);
        // A tap on the retry page reloads from the first page with the same type and moreFace.
        loadService = LoadSir.getDefault().register(v, (Callback.OnReloadListener) reloadView -> {
            if (getPresenter() != null) {
                getPresenter().pageOne(type, moreFace);
            }
        }).setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    @Override
    protected void lazyLoad() {
        if (presenter != null) {
            presenter.pageOne(type, moreFace);
        }
    }

    @Override
    protected void inject() {
        // An existing presenter is kept, so calling inject again does not replace it.
        if (presenter == null) {
            presenter = new AIFaceTemplatePresenter();
        }
    }

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.addItemDecoration(new GridItemDecoration());
        // With no item animator, setNewData and addData redraw the grid without change animations.
        mRecyclerView.setItemAnimator(null);
        mAdapter = new AIFaceSwappingAdapter(null);
        // bindToRecyclerView already attaches the adapter and gives load-more its RecyclerView, so
        // the later setAdapter hands over the same object again.
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(this,mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public void showResult(List<AIFaceTemplateBean> samples) {
        // A first-page result replaces the whole list and hides any loading or empty page. The
        // spinner is stopped because pull-to-refresh also ends here.
        if (mRefreshLayout != null) mRefreshLayout.setRefreshing(false);
        if (loadService != null) {
            loadService.showSuccess();
        }
        if (mAdapter != null) {
            mAdapter.setNewData(samples);
        }
    }

    @Override
    public void showMoreComplete(List<AIFaceTemplateBean> samples) {
        if (mRefreshLayout != null) mRefreshLayout.setRefreshing(false);
        if (mAdapter != null) {
            // Appends the next page, then re-arms load-more so that reaching the end again can ask
            // for another page.
            mAdapter.addData(samples);
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void showMoreError(String error) {
        if (mRefreshLayout != null) mRefreshLayout.setRefreshing(false);
        if (mAdapter != null) {
            // Marks the load-more footer as failed and keeps the items already loaded.
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void showMoreEnd() {
        if (mRefreshLayout != null) mRefreshLayout.setRefreshing(false);
        if (mAdapter != null) {
            // Tells the adapter there are no more pages, so it stops asking for them.
            mAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showPageLoading() {
        if (loadService != null) loadService.showCallback(LoadingCallback.class);
    }

    @Override
    public void pageError(String message) {
        if (mRefreshLayout != null) mRefreshLayout.setRefreshing(false);
        if (loadService != null) {
            // Shows the empty page with the message as its text. The grid behind it is redrawn
            // with notifyDataSetChanged, but its data is left unchanged.
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, message, -1);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (mAdapter != null && presenter != null) {
            // The item is fetched only to skip a null entry. The presenter receives the whole
            // list, the tapped position and the three settings.
            AIFaceTemplateBean faceTemplateBean = mAdapter.getItem(position);
            if (faceTemplateBean != null) {
                presenter.toPreview(mAdapter.getData(), position, this.type, saveDouyin, moreFace);
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (presenter != null) {
            // Continues paging with the same type and moreFace that were used for the first page.
            presenter.nextPage(type, moreFace);
        }
    }

    @Override
    public void onRefresh() {
        if (presenter != null) {
            presenter.pageOne(type, moreFace);
        }
    }
}
