package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import butterknife.BindString;
import butterknife.BindView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.mvp.contract.SubTitleEditContract;
import cn.valmevik.sayingwrod.mvp.presenter.SubTitleEditPresenter;
import cn.valmevik.sayingwrod.ui.BaseVideoObjectActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.fragment.caption.AddSubFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.AnimFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.AnimIconFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.BarrageFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.BgContainerFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.CardPointNewFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.CardRowFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletAnimFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletContainerFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ConfigAdapterFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.DazzlingTitleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.DissovleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.DubFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.FgEffectRemoteFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.FragmentSelectStartPoint;
import cn.valmevik.sayingwrod.ui.fragment.caption.HandWritingFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ImgRemoteFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.InputFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.JadeSubtitleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.KaraokeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.LyricsFontFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.NoteFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ProgressFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.PureBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ScreenRatioFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubJadeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubSpecialFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTextColorFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTextStyleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubThemeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTitleColorFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTitleStyleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ThreeDTextColorFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ThreeDTextInputFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TimeLineFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TimingFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleAnimFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleShadowFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleStrokeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleTemplateFragment2;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleTextFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TypefaceFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.VolumeLineFragment;
import cn.valmevik.sayingwrod.ui.model.BaseLayerManager;
import cn.valmevik.sayingwrod.ui.model.DrawpadChartletManager;
import cn.valmevik.sayingwrod.ui.model.DrawpadViewProxy;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
import cn.valmevik.sayingwrod.ui.model.Mv3DManager;
import cn.valmevik.sayingwrod.ui.model.SubEnumManager;
import cn.valmevik.sayingwrod.ui.model.ThreeDTextManager;
import cn.valmevik.sayingwrod.ui.model.TitleManager;
import cn.valmevik.sayingwrod.ui.model.layeranimation.MyDrawpadView;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.VideoRectView;
import cn.valmevik.sayingwrod.view.bean.ChartletControlableEvent;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.KaraokeEnum;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.subtitle.SeekBarSubtitleView;
import com.lansosdk.videoeditor.MediaInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * 内容 : 编辑片头信息的类
 */
public class SubTitleEditActivity extends BaseVideoObjectActivity<SubTitleEditPresenter> implements SubTitleEditContract.View,
        TitleManager.TitleAction, DrawpadChartletManager.ChartletAction,
        BaseLayerManager.ViewStateChange, View.OnClickListener, VolumeLineFragment.OnVolumeChange,
        ScreenRatioFragment.OnRatioChange, InputFragment.OnInputChange, LyricsFontFragment.OnLyricsFontChange,
        TitleTextFragment.OnTextChange, TitleStrokeFragment.OnStrokeChange, TitleShadowFragment.OnShadowChange,
        TitleTemplateFragment2.OnTemplateChange, TimeLineFragment.OnRangeChange, ChartletFragment.OnChartletChange,
        ChartletContainerFragment.OnChartletContainerChange, AnimFragment.OnAnimChange, BgContainerFragment.OnBgContainerChange,
        PureBgFragment.OnPureBgChange, DissovleFragment.OnDissovleChange, ImgRemoteFragment.ImgRemoteChange,
        SubTextStyleFragment.OnStyleChange,
        SubTextColorFragment.OnTextColorChange, NoteFragment.OnNoteChange,
        JadeSubtitleFragment.OnJadeSubtitleChange,
        KaraokeFragment.OnKaraokeChange,
        BarrageFragment.OnBarrageChange,
        AddSubFragment.OnAddSubChange,
        FragmentSelectStartPoint.OnSelectStartPointChange, CardPointNewFragment.CardPointMediaPlayerCallback,
        CardRowFragment.CardRowMediaPlayerCallback,
        TitleAnimFragment.OnTitleAnimChange, //片头文字动画
        ConfigAdapterFragment.OnConfigChange,
        ProgressFragment.OnProgressChange,
        SubThemeFragment.OnThemeChangeListener,
        SubSpecialFragment.OnAnimChange, //特效添加callback
        Mv3DManager.Mv3DAction, //3D动画效果
        SubTitleColorFragment.OnTitleColorChange,
        SubTitleStyleFragment.OnTitleStyleChange, //片头编辑 样式选择 接口
        DazzlingTitleFragment.OnDazzlingTitleChange,
        AnimIconFragment.OnSnowAnimationChange,
        TimingFragment.OnTimingChange,
        ChartletAnimFragment.OnChartletAnimChange,
        HandWritingFragment.OnHandWritingChange,
        DubFragment.OnDubChange,
        FgEffectRemoteFragment.FgEffectRemoteChange, //添加前景业务类
        ThreeDTextManager.TitleAction,
        TypefaceFragment.OnTypefaceChange, ThreeDTextColorFragment.OnThreeDColorChange,
        ThreeDTextInputFragment.On3DTextInputChange,
        SubJadeFragment.OnEffectJadeChange
{
    @BindView(R.id.subtitle_edit_toolbar) Toolbar toolbar;
    @BindView(R.id.subtitle_edit_videocontainer) RelativeLayout videoContainer;
    @BindView(R.id.subtitle_edit_drawpadview)
    MyDrawpadView drawPadView;
    @BindView(R.id.subtitle_edit_rectview) VideoRectView rectView;
    @BindView(R.id.subtitle_edit_sublanson) TextStickerView<TextTouchBehaviorNew<SentenceText>> subView;
    @BindView(R.id.subtitle_edit_transview) TextStickerView<TextTouchBehaviorNew<SentenceText>> transView;
    @BindView(R.id.subtitle_edit_ranger) SeekBarSubtitleView<SentenceText> seekBarSubtitleView;
    @BindString(R.string.preview_oneshot_title) String strTitle;
    DrawpadViewProxy drawpadViewProxy;//画图面板代理类，主要完成画图控制
    private SubEditVideoObject subVideoObject;

    private SubEnumManager subEnumManager; //枚举设置控制类
    private Mv3DManager mv3DManager;
    private TitleManager titleManager;

    private ThreeDTextManager threeDTextManager;

    private DrawpadChartletManager chartletManager;

    // Decides whether openChartletTrack opens the chartlet panel or switches to another track.
    boolean openChartlet = false;

    // Loads the SubEditVideoObject, checks its video file with MediaInfo and builds the managers.
    // Returns false and finishes the activity when the object is missing, the file is absent, or
    // the media cannot be read.
    @Override
    protected boolean obtainData(Bundle bundle){
        //使用SubEditVideoObject作为标准数据源
        boolean rs = true;

        try{
            // The bundle is checked before the launching intent, so when both carry the key the
            // bundle's object is used.
            if(bundle != null && bundle.containsKey("extraVideoObject")){
                this.subVideoObject = (SubEditVideoObject) bundle.getSerializable("extraVideoObject");
            }else if(getIntent() != null && getIntent().hasExtra("extraVideoObject")){
                this.subVideoObject = (SubEditVideoObject) getIntent().getSerializableExtra("extraVideoObject");
            }
        }catch(Exception e){
            // A failed cast or read leaves the object null, which then takes the error path below.
            this.subVideoObject = null;
        }
        if(this.subVideoObject != null && FileUtil.isFileExists(this.subVideoObject.getFilePath())
                ){
            MediaInfo mi = null;
            boolean sec = false;
            try{
                mi = new MediaInfo(this.subVideoObject.getFilePath());
                // The file counts as usable only if prepare() and isSupport() both return true.
                // Any exception resets sec to false.
                sec = mi.prepare();
                sec = sec && mi.isSupport();

                if(sec){
                    //避免重复赋值
                    if(!this.subVideoObject.isHasConfig()){
                        this.subVideoObject.setVideoOrignalWidth(mi.getWidth());
                        this.subVideoObject.setVideoOrignalHeight(mi.getHeight());
                        this.subVideoObject.setVideoWidth(mi.getWidth());
                        this.subVideoObject.setVideoHeight(mi.getHeight());
                        this.subVideoObject.setHasVideo(mi.isHaveVideo());


                    }
                }
                // This runs whether or not sec is true, as long as nothing threw. It converts
                // microseconds to milliseconds, e.g. 12,500,000 us gives 12,500 ms. Only a
                // positive value replaces the stored duration, so zero or a negative value keeps
                // the old one.
                long duration = mi.getDurationUs() / 1000;
                if(duration > 0){
                    this.subVideoObject.setDuration(duration);
                }

            }catch(Exception e){
                sec = false;
            }finally{
                // Release runs in finally, so the MediaInfo is freed on success, failure and
                // exception.
                if(mi != null){
                    mi.release();
                }
            }
            rs = sec;
        }else{
            rs = false;
        }

        // On failure the activity finishes before any manager is built, so they all stay null.
        // onDestroy and mediaPause check each one for null and cope with this path.
        if(!rs){
            showError(App.instance.getResources().getString(R.string.commom_resource_passed_null));
            finish();
            return false;
        }

        // drawpadViewProxy must exist before chartletManager, which is given the proxy.
        drawpadViewProxy = new DrawpadViewProxy(drawPadView, subVideoObject, this);
        mv3DManager = new Mv3DManager(subVideoObject, this); //处理3d动画效果
        chartletManager = new DrawpadChartletManager(this.subVideoObject, this, drawpadViewProxy);
        titleManager = new TitleManager(this.subVideoObject, this);
        threeDTextManager = new ThreeDTextManager(this.subVideoObject, this);
        subEnumManager = new SubEnumManager(this.subVideoObject, this.subView, this.transView);
        return true;
    }

    @Override
    public void openChartletTrack(ChartletControlableEvent event){
        // While the panel is closed, the event is stored and the panel opened, even if the event
        // is null. While it is open, a null event is ignored.
        if(!openChartlet){
            chartletManager.setCurrentEvent(event);  //需要传递当前轨道事件参数
            showEffectPanel(R.id.subtitle_edit_btn_chartlet);
        }else{
            if(event != null){
                chartletManager.setCurrentEvent(event);
                switchChartletTrack(event);
            }
        }
    }

    @Override
    public void switchChartletTrack(ChartletControlableEvent event){
        chartletManager.setCurrentEvent(event);
        // The playhead moves to the event start only when refreshStickers reports that a seek is
        // needed.
        boolean needSeek = seekBarSubtitleView.refreshStickers(event);

        if(needSeek){
            this.seekTo(event.getStartTime());
        }
    }

    @Override
    public void delChartletTrack(ChartletControlableEvent event){
        seekBarSubtitleView.delSticker();
    }

    @Override
    protected void inject(){
        // The presenter is created once. An existing one is kept.
        if(this.presenter == null){
            presenter = new SubTitleEditPresenter(this.subVideoObject);
        }
    }

    @Override
    protected void onViewCreated(){
        super.onViewCreated();
        // Registered here and unregistered in onDestroy. The two must stay paired.
        EventBus.getDefault().register(this);
        saveManual();
        initToolbar();
        initView();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Playback and the 3D animation both pause when the activity leaves the foreground.
        mediaPause();
    }

    @Override
    protected void onDestroy(){
        if(drawpadViewProxy != null){
            drawpadViewProxy.destory();
        }
        if(rectView != null){
            rectView.destory();
        }
        if(chartletManager != null){
            chartletManager.destory();
        }
        if(subEnumManager != null){
            subEnumManager.onDestory();
        }
        if(titleManager != null){
            titleManager.onDestory();
        }
        if(threeDTextManager != null){
            threeDTextManager.onDestory();
        }
        if(seekBarSubtitleView != null){
            seekBarSubtitleView.dettachView();
        }
        if(mv3DManager != null){
            mv3DManager.destory();
        }
        EventBus.getDefault().unregister(this);
        // These enum constants hold state shared beyond this activity. Resetting them here means
        // the next editor starts with the double colour switch and the indicator light off.
        KaraokeEnum.Color_double.setDoubleSwitchOn(false);
        KaraokeEnum.Color_indicator.setShowIndicatorLight(false);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // A chosen song is accepted only if its local file exists. Each new song resets the
        // background music volume to 0.5, and the state is saved before the panel closes and the
        // accompaniment is added.
        if(requestCode == 264 && resultCode == RESULT_OK){
            if(data != null && data.hasExtra("musicData")){
                ScreenSongBean bean = (ScreenSongBean) data.getSerializableExtra("musicData");
                if(bean != null && FileUtil.isFileExists(bean.getLocalPath())
                        ){
                    subVideoObject.setScreenSongBaen(bean);
                    subVideoObject.setBgMusicVolume(0.5f);
                    saveManual();
                    hideEffectPanel();
                    drawpadViewProxy.addAcco(bean);
                }
            }
        }else if(resultCode == RESULT_OK && requestCode == 1001){
            //											  3D 文字
            if(data != null && data.hasExtra("extra_result_key")){
                // The 3D text results arrive as a raw ArrayList under "extra_result_key".
                ArrayList activeResources =
                        data.getParcelableArrayListExtra("extra_result_key");
                if(threeDTextManager != null){
                    // New 3D text is placed at the horizontal centre, 20% down from the top. In a
                    // 1080x1920 container that is (540, 384).
                    threeDTextManager.add3DTexts(activeResources, 0.5f * videoContainer.getWidth(),
                            0.2f * videoContainer.getHeight());
                    saveManual();
                }
            }
        }
    }

    //==================== 监听事件 ===================
    @Override
    public void onBackPressed(){
        // Only the confirm item saves with saveManual(false) and closes the editor. Cancel just
        // dismisses the dialog and leaves the editor open.
        List<DialogConfirm.ChooseItem> chooseItems = new ArrayList<>();
        chooseItems.add(DialogConfirm.ChooseItem.itemcancel);
        chooseItems.add(DialogConfirm.ChooseItem.itemsure);
        new DialogConfirm.Builder()
                .cancel(true).cancelOutTouch(false)
                .title(getResources().getString(R.string.abandon_edit_hint), getResources().getColor(R.color.text_black))
                .items(chooseItems)
                .listener((dialogFragment, item) -> {
                    // dismissAllowingStateLoss does not throw if the activity state has already
                    // been saved.
                    dialogFragment.dismissAllowingStateLoss();
                    if(item == DialogConfirm.ChooseItem.itemsure){
                        saveManual(false);
                        finish();
                    }
                }).build().show(getSupportFragmentManager(), "dialog_videoeditor_confirm");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        //构建ToolBar上面组件
        new FunctionMenuDispatcher().createOptionMenu(this, menu,
                TargetType.TARGET_SUBEDIT,
                true, "教程", getString(R.string.commom_save), new FunctionMenuDispatcher.FunctionMenuCallBack(){
                    @Override
                    public void onClickCall(FunctionMenuDispatcher dispatcher, int id){
                        // Only the item the dispatcher reports as "next" saves. The tutorial entry
                        // is not handled in this callback.
                        if(dispatcher.isClickNext(id)){
                            clickSave();
                        }
                    }
                });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The toolbar up arrow goes through the same confirm dialog as the back key.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isMediaStoped(){
        // A missing proxy counts as stopped.
        return drawpadViewProxy == null || drawpadViewProxy.isMediaStoped();
    }

    private boolean isMediaPlaying(){
        // A missing proxy counts as not playing.
        return drawpadViewProxy != null && drawpadViewProxy.isMediaPlaying();
    }

    private void mediaPause(){
        if(drawpadViewProxy != null){
            drawpadViewProxy.pauseMedia();
        }
        if(mv3DManager != null){
            mv3DManager.pause();
        }
    }

    private void initToolbar(){
        // Any exception while setting up the action bar is caught and ignored, so the screen opens
        // without a title instead of crashing.
        try{
            setSupportActionBar(toolbar);
            ActionBar supportActionBar = getSupportActionBar();
            // requireNonNull throws when there is no action bar, and the surrounding catch absorbs
            // it.
            Objects.requireNonNull(supportActionBar).setTitle(strTitle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }catch(Exception e){
        }
    }

}
