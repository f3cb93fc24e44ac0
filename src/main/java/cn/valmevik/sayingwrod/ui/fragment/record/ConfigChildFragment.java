package cn.valmevik.sayingwrod.ui.fragment.record;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.RecordConfigEvent;
import cn.valmevik.sayingwrod.http.bean.MaterialBean;
import cn.valmevik.sayingwrod.mvp.contract.ConfigChildContract;
import cn.valmevik.sayingwrod.mvp.presenter.ConfigChildPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigHorizCustomAdapter;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.SimpleCallback;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.view.itemdecoration.SpacesItemLeftDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfigChildFragment extends BaseFragment<ConfigChildPresenter> implements ConfigChildContract.View, BaseQuickAdapter.OnItemClickListener {

    /**
     * Bundle keys used both for the creation arguments and for the saved instance state, so a
     * restored fragment reads the same pair it was created with.
     */
    public static final String CLASS_TYPE_EXTRA_KEY = "class_type";
    public static final String TYPE_EXTRA_KEY = "type";
    @BindView(R.id.config_recycler_view)
    RecyclerView recyclerView;

    /**
     * Built by initAdapter in initView, so it is null before the view exists; clearSelect checks
     * for that because events can arrive earlier.
     */
    protected CommonConfigHorizCustomAdapter<MaterialBean> mAdapter;
    protected int classType;
    protected String type;
    /**
     * Set only when the host context implements Callback; every use checks for null, so without
     * such a host taps still select and download but change nothing outside.
     */
    protected Callback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state wins over the arguments, and each key is read only if present, so a missing
        // key leaves the default of 0 for classType or null for type.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(CLASS_TYPE_EXTRA_KEY)) {
                classType = savedInstanceState.getInt(CLASS_TYPE_EXTRA_KEY);
            }
            if (savedInstanceState.containsKey(TYPE_EXTRA_KEY)) {
                type = savedInstanceState.getString(TYPE_EXTRA_KEY);
            }
        } else if (getArguments() != null) {
            if (getArguments().containsKey(CLASS_TYPE_EXTRA_KEY)) {
                classType = getArguments().getInt(CLASS_TYPE_EXTRA_KEY);
            }
            if (getArguments().containsKey(TYPE_EXTRA_KEY)) {
                type = getArguments().getString(TYPE_EXTRA_KEY);
            }
        }
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so the fragment receives
        // RecordConfigEvent for its whole created lifetime, including while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordConfigEvent event) {
        // Events for other classType values are ignored. Event code 1 clears the selection
        // unconditionally. Code 2 clears it only if the sender's type is non-null and differs from
        // this fragment's type, so the sender, which posts its own type, keeps its selection while
        // its siblings lose theirs.
        if (classType == event.classType) {
            if (event.event == 1) {
                //重置所有配置
                clearSelect();
            } else if (event.event == 2) {
                //区域内类型切换
                if (event.type != null && !event.type.equals(type)) {
                    clearSelect();
                }
            }
        }
    }

    /**
     * Safe before initView because it does nothing while the adapter is still null.
     */
    protected void clearSelect() {
        if (mAdapter != null) {
            mAdapter.clearAllSelect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(CLASS_TYPE_EXTRA_KEY, classType);
        outState.putString(TYPE_EXTRA_KEY, type);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void inject() {
        // Creates the presenter only once, so repeated inject calls keep the same instance.
        if (presenter == null) {
            presenter = new ConfigChildPresenter();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            this.callback = (Callback) context;
        }
    }

    /**
     * Protected so a subclass can supply a different adapter. This one starts with a null list, a
     * 69 dp size converted to pixels and a 16:9 ratio.
     */
    protected CommonConfigHorizCustomAdapter<MaterialBean> initAdapter() {
        return new CommonConfigHorizCustomAdapter<MaterialBean>(null,
                ScreenUtil.dp2px(69), 16f / 9f);
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpacesItemLeftDecoration(SystemUtil.dp2px(10)));

        mAdapter = initAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // Needs classType and type to be set already, which onCreate has done before the view is
        // built.
        presenter.loadResource(classType, type);
    }


    @Override
    public void loadComplete(List<MaterialBean> data) {
        mAdapter.setNewData(data);
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_preview_background;
    }

    /**
     * Shows a loading indicator and downloads the bean's link to its local path. On success the
     * bean is marked downloaded and the given callback receives it; on failure an error is shown.
     * The loading indicator is dismissed in both cases. A null bean only shows an error.
     */
    protected void toDownload(MaterialBean bean, int position, SimpleCallback callback) {
        if (bean != null) {
            showLoading("下载中...");
            FileDownloader.getImpl().create(bean.getLink())
                    .setPath(bean.getLocalPath())
                    .setListener(new FileDownloadLargeFileListener() {
                        @Override
                        protected void started(BaseDownloadTask task) {
                            super.started(task);
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            // A total of zero or less means the size is unknown, so no percentage
                            // is reported and the division below never runs on zero.
                            if (totalBytes <= 0) {
                                return;
                            }
                            // Integer percentage truncated toward zero, e.g. 512 of 2048 bytes
                            // gives 0.25 * 100 = 25.
                            int progress = (int) (soFarBytes * 1f / totalBytes * 100);
                            uploadProgress(progress);
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            showError("下载资源失败");
                            loadingCompelete();
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            loadingCompelete();
                            // Marking the bean downloaded means a later tap on it takes the direct
                            // branch in onItemClick instead of downloading again.
                            bean.setDownloaded(true);
                            if (callback != null) {
                                callback.onCallback(bean);
                            }
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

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
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tap is handled only when CheckUtil.isFastClick() returns true; otherwise the
        // quick-click tip string is shown and nothing is selected.
        if (CheckUtil.isFastClick()) {
            MaterialBean item = mAdapter.getItem(position);
            // Clear entries and downloaded items are applied at once. Anything else is selected
            // and applied only inside the download completion callback, so a failed download
            // leaves the selection unchanged.
            if (item.isClear()) {
                if (callback != null) {
                    callback.onChangeConfig(classType, item);
                }
                mAdapter.select(position);
            } else if (item.isDownloaded()) {
                if (callback != null) {
                    callback.onChangeConfig(classType, item);
                }
                mAdapter.select(position);
            } else {
                toDownload(item, position, (SimpleCallback<MaterialBean>) materialBean -> {
                    mAdapter.select(position);
                    if (callback != null) {
                        callback.onChangeConfig(classType, materialBean);
                    }
                    return false;
                });
            }
            //清除所有选中
            EventBus.getDefault().post(new RecordConfigEvent(classType, type, 2));
        } else {
            showError(getString(R.string.commom_click_quick_tip));
        }

    }

    /**
     * Implemented by the host activity to receive the chosen material together with the classType
     * it belongs to.
     */
    public interface Callback {
        void onChangeConfig(int configType, MaterialBean bean);
    }
}
