/*
 * Edits a text style from one tabbed panel: plain text colour, colourful styles, gradients, stroke
 * colour and width, shadow, background and alpha, with each choice sent to the host activity
 * through OnTextColorChange. onAttach stores the host, and lazyLoad copies the host's current
 * values into the fragment's fields, resets to the text tab and asks the presenter for a swatch
 * list for that tab. colorDone puts a given list into the grid adapter. Tapping a swatch updates
 * the matching field in onItemClick and sends the choice to the host. Tab radio buttons change
 * currentType through toggleTitleSelect, which switches between the swatch grid and the alpha and
 * stroke seek bars and then fetches the list for the new tab.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;
import cn.valmevik.sayingwrod.mvp.contract.SubTextColorContract;
import cn.valmevik.sayingwrod.mvp.presenter.SubTextColorPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.SubColorAdapter;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.bean.template.ColorEnum;
import cn.valmevik.sayingwrod.view.bean.template.ColorfulBean;
import cn.valmevik.sayingwrod.view.bean.template.DrawTextSampleBean;
import cn.valmevik.sayingwrod.view.bean.template.GradualEnum;
import cn.valmevik.sayingwrod.view.bean.template.GradualHoriEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 文字颜色编辑
 */

public class MattingSubTextColorFragment extends BaseLazyFragment<SubTextColorPresenter> implements SubTextColorContract.View,
        BaseQuickAdapter.OnItemClickListener {
    /**
     * Upper bound of the stroke-width seek bar, applied in setStrokeRange on each call.
     */
    public static final int MAX_STROKE = 20;
    @BindView(R.id.textstyle_hori_scroll)
    HorizontalScrollView horizontalScrollView;

    @BindView(R.id.subtextcolor_stroke_ll)
    LinearLayout strokeRangeLL;
    @BindView(R.id.subtextcolor_stroke_ranger)
    AppCompatSeekBar strokeRanger;
    @BindView(R.id.subtextcolor_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.subtextcolor_alpha_ranger)
    AppCompatSeekBar alphaRanger;
    @BindView(R.id.subtextcolor_alpha_ll)
    LinearLayout alphaLL;
    @BindView(R.id.subtextcolor_alpha_ranger_hint)
    AppCompatTextView alphaRangerHint;
    @BindView(R.id.textcolor_title_text)
    RadioButton btnText;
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
     * Grid adapter for the swatches. It is created once in lazyLoad and then reused, and
     * onItemClick uses it to check that a click came from this grid.
     */
    SubColorAdapter colorAdapter;
    /**
     * A null value means that part has no colour, which is what picking Color_clear gives for bg,
     * shadow and stroke. currentText is also set to null when a gradient is picked.
     */
    Integer currentText = null, currentBg = null, currentShadow = null, currentStroke = null;
    ColorfulBean colorfulBean = null;
    GradualEnum currentGradual = GradualEnum.Color_clear;
    GradualHoriEnum horiGradual = GradualHoriEnum.Color_clear;
    /**
     * currentGradualOritation is 1 after a GradualEnum pick and 2 after a GradualHoriEnum pick.
     * currentAlpha is on a 0..255 scale, and currentStrokeWidth is the stroke seek bar's progress.
     */
    int currentGradualOritation = 1, currentAlpha = 255, currentStrokeWidth = 2;
    /**
     * Chooses which field onItemClick updates and which list fetchColors asks for.
     */
    Type currentType = Type.text;
    OnTextColorChange onStyleChange;

    @Override
    protected void lazyLoad() {
        // The null check means the layout manager, decoration and listener are attached only once,
        // even if lazyLoad runs again.
        if (colorAdapter == null) {
            colorAdapter = new SubColorAdapter(null);
            // Seven swatches per row.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
            recyclerView.addItemDecoration(new GridItemDecoration());
            recyclerView.setAdapter(colorAdapter);
            colorAdapter.setOnItemClickListener(this);
        }

        // Takes the host's current values so the seek bars and selections start from the existing
        // style. The float alpha is truncated to an int.
        if (onStyleChange != null) {
            currentAlpha = (int) onStyleChange.getCurrentColorAlpha();
            currentText = onStyleChange.getCurrentColor(Type.text);
            currentStroke = onStyleChange.getCurrentColor(Type.stroke);
            currentShadow = onStyleChange.getCurrentColor(Type.shadow);
            currentBg = onStyleChange.getCurrentColor(Type.bg);
            currentGradual = onStyleChange.getCurrentGradual();
            currentStrokeWidth = onStyleChange.getCurrentStrokeWidth();
        }

        // Each load starts on the text tab, with the grid shown and both seek bars hidden.
        currentType = Type.text;
        setAlphaRange();
        setStrokeRange();
        showAlphaRanger(false, false);
        fetchColors();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores clicks from any other adapter and positions outside the current data.
        if (adapter == colorAdapter && position >= 0 && position < colorAdapter.getData().size()) {
            switch (currentType) {
                case text:
                    // Clearing the text colour gives white instead of null. Both gradients are
                    // dropped, so plain colour replaces any gradient.
                    if (colorAdapter.getItem(position) == ColorEnum.Color_clear) {
                        currentText = Color.WHITE;
                        horiGradual = null;
                        currentGradual = null;
                    } else {
                        currentText = colorAdapter.getItem(position).getItemColorValue();
                        horiGradual = null;
                        currentGradual = null;
                    }
                    break;
                case bg:
                    // For background, shadow and stroke, Color_clear stores null, meaning none.
                    if (colorAdapter.getItem(position) == ColorEnum.Color_clear)
                        currentBg = null;
                    else
                        currentBg = colorAdapter.getItem(position).getItemColorValue();
                    break;
                case shadow:
                    if (colorAdapter.getItem(position) == ColorEnum.Color_clear)
                        currentShadow = null;
                    else

                        currentShadow = colorAdapter.getItem(position).getItemColorValue();
                    break;
                case stroke:
                    if (colorAdapter.getItem(position) == ColorEnum.Color_clear)
                        currentStroke = null;
                    else
                        currentStroke = colorAdapter.getItem(position).getItemColorValue();
                    break;
                case textGradual:
                    // The instanceof checks skip items of a different kind from the tab's expected
                    // type. A gradient pick clears the other gradient kind and the plain text
                    // colour, so only one of them is active.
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
                    // Only stores the pick. The host is told in the block below.
                    if (colorAdapter.getItem(position) instanceof ColorfulBean) {
                        colorfulBean = (ColorfulBean) colorAdapter.getItem(position);
                    }
                    break;
            }
            //设置选中item
            colorAdapter.select(position);


            if (onStyleChange != null) {
                CommonConfigAdapterBean adapterBean = colorAdapter.getItem(position);
                if (adapterBean != null) {
                    // Gradient and colourful items flagged isMore are not sent to the host. Any
                    // other item sends its colour value, tagged with the current tab, including
                    // Color_clear.
                    if (adapterBean instanceof GradualEnum) {
                        if (!adapterBean.isMore())
                            onStyleChange.onSubGradualChange((GradualEnum) adapterBean, currentGradualOritation);
                    } else if (adapterBean instanceof GradualHoriEnum) {
                        if (!adapterBean.isMore())
                            onStyleChange.onSubHoriGradualChange((GradualHoriEnum) adapterBean, currentGradualOritation);
                    } else if (adapterBean instanceof ColorfulBean) {
                        if (!adapterBean.isMore()) {
                            onStyleChange.onColorfulChange((ColorfulBean) adapterBean);
                        }
                    } else {
                        onStyleChange.onSubColorChange(currentType, adapterBean.getItemColorValue());
                    }
                }
            }
        }
    }

    @Override
    public void colorDone(List<CommonConfigAdapterBean> colorEnums, int position) {
        // Exceptions from replacing the data are caught and dropped, so a failed update leaves the
        // grid showing its previous list.
        try {
            colorAdapter.replaceData(colorEnums);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Sample lists are not used by this panel.
     */
    @Override
    public void tempDone(List<DrawTextSampleBean> sampleBeans) {
    }

    /**
     * Writes nothing into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnTextColorChange; otherwise attaching fails with an
        // exception.
        if (context instanceof OnTextColorChange)
            onStyleChange = (OnTextColorChange) context;
        else
            throw new NullPointerException("activity must implements OnTextColorChange");
    }

    @Override
    protected void inject() {
        // Creates the presenter only if none is set yet.
        if (presenter == null)
            presenter = new SubTextColorPresenter();
    }

    @Override
    protected void initView() {

        // Gives every tab button the same width so the row scrolls inside horizontalScrollView.
        setRadioBtnSplitWidth(btnText);
        setRadioBtnSplitWidth(btnColorful);
        setRadioBtnSplitWidth(btnGradient);
        setRadioBtnSplitWidth(btnStroke);
        setRadioBtnSplitWidth(btnShadow);
        setRadioBtnSplitWidth(btnBg);
        setRadioBtnSplitWidth(btnAlpha);
    }

    private void setRadioBtnSplitWidth(RadioButton radioButton) {
        if (radioButton != null) {
            // Each button plus its left margin takes two elevenths of the screen width, so seven
            // buttons need 14/11 of the screen. For example, on a 1080 px screen, size is about
            // 98.2. If dp2px(14) returns 42, the width is (int)(196.4 − 42) = 154 and the margin
            // is 42.
            float size = ScreenUtils.getScreenWidth() / 11f;
            float margin = ScreenUtils.dp2px(14f);
            RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) radioButton.getLayoutParams();
            layoutParams.width = (int) (size * 2 - margin);
            layoutParams.leftMargin = (int) margin;
            radioButton.setLayoutParams(layoutParams);
        }
    }

    /**
     * show picks the alpha seek bar over the swatch grid, and stroke adds the stroke-width bar
     * below the grid. Each time a bar is shown, it is refreshed from the current field values.
     */
    private void showAlphaRanger(boolean show, boolean stroke) {
        if (show) {
            setAlphaRange();
            alphaLL.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            alphaLL.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (stroke) {
            strokeRangeLL.setVisibility(View.VISIBLE);
            setStrokeRange();
        } else {
            strokeRangeLL.setVisibility(View.GONE);
        }
    }

    private void setAlphaRange() {
        if (alphaRanger != null && alphaRangerHint != null) {
            alphaRanger.setOnSeekBarChangeListener(seekBarChangeListener);
            // Maps alpha 0..255 to the bar's range. For example, with a maximum of 100, alpha 128
            // gives 128 / 255 × 100 ≈ 50.2, which becomes 50. The % 256 wraps any value above 255.
            int progress = (int) ((currentAlpha % 256f) / 255f * alphaRanger.getMax());
            alphaRangerHint.setText(progress + "%");
            alphaRanger.setProgress(progress);
        }
    }

    private void setStrokeRange() {
        // The maximum is set before the progress so that currentStrokeWidth is clamped to
        // 0..MAX_STROKE and not to the bar's earlier maximum.
        if (strokeRanger != null) {
            strokeRanger.setMax(MAX_STROKE);
            strokeRanger.setOnSeekBarChangeListener(strokeRangelistener);
            strokeRanger.setProgress(currentStrokeWidth);
        }
    }

    private void fetchColors() {
        // Passes the tab's current value so the presenter can mark it in the list. The alpha tab
        // requests nothing.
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
            case textGradual:
                // Sets the gradient direction on the adapter before the new list is requested.
                colorAdapter.setGradualOritation(1);
                getPresenter().fetchColorStyle(currentGradual);
                break;
            case textGradualHoriz:
                colorAdapter.setGradualOritation(2);
                getPresenter().fetchHoriColorStyle(horiGradual);
                break;
            case textColorful:
                getPresenter().fetchColorful(colorfulBean);
                break;
        }
    }

    @Override
    protected void initCacheView() {
        super.initCacheView();
        initView();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_matting_subtextcolor;
    }

    @OnCheckedChanged({R.id.textcolor_title_text, R.id.textcolor_title_colorful, R.id.textcolor_title_gradient, R.id.textcolor_title_stroke,
            R.id.textcolor_title_shadow, R.id.textcolor_title_bg, R.id.textcolor_title_alpha})
    public void onTitleCheckChange(CompoundButton compoundButton, boolean b) {
        // Unchecking also fires this listener, so only the newly checked button is handled.
        if (b) {
            // Scrolls the checked tab to the middle of the screen: button x − half the screen
            // width + half the button width. For example, x 600, width 200 and a 1080 px screen
            // give 600 − 540 + 100 = 160.
            horizontalScrollView.smoothScrollTo((int) (compoundButton.getX() - (ScreenUtils.getScreenWidth() / 2f) + compoundButton.getMeasuredWidth() / 2f),
                    (int) compoundButton.getY());
            toggleTitleSelect(compoundButton.getId());
        }
    }

    private void toggleTitleSelect(int id) {

        // Ids with no branch here leave currentType unchanged, but the list is still fetched
        // again.
        if (id == R.id.textcolor_title_colorful) {
            currentType = Type.textColorful;
            showAlphaRanger(false, false);
        } else if (id == R.id.textcolor_title_gradient) {
            currentType = Type.textGradual;
            showAlphaRanger(false, false);
        } else if (id == R.id.textcolor_title_shadow) {
            currentType = Type.shadow;
            showAlphaRanger(false, false);
        } else if (id == R.id.textcolor_title_stroke) {
            currentType = Type.stroke;
            showAlphaRanger(false, true);
        } else if (id == R.id.textcolor_title_text) {
            currentType = Type.text;
            showAlphaRanger(false, false);
        } else if (id == R.id.textcolor_title_alpha) {
            currentType = Type.alpha;
            showAlphaRanger(true, false);
        } else if (id == R.id.textcolor_title_bg) {
            currentType = Type.bg;
            showAlphaRanger(false, false);
        }
        fetchColors();

    }

    SeekBar.OnSeekBarChangeListener strokeRangelistener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Only changes made by the user are sent. The setProgress call in setStrokeRange
            // reports fromUser as false, so it does not echo back to the host.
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

    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            if (onStyleChange != null && fromUser) {
                // Assumes a 0..100 bar when converting back to 0..255. For example, progress 50
                // gives 50 / 100 × 255 = 127.5, which becomes 127. The hint text uses the bar's
                // real maximum.
                currentAlpha = (int) (progress / 100f * 255);
                alphaRangerHint.setText((int) ((progress * 1f / seekBar.getMax() * 100f)) + "%");
                onStyleChange.onSubAlphaChange(currentAlpha);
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
     * The tab kinds. alpha never selects a colour list, and the other kinds choose which field a
     * swatch click updates.
     */
    public enum Type {
        text, textGradual, textGradualHoriz, textColorful, stroke, shadow, bg, alpha
    }

    /**
     * Implemented by the host activity. The get methods supply the starting state in lazyLoad, and
     * the on methods receive each change.
     */
    public interface OnTextColorChange {
        void onSubGradualChange(GradualEnum gradualEnum, int gradualOritation);

        void onSubHoriGradualChange(GradualHoriEnum gradualHoriEnum, int gradualOritation);

        void onColorfulChange(ColorfulBean colorfulBean);

        void onSubColorChange(Type type, int color);

        Integer getCurrentColor(Type type);

        GradualEnum getCurrentGradual();

        int getCurrentStrokeWidth();

        void onSubAlphaChange(int alpha);

        void onSubStrokeWidthChange(int width);

        float getCurrentColorAlpha();
    }
}
