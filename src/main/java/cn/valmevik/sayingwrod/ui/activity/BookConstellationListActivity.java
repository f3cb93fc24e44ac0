/*
 * Builds a row of tabs over a ViewPager, one tab per constellation category returned by the
 * presenter. initData requests the categories, and the presenter replies through showCategorize.
 * That method turns each TopicBean into a CaptionTabBeans naming
 * BookConstellationTemplateListFragment, with the topic id stored as "calculateType". The list is
 * handed to a CusFragmentPagerAdapter, and settleIndicator then builds MagicIndicator titles from
 * the same list. It binds those titles to the pager so swipes and tab taps stay in step. The pager
 * adapter is set before settleIndicator binds, so the indicator and pages share one ordered list.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.ConstellationBean;
import cn.valmevik.sayingwrod.bean.TopicBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.mvp.contract.BookConstellationListContract;
import cn.valmevik.sayingwrod.mvp.presenter.BookConstellationListPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.fragment.BookConstellationTemplateListFragment;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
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

public class BookConstellationListActivity extends BaseActivity<BookConstellationListPresenter>
        implements BookConstellationListContract.View {

    @BindView(R.id.video_template_vp)
    ViewPager vp;
    @BindView(R.id.video_template_magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.btn_qa)
    ImageView btnQa;

    @Override
    protected void inject() {
        // Replaces any existing presenter on every call.
        presenter = new BookConstellationListPresenter();
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Wires the Q&A button to the constellation target through FunctionMenuDispatcher.
        new FunctionMenuDispatcher()
                .bindQaListener(this, TargetType.TARGET_CONSTELLATION, true, btnQa);
    }

    @Override
    protected void initData() {
        super.initData();
        // The categories come back asynchronously in showCategorize, which builds the tabs and
        // pages.
        presenter.getConstellationCategorize(0);
    }

    private void settleIndicator(List<CaptionTabBeans> captionTabBeans) {
        // A null list leaves the indicator without a navigator, so no tabs appear.
        if (captionTabBeans != null) {
            CommonNavigator navigator = new CommonNavigator(getViewContext());
            // With adjust mode off, tabs keep their own width and can scroll instead of sharing
            // the screen width equally.
            navigator.setAdjustMode(false);
            navigator.setAdapter(new CommonNavigatorAdapter() {

                @Override
                public int getCount() {
                    return captionTabBeans == null ? 0 : captionTabBeans.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ColorTransitionPagerTitleLayout titleLayout = new ColorTransitionPagerTitleLayout(context);
                    // Unselected titles are white at CC alpha, about 80% opacity; the selected
                    // title uses the same red as the underline.
                    titleLayout.setNormalColor(Color.parseColor("#CCFFFFFF"));
                    titleLayout.setSelectedColor(Color.parseColor("#FF5D5D"));
                    titleLayout.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                    // getCount bounds index below size, so the modulo returns index itself; for
                    // example, index 2 of 5 picks entry 2.
                    CaptionTabBeans beans = captionTabBeans.get(index % captionTabBeans.size());
                    if (beans != null) {
                        titleLayout.setText(beans.getTitle());
                        // The tag count is optional and must be stored as an Integer, since the
                        // cast fails for any other type.
                        if (beans.getParams() != null && beans.getParams().containsKey("COUNT")) {
                            int tagCount = (Integer) beans.getParams().get("COUNT");
                            titleLayout.setTagCount(tagCount);
                        }
                    }
                    titleLayout.setOnClickListener(view -> {
                        if (vp != null) {
                            // Tapping a title moves the pager, and the indicator then follows
                            // through the ViewPagerHelper binding.
                            vp.setCurrentItem(index);
                        }
                    });
                    return titleLayout;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    // MODE_EXACTLY draws a fixed 12dp underline with a 2dp height and a 1dp
                    // radius, whatever the title width.
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineHeight(ScreenUtils.dp2px(2));
                    indicator.setLineWidth(ScreenUtils.dp2px(12));
                    indicator.setRoundRadius(ScreenUtils.dp2px(1));
                    // The two interpolators let the start and end of the underline move at
                    // different rates while paging, so it stretches and then catches up.
                    indicator.setStartInterpolator(new AccelerateInterpolator());
                    indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    indicator.setColors(Color.parseColor("#FF5D5D"));
                    return indicator;
                }
            });
            magicIndicator.setNavigator(navigator);
            // Forwards the pager's scroll and selection events to the indicator so the underline
            // tracks swipes.
            ViewPagerHelper.bind(magicIndicator, vp);
        }
    }

    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back://返回
                finish();
                break;
        }
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    private CusFragmentPagerAdapter pagerAdapter;
    @Override
    public void showCategorize(ConstellationBean bean) {
        List<TopicBean> types = bean.getCalculateTypeList();
        List<CaptionTabBeans> fragBeans = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            TopicBean model = types.get(i);
            // The tab index is the topic's position, and the fragment class name tells the pager
            // adapter what to create for each page.
            CaptionTabBeans fragBean = new CaptionTabBeans(i, model.getName(), BookConstellationTemplateListFragment.class.getName());
            // The id is stored as a string, so an id of 7 becomes "7" for the fragment to read.
            fragBean.putParams("calculateType", model.getId()+"");
            fragBean.setTitle(model.getName());
            fragBeans.add(fragBean);
        }
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), fragBeans);
        vp.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side of the current one alive, so nearby tabs are not
        // recreated on switch.
        vp.setOffscreenPageLimit(4);
        settleIndicator(fragBeans);
    }


    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_book_constellation_list;
    }
}
