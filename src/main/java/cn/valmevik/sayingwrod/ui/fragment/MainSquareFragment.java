/*
 * Shows the square screen: it asks MainSquarePresenter for the list of categories, builds one
 * SquareFragment page per category in a ViewPager and draws a scrollable tab strip that is bound
 * to the pager. The view handed back to the system is a LoadSir load layout around the inflated
 * view. It switches between loading, empty or error, and success as the presenter calls
 * pageLoading, pageError and onSquareTypeResult. The first load from onViewCreated, a retry from
 * the empty page and refresh(true) all go through getSquareTypes. When the fragment is hidden,
 * videos on every page are released.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.SquareType;
import cn.valmevik.sayingwrod.mvp.contract.MainSquareContract;
import cn.valmevik.sayingwrod.mvp.presenter.MainSquarePresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.sp.SPUtil;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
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

public class MainSquareFragment extends BaseFragment<MainSquarePresenter> implements MainSquareContract.View {

    @BindView(R.id.square_magic_indicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.square_vp)
    ViewPager mViewPager;
    @BindView(R.id.statusbar_view)
    View mStatusbarView;

    /**
     * Stays null until the first non-empty category list arrives, which is why onHiddenChanged
     * checks it.
     */
    CusFragmentPagerAdapter pagerAdapter;
    /**
     * Set in onCreateView; each state-switching method checks it for null before use.
     */
    private LoadService loadService;

    @Override
    protected int getLayout() {
        return R.layout.fragment_main_square;
    }

    @Override
    protected void inject() {
        // An existing presenter is kept, so calling inject again does not replace it.
        if (null == presenter) {
            presenter = new MainSquarePresenter();
        }
    }

    @Override
    protected void initView() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The reload listener fetches the categories again when the user taps the empty or error
        // page.
        loadService = LoadSir.getDefault().register(view, (Callback.OnReloadListener) v -> getSquareTypes()).setCallBack(EmptyCallback.class, null);
        // The load layout is returned instead of the inflated view, so the loading, empty and
        // error pages can cover the content.
        return loadService.getLoadLayout();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The status bar spacer gets the status bar's height, so the tab strip starts below the
        // status bar.
        ViewGroup.LayoutParams layoutParams = mStatusbarView.getLayoutParams();
        layoutParams.height = ScreenUtils.getStatusBarHeight();
        mStatusbarView.setLayoutParams(layoutParams);
        /**
         * 重置为手机流量观看时提示
         */
        SPUtil.getInstance().getAppPreferences().put("square_play_show_wifi_hint", true);
        // The categories are fetched again each time the view is created, for example after the
        // view is rebuilt.
        getSquareTypes();
    }

    /**
     * @param hasNet 为 true 时重新加载分类
     */
    public void refresh(boolean hasNet) {
        // With false nothing happens; the caller decides whether a network is available.
        if (hasNet) {
            getSquareTypes();
        }
    }

    private void getSquareTypes() {
        if (presenter != null) {
            presenter.getSquareTypes();
        }
    }

    @Override
    public void onSquareTypeResult(List<SquareType> types) {
        // A null or empty list shows the empty page with a fixed text, and no pager or tabs are
        // built.
        if (types != null && types.size() > 0) {
            if (loadService != null) {
                loadService.showCallback(SuccessCallback.class);
            }
            List<CaptionTabBeans> captionTabBeans = new ArrayList<>();
            // Tab ids start at 1: for types [A, B] the beans get ids 1 and 2. Each bean carries
            // its category's "type" value for the SquareFragment page it opens.
            for (int i = 0; i < types.size(); i++) {
                captionTabBeans.add(new CaptionTabBeans(i+1, types.get(i).getName(), SquareFragment.class.getName())
                        .putParams("type", types.get(i).getType()));
            }
            // A new adapter replaces the old one on every result; the child fragment manager makes
            // the pages children of this fragment.
            pagerAdapter = new CusFragmentPagerAdapter(getChildFragmentManager(), captionTabBeans);
            // mViewPager is null once the bindings are cleared, so a late result does not touch a
            // released view.
            if (mViewPager != null) {
                mViewPager.setAdapter(pagerAdapter);
            }
            settleIndicator(captionTabBeans);
        } else {
            // The load service can be null if no view has been created yet, so the empty state is
            // only shown when it exists.
            if (loadService != null) {
                loadService.showCallback(EmptyCallback.class);
                EmptyCallback.setEmptyText(loadService, "空数据");
            }
        }
    }

    @Override
    public void pageLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
            // The loading page gets the same background color as the error page below.
            LoadingCallback.setEmptyBgColor(loadService, Color.parseColor("#151515"));
        }
    }

    @Override
    public void pageError(String msg) {
        if (loadService != null) {
            // The error message from the presenter becomes the text of the empty page, and the
            // user can tap that page to retry.
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, msg);
            EmptyCallback.setEmptyBgColor(loadService, Color.parseColor("#151515"));
        }
    }

    private void settleIndicator(List<CaptionTabBeans> captionTabBeans) {
        if (captionTabBeans != null) {
            CommonNavigator commonNavigator = new CommonNavigator(getContext());
            // With adjust mode off, the titles keep their natural width and the strip scrolls
            // instead of splitting the screen width equally.
            commonNavigator.setAdjustMode(false);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return captionTabBeans == null ? 0 : captionTabBeans.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    final ColorTransitionPagerTitleLayout colorTransitionPagerTitleLayout = new ColorTransitionPagerTitleLayout(context);
                    colorTransitionPagerTitleLayout.setNormalColor(Color.parseColor("#ccFFFFFF"));
                    colorTransitionPagerTitleLayout.setSelectedColor(Color.parseColor("#FF5D5D"));
                    colorTransitionPagerTitleLayout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    // The index is taken modulo the list size: with 3 tabs, index 4 maps to 1. Any
                    // index inside the range maps to itself.
                    CaptionTabBeans mCaptionTabBeans = captionTabBeans.get(index % captionTabBeans.size());
                    if (mCaptionTabBeans != null) {
                        colorTransitionPagerTitleLayout.setText(mCaptionTabBeans.getTitle());
                        // "COUNT" is optional and adds a badge only when present;
                        // onSquareTypeResult puts only "type", so tabs built there get no badge.
                        if (mCaptionTabBeans.getParams() != null && mCaptionTabBeans.getParams().containsKey("COUNT")) {
                            colorTransitionPagerTitleLayout.setTagCount((Integer) mCaptionTabBeans.getParams().get("COUNT"));
                        }
                    }
                    // Tapping a title moves the pager to that tab. The pager's page change then
                    // moves the indicator through the helper binding below.
                    colorTransitionPagerTitleLayout.setOnClickListener(view -> {
                        if (mViewPager != null) {
                            mViewPager.setCurrentItem(index);
                        }
                    });
                    return colorTransitionPagerTitleLayout;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    // MODE_EXACTLY gives the underline the fixed 28dp width set below, whatever
                    // the width of the title.
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineHeight(ScreenUtils.dp2px(2));
                    indicator.setLineWidth(ScreenUtils.dp2px(28));
                    indicator.setRoundRadius(ScreenUtils.dp2px(2));
                    // The line's two ends use different interpolators, so the front end leads and
                    // the back end lags, and the line stretches during a swipe.
                    indicator.setStartInterpolator(new AccelerateInterpolator());
                    indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    indicator.setColors(Color.parseColor("#FF5D5D"));
                    return indicator;
                }
            });
            mMagicIndicator.setNavigator(commonNavigator);
            // bind makes the pager's scroll and page selection drive the indicator's position and
            // highlighted title.
            ViewPagerHelper.bind(mMagicIndicator, mViewPager);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding triggers the release, not showing again. The cast holds because every bean
        // built in onSquareTypeResult names SquareFragment as its page class.
        if (hidden && pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                ((SquareFragment) pagerAdapter.getItem(i)).releaseAllVideos();
            }
        }
    }

}
