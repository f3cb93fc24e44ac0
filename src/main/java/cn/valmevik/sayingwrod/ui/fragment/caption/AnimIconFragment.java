/*
 * Shows downloadable picture resources in a five-column grid and hands the chosen one to the host
 * activity, which must implement OnSnowAnimationChange. The list is requested through the
 * presenter on lazy load, or on retry from the LoadSir wrapper. The presenter answers through
 * showLoadPage, showErrorPage and showSuccessPage. Tapping an item's child view hands over an item
 * that is already downloaded right away; otherwise the item's thumb is first downloaded to its
 * local path and the host is called on completion. From view creation until onDestroyView, every
 * ConfigSubject notification redraws the whole grid.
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

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.mvp.contract.AnimIconFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.AnimIconFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.BookListAnimAdapter;
import cn.valmevik.sayingwrod.util.observer.ConfigSubject;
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

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AnimIconFragment extends BaseLazyFragment<AnimIconFragmentPresenter> implements Observer, AnimIconFragmentContract.View, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.fragment_book_template_list)
    RecyclerView recyclerView;

    BookListAnimAdapter adapter;

    private LoadService loadService;

    /**
     * Host callback assigned in onAttach; attaching to a host without the interface throws
     * instead.
     */
    OnSnowAnimationChange onChange;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSnowAnimationChange) {
            onChange = (OnSnowAnimationChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnSnowAnimationChange接口");
        }
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new AnimIconFragmentPresenter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The observer is added before the view is inflated and removed in onDestroyView.
        ConfigSubject.getInstance().addObserver(this);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The inflated layout is wrapped by LoadSir and the wrapper is returned in its place, so
        // loading and empty pages can cover the content; the reload listener requests the list
        // again.
        loadService = LoadSir.getDefault().register(view, (Callback.OnReloadListener) v -> {
            if (getPresenter() != null) {
                getPresenter().requestMaterialList();
            }
        });
        loadService.setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerView.addItemDecoration(new GridItemDecoration());

        // Starts with no data; showSuccessPage fills it later.
        adapter = new BookListAnimAdapter(R.layout.adapter_pic_bg, null);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_empty);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ConfigSubject.getInstance().deleteObserver(this);
    }


    @Override
    protected void lazyLoad() {
        getPresenter().requestMaterialList();
    }


    /**
     * A tap within 1000 ms of the last accepted one shows a warning and is dropped. For example,
     * with lastPressMills at 10000, a tap at 10800 is rejected, while one at 11001 is accepted and
     * becomes the new reference.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        long newTime = System.currentTimeMillis();

        if (newTime - lastPressMills <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = newTime;

        BookResPicBean bean = this.adapter.getItem(position);
        if (bean != null) {

            onStatis("4_shudan_bg_option", bean.getTitle());
            if (bean.isDownloaded()) {
                //已下载，直接使用
                if (onChange != null) {
                    onChange.onChange(bean);
                }
            } else {
                //下载资源
                toDownload(bean);
            }
            // The selection moves immediately, even while a download is still running or if it
            // later fails.
            this.adapter.select(position);
        }

    }

    /**
     * Ignores both arguments and redraws every item; adapter is null until initView has run.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_book_template;
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public void showLoadPage() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    /**
     * Failures are shown on the empty page, using the given message as its text.
     */
    @Override
    public void showErrorPage(String msg) {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, msg, -1);

        }
    }

    @Override
    public void showSuccessPage(List<BookResPicBean> data) {
        if (loadService != null) {
            loadService.showSuccess();
        }
        if (adapter != null) {
            adapter.setNewData(data);
        }
    }

    /**
     * Time of the last accepted tap in milliseconds; the starting value of 0 lets the first tap
     * through.
     */
    private long lastPressMills = 0;

    /**
     * Shows a loading dialog and downloads the bean's thumb to its local path. The host is told
     * only on completion; on error a message is shown and the host is not called.
     */
    private void toDownload(BookResPicBean bean) {

        if (bean != null) {
            showLoading("下载中...");
            FileDownloader.getImpl().create(bean.getThumb())
                    .setPath(bean.getLocalPath())  /**下载保存的路径地址**/
                    .setListener(new FileDownloadLargeFileListener() { /**文件下载监听**/
                        @Override
                        protected void started(BaseDownloadTask task) {
                            super.started(task);
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            // Skips updates until the total size is known, which also avoids
                            // dividing by zero.
                            if (totalBytes <= 0) {
                                return;
                            }
                            // Percent of bytes received, e.g. 3000 of 12000 bytes gives 25.
                            uploadProgress((int) (((float) soFarBytes * 1.0f) / totalBytes * 100));
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            loadingCompelete();
                            if (onChange != null) {
                                onChange.onChange(bean);
                            }
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            showError("下载资源失败");
                            loadingCompelete();
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }
                    }).start();
        } else {
            showError("数据不存在");
        }

    }


    /**
     * Implemented by the host activity to receive the chosen resource once it is available at its
     * local path.
     */
    public interface OnSnowAnimationChange {
        void onChange(BookResPicBean bean);
    }

}
