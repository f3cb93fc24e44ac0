/*
 * Shows a seven-column grid of title gradients from the presenter and passes the chosen gradient
 * to the host activity through OnTitleGradientChange. Selection comes from child-view clicks
 * inside each cell, with clicks within a second of the last accepted one refused. A
 * TitleTemplateBean event on EventBus moves the highlight back to the first entry. The EventBus
 * registration is made in initView and removed in onDestroyView.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.TitleTemplateBean;
import cn.valmevik.sayingwrod.mvp.contract.TitleColorContract;
import cn.valmevik.sayingwrod.mvp.presenter.TitleGradientPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.TitleGradientAdapter;
import cn.valmevik.sayingwrod.view.bean.template.TitleGradualEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TitleGradientFragment extends BaseFragment<TitleGradientPresenter> implements Observer, TitleColorContract.View, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.fragment_text_color_list)
    RecyclerView fragmentTextColorList;
    TitleGradientAdapter adapter;
    OnTitleGradientChange gradientChange;
    List<TitleGradualEnum> titleGradualEnums;
    /**
     * Time of the last accepted click in milliseconds; 0 lets the first click through.
     */
    private long lastPressMills = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnTitleGradientChange) {
            gradientChange = (OnTitleGradientChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnTitleGradientChange接口");
        }
    }

    @Override
    protected void inject() {
        if (null == presenter) {
            presenter = new TitleGradientPresenter();
        }
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        fragmentTextColorList.setLayoutManager(new GridLayoutManager(getContext(), 7));
        fragmentTextColorList.addItemDecoration(new GridItemDecoration());
        titleGradualEnums = presenter.getGradients();
        adapter = new TitleGradientAdapter(R.layout.adapter_gradual, titleGradualEnums);
        // This is a child-click listener, so selection runs through onItemChildClick and not
        // through onItemClick.
        adapter.setOnItemChildClickListener(this);
        fragmentTextColorList.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void defaultSelect(TitleTemplateBean bean) {
        if (null != adapter) {
            adapter.select(0);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        long currentClick = System.currentTimeMillis();
        long CLICK_TIME = 1000;

        // Inclusive 1000 ms window, as in the colour picker: clicks at 10000 and then 11000 leave
        // the second refused. A refused click does not reset the timer.
        if (currentClick - lastPressMills <= CLICK_TIME) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = currentClick;
        if (null != gradientChange) {
            gradientChange.onChange(titleGradualEnums.get(position));
        }
        // The highlight moves even when no activity listener is set.
        this.adapter.select(position);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    public interface OnTitleGradientChange {
        void onChange(TitleGradualEnum gradualEnum);
    }
}
