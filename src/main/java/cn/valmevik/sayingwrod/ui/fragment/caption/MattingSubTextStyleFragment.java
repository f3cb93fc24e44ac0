/*
 * Lets the user edit the style of a subtitle: font, size, letter spacing, bold, italic, underline,
 * hollow, alignment, line layout and a background mask. Each edit is passed straight to the
 * hosting activity through the OnStyleChange interface, which must be implemented by that
 * activity. On lazy load the fragment reads the host's current values to set up its controls, asks
 * the presenter for the font list, and opens the font tab. Fonts that are not yet on the device
 * are downloaded through FileDownloader and the shared DownloadItemTaskManager, and a finished
 * download selects the row that started it. Masks are read once from a bundled JSON asset on an IO
 * thread and shown in a seven-column grid.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
import cn.valmevik.sayingwrod.bean.IndicatorBean;
import cn.valmevik.sayingwrod.db.TasksManagerModel;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.http.download.DownloadItemTaskManager;
import cn.valmevik.sayingwrod.mvp.contract.SubTextStyleContract;
import cn.valmevik.sayingwrod.mvp.presenter.SubTextPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.activity.FontSelectActivity;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigAdapter;
import cn.valmevik.sayingwrod.ui.adapter.SubFontAdapter;
import cn.valmevik.sayingwrod.ui.adapter.TaskItemViewHolder;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.bean.template.SentenceLayout;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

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
 * Acts as the presenter's view and as the click listener for both grids; the font grid uses child
 * clicks and the mask grid uses item clicks.
 */
public class MattingSubTextStyleFragment extends BaseLazyFragment<SubTextPresenter> implements SubTextStyleContract.View, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.textstyle_title_radiogroup)
    RadioGroup titleRadio;
    @BindView(R.id.substyle_ranger)
    RangeSeekBar rangeSeekBar;
    @BindView(R.id.letter_space_range)
    RangeSeekBar letterSpaceSeekbar;
    @BindView(R.id.textstyle_font_container)
    ConstraintLayout containerFont;
    @BindView(R.id.textstyle_textsize_container)
    ConstraintLayout containerFontSize;
    @BindView(R.id.textstyle_align_horiz_container)
    RadioGroup alignHorizRadioGroup;
    @BindView(R.id.textstyle_align_vertical_container)
    RadioGroup alignVerticalRadioGroup;
    @BindView(R.id.textstyle_align_container)
    LinearLayout containerFontAlign;
    @BindView(R.id.textstyle_style_container)
    HorizontalScrollView containerFontStyle;
    @BindView(R.id.textstyle_mask_container)
    ConstraintLayout containerMask;
    @BindView(R.id.substyle_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.textstyle_singleline)
    RadioButton layoutSingleline;
    @BindView(R.id.textstyle_verticalline)
    RadioButton layoutVerticalline;
    @BindView(R.id.substyle_bold)
    ImageView btnBold;
    @BindView(R.id.substyle_italic)
    ImageView btnItalic;
    @BindView(R.id.substyle_underline)
    ImageView btnUnderline;
    @BindView(R.id.substyle_hollow)
    ImageView btnHollow;

    @BindView(R.id.substyle_mask_recycler)
    RecyclerView maskRecyclerView;

    /**
     * The host activity, set in onAttach; every change the user makes is sent to it, and it
     * supplies the starting values in lazyLoad.
     */
    OnStyleChange onStyleChange;
    SubFontAdapter fontAdapter;
    CommonConfigAdapter<ConfigAdapterBean> maskAdapter;

    /**
     * Request code that onActivityResult checks before it reads a font picked from local files.
     */
    public static final int REQUEST_CUS_FONT = 257;

    /**
     * Layout and alignment shared by the layout buttons, the alignment groups and
     * toggleTitleSelect; these defaults hold until lazyLoad copies the host's values.
     */
    SentenceLayout currentLayout = SentenceLayout.SingleLine;
    SentenceAlign currentAlign = SentenceAlign.Center;

    /**
     * Only a button that becomes checked is acted on; the unchecked event from the button being
     * left is ignored, so each tab switch runs toggleTitleSelect once.
     */
    @OnCheckedChanged({R.id.textstyle_title_align, R.id.textstyle_title_font, R.id.textstyle_title_fontsize, R.id.textstyle_title_style, R.id.textstyle_title_mask})
    public void onTitleCheckChange(CompoundButton radioButton, boolean checked) {
        if (checked) {
            toggleTitleSelect(radioButton.getId());
        }
    }

    /**
     * Shows the container for the chosen tab and hides the other four, null-checking each one
     * since the bound views may be absent. Some tabs do more: align turns MultiLine back into
     * SingleLine, scroll switches the host to MultiLine, indicator asks the presenter for data,
     * and mask loads the mask list.
     */
    private void toggleTitleSelect(int viewid) {
        if (viewid == R.id.textstyle_title_font) {
            if (null != containerFont) {
                containerFont.setVisibility(View.VISIBLE);
            }
            if (null != containerFontSize) {
                containerFontSize.setVisibility(View.GONE);
            }
            if (null != containerFontStyle) {
                containerFontStyle.setVisibility(View.GONE);
            }
            if (null != containerFontAlign) {
                containerFontAlign.setVisibility(View.GONE);
            }
            if (null != containerMask) {
                containerMask.setVisibility(View.GONE);
            }
        } else if (viewid == R.id.textstyle_title_fontsize) {
            if (null != containerFont) {
                containerFont.setVisibility(View.GONE);
            }
            if (null != containerFontSize) {
                containerFontSize.setVisibility(View.VISIBLE);
            }
            if (null != containerFontStyle) {
                containerFontStyle.setVisibility(View.GONE);
            }
            if (null != containerFontAlign) {
                containerFontAlign.setVisibility(View.GONE);
            }
            if (null != containerMask) {
                containerMask.setVisibility(View.GONE);
            }
        } else if (viewid == R.id.textstyle_title_style) {
            if (null != containerFont) {
                containerFont.setVisibility(View.GONE);
            }
            if (null != containerFontSize) {
                containerFontSize.setVisibility(View.GONE);
            }
            if (null != containerFontStyle) {
                containerFontStyle.setVisibility(View.VISIBLE);
            }
            if (null != containerFontAlign) {
                containerFontAlign.setVisibility(View.GONE);
            }
            if (null != containerMask) {
                containerMask.setVisibility(View.GONE);
            }
        } else if (viewid == R.id.textstyle_title_align) {
            if (null != containerFont) {
                containerFont.setVisibility(View.GONE);
            }
            if (null != containerFontSize) {
                containerFontSize.setVisibility(View.GONE);
            }
            if (null != containerFontStyle) {
                containerFontStyle.setVisibility(View.GONE);
            }
            if (null != containerFontAlign) {
                containerFontAlign.setVisibility(View.VISIBLE);
            }
            if (null != containerMask) {
                containerMask.setVisibility(View.GONE);
            }
            // Alignment has no control for MultiLine, so opening this tab falls back to
            // SingleLine, which also updates the layout buttons and tells the host.
            if (currentLayout == SentenceLayout.MultiLine) {
                currentLayout = SentenceLayout.SingleLine;
                toggleSentenceLayoutByLayer(currentLayout);
            }
        } else if (viewid == R.id.textstyle_title_scroll) {
            if (null != containerFont) {
                containerFont.setVisibility(View.GONE);
            }
            if (null != containerFontSize) {
                containerFontSize.setVisibility(View.GONE);
            }
            if (null != containerFontStyle) {
                containerFontStyle.setVisibility(View.GONE);
            }
            if (null != containerFontAlign) {
                containerFontAlign.setVisibility(View.GONE);
            }
            if (null != containerMask) {
                containerMask.setVisibility(View.GONE);
            }
            // currentLayout changes only when a host exists, so the local state and the host's
            // state stay in step.
            if (null != onStyleChange) {
                currentLayout = SentenceLayout.MultiLine;
                onStyleChange.onLayoutChange(SentenceLayout.MultiLine);
            }
        } else if (viewid == R.id.textstyle_title_indicator) {
            if (null != containerFont) {
                containerFont.setVisibility(View.GONE);
            }
            if (null != containerFontSize) {
                containerFontSize.setVisibility(View.GONE);
            }
            if (null != containerFontStyle) {
                containerFontStyle.setVisibility(View.GONE);
            }
            if (null != containerFontAlign) {
                containerFontAlign.setVisibility(View.GONE);
            }
            if (null != containerMask) {
                containerMask.setVisibility(View.GONE);
            }
            // The result arrives through fetchIndicatorDOne, which does nothing with it.
            getPresenter().fetchIndicator();
        } else if (viewid == R.id.textstyle_title_mask) {
            if (null != containerFont) {
                containerFont.setVisibility(View.GONE);
            }
            if (null != containerFontSize) {
                containerFontSize.setVisibility(View.GONE);
            }
            if (null != containerFontStyle) {
                containerFontStyle.setVisibility(View.GONE);
            }
            if (null != containerFontAlign) {
                containerFontAlign.setVisibility(View.GONE);
            }
            if (null != containerMask) {
                containerMask.setVisibility(View.VISIBLE);
                // "default" is the showName of the mask entry marked selected when the list is
                // first built; later calls do nothing because the adapter already exists.
                toggleMaskList("default");
            }
        }
    }


    /**
     * Bound to the single-line and vertical-line buttons; as with the tab handler, only the newly
     * checked button counts.
     */
    @OnCheckedChanged({R.id.textstyle_singleline, R.id.textstyle_verticalline})
    public void onAlignCheckChange(CompoundButton radioButton, boolean checked) {
        if (checked) {
            toggleSentenceLayoutSelect(radioButton.getId());
        }
    }

    /**
     * Left, center and right become Start, Center and End, and the value is saved before the host
     * is told. With no host, currentAlign is not updated either.
     */
    @OnCheckedChanged({R.id.textstyle_align_left, R.id.textstyle_align_center, R.id.textstyle_align_right})
    public void onAlignHoriCheckChange(CompoundButton radioButton, boolean checked) {
        if (checked) {
            if (null != onStyleChange) {
                if (radioButton.getId() == R.id.textstyle_align_left) {
                    currentAlign = SentenceAlign.Start;
                    onStyleChange.onAlignChange(currentAlign);
                } else if (radioButton.getId() == R.id.textstyle_align_right) {
                    currentAlign = SentenceAlign.End;
                    onStyleChange.onAlignChange(currentAlign);
                } else if (radioButton.getId() == R.id.textstyle_align_center) {
                    currentAlign = SentenceAlign.Center;
                    onStyleChange.onAlignChange(currentAlign);
                }
            }
        }
    }

    /**
     * Uses the same mapping as the horizontal group, with top as Start and bottom as End, so one
     * currentAlign value works for both orientations.
     */
    @OnCheckedChanged({R.id.textstyle_align_vertical_top, R.id.textstyle_align_vertical_center, R.id.textstyle_align_vertical_bottom})
    public void onAlignVertCheckChange(CompoundButton radioButton, boolean checked) {
        if (checked) {
            if (null != onStyleChange) {
                if (radioButton.getId() == R.id.textstyle_align_vertical_top) {
                    currentAlign = SentenceAlign.Start;
                    onStyleChange.onAlignChange(currentAlign);
                } else if (radioButton.getId() == R.id.textstyle_align_vertical_bottom) {
                    currentAlign = SentenceAlign.End;
                    onStyleChange.onAlignChange(currentAlign);
                } else if (radioButton.getId() == R.id.textstyle_align_vertical_center) {
                    currentAlign = SentenceAlign.Center;
                    onStyleChange.onAlignChange(currentAlign);
                }
            }
        }
    }

    /**
     * Sets the layout button, shows the alignment group that suits the layout, saves the layout,
     * re-checks the alignment button for currentAlign, and notifies the host. The isChecked test
     * matters: setChecked fires onAlignCheckChange, which calls back in here, and by then the
     * button is already checked, so the nested call does not set it again.
     */
    private void toggleSentenceLayoutSelect(int viewid) {
        if (viewid == R.id.textstyle_singleline) {
            if (null != layoutSingleline && !layoutSingleline.isChecked()) {
                layoutSingleline.setChecked(true);
            }
            if (null != alignHorizRadioGroup) {
                alignHorizRadioGroup.setVisibility(View.VISIBLE);
            }
            if (null != alignVerticalRadioGroup) {
                alignVerticalRadioGroup.setVisibility(View.GONE);
            }
            currentLayout = SentenceLayout.SingleLine;
            // Called after the group's visibility changes so the radio button for the saved
            // alignment is checked in the group now shown.
            toggleSentenceAlignByLayer(currentLayout, currentAlign);
            if (null != onStyleChange) {
                onStyleChange.onLayoutChange(currentLayout);
            }
        } else if (viewid == R.id.textstyle_verticalline) {
            if (null != layoutVerticalline && !layoutVerticalline.isChecked()) {
                layoutVerticalline.setChecked(true);
            }
            if (null != alignHorizRadioGroup) {
                alignHorizRadioGroup.setVisibility(View.GONE);
            }
            if (null != alignVerticalRadioGroup) {
                alignVerticalRadioGroup.setVisibility(View.VISIBLE);
            }
            currentLayout = SentenceLayout.VerticalLine;
            toggleSentenceAlignByLayer(currentLayout, currentAlign);
            if (null != onStyleChange) {
                onStyleChange.onLayoutChange(currentLayout);
            }
        }
    }

    /**
     * Maps a layout value to its button. MultiLine and any other value have no button here and
     * change nothing; a null value throws on the switch and that exception is swallowed.
     */
    private void toggleSentenceLayoutByLayer(SentenceLayout sentenceLayout) {
        try {
            switch (sentenceLayout) {
                case SingleLine:
                    toggleSentenceLayoutSelect(R.id.textstyle_singleline);
                    break;
                case VerticalLine:
                    toggleSentenceLayoutSelect(R.id.textstyle_verticalline);
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Checks the radio button for an alignment in the group that suits the layout: the vertical
     * group for VerticalLine and the horizontal group for every other layout. Calling check on a
     * button that is not checked yet fires the alignment handlers above, which send the same value
     * back to the host.
     */
    private void toggleSentenceAlignByLayer(SentenceLayout sentenceLayout, SentenceAlign sentenceAlign) {
        if (null == sentenceLayout || null == sentenceAlign) {
            return;
        }
        if (sentenceLayout == SentenceLayout.VerticalLine) {
            switch (sentenceAlign) {
                case Start:
                    if (null != alignVerticalRadioGroup) {
                        alignVerticalRadioGroup.check(R.id.textstyle_align_vertical_top);
                    }
                    break;
                case Center:
                    if (null != alignVerticalRadioGroup) {
                        alignVerticalRadioGroup.check(R.id.textstyle_align_vertical_center);
                    }
                    break;
                case End:
                    if (null != alignVerticalRadioGroup) {
                        alignVerticalRadioGroup.check(R.id.textstyle_align_vertical_bottom);
                    }
                    break;
            }
        } else {
            switch (sentenceAlign) {
                case Start:
                    if (null != alignHorizRadioGroup) {
                        alignHorizRadioGroup.check(R.id.textstyle_align_left);
                    }
                    break;
                case Center:
                    if (null != alignHorizRadioGroup) {
                        alignHorizRadioGroup.check(R.id.textstyle_align_center);
                    }
                    break;
                case End:
                    if (null != alignHorizRadioGroup) {
                        alignHorizRadioGroup.check(R.id.textstyle_align_right);
                    }
                    break;
            }
        }
    }

    /**
     * Shows the host's style flags on the four buttons, with the selected state standing for "on".
     */
    private void toggleSentenceStyle(boolean isUnderLine, boolean isHollow, boolean isBold, boolean isItalic) {
        if (null != btnUnderline) {
            btnUnderline.setSelected(isUnderLine);
        }
        if (null != btnHollow) {
            btnHollow.setSelected(isHollow);
        }
        if (null != btnBold) {
            btnBold.setSelected(isBold);
        }
        if (null != btnItalic) {
            btnItalic.setSelected(isItalic);
        }
    }

    /**
     * Asks the host to flip the clicked style and then shows whatever the host returns, not the
     * requested value, so a host that rejects the change leaves the button as it was.
     */
    @OnClick({R.id.substyle_underline, R.id.substyle_hollow, R.id.substyle_bold, R.id.substyle_italic})
    public void onSentenceStyleClick(View view) {
        if (view.getId() == R.id.substyle_underline) {
            if (null != onStyleChange) {
                boolean isSelect = view.isSelected();
                view.setSelected(onStyleChange.onSubUnderlineChange(!isSelect));
            }
        } else if (view.getId() == R.id.substyle_hollow) {
            if (null != onStyleChange) {
                boolean isSelect = view.isSelected();
                view.setSelected(onStyleChange.onSubHollowChange(!isSelect));
            }
        } else if (view.getId() == R.id.substyle_bold) {
            if (null != onStyleChange) {
                boolean isSelect = view.isSelected();
                view.setSelected(onStyleChange.onSubBoldChange(!isSelect));
            }
        } else if (view.getId() == R.id.substyle_italic) {
            if (null != onStyleChange) {
                boolean isSelect = view.isSelected();
                view.setSelected(onStyleChange.onSubItalicChange(!isSelect));
            }
        }
    }

    /**
     * Text size taken from the host, kept in 10..100; the slider then caps it at 90.
     */
    int currentSize = 50;

    /**
     * Seeds every control from the host, then loads fonts and opens the font tab. Layout has to be
     * set before alignment because toggleSentenceLayoutByLayer re-checks alignment using
     * currentAlign. Any exception is printed and the remaining setup steps are skipped.
     */
    @Override
    protected void lazyLoad() {
        try {
            String fontName = "";
            if (null != onStyleChange) {
                currentSize = onStyleChange.getTextSize();
                // Clamps the size into 10..100: a host size of 5 becomes 10, 120 becomes 100, and
                // 60 stays 60.
                currentSize = currentSize < 10 ? 10 : Math.min(currentSize, 100);
                fontName = onStyleChange.getCurrentFont();
                currentAlign = onStyleChange.getCurrentAlign();
                currentLayout = onStyleChange.getCurrentLayout();
                boolean isUnderLine = onStyleChange.isUnderLine();
                boolean isHollow = onStyleChange.isHollow();
                boolean isBold = onStyleChange.isBold();
                boolean isItalic = onStyleChange.isItalic();
                currentLetterSpace = onStyleChange.getCurrentLetterSpace();
                currentSize = onStyleChange.getTextSize();
                currentSize = currentSize < 10 ? 10 : Math.min(currentSize, 100);
                toggleSentenceLayoutByLayer(currentLayout);
                toggleSentenceAlignByLayer(currentLayout, currentAlign);
                toggleSentenceStyle(isUnderLine, isHollow, isBold, isItalic);
            }
            // fontName stays empty when there is no host; it is handed to the presenter along with
            // the request.
            if (getPresenter() != null)
                getPresenter().fetchFonts(fontName);
            // Creates fontAdapter, which fetchDone fills when the presenter returns the font list.
            toggleFontList();
            initLetterSpaceRange();
            initSizeRange();

            // Opens the font container regardless of which tab radio button is checked.
            toggleTitleSelect(R.id.textstyle_title_font);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets up the font grid only once: seven columns, grid spacing, and child clicks sent to
     * onItemChildClick. The adapter begins empty and gets its data in fetchDone.
     */
    private void toggleFontList() {
        if (null == fontAdapter) {
            fontAdapter = new SubFontAdapter(null);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
            recyclerView.addItemDecoration(new GridItemDecoration());
            recyclerView.setAdapter(fontAdapter);
            fontAdapter.setOnItemChildClickListener(this);
        }
    }


    /**
     * Loads the mask list once, on the IO thread. It parses the bundled JSON asset, sorts entries
     * by ascending id, marks the entry whose showName equals defaultItem as selected, and works
     * out each entry's resource type and id. The grid is built on the main thread. The
     * subscription is handed to the presenter for disposal, and load errors are ignored, which
     * leaves the grid empty and lets a later call try again.
     */
    private void toggleMaskList(String defaultItem) {
        if (maskAdapter == null) {
            getPresenter().addDisposable(Observable.create((ObservableOnSubscribe<List<ConfigAdapterBean>>) emitter -> {
                Gson gson = new Gson();
                List<ConfigAdapterBean> maskStyleBeans;
                try (InputStream inputStream = App.instance.getAssets().open("sub_mask.json");
                     InputStreamReader reader = new InputStreamReader(inputStream)) {
                    maskStyleBeans = gson.fromJson(reader, new TypeToken<List<ConfigAdapterBean>>() {
                    }.getType());
                }
                // Sorts by ascending id by subtracting one id from the other.
                Collections.sort(maskStyleBeans, (o1, o2) -> o1.getId() - o2.getId());
                for (int j = 0; null != maskStyleBeans && j < maskStyleBeans.size(); j++) {
                    // Each entry is classified inside its own try block, so one bad entry, such as
                    // one with a null resName, keeps the flags it already had without stopping the
                    // rest.
                    try {
                        if (TextUtils.equals(defaultItem, maskStyleBeans.get(j).getShowName())) {
                            maskStyleBeans.get(j).setSelected(true);
                        } else {
                            maskStyleBeans.get(j).setSelected(false);
                        }
                        // Tests are applied in order: an http prefix first, then a hex color of 3,
                        // 6 or 8 digits, then a name ending in "_gif", and anything else is
                        // treated as a mipmap name. So a URL ending in "_gif" is still a web
                        // image.
                        boolean isWeb = maskStyleBeans.get(j).getResName().startsWith("http");
                        boolean isColor = Pattern.matches("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{3}|[0-9a-fA-F]{8})$", maskStyleBeans.get(j).getResName());
                        boolean isGif = !TextUtils.isEmpty(maskStyleBeans.get(j).getResName()) && maskStyleBeans.get(j).getResName().endsWith("_gif");
                        // resType: 3 web image, 0 color value, 2 gif drawable, 1 mipmap
                        int id = 0;
                        if (isWeb) {
                            maskStyleBeans.get(j).setResType(3);
                        } else if (isColor) {
                            // Three-digit shorthand is expanded before parsing: "#1af" becomes
                            // "#11aaff". Six- and eight-digit values do not match the
                            // four-character pattern and pass through unchanged, with eight digits
                            // read as alpha first.
                            id = Color.parseColor(maskStyleBeans.get(j).getResName().replaceAll("^#(.)(.)(.)$", "#$1$1$2$2$3$3"));
                            maskStyleBeans.get(j).setResType(0);
                        } else if (isGif) {
                            // getIdentifier returns 0 when no drawable has that name, so such an
                            // entry keeps a resource id of 0.
                            id = App.instance.getResources().getIdentifier(maskStyleBeans.get(j).getResName(), "drawable", App.instance.getPackageName());
                            maskStyleBeans.get(j).setResType(2);
                        } else {
                            id = App.instance.getResources().getIdentifier(maskStyleBeans.get(j).getResName(), "mipmap", App.instance.getPackageName());
                            maskStyleBeans.get(j).setResType(1);
                        }
                        maskStyleBeans.get(j).setResID(id);
                    } catch (Exception ignored) {
                    }
                }
                emitter.onNext(maskStyleBeans);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(maskStyleBeans -> {
                // Runs on the main thread. The adapter is created here, so until this runs
                // maskAdapter is still null.
                maskAdapter = new CommonConfigAdapter<>(maskStyleBeans);
                maskRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
                maskRecyclerView.addItemDecoration(new GridItemDecoration());
                maskRecyclerView.setAdapter(maskAdapter);
                maskAdapter.setOnItemClickListener(this);
            }, throwable -> {

            }));
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == maskAdapter) {
            if (position >= 0 && position < adapter.getData().size() && null != adapter.getItem(position)) {
                if (null != maskAdapter) {
                    maskAdapter.select(position);
                }
                if (null != onStyleChange) {
                    onStyleChange.onSubMaskChange(maskAdapter.getItem(position));
                }
            } else {
                showError("该内容已不存在");
            }
        }
    }

    /**
     * Letter spacing taken from the host in lazyLoad; the slider shows it in the range 0..1.
     */
    float currentLetterSpace = 0f;

    /**
     * Attaches the listener before setting the range and progress. Unlike the size slider it does
     * not check isFromUser, so every reported change, including ones made by code, is sent to the
     * host as the left thumb's value.
     */
    private void initLetterSpaceRange() {
        if (null != letterSpaceSeekbar) {
            letterSpaceSeekbar.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                    if (null != onStyleChange) {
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
     * Sets up the size slider with tick labels 10, 50 and 90 over the range 10..90. Only changes
     * made by the user reach the host, cast to int, so 42.7 is sent as 42. A saved size of 100
     * appears as 90 and stays 100 until the user moves the slider.
     */
    private void initSizeRange() {
        if (null != rangeSeekBar) {
            String[] sizeMarks = new String[3];
            sizeMarks[0] = "10";
            sizeMarks[1] = "50";
            sizeMarks[2] = "90";
            rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                    if (null != onStyleChange && isFromUser) {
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
            rangeSeekBar.setTickMarkTextArray(sizeMarks);
            rangeSeekBar.setRange(10f, 90f);
            rangeSeekBar.setProgress(Math.min(currentSize, 90), Math.min(currentSize, 90));
        }
    }


    /**
     * Three outcomes for a tap on a font row: the extra entry asks the presenter to open font
     * selection, a downloaded font is selected, and any other font starts a download. A download
     * needs the row's TaskItemViewHolder stored as a view tag under the item layout id. Positions
     * outside the data are ignored.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == fontAdapter) {
            if (position >= 0 && position < fontAdapter.getData().size()) {
                if (fontAdapter.getItem(position).isExtra()) {
                  getPresenter().openFontselect();
                }else if (fontAdapter.getData().get(position).isDownloaded()) {
                    onSelectPos(position);
                } else {
                    if (view.getTag(R.layout.adapter_subfont_item) instanceof TaskItemViewHolder) {
                        // Remembers the row so the matching completed callback can select it;
                        // downLoadFont then records the task id.
                        lastClickIndex = position;
                        downLoadFont((TaskItemViewHolder) view.getTag(R.layout.adapter_subfont_item));
                    }
                }
            }
        }
    }

    /**
     * Together these two fields link a finished download to the most recent click. For example,
     * tapping row 2 starts task A and tapping row 5 starts task B. When A completes it is not the
     * last task, so nothing is selected; when B completes, row 5 is selected.
     */
    int lastClickIndex = -1;
    int lastClickTaskId = -1;

    /**
     * Selects a row in the font adapter and sends its font to the host, doing nothing when there
     * is no adapter, no data or the position is out of range. A stale index such as -1 is ignored.
     */
    private void onSelectPos(int pos) {
        if (this.fontAdapter == null || this.fontAdapter.getData() == null) {
            return;
        }
        if (pos >= 0 && pos < fontAdapter.getData().size()) {
            fontAdapter.select(pos);
            if (this.onStyleChange != null) {
                this.onStyleChange.onSubFontChange(this.fontAdapter.getItem(pos));
            }
        }
    }

    /**
     * Looks up the stored task model for the holder's id; with no model, nothing is downloaded.
     * Otherwise it updates the row before the task starts, builds a task that writes to the
     * model's path with 100 progress callbacks, records its id as the last clicked task, registers
     * the task and holder with the shared manager, and starts it.
     */
    private void downLoadFont(TaskItemViewHolder holder) {
        if (holder != null) {
            TasksManagerModel taskModel = DownloadItemTaskManager.getImpl().getById(holder.id);
            if (taskModel != null) {
                holder.updateDownloading(3, 1L, 100L);
                BaseDownloadTask task = FileDownloader.getImpl().create(taskModel.getUrl())
                        .setPath(taskModel.getPath())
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
     * A single listener shared by every font download, which routes each callback to the row
     * holder of that task.
     */
    FileDownloadSampleListener downloadFontListener = new FileDownloadSampleListener() {
        // Uses the holder only when it is the task's tag and its id equals the task id; otherwise
        // returns null, so a holder now bound to another task is left alone.
        private TaskItemViewHolder checkCurrentHolder(final BaseDownloadTask task) {
            try {
                final TaskItemViewHolder tag = (TaskItemViewHolder) task.getTag();
                if (tag == null || tag.id != task.getId()) {
                    return null;
                }
                return tag;
            } catch (NullPointerException ex) {
                return null;
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            final TaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }
            tag.updateDownloading(task.getStatus(), soFarBytes, totalBytes);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            final TaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag != null) {
                tag.updateDownloaded(task.getPath());
                DownloadItemTaskManager.getImpl().removeTaskForViewHolder(tag.id);
                // Selects the row that was clicked last, but only when this task is the download
                // that click started.
                if (task.getId() == lastClickTaskId) {
                    onSelectPos(lastClickIndex);
                }
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            final TaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag != null) {
                tag.updateNotDownloaded(-1, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
                DownloadItemTaskManager.getImpl().removeTaskForViewHolder(tag.id);
            }
            if (null != getPresenter())
                showError(SubTextPresenter.getErrorMsg(e));
        }
    };

    /**
     * Called by the presenter with the font list; it replaces the adapter's data, so the adapter
     * must already exist from toggleFontList.
     */
    @Override
    public void fetchDone(List<FontBean> fontBeans) {
        fontAdapter.setNewData(fontBeans);
    }

    /**
     * Indicator results are accepted here and not used.
     */
    @Override
    public void fetchIndicatorDOne(List<IndicatorBean> indicatorBeans) {
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_matting_subtextstyle;
    }

    @Override
    protected void initView() {

    }

    /**
     * Creates the presenter only when none exists yet, so calling this again keeps the same
     * instance.
     */
    @Override
    protected void inject() {
        if (null == presenter) {
            presenter = new SubTextPresenter();
        }
    }

    /**
     * The host activity has to implement OnStyleChange; otherwise attaching fails at once with a
     * NullPointerException rather than failing later when a callback fires.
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
     * Registers this fragment with the shared download manager through a weak reference;
     * onDestroyView ends that registration.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DownloadItemTaskManager.getImpl().onCreate(new WeakReference<>(this));
    }

    /**
     * Detaches the download manager before the view is torn down.
     */
    @Override
    public void onDestroyView() {
        DownloadItemTaskManager.getImpl().onDestroy();
        super.onDestroyView();
    }

    /**
     * Contract with the host activity. The getters give the starting values in lazyLoad, and the
     * change methods receive each edit. The four style methods return the state the button should
     * then show; the return values of onAlignChange and onLayoutChange are not used here.
     */
    public interface OnStyleChange {
        String getCurrentFont();

        SentenceAlign getCurrentAlign();

        SentenceLayout getCurrentLayout();

        boolean isUnderLine();

        boolean isHollow();

        boolean isBold();

        boolean isItalic();

        float getCurrentLetterSpace();

        int getTextSize();

        void onSubTextSizeChange(int progress);

        void onSubLetterSpaceChange(float progress);

        boolean onAlignChange(SentenceAlign sentenceAlign);

        boolean onLayoutChange(SentenceLayout sentenceLayout);

        boolean onSubUnderlineChange(boolean checked);

        boolean onSubHollowChange(boolean checked);

        boolean onSubBoldChange(boolean checked);

        boolean onSubItalicChange(boolean checked);

        void onSubFontChange(FontBean fontAdapterItem);

        void onSubMaskChange(ConfigAdapterBean maskItem);
    }


    /**
     * The loading-state callbacks from the view contract do nothing in this fragment.
     */
    @Override
    public void showStateError(String msg) {
    }

    @Override
    public void showStateComplete() {

    }

    @Override
    public void showStateLoading() {

    }

    /**
     * Gives the presenter this fragment.
     */
    @Override
    public Fragment getFragmentContext() {
        return this;
    }

    /**
     * Handles a font picked from the file picker only for the custom-font request code with
     * RESULT_OK. It builds a FontBean from the file's path and name and sends it straight to the
     * host without adding it to the font grid. Failures, such as a null intent or a missing extra,
     * are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CUS_FONT && resultCode == Activity.RESULT_OK) {
            try {
                FontSelectActivity.FileBean select = data.getParcelableExtra("result_media");
                if (select != null) {
                    FontBean fontBean = new FontBean(-3);
                    fontBean.setLocalPath(select.getPath());
                    fontBean.setTitle(select.getName());
                    if (null != onStyleChange) {
                        onStyleChange.onSubFontChange(fontBean);
                    }
                }
            } catch (Exception ignored) {

            }
        }
    }
}
