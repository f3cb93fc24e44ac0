/*
 * Hosts the prohibited-content checking screen: a toolbar, a row of three tabs and a ViewPager
 * whose pages are fragments for text, images and video. onViewCreated registers the activity with
 * EventBus, sets up the toolbar, then builds the tab list. That list feeds both the pager adapter
 * and the tab navigator, and the navigator is bound to the pager so swipes and tab taps stay in
 * step. While registered, PayEvents become statistics calls; onDestroy unregisters the activity.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.mvp.presenter.ProhibitedWordDetectionPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.fragment.ProhibitedImageDetectionFragment;
import cn.valmevik.sayingwrod.ui.fragment.ProhibitedVideoDetectionFragment;
import cn.valmevik.sayingwrod.ui.fragment.ProhibitedWordDetectionFragment;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProhibitedWordDetectionActivity extends BaseActivity<ProhibitedWordDetectionPresenter> {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.word_detection_magic_indicator)
    MagicIndicator mMagicIndicator;

    @BindView(R.id.word_detection_vp)
    ViewPager mViewPager;

    /**
     * Built once in initView from the same list the navigator uses, so pager pages and tab titles
     * line up by index.
     */
    private CusFragmentPagerAdapter adapter;

    @Override
    protected void inject() {

    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        return super.obtainData(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_prohibited_word_detection;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Registration has to happen before a PayEvent can reach this screen. EventBus accepts it
        // because the class declares the @Subscribe method onPaymengReceive.
        EventBus.getDefault().register(this);
        initToolbar();
        initView();
    }

    /**
     * Any exception here is swallowed, including the NullPointerException from requireNonNull when
     * no action bar is present. The screen still opens, but it may lack the title and the up
     * arrow.
     */
    private void initToolbar() {
        try {
            setSupportActionBar(toolbar);
            Objects.requireNonNull(getSupportActionBar()).setTitle("违禁检测");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A new dispatcher is made on each call and adds this screen's items for
        // TARGET_WORD_DETECTION before the base class gets the menu.
        FunctionMenuDispatcher dispatcher = new FunctionMenuDispatcher();
        dispatcher.createOptionMenu(this, menu, TargetType.TARGET_WORD_DETECTION, true, false, false, "教程", "", "", null);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and acts as back. The item is still
        // passed to super, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops PayEvent delivery before teardown; it pairs
        // with the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 创建类型选择器和ViewPager
     */
    private void initView() {
        final List<CaptionTabBeans> captionTabBeans = getTitleTabs();
        adapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        // A limit of 3 covers every other page of the three-tab list, so no fragment is destroyed
        // when it goes off screen.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mViewPager != null) {
                    //避免输入法弹窗没有跟随去关闭
                    SystemUtil.hideSoftInput(getApplicationContext(), mViewPager);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        CommonNavigator navigator = new CommonNavigator(this);
        // Adjust mode spreads the three titles evenly across the indicator's width instead of
        // letting them scroll.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return captionTabBeans.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView pagerTitleView = new ColorTransitionPagerTitleView(context);
                pagerTitleView.setNormalColor(Color.parseColor("#F4F4F4"));
                pagerTitleView.setSelectedColor(Color.parseColor("#FF5D5D"));
                pagerTitleView.getPaint().setFakeBoldText(true);
                // index runs from 0 to getCount() - 1, so the modulo leaves it unchanged. With
                // three tabs, index 2 gives 2 % 3 = 2 and shows the video tab title.
                pagerTitleView.setText(captionTabBeans.get(index % captionTabBeans.size()).getTitle());
                pagerTitleView.setTextSize(16);
                // Tapping a title moves the pager; ViewPagerHelper then reports the page change
                // back to the indicator, which recolors the titles.
                pagerTitleView.setOnClickListener(view -> {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 28 dp width set below rather than at
                // the title's width, 4 dp tall with 2 dp rounded ends.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(ScreenUtils.dp2px(4));
                indicator.setLineWidth(ScreenUtils.dp2px(28));
                indicator.setRoundRadius(ScreenUtils.dp2px(2));
                // The accelerating start and decelerating end make the line's two ends move at
                // different rates during a swipe, so it stretches and then shrinks between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#ff5d5d"));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(navigator);
        // Binding comes last, after the navigator has its adapter, and forwards pager scroll and
        // selection to the indicator.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    /**
     * 作品类型Tab
     */
    private List<CaptionTabBeans> getTitleTabs() {
        // List order fixes page order: a bean's position is both its pager index and its tab
        // index. Each bean pairs a tab title with a fragment class name.
        List<CaptionTabBeans> captionTabBeans = new ArrayList<>();

        CaptionTabBeans bean1 = new CaptionTabBeans(1, "文字", ProhibitedWordDetectionFragment.class.getName());
        CaptionTabBeans bean2 = new CaptionTabBeans(2, "图片", ProhibitedImageDetectionFragment.class.getName());
        CaptionTabBeans bean3 = new CaptionTabBeans(3, "视频", ProhibitedVideoDetectionFragment.class.getName());

        captionTabBeans.add(bean1);
        captionTabBeans.add(bean2);
        captionTabBeans.add(bean3);

        return captionTabBeans;
    }

    /**
     * POSTING runs this on whichever thread posted the event. Codes other than 3 and 4 are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPaymengReceive(PayEvent event) {
        // Code 4 is reported through the base class's onStatis under 27_save_govip with the combo
        // title. Code 3 goes straight to StatUtil with the combo title plus the user's new and VIP
        // flags turned into strings.
        if (event.getCode() == 4) {
            onStatis("27_save_govip", event.getComboTitle());
        }
        if (event.getCode() == 3) {
            //成功支付
            StatUtil.onStat("27_save_govip_succes", "name", event.getComboTitle(), "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
        }
    }
}
