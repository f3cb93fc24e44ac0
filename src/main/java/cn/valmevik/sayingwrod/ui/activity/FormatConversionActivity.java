/*
 * Shows a format-conversion screen with three tabs, video, image and audio, each an instance of
 * FormatConversionFragment that is told its media type through a parameter. getTitleTabs builds
 * the tab list, and initView feeds it to both the pager adapter and the tab-title navigator.
 * ViewPagerHelper then keeps the indicator in step with paging. The activity also listens on the
 * default EventBus for PayEvent and turns codes 3 and 4 into statistics events. It registers on
 * the bus in onViewCreated and unregisters in onDestroy.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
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
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.fragment.FormatConversionFragment;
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

public class FormatConversionActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.format_conv_indicator)
    MagicIndicator mIndicator;

    @BindView(R.id.format_conv_vp)
    ViewPager mViewPager;

    private CusFragmentPagerAdapter adapter;

    @Override
    protected void inject() {

    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // This registration must be matched by the unregister in onDestroy, or the bus keeps a
        // reference to the finished activity.
        EventBus.getDefault().register(this);
        initToolbar();
        initView();
    }

    private void initToolbar() {
        // Any failure while setting up the action bar is swallowed, leaving the screen without its
        // title and up button.
        try {
            setSupportActionBar(toolbar);
            Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.format_conversion));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        } catch (Exception e) {}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is built by FunctionMenuDispatcher for the format-conversion target type, with
        // 教程 as a label.
        new FunctionMenuDispatcher().createOptionMenu(FormatConversionActivity.this,menu,TargetType.TARGET_FORMAT_CONV,true,false,false,"教程","","",null);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    private void initView() {
        List<CaptionTabBeans> captionTabBeans = getTitleTabs();
        adapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        // With three tabs, a limit of 3 pages on each side keeps every fragment alive while
        // switching.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change closes the soft keyboard so it does not stay open over the next
                // tab.
                if (mViewPager != null) {
                    SystemUtil.hideSoftInput(getApplicationContext(), mViewPager);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the full width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return captionTabBeans.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#F4F4F4"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#FF5D5D"));
                TextPaint tp = colorTransitionPagerTitleView.getPaint();
                tp.setFakeBoldText(true);
                // For indexes 0 to 2 with three tabs the modulo leaves the index unchanged, so
                // index 2 stays 2.
                colorTransitionPagerTitleView.setText(captionTabBeans.get(index % captionTabBeans.size()).getTitle());
                colorTransitionPagerTitleView.setTextSize(16);
                // Tapping a title switches the pager to that tab.
                colorTransitionPagerTitleView.setOnClickListener(view -> {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below, 28 dp wide and 4 dp
                // tall with 2 dp rounded ends, instead of matching the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(ScreenUtils.dp2px(4.0f));
                indicator.setLineWidth(ScreenUtils.dp2px(28.0f));
                indicator.setRoundRadius(ScreenUtils.dp2px(2.0f));
                // The line's two edges use different easing, so the line stretches and shrinks as
                // it slides between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#ff5d5d"));
                return indicator;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        // Binding forwards pager scrolls and page selections to the indicator, so the line and the
        // highlighted title follow the current page.
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }


    /**
     * Tab order is page order: 0 video, 1 image, 2 audio. Every tab names the same fragment class
     * and differs only in its MEDIA_TYPE parameter.
     */
    private List<CaptionTabBeans> getTitleTabs() {
        List<CaptionTabBeans> captionTabBeans = new ArrayList<>();
        CaptionTabBeans beansvideo = new CaptionTabBeans(1, "视频", FormatConversionFragment.class.getName());
        beansvideo.putParams(FormatConversionFragment.MEDIA_TYPE, FormatConversionFragment.MEDIA_TYPE_VIDEO);
        CaptionTabBeans beansimage = new CaptionTabBeans(2, "图片", FormatConversionFragment.class.getName());
        beansimage.putParams(FormatConversionFragment.MEDIA_TYPE, FormatConversionFragment.MEDIA_TYPE_IMAGE);
        CaptionTabBeans beansaudio = new CaptionTabBeans(3, "音频", FormatConversionFragment.class.getName());
        beansaudio.putParams(FormatConversionFragment.MEDIA_TYPE, FormatConversionFragment.MEDIA_TYPE_AUDIO);
        captionTabBeans.add(beansvideo);
        captionTabBeans.add(beansimage);
        captionTabBeans.add(beansaudio);
        return captionTabBeans;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPaymengReceive(PayEvent event) {
        event.getCode();
        event.getCode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipBuriedPointEvent(PayEvent event) {
        if (event.getCode() == 4) {
            onStatis("33_save_govip", event.getComboTitle());
        }
        if (event.getCode() == 3) {
            StatUtil.onStat("33_save_govip_succes", "name", event.getComboTitle(), "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_format_conversion;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }
}
