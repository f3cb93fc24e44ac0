/*
 * Re-renders the incoming video through a drawpad export, then plays the result in a preview with
 * a seekable timeline and can copy it to the gallery. obtainData restores the video object from
 * saved state or the launch intent, probes the file with MediaInfo and builds the view proxy.
 * onViewCreated then starts exportVideo: frame preparation runs on an io thread and the drawpad
 * run finishes it, and both feed one progress bar. On completion the new file path replaces the
 * object's path, and initView chains one-shot layout listeners so sizes are measured before the
 * preview starts. The execute, executeProxy and viewProxy fields are shared by these callbacks and
 * torn down in exportErrorJump and onDestroy.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.http.exception.NotSupportedException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.GlassFree3DContract;
import cn.valmevik.sayingwrod.mvp.presenter.GlassFree3DPresenter;
import cn.valmevik.sayingwrod.ui.BaseVideoObjectActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.model.BaseLayerManager;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
import cn.valmevik.sayingwrod.ui.model.GlassFree3DExecuteProxy;
import cn.valmevik.sayingwrod.ui.model.GlassFree3DViewProxy;
import cn.valmevik.sayingwrod.ui.model.layeranimation.MyDrawpadView;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.view.bean.GlassFree3DVideoObject;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.subtitle.SeekBarSubtitleView;

import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view contract, the play button's click handler and the layer manager's
 * state callback, so the proxies call back here for playback state, timeline updates and resizing.
 */
public class GlassFree3DActivity extends BaseVideoObjectActivity<GlassFree3DPresenter>
        implements GlassFree3DContract.View, View.OnClickListener, BaseLayerManager.ViewStateChange {

    // 这个时候就是预处理占的比例了
    private static final float PREFRAME_PROGRESS_COUNT = 0.5f;
    // 导出drawpad占
    private static final float DRAWPAD_PROGRESS_COUNT = 0.5f;

    @BindString(R.string.glassfree3d_page_title)
    String pageTitle;
    @BindView(R.id.glassfree3d_toolbar)
    Toolbar toolbar;
    @BindView(R.id.glassfree3d_videolayout)
    RelativeLayout videoLayout;
    @BindView(R.id.glassfree3d_videocontainer)
    RelativeLayout videoContainer;
    @BindView(R.id.glassfree3d_drawpad)
    MyDrawpadView drawpadView;
    @BindView(R.id.glassfree3d_playstate)
    ImageView playState;
    @BindView(R.id.glassfree3d_bottomlayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.time_current)
    TextView timeCurrent;
    @BindView(R.id.glassfree3d_ranger)
    SeekBarSubtitleView<SentenceText> seekBarSubtitleView;
    @BindView(R.id.bottomtag)
    View bottomTag;
    @BindView(R.id.glassfree3d_seek_ll)
    LinearLayout seekLL;

    /**
     * The one video object for the page; export replaces its file path and save reads it, so every
     * later step works on the re-rendered file.
     */
    private GlassFree3DVideoObject subVideoObject;
    // 导出实例
    private DrawPadAllExecute2 execute;
    /**
     * Created on the io thread inside exportVideo and wraps the executor for frame preparation,
     * reporting progress through a listener.
     */
    private GlassFree3DExecuteProxy executeProxy;
    private GlassFree3DViewProxy viewProxy;

    // 页面上的一些尺寸信息
    private int toolbarHeight = 0;
    /**
     * Cached Y of the bottom marker view; zero means not yet measured, which makes getViewHeight
     * read it again.
     */
    private int viewHeight = 0;

    @Override
    public SubEditVideoObject getVideoObject() {
        return subVideoObject;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_glassfree3d;
    }

    @Override
    protected void inject() {
        // Only creates a presenter when none exists, so one that is already set is kept.
        if (presenter == null) {
            presenter = new GlassFree3DPresenter();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that obtainData checks first, so a recreated page resumes with
        // the edited object, including a path already replaced by export.
        if (subVideoObject != null) {
            outState.putSerializable("extra_param_key", subVideoObject);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean obtainData(Bundle bundle) {
        // A saved bundle takes precedence over intent extras; a failed cast or deserialization
        // leaves the object null, which then fails the check below.
        try {
            if (bundle != null && bundle.containsKey("extra_param_key")) {
                subVideoObject = (GlassFree3DVideoObject) bundle.getSerializable("extra_param_key");
            } else if (getIntent() != null && getIntent().hasExtra("extra_param_key")) {
                subVideoObject = (GlassFree3DVideoObject) getIntent().getSerializableExtra("extra_param_key");
            }
        } catch (Exception e) {
            subVideoObject = null;
        }
        // Needs both an object and an existing file before the MediaInfo probe is attempted.
        boolean isRight = subVideoObject != null && FileUtil.isFileExists(subVideoObject.getFilePath());
        if (isRight) {
            MediaInfo info = null;
            try {
                info = new MediaInfo(this.subVideoObject.getFilePath());
                isRight = info.prepare() && info.isSupport();
                if (isRight) // 说明是真的可以
                {
                    // When no config is stored, the original, video and layer sizes are all seeded
                    // from the probed stream so they start equal; a configured object keeps its
                    // own sizes.
                    if (!subVideoObject.isHasConfig()) {
                        subVideoObject.setVideoOrignalWidth(info.getWidth());
                        subVideoObject.setVideoOrignalHeight(info.getHeight());
                        subVideoObject.setVideoWidth(info.getWidth());
                        subVideoObject.setVideoHeight(info.getHeight());
                        subVideoObject.setWidth(info.getWidth());
                        subVideoObject.setHeight(info.getHeight());
                        subVideoObject.setHasVideo(info.isHaveVideo());
                        // FIXME: 这里要不要考虑rotate作用
                    }
                }
                // drawpad时时长也要重置,保证一致
                long durationMs = (info.getDurationUs() / 1000);
                if (durationMs > 0) {
                    subVideoObject.setDuration(durationMs);
                }
            } catch (Exception e) {
                isRight = false;
            } finally {
                // Released in finally so the probe is freed whether it succeeded or threw.
                if (info != null) {
                    info.release();
                }
            }
        }
        // The boolean result tells the caller whether the data is usable; on failure the page is
        // also finished here.
        if (!isRight) // 数据不对,直接退出
        {
            showError(App.instance.getResources().getString(R.string.commom_resource_passed_null));
            finish();
            return false;
        } else {
            // Built only when the data is valid, so a null viewProxy means obtainData failed; the
            // getters and pause helpers guard for that.
            viewProxy = new GlassFree3DViewProxy(drawpadView, subVideoObject, this);
            return true;
        }
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // 首先注册eventbus
        EventBus.getDefault().register(GlassFree3DActivity.this);
        initToolbar();
        // Export starts right away because the timeline and preview are only built from the
        // exported file, in the completion handler.
        exportVideo();
    }

    /**
     * Creates the executor at the export size, with the millisecond duration times 1000 to give
     * microseconds, then wires progress, completion and error listeners before starting
     * preparation. Preparation fills 0 to 50 of the bar and the drawpad run fills 50 to 100;
     * completion copies the output and calls initView, and every failure path goes through
     * exportErrorJump.
     */
    private void exportVideo() {
        try {
            // 这里准备
            execute = new DrawPadAllExecute2(this, (int) subVideoObject.getExportWidth(), (int) subVideoObject.getExportHeight(), subVideoObject.getDuration() * 1000);
            // 设置drawpad回调
            execute.setOnLanSongSDKProgressListener((ptsUs, percent) -> {
                if (percent > 0) // 更新导出进度
                {
                    // The drawpad phase fills the upper half of the shared progress bar. If percent
                    // is a percentage, 40 maps to 50 + 40 * 0.5 = 70. A zero value is skipped so
                    // the bar never drops back to 50.
                    updateExportProgress((int) (50.0f + percent * DRAWPAD_PROGRESS_COUNT));
                }
            });
            // The executor is released and the field cleared first, so exportErrorJump and
            // onDestroy will not cancel or release it a second time.
            execute.setOnLanSongSDKCompletedListener(path -> {
                execute.removeAllLayer();
                execute.release();
                execute = null;
                // 这里拷贝一下
                addDisposable(Observable.create((ObservableOnSubscribe<String>) emitter -> {
                    String originPath = path;
                    String dstPath;
                    // Keeps the output's extension and falls back to .mp4 when the path has no
                    // dot; for example an output ending in out.mov is copied to the mp4 folder as
                    // a millisecond timestamp plus .mov.
                    int nameDotPos = TextUtils.lastIndexOf(originPath, '.');
                    String nameDot = ".mp4";
                    if (nameDotPos >= 0 && nameDotPos < originPath.length()) {
                        nameDot = originPath.substring(nameDotPos);
                    }
                    dstPath = FileUtil.getMp4Path() + File.separator + System.currentTimeMillis() + nameDot;
                    // After a successful copy the executor's output is deleted and the copy is
                    // used; if the copy fails the original path is emitted so the preview still
                    // has a file.
                    boolean isOk = FileUtil.copyFile(new File(originPath), new File(dstPath));
                    if (isOk) {
                        // 删除视频文件
                        FileUtil.deleteFile(originPath);
                        emitter.onNext(dstPath);
                    } else {
                        emitter.onNext(originPath);
                    }
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
                    subVideoObject.setFilePath(s);
                    dismissExportDialog();
                    // initView runs only here, after the file path is final.
                    initView();
                }, throwable -> {
                    // An error in the copy task falls back to the executor's own output path, so
                    // the preview opens either way.
                    subVideoObject.setFilePath(path);
                    dismissExportDialog();
                    initView();
                }));
            });
            // Any executor error closes the page through exportErrorJump.
            execute.setOnLanSongSDKErrorListener(s -> exportErrorJump("\u5bfc\u51fa\u5931\u8d25:drawpad\u5f02\u5e38(" + s + ")"));
            // The presenter task builds the proxy and runs prepareFrame off the main thread;
            // subscribing shows the export dialog before the work begins.
            getPresenter().addTask(Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                if (subVideoObject != null) {
                    // Built here so it wraps the executor that already has its listeners attached.
                    executeProxy = new GlassFree3DExecuteProxy(execute, subVideoObject);
                    executeProxy.setProgressListener(new GlassFree3DExecuteProxy.GlassFree3DProgressListener() {
                        @Override
                        public void preFrameProgress(int index, int total) {
                            runOnUiThread(() -> {
                                // Maps preparation onto 0 to 50 of the bar: frame 30 of 60 gives
                                // 30 / 60 * 100 * 0.5 = 25. Results of zero are skipped.
                                int progress = (int) (1.0f * index / total * 100 * PREFRAME_PROGRESS_COUNT);
                                if (progress > 0) // 更新预处理进度
                                {
                                    updateExportProgress(progress);
                                }
                            });
                        }

                        @Override
                        public void mattingProgress(int index, int total) {

                        }

                        @Override
                        public void mattingError(String errorMsg) {
                            // A matting failure only closes loading and shows the message; it does
                            // not finish the page or release the executor.
                            runOnUiThread(() -> {
                                loadingCompelete();
                                showError("\u62a0\u50cf\u5931\u8d25:" + errorMsg);
                            });
                        }
                    });
                    // False means the drawpad did not start and the subscriber aborts; true leaves
                    // the rest to the executor's completed listener.
                    boolean isSuc = executeProxy.prepareFrame();
                    emitter.onNext(isSuc);
                    emitter.onComplete();
                } else {
                    emitter.onError(new NotSupportedException("\u5bfc\u51fa\u5931\u8d25(\u6570\u636e\u65e0\u6548)"));
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                if (!aBoolean) // 启动失败
                {
                    exportErrorJump("\u5bfc\u51fa\u5931\u8d25:\u542f\u52a8drawpad\u5931\u8d25");
                }
            }, throwable -> exportErrorJump("\u5bfc\u51fa\u5931\u8d25:" + throwable.getMessage()), () -> {

            }, disposable -> showExportDialog()));
        } catch (Exception e) {
            // Setup exceptions are only logged and the page stays open.
            e.printStackTrace();
        }
    }

    /**
     * Closes the export dialog, cancels and releases any live executor, then finishes the page.
     * The null check lets it run even after completion has already released the executor.
     */
    private void exportErrorJump(final String errorMsg) {
        try {
            dismissExportDialog();
            if (execute != null) {
                execute.cancel();
                execute.release();
                execute = null;
            }
            finish();
        } catch (Exception e) {

        }
    }

    /**
     * The toolbar up arrow is sent to onBackPressed, so leaving asks for confirmation the same way
     * as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // !!!!!!!这里是很重要的!!!!!!!!!!!!!!
        // 向上导航的时候需要
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any failure while setting up the action bar is swallowed, leaving the page without its title
     * or up arrow.
     */
    private void initToolbar() {
        try {
            setSupportActionBar(toolbar);
            // 这行代码一定放到setSupported后面，否则不起作用.
            Objects.requireNonNull(getSupportActionBar()).setTitle(pageTitle);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);// 设置返回键
        } catch (Exception e) {
        }
    }

    /**
     * Builds the timeline, then sizes the preview. Each global layout listener removes itself on
     * its first call, so its work runs once and only after the view has real dimensions.
     */
    private void initView() {
        if (seekBarSubtitleView != null) {
            seekBarSubtitleView.setShowStickerView(false);
            seekBarSubtitleView.setShowSubtitleView(false);//!!!!!一定要去掉
            seekBarSubtitleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    seekBarSubtitleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Timeline frames come from the exported file path and duration, which is why
                    // initView waits for export to finish.
                    seekBarSubtitleView.initFrame(subVideoObject.getFilePath(), subVideoObject.getDuration(),
                            subVideoObject.getSentenceList(), false);
                    seekBarSubtitleView.setShowSubtitleView(false);//!!!!!一定要去掉
                }
            });
            seekBarSubtitleView.setSeekBarProgresListener(new SeekBarSubtitleView.SeekBarProgresListener<SentenceText>() {
                @Override
                public void progress(SentenceText sentenceText, long milliSecond, boolean form) {
                    // Only a change made by the user pauses playback and seeks the preview; other
                    // progress updates are ignored here.
                    if (form) // 是从用户拖动更新的
                    {
                        mediaPause();
                        viewProxy.seekTo((int) milliSecond, false);
                    }
                }

                @Override
                public void touchDragSubtitleView() {
                    mediaPause();
                }

                @Override
                public void touchDragSubtitleViewEnd() {
                    // When a subtitle drag ends, the time label is refreshed from the current
                    // position.
                    onProgress();
                }

                @Override
                public void onTouchStart() {
                    mediaPause();
                }

                @Override
                public void onTouchEnd() {

                }
            });
        }
        if (bottomLayout != null) {
            bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    bottomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Runs after the bottom layout is measured, because the video area is sized
                    // from its height.
                    internalInitView();
                }
            });
        }
    }

    // 这里也需要监听布局看是否布局完成后做试图设置
    private void internalInitView() {
        // Gives videoLayout the space between the toolbar and the bottom layout. With the marker
        // at 1600, a toolbar of 150 and a bottom layout of 400, the height is 1600 - 150 - 400 =
        // 1050, shifted down by 150.
        toolbarHeight = toolbar.getHeight();
        viewHeight = (int) bottomTag.getY();
        // 这个时候也要给视频设置合适大小
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
        params.height = getViewHeight() - toolbarHeight - bottomLayout.getHeight();
        videoLayout.setLayoutParams(params);
        videoLayout.setTranslationY(toolbarHeight);
        // Waits for the new layout height before sizing the container; once the container lays
        // out, the drawpad preview starts.
        videoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                videoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int viewWidth = videoLayout.getWidth();
                int viewHeight = videoLayout.getHeight();
                // A configured object keeps its stored video size; otherwise the size is fitted to
                // the available area.
                if (subVideoObject.isHasConfig()) {
                    setVideoLayoutSize(subVideoObject.getVideoWidth(), subVideoObject.getVideoHeight(), (w, h) -> viewProxy.startDrawpad());
                } else {
                    measureVideoContainer(viewWidth, viewHeight, (w, h) -> viewProxy.startDrawpad());
                }
            }
        });
    }

    /**
     * Fits the video aspect into width by height and rounds both sides up to even numbers. The
     * ratio comes from the original video size, or from the screen ratio setting when there is no
     * video stream. Example: an area of 1080x1200 with ratio 9/16 = 0.5625 gives a fit height of
     * 1920 > 1200, so the width becomes 1080 * (1200 / 1920) = 675 and the height 675 / 0.5625 =
     * 1200, then 675 is raised to 676.
     */
    private void measureVideoContainer(final int width, final int height, BaseLayerManager.SizeChangeListener containerSizeChageListener) {
        float videoRatio = 0;
        if (subVideoObject.isHasVideo()) {
            videoRatio = 1.0f * subVideoObject.getVideoOrignalWidth() / subVideoObject.getVideoOrignalHeight();
        } else {
            videoRatio = subVideoObject.getScreenRatioEnum().getWidth() * 1.0f / subVideoObject.getScreenRatioEnum().getHeight();
        }
        int resultWidth = width;
        float fitHeight = resultWidth / videoRatio;
        int resultHeight;
        if (fitHeight > height) // 说明现在的宽有问题
        {
            resultWidth = (int) (width * (height / fitHeight));
            resultHeight = (int) (resultWidth / videoRatio);
        } else {
            resultHeight = (int) fitHeight;
        }
        setVideoLayoutSize(resultWidth % 2 != 0 ? resultWidth + 1 : resultWidth, resultHeight % 2 != 0 ? resultHeight + 1 : resultHeight, containerSizeChageListener);
    }

    /**
     * Applies the size to videoContainer and reports the laid-out width and height once through
     * the listener, which may be null. The reported values are the view's actual size after
     * layout.
     */
    private void setVideoLayoutSize(int width, int height, BaseLayerManager.SizeChangeListener containerSizeChageListener) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        params.height = height;
        params.width = width;
        videoContainer.setLayoutParams(params);
        videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                videoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (containerSizeChageListener != null) {
                    containerSizeChageListener.onSizeChange(videoContainer.getWidth(), videoContainer.getHeight());
                }
            }
        });
    }

    @Override
    public void mediaStarted() {
        // Wrapped in runOnUiThread so callers on any thread can use it; selection is cleared while
        // playing and set when stopped or paused.
        runOnUiThread(() -> {
            if (playState != null) {
                playState.setSelected(false);
            }
        });
    }

    @Override
    public void mediaStoped() {
        runOnUiThread(() -> {
            if (playState != null) {
                playState.setSelected(true);
            }
        });
    }

    @Override
    public void mediaPaused() {
        runOnUiThread(() -> {
            if (playState != null) {
                playState.setSelected(true);
            }
        });
    }

    @Override
    public void onProgressTimeLine(boolean isFromUser) {
        // Only user-driven progress scrolls the timeline to the current position, while the time
        // label is refreshed in every case.
        runOnUiThread(() -> {
            if (seekBarSubtitleView != null && isFromUser) {
                long pos = getMediaCurrent();
                seekBarSubtitleView.scrollToPosition(pos);
            }
            showTimeLine();
        });
    }

    /**
     * Fits the requested ratio inside the measured videoLayout without even rounding. Example: a
     * layout of 1080x1350 (ratio 0.8) with a 16:9 request (1.78) keeps width 1080 and height 1080
     * / 1.78 = 607. A 9:16 request (0.5625) is narrower, so the height stays 1350 and the width
     * becomes 759.
     */
    @Override
    public void switch2Ratio(float ratioWidth, float ratioHeight, BaseLayerManager.SizeChangeListener sizeChageListener) {
        int viewWidth = videoLayout.getMeasuredWidth();
        int viewHeight = videoLayout.getMeasuredHeight();
        int resultWidth = viewWidth;
        int resultHeight;
        float srcRatio = 1.0f * viewWidth / viewHeight;
        float hopeRatio = 1.0f * ratioWidth / ratioHeight;
        if (hopeRatio < srcRatio) // 说明现在的宽比较大
        {
            resultHeight = viewHeight;
            resultWidth = (int) (1.0f * resultHeight * hopeRatio);
        } else {
            resultHeight = (int) (1.0f * resultWidth / hopeRatio);
        }
        setVideoLayoutSize(resultWidth, resultHeight, sizeChageListener);
    }

    @Override
    public void onVideoSizeChange(int width, int height) {

    }

    @Override
    public void showProxyLoading() {
        // Wrapped in runOnUiThread so the proxy can call it from any thread.
        runOnUiThread(() -> showLoadingLottie("\u667a\u80fd\u62a0\u50cf\u7cfb\u7edf\u6b63\u5728\u542f\u52a8,\u9996\u6b21\u8fdb\u5165\u9700\u52a0\u8f7d"));
    }

    @Override
    public void loadProxyComplete() {
        runOnUiThread(() -> {
            loadingCompelete();
        });
    }

    @Override
    public void showProxyError(String nameResId) {
        runOnUiThread(() -> {
            showError(nameResId);
        });
    }

    @Override
    public long getMediaCurrent() {
        // Returns zero until obtainData has built the proxy; getMeduaDuration below follows the
        // same rule.
        return viewProxy != null ? viewProxy.getCurrent() : 0;
    }

    @Override
    public long getMeduaDuration() {
        return viewProxy != null ? viewProxy.getDuration() : 0;
    }

    @Override
    public void addMainRectView(RectF video, RectF parent) {
        // 一般情况下这个GlassFree3D是不需要处理副场的
    }

    @Override
    public void removeMainRectView() {
        // 一般情况下这个GlassFree3D是不需要处理副场的
    }

    @Override
    public void resetSubView() {
        // 一般情况下这个GlassFree3D是不需要处理副场的
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    private void showTimeLine() {
        if (timeCurrent != null) {
            // Formats the current position with the mm:ss pattern through TimeUtil.
            timeCurrent.setText(TimeUtil.secToTime(getMediaCurrent(), "mm:ss"));
        }
    }

    private void mediaPause() {
        if (viewProxy != null) {
            viewProxy.pauseMedia();
        }
    }

    @Override
    public int getViewHeight() {
        // Reads the marker again while the cached value is still zero, for example when this is
        // called before internalInitView has run.
        if (viewHeight == 0) {
            viewHeight = (int) bottomTag.getY();
        }
        return viewHeight;
    }

    @Override
    public void onProgress() {
        onProgress(getMediaCurrent());
    }

    @Override
    public void onProgress(long pos) {
        showTimeLine();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the preview whenever the page leaves the foreground; onResume does not restart
        // it.
        mediaPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The export executor, proxy and seek bar are released before the EventBus unregister and
        // the superclass teardown.
        if (execute != null) {
            execute.cancel();
            execute.release();
            execute = null;
        }
        if (viewProxy != null) {
            viewProxy.destory();
        }
        if (seekBarSubtitleView != null) {
            seekBarSubtitleView.dettachView();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPaymengReceive(PayEvent event) {
        // Codes 4 and 3 each send a different save-VIP statistic with the combo title; any other
        // code is ignored. Handlers run on the posting thread and do no UI work.
        if (event.getCode() == 4) {
            onStatis("26_save_govip", event.getComboTitle());
        }
        if (event.getCode() == 3) {
            StatUtil.onStat("26_save_govip_succes", "name", event.getComboTitle(), "newuser", String.valueOf(LoginLogic.isNew()), "vipuser",
                    String.valueOf(LoginLogic.isVip()));
        }
    }

    /**
     * Back always asks for confirmation, and only the confirm item finishes the page. The dialog
     * can be cancelled, but not by touching outside it.
     */
    @Override
    public void onBackPressed() {
        List<DialogConfirm.ChooseItem> list = new ArrayList<>();
        list.add(DialogConfirm.ChooseItem.itemcancel);
        list.add(DialogConfirm.ChooseItem.itemsure);
        new DialogConfirm.Builder().cancel(true).cancelOutTouch(false).title(getResources().getString(R.string.abandon_edit_hint), getResources().getColor(R.color.text_black))
                .items(list).listener((dialog, item) -> {
            dialog.dismissAllowingStateLoss();
            if (item == DialogConfirm.ChooseItem.itemsure) {
                finish();
            }
        }).build().show(getSupportFragmentManager(), "dialog_videoeditor_confirm");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 这里应该是有一个教程
        new FunctionMenuDispatcher().createOptionMenu(GlassFree3DActivity.this, menu, TargetType.TARGET_GLASSFREE3D, true, "\u6559\u7a0b", "\u4fdd\u5b58", (dispatcher, id) -> {
            // Only an id the dispatcher accepts as next starts the save flow.
            if (dispatcher.isClickNext(id)) {
                clickSave();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Logs the save statistic, then lets SaveLogic decide whether saving may go ahead. On success
     * the current file is copied on the io thread into the gallery folder under a millisecond
     * timestamp with its extension kept, and the result page opens with that path.
     */
    private void clickSave() {
        StatUtil.onStat("26_save", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
        SaveLogic.instance().save(GlassFree3DActivity.this, (isSuccess -> {
            if (isSuccess) {
                addDisposable(Observable.create((ObservableOnSubscribe<String>) emitter -> {
                    GlassFree3DVideoObject item = subVideoObject;
                    String dstPath = "";
                    int nameDotPos = TextUtils.lastIndexOf(item.getFilePath(), '.');
                    String nameDot = ".mp4";
                    if (nameDotPos >= 0 && nameDotPos < item.getFilePath().length()) {
                        nameDot = item.getFilePath().substring(nameDotPos);
                    }
                    dstPath = FileUtil.getGallaryPath() + File.separator + System.currentTimeMillis() + nameDot;
                    boolean isOk = FileUtil.copyFile(new File(item.getFilePath()), new File(dstPath));
                    if (isOk) {
                        emitter.onNext(dstPath);
                        emitter.onComplete();
                    } else {
                        // A failed copy becomes an error, so the subscriber closes loading and
                        // shows an error dialog; unlike the copy after export, the source file is
                        // kept.
                        emitter.onError(new Exception(""));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("VIDEO_PATH", s);
                    LoginLogic.jump(getViewContext(), ExportResultActivity.class, bundle, true);
                }, throwable -> {
                    loadingCompelete();
                    if (getPresenter() != null) {
                        // Uses the presenter's error text when a presenter exists, otherwise a
                        // fixed message.
                        showErrorDialog(RxPresenter.getErrorMsg(throwable), App.instance.getString(R.string.glassfree3d_page_title));
                    } else {
                        showErrorDialog("\u5bfc\u51fa\u5931\u8d25", App.instance.getString(R.string.glassfree3d_page_title));
                    }
                }, this::loadingCompelete, disposable -> showLoading("\u5bfc\u51fa\u4e2d...")));
            }
        }), "26_save_vip", "26_save_pop");
    }

    @Override
    @OnClick({R.id.glassfree3d_playstate})
    public void onClick(View v) {
        // Only the play button is bound here; it toggles the media state through the view proxy
        // once that proxy exists.
        switch (v.getId()) {
            case R.id.glassfree3d_playstate: {
                if (viewProxy != null) {
                    viewProxy.switchMediaState();
                }
            }
            break;
            default:
                break;
        }
    }

}
