/*
 * Shows a seven-column grid of title colours from the presenter and passes a tapped colour to the
 * host activity through OnTitleColorChange. Taps within a second of the last accepted one are
 * refused with a tip. It also listens on EventBus for TitleTemplateBean events, which move the
 * highlight back to the first entry, and observes ConfigSubject, whose updates redraw the grid.
 * Both registrations are made in initView and removed in onDestroyView, so they last as long as
 * the view.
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
import cn.valmevik.sayingwrod.mvp.presenter.TitleColorPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.TitleColorAdapter;
import cn.valmevik.sayingwrod.util.observer.ConfigSubject;
import cn.valmevik.sayingwrod.view.bean.template.TitleColorEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TitleColorFragment extends BaseFragment<TitleColorPresenter> implements Observer, TitleColorContract.View, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.fragment_text_color_list)
    RecyclerView fragmentTextColorList;
    TitleColorAdapter adapter;
    OnTitleColorChange colorChange;
    /**
     * The same list is given to the adapter, so a click position indexes straight into it.
     */
    List<TitleColorEnum> titleColorEnums;
    /**
     * Time of the last accepted tap in milliseconds; it starts at 0, so the first tap passes.
     */
    private long lastPressMills = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnTitleColorChange) {
            colorChange = (OnTitleColorChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnTitleColorChange接口");
        }
    }

    @Override
    protected void inject() {
        if (null == presenter) {
            presenter = new TitleColorPresenter();
        }
    }

    @Override
    protected void initView() {
        // Paired with unregister in onDestroyView; EventBus throws if an object that is already
        // registered registers again.
        EventBus.getDefault().register(this);
        ConfigSubject.getInstance().addObserver(this);
        fragmentTextColorList.setLayoutManager(new GridLayoutManager(getContext(), 7));
        fragmentTextColorList.addItemDecoration(new GridItemDecoration());
        titleColorEnums = presenter.getColors();
        adapter = new TitleColorAdapter(R.layout.adapter_text_color, titleColorEnums);
        fragmentTextColorList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    /**
     * Delivered on the main thread; the bean's contents are not read, so any template event
     * selects index 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void defaultSelect(TitleTemplateBean bean) {
        if (null != adapter) {
            adapter.select(0);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        ConfigSubject.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long currentClick = System.currentTimeMillis();
        // The window is inclusive: with the last accepted tap at 10000, a tap at 11000 is refused
        // and one at 11001 is taken. Refused taps leave lastPressMills unchanged.
        long CLICK_TIME = 1000;

        if (currentClick - lastPressMills <= CLICK_TIME) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = currentClick;
        // The highlight moves only when an activity listener is set.
        if (null != colorChange) {
            colorChange.onChange(titleColorEnums.get(position));
            this.adapter.select(position);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        //颜色配置刷新
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    public interface OnTitleColorChange {
        void onChange(TitleColorEnum color);
    }
}
