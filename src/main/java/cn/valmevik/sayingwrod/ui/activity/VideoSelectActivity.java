/*
 * Shows the device's videos in a three-column grid, lets the user filter them by album with a
 * spinner, and returns or forwards the chosen videos. Launch options come from intent extras or
 * the saved state bundle. The presenter's load reports back through success or failure, and
 * success builds the album titles; each spinner selection refilters the grid from a kept copy of
 * all results. Tapping a video hands it to the presenter's audit, and a result arriving in
 * selectedAuditCompleted either sends the video on or shows an error dialog. The done button
 * instead checks the selection count before sending the adapter's selected videos.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.mvp.contract.VideoSelectContract;
import cn.valmevik.sayingwrod.mvp.presenter.VideoSelectPresenter;
import cn.valmevik.sayingwrod.ui.BaseVideoObjectActivity;
import cn.valmevik.sayingwrod.ui.adapter.VideoSelectAdapter;
import cn.valmevik.sayingwrod.ui.model.FunctionJumpViewModel;
import cn.valmevik.sayingwrod.util.MediaAuditUtils;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.util.mediaSelect.LoadCallback;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.spinner.NiceSpinner;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VideoSelectActivity extends BaseVideoObjectActivity<VideoSelectPresenter>
    implements VideoSelectContract.View,
    LoadCallback<List<CursorData>>,
    BaseQuickAdapter.OnItemClickListener,
    AdapterView.OnItemSelectedListener,
    View.OnClickListener {
  /**
   * These keys are shared by the intent extras and the saved state bundle; RESULT_VIDEO also names
   * the extra in the returned result intent.
   */
  public static final String MAX_SELECT_COUNT = "select_count";
  public static final String REQUES_VIDEO = "requestCode";
  public static final String SHOW_ALL = "show_all";
  public static final String RESULT_VIDEO = "result_media";
  public static final String JUMP_DIRECT = "jump_direct";

  /**
   * Same value as Activity.RESULT_OK, and it is passed to setResult whenever a selection is
   * returned.
   */
  public static final int RESULT_OK = -1;

  @BindView(R.id.video_select_toolbar)
  Toolbar toolbar;
  @BindView(R.id.video_select_list)
  RecyclerView recyclerView;
  @BindView(R.id.video_select_spinner)
  NiceSpinner spinner;
  @BindView(R.id.bt_right_enter)
  TextView btRightEnter;
  @BindView(R.id.rl_multi_video)
  RelativeLayout multiVideo;
  @BindView(R.id.tv_many_video_hint)
  TextView tvMantVideoHint;

  //最大选择数，针对多选类型
  int mSelectCount = 1;
  /**
   * Values 265 and 272 return a list even for one video; the done button accepts 1 to 6 videos for
   * 265 and exactly 2 for any other value.
   */
  int selectType = -1;
  boolean isShowAll;

  VideoSelectAdapter adapter;
  /**
   * cursorData is the list the adapter displays and is refilled on each spinner change;
   * tempCursorData keeps every loaded video so that filtering always starts again from the full
   * set.
   */
  List<CursorData> cursorData;
  List<CursorData> tempCursorData;

  /**
   * Index 0 holds the all-videos entry added when loading starts, so album titles begin at index
   * 1.
   */
  List<String> spinnerTitle;
  //多图选择
  ArrayList<CursorData> cursorSelect;
  TextView emptyTv;

  private FunctionJumpViewModel jumpViewModel;

  /**
   * When true, chosen videos go straight to the next feature through the jump view model instead
   * of back to the caller as a result.
   */
  private boolean isJumpDirect = false;

  private boolean needAudit = true;

  @Override
  protected void inject() {
    // The presenter is created only once and receives isShowAll as it stands at this call.
    if (presenter == null) {
      presenter = new VideoSelectPresenter(isShowAll);
    }
  }

  @Override
  protected boolean obtainData(Bundle savedInstanceState) {
    // onSaveInstanceState below saves the count, the select type and both flags. If keys are missing,
    // selectType reads back as 0 and the flags read back as false.
    if (savedInstanceState != null) {
      mSelectCount = savedInstanceState.getInt(MAX_SELECT_COUNT, 1);
      selectType = savedInstanceState.getInt(REQUES_VIDEO);
      isShowAll = savedInstanceState.getBoolean(SHOW_ALL);
      if (savedInstanceState.containsKey(JUMP_DIRECT)) {
        isJumpDirect =
            savedInstanceState.getBoolean(VideoSelectActivity.JUMP_DIRECT, isJumpDirect);
      }
    } else {
      // With no saved state, missing extras default to one video, selectType 1 and show-all off.
      mSelectCount = getIntent().getIntExtra(MAX_SELECT_COUNT, 1);
      selectType = getIntent().getIntExtra(REQUES_VIDEO, 1);
      isShowAll = getIntent().getBooleanExtra(SHOW_ALL, false);
      if (getIntent().hasExtra(JUMP_DIRECT)) {
        isJumpDirect =
            getIntent().getBooleanExtra(VideoSelectActivity.JUMP_DIRECT, isJumpDirect);
      }
    }
    return super.obtainData(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putInt(MAX_SELECT_COUNT, mSelectCount);
    outState.putInt(REQUES_VIDEO, selectType);
    outState.putBoolean(SHOW_ALL, isShowAll);
    outState.putBoolean(JUMP_DIRECT, isJumpDirect);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onViewCreated() {
    super.onViewCreated();
    initToolbar();
    initListView();
    // initListView must run first because the load callbacks fill the lists and the adapter it
    // creates; multiVideo also needs the adapter.
    getPresenter().fetchVideos();
    multiVideo();
  }

  private void initListView() {
    recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    recyclerView.addItemDecoration(new GridItemDecoration(10, 10, Color.BLACK));

    cursorData = new ArrayList<>();
    tempCursorData = new ArrayList<>();
    spinnerTitle = new ArrayList<>();
    cursorSelect = new ArrayList<>();
    // The adapter shows cursorData itself, so the grid is updated by clearing and refilling that
    // list and then calling notifyDataSetChanged.
    adapter = new VideoSelectAdapter(cursorData, selectType);
    recyclerView.setAdapter(adapter);
    adapter.bindToRecyclerView(recyclerView);
    adapter.setEmptyView(R.layout.layout_empty);
    adapter.isUseEmpty(true);
    adapter.setOnItemClickListener(this);
    // Child-view clicks go to the same handler as whole-item clicks, so both start the audit.
    adapter.setOnItemChildClickListener(this::onItemClick);
    // The empty view serves as a loading indicator until the first callback replaces its text.
    showEmpty("正在加载...");
    spinner.setOnItemSelectedListener(this);
  }

  /**
   * The text view is looked up once and cached, while the empty layout is made visible on every
   * call, whether the message is for loading, no videos, a failure or an error.
   */
  public void showEmpty(String msg) {
    if (this.emptyTv == null) {
      this.emptyTv = adapter.getEmptyView().findViewById(R.id.empty_tv);
    }

    if (emptyTv != null) {
      emptyTv.setText(String.valueOf(msg));
    }
    adapter.getEmptyView().findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
  }

  private void initToolbar() {
    setSupportActionBar(toolbar);
    //noinspection ConstantConditions
    getSupportActionBar().setTitle("选择视频");
    //设置返回键可用
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  private void multiVideo() {
    // The adapter reports the selection size after each change; for example, three picks show (3)
    // on the button.
    adapter.setVideoSelectListener(size -> btRightEnter.setText("已完成(" + size + ")"));
    btRightEnter.setOnClickListener(v -> {
      // Each failed check returns early with a toast, so only a valid count reaches the statistics
      // call and the hand-off below.
      if (selectType == 265) {
        // 此类型允许选择1到6个视频
        if (adapter.getSelectVideos().size() < 1) {
          showToast("请选择至少一个视频");
          return;
        } else if (adapter.getSelectVideos().size() > 6) {
          ToastUtil.showToast("最多只能选择6个视频", Gravity.CENTER);
          return;
        }
      } else {
        // Any count other than 2 is rejected, for example 1 or 3.
        if (adapter.getSelectVideos().size() > 2 || adapter.getSelectVideos().size() < 2) {
          ToastUtil.showToast("请选择2个视频", Gravity.CENTER);
          return;
        }
      }

      onStatis("7_video", "数量" + adapter.getSelectVideos().size());

      // Selected videos either go straight to the next feature, or go back to the caller under
      // RESULT_VIDEO with RESULT_OK, after which this screen closes.
      if (isJumpDirect) {
        getJumpViewModel().startDirectJumpMultis(this, selectType, adapter.getSelectVideos());
      } else {
        Intent intent = new Intent();
        intent.putExtra(RESULT_VIDEO, adapter.getSelectVideos());
        setResult(RESULT_OK, intent);
        finish();
      }
    });
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int i = item.getItemId();
    // The toolbar's home arrow acts as back, and the event is still passed to super.
    if (i == android.R.id.home) {
      this.onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void success(List<CursorData> cursor) {
    // Work moves to the UI thread because the lists and views are touched; a null or empty result
    // only changes the empty view text.
    runOnUiThread(() -> {
      if (cursor != null && cursor.size() > 0) {

        // The list is emitted once and flattened into its non-empty album names. groupBy then
        // emits one group per distinct name in first-seen order, so each album enters the spinner
        // once; for example, albums A, B, A give the titles all-videos, A, B.
        Observable.fromArray( cursor)
            .flatMap((Function<List<CursorData>, ObservableSource<String>>) cursorDatas -> Observable.create(emitter -> {
              for (int i = 0; i < cursorDatas.size(); i++) {
                if (!TextUtils.isEmpty(cursorDatas.get(i).getAlbum())) {
                  emitter.onNext(cursorDatas.get(i).getAlbum());
                }
              }
              emitter.onComplete();
            }))
            .groupBy(s -> s)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                group -> {
                  if (!group.getKey().equals("nullpoint")) {
                    spinnerTitle.add(group.getKey());
                  }
                },
                throwable -> {
                },
                () -> {
                  // After every album has been seen, the spinner gets its titles and index 0
                  // resets the grid to the full list.
                  if (spinnerTitle != null && spinnerTitle.size() > 0 && spinner != null) {
                    spinner.attachDataSource(spinnerTitle);
                    spinner.setSelectedIndex(0);
                    groupByTitles(0);
                  }
                },
                disposable -> {
                  // This runs when the subscription starts, before any album arrives, so the full
                  // copy and the leading all-videos title are in place before titles are appended.
                  tempCursorData.clear();
                  tempCursorData.addAll(cursor);
                  spinnerTitle.clear();
                  spinnerTitle.add("全部视频");
                });

      } else {
        showEmpty("无视频");
      }
    });
  }

  private void groupByTitles(int index) {
    // Index 0 restores the full list, other indexes are mapped to their album title, and an index
    // past the end of the titles leaves the grid unchanged.
    if (index == 0) {
      cursorData.clear();
      cursorData.addAll(tempCursorData);
      adapter.notifyDataSetChanged();
    } else {
      if (index < spinnerTitle.size()) {
        groupByTitles(spinnerTitle.get(index));
      }
    }
  }

  /**
   * Only videos whose album matches the title exactly are kept, so videos with an empty album
   * appear only under index 0.
   */
  private void groupByTitles(String title) {
    if (tempCursorData == null) {
      return;
    }
    cursorData.clear();
    for (int i = 0; i < tempCursorData.size(); i++) {
      if (TextUtils.equals(title, tempCursorData.get(i).getAlbum())) {
        cursorData.add(tempCursorData.get(i));
      }
    }
    adapter.notifyDataSetChanged();
  }

  @Override
  public void failure(Throwable throwable) {
    // The message goes into the empty view, which the grid shows while it has no items.
    runOnUiThread(() -> showEmpty("加载失败"));
  }

  @Override
  public void selectedAuditCompleted(ImageAtionBean imageAtionBean, CursorData videos) {
    // A missing audit result counts the same as a check value of 1 and lets the video through; any
    // other value shows the error dialog and keeps the screen open.
    if (imageAtionBean == null || imageAtionBean.getCheck() == 1) {
      // 多选类型以列表返回，其余返回单个视频
      if (selectType == 265 ||
          selectType == 272
      ) {
        // The single pick is wrapped in a one-element list so that both list types get the same
        // result shape as multi-selection.
        ArrayList<CursorData> list = new ArrayList<>();
        list.add(videos);
        if (isJumpDirect) {
          getJumpViewModel().startDirectJumpMultis(this, selectType, list);
        } else {
          Intent intent = new Intent();
          intent.putExtra(RESULT_VIDEO, list);
          setResult(RESULT_OK, intent);
          finish();
        }
      } else {
        if (isJumpDirect) {
          getJumpViewModel().startDirectJump(this, selectType, videos);
        } else {
          Intent intent = new Intent();
          intent.putExtra(RESULT_VIDEO, videos);
          setResult(RESULT_OK, intent);
          finish();
        }
      }
    } else {
      MediaAuditUtils.showErrorDialog(MediaAuditUtils.MEDIA_VIDEO_TYPE, imageAtionBean, getSupportFragmentManager());
    }
  }

  @Override
  public void showError(String message) {
    super.showError(message);
    // The message is also written into the empty view so that it stays on screen.
    showEmpty(message);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected int getLayout() {
    return R.layout.activity_video_select;
  }

  @Override
  public FragmentActivity getViewContext() {
    return this;
  }

  @Override
  public void onClick(View v) {
    
  }

  /**
   * Created on first use; its action forwards loading, dismissal and progress updates to the base
   * activity's loading display.
   */
  private FunctionJumpViewModel getJumpViewModel() {
    if (jumpViewModel == null) {
      jumpViewModel = new FunctionJumpViewModel(new FunctionJumpViewModel.FunctionJumpAction() {
        @Override
        public void showFunctionLoading(String message) {
          showLoadingLottie(message);
        }

        @Override
        public void dismissFunctionLoading() {
          loadingCompelete();
        }

        @Override
        public void updateFunctionProgress(int pro) {
          uploadProgress(pro);
        }
      });
    }
    return jumpViewModel;
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    // The item is read from this activity's adapter field rather than the callback argument, and
    // it is passed on only when a presenter exists.
    CursorData item = this.adapter.getItem(position);
    if (presenter != null) {
      presenter.onVideoAudit(item);
    }
  }

  @Override
  protected boolean needTranStatusBar() {
    return true;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // The position indexes spinnerTitle, because the spinner was given that list.
    groupByTitles(position);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }

  @Override
  protected void onDestroy() {
    // Listeners are detached and the lists emptied before super.onDestroy; the jump view model is
    // released only if it was ever created.
    if (spinner != null) {
      spinner.setOnItemSelectedListener(null);
      spinner.addOnItemClickListener(null);
    }
    if (spinnerTitle != null) {
      spinnerTitle.clear();
    }
    if (cursorSelect != null) {
      cursorSelect.clear();
    }
    if (cursorData != null) {
      cursorData.clear();
    }
    if (jumpViewModel != null) {
      jumpViewModel.onDestory();
    }
    super.onDestroy();
  }
}
