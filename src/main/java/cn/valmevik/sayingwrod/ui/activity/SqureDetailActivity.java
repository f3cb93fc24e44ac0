/*
 * Plays the course video of one SqureBean on its own screen with ExoPlayer. The bean comes from
 * saved state or the intent, and the screen closes at once if none is found. Setup fills in the
 * author and title, connects the seek bar to the player, and starts a 100 ms timer that moves the
 * seek bar while the video plays; it then creates the player and starts playback. A player state
 * listener switches the loading spinner, the error layer and the play icon. Pausing the activity
 * pauses the video, and destroying it stops the timer and releases the player.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.SqureBean;
import cn.valmevik.sayingwrod.ui.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.jaeger.library.StatusBarUtil;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SqureDetailActivity extends BaseActivity {
    /**
     * SqureActivity puts its current item under this key, and onSaveInstanceState reuses it.
     */
    public static final String EXTRA_VIDEOURL = "videoBean";
    /**
     * Holds the whole bean; its course field provides the video URL.
     */
    private SqureBean videoUrl;
    private ExoPlayer exoPlayer;
    @BindView(R.id.videoview)
    public PlayerView videoView;
    @BindView(R.id.squre_detail_playstate)
    public ImageView playState;
    @BindView(R.id.squre_detail_ranger)
    public SeekBar ranger;
    @BindView(R.id.squre_detail_error_ll)
    public ConstraintLayout errorLayer;
    @BindView(R.id.squre_detail_usericon)
    public ImageView userIcon;
    @BindView(R.id.squre_detail_username)
    public TextView userName;
    @BindView(R.id.squre_detail_desc)
    public TextView desc;
    @BindView(R.id.squre_topper)
    LinearLayout topperLayout;
    @BindView(R.id.squre_detail_loading)
    public ProgressBar progressBar;
    Disposable timer;

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // When a saved bundle exists, the intent is not read, even if the bundle lacks the key.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_VIDEOURL)) {
                videoUrl = savedInstanceState.getParcelable(EXTRA_VIDEOURL);
            }
        } else {
            if (getIntent() != null) {
                if (getIntent().hasExtra(EXTRA_VIDEOURL)) {
                    videoUrl = getIntent().getParcelableExtra(EXTRA_VIDEOURL);
                }
            }
        }

        // Without a bean, the method shows an error, finishes the activity and returns false.
        if (videoUrl == null) {
            showError("视频连接不存在");
            finish();
            return false;
        }

        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_VIDEOURL, videoUrl);
    }

    private void setTopMargin() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) topperLayout.getLayoutParams();
        layoutParams.topMargin = getStatusBarHeight(this);
        topperLayout.setLayoutParams(layoutParams);
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
        layoutParams1.topMargin = getStatusBarHeight(this);
        videoView.setLayoutParams(layoutParams1);
    }

    @Override
    protected void onViewCreated() {
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setColor(this, Color.BLACK);


        super.onViewCreated();
        setTopMargin();
        // The default user icon is used both while the image loads and if loading fails.
        Glide.with(this).load(videoUrl.getIcon()).apply(RequestOptions.placeholderOf(R.mipmap.icon_user_default).error(R.mipmap.icon_user_default)).into(userIcon);
        userName.setText(videoUrl.getAuthor());
        desc.setText(videoUrl.getTitle());
        progressBar.setVisibility(View.VISIBLE);
        ranger.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    int pos = (int) ((progress * 1.0f / seekBar.getMax()) * getDuration());
                    seekTo(pos);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback is paused while the thumb is dragged and resumed when it is released.
                pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                start();
            }
        });
        // initPlayer must run before playVideo, which uses exoPlayer. Timer ticks that arrive
        // before the player exists do nothing, because isPlaying checks for null.
        initTimer();
        initPlayer();
        playVideo();
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_squre_detail;
    }

    @Override
    protected void inject() {

    }

    @OnClick({R.id.squre_detail_back, R.id.squre_detail_playstate, R.id.squre_detail_error_reload, R.id.videoview})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.squre_detail_back:
                onBackPressed();
                break;
            case R.id.squre_detail_playstate:
                start();
                break;
            case R.id.squre_detail_error_reload:
                // Hides the error layer and prepares the same source again on the existing player.
                errorLayer.setVisibility(View.GONE);
                playVideo();
                break;
            case R.id.videoview:
                pause();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the timer stops it from touching the seek bar after destroy; the player is
        // released afterwards.
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
        release();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void release() {
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
            // Setting the field to null turns pause, start, seekTo and the position getters into
            // no-ops, or makes them return 0.
            exoPlayer = null;
        }
    }

    public void pause() {
        // pause and start change playWhenReady only when it differs, so repeated calls have no
        // further effect.
        if (exoPlayer != null && exoPlayer.getPlayWhenReady()) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    public void seekTo(int pos) {
        if (exoPlayer != null) {
            exoPlayer.seekTo(pos);
        }
    }

    public void start() {
        if (exoPlayer != null && !exoPlayer.getPlayWhenReady()) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    public long getDuration() {
        if (exoPlayer != null) {
            return exoPlayer.getDuration();
        }
        return 0;
    }

    private long getCurrentPos() {
        if (exoPlayer != null) {
            return exoPlayer.getCurrentPosition();
        }
        return 0;
    }

    private boolean isPlaying() {
        // Counts as playing only in the READY state with playWhenReady set, so buffering or a
        // paused player does not move the seek bar.
        return exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_READY && exoPlayer.getPlayWhenReady();
    }

    private void initTimer() {
        // Ticks every 100 ms are handled on the main thread, and errors from the stream are
        // ignored.
        timer = Observable.interval(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        aLong -> {
                            if (isPlaying() && ranger != null) {
                                // Example: at position 5000 of 20000 with a seek bar max of 100,
                                // progress becomes 25.
                                int pos = (int) ((getCurrentPos() * 1.0f / getDuration()) * ranger.getMax());
                                ranger.setProgress(pos);
                            }
                        },
                        throwable -> {
                        }
                );
    }

    private void initPlayer() {
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this);
        videoView.setPlayer(exoPlayer);
        // The built-in controls are hidden; the seek bar and the play-state icon take their place.
        videoView.setUseController(false);

        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_ENDED:
                        // Seeking back to the start at the end of playback lets it begin again
                        // while playWhenReady is still set.
                        seekTo(0);
                        break;
                    case Player.STATE_IDLE:
                        // The idle state shows the error layer, whose reload button calls
                        // playVideo.
                        Logger.d("播放完了释放,或者加载失败");
                        if (errorLayer != null) {
                            errorLayer.setVisibility(View.VISIBLE);
                        }
                        break;
                    case Player.STATE_BUFFERING:
                        Logger.d("缓冲中");
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        break;
                    case Player.STATE_READY:
                        // Once ready, the spinner is hidden and the play icon appears only when
                        // playback is paused.
                        progressBar.setVisibility(View.GONE);
                        // 播放暂停回调

                        if (exoPlayer != null && playState != null) {
                            if (exoPlayer.getPlayWhenReady()) {
                                Logger.d("开始播放");
                                playState.setVisibility(View.GONE);
                            } else {
                                playState.setVisibility(View.VISIBLE);
                                Logger.d("停止播放");
                            }
                        }
                        break;
                }
            }
        });
    }


    public void playVideo() {
        // The course URL is passed through the app's proxy before it is parsed;
        // "exoplayer-codelab" is the user-agent string given to the data source factory.
        ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(new DefaultDataSourceFactory(this, "exoplayer-codelab"))
                .createMediaSource(Uri.parse(App.getProxy(this).getProxyUrl(videoUrl.getCourse())));
        // Preparing first and then setting playWhenReady makes playback start as soon as the
        // player reaches the READY state.
        exoPlayer.prepare(videoSource);
        exoPlayer.setPlayWhenReady(true);
    }

}
