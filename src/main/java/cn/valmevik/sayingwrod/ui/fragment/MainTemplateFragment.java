/*
 * Shows the video-template home screen: a swipeable row of template-category tabs above their
 * pages, a strip of recommended topics, and shortcuts to search, history and more topics. Category
 * and topic lists requested from the presenter arrive through onTemplatesTypeResult and
 * onRecommandTopicResult. Those methods build the pager, its tab indicator and the topic list. A
 * LoadSir wrapper around the fragment's root switches between loading, empty and content views,
 * and tapping a status view reloads the categories. Categories are also reloaded after the age
 * dialog completes, and by refresh while no tabs have been built.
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
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.SearchTemplateActivity;
import cn.valmevik.sayingwrod.ui.activity.TopicActivity;
import cn.valmevik.sayingwrod.ui.activity.TopicDetailActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateHistoryActivity;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.adapter.RecommandTopicAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogChangeAge;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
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

public class MainTemplateFragment extends BaseFragment<VideoTemplatePresenter> implements VideoTemplateContract.View, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    @BindView(R.id.video_template_vp)
    ViewPager vp;
    /**
     * Stays null until a non-empty category list arrives; refresh uses that null to decide whether
     * to request the categories again.
     */
    CusFragmentPagerAdapter pagerAdapter;
    @BindView(R.id.video_template_magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.recommand_topic_ll)
    LinearLayout topicLl;
    @BindView(R.id.topic_recyclerview)
    RecyclerView topicRecycler;
    /**
     * Created on the first topic result and reused for every later one.
     */
    RecommandTopicAdapter recommandTopicAdapter;
    /**
     * Null until onCreateView registers it, which is why each state method checks it before use.
     */
    LoadService loadService;

    @Override
    protected int getLayout() {
        return R.layout.fragment_main_template;
    }

    @Override
    protected void inject() {
        // Keeps an existing presenter, so calling inject again does not replace it or drop its
        // state.
        if (this.presenter == null) {
            this.presenter = new VideoTemplatePresenter();
        }
    }

    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    /**
     * Switches the wrapper to the loading view and gives it the same fixed background colour that
     * pageError uses.
     */
    public void pageLoading() {
        if (this.loadService != null) {
            this.loadService.showCallback(LoadingCallback.class);
            LoadingCallback.setEmptyBgColor(this.loadService, Color.parseColor("#151515"));
        }
    }

    public void pageError(String msg) {
        if (this.loadService != null) {
            // The empty view doubles as the error view here, showing the message passed in.
            this.loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(this.loadService, msg);
            EmptyCallback.setEmptyBgColor(this.loadService, Color.parseColor("#151515"));
        }
    }

    protected void initData() {
        super.initData();
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The base class inflates the layout and LoadSir wraps it. Returning the wrapper's layout
        // lets status views replace the content inside the fragment's root. The listener reloads
        // the category list when the user taps a status view to retry.
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        this.loadService = LoadSir.getDefault().register(onCreateView, view -> MainTemplateFragment.this.getPresenter().getTemplateTypeList()).setCallBack(EmptyCallback.class, null);
        return this.loadService.getLoadLayout();
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Categories are requested only once the view exists, because the result writes into the
        // bound pager and indicator.
        getPresenter().getTemplateTypeList();
        showChangeAgeDialog();
    }

    /**
     * Hiding and showing a fragment does not recreate its view, so the age check is repeated here
     * each time the fragment becomes visible again.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showChangeAgeDialog();
        }
    }

    private void showChangeAgeDialog() {
        // Only a logged-in user whose stored age bracket is 0 is prompted. Because this runs on
        // every view creation and every unhide, the dialog keeps reappearing while the stored
        // bracket is still 0.
        if (LoginLogic.isLogin() && LoginLogic.getLoginData() != null && LoginLogic.getLoginData().getAge_bracket() == 0) {
            DialogChangeAge dialogChangeAge = new DialogChangeAge();
            dialogChangeAge.setChangeAgeDone(changeAgeDialog -> {
                // Dismissing with state loss allowed avoids the exception a normal dismiss throws
                // after the fragment's state is saved; the categories are then fetched again.
                changeAgeDialog.dismissAllowingStateLoss();
                getPresenter().getTemplateTypeList();
            });
            dialogChangeAge.show(getChildFragmentManager(), "dialog_change_age");
        }
    }

    protected void initView() {
    }

    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
    }

    @OnClick({R.id.topic_more, R.id.videotemplate_search, R.id.videotemplate_history})
    public void onClick(View view) {
        // All three ids are routed here by @OnClick; the history and search branches log an event
        // before navigating, and the topic branch does not.
        int id = view.getId();
        if (id == R.id.topic_more) {
            LoginLogic.jump(this, TopicActivity.class);
        } else if (id == R.id.videotemplate_history) {
            onStatis("2_search_history");
            LoginLogic.jump(this, VideoTemplateHistoryActivity.class);
        } else if (id == R.id.videotemplate_search) {
            onStatis("2_search_click");
            LoginLogic.jump(this, SearchTemplateActivity.class);
        }
    }

    public void onTemplatesTypeResult(List<VideoTemplateType> list) {
        // A null or empty list shows the empty view and leaves pagerAdapter untouched, so refresh
        // can still retry if nothing was built before.
        if (list == null || list.size() <= 0) {
            if (this.loadService != null) {
                this.loadService.showCallback(EmptyCallback.class);
                EmptyCallback.setEmptyText(this.loadService, "空数据");
            }
            return;
        }
        if (this.loadService != null) {
            this.loadService.showCallback(SuccessCallback.class);
        }
        // Tab ids are 1-based, so three categories get ids 1, 2 and 3. COUNT is stored as an
        // Integer because the title view casts it back to Integer, and any other type there would
        // fail that cast.
        List arrayList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            arrayList.add(new CaptionTabBeans(i + 1, list.get(i).getName(), CaptionAttr.CAPTION_VIDEO_TEMPLATE).putParams("type", String.valueOf(list.get(i).getId())).putParams("name", list.get(i).getName()).putParams("COUNT", Integer.valueOf(list.get(i).getCount())));
        }
        // Each result replaces the adapter and then rebuilds the indicator from the same list,
        // keeping tab titles and pages in step.
        this.pagerAdapter = new CusFragmentPagerAdapter(getChildFragmentManager(), arrayList);
        if (this.vp != null) {
            this.vp.setAdapter(this.pagerAdapter);
        }
        settleIndicator(arrayList);
    }

    public void onRecommandTopicResult(List<TopicBean> list) {
        // The topic strip becomes visible only once a topic result has arrived.
        if (this.topicLl != null) {
            this.topicLl.setVisibility(View.VISIBLE);
        }
        // Layout manager, spacing decoration and click listener are set up on the first result
        // only. Later results just swap the data, so the decoration is never added twice and the
        // spacing does not grow.
        if (this.recommandTopicAdapter == null) {
            this.recommandTopicAdapter = new RecommandTopicAdapter(list);
            this.topicRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            this.topicRecycler.addItemDecoration(new BlankItemDecorator(getContext(), 0, BlankItemDecorator.ATTRS10));
            this.topicRecycler.setAdapter(this.recommandTopicAdapter);
            this.recommandTopicAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                // The topic is looked up from the adapter at click time, so it reflects any later
                // replaceData. Its name goes into the event, and the whole bean is passed as a
                // Parcelable under extra_key.
                TopicBean topicBean = MainTemplateFragment.this.recommandTopicAdapter.getItem(position);
                if (topicBean != null) {
                    MainTemplateFragment.this.onStatis("2_special", topicBean.getName());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("extra_key", topicBean);
                    LoginLogic.jump(MainTemplateFragment.this.getViewContext(), TopicDetailActivity.class, bundle, true);
                }
            });
        } else {
            this.recommandTopicAdapter.replaceData(list);
        }
    }

    private void settleIndicator(final List<CaptionTabBeans> list) {
        if (list != null) {
            final CommonNavigator commonNavigator = new CommonNavigator(getContext());
            // With adjust mode off, the titles keep their own widths instead of being spread
            // across the indicator.
            commonNavigator.setAdjustMode(false);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                public int getCount() {
                    return list == null ? 0 : list.size();
                }

                public IPagerTitleView getTitleView(Context context, final int i) {
                    ColorTransitionPagerTitleLayout colorTransitionPagerTitleLayout = new ColorTransitionPagerTitleLayout(context);
                    colorTransitionPagerTitleLayout.setNormalColor(Color.parseColor("#A5FFFFFF"));
                    colorTransitionPagerTitleLayout.setSelectedColor(Color.parseColor("#FF5D5D"));
                    // This is 15dp and is not scaled by the user's font size.
                    colorTransitionPagerTitleLayout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    // The modulo keeps the index in range; for every index below getCount it
                    // equals i, e.g. 2 % 3 = 2.
                    CaptionTabBeans captionTabBeans = list.get(i % list.size());
                    if (captionTabBeans != null) {
                        colorTransitionPagerTitleLayout.setText(captionTabBeans.getTitle());
                        // The badge count is set only when COUNT was put into the tab's params.
                        if (captionTabBeans.getParams() != null && captionTabBeans.getParams().containsKey("COUNT")) {
                            colorTransitionPagerTitleLayout.setTagCount(((Integer) captionTabBeans.getParams().get("COUNT")).intValue());
                        }
                    }
                    // Tapping a title selects its page; swipes update the titles in the other
                    // direction through ViewPagerHelper.bind below.
                    colorTransitionPagerTitleLayout.setOnClickListener(view -> {
                        if (MainTemplateFragment.this.vp != null) {
                            MainTemplateFragment.this.vp.setCurrentItem(i);
                        }
                    });
                    return colorTransitionPagerTitleLayout;
                }

                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                    linePagerIndicator.setMode(2);
                    // The 2dp corner radius is half the 4dp line height, which gives the line
                    // fully rounded ends.
                    linePagerIndicator.setLineHeight((float) ScreenUtils.dp2px(4.0f));
                    linePagerIndicator.setLineWidth((float) ScreenUtils.dp2px(28.0f));
                    linePagerIndicator.setRoundRadius((float) ScreenUtils.dp2px(2.0f));
                    // Different interpolators on the start and end edges make the line stretch and
                    // then shrink as it moves between tabs.
                    linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                    linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    linePagerIndicator.setColors(Integer.valueOf(Color.parseColor("#FF5D5D")));
                    return linePagerIndicator;
                }
            });
            magicIndicator.setNavigator(commonNavigator);
            // Binding forwards the pager's scroll and page-selection events to the indicator so it
            // follows swipes.
            ViewPagerHelper.bind(magicIndicator, vp);
        }
    }

    public void refresh(boolean hasNet) {
        // Requests categories only when the network is available and no tabs exist yet, e.g. after
        // an empty or failed first load. Once pagerAdapter is set, refresh does nothing.
        if (hasNet && this.pagerAdapter == null && getPresenter() != null) {
            getPresenter().getTemplateTypeList();
        }
    }
}
