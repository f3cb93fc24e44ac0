/*
 * Drives the caption text-color panel: a horizontal strip of radio-button tabs picks which
 * property is being edited, and the panel below shows either a color grid, an alpha slider, a
 * stroke-width slider or the gradient pickers. Each tab sets currentType, switches the panels,
 * then asks the presenter for the list that belongs to that tab, passing the current selection;
 * colorDone puts the returned list into the grid. Grid clicks, slider moves and gradient picks
 * update the fragment's own current* fields and are forwarded to the host through
 * OnTextColorChange. The host has to implement that interface, and it also supplies the starting
 * values each time lazyLoad runs. Arguments or saved state choose which tabs appear.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnCheckedChanged;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.DazzlingSubtitleBean;
import cn.valmevik.sayingwrod.mvp.contract.SubTextColorContract;
import cn.valmevik.sayingwrod.mvp.presenter.SubTextColorPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.GradientColorAdapter;
import cn.valmevik.sayingwrod.ui.adapter.GradientTypeAdapter;
import cn.valmevik.sayingwrod.ui.adapter.SubColorAdapter;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.bean.template.ColorEnum;
import cn.valmevik.sayingwrod.view.bean.template.ColorfulBean;
import cn.valmevik.sayingwrod.view.bean.template.DrawTextSampleBean;
import cn.valmevik.sayingwrod.view.bean.template.GradientColor;
import cn.valmevik.sayingwrod.view.bean.template.GradualEnum;
import cn.valmevik.sayingwrod.view.bean.template.GradualHoriEnum;
import cn.valmevik.sayingwrod.view.bean.template.StyleEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.itemdecoration.SpacesItemLeftDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Acts as the presenter's view and as the click listener for the main color grid. Its state lives
 * in the current* fields, so any change made on one tab is still there when the user returns to
 * it.
 */
public class SubTextColorFragment extends BaseLazyFragment<SubTextColorPresenter> implements SubTextColorContract.View, BaseQuickAdapter.OnItemClickListener {

    /**
     * These keys are read from the fragment arguments on first creation, and from the saved state
     * after recreation. Each one decides whether its tab is shown; when a key is absent, its flag
     * stays true.
     */
    public static final String SHOW_DAZZLING = "show_dazzling";
    public static final String SHOW_TEXT = "show_text";
    public static final String SHOW_FLUOR = "show_fluor";
    public static final String SHOW_COLORFUL = "show_colorful";
    public static final String SHOW_GRADIENT = "show_gradient";
    public static final String SHOW_STROKE = "show_stroke";
    public static final String SHOW_SHADOW = "show_shadow";
    public static final String SHOW_BG = "show_bg";
    public static final String SHOW_ALPHA = "show_alpha";

    /**
     * Upper bound of the stroke-width slider. setStrokeRange applies it before setting progress,
     * so a larger stored width shows as 20 on the slider.
     */
    public static final int MAX_STROKE = 20;
    /**
     * Tab buttons, one for each Type that has its own tab. Their ids are the ones listed in
     * onTitleCheckChange and matched in toggleTitleSelect.
     */
    @BindView(R.id.textcolor_title_dazzling)
    RadioButton btnDazzling;
    @BindView(R.id.textcolor_title_text)
    RadioButton btnText;
    @BindView(R.id.textcolor_title_fluor)
    RadioButton btnFluor;
    @BindView(R.id.textcolor_title_colorful)
    RadioButton btnColorful;
    @BindView(R.id.textcolor_title_gradient)
    RadioButton btnGradient;
    @BindView(R.id.textcolor_title_stroke)
    RadioButton btnStroke;
    @BindView(R.id.textcolor_title_shadow)
    RadioButton btnShadow;
    @BindView(R.id.textcolor_title_bg)
    RadioButton btnBg;
    @BindView(R.id.textcolor_title_alpha)
    RadioButton btnAlpha;
    /**
     * Main seven-column grid that lists the choices for the current tab. showAlphaRanger hides it
     * for the alpha and gradient tabs.
     */
    @BindView(R.id.subtextcolor_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.subtextcolor_stroke_ll)
    LinearLayout strokeRangeLL;
    @BindView(R.id.subtextcolor_stroke_ranger)
    AppCompatSeekBar strokeRanger;
    @BindView(R.id.subtextcolor_alpha_ll)
    LinearLayout alphaLL;
    @BindView(R.id.subtextcolor_alpha_ranger)
    AppCompatSeekBar alphaRanger;
    @BindView(R.id.subtextcolor_alpha_ranger_hint)
    AppCompatTextView alphaRangerHint;
    @BindView(R.id.textstyle_hori_scroll)
    HorizontalScrollView horizontalScrollView;

    @BindString(R.string.preview_oneshot_text)
    String strText;
    @BindString(R.string.preview_oneshot_stroke)
    String strStroke;
    @BindString(R.string.preview_oneshot_shadow)
    String strShadow;
    @BindString(R.string.preview_oneshot_bg)
    String strBg;
    @BindString(R.string.preview_oneshot_alpha)
    String strAlpha;
    @BindString(R.string.preview_oneshot_text_gradual)
    String strTextGradual;
    @BindString(R.string.preview_oneshot_text_gradual_horiz)
    String strTextGradualHoriz;
    @BindString(R.string.preview_oneshot_text_colorful)
    String strTextColorful;
    @BindString(R.string.preview_oneshot_text_template)
    String strTextTemplate;


    /**
     * Created once in lazyLoad, then refilled by colorDone each time a tab is selected.
     */
    SubColorAdapter colorAdapter;
    /**
     * Set in onAttach from the host context. Every read and every forward of values goes through
     * this reference.
     */
    OnTextColorChange onStyleChange;

    /**
     * A null value means nothing is chosen for that property. On the text tab, picking the clear
     * item stores -1 rather than null, while bg, shadow and stroke go back to null.
     */
    Integer currentText = null;
    Integer currentBg = null;
    Integer currentShadow = null;
    Integer currentStroke = null;
    /**
     * Last colorful item the user picked. It is passed to the presenter so the refreshed list can
     * show it as selected.
     */
    ColorfulBean colorfulBean = null;

    /**
     * Descriptions of the last dazzling and fluor items picked, which fetchColors sends back to
     * the presenter. Both start empty.
     */
    String currentDazzling = "";
    String currentFluor = "";

    /**
     * Template style, vertical gradual and horizontal gradual selections. Choosing a plain text
     * color sets both gradual fields to null.
     */
    StyleEnum currentStyle = StyleEnum.StyleEnum_clear;
    GradualEnum currentGradual = GradualEnum.Color_clear;
    GradualHoriEnum horiGradual = GradualHoriEnum.Color_clear;
    GradientTypeAdapter gradientTypeAdapter;
    GradientColorAdapter startColorAdapter;
    GradientColorAdapter endColorAdapter;
    GradientColor gradientColor = new GradientColor();

    /**
     * Set to 1 when a GradualEnum item is picked and to 2 when a GradualHoriEnum item is picked.
     * It is forwarded with onSubHoriGradualChange.
     */
    int currentGradualOritation = 1;

    /**
     * Alpha on a 0-255 scale; the alpha slider shows it as a share of its max. The stroke width is
     * given in slider steps from 0 to MAX_STROKE.
     */
    int currentAlpha = 255;
    int currentStrokeWidth = 2;

    /**
     * Tab whose panel is showing. onItemClick and fetchColors use it to decide which field a click
     * updates and which list to load.
     */
    Type currentType = Type.text;
    /**
     * Container for the gradient type, start color and end color rows. It is shown only on the
     * gradient tab, and initGradient fills it on first use.
     */
    @BindView(R.id.gradient_color_layout)
    View gradientColorLayout;
    @BindView(R.id.gradient_type_recycler)
    RecyclerView gradientTypeRecycler;
    @BindView(R.id.gradient_start_color_recycler)
    RecyclerView startColorRecycler;
    @BindView(R.id.gradient_end_color_recycler)
    RecyclerView endColorRecycler;

    /**
     * Which tabs are visible. Only these flags are written to the saved state; colors and sizes
     * come from the host again in lazyLoad.
     */
    private boolean showDazzling = true;
    private boolean showText = true;
    private boolean showFluor = true;
    private boolean showColorful = true;
    private boolean showGradient = true;
    private boolean showStroke = true;
    private boolean showShadow = true;
    private boolean showBg = true;
    private boolean showAlpha = true;


    /**
     * Property being edited. The same value is passed to the host's getCurrentColor and
     * onSubColorChange so both sides agree on which color is meant.
     */
    public enum Type {
        text, textTemplate, textGradual, textGradualHoriz, textColorful, stroke, shadow, bg, alpha, dazzling, fluor
    }

    /**
     * Writes the current tab flags so that onCreateView can restore the same set of tabs after
     * recreation, without falling back to the original arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(SHOW_DAZZLING, showDazzling);
        outState.putBoolean(SHOW_TEXT, showText);
        outState.putBoolean(SHOW_FLUOR, showFluor);
        outState.putBoolean(SHOW_COLORFUL, showColorful);
        outState.putBoolean(SHOW_GRADIENT, showGradient);
        outState.putBoolean(SHOW_STROKE, showStroke);
        outState.putBoolean(SHOW_SHADOW, showShadow);
        outState.putBoolean(SHOW_BG, showBg);
        outState.putBoolean(SHOW_ALPHA, showAlpha);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads the tab flags before the view is built, because lazyLoad later depends on them to show
     * or hide the buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes priority. When it exists the arguments are not read at all, so a
        // recreated fragment keeps the flags it had instead of the ones it was created with.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SHOW_DAZZLING)) {
                showDazzling = savedInstanceState.getBoolean(SHOW_DAZZLING, showDazzling);
            }
            if (savedInstanceState.containsKey(SHOW_TEXT)) {
                showText = savedInstanceState.getBoolean(SHOW_TEXT, showText);
            }
            if (savedInstanceState.containsKey(SHOW_FLUOR)) {
                showFluor = savedInstanceState.getBoolean(SHOW_FLUOR, showFluor);
            }
            if (savedInstanceState.containsKey(SHOW_COLORFUL)) {
                showColorful = savedInstanceState.getBoolean(SHOW_COLORFUL, showColorful);
            }
            if (savedInstanceState.containsKey(SHOW_GRADIENT)) {
                showGradient = savedInstanceState.getBoolean(SHOW_GRADIENT, showGradient);
            }
            if (savedInstanceState.containsKey(SHOW_STROKE)) {
                showStroke = savedInstanceState.getBoolean(SHOW_STROKE, showStroke);
            }
            if (savedInstanceState.containsKey(SHOW_SHADOW)) {
                showShadow = savedInstanceState.getBoolean(SHOW_SHADOW, showShadow);
            }
            if (savedInstanceState.containsKey(SHOW_BG)) {
                showBg = savedInstanceState.getBoolean(SHOW_BG, showBg);
            }
            if (savedInstanceState.containsKey(SHOW_ALPHA)) {
                showAlpha = savedInstanceState.getBoolean(SHOW_ALPHA, showAlpha);
            }
        } else if (getArguments() != null) {

            // Only keys that are present override a flag. For example, arguments holding just
            // show_alpha=false hide the alpha tab and leave every other tab visible.
            if (getArguments().containsKey(SHOW_DAZZLING)) {
                showDazzling = getArguments().getBoolean(SHOW_DAZZLING, showDazzling);
            }
            if (getArguments().containsKey(SHOW_TEXT)) {
                showText = getArguments().getBoolean(SHOW_TEXT, showText);
            }
            if (getArguments().containsKey(SHOW_FLUOR)) {
                showFluor = getArguments().getBoolean(SHOW_FLUOR, showFluor);
            }
            if (getArguments().containsKey(SHOW_COLORFUL)) {
                showColorful = getArguments().getBoolean(SHOW_COLORFUL, showColorful);
            }
            if (getArguments().containsKey(SHOW_GRADIENT)) {
                showGradient = getArguments().getBoolean(SHOW_GRADIENT, showGradient);
            }
            if (getArguments().containsKey(SHOW_STROKE)) {
                showStroke = getArguments().getBoolean(SHOW_STROKE, showStroke);
            }
            if (getArguments().containsKey(SHOW_SHADOW)) {
                showShadow = getArguments().getBoolean(SHOW_SHADOW, showShadow);
            }
            if (getArguments().containsKey(SHOW_BG)) {
                showBg = getArguments().getBoolean(SHOW_BG, showBg);
            }
            if (getArguments().containsKey(SHOW_ALPHA)) {
                showAlpha = getArguments().getBoolean(SHOW_ALPHA, showAlpha);
            }

        }
        // Returns the base class's view unchanged; this method only loads the flags before
        // building it.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Runs when the fragment is loaded lazily. It refreshes all values from the host, decides
     * which tabs are visible, picks a default tab and loads that tab's list.
     */
    @Override
    protected void lazyLoad() {
        // The grid adapter is created only once. Running lazyLoad again reuses it, so item
        // decorations and listeners are not added twice.
        if (colorAdapter == null) {
            colorAdapter = new SubColorAdapter(null);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
            recyclerView.addItemDecoration(new GridItemDecoration());
            recyclerView.setAdapter(colorAdapter);
            colorAdapter.setOnItemClickListener(this);
        }
        // Values are pulled from the host each time, which means edits made elsewhere by the host
        // are reflected when this panel loads again.
        if (onStyleChange != null) {
            // The host's float alpha is cut down to an int, for example 200.7 becomes 200.
            currentAlpha = (int) onStyleChange.getCurrentColorAlpha();
            currentText = onStyleChange.getCurrentColor(Type.text);
            currentStroke = onStyleChange.getCurrentColor(Type.stroke);
            currentShadow = onStyleChange.getCurrentColor(Type.shadow);
            currentBg = onStyleChange.getCurrentColor(Type.bg);
            currentStyle = onStyleChange.getCurrentStyle();
            gradientColor = onStyleChange.getCurrentGradientColor();
            currentStrokeWidth = onStyleChange.getCurrentStrokeWidth();
        }
        // The host may hand back null, and initGradient and its click handlers read gradientColor,
        // so a fresh object is put in its place.
        if (gradientColor == null) {
            gradientColor = new GradientColor();
        }
        // The button checks run from alpha through to dazzling and each visible one overwrites the
        // default, so the earliest visible tab in the strip wins. For example, with dazzling and
        // text hidden but fluor shown, fluor is selected. When every flag is false, btnDazzling
        // stays the default while hidden, with type dazzling.
        RadioButton defaultbtn = btnDazzling;
        currentType = Type.dazzling;
        if (showAlpha) {
            btnAlpha.setVisibility(View.VISIBLE);
            currentType = Type.alpha;
            defaultbtn = btnAlpha;
        } else {
            btnAlpha.setVisibility(View.GONE);
        }
        if (showBg) {
            btnBg.setVisibility(View.VISIBLE);
            currentType = Type.bg;
            defaultbtn = btnBg;
        } else {
            btnBg.setVisibility(View.GONE);
        }
        if (showShadow) {
            btnShadow.setVisibility(View.VISIBLE);
            currentType = Type.shadow;
            defaultbtn = btnShadow;
        } else {
            btnShadow.setVisibility(View.GONE);
        }
        if (showStroke) {
            btnStroke.setVisibility(View.VISIBLE);
            currentType = Type.stroke;
            defaultbtn = btnStroke;
        } else {
            btnStroke.setVisibility(View.GONE);
        }
        if (showGradient) {
            btnGradient.setVisibility(View.VISIBLE);
            currentType = Type.textGradual;
            defaultbtn = btnGradient;
        } else {
            btnGradient.setVisibility(View.GONE);
        }
        if (showColorful) {
            btnColorful.setVisibility(View.VISIBLE);
            currentType = Type.textColorful;
            defaultbtn = btnColorful;
        } else {
            btnColorful.setVisibility(View.GONE);
        }
        if (showFluor) {
            btnFluor.setVisibility(View.VISIBLE);
            currentType = Type.fluor;
            defaultbtn = btnFluor;
        } else {
            btnFluor.setVisibility(View.GONE);
        }
        if (showText) {
            btnText.setVisibility(View.VISIBLE);
            currentType = Type.text;
            defaultbtn = btnText;
        } else {
            btnText.setVisibility(View.GONE);
        }
        if (showDazzling) {
            btnDazzling.setVisibility(View.VISIBLE);
            currentType = Type.dazzling;
            defaultbtn = btnDazzling;
        } else {
            btnDazzling.setVisibility(View.GONE);
        }
        // The sliders are synced with the host values before the tab sets its panels.
        setAlphaRange();
        // Both sliders get their listeners and progress here, so they are already correct if the
        // chosen tab shows them.
        setStrokeRange();
        if (defaultbtn != null) {
            // Checking the button fires onTitleCheckChange when its state changes, which sets
            // currentType and the panels for that tab. An already checked button is applied
            // directly.
            if (defaultbtn.isChecked()) {
                toggleTitleSelect(defaultbtn.getId());
            } else {
                defaultbtn.setChecked(true);
            }
        } else {
            // Shows the plain grid and loads the list for the current type without checking any
            // tab.
            showAlphaRanger(false, false, false);
            fetchColors();
        }
    }

    /**
     * Handles clicks in the main grid only; the gradient rows have their own listeners. It stores
     * the pick for the current tab, marks the item selected in the grid, and then tells the host
     * according to the item's class.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == colorAdapter) {
            // Ignores stale positions, for example a click arriving after replaceData has
            // shortened the list, before getItem is used.
            if (position < 0 || position >= colorAdapter.getData().size()) {
                return;
            }
            // Updates the local field that fetchColors sends to the presenter. That keeps the
            // selection marked when the user leaves this tab and comes back to it.
            switch (currentType) {
                case text:
                    // A plain text color excludes the gradual fills, so both gradual selections
                    // are set to null. The clear item stores -1 rather than its own color value.
                    if (colorAdapter.getItem(position) == ColorEnum.Color_clear) {
                        currentText = -1;
                        horiGradual = null;
                        currentGradual = null;
                    } else {
                        currentText = colorAdapter.getItem(position).getItemColorValue();
                        horiGradual = null;
                        currentGradual = null;
                    }
                    break;
                // For bg, shadow and stroke the clear item resets the field to null, which means
                // nothing is chosen.
                case bg:
                    if (colorAdapter.getItem(position) == ColorEnum.Color_clear) {
                        currentBg = null;
                    } else {
                        currentBg = colorAdapter.getItem(position).getItemColorValue();
                    }
                    break;
                case shadow:
                    if (colorAdapter.getItem(position) == ColorEnum.Color_clear) {
                        currentShadow = null;
                    } else {
                        currentShadow = colorAdapter.getItem(position).getItemColorValue();
                    }
                    break;
                case stroke:
                    if (colorAdapter.getItem(position) == ColorEnum.Color_clear) {
                        currentStroke = null;
                    } else {
                        currentStroke = colorAdapter.getItem(position).getItemColorValue();
                    }
                    break;
                case textTemplate:
                    if (colorAdapter.getItem(position) instanceof StyleEnum) {
                        currentStyle = (StyleEnum) colorAdapter.getItem(position);
                    }
                    break;
                // Choosing a gradual fill replaces the plain text color. Only one of the vertical
                // and horizontal gradual fields stays set, and the orientation follows that
                // choice.
                case textGradual:
                    if (colorAdapter.getItem(position) instanceof GradualEnum) {
                        currentGradual = (GradualEnum) colorAdapter.getItem(position);
                        horiGradual = null;
                        currentGradualOritation = 1;
                        currentText = null;
                    }
                    break;
                case textGradualHoriz:
                    if (colorAdapter.getItem(position) instanceof GradualHoriEnum) {
                        horiGradual = (GradualHoriEnum) colorAdapter.getItem(position);
                        currentGradual = null;
                        currentGradualOritation = 2;
                        currentText = null;
                    }
                    break;
                case textColorful:
                    if (colorAdapter.getItem(position) instanceof ColorfulBean) {
                        colorfulBean = (ColorfulBean) colorAdapter.getItem(position);
                    }
                    break;
                // For dazzling and fluor, the item's description is kept instead of a color value.
                case dazzling:
                    currentDazzling = colorAdapter.getItem(position).getDesc();
                    break;
                case fluor:
                    currentFluor = colorAdapter.getItem(position).getDesc();
                    break;
                default:
                    break;
            }
            // The item is marked selected even when the class check above rejected it for this
            // tab.
            colorAdapter.select(position);
            if (onStyleChange != null) {
                CommonConfigAdapterBean commonConfigAdapterBean = colorAdapter.getItem(position);
                if (commonConfigAdapterBean != null) {
                    // The class of the item, not currentType, decides which callback runs. Items
                    // whose isMore() is true store their selection but trigger no callback.
                    if (commonConfigAdapterBean instanceof StyleEnum) {
                        if (!commonConfigAdapterBean.isMore()) {
                            onStyleChange.onSubStyleChange((StyleEnum) commonConfigAdapterBean);
                        }
                    } else if (commonConfigAdapterBean instanceof GradualEnum) {
                        // vertical gradual items trigger no callback
                    } else if (commonConfigAdapterBean instanceof GradualHoriEnum) {
                        if (!commonConfigAdapterBean.isMore()) {
                            onStyleChange.onSubHoriGradualChange((GradualHoriEnum) commonConfigAdapterBean, currentGradualOritation);
                        }
                    } else if (commonConfigAdapterBean instanceof ColorfulBean) {
                        if (!commonConfigAdapterBean.isMore()) {
                            onStyleChange.onColorfulChange((ColorfulBean) commonConfigAdapterBean);
                        }
                    } else if (commonConfigAdapterBean instanceof DazzlingSubtitleBean) {
                        if (!commonConfigAdapterBean.isMore()) {
                            onStyleChange.onSubDazzlingChange((DazzlingSubtitleBean) commonConfigAdapterBean);
                        }
                    } else {
                        // Anything that is not one of the special classes above, including the
                        // clear item, is sent as a plain color for the current type.
                        onStyleChange.onSubColorChange(currentType, commonConfigAdapterBean.getItemColorValue());
                    }
                }
            }
        }
    }

    /**
     * Callback from the presenter with the list for the tab that fetchColors asked for; the list
     * replaces the grid's contents.
     */
    @Override
    public void colorDone(List<CommonConfigAdapterBean> colors, int tag) {
        try {
            // Any exception thrown while replacing the data is caught and dropped, so the grid
            // keeps whatever state replaceData left it in.
            colorAdapter.replaceData(colors);
        } catch (Exception e) {

        }
    }

    @Override
    public void tempDone(List<DrawTextSampleBean> bean) {
    }

    /**
     * The host context must implement OnTextColorChange. Any other host fails here with a
     * NullPointerException, so onStyleChange is set once the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnTextColorChange) {
            this.onStyleChange = (OnTextColorChange) context;
        } else {
            throw new NullPointerException("activity must implements OnTextColorChange");
        }
    }

    /**
     * Creates the presenter only once, so calling inject again keeps the same instance.
     */
    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new SubTextColorPresenter();
        }
    }

    /**
     * Gives every tab the same computed width so the strip's layout does not depend on the length
     * of the labels.
     */
    @Override
    protected void initView() {
        setRadioBtnSplitWidth(btnDazzling);
        setRadioBtnSplitWidth(btnText);
        setRadioBtnSplitWidth(btnFluor);
        setRadioBtnSplitWidth(btnColorful);
        setRadioBtnSplitWidth(btnGradient);
        setRadioBtnSplitWidth(btnStroke);
        setRadioBtnSplitWidth(btnShadow);
        setRadioBtnSplitWidth(btnBg);
        setRadioBtnSplitWidth(btnAlpha);
    }

    /**
     * Splits the screen into 11 units. Each tab is 2 units wide minus a 14dp left margin, so a tab
     * and its margin use 2/11 of the width and about five and a half tabs fit on screen. Example:
     * at 1080 px with 14dp = 42 px, the unit is 98.18, the width is (int)(196.36 - 42) = 154 and
     * the margin is 42. The cast requires the button's parent to be a RadioGroup.
     */
    private void setRadioBtnSplitWidth(RadioButton radioButton) {
        if (radioButton != null) {
            float splitwidth = ScreenUtils.getScreenWidth() / 11.f;
            float dp14 = ScreenUtils.dp2px(14);
            RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) radioButton.getLayoutParams();
            layoutParams.width = (int) (splitwidth * 2 - dp14);
            layoutParams.leftMargin = (int) dp14;
            radioButton.setLayoutParams(layoutParams);
        }
    }

    /**
     * Switches the panels below the tabs. With show, the alpha slider replaces the grid; with
     * showStroke, the stroke slider appears as well. With showGradual the grid is hidden and the
     * gradient pickers are shown. The gradual check comes last, so it hides the grid even after
     * the else branch of show has made it visible.
     */
    private void showAlphaRanger(boolean showGradual, boolean show, boolean showStroke) {
        if (show) {
            setAlphaRange();
            alphaLL.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            alphaLL.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (showStroke) {
            strokeRangeLL.setVisibility(View.VISIBLE);
            // Re-applies max, listener and progress so the slider matches currentStrokeWidth every
            // time the stroke tab opens.
            setStrokeRange();
        } else {
            strokeRangeLL.setVisibility(View.GONE);
        }
        if (showGradual) {
            recyclerView.setVisibility(View.GONE);
            gradientColorLayout.setVisibility(View.VISIBLE);
            initGradient();
        } else {
            gradientColorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds each of the three gradient rows on first use only. All three write into the same
     * gradientColor object and pass it to the host, so a change in one row keeps the other two
     * parts. The selection marker for each row is read only when its adapter is created.
     */
    private void initGradient() {
        if (gradientTypeAdapter == null) {
            gradientTypeAdapter = new GradientTypeAdapter(gradientColor.getType());
            gradientTypeRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            gradientTypeRecycler.addItemDecoration(new SpacesItemLeftDecoration(ScreenUtil.dp2px(12)));
            gradientTypeRecycler.setAdapter(gradientTypeAdapter);
            // Copies only the type from the picked preset into gradientColor, leaving its start
            // and end colors as they are.
            gradientTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
                GradientColor pickedColor = gradientTypeAdapter.getItem(position);
                gradientTypeAdapter.setSelectedColor(pickedColor);
                gradientTypeAdapter.notifyDataSetChanged();
                gradientColor.setType(pickedColor.getType());
                if (onStyleChange != null) {
                    onStyleChange.onSubGradientColorChange(gradientColor);
                }
            });
        }
        if (startColorAdapter == null) {
            startColorAdapter = new GradientColorAdapter();
            startColorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            startColorAdapter.setSelectedColor(gradientColor.getStartColor());
            startColorRecycler.setAdapter(startColorAdapter);
            // Start and end colors are int items. Each click updates the row's marker, refreshes
            // the row and writes the color into gradientColor before the host is told.
            startColorAdapter.setOnItemClickListener((adapter, view, position) -> {
                int color = startColorAdapter.getItem(position);
                startColorAdapter.setSelectedColor(color);
                startColorAdapter.notifyDataSetChanged();
                gradientColor.setStartColor(color);
                if (onStyleChange != null) {
                    onStyleChange.onSubGradientColorChange(gradientColor);
                }
            });
        }
        if (endColorAdapter == null) {
            endColorAdapter = new GradientColorAdapter();
            endColorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            endColorAdapter.setSelectedColor(gradientColor.getEndColor());
            endColorRecycler.setAdapter(endColorAdapter);
            endColorAdapter.setOnItemClickListener((adapter, view, position) -> {
                int color = endColorAdapter.getItem(position);
                endColorAdapter.setSelectedColor(color);
                endColorAdapter.notifyDataSetChanged();
                gradientColor.setEndColor(color);
                if (onStyleChange != null) {
                    onStyleChange.onSubGradientColorChange(gradientColor);
                }
            });
        }
    }


    /**
     * Handles only user drags on the alpha slider. The setProgress call in setAlphaRange reports
     * fromUser false, so loading values does not echo a change back to the host. The alpha is
     * computed from a 0-100 progress: 50 gives (int)(0.5 * 255) = 127.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (onStyleChange != null && fromUser) {
                currentAlpha = (int) (progress / 100f * 255);
                // The hint divides by the bar's own max. With max 100 and progress 50 it shows
                // 50%. The host receives false as its second argument.
                alphaRangerHint.setText((int) (progress * 1f / seekBar.getMax() * 100) + "%");
                onStyleChange.onSubAlphaChange(currentAlpha, false);
            }
        }


        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Forwards user drags on the stroke slider as the width. The progress runs from 0 to
     * MAX_STROKE and is sent unchanged.
     */
    SeekBar.OnSeekBarChangeListener strokeRangelistener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (onStyleChange != null && fromUser) {
                currentStrokeWidth = progress;
                onStyleChange.onSubStrokeWidthChange(currentStrokeWidth);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Moves the alpha slider to currentAlpha. The listener is attached before setProgress, and
     * because that call is not from the user, the host is not notified. Example with max 100:
     * alpha 128 gives (int)(128 / 255 * 100) = 50, and 255 gives 100. The null check covers calls
     * made before the views are bound.
     */
    private void setAlphaRange() {
        if (alphaRanger != null && alphaRangerHint != null) {
            alphaRanger.setOnSeekBarChangeListener(seekBarChangeListener);
            int pro = (int) (currentAlpha % 256f / 255f * alphaRanger.getMax());
            alphaRangerHint.setText(pro + "%");
            alphaRanger.setProgress(pro);
        }
    }

    /**
     * setMax comes before setProgress so the width is clamped against 20 and not against the bar's
     * earlier max.
     */
    private void setStrokeRange() {
        if (strokeRanger != null) {
            strokeRanger.setMax(MAX_STROKE);
            strokeRanger.setOnSeekBarChangeListener(strokeRangelistener);
            strokeRanger.setProgress(currentStrokeWidth);
        }
    }


    /**
     * Asks the presenter for the list that fits the current tab and passes the stored selection.
     * The answer arrives through colorDone. The alpha type has no case here, so it loads nothing,
     * and its panel hides the grid anyway.
     */
    private void fetchColors() {
        switch (currentType) {
            case text:
                getPresenter().fetchColor(currentText);
                break;
            case bg:
                getPresenter().fetchColor(currentBg);
                break;
            case shadow:
                getPresenter().fetchColor(currentShadow);
                break;
            case stroke:
                getPresenter().fetchColor(currentStroke);
                break;
            case textTemplate:
                getPresenter().fetchColorStyle(currentStyle);
                break;
            // The grid's orientation is set before the request, so items that arrive for the
            // vertical or horizontal gradual lists are drawn with the matching orientation. The
            // request is skipped when the adapter has not been created yet.
            case textGradual:
                if (colorAdapter != null) {
                    colorAdapter.setGradualOritation(1);
                    getPresenter().fetchColorStyle(currentGradual);
                }
                break;
            case textGradualHoriz:
                if (colorAdapter != null) {
                    colorAdapter.setGradualOritation(2);
                    getPresenter().fetchHoriColorStyle(horiGradual);
                }
                break;
            case textColorful:
                getPresenter().fetchColorful(colorfulBean);
                break;
            case dazzling:
                getPresenter().fetchDazzling(currentDazzling);
                break;
            case fluor:
                getPresenter().fetchFluor(currentFluor);
                break;
            default:
                break;
        }
    }

    /**
     * Layout the base class inflates for this fragment; the bound views above live in it.
     */
    @Override
    protected int getLayout() {
        return R.layout.fragment_subtextcolor;
    }

    /**
     * Sizes the tab buttons each time the base class sets up its cached view.
     */
    @Override
    protected void initCacheView() {
        super.initCacheView();
        initView();
    }

    /**
     * Shared handler for all nine tab buttons. Unchecking a button is ignored, so each tab switch
     * runs once, for the newly checked button.
     */
    @OnCheckedChanged({
            R.id.textcolor_title_colorful,
            R.id.textcolor_title_dazzling,
            R.id.textcolor_title_fluor,
            R.id.textcolor_title_gradient,
            R.id.textcolor_title_shadow,
            R.id.textcolor_title_stroke,
            R.id.textcolor_title_text,
            R.id.textcolor_title_bg,
            R.id.textcolor_title_alpha})
    public void onTitleCheckChange(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // center the checked title in the scroll view
            horizontalScrollView.smoothScrollTo((int) (buttonView.getX() - ScreenUtils.getScreenWidth() / 2.f + (buttonView.getMeasuredWidth()) / 2.f), (int) buttonView.getY());
            // Scrolls the strip so the checked tab's center sits at the middle of the screen.
            // Example: x 600, width 154, screen 1080 gives 600 - 540 + 77 = 137.
            toggleTitleSelect(buttonView.getId());
        }
    }

    /**
     * Maps a tab id to its Type and panel layout, then loads that tab's list. Only the gradient,
     * alpha and stroke tabs change the panel layout; all the others show the plain grid. An
     * unknown id leaves currentType as it is but still calls fetchColors.
     */
    private void toggleTitleSelect(int checkedId) {
        if (checkedId == R.id.textcolor_title_colorful) {
            currentType = Type.textColorful;
            showAlphaRanger(false, false, false);
        } else if (checkedId == R.id.textcolor_title_dazzling) {
            currentType = Type.dazzling;
            showAlphaRanger(false, false, false);
        } else if (checkedId == R.id.textcolor_title_fluor) {
            currentType = Type.fluor;
            showAlphaRanger(false, false, false);
        } else if (checkedId == R.id.textcolor_title_gradient) {
            currentType = Type.textGradual;
            showAlphaRanger(true, false, false);
        } else if (checkedId == R.id.textcolor_title_shadow) {
            currentType = Type.shadow;
            showAlphaRanger(false, false, false);
        } else if (checkedId == R.id.textcolor_title_stroke) {
            // Stroke shows both the color grid and the width slider. The type is set after the
            // panels, but before fetchColors, so the list still matches the tab.
            showAlphaRanger(false, false, true);
            currentType = Type.stroke;

        } else if (checkedId == R.id.textcolor_title_text) {
            currentType = Type.text;
            showAlphaRanger(false, false, false);
        } else if (checkedId == R.id.textcolor_title_alpha) {
            currentType = Type.alpha;
            showAlphaRanger(false, true, false);
        } else if (checkedId == R.id.textcolor_title_bg) {
            currentType = Type.bg;
            showAlphaRanger(false, false, false);
        }
        // Runs for every tab, including alpha and gradient, so the grid's data always follows
        // currentType even while the grid is hidden.
        fetchColors();
    }

    /**
     * Contract with the host. The getters supply the starting values that lazyLoad reads, and the
     * on* methods receive each change the user makes, one callback for each kind of item.
     */
    public interface OnTextColorChange {

        /**
         * Read in lazyLoad and truncated to an int alpha.
         */
        float getCurrentColorAlpha();

        /**
         * Called with text, stroke, shadow and bg. A null result means that property has no color.
         */
        Integer getCurrentColor(Type type);

        StyleEnum getCurrentStyle();

        GradientColor getCurrentGradientColor();

        int getCurrentStrokeWidth();

        /**
         * Receives the same shared gradientColor instance each time, after its type, start color
         * or end color has been changed.
         */
        void onSubGradientColorChange(GradientColor gradientColor);

        void onSubStyleChange(StyleEnum styleEnum);

        /**
         * The orientation argument is currentGradualOritation, which is 2 after a horizontal
         * gradual pick.
         */
        void onSubHoriGradualChange(GradualHoriEnum gradualEnum, int gradualOritation);

        void onColorfulChange(ColorfulBean colorfulBean);

        void onSubDazzlingChange(DazzlingSubtitleBean dazzlingSubtitleBean);

        /**
         * Receives the current tab type together with the picked item's color value, including the
         * value of the clear item.
         */
        void onSubColorChange(Type type, int color);

        /**
         * The slider sends alpha on a 0-255 scale, with isApply set to false.
         */
        void onSubAlphaChange(int progress, boolean isApply);

        void onTempChange(DrawTextSampleBean temp);

        /**
         * Receives the stroke slider's raw progress, from 0 to MAX_STROKE.
         */
        void onSubStrokeWidthChange(int progress);

    }
}
