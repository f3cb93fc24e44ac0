/*
 * Presenter for a freehand video editing screen. It builds the lists of tabs for the caption,
 * background, title, music, gesture, start-point and card-point panels, and it runs background
 * tasks that change timed sentence lists. Translation, adding a timed element, merging sentences
 * and loading chartlet categories each run as an RxJava chain registered through addDisposable;
 * each shows loading on subscribe and calls the view only while it is attached. The sentence list
 * of subVideoObject is the shared state: fetchBilingual writes translations into it, and
 * formatVideoObject replaces its contents. attachView must run before the network calls, because
 * the Api instance is obtained there.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.ChartletTypeBean;
import cn.valmevik.sayingwrod.http.bean.TranslateBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.contract.FreHandEditContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.cache.TranslateCache;
import cn.valmevik.sayingwrod.view.bean.FreehandEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Extends the auto-saving presenter, whose saveDraft is used by fetchBilingual to persist the
 * chosen translation option before any request is made.
 */
public class FreehandVideoPresenter extends AutoSaveVideoObjectPresenter<FreHandEditContract.View> implements FreHandEditContract.Presenter<FreHandEditContract.View> {


    /**
     * Assigned only in attachView and null until then, so the request in fetchBilingual and
     * fetchFreeHandChartletTypes need the view attached first.
     */
    Api api;

    /**
     * Sentences are joined into one request string, one per line, using this separator. Any
     * newline inside a sentence is first swapped for TRANS_SEPA_CHAR_REPLACE, and translated text
     * gets the swap reversed before it is cached.
     */
    private static final String TRANS_SEPA_CHAR = "\n";
    private static final String TRANS_SEPA_CHAR_REPLACE = "&";

    /**
     * Edit state used by most operations here: hasConfig and getConfig expose it, and the
     * translation, merge and draft-save paths read and change its sentence list.
     */
    public SubEditVideoObject subVideoObject;
    /**
     * Each getter builds its tab list on the first call and then returns the same list instance
     * for the life of the presenter. chartlet is the exception: only fetchFreeHandChartletTypes
     * fills it, from the server.
     */
    List<CaptionTabBeans> bgs = null;
    List<CaptionTabBeans> texts = null;
    List<CaptionTabBeans> titles = null;
    List<CaptionTabBeans> musics = null;
    List<CaptionTabBeans> chartlet = null;
    List<CaptionTabBeans> gesture = null;
    List<CaptionTabBeans> startPoints = null;
    List<CaptionTabBeans> cardPoints = null;

    @Override
    public void attachView(FreHandEditContract.View view) {
        // super runs first so the view is attached before the Api is taken from the shared
        // HttpManager.
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    public FreehandVideoPresenter(SubEditVideoObject subVideoObject) {
        this.subVideoObject = subVideoObject;
    }

    @Override
    public boolean hasConfig() {
        // False when there is no edit object at all; otherwise it is whatever the object reports.
        return subVideoObject != null && subVideoObject.isHasConfig();
    }

    @Override
    public SubEditVideoObject getConfig() {
        return subVideoObject;
    }

    //手势
    public List<CaptionTabBeans> getGesture() {
        if (gesture != null)
            return gesture;
        gesture = new ArrayList<>();
        // Two tabs on the common config fragment. Each names a JSON config file that also serves
        // as its fromType, and both pass extra_colum 4; only the second adds an item background
        // drawable.
        gesture.add(new CaptionTabBeans(0, App.instance.getResources().getString(R.string.sub_music_caption_sub_style), CaptionAttr.CAPTION_FRAGMENT_COMMOM).putParams("configFile", "sub_freehand_style.json").putParams("extra_colum", 4).putParams("fromType", "sub_freehand_style.json"));
        gesture.add(new CaptionTabBeans(1, App.instance.getResources().getString(R.string.preview_oneshot_anim), CaptionAttr.CAPTION_FRAGMENT_COMMOM).putParams("configFile", "sub_freehand_animation.json").putParams("extra_colum", 4).putParams("extra_item_bg", R.drawable.selector_accent_corner_border8dp_bg_gif).putParams("fromType", "sub_freehand_animation.json"));
        return gesture;
    }

    //起点
    public List<CaptionTabBeans> getStartPoint() {
        if (startPoints != null)
            return startPoints;
        startPoints = new ArrayList<>();
        startPoints.add(new CaptionTabBeans(1, "起点", CaptionAttr.CAPTION_FRAGMENT_SELECTSTARTPOINT));
        return startPoints;
    }


    //卡点设置
    public List<CaptionTabBeans> getCardPoints() {
        if (cardPoints != null)
            return cardPoints;
        cardPoints = new ArrayList<>();
        // Two card-point tabs with ids 1 and 2, each opening its own caption fragment rather than
        // a JSON-driven one.
        cardPoints.add(new CaptionTabBeans(1, App.instance.getString(R.string.preview_oneshot_config_free_point), CaptionAttr.CAPTION_FRAGMENT_CARDPOINT));
        cardPoints.add(new CaptionTabBeans(2, App.instance.getString(R.string.preview_oneshot_config_free_point_row), CaptionAttr.CAPTION_FRAGMENT_CARDROW));
        return cardPoints;
    }


    public List<CaptionTabBeans> getMusics() {
        if (musics != null)
            return musics;
        musics = new ArrayList<>();
        musics.add(new CaptionTabBeans(1, "音乐", "cn.valmevik.sayingwrod.ui.fragment.caption.VolumeLineFragment"));
        return musics;
    }


    public List<CaptionTabBeans> getBg() {
        if (bgs != null)
            return bgs;
        bgs = new ArrayList<>();
        //背景资源
        bgs.add(new CaptionTabBeans(1, App.instance.getString(R.string.sub_music_caption_bg), CaptionAttr.CAPTION_FRAGMENT_BGCONTAINER).putParams("bgGif", true).putParams("show_ratio_tab", true).putParams("bgConfigs", fetchBgTabs()));
        //选择比例
        bgs.add(new CaptionTabBeans(2, "画幅", "cn.valmevik.sayingwrod.ui.fragment.caption.ScreenRatioFragment").putParams("show_ratio_tab", true));
        return bgs;
    }

    /**
     * 提取背景Tabs
     */
    private ArrayList<CaptionTabBeans> fetchBgTabs() {
        // A fresh list is built on each call. The ids run 0, 1, 3, 4, 5, and only the bg_pure.json
        // tab goes through the JSON-driven common fragment; the others name their fragment class
        // directly.
        ArrayList<CaptionTabBeans> tabs = new ArrayList<>();
        tabs.add(new CaptionTabBeans(0, App.instance.getString(R.string.preview_oneshot_config_title_bg_gif), "cn.valmevik.sayingwrod.ui.fragment.caption.GifBgFragment").putParams("extra_option", false).putParams("extra_colum", 5));
        tabs.add(new CaptionTabBeans(1, App.instance.getString(R.string.preview_oneshot_config_title_bg_3d), "cn.valmevik.sayingwrod.ui.fragment.caption.MV3DFragment").putParams("extra_option", false).putParams("extra_colum", 5));
        tabs.add(new CaptionTabBeans(3, App.instance.getResources().getString(R.string.preview_oneshot_config_title_bg_pure), CaptionAttr.CAPTION_FRAGMENT_COMMOM).putParams("configFile", "bg_pure.json").putParams("fromType", "bg_pure.json").putParams("extra_colum", 7));
        tabs.add(new CaptionTabBeans(4, App.instance.getString(R.string.preview_oneshot_config_title_bg_hot), "cn.valmevik.sayingwrod.ui.fragment.caption.HotPicBgFragment").putParams("extra_option", false).putParams("extra_colum", 7));
        tabs.add(new CaptionTabBeans(5, App.instance.getString(R.string.preview_oneshot_config_title_bg_pic), "cn.valmevik.sayingwrod.ui.fragment.caption.PicBgFragment").putParams("extra_option", false).putParams("extra_colum", 5));
        return tabs;
    }


    public List<CaptionTabBeans> getTitles() {
        if (titles != null)
            return titles;
        titles = new ArrayList<>();
        //标题！！！！
        titles.add(new CaptionTabBeans(0, App.instance.getResources().getString(R.string.preview_oneshot_keyboard), "cn.valmevik.sayingwrod.ui.fragment.caption.InputFragment").putParams("auto_size", true));
        titles.add(new CaptionTabBeans(1, App.instance.getResources().getString(R.string.preview_oneshot_color), "cn.valmevik.sayingwrod.ui.fragment.caption.TitleTextFragment"));
        //字体！！！！
        titles.add(new CaptionTabBeans(2, App.instance.getResources().getString(R.string.preview_oneshot_font), "cn.valmevik.sayingwrod.ui.fragment.caption.LyricsFontFragment"));
        titles.add(new CaptionTabBeans(3, App.instance.getResources().getString(R.string.preview_oneshot_stroke), "cn.valmevik.sayingwrod.ui.fragment.caption.TitleStrokeFragment"));
        titles.add(new CaptionTabBeans(4, App.instance.getResources().getString(R.string.preview_oneshot_shadow), "cn.valmevik.sayingwrod.ui.fragment.caption.TitleShadowFragment"));
        return titles;
    }

    public List<CaptionTabBeans> getTexts() {
        if (texts != null)
            return texts;
        texts = new ArrayList<>();
        //添加动态字幕
        texts.add(new CaptionTabBeans(0, App.instance.getResources().getString(R.string.preview_oneshot_text), CaptionAttr.CAPTION_FRAGMENT_ADDSUB));
        // Three of these tabs set apply_all. The last tab uses the common fragment with
        // sub_trans.json as both config file and fromType.
        texts.add(new CaptionTabBeans(1, App.instance.getResources().getString(R.string.preview_oneshot_sub_style), CaptionAttr.CAPTION_FRAGMENT_SUBSTYLE).putParams("apply_all", true));
        texts.add(new CaptionTabBeans(2, App.instance.getResources().getString(R.string.preview_oneshot_color), CaptionAttr.CAPTION_FRAGMENT_SUBCOLOR).putParams("apply_all", true));
        texts.add(new CaptionTabBeans(3, App.instance.getResources().getString(R.string.preview_oneshot_effect), CaptionAttr.CAPTION_FRAGMENT_SUBEFFECT));
        texts.add(new CaptionTabBeans(4, App.instance.getResources().getString(R.string.preview_oneshot_anim), CaptionAttr.CAPTION_FRAGMENT_ANIM).putParams("apply_all", true));
        texts.add(new CaptionTabBeans(5, App.instance.getResources().getString(R.string.preview_oneshot_trans), CaptionAttr.CAPTION_FRAGMENT_COMMOM).putParams("configFile", "sub_trans.json").putParams("fromType", "sub_trans.json"));
        return texts;
    }


    public List<CaptionTabBeans> getChartlet() {
        // Null until fetchFreeHandChartletTypes has received a non-empty list from the server.
        return chartlet;
    }

    public void addTask(Disposable disposable) {
        // Public entry so code outside the presenter can register subscriptions through
        // addDisposable, like the presenter's own tasks.
        addDisposable(disposable);
    }

    //获取双语翻译
    public void fetchBilingual(ConfigAdapterBean translateEnum) {
        // Translates every sentence into the target given by translateEnum.getExtra(). Only text
        // that is not cached yet goes to the server; afterwards each sentence's translation is
        // filled from TranslateCache.
        addDisposable(Observable.create((ObservableOnSubscribe<String>) emitter -> {
            //保存
            subVideoObject.setTranslateEnum(translateEnum);
            saveDraft(TargetType.TARGET_SUBEDIT.getValue(), true);

            //清空译文或者已有数据
            if ((translateEnum.isClear() | translateEnum.isMore() | translateEnum.isExtra()) | (translateEnum.getExtra() == null) | (translateEnum.isVip() && !LoginLogic.isVip())) {
                emitter.onComplete();
                return;
            }
            // Builds the request string from uncached sentences only, each preceded by a newline,
            // so the string starts with one. Example: "hi" already cached and "a\nb" not cached
            // give "\na&b".
            if (subVideoObject != null && subVideoObject.getSentenceList() != null && subVideoObject.getSentenceList().size() > 0) {
                StringBuilder data = new StringBuilder();
                for (SentenceText text : subVideoObject.getSentenceList()) {
                    String contentText = text.getContent();
                    if (contentText.contains(TRANS_SEPA_CHAR)) {
                        contentText = contentText.replaceAll(TRANS_SEPA_CHAR, TRANS_SEPA_CHAR_REPLACE);
                    }
                    // Each sentence's cache Value is created or refreshed to its separator-safe
                    // text. That text is what the cache check below looks up.
                    TranslateCache.Value value = text.getTranslateValue();
                    if (value == null) {
                        value = new TranslateCache.Value();
                        value.setValue(contentText);
                        text.setTranslateValue(value);
                    } else
                        value.setValue(contentText);

                    if (!TranslateCache.getInstance().hasValue(value.getValue(), translateEnum.getExtra())) {
                        data.append(TRANS_SEPA_CHAR);
                        data.append(value.getValue());
                    }

                }
                // The string is empty when every sentence is already cached; the next step then
                // skips the network.
                emitter.onNext(data.toString());
            } else {
                // With no sentences the error goes to the view. The onComplete call after it is
                // ignored, because the stream has already ended with the error.
                emitter.onError(new ApiCodeException(1, "无翻译对象"));
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(listObservableTransformer -> listObservableTransformer.flatMap(s -> {
                    // Empty input produces a made-up success response with no result. The cached
                    // translations are then still copied into the sentences.
                    if (!TextUtils.isEmpty(s))
                        return api.translate(s, translateEnum.getExtra());
                    else {
                        BaseResponse<List<TranslateBean>> response = new BaseResponse<>();
                        response.setStatus("1");
                        response.setMsg("从缓存中获取");
                        return createObservable(response);
                    }
                }))
                .compose(listObservableTransformer -> listObservableTransformer.flatMap(listBaseResponse -> {
                    Logger.wtf("获取翻译内容结果：msg:%s", listBaseResponse.getMsg());
                    // Only status "1" counts as success. Any other status becomes an
                    // ApiCodeException carrying the status parsed as a number, plus the server
                    // message.
                    if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                        List<TranslateBean> items = listBaseResponse.getResult();
                        if (items != null && items.size() > 0) {
                            for (int i = 0; i < items.size(); i++) {
                                String src = items.get(i).getSrc();
                                String dst = items.get(i).getDst();
                                // Newlines that the request encoded as & are restored, then the
                                // translation is stored under the source text the server returned.
                                if (dst.contains(TRANS_SEPA_CHAR_REPLACE)) {
                                    dst = dst.replaceAll(TRANS_SEPA_CHAR_REPLACE, TRANS_SEPA_CHAR);
                                }
                                TranslateCache.getInstance().putValue(src, translateEnum.getExtra(), dst);
                            }
                        }
                        //设置翻译去缓存中获取翻译结果
                        for (int i = 0; subVideoObject != null && subVideoObject.getSentenceList() != null && i < subVideoObject.getSentenceList().size(); i++) {
                            SentenceText text = subVideoObject.getSentenceList().get(i);
                            if (text.getTranslateValue() != null) {
                                TranslateCache.getInstance().copyValue(text.getTranslateValue(), translateEnum.getExtra());
                            } else {
                                text.setTranslateValue(new TranslateCache.Value());
                                TranslateCache.getInstance().copyValue(text.getTranslateValue(), translateEnum.getExtra());
                            }
                        }
                        // The emitted true is ignored by onNext; the view is told in the
                        // completion handler.
                        return createObservable(true);
                    }
                    return Observable.error(new ApiCodeException(NumberUtil.strToInt(listBaseResponse.getStatus()), listBaseResponse.getMsg()));
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(valueList -> {
                        },
                        throwable -> {
                            // Errors from the sentence check, the request or a non-"1" status all
                            // end here, and the loading indicator is dismissed.
                            Logger.wtf("翻译失败:%s", throwable.getMessage());
                            if (isAttach()) {
                                getView().showError(getErrorMsg(throwable));
                                getView().loadingCompelete();
                            }
                        },
                        () -> {
                            if (isAttach()) {
                                // Runs both after a real translation and after the early
                                // completion for clear, extra, missing-target or VIP cases.
                                getView().transDone(translateEnum);
                                getView().loadingCompelete();
                            }

                        },
                        disposable -> {
                            if (isAttach()) {
                                getView().showLoading(App.instance.getResources().getString(R.string.translate_ing));
                            }
                        }));
    }

    //功能：字幕起点偏移
    //参数：1音乐开始时间
    public void lyricStartPointOffset(List<SentenceText> lyrics, long S1) {
        // Shifts every timed sentence, and its per-word card times, by the gap between S1 and the
        // first sentence's start, so that first sentence ends up starting at S1. Example: a first
        // start of 3000 with S1 of 5000 adds 2000 to every time. A first start of 5000 with S1 of
        // 3000 subtracts 2000.
        long S2 = 0;
        boolean positive = false;
        // A null or empty list is left unchanged.
        if (lyrics == null || lyrics.size() < 1)
            return;
        // The gap is always measured from element 0, even when that element is an untimed one with
        // zero times; then the gap is S1 itself.
        if (S1 > lyrics.get(0).getStartTime()) {
            S2 = S1 - lyrics.get(0).getStartTime();
            positive = true;
        } else {
            S2 = lyrics.get(0).getStartTime() - S1;
        }
        for (int i = 0; i < lyrics.size(); i++) {
            // Entries whose start and end are both zero keep their zero times, and their word
            // cards are not touched either.
            if ((lyrics.get(i).getStartTime() == 0) && (lyrics.get(i).getEndTime() == 0))//可视化字幕跳过
                continue;
            if (!positive) {
                lyrics.get(i).setStartTime(lyrics.get(i).getStartTime() - S2);
                lyrics.get(i).setEndTime(lyrics.get(i).getEndTime() - S2);
                for (int j = 0; lyrics.get(i).getRowWordCardArray() != null && j < lyrics.get(i).getRowWordCardArray().size(); j++) {
                    lyrics.get(i).getRowWordCardArray().get(j).endTime -= S2;
                    lyrics.get(i).getRowWordCardArray().get(j).startTime -= S2;
                }
            } else {
                lyrics.get(i).setStartTime(lyrics.get(i).getStartTime() + S2);
                lyrics.get(i).setEndTime(lyrics.get(i).getEndTime() + S2);
                for (int j = 0; lyrics.get(i).getRowWordCardArray() != null && j < lyrics.get(i).getRowWordCardArray().size(); j++) {
                    lyrics.get(i).getRowWordCardArray().get(j).endTime += S2;
                    lyrics.get(i).getRowWordCardArray().get(j).startTime += S2;
                }
            }
        }

    }


    //功能：添加一段可显示的文字
    //参数：1歌词数组2显示文字时间3歌名时长
    public void addSub(List<SentenceText> lyricSentences, long timelinePostion, long totalDuration, int type) {
        // Adds an empty sentence of text at timelinePostion, tags it with type, and passes it to
        // the view's progressAddComplete after a 300 ms delay. On failure the message of
        // addItemInTime's ApiCodeException is shown after the failure prefix.
        addDisposable(Observable.create(new ObservableOnSubscribe<SentenceText>() {
            @Override
            public void subscribe(ObservableEmitter<SentenceText> e) throws Exception {
                SentenceText sentenceText = addItemInTime(lyricSentences, "", timelinePostion, totalDuration);
                sentenceText.setFreehandType(type);//添加数据标记
                if (sentenceText != null) {
                    e.onNext(sentenceText);
                    e.onComplete();
                } else {
                    e.onError(new ApiCodeException("-1", "添加手绘元素失败"));
                }
            }
        }).delay(300, TimeUnit.MILLISECONDS)
                .compose(commonObserableScheduler())
                .subscribe(sentenceText -> {
                            if (isAttach())
                                getView().progressAddComplete(sentenceText);
                        },
                        throwable -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                                if (throwable instanceof ApiCodeException)
                                    getView().showError("添加手绘元素失败:" + ((ApiCodeException) throwable).getMsg());
                                else
                                    getView().showError("添加手绘元素失败:数据异常");
                            }
                        },
                        () -> {
                            if (isAttach())
                                getView().loadingCompelete();
                        },
                        disposable -> {
                            if (isAttach())
                                getView().showLoading(App.instance.getResources().getString(R.string.commom_loading));
                        }));
    }


    //功能：添加一个新的句子
    //参数：1句子数组2文字3时间轴位置4时长
    private static SentenceText addItemInTime(List<SentenceText> lyricSentences, String text, long timelinePostion, long totalDuration) throws NullPointerException, IndexOutOfBoundsException, ApiCodeException {
        // A null list is reported as an ApiCodeException, not as a NullPointerException.
        if (lyricSentences == null)
            throw new ApiCodeException("-1", "数据列表不能为空");
        try {
            boolean empty = false;
            for (int i = 0; i < lyricSentences.size(); i++) {
                SentenceText sentenceTime = lyricSentences.get(i);
                long start = sentenceTime.getStartTime();
                long animationTime = sentenceTime.getAnimationTime();
                // Rejects a position between 1000 ms before an existing sentence's start and the
                // end of its animation, or within the last 1000 ms of totalDuration. Example:
                // start 5000 with animation 1500 blocks 4000 to 6500. The check runs once per
                // existing sentence, so with an empty list nothing is rejected.
                empty = (timelinePostion >= (start - 1000) && timelinePostion <= (start + animationTime)) || (timelinePostion >= totalDuration - 1000) ? false : true;
                if (!empty) {
                    throw new ApiCodeException("-1", App.instance.getString(R.string.str_freehand_full_element_too_short));
                }
            }
            // The new sentence lasts 2000 ms from the given position.
            SentenceText sentenceText = new SentenceText(text, timelinePostion, timelinePostion + 2000);
            lyricSentences.add(sentenceText);
            // The list is re-sorted in ascending start time. The comparator returns the sign of
            // the long difference rather than casting it to int, which could overflow.
            Collections.sort(lyricSentences, new Comparator<SentenceText>() {
                @Override
                public int compare(SentenceText sentenceTime, SentenceText t1) {
                    long ret = sentenceTime.getStartTime() - t1.getStartTime();
                    return ret > 0 ? 1 : (ret < 0) ? -1 : 0;
                }
            });
            return sentenceText;
        } catch (Exception e) {
            // The exception is rethrown unchanged, so the subscriber sees the original type and
            // message.
            throw e;
        }
    }


    /**
     * 组合音乐对象
     */
    public void formatVideoObject(FreehandEditVideoObject vo) {
        // Replaces the edit object's sentences with those of vo and tells the view through
        // sentencesUpdated.
        addTask(Observable.create(new ObservableOnSubscribe<SubEditVideoObject>() {
            @Override
            public void subscribe(ObservableEmitter<SubEditVideoObject> e) throws Exception {

                // If either object is null the list is left untouched, but subVideoObject is still
                // emitted, so sentencesUpdated runs either way.
                if (vo != null && subVideoObject != null) {
                    //从subEdit中拿出颜色和字体进行赋值
                    int[] startColor = null;
                    TextTypeFace textTypeFace = null;
                    if (subVideoObject.getSentenceList() != null && subVideoObject.getSentenceList().size() > 0) {
                        startColor = subVideoObject.getSentenceList().get(0).getTextColors();
                        textTypeFace = subVideoObject.getSentenceList().get(0).getTextTypeFace();
                    }
                    // The old sentences are dropped, then vo's sentences are added in their
                    // original order.
                    subVideoObject.getSentenceList().clear();
                    for (int i = 0; i < vo.getSentenceList().size(); i++) {
                        if(startColor!=null)
                        vo.getSentenceList().get(i).setTextColors(startColor);
                        if(textTypeFace!=null)
                        vo.getSentenceList().get(i).setTextTypeFace(textTypeFace);
                        subVideoObject.getSentenceList().add(vo.getSentenceList().get(i));
                    }

                }
                e.onNext(subVideoObject);
                e.onComplete();
            }
        }).compose(commonObserableScheduler())
                .subscribe(musicSubEditVideoObject -> {
                            if (isAttach())
                                getView().sentencesUpdated();
                        },
                        throwable -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                                getView().showError(getErrorMsg(throwable));
                            }
                        },
                        () -> {
                            if (isAttach())
                                getView().loadingCompelete();
                        },
                        disposable -> {
                            if (isAttach())
                                getView().showLoading(App.instance.getString(R.string.commom_loading));
                        }));
    }


    /**
     * Parameter keys under which each chartlet tab stores the selected and unselected picture
     * values from the server.
     */
    public static final String SELECTED = "selected";
    public static final String UNSELECTED = "unselected";

    public void fetchFreeHandChartletTypes() {
        // The request is made only while no list is held. A list that was already built goes
        // straight to the view, without loading being shown.
        if (chartlet == null) {
            addDisposable(api.freeChartType()
                    .compose(commonObserableScheduler())
                    .compose(listObservableTransformer -> listObservableTransformer.flatMap(listBaseResponse -> {
                        if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                            List<ChartletTypeBean> types = listBaseResponse.getResult();
                            if (types != null && types.size() > 0) {
                                // One tab per server type. Its list position becomes the tab id,
                                // and its type id is stored as a string under "type".
                                chartlet = new ArrayList<>();
                                for (int i = 0; i < types.size(); i++) {
                                    chartlet.add(new CaptionTabBeans(i, "手绘图片", CaptionAttr.CAPTION_FRAGMENT_FREEHAND).putParams("type", String.valueOf(types.get(i).getId())).putParams(SELECTED, types.get(i).getPicture_xz()).putParams(UNSELECTED, types.get(i).getPicture()));
                                }
                                return createObservable(chartlet);
                            }
                            // A success with no types is reported with the generic empty message.
                            // chartlet stays null, so the next call requests again.
                            return Observable.error(new ApiCodeException("-1", App.instance.getString(R.string.commom_empty)));
                        }
                        // A non-"1" status passes the server's message to the view through the
                        // error handler.
                        return Observable.error(new ApiCodeException("-1", listBaseResponse.getMsg()));
                    }))
                    .subscribe(captionTabBeans -> {
                        if (isAttach())
                            getView().freehandChartDone(captionTabBeans);
                    }, throwable -> {
                        if (isAttach()) {
                            getView().loadingCompelete();
                            getView().showError(getErrorMsg(throwable));
                        }
                    }, () -> {
                        if (isAttach())
                            getView().loadingCompelete();
                    }, disposable -> {
                        if (isAttach())
                            getView().showLoading(App.instance.getString(R.string.commom_loading));
                    }));
        } else {
            getView().freehandChartDone(chartlet);
        }
    }

}
