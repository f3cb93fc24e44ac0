/*
 * Shows a two-column grid of face templates with pull-to-refresh, paged loading and a load-state
 * overlay, all driven by ImageFaceTemplatePresenter. The type, face-fuse flag and save flag are
 * read once, from saved state or from arguments. They are then passed unchanged to every page
 * request and to the preview call. showResult replaces the list, showMoreComplete appends a page,
 * and showMoreEnd and showMoreError end the adapter's load-more. pageError swaps in the empty
 * overlay with a message, while refresh, the overlay callback and the lazy load all request page
 * one of the same type.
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
import cn.valmevik.sayingwrod.mvp.contract.ImageFaceTemplateContract;
import cn.valmevik.sayingwrod.mvp.presenter.ImageFaceTemplatePresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.AIFaceSwappingAdapter;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class ImageFaceTemplateFragment extends BaseLazyFragment<ImageFaceTemplatePresenter> implements
        ImageFaceTemplateContract.View, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Keys shared by the arguments and the saved state; onCreateView reads the three options only
     * under these keys.
     */
    public static final String TYPE = "type";
    public static final String IMAGE_FACE_FUSE = "image_face_fuse";
    public static final String SAVE_DOUYIN = "save_douyin";

    @BindView(R.id.face_template_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.face_template_refresh_l)
    SwipeRefreshLayout mRefreshLayout;

    private AIFaceSwappingAdapter mAdapter;
    private LoadService loadService;

    /**
     * Template category sent with every pageOne and nextPage call; it stays 0 when neither bundle
     * has the key.
     */
    private int type;
    private boolean isFaceFuse;
    private boolean saveDouyin;

    /**
     * Persists the three options, and onCreateView prefers these saved values over the arguments
     * when the fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(TYPE, type);
        outState.putBoolean(IMAGE_FACE_FUSE, isFaceFuse);
        outState.putBoolean(SAVE_DOUYIN, saveDouyin);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_ai_face_template;
    }

    /**
     * Each key is read only if present, so a missing key leaves the field's current value, which
     * is 0 or false on a fresh instance. The options are restored before the view is built, so any
     * request made afterwards already sees the right type.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(TYPE)) {
                type = savedInstanceState.getInt(TYPE, type);
            }
            if (savedInstanceState.containsKey(IMAGE_FACE_FUSE)) {
                isFaceFuse = savedInstanceState.getBoolean(IMAGE_FACE_FUSE, false);
            }
            if (savedInstanceState.containsKey(SAVE_DOUYIN)) {
                saveDouyin = savedInstanceState.getBoolean(SAVE_DOUYIN, saveDouyin);
            }
        } else {
            if (getArguments() != null) {
                if (getArguments().containsKey(TYPE)) {
                    type = getArguments().getInt(TYPE);
                }
                if (getArguments().containsKey(IMAGE_FACE_FUSE)) {
                    isFaceFuse = getArguments().getBoolean(IMAGE_FACE_FUSE, false);
                }
                if (getArguments().containsKey(SAVE_DOUYIN)) {
                    saveDouyin = getArguments().getBoolean(SAVE_DOUYIN, saveDouyin);
                }
            }
        }
        // Wraps the inflated view in the load-state container and returns its load layout as the
        // fragment's root, so showSuccess and showCallback can swap overlays over the content.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The registered callback requests page one of the current type again, and does nothing
        // while no presenter exists.
        loadService = LoadSir.getDefault().register(view, v -> {
            if (getPresenter() != null) {
                getPresenter().pageOne(type);
            }
        }).setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    /**
     * Starts the first page request, and does nothing when the presenter has not been created yet.
     */
    @Override
    protected void lazyLoad() {
        if (presenter != null) {
            presenter.pageOne(type);
        }
    }

    /**
     * Creates the presenter only once, so repeated calls keep the same instance.
     */
    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new ImageFaceTemplatePresenter();
        }
    }

    @Override
    protected void initView() {
        // Uses two columns and disables the item animator, so setNewData and addData redraw
        // without change animations.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.addItemDecoration(new GridItemDecoration());
        mRecyclerView.setItemAnimator(null);
        // The adapter starts with no data; binding it to the list and registering the load-more
        // listener with the list lets it call onLoadMoreRequested as the user scrolls.
        mAdapter = new AIFaceSwappingAdapter(null);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    /**
     * Handles the page-one result by stopping the refresh spinner, removing any loading or empty
     * overlay and replacing the whole list.
     */
    @Override
    public void showResult(List<AIFaceTemplateBean> templateBeans) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        if (loadService != null) {
            loadService.showSuccess();
        }
        if (mAdapter != null) {
            mAdapter.setNewData(templateBeans);
        }
    }

    /**
     * Appends the next page and marks load-more complete so a later scroll can request another
     * page; the overlay is left unchanged.
     */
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

    /**
     * loadMoreFail keeps the items already loaded; the error text is not shown here.
     */
    @Override
    public void showMoreError(String err) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mAdapter != null) {
            mAdapter.loadMoreFail();
        }
    }

    /**
     * Marks that no further pages exist, so the adapter stops asking for more.
     */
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
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    /**
     * Handles a page-one failure by stopping the spinner and switching to the empty overlay before
     * setting its text to the error, then refreshing the adapter.
     */
    @Override
    public void pageError(String error) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, error, -1);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ignores clicks on positions with no item. Otherwise the full loaded list, the clicked index
     * and the three options go to the presenter's preview.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (mAdapter != null && presenter != null) {
            AIFaceTemplateBean bean = mAdapter.getItem(position);
            if (bean == null) {
                return;
            }
            presenter.toPreview(mAdapter.getData(), position, type, isFaceFuse, saveDouyin);
        }
    }

    /**
     * Requests the next page of the same type; the adapter stays in its loading state until
     * showMoreComplete, showMoreEnd or showMoreError runs.
     */
    @Override
    public void onLoadMoreRequested() {
        if (presenter != null) {
            presenter.nextPage(this.type);
        }
    }

    /**
     * Pull-to-refresh requests page one again; the spinner is stopped by showResult or pageError.
     */
    @Override
    public void onRefresh() {
        if (presenter != null) {
            presenter.pageOne(type);
        }
    }
}
