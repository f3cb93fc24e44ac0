/*
 * One slider edits whichever of four colour settings (brightness, colour temperature, contrast or
 * saturation) the radio buttons select, using values from a FlowPhotoBean. curSelect holds the
 * selected button id. A click updates it and moves the slider to that setting's stored value, and
 * onSeeking uses it to choose which host callback receives the slider value. init stores the bean
 * in the arguments and calls initView, which resets the selection to brightness.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.view.badgeview.BadgeRadioButton;
import cn.valmevik.sayingwrod.view.bean.FlowPhotoBean;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class FlowColorFragment extends BaseFragment implements OnSeekChangeListener {
    @BindView(R.id.sb_velocity)
    IndicatorSeekBar sbVelocity;
    @BindView(R.id.br_brightness)
    BadgeRadioButton brBrightness;
    public final static String DATA = "data";
    private FlowPhotoBean flowPhotoBean;
    /**
     * Starts at brightness, matching initView's reset, so a drag before any click is reported as a
     * brightness change.
     */
    int curSelect = R.id.br_brightness;

    public void init(FlowPhotoBean flowPhotoBean) {
        Bundle bundle = new Bundle();
        setArguments(bundle);
        bundle.putSerializable(DATA, flowPhotoBean);
        initView();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_flow_color;
    }

    @Override
    protected void inject() {

    }

    @OnClick({R.id.br_brightness, R.id.br_colour_temperature, R.id.br_contrast, R.id.br_saturation})
    public void onClick(View view) {
        // Without a bean loaded by initView the slider keeps its current position.
        curSelect = view.getId();
        // curSelect has already changed at this point, so later drags go to the newly chosen
        // setting.
        if (flowPhotoBean == null) {
            return;
        }
        // Detached so that moving the slider to the stored value is not sent back to the host as
        // an edit.
        sbVelocity.setOnSeekChangeListener(null);
        switch (view.getId()) {
            case R.id.br_brightness:
                sbVelocity.setProgress(flowPhotoBean.getBrightness());
                break;
            case R.id.br_colour_temperature:
                sbVelocity.setProgress(flowPhotoBean.getColourTemperature());
                break;
            case R.id.br_contrast:
                sbVelocity.setProgress(flowPhotoBean.getContrast());
                break;
            case R.id.br_saturation:
                sbVelocity.setProgress(flowPhotoBean.getSaturation());
                break;
        }
        // Reattached even when the id matched no case; in that case the slider has not moved.
        sbVelocity.setOnSeekChangeListener(this);
    }

    @Override
    protected void initView() {

        if (getArguments() == null) {
            return;
        }

        flowPhotoBean = (FlowPhotoBean) getArguments().getSerializable(DATA);
        // The bean is read before this check, so it is available to onClick even when initView
        // runs before the views are bound.
        if (sbVelocity != null) {
            curSelect = R.id.br_brightness;
            sbVelocity.setOnSeekChangeListener(null);
            if (flowPhotoBean != null) {
                sbVelocity.setProgress(flowPhotoBean.getBrightness());
            }
            // The listener is attached whether or not a bean was found, so drags still report
            // brightness from the slider's current position.
            sbVelocity.setOnSeekChangeListener(this);
            // Checking the brightness button keeps the visible selection in step with curSelect.
            brBrightness.setChecked(true);
        }
    }

    /**
     * The back image only asks the host to hide the menu and leaves the slider values unchanged.
     */
    @OnClick(R.id.iv_back)
    void onBackClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (getContext() instanceof FlowColorFragment.OnFlowColorListener) {
                    ((FlowColorFragment.OnFlowColorListener) getContext()).onMenuHide();
                }
                break;
        }
    }

    /**
     * Implemented by the host context. Each change callback receives the slider's integer progress
     * for one setting.
     */
    public interface OnFlowColorListener {
        void onBrightnessChange(int brightness);

        void onContrastChange(int contrast);

        void onSaturationChange(int saturation);

        void onColourTemperatureChange(int colourTemperature);

        void onMenuHide();
    }

    /**
     * The callback is chosen by curSelect rather than by seekParams. For example, with contrast
     * selected and the slider at 30, the host receives onContrastChange(30).
     */
    @Override
    public void onSeeking(SeekParams seekParams) {
        if (getContext() instanceof FlowColorFragment.OnFlowColorListener) {
            switch (curSelect) {
                case R.id.br_brightness:
                    ((FlowColorFragment.OnFlowColorListener) getContext()).onBrightnessChange(sbVelocity.getProgress());
                    break;
                case R.id.br_colour_temperature:
                    ((FlowColorFragment.OnFlowColorListener) getContext()).onColourTemperatureChange(sbVelocity.getProgress());
                    break;
                case R.id.br_contrast:
                    ((FlowColorFragment.OnFlowColorListener) getContext()).onContrastChange(sbVelocity.getProgress());
                    break;
                case R.id.br_saturation:
                    ((FlowColorFragment.OnFlowColorListener) getContext()).onSaturationChange(sbVelocity.getProgress());
                    break;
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
