/*
 * Settings panel for a green-screen effect with three tabs: colour pick, intensity and shadow. The
 * host activity, through OnGreenSettingChange, supplies the current RGB whose smooth and
 * thresholdSensitivity values the two seek bars edit. The fragment changes that object in place
 * and passes it back after each user move or reset. Values run from 0 to 0.5 and are shown as 0 to
 * 100 percent, and switching tabs shows the matching panel and reports the tab to the host.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.view.bean.GreenSenceVideoObject.RGB;

import java.util.List;

public class GreenSettingFragment extends BaseFragment {
    /**
     * Tab ids; the current one is sent to the host through sectionChange.
     */
    public static final int TYPE_COLORPICK = 0;
    public static final int TYPE_INTENSITY = 1;
    public static final int TYPE_SHADOW = 2;
    private int currentType = TYPE_COLORPICK;
    OnGreenSettingChange onGreenSettingChange;
    List<RGB> rgbs;
    /**
     * The RGB object given by the host; edits go into it directly, and when the host gives none,
     * the bars and reset do nothing.
     */
    RGB currentRgb;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnGreenSettingChange, otherwise attaching throws.
        if (context instanceof OnGreenSettingChange) {
            onGreenSettingChange = (OnGreenSettingChange) context;
        } else {
            throw new ClassCastException("需要实现OnGreenSettingChange接口");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_green_setting;
    }

    @Override
    protected void inject() {

    }

    @BindView(R.id.green_setting_colorpick)
    TextView colorPickTv;
    @BindView(R.id.green_setting_shadow)
    TextView shadowTv;
    @BindView(R.id.green_setting_intensity)
    TextView intensityTv;
    @BindView(R.id.green_setting_hint)
    TextView hintTv;
    @BindView(R.id.green_setting_shadow_layout)
    LinearLayout shadowLL;
    @BindView(R.id.green_setting_intensity_layout)
    LinearLayout intensityLL;
    @BindView(R.id.green_setting_smooth_ranger)
    SeekBar greenSmoothRanger;
    @BindView(R.id.green_setting_thresholdsensitivity_ranger)
    SeekBar greenThresholdRanger;
    @BindView(R.id.green_setting_smooth_size)
    TextView greenSmoothSize;
    @BindView(R.id.green_setting_thresholdsensitivity_size)
    TextView greenThreholeSize;
    @BindView(R.id.green_setting_reset)
    TextView resetTv;

    @Override
    protected void initView() {
        // Selects the first tab, colour pick, and reports it before the bars are set up.
        toggleTypeSelect(currentType);
        initSetting();
    }

    @OnClick({R.id.green_setting_colorpick, R.id.green_setting_shadow, R.id.green_setting_reset, R.id.green_setting_intensity})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.green_setting_colorpick:
                currentType = TYPE_COLORPICK;
                toggleTypeSelect(currentType);
                break;
            case R.id.green_setting_shadow:
                currentType = TYPE_SHADOW;
                toggleTypeSelect(currentType);
                break;
            case R.id.green_setting_intensity:
                currentType = TYPE_INTENSITY;
                toggleTypeSelect(currentType);
                break;
            case R.id.green_setting_reset:
                // Reset sets both values to 0, moves the bars and labels to 0% and then tells the
                // host once; these setProgress calls are not user changes, so the bar listeners
                // return early and do not report them.
                if (currentRgb == null) {
                    break;
                }
                currentRgb.smooth = 0f;
                currentRgb.thresholdSensitivity = 0f;
                greenSmoothRanger.setProgress(0);
                greenThresholdRanger.setProgress(0);
                greenSmoothSize.setText("0%");
                greenThreholeSize.setText("0%");
                if (onGreenSettingChange != null) {
                    onGreenSettingChange.onGreenSettingChange(currentRgb);
                }
                break;
        }
    }


    private void toggleTypeSelect(int current) {
        switch (current) {
            // Shadow and intensity each show their own panel; the hint is hidden with INVISIBLE so
            // it keeps its space in the layout.
            case TYPE_SHADOW:
                shadowLL.setVisibility(View.VISIBLE);
                intensityLL.setVisibility(View.GONE);
                hintTv.setVisibility(View.INVISIBLE);
                colorPickTv.setSelected(false);
                shadowTv.setSelected(true);
                intensityTv.setSelected(false);
                break;
            case TYPE_INTENSITY:
                shadowLL.setVisibility(View.GONE);
                intensityLL.setVisibility(View.VISIBLE);
                hintTv.setVisibility(View.INVISIBLE);
                colorPickTv.setSelected(false);
                shadowTv.setSelected(false);
                intensityTv.setSelected(true);
                break;
            // Colour pick, and any unknown value, shows only the hint.
            case TYPE_COLORPICK:
            default:
                shadowLL.setVisibility(View.GONE);
                intensityLL.setVisibility(View.GONE);
                hintTv.setVisibility(View.VISIBLE);
                colorPickTv.setSelected(true);
                shadowTv.setSelected(false);
                intensityTv.setSelected(false);
                break;
        }
        // Reports the field currentType, which each caller shown sets to the same value it passes
        // in.
        if (onGreenSettingChange != null) {
            onGreenSettingChange.sectionChange(currentType);
        }
    }

    public void initSetting() {
        if (onGreenSettingChange != null) {
            // Reads the host's current RGB once; all later edits go into this object.
            currentRgb = onGreenSettingChange.getRgb();
            rgbs = onGreenSettingChange.getRGBs();
            if (currentRgb != null) {
                // Values are scaled from 0..0.5 to 0..100: smooth 0.25 gives 100 * 0.25 / 0.5 =
                // 50, shown as 50%.
                greenSmoothRanger.setProgress((int) (100 * currentRgb.smooth / 0.5f));
                greenThresholdRanger.setProgress((int) (100 * currentRgb.thresholdSensitivity / 0.5f));
                greenSmoothSize.setText(String.valueOf((int) (100 * currentRgb.smooth / 0.5f) + "%"));
                greenThreholeSize.setText(String.valueOf((int) (100 * currentRgb.thresholdSensitivity / 0.5f) + "%"));

            }
        }
        // Listeners are attached after the initial setProgress calls, so setting up the bars
        // reports nothing to the host.
        greenSmoothRanger.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (currentRgb == null) {
                    return;
                }
                // Only user drags are applied; programmatic moves such as the reset return here.
                if (!b) {
                    return;
                }
                // Reverse mapping by the bar's max: with a max of 100 and progress 40, the label
                // shows 40% and smooth becomes 40 / 100 * 0.5 = 0.2.
                int fen = (int) (seekBar.getProgress() * 1f / seekBar.getMax() * 100);
                float smooth = seekBar.getProgress() * 1f / seekBar.getMax() * 0.5f;
                greenSmoothSize.setText(String.valueOf(fen + "%"));
                currentRgb.smooth = smooth;
                if (onGreenSettingChange != null) {
                    onGreenSettingChange.onGreenSettingChange(currentRgb);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        greenThresholdRanger.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (currentRgb == null) {
                    return;
                }
                if (!b) {
                    return;
                }
                // Same mapping as the smooth bar, written into thresholdSensitivity and reported
                // to the host.
                float Sensitivity = seekBar.getProgress() * 1f / seekBar.getMax() * 0.5f;
                int fen = (int) (seekBar.getProgress() * 1f / seekBar.getMax() * 100);
                greenThreholeSize.setText(String.valueOf(fen + "%"));
                currentRgb.thresholdSensitivity = Sensitivity;
                if (onGreenSettingChange != null) {
                    onGreenSettingChange.onGreenSettingChange(currentRgb);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Implemented by the host activity, which supplies the RGB data and receives every value
     * change and tab switch.
     */
    public interface OnGreenSettingChange {
        void onGreenSettingChange(RGB rgb);

        void sectionChange(int current);

        RGB getRgb();

        List<RGB> getRGBs();
    }
}
