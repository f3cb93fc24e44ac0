/*
 * Shows a song's lyrics alongside looping local playback of a video file, lets the user play,
 * pause and scrub, and then passes the lyrics on to an editor. Intent or saved-state extras supply
 * a VideoObject, a song id and an optional target class name. Half a second after the views exist,
 * the presenter is asked for lyrics and for a 100 ms timer, and a MediaPlayer is prepared. The
 * State field keeps timer ticks from moving the seek bar while the user drags it. Playback is
 * paused in onPause and released in onDestroy.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.LyricBean;
import cn.valmevik.sayingwrod.mvp.contract.LyricContract;
import cn.valmevik.sayingwrod.mvp.presenter.LyricPresenter;
import cn.valmevik.sayingwrod.ui.BaseVideoObjectActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.LyricAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.view.LyricRecyclerView;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * describe : 歌词观看页面
 */

public class LyricActivity extends BaseVideoObjectActivity<LyricPresenter> implements LyricContract.View, View.OnClickListener {

  /**
   * When set, jumpToTarget opens the class named here instead of returning a result to the caller.
   */
  public static final String EXTRA_JUMP_TARGET = "jumpTarget"; //击确定按钮后跳转的class全名
  public static final String SONG_ID = "songID";
  private VideoObject videoObject;
  private int songID;
  private String jumpTarget;

  private List<LyricBean.ContentBean> contentBeans;
  private LyricAdapter adapter;

  /**
   * Created only in initMedia, which runs 500 ms after onViewCreated, so it is null until then and
   * getDutation falls back to the video's stored duration.
   */
  private MediaPlayer mediaPlayer; //媒体播放器
  /**
   * Marks whether the user is dragging the seek bar; the field starts as null, which every check
   * treats like def.
   */
  enum State{
    def,//默认
    seek
  }
  private State state;

  @BindView(R.id.lyric_toolbar) Toolbar toolbar;
  @BindView(R.id.lyric_recyclerview) LyricRecyclerView recyclerView;
  @BindView(R.id.lyric_seekbar) AppCompatSeekBar seekBar;
  @BindView(R.id.lyric_duration) AppCompatTextView tvDuration;
  @BindView(R.id.lyric_playstate) AppCompatImageView ivState;

  @BindString(R.string.lyric_menu_done) String menuDone;

  /**
   * The target name is stored only when it is non-empty, so an empty name behaves like no target
   * and saving ends in setResult.
   */
  public static void launch(Activity activity, VideoObject videoObject, int songID, String targetName){
    Bundle bundle = new Bundle();
    bundle.putSerializable("extraVideoObject", videoObject);
    bundle.putInt(SONG_ID, songID);
    if (!TextUtils.isEmpty(targetName)){
      bundle.putString(EXTRA_JUMP_TARGET, targetName);
    }
    LoginLogic.jump(activity, LyricActivity.class, bundle, true);
  }

  //requestCode处理保存之后的逻辑
  public static void launch(Activity activity, VideoObject videoObject, int songID, int requestCode){
    Bundle bundle = new Bundle();
    bundle.putSerializable("extraVideoObject", videoObject);
    bundle.putInt(SONG_ID, songID);
    // No jump target is stored here, so saving takes the setResult branch of jumpToTarget.
    LoginLogic.jump(activity, LyricActivity.class, bundle, true, requestCode);
  }

  @Override
  protected void inject() {
    // Creates the presenter only once; a repeated call keeps the existing instance.
    if (presenter == null){
      presenter = new LyricPresenter();
    }
  }

  @Override
  public void showTitle(String title) {
    // requireNonNull throws when no action bar is set; that exception is swallowed, so the title
    // is simply not shown.
    try {
      Objects.requireNonNull(getSupportActionBar()).setTitle(title);
    }catch (Exception ignored){}
  }

  @Override
  public void showContent(List<LyricBean.ContentBean> bean) {
    // A null list leaves the current lyrics untouched; otherwise the list is refilled in place
    // because the adapter was built on this same list instance.
    if (bean != null){
      if (contentBeans == null){
        contentBeans = new ArrayList<>();
      }
      contentBeans.clear();
      contentBeans.addAll(bean);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void showTimeLine(long current, long duration) {
    String timeLine = String.format("%s/%s", TimeUtil.secToTime(current, "mm:ss"),
        TimeUtil.secToTime(duration, "mm:ss"));
    tvDuration.setText(timeLine);
  }

  @Override
  public void showTimeLine() {
    if (isPlaying()) {
      // Maps the position onto the seek bar's 0–1000 range, e.g. 15000 of 60000 gives 0.25 × 1000
      // = 250; nothing is updated while paused.
      int progress = (int) (1.0f * getCurrent() / getDutation() * 1000);
      showTimeLine(getCurrent(), getDutation());
      // While the user drags, the thumb stays where the finger holds it.
      if (state != State.seek){
        seekBar.setProgress(progress);
      }
    }
  }

  @Override
  public void jumpToTarget(VideoObject vo) {
    try {
      // With no target, the field videoObject's sentence list (not the vo argument) is returned
      // under extra_result_key and the screen closes.
      if (TextUtils.isEmpty(jumpTarget)){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_result_key", new ArrayList<>(videoObject.getSentenceList()));
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
      }else {
        // An unknown class name raises ClassNotFoundException, which is swallowed, so nothing
        // happens.
        Class targetClass = Class.forName(jumpTarget);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extraVideoObject", vo);
        LoginLogic.jumpWithFlag(this, targetClass, bundle, true, Intent
            .FLAG_ACTIVITY_BROUGHT_TO_FRONT);
      }
    }catch (ClassCastException | ClassNotFoundException ignored){}
  }

  @Override
  protected boolean obtainData(Bundle savedInstanceState) {
    // Saved state takes priority over the intent, using the same keys that onSaveInstanceState and
    // launch write.
    if (savedInstanceState != null){
      videoObject = (VideoObject) savedInstanceState.getSerializable("extraVideoObject");
      if (savedInstanceState.containsKey(SONG_ID)){
        songID = savedInstanceState.getInt(SONG_ID);
      }
      if (savedInstanceState.containsKey(EXTRA_JUMP_TARGET)){
        jumpTarget = savedInstanceState.getString(EXTRA_JUMP_TARGET);
      }
    }else if(getIntent() != null){
      videoObject = (VideoObject) getIntent().getSerializableExtra("extraVideoObject");
      if (getIntent().hasExtra(SONG_ID)){
        songID = getIntent().getIntExtra(SONG_ID, -1);
      }
      if (getIntent().hasExtra(EXTRA_JUMP_TARGET)){
        jumpTarget = getIntent().getStringExtra(EXTRA_JUMP_TARGET);
      }
    }
    // Without a VideoObject an error is shown and false is returned.
    if (videoObject == null){
      showError("数据异常");
      return false;
    }
    return true;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    if (videoObject != null){
      outState.putSerializable("extraVideoObject", videoObject);
    }
    if (!TextUtils.isEmpty(jumpTarget)){
      outState.putString(EXTRA_JUMP_TARGET, jumpTarget);
    }
    // songID is always written, even when it is 0.
    outState.putInt(SONG_ID, songID);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onViewCreated() {
    super.onViewCreated();
    initToolbar();
    initView();
    // Lyric search, the 100 ms timer and player setup all wait 500 ms; anything that uses
    // mediaPlayer before then sees null.
    new Handler().postDelayed(() -> {
      presenter.searchLyric(songID, 0L, videoObject.getDuration()); //视频原长
      presenter.initTimer(100L); //100ms更新ui时间
      initMedia();
    }, 500);

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.video_lyric, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()){
      case android.R.id.home:
        onBackPressed();
        break;
      // Save hands the current video and the displayed lyric list to the presenter.
      case R.id.video_lyric_save:
        presenter.toEditor(videoObject, contentBeans);
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    List<DialogConfirm.ChooseItem> list = new ArrayList<>();
    list.add(DialogConfirm.ChooseItem.itemcancel);
    list.add(DialogConfirm.ChooseItem.itemsure);
    new DialogConfirm.Builder()
        .cancel(true)
        .cancelOutTouch(false)
        .title(getResources().getString(R.string.abandon_edit_hint), getResources().getColor(
            R.color.text_black))
        .items(list)
        .listener((dialogFragment, item) -> {
          dialogFragment.dismissAllowingStateLoss();
          if (item == DialogConfirm.ChooseItem.itemsure) {
            finish();
          }
        }).build().show(getSupportFragmentManager(), "dialog_videoeditor_confirm");
  }

  @OnClick(R.id.lyric_playstate)
  @Override
  public void onClick(View v) {
    // Only lyric_playstate is bound through @OnClick; the other two cases run only if this
    // listener is set on those views.
    switch (v.getId()){
      case R.id.search_empty_action: //提示编辑歌词
      case R.id.menu_next_pink_tv:
        presenter.toEditor(videoObject, contentBeans);
        break;
      case R.id.lyric_playstate: //播放状态
        // pauseMedia marks the icon selected and playMedia clears it, so selected means paused.
        if (isPlaying()){
          pauseMedia();
        }else {
          playMedia();
        }
        break;
    }
  }

  @Override
  protected void onPause() {
    // Leaving the screen pauses playback and leaves the icon showing the paused state.
    pauseMedia();
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    stopMedia();
    super.onDestroy();
  }

  @Override
  protected int getLayout() {
    return R.layout.activity_lyric;
  }

  private void initToolbar() {
    try {
      setSupportActionBar(toolbar);
      Objects.requireNonNull(getSupportActionBar()).setTitle("");
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }catch (Exception ignored){}
  }

  private void initView() {
    contentBeans = new ArrayList<>();
    adapter = new LyricAdapter(R.layout.adapter_lyric, contentBeans);
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter.bindToRecyclerView(recyclerView);
    // The controls stay disabled until the player's prepared listener enables them.
    ivState.setEnabled(false);
    seekBar.setEnabled(false);
    seekBar.setMax(1000);
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags seek the player; the timer's setProgress runs outside the seek state, so it
        // never loops back into seekTo. For example, progress 500 with a duration of 60000 seeks
        // to 30000.
        if (state == State.seek){
          long duration = getDutation();
          long playPro = (long) (duration * (progress / 1000.0f));
          seekTo((int) playPro);
          showTimeLine(playPro, duration);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        // Playback pauses while dragging, and releasing always resumes it, even if it was paused
        // before the drag.
        state = State.seek;
        pauseMedia();
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        state = State.def;
        playMedia();
      }
    });
  }

  private void initMedia() {
    mediaPlayer = new MediaPlayer();
    try {
      // An IOException here is printed and swallowed, leaving an unprepared player and disabled
      // controls.
      mediaPlayer.setDataSource(videoObject.getFilePath());
      // Once prepared, the screen shows 0/total, enables the controls and marks the state paused,
      // so playback waits for the user.
      mediaPlayer.setOnPreparedListener(mp -> {
        showTimeLine(0, mp.getDuration());
        ivState.setEnabled(true);
        seekBar.setEnabled(true);
        pauseMedia();
      });
      mediaPlayer.setOnErrorListener((mp, what, extra) -> {
        showError("media初始化失败");
        // Returning false makes MediaPlayer go on to invoke its completion listener, if one is
        // set.
        return false;
      });
      mediaPlayer.prepareAsync();
      mediaPlayer.setLooping(true);
    } catch (IOException | IllegalStateException e) {
      e.printStackTrace();
    }
  }

  private void pauseMedia(){
    // The player is paused only if it is playing, but the icon is marked paused in every case.
    if (isPlaying() && mediaPlayer != null){
      try {
        mediaPlayer.pause();
      }catch (IllegalStateException ignored){}
    }
    ivState.setSelected(true);
  }

  private void playMedia(){
    ivState.setSelected(false);
    if (mediaPlayer != null){
      try {
        mediaPlayer.start();
      }catch (IllegalStateException ignored){}
    }
  }

  private long getDutation(){
    if (mediaPlayer != null){
      return mediaPlayer.getDuration();
    }
    return videoObject.getDuration();
  }

  private long getCurrent(){
    if (mediaPlayer != null){
      return mediaPlayer.getCurrentPosition();
    }
    // Reports 0 until the player exists.
    return 0;
  }

  private void stopMedia(){
    // Clearing the field makes later calls treat the player as absent; if stop throws, release is
    // skipped and the field keeps the player.
    if (mediaPlayer != null){
      try {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
      }catch (IllegalStateException ignored){}
    }
  }

  private boolean isPlaying(){
    // An IllegalStateException from the player counts as not playing.
    boolean isPlay = false;
    try {
      if (mediaPlayer != null){
        isPlay = mediaPlayer.isPlaying();
      }
    }catch (IllegalStateException ignored){}
    return isPlay;
  }

  private void seekTo(int process){
    try {
      // A player that is still null raises a NullPointerException here, which is caught and
      // printed.
      mediaPlayer.seekTo(process);
    }catch (NullPointerException | IllegalStateException e){
      e.printStackTrace();
    }
  }

  @Override
  public FragmentActivity getViewContext() {
    return this;
  }

}
