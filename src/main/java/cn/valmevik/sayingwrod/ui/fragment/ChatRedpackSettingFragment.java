/*
 * Edits a red packet's accept switch and accept delay. The delay is shown in seconds on a seek
 * bar, with a caption below it. init takes the delay in milliseconds, converts it to seconds, and
 * saves both values in the arguments so that initView can restore them; widgets are updated at
 * once only if already bound. User changes go to the hosting context through
 * OnRedpackSettingChange, with the delay converted back to milliseconds. The submit button hides
 * the host's menu.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.activity.ChatRedpackEditActivity;
import cn.valmevik.sayingwrod.util.StringUtil;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

/**
 * 红包编辑界面
 */
public class ChatRedpackSettingFragment extends BaseFragment {
    @BindView(R.id.switch_accept)
    Switch switchAccept;
    @BindView(R.id.sb_accept_time)
    IndicatorSeekBar sbAcceptTime;
    @BindView(R.id.tv_timeDes)
    TextView tvTimeDes;

    /**
     * The value is in seconds. It stays 1 only when there are no arguments, because initView
     * otherwise overwrites it from the Bundle, giving 0 if the key is absent.
     */
    private float acceptTime = 1; // 秒为单位
    private boolean isAccept;

    public static final String ACCEPT_TIME = "accept_time";
    public static final String IS_ACCEPT = "is_accept";


    @Override
    protected int getLayout() {
        return R.layout.fragment_redpack_setting;
    }

    @Override
    protected void inject() {

    }

    public void init(long acceptTime, boolean isAccept) {
        // Converts milliseconds to seconds; for example, 2500 becomes 2.5f. The float division
        // keeps the fraction.
        float accept = acceptTime / 1000f;
        this.acceptTime = accept;
        // initTimeDes skips a null caption, so this call may run before the view is bound.
        initTimeDes(accept);
        this.isAccept = isAccept;
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            this.setArguments(bundle);
        }
        bundle.putFloat(ACCEPT_TIME, accept);
        bundle.putBoolean(IS_ACCEPT, isAccept);
        if (sbAcceptTime != null)
            sbAcceptTime.setProgress(accept);
        if (switchAccept != null)
            switchAccept.setChecked(isAccept);
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            acceptTime = bundle.getFloat(ACCEPT_TIME);
            isAccept = bundle.getBoolean(IS_ACCEPT);
        }
        switchAccept.setChecked(isAccept);
        // The listener is attached after setChecked, so restoring the saved state does not report
        // a change to the host.
        switchAccept.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (getContext() instanceof OnRedpackSettingChange) {
                ((OnRedpackSettingChange) getContext()).onAcceptChange(isChecked);
            }
        });

        sbAcceptTime.setProgress(acceptTime);
        sbAcceptTime.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (getContext() instanceof OnRedpackSettingChange) {
                    ((OnRedpackSettingChange) getContext()).onAcceptTimeChange((long) (seekBar.getProgressFloat() * 1000));
                }
                initTimeDes(seekBar.getProgressFloat());
            }
        });
        initTimeDes(acceptTime);
    }

    private void initTimeDes(float acceptTime) {
        if (tvTimeDes != null)
            tvTimeDes.setText("视频开始" + StringUtil.formateNumber(acceptTime, 1) + "s后被领取");
    }

    @OnClick({
            R.id.iv_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_submit:
                ((ChatRedpackEditActivity) getLifecycleActivity()).hideMenu();
                break;
        }
    }

    public interface OnRedpackSettingChange {
        void onAcceptChange(boolean isAccept);

        void onAcceptTimeChange(long acceptTime);

    }

}
