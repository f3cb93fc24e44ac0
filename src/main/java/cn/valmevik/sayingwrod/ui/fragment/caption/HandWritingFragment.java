/*
 * Shows two horizontal lists of handwriting items, paths and effects, that the presenter loads,
 * and reports each choice to the hosting activity through OnHandWritingChange. A click on an item
 * does one of three things: an "extra" item opens an image picker, a downloaded item is selected
 * at once, and any other item is downloaded first and then selected. Before an effect is reported,
 * its ZIP file is unpacked on an IO thread into a HandWritingConfigBean. The host activity must
 * implement OnHandWritingChange, and the download manager holds a reference to this fragment only
 * between onViewCreated and onDestroyView. lastPressMills limits how fast clicks are accepted.
 * lastClickIndex carries the clicked row into each new download.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.HandWritingBean;
import cn.valmevik.sayingwrod.bean.HandWritingConfigBean;
import cn.valmevik.sayingwrod.db.TasksManagerModel;
import cn.valmevik.sayingwrod.http.download.DownloadItemTaskManager;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.mvp.contract.HandWritingFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.HandWritingFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.HandWritingAdapter;
import cn.valmevik.sayingwrod.ui.adapter.TaskItemViewHolder;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;

import org.zeroturnaround.zip.ZipUtil;

/**
 * Receives presenter results through the view contract and handles child clicks from both
 * adapters.
 */
public class HandWritingFragment extends BaseLazyFragment<HandWritingFragmentPresenter> implements HandWritingFragmentContract.View, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.subeffect_karoke_colorrecycler)
    RecyclerView effectRecycler;

    @BindView(R.id.subeffect_karoke_pic_recycler)
    RecyclerView pathRecycler;

    /**
     * Both adapters are created on the first successful load and get new data on later loads.
     */
    HandWritingAdapter effectAdapter;
    HandWritingAdapter pathAdapter;

    /**
     * Wraps the root view, switches between the loading, empty and content states, and runs
     * lazyLoad again on retry.
     */
    LoadService loadService;

    /**
     * Set in onAttach; it receives all path and effect choices.
     */
    private OnHandWritingChange onHandWritingChange;

    /**
     * The two request codes are used as activity request codes and also as the type flag that
     * tells a download and onPicSelectPos which list is meant.
     */
    public static final int EXTRA_PATH_SELECT_REQUEST = 256;
    public static final int EXTRA_EFFECT_SELECT_REQUEST = 257;
    /**
     * Time of the last accepted click, used by the 1000 ms throttle in onItemChildClick.
     */
    private long lastPressMills = 0;
    /**
     * Index of the most recent click that started a download. Each download copies it when it
     * starts.
     */
    private int lastClickIndex = -1;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment cannot attach to a host that does not implement OnHandWritingChange; it
        // throws instead.
        if (context instanceof OnHandWritingChange) {
            onHandWritingChange = (OnHandWritingChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnHandWritingChange接口");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_effect_karoke;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void inject() {
        // The presenter is created only once and kept if one already exists.
        if (presenter == null) {
            presenter = new HandWritingFragmentPresenter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The returned load layout becomes the fragment's root, so the loading and empty pages are
        // drawn over the inflated content.
        loadService = LoadSir.getDefault().register(view, v -> lazyLoad()).setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered with a weak reference so the manager does not keep the fragment alive. It is
        // paired with onDestroy below.
        DownloadItemTaskManager.getImpl().onCreate(new WeakReference<>(this));
    }

    @Override
    public void onDestroyView() {
        // The manager is released before super, while the view still exists.
        DownloadItemTaskManager.getImpl().onDestroy();
        super.onDestroyView();
    }

    @Override
    protected void lazyLoad() {
        // Runs on first load and again on each retry from the load layout.
        getPresenter().fetchPaths();
    }

    /**
     * 下载手写
     *
     * @param type
     * @param holder
     */
    private void downloadHandWriteItem(final int type, final TaskItemViewHolder holder) {
        // Returns quietly, and downloads nothing, when there is no holder or the manager has no
        // model for its id.
        if (holder == null) return;
        final TasksManagerModel model = DownloadItemTaskManager.getImpl().getById(holder.id);
        if (model == null) return;
        holder.updateDownloading(3, 1, 100);
        // The index is copied now, so a later click on another row does not change which row this
        // download selects. Example: row 2 starts downloading and row 5 is clicked afterwards;
        // when row 2 completes, clickIndex is still 2.
        final int clickIndex = lastClickIndex;
        // The file is saved to the model's path. setCallbackProgressTimes asks FileDownloader for
        // at most 100 progress callbacks.
        final BaseDownloadTask task = FileDownloader.getImpl().create(model.getUrl())
                .setPath(model.getPath())
                .setCallbackProgressTimes(100)
                .setListener(new FileDownloadSampleListener() {

                    // Returns the holder stored as the task's tag only while its id still equals
                    // the task's id; otherwise it returns null and the callback leaves the UI
                    // alone.
                    private TaskItemViewHolder checkCurrentHolder(final BaseDownloadTask task) {

                        try {
                            TaskItemViewHolder tag = (TaskItemViewHolder) task.getTag();
                            if (tag != null && tag.id != task.getId()) {
                                return null;
                            }
                            return tag;
                        } catch (NullPointerException e) {
                            return null;
                        }
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        final TaskItemViewHolder holder = checkCurrentHolder(task);
                        if (holder == null) return;
                        holder.updateDownloading(task.getStatus(), soFarBytes, totalBytes);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        final TaskItemViewHolder holder = checkCurrentHolder(task);
                        if (holder == null) return;
                        // The task is removed from the manager before the item is selected.
                        DownloadItemTaskManager.getImpl().removeTaskForViewHolder(holder.id);
                        // Selection uses the index captured when this download started.
                        onPicSelectPos(holder, task, type, clickIndex);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // On failure the holder is shown as not downloaded and the task is
                        // removed. The error text is shown only while a presenter still exists.
                        final TaskItemViewHolder holder = checkCurrentHolder(task);
                        if (holder != null) {
                            holder.updateNotDownloaded(-1,
                                    task.getLargeFileSoFarBytes(),
                                    task.getLargeFileTotalBytes());
                            DownloadItemTaskManager.getImpl().removeTaskForViewHolder(holder.id);
                        }
                        if (getPresenter() != null) {
                            String errorMsg = HandWritingFragmentPresenter.getErrorMsg(e);
                            showError(errorMsg);
                        }
                    }
                });

        // The task is registered and the holder bound to its id before start(), so the manager
        // knows both before the first callback arrives.
        DownloadItemTaskManager.getImpl().addTaskForViewHolder(task);
        DownloadItemTaskManager.getImpl().updateViewHolder(holder.id, holder);
        task.start();
    }

    /**
     * pos: path index/
     * 指定位置的路径/特效的选中
     *
     * @param pos
     */
    private void onPicSelectPos(TaskItemViewHolder holder, BaseDownloadTask task, int type, final int pos) {
        // The holder is updated only when called after a download; direct selections pass null.
        // The index is checked against the current data because the list may have changed while
        // the download ran.
        if (type == EXTRA_PATH_SELECT_REQUEST) {
            if (holder != null && task != null) holder.updateDownloaded(task.getPath());
            if (pathAdapter == null || pos < 0 || pos >= pathAdapter.getData().size()) {
                return;
            }
            pathAdapter.select(pos);
            if (onHandWritingChange != null) {
                onHandWritingChange.onHandWritingPathChange(pathAdapter.getItem(pos));
            }
        } else if (type == EXTRA_EFFECT_SELECT_REQUEST) {

            // For effects, an out-of-range index ends the call without any change to the UI.
            if (effectAdapter == null || pos < 0 || pos >= effectAdapter.getData().size()) return;
            final HandWritingBean item = effectAdapter.getItem(pos);
            // Clear, extra and more entries need no unpacking, so they are selected and reported
            // at once with a null config.
            if (item.isClear() || item.isExtra() || item.isMore()) {

                effectAdapter.select(pos);

                if (onHandWritingChange != null) {
                    onHandWritingChange.onHandWritingEffectChange(item, null);
                }
            } else {

                if (getPresenter() != null) {
                    // The subscription is added to the presenter's disposables so it can be
                    // disposed together with the presenter.
                    getPresenter().addDisposable(Observable.create(new ObservableOnSubscribe<HandWritingConfigBean>() {
                        @Override
                        public void subscribe(ObservableEmitter<HandWritingConfigBean> ob) throws Exception {

                            // The index is checked again on the IO thread before any file is
                            // touched.
                            if (pos >= 0 && pos < effectAdapter.getData().size()
                                    && item != null) {
                                String path = item.getLocalPath();
                                // Only a non-empty path that FileUtil treats as a compressed file
                                // is unpacked. Any other path ends in ConvertFailedException,
                                // which the error branch below shows.
                                if (!TextUtils.isEmpty(path) && FileUtil.isCompressionDocument(path)) {
                                    File zipFile = new File(path);
                                    // The target folder is the background path plus the item
                                    // title. It is emptied before unpacking so that files from an
                                    // earlier unpack do not mix into the new config.
                                    String imgFilePath = FileUtil.getBgPath();
                                    imgFilePath += File.separator + item.getTitle();
                                    File zipPath = new File(imgFilePath);
                                    if (zipPath.exists()) {
                                        FileUtil.deleteAllInDir(zipPath);
                                    }
                                    ZipUtil.unpack(zipFile, zipPath);

                                    File[] files = zipPath.listFiles();
                                    HandWritingConfigBean configBean = new HandWritingConfigBean();
                                    // A JSON file supplies trace_x and trace_y, and an image file
                                    // supplies link. When there are several images, each one
                                    // overwrites the last, so the image listed last is kept.
                                    for (int i = 0; files != null && i < files.length; i++) {
                                        try {
                                            final String path1 = files[i].getAbsolutePath();
                                            if (FileUtil.isJsonDocument(path1)) {
                                                String json = FileUtil.getJson(files[i]);
                                                HandWritingConfigBean handWritingConfigBean = new Gson().fromJson(json, HandWritingConfigBean.class);
                                                //包数据更新
                                                configBean.setTrace_x(handWritingConfigBean.getTrace_x());
                                                configBean.setTrace_y(handWritingConfigBean.getTrace_y());
                                            } else if (FileUtil.isImgDocument(path1)) {
                                                //图片集更新
                                                configBean.setLink(path1);
                                            }
                                        } catch (NullPointerException e) {
                                        }
                                    }
                                    // A single config bean is emitted per unpack.
                                    ob.onNext(configBean);

                                } else {
                                    ob.onError(new ConvertFailedException("文件格式错误"));
                                }

                            }
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(tab -> {
                                // On the main thread the row is marked downloaded, selected and
                                // reported together with the unpacked config.
                                if (holder != null && task != null) holder.updateDownloaded(task.getPath());
                                effectAdapter.select(pos);
                                if (onHandWritingChange != null) {
                                    onHandWritingChange.onHandWritingEffectChange(item, tab);
                                }
                            }, throwable -> {
                                // On failure the row is still marked downloaded but not selected,
                                // and the error message is shown.
                                if (holder != null && task != null) holder.updateDownloaded(task.getPath());
                                showError(throwable.getMessage());
                            }, () -> {
                            }, disposable -> {
                            }));
                }
            }

        }
    }

    @Override
    public void showSuccessPage(HandWritingFragmentPresenter.ConcatBundle tBean) {
        // A null bundle, or two empty lists, shows the generic error page instead of the content.
        if (tBean == null
                || (Utils.isEmptyList(tBean.pathsBeans) && Utils.isEmptyList(tBean.effectsBeans))) {
            showErrorPage(App.instance.getString(R.string.commom_unknow_error));
            return;
        }

        // The content is shown before the lists are filled.
        if (loadService != null) loadService.showSuccess();

        // An empty list leaves its recycler and adapter as they were.
        if (!Utils.isEmptyList(tBean.pathsBeans)) {
            // The layout manager and decoration are set only when the adapter is created, so
            // reloads do not add more decorations.
            if (pathAdapter == null) {
                pathAdapter = new HandWritingAdapter(tBean.pathsBeans);
                pathRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                pathRecycler.addItemDecoration(new BlankItemDecorator(getContext(), LinearLayoutManager.HORIZONTAL));
                pathRecycler.setAdapter(pathAdapter);
                pathAdapter.setOnItemChildClickListener(this);
            } else {
                pathAdapter.setNewData(tBean.pathsBeans);
            }
        }
        if (!Utils.isEmptyList(tBean.effectsBeans)) {
            if (effectAdapter == null) {
                effectAdapter = new HandWritingAdapter(tBean.effectsBeans);
                effectRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                effectRecycler.addItemDecoration(new BlankItemDecorator(getContext(), LinearLayoutManager.HORIZONTAL));
                effectRecycler.setAdapter(effectAdapter);
                effectAdapter.setOnItemChildClickListener(this);
            } else {
                effectAdapter.setNewData(tBean.effectsBeans);
            }
        }

    }

    @Override
    public void showErrorPage(String message) {
        if (loadService != null) {
            // Switches to the empty page and puts the message on it.
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, message, -1);
        }
    }

    @Override
    public void showLoadPage() {
        if (loadService != null) {
            // Shows the loading page while the presenter fetches data.
            loadService.showCallback(LoadingCallback.class);
        }
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

        // A click within 1000 ms of the last accepted click shows a toast and is dropped without
        // updating the time. Example: a click is accepted at 5000; a click at 5800 gives 800 ≤
        // 1000 and is rejected; a click at 6001 gives 1001 and is accepted.
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastPressMills <= 1000) {
            showToast(getString(R.string.commom_click_quick_tip));
            return;
        } else {
            lastPressMills = currentTimeMillis;
        }

        // Identity of the adapter decides which list was clicked.
        if (baseQuickAdapter == pathAdapter) {
            if (i < 0 || i >= pathAdapter.getData().size()) {
                return;
            }
            // An extra item is selected first, then the image picker opens; its result arrives in
            // onActivityResult under the same request code.
            if (pathAdapter.getItem(i).isExtra()) {
                //如果是额外的
                pathAdapter.select(i);
                getPresenter().openImgSelect(500, 500, EXTRA_PATH_SELECT_REQUEST);
            } else {
                // A downloaded item needs no holder or task, so both are passed as null.
                if (pathAdapter.getItem(i).isDownloaded()) {
                    onPicSelectPos(null, null, EXTRA_PATH_SELECT_REQUEST, i);
                } else {
                    //如果需要下载
                    Object tag = view.getTag(R.layout.adapter_subfont_item);
                    //holder点击下载
                    if (tag instanceof TaskItemViewHolder) {
                        // Set just before the download starts so that downloadHandWriteItem copies
                        // this row. If the tag is not a TaskItemViewHolder, the click does
                        // nothing.
                        lastClickIndex = i;
                        downloadHandWriteItem(EXTRA_PATH_SELECT_REQUEST, (TaskItemViewHolder) tag);
                    }
                }
            }
        } else if (baseQuickAdapter == effectAdapter) {
            if (i < 0 || i >= effectAdapter.getData().size()) {
                return;
            }
            // The effect list follows the same three cases as the path list, using the effect
            // request code.
            if (effectAdapter.getItem(i).isExtra()) {
                //如果是额外的
                effectAdapter.select(i);
                getPresenter().openImgSelect(500, 500, EXTRA_EFFECT_SELECT_REQUEST);
            } else {
                if (effectAdapter.getItem(i).isDownloaded()) {
                    onPicSelectPos(null, null, EXTRA_EFFECT_SELECT_REQUEST, i);
                } else {
                    //如果需要下载
                    Object tag = view.getTag(R.layout.adapter_subfont_item);
                    //holder点击下载
                    if (tag instanceof TaskItemViewHolder) {
                        lastClickIndex = i;
                        downloadHandWriteItem(EXTRA_EFFECT_SELECT_REQUEST, (TaskItemViewHolder) tag);
                    }
                }

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for one of the two request codes is handled; anything else is ignored.
        if (requestCode == EXTRA_PATH_SELECT_REQUEST && resultCode == Activity.RESULT_OK) {
            CursorData media = null;
            if (data != null && data.hasExtra("result_media")) {
                media = data.getParcelableExtra("result_media");
            }
            // A missing result_media extra or an empty path shows an error and reports nothing.
            if (media == null || TextUtils.isEmpty(media.getPath())) {
                showError("该文件不存在");
                return;
            }
            // 257: image media type
            if (media.getGenericType() == 257) {

                if (onHandWritingChange != null) {
                    // The picked file becomes a new HandWritingBean with its local path set, and
                    // it is reported as the path choice.
                    HandWritingBean handWritingBean = new HandWritingBean(false, true, -2);
                    handWritingBean.setLocalPath(media.getPath());
                    onHandWritingChange.onHandWritingPathChange(handWritingBean);
                }
            } else {
                showError("不支持此素材");
            }
        } else if (requestCode == EXTRA_EFFECT_SELECT_REQUEST && resultCode == Activity.RESULT_OK) {
            CursorData media = null;
            if (data != null && data.hasExtra("result_media")) {
                media = data.getParcelableExtra("result_media");
            }
            if (media == null || TextUtils.isEmpty(media.getPath())) {
                showError("该文件不存在");
                return;
            }
            // The effect case repeats the path check but reports through onHandWritingEffectChange
            // with a null config, since no ZIP is unpacked.
            if (media.getGenericType() == 257) {

                if (onHandWritingChange != null) {
                    HandWritingBean handWritingBean = new HandWritingBean(false, true, -2);
                    handWritingBean.setLocalPath(media.getPath());
                    onHandWritingChange.onHandWritingEffectChange(handWritingBean, null);
                }
            } else {
                showError("不支持此素材");
            }
        }
    }

    @Override
    public Fragment getFragmentContext() {
        // Gives the presenter this fragment to work with.
        return this;
    }


    /**
     * Callbacks the host activity must implement. The effect callback receives an unpacked config
     * only for downloaded ZIP effects; otherwise it receives null.
     */
    public interface OnHandWritingChange {
        /**
         * 特效变化
         *
         * @param effect
         */
        void onHandWritingEffectChange(HandWritingBean effect, HandWritingConfigBean item);

        /**
         * 路径变化
         *
         * @param path
         */
        void onHandWritingPathChange(HandWritingBean path);

    }
}
