/*
 * Previews a generated constellation video, with play, pause and save. Inputs come from saved
 * state or intent extras, and initData asks the presenter for a template by type, id and start
 * time. onResult keeps the returned bean; in name mode it has the presenter download the template
 * with the name, and onNameResult then plays the local path. Otherwise it plays the bean's video
 * file directly. Saving passes through SaveLogic before calling the matching presenter save, and
 * the render and download callbacks drive the loading and progress dialogs. EventBus delivers pay
 * events for statistics, and onDestroy asks the presenter to delete the cached files.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ConstellationPreviewBean;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.mvp.contract.BookConstellationPreviewContract;
import cn.valmevik.sayingwrod.mvp.presenter.BookConstellPreviewPresenter;
import cn.valmevik.sayingwrod.ui.BaseVideoObjectActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookConstellationPreviewActivity extends BaseVideoObjectActivity<BookConstellationPreviewContract.Presenter>
        implements BookConstellationPreviewContract.View {

    /**
     * These keys are read from both the intent and the saved-state bundle in obtainData.
     */
    public static final String DATA_TYPE = "data_type";//命盘
    public static final String DATA_ID = "data_id";//命盘
    public static final String DATA_NAME = "data_name";//名字
    public static final String DATA_TIME = "data_time";//起始时间
    public static final String DATA_IS_NAME = "data_is_name";//是否需要录入名字

    @BindView(R.id.vv_content)
    VideoView vvTemplate;
    @BindView(R.id.iv_play)
    ImageView ivPlay;

    private String categoryType;//指定命盘数据类型
    private String id;//命盘分出子集合id
    private String name;//名字
    private long time;//起始时间
    private boolean isName;//是否是命名 否：时间

    private String nameVideo;//语音视频

    private ConstellationPreviewBean previewBean;//命盘成功数据

    @Override
    protected void inject() {
        presenter = new BookConstellPreviewPresenter();
    }

    @Override
    protected void initData() {
        super.initData();
        presenter.getCalculateTemplate(categoryType,id,time);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_book_constellation;
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // Each value prefers the saved state over the intent; if neither holds it, the field keeps
        // its default of null, 0 or false.
        if (savedInstanceState != null && savedInstanceState.containsKey(DATA_TYPE)) {
            categoryType = savedInstanceState.getString(DATA_TYPE);
        } else if (getIntent() != null && getIntent().hasExtra(DATA_TYPE)) {
            categoryType = getIntent().getStringExtra(DATA_TYPE);
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(DATA_ID)) {
            id = savedInstanceState.getString(DATA_ID);
        } else if (getIntent() != null && getIntent().hasExtra(DATA_ID)) {
            id = getIntent().getStringExtra(DATA_ID);
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(DATA_NAME)) {
            name = savedInstanceState.getString(DATA_NAME);
        } else if (getIntent() != null && getIntent().hasExtra(DATA_NAME)) {
            name = getIntent().getStringExtra(DATA_NAME);
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(DATA_TIME)) {
            time = savedInstanceState.getLong(DATA_TIME);
        } else if (getIntent() != null && getIntent().hasExtra(DATA_TIME)) {
            time = getIntent().getLongExtra(DATA_TIME,0);
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(DATA_IS_NAME)) {
            isName = savedInstanceState.getBoolean(DATA_IS_NAME);
        } else if (getIntent() != null && getIntent().hasExtra(DATA_IS_NAME)) {
            isName = getIntent().getBooleanExtra(DATA_IS_NAME,false);
        }

        return super.obtainData(savedInstanceState);
    }

    @OnClick({R.id.iv_back, R.id.rl_play, R.id.tv_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.rl_play://播放/暂停
                // The play icon's visibility is the playback state: visible means paused, and a
                // tap flips both the icon and the video.
                if (ivPlay.getVisibility() == View.VISIBLE) {
                    ivPlay.setVisibility(View.INVISIBLE);
                    vvTemplate.start();
                } else {
                    ivPlay.setVisibility(View.VISIBLE);
                    vvTemplate.pause();
                }
                break;
            case R.id.tv_save://保存
                // Pausing here leaves the icon hidden, so a later onResume starts playback again.
                vvTemplate.pause();
                StatUtil.onStat("39_save", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                SaveLogic.instance()
                        .save(this, new SaveLogic.OnSaveLogicBack() {

                            @Override
                            public void onSaveLogicBack(boolean turn) {
                                // When SaveLogic answers false, nothing is saved.
                                if (turn) {
                                    // Name mode saves the downloaded voice video path set by
                                    // onNameResult; time mode saves the preview bean from
                                    // onResult.
                                    if (isName) {
                                        getPresenter().saveNameConstellationVideo(nameVideo);//保存带语音视频
                                    } else {
                                        getPresenter().saveTimeConstellationVideo(previewBean);
                                    }
                                }
                            }

                            @Override
                            public void mShowLoading(String tip) {
                                BookConstellationPreviewActivity.this.showLoading(tip);
                            }

                            @Override
                            public void mLoadComplete() {
                                loadingCompelete();
                            }
                        }, "39_save_vip", "39_save_pop");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void vipBuriedPointEvent(PayEvent event) {
        // Code 4 logs the go-VIP stat with the combo title; code 3 logs the success stat with the
        // new-user and VIP flags. Other codes are ignored.
        if(event.getCode() == 4){
            onStatis("39_save_govip", event.getComboTitle());
        }
        if(event.getCode() == 3){
            StatUtil.onStat("39_save_govip_succes", "name", event.getComboTitle(),
                    "newuser", "" + LoginLogic.isNew(),
                    "vipuser", String.valueOf(LoginLogic.isVip()));
        }
    }

    @Override
    public void onResult(ConstellationPreviewBean data) {
        previewBean = data;

        // In name mode playback waits for onNameResult, which fires after the presenter finishes
        // downloading the template.
        if (isName) {//是否录名视频
            getPresenter().downloadTemplate(data, name);
        } else {
            playVideo(data.getVideofile());
        }
    }

    private void playVideo(String url) {
        // A blank URL means there is nothing to preview, so the screen closes.
        if (Utils.isBlank(url)) {
            finish();
            return;
        }
        vvTemplate.setVideoPath(url);
        vvTemplate.setOnPreparedListener(mp -> {
            // Playback starts 100 ms in, and the video is scaled to fill the view with cropping.
            mp.seekTo(100);
            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        });
        vvTemplate.setOnCompletionListener(mp -> {
            if (vvTemplate != null) {
                // On devices reporting the model "PCLM50" the loop restarts by resetting the path;
                // elsewhere it seeks back to 100 ms.
                if ("PCLM50".equals(SystemUtil.getSystemModel())) {
                    vvTemplate.setVideoPath(url);
                } else {
                    mp.seekTo(100);
                }
                vvTemplate.start();
            }
        });
        // Playing: the play icon hides, as a tap that plays hides it.
        ivPlay.setVisibility(View.INVISIBLE);
        vvTemplate.start();
    }

    @Override
    public void onNameResult(String path) {
        nameVideo = path;

        playVideo(nameVideo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here leaves the play icon alone, so onResume can tell a user pause from a
        // lifecycle pause.
        vvTemplate.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only if the user had not paused playback (icon visible means paused).
        if (ivPlay.getVisibility() != View.VISIBLE) {
            vvTemplate.start();
        }
    }

    @Override
    public void onRenderStart() {
        showLoading("处理中");
    }

    @Override
    public void onRenderFail(Throwable throwable) {
        showError("保存失败--" + throwable.getCause());
    }

    @Override
    public void onRenderProgress(int progress) {
        // Render progress goes to the upload progress display, while download progress uses the
        // export progress display.
        uploadProgress(progress);
    }

    @Override
    public void onRendComplete() {
        loadingCompelete();
    }

    @Override
    public void dismissExportDialog() {
        super.dismissExportDialog();
    }

    @Override
    public void onDownloading(int progress) {
        // Template download progress reuses the export progress dialog.
        updateExportProgress(progress);
    }

    @Override
    public void updateExportProgress(int progress) {
        super.updateExportProgress(progress);
    }

    @Override
    public void onDownloadFail() {
        // A failed download only closes the dialog, so in name mode no video plays.
        dismissExportDialog();
    }

    @Override
    protected void onDestroy() {
        //删除缓存视频文件
        if (previewBean != null) {
            // nameVideo is still null if the name video never finished downloading, and that null
            // is passed on to the presenter.
            presenter.deleteCacheFile(previewBean.getCompressfile(),nameVideo);
        }

        super.onDestroy();
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }
}
