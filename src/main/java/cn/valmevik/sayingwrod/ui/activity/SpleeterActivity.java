/*
 * Plays a video muted and looped while two separate audio tracks, background and human, play
 * alongside it at volumes set by two sliders. obtainData loads a SpleeterBean, and initData checks
 * its files, fills the sliders and asks the presenter to separate the tracks if either track file
 * is missing. The presenter hands back a bean through onSpleeteSuccess, and only there are the two
 * track MediaPlayers built. Play clicks and slider changes both end in followVideo, which moves
 * the track players to the video's position and play state; slider changes also store the volume
 * in the bean and save a draft.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.SpleeterContract;
import cn.valmevik.sayingwrod.mvp.presenter.SpleeterPresenter;
import cn.valmevik.sayingwrod.ui.BaseVideoObjectActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.video.VideoUtil;
import cn.valmevik.sayingwrod.view.bean.SpleeterBean;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

public class SpleeterActivity extends BaseVideoObjectActivity<SpleeterPresenter> implements OnRangeChangedListener, SpleeterContract.View {
    @BindView(R.id.cd_video)
    CardView cdVideo;
    @BindView(R.id.vv_video)
    VideoView vvVideo;
    @BindView(R.id.sb_background)
    RangeSeekBar sbBackground;
    @BindView(R.id.sb_human)
    RangeSeekBar sbHuman;
    @BindView(R.id.btn_play)
    CheckBox cbPlay;

    /**
     * Holds the video path, the two track paths and both volumes. It stays null when neither saved
     * state nor intent has the extra or the cast fails; initData then sets nothing up.
     */
    private SpleeterBean mVideoObject;

    private Handler handler = new Handler();
    private MediaPlayer backgroundPlayer;
    private MediaPlayer humanPlayer;


    @Override
    protected void inject() {
        presenter = new SpleeterPresenter();
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // Saved state is preferred over the intent. Any exception, such as a failed cast, leaves
        // the bean null, and the method returns true either way.
        try {
            if (savedInstanceState != null && savedInstanceState.containsKey("extraVideoObject")) {
                mVideoObject = (SpleeterBean) savedInstanceState.getSerializable("extraVideoObject");
            } else if (getIntent() != null && getIntent().hasExtra("extraVideoObject")) {
                mVideoObject = (SpleeterBean) getIntent().getSerializableExtra("extraVideoObject");
            }
        } catch (Exception e) {
            mVideoObject = null;
        }
        return true;
    }

    @OnClick({R.id.btn_play, R.id.btn_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_play:
                // A CheckBox flips its checked state before the click listener runs, so checked
                // here means stop: the video is rewound to 0 and paused.
                if (cbPlay.isChecked()) {
                    vvVideo.seekTo(0);
                    vvVideo.pause();
                } else {
                    vvVideo.start();
                }
                // Runs after the video's state changes so the track players copy the new position
                // and play state.
                followVideo();
                break;
            case R.id.btn_save:
                presenter.saveVideo(mVideoObject);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if (null == mVideoObject) {
            return;
        }
        // A missing source video closes the screen with a toast before any player or listener is
        // set up.
        if (!FileUtil.isFileExists(mVideoObject.getFilePath())) {
            ToastUtil.showText(getApplicationContext(), "找不到文件！");
            finish();
            return;
        }
        // The sliders are filled before the listeners are attached below, so these calls do not
        // reach onRangeChanged or save a draft.
        sbBackground.setProgress(mVideoObject.getBackgroundVolume());
        sbHuman.setProgress(mVideoObject.getHumanVolume());
        // Separation runs if either track is missing; its result arrives later through
        // onSpleeteSuccess.
        if (!FileUtil.isFileExists(mVideoObject.getBackgroundPath())
                || !FileUtil.isFileExists(mVideoObject.getHumanPath())) {
            presenter.separateVideo(mVideoObject);
        }
        initVideoParam();

        sbHuman.setOnRangeChangedListener(this);
        sbBackground.setOnRangeChangedListener(this);
        // The video itself is silenced because sound comes from the track players. It loops like
        // they do, so positions keep matching on wrap.
        vvVideo.setOnPreparedListener(mediaPlayer -> {
            mediaPlayer.seekTo(0);
            mediaPlayer.setVolume(0, 0);
            mediaPlayer.setLooping(true);
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        }
        );
        vvVideo.setVideoPath(mVideoObject.getFilePath());
    }

    private void initVideoParam() {
        // Runs 300 ms later on the main thread so the card is measured; before the first layout
        // its width and height read 0.
        handler.postDelayed(() -> {
            Bitmap frist = VideoUtil.createVideoThumbnail(mVideoObject.getFilePath());
            int width = frist.getWidth();
            int height = frist.getHeight();
            float allwidth = cdVideo.getWidth();
            float allheight = cdVideo.getHeight();
            // Fits the video's aspect ratio inside the card. Example: card 1080x1920 (ratio
            // 0.5625) and video 1920x1080 (1.78): the video is wider, so height = 1080/1920*1080 =
            // 607.5, cast to 607, and width stays 1080. A 720x1280 video in a 1080x1000 card gives
            // width = 1000/1280*720 = 562.
            float widthRate = width * 1.0f / height;
            float width1 = allwidth / allheight;
            ViewGroup.LayoutParams layoutParams = cdVideo.getLayoutParams();
            if (widthRate > width1) {
                allheight = allwidth / width * height;
            } else {
                allwidth = allheight / height * width;
            }
            // The card and the VideoView get the same fitted size.
            layoutParams.width = (int) allwidth;
            layoutParams.height = (int) allheight;
            cdVideo.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams videoParams = vvVideo.getLayoutParams();
            videoParams.width = (int) allwidth;
            videoParams.height = (int) allheight;
            vvVideo.setLayoutParams(videoParams);
        }, 300);
    }

    /**
     * Releasing first stops a repeated onSpleeteSuccess from leaving earlier players open.
     * prepare() is synchronous. Any failure releases both players, so followVideo finds null and
     * skips them.
     */
    private void initMedia() {
        releaseMedia();
        try {
            backgroundPlayer = new MediaPlayer();
            backgroundPlayer.setDataSource(mVideoObject.getBackgroundPath());
            backgroundPlayer.setVolume(mVideoObject.getBackgroundVolume(), mVideoObject.getBackgroundVolume());
            backgroundPlayer.setLooping(true);
            backgroundPlayer.prepare();
            humanPlayer = new MediaPlayer();
            humanPlayer.setDataSource(mVideoObject.getHumanPath());
            humanPlayer.setVolume(mVideoObject.getHumanVolume(), mVideoObject.getHumanVolume());
            humanPlayer.setLooping(true);
            humanPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            releaseMedia();
            ToastUtil.showText(getApplicationContext(), "音轨加载失败！");
        }
    }

    /**
     * The fields are set to null after release so followVideo's null checks skip them and a second
     * call does not release twice.
     */
    private void releaseMedia() {
        if (backgroundPlayer != null) {
            backgroundPlayer.release();
            backgroundPlayer = null;
        }
        if (humanPlayer != null) {
            humanPlayer.release();
            humanPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseMedia();
        super.onDestroy();
    }

    /** The two track players play, pause and seek with the video, at the bars' volumes. */
    private void followVideo() {
        // Each player's volume is picked by comparing it with the background field, then it seeks
        // to the video's current position. It starts if the video is playing, and otherwise pauses
        // if it was playing.
        for (MediaPlayer player : new MediaPlayer[]{backgroundPlayer, humanPlayer}) {
            if (player != null) {
                float volume = player == backgroundPlayer ? mVideoObject.getBackgroundVolume() : mVideoObject.getHumanVolume();
                player.setVolume(volume, volume);
                player.seekTo(vvVideo.getCurrentPosition());
                if (vvVideo.isPlaying()) {
                    player.start();
                } else if (player.isPlaying()) {
                    player.pause();
                }
            }
        }
    }


    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        // vvVideo is null once the bindings are cleared, so late callbacks stop here.
        if (null == vvVideo) {
            return;
        }
        // Any slider move pauses the video, so the followVideo call below also pauses both tracks
        // after applying the new volume. The slider's left value is stored as the volume.
        vvVideo.pause();
        if (view.getId() == R.id.sb_background) {
            mVideoObject.setBackgroundVolume(leftValue);
        } else {
            mVideoObject.setHumanVolume(leftValue);
        }
        followVideo();
        // A draft is saved after each change the slider reports.
        getPresenter().saveDraft();
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_spleeter;
    }

    @Override
    public VideoObject getVideoObject() {
        // The SpleeterBean is returned as its VideoObject type.
        return mVideoObject;
    }

    @Override
    public void onSpleeteSuccess(SpleeterBean spleeterBean) {
        // The presenter's bean replaces the current one, and initMedia reads the track paths and
        // volumes from it.
        mVideoObject = spleeterBean;
        initMedia();
    }

    @Override
    public void onSaveSuccess() {

    }

    @Override
    public FragmentActivity getContext() {
        return this;
    }

}
