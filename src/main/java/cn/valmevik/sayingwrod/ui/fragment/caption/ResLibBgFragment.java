/*
 * Lists resource-library files in a two-column grid with pull-to-refresh and paged loading, and
 * opens ResLibPreviewActivity for a tapped item. onCreateView takes the type and name filter from
 * saved state or arguments, then wraps the base view in a LoadSir load layout whose reload
 * requests page one again. The presenter fetches pages and answers through the View methods:
 * showResult replaces the data, showMoreComplete appends, showMoreEnd and showMoreError close the
 * load-more footer, and pageError shows the empty layout with its message.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ResLibFileData;
import cn.valmevik.sayingwrod.mvp.contract.ResLibFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.ResLibFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ResLibPreviewActivity;
import cn.valmevik.sayingwrod.ui.adapter.ResLibAdapter;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * 资源库子界面Fragment
 */
public class ResLibBgFragment extends BaseFragment<ResLibFragmentPresenter> implements
        ResLibFragmentContract.View,
        BaseQuickAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.fragment_caption_commom_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.fragment_caption_commom_refresh)
    SwipeRefreshLayout refreshLayout;

    ResLibAdapter adapter;

    /**
     * Filter sent with every page request. type stays 0 and name stays null when neither bundle
     * provides them.
     */
    private int type;
    private String name;

    LoadService loadService;

    /**
     * Request code under which the preview screen is opened.
     */
    public static final int REQUEST_LIB_PREVIEW = 256;

    public static final String NAME = "name";

    public static final String TYPE = "type";

    public ResLibBgFragment() {

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_caption_commom;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(TYPE, type);
        // An empty or null name is not written, so on restore name keeps its current value.
        if (!TextUtils.isEmpty(name)) {
            outState.putString(NAME, name);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(TYPE)) {
                // Saved values fall back to the current field value when a key holds no usable
                // entry.
                type = savedInstanceState.getInt(TYPE, type);
            }
            if (savedInstanceState.containsKey(NAME)) {
                name = savedInstanceState.getString(NAME, name);
            }
        } else if (getArguments() != null) {
            if (getArguments().containsKey(TYPE)) {
                type = getArguments().getInt(TYPE);
            }
            if (getArguments().containsKey(NAME)) {
                name = getArguments().getString(NAME);
            }
        }
        // The base view must exist before LoadSir can wrap it, and the returned load layout
        // becomes the fragment's root view instead of the raw view.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Retry from the load layout reruns page one with the same type and name.
        loadService = LoadSir.getDefault().register(view, (Callback.OnReloadListener) v ->
                getPresenter().pageOne(type, name)).setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new ResLibFragmentPresenter();
        }
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new GridItemDecoration());
        // The adapter starts with no data. It is bound to the RecyclerView so its load-more footer
        // can attach there.
        adapter = new ResLibAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        // First request; the rest of the data arrives through the View callbacks below.
        getPresenter().pageOne(type,name);
    }

    @Override
    protected void initCacheView() {
        super.initCacheView();
        // Page one is also requested on this path, so the data is fetched again when the base
        // class uses it.
        getPresenter().pageOne(type,name);
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public void showResult(List<ResLibFileData> songBeans) {
        // Each view field is null-checked because a presenter result can arrive after unbind has
        // cleared the bound fields.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (loadService != null) {
            loadService.showSuccess();
        }
        if (adapter != null) {
            // Replaces all rows; used for page one, both on first load and on refresh.
            adapter.setNewData(songBeans);
        }
    }

    @Override
    public void showMoreComplete(List<ResLibFileData> songBeans) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            // Appends the next page, then tells the footer that this load finished so that another
            // can be requested.
            adapter.addData(songBeans);
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showMoreError(String err) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            // The footer switches to its failure state; err is not shown here.
            adapter.loadMoreFail();
        }
    }

    @Override
    public void showMoreEnd() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            // No more pages remain, so the footer stops requesting.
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
    public void pageError(String error) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            // The empty layout shows the presenter's error text.
            EmptyCallback.setEmptyText(loadService, error);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle bundle = new Bundle();
        // The position is sent twice: as an int extra, and inside ResExtraBean together with the
        // whole current list. The bean is stored as Serializable, so every ResLibFileData in it
        // must be serializable for the bundle to be written.
        bundle.putInt("EXTRA_CURRENT_INDEX", position);
        ResExtraBean extraBean = new ResExtraBean();
        extraBean.datas = this.adapter.getData();
        extraBean.index = position;

        bundle.putSerializable("EXTRA_KEY", extraBean);

        // Opens the preview for a result under REQUEST_LIB_PREVIEW.
        LoginLogic.jump(getLifecycleActivity(), ResLibPreviewActivity.class, bundle, true, REQUEST_LIB_PREVIEW);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page one with the same filter.
        getPresenter().pageOne(type,name);
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks the presenter for the page after the last one loaded, using the same filter.
        getPresenter().nextPage(type,name);
    }

    @Override
    public Fragment getViewFragment() {
        return this;
    }


    /**
     * Carries the list currently shown and the tapped index to the preview screen.
     */
    public static class ResExtraBean implements Serializable{
        public List<ResLibFileData> datas;
        public int index;
    }
}
