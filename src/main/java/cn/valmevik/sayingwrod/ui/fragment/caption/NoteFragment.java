/*
 * Lazy-loaded note panel. The presenter fetches note images and press colours, and fetchNotesDone
 * and fetchNotePressColors build or refresh two horizontal lists. Every choice goes straight to
 * the host activity through OnNoteChange, which onAttach requires. A note that is not yet
 * downloaded is fetched with FileDownloader; downloadListener updates that row's
 * TaskItemViewHolder and, when the task is the one tapped last, selects the row.
 * NoteDownloadItemTaskManager is tied to this fragment between onViewCreated and onDestroyView,
 * and a locally picked image comes back through onActivityResult as a new NoteBean.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.NoteBean;
import cn.valmevik.sayingwrod.db.TasksManagerModel;
import cn.valmevik.sayingwrod.http.download.NoteDownloadItemTaskManager;
import cn.valmevik.sayingwrod.mvp.contract.NoteFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.NoteFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigHorizSmallAdapter;
import cn.valmevik.sayingwrod.ui.adapter.NoteAdapter;
import cn.valmevik.sayingwrod.ui.adapter.TaskItemViewHolder;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 音符：音符图片（可下载，或选一张本地图片）、按下颜色、音符大小和幻影开关。宿主需要实现OnNoteChange。
 */
public class NoteFragment extends BaseLazyFragment<NoteFragmentPresenter> implements NoteFragmentContract.View,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Host callbacks: initView reads getNoteSize and isPhantomSwitch to seed the controls, and the
     * other methods receive the user's changes.
     */
    public interface OnNoteChange {
        void onNoteChange(NoteBean noteBean);

        boolean isPhantomSwitch();

        void onPhantomChange(boolean isPhantomOn);

        void onNoteSizeChange(float size);

        float getNoteSize();

        void onNoteColorChange(ConfigAdapterBean colorBean);
    }

    /**
     * Request code of the image picker for a custom note picture.
     */
    public static final int EXTRA_SELECT_REQUEST = 256;
    /**
     * The size bar runs 0..150 for note sizes 0.5..2.0.
     */
    private static final int SIZE_MIN_PROGRESS = 50;

    @BindView(R.id.note_recycler)
    RecyclerView noteRecycler;
    @BindView(R.id.note_color_recycler)
    RecyclerView colorRecycler;
    @BindView(R.id.note_size_seekbar)
    SeekBar sizeSeekBar;
    @BindView(R.id.note_phantom_switch)
    CompoundButton phantomSwitch;

    private NoteAdapter adapter;
    private CommonConfigHorizSmallAdapter<ConfigAdapterBean> colorAdapter;
    private OnNoteChange onNoteChange;
    /**
     * The index and task id of the most recent download tap, so that only that task's completion
     * selects its row.
     */
    private int lastClickIndex = -1;
    private int lastClickTaskId = -1;
    /**
     * Time of the last accepted click, shared by both lists, so a colour tap and a note tap also
     * throttle each other.
     */
    private long lastPressMills = 0;

    /**
     * A single listener serves every download task; it finds the row through the tag set on the
     * task.
     */
    private final FileDownloadSampleListener downloadListener = new FileDownloadSampleListener() {

        // Returns the holder only while it still shows this task. A holder recycled to another id
        // gives null, and so does a task with no tag, because the NullPointerException from the
        // null tag is caught. Stale rows are therefore left alone.
        private TaskItemViewHolder checkCurrentHolder(final BaseDownloadTask task) {
            try {
                final TaskItemViewHolder tag = (TaskItemViewHolder) task.getTag();
                return tag.id != task.getId() ? null : tag;
            } catch (NullPointerException e) {
                return null;
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            final TaskItemViewHolder holder = checkCurrentHolder(task);
            if (holder != null) {
                holder.updateDownloading(task.getStatus(), soFarBytes, totalBytes);
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // A task whose row is no longer bound to it returns here, before the auto-select
            // below.
            final TaskItemViewHolder holder = checkCurrentHolder(task);
            if (holder == null) {
                return;
            }
            holder.updateDownloaded(task.getPath());
            // The finished task is unregistered, so the manager no longer links it to this holder.
            NoteDownloadItemTaskManager.getImpl().removeTaskForViewHolder(holder.id);
            // Earlier downloads that finish later do not steal the selection from the row tapped
            // last.
            if (task.getId() == lastClickTaskId) {
                onNoteSelectPos(lastClickIndex);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            final TaskItemViewHolder holder = checkCurrentHolder(task);
            if (holder != null) {
                // The row returns to its not-downloaded state, with the byte counts the task had
                // reached.
                holder.updateNotDownloaded(-1, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
                NoteDownloadItemTaskManager.getImpl().removeTaskForViewHolder(holder.id);
            }
            // The error toast is shown whenever a presenter exists, even if no row matched the
            // task.
            if (getPresenter() != null) {
                showError(NoteFragmentPresenter.getErrorMsg(e));
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnNoteChange fails here, at attach, instead of at the
        // first callback.
        if (!(context instanceof OnNoteChange)) {
            throw new NullPointerException("activity 需要实现OnNoteChange接口");
        }
        onNoteChange = (OnNoteChange) context;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_effect_note;
    }

    @Override
    protected void inject() {
        // Created only once, so the same presenter survives when the view is recreated.
        if (presenter == null) {
            presenter = new NoteFragmentPresenter();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The manager holds the fragment through a WeakReference and is released in onDestroyView,
        // before super runs.
        NoteDownloadItemTaskManager.getImpl().onCreate(new WeakReference<>(this));
    }

    @Override
    public void onDestroyView() {
        NoteDownloadItemTaskManager.getImpl().onDestroy();
        super.onDestroyView();
    }

    @Override
    protected void initView() {
        sizeSeekBar.setMax(150);
        // Size to progress: 1.0 gives 100 - 50 = 50, 2.0 gives 150, and 0.3 gives 30 - 50 = -20,
        // which is clamped to 0.
        sizeSeekBar.setProgress(Math.max(0, Math.round(onNoteChange.getNoteSize() * 100) - SIZE_MIN_PROGRESS));
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && onNoteChange != null) {
                    // The inverse mapping: progress 0 gives 0.5 and 150 gives 2.0. Only user drags
                    // are reported, so the setProgress above does not echo back to the host.
                    onNoteChange.onNoteSizeChange((progress + SIZE_MIN_PROGRESS) / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The switch is checked before its listener is attached, so the starting state is not
        // reported as a change.
        phantomSwitch.setChecked(onNoteChange.isPhantomSwitch());
        phantomSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (onNoteChange != null) {
                onNoteChange.onPhantomChange(isChecked);
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // The results arrive in fetchNotesDone and fetchNotePressColors.
        getPresenter().fetchIcons();
        getPresenter().fetchNoteColors("");
    }

    @Override
    public Fragment getFragmentContext() {
        return this;
    }

    @Override
    public void fetchNotesDone(List<NoteBean> notes) {
        // The first result builds the layout manager, the decoration and the adapter; later
        // results only replace the data, so the decoration is added only once.
        if (adapter == null) {
            adapter = new NoteAdapter(notes);
            noteRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            noteRecycler.addItemDecoration(new BlankItemDecorator(getContext(), 0));
            noteRecycler.setAdapter(adapter);
            // Note rows react to child-view clicks, which onItemChildClick handles; the colour
            // list uses item clicks.
            adapter.setOnItemChildClickListener(this);
        } else {
            adapter.setNewData(notes);
        }
    }

    @Override
    public void fetchNotePressColors(List<ConfigAdapterBean> colors) {
        if (colorAdapter == null) {
            colorAdapter = new CommonConfigHorizSmallAdapter<>(colors);
            colorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            colorRecycler.addItemDecoration(new BlankItemDecorator(getContext(), 0));
            colorRecycler.setAdapter(colorAdapter);
            // onItemClick compares the adapter against colorAdapter, so only this list's taps
            // change the colour.
            colorAdapter.setOnItemClickListener(this);
        } else {
            colorAdapter.setNewData(colors);
        }
    }

    private boolean isFastClick() {
        long mills = System.currentTimeMillis();
        // For example, with taps at 0, 800 and 1100 ms, the 800 ms tap is refused with a toast.
        // lastPressMills moves only on accepted taps, so 1100 - 0 > 1000 lets the third tap
        // through.
        if (mills - lastPressMills <= 1000) {
            showToast(getString(R.string.commom_click_quick_tip));
            return true;
        }
        lastPressMills = mills;
        return false;
    }

    private void onNoteSelectPos(int position) {
        // The bounds check covers a stored index that no longer fits after the data was replaced.
        if (adapter != null && position >= 0 && position < adapter.getData().size()) {
            adapter.select(position);
            if (onNoteChange != null) {
                onNoteChange.onNoteChange(adapter.getItem(position));
            }
        }
    }

    private void downloadNote(TaskItemViewHolder holder) {
        // Without a model for this id, no download starts and the tap has no effect.
        TasksManagerModel model = NoteDownloadItemTaskManager.getImpl().getById(holder.id);
        if (model != null) {
            // The row shows as downloading at once, before the first progress callback.
            holder.updateDownloading(3, 1, 100);
            BaseDownloadTask task = FileDownloader.getImpl().create(model.getUrl())
                    .setPath(model.getPath())
                    .setCallbackProgressTimes(100)
                    .setListener(downloadListener);
            // The id is recorded before start, so completed can tell whether the finished task is
            // the last one tapped.
            lastClickTaskId = task.getId();
            // The task and its holder are registered with the manager before start.
            NoteDownloadItemTaskManager.getImpl().addTaskForViewHolder(task);
            NoteDownloadItemTaskManager.getImpl().updateViewHolder(holder.id, holder);
            task.start();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (isFastClick()) {
            return;
        }
        // Only colour taps are handled here; note rows go through onItemChildClick.
        if (baseQuickAdapter == colorAdapter && position >= 0 && position < colorAdapter.getData().size()) {
            colorAdapter.select(position);
            if (onNoteChange != null) {
                onNoteChange.onNoteColorChange(colorAdapter.getItem(position));
            }
        }
    }

    /**
     * The add entry opens the image picker, a downloaded note is applied at once, any other note
     * is downloaded first.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (isFastClick()) {
            return;
        }
        if (baseQuickAdapter == adapter && position >= 0 && position < adapter.getData().size()) {
            NoteBean item = adapter.getItem(position);
            // The add entry stays selected while the picker is open; its result arrives in
            // onActivityResult.
            if (item.isExtra()) {
                adapter.select(position);
                getPresenter().openImgSelect();
            } else if (item.isDownloaded()) {
                onNoteSelectPos(position);
            } else if (view.getTag(R.layout.adapter_subfont_item) instanceof TaskItemViewHolder) {
                lastClickIndex = position;
                downloadNote((TaskItemViewHolder) view.getTag(R.layout.adapter_subfont_item));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (requestCode == EXTRA_SELECT_REQUEST && resultCode == Activity.RESULT_OK) {
            CursorData cursorData = null;
            // The picker returns its CursorData under the "result_media" extra.
            if (data != null && data.hasExtra("result_media")) {
                cursorData = data.getParcelableExtra("result_media");
            }
            // Missing data or an empty path shows an error and leaves the note unchanged.
            if (cursorData == null || TextUtils.isEmpty(cursorData.getPath())) {
                showError("该文件不存在");
                return;
            }
            if (onNoteChange != null) {
                // The picked image goes to the host as a new NoteBean; the list selection is not
                // changed here.
                onNoteChange.onNoteChange(new NoteBean(cursorData.getPath()));
            }
        }
    }
}
