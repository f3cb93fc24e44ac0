/*
 * Gives a caption editor its text-style controls: a font grid whose fonts can be downloaded, a
 * text-size slider, underline, hollow, bold and italic toggles, a grid of masks read from a JSON
 * asset, letter and line spacing, and alignment. The host activity must implement OnStyleChange.
 * lazyLoad reads the current style from the host to set up the controls, and each user change goes
 * back to the host through that interface's callbacks. Title radio buttons pick which control
 * panel is visible. Font rows come from the presenter through fetchFonts and fetchDone, rows not
 * yet downloaded are fetched with FileDownloader, and a custom font picked in another screen
 * arrives through onActivityResult.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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
import cn.valmevik.sayingwrod.ui.activity.FontSelectActivity;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigAdapter;
import cn.valmevik.sayingwrod.ui.adapter.SubFontAdapter;
import cn.valmevik.sayingwrod.ui.adapter.TaskItemViewHolder;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TintColorUtil;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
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

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Child clicks come from the font adapter and item clicks from the mask adapter; each handler
 * compares the adapter reference to tell them apart.
 */
public class VideoTextStyleFragment extends BaseLazyFragment<VideoTextPresenter> implements VideoTextStyleContract.View, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.book_textstyle_container)
    ConstraintLayout containerBookstyle;
    @BindView(R.id.textstyle_font_container)
    ConstraintLayout containerFont;
    @BindView(R.id.textstyle_style_container)
    HorizontalScrollView containerFontStyle;
    @BindView(R.id.textstyle_textsize_container)
    ConstraintLayout containerFontSize;
    @BindView(R.id.textstyle_line_space_container)
    LinearLayout lineSpaceContainer;
    @BindView(R.id.textstyle_mask_container)
    ConstraintLayout containerMask;

    @BindView(R.id.textstyle_title_font)
    AppCompatRadioButton titleFont;
    @BindView(R.id.textstyle_title_style)
    AppCompatRadioButton titleFontAlign;
    @BindView(R.id.textstyle_title_fontsize)
    AppCompatRadioButton titleFontSize;
    @BindView(R.id.textstyle_title_mask)
    AppCompatRadioButton titleMask;
    @BindView(R.id.textstyle_title_bookstyle)
    AppCompatRadioButton titleBookstyle;

    @BindView(R.id.textstyle_hori_scroll)
    HorizontalScrollView horizontalScrollView;

    @BindView(R.id.substyle_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.substyle_mask_recycler)
    RecyclerView maskRecyclerView;
    @BindView(R.id.substyle_ranger)
    RangeSeekBar rangeSeekBar;
    /**
     * Created by toggleFontList on the first lazyLoad; fetchDone fills it with font rows.
     */
    SubFontAdapter fontAdapter;
    /**
     * Stays null until toggleMaskList has parsed the mask asset, so a null value means the mask
     * grid has not been built yet.
     */
    CommonConfigAdapter<ConfigAdapterBean> maskAdapter;

    @BindView(R.id.substyle_underline)
    ImageView btnUnderline;
    @BindView(R.id.substyle_hollow)
    ImageView btnHollow;
    @BindView(R.id.substyle_bold)
    ImageView btnBold;
    @BindView(R.id.substyle_italic)
    ImageView btnItalic;
    @BindView(R.id.book_textstyle_align_group)
    RadioGroup alignHorizRadioGroup;
    @BindView(R.id.book_textstyle_linespace_seekbar)
    SeekBar lineSpaceSeekbar;

    @BindView(R.id.letter_space_range)
    RangeSeekBar letterSpaceSeekbar;

    /**
     * Set in onAttach from the host context; onAttach throws if the host does not implement the
     * interface, so after attach it is non-null.
     */
    OnStyleChange onStyleChange;
    /**
     * Position of the font row whose download was last started, or -1 before any; the completed
     * callback uses it to select that row.
     */
    int lastClickIndex = -1;
    /**
     * Id of the download task started by the last click, or -1 before any; only a task with this
     * id selects a row when it completes.
     */
    int lastClickTaskId = -1;
    /**
     * Default size, replaced in lazyLoad by the host's size clamped to 10..100.
     */
    int currentSize = 50;

    int currentLines = 2;
    int currentLinespace = 10;
    float currentLetterSpace = 0f;
    int currentLineSpace = 0;
    /**
     * Updated both from the host in lazyLoad and by the alignment radio handler, so it holds the
     * alignment last sent to or read from the host.
     */
    private SentenceAlign currentAlign = SentenceAlign.Start;

    /**
     * 1 << 8 is 256, so the custom font request code is 257; onActivityResult acts only on 257.
     */
    public static final int EXTRA_SELECT_REQUEST = 1 << 8;
    public static final int REQUEST_CUS_FONT = (1 << 8) + 1;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Three cases in order: the extra row opens font selection, a downloaded row is selected,
        // and otherwise a download starts, but only when the clicked view carries a
        // TaskItemViewHolder tag.
        if (adapter == fontAdapter) {
            if (position >=0 && position < fontAdapter.getData().size()) {
                if (fontAdapter.getItem(position).isExtra()) {
                    getPresenter().openFontselect();
                } else if (fontAdapter.getData().get(position).isDownloaded()) {
                    onSelectPos(position);
                } else if (view.getTag(R.layout.adapter_subfont_item) instanceof TaskItemViewHolder) {
                    // Stored before the download starts so the completed callback can select this
                    // row later.
                    lastClickIndex = position;
                    downLoadFont((TaskItemViewHolder) view.getTag(R.layout.adapter_subfont_item));
                }
            }
        }
    }

    /**
     * Bounds are checked here because a stored position such as lastClickIndex may be -1 or may be
     * past the end once the list has been replaced.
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
     * 下载字体
     */
    private void downLoadFont(TaskItemViewHolder viewHolder) {
        if (null != viewHolder) {
            // With no model for the holder id, nothing is started and the row keeps its state.
            final TasksManagerModel model = DownloadItemTaskManager.getImpl().getById(viewHolder.id);
            if (null != model) {
                // Puts the row into the downloading state with 1 of 100 as progress, so the row
                // changes before the first progress callback.
                viewHolder.updateDownloading(3, 1L, 100L);
                // Progress callbacks are asked for up to 100 times over the download, and all
                // callbacks go to downloadFontListener.
                BaseDownloadTask task = FileDownloader.getImpl().create(model.getUrl()).setPath(model.getPath()).setCallbackProgressTimes(100).setListener(downloadFontListener);
                // Recorded so that completed can tell this download apart from ones started by
                // earlier clicks.
                lastClickTaskId = task.getId();
                // The task is registered and the holder linked to it before start is called, so
                // callbacks from the start of the download can find their holder.
                DownloadItemTaskManager.getImpl().addTaskForViewHolder(task);
                DownloadItemTaskManager.getImpl().updateViewHolder(viewHolder.id, viewHolder);
                task.start();
            }
        }
    }

    /**
     * Shared by every font download this fragment starts; each callback first resolves the row's
     * holder through checkCurrentHolder and leaves the row alone when none matches.
     */
    FileDownloadSampleListener downloadFontListener = new FileDownloadSampleListener() {

        // Returns the task's tag as a holder only when its id equals the task id; a null tag or a
        // holder with another id yields null.
        private TaskItemViewHolder checkCurrentHolder(final BaseDownloadTask task) {
            final TaskItemViewHolder tag;
            try {
                tag = (TaskItemViewHolder) task.getTag();
            } catch (NullPointerException e) {
                return null;
            }
            if (tag == null) {
                return null;
            }
            if (tag.id != task.getId()) {
                return null;
            }
            return tag;
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            final TaskItemViewHolder taskItemViewHolder = checkCurrentHolder(task);
            if (null != taskItemViewHolder) {
                // Forwards the task's status with the byte counts, for example 512 of 2048 bytes,
                // so the holder can show progress.
                taskItemViewHolder.updateDownloading(task.getStatus(), soFarBytes, totalBytes);
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            final TaskItemViewHolder taskItemViewHolder = checkCurrentHolder(task);
            if (null != taskItemViewHolder) {
                taskItemViewHolder.updateDownloaded(task.getPath());
                // Unlinks the holder from the task once its row shows the downloaded path.
                DownloadItemTaskManager.getImpl().removeTaskForViewHolder(taskItemViewHolder.id);
                // This selects the row clicked most recently, only when this task is the download
                // that click started. When lastClickIndex is out of range, onSelectPos does nothing.
                if (task.getId() == lastClickTaskId) {
                    onSelectPos(lastClickIndex);
                }
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            final TaskItemViewHolder taskItemViewHolder = checkCurrentHolder(task);
            if (null != taskItemViewHolder) {
                // Resets the row to not downloaded with the bytes read so far, so it can be tapped
                // to try again.
                taskItemViewHolder.updateNotDownloaded(-1, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
                DownloadItemTaskManager.getImpl().removeTaskForViewHolder(taskItemViewHolder.id);
            }
            // The error message is shown even when no holder matched, provided the presenter still
            // exists.
            if (getPresenter() != null) {
                showError(VideoTextPresenter.getErrorMsg(e));
            }
        }
    };

    @OnClick({R.id.substyle_underline, R.id.substyle_hollow, R.id.substyle_bold, R.id.substyle_italic})
    public void onSentenceStyleClick(View view) {
        // Each button asks the host for the opposite of its current state; the host returns the
        // state it applied and the button shows that. For example, an unselected bold button asks
        // for true, and if the host returns false it stays unselected.
        if (view.getId() == R.id.substyle_underline) {
            if (onStyleChange != null) {
                boolean selected = view.isSelected();
                view.setSelected(onStyleChange.onSubUnderlineChange(!selected));
            }
        } else if (view.getId() == R.id.substyle_hollow) {
            if (onStyleChange != null) {
                boolean selected = view.isSelected();
                view.setSelected(onStyleChange.onSubHollowChange(!selected));
            }
        } else if (view.getId() == R.id.substyle_bold) {
            if (onStyleChange != null) {
                boolean selected = view.isSelected();
                view.setSelected(onStyleChange.onSubBoldChange(!selected));
            }
        } else if (view.getId() == R.id.substyle_italic) {
            if (onStyleChange != null) {
                boolean selected = view.isSelected();
                view.setSelected(onStyleChange.onSubItalicChange(!selected));
            }
        }
    }


    /**
     * Sets the four style buttons from host values without calling the host back; each view is
     * checked for null first.
     */
    private void toggleSentenceStyle(boolean underline, boolean hollow, boolean bold, boolean italic) {
        if (null != btnUnderline) {
            btnUnderline.setSelected(underline);
        }
        if (null != btnHollow) {
            btnHollow.setSelected(hollow);
        }
        if (null != btnBold) {
            btnBold.setSelected(bold);
        }
        if (null != btnItalic) {
            btnItalic.setSelected(italic);
        }
    }

    /**
     * Shows exactly the container that belongs to the given title id and hides the rest; the
     * indicator id hides them all, and an id that is not listed changes nothing.
     */
    private void toggleTitleSelect(@IdRes int viewId) {
        if (viewId == R.id.textstyle_title_font) {
            if (null != containerFont) {
                containerFont.setVisibility(View.VISIBLE);
            }
            if (null != lineSpaceContainer) {
                lineSpaceContainer.setVisibility(View.GONE);
            }
            if (null != containerFontSize) {
                containerFontSize.setVisibility(View.GONE);
            }
            if (null != containerFontStyle) {
                containerFontStyle.setVisibility(View.GONE);
            }
            if (null != containerMask) {
                containerMask.setVisibility(View.GONE);
            }
            if (null != containerBookstyle) {
                containerBookstyle.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.textstyle_title_fontsize) {
            if (null != containerFont) {
                containerFont.setVisibility(View.GONE);
            }
            if (null != lineSpaceContainer) {
                lineSpaceContainer.setVisibility(View.GONE);
            }
            if (null != containerFontSize) {
                containerFontSize.setVisibility(View.VISIBLE);
            }
            if (null != containerFontStyle) {
                containerFontStyle.setVisibility(View.GONE);
            }
            if (null != containerMask) {
                containerMask.setVisibility(View.GONE);
            }
            if (null != containerBookstyle) {
                containerBookstyle.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.textstyle_title_style) {
            if (null != containerFont) {
                containerFont.setVisibility(View.GONE);
            }
            if (null != lineSpaceContainer) {
                lineSpaceContainer.setVisibility(View.GONE);
            }
            if (null != containerFontSize) {
                containerFontSize.setVisibility(View.GONE);
            }
            if (null != containerFontStyle) {
                containerFontStyle.setVisibility(View.VISIBLE);
            }
            if (null != containerMask) {
                containerMask.setVisibility(View.GONE);
            }
            if (null != containerBookstyle) {
                containerBookstyle.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.textstyle_title_indicator) {
            if (null != containerFont) {
                containerFont.setVisibility(View.GONE);
            }
            if (null != lineSpaceContainer) {
                lineSpaceContainer.setVisibility(View.GONE);
            }
            if (null != containerFontSize) {
                containerFontSize.setVisibility(View.GONE);
            }
            if (null != containerFontStyle) {
                containerFontStyle.setVisibility(View.GONE);
            }
            if (null != containerMask) {
                containerMask.setVisibility(View.GONE);
            }
            if (null != containerBookstyle) {
                containerBookstyle.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.textstyle_title_mask) {
            if (null != containerFont) {
                containerFont.setVisibility(View.GONE);
            }
            if (null != lineSpaceContainer) {
                lineSpaceContainer.setVisibility(View.GONE);
            }
            if (null != containerFontSize) {
                containerFontSize.setVisibility(View.GONE);
            }
            if (null != containerFontStyle) {
                containerFontStyle.setVisibility(View.GONE);
            }
            if (null != containerMask) {
                containerMask.setVisibility(View.VISIBLE);
                // Builds the mask grid on first display and passes "default" as the name to
                // preselect; later calls do nothing once the adapter exists.
                toggleMaskList("default");
            }
            if (null != containerBookstyle) {
                containerBookstyle.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.textstyle_title_bookstyle) {
            if (null != containerFont) {
                containerFont.setVisibility(View.GONE);
            }
            if (null != lineSpaceContainer) {
                lineSpaceContainer.setVisibility(View.GONE);
            }
            if (null != containerFontSize) {
                containerFontSize.setVisibility(View.GONE);
            }
            if (null != containerFontStyle) {
                containerFontStyle.setVisibility(View.GONE);
            }
            if (null != containerMask) {
                containerMask.setVisibility(View.GONE);
            }

            if (null != containerBookstyle) {
                containerBookstyle.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void lazyLoad() {
        try {
            String fontPath = "";

            boolean isUnderLine = false;
            boolean isHollow = false;
            boolean isBold = false;
            boolean isItalic = false;

            if (null != onStyleChange) {
                currentSize = onStyleChange.getTextSize();
                // Clamps the size to 10..100: 5 becomes 10 and 120 becomes 100.
                if (currentSize < 10) currentSize = 10;
                else if (currentSize > 100) currentSize = 100;
                fontPath = onStyleChange.getCurrentFont();
                isUnderLine = onStyleChange.isUnderLine();
                isHollow = onStyleChange.isHollow();
                isBold = onStyleChange.isBold();
                isItalic = onStyleChange.isItalic();
                // Clamps lines to 2..5 and line spacing to 0..100, for example 7 lines become 5.
                currentLines = currentLines < 2 ? 2 : Math.min(currentLines, 5);
                currentLinespace = currentLinespace < 0 ? 0 : Math.min(currentLinespace, 100);
                // The stored letter space is kept with its fraction, so on the 0..1 bar a value
                // of 0.6 starts the thumb at 0.6.
                currentLetterSpace = onStyleChange.getCurrentLetterSpace();
                currentSize = onStyleChange.getTextSize();
                currentSize = currentSize < 10 ? 10 : Math.min(currentSize, 100);
                currentLineSpace = onStyleChange.getCurrentLineSpace();
                currentAlign = onStyleChange.getCurrentAlign();
                // Checking the radio button can run onAlignHoriCheckChange, which sends the same
                // alignment back to the host.
                toggleSentenceAlignByLayer(currentAlign);
                toggleSentenceStyle(isUnderLine, isHollow, isBold, isItalic);
            }
            if (getPresenter() != null) getPresenter().fetchFonts(fontPath);
            toggleFontList();
            initLineSpaceRange();
            initLetterSpaceRange();
            initSizeRange();
            // The align title is shown only when the host asks for it.
            titleBookstyle.setVisibility(onStyleChange.isShowAlign() ? View.VISIBLE : View.GONE);
            // Starts on the font panel every time lazyLoad runs.
            toggleTitleSelect(R.id.textstyle_title_font);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == maskAdapter) {
            // Checks both the bounds and that the item exists; if either fails, an error message
            // is shown instead of a selection.
            if (position >= 0 && position < adapter.getData().size() && adapter.getItem(position) != null) {
                if (maskAdapter != null)
                    maskAdapter.select(position);
                if (onStyleChange != null)
                    onStyleChange.onSubMaskChange(maskAdapter.getItem(position));
            } else {
                showError("该内容已不存在");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnStyleChange; otherwise attaching fails with an
        // exception.
        if (context instanceof OnStyleChange) {
            onStyleChange = (OnStyleChange) context;
        } else {
            throw new NullPointerException("activity need implements OnStyleChange");
        }
    }

    @Override
    public void fetchDone(List<FontBean> fontBeans) {
        // Replaces the whole font list, so earlier row positions, including lastClickIndex, may
        // now point at other fonts.
        fontAdapter.setNewData(fontBeans);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_videotextstyle;
    }

    @Override
    protected void inject() {
        // Creates the presenter only when none exists yet.
        if (null == presenter) presenter = new VideoTextPresenter();
    }

    @Override
    protected void initView() {

    }

    /**
     * Only the checked button does work, because a RadioGroup also reports the button it just
     * unchecked.
     */
    @OnCheckedChanged({R.id.textstyle_title_fontsize, R.id.textstyle_title_font, R.id.textstyle_title_mask, R.id.textstyle_title_indicator, R.id.textstyle_title_bookstyle})
    public void onTitleCheckChange(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Scroll target is the button's x minus half the screen width plus half its width: x
            // 600, screen 1080 and width 200 give 160, which centres the button on screen when the
            // scroll view spans the screen.
            horizontalScrollView.smoothScrollTo((int) (buttonView.getX() - ScreenUtils.getScreenWidth() / 2f + buttonView.getMeasuredWidth() / 2f), (int) buttonView.getY());
            toggleTitleSelect(buttonView.getId());
        }
    }


    /**
     * Sets the view's selected state and tints its drawable with the checked or unchecked color to
     * match.
     */
    private void checkChange(ImageView view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
            TintColorUtil.tintDrawable(App.instance, view, selected ? R.color.sub_tint_checked : R.color.sub_tint_unchecked);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers with the download manager through a weak reference, so the manager holds no
        // strong reference to the fragment; onDestroyView unregisters it.
        DownloadItemTaskManager.getImpl().onCreate(new WeakReference<>(this));
    }


    /**
     * Reads the mask list on the io scheduler and builds the grid on the main thread; the
     * subscription is handed to the presenter through addDisposable.
     */
    private void toggleMaskList(String fontPath) {

        if (maskAdapter == null) {
            getPresenter().addDisposable(Observable.create((ObservableOnSubscribe<List<ConfigAdapterBean>>)
                    emitter -> {
                        Gson gson = new Gson();
                        // The stream is closed in the finally block even if Gson fails to parse
                        // it.
                        InputStream is = App.instance.getAssets().open("sub_mask.json");
                        List<ConfigAdapterBean> bookFormats;
                        try {
                            bookFormats = gson.fromJson(new InputStreamReader(is), new TypeToken<List<ConfigAdapterBean>>() {
                            }.getType());
                        } finally {
                            is.close();
                        }
                        // Sorts the masks by id in ascending order, so the grid follows ids and
                        // not the order in the file.
                        Collections.sort(bookFormats, (o1, o2) -> {
                            return o1.getId() - o2.getId();
                        });
                        // Mark the item matching the given name as selected and resolve each item's resource
                        for (int i = 0; bookFormats != null && i < bookFormats.size(); i++) {
                            try {
                                if (TextUtils.equals(fontPath, bookFormats.get(i).getShowName())) {
                                    bookFormats.get(i).setSelected(true);
                                } else {
                                    bookFormats.get(i).setSelected(false);
                                }
                                // Resource names are tried in order: an http address gets type 3
                                // and id 0, a hex color gets type 0 with the color value as its
                                // id, a name ending in _gif gets a drawable id and type 2, and any
                                // other name gets a mipmap id and type 1.
                                boolean isHttp = bookFormats.get(i).getResName().startsWith("http");
                                boolean isColor = Pattern.matches("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{3}|[0-9a-fA-F]{8})$", bookFormats.get(i).getResName());
                                boolean isResGif = !TextUtils.isEmpty(bookFormats.get(i).getResName()) && bookFormats.get(i).getResName().endsWith("_gif");
                                int maskID;
                                if (isHttp) {
                                    maskID = 0;
                                    bookFormats.get(i).setResType(3);
                                } else if (isColor) {
                                    // A three-digit color is widened by doubling each digit, so
                                    // "#f0a" becomes "#ff00aa" before parsing; six- and
                                    // eight-digit colors pass unchanged.
                                    maskID = Color.parseColor(bookFormats.get(i).getResName().replaceAll("^#(.)(.)(.)$", "#$1$1$2$2$3$3"));
                                    bookFormats.get(i).setResType(0);
                                } else if (isResGif) {
                                    // getIdentifier returns 0 when no resource of that name
                                    // exists.
                                    maskID = App.instance.getResources().getIdentifier(bookFormats.get(i).getResName(), "drawable", App.instance.getPackageName());
                                    bookFormats.get(i).setResType(2);
                                } else {
                                    maskID = App.instance.getResources().getIdentifier(bookFormats.get(i).getResName(), "mipmap", App.instance.getPackageName());
                                    bookFormats.get(i).setResType(1);
                                }
                                bookFormats.get(i).setResID(maskID);
                            } catch (Exception e) {
                            }
                        }
                        // An exception for one item ends only that item's step, so the item keeps
                        // the fields it had so far and the rest are still emitted.
                        emitter.onNext(bookFormats);
                        emitter.onComplete();
                    }
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(formatList -> {
                // Builds a 7-column grid and sets this fragment as the item click listener. The
                // error handler does nothing, so the adapter stays null and the next mask panel
                // selection tries again.
                maskAdapter = new CommonConfigAdapter<>(formatList);
                maskRecyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 7));
                maskRecyclerView.addItemDecoration(new GridItemDecoration());
                maskRecyclerView.setAdapter(maskAdapter);
                maskAdapter.setOnItemClickListener(this);
            }, throwable -> {
            }));
        }
    }


    /**
     * Builds the font grid only once, starting with no data, and sets this fragment as the child
     * click listener.
     */
    private void toggleFontList() {
        if (fontAdapter == null) {
            fontAdapter = new SubFontAdapter(null);
            recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 7));
            recyclerView.addItemDecoration(new GridItemDecoration());
            recyclerView.setAdapter(fontAdapter);
            fontAdapter.setOnItemChildClickListener(this);
        }
    }


    /**
     * The bar covers 0 to 1 and starts at the host's letter space. Its listener does not check
     * isFromUser, so every change it reports goes to the host.
     */
    private void initLetterSpaceRange() {
        if (null != letterSpaceSeekbar) {
            letterSpaceSeekbar.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                    if (onStyleChange != null) {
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
            letterSpaceSeekbar.setRange(0f, 1f);
            letterSpaceSeekbar.setProgress(currentLetterSpace);
        }
    }


    /**
     * The size bar covers 10 to 90 with ticks at 10, 50 and 90, so a size above 90 shows at 90; a
     * size of 100 starts the thumb at 90.
     */
    private void initSizeRange() {
        if (null != rangeSeekBar) {
            String[] tickmarks = {"10", "50", "90"};
            rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                    // Only user moves reach the host, and the float is truncated: 47.8 is sent as
                    // 47.
                    if (onStyleChange != null && isFromUser)
                        onStyleChange.onSubTextSizeChange((int) leftValue);
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }
            });
            rangeSeekBar.setTickMarkTextArray(tickmarks);
            rangeSeekBar.setRange(10, 90f);
            rangeSeekBar.setProgress(Math.min(currentSize, 90), Math.min(currentSize, 90));
        }
    }

    /**
     * Handles only a successful custom font pick. The chosen file's path and name become a
     * FontBean that goes straight to the host, without being added to the font grid. A null data
     * intent throws, and the catch ends the method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == REQUEST_CUS_FONT && resultCode == Activity.RESULT_OK) {
                FontSelectActivity.FileBean fileBean = data.getParcelableExtra("result_media");
                if (fileBean != null) {
                    FontBean fontBean = new FontBean(-3);
                    fontBean.setLocalPath(fileBean.getPath());
                    fontBean.setTitle(fileBean.getName());
                    if (onStyleChange != null) {
                        onStyleChange.onSubFontChange(fontBean);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void showStateLoading() {

    }

    @Override
    public void showStateError(String msg) {

    }

    @Override
    public void showStateComplete() {

    }

    @Override
    public void onDestroyView() {
        Logger.wtf("样式:%s", "destoryView");
        // Unregisters from the download manager before the view is torn down, matching the
        // registration in onViewCreated.
        DownloadItemTaskManager.getImpl().onDestroy();
        super.onDestroyView();
    }

    @Override
    public Fragment getFragmentContext() {
        return this;
    }

    @OnCheckedChanged({R.id.textstyle_align_left, R.id.textstyle_align_right, R.id.textstyle_align_center})
    public void onAlignHoriCheckChange(CompoundButton buttonView, boolean isChecked) {
        // Acts on the checked button only; it stores the alignment in currentAlign and sends it to
        // the host, ignoring the boolean the host returns.
        if (isChecked) {
            if (null != onStyleChange) {
                if (buttonView.getId() == R.id.textstyle_align_left) {
                    onStyleChange.onAlignChange(currentAlign = SentenceAlign.Start);
                } else if (buttonView.getId() == R.id.textstyle_align_right) {
                    onStyleChange.onAlignChange(currentAlign = SentenceAlign.End);
                } else if (buttonView.getId() == R.id.textstyle_align_center) {
                    onStyleChange.onAlignChange(currentAlign = SentenceAlign.Center);
                }
            }
        }
    }

    /**
     * Checks the radio button that matches the given alignment; a null alignment leaves the group
     * as it is.
     */
    private void toggleSentenceAlignByLayer(SentenceAlign align) {
        if (align != null) {
            switch (align) {
                case Start:
                    if (null != alignHorizRadioGroup)
                        alignHorizRadioGroup.check(R.id.textstyle_align_left);
                    break;
                case End:
                    if (null != alignHorizRadioGroup)
                        alignHorizRadioGroup.check(R.id.textstyle_align_right);
                    break;
                case Center:
                    if (null != alignHorizRadioGroup)
                        alignHorizRadioGroup.check(R.id.textstyle_align_center);
                    break;
            }
        }
    }


    private void initLineSpaceRange() {
        if (null != lineSpaceSeekbar) {
            // Every progress change is sent to the host. SeekBar calls onProgressChanged for
            // programmatic changes as well, so the setProgress below also sends the host's line
            // space back to it when it is not 0.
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
            // SeekBar keeps progress within 0..max, so a stored line space of 150 shows as 100.
            lineSpaceSeekbar.setMax(100);
            lineSpaceSeekbar.setProgress(currentLineSpace);
        }
    }

    /**
     * Contract with the host activity: the getters are read in lazyLoad to set up the controls,
     * and the on-change methods are called as the user edits. The four style toggles and alignment
     * return a boolean; for the style toggles this is the state the button then shows.
     */
    public interface OnStyleChange {

        /**
         * 是否显示文本对齐方式
         */
        boolean isShowAlign();


        /**
         * 获取当前字号
         */
        int getTextSize();

        /**
         * 当前字体是否加下划线
         */
        boolean isUnderLine();

        /**
         * 当前字体是否空心
         */
        boolean isHollow();

        /**
         * 当前字体是否加粗
         */
        boolean isBold();

        /**
         * 当前字体是否斜体
         */
        boolean isItalic();


        /**
         * 返回当前字体名称
         */
        String getCurrentFont();


        /**
         * Receives the mask item the user selected in the mask grid.
         */
        void onSubMaskChange(ConfigAdapterBean bean);

        /**
         * 改变字体
         */
        void onSubFontChange(FontBean fontBean);

        /**
         * 切换字号
         */
        void onSubTextSizeChange(int size);


        /**
         * 当前字体是否加下划线
         */
        boolean onSubUnderlineChange(boolean underline);

        /**
         * 当前字体是否空心
         */
        boolean onSubHollowChange(boolean hollow);

        /**
         * 当前字体是否加粗
         */
        boolean onSubBoldChange(boolean isBold);

        /**
         * 当前字体是否斜体
         */
        boolean onSubItalicChange(boolean isItalic);


        /**
         * 对齐方式
         */
        boolean onAlignChange(SentenceAlign align);


        /**
         * 当前对齐方式
         */
        SentenceAlign getCurrentAlign();

        /**
         * Read in lazyLoad as the letter-space bar's start value, on the 0 to 1 range.
         */
        float getCurrentLetterSpace();

        /**
         * Receives every value the letter-space bar reports, whether or not the user moved it.
         */
        void onSubLetterSpaceChange(float letterSpace);

        /**
         * Read in lazyLoad as the line-space bar's start progress, where 0..100 is the range kept.
         */
        int getCurrentLineSpace();

        /**
         * Receives each progress value from the line-space bar, from 0 to 100.
         */
        void onLineSpaceChange(int progress);
    }
}
