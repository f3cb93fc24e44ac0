/*
 * Runs the subtitle editor screen. It builds cached lists of tabs for the editor panels and
 * translates the sentence list into a second language through a shared cache. It can also replace
 * the sentences while keeping their style, and fetch, download and unpack a starting theme. Speech
 * recognition runs as a chain: resample the soundtrack, upload it to OSS, request a transcription,
 * then poll for the result and turn it into sentences. The methods share `subVideoObject`, the
 * `isSampleRate` guard and `fecthResultDispos`, which `errorHandler` disposes to stop polling.
 * Each subscription goes through `addDisposable`, and view callbacks run only while `isAttach()`
 * holds.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.MV3DBean;
import cn.valmevik.sayingwrod.bean.SubIndexConfigBean;
import cn.valmevik.sayingwrod.bean.SubThemeBean;
import cn.valmevik.sayingwrod.bean.SubThemeConfigBean;
import cn.valmevik.sayingwrod.bean.TitleBean;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.ffmpeg.FFmpegUtil;
import cn.valmevik.sayingwrod.ffmpeg.LanSoVideoEditor;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.ConvertResultBean;
import cn.valmevik.sayingwrod.http.bean.OssFormarBean;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.http.bean.TranslateBean;
import cn.valmevik.sayingwrod.http.bean.WordsPiece;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedContinueException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.http.exception.ConvertUnFinishedException;
import cn.valmevik.sayingwrod.http.exception.UnMemberException;
import cn.valmevik.sayingwrod.http.oss.OssService;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.contract.SubTitleEditContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.dialog.DialogErrorFeedback;
import cn.valmevik.sayingwrod.ui.dialog.DialogToReputationOnlyVip;
import cn.valmevik.sayingwrod.ui.fragment.caption.BarrageFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TimeLineFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleAnimFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleTemplateFragment2;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.cache.TranslateCache;
import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.TextPosAction;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;
import cn.valmevik.sayingwrod.view.bean.template.TemplateExtraBean;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.zeroturnaround.zip.ZipUtil;

/**字幕编辑
 */
public class SubTitleEditPresenter extends AutoSaveVideoObjectPresenter<SubTitleEditContract.View> implements SubTitleEditContract.Presenter<SubTitleEditContract.View> {
    /**
     * Polling budget for `fetchConvertResult2`. Every response decrements a counter that starts
     * here, and status 2012 is retried only while the counter is still above zero. So the first
     * query leaves 39 and the 40th leaves 0. A 2012 answer to that 40th query then falls to the
     * timeout branch, giving at most 40 queries.
     */
    private int MAX_RETRY_COUNT = 40;
    /**
     * Seconds `Observable.timer` waits before each retried query. With 39 retries, that adds up to
     * about 78 seconds of waiting on top of the request times.
     */
    private int MAX_RETRY_INTERVAL = 2;
    /**
     * The document being edited, held by reference. `fetchBilingual`, `formatVideoObject` and
     * `fetchConvertResult2` all change its sentence list, some of them from io threads.
     */
    public SubEditVideoObject subVideoObject;
    /**
     * Tab lists for the editor panels. Each is built on the first call to its getter and then
     * returned as the same instance. `texts` is the exception: `getTexts` refills it on every
     * call.
     */
    private List<CaptionTabBeans> bgs =null;
    private List<CaptionTabBeans> bgAnim =null;
    private List<CaptionTabBeans> texts = null;
    private List<CaptionTabBeans> titles = null;
    private List<CaptionTabBeans> musics = null;
    private List<CaptionTabBeans> dub = null;
    private List<CaptionTabBeans> progress = null;
    private List<CaptionTabBeans> timing = null;

    private List<CaptionTabBeans> chartlet = null;
    private List<CaptionTabBeans> startPoints =null;
    private List<CaptionTabBeans> cardPoints =null;
    private List<CaptionTabBeans> theme =null;
    private List<CaptionTabBeans> jades;
    /**
     * True from the start of a resampling run until the editor reports 100 percent or the run
     * fails. While it is set, `audioTurnFormat` returns at once, so a second request is dropped
     * rather than queued.
     */
    private boolean isSampleRate =false;
    public static final String CHARTLET_ICON_CLASSIFY_KEY = "caption_icon";
    public static final String CHARTLET_STAT_CLASSIFY_KEY = "chartletName";
    /**
     * Assigned in `attachView` and null before that, so every network method here needs a view
     * attached first.
     */
    Api api ;

    /**
     * Sentences are joined with a newline into one translation request. A newline inside a
     * sentence is therefore sent as "&", and "&" in the reply becomes a newline again. For
     * example, "a\nb" goes out as "a&b", and a reply "x&y" is cached as "x\ny". Neither character
     * is special in a regex, so `replaceAll` treats both literally.
     */
    private static final String TRANS_SEPA_CHAR = "\n";
    private static final String TRANS_SEPA_CHAR_REPLACE = "&";




    /**
     * Keeps the caller's object itself, so edits made here are visible to whoever passed it in.
     */
    public SubTitleEditPresenter(SubEditVideoObject subEditVideoObject) {
        this.subVideoObject=subEditVideoObject;
    }

    @Override
    public void attachView(SubTitleEditContract.View view) {
        super.attachView(view);
        // The API is fetched after the view is attached, so calls made before `attachView` find
        // `api` still null.
        api = HttpManager.getInstance().provideApi();
    }
    @Override
    public SubEditVideoObject getConfig() {
        return subVideoObject;
    }

    /**
     * A single tab that opens the start-point picker.
     */
    public List<CaptionTabBeans> getStartPoint() {
        if (startPoints!=null)return startPoints;
        startPoints =new ArrayList<>();
        startPoints.add(new CaptionTabBeans(1, App.instance.getString(R.string.preview_oneshot_caption_startpoint), CaptionAttr.CAPTION_FRAGMENT_SELECTSTARTPOINT));
        return startPoints;
    }



    /**
     * Six tabs, ids 0 to 5. `putParams` returns the bean, so chained parameters stay with the tab
     * being added. Style, font, colour and animation carry `apply_all`, and the animation and time
     * tabs carry `request_code` 101, where `getTitles` uses 100.
     */
    public List<CaptionTabBeans> getJades() {
        if (jades!=null)return jades;
        jades = new ArrayList<>();
        jades.add(new CaptionTabBeans(0,App.instance.getResources().getString(R.string.preview_oneshot_keyboard),CaptionAttr.CAPTION_FRAGMENT_3D_TEXT_INPUT).putParams("auto_size",false));
        jades.add(new CaptionTabBeans(1,App.instance.getString(R.string.sub_music_caption_sub_style),CaptionAttr.CAPTION_FRAGMENT_JADE).putParams("apply_all",true));
        jades.add(new CaptionTabBeans(2, App.instance.getString(R.string.textstyle_font), CaptionAttr.TYPEFACE_FRAGMENT).putParams("apply_all",true));
        jades.add(new CaptionTabBeans(3,App.instance.getResources().getString(R.string.preview_oneshot_color), CaptionAttr.CAPTION_FRAGMENT_3D_TEXT_COLOR).putParams("apply_all",true));
        jades.add(new CaptionTabBeans(4,App.instance.getResources().getString(R.string.preview_oneshot_anim), CaptionAttr.CAPTION_FRAGMENT_ANIM,"1_sub_animation").putParams("apply_all",true).putParams("request_code", 101));
        jades.add(new CaptionTabBeans(5,App.instance.getResources().getString(R.string.preview_oneshot_time),TimeLineFragment.class.getName()).putParams("auto_size",false).putParams("request_code", 101));
        return jades;
    }


    /**
     * Two tabs, one for the free card-point view and one for its row view.
     */
    public List<CaptionTabBeans> getCardPoints() {
        if (cardPoints!=null)return cardPoints;
        cardPoints =new ArrayList<>();
        cardPoints.add(new CaptionTabBeans(1,App.instance.getString(R.string.preview_oneshot_config_free_point), CaptionAttr.CAPTION_FRAGMENT_CARDPOINT));
        cardPoints.add(new CaptionTabBeans(2,App.instance.getString(R.string.preview_oneshot_config_free_point_row), CaptionAttr.CAPTION_FRAGMENT_CARDROW));
        return cardPoints;
    }

    /**
     * A single volume tab.
     */
    public List<CaptionTabBeans> getMusics() {
        if (musics!=null)return musics;
        musics =new ArrayList<>();
        musics.add(new CaptionTabBeans(1,App.instance.getString(R.string.preview_oneshot_config_music), CaptionAttr.CAPTION_FRAGMENT_VOLUME));
        return musics;
    }

    /**
     * A single dubbing tab.
     */
    public List<CaptionTabBeans> getDub() {
        if (dub!=null)return dub;
        dub =new ArrayList<>();
        dub.add(new CaptionTabBeans(1,App.instance.getString(R.string.preview_oneshot_config_dub), CaptionAttr.CAPTION_FRAGMENT_DUB));
        return dub;
    }

    /**
     * Progress and timing tabs, both asking for four columns through `extra_colum`.
     */
    public List<CaptionTabBeans> getProgress() {
        if (progress!=null)return progress;
        progress =new ArrayList<>();
        progress.add(new CaptionTabBeans(2,App.instance.getString(R.string.preview_oneshot_progress), CaptionAttr.CAPTION_FRAGMENT_PROGRESS,"1_progress").putParams("extra_colum",4));
        progress.add(new CaptionTabBeans(2,App.instance.getString(R.string.preview_oneshot_timing), CaptionAttr.CAPTION_FRAGMENT_TIMING,"1_timer").putParams("extra_colum",4));
        return progress;
    }

    /**
     * Stays empty: the list is created once and nothing is added to it.
     */
    public List<CaptionTabBeans> getTiming() {
        if (timing!=null)return timing;
        timing =new ArrayList<>();
        return timing;
    }

    /**
     * Three tabs that all show the ratio tab. The background-effect tab names `bg_effect.json`
     * both as its config file and as its `fromType`.
     */
    public List<CaptionTabBeans> getBg() {
        if (bgs!=null)return bgs;
        bgs =new ArrayList<>();
        bgs.add(new CaptionTabBeans(1,App.instance.getString(R.string.preview_oneshot_bg), CaptionAttr.CAPTION_FRAGMENT_BGCONTAINER).putParams("show_ratio_tab",true).putParams("bgGif",true).putParams("need_dissovle",true).putParams("need_mohu",true));
        bgs.add(new CaptionTabBeans(2,App.instance.getString(R.string.preview_oneshot_bg_effect), CaptionAttr.CAPTION_FRAGMENT_COMMOM,"1_bg_effects").putParams("fromType","bg_effect.json").putParams("configFile","bg_effect.json").putParams("extra_colum",4).putParams("extra_item_showdesc",true).putParams("show_ratio_tab",true));
        bgs.add(new CaptionTabBeans(3,App.instance.getString(R.string.preview_oneshot_config_ratio), CaptionAttr.CAPTION_FRAGMENT_SCREENRATIO).putParams("show_ratio_tab",true));
        return bgs;
    }



    /**
     * A single tab for the foreground effect container.
     */
    public List<CaptionTabBeans> getBgAnim() {
        if (bgAnim!=null)return bgAnim;
        bgAnim =new ArrayList<>();
        bgAnim.add(new CaptionTabBeans(1,App.instance.getString(R.string.preview_oneshot_config_bganim), CaptionAttr.CAPTION_FRAGMENT_FGEFFECTCONTAINER));
        return bgAnim;
    }

    /**
     * A single theme tab.
     */
    public List<CaptionTabBeans> getThemes() {
        if (theme!=null)return theme;
        theme =new ArrayList<>();
        theme.add(new CaptionTabBeans(1,App.instance.getString(R.string.preview_oneshot_config_theme), CaptionAttr.CAPTION_FRAGMENT_THEME));
        return theme;
    }

    /**
     * Eight tabs, ids 0 to 7. The keyboard tab and the time tab carry `request_code` 100, and only
     * the keyboard tab sets `auto_size` to true.
     */
    public List<CaptionTabBeans> getTitles() {
        if (titles!=null)return titles;
        titles =new ArrayList<>();
        titles.add(new CaptionTabBeans(0,App.instance.getResources().getString(R.string.preview_oneshot_keyboard),CaptionAttr.CAPTION_FRAGMENT_INPUT).putParams("auto_size",true).putParams("request_code", 100));
        titles.add(new CaptionTabBeans(1,App.instance.getResources().getString(R.string.preview_oneshot_dazzling),CaptionAttr.CAPTION_FRAGMENT_DAZZLING).putParams("auto_size",false));
        titles.add(new CaptionTabBeans(2,App.instance.getResources().getString(R.string.preview_oneshot_color), CaptionAttr.CAPTION_FRAGMENT_SUBTITLECOLOR,"1_title_colour").putParams("auto_size",false));
        titles.add(new CaptionTabBeans(3,App.instance.getResources().getString(R.string.preview_oneshot_sub_style), CaptionAttr.CAPTION_FRAGMENT_TITLEFONT_NEW,"1_title_style").putParams("auto_size",false));
        titles.add(new CaptionTabBeans(4,App.instance.getResources().getString(R.string.preview_oneshot_text_template),TitleTemplateFragment2.class.getName(),"1_title_template").putParams("auto_size",false));
        titles.add(new CaptionTabBeans(5,App.instance.getResources().getString(R.string.preview_oneshot_time),TimeLineFragment.class.getName()).putParams("auto_size",false).putParams("request_code", 100));
        titles.add(new CaptionTabBeans(6,App.instance.getResources().getString(R.string.preview_oneshot_anim),TitleAnimFragment.class.getName(),"1_title_animation").putParams("auto_size",false));
        titles.add(new CaptionTabBeans(7,App.instance.getResources().getString(R.string.preview_oneshot_barrage),BarrageFragment.class.getName()).putParams("auto_size",false));
        return titles;
    }

    /**
     * Rebuilt on every call because the translation tab depends on the current translate option.
     * The list is cleared and refilled in place, so a caller holding the earlier reference sees
     * the new tabs.
     */
    public List<CaptionTabBeans> getTexts() {
        if (texts==null) texts = new ArrayList<>();
        texts.clear();
        texts.add(new CaptionTabBeans(0,App.instance.getResources().getString(R.string.preview_oneshot_text),CaptionAttr.CAPTION_FRAGMENT_ADDSUB,"1_sub_text"));
        texts.add(new CaptionTabBeans(1,App.instance.getResources().getString(R.string.preview_oneshot_sub_style),CaptionAttr.CAPTION_FRAGMENT_SUBSTYLE,"1_sub_style").putParams("apply_all",true));
        texts.add(new CaptionTabBeans(2,App.instance.getResources().getString(R.string.preview_oneshot_color),CaptionAttr.CAPTION_FRAGMENT_SUBCOLOR,"1_sub_colour").putParams("apply_all",true));
        texts.add(new CaptionTabBeans(3,App.instance.getResources().getString(R.string.preview_oneshot_effect),CaptionAttr.CAPTION_FRAGMENT_SUBEFFECT,"1_sub_effects").putParams("showjade",true));
        texts.add(new CaptionTabBeans(4,App.instance.getResources().getString(R.string.preview_oneshot_anim),CaptionAttr.CAPTION_FRAGMENT_ANIM,"1_sub_animation").putParams("apply_all",true));
        // With a translate option already chosen, its show name is passed as `selected_item`, so
        // the panel can mark it.
        if (subVideoObject.getTranslateEnum()!=null){
            texts.add(new CaptionTabBeans(5,App.instance.getResources().getString(R.string.preview_oneshot_trans),CaptionAttr.CAPTION_FRAGMENT_COMMOM,"1_sub_double").putParams("configFile","sub_trans.json").putParams("fromType","sub_trans.json").putParams("selected_item", subVideoObject.getTranslateEnum().getShowName()));
        }else {
            texts.add(new CaptionTabBeans(5,App.instance.getResources().getString(R.string.preview_oneshot_trans),CaptionAttr.CAPTION_FRAGMENT_COMMOM,"1_sub_double").putParams("configFile","sub_trans.json").putParams("fromType","sub_trans.json"));
        }
        return texts;
    }

    public List<CaptionTabBeans> getChartlet() {
        if (chartlet!=null)return chartlet;
        chartlet =new ArrayList<>();
        chartlet.add(new CaptionTabBeans(1,App.instance.getString(R.string.matting_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLETCONTAINER).putParams("is_subtitle",true).putParams("need_anim",true).putParams("need_gif",true));
        return chartlet;
    }

    /**
     * Public route to `addDisposable`, so subscriptions made by callers end with this presenter.
     */
    public void addTask(Disposable disposable) {
        addDisposable(disposable);
    }

    /**
     * Stores the chosen option, sends only the uncached sentences to `api.translate`, fills the
     * cache, then copies the cached result into every sentence. Loading is shown on subscribe.
     * Success calls `transDone`, and failure shows the error.
     */
    public void fetchBilingual(ConfigAdapterBean translateEnum){
        addDisposable(Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // The option is saved to the draft before any network work, so the choice stays even
            // when translation fails.
            subVideoObject.setTranslateEnum(translateEnum);
            saveDraft(TargetType.TARGET_SUBEDIT.getValue(),true);

            // A translation runs only for an option that is not clear, more or extra, has a
            // non-null extra value, and is either free or used by a VIP user. Otherwise nothing is
            // emitted, the flatMaps never run, and the completion callback still calls
            // `transDone`.
            if (!(translateEnum.isClear()||translateEnum.isMore()||translateEnum.isExtra()||translateEnum.getExtra()==null)&&(!translateEnum.isVip()||translateEnum.isVip()&& LoginLogic.isVip())){
                // An empty or missing sentence list fails with an error. The `onComplete` that
                // follows is ignored, since the emitter has already terminated.
                if (subVideoObject!=null&&subVideoObject.getSentenceList()!=null&&subVideoObject.getSentenceList().size()>0){
                    // Every uncached sentence adds the separator and then its text. Two uncached
                    // sentences "hi" and "yo" give "\nhi\nyo", and a fully cached list gives "".
                    StringBuilder sb = new StringBuilder();
                    for (SentenceText text:
                            subVideoObject.getSentenceList()) {
                        String content = text.getContent();
                        if (content.contains(SubTitleEditPresenter.TRANS_SEPA_CHAR)) {
                            content = content.replaceAll(SubTitleEditPresenter.TRANS_SEPA_CHAR, SubTitleEditPresenter.TRANS_SEPA_CHAR_REPLACE);
                        }
                        // Each sentence keeps a cache value whose value field is the source text,
                        // later used as the cache key.
                        TranslateCache.Value value = text.getTranslateValue();
                        if (value == null) {
                            value = new TranslateCache.Value();
                            value.setValue(content);
                            text.setTranslateValue(value);
                        } else {
                            value.setValue(content);
                        }
                        // The cache is keyed by source text and the option's extra value. A hit
                        // means the sentence is left out of the request.
                        boolean hasValue = TranslateCache.getInstance().hasValue(value.getValue(), translateEnum.getExtra());
                        if (!hasValue) {
                            sb.append(TRANS_SEPA_CHAR).append(value.getValue());
                        }
                    }
                    emitter.onNext(sb.toString());
                }else emitter.onError(new ApiCodeException(1,"无翻译对象"));
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .compose(upstream -> {
                    return upstream.flatMap((Function<String, ObservableSource<BaseResponse<List<TranslateBean>>>>) s -> {
                        // An empty request means every sentence is already cached. A synthetic
                        // status "1" response with no result skips the network, yet still runs the
                        // copy loop below.
                        if (!TextUtils.isEmpty(s)){
                            return api.translate(s,translateEnum.getExtra());
                        }else {
                            BaseResponse<List<TranslateBean>> baseResponse = new BaseResponse<>();
                            baseResponse.setStatus("1");
                            baseResponse.setMsg("从缓存中获取");
                            return createObservable(baseResponse);
                        }

                    });
                })
                .compose(upstream -> {
                    return upstream.flatMap(new Function<BaseResponse<List<TranslateBean>>, ObservableSource<Boolean>>() {

                        @Override
                        public ObservableSource<Boolean> apply(BaseResponse<List<TranslateBean>> listBaseResponse) throws Exception {
                            Logger.wtf("获取翻译内容结果：msg:%s,%s",listBaseResponse.getMsg(),listBaseResponse.getResult());
                            if (TextUtils.equals(listBaseResponse.getStatus(),"1")){
                                List<TranslateBean> translateBeans = listBaseResponse.getResult();
                                // Each returned pair is cached as source to translation under the
                                // option's extra value.
                                if (translateBeans!=null&&translateBeans.size()>0){
                                    for (int i = 0; i <translateBeans.size() ; i++) {
                                        String src = translateBeans.get(i).getSrc();
                                        String dst = translateBeans.get(i).getDst();
                                        if (dst.contains(TRANS_SEPA_CHAR_REPLACE)){
                                            dst=dst.replaceAll(TRANS_SEPA_CHAR_REPLACE,TRANS_SEPA_CHAR);
                                        }
                                        TranslateCache.getInstance().putValue(src,translateEnum.getExtra(),dst);

                                    }
                                }
                                // Copies the cached translation into every sentence, including
                                // those served from the cache, and creates a value for sentences
                                // that lack one.
                                for (int i = 0; subVideoObject!=null&&subVideoObject.getSentenceList()!=null &&i < subVideoObject.getSentenceList().size(); i++) {
                                    SentenceText sentenceText = subVideoObject.getSentenceList().get(i);
                                    if (sentenceText.getTranslateValue()!=null){
                                        TranslateCache.getInstance().copyValue(sentenceText.getTranslateValue(),translateEnum.getExtra());
                                    }else {
                                        sentenceText.setTranslateValue(new TranslateCache.Value());
                                        TranslateCache.getInstance().copyValue(sentenceText.getTranslateValue(),translateEnum.getExtra());
                                    }
                                }
                                return createObservable(true);
                            }else {
                                // Any status other than "1" turns into an `ApiCodeException`
                                // carrying the status as a number.
                                return Observable.error(new ApiCodeException(NumberUtil.strToInt(listBaseResponse.getStatus()),listBaseResponse.getMsg()));
                            }
                        }
                    });
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                },throwable -> {
                    throwable.printStackTrace();
                    Logger.wtf("翻译失败:%s",throwable.getMessage());
                    if (isAttach()){
                        getView().showError(getErrorMsg(throwable));
                        getView().loadingCompelete();
                    }
                },()->{
                    if (isAttach()){
                        getView().transDone(translateEnum);
                        getView().loadingCompelete();
                    }
                },disposable->{
                    if (isAttach()){
                        getView().showLoading(App.instance.getResources().getString(R.string.translate_ing));
                    }
                }));
    }

    /**
     * Replaces the current sentences with those of the given object while keeping the current
     * colours and typeface. The view gets `sentencesUpdated` once done.
     */
    public void formatVideoObject(SubEditVideoObject subEditVideoObject){
        addTask(Observable.create((ObservableOnSubscribe<SubEditVideoObject>) emitter -> {
            if (subEditVideoObject!=null&&this.subVideoObject!=null){
                int[] lastColors=null;
                TextTypeFace lastTypefaces=null;
                // The style to keep comes from the first existing sentence. If there are none, it
                // comes from the object-level colour and typeface, each only when set.
                if (this.subVideoObject.getSentenceList()!=null&&this.subVideoObject.getSentenceList().size()>0){
                    lastColors= this.subVideoObject.getSentenceList().get(0).getTextColors();
                    lastTypefaces = this.subVideoObject.getSentenceList().get(0).getTextTypeFace();
                }else{
                    if (this.subVideoObject.getTextColor()!=null) {
                        lastColors = this.subVideoObject.getTextColor();
                    }
                    if (this.subVideoObject.getTextTypeFace()!=null){
                        lastTypefaces = this.subVideoObject.getTextTypeFace();
                    }
                }
                this.subVideoObject.getSentenceList().clear();
                for (int i = 0; i <subEditVideoObject.getSentenceList().size() ; i++) {
                    // The same colour array and typeface object are set on every incoming sentence
                    // before it is added.
                    if (lastColors!=null)subEditVideoObject.getSentenceList().get(i).setTextColors(lastColors);
                    if (lastTypefaces!=null)subEditVideoObject.getSentenceList().get(i).setTextTypeFace(lastTypefaces);
                    this.subVideoObject.getSentenceList().add(subEditVideoObject.getSentenceList().get(i));
                }
            }
            // Emits even when either object is null, so the view still receives `sentencesUpdated`
            // without any change.
            emitter.onNext(subVideoObject);
            emitter.onComplete();
        }).compose(commonObserableScheduler()).subscribe(musicSubEditVideoObject -> {
            if (isAttach())getView().sentencesUpdated();
        },throwable -> {
            if (isAttach()){
                getView().showError(getErrorMsg(throwable));
                getView().loadingCompelete();
            }
        },()->{
            if (isAttach())getView().loadingCompelete();
        },disposable -> {
            if (isAttach())getView().showLoading(App.instance.getString(R.string.commom_loading));
        }));
    }

    /**
     * First step of recognition: resample the song file into a wav, then hand it to `uploadAudio`
     * from the editor's progress listener.
     */
    public void audioTurnFormat(ScreenSongBean songBean) {
        if (isSampleRate)return;
        UploadMediaBean uploadMediaBean = new UploadMediaBean();
        // A reported duration of zero or less is replaced by one read from the file itself.
        long duration = songBean.getDuration();
        if (duration<=0){
            duration = FileUtil.getMediaDuration(songBean.getLocalPath());
        }
        // Describes the source file. Its path is split into folder and name, and this bean is
        // passed through the whole chain so error dialogs can refer to it.
        uploadMediaBean.setMediaPath(FileUtil.getParentByPath(songBean.getLocalPath()));
        uploadMediaBean.setMediaName(FileUtil.getFileName(songBean.getLocalPath()));
        uploadMediaBean.setDestination(2);
        uploadMediaBean.setFileDuration(duration);
        isSampleRate = true;

        // Takes the part after the last slash and cuts it at the first dot. For "/a/b/song.mp3"
        // this gives "song", and the output becomes "/<millis>-samplerate-song.wav" in the audio
        // folder. The leading separator lets `path2 + outName` form a full path.
        String lastPath = songBean.getLocalPath().substring(songBean.getLocalPath().lastIndexOf("/"));
        String name= lastPath.substring(1, lastPath.indexOf("."));
        final String outName= File.separator+ System.currentTimeMillis()+"-samplerate-"+name+".wav";
        final String path2 = FileUtil.getAudioPath();
        /**特定格式处理**/
        LanSoVideoEditor backgroundAudioEditor =new LanSoVideoEditor();
        // At 100 percent the output file gets a new bean with its length, its MD5, the source
        // duration and the destination. The MD5 later keys both the transcription request and the
        // result polling. The guard is cleared whether or not a view is attached.
        backgroundAudioEditor.setOnProgressListener((v, percent) -> {
            if (percent>=100){
                if (isAttach()){
                    UploadMediaBean media = new UploadMediaBean();
                    media.setMediaName(outName);
                    media.setMediaPath(path2);
                    long lenth= FileUtil.getFileLength(path2+ outName);
                    media.setFileLength(lenth);
                    media.setMd5(FileUtil.getFileMD5Value(path2+ outName));
                    media.setFileDuration(uploadMediaBean.getFileDuration());
                    media.setDestination(uploadMediaBean.getDestination());
                    uploadAudio(media,uploadMediaBean);
                }
                isSampleRate = false;
            }
        });
        addDisposable(Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            // The command reads the source file and writes `path2 + outName`, using the range from
            // 0 to the project duration. `executeVideoEditor` runs on the io thread and its int
            // result goes to the subscriber.
            String cmd = FFmpegUtil.audioCutFormat(uploadMediaBean.getCompletePath(),path2+outName,0L,subVideoObject.getDuration(),16000,1,"16k",100,"wav");//wav
            int result = backgroundAudioEditor.executeVideoEditor(cmd);
            emitter.onNext(result);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
                    // A non-zero result counts as failure and clears the guard. On zero nothing
                    // happens here, because the upload is started from the progress listener.
                    if (integer!=0){
                        isSampleRate = false;
                        errorHandler(new ConvertFailedContinueException("重采样音频失败:"+String.valueOf(integer), uploadMediaBean),"音频编辑-重采样");
                    }
                },throwable -> {
                    isSampleRate = false;
                    errorHandler(new ConvertFailedContinueException("重采样音频失败:"+throwable.getMessage(), uploadMediaBean),"音频编辑-重采样");
                }));
    }



    /**
     * Second step: ask the server for OSS upload parameters using the file size, upload the
     * resampled file, then call `wordConvert` with the first target path returned.
     */
    private void uploadAudio(UploadMediaBean media, UploadMediaBean uploadMediaBean) {
        addDisposable(Observable.just(media)
                .compose(new ObservableTransformer<UploadMediaBean, BaseResponse<OssFormarBean>>() {
                    @Override
                    public ObservableSource<BaseResponse<OssFormarBean>> apply(@NonNull Observable<UploadMediaBean> upstream) {
                        return upstream.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(new Function<UploadMediaBean, ObservableSource<BaseResponse<OssFormarBean>>>() {
                                    @Override
                                    public ObservableSource<BaseResponse<OssFormarBean>> apply(UploadMediaBean uploadMediaBean) {
                                        Map<String, String> params = new HashMap<>();
                                        // Sends the byte length measured after resampling, marked
                                        // as an upload of type 1.
                                        params.put("file_size", String.valueOf(uploadMediaBean.getFileLength()));
                                        params.put("upload", "1");
                                        params.put("type", "1");//1 音频2视频
                                        return api.getOssKey3(params)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread());
                                    }
                                });
                    }
                })
                .compose(new ObservableTransformer<BaseResponse<OssFormarBean>, Boolean>() {
                    @Override
                    public ObservableSource<Boolean> apply(@NonNull Observable<BaseResponse<OssFormarBean>> upstream) {
                        return upstream.subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(new Function<BaseResponse<OssFormarBean>, ObservableSource<Boolean>>() {
                                    @Override
                                    public ObservableSource<Boolean> apply(BaseResponse<OssFormarBean> ossBeanBaseResponse) throws Exception {
                                        // Status "1" with an enabled result starts the upload.
                                        // Status "2001" becomes a code-2001 failure, which
                                        // `errorHandler` shows as the VIP dialog. Any other status
                                        // becomes a failure with its numeric code, or 1001 if the
                                        // status is not a number.
                                        if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "1")) {
                                            if (ossBeanBaseResponse.getResult() == null || !ossBeanBaseResponse.getResult().enable()) {
                                                return Observable.error(new ConvertFailedException("oss参数不存在"));
                                            }
                                            // `OssService` needs the view's context, so a detached
                                            // view ends the chain with an error instead of
                                            // uploading.
                                            if (isAttach()) {
                                                OssService ossService = new OssService(getView().getViewContext(), ossBeanBaseResponse.getResult());
                                                ossService.setProgressCallback(new OssService.ProgressCallback() {
                                                    @Override
                                                    public void onStart() {
                                                        Logger.wtf("OSS开始");
                                                    }

                                                    @Override
                                                    public void onProgressCallback(Double aDouble) {
                                                    }

                                                    @Override
                                                    public void onSuccess(List<String> resource, List<String> target) {
                                                        Logger.wtf("OSS成功:resource:%s,target:%s", Arrays.toString(resource.toArray()), Arrays.toString(target.toArray()));
                                                        if (isAttach()) {
                                                            // A success that returns no target paths is handled
                                                            // as a failed upload.
                                                            if (target.size() > 0) {
                                                                getView().showLoading("正在语音识别...");
                                                                wordConvert(media, uploadMediaBean,target.get(0));
                                                            } else {
                                                                errorHandler(new ConvertFailedContinueException("上传失败", uploadMediaBean),"音频编辑-文件上传");
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailed(String msg) {
                                                        Logger.wtf("OSS失败：%s", msg);
                                                        errorHandler(new ConvertFailedContinueException("上传失败:" + msg, uploadMediaBean),"音频编辑-文件上传");
                                                    }
                                                });
                                                List<String> paths = new ArrayList<>();
                                                paths.add(media.getCompletePath());
                                                ossService.execute(paths);
                                                // Emits true as soon as the upload has started. The
                                                // real outcome arrives through the callbacks above,
                                                // not through this stream.
                                                return createObservable(true);
                                            }
                                            Logger.wtf("ViewEditorActivity no longer attached");
                                            return Observable.error(new ConvertFailedException("oss参数不存在"));
                                        } else if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "2001")) {
                                            return Observable.error(new ConvertFailedException(ossBeanBaseResponse.getMsg(), 2001));
                                        } else {
                                            return Observable.error(new ConvertFailedException(ossBeanBaseResponse.getMsg(), NumberUtil.strToInt(ossBeanBaseResponse.getStatus(), 1001)));
                                        }
                                    }
                                });
                    }
                })
                .compose(commonObserableScheduler())
                .subscribe(aBoolean -> {
                    if (!aBoolean){
                        if (isAttach()) {
                            getView().showError("上传失败:");
                            getView().loadingCompelete(null);
                        }
                    }

                }, throwable -> {
                    // An unknown host maps to the network-error text. The three conversion
                    // exceptions pass through unchanged, and anything else becomes a generic
                    // failure tagged code 1002.
                    if (throwable instanceof UnknownHostException) {
                        errorHandler(new ConvertFailedContinueException(App.instance.getString(R.string.commom_net_error), uploadMediaBean),"音频编辑-文件上传");
                    } else if (throwable instanceof ConvertFailedException || throwable instanceof ConvertFailedContinueException || throwable instanceof ConvertUnFinishedException) {
                        errorHandler(throwable,"音频编辑-文件上传");
                    } else {
                        errorHandler(new ConvertFailedContinueException(App.instance.getString(R.string.audio_convert_failed_continue_hint) + "(code:1002)", uploadMediaBean),"音频编辑-文件上传");
                    }
                }, () -> {
                }, disposable -> {
                }));
    }

    /**
     * The polling subscription, captured on subscribe. `errorHandler` disposes it on every failure
     * other than an unfinished one, which stops further queries.
     */
    private Disposable fecthResultDispos;
    /**
     * Last step: query the result for the file's MD5. Status 2012 is retried after a delay, and a
     * result with content replaces the sentence list and goes to `convertSuccess`.
     */
    private void fetchConvertResult2(UploadMediaBean media,UploadMediaBean uploadMediaBean) {
        // Created once per call and outside the chain, so every resubscription made by `retryWhen`
        // shares and spends the same budget.
        AtomicInteger remainCounter = new AtomicInteger(MAX_RETRY_COUNT);
        addDisposable(Observable.just(media).subscribeOn(Schedulers.io())
                .compose(new ObservableTransformer<UploadMediaBean, BaseResponse<ConvertResultBean>>() {
                    @Override
                    public ObservableSource<BaseResponse<ConvertResultBean>> apply(@NonNull Observable<UploadMediaBean> upstream) {
                        return upstream.flatMap(uploadMediaBean -> {
                            Map<String, String> params = new HashMap<>();
                            params.put("file_md5", media.getMd5());
                            return api.getConvertResult(params)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.io());
                        });
                    }
                })
                .compose(new ObservableTransformer<BaseResponse<ConvertResultBean>, List<SentenceText>>() {

                    @Override
                    public ObservableSource<List<SentenceText>> apply(@NonNull Observable<BaseResponse<ConvertResultBean>> upstream) {
                        return upstream.flatMap((Function<BaseResponse<ConvertResultBean>, ObservableSource<List<SentenceText>>>) stringBaseResponse -> {
                            // The size is computed only for the log line.
                            int size = stringBaseResponse!=null&&stringBaseResponse.getResult()!=null&&stringBaseResponse.getResult().getContent()!=null?stringBaseResponse.getResult().getContent().size():0;
                            // Decremented on every response whatever its status, so any answer
                            // uses up one query.
                            int remainCount = remainCounter.decrementAndGet();
                            Logger.wtf("查询成功=>status:%s,msg:%s,size:%s,remainCount:%s",stringBaseResponse.getStatus(),stringBaseResponse.getMsg(),size,remainCount);
                            boolean unfinished = TextUtils.equals(stringBaseResponse.getStatus(), "2012") && remainCount > 0;
                            if (unfinished) {
                                return Observable.error(new ConvertUnFinishedException(String.valueOf(remainCount)));
                            } else if (TextUtils.equals(stringBaseResponse.getStatus(), "1")&& stringBaseResponse.getResult()!=null&&stringBaseResponse.getResult().getContent()!=null&&stringBaseResponse.getResult().getContent().size()>0) {
                                List<SentenceText> list = formatSentence(stringBaseResponse.getResult().getContent());
                                subVideoObject.getSentenceList().clear();
                                subVideoObject.getSentenceList().addAll(list);
                                return createObservable(list==null?new ArrayList<SentenceText>():list).observeOn(AndroidSchedulers.mainThread());
                            } else if (stringBaseResponse.getStatus().equals("2001")) {
                                // Once the budget is spent, the server's message is replaced by
                                // the local reputation error title.
                                String msg = remainCount>0?stringBaseResponse.getMsg():App.instance.getString(R.string.reputation_error_title);
                                return Observable.error(new ConvertFailedException(msg, 2001));
                            } else {
                                // A status not handled above uses the server's message. Once the
                                // budget is spent, for example after a 2012 on the 40th query, it
                                // uses the timeout text instead.
                                String message = remainCount>0?stringBaseResponse.getMsg():"转写超时";
                                return Observable.error(new ConvertFailedContinueException(message, uploadMediaBean));
                            }
                        });
                    }
                }).observeOn(AndroidSchedulers.mainThread()).doOnError(throwable -> {
                    // Runs for every error before `retryWhen`. An unfinished error is only logged
                    // by `errorHandler`. Because `takeWhile` completes the handler on the first
                    // other error, `retryWhen` then completes instead of failing, so terminal
                    // failures are reported here and the empty completion callback below runs
                    // afterward.
                    if (throwable instanceof ConvertFailedContinueException || throwable instanceof ConvertFailedException || throwable instanceof ConvertUnFinishedException||throwable instanceof UnMemberException) {
                        errorHandler(throwable,"音频编辑-识别字幕");
                    } else {
                        errorHandler(new ConvertFailedContinueException(App.instance.getString(R.string.audio_convert_failed_continue_hint) + "(code:1007)", uploadMediaBean),"音频编辑-识别字幕");
                    }
                }).retryWhen(throwableObservable -> {
                    // Only unfinished errors cause a resubscription, which runs the query again
                    // after `MAX_RETRY_INTERVAL` seconds.
                    return throwableObservable.takeWhile(throwable -> {
                        return throwable instanceof ConvertUnFinishedException;
                    }).flatMap(throwable -> {
                        return Observable.timer(MAX_RETRY_INTERVAL, TimeUnit.SECONDS);
                    });
                })
                .subscribe(list -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().convertSuccess(list);
                    }
                }, throwable -> {
                    Logger.wtf("转换失败:%s", throwable.getMessage());
                    if (throwable instanceof ConvertFailedContinueException || throwable instanceof ConvertFailedException || throwable instanceof ConvertUnFinishedException) {
                        errorHandler(throwable,"音频编辑-识别字幕");
                    } else {
                        errorHandler(new ConvertFailedContinueException(App.instance.getString(R.string.audio_convert_failed_continue_hint) + "(code:1007)", uploadMediaBean),"音频编辑-识别字幕");
                    }
                }, () -> {//完成
                }, disposable -> this.fecthResultDispos = disposable));
    }

    /**
     * Turns each recognised segment into a `SentenceText` with its parsed begin and end times.
     * Sentences are placed alternately left and right in runs of one to three.
     */
    private List<SentenceText> formatSentence(List<ConvertResultBean.ContentBean> content) {
        List<SentenceText> templates = new ArrayList<>();
        TextPosAction action = TextPosAction.left;

        //处理分配逻辑
        int rnd = 0;
        for (int i = 0; content!=null&&i < content.size(); i++) {
            // When `i` reaches `rnd`, a new run of 1 to min(remaining, 3) segments starts and the
            // side flips. With five segments the first run might be 0 to 2 on the right, since
            // left flips to right first. The next run then starts at 3 and covers one or two
            // segments on the left.
            if (rnd<=i){
                rnd = i + 1 + new Random().nextInt(Math.min(content.size()-i,3));

                if (action == TextPosAction.left) {
                    action = TextPosAction.right;
                }else action = TextPosAction.left;

            }
            SentenceText sentenceText = new SentenceText(content.get(i).getOnebest(),
                    NumberUtil.strToLong(content.get(i).getBg()),
                    NumberUtil.strToLong(content.get(i).getEd()));

            // Per-character timing is built only when the piece count equals the length of the
            // segment text, that is, one piece per character.
            if (content.get(i).getWordsPiece()!=null&&content.get(i).getWordsPiece().size()>0&&content.get(i).getWordsPiece().size()==content.get(i).getOnebest().length()){
                List<WordsPiece> words = content.get(i).getWordsPiece();
                ArrayList<ChildLyricText> rows = sentenceText.setRowWordCardArray(words.size());

                for (int j = 0; j < words.size(); j++) {
                    // Each piece runs from its own start to the next piece's start, and the last
                    // one ends at the segment end. Starts 0, 300 and 650 in a segment ending at
                    // 900 give [0,300], [300,650] and [650,900].
                    long start = NumberUtil.strToLong(words.get(j).getStartTime());
                    long end = NumberUtil.strToLong(content.get(i).getEd());
                    if ((j < words.size()-1)){
                        end = NumberUtil.strToLong(words.get(j+1).getStartTime());
                    }
                    ChildLyricText lyricText = new ChildLyricText(start, end);
                    rows.add(lyricText);
                }

            }


            sentenceText.setTextColor(-1);
            templates.add(sentenceText);
            // The position is set after the sentence is added, which still takes effect because
            // the list holds the same object.
            sentenceText.setTextPosAction(action);

        }
        return templates;
    }


    /**
     * The first argument is the resampled file and the second the source description used in error
     * dialogs. Duration is sent in whole seconds by integer division, so 65400 ms becomes 65.
     */
    final void wordConvert(UploadMediaBean uploadMediaBean,UploadMediaBean mediaBean, String url) {
        Map<String, String> params = new HashMap<>();
        params.put("duration", String.valueOf(uploadMediaBean.getFileDuration() / 1000));
        params.put("file_md5", String.valueOf(uploadMediaBean.getMd5()));
        params.put("url", url);
        addDisposable(api.wordConvert(params).compose(commonObserableScheduler()).subscribe(stringBaseResponse -> {
            switch (stringBaseResponse.getStatus()) {
                // Statuses 1, 2012 and 2014 all begin polling. Status 2013 reports that not enough
                // time remains, 2001 leads to the VIP dialog, and any other status gets a feedback
                // dialog.
                case "1":
                case "2012":
                case "2014":
                    fetchConvertResult2(uploadMediaBean,mediaBean);
                    break;
                case "-1":
                case "2015":
                    errorHandler(new ConvertFailedContinueException(stringBaseResponse.getMsg(), mediaBean),"音频编辑-识别字幕");
                    break;
                case "2013":
                    errorHandler(new ConvertFailedException("剩余时长不足"),"音频编辑-识别字幕");
                    break;
                case "2001":
                    errorHandler(new ConvertFailedException(stringBaseResponse.getMsg(), 2001),"音频编辑-识别字幕");
                    break;
                default:
                    errorHandler(new ConvertFailedContinueException(stringBaseResponse.getMsg(), mediaBean),"音频编辑-识别字幕");
                    break;
            }
        }, throwable -> {
            if (throwable instanceof ConvertFailedContinueException || throwable instanceof ConvertFailedException || throwable instanceof ConvertUnFinishedException) {
                errorHandler(throwable,"音频编辑-识别字幕");
            } else {
                errorHandler(new ConvertFailedContinueException(App.instance.getString(R.string.audio_convert_failed_continue_hint) + "(code:1006)", mediaBean),"音频编辑-识别字幕");
            }
        }, () -> {
            Logger.wtf("转写完成:");
        }, disposable -> {
            Logger.wtf("转写开始:%s",disposable.isDisposed());
        }));
    }

    /**
     * The message is not used. The dialog is always the VIP-only one, shown under a fixed tag, and
     * the only caller checks `isAttach()` first.
     */
    private void showNotVipContinueDialog(String message){
        new DialogToReputationOnlyVip().show(getView().getViewContext().getSupportFragmentManager(), "dialog_not_vip_continue_confirm");
    }

    /**
     * Shared failure sink for recognition. An unfinished error is only logged, so polling goes on.
     * A code-2001 failure shows the VIP dialog, and every other failure shows a feedback dialog
     * labelled with `errorFunction`. Each non-unfinished branch disposes the polling subscription.
     */
    final void errorHandler(Throwable throwable,String errorFunction) {
        if (throwable instanceof ConvertUnFinishedException) {
            Logger.wtf("转写未完成,开始下轮查询:%s", throwable.getMessage());
        } else if (throwable instanceof ConvertFailedException) {
            if (isAttach()) {
                getView().loadingCompelete();
                if (((ConvertFailedException) throwable).code==2001){
                    showNotVipContinueDialog(throwable.getMessage());
                } else {
                    showErrorContinueDialog(throwable.getMessage(), errorFunction);
                }
            }
            if (fecthResultDispos != null && !fecthResultDispos.isDisposed()) {
                fecthResultDispos.dispose();
            }
        } else if (throwable instanceof ConvertFailedContinueException) {
            if (isAttach()) {
                getView().loadingCompelete();
                showErrorContinueDialog(throwable.getMessage(), errorFunction);
            }
            if (fecthResultDispos != null && !fecthResultDispos.isDisposed()) {
                fecthResultDispos.dispose();
            }
        } else {
            // Unknown errors always show the network text, whatever their own message.
            if (isAttach()) {
                showErrorContinueDialog("转写失败:请检查你的网络是否畅通", errorFunction);
                getView().loadingCompelete();
            }
            if (fecthResultDispos != null && !fecthResultDispos.isDisposed()) {
                fecthResultDispos.dispose();
            }
        }
    }

    private void showErrorContinueDialog(String message, String errorFunction) {
        if (isAttach()){
            DialogErrorFeedback.showDialog(getView().getViewContext(), message, errorFunction);
        }
    }



    /**
     * Fetches the theme list and takes the first usable entry. It unzips the local copy if
     * present, or otherwise downloads it with `FileDownloader` first. Loading text is shown on
     * subscribe.
     */
    public void fetchFisrtTheme() {
        addDisposable(api.zmThemeContent()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream -> {
                    return upstream.flatMap(s -> {
                        if (TextUtils.equals(s.getStatus(), "1")) {
                            if (s.getResult() != null && s.getResult().size() > 0) {
                                List<SubThemeBean> list = new ArrayList<>();
                                for (int i = 0; i < s.getResult().size(); i++) {
                                    String lastName;
                                    try {
                                        // An entry is kept only if its thumb is non-empty and
                                        // holds a slash. Its local path is "theme_" plus the part
                                        // of the link after the last slash, inside the sub-theme
                                        // folder. An entry that throws is skipped.
                                        if (!TextUtils.isEmpty(s.getResult().get(i).getThumb()) && s.getResult().get(i).getThumb().lastIndexOf("/") != -1) {
                                            lastName = FileUtil.getSubThemePath() + File.separator + "theme_" + s.getResult().get(i).getLink().substring(s.getResult().get(i).getLink().lastIndexOf("/") + 1);
                                            //设置下载状态
                                            s.getResult().get(i).setDownloaded(FileUtil.isFileExists(lastName));
                                            //设置路径
                                            s.getResult().get(i).setLocalPath(lastName);
                                            list.add(s.getResult().get(i));
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                                // Only the first usable entry is applied, even though every usable
                                // one was marked and collected.
                                if (list.size() > 0) {
                                    return createObservable(list.get(0));
                                }
                                return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                            }
                            return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                        } else {
                            return Observable.error(new ApiCodeException("-1", TextUtils.isEmpty(s.getMsg()) ? App.instance.getResources().getString(R.string.commom_empty) : s.getMsg()));
                        }
                    });
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (isAttach()) {
                        // Existence is checked again on the main thread before deciding whether to
                        // download.
                        if (FileUtil.isFileExists(s.getLocalPath())) {
                            unThemeZip(s.getLocalPath());
                        } else {
                            FileDownloader.getImpl().create(s.getLink())
                                    .setPath(s.getLocalPath())
                                    .setListener(new FileDownloadLargeFileListener() {

                                        @Override
                                        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                                        }

                                        @Override
                                        protected void started(BaseDownloadTask task) {
                                            super.started(task);
                                        }

                                        @Override
                                        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                                            if (isAttach()){
                                                getView().showLoading("下载中...");
                                                if (totalBytes > 0) {
                                                    // Progress is a whole percent: 512000 of 2048000
                                                    // bytes shows 25. The check for a positive total
                                                    // keeps an unknown size from being divided by.
                                                    getView().uploadProgress((int)(soFarBytes*1f/totalBytes*100f));
                                                }
                                            }
                                        }

                                        @Override
                                        protected void completed(BaseDownloadTask task) {
                                            if (isAttach()){
                                                // The archive is unpacked only after a complete
                                                // download and only while a view is attached.
                                                unThemeZip(s.getLocalPath());
                                            }
                                        }


                                        @Override
                                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                                        }

                                        @Override
                                        protected void error(BaseDownloadTask task, Throwable e) {
                                            if (isAttach()){
                                                getView().loadingCompelete();
                                                getView().showError("下载主题失败");
                                            }
                                        }

                                        @Override
                                        protected void warn(BaseDownloadTask task) {

                                        }
                                    }).start();

                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().showError(getErrorMsg(throwable));
                        getView().loadingCompelete();
                    }
                }, () -> {
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading("初始化主题...");
                    }
                }));
    }

    /**
     * Unpacks the theme archive into the shared "defaultMV3D" folder and reads it into a
     * `SubThemeConfigBean` for `onFirstThemeDone`. If nothing can be read, the result is an unzip
     * error.
     */
    private void unThemeZip(String path) {
        addDisposable(Observable.create((ObservableOnSubscribe<SubThemeConfigBean>) emitter -> {
            File zipFile = new File(path);
            //公用的目录，
            String outPath = FileUtil.getBgPath() + File.separator + "defaultMV3D";
            File outputFile = new File(outPath);
            // The folder is emptied first so files from an earlier theme cannot mix with this one.
            if (outputFile.exists()) {
                FileUtil.deleteAllInDir(outputFile);
            }
            ZipUtil.unpack(zipFile, outputFile);
            SubThemeConfigBean configBean = readFromFile(outputFile, null);
            if (configBean != null) {
                emitter.onNext(configBean);
                emitter.onComplete();
            } else emitter.onError(new ApiCodeException("-1", "解压主题失败"));
        }).compose(commonObserableScheduler())
                .subscribe(configBean -> {
                    if (isAttach()) {
                        getView().onFirstThemeDone(configBean);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError(App.instance.getResources().getString(R.string.commom_unzip_error));
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().spinLoading();
                        getView().showLoading("应用主题中...");
                    }
                }));

    }

    /**
     * Walks the unpacked folder and records known file names into the bean. Nested archives are
     * unpacked and read as soon as they are met. The method returns null only when the folder does
     * not exist.
     */
    private SubThemeConfigBean readFromFile(File outputFile, SubThemeConfigBean configBean) {
        if (FileUtil.isFileExists(outputFile)) {
            File[] files = outputFile.listFiles();
            configBean = configBean == null ? new SubThemeConfigBean() : configBean;
            for (int i = 0; files != null && i < files.length; i++) {
                try {
                    String name = files[i].getName().trim();
                    if (files[i].isDirectory()) {
                        // A subdirectory is read into the same bean, so an archive wrapped in a
                        // single top folder reads the same as a flat one, and this level goes on.
                        readFromFile(files[i], configBean);
                    } else if (TextUtils.equals("bg.mp4", name)) {
                        configBean.setBg(files[i].getAbsolutePath());
                    } else if (name.endsWith("index.json")) {
                        String json = FileUtil.getJson(files[i].getAbsolutePath());
                        SubIndexConfigBean configJson = new Gson().fromJson(json, SubIndexConfigBean.class);
                        // Font and note image paths in the JSON are relative to its folder and
                        // become absolute. A font "a.ttf" next to the JSON in /x/t becomes
                        // "/x/t/a.ttf".
                        if (configJson.getTitleConfig().getFont()!=null){
                            configJson.getTitleConfig().setFont(files[i].getParent() + "/" + configJson.getTitleConfig().getFont());
                        }
                        if (configJson.getTextConfig().getFont()!=null){
                            configJson.getTextConfig().setFont(files[i].getParent() + "/" + configJson.getTextConfig().getFont());
                        }
                        if (configJson.getTextConfig().getNoteBeatModel().getImg()!=null) {
                            configJson.getTextConfig().getNoteBeatModel().setImg(files[i].getParent() + "/" + configJson.getTextConfig().getNoteBeatModel().getImg());
                        }
                        // If a title, text or note config is missing, a `NullPointerException` is
                        // thrown before this line. That JSON is then skipped and the bean is left
                        // without it.
                        configBean.setConfigBean(configJson);
                    } else if (TextUtils.equals("test.png", name)) {
                        configBean.setTextNote(files[i].getAbsolutePath());
                    } else if (TextUtils.equals("test.ttf", name)) {
                        configBean.setTextType(files[i].getAbsolutePath());
                    } else if (TextUtils.equals("surround.zip", name)) {
                        configBean.setSurround(files[i].getAbsolutePath());
                        // The nested archive is unpacked right away, using the path just stored.
                        un3DZip(configBean);
                    } else if (TextUtils.equals("test.zip", name)) {
                        configBean.setTest(files[i].getAbsolutePath());
                        unTextZip(configBean);
                    }
                } catch (NullPointerException e) {

                }
            }
            return configBean;
        }
        return null;
    }

    /**
     * Unpacks the title archive next to itself. `getFileNameNoEx` cuts at the ".zip" dot, so
     * ".../test.zip" plus "/title" gives ".../test".
     */
    private void unTextZip(SubThemeConfigBean configBean) {
        if (configBean != null) {
            File zipFile = new File(configBean.getTest());
            String outPath = getFileNameNoEx(configBean.getTest() + File.separator + "title");
            File outputFile = new File(outPath);
            if (outputFile.exists()) {
                FileUtil.deleteAllInDir(outputFile);
            }
            ZipUtil.unpack(zipFile, outputFile);
            // Null when the output folder does not exist, and stored as is.
            TitleBean titleBean = readFromTitle(outputFile, null);


            configBean.setTitleBean(titleBean);
        }
    }

    /**
     * As in readFromFile, a subdirectory is read into the same bean.
     */
    private TitleBean readFromTitle(File outputFile, TitleBean titleBean) {
        if (FileUtil.isFileExists(outputFile)) {
            titleBean = titleBean == null ? new TitleBean() : titleBean;
            File[] files = outputFile.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                try {
                    String name = files[i].getName().trim();
                    if (files[i].isDirectory()) {
                        readFromTitle(files[i], titleBean);
                    } else if (TextUtils.equals("14.json", name)) {
                        String json = FileUtil.getJson(files[i].getAbsolutePath());
                        TemplateExtraBean templateExtraBean = new Gson().fromJson(json, TemplateExtraBean.class);
                        titleBean.setTitleConfigBean(templateExtraBean);
                    } else if (name.endsWith(".png")) {
                        // Any PNG sets the background. With more than one, the file `listFiles`
                        // returns last wins, and that order is not fixed.
                        titleBean.setBgPath(files[i].getAbsolutePath());
                    }
                } catch (NullPointerException e) {

                }
            }
            return titleBean;
        }
        return null;
    }

    /**
     * Same unpacking as `unTextZip`: ".../surround.zip" unpacks into ".../surround".
     */
    private void un3DZip(SubThemeConfigBean configBean) {
        if (configBean != null) {
            File zipFile = new File(configBean.getSurround());
            String outPath = getFileNameNoEx(configBean.getSurround() + File.separator + "surround");
            File outputFile = new File(outPath);
            if (outputFile.exists()) {
                FileUtil.deleteAllInDir(outputFile);
            }
            ZipUtil.unpack(zipFile, outputFile);
            MV3DBean bean = readFromMV3d(outputFile, null);
            configBean.setSurroundBean(bean);
        }
    }

    /**
     * Fills an `MV3DBean` from fixed file names, reading subfolders into the same bean.
     */
    private MV3DBean readFromMV3d(File outputFile, MV3DBean bean) {
        if (FileUtil.isFileExists(outputFile)) {
            bean = bean == null ? new MV3DBean() : bean;
            File[] files = outputFile.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                try {
                    String name = files[i].getName().trim();
                    if (files[i].isDirectory()) {
                        readFromMV3d(files[i], bean);
                    } else if (TextUtils.equals("bg.png", name) || TextUtils.equals("bg.jpg", name) || TextUtils.equals("bg.jpeg", name)

                    ) {
                        bean.setBgPath(files[i].getAbsolutePath());
                    } else if (name.endsWith("mask.mp4")) {
                        bean.setMaskVideoPath(files[i].getAbsolutePath());
                    } else if (TextUtils.equals("color.mp4", name)) {
                        bean.setColorVideoPath(files[i].getAbsolutePath());
                    } else if (TextUtils.equals("fg.gif", name)) {
                        bean.setFgPath(files[i].getAbsolutePath());
                    } else if (TextUtils.isEmpty(bean.getFgPath()) && (TextUtils.equals("fg.png", name) || TextUtils.equals("fg.jpg", name) || TextUtils.equals("fg.jpeg", name))

                    ) {
                        bean.setFgPath(files[i].getAbsolutePath());
                    }
                } catch (NullPointerException e) {

                }
            }
            return bean;
        }
        return null;
    }


    /**
     * 获取去掉扩展名的文件名
     */
    private static String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }


}
