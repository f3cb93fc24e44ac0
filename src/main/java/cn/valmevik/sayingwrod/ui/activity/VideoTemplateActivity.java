/*
 * Lists video template categories as swipeable pages with a matching tab strip, and shows a
 * horizontal row of recommended topics above them. onViewCreated registers the pager with LoadSir
 * so that loading, empty and error states cover it, and only then asks the presenter for the
 * category list. Results come back through onTemplatesTypeResult, onRecommandTopicResult,
 * pageLoading and pageError. Each non-empty category list replaces the pager adapter and rebuilds
 * the tab strip, and the two are bound so that swiping and tapping a tab stay in step. Header
 * buttons lead to history, search and topic screens through LoginLogic.jump.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.TopicBean;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateType;
import cn.valmevik.sayingwrod.mvp.contract.VideoTemplateContract;
import cn.valmevik.sayingwrod.mvp.presenter.VideoTemplatePresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.adapter.RecommandTopicAdapter;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.callback.SuccessCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;
import cn.valmevik.sayingwrod.view.magicIndicator.ColorTransitionPagerTitleLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 视频模板
 *
 */

public class VideoTemplateActivity extends BaseActivity<VideoTemplatePresenter> implements VideoTemplateContract.View, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {


    /**
     * Holds one fragment page per template category; LoadSir also draws its state layouts over
     * this view.
     */
    @BindView(R.id.video_template_vp)
    ViewPager vp;


    /**
     * Tab strip that settleIndicator rebuilds and binds to vp.
     */
    @BindView(R.id.video_template_magic_indicator)
    MagicIndicator magicIndicator;

    /**
     * Container for the recommended topics, made visible once a topic result arrives.
     */
    @BindView(R.id.recommand_topic_ll)
    LinearLayout topicLl;

    @BindView(R.id.topic_recyclerview)
    RecyclerView topicRecycler;

    /**
     * Replaced by a new instance each time a non-empty category list arrives, so the old tabs are
     * dropped.
     */
    CusFragmentPagerAdapter pagerAdapter;
    /**
     * Stays null until onViewCreated registers it, which is why every state method checks it
     * first.
     */
    LoadService loadService;

    /**
     * Created on the first topic result; later results only swap its data.
     */
    RecommandTopicAdapter recommandTopicAdapter;


    /**
     * Creates a presenter only when none exists yet, so repeated calls keep the same instance.
     */
    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new VideoTemplatePresenter();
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
    protected void onViewCreated() {
        super.onViewCreated();
        // Registering before the first request matters: pageLoading and pageError do nothing while
        // loadService is null. Reload re-issues the same category request.
        loadService = LoadSir.getDefault().register(vp, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                getPresenter().getTemplateTypeList();
            }
        }).setCallBack(EmptyCallback.class, null);
        getPresenter().getTemplateTypeList();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_main_template;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }


    @Override
    @OnClick({R.id.topic_more, R.id.videotemplate_search, R.id.videotemplate_history})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.videotemplate_history:
                onStatis("2_search_history");
                LoginLogic.jump(this, VideoTemplateHistoryActivity.class);
                break;
            case R.id.videotemplate_search:
                onStatis("2_search_click");
                LoginLogic.jump(this, SearchTemplateActivity.class);
                break;
            case R.id.topic_more:
                LoginLogic.jump(this, TopicActivity.class);
                break;

        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    /**
     * A null or empty list shows the empty state instead of building tabs.
     */
    @Override
    public void onTemplatesTypeResult(List<VideoTemplateType> typeList) {
        if (typeList != null && typeList.size() > 0) {
            if (loadService != null) {
                loadService.showCallback(SuccessCallback.class);
            }
            List<CaptionTabBeans> beans = new ArrayList<>();
            for (int i = 0; i < typeList.size(); i++) {
                // Tab ids start at 1, so two categories give ids 1 and 2. "type" carries the
                // category id as a string, and "COUNT" carries the count as returned;
                // settleIndicator later casts it to Integer.
                beans.add(new CaptionTabBeans(i + 1, typeList.get(i).getName(), CaptionAttr.CAPTION_VIDEO_TEMPLATE)
                        .putParams("type", String.valueOf(typeList.get(i).getId()))
                        .putParams("name", typeList.get(i).getName())
                        .putParams("COUNT", typeList.get(i).getCount()));
            }
            // A fresh adapter on every result replaces all pages; settleIndicator must follow so
            // the tab strip matches the new list.
            pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), beans);
            vp.setAdapter(pagerAdapter);
            settleIndicator(beans);
        } else {
            if (loadService != null) {
                loadService.showCallback(EmptyCallback.class);
                EmptyCallback.setEmptyText(loadService, "空数据");
            }
        }
    }

    /**
     * Setup runs only on the first call. Later calls reuse the existing adapter, so the layout
     * manager and the item decoration are not added again.
     */
    @Override
    public void onRecommandTopicResult(List<TopicBean> topics) {
        if (topicLl != null) {
            topicLl.setVisibility(View.VISIBLE);
        }
        if (recommandTopicAdapter == null) {
            recommandTopicAdapter = new RecommandTopicAdapter(topics);
            topicRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            topicRecycler.addItemDecoration(new BlankItemDecorator(this, 0, BlankItemDecorator.ATTRS10));
            topicRecycler.setAdapter(recommandTopicAdapter);
            // A tap sends the chosen topic as a parcelable under "extra_key" to the detail screen
            // and records a statistics event named with the topic's title. A null item is ignored.
            recommandTopicAdapter.setOnItemClickListener((adapter, view, position) -> {
                TopicBean item = recommandTopicAdapter.getItem(position);
                if (item != null) {
                    onStatis("2_special", item.getName());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("extra_key", item);
                    LoginLogic.jump(getViewContext(), TopicDetailActivity.class, bundle, true);
                }

            });
        } else {
            recommandTopicAdapter.replaceData(topics);
        }


    }

    public void showEmpty(boolean b, String empty) {

    }

    /**
     * Builds a tab per bean, using its title and, when present, its "COUNT" as a tag badge. Tabs
     * keep their natural width (adjust mode off) rather than stretching to fill the strip.
     */
    private void settleIndicator(final List<CaptionTabBeans> captionTabBeans) {
        if (captionTabBeans == null) return;
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return captionTabBeans == null ? 0 : captionTabBeans.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleLayout colorTitleView = new ColorTransitionPagerTitleLayout(context);
                colorTitleView.setNormalColor(Color.parseColor("#A5FFFFFF"));
                colorTitleView.setSelectedColor(Color.parseColor("#FF5D5D"));
                colorTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // The index is always below the count, so the modulo leaves it unchanged: with 3
                // tabs, index 2 gives 2 % 3 = 2.
                CaptionTabBeans layout = captionTabBeans.get(index % captionTabBeans.size());
                if (layout != null) {
                    colorTitleView.setText(layout.getTitle());
                    if (layout.getParams() != null && layout.getParams().containsKey("COUNT")) {
                        // The cast requires the stored value to be an Integer; any other type
                        // throws ClassCastException while the tab is being built.
                        colorTitleView.setTagCount((Integer) layout.getParams().get("COUNT"));
                    }
                }
                // Tapping a title moves the pager to that page, which the bound indicator then
                // follows.
                colorTitleView.setOnClickListener(view -> {
                    if (vp != null)
                        vp.setCurrentItem(index);
                });
                return colorTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A fixed-size underline, 28dp wide and 4dp high with 2dp rounded ends. Its
                // leading edge accelerates and its trailing edge decelerates, so the line
                // stretches while it moves between tabs.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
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

        // The navigator is attached before binding so the helper can relay pager scroll events to
        // it.
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, vp);
    }


    /**
     * Shows the loading layout over the pager on a dark background.
     */
    @Override
    public void pageLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
            LoadingCallback.setEmptyBgColor(loadService, Color.parseColor("#151515"));
        }
    }

    /**
     * Reuses the empty layout to show the error message, with the same dark background as loading.
     */
    @Override
    public void pageError(String msg) {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, msg);
            EmptyCallback.setEmptyBgColor(loadService, Color.parseColor("#151515"));
        }
    }
}
