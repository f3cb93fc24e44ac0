/*
 * Shows sticker resources from the presenter in a seven-column grid and reports the one the user
 * picks to the host activity through OnGifChange. A click is throttled, then either selects an
 * already downloaded item at once or downloads it in two chained stages (downloadFg, then
 * downloadBg), and only after both does the host hear of it and the grid highlight it. The same
 * highlight is reached through onUpdate, which EventBus may also deliver. The fragment is
 * registered with EventBus and ConfigSubject from initView until onDestroyView. onActivityResult
 * turns a file picked from storage into a new ResourceBean for the host.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.mvp.contract.SubtitleStickerFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.SubtitleStickerFragmentPresenter;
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

public class SubtitleStickerFragment extends BaseFragment<SubtitleStickerFragmentPresenter> implements Observer, SubtitleStickerFragmentContract.View, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Grid that displays imgBeans; it is assigned through the view binding and is used from
     * initView on.
     */
    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;

    /**
     * Clickable area inside the adapter's empty view; tapping it retries the list request through
     * onClick.
     */
    LinearLayout emptyLL;
    SubGifConfigAdapter remoteAdapter;
    /**
     * The same list instance is handed to the adapter, so it must be edited in place and not
     * reassigned.
     */
    ArrayList<ResourceBean> imgBeans;

    /**
     * Host callback taken from the activity in onAttach.
     */
    OnGifChange onChange;
    /**
     * Request code that onActivityResult matches before it reads a picked file.
     */
    public final static int OPEN_IMAGE_REQUEST = 0x00001;

    /**
     * Implemented by the host activity, which receives each sticker the user selects.
     */
    public interface OnGifChange{
        void onGifStickerChange(ResourceBean resourceBean);
    }

    public SubtitleStickerFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnGifChange; otherwise attaching fails at once with a
        // NullPointerException instead of failing later on a click.
        if (context instanceof OnGifChange) {
            onChange = (OnGifChange) context;
        }else{
            throw new NullPointerException("activity 需要实现onGifStickerChange接口");
        }

    }

    @Override
    protected void inject() {
        // A presenter that already exists is kept, so calling this again does not replace it.
        if (null == presenter){
            presenter = new SubtitleStickerFragmentPresenter();
        }
    }

    @Override
    protected void initView() {
        // Both registrations are undone in onDestroyView; without that, EventBus and ConfigSubject
        // would keep calling a fragment whose views are gone.
        EventBus.getDefault().register(this);
        ConfigSubject.getInstance().addObserver(this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        recyclerView.addItemDecoration(new GridItemDecoration());
        imgBeans = new ArrayList<>();
        remoteAdapter = new SubGifConfigAdapter(imgBeans);
        recyclerView.setAdapter(remoteAdapter);
        // The adapter is bound before setEmptyView(int), and getEmptyView is read only after the
        // empty layout has been set.
        remoteAdapter.bindToRecyclerView(recyclerView);
        remoteAdapter.setEmptyView(R.layout.layout_empty);
        emptyLL = (LinearLayout) remoteAdapter.getEmptyView().findViewById(R.id.empty_layout);
        emptyLL.setOnClickListener(this::onClick);
        remoteAdapter.setOnItemClickListener(this);
        // Requests the list. The presenter answers through setGifs or showEmpty.
        getPresenter().getGifList();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        ConfigSubject.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    /**
     * The only click routed here is the empty layout, which re-requests the list.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.empty_layout) {
            getPresenter().getGifList();
        }
    }

    @Override
    public void setGifs(List<ResourceBean> imgs) {
        // Replaces the contents of the list the adapter already holds, so notifyDataSetChanged
        // redraws the new items.
        imgBeans.clear();
        imgBeans.addAll(imgs);
        remoteAdapter.notifyDataSetChanged();
        emptyLL.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        emptyLL.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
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
     * Stage one fetches source_file into localPath. If either value is empty it skips straight to
     * stage two, so a resource with no source file still moves on.
     */
    private void downloadFg(final ResourceBean img) {
        if (TextUtils.isEmpty(img.getSource_file()) || TextUtils.isEmpty(img.getLocalPath())){
            downloadBg(img);
            return;
        }
        // The loading indicator opened here is closed in downloadBg on success, on failure, or
        // when that stage has nothing to fetch.
        showLoading("下载中...");
        FileDownloader.getImpl().create(img.getSource_file())
                .setPath(img.getLocalPath())
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long so_far_bytes, long total_bytes) {
                        // An unknown or zero total would make the ratio meaningless, so such
                        // updates are dropped.
                        if (total_bytes <= 0) {
                            return;
                        }
                        // Percentage of bytes received. For example, 512 of 2048 bytes gives 0.25
                        // × 100 = 25.
                        uploadProgress((int) (so_far_bytes * 1.0F / total_bytes * 100));
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long so_far_bytes, long total_bytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        downloadBg(img);
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, long so_far_bytes, long total_bytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        downloadBg(img);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }

    /**
     * Stage two fetches link into localPicPath. With either value empty there is nothing to fetch,
     * so it ends loading, notifies the host and highlights the item right away.
     */
    private void downloadBg(ResourceBean img) {
        if (TextUtils.isEmpty(img.getLink()) || TextUtils.isEmpty(img.getLocalPicPath())){
            loadingCompelete();
            if (onChange != null){
                onChange.onGifStickerChange(img);
                onUpdate(img);
            }
            return;
        }
        FileDownloader.getImpl().create(img.getLink())
                .setPath(img.getLocalPicPath())
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long so_far_bytes, long total_bytes) {
                        if (total_bytes <= 0) {
                            return;
                        }
                        uploadProgress((int) (so_far_bytes * 1.0F / total_bytes * 100));
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long so_far_bytes, long total_bytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        showError("下载资源失败");
                        loadingCompelete();
                        loadingCompelete(null);
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, long so_far_bytes, long total_bytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        loadingCompelete();
                        if (onChange != null){
                            onChange.onGifStickerChange(img);
                            onUpdate(img);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();

    }

    /**
     * Receives EventBus posts on the main thread, and is also called directly after a selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(ResourceBean img) {
        // Only resources whose belong value is -100 are highlighted; all others are ignored.
        if (img.getBelong() != -100){
            return;
        }
        if (remoteAdapter != null && imgBeans != null) {
            // indexOf returns -1 when the bean is not in the current list, and that value is
            // passed to select unchanged.
            remoteAdapter.select(imgBeans.indexOf(img));
        }
    }

    /**
     * Time of the last click that was accepted, used by the one-second throttle.
     */
    private long lastPressMills = 0;
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long currentPressMills = System.currentTimeMillis();
        // Clicks 1000 ms or less apart are rejected, and a rejected click does not reset the
        // timer. After an accepted click at 5000 ms, a click at 5800 ms is refused, while one at
        // 6001 ms passes.
        if (currentPressMills - lastPressMills <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = currentPressMills;
        // Ignores positions outside the list and "more" entries, which carry no sticker.
        if (imgBeans == null || position < 0 || position >= imgBeans.size()) {
            return;
        } else if (imgBeans.get(position).isMore()){
            return;
        }
        // A downloaded item is highlighted and sent to the host with no loading step.
        if (imgBeans.get(position).isDownloaded()){
            ResourceBean config = imgBeans.get(position);
            onUpdate(config);
            if (onChange != null){
                onChange.onGifStickerChange(config);
            }

        }else{
            // Not yet on disk, so the two-stage download runs before the host is told.
            downloadFg(imgBeans.get(position));
        }

    }

    /**
     * Called by ConfigSubject when the shared configuration changes; the whole grid is redrawn so
     * item states follow it.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (remoteAdapter != null) {
            remoteAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPEN_IMAGE_REQUEST && resultCode == Activity.RESULT_OK){
            // The path stays empty when the result carries no Uri, and it then goes through the
            // same existence check.
            String path = "";
            if (data != null && data.getData() != null){
                path = FileUtil.getPath(getViewContext(), data.getData());
            }
            if (FileUtil.isFileExists(path)){
                // A file that exists is wrapped in a new ResourceBean built with -3 and -100 and
                // given the file as its local path. It goes straight to the host without touching
                // the grid.
                ResourceBean resourceBean = new ResourceBean(-3, -100);
                resourceBean.setLocalPath(path);
                if (onChange != null ){
                    onChange.onGifStickerChange(resourceBean);
                }
            }else{
                showError("该文件不存在");
            }

        }
    }
}
