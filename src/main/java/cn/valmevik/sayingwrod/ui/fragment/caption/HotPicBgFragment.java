/*
 * Shows a grid of remote background pictures, loads it through the presenter, and reports the
 * picture the user picks to the host activity through OnHotPicBgChange. initView registers with
 * EventBus and ConfigSubject and requests the list; the presenter answers through setImgs or
 * showEmpty, and onDestroyView undoes both registrations. Tapping an item that is not yet
 * downloaded starts a FileDownloader task. When it completes, the code does what a tap on a ready
 * item does: it notifies the host, then selects the item through onUpdate. A picture picked in
 * another app arrives through onActivityResult and goes straight to the host.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.mvp.contract.HotPicBgFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.HotPicBgFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigAdapter;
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

public class HotPicBgFragment extends BaseFragment<HotPicBgFragmentPresenter> implements Observer, HotPicBgFragmentContract.View, BaseQuickAdapter.OnItemClickListener {

    /**
     * Bundle keys shared by fragment arguments and saved state; onCreateView reads them and
     * onSaveInstanceState writes them back.
     */
    public static final String NEED_EXTRA_OPTION = "extra_option";
    public static final String NEED_EXTRA_CLOSE = "extra_close";
    public static final String NEED_EXTRA_COLUM = "extra_colum";

    /**
     * These defaults apply when neither saved state nor arguments carry the key; colum is the span
     * count of the grid.
     */
    boolean needExtraOption = true;
    boolean needExtraClose = true;
    int colum = 7;
    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;
    LinearLayout emptyLL;
    CommonConfigAdapter<ResourceBean> remoteAdapter;
    ArrayList<ResourceBean> imgBeans;

    /**
     * Callback the host activity must implement; it receives each picture the user chooses,
     * whether tapped in the grid, finished downloading, or picked as a file.
     */
    public interface OnHotPicBgChange {
        void onHotChange(ResourceBean img);
    }

    OnHotPicBgChange onChange;

    /**
     * Binds the host as the change listener and throws when the host does not implement
     * OnHotPicBgChange, so a wrong host fails at attach time rather than on the first tap.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnHotPicBgChange) {
            onChange = (OnHotPicBgChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnPicBgChange接口");
        }
    }

    @Override
    protected void inject() {
        // Creates the presenter only once, so a repeated inject keeps the existing instance.
        if (presenter == null) presenter = new HotPicBgFragmentPresenter();
    }

    /**
     * Wires the grid and starts the first load; the two registrations made here are paired with
     * the removals in onDestroyView.
     */
    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        ConfigSubject.getInstance().addObserver(this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), colum));
        recyclerView.addItemDecoration(new GridItemDecoration());
        // The same list object is handed to the adapter and kept in imgBeans, so setImgs can
        // refill it in place and only needs a notify.
        remoteAdapter = new CommonConfigAdapter<>(imgBeans = new ArrayList<>());
        remoteAdapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(remoteAdapter);
        remoteAdapter.setOnItemClickListener(this);
        remoteAdapter.setEmptyView(R.layout.layout_empty);
        // The empty view starts hidden and only showEmpty reveals it; its text view doubles as a
        // retry button routed to onClick.
        emptyLL = remoteAdapter.getEmptyView().findViewById(R.id.empty_layout);
        emptyLL.findViewById(R.id.empty_tv).setOnClickListener(this::onClick);
        emptyLL.setVisibility(View.GONE);
        // The two flags go to the presenter as they stand; colum only shapes the layout, not the
        // request.
        getPresenter().getPicList(needExtraOption, needExtraClose);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Persists the configuration so that after recreation onCreateView restores it from saved
        // state, which takes precedence over the arguments.
        outState.putBoolean(NEED_EXTRA_OPTION, needExtraOption);
        outState.putBoolean(NEED_EXTRA_CLOSE, needExtraClose);
        outState.putInt(NEED_EXTRA_COLUM, colum);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Saved state wins; arguments are consulted only on a fresh creation. Each key is applied
        // only if present, so a missing key keeps the field default, e.g. arguments holding only
        // extra_colum=4 give a 4-column grid with both flags true.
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
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Undo the initView registrations so no events or config notifications arrive once the
        // views are gone, and dismiss any loading indicator a running download left open.
        EventBus.getDefault().unregister(this);
        ConfigSubject.getInstance().deleteObserver(this);
        loadingCompelete();
        super.onDestroyView();
    }

    /**
     * Only the empty view's text is handled: tapping it repeats the list request with the same
     * flags.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.empty_tv:
                getPresenter().getPicList(needExtraOption, needExtraClose);
                break;
        }
    }

    @Override
    public void setImgs(List<ResourceBean> imgs) {
        // Replaces the contents of the list the adapter was built with, then hides the empty view
        // and shows the grid, undoing an earlier showEmpty.
        imgBeans.clear();
        imgBeans.addAll(imgs);
        remoteAdapter.notifyDataSetChanged();
        emptyLL.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        // Only the empty view is shown; the list contents and grid visibility are left as they
        // are.
        emptyLL.setVisibility(View.VISIBLE);
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public Fragment getViewFragment() {
        return this;
    }

    /**
     * Receives beans posted on the EventBus on the main thread, and is also called directly after
     * a tap or a finished download to move the selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(ResourceBean img) {
        // Only beans tagged with belong -101 can move this grid's selection; all others return
        // here.
        if (img.getBelong() != -101) {
            return;
        }
        if (remoteAdapter != null && imgBeans != null) {
            // indexOf compares with equals, so whether a posted bean matches a list entry depends
            // on how ResourceBean defines equality.
            remoteAdapter.select(imgBeans.indexOf(img));
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any notification from ConfigSubject redraws every item; the argument is not inspected.
        if (remoteAdapter != null) {
            remoteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Time of the last accepted tap in epoch milliseconds; 0 lets the first tap through.
     */
    private long lastPressMills = 0L;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A rejected tap does not move lastPressMills, so after an accepted tap at 0 ms, taps at
        // 800 and 1000 ms are refused and one at 1001 ms is accepted. The time is stored before
        // the bounds check, so a tap on an invalid position still starts a new window.
        long currentTimeMillis = System.currentTimeMillis();
        // ignore clicks that follow the previous one within a second
        if (currentTimeMillis - lastPressMills <= 1000L) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = currentTimeMillis;
        if (imgBeans == null || position < 0 || position >= imgBeans.size()) return;
        // Items flagged as more do nothing here.
        if (imgBeans.get(position).isMore()) {
            return;
        }
        // Clear and downloaded items are applied at once; anything else is downloaded first and
        // applied in the download's completed callback.
        if (imgBeans.get(position).isClear()) {
            if (onChange != null) {
                onChange.onHotChange(imgBeans.get(position));
            }
            onUpdate(imgBeans.get(position));
        } else if (imgBeans.get(position).isDownloaded()) {
            if (onChange != null) {
                onChange.onHotChange(imgBeans.get(position));
            }
            onUpdate(imgBeans.get(position));
        } else {
            toDownload(imgBeans.get(position));
        }
    }

    private void toDownload(ResourceBean resourceBean) {
        // A null bean only shows an error; nothing is downloaded.
        if (resourceBean == null) {
            showError("数据不存在");
        } else {
            showLoading("下载中...");
            // Downloads the bean's link to its local path; the loading indicator stays until
            // completed or error dismisses it.
            FileDownloader.getImpl().create(resourceBean.getLink()).setPath(resourceBean.getLocalPath()).setListener(new FileDownloadLargeFileListener() {
                @Override
                protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                }

                @Override
                protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    // A total of zero or less would make the ratio meaningless, so such updates
                    // are dropped; otherwise 512 of 2048 bytes gives 512 / 2048 * 100 = 25.
                    if (totalBytes <= 0) {
                        return;
                    }
                    uploadProgress((int) (soFarBytes * 1.0f / totalBytes * 100.0f));
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    // Marks the bean downloaded so a later tap takes the direct branch in
                    // onItemClick instead of downloading again, then reports and selects it as a
                    // tap would.
                    loadingCompelete();
                    resourceBean.setDownloaded(true);
                    if (onChange != null) {
                        onChange.onHotChange(resourceBean);
                    }
                    onUpdate(resourceBean);
                }

                @Override
                protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    // On failure the bean stays not downloaded, so the next tap on it tries again.
                    showError("下载资源失败");
                    loadingCompelete();
                }

                @Override
                protected void warn(BaseDownloadTask task) {
                }
            }).start();
        }
    }

    /**
     * Request code this fragment expects when a picture is picked from another app.
     */
    public static final int OPEN_IMAGE_REQUEST = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OPEN_IMAGE_REQUEST with RESULT_OK is handled; other codes or a cancelled pick do
        // nothing.
        switch (requestCode) {
            case OPEN_IMAGE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    String path = "";
                    // The returned URI is turned into a file path through FileUtil; without a URI
                    // no resolution is attempted.
                    if (data != null && data.getData() != null) {
                        path = FileUtil.getPath(getViewContext(), data.getData());
                    }
                    if (FileUtil.isFileExists(path)) {
                        // The picked file becomes a new ResourceBean passed to the host only; it
                        // is not added to the grid's list, and this local name shadows the field.
                        ResourceBean imgBeans = new ResourceBean(-3, -101);
                        imgBeans.setLocalPath(path);
                        if (onChange != null) {
                            onChange.onHotChange(imgBeans);
                        }
                    } else {
                        showError("该文件不存在");
                    }
                }
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }
}
