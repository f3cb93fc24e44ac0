/*
 * Fragment that shows caption tabs in a ViewPager with a linked TabLayout. onAttach requires the
 * host to implement OnXuHaoChangeListener. initView asks the host for the current path, asks the
 * presenter for the tab list for that path, and passes a non-empty list to onXuHaoTabsComplete.
 * That method builds the pager adapter on its first call and swaps in the new data on later calls.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.mvp.contract.XuHaoFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.XuHaoFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class XuHaoFragment extends BaseFragment<XuHaoFragmentPresenter> implements XuHaoFragmentContract.View {

    @BindView(R.id.xuhao_tb)
    TabLayout mTabLayout;
    @BindView(R.id.xuhao_vp)
    ViewPager mViewPager;

    private CusFragmentPagerAdapter mPagerAdapter;

    private OnXuHaoChangeListener mListener;
    private String mCurPath;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attachment fail with
        // NullPointerException, so initView can always read the path from the host.
        if (context instanceof OnXuHaoChangeListener) {
            mListener = (OnXuHaoChangeListener) context;
        } else {
            throw new NullPointerException("activity 需要实现OnXuHaoChangeListener接口");
        }
    }

    @Override
    protected void inject() {
        // The presenter is created only when none is set, so calling inject again keeps the
        // existing instance.
        if (presenter == null) {
            presenter = new XuHaoFragmentPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_xuhao;
    }

    @Override
    protected void initView() {
        if (mListener != null) {
            mCurPath = mListener.getCurXuHaoPath();
        }
        //加载序号图层
        List<CaptionTabBeans> captionTabBeans = presenter.getXuHaoTabs(mCurPath);
        // A null or empty list leaves the ViewPager without an adapter and the TabLayout without
        // tabs.
        if (captionTabBeans != null && captionTabBeans.size() > 0) {
            onXuHaoTabsComplete(captionTabBeans);
        }
    }


    @Override
    public void onXuHaoTabsComplete(List<CaptionTabBeans> xuHaoTabsComplete) {
        // On the first call the adapter is created with the child fragment manager, so the page
        // fragments belong to this fragment.
        if (mPagerAdapter == null) {
            mPagerAdapter = new CusFragmentPagerAdapter(getChildFragmentManager(), xuHaoTabsComplete);
            mViewPager.setAdapter(mPagerAdapter);
            mTabLayout.setupWithViewPager(mViewPager);
        } else {
            // On later calls the existing adapter takes the new list, the tabs are linked again so
            // they match it, and notifyDataSetChanged refreshes the pages.
            mPagerAdapter.setCaptionTabBeans(xuHaoTabsComplete);
            mTabLayout.setupWithViewPager(mViewPager);
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Implemented by the hosting activity; onAttach checks this, and initView reads the path that
     * selects which tabs load.
     */
    public interface OnXuHaoChangeListener {
        String getCurXuHaoPath();
    }

}
