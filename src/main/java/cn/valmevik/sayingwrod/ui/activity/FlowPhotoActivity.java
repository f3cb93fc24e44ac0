/*
 * Runs the editor that turns a still image, GIF or video into an animated "flow" clip, with one
 * FlowPhotoBean (mVideoObject) as the state shared by every part. obtainData restores the bean and
 * initData fills in its lists, works out its media type, wires the surface view, gesture overlay
 * and presenter, and builds an eight-page tool pager. onLoadOldOver later fits the surface,
 * overlay and sticker layer to the loaded bitmap, then queues the stored stickers. Tool buttons
 * resize the pager and pick a gesture mode. Fragment and sticker callbacks write into the bean and
 * call saveDraftManual. Preview and save both sync sticker sizes first, then pass the bean to the
 * presenter.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.graphics.drawable.Drawable;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.enu.GestureMode;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.contract.FlowPhotoContract;
import cn.valmevik.sayingwrod.mvp.presenter.FlowPhotoPresenter;
import cn.valmevik.sayingwrod.ui.BaseVideoObjectActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogExport;
import cn.valmevik.sayingwrod.ui.dialog.FlowPhotoSaveDialog;
import cn.valmevik.sayingwrod.ui.fragment.FlowAnchorFragment;
import cn.valmevik.sayingwrod.ui.fragment.FlowCameraMoveFragment;
import cn.valmevik.sayingwrod.ui.fragment.FlowColorFragment;
import cn.valmevik.sayingwrod.ui.fragment.FlowDirectionFragment;
import cn.valmevik.sayingwrod.ui.fragment.FlowEffectFragment;
import cn.valmevik.sayingwrod.ui.fragment.FlowSelectFragment;
import cn.valmevik.sayingwrod.ui.fragment.FlowShadeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletContainerFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletFragment;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.FlowGestureView;
import cn.valmevik.sayingwrod.view.bean.FlowPhotoBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerView;
import cn.valmevik.sayingwrod.view.surface.SurfaceFlowPhotoView;

import com.example.videolibrary.StickerBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the listener interfaces of every tool fragment and of the two custom views, so all
 * edits from them arrive here and land in mVideoObject.
 */
public class FlowPhotoActivity extends BaseVideoObjectActivity<FlowPhotoPresenter> implements FlowPhotoContract.View, FlowSelectFragment.OnFlowSelectListener, FlowShadeFragment.OnFlowShadeListener,
        FlowColorFragment.OnFlowColorListener, SurfaceFlowPhotoView.OnLoadOverListener, FlowGestureView.OnFlowGestureListener,
        ChartletFragment.OnChartletChange, ChartletContainerFragment.OnChartletContainerChange, ChartletContainerFragment.OnChartletClose,
        FlowAnchorFragment.FlowAnchorChangeListener, FlowCameraMoveFragment.OnFlowCameraMoveChangeListener, FlowDirectionFragment.OnCameraModeChangeListener,
        FlowEffectFragment.OnFlowEffectChangeListener {

    @BindView(R.id.sv_content)
    SurfaceFlowPhotoView svContent;
    @BindView(R.id.rl_content)
    View rlContent;
    @BindView(R.id.rl_ill)
    RelativeLayout rlIll;

    @BindView(R.id.fg_gesture)
    FlowGestureView fgGesture;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_save)
    TextView tvSave;

    @BindView(R.id.btn_play)
    CheckBox cbPlay;
    @BindView(R.id.btn_qa)
    ImageView btnQa;

    @BindView(R.id.vp_menu)
    ViewPager vpMenu;
    @BindView(R.id.tv_play_time)
    TextView tvPlayTime;

    @BindView(R.id.cl_root)
    View clRoot;

    /**
     * Single model shared by the views, fragments and presenter, which get this same reference, so
     * every callback edits it in place and saveDraftManual persists it.
     */
    private FlowPhotoBean mVideoObject;

    /**
     * References are taken from the pager adapter in initData; callers check each for null before
     * calling init or refresh on it.
     */
    private FlowColorFragment flowColorFragment;
    private FlowSelectFragment flowSelectFragment;
    private FlowShadeFragment flowShadeFragment;
    private FlowDirectionFragment flowDirectionFragment;
    private FlowCameraMoveFragment flowCameraMoveFragment;
    private FlowEffectFragment flowEffectFragment;

    public static final int CODE_PICTURE = 0;

    /**
     * Each value is both the tab id given to CaptionTabBeans in getTitles and the page index
     * passed to setCurrentItem and adapter.getItem.
     */
    public static final int POSITION_SELECT = 0;
    public static final int POSITION_ANCHOR = 1;
    public static final int POSITION_SHADE = 2;
    public static final int POSITION_ADJUST = 3;
    public static final int POSITION_PICTURE = 4;
    public static final int POSITION_DIRECTION = 5;
    public static final int POSITION_CAMERA = 6;
    public static final int POSITION_EFFECT = 7;

    /**
     * Raw list filled lazily by getTitles and reused on later calls.
     */
    protected List titles;
    List<CaptionTabBeans> captionTabBeans = new ArrayList<>();
    private DialogExport dialogExport;

    @Override
    protected int getLayout() {
        return R.layout.activity_flow_photo;
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        try {
            if (savedInstanceState != null && savedInstanceState.containsKey("extraVideoObject")) {
                mVideoObject = (FlowPhotoBean) savedInstanceState.getSerializable("extraVideoObject");
            } else if (getIntent() != null && getIntent().hasExtra("extraVideoObject")) {
                mVideoObject = (FlowPhotoBean) getIntent().getSerializableExtra("extraVideoObject");
            }
            if (mVideoObject != null) {
                mVideoObject.setCurMode(GestureMode.NORMAL);
            }
        } catch (Exception e) {
            mVideoObject = null;
        }
        return true;
    }

    @Override
    protected void inject() {
        presenter = new FlowPhotoPresenter();
    }

    @Override
    protected void initData() {
        super.initData();
        // Registered here and unregistered in onDestroy, so PayEvent posts reach
        // vipBuriedPointEvent only while the activity exists.
        EventBus.getDefault().register(this);
        // finish() is requested but the method does not return, so the rest of this setup still
        // runs on the bean whose file is missing.
        if (mVideoObject != null && !FileUtil.isFileExists(mVideoObject.getFilePath())) {
            ToastUtil.showText(getViewContext(), "图片不见了！");
            finish();
        }
        // Covers both no extra and a failed read in obtainData, so later code never dereferences a
        // null bean.
        if (mVideoObject == null) {
            mVideoObject = new FlowPhotoBean();
        }
        // Replaces null path lists with empty ones, so later code reading them gets an empty list
        // instead of null.
        if (mVideoObject.getAnimPathData() == null) {
            mVideoObject.setAnimPathData(new ArrayList<>());
        }
        if (mVideoObject.getClearPathData() == null) {
            mVideoObject.setClearPathData(new ArrayList<>());
        }
        if (mVideoObject.getShadePathData() == null) {
            mVideoObject.setShadePathData(new ArrayList<>());
        }
        if (mVideoObject.getAnchorPathData() == null) {
            mVideoObject.setAnchorPathData(new ArrayList<>());
        }
        // Also replaces an empty sticker list, not just a null one, so initSticker and the sticker
        // callbacks always hold a mutable list.
        if (Utils.isEmptyList(mVideoObject.getStickerBeans())) {
            mVideoObject.setStickerBeans(new ArrayList<>());
        }

        // A non-blank content URL overrides the file path, and the type detection below then runs
        // on that URL.
        if (!Utils.isBlank(mVideoObject.getContentUrl())) {
            mVideoObject.setFilePath(mVideoObject.getContentUrl());
        }
        // type: 1 = gif, 2 = video, 0 = still image
        if (FileUtil.isGifDocument(mVideoObject.getFilePath())) {
            mVideoObject.setType(1);
        } else if (FileUtil.isVideoDocument(mVideoObject.getFilePath())) {
            mVideoObject.setType(2);
        } else {
            mVideoObject.setType(0);
        }
        fgGesture.setSurfaceFlowPhotoView(svContent);
        fgGesture.setFlowPhotoPresenter(presenter);

        svContent.setGLRenderType(200);
        // The surface gets the bean first, then the presenter builds the cover from the bean and
        // surface, and only then does the gesture overlay initialise from the bean.
        svContent.setData(mVideoObject);
        getPresenter().initCover(mVideoObject, svContent);
        fgGesture.init(mVideoObject);

        CusFragmentPagerAdapter adapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), getTitles());
        vpMenu.setAdapter(adapter);
        // An off-screen limit of 7 keeps all eight pages alive, so the fragment references taken
        // below stay attached when other tabs are shown.
        vpMenu.setOffscreenPageLimit(7);
        // Only six pages are kept as fields; the anchor and picture pages talk back only through
        // their listener callbacks.
        flowSelectFragment = (FlowSelectFragment) adapter.getItem(POSITION_SELECT);
        flowShadeFragment = (FlowShadeFragment) adapter.getItem(POSITION_SHADE);
        flowColorFragment = (FlowColorFragment) adapter.getItem(POSITION_ADJUST);
        flowDirectionFragment = (FlowDirectionFragment) adapter.getItem(POSITION_DIRECTION);
        flowCameraMoveFragment = (FlowCameraMoveFragment) adapter.getItem(POSITION_CAMERA);
        flowEffectFragment = (FlowEffectFragment) adapter.getItem(POSITION_EFFECT);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Binds the help button for the flow-photo target.
        FunctionMenuDispatcher functionMenuDispatcher = new FunctionMenuDispatcher();
        functionMenuDispatcher.bindQaListener(this, TargetType.TARGET_FLOW_PHOTO, true, btnQa);

    }

    /**
     * The message "what" for a delayed sticker add sent by initSticker; onDestroy removes pending
     * messages of this kind.
     */
    public static final int FLAG_ADD_STICKER = 1;
    /**
     * Created during field initialisation, so it runs on the main thread's looper. Sticker views
     * are added from here without their frame, and the same handler also runs the 300 ms fitting
     * task in onLoadOldOver.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == FLAG_ADD_STICKER) {
                addIllutration((StickerBean) msg.obj, false);
            }
        }
    };

    /**
     * Built once and cached in titles. Each entry carries a tab id, a label and the fragment class
     * name. The picture entry uses a CaptionAttr name plus parameters instead of a class.
     */
    protected List<CaptionTabBeans> getTitles() {
        if (titles != null) {
            return titles;
        }
        titles = new ArrayList<>();
        titles.add(new CaptionTabBeans(POSITION_SELECT, App.instance.getResources().getString(R.string.flow_select), FlowSelectFragment.class.getName()));
        titles.add(new CaptionTabBeans(POSITION_SHADE, App.instance.getResources().getString(R.string.flow_direction), FlowShadeFragment.class.getName()));
        titles.add(new CaptionTabBeans(POSITION_ADJUST, App.instance.getResources().getString(R.string.flow_adjust), FlowColorFragment.class.getName()));
        // The chartlet container is told not to act as a subtitle picker, not to offer animation,
        // to allow GIFs and to show a close control, which calls back to onChartletClose.
        titles.add(new CaptionTabBeans(POSITION_PICTURE, App.instance.getString(R.string.transfer_flowers_config_pattern), CaptionAttr.CAPTION_FRAGMENT_CHARTLETCONTAINER)
                .putParams("is_subtitle", false)
                .putParams("need_anim", false)
                .putParams("need_gif", true)
                .putParams("need_close", true)
        );
        titles.add(new CaptionTabBeans(POSITION_ANCHOR, App.instance.getResources().getString(R.string.flow_anchor), FlowAnchorFragment.class.getName()));
        titles.add(new CaptionTabBeans(POSITION_DIRECTION, App.instance.getResources().getString(R.string.flow_direction), FlowDirectionFragment.class.getName()));
        titles.add(new CaptionTabBeans(POSITION_CAMERA, App.instance.getResources().getString(R.string.flow_camera), FlowCameraMoveFragment.class.getName()));
        titles.add(new CaptionTabBeans(POSITION_EFFECT, App.instance.getResources().getString(R.string.preview_oneshot_config_bganim), FlowEffectFragment.class.getName()));
        return titles;
    }

    /**
     * Set once an add transaction has been committed and cleared on dismiss or failure. isAdded()
     * stays false until a pending transaction runs, so this flag is what blocks a second add.
     */
    boolean isShowExport = false;

    @OnCheckedChanged(R.id.btn_play)
    public void onCheckChange(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.btn_play:
                if (isChecked) {
                    if (Utils.isFastClick()) {
                        buttonView.setChecked(false);
                        return;
                    }
                    preview(-1);
                } else {
                    fgGesture.setVisibility(View.VISIBLE);
                    svContent.pause();
                    svContent.setVisibility(View.INVISIBLE);
                    tvPlayTime.setVisibility(View.GONE);
                    rlIll.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.iv_back, R.id.br_select, R.id.br_direction, R.id.br_shade,
            R.id.br_adjust, R.id.br_camera, R.id.br_anchor, R.id.br_effect,
            R.id.br_picture, R.id.tv_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.br_picture:
                stopPreview();
                changeMenuHeight(getResources().getDimension(R.dimen.dp_360));
                vpMenu.setVisibility(View.VISIBLE);
                vpMenu.setCurrentItem(POSITION_PICTURE, false);
                svContent.setVisibility(View.INVISIBLE);
                fgGesture.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_save:
                // The left button calls onSave(false) and the right calls onSave(true); the flag
                // reaches the presenter as isSaveVideo.
                FlowPhotoSaveDialog.showDialog(this, new FlowPhotoSaveDialog.ClickDialogCallBack() {
                    @Override
                    public void onLeftClick() {
                        onSave(false);
                    }

                    @Override
                    public void onRightClick() {
                        onSave(true);
                    }
                });
                break;
            case R.id.iv_back:
                // Goes through the finish() override, which saves the draft first on API 23 and
                // above.
                finish();
                break;
            case R.id.br_select:
                stopPreview();
                changeMenuHeight(getResources().getDimension(R.dimen.dp_98));
                vpMenu.setVisibility(View.VISIBLE);
                vpMenu.setCurrentItem(POSITION_SELECT, false);
                if (flowSelectFragment != null) {
                    flowSelectFragment.init(mVideoObject);
                }
                onEditModeChange(GestureMode.ANIM);
                svContent.setVisibility(View.INVISIBLE);
                fgGesture.setVisibility(View.VISIBLE);
                break;
            case R.id.br_shade:
                stopPreview();
                changeMenuHeight(getResources().getDimension(R.dimen.dp_98));

                vpMenu.setVisibility(View.VISIBLE);
                vpMenu.setCurrentItem(POSITION_SHADE);
                if (flowShadeFragment != null) {
                    flowShadeFragment.init(mVideoObject);
                }
                onEditModeChange(GestureMode.SHADE);
                svContent.setVisibility(View.INVISIBLE);
                fgGesture.setVisibility(View.VISIBLE);
                break;
            case R.id.br_direction:
                stopPreview();
                changeMenuHeight(getResources().getDimension(R.dimen.dp_98));
                vpMenu.setVisibility(View.VISIBLE);
                vpMenu.setCurrentItem(POSITION_DIRECTION, false);
                if (flowDirectionFragment != null) {
                    // The bean stores the camera mode as an int, which is converted back to the
                    // enum here; onCameraModeChange stores it the other way.
                    flowDirectionFragment.init(FlowPhotoBean.CameraMode.getMode(mVideoObject.getCameraMode()));
                }
                svContent.setVisibility(View.INVISIBLE);
                fgGesture.setVisibility(View.VISIBLE);
                break;
            case R.id.br_adjust:
                // Unlike the other tool buttons, this one does not stop a running preview, though
                // it still hides the surface.
                changeMenuHeight(getResources().getDimension(R.dimen.dp_98));
                vpMenu.setVisibility(View.VISIBLE);
                vpMenu.setCurrentItem(POSITION_ADJUST, false);
                if (flowColorFragment != null) {
                    flowColorFragment.init(mVideoObject);
                }
                svContent.setVisibility(View.INVISIBLE);
                fgGesture.setVisibility(View.VISIBLE);
                break;
            case R.id.br_camera:
                stopPreview();
                changeMenuHeight(getResources().getDimension(R.dimen.dp_218));
                vpMenu.setVisibility(View.VISIBLE);
                vpMenu.setCurrentItem(POSITION_CAMERA, false);
                if (flowCameraMoveFragment != null) {
                    flowCameraMoveFragment.init(mVideoObject);
                }
                // The camera tool hides only the sticker layer and leaves the surface and overlay
                // visibility as they were. CAMERA is not handled by the switch in
                // onEditModeChange, so this explicit hide is what removes the stickers.
                rlIll.setVisibility(View.INVISIBLE);
                onEditModeChange(GestureMode.CAMERA);
                break;
            case R.id.br_anchor:
                stopPreview();
                changeMenuHeight(getResources().getDimension(R.dimen.dp_98));
                // The mode is set before onAddAnchor, so each press of this button adds one more
                // anchor entry to the overlay in ANCHOR mode.
                onEditModeChange(GestureMode.ANCHOR);
                onAddAnchor();
                vpMenu.setVisibility(View.VISIBLE);
                vpMenu.setCurrentItem(POSITION_ANCHOR, false);
                svContent.setVisibility(View.INVISIBLE);
                fgGesture.setVisibility(View.VISIBLE);
                break;
            case R.id.br_effect:
                stopPreview();
                changeMenuHeight(getResources().getDimension(R.dimen.dp_279));
                vpMenu.setVisibility(View.VISIBLE);
                vpMenu.setCurrentItem(POSITION_EFFECT);
                if (flowEffectFragment != null) {
                    flowEffectFragment.init(mVideoObject);
                }
                // PARTICAL_SHADE falls into the default case of onEditModeChange, so the sticker
                // layer keeps its current visibility.
                onEditModeChange(GestureMode.PARTICAL_SHADE);
                svContent.setVisibility(View.INVISIBLE);
                fgGesture.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Gives the pager the new height, then shifts the content up and, when the menu is tall
     * enough, shrinks it. original is the gap between rlContent and the surface on each side.
     * Example, with rlContent 1000 px, the surface 600 px and dp_97 taken as 100 px: original is
     * 200. A 360 px menu is below 100 + 2×200 = 500, so it is only shifted up by 130 px. An 800 px
     * menu gives reduceHeight 300, scale 0.5 and a shift of -100 px.
     */
    private void changeMenuHeight(float height) {
        ViewGroup.LayoutParams layoutParams = vpMenu.getLayoutParams();
        layoutParams.height = (int) height;
        vpMenu.setLayoutParams(layoutParams);

        float maxHeight = rlContent.getHeight();
        float minHeight = svContent.getHeight();
        // empty space above (and below) the content inside rlContent
        float original = (maxHeight - minHeight) / 2;

        float bufferHeight = original + getResources().getDimension(R.dimen.dp_97);

        float reduceHeight = height - bufferHeight - original;
        if (reduceHeight < 0) {
            reduceHeight = 0;
        }
        // In this branch the scale and pivot are left as an earlier call set them; onMenuHide puts
        // the scale and shift back to their defaults.
        if (height < bufferHeight + original) {
            rlContent.setTranslationY(-(height - getResources().getDimension(R.dimen.dp_97)) / 2);
        } else {
            float scale = 1.0f * (minHeight - reduceHeight) / minHeight;
            rlContent.setTranslationY(-original * scale);
            rlContent.setScaleX(scale);
            rlContent.setScaleY(scale);

            svContent.setScaleValue(scale);
            fgGesture.setScaleValue(scale);
            // A pivot at the top centre keeps the scaled content horizontally centred and anchored
            // to its shifted top edge.
            rlContent.setPivotX(rlContent.getWidth() / 2);
            rlContent.setPivotY(0);
        }
    }

    /**
     * Casts every child of rlIll to StickerView, so that layout must hold only sticker views. Only
     * disabling has an effect: it hides every sticker frame.
     */
    private void changeStickerLayoutEnable(boolean isEnable) {
        int childCount = rlIll.getChildCount();
        for (int index = 0; index < childCount; index++) {
            StickerView<StickerBean> stickerView = (StickerView) rlIll.getChildAt(index);
            if (!isEnable) {
                stickerView.dismissFrame();
            }
        }
    }


    /**
     * Ignores fast repeat clicks, logs the stat, stops the preview and hides the menu before the
     * VIP gate, so the content is back at scale 1 and in NORMAL mode when saving starts.
     */
    protected void onSave(boolean isSaveVideo) {
        if (Utils.isFastClick()) {
            return;
        }
        StatUtil.onStat("25_save", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
        stopPreview();
        onMenuHide();
        // The callback runs only if SaveLogic allows the save. The output path is the gallery
        // folder plus the current milliseconds and ".mp4".
        SaveLogic.instance().save(this, canSave -> {
            if (canSave) {
                // Dereferenced without a null check, so saving needs the gesture view to already
                // hold a content bitmap; its width and height become the output size.
                Bitmap oldContentBitmap = fgGesture.getOldContentBitmap();
                initStickWidthAndHeight();
                getPresenter().onSave(svContent, fgGesture, mVideoObject,
                        FileUtil.getGallaryPath() + File.separator + System.currentTimeMillis() + ".mp4",
                        oldContentBitmap.getWidth(), oldContentBitmap.getHeight(), isSaveVideo);
            }
        }, "25_save_vip", "25_save_pop");

    }

    /**
     * POSTING mode runs on whichever thread posts the PayEvent. Codes 4 and 3 log separate stats
     * with the combo title; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void vipBuriedPointEvent(PayEvent payEvent) {
        if (payEvent.getCode() == 4) {
            onStatis("25_save_govip", payEvent.getComboTitle());
        }
        if (payEvent.getCode() == 3) {
            StatUtil.onStat("25_save_govip_succes",
                    "name", payEvent.getComboTitle(),
                    "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
        }
    }

    /**
     * Sticker sizes are refreshed first so the presenter renders the current sticker sizes.
     * viewMode is -1 from the play button, 1 or 3 from the effect editor, or the surface's own
     * edit mode.
     */
    private void preview(int viewMode) {
        initStickWidthAndHeight();
        getPresenter().preview(svContent, fgGesture, mVideoObject, viewMode);
    }

    /**
     * For each sticker view, finds the bean with the same id and copies the drawable's intrinsic
     * width and height into it. It stops at the first match, skips null beans, and leaves beans
     * with no view unchanged; errors reading the drawable are only logged.
     */
    private void initStickWidthAndHeight() {
        //这里处理贴图数据
        List<StickerBean> stickerBeans = mVideoObject.getStickerBeans();
        int childCount = rlIll.getChildCount();
        for (int index = 0; index < childCount; index++) {
            StickerView<Drawable> stickerView = (StickerView) rlIll.getChildAt(index);
            for (int i = 0; i < stickerBeans.size(); i++) {
                StickerBean bean = stickerBeans.get(i);
                if (bean == null) {
                    continue;
                }
                if (bean.getId() == stickerView.getStickerId()) {
                    try {
                        if (stickerView.getCurrentDrawable() != null) {
                            bean.setWidth(stickerView.getCurrentDrawable().getIntrinsicWidth());
                            bean.setHeight(stickerView.getCurrentDrawable().getIntrinsicHeight());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void stopPreview() {
        cbPlay.setChecked(false);
    }

    @Override
    public void showExportDialog() {
        try {
            if (dialogExport == null) {
                dialogExport = new DialogExport();
                isShowExport = false;

            }
            if (isExportEnable()) {
                getSupportFragmentManager().beginTransaction().add(dialogExport, "dialog_export_text").commitAllowingStateLoss();
                isShowExport = true;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            isShowExport = false;
        }
    }

    @Override
    public boolean isExportEnable() {
        return dialogExport != null && !dialogExport.isAdded() && !isShowExport;
    }

    @Override
    public void updateExportProgress(int progress) {
        if (dialogExport != null) {
            dialogExport.updateProgress(progress);
        }
    }

    /**
     * Removes the dialog when it is flagged as shown, also while its add is still pending, as the
     * remove is queued after it. Nulling it makes the next showExportDialog build a fresh instance.
     */
    @Override
    public void dismissExportDialog() {
        try {
            // A dialog that is attached while the flag is already false is left in place by this
            // check.
            if (dialogExport != null && (dialogExport.isAdded() || isShowExport)) {
                if (isShowExport) {
                    getSupportFragmentManager().beginTransaction().remove(dialogExport).commitAllowingStateLoss();
                    dialogExport = null;
                    isShowExport = false;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public FlowPhotoBean getVideoObject() {
        return mVideoObject;
    }

    @Override
    public void showPreview() {
        fgGesture.setVisibility(View.GONE);
        rlIll.setVisibility(View.GONE);

        tvPlayTime.setVisibility(View.VISIBLE);
        svContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadOldOver(final Bitmap bitmap) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rlContent != null && bitmap != null) {
                    int bmpWidth = bitmap.getWidth();
                    int bmpHeight = bitmap.getHeight();
                    float realContentWidth = rlContent.getWidth();
                    float realContentHeight = rlContent.getHeight();
                    //用图片的比例跟矩形的比例作对比，去压缩比较小的一边，将较长方向放入区域，实现图片的处理
                    float ratio = 1.0f * bmpWidth / bmpHeight;
                    float ratioRect = realContentWidth / realContentHeight;
                    // Fits the longer side: a 1920×1080 bitmap in a 1000×1500 area is wider (1.78
                    // > 0.67), so the height becomes 1000 / 1920 × 1080 = 562.5, stored as 562. A
                    // 1080×1920 bitmap is narrower (0.56 < 0.67), so the width becomes 1500 / 1920
                    // × 1080 = 843.75, stored as 843.
                    if (ratio > ratioRect) {
                        realContentHeight = realContentWidth / bmpWidth * bmpHeight;
                    } else {
                        realContentWidth = realContentHeight / bmpHeight * bmpWidth;
                    }
                    ViewGroup.LayoutParams layoutParams = svContent.getLayoutParams();
                    layoutParams.width = (int) realContentWidth;
                    layoutParams.height = (int) realContentHeight;
                    svContent.setLayoutParams(layoutParams);
                    svContent.setCurWidth(realContentWidth);

                    layoutParams = fgGesture.getLayoutParams();
                    layoutParams.width = (int) realContentWidth;
                    layoutParams.height = (int) realContentHeight;
                    fgGesture.setLayoutParams(layoutParams);
                    // All three layers get the same size, so sticker centres, gesture paths and
                    // the rendered surface share one coordinate space.
                    fgGesture.setContentBitmap(bitmap);

                    layoutParams = rlIll.getLayoutParams();
                    layoutParams.width = (int) realContentWidth;
                    layoutParams.height = (int) realContentHeight;
                    rlIll.setLayoutParams(layoutParams);
                    rlIll.setVisibility(View.VISIBLE);
                    initSticker();
                }
            }
        }, 300);
    }

    /**
     * Stickers whose file still exists are posted to the handler with a delay of 200 ms times
     * their index, so they appear one after another; index 2 lands after 400 ms even if index 1
     * was dropped. The messages carry the bean objects rather than indices, so the removals below
     * do not shift them.
     */
    private void initSticker() {
        List<StickerBean> stickerBeans = mVideoObject.getStickerBeans();
        List<Integer> removePosition = new ArrayList<>();
        if (!Utils.isEmptyList(stickerBeans)) {
            for (int i = 0; i < stickerBeans.size(); i++) {
                StickerBean bean = stickerBeans.get(i);
                if (FileUtil.isFileExists(bean.getPath())) {
                    Message message = new Message();
                    message.obj = stickerBeans.get(i);
                    message.what = FLAG_ADD_STICKER;
                    handler.sendMessageDelayed(message, 200 * i);
                } else {
                    removePosition.add(i);
                }
            }
        }
        if (!Utils.isEmptyList(removePosition)) {
            // Removes from the highest index down so earlier indices stay valid. intValue()
            // selects remove(int), the by-index overload, rather than remove(Object).
            for (int i = removePosition.size() - 1; i >= 0; i--) {
                stickerBeans.remove(removePosition.get(i).intValue());
            }
        }
        mVideoObject.setStickerBeans(stickerBeans);
    }

    @Override
    protected void onResume() {
        super.onResume();
        svContent.setVisibility(View.INVISIBLE);
        fgGesture.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPreview();
    }

    @Override
    public void onMenuHide() {
        vpMenu.setVisibility(View.GONE);
        rlContent.setScaleY(1);
        rlContent.setScaleX(1);
        rlContent.setTranslationY(0);
        fgGesture.clearNoUseParticalPath();
        svContent.setCanTouch(false);
        svContent.setScaleValue(1);
        fgGesture.setScaleValue(1);
        rlIll.setVisibility(View.VISIBLE);
        svContent.pause();
        svContent.setVisibility(View.INVISIBLE);
        fgGesture.setVisibility(View.VISIBLE);

        onEditModeChange(GestureMode.NORMAL);
    }

    /**
     * The four colour callbacks share one pattern: write the value to the bean, have the overlay
     * redraw from the bean, then save the draft.
     */
    @Override
    public void onBrightnessChange(int brightness) {
        if (fgGesture != null) {
            mVideoObject.setBrightness(brightness);
            fgGesture.changeColor(mVideoObject);
            getPresenter().saveDraftManual();
        }
    }

    @Override
    public void onColourTemperatureChange(int colourTemperature) {
        if (fgGesture != null) {
            mVideoObject.setColourTemperature(colourTemperature);
            fgGesture.changeColor(mVideoObject);
            getPresenter().saveDraftManual();
        }
    }

    @Override
    public void onContrastChange(int contrast) {
        if (fgGesture != null) {
            mVideoObject.setContrast(contrast);
            fgGesture.changeColor(mVideoObject);
            getPresenter().saveDraftManual();
        }
    }

    @Override
    public void onSaturationChange(int saturation) {
        if (fgGesture != null) {
            mVideoObject.setSaturation(saturation);
            fgGesture.changeColor(mVideoObject);
            getPresenter().saveDraftManual();
        }
    }


    @Override
    public void onVelocityChange(int velocity) {
        if (mVideoObject != null) {
            mVideoObject.setVelocity(velocity);
            getPresenter().saveDraftManual();
        }
    }

    @Override
    public void onEditModeChange(GestureMode mode) {
        if (fgGesture != null) {
            fgGesture.setmGestureMode(mode);
            getPresenter().saveDraftManual();
        }
        switch (mode) {
            case NORMAL:
                rlIll.setVisibility(View.VISIBLE);
                break;
            case CLEAR:
            case SHADE:
            case ANIM:
            case ANCHOR:
                rlIll.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEditSizeChange(FlowGestureView.FlowGestureSize size) {
        if (fgGesture != null) {
            if (fgGesture.getmGestureMode() == GestureMode.SHADE) {
                mVideoObject.setShadeSize(size);
            }
            fgGesture.changeSize(mVideoObject);
            getPresenter().saveDraftManual();
        }
    }

    @Override
    public void removeLastShade() {
        if (fgGesture != null) {
            fgGesture.removeLastShade();
        }
    }


    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    public void finish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPresenter().saveDraftManual();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler.removeMessages(FLAG_ADD_STICKER);
        super.onDestroy();
    }

    @Override
    public void onChangeParticalShadeOver() {
        if (flowEffectFragment != null) {
            flowEffectFragment.refresh();
        }
    }

    @Override
    public void onDeleteData() {
        getPresenter().saveDraftManual();
    }


    @Override
    public void onChangeCameraMoveLine() {
        if (flowCameraMoveFragment != null) {
            flowCameraMoveFragment.changePromptVisiable(mVideoObject.isMirrorOperation());
        }
        getPresenter().saveDraftManual();
    }

    /**
     * A new sticker starts at the centre of the sticker layer, unrotated and at scale 1, with its
     * id taken from the millisecond clock. Its frame count, GIF frames or 1 for any other file,
     * feeds the limit check in isValidImage.
     */
    private StickerBean getIllustrationBean(String drawableId) {
        StickerBean properties = new StickerBean();
        properties.setPath(drawableId);
        properties.setId(System.currentTimeMillis());
        properties.setCenterX(rlIll.getWidth() / 2);
        properties.setCenterY(rlIll.getHeight() / 2);
        properties.setRotate(0f);
        properties.setScale(1f);
        if (FileUtil.isGifDocument(drawableId)) {
            properties.setTotalFrameNumber(FileUtil.getGifFrameNumber(drawableId));
        } else {
            properties.setTotalFrameNumber(1);
        }
        properties.setId(System.currentTimeMillis());
        return properties;
    }

    /**
     * Builds a StickerView from the bean and ties them together by id; the listener keeps the bean
     * in sync with the view. With isNeedFrame false, used for restored stickers, the frame is
     * dismissed right after adding; otherwise it goes through delayDismissFrame.
     */
    private void addIllutration(StickerBean bean, boolean isNeedFrame) {
        StickerView stickerView = new StickerView(getViewContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        stickerView.setLayoutParams(layoutParams);
        stickerView.setRightBottomBitmap(getResources().getDrawable(R.mipmap.icon_red_controller_draw));
        stickerView.setLeftTopBitmap(getResources().getDrawable(R.mipmap.icon_red_controller_del));
        stickerView.setStickerId(bean.getId());
        stickerView.setRotateLocation(StickerView.RIGHT_BOTTOM_MODE);
        stickerView.setVisibility(View.VISIBLE);
        stickerView.setEnableFrameShow(true);
        stickerView.setFrameShow(true);
        stickerView.delayDismissFrame();
        stickerView.setFrameColor(getResources().getColor(R.color.colorAccent));
        stickerView.setGuideLineColor(getResources().getColor(R.color.video_guideline_color));
        stickerView.setCenter(bean.getCenterX(), bean.getCenterY());
        stickerView.setScale(bean.getScale());
        stickerView.setDegree(bean.getRotate());

        stickerView.setTickerListener(new StickerView.StickerListener() {
            @Override
            public void onActionStart(StickerView stickerView, int startDirection, float scale, float degree, PointF pointF) {

            }

            @Override
            public void onActionEnd(StickerView newStickerView, int endDirection, float scale, float degree, PointF center) {
                // 6: the sticker was deleted
                if (endDirection == 6) {
                    // Drops the bean with the same id and then its view, and saves the draft. If
                    // no bean matches, it returns before removing the view.
                    if (newStickerView != null) {
                        int removePosition = -1;
                        if (mVideoObject != null && !Utils.isEmptyList(mVideoObject.getStickerBeans())) {
                            for (int i = 0; i < mVideoObject.getStickerBeans().size(); i++) {
                                StickerBean stickerBean = mVideoObject.getStickerBeans().get(i);
                                if (stickerBean.getId() == newStickerView.getStickerId()) {
                                    removePosition = i;
                                    break;
                                }
                            }
                            if (removePosition == -1) {
                                return;
                            }
                            mVideoObject.getStickerBeans().remove(removePosition);
                            int index = rlIll.indexOfChild(newStickerView);
                            if (index != -1) {
                                rlIll.removeView(newStickerView);
                            }
                            getPresenter().saveDraftManual();
                        }
                    }
                } else {
                    // Any other gesture end copies the scale, rotation and centre into the first
                    // bean with the same id and saves the draft.
                    List<StickerBean> stickerBeans = mVideoObject.getStickerBeans();
                    if (!Utils.isEmptyList(stickerBeans)) {
                        for (int i = 0; i < stickerBeans.size(); i++) {
                            StickerBean illustrationBean = stickerBeans.get(i);
                            if (illustrationBean.getId() == newStickerView.getStickerId()) {
                                illustrationBean.setScale(scale);
                                illustrationBean.setRotate(degree);
                                illustrationBean.setCenterX(center.x);
                                illustrationBean.setCenterY(center.y);
                                getPresenter().saveDraftManual();
                                return;
                            }
                        }
                    }
                }
            }
        });
        rlIll.addView(stickerView);
        if (!isNeedFrame) {
            stickerView.dismissFrame();
        }
        // The image is set only after the view is attached to rlIll.
        stickerView.setImageRes(bean.getPath(), true);

    }

    @Override
    public void onChartletChange(BookResPicBean path) {
        if (isValidImage(path)) {
            StickerBean illustrationBean = getIllustrationBean(path.getLocalPath());
            mVideoObject.addIllustration(illustrationBean);
            addIllutration(illustrationBean, true);
            getPresenter().saveDraftManual();
        } else {
            ToastUtil.showText(getViewContext(), "超出贴图设置上限！");
        }

    }

    // total frame count of all stickers may not exceed 30
    private boolean isValidImage(BookResPicBean path) {
        List<StickerBean> stickerBeans;
        int totalSize = 0;
        if (mVideoObject != null && (stickerBeans = mVideoObject.getStickerBeans()) != null) {
            for (int i = 0; i < stickerBeans.size(); i++) {
                totalSize += stickerBeans.get(i).getTotalFrameNumber();
            }
        }

        if (FileUtil.isGifDocument(path.getLocalPath())) {
            totalSize += FileUtil.getGifFrameNumber(path.getLocalPath());
        } else {
            totalSize += 1;
        }
        return totalSize <= 30;
    }

    @Override
    public void onExtraChartlet(BookResPicBean path) {
        onChartletChange(path);
    }

    @Override
    public void onChartletClose() {
        onMenuHide();
    }

    @Override
    public void onAddAnchor() {
        fgGesture.addAnchorData();
    }

    @Override
    public void onClearAnchor() {
        fgGesture.clearAllAnchorData();
    }

    @Override
    public void onCameraModeChange(FlowPhotoBean.CameraMode mCameraMode) {
        mVideoObject.setCameraMode(mCameraMode.getValue());
    }

    @Override
    public void onCameraMoveTimeChange(int time) {
        mVideoObject.setCameraTime(time);
    }

    @Override
    public void onCameraMoveChange(float verMove, float horMove) {
        mVideoObject.setVerCameraMove(verMove);
        mVideoObject.setHorCameraMove(horMove);
        fgGesture.changeColor(mVideoObject);
        getPresenter().saveDraftManual();
    }

    @Override
    public void onChangeParticalEffectEditMode(int effectEditMode) {
        switch (effectEditMode) {
            case 0:
                fgGesture.setmGestureMode(GestureMode.PARTICAL_SHADE);
                svContent.setVisibility(View.INVISIBLE);
                fgGesture.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 3:
                preview(effectEditMode);
                break;
            case 2:
                fgGesture.setmGestureMode(GestureMode.PARTICAL_SHADE_CLEAR);
                svContent.setVisibility(View.INVISIBLE);
                fgGesture.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onChangeParticalEffect(ImgBeans imgBeans) {
        if (imgBeans.isClear()) {
            mVideoObject.setEffectPath(null);
        } else {
            mVideoObject.setEffectPath(imgBeans.getLink());
        }
        if (svContent.getVisibility() == View.VISIBLE) {
            preview(svContent.getEditMode());
        }
    }

    @Override
    public void onChangeParticalSize(int particalSize) {
        mVideoObject.setParticalSize(particalSize);
        fgGesture.changeParticalSize(mVideoObject);
        preview(svContent.getEditMode());
    }


    @Override
    public void onChangePartcalSelect(boolean back) {
        if (back) {
            fgGesture.backParticalShadeDo();
        } else {
            fgGesture.forwardParticalShadeDo();
        }
    }

    @Override
    public void cancelEffectDo() {

    }

    @Override
    public boolean isHaveBackParticalDo() {
        return fgGesture.isHaveBackParticalShadeDo();
    }

    @Override
    public boolean isHaveForwardParticalDo() {
        return fgGesture.isHaveForwardParticalShadeDo();
    }

}
