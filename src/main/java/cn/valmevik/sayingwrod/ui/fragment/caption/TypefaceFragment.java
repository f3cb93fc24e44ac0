/*
 * Shows a seven-column grid of fonts fetched through the presenter and reports the chosen font to
 * the host activity through OnTypefaceChange. A click on an extra item asks the presenter to open
 * font selection. A click on a downloaded font selects it at once, and a click on an undownloaded
 * one starts a FileDownloader task for that row's TaskItemViewHolder. The shared
 * downloadFontListener updates that holder on progress, completion or error, and selects the
 * clicked row when the last started download finishes. DownloadItemTaskManager is bound to this
 * fragment in onViewCreated and released in onDestroyView, and a font file picked elsewhere
 * returns through onActivityResult straight to the host.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.db.TasksManagerModel;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.http.download.DownloadItemTaskManager;
import cn.valmevik.sayingwrod.mvp.contract.VideoTextStyleContract;
import cn.valmevik.sayingwrod.mvp.presenter.VideoTextPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.activity.FontSelectActivity;
import cn.valmevik.sayingwrod.ui.adapter.SubFontAdapter;
import cn.valmevik.sayingwrod.ui.adapter.TaskItemViewHolder;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.lang.ref.WeakReference;
import java.util.List;

public class TypefaceFragment extends BaseLazyFragment<VideoTextPresenter> implements VideoTextStyleContract.View, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.typeface_recycler)
    RecyclerView typefaceRecycler;

    /**
     * Created by whichever of lazyLoad or initView runs first, so fetchDone and the RecyclerView
     * can use it in either order.
     */
    SubFontAdapter fontAdapter;

    private OnTypefaceChange onStyleChange;

    /**
     * Position of the item whose download was started last, or -1. It is selected only when
     * that click's download completes. So a later click on another undownloaded font takes the
     * selection.
     */
    int lastClickIndex = -1;
    /**
     * FileDownloader id of the task started by the most recent undownloaded click; completed
     * compares against it so an earlier download finishing does not move the selection.
     */
    int lastClickTaskId = -1;

    public static final int EXTRA_SELECT_REQUEST = 256;//选择字体的请求码
    /**
     * 直接打开文件浏览器咨询
     */
    public static final int REQUEST_CUS_FONT = 0x101;

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_typeface;
    }

    @Override
    protected void lazyLoad() {
        // fetchDone writes into this adapter, so it is created here too in case lazyLoad runs
        // before initView; the fetch result arrives in fetchDone.
        if (fontAdapter == null) {
            fontAdapter = new SubFontAdapter(null);
        }
        if (getPresenter() != null) {
            getPresenter().fetchFonts("");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnTypefaceChange; any other context makes attach throw, so an
        // attached fragment always has a receiver for selections.
        if (context instanceof OnTypefaceChange) {
            onStyleChange = (OnTypefaceChange) context;
        } else {
            throw new NullPointerException("activity need implements OnStyleChange");
        }
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new VideoTextPresenter();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment goes to the manager inside a WeakReference, so this reference alone does
        // not keep it alive; onDestroyView ends the binding with onDestroy.
        DownloadItemTaskManager.getImpl().onCreate(new WeakReference<>(this));
    }

    @Override
    protected void initView() {
        if (fontAdapter == null) {
            fontAdapter = new SubFontAdapter(null);
        }
        typefaceRecycler.setLayoutManager(new GridLayoutManager(getContext(), 7));
        typefaceRecycler.addItemDecoration(new GridItemDecoration());
        typefaceRecycler.setAdapter(fontAdapter);
        // Only child-view clicks are handled; they route through onItemChildClick.
        fontAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Drops stale positions, e.g. position 7 arriving after setNewData shrank the list from 10
        // items to 5.
        if (position < 0 || position >= fontAdapter.getData().size()) {
            return;
        }
        // Extra items are not fonts to apply; they open font selection through the presenter
        // instead.
        if (fontAdapter.getItem(position).isExtra()) {
            getPresenter().openFontselect();
        } else {
            if (fontAdapter.getData().get(position).isDownloaded()) {
                onSelectPos(position);
            } else {
                // The row's TaskItemViewHolder is stored as a tag keyed by the item layout id;
                // without it no download starts and lastClickIndex keeps its previous value.
                if (view.getTag(R.layout.adapter_subfont_item) instanceof TaskItemViewHolder) {
                    lastClickIndex = position;
                    downLoadFont((TaskItemViewHolder) view.getTag(R.layout.adapter_subfont_item));
                }
            }
        }
    }

    @Override
    public void showStateLoading() {

    }

    /**
     * 选择某个字体的时候
     *
     * @param position
     */
    private void onSelectPos(int position) {
        // Returns quietly on a missing adapter or data or an out-of-range position, which covers
        // the initial -1 of lastClickIndex.
        if (fontAdapter == null || fontAdapter.getData() == null || position < 0 || position >= fontAdapter.getData().size()) {
            return;
        }
        // The adapter marks the row before the host is told, so the grid and the applied font
        // change together.
        fontAdapter.select(position);
        if (onStyleChange != null) {
            onStyleChange.onTypefaceChange(fontAdapter.getItem(position));
        }
    }

    /**
     * 下载字体
     *
     * @param holder
     */
    private void downLoadFont(TaskItemViewHolder holder) {
        if (holder != null) {
            // The download record is looked up by the holder's id; with no record the click does
            // nothing.
            TasksManagerModel model = DownloadItemTaskManager.getImpl().getById(holder.id);
            if (model != null) {//重新开始下载字体
                // Puts the row into its downloading look before any callback arrives, with 1 of
                // 100 as the starting progress.
                holder.updateDownloading(3, 1L, 100L);
                // Progress is reported up to 100 times, and every task shares
                // downloadFontListener, which finds its row through the task's tag.
                BaseDownloadTask task = FileDownloader.getImpl().create(model.getUrl())
                        .setPath(model.getPath())
                        .setCallbackProgressTimes(100)
                        .setListener(downloadFontListener);
                // Stored before start so completed can tell this download from ones started by
                // earlier clicks.
                lastClickTaskId = task.getId();

                DownloadItemTaskManager.getImpl().addTaskForViewHolder(task);
                DownloadItemTaskManager.getImpl().updateViewHolder(holder.id, holder);
                task.start();
            }
        }
    }


    FileDownloadSampleListener downloadFontListener = new FileDownloadSampleListener() {
        // Returns the holder stored as the task's tag only while its id still equals the task id;
        // a holder now bound to another id, or a missing tag, gives null and the callback is
        // dropped.
        private TaskItemViewHolder checkCurrentHolder(final BaseDownloadTask task) {
            try {
                TaskItemViewHolder fontViewHolder = (TaskItemViewHolder) task.getTag();
                if (fontViewHolder != null && fontViewHolder.id != task.getId()) {
                    return null;
                }
                return fontViewHolder;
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
            // Progress reaches only a row still bound to this task.
            holder.updateDownloading(task.getStatus(), soFarBytes, totalBytes);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            final TaskItemViewHolder holder = checkCurrentHolder(task);
            if (holder == null) {
                return;
            }
            // Marks the row downloaded with the saved file path, then drops the task from the
            // manager.
            holder.updateDownloaded(task.getPath());
            DownloadItemTaskManager.getImpl().removeTaskForViewHolder(holder.id);
            // Selects the last clicked position, only when this task is that click's download.
            if (task.getId() == lastClickTaskId) {
                onSelectPos(lastClickIndex);
            }
        }


        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            final TaskItemViewHolder holder = checkCurrentHolder(task);
            // Row reset and task removal need a matching holder, but the error message is shown
            // whenever the presenter exists.
            if (holder != null) {
                holder.updateNotDownloaded(-1,
                        task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
                DownloadItemTaskManager.getImpl().removeTaskForViewHolder(holder.id);
            }
            if (getPresenter() != null) {
                showError(VideoTextPresenter.getErrorMsg(e));
            }
        }
    };

    @Override
    public void fetchDone(List<FontBean> fontBeans) {
        // lastClickIndex is not reset here, so after a refetch it still refers to a position in
        // the earlier list.
        fontAdapter.setNewData(fontBeans);
    }

    @Override
    public void showStateError(String msg) {

    }

    @Override
    public void showStateComplete() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a REQUEST_CUS_FONT result with RESULT_OK is handled.
        if (requestCode == REQUEST_CUS_FONT && resultCode == Activity.RESULT_OK) {
            try {
                // The picked file arrives as a FileBean under result_media; a null intent throws
                // inside the try and is swallowed, so nothing changes.
                FontSelectActivity.FileBean fileBean = data.getParcelableExtra("result_media");
                if (fileBean != null) {
                    // Builds a FontBean constructed with -3 from the file's path and name and
                    // hands it to the host without touching the grid selection.
                    FontBean fontBean = new FontBean(-3);
                    fontBean.setLocalPath(fileBean.getPath());
                    fontBean.setTitle(fileBean.getName());
                    if (onStyleChange != null) {
                        onStyleChange.onTypefaceChange(fontBean);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public Fragment getFragmentContext() {
        return this;
    }

    @Override
    public void onDestroyView() {
        // Ends the manager binding made in onViewCreated before the view is torn down.
        DownloadItemTaskManager.getImpl().onDestroy();
        super.onDestroyView();
    }

    /**
     * Implemented by the host activity; it receives fonts from the grid and fonts picked from
     * files alike.
     */
    public interface OnTypefaceChange {
        void onTypefaceChange(FontBean fontBean);
    }
}
