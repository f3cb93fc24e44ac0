/*
 * Shows a three-column grid of video materials that the presenter fetches for a type and name, and
 * lets the user pick items for the host activity. The host must implement OnMatterChange:
 * canSelect gates each click and onSelect receives each chosen item. An item not yet on disk is
 * first downloaded to its local path with FileDownloader, and it is marked downloaded and selected
 * only when the download completes. LoadSir swaps between the loading layout, an empty layout with
 * a message, and the content. EventBus events clear the selection of a path that was removed
 * elsewhere.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.MatterCancelEvent;
import cn.valmevik.sayingwrod.bean.event.RemoveThumbEvent;
import cn.valmevik.sayingwrod.bean.video.VideoMatterItem;
import cn.valmevik.sayingwrod.mvp.contract.VideoMatterFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.VideoMatterFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.VideoMatterAdapter;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoMatterFragement extends BaseFragment<VideoMatterFragmentPresenter> implements VideoMatterFragmentContract.View,
        BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.videotemplate_recycler)
    RecyclerView recyclerView;

    VideoMatterAdapter adapter;

    private String type;//模板类型
    /**
     * Sent together with type on every fetchVideoType call.
     */
    private String name;
    private long duration;
    public final static String TYPE = "type";
    public final static String NAME = "name";
    public final static String FROM_TYPE = "from_type";
    public final static String DURATION = "duration";
    /**
     * Compared in onUpdate with TargetType values to pick a statistics key; it is 0 when never
     * supplied.
     */
    private int fromType;

    OnMatterChange onMatterChange;
    LoadService loadService;
    /**
     * Holds only the most recent download; onDestroy pauses it and drops the reference.
     */
    private BaseDownloadTask downloadTask;

    public VideoMatterFragement() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnMatterChange makes attachment fail at once with a
        // NullPointerException.
        if (context instanceof OnMatterChange) {
            onMatterChange = (OnMatterChange) context;
        } else {
            throw new NullPointerException("activity 需要实现" + "OnMatterChange接口");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Null or empty strings are not written, so on restore the containsKey checks leave those
        // fields unset.
        if (!TextUtils.isEmpty(type)) {
            outState.putString(TYPE, type);
        }
        if (!TextUtils.isEmpty(name)) {
            outState.putString(NAME, name);
        }
        outState.putInt(FROM_TYPE,fromType);
        outState.putLong(DURATION, duration);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments, and each key is read only when present;
        // with neither, type and name stay null and the fetch is sent with nulls.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(TYPE)) {
                type = savedInstanceState.getString(TYPE, type);
            }
            if (savedInstanceState.containsKey(NAME)) {
                name = savedInstanceState.getString(NAME, name);
            }
            if (savedInstanceState.containsKey(DURATION)) {
                duration = savedInstanceState.getLong(DURATION, duration);
            }
            if (savedInstanceState.containsKey(FROM_TYPE)) {
                fromType = savedInstanceState.getInt(FROM_TYPE);
            }
        } else if (getArguments() != null) {
            if (getArguments().containsKey(TYPE)) {
                type = getArguments().getString(TYPE);
            }
            if (getArguments().containsKey(NAME)) {
                name = getArguments().getString(NAME);
            }
            if (getArguments().containsKey(DURATION)) {
                duration = getArguments().getLong(DURATION);
            }
            if (getArguments().containsKey(FROM_TYPE)) {
                fromType =getArguments().getInt(FROM_TYPE);
            }
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // LoadSir wraps the inflated view so loading and empty layouts can overlay it, and a tap
        // on one of those layouts repeats the same fetch; the returned load layout, not the raw
        // view, becomes the fragment's root.
        loadService = LoadSir.getDefault().register(view, v -> {
            getPresenter().fetchVideoType(type, name);
        }).setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_video_matter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
        if (downloadTask != null) {
            downloadTask.pause();
            downloadTask = null;
        }
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new VideoMatterFragmentPresenter();
        }
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        // The grid has three columns; the adapter starts with no data until showResult fills it.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new GridItemDecoration());
        adapter = new VideoMatterAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // First fetch; its result arrives through showResult or pageError.
        getPresenter().fetchVideoType(type, name);
    }

    /**
     * The cached-data path also starts a fresh fetch with the same type and name.
     */
    @Override
    protected void initCacheView() {
        super.initCacheView();
        //处理缓存数据
        getPresenter().fetchVideoType(type, name);
    }

    @Override
    public FragmentActivity getViewActivity() {
        return getLifecycleActivity();
    }


    @Override
    public void showResult(List<VideoMatterItem> songBeans) {
        // Replaces the whole list and hides any loading or empty overlay.
        if (loadService != null) {
            loadService.showSuccess();
        }
        if (adapter != null) {
            adapter.setNewData(songBeans);
        }
    }

    @Override
    public void showMoreComplete(List<VideoMatterItem> songBeans) {
        // Appends a page and resets the adapter's load-more state so another page can be
        // requested.
        if (adapter != null) {
            adapter.addData(songBeans);
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showMoreError(String err) {
        if (adapter != null) {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void showMoreEnd() {
        if (adapter != null) {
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
        // Shows the empty layout with the error text drawn in black.
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, error, Color.BLACK);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMoreRequested() {

    }

    /**
     * Implemented by the host activity: canSelect is asked before each click is handled, and
     * onSelect receives each item once it is ready on disk.
     */
    public interface OnMatterChange {
        void onSelect(VideoMatterItem matterItem);

        boolean canSelect();
    }



    private void downLoadSorce(VideoMatterItem matterItem, int position) {
        // A missing item or link stops here before any download starts: the loading dialog is
        // closed and an error is shown.
        if (matterItem == null || matterItem.getLink() == null) {
            loadingCompelete();
            showError("数据不存在");
            return;
        }
        // The dialog stays open until completed or error closes it.
        showLoading("下载中...");
        FileDownloadLargeFileListener fileDownloadListener = new FileDownloadLargeFileListener() {
            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                // Download progress fills the second half of the bar. For example, 30 of 60 bytes
                // gives p = 25, so 75 is shown. An unknown total (0 or less) reports nothing.
                if (totalBytes <= 0) {
                    return;
                }
                int p = (int) (1.0f * soFarBytes / totalBytes * 50);
                uploadProgress(50 + p);
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                loadingCompelete();
                // The flag is set only on completion, so a later click on this item skips the
                // download and selects it directly.
                matterItem.setDownload(true);
                onUpdate(matterItem,position);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // The item stays not downloaded, so clicking it again starts a new download.
                showError("下载资源失败");
                loadingCompelete();
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        };
        // The link is fetched into the item's local path; a previous task reference is
        // overwritten, not paused.
        downloadTask = FileDownloader.getImpl().create(matterItem.getLink())
                .setPath(matterItem.getLocalPath())
                .setListener(fileDownloadListener);
        downloadTask.start();
    }


    /**
     * Acts only when the adapter has data and the item is not null: it reports a statistics key
     * chosen by fromType (none if no listed target matches), marks the row selected and notifies
     * the host.
     */
    public void onUpdate(VideoMatterItem matterItem,int position) {
        if (adapter != null && adapter.getData() != null) {
            // 素材选择统计
            if(matterItem != null){
                // For example, a fromType equal to TARGET_VIDEP_INSERT's value reports
                // "16_pip_material".
                if(fromType == TargetType.TARGET_VIDEP_CUT.getValue()){
                    onStatis("15_pip_material");
                }else if(fromType == TargetType.TARGET_VIDEP_INSERT.getValue()){
                    onStatis("16_pip_material");
                }else if(fromType == TargetType.TARGET_VIDEP_BOOK.getValue()){
                    onStatis("4_pip_material");
                }
                adapter.select(position, matterItem);
                if (onMatterChange != null) {
                    onMatterChange.onSelect(matterItem);
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MatterCancelEvent event) {
        // Clears the selection matching the cancelled path; an empty path is ignored.
        if (!TextUtils.isEmpty(event.path)) {
            adapter.unSelect(event.path);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveThumbEvent(RemoveThumbEvent event) {
        // Same as above, keyed by the removed asset's origin path.
        if (!TextUtils.isEmpty(event.getAssetBean().getOriginPath())) {
            adapter.unSelect(event.getAssetBean().getOriginPath());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapters, View view, int position) {
        VideoMatterItem videoMatterItem = adapter.getData().get(position);
        // The limit check runs before both the download path and the direct-select path, so a host
        // at its limit blocks even items already downloaded.
        if (onMatterChange != null && !onMatterChange.canSelect()) {
            showError("素材选择已达到上限");
            return;
        }
        if (videoMatterItem.isDownload()) {
            onUpdate(videoMatterItem,position);
        } else {
            downLoadSorce(videoMatterItem,position);
        }
    }

}
