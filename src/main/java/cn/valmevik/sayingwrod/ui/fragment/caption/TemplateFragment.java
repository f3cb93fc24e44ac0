/*
 * Shows the template styles in a seven-column grid and reports the one the user picks to the host
 * activity. initView builds the adapter over the colorEnums list, registers with ConfigSubject and
 * EventBus, and asks the presenter for templates. The presenter answers through setStyles, which
 * refills that same list. A tap is debounced, forwarded through OnTemplateChange and marked
 * selected in the adapter. A StyleEnum posted on EventBus selects the matching item without
 * calling the host. onDestroyView undoes both registrations made in initView.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.TemplateFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.TemplateFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.TemplateAdapter;
import cn.valmevik.sayingwrod.util.observer.ConfigSubject;
import cn.valmevik.sayingwrod.view.bean.template.StyleEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateFragment extends BaseFragment<TemplateFragmentPresenter> implements Observer, TemplateFragmentContract.View,
        BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;
    /**
     * 侦听模板变化
     */
    OnTemplateChange colorChange;
    /**
     * 模板列表
     */
    List<StyleEnum> colorEnums;
    /**
     * 模板适配器
     */
    TemplateAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnTemplateChange, so attaching to any other context fails at
        // once instead of dropping template changes later.
        if (context instanceof OnTemplateChange) {
            colorChange = (OnTemplateChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnTemplateChange接口");
        }
    }


    @Override
    protected void inject() {
        // Creates a presenter only when none is set, so an existing one is kept.
        if (presenter == null)
            presenter = new TemplateFragmentPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        recyclerView.addItemDecoration(new GridItemDecoration());
        // This list is handed to the adapter, and setStyles refills it in place before notifying,
        // so it must not be replaced with a new list.
        colorEnums = new ArrayList<>();
        adapter = new TemplateAdapter(R.layout.adapter_template, colorEnums);
        adapter.setOnItemChildClickListener(this);
        // Binding comes before setEmptyView with a layout id, because inflating that layout uses
        // the bound RecyclerView as its parent.
        adapter.bindToRecyclerView(recyclerView);
        adapter.isUseEmpty(true);
        adapter.setEmptyView(R.layout.layout_empty);
        View vw = adapter.getEmptyView().findViewById(R.id.empty_layout);
        vw.setVisibility(View.VISIBLE);
        // Tapping the empty view retries the template request.
        vw.setOnClickListener(this::onClick);
        recyclerView.setAdapter(adapter);
        ConfigSubject.getInstance().addObserver(this);
        EventBus.getDefault().register(this);
        // Requested only after the adapter exists, because the answer arrives through setStyles,
        // which uses both colorEnums and adapter.
        getPresenter().getTemplateList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_layout: {
                getPresenter().getTemplateList();
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Paired with the registrations in initView, so that a recreated view can register with
        // EventBus again without it rejecting a duplicate subscriber.
        ConfigSubject.getInstance().deleteObserver(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void setStyles(List<StyleEnum> list) {
        colorEnums.clear();
        colorEnums.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(StyleEnum event) {
        if (event != null) {
            for (int i = 0; colorEnums != null && i < colorEnums.size(); i++) {
                // Matches by identity and stops at the first hit; an event with no match leaves
                // the selection unchanged and does not notify the host.
                if (colorEnums.get(i) == event) {
                    adapter.select(i);
                    break;
                }
            }
        }
    }

    /**
     * Starts at 0, so the first tap always passes the one-second debounce.
     */
    private long lastPressMills = 0;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        long currentTime = System.currentTimeMillis();
        // Example: a tap at 5500 ms after one at 5000 ms gives 500, which is at most 1000, so it
        // is rejected. lastPressMills is not updated on a rejected tap, so the window does not
        // grow.
        if (currentTime - lastPressMills <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = currentTime;
        if (colorChange != null)
            colorChange.onChange(colorEnums.get(position));
        this.adapter.select(position);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any change reported by ConfigSubject redraws every item; the argument is ignored.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public interface OnTemplateChange {
        void onChange(StyleEnum color);
    }
}
