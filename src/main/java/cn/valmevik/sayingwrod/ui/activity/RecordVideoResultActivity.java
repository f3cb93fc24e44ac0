/*
 * Shows the result of a recorded video. The recording object comes from the launching intent or
 * the saved state, and a text sticker built from it is handed to the presenter for compositing.
 * The presenter then calls compositeSuccess with the output path or compositeError. On success the
 * save button appears and an ExoPlayer is created lazily and prepared on that path; its listener
 * shows the play icon when idle or paused, hides it while playing and rewinds to zero on
 * completion. Saving passes through SaveLogic, a storage permission check and a copy into the
 * gallery before moving to the export screen. On destroy the player is released and a local result
 * file is deleted.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.mvp.contract.CameraRecordResultContract;
import cn.valmevik.sayingwrod.mvp.presenter.CameraRecordResultPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.model.SubEnumManager;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.StringUtil;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;
import cn.valmevik.sayingwrod.view.bean.RecordVideoObject;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordVideoResultActivity extends BaseActivity<CameraRecordResultPresenter> implements CameraRecordResultContract.View{

    /**
     * Read in obtainData and written back in onSaveInstanceState, so it survives recreation;
     * onViewCreated passes it to the presenter and reads its record path for compositing.
     */
    private RecordVideoObject videoObject;
    /**
     * Null until the first playVideo call and again after release; every player method below
     * checks it for null first.
     */
    private ExoPlayer mExoPlayer;
    @BindView(R.id.record_result_play_state_iv)
    AppCompatImageView mPlayStateIv;
    @BindView(R.id.record_result_pv)
    PlayerView mPlayerView;
    @BindView(R.id.title_save_tv)
    TextView saveTextView;

    /**
     * Set only in compositeSuccess; until then togglePlay does nothing and playback has no source.
     * A path that StringUtil.hasUrl accepts is played through the App proxy and is not deleted in
     * onDestroy.
     */
    private String mResultPath;
    private RxPermissions rxPermissions;
    private boolean isSave;//是否已经保存 控制点击返回时跳出弹窗

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new CameraRecordResultPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_record_video_result;
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // After recreation the object comes only from the saved bundle; the intent is read only on
        // first creation.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("extra_param_key"))
                videoObject = (RecordVideoObject) savedInstanceState.getSerializable("extra_param_key");
        } else {
            if (getIntent().hasExtra("extra_param_key"))
                videoObject = (RecordVideoObject) getIntent().getSerializableExtra("extra_param_key");
        }

        return videoObject != null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null && videoObject != null) {
            outState.putSerializable("extra_param_key", videoObject);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // The presenter gets the recording before initTextSticker asks it to composite. The
        // EventBus registration here is balanced by the unregister at the start of onDestroy.
        presenter.setRecordVideoObject(videoObject);
        initTextSticker();
        EventBus.getDefault().register(this);
    }

    /***
     * 为文字贴纸赋值
     */
    private void initTextSticker() {
        // The sticker view is never added to the layout here; it serves as a holder whose behavior
        // SubEnumManager fills from the recording, and that behavior goes with the record path
        // into the presenter's compositing.
        TextStickerView textSticker = new TextStickerView(this);
        SubEnumManager manager = new SubEnumManager(videoObject,textSticker,null);
        manager.changeEnum();
        //添加文字贴纸
        presenter.onVideoComposite(videoObject.getRecordPtah(),textSticker.getBehavior());
    }

    @OnClick({R.id.title_back_iv,R.id.record_result_play_state_iv,R.id.title_save_tv,R.id.record_result_pv})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_back_iv:
                onBackPressed();
                break;
            case R.id.record_result_play_state_iv:
                togglePlay();
                break;
            case R.id.record_result_pv:
                //点击暂停
                pause();
                break;
            case R.id.title_save_tv:
                // Logs a stat with the new-user and VIP flags as strings, then lets SaveLogic
                // decide whether saving is allowed. Only a true canSave reaches saveVideo, and the
                // loading callbacks drive this activity's loading indicator.
                StatUtil.onStat("38_save","newuser", LoginLogic.isNew() +"","vipuser", LoginLogic.isVip() +"");
                SaveLogic.instance().save(this, new SaveLogic.OnSaveLogicBack() {
                    @Override
                    public void onSaveLogicBack(boolean canSave) {
                        if (canSave) saveVideo();
                    }

                    @Override
                    public void mShowLoading(String tip) {
                        showLoading(tip);
                    }

                    @Override
                    public void mLoadComplete() {
                        loadingCompelete();
                    }
                },"38_save_vip","38_save_pop",true);
                break;
        }
    }

    /**
     * 保存视频
     */
    private void saveVideo() {
        if (rxPermissions == null){
            rxPermissions = new RxPermissions(this);
        }
        PermissionUtil11.checkPermission(this, isGranted -> {
            if (isGranted){
                String gallaryPath = FileUtil.getGallaryPath();
                // Names the copy by the current milliseconds, e.g. a gallery path /G at 12345 ms
                // gives /G/12345.mp4, so repeated saves produce distinct files rather than
                // overwriting one.
                String exportPath = gallaryPath + File.separator + System.currentTimeMillis() + ".mp4";
                // The copy is separate from mResultPath, which onDestroy may delete, so the export
                // screen receives the gallery path instead.
                FileUtil.copyFile(new File(mResultPath),new File(exportPath));
                Bundle bundle = new Bundle();
                bundle.putString("VIDEO_PATH",exportPath);
                LoginLogic.jump(this, ExportResultActivity.class,bundle,true);
            }
        },Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void initPlayer(){
        mExoPlayer = ExoPlayerFactory.newSimpleInstance(this);
        mExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_IDLE:
                        mPlayStateIv.setVisibility(View.VISIBLE);
                        break;
                    case Player.STATE_ENDED:
                        // Rewinding leaves playWhenReady unchanged, so a player that was playing
                        // reaches READY again from the start and keeps playing, looping the video.
                        seekTo(0);
                        break;
                    case Player.STATE_BUFFERING:
                        //do nothing
                        break;
                    case Player.STATE_READY:
                        // In the ready state the icon follows playWhenReady: hidden while playing,
                        // shown while paused.
                        if (null != mExoPlayer) {
                            if (mExoPlayer.getPlayWhenReady()) {
                                mPlayStateIv.setVisibility(View.GONE);
                            } else {
                                mPlayStateIv.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * 播放
     */
    public void playVideo() {
        try {
            // The first call builds the player and attaches it with the built-in controller
            // hidden, since this screen uses its own play icon; later calls stop current playback
            // before preparing again. Exceptions are only printed, leaving the screen without
            // playback.
            if (mExoPlayer == null){
                initPlayer();
                mPlayerView.setUseController(false);
                mPlayerView.setPlayer(mExoPlayer);
            }else{
                stop();
            }
            onExoPlayerPrepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * exoplayer播放器 准备
     */
    private void onExoPlayerPrepare() {
        // Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(this,
                "azm-record-result");

        // This is the MediaSource representing the media to be played.
        Uri uri = StringUtil.hasUrl(mResultPath) ? Uri.parse(App.getProxy(this).getProxyUrl(mResultPath)) : Uri.parse(mResultPath);
        ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
        //准备播放器
        mExoPlayer.prepare(videoSource);
        mExoPlayer.setPlayWhenReady(true);
    }


    /**
     * 释放资源
     */
    public void release() {
        if (mExoPlayer != null) {
            try {
                mExoPlayer.stop();
                mExoPlayer.release();
                mExoPlayer = null;
            }catch (Exception e){}
        }
    }

    public void stop() {
        // Acts only while playWhenReady is true; a paused player stays prepared.
        if (mExoPlayer != null && mExoPlayer.getPlayWhenReady()){
            mExoPlayer.setPlayWhenReady(false);
            mExoPlayer.stop();
        }
    }

    public void pause() {
        // Keeps the prepared source and position so start can resume; used when the player view is
        // tapped and in onPause.
        if (mExoPlayer != null && mExoPlayer.getPlayWhenReady()){
            mExoPlayer.setPlayWhenReady(false);
        }
    }

    public void seekTo(int position) {
        if (mExoPlayer != null) {
            mExoPlayer.seekTo(position);
        }
    }

    /**
     * Never pauses: an idle player is re-prepared, otherwise start is called. With no player yet
     * it plays only once compositing has set mResultPath.
     */
    public void togglePlay() {
        if (mExoPlayer != null) {
            int playbackState = mExoPlayer.getPlaybackState();
            if (playbackState == Player.STATE_IDLE){
                onExoPlayerPrepare();
            }else{
                start();
            }
        }else if (mResultPath != null){
            playVideo();
        }
    }

    public void start() {
        // When the player exists and is already playing, the else branch re-prepares, restarting
        // the video from the start instead of leaving it running.
        if (mExoPlayer != null && !mExoPlayer.getPlayWhenReady()){
            mExoPlayer.setPlayWhenReady(true);
        }else{
            try {
                onExoPlayerPrepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public long getDuration() {
        if (mExoPlayer != null) {
            return mExoPlayer.getDuration();
        }
        return 0;
    }

    private boolean isPlaying(){
        return mExoPlayer != null && mExoPlayer.getPlaybackState() == Player.STATE_READY && mExoPlayer.getPlayWhenReady();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing rather than stopping keeps the position; the listener then shows the play icon
        // so the user can resume on return.
        pause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no pay event arrives during teardown. Deleting the local composite
        // here leaves only the gallery copy made by saveVideo.
        EventBus.getDefault().unregister(this);
        release();
        if (!StringUtil.hasUrl(mResultPath)) FileUtil.deleteFile(mResultPath);
        super.onDestroy();
    }

    /**
     * 是否保存了视频
     */
    @Override
    public void onBackPressed() {
        // Without a save, back opens a confirmation instead of leaving; confirming finishes the
        // activity, cancelling only dismisses the dialog.
        if (isSave){
            super.onBackPressed();
        }else{
            showExitDialog();
        }
    }

    /**
     * 弹出是否保存的dialog
     */
    private void showExitDialog() {
        //展示弹窗
        List<DialogConfirm.ChooseItem> items = new ArrayList<>();
        items.add(DialogConfirm.ChooseItem.itemcancel);
        items.add(DialogConfirm.ChooseItem.itemsure);
        // The dialog can be cancelled with the back key but not by touching outside.
        // dismissAllowingStateLoss avoids a state-loss exception if the click lands after state
        // was saved.
        DialogConfirm dialog = new DialogConfirm.Builder()
                .cancel(true)
                .cancelOutTouch(false)
                .title(getResources().getString(R.string.abandon_save_hint), getResources().getColor(R.color.text_black))
                .items(items)
                .listener((dialog1, item) -> {
                    dialog1.dismissAllowingStateLoss();
                    if (item == DialogConfirm.ChooseItem.itemsure){
                        finish();
                    }
                })
                .build();
        dialog.show(getSupportFragmentManager(), "dialog_ai_face_save_confirm");
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void vipBuriedPointEvent(PayEvent event) {
        // Only codes 4 and 3 are logged, with the combo title; other codes are ignored. POSTING
        // mode runs this on the posting thread.
        if (event.getCode() == 4){
            onStatis("38_save_govip",event.getComboTitle());
        }
        if (event.getCode() == 3){
            StatUtil.onStat("38_save_govip_succes","name",event.getComboTitle(),"newuser", LoginLogic.isNew() +"","vipuser", LoginLogic.isVip() +"");
        }
    }

    @Override
    public void compositeSuccess(String outSavePath) {
        // The save button is shown only here, after mResultPath is set, and playback starts at
        // once.
        saveTextView.setVisibility(View.VISIBLE);
        mResultPath = outSavePath;
        playVideo();
    }

    @Override
    public void compositeError() {
        // A failed composite closes the screen, leaving nothing to play or save.
        finish();
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }
}
