/*
 * Hosts a ViewPager of local media pages (video, photo or both, chosen by a select mode) under a
 * MagicIndicator tab bar. An optional text-material button beside the tabs can also be shown.
 * Configuration comes from saved state or arguments in onCreateView and is used by initView to
 * build the pages and tabs. Media events from the host pass through the OnMediaParentChange
 * methods, which forward them to every page so that each grid keeps its selection in sync. A
 * result from the text-material screen becomes a VideoTemplateMaterial and is handed to the host
 * activity's onMediaAdd.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import cn.valmevik.sayingwrod.bean.event.AddThumbEvent;
import cn.valmevik.sayingwrod.bean.event.ChangeDirEvent;
import cn.valmevik.sayingwrod.bean.event.RemoveThumbEvent;
import cn.valmevik.sayingwrod.bean.event.SelectThumbEvent;
import cn.valmevik.sayingwrod.mvp.contract.LocalMediaContract;
import cn.valmevik.sayingwrod.mvp.presenter.LocalMediaPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.Magic3DTextMaterialActivity;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.fragment.media.OnMediaChange;
import cn.valmevik.sayingwrod.ui.fragment.media.OnMediaParentChange;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;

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

public class LocalMediaParentFragment extends BaseFragment<LocalMediaPresenter> implements LocalMediaContract.View, OnMediaParentChange {

    @BindView(R.id.tab_layout)
    MagicIndicator tabLayout;
    @BindView(R.id.vp_local_media)
    ViewPager vpLocalMedia;
    @BindView(R.id.text_material)
    TextView btnTextMaterial;

    /**
     * Mode values used by initViewPager: 1 adds only the photo tab, 2 adds only the video tab, and
     * 3 adds both.
     */
    public final static String SELECT_MODE = "SELECT_MODE";
    public final static String MAX_DURATION = "MAX_DURATION";
    public final static String HAS_GIF = "HAS_GIF";
    public final static String FROM_TYPE = "FROM_TYPE";
    public final static String NEED_TEXT_MATERIAL = "need_text_material";

    CusFragmentPagerAdapter pagerAdapter;

    /**
     * Forwarded only to the video page as its maximum duration.
     */
    long chooseMaxDuration;
    private int mode;
    private boolean hasGif;
    //图片页面详细来源
    private int fromType = 1;
    /**
     * When true and pages exist, initView shows the text-material button and narrows the tab bar
     * to make room for it.
     */
    private boolean needTextMaterial = false;

    /**
     * Request code that onActivityResult matches to recognise the text-material screen's result.
     */
    private static final int REQUEST_TEXT_MATERIAL = 256;

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new LocalMediaPresenter();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Persists the five keys that onCreateView reads back, so mode and flags survive
        // recreation.
        outState.putLong(MAX_DURATION, chooseMaxDuration);
        outState.putInt(FROM_TYPE, fromType);
        outState.putInt(SELECT_MODE, mode);
        outState.putBoolean(HAS_GIF, hasGif);
        outState.putBoolean(NEED_TEXT_MATERIAL, needTextMaterial);
        super.onSaveInstanceState(outState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Saved state wins over the arguments. If SELECT_MODE is absent from both, mode stays 0
        // and initViewPager adds no tab.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SELECT_MODE)) {
                mode = savedInstanceState.getInt(SELECT_MODE, 3);
            }
            if (savedInstanceState.containsKey(MAX_DURATION)) {
                chooseMaxDuration = savedInstanceState.getLong(MAX_DURATION);
            }
            if (savedInstanceState.containsKey(HAS_GIF)) {
                hasGif = savedInstanceState.getBoolean(HAS_GIF);
            }
            if (savedInstanceState.containsKey(FROM_TYPE)) {
                fromType = savedInstanceState.getInt(FROM_TYPE);
            }
            if (savedInstanceState.containsKey(NEED_TEXT_MATERIAL)) {
                needTextMaterial = savedInstanceState.getBoolean(NEED_TEXT_MATERIAL);
            }
        } else if (getArguments() != null) {
            if (getArguments().containsKey(SELECT_MODE)) {
                mode = getArguments().getInt(SELECT_MODE, 3);
            }
            if (getArguments().containsKey(MAX_DURATION)) {
                chooseMaxDuration = getArguments().getLong(MAX_DURATION);
            }
            if (getArguments().containsKey(HAS_GIF)) {
                hasGif = getArguments().getBoolean(HAS_GIF);
            }
            if (getArguments().containsKey(FROM_TYPE)) {
                fromType = getArguments().getInt(FROM_TYPE);
            }
            if (getArguments().containsKey(NEED_TEXT_MATERIAL)) {
                needTextMaterial = getArguments().getBoolean(NEED_TEXT_MATERIAL);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView() {
        initViewPager();
        if (needTextMaterial) {
            if (pagerAdapter != null) {
                btnTextMaterial.setVisibility(View.VISIBLE);
                //多了一个文字素材按钮
                int count = pagerAdapter.getCount();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
                params.weight = count;
                params.width = 0;
                tabLayout.setLayoutParams(params);
                LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) btnTextMaterial.getLayoutParams();
                textParams.weight = 1f;
                textParams.width = 0;
                btnTextMaterial.setLayoutParams(textParams);
                btnTextMaterial.setOnClickListener(v -> {
                    // The text-material screen opens only when the host implements OnMediaChange
                    // and reports room for more material; it is started with
                    // REQUEST_TEXT_MATERIAL.
                    if (getLifecycleActivity() instanceof OnMediaChange &&
                            ((OnMediaChange) getLifecycleActivity()).canAddMoreMaterial()) {
                        LoginLogic.jump(this, Magic3DTextMaterialActivity.class, null, true, REQUEST_TEXT_MATERIAL);
                    }
                });
            }
        } else {
            btnTextMaterial.setVisibility(View.GONE);
        }
    }

    private void initViewPager() {
        List<CaptionTabBeans> data = new ArrayList<>();

        //视频页
        if (mode == 2 || mode == 3)
            data.add(new CaptionTabBeans(0, "视频", CaptionAttr.CAPTION_LOCAL_PHOTO_AND_VIDEO)
                    .putParams(LocalMediaFragment.MEDIA_TYPE, LocalMediaFragment.MEDIA_TYPE_VIDEO)
                    .putParams(MAX_DURATION, chooseMaxDuration));

        //图片页
        if (mode == 1 || mode == 3)
            data.add(new CaptionTabBeans(1, "相片", CaptionAttr.CAPTION_LOCAL_PHOTO_AND_VIDEO)
                    .putParams(LocalMediaFragment.MEDIA_TYPE, LocalMediaFragment.MEDIA_TYPE_PHOTO)
                    .putParams(HAS_GIF, hasGif));
        // With a single page there is nothing to switch between, so the tab bar is hidden while
        // the pager still shows that page.
        if (mode != 3) {
            tabLayout.setVisibility(View.GONE);
        }
        // The child fragment manager ties the pages to this fragment's lifecycle.
        pagerAdapter = new CusFragmentPagerAdapter(getChildFragmentManager(), data);
        vpLocalMedia.setAdapter(pagerAdapter);
        initTablayout(data);
    }


    private void initTablayout(List<CaptionTabBeans> captionTabBeans) {
        if (captionTabBeans == null) {
            return;
        }

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the titles across the bar's width, which matters once the weight
        // above narrows it.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return captionTabBeans.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#FFFFFF"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#FF5D5D"));
                colorTransitionPagerTitleView.getPaint().setFakeBoldText(true);
                colorTransitionPagerTitleView.setText(captionTabBeans.get(index % captionTabBeans.size()).getTitle());
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // Tapping a title moves the pager to that page; ViewPagerHelper below keeps the
                // indicator in step.
                colorTransitionPagerTitleView.setOnClickListener(view -> vpLocalMedia.setCurrentItem(index));
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 28dp lineWidth, not at the title's
                // width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(ScreenUtils.dp2px(4));
                indicator.setLineWidth(ScreenUtils.dp2px(28));
                indicator.setRoundRadius(ScreenUtils.dp2px(2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#ff5d5d"));
                return indicator;
            }
        });
        tabLayout.setNavigator(commonNavigator);
        // Links indicator and pager so that swipes move the underline and title colours.
        ViewPagerHelper.bind(tabLayout, vpLocalMedia);
    }


    @Override
    public void onMediaRemove(RemoveThumbEvent removeThumbEvent) {
        // Forwards to every page that implements OnMediaParentChange, so both the video and photo
        // grids unselect the removed item.
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment item = pagerAdapter.getItem(i);
                if (item instanceof OnMediaParentChange) {
                    ((OnMediaParentChange) item).onMediaRemove(removeThumbEvent);
                }
            }
        }
    }

    @Override
    public void onMediaSelect(SelectThumbEvent selectThumbEvent) {
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment item = pagerAdapter.getItem(i);
                if (item instanceof OnMediaParentChange) {
                    ((OnMediaParentChange) item).onMediaSelect(selectThumbEvent);
                }
            }
        }
    }

    @Override
    public void onChangeDir(ChangeDirEvent changeDirEvent) {
        // Each page receives the same folder contents and filters them by its own media type.
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment item = pagerAdapter.getItem(i);
                if (item instanceof OnMediaParentChange) {
                    ((OnMediaParentChange) item).onChangeDir(changeDirEvent);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_TEXT_MATERIAL) {

            // The result is ignored when the activity is finishing, when the host cannot take
            // media, or when the returned intent lacks extra_result_key.
            if (getLifecycleActivity().isFinishing() || !(getLifecycleActivity() instanceof OnMediaChange) || data == null || !data.hasExtra("extra_result_key")) {
                return;
            }
            String filePath = data.getStringExtra("extra_result_key");
            // Only an existing file becomes a material item.
            if (FileUtil.isFileExists(filePath)) {
                VideoTemplateMaterial item = new VideoTemplateMaterial();
                // The item is stamped with the current time and starts unchecked with index -1.
                // Path and original path both point to the returned file. The return value of
                // onMediaAdd is not used here, so no page is marked.
                item.setDateModify(System.currentTimeMillis());
                item.setType(2);
                item.setOrientation(0);
                item.setChecked(false);
                item.setCheckedIndex(-1);
                item.setPath(filePath);
                item.setOriginPath(filePath);
                ((OnMediaChange) getLifecycleActivity()).onMediaAdd(new AddThumbEvent(item));
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_local_media;
    }
}
