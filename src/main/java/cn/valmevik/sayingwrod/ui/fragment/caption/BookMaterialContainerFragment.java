/*
 * Shows tabbed sticker pages for the book-list screen and lets the user add a custom sticker
 * image. initView asks the presenter for the tab list. fetchDone then builds the pager and loads
 * each tab's selected/unselected icon with Glide. A LoadSir LoadService wraps the root view to
 * show loading and empty states, and a reload calls fetchTabs again. The needGif and needAnim
 * flags come from saved state or arguments. needAnim appends an animation page that has no tab and
 * is opened by a separate button. Picked images come back through ChartletManager and go to the
 * host's OnChartletContainerChange.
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
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.mvp.contract.BookMaterialContainerFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.BookMaterialContainerFragmentPresenter;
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

/**
 * 书单贴图
 */

public class BookMaterialContainerFragment extends BaseFragment<BookMaterialContainerFragmentPresenter> implements BookMaterialContainerFragmentContract.View {
    /**
     * 是否需要显示gif
     */
    public static final String NEED_GIF = "need_gif";
    /**
     * Key, in both arguments and saved state, for whether the animation page and its button are
     * used.
     */
    public static final String NEED_ANIM = "need_anim";

    /**
     * Defaults used when neither saved state nor arguments contain the key.
     */
    private boolean needGif = true;
    private boolean needAnim = false;
    private OnChartletContainerChange containerChange;
    @BindView(R.id.chartlet_container_tab)
    TabLayout tabLayout;
    @BindView(R.id.chartlet_container_vp)
    ViewPager viewPager;
    @BindView(R.id.charlet_anim)
    TextView addAnim;
    @BindView(R.id.chartlet_container_custom)
    ImageView extra;

    private CusFragmentPagerAdapter adapter;

    /**
     * Bean list from the last fetchDone, including any appended animation bean. onClick uses its
     * size to find the last page.
     */
    private List<CaptionTabBeans> typeBeans;

    /**
     * Created in onCreateView. Every use checks for null because the state methods may run before
     * it exists.
     */
    private LoadService loadService;

    @Override
    public void fetchDone(List<CaptionTabBeans> captionTabBeans) {
        try {
            if (loadService != null) {
                loadService.showSuccess();
            }
            typeBeans = captionTabBeans;
            // The animation bean is added to the same list object that typeBeans refers to, so
            // typeBeans includes it too.
            if (needAnim) {
                captionTabBeans.add(new CaptionTabBeans(100, "动画", CaptionAttr.CAPTION_FRAGMENT_CHARTLET_ANIM)
                        .putParams("extra_need_show_clone_group", true));
            }

            // Old tabs are cleared before rebinding because fetchDone can run again after a
            // reload.
            tabLayout.removeAllTabs();
            adapter = new CusFragmentPagerAdapter(getChildFragmentManager(), typeBeans);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            if(needAnim && tabLayout.getTabCount() > 0) {
                // With needAnim the last page is the animation page. It stays reachable in the
                // pager but loses its tab, and the charlet_anim button opens it.
                tabLayout.removeTabAt(tabLayout.getTabCount()-1);
            }
            // The loop stops at the smaller of the tab count and the bean count. For example, 4
            // fetched beans plus the animation bean give 5 beans but 4 tabs, so i runs 0..3 and
            // the animation bean gets no icon.
            for (int i = 0; typeBeans != null && i < tabLayout.getTabCount() && i < typeBeans.size(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_chartlet_item, null);
                // A tab without both a "selected" and an "unselected" icon URL keeps its default
                // view.
                String selected = (String)typeBeans.get(i).getParams().get("selected");
                String unSelects = (String)typeBeans.get(i).getParams().get("unselected");
                if (view == null || TextUtils.isEmpty(selected) || TextUtils.isEmpty(unSelects)) {
                    continue;
                }
                try {
                    SelectedImageView iconImg = view.findViewById(R.id.tab_chartlet_icon);
                    String finalSelected = selected;
                    // The icon gets 3dp of padding, converted to pixels for the current screen.
                    int padding = ScreenUtils.dp2px(3);
                    iconImg.setPadding(padding, padding, padding, padding);
                    // When the icon's selection state changes, it reloads either the selected or
                    // the unselected URL. The first tab starts with the selected icon because the
                    // pager opens on page 0.
                    iconImg.setSelectedListener((imageView, selectedResult) -> {
                        String url = (selectedResult) ? finalSelected : unSelects;
                        Glide.with(getLifecycleActivity()).load(url).into(imageView);
                    });
                    Glide.with(getLifecycleActivity()).load(i == 0 ? finalSelected : unSelects).into(iconImg);
                    tab.setCustomView(view);
                } catch (Exception e){
                    // ignore
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void showStateLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    /**
     * Errors use the empty-state page and show the given message on it.
     */
    @Override
    public void showStateError(String msg) {
        if(loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, msg);
        }
    }

    /**
     * 加载成功回调
     */
    @Override
    public void showStateComplete() {
    }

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
     * Both flags are saved so that onCreateView can restore them after recreation. Saved state
     * takes precedence over arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(NEED_GIF, needGif);
        outState.putBoolean(NEED_ANIM, needAnim);
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new BookMaterialContainerFragmentPresenter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(NEED_GIF)) {
                needGif = savedInstanceState.getBoolean(NEED_GIF, needGif);
            }
            if (savedInstanceState.containsKey(NEED_ANIM)) {
                needAnim = savedInstanceState.getBoolean(NEED_ANIM, needAnim);
            }
        } else if (getArguments() != null) {
            if (getArguments().containsKey(NEED_GIF)) {
                needGif = getArguments().getBoolean(NEED_GIF, needGif);
            }
            if (getArguments().containsKey(NEED_ANIM)) {
                needAnim = getArguments().getBoolean(NEED_ANIM, needAnim);
            }
        }
        View mRootView = super.onCreateView(inflater, container, savedInstanceState);
        // The reload listener calls fetchTabs again. The LoadSir layout that wraps the root view
        // is returned as the fragment's view.
        loadService = LoadSir.getDefault().register(mRootView, (Callback.OnReloadListener) v -> getPresenter().fetchTabs()).setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_chartlet_container;
    }

    @Override
    protected void initView() {
        // The animation button is visible only when needAnim is set. The tab fetch starts here,
        // and its result arrives in fetchDone.
        if (addAnim != null) {
            addAnim.setVisibility(needAnim ? View.VISIBLE : View.GONE);
        }
        getPresenter().fetchTabs();
    }

    @Override
    public Fragment getFragmentContext() {
        return this;
    }

    @OnClick({R.id.chartlet_container_custom, R.id.charlet_anim})
    public void onClick(View view) {
        // The picker is opened only when a host callback exists. needGif tells the presenter
        // whether GIFs may be chosen.
        if (view.getId() == R.id.chartlet_container_custom) {
            if (containerChange != null) {
                getPresenter().openImgSelect(needGif);
            }
        } else if (view.getId() == R.id.charlet_anim) {
            try {
                if (viewPager != null) {
                    // The animation page is always last in typeBeans when needAnim is set, so size
                    // - 1 selects it even though its tab was removed.
                    if (typeBeans != null && typeBeans.size() > 0) {
                        viewPager.setCurrentItem(typeBeans.size() - 1);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ChartletManager gets the raw request and result. When it produces a path, the path is
        // wrapped as a BookResPicBean titled as a custom sticker and sent to the host.
        ChartletManager.genCusChartlet(this, data, requestCode, resultCode, resultPath -> {
            BookResPicBean pictureRec = new BookResPicBean(resultPath);
            pictureRec.setTitle("自定义贴图");
            if (containerChange != null) {
                containerChange.onExtraChartlet(pictureRec);
            }
        });
    }

    /**
     * 接口容器通信接口
     */
    public interface OnChartletContainerChange {
        /**
         * 点击添加的时候
         *
         * @param resPicBean 自定义贴图
         */
        void onExtraChartlet(BookResPicBean resPicBean);
    }
}
