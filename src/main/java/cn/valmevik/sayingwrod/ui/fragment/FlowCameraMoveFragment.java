/*
 * Shows three sliders, for camera-move duration, vertical movement and horizontal movement, seeded
 * from a FlowPhotoBean, and reports changes to the host context when that context implements
 * OnFlowCameraMoveChangeListener. init puts the bean into a new arguments Bundle and calls
 * initView. If the views are not bound yet, initView returns at the sbTime check and the bean
 * stays in the arguments for a later initView to read. Duration is sent once per finished drag,
 * while vertical and horizontal movement are sent continuously through this fragment's own
 * onSeeking. A prompt layout is visible unless the bean marks a mirror operation.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.view.bean.FlowPhotoBean;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class FlowCameraMoveFragment extends BaseFragment implements OnSeekChangeListener {
    public final static String DATA = "data";
    @BindView(R.id.sb_time)
    IndicatorSeekBar sbTime;
    @BindView(R.id.sb_ver)
    IndicatorSeekBar sbVer;
    @BindView(R.id.sb_hor)
    IndicatorSeekBar sbHor;
    @BindView(R.id.rl_prompt)
    RelativeLayout rlPrompt;
    private FlowPhotoBean flowPhotoBean;


    public void init(FlowPhotoBean flowPhotoBean) {

        Bundle bundle = new Bundle();
        // The Bundle is attached before it is filled, which still works because the arguments hold
        // this same Bundle reference.
        setArguments(bundle);
        bundle.putSerializable(DATA, flowPhotoBean);
        initView();

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_flow_camera_move;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {
        // A null sbTime means the layout is not bound yet, so there are no sliders to seed.
        if (sbTime == null) {
            return;
        }

        if (getArguments() == null) {
            return;
        }
        flowPhotoBean = (FlowPhotoBean) getArguments().getSerializable(DATA);
        if (flowPhotoBean == null) {
            return;
        }
        // Listeners are detached before seeding, so any callback setProgress raises cannot push
        // the bean's own values back to the host as if the user had moved them.
        sbTime.setOnSeekChangeListener(null);
        sbHor.setOnSeekChangeListener(null);
        sbVer.setOnSeekChangeListener(null);
        sbTime.setProgress(flowPhotoBean.getCameraTime());
        sbHor.setProgress(flowPhotoBean.getHorCameraMove());
        sbVer.setProgress(flowPhotoBean.getVerCameraMove());
        // The duration slider reports only in onStopTrackingTouch, so the host gets one integer
        // per drag rather than one per step.
        sbTime.setOnSeekChangeListener(new OnSeekChangeListener() {


            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

                if (getContext() instanceof FlowCameraMoveFragment.OnFlowCameraMoveChangeListener) {
                    if (sbTime != null) {
                        int progress = sbTime.getProgress();
                        ((FlowCameraMoveFragment.OnFlowCameraMoveChangeListener) getContext()).onCameraMoveTimeChange(progress);
                    }
                }
            }
        });
        // Both movement sliders share this fragment as listener, and onSeeking reads both bars, so
        // moving either one sends the full pair.
        sbHor.setOnSeekChangeListener(this);
        sbVer.setOnSeekChangeListener(this);
        changePromptVisiable(flowPhotoBean.isMirrorOperation());

    }

    /**
     * Public so the host can toggle the prompt later, and rlPrompt must be bound when it is
     * called. A mirror operation hides the prompt (GONE); otherwise it is shown.
     */
    public void changePromptVisiable(boolean isMirrorOperation) {
        rlPrompt.setVisibility(isMirrorOperation ? View.GONE : View.VISIBLE);
    }

    @OnClick({R.id.iv_screen_ratio_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_screen_ratio_submit:
                if (getContext() instanceof FlowCameraMoveFragment.OnFlowCameraMoveChangeListener) {
                    ((FlowCameraMoveFragment.OnFlowCameraMoveChangeListener) getContext()).onMenuHide();
                }
                break;

        }

    }

    /**
     * Implemented by the host context. Each callback is skipped silently when the context does not
     * implement it.
     */
    public interface OnFlowCameraMoveChangeListener {
        void onMenuHide();

        void onCameraMoveChange(float ver, float hor);

        void onCameraMoveTimeChange(int cameraMoveTime);
    }

    /**
     * Arguments go in the order (ver, hor). For example, with vertical at 0.5 and horizontal at
     * 2.0, dragging either bar sends onCameraMoveChange(0.5, 2.0).
     */
    @Override
    public void onSeeking(SeekParams seekParams) {
        if (getContext() instanceof FlowCameraMoveFragment.OnFlowCameraMoveChangeListener) {
            if (sbVer != null) {
                float ver = sbVer.getProgressFloat();
                float hor = sbHor.getProgressFloat();
                ((FlowCameraMoveFragment.OnFlowCameraMoveChangeListener) getContext()).onCameraMoveChange(ver, hor);
            }
        }

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }
}
