/*
 * Lists book templates in a two-column grid and, on tap, opens or downloads the chosen one. A book
 * id, taken from the saved state or the launching intent, picks the mode. Without an id, every
 * template is fetched, with pull-to-refresh and paging through the presenter. With one, only that
 * book's templates are fetched, and refresh and load-more stay off. The presenter reports back
 * through the show and page callbacks, which drive the refresh spinner, the load-state overlay and
 * the adapter. A tapped template is used from its local path if the file exists; otherwise it is
 * downloaded there first, after which custom templates open the video editor and the others go to
 * the presenter to unzip.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindString;
import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.http.bean.BookTemplateBean;
import cn.valmevik.sayingwrod.mvp.contract.BookTemplateContract;
import cn.valmevik.sayingwrod.mvp.presenter.BookTemplatePresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.BookTemplateLocalAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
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
import java.util.Objects;

public class BookTemplateActivity extends BaseActivity<BookTemplatePresenter>
        implements BookTemplateContract.View, BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.bookview_template_grid)
    RecyclerView templateView;
    @BindView(R.id.book_template_toolbar)
    Toolbar toolbar;
    @BindView(R.id.booview_template_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindString(R.string.book_template_title)
    String title;
    /**
     * Overlay around the grid that switches between loading, empty/error and content; tapping it
     * retries by asking the presenter for page one.
     */
    private LoadService loadService;
    BookTemplateLocalAdapter adapter;

    /**
     * Book id for the by-book mode; when TextUtils.isEmpty accepts it, all templates are shown and
     * paging is on.
     */
    private String intentBookID;

    @Override
    protected void inject() {
        // A presenter is created only if none exists yet, so one already set is kept.
        if (presenter == null) {
            presenter = new BookTemplatePresenter();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same key the intent uses, so obtainData can read either source with one
        // key; nothing is saved when there is no id, which leaves the intent as the fallback.
        if (!TextUtils.isEmpty(intentBookID)) {
            outState.putString("extra_param_key", intentBookID);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // Saved state wins over the intent, so a recreated activity keeps its id; if neither holds
        // the key, the id stays null and all templates are fetched.
        if (savedInstanceState != null && savedInstanceState.containsKey("extra_param_key")) {
            intentBookID = savedInstanceState.getString("extra_param_key");
        } else if (getIntent() != null && getIntent().hasExtra("extra_param_key")) {
            intentBookID = getIntent().getStringExtra("extra_param_key");
        }
        return super.obtainData(savedInstanceState);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        initToolbar();
        loadService = LoadSir.getDefault().register(templateView, v -> getPresenter().pageOne()).setCallBack(EmptyCallback.class, null);
        // Pull-to-refresh works only in all-templates mode.
        refreshLayout.setEnabled(isFetchAllTemplate());

        templateView.setLayoutManager(new GridLayoutManager(getViewContext(), 2));
        templateView.addItemDecoration(new GridItemDecoration());
        adapter = new BookTemplateLocalAdapter(null);
        adapter.bindToRecyclerView(templateView);
        adapter.setLoadMoreView(new BookTemplateLocalAdapter.MLoadMoreView());
        templateView.setAdapter(adapter);
        // Load-more follows the same mode, and disableLoadMoreIfNotFullPage can switch it off
        // again when the items do not fill the grid.
        adapter.setEnableLoadMore(isFetchAllTemplate());
        adapter.disableLoadMoreIfNotFullPage(templateView);
        if (isFetchAllTemplate()) {
            adapter.setOnLoadMoreListener(this, templateView);
        }
        adapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        // When scrolling stops, report every visible template for statistics
        templateView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    // Exceptions are caught and ignored, so a visible position outside the data
                    // list (for example -1 when nothing is laid out) ends reporting for this
                    // scroll instead of crashing.
                    try {
                        GridLayoutManager linearLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        if (linearLayoutManager == null || adapter == null) return;
                        if (adapter.getData().isEmpty()) return;

                        int index = linearLayoutManager.findFirstVisibleItemPosition();
                        int end = linearLayoutManager.findLastVisibleItemPosition();
                        // Both ends are inclusive: with positions 2 to 5 visible, four events are
                        // sent, one per template id.
                        for (int i = index; i <= end; i++) {
                            onStatis("4_screen", "模板" + adapter.getData().get(i).getId());
                        }
                    } catch (Exception ignore) {
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Starts the first fetch right away, in whichever mode the book id selected.
        onRefresh();
    }


    /**
     * Time of the last accepted item tap; onItemClick drops taps that come within one second of
     * it.
     */
    private long lastPressMills = 0;

    private void initToolbar() {
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(title);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_book_template;
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    public void showResult(List<BookTemplateBean> songBeans) {
        // A first page or a refreshed result replaces the whole list and hides both the spinner
        // and the overlay.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (loadService != null) {
            loadService.showSuccess();
        }
        if (adapter != null) {
            adapter.setNewData(songBeans);
        }
    }

    @Override
    public void showMoreComplete(List<BookTemplateBean> songBeans) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            // Appends the page and marks the load-more request done, so the next one can fire.
            adapter.addData(songBeans);
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showMoreError(String err) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            // Shows the load-more failure state in the footer instead of the page error overlay,
            // so items already loaded stay visible.
            adapter.loadMoreFail();
        }
    }

    @Override
    public void showMoreEnd() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void showPageLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void pageError(String error) {
        // A failed fetch stops the spinner and shows the error text in the empty view.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, error, -1);
        }
    }

    private void toDownload(BookTemplateBean item) {
        // Both a URL and a target path are needed; without either the user sees an error and no
        // download starts.
        if (item == null || TextUtils.isEmpty(item.getFileUrl()) || TextUtils.isEmpty(item.getLocalPath())) {
            showError("模板数据不存在");
            return;
        }
        showLoading("下载中...");
        // Downloads to the template's local path, so the next tap finds the file and skips the
        // download.
        FileDownloader
                .getImpl()
                .create(item.getFileUrl())
                .setPath(item.getLocalPath())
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
                        // The percentage comes from a float ratio: 3 of 12 bytes gives 0.25 * 100
                        // = 25. The check skips unknown or zero totals, which would otherwise give
                        // a meaningless value.
                        if (totalBytes > 0) {
                            uploadProgress((int) ((soFarBytes) * 1f / (totalBytes) * 100));
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Same split as onItemClick: custom templates go straight to the editor,
                        // others are unzipped by the presenter with false, whereas a tap on an
                        // existing file passes true.
                        if (item.isCustom()) {
                            toEditVideo(item.getLocalPath());
                        } else if (getPresenter() != null) {
                            getPresenter().unzipTask(item, false);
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

    private void toEditVideo(String localPath) {
        // Ends any loading state first, since this runs both after a download and directly from a
        // tap.
        loadingCompelete();
        onStatis("4_custom");
        SubEditVideoObject subEditVideoObject = new SubEditVideoObject();
        // Builds one clip from the local file, starting at 0 with a fixed end time, and hands it
        // to the editor inside the bundle.
        subEditVideoObject.setVideoType(2);
        List<MatterEvent> mlist = new ArrayList<>();
        MatterEvent mMatterEvent = new MatterEvent(localPath);
        mMatterEvent.setStartTime(0L);
        mMatterEvent.setEndTime(15750000L);
        mlist.add(mMatterEvent);
        subEditVideoObject.setVideoPath(mlist);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extraVideoObject", subEditVideoObject);
        LoginLogic.jump(this, VideoEditActivity.class, bundle, true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A tap within 1000 ms of the last accepted one is ignored: for taps at 0, 600 and 1200 ms
        // only 0 and 1200 proceed, because the dropped tap does not update lastPressMills.
        long nowMills = System.currentTimeMillis();
        if (nowMills - lastPressMills <= 1000) return;
        lastPressMills = nowMills;
        // Guards against a cleared list or a stale position before getItem is called.
        if (this.adapter == null ||
                Utils.isEmptyList(this.adapter.getData()) ||
                (position < 0 || position >= this.adapter.getData().size())) {
            return;
        }

        BookTemplateBean item = this.adapter.getItem(position);
        if (item.isCustom()) {//来自自定义
            if (FileUtil.isFileExists(item.getLocalPath())) {
                toEditVideo(item.getLocalPath());
            } else {
                toDownload(item);
            }
        } else {//是来自书籍
            // An existing file is unzipped at once with true; a missing one is downloaded first
            // and unzipped from the completion callback with false.
            if (FileUtil.isFileExists(item.getLocalPath())) {
                getPresenter().unzipTask(item, true);
            } else {
                toDownload(item);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (getPresenter() != null) {
            // Refresh picks the fetch by mode: all templates when there is no book id, otherwise
            // only that book's templates.
            if (isFetchAllTemplate()) {
                getPresenter().fetchTemplates();
            } else {
                getPresenter().fetchTemplatesByBookId(intentBookID);
            }
        }
    }


    private boolean isFetchAllTemplate() {
        // Every refresh, paging and fetch switch in this class reads this one check.
        return TextUtils.isEmpty(intentBookID);
    }

    @Override
    public void onLoadMoreRequested() {
        // Paging is requested only in all-templates mode, matching the listener, which is
        // registered only in that mode.
        if (getPresenter() != null && isFetchAllTemplate()) {
            getPresenter().nextPage();
        }
    }
}
