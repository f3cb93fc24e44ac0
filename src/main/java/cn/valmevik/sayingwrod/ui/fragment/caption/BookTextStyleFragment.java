/*
 * Implements a bottom panel where the user styles a caption sentence: font, text size, letter and
 * line spacing, alignment, bold, italic, underline and hollow toggles, and an animated underline
 * with its own color and time range. The host activity must implement OnStyleChange. onAttach
 * enforces this. The fragment reads the current values from the host in lazyLoad, and it forwards
 * every edit back to the host. lazyLoad asks the presenter for fonts, creates the font grid, and
 * fetchDone fills that grid with the results. Tapping a font that is not yet downloaded starts a
 * FileDownloader task. That task reports to downloadFontListener, which updates the row and
 * selects the font when its download finishes. The title radio buttons choose which settings
 * container is visible, and onActivityResult applies what the font picker and the underline editor
 * return.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.db.TasksManagerModel;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.http.download.DownloadItemTaskManager;
import cn.valmevik.sayingwrod.mvp.contract.VideoTextStyleContract;
import cn.valmevik.sayingwrod.mvp.presenter.VideoTextPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ActivityAddUnderLine;
import cn.valmevik.sayingwrod.ui.activity.FontSelectActivity;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigHorizSmallAdapter;
import cn.valmevik.sayingwrod.ui.adapter.SubFontAdapter;
import cn.valmevik.sayingwrod.ui.adapter.TaskItemViewHolder;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the presenter's view and as the font adapter's listener. Only child clicks on font rows
 * are handled; whole-row clicks do nothing.
 */
public class BookTextStyleFragment extends BaseLazyFragment<VideoTextPresenter> implements VideoTextStyleContract.View,
        BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener {
    /**
     * Created once in toggleFontList and filled by fetchDone. The click handler and the download
     * listener both read its rows by position.
     */
    SubFontAdapter fontAdapter;
    /**
     * Set in onAttach, which throws if the context is not an OnStyleChange. While the fragment is
     * attached it is therefore non-null, which is why several call sites use it without a check.
     */
    OnStyleChange onStyleChange;
    /**
     * Font grid, laid out with seven columns by toggleFontList.
     */
    @BindView(R.id.substyle_recycler)
    RecyclerView recyclerView;
    /**
     * Text size slider; initSizeRange limits it to 10–90.
     */
    @BindView(R.id.substyle_ranger)
    RangeSeekBar rangeSeekBar;

    @BindView(R.id.textstyle_title_bookstyle)
    AppCompatRadioButton titleBookstyle;

    @BindView(R.id.textstyle_title_font)
    AppCompatRadioButton titleFont;

    @BindView(R.id.textstyle_title_fontsize)
    AppCompatRadioButton titleFontSize;

    @BindView(R.id.textstyle_title_style)
    AppCompatRadioButton titleFontAlign;
    //容器
    @BindView(R.id.textstyle_font_container)
    ConstraintLayout containerFont;
    @BindView(R.id.textstyle_line_space_container)
    LinearLayout lineSpaceContainer;

    /**
     * Letter spacing slider over 0.0–1.0. Only its left value is forwarded.
     */
    @BindView(R.id.letter_space_range)
    RangeSeekBar letterSpaceSeekbar;
    //水平滑动容器
    @BindView(R.id.textstyle_hori_scroll)
    HorizontalScrollView horizontalScrollView;
    @BindView(R.id.textstyle_textsize_container)
    ConstraintLayout containerFontSize;
    @BindView(R.id.book_textstyle_container)
    ConstraintLayout containerBookstyle;
    @BindView(R.id.textstyle_underline_container)
    ConstraintLayout containerUnderline;
    @BindView(R.id.textstyle_style_container)
    HorizontalScrollView containerFontStyle;
    /**
     * Its checked button mirrors currentAlign. Changes made here are reported through
     * onAlignHoriCheckChange.
     */
    @BindView(R.id.book_textstyle_align_group)
    RadioGroup alignHorizRadioGroup;
    /**
     * Line spacing slider with a maximum of 100. Every progress change goes to the host.
     */
    @BindView(R.id.book_textstyle_linespace_seekbar)
    SeekBar lineSpaceSeekbar;

    @BindView(R.id.substyle_underline)
    ImageView btnUnderline;
    @BindView(R.id.substyle_bold)
    ImageView btnBold;
    @BindView(R.id.substyle_italic)
    ImageView btnItalic;
    @BindView(R.id.substyle_hollow)
    ImageView btnHollow;
    /**
     * "Add underline" button. It is shown when the current sentence has no valid animated
     * underline and hidden when one exists.
     */
    @BindView(R.id.btn_add_underline)
    AppCompatTextView underlineEmpty;

    /**
     * Holds the underline color list and the time range controls. It is visible only when
     * showFullUnderline runs.
     */
    @BindView(R.id.anim_underline_enable_container)
    NestedScrollView underlineEnableContainer;
    @BindView(R.id.anim_underline_time_hint_start)
    TextView underlineTimeHintStart;
    @BindView(R.id.anim_underline_time_hint_end)
    TextView underlineTimeHintEnd;
    /**
     * Time range of the animated underline. Its bounds are the sentence's start and end times.
     */
    @BindView(R.id.anim_underline_time_ranger)
    RangeSeekBar underlineTimeRanger;

    /**
     * Underline color list. Its adapter is built once, on the first showFullUnderline call that
     * succeeds in reading the asset.
     */
    @BindView(R.id.anim_underline_color_recycler)
    RecyclerView underlineColorRecycler;
    /**
     * Adapter position of the font row whose download was started last. completed uses it to
     * select that row; -1 means none.
     */
    int lastClickIndex = -1;
    /**
     * Id of the view holder for that download, which checkCurrentHolder treats as equal to the
     * task id. completed compares it with the finishing task, so only the most recent click
     * selects a font.
     */
    int lastClickTaskId = -1;
    /**
     * Clamped in lazyLoad into 10–100 from the host's value. The slider then caps it further at
     * 90.
     */
    int currentSize = 50;
    int currentLines = 2;
    int currentLinespace = 10;
    /**
     * Host's letter spacing, used as the letter spacing slider's starting progress.
     */
    float currentLetterSpace = 0;
    /**
     * Host's line spacing, used as the line spacing slider's starting progress.
     */
    int currentLineSpace = 0;

    /**
     * Last alignment reported to the host. It starts as Start, is replaced from the host in
     * lazyLoad, and is replaced again on every alignment click.
     */
    private SentenceAlign currentAlign = SentenceAlign.Start;
    public static final int EXTRA_SELECT_REQUEST = 0x100;
    /**
     * 启动自定义字体选择界面请求码
     */
    public static final int REQUEST_CUS_FONT = 0x101;
    /**
     * 启动添加下划线界面请求码
     */
    public static final int REQUEST_ADD_UNDERLINE = 0x102;
    /**
     * One listener shared by every font download this fragment starts. Each callback finds the
     * affected row through the task's tag rather than by position.
     */
    FileDownloadSampleListener downloadFontListener = new FileDownloadSampleListener() {
        // Returns the view holder stored as the task's tag, but only while its id still matches
        // the task id. A holder that has been rebound to another row yields null, so progress is
        // never drawn on the wrong item. A null task or tag also yields null.
        private TaskItemViewHolder checkCurrentHolder(final BaseDownloadTask task) {
            TaskItemViewHolder tag;
            try {
                tag = (TaskItemViewHolder) task.getTag();
                if (tag != null && tag.id != task.getId()) {
                    return null;
                }

                return tag;
            } catch (NullPointerException e) {
                return null;
            }
        }

        // Passes the task's status and byte counts to the row, if the row is still bound to this
        // task.
        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            TaskItemViewHolder holder = checkCurrentHolder(task);
            if (holder == null) {
                return;
            }

            holder.updateDownloading(task.getStatus(), soFarBytes, totalBytes);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // Marks the row as downloaded with the file path and stops tracking the task. If the
            // row has been rebound, nothing here runs, including the selection below.
            TaskItemViewHolder holder = checkCurrentHolder(task);
            if (holder == null) {
                return;
            }

            holder.updateDownloaded(task.getPath());
            // Removed after success so the manager no longer links this holder id to a running
            // task.
            DownloadItemTaskManager.getImpl().removeTaskForViewHolder(holder.id);
            // Selects the last clicked row only when this task is the one started by that click.
            // With two downloads running, an earlier one finishing first selects nothing.
            if (task.getId() == lastClickTaskId) {
                onSelectPos(lastClickIndex);
            }

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // Returns the row to its not-downloaded look with status -1 and the bytes received so
            // far, then drops the task mapping. The message is shown only while a presenter
            // exists.
            TaskItemViewHolder holder = checkCurrentHolder(task);
            if (holder != null) {
                holder.updateNotDownloaded(-1, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
                DownloadItemTaskManager.getImpl().removeTaskForViewHolder(holder.id);
            }
            if (getPresenter() != null) {
                showError(VideoTextPresenter.getErrorMsg(e));
            }
        }
    };

    /**
     * Nothing is built here; lazyLoad does all the setup.
     */
    @Override
    protected void initView() {
    }


    /**
     * Handles two requests: REQUEST_CUS_FONT for a font file chosen by the user, and
     * REQUEST_ADD_UNDERLINE for an underline edited in ActivityAddUnderLine. Other requests, and
     * results that are not RESULT_OK, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Wraps the chosen file's path and name in a FontBean and sends it to the host. The grid
        // selection is left unchanged. Any exception, including one from a null intent, is
        // swallowed, so a failed pick does nothing.
        if (requestCode == REQUEST_CUS_FONT && resultCode == Activity.RESULT_OK) {
            try {
                FontSelectActivity.FileBean fileBean = data.getParcelableExtra("result_media");
                if (fileBean != null) {
                    FontBean fontBean = new FontBean(-3);
                    fontBean.setLocalPath(fileBean.getPath());
                    fontBean.setTitle(fileBean.getName());
                    if (onStyleChange != null) {
                        onStyleChange.onSubFontChange(fontBean);
                    }
                }
            } catch (Exception ex) {
                //do nothing
            }
        } else if (requestCode == REQUEST_ADD_UNDERLINE && resultCode == Activity.RESULT_OK) {
            // Copies only the animated underline from the returned sentence onto the host's
            // current sentence object, changing it in place. initUnderlineContainer then checks
            // and shows it, and the host is told after that.
            if (data != null && data.hasExtra("extra_result_key")){
                SentenceText result = (SentenceText) data.getSerializableExtra("extra_result_key");
                SentenceText currentSentence = onStyleChange.getSubStyleCurrentSentence();
                if (result != null && currentSentence != null) {
                    currentSentence.setAnimatedUnderline(result.getAnimatedUnderline());
                    initUnderlineContainer();
                    onStyleChange.onAddUnderlineDone();
                }
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_booktextstyle;
    }

    /**
     * The presenter is created only when none exists, so re-injection keeps the existing one.
     */
    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new VideoTextPresenter();
        }
    }


    /**
     * Replaces all font rows with the presenter's result. It relies on toggleFontList having
     * created fontAdapter.
     */
    @Override
    public void fetchDone(List<FontBean> materialFonts) {
        fontAdapter.setNewData(materialFonts);
    }


    /**
     * This panel shows no loading, error or complete state; the three callbacks are left empty.
     */
    @Override
    public void showStateLoading() {

    }

    @Override
    public void showStateError(String msg) {

    }

    @Override
    public void showStateComplete() {

    }

    /**
     * Syncs the panel with the host before wiring the sliders. It reads size, font title, letter
     * and line spacing, alignment and the four style flags. Any exception is logged, and the
     * remaining setup after the failing step is skipped.
     */
    @Override
    protected void lazyLoad() {
        try {
            String title = "";
            if (onStyleChange != null) {
                currentSize = onStyleChange.getTextSize();
                // Clamps into 10–100. For example, a host size of 5 becomes 10 and 130 becomes
                // 100.
                currentSize = currentSize >= 10 ? Math.min(currentSize, 100) : 10;
                title = onStyleChange.getCurrentFont();
                boolean isUnderline = onStyleChange.isUnderLine();
                boolean isHollow = onStyleChange.isHollow();
                boolean isBold = onStyleChange.isBold();
                boolean isItalic = onStyleChange.isItalic();
                currentLines = currentLines >= 2 ? Math.min(currentLines, 5) : 2;
                currentLinespace = currentLinespace >= 0 ? Math.min(currentLinespace, 100) : 0;
                currentLetterSpace = onStyleChange.getCurrentLetterSpace();
                currentSize = onStyleChange.getTextSize();
                currentSize = currentSize >= 10 ? Math.min(currentSize, 100) : 10;
                currentLineSpace = onStyleChange.getCurrentLineSpace();
                currentAlign = onStyleChange.getCurrentAlign();
                toggleSentenceAlignByLayer(currentAlign);
                toggleSentenceStyle(isUnderline, isHollow, isBold, isItalic);
            }
            // Fonts are requested with the host's current font title, which is an empty string
            // when there is no host.
            if (getPresenter() != null) {
                getPresenter().fetchFonts(title);
            }
            // The grid is created once; later lazy loads reuse it.
            toggleFontList();
            // In each slider setup the listener is registered before the starting progress is set.
            // Whether that first value reaches the host depends on each listener, as noted in each
            // method.
            initLineSpaceRange();
            initLetterSpaceRange();
            initSizeRange();
            // Shows only the font container; the radio buttons' checked state is not changed here.
            toggleTitleSelect(R.id.textstyle_title_font);
        } catch (Exception ex) {
            Logger.e(ex.getMessage());
        }


    }

    /**
     * Checks the radio button that matches the alignment. A null alignment, or any value other
     * than Center, Start and End, leaves the group untouched.
     */
    private void toggleSentenceAlignByLayer(SentenceAlign currentAlign) {
        if (currentAlign == null) {
            return;
        }
        switch (currentAlign) {
            case Center: {
                if (alignHorizRadioGroup != null) {
                    alignHorizRadioGroup.check(R.id.textstyle_align_center);
                }
                break;
            }
            case Start: {
                if (alignHorizRadioGroup != null) {
                    alignHorizRadioGroup.check(R.id.textstyle_align_left);
                }
                break;
            }
            case End: {
                if (alignHorizRadioGroup != null) {
                    alignHorizRadioGroup.check(R.id.textstyle_align_right);
                }
                break;
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * Ignores positions outside the data. The extra row opens the font picker through the
     * presenter, and a downloaded font is selected at once. Any other row starts a download, but
     * only if its view carries a TaskItemViewHolder tag under the item layout id. Before the
     * download, the position and holder id are recorded so completed can select this row.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == fontAdapter) {
            if (position < 0 || position >= fontAdapter.getData().size()) {
                return;
            }
            if (fontAdapter.getItem(position).isExtra()) {
                getPresenter().openFontselect();
            } else {
                if (fontAdapter.getData().get(position).isDownloaded()) {
                    onSelectPos(position);
                } else {
                    if (view.getTag(R.layout.adapter_subfont_item) instanceof TaskItemViewHolder) {
                        lastClickIndex = position;
                        lastClickTaskId = ((TaskItemViewHolder) view.getTag(R.layout.adapter_subfont_item)).id;
                        downLoadFont((TaskItemViewHolder) view.getTag(R.layout.adapter_subfont_item));
                    }
                }
            }

        }
    }

    /**
     * Bounds-checked selection. An index of -1 (no click recorded yet) or a stale index past the
     * end of the list does nothing. Otherwise the row is marked and its FontBean is sent to the
     * host.
     */
    private void onSelectPos(int position) {
        if (fontAdapter != null && fontAdapter.getData() != null && position >= 0 && position < fontAdapter.getData().size()) {
            fontAdapter.select(position);
            if (onStyleChange != null) {
                onStyleChange.onSubFontChange(fontAdapter.getItem(position));
            }
        }
    }

    /**
     * Does nothing when the manager has no task model for the holder id. Otherwise it shows the
     * downloading state straight away, before any callback arrives.
     */
    private void downLoadFont(TaskItemViewHolder holder) {
        if (holder != null) {
            TasksManagerModel tasksManagerModel = DownloadItemTaskManager.getImpl().getById(holder.id);
            if (tasksManagerModel != null) {
                holder.updateDownloading(3, 1, 100);
                // Downloads the model's URL to the model's path, with up to 100 progress
                // callbacks, all going to the shared listener.
                BaseDownloadTask task = FileDownloader.getImpl().create(tasksManagerModel.getUrl())
                        .setPath(tasksManagerModel.getPath())
                        .setCallbackProgressTimes(100)
                        .setListener(downloadFontListener);
                // The task and holder are registered with the manager before start(), so the first
                // callback can already find its row.
                DownloadItemTaskManager.getImpl().addTaskForViewHolder(task);
                DownloadItemTaskManager.getImpl().updateViewHolder(holder.id, holder);
                task.start();
            }
        }
    }

    /**
     * Each known title shows exactly one container and hides the rest. lineSpaceContainer is
     * hidden in every branch, the indicator title hides all of them, and an unknown id changes
     * nothing. Null checks cover views that are not bound.
     */
    private void toggleTitleSelect(@IdRes int selectId) {
        if (selectId == R.id.textstyle_title_bookstyle) {
            if (containerFont != null) {
                containerFont.setVisibility(View.GONE);
            }
            if (lineSpaceContainer != null) {
                lineSpaceContainer.setVisibility(View.GONE);
            }
            if (containerFontSize != null) {
                containerFontSize.setVisibility(View.GONE);
            }
            if (containerFontStyle != null) {
                containerFontStyle.setVisibility(View.GONE);
            }
            if (containerBookstyle != null) {
                containerBookstyle.setVisibility(View.VISIBLE);
            }
            if (containerUnderline != null) {
                containerUnderline.setVisibility(View.GONE);
            }
        } else if (selectId == R.id.textstyle_title_font) {
            if (containerFont != null) {
                containerFont.setVisibility(View.VISIBLE);
            }
            if (lineSpaceContainer != null) {
                lineSpaceContainer.setVisibility(View.GONE);
            }
            if (containerFontSize != null) {
                containerFontSize.setVisibility(View.GONE);
            }
            if (containerFontStyle != null) {
                containerFontStyle.setVisibility(View.GONE);
            }
            if (containerBookstyle != null) {
                containerBookstyle.setVisibility(View.GONE);
            }
            if (containerUnderline != null) {
                containerUnderline.setVisibility(View.GONE);
            }
        } else if (selectId == R.id.textstyle_title_underline){
            if (containerFont != null) {
                containerFont.setVisibility(View.GONE);
            }
            if (lineSpaceContainer != null) {
                lineSpaceContainer.setVisibility(View.GONE);
            }
            if (containerFontSize != null) {
                containerFontSize.setVisibility(View.GONE);
            }
            if (containerFontStyle != null) {
                containerFontStyle.setVisibility(View.GONE);
            }
            if (containerBookstyle != null) {
                containerBookstyle.setVisibility(View.GONE);
            }
            if (containerUnderline != null) {
                containerUnderline.setVisibility(View.VISIBLE);
                // The underline container is rebuilt every time the tab opens, so it reflects the
                // host's current sentence.
                initUnderlineContainer();
            }
        } else if (selectId == R.id.textstyle_title_fontsize) {
            if (containerFont != null) {
                containerFont.setVisibility(View.GONE);
            }
            if (lineSpaceContainer != null) {
                lineSpaceContainer.setVisibility(View.GONE);
            }
            if (containerFontSize != null) {
                containerFontSize.setVisibility(View.VISIBLE);
            }
            if (containerFontStyle != null) {
                containerFontStyle.setVisibility(View.GONE);
            }
            if (containerBookstyle != null) {
                containerBookstyle.setVisibility(View.GONE);
            }
            if (containerUnderline != null) {
                containerUnderline.setVisibility(View.GONE);
            }
        } else if (selectId == R.id.textstyle_title_style) {
            if (containerFont != null) {
                containerFont.setVisibility(View.GONE);
            }
            if (lineSpaceContainer != null) {
                lineSpaceContainer.setVisibility(View.GONE);
            }
            if (containerFontSize != null) {
                containerFontSize.setVisibility(View.GONE);
            }
            if (containerFontStyle != null) {
                containerFontStyle.setVisibility(View.VISIBLE);
            }
            if (containerBookstyle != null) {
                containerBookstyle.setVisibility(View.GONE);
            }
            if (containerUnderline != null) {
                containerUnderline.setVisibility(View.GONE);
            }
        } else if (selectId == R.id.textstyle_title_indicator) {
            if (containerFont != null) {
                containerFont.setVisibility(View.GONE);
            }
            if (lineSpaceContainer != null) {
                lineSpaceContainer.setVisibility(View.GONE);
            }
            if (containerFontSize != null) {
                containerFontSize.setVisibility(View.GONE);
            }
            if (containerFontStyle != null) {
                containerFontStyle.setVisibility(View.GONE);
            }
            if (containerBookstyle != null) {
                containerBookstyle.setVisibility(View.GONE);
            }
            if (containerUnderline != null) {
                containerUnderline.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the full underline editor only when the host's sentence has an animated underline with
     * one tag per character. For example, content "hello" needs exactly 5 tags. A mismatch clears
     * the underline on the sentence itself and shows the empty button. A null sentence or a
     * missing underline also shows the empty button.
     */
    private void initUnderlineContainer() {
        SentenceText sentence = onStyleChange.getSubStyleCurrentSentence();
        if (sentence != null){
            if (sentence.getAnimatedUnderline() != null) {
                if (sentence.getAnimatedUnderline().getAnimatedUnderlineTags() != null && sentence.getAnimatedUnderline().getAnimatedUnderlineTags().length == sentence.getContent().length()){
                    showFullUnderline(sentence);
                } else {
                    sentence.setAnimatedUnderline(null);
                    showEmptyUnderline();
                }
            } else {
                showEmptyUnderline();
            }
        } else {
            showEmptyUnderline();
        }
    }

    private void showEmptyUnderline() {
        if (underlineEnableContainer != null) {
            underlineEnableContainer.setVisibility(View.GONE);
        }
        if (underlineEmpty != null) {
            underlineEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the editor, builds the color list on the first successful call, and syncs the time
     * range to the sentence's underline. The caller must make sure getAnimatedUnderline() is
     * non-null, because the time section reads it without a check.
     */
    private void showFullUnderline(final SentenceText sentenceText) {
        if (underlineEnableContainer != null) {
            underlineEnableContainer.setVisibility(View.VISIBLE);
        }
        if (underlineColorRecycler != null && underlineColorRecycler.getAdapter() == null) {
            AssetManager am = App.instance.getAssets();
            // Try-with-resources closes both the stream and the reader, including when parsing
            // fails.
            try (InputStream is = am.open("sub_underline_colors.json");
                 Reader fileReader = new InputStreamReader(is)) {
                Gson gson = new Gson();
                List<ConfigAdapterBean> list = gson.fromJson(fileReader, new TypeToken<List<ConfigAdapterBean>>() {
                }.getType());
                // Sorts the colors by id, ascending. The comparator also sets resType to 0 and
                // parses each compared entry's resName into a color int stored in resID.
                Collections.sort(list, (t1, t2) -> {
                    t1.setResType(0);
                    t2.setResType(0);
                    t1.setResID(Color.parseColor(t1.getResName()));
                    t2.setResID(Color.parseColor(t2.getResName()));
                    return t1.getId() - t2.getId();
                });
                CommonConfigHorizSmallAdapter adapter = new CommonConfigHorizSmallAdapter<>(list);
                underlineColorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                // Horizontal list with a blank item spacer of 0.
                underlineColorRecycler.addItemDecoration(new BlankItemDecorator(getContext(), 0));
                underlineColorRecycler.setAdapter(adapter);
                // A click on a valid row selects it and writes that color into the sentence's
                // underline, if one exists, before notifying the host. Any exception raised while
                // applying the color shows an error instead. If there is no current sentence the
                // click does nothing. An out-of-range position or a null item shows an error.
                adapter.setOnItemClickListener((adapter1, view, position) -> {
                    if (position >= 0 && position < adapter.getData().size()) {
                        if (adapter.getItem(position) != null) {
                            SentenceText sentence = onStyleChange.getSubStyleCurrentSentence();
                            if (sentence != null){
                                if (adapter != null) {
                                    adapter.select(position);
                                }
                                try {
                                    if (onStyleChange != null){
                                        if (sentence.getAnimatedUnderline() != null){
                                            sentence.getAnimatedUnderline().setAnimatedUnderlineColor(((ConfigAdapterBean) adapter.getItem(position)).getResID());
                                        }
                                        onStyleChange.onUnderlineColorChange((ConfigAdapterBean) adapter.getItem(position));
                                    }
                                } catch (Exception ex){
                                    showError("该内容不合法");
                                }
                            }
                        } else {
                            showError("该内容已不存在");
                        }
                    } else {
                        showError("该内容已不存在");
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //时间
        if (underlineTimeRanger != null) {
            // The format appends "s" to the value shown above a thumb.
            underlineTimeRanger.setIndicatorTextStringFormat("%ss");
            underlineTimeRanger.setRange(sentenceText.getStartTime(), sentenceText.getEndTime());
            if (sentenceText.getAnimatedUnderline().getAnimatedUnderlineStartTime() < sentenceText.getStartTime()){
                sentenceText.getAnimatedUnderline().setAnimatedUnderlineStartTime(sentenceText.getStartTime());
            }
            if (sentenceText.getAnimatedUnderline().getAnimatedUnderlineEndTime() > sentenceText.getEndTime()){
                sentenceText.getAnimatedUnderline().setAnimatedUnderlineEndTime(sentenceText.getEndTime());
            }
            if (sentenceText.getAnimatedUnderline().getAnimatedUnderlineStartTime() > sentenceText.getAnimatedUnderline().getAnimatedUnderlineEndTime()){
                sentenceText.getAnimatedUnderline().setAnimatedUnderlineStartTime(sentenceText.getAnimatedUnderline().getAnimatedUnderlineEndTime());
            }
            underlineTimeRanger.setProgress(sentenceText.getAnimatedUnderline().getAnimatedUnderlineStartTime(), sentenceText.getAnimatedUnderline().getAnimatedUnderlineEndTime());
            if (underlineTimeHintStart != null) {
                underlineTimeHintStart.setText(TimeUtil.formatSecMills1Dec(sentenceText.getAnimatedUnderline().getAnimatedUnderlineStartTime()) + "s");
            }
            if (underlineTimeHintEnd != null) {
                underlineTimeHintEnd.setText(TimeUtil.formatSecMills1Dec(sentenceText.getAnimatedUnderline().getAnimatedUnderlineEndTime()) + "s");
            }
            // Each call replaces the listener, so drags always write to the latest sentence. Thumb
            // values are truncated to long, stored on the sentence's underline, sent to the host,
            // and echoed in the two hint texts.
            underlineTimeRanger.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                    if (onStyleChange != null) {
                        if (sentenceText != null && sentenceText.getAnimatedUnderline() != null) {
                            sentenceText.getAnimatedUnderline().setAnimatedUnderlineStartTime((long)leftValue);
                            sentenceText.getAnimatedUnderline().setAnimatedUnderlineEndTime((long)rightValue);
                        }
                        onStyleChange.onUnderlineRangeChange((long)leftValue, (long)rightValue);
                    }
                    if (underlineTimeHintStart != null) {
                        underlineTimeHintStart.setText(TimeUtil.formatSecMills1Dec((long) leftValue) + "s");
                    }
                    if (underlineTimeHintEnd != null) {
                        underlineTimeHintEnd.setText(TimeUtil.formatSecMills1Dec((long) rightValue) + "s");
                    }
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }
            });
        }
        if (underlineEmpty != null) {
            underlineEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors the host's flags on the toggle buttons' selected state without notifying the host.
     */
    private void toggleSentenceStyle(boolean isUnderline, boolean isHollow, boolean isBold, boolean isItalic) {
        if (btnUnderline != null) {
            btnUnderline.setSelected(isUnderline);
        }
        if (btnHollow != null) {
            btnHollow.setSelected(isHollow);
        }
        if (btnBold != null) {
            btnBold.setSelected(isBold);
        }
        if (btnItalic != null) {
            btnItalic.setSelected(isItalic);
        }
    }

    /**
     * Reacts only to the button being checked, not to the one being unchecked. The scroll centers
     * the button: at x 600, width 200, on a 1080-wide screen it scrolls to 600 − 540 + 100 = 160.
     */
    @OnCheckedChanged({R.id.textstyle_title_font, R.id.textstyle_title_underline,
            R.id.textstyle_title_bookstyle, R.id.textstyle_title_style, R.id.textstyle_title_fontsize})
    public void onTitleCheckChange(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            horizontalScrollView.smoothScrollTo((int) (buttonView.getX() - ScreenUtils.getScreenWidth() / 2.0f + buttonView.getMeasuredWidth() / 2.0f), (int) buttonView.getY());
            toggleTitleSelect(buttonView.getId());
        }
    }

    /**
     * Unchecked events are ignored, so a switch is reported once, by the newly checked button.
     * currentAlign is updated in the same expression that passes it to the host.
     */
    @OnCheckedChanged({R.id.textstyle_align_left, R.id.textstyle_align_center,
            R.id.textstyle_align_right})
    public void onAlignHoriCheckChange(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked || onStyleChange == null) {
            return;
        }
        if (buttonView.getId() == R.id.textstyle_align_left) {
            onStyleChange.onAlignChange(currentAlign = SentenceAlign.Start);
        } else if (buttonView.getId() == R.id.textstyle_align_right) {
            onStyleChange.onAlignChange(currentAlign = SentenceAlign.End);
        } else if (buttonView.getId() == R.id.textstyle_align_center) {
            onStyleChange.onAlignChange(currentAlign = SentenceAlign.Center);
        }
    }

    /**
     * The add and edit underline buttons both open ActivityAddUnderLine with the current sentence
     * serialized, and the result returns through REQUEST_ADD_UNDERLINE. The four style toggles ask
     * the host for the opposite of their current state. The host's return value becomes the new
     * state, so the host can refuse a change.
     */
    @OnClick({R.id.substyle_underline, R.id.substyle_bold,
    R.id.substyle_italic, R.id.substyle_hollow,
    R.id.btn_add_underline, R.id.btn_edit_underline})
    public void onSentenceStyleClick(View view) {
        if (view.getId() == R.id.btn_add_underline || view.getId() == R.id.btn_edit_underline) {
            SentenceText sentence = onStyleChange.getSubStyleCurrentSentence();
            if (sentence != null){
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_param_key", sentence);
                LoginLogic.jump(this, ActivityAddUnderLine.class, bundle, true, REQUEST_ADD_UNDERLINE);
            } else {
                // Without a current sentence, for example with the interface's default
                // getSubStyleCurrentSentence, the editor is not opened.
                showError(getString(R.string.commom_empty));
            }
        } else if (view.getId() == R.id.substyle_underline) {
            if (onStyleChange != null) {
                boolean old = view.isSelected();
                view.setSelected(onStyleChange.onSubUnderlineChange(!old));
            }
        } else if (view.getId() == R.id.substyle_hollow) {
            if (onStyleChange != null) {
                boolean old = view.isSelected();
                view.setSelected(onStyleChange.onSubHollowChange(!old));
            }
        } else if (view.getId() == R.id.substyle_bold) {
            if (onStyleChange != null) {
                boolean old = view.isSelected();
                view.setSelected(onStyleChange.onSubBoldChange(!old));
            }
        } else if (view.getId() == R.id.substyle_italic) {
            if (onStyleChange != null) {
                boolean old = view.isSelected();
                view.setSelected(onStyleChange.onSubItalicChange(!old));
            }
        }
    }

    /**
     * Builds the font grid once, routing child clicks to onItemChildClick. A second call leaves it
     * unchanged.
     */
    private void toggleFontList() {
        if (fontAdapter == null) {
            fontAdapter = new SubFontAdapter(null);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
            recyclerView.addItemDecoration(new GridItemDecoration());
            recyclerView.setAdapter(fontAdapter);
            fontAdapter.setOnItemChildClickListener(this);
        }
    }


    /**
     * The listener forwards every change, whether or not it came from the user. Setting the
     * starting progress therefore reports it to the host whenever it differs from the bar's
     * existing progress.
     */
    private void initLineSpaceRange() {
        if (lineSpaceSeekbar != null) {
            lineSpaceSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (onStyleChange != null) {
                        onStyleChange.onLineSpaceChange(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            lineSpaceSeekbar.setMax(100);
            // SeekBar clamps the value into 0–100, so a host value of 150 shows, and is reported,
            // as 100.
            lineSpaceSeekbar.setProgress(currentLineSpace);
        }
    }

    /**
     * Unlike the size slider, this listener does not check isFromUser, so changes made in code are
     * forwarded as well.
     */
    private void initLetterSpaceRange() {
        if (letterSpaceSeekbar != null) {
            letterSpaceSeekbar.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                    if (onStyleChange != null){
                        onStyleChange.onSubLetterSpaceChange(leftValue);
                    }
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }
            });
            letterSpaceSeekbar.setRange(0.0f, 1.0f);
            letterSpaceSeekbar.setProgress(currentLetterSpace);
        }
    }

    /**
     * Tick labels 10, 50 and 90 sit over a 10–90 range. Both thumbs get the same value, and only
     * user drags reach the host, truncated to int. For example, a currentSize of 100 is shown as
     * 90, but the host keeps 100 until the user drags.
     */
    private void initSizeRange() {
        if (rangeSeekBar != null) {
            String[] ticks = {"10", "50", "90"};
            rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                    if (onStyleChange != null && isFromUser) {
                        onStyleChange.onSubTextSizeChange((int) leftValue);
                    }
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }
            });
            rangeSeekBar.setTickMarkTextArray(ticks);
            rangeSeekBar.setRange(10, 90);
            rangeSeekBar.setProgress(Math.min(currentSize, 90), Math.min(currentSize, 90));
        }

    }

    /**
     * Lets the presenter use this fragment as the context for navigation.
     */
    @Override
    public Fragment getFragmentContext() {
        return this;
    }

    /**
     * Attaching to a host that does not implement OnStyleChange throws here. This is what allows
     * the rest of the code to use onStyleChange directly.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnStyleChange) {
            onStyleChange = (OnStyleChange) context;
        } else {
            throw new NullPointerException("activity need implements OnStyleChange");
        }
    }

    /**
     * Registers this fragment with the download manager through a weak reference. onDestroyView
     * undoes this with onDestroy.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DownloadItemTaskManager.getImpl().onCreate(new WeakReference<>(this));
    }


    /**
     * The manager is released before the view is torn down, which matches the registration in
     * onViewCreated.
     */
    @Override
    public void onDestroyView() {
        Logger.wtf("样式:%s", "destoryView");
        DownloadItemTaskManager.getImpl().onDestroy();
        super.onDestroyView();
    }

    /**
     * Contract between the panel and its host. The getters supply the starting values read in
     * lazyLoad. Each style toggle returns the state it actually applied, and the panel shows that
     * state. The underline-related methods have defaults, so a host without underline support
     * shows the empty underline panel.
     */
    public interface OnStyleChange {
        /**
         * 替换文字样式
         *
         * @param bean
         */
        void onSubFontChange(FontBean bean);

        /**
         * 修改字体间距
         *
         * @param space
         */
        void onSubLetterSpaceChange(float space);

        /**
         * 修改文字大小
         *
         * @param size
         */
        void onSubTextSizeChange(int size);

        /**
         * 修改字幕遮罩
         *
         * @param maskModel
         */
        void onSubMaskChange(ConfigAdapterBean maskModel);

        /**
         * 应用修改下划线范围
         *
         * @param newStart
         * @param newEnd
         */
        default void onUnderlineRangeChange(long newStart, long newEnd){}

        /**
         * 颜色改变
         *
         * @param data
         */
        default void onUnderlineColorChange(ConfigAdapterBean data){}

        /**
         * 应用修改字幕下划线样式
         *
         * @param isUnderline
         * @return
         */
        boolean onSubUnderlineChange(boolean isUnderline);

        /**
         * 应用修改字幕中空样式
         *
         * @param isHollow
         * @return
         */
        boolean onSubHollowChange(boolean isHollow);

        /**
         * 应用修改字幕加粗样式
         *
         * @param isBold
         * @return
         */
        boolean onSubBoldChange(boolean isBold);

        /**
         * 应用修改字幕倾斜样式
         *
         * @param isItalic
         * @return
         */
        boolean onSubItalicChange(boolean isItalic);

        /**
         * Applies the new alignment. Its return value is not read by this panel.
         */
        boolean onAlignChange(SentenceAlign align);

        /**
         * 应用修改行间距
         *
         * @param lineSpace 行间距
         */
        void onLineSpaceChange(int lineSpace);

        /**
         * 是否下划线
         * @return
         */
        boolean isUnderLine();
        /**
         * 是否中空
         * @return
         */
        boolean isHollow();
        /**
         * 是否加粗
         * @return
         */
        boolean isBold();
        /**
         * 是否斜体
         * @return
         */
        boolean isItalic();

        /**
         * 获取当前字体
         *
         * @return
         */
        String getCurrentFont();


        /**
         * 当前文字大小
         *
         * @return
         */
        int getTextSize();

        /**
         * 当前行间距
         *
         * @return
         */
        int getCurrentLineSpace();

        /**
         * 当前字间距
         * @return
         */
        float getCurrentLetterSpace();

        /**
         * 当前对齐方式
         * @return
         */
        SentenceAlign getCurrentAlign();

        /**
         * A null result leaves the underline panel empty and makes the add and edit buttons show
         * an error.
         */
        default SentenceText getSubStyleCurrentSentence(){
            return null;
        }

        /**
         * Called after an edited underline has been copied onto the current sentence and shown.
         */
        default void onAddUnderlineDone(){}
    }
}
