/*
 * Shows a face-swap result, either an image loaded with Glide or a video played through ExoPlayer,
 * and lets the user save it, open a one-key template or apply an entry animation. obtainData reads
 * the result path and mode flags from the saved state or the launching Intent, and onViewCreated
 * picks the image or video view and sets the watermark. The presenter reports back through the
 * contract callbacks: onCompoundComplete stores a generated preview in mTemplatePrePath, which
 * then takes priority over mDataPath for playback and saving until resetView drops it. The effect
 * panel records which button opened it in currentEffectId, so its done button knows which action
 * to start.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.AIFaceConstant;
import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.bean.video.BaseVideoTemplateParams;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.http.bean.FaceEntryAnim;
import cn.valmevik.sayingwrod.mvp.contract.AIFaceSwappingResultContract;
import cn.valmevik.sayingwrod.mvp.presenter.AIFaceSwappingResultPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.fragment.caption.AiFaceEntryAnimFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.OneKeyTemplateFragment;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
import cn.valmevik.sayingwrod.util.ChannelUtil;
import cn.valmevik.sayingwrod.util.DouyinShareUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.StringUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view and as listener for the two fragments shown in the effect panel;
 * those fragments report the user's choice through onCurSelect, onSelectAnimChange and
 * onClickDone.
 */
public class AIFaceSwappingResultActivity extends BaseActivity<AIFaceSwappingResultPresenter> implements AIFaceSwappingResultContract.View, AiFaceEntryAnimFragment.AiFaceEntryAnimListener, OneKeyTemplateFragment.OnOneKeyTemplateListener {

    /**
     * These keys name both the Intent extras and the saved-state entries, so callers and the
     * restore path use the same names. VIDEO_PATH holds the result path in image mode too, and
     * PATH_TYPE holds isImg.
     */
    public static final String VIDEO_PATH = "video_path";
    public static final String TEMPLATE = "template";
    public static final String PATH_TYPE = "path_type";
    public static final String TEMPLATE_PRE_PATH = "template_pre_path";
    public static final String ORIGINAL_IMAGE_PATH = "original_image_path";
    public static final String SAVE_DOUYIN = "save_douyin";
    public static final String IMAGE_FACE_FUSE = "image_face_fuse";
    public static final String MORE_FACE = "more_face";
    public static final String SEARCH_KEY = "search_key";

    @BindView(R.id.title_back_iv)
    ImageView mBackIv;
    @BindView(R.id.title_save_tv)
    TextView mSaveTv;
    @BindView(R.id.swapping_result_iv)
    ImageView mImageView;
    @BindView(R.id.swapping_result_pv)
    PlayerView mPlayerView;
    @BindView(R.id.swapping_watermark_iv)
    ImageView mWatermarkIv;
    @BindView(R.id.swapping_result_play_state_iv)
    AppCompatImageView mPlayStateIv;
    @BindView(R.id.btn_qa)
    AppCompatImageView btnQa;
    @BindView(R.id.aiface_caption_container)
    ViewGroup captionContainer;
    @BindView(R.id.bottom_menu_container)
    ViewGroup bottomMenuContainer;
    @BindView(R.id.aiface_caption_tablayout)
    TabLayout captionRatioTabLayout;
    @BindView(R.id.aiface_caption_vp)
    ViewPager captionVP;
    @BindView(R.id.aiface_caption_title)
    TextView captionTitle;
    @BindView(R.id.template_entry_anim_btn_text)
    AppCompatTextView entryAnimBtnText;
    @BindView(R.id.onekey_template_btn_text)
    AppCompatTextView oneKeyTemplateText;

    /**
     * Created on the first playVideo call in video mode and set back to null by release; every
     * player helper checks for null before use.
     */
    private ExoPlayer mExoPlayer;
    /**
     * Required input: obtainData returns false when it is empty.
     */
    private String mDataPath;
    /**
     * Set only by saveSuccess; once true, back leaves without the confirm dialog.
     */
    private boolean isSave;
    private AIFaceTemplateBean templateBean;
    private boolean isImg;
    private boolean isSaveDouyin;
    private boolean isFaceFuse;
    /**
     * Path of a generated preview. When it is non-empty it replaces mDataPath both for playback
     * and for saving.
     */
    private String mTemplatePrePath;
    /**
     * Stays false on the channel that hides the watermark, so resetView cannot show the watermark
     * there either.
     */
    private boolean showWatermark = false;
    /**
     * 0 while the effect panel is closed, otherwise the view id of the button that opened it.
     */
    int currentEffectId = 0;
    private String mOriginalImagePath;
    private boolean isMoreFace = false;
    private String mSearchKey;

    private DouyinShareUtil shareUtil = new DouyinShareUtil();

    /**
     * 注入
     */
    @Override
    protected void inject() {
        // Builds the presenter only when none has been set yet.
        if (presenter == null) {
            presenter = new AIFaceSwappingResultPresenter();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Strings are stored only when present: the result path and search key are skipped when
        // empty, the two other paths only when null. Booleans are always stored, so a restore gets
        // their current values.
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(mDataPath)) {
            outState.putString(VIDEO_PATH, mDataPath);
        }
        if (templateBean != null) {
            outState.putSerializable(TEMPLATE, templateBean);
        }
        if (mTemplatePrePath != null) {
            outState.putString(TEMPLATE_PRE_PATH, mTemplatePrePath);
        }
        outState.putBoolean(PATH_TYPE, isImg);
        outState.putBoolean(SAVE_DOUYIN, isSaveDouyin);
        outState.putBoolean(IMAGE_FACE_FUSE, isFaceFuse);
        outState.putBoolean(MORE_FACE, isMoreFace);

        if (mOriginalImagePath != null) {
            outState.putString(ORIGINAL_IMAGE_PATH, mOriginalImagePath);
        }
        if (!TextUtils.isEmpty(mSearchKey)) {
            outState.putString(SEARCH_KEY, mSearchKey);
        }
    }


    /**
     * 数据
     */
    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // Saved state takes precedence over the Intent. Each key is read only when present, so a
        // missing key leaves the field at its initial value.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(VIDEO_PATH)) {
                mDataPath = savedInstanceState.getString(VIDEO_PATH);
            }
            if (savedInstanceState.containsKey(TEMPLATE)) {
                templateBean = (AIFaceTemplateBean) savedInstanceState.getSerializable(TEMPLATE);
            }
            if (savedInstanceState.containsKey(PATH_TYPE)) {
                isImg = savedInstanceState.getBoolean(PATH_TYPE, false);
            }
            if (savedInstanceState.containsKey(SAVE_DOUYIN)) {
                // The fallback is the field's current value, which is false at this point.
                isSaveDouyin = savedInstanceState.getBoolean(SAVE_DOUYIN, isSaveDouyin);
            }
            if (savedInstanceState.containsKey(IMAGE_FACE_FUSE)) {
                isFaceFuse = savedInstanceState.getBoolean(IMAGE_FACE_FUSE, false);
            }
            if (savedInstanceState.containsKey(TEMPLATE_PRE_PATH)) {
                mTemplatePrePath = savedInstanceState.getString(TEMPLATE_PRE_PATH);
            }
            if (savedInstanceState.containsKey(ORIGINAL_IMAGE_PATH)) {
                mOriginalImagePath = savedInstanceState.getString(ORIGINAL_IMAGE_PATH);
            }
            if (savedInstanceState.containsKey(MORE_FACE)) {
                isMoreFace = savedInstanceState.getBoolean(MORE_FACE);
            }
            if (savedInstanceState.containsKey(SEARCH_KEY)) {
                // Falls back to an empty string when the entry is null.
                mSearchKey = savedInstanceState.getString(SEARCH_KEY, "");
            }
        } else {
            if (getIntent().hasExtra(VIDEO_PATH)) {
                mDataPath = getIntent().getStringExtra(VIDEO_PATH);
            }
            if (getIntent().hasExtra(TEMPLATE)) {
                templateBean = (AIFaceTemplateBean) getIntent().getSerializableExtra(TEMPLATE);
            }
            if (getIntent().hasExtra(PATH_TYPE)) {
                isImg = getIntent().getBooleanExtra(PATH_TYPE, false);
            }
            if (getIntent().hasExtra(SAVE_DOUYIN)) {
                isSaveDouyin = getIntent().getBooleanExtra(SAVE_DOUYIN, isSaveDouyin);
            }
            if (getIntent().hasExtra(IMAGE_FACE_FUSE)) {
                isFaceFuse = getIntent().getBooleanExtra(IMAGE_FACE_FUSE, false);
            }
            if (getIntent().hasExtra(TEMPLATE_PRE_PATH)) {
                mTemplatePrePath = getIntent().getStringExtra(TEMPLATE_PRE_PATH);
            }
            if (getIntent().hasExtra(ORIGINAL_IMAGE_PATH)) {
                mOriginalImagePath = getIntent().getStringExtra(ORIGINAL_IMAGE_PATH);
            }
            if (getIntent().hasExtra(MORE_FACE)) {
                isMoreFace = getIntent().getBooleanExtra(MORE_FACE, false);
            }
            if (getIntent().hasExtra(SEARCH_KEY)) {
                mSearchKey = getIntent().getStringExtra(SEARCH_KEY);
            }
        }

        // A screen without a result path reports failure here, whichever source the data came
        // from.
        return !TextUtils.isEmpty(mDataPath);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Paired with the unregister call at the start of onDestroy.
        EventBus.getDefault().register(this);

        // Resets a shared static flag each time this screen opens.
        AIFaceConstant.aiface_vip_check_hold = false;

        // Defaults to true when the preference was never written.
        boolean supportWatermark = SPUtil.getInstance().getAppPreferences().getBoolean("ai_face_watermark", true);
        if (isImg) {
            mWatermarkIv.setImageResource(R.mipmap.icon_ai_face_watermark_image);
        } else {
            mWatermarkIv.setImageResource(R.mipmap.icon_ai_face_watermark);
        }

        // On the channel that equals "nofacecheck" the watermark is hidden and showWatermark keeps
        // its false default.
        if (android.text.TextUtils.equals(ChannelUtil.getUmengChannel(App.instance), "nofacecheck")) {
            mWatermarkIv.setVisibility(View.GONE);
        } else {
            showWatermark = supportWatermark;
            mWatermarkIv.setVisibility(showWatermark ? View.VISIBLE : View.GONE);
        }

        // Image mode shows the ImageView only and never creates a player; video mode shows the
        // player and its state icon and starts playback.
        if (isImg) {
            mPlayerView.setVisibility(View.GONE);
            mPlayStateIv.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(mDataPath).into(mImageView);
        } else {
            mPlayerView.setVisibility(View.VISIBLE);
            mPlayStateIv.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
            playVideo();
        }

        // The save button's label depends on whether saving leads to sharing.
        if (isSaveDouyin) {
            mSaveTv.setText("发布");
        } else {
            mSaveTv.setText("保存");
        }

        // Only a toast; the screen still loads.
        if (!SystemUtil.isNetworkConnected()) {
            showToast("无网络");
        }

        // The entry animation button is hidden in multi-face mode.
        if (isMoreFace) {
            entryAnimBtnText.setVisibility(View.GONE);
        }

        FunctionMenuDispatcher functionMenuDispatcher = new FunctionMenuDispatcher();
        // Multi-face wins first, then image mode splits on face fusion, and video is the fallback.
        // Example: isMoreFace false, isImg true, isFaceFuse false gives TARGET_IMG_AI_FACE.
        functionMenuDispatcher.bindQaListener(this, isMoreFace ? TargetType.TARGET_MULTI_AI_FACE : (isImg ? (isFaceFuse ? TargetType.TARGET_FACE_SYNT : TargetType.TARGET_IMG_AI_FACE) : TargetType.TARGET_AI_FACE), true, btnQa);
    }


    @OnClick({R.id.title_back_iv, R.id.title_save_tv, R.id.swapping_result_pv, R.id.swapping_result_play_state_iv, R.id.template_entry_anim_btn_text, R.id.onekey_template_btn_text, R.id.aiface_caption_close, R.id.aiface_caption_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_back_iv:
                onBackPressed();
                break;
            case R.id.title_save_tv:
                // The stat key checks image mode before multi-face. Example: isImg false and
                // isMoreFace true gives "35_save".
                StatUtil.onStat(isImg ? (isFaceFuse ? "19_6_save" : "19_8_save") : (isMoreFace ? "35_save" : "31_save"), "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                // Playback is paused before any dialog or save work starts.
                pause();
                if (getPresenter() != null) {
                    getPresenter().countSave(templateBean, isImg, isFaceFuse, isMoreFace, mSearchKey);
                }

                // A missing preference reads as 1, so the VIP check is on by default.
                boolean isNeedVip = SPUtil.getInstance().getAppPreferences().getInt("ai_face_vip_check", 1) == 1;
                boolean isHasAd = !Constant.isMarketChannel() && (AdConstant.instance().getDialogAdConfigBean() != null && AdConstant.instance().getDialogAdConfigBean().isDialog_normal_channel_savedialog_ad());

                // There are three routes. VIP check with ad config goes through SaveLogic with the
                // last three flags true. VIP check without ad config calls onSave directly. No VIP
                // check goes through SaveLogic with the last two flags false. In both SaveLogic
                // routes onSave runs only on a success event while the presenter is still set.
                if (isNeedVip) {
                    if (isHasAd) {
                        SaveLogic.instance().save(this, new SaveLogic.OnSaveLogicBack() {
                            @Override
                            public void onSaveLogicBack(boolean successEvent) {
                                if (successEvent && AIFaceSwappingResultActivity.this.presenter != null) {
                                    onSave();
                                }
                            }

                            @Override
                            public void mShowLoading(String msg) {
                                AIFaceSwappingResultActivity.this.showLoading(msg);
                            }

                            @Override
                            public void mLoadComplete() {
                                AIFaceSwappingResultActivity.this.loadingCompelete();
                            }
                        }, isImg ? (isFaceFuse ? "19_6_save_vip" : "19_8_save_vip") : (isMoreFace ? "35_save_vip" : "31_save_vip"), isImg ? (isFaceFuse ? "19_6_save_pop" : "19_8_save_pop") : (isMoreFace ? "35_save_pop" : "31_save_pop"), "", true, true, true);
                    } else {
                        onSave();
                    }
                } else {
                    SaveLogic.instance().save(this, new SaveLogic.OnSaveLogicBack() {
                        @Override
                        public void onSaveLogicBack(boolean successEvent) {
                            if (successEvent && AIFaceSwappingResultActivity.this.presenter != null) {
                                onSave();
                            }
                        }

                        @Override
                        public void mShowLoading(String msg) {
                            AIFaceSwappingResultActivity.this.showLoading(msg);
                        }

                        @Override
                        public void mLoadComplete() {
                            AIFaceSwappingResultActivity.this.loadingCompelete();
                        }
                    }, isImg ? (isFaceFuse ? "19_6_save_vip" : "19_8_save_vip") : (isMoreFace ? "35_save_vip" : "31_save_vip"), isImg ? (isFaceFuse ? "19_6_save_pop" : "19_8_save_pop") : (isMoreFace ? "35_save_pop" : "31_save_pop"), "", true, false, false);
                }
                break;
            // Tapping the video pauses it; the play-state icon then shows, and it is what resumes
            // playback.
            case R.id.swapping_result_pv:
                pause();
                break;
            case R.id.swapping_result_play_state_iv:
                togglePlay();
                break;
            // Both buttons open the same panel; the view id decides its height, title and
            // fragment.
            case R.id.template_entry_anim_btn_text:
            case R.id.onekey_template_btn_text:
                showEffectPanel(view.getId());
                break;
            case R.id.aiface_caption_close:
                hideEffectPanel();
                break;
            // The action is chosen before hideEffectPanel, because that call resets
            // currentEffectId to 0.
            case R.id.aiface_caption_done:
                if (currentEffectId == R.id.onekey_template_btn_text) {
                    startOnKeyTemplate();
                } else if (currentEffectId == R.id.template_entry_anim_btn_text) {
                    startEntryAnim();
                }
                hideEffectPanel();
                break;
            default:
                break;
        }
    }

    /**
     * A preview, once made, is what gets saved. With no preview, the original result is saved with
     * its image or video mode.
     */
    private void onSave() {
        if (TextUtils.isEmpty(mTemplatePrePath)) {
            presenter.save(mDataPath, isImg);
        } else {
            presenter.saveTemplateVideo(mTemplatePrePath);
        }
    }

    /**
     * Nothing happens until the panel's fragment has reported a selection. Templates whose
     * getIs_ve is 0 or less are refused. A local preview is deleted first so that the download is
     * built on the original result; its outcome arrives in onDownloadTemplateComplete.
     */
    private void startOnKeyTemplate() {
        if (curSelectedTemplate != null) {
            if (curSelectedTemplate.getIs_ve() <= 0) {
                showError("不支持该模板类型！");
                return;
            }

            delTemplatePrePath();
            pause();
            presenter.downloadTemplate(curSelectedTemplate, mDataPath, isImg);
        }
    }

    /**
     * The listener keeps the play-state icon in step with the player: hidden while playing, shown
     * when paused, idle or failed.
     */
    private void initPlayer() {
        mExoPlayer = ExoPlayerFactory.newSimpleInstance(this);
        mExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_READY://准备就绪
                        if (mExoPlayer != null) {
                            if (mExoPlayer.getPlayWhenReady()) {
                                //开始或回复播放
                                mPlayStateIv.setVisibility(View.GONE);
                            } else {
                                //暂停播放
                                mPlayStateIv.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case Player.STATE_ENDED://播放结束
                        // Looping: after the end the player seeks back to 0, and because
                        // playWhenReady is still true, playback starts again.
                        seekTo(0);
                        break;
                    case Player.STATE_BUFFERING:
                        break;
                    case Player.STATE_IDLE:
                        //手动停止或播放失败
                        mPlayStateIv.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * The first call builds the player and attaches it to the view without on-screen controls.
     * Later calls stop the current playback before preparing again. Any exception is printed and
     * swallowed, so a bad source leaves the screen open.
     */
    public void playVideo() {
        try {
            if (mExoPlayer == null) {
                initPlayer();
                mPlayerView.setUseController(false);
                mPlayerView.setPlayer(mExoPlayer);
            } else {
                stop();
            }
            onExoPlayerPrepare();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onExoPlayerPrepare() {
        // The preview path, when present, wins over the original result.
        String data = TextUtils.isEmpty(mTemplatePrePath) ? mDataPath : mTemplatePrePath;
        ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(new DefaultDataSourceFactory(this,
                "exoplayer-codelab")).
                createMediaSource(StringUtil.hasUrl(data) ? Uri.parse(App.getProxy(this).getProxyUrl(data)) : Uri.parse(data));
        mExoPlayer.prepare(videoSource);
        // Playback starts as soon as the source is ready.
        mExoPlayer.setPlayWhenReady(true);
    }

    /**
     * 停止播放，并释放资源
     */
    public void release() {
        // The field is cleared after release so that the null checks in the other helpers apply
        // and playVideo builds a new player.
        if (mExoPlayer != null) {
            try {
                mExoPlayer.stop();
                mExoPlayer.release();
                mExoPlayer = null;
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 停止
     */
    public void stop() {
        // Acts only while playWhenReady is true, so a paused player is left prepared.
        if (mExoPlayer != null && mExoPlayer.getPlayWhenReady()) {
            mExoPlayer.setPlayWhenReady(false);
            mExoPlayer.stop();
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        if (mExoPlayer != null && mExoPlayer.getPlayWhenReady()) {
            mExoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * seek
     *
     * @param position
     */
    public void seekTo(int position) {
        if (mExoPlayer != null) {
            mExoPlayer.seekTo(position);
        }
    }

    /**
     * An idle player, after stop or an error, needs its source prepared again; any other state
     * only resumes.
     */
    public void togglePlay() {
        if (mExoPlayer != null) {
            if (mExoPlayer.getPlaybackState() == Player.STATE_IDLE) {
                onExoPlayerPrepare();
            } else {
                start();
            }
        } else {
            onExoPlayerPrepare();
        }
    }

    /**
     * 开始播放
     */
    public void start() {
        // A paused player resumes; otherwise the source is prepared again inside a try block that
        // prints any exception.
        if (mExoPlayer != null && !mExoPlayer.getPlayWhenReady()) {
            mExoPlayer.setPlayWhenReady(true);
        } else {
            try {
                onExoPlayerPrepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 持续时长
     *
     * @return
     */
    public long getDuration() {
        // Returns 0 when there is no player; otherwise it returns whatever ExoPlayer reports.
        return mExoPlayer != null ? mExoPlayer.getDuration() : 0;
    }

    /**
     * 是否正在播放
     *
     * @return
     */
    private boolean isPlaying() {
        // True only when a player exists, is in STATE_READY and is set to play when ready;
        // buffering counts as not playing.
        return mExoPlayer != null && (mExoPlayer.getPlaybackState() == Player.STATE_READY) && mExoPlayer.getPlayWhenReady();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Video pauses when the screen leaves the foreground and does not resume by itself.
        pause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        release();
        // The player is released before the files are deleted. Only local files are removed, and
        // only when the screen closes for good: a screen made again from its saved state (after a
        // rotation) reads the same paths. A value that holds a URL is left alone, and so is an
        // empty preview path.
        if (isFinishing() && !StringUtil.hasUrl(mDataPath)) {
            FileUtil.deleteFile(mDataPath);
        }
        if (isFinishing() && !TextUtils.isEmpty(mTemplatePrePath)) {
            if (!StringUtil.hasUrl(mTemplatePrePath)) {
                FileUtil.deleteFile(mTemplatePrePath);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Until a save succeeds, back asks for confirmation instead of leaving.
        if (isSave) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }

    /**
     * Only the confirm item finishes the screen, which then reaches onDestroy and its file
     * cleanup; cancel just closes the dialog.
     */
    private void showExitDialog() {
        List<DialogConfirm.ChooseItem> mItems = new ArrayList<>();
        mItems.add(DialogConfirm.ChooseItem.itemcancel);
        mItems.add(DialogConfirm.ChooseItem.itemsure);
        new DialogConfirm.Builder().cancel(true).cancelOutTouch(false).
                title(getResources().getString(R.string.abandon_save_hint), getResources().getColor(R.color.text_black)).items(mItems).
                listener((dialog, item) -> {
                    dialog.dismissAllowingStateLoss();
                    if (item == DialogConfirm.ChooseItem.itemsure) {
                        finish();
                    }

                }).build().show(getSupportFragmentManager(), "dialog_ai_face_save_confirm");
    }

    @Override
    public void saveSuccess(String targetPath) {
        // isSave is set before any navigation so a later back press leaves directly.
        isSave = true;
        if (isSaveDouyin) {
            // Video files go to the publish share and other files to the image editor share. If
            // either share returns false, the user sees a toast and goes to ExportResultActivity
            // instead.
            if (FileUtil.isVideoDocument(targetPath)) {
                if (!shareUtil.shareToPublish(this, targetPath, "百变照片秀", true)) {
                    showToast("未分享成功，可能是未安装抖音，请安装后重试");
                    Bundle bundle = new Bundle();
                    // The literal key has the same value as VIDEO_PATH and is used for images as
                    // well.
                    bundle.putString("VIDEO_PATH", targetPath);
                    LoginLogic.jump(this, ExportResultActivity.class, bundle, true);
                }
            } else {
                if (!shareUtil.shareImgToEditor(this, targetPath, "百变照片秀")) {
                    showToast("未分享成功，可能是未安装抖音，请安装后重试");
                    Bundle bundle = new Bundle();
                    bundle.putString("VIDEO_PATH", targetPath);
                    LoginLogic.jump(this, ExportResultActivity.class, bundle, true);
                }
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("VIDEO_PATH", targetPath);
            LoginLogic.jump(this, ExportResultActivity.class, bundle, true);
        }
    }

    @Override
    public void onDownloadTemplateComplete(BaseVideoTemplateParams templateParams) {
        //如果是VE编辑模板开始进入编辑页面，否则提示不支持
        if (templateParams.isVe()) {
            // Both values are posted as sticky events, so they stay available to subscribers that
            // register after this call.
            EventBus.getDefault().postSticky(templateParams.isVe());
            EventBus.getDefault().postSticky(templateParams);
            Intent intent = new Intent(this, VideoTemplateEditActivity.class);
            intent.putExtra("TEMPLATE_NAME", templateParams.getTitle());
            intent.putExtra("TEMPLATEITEM", curSelectedTemplate);
            intent.putExtra("directly_return", true);
            startActivity(intent);
        } else {
            showToast("不支持该类型模板");
        }
        // The loading indicator is closed in both branches.
        loadingCompelete();
    }

    /**
     * Drops any local preview and shows the original result again. In image mode the player is
     * stopped because its view is hidden. The watermark goes back to its setting from
     * onViewCreated.
     */
    private void resetView() {
        delTemplatePrePath();
        if (isImg) {
            stop();
            mPlayerView.setVisibility(View.GONE);
            mPlayStateIv.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(mDataPath).into(mImageView);
        } else {
            mPlayerView.setVisibility(View.VISIBLE);
            mPlayStateIv.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
            playVideo();
        }
        mWatermarkIv.setVisibility(showWatermark ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCompoundFail(Throwable ex) {
        // Any compound failure shows the same error message.
        showError("制作失败!");
    }

    @Override
    public void onCompoundStart() {
        showLoading("制作中...");
    }

    @Override
    public void onCompoundComplete(String path) {
        // Posted to the UI thread, so this callback can be called from any thread. The path is
        // stored before playVideo so that onExoPlayerPrepare plays the new preview. The player
        // view is shown even when the original result was an image, and the watermark is hidden
        // for the preview.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTemplatePrePath = path;
                playVideo();
                mWatermarkIv.setVisibility(View.GONE);
                mPlayerView.setVisibility(View.VISIBLE);
                mPlayStateIv.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Tabs, listeners and the pager adapter are torn down so each opening builds the panel fresh;
     * currentEffectId returns to 0.
     */
    private void hideEffectPanel() {
        bottomMenuContainer.setVisibility(View.VISIBLE);
        captionContainer.setVisibility(View.GONE);
        captionRatioTabLayout.clearOnTabSelectedListeners();
        captionRatioTabLayout.removeAllTabs();
        captionRatioTabLayout.setupWithViewPager(null);
        captionRatioTabLayout.setVisibility(View.GONE);
        currentEffectId = 0;
        if (captionVP != null) {
            captionVP.removeAllViews();
            captionVP.setAdapter(null);
        }
    }

    /**
     * Earlier selections are cleared so that done acts only on a choice made during this opening.
     * The one-key panel is 270dp high and the entry animation panel 150dp, each with one tab. The
     * bottom menu becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void showEffectPanel(int resId) {
        currentEffectId = resId;
        curSelectedAnim = null;
        curSelectedTemplate = null;

        ViewGroup.LayoutParams captionLayoutParams = captionContainer.getLayoutParams();
        if (resId == R.id.onekey_template_btn_text) {
            captionLayoutParams.height = SystemUtil.dp2px(270);
            captionContainer.setLayoutParams(captionLayoutParams);

            captionRatioTabLayout.removeAllTabs();
            captionRatioTabLayout.setupWithViewPager(captionVP);
            captionTitle.setText(R.string.preview_onekey_template_text);
            List<CaptionTabBeans> tabBeans = new ArrayList<>();
            tabBeans.add(new CaptionTabBeans(1, App.instance.getString(R.string.preview_onekey_template_text), OneKeyTemplateFragment.class.getName(), null));
            pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), tabBeans);
            captionVP.setAdapter(pagerAdapter);
        } else if (resId == R.id.template_entry_anim_btn_text) {
            captionLayoutParams.height = SystemUtil.dp2px(150);
            captionContainer.setLayoutParams(captionLayoutParams);

            captionRatioTabLayout.removeAllTabs();
            captionRatioTabLayout.setupWithViewPager(captionVP);
            captionTitle.setText(R.string.ai_face_entry_anim);
            List<CaptionTabBeans> tabBeans = new ArrayList<>();
            tabBeans.add(new CaptionTabBeans(1, App.instance.getString(R.string.ai_face_entry_anim), AiFaceEntryAnimFragment.class.getName(), null));
            pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), tabBeans);
            captionVP.setAdapter(pagerAdapter);
        }

        bottomMenuContainer.setVisibility(View.INVISIBLE);
        captionContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Replaced each time the panel opens and dropped from the pager when it closes.
     */
    private CusFragmentPagerAdapter pagerAdapter;

    /**
     * Set by the template fragment through onCurSelect and cleared each time the panel opens.
     */
    private VideoTemplateItem curSelectedTemplate;

    /**
     * Called by the template fragment: the original result is shown again and the panel closes.
     */
    @Override
    public void onClickDone() {
        resetView();
        hideEffectPanel();
    }

    @Override
    public void onCurSelect(VideoTemplateItem curSelectedTemplate) {
        this.curSelectedTemplate = curSelectedTemplate;
    }


    /**
     * Only a local preview is deleted and cleared. A value that hasUrl accepts stays in the field,
     * so it keeps being played and saved.
     */
    private void delTemplatePrePath() {
        if (!TextUtils.isEmpty(mTemplatePrePath)) {
            if (!StringUtil.hasUrl(mTemplatePrePath)) {
                FileUtil.deleteFile(mTemplatePrePath);
                mTemplatePrePath = null;
            }
        }
    }

    /**
     * CLEAR restores the original result. MORPH pauses playback and asks the presenter to build an
     * animation from the result and the original image. With no selection or any other value,
     * nothing happens.
     */
    private void startEntryAnim() {
        if (curSelectedAnim != null) {
            if (curSelectedAnim == FaceEntryAnim.CLEAR) {
                resetView();
            } else if (curSelectedAnim == FaceEntryAnim.MORPH) {
                pause();
                presenter.startMorphAnim(mDataPath, mOriginalImagePath, isImg);
            }
        }
    }

    /**
     * Set by the entry animation fragment and cleared each time the panel opens.
     */
    private FaceEntryAnim curSelectedAnim;

    @Override
    public void onSelectAnimChange(FaceEntryAnim animId) {
        this.curSelectedAnim = animId;
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPaymengReceive(PayEvent event) {

    }


    @Override
    protected int getLayout() {
        return R.layout.activity_ai_face_swapping_result;
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    /**
     * This screen always asks the base class for its dark mode and a translucent status bar.
     */
    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }
}
