/*
 * Shows a grid of sub-themes and lets the user apply one or clear the current one, reporting each
 * choice to the host activity. The presenter loads the list through lazyLoad and hands it back to
 * fetchDone. A tap on a theme either unzips an archive already on disk or downloads it first, with
 * progress and the outcome coming back through the download callbacks and unZipSuccess. The host
 * must implement OnThemeChangeListener, which onAttach enforces. The list is wrapped in a
 * LoadService layout so loading, empty and error states can cover it.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.SubThemeBean;
import cn.valmevik.sayingwrod.bean.SubThemeConfigBean;
import cn.valmevik.sayingwrod.mvp.contract.SubThemeFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.SubThemePresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.SubThemeAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;

import java.util.List;

public class SubThemeFragment extends BaseLazyFragment<SubThemePresenter> implements SubThemeFragmentContract.View {
    public static final String EXTRA_KEY = "type";
    /**
     * Stays null until onCreateView registers the view, so each state method checks it before use.
     */
    LoadService loadService;
    @BindView(R.id.theme_recyclerview)
    RecyclerView recyclerView;
    /**
     * Shared by all item clicks; starting at 0 means the first tap is always accepted.
     */
    long lastPressMills = 0;
    private SubThemeAdapter mAdapter;
    private OnThemeChangeListener onThemeChangeListener;

    @Override
    protected int getLayout() {
        return R.layout.fragment_sub_theme;
    }

    @Override
    protected void inject() {
        if (null == presenter) {
            presenter = new SubThemePresenter();
        }
    }

    @Override
    protected void initView() {
        mAdapter = new SubThemeAdapter(R.layout.adapter_sub_theme);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new GridItemDecoration());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                long currentTimeMillis = System.currentTimeMillis();
                // Ignore clicks that come within one second of the previous one
                if (currentTimeMillis - lastPressMills <= 1000) {
                    showError(getString(R.string.commom_click_quick_tip));
                    return;
                }
                lastPressMills = currentTimeMillis;

                SubThemeBean bean = mAdapter.getItem(position);
                // The clear entry deselects everything and returns early, so it never runs the
                // download path and is never marked selected itself.
                if (bean != null && bean.isClear()) {
                    for (int i = 0; i < mAdapter.getData().size(); i++) {
                        mAdapter.getData().get(i).setSelect(false);
                    }
                    mAdapter.notifyDataSetChanged();

                    if (onThemeChangeListener != null) {
                        onThemeChangeListener.onClearTheme();
                    }
                    return;
                }
                if (position < 0 || position >= mAdapter.getData().size() || bean == null) {
                    showError("此主题不存在");
                    return;
                } else {
                    // Use the local archive if present, otherwise download it first
                    if (FileUtil.isFileExists(bean.getLocalPath())) {
                        // The presenter reports the parsed config back through unZipSuccess.
                        getPresenter().unZip(bean);
                    } else if (bean != null) {
                        // Progress and the result arrive through onDownloadStart, onDownloading,
                        // onDownloadSuccess and onDownloadFail.
                        getPresenter().donwloadAndZip(bean);
                    } else {
                        showError("此主题不存在");
                        Logger.wtf("主题数据不存在");
                    }
                }
                // The tapped item is marked selected right away, before any unzip or download
                // finishes, and every other item is cleared so only one stays selected.
                List<SubThemeBean> data = mAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setSelect(false);
                }
                data.get(position).setSelect(true);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void lazyLoad() {
        getPresenter().getThemeData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnThemeChangeListener) {
            // The cast succeeds only when the host implements the interface; otherwise attaching
            // throws.
            onThemeChangeListener = (OnThemeChangeListener) context;
        } else {
            throw new NullPointerException("activity must implements onThemeChangeListener");
        }
    }

    @Override
    public void fetchDone(List<SubThemeBean> result) {
        // Replaces the adapter's whole list rather than appending to it.
        mAdapter.setNewData(result);
    }

    @Override
    public void showStateLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void showStateError(String msg) {
        if (loadService != null) {
            // The empty layout doubles as the error state, with the message written into it.
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, msg);
        }
    }

    @Override
    public void showStateComplete() {
        if (loadService != null) {
            loadService.showSuccess();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Tapping the retry area of a state layout runs lazyLoad again, which asks the presenter
        // for the list anew.
        loadService = LoadSir.getDefault().register(view, (v) -> {
            lazyLoad();
        }).setCallBack(EmptyCallback.class, null);

        // The wrapper layout is returned in place of the inflated view so the state layouts can
        // cover the content.
        return loadService.getLoadLayout();
    }

    @Override
    public void onDestroyView() {
        // Closes any loading dialog from onDownloadStart before the view is torn down.
        loadingCompelete();
        super.onDestroyView();
    }

    @Override
    public void onDownloadStart() {
        showLoading(App.instance.getResources().getString(R.string.commom_downloading));
    }

    @Override
    public void onDownloadSuccess() {
        loadingCompelete();
        // Ends the progress opened by onDownloadStart and redraws the items.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void unZipSuccess(SubThemeConfigBean configBean) {
        if (onThemeChangeListener != null) {
            onThemeChangeListener.onThemeChange(configBean);
        }

    }

    @Override
    public void onDownloadFail() {
        loadingCompelete();
        showError("下载资源失败");
    }

    @Override
    public void onDownloading(int progress) {
        // Passes the download progress value straight to the base class's progress display.
        uploadProgress(progress);
    }


    /**
     * Must be implemented by the hosting activity; onThemeChange receives the config read from an
     * unzipped theme, and onClearTheme is called when the clear entry is tapped.
     */
    public interface OnThemeChangeListener {
        void onThemeChange(SubThemeConfigBean configBean);

        void onClearTheme();
    }
}
