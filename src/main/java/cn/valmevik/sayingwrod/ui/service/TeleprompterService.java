/*
 * Shows a movable floating teleprompter window over other apps through WindowManager, started with
 * an intent that carries a TeleprompterBean under EXTRA_KEY. onStartCommand stores that bean,
 * builds the overlay, and loads every stored teleprompter on an RxJava io thread so the arrow
 * buttons can step through them. The main window uses params, while the settings panel and the
 * countdown window share settingParams. Playback runs inside SingleMatchTextView, and its
 * StateListener callbacks drive the play icon, the smart-scroll switch and the countdown overlay.
 * Settings edits change the bean in place and apply live, and pressing done saves it to the
 * database and posts it on EventBus.
 */
package cn.valmevik.sayingwrod.ui.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.TeleprompterBean;
import cn.valmevik.sayingwrod.db.TeleprompterDBManager;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigHorizAdapter;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.sp.SPUtil;
import cn.valmevik.sayingwrod.view.SingleMatchTextView;
import cn.valmevik.sayingwrod.view.bean.template.ColorEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.IndicatorStayLayout;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * onBind returns null, so clients cannot bind and the service is only started; all overlay state
 * lives in fields that each onStartCommand rebuilds.
 */
public class TeleprompterService extends Service {

    public static final String SERVICE_INTENT = "cn.valmevik.sayingwrod.service.teleprompter";
    /**
     * Intent extra holding a Parcelable TeleprompterBean; onStartCommand does nothing for intents
     * that lack it.
     */
    public static final String EXTRA_KEY = "TELEPROMPTER";

    /**
     * Fetched lazily by whichever method first adds a window; the removal helpers skip their work
     * while it is still null.
     */
    private WindowManager windowManager;

    private View floatingView;
    /**
     * Non-null exactly while the settings panel is attached, which is how the settings button
     * decides between opening and closing it.
     */
    private View floatingSettingView;

    /**
     * params belongs to the main window and is changed by dragging, minimizing and restoring;
     * settingParams is shared by the settings panel and the countdown window, each of which
     * rewrites its size and gravity before addView.
     */
    private WindowManager.LayoutParams params;
    private WindowManager.LayoutParams settingParams;

    /**
     * Script currently on screen; the arrow buttons replace it, and the settings panel edits the
     * same object in place.
     */
    private TeleprompterBean selectedTeleBean = null;

    /**
     * Raw screen coordinates of the previous touch event, used to compute drag deltas.
     */
    private float mLastX;
    private float mLastY;

    private TextView titleView;
    private TextView simplifyView;
    private SingleMatchTextView contentView;
    private ImageView playStateView;
    private View floatingCountdownView;
    private View floatingCountdownContainerView;
    private TextView floatingCountdownTv;

    /**
     * Filled asynchronously by fetchTeleprompterList; until that load arrives the list is empty,
     * so both arrows report that no neighbour exists.
     */
    List<TeleprompterBean> allTeleprompters = new ArrayList<>();

    private TeleprompterDBManager manager;
    private View contentContainerView;
    private Switch smartScrollSwitch;

    /**
     * Obtained lazily on API 24+ only, to check for other apps that are recording before speech
     * recognition starts.
     */
    AudioManager mAudioManager = null;

    /**
     * Mirrors the teleprompter_countdown preference, which defaults to true; the countdown switch
     * in the settings panel writes it back.
     */
    private boolean showCountdown = true;
    /**
     * Last play state, either reported by the content view or set by the smart-scroll switch; the
     * switch is initialised from it whenever the panel opens.
     */
    private boolean smartScrollPlay = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // One database manager serves both the io-thread load in fetchTeleprompterList and the
        // main-thread save in updateTeleprompter.
        this.manager = new TeleprompterDBManager();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A plain Service returns a sticky result by default, so the system may restart it with a
        // null intent; this check turns that restart into a no-op.
        if (intent != null && intent.hasExtra(EXTRA_KEY)) {
            selectedTeleBean = intent.getParcelableExtra(EXTRA_KEY);
            // Any exception from building or adding the overlay, such as WindowManager refusing
            // the window, is printed and swallowed, and the service keeps running.
            try {
                addFloatingWindow();
                fetchTeleprompterList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears the overlay down so its windows are detached when the service stops.
        removeFloating();
    }

    private void removeFloating() {
        // Stops scrolling and drops the settings panel before the content view is released, so
        // nothing drives a destroyed view; floatingView is cleared only when the detach succeeds.
        stopAutoScroll();
        removeFloatingSetting();

        if (contentView != null) {
            contentView.onDestory();
        }
        if (floatingView != null && windowManager != null) {
            try {
                windowManager.removeViewImmediate(floatingView);
                floatingView = null;
            } catch (Exception e) {
               // ignored
            }
        }
    }

    /**
     * Moves the whole main window by the finger's movement. For example, a down event at rawY 500
     * followed by a move to 530 adds 30 to params.y and updates the layout. It returns true for
     * every event so the drag handle keeps receiving the move stream.
     */
    private boolean touchMoveAction(MotionEvent event) {
        int curY = (int) event.getRawY();
        int curX = (int) event.getRawX();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getRawY();
                mLastX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dY = curY - mLastY;
                float dX = (curX - mLastX);
                params.y += dY;
                params.x += dX;
                mLastY = curY;
                mLastX = curX;
                windowManager.updateViewLayout(floatingView, params);
                break;
        }
        return true;
    }

    /**
     * Rebuilds the overlay from scratch each time; existing windows are removed first so that
     * repeated start commands replace the overlay instead of stacking windows.
     */
    private void addFloatingWindow() {
        if (selectedTeleBean != null) {
            showCountdown = SPUtil.getInstance().getAppPreferences().getBoolean("teleprompter_countdown", true);

            removeFloating();

            removeFloatingSetting();

            // Inflated through a theme wrapper because the service context carries no AppCompat
            // theme, and the AppCompat widgets in the layout need one.
            floatingView = LayoutInflater.from(getThemeContext()).inflate(R.layout.layout_teleprompter_floating, null, false);

            simplifyView = floatingView.findViewById(R.id.floating_simplify);
            contentContainerView = floatingView.findViewById(R.id.floating_contentcontainer);
            View moveView = floatingView.findViewById(R.id.floating_move);
            AppCompatImageView settingView = floatingView.findViewById(R.id.floating_setting);
            AppCompatImageView closeView = floatingView.findViewById(R.id.floating_close);
            AppCompatImageView minimizeView = floatingView.findViewById(R.id.floating_minimize);
            titleView = floatingView.findViewById(R.id.floating_title);

            AppCompatImageView arrowLeftView = floatingView.findViewById(R.id.arrow_left);
            AppCompatImageView arrowRightView = floatingView.findViewById(R.id.arrow_right);
            // Playback is stopped and the settings panel closed before the bean is swapped, so
            // neither keeps acting on the previous script.
            arrowLeftView.setOnClickListener(v -> {
                TeleprompterBean tb = getLastTeleprompter(selectedTeleBean);
                if (tb == null) {
                    showError("没有上一个了");
                } else {
                    stopAutoScroll();
                    removeFloatingSetting();

                    selectedTeleBean = tb;
                    applyFloatingData();
                }
            });
            arrowRightView.setOnClickListener(v -> {
                TeleprompterBean tb = getNextTeleprompter(selectedTeleBean);
                if (tb == null) {
                    showError("没有下一个了");
                } else {
                    stopAutoScroll();
                    removeFloatingSetting();

                    selectedTeleBean = tb;
                    applyFloatingData();
                }
            });

            playStateView = floatingView.findViewById(R.id.floating_playstate);
            contentView = floatingView.findViewById(R.id.floating_content);
            contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

            // The play state keeps the icon's selected flag and smartScrollPlay in sync, but the
            // switch is synced only for SMART_RECOGNIZE; the countdown callbacks add or update the
            // countdown window and then remove it when the countdown finishes or fails.
            contentView.setStateListener(new SingleMatchTextView.StateListener() {
                @Override
                public void onPlayStateChange(boolean start, SingleMatchTextView.StateType currentState, String msg) {
                    if (playStateView != null) {
                        playStateView.setSelected(start);
                    }
                    smartScrollPlay = start;
                    if(currentState == SingleMatchTextView.StateType.SMART_RECOGNIZE) {
                        if (smartScrollSwitch != null) {
                            smartScrollSwitch.setChecked(start);
                        }
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        showToast(msg);
                    }
                }

                @Override
                public void onAutoPlayCountDown(int countDown) {
                    addCountdownView(String.valueOf(countDown));
                }

                @Override
                public void onAutoPlayCountDownDone() {
                    removeCountdownView();
                }

                @Override
                public void onAutoPlaynError(Throwable throwable) {
                    removeCountdownView();
                }
            });
            // Read again here because the content view keeps its own countdown flag, which is set
            // only while the window is being built.
            boolean countdown = SPUtil.getInstance().getAppPreferences().getBoolean("teleprompter_countdown", true);
            contentView.setShowCountdown(countdown);

            // Only the drag handle moves the window; touches elsewhere reach the child views.
            moveView.setOnTouchListener((v, event) -> touchMoveAction(event));

            // stopSelf leads to onDestroy, which calls removeFloating again; by then floatingView
            // is null, so the second detach is skipped.
            closeView.setOnClickListener(v -> {
                removeFloating();
                stopSelf();
            });
            // Collapses the overlay to the title chip in the top-right corner at wrap-content
            // size, with offsets reset and playback stopped.
            minimizeView.setOnClickListener(v -> {
                if (windowManager != null && params != null) {
                    stopAutoScroll();
                    removeFloatingSetting();

                    simplifyView.setVisibility(View.VISIBLE);
                    if (contentContainerView != null) {
                        contentContainerView.setVisibility(View.GONE);
                    }

                    params.width = LayoutParams.WRAP_CONTENT;
                    params.height = LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.TOP | Gravity.END;
                    params.x = 0;
                    params.y = 0;
                    windowManager.updateViewLayout(floatingView, params);
                }
            });
            // Restores the expanded window as a square, screen width by screen width, at the
            // top-left, and clears any rotation on the content container.
            simplifyView.setOnClickListener(v -> {
                if (windowManager != null && params != null) {
                    simplifyView.setVisibility(View.GONE);
                    if (contentContainerView != null) {
                        contentContainerView.setVisibility(View.VISIBLE);
                    }
                    contentContainerView.setRotation(0);

                    params.width = ScreenUtils.getScreenWidth();
                    params.height = ScreenUtils.getScreenWidth();
                    params.gravity = Gravity.START | Gravity.TOP;
                    params.x = 0;
                    params.y = 0;
                    windowManager.updateViewLayout(floatingView, params);
                }
            });

            playStateView.setOnClickListener(v -> {
                // The selected flag means playing; it is set by onPlayStateChange, so the icon
                // changes only after the view reports the new state.
                if (!playStateView.isSelected()) { //当前未播放
                    startAutoScroll(selectedTeleBean);
                } else {
                    stopAutoScroll();
                }
            });

            settingView.setOnClickListener(v -> {
                // Playback stops whether the panel opens or closes; a non-zero container rotation
                // asks for the rotated panel layout.
                stopAutoScroll();
                if (floatingSettingView != null) {
                    removeFloatingSetting();
                } else {
                    openFloatingSetting(selectedTeleBean, contentContainerView.getRotation() != 0);
                }
            });
            // Created once and reused across rebuilds; every field that matters is reassigned just
            // below.
            if (windowManager == null) {
                windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            }
            if (params == null) {
                params = new WindowManager.LayoutParams();
            }
            // Both sides use the screen width, which gives a square window.
            params.width = ScreenUtils.getScreenWidth();
            params.height = ScreenUtils.getScreenWidth();

            // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays, and older
            // versions use TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = LayoutParams.TYPE_PHONE;
            }

            // Not focusable, so key input stays with the app underneath; not touch-modal, so
            // touches outside the window pass through; it also shows over the lock screen.
            params.flags = LayoutParams.FLAG_NOT_FOCUSABLE |
                    LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            params.gravity = Gravity.START | Gravity.TOP;
            params.format = PixelFormat.TRANSPARENT;
            params.x = 0;
            params.y = 0;
            // Fills the title, text and background before the window is added.
            applyFloatingData();
        }
        if (windowManager != null) {
            windowManager.addView(floatingView, params);
        }
    }

    private void showToast(String msg) {
        ToastUtil.showToast(msg, Gravity.CENTER);
    }

    /**
     * Finds the current bean by id with a linear scan and returns the entry before it. For
     * example, with ids [3, 7, 9], the current 7 yields 3, while 3, an unknown id or a list not
     * yet loaded yields null.
     */
    private TeleprompterBean getLastTeleprompter(TeleprompterBean curentTeleprompter) {
        if (curentTeleprompter == null || allTeleprompters == null) {
            return null;
        }
        for (int i = 0; i < allTeleprompters.size(); i++) {
            TeleprompterBean tb = allTeleprompters.get(i);
            if (tb.getId() == curentTeleprompter.getId()) {
                int last = i - 1;
                if (last >= 0) {
                    return allTeleprompters.get(last);
                }
            }
        }
        return null;
    }

    /**
     * Mirror image of getLastTeleprompter: with ids [3, 7, 9], the current 7 yields 9, while 9 or
     * an unknown id yields null.
     */
    private TeleprompterBean getNextTeleprompter(TeleprompterBean curentTeleprompter) {
        if (curentTeleprompter == null || allTeleprompters == null) {
            return null;
        }
        for (int i = 0; i < allTeleprompters.size(); i++) {
            TeleprompterBean tb = allTeleprompters.get(i);
            if (tb.getId() == curentTeleprompter.getId()) {
                int last = i + 1;
                if (last < allTeleprompters.size()) {
                    return allTeleprompters.get(last);
                }
            }
        }
        return null;
    }

    private void showError(String msg) {
        ToastUtil.showToast(msg, Gravity.CENTER);
    }

    private void applyFloatingData() {
        if (selectedTeleBean != null) {
            // The stored alpha is a percentage in the range 0 to 100 that is scaled to 0 to 255;
            // for example, 50 gives (int) 127.5 = 127, applied to a black background.
            int alpha = (int) ((selectedTeleBean.getAlpha()) / 100f * 255);
            if (contentContainerView != null) {
                contentContainerView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
            }
            if (titleView != null) {
                titleView.setText(selectedTeleBean.getTitle());
            }
            if (simplifyView != null) {
                simplifyView.setText(selectedTeleBean.getTitle());
            }
            if (contentView != null) {
                // The view is scrolled back to the top so a new script does not open at the
                // previous script's offset.
                contentView.scrollTo(0, 0);
                contentView.setText(selectedTeleBean.getContent());
                // The stored text size is taken as raw pixels, not sp.
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTeleBean.getTextSize());
                contentView.setTextColor(selectedTeleBean.getTextColor());
            }
        }
    }

    private void stopAutoScroll() {
        if (contentView != null) {
            contentView.stopAutoScroll();
        }
    }

    private void startAutoScroll(TeleprompterBean curentTeleprompter) {
        if (contentView != null) {
            // The content view decides from its own state whether this starts or stops; the bean
            // supplies the script settings.
            contentView.toggleStart(curentTeleprompter);
        }
    }

    /**
     * Also drops the switch reference even when no panel is attached, so the play-state listener
     * never touches a switch from a detached panel.
     */
    private void removeFloatingSetting() {
        if (floatingSettingView != null && windowManager != null) {
            try {
                windowManager.removeViewImmediate(floatingSettingView);
                floatingSettingView = null;
            } catch (Exception e) {
               // ignored
            }
        }
        smartScrollSwitch = null;
    }

    /**
     * The finally block clears all three countdown fields even if the detach throws, so the next
     * addCountdownView inflates a fresh window.
     */
    private void removeCountdownView() {
        try {
            if (floatingCountdownView != null) {
                windowManager.removeViewImmediate(floatingCountdownView);
            }
        } catch (Exception ignore) {
            // ignored
        } finally {
            floatingCountdownView = null;
            floatingCountdownTv = null;
            floatingCountdownContainerView = null;
        }
    }

    /**
     * The first call inflates and attaches a full-screen countdown window, and later calls only
     * change its text; for a countdown of 3, 2, 1 one window is added and its number is updated
     * twice.
     */
    private void addCountdownView(String tvStr) {
        if (floatingCountdownView == null) {
            floatingCountdownView = LayoutInflater.from(getThemeContext()).inflate(R.layout.layout_teleprompter_countdown, null, false);
            floatingCountdownContainerView = floatingCountdownView.findViewById(R.id.teleprompter_countdown_container);
            floatingCountdownTv = floatingCountdownView.findViewById(R.id.teleprompter_countdown_tv);
            floatingCountdownContainerView.setVisibility(View.VISIBLE);
            // Turns the number by 90 degrees when the content container is rotated, so it reads in
            // the same direction as the script.
            floatingCountdownTv.setRotation(contentContainerView != null && contentContainerView.getRotation() != 0 ? 90 : 0);
            if (windowManager == null) {
                windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            }
            if (settingParams == null) {
                settingParams = new WindowManager.LayoutParams();
            }
            // These settings overwrite the sizes in the shared settingParams; openFloatingSetting
            // sets its own sizes again before it adds the panel.
            settingParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            settingParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                settingParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                settingParams.type = LayoutParams.TYPE_PHONE;
            }

            settingParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE |
                    LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            settingParams.gravity = Gravity.START | Gravity.BOTTOM;
            settingParams.format = PixelFormat.TRANSPARENT;
            settingParams.x = 0;
            settingParams.y = 0;
            windowManager.addView(floatingCountdownView, settingParams);
        }
        if (floatingCountdownTv != null) {
            floatingCountdownTv.setText(tvStr);
        }
    }

    /**
     * Builds a new wrapper on each call with AppTheme, so every inflated view gets AppCompat
     * attributes.
     */
    private ContextThemeWrapper getThemeContext() {
        return new ContextThemeWrapper(this, R.style.AppTheme);
    }

    /**
     * The panel is bound to the bean passed in; every control writes into that bean at once and
     * applies the change to the live views, while the database is updated only when done is
     * pressed.
     */
    private void openFloatingSetting(TeleprompterBean curentTeleprompter, boolean rotate90) {
        if (curentTeleprompter != null) {
            removeFloatingSetting();
            floatingSettingView = LayoutInflater.from(getThemeContext()).inflate(R.layout.layout_teleprompter_setting, null, false);
            floatingSettingView.setVisibility(View.VISIBLE);
            ConstraintLayout tps = floatingSettingView.findViewById(R.id.teleprompter_setting);
            tps.setVisibility(View.VISIBLE);

            // In rotated mode the panel stretches to the parent's height and is turned 90 degrees
            // inside a square window.
            if (rotate90) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tps.getLayoutParams();
                lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                tps.setLayoutParams(lp);
            }
            tps.setRotation(rotate90 ? 90 : 0);
            AppCompatImageView done = floatingSettingView.findViewById(R.id.teleprompter_setting_done);
            RecyclerView textColorRecycler = floatingSettingView.findViewById(R.id.textcolor_recycler);
            AppCompatTextView alphaTitle = floatingSettingView.findViewById(R.id.alphaanim_tv);
            AppCompatTextView alphaMin = floatingSettingView.findViewById(R.id.alphaanim_min);
            AppCompatTextView alphaMax = floatingSettingView.findViewById(R.id.alphaanim_max);
            IndicatorStayLayout alphaAnimRangeIndicatorLayout = floatingSettingView.findViewById(R.id.alphaanim_ranger_indicator);
            Switch startCountdownSwich = floatingSettingView.findViewById(R.id.start_countdown_switch);
            smartScrollSwitch = floatingSettingView.findViewById(R.id.textautoscroll_switch);
            smartScrollSwitch.setChecked(smartScrollPlay);
            alphaTitle.setVisibility(View.VISIBLE);
            alphaMin.setVisibility(View.VISIBLE);
            alphaMax.setVisibility(View.VISIBLE);
            alphaAnimRangeIndicatorLayout.setVisibility(View.VISIBLE);

            // The colour choices are every ColorEnum value except Color_clear and Color_extra.
            List<ColorEnum> colors = new ArrayList<>(Arrays.asList(ColorEnum.values()));
            colors.remove(ColorEnum.Color_clear);
            colors.remove(ColorEnum.Color_extra);

            final CommonConfigHorizAdapter adapter = new CommonConfigHorizAdapter(colors);
            textColorRecycler.setLayoutManager(new LinearLayoutManager(getThemeContext(), RecyclerView.HORIZONTAL, false));
            textColorRecycler.addItemDecoration(new BlankItemDecorator(getThemeContext(), RecyclerView.HORIZONTAL));
            // A tap marks the item as selected and writes its colour value into both the bean and
            // the content view.
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                ColorEnum colorEnum = (ColorEnum) adapter.getItem(position);
                adapter.select(position);
                if (curentTeleprompter != null && contentView != null && colorEnum != null) {
                    curentTeleprompter.setTextColor(colorEnum.getColorValue());
                    contentView.setTextColor(curentTeleprompter.getTextColor());
                }
            });
            textColorRecycler.setAdapter(adapter);

            IndicatorSeekBar textSize = floatingSettingView.findViewById(R.id.textsize_ranger);
            IndicatorSeekBar textAnim = floatingSettingView.findViewById(R.id.textanim_ranger);
            IndicatorSeekBar alphaAnim = floatingSettingView.findViewById(R.id.alphaanim_ranger);
            // Same percentage scale as in applyFloatingData; for example, 80 becomes (int) 204.0 =
            // 204 alpha on the container background.
            alphaAnim.setMax(100);
            alphaAnim.setMin(0);
            alphaAnim.setProgress(curentTeleprompter.getAlpha());
            alphaAnim.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {
                    if (curentTeleprompter != null) {
                        curentTeleprompter.setAlpha(seekParams.progress);
                    }
                    if (contentContainerView != null) {
                        int alpha = (int) ((seekParams.progress) / 100f * 255);
                        contentContainerView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
                    }
                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

                }
            });

            // Text size ranges from 30 to 100 and is applied in raw pixels, matching
            // applyFloatingData.
            textSize.setMax(100);
            textSize.setMin(30);
            textSize.setProgress(curentTeleprompter.getTextSize());
            textSize.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {
                    if (curentTeleprompter != null) {
                        curentTeleprompter.setTextSize(seekParams.progress);
                    }
                    // The line metrics are captured before the size change so the scroll offset
                    // can be rescaled after the new layout.
                    int lineCountOld = contentView.getLineCount();
                    int lineHeightOld = contentView.getLineHeight();

                    if (contentView != null) {
                        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekParams.progress);
                    }

                    // keep the reading position after the text has been re-laid out
                    contentView.post(() -> {
                        int lineCount = contentView.getLineCount();
                        int lineHeight = contentView.getLineHeight();
                        if (lineCount != 0 && lineCountOld != 0 && lineHeightOld != 0 && lineHeight != 0) {
                            // The scroll offset is scaled by the change in total text height. For
                            // example, 40 lines of 50 px scrolled to 1000 that become 60 lines of
                            // 40 px give 0.8 × 1.5 = 1.2, so the new offset is 1200.
                            float scaleHeight = lineHeight * 1f / lineHeightOld;
                            float scaleLines = contentView.getLineCount() * 1f / lineCountOld;
                            float scale = scaleHeight * scaleLines;
                            int scrollY = (int) (scale * contentView.getScrollY());
                            contentView.scrollTo(0, scrollY);
                        }
                    });
                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

                }
            });

            // The slider works in seconds from 0.5 to 10, and the bean stores milliseconds; 2500
            // ms shows as 2.5, and sliding to 3.2 stores 3200.
            textAnim.setMax(10);
            textAnim.setMin(0.5f);
            textAnim.setProgress(curentTeleprompter.getTextAnimDuration() / 1000f);
            textAnim.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {
                    if (curentTeleprompter != null) {
                        curentTeleprompter.setTextAnimDuration((long) (seekParams.progressFloat * 1000));
                    }
                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

                }
            });

            // Changing the switch saves the preference at once, but the content view picks the new
            // value up only when the main window is built again.
            showCountdown = SPUtil.getInstance().getAppPreferences().getBoolean("teleprompter_countdown", true);
            startCountdownSwich.setChecked(showCountdown);
            startCountdownSwich.setOnCheckedChangeListener((buttonView, isChecked) -> {
                showCountdown = isChecked;
                SPUtil.getInstance().getAppPreferences().put("teleprompter_countdown", showCountdown);
            });

            // Turning the switch on is refused on API 24+ while any other recording is active.
            // Otherwise it disables the speed slider, switches the view to SMART_RECOGNIZE, clears
            // it and starts recognition with a null bean. Turning it off stops recognition,
            // returns to AUTO_SCROLL and re-enables the slider.
            if (smartScrollSwitch != null) {
                smartScrollSwitch.setOnClickListener(v -> {
                    if (smartScrollSwitch != null) {
                        if (smartScrollSwitch.isChecked()) {//开启语音识别
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (mAudioManager == null) {
                                    mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                }
                                if (mAudioManager.getActiveRecordingConfigurations().size() > 0) {
                                    showToast("其他的录音app正在使用麦克风！！！");
                                    smartScrollSwitch.setChecked(false);
                                    return;
                                }
                            }
                            smartScrollPlay = true;
                            if(smartScrollSwitch != null){
                                smartScrollSwitch.setChecked(true);
                            }
                            if(textAnim != null) {
                                textAnim.setEnabled(false);
                            }
                            if(contentView != null) {
                                contentView.switchType(SingleMatchTextView.StateType.SMART_RECOGNIZE);
                                contentView.clear();
                                contentView.toggleStart(null);
                            }
                        } else {//关闭语音识别
                            smartScrollSwitch.setChecked(false);
                            smartScrollPlay = false;
                            if(textAnim != null) {
                                textAnim.setEnabled(true);
                            }
                            if(contentView != null) {
                                contentView.toggleStop();
                                contentView.switchType(SingleMatchTextView.StateType.AUTO_SCROLL);
                            }
                        }
                    }
                });
            }

            // Closes the panel and then saves the edited bean; the EventBus post happens only when
            // the database reports success.
            done.setOnClickListener(v -> {
                removeFloatingSetting();
                updateTeleprompter(curentTeleprompter);
            });
            if (windowManager == null) {
                windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            }
            if (settingParams == null) {
                settingParams = new WindowManager.LayoutParams();
            }
            // The rotated panel gets a square window of screen width; the normal panel spans the
            // full width at content height, anchored to the bottom.
            if (rotate90) {
                settingParams.width = ScreenUtils.getScreenWidth();
                settingParams.height = ScreenUtils.getScreenWidth();
            } else {
                settingParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                settingParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                settingParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                settingParams.type = LayoutParams.TYPE_PHONE;
            }

            settingParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE |
                    LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            settingParams.gravity = Gravity.START | Gravity.BOTTOM;
            settingParams.format = PixelFormat.TRANSPARENT;
            settingParams.x = 0;
            settingParams.y = 0;
            windowManager.addView(floatingSettingView, settingParams);
        }
    }

    /**
     * getAll runs on an io thread and the list is delivered on the main thread to onDataComplete;
     * errors are only printed, and the previous list stays in place.
     */
    @SuppressLint("CheckResult")
    public void fetchTeleprompterList() {
        Observable.create((ObservableOnSubscribe<List<TeleprompterBean>>) emitter -> {
            List<TeleprompterBean> allTeleprompterList = manager.getAll();
            emitter.onNext(allTeleprompterList);
            emitter.onComplete();
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(teleprompterBeans -> {
                    onDataComplete(teleprompterBeans);
                }, Throwable::printStackTrace, () -> {
                }, disposable -> {
                });
    }

    /**
     * Replaces the list contents in place, so the arrow lookups always read the latest load.
     */
    private void onDataComplete(List<TeleprompterBean> teleprompterBeans) {
        allTeleprompters.clear();
        allTeleprompters.addAll(teleprompterBeans);
    }

    /**
     * On a successful insert or update, the bean itself is posted as the EventBus event.
     */
    public void updateTeleprompter(TeleprompterBean bean) {
        if (manager.insertOrUpdateModel(bean)) {
            EventBus.getDefault().post(bean);
        }
    }

    public void notifyFreeTime() {
    }
}
