/*
 * Shows a five-column grid of picture materials for one category and passes the chosen item to a
 * host that implements OnMaterialChange. The category comes from the arguments on first creation
 * and from the saved bundle after recreation. A presenter loads the list lazily and reports back
 * through showPageLoading, showEmpty and setMaterials, shown inside a LoadSir wrapper. An item
 * already on disk goes to the host at once; otherwise its file is downloaded first and the host is
 * told once the download completes.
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
import cn.valmevik.sayingwrod.mvp.contract.MaterialFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.MaterialFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.BookListMaterialAdapter;
import cn.valmevik.sayingwrod.util.TextUtils;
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

public class MaterialFragment extends BaseLazyFragment<MaterialFragmentPresenter> implements MaterialFragmentContract.View, BaseQuickAdapter.OnItemClickListener {
    /**
     * Category codes, passed as the mType string to requestMaterialList.
     */
    public static final String MATERIAL_HEART = "4"; //爱心
    public static final String MATERIAL_SHAPE_HEART = "5";
    public static final String MATERIAL_ANIMAL = "6"; //动物
    public static final String MATERIAL_AUSPICIOUS = "7"; //吉祥
    public static final String MATERIAL_FALL = "8";
    public static final String MATERIAL_PEOPLE = "9"; //人物
    public static final String MATERIAL_TEXT = "10"; //文字
    public static final String MATERIAL_PLANT = "11"; //植物
    public static final String MATERIAL_DECORATION = "12"; //装饰品

    /**
     * Host callback set in onAttach; a host without it is rejected at attach time.
     */
    private OnMaterialChange onChange;
    //当前的素材类型
    private String mType;

    @BindView(R.id.fragment_book_template_list)
    RecyclerView recyclerView;
    private LoadService loadService;
    private BookListMaterialAdapter adapter;

    public MaterialFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnMaterialChange) {
            onChange = (OnMaterialChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnMaterialChange接口");
        }
    }

    @Override
    protected void inject() {
        // The presenter is created only once, so a repeated inject keeps the existing one.
        if (presenter == null) {
            presenter = new MaterialFragmentPresenter();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // An empty or null type is not saved, so after restore the key is absent and mType stays
        // null.
        if (!TextUtils.isEmpty(mType)) {
            outState.putString("extra_param_key", mType);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same key is used for both the arguments and the saved bundle.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("extra_param_key")) {
                mType = savedInstanceState.getString("extra_param_key");
            }
        } else {
            if (getArguments() != null && getArguments().containsKey("extra_param_key")) {
                mType = getArguments().getString("extra_param_key");
            }
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Retrying from the load layout requests the current category again.
        loadService = LoadSir.getDefault().register(view, v -> {
            if (getPresenter() != null) {
                getPresenter().requestMaterialList(mType);
            }
        }).setCallBack(EmptyCallback.class, null);
        // The LoadSir wrapper is returned instead of the inflated view so the loading and empty
        // states can cover the content.
        return loadService.getLoadLayout();
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerView.addItemDecoration(new GridItemDecoration());

        // The adapter starts with no data; setMaterials appends items later.
        adapter = new BookListMaterialAdapter(R.layout.adapter_pic_bg, null);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public void showPageLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void showEmpty(String msg) {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, msg, -1);
        }
    }

    @Override
    public void setMaterials(List<BookResPicBean> list) {
        if (loadService != null) {
            loadService.showSuccess();
        }
        if (adapter != null) {
            adapter.addData(list);
        }
    }

    private void toDownload(BookResPicBean bean) {
        // Both a thumb URL and a local path are needed, since the thumb URL is downloaded to that
        // path; otherwise an error message is shown.
        if (bean != null && !TextUtils.isEmpty(bean.getThumb()) && !TextUtils.isEmpty(bean.getLocalPath())) {
            showLoading("下载中...");
            FileDownloader.getImpl().create(bean.getThumb())
                    .setPath(bean.getLocalPath())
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
                            // With an unknown total, progress is skipped to avoid dividing by
                            // zero; 512 of 2048 bytes reports 25.
                            if (totalBytes <= 0) {
                                return;
                            }
                            uploadProgress((int) (soFarBytes * 1.0f / totalBytes * 100f));
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // The host gets the item only after the file is written.
                            loadingCompelete();
                            if (onChange != null) {
                                onChange.onMaterialChange(bean);
                            }
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // On failure the loading dialog is closed and the host is not told.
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


    @Override
    protected void lazyLoad() {
        if (getPresenter() != null) {
            getPresenter().requestMaterialList(mType);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_book_template;
    }


    /**
     * Time in milliseconds of the last accepted item click.
     */
    private long lastPressMills = 0;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long now = System.currentTimeMillis();
        // Clicks within 1000 ms of the last accepted one show a tip and do nothing; with the last
        // at 1000 ms, a click at 1500 ms is rejected and does not move the timestamp.
        if (now - lastPressMills <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = now;
        // The range check keeps the getItem calls below inside the list.
        if (this.adapter == null || position < 0 || position >= this.adapter.getData().size()) {
            return;
        }
        // Items already on disk go straight to the host; others are downloaded first.
        if (this.adapter.getItem(position).isDownloaded()) {
            if (onChange != null) {
                onChange.onMaterialChange(this.adapter.getItem(position));
            }
        } else {
            toDownload(this.adapter.getItem(position));
        }
        // Selection is marked at once, even while a download is still pending or later fails.
        this.adapter.select(position);
    }

    /**
     * Implemented by the host to receive the chosen material.
     */
    public interface OnMaterialChange {
        void onMaterialChange(BookResPicBean materialBean);
    }

}
