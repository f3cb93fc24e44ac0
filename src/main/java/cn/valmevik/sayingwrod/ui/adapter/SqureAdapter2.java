/*
 * Drives a vertically paged video feed: each page shows an item's author, title and avatar, and
 * the page the user lands on gets a fresh ExoPlayer that streams the item's link through the app's
 * caching proxy. A caller reports the selected page through onPageSelected, which wraps that
 * page's views and calls playVideo; playVideo drops the old player and builds a new one. One
 * player state listener toggles the buffering, error and play icon overlays of the current page,
 * and a repeating 100 ms timer moves its seek bar. mCurrentPosition, mCurrentHolder and exoPlayer
 * are shared by the listener, the timer and the public controls. onDestory must be called to stop
 * the timer and free the player.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.SqureBean;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.view.scrollvideoplay.VideoPlayAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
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

/**
 * Item layout is R.layout.adapter_squre; only the selected page holds a player, and other pages
 * are just bound with text and avatar.
 */
public class SqureAdapter2 extends VideoPlayAdapter<SqureBean, BaseViewHolder> {

    private RequestOptions iconOption;
    private OnPageSelected onPageSelected;
    /**
     * Index of the selected page; set only by onPageSelected and used by the listener callbacks to
     * look up the playing item.
     */
    private int mCurrentPosition;
    /**
     * Views of the selected page, rebuilt on every selection; the timer and player listener write
     * only to this holder.
     */
    private ViewHolder mCurrentHolder;

    /**
     * Replaced by a new instance on each playVideo, so at most one player is bound to a page at a
     * time.
     */
    private ExoPlayer exoPlayer;

    public void setOnPageSelected(OnPageSelected onPageSelected) {
        this.onPageSelected = onPageSelected;
    }

    public SqureAdapter2(List<SqureBean> data, Context context) {
        super(R.layout.adapter_squre, data);
        iconOption = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.mipmap.icon_user_default)
                .error(R.mipmap.icon_user_default);
        // The timer runs for the whole adapter lifetime and does nothing until a player is ready
        // and playing.
        initTimer();
    }

    /**
     * Kept so onDestory can dispose the interval subscription.
     */
    Disposable timer;

    /**
     * Ticks every 100 ms, delivered on the main thread so views can be touched, and scales the
     * playback position to the seek bar range: at 30000 ms of a 60000 ms video with max 100 the
     * bar is set to 50. Errors are swallowed by the empty handler.
     */
    private void initTimer() {
        timer = Observable.interval(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (isPlaying() && mCurrentHolder != null && mCurrentHolder.ranger != null) {
                        int progress = (int) (getCurrentPos() * 1.0f / getDuration() * mCurrentHolder.ranger.getMax());
                        mCurrentHolder.ranger.setProgress(progress);
                    }
                }, throwable -> {
                });
    }

    /**
     * Creates the player and maps its state changes onto the current page's overlays; callers must
     * have set mCurrentHolder before this runs.
     */
    private void initPlayer() {
        exoPlayer = ExoPlayerFactory.newSimpleInstance(mContext);
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING://缓冲中
                        Logger.d("缓冲中");
                        if (mCurrentHolder != null && mCurrentHolder.progressBar != null) {
                            mCurrentHolder.progressBar.setVisibility(View.VISIBLE);
                        }
                        if (mCurrentHolder != null && mCurrentHolder.errorLayout != null) {
                            mCurrentHolder.errorLayout.setVisibility(View.GONE);
                        }
                        break;
                    // Notifies the listener, records a completion stat with the title, then
                    // rewinds to position 0.
                    case Player.STATE_ENDED://播放完了
                        if (onPageSelected != null) {
                            onPageSelected.onVideoComplete(getItem(mCurrentPosition));
                        }
                        StatUtil.onStat("13_play_done", getItem(mCurrentPosition).getTitle());
                        seekTo(0);
                        break;
                    // Reached on load failure and also after stop, so the error layout is shown in
                    // both cases.
                    case Player.STATE_IDLE://播放完了释放,或者加载失败
                        Logger.d("播放完了释放,或者加载失败");
                        if (mCurrentHolder != null && mCurrentHolder.errorLayout != null) {
                            mCurrentHolder.errorLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    // READY covers both playing and paused; playWhenReady tells them apart, hiding
                    // the play icon and firing onVideoStart when playing, showing it when paused.
                    // Nothing here runs if the page has no progress bar.
                    case Player.STATE_READY://开始播放或者暂停播放
                        if (mCurrentHolder != null && mCurrentHolder.progressBar != null) {
                            mCurrentHolder.progressBar.setVisibility(View.GONE);
                            if (mCurrentHolder != null && mCurrentHolder.errorLayout != null) {
                                mCurrentHolder.errorLayout.setVisibility(View.GONE);
                            }
                            if (exoPlayer != null && mCurrentHolder.playState != null) {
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

    public int getmCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * Binds text and avatar, registers clicks on the play icon, reload button and video view for
     * the base adapter's child click handling, and maps user drags on the seek bar to a time:
     * progress 25 of max 100 on an 80000 ms video seeks to 20000 ms.
     */
    @Override
    protected void convert(BaseViewHolder helper, SqureBean item) {
        helper.setText(R.id.squre_adapter_username, item.getAuthor());
        helper.setText(R.id.squre_adapter_desc, item.getTitle());
        Glide.with(mContext).load(item.getIcon()).apply(iconOption).into((ImageView) helper.getView(R.id.squre_adapter_usericon));
        helper.addOnClickListener(R.id.squre_adapter_playstate, R.id.squre_adapter_error_reload, R.id.videoview);
        final AppCompatSeekBar seekBar = helper.getView(R.id.squre_adapter_ranger);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Only user-driven changes seek, so the timer's own setProgress calls do not loop
                // back into seekTo.
                if (b) {
                    int to = (int) (progress * 1.0f / seekBar.getMax() * getDuration());
                    seekTo(to);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Records the page, wraps its view in a new holder, notifies the listener only when the index
     * is within the data, and then starts playback regardless.
     */
    @Override
    public void onPageSelected(int position, View view) {
        mCurrentPosition = position;
        mCurrentHolder = new ViewHolder(view);
        // Bounds check keeps getItem from being called with an index outside the list.
        if (onPageSelected != null && mCurrentPosition >= 0 && mCurrentPosition < getData().size()) {
            onPageSelected.onPageSelected(getItem(mCurrentPosition));
        }
        playVideo();
    }

    /**
     * Order matters: the previous player is released before initPlayer overwrites the field, and
     * the player is attached to the view before prepare so frames render there. Any exception,
     * including a bad link, shows the page's error layout instead of propagating.
     */
    public void playVideo() {
        try {

            /**
             * 停止正在播放的
             *启动
             * 设置url
             */
            release();
            initPlayer();
            if (getItem(mCurrentPosition) != null) {
                mCurrentHolder.videoview.setUseController(false);
                mCurrentHolder.videoview.setPlayer(exoPlayer);
                // Produces DataSource instances through which media data is loaded.
                DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(mContext,
                        "exoplayer-codelab");
                // This is the MediaSource representing the media to be played.
                ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(App.getProxy(mContext).getProxyUrl(getItem(mCurrentPosition).getLink())));

                // Prepare the player with the source.
                exoPlayer.prepare(videoSource);
                exoPlayer.setPlayWhenReady(true);
                // Records a play stat with the item title each time a video is started.
                StatUtil.onStat("13_play", getItem(mCurrentPosition).getTitle());
            }
        } catch (Exception e) {
            if (mCurrentHolder.errorLayout != null) {
                mCurrentHolder.errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stops the progress timer first, then frees the player; the adapter should not play again
     * after this.
     */
    public void onDestory() {
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
        release();
    }

    /**
     * Stops and frees the current player but leaves the field set; playVideo replaces it with a
     * new instance.
     */
    public void release() {
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
        }
    }

    /**
     * Changes playWhenReady only when it is set; the READY listener then shows the play icon.
     */
    public void pause() {
        if (exoPlayer != null && exoPlayer.getPlayWhenReady()) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Position is in milliseconds, as produced by the seek bar mapping in convert.
     */
    public void seekTo(int progress) {
        if (exoPlayer != null) {
            exoPlayer.seekTo(progress);
        }
    }

    /**
     * Resumes only when paused; the READY listener then hides the play icon and fires
     * onVideoStart.
     */
    public void start() {
        if (exoPlayer != null && !exoPlayer.getPlayWhenReady()) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Returns 0 when no player exists.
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
     * True only when the player is ready with playWhenReady set, which gates the timer's seek bar
     * updates.
     */
    private boolean isPlaying() {
        return exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_READY && exoPlayer.getPlayWhenReady();
    }

    /**
     * Looks up the page's views by id; any id missing from the layout yields null, which the
     * callers check before use.
     */
    class ViewHolder {
        private PlayerView videoview;
        private ImageView userIcon;
        private TextView userName;
        private AppCompatSeekBar ranger;
        private ImageView corver;
        private TextView tvDesc;
        private ProgressBar progressBar;
        private AppCompatImageView playState;
        private ConstraintLayout errorLayout;
        private AppCompatTextView errorTop;
        private AppCompatTextView errorReload;

        ViewHolder(View view) {
            videoview = view.findViewById(R.id.videoview);
            userIcon = view.findViewById(R.id.squre_adapter_usericon);
            userName = view.findViewById(R.id.squre_adapter_username);
            ranger = view.findViewById(R.id.squre_adapter_ranger);
            corver = view.findViewById(R.id.squre_cover);
            tvDesc = view.findViewById(R.id.squre_adapter_desc);
            progressBar = view.findViewById(R.id.squre_adapter_progress);
            playState = view.findViewById(R.id.squre_adapter_playstate);
            errorLayout = view.findViewById(R.id.squre_adapter_error_ll);
            errorTop = view.findViewById(R.id.squre_adapter_error_topper);
            errorReload = view.findViewById(R.id.squre_adapter_error_reload);

        }

    }

    /**
     * Callbacks for page selection, playback start and playback completion, each given the item of
     * the current page.
     */
    public interface OnPageSelected {
        void onPageSelected(SqureBean data);

        void onVideoStart(SqureBean data);

        void onVideoComplete(SqureBean data);
    }
}
