/*
 * Shows a music picker with three tabs, local music, link import and music extraction, in a
 * ViewPager linked to a MagicIndicator tab strip. The jump flag, the maximum time and an optional
 * "use_tag" come from saved state or the intent, and getDefaultTabs passes them on as parameters
 * to each tab. When a child screen returns OK with one of the screen-crop request codes, the
 * result is tagged with that code. It is then either handed to FunctionJumpViewModel for a direct
 * jump or returned to the caller while this screen finishes.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.ui.model.FunctionJumpViewModel;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class SplitScreenSelectMusicActivity extends BaseActivity {
    public static final String JUMP_DIRECT = "jump_direct";
    public static final String MAX_LIMIT_TIME = "max_limit_time";
    public final static String REQUEST_FROM = "request_from";
    /**
     * onActivityResult matches results against these request codes; 10057 and 10058 are also given
     * to the extract and local tabs as their "type" parameter.
     */
    public static final int SCREEN_CROP_MUSIC_RECOMMEND_CODE = 10054;
    public static final int SCREEN_CROP_MUSIC_PASTE_URL_CODE = 10056;
    public static final int SCREEN_CROP_EXTRACT_MUSIC_CODE = 10057;
    public static final int SCREEN_CROP_LOCAL_MUSIC_CODE = 10058;
    public static final int SELECT_MUSIC_REQUEST_CODE = 264;

    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.select_song_vp)
    ViewPager selectSongVp;

    private int maxLimitTime;
    CusFragmentPagerAdapter adapter;
    private boolean isJumpDirect = false;
    /**
     * Holds whichever source supplied the state, saved state or intent extras, and may be null.
     * getDefaultTabs and onSaveInstanceState read "use_tag" from it.
     */
    Bundle bundle = null;

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // Saved state takes priority. Its "use_tag" comes back through this bundle because
        // onSaveInstanceState writes it there.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
            if (savedInstanceState.containsKey(JUMP_DIRECT))
                isJumpDirect = savedInstanceState.getBoolean(JUMP_DIRECT);
            if (savedInstanceState.containsKey(MAX_LIMIT_TIME))
                maxLimitTime = savedInstanceState.getInt(MAX_LIMIT_TIME, 0);
        } else if (getIntent() != null) {
            bundle = getIntent().getExtras();
            if (getIntent().hasExtra(JUMP_DIRECT))
                isJumpDirect = getIntent().getBooleanExtra(JUMP_DIRECT, isJumpDirect);
            if (getIntent().hasExtra(MAX_LIMIT_TIME))
                maxLimitTime = getIntent().getIntExtra(MAX_LIMIT_TIME, 0);
        }
        return super.obtainData(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(JUMP_DIRECT, isJumpDirect);
        outState.putInt(MAX_LIMIT_TIME, maxLimitTime);
        // "use_tag" is copied only when present, so a tag from the first launch survives
        // recreation.
        if (null != bundle && bundle.containsKey("use_tag")) {
            outState.putString("use_tag", bundle.getString("use_tag"));
        }
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // getDefaultTabs reads bundle and maxLimitTime, so obtainData has to have filled them
        // before the tabs are built.
        List<CaptionTabBeans> captionTabBeans = getDefaultTabs();
        adapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        selectSongVp.setOffscreenPageLimit(0);
        selectSongVp.setAdapter(adapter);
        selectSongVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The keyboard is hidden whenever a different page is selected.
                if (null != selectSongVp) {
                    SystemUtil.hideSoftInput(getApplicationContext(), selectSongVp);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        CommonNavigator commonNavigator = new CommonNavigator(this);

        // In adjust mode the titles share the navigator's width instead of scrolling.
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return null == captionTabBeans ? 0 : captionTabBeans.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#A6FFFFFF"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#FF5D5D"));
                colorTransitionPagerTitleView.getPaint().setFakeBoldText(true);
                // The title comes from the tab bean at the same index used by the pager adapter,
                // so title and page line up.
                colorTransitionPagerTitleView.setText(null != captionTabBeans ? captionTabBeans.get(index % captionTabBeans.size()).getTitle() : "");
                colorTransitionPagerTitleView.setOnClickListener(view -> {
                    if (null != selectSongVp) {
                        // Tapping a title changes the page; swipes update the indicator through
                        // the binding at the end of this method.
                        selectSongVp.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed 28 dp line under the selected title rather than
                // matching the title's width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(ScreenUtils.dp2px(4.0f));
                linePagerIndicator.setLineWidth(ScreenUtils.dp2px(28.0f));
                linePagerIndicator.setRoundRadius(ScreenUtils.dp2px(2.0f));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(Color.parseColor("#ff5d5d"));
                return linePagerIndicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Sends the ViewPager's scroll and selection events to the indicator.
        ViewPagerHelper.bind(magicIndicator, selectSongVp);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home item acts as back, and the item is still passed to super.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.return_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_select_music;
    }

    @Override
    protected void inject() {
    }

    /**
     * Tabs are added in the order local (id 1), link import (id 3), extract (id 2). Local and
     * extract share one caption attr and differ by their "type" parameter. The link tab gets no
     * "type", and only the extract tab gets show_edit. putParams returns the bean, which allows
     * chaining.
     */
    private List<CaptionTabBeans> getDefaultTabs() {
        List<CaptionTabBeans> defaultTabs = new ArrayList<>();

        CaptionTabBeans importDefault = new CaptionTabBeans(1, "本地音乐", CaptionAttr.CAPTION_SCREEN_IMPORT_SONG);
        CaptionTabBeans extractDefault = new CaptionTabBeans(2, "提取音乐", CaptionAttr.CAPTION_SCREEN_IMPORT_SONG);
        CaptionTabBeans screencropDefault = new CaptionTabBeans(3, "链接导入", CaptionAttr.CAPTION_SCREEN_PASTE_SONG_URL);

        if (null!=bundle&&bundle.containsKey("use_tag")){
            screencropDefault.putParams("use_tag", bundle.getString("use_tag"));
        }
        if (null!=bundle&&bundle.containsKey("use_tag")){
            extractDefault.putParams("use_tag", bundle.getString("use_tag"));
        }
        if (null!=bundle&&bundle.containsKey("use_tag")){
            importDefault.putParams("use_tag", bundle.getString("use_tag"));
        }


        screencropDefault.putParams("max_time", maxLimitTime);
        extractDefault.putParams("max_time", maxLimitTime).putParams("show_edit", true);
        importDefault.putParams("max_time", maxLimitTime);

        importDefault.putParams("type", SCREEN_CROP_LOCAL_MUSIC_CODE);
        extractDefault.putParams("type", SCREEN_CROP_EXTRACT_MUSIC_CODE);
        defaultTabs.add(importDefault);
        defaultTabs.add(screencropDefault);
        defaultTabs.add(extractDefault);

        return defaultTabs;
    }

    private FunctionJumpViewModel jumpViewModel;

    /**
     * Built on first use, which only happens for a direct jump. Its callbacks send loading,
     * dismiss and progress updates to this activity's loading UI.
     */
    private FunctionJumpViewModel getJumpViewModel() {
        if (jumpViewModel == null) {
            jumpViewModel = new FunctionJumpViewModel(new FunctionJumpViewModel.FunctionJumpAction() {
                @Override
                public void showFunctionLoading(String content) {
                    showLoadingLottie(content);
                }

                @Override
                public void dismissFunctionLoading() {
                    loadingCompelete();
                }

                @Override
                public void updateFunctionProgress(int progress) {
                    uploadProgress(progress);
                }
            });

        }
        return jumpViewModel;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK, and request codes not listed below, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 录屏裁剪音乐进行流程
                case SCREEN_CROP_MUSIC_RECOMMEND_CODE:
                case SCREEN_CROP_EXTRACT_MUSIC_CODE:
                case SCREEN_CROP_LOCAL_MUSIC_CODE:
                case SCREEN_CROP_MUSIC_PASTE_URL_CODE: {
                    // A null result is replaced so REQUEST_FROM can always be attached, which
                    // tells the receiver which of the four flows produced it.
                    if (data == null) {
                        data = new Intent();
                    }
                    data.putExtra(REQUEST_FROM, requestCode);
                    if (isJumpDirect) {//直接跳转
                        // With a direct jump this screen stays open while the view model
                        // continues; otherwise the tagged result goes back to the caller and the
                        // screen closes.
                        getJumpViewModel().startMusicDirectJump(this, data);
                    } else {
                        setResult(RESULT_OK, data);
                        finish();
                    }
                    break;
                }
            }
        }
    }
}
