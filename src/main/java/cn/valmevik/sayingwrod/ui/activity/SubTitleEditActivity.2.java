package cn.valmevik.sayingwrod.ui.activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.event.AddSubEvent;
import cn.valmevik.sayingwrod.mvp.contract.SubTitleEditContract;
import cn.valmevik.sayingwrod.mvp.presenter.SubTitleEditPresenter;
import cn.valmevik.sayingwrod.ui.BaseVideoObjectActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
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
import cn.valmevik.sayingwrod.ui.model.Mv3DManager;
import cn.valmevik.sayingwrod.ui.model.SubEnumManager;
import cn.valmevik.sayingwrod.ui.model.ThreeDTextManager;
import cn.valmevik.sayingwrod.ui.model.TitleManager;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.subtitle.SeekBarSubtitleView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Editing screen for subtitles, titles, stickers and effects. It implements the callbacks of every
 * caption panel fragment it hosts, so each panel reports its changes back here.
 */
public class SubTitleEditActivity extends BaseVideoObjectActivity<SubTitleEditPresenter>
        implements SubTitleEditContract.View, TitleManager.TitleAction, DrawpadChartletManager.ChartletAction,
        BaseLayerManager.ViewStateChange,
        View.OnClickListener,
        VolumeLineFragment.OnVolumeChange,
        ScreenRatioFragment.OnRatioChange,
        InputFragment.OnInputChange,
        LyricsFontFragment.OnLyricsFontChange,
        TitleTextFragment.OnTextChange,
        TitleStrokeFragment.OnStrokeChange,
        TitleShadowFragment.OnShadowChange,
        TitleTemplateFragment2.OnTemplateChange,
        TimeLineFragment.OnRangeChange,
        ChartletFragment.OnChartletChange,
        ChartletContainerFragment.OnChartletContainerChange,
        AnimFragment.OnAnimChange,
        BgContainerFragment.OnBgContainerChange,
        PureBgFragment.OnPureBgChange,
        DissovleFragment.OnDissovleChange,
        ImgRemoteFragment.ImgRemoteChange,
        SubTextStyleFragment.OnStyleChange,
        SubTextColorFragment.OnTextColorChange,
        NoteFragment.OnNoteChange,
        JadeSubtitleFragment.OnJadeSubtitleChange,
        KaraokeFragment.OnKaraokeChange,
        BarrageFragment.OnBarrageChange,
        AddSubFragment.OnAddSubChange,
        FragmentSelectStartPoint.OnSelectStartPointChange,
        CardPointNewFragment.CardPointMediaPlayerCallback,
        CardRowFragment.CardRowMediaPlayerCallback,
        TitleAnimFragment.OnTitleAnimChange,
        ConfigAdapterFragment.OnConfigChange,
        ProgressFragment.OnProgressChange,
        SubThemeFragment.OnThemeChangeListener,
        SubSpecialFragment.OnAnimChange, Mv3DManager.Mv3DAction,
        SubTitleColorFragment.OnTitleColorChange,
        SubTitleStyleFragment.OnTitleStyleChange,
        DazzlingTitleFragment.OnDazzlingTitleChange,
        AnimIconFragment.OnSnowAnimationChange,
        TimingFragment.OnTimingChange,
        ChartletAnimFragment.OnChartletAnimChange,
        HandWritingFragment.OnHandWritingChange,
        DubFragment.OnDubChange,
        FgEffectRemoteFragment.FgEffectRemoteChange,
        ThreeDTextManager.TitleAction,
        TypefaceFragment.OnTypefaceChange,
        ThreeDTextColorFragment.OnThreeDColorChange,
        ThreeDTextInputFragment.On3DTextInputChange,SubJadeFragment.OnEffectJadeChange {

    DrawpadViewProxy drawpadViewProxy;

    /**
     * 视频容器
     */
    @BindView(R.id.subtitle_edit_videocontainer)
    RelativeLayout videoContainer;

    /**
     * 画板
     */
    @BindView(R.id.subtitle_edit_transview)
    TextStickerView<TextTouchBehaviorNew<SentenceText>> transView;

    /**
     * 字幕进度条
     */
    @BindView(R.id.subtitle_edit_ranger)
    SeekBarSubtitleView<SentenceText> seekBarSubtitleView;

    private SubEnumManager subEnumManager;

    // Sentences kept by the last word-by-word card point pass: only those with a non-zero end time
    // and non-empty content. Closing the card point panel reuses this list when it is not empty.
    public ArrayList<SentenceText> cardPointTimeLyrics = new ArrayList<>();
    // Target start time applied by setStartPoing when the start point panel is confirmed.
    private long currentStart = 0;

    // While true, both subedit_done and subedit_close hide the seek bar's sticker view and reset
    // this flag.
    boolean openChartlet =false;

    private TitleManager titleManager;
    private SubEditVideoObject subVideoObject;
    @Override
    @OnClick({R.id.subtitle_edit_playstate, R.id.subtitle_edit_btn_text, //
            R.id.subtitle_edit_btn_music, R.id.subtitle_edit_btn_dub, R.id.subtitle_edit_btn_chartlet, R.id.subtitle_edit_btn_title, R.id.subtitle_edit_btn_bg, R.id.subtitle_edit_btn_theme, R.id.subtitle_edit_btn_bganim,R.id.subtitle_edit_btn_jade,R.id.subtitle_edit_btn_progress,//
            R.id.point_done, R.id.point_close, R.id.subedit_close, R.id.subedit_done})
    public void onClick(View v) {
        switch (v.getId()) {
            //播放/暂停
            case R.id.subtitle_edit_playstate:
                // Only acts once the proxy exists. The seek bar's text-touch and drag flags are
                // cleared before the media state is toggled.
                if (drawpadViewProxy != null) {
                    seekBarSubtitleView.isTouchTetxView=false;
                    seekBarSubtitleView.dragScrollView = false;
                    drawpadViewProxy.switchMediaState();
                }
                break;
            case R.id.subedit_done:
                if(openChartlet){
                    seekBarSubtitleView.setShowStickerView(false);
                    openChartlet = false;
                }
                // Leaving a panel puts playback back to normal speed. It is only reset when it
                // differs from 1.0.
                if (drawpadViewProxy.getSpeed() != 1.0f) {
                    setSpeed(1.0f);
                }
                hideEffectPanel();
                break;
            //工具栏功能按钮
            case R.id.subtitle_edit_btn_dub:
                StatUtil.onStat("1_dub");
                showEffectPanel(v.getId());
                break;
            case R.id.subtitle_edit_btn_text:
                StatUtil.onStat("1_sub");
                showEffectPanel(v.getId());
                break;
            case R.id.subtitle_edit_btn_title:
                StatUtil.onStat( "1_title");
                // Default title box is half the container width and a fifth of its height, e.g.
                // 1080x1920 gives 540x384.
                float defaultW = videoContainer.getWidth() * 0.5f;
                float defuatH = videoContainer.getHeight() * 0.2f;
                // The title panel opens only if addTitle reports that a title was added.
                if (titleManager.addTitle(getMediaCurrent(), getMeduaDuration(), defaultW, defuatH)) {
                    showEffectPanel(v.getId());
                }
                break;
            case R.id.subtitle_edit_btn_music:
                StatUtil.onStat( "1_music");
                showEffectPanel(v.getId());
                break;
            case R.id.subtitle_edit_btn_bg:
                StatUtil.onStat( "1_bg");
                showEffectPanel(v.getId());
                break;
            case R.id.subtitle_edit_btn_theme:
                StatUtil.onStat( "1_theme");
                showEffectPanel(v.getId());
                break;
            case R.id.subtitle_edit_btn_bganim:
                onStatis( "1_effects");
                showEffectPanel(v.getId());
                break;
            case R.id.subtitle_edit_btn_progress:
                showEffectPanel(v.getId());
                break;
            case R.id.subtitle_edit_btn_jade:
                showEffectPanel(v.getId());
                break;
            case R.id.subtitle_edit_btn_chartlet:
                StatUtil.onStat( "1_picture");
                showEffectPanel(v.getId());
                break;
            //逐字卡点关闭
            case R.id.point_close:
                // isStartPoint false means the panel being closed is the word-by-word card point
                // panel. Only that mode rebuilds the subtitle list.
                if(!isStartPoint){
                    transView.setVisibility(View.VISIBLE);
                    // The emitter body runs on the io scheduler and the result is delivered on the
                    // main thread. The order of subscribeOn and observeOn does not change this.
                    getPresenter().addTask(Observable.create(emitter -> {
                        // If no pass has been confirmed yet, the list is rebuilt from sentences
                        // that have an end time and text. Otherwise the last confirmed list is
                        // reused.
                        if (cardPointTimeLyrics.isEmpty()) {
                            for (int i = 0; i < subVideoObject.getSentenceList().size(); i++) {
                                if(subVideoObject.getSentenceList().get(i).getEndTime()!=0&&!TextUtils.isEmpty(subVideoObject.getSentenceList().get(i).getContent()))
                                    cardPointTimeLyrics.add(subVideoObject.getSentenceList().get(i));
                            }
                        }

                        // An empty result posts event code 5 with no subtitles. Otherwise code 4
                        // carries the kept sentences as replacements.
                        if (cardPointTimeLyrics.isEmpty()) {
                            AddSubEvent event = new AddSubEvent(5);
                            EventBus.getDefault().post(event);
                        } else {
                            AddSubEvent event = new AddSubEvent(4);
                            event.setReplaceSubtitles(cardPointTimeLyrics);
                             EventBus.getDefault().post(event);
                        }
                        // The sentence list is replaced in place with the kept sentences, so the
                        // video object and the seek bar show the same set.
                        subVideoObject.getSentenceList().clear();
                        for (SentenceText sentenceText : cardPointTimeLyrics) {
                            subVideoObject.getSentenceList().add(sentenceText);
                        }
                        emitter.onNext(subVideoObject.getSentenceList());
                        emitter.onComplete();
                    }).observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(list -> {
                                seekBarSubtitleView.refreshSubtitles(list);
                                    },
                                    throwable -> {
                                        showError("字幕处理失败");
                                    },
                                    () -> {
                                         loadingCompelete();
                                    }, disposable -> {
                                        // Loading is shown on subscribe. It is dismissed only on
                                        // completion; an error shows a message instead.
                                        showLoading("");
                                    }));
                }
                if (drawpadViewProxy.getSpeed() != 1.0f){
                    setSpeed(1.0f);
                }
                hideStartOrCardPoint();
                break;
            //逐字卡点完成
            case R.id.point_done:
               // Card point mode asks for confirmation first. The start point path below runs only
               // when isStartPoint is true.
               if(!isStartPoint){
                   onStatis( "1_point_word_succes");
                   ConfigAdapterBean configAdapterBean = new ConfigAdapterBean();
                   configAdapterBean.setId(-3);
                   subEnumManager.showTranslate(configAdapterBean);

                   List<DialogConfirm.ChooseItem> list = new ArrayList<>();
                   list.add(DialogConfirm.ChooseItem.itemcancel);
                   list.add(DialogConfirm.ChooseItem.itemsure);
                   // Tapping outside does not dismiss, so the user must choose cancel or confirm.
                   DialogConfirm repairDialog = new DialogConfirm.Builder()
                           //取消按钮可用
                           .cancel(true)
                           .cancelOutTouch(false)
                           //标题和颜色可设置
                           .title("逐字卡点提示", getResources().getColor(R.color.text_black))
                           .content("没有卡点完成的字幕将会被裁剪哦！", getResources().getColor(R.color.text_black))
                           .items(list)
                           .listener((dialog, which) -> {
                               if (which == DialogConfirm.ChooseItem.itemsure) {
                                   // Confirming always restores normal speed before the list is
                                   // trimmed.
                                   setSpeed(1.0f);

                                   getPresenter().addTask(Observable.create(emitter -> {
                                       // The kept list is rebuilt from scratch on every confirm.
                                       // It is a separate list, so clearing the sentence list
                                       // below does not empty it.
                                       cardPointTimeLyrics.clear();
                                       for (int i = 0; i < subVideoObject.getSentenceList().size(); i++) {
                                           // A sentence survives only with a non-zero end time and
                                           // non-empty content. The dialog warns that untimed
                                           // subtitles are cut.
                                           if(subVideoObject.getSentenceList().get(i).getEndTime()!=0&&!TextUtils.isEmpty(subVideoObject.getSentenceList().get(i).getContent()))
                                               cardPointTimeLyrics.add(subVideoObject.getSentenceList().get(i));
                                       }
                                       subVideoObject.getSentenceList().clear();
                                       for (SentenceText sentenceText : cardPointTimeLyrics) {
                                           subVideoObject.getSentenceList().add(sentenceText);
                                       }
                                       // Event code 5 when nothing survives, otherwise code 4 with
                                       // the trimmed sentence list.
                                       if (subVideoObject.getSentenceList().isEmpty()) {
                                           AddSubEvent event = new AddSubEvent(5);
                                           EventBus.getDefault().post(event);
                                       } else {
                                           AddSubEvent event = new AddSubEvent(4);
                                           event.setReplaceSubtitles(subVideoObject.getSentenceList());
                                           EventBus.getDefault().post(event);
                                       }
                                       emitter.onNext(subVideoObject.getSentenceList());
                                       emitter.onComplete();
                                   }).observeOn(AndroidSchedulers.mainThread())
                                           .subscribeOn(Schedulers.io())
                                           .subscribe(list1 -> {
                                                       seekBarSubtitleView.refreshSubtitles(list1);
                                                       // The panel is hidden and the dialog dismissed only
                                                       // after the trimmed list reaches the seek bar. On
                                                       // error the dialog is dismissed and the panel stays
                                                       // open.
                                                       hideStartOrCardPoint();
                                                       dialog.dismissAllowingStateLoss();
                                                   },
                                                   throwable -> {
                                                       showError("字幕处理失败");
                                                       dialog.dismissAllowingStateLoss();
                                                   },
                                                   () -> {
                                                        loadingCompelete();
                                                   }, disposable -> {
                                                       showLoading("");
                                                   }));
                               } else if (which == DialogConfirm.ChooseItem.itemcancel) {
                                   dialog.dismissAllowingStateLoss();
                               }
                           })
                           .build();
                   repairDialog.show(getSupportFragmentManager(), "dialog_videoeditor_confirm");
                   // Leaves the switch here so the start point code below does not run for card
                   // point mode.
                   break;
               }
                onStatis( "1_start_succes");
                hideStartOrCardPoint();
                // Shifts all subtitles so the first one begins at currentStart.
                setStartPoing(subVideoObject,currentStart);
                break;
            case R.id.subedit_close:
                if(openChartlet){
                    seekBarSubtitleView.setShowStickerView(false);
                    openChartlet = false;
                }
                if (drawpadViewProxy.getSpeed() != 1.0f){
                    setSpeed(1.0f);
                }
                hideEffectPanel();
                break;
        }
    }

    //将全部字幕整体平移，使第一句从 start 开始
    public void setStartPoing(VideoObject videoObject,long start){
        getPresenter().addDisposable(
                Observable.create(emitter -> {
                    // A null video object or an empty list shifts nothing. True is still emitted,
                    // so the seek bar refreshes and loading is dismissed.
                    if (null != videoObject) {
                        List<SentenceText> subtitles = videoObject.getSentenceList();
                        if (null != subtitles && subtitles.size()>0) {
                            // Offset from the first sentence's start time, e.g. a first start of
                            // 3000 and a start of 1000 give -2000.
                            long time=start-videoObject.getSentenceList().get(0).getStartTime();
                            for (int i = 0; i < videoObject.getSentenceList().size(); i++) {
                                // Start, end and both range bounds all move by the same offset, so
                                // each sentence keeps its length and range.
                                videoObject.getSentenceList().get(i).setStartTime(videoObject.getSentenceList().get(i).getStartTime() +time);
                                videoObject.getSentenceList().get(i).setEndTime(videoObject.getSentenceList().get(i).getEndTime()+time);
                                videoObject.getSentenceList().get(i).setRangeStart(videoObject.getSentenceList().get(i).getRangeStart()+time);
                                videoObject.getSentenceList().get(i).setRangeEnd(videoObject.getSentenceList().get(i).getRangeEnd()+time);

                            }

                        }
                    }
                    emitter.onNext(true);
                    emitter.onComplete();
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(bitmap -> {
                            // The view may be gone by the time the result arrives on the main
                            // thread.
                            if(seekBarSubtitleView !=null) {
                                seekBarSubtitleView.refreshSubtitles();
                            }
                        }, throwable -> {
                            // Errors only dismiss loading; no message is shown.
                            loadingCompelete();
                        }, () -> {
                            loadingCompelete();
                        }, disposable -> {
                            showLoading(App.instance.getString(R.string.commom_loading));
                        }));
    }

    private void toResult(String filePath) {
        try {
            // Loading is dismissed and the manual save runs before jumping to the export result
            // screen, which receives the path under "VIDEO_PATH".
            loadingCompelete();
            saveManual(false);
            Bundle bundle = new Bundle();
            bundle.putString("VIDEO_PATH", filePath);
            LoginLogic.jump(getViewContext(), ExportResultActivity.class, bundle, true);
        } catch (Exception e) {
        }
    }

    // Chooses what point_done and point_close act on. True means the start point panel; false
    // means the word-by-word card point panel.
    boolean isStartPoint=false;

}
