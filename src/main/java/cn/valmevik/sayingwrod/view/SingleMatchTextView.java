/*
 * Shows a read-only script and moves through it in one of two modes chosen by switchType. In auto
 * scroll, after an optional 3-2-1 countdown, a ValueAnimator scrolls the text at a constant speed.
 * In smart recognition, after the same countdown, speech recognition starts; each recognised
 * phrase colours the script from its beginning to the best match and scrolls that line into view.
 * toggleStart, toggleStop, onPause and onDestory drive it, and isPause decides whether toggleStart
 * resumes or restarts. The countdown Disposable, scroll animator, recognizer and highlight span
 * are shared between these paths, and play-state changes go to the StateListener.
 */
package cn.valmevik.sayingwrod.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.os.Build;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatEditText;

import cn.valmevik.bdspeechrecognition.ASRManager;
import cn.valmevik.bdspeechrecognition.listener.IRecogListener;
import cn.valmevik.bdspeechrecognition.pojo.RecogResult;
import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.TeleprompterBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SingleMatchTextView extends AppCompatEditText {

    /**
     * currentSelectEndIndex marks where the next search window begins and only final results
     * advance it; currentSelectStartIndex is only ever set to 0, so the highlight always runs from
     * the start of the text.
     */
    private int currentSelectStartIndex = 0;
    private int currentSelectEndIndex = 0;
    private int progressSelectEndIndex = 0;
    /**
     * Set while applySpan runs, so a call arriving during another returns without doing anything.
     */
    private boolean matching = false;
    /**
     * When false, both modes skip the countdown and start at once.
     */
    private boolean showCountdown = true;

    private int off;
    /**
     * Extra characters added to the search window beyond the length of the recognised phrase,
     * which leaves room for words the recogniser dropped or misheard.
     */
    private static final int INTENT_MATCH_COUNT_OFFSET = 30;

    public SingleMatchTextView(Context context) {
        this(context, null);
    }

    public SingleMatchTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * super is not called, so the text view adds no entries to the context menu.
     */
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {

    }

    public SingleMatchTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * 文本不可编辑
     */
    @Override
    public boolean getDefaultEditable() {
        return false;
    }


    private static final String TAG = "TextPage";

    /**
     * Read during field initialisation, so App.instance must already be set when any instance is
     * constructed.
     */
    private int color = App.instance.getResources().getColor(R.color.text_red);

    /**
     * A single span object is reused; removing it before setting it again keeps exactly one
     * highlighted range in the text.
     */
    private ForegroundColorSpan backgroundColorSpan;

    public void applySpan(String intentToMatchOri, boolean needSelfAdjust) {
        // A null editable, an empty phrase or an overlapping call leaves the highlight and indexes
        // unchanged.
        if (getEditableText() == null || TextUtils.isEmpty(intentToMatchOri) || matching) {
            return;
        }
        matching = true;
        String fastText = getEditableText().toString();
        if (!TextUtils.isEmpty(fastText)) {
            // Example: with currentSelectEndIndex 0, phrase "world" and text "hello world foo",
            // the window ends at min(0 + 5 + 30, 15) = 15 and covers the whole text.
            int again = currentSelectEndIndex + intentToMatchOri.length() + INTENT_MATCH_COUNT_OFFSET;
            int endIndex = Math.min(again, fastText.length());
            int startIndex = Math.min(currentSelectEndIndex, endIndex);
            String textSegment = TextUtils.substring(fastText, startIndex, endIndex);

            if (!TextUtils.isEmpty(textSegment)) {
                LOOP_TEXT_SEGMENT:
                for (int textLength = textSegment.length(); textLength > 0; textLength--) {
                    String currentTextSegment = textSegment.substring(0, textLength);
                    // 回溯匹配
                    for (int i = 0; i < intentToMatchOri.length(); i++) {
                        String textSegmentInner = intentToMatchOri.substring(i);
                        // lastIndexOf picks the occurrence furthest into the window, so a repeated
                        // word moves the highlight as far as possible.
                        int lastIndexOf = currentTextSegment.lastIndexOf(textSegmentInner);
                        if (-1 != lastIndexOf) {
                            if (backgroundColorSpan != null) {
                                getEditableText().removeSpan(backgroundColorSpan);
                            } else {
                                backgroundColorSpan = new ForegroundColorSpan(color);
                            }
                            // The match position is relative to the window, so startIndex is added
                            // back. Example: "world" at 6 in "hello world foo" gives 6 + 5 + 0 =
                            // 11, and the span covers "hello world".
                            int selectEndIndex = lastIndexOf + textSegmentInner.length() + startIndex;
                            selectEndIndex = Math.min(selectEndIndex, fastText.length());
                            progressSelectEndIndex = selectEndIndex;

                            // Partial results (false) only move the highlight; final results also
                            // commit the end, so the next window starts after it, 11 in the
                            // example.
                            if (needSelfAdjust) {
                                currentSelectEndIndex = selectEndIndex;
                            }
                            for (int j = 0; j < getLineCount(); j++) {
                                if (getLayout().getLineEnd(j) >= selectEndIndex) {
                                    int scrollY = getScrollY();
                                    int diff = (int) (getLineHeight() * j - scrollY - getHeight() * 0.3f);
                                    if (diff > 0) {
                                        scrollBy(0, diff);
                                    }
                                    break;
                                }
                            }
                            getEditableText().setSpan(backgroundColorSpan, currentSelectStartIndex, selectEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break LOOP_TEXT_SEGMENT;
                        } else if (needSelfAdjust) {
                            if (progressSelectEndIndex > currentSelectEndIndex) {
                                progressSelectEndIndex = currentSelectEndIndex;
                            }
                        }
                    }
                }
            }
        }
        matching = false;
    }

    public void clear() {
        // Does nothing until a highlight has been created at least once; after that, it removes
        // it, returns to the top and resets all three indexes.
        if (getEditableText() != null && backgroundColorSpan != null) {
            getEditableText().removeSpan(backgroundColorSpan);
            scrollTo(0, 0);
            currentSelectStartIndex = 0;
            currentSelectEndIndex = 0;
            progressSelectEndIndex = 0;
        }
    }

    private StateListener stateListener;

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * True in smart mode whenever not paused, including while the countdown is still running.
     */
    public boolean isSmartScrolling() {
        return !isPause && stateType == StateType.SMART_RECOGNIZE;
    }

    public StateType getStateType() {
        return stateType;
    }

    public enum StateType {
        AUTO_SCROLL,
        SMART_RECOGNIZE
    }

    public interface StateListener {
        void onPlayStateChange(boolean playstate, StateType stateType, String error);

        void onAutoPlayCountDown(int countdown);

        void onAutoPlayCountDownDone();

        void onAutoPlaynError(Throwable throwable);
    }


    private StateType stateType = StateType.AUTO_SCROLL;

    /**
     * Only changes the mode and clears the pause flag; a running scroll or recognition keeps
     * going.
     */
    public void switchType(StateType stateType) {
        this.stateType = stateType;
        isPause = false;
    }

    public void onDestory() {
        // The countdown stops first, so its timer cannot start scrolling or recognition after the
        // rest has been torn down.
        stopFirstCountdown();
        stopAutoScroll();
        releaseRecognize();
        clear();
    }

    /**
     * The animator is paused, so auto scroll can resume from the same position; recognition is
     * cancelled rather than paused, so resuming restarts it while keeping the highlight and
     * indexes.
     */
    public void onPause() {
        this.isPause = true;
        if (scrollDispose != null) {
            scrollDispose.pause();
        }
        stopRecognize();
    }

    private boolean isPause = false;

    public void toggleStart(TeleprompterBean teleprompterBean) {
        if (stateType == StateType.SMART_RECOGNIZE) {
            // Resuming smart mode keeps the current highlight; a fresh start clears it and returns
            // to the top before the countdown.
            if (isPause) {
                isPause = false;
                stopAutoScroll();
                startSmartScroll();
            } else {
                stopAutoScroll();
                clear();
                scrollTo(0, 0);
                startSmartScroll();
            }
        } else {
            if (isPause) {
                isPause = false;
                stopRecognize();
                // Resumes the paused animator where it stopped; without one, for example after
                // stopAutoScroll discarded it, it restarts from the top with the countdown.
                if (scrollDispose != null && scrollDispose.isPaused()) {
                    scrollDispose.resume();
                } else {
                    startAutoScroll(teleprompterBean);
                }
            } else {
                clear();
                startAutoScroll(teleprompterBean);
            }
        }
    }

    public void toggleStop() {
        // A stop during the start countdown ends it, and the listener takes its digits away.
        if (firstCountDownDispose != null && !firstCountDownDispose.isDisposed()) {
            stopFirstCountdown();
            if (stateListener != null) {
                stateListener.onAutoPlayCountDownDone();
            }
        }
        onPause();
    }

    public void stopAutoScroll() {
        // The stop report here only happens in auto mode; cancel() also reaches the animator's
        // onAnimationCancel and onAnimationEnd, so the listener can hear "stopped" more than once.
        if (stateType == StateType.AUTO_SCROLL) {
            togglePlaystate(false, StateType.AUTO_SCROLL);
        }

        if (scrollDispose != null) {
            scrollDispose.cancel();
            scrollDispose = null;
        }
    }

    public void startAutoScroll(TeleprompterBean teleprompterBean) {
        if (teleprompterBean != null) {
            // textAnimDuration is the time to scroll one line height; -1 asks startFirstCountdown
            // to scroll to the end of the text.
            startFirstCountdown(teleprompterBean.getTextAnimDuration(), -1);
        }
    }

    private Disposable firstCountDownDispose;

    private void stopFirstCountdown() {
        if (firstCountDownDispose != null && !firstCountDownDispose.isDisposed()) {
            firstCountDownDispose.dispose();
        }
    }

    /**
     * Starts each countdown at 4; the first tick at 0 ms drops it to 3, so the listener sees 3, 2
     * and 1 one second apart, and scrolling or recognition starts about 3 seconds in.
     */
    private AtomicInteger firstCountdown = new AtomicInteger(4);

    private void startFirstCountdown(long duration, int scrollLine) {
        stopAutoScroll();
        // When the text fits inside the view, nothing starts: no countdown and no scroll, only the
        // stop report from stopAutoScroll above.
        if (contentRealHeight() > getHeight()) {
            stopFirstCountdown();
            if (showCountdown) {
                firstCountdown.set(4);
                // The timer runs on the io scheduler, but each tick is handled on the main thread
                // because it touches the view and the listener.
                firstCountDownDispose = Observable.interval(0, 1000, TimeUnit.MILLISECONDS).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(aLong -> {
                            if (firstCountdown.decrementAndGet() > 0) {
                                if (stateListener != null) {
                                    stateListener.onAutoPlayCountDown(firstCountdown.get());
                                }
                            } else {
                                stopFirstCountdown();
                                if (stateListener != null) {
                                    stateListener.onAutoPlayCountDownDone();
                                }
                                startAutoScroll(duration, scrollLine);
                            }
                        }, throwable -> {
                            if (stateListener != null) {
                                stateListener.onAutoPlaynError(throwable);
                            }
                            stopFirstCountdown();
                            startAutoScroll(duration, scrollLine);
                        });
            } else {
                startAutoScroll(duration, scrollLine);
            }
        }
    }

    private ValueAnimator scrollDispose;

    /**
     * duration is milliseconds per first-line height. Example: 2000 ms with 50-pixel lines is 40
     * ms per pixel; content 2000 pixels tall in an 800-pixel view scrolls 1600 pixels over 64000
     * ms.
     */
    public void startAutoScroll(long duration, int scrollLine) {
        totalCount = 0;
        if (scrollDispose != null) {
            scrollDispose.cancel();
            scrollDispose = null;
        }
        scrollTo(0, 0);
        int singleLineHeight = contentSingleLineHeight(0);
        float multiple = (duration * 1.0f / singleLineHeight);
        long mduration;
        if (scrollLine > 0) {
            // A positive scrollLine scrolls that many first-line heights instead, for example 3 ×
            // 50 = 150 pixels over 6000 ms.
            int i = singleLineHeight * (scrollLine);
            scrollDispose = ValueAnimator.ofInt(0, i);
            mduration = (long) (multiple * i) ;
        } else {
            // Stops when the bottom of the text reaches the middle of the view, not the bottom.
            int real = (int) (contentRealHeight() - (getHeight() / 2f));
            scrollDispose = ValueAnimator.ofInt(0, real);
            mduration = (long) (multiple * real);
        }

        scrollDispose.addUpdateListener(animation -> scrollTo(0, (Integer) animation.getAnimatedValue()));
        // Pausing and resuming the animator is reported to the listener, so onPause and
        // toggleStart announce play state through these callbacks.
        scrollDispose.addPauseListener(new Animator.AnimatorPauseListener() {
            @Override
            public void onAnimationPause(Animator animation) {
                togglePlaystate(false, StateType.AUTO_SCROLL);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                togglePlaystate(true, StateType.AUTO_SCROLL);
            }
        });
        scrollDispose.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                togglePlaystate(true, StateType.AUTO_SCROLL);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                togglePlaystate(false, StateType.AUTO_SCROLL);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                togglePlaystate(false, StateType.AUTO_SCROLL);

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The linear interpolator keeps the scrolling speed constant from start to finish.
        scrollDispose.setInterpolator(new LinearInterpolator());

        scrollDispose.setDuration(mduration);
        scrollDispose.start();
    }


    /**
     * 支持外部设置是否显示开始倒计时
     */
    public void setShowCountdown(boolean showCountdown) {
        this.showCountdown = showCountdown;
    }

    private void startSmartScroll() {
        // Unlike auto scroll, this path does not check whether the text is taller than the view.
        stopFirstCountdown();
        if (showCountdown) {
            firstCountdown.set(4);
            firstCountDownDispose = Observable.interval(0, 1000, TimeUnit.MILLISECONDS).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(aLong -> {
                        if (firstCountdown.decrementAndGet() > 0) {
                            if (stateListener != null) {
                                stateListener.onAutoPlayCountDown(firstCountdown.get());
                            }
                        } else {
                            stopFirstCountdown();
                            if (stateListener != null) {
                                stateListener.onAutoPlayCountDownDone();
                            }
                            startRecognize();
                        }
                    }, throwable -> {
                        if (stateListener != null) {
                            stateListener.onAutoPlaynError(throwable);
                        }
                        stopFirstCountdown();
                        startRecognize();
                    });
        } else {
            startRecognize();
        }

    }


    private int totalCount = 0;
    private int scrollYStart = 0;
    private int scrollYEnd = 0;

    /**
     * Animates a one-line step from the previous target on each call, using the height of line
     * number line; once the view runs well past the end of the text, it animates back to the top,
     * or stops auto scroll when offAttchEnd is true.
     */
    private void calScroll(boolean offAttchEnd) {
        int realHeight = contentRealHeight();
        int singleHeight = contentSingleLineHeight(line);
        if (realHeight > getHeight()) {

            // Example: with 2000 pixels of content, 50-pixel lines and an 800-pixel view, the jump
            // back to the top happens once scrollY passes 2000 + 100 − 800 = 1300.
            if (getScrollY() + getHeight() > realHeight + singleHeight * 2) {
                scrollYStart = getScrollY();
                scrollYEnd = 0;
                line = 0;
                if (offAttchEnd) {
                    stopAutoScroll();
                    return;
                }
            } else {
                scrollYStart = scrollYEnd;
                scrollYEnd = scrollYStart + singleHeight;
                line++;
            }

            // Each step, or the jump back to the top, eases in and out over 500 ms.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(scrollYStart, scrollYEnd);
            valueAnimator.addUpdateListener(animation -> {
                int scrollY = (int) animation.getAnimatedValue();
                scrollTo(0, scrollY);
            });
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.setDuration(500);
            valueAnimator.start();
        } else {
            stopAutoScroll();
        }
    }

    private void togglePlaystate(boolean start, StateType stateType) {
        if (stateListener != null) {
            stateListener.onPlayStateChange(start, stateType, null);
        }
    }

    int line = 0;
    int height = 0;
    int lineCount = 0;

    /**
     * The total is cached; it is recomputed only when the cache is 0 or the line count has
     * changed. Example: 3 lines of 40 pixels give 120.
     */
    private int contentRealHeight() {
        if (height == 0 || lineCount != getLineCount()) {
            height = 0;
            lineCount = getLineCount();
            for (int i = 0; i < getLineCount(); i++) {
                int singleHeight = contentSingleLineHeight(i);
                height += singleHeight;
            }
        }
        return height;
    }


    Rect rect = new Rect();

    private int contentSingleLineHeight(int line) {
        if (!cn.valmevik.sayingwrod.util.TextUtils.isEmpty(getText())) {
            rect.set(0, 0, 0, 0);
            int lineStart = 0;
            if (line < getLineCount() && line >= 0) {
                lineStart = line;
            }
            getLineBounds(lineStart, rect);
            return rect.height();
        }
        return 0;
    }

    private void startRecognize() {
        // The recogniser is created once, and later starts reuse it with the same listener.
        if (asrManager == null) {
            asrManager = new ASRManager(App.instance, new IRecogListener() {

                @Override
                public void onAsrBegin() {
                    AudioManager audioManager = (AudioManager) App.instance.getSystemService(Context.AUDIO_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        for (AudioRecordingConfiguration activeRecordingConfiguration : audioManager.getActiveRecordingConfigurations()) {
                        }
                    }
                }

                @Override
                public void onAsrEnd() {
                }

                @Override
                public void onAsrOnlineNluResult(String nluResult) {
                }

                @Override
                public void onAsrPartialResult(String[] results, RecogResult recogResult) {
                    // Partial results pass false, so they only move the highlight; final results
                    // pass true and advance the search window.
                    if (recogResult != null && !recogResult.hasError()
                            && !cn.valmevik.sayingwrod.util.TextUtils.isEmpty(recogResult.getBest_result())) {
                        applySpan(recogResult.getBest_result(), false);
                    }
                }

                @Override
                public void onAsrFinalResult(String[] results, RecogResult recogResult) {
                    if (recogResult != null && !recogResult.hasError()
                            && !cn.valmevik.sayingwrod.util.TextUtils.isEmpty(recogResult.getBest_result())) {
                        applySpan(recogResult.getBest_result(), true);
                    }
                }

                @Override
                public void onAsrFinish(RecogResult recogResult) {
                }

                @Override
                public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResult) {
                    if (subErrorCode == 3001) {
                        if (stateListener != null) {
                        }
                    }
                }

                @Override
                public void onAsrLongFinish() {
                }

                @Override
                public void onAsrVolume(int volumePercent, int volume) {
                }

                @Override
                public void onAsrAudio(byte[] data, int offset, int length) {
                }

                @Override
                public void onAsrExit() {
                    // The listener is told that play stopped, with a fixed message, when the
                    // recogniser exits.
                    if (stateListener != null) {
                        stateListener.onPlayStateChange(false, stateType, "智能识别已经终止");
                    }
                }

                @Override
                public void onOfflineLoaded() {
                }

                @Override
                public void onOfflineUnLoaded() {
                }

                @Override
                public void onAsrReady() {

                }
            });
        }
        // The listener hears "playing" right after start is requested, before onAsrBegin arrives.
        asrManager.start(asrManager.fetchCommParam());

        if (stateListener != null) {
            stateListener.onPlayStateChange(true, stateType, null);
        }
    }

    private void stopRecognize() {
        // cancel() is called only on an initialised manager, but "stopped" is reported every time,
        // even if recognition never started.
        if (asrManager != null && asrManager.isInited()) {
            asrManager.cancel();
        }
        if (stateListener != null) {
            stateListener.onPlayStateChange(false, stateType, null);
        }
    }

    private void releaseRecognize() {
        if (asrManager != null) {
            // After release the field keeps the manager, and "stopped" is reported whether or not
            // one existed.
            asrManager.release();
        }
        if (stateListener != null) {
            stateListener.onPlayStateChange(false, stateType, null);
        }
    }

    private ASRManager asrManager;
}
