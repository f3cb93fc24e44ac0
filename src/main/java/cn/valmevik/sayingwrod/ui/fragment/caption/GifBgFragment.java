/*
 * Shows a grid of GIF background choices, loads the list through the presenter and hands the
 * picked item to the host activity through OnGifBgChange. The list is fetched in lazyLoad, or on
 * retry from the LoadSir empty page, and arrives in setImgs, which refills the imgBeans list that
 * backs the adapter. A click either passes the item straight to the host or first downloads its
 * source file with FileDownloader and passes it on completion, and onUpdate marks the selection.
 * EventBus posts of an ImgBeans and ConfigSubject notifications also move the selection or redraw;
 * both subscriptions are made in initView and dropped in onDestroyView.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.contract.GifBgFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.GifBgFragmentPresenter;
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

public class GifBgFragment extends BaseLazyFragment<GifBgFragmentPresenter> implements
        Observer, GifBgFragmentContract.View, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Request code for picking a picture; onActivityResult reacts only to this code.
     */
    public static final int OPEN_IMAGE_REQUEST = 1;
    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;
    CommonConfigAdapter<ImgBeans> adapter;
    ArrayList<ImgBeans> imgBeans;
    LoadService loadService;
    OnGifBgChange onChange;
    /**
     * These three settings come from saved state or the arguments in onCreateView and are saved
     * again in onSaveInstanceState; the first two are passed to every getPicList call, and colum
     * sets the grid's column count.
     */
    boolean needExtraOption = true;
    boolean needExtraClose = true;
    int colum = 7;
    /**
     * Time of the last accepted item click, used by onItemClick to drop clicks that come within
     * 1000 ms of it.
     */
    private long lastPressMills = 0L;
    public static final String NEED_EXTRA_OPTION = "extra_option";
    public static final String NEED_EXTRA_CLOSE = "extra_close";
    public static final String NEED_EXTRA_COLUM = "extra_colum";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnGifBgChange, otherwise attaching throws, so onChange
        // is set whenever the fragment is attached.
        if (context instanceof OnGifBgChange) {
            onChange = (OnGifBgChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnGifBgChange接口");
        }
    }


    @Override
    protected void inject() {
        // Keeps a presenter that already exists, so repeated calls do not replace it.
        if (this.presenter == null) {
            this.presenter = new GifBgFragmentPresenter();
        }
    }

    @Override
    protected void initView() {
        // Paired with the removals in onDestroyView; EventBus refuses to register the same
        // subscriber twice, so the pair must stay balanced when the view is recreated.
        EventBus.getDefault().register(this);
        ConfigSubject.getInstance().addObserver(this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), colum));
        recyclerView.addItemDecoration(new GridItemDecoration());
        imgBeans = new ArrayList<>();
        // The adapter holds imgBeans itself, which is why setImgs refills that list in place
        // instead of replacing it.
        adapter = new CommonConfigAdapter(imgBeans);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same keys that onCreateView reads back and that callers use in the
        // arguments bundle.
        outState.putBoolean(NEED_EXTRA_OPTION, needExtraOption);
        outState.putBoolean(NEED_EXTRA_CLOSE, needExtraClose);
        outState.putInt(NEED_EXTRA_COLUM, colum);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state wins over the arguments; with neither, or with a key absent, the field keeps
        // its default (true, true, 7). They are read before the base class creates the view, so
        // colum is settled before the grid is built.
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
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Wraps the created view in a LoadSir layout whose retry reloads the list with the current
        // flags.
        loadService = LoadSir.getDefault().register(view, v -> getPresenter().getPicList(needExtraOption, needExtraClose)).setCallBack(EmptyCallback.class, null);
        // The LoadSir wrapper, not the inflated view, becomes this fragment's root view.
        return loadService.getLoadLayout();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    @Override
    public Fragment getViewFragment() {
        return this;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        ConfigSubject.getInstance().deleteObserver(this);
        // Ends any loading state that a running download started with showLoading.
        loadingCompelete();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Only the empty layout's id is handled, by requesting the list again.
        switch (v.getId()) {
            case R.id.empty_layout:
                getPresenter().getPicList(needExtraOption, needExtraClose);
                break;
        }
    }

    @Override
    public void setImgs(List<ImgBeans> imgs) {
        // Clears and refills the same list the adapter holds. A null imgs makes addAll throw,
        // which lands in the catch and shows the empty page instead of the grid.
        try {
            imgBeans.clear();
            imgBeans.addAll(imgs);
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
     * EventBus delivers on the main thread; this is also called directly after a click or download
     * to move the selection. indexOf depends on ImgBeans equality, and a bean not in the list
     * gives -1, which is passed to select unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(ImgBeans img) {
        if (adapter != null) {
            if (imgBeans != null && img != null) {
                int current = imgBeans.indexOf(img);
                adapter.select(current);
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Debounce: with an accepted click at t=5000, a click at 5800 is refused with a tip and
        // does not move lastPressMills, so a click at 6001 goes through.
        long current = System.currentTimeMillis();
        if (current - lastPressMills <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = current;
        if (imgBeans == null) {
            return;
        }
        if (position < 0 || position >= imgBeans.size()) {
            return;
        }
        // Items flagged as more do nothing on click.
        if (imgBeans.get(position).isMore()) {
            return;
        }
        // Clear and extra items have nothing to download, so they are selected and handed to the
        // host at once.
        if (imgBeans.get(position).isClear()) {
            onUpdate(imgBeans.get(position));
            if (onChange != null) {
                onChange.onGifChange(imgBeans.get(position));
            }
            return;
        }
        if (imgBeans.get(position).isExtra()) {
            onUpdate(imgBeans.get(position));
            if (onChange != null) {
                onChange.onGifChange(imgBeans.get(position));
            }
            return;
        }
        //看是否是已有资源
        boolean porExist = FileUtil.isFileExists(imgBeans.get(position).getLocalPath());
        // An item is ready only when both its local file and its local source file exist;
        // otherwise its source is downloaded first.
        boolean pouExist = FileUtil.isFileExists(imgBeans.get(position).getLocalSourcePath());
        if (porExist && pouExist) {
            onUpdate(imgBeans.get(position));
            if (onChange != null) {
                onChange.onGifChange(imgBeans.get(position));
            }
            return;
        }
        downLoadSorce(imgBeans.get(position));
    }

    private void downLoadSorce(ImgBeans fontBean) {
        // Without a local source path there is nowhere to save the download, so it ends any
        // loading state and shows an error instead.
        if (fontBean == null || fontBean.getLocalSourcePath() == null) {
            loadingCompelete();
            showError("数据不存在");
            return;
        }
        // Downloads the item's source file URL to its local source path; the listener below
        // reports back into this fragment.
        showLoading("下载中...");
        FileDownloader.getImpl().create(fontBean.getSource_file())
                .setPath(fontBean.getLocalSourcePath())
                .setListener(new FileDownloadLargeFileListener() {

                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long
                            totalBytes) {
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }

                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long
                            totalBytes) {
                        // An unknown total size skips the progress update rather than dividing by
                        // zero or a negative number.
                        if (totalBytes <= 0) {
                            return;
                        }
                        // Maps the fraction onto 50..100 of the shown progress: 3 of 4 MB gives
                        // 0.75 * 50 = 37.5, cut to 37, shown as 87.
                        int pr = (int) ((soFarBytes * 1.0f / totalBytes) * 50);
                        uploadProgress(pr + 50);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The bean is marked downloaded and then selected and sent to the host,
                        // the same as a click on an item that is already ready.
                        loadingCompelete();
                        fontBean.setDownloaded(true);
                        onUpdate(fontBean);
                        if (onChange != null) {
                            onChange.onGifChange(fontBean);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long
                            totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // On failure only the error shows and the loading state ends; nothing is
                        // selected or sent.
                        showError("下载资源失败");
                        loadingCompelete();
                    }
                }).start();
    }

    @Override
    protected void lazyLoad() {
        // Called by the lazy base class to fetch the list with the current flags.
        getPresenter().getPicList(needExtraOption, needExtraClose);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for OPEN_IMAGE_REQUEST is handled; other codes and cancelled
        // picks are ignored.
        if (requestCode == OPEN_IMAGE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                String picPath;
                // The returned Uri is resolved to a file path; without data the path stays empty
                // and the existence check below decides.
                if (data != null && data.getData() != null) {
                    picPath = FileUtil.getPath(getViewContext(), data.getData());
                } else {
                    picPath = "";
                }
                if (FileUtil.isFileExists(picPath)) {
                    // A picked picture goes to the host as a new bean built with -3 and the chosen
                    // path, without changing the grid's selection.
                    ImgBeans copy = new ImgBeans(-3);
                    copy.setLocalPath(picPath);
                    if (onChange != null) {
                        onChange.onGifChange(copy);
                    }
                } else {
                    showError("该文件不存在");
                }
            }
        }
    }

    /**
     * Implemented by the host activity, which receives each chosen background: a grid item, a
     * downloaded item or a picked picture.
     */
    public interface OnGifBgChange {
        void onGifChange(ImgBeans gifBgFont);
    }

}
