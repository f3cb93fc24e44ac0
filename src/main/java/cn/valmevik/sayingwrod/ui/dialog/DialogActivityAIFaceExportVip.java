/*
 * Full-screen dialog that offers joining membership or watching an ad, over a looping preview
 * video played by ExoPlayer from a URL stored in app preferences and passed through App.getProxy.
 * Callers set flags, texts and an OnReputationListener before showing; init applies them in
 * onViewCreated, and when needAd is set the presenter's fetchFreeSave answers through the View
 * contract methods. onPause pauses and marks isJumpOut, onResume resumes and delivers a pending
 * save, and onDestroyView releases the player. Outcomes reach the caller only through
 * OnReputationListener.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.DialogReputationContract;
import cn.valmevik.sayingwrod.mvp.presenter.DialogReputationPresenter;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.MemberActivity;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.orhanobut.logger.Logger;

public class DialogActivityAIFaceExportVip extends BaseDialogFragment<DialogReputationPresenter> implements DialogReputationContract.View {

    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.btn_ad)
    AppCompatTextView watchAD;
    @BindView(R.id.btn_jump_vip)
    AppCompatTextView joinVip;
    @BindView(R.id.videoview)
    PlayerView videoView;

    /**
     * needAdAlways shows the ad button outright, needAd lets the presenter decide, and with both
     * false the button is hidden. needAdAlways is checked first.
     */
    private boolean needToMember = true;
    private boolean needToHaopin = true;
    private boolean needAdAlways = false;
    private boolean needAd = true;
    /**
     * isJumpOut is true between onPause and onResume. intentToSave, once set by haopinSave, stays
     * true, so each later onResume calls callBackSave again.
     */
    private boolean isJumpOut = false;
    private boolean intentToSave = false;
    private String actionFROM;
    private String strBtnWatchAd;

    protected String strTitle;
    OnReputationListener onReputationListener;
    private ExoPlayer exoPlayer;

    /**
     * Setters only take effect if called before the view is created, since init reads the fields
     * in onViewCreated.
     */
    public void setNeedToHaopin(boolean needToHaopin) {
        this.needToHaopin = needToHaopin;
    }

    public void setNeedToMember(boolean needToMember) {
        this.needToMember = needToMember;
    }

    public void setNeedAdAlways(boolean needAdAlways) {
        this.needAdAlways = needAdAlways;
    }

    public void setActionFROM(String actionFROM) {
        this.actionFROM = actionFROM;
    }

    public void setNeedAd(boolean needAd) {
        this.needAd = needAd;
    }

    public void setStrBtnWatchAd(String strBtnWatchAd) {
        this.strBtnWatchAd = strBtnWatchAd;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public void setOnReputationListener(OnReputationListener reputationListener) {
        onReputationListener = reputationListener;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new DialogReputationPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_activity_aiface_export_vip;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogFull);
    }

    @Override
    public void dismiss() {
        // Returns when the fragment is not attached to a manager. Otherwise
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws after state is
        // saved.
        if (getFragmentManager() == null) {
            return;
        }
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Buttons are configured before playback starts.
        init();
        playVideo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        release();
    }

    protected void init() {
        // Back cancels the dialog but outside touches do not.
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);

        if (needToMember) {
            joinVip.setVisibility(View.VISIBLE);
        } else {
            joinVip.setVisibility(View.GONE);
        }
        if (needAdAlways) {
            watchAD.setVisibility(View.VISIBLE);
        } else if (needAd) {
            // The button's visibility stays as the layout defines it until the presenter calls
            // showWatchAD.
            getPresenter().fetchFreeSave();
        } else {
            watchAD.setVisibility(View.GONE);
        }

        // A custom label applies whichever visibility branch ran.
        if (!TextUtils.isEmpty(strBtnWatchAd)) {
            watchAD.setText(strBtnWatchAd);
        }
    }

    @Override
    public void showHaopin() {

    }

    @Override
    public void showWatchAD() {
        watchAD.setVisibility(View.VISIBLE);
    }

    @Override
    public void disableWatchAD() {
        // Guarded because the presenter may call after the views are unbound.
        if (watchAD != null) {
            watchAD.setEnabled(false);
        }
    }

    @Override
    public void enableWatchAD() {
        if (watchAD != null) {
            watchAD.setEnabled(true);
        }
    }

    @Override
    public void canotSave() {
        // Delegates closing to the listener instead of dismissing here.
        if (onReputationListener != null) {
            onReputationListener.onClose(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
        isJumpOut = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeVideo();
        isJumpOut = false;
        // Delivers a save that haopinSave requested while the screen was away.
        if (intentToSave) {
            callBackSave();
        }
    }

    @Override
    public void haopinSave() {
        intentToSave = true;
        // Delivers at once in the foreground, otherwise defers to onResume.
        if (!isJumpOut) {
            callBackSave();
        }
    }

    private void callBackSave() {
        // The dialog closes before the listener hears of the save.
        dismiss();
        if (onReputationListener != null) {
            onReputationListener.haoPinBack(this);
        }
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void watchAD() {
        if (onReputationListener != null) {
            onReputationListener.watchAD(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_bottom_inout_anim);
            WindowManager.LayoutParams attr = getDialog().getWindow().getAttributes();
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;
            attr.height = WindowManager.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setAttributes(attr);
        }
    }

    @OnClick({R.id.close, R.id.btn_ad, R.id.btn_jump_vip})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.btn_jump_vip:
                // Dismisses and notifies toMember, then opens MemberActivity, passing actionFROM
                // under "extra_param_key" when it is non-empty.
                dismiss();
                if (onReputationListener != null) {
                    onReputationListener.toMember(this);
                }
                if (!android.text.TextUtils.isEmpty(actionFROM)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_param_key", actionFROM);
                    LoginLogic.jump(getLifecycleActivity(), MemberActivity.class, bundle, true);
                } else {
                    LoginLogic.jump(getLifecycleActivity(), MemberActivity.class, true);
                }
                break;
            case R.id.close:
                dismiss();
                break;
            case R.id.btn_ad:
                // Only notifies the listener; the presenter's watchAD callback does the same.
                if (onReputationListener != null) {
                    onReputationListener.watchAD(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every method is a no-op default, so callers override only the events they need.
     */
    public interface OnReputationListener {
        default public void haoPinBack(DialogActivityAIFaceExportVip dialogReputation) {

        }

        default public void watchAD(DialogActivityAIFaceExportVip dialogReputation) {

        }

        default public void toContinue(DialogActivityAIFaceExportVip dialogReputation) {

        }

        default public void toMember(DialogActivityAIFaceExportVip dialogReputation) {

        }

        default public void onClose(DialogActivityAIFaceExportVip dialogReputation) {

        }

    }

    /**
     * Builds a new player on each call. The listener only logs states, except STATE_ENDED, where
     * seeking to 0 with playWhenReady still true restarts the clip so it loops.
     */
    private void initPlayer() {
        exoPlayer = ExoPlayerFactory.newSimpleInstance(getContext());
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_IDLE: {
                        // 播放完了释放,或者加载失败
                        Logger.d("播放完了释放,或者加载失败");
                        break;
                    }
                    case Player.STATE_BUFFERING: {
                        Logger.d("缓冲中");
                        break;
                    }
                    case Player.STATE_READY: {
                        if (exoPlayer != null) {
                            if (exoPlayer.getPlayWhenReady()) {
                                Logger.d("开始播放");
                            } else {
                                Logger.d("停止播放");
                            }
                        }
                        break;
                    }
                    case Player.STATE_ENDED: {
                        seekTo(0);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    public void seekTo(int position) {
        if (exoPlayer != null) {
            exoPlayer.seekTo(position);
        }
    }

    /**
     * The field keeps its reference after release, so later calls still see a non-null exoPlayer.
     */
    public void release() {
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
        }
    }

    public void pauseVideo() {
        if (exoPlayer != null) {
            if (exoPlayer.getPlayWhenReady()) {
                exoPlayer.setPlayWhenReady(false);
            }
        }
    }

    /**
     * A player that is not idle is simply unpaused. An idle or absent player is rebuilt by
     * playVideo, for example after a load failure leaves it in STATE_IDLE.
     */
    public void resumeVideo() {
        if (exoPlayer != null) {
            if (exoPlayer.getPlaybackState() != Player.STATE_IDLE) {
                if (exoPlayer != null) {
                    if (!exoPlayer.getPlayWhenReady()) {
                        exoPlayer.setPlayWhenReady(true);
                    }
                }
            } else {
                playVideo();
            }
        } else {
            playVideo();
        }
    }


    private void playVideo() {
        // Releases any previous player first so repeated calls never leave two playing.
        release();
        String url = SPUtil.getInstance().getAppPreferences().getString("aiface_preview_video", "");
        // With no stored URL no player is built, and the view shows nothing.
        if (!TextUtils.isEmpty(url)) {
            initPlayer();
            // Hides playback controls so the clip runs as a background preview.
            videoView.setUseController(false);
            videoView.setPlayer(exoPlayer);
            DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(getContext(),
                    "exoplayer-codelab");

            // This is the MediaSource representing the media to be played.
            MediaSource videoSource = new ExtractorMediaSource.Factory(defaultDataSourceFactory)
                    .createMediaSource(Uri.parse(App.getProxy(getContext()).getProxyUrl(url)));

            // Prepare the player with the source.
            exoPlayer.prepare(videoSource);
            // Starts playback as soon as the source is prepared.
            exoPlayer.setPlayWhenReady(true);
        }
    }
}
