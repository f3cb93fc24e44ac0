/*
 * Shows a grid of progress-bar styles that the presenter loads lazily, wrapped in a LoadSir layout
 * that switches between loading, empty and content states. Tapping a clear or extra item notifies
 * the host at once. Tapping a more item only selects it, and tapping any other item asks the
 * presenter to download it. When the download finishes, dauDone selects the item and forwards the
 * style with the item's title. The host activity must implement OnProgressChange, and arguments or
 * saved state set the extra-option flag and the column count.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ProgressStyleBean;
import cn.valmevik.sayingwrod.http.bean.ProgressBean;
import cn.valmevik.sayingwrod.mvp.contract.ProgressFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.ProgressFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigAdapter;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class ProgressFragment extends BaseLazyFragment<ProgressFragmentPresenter> implements ProgressFragmentContract.View, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * 额外选项
     */
    public static final String NEED_EXTRA_OPTION = "extra_option";
    /**
     * 列数
     */
    public static final String NEED_EXTRA_COLUM = "extra_colum";

    /**
     * Host callback for a chosen style; onAttach requires the activity to implement it.
     */
    public interface OnProgressChange {
        void onProgressChange(ProgressStyleBean event);
    }

    /**
     * Wraps the fragment's view; null until onCreateView registers it.
     */
    LoadService loadService;

    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;
    @BindString(R.string.commom_resource_download_null)
    String resourceDownNull;

    OnProgressChange onChange;
    CommonConfigAdapter<ProgressBean> adapter;
    /**
     * Passed to the presenter on every list load; defaults to true.
     */
    boolean needExtraOption = true;
    int colum = 7;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnProgressChange) {
            this.onChange = (OnProgressChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnProgressChange接口");
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public void setProgressList(List<ProgressBean> mvList) {
        // If setting the data throws, the page switches to the empty state instead of success.
        try {
            adapter.setNewData(mvList);
            if (loadService != null) {
                loadService.showSuccess();
            }
        } catch (Exception ex) {
            if (loadService != null) {
                loadService.showCallback(EmptyCallback.class);
            }
        }
    }

    @Override
    public void pageError(String errorMsg) {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            // Shows the empty page with errorMsg as its text.
            EmptyCallback.setEmptyText(loadService, errorMsg, -1);
        }
    }

    @Override
    public void pageLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void dauDone(ProgressStyleBean mv3DBean, ProgressBean resourceBean) {
        // Selects the item even when no style came back; the host is notified only for a non-null
        // style, which takes the item's title first.
        onUpdate(resourceBean);
        if (mv3DBean != null && onChange != null) {
            mv3DBean.setTitle(resourceBean.getTitle());
            onChange.onProgressChange(mv3DBean);
        }
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new ProgressFragmentPresenter();
        }
    }

    @Override
    protected void initView() {
        // Uses colum as already resolved in onCreateView, for example 7 columns by default.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), colum));
        recyclerView.addItemDecoration(new GridItemDecoration());
        // Starts empty; setProgressList fills it later.
        adapter = new CommonConfigAdapter<>(null);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean(NEED_EXTRA_OPTION, needExtraOption);
        outState.putInt(NEED_EXTRA_COLUM, colum);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Saved state wins over arguments; missing keys leave the defaults of true and 7.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(NEED_EXTRA_OPTION)) {
                needExtraOption = savedInstanceState.getBoolean(NEED_EXTRA_OPTION, true);
            }
            if (savedInstanceState.containsKey(NEED_EXTRA_COLUM)) {
                colum = savedInstanceState.getInt(NEED_EXTRA_COLUM, 7);
            }
        } else if (getArguments() != null) {
            if (getArguments().containsKey(NEED_EXTRA_OPTION)) {
                needExtraOption = getArguments().getBoolean(NEED_EXTRA_OPTION, true);
            }
            if (getArguments().containsKey(NEED_EXTRA_COLUM)) {
                colum = getArguments().getInt(NEED_EXTRA_COLUM, 7);
            }
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The LoadSir callback reruns lazyLoad, and the returned load layout is used as the
        // fragment's view, so the state pages can cover the list.
        loadService = LoadSir.getDefault().register(view, v -> {
            lazyLoad();
        }).setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    @Override
    public void onDestroy() {
        loadingCompelete();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The empty page's text view reloads the list with the current extra-option flag.
        if (view.getId() == R.id.empty_tv) {
            getPresenter().getProgressList(needExtraOption);
        }
    }

    public void onUpdate(ProgressBean img) {
        if (adapter != null) {
            // indexOf relies on ProgressBean equality; an item not in the list gives -1 to select.
            adapter.select(adapter.getData().indexOf(img));
        }
    }

    /**
     * Time of the last accepted tap; rejected taps do not update it.
     */
    private long lastPressMills = 0;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long current = System.currentTimeMillis();
        // Example: with the last accepted tap at 4500 ms, a tap at 5000 ms gives 500 ≤ 1000, so it
        // is rejected with a tip; a tap at 5600 ms is accepted.
        if (current - lastPressMills > 1000) {
            lastPressMills = current;
        } else {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }

        // The position is checked against the current data size before use.
        if (this.adapter != null && position < this.adapter.getData().size() && position >= 0) {
            // Flags are tested in order (clear, then extra, then more), so an item with several
            // flags takes the first matching branch.
            if (this.adapter.getData().get(position).isClear()) {
                onUpdate(this.adapter.getData().get(position));
                if (onChange != null) {
                    onChange.onProgressChange(new ProgressStyleBean(true, false, false, false));
                }
            } else if (this.adapter.getData().get(position).isExtra()) {
                onUpdate(this.adapter.getData().get(position));
                if (onChange != null) {
                    onChange.onProgressChange(new ProgressStyleBean(false, true, false, false));
                }
            } else if (this.adapter.getData().get(position).isMore()) {
                // A more item is only selected, and the host is not notified.
                onUpdate(this.adapter.getData().get(position));
            } else {
                // Any plain style is downloaded; the host hears about it later through dauDone.
                getPresenter().downLoadZip(this.adapter.getData().get(position));
            }
        }
    }

    @Override
    protected void lazyLoad() {
        // Runs on lazy load and again from the LoadSir retry callback.
        getPresenter().getProgressList(needExtraOption);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }
}
