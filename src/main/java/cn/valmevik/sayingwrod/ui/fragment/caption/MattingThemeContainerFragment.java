/*
 * Shows caption template categories as tabs over a ViewPager, one page per entry in the list the
 * presenter supplies. onCreateView wraps the base view in a LoadSir load layout whose retry action
 * calls fetchTabs again, and initView starts the first fetch. The presenter answers through
 * fetchDone on success or through the showState methods, which switch the load layout between its
 * loading, empty and content states.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.mvp.contract.MattingThemeFragmentContainerContract;
import cn.valmevik.sayingwrod.mvp.presenter.MattingThemeFragmentContainerPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

/**
 * 抠图页面的文字模板TabLayout
 */
public class MattingThemeContainerFragment extends BaseFragment<MattingThemeFragmentContainerPresenter> implements MattingThemeFragmentContainerContract.View {
    @BindView(R.id.theme_container_tab)
    TabLayout tabLayout;
    @BindView(R.id.theme_container_vp)
    ViewPager viewPager;
    private CusFragmentPagerAdapter adapter;
    private LoadService loadService;

    /**
     * Creates the presenter only when none exists, so repeated calls keep the same instance.
     */
    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new MattingThemeFragmentContainerPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_matting_theme_container;
    }

    @Override
    protected void initView() {
        getPresenter().fetchTabs();
    }

    /**
     * Rebuilds the pager on every successful fetch: old tabs are removed, a new adapter is built
     * from typeBeans, and setupWithViewPager fills the tabs from the adapter's pages. Any
     * exception is printed and swallowed, leaving whatever state had been reached.
     */
    @Override
    public void fetchDone(List<CaptionTabBeans> typeBeans) {
        try {
            // loadService is null until onCreateView has registered it, hence this check and the
            // same check in the state methods.
            if (loadService!=null) {
                loadService.showSuccess();
            }
            tabLayout.removeAllTabs();
            adapter = new CusFragmentPagerAdapter(getChildFragmentManager(), typeBeans);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void showStateComplete() {

    }

    @Override
    public void showStateLoading() {
        if (loadService!=null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void showStateError(String msg) {
        if (loadService!=null) {
            // The error message becomes the empty state's text, so failures show through the empty
            // layout.
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, msg);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        loadService = LoadSir.getDefault().register(view,
                v -> getPresenter().fetchTabs()).setCallBack(EmptyCallback.class, null);
        // Returns the load layout in place of the base view, so the loading and empty states can
        // cover the content.
        return loadService.getLoadLayout();
    }

    @Override
    public Fragment getFragmentContext() {
        return this;
    }
}
