/*
 * Lists picture resources (BookResPicBean) of one type in a five-column grid and hands the picked
 * one to the host activity through OnFreeHandChange. The type comes from the arguments or from
 * saved state, and lazyLoad asks the presenter for that type's items. fetchDone puts them into the
 * adapter, and the showState methods switch the LoadService between loading, empty and content
 * views. On click, an item whose local file exists goes to the host at once. Otherwise it is
 * downloaded first and handed over when the download completes, with onDestroyView pausing any
 * download in progress.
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
import cn.valmevik.sayingwrod.mvp.contract.FreeHandContract;
import cn.valmevik.sayingwrod.mvp.presenter.FreeHandPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.ChartletAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;

import java.util.List;

public class FreeHandFragment extends BaseLazyFragment<FreeHandPresenter> implements FreeHandContract.View, BaseQuickAdapter.OnItemClickListener {
    /**
     * Key under which the type is read from the arguments and written to and read from saved
     * state.
     */
    public static final String EXTRA_KEY = "type";
    @BindView(R.id.chartlet_recyclerview)
    RecyclerView recyclerView;
    /**
     * Resource type passed to the presenter in lazyLoad; it stays empty when neither the arguments
     * nor the saved state hold the key.
     */
    String type = "";
    ChartletAdapter adapter;

    /**
     * Wraps the fragment's view; a tap on its wrapper calls lazyLoad again to reload.
     */
    LoadService loadService;


    OnFreeHandChange onChartletChange;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long nowPrssMills = System.currentTimeMillis();
        // Clicks within 1000 ms of the last accepted click are rejected, e.g. last at 5000 and now
        // at 5800 gives 800, which is rejected. A rejected click does not move lastPressMills, so
        // a click at 6001 is accepted.
        if (nowPrssMills - lastPressMills <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = nowPrssMills;
        // The position must be inside the adapter data and point to a non-null item before its
        // local path is checked.
        if (position >= 0 && position < this.adapter.getData().size() && this.adapter.getItem(position) != null) {
            // A file already at the local path is handed over directly; otherwise the listener is
            // called only later, from the download's completed callback.
            if (FileUtil.isFileExists(this.adapter.getItem(position).getLocalPath())) {
                if (onChartletChange != null)
                    onChartletChange.onFreeHandChange(this.adapter.getItem(position));
            } else {
                donwload(this.adapter.getItem(position));
            }
        } else {
            showError("此贴图不存在");
        }
    }

    /**
     * Time of the last accepted click, in epoch milliseconds; 0 lets the first click pass.
     */
    long lastPressMills = 0;

    /**
     * Current download, kept so onDestroyView can pause it; donwload replaces it on each call.
     */
    BaseDownloadTask downloadTask;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnFreeHandChange makes attaching throw a
        // NullPointerException.
        if (context instanceof OnFreeHandChange) {
            onChartletChange = (OnFreeHandChange) context;
        } else {
            throw new NullPointerException("activity must implements OnChartletChange");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(EXTRA_KEY, type);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments. On a first creation without saved
        // state, getArguments() must be non-null.
        if (savedInstanceState != null) {
            type = savedInstanceState.getString(EXTRA_KEY, "");
        } else {
            type = getArguments().getString(EXTRA_KEY, "");
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The returned view is the LoadSir wrapper rather than the inflated layout, so the loading
        // and empty views can be shown over it.
        loadService = LoadSir.getDefault().register(view, v -> lazyLoad()).setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }


    @Override
    public void fetchDone(List<BookResPicBean> bookResPicBean) {
        // Replaces the adapter's items with the fetched list.
        adapter.setNewData(bookResPicBean);
    }

    @Override
    public void showStateLoading() {
        loadService.showCallback(LoadingCallback.class);
    }

    @Override
    public void showStateError(String msg) {
        // Errors show the empty view, and the message is not displayed here.
        if (loadService != null)
            loadService.showCallback(EmptyCallback.class);
    }

    @Override
    public void showStateComplete() {
        if (loadService != null)
            loadService.showSuccess();
    }

    @Override
    protected void lazyLoad() {
        // Requests the items for the current type; the LoadService retry tap also calls this
        // method.
        getPresenter().getChartlets(type);
    }

    @Override
    protected void inject() {
        if (presenter == null) presenter = new FreeHandPresenter();
    }

    @Override
    public void onDestroyView() {
        // A download started in donwload may still be running when the view is destroyed, so it
        // is paused and its loading state is ended first.
        if (downloadTask != null) {
            downloadTask.pause();
            downloadTask = null;
        }
        loadingCompelete();
        super.onDestroyView();
    }

    @Override
    protected void initView() {
        // Created with no data; items arrive later through fetchDone.
        adapter = new ChartletAdapter(R.layout.adapter_chartlet, null);
        recyclerView.setAdapter(adapter);
        // Five items per row, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridItemDecoration());
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_chartlet;
    }


    private void donwload(BookResPicBean bookResPic) {
        if (null != bookResPic) {
            // The loading indicator stays up until completed, error or onDestroyView ends it.
            showLoading(App.instance.getResources().getString(R.string.commom_downloading));
            Logger.wtf("开始下载:" + bookResPic.getLocalPath());
            // Fetches the item's thumb into its local path. After success, the click check in
            // onItemClick finds the file and hands the item over directly.
            downloadTask = FileDownloader.getImpl().create(bookResPic.getThumb())
                    .setPath(bookResPic.getLocalPath())
                    .setListener(new FileDownloadLargeFileListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        }

                        @Override
                        protected void started(BaseDownloadTask task) {
                            super.started(task);
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            // Percentage computed in float, e.g. 512 of 2048 bytes gives 25. An
                            // unknown size (0 or less) shows no progress.
                            if (totalBytes <= 0) {
                                return;
                            }
                            int progress = (int) (soFarBytes * 1.0f / totalBytes * 100f);
                            uploadProgress(progress);
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            loadingCompelete();
                            if (onChartletChange != null) {
                                // The bean is the one captured when the download started, so the
                                // host gets the item that was clicked.
                                onChartletChange.onFreeHandChange(bookResPic);
                            }

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            loadingCompelete();
                            // The host is not told about a failed download; only an error is
                            // shown.
                            showError("下载资源失败");
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                        }
                    });
            downloadTask.start();
        } else {
            showError("此贴图不存在");
            Logger.wtf("贴图数据不存在");
        }
    }

    /**
     * Implemented by the host activity to receive each picked resource once its file is at its
     * local path.
     */
    public interface OnFreeHandChange {
        void onFreeHandChange(BookResPicBean bookResPic);
    }

}
