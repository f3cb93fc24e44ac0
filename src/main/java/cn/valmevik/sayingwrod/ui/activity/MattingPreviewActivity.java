/*
 * Previews one image, GIF or video and lets the user switch to a matted version of it. obtainData
 * reads the media path and a statistics key from saved state or the intent, and onViewCreated
 * shows the original. Turning the switch on shows the existing matting result if its file exists.
 * Otherwise it pauses playback and asks the presenter to produce one, which comes back through
 * onMattingDone. Done returns whichever path is currently shown as "result_media". One ExoPlayer
 * is created for the first video and reused, paused in onPause and released in onDestroy.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.MattingPreviewContract;
import cn.valmevik.sayingwrod.mvp.presenter.MattingPreviewPresenter;
import cn.valmevik.sayingwrod.ui.BaseVideoObjectActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.TextUtils;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.File;

public class MattingPreviewActivity extends BaseVideoObjectActivity<MattingPreviewPresenter> implements MattingPreviewContract.View {


  @BindView(R.id.video)
  public PlayerView video;
  @BindView(R.id.playstate)
  public AppCompatImageView playstate;
  @BindView(R.id.image)
  public AppCompatImageView image;
  @BindView(R.id.done)
  public AppCompatTextView btnDone;
  @BindView(R.id.bg_switch)
  public Switch aSwitch;
  /**
   * Path of the original media; obtainData reports failure when it is empty.
   */
  private String mediaPath;
  /**
   * Path of the last matting result; null until onMattingDone runs, then reused so later
   * switch-ons skip a new matting run if the file exists.
   */
  private String mattingPath;
  /**
   * Path currently on screen, returned to the caller when Done is tapped.
   */
  private String resultPath;
  private ExoPlayer exoPlayer;
  public static final String MATTING_STAT_KEY = "matting_stat_key";
  /**
   * Empty means no statistics event is sent when the switch turns on.
   */
  private String mattingStatKey = "";

  @Override
  protected void inject() {
    if (presenter == null) {
      presenter = new MattingPreviewPresenter();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Empty values are not saved, so a restore then finds no key and leaves the field unset.
    if (!TextUtils.isEmpty(mediaPath)) {
      outState.putString("extraVideoObject", mediaPath);
    }
    if (!TextUtils.isEmpty(mattingStatKey)) {
      outState.putString(MATTING_STAT_KEY, mattingStatKey);
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  protected boolean obtainData(Bundle savedInstanceState) {
    // When saved state is present, it is read and the intent is not consulted at all.
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey("extraVideoObject")) {
        mediaPath = savedInstanceState.getString("extraVideoObject");
      }
      if (savedInstanceState.containsKey(MATTING_STAT_KEY)) {
        mattingStatKey = savedInstanceState.getString(MATTING_STAT_KEY);
      }
    } else if (getIntent() != null) {
      if (getIntent().hasExtra("extraVideoObject")) {
        mediaPath = getIntent().getStringExtra("extraVideoObject");
      }
      if (getIntent().hasExtra(MATTING_STAT_KEY)) {
        mattingStatKey = getIntent().getStringExtra(MATTING_STAT_KEY);
      }
    }
    // Returns false when neither source gave a media path.
    return !TextUtils.isEmpty(mediaPath);
  }

  @Override
  protected int getLayout() {
    return R.layout.activity_matting_pic_video;
  }

  @Override
  protected void onViewCreated() {
    super.onViewCreated();
    toggleMediaResult(mediaPath);
  }

  @OnCheckedChanged(R.id.bg_switch)
  public void onSwitchChange(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      // The statistics event is sent on every switch-on, before knowing whether matting succeeds.
      if (!TextUtils.isEmpty(mattingStatKey))
        onStatis(mattingStatKey);
      if (FileUtil.isFileExists(mattingPath)) {
        toggleMediaResult(mattingPath);
      } else {
        // Playback is paused while matting runs; the result is shown later by onMattingDone.
        videoPause();
        getPresenter().startMatting(mediaPath);
      }
    } else {
      toggleMediaResult(mediaPath);
    }
  }

  @OnClick({R.id.back, R.id.video, R.id.playstate, R.id.done})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back:
        onBackPressed();
        break;
      case R.id.video:
        // Tapping the video pauses it and reveals the play button, and tapping that button
        // resumes.
        videoPause();
        break;
      case R.id.playstate:
        videoPlay();
        break;
      case R.id.done:
        Intent intent = new Intent();
        // resultPath is whatever toggleMediaResult last set, the original or the matted path.
        intent.putExtra("result_media", resultPath);
        setResult(RESULT_OK, intent);
        finish();
        break;
    }
  }

  @Override
  public void onMattingDone(String resultPath) {
    // The path is stored even when the file is missing, so the next switch-on checks again and
    // restarts matting.
    mattingPath = resultPath;
    if (FileUtil.isFileExists(resultPath)) {
      toggleMediaResult(resultPath);
    } else {
      // Done stays disabled until toggleMediaResult runs again, which re-enables it.
      btnDone.setEnabled(false);
    }
  }

  private void toggleMediaResult(String mediaPath) {
    // The result path is set and Done enabled before the type checks, so a path that is not image,
    // GIF or video still becomes the result while the display stays unchanged.
    this.resultPath = mediaPath;
    btnDone.setEnabled(true);
    if (FileUtil.isImgDocument(mediaPath) || FileUtil.isGifDocument(mediaPath)) {
      toggleMediaType(false);
      Glide.with(this)
          .load(mediaPath)
          .into(image);
    } else if (FileUtil.isVideoDocument(mediaPath)) {
      toggleMediaType(true);
      initVideoPlayer(mediaPath);
    }
  }

  private void initVideoPlayer(String mediaPath) {
    // The first video builds the player; later videos reuse it and only replace the media source.
    if (exoPlayer == null) {
      exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this), new DefaultTrackSelector(), new DefaultLoadControl());
      video.setPlayer(((SimpleExoPlayer) exoPlayer));
      video.setUseController(false);
      // Repeat-all loops the preview continuously.
      exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
    }
    MediaSource mediaSource = new ExtractorMediaSource.Factory(new DefaultDataSourceFactory(this, "exoplayer-codelab"))
        .createMediaSource(Uri.fromFile(new File(mediaPath)));
    // resetPosition true restarts from the beginning; resetState false keeps the player's other
    // state.
    exoPlayer.prepare(mediaSource, true, false);
    // toggleMediaType(true) ran just before, so the visibility check in videoPlay passes.
    videoPlay();
  }

  private void videoPlay() {
    // Does nothing unless the video view is visible, so in image mode play and pause have no
    // effect.
    if (exoPlayer != null && video.getVisibility() == View.VISIBLE) {
      exoPlayer.setPlayWhenReady(true);
      playstate.setSelected(false);
      playstate.setVisibility(View.GONE);
    }
  }

  private void videoPause() {
    if (exoPlayer != null && video.getVisibility() == View.VISIBLE) {
      exoPlayer.setPlayWhenReady(false);
      playstate.setSelected(true);
      playstate.setVisibility(View.VISIBLE);
    }
  }

  private void videoStop() {
    // Stops then releases the player; the listed exceptions are only logged.
    try {
      if (exoPlayer != null) {
        exoPlayer.stop();
        exoPlayer.release();
      }
    } catch (IllegalStateException | NullPointerException e) {
      e.printStackTrace();
    }
  }

  private void toggleMediaType(boolean isVideo) {
    if (isVideo) {
      video.setVisibility(View.VISIBLE);
      image.setVisibility(View.GONE);
    } else {
      video.setVisibility(View.GONE);
      image.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Playback is paused on leaving the foreground and, with the play button shown, waits for a
    // tap to resume.
    videoPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the player's resources when the activity is destroyed.
    videoStop();
  }
}
