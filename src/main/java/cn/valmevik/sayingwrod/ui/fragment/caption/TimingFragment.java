/*
 * Shows downloadable timing styles in a grid and hands the chosen style to the host. The host must
 * implement OnTimingChange. The presenter loads the list and downloads a tapped item, then calls
 * back into setTimingList, pageLoading, pageError or dauDone. A LoadSir layout wraps the grid and
 * swaps between loading, empty and content states. Tapping retry reloads the list. The column
 * count and the extra-option flag come from arguments or saved state.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.TimingStyleBean;
import cn.valmevik.sayingwrod.http.bean.TimingBean;
import cn.valmevik.sayingwrod.mvp.contract.TimingFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.TimingFragmentPresenter;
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
 *时间样式列表fragment
 *
 */
public class TimingFragment extends BaseLazyFragment<TimingFragmentPresenter>
        implements TimingFragmentContract.View, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Bundle keys shared by arguments and saved state.
     */
    public static final String NEED_EXTRA_OPTION = "extra_option";
    public static final String NEED_EXTRA_COLUM = "extra_colum";
    boolean needExtraOption = true;//是否需要扩展选项

    /**
     * Number of grid columns; it defaults to 7 when neither bundle supplies one.
     */
    int colum = 7;//列数

    /**
     * Time of the last accepted item tap, used for the one-second tap guard.
     */
    private long lastPressMills = 0;

    @BindString(R.string.commom_resource_download_null)
    String resourceDownNull;

    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;

    CommonConfigAdapter<TimingBean> adapter;

    OnTimingChange onChange;

    LoadService loadService;

    /**
     * Fails at attach time unless the host implements OnTimingChange.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnTimingChange)
            onChange = (OnTimingChange) context;
        else
            throw new NullPointerException("activity 需要实现OnTimingChange接口");
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public void setTimingList(List<TimingBean> mvList) {
        // Any failure while filling the adapter, including an adapter that is not yet built, shows
        // the empty state instead.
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
    public void pageError(String content) {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, content, -1);
        }
    }

    @Override
    public void pageLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    /**
     * Marks the downloaded item as selected, then forwards the style to the host.
     */
    @Override
    public void dauDone(TimingStyleBean mv3DBean,TimingBean resourceBean) {
        onUpdate(resourceBean);
        if (mv3DBean != null && onChange != null) {
            //用下载的模板名字更新样式bean的title(app显示用)
            mv3DBean.setTitle(resourceBean.getTitle());
            onChange.onTimingChange(mv3DBean);
        }
    }

    public interface OnTimingChange {
        void onTimingChange(TimingStyleBean mv3DBean);
    }

    @Override
    protected void inject() {
        if (presenter == null)
            presenter = new TimingFragmentPresenter();
    }


    @Override
    protected void initView() {
        // The grid uses the column count read in onCreateView, which must run before this.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), colum));
        recyclerView.addItemDecoration(new GridItemDecoration());
        adapter = new CommonConfigAdapter<>(null);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(NEED_EXTRA_OPTION, needExtraOption);
        outState.putInt(NEED_EXTRA_COLUM, colum);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes priority over arguments, and each value changes only if its key is
        // present.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(NEED_EXTRA_OPTION))
                needExtraOption = savedInstanceState.getBoolean(NEED_EXTRA_OPTION, true);
            if (savedInstanceState.containsKey(NEED_EXTRA_COLUM))
                colum = savedInstanceState.getInt(NEED_EXTRA_COLUM, 7);
        } else if (getArguments() != null) {
            if (getArguments().containsKey(NEED_EXTRA_OPTION))
                needExtraOption = getArguments().getBoolean(NEED_EXTRA_OPTION, true);
            if (getArguments().containsKey(NEED_EXTRA_COLUM))
                colum = getArguments().getInt(NEED_EXTRA_COLUM, 7);
        }

        View mRootView = super.onCreateView(inflater, container, savedInstanceState);
        // Wraps the root view in a load layout whose retry action reruns lazyLoad, and the wrapper
        // is what gets attached. The empty callback is registered with a null transport.
        loadService = LoadSir.getDefault().register(mRootView, v -> lazyLoad())
                .setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    @Override
    public void onClick(View v) {
        // A tap on the empty-state text asks the presenter for the list again.
        if (v.getId() == R.id.empty_tv) {
            getPresenter().getTimingList(needExtraOption);
        }
    }

    @Override
    public void onDestroy() {
        loadingCompelete();
        super.onDestroy();
    }

    public void onUpdate(TimingBean img) {
        if (adapter != null) {
            // indexOf matches by equals; an item not in the list yields -1, which is passed to
            // select unchanged.
            int idx = adapter.getData().indexOf(img);
            adapter.select(idx);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long mills = System.currentTimeMillis();

        // A tap within 1000 ms of the last accepted one is rejected and does not reset the timer.
        // With an accepted tap at 0, taps at 800 and 1000 are rejected and a tap at 1200 starts a
        // download.
        if (mills - lastPressMills <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
        } else {
            lastPressMills = mills;

            // Guards the position against the current list size before starting the download.
            if (this.adapter != null && position<this.adapter.getData().size() && position>=0) {
                TimingBean img = this.adapter.getData().get(position);
                getPresenter().downLoadZip(img);
            }
        }
    }

    @Override
    protected void lazyLoad() {
        getPresenter().getTimingList(needExtraOption);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

}
