/*
 * Shows one page of a GPreviewActivity gallery, either an image or, when the bean has a video URL,
 * an inline VideoView player. For video pages onViewCreated hides the inherited btnVideo and calls
 * initPlay. The prepared listener then auto-starts playback and starts a Handler loop that copies
 * the position into the seek bar every 100 ms until onDestroyView removes it. Taps on the video or
 * the play icon toggle playback. The close icon, and taps on GIF images, ask the host to run
 * transformOut.
 */
package cn.valmevik.sayingwrod.view.imgpreview;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatSeekBar;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.TextUtils;

import com.previewlibrary.GPreviewActivity;
import com.previewlibrary.view.BasePhotoFragment;

public class ImgPreviewFragment extends BasePhotoFragment implements View.OnClickListener {

    private String mVideoPath;
    private RelativeLayout mVideoRl;
    private VideoView mVideoView;
    private ImageView mCloseIv;
    private AppCompatSeekBar mSeekBar;
    private ImageView mPlayIv;
    private ProgressBar mVideoLoadingPb;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty video path selects image mode; any other value switches the page to the video
        // player.
        mVideoPath = getBeanViewInfo().getVideoUrl();
        mVideoRl = (RelativeLayout) view.findViewById(R.id.video_rl);
        mVideoView = (VideoView) view.findViewById(R.id.preview_vv);
        mCloseIv = (ImageView) view.findViewById(R.id.img_preview_close_iv);
        mSeekBar = (AppCompatSeekBar) view.findViewById(R.id.seekbar);
        mPlayIv = (ImageView) view.findViewById(R.id.video_play_iv);
        mVideoLoadingPb= (ProgressBar) view.findViewById(R.id.progress_loading);

        mCloseIv.setOnClickListener(this);
        mPlayIv.setOnClickListener(this);
        mVideoView.setOnClickListener(this);

        if (TextUtils.isEmpty(mVideoPath)) {
            mVideoRl.setVisibility(View.GONE);
        } else {
            btnVideo.setVisibility(View.GONE);
            mVideoRl.setVisibility(View.VISIBLE);
            // Preparation is asynchronous, so initPlay can still register its listeners after this
            // call.
            mVideoView.setVideoPath(mVideoPath);
            initPlay();
        }

        // Only GIF URLs close the preview on tap; for any other image this listener does nothing.
        imageView.setOnClickListener(v -> {
            if(FileUtil.isGifDocument(getBeanViewInfo().getUrl())&& getActivity() != null && getActivity() instanceof GPreviewActivity){
                ((GPreviewActivity) getActivity()).transformOut();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_img_preview, container, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close icon hides the video container, then runs the host's exit transition; outside
        // a GPreviewActivity the tap is ignored.
        if (id == R.id.img_preview_close_iv) {
            if (getActivity() != null && getActivity() instanceof GPreviewActivity) {
                mVideoRl.setVisibility(View.GONE);
                ((GPreviewActivity) getActivity()).transformOut();
            }
        } else if (id == R.id.preview_vv || id == R.id.video_play_iv) {
            // Each branch flips playback and the play icon together: paused shows the icon,
            // playing hides it.
            if(mVideoView.isPlaying()) {
                mVideoView.pause();
                mPlayIv.setVisibility(View.VISIBLE);
            }else {
                mVideoView.start();

                mPlayIv.setVisibility(View.GONE);
            }
        }

    }

    /**
     * A Handler built without a Looper posts to the thread that constructed the fragment. The
     * runnable reposts itself every 100 ms until removed and updates the bar only while playing,
     * in milliseconds to match setMax(getDuration()).
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(mVideoView.isPlaying()) {
                int progress = mVideoView.getCurrentPosition();
                mSeekBar.setProgress(progress);
            }
            handler.postDelayed(runnable,100);
        }
    };
    private void initPlay() {
        // Once prepared, the loader and play icon are hidden, polling starts, the bar range
        // becomes the duration and playback begins.
        mVideoView.setOnPreparedListener(mp -> {
            mVideoLoadingPb.setVisibility(View.GONE);
            btnVideo.setVisibility(View.GONE);
            mPlayIv.setVisibility(View.GONE);
            handler.postDelayed(runnable,0);
            mSeekBar.setMax(mVideoView.getDuration());
            mVideoView.start();
            // Clears the view background when the first frame renders; only that info event is
            // reported as handled.
            mp.setOnInfoListener((mp1, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    mVideoView.setBackgroundColor(Color.TRANSPARENT);
                    return true;
                }
                return false;
            });
        });
        // Sets the bar to the full duration, since the last 100 ms poll can fall short of the end.
        mVideoView.setOnCompletionListener(mp -> {
            mPlayIv.setVisibility(View.VISIBLE);
            mSeekBar.setProgress(mVideoView.getDuration());
                });
        // Returning true marks the error handled, so VideoView shows no dialog of its own after
        // this toast.
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            Toast.makeText(getContext(), "无法播放此视频", Toast.LENGTH_SHORT).show();
            mVideoLoadingPb.setVisibility(View.GONE);
            mVideoView.stopPlayback();
            btnVideo.setVisibility(View.GONE);
            return true;
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing on leave also shows the play icon, so playback resumes only after a tap.
        if(mVideoView != null){
            mVideoView.pause();
            mPlayIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the polling loop, which would otherwise keep reposting and touching views after
        // they are destroyed.
        if(handler!=null)
            handler.removeCallbacks(runnable);
    }
}
