/*
 * Shows a five-column grid of subtitle style items that DazzlingSubtitlePresenter loads from
 * sub_dazzlings.json, and tells the host which one was picked. onCreateView wraps the base view in
 * a LoadSir layout whose retry calls lazyLoad. The presenter answers through showLoading,
 * showError and loadingCompelete, switching between the loading, empty and list pages. A click
 * marks the item in the adapter, remembers its show name for the next load and calls
 * OnDazzlingSubtitleChange if the host implements it.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.DazzlingSubtitleBean;
import cn.valmevik.sayingwrod.mvp.contract.DazzlingSubtitleContract;
import cn.valmevik.sayingwrod.mvp.presenter.DazzlingSubtitlePresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigAdapter;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 字幕花样
 */
public class DazzlingSubtitleFragment extends BaseLazyFragment<DazzlingSubtitlePresenter> implements DazzlingSubtitleContract.View, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.fragment_adapter_recycler)
    RecyclerView recyclerView;
    CommonConfigAdapter<DazzlingSubtitleBean> adapter;
    LoadService loadService;

    /**
     * Set in onAttach only when the context implements the interface, so picks reach a host only
     * in that case.
     */
    OnDazzlingSubtitleChange subtitleChange;
    /**
     * Sent with every fetch; it is held only in memory, so recreating the fragment starts again
     * from default.
     */
    String selectItem = "default";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnDazzlingSubtitleChange) {
            this.subtitleChange = ((OnDazzlingSubtitleChange) context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The returned load layout replaces the inflated view as root; tapping a status page
        // reloads.
        loadService = LoadSir.getDefault().register(view, (v -> lazyLoad()))
                .setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new DazzlingSubtitlePresenter();
        }
    }

    @Override
    protected void initView() {
        adapter = new CommonConfigAdapter<>(null, R.drawable.selector_accent_corner_border8dp_bg);
        // Fixed at five columns, with the default accent border as the item background.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerView.addItemDecoration(new GridItemDecoration());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectItem(position);
    }

    @Override
    protected void lazyLoad() {
        getPresenter().fetchAdapters("sub_dazzlings.json", selectItem);
    }

    /**
     * Replaces the base indicator: the text is ignored and only the LoadSir page changes, once
     * loadService exists.
     */
    @Override
    public void showLoading(String text) {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    /**
     * Every error, including the missing-item branch of selectItem, swaps the grid for the empty
     * page, whose retry reloads.
     */
    @Override
    public void showError(String error) {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
        }
    }

    @Override
    public void loadingCompelete(Object datas) {
        try {
            // A value that is not a List makes the cast throw, and the catch then shows the empty
            // page.
            adapter.setNewData((List<DazzlingSubtitleBean>) datas);
            if (loadService != null) {
                loadService.showSuccess();
            }
        } catch (Exception e) {
            if (loadService != null) {
                loadService.showCallback(EmptyCallback.class);
            }
        }
    }

    private void selectItem(int pos) {
        // Checks pos against the current data before using it, because the list may have been
        // replaced after the click.
        if (pos >= 0 && pos < this.adapter.getData().size() && this.adapter.getItem(pos) != null) {

            if (adapter != null) {
                adapter.select(pos);
            }
            selectItem = this.adapter.getItem(pos).getShowName();
            if (subtitleChange != null) {
                subtitleChange.dazzlingSubtitleChange(this.adapter.getItem(pos));
            }
        } else {
            showError("该内容已不存在");
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_adapter;
    }

    /**
     * Implemented by the hosting context to receive the chosen subtitle style bean.
     */
    public interface OnDazzlingSubtitleChange {
        void dazzlingSubtitleChange(DazzlingSubtitleBean dazzlingSubtitleBean);
    }
}
