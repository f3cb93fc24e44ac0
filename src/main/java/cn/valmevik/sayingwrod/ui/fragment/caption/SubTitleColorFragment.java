/*
 * Presents a caption color editor in which a tab strip picks the property being edited (plain text
 * color, colorful text, vertical or horizontal gradient, stroke, shadow or alpha), and either a
 * horizontal color list or a seek bar edits it. The host context must implement
 * OnTitleColorChange: it supplies the starting values read in initView and receives every edit
 * through its callbacks. The presenter loads the list for the active tab and answers through
 * colorDone, and it loads saved templates into a second list through tempDone. The current* fields
 * are shared by tab switches, item clicks and template saving, so a saved template captures the
 * last choices made in any tab.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;
import cn.valmevik.sayingwrod.mvp.contract.SubTextColorContract;
import cn.valmevik.sayingwrod.mvp.presenter.SubTextColorPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.DrawTextSampleAdapter;
import cn.valmevik.sayingwrod.ui.adapter.SubColorAdapter;
import cn.valmevik.sayingwrod.view.bean.template.ColorEnum;
import cn.valmevik.sayingwrod.view.bean.template.ColorfulBean;
import cn.valmevik.sayingwrod.view.bean.template.DrawTextSampleBean;
import cn.valmevik.sayingwrod.view.bean.template.GradualEnum;
import cn.valmevik.sayingwrod.view.bean.template.GradualHoriEnum;
import cn.valmevik.sayingwrod.view.bean.template.StyleEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * Serves both as the MVP view for SubTextColorPresenter and as the click listener for both
 * adapters; onItemClick tells the two adapters apart by reference.
 */
public class SubTitleColorFragment extends BaseFragment<SubTextColorPresenter>
        implements SubTextColorContract.View,BaseQuickAdapter.OnItemClickListener{

    /**
     * The generated binding class assigns these views when the layout is inflated; recyclerView
     * shows the color choices and is hidden while the alpha tab is active.
     */
    @BindView(R.id.subtextcolor_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.subtextcolor_alpha_ranger)
    AppCompatSeekBar alphaRanger;
    @BindView(R.id.ranger_ll)
    LinearLayout rangerLL;
    @BindView(R.id.subtextcolor_alpha_ranger_hint)
    AppCompatTextView alphaRangerHint;
    /**
     * Holds the saved template samples, which are filled by tempDone.
     */
    @BindView(R.id.subtextcolor_recycler_temp)
    RecyclerView recyclerTemp;
    @BindView(R.id.subtextcolor_tab)
    TabLayout tabLayout;

    /**
     * These are created once and then kept, because initView runs again for a cached view and the
     * null checks stop a second layout manager or decoration from being added.
     */
    SubColorAdapter colorAdapter;
    BlankItemDecorator blankItemDecorator;
    LinearLayoutManager linearLayoutManager;

    DrawTextSampleAdapter sampleAdapter;
    BlankItemDecorator tempItemDecorator;
    LinearLayoutManager tempLayoutManager;

    @BindString(R.string.preview_oneshot_text) String strText;
    @BindString(R.string.preview_oneshot_text_colorful) String strTextColorful;
    @BindString(R.string.preview_oneshot_text_gradual) String strTextGradual;
    @BindString(R.string.preview_oneshot_text_gradual_horiz) String strTextGradualHoriz;
    @BindString(R.string.preview_oneshot_stroke) String strStroke;
    @BindString(R.string.preview_oneshot_shadow) String strShadow;
    @BindString(R.string.preview_oneshot_bg) String strBg;
    @BindString(R.string.preview_oneshot_alpha) String strAlpha;

    /**
     * Null means the property is unset: unset fields are left out of a new template, and
     * fetchColor receives null. For text, picking the clear entry stores -1 instead of null.
     */
    Integer currentText = null;
    Integer currentBg = null;
    Integer currentShadow = null;
    Integer currentStroke = null;
    /**
     * Set only from the colorful tab or from a loaded template.
     */
    ColorfulBean colorfulBean = null;

    StyleEnum currentStyle = StyleEnum.StyleEnum_clear;
    GradualEnum currentGradual = GradualEnum.Color_clear;
    GradualHoriEnum horiGradual = GradualHoriEnum.Color_clear;
    /**
     * 1 marks the vertical gradient list and 2 the horizontal one; the value is passed to the
     * gradient callbacks and stored in templates.
     */
    int currentGradualOritation = 1;
    /**
     * On the same 0 to 255 scale that the seek bar listener produces.
     */
    int currentAlpha = 255;

    /**
     * Selects the branch taken in fetchColors and onItemClick, and is passed to onTitleColorChange
     * for plain color items.
     */
    Type currentType = Type.text;

    OnTitleColorChange onStyleChange;

    /**
     * Requires the host context to implement OnTitleColorChange; any other host makes attach throw
     * a NullPointerException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnTitleColorChange) {
            onStyleChange = (OnTitleColorChange) context;
        } else {
            throw new NullPointerException("activity must implements OnTextColorChange");
        }

    }

    /**
     * Creates the presenter only when none exists, so a repeated injection keeps the current
     * instance.
     */
    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new SubTextColorPresenter();
        }
    }

    /**
     * Wires both lists and the tab strip, reads the host's current caption state, then shows the
     * text tab and asks the presenter for its colors and the saved templates. Because
     * initCacheView also calls it, each step must tolerate running again on the same views.
     */
    @Override
    protected void initView() {
        Logger.wtf("颜色:%s","initView");
        if (colorAdapter == null) {
            colorAdapter = new SubColorAdapter(null);
        }
        if (sampleAdapter == null) {
            sampleAdapter = new DrawTextSampleAdapter(null);
        }

        if (linearLayoutManager == null) {
            linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        if (blankItemDecorator == null) {
            blankItemDecorator = new BlankItemDecorator(getContext(), 0);
            recyclerView.addItemDecoration(blankItemDecorator);
        }

        if (tempLayoutManager == null) {
            tempLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerTemp.setLayoutManager(tempLayoutManager);
        }
        if (tempItemDecorator==null){
            tempItemDecorator = new BlankItemDecorator(getContext(), 0);
            recyclerTemp.addItemDecoration(tempItemDecorator);
        }
        recyclerTemp.setAdapter(sampleAdapter);
        recyclerView.setAdapter(colorAdapter);


        sampleAdapter.setOnItemClickListener(this);
        colorAdapter.setOnItemClickListener(this);

        // Clearing the listeners and tabs first keeps a repeated call from stacking duplicate tabs
        // or listeners.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText(strText).setTag("text"));
        tabLayout.addTab(tabLayout.newTab().setText(strTextColorful).setTag("text_colorful"));
        tabLayout.addTab(tabLayout.newTab().setText(strTextGradual).setTag("text_gradual"));
        tabLayout.addTab(tabLayout.newTab().setText(strTextGradualHoriz).setTag("text_gradual_horiz"));
        tabLayout.addTab(tabLayout.newTab().setText(strStroke).setTag("stroke"));
        tabLayout.addTab(tabLayout.newTab().setText(strShadow).setTag("shadow"));
        tabLayout.addTab(tabLayout.newTab().setText(strAlpha).setTag("alpha"));
        // The listener is attached after the tabs are added, so the automatic selection of the
        // first tab does not reach it; the text state is set up explicitly at the end of this
        // method instead.
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by their string tag, and a tag with no case does nothing. Each
                // color tab sets currentType, hides the seek bar and reloads the list, while the
                // alpha tab only swaps in the seek bar.
                if (tab!=null&& tab.getTag()!=null){
                    switch (tab.getTag().toString()){
                        case "bg":
                            currentType = Type.bg;

                            showAlphaRanger(false);
                            fetchColors();
                            break;
                        case "stroke":
                            currentType = Type.stroke;
                            showAlphaRanger(false);
                            fetchColors();
                            break;
                        case "shadow":
                            currentType = Type.shadow;
                            showAlphaRanger(false);
                            fetchColors();
                            break;
                        case "text":
                            currentType = Type.text;
                            showAlphaRanger(false);
                            fetchColors();
                            break;
                        case "alpha":
                            currentType = Type.alpha;
                            showAlphaRanger(true);
                            break;
                        case "text_gradual":
                            currentType = Type.textGradual;
                            showAlphaRanger(false);
                            fetchColors();
                            break;
                        case "text_gradual_horiz":
                            currentType = Type.textGradualHoriz;
                            showAlphaRanger(false);
                            fetchColors();
                            break;
                        case "text_colorful":
                            currentType = Type.textColorful;
                            showAlphaRanger(false);
                            fetchColors();
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        alphaRanger.setOnSeekBarChangeListener(seekBarChangeListener);


        // Seeds the state from the host; the horizontal gradient and the colorful choice are not
        // read here and keep their field values.
        if (onStyleChange != null) {
            // The cast to int drops any fraction of the host's alpha.
            currentAlpha = (int) onStyleChange.getTitleCurrentColorAlpha();
            currentText = onStyleChange.getTitleCurrentColor(Type.text);
            currentStroke = onStyleChange.getTitleCurrentColor(Type.stroke);
            currentShadow = onStyleChange.getTitleCurrentColor(Type.shadow);
            currentBg = onStyleChange.getTitleCurrentColor(Type.bg);
            currentStyle = onStyleChange.getTitleCurrentStyle();
            currentGradual = onStyleChange.getTitleCurrentGradual();
        }

        // Matches the first tab, which is text after the strip is rebuilt.
        currentType = Type.text;
        setAlphaRange();
        showAlphaRanger(false);
        fetchColors();
        getPresenter().fetchTemp();
    }

    /**
     * Exactly one of the seek bar group and the color list is visible after each call.
     */
    private void showAlphaRanger(boolean showRanger) {
        if (showRanger) {
            rangerLL.setVisibility(View.VISIBLE);
            alphaRanger.setVisibility(View.VISIBLE);
            alphaRangerHint.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            rangerLL.setVisibility(View.GONE);
            alphaRanger.setVisibility(View.GONE);
            alphaRangerHint.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Converts currentAlpha into seek bar progress. For example, with a max of 100, alpha 255
     * gives 255/255*100 = 100, and alpha 128 gives 50.2, which truncates to 50. The % 256 keeps
     * the ratio at or below 1. Returns early while the views are unbound.
     */
    private void setAlphaRange() {
        if (alphaRanger == null || alphaRangerHint == null) {
            return;
        }
        int hint = (int) ((currentAlpha % 256.0f) / 255.0f * alphaRanger.getMax());

        alphaRangerHint.setText(hint + "%");
        alphaRanger.setProgress(hint);
    }

    /**
     * Asks the presenter for the list that matches currentType and passes the current value;
     * colorDone later receives the list and a selected index. The alpha tab has no list, so it
     * falls to default. Both gradient cases set the adapter's orientation before fetching.
     */
    private void fetchColors() {

        switch (currentType) {
            case bg:
                getPresenter().fetchColor(currentBg);
                break;
            case shadow:
                getPresenter().fetchColor(currentShadow);
                break;
            case stroke:
                getPresenter().fetchColor(currentStroke);
                break;
            case text:
                getPresenter().fetchColor(currentText);
                break;
            case textGradual:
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
            default:
                break;
        }
    }

    /**
     * Reruns initView when a cached view is reused, which is why initView guards its one-time
     * setup with null checks.
     */
    @Override
    protected void initCacheView() {
        Logger.wtf("颜色:%s","cacheView");
        super.initCacheView();
        initView();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_subtitlecolor;
    }

    /**
     * A color list click updates the field for currentType, highlights the item and forwards the
     * choice to the host. A template click saves, clears or loads a template.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        if (adapter == colorAdapter) {
            // Clicks at positions outside the data are ignored.
            if (position >= 0 && position < colorAdapter.getData().size()) {

                switch (currentType) {
                    case bg:
                        //背景颜色
                        if (colorAdapter.getItem(position) == ColorEnum.Color_clear) {
                            currentBg = null;

                        }else{
                            currentBg = colorAdapter.getItem(position).getItemColorValue();
                        }
                        break;
                    case shadow:
                        //阴影颜色
                        if (colorAdapter.getItem(position) == ColorEnum.Color_clear) {
                            currentShadow = null;

                        }else{
                            currentShadow = colorAdapter.getItem(position).getItemColorValue();
                        }
                        break;
                    case stroke:
                        //描边颜色
                        if (colorAdapter.getItem(position) == ColorEnum.Color_clear) {
                            currentStroke = null;

                        }else{
                            currentStroke = colorAdapter.getItem(position).getItemColorValue();
                        }
                        break;
                    // Picking a plain color nulls both gradients, so a later template carries only
                    // the plain color. The clear entry stores -1 rather than null.
                    case text:
                        //文字颜色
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
                    // Choosing a gradient clears the other gradient and the plain text color and
                    // records orientation 1. Items of any other type are ignored.
                    case textGradual:
                        //文字渐变
                        if (colorAdapter.getItem(position) instanceof GradualEnum) {
                            currentGradual = (GradualEnum) colorAdapter.getItem(position);
                            horiGradual = null;
                            currentGradualOritation = 1;
                            currentText = null;
                        }
                        break;
                    case textGradualHoriz:
                        //文字渐变
                        if (colorAdapter.getItem(position) instanceof GradualHoriEnum) {
                            horiGradual = (GradualHoriEnum) colorAdapter.getItem(position);
                            currentGradual = null;
                            currentGradualOritation = 2;
                            currentText = null;
                        }
                        break;
                    // Unlike the gradient cases, this one leaves the text color and the gradients
                    // as they are.
                    case textColorful:
                        if (colorAdapter.getItem(position) instanceof ColorfulBean) {
                            colorfulBean = (ColorfulBean) colorAdapter.getItem(position);
                        }
                        break;
                }

                colorAdapter.select(position);

                // The host callback depends on the item's class, not on currentType. Style,
                // gradient and colorful items go to their own callback only when isMore is false.
                // Any other item is sent as a color for currentType; for example, a color clicked
                // on the stroke tab calls onTitleColorChange(stroke, value).
                if (onStyleChange != null) {
                    CommonConfigAdapterBean bean = colorAdapter.getItem(position);

                    if (bean != null) {


                        if (bean instanceof StyleEnum) {
                            if (!bean.isMore())
                                onStyleChange.onTitleStyleChange((StyleEnum) bean);
                        } else if (bean instanceof GradualEnum) {
                            if (!bean.isMore())
                                onStyleChange.onTitleGradualChange((GradualEnum) bean, currentGradualOritation);
                        } else if (bean instanceof GradualHoriEnum) {

                            if (!bean.isMore())
                                onStyleChange.onTitleHoriGradualChange((GradualHoriEnum) bean, currentGradualOritation);
                        }else if (bean instanceof ColorfulBean){
                            if (!bean.isMore())
                                onStyleChange.onTitleColorfulChange((ColorfulBean)bean);
                        }else {
                            onStyleChange.onTitleColorChange(currentType, bean.getItemColorValue());
                        }
                    }
                }

            }
        } else if(adapter==sampleAdapter){

            // Template clicks have three outcomes: an extra entry saves the current state as a new
            // template, a clear entry resets everything, and any other entry that is not a "more"
            // entry loads its values.
            DrawTextSampleBean bean = sampleAdapter.getData().get(position);
            if (bean==null){
                return;
            }
            sampleAdapter.select(position);
            if (!bean.isMore()) {
                if (bean.isExtra()) {//额外的
                    // Snapshots the current state; unset fields stay at the bean's defaults.
                    DrawTextSampleBean newBean = new DrawTextSampleBean();

                    if (currentStroke != null) {
                        newBean.setStorkeColor(currentStroke);
                    }
                    if (currentShadow != null) {
                        newBean.setShadowColor(currentShadow);
                    }
                    if (currentBg != null) {
                        newBean.setBgColor(currentBg);
                    }


                    if (currentText != null) {
                        newBean.setTextColor(currentText);
                    }
                    if (currentGradual!=null){
                        newBean.setGradualEnum(currentGradual);
                    }
                    if (colorfulBean!=null){
                        newBean.setColorfulBean(colorfulBean);
                    }
                    if (horiGradual!=null){
                        newBean.setGradualHoriEnum(horiGradual);
                    }




                    newBean.setGradualOritation(currentGradualOritation);
                    newBean.setAlpha(currentAlpha);

                    // With more than two items, the new template goes in at index 2, after the
                    // first two entries. With exactly two it is appended, which is also index 2,
                    // and with one item it lands at index 1.
                    if (sampleAdapter.getData().size()>2) {
                        sampleAdapter.addData(2, newBean);
                    }else{
                        sampleAdapter.addData(newBean);
                    }


                    // Persists the whole list, including the new entry.
                    getPresenter().saveTemp(sampleAdapter.getData());

                } else if (bean.isClear()) {
                    // Resets the fields to their starting values and moves the seek bar to match;
                    // colorfulBean and currentStyle are left unchanged.
                    currentBg = null;
                    currentShadow = null;
                    currentStroke = null;
                    currentText = null;
                    currentAlpha = 255;
                    colorAdapter.clearSelect();
                    currentGradualOritation = 1;
                    horiGradual = GradualHoriEnum.Color_clear;
                    currentGradual = GradualEnum.Color_clear;
                    setAlphaRange();
                    onStyleChange.onTitleTempChange(bean);
                } else {

                    // Loads every property from the template, then refreshes the color list for
                    // the current tab and the seek bar from the new values before notifying the
                    // host.
                    if (onStyleChange!=null) {
                        currentBg = bean.getBgColor();
                        currentShadow = bean.getShadowColor();
                        currentStroke = bean.getStorkeColor();
                        currentText = bean.getTextColor();
                        currentAlpha = bean.getAlpha();
                        currentStyle = StyleEnum.StyleEnum_clear;
                        currentGradual = bean.getGradualEnum();
                        horiGradual = bean.getGradualHoriEnum();
                        colorfulBean = bean.getColorfulBean();
                        currentGradualOritation = bean.getGradualOritation();
                        fetchColors();
                        setAlphaRange();
                        onStyleChange.onTitleTempChange(bean);
                    }
                }
            }



        }
    }

    /**
     * Only drags by the user change alpha, so the setProgress call in setAlphaRange is not echoed
     * back to the host. Progress is treated as a percentage: 50 gives (int)(0.5*255) = 127.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Logger.wtf("颜色:left:%s", progress);
            if (onStyleChange != null) {
                if (fromUser) {
                    currentAlpha = (int) (progress / 100.0f * 255);
                    alphaRangerHint.setText((int) (progress * 1.0f / seekBar.getMax() * 100.0f) + "%");
                    onStyleChange.onTitleAlphaChange(currentAlpha);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };




    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Replaces the color list with the presenter's result and highlights the item at selected.
     */
    @Override
    public void colorDone(List<CommonConfigAdapterBean> colorEnums,int selected) {
        colorAdapter.setNewData(colorEnums);
        colorAdapter.select(selected);
        colorAdapter.notifyDataSetChanged();
    }

    /**
     * Ignored while the adapter has not been created yet.
     */
    @Override
    public void tempDone(List<DrawTextSampleBean> beans) {
        if (sampleAdapter!=null) {
            sampleAdapter.setNewData(beans);
        }
    }

    /**
     * The host implements this contract: the on* methods receive edits as they happen, and the
     * getters supply the starting state read in initView.
     */
    public interface OnTitleColorChange {

        void onTitleColorChange(Type currentType, int color);

        void onTitleAlphaChange(int alpha);

        void onTitleGradualChange(GradualEnum gradualEnum, int gradualOrientation);

        void onTitleHoriGradualChange(GradualHoriEnum gradualHoriEnum, int gradualOrientation);

        void onTitleStyleChange(StyleEnum bean);

        void onTitleColorfulChange(ColorfulBean bean);

        void onTitleTempChange(DrawTextSampleBean bean);



        float getTitleCurrentColorAlpha();

        Integer getTitleCurrentColor(Type type);

        StyleEnum getTitleCurrentStyle();

        GradualEnum getTitleCurrentGradual();
    }

    /**
     * Names the property being edited; it is also the key passed to getTitleCurrentColor and
     * onTitleColorChange.
     */
    public enum Type {
        text,
        textGradual,
        textGradualHoriz,
        textColorful,
        stroke,
        shadow,
        bg,
        alpha;

    }
}
