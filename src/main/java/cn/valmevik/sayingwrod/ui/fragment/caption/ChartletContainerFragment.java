/*
 * Shows sticker categories as tabs over a ViewPager of child pages, wrapped in a LoadSir layout
 * that switches between loading, empty and success states. onCreateView reads the four flags from
 * saved state or arguments. initView then asks the presenter for the tab list, and the result
 * comes back through fetchDone, which builds the pager adapter and the icon tabs. When needAnim is
 * set, an animation page is added last; it gets no tab and is reached only through the animation
 * button. The custom button opens an image picker through the presenter, and onActivityResult
 * turns the picked result into a BookResPicBean for the host activity, which must implement
 * OnChartletContainerChange.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.mvp.contract.ChartletContainerFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.ChartletContainerFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.ui.model.ChartletManager;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.SelectedImageView;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import java.util.List;
import java.util.Objects;

/**
 * 参数:
 *  needGif: 是否需要显示gif,默认情况下是需要显示gif
 *  needAnim: 是否需要显示 和动画相关的元素 默认不需要显示 (TabLayout多一个动画项)
 *  needClose: 是否显示关闭按钮 默认不显示
 *  isSubtitle: 是否用于字幕 默认不是,是用于贴图
 */

public class ChartletContainerFragment extends BaseFragment<ChartletContainerFragmentPresenter> implements ChartletContainerFragmentContract.View {

    /**
     * Bundle keys used both for arguments and for saved state; onCreateView reads them and
     * onSaveInstanceState writes all four.
     */
    public static final String NEED_GIF = "need_gif";
    public static final String NEED_ANIM = "need_anim";
    public static final String NEED_CLOSE = "need_close";
    public static final String IS_SUBTITLE = "is_subtitle";
    /**
     * Same list the pager adapter is built on, so page i matches entry i; with needAnim the
     * animation entry is the last element.
     */
    private List<CaptionTabBeans> typeBeans;
    /**
     * These defaults hold whenever neither saved state nor arguments carry the matching key.
     */
    private boolean needGif = true;
    private boolean isSubtitle = false;
    private boolean needAnim = false;
    private boolean needClose = false;
    /**
     * Stays null until fetchDone succeeds; onFragmentResume treats null as "tabs never loaded".
     */
    private CusFragmentPagerAdapter adapter;


    @BindView(R.id.chartlet_container_tab)
    TabLayout tabLayout;
    @BindView(R.id.chartlet_container_vp)
    ViewPager viewPager;
    @BindView(R.id.charlet_anim)
    TextView addAnim;
    @BindView(R.id.chartlet_container_custom)
    ImageView extra;
    @BindView(R.id.subedit_done)
    ImageView subeditDone;


    /**
     * Null until onCreateView registers the view, so the state methods check it before use.
     */
    private LoadService loadService;
    /**
     * Host activity, set in onAttach; onClick only opens the picker when it is present.
     */
    private OnChartletContainerChange containerChange;

    /**
     * Implemented by the host activity; receives the custom sticker built from an image the user
     * picked.
     */
    public interface OnChartletContainerChange {
        void onExtraChartlet(BookResPicBean bookResPicBean);
    }
    /**
     * Optional for the host; it is only checked when the close button is pressed.
     */
    public interface OnChartletClose {
        void onChartletClose();
    }

    /**
     * Presenter callback with the fetched categories. Success is shown first, then the adapter and
     * tabs are rebuilt from scratch, so a second fetch replaces the first. Any exception is
     * printed and leaves the tabs as far as they got.
     */
    @Override
    public void fetchDone(List<CaptionTabBeans> captionTabBeans) {
        try {
            if (loadService != null) {
                loadService.showSuccess();
            }
            this.typeBeans = captionTabBeans;

            if (needAnim){
                // Appended to the passed list itself, which typeBeans also references, so the
                // animation page becomes the last adapter page; the animation button selects index
                // size - 1.
                captionTabBeans.add(new CaptionTabBeans(100,"动画",CaptionAttr.CAPTION_FRAGMENT_CHARTLET_ANIM).putParams("extra_need_show_clone_group", true));
            }

            // Clears tabs from an earlier fetch before setupWithViewPager adds new ones.
            tabLayout.removeAllTabs();

            adapter = new CusFragmentPagerAdapter(getChildFragmentManager(), typeBeans);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            // 动画项不显示为Tab,只通过动画按钮切换
            if (tabLayout.getTabCount() > 0 && needAnim) {
                // setupWithViewPager made one tab per page, so the last tab belongs to the
                // animation page added above; the page itself stays in the ViewPager.
                tabLayout.removeTabAt(tabLayout.getTabCount() - 1);
            }

            // Bounded by both counts because with needAnim the list holds one more entry than
            // there are tabs. Entries without both "selected" and "unselected" URLs keep the
            // default tab view.
            for (int i = 0; typeBeans != null && i < tabLayout.getTabCount() && i < typeBeans.size(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                View item = LayoutInflater.from(getContext()).inflate(R.layout.tab_chartlet_item, null);

                String url_selected = (String) typeBeans.get(i).getParams().get("selected");
                String url_unselected = (String) typeBeans.get(i).getParams().get("unselected");
                if (item == null || TextUtils.isEmpty(url_selected) || TextUtils.isEmpty(url_unselected)) {
                    continue;
                }
                try {
                    SelectedImageView imageView = item.findViewById(R.id.tab_chartlet_icon);
                    int margin = ScreenUtils.dp2px(3);
                    imageView.setPadding(margin, margin, margin, margin);
                    // Swaps the icon URL whenever the tab's selection changes; requireNonNull
                    // throws if the fragment has no activity at that moment.
                    imageView.setSelectedListener((view, selected) -> {
                        String url = selected ? url_selected : url_unselected;
                        FragmentActivity activity = getLifecycleActivity();
                        Objects.requireNonNull(activity);
                        Glide.with(activity).load(url).into(view);
                    });
                    FragmentActivity activity = getLifecycleActivity();
                    Objects.requireNonNull(activity);
                    // The first tab starts selected, so index 0 loads its selected icon and every
                    // other tab loads the unselected one.
                    Glide.with(activity).load(i == 0 ? url_selected : url_unselected).into(imageView);
                    tab.setCustomView(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void showStateLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    /**
     * The error text is shown in the empty state; tapping it runs the reload listener from
     * onCreateView, which fetches the tabs again.
     */
    @Override
    public void showStateError(String error) {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, error);
        }
    }

    /**
     * Left empty because fetchDone itself switches to the success state.
     */
    @Override
    public void showStateComplete() {
    }

    /**
     * A host without OnChartletContainerChange fails right at attach time, not later on a click.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnChartletContainerChange) {
            containerChange = (OnChartletContainerChange) context;
        } else {
            throw new NullPointerException("activity must implements OnBgContainerChange");
        }
    }

    /**
     * The presenter is created once and kept if inject runs again.
     */
    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new ChartletContainerFragmentPresenter();
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_chartlet_container;
    }


    /**
     * Saved state wins over arguments, so arguments only count on first creation. Each flag
     * changes only when its key is present. The base view is wrapped by LoadSir, and the load
     * layout is returned as the fragment's root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(NEED_GIF)) {
                needGif = savedInstanceState.getBoolean(NEED_GIF,needGif);
            }
            if (savedInstanceState.containsKey(IS_SUBTITLE)) {
                isSubtitle = savedInstanceState.getBoolean(IS_SUBTITLE,isSubtitle);
            }
            if (savedInstanceState.containsKey(NEED_ANIM)) {
                needAnim = savedInstanceState.getBoolean(NEED_ANIM,needAnim);
            }
            if (savedInstanceState.containsKey(NEED_CLOSE)) {
                needClose = savedInstanceState.getBoolean(NEED_CLOSE,needAnim);
            }
        } else if (getArguments() != null) {
            if (getArguments().containsKey(NEED_GIF)) {
                needGif = getArguments().getBoolean(NEED_GIF,needGif);
            }
            if (getArguments().containsKey(IS_SUBTITLE)) {
                isSubtitle = getArguments().getBoolean(IS_SUBTITLE,isSubtitle);
            }
            if (getArguments().containsKey(NEED_ANIM)) {
                needAnim = getArguments().getBoolean(NEED_ANIM,needAnim);
            }

            if (getArguments().containsKey(NEED_CLOSE)) {
                needClose = getArguments().getBoolean(NEED_CLOSE,needAnim);
            }
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        loadService = LoadSir.getDefault().register(view, (Callback.OnReloadListener) v -> presenter.fetchTabs(isSubtitle));
        loadService.setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    /**
     * Stores all four flags so a recreated fragment gets them back through the saved-state branch
     * of onCreateView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(NEED_GIF, needGif);
        outState.putBoolean(IS_SUBTITLE, isSubtitle);
        outState.putBoolean(NEED_ANIM, needAnim);
        outState.putBoolean(NEED_CLOSE, needClose);
    }

    /**
     * Shows the animation button only with needAnim and the close button only with needClose, then
     * starts the first fetch, which ends in fetchDone.
     */
    @Override
    protected void initView() {
        if (addAnim != null){
            addAnim.setVisibility(needAnim ? View.VISIBLE : View.GONE);
        }
        subeditDone.setVisibility(needClose ? View.VISIBLE : View.GONE);
        presenter.fetchTabs(isSubtitle);
    }


    @OnClick({R.id.chartlet_container_custom, R.id.charlet_anim, R.id.subedit_done})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chartlet_container_custom:
                // needGif is passed on to the picker request; the picked result returns through
                // onActivityResult.
                if (containerChange != null) {
                    presenter.openImgSelect(needGif);
                }
                break;
            case R.id.charlet_anim:
                try {
                    // Jumps to the last page, which is the animation page whenever needAnim added
                    // it.
                    if (viewPager != null && typeBeans != null && typeBeans.size() > 0){
                        viewPager.setCurrentItem(typeBeans.size() -1);
                    }
                }catch (Exception e){}

                break;
            case R.id.subedit_done:
                // Closing is left to the host; if it does not implement OnChartletClose the click
                // does nothing.
                if (getContext() instanceof OnChartletClose) {
                    ( (OnChartletClose) getContext()).onChartletClose();
                }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ChartletManager gets the raw request and result; when it calls back with a path, that
        // path becomes a sticker titled as custom and goes to the host.
        ChartletManager.genCusChartlet(this, data, requestCode, resultCode, resultPath -> {
            BookResPicBean bookResPicBean = new BookResPicBean(resultPath);
            bookResPicBean.setTitle("自定义贴图");
            if (containerChange != null) {
                containerChange.onExtraChartlet(bookResPicBean);
            }
        });

    }

    /**
     * Called when the page holding this fragment is shown again; loads the types if they never
     * arrived.
     */
    public void onFragmentResume() {
        if (adapter == null && presenter != null) {
            presenter.fetchTabs(isSubtitle);
        }
    }

    /**
     * Returns this instance as the Fragment the view contract asks for.
     */
    @Override
    public Fragment getFragmentContext() {
        return this;
    }

}
