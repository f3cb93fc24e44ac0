/*
 * Shows a grid of configuration choices that ConfigAdapterPresenter reads from a file path, lets
 * the user pick one, and reports the pick to the hosting context. onCreateView takes the settings
 * from saved state, or else from arguments, and then builds the view. The settings are the file
 * path, source type, column count, item background, description flag, clear flag and selected
 * name, and initView later uses several of them for the adapter and grid. lazyLoad asks the
 * presenter for data; the presenter answers through showPageLoading, showPageError or
 * showPageSuccess, each of which switches the LoadSir page. A click either downloads a missing
 * file first or selects the item at once; selecting updates the adapter, remembers the item's show
 * name and calls OnConfigChange with fromType.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.mvp.contract.ConfigAdapterContract;
import cn.valmevik.sayingwrod.mvp.presenter.ConfigAdapterPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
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

public class ConfigAdapterFragment extends BaseLazyFragment<ConfigAdapterPresenter> implements ConfigAdapterContract.View, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.fragment_adapter_recycler)
    RecyclerView recyclerView;
    CommonConfigAdapter<ConfigAdapterBean> adapter;
    LoadService loadService;

    /**
     * Set only in onAttach when the host context implements OnConfigChange; while it is null, a
     * selection only changes the adapter.
     */
    OnConfigChange onConfigChange;
    boolean needExtraOption = true;
    /**
     * Span count given to GridLayoutManager in initView; it stays 7 unless NEED_EXTRA_COLUM
     * overrides it.
     */
    int colum = 7;
    int itemBgDrawable = R.drawable.selector_accent_corner_border8dp_bg;
    String filePath = "";
    String fromType = "unknown";
    /**
     * When false, showPageSuccess drops the first item of every loaded list before showing it.
     */
    boolean isClear = true;
    /**
     * Show name of the current pick; it is passed to fetchAdapters with each load and kept in
     * saved state.
     */
    String selectItem = "default";
    boolean showDesc = false;
    /**
     * The same keys are read from the arguments bundle and from the saved state, so callers must
     * build arguments with these names.
     */
    public static final String EXTRA_KEY = "configFile";
    public static final String EXTRA_KEY_TYPE = "fromType";
    public static final String NEED_EXTRA_OPTION = "extra_option";
    public static final String NEED_EXTRA_COLUM = "extra_colum";
    public static final String SELECTED_ITEM = "selected_item";
    public static final String NEED_EXTRA_ITEM_BG = "extra_item_bg";
    public static final String NEED_EXTRA_CLEAR = "extra_clear";
    public static final String NEED_EXTRA_ITEM_SHOWDESC = "extra_item_showdesc";

    /**
     * Time of the last accepted item click, used by the 1000 ms debounce in onItemClick.
     */
    private long lastPressMills = 0;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnConfigChange) {
            this.onConfigChange = ((OnConfigChange) context);
        }
    }

    /**
     * The message text is ignored and only the LoadSir page changes; before onCreateView has
     * registered loadService, nothing happens.
     */
    @Override
    public void showPageLoading(String msg) {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    /**
     * Every load error shows the same empty page, and its retry runs lazyLoad again.
     */
    @Override
    public void showPageError(String error) {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
        }
    }

    @Override
    public void showPageSuccess(List<ConfigAdapterBean> datas) {
        try {
            // Example: with isClear false, a list of 5 shows 4 items starting from the second, and
            // the passed list itself is changed; an empty list is left as is. Any exception while
            // setting the data falls back to the empty page.
            if (!isClear && datas.size() > 0) {
                //默认第一个不显示
                datas.remove(0);
            }
            adapter.setNewData(datas);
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
    public void onSaveInstanceState(Bundle outState) {
        // filePath and fromType are skipped when empty, so after recreation they keep their field
        // defaults; the other six values are always written.
        if (!TextUtils.isEmpty(filePath)) {
            outState.putString(EXTRA_KEY, filePath);
        }
        if (!TextUtils.isEmpty(fromType)) {
            outState.putString(EXTRA_KEY_TYPE, fromType);
        }
        outState.putBoolean(NEED_EXTRA_CLEAR, this.isClear);
        outState.putBoolean(NEED_EXTRA_ITEM_SHOWDESC, this.showDesc);
        outState.putInt(NEED_EXTRA_ITEM_BG, this.itemBgDrawable);
        outState.putInt(NEED_EXTRA_COLUM, colum);
        outState.putBoolean(NEED_EXTRA_OPTION, needExtraOption);
        outState.putString(SELECTED_ITEM, selectItem);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes priority over arguments, so values changed during use, such as
        // selectItem, survive recreation. Each key is read only when it is present, so a missing
        // key keeps the field default.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_KEY)) {
                filePath = savedInstanceState.getString(EXTRA_KEY, "");
            }
            if (savedInstanceState.containsKey(EXTRA_KEY_TYPE)) {
                fromType = savedInstanceState.getString(EXTRA_KEY_TYPE, "unknown");
            }
            if (savedInstanceState.containsKey(NEED_EXTRA_OPTION)) {
                needExtraOption = savedInstanceState.getBoolean(NEED_EXTRA_OPTION, true);
            }
            if (savedInstanceState.containsKey(NEED_EXTRA_COLUM)) {
                colum = savedInstanceState.getInt(NEED_EXTRA_COLUM, 7);
            }
            if (savedInstanceState.containsKey(NEED_EXTRA_ITEM_BG)) {
                itemBgDrawable = savedInstanceState.getInt(NEED_EXTRA_ITEM_BG, R.drawable.selector_accent_corner_border8dp_bg);
            }
            if (savedInstanceState.containsKey(NEED_EXTRA_ITEM_SHOWDESC)) {
                showDesc = savedInstanceState.getBoolean(NEED_EXTRA_ITEM_SHOWDESC, false);
            }
            if (savedInstanceState.containsKey(NEED_EXTRA_CLEAR)) {
                isClear = savedInstanceState.getBoolean(NEED_EXTRA_CLEAR, true);
            }
            if (savedInstanceState.containsKey(SELECTED_ITEM)) {
                selectItem = savedInstanceState.getString(SELECTED_ITEM, selectItem);
            }
        } else if (getArguments() != null) {
            if (getArguments().containsKey(EXTRA_KEY)) {
                filePath = getArguments().getString(EXTRA_KEY, "");
            }
            if (getArguments().containsKey(EXTRA_KEY_TYPE)) {
                fromType = getArguments().getString(EXTRA_KEY_TYPE, "unknown");
            }
            if (getArguments().containsKey(NEED_EXTRA_OPTION)) {
                needExtraOption = getArguments().getBoolean(NEED_EXTRA_OPTION, true);
            }
            if (getArguments().containsKey(NEED_EXTRA_COLUM)) {
                colum = getArguments().getInt(NEED_EXTRA_COLUM, 7);
            }
            if (getArguments().containsKey(NEED_EXTRA_ITEM_BG)) {
                itemBgDrawable = getArguments().getInt(NEED_EXTRA_ITEM_BG, R.drawable.selector_accent_corner_border8dp_bg);
            }
            if (getArguments().containsKey(NEED_EXTRA_ITEM_SHOWDESC)) {
                showDesc = getArguments().getBoolean(NEED_EXTRA_ITEM_SHOWDESC, false);
            }
            if (getArguments().containsKey(NEED_EXTRA_CLEAR)) {
                isClear = getArguments().getBoolean(NEED_EXTRA_CLEAR, true);
            }
            if (getArguments().containsKey(SELECTED_ITEM)) {
                selectItem = getArguments().getString(SELECTED_ITEM, selectItem);
            }
        }

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is wrapped by LoadSir, and the returned load layout becomes the
        // fragment root; tapping a status page calls lazyLoad again.
        loadService = LoadSir.getDefault().register(view, (v -> lazyLoad()))
                .setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    @Override
    protected void inject() {
        // The presenter is created only once, so a repeated inject keeps the existing instance.
        if (presenter == null) {
            presenter = new ConfigAdapterPresenter();
        }
    }

    @Override
    protected void initView() {
        adapter = new CommonConfigAdapter<>(null, itemBgDrawable, showDesc);
        // For example, colum 7 lays out seven items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), colum));
        recyclerView.addItemDecoration(new GridItemDecoration());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void lazyLoad() {
        // Called by the lazy-loading base and by the LoadSir retry; it sends the current
        // selectItem along with filePath on every reload.
        getPresenter().fetchAdapters(filePath, selectItem);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long now = System.currentTimeMillis();
        // A click within 1000 ms of the last accepted one is refused with a toast and does not
        // move the window. For example, after a click accepted at 5000 ms, a click at 5800 is
        // refused and one at 6001 passes.
        if (now - lastPressMills <= 1000) {
            showToast(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = now;
        ConfigAdapterBean bean = this.adapter.getItem(position);
        if (bean != null) {
            // A download runs only when the item has both a link and a local path and no file
            // exists there yet. Otherwise, including after a finished download, the item is
            // selected directly.
            if (!TextUtils.isEmpty(bean.getExtra_downloadLink()) && !TextUtils.isEmpty(bean.getExtra_downloadlocalpath()) && !FileUtil.isFileExists(bean.getExtra_downloadlocalpath())) {
                //需要下载
                downloadFile(position, bean.getExtra_downloadLink(), bean.getExtra_downloadlocalpath());
            } else {
                //选择
                selectItem(position);
            }
        }
    }

    /**
     * Shows the loading indicator, fetches link into path with FileDownloader, reports percent
     * progress and selects pos once the file is complete. pos is the position at click time and is
     * checked again in selectItem.
     */
    private void downloadFile(int pos, String link, String path) {
        showLoading(App.instance.getResources().getString(R.string.commom_downloading));

        FileDownloader.getImpl().create(link).setPath(path).setListener(new FileDownloadLargeFileListener() {
            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                // An unknown or zero total size gives no update, which avoids an infinite or NaN
                // percent.
                if (totalBytes <= 0) {
                    return;
                }
                // Float math keeps the fraction before scaling; for example, 512 of 2048 bytes
                // gives 512 / 2048 * 100 = 25.
                float progress = soFarBytes * 1.0f;
                float total = totalBytes;
                uploadProgress((int) (progress / total * 100));
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // The indicator is closed before selecting, so the host hears of the item only
                // after the file is on disk.
                loadingCompelete();
                selectItem(pos);
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // On failure the item is not selected; the error is shown and the indicator
                // closed.
                showError(App.instance.getResources().getString(R.string.commom_download_error));
                loadingCompelete();
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }
        }).start();

    }

    private void selectItem(int pos) {
        // Checks pos against the current data, marks the item, stores its show name for later
        // loads and saved state, and passes fromType and the item to the host. A position that is
        // no longer valid shows an error message instead.
        if (pos >= 0 && pos < this.adapter.getData().size() && this.adapter.getItem(pos) != null) {
            if (adapter != null) {
                adapter.select(pos);
            }
            selectItem = this.adapter.getItem(pos).getShowName();
            if (onConfigChange != null) {
                onConfigChange.onConfigChange(this.fromType, this.adapter.getItem(pos));
            }
        } else {
            showError("该内容已不存在");
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_adapter;
    }

    /**
     * Implemented by the hosting context; type carries the fromType from arguments, so one host
     * can tell several instances of this fragment apart.
     */
    public interface OnConfigChange {
        void onConfigChange(String type, ConfigAdapterBean configAdapterBean);
    }
}
