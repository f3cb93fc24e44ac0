package cn.valmevik.sayingwrod.ui.activity;
import android.view.View;
import android.widget.RelativeLayout;
import butterknife.BindView;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.http.bean.TitleTemplateBean;
import cn.valmevik.sayingwrod.mvp.contract.SubTitleEditContract;
import cn.valmevik.sayingwrod.mvp.presenter.SubTitleEditPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.Type;
import cn.valmevik.sayingwrod.ui.BaseVideoObjectActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.dialog.DialogErrorFeedback;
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
import cn.valmevik.sayingwrod.ui.model.DrawpadExecuteProxy;
import cn.valmevik.sayingwrod.ui.model.DrawpadViewProxy;
import cn.valmevik.sayingwrod.ui.model.Mv3DManager;
import cn.valmevik.sayingwrod.ui.model.SubEnumManager;
import cn.valmevik.sayingwrod.ui.model.TaskListener;
import cn.valmevik.sayingwrod.ui.model.ThreeDTextManager;
import cn.valmevik.sayingwrod.ui.model.TitleManager;
import cn.valmevik.sayingwrod.ui.model.layeranimation.MyDrawAllExecute2;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.view.VideoRectView;
import cn.valmevik.sayingwrod.view.bean.AnimAction;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.ChartletControlableEvent;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.ScreenRatioEnum;
import cn.valmevik.sayingwrod.view.bean.template.TitleColorEnum;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.BaseSubTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.DissovleBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.ProgressBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TimingBehaviorNew;
import cn.valmevik.sayingwrod.view.subtitle.SeekBarSubtitleView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor screen acts as the callback target for every caption fragment. Each change is routed
 * to the manager that owns the layer, and most changes are followed by saveManual.
 */
public class SubTitleEditActivity extends BaseVideoObjectActivity<SubTitleEditPresenter> implements
        SubTitleEditContract.View, TitleManager.TitleAction, DrawpadChartletManager.ChartletAction, BaseLayerManager.ViewStateChange, View.OnClickListener,
        VolumeLineFragment.OnVolumeChange, ScreenRatioFragment.OnRatioChange, InputFragment.OnInputChange, LyricsFontFragment.OnLyricsFontChange,
        TitleTextFragment.OnTextChange, TitleStrokeFragment.OnStrokeChange,
        TitleShadowFragment.OnShadowChange, TitleTemplateFragment2.OnTemplateChange, TimeLineFragment.OnRangeChange, ChartletFragment.OnChartletChange,
        ChartletContainerFragment.OnChartletContainerChange, AnimFragment.OnAnimChange,
        BgContainerFragment.OnBgContainerChange, PureBgFragment.OnPureBgChange,
        DissovleFragment.OnDissovleChange, ImgRemoteFragment.ImgRemoteChange,
        SubTextStyleFragment.OnStyleChange, SubTextColorFragment.OnTextColorChange,
        NoteFragment.OnNoteChange, JadeSubtitleFragment.OnJadeSubtitleChange, KaraokeFragment.OnKaraokeChange, BarrageFragment.OnBarrageChange, AddSubFragment.OnAddSubChange
        , FragmentSelectStartPoint.OnSelectStartPointChange, CardPointNewFragment.CardPointMediaPlayerCallback, CardRowFragment.CardRowMediaPlayerCallback, TitleAnimFragment.OnTitleAnimChange,
        ConfigAdapterFragment.OnConfigChange, ProgressFragment.OnProgressChange, SubThemeFragment.OnThemeChangeListener, SubSpecialFragment.OnAnimChange
        , Mv3DManager.Mv3DAction, SubTitleColorFragment.OnTitleColorChange,
        SubTitleStyleFragment.OnTitleStyleChange, DazzlingTitleFragment.OnDazzlingTitleChange,
        AnimIconFragment.OnSnowAnimationChange, TimingFragment.OnTimingChange,
        ChartletAnimFragment.OnChartletAnimChange, HandWritingFragment.OnHandWritingChange, DubFragment.OnDubChange,
        FgEffectRemoteFragment.FgEffectRemoteChange, ThreeDTextManager.TitleAction, TypefaceFragment.OnTypefaceChange
, ThreeDTextColorFragment.OnThreeDColorChange, ThreeDTextInputFragment.On3DTextInputChange, SubJadeFragment.OnEffectJadeChange
 {
    @BindView(R.id.subtitle_edit_videocontainer)
    RelativeLayout videoContainer;
    @BindView(R.id.subtitle_edit_sublanson)
    TextStickerView<TextTouchBehaviorNew<SentenceText>> subView;
    @BindView(R.id.subtitle_edit_transview)
    TextStickerView<TextTouchBehaviorNew<SentenceText>> transView;
    @BindView(R.id.subtitle_edit_rectview)
    VideoRectView rectView;
    // May stay null. It is passed to the export proxy as it is.
    TextStickerView<DissovleBehaviorNew> dissovleView = null;
    @BindView(R.id.subtitle_edit_ranger)
    SeekBarSubtitleView<SentenceText> seekBarSubtitleView;
    DrawpadViewProxy drawpadViewProxy;
    private SubEnumManager subEnumManager;
    private SubEditVideoObject subVideoObject;
    private DrawpadChartletManager chartletManager;
    private TitleManager titleManager;
    private Mv3DManager mv3DManager;
    private ThreeDTextManager threeDTextManager;
    // Cleared on both export completion and export failure.
    boolean issaving = false;
    MyDrawAllExecute2 execute = null;
    // May stay null. It is passed to the export proxy as it is.
    private TextStickerView<TimingBehaviorNew> timingView = null;

    // Renders every layer into a file through MyDrawAllExecute2. The duration is multiplied by
    // 1000 before it is passed on, so a duration of 15000 becomes 15000000. All listeners are
    // attached before start() is called.
    private void exportVideo() {
        try {
            (execute = new MyDrawAllExecute2(this, (int) subVideoObject.getExportWidth(),
                    (int) subVideoObject.getExportHeight(), 1000L * subVideoObject.getDuration()))
                    .setOnLanSongSDKProgressListener((time, percent) -> {
                // Progress reports at 0 percent are dropped, so the progress display first changes
                // on the first non-zero value.
                if (percent > 0) {
                    uploadProgress(percent);
                }
            });
            // On completion the drawpad is torn down first, and the file is moved to the gallery
            // afterwards. If the move returns null, the error is shown but toResult still gets the
            // original export path.
            execute.setOnLanSongSDKCompletedListener(path -> {
                issaving = false;
                execute.removeAllLayer();
                execute.release();
                loadingCompelete();
                String galleryPath = FileUtil.moveToGallary(path);
                if (galleryPath == null) {
                    showError("\u4fdd\u5b58\u76f8\u518c\u5931\u8d25\uff01");
                } else {
                    path = galleryPath;
                }
                toResult(path);
            });
            execute.setOnLanSongSDKErrorListener(code -> exportErrorJump("\u5bfc\u51fa\u5931\u8d25:drawpad\u5bfc\u51fa("
                    + code + ")"));
            // Layers are assembled off the main thread before the drawpad starts
            getPresenter().addTask(Observable.<Boolean>create(emitter -> {
                // This block runs on the io scheduler, so every layer source is read and handed to
                // the proxy before the drawpad starts.
                DrawpadExecuteProxy proxy = new DrawpadExecuteProxy(execute, subVideoObject);
                proxy.setMaskRect(rectView.getRectF());
                proxy.setSubBehavior(subView.getBehavior());
                proxy.setTranBehavior(transView.getBehavior());
                proxy.setProgressBean(progressView);
                proxy.setTimingView(timingView);
                proxy.setDissovleView(dissovleView);
                proxy.addNewChartlets(chartletManager.getChartletStickers());
                proxy.add3Ds(mv3DManager.getSingleTouchViews());
                // Title views go into the list first and 3D text views after them, in one list
                // typed to the shared behaviour base class.
                List<TextStickerView<BaseSubTextTouchBehaviorNew>> list = new ArrayList<>();
                list.addAll(titleManager.getTitleView());
                list.addAll(threeDTextManager.getThreeDTextView());
                proxy.setTextTouchViews(list);
                proxy.setSnowDropView(drawpadViewProxy.getSnowDropView());
                proxy.startDrawpad();
                // The boolean from execute.start() is handed to the main-thread subscriber. False
                // means the drawpad did not start and is reported through exportErrorJump.
                emitter.onNext(execute.start());
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(started -> {
                if (!started) {
                    exportErrorJump("\u5bfc\u51fa\u5931\u8d25:\u542f\u52a8drawpad\u5931\u8d25");
                }
            }, throwable -> exportErrorJump(throwable.getMessage()), () -> {},
                    disposable -> showLoading("\u5bfc\u51fa\u4e2d...")));
        } catch (Exception e) {
            // Exceptions thrown while setting up the export, before the async task runs, go to the
            // same error path as SDK failures.
            e.printStackTrace();
            exportErrorJump("\u5bfc\u51fa\u5f02\u5e38");
        }
    }

    // Shared failure path for export. It resets the saving flag, hides loading, cancels and
    // releases any running drawpad, then shows feedback. Exceptions are swallowed so callers in
    // listeners and catch blocks never see a rethrow.
    private void exportErrorJump(String msg) {
        try {
            issaving = false;
            loadingCompelete();
            // A local copy is null-checked because the export may fail before a drawpad was ever
            // assigned.
            MyDrawAllExecute2 execute = this.execute;
            if (execute != null) {
                execute.cancel();
                this.execute.release();
            }
            DialogErrorFeedback.showDialog(this, "", "\u4e00\u952e\u5b57\u5e55");
        } catch (Exception e) {}
    }

    // Volume changes go to both the saved model and the live preview before saving, so playback
    // and the stored project stay in step.
    @Override
    public void onBgMusicChange(float v) {
        subVideoObject.setBgMusicVolume(v);
        drawpadViewProxy.setBgVolume(v);
        saveManual();
    }

    @Override
    public void onVideoChange(float v) {
        subVideoObject.setVideoVolume(v);
        drawpadViewProxy.setMainVolume(v);
        saveManual();
    }

    @Override
    public ScreenSongBean getScreenBean() {
        return subVideoObject.getScreenSongBaen();
    }

    @Override
    public float getBgVolumeFromLayer() {
        return subVideoObject.getBgMusicVolume();
    }

    @Override
    public float getVideoVolumeFromLayer() {
        return subVideoObject.getVideoVolume();
    }

    // The song is cleared and the volume is set to -1 together, so getBgVolumeFromLayer returns -1
    // once the background is removed.
    @Override
    public void onDelBg() {
        hideEffectPanel();
        subVideoObject.setScreenSongBaen(null);
        subVideoObject.setBgMusicVolume(-1);
        drawpadViewProxy.accoStop();
        saveManual();
    }

    // Recognition starts only when the user confirms, because it replaces subtitles that are
    // already present. Cancel just dismisses, and touches outside the dialog do not close it.
    @Override
    public void lyricsIdentify(ScreenSongBean songBean) {
        List<DialogConfirm.ChooseItem> list = new ArrayList<>();
        list.add(DialogConfirm.ChooseItem.itemcancel);
        list.add(DialogConfirm.ChooseItem.itemsure);
        new DialogConfirm.Builder().cancel(true).cancelOutTouch(false)
                .title("\u662f\u5426\u8bc6\u522b\u6b4c\u8bcd\uff1f", getResources().getColor(R.color.text_black))
                .content("\u8bc6\u522b\u6b4c\u8bcd\u5c06\u66ff\u6362\u5df2\u7ecf\u6dfb\u52a0\u6216\u8bc6\u522b\u7684\u5b57\u5e55",
                getResources().getColor(R.color.text_black)).items(list).listener((dialogFragment, item) -> {
            if (item == DialogConfirm.ChooseItem.itemsure) {
                dialogFragment.dismissAllowingStateLoss();
                showLoading("\u6b63\u5728\u8bed\u97f3\u8bc6\u522b...");
                getPresenter().audioTurnFormat(songBean);
            } else if (item == DialogConfirm.ChooseItem.itemcancel) {
                dialogFragment.dismissAllowingStateLoss();
            }
        }).build().show(getSupportFragmentManager(), "dialog_videoeditor_confirm");
    }

    // May stay null. It is passed to the export proxy as it is.
    TextStickerView<ProgressBehaviorNew> progressView = null;

    // Choosing the current ratio again does nothing. On a real change the dissolve view, if any,
    // is taken out of the container while the proxy handles the new ratio.
    @Override
    public void onRatioChange(final ScreenRatioEnum ratioEnum) {
        if (subVideoObject.getScreenRatioEnum() == ratioEnum) {
            return;
        }
        if (drawpadViewProxy != null) {
            drawpadViewProxy.onRatioChange(ratioEnum);
            if (dissovleView != null) {
                videoContainer.removeView(dissovleView);
            }
        }
    }

    @Override
    public ScreenRatioEnum getRatioFromLayer() {
        return subVideoObject.getScreenRatioEnum();
    }

    // Request code 100 targets the title layer, 101 the 3D text layer
    @Override
    public void onInputChange(int requestCode, String result) {
        if (requestCode == 100) {
            titleManager.onInputChange(requestCode, result);
        } else if (requestCode == 101) {
            threeDTextManager.onInputChange(requestCode, result);
        }
        saveManual();
    }

    // Finishing input only notifies the owning manager and does not save. Saving already happened
    // on each onInputChange.
    @Override
    public void onInputDone(int requestCode) {
        if (requestCode == 100) {
            titleManager.onInputDone(requestCode);
        } else if (requestCode == 101) {
            threeDTextManager.onInputDone(requestCode);
        }
    }

    @Override
    public String getCurrentInputFromLayer(int requestCode) {
        if (requestCode == 100) {
            return titleManager.getCurrentInputFromLayer(requestCode);
        } else if (requestCode == 101) {
            return threeDTextManager.getCurrentInputFromLayer(requestCode);
        }
        // Request codes other than 100 and 101 have no owning layer and return null.
        return null;
    }

    @Override
    public void onChange(FontBean fontBean) {
        titleManager.onChange(fontBean);
        saveManual();
    }

    @Override
    public String getSelectFontBean() {
        return titleManager.getSelectFontBean();
    }

    @Override
    public void onChangeStroke(int w) {
        titleManager.onChangeStroke(w);
        saveManual();
    }

    @Override
    public void onChangeTitleStokeColor(TitleColorEnum titleColorEnum) {
        titleManager.onChangeTitleStokeColor(titleColorEnum);
        saveManual();
    }

    @Override
    public void onChangeTitleShadowColor(TitleColorEnum titleColorEnum) {
        titleManager.onChangeTitleShadowColor(titleColorEnum);
    }

    @Override
    public int getTitleStrokeColor() {
        return titleManager.getTitleStrokeColor();
    }

    @Override
    public int getTitleStrokeWidth() {
        return titleManager.getTitleStrokeWidth();
    }

    // A null template is ignored and nothing is logged or saved.
    @Override
    public void onTempChange(TitleTemplateBean bean) {
        if (bean != null) {
            StatUtil.onStat("1_title_template_option", bean.getTitle());
            titleManager.onTempChange(bean);
            saveManual();
        }
    }

    @Override
    public String getSelectTemplate() {
        return titleManager.getSelectTemplate();
    }

    @Override
    public void onTimeLineChange(SentenceText event, int requestCode) {
        if (requestCode == 100) {
            titleManager.onTimeLineChange(event, requestCode);
        } else if (requestCode == 101) {
            threeDTextManager.onTimeLineChange(event, requestCode);
        }
        saveManual();
    }

    @Override
    public SentenceText getEventFromLayer(int requestCode) {
        if (requestCode == 100) {
            return titleManager.getEventFromLayer(requestCode);
        } else if (requestCode == 101) {
            return threeDTextManager.getEventFromLayer(requestCode);
        }
        return null;
    }

    // A null bean is ignored. When playback is stopped, the drawpad is started first and the
    // sticker is added only in its completion callback. Otherwise the sticker is added right away
    // with the same timing and placement.
    @Override
    public void onChartletChange(final BookResPicBean bean) {
        if (bean != null) {
            StatUtil.onStat("1_picture_option", bean.getTitle());
            if (drawpadViewProxy.isMediaStoped()) {
                drawpadViewProxy.startDrawpad(new TaskListener<String>() {
                    @Override
                    public void onComplete(String s) {
                        // The sticker is built and added on the UI thread because it reads view
                        // sizes and adds a view to videoContainer.
                        runOnUiThread(() -> {
                            ChartletControlableEvent event = new ChartletControlableEvent(bean.getLocalPath());
                            long startTime = getCurrentTime();
                            long duration = getDuration();
                            event.setStartTime(startTime);
                            // The sticker lasts at most 3000 from the current time and is clamped
                            // to the video end. With duration 10000, a start of 2000 ends at 5000,
                            // and a start of 8500 ends at 10000.
                            event.setEndTime(duration - startTime > 3000L ? startTime + 3000L : duration);
                            event.setScale(1.0F);
                            event.setDegree(0.0F);
                            // The new sticker is centred in the container at scale 1 with no
                            // rotation.
                            event.setCenter(new BgPoint(videoContainer.getMeasuredWidth() / 2f, videoContainer.getMeasuredHeight() / 2f));
                            // Only a successful add brings the subtitle views forward, refreshes
                            // the seek bar stickers and saves. A rejected sticker leaves no trace.
                            if (chartletManager.addChartlet(videoContainer, event, true)) {
                                bringSubView();
                                seekBarSubtitleView.refreshStickers(event);
                                saveManual();
                            }
                        });
                    }
                });
            } else {
                ChartletControlableEvent event = new ChartletControlableEvent(bean.getLocalPath());
                long startTime = getCurrentTime();
                long duration = getDuration();
                event.setStartTime(startTime);
                event.setEndTime(duration - startTime > 3000L ? startTime + 3000L : duration);
                event.setScale(1.0F);
                event.setDegree(0.0F);
                event.setCenter(new BgPoint(videoContainer.getMeasuredWidth() / 2f, videoContainer.getMeasuredHeight() / 2f));
                if (chartletManager.addChartlet(videoContainer, event, true)) {
                    bringSubView();
                    seekBarSubtitleView.refreshStickers(event);
                    saveManual();
                }
            }
        }
    }

    // Request code 101 goes to the 3D text layer and every other code goes to subEnumManager. When
    // playback is paused, onProgress is called so the change appears without playing.
    @Override
    public void onAnimChange(int requestCode, Type type, AnimAction subAnimEnum) {
        if (requestCode == 101) {
            threeDTextManager.onAnimChange(requestCode, type, subAnimEnum);
        } else {
            subEnumManager.onAnimChange(requestCode, type, subAnimEnum);
        }
        saveManual();
        if (!isMediaPlaying()) {
            onProgress();
        }
    }


}
