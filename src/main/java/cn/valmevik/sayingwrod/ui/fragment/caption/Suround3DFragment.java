/*
 * Controls a 3D surround audio effect: a switch turns it on, and two seek bars set the cycle and
 * radius amounts. The state lives in a serializable Suround. It comes from the saved instance
 * state when one exists, otherwise from the host's getCurrentSuround, and a default is used if
 * neither supplies one. Changes go back to the host through onSuroundChange when the switch flips
 * and when a slider is released, not on every drag step. Suround stores slider positions as
 * fractions from 0 to 1, and its getters turn them into effect parameters. A one-off guide
 * highlights the size row once it has been laid out.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

public class Suround3DFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.suround_cycle_title)
    AppCompatTextView cycleTitle;
    @BindView(R.id.suround_cycle_size)
    AppCompatTextView cycleSize;
    @BindView(R.id.suround_cycle_seek)
    AppCompatSeekBar seekCycle;
    @BindView(R.id.suround_radius_seek)
    AppCompatSeekBar seekRadius;
    @BindView(R.id.suround_radius_title)
    AppCompatTextView radiusTitle;
    @BindView(R.id.suround_radius_size)
    AppCompatTextView radiusSize;
    @BindView(R.id.suround_switch)
    Switch switchCompat;



    /**
     * Host callback set in onAttach and cleared in onDetach; every use checks it for null.
     */
    OnSuroundChange suroundChange;
    /**
     * The current settings, shared with the host by reference once taken from getCurrentSuround.
     */
    Suround suround;
    @BindView(R.id.size_ll)
    LinearLayout sizeLL;


    public Suround3DFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement OnSuroundChange throws immediately.
        if (context instanceof OnSuroundChange) {
            suroundChange = (OnSuroundChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnSuroundChange接口");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A saved bundle takes precedence over the host's copy, so state survives recreation even
        // if the host's value differs.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("suround")) {
                suround = (Suround) savedInstanceState.getSerializable("suround");
            }
        } else if (suroundChange != null) {
            suround = suroundChange.getCurrentSuround();
        }
        if (seekRadius != null) {
            seekRadius.setEnabled(false);
        }
        if (seekCycle != null) {
            seekCycle.setEnabled(false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }



    @Override
    protected int getLayout() {
        return R.layout.fragment_3d_suround;
    }

    @Override
    protected void inject() {

    }

    /**
     * Suround is Serializable, so the whole object, including its cached temp path, goes into the
     * bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (suround != null) {
            outState.putSerializable("suround", suround);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        suroundChange = null;
    }

    @Override
    protected void initView() {
        // Neither the bundle nor the host supplied settings, so a default starts with the switch
        // off and both fractions at 0.
        if (suround == null) {
            suround = new Suround();
        }
        if (switchCompat != null) {
            switchCompat.setChecked(suround.switchOn);
        }
        if (seekCycle != null && seekRadius != null) {
            // Progress is the fraction scaled by the bar's maximum. For example, max 100 and
            // fraction 0.35 give progress 35 and the label "35%".
            int cycle_progress = (int) (seekCycle.getMax() * suround.suroundCycle);
            int radius_progress = (int) (seekRadius.getMax() * suround.suroundRadius);
            seekCycle.setEnabled(suround.switchOn);
            seekRadius.setEnabled(suround.switchOn);
            seekCycle.setProgress(cycle_progress);
            seekRadius.setProgress(radius_progress);
            cycleSize.setText(String.format(Locale.CHINA, "%s", cycle_progress  + "%"));
            radiusSize.setText(String.format(Locale.CHINA, "%s", radius_progress  + "%"));
            // Listeners are attached after the initial setProgress calls. Either way
            // onProgressChanged acts only on user changes.
            seekCycle.setOnSeekBarChangeListener(this);
            seekRadius.setOnSeekBarChangeListener(this);

        }
        showGuide();
    }

    /**
     * The guide needs sizeLL's real position, so it waits for a global layout pass.
     */
    private void showGuide() {
        if (sizeLL != null) {
            sizeLL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on its first call, so one registration builds the guide only once.
                    sizeLL.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Vertical centre of the size row within its parent. For example, top 400 and
                    // height 120 give 400 + 60 = 460.
                    int contentY = (int) (sizeLL.getTop() + (sizeLL.getHeight() / 2f));

                    // The centre value becomes the bottom padding of the guide content, and the
                    // size row is highlighted with a circle that closes on any tap.
                    NewbieGuide.with(Suround3DFragment.this.getLifecycleActivity())
                            .setLabel("suround_guide")//设置引导页标识
                            .addGuidePage(GuidePage.newInstance()
                                    .setLayoutRes(R.layout.layout_surround_guide1)
                                    .setOnLayoutInflatedListener((view, controller) -> {
                                        View child = view.findViewById(R.id.surround_guide_content);
                                        if (child != null){
                                            child.setPadding(0, 0, 0, contentY);
                                        }
                                    })
                                    .addHighLight(sizeLL, HighLight.Shape.CIRCLE)
                                    .setEverywhereCancelable(true))
                            .show();
                }
            });
        }
    }

    /**
     * Toggling updates the model, enables or disables both sliders to match, and notifies the host
     * at once. The statistic is recorded only when the effect is turned on.
     */
    @OnCheckedChanged(R.id.suround_switch)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (suround != null) {
            suround.switchOn = isChecked;
            if (isChecked){
                onStatis("9_sound");
            }
            if (seekRadius != null) {
                seekRadius.setEnabled(isChecked);
            }
            if (seekCycle != null) {
                seekCycle.setEnabled(isChecked);
            }
            if (suroundChange != null) {
                suroundChange.onSuroundChange(suround);
            }

        }
    }



    /**
     * 展示缓存数据
     */
    @Override
    protected void initCacheView() {
        super.initCacheView();
        // Rereads the host's settings and runs initView again so the controls reflect them. This
        // also registers the guide once more.
        if (suroundChange != null) {
            suround = suroundChange.getCurrentSuround();
            initView();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the model. Progress is converted to a fraction of max, so 60 of
        // 100 stores 0.6 and labels "60%".
        if (fromUser) {
            if (seekBar.getId() == R.id.suround_radius_seek) {
                if (suround != null) {
                    suround.suroundRadius = seekBar.getProgress() / (seekBar.getMax() * 1.0f);
                }
                if (radiusSize != null) {
                    radiusSize.setText(String.format(Locale.CHINA, "%s", (int) (progress * 1.0f / seekBar.getMax() * 100.0f) + "%"));
                }
            } else if (seekBar.getId() == R.id.suround_cycle_seek) {
                if (suround != null) {
                    suround.suroundCycle = seekBar.getProgress() / (seekBar.getMax() * 1.0f);
                }

                if (radiusSize != null) {
                    cycleSize.setText(String.format(Locale.CHINA, "%s", (int) (progress * 1.0f / seekBar.getMax() * 100.0f) + "%"));
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The host is notified once, when the finger lifts, rather than on every progress step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (suroundChange != null && suround != null) {
            suroundChange.onSuroundChange(suround);
        }
    }


    /**
     * Implemented by the host, which owns the settings and receives every change.
     */
    public interface OnSuroundChange {
        void onSuroundChange(Suround suround);

        Suround getCurrentSuround();
    }

    /**
     * Slider state passed between this fragment, the host and the saved bundle. The fields hold
     * raw fractions; the getters map them to effect values.
     */
    public static class Suround implements Serializable {
        /**
         * Fields are package-private because the fragment writes them directly.
         */
        boolean switchOn = false;
        float suroundCycle = 0;
        float suroundRadius = 0;
        String tempSavePath;

        public void setSwitchOn(boolean switchOn) {
            this.switchOn = switchOn;
        }

        public void setSuroundCycle(float suroundCycle) {
            this.suroundCycle = suroundCycle;
        }

        public void setSuroundRadius(float suroundRadius) {
            this.suroundRadius = suroundRadius;
        }

        /**
         * Built on first use under FileUtil.getMp4Path() with a fixed file name, then cached in
         * the field.
         */
        public String getTempSavePath() {
            if (TextUtils.isEmpty(tempSavePath)) {
                tempSavePath = FileUtil.getMp4Path() + File.separator + "3dTempSave.wav";
            }
            return tempSavePath;
        }

        public boolean isSwitchOn() {
            return switchOn;
        }

        /**
         * Inverted linear map: fraction 0 gives 5.0 and fraction 1 gives 0.5, so 0.6 gives 0.4 ×
         * 4.5 + 0.5 = 2.3.
         */
        public float getSuroundCycle() {
            return (1 - suroundCycle) * 4.5f + 0.5f;
        }

        /**
         * Inverted map from 0.5 down to 0: fraction 0.6 gives 0.4 × 0.5 = 0.2.
         */
        public float getSuroundRadius() {
            return (1 - suroundRadius) * .5f;
        }
    }
}
