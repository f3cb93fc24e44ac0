/*
 * Shows three horizontal pickers for caption styling (stroke style, stroke color and projection
 * color) and reports each accepted tap to the host activity through OnStyleChange. initView gets
 * the style list and a single color list from the presenter, and builds one adapter per row, with
 * both color adapters reading that same color list. Taps from all three adapters go to one click
 * handler, which shares a one-second throttle across the rows, forwards the chosen entry and marks
 * it selected. A ConfigSubject change redraws all rows, and a posted TitleTemplateBean resets each
 * row to its first entry; both subscriptions are taken in initView and dropped in onDestroyView.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.TitleTemplateBean;
import cn.valmevik.sayingwrod.mvp.contract.TitleStyleContract;
import cn.valmevik.sayingwrod.mvp.presenter.TitleStylePresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.TitleStyleProjectionColorAdapter;
import cn.valmevik.sayingwrod.ui.adapter.TitleStyleStrokeAdapter;
import cn.valmevik.sayingwrod.ui.adapter.TitleStyleStrokeColorAdapter;
import cn.valmevik.sayingwrod.util.observer.ConfigSubject;
import cn.valmevik.sayingwrod.view.bean.template.StyleStrokeColorAndProjectionEnum;
import cn.valmevik.sayingwrod.view.bean.template.StyleStrokeEnum;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 效果
 */
public class TitleStyleFragment extends BaseFragment<TitleStylePresenter> implements Observer, TitleStyleContract.View, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.rc_Stroke)
    RecyclerView rcStroke;
    @BindView(R.id.rc_Stroke_color)
    RecyclerView rcStrokeColor;
    @BindView(R.id.rc_projection_color)
    RecyclerView rcProjectionColor;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;

    /**
     * Filled from the presenter in initView and passed to the stroke adapter; the click handler
     * indexes it by adapter position.
     */
    List<StyleStrokeEnum> strokeEnums;
    /**
     * Backs both the stroke-color and the projection-color adapter, so a position maps to the same
     * entry in either row.
     */
    List<StyleStrokeColorAndProjectionEnum> strokeColorEnums;

    TitleStyleStrokeAdapter adapter;
    TitleStyleStrokeColorAdapter strokeColorAdapter;
    TitleStyleProjectionColorAdapter projectionColorAdapter;


    /**
     * Set in onAttach to the host activity; every accepted tap is reported here before the row's
     * selection changes.
     */
    OnStyleChange onStyleChange;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnStyleChange; any other host makes attach fail with a
        // NullPointerException rather than leaving the listener unset.
        if (context instanceof OnStyleChange) {
            onStyleChange = (OnStyleChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnStyleChange接口");
        }
    }

    @Override
    protected void inject() {
        // A presenter that already exists is kept, so repeated calls create only one.
        if (presenter == null) {
            presenter = new TitleStylePresenter();
        }
    }

    public interface OnStyleChange {
        void onChangeStoke(StyleStrokeEnum styleStroke);

        void onChangeStokeColor(StyleStrokeColorAndProjectionEnum colorEnum);

        void onChangeStokeProjectionColor(StyleStrokeColorAndProjectionEnum colorEnum);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_title_style;
    }

    @Override
    protected void initView() {
        // Both registrations are undone in onDestroyView; EventBus rejects registering the same
        // subscriber twice, so the pairing matters when the view is rebuilt.
        EventBus.getDefault().register(this);
        llTitle.setBackgroundColor(Color.parseColor("#FFFAFAFA"));
        ConfigSubject.getInstance().addObserver(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcStroke.setLayoutManager(linearLayoutManager);

        LinearLayoutManager projectionColorLayoutManager = new LinearLayoutManager(getContext());
        projectionColorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcProjectionColor.setLayoutManager(projectionColorLayoutManager);

        LinearLayoutManager strokeColorLayoutManager = new LinearLayoutManager(getContext());
        strokeColorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcStrokeColor.setLayoutManager(strokeColorLayoutManager);
        strokeEnums = getPresenter().getStyles();
        strokeColorEnums = getPresenter().getStrokeAndProjectionColors();

        adapter = new TitleStyleStrokeAdapter(R.layout.adapter_style_color, strokeEnums);
        strokeColorAdapter = new TitleStyleStrokeColorAdapter(R.layout.adapter_style_color, strokeColorEnums);
        // Gets the same list as the stroke-color adapter, so both color rows offer identical
        // choices.
        projectionColorAdapter = new TitleStyleProjectionColorAdapter(R.layout.adapter_style_color, strokeColorEnums);

        rcStroke.setAdapter(adapter);
        rcStrokeColor.setAdapter(strokeColorAdapter);
        rcProjectionColor.setAdapter(projectionColorAdapter);

        // One listener serves all three adapters; onItemChildClick tells them apart by adapter
        // class.
        adapter.setOnItemChildClickListener(this);
        strokeColorAdapter.setOnItemChildClickListener(this);
        projectionColorAdapter.setOnItemChildClickListener(this);

    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }


    @Override
    public void update(Observable o, Object arg) {
        // The observer is added before initView creates the adapters, hence the null checks; a
        // config change only redraws the rows.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        if (strokeColorAdapter != null)
            strokeColorAdapter.notifyDataSetChanged();
        if (projectionColorAdapter != null)
            projectionColorAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void defaultSelect(TitleTemplateBean templateBean) {
        // Fires on the main thread for any posted TitleTemplateBean, whatever it holds, and moves
        // every row back to index 0.
        if (adapter != null)
            adapter.select(0);
        if (strokeColorAdapter != null)
            strokeColorAdapter.select(0);
        if (projectionColorAdapter != null)
            projectionColorAdapter.select(0);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        ConfigSubject.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    /**
     * Time of the last accepted tap; starting at 0 lets the first tap through, and this one value
     * throttles all three rows together.
     */
    private long lastPressMills = 0L;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        long currentTimeMillis = System.currentTimeMillis();
        long lastPressDelay = currentTimeMillis - this.lastPressMills;
        // A tap within 1000 ms of the last accepted one is refused without moving the timestamp:
        // accepted at 5000, a tap at 5800 is refused (800) and one at 6001 is taken (1001).
        if (lastPressDelay <= 1000L) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        this.lastPressMills = currentTimeMillis;
        if (adapter instanceof TitleStyleStrokeAdapter) {
            if (onStyleChange != null) {
                onStyleChange.onChangeStoke(strokeEnums.get(position));
                // this.adapter is the stroke-style field, since the parameter shadows it;
                // selection is marked only after the host has been told.
                this.adapter.select(position);
            }
        } else if (adapter instanceof TitleStyleStrokeColorAdapter) {
            if (onStyleChange != null) {
                onStyleChange.onChangeStokeColor(strokeColorEnums.get(position));
                strokeColorAdapter.select(position);
            }
        } else if (adapter instanceof TitleStyleProjectionColorAdapter) {
            if (onStyleChange != null) {
                onStyleChange.onChangeStokeProjectionColor(strokeColorEnums.get(position));
                projectionColorAdapter.select(position);
            }
        }
    }
}
