/*
 * Shows a horizontal strip of images that a subclass loads, keeps the chosen item highlighted, and
 * passes the chosen image to the host activity through OnImageChange. Subclasses supply the
 * adapter and fetch the list in requestData, which runs from lazyLoad, from the LoadSir reload
 * callback and from clicks on the empty layout, and then fill the strip through setImgs. A click
 * either applies the item at once or first downloads its source file with FileDownloader. Either
 * way an ImageEvent tagged with this fragment's type is posted on EventBus, so fragments with
 * another type clear their highlight. Options and type come from saved state or arguments in
 * onCreateView, and the listeners registered in initView are removed in onDestroyView.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.ImageEvent;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.contract.GridImageConstract;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigHorizCustomAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.observer.ConfigSubject;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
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

/**
 * 业务 ： 水平图片选择
 */
public abstract class BaseHorizFragment<P extends BasePresenter> extends BaseLazyFragment<P> implements Observer, View.OnClickListener, GridImageConstract.View, BaseQuickAdapter.OnItemClickListener {
    /**
     * Request code that onActivityResult checks for; results from any other request code are
     * ignored here.
     */
    public static final int OPEN_IMAGE_REQUEST = 1;

    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;

    LoadService loadService;
    CommonConfigHorizCustomAdapter<ImgBeans> adapter;
    ArrayList<ImgBeans> imgBeans;
    OnImageChange onChange;
    /**
     * Tags every ImageEvent this fragment posts and filters those it receives; it is stored under
     * NEED_EXTRA_FROM so a recreated fragment keeps the same tag.
     */
    private int type; //图片回调类型

    /**
     * Both flags default to true, may be overridden by arguments or saved state, and are passed
     * unchanged to every requestData call.
     */
    boolean needExtraOption = true;

    boolean needExtraClose = true;

    /**
     * Column count, default 7, carried through arguments and saved state under NEED_EXTRA_COLUM.
     */
    int colum = 7;
    /**
     * These keys serve both the arguments bundle and the saved-state bundle, so a value given once
     * as an argument survives recreation.
     */
    public static final String NEED_EXTRA_OPTION = "extra_option";
    public static final String NEED_EXTRA_CLOSE = "extra_close";
    public static final String NEED_EXTRA_COLUM = "extra_colum";
    public static final String NEED_EXTRA_FROM = "extra_image_from";

    public interface OnImageChange {
        void onImageChange(int type, ImgBeans imgPath);
    }

    /** 防连点 */
    private long lastPressMills = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnImageChange, otherwise attaching throws, so onChange
        // is non-null once attached.
        if (context instanceof OnImageChange) {
            onChange = (OnImageChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnGifBgChange接口");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_recyclerview_horiz_center;
    }

    @Override
    protected void initView() {
        // EventBus rejects a second registration of the same subscriber, so each initView relies
        // on the matching unregister in onDestroyView.
        EventBus.getDefault().register(this);
        ConfigSubject.getInstance().addObserver(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new BlankItemDecorator(getContext(), RecyclerView.HORIZONTAL));
        // The adapter is built on this same list, and setImgs refills it in place instead of
        // replacing it.
        imgBeans = new ArrayList<>();
        adapter = getAdapter(imgBeans);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(NEED_EXTRA_OPTION, needExtraOption);
        outState.putBoolean(NEED_EXTRA_CLOSE, needExtraClose);
        outState.putInt(NEED_EXTRA_COLUM, colum);
        outState.putInt(NEED_EXTRA_FROM, type);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state wins over arguments, and arguments are read only when there is no saved
        // state; a key missing from the chosen bundle keeps the field's current value.
        if (null != savedInstanceState) {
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
        } else if (null != getArguments()) {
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
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The reload callback re-runs requestData with the current flags when the user taps a
        // LoadSir status page.
        loadService = LoadSir.getDefault().register(v, v1 -> {
            requestData(needExtraOption, needExtraClose);
        })
                .setCallBack(EmptyCallback.class, null);
        // The returned view is the LoadSir wrapper around the inflated layout, so showSuccess and
        // showCallback can swap between content and the empty page.
        return loadService.getLoadLayout();
    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        ConfigSubject.getInstance().deleteObserver(this);
        loadingCompelete();
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.empty_layout:
                requestData(needExtraOption, needExtraClose);
                break;
            default:
                break;
        }
    }

    public void setImgs(List<ImgBeans> imgs, String imagePath, boolean isShowChecked) {
        try {
            // Any exception while filling the list or selecting switches to the empty page instead
            // of showing the content.
            imgBeans.clear();
            imgBeans.addAll(imgs);
            adapter.setNewData(imgBeans);
            setSelect(imagePath, isShowChecked);
            if (null != loadService) {
                loadService.showSuccess();
            }
        } catch (Exception e) {
            if (null != loadService) {
                loadService.showCallback(EmptyCallback.class);
            }
        }

    }


    /**
     * 设置是否显示选中效果 选中路径匹配的对象
     * @param imagePath 图片实际路径
     * @param isShowChecked 是否显示选中效果
     * @return 是否有对象被选中
     */
    public boolean setSelect(String imagePath, boolean isShowChecked) {
        boolean result = false;
        if (isShowChecked && null != adapter) {
            int select = -1;
            // An empty path or an empty list leaves select at -1, which clears every selection
            // below.
            if (adapter.getData().size() > 0 && !TextUtils.isEmpty(imagePath)) {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (imagePath.equals(adapter.getData().get(i).getLocalPath())) {
                        select = i;
                        break;
                    }
                }
            }
            // For example, a path matching the third item gives select 2, so item 2 becomes the
            // default selection and true is returned. With no match the selection is cleared and
            // false is returned.
            if (select == -1) {
                adapter.clearAllSelect();
            } else {
                adapter.setDefaultSelect(select);
                result = true;
            }
        }
        return result;
    }

    public void showEmpty() {
        if (null != loadService) {
            loadService.showCallback(EmptyCallback.class);
        }
    }

    /**
     * Activity used by FileUtil.getPath to resolve the picked content Uri.
     */
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(ImageEvent img) {
        // Events carrying another type come from a different picker, so this strip only drops its
        // highlight. A null event falls through to refreshImage, which clears the selection.
        if (null != adapter && img != null && img.getType() != type) {
            //判断是当前fragment接收
            adapter.clearSelect();
            return;
        }
        refreshImage(img);
    }

    /**
     * 刷新选中状态
     * @param img
     */
    private void refreshImage(ImageEvent img) {
        // Besides missing data, an event without a local path also ends in clearSelect.
        if (null == adapter || null == imgBeans || null == img || null == img.getLocalPath()) {
            adapter.clearSelect();
            return;
        }
        for (int i = 0; i < imgBeans.size(); i++) {
            ImgBeans imgBean = imgBeans.get(i);
            if (null == imgBean) {
                continue;
            }
            // Matching is by local path, and the first matching item wins.
            if (img.getLocalPath().equals(imgBean.getLocalPath())) {
                adapter.select(i);
                return;
            }
        }
        adapter.clearSelect();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (null != adapter) {
            // Any change reported by ConfigSubject rebinds every visible item.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long curTime = System.currentTimeMillis();
        // Clicks within 1000 ms of the last accepted click are rejected. For example, after an
        // accepted click at 5000 ms, a click at 5800 ms gives 800 and is refused. lastPressMills
        // stays 5000, so the next click is accepted only after 6000 ms.
        if (curTime - lastPressMills <= 1000L) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = curTime;
        if (null != imgBeans && position >= 0 && position < imgBeans.size()) {
            // "More" entries do nothing here.
            if (imgBeans.get(position).isMore()) {
                return;
            }
            // Clear and extra entries are applied directly without checking any file on disk.
            if (imgBeans.get(position).isClear() || imgBeans.get(position).isExtra()) {
                EventBus.getDefault().post(new ImageEvent(imgBeans.get(position).getLocalPath(), type));
                refreshImage(new ImageEvent(imgBeans.get(position).getLocalPath(), type));
                if (null != onChange) {
                    onChange.onImageChange(type, imgBeans.get(position));
                }
            } else {
                // Other entries are applied only when both the local file and the local source
                // file exist. Otherwise the source is downloaded first and applied in completed.
                if (FileUtil.isFileExists(imgBeans.get(position).getLocalPath()) && FileUtil.isFileExists(imgBeans.get(position).getLocalSourcePath())) {
                    EventBus.getDefault().post(new ImageEvent(imgBeans.get(position).getLocalPath(), type));
                    refreshImage(new ImageEvent(imgBeans.get(position).getLocalPath(), type));
                    if (null != onChange) {
                        onChange.onImageChange(type, imgBeans.get(position));
                    }
                } else {
                    downLoadSorce(imgBeans.get(position));
                }
            }
        }
    }

    private void downLoadSorce(ImgBeans fontBean) {
        // Without a source path there is nowhere to save the download, so an error is shown
        // instead.
        if (null == fontBean || null == fontBean.getLocalSourcePath()) {
            loadingCompelete();
            showError("数据不存在");
            return;
        }
        showLoading("下载中...");
        FileDownloader.getImpl().create(fontBean.getLink()).setPath(fontBean.getLocalSourcePath()).setListener(new FileDownloadLargeFileListener() {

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
                // Download progress fills the upper half of the 0 to 100 range. For example, 300
                // of 600 bytes gives 0.5 × 50 = 25, plus 50, so 75 is reported. An unknown total
                // (0 or less) reports nothing.
                uploadProgress((int) (soFarBytes * 1.0f / totalBytes * 50) + 50);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                loadingCompelete();
                // The bean is marked downloaded before the event is posted. The event uses the
                // local path, not the source path, so it matches through refreshImage like a
                // direct click.
                fontBean.setDownloaded(true);
                EventBus.getDefault().post(new ImageEvent(fontBean.getLocalPath(), type));
                refreshImage(new ImageEvent(fontBean.getLocalPath(), type));
                if (null != onChange) {
                    onChange.onImageChange(type, fontBean);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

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
     * 请求列表数据
     */
    protected abstract void requestData(boolean needExtraOption, boolean needExtraClose);

    /**
     * 数据初始化
     */
    @Override
    protected void lazyLoad() {
        // The first lazy load requests the list with the flags resolved in onCreateView.
        requestData(needExtraOption, needExtraClose);
    }

    /**
     * Called once from initView with the fragment's own list, which the returned adapter must
     * display.
     */
    protected abstract CommonConfigHorizCustomAdapter<ImgBeans> getAdapter(List<ImgBeans> imgs);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPEN_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            String path = "";
            // With no returned data the path stays empty, and the file-exists check below reports
            // that the file does not exist.
            if (null != data && null != data.getData()) {
                path = FileUtil.getPath(getViewContext(), data.getData());
            }
            if (!FileUtil.isFileExists(path)) {
                showError("该文件不存在");
            } else {
                // The picked file is handed to the host only. It is not added to the list, not
                // posted on EventBus and not highlighted.
                ImgBeans imgBeans = new ImgBeans(-3);
                imgBeans.setLocalPath(path);
                if (null != onChange) {
                    onChange.onImageChange(type, imgBeans);
                }
            }

        }
    }

    /**
     * Exposes this fragment to code that holds it only as GridImageConstract.View.
     */
    public Fragment getViewFragment() {
        return this;
    }
}
