/*
 * Shows a paged, five-column grid of lip-sync material images and reports the user's pick to the
 * host activity through OnMaterialChange. The presenter loads pages for the current material path:
 * lazyLoad and the empty-view reload call pageOne, and scrolling to the end calls nextPage. The
 * presenter answers through showResult, showMoreComplete, showMoreError, showMoreEnd,
 * showPageLoading and pageError. LoadService switches the grid between its loading, empty or
 * error, and content states. mCurPath comes from saved state or from the host and is written back
 * in onSaveInstanceState.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.contract.LipSyncMaterialFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.LipSyncMaterialFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.LipSyncMaterialAdapter;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class LipSyncMaterialFragment extends BaseLazyFragment<LipSyncMaterialFragmentPresenter> implements LipSyncMaterialFragmentContract.View, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    public static final String PARAM_IMAGE = "param_image";
    private LoadService loadService;
    private LipSyncMaterialAdapter mAdapter;
    private OnMaterialChange mOnMaterialChange;
    /**
     * Path passed to every page request, set once in onCreateView.
     */
    private String mCurPath;

    @BindView(R.id.material_rv)
    RecyclerView mRecyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without OnMaterialChange fails at attach time instead of on the first item click.
        if (context instanceof OnMaterialChange) {
            mOnMaterialChange = (OnMaterialChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnMaterialChange接口");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_lip_sync_material;
    }

    @Override
    protected void inject() {
        // The presenter is created only when none is set yet, so repeated inject calls keep the
        // same instance.
        if (presenter == null) {
            presenter = new LipSyncMaterialFragmentPresenter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After recreation, the saved path is used and the host is not asked; if no path was
        // saved, mCurPath stays null.
        if (savedInstanceState != null) {
            mCurPath = savedInstanceState.getString(PARAM_IMAGE);
        } else {
            if (mOnMaterialChange != null) {
                mCurPath = mOnMaterialChange.geCurtMaterialPath();
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Empty paths are not saved, so a missing key on restore means the path was empty or null.
        if (!TextUtils.isEmpty(mCurPath)) {
            outState.putString(PARAM_IMAGE, mCurPath);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initView() {
        // Registering wraps the grid in LoadService, and a tap on its callback view reloads page
        // one.
        loadService = LoadSir.getDefault().register(mRecyclerView, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                onRefresh();
            }
        }).setCallBack(EmptyCallback.class, null);
        // Five columns per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mRecyclerView.addItemDecoration(new GridItemDecoration());
        // With no item animator, item updates such as a selection change via setSelect redraw
        // without change animations.
        mRecyclerView.setItemAnimator(null);
        mAdapter = new LipSyncMaterialAdapter(null);
        // The adapter is attached to the RecyclerView here and passed to it again for load more;
        // the final setAdapter sets the same adapter.
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void lazyLoad() {
        onRefresh();
    }

    private void onRefresh() {
        if (presenter != null) {
            presenter.pageOne(mCurPath);
        }
    }

    @Override
    public void showResult(List<ImgBeans> materialList) {
        if (loadService != null) {
            loadService.showSuccess();
        }
        if (mAdapter != null) {
            mAdapter.setNewData(materialList);
        }
    }

    @Override
    public void showMoreComplete(List<ImgBeans> materialList) {
        if (mAdapter != null) {
            // The next page is appended and the load-more footer is reset, so scrolling to the end
            // can request another page.
            mAdapter.addData(materialList);
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void showMoreError(String err) {
        if (mAdapter != null) {
            // Marks load more as failed so the footer can offer a retry, and keeps the items
            // already shown.
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void showMoreEnd() {
        // Tells the adapter there are no more pages, so no further nextPage requests are
        // triggered.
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

    @Override
    public void pageError(String error) {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            // Shows the presenter's error message in the empty-state view.
            EmptyCallback.setEmptyText(loadService, error, -1);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (mAdapter != null) {
            ImgBeans imgBeans = mAdapter.getItem(position);
            // Tapping the already selected item does nothing, so the host is notified only when
            // the selection actually changes.
            if (imgBeans != null && !imgBeans.isSelected()) {
                mAdapter.setSelect(position);
                if (mOnMaterialChange != null) {
                    mOnMaterialChange.onMaterialChange(imgBeans);
                }
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        presenter.nextPage(mCurPath);
    }

    /**
     * Contract for the host: it receives the picked item and supplies the initial material path.
     */
    public interface OnMaterialChange {
        void onMaterialChange(ImgBeans imgBeans);

        String geCurtMaterialPath();
    }
}
