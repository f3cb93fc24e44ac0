/*
 * Runs the old-photo editor: it loads an OldPictureBean from saved state or the launching intent,
 * shows it in a SurfaceOldPictureView, and offers repair, colorization, age change, sky change and
 * a looping effect video, followed by saving. Button handlers hand the work to
 * OldPicturePresenter, and its results come back through the contract callbacks. Each callback
 * writes a result path and an action type onto the shared bean, saves a draft and calls
 * changeView. changeView derives every visibility from the bean in priority order: an existing
 * effect video file, then a result picture path, then the original photo alone.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.contract.OldPictureContract;
import cn.valmevik.sayingwrod.mvp.presenter.OldPicturePresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogTextConfirm;
import cn.valmevik.sayingwrod.ui.dialog.OldPictureSaveDialog;
import cn.valmevik.sayingwrod.ui.fragment.ChangeAgeFragment;
import cn.valmevik.sayingwrod.ui.fragment.OldPictureActionFragment;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.StringUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.sp.SPUtil;
import cn.valmevik.sayingwrod.view.NoScrollViewPager;
import cn.valmevik.sayingwrod.view.VideoRectView;
import cn.valmevik.sayingwrod.view.bean.OldPictureBean;
import cn.valmevik.sayingwrod.view.bean.SkyChangeObject;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.surface.SurfaceOldPictureView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for several sources: the seek bar drives the before/after split, the menu
 * fragments report effect and age choices, and the surface view reports loading and animation
 * events.
 */
public class OldPictureActivity extends BaseActivity<OldPicturePresenter>
        implements SeekBar.OnSeekBarChangeListener,
        OldPictureContract.View, OldPictureActionFragment.OnActionChangeListener,
        SurfaceOldPictureView.OnLoadOverListener, ChangeAgeFragment.OnChangeAgeListener {
    /**
     * Preference key that is read with a default of true and then written as false, so the
     * explanatory dialog appears only on the first visit.
     */
    public static final String IS_FIRST_IN_OLD_PICTURE = "is_first_in_old_picture";
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.rl_content)
    View rlContent;
    @BindView(R.id.sb_centerPosition)
    SeekBar sbCenterPosition;
    @BindView(R.id.sv_content)
    SurfaceOldPictureView svContent;
    @BindView(R.id.vv_actionVideo)
    VideoView vvAction;
    @BindView(R.id.cb_compare)
    CheckBox cbCompare;
    @BindView(R.id.btn_revoke_action)
    TextView revokeActionBtn;
    @BindView(R.id.tv_repair_before)
    TextView repairBeforeTv;
    @BindView(R.id.tv_repair_after)
    TextView repairAfterTv;
    @BindView(R.id.tv_action_desc)
    TextView curActionDesc;
    @BindView(R.id.vp_menu)
    NoScrollViewPager vpMenu;
    @BindView(R.id.vr_rect)
    VideoRectView videoRectView;
    @BindView(R.id.rl_action)
    View actionLayout;
    @BindView(R.id.tv_action_tip)
    View faceActionTip;
    /**
     * Replaced with a new adapter each time the menu pager opens, holding either the age tabs or
     * the effect tabs.
     */
    private CusFragmentPagerAdapter contentAdapter;
    /**
     * Holds all editing state shared by the handlers: original, result and effect-video paths, the
     * chosen effect, the action type, the head rect and the video size. getVideoObject returns
     * this same instance to the presenter.
     */
    OldPictureBean oldPictureBean;

    @Override
    protected void inject() {
        presenter = new OldPicturePresenter();
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // Saved state is checked before the intent, so a recreated activity keeps its edited bean
        // rather than the one it was launched with. If neither source has the key, the bean stays
        // null, and onViewCreated then closes the screen.
        if (savedInstanceState != null && savedInstanceState.containsKey("extraVideoObject")) {
            oldPictureBean = (OldPictureBean) savedInstanceState.getSerializable("extraVideoObject");
        } else if (getIntent() != null && getIntent().hasExtra("extraVideoObject")) {
            oldPictureBean = (OldPictureBean) getIntent().getSerializableExtra("extraVideoObject");
        }
        return super.obtainData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated, which happens before the null-bean check,
        // so the early finish path is unregistered too.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        EventBus.getDefault().register(this);
        //监听SeekBar进度改变事件
        sbCenterPosition.setOnSeekBarChangeListener(this);
        if (oldPictureBean == null) {
            ToastUtil.showText(this, "数据不存在");
            finish();
            return;
        }
        // Everything after this point needs a non-null bean. The surface view receives the bean
        // before any result image is set on it in initData.
        svContent.setOldResource(oldPictureBean);
        vpMenu.setOffscreenPageLimit(0);
        // Configures the effect's placement rectangle: no drawn frame, a drag-handle bitmap sized
        // to dp_15, corner resizing, long click and a translucent frame image.
        videoRectView.setIfDrawFrame(false);
        Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(R.mipmap.icon_book_drag);
        videoRectView.setDragBitmap(bitmap, (int) getResources().getDimension(R.dimen.dp_15));
        videoRectView.setAllowCornerAction(true);
        videoRectView.setPlaceHolder(false);
        videoRectView.setAllowLongClick(true);
        Bitmap frameBitmap = BitmapUtil.decodeAutoSizeBitmap(R.mipmap.icon_translucent);
        videoRectView.addFrameBitmap(frameBitmap);
        //首次进入提示
        if (SPUtil.getInstance().getAppPreferences().getBoolean(IS_FIRST_IN_OLD_PICTURE, true)) {
            DialogTextConfirm.showDialog(this, "提示",
                    getResources().getText(R.string.old_picture_des).toString()).show();
            SPUtil.getInstance().getAppPreferences().put(IS_FIRST_IN_OLD_PICTURE, false);
        }
    }

    @Override
    public void onBackPressed() {
        // While a menu pager is open, back only closes it and restores the save button and the
        // state-dependent controls; the activity closes only on a second press.
        if (vpMenu.getVisibility() == View.VISIBLE) {
            vpMenu.setVisibility(View.GONE);
            tvSave.setVisibility(View.VISIBLE);
            changeView();
            return;
        }
        super.onBackPressed();
    }

    /**
     * 页面刷新
     */
    private void changeView() {
        if (!Utils.isBlank(oldPictureBean.getActionVideoPath())
                && FileUtil.isFileExists(oldPictureBean.getActionVideoPath())) {//如果存在动效
            vvAction.setVisibility(View.VISIBLE);
            svContent.setVisibility(View.INVISIBLE);
            cbCompare.setVisibility(View.INVISIBLE);
            videoRectView.setVisibility(View.INVISIBLE);
            repairBeforeTv.setVisibility(View.INVISIBLE);
            repairAfterTv.setVisibility(View.INVISIBLE);
            sbCenterPosition.setVisibility(View.INVISIBLE);
            faceActionTip.setVisibility(View.GONE);
            revokeActionBtn.setVisibility(View.VISIBLE);
            curActionDesc.setVisibility(View.VISIBLE);
            revokeActionBtn.setText("切换动效");
            actionLayout.setVisibility(View.INVISIBLE);
        } else if (!Utils.isBlank(oldPictureBean.getRepairPicturePath())) {//如果存在修复图片
            vvAction.setVisibility(View.GONE);
            svContent.setVisibility(View.VISIBLE);
            cbCompare.setVisibility(View.VISIBLE);
            videoRectView.setVisibility(View.GONE);
            faceActionTip.setVisibility(View.GONE);
            actionLayout.setVisibility(View.INVISIBLE);
            revokeActionBtn.setVisibility(View.VISIBLE);
            curActionDesc.setVisibility(View.VISIBLE);
            // In the result-picture state, the split seek bar and the before/after labels follow
            // the compare checkbox; onCheckChange calls back here whenever it toggles.
            if (cbCompare.isChecked()) {
                sbCenterPosition.setVisibility(View.VISIBLE);
                repairBeforeTv.setVisibility(View.VISIBLE);
                repairAfterTv.setVisibility(View.VISIBLE);
            } else {
                sbCenterPosition.setVisibility(View.INVISIBLE);
                repairBeforeTv.setVisibility(View.INVISIBLE);
                repairAfterTv.setVisibility(View.INVISIBLE);
            }
            // Button and status texts are refreshed from the action type only in this state; the
            // video state sets its own button text above.
            changeButtonDesc();
        } else {
            vvAction.setVisibility(View.GONE);
            svContent.setVisibility(View.VISIBLE);
            cbCompare.setVisibility(View.INVISIBLE);
            videoRectView.setVisibility(View.INVISIBLE);
            repairBeforeTv.setVisibility(View.INVISIBLE);
            repairAfterTv.setVisibility(View.INVISIBLE);
            sbCenterPosition.setVisibility(View.INVISIBLE);
            faceActionTip.setVisibility(View.GONE);
            // Only the original-photo state shows the row of action buttons, and it hides the
            // revoke button because there is nothing to undo.
            actionLayout.setVisibility(View.VISIBLE);
            revokeActionBtn.setVisibility(View.GONE);
            curActionDesc.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initData() {
        super.initData();
        if (oldPictureBean == null) {
            return;
        }
        // Restores the screen from a reopened draft. With an existing video file, a stored effect
        // is either replayed or dropped if it is the clear choice. A video file without a stored
        // action leaves the bean as is, and changeView still shows the video.
        if (!Utils.isBlank(oldPictureBean.getActionVideoPath())
                && FileUtil.isFileExists(oldPictureBean.getActionVideoPath())) {//如果存在动效
            if (oldPictureBean.getAction() != null) {
                // The clear choice means no effect; nulling the path here makes changeView fall
                // back to the picture or original state.
                if (oldPictureBean.getAction().isClear()) {
                    oldPictureBean.setAction(null);
                    oldPictureBean.setActionVideoPath(null);
                    curActionDesc.setText("");
                    videoRectView.setVisibility(View.GONE);
                } else {
                    videoRectView.setVisibility(View.VISIBLE);
                    previewActionVideo(oldPictureBean.getAction(), oldPictureBean.getHeadRect(), oldPictureBean.getActionVideoPath());
                }
            }
        } else if (hasRepairPicture()) {//如果存在修复图片
            // A result picture is reloaded into the surface view. onLoadRepairOver and onLoadError
            // also end the loading indicator.
            showLoading("正在初始化");
            svContent.setImageResource(oldPictureBean.getRepairPicturePath());
        } else {
            // hasRepairPicture was false here, meaning the path is blank or names a missing local
            // file. Clearing it keeps changeView, which only tests for blankness, from entering
            // the picture state for a lost file.
            oldPictureBean.setRepairPicturePath(null);
        }
        changeView();
        loadingCompelete();
    }

    /**
     * 切换按钮描述
     */
    private void changeButtonDesc() {
        // Action types are set by the callbacks: 1 for repair, 2 for colorization, 4 for both sky
        // results, and the age value passed to onChangeAgeComplete. Any other value, including -1
        // after a revoke, leaves both texts as they were.
        int actionType = oldPictureBean.getActionType();
        switch (actionType) {
            case 1:
                revokeActionBtn.setText("撤销修复");
                curActionDesc.setText("老照片已修复");
                break;
            case 2:
                revokeActionBtn.setText("撤销上色");
                curActionDesc.setText("照片已上色");
                break;
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
                curActionDesc.setText("人物已变龄");
                revokeActionBtn.setText("撤销变龄");
                break;
            case 4:
                revokeActionBtn.setText("切换换天");
                curActionDesc.setText("照片已换天");
                break;
            default:
                break;
        }
    }

    /**
     * 是否存在修复图片
     *
     * @return Boolean
     */
    private boolean hasRepairPicture() {
        // A blank path is false. A value that StringUtil.hasUrl accepts counts as present without
        // a disk check. Anything else must exist as a local file.
        if (Utils.isBlank(oldPictureBean.getRepairPicturePath())) {
            return false;
        } else if (StringUtil.hasUrl(oldPictureBean.getRepairPicturePath())) {
            return true;
        } else {
            return FileUtil.isFileExists(oldPictureBean.getRepairPicturePath());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user move the split. Progress set from onChangePosition arrives with
        // fromUser false, so it is not echoed back to the surface view. Example: progress 250 with
        // a max of 1000 gives 0.25.
        if (fromUser) {
            float percent = (progress * 1.0f) / seekBar.getMax();
            svContent.changeCenterPosition(percent);
        }
    }

    @OnClick({R.id.iv_back, R.id.btn_repair, R.id.btn_change_age, R.id.btn_revoke_action,
            R.id.btn_change_sky, R.id.btn_image_colorization, R.id.btn_add_action, R.id.tv_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // finish only schedules teardown, so the draft save that follows still runs on the
                // current bean.
                finish();
                getPresenter().saveDraft();
                break;
            case R.id.btn_add_action:
                showDynamicEffectMenu();
                onStatis("19_dynamic");
                break;
            case R.id.btn_change_age://切换人物年龄
                onStatis("19_age");
                contentAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(),
                        getPresenter().getChangeAgeTabs());
                vpMenu.setAdapter(contentAdapter);
                vpMenu.setVisibility(View.VISIBLE);
                tvSave.setVisibility(View.GONE);
                actionLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_repair://修复图片
                // The repair result, colorization, age change and sky change all fill this path,
                // so repair is refused after any of them until a revoke clears it. The result
                // arrives in onRepairComplete.
                if (Utils.isBlank(oldPictureBean.getRepairPicturePath())) {
                    getPresenter().repairPicture(oldPictureBean.getOldPicturePath());
                    // Dropping the effect first makes changeView leave the video state immediately
                    // rather than waiting for the result.
                    oldPictureBean.setActionVideoPath(null);
                    oldPictureBean.setAction(null);
                    changeView();
                } else {
                    ToastUtil.showText(this, "已经修复过了哟！");
                }
                break;
            case R.id.btn_image_colorization://图片上色
                onStatis("19_color");
                // Colorization, like repair and age change, works from the original photo path,
                // not from an earlier result.
                getPresenter().imageColorization(oldPictureBean.getOldPicturePath());
                oldPictureBean.setActionVideoPath(null);
                oldPictureBean.setAction(null);
                changeView();
                break;
            case R.id.btn_change_sky://图片换天
                onStatis("19_sky");
                // The sky change screen receives only the original path, wrapped in a
                // SkyChangeObject under "extra_param_key".
                SkyChangeObject skyChangeObject = new SkyChangeObject();
                skyChangeObject.setFilePath(oldPictureBean.getOldPicturePath());
                Intent intent = new Intent(this, SkyChangeActivity.class);
                intent.putExtra("extra_param_key", skyChangeObject);
                startActivity(intent);
                break;
            case R.id.btn_revoke_action://撤销动画
                // The revoke button has two roles. With an effect stored, it reopens the effect
                // menu, matching its "switch effect" text. Otherwise it undoes the picture result:
                // it clears all paths and the effect, sets type -1, stops the animation and resets
                // the surface image and split to 0.
                if (oldPictureBean != null) {
                    if (oldPictureBean.getAction() != null) {
                        showDynamicEffectMenu();
                    } else {
                        oldPictureBean.setRepairPicturePath(null);
                        oldPictureBean.setActionVideoPath(null);
                        oldPictureBean.setAction(null);
                        oldPictureBean.setActionType(-1);
                        svContent.cancelAnim();
                        svContent.setImageResource("");
                        svContent.changeCenterPosition(0);
                        changeView();
                    }
                }
                break;
            case R.id.tv_save://保存
                onClickSave();
                break;
            default:
                break;
        }
    }

    /**
     * The tabs are built from the current bean, so the menu can reflect the effect already
     * applied. The revoke button is hidden while the menu is open.
     */
    private void showDynamicEffectMenu() {
        vpMenu.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.INVISIBLE);
        revokeActionBtn.setVisibility(View.INVISIBLE);
        tvSave.setVisibility(View.GONE);
        contentAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(),
                getPresenter().getDynamicEffectTabs(oldPictureBean));
        vpMenu.setAdapter(contentAdapter);
    }

    /**
     * 点击保存
     */
    private void onClickSave() {
        // Saving needs either a result picture or an effect video path; with neither, a toast is
        // shown and nothing else happens.
        if (Utils.isBlank(oldPictureBean.getRepairPicturePath())
                && Utils.isBlank(oldPictureBean.getActionVideoPath())) {//如果照片和动效都没修复
            ToastUtil.showText(OldPictureActivity.this, "你还没有处理照片！");
            return;
        }
        StatUtil.onStat("19_save",
                "newuser", String.valueOf(LoginLogic.isNew()),
                "vipuser", String.valueOf(LoginLogic.isVip()));
        //点击保存按钮
        SaveLogic.instance().save(this, canNext -> {
            if (canNext) {
                OldPictureSaveDialog.showDialog(this, oldPictureBean, new OldPictureSaveDialog.ClickDialogCallBack() {
                    @Override
                    public void onLeftClick() {
                        onStatis("19_save_gif");
                        if (oldPictureBean.getAction() != null) {
                            getPresenter().savePictureWithAction(oldPictureBean);
                        } else {
                            getPresenter().savePictureNoAction(oldPictureBean);
                        }
                    }

                    @Override
                    public void onRightClick() {
                        onStatis("19_save_video");
                        if (oldPictureBean.getAction() != null) {
                            getPresenter().saveVideoWithAction(oldPictureBean);
                        } else {
                            // Only the no-effect video export also receives the surface view.
                            getPresenter().saveVideoNoAction(oldPictureBean, svContent);
                        }
                    }
                });
            }
        }, "19_save_vip", "19_save_pop");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipBuriedPointEvent(PayEvent event) {
        // PayEvent code 4 logs the combo title as "19_save_govip"; code 3 logs
        // "19_save_govip_success" with the combo name and the new-user and VIP flags. Other codes
        // are ignored.
        if (event.getCode() == 4) {
            onStatis("19_save_govip", event.getComboTitle());
        }
        if (event.getCode() == 3) {
            StatUtil.onStat("19_save_govip_success", "name", event.getComboTitle(),
                    "newuser", String.valueOf(LoginLogic.isNew()),
                    "vipuser", String.valueOf(LoginLogic.isVip()));
        }
    }

    /**
     * 修复完成回调
     */
    @Override
    public void onRepairComplete(String repairPath) {
        // Stores the result as type 1 and loads it into the surface view. changeView then enters
        // the picture state because the path is now non-blank.
        if (svContent != null && oldPictureBean != null) {
            oldPictureBean.setRepairPicturePath(repairPath);
            oldPictureBean.setActionType(1);
            svContent.setImageResource(oldPictureBean.getRepairPicturePath());
            changeView();
            getPresenter().saveDraft();
        }
    }

    @Override
    public void onChangeAgeComplete(String data, int age) {
        oldPictureBean.setRepairPicturePath(data);
        svContent.setImageResource(data);
        getPresenter().saveDraft();
        // The age value becomes the action type. changeButtonDesc labels only 100 to 104 as an age
        // change.
        oldPictureBean.setActionType(age);
        changeView();
        getPresenter().saveDraft();
    }

    @Override
    public void onColorizationComplete(String data) {
        oldPictureBean.setRepairPicturePath(data);
        svContent.setImageResource(data);
        getPresenter().saveDraft();
        oldPictureBean.setActionType(2);
        changeView();
        getPresenter().saveDraft();
    }

    @Override
    public void onChangeViewToBitmapComplete(String savePath) {
        svContent.setImageResource(savePath);
        oldPictureBean.setRepairPicturePath(savePath);
        oldPictureBean.setActionType(4);
        getPresenter().saveDraft();
        changeView();
    }

    @Override
    public void onChangeViewToGifComplete(String gifPath) {
        // The GIF sky result hides the surface view and updates the labels directly without
        // calling changeView. These visibilities hold until the next changeView call rewrites
        // them.
        svContent.setVisibility(View.INVISIBLE);
        oldPictureBean.setActionType(4);
        oldPictureBean.setRepairPicturePath(gifPath);
        getPresenter().saveDraft();
        changeButtonDesc();
        revokeActionBtn.setVisibility(View.VISIBLE);
        curActionDesc.setVisibility(View.VISIBLE);
    }

    /**
     * 预览处理动效
     */
    @Override
    public void previewActionVideo(ImgBeans action, Rect headRect, String actionVideoPath) {
        // start is taken before the opening bracket and end after the closing one, so the brackets
        // and the effect name are colored. For a one-character name after the 7-character prefix,
        // the span covers indexes 7 to 10. The exclusive flags keep text appended later, such as
        // "动态效果", uncolored.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("您已为照片添加");
        int start = sb.length();
        sb.append("「");
        sb.append(Utils.isBlank(action.getName()) ? "" : action.getName());
        sb.append("」");
        int end = sb.length();
        sb.append("动态效果");
        //颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF5D5D"));
        sb.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        curActionDesc.setText(sb);
        // A copy of the rect is stored, so later changes to the caller's rect do not reach the
        // bean. Its size becomes the video's width and height. With a null rect, the previous size
        // is kept.
        if (headRect != null) {
            oldPictureBean.setWidth(headRect.right - headRect.left);
            oldPictureBean.setHeight(headRect.bottom - headRect.top);
            oldPictureBean.setHeadRect(new Rect(headRect.left, headRect.top, headRect.right, headRect.bottom));
        }
        oldPictureBean.setAction(action);
        // Only a non-blank path sets up playback. Once prepared, the video starts from 0, loops
        // and scales to fit with cropping. changeView then switches to the video state if the file
        // exists.
        if (oldPictureBean != null && !Utils.isBlank(actionVideoPath)) {
            oldPictureBean.setActionVideoPath(actionVideoPath);
            ViewGroup.LayoutParams lp = vvAction.getLayoutParams();
            lp.width = oldPictureBean.getWidth();
            lp.height = oldPictureBean.getHeight();
            vvAction.setLayoutParams(lp);
            vvAction.setOnPreparedListener(mp -> {
                mp.seekTo(0);
                mp.setLooping(true);
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                mp.start();
            });
            vvAction.setVideoPath(actionVideoPath);
            changeView();
            getPresenter().saveDraft();
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public VideoObject getVideoObject() {
        return oldPictureBean;
    }

    /**
     * 动效推荐选择监听
     *
     * @param data ImgBeans
     */
    @Override
    public void onActionChange(ImgBeans data) {
        // Called while the user browses effects in the open menu. Picking an effect different from
        // the stored one, or any effect when none is stored, returns to the still image. The
        // compare box shows only when a result picture exists.
        if (data != null && oldPictureBean != null) {
            //判断是否切换了动效
            if (oldPictureBean.getAction() == null
                    || data.getId() != oldPictureBean.getAction().getId()) {
                svContent.setVisibility(View.VISIBLE);
                vvAction.setVisibility(View.GONE);
                cbCompare.setVisibility(Utils.isBlank(oldPictureBean.getRepairPicturePath())
                        ? View.INVISIBLE : View.VISIBLE);
            }
            // A real effect shows the placement rectangle and the face tip so the user can
            // position it; the clear choice hides both.
            if (data.isClear()) {
                videoRectView.setVisibility(View.GONE);
                faceActionTip.setVisibility(View.GONE);
            } else {
                faceActionTip.setVisibility(View.VISIBLE);
                videoRectView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 动效推荐确认监听
     *
     * @param data ImgBeans
     */
    @Override
    public void onActionConfirm(ImgBeans data) {
        // Closes the menu. A clear choice drops the stored effect and hides the rectangle. The
        // rectangle's bounds are read only while it is visible, so the clear choice passes a null
        // rect.
        vpMenu.setVisibility(View.GONE);
        tvSave.setVisibility(View.VISIBLE);
        faceActionTip.setVisibility(View.GONE);
        if (data != null) {
            if (data.isClear()) {
                oldPictureBean.setAction(null);
                oldPictureBean.setActionVideoPath(null);
                curActionDesc.setText("");
                videoRectView.setVisibility(View.GONE);
            } else {
                videoRectView.setVisibility(View.VISIBLE);
            }

            if (oldPictureBean != null) {
                Rect rect = null;
                //选框可见时取选框位置
                if (videoRectView != null && videoRectView.getVisibility() == View.VISIBLE) {
                    rect = new Rect(videoRectView.getLeft(), videoRectView.getTop(),
                            videoRectView.getRight(), videoRectView.getBottom());
                }

                // Reuses the existing video only when the effect id, the stored rect and the video
                // path all still match. For example, the same id with the rectangle moved fails
                // the equals check and asks the presenter to render again. After a clear choice
                // the action is already null, so the presenter is always called.
                if (oldPictureBean.getAction() == null || oldPictureBean.getAction().getId() != data.getId()
                        || oldPictureBean.getHeadRect() == null
                        || !oldPictureBean.getHeadRect().equals(rect) || Utils.isBlank(oldPictureBean.getActionVideoPath())) {//如果是新动画模型
                    getPresenter().previewAction(data, rect, svContent);
                } else {
                    previewActionVideo(data, rect, oldPictureBean.getActionVideoPath());
                }
            }

            getPresenter().saveDraft();
        }
        // Runs even for null data, so the screen is rebuilt after the menu closes in every case.
        changeView();
    }

    /**
     * 回调进度条接口
     *
     * @param data 比例
     */
    @Override
    public void onChangePosition(float data) {
        // Values outside 0..1 are ignored. Accepted values are scaled to the 0..1000 progress
        // range: 0.5 becomes 500. Because fromUser is false, onProgressChanged does not send the
        // value back.
        if (data >= 0 && data <= 1.0F && sbCenterPosition != null) {
            sbCenterPosition.setProgress((int) (data * 1000));
        }
    }


    @Override
    public void onLoadError() {
        showToast("加载图片失败!");
        loadingCompelete();
    }

    @Override
    public void onLoadRepairOver() {
        loadingCompelete();
    }

    /**
     * 动效播放完成回调
     */
    @Override
    public void onAnimEnd() {
        if (cbCompare != null) {
            // Setting the checkbox fires onCheckChange when the state changes, so animation start
            // and end switch compare mode on and off.
            cbCompare.setChecked(false);
        }
    }

    /**
     * 动效播放开始回调
     */
    @Override
    public void onAnimStart() {
        if (cbCompare != null) {
            cbCompare.setChecked(true);
        }
    }

    @OnCheckedChanged(R.id.cb_compare)
    public void onCheckChange(CompoundButton buttonView, boolean isChecked) {
        // Refreshes first so the seek bar and labels follow the new state, then switches compare
        // drawing in the surface view.
        changeView();
        svContent.setCompare(isChecked);
    }

    @Override
    public void onLoadOldOver(int width, int height) {
        // Fits the image into the screen less dp40 wide and dp288 tall, keeping its aspect ratio.
        // Example: a 1000x1500 area (ratio 0.667) and a 2000x1000 image (ratio 2.0). The image is
        // wider, so the view is 1000 wide and 1000/2000*1000 = 500 tall.
        final float dp40 = getResources().getDimension(R.dimen.dp_40);
        final float dp288 = getResources().getDimension(R.dimen.dp_288);
        float screenWidth = ScreenUtil.getScreenWidth(getApplicationContext()) - dp40;
        float screenHeight = ScreenUtil.getScreenHeight(getApplicationContext()) - dp288;
        float scale = (screenWidth * 1.0f) / screenHeight;
        float imageScale = (width * 1.0f) / height;
        final float viewWidth;
        final float viewHeight;
        if (imageScale > scale) {
            viewWidth = screenWidth;
            viewHeight = (screenWidth / width) * height;
        } else {
            viewHeight = screenHeight;
            viewWidth = (screenHeight / height) * width;
        }

        ViewGroup.LayoutParams lp = rlContent.getLayoutParams();
        lp.width = (int) viewWidth;
        lp.height = (int) viewHeight;
        rlContent.setLayoutParams(lp);

        // Side margin for the seek bar: half the leftover width less half of dp40. With the
        // full-width example, the leftover is 0.
        int margin = (int) ((screenWidth - viewWidth) / 2 - (dp40 / 2));
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) sbCenterPosition.getLayoutParams();
        mlp.leftMargin = margin;
        mlp.rightMargin = margin;
        sbCenterPosition.setLayoutParams(mlp);
        // The rectangle can move across the whole view. It starts as a centered square with
        // half-side min(w,h)/2 - dp30. For 1000x500 with dp30 at 30px, r = 220, giving (280, 30,
        // 720, 470).
        videoRectView.init(new RectF(0, 0, viewWidth, viewHeight)
                , new RectF(0, 0, viewWidth, viewHeight));
        float r = Math.min(viewWidth, viewHeight) / 2 - getResources().getDimension(R.dimen.dp_30);
        videoRectView.setRectF(new RectF(viewWidth / 2 - r, viewHeight / 2 - r, viewWidth / 2 + r, viewHeight / 2 + r));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the surface animation and saves a draft whenever the screen leaves the foreground.
        if (svContent != null) {
            svContent.cancelAnim();
            getPresenter().saveDraft();
        }
    }

    @Override
    public void onChangeAge(int age) {
        // Closes the menu either way. Only a positive age starts the change, whose result comes
        // back through onChangeAgeComplete. Any stored effect is dropped first.
        vpMenu.setVisibility(View.GONE);
        tvSave.setVisibility(View.VISIBLE);
        if (age > 0) {
            getPresenter().changeAge(oldPictureBean.getOldPicturePath(), age);
            oldPictureBean.setActionVideoPath(null);
            oldPictureBean.setAction(null);
            getPresenter().saveDraft();
        }
        changeView();
    }

    @Override
    public FragmentActivity getContext() {
        return this;
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_old_picture;
    }
}
