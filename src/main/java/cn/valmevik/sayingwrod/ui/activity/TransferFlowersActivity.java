/*
 * Hosts the screen where text is placed over a chosen video and rendered as patterned "flower"
 * text, then previewed and exported. obtainData restores a TransferFlowersObject from saved state
 * or the intent, or else creates an empty one. initData then starts the preview if the object
 * already has a video file, or else asks the presenter to open the video picker. The results of
 * picking, editing and choosing music come back through onActivityResult. Most fragment callbacks
 * change the model through flowerManager or drawpadViewProxy and then save a draft with
 * saveManual. Drawpad callbacks post their UI work with runOnUiThread. Export builds a
 * DrawPadAllExecute2 on an io thread, and the saving flag blocks a second export from starting
 * while one runs.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.MV3DBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.bean.event.TransferFlowersEvent;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.mvp.contract.TransferFlowersContract;
import cn.valmevik.sayingwrod.mvp.presenter.TransferFlowersPresenter;
import cn.valmevik.sayingwrod.track.TrackManager2;
import cn.valmevik.sayingwrod.ui.BaseVideoObjectActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.fragment.TransferFlowersAnimFragment;
import cn.valmevik.sayingwrod.ui.fragment.TransferFlowersMusicFragment;
import cn.valmevik.sayingwrod.ui.fragment.TransferFlowersTextStyleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.BaseGrideFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.BgContainerFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ConfigAdapterFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.GifBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ImgRemoteFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.InputTextFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.PatternFragment;
import cn.valmevik.sayingwrod.ui.model.BaseLayerManager;
import cn.valmevik.sayingwrod.ui.model.SubMusicBGLayerRectActionController;
import cn.valmevik.sayingwrod.ui.model.TransferFlowerDrawpadExecuteProxy;
import cn.valmevik.sayingwrod.ui.model.TransferFlowerDrawpadViewProxy;
import cn.valmevik.sayingwrod.ui.model.TransferFlowerManager;
import cn.valmevik.sayingwrod.ui.model.layeranimation.MyDrawpadView;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.view.VideoRectView;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.TransferFlowersAnim;
import cn.valmevik.sayingwrod.view.bean.TransferFlowersObject;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;
import cn.valmevik.sayingwrod.view.bean.template.PureBackgroundEnum;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TransferFlowersTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.track2.TrackFlexibleRuler;
import cn.valmevik.sayingwrod.view.track2.TrackGroupView;
import cn.valmevik.sayingwrod.view.track2.TrackScrollView;
import cn.valmevik.sayingwrod.view.track2.VideoTrackView;

import com.google.android.material.tabs.TabLayout;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 转字成花：先选一段视频，在画面上添加文字，文字按图案“开花”，可改文字、样式、动画、图案、背景和音乐，草稿自动保存，
 * 导出经 TransferFlowerDrawpadExecuteProxy 到导出结果页。
 */
public class TransferFlowersActivity extends BaseVideoObjectActivity<TransferFlowersPresenter> implements TransferFlowersContract.View,
        TransferFlowerDrawpadViewProxy.ViewState, TransferFlowerManager.TextAction,
        InputTextFragment.OnInputTextChange, TransferFlowersTextStyleFragment.OnTFStyleChange,
        TransferFlowersAnimFragment.OnTransferFlowersAnimChange, PatternFragment.OnPatternImageChange,
        TransferFlowersMusicFragment.OnMusicChange, BgContainerFragment.OnBgContainerChange, ImgRemoteFragment.ImgRemoteChange,
        ConfigAdapterFragment.OnConfigChange, GifBgFragment.OnGifBgChange, BaseGrideFragment.OnImageChange {

    /**
     * The same key holds the serialized TransferFlowersObject in the launch intent and in the
     * saved-state bundle, so obtainData can read either source with it.
     */
    public static final String EXTRA_KEY = "extra_param_key";
    /**
     * The selection screen returns its result under REQUEST_SELECT. REQUEST_EDIT is passed to
     * presenter.handleVideoSelect, and the edited video comes back under that code.
     */
    private static final int REQUEST_SELECT = 258;
    private static final int REQUEST_EDIT = 265;

    RelativeLayout bottomLayout;
    TextView saveBtn;
    TabLayout captionTabLayout;
    TabLayout captionRatioTabLayout;
    LinearLayout captionTopper;
    CheckBox applyAll;
    TextView timeCurrent;
    ImageView playState;
    ViewPager captionVP;
    /**
     * The visibility of this view is the effect panel's open state: onBackPressed closes the panel
     * first while it is VISIBLE.
     */
    LinearLayout captionContainer;
    TextView captionTitle;
    VideoRectView bgRectView;
    FrameLayout bottomConfig;
    RelativeLayout videoContainer;
    RelativeLayout videoLayout;
    MyDrawpadView drawPadView;
    TextStickerView subView;
    View bottomTag;
    LinearLayout llCradStartPoint;
    ViewPager vpPoint;
    TabLayout pointTablayout;
    VideoTrackView videoTrackView;
    TrackFlexibleRuler timeRuler;
    TrackScrollView trackScrollView;
    TrackGroupView trackGroupView;
    LinearLayout bottomMenuLayout;
    /**
     * While this text sub-menu is visible, back returns to the main menu instead of leaving the
     * screen.
     */
    LinearLayout bottomTextMenuLayout;
    TextView textAddBtn;
    /**
     * This edit/style/delete row is shown only after a text is added or chosen through its
     * sticker's edit corner, and it is hidden again on delete or showMainMenu.
     */
    LinearLayout textEditMenuLayout;
    ConstraintLayout captionBottomLayout;

    /**
     * The one editing model. drawpadViewProxy and flowerManager are built with it, the presenter
     * gets it in inject, and callbacks change it in place before it is serialized for drafts and
     * saved state.
     */
    private TransferFlowersObject videoObject;
    /**
     * Drives preview playback and background layers, and reports back through the ViewState
     * methods at the bottom of the class.
     */
    private TransferFlowerDrawpadViewProxy drawpadViewProxy;
    /**
     * Keeps the text sticker views and the currently selected text event.
     */
    private TransferFlowerManager flowerManager;
    /**
     * Set to true just before exportVideo runs, and cleared on completion or in exportError, so a
     * repeated save tap cannot start a second export.
     */
    private boolean saving = false;

    @Override
    protected int getLayout() {
        return R.layout.activity_transfer_flowers;
    }

    @Override
    protected void inject() {
        // The presenter is created at most once and is bound to whatever videoObject holds at that
        // moment.
        if (presenter == null) {
            presenter = new TransferFlowersPresenter(videoObject);
        }
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // Saved state is checked before the intent, so a recreated activity resumes with its edits
        // rather than the launch copy.
        try {
            if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_KEY)) {
                videoObject = (TransferFlowersObject) savedInstanceState.getSerializable(EXTRA_KEY);
            } else if (getIntent() != null && getIntent().hasExtra(EXTRA_KEY)) {
                videoObject = (TransferFlowersObject) getIntent().getSerializableExtra(EXTRA_KEY);
            }
        } catch (Exception e) {
            // A failed cast or deserialization is treated like missing data and falls through to
            // the empty object below.
            videoObject = null;
        }
        // 从首页进入时还没有视频，先建一个空的对象，选好视频后再开始预览
        if (videoObject == null) {
            videoObject = new TransferFlowersObject();
        }
        // Both helpers are built after videoObject is settled, so they share the same model
        // instance as the activity.
        drawpadViewProxy = new TransferFlowerDrawpadViewProxy(drawPadView, videoObject, this);
        flowerManager = new TransferFlowerManager(videoObject, this);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole model is stored, so obtainData can rebuild texts, background and music after
        // the activity is recreated.
        outState.putSerializable(EXTRA_KEY, videoObject);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // At start the effect panel, start-point cards, text menus and the apply-all box are
        // hidden, so only the main bottom menu is active.
        captionContainer.setVisibility(View.GONE);
        llCradStartPoint.setVisibility(View.GONE);
        bottomTextMenuLayout.setVisibility(View.GONE);
        textEditMenuLayout.setVisibility(View.GONE);
        applyAll.setVisibility(View.GONE);
        // One TrackManager2 instance is given to both the video track and the track group so they
        // share the same timeline state.
        TrackManager2 trackManager = new TrackManager2();
        videoTrackView.setTrackManager(trackManager);
        trackGroupView.setTrackManager(trackManager);
        trackGroupView.setMainTrackView(videoTrackView);
        // Actions on the text track go to flowerManager, and actions on the video track go to the
        // drawpad proxy.
        trackGroupView.setTextActionListener(flowerManager);
        videoTrackView.setVideoTrackAction(drawpadViewProxy);
        trackGroupView.turnTrackGroup(TrackGroupView.TRACK_GROUP_TEXT);
        showTime(0);
    }

    @Override
    protected void initData() {
        // A file exists when resuming a draft or after recreation. Otherwise the screen starts by
        // picking a video, and preview only begins once one is set in onActivityResult.
        if (FileUtil.isFileExists(videoObject.getFilePath())) {
            startPreview();
            getPresenter().initStrokeFont(videoObject);
        } else {
            getPresenter().openImgSelect();
        }
    }

    private void startPreview() {
        // Fitting the container needs videoLayout's measured size, so the work waits for a global
        // layout. The listener removes itself so it runs once for each startPreview call, and
        // requestLayout forces a pass so it fires even when layout has already settled.
        videoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                videoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // An unknown size (0) falls back to a 720x1280 portrait frame so the container can
                // still be sized.
                float width = videoObject.getVideoOrignalWidth() > 0 ? videoObject.getVideoOrignalWidth() : 720;
                float height = videoObject.getVideoOrignalHeight() > 0 ? videoObject.getVideoOrignalHeight() : 1280;
                // Stickers are placed relative to the resized videoContainer, so they are added
                // and the drawpad started only inside the size callback. switch2Ratio skips that
                // callback when any size is zero, and then neither happens.
                switch2Ratio(width, height, (w, h) -> {
                    for (TransferFlowersEvent event : videoObject.getTextEvents()) {
                        addTextView(event);
                    }
                    drawpadViewProxy.startDrawpad();
                });
            }
        });
        videoLayout.requestLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT) {
            SubEditVideoObject assets = resultCode == RESULT_OK && data != null
                    ? (SubEditVideoObject) data.getSerializableExtra(SelectActivity.RESULT_ASSETS) : null;
            // Only the first selected path is used, and it is passed on to the edit step. If the
            // pick is cancelled and no video exists yet, the activity finishes because there is
            // nothing to edit.
            if (assets != null && assets.getVideoPath() != null && !assets.getVideoPath().isEmpty()) {
                getPresenter().handleVideoSelect(assets.getVideoPath().get(0), REQUEST_EDIT);
            } else if (!FileUtil.isFileExists(videoObject.getFilePath())) {
                finish();
            }
        } else if (requestCode == REQUEST_EDIT) {
            // The edit screen's own RESULT_VIDEO code is checked here, not RESULT_OK.
            VideoObject edited = resultCode == VideoEditorActivity3.RESULT_VIDEO && data != null
                    ? (VideoObject) data.getSerializableExtra(VideoEditorActivity3.RESULT_VIDEO_SELECT_KEY) : null;
            if (edited != null && FileUtil.isFileExists(edited.getFilePath())) {
                // A replaced video takes its path and duration from the edited result, and
                // hasConfig is reset to false.
                videoObject.setFilePath(edited.getFilePath());
                videoObject.setDuration(edited.getDuration());
                videoObject.setHasConfig(false);
                // The file is probed for its size. If prepare fails or there is no video track,
                // the previous dimensions stay, and release runs in either case.
                MediaInfo info = new MediaInfo(edited.getFilePath());
                if (info.prepare() && info.isHaveVideo()) {
                    videoObject.setVideoOrignalWidth(info.getWidth());
                    videoObject.setVideoOrignalHeight(info.getHeight());
                    // The current video size is set to the probed size as well as the original
                    // size.
                    videoObject.setVideoWidth(info.getWidth());
                    videoObject.setVideoHeight(info.getHeight());
                }
                info.release();
                // Preview starts on the new file, and then a draft is saved with needRestore true.
                startPreview();
                saveManual();
            } else if (!FileUtil.isFileExists(videoObject.getFilePath())) {
                finish();
            }
        } else if (requestCode == 264 && resultCode == RESULT_OK && data != null && data.hasExtra("musicData")) {
            ScreenSongBean bean = (ScreenSongBean) data.getSerializableExtra("musicData");
            if (bean != null && FileUtil.isFileExists(bean.getLocalPath())) {
                videoObject.setScreenSongBaen(bean);
                videoObject.setBgMusicVolume(0.5f);
                drawpadViewProxy.addAcco(bean);
                saveManual();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused when the screen leaves the foreground, and mediaPause does nothing if
        // playback is already stopped.
        mediaPause();
    }

    @Override
    protected void onDestroy() {
        // Both helpers are released before super.onDestroy, and each is null-checked since
        // obtainData is what creates them.
        if (drawpadViewProxy != null) {
            drawpadViewProxy.destory();
        }
        if (flowerManager != null) {
            flowerManager.onDestory();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back unwinds the layered UI one step per press: first the effect panel, then the text
        // sub-menu. Only then is a draft saved with needRestore false and the screen left.
        if (captionContainer.getVisibility() == View.VISIBLE) {
            hideEffectPanel();
            return;
        }
        if (bottomTextMenuLayout.getVisibility() == View.VISIBLE) {
            showMainMenu();
            return;
        }
        saveManual(false);
        super.onBackPressed();
    }

    private void mediaPause() {
        // This can be called repeatedly because it only pauses when the proxy reports playback.
        if (drawpadViewProxy != null && drawpadViewProxy.isMediaPlaying()) {
            drawpadViewProxy.pauseMedia();
        }
    }

    private void saveManual() {
        saveManual(true);
    }

    private void saveManual(boolean needRestore) {
        // No draft is written until a video file exists, so the empty object created in obtainData
        // is never saved. needRestore is false on the leave and export-complete paths and true
        // everywhere else.
        if (getPresenter() != null && FileUtil.isFileExists(videoObject.getFilePath())) {
            getPresenter().saveDraftManual(TargetType.TARGET_TRANSFER_FLOWERS.getValue(), needRestore);
        }
    }

    private void showTime(long current) {
        // The current time and the total duration are both formatted with the same "mm:ss" pattern
        // and joined with "/".
        timeCurrent.setText(TimeUtil.formatDate(current, "mm:ss") + "/" + TimeUtil.formatDate(videoObject.getDuration(), "mm:ss"));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_save:
                clickSave();
                break;
            case R.id.transfer_flowers_play_state:
                // Toggles playback. The play icon is not changed here; it follows the
                // mediaStarted, mediaPaused and mediaStoped callbacks.
                drawpadViewProxy.switchMediaState();
                break;
            case R.id.transfer_flowers_btn_bg:
                // Each effect button reuses the one shared panel with tab lists supplied by the
                // presenter.
                showEffectPanel(getString(R.string.preview_oneshot_bg), getPresenter().getBg());
                break;
            case R.id.transfer_flowers_btn_anim:
                showEffectPanel(getString(R.string.preview_oneshot_anim), getPresenter().getAnim());
                break;
            case R.id.transfer_flowers_btn_music:
                showEffectPanel(getString(R.string.preview_oneshot_config_music), getPresenter().getMusicTabs());
                break;
            case R.id.transfer_flowers_btn_pattern:
                showEffectPanel(getString(R.string.transfer_flowers_config_pattern), getPresenter().getPatternTabs());
                break;
            case R.id.transfer_flowers_btn_text_menu:
                bottomMenuLayout.setVisibility(View.GONE);
                bottomTextMenuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.transfer_flowers_btn_text_add:
                mediaPause();
                // Playback is paused first so the new text starts at a fixed time. addTitle
                // receives the current time, the duration and the container centre, and only a
                // true result opens the edit menu and text panel and saves.
                if (flowerManager.addTitle(drawpadViewProxy.getCurrent(), drawpadViewProxy.getDuration(),
                        videoContainer.getWidth() / 2f, videoContainer.getHeight() / 2f)) {
                    textEditMenuLayout.setVisibility(View.VISIBLE);
                    showEffectPanel(getString(R.string.preview_oneshot_word), getPresenter().getTextTabs());
                    saveManual();
                }
                break;
            case R.id.transfer_flowers_btn_text_edit:
                // Edit and style do nothing unless a text is selected.
                if (flowerManager.getCurrentTextEvent() != null) {
                    showEffectPanel(getString(R.string.preview_oneshot_word), getPresenter().getTextTabs());
                }
                break;
            case R.id.transfer_flowers_btn_text_style:
                if (flowerManager.getCurrentTextEvent() != null) {
                    showEffectPanel(getString(R.string.preview_oneshot_sub_style), getPresenter().getStyleTabs());
                }
                break;
            case R.id.transfer_flowers_btn_delete:
                TransferFlowersEvent current = flowerManager.getCurrentTextEvent();
                if (current != null) {
                    // The selected text is removed by its tag, the edit row is hidden, and the
                    // draft is saved.
                    flowerManager.removeText(current.getTag(), true);
                    textEditMenuLayout.setVisibility(View.GONE);
                    saveManual();
                }
                break;
            case R.id.transfer_flowers_sub_menu_back:
                showMainMenu();
                break;
            case R.id.submusic_caption_done:
            case R.id.submusic_caption_close:
                // Done and close both go through hideEffectPanel, which also saves the draft.
                hideEffectPanel();
                break;
            default:
                break;
        }
    }

    private void showMainMenu() {
        bottomTextMenuLayout.setVisibility(View.GONE);
        textEditMenuLayout.setVisibility(View.GONE);
        bottomMenuLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Playback pauses and a new pager adapter replaces the previous panel's fragments each time.
     * The tab strip is hidden when there is only one tab.
     */
    private void showEffectPanel(String title, List<CaptionTabBeans> tabs) {
        mediaPause();
        captionTitle.setText(title);
        captionContainer.setVisibility(View.VISIBLE);
        bottomConfig.setVisibility(View.GONE);
        captionTabLayout.removeAllTabs();
        captionVP.setAdapter(new CusFragmentPagerAdapter(getSupportFragmentManager(), tabs));
        captionTabLayout.setupWithViewPager(captionVP);
        captionTabLayout.setVisibility(tabs.size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideEffectPanel() {
        captionContainer.setVisibility(View.GONE);
        bottomConfig.setVisibility(View.VISIBLE);
        // Clearing the adapter drops the panel fragments. The save that follows records
        // slider-type changes such as volume, pattern size or spacing, which do not save
        // themselves.
        captionVP.setAdapter(null);
        saveManual();
    }

    private void clickSave() {
        // Export requires a video file and at least one text event; otherwise it shows an error
        // and returns.
        if (!FileUtil.isFileExists(videoObject.getFilePath())) {
            showError("请先选择视频");
            return;
        }
        if (videoObject.getTextEvents().isEmpty()) {
            showError("请先添加文字");
            return;
        }
        mediaPause();
        // SaveLogic decides through its callback whether saving is allowed. The saving check keeps
        // a repeated callback or tap from starting a second export.
        SaveLogic.instance().save(this, canSave -> {
            if (canSave && !saving) {
                saving = true;
                exportVideo();
            }
        }, "28_save_vip", "28_save_pop");
    }

    private void exportVideo() {
        DrawPadAllExecute2 execute;
        try {
            // The output size is the model's export width and height cast to int, and the duration
            // is multiplied by 1000 for the executor. A constructor exception ends in exportError,
            // which clears saving.
            execute = new DrawPadAllExecute2(this, (int) videoObject.getExportWidth(), (int) videoObject.getExportHeight(), videoObject.getDuration() * 1000L);
        } catch (Exception e) {
            exportError("导出失败,初始化失败");
            return;
        }
        execute.setOnLanSongSDKProgressListener((ptsUs, percent) -> {
            // Progress is forwarded only once the percent is above zero.
            if (percent > 0) {
                updateExportProgress(percent);
            }
        });
        execute.setOnLanSongSDKCompletedListener(path -> {
            // On completion the executor is freed and the output moved to the gallery, with the
            // original path used if the move returns null. A draft is saved without restore before
            // jumping to the result page.
            saving = false;
            execute.removeAllLayer();
            execute.release();
            dismissExportDialog();
            String moved = FileUtil.moveToGallary(path);
            saveManual(false);
            Bundle bundle = new Bundle();
            bundle.putString("VIDEO_PATH", moved != null ? moved : path);
            LoginLogic.jump(this, ExportResultActivity.class, bundle, true);
        });
        execute.setOnLanSongSDKErrorListener(error -> {
            // On a drawpad error the executor is released, and exportError resets saving so export
            // can be tried again.
            execute.removeAllLayer();
            execute.release();
            exportError("导出失败:drawpad异常(" + error + ")");
        });
        // Layer setup and execute.start run on an io thread, and the result is delivered on the
        // main thread. The export dialog is shown in the onSubscribe callback, that is, as soon as
        // the work is subscribed.
        getPresenter().addTask(Observable.<Boolean>create(emitter -> {
            TransferFlowerDrawpadExecuteProxy proxy = new TransferFlowerDrawpadExecuteProxy(execute, videoObject);
            // The export proxy gets the background rectangle from bgRectView and the live sticker
            // views, so exported layers match the preview layout.
            proxy.setMaskRect(bgRectView.getRectF());
            proxy.setTextTouchViews(flowerManager.getTitleView());
            proxy.startDrawpad();
            // The boolean from start is emitted, and false is handled in onNext by releasing the
            // executor and reporting the failure.
            emitter.onNext(execute.start());
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(started -> {
            if (!started) {
                execute.removeAllLayer();
                execute.release();
                exportError("导出失败:启动drawpad失败");
            }
        }, throwable -> {
            // An exception thrown inside the io block releases the executor and shows its message.
            execute.removeAllLayer();
            execute.release();
            exportError("导出失败:" + throwable.getMessage());
        }, () -> {
        }, disposable -> showExportDialog()));
    }

    private void exportError(String msg) {
        // Shared failure path: saving is cleared, the progress dialog closed, and an error dialog
        // shown using the target type's name.
        saving = false;
        dismissExportDialog();
        showErrorDialog(msg, TargetType.TARGET_TRANSFER_FLOWERS.getName());
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    public VideoObject getVideoObject() {
        return videoObject;
    }

    @Override
    public void sentencesUpdated() {
        // Seeks to the current position with true after sentences change, to redraw the frame in
        // place.
        drawpadViewProxy.seekTo((int) drawpadViewProxy.getCurrent(), true);
    }

    @Override
    public void strokeFontCompleted() {
        // Invalidates every sticker view kept by flowerManager once the presenter reports the
        // stroke font work done.
        for (TextStickerView view : flowerManager.getTitleView()) {
            view.invalidate();
        }
    }

    // ==================== 文字 ====================

    @Override
    @SuppressWarnings("unchecked")
    public TextStickerView addTextView(TransferFlowersEvent event) {
        // Builds one sticker for a text event, with edit, delete and scale-rotate icons on its
        // corners. Its listener reads the play state, time and duration from the drawpad proxy.
        TextStickerView<TransferFlowersTouchBehaviorNew> stickerView = new TextStickerView<>(this);
        stickerView.setLeftTopBitmap(getDrawable(R.mipmap.icon_red_controller_edit));
        stickerView.setRightBottomBitmap(getDrawable(R.mipmap.icon_red_controller_draw));
        stickerView.setRightTopBitmap(getDrawable(R.mipmap.icon_red_controller_del));
        stickerView.setRotateLocation(TextStickerView.RIGHT_BOTTOM_MODE);
        stickerView.setListener(new TextStickerView.TextSubListener<TransferFlowersTouchBehaviorNew>() {
            @Override
            public boolean isRunning() {
                return drawpadViewProxy.isMediaPlaying();
            }

            @Override
            public long getTextCurrent() {
                return drawpadViewProxy.getCurrent();
            }

            @Override
            public long getTextDuration() {
                return drawpadViewProxy.getDuration();
            }

            // Nothing happens at gesture start. State is written only in onActionEnd, so each
            // gesture saves at most once.
            @Override
            public void onActionStart(TextStickerView<TransferFlowersTouchBehaviorNew> view, TransferFlowersTouchBehaviorNew data, int action, float scale, float rotate, PointF point) {
            }

            @Override
            public void onActionEnd(TextStickerView<TransferFlowersTouchBehaviorNew> view, TransferFlowersTouchBehaviorNew data, int action, float scale, float degree, PointF point) {
                // The behavior was given this event below, so the writes that follow change the
                // model's event directly.
                TransferFlowersEvent textEvent = data.getTextEvent();
                if (action == TextStickerView.RIGHT_TOP_MODE) {
                    // The delete corner hides the edit row and saves only when flowerManager
                    // reports the removal.
                    if (flowerManager.removeText(view)) {
                        textEditMenuLayout.setVisibility(View.GONE);
                        saveManual();
                    }
                } else if (action == TextStickerView.LEFT_TOP_MODE) {
                    // The edit corner selects this text by tag and opens the text menus and text
                    // panel, the same state as after adding a text.
                    flowerManager.setCurrentTitleIndex(textEvent.getTag(), true);
                    bottomMenuLayout.setVisibility(View.GONE);
                    bottomTextMenuLayout.setVisibility(View.VISIBLE);
                    textEditMenuLayout.setVisibility(View.VISIBLE);
                    showEffectPanel(getString(R.string.preview_oneshot_word), getPresenter().getTextTabs());
                } else if (action == TextStickerView.RIGHT_BOTTOM_MODE) {
                    textEvent.setmScale(scale);
                    textEvent.setDegree(degree);
                    saveManual();
                } else if (action == TextStickerView.MOVE_MODE) {
                    // The centre is updated in place through getCenter().set, so the event keeps
                    // its own PointF.
                    textEvent.getCenter().set(point.x, point.y);
                    saveManual();
                }
            }
        });
        TransferFlowersTouchBehaviorNew behavior = new TransferFlowersTouchBehaviorNew();
        behavior.setTextEvent(event);
        stickerView.setBehavior(behavior);
        // The view is added to videoContainer and then placed from the event's saved centre, scale
        // and degree. It is then registered with flowerManager for removal, reset and export.
        videoContainer.addView(stickerView);
        stickerView.setCenter(event.getCenter().x, event.getCenter().y);
        stickerView.setScale(event.getmScale());
        stickerView.setDegree(event.getDegree());
        flowerManager.saveTitleView(stickerView);
        return stickerView;
    }

    @Override
    public void removeTextView(TextStickerView stickerView) {
        // This only detaches the view; flowerManager keeps its own list of sticker views.
        videoContainer.removeView(stickerView);
    }

    @Override
    public String getCurrentInputContent(int requestCode) {
        return flowerManager.getCurrentInputContent(requestCode);
    }

    @Override
    public void onInputTextDone(int requestCode, String str) {
        // Typed text is stored through flowerManager and then saved.
        flowerManager.onInputTextDone(requestCode, str);
        saveManual();
    }

    @Override
    public void onTFPatternSpacingChange(float currentPatternSpacing) {
        // Pattern spacing, pattern size and text size changes are not saved here; hideEffectPanel
        // saves them when the panel closes.
        flowerManager.onTFPatternSpacingChange(currentPatternSpacing);
    }

    @Override
    public void onTFPatternSizeChange(float currentPatternSize) {
        flowerManager.onTFPatternSizeChange(currentPatternSize);
    }

    @Override
    public void onTFTextSizeChange(int currentTextSize) {
        flowerManager.onTFTextSizeChange(currentTextSize);
    }

    @Override
    public TransferFlowersEvent getTFStyleCurrentEvent() {
        return flowerManager.getTFStyleCurrentEvent();
    }

    @Override
    public void onTransferFlowersAnimChange(TransferFlowersAnim animAction) {
        // An animation change re-runs initStrokeFont on the presenter before the draft is saved.
        flowerManager.onAnimChange(animAction);
        getPresenter().initStrokeFont(videoObject);
        saveManual();
    }

    @Override
    public void onTransferFlowersAnimRange(int duration) {
        flowerManager.onTransferFlowersAnimRange(duration);
        saveManual();
    }

    @Override
    public TransferFlowersEvent getCurrentEvent() {
        return flowerManager.getCurrentTextEvent();
    }

    @Override
    public void onLocalImage(ImgBeans bean) {
        // Pattern images from both the local grid and onImageChange end here; the type argument is
        // ignored.
        flowerManager.setTextPattern(bean);
        saveManual();
    }

    @Override
    public void onImageChange(int type, ImgBeans imgBean) {
        onLocalImage(imgBean);
    }

    @Override
    public void onClickDone() {
        hideEffectPanel();
    }

    // ==================== 音乐 ====================

    @Override
    public void onMusicVolumeChange(float newVolume) {
        // The volume is stored and applied live, and it is saved when the panel closes.
        videoObject.setBgMusicVolume(newVolume);
        drawpadViewProxy.setBgVolume(newVolume);
    }

    @Override
    public void onMusicDel() {
        // Removing music clears the song, sets the volume to -1 and stops the accompaniment before
        // saving.
        videoObject.setScreenSongBaen(null);
        videoObject.setBgMusicVolume(-1f);
        drawpadViewProxy.accoStop();
        saveManual();
    }

    @Override
    public float getMusicVolume() {
        return videoObject.getBgMusicVolume();
    }

    @Override
    public ScreenSongBean getMusicData() {
        return videoObject.getScreenSongBaen();
    }

    // ==================== 背景 ====================

    @Override
    public void onClearBg() {
        drawpadViewProxy.onClearBg();
        saveManual();
    }

    @Override
    public void onExtraBg(BlurVideoBackground background) {
        drawpadViewProxy.onExtraBg(background);
        saveManual();
    }

    @Override
    public void onBlurBg(PureBackgroundEnum level) {
        drawpadViewProxy.onBlurBg(level);
        saveManual();
    }

    @Override
    public void onCaptionDone() {
        hideEffectPanel();
    }

    @Override
    public void onImageChange(ResourceBean resourceBean) {
        // A clear resource goes through onClearBg, which saves by itself.
        if (resourceBean.isClear()) {
            onClearBg();
        } else {
            drawpadViewProxy.onImageRemoteChange(resourceBean);
            saveManual();
        }
    }

    @Override
    public void onImage3DChange(MV3DBean mv3DBean) {
        drawpadViewProxy.on3DChange(mv3DBean);
        saveManual();
    }

    @Override
    public void onGifChange(ImgBeans gifBgFont) {
        drawpadViewProxy.onGifChange(gifBgFont);
        saveManual();
    }

    @Override
    public void onConfigChange(String type, ConfigAdapterBean bean) {
        try {
            // The config file name picks the handler, and getExtra must name an enum constant. An
            // unknown name makes valueOf throw, so the catch shows an error and the save is
            // skipped. An empty extra applies nothing, but the save still runs. The dissolve type
            // has no clear branch.
            switch (type) {
                case "bg_pure.json":
                    if (bean.isClear()) {
                        onClearBg();
                    } else if (!TextUtils.isEmpty(bean.getExtra())) {
                        drawpadViewProxy.onChange(PureBackgroundEnum.valueOf(bean.getExtra()));
                    }
                    break;
                case "bg_mohu.json":
                    if (bean.isClear()) {
                        onClearBg();
                    } else if (!TextUtils.isEmpty(bean.getExtra())) {
                        onBlurBg(PureBackgroundEnum.valueOf(bean.getExtra()));
                    }
                    break;
                case "bg_dissovle.json":
                    if (!TextUtils.isEmpty(bean.getExtra())) {
                        drawpadViewProxy.onChange(DissovleEnum.valueOf(bean.getExtra()));
                    }
                    break;
                default:
                    break;
            }
            saveManual();
        } catch (Exception e) {
            showError("应用背景失败");
        }
    }

    // ==================== 画板回调 ====================

    @Override
    public void onNatureProgress(long progress) {
        // Progress is posted to the UI thread, where it updates the time label and lets
        // flowerManager update the stickers for that time.
        runOnUiThread(() -> {
            showTime(progress);
            flowerManager.update(progress);
        });
    }

    @Override
    public void bgControlViewBind(SubMusicBGLayerRectActionController controller) {
        // Both background-rectangle callbacks hand their data to bgRectView on the UI thread.
        runOnUiThread(() -> bgRectView.setVideoMotionAction(controller));
    }

    @Override
    public void settleBgControlView(RectF rect, RectF pipRect) {
        runOnUiThread(() -> bgRectView.init(rect, pipRect));
    }

    /**
     * These ViewState callbacks have no effect on this screen.
     */
    @Override
    public void updateMaxDuration(long duration, boolean isProgress) {
    }

    @Override
    public void updatePipFgCenter(float x, float y) {
    }

    @Override
    public void settleControlView(RectF rect, RectF androidRectF) {
    }

    @Override
    public void loadProxyComplete() {
        runOnUiThread(this::loadingCompelete);
    }

    @Override
    public void showProxyLoading() {
        runOnUiThread(() -> showLoading("加载中..."));
    }

    @Override
    public void showProxyError(String error) {
        runOnUiThread(() -> showError(error));
    }

    @Override
    public void addMainRectView(RectF videoRect, RectF viewRect) {
    }

    @Override
    public void removeMainRectView() {
    }

    @Override
    public void mediaStarted() {
        // The play button is not selected while playing and selected when paused or stopped.
        runOnUiThread(() -> playState.setSelected(false));
    }

    @Override
    public void mediaPaused() {
        runOnUiThread(() -> playState.setSelected(true));
    }

    @Override
    public void mediaStoped() {
        runOnUiThread(() -> playState.setSelected(true));
    }

    @Override
    public void resetSubView() {
        // Stickers are relaid out against the current container size on the UI thread.
        runOnUiThread(() -> flowerManager.resetViews(videoContainer.getWidth(), videoContainer.getHeight()));
    }

    @Override
    public void onVideoSizeChange(int videoWidth, int videoHeight) {
        // A video size change is only saved here, with no layout change.
        saveManual();
    }

    @Override
    public void onProgressTimeLine(boolean hasTimeLine) {
        // Reuses onNatureProgress with the proxy's current time to refresh the label and the
        // stickers.
        onNatureProgress(drawpadViewProxy.getCurrent());
    }

    @Override
    public void switch2Ratio(float width, float height, BaseLayerManager.SizeChangeListener sizeChangeListener) {
        // Fits the given aspect ratio inside videoLayout. For a 1080x1920 layout and a 1920x1080
        // video, the ratio of 1.78 is not below 0.5625, so w=1080 and h=(int)607.5=607, which
        // rounds up to 608. A 0.5-ratio video gives h=1920 and w=960.
        int containerWidth = videoLayout.getMeasuredWidth();
        int containerHeight = videoLayout.getMeasuredHeight();
        // If the layout is unmeasured or the size is not positive, this returns without calling
        // the listener.
        if (containerWidth <= 0 || containerHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        float ratio = width / height;
        int w;
        int h;
        if (ratio < containerWidth * 1f / containerHeight) {
            h = containerHeight;
            w = (int) (containerHeight * ratio);
        } else {
            w = containerWidth;
            h = (int) (containerWidth / ratio);
        }
        ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        // Odd sizes are rounded up to even: w + w % 2 turns 607 into 608 and leaves 1080 as it is.
        params.width = w + w % 2;
        params.height = h + h % 2;
        videoContainer.setLayoutParams(params);
        // The listener is told the size only after the new layout params have taken effect, and
        // this listener also removes itself after one call.
        videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                videoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (sizeChangeListener != null) {
                    sizeChangeListener.onSizeChange(videoContainer.getWidth(), videoContainer.getHeight());
                }
            }
        });
    }
}
