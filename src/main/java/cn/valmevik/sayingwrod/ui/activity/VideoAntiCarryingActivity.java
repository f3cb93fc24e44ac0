/*
 * Screen with two tabs, each showing the same fragment in a different input mode: one takes a link
 * and one picks a local file. onViewCreated sets up the toolbar, builds the pager with its tab
 * strip, and then registers for EventBus events. onDestroy undoes that registration and shuts down
 * the FFmpeg runner. Payment events that arrive while the screen is alive are turned into usage
 * statistics.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.TypedValue;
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
import cn.valmevik.sayingwrod.ui.fragment.VideoAntiCarryingFragment;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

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

public class VideoAntiCarryingActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.anti_carrying_indicator)
    MagicIndicator mIndicator;

    @BindView(R.id.anti_carrying_view_pager)
    ViewPager mViewPager;


    /**
     * Created in initView from the list returned by getTitleTabs; the pager and the tab strip both
     * depend on that same list.
     */
    private CusFragmentPagerAdapter adapter;


    @Override
    protected void inject() {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_video_anti_carrying;
    }

    @Override
    protected void onDestroy() {
        // The EventBus unregister below matches the register call in onViewCreated.
        super.onDestroy();
        // 销毁FFmpeg
        RxFFmpegInvoke.getInstance().exit();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        initToolbar();
        initView();
        // Registration comes last, so the pager and tab strip already exist before any event can
        // arrive.
        EventBus.getDefault().register(this);
    }

    private void initToolbar() {
        // requireNonNull throws if no action bar is installed; the empty catch swallows that and
        // any other setup error, so the screen opens without a title instead of crashing.
        try {
            setSupportActionBar(toolbar);
            Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.anti_carrying));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        } catch (Exception e) {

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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        FunctionMenuDispatcher menuDispatcher = new FunctionMenuDispatcher();
        // Builds the menu through the shared dispatcher, passing this screen's target type and a
        // label string; which items appear depends on the dispatcher.
        menuDispatcher.createOptionMenu(this, menu, TargetType.TARGET_ANTI_CARRYING, true, false, false, "教程", "", "", null);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key; the event still goes on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * POSTING runs this handler on whatever thread posted the event, so the statistics calls must
     * not touch views.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPaySuccessEvent(PayEvent event) {
        // Code 4 records that a purchase was started and code 3 records that it succeeded, along
        // with the user's new and VIP flags. Any other code is ignored.
        if (event.getCode() == 4) {
            // 去购买
            onStatis("36_save_govip", event.getComboTitle());
        } else if (event.getCode() == 3) {
            StatUtil.onStat("36_save_govip_succes", "name", event.getComboTitle(),
                    "newuser", String.valueOf(LoginLogic.isNew()),
                    "vipuser", String.valueOf(LoginLogic.isVip()));
        }
    }

    private void initView() {
        final List<CaptionTabBeans> captionTabBeans = getTitleTabs();
        adapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        // A limit of 1 keeps one page on each side alive, so with the two tabs built here both
        // fragments stay in memory while the user swipes.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Changing pages hides the soft keyboard, so one page's input box does not leave
                // it open over the other. The null check guards against a call after the pager
                // reference is gone.
                if (null != mViewPager) {
                    SystemUtil.hideSoftInput(getApplicationContext(), mViewPager);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode shares the strip's width equally between the titles, so the two tabs each
        // take half.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return captionTabBeans.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#F4F4F4"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FF5D5D"));
                TextPaint tp = simplePagerTitleView.getPaint();
                tp.setFakeBoldText(true);
                // getCount returns the list size, so index is always below it and the modulo
                // leaves it unchanged, for example index 1 with size 2 stays 1.
                simplePagerTitleView.setText(captionTabBeans.get(index % captionTabBeans.size()).getTitle());
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                // Tapping a title switches the pager to that tab; the pager's listener then moves
                // the strip.
                simplePagerTitleView.setOnClickListener(v -> {
                    if (null != mViewPager) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the set width of 28dp, whatever the title's text
                // width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(ScreenUtils.dp2px(4f));
                indicator.setLineWidth(ScreenUtils.dp2px(28f));
                indicator.setRoundRadius(ScreenUtils.dp2px(2f));
                // With the start edge accelerating and the end edge decelerating at factor 2, the
                // two ends move at different speeds during a swipe, so the line stretches and then
                // shrinks.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#ff5d5d"));
                return indicator;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        // bind sends the pager's scroll and selection events to the indicator; without it the
        // strip would not follow swipes.
        ViewPagerHelper.bind(mIndicator, mViewPager);

    }


    /**
     * Both tabs use the same fragment class and differ only in the EXTRA_OBTAIN_TYPE_KEY
     * parameter, URL for the first and LOCAL for the second. Their order in the list sets the tab
     * order.
     */
    private List<CaptionTabBeans> getTitleTabs() {
        List<CaptionTabBeans> beans = new ArrayList<>();
        CaptionTabBeans urlObtainTab = new CaptionTabBeans(1, "链接提取",
                VideoAntiCarryingFragment.class.getName());
        urlObtainTab.putParams("EXTRA_OBTAIN_TYPE_KEY", VideoAntiCarryingFragment.OBTAIN_TYPE_URL);

        CaptionTabBeans localObtainTab = new CaptionTabBeans(2, "本地选择",
                VideoAntiCarryingFragment.class.getName());
        localObtainTab.putParams("EXTRA_OBTAIN_TYPE_KEY", VideoAntiCarryingFragment.OBTAIN_TYPE_LOCAL);

        beans.add(urlObtainTab);
        beans.add(localObtainTab);
        return beans;
    }
}
