/*
 * Shows caption categories as tabs over a pager, inside a load layout that switches between
 * loading, empty or error, and content states. onCreateView wraps the base view in a LoadService
 * whose reload action asks the presenter to fetch again, and onViewCreated starts the first fetch.
 * The presenter answers through showLoadPage, showErrorPage or showSuccessPage. A success builds a
 * new pager adapter from the category list and relinks the tabs to it.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.mvp.contract.FgEffectContainerContract;
import cn.valmevik.sayingwrod.mvp.presenter.FgEffectContainerPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class FgEffectContainerFragment extends BaseFragment<FgEffectContainerPresenter> implements
        FgEffectContainerContract.View {


    private CusFragmentPagerAdapter adapter;

    @BindView(R.id.fgeffect_container_tab)
    TabLayout tabLayout;
    @BindView(R.id.fgeffect_container_vp)
    ViewPager viewPager;

    /**
     * Null until onCreateView runs, which is why each show method checks it first.
     */
    private LoadService loadService;

    @Override
    protected int getLayout() {
        return R.layout.fragment_fgeffect_container;
    }

    @Override
    protected void initView() {

    }


    @Override
    public void showLoadPage() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void showErrorPage(String msg) {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, msg, -1);
        }
    }

    @Override
    public void showSuccessPage(List<CaptionTabBeans> cats) {
        if (loadService != null) {
            loadService.showSuccess();
        }
        // Old tabs are removed before the new adapter is attached, and setupWithViewPager then
        // builds one tab for each page of the new adapter.
        tabLayout.removeAllTabs();
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        adapter = new CusFragmentPagerAdapter(getChildFragmentManager(), cats);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);


    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new FgEffectContainerPresenter();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Returning the load layout makes it the fragment's root view, with the base view wrapped
        // inside it.
        loadService = LoadSir.getDefault().register(view, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                getPresenter().fetchClassifycation();
            }
        }).setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first fetch starts only once the view and its load layout exist, so the presenter's
        // show calls have something to change.
        getPresenter().fetchClassifycation();
    }

    @Override
    public Fragment getFragmentContext() {
        return this;
    }
}
