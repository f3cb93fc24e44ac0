/*
 * Routes every edit made in the caption-editing fragments into one shared SubEditVideoObject model
 * and refreshes two TextStickerView instances from it: one for subtitles and one for translations.
 * The subtitle renderer is a behavior object whose class name is stored in the model's
 * captionStyleEnum. changeEnum creates that object by reflection through formatBehavior and pushes
 * the model's state into it. Style callbacks first ask the behavior's expand... methods whether a
 * feature is supported, and show a toast when it is not. They then write either every sentence or
 * only the current one, depending on isApplyAll, and end by calling update() on the affected
 * views.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.DazzlingSubtitleBean;
import cn.valmevik.sayingwrod.bean.HandWritingBean;
import cn.valmevik.sayingwrod.bean.HandWritingConfigBean;
import cn.valmevik.sayingwrod.bean.IndicatorBean;
import cn.valmevik.sayingwrod.bean.JadeSubtitleBean;
import cn.valmevik.sayingwrod.bean.KaraokeColorBean;
import cn.valmevik.sayingwrod.bean.KarokeBean;
import cn.valmevik.sayingwrod.bean.NoteBean;
import cn.valmevik.sayingwrod.bean.SubIndexConfigBean;
import cn.valmevik.sayingwrod.bean.SubThemeConfigBean;
import cn.valmevik.sayingwrod.bean.event.AddSubEvent;
import cn.valmevik.sayingwrod.bean.event.AnimCurrentChangeEvent;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.http.bean.LyricsStyleBean;
import cn.valmevik.sayingwrod.mvp.presenter.Type;
import cn.valmevik.sayingwrod.ui.fragment.caption.AnimFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.HandWritingFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.KaraokeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.NoteFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubJadeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTextColorFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTextStyleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubThemeFragment;
import cn.valmevik.sayingwrod.util.ColorUtils;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.view.bean.AnimAction;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;
import cn.valmevik.sayingwrod.view.bean.template.ColorfulBean;
import cn.valmevik.sayingwrod.view.bean.template.DrawTextSampleBean;
import cn.valmevik.sayingwrod.view.bean.template.GradientColor;
import cn.valmevik.sayingwrod.view.bean.template.GradientType;
import cn.valmevik.sayingwrod.view.bean.template.GradualHoriEnum;
import cn.valmevik.sayingwrod.view.bean.template.KaraokeEnum;
import cn.valmevik.sayingwrod.view.bean.template.MultiFocus;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.bean.template.SentenceLayout;
import cn.valmevik.sayingwrod.view.bean.template.StyleEnum;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.BaseSubTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.BaseTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.CommomTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.CommomTransBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.EffectJadeTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.HandWritingExpandFunction;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MultiFocusExpandFunction;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MusicNoteExpandFunction;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MusicNoteTextTouchViewNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DazzlingAction;

import com.orhanobut.logger.Logger;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements eight fragment listener interfaces, so one instance answers every caption panel at
 * once. Reads go through the same model that writes change, which keeps each panel in step with
 * edits made from the others. Most getters fall back to a fixed default when no model is attached.
 */
public class SubEnumManager implements SubTextStyleFragment.OnStyleChange, SubTextColorFragment.OnTextColorChange, KaraokeFragment.OnKaraokeChange,
        NoteFragment.OnNoteChange, SubThemeFragment.OnThemeChangeListener, AnimFragment.OnAnimChange,
        HandWritingFragment.OnHandWritingChange, SubJadeFragment.OnEffectJadeChange {

    /**
     * Translation renderer. changeTrans creates it lazily from the extra value of the model's
     * translation bean, and the same instance is then reused and re-bound on each later
     * changeTrans call.
     */
    CommomTransBehaviorNew transBehavior;
    /**
     * Shared editing model that holds the sentence list, the current sentence, layout, style bean
     * and effect settings. showTranslate, onSubMaskChange, onEffectChange, onClearTheme, resetView
     * and setStyleColor dereference it without a null check, so they need a model to be attached.
     */
    SubEditVideoObject videoObject;
    /**
     * subTouchView draws the subtitles through subBehavior, and transView draws the translation
     * through transBehavior. Callbacks call update() on whichever of the two shows the fields they
     * just changed.
     */
    TextStickerView subTouchView, transView;
    /**
     * Current subtitle behavior. changeEnum replaces it whenever its class name differs from the
     * model's captionStyleEnum. Its expand... capability methods gate most style changes below.
     */
    BaseTextTouchBehaviorNew subBehavior;
    /**
     * Monitor shared by most callbacks. Java monitors are reentrant, so synchronized methods such
     * as onLyricsStyle and onThemeChange can call changeEnum and other helpers while they hold it.
     */
    final Object lock = new Object();
    /**
     * Last bean passed to onLyricsStyle. changeStyle replays it, and it is stored even when the
     * model is null.
     */
    LyricsStyleBean lyricsStyleBean = null;

    /**
     * Only stores the references. No behavior exists until the first changeEnum call, so
     * capability-gated callbacks that check subBehavior do nothing before then.
     */
    public SubEnumManager(SubEditVideoObject bean, TextStickerView subView, TextStickerView transView) {
        this.videoObject = bean;
        this.subTouchView = subView;
        this.transView = transView;
    }

    /**
     * 字幕专场变化时 修改对应的行为类
     */
    public void changeEnum() {
        // Without a model there is no style name to build from, so the method leaves the current
        // behavior and views untouched.
        if (videoObject == null) {
            return;
        }
        if (subBehavior != null) {
            // captionStyleEnum is compared with the fully qualified class name of the live
            // behavior. When they match, the existing instance and its internal state are kept and
            // only re-fed below. When formatBehavior fell back to CommomTextTouchBehaviorNew for a
            // name that could not be loaded, the names keep differing, so each call builds a new
            // fallback instance.
            if (!TextUtils.equals(videoObject.getCaptionStyleEnum(), subBehavior.getClass().getName())) {
                // The outgoing behavior gets its destory() call before the field is overwritten,
                // because nothing else holds it afterwards.
                if (subBehavior != null) subBehavior.destory();
                subBehavior = formatBehavior(videoObject.getCaptionStyleEnum());
            }
        } else {
            subBehavior = formatBehavior(videoObject.getCaptionStyleEnum());
        }
        // Pushes type-specific model state into the behavior. The else-if chain applies at most
        // one branch. A note-capable behavior whose model noteEnum is null skips the note branch
        // and is then tested against the dazzling, handwriting and jade types in turn.
        if (subBehavior != null && subTouchView != null) {
            if (subBehavior instanceof MusicNoteExpandFunction && videoObject.getNoteEnum() != null) {
                ((MusicNoteExpandFunction) subBehavior).setNoteEnum(videoObject.getNoteEnum());
                ((MusicNoteExpandFunction) subBehavior).setPhantomSwitch(videoObject.isNotePhantom());
                ((MusicNoteExpandFunction) subBehavior).setNoteSize(videoObject.getNoteSize());
                ((MusicNoteExpandFunction) subBehavior).setNotePressColor(videoObject.getNotePressColor());
                ((MusicNoteExpandFunction) subBehavior).setMultiFocus(videoObject.getMultiFocus());
            } else if (subBehavior instanceof DazzlingAction) {
                ((DazzlingAction) subBehavior).setDazzlingColors(videoObject.getDazzlingColor());
            } else if (subBehavior instanceof HandWritingExpandFunction) {
                ((HandWritingExpandFunction) subBehavior).setHandWritingEffect(videoObject.getHandWritingEffect());
                ((HandWritingExpandFunction) subBehavior).setHandWritingPath(videoObject.getHandWritingPath());
                ((HandWritingExpandFunction) subBehavior).setHandWritingConfig(videoObject.getHandWritingEffectConfig());
            } else if (subBehavior instanceof EffectJadeTouchBehaviorNew) {
                ((EffectJadeTouchBehaviorNew) subBehavior).setJadeSubtitleBean(videoObject.getJadeSubtitleBean());
            }
            // Kept outside the chain so that any multi-focus-capable behavior gets the focus
            // setting, including a note behavior that already received it in the first branch.
            if (subBehavior instanceof MultiFocusExpandFunction) {
                ((MultiFocusExpandFunction) subBehavior).setMultiFocus(videoObject.getMultiFocus());
            }

            // An empty path is not forwarded. A reused behavior therefore keeps whatever extra
            // file it was given earlier.
            if (!TextUtils.isEmpty(videoObject.getCaptionExtraDownLoad())) {
                subBehavior.setExtraDownloadFile(videoObject.getCaptionExtraDownLoad());
            }
            // 初始化 具有多排、单排、 竖排 特色的 对象
            toggleSenLayout(subBehavior);
            // The karaoke flag is derived from the style name on every call. Switching to any
            // other style clears it, even if a theme or lyrics style set it to true before.
            videoObject.getStyleBean().setHasKaroke(TextUtils.equals(videoObject.getCaptionStyleEnum(), CaptionAttr.CAPTION_SUB_SINGLE_LINE_KALA_OK));
            // The behavior is attached to the view first and then re-fed lines, line spacing,
            // sentences and style bean. This runs for both new and reused behaviors, so the
            // behavior always reflects the model after this call.
            subTouchView.setBehavior(subBehavior);
            subBehavior.setMultiLines(videoObject.getMultiLines());
            subBehavior.setMultiLineSpace(videoObject.getLineSpace());
            subBehavior.setDatas(videoObject.getSentenceList());
            subBehavior.setStyleBean(videoObject.getStyleBean());
        }

    }

    /**
     * Reconciles the model's requested layout with what the behavior supports. An unsupported
     * layout falls back to SingleLine in both the model and the behavior, so panels that read the
     * layout back see the fallback. Example: the model says VerticalLine, and expandVertical()
     * returns false, so the model and the behavior both become SingleLine.
     */
    private void toggleSenLayout(BaseTextTouchBehaviorNew subBehavior) {
        if (subBehavior == null || videoObject == null || videoObject.getCurrentSentenceLayout() == null) {
            return;
        }
        if (videoObject.getCurrentSentenceLayout() == SentenceLayout.MultiLine) {
            if (subBehavior.expandMultiLine()) {
                subBehavior.setCurrSenLayout(videoObject.getCurrentSentenceLayout());
            } else {
                videoObject.setCurrentSentenceLayout(SentenceLayout.SingleLine);
                subBehavior.setCurrSenLayout(SentenceLayout.SingleLine);
            }
        } else if (videoObject.getCurrentSentenceLayout() == SentenceLayout.VerticalLine) {
            if (subBehavior.expandVertical()) {
                subBehavior.setCurrSenLayout(videoObject.getCurrentSentenceLayout());
            } else {
                videoObject.setCurrentSentenceLayout(SentenceLayout.SingleLine);
                subBehavior.setCurrSenLayout(SentenceLayout.SingleLine);
            }
        } else if (videoObject.getCurrentSentenceLayout() == SentenceLayout.DoubleLine) {
            if (subBehavior.expandDoubleLines()) {
                subBehavior.setCurrSenLayout(videoObject.getCurrentSentenceLayout());
            } else {
                videoObject.setCurrentSentenceLayout(SentenceLayout.SingleLine);
                subBehavior.setCurrSenLayout(SentenceLayout.SingleLine);
            }
        } else {
            // SingleLine and any other value end here. Unlike onLayoutChange, expandSingleLine()
            // is not consulted.
            subBehavior.setCurrSenLayout(SentenceLayout.SingleLine);
        }
    }

    /**
     * The position is found with List.indexOf, so it uses the list's equality, and a missing
     * sentence gives -1. Any exception thrown during the lookup is swallowed and also gives -1.
     */
    public int getCurrentIndex(SentenceText bean) {
        synchronized (lock) {
            try {
                if (videoObject == null || videoObject.getSentenceList() == null || bean == null) {
                    return -1;
                }
                return videoObject.getSentenceList().indexOf(bean);
            } catch (Exception e) {
            }

            return -1;
        }
    }

    /**
     * Removes the first matching entry. The model's current sentence is not cleared, and the
     * behavior is not re-fed here. A null sentence list throws inside the try block and ends as
     * false.
     */
    public boolean delSub(SentenceText bean) {

        synchronized (lock) {
            try {
                if (videoObject == null || bean == null) {
                    return false;
                }
                return videoObject.getSentenceList().remove(bean);
            } catch (Exception e) {
            }
            return false;
        }
    }

    /**
     * Only the two views are told to tear down. Both behaviors stay referenced by this manager.
     */
    public void onDestory() {
        if (subTouchView != null) {
            subTouchView.destory();
        }
        if (transView != null) {
            transView.destory();
        }
    }


    /**
     * 切换 和 更改字幕翻译
     *
     * @param bean
     */
    public void showTranslate(ConfigAdapterBean bean) {
        // Three outcomes. A "clear" bean hides the translation view. A "more" bean (the only case
        // with both flags false is handled below) changes nothing. Any other bean shows the
        // translation and may reposition it.
        if (bean == null) {
            return;
        }
        // The clear bean is still stored in the model, so isBilingualEnable() reports false
        // afterwards and the next real selection skips repositioning.
        if (bean.isClear()) {// 取消翻译
            videoObject.setTranslateEnum(bean);
            if (transBehavior != null) {
                transBehavior.setTranslateEnum(bean.getExtra());
            }
            if (transView != null) {
                transView.setVisibility(View.INVISIBLE);
            }
        } else if (!bean.isMore()) {
            // isBilingualEnable() reads the bean stored before this call, because the new one is
            // saved further down. Repositioning therefore happens only when switching between
            // translations while one is already active, not on the first selection after a clear.
            if (isBilingualEnable()) {
                if (subBehavior != null) {
                    float subScaleFactor = videoObject.getSubScale();
                    BgPoint point = videoObject.getSubCenter();
                    // Places the translation just below the scaled subtitle. Example: measured
                    // height 100 and scale 1.5 give subHeight 150 and flag 75. With a subtitle
                    // center y of 800, tranY is 800 + 75 + 60 = 935. If the parent is 900 high,
                    // tranY is clamped to 900 - 60 = 840.
                    int subHeight = (int) (subBehavior.getMeasureHeight() * subScaleFactor);
                    int flag = (int) (subHeight / 2.0f);
                    // Horizontal center of the parent. transView must be attached to a parent
                    // View, or the cast and getParent() call fail.
                    float tranX = ((View) transView.getParent()).getWidth() / 2.0f;
                    int deta = 60;
                    float tranY = point.y + flag + deta;
                    if (tranY > ((View) transView.getParent()).getHeight()) {
                        tranY = ((View) transView.getParent()).getHeight() - deta;
                    }
                    transView.setCenter(tranX, tranY);
                    videoObject.getTranCenter().set(tranX, tranY);
                } else {
                    transView.setCenter(videoObject.getSubCenter().x, videoObject.getSubCenter().y);
                }
                // Scale and rotation are reset on both the view and the model, so a later save or
                // restore sees the same transform that is on screen.
                transView.setScale(1.0f);
                transView.setDegree(0.0f);
                videoObject.setTranScale(1.0f);
                videoObject.setTranDegree(0.0f);
            }
            // changeTrans still reads the model's previous translation bean here. The new bean is
            // stored and sent to transBehavior directly after, and update() then redraws with it.
            changeTrans();
            transView.setVisibility(View.VISIBLE);
            videoObject.setTranslateEnum(bean);
            if (transBehavior != null) {
                transBehavior.setTranslateEnum(bean.getExtra());
            }
            transView.update();
        }
    }


    /**
     * Creates transBehavior only once, from the current translation bean, and only when such a
     * bean exists. Every call re-binds the sentence list and style bean, so the translation reads
     * the same sentence objects that style edits change.
     */
    public void changeTrans() {
        if (transView != null) {
            if (transBehavior == null) {
                if (videoObject.getTranslateEnum() != null) {
                    transBehavior = new CommomTransBehaviorNew(videoObject.getTranslateEnum().getExtra());
                }
            }
            if (transBehavior != null) {
                transBehavior.setDatas(videoObject.getSentenceList());
                transBehavior.setStyleBean(videoObject.getStyleBean());
                transBehavior.setTranslateEnum(videoObject.getTranslateEnum().getExtra());
                transView.setBehavior(transBehavior);
            }
        }
    }

    /**
     * A translation counts as enabled only when a bean exists and is neither a "clear" nor a
     * "more" entry.
     */
    private boolean isBilingualEnable() {
        return videoObject != null && videoObject.getTranslateEnum() != null && !videoObject.getTranslateEnum().isClear() && !videoObject.getTranslateEnum().isMore();
    }


    /**
     * 设置当前正在编辑的文本
     *
     * @param current
     */
    public void setCurrentSentence(SentenceText current) {
        // Acts only when the reference actually changes, so selecting the same sentence again
        // posts nothing. The first event carries the new sentence's in, out and loop animations
        // and their ranges, and those fields stay unset when current is null. The second event
        // carries code 2 and the list index, which is -1 for null or for a sentence not in the
        // list.
        if (videoObject != null && videoObject.getSentenceList() != null) {
            if (videoObject.getCurrentSentence() != current) {
                videoObject.setCurrentSentence(current);
                AnimCurrentChangeEvent cc = new AnimCurrentChangeEvent();
                if (current != null) {
                    cc.in = current.getAnimAction();
                    cc.out = current.getAnimActionOut();
                    cc.loop = current.getAnimActionLoop();

                    cc.rangeIn = current.getAnimRange();
                    cc.rangeOut = current.getAnimOutRange();
                    cc.rangeLoop = current.getAnimLoopRange();
                }
                EventBus.getDefault().post(cc);
                EventBus.getDefault().post(new AddSubEvent(2, videoObject.getSentenceList().indexOf(current)));
            }
        }
    }

    public SentenceText getCurrentSentence() {
        if (videoObject != null) {
            return videoObject.getCurrentSentence();
        }
        return null;
    }


    /**
     * A null model or sentence list throws inside the try block and yields -1. A null current
     * sentence gives indexOf(null), which is -1 unless the list holds a null.
     */
    public int getCurrnetPos() {
        int pos = -1;
        try {
            pos = videoObject.getSentenceList().indexOf(getCurrentSentence());
        } catch (Exception e) {
        }
        return pos;
    }

    @Override
    public void onSubFontChange(FontBean bean) {
        // A single TextTypeFace is built from the font's local path, and that same instance is
        // assigned to the model and to each affected sentence. bean must be non-null. With
        // apply-all off and no current sentence, only the model-level face changes.
        synchronized (lock) {
            if (videoObject != null) {
                TextTypeFace newFace = new TextTypeFace(bean.getLocalPath());
                videoObject.setTextTypeFace(newFace);
                if (videoObject.isApplyAll()) {
                    if (videoObject != null && videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                        videoObject.setTextTypeFace(newFace);
                        for (int i = 0; videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                            videoObject.getSentenceList().get(i).setTextTypeFace(newFace);
                        }
                    }
                } else {
                    if (videoObject.getCurrentSentence() != null) {
                        videoObject.getCurrentSentence().setTextTypeFace(newFace);
                    }
                }
            }
            // The view refresh sits outside the model check, so it runs even when no model is
            // attached.
            if (subTouchView != null) {
                subTouchView.update();
            }
        }
    }

    //改变文本大小
    @Override
    public void onSubTextSizeChange(int process) {
        // The slider value is stored as the text size as is, with no scaling or clamping. No
        // model-level size is kept, so sentences added later do not inherit it from here.
        synchronized (lock) {
            if (videoObject != null) {

                if (videoObject.isApplyAll()) {
                    if (videoObject != null && videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                        for (int i = 0; videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                            videoObject.getSentenceList().get(i).setTextSize(process);
                        }
                    }
                } else {
                    if (videoObject.getCurrentSentence() != null) {
                        videoObject.getCurrentSentence().setTextSize(process);
                    }
                }
            }
            if (subTouchView != null) {
                subTouchView.update();
            }
        }
    }

    /**
     * Unlike the other style getters, this reads the first sentence, not the current one. It
     * returns Center when the list is empty or the model is missing.
     */
    @Override
    public SentenceAlign getCurrentAlign() {
        if (videoObject != null && videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
            SentenceText bean = videoObject.getSentenceList().get(0);
            return bean.getTextStyleBean().getAlign();
        }
        return SentenceAlign.Center;
    }

    /**
     * Returns the model's value as is, so it can be null when the model has no layout yet.
     * SingleLine is returned only when no model is attached.
     */
    @Override
    public SentenceLayout getCurrentLayout() {
        if (videoObject != null) {
            return videoObject.getCurrentSentenceLayout();
        }
        return SentenceLayout.SingleLine;
    }

    @Override
    public SentenceText getSubStyleCurrentSentence() {
        if (videoObject != null) {
            return videoObject.getCurrentSentence();
        }
        return null;
    }

    /**
     * Reads the current sentence first, then the first sentence of the list, and returns false
     * when neither exists. isBold, isItalic, isHollow, getTextSize, getCurrentFont,
     * getCurrentLetterSpace and getCurrentColorAlpha all use this same order.
     */
    @Override
    public boolean isUnderLine() {
        synchronized (lock) {
            if (videoObject != null) {
                if (videoObject.getCurrentSentence() != null) {
                    return videoObject.getCurrentSentence().getTextStyleBean().isUnderline();
                }
                if (videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                    SentenceText bean = videoObject.getSentenceList().get(0);
                    return bean.getTextStyleBean().isUnderline();
                }
            }
            return false;
        }
    }

    //是否加粗
    @Override
    public boolean isBold() {
        // Bold flag, read from the current sentence or the first sentence, or false.
        synchronized (lock) {
            if (videoObject != null) {
                if (videoObject.getCurrentSentence() != null) {
                    return videoObject.getCurrentSentence().getTextStyleBean().isBold();
                }
                if (videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                    SentenceText bean = videoObject.getSentenceList().get(0);
                    return bean.getTextStyleBean().isBold();
                }
            }
            return false;
        }
    }

    @Override
    public boolean isItalic() {
        // Italic flag, read from the current sentence or the first sentence, or false.
        synchronized (lock) {
            if (videoObject != null) {
                if (videoObject.getCurrentSentence() != null) {
                    return videoObject.getCurrentSentence().getTextStyleBean().isItalic();
                }
                if (videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                    SentenceText bean = videoObject.getSentenceList().get(0);
                    return bean.getTextStyleBean().isItalic();
                }
            }
            return false;
        }
    }

    @Override
    public boolean isHollow() {
        // Hollow flag, read from the current sentence or the first sentence, or false.
        synchronized (lock) {
            if (videoObject != null) {
                if (videoObject.getCurrentSentence() != null) {
                    return videoObject.getCurrentSentence().getTextStyleBean().isHollow();
                }
                if (videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                    SentenceText bean = videoObject.getSentenceList().get(0);
                    return bean.getTextStyleBean().isHollow();
                }
            }
            return false;
        }
    }

    @Override
    public int getTextSize() {
        // Size, read from the current sentence or the first sentence. 50 is returned only when
        // there is no model or no sentence.
        synchronized (lock) {
            if (videoObject != null) {
                if (videoObject.getCurrentSentence() != null) {
                    return videoObject.getCurrentSentence().getTextSize();
                }
                if (videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                    SentenceText bean = videoObject.getSentenceList().get(0);
                    return bean.getTextSize();
                }
            }
            return 50;
        }

    }

    @Override
    public String getCurrentFont() {
        // Returns the font path of the face in use. An empty string stands for "no sentence to
        // read from", not for a font.
        synchronized (lock) {
            if (videoObject != null) {
                if (videoObject.getCurrentSentence() != null) {
                    return videoObject.getCurrentSentence().getTextTypeFace().getPath();
                }
                if (videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                    SentenceText bean = videoObject.getSentenceList().get(0);
                    return bean.getTextTypeFace().getPath();
                }
            }
            return "";
        }
    }


    @Override
    public boolean onAlignChange(SentenceAlign align) {
        // Needs a behavior to exist, but does not ask it about alignment support. It returns false
        // on every path, including after the alignment has been written.
        if (videoObject != null && align != null && subBehavior != null) {
            if (videoObject.isApplyAll()) {
                if (videoObject != null && videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                    for (int i = 0; videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                        SentenceText bean = videoObject.getSentenceList().get(i);
                        bean.getTextStyleBean().setAlign(align);
                    }
                }
            } else {
                SentenceText bean = videoObject.getCurrentSentence();
                if (bean != null) {
                    bean.getTextStyleBean().setAlign(align);
                }
            }
            if (subTouchView != null) {
                subTouchView.update();
            }
        }
        return false;
    }


    //设置字幕排版方式
    @Override
    public boolean onLayoutChange(SentenceLayout layout) {
        // Does nothing when the requested layout is already current. Each case asks the behavior
        // for support. On success it writes the model and the behavior, refreshes the view and
        // returns true. On refusal it shows a toast and returns false, leaving the model's layout
        // unchanged.
        if (videoObject != null && layout != null && subBehavior != null && videoObject.getCurrentSentenceLayout() != layout) {
            switch (layout) {
                case DoubleLine:
                    if (subBehavior.expandDoubleLines()) {
                        videoObject.setCurrentSentenceLayout(layout);
                        subBehavior.setCurrSenLayout(layout);
                        if (subTouchView != null) {
                            subTouchView.update();
                        }
                        return true;
                    }
                    // break leads to the final return false, which is the same result as the other
                    // refusal branches.
                    ToastUtil.showText(App.instance, "当前字幕样式暂不支持双排");
                    break;
                case VerticalLine:
                    if (subBehavior.expandVertical()) {
                        videoObject.setCurrentSentenceLayout(layout);
                        subBehavior.setCurrSenLayout(layout);
                        if (subTouchView != null) {
                            subTouchView.update();
                        }
                        return true;
                    }
                    ToastUtil.showText(App.instance, "当前字幕样式暂不支持竖排");
                    return false;
                case MultiLine:
                    if (subBehavior.expandMultiLine()) {
                        videoObject.setCurrentSentenceLayout(layout);
                        subBehavior.setCurrSenLayout(layout);
                        if (subTouchView != null) {
                            subTouchView.update();
                        }
                        return true;
                    }
                    ToastUtil.showText(App.instance, "当前字幕样式暂不支持多排");
                    return false;
                // default covers SingleLine and any other value, and here expandSingleLine() is
                // checked, unlike in toggleSenLayout.
                default:
                    if (subBehavior.expandSingleLine()) {
                        videoObject.setCurrentSentenceLayout(layout);
                        subBehavior.setCurrSenLayout(layout);
                        if (subTouchView != null) {
                            subTouchView.update();
                        }
                        return true;
                    }
                    ToastUtil.showText(App.instance, "当前字幕样式暂不支持单排");
                    return false;
            }

        }
        return false;
    }

    //多排设置
    public boolean onSubMultiChange() {
        synchronized (lock) {
            if (videoObject != null) {

            }
            return false;
        }
    }

    @Override
    public void onSubMultiLinesChange(int lines) {
        // The line count is mirrored into the model and the behavior without a capability check,
        // so a behavior without multi-line support still receives it.
        if (videoObject != null) {
            videoObject.setMultiLines(lines);
            if (subBehavior != null)
                subBehavior.setMultiLines(lines);
            if (subTouchView != null) {
                subTouchView.update();
            }
        }
    }

    @Override
    public boolean onSubMultiLinesFocusChange(MultiFocus multiFocus) {
        // The model is written only when expandMultiFocus() is true. true is returned only if the
        // behavior also implements MultiFocusExpandFunction. Otherwise the model keeps the new
        // focus, but the method returns false without refreshing, and changeEnum applies the focus
        // later.
        if (videoObject != null && subBehavior != null) {
            if (subBehavior.expandMultiFocus()) {
                videoObject.setMultiFocus(multiFocus);
                if (subBehavior instanceof MultiFocusExpandFunction) {
                    ((MultiFocusExpandFunction) subBehavior).setMultiFocus(multiFocus);
                    if (subTouchView != null) {
                        subTouchView.update();
                    }
                    return true;
                }
            } else {
                ToastUtil.showToast("当前字幕样式显示聚焦设置", Gravity.CENTER);
            }
        }
        return false;
    }

    @Override
    public int getCurrentMultiLines() {
        // Defaults used only without a model: 2 lines here, TOP focus below, and 3.0f line
        // spacing, which is the same value onLyricsStyle falls back to.
        if (videoObject != null) {
            return videoObject.getMultiLines();
        }
        return 2;
    }

    @Override
    public MultiFocus getCurrentMultiFocus() {
        if (videoObject != null) {
            return videoObject.getMultiFocus();
        }
        return MultiFocus.TOP;
    }

    @Override
    public float getCurrentLineSpace() {
        if (videoObject != null) {
            return videoObject.getLineSpace();
        }
        return 3.0f;
    }

    @Override
    public float getCurrentLetterSpace() {
        // Letter spacing, read from the current sentence or the first sentence, with 0 when
        // neither exists.
        synchronized (lock) {
            if (videoObject != null) {
                if (videoObject.getCurrentSentence() != null) {
                    return videoObject.getCurrentSentence().getTextStyleBean().getLetterSpace();
                }
                if (videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                    SentenceText bean = videoObject.getSentenceList().get(0);
                    return bean.getTextStyleBean().getLetterSpace();
                }
            }
            return 0.0f;
        }

    }

    @Override
    public void onSubLineSpaceChange(float progesss) {
        // Line spacing is kept at model level and in the behavior, not per sentence.
        if (videoObject != null) {
            videoObject.setLineSpace(progesss);
            if (subBehavior != null)
                subBehavior.setMultiLineSpace(progesss);
            if (subTouchView != null) {
                subTouchView.update();
            }
        }
    }

    @Override
    public void onSubLetterSpaceChange(float progess) {
        // Letter spacing is stored per sentence. changeTrans binds transBehavior to the same
        // sentence list, so the translation view is refreshed as well.
        synchronized (lock) {
            if (videoObject != null) {

                if (videoObject.isApplyAll()) {
                    if (videoObject != null && videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                        for (int i = 0; videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                            videoObject.getSentenceList().get(i).getTextStyleBean().setLetterSpace(progess);
                        }
                    }
                } else {
                    if (videoObject.getCurrentSentence() != null) {
                        videoObject.getCurrentSentence().getTextStyleBean().setLetterSpace(progess);
                    }
                }
            }
            if (subTouchView != null) {
                subTouchView.update();
            }
            if (transView != null) {
                transView.update();
            }
        }

    }


    //改变是否是斜体
    @Override
    public boolean onSubItalicChange(boolean is) {
        // Gated by expandItalic(). On success it returns the requested flag, so a request to turn
        // italic off also returns false, the same as a refusal. With apply-all off and no current
        // sentence, nothing changes, but true requests still return true.
        synchronized (lock) {
            if (videoObject != null && subBehavior != null) {
                if (subBehavior.expandItalic()) {
                    if (videoObject.isApplyAll()) {
                        if (videoObject != null && videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                            for (int i = 0; videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                                SentenceText bean = videoObject.getSentenceList().get(i);
                                bean.getTextStyleBean().setItalic(is);
                            }
                        }
                    } else {
                        SentenceText bean = videoObject.getCurrentSentence();
                        if (bean != null) {
                            bean.getTextStyleBean().setItalic(is);
                        }
                    }
                    if (subTouchView != null) {
                        subTouchView.update();
                    }
                    return is;
                }
                ToastUtil.showToast("当前字幕样式不支持斜体", Gravity.CENTER);
            }
            return false;
        }


    }

    @Override
    public boolean onSubHollowChange(boolean is) {
        // Same flow as italic, gated by expanedHollow(). The return value mirrors the requested
        // flag on success.
        synchronized (lock) {
            if (videoObject != null && subBehavior != null) {
                if (subBehavior.expanedHollow()) {
                    if (videoObject.isApplyAll()) {
                        if (videoObject != null && videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                            for (int i = 0; videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                                SentenceText bean = videoObject.getSentenceList().get(i);
                                bean.getTextStyleBean().setHollow(is);
                            }
                        }
                    } else {
                        SentenceText bean = videoObject.getCurrentSentence();
                        if (bean != null) {
                            bean.getTextStyleBean().setHollow(is);
                        }
                    }
                    if (subTouchView != null) {
                        subTouchView.update();
                    }
                    return is;
                }
                ToastUtil.showToast("当前字幕样式不支持空心", Gravity.CENTER);
            }
            return false;
        }


    }

    @Override
    public boolean onSubBoldChange(boolean is) {
        // Same flow as italic, gated by expandBold().
        synchronized (lock) {
            if (videoObject != null && subBehavior != null) {
                if (subBehavior.expandBold()) {
                    if (videoObject.isApplyAll()) {
                        if (videoObject != null && videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                            for (int i = 0; videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                                SentenceText bean = videoObject.getSentenceList().get(i);
                                bean.getTextStyleBean().setBold(is);
                            }
                        }
                    } else {
                        SentenceText bean = videoObject.getCurrentSentence();
                        if (bean != null) {
                            bean.getTextStyleBean().setBold(is);
                        }
                    }
                    if (subTouchView != null) {
                        subTouchView.update();
                    }
                    return is;
                }
                ToastUtil.showToast("当前字幕样式不支持加粗", Gravity.CENTER);
            }
            return false;
        }
    }

    //是否有下划线
    @Override
    public boolean onSubUnderlineChange(boolean is) {
        // Same flow as italic, gated by expandUnderline(). The underline range and color callbacks
        // below only refresh the view.
        synchronized (lock) {
            if (videoObject != null && subBehavior != null) {
                if (subBehavior.expandUnderline()) {
                    if (videoObject.isApplyAll()) {
                        if (videoObject != null && videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                            for (int i = 0; videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                                SentenceText bean = videoObject.getSentenceList().get(i);
                                bean.getTextStyleBean().setUnderline(is);
                            }
                        }
                    } else {
                        SentenceText bean = videoObject.getCurrentSentence();
                        if (bean != null) {
                            bean.getTextStyleBean().setUnderline(is);
                        }
                    }
                    if (subTouchView != null) {
                        subTouchView.update();
                    }
                    return is;
                }
                ToastUtil.showToast("当前字幕样式不支持下划线", Gravity.CENTER);
            }
            return false;
        }


    }

    @Override
    public void onAddUnderlineDone() {
        // Underline data is not stored by this manager. The view only re-reads whatever other code
        // changed.
        if (subTouchView != null) {
            subTouchView.update();
        }
    }

    @Override
    public void onUnderlineRangeChange(long s, long e) {
        if (subTouchView != null) {
            subTouchView.update();
        }
    }

    @Override
    public void onUnderlineColorChange(ConfigAdapterBean bean) {
        if (subTouchView != null) {
            subTouchView.update();
        }
    }

    @Override
    public void onSubColorChange(SubTextColorFragment.Type type, int color) {
        // Two phases. First, the color type is gated by the matching capability, and bg has no
        // gate. Second, only the text, stroke, shadow, fluor and bg types have cases in the
        // switches below. Any other type passes the gate and changes nothing except the final view
        // refresh.
        synchronized (lock) {
            if (videoObject != null && subBehavior != null) {
                if (type == SubTextColorFragment.Type.text) {
                    if (!subBehavior.expandTextColor()) {
                        ToastUtil.showToast("当前字幕样式不支持文本颜色", Gravity.CENTER);
                        return;
                    }
                } else if (type == SubTextColorFragment.Type.dazzling) {
                    if (!subBehavior.expandDazzling()) {
                        ToastUtil.showToast("当前字幕样式不支持炫彩", Gravity.CENTER);
                        return;
                    }
                } else if (type == SubTextColorFragment.Type.fluor) {
                    if (!subBehavior.expandFlur()) {
                        ToastUtil.showToast("当前字幕样式不支持荧光", Gravity.CENTER);
                        return;
                    }
                } else if (type == SubTextColorFragment.Type.textGradualHoriz || type == SubTextColorFragment.Type.textGradual) {
                    if (!subBehavior.expandGradientColor()) {
                        ToastUtil.showToast("当前字幕样式不支持渐变", Gravity.CENTER);
                        return;
                    }
                } else if (type == SubTextColorFragment.Type.stroke) {//描边
                    if (!subBehavior.expandStroke()) {
                        ToastUtil.showToast("当前字幕样式不支持描边", Gravity.CENTER);
                        return;
                    }
                } else if (type == SubTextColorFragment.Type.shadow) {//阴影
                    if (!subBehavior.expandShadow()) {
                        ToastUtil.showToast("当前字幕样式不支持阴影", Gravity.CENTER);
                        return;
                    }
                } else if (type == SubTextColorFragment.Type.textColorful) {//多彩
                    if (!subBehavior.expandColorful()) {
                        ToastUtil.showToast("当前字幕样式不支持多彩", Gravity.CENTER);
                        return;
                    }
                }
                if (type == SubTextColorFragment.Type.text) {
                    // For the text type, the model-level color array is replaced with the chosen
                    // value before the per-sentence pass.
                    videoObject.setTextColor(new int[]{color});
                }

                // 10086 表示取消对应颜色
                if (videoObject.isApplyAll()) {
                    if (videoObject != null && videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                        for (int i = 0; videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                            switch (type) {
                                case text:
                                    // Resetting the color mode to 0 drops any gradient (1 or 2),
                                    // colorful (3) or dazzling (4) mode that the other color
                                    // callbacks may have set on this sentence.
                                    videoObject.getSentenceList().get(i).setTextColorOriration(0);
                                    if (color == 10086) {
                                        videoObject.getSentenceList().get(i).setTextColor(Color.WHITE);
                                    } else {
                                        videoObject.getSentenceList().get(i).setTextColor(color);
                                    }
                                    break;
                                case stroke://描边
                                    if (color == 10086) {
                                        videoObject.getSentenceList().get(i).getTextStyleBean().setContour(false);
                                    } else {
                                        videoObject.getSentenceList().get(i).getTextStyleBean().setContour(true);
                                        videoObject.getSentenceList().get(i).getTextStyleBean().setStrokeColor(color);
                                    }
                                    break;
                                case shadow://阴影
                                    if (color == 10086) {
                                        videoObject.getSentenceList().get(i).getTextStyleBean().setShadow(false);
                                    } else {
                                        videoObject.getSentenceList().get(i).getTextStyleBean().setShadow(true);
                                        videoObject.getSentenceList().get(i).getTextStyleBean().setProjectionColor(color);
                                    }
                                    break;
                                // Luminous settings live on the shared model style bean, not on
                                // each sentence. Inside the loop, the same write simply repeats
                                // once per sentence.
                                case fluor://荧光
                                    if (color == 10086) {
                                        videoObject.getStyleBean().setLuminous(false);
                                    } else {
                                        videoObject.getStyleBean().setLuminous(true);
                                        videoObject.getStyleBean().setLuminousColor(color);
                                    }
                                    break;
                                case bg:
                                    if (color == 10086) {
                                        videoObject.getSentenceList().get(i).getTextStyleBean().setHasBg(false);
                                    } else {
                                        videoObject.getSentenceList().get(i).getTextStyleBean().setHasBg(true);
                                        videoObject.getSentenceList().get(i).getTextStyleBean().setColorBg(color);
                                    }
                                    break;
                            }
                        }
                    }
                } else {
                    if (videoObject.getCurrentSentence() != null) {
                        switch (type) {
                            case text:
                                videoObject.getCurrentSentence().setTextColorOriration(0);
                                if (color == 10086) {
                                    videoObject.getCurrentSentence().setTextColor(Color.WHITE);
                                } else {
                                    videoObject.getCurrentSentence().setTextColor(color);
                                }
                                break;
                            case stroke://描边
                                if (color == 10086) {
                                    videoObject.getCurrentSentence().getTextStyleBean().setContour(false);
                                } else {
                                    videoObject.getCurrentSentence().getTextStyleBean().setContour(true);
                                    videoObject.getCurrentSentence().getTextStyleBean().setStrokeColor(color);
                                }
                                break;
                            case shadow://阴影
                                if (color == 10086) {
                                    videoObject.getCurrentSentence().getTextStyleBean().setShadow(false);
                                } else {
                                    videoObject.getCurrentSentence().getTextStyleBean().setShadow(true);
                                    videoObject.getCurrentSentence().getTextStyleBean().setProjectionColor(color);
                                }
                                break;
                            case fluor://荧光
                                if (color == 10086) {
                                    videoObject.getStyleBean().setLuminous(false);
                                } else {
                                    videoObject.getStyleBean().setLuminous(true);
                                    videoObject.getStyleBean().setLuminousColor(color);
                                }
                                break;
                            case bg:
                                if (color == 10086) {
                                    videoObject.getCurrentSentence().getTextStyleBean().setHasBg(false);
                                } else {
                                    videoObject.getCurrentSentence().getTextStyleBean().setHasBg(true);
                                    videoObject.getCurrentSentence().getTextStyleBean().setColorBg(color);
                                }
                                break;
                        }
                    }
                }
                // Both views are refreshed, because the translation reads the same sentences and
                // the same style bean.
                if (subTouchView != null) {
                    subTouchView.update();
                }
                if (transView != null) {
                    transView.update();
                }
            }
        }

    }

    @Override
    public void onSubDazzlingChange(DazzlingSubtitleBean bean) {
        // Gated by expandDazzling(). A clear bean restores plain mode 0 with the default text
        // color. Any other bean needs a non-empty color array, and is rejected with a toast before
        // any state is written. A valid bean sets mode 4 with its colors and dazzling type.
        synchronized (lock) {
            if (videoObject != null && subBehavior != null) {
                if (!subBehavior.expandDazzling()) {
                    ToastUtil.showToast("当前字幕样式不支持炫彩", Gravity.CENTER);
                    return;
                }
                if (bean != null) {
                    if (bean.isClear()) {
                        videoObject.setTextColorOriration(0);
                    } else {
                        if (bean.getColorValues() == null || bean.getColorValues().length <= 0) {
                            ToastUtil.showToast("无效的炫彩颜色", Gravity.CENTER);
                            return;
                        }
                        videoObject.setTextColorOriration(4);
                    }
                    if (videoObject.isApplyAll()) {
                        for (int i = 0; videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                            // The clear check sits inside the loop, but it is the same for every
                            // sentence, so all of them end up in the same mode.
                            if (bean.isClear()) {
                                videoObject.getSentenceList().get(i).setTextColor(SentenceText.defTextColor);
                                videoObject.getSentenceList().get(i).setTextColorOriration(0);
                            } else {
                                videoObject.getSentenceList().get(i).setTextColors(bean.getColorValues());
                                videoObject.getSentenceList().get(i).setDazzlingType(bean.getDazzling_type());
                                videoObject.getSentenceList().get(i).setTextColorOriration(4);
                            }

                        }
                    } else {
                        if (videoObject.getCurrentSentence() != null) {
                            if (bean.isClear()) {
                                videoObject.getCurrentSentence().setTextColor(SentenceText.defTextColor);
                                videoObject.getCurrentSentence().setTextColorOriration(0);
                            } else {
                                videoObject.getCurrentSentence().setTextColors(bean.getColorValues());
                                videoObject.getCurrentSentence().setDazzlingType(bean.getDazzling_type());
                                videoObject.getCurrentSentence().setTextColorOriration(4);
                            }
                        }
                    }
                    if (subTouchView != null) {
                        subTouchView.update();
                    }
                } else {
                    ToastUtil.showToast("无效的炫彩颜色", Gravity.CENTER);
                }
            }
        }

    }

    @Override
    public void onColorfulChange(ColorfulBean bean) {
        synchronized (lock) {
            // Beans flagged as extra or more are ignored without a toast. Each of the five colors
            // goes through Color.parseColor, which throws IllegalArgumentException on a malformed
            // string. That happens before any state is written, so a bad bean aborts the whole
            // change.
            if (videoObject != null && subBehavior != null && bean != null && !bean.isExtra() && !bean.isMore()) {
                if (!subBehavior.expandColorful()) {
                    ToastUtil.showToast("当前字幕样式不支持多彩", Gravity.CENTER);
                    return;
                }
                int[] colors = null;
                if (bean.isClear()) {
                    colors = null;
                } else {
                    colors = new int[]{Color.parseColor(bean.getColor1()), Color.parseColor(bean.getColor2()), Color.parseColor(bean.getColor3()),
                            Color.parseColor(bean.getColor4()), Color.parseColor(bean.getColor5())};
                }
                // Mode 3 is set even for a clear bean, which pairs the colorful mode with a null
                // color array.
                videoObject.setTextColor(colors);
                videoObject.setTextColorOriration(3);
                if (videoObject.isApplyAll()) {
                    for (int i = 0; videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                        videoObject.getSentenceList().get(i).setTextColorOriration(3);
                        videoObject.getSentenceList().get(i).setTextColors(colors);
                    }
                } else {
                    if (videoObject.getCurrentSentence() != null) {
                        videoObject.getCurrentSentence().setTextColorOriration(3);
                        videoObject.getCurrentSentence().setTextColors(colors);
                    }
                }
                if (subTouchView != null) {
                    subTouchView.update();
                }
            }
        }
    }


    //改变字幕文本颜色
    @Override
    public void onSubStyleChange(StyleEnum enumBean) {
        // Ignores apply-all and colors every sentence by its position in a repeating primary,
        // secondary, third cycle. Example: five sentences get P, S, T, P, S. No capability check
        // or view refresh is made here.
        synchronized (lock) {
            if (videoObject != null) {
                videoObject.setStyleEnum(enumBean);
                videoObject.setTextColor(new int[]{enumBean.getPrimary()});
                for (int i = 0; videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                    if (i % 3 == 0) {
                        videoObject.getSentenceList().get(i).setTextColor(enumBean.getPrimary());
                    } else if (i % 3 == 1) {
                        videoObject.getSentenceList().get(i).setTextColor(enumBean.getSecondary());
                    } else {
                        videoObject.getSentenceList().get(i).setTextColor(enumBean.getThird());
                    }
                }
            }
        }
    }


    /**
     * Sets the mode first, then picks the setTextColor overload by array length. Example: {a, b}
     * calls setTextColor(a, b). Arrays that are empty or longer than three set only the mode.
     */
    private void setSentenceGradual(SentenceText sentenceBean, int[] param, int gradualOriation) {
        if (sentenceBean == null || param == null) {
            return;
        }
        sentenceBean.setTextColorOriration(gradualOriation);
        switch (param.length) {
            case 1:
                sentenceBean.setTextColor(param[0]);
                break;
            case 2:
                sentenceBean.setTextColor(param[0], param[1]);
                break;
            case 3:
                sentenceBean.setTextColor(param[0], param[1], param[2]);
                break;
        }
    }


    @Override
    public void onSubGradientColorChange(GradientColor param) {
        synchronized (lock) {
            // Gated by expandGradientColor(). The model and the sentences switch to mode 1 and
            // share one GradientColor instance, so mutating it later affects all of them.
            if (videoObject != null && param != null && subBehavior != null) {
                if (!subBehavior.expandGradientColor()) {
                    ToastUtil.showToast("当前字幕样式不支持渐变", Gravity.CENTER);
                    return;
                }
                videoObject.setGradientColor(param);
                videoObject.setTextColorOriration(1);
                if (videoObject.isApplyAll()) {
                    for (int i = 0; videoObject != null && videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                        SentenceText sentenceBean = videoObject.getSentenceList().get(i);
                        if (sentenceBean != null) {
                            sentenceBean.setTextColorOriration(1);
                            sentenceBean.setGradientColor(param);
                        }
                    }
                } else {
                    if (videoObject.getCurrentSentence() != null) {
                        SentenceText sentenceBean = videoObject.getCurrentSentence();
                        if (sentenceBean != null) {
                            sentenceBean.setTextColorOriration(1);
                            sentenceBean.setGradientColor(param);
                        }
                    }
                }
                if (subTouchView != null) {
                    subTouchView.update();
                }
            }
        }
    }

    @Override
    public void onSubHoriGradualChange(GradualHoriEnum param, int gradualOriation) {
        synchronized (lock) {
            // The model is marked with mode 2, while each sentence gets the gradualOriation passed
            // in by the caller, so the two modes can differ.
            if (videoObject != null && param != null && subBehavior != null) {
                if (!subBehavior.expandGradientColor()) {
                    ToastUtil.showToast("当前字幕样式不支持渐变", Gravity.CENTER);
                    return;
                }
                videoObject.setGradualHoriEnum(param);
                videoObject.setTextColorOriration(2);
                if (videoObject.isApplyAll()) {
                    for (int i = 0; videoObject != null && videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                        SentenceText sentenceBean = videoObject.getSentenceList().get(i);
                        setSentenceGradual(sentenceBean, param.getColors(), gradualOriation);
                    }
                } else {
                    if (videoObject.getCurrentSentence() != null) {
                        SentenceText sentenceBean = videoObject.getCurrentSentence();
                        setSentenceGradual(sentenceBean, param.getColors(), gradualOriation);
                    }
                }
                if (subTouchView != null) {
                    subTouchView.update();
                }
            }
        }
    }

    @Override
    public void onSubAlphaChange(int alpha, boolean isStop) {
        synchronized (lock) {
            // isStop is not used. Every slider step writes the alpha and refreshes the view.
            if (videoObject != null) {

                if (videoObject.isApplyAll()) {
                    if (videoObject != null && videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                        for (int i = 0; videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                            videoObject.getSentenceList().get(i).getTextStyleBean().setAlpha(alpha);
                        }
                    }
                } else {
                    if (videoObject.getCurrentSentence() != null) {
                        videoObject.getCurrentSentence().getTextStyleBean().setAlpha(alpha);
                    }
                }
                if (subTouchView != null) {
                    subTouchView.update();
                }
            }
        }
    }

    @Override
    public void onSubStrokeWidthChange(int width) {
        synchronized (lock) {
            // Stroke width is written per sentence, while getCurrentStrokeWidth reads the
            // model-level style bean, which this method does not change.
            if (videoObject != null) {
                if (videoObject.isApplyAll()) {
                    if (videoObject != null && videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                        for (int i = 0; videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                            videoObject.getSentenceList().get(i).getTextStyleBean().setStrokeWidth(width);
                        }
                    }
                } else {
                    if (videoObject.getCurrentSentence() != null) {
                        videoObject.getCurrentSentence().getTextStyleBean().setStrokeWidth(width);
                    }
                }
                if (subTouchView != null) {
                    subTouchView.update();
                }
            }
        }
    }

    @Override
    public Integer getCurrentColor(SubTextColorFragment.Type code) {
        // Returns Integer so that null can mean "no readable color". That happens when the feature
        // is off (no background, shadow or contour), when the type has no case here, or when there
        // are no sentences. The current sentence takes priority, and the first sentence is used
        // only when there is no current one.
        synchronized (lock) {
            if (videoObject != null) {
                if (videoObject.getCurrentSentence() != null) {
                    switch (code) {
                        case text:
                            if (videoObject.getCurrentSentence() != null) {
                                return videoObject.getCurrentSentence().getTextColor();
                            }
                            if (videoObject != null && videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                                SentenceText bean = videoObject.getSentenceList().get(0);
                                return bean.getTextColor();
                            }
                            break;
                        case bg:
                            if (videoObject.getCurrentSentence().getTextStyleBean().isHasBg()) {
                                return videoObject.getCurrentSentence().getTextStyleBean().getColorBg();
                            }
                            break;
                        case shadow:
                            if (videoObject.getCurrentSentence().getTextStyleBean().isShadow()) {
                                return videoObject.getCurrentSentence().getTextStyleBean().getProjectionColor();
                            }
                            break;
                        case stroke:
                            if (videoObject.getCurrentSentence().getTextStyleBean().isContour()) {
                                return videoObject.getCurrentSentence().getTextStyleBean().getStrokeColor();
                            }

                            break;
                    }
                } else if (videoObject != null && videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                    switch (code) {
                        case text:
                            if (videoObject.getSentenceList().get(0) != null) {
                                return videoObject.getSentenceList().get(0).getTextColor();
                            }
                            break;
                        case bg:
                            if (videoObject.getSentenceList().get(0).getTextStyleBean().isHasBg()) {
                                return videoObject.getSentenceList().get(0).getTextStyleBean().getColorBg();
                            }
                            break;
                        case shadow:
                            if (videoObject.getSentenceList().get(0).getTextStyleBean().isShadow()) {
                                return videoObject.getSentenceList().get(0).getTextStyleBean().getProjectionColor();
                            }
                            break;
                        case stroke:
                            if (videoObject.getSentenceList().get(0).getTextStyleBean().isContour()) {
                                return videoObject.getSentenceList().get(0).getTextStyleBean().getStrokeColor();
                            }

                            break;
                    }
                }
            }
            return null;
        }
    }


    @Override
    public StyleEnum getCurrentStyle() {
        // StyleEnum_clear stands in when no style was chosen or no model is attached.
        if (videoObject != null && videoObject.getStyleEnum() != null) {
            return videoObject.getStyleEnum();
        }
        return StyleEnum.StyleEnum_clear;
    }

    @Override
    public GradientColor getCurrentGradientColor() {
        // Read only from the current sentence. No fallback to the first sentence, unlike the other
        // getters.
        if (videoObject != null && videoObject.getCurrentSentence() != null) {
            return videoObject.getCurrentSentence().getGradientColor();
        }
        return null;
    }

    @Override
    public int getCurrentStrokeWidth() {
        // Reads the model's style bean. It returns 0 only without a model.
        if (videoObject != null) {
            return videoObject.getStyleBean().getStrokeWidth();
        }
        return 0;
    }

    private SentenceText getCurrentText(long timeStamp) {
        // Returns the first sentence whose half-open range [start, end) contains the timestamp.
        // Example: a sentence running from 1000 to 2000 matches 1999 but not 2000. The sentence
        // list must be non-null.
        for (int i = 0; videoObject != null && i < videoObject.getSentenceList().size(); i++) {
            long startTime = videoObject.getSentenceList().get(i).getStartTime();
            long endTime = videoObject.getSentenceList().get(i).getEndTime();
            if (timeStamp >= startTime && timeStamp < endTime) {
                return videoObject.getSentenceList().get(i);
            }
        }
        return null;
    }

    @Override
    public float getCurrentColorAlpha() {
        // Alpha, read from the current sentence or the first sentence, with 255 when neither
        // exists.
        synchronized (lock) {
            if (videoObject != null) {
                if (videoObject.getCurrentSentence() != null) {
                    return videoObject.getCurrentSentence().getTextStyleBean().getAlpha();
                }
                if (videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                    SentenceText bean = videoObject.getSentenceList().get(0);
                    return bean.getTextStyleBean().getAlpha();
                }
            }
            return 255f;
        }


    }

    /**
     * type must be a fully qualified class name with an accessible no-argument constructor. A
     * missing class, or one that cannot be accessed or instantiated, leaves behavior null, and the
     * common behavior is used instead. Class.newInstance creates a new object on every call, so
     * any state is lost whenever changeEnum rebuilds.
     */
    protected BaseSubTextTouchBehaviorNew<SentenceText> formatBehavior(String type) {
        BaseSubTextTouchBehaviorNew<SentenceText> behavior = null;
        if (!TextUtils.isEmpty(type)) {
            try {
                behavior = (BaseSubTextTouchBehaviorNew) Class.forName(type).newInstance();
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            } catch (InstantiationException e) {
            }
        }
        // 类型为空或无法实例化时使用普通字幕行为
        if (behavior == null) {
            behavior = new CommomTextTouchBehaviorNew();
        }
        return behavior;
    }

    @Override
    public void onTempChange(DrawTextSampleBean bean) {
        synchronized (lock) {
            // Applies a template sample. Every null field in the sample turns the matching feature
            // off rather than leaving it as it was. Example: a template with a text color but no
            // shadow color enables nothing for shadow and clears any existing shadow. The view is
            // not refreshed here.
            if (videoObject != null && bean != null) {
                if (videoObject.isApplyAll()) {

                    videoObject.setGradualEnum(bean.getGradualEnum());
                    for (int i = 0; videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                        if (bean.getBgColor() != null) {
                            videoObject.getSentenceList().get(i).getTextStyleBean().setHasBg(true);
                            videoObject.getSentenceList().get(i).getTextStyleBean().setColorBg(bean.getBgColor());
                        } else {
                            videoObject.getSentenceList().get(i).getTextStyleBean().setHasBg(false);
                        }

                        if (bean.getShadowColor() != null) {
                            videoObject.getSentenceList().get(i).getTextStyleBean().setShadow(true);
                            videoObject.getSentenceList().get(i).getTextStyleBean().setProjectionColor(bean.getShadowColor());
                        } else {
                            videoObject.getSentenceList().get(i).getTextStyleBean().setShadow(false);
                        }
                        if (bean.getStorkeColor() != null) {
                            videoObject.getSentenceList().get(i).getTextStyleBean().setContour(true);
                            videoObject.getSentenceList().get(i).getTextStyleBean().setStrokeColor(bean.getStorkeColor());
                        } else {
                            videoObject.getSentenceList().get(i).getTextStyleBean().setContour(false);
                        }
                        if (bean.getTextColor() != null) {
                            videoObject.getSentenceList().get(i).setTextColor(bean.getTextColor());
                        } else {
                            videoObject.getSentenceList().get(i).setTextColor(SentenceText.defTextColor);
                        }

                        videoObject.getSentenceList().get(i).getTextStyleBean().setAlpha(bean.getAlpha());
                        // The gradients are applied after the plain text color, so they override
                        // it. When both gradient enums are present, the horizontal one runs second
                        // and decides the final mode and colors.
                        if (bean.getGradualEnum() != null && !bean.getGradualEnum().isClear()) {
                            setSentenceGradual(videoObject.getSentenceList().get(i), bean.getGradualEnum().getColors(), bean.getGradualOritation());
                        }
                        if (bean.getGradualHoriEnum() != null && !bean.getGradualHoriEnum().isClear()) {
                            setSentenceGradual(videoObject.getSentenceList().get(i), bean.getGradualHoriEnum().getColors(), bean.getGradualOritation());
                        }
                    }
                } else {
                    if (videoObject.getCurrentSentence() != null) {
                        if (bean.getBgColor() != null) {
                            videoObject.getCurrentSentence().getTextStyleBean().setHasBg(true);
                            videoObject.getCurrentSentence().getTextStyleBean().setColorBg(bean.getBgColor());
                        } else {
                            videoObject.getCurrentSentence().getTextStyleBean().setHasBg(false);
                        }

                        if (bean.getShadowColor() != null) {
                            videoObject.getCurrentSentence().getTextStyleBean().setShadow(true);
                            videoObject.getCurrentSentence().getTextStyleBean().setProjectionColor(bean.getShadowColor());
                        } else {
                            videoObject.getCurrentSentence().getTextStyleBean().setShadow(false);
                        }

                        if (bean.getStorkeColor() != null) {
                            videoObject.getCurrentSentence().getTextStyleBean().setContour(true);
                            videoObject.getCurrentSentence().getTextStyleBean().setStrokeColor(bean.getStorkeColor());
                        } else {
                            videoObject.getCurrentSentence().getTextStyleBean().setContour(false);
                        }

                        if (bean.getTextColor() != null) {
                            videoObject.getCurrentSentence().setTextColor(bean.getTextColor());
                        } else {
                            videoObject.getCurrentSentence().setTextColor(SentenceText.defTextColor);
                        }
                        videoObject.getCurrentSentence().getTextStyleBean().setAlpha(bean.getAlpha());
                        if (bean.getGradualEnum() != null && !bean.getGradualEnum().isClear()) {
                            setSentenceGradual(videoObject.getCurrentSentence(), bean.getGradualEnum().getColors(), bean.getGradualOritation());
                        }
                        if (bean.getGradualHoriEnum() != null && !bean.getGradualHoriEnum().isClear()) {
                            setSentenceGradual(videoObject.getCurrentSentence(), bean.getGradualHoriEnum().getColors(), bean.getGradualOritation());
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onNoteChange(NoteBean bean) {
        // A clear bean is ignored unless the note style is active. Clearing falls back to the
        // common style, and a non-clear bean switches to the note style. In both cases changeEnum
        // rebuilds the behavior and pushes the note settings into it.
        if (bean != null && videoObject != null) {
            if (bean.isClear() && !TextUtils.equals(videoObject.getCaptionStyleEnum(), CaptionAttr.CAPTION_SUB_NOTE)) {
                return;
            }
            if (bean.isClear()) {
                videoObject.setNoteEnum(null);
                videoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_COMMOM);
                changeEnum();
            } else {
                videoObject.setNoteEnum(bean);
                videoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_NOTE);
                changeEnum();
            }
            if (subTouchView != null) {
                subTouchView.update();
            }
        }
    }

    @Override
    public boolean isPhantomSwitch() {
        // Without a model, the switch reports on.
        if (videoObject == null) {
            return true;
        }
        return videoObject.isNotePhantom();
    }

    @Override
    public void onPhantomChange(boolean isPhantomOn) {
        // The model always keeps the value, so a note behavior created later by changeEnum picks
        // it up. Only a live note-capable behavior is updated directly.
        if (videoObject != null) {
            videoObject.setNotePhantom(isPhantomOn);
            if (subBehavior != null && subBehavior instanceof MusicNoteExpandFunction) {
                ((MusicNoteExpandFunction) subBehavior).setPhantomSwitch(isPhantomOn);
            }
            if (subTouchView != null) {
                subTouchView.update();
            }
        }
    }

    @Override
    public void onNoteSizeChange(float size) {
        // Same pattern as the phantom switch: the model is always written, and a note-capable
        // behavior is updated directly when present.
        if (videoObject != null) {
            videoObject.setNoteSize(size);
            if (subBehavior != null && subBehavior instanceof MusicNoteExpandFunction) {
                ((MusicNoteExpandFunction) subBehavior).setNoteSize(size);
            }
            if (subTouchView != null) {
                subTouchView.update();
            }
        }
    }

    @Override
    public float getNoteSize() {
        if (videoObject != null) {
            return videoObject.getNoteSize();
        }
        return 1.0f;
    }

    @Override
    public void onNoteColorChange(ConfigAdapterBean bean) {
        // The press color comes from the bean's extra value as a color string. A null bean or a
        // malformed color throws inside the try block and is only logged, so the previous color
        // stays.
        try {
            if (videoObject != null && !TextUtils.isEmpty(bean.getExtra())) {
                videoObject.setNotePressColor(Color.parseColor(bean.getExtra()));
                if (subBehavior != null && subBehavior instanceof MusicNoteExpandFunction) {
                    ((MusicNoteExpandFunction) subBehavior).setNotePressColor(videoObject.getNotePressColor());
                }
                if (subTouchView != null) {
                    subTouchView.update();
                }
            }
        } catch (Exception e) {
            Logger.wtf("设置音符按下颜色失败:" + e.getMessage());
        }
    }

    @Override
    public void onIndicatorChange(IndicatorBean indicatorBean) {
        // When the behavior cannot show indicators, any stored indicator is removed as well, so
        // the style bean never keeps one that the current behavior ignores.
        if (indicatorBean != null && videoObject != null && subBehavior != null) {
            if (subBehavior.expandIndicator()) {
                if (indicatorBean.isClear()) {
                    videoObject.getStyleBean().setIndicatorBean(null);
                } else {
                    videoObject.getStyleBean().setIndicatorBean(indicatorBean);
                }
                if (subTouchView != null) {
                    subTouchView.update();
                }
            } else {
                videoObject.getStyleBean().setIndicatorBean(null);
                ToastUtil.showToast("当前字幕样式不支持指示灯", Gravity.CENTER);
            }
        }
    }

    @Override
    public void onIndicatorCountChange(int cound) {
        // The count is stored as given, with no range check. The getters below return 2 and 1000
        // only without a model.
        if (videoObject != null) {
            videoObject.getStyleBean().setIndicatorCount(cound);
        }
        if (subTouchView != null) {
            subTouchView.update();
        }
    }

    @Override
    public int getIndicatorCount() {
        if (videoObject != null) return videoObject.getStyleBean().getIndicatorCount();
        return 2;
    }

    @Override
    public long getIndicatorSpeed() {
        if (videoObject != null) return videoObject.getStyleBean().getIndicatorSpeed();
        return 1000l;
    }

    @Override
    public void onIndicatorSpeedChange(long speed) {
        if (videoObject != null) {
            videoObject.getStyleBean().setIndicatorSpeed(speed);
        }
        if (subTouchView != null) {
            subTouchView.update();
        }
    }

    @Override
    public void onSubMaskChange(ConfigAdapterBean bean) {
        // A "more" bean is ignored. The mask color is parsed from the bean's extra value with
        // Color.parseColor, so a malformed value throws before anything is refreshed.
        synchronized (lock) {
            if (bean != null && !bean.isMore()) {
                if (bean.isClear()) {
                    videoObject.getStyleBean().setHasMask(false);
                } else {
                    videoObject.getStyleBean().setHasMask(true);
                    videoObject.getStyleBean().setMaskColor(Color.parseColor(bean.getExtra()));
                }
                if (subTouchView != null) {
                    subTouchView.update();
                }
                if (transView != null) {
                    transView.update();
                }
            }
        }
    }

    public void onEffectChange(ConfigAdapterBean type) {
        synchronized (lock) {
            // A clear bean falls back to the common style. Otherwise the bean's show name is used
            // directly as the behavior class name. The extra download path is stored in both
            // cases, and changeEnum forwards it only when it is non-empty.
            if (type != null && !type.isMore()) {
                if (type.isClear()) {
                    videoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_COMMOM);
                } else {
                    videoObject.setCaptionStyleEnum(type.getShowName());
                }
                videoObject.setCaptionExtraDownLoad(type.getExtra_downloadlocalpath());
                changeEnum();
                if (subTouchView != null) {
                    subTouchView.update();
                }
            }
        }
    }

    public void onFluorChange(ConfigAdapterBean barrageEnum) {
        synchronized (lock) {
            if (videoObject != null) {
                // Luminous is turned on only for a non-clear bean with a non-null extra value,
                // which is parsed as its color. Any other input, including null, turns luminous
                // off.
                boolean isOk = barrageEnum != null && !barrageEnum.isClear() && barrageEnum.getExtra() != null;
                videoObject.getStyleBean().setLuminous(isOk);
                if (isOk) {
                    videoObject.getStyleBean().setLuminousColor(Color.parseColor(barrageEnum.getExtra()));
                }
                if (subTouchView != null) {
                    subTouchView.update();
                }
                if (transView != null) {
                    transView.update();
                }
            }
        }
    }

    @Override
    public void onAnimChange(int requestCode, Type animtype, AnimAction bean) {
        synchronized (lock) {
            // bean must be non-null, because its name is read for the statistics event before
            // anything else. The event key depends on the animation type. A type other than in,
            // out or repeat records nothing and changes no sentence.
            if (videoObject != null) {
                if (animtype == Type.in) {
                    StatUtil.onStat("1_sub_animation_in", bean.getAnimName());
                } else if (animtype == Type.out) {
                    StatUtil.onStat("1_sub_animation_out", bean.getAnimName());
                } else if (animtype == Type.repeat) {
                    StatUtil.onStat("1_sub_animation_loop", bean.getAnimName());
                }
                if (videoObject.isApplyAll()) {

                    for (int i = 0; videoObject != null && videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                        if (animtype == Type.in) {
                            videoObject.getSentenceList().get(i).setAnimAction(bean);
                        } else if (animtype == Type.out) {
                            videoObject.getSentenceList().get(i).setAnimActionOut(bean);
                        } else if (animtype == Type.repeat) {
                            videoObject.getSentenceList().get(i).setAnimActionLoop(bean);
                        }
                    }
                } else {
                    if (videoObject.getCurrentSentence() != null) {
                        if (animtype == Type.in) {
                            videoObject.getCurrentSentence().setAnimAction(bean);
                        } else if (animtype == Type.out) {
                            videoObject.getCurrentSentence().setAnimActionOut(bean);
                        } else if (animtype == Type.repeat) {
                            videoObject.getCurrentSentence().setAnimActionLoop(bean);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAnimRangeChange(int requestCode, Type animtype, long range) {
        synchronized (lock) {
            // Ranges follow the same type mapping and scope as onAnimChange, with no bounds check.
            if (videoObject != null) {
                if (videoObject.isApplyAll()) {
                    for (int i = 0; videoObject != null && videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                        if (animtype == Type.in) {
                            videoObject.getSentenceList().get(i).setAnimRange(range);
                        } else if (animtype == Type.out) {
                            videoObject.getSentenceList().get(i).setAnimOutRange(range);
                        } else if (animtype == Type.repeat) {
                            videoObject.getSentenceList().get(i).setAnimLoopRange(range);
                        }
                    }
                } else {
                    if (videoObject.getCurrentSentence() != null) {
                        if (animtype == Type.in) {
                            videoObject.getCurrentSentence().setAnimRange(range);
                        } else if (animtype == Type.out) {
                            videoObject.getCurrentSentence().setAnimOutRange(range);
                        } else if (animtype == Type.repeat) {
                            videoObject.getCurrentSentence().setAnimLoopRange(range);
                        }
                    }
                }
            }
        }
    }

    @Override
    public AnimAction getCurrentAnim(int requestCode, Type animType) {
        // Returns AnimAction.def when there is no current sentence or the type has no case.
        synchronized (lock) {
            if (videoObject != null) {
                if (videoObject.getCurrentSentence() != null) {
                    switch (animType) {
                        case in:
                            return videoObject.getCurrentSentence().getAnimAction();

                        case out:
                            return videoObject.getCurrentSentence().getAnimActionOut();

                        case repeat:
                            return videoObject.getCurrentSentence().getAnimActionLoop();
                    }
                }
            }
            return AnimAction.def;
        }

    }

    @Override
    public long getCurrentRange(int requestCode, Type animType) {
        // 1500 is returned when there is no current sentence or the type has no case.
        synchronized (lock) {
            if (videoObject != null) {
                if (videoObject.getCurrentSentence() != null) {
                    switch (animType) {
                        case in:
                            return videoObject.getCurrentSentence().getAnimRange();

                        case out:
                            return videoObject.getCurrentSentence().getAnimOutRange();

                        case repeat:
                            return videoObject.getCurrentSentence().getAnimLoopRange();
                    }
                }
            }
            return 1500l;
        }
    }


    @Override
    public void onThemeChange(SubThemeConfigBean bean) {

        synchronized (lock) {
            // bean and its config are dereferenced before the model check, so a null bean throws
            // here. Three stages follow: text font and color, then karaoke, then notes. Each stage
            // writes captionStyleEnum, the note stage runs last, and changeEnum runs after the
            // later writes.
            SubIndexConfigBean.TextBean textBean = bean.getConfigBean().getTextConfig();

            if (videoObject != null) {
                if (textBean != null && textBean.getFont() != null) {
                    TextTypeFace newFace = new TextTypeFace(textBean.getFont());
                    // Font and color are applied only when the theme names a font. A theme with a
                    // color but no font leaves both unchanged.
                    videoObject.setTextColor(new int[]{Color.parseColor(textBean.getColor())});
                    videoObject.setTextTypeFace(newFace);
                    if (videoObject.isApplyAll()) {
                        if (videoObject != null && videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                            videoObject.setTextTypeFace(newFace);
                            for (int i = 0; videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                                videoObject.getSentenceList().get(i).setTextTypeFace(newFace);
                                videoObject.getSentenceList().get(i).setTextColor(Color.parseColor(textBean.getColor()));
                            }
                        }
                    } else {

                        if (videoObject.getCurrentSentence() != null) {
                            videoObject.getCurrentSentence().setTextTypeFace(newFace);
                            videoObject.getCurrentSentence().setTextColor(Color.parseColor(textBean.getColor()));
                        }
                    }
                }

                // 有卡拉ok
                if (textBean != null && textBean.getKtvModel() != null && textBean.getKtvModel().getForgcolor() != null && textBean.getKtvModel().getBgcolor() != null) {
                    // The karaoke colors go into the model style bean, while the background color
                    // becomes each sentence's two-color text array. Both arrays have two entries,
                    // matching the pairs used elsewhere in this manager.
                    int[] karoke = new int[2];
                    karoke[0] = Color.parseColor(textBean.getKtvModel().getForgcolor());
                    karoke[1] = Color.parseColor(textBean.getKtvModel().getForgcolor());

                    int[] textColors = new int[2];
                    textColors[0] = Color.parseColor(textBean.getKtvModel().getBgcolor());
                    textColors[1] = Color.parseColor(textBean.getKtvModel().getBgcolor());

                    for (int i = 0; videoObject != null && videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                        videoObject.getSentenceList().get(i).setTextColors(textColors);
                    }
                    videoObject.getStyleBean().setKarokColor(karoke);
                    videoObject.getStyleBean().setHasKaroke(true);
                    videoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_SINGLE_LINE_KALA_OK);
                    changeEnum();
                } else {
                    for (int i = 0; videoObject != null && videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                        videoObject.getSentenceList().get(i).setShowIndicatorLight(false);
                    }
                    videoObject.getStyleBean().setHasKaroke(false);
                    videoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_SINGLE_LINE_KALA_OK);
                }
                // 处理音符
                if (textBean != null && textBean.getNoteBeatModel() != null && textBean.getNoteBeatModel().getImg() != null) {
                    NoteBean noteBean = new NoteBean(textBean.getNoteBeatModel().getImg());
                    videoObject.setNotePhantom(true);
                    if (subBehavior instanceof MusicNoteTextTouchViewNew) {
                        ((MusicNoteTextTouchViewNew) subBehavior).setPhantomSwitch(true);
                    }
                    videoObject.setNoteEnum(noteBean);
                    videoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_NOTE);
                    // These are enum constants, so turning their switches off changes state that
                    // every other user of KaraokeEnum sees for the rest of the process.
                    KaraokeEnum.Color_double.setDoubleSwitchOn(false);
                    KaraokeEnum.Color_indicator.setShowIndicatorLight(false);
                    // The new NoteBean is posted on the default EventBus so that subscribers can
                    // update their own selection.
                    EventBus.getDefault().post(noteBean);
                    changeEnum();
                } else {
                    videoObject.setNoteEnum(null);
                    videoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_COMMOM);
                    changeEnum();
                }
            }

        }

    }

    @Override
    public void onClearTheme() {
        // Clears karaoke and notes and returns to the common style. Font, colors, handwriting and
        // jade settings are left as they are. A model must be attached.
        synchronized (lock) {
            videoObject.getStyleBean().setHasKaroke(false);
            videoObject.setNoteEnum(null);
            videoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_COMMOM);
            changeEnum();
        }

    }

    public void resetView(float screenW, float screenH) {
        if (subTouchView != null) {
            // Centers the subtitle horizontally at 80% of the height and the translation at 90%,
            // with scale 1 and no rotation, in both the model and the views. Example: for a 1080
            // by 1920 screen, the subtitle is at (540, 1536) and the translation at (540, 1728).
            BgPoint point = videoObject.getSubCenter();
            point.set(screenW / 2, 0.8f * screenH);
            videoObject.setSubScale(1.0f);
            videoObject.setSubDegree(0.0f);

            subTouchView.setCenter(screenW / 2, 0.8f * screenH);
            subTouchView.setDegree(0.0f);
            subTouchView.setScale(1.0f);
        }
        if (transView != null) {
            BgPoint point = videoObject.getTranCenter();
            point.set(screenW / 2, 0.9f * screenH);
            videoObject.setTranScale(1.0f);
            videoObject.setTranDegree(0.0f);

            transView.setCenter(screenW / 2, 0.9f * screenH);
            transView.setScale(1.0f);
            transView.setDegree(0.0f);
        }
    }

    public void onFreehandChange(ConfigAdapterBean bean) {
        synchronized (lock) {
            if (videoObject != null) {
                // Writes the same luminous fields in the same way as onFluorChange.
                boolean isOk = bean != null && !bean.isClear() && bean.getExtra() != null;
                videoObject.getStyleBean().setLuminous(isOk);
                if (isOk) {
                    videoObject.getStyleBean().setLuminousColor(Color.parseColor(bean.getExtra()));
                }
                if (subTouchView != null) {
                    subTouchView.update();
                }
                if (transView != null) {
                    transView.update();
                }
            }
        }
    }


    @Override
    public void onKarokePicChange(KarokeBean bean) {

        synchronized (lock) {
            if (videoObject != null && bean != null) {
                // An empty image path is ignored unless the karaoke style is already active. The
                // first time karaoke is enabled here, a fixed default color is duplicated into the
                // two-entry color pair and the style switches, so changeEnum builds the karaoke
                // behavior.
                if (TextUtils.isEmpty(bean.getLocalPath()) && !TextUtils.equals(videoObject.getCaptionStyleEnum(), CaptionAttr.CAPTION_SUB_SINGLE_LINE_KALA_OK)) {
                    return;
                }
                videoObject.getStyleBean().setKarokImg(bean.getLocalPath());
                if (!videoObject.getStyleBean().isHasKaroke()) {
                    videoObject.getStyleBean().setHasKaroke(true);
                    int color = Color.parseColor("#ff1394FF");
                    videoObject.getStyleBean().setKarokColor(new int[]{color, color});
                    videoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_SINGLE_LINE_KALA_OK);
                    changeEnum();
                }
                if (subTouchView != null) {
                    subTouchView.update();
                }
            }
        }
    }

    @Override
    public void onKarokeColorChange(KaraokeColorBean bean) {

        synchronized (lock) {
            if (videoObject != null && bean != null) {
                // A clear bean does nothing unless karaoke is active. The note setting is cleared
                // before the isMore check, so a "more" entry also removes the note while changing
                // nothing else.
                if (bean.isClear() && !TextUtils.equals(videoObject.getCaptionStyleEnum(), CaptionAttr.CAPTION_SUB_SINGLE_LINE_KALA_OK)) {
                    return;
                }
                videoObject.setNoteEnum(null);
                if (bean.isMore()) return;
                // Clearing removes the image and the flag and returns to the common style. A color
                // bean stores its color values and switches to the karaoke style.
                if (bean.isClear()) {
                    videoObject.getStyleBean().setHasKaroke(false);
                    videoObject.getStyleBean().setKarokImg("");
                    videoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_COMMOM);
                } else {
                    videoObject.getStyleBean().setHasKaroke(true);
                    videoObject.getStyleBean().setKarokColor(bean.getColorValues());
                    videoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_SINGLE_LINE_KALA_OK);
                }
                changeEnum();
                if (subTouchView != null) {
                    subTouchView.update();
                }
            }
        }
    }


    @Override
    public void onHandWritingPathChange(HandWritingBean handWritingenum) {

        synchronized (lock) {
            // Clearing removes only the path and keeps the current style name. Setting a path
            // switches to the handwriting style. changeEnum then pushes the path, effect and
            // config into a handwriting-capable behavior.
            if (handWritingenum != null && videoObject != null) {
                if (handWritingenum.isClear()) {
                    videoObject.setHandWritingPath(null);
                    changeEnum();
                } else {
                    videoObject.setHandWritingPath(handWritingenum);
                    videoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_HANDWRITING);
                    changeEnum();
                }
                if (subTouchView != null) {
                    subTouchView.update();
                }
            }
        }
    }

    @Override
    public void onHandWritingEffectChange(HandWritingBean handWritingenum, HandWritingConfigBean config) {
        synchronized (lock) {
            // The effect and its config are set or cleared together, so the behavior never gets an
            // effect without the config written in the same call.
            if (handWritingenum != null && videoObject != null) {
                if (handWritingenum.isClear()) {
                    videoObject.setHandWritingEffect(null);
                    videoObject.setHandWritingEffectConfig(null);
                    changeEnum();
                } else {
                    videoObject.setHandWritingEffect(handWritingenum);
                    videoObject.setHandWritingEffectConfig(config);
                    videoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_HANDWRITING);
                    changeEnum();
                }
                if (subTouchView != null) {
                    subTouchView.update();
                }
            }
        }
    }

    @Override
    public void effectJadeChange(JadeSubtitleBean bean) {
        synchronized (lock) {
            // Clearing returns to the common style. Setting a bean switches to the jade style, and
            // changeEnum hands the bean to the jade behavior.
            if (bean != null && videoObject != null) {
                if (bean.isClear()) {
                    videoObject.setJadeSubtitleBean(null);
                    videoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_COMMOM);
                    changeEnum();
                } else {
                    videoObject.setJadeSubtitleBean(bean);
                    videoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_JADE);
                    changeEnum();
                }
                if (subTouchView != null) {
                    subTouchView.update();
                }
            }
        }
    }


    /**
     * 应用歌词样式：颜色、字体、指示灯、特效、卡拉ok、音符、手写、排版、描边、行距
     *
     * @param bean
     */
    public void onLyricsStyle(LyricsStyleBean bean) {
        synchronized (lock) {
            // Stored before the null checks, so changeStyle can replay the bean later even if no
            // model was attached at this point.
            lyricsStyleBean=bean;
            if (videoObject != null && bean != null) {
                setStyleColor(bean);
                // Every asset path is built as the bean's local directory, the platform file
                // separator, and the relative name from the bean.
                TextTypeFace newFace = new TextTypeFace(bean.localPath + File.separator + bean.getFont());
                if (videoObject.getStyleBean() == null) {
                    videoObject.setStyleBean(new TextStyleBean());
                }
                IndicatorBean indicatorBean = null;
                // An indicator link produces a downloaded indicator with a local path, and its
                // count is num when num is greater than 1, otherwise 3. Example: num 1 gives 3,
                // and num 4 gives 4. The indicator is attached only near the end, after
                // changeEnum, because attaching it depends on the new behavior's
                // expandIndicator().
                if (bean.getIndicator() != null && !TextUtils.isEmpty(bean.getIndicator().link)) {
                    indicatorBean = new IndicatorBean(false, true, 0);
                    indicatorBean.setDownloaded(true);
                    indicatorBean.setLocalPath(bean.localPath + File.separator + bean.getIndicator().link);
                    if(bean.getIndicator().num>1){
                        videoObject.getStyleBean().setIndicatorCount(bean.getIndicator().num);
                    }else{
                        videoObject.getStyleBean().setIndicatorCount(3);
                    }
                } else {
                    indicatorBean = new IndicatorBean(false, true, -1);
                }
                // hasEffect enforces a priority: an explicit sub-effect first, then karaoke, then
                // notes, then handwriting, and the common style when none applies. Once a stage
                // claims it, the later stages clear their own settings instead of applying them.
                boolean hasEffect = false;
                if (bean.getAndSubEffect() != null && bean.getAndSubEffect().bean != null) {
                    hasEffect = true;
                    videoObject.setCaptionStyleEnum(bean.getAndSubEffect().bean.getShowName());
                    if (!TextUtils.isEmpty(bean.getAndSubEffect().extraLink)) {
                        videoObject.setCaptionExtraDownLoad(bean.localPath + File.separator + bean.getAndSubEffect().extraLink);
                    }
                }
                // 处理卡拉ok
                if (hasEffect || bean.getKaraoke() == null) {
                    for (int i = 0; videoObject != null && videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                        videoObject.getSentenceList().get(i).setShowIndicatorLight(false);
                    }
                    if (videoObject.getStyleBean() != null) {
                        videoObject.getStyleBean().setKarokImg(null);
                        videoObject.getStyleBean().setHasKaroke(false);
                        videoObject.getStyleBean().setKarokColor(null);
                    }
                } else {
                    if (!TextUtils.isEmpty(bean.getKaraoke().link)) {
                        videoObject.getStyleBean().setKarokImg(bean.localPath + File.separator + bean.getKaraoke().link);
                    } else {
                        videoObject.getStyleBean().setKarokImg(null);
                    }


                    // Karaoke colors are kept as a pair, so a single parsed color is duplicated.
                    // Example: one color c becomes {c, c}. A failed parse passes null through to
                    // the style bean.
                    int[] parseColors = ColorUtils.parseColors(bean.getKaraoke().colors, null);
                    if (parseColors != null && parseColors.length == 1) {
                        int[] newColors = new int[]{parseColors[0], parseColors[0]};
                        videoObject.getStyleBean().setKarokColor(newColors);
                    } else {
                        videoObject.getStyleBean().setKarokColor(parseColors);
                    }
                    videoObject.getStyleBean().setHasKaroke(true);
                    videoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_SINGLE_LINE_KALA_OK);
                    hasEffect = true;
                }
                // 处理音符
                if (hasEffect || bean.getNoteStyle() == null || TextUtils.isEmpty(bean.getNoteStyle().link)) {
                    videoObject.setNoteEnum(null);
                } else {
                    NoteBean noteBean = new NoteBean(bean.localPath + File.separator + bean.getNoteStyle().link);
                    videoObject.setNotePhantom(bean.getNoteStyle().isPhantom);
                    videoObject.setNotePressColor(ColorUtils.parseColor(bean.getNoteStyle().color, Color.WHITE));
                    if (subBehavior instanceof MusicNoteTextTouchViewNew) {
                        ((MusicNoteTextTouchViewNew) subBehavior).setPhantomSwitch(bean.getNoteStyle().isPhantom);
                    }
                    videoObject.setNoteEnum(noteBean);
                    videoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_NOTE);
                    KaraokeEnum.Color_double.setDoubleSwitchOn(false);
                    KaraokeEnum.Color_indicator.setShowIndicatorLight(false);
                    EventBus.getDefault().post(noteBean);
                    hasEffect = true;
                }
                // 处理手写笔
                if (!hasEffect && bean.getHandWriting() != null && (!TextUtils.isEmpty(bean.getHandWriting().effectImage) || !TextUtils.isEmpty(bean.getHandWriting().writeImage))) {
                    hasEffect = true;
                    if (!TextUtils.isEmpty(bean.getHandWriting().effectImage)) {
                        videoObject.setHandWritingPath(new HandWritingBean(bean.localPath + File.separator + bean.getHandWriting().effectImage));
                    } else {
                        videoObject.setHandWritingPath(null);
                    }
                    if (!TextUtils.isEmpty(bean.getHandWriting().writeImage)) {
                        String editImagePath = bean.localPath + File.separator + bean.getHandWriting().writeImage;
                        videoObject.setHandWritingEffect(new HandWritingBean(editImagePath));
                        HandWritingConfigBean config = new HandWritingConfigBean();
                        config.setLink(editImagePath);
                        config.setTrace_x(bean.getHandWriting().trace_x);
                        config.setTrace_y(bean.getHandWriting().trace_y);
                        videoObject.setHandWritingEffectConfig(config);
                    } else {
                        videoObject.setHandWritingEffect(null);
                        videoObject.setHandWritingEffectConfig(null);
                    }
                    videoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_HANDWRITING);
                } else {
                    videoObject.setHandWritingPath(null);
                }
                if (!hasEffect) {
                    videoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_COMMOM);
                }

                // 处理多行模式
                if (bean.getLines() == 2) {
                    videoObject.setMultiLines(0);
                    videoObject.setCurrentSentenceLayout(SentenceLayout.DoubleLine);
                } else if (bean.getLines() > 1) {
                    videoObject.setMultiLines(bean.getLines());
                    if (subBehavior != null) {
                        subBehavior.setMultiLines(bean.getLines());
                    }
                    videoObject.setCurrentSentenceLayout(SentenceLayout.MultiLine);
                } else {
                    videoObject.setMultiLines(0);
                    videoObject.setCurrentSentenceLayout(SentenceLayout.SingleLine);
                }
                // 处理字号大小
                int newFontSize = SentenceText.defTextSize;
                if (bean.getTextSize() > 0) {
                    newFontSize = bean.getTextSize();
                }
                // 处理描边宽度和颜色，10086 表示无描边
                int strokeWidth = 6;
                int stokColor = 10086;
                if (bean.getStroke() != null) {
                    if (bean.getStroke().width > 0) {
                        strokeWidth = bean.getStroke().width;
                    }
                    stokColor = ColorUtils.parseColor(bean.getStroke().color, 10086);
                }
                // 处理字体
                videoObject.setTextTypeFace(newFace);
                if (videoObject.isApplyAll()) {
                    if (videoObject != null && videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                        videoObject.setTextTypeFace(newFace);
                        for (int i = 0; videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                            videoObject.getSentenceList().get(i).setTextTypeFace(newFace);
                            videoObject.getSentenceList().get(i).setTextSize(newFontSize);
                            videoObject.getSentenceList().get(i).getTextStyleBean().setStrokeWidth(strokeWidth);
                            if (stokColor == 10086) {
                                videoObject.getSentenceList().get(i).getTextStyleBean().setContour(false);
                            } else {
                                videoObject.getSentenceList().get(i).getTextStyleBean().setContour(true);
                                videoObject.getSentenceList().get(i).getTextStyleBean().setStrokeColor(stokColor);
                            }
                        }
                    }
                } else {

                    if (videoObject.getCurrentSentence() != null) {
                        SentenceText text = videoObject.getCurrentSentence();
                        text.setTextTypeFace(newFace);
                        text.setTextSize(newFontSize);
                        text.getTextStyleBean().setStrokeWidth(strokeWidth);
                        if (stokColor == 10086) {
                            text.getTextStyleBean().setContour(false);
                        } else {
                            text.getTextStyleBean().setContour(true);
                            text.getTextStyleBean().setStrokeColor(stokColor);
                        }
                    }
                }
                // Runs after all model writes, so the behavior is built from the final style name
                // and toggleSenLayout checks the chosen layout against it. Line spacing and the
                // indicator are applied afterwards, so they reach the new behavior.
                changeEnum();

                // Line spacing falls back to 3.0f when the bean gives 0 or a negative value.
                float lineSpaceParam = 3.0f;
                if (bean.getLineSpace() > 0) {
                    lineSpaceParam = bean.getLineSpace();
                }

                videoObject.setLineSpace(lineSpaceParam);
                if (subBehavior != null) {
                    subBehavior.setMultiLineSpace(lineSpaceParam);
                }
                // Without a behavior, the indicator chosen above is never stored.
                if (subBehavior != null) {
                    if (subBehavior.expandIndicator()) {
                        if (indicatorBean.isClear()) {
                            videoObject.getStyleBean().setIndicatorBean(null);
                        } else {
                            videoObject.getStyleBean().setIndicatorBean(indicatorBean);
                        }
                    } else {
                        videoObject.getStyleBean().setIndicatorBean(null);
                    }
                }
            }
            if (subTouchView != null) {
                subTouchView.update();
            }
        }

    }

    // 重新设置风格
    public void changeStyle(){
        // Replays the last lyrics style, or a new empty LyricsStyleBean when none has been applied
        // yet, so all of the fallbacks in onLyricsStyle take effect.
        if(lyricsStyleBean!=null){
            onLyricsStyle(lyricsStyleBean);
        }else {
            onLyricsStyle(new LyricsStyleBean());
        }
    }

    private void setStyleColor(LyricsStyleBean bean) {

        // Colors fall back to white when the bean lists none or parsing fails.
        int[] colors = null;
        if (bean.getColors() != null && bean.getColors().length != 0) {
            colors = ColorUtils.parseColors(bean.getColors(), new int[]{Color.WHITE});
        } else {
            colors = new int[]{Color.WHITE};
        }
        GradientColor gc = null;
        // Color types 0 and 1 use the first color as a solid text color. Types 2 to 7 map to
        // GradientType.getType(type - 1); for example, type 3 asks for getType(2). Any other type
        // leaves colors unchanged. The color mode is not set here.
        if (bean.getColorType() == 0 || bean.getColorType() == 1) {
            videoObject.setTextColor(colors);
        } else if (bean.getColorType() >= 2 && bean.getColorType() <= 7) {
            gc = new GradientColor(GradientType.getType(bean.getColorType() - 1), colors);
            videoObject.setGradientColor(gc);
        }
        // The model-level color or gradient is written before this scope check, so it changes even
        // when the sentence list is empty or there is no current sentence.
        if (videoObject.isApplyAll()) {
            if (videoObject != null && videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
                for (int i = 0; videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
                    if (bean.getColorType() == 0 || bean.getColorType() == 1) {
                        videoObject.getSentenceList().get(i).setTextColor(colors[0]);
                    } else if (bean.getColorType() >= 2 && bean.getColorType() <= 7) {
                        videoObject.getSentenceList().get(i).setGradientColor(gc);
                    }

                }
            }
        } else {
            if (videoObject.getCurrentSentence() != null) {

                if (bean.getColorType() == 0 || bean.getColorType() == 1) {
                    videoObject.getCurrentSentence().setTextColor(colors[0]);
                } else if (bean.getColorType() >= 2 && bean.getColorType() <= 7) {
                    videoObject.getCurrentSentence().setGradientColor(gc);
                }
            }
        }
    }

    public void setRotation(float rotation) {
        if (videoObject != null && videoObject.getSentenceList() != null && videoObject.getSentenceList().size() > 0) {
            for (int i = 0; videoObject.getSentenceList() != null && i < videoObject.getSentenceList().size(); i++) {
            }
        }
    }
}
