/*
 * Lets the user adjust one image filter at a time on a sky-change object, using a radio group to
 * pick the filter and a seek bar to set its value. The host may implement OnSkyAdjustFilterChange
 * to supply the SkyChangeObject holding the current values and to receive each new value.
 * curFilterType is shared by the two listeners: the radio group sets it and loads that filter's
 * stored value into the seek bar, and releasing the seek bar reports the value for it.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.widget.RadioGroup;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.enu.AdjustFilterType;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.view.bean.SkyChangeObject;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class SkyAdjustFilterFragment extends BaseFragment{

    @BindView(R.id.sky_adjust_seek_bar)
    IndicatorSeekBar seekBar;
    @BindView(R.id.sky_change_bottom_radio_group)
    RadioGroup radioGroup;

    OnSkyAdjustFilterChange configChange;

    /**
     * Filter the seek bar currently edits; initView starts it at brightness.
     */
    AdjustFilterType curFilterType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface is tolerated here; the fragment then reports nothing and
        // shows default values.
        if (context instanceof OnSkyAdjustFilterChange) {
            configChange = (OnSkyAdjustFilterChange) context;
        }
    }

    SkyChangeObject skyChangeObject;

    @Override
    protected void initView() {
        if (configChange != null) {
            skyChangeObject = configChange.getSkyChangeObject();
        }
        // Labels the two ticks 0 and 2 and shows the raw progress in the indicator.
        seekBar.customTickTexts(new String [] {"0", "2"});
        seekBar.setIndicatorTextFormat("${PROGRESS}");
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            // The value is reported only when the finger lifts, not while seeking, so the host
            // gets one update per drag.
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                float progressFloat = seekBar.getProgressFloat();
                if (configChange != null) {
                    configChange.onSkyAdjustFilter(curFilterType, progressFloat);
                }
            }
        });

        curFilterType = AdjustFilterType.FILTER_BRIGHTNESS;
        if (skyChangeObject != null) {
            // Starts with the stored brightness value, or 1.0f when the host gave no object.
            seekBar.setProgress(skyChangeObject.getFilterValue(curFilterType));
        } else {
            seekBar.setProgress(1.0f);
        }
        // Filter switching works only when the object exists; otherwise the type and the bar stay
        // as they are. An unknown id keeps the previous type, and the bar then reloads that type's
        // stored value.
        radioGroup.setOnCheckedChangeListener((radioGroup, id) -> {
            if (skyChangeObject != null) {
                switch (id) {
                    case R.id.sky_adjust_brightness_radio:
                        curFilterType = AdjustFilterType.FILTER_BRIGHTNESS;
                        break;
                    case R.id.sky_adjust_contrast_radio:
                        curFilterType = AdjustFilterType.FILTER_CONTRAST;
                        break;
                    case R.id.sky_adjust_exposure_radio:
                        curFilterType = AdjustFilterType.FILTER_EXPOSURE;
                        break;
                    case R.id.sky_adjust_hue_radio:
                        curFilterType = AdjustFilterType.FILTER_HUE;
                        break;
                    case R.id.sky_adjust_saturation_radio:
                        curFilterType = AdjustFilterType.FILTER_SATURATION;
                        break;
                    case R.id.sky_adjust_sharpen_radio:
                        curFilterType = AdjustFilterType.FILTER_SHARPEN;
                        break;
                    case R.id.sky_adjust_white_balance_radio:
                        curFilterType = AdjustFilterType.FILTER_WHITE_BALANCE;
                        break;
                    default:
                }
                seekBar.setProgress(skyChangeObject.getFilterValue(curFilterType));
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_sky_adjust_filter;
    }

    @Override
    protected void inject() {

    }

    /**
     * Host contract: receives the filter and the released value, and supplies the object whose
     * stored values fill the seek bar.
     */
    public interface OnSkyAdjustFilterChange {
        void onSkyAdjustFilter(AdjustFilterType adjustFilterType, float value);
        SkyChangeObject getSkyChangeObject();
    }
}
