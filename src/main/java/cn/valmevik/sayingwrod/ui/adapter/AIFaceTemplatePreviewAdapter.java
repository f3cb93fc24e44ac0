/*
 * Plays a paged preview of face templates in which only the selected page plays video.
 * onPageSelected records the position and wraps that page's views in a ViewHolder. It then calls
 * playVideo, which releases the previous ExoPlayer, builds a new one bound to the page's
 * PlayerView, and streams the item's link through the app proxy URL. Player state callbacks show
 * or hide the spinner, cover, play icon and error layout on the current holder, and they report
 * start and completion to the OnPageSelected listener. A 100 ms timer started in the constructor
 * moves the seek bar during playback, and onDestory must be called to dispose it and release the
 * player.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.scrollvideoplay.VideoPlayAdapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AIFaceTemplatePreviewAdapter extends VideoPlayAdapter<AIFaceTemplateBean, BaseViewHolder> {
    /**
     * Views of the selected page, rebuilt on each selection and null until the first one. The
     * player callbacks null-check it for that reason, while playVideo relies on a page having been
     * selected first.
     */
    private ViewHolder mCurrentHolder;
    /**
     * One player serves whichever page is current, and playVideo replaces it each time.
     */
    private ExoPlayer exoPlayer;
    private int mCurrentPosition;
    private OnPageSelected onPageSelected;

    public void setOnPageSelected(OnPageSelected onPageSelected) {
        this.onPageSelected = onPageSelected;
    }

    /**
     * Set true by release and false by initPlayer. The STATE_IDLE handler shows the error layout
     * only while this is false, so that it can tell a stop made by the adapter from a load
     * failure.
     */
    private boolean isRelease = false;

    /**
     * Not a RecyclerView holder: it caches the current page's views by id once per selection so
     * the callbacks can reach them.
     */
    class ViewHolder {
        private PlayerView videoview;
        private ImageView ivCover;
        private AppCompatSeekBar ranger;
        private ProgressBar progressBar;
        private AppCompatImageView playState;
        private ConstraintLayout errorLayout;
        private AppCompatTextView errorTop;
        private AppCompatTextView errorReload;

        ViewHolder(View itemView) {
            videoview = itemView.findViewById(R.id.videoview);
            ivCover = itemView.findViewById(R.id.squre_cover);
            ranger = itemView.findViewById(R.id.squre_adapter_ranger);
            progressBar = itemView.findViewById(R.id.squre_adapter_progress);
            playState = itemView.findViewById(R.id.squre_adapter_playstate);
            errorLayout = itemView.findViewById(R.id.squre_adapter_error_ll);
            errorTop = itemView.findViewById(R.id.squre_adapter_error_topper);
            errorReload = itemView.findViewById(R.id.squre_adapter_error_reload);
        }
    }

    /**
     * The timer starts here and keeps ticking, even with no page selected, until onDestory
     * disposes it.
     */
    public AIFaceTemplatePreviewAdapter(List<AIFaceTemplateBean> squreBeans, Context context) {
        super(R.layout.adapter_ai_face_template_preview, squreBeans);
        initTimer();
    }

    Disposable timer;

    private void initTimer() {
        // Ticks are produced on the io scheduler but observed on the main thread because the
        // handler touches views. Errors are swallowed, which ends the stream without a crash.
        timer = Observable.interval(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (isPlaying()) {
                        if (mCurrentHolder != null && mCurrentHolder.ranger != null) {
                            long current = getCurrentPos();
                            long end = getDuration();
                            // The 1.0f forces float division before scaling to the bar's max. For
                            // example, 3000 ms of a 12000 ms clip with a max of 100 gives 0.25 ×
                            // 100 = 25.
                            int max = (int) ((1.0f * current / end) * mCurrentHolder.ranger.getMax());
                            mCurrentHolder.ranger
                                    .setProgress(max);
                        }
                    }
                }, throwable -> {

                });
    }

    private void initPlayer() {
        // A fresh player is created for every playVideo, and resetting isRelease makes later IDLE
        // events count as failures again.
        exoPlayer = ExoPlayerFactory.newSimpleInstance(mContext);
        isRelease = false;
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_IDLE:
                        Logger.d("播放完了释放,或者加载失败");
                        if (mCurrentHolder != null &&
                                mCurrentHolder.errorLayout != null && !isRelease) {
                            isRelease = false;
                            mCurrentHolder.errorLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case Player.STATE_BUFFERING:
                        Logger.d("缓冲中");

                        // Buffering shows the spinner and hides any earlier error, for example
                        // after the reload button is tapped.
                        if (mCurrentHolder != null && mCurrentHolder.progressBar != null) {
                            mCurrentHolder.progressBar.setVisibility(View.VISIBLE);
                        }
                        if (mCurrentHolder != null && mCurrentHolder.errorLayout != null) {
                            mCurrentHolder.errorLayout.setVisibility(View.GONE);
                        }
                        break;
                    case Player.STATE_READY:
                        // All READY work sits inside the spinner check, so the cover and play icon
                        // are updated only when the progress bar view exists.
                        if (mCurrentHolder != null && mCurrentHolder.progressBar != null) {
                            mCurrentHolder.progressBar.setVisibility(View.GONE);
                            if (mCurrentHolder != null && mCurrentHolder.errorLayout != null) {
                                mCurrentHolder.errorLayout.setVisibility(View.GONE);
                            }
                            mCurrentHolder.ivCover.setVisibility(View.GONE);
                            if (exoPlayer != null && mCurrentHolder.playState != null) {
                                // onPlayerStateChanged also fires when playWhenReady changes, so
                                // pause() and start() land here and toggle the play icon.
                                // onVideoStart can therefore fire more than once per clip, such as
                                // after rebuffering or resuming.
                                if (exoPlayer.getPlayWhenReady()) {
                                    Logger.d("开始播放");
                                    if (onPageSelected != null) {
                                        onPageSelected.onVideoStart(getItem(mCurrentPosition));
                                    }
                                    mCurrentHolder.playState.setVisibility(View.GONE);
                                } else {
                                    mCurrentHolder.playState.setVisibility(View.VISIBLE);
                                    Logger.d("停止播放");
                                }
                            }
                        }
                        break;
                    // After notifying the listener, seeking to 0 replays the clip because
                    // playWhenReady is still true, which makes the preview loop.
                    case Player.STATE_ENDED:
                        if (onPageSelected != null) {
                            onPageSelected.onVideoComplete(getItem(mCurrentPosition));
                        }
                        seekTo(0);
                        break;
                }
            }
        });

    }

    /**
     * Returns null for an empty list or a stored position past the end, for example after the data
     * shrank.
     */
    public AIFaceTemplateBean getCurrentItem() {
        if (Utils.isEmptyList(getData())) {
            return null;
        }
        if (mCurrentPosition >= getData().size()) {
            return null;
        }
        return getData().get(mCurrentPosition);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, AIFaceTemplateBean item) {
        // Registers these ids so the host's child-click listener handles the play icon, the reload
        // button and taps on the video.
        helper.addOnClickListener(R.id.squre_adapter_playstate, R.id.squre_adapter_error_reload, R.id.videoview);
        ImageView imageView = helper.getView(R.id.squre_cover);
        // The cover is made visible again on every bind because the READY state hides it and item
        // views are reused.
        imageView.setVisibility(View.VISIBLE);
        // Image templates show the link file itself as the picture, while video templates show the
        // thumbnail until playback is ready.
        if (FileUtil.isImgDocument(item.getLinkfile())) {
            Glide.with(imageView)
                    .load(item.getLinkfile())
                    .into(imageView);
        } else {
            Glide.with(imageView)
                    .load(item.getThumbimage())
                    .into(imageView);
        }
    }

    @Override
    public void onPageSelected(int itemPosition, View itemView) {
        // The listener is told about the new item only when the position is within the data, but
        // playback is attempted in every case.
        mCurrentPosition = itemPosition;
        mCurrentHolder = new ViewHolder(itemView);
        if (onPageSelected != null && mCurrentPosition >= 0 && mCurrentPosition < getData().size()) {
            onPageSelected.onPageSelected(getItem(mCurrentPosition));
        }
        playVideo();
    }

    /**
     * Rebuilds the player when there is none or it is idle (never prepared or failed). Otherwise
     * it only sets playWhenReady, so this never pauses.
     */
    public void togglePlay() {
        if (exoPlayer != null) {
            if (exoPlayer.getPlaybackState() == Player.STATE_IDLE) {
                playVideo();
            } else {
                start();
            }
        } else {
            playVideo();
        }
    }

    /**
     * Image items return early without touching the player, only hiding the spinner.
     */
    public void playVideo() {
        if (getItem(mCurrentPosition) != null && FileUtil.isImgDocument(getItem(mCurrentPosition).getLinkfile())) {
            if (mCurrentHolder != null && mCurrentHolder.progressBar != null) {
                mCurrentHolder.progressBar.setVisibility(View.GONE);
            }
            return;
        }
        try {
            // Releasing before initPlayer keeps at most one live player, so the previous page's
            // video stops.
            release();
            initPlayer();
            if (getItem(mCurrentPosition) == null) {
                return;
            }
            // The built-in controller is turned off because the adapter's own seek bar and play
            // icon act as controls.
            mCurrentHolder.videoview.setUseController(false);
            mCurrentHolder.videoview.setPlayer(exoPlayer);// 给这个控件setplayer,直接跟exoplayer关联上
            // 创建数据源工厂
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(mContext, "exoplayer-codelab");
            // 给资源定位
            MediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(App.getProxy(mContext).getProxyUrl(getItem(mCurrentPosition).getLinkfile())));
            //准备播放
            exoPlayer.prepare(videoSource);
            // Autoplay makes the READY callback fire onVideoStart once the first frames are
            // buffered.
            exoPlayer.setPlayWhenReady(true);//视频自动播放

        } catch (Exception e) {
            // Any failure while building or preparing shows the error layout, from which the
            // reload button, registered in convert, lets the user retry.
            if (mCurrentHolder != null && mCurrentHolder.errorLayout != null) {
                mCurrentHolder.errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Callbacks for the host: one on each valid selection, one each time playback becomes ready
     * while set to play, and one at each end before the loop restarts.
     */
    public interface OnPageSelected {
        void onPageSelected(AIFaceTemplateBean item);

        void onVideoStart(AIFaceTemplateBean item);

        void onVideoComplete(AIFaceTemplateBean item);
    }

    /**
     * Disposes the timer before releasing so no tick reads a player that is being torn down.
     */
    public void onDestory() {
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
        release();
    }

    public void release() {
        if (exoPlayer != null) {
            // Set before stop so the IDLE state produced by stopping is not treated as a load
            // failure.
            isRelease = true;
            exoPlayer.stop();
            exoPlayer.release();
        }
    }

    public void pause() {
        // Changes playWhenReady only when it differs from the wanted value, so repeated calls are
        // no-ops.
        if (exoPlayer != null && exoPlayer.getPlayWhenReady()) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    public void seekTo(int to) {
        if (exoPlayer != null) {
            exoPlayer.seekTo(to);
        }
    }

    public void start() {
        if (exoPlayer != null && !exoPlayer.getPlayWhenReady()) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Returns 0 when no player exists, as getCurrentPos does.
     */
    public long getDuration() {
        if (exoPlayer != null) {
            return exoPlayer.getDuration();
        } else {
            return 0;
        }
    }

    private long getCurrentPos() {
        if (exoPlayer != null) {
            return exoPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * Buffering counts as not playing, so the seek bar holds still while the video loads.
     */
    private boolean isPlaying() {
        return exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_READY && exoPlayer.getPlayWhenReady();
    }

}
