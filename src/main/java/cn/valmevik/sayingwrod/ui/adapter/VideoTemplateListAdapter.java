/*
 * Drives a paged, full-screen video list where a single ExoPlayer instance is rebuilt for
 * whichever page is selected. When the paging base class reports a page, the adapter records its
 * position, wraps that page's views in a ViewHolder and restarts playback through a proxy URL. The
 * player's state listener then toggles the buffering spinner, error layout, cover image and play
 * icon on the current holder, and reports start and completion to the OnPageSelected callback. A
 * 100 ms timer started in the constructor drives the progress bar. The host must call onDestory to
 * stop that timer and release the player.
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
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.scrollvideoplay.VideoPlayAdapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoTemplateListAdapter extends VideoPlayAdapter<VideoTemplateItem, BaseViewHolder> {
    /**
     * Index of the page last reported by onPageSelected. Playback, stats and callbacks all resolve
     * their item through it.
     */
    private int mCurrentPosition;

    private OnPageSelected onPageSelected;

    public void setOnPageSelected(OnPageSelected onPageSelected) {
        this.onPageSelected = onPageSelected;
    }

    /**
     * Progress ticker subscription created once in the constructor; only onDestory disposes it.
     */
    Disposable timer;

    public VideoTemplateListAdapter(List<VideoTemplateItem> squreBeans, Context context) {
        super(R.layout.adapter_video_template_list, squreBeans);
        initTimer();
    }

    /**
     * Ticks every 100 ms, with the result delivered on the main thread so the seek bar can be
     * touched. The progress bar only moves while isPlaying() is true, which keeps it from being
     * updated before the player is ready or while it is paused.
     */
    private void initTimer() {
        timer = Observable.interval(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (isPlaying() && mCurrentHolder != null && mCurrentHolder.ranger != null) {
                        // Scales elapsed time to the bar's range. For example, 3000 ms played of
                        // 12000 ms with a bar max of 100 gives 3000 / 12000 × 100 = 25.
                        int progress = (int) (getCurrentPos() * 1.0f / getDuration() * mCurrentHolder.ranger.getMax());
                        mCurrentHolder.ranger.setProgress(progress);
                    }
                }, throwable -> {

                });
    }

    /**
     * Creates a fresh player and clears isRelease so that later idle states are treated as
     * failures again. The listener reads mCurrentHolder at event time, so it always updates
     * whichever page is current when the event arrives.
     */
    private void initPlayer() {
        exoPlayer = ExoPlayerFactory.newSimpleInstance(mContext);
        isRelease = false;
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // 判断状态
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        Logger.d("缓冲中");
                        if (mCurrentHolder != null && mCurrentHolder.progressBar != null) {
                            mCurrentHolder.progressBar.setVisibility(View.VISIBLE);
                        }
                        if (mCurrentHolder != null && mCurrentHolder.errorLayout != null) {
                            mCurrentHolder.errorLayout.setVisibility(View.GONE);
                        }
                        break;
                    // On completion the callback and the "13_play_done" stat fire first. Seeking
                    // to 0 while playWhenReady is still true restarts playback, so each video
                    // loops.
                    case Player.STATE_ENDED:
                        if (onPageSelected != null) {
                            onPageSelected.onVideoComplete(getItem(mCurrentPosition));
                        }
                        StatUtil.onStat("13_play_done", getItem(mCurrentPosition).getTitle());
                        seekTo(0);
                        break;
                    // Idle is reached both on load failure and after release(). The error layout
                    // is shown only when isRelease is false, so a deliberate release does not
                    // flash the error view.
                    case Player.STATE_IDLE:
                        Logger.d("播放完了释放,或者加载失败");
                        if (mCurrentHolder != null && mCurrentHolder.errorLayout != null && !isRelease) {
                            isRelease = false;
                            mCurrentHolder.errorLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Ready hides the spinner, the error view and the cover so the video surface
                    // is visible. It then mirrors playWhenReady onto the play-state icon, which
                    // also updates the icon after pause() or start(), because changing
                    // playWhenReady re-fires this callback.
                    case Player.STATE_READY:
                        if (mCurrentHolder != null && mCurrentHolder.progressBar != null) {
                            mCurrentHolder.progressBar.setVisibility(View.GONE);
                            if (mCurrentHolder != null && mCurrentHolder.errorLayout != null) {
                                mCurrentHolder.errorLayout.setVisibility(View.GONE);
                            }
                            mCurrentHolder.ivCover.setVisibility(View.GONE);
                            if (exoPlayer != null && mCurrentHolder.playState != null) {
                                // onVideoStart fires every time the player becomes ready while set
                                // to play. That includes recovering from buffering and each loop
                                // restart, not just the first frame.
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
                }
            }
        });
    }

    /**
     * Returns null rather than throwing when the list is empty or the stored position is past the
     * end, for example after the data shrank.
     */
    public VideoTemplateItem getCurrentItem() {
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

    /**
     * Registers the play icon, reload button and video view as child clicks for the adapter's
     * click listener. It also re-shows the cover with the item thumbnail, which stays visible
     * until the player reaches the ready state.
     */
    @Override
    protected void convert(BaseViewHolder helper, VideoTemplateItem item) {
        helper.addOnClickListener(R.id.squre_adapter_playstate, R.id.squre_adapter_error_reload, R.id.videoview);
        ImageView view = helper.getView(R.id.squre_cover);
        view.setVisibility(View.VISIBLE);
        Glide.with(view).load(item.getThumb()).into(view);
    }


    /**
     * Views of the currently selected page. It is rebuilt on each selection and read by the player
     * listener and the progress ticker.
     */
    private ViewHolder mCurrentHolder;
    private ExoPlayer exoPlayer;
    /**
     * True from release() until the next initPlayer(); the idle branch uses it to tell a
     * deliberate release from a load failure.
     */
    private boolean isRelease = false;


    /**
     * Entry point from the paging base class. The position and holder are stored before
     * playVideo() runs, because playback and the listener both read them. The callback is guarded
     * against out-of-range positions.
     */
    @Override
    public void onPageSelected(int position, View itemView) {
        mCurrentPosition = position;
        mCurrentHolder = new ViewHolder(itemView);
        if (onPageSelected != null && mCurrentPosition >= 0 && mCurrentPosition < getData().size()) {
            onPageSelected.onPageSelected(getItem(mCurrentPosition));
        }
        playVideo();
    }

    /**
     * Releases any previous player before creating a new one, so only one instance is ever held.
     * It then binds the player to this page's view with controls hidden and starts playback.
     */
    public void playVideo() {
        try {
            release();
            initPlayer();
            if (getItem(mCurrentPosition) != null) {
                mCurrentHolder.videoview.setUseController(false);
                mCurrentHolder.videoview.setPlayer(exoPlayer);
                // The item's link is routed through the app's proxy before being parsed, and the
                // player reads from the returned URL.
                ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(
                        new DefaultDataSourceFactory(mContext, "exoplayer-codelab"))
                        .createMediaSource(Uri.parse(App.getProxy(mContext).getProxyUrl(getItem(mCurrentPosition).getLink())));
                exoPlayer.prepare(mediaSource);
                exoPlayer.setPlayWhenReady(true);
                StatUtil.onStat("13_play", getItem(mCurrentPosition).getTitle());

            }
        } catch (Exception e) {
            // Any failure while building or preparing the source shows the error layout on the
            // current page instead of propagating.
            if (mCurrentHolder != null && mCurrentHolder.errorLayout != null) {
                mCurrentHolder.errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Looks up the player, cover, seek bar, spinner, play icon and error views of one page by id.
     * Any id missing from the page layout leaves its field null, which is why most uses check for
     * null first.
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


    public interface OnPageSelected {
        /**
         * 当选中某一页的时候
         *
         * @param videoTemplateItem ;
         */
        void onPageSelected(VideoTemplateItem videoTemplateItem);

        /**
         * 当播放器开始播放
         *
         * @param videoTemplateItem ;
         */
        void onVideoStart(VideoTemplateItem videoTemplateItem);

        /**
         * 当视屏播放完毕
         *
         * @param videoTemplateItem ;
         */
        void onVideoComplete(VideoTemplateItem videoTemplateItem);
    }

    /**
     * Disposes the progress ticker and releases the player; call it when the host screen is torn
     * down.
     */
    public void onDestory() {
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
        release();
    }

    /**
     * Marks the release before releasing, so the resulting idle state is not shown as an error.
     * The field keeps its reference, so callers must not reuse this player until initPlayer() has
     * run again.
     */
    public void release() {
        if (exoPlayer != null) {
            isRelease = true;
            if (exoPlayer.isPlaying()) {
                exoPlayer.stop();
            }
            exoPlayer.release();
        }
    }

    /**
     * Pausing only flips playWhenReady; the player keeps its position and buffered media.
     */
    public void pause() {
        if (exoPlayer != null && exoPlayer.getPlayWhenReady()) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    public void seekTo(int seek) {
        if (null != exoPlayer) {
            exoPlayer.seekTo(seek);
        }
    }

    /**
     * Resumes by setting playWhenReady if it is false. The ready-state listener then hides the
     * play icon and fires onVideoStart.
     */
    public void start() {
        if (exoPlayer != null && !exoPlayer.getPlayWhenReady()) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Returns 0 when there is no player; otherwise it returns whatever ExoPlayer reports.
     */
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

    /**
     * Counts as playing only when the player is ready and set to play, so buffering or paused
     * states stop progress updates.
     */
    private boolean isPlaying() {
        return exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_READY && exoPlayer.getPlayWhenReady();
    }
}
