/*
 * Runs a remote check on a text, gathers the words it flags, highlights every match of those words
 * in the text, and passes the highlighted result to the view. It can then swap the flagged words
 * for lowercase pinyin and highlight the replacements. A third call reports free-save usage in one
 * of two ways, picked by a save-type constant. attachView must run first because it creates the
 * API and the word list. onDetectionStart fills mWJWordList and isSetSpan, and onReplacePinyin
 * reads them, so replacement only works after a detection that found at least one match.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.DetectionData;
import cn.valmevik.sayingwrod.bean.DetectionResultBean;
import cn.valmevik.sayingwrod.bean.WJWordBean;
import cn.valmevik.sayingwrod.bean.WordIndexBean;
import cn.valmevik.sayingwrod.bean.WordResultBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ProhibitedWordDetectionContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.SaveLogic;

import com.github.promeg.pinyinhelper.Pinyin;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 敏感词检测presenter
 */
public class ProhibitedWordDetectionPresenter extends RxPresenter<ProhibitedWordDetectionContract.View>
        implements ProhibitedWordDetectionContract.Presenter<ProhibitedWordDetectionContract.View> {
    /**
     * Taken from HttpManager in attachView; stays null until then.
     */
    Api mApi;
    /**
     * Flagged words from the latest detection, sorted longest first, each holding the [start, end)
     * ranges where it was found in the checked text.
     */
    private List<WJWordBean> mWJWordList;
    /**
     * True only when the latest detection put at least one highlight on the text; onReplacePinyin
     * refuses to run while it is false.
     */
    private boolean isSetSpan = false;

    @Override
    public void attachView(ProhibitedWordDetectionContract.View view) {
        // The super call comes first, then a fresh word list, so reattaching drops words from any
        // earlier detection.
        super.attachView(view);
        mApi = HttpManager.getInstance().provideApi();
        mWJWordList = new ArrayList<>();
    }


    /**
     * 开始进行敏感词检测
     */
    @Override
    public void onDetectionStart(final String text) {
        // The request result goes through concatMap, which builds the highlighted text and flagged
        // word data; the subscriber then hands that to the view or shows an error.
        addDisposable(
                mApi.checktext(text)
                        .concatMap(new Function<BaseResponse<DetectionResultBean>, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(BaseResponse<DetectionResultBean> resultBean) throws Exception {
                                // Reset on every response so a failed or clean check cannot leave
                                // an earlier highlight flag behind.
                                isSetSpan = false;
                                if (resultBean.isOk()) {
                                    mWJWordList.clear();
                                    SpannableStringBuilder style = new SpannableStringBuilder(text);

                                    List<DetectionData> wordData = resultBean.getResult().getData();
                                    int type = resultBean.getResult().getConclusionType();
                                    // Only conclusion type 2 with non-empty data is highlighted;
                                    // any other response returns the plain text, the data as
                                    // received, and isSetSpan false.
                                    if (type == 2 && wordData != null && wordData.size() > 0) {//类型等于2的时候有敏感词
                                        for (int i = 0; i < wordData.size(); i++) {
                                            if (wordData.get(i).getWords() != null && wordData.get(i).getWords().length > 0) {
                                                for (String word : wordData.get(i).getWords()) {
                                                    // The pinyin starts empty and is filled in by
                                                    // onReplacePinyin; a word listed under several data
                                                    // entries is added once for each entry.
                                                    mWJWordList.add(new WJWordBean(word, ""));
                                                }
                                            }
                                        }
                                        // Longest first: "ab" (length 2) sorts before "a" (length
                                        // 1), so in the pinyin step a longer word is replaced
                                        // before a shorter word inside it can break it up.
                                        Collections.sort(mWJWordList, new Comparator<WJWordBean>() {

                                            @Override
                                            public int compare(WJWordBean o1, WJWordBean o2) {
                                                return o2.getWord().length() - o1.getWord().length();
                                            }
                                        });
                                        for (int i = 0; i < mWJWordList.size(); i++) {
                                            int index = 0;
                                            // Finds matches that do not overlap: for text "abab"
                                            // and word "ab", the first pass gives start 0 and
                                            // index 2, the second gives start 2 and index 4, and
                                            // then the loop stops because index equals the length.
                                            while (index < text.length()) {
                                                int start = text.indexOf(mWJWordList.get(i).getWord(), index);
                                                if (start == -1) {
                                                    break;
                                                }
                                                index = start + mWJWordList.get(i).getWord().length();
                                                // Marks the data entries that list this word as
                                                // found in the text.
                                                wordData = existToWordDataReason(wordData, mWJWordList.get(i).getWord());
                                                mWJWordList.get(i).addIndexList(new WordIndexBean(start, index));
                                                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
                                                // either edge of the match uncolored.
                                                style.setSpan(new BackgroundColorSpan(getView().getViewContext().getResources().getColor(R.color.bg_word_wj)), start, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                isSetSpan = true;
                                            }
                                        }
                                    }

                                    // Returns the data list with its exist flags, the highlighted
                                    // text, and whether any span was set.
                                    return createObservable(new WordResultBean(wordData, style, isSetSpan));
                                } else {
                                    // A non-ok response becomes an error with code "-1" and the
                                    // local failure message, so the subscriber's error branch
                                    // shows it.
                                    return Observable.error(new ApiCodeException("-1", getView().getViewContext().getResources().getString(R.string.wj_detection_fail)));
                                }
                            }
                        })
                        .compose(commonObserableScheduler())
                        .subscribe(bean -> {
                            // Each callback checks isAttach first, so a view that detaches
                            // mid-request is never touched.
                            if (isAttach()) {
                                getView().onDetectionSuccess((WordResultBean) bean);
                            }
                        }, throwable -> {
                            if (isAttach()) {
                                // Ends the loading state before showing the message built by
                                // getErrorMsg.
                                getView().loadingCompelete();
                                getView().showError(getErrorMsg(throwable));
                            }
                        }, () -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                            }
                        }, disposable -> {
                            if (isAttach()) {
                                // Runs when the stream is subscribed, so the loading text appears
                                // before the request goes out.
                                getView().showLoading(getView().getViewContext().getResources().getString(R.string.wj_start_detection));
                            }
                        })
        );
    }

    /**
     * Changes the given list in place and returns it; the caller reaches this only on the type-2
     * path, where wordData is non-null. An empty word leaves the list unchanged.
     */
    private List<DetectionData> existToWordDataReason(List<DetectionData> wordData, String word) {
        if (TextUtils.isEmpty(word)) {
            return wordData;
        }
        for (int i = 0; i < wordData.size(); i++) {
            DetectionData data = wordData.get(i);
            boolean exist = data.isExist();
            // An entry already marked found is skipped, so a later word it does not list cannot
            // clear its flag.
            if (exist) {
                continue;
            }
            if (data.getWords() != null && data.getWords().length > 0) {
                boolean isExist = false;
                for (int j = 0; j < data.getWords().length; j++) {
                    if (word.equals(data.getWords()[j])) {
                        isExist = true;
                        break;
                    }
                }
                // Sets found when the entry's words contain an exact match; entries with no words
                // keep their current flag.
                data.setExist(isExist);
            }
        }
        return wordData;
    }

    /**
     * 敏感词替换成拼音操作
     */
    @Override
    public void onReplacePinyin(String text) {
        // Without a detection that placed a highlight there is nothing to replace, so the error is
        // shown and no stream starts.
        if (mWJWordList == null || mWJWordList.size() <= 0 || !isSetSpan) {
            getView().showError(getView().getViewContext().getResources().getString(R.string.wj_no_word_can_replace));
            return;
        }
        addDisposable(Observable.create((ObservableEmitter<SpannableStringBuilder> emitter) -> {
            String temp = text;
            for (WJWordBean worBean : mWJWordList) {
                // The empty separator joins the syllables of each character with no gap, and the
                // result is lowercased; it is stored on the bean for the highlighting pass below.
                worBean.setPinyin(Pinyin.toPinyin(worBean.getWord(), "").toLowerCase());
                // replace treats the word and the pinyin as plain text and replaces every
                // occurrence.
                temp = temp.replace(worBean.getWord(), worBean.getPinyin());
            }
            // Highlights in the replaced text, because the replacements shift every original
            // offset; each match of a pinyin string is colored, wherever it came from.
            SpannableStringBuilder style = new SpannableStringBuilder(temp);
            for (int i = 0; i < mWJWordList.size(); i++) {
                int index = 0;
                while (index < temp.length()) {
                    int start = temp.indexOf(mWJWordList.get(i).getPinyin(), index);
                    if (start == -1) {
                        break;
                    }
                    index = start + mWJWordList.get(i).getPinyin().length();
                    style.setSpan(new BackgroundColorSpan(getView().getViewContext().getResources().getColor(R.color.bg_word_wj)), start, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // One value and then completion, so the complete handler ends the loading state after
            // the success callback.
            emitter.onNext(style);
            emitter.onComplete();
        })
                .compose(this.<SpannableStringBuilder>commonObserableScheduler())
                .subscribe(style -> {
                    if (isAttach()) {
                        getView().onReplacePinyinSuccess(style);
                    }
                }, throwable -> {
                    // A failure here shows a toast instead of showError.
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showToast(getView().getViewContext().getResources().getString(R.string.wj_pinyin_replace_fail));
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading(getView().getViewContext().getResources().getString(R.string.wj_pinyin_replace));
                    }
                }));
    }

    /**
     * Wraps SaveLogic.FREE_SAVE_TYPE in an Integer, then sends the usage request that matches it.
     * Responses are ignored, and the callbacks do nothing beyond their attach checks.
     */
    public void notifyFreeTime() {
        addDisposable(Observable.just(Integer.valueOf(SaveLogic.FREE_SAVE_TYPE))
                .compose(this.<Integer>commonObserableScheduler())
                .compose(upstream -> upstream
                        .flatMap(integer -> {
                            if (integer == 3) {
                                UserBean userBean = LoginLogic.getLoginData();
                                // The stored left count goes down by one before the request is
                                // sent, whatever the request's outcome.
                                userBean.setLeft_times(userBean.getLeft_times() - 1);
                                LoginLogic.saveLoginData(userBean);
                                return mApi.freeTime().compose(commonObserableScheduler());
                            } else if (integer == 1) {
                                // Type 1 only sends the request and leaves the stored login data
                                // as it is.
                                return mApi.useFreeSaveTime().compose(commonObserableScheduler());
                            } else {
                                // Any other type ends in an error, which the empty error handler
                                // swallows.
                                return Observable.error(new UnsupportedOperationException("此模式免费保存的不需要更新"));
                            }
                        }))
                .subscribe(saveTextResultBeanBaseResponse -> {
                }, throwable -> {
                    if (!isAttach()) {
                        return;
                    }
                }, () -> {
                    if (!isAttach()) {
                        return;
                    }
                }, disposable -> {
                    if (!isAttach()) {
                        return;
                    }
                }));
    }

}
