/*
 * Shows background-image categories as pages of a ViewPager under a MagicIndicator tab strip, and
 * lets the user pick a local file as a custom background. Its flags and classTag come from the
 * saved state on recreation, otherwise from the arguments. onViewCreated then asks the presenter
 * for the category tabs, and fetchBackImageType turns them into one ImageFragment page per
 * category. The custom button opens the presenter's media picker, and a result with request code 1
 * is wrapped in an ImgBeans and handed to the host activity through OnPatternImageChange. The done
 * button is also forwarded to that host.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.video.VideoMatterType;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.contract.PatternContract;
import cn.valmevik.sayingwrod.mvp.presenter.PatternPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;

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

public class PatternFragment extends BaseLazyFragment<PatternPresenter> implements PatternContract.View {


    //需要展示的工程
    public static String TAG_CLZ = "tag_clz";
    //进入是否需要展示本地标记
    public static String TAG_IS_SHOW_LOCAL = "tag_is_show_local";
    //是否需要请求本地视频
    public static String TAG_NEED_VIDEO = "tag_need_video";
    //是否需要请求本地gif
    public static String TAG_NEED_GIF = "tag_need_gif";
    //是否需要添加二级标题
    public static String TAG_SECOND = "tag_second_title";
    //是否使用分类的第一个背景清除原始背景
    public static String TAG_NEED_CLEAR = "tag_need_clear";
    //是否需要展示完成按钮
    public static String TAG_SHOW_DONE = "tag_show_done";
    //是否需要审核
    public static String TAG_NEED_AUDIT = "tag_need_audit";


    /**
     * These defaults apply when neither the arguments nor the saved state contain the matching
     * key.
     */
    private boolean isTagIsShowLocal = false;
    private boolean isNeedVideo = false;
    private boolean isNeedGif = false;
    private boolean isSecondTitle = false;
    private boolean isNeedClear = false;
    private boolean isShowDone = false;
    private boolean isNeedAudit = false;

    @BindView(R.id.iv_custom_btn)
    ImageView customBtn;
    @BindView(R.id.tab_layout)
    MagicIndicator tabLayout;
    @BindView(R.id.View_pager)
    ViewPager viewPager;

    @BindView(R.id.iv_pattern_done)
    ImageView ivDone;

    private CusFragmentPagerAdapter pagerAdapter;
    private ArrayList<VideoMatterType> transitionTabs = null;

    /**
     * Stays 0 when TAG_CLZ is absent; it is sent to the presenter and copied into every page as
     * "extra_clz".
     */
    private int classTag;

    /**
     * The host activity implements this to receive a picked local file and done-button clicks.
     */
    public interface OnPatternImageChange {
        void onLocalImage(ImgBeans bean);

        void onClickDone();
    }

    /**
     * Null when the host does not implement the interface; done clicks are then ignored and a
     * picked file is reported as an error.
     */
    OnPatternImageChange imageChange;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onViewCreated reads classTag and the flags back from this bundle on recreation.
        outState.putInt(TAG_CLZ, classTag);
        outState.putBoolean(TAG_IS_SHOW_LOCAL, isTagIsShowLocal);
        outState.putBoolean(TAG_NEED_VIDEO, isNeedVideo);
        outState.putBoolean(TAG_NEED_GIF, isNeedGif);
        outState.putBoolean(TAG_SECOND, isSecondTitle);
        outState.putBoolean(TAG_NEED_CLEAR, isNeedClear);
        outState.putBoolean(TAG_SHOW_DONE, isShowDone);
        outState.putBoolean(TAG_NEED_AUDIT, isNeedAudit);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnPatternImageChange) {
            imageChange = (OnPatternImageChange) context;
        }
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new PatternPresenter();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved state takes priority, so values restored after recreation are not overwritten by
        // the original arguments.
        if (savedInstanceState != null) {
            initConfig(savedInstanceState);
        } else {
            if (getArguments() != null) {
                initConfig(getArguments());
            }
        }
        // Runs each time the view is created, including after recreation, so the tabs are always
        // fetched again; fetchBackImageType is the view method that builds the pages.
        getPresenter().fetchTransitionTabs(classTag);
        // Visibility depends on the flags, so they must be loaded before this point.
        customBtn.setVisibility(isTagIsShowLocal ? View.VISIBLE : View.GONE);
        ivDone.setVisibility(isShowDone ? View.VISIBLE : View.GONE);
    }


    /**
     * Each field changes only when its key is present, so a bundle with only some keys leaves the
     * rest at their current values.
     */
    private void initConfig(Bundle args) {
        if (args.containsKey(TAG_CLZ)) {
            classTag = args.getInt(TAG_CLZ);
        }

        if (args.containsKey(TAG_IS_SHOW_LOCAL)) {
            isTagIsShowLocal = args.getBoolean(TAG_IS_SHOW_LOCAL, false);
        }

        if (args.containsKey(TAG_NEED_VIDEO)) {
            isNeedVideo = args.getBoolean(TAG_NEED_VIDEO, false);
        }

        if (args.containsKey(TAG_NEED_GIF)) {
            isNeedGif = args.getBoolean(TAG_NEED_GIF, false);
        }

        if (args.containsKey(TAG_SECOND)) {
            isSecondTitle = args.getBoolean(TAG_SECOND, true);
        }

        if (args.containsKey(TAG_NEED_CLEAR)) {
            isNeedClear = args.getBoolean(TAG_NEED_CLEAR, true);
        }

        if (args.containsKey(TAG_SHOW_DONE)) {
            isShowDone = args.getBoolean(TAG_SHOW_DONE, true);
        }

        if (args.containsKey(TAG_NEED_AUDIT)) {
            isNeedAudit = args.getBoolean(TAG_NEED_AUDIT, false);
        }
    }

    @OnClick({R.id.iv_custom_btn, R.id.iv_pattern_done})
    public void onClick(View view) {
        // Both buttons bound by the annotation arrive here and are told apart by view id.
        switch (view.getId()) {
            case R.id.iv_pattern_done:
                if (this.imageChange != null) {
                    this.imageChange.onClickDone();
                }
                return;
            case R.id.iv_custom_btn:
                // The three flags decide what the picker offers and whether the selection is
                // audited.
                presenter.openPicSelect(isNeedVideo, isNeedGif, isNeedAudit);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_pattern;
    }

    @Override
    public void fetchBackImageType(List<VideoMatterType> tabBeans) {
        // Builds one page per category, in the order the categories arrive; an empty list produces
        // a pager with no pages.
        List<CaptionTabBeans> list = new ArrayList<>();
        for (VideoMatterType bean : tabBeans) {
            // Each page is an ImageFragment that receives classTag, the clear flag, the category
            // id as a string and a column count of 5; for example, a category with id 12 gets
            // "extra_type" = "12".
            CaptionTabBeans t = new CaptionTabBeans(0, bean.getName(), ImageFragment.class.getName()).
                    putParams("extra_clz", classTag).
                    putParams("extra_clear", isNeedClear).
                    putParams("extra_type", "" + bean.getId()).
                    putParams("extra_colum", 5);
            list.add(t);
        }

        // A new adapter is created on every call, so a repeated fetch replaces all earlier pages.
        pagerAdapter = new CusFragmentPagerAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(pagerAdapter);
        settleIndicator(list);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled; other results, including a cancelled
        // picker, are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            CursorData selectedMedia = data.getParcelableExtra("result_media");
            // A missing file or a missing host listener both produce the same error message.
            if (selectedMedia == null || imageChange == null) {
                showError("该文件不存在");
            } else {
                // The picked path is used as both the local path and the local source path.
                ImgBeans bean = new ImgBeans(0);
                bean.setLocalPath(selectedMedia.getPath());
                bean.setLocalSourcePath(selectedMedia.getPath());
                imageChange.onLocalImage(bean);
            }
        }
    }

    /**
     * Loading is not lazy here; onViewCreated starts the fetch instead.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public Fragment getViewFragment() {
        return this;
    }

    /**
     * With a null list the tab strip is left as it was.
     */
    private void settleIndicator(final List<CaptionTabBeans> captionTabBeans) {
        if (captionTabBeans != null) {
            CommonNavigator navigator = new CommonNavigator(getContext());
            // With adjust mode off, titles keep their natural width instead of being stretched to
            // fill the strip.
            navigator.setAdjustMode(false);
            navigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return captionTabBeans.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                    simplePagerTitleView.setNormalColor(Color.parseColor("#FFFFFF"));
                    simplePagerTitleView.setSelectedColor(Color.parseColor("#FF5D5D"));
                    simplePagerTitleView.getPaint().setFakeBoldText(true);
                    // The index always stays below getCount, so the modulo leaves it unchanged;
                    // for example, index 2 of 5 tabs gives 2.
                    simplePagerTitleView.setText(captionTabBeans.get(index % captionTabBeans.size()).getTitle());
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    // Tapping a title switches the pager to the same index, because tabs and pages
                    // are built from the same list.
                    simplePagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    // MODE_EXACTLY draws the line at the fixed 28dp width set below, whatever the
                    // title's width.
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

            tabLayout.setNavigator(navigator);
            // Binding keeps the indicator's selection and scrolling in step with the pager's page
            // changes.
            ViewPagerHelper.bind(tabLayout, viewPager);
        }
    }

}
