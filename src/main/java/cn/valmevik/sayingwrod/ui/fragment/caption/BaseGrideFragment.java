/*
 * Shows a grid of selectable image items and reports the chosen one to the host activity, while
 * subclasses supply the adapter and fetch the data. onCreateView reads the options from saved
 * state or arguments and wraps the view in a LoadSir layout. initView then builds the grid and
 * registers with EventBus and ConfigSubject, and lazyLoad starts requestData, whose results come
 * back through setImgs or showEmpty. A click either applies an item at once or first downloads its
 * source file, then posts an ImageEvent, updates its own selection and calls OnImageChange.
 * Instances with a different type clear their selection on that event, and onDestroyView undoes
 * both registrations.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.ImageEvent;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.contract.GridImageConstract;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.observer.ConfigSubject;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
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

public abstract class BaseGrideFragment<P extends BasePresenter> extends BaseLazyFragment<P> implements Observer, View.OnClickListener, GridImageConstract.View, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;

    /**
     * These keys are shared by the fragment arguments and the saved instance state, so both
     * bundles are read the same way.
     */
    public static final String NEED_EXTRA_OPTION = "extra_option";
    public static final String NEED_EXTRA_CLOSE = "extra_close";
    public static final String NEED_EXTRA_COLUM = "extra_colum";
    public static final String NEED_EXTRA_FROM = "extra_image_from";
    /**
     * Request code matched in onActivityResult when a picked file comes back.
     */
    public static final int OPEN_IMAGE_REQUEST = 0x1;

    /**
     * These defaults stay in place when neither bundle holds the matching key; colum becomes the
     * grid span count.
     */
    boolean needExtraOption = true;
    boolean needExtraClose = true;
    int colum = 7;
    LoadService loadService;
    ArrayList<ImgBeans> imgBeans;
    CommonConfigAdapter<ImgBeans> adapter;
    OnImageChange onChange;
    /**
     * Tags every ImageEvent this instance posts, and is compared against incoming events so
     * selections made under another type clear this grid instead. It stays 0 unless a bundle
     * supplies it.
     */
    private int type;

    public interface OnImageChange {
        void onImageChange(int type, ImgBeans imgBean);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that lacks the interface fails at once, so onChange is set for
        // the fragment's whole attached life.
        if (context instanceof OnImageChange) {
            onChange = (OnImageChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnGifBgChange接口");
        }
    }

    @Override
    protected void initView() {
        // Balanced by the unregister calls in onDestroyView; registering the same subscriber twice
        // with EventBus would throw.
        EventBus.getDefault().register(this);
        ConfigSubject.getInstance().addObserver(this);

        // With the default colum of 7, each row holds seven items.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), colum));
        recyclerView.addItemDecoration(new GridItemDecoration());

        imgBeans = new ArrayList<>();
        adapter = getAdapter(imgBeans);
        // An empty footer, dp_109 tall, leaves space after the last row; it sits past the data, so
        // onItemClick's bounds check ignores it.
        View v = new View(getViewContext());
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.dp_109)));
        adapter.addFooterView(v);
        // The adapter is built on the imgBeans list itself, so setImgs refills that same instance.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Storing the options lets a recreated fragment restore them even without its arguments.
        outState.putBoolean(NEED_EXTRA_OPTION, needExtraOption);
        outState.putBoolean(NEED_EXTRA_CLOSE, needExtraClose);
        outState.putInt(NEED_EXTRA_COLUM, colum);
        outState.putInt(NEED_EXTRA_FROM, type);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state wins over arguments, and each key is read only if present, so an absent key
        // keeps the field default.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(NEED_EXTRA_OPTION)) {
                needExtraOption = savedInstanceState.getBoolean(NEED_EXTRA_OPTION, true);
            }
            if (savedInstanceState.containsKey(NEED_EXTRA_CLOSE)) {
                needExtraClose = savedInstanceState.getBoolean(NEED_EXTRA_CLOSE, true);
            }
            if (savedInstanceState.containsKey(NEED_EXTRA_COLUM)) {
                colum = savedInstanceState.getInt(NEED_EXTRA_COLUM, 7);
            }
            if (savedInstanceState.containsKey(NEED_EXTRA_FROM)) {
                type = savedInstanceState.getInt(NEED_EXTRA_FROM, -1);
            }
        } else if (getArguments() != null) {
            if (getArguments().containsKey(NEED_EXTRA_OPTION)) {
                needExtraOption = getArguments().getBoolean(NEED_EXTRA_OPTION, true);
            }
            if (getArguments().containsKey(NEED_EXTRA_CLOSE)) {
                needExtraClose = getArguments().getBoolean(NEED_EXTRA_CLOSE, true);
            }
            if (getArguments().containsKey(NEED_EXTRA_COLUM)) {
                colum = getArguments().getInt(NEED_EXTRA_COLUM, 7);
            }
            if (getArguments().containsKey(NEED_EXTRA_FROM)) {
                type = getArguments().getInt(NEED_EXTRA_FROM, -1);
            }
        }
        // The inflated view is handed to LoadSir, and the returned load layout becomes the
        // fragment's real root.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Reload retries requestData with the same flags as the first load.
        Callback.OnReloadListener reloadListener = v -> requestData(needExtraOption, needExtraClose);
        loadService = LoadSir.getDefault().register(view, reloadListener)
                .setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        ConfigSubject.getInstance().deleteObserver(this);
        // Dismisses any loading dialog still shown by a download so it does not outlive the view.
        loadingCompelete();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // A tap on the empty state retries the request.
        if (v.getId() == R.id.empty_layout) {
            requestData(needExtraOption, needExtraClose);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }


    public Fragment getViewFragment() {
        return this;
    }

    /**
     * Called from lazyLoad, the LoadSir reload listener and a tap on the empty layout, always with
     * the stored flags.
     */
    protected abstract void requestData(boolean needExtraOption, boolean needExtraClose);

    /**
     * Any exception while filling the list switches to the empty state; for example, a null list
     * makes addAll throw and the empty callback is shown.
     */
    public void setImgs(List<ImgBeans> imgBeans, String path, boolean isShowChecked) {
        try {
            this.imgBeans.clear();
            this.imgBeans.addAll(imgBeans);
            adapter.setNewData(this.imgBeans);
            setSelect(path, isShowChecked);
            if (loadService != null) {
                loadService.showSuccess();
            }
        } catch (Exception e) {
            if (loadService != null) {
                loadService.showCallback(EmptyCallback.class);
            }
        }
    }

    /**
     * Selects the first item whose local path equals path. For example, a match at the third item
     * calls setDefaultSelect(2) and returns true. With no match, every selection is cleared and
     * false is returned; with isShowChecked false nothing changes and false is returned.
     */
    public boolean setSelect(String path, boolean isShowChecked) {
        if (isShowChecked && adapter != null) {
            int index = -1;
            if (adapter.getData().size() > 0 && !TextUtils.isEmpty(path)) {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (path.equals(adapter.getData().get(i).getLocalPath())) {
                        index = i;
                        break;
                    }
                }
            }
            if (index == -1) {
                adapter.clearAllSelect();
            } else {
                adapter.setDefaultSelect(index);
                return true;
            }
        }
        return false;
    }

    public void showEmpty() {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
        }
    }

    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }


    protected abstract CommonConfigAdapter<ImgBeans> getAdapter(List<ImgBeans> imgBeans);

    /**
     * The three download callbacks drive the shared loading dialog: start shows it, fail hides it
     * and shows an error, and progress forwards the value.
     */
    @Override
    public void onDownloadStart() {
        showLoading(App.instance.getResources().getString(R.string.commom_downloading));
    }

    @Override
    public void onDownloadFail() {
        loadingCompelete();
        showError("下载资源失败");
    }

    @Override
    public void onDownloading(int progress) {
        uploadProgress(progress);
    }

    /**
     * Runs on the main thread. An event of another type clears this grid's selection; otherwise
     * refreshImage selects the item whose path matches. Events this fragment posts itself come
     * back here too, repeating the refresh already done locally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(ImageEvent img) {
        if (adapter != null && img != null && img.getType() != type) {
            adapter.clearSelect();
        } else {
            refreshImage(img);
        }
    }

    /**
     * Selects the first index whose local path equals the event's path, or clears the selection
     * when none matches.
     */
    private void refreshImage(ImageEvent img) {
        if (adapter == null || imgBeans == null || img == null || img.getLocalPath() == null) {
            adapter.clearSelect();
            return;
        }
        for (int i = 0; i < imgBeans.size(); i++) {
            ImgBeans imgBean = imgBeans.get(i);
            if (imgBean != null && img.getLocalPath().equals(imgBean.getLocalPath())) {
                adapter.select(i);
                return;
            }
        }
        adapter.clearSelect();
    }

    /**
     * ConfigSubject changes only redraw the existing items; the data is not reloaded.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Time of the last accepted click, used to throttle item clicks.
     */
    private long lastPressMills = 0;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long now = System.currentTimeMillis();
        // A rejected click is not recorded: with an accepted click at 5000 ms, one at 5800 is
        // refused, and one at 6001 passes because 6001 - 5000 = 1001.
        if (now - lastPressMills <= 1000L) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = now;

        if (imgBeans != null && position >= 0 && position < imgBeans.size()) {
            // "More" entries do nothing in this handler.
            if (imgBeans.get(position).isMore()) {
                return;
            }
            // Clear and extra entries are applied at once, with no file check or download.
            if (imgBeans.get(position).isClear() || imgBeans.get(position).isExtra()) {
                EventBus.getDefault().post(new ImageEvent(imgBeans.get(position).getLocalPath(), type));
                refreshImage(new ImageEvent(imgBeans.get(position).getLocalPath(), type));
                if (onChange != null) {
                    onChange.onImageChange(type, imgBeans.get(position));
                }

            } else {
                // Both the local path and the local source path must exist; if either is missing,
                // the item is downloaded first.
                if (!FileUtil.isFileExists(imgBeans.get(position).getLocalPath()) || !FileUtil.isFileExists(imgBeans.get(position).getLocalSourcePath())) {
                    //不存在,下载
                    downLoadSorce(imgBeans.get(position));
                } else {
                    EventBus.getDefault().post(new ImageEvent(imgBeans.get(position).getLocalPath(), type));
                    refreshImage(new ImageEvent(imgBeans.get(position).getLocalPath(), type));
                    if (onChange != null) {
                        onChange.onImageChange(type, imgBeans.get(position));
                    }
                }
            }
        }

    }

    /**
     * Downloads the item's link into its local source path. On completion it marks the item
     * downloaded and performs the same post, refresh and host notification as a direct selection.
     */
    private void downLoadSorce(ImgBeans fontBean) {
        // Without a target path nothing can be downloaded, so the loading state is closed and an
        // error is shown.
        if (fontBean == null || fontBean.getLocalSourcePath() == null) {
            loadingCompelete();
            showError("数据不存在");
            return;
        }
        showLoading("下载中...");
        FileDownloader.getImpl().create(fontBean.getLink())
                .setPath(fontBean.getLocalSourcePath())
                .setListener(new FileDownloadLargeFileListener() {

                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // An unknown or zero total size would break the division, so the update is
                        // skipped.
                        if (totalBytes <= 0) {
                            return;
                        }
                        // Maps the download to the 50–100 range: for example, 30 of 120 bytes
                        // gives 0.25 × 50 = 12, so 62 is reported.
                        int percent = (int) ((soFarBytes * 1f / totalBytes) * 50);
                        uploadProgress(percent + 50);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    }

                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The loading dialog is closed before the selection is applied and the
                        // host is told.
                        loadingCompelete();
                        fontBean.setDownloaded(true);
                        EventBus.getDefault().post(new ImageEvent(fontBean.getLocalPath(), type));
                        refreshImage(new ImageEvent(fontBean.getLocalPath(), type));
                        if (onChange != null) {
                            onChange.onImageChange(type, fontBean);
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // On failure the error is shown, the loading state ends, and the item
                        // stays undownloaded.
                        showError("下载资源失败");
                        loadingCompelete();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }

                }).start();
    }

    /**
     * Runs the first data request when the lazy fragment is first shown.
     */
    @Override
    protected void lazyLoad() {
        requestData(needExtraOption, needExtraClose);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked file goes only to the host through OnImageChange; no ImageEvent is posted and
        // the grid selection is left as it is.
        if (requestCode == OPEN_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
                String path = "";
                if (data != null && data.getData() != null) {
                    path = FileUtil.getPath(getViewContext(), data.getData());
                }
                // If the returned URI resolves to no existing file, an error is shown and the host
                // is not called.
                if (FileUtil.isFileExists(path)) {
                    ImgBeans beans = new ImgBeans(-3);
                    beans.setLocalPath(path);
                    if (onChange != null) {
                        onChange.onImageChange(type, beans);
                    }
                } else {
                    showError("该文件不存在");
                }
            }
    }


}
