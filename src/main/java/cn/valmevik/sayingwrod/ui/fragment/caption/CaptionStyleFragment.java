/*
 * Shows caption styles in a seven-column grid; tapping an item marks it selected and reports the
 * style to the host activity through OnCaptionStyleChange. The selection also follows
 * CaptionStyleEnum events posted on EventBus, and the grid redraws whenever ConfigSubject notifies
 * its observers. initView registers with both sources and onDestroyView removes both
 * registrations, so the two must stay paired.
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
import cn.valmevik.sayingwrod.mvp.contract.CaptionStyleContract;
import cn.valmevik.sayingwrod.mvp.presenter.CaptionStylePresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CaptionStyleAdapter;
import cn.valmevik.sayingwrod.util.observer.ConfigSubject;
import cn.valmevik.sayingwrod.view.bean.template.CaptionStyleEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CaptionStyleFragment extends BaseFragment<CaptionStylePresenter> implements Observer,
        CaptionStyleContract.View,
        BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Time in ms of the last accepted tap, used for the one-second tap guard.
     */
    private long lastPressMills = 0;

    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;
    CaptionStyleAdapter adapter;
    List<CaptionStyleEnum> captions;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnCaptionStyleChange))
            throw new NullPointerException("activity 需要实现OnCaptionStyleChange接口");
        colorChange = (OnCaptionStyleChange) context;
    }

    @Override
    protected void inject() {
        // An existing presenter is kept when the view is recreated.
        if (presenter == null)
            presenter = new CaptionStylePresenter();
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        recyclerView.addItemDecoration(new GridItemDecoration());
        captions = new ArrayList<>();
        // The adapter and the click and event handlers all index into this list, so its positions
        // match the grid's.
        captions.addAll(getPresenter().getCaptions());
        adapter = new CaptionStyleAdapter(R.layout.adapter_captionstyle_bg, captions);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
        ConfigSubject.getInstance().addObserver(this);
        // Without the matching unregister in onDestroyView, a destroyed view would keep receiving
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        ConfigSubject.getInstance().deleteObserver(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Runs on the main thread and selects the first item identical to the posted style; null or a
     * style not in the list changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(CaptionStyleEnum styleEnum) {
        if (styleEnum != null) {
            for (int i = 0; captions != null && i < captions.size(); i++) {
                if (captions.get(i) == styleEnum) {
                    adapter.select(i);
                    return;
                }
            }
        }

    }

    @Override
    public void onItemChildClick( BaseQuickAdapter adapter,  View view, int position) {
        long mills = System.currentTimeMillis();
        // A rejected tap leaves lastPressMills unchanged: after a tap accepted at 4500, a tap at
        // 5000 (gap 500) shows the error, and one at 5600 is compared with 4500 (gap 1100) and
        // accepted.
        if (mills - lastPressMills <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
        } else {
            lastPressMills = mills;
            // Caption_more is selected in the grid but never reported to the host.
            if (captions.get(position) != CaptionStyleEnum.Caption_more&& colorChange != null)
                colorChange.onChange(captions.get(position));
            this.adapter.select(position);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any ConfigSubject change redraws every item, since the change carries no position.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    public interface OnCaptionStyleChange {
        void onChange(CaptionStyleEnum styleEnum);
    }
    OnCaptionStyleChange colorChange;
}
