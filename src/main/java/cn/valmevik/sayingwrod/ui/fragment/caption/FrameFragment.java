/*
 * Shows a five-column grid of frame items loaded by the presenter and passes the chosen one to the
 * host activity. The presenter answers getFrameList with setFrames or showEmpty, and tapping the
 * empty view's text retries the fetch. Tapping a downloaded item notifies the host and highlights
 * the item. Tapping one that is not yet downloaded first fetches its file and then its thumbnail,
 * and only does the notify and highlight after both have finished. Between initView and
 * onDestroyView the fragment also observes ConfigSubject and redraws the grid on any change.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.PicInPicBean;
import cn.valmevik.sayingwrod.mvp.contract.PicInPicFrameFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.FrameFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigAdapter;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.observer.ConfigSubject;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * @describe 边框Fragment
 */
public class FrameFragment extends BaseFragment<FrameFragmentPresenter> implements Observer, PicInPicFrameFragmentContract.View,
        View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;

    CommonConfigAdapter adapter;

    /**
     * This same list object is handed to the adapter, so it has to be changed in place, never
     * reassigned, after initView.
     */
    ArrayList<PicInPicBean> fontBeans;
    OnFrameChange onChange;
    LinearLayout emptyLL;

    /**
     * Time of the last accepted item tap, used to throttle taps to one per second.
     */
    private long lastPressMills = 0L;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnFrameChange fails at attach.
        if (context instanceof OnFrameChange) {
            onChange = (OnFrameChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnFrameChange接口");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writing the list only works if its elements are serializable.
        outState.putSerializable("frames", fontBeans);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void inject() {
        // Reuses an existing presenter instead of replacing it.
        if (presenter == null) {
            presenter = new FrameFragmentPresenter();
        }
    }

    @Override
    protected void initView() {
        // Paired with deleteObserver in onDestroyView, so the singleton does not hold this
        // fragment after its view is gone.
        ConfigSubject.getInstance().addObserver(this);
        fontBeans = new ArrayList<>();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerView.addItemDecoration(new GridItemDecoration());

        adapter = new CommonConfigAdapter(fontBeans);
        // Binding comes before setEmptyView because the empty layout is inflated against the bound
        // RecyclerView.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_empty);
        emptyLL = (LinearLayout) adapter.getEmptyView().findViewById(R.id.empty_layout);
        // Hidden while the first fetch is pending; only showEmpty makes it visible.
        emptyLL.setVisibility(View.GONE);
        // Tapping the empty text repeats the fetch.
        emptyLL.findViewById(R.id.empty_tv).setOnClickListener(this::onClick);

        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        getPresenter().getFrameList();
    }

    @Override
    public void onDestroyView() {
        ConfigSubject.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the empty view's text is routed to this handler.
        if (id == R.id.empty_tv) {
            getPresenter().getFrameList();
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public void setFrames(List<PicInPicBean> fonts) {
        // Clearing and refilling keeps the list shared with the adapter, and a successful load
        // hides any earlier empty state.
        fontBeans.clear();
        fontBeans.addAll(fonts);
        adapter.notifyDataSetChanged();
        emptyLL.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        emptyLL.setVisibility(View.VISIBLE);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any config change redraws every item, whatever the argument.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    /**
     * Highlights the item that equals the given bean; if the bean is not in the list, indexOf
     * yields -1 and that is what select receives.
     */
    private void update(PicInPicBean fontBean) {
        if (adapter != null && fontBeans != null) {
            adapter.select(fontBeans.indexOf(fontBean));
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long currentTimeMillis = System.currentTimeMillis();
        // A tap within 1000 ms of the last accepted tap is rejected, and only accepted taps move
        // the timestamp. Example: taps at 0, 800 and 1500 ms are accepted, rejected and accepted.
        if (currentTimeMillis - lastPressMills <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = currentTimeMillis;
        // Guards against positions that no longer match the list.
        if (fontBeans != null && 0 <= position  && position < fontBeans.size()) {
            if (fontBeans.get(position).isDownloaded()) {
                if (onChange != null) {
                    onChange.OnFrameChange(fontBeans.get(position));
                }
                update(fontBeans.get(position));
            } else {
                toDownload(fontBeans.get(position));
            }
        }
    }

    /**
     * Runs a two-stage download: the frame file goes to its local path, then the thumbnail goes to
     * its own path. A loading dialog stays up from the start until success or an error in either
     * stage.
     */
    private void toDownload(PicInPicBean fontBean) {
        if (fontBean != null) {
            showLoading("下载中...");
            FileDownloader.getImpl().create(fontBean.getLink())
                    .setPath(fontBean.getLocalPath())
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

                        }

                        // The thumbnail download starts only after the frame file has finished, so
                        // the two never run at once.
                        @Override
                        protected void completed(BaseDownloadTask task) {
                            //再下载缩略图
                            FileDownloader.getImpl().create(fontBean.getThumb())
                                    .setPath(fontBean.getLocalThumbPath())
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
                                            // A total of zero or less would divide by zero.
                                            // Otherwise progress is a percentage, e.g. 512 of 2048
                                            // bytes gives 25.
                                            if (totalBytes <= 0) {
                                                return;
                                            }
                                            uploadProgress((int) (soFarBytes * 1.0f / totalBytes * 100.0f));
                                        }

                                        @Override
                                        protected void completed(BaseDownloadTask task) {
                                            // Success is reported only here, after both files are
                                            // on disk, so the host never gets a frame without its
                                            // thumbnail.
                                            loadingCompelete();
                                            if (onChange != null) {
                                                onChange.OnFrameChange(fontBean);
                                            }
                                            update(fontBean);
                                        }

                                        @Override
                                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                                        }

                                        @Override
                                        protected void error(BaseDownloadTask task, Throwable e) {
                                            // Either branch shows a message chosen by network
                                            // state and then closes the loading dialog; nothing is
                                            // retried.
                                            if (SystemUtil.isNetworkConnected()) {
                                                showError("网络错误");
                                            } else {
                                                showError("下载资源失败");
                                            }
                                            loadingCompelete();
                                        }

                                        @Override
                                        protected void warn(BaseDownloadTask task) {

                                        }
                                    }).start();
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        // A failure at this stage means the thumbnail download is never started.
                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            if (SystemUtil.isNetworkConnected()) {
                                showError("网络错误");
                            } else {
                                showError("下载资源失败");
                            }
                            loadingCompelete();
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }
                    })
                    .start();
        } else {
            // A null bean only shows an error; nothing is downloaded.
            showError("数据不存在");
        }
    }

    /**
     * Contract the host activity must meet to receive the chosen frame.
     */
    public interface OnFrameChange {
        void OnFrameChange(PicInPicBean fontBean);
    }
}
