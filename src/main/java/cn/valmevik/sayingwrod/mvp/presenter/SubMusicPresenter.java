/*
 * Builds the caption-tab lists for a music-subtitle video editor and runs its background jobs on
 * the shared subVideoObject: sentence translation, sentence replacement, picking a video or image,
 * unpacking theme archives, and preparing the audio track. The tab getters mostly build their list
 * once and then hand back the same instance. The background jobs are RxJava chains registered
 * through addDisposable. Each one shows loading on subscribe and reports back through the view
 * only while isAttach() is true. attachView must run before any job, because it creates the api,
 * gson and rxPermissions fields those jobs read.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.MV3DBean;
import cn.valmevik.sayingwrod.bean.SelectConfig;
import cn.valmevik.sayingwrod.bean.SubIndexConfigBean;
import cn.valmevik.sayingwrod.bean.SubThemeConfigBean;
import cn.valmevik.sayingwrod.bean.TitleBean;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.ffmpeg.FFmpegUtil;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.TranslateBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.contract.SubMusicContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.SelectActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditorActivity3;
import cn.valmevik.sayingwrod.ui.fragment.caption.MusicVolumeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TimeLineFragment;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.cache.TranslateCache;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.MusicSubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;
import cn.valmevik.sayingwrod.view.bean.template.TemplateExtraBean;

import com.google.gson.Gson;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.zeroturnaround.zip.ZipUtil;

public class SubMusicPresenter extends AutoSaveVideoObjectPresenter<SubMusicContract.View> implements SubMusicContract.Presenter<SubMusicContract.View> {
    /**
     * Sentences are sent to the translator joined by newlines, so a newline inside one sentence is
     * swapped for this character before sending and swapped back in the translated text.
     */
    private static final String TRANS_SEPA_CHAR_REPLACE = "&";
    private static final String TRANS_SEPA_CHAR = "\n";
    /**
     * Stays null until attachView runs; fetchBilingual uses api and every readFromFile overload
     * that parses JSON uses gson, so calling either earlier throws.
     */
    Api api;
    Gson gson;
    RxPermissions rxPermissions;

    /**
     * Lazily built tab lists: each getter fills its field on first call and returns that same list
     * afterwards, so a caller that edits the returned list changes what later calls see.
     */
    List<CaptionTabBeans> bgs = null;
    List<CaptionTabBeans> texts = null;
    List<CaptionTabBeans> titles = null;
    List<CaptionTabBeans> soundEffectTabs = null;
    List<CaptionTabBeans> dub = null;
    List<CaptionTabBeans> musicTabs = null;
    List<CaptionTabBeans> chartlet = null;
    List<CaptionTabBeans> startPoints = null;
    List<CaptionTabBeans> cardPoints = null;
    List<CaptionTabBeans> theme = null;
    List<CaptionTabBeans> progress = null;

    /**
     * The one video object shared by every task here; translation, sentence replacement and music
     * setup all change it in place rather than returning a copy.
     */
    public MusicSubEditVideoObject subVideoObject;

    /**
     * The object passed in is kept by reference, not copied, so the caller's object receives every
     * change made by this presenter.
     */
    public SubMusicPresenter(MusicSubEditVideoObject subVideoObject) {
        this.subVideoObject = subVideoObject;
    }

    /**
     * Creates the network api, the Gson parser and the permission helper from the view's context
     * after the base class attaches the view.
     */
    @Override
    public void attachView(SubMusicContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
        rxPermissions = new RxPermissions(view.getViewContext());
    }

    /**
     * Public wrapper over the base class's addDisposable, so outside code can register a
     * subscription the same way the jobs here do.
     */
    public void addTask(Disposable disposable) {
        addDisposable(disposable);
    }

    /**
     * A single start-point tab with id 1, cached in startPoints after the first call.
     */
    public List<CaptionTabBeans> getStartPoint() {
        if (startPoints != null) {
            return startPoints;
        }
        startPoints = new ArrayList<>();
        startPoints.add(new CaptionTabBeans(1, "起点", CaptionAttr.CAPTION_FRAGMENT_SELECTSTARTPOINT));
        return startPoints;
    }

    /**
     * Two card-point tabs with ids 1 and 2, titled from string resources and cached after the
     * first call.
     */
    public List<CaptionTabBeans> getCardPoints() {
        if (cardPoints != null) {
            return cardPoints;
        }
        cardPoints = new ArrayList<>();
        cardPoints.add(new CaptionTabBeans(1,
                App.instance.getString(R.string.preview_oneshot_config_free_point),
                CaptionAttr.CAPTION_FRAGMENT_CARDPOINT));
        cardPoints.add(new CaptionTabBeans(2,
                App.instance.getString(R.string.preview_oneshot_config_free_point_row),
                CaptionAttr.CAPTION_FRAGMENT_CARDROW));
        return cardPoints;
    }

    /**
     * Caches in the dissovles field declared further down; the one picture-in-picture tab carries
     * three boolean params for the fragment it opens.
     */
    public List<CaptionTabBeans> getPip() {
        if (dissovles != null) {
            return dissovles;
        }
        dissovles = new ArrayList<>();
        dissovles.add(new CaptionTabBeans(1, App.instance.getString(R.string.sub_music_config_picinpic), CaptionAttr.CAPTION_FRAGMENT_PIPCONTAINER)
                .putParams("need_show_anim", true)
                .putParams("extra_need_show_clone_group", true)
                .putParams("extra_need_show_video_cut_switch", true));
        return dissovles;
    }

    public List<CaptionTabBeans> getMusicTabs() {
        if (musicTabs != null) {
            return musicTabs;
        }
        musicTabs = new ArrayList<>();
        musicTabs.add(new CaptionTabBeans(1, App.instance.getString(R.string.matting_volume), MusicVolumeFragment.class.getName()));
        return musicTabs;
    }

    public List<CaptionTabBeans> getSoundEffectTabs() {
        if (soundEffectTabs != null) {
            return soundEffectTabs;
        }
        soundEffectTabs = new ArrayList<>();
        soundEffectTabs.add(new CaptionTabBeans(1,
                App.instance.getString(R.string.sub_music_caption_audioeffect), CaptionAttr.CAPTION_FRAGMENT_SUROUND));
        return soundEffectTabs;
    }

    /**
     * Three background tabs: the container, an effect list read from bg_effect.json, and a
     * screen-ratio tab; all three set show_ratio_tab.
     */
    public List<CaptionTabBeans> getBg() {
        if (bgs != null) {
            return bgs;
        }
        bgs = new ArrayList<>();
        bgs.add(new CaptionTabBeans(1, App.instance.getString(R.string.sub_music_caption_bg), CaptionAttr.CAPTION_FRAGMENT_BGCONTAINER)
                .putParams("show_ratio_tab", true)
                .putParams("bgGif", true));
        bgs.add(new CaptionTabBeans(2,
                App.instance.getString(R.string.sub_music_caption_effect),
                CaptionAttr.CAPTION_FRAGMENT_COMMOM, "9_bg_effects")
                .putParams("fromType", "bg_effect.json")
                .putParams("configFile", "bg_effect.json")
                .putParams("extra_colum", 4)
                .putParams("extra_item_showdesc", true)
                .putParams("show_ratio_tab", true)
        );
        // This tab reuses id 2, the same id as the effect tab above it.
        bgs.add(new CaptionTabBeans(2,
                App.instance.getString(R.string.sub_music_caption_ratio),
                CaptionAttr.CAPTION_FRAGMENT_SCREENRATIO
        ).putParams("show_ratio_tab", true));
        return bgs;
    }

    public List<CaptionTabBeans> getTitles() {
        if (titles != null) {
            return titles;
        }
        titles = new ArrayList<>();
        titles.add(new CaptionTabBeans(0, App.instance.getResources().getString(R.string.sub_music_caption_keyboard), CaptionAttr.CAPTION_FRAGMENT_INPUT)
                .putParams("auto_size", true)
                .putParams("request_code", 100));
        titles.add(new CaptionTabBeans(1, App.instance.getResources().getString(R.string.preview_oneshot_dazzling), CaptionAttr.CAPTION_FRAGMENT_DAZZLING));
        titles.add(new CaptionTabBeans(2, App.instance.getResources().getString(R.string.sub_music_caption_text_template), CaptionAttr.CAPTION_FRAGMENT_TITLETEMPLATE)
                .putParams("extra_colum", 5));
        titles.add(new CaptionTabBeans(3, "样式", CaptionAttr.CAPTION_FRAGMENT_TITLEFONT_NEW));
        titles.add(new CaptionTabBeans(4, App.instance.getResources().getString(R.string.sub_music_caption_color), CaptionAttr.CAPTION_FRAGMENT_SUBTITLECOLOR)
        );
        return titles;
    }

    /**
     * Unlike the other getters, this one rebuilds its list on every call, because the translate
     * tab's selected_item depends on the translate setting currently stored in subVideoObject.
     */
    public List<CaptionTabBeans> getTexts() {
        if (texts == null) {
            texts = new ArrayList<>();
        }
        // Clearing keeps the same list instance, so a holder of an earlier result sees the rebuilt
        // tabs rather than stale ones.
        texts.clear();
        texts.add(new CaptionTabBeans(0, App.instance.getResources().getString(R.string.sub_music_caption_text), CaptionAttr.CAPTION_FRAGMENT_ADDSUB));
        texts.add(new CaptionTabBeans(1, App.instance.getResources().getString(R.string.sub_music_caption_sub_style), CaptionAttr.CAPTION_FRAGMENT_SUBSTYLE)
                .putParams("apply_all", true));
        texts.add(new CaptionTabBeans(2, App.instance.getResources().getString(R.string.sub_music_caption_color), CaptionAttr.CAPTION_FRAGMENT_SUBCOLOR)
                .putParams("apply_all", true));
        texts.add(new CaptionTabBeans(3, App.instance.getResources().getString(R.string.sub_music_caption_effect), CaptionAttr.CAPTION_FRAGMENT_SUBEFFECT)
                .putParams("showjade", true)
        );
        texts.add(new CaptionTabBeans(4, App.instance.getResources().getString(R.string.sub_music_caption_anim), CaptionAttr.CAPTION_FRAGMENT_ANIM)
                .putParams("apply_all", true));
        // With a translate setting present, its show name is passed as selected_item so the
        // translate list opens with it marked; otherwise the tab is added without a selection.
        if (subVideoObject.getTranslateEnum() != null) {
            //翻译
            texts.add(new CaptionTabBeans(5, App.instance.getResources().getString(R.string.sub_music_caption_trans), CaptionAttr.CAPTION_FRAGMENT_COMMOM)
                    .putParams("configFile", "sub_trans.json")
                    .putParams("fromType", "sub_trans.json")
                    .putParams("selected_item", subVideoObject.getTranslateEnum().getShowName())
            );
        } else {
            texts.add(new CaptionTabBeans(5, App.instance.getResources().getString(R.string.sub_music_caption_trans), CaptionAttr.CAPTION_FRAGMENT_COMMOM)
                    .putParams("configFile", "sub_trans.json")
                    .putParams("fromType", "sub_trans.json")
            );
        }
        return texts;
    }

    public List<CaptionTabBeans> getThemes() {
        if (theme != null) {
            return theme;
        }
        theme = new ArrayList<>();
        theme.add(new CaptionTabBeans(1, App.instance.getResources().getString(R.string.sub_music_caption_theme), CaptionAttr.CAPTION_FRAGMENT_THEME));
        return theme;
    }

    /**
     * Tabs for the 3D text editor, built on first call; the animation and time tabs both pass
     * request_code 101.
     */
    private List<CaptionTabBeans> jades;

    public List<CaptionTabBeans> getJades() {
        if (jades != null) {
            return jades;
        }
        jades = new ArrayList<>();
        jades.add(new CaptionTabBeans(0, App.instance.getResources().getString(R.string.preview_oneshot_keyboard), CaptionAttr.CAPTION_FRAGMENT_3D_TEXT_INPUT).putParams("auto_size", false));
        jades.add(new CaptionTabBeans(1, App.instance.getString(R.string.sub_music_caption_sub_style), CaptionAttr.CAPTION_FRAGMENT_JADE)
                .putParams("apply_all", true));
        jades.add(new CaptionTabBeans(2, App.instance.getResources().getString(R.string.preview_oneshot_color), CaptionAttr.CAPTION_FRAGMENT_3D_TEXT_COLOR).putParams("apply_all", true));
        jades.add(new CaptionTabBeans(3, App.instance.getString(R.string.textstyle_font), CaptionAttr.TYPEFACE_FRAGMENT).putParams("apply_all", true));
        jades.add(new CaptionTabBeans(4, App.instance.getResources().getString(R.string.preview_oneshot_anim), CaptionAttr.CAPTION_FRAGMENT_ANIM, "1_sub_animation").putParams("apply_all", true)
                .putParams("request_code", 101));
        jades.add(new CaptionTabBeans(5, App.instance.getResources().getString(R.string.preview_oneshot_time), TimeLineFragment.class.getName()).putParams("auto_size", false)
                .putParams("request_code", 101));
        return jades;
    }

    /**
     * Builds a new list on each call with no caching; tab ids run 0, 1, 3, 4, 5, and the
     * pure-color tab is driven by bg_pure.json rather than a dedicated fragment.
     */
    private ArrayList<CaptionTabBeans> fetchBgTabs() {
        ArrayList<CaptionTabBeans> tabs = new ArrayList<>();
        tabs.add(new CaptionTabBeans(0, App.instance.getString(R.string.preview_oneshot_config_title_bg_gif), CaptionAttr.CAPTION_FRAGMENT_GIFBG)
                .putParams("extra_option", false)
                .putParams("extra_colum", 5)
        );
        tabs.add(new CaptionTabBeans(1, App.instance.getString(R.string.preview_oneshot_config_title_bg_3d), CaptionAttr.CAPTION_FRAGMENT_MV3D)
                .putParams("extra_option", false)
                .putParams("extra_colum", 5)
        );
        tabs.add(new CaptionTabBeans(3, App.instance.getResources().getString(R.string.preview_oneshot_config_title_bg_pure), CaptionAttr.CAPTION_FRAGMENT_COMMOM)
                .putParams("configFile", "bg_pure.json")
                .putParams("fromType", "bg_pure.json").putParams("extra_colum", 7));
        tabs.add(new CaptionTabBeans(4, App.instance.getString(R.string.preview_oneshot_config_title_bg_hot), CaptionAttr.CAPTION_FRAGMENT_HOTBG)
                .putParams("extra_option", false)
                .putParams("extra_colum", 7)
        );
        tabs.add(new CaptionTabBeans(5, App.instance.getString(R.string.preview_oneshot_config_title_bg_pic), CaptionAttr.CAPTION_FRAGMENT_PICBG)
                .putParams("extra_option", false)
                .putParams("extra_colum", 5)
        );
        return tabs;
    }

    /**
     * Both progress tabs share id 2 and a column count of 4; only the first carries the extra
     * "9_progress" argument.
     */
    public List<CaptionTabBeans> getProgress() {
        if (progress != null) {
            return progress;
        }

        progress = new ArrayList<>();
        progress.add(new CaptionTabBeans(2, App.instance.getString(R.string.preview_oneshot_progress), CaptionAttr.CAPTION_FRAGMENT_PROGRESS, "9_progress")
                .putParams("extra_colum", 4));
        progress.add(new CaptionTabBeans(2, App.instance.getString(R.string.preview_oneshot_timing), CaptionAttr.CAPTION_FRAGMENT_TIMING)
                .putParams("extra_colum", 4));

        return progress;
    }

    public List<CaptionTabBeans> getDub() {
        if (dub != null) {
            return dub;
        }

        dub = new ArrayList<>();
        dub.add(new CaptionTabBeans(1, App.instance.getString(R.string.preview_oneshot_config_dub), CaptionAttr.CAPTION_FRAGMENT_DUB));
        return dub;
    }

    private List<CaptionTabBeans> bgAnim = null;

    public List<CaptionTabBeans> getBgAnim() {
        if (bgAnim != null) {
            return bgAnim;
        }

        bgAnim = new ArrayList<>();
        bgAnim.add(new CaptionTabBeans(1, App.instance.getString(R.string.preview_oneshot_config_bganim), CaptionAttr.CAPTION_FRAGMENT_FGEFFECTCONTAINER));
        return bgAnim;
    }

    public List<CaptionTabBeans> getChartlet() {
        if (chartlet != null) {
            return chartlet;
        }

        chartlet = new ArrayList<>();
        chartlet.add(new CaptionTabBeans(1, App.instance.getString(R.string.matting_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLETCONTAINER).putParams("is_subtitle", true)
                .putParams("need_anim", true).putParams("need_gif", true));
        return chartlet;
    }
    /**
     * Backing field for getPip; it is read only there even though the name differs.
     */
    private List<CaptionTabBeans> dissovles = null;

    /**
     * Sets the chosen translation on subVideoObject, then fetches translations only for sentences
     * missing from TranslateCache. It copies cached results into every sentence's translate value.
     * Completion calls transDone on the view; any failure shows an error message.
     */
    public void fetchBilingual(ConfigAdapterBean translateEnum) {
        addDisposable(Observable.create((ObservableOnSubscribe<String>) emitter -> {
            //替换翻译
            subVideoObject.setTranslateEnum(translateEnum);
            saveDraft(TargetType.TARGET_SUBMUSIC.getValue(), true);
            // For clear, more or extra entries, a missing target language, or a VIP language
            // chosen by a non-VIP user, the stream completes without emitting. The flatMaps then
            // never run and the view only gets transDone.
            if (translateEnum.isClear() || translateEnum.isMore() || translateEnum.isExtra() || translateEnum.getExtra() == null
                    || (translateEnum.isVip() && !LoginLogic.isVip())) {
                emitter.onComplete();
                return;
            }
            if (subVideoObject != null && subVideoObject.getSentenceList() != null && subVideoObject.getSentenceList().size() > 0) {
                StringBuilder params = new StringBuilder();
                //分句 整理翻译内容
                for (SentenceText sentenceText : subVideoObject.getSentenceList()) {
                    String content = sentenceText.getContent();
                    // For example, "A\nB" becomes "A&B", so it stays one line in the request and
                    // can be matched back as one key.
                    if (content.contains(TRANS_SEPA_CHAR)) {
                        content = content.replaceAll(TRANS_SEPA_CHAR, TRANS_SEPA_CHAR_REPLACE);
                    }
                    // Each sentence keeps a TranslateCache.Value whose source text is refreshed to
                    // the current content, so an edited sentence is looked up by its new text.
                    TranslateCache.Value value = sentenceText.getTranslateValue();
                    if (value == null) {
                        value = new TranslateCache.Value();
                        value.setValue(content);
                        sentenceText.setTranslateValue(value);
                    } else {
                        value.setValue(content);
                    }
                    //判断缓存中是否有该值
                    if (!TranslateCache.getInstance().hasValue(value.getValue(), translateEnum.getExtra())) {
                        // Every uncached sentence is prefixed with a newline. Two uncached
                        // sentences "Hi" and "A&B" give "\nHi\nA&B", and when all are cached the
                        // string is empty.
                        params.append("\n");
                        params.append(value.getValue());
                    }
                }
                // An empty string still goes downstream; the next step treats it as "everything is
                // cached" and skips the network.
                emitter.onNext(params.toString());
                emitter.onComplete();
                return;
            }
            // Reached only when there are no sentences; a create emitter ignores the onComplete
            // sent after onError, so the error handler runs.
            emitter.onError(new ApiCodeException(1, "无翻译对象"));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).compose(upstream -> upstream.flatMap(params -> {
            // A synthetic response with status "1" and no result takes the same success path as a
            // real reply. The cache loop is skipped and only the copy into sentences runs.
            if (TextUtils.isEmpty(params)) {
                BaseResponse<List<TranslateBean>> response = new BaseResponse<>();
                response.setStatus("1");
                response.setMsg("从缓存中获取");
                return createObservable(response);
            } else {
                // The second argument is the target language code taken from the translate entry's
                // extra field.
                return api.translate(params, translateEnum.getExtra());
            }
        })).compose(upstream -> upstream.flatMap(listBaseResponse -> {
            // Only status "1" counts as success; any other status becomes an ApiCodeException
            // whose code is that status parsed to an int.
            boolean flag = TextUtils.equals(listBaseResponse.getStatus(), "1");
            Logger.wtf("获取翻译内容结果：msg:%s", listBaseResponse.getMsg());
            if (flag) {
                //请求接口成功，刷新缓存
                List<TranslateBean> valuList = listBaseResponse.getResult();
                if (valuList != null && valuList.size() > 0) {
                    for (int i = 0; i < valuList.size(); i++) {
                        String key = valuList.get(i).getSrc();
                        String value = valuList.get(i).getDst();
                        // The inverse of the earlier swap: a returned "A&B" is stored as "A\nB",
                        // keyed by the source text and the target language.
                        if (value.contains(TRANS_SEPA_CHAR_REPLACE)) {
                            value = value.replaceAll(TRANS_SEPA_CHAR_REPLACE, TRANS_SEPA_CHAR);
                        }
                        TranslateCache.getInstance().putValue(key, translateEnum.getExtra(), value);
                    }
                }
                //刷新当前版本到sentence中
                for (int i = 0; subVideoObject != null && subVideoObject.getSentenceList() != null
                        && i < subVideoObject.getSentenceList().size(); i++) {
                    // Every sentence gets a value object if it lacks one, and then the cache fills
                    // it for the current language, covering both fresh and cached translations.
                    SentenceText sentenceText = subVideoObject.getSentenceList().get(i);
                    if (sentenceText.getTranslateValue() != null) {
                        TranslateCache.getInstance().copyValue(sentenceText.getTranslateValue(), translateEnum.getExtra());
                    } else {
                        sentenceText.setTranslateValue(new TranslateCache.Value());
                        TranslateCache.getInstance().copyValue(sentenceText.getTranslateValue(), translateEnum.getExtra());
                    }
                }
                // The emitted true is ignored by the empty onNext handler; what matters is the
                // completion that follows.
                return createObservable(true);
            } else {
                return Observable.error(new ApiCodeException(NumberUtil.strToInt(listBaseResponse.getStatus()), listBaseResponse.getMsg()));
            }
        })).observeOn(AndroidSchedulers.mainThread()).subscribe(valuList -> {
        }, throwable -> {
            Logger.wtf("翻译失败:%s", throwable.getMessage());
            // The loading indicator is closed on both error and completion, matching the
            // showLoading made when the subscription starts.
            if (isAttach()) {
                getView().showError(getErrorMsg(throwable));
                getView().loadingCompelete();
            }
        }, () -> {
            if (isAttach()) {
                getView().transDone(translateEnum);
                getView().loadingCompelete();
            }
        }, disposable -> {
            if (isAttach()) {
                getView().showLoading(App.instance.getResources().getString(R.string.translate_ing));
            }
        }));
    }

    /**
     * Replaces the current sentences with those of os, carrying over the first current sentence's
     * colors and typeface. The new lines therefore keep the existing look, and the view is told
     * through sentencesUpdated.
     */
    public void formatVideoObject(MusicSubEditVideoObject os) {
        addTask(Observable.create((ObservableOnSubscribe<MusicSubEditVideoObject>) emitter -> {
            if (os != null && subVideoObject != null) {
                TextTypeFace textTypeFace = null;
                int[] color = null;
                //保留样式到新生成的提示信息
                if (subVideoObject.getSentenceList() != null && subVideoObject.getSentenceList().size() > 0) {
                    // Style comes only from sentence 0; when the list is empty, color and typeface
                    // stay null and the new sentences keep their own.
                    color = subVideoObject.getSentenceList().get(0).getTextColors();
                    textTypeFace = subVideoObject.getSentenceList().get(0).getTextTypeFace();
                }
                // The list instance is cleared and refilled rather than replaced, so anything
                // holding the list sees the new sentences.
                subVideoObject.getSentenceList().clear();
                for (int i = 0; i < os.getSentenceList().size(); i++) {
                    if (color != null) {
                        os.getSentenceList().get(i).setTextColors(color);
                    }
                    if (textTypeFace != null) {
                        os.getSentenceList().get(i).setTextTypeFace(textTypeFace);
                    }
                    // The same sentence objects from os are moved in and styled in place, so os
                    // and subVideoObject share them afterwards.
                    subVideoObject.getSentenceList().add(os.getSentenceList().get(i));
                }
            }
            emitter.onNext(subVideoObject);
            emitter.onComplete();
        }).compose(commonObserableScheduler()).subscribe(o -> {
            if (isAttach()) {
                getView().sentencesUpdated();
            }
        }, throwable -> {
            if (isAttach()) {
                getView().loadingCompelete();
            }
        }, () -> {
            if (isAttach()) {
                getView().loadingCompelete();
            }
        }, disposable -> {
            if (isAttach()) {
                getView().showLoading(App.instance.getString(R.string.commom_loading));
            }
        }));
    }

    /**
     * Asks for storage read/write permission and, only if it is granted, opens the picker for a
     * single item.
     */
    public void openImgSelect() {
        PermissionUtil11.checkPermission(getView().getViewContext(), aBoolean -> {
            if (aBoolean) {
                SelectConfig config = new SelectConfig.Builder()
                        .mode(3)
                        .maxCount(1)
                        .build();
                Bundle bundle = new Bundle();
                bundle.putSerializable("EXTRA_KEY_CONFIG", config);
                // The picker's result comes back under request code 258.
                LoginLogic.jump(getView().getViewContext(), SelectActivity.class, bundle, true, 258);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Checks that the picked file exists, is readable by MediaInfo and lasts at least 3 seconds.
     * It then opens the video editor with a one-item list, using destination both as a field on
     * the media bean and as the request code.
     */
    public void handleVideoSelect(MatterEvent matterEvent, int destination) {
        addDisposable(Observable.just(matterEvent).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(matters -> {
                    if (matterEvent != null) {
                        if (FileUtil.isFileExists(matterEvent.getPath())) {
                            MediaInfo mInfo = new MediaInfo(matterEvent.getPath());
                            if (mInfo.prepare() && mInfo.isSupport()) {
                                String path = matterEvent.getPath();
                                // MediaInfo reports microseconds; dividing by 1000 gives
                                // milliseconds, so 2,500,000 µs becomes 2500 ms and is rejected by
                                // the 3000 ms check below.
                                long duration = mInfo.getDurationUs() / 1000;
                                mInfo.release();
                                UploadMediaBean media = new UploadMediaBean();
                                media.setMediaPath(FileUtil.getParentByPath(path));
                                media.setMediaName(FileUtil.getFileName(path));
                                media.setDestination(destination);
                                media.setFileDuration(duration);
                                if (!media.isExist()) {
                                    return Observable.error(new ConvertFailedException("文件不存在"));
                                }
                                // Files of exactly 3000 ms pass; only shorter ones fail.
                                if (media.getFileDuration() < 3000L) {
                                    return Observable.error(new ConvertFailedException(String.format(Locale.CHINA, "选中文件不能小于%d秒", 3L)));
                                }
                                return createObservable(media);
                            } else {
                                // MediaInfo is released on both the supported and the unsupported
                                // branch before the result leaves this step.
                                mInfo.release();
                                return Observable.error(new ConvertFailedException("不支持的视频"));
                            }
                        } else {
                            return Observable.error(new ConvertFailedException("文件不存在"));
                        }
                    }
                    return Observable.error(new ConvertFailedException("文件不存在"));
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    // The editor receives the media list under the "video" key as a Serializable
                    // ArrayList.
                    if (r != null) {
                        Bundle bundle = new Bundle();
                        List<UploadMediaBean> videos = new ArrayList<UploadMediaBean>();
                        videos.add(r);
                        bundle.putSerializable("video", (Serializable) videos);
                        LoginLogic.jump(getView().getViewContext(), VideoEditorActivity3.class, bundle, true, destination);
                    }
                }, t -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        // ConvertFailedException messages are shown as written; any other error
                        // gets one generic message.
                        if (t instanceof ConvertFailedException) {
                            getView().showError(t.getMessage());
                            return;
                        }
                        getView().showError("该文件暂时不可用");
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading("处理中...");
                    }
                }));
    }

    /**
     * Unpacks a theme archive into a fixed folder under the background path and scans it into a
     * SubThemeConfigBean, which goes to musicInitDone. Any failure calls musicInitDone(null)
     * instead.
     */
    public void unThemeZip(String file) {
        addDisposable(Observable.create((ObservableOnSubscribe<SubThemeConfigBean>) emitter -> {
            File zFile = new File(file);
            // The folder name is fixed, so each theme overwrites the last one.
            String defaultPath = FileUtil.getBgPath() + File.separator + "defaultMV3D";
            File output = new File(defaultPath);
            // The old contents are wiped first; otherwise files left from a previous theme could
            // be read as part of this one.
            if (output.exists()) {
                FileUtil.deleteAllInDir(output);
            }
            ZipUtil.unpack(zFile, output);
            // The SubThemeConfigBean argument selects the theme overload of readFromFile, not the
            // 3D or title overloads.
            emitter.onNext(readFromFile(output, new SubThemeConfigBean()));
            emitter.onComplete();
        }).compose(commonObserableScheduler()).subscribe(r -> {
            if (isAttach()) {
                getView().musicInitDone(r);
            }
        }, e -> {
            if (isAttach()) {
                getView().musicInitDone(null);
            }
        }, () -> {
        }));
    }

    /**
     * Walks the unpacked theme folder, filling data by exact file name. Nested surround.zip and
     * test.zip archives are unpacked and read on the spot. A missing folder returns data
     * unchanged, which may be null.
     */
    private SubThemeConfigBean readFromFile(File outputFile, SubThemeConfigBean data) {
        if (FileUtil.isFileExists(outputFile)) {
            if (data == null) {
                data = new SubThemeConfigBean();
            }
            File[] files = outputFile.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                try {
                    String fileName = files[i].getName().trim();
                    // Subdirectories are searched too; entries listed after one at this level
                    // are still read.
                    if (files[i].isDirectory()) {
                        data = readFromFile(files[i], data);
                    } else if (TextUtils.equals("bg.mp4", fileName)) {
                        data.setBg(files[i].getAbsolutePath());
                    } else if (fileName.endsWith("index.json")) {
                        // Font and image entries in index.json are relative names; each is
                        // rewritten against the json file's own folder. A font "a.ttf" next to
                        // "/t/index.json" becomes "/t/a.ttf".
                        String str = FileUtil.getJson(files[i].getAbsolutePath());
                        SubIndexConfigBean beans = gson.fromJson(str, SubIndexConfigBean.class);
                        // If titleConfig, textConfig or noteBeatModel is missing, the
                        // NullPointerException is caught below and configBean is never set for
                        // this entry.
                        if (beans.getTitleConfig().getFont() != null) {
                            beans.getTitleConfig().setFont(files[i].getParent() + "/" + beans.getTitleConfig().getFont());
                        }
                        if (beans.getTextConfig().getFont() != null) {
                            beans.getTextConfig().setFont(files[i].getParent() + "/" + beans.getTextConfig().getFont());
                        }
                        if (beans.getTextConfig().getNoteBeatModel().getImg() != null) {
                            beans.getTextConfig().getNoteBeatModel().setImg(files[i].getParent() + "/" + beans.getTextConfig().getNoteBeatModel().getImg());
                        }
                        data.setConfigBean(beans);
                    } else if (TextUtils.equals("test.png", fileName)) {
                        data.setTextNote(files[i].getAbsolutePath());
                    } else if (TextUtils.equals("test.ttf", fileName)) {
                        data.setTextType(files[i].getAbsolutePath());
                    } else if (TextUtils.equals("surround.zip", fileName)) {
                        // The path is stored first because un3DZip reads it back through
                        // getSurround.
                        data.setSurround(files[i].getAbsolutePath());
                        // The files array was listed before this unpack, so the folder it creates
                        // is not walked again at this level.
                        un3DZip(data);
                    } else if (TextUtils.equals("test.zip", fileName)) {
                        data.setTest(files[i].getAbsolutePath());
                        unTextZip(data);
                    }
                } catch (NullPointerException e) {
                }
            }
        }
        return data;
    }

    /**
     * Unpacks the surround archive into a folder beside it named after the archive without its
     * extension, then fills surroundBean with the 3D reader.
     */
    public void un3DZip(SubThemeConfigBean file) {
        File zFile = new File(file.getSurround());
        // Appending "/surround" and then cutting at the last dot lands on the archive's own dot:
        // "/x/surround.zip/surround" becomes "/x/surround".
        String defaultPath = getFileNameNoEx(file.getSurround() + File.separator + "surround");
        File output = new File(defaultPath);
        if (output.exists()) {
            FileUtil.deleteAllInDir(output);
        }
        ZipUtil.unpack(zFile, output);
        file.setSurroundBean(readFromFile(output, new MV3DBean()));
    }

    /**
     * Same steps as un3DZip for the text archive, producing "/x/test" from "/x/test.zip" and
     * filling titleBean with the title reader.
     */
    public void unTextZip(SubThemeConfigBean file) {
        File zFile = new File(file.getTest());
        // As with the surround archive, the appended "/title" is cut away along with the
        // extension.
        String defaultPath = getFileNameNoEx(file.getTest() + File.separator + "title");
        File output = new File(defaultPath);
        if (output.exists()) {
            FileUtil.deleteAllInDir(output);
        }
        ZipUtil.unpack(zFile, output);
        file.setTitleBean(readFromFile(output, new TitleBean()));
    }

    /**
     * Same scan rules as the theme reader: subdirectories are searched too, and entries
     * throwing NullPointerException are skipped.
     */
    private MV3DBean readFromFile(File outputFile, MV3DBean data) {
        if (FileUtil.isFileExists(outputFile)) {
            if (data == null) {
                data = new MV3DBean();
            }
            File[] files = outputFile.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                try {
                    String fileName = files[i].getName().trim();
                    if (files[i].isDirectory()) {
                        data = readFromFile(files[i], data);
                    } else if (TextUtils.equals("bg.png", fileName) || TextUtils.equals("bg.jpg", fileName) || TextUtils.equals("bg.jpeg", fileName)) {
                        // Any of the three image extensions sets the background, and a later match
                        // in the listing replaces an earlier one.
                        data.setBgPath(files[i].getAbsolutePath());
                    } else if (fileName.endsWith("mask.mp4")) {
                        data.setMaskVideoPath(files[i].getAbsolutePath());
                    } else if (TextUtils.equals("color.mp4", fileName)) {
                        data.setColorVideoPath(files[i].getAbsolutePath());
                    } else if (TextUtils.equals("fg.gif", fileName)) {
                        // fg.gif always sets the foreground, even over a still image found
                        // earlier, so the GIF wins in any listing order.
                        data.setFgPath(files[i].getAbsolutePath());
                    } else if (TextUtils.isEmpty(data.getFgPath()) && (TextUtils.equals("fg.png", fileName) || TextUtils.equals("fg.jpg", fileName) || TextUtils.equals("fg.jpeg", fileName))) {
                        // A still foreground image is taken only while no foreground is set yet,
                        // so it never replaces fg.gif or an earlier still image.
                        data.setFgPath(files[i].getAbsolutePath());
                    }
                } catch (NullPointerException e) {
                }
            }
        }
        return data;
    }

    /**
     * Reads a title template folder: 14.json is parsed into the template config, and a .png file
     * becomes the background.
     */
    private TitleBean readFromFile(File outputFile, TitleBean data) {
        if (FileUtil.isFileExists(outputFile)) {
            if (data == null) {
                data = new TitleBean();
            }
            File[] files = outputFile.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                try {
                    String fileName = files[i].getName().trim();
                    if (files[i].isDirectory()) {
                        data = readFromFile(files[i], data);
                    } else if (TextUtils.equals("14.json", fileName)) {
                        String str = FileUtil.getJson(files[i].getAbsolutePath());
                        data.setTitleConfigBean(gson.fromJson(str, TemplateExtraBean.class));
                    } else if (fileName.endsWith(".png")) {
                        // Every .png matches, so when several exist the last one listed by the
                        // file system is kept.
                        data.setBgPath(files[i].getAbsolutePath());
                    }
                } catch (NullPointerException e) {
                }
            }
        }
        return data;
    }

    /**
     * 去掉文件后缀名
     */
    public static String getFileNameNoEx(String filename) {
        // Null and empty input are returned as they are, and so is a name with no dot: "abc" stays
        // "abc" while "a/b.zip" becomes "a/b". The cut is at the last dot anywhere in the string,
        // so "/dir.v/file" becomes "/dir".
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    /**
     * On the io thread, ensures a usable background and converts audio with fewer than two
     * channels to two. Whether or not the conversion succeeds, the view then gets
     * musicInitDone(null).
     */
    public void musicInitTask(int audiochannelcount) {
        addTask(Observable.create(emitter -> {
            // A missing background, or one whose file has been removed, is replaced with a plain
            // black one.
            if (subVideoObject.getBlurVideoBackground() == null || !checkFileExit(subVideoObject.getBlurVideoBackground())) {
                subVideoObject.setBlurVideoBackground(new BlurVideoBackground(Color.BLACK));
            }
            Logger.wtf("当前声道数量:%s", audiochannelcount);
            // The count comes from the caller; 0 or 1 triggers the FFmpeg conversion, while 2 or
            // more leaves the file as is.
            if (audiochannelcount < 2) {
                VideoEditor mVideoEditor = new VideoEditor();
                //声道不是2个转换为2个
                String source = subVideoObject.getFilePath();
                // The new file goes in the audio folder, named with the current millis and the
                // source's extension: "/m/song.mp3" gives "<millis>_audiochannel_cut.mp3".
                String target = FileUtil.getAudioPath() + File.separator + System.currentTimeMillis() + "_audiochannel_cut."
                        + subVideoObject.getFilePath().substring(subVideoObject.getFilePath().lastIndexOf(".") + 1);
                // The converted file is adopted only when FFmpeg returns 0 and the output exists;
                // otherwise filePath keeps the original.
                if (mVideoEditor.executeCmd(FFmpegUtil.audioDoubleTrack(source, target)) == 0 && FileUtil.isFileExists(target)) {
                    subVideoObject.setFilePath(target);
                }
            }
            emitter.onNext(true);
            emitter.onComplete();
        }).concatMap(b -> Observable.error(new ApiCodeException()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    if (isAttach()) {
                        getView().musicInitDone(null);
                    }
                }, e -> {
                    if (isAttach()) {
                        getView().musicInitDone(null);
                    }
                }, () -> {
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading(App.instance.getString(R.string.commom_loading));
                    }
                }));
    }

    /**
     * True when the background needs no file, or when its file exists on disk.
     */
    private boolean checkFileExit(BlurVideoBackground blurVideoBackground) {
        BackgroundType b = blurVideoBackground.getBackgroundType();

        // Only bitmap, custom_bitmap, video and gif backgrounds are checked against their path;
        // every other type passes without touching the disk.
        return (b != BackgroundType.bitmap && b != BackgroundType.custom_bitmap && b != BackgroundType.video && b != BackgroundType.gif) ||
                FileUtil.isFileExists(blurVideoBackground.getPath());
    }
}
