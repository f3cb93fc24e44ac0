/*
 * Builds a tabbed pager of BookConstellationTemplateFragment pages, one page for each time type
 * the presenter returns. initView asks the presenter for the categories. showCategorize turns each
 * TopicBean into a CaptionTabBeans that carries calculateType and the topic id as timeType, then
 * installs a CusFragmentPagerAdapter on the ViewPager. settleIndicator then builds the scrolling
 * title strip and binds it to the pager. calculateType is taken from saved state when present and
 * from the arguments otherwise.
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

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.ConstellationBean;
import cn.valmevik.sayingwrod.bean.TopicBean;
import cn.valmevik.sayingwrod.mvp.contract.BookConstellationListContract;
import cn.valmevik.sayingwrod.mvp.presenter.BookConstellationListPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.util.ScreenUtils;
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

public class BookConstellationTemplateListFragment extends BaseFragment<BookConstellationListPresenter>
        implements BookConstellationListContract.View {

    //用于存储是不是按照名字占卜
    public static final String TYPE_CALCULATE = "calculateType";
    private String calculateType;

    @BindView(R.id.video_template_vp) ViewPager vp;
    @BindView(R.id.video_template_magic_indicator) MagicIndicator magicIndicator;

    private CusFragmentPagerAdapter pagerAdapter;

    @Override
    protected void inject() {
        presenter = new BookConstellationListPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A saved value comes first, and getString returns "0" when the key is present but holds
        // null. The arguments are read only if calculateType is still null after that.
        if (savedInstanceState != null) {
            //读出保存到的参数
            if (savedInstanceState.containsKey(TYPE_CALCULATE))
                calculateType = savedInstanceState.getString(TYPE_CALCULATE, "0");
        }
        if (calculateType == null && getArguments() != null) {
            if (getArguments().containsKey(TYPE_CALCULATE)) {
                calculateType = getArguments().getString(TYPE_CALCULATE);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_book_constellation_template;
    }

    @Override
    protected void initView() {
        // Asks for the category list with 0 as the argument; the answer arrives in showCategorize.
        presenter.getConstellationCategorize(0);
    }
    private void settleIndicator(final List<CaptionTabBeans> tabBeans) {
        // A null list leaves the indicator without a navigator.
        if (tabBeans != null) {
            CommonNavigator commonNavigator = new CommonNavigator(getViewContext());
            // With adjust mode off, tabs keep their own width and scroll, instead of being
            // stretched to share the screen width.
            commonNavigator.setAdjustMode(false);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {

                @Override
                public int getCount() {
                    return tabBeans == null ? 0 : tabBeans.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ColorTransitionPagerTitleLayout colorTransitionPagerTitleLayout = new ColorTransitionPagerTitleLayout(context);
                    // Unselected titles use white at alpha 0xCC, about 80% opaque, and the
                    // selected title uses fully opaque white.
                    colorTransitionPagerTitleLayout.setNormalColor(Color.parseColor("#CCFFFFFF"));
                    colorTransitionPagerTitleLayout.setSelectedColor(Color.parseColor("#FFFFFFFF"));
                    colorTransitionPagerTitleLayout.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    // index % size keeps the lookup in range. With 5 tabs, index 7 would map to
                    // tab 2, although getCount limits the navigator to indexes 0 to 4.
                    CaptionTabBeans tabBean = tabBeans.get(index % tabBeans.size());
                    if (tabBean != null) {
                        colorTransitionPagerTitleLayout.setText(tabBean.getTitle());
                        // A COUNT param must be an Integer, or the cast throws ClassCastException.
                        // When present, it is shown as a tag count on the title.
                        if (tabBean.getParams() != null && tabBean.getParams().containsKey("COUNT")) {
                            colorTransitionPagerTitleLayout.setTagCount(
                                    (Integer) tabBean.getParams().get("COUNT"));
                        }
                    }
                    // Tapping a title moves the pager to that page, and the strip then follows
                    // through the ViewPagerHelper binding.
                    colorTransitionPagerTitleLayout.setOnClickListener(v -> {
                        if (vp != null) {
                            vp.setCurrentItem(index);
                        }
                    });
                    return colorTransitionPagerTitleLayout;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    // The line is 1dp high, 1dp wide and transparent, so the selected tab is
                    // marked only by its title color.
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineHeight(ScreenUtils.dp2px(1));
                    indicator.setLineWidth(ScreenUtils.dp2px(1));
                    indicator.setStartInterpolator(new AccelerateInterpolator());
                    indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    indicator.setColors(Color.TRANSPARENT);
                    return indicator;
                }
            });
            magicIndicator.setNavigator(commonNavigator);
            // The binding makes the navigator follow the ViewPager's page scrolls and selections.
            ViewPagerHelper.bind(magicIndicator, vp);
        }
    }

    @Override
    public void showCategorize(ConstellationBean constellationBean) {
        // Each time type becomes one tab at position i, titled with its name. Its page gets
        // calculateType and the id as a string, under the same keys that
        // BookConstellationTemplateFragment reads.
        List<TopicBean> constellationList = constellationBean.getTimeTypeList();
        List<CaptionTabBeans> tabBeans = new ArrayList<>();
        for (int i = 0; i < constellationList.size(); i++) {
            TopicBean topicBean = constellationList.get(i);
            CaptionTabBeans tabBean = new CaptionTabBeans(i, topicBean.getName(), BookConstellationTemplateFragment.class.getName());
            tabBean.putParams("calculateType", calculateType);
            tabBean.putParams("timeType", topicBean.getId() + "");
            tabBeans.add(tabBean);
        }
        // With only one tab the strip is hidden, but it is still built and bound below.
        if (tabBeans.size() == 1) {
            magicIndicator.setVisibility(View.GONE);
        }
        pagerAdapter = new CusFragmentPagerAdapter(getChildFragmentManager(), tabBeans);
        vp.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side of the current one alive, so swiping between them
        // does not destroy and recreate them.
        vp.setOffscreenPageLimit(4);
        settleIndicator(tabBeans);
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }
}
