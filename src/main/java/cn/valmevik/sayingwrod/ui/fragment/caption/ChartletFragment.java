/*
 * Shows one sticker category as a five-column grid that is loaded lazily through the presenter
 * with the category type and the two API flags. A tap is throttled and checked, then handled in
 * one of two ways. If the sticker's local file exists, it goes straight to the host's
 * OnChartletChange. Otherwise its thumb URL is first downloaded to the local path with
 * FileDownloader, showing progress, and the host is called when the download completes. Loading,
 * empty and success states come from a LoadSir wrapper around the view.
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

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.mvp.contract.ChartletContract;
import cn.valmevik.sayingwrod.mvp.presenter.ChartletPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.ChartletAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * 贴图UI
 */

public class ChartletFragment extends BaseLazyFragment<ChartletPresenter> implements ChartletContract.View, BaseQuickAdapter.OnItemClickListener {
    /**
     * Bundle keys shared by arguments and saved state.
     */
    public static final String NEW_API = "newApi";
    public static final String IS_SUBTITLE_API = "is_subtitle";

    /**
     * Key for the category type that is passed to the presenter.
     */
    public static final String EXTRA_KEY = "type";

    @BindView(R.id.chartlet_recyclerview)
    RecyclerView recyclerView;

    ChartletAdapter adapter;
    LoadService loadService;

    OnChartletChange onChartletChange;
    private boolean newApi = false;
    private boolean isSubtitle = false;
    /**
     * Stays empty when no type was provided.
     */
    String type = "";

    public interface OnChartletChange {
        void onChartletChange(BookResPicBean bookResPicBean);
    }

    /**
     * Time of the last accepted tap; starting at 0 lets the first tap through.
     */
    long lastPressMills = 0;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long currentClick = System.currentTimeMillis();
        // Taps within 1000 ms of the last accepted one are rejected; e.g. last 5000, now 5800
        // gives 800, so it is rejected and lastPressMills stays 5000.
        if (currentClick - lastPressMills <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = currentClick;

        // Guards against positions that no longer match the adapter data.
        if (position < 0 || position >= this.adapter.getData().size() || this.adapter.getItem(position) == null) {
            showError("此贴图不存在");
            return;
        }

        // A file already at the local path is used at once; otherwise the host is called from the
        // download's completed callback.
        if (FileUtil.isFileExists(this.adapter.getItem(position).getLocalPath())) {
            if (onChartletChange != null) {
                onChartletChange.onChartletChange(this.adapter.getItem(position));
            }
        } else {

            donwload(this.adapter.getItem(position));
        }
    }


    /**
     * A host without OnChartletChange fails at attach time.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnChartletChange) {
            onChartletChange = (OnChartletChange) context;
        } else {
            throw new NullPointerException("activity must implements OnChartletChange");
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(EXTRA_KEY, type);
        outState.putBoolean(NEW_API, newApi);
        outState.putBoolean(IS_SUBTITLE_API, isSubtitle);
        super.onSaveInstanceState(outState);
    }

    /**
     * Saved state wins over arguments; getString with the "" default turns a stored null type into
     * an empty string.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_KEY)) {
                type = savedInstanceState.getString(EXTRA_KEY,"");
            }
            if (savedInstanceState.containsKey(NEW_API)) {
                 newApi = savedInstanceState.getBoolean(NEW_API,newApi);
            }
            if (savedInstanceState.containsKey(IS_SUBTITLE_API)) {
                isSubtitle = savedInstanceState.getBoolean(IS_SUBTITLE_API,isSubtitle);
            }
        } else if (getArguments() != null) {
            if (getArguments().containsKey(EXTRA_KEY)) {
                type = getArguments().getString(EXTRA_KEY,"");
            }

            if (getArguments().containsKey(NEW_API)) {
                newApi = getArguments().getBoolean(NEW_API,newApi);
            }
            if (getArguments().containsKey(IS_SUBTITLE_API)) {
                isSubtitle = getArguments().getBoolean(IS_SUBTITLE_API ,isSubtitle);
            }
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Tapping the error or empty state runs the same fetch again.
        loadService = LoadSir.getDefault().register(view, (Callback.OnReloadListener) v -> {
            lazyLoad();
        });
        loadService.setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    /**
     * Replaces the grid data; the adapter comes from initView, so it must have run first.
     */
    @Override
    public void fetchDone(List<BookResPicBean> bookResPicBeans) {
        adapter.setNewData(bookResPicBeans);
    }

    /**
     * No null check here, so this relies on onCreateView having registered loadService.
     */
    @Override
    public void showStateLoading() {

        loadService.showCallback(LoadingCallback.class);
    }

    @Override
    public void showStateError(String error) {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, error);
        }

    }

    @Override
    public void showStateComplete() {
        if (loadService != null) {
            loadService.showSuccess();
        }
    }

    /**
     * Fetches with the current type and flags; the list arrives in fetchDone and the state methods
     * follow the request.
     */
    @Override
    protected void lazyLoad() {
        presenter.getChartlets(type, newApi, isSubtitle);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_chartlet;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new ChartletPresenter();
        }
    }

    /**
     * Closes any loading indicator left open by a running download before the view goes away.
     */
    @Override
    public void onDestroyView() {
        loadingCompelete();
        super.onDestroyView();
    }

    @Override
    protected void initView() {
        // Starts with no data; fetchDone fills it.
        adapter = new ChartletAdapter(R.layout.adapter_chartlet, null);
        recyclerView.setAdapter(adapter);
        // Five columns, scrolling vertically, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridItemDecoration());
        adapter.setOnItemClickListener(this);
    }


    /**
     * Downloads the sticker's thumb URL to its local path. On completion it hides the loading
     * indicator and hands the sticker to the host; on error it hides it and shows a message. The
     * other callbacks do nothing.
     */
    private void donwload(BookResPicBean bookResPicBean) {
        if (bookResPicBean == null) {
            showError("此贴图不存在");
            Logger.wtf("贴图数据不存在");
            return;
        }
        showLoading(App.instance.getResources().getString(R.string.commom_downloading));


        Logger.wtf("开始下载:" + bookResPicBean.getLocalPath());
        // Writing to the local path means a later tap finds the file and skips the download.
        FileDownloader.getImpl().create(bookResPicBean.getThumb())
                .setPath(bookResPicBean.getLocalPath())
                .setListener(new FileDownloadLargeFileListener() {

                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        loadingCompelete();
                        if (onChartletChange != null) {
                            onChartletChange.onChartletChange(bookResPicBean);
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        loadingCompelete();
                        showError("下载资源失败");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // Percent from bytes: 512 of 2048 gives 25. An unknown total (0 or less)
                        // reports nothing.
                        if (totalBytes <= 0) {
                            return;
                        }
                        // Multiplying by 1f makes this a float division; plain long division would
                        // give 0 until the download finished.
                        uploadProgress((int) ((soFarBytes * 1f / totalBytes) * 100));
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }
                })
                .start();
    }
}
