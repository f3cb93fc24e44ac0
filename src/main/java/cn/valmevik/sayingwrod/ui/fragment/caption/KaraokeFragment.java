/*
 * Lets the user pick a karaoke picture and a karaoke color from two horizontal lists that the
 * presenter loads on lazy load. The host activity must implement OnKaraokeChange and receives
 * every choice. Pictures that are not downloaded are fetched with FileDownloader:
 * DownloadItemTaskManager maps task ids to row view holders, a shared listener updates the
 * matching holder, and a finished download selects its row only if it was the last one tapped. An
 * extra row opens an image picker whose result becomes a local picture bean. A shared timestamp
 * limits both click handlers to one accepted tap per second.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.KaraokeColorBean;
import cn.valmevik.sayingwrod.bean.KarokeBean;
import cn.valmevik.sayingwrod.db.TasksManagerModel;
import cn.valmevik.sayingwrod.http.download.DownloadItemTaskManager;
import cn.valmevik.sayingwrod.mvp.contract.KaraokeFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.KaraokeFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigHorizSmallAdapter;
import cn.valmevik.sayingwrod.ui.adapter.KaraokeAdapter;
import cn.valmevik.sayingwrod.ui.adapter.TaskItemViewHolder;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.lang.ref.WeakReference;
import java.util.List;

public class KaraokeFragment extends BaseLazyFragment<KaraokeFragmentPresenter> implements KaraokeFragmentContract.View,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    public interface OnKaraokeChange {
        public void onKarokePicChange(KarokeBean bookResPicBean);

        public void onKarokeColorChange(KaraokeColorBean bookColorBean);

    }

    @BindView(R.id.subeffect_karoke_pic_recycler)
    RecyclerView picRecycler;

    @BindView(R.id.subeffect_karoke_colorrecycler)
    RecyclerView colorRecycler;


    KaraokeAdapter adapter;

    CommonConfigHorizSmallAdapter<KaraokeColorBean> commonConfigHorizAdapter;

    /**
     * Request code that onActivityResult answers; results for any other code are ignored.
     */
    public static final int EXTRA_SELECT_REQUEST = 256;

    OnKaraokeChange onKaraokeChange;

    /**
     * One listener for all download tasks; each callback first finds the row holder tied to the
     * task.
     */
    FileDownloadSampleListener downloadSampleListener = new FileDownloadSampleListener() {

        // Returns null when the task has no holder tag (the resulting NullPointerException is
        // caught) or when the holder now has another id, so a recycled row is not updated.
        private TaskItemViewHolder checkCurrentHolder(final BaseDownloadTask task) {
            try {
                final TaskItemViewHolder tag = (TaskItemViewHolder) task.getTag();
                if (tag.id != task.getId()) {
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
            if (holder == null) {
                return;
            }
            holder.updateDownloading(task.getStatus(), soFarBytes, totalBytes);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            final TaskItemViewHolder holder = checkCurrentHolder(task);
            if (holder == null) {
                return;
            }
            // Shows the finished file in the row, then drops the task mapping so the holder is no
            // longer tied to it.
            holder.updateDownloaded(task.getPath());
            DownloadItemTaskManager.getImpl().removeTaskForViewHolder(holder.id);

            // Selects the item last tapped for download, only when this task is the download that
            // tap started.
            if (task.getId() == lastClickTaskId) {
                onPicSelectPos(lastClickIndex);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // On failure, resets the row if it is still bound and removes the mapping; the error
            // message is shown even without a holder, as long as the presenter exists.
            final TaskItemViewHolder holder = checkCurrentHolder(task);
            if (holder != null) {
                holder.updateNotDownloaded(-1, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
                DownloadItemTaskManager.getImpl().removeTaskForViewHolder(holder.id);
            }
            if (getPresenter() != null) {
                showError(KaraokeFragmentPresenter.getErrorMsg(e));
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails during attach if the host does not implement the callback, so onKaraokeChange is
        // set for the rest of the fragment's life.
        if (!(context instanceof OnKaraokeChange)) {
            throw new NullPointerException("activity 需要实现OnKaraokeChange接口");
        }
        onKaraokeChange = (OnKaraokeChange) context;
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_effect_karoke;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new KaraokeFragmentPresenter();
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ties the download manager to this fragment's view lifetime through a weak reference; it
        // is released in onDestroyView.
        DownloadItemTaskManager.getImpl().onCreate(new WeakReference<>(this));
    }

    @Override
    public void onDestroyView() {
        DownloadItemTaskManager.getImpl().onDestroy();
        super.onDestroyView();
    }

    @Override
    protected void lazyLoad() {
        // Both lists are fetched on every lazy load; each callback either builds its adapter or
        // replaces its data.
        getPresenter().fetchIcons();
        getPresenter().fetchKarokeColors("");

    }

    private void downloadKaroke(TaskItemViewHolder taskItemViewHolder) {
        if (taskItemViewHolder == null) {
            return;
        }
        // Download information is looked up by the holder id; without a stored model the tap does
        // nothing.
        TasksManagerModel model = DownloadItemTaskManager.getImpl().getById(taskItemViewHolder.id);
        if (model != null) {
            taskItemViewHolder.updateDownloading(3, 1, 100);
            BaseDownloadTask task = FileDownloader.getImpl().create(
                    model.getUrl())
                    .setPath(model.getPath())
                    .setCallbackProgressTimes(100)
                    .setListener(downloadSampleListener);
            // Recorded before start so completed can tell this tap's task apart from older
            // downloads that finish later.
            lastClickTaskId = task.getId();
            // The task is registered and the holder bound to its id before start, so the first
            // progress callback can find the holder.
            DownloadItemTaskManager.getImpl().addTaskForViewHolder(task);
            DownloadItemTaskManager.getImpl().updateViewHolder(taskItemViewHolder.id, taskItemViewHolder);
            task.start();
        }
    }

    /**
     * Row of the last tap that started a download; onItemChildClick sets it just before
     * downloadKaroke.
     */
    private int lastClickIndex = -1;
    private int lastClickTaskId = -1;

    /**
     * Highlights the picture row and reports it to the host; positions outside the list are
     * ignored.
     */
    private void onPicSelectPos(int position) {
        if (adapter != null) {
            if (position < 0 || position >= adapter.getData().size()) {
                return;
            }
            adapter.select(position);
            if (onKaraokeChange != null) {
                onKaraokeChange.onKarokePicChange(adapter.getItem(position));
            }
        }
    }

    /**
     * The first result builds the picture list, which reacts to child-view clicks; later results
     * only replace the rows.
     */
    @Override
    public void fetchPicsDone(List<KarokeBean> iconBeans) {
        if (adapter == null) {
            adapter = new KaraokeAdapter(iconBeans);
            picRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            picRecycler.addItemDecoration(new BlankItemDecorator(getContext(), 0));
            picRecycler.setAdapter(adapter);
            adapter.setOnItemChildClickListener(this);
        } else {
            adapter.setNewData(iconBeans);
        }
    }

    @Override
    public void fetchColorsDone(List<KaraokeColorBean> colorBeans) {
        // The color list reacts to whole-row clicks, not child clicks, so onItemClick handles
        // colors and onItemChildClick handles pictures.
        if (commonConfigHorizAdapter == null) {
            commonConfigHorizAdapter = new CommonConfigHorizSmallAdapter<>(colorBeans);
            colorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            colorRecycler.addItemDecoration(new BlankItemDecorator(getContext(), 0));
            colorRecycler.setAdapter(commonConfigHorizAdapter);
            commonConfigHorizAdapter.setOnItemClickListener(this);
        } else {
            commonConfigHorizAdapter.setNewData(colorBeans);
        }
    }

    /**
     * Time of the last accepted tap, shared by both lists.
     */
    private long lastPressMills = 0;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long mills = System.currentTimeMillis();
        long interval = mills - lastPressMills;
        // Throttle example: an accepted tap at 10000 ms then a tap at 10800 ms gives an interval
        // of 800, which shows the toast; lastPressMills stays 10000, so a tap at 11050 ms passes.
        if (interval <= 1 * 1000) {
            showToast(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = mills;
        if (adapter == commonConfigHorizAdapter) {
            if (position < 0 || position >= commonConfigHorizAdapter.getData().size() || commonConfigHorizAdapter.getItem(position) == null) {
                showError("该内容已不存在");
                return;
            }
            try {
                if (commonConfigHorizAdapter != null) {
                    commonConfigHorizAdapter.select(position);
                }
                if (onKaraokeChange != null) {
                    onKaraokeChange.onKarokeColorChange(commonConfigHorizAdapter.getItem(position));
                }
                // A color flagged as clear also highlights the first picture row; the field is
                // reached with this because the parameter named adapter hides it.
                if (commonConfigHorizAdapter.getItem(position).isClear()) {
                    this.adapter.select(0);
                }
            } catch (Exception e) {

                showError("该内容不合法");
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        long mills = System.currentTimeMillis();
        long interval = mills - lastPressMills;
        if (interval <= 1 * 1000) {
            showToast(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = mills;
        if (baseQuickAdapter == adapter) {
            if (position >= 0 && position < adapter.getData().size()) {
                // An extra row opens the image picker, a downloaded row is selected at once, and
                // any other row starts a download when its view carries a TaskItemViewHolder tag.
                if (adapter.getItem(position).isExtra()) {
                    this.adapter.select(position);
                    getPresenter().openImgSelect();
                } else if (adapter.getItem(position).isDownloaded()) {
                    onPicSelectPos(position);
                } else if (view.getTag(R.layout.adapter_subfont_item) instanceof TaskItemViewHolder) {
                    lastClickIndex = position;
                    downloadKaroke((TaskItemViewHolder) view.getTag(R.layout.adapter_subfont_item));
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EXTRA_SELECT_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                CursorData cursorData = null;
                // The picker result is read from the result_media extra; a missing extra or an
                // empty path is reported as an error.
                if (data != null && data.hasExtra("result_media")) {
                    cursorData = data.getParcelableExtra("result_media");
                }
                if (cursorData == null || TextUtils.isEmpty(cursorData.getPath())) {
                    showError("该文件不存在");
                    return;
                }
                // 257: picture media type
                if (cursorData.getGenericType() == 257 && onKaraokeChange != null) {
                    // A picked image becomes a new local-path bean sent to the host; the
                    // highlighted row stays the extra row chosen before opening the picker.
                    KarokeBean bookResPicBean = new KarokeBean(false, true, -2);
                    bookResPicBean.setLocalPath(cursorData.getPath());

                    onKaraokeChange.onKarokePicChange(bookResPicBean);
                }

            }
        }
    }


    @Override
    public Fragment getFragmentContext() {
        return this;
    }
}
