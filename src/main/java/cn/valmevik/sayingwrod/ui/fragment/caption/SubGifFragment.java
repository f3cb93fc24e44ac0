/*
 * Shows GIF resources in a seven-column grid filled by the presenter, and passes the one the user
 * picks to the host activity through OnGifChange. Tapping an item that is already downloaded
 * selects it at once. Otherwise its foreground file and then its background file are downloaded in
 * turn, with progress shown, before the host is told and the item is highlighted. The grid also
 * redraws whenever ConfigSubject notifies, moves its selection for ResourceBean events on
 * EventBus, and turns a file returned for OPEN_IMAGE_REQUEST into a new bean for the host.
 * needExtraOption, taken from saved state or arguments, is passed along with every list request.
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
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.mvp.contract.SubGifFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.SubGifFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.SubGifConfigAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubGifFragment extends BaseFragment<SubGifFragmentPresenter> implements Observer,
        SubGifFragmentContract.View, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * 用于标记是否需要额外的一项定制的选项
     */
    public static final String NEED_EXTRA_OPTION = "extra_option";

    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;

    /**
     * Backing list given to the adapter; setGifs refills this same object instead of assigning a
     * new one.
     */
    ArrayList<ResourceBean> imgBeans;
    /**
     * Layout inside the adapter's empty view; it is shown by showEmpty and hidden by setGifs.
     */
    LinearLayout emptyLL;
    /**
     * 是否需要额外的定制选项
     */
    boolean needExtraOption = true;
    SubGifConfigAdapter remoteAdapter;
    /**
     * Request code that onActivityResult checks for a picked image file.
     */
    public final static int OPEN_IMAGE_REQUEST = 1;


    /**
     * Host activity, set in onAttach.
     */
    OnGifChange onChange;

    public interface OnGifChange {
        /**
         * GIF表情变更
         *
         * @param gifBean
         */
        void onGifChange(ResourceBean gifBean);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without OnGifChange makes attach throw, so onChange is set for as long as the
        // fragment is attached.
        if (context instanceof SubGifFragment.OnGifChange) {
            onChange = (OnGifChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnVideoBgChange接口");
        }
    }


    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new SubGifFragmentPresenter();
        }
    }

    @Override
    protected void initView() {
        // Both registrations are undone in onDestroyView.
        EventBus.getDefault().register(this);
        ConfigSubject.getInstance().addObserver(this);
        // Seven items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        recyclerView.addItemDecoration(new GridItemDecoration());
        imgBeans = new ArrayList<>();
        remoteAdapter = new SubGifConfigAdapter(imgBeans);
        recyclerView.setAdapter(remoteAdapter);
        remoteAdapter.bindToRecyclerView(recyclerView);
        //设置空视图
        remoteAdapter.setEmptyView(R.layout.layout_empty);

        emptyLL = (LinearLayout) remoteAdapter.getEmptyView().findViewById(R.id.empty_layout);
        // Hidden at first; only showEmpty makes it visible.
        emptyLL.setVisibility(View.GONE);
        // Tapping empty_tv requests the list again with the same needExtraOption.
        emptyLL.findViewById(R.id.empty_tv).setOnClickListener(this::onClick);
        remoteAdapter.setOnItemClickListener(this);
        getPresenter().getGifList(needExtraOption);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that onCreateView can restore it after recreation, taking priority over the
        // arguments.
        outState.putBoolean(NEED_EXTRA_OPTION, needExtraOption);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //进行是否需要的额外选项的状态恢复
        if (savedInstanceState != null && savedInstanceState.containsKey(NEED_EXTRA_OPTION)) {
            // Saved state wins over arguments; with neither, the field keeps its default of true.
            needExtraOption = savedInstanceState.getBoolean(NEED_EXTRA_OPTION, true);
        } else if (getArguments() != null && getArguments().containsKey(NEED_EXTRA_OPTION)) {
            needExtraOption = getArguments().getBoolean(NEED_EXTRA_OPTION, true);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        ConfigSubject.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.empty_tv) {
            getPresenter().getGifList(needExtraOption);
        }
    }

    @Override
    public void setGifs(List<ResourceBean> gifBeanList) {
        // Clears and refills the list in place, redraws it, then shows the grid and hides the
        // empty view, for example after a retry from the empty state.
        imgBeans.clear();
        imgBeans.addAll(gifBeanList);
        remoteAdapter.notifyDataSetChanged();
        emptyLL.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        // Only the empty layout is made visible; recyclerView keeps its current visibility.
        emptyLL.setVisibility(View.VISIBLE);
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    /**
     * 先下载前景GIF
     */
    private void downloadFg(final ResourceBean bean) {
        // A bean missing either the foreground URL or its target path skips straight to the
        // background step.
        if (TextUtils.isEmpty(bean.getSource_file()) || TextUtils.isEmpty(bean.getLocalPath()))
            downloadBg(bean);
        else {
            // The loading dialog opened here is closed by downloadBg whether that step finishes,
            // fails or has nothing to fetch.
            showLoading("下载中...");
            FileDownloader.getImpl().create(bean.getSource_file()).setPath(bean.getLocalPath())
                    .setListener(new FileDownloadLargeFileListener() {
                        @Override
                        protected void started(BaseDownloadTask task) {
                            super.started(task);
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            // Percent done: 512 of 2048 bytes gives 25. An unknown total (0 or
                            // less) reports nothing.
                            if (totalBytes <= 0) {
                                return;
                            }
                            int progress = (int) (100 * (soFarBytes * 1.0f / totalBytes));
                            uploadProgress(progress);
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            //再下载gif背景
                            downloadBg(bean);
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            //如果前景资源下载失败,则直接下载背景
                            downloadBg(bean);
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                        }
                    }).start();
        }
    }

    /**
     * 下载GIF
     *
     * @param gifBean
     */
    private void downloadBg(final ResourceBean gifBean) {
        //下载
        if (TextUtils.isEmpty(gifBean.getLink()) || TextUtils.isEmpty(gifBean.getLocalPicPath())) {
            // Nothing to download, so finish at once: close the dialog, tell the host, and
            // highlight the bean as if a download had completed.
            loadingCompelete();
            if (onChange != null) {
                onChange.onGifChange(gifBean);
                // The host is told before the grid selection moves, and both steps are skipped
                // when onChange is null.
                onUpdate(gifBean);
            }
        } else {
            // Writes to getLocalPicPath(), which is a different target from the foreground step's
            // getLocalPath().
            FileDownloader.getImpl().create(gifBean.getLink()).setPath(gifBean.getLocalPicPath())
                    .setListener(new FileDownloadLargeFileListener() {
                        @Override
                        protected void started(BaseDownloadTask task) {
                            super.started(task);
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            // Same 0 to 100 percentage as the foreground step, computed for this
                            // second file alone.
                            if (totalBytes <= 0) {
                                return;
                            }
                            int progress = (int) (100 * (soFarBytes * 1.0f / totalBytes));
                            uploadProgress(progress);
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // Closes the dialog opened in downloadFg, then hands the bean to the
                            // host and highlights it.
                            loadingCompelete();
                            if (onChange != null) {
                                onChange.onGifChange(gifBean);
                                onUpdate(gifBean);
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
                            // On failure the host is not told and nothing is selected; the user
                            // only sees the error and the dialog closing.
                            showError("下载资源失败");
                            loadingCompelete();
                            loadingCompelete(null);
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                        }
                    }).start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(ResourceBean bean) {
        // Only beans whose getBelong() is -100 move the grid selection, and the same rule holds
        // for beans posted on EventBus.
        if (bean.getBelong() != -100) {
            return;
        }
        if (remoteAdapter != null && imgBeans != null) {
            // The bean is found with indexOf, so the match depends on how ResourceBean defines
            // equality.
            remoteAdapter.select(imgBeans.indexOf(bean));
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any ConfigSubject notification redraws every row; arg is not read.
        if (remoteAdapter != null) {
            remoteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Time of the last accepted tap, in milliseconds since the epoch.
     */
    private long lastPressMills = 0;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long nowPressMills = System.currentTimeMillis();
        // Taps within 1000 ms of the last accepted one are refused and don't reset the clock:
        // accepted at 5000, refused at 5800, accepted at 6100.
        if (nowPressMills - lastPressMills <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = nowPressMills;
        // Positions outside the current list are ignored.
        if (imgBeans != null && position >= 0 && position < imgBeans.size()) {
            // Tapping an isMore item does nothing here.
            if (imgBeans.get(position).isMore()) {
                return;
            } else {
                if (imgBeans.get(position).isDownloaded()) {
                    // A downloaded item is highlighted before the host is told, the reverse of the
                    // order used after a download.
                    onUpdate(imgBeans.get(position));
                    if (onChange != null) {
                        onChange.onGifChange(imgBeans.get(position));
                    }
                } else {
                    // Otherwise the two-step download runs, and the host hears of the bean only
                    // when downloadBg finishes.
                    downloadFg(imgBeans.get(position));
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPEN_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            // Stays empty when no Uri came back.
            String path = "";
            if (data != null && data.getData() != null) {
                path = FileUtil.getPath(getViewContext(), data.getData());
            }
            //导入他人表情
            if (FileUtil.isFileExists(path)) {
                // The picked file becomes a new bean with its local path set; it is passed to the
                // host but neither added to the grid nor selected.
                ResourceBean bean = new ResourceBean(-3, -100);
                bean.setLocalPath(path);
                if (onChange != null) {
                    onChange.onGifChange(bean);
                }
            } else {
                // Shown when FileUtil finds no file at the resolved path.
                showError("该文件不存在");
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    @Override
    public Fragment getViewFragment() {
        return this;
    }
}
