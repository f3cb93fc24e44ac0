/*
 * Shows one teleprompter script taken from the launching bundle and lets the user start or stop
 * playback, flip orientation, and adjust color, text size, scroll speed, countdown and
 * voice-driven scrolling from a settings panel. Settings edits are written into the shared
 * teleprompterBean and applied to the SingleMatchTextView straight away. Pressing done hides the
 * panel and passes the bean to the presenter's updateTeleprompter. The view reports play state
 * through a listener that keeps the play button and smart-scroll switch in step. On API 29 and
 * later a recording callback is registered in onViewCreated and removed in onDestroy, to warn when
 * another recorder is silenced while voice scrolling runs.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.TeleprompterBean;
import cn.valmevik.sayingwrod.mvp.contract.TeleprompterEditContract;
import cn.valmevik.sayingwrod.mvp.presenter.TeleprompterEditPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigHorizAdapter;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.sp.SPUtil;
import cn.valmevik.sayingwrod.view.SingleMatchTextView;
import cn.valmevik.sayingwrod.view.bean.template.ColorEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.lang.reflect.Method;
import java.util.List;

@SuppressWarnings("ALL")
public class TeleprompterEditActivity extends BaseActivity<TeleprompterEditPresenter> implements TeleprompterEditContract.View {
    /**
     * Request code for the microphone permission, matched in onPermissionGranted and
     * onPermissionDenide to either finish or roll back turning on voice-driven scrolling.
     */
    private static final int REQUEST_RECORD_PERMISSION=256;
    @BindView(R.id.title)
    AppCompatTextView title;
    @BindView(R.id.content)
    SingleMatchTextView content;
    @BindView(R.id.playstate)
    AppCompatImageView playstate;
    @BindView(R.id.lanspace)
    AppCompatTextView oritationTv;
    @BindView(R.id.teleprompter_setting)
    View teleprompterSetting;
    @BindView(R.id.textcolor_recycler)
    RecyclerView teleprompterSettingColorRecycler;
    @BindView(R.id.textsize_ranger)
    IndicatorSeekBar textSizeRanger;
    @BindView(R.id.textanim_ranger)
    IndicatorSeekBar textAnimRanger;
    @BindView(R.id.teleprompter_countdown_container)
    ConstraintLayout teleprompterCountDownContainer;
    @BindView(R.id.teleprompter_countdown_tv)
    AppCompatTextView teleprompterCountDownTv;
    @BindView(R.id.textautoscroll_switch)
    Switch smartScrollSwitch;
    @BindView(R.id.textautoscroll_hint)
    AppCompatTextView smartScrollHint;
    @BindView(R.id.textautoscroll_tv)
    AppCompatTextView smartScrollTv;
    @BindView(R.id.start_countdown_switch)
    Switch countdownSwitch;
    /**
     * Script being edited; obtainData fills it and every settings control mutates it in place, so
     * the bean handed to updateTeleprompter carries all edits made in the panel.
     */
    private TeleprompterBean teleprompterBean;

    /**
     * Created the first time the settings panel opens; a non-null adapter that is also attached
     * stops later openings from rebuilding the color list.
     */
    CommonConfigHorizAdapter<ColorEnum> teleprompterColorAdapter;

    @Override
    protected boolean obtainData(Bundle bundle) {
        teleprompterBean=getParcelParam(bundle,"extra_param_key");
        return teleprompterBean!=null;
    }

    @Override
    protected void inject() {
        // Creates the presenter only when none exists, so a repeated call keeps the current
        // instance.
        if(presenter==null){
            presenter=new TeleprompterEditPresenter();
        }
    }

    @Override
    protected void onViewCreated() {
        // Copies the bean's title, text, color and size into the views, wires the play-state
        // listener, applies the saved countdown choice and, on API 29 and up, registers the
        // recording callback on a Handler for the calling thread's looper.
        super.onViewCreated();
        title.setText(teleprompterBean.getTitle());
        content.setText(teleprompterBean.getContent());
        content.setMovementMethod(ScrollingMovementMethod.getInstance());//设置可以滚动
        content.setTextColor(teleprompterBean.getTextColor());
        // Size is kept in pixels, so the unit is COMPLEX_UNIT_PX; the size slider writes values in
        // the same unit.
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX,teleprompterBean.getTextSize());
        content.setStateListener(new SingleMatchTextView.StateListener() {
            @Override
            public void onPlayStateChange(boolean play, SingleMatchTextView.StateType type, String info) {
                // Bound views can be null once the bindings are cleared, so every callback checks
                // before touching them.
                if (playstate != null) {
                    playstate.setSelected(play);
                }
                // Only smart-recognition play changes move the switch; auto-scroll play changes
                // leave it as the user set it.
                if(type==SingleMatchTextView.StateType.SMART_RECOGNIZE){
                    if(smartScrollSwitch!=null){
                        smartScrollSwitch.setChecked(play);
                    }
                }
                if(!TextUtils.isEmpty(info)){
                    showToast(info);
                }
            }

            @Override
            public void onAutoPlayCountDown(int countDown) {
                if (teleprompterCountDownContainer != null) {
                    teleprompterCountDownContainer.setVisibility(View.VISIBLE);
                }
                if (teleprompterCountDownTv != null) {
                    teleprompterCountDownTv.setText(String.valueOf(countDown));
                }
            }

            @Override
            public void onAutoPlayCountDownDone() {
                if (teleprompterCountDownContainer != null) {
                    teleprompterCountDownContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAutoPlaynError(Throwable throwable) {
                // An error during the countdown hides the overlay the same way a finished
                // countdown does.
                if (teleprompterCountDownContainer != null) {
                    teleprompterCountDownContainer.setVisibility(View.GONE);
                }
            }
        });
        // Defaults to true when nothing is saved yet; the settings panel reads and writes the same
        // key through its countdown switch.
        boolean showCountdown = SPUtil.getInstance().getAppPreferences().getBoolean("teleprompter_countdown", true);
        content.setShowCountdown(showCountdown);
        // Registration failures are only logged, and the screen keeps working without the
        // microphone warning.
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && audioRecordingCallback != null) {
                //Android9以后支持静音监听
                AudioManager audioManager= (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.registerAudioRecordingCallback(audioRecordingCallback,new Handler());
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Non-null only on API 29 and later, so the null checks at registration and in onDestroy also
     * cover older devices.
     */
    private AudioManager.AudioRecordingCallback audioRecordingCallback = Build.VERSION.SDK_INT>Build.VERSION_CODES.P?new AudioManager.AudioRecordingCallback() {
        @Override
        public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
            try {
                // Checks run only when more than one recording configuration is reported and the
                // view is in smart scrolling.
                if(configs.size()>1 && content!=null && content.isSmartScrolling()){
                    //只要有一个录音客户端被静音就提示
                    boolean silenced=false;
                    for(AudioRecordingConfiguration configuration:configs){
                        // isClientSilenced is looked up and called by reflection on each
                        // configuration; any failure there falls to the catch and is only logged.
                        Method method=configuration.getClass().getDeclaredMethod("isClientSilenced");
                        method.setAccessible(true);
                        Object object= method.invoke(configuration);
                        // Configurations are skipped until one reports silenced, after which
                        // silenced stays true; for results false, true, false the loop ends with
                        // silenced true and the toast is shown once.
                        if(silenced==false && ((Boolean)object)==false){
                            continue;
                        }
                        silenced=true;
                    }
                    if(silenced){
                        showToast("麦克风占用发生变化！");
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }:null;


    @Override
    protected int getLayout() {
        return R.layout.activity_teleprompter_edit;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts like the back button; all other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.title_back_iv, R.id.playstate, R.id.lanspace,R.id.setting,R.id.teleprompter_setting_done})
    public void onClick(View view) {
        // Shared click handler for the five bound views; the play button picks stop or start from
        // its selected state, which the state listener keeps matching the view's play state.
        switch (view.getId()) {
            case R.id.title_back_iv:
                onBackPressed();
                break;
            case R.id.playstate:
                if (playstate.isSelected()) {
                    if(content!=null) {
                        content.toggleStop();
                    }
                } else {
                    if(content!=null) {
                        content.toggleStart(teleprompterBean);
                    }
                }
                break;
            case R.id.lanspace:
                // Toggles from the requested orientation, not the current one; the sensor variants
                // still let the device turn within the chosen portrait or landscape pair.
                if (ScreenUtils.isLandscape(getRequestedOrientation())) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                break;
            case R.id.setting:
                // Auto scroll is stopped first so the text stays still while the panel is open.
                if (content != null) {
                    content.stopAutoScroll();
                }
                openTeleprompterSetting();
                break;
            case R.id.teleprompter_setting_done:
                // Edits reach updateTeleprompter only here, when done is pressed, not as each
                // control changes.
                closeTeleprompterSetting();
                getPresenter().updateTeleprompter(teleprompterBean);
                break;
            default:
                break;
        }
    }

    /**
     * 关闭提词器设置
     */
    private void closeTeleprompterSetting() {
        if (teleprompterSetting != null) {
            teleprompterSetting.setVisibility(View.GONE);
        }
    }

    /**
     * 打开提词器设置
     */
    private void openTeleprompterSetting() {
        // Each control is set up once: the color list when no adapter is attached, and each slider
        // when it has no change listener yet, so reopening keeps slider positions and does not
        // stack item decorations; the switch listeners are reassigned on every opening.
        if (teleprompterSetting != null) {
            teleprompterSetting.setVisibility(View.VISIBLE);
            if (teleprompterSettingColorRecycler != null && (
                    teleprompterColorAdapter==null || teleprompterSettingColorRecycler.getAdapter()==null
            )) {
                teleprompterColorAdapter = new CommonConfigHorizAdapter<>(getPresenter().fetchTextColor());
                teleprompterSettingColorRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                teleprompterSettingColorRecycler.addItemDecoration(new BlankItemDecorator(this, RecyclerView.HORIZONTAL));
                // Color options come from the presenter; choosing one marks it selected and writes
                // its color value into both the bean and the text view.
                teleprompterColorAdapter.setOnItemClickListener((adapter, view, position) -> {
                    ColorEnum colorEnum = teleprompterColorAdapter.getItem(position);
                    teleprompterColorAdapter.select(position);
                    if (teleprompterBean != null && content != null) {
                        if (colorEnum != null) {
                            teleprompterBean.setTextColor(colorEnum.getColorValue());
                            content.setTextColor(teleprompterBean.getTextColor());
                        }
                    }
                });
                teleprompterSettingColorRecycler.setAdapter(teleprompterColorAdapter);
            }
            if(textSizeRanger != null && textSizeRanger.getOnSeekChangeListener()==null) {
                // Size slider runs from 30 to 100 pixels and starts at the bean's current size.
                textSizeRanger.setMax(100.f);
                textSizeRanger.setMin(30.f);
                textSizeRanger.setProgress(teleprompterBean.getTextSize());
                textSizeRanger.setOnSeekChangeListener(new OnSeekChangeListener() {
                    @Override
                    public void onSeeking(SeekParams seekParams) {
                        toggleTextSize(seekParams);
                    }

                    @Override
                    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

                    }
                });
            }
            if(textAnimRanger != null && textAnimRanger.getOnSeekChangeListener()==null) {
                // Speed slider works in seconds from 0.5 to 10 while the bean keeps milliseconds;
                // a stored 2500 shows as 2.5, and dragging to 4.0 stores 4000.
                textAnimRanger.setMax(10.f);
                textAnimRanger.setMin(.5f);
                textAnimRanger.setProgress(teleprompterBean.getTextAnimDuration() / 1000.f);
                textAnimRanger.setOnSeekChangeListener(new OnSeekChangeListener() {
                    @Override
                    public void onSeeking(SeekParams seekParams) {
                        // Only user drags change the bean, so the setProgress call during setup
                        // does not write back.
                        if (seekParams.fromUser) {
                            if (teleprompterBean != null && content != null) {
                                teleprompterBean.setTextAnimDuration((long) (seekParams.progressFloat*1000));
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                        // On release auto scroll starts with the slider value in milliseconds, for
                        // example 3.2 becomes 3200, with 1 as the second argument.
                        if (content != null) {
                            content.startAutoScroll((long)(1000*seekBar.getProgressFloat()), 1);
                        }
                    }
                });
            }
            if (smartScrollSwitch != null) {
                smartScrollSwitch.setVisibility(View.VISIBLE);
                // Turning the switch on is gated: it is reset to off, and only when SaveLogic
                // reports success is it turned back on, the speed slider disabled and the
                // microphone requested, with the mode change itself left to the permission result.
                // Turning it off enables the slider, stops playback and returns the view to auto
                // scroll.
                smartScrollSwitch.setOnClickListener(v -> {
                    if (smartScrollSwitch != null) {
                        if (smartScrollSwitch.isChecked()) {
                            smartScrollSwitch.setChecked(false);
                            SaveLogic.instance().save(this, res -> {
                                if(res){
                                    getPresenter().notifyFreeTime();
                                    if (smartScrollSwitch != null) {
                                        smartScrollSwitch.setChecked(true);
                                    }
                                    if (textAnimRanger != null) {
                                        //关闭播放速度控制
                                        textAnimRanger.setEnabled(false);
                                    }
                                    //请求权限
                                    permissionCheck(new String[]{
                                            Manifest.permission.RECORD_AUDIO
                                    },REQUEST_RECORD_PERMISSION);
                                }
                            },"20_vip","20_pop");
                        } else {
                            if (textAnimRanger != null) {
                                //打开播放速度控制
                                textAnimRanger.setEnabled(true);
                            }
                            if (content != null) {
                                content.toggleStop();
                                content.switchType(SingleMatchTextView.StateType.AUTO_SCROLL);
                            }
                        }
                    }
                });
            }

            if(smartScrollTv!=null){
                smartScrollTv.setVisibility(View.VISIBLE);
            }

            if(smartScrollHint!=null){
                smartScrollHint.setVisibility(View.VISIBLE);
            }

            if (countdownSwitch != null) {
                // The listener is removed before setChecked so restoring the saved value does not
                // fire the handler or write the preference back.
                countdownSwitch.setOnCheckedChangeListener(null);
                boolean showCountdown2 = SPUtil.getInstance().getAppPreferences().getBoolean("teleprompter_countdown", true);
                countdownSwitch.setChecked(showCountdown2);
                content.setShowCountdown(showCountdown2);
                countdownSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (content != null) {
                        content.setShowCountdown(isChecked);
                    }
                    // Saved under the same key read in onViewCreated, so the choice applies the
                    // next time the screen opens.
                    SPUtil.getInstance().getAppPreferences().put("teleprompter_countdown", isChecked);
                });
            }
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions) {
        // Only a granted microphone permission switches the view to smart recognition, and clear
        // runs right after the switch.
        super.onPermissionGranted(requestCode, permissions);
        switch (requestCode){
            case REQUEST_RECORD_PERMISSION:
                if(content!=null) {
                    content.switchType(SingleMatchTextView.StateType.SMART_RECOGNIZE);
                    content.clear();
                }break;
        }
    }

    @Override
    public void onPermissionDenide(int requestCode, String[] permissions) {
        // On refusal an error is shown and the switch, which the SaveLogic callback turned on, is
        // set back to off.
        super.onPermissionDenide(requestCode, permissions);
        switch (requestCode){
            case REQUEST_RECORD_PERMISSION:
                showError("请开始录音权限后再重试");
                if(smartScrollSwitch!=null){
                    smartScrollSwitch.setChecked(false);
                }
                break;
        }
    }

    /**
     * 调整字体大小
     *
     * @param seekParams
     */
    private void toggleTextSize(SeekParams seekParams) {
        // Ignores programmatic progress, writes the integer progress as the new pixel size to both
        // bean and view, and scrolls back to the top so the resized text is shown from its first
        // line.
        if (seekParams.fromUser) {
            if (teleprompterBean != null && content != null) {
                teleprompterBean.setTextSize(seekParams.progress);
                content.setTextSize(TypedValue.COMPLEX_UNIT_PX,seekParams.progress);
                content.scrollTo(0,0);
            }
        }
    }

    /**
     * 根据横竖屏状态更新切换按钮文字
     *
     * @param landscope
     */
    private void toggleOritationState(boolean landscope) {
        // The button names the orientation the next tap switches to: in landscape it shows the
        // portrait label, otherwise the landscape label.
        if (landscope) {
            if (oritationTv != null) {
                oritationTv.setText(getString(R.string.teleprompter_edit_portrait));
            }
        } else {
            if (oritationTv != null) {
                oritationTv.setText(getString(R.string.teleprompter_edit_lanspace));
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The label follows the requested orientation after each configuration change, matching
        // the value onClick sets.
        toggleOritationState(ScreenUtils.isLandscape(getRequestedOrientation()));
    }

    @Override
    protected void onDestroy() {
        // Releases the view and unregisters the recording callback before super.onDestroy; the
        // unregister repeats the API check used when registering.
        if(content!=null){
            content.onDestory();
        }
        if(audioRecordingCallback!=null){
            try {
                if(Build.VERSION.SDK_INT>Build.VERSION_CODES.P){
                    AudioManager audioManager= (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    audioManager.unregisterAudioRecordingCallback(audioRecordingCallback);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause is forwarded to the view after the superclass has run its own onPause.
        if(content!=null){
            content.onPause();
        }
    }
}
