/*
 * Shows gradient choices in a seven-column grid, gets the list from the presenter through
 * setGraduals and tells the host activity about each pick through OnGradualChange. Unlike the GIF
 * list it loads at once in initView. EventBus posts of a GradualEnum move the selection while
 * ConfigSubject notifications redraw the grid, and both subscriptions are dropped in
 * onDestroyView.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.GradualFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.GradualFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.GradualAdapter;
import cn.valmevik.sayingwrod.util.observer.ConfigSubject;
import cn.valmevik.sayingwrod.view.bean.template.GradualEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GradualFragment extends BaseFragment<GradualFragmentPresenter> implements Observer, GradualFragmentContract.View, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;
    List<GradualEnum> colorEnums;
    GradualAdapter adapter;

    @Override
    protected void inject() {
        if (presenter == null) {
            this.presenter = new GradualFragmentPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    @Override
    protected void initView() {
        // The column count is fixed at 7 here, not taken from arguments.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        recyclerView.addItemDecoration(new GridItemDecoration());
        colorEnums = new ArrayList<>();
        adapter = new GradualAdapter(colorEnums);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);

        ConfigSubject.getInstance().addObserver(this);
        EventBus.getDefault().register(this);
        // Requested after the adapter and subscriptions exist, so setGraduals has a list and
        // adapter to fill.
        getPresenter().getGraduals();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        ConfigSubject.getInstance().deleteObserver(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(GradualEnum gradualEnum) {
        if (gradualEnum != null) {
            for (int i = 0; colorEnums != null && i < colorEnums.size(); i++) {
                if (colorEnums.get(i) == gradualEnum) {
                    adapter.select(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnGradualChange, otherwise attaching throws.
        if (context instanceof OnGradualChange) {
            colorChange = (OnGradualChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnGradualChange接口");
        }
    }

    OnGradualChange colorChange;

    /**
     * Time of the last accepted click; clicks within 1000 ms of it are refused with a tip and do
     * not move it.
     */
    private long lastPressMills = 0L;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        long current = System.currentTimeMillis();
        if (current - lastPressMills <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = current;
        // Color_more is selected in the grid but not sent to the host; every other value is sent
        // and then selected.
        if (colorEnums.get(position) != GradualEnum.Color_more) {
            if (colorChange != null) {
                colorChange.onChange(colorEnums.get(position));
            }
        }
        this.adapter.select(position);
    }

    @Override
    public void update(Observable observable, Object o) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    /**
     * 提供设置的接口
     */
    public interface OnGradualChange {
        void onChange(GradualEnum colorEnum);
    }

    @Override
    public void setGraduals(List<GradualEnum> fonts) {
        colorEnums.clear();
        colorEnums.addAll(fonts);
        adapter.notifyDataSetChanged();
    }



}
