/*
 * Shows call-show templates as full-page video previews, with one player for the page that is
 * currently selected. onPageSelected records the position and wraps that page's views. playVideo
 * then releases any previous player, builds a new one and streams the template's link, going
 * through a proxy when the link is a URL. The player listener toggles the error layout and the
 * cover, and reports start and completion to the OnPageSelected callback. isRelease is set during
 * release so that the idle state caused by stopping is not shown as an error.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CallShowTemplate;
import cn.valmevik.sayingwrod.util.StringUtil;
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

import java.util.List;

public class CallShowPreviewAdapter extends VideoPlayAdapter<CallShowTemplate, BaseViewHolder> {

    /**
     * Index of the page last reported by onPageSelected; the listener and getCurrentItem also read
     * it.
     */
    private int mCurrentPosition;
    /**
     * Views of the selected page, rebuilt on each page change; null until the first selection.
     */
    private ViewHolder mCurrentHolder;
    private OnPageSelected onPageSelected;
    /**
     * Player for the current page only; null before the first playVideo and after release.
     */
    private ExoPlayer exoPlayer;
    private boolean isRelease = false;

    public void setOnPageSelected(OnPageSelected onPageSelected) {
        this.onPageSelected = onPageSelected;
    }

    public CallShowPreviewAdapter(List<CallShowTemplate> templates) {
        super(R.layout.adapter_call_show_template_preview, templates);
    }

    /**
     * Creates a fresh player and attaches the state listener; playVideo calls it right after
     * release, so only one player exists at a time.
     */
    private void initPlayer() {
        exoPlayer = ExoPlayerFactory.newSimpleInstance(mContext);
        isRelease = false;
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_IDLE:
                        Logger.d("播放完了释放,或者加载失败");
                        // Idle after a load failure shows the error layout. Idle caused by a
                        // deliberate release is skipped, because isRelease is true then.
                        if (mCurrentHolder != null && mCurrentHolder.errorLayout != null) {
                            //异常
                            if (!isRelease) {
                                isRelease = false;
                                mCurrentHolder.errorLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case Player.STATE_BUFFERING:
                        Logger.d("缓冲中");
                        // Buffering means loading has resumed, so any earlier error layout is
                        // hidden.
                        if (mCurrentHolder != null && mCurrentHolder.errorLayout != null) {
                            mCurrentHolder.errorLayout.setVisibility(View.GONE);
                        }
                        break;
                    case Player.STATE_READY:
                        if (mCurrentHolder != null) {
                            if (mCurrentHolder != null && mCurrentHolder.errorLayout != null) {
                                mCurrentHolder.errorLayout.setVisibility(View.GONE);
                            }
                            // The thumbnail is hidden only once a frame is ready, so the cover
                            // stays visible while buffering.
                            mCurrentHolder.ivCover.setVisibility(View.GONE);
                            if (exoPlayer != null) {
                                // STATE_READY also arrives while paused, so it counts as a start
                                // and is reported only when playWhenReady is true.
                                if (exoPlayer.getPlayWhenReady()) {
                                    Logger.d("开始播放");
                                    if (onPageSelected != null) {
                                        onPageSelected.onVideoStart(getItem(mCurrentPosition));
                                    }
                                } else {
                                    Logger.d("停止播放");
                                }
                            }
                        }
                        break;
                    case Player.STATE_ENDED:
                        // Reports completion and rewinds to 0. playWhenReady stays true, so the
                        // player resumes and the preview loops.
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
     * Returns null instead of throwing when the list is empty or the stored position is past its
     * end, for example after the data shrank.
     */
    public CallShowTemplate getCurrentItem() {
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
    protected void convert(BaseViewHolder helper, CallShowTemplate item) {
        // Registers the play-state, reload and video views for child clicks, so the host receives
        // taps on them.
        helper.addOnClickListener(R.id.squre_adapter_playstate, R.id.squre_adapter_error_reload, R.id.videoview);
        ImageView imageView = (ImageView) helper.getView(R.id.squre_cover);
        // The cover is made visible on every bind because the player listener hides it on a page
        // once playback is ready.
        imageView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(item.getThumbimage())) {
            Glide.with(imageView).load(item.getThumbimage()).into(imageView);
        }
    }

    @Override
    public void onPageSelected(int position, View view) {
        // Wraps the page's view in a fresh ViewHolder, so the listener and playVideo act on this
        // page's player view, cover and error layout.
        this.mCurrentPosition = position;
        mCurrentHolder = new ViewHolder(view);
        // The callback is told only about positions inside the data; playVideo runs regardless.
        if (onPageSelected != null && mCurrentPosition >= 0 && mCurrentPosition < getData().size()) {
            onPageSelected.onPageSelected(getItem(mCurrentPosition));
        }
        playVideo();
    }

    public void playVideo() {
        try {
            // Release comes first so the previous page's player stops before a new one is
            // attached.
            release();
            initPlayer();
            // Nothing is prepared when there is no item at the stored position.
            if (getItem(mCurrentPosition) != null) {
                // Built-in controls are hidden; play and pause go through this adapter's start and
                // pause instead.
                mCurrentHolder.videoview.setUseController(false);
                mCurrentHolder.videoview.setPlayer(exoPlayer);
                String linkfile = getItem(mCurrentPosition).getLinkfile();
                Uri uri;
                // Links that contain a URL are routed through the app's proxy, which supplies the
                // address the player actually loads. Other links are parsed as they are.
                if (StringUtil.hasUrl(linkfile)) {
                    // 设置代理
                    String proxyUrl = App.getProxy(mContext).getProxyUrl(linkfile);
                    uri = Uri.parse(proxyUrl);
                } else {
                    uri = Uri.parse(linkfile);
                }
                ExtractorMediaSource videoSource =
                        new ExtractorMediaSource
                                .Factory(new DefaultDataSourceFactory(mContext, "azm-exoplayer"))
                                .createMediaSource(uri);
                exoPlayer.prepare(videoSource);
                exoPlayer.setPlayWhenReady(true);
            }
        } catch (Exception e) {
            if (mCurrentHolder != null && mCurrentHolder.errorLayout != null) {
                mCurrentHolder.errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onDestory() {
        release();
    }

    public void release() {
        // Stops and releases the player, then drops the reference. isRelease is set first so the
        // resulting idle state is not shown as an error. Exceptions are swallowed so that callers
        // such as playVideo continue.
        try {
            if (exoPlayer != null) {
                isRelease = true;
                exoPlayer.stop();
                exoPlayer.release();
                exoPlayer = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing without a player or when it is already paused; start mirrors this for resuming.
     */
    public void pause() {
        if (exoPlayer != null) {
            if (exoPlayer.getPlayWhenReady()) {
                exoPlayer.setPlayWhenReady(false);
            }
        }
    }

    public void seekTo(int resumeAt) {
        if (exoPlayer != null) {
            exoPlayer.seekTo(resumeAt);
        }
    }

    public void start() {
        if (exoPlayer != null) {
            if (!exoPlayer.getPlayWhenReady()) {
                exoPlayer.setPlayWhenReady(true);
            }
        }
    }

    /**
     * Returns 0 without a player; otherwise it returns the player's own duration, which may be
     * unknown before preparation finishes.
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

    private boolean isPlaying() {
        return exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_READY
                && exoPlayer.getPlayWhenReady();
    }

    /**
     * Looks up the player view, cover and error layout inside one page view; each is null if the
     * page lacks that id.
     */
    class ViewHolder {

        private PlayerView videoview;
        private ImageView ivCover;
        private ConstraintLayout errorLayout;

        ViewHolder(View itemView) {
            videoview = (PlayerView) itemView.findViewById(R.id.videoview);
            ivCover = (ImageView) itemView.findViewById(R.id.squre_cover);
            errorLayout = itemView.findViewById(R.id.squre_adapter_error_ll);
        }
    }

    /**
     * Callback for page selection and for the start and end of playback of the selected template.
     */
    public interface OnPageSelected {
        void onPageSelected(CallShowTemplate templateItem);

        void onVideoComplete(CallShowTemplate templateItem);

        void onVideoStart(CallShowTemplate templateItem);
    }
}
