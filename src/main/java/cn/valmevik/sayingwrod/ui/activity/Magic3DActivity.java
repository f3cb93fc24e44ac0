/*
 * Runs an Android editing screen that previews a 3D sticker template over a video and exports the
 * result. The user can swap the background, foreground materials, animation, shape, music and
 * duration, and can add an optional picture-in-picture sticker. After the presenter's config fetch
 * succeeds, initTemplate builds the template and sticker manager on an I/O thread, applies the
 * background, foreground and pip replacements, then attaches the player and music on the main
 * thread. Bottom buttons open a caption panel of fragments whose callbacks arrive in the interface
 * methods here; getMaterialTypeFromLayer tells each one whether the main sticker (1) or the pip
 * sticker (2) is being edited. Saving may first re-encode the source video to the edited duration,
 * then renders a fresh template copy carrying the live pip transform and music into a gallery
 * file.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.MV3DBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateVEStickerParams;
import cn.valmevik.sayingwrod.http.bean.Magic3DConfigBean;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.mvp.contract.Magic3DContract;
import cn.valmevik.sayingwrod.mvp.presenter.Magic3DPresenter;
import cn.valmevik.sayingwrod.ui.BaseVideoObjectActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.dialog.DialogErrorFeedback;
import cn.valmevik.sayingwrod.ui.fragment.caption.BgContainerFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.CommomTimeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ConfigAdapterFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ImgRemoteFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.Magic3DAnimationFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.Magic3DMaterialFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.Magic3DShapeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.Magic3dVolumeLineFragment;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.Magic3DVideoObject;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.bean.template.PureBackgroundEnum;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;
import cn.valmevik.sayingwrod.view.ve.StickerEditModel;
import cn.valmevik.sayingwrod.view.ve.StickerOverlay;

import com.google.android.material.tabs.TabLayout;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.VideoFrameLayer;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;
import com.shixing.sxvideoengine.AudioTrack;
import com.shixing.sxvideoengine.SXPlayerSurfaceView;
import com.shixing.sxvideoengine.SXRenderListener;
import com.shixing.sxvideoengine.SXStickerManager;
import com.shixing.sxvideoengine.SXTemplate;
import com.shixing.sxvideoengine.SXTemplatePlayer;
import com.shixing.sxvideoengine.SXTemplateRender;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the View for the presenter and as the single listener for every caption-panel
 * fragment, so all edits flow through this class into the shared magic3DVideoObject and the live
 * sticker manager.
 */
public class Magic3DActivity extends BaseVideoObjectActivity<Magic3DPresenter> implements Magic3DContract.View, Magic3DAnimationFragment.OnAnimationChange, Magic3DShapeFragment.OnShapeChange, BgContainerFragment.OnBgContainerChange, ImgRemoteFragment.ImgRemoteChange, ConfigAdapterFragment.OnConfigChange, CommomTimeFragment.OnTimeChange, Magic3dVolumeLineFragment.OnVolumeChange, Magic3DMaterialFragment.OnMaterialChange {
    @BindView(R.id.videocontainer)
    RelativeLayout videoContainerl;
    @BindView(R.id.magic3d_animation)
    TextView btnAnimation;
    @BindView(R.id.magic3d_shape)
    TextView btnShape;
    @BindView(R.id.magic3d_bg)
    TextView btnBg;
    @BindView(R.id.magic3d_music)
    TextView btnMusic;
    @BindView(R.id.magic3d_duration)
    TextView btnDuration;
    @BindView(R.id.bottom_layout)
    RelativeLayout bottomLayout;
    @BindView(R.id.config_ll)
    LinearLayout configLayout;
    @BindView(R.id.caption_layout)
    LinearLayout captionLayout;
    @BindView(R.id.caption_done)
    ImageView captionDone;
    @BindView(R.id.caption_tab)
    TabLayout captionTab;
    @BindView(R.id.caption_vp)
    ViewPager captionVp;
    @BindView(R.id.video_layout)
    RelativeLayout videoLayout;
    @BindView(R.id.magic3d_playstate)
    ImageView btnPlaystate;
    @BindView(R.id.player_surface_view)
    SXPlayerSurfaceView playerSurfaceView;
    @BindView(R.id.overlay)
    StickerOverlay stickerOverlay;

    @BindView(R.id.view_container)
    LinearLayout viewContainer;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pip_menu_add)
    TextView pipBtnAdd;
    @BindView(R.id.pip_menu_del)
    TextView pipBtnDel;
    @BindView(R.id.magic3d_pip_menus)
    LinearLayout pipMenus;
    @BindView(R.id.pip_menu_material)
    TextView pipBtnMaterial;
    @BindView(R.id.pip_menu_anim)
    TextView pipBtnAnim;
    @BindView(R.id.pip_menu_shape)
    TextView pipBtnShape;

    /**
     * Created in onViewCreated; every page-state callback null-checks it because the presenter may
     * report state before or after registration.
     */
    private LoadService loadService;
    /**
     * Edit state restored in obtainData; every panel reads and writes it, and it is what
     * getVideoObject exposes and what drafts and exports are built from.
     */
    private Magic3DVideoObject magic3DVideoObject;
    /**
     * Assigned only on the main thread once initTemplate's background work has built the template,
     * so audio and playback calls null-check it until then.
     */
    private SXTemplatePlayer mPlayer;
    private SXTemplate template;
    /**
     * Sticker manager of the preview template; besides the preview, saveVideoVE reads the pip's
     * scale, rotation and position from it when building the export.
     */
    private SXStickerManager mStickerManager;
    /**
     * Id of the main 3D sticker in the preview; an empty or null id makes switchFgLayer and
     * switchBgLayer do nothing.
     */
    private String stickerId = null;
    /**
     * At most one music track is attached; stopAudio detaches it and nulls this field before a new
     * one is added.
     */
    private AudioTrack audioTrack;
    /**
     * Id of the pip sticker in the preview, or null when there is none; it is cleared on sticker
     * delete, on stopTemplate and at the start of initTemplate.
     */
    private String pipStickerID = null;


    /**
     * Shows the loading placeholder over viewContainer while configs are fetched.
     */
    @Override
    public void onPageLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    /**
     * Switches to the empty placeholder and writes the error text into it; reloading from there
     * triggers the fetch registered in onViewCreated.
     */
    @Override
    public void onPageError(String error) {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, error);
        }
    }

    /**
     * Template setup starts here, so the player exists only after a successful config fetch.
     */
    @Override
    public void onPageSuccess(Magic3DVideoObject videoObjects) {
        if (loadService != null) {
            loadService.showSuccess();
        }
        initTemplate();

    }

    /**
     * Replaces any existing pip sticker with a new one loaded from the unzipped pip material,
     * applies its asset replacements, then syncs its transform. It does nothing unless the
     * manager, pip material and unzipped path all exist. A stored scale of -1f means no transform
     * has been saved yet: the sticker's default position, scale and rotation are read back into
     * the pip material. Otherwise the saved rotation, uniform scale and centre are pushed onto the
     * sticker.
     */
    private void addPipEnternal() {
        if (mStickerManager != null && magic3DVideoObject != null && magic3DVideoObject.getPipMaterial() != null && magic3DVideoObject.getPipMaterial().getCurrentMagic3D() != null && FileUtil.isFileExists(magic3DVideoObject.getPipMaterial().getCurrentMagic3D().getUnZipLocalPath())) {
            // The old sticker is removed first so repeated calls never stack two pip stickers in
            // the template.
            if (!TextUtils.isEmpty(pipStickerID)) {
                mStickerManager.removeSticker(pipStickerID);
            }
            pipStickerID = mStickerManager.addSticker(magic3DVideoObject.getPipMaterial().getCurrentMagic3D().getUnZipLocalPath());
            switchPipFgLayer(pipStickerID);

            // -1f acts as an "unset" marker; after this branch the material holds real values, so
            // later calls take the else branch and restore them.
            if (magic3DVideoObject.getPipMaterial().getScale() == -1f) {
                float[] position = mStickerManager.getStickerPosition(pipStickerID);
                // The transform is saved only when both the position and the scale arrays have two
                // entries; otherwise the material keeps -1f and a later call retries reading the
                // defaults.
                if (position != null && position.length == 2) {
                    float[] scale = mStickerManager.getStickerScale(pipStickerID);
                    if (scale != null && scale.length == 2) {
                        float degree = mStickerManager.getStickerRotation(pipStickerID);
                        magic3DVideoObject.getPipMaterial().setCenterX(position[0]);
                        magic3DVideoObject.getPipMaterial().setCenterY(position[1]);
                        magic3DVideoObject.getPipMaterial().setScale(scale[0]);
                        magic3DVideoObject.getPipMaterial().setDegree(degree);
                    }
                }


            } else {
                // Only scale[0] was saved, so the same value is applied to both axes.
                mStickerManager.setStickerRotation(pipStickerID, magic3DVideoObject.getPipMaterial().getDegree());
                mStickerManager.setStickerScale(pipStickerID, magic3DVideoObject.getPipMaterial().getScale(), magic3DVideoObject.getPipMaterial().getScale());
                mStickerManager.setStickerPosition(pipStickerID, magic3DVideoObject.getPipMaterial().getCenterX(), magic3DVideoObject.getPipMaterial().getCenterY());
            }

        }

    }

    /**
     * Adds the pip sticker off the main thread, then on the main thread shows the pip edit buttons
     * and registers the new id with the overlay so it can be dragged. On error the pip material's
     * current selection is cleared, so the pip menu goes back to showing only the add button.
     */
    @Override
    public void onPipDone(Magic3DVideoObject magic3DVideoObject) {
        addDisposable(Observable.create((ObservableEmitter<String> emitter) -> {
            // 若模板带素材则应在此处替换
            addPipEnternal();
            // Emits the id produced by addPipEnternal; the success handler receives it as filePath
            // and hands it to the overlay.
            emitter.onNext(pipStickerID);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filePath -> {
                    togglePipState(true);
                    StickerEditModel stickerEditModel = new StickerEditModel(magic3DVideoObject.getPipMaterial().getCurrentMagic3D().getUnZipLocalPath());
                    stickerOverlay.onAddSticker(filePath, stickerEditModel.getType());
                }, throwable -> {
                    if (magic3DVideoObject != null && magic3DVideoObject.getPipMaterial() != null) {
                        magic3DVideoObject.getPipMaterial().setCurrentMagic3D(null);
                    }
                }, () -> {
                }, (d) -> {
                }));

    }

    /**
     * Gestures on the overlay are enabled only while playing, and the button is in its selected
     * state while paused, so its drawable reflects the action a tap would perform.
     */
    private void togglePlayState(boolean isPlay) {
        if (stickerOverlay != null) {
            stickerOverlay.setEnableGesture(isPlay);
        }
        if (btnPlaystate != null) {
            if (isPlay) {
                btnPlaystate.setSelected(false);
            } else {
                btnPlaystate.setSelected(true);
            }
        }
    }

    /**
     * Clears both sticker ids besides stopping, so any replacement call that follows is skipped
     * until initTemplate runs again.
     */
    private void stopTemplate() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
        pipStickerID = null;
        stickerId = null;
        stopAudio();
        togglePlayState(false);

    }

    /**
     * Requires both the player and a track; the field is nulled so addOrReplaceAudioTrack never
     * removes the same track twice.
     */
    private void stopAudio() {
        if (mPlayer != null && audioTrack != null) {
            mPlayer.removeAudioTrack(audioTrack);
            audioTrack = null;
        }
    }

    /**
     * Narrows to int for the player's seek; a value above Integer.MAX_VALUE would wrap.
     */
    private void seekTo(long mSeekTo) {
        if (mPlayer != null) {
            mPlayer.seek((int) mSeekTo);
        }
    }

    /**
     * Reports false when no player has been attached yet.
     */
    private boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Updates the button and gesture state even without a player, so the UI can show playing
     * before setTemplate has returned.
     */
    private void resume() {
        if (mPlayer != null) {
            mPlayer.start();
        }
        togglePlayState(true);
    }

    private void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
        togglePlayState(false);
    }

    /**
     * Pausing here keeps playback and music from running while the screen is not in the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pause();
    }

    /**
     * Unregisters from EventBus to balance the register call in onViewCreated, then stops the
     * player and removes the music track.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopTemplate();

    }

    @Override
    public VideoObject getVideoObject() {
        return magic3DVideoObject;
    }


    /**
     * Sets up the overlay delegate, the surface-to-overlay matrix and looping playback. It then
     * builds the template on an I/O thread: commit, main sticker, background and foreground
     * replacement, and pip. The player and audio are attached on the main thread. The loading
     * dialog is shown on subscribe and closed on both success and error.
     */
    private void initTemplate() {
        // The overlay reports pip deletions and gestures here; the gesture values are written
        // straight into the pip material so addPipEnternal and the export can restore them.
        stickerOverlay.setStickerActionListener(new StickerOverlay.StickerDelegate() {
            @Override
            public void onStickerDelete(String s) {

                // Clearing the current pip material makes later checks such as the pip menu state
                // treat the pip as absent.
                if (magic3DVideoObject != null && magic3DVideoObject.getPipMaterial() != null) {
                    magic3DVideoObject.getPipMaterial().setCurrentMagic3D(null);
                }
                pipStickerID = null;
                togglePipState(false);
            }

            @Override
            public void onGestureChange(float centerX, float centerY, float scale, float scale1, float rotate) {
                if (magic3DVideoObject != null && magic3DVideoObject.getPipMaterial() != null) {
                    magic3DVideoObject.getPipMaterial().setCenterX(centerX);
                    magic3DVideoObject.getPipMaterial().setCenterY(centerY);
                    magic3DVideoObject.getPipMaterial().setScale(scale);
                    magic3DVideoObject.getPipMaterial().setDegree(rotate);
                }
            }

            @Override
            public int getStickerType(String s) {
                return 0;
            }

            @Override
            public void onClickEdit(String s) {

            }
        });
        // Rebuilt on every layout pass so the overlay follows the surface if it moves or is
        // rescaled. preScale runs before the translation, so a template point p maps to p*scale +
        // (left, top). For example, with scale 0.5, left 20 and top 100, the point (200, 400)
        // lands at (120, 300).
        playerSurfaceView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            float y = playerSurfaceView.getTop();
            int x = playerSurfaceView.getLeft();
            Matrix m = new Matrix();
            m.postTranslate(x, y);
            m.preScale(playerSurfaceView.getScale(), playerSurfaceView.getScale());
            stickerOverlay.setSurfaceMatrix(m);
        });
        playerSurfaceView.setPlayCallback(new SXTemplatePlayer.PlayStateListener() {
            @Override
            public void onProgressChanged(int frame) {
            }

            // Restarting on finish makes the preview loop instead of stopping at the last frame.
            @Override
            public void onFinish() {
                runOnUiThread(() -> resume());
            }
        });
        addDisposable(Observable.create((ObservableEmitter<VideoObject> emitter) -> {
            // Both ids are reset before the new template exists, so no earlier sticker id is
            // reused against the new manager.
            stickerId = null;
            pipStickerID = null;
            // 模板初始化
            template = new SXTemplate(magic3DVideoObject.getFilePath());
            // commit is called before getStickerManager, and every sticker call below depends on
            // that manager.
            template.commit();
            mStickerManager = template.getStickerManager();
            stickerOverlay.setStickerManager(mStickerManager);
            stickerId = mStickerManager.addSticker(magic3DVideoObject.getCurrentMagic3D().getUnZipLocalPath());
            // The main sticker id is passed to the overlay's exclude setter, separating it from
            // the pip sticker the overlay manipulates.
            stickerOverlay.setStickerExlude(stickerId);
            // Background must be applied after the main sticker exists, because switchBgLayer
            // returns early when stickerId is empty; the same holds for switchFgLayer.
            switchBgLayer();

            switchFgLayer();

            addPipEnternal();
            emitter.onNext(magic3DVideoObject);
            emitter.onComplete();

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    loadingCompelete();
                    // Binding the player happens on the main thread, after all sticker changes on
                    // the I/O thread are done.
                    mPlayer = playerSurfaceView.setTemplate(template);
                    // A pip restored from saved state gets its buttons and overlay handle here,
                    // mirroring what onPipDone does for a newly added pip.
                    if (!TextUtils.isEmpty(pipStickerID)) {
                        togglePipState(true);
                        StickerEditModel stickerEditModel = new StickerEditModel(magic3DVideoObject.getPipMaterial().getCurrentMagic3D().getUnZipLocalPath());
                        stickerOverlay.onAddSticker(pipStickerID, stickerEditModel.getType());
                    }
                    addOrReplaceAudioTrack(magic3DVideoObject.getScreenSongBaen());
                    // Sets the paused look first; resume then starts the player and flips it to
                    // the playing look.
                    togglePlayState(false);
                    resume();

                }, throwable -> {
                    loadingCompelete();
                    // The error text is shown only while a presenter is attached.
                    if (getPresenter() != null) {
                        showError(Magic3DPresenter.getErrorMsg(throwable));
                    }
                }, () -> {
                }, (d) -> {
                    showLoading("预览中...");
                }));
    }


    /**
     * Creates the presenter once; later calls keep the existing instance.
     */
    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new Magic3DPresenter();
        }
    }

    /**
     * Leaving always asks for confirmation. Tapping outside does not dismiss the dialog, but the
     * back key does. Only the confirm item saves a draft, without restart, and finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        List<DialogConfirm.ChooseItem> items = new ArrayList<>();
        items.add(DialogConfirm.ChooseItem.itemcancel);
        items.add(DialogConfirm.ChooseItem.itemsure);

        new DialogConfirm.Builder().cancel(true).cancelOutTouch(false).title(getResources().getString(R.string.abandon_edit_hint), getResources().getColor(R.color.text_black)).items(items).listener((dialogFragment, item) -> {
            dialogFragment.dismissAllowingStateLoss();
            if (item == DialogConfirm.ChooseItem.itemsure) {
                // 保存编辑
                saveManual(false);

                finish();
            }
        }).build().show(getSupportFragmentManager(), "dialog_videoeditor_confirm");
    }

    /**
     * Restores the edit object from saved state first and falls back to the intent extra under the
     * same key. A failed cast or deserialisation leaves it null. It returns false when the object
     * is missing or its getForceGround value is null, and true otherwise.
     */
    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        try {
            if (savedInstanceState != null && savedInstanceState.containsKey("extra_param_key")) {
                magic3DVideoObject = (Magic3DVideoObject) savedInstanceState.getSerializable("extra_param_key");
            } else if (getIntent() != null && getIntent().hasExtra("extra_param_key")) {
                magic3DVideoObject = (Magic3DVideoObject) getIntent().getSerializableExtra("extra_param_key");
            }
        } catch (Exception e) {
            magic3DVideoObject = null;
        }

        if (magic3DVideoObject == null || magic3DVideoObject.getForceGround() == null) {
            return false;
        } else {
            return true;
        }

    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Registered here and unregistered in onDestroy so payment events reach
        // vipBuriedPointEvent only while the screen exists.
        EventBus.getDefault().register(this);

        // Tapping reload on the error placeholder repeats the same config fetch that runs below.
        loadService = LoadSir.getDefault().register(viewContainer, (Callback.OnReloadListener) v -> {
            getPresenter().fetchMagic3DConfigs(Magic3DActivity.this, magic3DVideoObject);
        }).setCallBack(EmptyCallback.class, null);


        // Starts in the paused state so overlay gestures stay off until the template is playing.
        togglePlayState(false);

        getPresenter().fetchMagic3DConfigs(this, magic3DVideoObject);
        initToolbar();

    }

    /**
     * requireNonNull throws when no action bar was set; any exception here is swallowed, leaving
     * the toolbar without title or up button.
     */
    private void initToolbar() {
        try {
            setSupportActionBar(toolbar);
            Objects.requireNonNull(getSupportActionBar()).setTitle("");
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        FunctionMenuDispatcher editMenu = new FunctionMenuDispatcher();
        // Builds the menu with tutorial and save labels; only the dispatcher's "next" id leads to
        // clickSave, and other ids are left to the dispatcher.
        editMenu.createOptionMenu(this, menu, TargetType.TARGET_MAGIC3D, true, "教程", "保存", new FunctionMenuDispatcher.FunctionMenuCallBack() {
            @Override
            public void onClickCall(FunctionMenuDispatcher dispatcher, int id) {
                if (dispatcher.isClickNext(id)) {
                    clickSave();
                }
                return;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Pauses first so the preview does not run while saving. It continues only when
     * CheckUtil.isFastClick returns true, and otherwise shows a "too fast" message. It then logs a
     * save stat with the user's new and VIP flags and lets SaveLogic decide whether saveVideo
     * runs.
     */
    private void clickSave() {
        pause();

        if (!CheckUtil.isFastClick()) {
            showError("点的太快了");
            return;
        }
        StatUtil.onStat("30_save", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
        SaveLogic.instance().save(this, canSave -> {
            if (canSave) {
                saveVideo();
            }
        }, "30_save_vip", "30_save_pop");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through the same confirm dialog as the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shorthand that saves the draft with the restart flag set to true.
     */
    private void saveManual() {
        saveManual(true);
    }

    /**
     * Needs the presenter; the flag is forwarded as is together with the 3D target type.
     */
    private void saveManual(boolean needResart) {
        if (getPresenter() != null) {
            getPresenter().saveDraftManual(TargetType.TARGET_MAGIC3D.getValue(), needResart);
        }
    }


    /**
     * Reads the source video's metadata. When it can be read and its length differs from the
     * edited duration, it first re-encodes the video looped and muted to that duration, then
     * passes the output to saveVideoVE. In every other case, including an unreadable file, a zero
     * or negative duration, or an exception during setup, it exports straight from the original
     * file.
     */
    private void saveVideo() {
        long duration = magic3DVideoObject.getDuration();
        DrawPadAllExecute2 videoExecute;
        MediaInfo info = new MediaInfo(magic3DVideoObject.getFilePath());
        boolean prepare = info.prepare() && info.isSupport();
        if (prepare) {

            int videoWidth = info.getWidth();
            int videoHeight = info.getHeight();
            // The media duration in microseconds divided by 1000 is compared with the stored
            // duration multiplied by 1000; the re-encode runs only when these two differ and the
            // stored duration is positive.
            long videoDuration = info.getDurationUs() / 1000;
            long mDuration = duration * 1000L;

            if (videoDuration != mDuration && duration > 0) {

                try {

                    showExportDialog();
                    videoExecute = new DrawPadAllExecute2(this, videoWidth, videoHeight, mDuration);

                    // An encoding error falls back to exporting from the untouched source, so the
                    // user still gets a file.
                    videoExecute.setOnLanSongSDKErrorListener(what -> {
                        saveVideoVE(magic3DVideoObject.getFilePath());
                    });
                    videoExecute.setOnLanSongSDKProgressListener((vptr, progress) -> {
                        // Reported as step 0 of 2; the render in saveVideoVE reports step 1 of 2,
                        // so both phases share one export dialog.
                        updateExportProgress(NumberUtil.getStepPercent(progress, 100, 0, 2));

                    });

                    videoExecute.setOnLanSongSDKCompletedListener(s -> saveVideoVE(s));


                    LSOVideoOption videoOption = new LSOVideoOption(magic3DVideoObject.getFilePath());
                    // Looping fills the pad when the target duration is longer than the clip; the
                    // audio is silenced because music is added later by the template render.
                    videoOption.setLooping(true);
                    videoOption.setAudioVolume(0.0f);
                    videoOption.setAudioMute();

                    VideoFrameLayer videoLayer = videoExecute.addVideoLayer(videoOption);
                    if (videoLayer != null) {
                        videoLayer.setScaledToPadSize();
                    }
                    videoExecute.start();

                } catch (Exception e) {
                    e.printStackTrace();
                    saveVideoVE(magic3DVideoObject.getFilePath());
                }


            } else {
                saveVideoVE(magic3DVideoObject.getFilePath());
            }
        } else {
            saveVideoVE(magic3DVideoObject.getFilePath());
        }
    }


    /**
     * Builds a separate export template from the given video, so the preview is left untouched. It
     * adds the main sticker and copies over material replacements. When a pip is live in the
     * preview, it copies the pip's current transform from the preview manager onto a new export
     * sticker. The render result is reported through its listener, not through the stream.
     */
    private void saveVideoVE(String videosourcePath) {
        addDisposable(Observable.create((ObservableEmitter<String> emitter) -> {
            SXTemplate template = new SXTemplate(videosourcePath);
            template.commit();
            SXStickerManager stickerManager = template.getStickerManager();
            String mStickerId = stickerManager.addSticker(magic3DVideoObject.getCurrentMagic3D().getUnZipLocalPath());

            // 若模板带素材则应在此处替换
            for (int positon = 0; !Utils.isEmptyList(magic3DVideoObject.getVeParams().getStickerAssets()) && magic3DVideoObject.getVeParams() != null && positon < magic3DVideoObject.getVeParams().getStickerAssets().size(); positon++) {

                if (FileUtil.isFileExists(magic3DVideoObject.getVeParams().getStickerAssets().get(positon).getReplacePath()))
                    stickerManager.replaceSource(mStickerId, positon, magic3DVideoObject.getVeParams().getStickerAssets().get(positon).getReplacePath());
            }

            // Copies the pip only when both the material and the preview sticker exist; reading
            // from mStickerManager keeps any gesture changes made since the material was last
            // saved.
            if (magic3DVideoObject.getPipMaterial() != null && magic3DVideoObject.getPipMaterial().getCurrentMagic3D() != null && magic3DVideoObject.getPipMaterial().getVeParams() != null && FileUtil.isFileExists(magic3DVideoObject.getPipMaterial().getCurrentMagic3D().getUnZipLocalPath()) && !TextUtils.isEmpty(pipStickerID) && mStickerManager != null) {
                float[] scale = mStickerManager.getStickerScale(pipStickerID);
                float degree = mStickerManager.getStickerRotation(pipStickerID);
                float[] position = mStickerManager.getStickerPosition(pipStickerID);
                String exportPipStickerId = stickerManager.addSticker(magic3DVideoObject.getPipMaterial().getCurrentMagic3D().getUnZipLocalPath());
                // Each transform part is applied only when it is present, so a missing array
                // leaves that part at the export sticker's default.
                if (position != null && position.length == 2) {
                    stickerManager.setStickerPosition(exportPipStickerId, position[0], position[1]);

                }
                if (scale != null && scale.length == 2) {
                    stickerManager.setStickerScale(exportPipStickerId, scale[0], scale[1]);
                }
                stickerManager.setStickerRotation(exportPipStickerId, degree);
                // 若模板带素材则应在此处替换
                for (int positon = 0; !Utils.isEmptyList(magic3DVideoObject.getPipMaterial().getVeParams().getStickerAssets()) && positon < magic3DVideoObject.getPipMaterial().getVeParams().getStickerAssets().size(); positon++) {
                    stickerManager.replaceSource(exportPipStickerId, positon, magic3DVideoObject.getPipMaterial().getVeParams().getStickerAssets().get(positon).getReplacePath());
                }
            }


            // 设置音频，无音乐时为空字符串
            String audioPath = magic3DVideoObject.getScreenSongBaen() != null ? magic3DVideoObject.getScreenSongBaen().getLocalPath() : "";
            // 导出文件
            String exportPath = FileUtil.getGallaryPath() + File.separator + System.currentTimeMillis() + ".mp4";
            // The render takes the template, an audio path and the output path; with no song
            // chosen the audio path is empty.
            SXTemplateRender render = new SXTemplateRender(template, audioPath, exportPath);
            render.setRenderListener(new SXRenderListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onUpdate(int progress) {
                    // Second half of the shared progress: step 1 of 2.
                    updateExportProgress(NumberUtil.getStepPercent(progress, 100, 1, 2));
                }

                @Override
                public void onFinish(boolean success, String msg) {

                    dismissExportDialog();
                    // Success opens the result screen with the new file; failure shows the
                    // feedback dialog with the render's message.
                    if (success) {
                        toResult(exportPath);
                    } else {
                        exportErrorJump(msg);
                    }
                }

                @Override
                public void onCancel() {
                    dismissExportDialog();
                    showError("已取消");
                }
            });
            render.start();
            // Emits right after start without waiting for the render; completion comes through
            // onFinish, so the empty success handler is intentional.
            emitter.onNext(exportPath);
            emitter.onComplete();
        })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filePath -> {


                }, throwable -> {
                    // Only errors thrown while building the export template arrive here; they
                    // reuse the same error dialog as a failed render.
                    dismissExportDialog();
                    exportErrorJump(throwable.getMessage());

                }, () -> {
                }, (d) -> {
                    // Shown on subscribe so the dialog is up before work begins on the I/O thread;
                    // the dialog is also shown at the start of saveVideo's re-encode path.
                    showExportDialog();

                }));


    }

    /**
     * Each case returns at once, so a click runs exactly one action; ids not listed in the switch
     * fall through to default and do nothing.
     */
    @OnClick({R.id.magic3d_music, R.id.magic3d_animation, R.id.magic3d_shape, R.id.caption_done, R.id.magic3d_duration, R.id.magic3d_bg, R.id.magic3d_pip, R.id.magic3d_sucai, R.id.magic3d_playstate, R.id.pip_menu_add, R.id.pip_menu_del, R.id.pip_menu_back, R.id.pip_menu_anim, R.id.pip_menu_material, R.id.pip_menu_shape})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.magic3d_playstate: {
                // 暂停
                if (isPlaying()) {
                    pause();
                } else {

                    resume();
                }
            }
            return;
            // Hiding the pip menu also changes getMaterialTypeFromLayer back to 1, so panels
            // opened afterwards edit the main sticker.
            case R.id.pip_menu_back: {
                if (pipMenus != null) {
                    pipMenus.setVisibility(View.GONE);
                }
            }
            return;
            case R.id.caption_done: {
                closeCaption();
            }
            return;

            case R.id.pip_menu_shape:
            case R.id.pip_menu_anim:
            case R.id.pip_menu_material:
            case R.id.magic3d_shape:
            case R.id.magic3d_animation:
            case R.id.magic3d_bg:
            case R.id.magic3d_duration:
            case R.id.magic3d_sucai:
            case R.id.magic3d_music:
            // Main and pip buttons share panels; showCaption picks the content by id, and the
            // fragments decide which sticker to edit by calling getMaterialTypeFromLayer.
            case R.id.magic3d_pip: {
                showCaption(v.getId());
            }
            return;
            case R.id.pip_menu_add: {
                // The presenter handles adding an empty pip template; the pip buttons update
                // later, when onPipDone runs.
                getPresenter().emptyAddPipTemplate(magic3DVideoObject);

            }
            return;
            // Removal goes through the overlay; the pip fields are reset in the delegate's
            // onStickerDelete rather than here.
            case R.id.pip_menu_del: {
                if (stickerOverlay != null) {
                    stickerOverlay.delSticker(pipStickerID);
                }
            }
            return;

            default:
                break;
        }
    }

    /**
     * Closes any loading dialog before showing the feedback dialog, so the two never overlap.
     */
    private void exportErrorJump(String msg) {
        loadingCompelete();
        DialogErrorFeedback.showDialog(this, msg, "魔法3D");
    }

    /**
     * Saves the draft without restart before leaving for the result screen, which receives the
     * file under VIDEO_PATH; any exception is ignored and the user stays here.
     */
    private void toResult(String filePath) {
        try {
            saveManual(false);
            loadingCompelete();
            Bundle bundle = new Bundle();
            bundle.putString("VIDEO_PATH", filePath);
            LoginLogic.jump(getViewContext(), ExportResultActivity.class, bundle, true);

        } catch (Exception e) {

        }
    }


    /**
     * Detaching the tab layout and clearing the pager adapter drops the panel's fragments, so the
     * next showCaps starts from a fresh adapter.
     */
    private void closeCaption() {

        // 清除数据
        if (captionLayout != null) {
            captionLayout.setVisibility(View.GONE);
        }

        if (captionTab != null) {
            captionTab.removeAllTabs();
            captionTab.clearOnTabSelectedListeners();
            captionTab.setupWithViewPager(null);
        }
        if (captionVp != null) {
            captionVp.removeAllViews();
            captionVp.setAdapter(null);

        }
        SystemUtil.hideSoftInput(App.instance, bottomLayout);

    }

    /**
     * Panel height is a fraction of the screen height: 0.3 for most panels and 0.4 for
     * backgrounds. On a 2000 px screen that is 600 px or 800 px. The pip button opens no panel: it
     * shows the pip menu and sets its buttons from whether a pip material is selected.
     */
    private void showCaption(int id) {

        if (id == R.id.magic3d_music) {
            showCaps(0.3f, getPresenter().getMusics());


        } else if (id == R.id.magic3d_bg) {
            showCaps(0.4f, getPresenter().getBg());
            // 背景面板不显示标签栏和完成按钮
            captionTab.setVisibility(View.GONE);
            captionDone.setVisibility(View.GONE);


        } else if (id == R.id.magic3d_duration) {
            showCaps(0.3f, getPresenter().fetchTimeTabs());

        } else if (id == R.id.magic3d_shape || id == R.id.pip_menu_shape) {
            showCaps(0.3f, getPresenter().fetchShape());

        } else if (id == R.id.magic3d_animation || id == R.id.pip_menu_anim) {
            showCaps(0.3f, getPresenter().fetchAnimation());

        } else if (id == R.id.magic3d_sucai || id == R.id.pip_menu_material) {
            showCaps(0.3f, getPresenter().fetchMaterial());


        } else if (id == R.id.magic3d_pip) {
            if (pipMenus != null) {
                pipMenus.setVisibility(View.VISIBLE);
                togglePipState(magic3DVideoObject.getPipMaterial() != null && magic3DVideoObject.getPipMaterial().getCurrentMagic3D() != null);
            }
        }


    }

    /**
     * The add button is visible only while no pip exists; animation, shape, material and delete
     * are visible only while one does.
     */
    private void togglePipState(boolean hasPip) {
        if (!hasPip) {
            if (pipBtnAdd != null) {
                pipBtnAdd.setVisibility(View.VISIBLE);
            }
            if (pipBtnAnim != null) {
                pipBtnAnim.setVisibility(View.GONE);
            }
            if (pipBtnShape != null) {
                pipBtnShape.setVisibility(View.GONE);
            }
            if (pipBtnMaterial != null) {
                pipBtnMaterial.setVisibility(View.GONE);
            }
            if (pipBtnDel != null) {
                pipBtnDel.setVisibility(View.GONE);
            }

        } else {
            if (pipBtnAdd != null) {
                pipBtnAdd.setVisibility(View.GONE);
            }
            if (pipBtnAnim != null) {
                pipBtnAnim.setVisibility(View.VISIBLE);
            }
            if (pipBtnShape != null) {
                pipBtnShape.setVisibility(View.VISIBLE);
            }
            if (pipBtnMaterial != null) {
                pipBtnMaterial.setVisibility(View.VISIBLE);
            }
            if (pipBtnDel != null) {
                pipBtnDel.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Resizes the panel, then installs a new pager adapter for the given tabs; the pager is bound
     * only when the presenter, tabs and pager all exist, otherwise the panel shows without pages.
     */
    private void showCaps(float percent, List<CaptionTabBeans> captionTabBeans) {

        if (captionLayout != null) {
            captionLayout.setVisibility(View.VISIBLE);
            captionDone.setVisibility(View.VISIBLE);
            captionTab.setVisibility(View.VISIBLE);

            ConstraintLayout.LayoutParams linearParams = (ConstraintLayout.LayoutParams) captionLayout.getLayoutParams();
            linearParams.height = (int) (ScreenUtils.getScreenHeight() * percent);

            captionLayout.setLayoutParams(linearParams);
            captionTab.removeAllTabs();
            if (getPresenter() != null && captionTab != null && captionVp != null) {
                CusFragmentPagerAdapter pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
                captionTab.setupWithViewPager(captionVp);
                // Keeps one neighbouring page alive on each side of the current page.
                captionVp.setOffscreenPageLimit(1);
                captionVp.setAdapter(pagerAdapter);
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_magic3d;
    }

    /**
     * Fixed bounds reported through the View contract; the lower bound is a third of the upper.
     */
    @Override
    public long getMaxDuration() {
        return 30000L;
    }

    @Override
    public long getMinDuration() {
        return 10000L;
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }


    @Override
    public void onImage3DChange(MV3DBean mv3DBean) {

    }

    /**
     * Type 1 applies the animation to the main sticker; any other value applies it to the pip.
     */
    @Override
    public void onAnimationChange(Magic3DConfigBean.Animation item, int type) {
        if (type == 1) {
            // 主
            getPresenter().chooseDirection(magic3DVideoObject, item);
        } else {
            // 画中画
            getPresenter().choosePipDirection(magic3DVideoObject, item);
        }
    }

    /**
     * While the pip menu is visible this returns the pip's animation list, or null without a pip;
     * otherwise it returns the main list.
     */
    @Override
    public List<Magic3DConfigBean.Animation> getAnimationFromlayer() {
        if (getMaterialTypeFromLayer() == 2) {
            return magic3DVideoObject.getPipMaterial() != null ? magic3DVideoObject.getPipMaterial().getDirections() : null;
        }
        return magic3DVideoObject.getDirections();
    }

    @Override
    public List<Magic3DConfigBean> getAllTemplateFromlayer() {
        if (getMaterialTypeFromLayer() == 2) {
            return magic3DVideoObject.getPipMaterial() != null ? magic3DVideoObject.getPipMaterial().getMagic3DConfigBeans() : null;
        }
        return magic3DVideoObject.getMagic3DConfigBeans();
    }

    @Override
    public Magic3DConfigBean.Shape getCurrentShape() {
        if (getMaterialTypeFromLayer() == 2) {
            return magic3DVideoObject.getPipMaterial() != null ? magic3DVideoObject.getPipMaterial().getCurrentShapeType() : null;
        }
        return magic3DVideoObject.getCurrentShapeType();
    }

    /**
     * The pip menu's visibility is the only switch between main (1) and pip (2) editing, so every
     * getter below depends on whether that menu is showing.
     */
    @Override
    public int getMaterialTypeFromLayer() {
        if (pipMenus.getVisibility() == View.VISIBLE) {
            return 2;
        }
        return 1;
    }

    /**
     * Type 1 sets the main sticker's shape; any other value sets the pip's.
     */
    @Override
    public void onShapreChange(Magic3DConfigBean.Shape item, int type) {
        if (type == 1) {
            getPresenter().chooseShape(magic3DVideoObject, item);
        } else {
            getPresenter().choosePipShape(magic3DVideoObject, item);
        }
    }

    @Override
    public List<Magic3DConfigBean.Shape> getShapesFromlayer() {
        if (getMaterialTypeFromLayer() == 2) {
            return magic3DVideoObject.getPipMaterial() != null ? magic3DVideoObject.getPipMaterial().getShapes() : null;
        }
        return magic3DVideoObject.getShapes();
    }


    /**
     * Sets every background asset back to the default background and re-applies it, but only when
     * the template has background slots; the blur background is cleared either way.
     */
    @Override
    public void onClearBg() {
        if (magic3DVideoObject != null) {
            magic3DVideoObject.setBlurVideoBackground(null);
            List<VideoTemplateVEStickerParams.Asset> bgs = magic3DVideoObject.getVeParams().getBgAssets();
            if (!Utils.isEmptyList(bgs)) {
                for (int bgIndex = 0; bgIndex < bgs.size(); bgIndex++) {
                    bgs.get(bgIndex).setReplacePath(magic3DVideoObject.getDefaultBg());
                    bgs.get(bgIndex).setReplaceSourcePath(magic3DVideoObject.getDefaultBg());
                }
                switchBgLayer();
                resume();
            }
        }
    }

    /**
     * Uses the chosen background's path for both replace fields of every background slot, then
     * re-applies and restarts playback; a null choice changes nothing.
     */
    @Override
    public void onExtraBg(BlurVideoBackground bg) {
        if (bg != null) {
            magic3DVideoObject.setBlurVideoBackground(bg);
            List<VideoTemplateVEStickerParams.Asset> bgs = magic3DVideoObject.getVeParams().getBgAssets();
            if (!Utils.isEmptyList(bgs)) {
                for (int bgIndex = 0; bgIndex < bgs.size(); bgIndex++) {
                    bgs.get(bgIndex).setReplacePath(bg.getPath());
                    bgs.get(bgIndex).setReplaceSourcePath(bg.getPath());

                }
                switchBgLayer();
                resume();
            }
        }
    }

    @Override
    public void onBlurBg(PureBackgroundEnum bg) {

    }

    @Override
    public void onConfigChange(String key, ConfigAdapterBean value) {

    }

    @Override
    public void onCaptionDone() {
        closeCaption();
    }

    /**
     * Requests a draft save, then sets both the edit duration and the media duration to the same
     * value; saveVideo compares the edit duration with the source video's length.
     */
    @Override
    public void onTimeChange(long time) {
        if (magic3DVideoObject != null) {
            saveManual();
            magic3DVideoObject.setDuration(time);
            magic3DVideoObject.setMediaDuration(time);
        }
    }

    @Override
    public long getCurrentDuration() {
        if (magic3DVideoObject != null) {
            return magic3DVideoObject.getDuration();
        }

        return 0;
    }

    /**
     * Wraps the picked resource's local path as a blur background and applies it to every
     * background slot, the same way onExtraBg does.
     */
    @Override
    public void onImageChange(ResourceBean resourceBean) {
        if (magic3DVideoObject != null && magic3DVideoObject.getVeParams() != null) {
            BlurVideoBackground extraBg = new BlurVideoBackground(resourceBean.getLocalPath());
            magic3DVideoObject.setBlurVideoBackground(extraBg);
            List<VideoTemplateVEStickerParams.Asset> bgs = magic3DVideoObject.getVeParams().getBgAssets();
            if (!Utils.isEmptyList(bgs)) {
                for (int bgIndex = 0; bgIndex < bgs.size(); bgIndex++) {
                    bgs.get(bgIndex).setReplacePath(extraBg.getPath());
                    bgs.get(bgIndex).setReplaceSourcePath(extraBg.getPath());
                }
                switchBgLayer();
                resume();
            }

        }

    }

    /**
     * Stores the new volume and rebuilds the track so it takes effect, because the volume is
     * applied only when a track is created.
     */
    @Override
    public void onBgMusicChange(float volume) {
        saveManual();
        magic3DVideoObject.setBgMusicVolume(volume);
        if (mPlayer != null) {
            addOrReplaceAudioTrack(magic3DVideoObject.getScreenSongBaen());
        }

    }

    /**
     * The -1f volume together with a null song marks "no music"; the track is detached at once.
     */
    @Override
    public void onDelBg() {
        magic3DVideoObject.setScreenSongBaen(null);
        magic3DVideoObject.setBgMusicVolume(-1f);
        stopAudio();
    }

    @Override
    public float getBgVolumeFromLayer() {
        return magic3DVideoObject.getBgMusicVolume();
    }

    @Override
    public ScreenSongBean getScreenBean() {
        return magic3DVideoObject.getScreenSongBaen();
    }

    /**
     * A new song always starts at volume 1f; it is applied to the player only once a player
     * exists, and initTemplate attaches it otherwise.
     */
    @Override
    public void onChangeScreenBean(ScreenSongBean screenSongBean) {
        if (magic3DVideoObject != null) {
            saveManual();
            magic3DVideoObject.setScreenSongBaen(screenSongBean);
            magic3DVideoObject.setBgMusicVolume(1f);
            if (mPlayer != null) {
                addOrReplaceAudioTrack(screenSongBean);
            }
        }

    }

    /**
     * Applies every foreground asset whose replacement file exists to the main sticker, using the
     * asset's list index as the source slot; a failing slot is skipped so the rest still apply.
     */
    private void switchFgLayer() {
        if (mStickerManager != null && !TextUtils.isEmpty(stickerId)) {
            if (magic3DVideoObject != null && magic3DVideoObject.getVeParams() != null && !Utils.isEmptyList(magic3DVideoObject.getVeParams().getFgAssets())) {

                for (int fgIndex = 0; fgIndex < magic3DVideoObject.getVeParams().getFgAssets().size(); fgIndex++) {
                    try {
                        if (FileUtil.isFileExists(magic3DVideoObject.getVeParams().getFgAssets().get(fgIndex).getReplacePath())) {
                            mStickerManager.replaceSource(stickerId, fgIndex, magic3DVideoObject.getVeParams().getFgAssets().get(fgIndex).getReplacePath());
                        }
                    } catch (Exception e) {

                    }
                }
            }

        }
    }

    /**
     * Replaces one foreground slot. The position must be inside the foreground list and the
     * replacement file must exist; a failed replacement shows an error message.
     */
    private void switchFgLayer(VideoTemplateVEStickerParams.Asset asset, int postion) {
        if (mStickerManager != null && !TextUtils.isEmpty(stickerId)) {
            if (magic3DVideoObject != null && asset != null && magic3DVideoObject.getVeParams() != null && !Utils.isEmptyList(magic3DVideoObject.getVeParams().getFgAssets()) && postion >= 0 && postion < magic3DVideoObject.getVeParams().getFgAssets().size()) {
                if (FileUtil.isFileExists(asset.getReplacePath())) {
                    try {
                        mStickerManager.replaceSource(stickerId, postion, asset.getReplacePath());
                    } catch (Exception e) {
                        showError("替换素材失败");
                    }
                }
            }

        }
    }

    /**
     * Same as switchFgLayer but for the pip sticker with the pip material's sticker assets; the id
     * is passed in because addPipEnternal calls this before storing the new id elsewhere.
     */
    private void switchPipFgLayer(String stickerId) {
        if (mStickerManager != null && !TextUtils.isEmpty(stickerId)) {
            if (magic3DVideoObject != null && magic3DVideoObject.getPipMaterial() != null && magic3DVideoObject.getPipMaterial().getVeParams() != null && !Utils.isEmptyList(magic3DVideoObject.getPipMaterial().getVeParams().getStickerAssets())) {

                for (int fgIndex = 0; fgIndex < magic3DVideoObject.getPipMaterial().getVeParams().getStickerAssets().size(); fgIndex++) {
                    try {
                        if (FileUtil.isFileExists(magic3DVideoObject.getPipMaterial().getVeParams().getStickerAssets().get(fgIndex).getReplacePath())) {
                            mStickerManager.replaceSource(stickerId, fgIndex, magic3DVideoObject.getPipMaterial().getVeParams().getStickerAssets().get(fgIndex).getReplacePath());
                        }
                    } catch (Exception e) {

                    }
                }
            }

        }
    }

    /**
     * Replaces one pip slot on the sticker with the given id when the position is inside the pip
     * asset list and the file exists; a failure shows a pip-specific message.
     */
    private void switchPipFgLayer(String filePath, VideoTemplateVEStickerParams.Asset asset, int postion) {
        if (mStickerManager != null && !TextUtils.isEmpty(filePath)) {
            if (magic3DVideoObject != null && asset != null && magic3DVideoObject.getVeParams() != null && !Utils.isEmptyList(magic3DVideoObject.getPipMaterial().getVeParams().getStickerAssets()) && postion >= 0 && postion < magic3DVideoObject.getPipMaterial().getVeParams().getStickerAssets().size()) {
                if (FileUtil.isFileExists(asset.getReplacePath())) {
                    try {
                        mStickerManager.replaceSource(filePath, postion, asset.getReplacePath());
                    } catch (Exception e) {

                        showError("替换画中画素材失败");
                    }
                }
            }
        }
    }

    /**
     * Requests a draft save, then maps each background asset to its slot by finding it in the full
     * sticker asset list with indexOf. Assets not found there return -1 and are skipped. A
     * template without background assets shows a message.
     */
    private void switchBgLayer() {
        saveManual();
        if (mStickerManager != null && !TextUtils.isEmpty(stickerId)) {
            if (magic3DVideoObject != null && magic3DVideoObject.getVeParams() != null) {
                List<VideoTemplateVEStickerParams.Asset> bgs = magic3DVideoObject.getVeParams().getBgAssets();
                if (!Utils.isEmptyList(bgs)) {

                    for (int bgIndex = 0; !Utils.isEmptyList(bgs) && bgIndex < bgs.size(); bgIndex++) {
                        int position = magic3DVideoObject.getVeParams().getStickerAssets().indexOf(bgs.get(bgIndex));
                        if (position >= 0 && position < magic3DVideoObject.getVeParams().getStickerAssets().size()) {
                            mStickerManager.replaceSource(stickerId, position, bgs.get(bgIndex).getReplacePath());
                        }

                    }
                } else {
                    showError("模板不支持替换素材");
                }
            }
        }
    }

    /**
     * A null song leaves the current track as it is. The stored volume is doubled on the track, so
     * the default 1f plays at 2 and 0.5 plays at 1. The track loops for as long as the preview
     * runs.
     */
    private void addOrReplaceAudioTrack(ScreenSongBean bgBean) {

        if (bgBean != null) {
            stopAudio();
            audioTrack = new AudioTrack(bgBean.getLocalPath());
            audioTrack.setVolume(magic3DVideoObject.getBgMusicVolume() * 2);
            audioTrack.setLoop(true);
            mPlayer.addAudioTrack(audioTrack);
        }


    }

    //================支付 和 buried point bg==================
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipBuriedPointEvent(PayEvent event) {
        // Codes 4 and 3 each log a different save-to-VIP stat with the package title; other codes
        // are ignored.
        if (event.getCode() == 4) {
            StatUtil.onStat("30_save_govip", event.getComboTitle());
        }
        if (event.getCode() == 3) {
            StatUtil.onStat("30_save_govip_succes",
                    "name", event.getComboTitle(),
                    "newuser", String.valueOf(LoginLogic.isNew()),
                    "vipuser", String.valueOf(LoginLogic.isVip()));
        }
    }

    /**
     * Type 1 replaces a foreground slot on the main sticker; anything else replaces the slot on
     * the current pip sticker. Playback restarts either way so the change is visible.
     */
    @Override
    public void onMaterialChange(int postion, VideoTemplateVEStickerParams.Asset asset, int type) {
        if (type == 1) {
            switchFgLayer(asset, postion);
            resume();
        } else {
            switchPipFgLayer(pipStickerID, asset, postion);
            resume();
        }


    }

    /**
     * While the pip menu is visible this returns the pip's sticker assets; otherwise it returns
     * the main foreground assets. It is null when the needed object is missing.
     */
    @Override
    public List<VideoTemplateVEStickerParams.Asset> getAssetsFromLayer() {
        if (getMaterialTypeFromLayer() == 2) {
            return magic3DVideoObject.getPipMaterial() != null && magic3DVideoObject.getPipMaterial().getVeParams() != null ? magic3DVideoObject.getPipMaterial().getVeParams().getStickerAssets() : null;
        }
        return magic3DVideoObject != null && magic3DVideoObject.getVeParams() != null ? magic3DVideoObject.getVeParams().getFgAssets() : null;
    }
}
