/*
 * Lists the user's saved teleprompter scripts and can float a chosen script over other apps as a
 * system overlay window. The presenter fetches, deletes and updates scripts and reports back
 * through the page callbacks, which drive the load-state view and the list adapter. Tapping an
 * item's floating button passes an overlay-permission check and a save gate. It then builds a
 * draggable, resizable content box whose text scrolls on a timer or by speech matching, with
 * separate overlay windows for settings, a countdown and short toasts, all added through one
 * WindowManager field. The overlay follows device rotation, and removeFloating tears it down
 * before each jump to another screen.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.AppHotScreenAdManager;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.TeleprompterBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.mvp.contract.TeleprompterListContract;
import cn.valmevik.sayingwrod.mvp.presenter.TeleprompterListPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigHorizAdapter;
import cn.valmevik.sayingwrod.ui.adapter.TeleprompterAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;
import cn.valmevik.sayingwrod.util.sp.SPUtil;
import cn.valmevik.sayingwrod.view.SingleMatchTextView;
import cn.valmevik.sayingwrod.view.bean.template.ColorEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.IndicatorStayLayout;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view and as both the item and item-child click listener of the list
 * adapter. Most fields below hold views that live in system overlay windows rather than in this
 * activity's layout, and several are set back to null by the remove methods.
 */
public class TeleprompterListActivity extends BaseActivity<TeleprompterListPresenter> implements TeleprompterListContract.View, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.btn_qa)
    ImageView btnQa;
    private TeleprompterAdapter teleprompterAdapter;
    private LoadService loadService;
    /**
     * Size state of the floating window: set to BIG when the window is built or restored from its
     * minimized form, and to MIN when minimized. orientationChanged only rotates the window while
     * it is BIG.
     */
    private WindowSize curSize = WindowSize.BIG;
    /**
     * Request code for the RECORD_AUDIO permission request. FLOATING_REQUEST_CODE reuses the same
     * value for the overlay settings screen; the two are told apart by arriving through
     * onActivityResult versus onPermissionGranted or onPermissionDenide.
     */
    private static final int REQUEST_RECORD_PERMISSION = 256;
    /**
     * Obtained lazily from the application context by whichever method first needs it; several
     * methods repeat the same null check before use.
     */
    private WindowManager windowManager;
    /**
     * Layout of the main floating window. Dragging, zooming, minimizing, restoring and rotation
     * all mutate it and then call updateViewLayout with it.
     */
    private WindowManager.LayoutParams params;
    private View floatingView;
    /**
     * Raw screen coordinates of the last drag touch. Raw values are used because the window moves
     * under the finger, so coordinates relative to the view would shift with every update.
     */
    private float mLastX;
    private float mLastY;
    /**
     * Last raw touch position for the resize handle, kept apart from the drag position so the two
     * gestures don't read each other's values.
     */
    private float mZoomLastX;
    private float mZoomLastY;
    private ImageView playStateView;
    private View contentContainerView;
    private SingleMatchTextView contentView;
    private TextView titleView;
    private TextView simplifyView;
    private View floatingSettingView;
    /**
     * Shared by the settings panel and the countdown overlay; each one rewrites the size, type,
     * flags, gravity and offsets it needs before addView.
     */
    private WindowManager.LayoutParams settingParams;
    private int FLOATING_REQUEST_CODE = REQUEST_RECORD_PERMISSION;
    /**
     * Script currently shown in the overlay. The previous and next arrows replace it, and
     * applyFloatingData reads it.
     */
    private TeleprompterBean selectedTeleBean = null;
    /**
     * Mirrors the "teleprompter_countdown" preference; the countdown switch in the settings panel
     * writes both this field and the preference.
     */
    private boolean showCountdown = true;
    private View floatingCountdownView;
    private View floatingCountdownContainerView;
    private TextView floatingCountdownTv;
    private Switch smartScrollSwitch;
    /**
     * Resize limits in pixels, set in addFloatingWindow to 150 dp and the screen width.
     * touchZoomAction applies both limits to the width and to the height of the content box.
     */
    private int mMinWidth;
    private int mMaxWidth;
    /**
     * Last quantized rotation in degrees (0, 90, 180 or 270) applied to the content box.
     * orientationChanged compares against it, so the window is only relaid when the quantized
     * value changes.
     */
    private float windowRotate = 0;
    /**
     * One layout object reused by every floating toast.
     */
    private WindowManager.LayoutParams floatToastParams;
    /**
     * Created for each overlay in addFloatingWindow; removeFloating disables it and sets it to
     * null.
     */
    private OrientationEventListener mOrientationListener;
    /**
     * First-use hint, shown until the Add button is tapped once.
     */
    @BindView(R.id.teleprompter_first_tip_im)
    View firstTipIm;


    /**
     * Created only when the SDK level is above P; on older devices the field is null, and both
     * registration and unregistration check for that.
     */
    private AudioManager.AudioRecordingCallback audioRecordingCallback = Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? new AudioManager.AudioRecordingCallback() {
        @Override
        public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
            try {
                // Acts only while speech-driven smart scrolling is running and more than one
                // recording session is reported.
                if (configs.size() > 1 && contentView != null && contentView.isSmartScrolling()) {
                    boolean isExternalAppRecording = false;
                    Method method;
                    for (AudioRecordingConfiguration audioRecordingConfiguration : configs) {
                        // isClientSilenced is reached by reflection on each configuration. The
                        // flag becomes true once any configuration reports silenced and then stays
                        // true. Any reflection failure lands in the catch below and abandons the
                        // check.
                        method = audioRecordingConfiguration.getClass().getDeclaredMethod("isClientSilenced");
                        method.setAccessible(true);
                        if (isExternalAppRecording || ((boolean) method.invoke(audioRecordingConfiguration))) {
                            isExternalAppRecording = true;
                        }
                    }
                    // When a silenced client was found and needShowSplash returns true, a centred
                    // overlay toast says the microphone is held by another program and smart
                    // scrolling is paused, and scrolling is stopped.
                    if (isExternalAppRecording && AppHotScreenAdManager.getInstance().needShowSplash()) {
                        showFloatToast("当前麦克风已被其它程序占用，智能滚动已暂停，\n请勿打开其他应用，重新打开爱字幕恢复智能滚动。", Gravity.CENTER);
                        stopAutoScroll();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    } : null;


    @Override
    protected void inject() {
        // Creates the presenter only if one has not already been assigned.
        if (presenter == null) {
            presenter = new TeleprompterListPresenter();
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_teleprompter_list;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated, so PayEvent posts stop reaching this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        EventBus.getDefault().register(this);
        // Wraps the list in a LoadSir load-state layout. The lambda runs a fresh fetch when the
        // user taps a load-state view such as the empty page.
        loadService = LoadSir.getDefault().register(recyclerView, v -> {
            getPresenter().fetchTeleprompterList();
        }).setCallBack(EmptyCallback.class, null);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new BlankItemDecorator(this, 1, BlankItemDecorator.ATTRS15));
        // Starts with no data; onPageComplete fills it after each fetch.
        teleprompterAdapter = new TeleprompterAdapter(null);
        teleprompterAdapter.bindToRecyclerView(recyclerView);
        teleprompterAdapter.setOnItemChildClickListener(this);
        teleprompterAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(teleprompterAdapter);


        //首次进入提示展示

        if (SPUtil.getInstance().getAppPreferences().getBoolean("teleprompter_first_create_tip", true)) {
            firstTipIm.setVisibility(View.VISIBLE);
        }

        // Binds the Q&A button through FunctionMenuDispatcher with the teleprompter target type.
        FunctionMenuDispatcher qaMenuDis = new FunctionMenuDispatcher();
        qaMenuDis.bindQaListener(this, TargetType.TARGET_TELEPROMPTER, true, btnQa);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume, so scripts created, edited or deleted in screens opened from
        // here appear on return.
        getPresenter().fetchTeleprompterList();
    }

    @OnClick({R.id.add, R.id.title_back_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                // Closes the overlay and its listeners before the create screen opens.
                removeFloating();
                if (firstTipIm.getVisibility() == View.VISIBLE) {
                    firstTipIm.setVisibility(View.GONE);
                    // Stores false so the hint stays hidden on later visits.
                    SPUtil.getInstance().getAppPreferences().put("teleprompter_first_create_tip", false);
                }
                LoginLogic.jump(this, TeleprompterCreateActivity.class, true);
                break;
            // The custom back arrow in the title bar behaves like the system back button.
            case R.id.title_back_iv:
                onBackPressed();
                break;


        }

    }


    // 标题栏返回按钮监听
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar home button behaves like back; other menu items go to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPageLoading() {
        // The null check covers calls made before onViewCreated has registered the load service.
        if (loadService != null)
            loadService.showCallback(LoadingCallback.class);
    }

    @Override
    public void onPageError(String message) {
        if (loadService != null) {
            // Errors and empty results share the empty view, with the presenter's message drawn in
            // black.
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, message, Color.BLACK);
        }
    }

    @Override
    public void onPageComplete(List<TeleprompterBean> datas) {
        // Shows content first, then swaps the list data. The adapter normally exists from
        // onViewCreated, so the null branch only builds a new one if it was never created.
        if (loadService != null)
            loadService.showSuccess();
        if (teleprompterAdapter == null) {
            teleprompterAdapter = new TeleprompterAdapter(datas);
            recyclerView.setAdapter(teleprompterAdapter);
        } else {
            teleprompterAdapter.replaceData(datas);
        }

    }

    @Override
    public void onDelComplete(TeleprompterBean bean) {
        if (bean != null) {
            try {
                // Finds the deleted script by equals and removes that row. Any exception during
                // removal is swallowed, and when no rows remain the empty view shows the common
                // empty-list string.
                int index = teleprompterAdapter.getData().indexOf(bean);
                teleprompterAdapter.remove(index);
                if (teleprompterAdapter.getData() == null | teleprompterAdapter.getData().size() <= 0) {
                    onPageError(getString(R.string.commom_empty));
                }

            } catch (Exception e) {
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Return from the overlay-permission settings screen. The overlay is not opened from here;
        // the user taps the floating button again.
        if (requestCode == FLOATING_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.canDrawOverlays(this);
            }
        }
    }


    /**
     * Stores the chosen script first, so addFloatingWindow and the arrows can read it once the
     * gate below succeeds.
     */
    private void showTeleprompter(TeleprompterBean teleprompterBean) {
        selectedTeleBean = teleprompterBean;
        // 6.0 以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检测是否开启悬浮窗权限
            if (!Settings.canDrawOverlays(this)) {
                showError("请先授权悬浮窗权限");
                Intent smartIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                // Queries for an activity that handles the settings intent, because starting an
                // intent nothing can handle would throw ActivityNotFoundException.
                List<ResolveInfo> list = getPackageManager().queryIntentActivities(smartIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list != null && !list.isEmpty()) {
                    //跳转权限管理页面
                    startActivityForResult(smartIntent, FLOATING_REQUEST_CODE);
                } else {
                    showError("申请悬浮窗权限失败");
                }
                // Returns without opening the overlay, so after granting the permission the user
                // must tap again.
                return;
            }
        }
        // SaveLogic decides whether this use may proceed, with the VIP and pop-up stat keys and an
        // ad label. On success the presenter records a free use and the overlay is built; on
        // failure nothing further happens.
        SaveLogic.instance().save(TeleprompterListActivity.this, success -> {
            if (success) {
                getPresenter().notifyFreeTime();
                addFloatingWindow();
            }
        }, "20_vip", "20_pop", "观看广告.免费使用");


    }

    /**
     * Redraws one list row after a script is changed from the overlay. An index of -1 means the
     * script is not in the list and nothing is redrawn; any exception falls back to redrawing the
     * whole list.
     */
    public void refreshItem(TeleprompterBean bean) {
        if (teleprompterAdapter != null) {
            try {
                int index = teleprompterAdapter.getData().indexOf(bean);
                if (index != -1) {
                    teleprompterAdapter.notifyItemChanged(index);
                }
            } catch (Exception e) {
                teleprompterAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Each child button logs its own stat key before acting. The floating button opens the
        // overlay, and the word pad button closes any overlay and opens the edit screen.
        if (view.getId() == R.id.floatingwidnow) {
            onStatis("20_floating");
            showTeleprompter(teleprompterAdapter.getItem(position));
        } else if (view.getId() == R.id.teleboard) {
            onStatis("20_wordPad");
            removeFloating();
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_param_key", teleprompterAdapter.getItem(position));
            LoginLogic.jump(this, TeleprompterEditActivity.class, bundle);
        } else if (view.getId() == R.id.menu_more) {
            TeleprompterBean curBean = teleprompterAdapter.getItem(position);
            showMenuMore(curBean);
        } else if (view.getId() == R.id.tele_shoot) {
            // Shooting needs camera, microphone and storage permissions. The callback may run
            // after a system dialog, so it checks the adapter again before closing the overlay and
            // opening the shoot screen.
            PermissionUtil11.checkPermission(this, hasPermission -> {
                if (teleprompterAdapter != null && hasPermission) {
                    removeFloating();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("extra_param_key", teleprompterAdapter.getItem(position));
                    LoginLogic.jump(this, TeleprompterShootActivity.class, bundle);
                }

            }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        }

    }


    /**
     * Builds a two-item confirmation dialog that can be dismissed by back or by touching outside.
     * Only the confirm item calls delTeleprompter, whose result comes back through onDelComplete;
     * cancel just dismisses.
     */
    private void showMenuMore(TeleprompterBean curBean) {
        List<DialogConfirm.ChooseItem> items = new ArrayList<>();
        items.add(DialogConfirm.ChooseItem.itemsurered);
        items.add(DialogConfirm.ChooseItem.itemcancel);

        new DialogConfirm.Builder()
                .cancel(true)
                .cancelOutTouch(true)
                .title("是否删除该题词内容？", getResources().getColor(R.color.text_black))
                .items(items)
                .listener((dialog, item) -> {
                    dialog.dismissAllowingStateLoss();
                    if (item == DialogConfirm.ChooseItem.itemsurered) {
                        getPresenter().delTeleprompter(curBean);

                    }
                }).build().show(getSupportFragmentManager(), "dialog_del_last_confirm");
    }

    /**
     * EventBus delivers pay events on the main thread. Code 4 logs "20_govip" with the combo
     * title, and code 3 logs "20_govip_succes" with the title and the user's new and VIP flags as
     * strings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePayevent(PayEvent payEvent) {
        if (payEvent != null) {
            if (payEvent.getCode() == 4) {
                onStatis("20_govip", payEvent.getComboTitle());
            }
            if (payEvent.getCode() == 3) {
                StatUtil.onStat("20_govip_succes", "name", payEvent.getComboTitle(), "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping a row opens the create screen with that script under "extra_param_key", the same
        // key the edit and shoot screens receive.
        TeleprompterBean curBean = teleprompterAdapter.getItem(position);
        if (curBean != null) {
            removeFloating();
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_param_key", curBean);
            LoginLogic.jump(this, TeleprompterCreateActivity.class, bundle, true);
        }
    }

    /**
     * Tears the overlay down in order: stop scrolling, close the settings panel, give the content
     * view its teardown call, remove the floating window, stop orientation updates and unregister
     * the audio callback.
     */
    private void removeFloating() {
        stopAutoScroll();
        removeFloatingSetting();

        if (contentView != null) {
            contentView.onDestory();
        }

        if (floatingView != null && windowManager != null) {
            try {
                // removeViewImmediate throws when the view is not attached; the catch turns that
                // into a no-op and leaves floatingView as it was.
                windowManager.removeViewImmediate(floatingView);
                floatingView = null;
            } catch (Exception e) {
            }
        }
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }

       // Unregistration uses the same SDK gate as registration, since the callback exists only
       // above P.
       if (audioRecordingCallback != null) {
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    AudioManager audioManager = (AudioManager) App.instance.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.unregisterAudioRecordingCallback(audioRecordingCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Moves the whole window by the finger's travel since the last event. For example, a last
     * touch at (100, 200) and a move to (130, 190) add 30 to params.x and subtract 10 from
     * params.y. Returning true consumes the gesture, so the move events keep arriving.
     */
    private boolean touchMoveAction(MotionEvent event) {
        int y = (int) event.getRawY();
        int x = (int) event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getRawY();
                mLastX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                params.y += (y - mLastY);
                params.x += (x - mLastX);
                mLastY = y;
                mLastX = x;
                windowManager.updateViewLayout(floatingView, params);
                break;
        }
        return true;
    }


    /**
     * Resizes the content box from the resize handle. The null check covers touches that arrive
     * before the window's layout exists.
     */
    private boolean touchZoomAction(MotionEvent event) {
        if (params == null) {
            return true;
        }
        int y = (int) event.getRawY();
        int x = (int) event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mZoomLastY = event.getRawY();
                mZoomLastX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentContainerView.getLayoutParams();


                // The finger's travel is mapped into the box's own axes according to its rotation.
                // At 90 degrees, moving down 20 px widens the box by 20, and moving right 10 px
                // shortens it by 10. At 0 degrees both axes map directly.
                if (contentContainerView.getRotation() == 90) {
                    layoutParams.width += (y - mZoomLastY);
                    layoutParams.height -= (x - mZoomLastX);
                } else if (contentContainerView.getRotation() == 270) {
                    layoutParams.width -= (y - mZoomLastY);
                    layoutParams.height += (x - mZoomLastX);
                } else if (contentContainerView.getRotation() == 180) {
                    layoutParams.width -= (x - mZoomLastX);
                    layoutParams.height -= (y - mZoomLastY);
                } else {
                    layoutParams.width += (x - mZoomLastX);
                    layoutParams.height += (y - mZoomLastY);
                }


                mZoomLastY = y;
                mZoomLastX = x;

                // Clamps both dimensions to the range from 150 dp up to the screen width. On a
                // 1080 px wide screen, dragging past the edge stops the box at 1080 by 1080.
                if (layoutParams.width < mMinWidth) {
                    layoutParams.width = mMinWidth;
                }
                if (layoutParams.height < mMinWidth) {
                    layoutParams.height = mMinWidth;
                }

                if (layoutParams.width > mMaxWidth) {
                    layoutParams.width = mMaxWidth;
                }
                if (layoutParams.height > mMaxWidth) {
                    layoutParams.height = mMaxWidth;
                }


                // When the box is rotated sideways, its width becomes the window's height and its
                // height becomes the window's width, so the window still wraps the rotated box.
                if (contentContainerView.getRotation() == 90 || contentContainerView.getRotation() == 270) {
                    params.width = layoutParams.height;
                    params.height = layoutParams.width;
                } else {
                    params.width = layoutParams.width;
                    params.height = layoutParams.height;
                }

                contentContainerView.setLayoutParams(layoutParams);

                windowManager.updateViewLayout(floatingView, params);

                break;
        }
        return true;
    }


    /**
     * Finds the current script by id and returns the row before it. It returns null when the
     * script is first, missing, or the list is empty; for rows A, B, C with B current, it returns
     * A.
     */
    private TeleprompterBean getLastTeleprompter(TeleprompterBean curTelebean) {
        if (curTelebean != null && teleprompterAdapter != null && !Utils.isEmptyList(teleprompterAdapter.getData())) {
            for (int i = 0; i < teleprompterAdapter.getData().size(); i++) {
                if (teleprompterAdapter.getData().get(i).getId() == curTelebean.getId()) {
                    if (i - 1 >= 0) {
                        return teleprompterAdapter.getData().get(i - 1);
                    }
                }
            }

        }

        return null;
    }

    /**
     * Mirror of getLastTeleprompter. For rows A, B, C with B current it returns C, and it returns
     * null when the current script is last or not found.
     */
    private TeleprompterBean getNextTeleprompter(TeleprompterBean curTelebean) {
        if (curTelebean != null && teleprompterAdapter != null && !Utils.isEmptyList(teleprompterAdapter.getData())) {
            for (int i = 0; i < teleprompterAdapter.getData().size(); i++) {
                if (teleprompterAdapter.getData().get(i).getId() == curTelebean.getId()) {
                    if (i + 1 < teleprompterAdapter.getData().size()) {
                        return teleprompterAdapter.getData().get(i + 1);
                    }
                }
            }

        }

        return null;
    }

    /**
     * Builds and shows the floating window for selectedTeleBean and wires all of its controls. It
     * then registers the audio callback and the orientation listener.
     */
    private void addFloatingWindow() {
        if (selectedTeleBean != null) {
            // Clears any existing overlay first, so showing another script replaces the window
            // instead of stacking a second one.
            removeFloating();
            removeFloatingSetting();
            // Inflated from the application context wrapped in AppTheme rather than from the
            // activity, so the overlay views don't hold this activity's context.
            floatingView = LayoutInflater.from(getAppContext()).inflate(R.layout.layout_teleprompter_floating, null, false);
            simplifyView = floatingView.findViewById(R.id.floating_simplify);
            //内容展示区域
            contentContainerView = floatingView.findViewById(R.id.floating_contentcontainer);
            //缩放区域
            View moveView = floatingView.findViewById(R.id.floating_move);
            //设置界面
            ImageView settingView = floatingView.findViewById(R.id.floating_setting);
            //关闭悬浮框
            ImageView closeView = floatingView.findViewById(R.id.floating_close);
            //最小化悬浮框
            ImageView minimizeView = floatingView.findViewById(R.id.floating_minimize);
            //标题
            titleView = floatingView.findViewById(R.id.floating_title);
            //上一个
            AppCompatImageView leftArrowView = floatingView.findViewById(R.id.arrow_left);
            //下一个
            AppCompatImageView rightArrowView = floatingView.findViewById(R.id.arrow_right);
            // Stops scrolling and closes the settings panel before switching. The panel's
            // listeners hold the old script object, so leaving it open would edit the wrong
            // script.
            leftArrowView.setOnClickListener(v -> {
                TeleprompterBean lastBean = getLastTeleprompter(selectedTeleBean);
                if (lastBean != null) {
                    stopAutoScroll();
                    removeFloatingSetting();
                    selectedTeleBean = lastBean;
                    applyFloatingData();
                } else {
                    showFloatToast("没有上一个了");
                }
            });
            rightArrowView.setOnClickListener(v -> {
                TeleprompterBean nextBean = getNextTeleprompter(selectedTeleBean);
                if (nextBean != null) {
                    stopAutoScroll();
                    removeFloatingSetting();
                    selectedTeleBean = nextBean;
                    applyFloatingData();
                } else {
                    showFloatToast("没有下一个了");
                }
            });
            //播放状态
            playStateView = floatingView.findViewById(R.id.floating_playstate);
            //内容
            contentView = floatingView.findViewById(R.id.floating_content);
            contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
            // The content view reports play state, which sets the play icon and may show a toast,
            // and drives the countdown overlay. The countdown overlay is removed both when the
            // countdown finishes and when auto play fails.
            contentView.setStateListener(new SingleMatchTextView.StateListener() {
                @Override
                public void onPlayStateChange(boolean isPlaying, SingleMatchTextView.StateType type, String msg) {
                    if (playStateView != null) {
                        playStateView.setSelected(isPlaying);
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        showFloatToast(msg);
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
            // A local that shadows the field: reads the countdown preference, defaulting to on,
            // and hands it to the content view.
            boolean showCountdown = SPUtil.getInstance().getAppPreferences().getBoolean("teleprompter_countdown", true);
            contentView.setShowCountdown(showCountdown);
            //拖动内容区域移动悬浮窗
            contentContainerView.setOnTouchListener((v, event) -> touchMoveAction(event));
            //拖动moveView缩放悬浮窗
            moveView.setOnTouchListener((v, event) -> touchZoomAction(event));
            //关闭事件
            closeView.setOnClickListener(v -> {
                removeFloating();
            });
            //最小化事件
            minimizeView.setOnClickListener(v -> {
                // Minimizing stops scrolling, closes settings, hides the content box and shows
                // only the title. It then shrinks the window to wrap that title in the top-end
                // corner.
                if (windowManager != null && params != null) {
                    stopAutoScroll();
                    removeFloatingSetting();
                    simplifyView.setVisibility(View.VISIBLE);
                    if (contentContainerView != null) {
                        contentContainerView.setVisibility(View.GONE);
                    }
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    curSize = WindowSize.MIN;
                    params.gravity = Gravity.TOP | Gravity.END;
                    params.x = 0;
                    params.y = 0;
                    windowManager.updateViewLayout(floatingView, params);
                }
            });
            //最小化点击事件
            simplifyView.setOnClickListener(v -> {
                if (windowManager != null && params != null) {
                    simplifyView.setVisibility(View.GONE);
                    if (contentContainerView != null) {
                        contentContainerView.setVisibility(View.VISIBLE);
                    }
                    contentContainerView.setRotation(0);
                    windowRotate=0;
                    params.width = ScreenUtils.getScreenWidth();
                    params.height = ScreenUtils.getScreenWidth();
                    params.gravity = Gravity.TOP | Gravity.START;
                    params.x = 0;
                    params.y = 0;
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentContainerView.getLayoutParams();
                    layoutParams.width = ScreenUtils.getScreenWidth();
                    layoutParams.height = ScreenUtils.getScreenWidth();
                    contentContainerView.setLayoutParams(layoutParams);

                    windowManager.updateViewLayout(floatingView, params);
                    curSize = WindowSize.BIG;
                    minimizeView.setImageResource(R.mipmap.icon_floating_broad);

                }
            });

            // The play icon's selected state, set by onPlayStateChange, marks playing. In smart
            // mode with needShowSplash true, the start goes through startSmartScrollOnBackstage;
            // otherwise it starts directly for the selected script.
            playStateView.setOnClickListener(v -> {
                if (!playStateView.isSelected()) {
                    if (contentView.getStateType() == SingleMatchTextView.StateType.SMART_RECOGNIZE && AppHotScreenAdManager.getInstance().needShowSplash()) {
                        if (hasOtherAppRecording()) {
                            startSmartScrollOnBackstage();
                            return;
                        }
                    }
                    startAutoScroll(selectedTeleBean);
                } else {
                    stopAutoScroll();
                }
            });
            //设置
            settingView.setOnClickListener(v -> {
                stopAutoScroll();
                if (floatingSettingView != null) {
                    removeFloatingSetting();
                } else {
                    openFloatingSetting(selectedTeleBean, contentContainerView.getRotation());
                }

            });


            if (windowManager == null) {
                windowManager = (WindowManager) App.instance.getSystemService(Context.WINDOW_SERVICE);
            }

            if (params == null) {
                params = new WindowManager.LayoutParams();
            }
            // The window wraps its content, and the content box starts as a square one screen
            // width wide.
            curSize = WindowSize.BIG;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentContainerView.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.height = ScreenUtils.getScreenWidth();
            contentContainerView.setLayoutParams(layoutParams);

            mMinWidth = ScreenUtils.dp2px(150);
            mMaxWidth = ScreenUtils.getScreenWidth();

            // From Android O onward, apps must use TYPE_APPLICATION_OVERLAY for windows over other
            // apps; older versions use TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            //不可获取焦点
            params.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.gravity = Gravity.TOP | Gravity.START;
            params.format = PixelFormat.TRANSLUCENT;
            params.x = 0;
            params.y = 0;
            // Fills title, text, colours and background only after every view field above has been
            // assigned.
            applyFloatingData();

        }
        // Adds the window only after its layout is fully set up; later changes go through
        // updateViewLayout.
        if (windowManager != null)
            windowManager.addView(floatingView, params);

       try {
            // The callback is delivered on a Handler bound to the looper of the thread that calls
            // this method.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && audioRecordingCallback != null) {
                AudioManager audioManager = (AudioManager) App.instance.getSystemService(Context.AUDIO_SERVICE);
                audioManager.registerAudioRecordingCallback(audioRecordingCallback, new Handler());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listens through the application context. Sensor angles are snapped to the nearest
        // quarter turn before the box is rotated.
        mOrientationListener = new OrientationEventListener(App.instance, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int rotation) {
                // A negative value is OrientationEventListener.ORIENTATION_UNKNOWN, reported when
                // the device lies flat, so the current rotation is kept.
                if (rotation < 0) {
                    return;
                }
                // 判断当前是横屏还是竖屏
                if (((rotation >= 0) && (rotation < 45)) || (rotation > 315) && (rotation <= 360)) {
                    rotation = 0;
                } else if ((rotation >= 45) && (rotation < 135)) {
                    rotation = 270;
                } else if ((rotation >= 135) && (rotation < 225)) {
                    rotation = 180;
                } else if ((rotation >= 225) && (rotation <= 315)) {
                    rotation = 90;
                } else {
                    rotation = 0;
                }
                if(floatingView!=null){
                    orientationChanged(rotation);
                }
            }
        };
        mOrientationListener.enable();

    }

    /**
     * Acts only when the snapped rotation differs from windowRotate and the window is BIG. While
     * minimized, windowRotate is left unchanged.
     */
    private void orientationChanged(float rotation){
        if (windowRotate != rotation) {
            if (curSize == WindowSize.BIG && contentContainerView != null) {
                try {
                    windowRotate = rotation;
                    // The settings panel's rotation is fixed when it opens, so it is closed rather
                    // than left pointing the old way.
                    removeFloatingSetting();
                    ViewGroup.LayoutParams layoutParams = contentContainerView.getLayoutParams();
                    // Sideways rotations swap the window's dimensions as in touchZoomAction. Any
                    // failure, such as the window already being gone, is ignored.
                    if (rotation == 90 || rotation == 270) {
                        params.width = layoutParams.height;
                        params.height = layoutParams.width;
                    } else {
                        params.width = layoutParams.width;
                        params.height = layoutParams.height;
                    }
                    contentContainerView.setRotation(rotation);
                    windowManager.updateViewLayout(floatingView, params);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * When the fragment manager is already destroyed, checks VIP and microphone permission
     * directly and restarts smart scrolling for the selected script. Otherwise it passes the
     * SaveLogic gate and then requests RECORD_AUDIO, whose grant switches the view to smart mode
     * in onPermissionGranted.
     */
    private void startSmartScrollOnBackstage() {
        if (getSupportFragmentManager().isDestroyed()) {
            if (smartScrollPermission()) {
                if (contentView != null) {
                    contentView.clear();
                    contentView.toggleStart(selectedTeleBean);
                }
            }
        } else {
            SaveLogic.instance().save(TeleprompterListActivity.this, success -> {
                    if (success) {
                        permissionCheck(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_PERMISSION);
                    }
            }, "20_vip", "20_pop");
        }
    }



    /**
     * Stored alpha runs from 0 to 100 and is scaled to 0 to 255. For example, 50 gives (int)(0.5 ×
     * 255) = 127, a half-transparent black background.
     */
    private void applyFloatingData() {
        if (selectedTeleBean != null) {
            int alpha = (int) (selectedTeleBean.getAlpha() / 100f * 255f);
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
                // Scrolls back to the top before new text is set, so a switched script starts at
                // its beginning.
                contentView.scrollTo(0, 0);
                contentView.setText(selectedTeleBean.getContent());
                // Text size is stored and applied in pixels, matching the text-size slider's 30 to
                // 100 range.
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTeleBean.getTextSize());
                contentView.setTextColor(selectedTeleBean.getTextColor());
            }
        }
    }


    private void stopAutoScroll() {
        if (contentView != null) {
            contentView.toggleStop();
        }
    }

    private void startAutoScroll(TeleprompterBean teleprompterBean) {
        if (contentView != null) {
            contentView.toggleStart(teleprompterBean);

        }
    }

    /**
     * Overload used by the scroll-interval slider to restart timed scrolling with a new interval
     * in milliseconds.
     */
    private void startAutoScroll(long interval, int bottomCount) {
        if (contentView != null) {
            contentView.startAutoScroll(interval, bottomCount);
        }
    }

    /**
     * Removes the settings panel if one is open and sets the field to null. That lets
     * settingView's click treat null as closed; a failed removal is ignored and keeps the
     * reference.
     */
    private void removeFloatingSetting() {
        if (floatingSettingView != null) {
            try {
                if (windowManager == null) {
                    windowManager = (WindowManager) App.instance.getSystemService(Context.WINDOW_SERVICE);
                }
                windowManager.removeViewImmediate(floatingSettingView);
                floatingSettingView = null;
            } catch (Exception e) {
            }
        }
    }


    /**
     * Builds the settings panel as its own overlay window, rotated like the content box. Colour,
     * transparency, text size and interval changes are applied to the script object and the
     * content view at once, and sent to the presenter to save.
     */
    private void openFloatingSetting(TeleprompterBean teleprompterBean, float rotation) {
        if (teleprompterBean != null) {
            removeFloatingSetting();
            floatingSettingView = LayoutInflater.from(getAppContext()).inflate(R.layout.layout_teleprompter_setting, null, false);
            floatingSettingView.setVisibility(View.VISIBLE);

            ConstraintLayout settingContainerView = floatingSettingView.findViewById(R.id.teleprompter_setting);
            settingContainerView.setVisibility(View.VISIBLE);
            // When sideways, the panel fills the height of its square window and is rotated, so it
            // reads in line with the rotated content.
            boolean isSideways = (rotation == 90 || rotation == 270);
            if (isSideways) {
                RelativeLayout.LayoutParams settingContainerParams = (RelativeLayout.LayoutParams) settingContainerView.getLayoutParams();
                settingContainerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                settingContainerView.setLayoutParams(settingContainerParams);
            }
            settingContainerView.setRotation(rotation);
            ImageView doneIconView = floatingSettingView.findViewById(R.id.teleprompter_setting_done);
            RecyclerView colorRecycleView = floatingSettingView.findViewById(R.id.textcolor_recycler);
            AppCompatTextView indicatorTv = floatingSettingView.findViewById(R.id.alphaanim_tv);
            AppCompatTextView minIndicatorTv = floatingSettingView.findViewById(R.id.alphaanim_min);
            AppCompatTextView maxIndicatorTv = floatingSettingView.findViewById(R.id.alphaanim_max);
            IndicatorStayLayout indicatorLayout = floatingSettingView.findViewById(R.id.alphaanim_ranger_indicator);
            Switch countDownSwitch = floatingSettingView.findViewById(R.id.start_countdown_switch);
            Switch scrollSwitch = floatingSettingView.findViewById(R.id.textautoscroll_switch);
            smartScrollSwitch = scrollSwitch;
            if (contentView != null) {
                // The smart-scroll switch starts in the content view's current mode.
                scrollSwitch.setChecked(contentView.getStateType() == SingleMatchTextView.StateType.SMART_RECOGNIZE);

            }
            indicatorTv.setVisibility(View.VISIBLE);
            minIndicatorTv.setVisibility(View.VISIBLE);
            maxIndicatorTv.setVisibility(View.VISIBLE);
            indicatorLayout.setVisibility(View.VISIBLE);

            // Offers every colour except the clear and extra entries.
            List<ColorEnum> colorEnums = new ArrayList<>(Arrays.asList(ColorEnum.values()));
            colorEnums.remove(ColorEnum.Color_clear);
            colorEnums.remove(ColorEnum.Color_extra);
            CommonConfigHorizAdapter colorAdapter = new CommonConfigHorizAdapter(colorEnums);
            colorRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            colorRecycleView.addItemDecoration(new BlankItemDecorator(this, 0));
            // A colour tap highlights it, recolours the text, redraws the script's list row and
            // sends the script to the presenter for saving.
            colorAdapter.setOnItemClickListener((adapter, view, position) -> {
                ColorEnum colorEnum = (ColorEnum) colorAdapter.getItem(position);
                colorAdapter.select(position);
                if (teleprompterBean != null){
                  if (contentView != null) {
                      if (colorEnum != null) {
                          teleprompterBean.setTextColor(colorEnum.getColorValue());
                          contentView.setTextColor(teleprompterBean.getTextColor());
                          refreshItem(teleprompterBean);
                          if (getPresenter() != null) {
                              getPresenter().updateTeleprompter(teleprompterBean);
                          }
                      }
                  }
              }
            });
            colorRecycleView.setAdapter(colorAdapter);


            //文字大小
            IndicatorSeekBar textSizeSeekbar = floatingSettingView.findViewById(R.id.textsize_ranger);
            //滚动间隔
            IndicatorSeekBar textAnimRangerbar = floatingSettingView.findViewById(R.id.textanim_ranger);
            //透明度
            IndicatorSeekBar sepekBar = floatingSettingView.findViewById(R.id.alphaanim_ranger);
            // The transparency slider runs from 0 to 100. Dragging updates the background live
            // with the same scaling as applyFloatingData, and the script is saved only when the
            // finger lifts.
            sepekBar.setMax(100);
            sepekBar.setMin(0);
            sepekBar.setProgress(teleprompterBean.getAlpha());
            sepekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {
                    if (teleprompterBean != null) {
                        teleprompterBean.setAlpha(seekParams.progress);
                    }
                    if (contentContainerView != null) {
                        int alpha = (int) (seekParams.progress / 100f * 255f);
                        contentContainerView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
                    }
                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                    if (getPresenter() != null) {
                        getPresenter().updateTeleprompter(teleprompterBean);
                    }
                }
            });
            // The text-size slider runs from 30 to 100 pixels and resizes the text live. On
            // release it saves the script and redraws its list row.
            textSizeSeekbar.setMax(100);
            textSizeSeekbar.setMin(30);
            textSizeSeekbar.setProgress(teleprompterBean.getTextSize());
            textSizeSeekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {
                    if (teleprompterBean != null) {
                        teleprompterBean.setTextSize(seekParams.progress);
                    }
                    if (contentView != null) {
                        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekParams.progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                    if (getPresenter() != null) {
                        getPresenter().updateTeleprompter(teleprompterBean);
                    }
                    refreshItem(teleprompterBean);
                }
            });
            // The interval slider works in seconds from 0.5 to 10 and is stored in milliseconds. A
            // stored 2500 shows as 2.5, and moving to 4.0 stores 4000.
            textAnimRangerbar.setMax(10);//最大10秒
            textAnimRangerbar.setMin(0.5f);//最小0.5秒
            textAnimRangerbar.setProgress(teleprompterBean.getTextAnimDuration() / 1000f);
            textAnimRangerbar.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {
                    if (teleprompterBean != null) {
                        teleprompterBean.setTextAnimDuration((long) (seekParams.progressFloat * 1000));
                    }
                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                    // On release, timed scrolling restarts with the new interval, so the change
                    // takes effect without another press of play.
                    startAutoScroll((long) (seekBar.getProgressFloat() * 1000), 1);
                    if (getPresenter() != null) {
                        getPresenter().updateTeleprompter(teleprompterBean);
                    }
                }
            });
            // Loads the countdown preference for the switch. Toggling it updates the content view
            // and saves the preference immediately.
            showCountdown = SPUtil.getInstance().getAppPreferences().getBoolean("teleprompter_countdown", true);
            countDownSwitch.setChecked(showCountdown);
            countDownSwitch.setOnCheckedChangeListener((v, checked) -> {
                showCountdown = checked;
                contentView.setShowCountdown(showCountdown);
                SPUtil.getInstance().getAppPreferences().put("teleprompter_countdown", showCountdown);
            });
            if (smartScrollSwitch != null) {
                // CompoundButton toggles its checked state before the click listener runs, so
                // isChecked true here means the user just turned smart scrolling on. The switch is
                // unchecked at once and only re-checked after VIP, permission or the save gate
                // succeed.
                smartScrollSwitch.setOnClickListener(v -> {
                    if (smartScrollSwitch != null) {
                        if (smartScrollSwitch.isChecked()) {
                            smartScrollSwitch.setChecked(false);
                            if (getSupportFragmentManager().isDestroyed()) {
                                if (smartScrollPermission() && contentView != null) {
                                    if (smartScrollSwitch!=null){
                                        smartScrollSwitch.setChecked(true);
                                    }
                                    if (textAnimRangerbar != null) {
                                        textAnimRangerbar.setEnabled(false);
                                    }
                                    // Smart mode ignores the timed interval, so the interval
                                    // slider is disabled while it is on.
                                    contentView.switchType(SingleMatchTextView.StateType.SMART_RECOGNIZE);
                                    contentView.clear();
                                }
                            } else {
                                SaveLogic.instance().save(TeleprompterListActivity.this, success -> {
                                        if (success) {
                                            // After the save gate, RECORD_AUDIO is requested.
                                            // onPermissionGranted does the mode switch, and
                                            // onPermissionDenide unchecks the switch again.
                                            getPresenter().notifyFreeTime();
                                            if (smartScrollSwitch != null) {
                                                smartScrollSwitch.setChecked(true);
                                            }
                                            if (textAnimRangerbar != null) {
                                                textAnimRangerbar.setEnabled(false);
                                            }
                                            permissionCheck(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_PERMISSION);

                                        }
                                }, "20_vip", "20_pop");
                            }
                        } else {

                            // Turning smart scrolling off re-enables the interval slider, stops
                            // playback and returns the content view to timed scrolling.
                            if (textAnimRangerbar != null) {
                                textAnimRangerbar.setEnabled(true);
                            }
                            if (contentView != null) {
                                contentView.toggleStop();
                                contentView.switchType(SingleMatchTextView.StateType.AUTO_SCROLL);
                            }
                        }
                    }
                });
            }
            doneIconView.setOnClickListener(v -> {
                removeFloatingSetting();
            });


            if (windowManager == null) {
                windowManager = (WindowManager) App.instance.getSystemService(Context.WINDOW_SERVICE);
            }

            if (settingParams == null) {
                settingParams = new WindowManager.LayoutParams();
            }
            // When sideways, the window is a screen-width square so the rotated panel fits.
            // Upright, it is full width and as tall as its content.
            if (isSideways) {
                settingParams.width = ScreenUtils.getScreenWidth();
                settingParams.height = ScreenUtils.getScreenWidth();
            } else {
                settingParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                settingParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                settingParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                settingParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            //不可获取焦点
            settingParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // Anchored to the bottom-left, so the panel rises from the bottom edge.
            settingParams.gravity = Gravity.BOTTOM | Gravity.START;
            settingParams.format = PixelFormat.TRANSLUCENT;
            settingParams.x = 0;
            settingParams.y = 0;

            windowManager.addView(floatingSettingView, settingParams);

        }
    }

    /**
     * Smart scrolling requires a VIP account and, from Android M, a granted RECORD_AUDIO
     * permission. Either failure shows a floating toast and returns false.
     */
    private boolean smartScrollPermission() {
        if (LoginLogic.isVip()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (App.instance.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    showFloatToast("请开启录音权限后再重试！！！");
                    return false;
                }
            }
        } else {
            showFloatToast("该功能为VIP功能！请购买VIP后使用");
            return false;
        }
        return true;
    }

    /**
     * The finally block clears all three references even if removal throws. The next
     * addCountdownView then inflates a fresh window instead of writing into a detached one.
     */
    private void removeCountdownView() {
        try {
            if (floatingCountdownView != null) {
                if (windowManager == null) {
                    windowManager = (WindowManager) App.instance.getSystemService(Context.WINDOW_SERVICE);
                }
                windowManager.removeViewImmediate(floatingCountdownView);
            }
        } catch (Exception e) {
        } finally {
            floatingCountdownView = null;
            floatingCountdownTv = null;
            floatingCountdownContainerView = null;
        }
    }

    /**
     * The first tick creates a full-screen countdown window whose text is rotated like the content
     * box. Later ticks only change the text, so counting 3, 2, 1 uses one window.
     */
    private void addCountdownView(String tvStr) {
        if (floatingCountdownView == null) {
            floatingCountdownView = LayoutInflater.from(getAppContext()).inflate(R.layout.layout_teleprompter_countdown, null, false);
            floatingCountdownContainerView = floatingCountdownView.findViewById(R.id.teleprompter_countdown_container);
            floatingCountdownTv = floatingCountdownView.findViewById(R.id.teleprompter_countdown_tv);
            floatingCountdownContainerView.setVisibility(View.VISIBLE);
            if (contentContainerView != null) {
                floatingCountdownTv.setRotation(contentContainerView.getRotation());
            }
            if (windowManager == null) {
                windowManager = (WindowManager) App.instance.getSystemService(Context.WINDOW_SERVICE);
            }
            if (settingParams == null) {
                settingParams = new WindowManager.LayoutParams();
            }
            // Overwrites the size of the shared settingParams; openFloatingSetting sets width and
            // height again before its own addView.
            settingParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            settingParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                settingParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                settingParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            //不可获取焦点
            settingParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            settingParams.gravity = Gravity.BOTTOM | Gravity.START;
            settingParams.format = PixelFormat.TRANSLUCENT;
            settingParams.x = 0;
            settingParams.y = 0;
            windowManager.addView(floatingCountdownView, settingParams);


        }
        if (floatingCountdownTv != null) {
            floatingCountdownTv.setText(tvStr);
        }


    }


    /**
     * Reacts only to the RECORD_AUDIO request code, switching the content view to speech matching
     * and clearing its state.
     */
    @Override
    public void onPermissionGranted(int permissionCode, String[] pems) {
        super.onPermissionGranted(permissionCode, pems);
        if (permissionCode == REQUEST_RECORD_PERMISSION && contentView != null) {
            contentView.switchType(SingleMatchTextView.StateType.SMART_RECOGNIZE);
            contentView.clear();
        }
    }

    /**
     * On denial, a floating toast explains why and the smart-scroll switch is unchecked, so it
     * reflects the mode actually in use.
     */
    @Override
    public void onPermissionDenide(int permissionCode, String[] pems) {
        super.onPermissionDenide(permissionCode, pems);
        if (permissionCode == REQUEST_RECORD_PERMISSION) {
            showFloatToast("请开启录音权限后再重试");
            if (smartScrollSwitch != null) {
                smartScrollSwitch.setChecked(false);
            }
        }
    }


    /**
     * Returns a new themed wrapper on each call, so overlay views inflate with the app theme
     * without referencing this activity.
     */
    private ContextThemeWrapper getAppContext() {
        return new ContextThemeWrapper(App.instance, R.style.AppTheme);
    }

    /**
     * Default placement for floating toasts: bottom centre.
     */
    private void showFloatToast(String message) {
        showFloatToast(message, Gravity.BOTTOM | Gravity.CENTER);
    }

    /**
     * Each call inflates a new toast view as its own overlay window and removes it after 1500 ms,
     * so toasts in quick succession each get a window. A verticalMargin of 0.1 offsets it from the
     * gravity edge by a tenth of the screen height.
     */
    private void showFloatToast(String message, int gravity) {
        try {
            View rootView = LayoutInflater.from(getAppContext()).inflate(R.layout.layout_float_toast, null, false);
            TextView messageTV = rootView.findViewById(R.id.toast_message);
            if (floatToastParams == null) {
                floatToastParams = new WindowManager.LayoutParams();
            }
            floatToastParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            floatToastParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                floatToastParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                floatToastParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            floatToastParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            floatToastParams.gravity = gravity;
            floatToastParams.format = PixelFormat.TRANSLUCENT;
            floatToastParams.verticalMargin = 0.1f;
            floatToastParams.x = 0;
            floatToastParams.y = 0;
            if (windowManager == null) {
                windowManager = (WindowManager) App.instance.getSystemService(Context.WINDOW_SERVICE);
            }
            windowManager.addView(rootView, floatToastParams);
            messageTV.setText(message);
            messageTV.postDelayed(() -> {
                hideFloatToast(rootView);
            }, 1500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removal errors, such as the toast already being gone, are ignored.
     */
    private void hideFloatToast(View rootView) {
        if (rootView != null) {
            try {
                if (windowManager == null) {
                    windowManager = (WindowManager) App.instance.getSystemService(Context.WINDOW_SERVICE);
                }
                windowManager.removeViewImmediate(rootView);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Size states for the floating window, read by orientationChanged.
     */
    private enum WindowSize {
        BIG, HALF, MIN
    }

    private boolean hasOtherAppRecording() {
        return  true;
    }
}
