/*
 * Pages through video templates, and each page shows a thumbnail with a play icon. Tapping the
 * icon plays the template's link in a single shared ExoPlayer, attached to that page's PlayerView.
 * A state listener then switches the thumbnail and icon between hidden while playing and shown
 * when paused, ended or idle. mCurrentView records which page owns the player, so a tap on the
 * same page resumes it instead of rebuilding it. pause(), resume() and release() let the host
 * control that one player, and destroying any page releases it.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.orhanobut.logger.Logger;

import java.util.List;

public class VideoTemplatePreviewAdapter extends GracePagerAdapter<VideoTemplateItem> {

    private Context context;
    private View mCurrentView;
    /**
     * At most one player exists at a time. It is null until the first tap and after each
     * release().
     */
    ExoPlayer mPlayer;

    public VideoTemplatePreviewAdapter(List<VideoTemplateItem> list, Context ctx) {
        super(list);
        context = ctx;
    }


    @Override
    protected View instantiateItemView(ViewGroup container, VideoTemplateItem videoTemplateItem, int position) {
        // Inflating with a null parent means the root's layout params from the XML are not
        // applied. The position tag lets a page view be matched to its index later.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_video_template_preview, null);
        view.setTag(position);
        return view;
    }

    @Override
    protected void bindItemView(View itemView, VideoTemplateItem videoTemplateItem, int position, boolean isInfiniteMode) {
        ImageView thumbnail = itemView.findViewById(R.id.mPreviewVideoIv);
        ImageView playIcon = itemView.findViewById(R.id.mPlayerIv);
        // The same placeholder image is used while loading and on failure, and remote thumbnails
        // are cached on disk.
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).placeholder(R.mipmap.book_adapter_placeholder).error(R.mipmap.book_adapter_placeholder);
        Glide.with(context).load(videoTemplateItem.getThumb()).apply(options).into(thumbnail);
        PlayerView playerView = itemView.findViewById(R.id.mPlayerView);
        playIcon.setOnClickListener(v -> {
            Logger.d("开始加载播放器");
            // The icon is hidden at once, before the player is ready. The listener shows it again
            // on end, idle or pause.
            playIcon.setVisibility(View.GONE);

            /**当播放器不为null并且没有播放时执行*/
            if (mPlayer != null && mCurrentView == itemView && !mPlayer.getPlayWhenReady()) {
                mPlayer.setPlayWhenReady(true);
                return;
            }

            /**否则创建新的播放器*/
            release();
            mCurrentView = itemView;
            mPlayer = ExoPlayerFactory.newSimpleInstance(context);
            playerView.setPlayer(mPlayer);
            /**添加播放器加载监听,监听播放器加载状态*/
            mPlayer.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    switch (playbackState) {
                        case Player.STATE_BUFFERING://正在缓冲
                            Logger.d("缓冲中");
                            break;
                        case Player.STATE_ENDED://播放完毕
                            if (thumbnail != null && playIcon != null) {
                                Logger.d("播放完成");
                                thumbnail.setVisibility(View.VISIBLE);
                                playIcon.setVisibility(View.VISIBLE);
                            }
                            break;
                        case Player.STATE_IDLE://空闲,释放或者加载失败
                            Logger.d("播放完了释放,或者加载失败");
                            if (thumbnail != null && playIcon != null) {
                                thumbnail.setVisibility(View.VISIBLE);
                                playIcon.setVisibility(View.VISIBLE);
                            }
                            break;
                        case Player.STATE_READY://准备就绪

                            // READY is also reported while paused, so playWhenReady decides
                            // whether the thumbnail covers the video.
                            if (mPlayer != null && thumbnail != null && playIcon != null) {
                                if (mPlayer.getPlayWhenReady()) {
                                    Logger.d("开始播放");
                                    thumbnail.setVisibility(View.GONE);
                                    playIcon.setVisibility(View.GONE);
                                } else {
                                    thumbnail.setVisibility(View.VISIBLE);
                                    playIcon.setVisibility(View.VISIBLE);
                                    Logger.d("停止播放");
                                }
                            }
                            break;
                    }
                }
            });

            /**构建播放视频*/
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, "exoplayer-codelab");
            // The template's link is parsed as a URI and played through an extractor-based source.
            // Playback starts as soon as the source is prepared.
            MediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoTemplateItem.getLink()));
            mPlayer.prepare(videoSource);
            mPlayer.setPlayWhenReady(true);
        });


    }


    /**
     * This releases the shared player whenever any page is destroyed, whichever page was playing.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        release();
    }

    /**暂停播放器*/
    public void pause() {
        // Does nothing if no player exists or if playback is already paused.
        if (mPlayer != null && mPlayer.getPlayWhenReady()) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    /**恢复播放器播放*/
    public void resume() {
        if (mPlayer != null && !mPlayer.getPlayWhenReady()) {
            mPlayer.setPlayWhenReady(true);
        }
    }


    /**销毁视频播放器*/
    public void release() {
        // Stops and releases the player, then nulls it, so the next tap builds a new one. Until
        // then, pause() and resume() do nothing.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
