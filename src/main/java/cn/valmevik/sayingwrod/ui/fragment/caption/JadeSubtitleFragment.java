/*
 * Shows a five-column grid of subtitle styles that the presenter loads from
 * "sub_effect_jade.json", inside a LoadSir layout that switches between loading, empty and content
 * states. A tapped entry is highlighted and its name is remembered. The name is passed back to the
 * presenter on every reload, and the chosen bean goes to the host activity if the host implements
 * OnJadeSubtitleChange.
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
import cn.valmevik.sayingwrod.bean.JadeSubtitleBean;
import cn.valmevik.sayingwrod.mvp.contract.JadeSubtitleContract;
import cn.valmevik.sayingwrod.mvp.presenter.JadeSubtitlePresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigAdapter;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class JadeSubtitleFragment extends BaseLazyFragment<JadeSubtitlePresenter> implements JadeSubtitleContract.View, BaseQuickAdapter.OnItemClickListener {

    /**
     * Callback that the host activity implements to receive the bean the user picked; onAttach
     * only picks it up when the context implements it.
     */
    public interface OnJadeSubtitleChange {

        public void jadeSubtitleChange(JadeSubtitleBean bean);

    }

    @BindView(R.id.fragment_adapter_recycler)
    RecyclerView recyclerView;

    CommonConfigAdapter<JadeSubtitleBean> adapter;

    /**
     * Stays null when the host does not implement the interface, so selection then only updates
     * the grid.
     */
    OnJadeSubtitleChange subtitleChange;

    LoadService loadService;

    /**
     * Name of the current selection, sent with each fetch so the presenter can mark it; a new tap
     * overwrites it with the tapped bean's show name.
     */
    String selectItem="default";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof OnJadeSubtitleChange){
            subtitleChange=(OnJadeSubtitleChange)context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=super.onCreateView(inflater, container, savedInstanceState);
        // Wraps the base view so LoadSir can swap state layouts over it; tapping the retry state
        // runs lazyLoad again and refetches the list.
        loadService = LoadSir.getDefault().register(view, (Callback.OnReloadListener) v -> {
            lazyLoad();
        }).setCallBack(EmptyCallback.class, null);
        // The wrapper layout is returned instead of the inflated view, so the state callbacks have
        // a parent to draw into.
        return loadService.getLoadLayout();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_adapter;
    }

    @Override
    protected void inject() {
        // Keeps an already created presenter if inject runs again.
        if(presenter==null){
            presenter=new JadeSubtitlePresenter();
        }
    }

    @Override
    protected void initView() {
        // Starts empty; rows arrive later through loadingCompelete.
        adapter = new CommonConfigAdapter<>(null, R.drawable.selector_accent_corner_border8dp_bg);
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
        // Each load asks for the same asset and passes the remembered selection, so a retry keeps
        // the user's choice.
        getPresenter().fetchAdapters("sub_effect_jade.json",selectItem);
    }

    @Override
    public void showLoading(String msg) {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void showError(String error) {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
        }
    }

    @Override
    public void loadingCompelete(Object data) {
        // Data that is not a List throws ClassCastException here; it is caught below and shown as
        // the empty state, not as a crash.
        try {
            adapter.setNewData((List<JadeSubtitleBean>) data);
            if (loadService != null) {
                loadService.showSuccess();
            }
        } catch (Exception e) {
            if (loadService != null) {
                loadService.showCallback(EmptyCallback.class);
            }
        }
    }

    private void selectItem(int position) {
        // Rejects taps on stale positions, for example position 7 after a reload left only 5 rows,
        // and shows the empty state through showError.
        if (position < 0 || position >= adapter.getData().size() || adapter.getItem(position) == null) {
            showError("该内容已不存在");
            return;
        }
        if (adapter != null) {
            adapter.select(position);
        }
        // Stored before notifying the host, so a reload started by the host already sees the new
        // name.
        selectItem=adapter.getItem(position).getShowName();
        if (subtitleChange != null) {
            subtitleChange.jadeSubtitleChange(adapter.getItem(position));
        }
    }
}
