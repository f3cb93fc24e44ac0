/*
 * Shows a TabLayout paired with a ViewPager, with one page per CaptionTabBeans entry. The tab list
 * and the showJade flag come from saved state when the fragment is recreated, otherwise from its
 * arguments, and are saved again under the same keys. onCreateView fills these fields before
 * handing off to the base class's onCreateView. When no non-empty list is found, initView asks the
 * presenter's fetchEffectTabs for one using showJade, then gives each tab a custom view whose text
 * is the bean's title.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.mvp.contract.SubTextEffectContract;
import cn.valmevik.sayingwrod.mvp.presenter.SubTextEffectPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class SubTextEffectFragment extends BaseFragment<SubTextEffectPresenter> implements SubTextEffectContract.View {
    /**
     * Bundle key for the tab list, read from both arguments and saved state.
     */
    public static final String EXTRA_EFFECT_CONFIGS = "effectConfigs";
    public static final String EXTRA_EFFECT_SHOWJADE = "showjade";

    @BindView(R.id.subtext_effect_tab)
    TabLayout tabLayout;
    @BindView(R.id.subtext_effect_vp)
    ViewPager viewPager;

    private CusFragmentPagerAdapter adapter;
    private ArrayList<CaptionTabBeans> tabBeans;
    /**
     * Stays false when neither saved state nor arguments carry the flag.
     */
    private boolean showJade = false;

    @Override
    protected int getLayout() {
        return R.layout.fragment_subtexteffect;
    }

    @Override
    protected void inject() {
        // The presenter is created only when absent, so a repeated inject keeps the existing
        // instance.
        if (presenter == null) {
            presenter = new SubTextEffectPresenter();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null list is not saved; on restore the missing key leaves tabBeans null and initView
        // fetches tabs again.
        if (tabBeans != null) {
            outState.putParcelableArrayList(EXTRA_EFFECT_CONFIGS, tabBeans);
        }
        outState.putBoolean(EXTRA_EFFECT_SHOWJADE, showJade);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes priority: arguments are read only when there is no saved state, so a
        // list fetched by initView and then saved is reused after recreation.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_EFFECT_CONFIGS)) {
                tabBeans = savedInstanceState.getParcelableArrayList(EXTRA_EFFECT_CONFIGS);
            }

            if (savedInstanceState.containsKey(EXTRA_EFFECT_SHOWJADE)) {
                // The current value is passed as the default, so a stored flag replaces it and
                // nothing else changes it.
                showJade = savedInstanceState.getBoolean(EXTRA_EFFECT_SHOWJADE, showJade);
            }
        } else if (getArguments() != null) {
            if (getArguments().containsKey(EXTRA_EFFECT_CONFIGS)) {
                tabBeans = getArguments().getParcelableArrayList(EXTRA_EFFECT_CONFIGS);
            }

            if (getArguments().containsKey(EXTRA_EFFECT_SHOWJADE)) {
                showJade = getArguments().getBoolean(EXTRA_EFFECT_SHOWJADE, showJade);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView() {
        // Clears any tabs left from an earlier initView before the pager repopulates the layout.
        tabLayout.removeAllTabs();
        // An empty list counts as missing, so both null and zero entries fall back to the
        // presenter.
        if (tabBeans == null || tabBeans.size() == 0) {
            tabBeans = presenter.fetchEffectTabs(showJade);
        }
        adapter = new CusFragmentPagerAdapter(getChildFragmentManager(), tabBeans);
        viewPager.setAdapter(adapter);
        // Keeps up to five pages on each side of the current one alive, so switching tabs within
        // that range does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(5);
        // setupWithViewPager builds tabs from the adapter, which is why the custom tab views are
        // applied only after this call.
        tabLayout.setupWithViewPager(viewPager);
        if (tabBeans != null) {
            // Bounded by both counts, so with four tabs and three beans only the first three tabs
            // get custom views, and no index runs past either list.
            for (int i = 0; i < tabLayout.getTabCount() && i < tabBeans.size(); i++) {
                //为每个tab设置view
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // Inflated with no parent, so layout parameters declared on the item's root
                // element are not applied.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_caption_item, null);
                if (view != null) {
                    // Any failure while filling in the view leaves that tab with its default view,
                    // and the loop moves on to the next tab.
                    try {
                        AppCompatTextView tvIcon = view.findViewById(R.id.tab_caption_icon);
                        tvIcon.setText(tabBeans.get(i).getTitle());
                        tab.setCustomView(view);
                    } catch (Exception ignored) {

                    }
                }
            }
        }
    }

    /**
     * Returns this same fragment instance, typed as a Fragment.
     */
    public Fragment getFragmentContext() {
        return this;
    }

}
