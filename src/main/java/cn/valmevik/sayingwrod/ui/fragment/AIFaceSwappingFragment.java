/*
 * Shows the face-swap template categories as swipeable tabs, one page per category. The presenter
 * loads the category list and calls back onTemplatesTypeResult, pageLoading or pageError, which
 * switch a LoadSir wrapper between the content and its loading or empty views; tapping the empty
 * view requests the list again. Two flags, saveDouyin and moreFace, come from saved state or
 * arguments. moreFace is sent with the request, and both flags are passed into every tab page
 * along with the category id. The tab strip is a MagicIndicator bound to the ViewPager, so titles
 * and underline follow swiping.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AiFaceTemplateType;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.mvp.contract.AIFaceSwappingContract;
import cn.valmevik.sayingwrod.mvp.presenter.AIFaceSwappingPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.SuccessCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;
import cn.valmevik.sayingwrod.view.magicIndicator.ColorTransitionPagerTitleLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class AIFaceSwappingFragment extends BaseFragment<AIFaceSwappingPresenter> implements AIFaceSwappingContract.View {
    /**
     * Key for a flag kept in saved state; the same key names the page param.
     */
    public static final String SAVE_DOUYIN = "save_douyin";
    public static final String MORE_FACE = "more_face";
    @BindView(R.id.swapping_magic_indicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.swapping_vp)
    ViewPager mViewPager;
    CusFragmentPagerAdapter pagerAdapter;
    private LoadService loadService;
    /**
     * Both flags stay false when neither saved state nor arguments carry them.
     */
    private boolean saveDouyin;
    private boolean moreFace;

    @Override
    protected int getLayout() {
        return R.layout.fragment_ai_face_swapping;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(SAVE_DOUYIN, saveDouyin);
        outState.putBoolean(MORE_FACE, moreFace);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes priority over arguments; a missing key leaves the flag unchanged.
        if(savedInstanceState!=null){
            if(savedInstanceState.containsKey(SAVE_DOUYIN)){
                saveDouyin=savedInstanceState.getBoolean(SAVE_DOUYIN, saveDouyin);
            }

            if(savedInstanceState.containsKey(MORE_FACE)){
                moreFace=savedInstanceState.getBoolean(MORE_FACE, moreFace);
            }
        }else if(getArguments()!=null){
            if(getArguments().containsKey(SAVE_DOUYIN)){
                saveDouyin=getArguments().getBoolean(SAVE_DOUYIN, saveDouyin);
            }

            if(getArguments().containsKey(MORE_FACE)){
                moreFace=getArguments().getBoolean(MORE_FACE, moreFace);
            }
        }
        View saveView = super.onCreateView(inflater, container, savedInstanceState);
        // LoadSir wraps the inflated view, and the returned load layout, not the inflated view,
        // becomes the fragment's root so the callbacks can replace the content. The reload
        // listener repeats the category request.
        loadService = LoadSir.getDefault().register(saveView, view -> {
            if (presenter != null) {
                presenter.getAiFaceTemplateTypeList(moreFace);
            }
        }).setCallBack(EmptyCallback.class, null);

        return loadService.getLoadLayout();
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new AIFaceSwappingPresenter();
        }
    }

    @Override
    protected void initView() {
        // First request for the category list; moreFace is sent so the result matches the flag
        // given to the pages.
        if(presenter!=null){
            presenter.getAiFaceTemplateTypeList(moreFace);
        }
    }

    /**
     * Builds one tab per category. Ids start at 1, the page class is AiFaceTemplateFragment, and
     * each tab carries the category id under "type" plus both flags, so three categories give tabs
     * 1, 2 and 3. A null or empty list shows the empty view instead.
     */
    @Override
    public void onTemplatesTypeResult(List<AiFaceTemplateType> lists) {
        if (lists != null && lists.size() > 0) {
            if (loadService != null) {
                loadService.showCallback(SuccessCallback.class);
            }
            List<CaptionTabBeans> captionTabBeans = new ArrayList<>();
            for (int i = 0; i < lists.size(); i++) {
                captionTabBeans.add(new CaptionTabBeans(i + 1, lists.get(i)
                        .getName(), AiFaceTemplateFragment.class.getName()).putParams("type", lists.get(i).getId()).putParams(SAVE_DOUYIN, saveDouyin).putParams(MORE_FACE, moreFace));
            }
            // Each result builds a new adapter on the child fragment manager, replacing any
            // earlier pages.
            pagerAdapter = new CusFragmentPagerAdapter(getChildFragmentManager(), captionTabBeans);
            if (mViewPager != null) {
                mViewPager.setAdapter(pagerAdapter);
            }

            settleIndicator(captionTabBeans);
        } else {
            if (loadService != null) {
                loadService.showCallback(EmptyCallback.class);
                EmptyCallback.setEmptyText(loadService, "空数据");
            }
        }
    }

    @Override
    public void pageLoading() {
        // Loading and error views get the dark background colour used by this page.
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
            LoadingCallback.setEmptyBgColor(loadService, Color.parseColor("#151515"));
        }
    }

    @Override
    public void pageError(String msg) {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, msg);
            EmptyCallback.setEmptyBgColor(loadService, Color.parseColor("#151515"));
        }
    }

    private void settleIndicator(List<CaptionTabBeans> captionTabBeans) {
        if (captionTabBeans != null) {
            CommonNavigator commonNavigator = new CommonNavigator(getContext());
            // With adjust mode off, titles keep their own widths instead of being stretched to
            // fill the strip.
            commonNavigator.setAdjustMode(false);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return captionTabBeans == null ? 0 : captionTabBeans.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ColorTransitionPagerTitleLayout pagerTitleView = new ColorTransitionPagerTitleLayout(context);
                    pagerTitleView.setNormalColor(Color.parseColor("#A5FFFFFF"));
                    pagerTitleView.setSelectedColor(Color.parseColor("#FF5D5D"));
                    pagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    // Titles use the tab's title; if the tab's params hold a COUNT value, it is
                    // shown as a tag count.
                    CaptionTabBeans fragmentItem = captionTabBeans.get(index % captionTabBeans.size());
                    if (fragmentItem != null) {
                        pagerTitleView.setText(fragmentItem.getTitle());
                        if(fragmentItem.getParams()!=null&&fragmentItem.getParams().containsKey("COUNT")){
                            pagerTitleView.setTagCount((Integer) fragmentItem.getParams().get("COUNT"));
                        }
                    }
                    // Tapping a title switches the pager to that tab's index.
                    pagerTitleView.setOnClickListener(v -> {
                        if (mViewPager != null) {
                            mViewPager.setCurrentItem(index);
                        }
                    });
                    return pagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    // Exact mode draws a fixed underline 28 dp wide and 4 dp tall with 2 dp
                    // corners; it accelerates at its start edge and decelerates at its end when
                    // moving between tabs.
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineHeight(ScreenUtils.dp2px(4));
                    indicator.setLineWidth(ScreenUtils.dp2px(28));
                    indicator.setRoundRadius(ScreenUtils.dp2px(2));
                    indicator.setStartInterpolator(new AccelerateInterpolator());
                    indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    indicator.setColors(Color.parseColor("#FF5D5D"));
                    return indicator;
                }
            });
            mMagicIndicator.setNavigator(commonNavigator);
            // Binding forwards the pager's scroll and selection events to the indicator, so it
            // follows swipes.
            ViewPagerHelper.bind(mMagicIndicator, mViewPager);
        }
    }

}
