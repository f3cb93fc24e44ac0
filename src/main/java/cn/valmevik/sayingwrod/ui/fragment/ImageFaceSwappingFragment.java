/*
 * Shows face-swap templates as pager tabs, one tab per template category returned by the
 * presenter. The flags saveDouyin and isFaceFuse are restored from saved state or arguments before
 * the root is built. They are copied into every tab's params, along with the category id under
 * "type", for the ImageFaceTemplateFragment each tab hosts. initView requests the category list;
 * onTemplatesTypeResult builds the pager adapter and settleIndicator then links a MagicIndicator
 * title strip to the ViewPager. A LoadService around the root shows the loading, empty and error
 * pages.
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
import cn.valmevik.sayingwrod.mvp.contract.ImageFaceSwappingContract;
import cn.valmevik.sayingwrod.mvp.presenter.ImageFaceSwappingPresenter;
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

public class ImageFaceSwappingFragment extends BaseFragment<ImageFaceSwappingPresenter> implements ImageFaceSwappingContract.View{
    CusFragmentPagerAdapter pagerAdapter;
    /**
     * These keys name the flags in arguments, in saved state and in each tab's params alike, so
     * the tab fragments read them under the same names.
     */
    public static final String SAVE_DOUYIN = "save_douyin";
    public static final String IMAGE_FACE_FUSE = "image_face_fuse" ;
    private boolean saveDouyin;
    private boolean isFaceFuse;
    private LoadService loadService;

    @BindView(R.id.swapping_magic_indicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.swapping_vp)
    ViewPager mViewPager;

    @Override
    protected int getLayout() {
        return R.layout.fragment_image_face_swapping;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(SAVE_DOUYIN, saveDouyin);
        outState.putBoolean(IMAGE_FACE_FUSE, isFaceFuse);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state is preferred over arguments; if neither holds a flag, it keeps its false
        // starting value.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(IMAGE_FACE_FUSE)) {
                isFaceFuse = savedInstanceState.getBoolean(IMAGE_FACE_FUSE, false);
            }
            if (savedInstanceState.containsKey(SAVE_DOUYIN)) {
                saveDouyin = savedInstanceState.getBoolean(SAVE_DOUYIN, saveDouyin);
            }
        } else {
            if (getArguments() != null) {
                if (getArguments().containsKey(IMAGE_FACE_FUSE)) {
                    isFaceFuse = getArguments().getBoolean(IMAGE_FACE_FUSE, false);
                }
                if (getArguments().containsKey(SAVE_DOUYIN)) {
                    saveDouyin = getArguments().getBoolean(SAVE_DOUYIN, saveDouyin);
                }
            }
        }
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The listener requests the category list again; the returned load layout takes the place
        // of root as the fragment's view.
        loadService = LoadSir.getDefault().register(root, v -> {
            if (presenter != null) {
                presenter.getAiFaceImageTemplateTypeList();
            }
        }).setCallBack(EmptyCallback.class, null);

        return loadService.getLoadLayout();
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new ImageFaceSwappingPresenter();
        }
    }

    @Override
    protected void initView() {
        if (presenter != null) {
            presenter.getAiFaceImageTemplateTypeList();
        }
    }

    @Override
    public void onTemplatesTypeResult(List<AiFaceTemplateType> result) {
        // A null or empty list shows the empty page and returns before any pager adapter is built.
        if (result == null || result.size() <= 0) {

            if (loadService != null) {
                loadService.showCallback(EmptyCallback.class);
                EmptyCallback.setEmptyText(loadService, "空数据");
            }

            return;
        }

        if (loadService != null) {
            loadService.showCallback(SuccessCallback.class);
        }

        // Tab ids start at 1: for three categories the tabs get ids 1, 2 and 3, while "type"
        // carries each category's own id. Every tab gets the same two flags.
        List<CaptionTabBeans> mSortTypeList = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            mSortTypeList.add(new CaptionTabBeans(i + 1, result.get(i).getName(), ImageFaceTemplateFragment.class.getName())
                    .putParams("type", result.get(i).getId())
                    .putParams(SAVE_DOUYIN, saveDouyin)
                    .putParams(IMAGE_FACE_FUSE, isFaceFuse));
        }

        // A new adapter is built on every result, so a repeated load replaces all tabs; the
        // indicator is then rebuilt from the same list so titles and pages line up.
        pagerAdapter = new CusFragmentPagerAdapter(getChildFragmentManager(), mSortTypeList);

        if (mViewPager != null) {
            mViewPager.setAdapter(pagerAdapter);
        }

        settleIndicator(mSortTypeList);
    }

    @Override
    public void pageLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
            // The loading page here and the error page below are given the same dark background
            // colour.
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
            // share the bar, so a long list of categories scrolls.
            commonNavigator.setAdjustMode(false);
            CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return captionTabBeans == null ? 0 : captionTabBeans.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {

                    ColorTransitionPagerTitleLayout simpleTitleView = new ColorTransitionPagerTitleLayout(context);
                    simpleTitleView.setNormalColor(Color.parseColor("#A5FFFFFF"));
                    simpleTitleView.setSelectedColor(Color.parseColor("#FF5D5D"));
                    simpleTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    // The modulo keeps the lookup in range; for any index below the size it equals
                    // the index. A COUNT param, when a tab has one, must be an Integer or the cast
                    // throws.
                    CaptionTabBeans tabBean = captionTabBeans.get(index % captionTabBeans.size());
                    if (tabBean != null) {
                        simpleTitleView.setText(tabBean.getTitle());
                        if (tabBean.getParams() != null && tabBean.getParams().containsKey("COUNT")) {
                            simpleTitleView.setTagCount((Integer) tabBean.getParams().get("COUNT"));
                        }
                    }
                    // Tapping a title selects its page; the indicator follows through the binding
                    // made below.
                    simpleTitleView.setOnClickListener(v -> {
                        if (mViewPager != null) {
                            mViewPager.setCurrentItem(index);
                        }
                    });
                    return simpleTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    // MODE_EXACTLY draws a fixed 28dp line rather than matching the title width;
                    // the accelerate and decelerate interpolators shape how its two ends slide
                    // between tabs.
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineHeight(ScreenUtils.dp2px(4.0f));
                    indicator.setLineWidth(ScreenUtils.dp2px(28.0f));
                    indicator.setRoundRadius(ScreenUtils.dp2px(2.0f));
                    indicator.setStartInterpolator(new AccelerateInterpolator());
                    indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    indicator.setColors(Color.parseColor("#FF5D5D"));
                    return indicator;
                }
            };

            commonNavigator.setAdapter(commonNavigatorAdapter);
            // mMagicIndicator is used without a null check, so this must run while the views are
            // bound; ViewPagerHelper.bind feeds page scrolls and selections to the indicator.
            mMagicIndicator.setNavigator(commonNavigator);
            ViewPagerHelper.bind(mMagicIndicator, mViewPager);
        }
    }
}
