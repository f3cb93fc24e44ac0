/*
 * Shows media categories as tabs over a ViewPager, each page built by CusFragmentPagerAdapter from
 * one CaptionTabBeans entry. The fromType value is read from saved state or the fragment arguments
 * when the view is created. onSaveInstanceState keeps it across recreation, and it is copied into
 * every tab's params as from_type so each page receives it. initView asks the presenter for the
 * category list, and onTemplatesTypeResult turns that list into pages and matching indicator
 * titles.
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

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.video.VideoMatterType;
import cn.valmevik.sayingwrod.mvp.contract.NetMediaContract;
import cn.valmevik.sayingwrod.mvp.presenter.NetMediaPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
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

public class NetMediaFragment extends BaseFragment<NetMediaPresenter> implements NetMediaContract.View {
    /**
     * The same key is used for the arguments and for saved state.
     */
    public static final String FROM_TYPE = "FROM_TYPE";
    @BindView(R.id.tab_layout)
    MagicIndicator tabLayout;
    @BindView(R.id.vp_net_media)
    ViewPager vpNetMedia;
    CusFragmentPagerAdapter pagerAdapter;

    /**
     * Defaults to 1 when neither saved state nor arguments supply a value.
     */
    private int fromType;

    public NetMediaFragment() {
        this.fromType = 1;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_net_media;
    }

    @Override
    protected void inject() {
        if (this.presenter == null) {
            this.presenter = new NetMediaPresenter();
        }
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt(FROM_TYPE, this.fromType);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Saved state wins over arguments. If a saved bundle exists but lacks FROM_TYPE, the
        // arguments are not read and fromType keeps its current value, which is 1 for a new
        // instance.
        if (bundle != null) {
            if (bundle.containsKey(FROM_TYPE)) {
                this.fromType = bundle.getInt(FROM_TYPE);
            }
        } else if (getArguments() != null && getArguments().containsKey(FROM_TYPE)) {
            this.fromType = getArguments().getInt(FROM_TYPE);
        }
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    protected void initView() {
        getPresenter().getTemplateTypeList();
    }

    public void onTemplatesTypeResult(List<VideoMatterType> list) {
        List arrayList = new ArrayList();
        // Tab ids start at 1, so two categories give ids 1 and 2. Each bean carries the category
        // id as a string under type, plus its name, its count and from_type.
        for (int i = 0; i < list.size(); i++) {
            arrayList.add(new CaptionTabBeans(i + 1, list.get(i).getName(), CaptionAttr.CAPTION_VIDEO_MATTER).putParams("type", String.valueOf(list.get(i).getId())).putParams("name", list.get(i).getName()).putParams("COUNT", list.get(i).getCount()).putParams("from_type", Integer.valueOf(this.fromType)));
        }
        // Each result installs a new adapter, and the indicator is rebuilt from the same list so
        // titles and pages stay aligned.
        this.pagerAdapter = new CusFragmentPagerAdapter(getChildFragmentManager(), arrayList);
        this.vpNetMedia.setAdapter(this.pagerAdapter);
        settleIndicator(arrayList);
    }

    public Context getViewContext() {
        return getContext();
    }

    public void showEmpty() {
    }

    private void settleIndicator(final List<CaptionTabBeans> list) {
        if (list != null) {
            final CommonNavigator commonNavigator = new CommonNavigator(getContext());
            // Adjust mode is on here, unlike the template screen, so the titles share the
            // indicator's width.
            commonNavigator.setAdjustMode(true);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                public int getCount() {
                    // list cannot be null here because the navigator is only built inside the null
                    // check above.
                    return list.size();
                }

                public IPagerTitleView getTitleView(Context context, final int i) {
                    ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                    colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#FFFFFF"));
                    colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#FF5D5D"));
                    // Fake bold thickens the drawn text without switching to a bold font.
                    colorTransitionPagerTitleView.getPaint().setFakeBoldText(true);
                    colorTransitionPagerTitleView.setText(list.get(i % list.size()).getTitle());
                    // This 15sp follows the user's font scale.
                    colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                    // Tapping a title moves the pager to that page; ViewPagerHelper.bind carries
                    // swipes back to the indicator.
                    colorTransitionPagerTitleView.setOnClickListener(view -> NetMediaFragment.this.vpNetMedia.setCurrentItem(i));
                    return colorTransitionPagerTitleView;
                }

                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                    linePagerIndicator.setMode(2);
                    // Same indicator shape as the template screen: 28dp wide and 4dp tall, with a
                    // 2dp radius that rounds the ends fully.
                    linePagerIndicator.setLineHeight((float) ScreenUtils.dp2px(4.0f));
                    linePagerIndicator.setLineWidth((float) ScreenUtils.dp2px(28.0f));
                    linePagerIndicator.setRoundRadius((float) ScreenUtils.dp2px(2.0f));
                    linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                    linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    linePagerIndicator.setColors(Integer.valueOf(Color.parseColor("#ff5d5d")));
                    return linePagerIndicator;
                }
            });
            tabLayout.setNavigator(commonNavigator);
            ViewPagerHelper.bind(tabLayout, vpNetMedia);
        }
    }
}
