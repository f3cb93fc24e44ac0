/*
 * Shows a grid of GIF background choices loaded by the presenter, and hands the chosen one to the
 * host activity through OnGifBgChange. The grid is built in initView and wrapped in a LoadSir
 * layout in onCreateView. It is filled when lazyLoad asks the presenter for the list, which
 * answers through setImgs, showEmpty or showUiLoading. A tap either applies an item at once or,
 * when its file is not on disk, downloads it first and applies it on completion; both paths mark
 * the selection through onUpdate. Selection also arrives as ImgBeans events on the EventBus,
 * ConfigSubject notifications redraw the grid, and both registrations last from initView to
 * onDestroyView.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.contract.GifBgFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.AnimTextGifBgFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.observer.ConfigSubject;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static android.app.Activity.RESULT_OK;

/**
 * Implements the presenter's view contract, the ConfigSubject observer and the adapter click
 * listener, so the presenter, the grid and the config subject all call back into this same
 * instance.
 */
public class AnimTextGifBgFragment extends BaseLazyFragment<AnimTextGifBgFragmentPresenter> implements Observer, GifBgFragmentContract.View, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Keys used both for the fragment arguments and for the saved instance state; onCreateView
     * reads the same keys from whichever source applies.
     */
    public static final String NEED_EXTRA_OPTION = "extra_option";
    public static final String NEED_EXTRA_CLOSE = "extra_close";
    public static final String NEED_EXTRA_COLUM = "extra_colum";

    /**
     * Passed with needExtraClose to every getPicList call; stays true when neither the arguments
     * nor the saved state hold its key.
     */
    boolean needExtraOption = true;
    /**
     * 是否有清空
     */
    boolean needExtraClose = true;
    /**
     * 列数
     */
    int colum = 7;
    /**
     * Wraps imgBeans itself, so setImgs refills that list in place and onUpdate looks up indices
     * in it.
     */
    CommonConfigAdapter<ImgBeans> adapter;
    ArrayList<ImgBeans> imgBeans;
    /**
     * Set in onAttach, which throws when the host does not implement OnGifBgChange, so it is
     * non-null once the fragment is attached.
     */
    OnGifBgChange onChange;
    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;
    /**
     * Created in onCreateView; the null checks in setImgs, showEmpty and showUiLoading cover calls
     * that arrive before then.
     */
    LoadService loadService;
    /**
     * Request code matched in onActivityResult for a picked image file.
     */
    public static final int OPEN_IMAGE_REQUEST = 1;
    /**
     * Time of the last accepted grid tap; starting at 0 lets the first tap through.
     */
    private long lastPressMills = 0;
    /**
     * Id of the download started by toDownload, paused when the fragment is destroyed.
     */
    private int downloadId = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment cannot report a choice without the host interface, so attaching to any
        // other activity fails here.
        if (!(context instanceof OnGifBgChange)) {
            throw new NullPointerException("activity 需要实现OnGifBgChange接口");
        }
        onChange = (OnGifBgChange) context;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    @Override
    protected void inject() {
        // Keeps an existing presenter, so repeated inject calls do not replace it.
        if (null == presenter) {
            presenter = new AnimTextGifBgFragmentPresenter();
        }
    }

    @Override
    protected void initView() {
        // Both registrations are undone in onDestroyView, so they follow the view's lifetime
        // rather than the fragment's.
        EventBus.getDefault().register(this);
        ConfigSubject.getInstance().addObserver(this);
        // colum is the span count: 7 unless arguments or saved state gave another value.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), colum));
        recyclerView.addItemDecoration(new GridItemDecoration());
        imgBeans = new ArrayList<>();
        adapter = new CommonConfigAdapter<>(imgBeans);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saving the three options lets onCreateView restore them after recreation instead of
        // falling back to the arguments.
        outState.putBoolean(NEED_EXTRA_OPTION, needExtraOption);
        outState.putBoolean(NEED_EXTRA_CLOSE, needExtraClose);
        outState.putInt(NEED_EXTRA_COLUM, colum);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Saved state wins over arguments, which are read only when there is no saved state. Each
        // key is applied only if present, so an absent key keeps the field's current default.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(NEED_EXTRA_OPTION))
                needExtraOption = savedInstanceState.getBoolean(NEED_EXTRA_OPTION, true);
            if (savedInstanceState.containsKey(NEED_EXTRA_CLOSE))
                needExtraClose = savedInstanceState.getBoolean(NEED_EXTRA_CLOSE, true);
            if (savedInstanceState.containsKey(NEED_EXTRA_COLUM))
                colum = savedInstanceState.getInt(NEED_EXTRA_COLUM, 7);
        } else if (getArguments() != null) {
            if (getArguments().containsKey(NEED_EXTRA_OPTION))
                needExtraOption = getArguments().getBoolean(NEED_EXTRA_OPTION, true);
            if (getArguments().containsKey(NEED_EXTRA_CLOSE))
                needExtraClose = getArguments().getBoolean(NEED_EXTRA_CLOSE, true);
            if (getArguments().containsKey(NEED_EXTRA_COLUM))
                colum = getArguments().getInt(NEED_EXTRA_COLUM, 7);
        }
        // The three fields are already set when the base view is created here.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The retry action reloads the list with the current options; the LoadSir wrapper, not the
        // inflated view, becomes the fragment's root view.
        loadService = LoadSir.getDefault().register(view, v -> getPresenter().getPicList(needExtraOption, needExtraClose)).setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    @Override
    public void onDestroyView() {
        // loadingCompelete is the same call the download listeners make when they finish; calling
        // it here clears a loading display still up when the view goes away.
        EventBus.getDefault().unregister(this);
        ConfigSubject.getInstance().deleteObserver(this);
        loadingCompelete();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (downloadId != 0) {
            FileDownloader.getImpl().pause(downloadId);
            downloadId = 0;
        }
        super.onDestroy();
    }


    @Override
    protected void lazyLoad() {
        // Runs on first visibility; the presenter replies through setImgs, showEmpty or
        // showUiLoading.
        getPresenter().getPicList(needExtraOption, needExtraClose);
    }

    @Override
    public void onClick(View v) {
        // Only the empty-state layout reacts, retrying the list load.
        switch (v.getId()) {
            case R.id.empty_layout:
                getPresenter().getPicList(needExtraOption, needExtraClose);
                break;
            default:
                break;
        }
    }

    @Override
    public void setImgs(List<ImgBeans> list) {
        try {
            // Refills the list the adapter already holds instead of swapping in a new one. A null
            // list makes addAll throw, which lands in the catch and shows the empty state.
            imgBeans.clear();
            imgBeans.addAll(list);
            adapter.setNewData(imgBeans);
            if (loadService != null) {
                loadService.showSuccess();
            }
        } catch (Exception e) {
            if (loadService != null) {
                loadService.showCallback(EmptyCallback.class);
            }
        }

    }

    @Override
    public void showEmpty() {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public void showUiLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }


    /**
     * Delivered on the main thread, so the adapter can be touched directly; taps and finished
     * downloads also call it directly. The item is found with indexOf, so matching follows
     * ImgBeans.equals, and the index goes to select unchanged, -1 when absent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(ImgBeans imgBeans) {
        if (adapter != null) {
            if (this.imgBeans != null) {
                if (imgBeans != null) {
                    adapter.select(this.imgBeans.indexOf(imgBeans));
                }
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any ConfigSubject change redraws every cell; the arguments are not read.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A tap within 1000 ms of the last accepted one is refused with a tip and does not move
        // lastPressMills. Example: accepted at 5000, a tap at 5800 gives 800 and is refused; a tap
        // at 6001 gives 1001 and is accepted.
        long now = System.currentTimeMillis();
        long timeD = now - lastPressMills;
        if (timeD <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = now;
        // Positions outside the list are ignored.
        if (imgBeans != null && position >= 0 && position < imgBeans.size()) {
            // A "more" item does nothing on tap.
            if (imgBeans.get(position).isMore()) {
                return;
            }
            // Clear and extra items are applied at once, without any local file check.
            if (imgBeans.get(position).isClear() || imgBeans.get(position).isExtra()) {
                onUpdate(imgBeans.get(position));
                if (onChange != null) {
                    onChange.onGifChange(imgBeans.get(position));
                }
            } else {
                // A normal item is applied only when its file already exists at getLocalPath;
                // otherwise it is downloaded and applied in the completion callback.
                if (FileUtil.isFileExists(imgBeans.get(position).getLocalPath())) {
                    //直接使用
                    onUpdate(imgBeans.get(position));
                    if (onChange != null) {
                        onChange.onGifChange(imgBeans.get(position));
                    }
                } else {
                    toDownload(imgBeans.get(position));
                }
            }
        }
    }


    private void downLoadSorce(final ImgBeans fontBean) {
        if (fontBean == null || fontBean.getLocalSourcePath() == null) {
            loadingCompelete();
            showError("数据不存在");
            return;
        }
        showLoading("下载中...");
        FileDownloader.getImpl().create(fontBean.getSource_file())
                .setPath(fontBean.getLocalSourcePath())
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
                        if (totalBytes <= 0) {
                            return;
                        }
                        int progress =
                                (int) ((soFarBytes * 1.0f / totalBytes) * 100);
                        uploadProgress(progress);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        loadingCompelete();
                        fontBean.setDownloaded(true);
                        onUpdate(fontBean);
                        if (onChange != null) {
                            onChange.onGifChange(fontBean);
                        }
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
    }

    /**
     * Downloads the item's link to its local path, showing a loading display with progress until
     * completion or error. The id returned by start is kept in downloadId so onDestroy can pause
     * the transfer. Completion repeats the steps of a tap on an item already on disk.
     */
    private void toDownload(final ImgBeans fontBean) {
        if (fontBean == null) {
            showError("数据不存在");
            return;
        }
        showLoading("下载中...");
        downloadId = FileDownloader.getImpl().create(fontBean.getLink())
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
                        // A zero or unknown total would give no usable percentage, so such updates
                        // are skipped. Example: 250 of 1000 bytes gives 0.25 * 100 = 25.
                        if (totalBytes <= 0) {
                            return;
                        }
                        int progress =
                                (int) ((soFarBytes * 1.0f / totalBytes) * 100);
                        uploadProgress(progress);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        loadingCompelete();
                        // fontBean is the list element passed in by onItemClick, so the flag is
                        // set on the same object the grid shows.
                        fontBean.setDownloaded(true);
                        onUpdate(fontBean);
                        if (onChange != null) {
                            onChange.onGifChange(fontBean);
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // On failure the loading display is closed and nothing is selected or
                        // passed to the host.
                        showError("下载资源失败");
                        loadingCompelete();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPEN_IMAGE_REQUEST) {
            if (resultCode == RESULT_OK) {
                Uri selectedImage = null;
                String path = "";
                // path stays empty when the result carries no Uri; only a path that FileUtil
                // reports as existing is passed on, otherwise an error message is shown.
                if (data != null&&data.getData()!=null) {
                    selectedImage = data.getData();
                    path = FileUtil.getPath(getViewContext(),selectedImage);
                }
                if (FileUtil.isFileExists(path)) {
                    // The picked file goes straight to the host in a new ImgBeans built with -3
                    // and its local path; it is not added to the grid or selected.
                    ImgBeans imgBeans = new ImgBeans(-3);
                    imgBeans.setLocalPath(path);
                    if (onChange != null) {
                        onChange.onGifChange(imgBeans);
                    }
                } else {
                    showError("该文件不存在");
                }
            }
        }
    }


    /**
     * Implemented by the host activity, as onAttach enforces; receives every choice made here,
     * picked files included.
     */
    public interface OnGifBgChange {
        void onGifChange(ImgBeans imgBean);
    }

    @Override
    public Fragment getViewFragment() {
        return this;
    }
}
