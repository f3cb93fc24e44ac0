/*
 * Shows teleprompter text the user cannot edit and moves through it in one of two modes. In auto
 * mode a linear scroll animation runs over the content. In smart mode the speech recognizer is
 * started, and applySpan colors the text up to each matched phrase and scrolls it toward the upper
 * third of the view. toggleStart, onPause and onDestory drive both modes; each start can first run
 * a four-tick countdown on an RxJava interval, reported through StateListener, before the animator
 * or the recognizer begins. The mode sits in stateType and isPause, reading progress sits in the
 * select indices, and clear resets that progress.
 */
package cn.valmevik.sayingwrod.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatEditText;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.alitts.AliSTTxtManager;
import cn.valmevik.sayingwrod.bean.TeleprompterBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SingleMatchTextView2 extends AppCompatEditText {


    /**
     * Extra characters added to the search window past the current end plus the phrase length, so
     * a match can land further ahead than the phrase alone would reach.
     */
    private static final int INTENT_MATCH_COUNT_OFFSET = 30;

    private static final String TAG = "TextPage";
    /**
     * 已经选中的字数下标 首字母下标
     */
    private int currentSelectStartIndex = 0;
    /**
     * 已经选中的字数下标 尾部下标
     */
    private int currentSelectEndIndex = 0;
    /**
     * 正在操作中的尾部下标
     */
    private int progressSelectEndIndex = 0;

    /**
     * Set through setAsrManager; when null, starting, stopping and releasing only report play
     * state.
     */
    private AliSTTxtManager asrManager;
    /**
     * Set while applySpan runs so a call arriving meanwhile returns at once; every return path
     * after it is set puts it back to false.
     */
    private boolean matching = false;
    /**
     * When false, both modes start immediately without the countdown.
     */
    private boolean showCountdown = true;
    private StateType stateType = StateType.AUTO_SCROLL;
    /**
     * Set by onPause so the next toggleStart resumes instead of restarting; switchType clears it.
     */
    private boolean isPause = false;


    public SingleMatchTextView2(Context context) {
        this(context ,null);
    }

    public SingleMatchTextView2(Context context ,AttributeSet attrs) {
        this(context ,attrs ,0);
    }

    /**
     * Created once, on the first match, with the color field, then moved by removing and re-adding
     * it, so at most one highlight span exists.
     */
    private ForegroundColorSpan backgroundColorSpan;

    public SingleMatchTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Colors the text from currentSelectStartIndex to the end of the best match of textToMatch,
     * searching a window that starts at currentSelectEndIndex. With isAutoTrack the match end also
     * becomes the start of the next search; otherwise only progressSelectEndIndex moves, and later
     * calls search from the same place. Returns without change for a null Editable, an empty
     * phrase, empty content or an empty window.
     */
    public void applySpan(String textToMatch,boolean isAutoTrack) {
        if (getEditableText() == null || TextUtils.isEmpty(textToMatch) || matching) {
            return;
        }

        matching = true;
        String alltext = (getEditableText()).toString();
        if(TextUtils.isEmpty(alltext)){
            matching = false;
            return;
        }
        //匹配区域在已选结尾之后多取30个字符
        int predictEndIndex = currentSelectEndIndex+textToMatch.length()+INTENT_MATCH_COUNT_OFFSET;
        //预测匹配结尾不能越界
        predictEndIndex = Math.min(predictEndIndex,alltext.length());
        //匹配开始不能越过匹配结尾 否则substring 越界
        int start = Math.min(currentSelectEndIndex,predictEndIndex);
        String intent = TextUtils.substring(alltext,start,predictEndIndex);
        // The window is empty once the selection has reached the end of the content.
        if(TextUtils.isEmpty(intent)){
            matching = false;
            return;
        }
        int regionEnd = 0;
        // The outer loop shortens the window from its end; for each window the inner loop tries
        // suffixes of the phrase from longest to shortest, and the first hit ends both loops. On
        // the full window this means the longest suffix present anywhere in it wins.
        LOOP:for( int i = intent.length();i>0;i--){
            //从尾部逐字缩短匹配区域
            String regionToMatch = intent.substring(0 ,i );
            //逐字去除识别文本的开头 并定位到字符串的位置
            for(int j = 0;j<textToMatch.length();j++){
                String sub = textToMatch.substring(j);
                // lastIndexOf takes the occurrence furthest ahead. Example: window starting at 10,
                // phrase "abcd", suffix "bcd" found at 5 gives regionEnd 10 + 5 + 3 = 18.
                int index = regionToMatch.lastIndexOf(sub);
                if(index!=-1){
                    if(backgroundColorSpan!=null){
                        getEditableText().removeSpan(backgroundColorSpan);
                    }else{
                        backgroundColorSpan = new ForegroundColorSpan(color);
                    }
                    //用于更新后的选定进度
                    regionEnd = Math.min(start+index+sub.length(), alltext.length());
                    progressSelectEndIndex = regionEnd;
                    if (isAutoTrack) {
                        currentSelectEndIndex = regionEnd;
                    }
                    //让匹配结尾所在行滚动到屏幕30%的位置
                    for(int line=0;line<getLineCount();line++){
                        // Skips lines that end before regionEnd, so the loop stops on the line
                        // holding the match end.
                        if(getLayout().getLineEnd(line)<regionEnd){
                            continue;
                        }else{
                            int currentY = getScrollY();
                            int targetY = (int) (line*getLineHeight() -currentY - getHeight()*0.3f);
                            if(targetY>0){
                                scrollBy(0,targetY);
                            }
                            break;
                        }
                    }
                    // currentSelectStartIndex is only ever set to 0 in this class, so the color
                    // covers everything from the top of the text to the match end.
                    getEditableText().setSpan(backgroundColorSpan, this.currentSelectStartIndex, regionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break LOOP;
                }
                // On a miss with auto tracking, the in-progress end is pulled back so it never
                // runs ahead of the committed end.
                if (isAutoTrack&&progressSelectEndIndex > currentSelectEndIndex) {
                    progressSelectEndIndex = currentSelectEndIndex;
                }
            }
        }
        matching = false;
    }

    /**
     * Removes the highlight, scrolls to the top and resets the three indices, but only once a span
     * exists; before the first match nothing changes.
     */
    public void clear() {
        if (getEditableText() == null) {
            return;
        }
        if(backgroundColorSpan!=null){
            getEditableText().removeSpan(backgroundColorSpan);
            scrollTo(0,0);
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
     * True only in smart mode while not paused.
     */
    public boolean isSmartScrolling() {
        return !isPause && stateType == StateType.SMART_RECOGNIZE;
    }

    /**
     * Countdown ticks, countdown end and countdown errors arrive on the Android main thread
     * through observeOn.
     */
    public interface StateListener {
        void onPlayStateChange(boolean playing ,StateType stateType, String data);

        void onAutoPlayCountDown(int countdown);

        void onAutoPlaynError(Throwable throwable);

        void onAutoPlayCountDownDone();

    }

    public enum StateType {
        AUTO_SCROLL, SMART_RECOGNIZE
    }


    /**
     * Only records the mode and clears the pause flag; nothing that is running is stopped, so the
     * next toggleStart starts the new mode rather than resuming.
     */
    public void switchType(StateType stateType) {
        this.stateType = stateType;
        this.isPause = false;
    }

    public StateType getStateType() {
        return stateType;
    }


    /**
     * Stops the countdown and the scroll animation, releases the recognizer and clears the
     * highlight.
     */
    public void onDestory() {
        stopFirstCountdown();
        stopAutoScroll();
        releaseRecognize();
        clear();
    }

    /**
     * Scroll animator for auto mode, or null when none is set up; toggleStart uses its paused
     * state to tell whether auto mode can resume.
     */
    private ValueAnimator scrollDispose;


    /**
     * 暂停自动滚动与语音识别
     */
    public void onPause() {
        // Pausing the animator fires its pause listener, which reports not playing; stopping the
        // recognizer then reports not playing with the current mode.
        this.isPause = true;
        stopFirstCountdown();
        if (scrollDispose != null) {
            scrollDispose.pause();
        }
        stopRecognize();
    }

    /**
     * In smart mode, resuming from pause restarts recognition after the countdown and keeps the
     * highlight, while a fresh start also clears it and scrolls to the top. In auto mode, resuming
     * continues a paused animator from where it stopped, or else starts over; a fresh start clears
     * the highlight first. The bean is only read in auto mode, and a null bean starts nothing.
     */
    public void toggleStart(TeleprompterBean teleprompterBean) {
        if (stateType == StateType.SMART_RECOGNIZE) {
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
                //从暂停恢复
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
        onPause();
    }


    /**
     * Reports not playing in auto mode, then cancels the animator; the cancel can also fire the
     * animator's cancel and end listeners, so the listener may hear the stopped state more than
     * once.
     */
    public void stopAutoScroll() {
        if (stateType == StateType.AUTO_SCROLL) {
            togglePlaystate(false ,StateType.AUTO_SCROLL);
        }
        if(scrollDispose!=null){
            scrollDispose.cancel();
            scrollDispose = null;
        }
    }

    public void startAutoScroll(TeleprompterBean teleprompterBean) {
        if (teleprompterBean != null) {
            // Passes the bean's text animation duration as the time per first-line height, and -1
            // to scroll the whole content.
            startFirstCountdown(teleprompterBean.getTextAnimDuration(), -1);
        }
    }
    /**
     * Ticks left in a countdown; reset to 4 before each run, so a run reports 3, 2, 1 and finishes
     * on the fourth tick.
     */
    private AtomicInteger firstCountdown =new AtomicInteger(4);
    private Disposable firstCountDownDispose;

    private void stopFirstCountdown(){
        if (firstCountDownDispose != null && !firstCountDownDispose.isDisposed()) {
            firstCountDownDispose.dispose();
        }
    }
    /**
     * Stops any running scroll, then does nothing more when the content fits in the view, since
     * there is nothing to scroll; otherwise starts scrolling at once or after the countdown.
     */
    private void startFirstCountdown(long speed, int firstScrollCount){
        stopAutoScroll();
        if (contentRealHeight() > getHeight()) {
            stopFirstCountdown();
            if(showCountdown){
                firstCountdown.set(4);
                // The first tick fires immediately and then one each second, so the scroll begins
                // about three seconds after this call.
                firstCountDownDispose = Observable.interval(0 ,1000 , TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            int num = firstCountdown.decrementAndGet();
                            if(num>0){
                                if(stateListener!=null){
                                    stateListener.onAutoPlayCountDown(firstCountdown.get());
                                }
                            }else{
                                stopFirstCountdown();
                                if(stateListener!=null){
                                    stateListener.onAutoPlayCountDownDone();
                                }
                                startAutoScroll(speed,firstScrollCount);
                            }
                        }, throwable -> {
                            // An error is reported and the scroll still starts.
                            if (stateListener != null) {
                                stateListener.onAutoPlaynError(throwable);
                            }
                            stopFirstCountdown();
                            startAutoScroll(speed,firstScrollCount);
                        });
            }else{
                startAutoScroll(speed,firstScrollCount);
            }
        }
    }

    private int totalCount = 0;

    /**
     * Restarts from the top each time. speed is milliseconds per first-line height: 2000 ms over
     * 50-pixel lines gives 40 ms per pixel. A positive firstScrollCount scrolls that many
     * first-line heights; otherwise the scroll ends at the content height less half the view, so
     * the last lines stop mid-screen. For example, 3000 - 500 = 2500 pixels at 40 ms each is
     * 100000 ms, kept at constant speed by the linear interpolator.
     */
    public void startAutoScroll(long speed, int firstScrollCount) {
        totalCount = 0;
        if (scrollDispose != null) {
            scrollDispose.cancel();
            scrollDispose = null;
        }

        scrollTo(0 ,0);
        //按首行高度与速度计算每像素的滚动时长
        int height = contentSingleLineHeight(0);
        float millioPer = speed *1.0f / height;
        float totalHeight;
        if (firstScrollCount > 0) {
            //只滚动指定的行数
            totalHeight = firstScrollCount * height;
            scrollDispose = ValueAnimator.ofInt(0 ,firstScrollCount * height);
        } else {
            //滚动到内容高度减去半屏的位置
            totalHeight = (int) (contentRealHeight() - getHeight() / 2f);
            scrollDispose = ValueAnimator.ofInt(0, (int) (contentRealHeight() - getHeight() / 2f));
        }
        long duration = (long) (millioPer * totalHeight);
        scrollDispose.addUpdateListener(animation -> {
                // Each frame sets an absolute position, so a manual scroll during the animation is
                // overwritten on the next frame.
                scrollTo(0 ,(Integer) animation.getAnimatedValue());
        });
        // The pause and resume used by onPause and toggleStart map to not playing and playing.
        scrollDispose.addPauseListener(new Animator.AnimatorPauseListener() {
            @Override
            public void onAnimationPause(Animator animator) {
                togglePlaystate(false ,StateType.AUTO_SCROLL);
            }

            @Override
            public void onAnimationResume(Animator animator) {
                togglePlaystate(true ,StateType.AUTO_SCROLL);
            }
        });
        scrollDispose.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                togglePlaystate(true ,StateType.AUTO_SCROLL);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                togglePlaystate(false ,StateType.AUTO_SCROLL);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                togglePlaystate(false ,StateType.AUTO_SCROLL);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        scrollDispose.setInterpolator(new LinearInterpolator());
        scrollDispose.setDuration(duration);
        scrollDispose.start();
    }

    /**
     * Runs the same countdown as auto mode, but its end or an error starts the recognizer instead
     * of the animator, and it runs whatever the content height.
     */
    private void startSmartScroll() {
        stopFirstCountdown();
        if(showCountdown){
            firstCountdown.set(4);
            firstCountDownDispose = Observable.interval(0 ,1000 , TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        int num = firstCountdown.decrementAndGet();
                        if(num>0){
                            if(stateListener!=null){
                                stateListener.onAutoPlayCountDown(firstCountdown.get());
                            }
                        }else{
                            stopFirstCountdown();
                            if(stateListener!=null){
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
        }else{
            startRecognize();
        }


    }

    private int scrollYStart = 0;
    private int scrollYEnd = 0;
    int line = 0;
    /**
     * Cached sum of line heights and the line count it was computed for; used by
     * contentRealHeight.
     */
    int height = 0;
    int lineCount = 0;
    /**
     * Reused by contentSingleLineHeight so its calls do not allocate a new Rect.
     */
    Rect rect = new Rect();
    private void calScroll(boolean autoStop){
        int realHeight = contentRealHeight();
        //当前行的高度
        int blankHeight = contentSingleLineHeight(line);
        if (realHeight > getHeight()) {
            //内容多于一个屏幕
            int bottom = getScrollY() + getHeight();
            //滚过头了
            if(bottom>realHeight+blankHeight*2){
                line = 0;
                scrollYStart = getScrollY();
                scrollYEnd = 0;
                //不自动停止时回到顶部重新滚动
                if (autoStop) {
                    stopAutoScroll();
                    return;
                }
            }else{
                scrollYStart = scrollYEnd;
                scrollYEnd = scrollYStart+blankHeight;
                line++;
            }

            ValueAnimator lineScroll = ValueAnimator.ofInt(scrollYStart,scrollYEnd);
            lineScroll.addUpdateListener(animation -> {
                scrollTo(0 ,(Integer) animation.getAnimatedValue());
            });
            lineScroll.setInterpolator(new AccelerateDecelerateInterpolator());
            lineScroll.setDuration(500);
            lineScroll.start();

        }else {
            stopAutoScroll();
        }
    }

    private void togglePlaystate(boolean playing ,StateType type) {
        if (stateListener != null) {
            stateListener.onPlayStateChange(playing ,type ,null);
        }
    }


    /**
     * Turns off default editing, so the user cannot type into the script.
     */
    @Override
    public boolean getDefaultEditable() {
        return false;
    }

    /**
     * Adds no items, so no text context menu is offered.
     */
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {

    }



    /**
     * Sums every line's height, recomputing only when the cache is 0 or the line count has
     * changed; a change that keeps the same line count reuses the old sum.
     */
    private int contentRealHeight() {
        if (height == 0 || lineCount != getLineCount()) {
            height = 0;
            lineCount = getLineCount();
            for (int i = 0; i < getLineCount(); i++) {
                height += contentSingleLineHeight(i);
            }
        }
        return height;
    }


    private int contentSingleLineHeight(int line) {
        if (!cn.valmevik.sayingwrod.util.TextUtils.isEmpty(getText())) {
            int l = 0;
            int t = 0;
            int r = 0;
            int b = 0;
            rect.set(l, t, r, b);
            if(line>=getLineCount()||line<0){
                line = 0;
            }
            getLineBounds(line, rect);
            return rect.height();
        }
        return 0;
    }

    public void setAsrManager(AliSTTxtManager asrManager) {
        this.asrManager = asrManager;
    }

    /**
     * Reports playing with the current mode even when no recognizer is set.
     */
    private void startRecognize() {
        if (asrManager != null) {
            asrManager.start();
        }
        if (stateListener != null) {
            stateListener.onPlayStateChange(true ,stateType ,null);
        }
    }

    private void stopRecognize() {
        if (asrManager != null) {
            asrManager.stop();
        }
        if (stateListener != null) {
            stateListener.onPlayStateChange(false ,stateType ,null);
        }
    }


    private void releaseRecognize() {
        if (asrManager != null) {
            asrManager.release();
        }
        if (stateListener != null) {
            stateListener.onPlayStateChange(false ,stateType ,null);
        }
    }

    public void setShowCountdown(boolean showCountdown) {
        this.showCountdown = showCountdown;
    }

    /**
     * Read from app resources when the view is created and used when the highlight span is first
     * made.
     */
    private int color = App.instance.getResources().getColor(R.color.text_red);
}
