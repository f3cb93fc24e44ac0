/*
 * Drives a floating teleprompter panel over a shooting screen. A serialized bean supplies the
 * script and its display settings, and the panel can be dragged, resized from a handle, rotated,
 * collapsed to a title chip and restyled from a settings sheet that saves through the presenter.
 * The custom text view either auto-scrolls on a timer or follows speech recognition. For
 * recognition, the fragment serves as the recognizer callback: it hands over 640-byte PCM frames
 * that arrive through putBuffer and turns partial and sentence-end results into spans. Recording
 * hooks start and stop scrolling, and the bean is resolved before the view is filled.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.alitts.AliSTTxtManager;
import cn.valmevik.sayingwrod.bean.NuiAsrResult;
import cn.valmevik.sayingwrod.bean.TeleprompterBean;
import cn.valmevik.sayingwrod.mvp.contract.TeleprompterShootFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.TeleprompterShootFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigHorizAdapter;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.SingleMatchTextView2;
import cn.valmevik.sayingwrod.view.bean.template.ColorEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;

import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.google.gson.Gson;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as both the presenter's view and the speech recognizer's callback, so recognizer events and
 * audio requests land here.
 */
public class TeleprompterShootFragment extends BaseFragment<TeleprompterShootFragmentPresenter> implements INativeNuiCallback, TeleprompterShootFragmentContract.View {
    public static final String EXTRA_KEY = "teleprompter_bean";
    public static final int SAMPLE_RATE = 16000;
    /**
     * Worked size: 20 ms × 2 bytes per sample × 1 channel × 16000 Hz / 1000 = 640 bytes. This
     * sizes audioBuffer and is the shortest chunk putBuffer accepts.
     */
    static final int WAVE_FRAM_SIZE = 20 * 2 * 1 * SAMPLE_RATE / 1000; //20ms audio for 16k/16bit/mono

    /**
     * Settings controls change this bean in place and pass it to the presenter to save. The seek
     * bar setup in openTeleprompterSetting reads it without a check, so it must be set before the
     * settings sheet opens.
     */
    private TeleprompterBean teleprompterBean;

    /**
     * Upper bound for both width and height while resizing; initView sets it to the screen width.
     */
    private int mMaxWidth; // 最大宽度
    /**
     * 160 dp, set in initView. It is the smallest side length when resizing and the least distance
     * the panel's right and bottom edges keep from the screen's left and top.
     */
    private int mMinWidth; // 小视屏最小宽度
    /**
     * Screen size is read once when the fragment is created; rotation only turns the panel with
     * setRotation and never refreshes these values.
     */
    private int mScreenWidth = ScreenUtils.getScreenWidth();
    private int mScreenHeight = ScreenUtils.getScreenHeight();
    /**
     * Last raw point of the resize handle, kept apart from mLastX/mLastY so resize and drag deltas
     * don't mix.
     */
    private float mZoomLastY, mZoomLastX;

    /**
     * Set to MIN when the panel collapses to the title chip and back to BIG when it is restored.
     */
    private WindowSize curSize = WindowSize.BIG;
    /**
     * Angle last applied by orientationChanged; restoring resets it to 0 so the next real angle
     * isn't skipped as unchanged.
     */
    private float viewRotate = 0;

    @BindView(R.id.floating_window_size_switch)
    ImageView windowSizeSwitch;

    @BindView(R.id.floating_content)
    SingleMatchTextView2 contentView;

    @BindView(R.id.floating_contentcontainer)
    View contentContainerView;

    @BindView(R.id.floating_title)
    TextView titleView;
    @BindView(R.id.floating_simplify)
    TextView simplifyView;

    @BindView(R.id.floating_move)
    View moveView;

    @BindView(R.id.floating_setting)
    View floatingSetting;

    @BindView(R.id.floating_playstate)
    ImageView playStateView;

    /**
     * Last raw point of a panel drag; each MOVE measures from it and then overwrites it.
     */
    private float mLastY, mLastX;

    /**
     * Created in initData with this fragment as its callback, shared with contentView, and
     * released and nulled in onDestroy.
     */
    private AliSTTxtManager stTxtManager;

    @BindView(R.id.teleprompter_setting)
    View teleprompterSetting;
    /**
     * Built the first time the settings sheet opens, not at view creation.
     */
    CommonConfigHorizAdapter<ColorEnum> teleprompterColorAdapter;
    /**
     * Cache behind fetchTextColor, so the adapter and later calls share one list.
     */
    private List<ColorEnum> colorEnums;
    @BindView(R.id.textcolor_recycler)
    RecyclerView teleprompterSettingColorRecycler;

    @BindView(R.id.textsize_ranger)
    IndicatorSeekBar textSizeRanger;

    @BindView(R.id.textanim_ranger)
    IndicatorSeekBar textAnimRanger;

    @BindView(R.id.alphaanim_ranger)
    IndicatorSeekBar settingAlphaRanger;

    @BindView(R.id.alphaanim_tv)
    AppCompatTextView alphaAnimTv;

    @BindView(R.id.alphaanim_min)
    AppCompatTextView alphaAnimMin;
    @BindView(R.id.alphaanim_max)
    AppCompatTextView alphaAnimMax;

    @BindView(R.id.alphaanim_ranger_indicator)
    View alphaSettingLayout;

    @BindView(R.id.start_countdown_switch)
    Switch countdownSwitch;

    @BindView(R.id.start_countdown_tv)
    View startCountdownTv;
    @BindView(R.id.start_countdown_hint)
    View startCountdownHint;

    //vip
    @BindView(R.id.textautoscroll_switch)
    Switch smartScrollSwitch;
    @BindView(R.id.textautoscroll_tv)
    AppCompatTextView smartScrollTv;
    @BindView(R.id.textautoscroll_hint)
    AppCompatTextView smartScrollHint;

    /**
     * One layout-params object, captured in initView and then mutated in place by every move,
     * resize and collapse path; each change ends with setLayoutParams so a new layout is
     * requested.
     */
    private RelativeLayout.LayoutParams params;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saving the current bean lets onViewCreated prefer it over the original arguments after
        // recreation, so settings edits survive.
        outState.putSerializable(EXTRA_KEY, teleprompterBean);
        super.onSaveInstanceState(outState);
    }

    /**
     * The bean travels in the arguments bundle so the fragment can be rebuilt with it.
     */
    public static TeleprompterShootFragment instance(TeleprompterBean bean) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_KEY, bean);

        TeleprompterShootFragment instance = new TeleprompterShootFragment();
        instance.setArguments(args);
        return instance;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The recognizer is released here and the field nulled, so a repeated destroy does
        // nothing.
        if (stTxtManager != null) {
            stTxtManager.release();
            stTxtManager = null;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_teleprompter_shoot;
    }

    @Override
    protected void inject() {
        // Creates a presenter only if none has been assigned.
        if (presenter == null) {
            presenter = new TeleprompterShootFragmentPresenter();
        }

    }

    @Override
    protected void initData() {
        super.initData();

        stTxtManager = new AliSTTxtManager(this);
        // contentView uses this manager when it switches to smart recognition mode.
        contentView.setAsrManager(stTxtManager);

        // The smart-scroll controls start hidden, but openTeleprompterSetting still gives the
        // switch a click listener.
        smartScrollSwitch.setVisibility(View.GONE);
        smartScrollTv.setVisibility(View.GONE);
        smartScrollHint.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Saved state takes priority over arguments. If neither holds the key, the bean stays null
        // and applyFloatingData leaves the views untouched.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_KEY)) {
                teleprompterBean = (TeleprompterBean) savedInstanceState.getSerializable(EXTRA_KEY);
            }
        } else {
            if (getArguments() != null && getArguments().containsKey(EXTRA_KEY)) {
                teleprompterBean = (TeleprompterBean) getArguments().getSerializable(EXTRA_KEY);
            }
        }
        super.onViewCreated(view, savedInstanceState);
        applyFloatingData();
    }

    @Override
    protected void initView() {
        alphaSettingLayout.setVisibility(View.VISIBLE);
        alphaAnimTv.setVisibility(View.VISIBLE);
        alphaAnimMin.setVisibility(View.VISIBLE);
        alphaAnimMax.setVisibility(View.VISIBLE);

        // Lets the user scroll the script by hand as well as by playback.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Only play-state changes matter here: they keep the play button's selected state in step
        // with playback, which other methods read as "playing", and they toast any error message.
        // Countdown callbacks are ignored.
        contentView.setStateListener(new SingleMatchTextView2.StateListener() {
            @Override
            public void onAutoPlaynError(Throwable throwable) {

            }

            @Override
            public void onAutoPlayCountDown(int integer) {

            }

            @Override
            public void onAutoPlayCountDownDone() {

            }

            @Override
            public void onPlayStateChange(boolean isStart, SingleMatchTextView2.StateType type, String errMsg) {
                if (playStateView != null) {
                    playStateView.setSelected(isStart);
                }

                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                }
            }
        });

        contentView.setShowCountdown(false);

        // The handle resizes the panel; touching the panel body drags it.
        moveView.setOnTouchListener((v, event) -> touchZoomAction(event));
        contentContainerView.setOnTouchListener((v, event) -> touchMoveAction(event));


        // Captured only once so every later mutation works on the same object.
        if (params == null) {
            params = (RelativeLayout.LayoutParams) contentContainerView.getLayoutParams();
        }
        if (params != null) {
            // The panel starts square at the screen width minus 16 dp on each side. For example, a
            // 1080 px screen at density 3 gives a 48 px margin, a 984 × 984 panel, a 48 px left
            // margin and a 144 px top margin.
            int margin = ScreenUtils.dp2px(16f);
            params.width = mScreenWidth - margin * 2;
            params.height = mScreenWidth - margin * 2;
            params.topMargin = margin * 3;
            params.leftMargin = margin;
            contentContainerView.setLayoutParams(params);

            mMinWidth = ScreenUtils.dp2px(160f);
            mMaxWidth = mScreenWidth;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Scrolling is stopped only if the play button shows it running, since that is the state
        // the listener keeps.
        if (playStateView.isSelected()) {
            stopAutoScroll();
        }
    }

    @OnClick({R.id.floating_window_size_switch, R.id.floating_playstate, R.id.floating_setting, R.id.floating_simplify, R.id.teleprompter_setting, R.id.teleprompter_setting_done})
    public void onClick(android.view.View view) {
        switch (view.getId()) {
            case R.id.floating_window_size_switch: {
                // Collapsing closes settings, stops playback, hides the panel and shows the title
                // chip. The position reset is posted to run on a later pass of the UI thread.
                closeFloatingSetting();
                curSize = WindowSize.MIN;
                stopAutoScroll();

                simplifyView.setVisibility(View.VISIBLE);
                if (contentContainerView != null)
                    contentContainerView.setVisibility(View.GONE);
                contentContainerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (params != null) {
                            int margin = ScreenUtils.dp2px(16f);
                            params.topMargin = margin * 3;
                            params.leftMargin = margin;
                            contentContainerView.setLayoutParams(params);
                        }
                    }
                });
                break;
            }
            case R.id.floating_playstate: {
                // The button toggles playback based on the selected state that the state listener
                // maintains.
                if (playStateView.isSelected()) {
                    stopAutoScroll();
                } else {
                    startAutoScroll(teleprompterBean);
                }
                break;
            }
            case R.id.floating_setting: {
                openTeleprompterSetting();
                break;
            }
            case R.id.floating_simplify: {
                // Restoring clears the rotation, resets the width and margins to their initial
                // values and marks the size BIG. The height is left as the last resize set it.
                simplifyView.setVisibility(View.GONE);
                if (contentContainerView != null)
                    contentContainerView.setVisibility(View.VISIBLE);
                contentContainerView.setRotation(0f);
                viewRotate = 0f;
                if (params != null) {
                    int margin = ScreenUtils.dp2px(16f);
                    params.width = mScreenWidth - margin * 2;
                    params.topMargin = margin * 3;
                    params.leftMargin = margin;
                    contentContainerView.setLayoutParams(params);
                }
                curSize = WindowSize.BIG;
                windowSizeSwitch.setImageResource(R.mipmap.icon_floating_broad);
                break;
            }
            case R.id.teleprompter_setting_done: {
                closeFloatingSetting();
                break;
            }
        }
    }

    /**
     * Called from outside with a new angle. An unchanged angle is ignored; otherwise settings
     * close, the panel rotates and focus is cleared from the panel and its handle.
     */
    public void orientationChanged(float rotate) {
        if (viewRotate != rotate) {
            viewRotate = rotate;

            closeFloatingSetting();
            contentContainerView.setRotation(viewRotate);
            moveView.clearFocus();
            contentContainerView.clearFocus();
        }
    }

    private void closeFloatingSetting() {
        if (teleprompterSetting != null)
            teleprompterSetting.setVisibility(View.GONE);
    }

    private void applyFloatingData() {
        if (teleprompterBean != null) {


            // Bean alpha runs 0–100 and is scaled to 0–255 for a black background. For example, 50
            // → 50 / 100f × 255 = 127.5 → 127.
            int alpha = (int) (teleprompterBean.getAlpha() / 100f * 255);
            if (contentContainerView != null) {
                contentContainerView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
            }
            if (titleView != null) {
                titleView.setText(teleprompterBean.getTitle());
            }
            if (simplifyView != null) {
                simplifyView.setText(teleprompterBean.getTitle());
            }
            if (contentView != null) {
                // The scroll is reset before the new text is set, so playback starts from the top.
                contentView.scrollTo(0, 0);
                contentView.setText(teleprompterBean.getContent());
                // The bean's text size is applied in pixels, matching the seek bar range of
                // 30–100.
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, teleprompterBean.getTextSize());
                contentView.setTextColor(teleprompterBean.getTextColor());
            }
        }
    }

    private void stopAutoScroll() {
        if (contentView != null) {
            contentView.toggleStop();
        }
    }

    private void startAutoScroll(TeleprompterBean bean) {
        if (contentView != null) {
            contentView.toggleStart(bean);
        }
    }

    /**
     * Restarts scrolling with an explicit duration and scroll length; the speed seek bar uses it
     * after a change.
     */
    private void startAutoScroll(long timeInMillis, int scrollLength) {
        if (contentView != null) {
            contentView.startAutoScroll(timeInMillis, scrollLength);
        }
    }

    /**
     * Shows the sheet and wires each control only once. The color list is rebuilt when the adapter
     * is missing or detached, and each seek bar is set up only while it has no listener. The smart
     * switch gets a fresh listener on every open.
     */
    private void openTeleprompterSetting() {
        if (teleprompterSetting != null) {
            teleprompterSetting.setVisibility(View.VISIBLE);


            if (teleprompterSettingColorRecycler != null && (teleprompterColorAdapter == null || teleprompterSettingColorRecycler.getAdapter() == null)) {
                List<ColorEnum> colorEnums = fetchTextColor();
                teleprompterColorAdapter = new CommonConfigHorizAdapter<>(colorEnums);

                teleprompterSettingColorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                teleprompterSettingColorRecycler.addItemDecoration(new BlankItemDecorator(getContext(), RecyclerView.HORIZONTAL));

                // Picking a color selects it in the adapter and applies it at once. It is not
                // saved here; a later seek-bar release saves the whole bean.
                teleprompterColorAdapter.setOnItemClickListener((adapter, view, position) -> {
                    ColorEnum item = teleprompterColorAdapter.getItem(position);
                    teleprompterColorAdapter.select(position);
                    if (teleprompterBean != null && contentView != null && item != null) {
                        teleprompterBean.setTextColor(item.getColorValue());
                        contentView.setTextColor(teleprompterBean.getTextColor());
                    }
                });

                teleprompterSettingColorRecycler.setAdapter(teleprompterColorAdapter);
            }

            // Text size ranges from 30 to 100 px. It applies live while seeking and is saved when
            // the finger lifts.
            if (textSizeRanger != null && textSizeRanger.getOnSeekChangeListener() == null) {
                textSizeRanger.setMax(100);
                textSizeRanger.setMin(30);
                textSizeRanger.setProgress(teleprompterBean.getTextSize());
                textSizeRanger.setOnSeekChangeListener(new OnSeekChangeListener() {
                    @Override
                    public void onSeeking(SeekParams seekParams) {
                        toggleTextSize(seekParams);
                    }

                    @Override
                    public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                        // 保存
                        if (presenter != null)
                            presenter.updateTeleprompter(teleprompterBean);
                    }
                });
            }

            // Speed is shown in seconds from 0.5 to 10 and stored in milliseconds. For example,
            // 2.5 → 2500 ms.
            if (textAnimRanger != null && textAnimRanger.getOnSeekChangeListener() == null) {
                textAnimRanger.setMax(10);
                textAnimRanger.setMin(0.5f);
                textAnimRanger.setProgress(teleprompterBean.getTextAnimDuration() / 1000f);
                textAnimRanger.setOnSeekChangeListener(new OnSeekChangeListener() {
                    @Override
                    public void onSeeking(SeekParams seekParams) {
                        if (seekParams.fromUser) {
                            if (teleprompterBean != null && contentView != null) {
                                teleprompterBean.setTextAnimDuration((long) (seekParams.progressFloat * 1000));
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                        if (contentView != null) {
                            // On release, scrolling restarts with the new duration (2.5 s → 2500
                            // ms) and a scroll length of 1, then the bean is saved.
                            startAutoScroll((long) (indicatorSeekBar.getProgressFloat() * 1000), 1);
                        }

                        // 保存
                        if (presenter != null) {
                            presenter.updateTeleprompter(teleprompterBean);
                        }
                    }
                });
            }

            // Opacity from 0 to 100 repaints the background live while dragging and is saved on
            // release.
            if (settingAlphaRanger != null && settingAlphaRanger.getOnSeekChangeListener() == null) {
                settingAlphaRanger.setMax(100);
                settingAlphaRanger.setMin(0);
                settingAlphaRanger.setProgress(teleprompterBean.getAlpha());
                settingAlphaRanger.setOnSeekChangeListener(new OnSeekChangeListener() {
                    @Override
                    public void onSeeking(SeekParams seekParams) {
                        if (teleprompterBean != null) {
                            teleprompterBean.setAlpha(seekParams.progress);
                        }
                        if (contentContainerView != null) {
                            int alpha = (int) (seekParams.progress / 100f * 255);
                            contentContainerView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

                        // 保存
                        if (presenter != null) {
                            presenter.updateTeleprompter(teleprompterBean);
                        }
                    }
                });
            }

            if (smartScrollSwitch != null) {
                // Turning the switch on first unchecks it. It is checked again only when
                // SaveLogic's callback reports true, which also disables the speed bar, switches
                // to recognition mode and clears the text view. Turning it off re-enables the
                // speed bar, stops playback and returns to auto scroll.
                smartScrollSwitch.setOnClickListener(v -> {
                    if (smartScrollSwitch != null){
                        if (smartScrollSwitch.isChecked()) {
                            smartScrollSwitch.setChecked(false);

                            SaveLogic.instance().save(getLifecycleActivity(),(refreshView) -> {
                                if (refreshView) {
                                    if (smartScrollSwitch != null)
                                        smartScrollSwitch.setChecked(true);

                                    if (textAnimRanger!=null){
                                        textAnimRanger.setEnabled(false);
                                    }

                                    contentView.switchType(SingleMatchTextView2.StateType.SMART_RECOGNIZE);
                                    contentView.clear();
                                }
                            },"20_vip","20_pop");

                        } else {
                            if (textAnimRanger!=null){
                                textAnimRanger.setEnabled(true);
                            }

                            if (contentView != null) {
                                 contentView.toggleStop();
                                contentView.switchType(SingleMatchTextView2.StateType.AUTO_SCROLL);
                            }
                        }
                    }
                });
            }

            if (countdownSwitch != null) {
                // The countdown switch and its labels stay hidden; the text view was already told
                // not to show a countdown.
                countdownSwitch.setVisibility(View.GONE);
                startCountdownTv.setVisibility(View.GONE);
                startCountdownHint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The list is built once from every ColorEnum value except Color_clear and Color_extra; later
     * calls return the same list.
     */
    public List<ColorEnum> fetchTextColor() {
        if (colorEnums != null) {
            return colorEnums;
        }

        colorEnums = new ArrayList<>();
        colorEnums.addAll(Arrays.asList(ColorEnum.values()));
        colorEnums.remove(ColorEnum.Color_clear);
        colorEnums.remove(ColorEnum.Color_extra);
        return colorEnums;
    }

    private void toggleTextSize(SeekParams seekParams) {
        // Only user drags apply. The new size reflows the text, so the view scrolls back to the
        // top.
        if (seekParams.fromUser) {
            if (teleprompterBean != null && contentView != null) {
                teleprompterBean.setTextSize(seekParams.progress);
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (seekParams.progress));
                // 重头开始
                contentView.scrollTo(0, 0);
            }
        }
    }

    /**
     * Starts only when the play button isn't selected, so a running scroll isn't toggled again.
     */
    public void startRecord() {
        if (!playStateView.isSelected()) {
            startAutoScroll(teleprompterBean);
        }
    }

    /**
     * Stopping and pausing both just halt scrolling; the reset and delete hooks below do nothing
     * in this fragment.
     */
    public void stopRecord() {
        stopAutoScroll();
    }

    public void pauseRecord() {
        stopAutoScroll();
    }

    public void resetRecord() {

    }

    public void deleteLastRecord() {

    }


    /**
     * Parses the JSON strings that the recognizer delivers in AsrResult.
     */
    Gson gson = new Gson();

    @Override
    public void onNuiEventCallback(Constants.NuiEvent nuiEvent, int resultCode, int arg2, KwsResult kwsResult, AsrResult asrResult) {
        // Partial results are applied as non-final spans and sentence ends as final ones. Final
        // ASR results and errors change nothing.
        if (nuiEvent == Constants.NuiEvent.EVENT_ASR_RESULT) {
            // 结束
        } else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT) {
            // 中间态
            contentView.applySpan(getResultText(asrResult.asrResult), false);
        } else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_ERROR) {
            // 识别出错时不处理
        } else if (nuiEvent == Constants.NuiEvent.EVENT_SENTENCE_END) {
            contentView.applySpan(getResultText(asrResult.asrResult), true);
        }
    }

    /**
     * Returns payload.result from the recognizer JSON, or null when the payload is absent.
     */
    private String getResultText(String asrResultString) {
        NuiAsrResult result = gson.fromJson(asrResultString, NuiAsrResult.class);
        if (result.payload != null) {
            return result.payload.result;
        }
        return null;
    }

    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent nuiVprEvent) {

    }

    @Override
    public void onNuiAudioRMSChanged(float value) {

    }

    @Override
    public void onNuiAudioStateChanged(Constants.AudioState audioState) {

    }

    /**
     * A one-frame buffer shared by putBuffer and onNuiNeedAudioData, both of which lock on it.
     */
    ByteBuffer audioBuffer = ByteBuffer.allocate(WAVE_FRAM_SIZE);

    @Override
    public int onNuiNeedAudioData(byte[] buffer, int len) {
        // Position 0 marks a fresh frame. Reading advances the position (len 640 → 640), so later
        // calls return 0 until putBuffer refills. A len larger than what remains throws, and the
        // method returns -1.
        synchronized (audioBuffer) {
            try {
                if (audioBuffer.position() != 0)
                    return 0;
                audioBuffer.get(buffer, 0, len);
                return len;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }
    }

    public void putBuffer(byte[] buffer) {
        // Chunks shorter than 640 bytes are dropped, and longer ones contribute only their first
        // 640. Rewinding to position 0 makes the frame readable; exceptions are swallowed.
        synchronized (audioBuffer) {
            try {
                if (buffer.length >= WAVE_FRAM_SIZE) {
                    audioBuffer.clear();
                    audioBuffer.put(buffer, 0, WAVE_FRAM_SIZE);
                    audioBuffer.position(0);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Moves the panel by the raw finger delta, then clamps it. The right and bottom edges stay on
     * screen and at least mMinWidth from the left and top. For example, on a 1080 px screen with
     * width 984 and leftMargin 150, 150 + 984 > 1080, so leftMargin becomes 96.
     */
    private boolean touchMoveAction(MotionEvent event) {
        if (params != null) {
            int y = (int) event.getRawY();
            int x = (int) event.getRawX();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = event.getRawY();
                    mLastX = event.getRawX();
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    params.topMargin += (y - mLastY);
                    params.leftMargin += (x - mLastX);
                    mLastY = y;
                    mLastX = x;

                    if (params.leftMargin + params.width > mScreenWidth) {
                        params.leftMargin = mScreenWidth - params.width;
                    }
                    if (params.topMargin + params.height > mScreenHeight) {
                        params.topMargin = mScreenHeight - params.height;
                    }
                    if (params.leftMargin + params.width < mMinWidth) {
                        params.leftMargin = mMinWidth - params.width;
                    }
                    if (params.topMargin + params.height < mMinWidth) {
                        params.topMargin = mMinWidth - params.height;
                    }

                    contentContainerView.setLayoutParams(params);
                    break;
            }
        }
        // Returning true consumes the gesture, so MOVE and UP events keep arriving here.
        return true;
    }

    /**
     * Resizes from the handle, mapping finger deltas by the panel's rotation so the visible edge
     * follows the finger. At 90°, moving down widens and moving right shortens the height; 270°
     * inverts this and 180° inverts both axes.
     */
    private boolean touchZoomAction(MotionEvent event) {
        if (params != null) {
            int y = (int) event.getRawY();
            int x = (int) event.getRawX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mZoomLastY = event.getRawY();
                    mZoomLastX = event.getRawX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (contentContainerView.getRotation() == 90f) {
                        // 旋转
                        params.width += (y - mZoomLastY);
                        params.height -= (x - mZoomLastX);
                        if (params.leftMargin + params.width > mScreenWidth) {
                            params.width = mScreenWidth - params.leftMargin;
                        }
                        if (params.topMargin + params.height > mScreenHeight) {
                            params.height = mScreenHeight - params.topMargin;
                        }
                    } else if (contentContainerView.getRotation() == 270f) {
                        // 旋转
                        params.width -= (y - mZoomLastY);
                        params.height += (x - mZoomLastX);
                        if (params.leftMargin + params.width > mScreenWidth) {
                            params.width = mScreenWidth - params.leftMargin;
                        }
                        if (params.topMargin + params.height > mScreenHeight) {
                            params.height = mScreenHeight - params.topMargin;
                        }
                    } else if (contentContainerView.getRotation() == 180f) {
                        // 旋转
                        params.width -= (x - mZoomLastX);
                        params.height -= (y - mZoomLastY);
                        if (params.leftMargin + params.width > mScreenWidth) {
                            params.width = mScreenWidth - params.leftMargin;
                        }
                        if (params.topMargin + params.height > mScreenHeight) {
                            params.height = mScreenHeight - params.topMargin;
                        }
                    } else {
                        // 原始就是方向的
                        params.width += (x - mZoomLastX);
                        params.height += (y - mZoomLastY);
                        if (params.leftMargin + params.width > mScreenWidth) {
                            params.width = mScreenWidth - params.leftMargin;
                        }
                        if (params.topMargin + params.height > mScreenHeight) {
                            params.height = mScreenHeight - params.topMargin;
                        }
                    }
                    // The last point is updated only after the delta has been applied.
                    mZoomLastY = y;
                    mZoomLastX = x;
                    // Minimum first, then maximum. For example, width 300 with a 480 px minimum
                    // becomes 480, and anything over the screen width is cut to it.
                    if (params.width < mMinWidth) {
                        params.width = mMinWidth;
                    }
                    if (params.height < mMinWidth) {
                        params.height = mMinWidth;
                    }
                    if (params.width > mMaxWidth) {
                        params.width = mMaxWidth;
                    }
                    if (params.height > mMaxWidth) {
                        params.height = mMaxWidth;
                    }

                    // 保证窗口右下角不低于最小宽度
                    if (params.leftMargin + params.width < mMinWidth) {
                        params.width = mMinWidth - params.leftMargin;
                    }
                    if (params.topMargin + params.height < mMinWidth) {
                        params.height = mMinWidth - params.topMargin;
                    }

                    contentContainerView.setLayoutParams(params);
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
        }
        return true;
    }

    private enum WindowSize {
        BIG, HALF, MIN
    }
}
