/*
 * Hosts the QR code creation screen: a toolbar, a row of three tabs and a ViewPager whose pages
 * are fragments that build codes from text, images or video. onViewCreated registers with
 * EventBus, then sets up the toolbar, then builds one tab list. That list drives both the pager
 * adapter and the tab navigator, so a page and its title share an index. While registered,
 * PayEvents are turned into statistics calls, and onDestroy unregisters.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.graphics.Color;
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
import cn.valmevik.sayingwrod.mvp.presenter.QRCodeCreatePresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.fragment.QRCodeCreateImageFragment;
import cn.valmevik.sayingwrod.ui.fragment.QRCodeCreateTextFragment;
import cn.valmevik.sayingwrod.ui.fragment.QRCodeCreateVideoFragment;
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

public class QRCodeCreateActivity extends BaseActivity<QRCodeCreatePresenter> {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.qrcode_magic_indicator)
    MagicIndicator mIndicator;

    @BindView(R.id.qrcode_vp)
    ViewPager mViewPager;

    /**
     * Built from the same list the navigator reads, so page count and tab count always match.
     */
    private CusFragmentPagerAdapter adapter;

    @Override
    protected void inject() {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_qrcode_create;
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
        // Must precede any PayEvent meant for this screen. EventBus only accepts the class because
        // it declares the @Subscribe method onPaymengReceive.
        EventBus.getDefault().register(this);
        initToolbar();
        initView();
    }

    /**
     * A null action bar makes requireNonNull throw, and the empty catch then skips the title and
     * up-button setup without stopping the screen.
     */
    private void initToolbar() {
        try {
            setSupportActionBar(toolbar);
            Objects.requireNonNull(getSupportActionBar()).setTitle("二维码生成");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        FunctionMenuDispatcher dispatcher = new FunctionMenuDispatcher();
        // The dispatcher adds the menu items for TARGET_QRCODE_CREATE; super is called afterwards,
        // and its result decides whether the menu shows.
        dispatcher.createOptionMenu(this, menu, TargetType.TARGET_QRCODE_CREATE, true, false, false, "教程", "", "", null);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow reports android.R.id.home and is handled as back, and the item still
        // reaches super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 创建类型选择器和ViewPager
     */
    private void initView() {
        final List<CaptionTabBeans> captionTabBeans = getTitleTabs();
        adapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        // With three pages, a limit of 3 keeps every fragment alive while the user moves between
        // tabs.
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
        // Adjust mode gives each of the three titles an equal share of the indicator width.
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
                // The modulo has no effect while index stays below the list size: for index 1 of
                // 3, 1 % 3 = 1, the image tab title.
                pagerTitleView.setText(captionTabBeans.get(index % captionTabBeans.size()).getTitle());
                pagerTitleView.setTextSize(16);
                // Tab taps move the pager. ViewPagerHelper carries the new page back to the
                // indicator, so the selected color follows either way.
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
                // The line is a fixed 28 dp wide, 4 dp tall and rounded by 2 dp, independent of
                // title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(ScreenUtils.dp2px(4));
                indicator.setLineWidth(ScreenUtils.dp2px(28));
                indicator.setRoundRadius(ScreenUtils.dp2px(2));
                // Different start and end interpolators let the line's ends travel unevenly during
                // a swipe, giving a stretch-and-shrink motion.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#ff5d5d"));
                return indicator;
            }
        });
        mIndicator.setNavigator(navigator);
        // Called after setNavigator so pager scroll and selection events reach a navigator that is
        // already configured.
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    /**
     * 作品类型Tab
     */
    private List<CaptionTabBeans> getTitleTabs() {
        // Order sets both page and tab position; the three beans carry the text, image and video
        // fragment class names.
        List<CaptionTabBeans> captionTabBeans = new ArrayList<>();

        CaptionTabBeans bean1 = new CaptionTabBeans(1, "文本", QRCodeCreateTextFragment.class.getName());
        CaptionTabBeans bean2 = new CaptionTabBeans(2, "图片", QRCodeCreateImageFragment.class.getName());
        CaptionTabBeans bean3 = new CaptionTabBeans(3, "视频", QRCodeCreateVideoFragment.class.getName());

        captionTabBeans.add(bean1);
        captionTabBeans.add(bean2);
        captionTabBeans.add(bean3);

        return captionTabBeans;
    }


    @Override
    protected void onDestroy() {
        // Unregisters before base teardown so no PayEvent is delivered to an activity being
        // destroyed; it pairs with onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the posting thread. Codes other than 3 and 4 fall through without any effect.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPaymengReceive(PayEvent event) {
        // Code 4 reports 29_save_govip through onStatis with the combo title. Code 3 reports
        // 29_save_govip_succes through StatUtil with the title and the new-user and VIP flags as
        // strings.
        if (event.getCode() == 4) {
            onStatis("29_save_govip", event.getComboTitle());
        }
        if (event.getCode() == 3) {
            //成功支付
            StatUtil.onStat("29_save_govip_succes", "name", event.getComboTitle(), "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
        }
    }
}
