/*
 * Drives the subtitle style panel, which has a horizontal font list, a size slider limited to
 * 10–100 and toggle buttons for underline, italic, hollow, bold and vertical text. Current values
 * are read from the host activity through OnTitleStyleChange, and each edit is reported back
 * through the same interface, so the host owns the style state and the fragment only mirrors it.
 * Fonts arrive from SubTextPresenter in fetchDone. Tapping a font that is not yet on disk starts a
 * FileDownloader task whose listener updates that item's TaskItemViewHolder and selects the font
 * on completion. The picker entry opens a custom font chooser whose result comes back in
 * onActivityResult.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.db.TasksManagerModel;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.http.download.DownloadItemTaskManager;
import cn.valmevik.sayingwrod.mvp.contract.SubTextStyleContract;
import cn.valmevik.sayingwrod.mvp.presenter.SubTextPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.activity.FontSelectActivity;
import cn.valmevik.sayingwrod.ui.adapter.SubFontAdapter;
import cn.valmevik.sayingwrod.ui.adapter.TaskItemViewHolder;
import cn.valmevik.sayingwrod.util.TintColorUtil;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 字幕 - 字幕 - 调整
 */

public class SubTitleStyleFragment extends BaseLazyFragment<SubTextPresenter> implements SubTextStyleContract.View, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Request code checked in onActivityResult to recognise the custom font chooser's result.
     */
    public static final int REQUEST_CUS_FONT = 257;

    @BindView(R.id.substyle_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.substyle_ranger)
    RangeSeekBar rangeSeekBar;

    @BindView(R.id.substyle_vertical)
    ImageView btnVertical;
    @BindView(R.id.substyle_underline)
    ImageView btnUnderline;
    @BindView(R.id.substyle_italic)
    ImageView btnItalic;
    @BindView(R.id.substyle_hollow)
    ImageView btnHollow;
    @BindView(R.id.substyle_bold)
    ImageView btnBold;
    @BindView(R.id.substyle_double)
    ImageView btnDouble;
    @BindView(R.id.size)
    TextView size;
    @BindView(R.id.substyle_multiline)
    ImageView btnMulti;

    SubFontAdapter adapter;
    LinearLayoutManager linearLayoutManager;

    BlankItemDecorator blankItemDecorator;

    /**
     * Host callbacks, set in onAttach only when the context implements the interface. When it is
     * null, toggles change only their own button state and nothing is reported.
     */
    OnTitleStyleChange onStyleChange;

    /**
     * Adapter position of the font last tapped for a download retry; -1 until such a tap.
     */
    int lastClickIndex = -1;
    /**
     * Size shown on the slider. 50 is used when no host supplies one, and host values are clamped
     * to 10–100 before use.
     */
    int currentSize = 50;

    @Override
    protected int getLayout() {
        return R.layout.fragment_subtitlestyle;
    }

    /**
     * Dispatches a tap on a font item: the extra entry opens the font chooser, a downloaded font
     * is selected at once, and any other font is downloaded again. Positions outside the current
     * list are ignored.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (position >= 0 && position < this.adapter.getData().size()) {
            //选择字体
            if (this.adapter.getItem(position).isExtra()) {
                //调用字体选择界面
                getPresenter().openFontselect();

            } else {
                //选择字体
                FontBean bean = this.adapter.getData().get(position);
                if (bean.isDownloaded()) {
                    onSelectPos(position);
                } else {
                    //重试下载
                    Object ivd = view.getTag(R.layout.adapter_subfont_item);
                    if (ivd != null && ivd instanceof TaskItemViewHolder) {
                        // Remembered before the download starts and stored on the task, so that
                        // completed() selects this font even after a later retry click.
                        lastClickIndex = position;
                        downLoadFont((TaskItemViewHolder) ivd);
                    }
                }
            }
        }
    }

    /**
     * Marks the font as selected in the adapter and tells the host. Null data or an out-of-range
     * position, such as the -1 fallback from completed(), is ignored.
     */
    private void onSelectPos(int position) {
        if (adapter != null && adapter.getData() != null && position >= 0 && position < adapter.getData().size()) {
            adapter.select(position);
            if (onStyleChange != null) {
                onStyleChange.onTitleFontChange(adapter.getItem(position));
            }
        }
    }

    /**
     * Starts downloading the holder's font to the path recorded in its TasksManagerModel. An id
     * the manager does not know does nothing.
     */
    private void downLoadFont(TaskItemViewHolder viewHolderl) {
        if (viewHolderl != null) {
            final TasksManagerModel model = DownloadItemTaskManager.getImpl().getById(viewHolderl.id);
            if (model != null) {
                int status = 3;
                // Seeds the holder with 1 of 100 so the item shows progress before the first real
                // callback arrives.
                long downloaded = 1;
                long total = 100;
                viewHolderl.updateDownloading(status, downloaded, total);
                // Up to 100 progress callbacks are requested. The clicked position is stored on
                // the task under the same layout key that the item view uses for its holder tag.
                final BaseDownloadTask task = FileDownloader.getImpl().create(model.getUrl())
                        .setPath(model.getPath())
                        .setCallbackProgressTimes(100)
                        .setTag(R.layout.adapter_subfont_item, lastClickIndex)
                        .setListener(downloadSampleListener);
                // The task is registered and the holder is bound to its id before start(), so the
                // manager has both when callbacks begin.
                DownloadItemTaskManager.getImpl().addTaskForViewHolder(task);
                DownloadItemTaskManager.getImpl().updateViewHolder(viewHolderl.id, viewHolderl);
                task.start();
            }
        }
    }

    /**
     * One listener shared by every font download. Each callback first confirms that the task still
     * belongs to its holder.
     */
    FileDownloadSampleListener downloadSampleListener = new FileDownloadSampleListener() {
        // Returns the holder stored as the task's plain tag, unless its id differs from the task
        // id, which means the holder now shows another item. A null pointer during the lookup also
        // yields null.
        private TaskItemViewHolder checkCurrentHolder(final BaseDownloadTask task) {
            TaskItemViewHolder tag;
            try {
                tag = (TaskItemViewHolder) task.getTag();
                if (tag != null && tag.id != task.getId()) {
                    return null;
                }
            } catch (NullPointerException e) {
                return null;
            }

            return tag;
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            TaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            // Passes the task's status and byte counts on so the holder redraws its progress.
            final int status = task.getStatus();

            tag.updateDownloading(status, soFarBytes, totalBytes);

        }


        @Override
        protected void completed(BaseDownloadTask task) {
            // Marks the holder as downloaded with the saved file path and drops the task from the
            // manager. It then selects the font at the position that downLoadFont stored. A
            // missing or non-Integer tag becomes -1, which onSelectPos rejects.
            TaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag != null) {
                tag.updateDownloaded(task.getPath());
                DownloadItemTaskManager.getImpl().removeTaskForViewHolder(tag.id);
                Object pos = task.getTag(R.layout.adapter_subfont_item);
                onSelectPos(pos instanceof Integer ? (Integer) pos : -1);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // Resets the holder to not-downloaded with the bytes fetched so far and unregisters
            // the task. The error message is shown whenever a presenter exists, even if the holder
            // no longer matches.
            TaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag != null) {
                tag.updateNotDownloaded(-1, task.getLargeFileSoFarBytes(),
                        task.getLargeFileTotalBytes());
                DownloadItemTaskManager.getImpl().removeTaskForViewHolder(tag.id);
            }
            if (getPresenter() != null) {
                showError(SubTextPresenter.getErrorMsg(e));
            }
        }


    };

    /**
     * Syncs the toggle buttons and the slider with the host's current style. It then asks the
     * presenter for the font list, preselecting the host's current font, or passing an empty name
     * when no host is attached.
     */
    @Override
    protected void lazyLoad() {
        String defaultSelect = "";
        if (onStyleChange != null) {
            if (btnHollow != null) {
                btnHollow.setSelected(onStyleChange.isTitleHollow());
            }
            if (btnItalic != null) {
                btnItalic.setSelected(onStyleChange.isTitleItalic());
            }
            if (btnUnderline != null) {
                btnUnderline.setSelected(onStyleChange.isTitleUnderLine());
            }
            if (btnBold != null) {
                btnBold.setSelected(onStyleChange.isTitleBold());
            }
            if (btnVertical != null) {
                btnVertical.setSelected(onStyleChange.isTitleVertical());
            }

            currentSize = onStyleChange.getTitleTextSize();
            // Clamps to the slider range: 5 becomes 10, 150 becomes 100, and 60 stays 60.
            currentSize = currentSize < 10 ? 10 : Math.min(currentSize, 100);
            defaultSelect = onStyleChange.getTitleCurrentFont();

        }
        if (rangeSeekBar != null) {
            rangeSeekBar.setProgress(currentSize, currentSize);
        }
        if (getPresenter() != null) {
            getPresenter().fetchFonts(defaultSelect);
        }

    }

    /**
     * Implemented by the host activity. The getters report the current subtitle style, and the
     * on...Change methods receive each edit made in this panel.
     */
    public interface OnTitleStyleChange {
        String getTitleCurrentFont();

        int getTitleTextSize();

        boolean isTitleBold();

        boolean isTitleItalic();

        boolean isTitleUnderLine();

        boolean isTitleHollow();

        boolean isTitleVertical();

        void onTitleVerticalChange(boolean checked);

        void onTitleFontChange(FontBean fontBean);

        void onTitleTextSizeChange(int size);

        void onTitleBoldChange(boolean checked);

        void onTitleUnderlineChange(boolean checked);

        void onTitleItalicChange(boolean checked);

        void onTitleHollowChange(boolean checked);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnTitleStyleChange) {
            onStyleChange = (OnTitleStyleChange) context;
        }
    }

    /**
     * Replaces the whole font list with the presenter's result.
     */
    @Override
    public void fetchDone(List<FontBean> fontBeans) {
        adapter.setNewData(fontBeans);
    }

    /**
     * Creates the presenter only when none exists yet.
     */
    @Override
    protected void inject() {
        if (presenter == null) {
            this.presenter = new SubTextPresenter();
        }
    }

    /**
     * Each toggle flips its own selected state first and then reports it, so the host receives the
     * value now shown on the button.
     */
    @OnClick({R.id.substyle_vertical, R.id.substyle_underline, R.id.substyle_italic, R.id.substyle_hollow, R.id.substyle_bold})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.substyle_vertical:
                //竖排
                view.setSelected(!view.isSelected());
                if (onStyleChange != null) {
                    onStyleChange.onTitleVerticalChange(view.isSelected());
                }
                break;
            case R.id.substyle_underline:
                //下划线
                view.setSelected(!view.isSelected());
                if (onStyleChange != null) {
                    onStyleChange.onTitleUnderlineChange(view.isSelected());
                }
                break;
            case R.id.substyle_italic:
                //斜体
                view.setSelected(!view.isSelected());
                if (onStyleChange != null) {
                    onStyleChange.onTitleItalicChange(view.isSelected());
                }
                break;
            case R.id.substyle_hollow:
                //空心
                view.setSelected(!view.isSelected());
                if (onStyleChange != null) {
                    onStyleChange.onTitleHollowChange(view.isSelected());
                }
                break;
            case R.id.substyle_bold:
                //加粗
                view.setSelected(!view.isSelected());
                if (onStyleChange != null) {
                    onStyleChange.onTitleBoldChange(view.isSelected());
                }
                break;
        }
    }

    private void checkChange(ImageView view, boolean selected) {
        if (view == null) {
            return;
        }
        view.setSelected(selected);
        TintColorUtil.tintDrawable(App.instance, view, selected ? R.color.sub_tint_checked : R.color.sub_tint_unchecked);
    }

    /**
     * Registers this fragment with the download manager through a weak reference, so the manager
     * does not keep the fragment reachable. It is paired with onDestroy in onDestroyView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DownloadItemTaskManager.getImpl().onCreate(new WeakReference<>(this));
    }

    /**
     * Builds the horizontal font list and the size slider, then syncs the slider with the host's
     * size, clamped to 10–100.
     */
    @Override
    protected void initView() {
        if (adapter == null) {
            adapter = new SubFontAdapter(null);
        }
        if (linearLayoutManager == null) {
            linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        }
        recyclerView.setLayoutManager(linearLayoutManager);
        // The decorator is added only when first created, so repeated initView calls on the same
        // list do not stack extra spacing.
        if (blankItemDecorator == null) {
            blankItemDecorator = new BlankItemDecorator(getContext(), LinearLayoutManager.HORIZONTAL);
            recyclerView.addItemDecoration(blankItemDecorator);
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);

        //初始化字体大小调整
        String[] array = new String[4];
        // Four labels spread evenly over the 10–100 range, 30 apart.
        array[0] = "10";
        array[1] = "40";
        array[2] = "70";
        array[3] = "100";
        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Only user drags are forwarded, so the setProgress calls here and in lazyLoad do
                // not echo back to the host. The left thumb value is truncated, so 42.7 reports
                // 42.
                if (onStyleChange != null && isFromUser) {
                    onStyleChange.onTitleTextSizeChange((int) leftValue);
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
        rangeSeekBar.setTickMarkTextArray(array);
        rangeSeekBar.setRange(10, 100);
        if (onStyleChange != null) {
            currentSize = onStyleChange.getTitleTextSize();
            currentSize = currentSize < 10 ? 10 : Math.min(currentSize, 100);
        }
        if (rangeSeekBar != null) {
            rangeSeekBar.setProgress(currentSize, currentSize);
        }

        // The vertical, multiline and double buttons stay bound but are hidden in this panel.
        btnVertical.setVisibility(View.GONE);
        btnMulti.setVisibility(View.GONE);
        btnDouble.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the download manager before the view is torn down, matching the
        // registration in onViewCreated.
        DownloadItemTaskManager.getImpl().onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CUS_FONT && resultCode == Activity.RESULT_OK) {
            //选择自定义字幕
            try {
                FontSelectActivity.FileBean fileBean = data.getParcelableExtra("result_media");
                if (fileBean != null) {
                    FontBean bean = new FontBean(-3);
                    bean.setLocalPath(fileBean.getPath());
                    bean.setTitle(fileBean.getName());
                    if (onStyleChange != null) {
                        onStyleChange.onTitleFontChange(bean);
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

    /**
     * Loading, completion and error states are not displayed by this panel.
     */
    @Override
    public void showStateLoading() {

    }

    @Override
    public void showStateComplete() {

    }

    @Override
    public void showStateError(String msg) {

    }
}
