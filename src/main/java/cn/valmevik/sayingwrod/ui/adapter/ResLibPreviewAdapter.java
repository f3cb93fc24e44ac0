/*
 * Shows a swipeable preview of resource-library items, one page per item, each with a cover image
 * and, for video files, a tap-to-play player. A single player in mPlayer is shared by all pages:
 * tapping a page's play button either resumes that player or releases it and builds a new one
 * bound to that page's view. The player's state listener toggles the tapped page's cover and play
 * button as playback starts, pauses, ends or fails. The hosting screen is expected to call pause,
 * resume and release, and destroying any page also releases the player.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ResLibFileData;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.orhanobut.logger.Logger;

import java.util.List;

public class ResLibPreviewAdapter extends GracePagerAdapter<ResLibFileData> {

    /**
     * The one live player across all pages, or null when none has been created or after release;
     * each new player replaces it, so at most one page plays at a time.
     */
    ExoPlayer mPlayer;

    private Context context;

    private View mCurrentView;

    public ResLibPreviewAdapter(List<ResLibFileData> data, Context context) {
        super(data);
        this.context = context;
    }

    @Override
    protected View instantiateItemView(ViewGroup container, ResLibFileData videoTemplateItem, int position) {
        // The page view is inflated with no parent, so layout parameters from the root tag are not
        // applied until the pager adds the view.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_video_template_preview, null);
        view.setTag(position);
        return view;
    }

    @Override
    protected void bindItemView(View itemView, ResLibFileData videoTemplateItem, int position, boolean isInfiniteLoop) {
        ImageView coverIv = itemView.findViewById(R.id.mPreviewVideoIv);
        ImageView playIv = itemView.findViewById(R.id.mPlayerIv);
        // Covers are cached on disk in all forms and fall back to the same placeholder while
        // loading and on error.
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.book_adapter_placeholder)
                .error(R.mipmap.book_adapter_placeholder);
        Glide.with(context).load(videoTemplateItem.getCover()).apply(options).into(coverIv);
        PlayerView playerView = itemView.findViewById(R.id.mPlayerView);
        // Only items whose file path counts as a video get the play button and player view; other
        // items show just the cover.
        if (FileUtil.isVideoDocument(videoTemplateItem.getFile_path())) {
            playIv.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.VISIBLE);
            playIv.setOnClickListener(v -> {
                Logger.d("开始加载播放器");
                playIv.setVisibility(View.GONE);
                // If this page's player is paused, the tap resumes it. Otherwise any existing
                // player is released and a new one is created, bound to this page's view and
                // stored in mPlayer.
                if (mPlayer != null && !mPlayer.getPlayWhenReady() && playerView.getPlayer() == mPlayer) {
                    mPlayer.setPlayWhenReady(true);
                } else {
                    release();
                    playerView.setPlayer(mPlayer = ExoPlayerFactory.newSimpleInstance(context));
                    // The listener closes over this page's cover and play button, so its
                    // visibility changes always affect the page that was tapped, not whichever
                    // page is on screen.
                    mPlayer.addListener(new Player.EventListener() {
                        @Override
                        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                            switch (playbackState) {
                                // Idle is reached after a stop or a failed load, so the cover and
                                // play button come back for another tap.
                                case Player.STATE_IDLE:
                                    //播放完了释放,或者加载失败
                                    Logger.d("播放完了释放,或者加载失败");
                                    if (coverIv != null&&playIv!=null) {
                                        coverIv.setVisibility(View.VISIBLE);
                                        playIv.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case Player.STATE_BUFFERING:
                                    //缓冲
                                    Logger.d("缓冲中");
                                    break;
                                // Ready fires both when playback starts and after a pause, so
                                // playWhenReady decides whether to hide the cover or show it again
                                // with the play button.
                                case Player.STATE_READY:
                                    if (mPlayer == null || coverIv == null||playIv==null) return;
                                    if (mPlayer.getPlayWhenReady()) {
                                        Logger.d("开始播放");
                                        coverIv.setVisibility(View.GONE);
                                        playIv.setVisibility(View.GONE);
                                    } else {
                                        coverIv.setVisibility(View.VISIBLE);
                                        playIv.setVisibility(View.VISIBLE);
                                        Logger.d("停止播放");
                                    }
                                    break;
                                case Player.STATE_ENDED:
                                    //播放完成
                                    if (coverIv != null && playIv != null) {
                                        Logger.d("播放完成");
                                        coverIv.setVisibility(View.VISIBLE);
                                        playIv.setVisibility(View.VISIBLE);
                                    }
                                    break;
                            }
                        }
                    });
                    // Each tap that builds a new player also builds a fresh media source from the
                    // item's file path and prepares it before starting playback.
                    DataSource.Factory dateSourceFactory = new DefaultDataSourceFactory(context, "exoplayer-codelab");
                    MediaSource videoSource = new ExtractorMediaSource.Factory(dateSourceFactory)
                            .createMediaSource(Uri.parse(videoTemplateItem.getFile_path()));
                    mPlayer.prepare(videoSource);
                    mPlayer.setPlayWhenReady(true);
                }
            });
        } else {
            playerView.setVisibility(View.GONE);
            playIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Any page being torn down releases the shared player, whichever page it was playing on.
        release();
    }

    /**
     * Does nothing when there is no player or it is already paused, so repeated calls are
     * harmless.
     */
    public void pause() {
        if (mPlayer != null && mPlayer.getPlayWhenReady()) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Restarts only a paused existing player; after release it does nothing, and a new tap is
     * needed to play again.
     */
    public void resume() {
        if (mPlayer != null && !mPlayer.getPlayWhenReady()) {
            mPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Stops and releases the player, then clears mPlayer so later taps create a new one and pause
     * and resume become no-ops.
     */
    public void release() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
