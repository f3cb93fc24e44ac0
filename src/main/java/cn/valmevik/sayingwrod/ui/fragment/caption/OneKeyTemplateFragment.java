/*
 * Lazy-loaded panel that asks the presenter for template types and, in onTemplatesTypeResult,
 * builds one tab per type. Each tab is a OneKeyTemplateListFragment created from its class name,
 * with the type id passed as a string parameter. initView links the TabLayout to the ViewPager, so
 * the tabs appear once the adapter is set. The host gets the done tap through
 * OnOneKeyTemplateListener, which it does not have to implement.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateType;
import cn.valmevik.sayingwrod.mvp.contract.OneKeyTemplateContract;
import cn.valmevik.sayingwrod.mvp.presenter.OneKeyTemplatePresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键模板：按模板类型分页，每页是一个OneKeyTemplateListFragment。选中的模板经
 * OnOneKeyTemplateListener交给宿主。
 */
public class OneKeyTemplateFragment extends BaseLazyFragment<OneKeyTemplatePresenter> implements OneKeyTemplateContract.View {

    public interface OnOneKeyTemplateListener {
        void onCurSelect(VideoTemplateItem curSelectedTemplate);

        void onClickDone();
    }

    @BindView(R.id.onekey_template_tab)
    TabLayout tabLayout;
    @BindView(R.id.onekey_template_vp)
    ViewPager viewPager;
    @BindView(R.id.onekey_template_done)
    View doneView;

    /**
     * Null when the host does not implement the interface; done taps are then ignored.
     */
    private OnOneKeyTemplateListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnOneKeyTemplateListener) {
            listener = (OnOneKeyTemplateListener) context;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_onekey_template;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new OneKeyTemplatePresenter();
        }
    }

    @Override
    protected void initView() {
        // Linked before any adapter exists; TabLayout refreshes its tabs when setAdapter is called
        // later.
        tabLayout.setupWithViewPager(viewPager);
        doneView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickDone();
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // Nothing is requested when there is no presenter.
        if (getPresenter() != null) {
            getPresenter().getTemplateTypeList();
        }
    }

    @Override
    public void onTemplatesTypeResult(List<VideoTemplateType> types) {
        // A null or empty list shows the empty message and leaves the pager without pages.
        if (types == null || types.isEmpty()) {
            showError(getString(R.string.commom_empty));
            return;
        }
        List<CaptionTabBeans> tabBeans = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            // For example, types with ids 7 and 9 give tabs 0 and 1 with params "7" and "9".
            // putParams returns the bean, so the chained result is what gets added.
            tabBeans.add(new CaptionTabBeans(i, types.get(i).getName(), OneKeyTemplateListFragment.class.getName())
                    .putParams(OneKeyTemplateListFragment.NEED_EXTRA_TYPE, String.valueOf(types.get(i).getId())));
        }
        // The child fragment manager makes the pages belong to this fragment; each new result
        // replaces the whole adapter.
        viewPager.setAdapter(new CusFragmentPagerAdapter(getChildFragmentManager(), tabBeans));
    }

    @Override
    public void pageError(String msg) {
        showError(msg);
    }

    /**
     * No loading indicator is shown for this page.
     */
    @Override
    public void pageLoading() {
    }
}
