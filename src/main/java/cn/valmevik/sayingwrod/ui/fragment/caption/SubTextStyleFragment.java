/*
 * Shows the style panel for the selected subtitle sentence. A row of title tabs switches among the
 * font, size, style, alignment, scroll, underline, indicator and mask panels, and each control
 * reports the user's choice to the hosting activity through OnStyleChange. The panel also asks the
 * host for the values it should display. lazyLoad reads the host's current values, clamps them
 * into the ranges of the controls, builds the lists and seek bars, and then checks one tab;
 * toggleTitleSelect makes that tab's container the only one visible. Fonts and indicators that are
 * not yet on disk are downloaded with FileDownloader, and the task id of the latest click is kept
 * so that only that download selects its item when it finishes. The SHOW_* flags, read in
 * onCreateView, decide which tabs appear, and the EventBus and download-manager bindings are held
 * from onViewCreated to onDestroyView.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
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
import cn.valmevik.sayingwrod.bean.IndicatorBean;
import cn.valmevik.sayingwrod.bean.event.SentenceSelectChangeEvent;
import cn.valmevik.sayingwrod.db.TasksManagerModel;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.http.download.DownloadItemTaskManager;
import cn.valmevik.sayingwrod.mvp.contract.SubTextStyleContract;
import cn.valmevik.sayingwrod.mvp.presenter.SubTextPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ActivityAddUnderLine;
import cn.valmevik.sayingwrod.ui.activity.FontSelectActivity;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigAdapter;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigHorizSmallAdapter;
import cn.valmevik.sayingwrod.ui.adapter.IndicatorAdapter;
import cn.valmevik.sayingwrod.ui.adapter.SubFontAdapter;
import cn.valmevik.sayingwrod.ui.adapter.TaskItemViewHolder;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.util.TintColorUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.MultiFocus;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.bean.template.SentenceLayout;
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
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view and as the click listener of its own font, indicator and mask
 * adapters. onItemChildClick and onItemClick tell the sources apart by comparing adapter
 * references, so any new list needs its own branch there. The host context must implement
 * OnStyleChange, because every user choice and every restored value passes through that interface.
 */
public class SubTextStyleFragment extends BaseLazyFragment<SubTextPresenter> implements
        SubTextStyleContract.View, BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener {
    /**
     * onTitleCheckChange scrolls this view so that the newly checked tab sits in the middle of the
     * screen.
     */
    @BindView(R.id.textstyle_hori_scroll)
    HorizontalScrollView horizontalScrollView;
    //region 字体设置
    @BindView(R.id.textstyle_font_container)
    ConstraintLayout containerFont;
    /**
     * Font grid with seven columns. toggleFontList builds it once and fetchDone fills it with the
     * presenter's result.
     */
    @BindView(R.id.substyle_recycler) RecyclerView recyclerView;
    /**
     * Text size bar. initSizeRange gives it the range 10 to 90, while lazyLoad clamps the host's
     * size to 10..100, so the shown progress is capped again at 90.
     */
    @BindView(R.id.substyle_ranger) RangeSeekBar rangeSeekBar;
    /**
     * Line spacing bar with range 0 to 100. Its container is visible only for the double-line
     * layout and on the scroll tab.
     */
    @BindView(R.id.multi_linespace_range) RangeSeekBar rangeLineSpace;
    /**
     * Line count for the scroll layout, 2 to 7 in whole steps. lazyLoad clamps the host's value
     * into the same range before it is shown.
     */
    @BindView(R.id.multi_lines_range) RangeSeekBar rangeMultiLine;
    /**
     * The three layout buttons. Their check changes go through onAlignCheckChange into
     * toggleSentenceLayoutSelect, so checking one from code also reports the layout to the host.
     */
    @BindView(R.id.textstyle_doubleline) RadioButton layoutDoubleline;
    @BindView(R.id.textstyle_singleline) RadioButton layoutSingleline;
    @BindView(R.id.textstyle_verticalline) RadioButton layoutVerticalline;
    /**
     * Toggled by layout and tab. The double-line layout and the scroll tab show it; every other
     * layout branch and every other tab hides it.
     */
    @BindView(R.id.textstyle_line_space_container) LinearLayout lineSpaceContainer;
    /**
     * Holds the tab buttons. setUserVisibleHint reads its checked id to re-apply the current tab
     * once the page is visible again.
     */
    @BindView(R.id.textstyle_title_radiogroup)
    RadioGroup titleRadio;
    @BindView(R.id.textstyle_title_font)
    AppCompatRadioButton titleFont;
    @BindView(R.id.textstyle_title_fontsize)
    AppCompatRadioButton titleFontSize;
    @BindView(R.id.textstyle_title_style)
    AppCompatRadioButton titleFontStyle;
    @BindView(R.id.textstyle_title_align)
    AppCompatRadioButton titleFontAlign;
    @BindView(R.id.textstyle_title_mask)
    AppCompatRadioButton titleMask;
    @BindView(R.id.textstyle_title_scroll) AppCompatRadioButton titleScroll;
    @BindView(R.id.textstyle_title_indicator) AppCompatRadioButton titleIndicator;
    @BindView(R.id.textstyle_title_underline) AppCompatRadioButton titleUnderline;
    /**
     * Letter spacing as a float from 0 to 1; see initLetterSpaceRange.
     */
    @BindView(R.id.letter_space_range) RangeSeekBar letterSpaceSeekbar;
    /**
     * Null until lazyLoad calls toggleFontList. onSelectPos checks it for null before use.
     */
    SubFontAdapter fontAdapter;
    //endregion
    //region 分行设置
    @BindView(R.id.textstyle_scroll_container)
    LinearLayout alignScrollContainer;
    //endregion
    //region 字号设置
    @BindView(R.id.textstyle_textsize_container)
    ConstraintLayout containerFontSize;
    //endregion
    //region 样式设置
    @BindView(R.id.textstyle_style_container)
    HorizontalScrollView containerFontStyle;
    /**
     * These four toggles keep their on/off state in View.isSelected. onSentenceStyleClick sets
     * each one to whatever the host returns, and lazyLoad restores them through
     * toggleSentenceStyle.
     */
    @BindView(R.id.substyle_underline) ImageView btnUnderline; //下划线
    @BindView(R.id.substyle_hollow) ImageView btnHollow; //空心
    @BindView(R.id.substyle_bold) ImageView btnBold; //加粗
    @BindView(R.id.substyle_italic) ImageView btnItalic; //倾斜
    /**
     * Horizontal indicator list. The first fetchIndicatorDOne gives it its adapter, and later
     * results only refill that adapter.
     */
    @BindView(R.id.substyle_indicator_recycler) RecyclerView indicatorRecycler;
    //endregion
    //region 对齐
    @BindView(R.id.textstyle_align_container)
    LinearLayout containerFontAlign;
    /**
     * Left, centre and right alignment. Shown for the single-line layout and hidden for the
     * double-line and vertical layouts.
     */
    @BindView(R.id.textstyle_align_horiz_container)
    RadioGroup alignHorizRadioGroup;
    /**
     * Top, centre and bottom alignment, shown only for the vertical layout. Both groups map onto
     * the same SentenceAlign values Start, Center and End.
     */
    @BindView(R.id.textstyle_align_vertical_container)
    RadioGroup alignVerticalRadioGroup;
    //endregion

    //region 遮罩
    @BindView(R.id.substyle_mask_recycler) RecyclerView maskRecyclerView;
    @BindView(R.id.textstyle_mask_container) ConstraintLayout containerMask;
    //endregion

    //region 滚字幕容器
    @BindView(R.id.multi_focus_middle) AppCompatImageView multiFocusMiddle;
    /**
     * multiFocusTop and multiFocusMiddle form a two-way choice: the click handler and
     * initLinespaceRange select one and clear the other together.
     */
    @BindView(R.id.multi_focus_first) AppCompatImageView multiFocusTop;
    @BindView(R.id.multi_focus_ll) LinearLayout multiFocusLl;
    //endregion

    //region 指示器
    @BindView(R.id.indicator_count_range) RangeSeekBar indicatorCountRanger;
    @BindView(R.id.indicator_speed_range) RangeSeekBar indicatorSpeedRanger;
    @BindView(R.id.textstyle_indicator_container) LinearLayout containerIndicator;
    /**
     * Null until the first indicator list arrives. Before that, the adapter comparison in
     * onItemChildClick cannot match an indicator click.
     */
    private IndicatorAdapter indicatorAdapter;
    //endregion

    //region 下划线
    @BindView(R.id.textstyle_underline_container) ConstraintLayout underlineContainer;
    /**
     * The underline editor and the add button are shown as alternatives. showFullUnderline shows
     * this container and hides underlineEmpty; showEmptyUnderline does the reverse.
     */
    @BindView(R.id.anim_underline_enable_container) NestedScrollView underlineEnableContainer;
    @BindView(R.id.btn_add_underline) AppCompatTextView underlineEmpty;
    @BindView(R.id.anim_underline_time_hint_start) TextView underlineTimeHintStart;
    @BindView(R.id.anim_underline_time_hint_end) TextView underlineTimeHintEnd;
    /**
     * Spans the sentence's start and end times. Each showFullUnderline call installs a new
     * listener, so drags always write into the sentence passed most recently.
     */
    @BindView(R.id.anim_underline_time_ranger) RangeSeekBar underlineTimeRanger;
    /**
     * Gets its adapter once, from the bundled colour asset. showFullUnderline treats a null
     * adapter as the sign that the list still has to be built.
     */
    @BindView(R.id.anim_underline_color_recycler) RecyclerView underlineColorRecycler;

    //endregion

    OnStyleChange onStyleChange;
    /**
     * Position of the indicator/font item whose download the user started last, or -1 before any
     * click. The matching task id field is what the completion listener compares before using this
     * index.
     */
    int lastClickIndex = -1;
    int lastIndicatorClickIndex = -1;
    /**
     * FileDownloader id of the font task started last. When a completed task has a different id,
     * its holder is still updated but the font selection stays as it is.
     */
    int lastClickTaskId = -1;
    int lastIndicatorClickTaskId = -1;
    /**
     * Starts at 50 until lazyLoad replaces it with the host's size clamped to 10..100.
     */
    int currentSize = 50;
    /**
     * Starts at TOP. lazyLoad loads the host's value, and the focus buttons change it only when
     * the host accepts the change.
     */
    private MultiFocus currentMultiFocus = MultiFocus.TOP;
    /**
     * Kept in step with the layout last sent to the host. The scroll tab sets MultiLine, and the
     * align tab turns MultiLine back into SingleLine.
     */
    SentenceLayout currentLayout = SentenceLayout.SingleLine;
    SentenceAlign currentAlign = SentenceAlign.Center;
    /**
     * Starts at 3. lazyLoad replaces it with the host's line count clamped to 2..7.
     */
    int currentLines = 3;
    int currentLinespace = 10;
    /**
     * Float letter spacing from the host, shown on the 0..1 bar without clamping.
     */
    float currentLetterSpace = 0;
    /**
     * Assigned only when the mask asset loads without error. A failed load therefore leaves it
     * null, and the next visit to the mask tab tries again.
     */
    CommonConfigAdapter<ConfigAdapterBean> maskAdapter;
    int currentIndicatorCount = 2;
    /**
     * Milliseconds. The speed bar runs from 500 to 1500, and the default sits in the middle of
     * that range.
     */
    long currentIndicatorSpeed = 1000;


    /**
     * Handles taps on font and indicator items. An extra item opens a picker. An item that is
     * already downloaded is selected and sent to the host at once. Any other item starts a
     * download, and the download listener selects that item later when it completes.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == fontAdapter) {
            // The position is range-checked because taps can refer to an index that is no longer
            // in the list after setNewData. An out-of-range font tap is ignored without a message,
            // whereas an out-of-range indicator tap shows an error.
            if (position >= 0 && position < fontAdapter.getData().size()) {
                if (fontAdapter.getItem(position).isExtra()) {
                    getPresenter().openFontselect();
                } else {
                    if (fontAdapter.getData().get(position).isDownloaded()) {
                        onSelectPos(position);
                    } else {
                        // A download can only start from a view tagged with its
                        // TaskItemViewHolder; otherwise the click does nothing. Only one pending
                        // index is kept, so only the download of the most recent click selects it.
                        if (view.getTag(R.layout.adapter_subfont_item) instanceof TaskItemViewHolder) {
                            lastClickIndex = position;
                            downLoadFont((TaskItemViewHolder) view.getTag(R.layout.adapter_subfont_item));
                        }
                    }
                }
            }
        } else if (adapter == indicatorAdapter) {
            if (position >= 0 && position < adapter.getData().size() && adapter.getItem(position) != null) {

                if (indicatorAdapter.getItem(position).isExtra()) {
                    // The extra tile is marked selected before the image picker opens. An image
                    // chosen there is handled in onActivityResult under EXTRA_SELECT_REQUEST and
                    // sent to the host as a new IndicatorBean.
                    indicatorAdapter.select(position);
                    getPresenter().openImgSelect();
                } else {
                    if (indicatorAdapter.getItem(position).isDownloaded()) {
                        onIndicatorSelectPos(position);
                    } else {
                        // Uses the same tag lookup as fonts: the view must carry its
                        // TaskItemViewHolder under the font item layout id, and the indicator list
                        // uses that key as well.
                        if (view.getTag(R.layout.adapter_subfont_item) instanceof TaskItemViewHolder) {
                            lastIndicatorClickIndex = position;
                            downLoadIndicator((TaskItemViewHolder) view.getTag(R.layout.adapter_subfont_item));
                        }
                    }
                }

            } else {
                // Reached when the position is out of range or the item at that position is null.
                showError("该内容已不存在");
            }
        }
    }

    /**
     * Marks the font at position as selected in the grid and passes its FontBean to the host. Both
     * a direct tap and downloadFontListener.completed call this, the latter with a remembered
     * index, so the index is checked here; -1, or an index beyond the current list size, does
     * nothing.
     */
    private void onSelectPos(int position) {
        if (fontAdapter != null && fontAdapter.getData() != null &&
                position >= 0 && position < fontAdapter.getData().size()) {
            fontAdapter.select(position);
            if (onStyleChange != null) {
                onStyleChange.onSubFontChange(fontAdapter.getItem(position));
            }
        }


    }

    /**
     * Indicator counterpart of onSelectPos. It selects the item, sends the bean to the host, and
     * ignores an index outside the list.
     */
    private void onIndicatorSelectPos(int position) {
        if (indicatorAdapter != null && indicatorAdapter.getData() != null &&
                position >= 0 && position < indicatorAdapter.getData().size()) {
            indicatorAdapter.select(position);
            if (onStyleChange != null) {
                onStyleChange.onIndicatorChange(indicatorAdapter.getItem(position));
            }
        }


    }

    /**
     * Downloads the indicator identified by holder.id. The manager's model supplies the URL and
     * target path, and the holder shows 1 of 100 straight away so the tap has feedback before the
     * first callback. Progress is reported up to 100 times. The task id is stored before start so
     * that completed() can recognise this as the latest indicator download. If no model exists for
     * the id, nothing happens.
     */
    private void downLoadIndicator(final TaskItemViewHolder holder) {
        if (holder != null) {
            final TasksManagerModel model = DownloadItemTaskManager.getImpl().getById(holder.id);
            if (model != null) {
                holder.updateDownloading(FileDownloadStatus.progress, 1L, 100L);
                BaseDownloadTask task = FileDownloader.getImpl().create(model.getUrl())
                        .setPath(model.getPath())
                        .setCallbackProgressTimes(
                                100)
                        .setListener(downloadIndicatorListener);
                lastIndicatorClickTaskId = task.getId();

                // Both manager calls run before start(), so the manager already holds the task and
                // the holder by the time the task runs.
                DownloadItemTaskManager.getImpl().addTaskForViewHolder(task);

                DownloadItemTaskManager.getImpl().updateViewHolder(holder.id, holder);

                task.start();
            }
        }
    }

    /**
     * Follows the same sequence as downLoadIndicator, but uses downloadFontListener and
     * lastClickTaskId. Font and indicator downloads therefore keep separate "latest" markers, and
     * a finished font never changes the indicator selection.
     */
    private void downLoadFont(final TaskItemViewHolder holder) {
        if (holder != null) {
            final TasksManagerModel model = DownloadItemTaskManager.getImpl().getById(holder.id);
            if (model != null) {
                holder.updateDownloading(FileDownloadStatus.progress, 1L, 100L);
                BaseDownloadTask task = FileDownloader.getImpl().create(model.getUrl())
                        .setPath(model.getPath())
                        .setCallbackProgressTimes(100)
                        .setListener(downloadFontListener);
                lastClickTaskId = task.getId();

                DownloadItemTaskManager.getImpl().addTaskForViewHolder(task);

                DownloadItemTaskManager.getImpl().updateViewHolder(holder.id, holder);

                task.start();
            }
        }

    }

    /**
     * A single handler for the two focus buttons, the underline add and edit buttons, and the four
     * style toggles. For each toggle the host decides the outcome: the view takes whatever the
     * host's change method returns, not the state the user asked for.
     */
    @OnClick({R.id.multi_focus_middle, R.id.multi_focus_first, R.id.btn_add_underline,
            R.id.btn_edit_underline, R.id.substyle_underline, R.id.substyle_hollow,
            R.id.substyle_bold, R.id.substyle_italic})
    public void onSentenceStyleClick(View view) {
        // The focus changes only when the host returns true. Otherwise both buttons keep their
        // selection and currentMultiFocus stays as it was.
        if (view.getId() == R.id.multi_focus_middle) {

            if (onStyleChange != null) {
                //如果修改成功了
                if (onStyleChange.onSubMultiLinesFocusChange(MultiFocus.MIDDLE)) {
                    currentMultiFocus = MultiFocus.MIDDLE;
                    view.setSelected(true);
                    multiFocusTop.setSelected(false);
                }
            }
        } else if (view.getId() == R.id.multi_focus_first) {
            if (onStyleChange != null) {
                //如果修改成功了
                if (onStyleChange.onSubMultiLinesFocusChange(MultiFocus.TOP)) {
                    currentMultiFocus = MultiFocus.TOP;
                    view.setSelected(true);
                    multiFocusMiddle.setSelected(false);
                }
            }
        } else if (view.getId() == R.id.btn_add_underline || view.getId() == R.id.btn_edit_underline) {
            // Add and edit share one path. The host's current sentence is put in the bundle as a
            // Serializable under extra_param_key, and the editor is started with
            // REQUEST_ADD_UNDERLINE, which onActivityResult handles. With no current sentence,
            // only an error is shown.
            SentenceText model = onStyleChange.getSubStyleCurrentSentence();
            if (model != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_param_key", model);
                LoginLogic.jump(this, ActivityAddUnderLine.class, bundle, true, REQUEST_ADD_UNDERLINE);
            } else {
                showError(getString(R.string.commom_empty));
            }
        } else if (view.getId() == R.id.substyle_underline) {
            if (onStyleChange != null) {
                // Example: the button is unselected, so true is requested. If the host answers
                // false, the button stays unselected.
                boolean select = view.isSelected();
                //如果修改成功了
                boolean result = onStyleChange.onSubUnderlineChange(!select);
                view.setSelected(result);
            }
        } else if (view.getId() == R.id.substyle_hollow) {
            if (onStyleChange != null) {
                boolean select = view.isSelected();
                //如果修改成功了
                boolean result = onStyleChange.onSubHollowChange(!select);
                view.setSelected(result);
            }
        } else if (view.getId() == R.id.substyle_bold) {
            if (onStyleChange != null) {
                boolean select = view.isSelected();
                //如果修改成功了
                boolean result = onStyleChange.onSubBoldChange(!select);
                view.setSelected(result);
            }
        } else if (view.getId() == R.id.substyle_italic) {
            if (onStyleChange != null) {
                boolean select = view.isSelected();
                //如果修改成功了
                boolean result = onStyleChange.onSubItalicChange(!select);
                view.setSelected(result);
            }
        }
    }

    /**
     * Sets the four style buttons from host values without calling the host back, unlike
     * onSentenceStyleClick. lazyLoad uses it to restore state, and each view is null-checked
     * separately.
     */
    private void toggleSentenceStyle(boolean underline, boolean hollow, boolean bold, boolean italic) {
        if (btnUnderline != null)
            btnUnderline.setSelected(underline);
        if (btnHollow != null)
            btnHollow.setSelected(hollow);
        if (btnBold != null)
            btnBold.setSelected(bold);
        if (btnItalic != null)
            btnItalic.setSelected(italic);
    }

    /**
     * Checks the button that matches align: in the vertical group for VerticalLine, and in the
     * horizontal group for any other layout. RadioGroup.check fires that button's checked change,
     * so onAlignHoriCheckChange or onAlignVertCheckChange then reports the same alignment to the
     * host. A null layout or align does nothing.
     */
    private void toggleSentenceAlignByLayer(SentenceLayout layout, SentenceAlign align) {
        if (layout != null && align != null) {
            if (layout == SentenceLayout.VerticalLine) {
                switch (align) {
                    case Start:
                        if (alignVerticalRadioGroup != null)
                            alignVerticalRadioGroup.check(R.id.textstyle_align_vertical_top);
                        break;
                    case Center:
                        if (alignVerticalRadioGroup != null)
                            alignVerticalRadioGroup.check(R.id.textstyle_align_vertical_center);
                        break;
                    case End:
                        if (alignVerticalRadioGroup != null)
                            alignVerticalRadioGroup.check(R.id.textstyle_align_vertical_bottom);
                        break;
                }

            } else {
                switch (align) {
                    case Start:
                        if (alignHorizRadioGroup != null)
                            alignHorizRadioGroup.check(R.id.textstyle_align_left);
                        break;
                    case Center:
                        if (alignHorizRadioGroup != null)
                            alignHorizRadioGroup.check(R.id.textstyle_align_center);
                        break;
                    case End:
                        if (alignHorizRadioGroup != null)
                            alignHorizRadioGroup.check(R.id.textstyle_align_right);
                        break;
                }
            }
        }
    }

    /**
     * Maps a layout to its button id and applies it. MultiLine has no case and does nothing. A
     * null layer makes the enum switch throw, and the catch absorbs that exception.
     */
    private void toggleSentenceLayoutByLayer(SentenceLayout layer) {
        try {
            switch (layer) {
                case SingleLine:
                    toggleSentenceLayoutSelect(R.id.textstyle_singleline);
                    break;
                case DoubleLine:
                    toggleSentenceLayoutSelect(R.id.textstyle_doubleline);
                    break;
                case VerticalLine:
                    toggleSentenceLayoutSelect(R.id.textstyle_verticalline);
                    break;
            }
        } catch (Exception ex) {

        }

    }

    /**
     * Shows the controls that belong to a layout, records the layout in currentLayout and reports
     * it to the host. The isChecked guard limits re-entry to one level: checking an unchecked
     * button fires onAlignCheckChange, which calls this method again with the button already
     * checked, and that inner call does not check it again.
     */
    private void toggleSentenceLayoutSelect(int id) {
        if (id == R.id.textstyle_singleline) {
            //控制选中状态，并且触发Checked change触发隐藏对应需要隐藏的东西
            if (layoutSingleline != null && !layoutSingleline.isChecked()) {
                layoutSingleline.setChecked(true);
            }
            if (lineSpaceContainer != null) {
                lineSpaceContainer.setVisibility(View.GONE);
            }
            /*******单行******/
            if (lineSpaceContainer != null) {
                lineSpaceContainer.setVisibility(View.GONE);
            }
            if (alignVerticalRadioGroup != null) {
                alignVerticalRadioGroup.setVisibility(View.GONE);
            }
            if (alignHorizRadioGroup != null) {
                alignHorizRadioGroup.setVisibility(View.VISIBLE);
            }

            currentLayout = SentenceLayout.SingleLine;
            // Re-checks the remembered alignment in the horizontal group that has just been shown.
            // Through the radio listener, this also reports the alignment to the host again.
            toggleSentenceAlignByLayer(currentLayout, currentAlign);
            if (onStyleChange != null) {
                onStyleChange.onLayoutChange(currentLayout);
            }
        } else if (id == R.id.textstyle_doubleline) {
            //控制选中状态，并且触发Checked change触发隐藏对应需要隐藏的东西
            if (layoutDoubleline != null && !layoutDoubleline.isChecked()) {
                layoutDoubleline.setChecked(true);
            }
            if (lineSpaceContainer != null) {
                lineSpaceContainer.setVisibility(View.VISIBLE);
            }
            /*******双行********/

            if (alignHorizRadioGroup != null) {
                // The double-line layout hides both alignment groups and shows only the line-space
                // bar. Here currentLayout changes only when a host is attached, unlike in the
                // other two branches.
                alignHorizRadioGroup.setVisibility(View.GONE);
            }
            if (alignVerticalRadioGroup != null) {
                alignVerticalRadioGroup.setVisibility(View.GONE);
            }
            if (onStyleChange != null) {
                currentLayout = SentenceLayout.DoubleLine;
                onStyleChange.onLayoutChange(currentLayout);
            }
        } else if (id == R.id.textstyle_verticalline) {
            //控制选中状态，并且触发Checked change触发隐藏对应需要隐藏的东西
            if (layoutVerticalline != null && !layoutVerticalline.isChecked()) {
                layoutVerticalline.setChecked(true);
            }
            if (lineSpaceContainer != null) {
                lineSpaceContainer.setVisibility(View.GONE);
            }

            /******竖行*********/
            if (alignHorizRadioGroup != null) {
                alignHorizRadioGroup.setVisibility(View.GONE);
            }
            if (lineSpaceContainer != null) {
                lineSpaceContainer.setVisibility(View.GONE);
            }
            if (alignVerticalRadioGroup != null) {
                alignVerticalRadioGroup.setVisibility(View.VISIBLE);
            }
            currentLayout = SentenceLayout.VerticalLine;
            // In the vertical group the same currentAlign maps to top, centre and bottom, so Start
            // checks the top button.
            toggleSentenceAlignByLayer(currentLayout, currentAlign);
            if (onStyleChange != null) {
                onStyleChange.onLayoutChange(currentLayout);
            }
        }
    }

    /**
     * Makes the container of the tab with this id the only one visible and tells the host whether
     * to show its apply-to-all control. That control is shown for the font, size, style and align
     * tabs and hidden for the underline, scroll, indicator and mask tabs. Some tabs also do extra
     * work: align re-applies the layout, underline rebuilds its panel, indicator fetches its list,
     * mask loads its grid, and scroll switches the layout to MultiLine. An id that matches no tab
     * changes nothing.
     */
    private void toggleTitleSelect(int id) {
        if (id == R.id.textstyle_title_font) {
            //字体
            if (onStyleChange != null) {
                onStyleChange.hideOrShowApplyAll(true);
            }
            if (containerFont != null) {
                containerFont.setVisibility(View.VISIBLE);
            }
            if (alignScrollContainer != null) {
                alignScrollContainer.setVisibility(View.GONE);
            }
            if (multiFocusLl != null) {
                multiFocusLl.setVisibility(View.GONE);
            }
            if (underlineContainer != null) {
                underlineContainer.setVisibility(View.GONE);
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
            if (containerFontAlign != null) {
                containerFontAlign.setVisibility(View.GONE);
            }
            if (containerMask != null) {
                containerMask.setVisibility(View.GONE);
            }
            if (containerIndicator != null) {
                containerIndicator.setVisibility(View.GONE);
            }
        } else if (id == R.id.textstyle_title_fontsize) {
            //字号
            if (onStyleChange != null) {
                onStyleChange.hideOrShowApplyAll(true);
            }
            if (containerFont != null) {
                containerFont.setVisibility(View.GONE);
            }
            if (alignScrollContainer != null) {
                alignScrollContainer.setVisibility(View.GONE);
            }
            if (multiFocusLl != null) {
                multiFocusLl.setVisibility(View.GONE);
            }
            if (underlineContainer != null) {
                underlineContainer.setVisibility(View.GONE);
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
            if (containerFontAlign != null) {
                containerFontAlign.setVisibility(View.GONE);
            }
            if (containerMask != null) {
                containerMask.setVisibility(View.GONE);
            }
            if (containerIndicator != null) {
                containerIndicator.setVisibility(View.GONE);
            }
        } else if (id == R.id.textstyle_title_style) {
            //样式
            if (onStyleChange != null) {
                onStyleChange.hideOrShowApplyAll(true);
            }
            if (containerFont != null) {
                containerFont.setVisibility(View.GONE);
            }
            if (alignScrollContainer != null) {
                alignScrollContainer.setVisibility(View.GONE);
            }
            if (multiFocusLl != null) {
                multiFocusLl.setVisibility(View.GONE);
            }
            if (underlineContainer != null) {
                underlineContainer.setVisibility(View.GONE);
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
            if (containerFontAlign != null) {
                containerFontAlign.setVisibility(View.GONE);
            }
            if (containerMask != null) {
                containerMask.setVisibility(View.GONE);
            }
            if (containerIndicator != null) {
                containerIndicator.setVisibility(View.GONE);
            }
        } else if (id == R.id.textstyle_title_align) {
            //对齐
            if (onStyleChange != null) {
                onStyleChange.hideOrShowApplyAll(true);
            }
            if (containerFont != null) {
                containerFont.setVisibility(View.GONE);
            }
            if (alignScrollContainer != null) {
                alignScrollContainer.setVisibility(View.GONE);
            }
            if (multiFocusLl != null) {
                multiFocusLl.setVisibility(View.GONE);
            }
            if (underlineContainer != null) {
                underlineContainer.setVisibility(View.GONE);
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
            if (containerFontAlign != null) {
                containerFontAlign.setVisibility(View.VISIBLE);
            }
            if (containerMask != null) {
                containerMask.setVisibility(View.GONE);
            }
            if (containerIndicator != null) {
                containerIndicator.setVisibility(View.GONE);
            }
            // Alignment controls exist only for the single, double and vertical layouts, so coming
            // from the scroll tab's MultiLine layout falls back to SingleLine. Example: scroll
            // tab, then align tab, sends SingleLine to the host again through
            // toggleSentenceLayoutSelect.
            if (currentLayout == SentenceLayout.MultiLine) {
                currentLayout = SentenceLayout.SingleLine;
                toggleSentenceLayoutByLayer(currentLayout);
            } else {
                toggleSentenceLayoutByLayer(currentLayout);
            }
        } else if (id == R.id.textstyle_title_underline) {
            //下划线
            if (onStyleChange != null) {
                onStyleChange.hideOrShowApplyAll(false);
            }
            if (containerFont != null) {
                containerFont.setVisibility(View.GONE);
            }
            if (alignScrollContainer != null) {
                alignScrollContainer.setVisibility(View.GONE);
            }
            if (multiFocusLl != null) {
                multiFocusLl.setVisibility(View.GONE);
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
            if (containerFontAlign != null) {
                containerFontAlign.setVisibility(View.GONE);
            }
            if (containerMask != null) {
                containerMask.setVisibility(View.GONE);
            }
            if (containerIndicator != null) {
                containerIndicator.setVisibility(View.GONE);
            }
            // initUnderlineContainer runs again on every visit, so the panel reflects whichever
            // sentence is current at that moment.
            if (underlineContainer != null) {
                underlineContainer.setVisibility(View.VISIBLE);
                initUnderlineContainer();
            }
        } else if (id == R.id.textstyle_title_scroll) {
            //滚屏
            if (onStyleChange != null) {
                onStyleChange.hideOrShowApplyAll(false);
            }
            if (containerFont != null) {
                containerFont.setVisibility(View.GONE);
            }

            // The scroll tab shows the line-space bar, the scroll container and the focus buttons
            // together, and hides every other panel.
            if (lineSpaceContainer != null) {
                lineSpaceContainer.setVisibility(View.VISIBLE);
            }
            if (alignScrollContainer != null) {
                alignScrollContainer.setVisibility(View.VISIBLE);
            }
            if (multiFocusLl != null) {
                multiFocusLl.setVisibility(View.VISIBLE);
            }

            if (containerFontSize != null) {
                containerFontSize.setVisibility(View.GONE);
            }
            if (underlineContainer != null) {
                underlineContainer.setVisibility(View.GONE);
            }

            if (containerFontStyle != null) {
                containerFontStyle.setVisibility(View.GONE);
            }
            if (containerFontAlign != null) {
                containerFontAlign.setVisibility(View.GONE);
            }
            if (containerMask != null) {
                containerMask.setVisibility(View.GONE);
            }
            if (containerIndicator != null) {
                containerIndicator.setVisibility(View.GONE);
            }
            // Opening this tab changes the layout by itself: the host receives MultiLine, which
            // stays until the align tab or a layout button replaces it.
            if (onStyleChange != null) {
                currentLayout = SentenceLayout.MultiLine;
                onStyleChange.onLayoutChange(currentLayout);
            }
        } else if (id == R.id.textstyle_title_indicator) {
            //指示器，并请求后台接口
            if (onStyleChange != null) {
                onStyleChange.hideOrShowApplyAll(false);
            }
            if (containerFont != null) {
                containerFont.setVisibility(View.GONE);
            }
            if (alignScrollContainer != null) {
                alignScrollContainer.setVisibility(View.GONE);
            }
            if (multiFocusLl != null) {
                multiFocusLl.setVisibility(View.GONE);
            }
            if (underlineContainer != null) {
                underlineContainer.setVisibility(View.GONE);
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
            if (containerFontAlign != null) {
                containerFontAlign.setVisibility(View.GONE);
            }
            if (containerMask != null) {
                containerMask.setVisibility(View.GONE);
            }
            if (containerIndicator != null) {
                containerIndicator.setVisibility(View.VISIBLE);
            }
            //请求后台接口
            getPresenter().fetchIndicator();

        } else if (id == R.id.textstyle_title_mask) {
            //遮罩
            if (onStyleChange != null) {
                onStyleChange.hideOrShowApplyAll(false);
            }
            if (containerFont != null) {
                containerFont.setVisibility(View.GONE);
            }
            if (alignScrollContainer != null) {
                alignScrollContainer.setVisibility(View.GONE);
            }
            if (multiFocusLl != null) {
                multiFocusLl.setVisibility(View.GONE);
            }
            if (underlineContainer != null) {
                underlineContainer.setVisibility(View.GONE);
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
            if (containerFontAlign != null) {
                containerFontAlign.setVisibility(View.GONE);
            }
            if (containerMask != null) {
                containerMask.setVisibility(View.VISIBLE);
                // Builds the mask grid on the first visit, marking the entry whose show name is
                // "default" as selected. Later visits keep the existing adapter and its current
                // selection.
                toggleMaskList("default");
            }
            if (containerIndicator != null) {
                containerIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the editor and shows only the add-underline button.
     */
    private void showEmptyUnderline() {
        if (underlineEnableContainer != null)
            underlineEnableContainer.setVisibility(View.GONE);
        if (underlineEmpty != null)
            underlineEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the underline editor for sentenceText, whose animated underline must be non-null;
     * initUnderlineContainer checks this before calling. It builds the colour list once, clamps
     * the underline's start and end into the sentence's time span, and sets the time bar and hint
     * labels. It then installs a listener that writes dragged values back into the sentence and
     * reports them to the host.
     */
    private void showFullUnderline(final SentenceText sentenceText) {
        if (underlineEnableContainer != null) {
            underlineEnableContainer.setVisibility(View.VISIBLE);
        }

        if (underlineColorRecycler != null && underlineColorRecycler.getAdapter() == null) {
            try {
                // Colours come from a bundled JSON asset, which Gson parses into a list of
                // ConfigAdapterBean whose resName holds a colour string.
                InputStream stream = App.instance.getAssets().open("sub_underline_colors.json");
                InputStreamReader reader = new InputStreamReader(stream);
                Gson gson = new Gson();
                Type type = new TypeToken<List<ConfigAdapterBean>>() {
                }.getType();
                List<ConfigAdapterBean> list;
                try {
                    list = gson.fromJson(reader, type);
                } finally {
                    reader.close();
                }
                // The comparator orders beans by ascending id. While comparing, it sets resType 0
                // on each bean it compares and stores the colour parsed from resName in resID, so
                // the adapter receives colour values rather than resource ids.
                Collections.sort(list, (o1, o2) -> {
                    o1.setResType(0);
                    o2.setResType(0);
                    o1.setResID(Color.parseColor(o1.getResName()));
                    o2.setResID(Color.parseColor(o2.getResName()));
                    return o1.getId() - o2.getId();
                });
                final CommonConfigHorizSmallAdapter underlineColorAdapter = new CommonConfigHorizSmallAdapter(list);
                underlineColorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                underlineColorRecycler.addItemDecoration(new BlankItemDecorator(getContext(), LinearLayout.HORIZONTAL));
                underlineColorRecycler.setAdapter(underlineColorAdapter);
                // The click reads the host's current sentence at click time rather than the
                // captured sentenceText, so it follows selection changes. The colour is written
                // into that sentence's underline before the host is told. A failure while doing so
                // shows an error instead of propagating.
                underlineColorAdapter.setOnItemClickListener((adapter, view, position) -> {
                    if (position >= 0 && position < underlineColorAdapter.getData().size() && underlineColorAdapter.getItem(position) != null) {
                        SentenceText sentence = onStyleChange.getSubStyleCurrentSentence();
                        if (sentence != null) {
                            if (underlineColorAdapter != null) {
                                underlineColorAdapter.select(position);
                            }
                            try {
                                if (onStyleChange != null) {
                                    if (sentence.getAnimatedUnderline() != null)
                                        sentence.getAnimatedUnderline().setAnimatedUnderlineColor(((ConfigAdapterBean) underlineColorAdapter.getItem(position)).getResID());
                                    onStyleChange.onUnderlineColorChange((ConfigAdapterBean) underlineColorAdapter.getItem(position));
                                }
                            } catch (Exception e1) {
                                showError("该内容不合法");
                            }
                        } else {
                            showError("未选中字幕");
                        }
                    } else {
                        showError("该内容已不存在");
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (underlineTimeRanger != null) {
            underlineTimeRanger.setIndicatorTextStringFormat("%ss");
            underlineTimeRanger.setRange(sentenceText.getStartTime(), sentenceText.getEndTime());

            // Clamps the underline into the sentence and keeps start no later than end. Example:
            // sentence 2000..5000 with underline 5200..5100 — the end is cut to 5000, then the
            // start of 5200 is pulled down to 5000, giving 5000..5000.
            if (sentenceText.getAnimatedUnderline().getAnimatedUnderlineStartTime() < sentenceText.getStartTime()) {
                sentenceText.getAnimatedUnderline().setAnimatedUnderlineStartTime(sentenceText.getStartTime());
            }
            if (sentenceText.getAnimatedUnderline().getAnimatedUnderlineEndTime() > sentenceText.getEndTime()) {
                sentenceText.getAnimatedUnderline().setAnimatedUnderlineEndTime(sentenceText.getEndTime());
            }
            if (sentenceText.getAnimatedUnderline().getAnimatedUnderlineStartTime() > sentenceText.getAnimatedUnderline().getAnimatedUnderlineEndTime()) {
                sentenceText.getAnimatedUnderline().setAnimatedUnderlineStartTime(sentenceText.getAnimatedUnderline().getAnimatedUnderlineEndTime());
            }
            // The bar gets the clamped values, so its thumbs start inside the range set just
            // above.
            underlineTimeRanger.setProgress(sentenceText.getAnimatedUnderline().getAnimatedUnderlineStartTime(),
                    sentenceText.getAnimatedUnderline().getAnimatedUnderlineEndTime());

            // The labels format the underline times with TimeUtil.formatSecMills1Dec and add an
            // "s" suffix, matching the bar's "%ss" indicator format.
            if (underlineTimeHintStart != null)
                underlineTimeHintStart.setText(TimeUtil.formatSecMills1Dec(sentenceText
                        .getAnimatedUnderline().getAnimatedUnderlineStartTime()) + "s");
            if (underlineTimeHintEnd != null)
                underlineTimeHintEnd.setText(TimeUtil.formatSecMills1Dec(sentenceText
                        .getAnimatedUnderline().getAnimatedUnderlineEndTime()) + "s");
            underlineTimeRanger.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar rangeSeekBar, float min, float max, boolean fromUser) {
                    // Only user drags are written back. The bar's float values are cast to long,
                    // so any fraction is dropped.
                    if (fromUser) {
                        if (onStyleChange != null) {
                            if (sentenceText != null && sentenceText.getAnimatedUnderline() != null) {
                                sentenceText.getAnimatedUnderline().setAnimatedUnderlineStartTime((long) min);
                                sentenceText.getAnimatedUnderline().setAnimatedUnderlineEndTime((long) max);
                            }
                            onStyleChange.onUnderlineRangeChange((long) min, (long) max);
                        }
                        if (underlineTimeHintStart != null) {
                            underlineTimeHintStart.setText(TimeUtil.formatSecMills1Dec((long) min) + "s");
                        }
                        if (underlineTimeHintEnd != null) {
                            underlineTimeHintEnd.setText(TimeUtil.formatSecMills1Dec((long) max) + "s");
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean b) {
                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean b) {
                }
            });
        }
        if (underlineEmpty != null)
            underlineEmpty.setVisibility(View.GONE);
    }

    /**
     * Chooses the underline panel state for the host's current sentence. The full editor needs an
     * animated underline whose tag array is exactly as long as the sentence text. Example: content
     * of 5 characters with 4 tags fails this test, so the underline is removed from the sentence
     * (set to null) and the add button is shown. No sentence, or no underline, also shows the add
     * button.
     */
    private void initUnderlineContainer() {
        SentenceText model = onStyleChange.getSubStyleCurrentSentence();
        if (model != null) {
            if (model.getAnimatedUnderline() != null) {
                if (model.getAnimatedUnderline().getAnimatedUnderlineTags() != null &&
                        model.getAnimatedUnderline().getAnimatedUnderlineTags().length == model.getContent().length()) {
                    showFullUnderline(model);
                } else {
                    model.setAnimatedUnderline(null);
                    showEmptyUnderline();
                }
            } else {
                showEmptyUnderline();
            }
        } else {
            showEmptyUnderline();
        }
    }

    /**
     * Runs when the page is first loaded. It pulls current values from the host and clamps them,
     * restores the layout, alignment and style buttons, and starts the font fetch. It then builds
     * the lists and bars, decides which tabs are visible, and checks one tab. An exception stops
     * the rest of the setup and is only printed.
     */
    @Override
    protected void lazyLoad() {
        String font = "";
        try {
            if (onStyleChange != null) {
                currentSize = onStyleChange.getTextSize();
                // Size example: 6 becomes 10 and 130 becomes 100.
                currentSize = currentSize < 10 ? 10 : Math.min(currentSize, 100);
                font = onStyleChange.getCurrentFont();
                currentAlign = onStyleChange.getCurrentAlign();
                currentLayout = onStyleChange.getCurrentLayout();
                boolean underline = onStyleChange.isUnderLine();
                boolean hollow = onStyleChange.isHollow();
                boolean bold = onStyleChange.isBold();
                boolean italic = onStyleChange.isItalic();
                currentLines = onStyleChange.getCurrentMultiLines();
                // Line count is clamped into 2..7, the range of the line-count bar: 1 becomes 2,
                // and 12 becomes 7.
                currentLines = currentLines >= 2 ? Math.min(currentLines, 7) : 2;

                // The float line space is truncated to int and then clamped to 0..100, the bar's
                // range: 12.8 becomes 12 and -3 becomes 0.
                currentLinespace = (int) onStyleChange.getCurrentLineSpace();
                currentLinespace = currentLinespace < 0 ? 0 : Math.min(currentLinespace, 100);

                currentMultiFocus = onStyleChange.getCurrentMultiFocus();

                currentLetterSpace = onStyleChange.getCurrentLetterSpace();

                currentSize = onStyleChange.getTextSize();
                currentSize = currentSize >= 10 ? Math.min(currentSize, 100) : 10;

                currentIndicatorCount = onStyleChange.getIndicatorCount();

                currentIndicatorSpeed = onStyleChange.getIndicatorSpeed();

                // The layout is restored first, and then the alignment call checks currentAlign in
                // whichever group applies; for DoubleLine that is the hidden horizontal group.
                // Both steps go through the radio listeners, so the host also receives the
                // restored layout and alignment.
                toggleSentenceLayoutByLayer(currentLayout);
                toggleSentenceAlignByLayer(currentLayout, currentAlign);
                toggleSentenceStyle(underline, hollow, bold, italic);
            }

            // fetchFonts receives the host's current font name. Its answer arrives in fetchDone,
            // which fills the grid set up by toggleFontList.
            if (getPresenter() != null) {
                getPresenter().fetchFonts(font);
            }
            toggleFontList();
            initLinespaceRange();
            initLetterSpaceRange();
            initLinecouneRange();
            initDoubleLinespaceRange();
            initSizeRange();
            initIndicatorCountRange();
            initIndicatorSpeed();

            //默认选中第一个可见的标签，都不可见时选中字体
            int selectId = R.id.textstyle_title_font;
            // Each visible tab overwrites selectId, so the last visible one in this sequence wins.
            // Priority, from highest: font, size, style, scroll, align, underline, indicator,
            // mask. Example: with showFont and showSize false and showStyle true, style is
            // checked. With every flag false, the initial font id stays selected even though its
            // button is hidden.
            if (showMask) {
                selectId = R.id.textstyle_title_mask;
                titleMask.setVisibility(View.VISIBLE);
            } else {
                titleMask.setVisibility(View.GONE);
            }

            if (showIndicator) {
                selectId = R.id.textstyle_title_indicator;
                titleIndicator.setVisibility(View.VISIBLE);
            } else {
                titleIndicator.setVisibility(View.GONE);
            }

            if (showUnderline) {
                selectId = R.id.textstyle_title_underline;
                titleUnderline.setVisibility(View.VISIBLE);
            } else {
                titleUnderline.setVisibility(View.GONE);
            }

            if (showAlign) {
                selectId = R.id.textstyle_title_align;
                titleFontAlign.setVisibility(View.VISIBLE);
            } else {
                titleFontAlign.setVisibility(View.GONE);
            }

            if (showScroll) {
                selectId = R.id.textstyle_title_scroll;
                titleScroll.setVisibility(View.VISIBLE);
            } else {
                titleScroll.setVisibility(View.GONE);
            }

            if (showStyle) {
                selectId = R.id.textstyle_title_style;
                titleFontStyle.setVisibility(View.VISIBLE);
            } else {
                titleFontStyle.setVisibility(View.GONE);
            }

            if (showSize) {
                selectId = R.id.textstyle_title_fontsize;
                titleFontSize.setVisibility(View.VISIBLE);
            } else {
                titleFontSize.setVisibility(View.GONE);
            }

            if (showFont) {
                selectId = R.id.textstyle_title_font;
                titleFont.setVisibility(View.VISIBLE);
            } else {
                titleFont.setVisibility(View.GONE);
            }

            // check() fires onTitleCheckChange only when the checked id actually changes. The
            // explicit toggleTitleSelect call covers the case where the id was already checked and
            // no event fires.
            titleRadio.check(selectId);
            toggleTitleSelect(selectId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the mask grid uses item clicks. The tapped mask is selected and its bean sent to the
     * host; a tap outside the list shows an error.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == maskAdapter) {
            if (position >= 0 && position < adapter.getData().size() && adapter.getItem(position) != null) {
                if (maskAdapter != null) {
                    maskAdapter.select(position);
                }
                if (onStyleChange != null) {
                    onStyleChange.onSubMaskChange(maskAdapter.getItem(position));
                }
            } else {
                showError("该内容已不存在");
            }
        }
    }

    /**
     * After each visibility change, waits one second and then, on the main thread and only if the
     * page was reported visible, re-applies the checked tab. It sets apply-all visibility and
     * reruns toggleTitleSelect, which refreshes the underline panel, fetches indicators again, and
     * so on. The error path repeats the same steps. Nothing is scheduled before a presenter
     * exists. If no tab is checked, the id is -1, so apply-all is hidden and no panel changes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getPresenter() != null) {
            getPresenter().addDisposable(Observable.just(1).delay(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> {
                        if (onStyleChange != null && isVisibleToUser) {
                            if (titleRadio != null) {
                                int selectedId = titleRadio.getCheckedRadioButtonId();

                                //如果是字号、字体、样式，显示一键应用全部
                                if (selectedId == R.id.textstyle_title_font
                                        || selectedId == R.id.textstyle_title_fontsize
                                        || selectedId == R.id.textstyle_title_style
                                        || selectedId == R.id.textstyle_title_align) {
                                    onStyleChange.hideOrShowApplyAll(true);
                                } else {
                                    onStyleChange.hideOrShowApplyAll(false);
                                }

                                toggleTitleSelect(selectedId);
                            }
                        }
                    }, throwable -> {
                        if (onStyleChange != null && isVisibleToUser) {
                            if (titleRadio != null) {
                                int selectedId = titleRadio.getCheckedRadioButtonId();

                                //如果是字号、字体、样式，显示一键应用全部
                                if (selectedId == R.id.textstyle_title_font
                                        || selectedId == R.id.textstyle_title_fontsize
                                        || selectedId == R.id.textstyle_title_style
                                        || selectedId == R.id.textstyle_title_align) {
                                    onStyleChange.hideOrShowApplyAll(true);
                                } else {
                                    onStyleChange.hideOrShowApplyAll(false);
                                }

                                toggleTitleSelect(selectedId);
                            }
                        }
                    }));
        }
    }

    /**
     * Fails immediately with a NullPointerException when the host context does not implement
     * OnStyleChange. Every host callback in this class goes through the reference stored here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnStyleChange)) {
            throw new NullPointerException("activity need implements OnStyleChange");
        }
        onStyleChange = (OnStyleChange) context;
    }

    /**
     * Replaces the font grid's data with the presenter's result.
     */
    @Override
    public void fetchDone(List<FontBean> beans) {
        fontAdapter.setNewData(beans);
    }

    /**
     * The first result builds the horizontal indicator list and routes its child clicks to
     * onItemChildClick. Later results, fetched on every visit to the indicator tab, only replace
     * the data.
     */
    @Override
    public void fetchIndicatorDOne(List<IndicatorBean> beans) {
        //设置界面数据
        if (indicatorAdapter == null) {
            indicatorAdapter = new IndicatorAdapter(beans);
            indicatorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            indicatorRecycler.addItemDecoration(new BlankItemDecorator(getContext(), LinearLayout.HORIZONTAL));
            indicatorRecycler.setAdapter(indicatorAdapter);
            indicatorAdapter.setOnItemChildClickListener(this);
        } else {
            indicatorAdapter.setNewData(beans);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_subtextstyle;
    }

    @Override
    protected void initView() {

    }

    /**
     * Creates the presenter once; later calls keep the existing instance.
     */
    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new SubTextPresenter();
        }
    }

    @Override
    public void showStateLoading() {

    }

    @Override
    public void showStateComplete() {

    }

    @Override
    public void showStateError(String error) {

    }

    /**
     * Centres the checked tab in the scroll view. Example: a tab at x=800 with width 200 on a
     * 1080-wide screen gives 800 - 540 + 100 = 360. Scrolling to 360 puts the tab's centre at 900
     * - 360 = 540, the middle of the screen. Unchecked events are ignored.
     */
    @OnCheckedChanged({R.id.textstyle_title_font, R.id.textstyle_title_align,
            R.id.textstyle_title_style, R.id.textstyle_title_fontsize,
            R.id.textstyle_title_scroll, R.id.textstyle_title_underline,
            R.id.textstyle_title_mask, R.id.textstyle_title_indicator})
    public void onTitleCheckChange(CompoundButton button, boolean checked) {
        if (checked) {
            //滚动中间位置
            int titleWidth = (int) (button.getX() - ScreenUtils.getScreenWidth() / 2.0f + (button.getMeasuredWidth() / 2.0f));
            horizontalScrollView.smoothScrollTo(
                    titleWidth,
                    (int) button.getY()
            );

            toggleTitleSelect(button.getId());
        }
    }

    /**
     * Layout buttons: only the event of the newly checked button acts, and the uncheck event of
     * the previous button is ignored.
     */
    @OnCheckedChanged({R.id.textstyle_singleline, R.id.textstyle_doubleline, R.id.textstyle_verticalline})
    public void onAlignCheckChange(CompoundButton button, boolean checked) {
        if (checked) {
            toggleSentenceLayoutSelect(button.getId());
        }
    }

    /**
     * Both alignment groups lead to the same three SentenceAlign values. Without a host, the
     * button still changes its checked state but currentAlign does not change.
     */
    @OnCheckedChanged({R.id.textstyle_align_left, R.id.textstyle_align_right, R.id.textstyle_align_center})
    public void onAlignHoriCheckChange(CompoundButton button, boolean checked) {
        if (checked && onStyleChange != null) {
            if (button.getId() == R.id.textstyle_align_left) {
                currentAlign = SentenceAlign.Start;
                onStyleChange.onAlignChange(currentAlign);
            } else if (button.getId() == R.id.textstyle_align_right) {
                currentAlign = SentenceAlign.End;
                onStyleChange.onAlignChange(currentAlign);
            } else if (button.getId() == R.id.textstyle_align_center) {
                currentAlign = SentenceAlign.Center;
                onStyleChange.onAlignChange(currentAlign);
            }
        }
    }

    /**
     * Top maps to Start and bottom to End, which is the reverse of the mapping
     * toggleSentenceAlignByLayer uses for the vertical group.
     */
    @OnCheckedChanged({R.id.textstyle_align_vertical_top, R.id.textstyle_align_vertical_bottom, R.id.textstyle_align_vertical_center})
    public void onAlignVertCheckChange(CompoundButton button, boolean checked) {
        if (checked && onStyleChange != null) {
            if (button.getId() == R.id.textstyle_align_vertical_top) {
                currentAlign = SentenceAlign.Start;
                onStyleChange.onAlignChange(currentAlign);
            } else if (button.getId() == R.id.textstyle_align_vertical_bottom) {
                currentAlign = SentenceAlign.End;
                onStyleChange.onAlignChange(currentAlign);
            } else if (button.getId() == R.id.textstyle_align_vertical_center) {
                currentAlign = SentenceAlign.Center;
                onStyleChange.onAlignChange(currentAlign);
            }
        }
    }

    private void checkChange(ImageView imageView, boolean state) {
        if (imageView != null) {
            imageView.setSelected(state);
            TintColorUtil.tintDrawable(App.instance, imageView, state ? R.color.sub_tint_checked : R.color.sub_tint_unchecked);
        }
    }

    /**
     * Keys in the arguments and saved state that decide which tabs appear. A missing key leaves
     * its flag at the default of true.
     */
    public static final String SHOW_FONT = "show_font";
    public static final String SHOW_SIZE = "show_size";
    public static final String SHOW_STYLE = "show_style";
    public static final String SHOW_SCROLL = "show_scroll";
    public static final String SHOW_ALIGN = "show_align";
    public static final String SHOW_INDICATOR = "show_indicator";
    public static final String SHOW_MASK = "show_mask";
    public static final String SHOW_UNDERLINE = "show_underline";
    private boolean showFont = true, showSize = true, showStyle = true, showScroll = true, showAlign = true,
            showIndicator = true, showMask = true, showUnderline = true;

    /**
     * Saves the tab flags so a recreated fragment shows the same tabs. onCreateView reads them
     * back in preference to the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(SHOW_FONT, showFont);
        outState.putBoolean(SHOW_SIZE, showSize);
        outState.putBoolean(SHOW_STYLE, showStyle);
        outState.putBoolean(SHOW_SCROLL, showScroll);
        outState.putBoolean(SHOW_ALIGN, showAlign);
        outState.putBoolean(SHOW_INDICATOR, showIndicator);
        outState.putBoolean(SHOW_MASK, showMask);
        outState.putBoolean(SHOW_UNDERLINE, showUnderline);

        super.onSaveInstanceState(outState);
    }

    /**
     * Reads the tab flags before the base class inflates the view. When saved state is present it
     * replaces the arguments entirely. A key missing from whichever bundle is used keeps its
     * current value, true by default.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SHOW_FONT)) {
                showFont = savedInstanceState.getBoolean(SHOW_FONT, showFont);
            }
            if (savedInstanceState.containsKey(SHOW_SIZE)) {
                showSize = savedInstanceState.getBoolean(SHOW_SIZE, showSize);
            }
            if (savedInstanceState.containsKey(SHOW_ALIGN)) {
                showAlign = savedInstanceState.getBoolean(SHOW_ALIGN, showAlign);
            }
            if (savedInstanceState.containsKey(SHOW_STYLE)) {
                showStyle = savedInstanceState.getBoolean(SHOW_STYLE, showStyle);
            }
            if (savedInstanceState.containsKey(SHOW_INDICATOR)) {
                showIndicator = savedInstanceState.getBoolean(SHOW_INDICATOR, showIndicator);
            }
            if (savedInstanceState.containsKey(SHOW_SCROLL)) {
                showScroll = savedInstanceState.getBoolean(SHOW_SCROLL, showScroll);
            }
            if (savedInstanceState.containsKey(SHOW_MASK)) {
                showMask = savedInstanceState.getBoolean(SHOW_MASK, showMask);
            }
            if (savedInstanceState.containsKey(SHOW_UNDERLINE)) {
                showUnderline = savedInstanceState.getBoolean(SHOW_UNDERLINE, showUnderline);
            }
        } else {
            if (getArguments() != null) {
                if (getArguments().containsKey(SHOW_FONT)) {
                    showFont = getArguments().getBoolean(SHOW_FONT, showFont);
                }
                if (getArguments().containsKey(SHOW_SIZE)) {
                    showSize = getArguments().getBoolean(SHOW_SIZE, showSize);
                }
                if (getArguments().containsKey(SHOW_ALIGN)) {
                    showAlign = getArguments().getBoolean(SHOW_ALIGN, showAlign);
                }
                if (getArguments().containsKey(SHOW_STYLE)) {
                    showStyle = getArguments().getBoolean(SHOW_STYLE, showStyle);
                }
                if (getArguments().containsKey(SHOW_INDICATOR)) {
                    showIndicator = getArguments().getBoolean(SHOW_INDICATOR, showIndicator);
                }
                if (getArguments().containsKey(SHOW_SCROLL)) {
                    showScroll = getArguments().getBoolean(SHOW_SCROLL, showScroll);
                }
                if (getArguments().containsKey(SHOW_MASK)) {
                    showMask = getArguments().getBoolean(SHOW_MASK, showMask);
                }
                if (getArguments().containsKey(SHOW_UNDERLINE)) {
                    showUnderline = getArguments().getBoolean(SHOW_UNDERLINE, showUnderline);
                }
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Binds the download manager with a weak reference to this fragment and registers for EventBus
     * events. onDestroyView undoes both, so these calls must stay paired.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化下载
        DownloadItemTaskManager.getImpl().onCreate(new WeakReference<>(this));
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the mask grid once from a bundled JSON asset. Parsing and classification run on an io
     * thread, and the adapter is created on the main thread in a seven-column grid; the presenter
     * holds the subscription. An error is ignored and leaves maskAdapter null, so the next visit
     * tries again.
     */
    private void toggleMaskList(String maskName) {
        if (maskAdapter == null) {
            getPresenter().addDisposable(Observable.create((ObservableOnSubscribe<List<ConfigAdapterBean>>) emitter -> {
                Gson gson = new Gson();
                InputStream stream = App.instance.getAssets().open("sub_mask.json");
                List<ConfigAdapterBean> list;
                try {
                    list = gson.fromJson(new InputStreamReader(stream), new TypeToken<List<ConfigAdapterBean>>() {
                    }.getType());
                } finally {
                    stream.close();
                }
                // Sorted by ascending id before each entry is classified.
                Collections.sort(list, (o1, o2) -> o1.getId() - o2.getId());
                for (int i = 0; list != null && i < list.size(); i++) {
                    // An exception for one entry skips the rest of that entry's setup and leaves
                    // the other entries unaffected.
                    try {
                        if (TextUtils.equals(maskName, list.get(i).getShowName())) {
                            list.get(i).setSelected(true);
                        } else {
                            list.get(i).setSelected(false);
                        }
                        // Each resName is classified in order. A name starting with "http" gets
                        // resType 3 and resID 0. A hex colour of 3, 6 or 8 digits gets resType 0
                        // and the parsed colour. A name ending in "_gif" gets resType 2 and a
                        // drawable id. Anything else gets resType 1 and a mipmap id. getIdentifier
                        // returns 0 when no such resource exists.
                        boolean isUrl = list.get(i).getResName().startsWith("http");
                        boolean isColor = Pattern.matches("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{3}|[0-9a-fA-F]{8})$", list.get(i).getResName());
                        boolean isGif = !TextUtils.isEmpty(list.get(i).getResName()) && list.get(i).getResName().endsWith("_gif");
                        int resid = 0;
                        if (isUrl) {
                            list.get(i).setResType(3);
                            resid = 0;
                        } else if (isColor) {
                            // A three-digit colour is expanded by doubling each digit before
                            // parsing, so #f0a becomes #ff00aa. Six- and eight-digit forms do not
                            // match this pattern and pass through unchanged.
                            resid = Color.parseColor(list.get(i).getResName().replaceAll("^#(.)(.)(.)$", "#$1$1$2$2$3$3"));
                            list.get(i).setResType(0);
                        } else if (isGif) {
                            resid = App.instance.getResources().getIdentifier(list.get(i).getResName(),
                                    "drawable", App.instance.getPackageName());
                            list.get(i).setResType(2);
                        } else {
                            resid = App.instance.getResources().getIdentifier(list.get(i).getResName(),
                                    "mipmap", App.instance.getPackageName());
                            list.get(i).setResType(1);
                        }
                        list.get(i).setResID(resid);
                    } catch (Exception ex) {

                    }
                }
                emitter.onNext(list);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(beans -> {
                maskAdapter = new CommonConfigAdapter<>(beans);
                maskRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
                maskRecyclerView.addItemDecoration(new GridItemDecoration());
                maskRecyclerView.setAdapter(maskAdapter);
                maskAdapter.setOnItemClickListener(SubTextStyleFragment.this);
            }, throwable -> {

            }));
        }
    }

    /**
     * Creates the font grid once: an empty adapter in a seven-column grid whose child clicks go to
     * onItemChildClick. fetchDone fills it later.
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
     * Shows currentMultiFocus on the two focus buttons and connects the line-space bar (range
     * 0..100) to the host. The listener forwards every value the bar reports without checking
     * fromUser.
     */
    private void initLinespaceRange() {
        if (currentMultiFocus == MultiFocus.TOP) {
            if (multiFocusTop != null)
                multiFocusTop.setSelected(true);
            if (multiFocusMiddle != null)
                multiFocusMiddle.setSelected(false);
        } else if (currentMultiFocus == MultiFocus.MIDDLE) {
            if (multiFocusMiddle != null)
                multiFocusMiddle.setSelected(true);
            if (multiFocusTop != null)
                multiFocusTop.setSelected(false);
        }
        if (rangeLineSpace != null) {
            rangeLineSpace.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar rangeSeekBar, float min, float max, boolean fromUser) {
                    if (onStyleChange != null) {
                        onStyleChange.onSubLineSpaceChange(min);
                    }
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean b) {

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean b) {

                }
            });

            rangeLineSpace.setRange(0, 100);
            rangeLineSpace.setProgress(currentLinespace);
        }
    }

    /**
     * Letter spacing bar from 0 to 1 as a float. Like the line-space bar, it forwards every
     * reported value, not only user drags.
     */
    private void initLetterSpaceRange() {
        if (letterSpaceSeekbar != null) {
            letterSpaceSeekbar.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar rangeSeekBar, float min, float max, boolean fromUser) {
                    if (onStyleChange != null) {
                        onStyleChange.onSubLetterSpaceChange(min);
                    }
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean b) {

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean b) {

                }
            });

            letterSpaceSeekbar.setRange(0, 1f);
            letterSpaceSeekbar.setProgress(currentLetterSpace);
        }
    }

    /**
     * Line count bar from 2 to 7: five steps give six stops, one per mark. Only user changes reach
     * the host, as whole numbers cast from the bar's float.
     */
    private void initLinecouneRange() {
        if (rangeMultiLine != null) {
            String[] marks = new String[]{"2", "3", "4", "5", "6", "7"};
            rangeMultiLine.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar rangeSeekBar, float min, float max, boolean fromUser) {
                    if (onStyleChange != null) {
                        if (fromUser) {
                            onStyleChange.onSubMultiLinesChange((int) min);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean b) {

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean b) {

                }
            });
            rangeMultiLine.setTickMarkTextArray(marks);
            rangeMultiLine.setSteps(5);//设置步数
            rangeMultiLine.setRange(2, 7);
            rangeMultiLine.setProgress(currentLines, currentLines);


        }
    }

    private void initDoubleLinespaceRange() {

    }

    /**
     * The size bar covers 10..90 while currentSize may be up to 100, so the progress is capped: a
     * host size of 95 shows as 90. Only user changes are sent, cast to int.
     */
    private void initSizeRange() {
        if (rangeSeekBar != null) {
            String[] marks = new String[]{"10", "50", "90"};
            rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar rangeSeekBar, float min, float max, boolean fromUser) {
                    if (onStyleChange != null) {
                        if (fromUser) {
                            onStyleChange.onSubTextSizeChange((int) min);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean b) {

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean b) {

                }
            });
            rangeSeekBar.setTickMarkTextArray(marks);
            rangeSeekBar.setRange(10, 90);
            rangeSeekBar.setProgress(Math.min(currentSize, 90), Math.min(currentSize, 90));
        }
    }

    /**
     * Indicator count bar from 2 to 5 with one mark per value. Only user changes are sent, as
     * whole numbers.
     */
    private void initIndicatorCountRange() {
        if (indicatorCountRanger != null) {
            String[] marks = new String[]{"2", "3", "4", "5"};
            indicatorCountRanger.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar rangeSeekBar, float min, float max, boolean fromUser) {
                    if (onStyleChange != null) {
                        if (fromUser) {
                            onStyleChange.onIndicatorCountChange((int) min);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean b) {

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean b) {

                }
            });
            indicatorCountRanger.setTickMarkTextArray(marks);
            indicatorCountRanger.setRange(2, 5);
            indicatorCountRanger.setProgress(currentIndicatorCount, currentIndicatorCount);
        }
    }

    /**
     * Speed bar in milliseconds from 500 to 1500, labelled 0.5s to 1.5s. Every reported value is
     * sent to the host, truncated to long.
     */
    private void initIndicatorSpeed() {
        if (indicatorSpeedRanger != null) {
            String[] marks = new String[]{"0.5s", "1s", "1.5s"};
            indicatorSpeedRanger.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar rangeSeekBar, float min, float max, boolean fromUser) {
                    if (onStyleChange != null) {
                        onStyleChange.onIndicatorSpeedChange((long) min);
                    }
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean b) {

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean b) {

                }
            });
            indicatorSpeedRanger.setTickMarkTextArray(marks);
            indicatorSpeedRanger.setRange(500, 1500);
            indicatorSpeedRanger.setProgress(currentIndicatorSpeed);

        }
    }

    //region fotext样式
    public interface OnStyleChange {

        /**
         * 分行第一行是上居中还是下居中
         */
        boolean onSubMultiLinesFocusChange(MultiFocus multiFocus);

        /**
         * 文字左右对齐
         */
        boolean onAlignChange(SentenceAlign align);

        /**
         * 当前行布局（默认单行）
         */
        boolean onLayoutChange(SentenceLayout layout);

        /**
         * 分行的行数
         */
        void onSubMultiLinesChange(int lineCount);

        /**
         * 分行的行间距
         */
        void onSubLineSpaceChange(float space);

        /**
         * 分行的字间距
         */
        void onSubLetterSpaceChange(float space);

        /**
         * 字体大小
         */
        void onSubTextSizeChange(int size);

        /****************分隔线***********************/

        /**
         * 字体改变
         */
        void onSubFontChange(FontBean font);

        /**
         * 指示器修改
         */
        void onIndicatorChange(IndicatorBean indicatorBean);

        /**
         * Receives whole counts from 2 to 5 from the count bar.
         */
        void onIndicatorCountChange(int count);

        /**
         * Receives milliseconds between 500 and 1500 from the speed bar.
         */
        void onIndicatorSpeedChange(long speed);

        /********************分隔线******************/


        /**
         * 文字是否显示下划线
         */
        boolean onSubUnderlineChange(boolean newValue);

        /**
         * toggleTitleSelect and setUserVisibleHint call this with true for the font, size, style
         * and align tabs and false otherwise. The default does nothing.
         */
        default void hideOrShowApplyAll(boolean show) {

        }

        /**
         * Like onSubUnderlineChange, the returned value becomes the button's selected state; the
         * same holds for bold and italic.
         */
        boolean onSubHollowChange(boolean newValue);

        boolean onSubBoldChange(boolean newValue);

        boolean onSubItalicChange(boolean newValue);


        /**
         * 遮罩
         */
        void onSubMaskChange(ConfigAdapterBean map);

        /**
         * The default null leaves the underline panel in its empty state and makes the add and
         * edit buttons show an error.
         */
        default SentenceText getSubStyleCurrentSentence() {
            return null;
        }

        /**
         * Called after the colour has already been written into the current sentence's underline.
         */
        default void onUnderlineColorChange(ConfigAdapterBean map) {

        }

        /**
         * Called with the drag's times truncated to long, after they have been written into the
         * sentence's underline.
         */
        default void onUnderlineRangeChange(long startTime, long endTime) {

        }

        /**
         * Called after the edited underline has been set on the current sentence and the panel has
         * been rebuilt from it.
         */
        default void onAddUnderlineDone() {

        }

        /**
         * lazyLoad stores the returned value, and initLinespaceRange shows it; only TOP and MIDDLE
         * change the buttons.
         */
        MultiFocus getCurrentMultiFocus();

        /**
         * 字号大小
         */
        int getTextSize();

        /**
         * 获取当前的字体
         *
         * @return fontName
         */
        String getCurrentFont();

        /**
         * If this returns null, toggleSentenceAlignByLayer leaves both alignment groups unchanged.
         */
        SentenceAlign getCurrentAlign();

        /**
         * A null or MultiLine layout leaves the layout buttons untouched during lazyLoad.
         */
        SentenceLayout getCurrentLayout();

        float getCurrentLetterSpace();

        /**
         * 获取已经存在的下划线
         *
         * @return 返回true表示有，否则没有
         */
        boolean isUnderLine();

        boolean isHollow();

        boolean isBold();

        boolean isItalic();

        /**
         * lazyLoad clamps the result to 2..7.
         */
        int getCurrentMultiLines();

        /**
         * lazyLoad truncates the result to int and clamps it to 0..100.
         */
        float getCurrentLineSpace();

        int getIndicatorCount();

        long getIndicatorSpeed();
    }


    //endregion

    @Override
    public Fragment getFragmentContext() {
        return this;
    }

    /**
     * Shared by every indicator download. Each callback first resolves the task's holder through
     * checkCurrentHolder.
     */
    FileDownloadSampleListener downloadIndicatorListener = new FileDownloadSampleListener() {
        // Returns the task's tag as a TaskItemViewHolder only while the holder's id still equals
        // the task id. A holder with a different id yields null, so progress is not drawn on it. A
        // NullPointerException during the lookup also yields null.
        private TaskItemViewHolder checkCurrentHolder(final BaseDownloadTask task) {
            TaskItemViewHolder tag;
            try {
                tag = (TaskItemViewHolder) task.getTag();
                if (tag != null && tag.id != task.getId()) {
                    return null;
                }
                return tag;
            } catch (NullPointerException e) {
            }
            return null;
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            TaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            // Passes the raw byte counts and the task's current status to the holder.
            tag.updateDownloading(task.getStatus(), soFarBytes, totalBytes);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            TaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            // The holder is marked downloaded with the task's path, and the task is removed from
            // the manager, before any selection happens.
            tag.updateDownloaded(task.getPath());
            DownloadItemTaskManager.getImpl().removeTaskForViewHolder(tag.id);
            // Selects the indicator clicked last, but only when this task is the download that
            // click started; the bounds check in onIndicatorSelectPos absorbs a stale index.
            if (task.getId() == lastIndicatorClickTaskId) {
                onIndicatorSelectPos(lastIndicatorClickIndex);
            }
        }


        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            TaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag != null) {
                tag.updateNotDownloaded(FileDownloadStatus.error
                        , task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
                DownloadItemTaskManager.getImpl().removeTaskForViewHolder(tag.id);
            }

            // The error is shown whenever a presenter exists, even when no holder matched. The
            // text comes from SubTextPresenter.getErrorMsg.
            if (getPresenter() != null) {
                String msg = SubTextPresenter.getErrorMsg(e);
                showError(msg);
            }
        }

    };

    /**
     * Same structure as the indicator listener, but completion is matched against lastClickTaskId
     * and selection goes through onSelectPos.
     */
    FileDownloadSampleListener downloadFontListener = new FileDownloadSampleListener() {
        private TaskItemViewHolder checkCurrentHolder(final BaseDownloadTask task) {
            TaskItemViewHolder tag;
            try {
                tag = (TaskItemViewHolder) task.getTag();
                if (tag != null && tag.id != task.getId()) {
                    return null;
                }
                return tag;
            } catch (NullPointerException e) {
            }
            return null;
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            TaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            tag.updateDownloading(task.getStatus(), soFarBytes, totalBytes);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            TaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            tag.updateDownloaded(task.getPath());
            DownloadItemTaskManager.getImpl().removeTaskForViewHolder(tag.id);

            // Only the latest font download selects its item. Earlier downloads still update their
            // holders but do not move the selection.
            if (task.getId() == lastClickTaskId) {
                onSelectPos(lastClickIndex);
            }
        }


        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            TaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag != null) {
                tag.updateNotDownloaded(FileDownloadStatus.error
                        , task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
                DownloadItemTaskManager.getImpl().removeTaskForViewHolder(tag.id);
            }


            if (getPresenter() != null) {
                String msg = SubTextPresenter.getErrorMsg(e);
                showError(msg);
            }
        }

    };

    /**
     * Releases the download manager's reference and unregisters from EventBus before the base
     * class tears down the view.
     */
    @Override
    public void onDestroyView() {
        Logger.wtf("样式:%s", "destoryView");
        //清楚下载引用
        DownloadItemTaskManager.getImpl().onDestroy();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Request codes checked in onActivityResult: one for an indicator image, one for a custom
     * font, and one for the underline editor.
     */
    public static final int EXTRA_SELECT_REQUEST = 0x100;
    public static final int REQUEST_CUS_FONT = 0x101;
    public static final int REQUEST_ADD_UNDERLINE = 0x102;

    /**
     * Delivered on the main thread when the selected sentence changes. It clears the colour
     * selection with select(-1) and rebuilds the underline panel from the host's current sentence.
     * The event's sentence is only checked for null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSentenceSelectedEvent(SentenceSelectChangeEvent event) {
        if (event != null && event.getSentenceText() != null) {
            if (underlineColorRecycler.getAdapter() instanceof CommonConfigHorizSmallAdapter) {
                ((CommonConfigHorizSmallAdapter) underlineColorRecycler.getAdapter()).select(-1);
            }
            initUnderlineContainer();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only a result with a non-empty path. A genericType of 257 becomes a local-path
        // IndicatorBean that is sent to the host; other types are ignored without an error, while
        // a missing path shows one.
        if (requestCode == EXTRA_SELECT_REQUEST && resultCode == Activity.RESULT_OK) {
            CursorData cursorData = null;
            if (data != null && data.hasExtra("result_media")) {
                cursorData = data.getParcelableExtra("result_media");
            }
            if (cursorData != null && !TextUtils.isEmpty(cursorData.getPath())) {
                if (cursorData.getGenericType() == 257 && onStyleChange != null) {
                    IndicatorBean indicatorBean = new IndicatorBean(false, true, -2);
                    indicatorBean.setLocalPath(cursorData.getPath());
                    onStyleChange.onIndicatorChange(indicatorBean);
                }
            } else {
                showError("该文件不存在");
            }
        } else if (requestCode == REQUEST_CUS_FONT && resultCode == Activity.RESULT_OK) {
            // A custom font comes back as a FontSelectActivity.FileBean and is wrapped in a
            // FontBean carrying its local path and name. Any exception here, including one from a
            // null data intent, is swallowed.
            try {
                FontSelectActivity.FileBean bean = data.getParcelableExtra("result_media");
                if (bean != null) {
                    FontBean fontBean = new FontBean(-3);
                    fontBean.setLocalPath(bean.getPath());
                    fontBean.setTitle(bean.getName());
                    if (onStyleChange != null) {
                        onStyleChange.onSubFontChange(fontBean);
                    }
                }
            } catch (Exception ex) {

            }
        } else if (requestCode == REQUEST_ADD_UNDERLINE && resultCode == Activity.RESULT_OK) {
            //添加动态下划线
            if (data != null && data.hasExtra("extra_result_key")) {
                //更新修改
                SentenceText text = (SentenceText) data.getSerializableExtra("extra_result_key");

                // Only the animated underline is taken from the returned sentence and set on the
                // host's current sentence. The panel is then rebuilt from that sentence and the
                // host is notified.
                SentenceText sentenceText = onStyleChange.getSubStyleCurrentSentence();
                if (text != null && sentenceText != null) {
                    sentenceText.setAnimatedUnderline(text.getAnimatedUnderline());
                    initUnderlineContainer();
                    onStyleChange.onAddUnderlineDone();
                }
            }
        }
    }
}
