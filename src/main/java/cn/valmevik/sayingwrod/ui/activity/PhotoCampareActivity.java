/*
 * Shows the result of one image operation on a picture (repair, colorization, age change, action
 * video or high definition) with a hold-to-compare view, and saves it. obtainData reads the result
 * path, the source path and the operation type from saved state or the intent, and takes any
 * sticky WebViewFunctionTargetEvent. onViewCreated registers with EventBus and starts the
 * presenter job for some types. The presenter later calls the completion methods, which store the
 * result path, draw it and enable saving. Saving passes through a VIP check in SaveLogic unless
 * the sticky event turns it off, and statistics use keys that initValue picks per type.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.bean.event.WebViewFunctionTargetEvent;
import cn.valmevik.sayingwrod.mvp.contract.PhotoCampareContract;
import cn.valmevik.sayingwrod.mvp.presenter.PhotoCamparePresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.PressView;
import cn.valmevik.sayingwrod.view.bean.OldPictureBean;
import cn.valmevik.sayingwrod.view.surface.SurfaceOldPictureView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoCampareActivity extends BaseActivity<PhotoCamparePresenter> implements PhotoCampareContract.View, SurfaceOldPictureView.OnLoadOverListener {
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.sv_content)
    SurfaceOldPictureView svContent;
    /**
     * The cb_compare view is bound as a PressView; holding it switches the surface view's center
     * position for comparison.
     */
    @BindView(R.id.cb_compare)
    PressView pressView;
    @BindView(R.id.btn_qa)
    ImageView btnQa;
    @BindView(R.id.vv_actionVideo)
    VideoView vvActionVideo;
    /**
     * Extra and state keys: the result picture path, the source picture path and the operation
     * type.
     */
    public static final String TAG_CHANGE_PICTURE = "tag_change_picture";
    public static final String TAG_SRC_PICTURE = "tag_src_picture";
    public static final String TAG_TYPE = "tag_type";
    private OldPictureBean oldPictureBean;

    /**
     * One of the TYPE_ constants; it stays 0 when no type is passed, which matches none of them
     * and so takes each switch's default path.
     */
    private int type;
    public static final int TYPE_REPAIR = 1;
    public static final int TYPE_COLOR = 2;
    public static final int TYPE_AGE = 3;
    public static final int TYPE_ACTION = 4;
    public static final int TYPE_IMG_HEIGHT_DEF = 5;
    /**
     * Statistic event names, filled by initValue according to type.
     */
    private String save;
    private String saveVipStat;
    private String saveGoVip;
    private String saveVipPopStat;
    private String saveGoVipSuccess;

    @Override
    protected void inject() {
        presenter = new PhotoCamparePresenter();
    }

    @Override
    protected boolean obtainData(Bundle bundle) {
        try {
            oldPictureBean = new OldPictureBean();
            // A saved-state bundle takes priority over the launching intent, so a recreated
            // activity keeps its restored values.
            if (bundle != null && bundle.containsKey(TAG_CHANGE_PICTURE)) {
                oldPictureBean.setRepairPicturePath(bundle.getString(TAG_CHANGE_PICTURE));
            } else if (getIntent() != null && getIntent().hasExtra(TAG_CHANGE_PICTURE)) {
                oldPictureBean.setRepairPicturePath(getIntent().getStringExtra(TAG_CHANGE_PICTURE));
            }
            if (bundle != null && bundle.containsKey(TAG_SRC_PICTURE)) {
                oldPictureBean.setOldPicturePath(bundle.getString(TAG_SRC_PICTURE));
            } else if (getIntent() != null && getIntent().hasExtra(TAG_SRC_PICTURE)) {
                oldPictureBean.setOldPicturePath(getIntent().getStringExtra(TAG_SRC_PICTURE));
            }
            if (bundle != null && bundle.containsKey(TAG_TYPE)) {
                type = bundle.getInt(TAG_TYPE);
            } else if (getIntent() != null && getIntent().hasExtra(TAG_TYPE)) {
                // A default of 0 leaves type outside every TYPE_ case.
                type = getIntent().getIntExtra(TAG_TYPE, 0);
            }
            // Removing the sticky event consumes it, so it applies only to this screen; targetH5
            // is null when none was posted.
            targetH5 = EventBus.getDefault().removeStickyEvent(WebViewFunctionTargetEvent.class);
        } catch (Exception e) {
            // Any failure is only printed; the bean may then hold only some of its paths, and
            // obtainData still returns the base result.
            e.printStackTrace();
        }
        return super.obtainData(bundle);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        EventBus.getDefault().register(this);
        // After 300 ms the handler draws the result path passed in at launch, before any presenter
        // job may replace it.
        handler.sendEmptyMessageDelayed(0, 300);
        // Only the high-definition, repair and colorization types start a presenter job here; age
        // and action start none and use the path they were given.
        switch (type) {
            case TYPE_IMG_HEIGHT_DEF:
                if (presenter != null) {
                    presenter.onImgHeightDefinition(oldPictureBean.getOldPicturePath());
                }
                break;
            case TYPE_REPAIR:
                presenter.repairPicture(oldPictureBean.getOldPicturePath());
                break;
            case TYPE_COLOR:
                presenter.imageColorization(oldPictureBean.getOldPicturePath());
                break;
        }
        // While the press view is held, the surface view gets center position 0; on release it
        // gets 1.
        pressView.setOnPressListener(new PressView.OnPressListener() {
            @Override
            public void onPressDown() {
                svContent.changeCenterPosition(0);
            }

            @Override
            public void onPressUp() {
                svContent.changeCenterPosition(1);
            }
        });
    }

    @Override
    protected void initData() {
        // initValue, initView and initQa all read type, which obtainData must already have set.
        super.initData();
        initValue();
        initView();
        initQa();
    }

    private void initQa() {
        TargetType targetType;
        // Maps the type to a help target; the default branch covers TYPE_IMG_HEIGHT_DEF, 0 and any
        // other value, all of which give the high-definition target.
        switch (type) {
            case TYPE_REPAIR:
                targetType = TargetType.TARGET_OLD_PICTURE;
                break;
            case TYPE_ACTION:
                targetType = TargetType.TARGET_FACE_MOVE;
                break;
            case TYPE_COLOR:
                targetType = TargetType.TARGET_IMAGE_COLORIZATION;
                break;
            case TYPE_AGE:
                targetType = TargetType.TARGET_CHANGE_YEAR;
                break;
            default:
                targetType = TargetType.TARGET_IMG_HIGH_DEFINITION;
                break;

        }
        // The final argument and the button are passed to the dispatcher, which attaches the help
        // listener to btnQa.
        new FunctionMenuDispatcher().bindQaListener(this, targetType, true, btnQa);
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    /**
     * Created as a field, so it uses the looper of the thread that builds the activity, and
     * handleMessage runs there; every message, whatever its what, redraws the current result path.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            svContent.setImageResource(oldPictureBean.getRepairPicturePath());
        }
    };

    private void initView() {
        switch (type) {
            // The age type enables saving and comparing at once because no presenter job runs for
            // it. It then falls into the shared image setup, while repair and high definition
            // enable these controls later in their completion callbacks.
            case TYPE_AGE:
                tvSave.setEnabled(true);
                pressView.setEnabled(true);
                // falls through
            case TYPE_REPAIR:
            case TYPE_IMG_HEIGHT_DEF:
                vvActionVideo.setVisibility(View.GONE);
                svContent.setVisibility(View.VISIBLE);
                svContent.setOldResource(oldPictureBean);
                break;
            // Same setup as repair; colorization enables its controls in onColorizationComplete.
            case TYPE_COLOR:
                vvActionVideo.setVisibility(View.GONE);
                svContent.setVisibility(View.VISIBLE);
                svContent.setOldResource(oldPictureBean);
                break;
            case TYPE_ACTION:
                vvActionVideo.setVisibility(View.VISIBLE);
                svContent.setVisibility(View.GONE);
                // Once the video is prepared it restarts from 0, loops, plays at full volume and
                // is scaled to fill the view with cropping.
                vvActionVideo.setOnPreparedListener(mp -> {
                    mp.seekTo(0);
                    mp.setLooping(true);
                    mp.setVolume(1.0f, 1.0f);
                    mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    mp.start();
                });
                tvSave.setEnabled(true);
                // INVISIBLE rather than GONE hides the compare control but keeps its space in the
                // layout.
                pressView.setVisibility(View.INVISIBLE);
                vvActionVideo.setVideoPath(oldPictureBean.getRepairPicturePath());
                vvActionVideo.start();
                break;

        }
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_photo_compare;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The visibility check limits pausing to the action type's video; any exception from
            // the player is ignored.
            if (vvActionVideo != null && vvActionVideo.getVisibility() == View.VISIBLE) {
                vvActionVideo.pause();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Resumes only the visible action video, mirroring onPause; exceptions are ignored.
            if (vvActionVideo != null && vvActionVideo.getVisibility() == View.VISIBLE) {
                vvActionVideo.resume();
            }
        } catch (Exception e) {
        }
    }

    //初始化统计值
    private void initValue() {
        /**
         * 统计使用值
         */
        if (type == TYPE_REPAIR) {
            save = "19_1_save";
            saveVipPopStat = "19_1_save_pop";
            saveVipStat = "19_1_save_vip";
            saveGoVip = "19_1_save_govip";
            saveGoVipSuccess = "19_1_save_govip_succes";
        } else if (type == TYPE_COLOR) {
            save = "19_2_save";
            saveVipPopStat = "19_2_save_pop";
            saveVipStat = "19_2_save_vip";
            saveGoVip = "19_2_save_govip";
            saveGoVipSuccess = "19_2_save_govip_succes";
        } else if (type == TYPE_AGE) {
            save = "19_3_save";
            saveVipPopStat = "19_3_save_pop";
            saveVipStat = "19_3_save_vip";
            saveGoVip = "19_3_save_govip";
            saveGoVipSuccess = "19_3_save_govip_succes";
        } else if (type == TYPE_ACTION) {
            save = "19_4_save";
            saveVipPopStat = "19_4_save_pop";
            saveVipStat = "19_4_save_vip";
            saveGoVip = "19_4_save_govip";
            saveGoVipSuccess = "19_4_save_govip_succes";
        } else {
            save = "19_10_save";
            saveVipPopStat = "19_10_save_pop";
            saveVipStat = "19_10_save_vip";
            saveGoVip = "19_10_save_govip";
            saveGoVipSuccess = "19_10_save_govip_succes";
        }
    }

    /**
     * Bound by ButterKnife to the back and save views; back simply finishes the activity.
     */
    @OnClick({R.id.iv_back, R.id.tv_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                onClickSave();
                break;
        }
    }

    private WebViewFunctionTargetEvent targetH5;

    /**
     * When the sticky event says no VIP check is needed, saving happens at once with no statistic.
     * Otherwise the save statistic is sent with the new-user and VIP flags, and SaveLogic decides;
     * saving runs only when its callback reports true.
     */
    private void onClickSave() {
        if (targetH5 != null && !targetH5.checkVip) {
            //不需要会员校验，直接能保存的
            onClickSaveEnternal();
            return;
        }
        StatUtil.onStat(save, "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
        SaveLogic.instance().save(this, isSure -> {
            if (isSure) onClickSaveEnternal();
        }, saveVipStat, saveVipPopStat);
    }

    /**
     * The branch is chosen by file kind. A result path that is a video is saved as video, while an
     * image source path is saved as a picture; if neither matches, nothing is saved. In both
     * branches a non-empty link on the sticky event sends the save through saveTargetH5Picture
     * instead.
     */
    private void onClickSaveEnternal() {
        if (FileUtil.isVideoDocument(oldPictureBean.getRepairPicturePath())) {
            if (targetH5 != null && !TextUtils.isEmpty(targetH5.targetH5Link)) {
                presenter.saveTargetH5Picture(oldPictureBean, targetH5);
            } else {
                presenter.saveVideoWithAction(oldPictureBean);
            }
        } else if (FileUtil.isImgDocument(oldPictureBean.getOldPicturePath())) {
            if (targetH5 != null && !TextUtils.isEmpty(targetH5.targetH5Link)) {
                presenter.saveTargetH5Picture(oldPictureBean, targetH5);
            } else {
                presenter.savePicture(oldPictureBean);
            }
        }
    }

    @Override
    public void onColorizationComplete(String data) {
        // Returns early if the view or the bean is already null, so a late callback touches
        // nothing.
        if (svContent == null || oldPictureBean == null) return;
        tvSave.setEnabled(true);
        pressView.setEnabled(true);
        oldPictureBean.setRepairPicturePath(data);
        svContent.setImageResource(data);
        // Colorization marks the bean with action type 2 and repair marks it with 1; the
        // high-definition callback leaves the action type unchanged.
        oldPictureBean.setActionType(2);
    }

    @Override
    public void onRepairComplete(String reqairPath) {
        if (svContent == null || oldPictureBean == null) return;
        tvSave.setEnabled(true);
        pressView.setEnabled(true);
        oldPictureBean.setRepairPicturePath(reqairPath);
        oldPictureBean.setActionType(1);
        svContent.setImageResource(oldPictureBean.getRepairPicturePath());
    }

    @Override
    public void onImgHeightDefComplete(String path) {
        if (svContent == null || oldPictureBean == null) return;
        tvSave.setEnabled(true);
        pressView.setEnabled(true);
        oldPictureBean.setRepairPicturePath(path);
        svContent.setImageResource(oldPictureBean.getRepairPicturePath());
    }

    /**
     * Receives payment events on the main thread. Only codes 4 and 3 are recorded, under this
     * type's keys from initValue, and all other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipBuriedPointEvent(PayEvent payEvent) {
        if (payEvent.getCode() == 4) {
            onStatis(saveGoVip, payEvent.getComboTitle());
        }
        if (payEvent.getCode() == 3) {
            StatUtil.onStat(saveGoVipSuccess, "name", payEvent.getComboTitle(), "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
        }
    }

    @Override
    public void onLoadRepairOver() {
        loadingCompelete();
    }

    @Override
    public void onLoadOldOver(int width, int height) {

    }

    @Override
    public void onLoadError() {
        // A failed image load shows a toast and still ends loading, so the loading state does not
        // stay open.
        showToast("加载图片失败!");
        loadingCompelete();
    }

    /**
     * The compare flag on the surface view is true only while its animation runs.
     */
    @Override
    public void onAnimEnd() {
        svContent.setCompare(false);
    }

    @Override
    public void onAnimStart() {
        svContent.setCompare(true);
    }

    @Override
    public void onChangePosition(float realPosition) {

    }

    @Override
    protected void onDestroy() {
        // Unregisters the subscriber that onViewCreated registered, and cancels any running
        // surface animation before the base class tears the activity down.
        EventBus.getDefault().unregister(this);
        if (svContent != null) {
            svContent.cancelAnim();
        }
        super.onDestroy();
    }

}
