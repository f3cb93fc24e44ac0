/*
 * Shows a velocity slider and a back button for the photo flow. init stores a FlowPhotoBean in the
 * arguments and calls initView, which sets the slider from the bean's velocity and attaches its
 * listener once the view is bound. Only the final value of each drag reaches a host context
 * implementing OnFlowSelectListener, and the back button asks that host to hide the menu.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.view.bean.FlowPhotoBean;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class FlowSelectFragment extends BaseFragment {
    public static final String DATA = "data";
    @BindView(R.id.sb_velocity)
    IndicatorSeekBar sbVelocity;

    @Override
    protected int getLayout() {
        return R.layout.fragment_flow_select;
    }

    @Override
    protected void inject() {

    }

    /**
     * Stores the bean in fresh arguments and applies it at once; before the view is bound, only
     * the arguments are kept.
     */
    public void init(FlowPhotoBean flowPhotoBean) {
        Bundle bundle = new Bundle();
        setArguments(bundle);
        bundle.putSerializable(DATA, flowPhotoBean);
        initView();
    }

    @Override
    protected void initView() {
        // Without arguments no listener is attached, so the slider reports nothing to the host.
        if (getArguments() == null) {
            return;
        }
        FlowPhotoBean flowPhotoBean = (FlowPhotoBean) getArguments().getSerializable(DATA);
        // A missing bean skips only the starting value; the listener is still attached whenever
        // the slider is bound.
        if (sbVelocity != null) {
            if (flowPhotoBean != null) {
                sbVelocity.setProgress(flowPhotoBean.getVelocity());
            }
            sbVelocity.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {

                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                    if (getContext() instanceof OnFlowSelectListener) {
                        ((OnFlowSelectListener) getContext()).onVelocityChange(seekBar.getProgress());
                    }
                }
            });
        }
    }

    @OnClick(R.id.iv_back)
    void onBackClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (getContext() instanceof OnFlowSelectListener) {
                    ((OnFlowSelectListener) getContext()).onMenuHide();
                }
                break;
        }
    }

    /**
     * 速度与菜单监听
     */
    public interface OnFlowSelectListener {
        /**
         * Called when the back button is pressed.
         */
        void onMenuHide();

        /**
         * Receives the slider's progress when a drag ends.
         */
        void onVelocityChange(int velocity);
    }
}
