/*
 * Loads a song's lyrics, flags which lines fall inside a requested time window, and turns flagged
 * lines into timed subtitle entries on a video object before passing it to the view. attachView
 * must run before searchLyric, because it fetches the Api instance that searchLyric uses.
 * searchLyric sorts the lines by stime and sets start, end and selected flags on each ContentBean,
 * measuring from the first line's time, then hands the list to the view. toEditor reads the start
 * and end flags of the list it is given, rebases times to the start line, clamps them to the video
 * duration and splits long lines into shorter timed pieces. Every subscription goes through
 * addDisposable, and view callbacks run only while isAttach() holds; initTimer drives a periodic
 * timeline refresh.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.LyricBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.LyricContract;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class LyricPresenter extends RxPresenter<LyricContract.View> implements LyricContract.Presenter<LyricContract.View> {

    /**
     * Stays null until attachView runs, so searchLyric must not be called before a view is
     * attached.
     */
    private Api api;

    @Override
    public void attachView(LyricContract.View view) {
        super.attachView(view);

        api = HttpManager.getInstance().provideApi();
    }

    @Override
    public void searchLyric(int songID, long start, long end) {
        // The request, parsing and sorting all run on io threads; only the final subscriber
        // callbacks are moved to the main thread, where the view is touched.
        addDisposable(api.searchLyric(songID)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(lyricBeanObservable -> lyricBeanObservable.flatMap((Function<BaseResponse<LyricBean>, ObservableSource<LyricBean>>) lyricBeanBaseResponse -> {
                    // Only status "1" counts as success; any other status becomes an
                    // ApiCodeException carrying the server's status and message, which reaches the
                    // error callback below.
                    if ("1".equals(lyricBeanBaseResponse.getStatus())) {

                        LyricBean lyricBean = lyricBeanBaseResponse.getResult();
                        if (lyricBean != null) {
                            List<LyricBean.ContentBean> mContentBeanList = lyricBean.getContent();
                            // With a null or empty content list the marking is skipped, but the
                            // bean is still passed on as a success.
                            if (mContentBeanList != null && mContentBeanList.size() > 0) {

                                //按时间排序
                                Collections.sort(mContentBeanList, (o1, o2) -> Float.compare(o1.getStime(), o2.getStime()));

                                // start and end arrive in milliseconds while stime is compared in
                                // seconds; for example 4000 and 12000 become 4.0 and 12.0.
                                float startTime = start / 1000.0f;
                                float endTime = end / 1000.0f;

                                int startIndex = -1, endIndex = -1;
                                // Every time is measured from the earliest line after sorting, so
                                // a 4-12 s window means 4-12 s after the first lyric, not absolute
                                // song time.
                                float BaseStime = 0;
                                for (int i = 0; i < mContentBeanList.size(); i++) {

                                    //把第一行歌词的stime作为计算差值的基准
                                    if (i == 0) {
                                        BaseStime = mContentBeanList.get(i).getStime();
                                    }

                                    // The -1 values for the neighbouring times are never compared,
                                    // because each use is guarded by hasNextLyric or hasPriLyric.
                                    float LyricTime = mContentBeanList.get(i).getStime() - BaseStime;

                                    boolean hasNextLyric = (i + 1) < mContentBeanList.size();

                                    float LyricNextTime = -1;

                                    if (hasNextLyric) {
                                        LyricNextTime = mContentBeanList.get(i + 1).getStime() - BaseStime;
                                    }

                                    boolean hasPriLyric = (i - 1) >= 0;

                                    float LyricPriTime = -1;

                                    if (hasPriLyric) {
                                        LyricPriTime = mContentBeanList.get(i - 1).getStime() - BaseStime;
                                    }

                                    if (LyricTime >= startTime) {
                                        if (hasPriLyric) {
                                            if (LyricPriTime < startTime) {
                                                mContentBeanList.get(i).setStart(true);
                                                startIndex = i;
                                            }
                                        } else {
                                            mContentBeanList.get(i).setStart(true);
                                            startIndex = i;
                                        }
                                    }

                                    if (LyricTime <= endTime) {
                                        if (hasNextLyric) {
                                            if (LyricNextTime > endTime) {
                                                mContentBeanList.get(i).setEnd(true);
                                                endIndex = i;
                                            }
                                        } else {
                                            mContentBeanList.get(i).setEnd(true);
                                            endIndex = i;
                                        }
                                    }

                                    if (LyricTime < endTime && LyricTime > startTime) {
                                        mContentBeanList.get(i).setSelected(true);
                                    }
                                }

                                // When a single line is both start and end, the end flag moves to
                                // the next line so the range spans at least two lines. If that
                                // line is the last in the list, nothing changes.
                                if (startIndex != -1 && endIndex != -1) {
                                    if (endIndex == startIndex) {
                                        if (endIndex < (mContentBeanList.size() - 1)) {
                                            mContentBeanList.get(endIndex).setEnd(false);
                                            mContentBeanList.get(endIndex + 1).setEnd(true);
                                        }
                                    }
                                }
                            }

                            // createObservable receives the bean with its content list sorted and
                            // flagged in place.
                            return createObservable(lyricBean);
                        }else {
                            // A success status with a null result is also treated as failure, with
                            // code "0" and an empty message.
                            return Observable.error(new ApiCodeException("0", ""));
                        }
                    } else {
                        return Observable.error(new ApiCodeException(lyricBeanBaseResponse.getStatus(), lyricBeanBaseResponse.getMsg()));
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(lyricBean -> {
                    // The title is shown as name-author, and the flagged content list goes to the
                    // view. Loading is ended later by onComplete.
                    if (lyricBean != null) {
                        if (isAttach()){
                            getView().showTitle(lyricBean.getName() + "-" + lyricBean.getAuthor());
                            getView().showContent(lyricBean.getContent());
                        }
                    }
                }, throwable -> {
                    // Every failure (network error, non-"1" status or null result) ends loading
                    // and shows the same fixed message.
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError("未查询到这首歌的歌词");
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    // onSubscribe runs before the request starts, so the loading text appears
                    // first.
                    if (isAttach()) {
                        getView().showLoading(App.instance.getResources().getString(R.string.commom_loading));
                    }
                }));
    }

    @Override
    public void toEditor(VideoObject vo, List<LyricBean.ContentBean> contentBeanList) {
        // Holds the span in ms from the start-flag line to the first end-flag line. A mutable
        // holder is used because the emitter lambda writes it and the later subscriber reads it,
        // and lambdas may only capture effectively final locals.
        AtomicReference<Long> lyricTimems = new AtomicReference<>((long) 0);
        addDisposable(Observable.create((ObservableEmitter<VideoObject> emitter) -> {
                    if (vo != null) {
                        // Any existing sentences are discarded. A fresh list is created when none
                        // exists and is stored back at the end.
                        List<SentenceText> sentenceList = vo.getSentenceList();
                        if (sentenceList == null) {
                            sentenceList = new ArrayList<>();
                        }
                        sentenceList.clear();

                        // videoLength is treated as milliseconds: it is compared against stimes
                        // multiplied by 1000.
                        long videoLength = vo.getDuration();

                        long lyricStime = 0;
                        float lyricStimeFloat = 0;

                        //单行文本允许出现的中文字符数
                        int perLineChineseMax = 50;

                        int startIndex = -1, endIndex = -1;
                        // The first pass records startIndex and lyricStime (in ms) of the start
                        // flag, and stops at the first end flag, storing that line's distance from
                        // the start. If an end flag comes before any start flag, lyricStimeFloat
                        // is still 0 and the span is measured from 0.
                        for (int i = 0; contentBeanList != null && i < contentBeanList.size(); i++) {

                            //获取歌词时间轴的起点
                            if (contentBeanList.get(i).isStart()) {
                                lyricStime = (long) (contentBeanList.get(i).getStime() * 1000);
                                lyricStimeFloat = contentBeanList.get(i).getStime();
                                startIndex = i;
                            }
                            //获取歌词时间轴的终点
                            if (contentBeanList.get(i).isEnd()) {
                                lyricTimems.set((long) ((contentBeanList.get(i).getStime() - lyricStimeFloat) * 1000));
                                break;
                            }
                        }

                        //获取选中的歌词组的结束位置
                        for (int i = 0; contentBeanList != null && i < contentBeanList.size(); i++) {

                            // The second pass sets endIndex to the end-flag line, or to an earlier
                            // line if the next line would begin after the video ends. Example:
                            // video 10000 ms, start line at 30 s, later lines at 34, 38, 42, 46 s
                            // with end at 46 s. At the 38 s line the next offset is 12000 > 10000,
                            // so endIndex stops there even though the end flag is later.
                            boolean hasNext = (i + 1) < contentBeanList.size();

                            long nextLyricStime = 0;
                            if (hasNext) {
                                nextLyricStime = (long) (contentBeanList.get(i + 1).getStime() * 1000) - lyricStime;
                            }

                            //截取全部或部分时间轴,需要不大于视频的最大时长
                            boolean isEnd = contentBeanList.get(i).isEnd() || (hasNext && nextLyricStime > videoLength);

                            if (isEnd) {
                                endIndex = i;
                                break;
                            }
                        }

                        // Only lines from startIndex to endIndex become sentences. Lines that are
                        // blank after trimming are skipped without shifting the times of later
                        // lines.
                        for (int i = startIndex; contentBeanList != null && i < contentBeanList.size() && i <= endIndex; i++) {

                            String fullContent = contentBeanList.get(i).getLyric().trim();
                            if (TextUtils.isEmpty(fullContent)) {
                                continue;
                            }

                            //计算歌词时间轴与视频时间轴起点的差值
                            long stime = (long) (contentBeanList.get(i).getStime() * 1000 - lyricStime);


                            //计算歌词时间轴的终点
                            long endTime;
                            // A line ends where the next line starts, even when that next line is
                            // outside the range. Only the last line of the whole list runs to the
                            // video's end.
                            boolean hasNext = (i + 1) < contentBeanList.size();
                            if (hasNext) {
                                endTime = (long) (contentBeanList.get(i + 1).getStime() * 1000 - lyricStime);
                            } else {
                                //没有下一行歌词时,使用视频的时长
                                endTime = videoLength;
                            }

                            //修复部分歌词时间轴开头或结尾超越视频范围的情况,或时间轴为负数的情况
                            if (stime < 0) {//回归起点,
                                // Both times are clamped into 0..videoLength, so a line that
                                // starts after the video gets stime equal to videoLength and zero
                                // length.
                                stime = 0;
                            } else if (stime > videoLength) {//回归视频时间轴末尾，
                                stime = videoLength;
                            }

                            if (endTime > videoLength) {//随行文本结束时长为整个视频时长
                                endTime = videoLength;
                            } else if (endTime < 0) {
                                endTime = 0;
                            }

                            // Only when the range reaches the last line of the list is that final
                            // line capped at 4000 ms. For example, stime 7000 with endTime 20000
                            // becomes 7000-11000.
                            if (endIndex == (contentBeanList.size() - 1)) {
                                if (endIndex == i) {
                                    //最后一行歌词时长大于四秒时,修正歌词轴为4秒
                                    if ((endTime - stime) > 4000) {
                                        endTime = stime + 4000;
                                    }
                                }
                            }

                            //视频时间轴中文换行,50个字换行,英文单词截断,进行手动换行
                            if (fullContent.length() > perLineChineseMax) {
                                //判断英文单词截断,如果换行点是英文单词中央,需要标记出来,然后回退至完整单词
                                if (fullContent.contains(" ")) {
                                    // Word-aware splitting: each piece's start and end are
                                    // proportional to its character offsets within the line,
                                    // scaled over endTime - stime.
                                    float lineTimeLengthFloat = endTime - stime;

                                    // chineseLength counts characters since the last cut and
                                    // starts at 1; start is the first index of the current piece;
                                    // mark is the last space seen since then, or -1 if none.
                                    int chineseLength = 1, start = 0, mark = -1;
                                    char ch;
                                    for (int index = 0; index < fullContent.length(); index++) {
                                        ch = fullContent.charAt(index);
                                        // A cut happens when the count reaches a multiple of 50
                                        // and the character is not the last one. Because the count
                                        // starts at 1, the first cut falls at index 49, giving a
                                        // 49-character piece. The last character is excluded so
                                        // the tail is always emitted by the else branch.
                                        if (chineseLength % perLineChineseMax == 0 && index < fullContent.length() - 1) {
                                            //当首次进入50删截断点的时候.如果该位置在英文单词内,添加英文单词包裹算法
                                            boolean isEnglish = (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
                                            if (isEnglish) {
                                                // The cut point falls inside an English word and a
                                                // space was seen, so the piece ends just before that
                                                // space. The next piece starts at the space, which
                                                // the trimmed count ignores, and the counter
                                                // restarts from the characters already passed since
                                                // the space.
                                                if (mark != -1) {
                                                    //计算截断歌词文本开始时间轴偏移量
                                                    long stimeOffset = (long) ((start * 1.0f / fullContent.length()) * lineTimeLengthFloat);

                                                    //截取歌词文本
                                                    String lyric = fullContent.substring(start, mark);

                                                    //计算截断歌词文本结束时间轴偏移量
                                                    long endTimeOffset = (long) ((mark * 1.0f / fullContent.length()) * lineTimeLengthFloat);

                                                    // Timing example: stime 2000, endTime 8000 and a
                                                    // 120-character line give the piece 0..49 the range
                                                    // 2000 to 2000 + 49/120*6000 = 4450.
                                                    SentenceText sentenceText = new SentenceText(lyric,
                                                                stime + stimeOffset,
                                                                stime + endTimeOffset);
                                                        // Every piece gets the same styling: opaque white,
                                                        // size 50, and its trimmed character count passed to
                                                        // setRowWordCardArray.
                                                        sentenceText.setTextColor(0xffffffff);
                                                        sentenceText.setTextSize(50);
                                                        sentenceText.setRowWordCardArray(TextUtils.isEmpty(lyric) ? 0 : lyric.trim().length());

                                                        sentenceList.add(sentenceText);

                                                    chineseLength = index - mark;
                                                    start = mark;
                                                    mark = -1;
                                                } else {
                                                    //计算截断歌词文本开始时间轴偏移量
                                                    long stimeOffset = (long) ((start * 1.0f / fullContent.length()) * lineTimeLengthFloat);

                                                    //截取歌词文本
                                                    String lyric = fullContent.substring(start, index);

                                                    //计算截断歌词文本结束时间轴偏移量
                                                    long endTimeOffset = (long) ((index * 1.0f / fullContent.length()) * lineTimeLengthFloat);

                                                    // No space has been seen since the last cut, so the
                                                    // word is split at the current index anyway.
                                                    SentenceText sentenceText = new SentenceText(lyric,
                                                                stime + stimeOffset,
                                                                stime + endTimeOffset);
                                                        sentenceText.setTextColor(0xffffffff);
                                                        sentenceText.setTextSize(50);
                                                        sentenceText.setRowWordCardArray(TextUtils.isEmpty(lyric) ? 0 : lyric.trim().length());

                                                        sentenceList.add(sentenceText);

                                                    start = index;
                                                    mark = -1;
                                                    chineseLength = 1;
                                                }
                                            } else {
                                                //计算截断歌词文本开始时间轴偏移量
                                                long stimeOffset = (long) ((start * 1.0f / fullContent.length()) * lineTimeLengthFloat);

                                                //截取歌词文本
                                                String lyric = fullContent.substring(start, index);

                                                //计算截断歌词文本结束时间轴偏移量
                                                long endTimeOffset = (long) ((index * 1.0f / fullContent.length()) * lineTimeLengthFloat);

                                                // A non-letter at the cut point, such as a CJK
                                                // character, digit or punctuation mark, ends the
                                                // piece right there.
                                                SentenceText sentenceText = new SentenceText(lyric,
                                                            stime + stimeOffset,
                                                            stime + endTimeOffset);
                                                sentenceText.setTextColor(0xffffffff);
                                                sentenceText.setTextSize(50);
                                                sentenceText.setRowWordCardArray(TextUtils.isEmpty(lyric) ? 0 : lyric.trim().length());

                                                sentenceList.add(sentenceText);

                                                chineseLength = 1;
                                                start = index;
                                                mark = -1;
                                            }
                                        } else {
                                            //扫描到末尾时,添加剩余的歌词文本
                                            if (index == fullContent.length() - 1) {
                                                //计算截断歌词文本开始时间轴偏移量
                                                long stimeOffset = (long) ((start * 1.0f / fullContent.length()) * lineTimeLengthFloat);

                                                //截取歌词文本
                                                String lyric = fullContent.substring(start);

                                                //计算截断歌词文本结束时间轴偏移量
                                                long endTimeOffset = (long) ((fullContent.length() * 1.0f / fullContent.length()) * lineTimeLengthFloat);

                                                // The remainder always ends exactly at endTime,
                                                // because its end offset is the full line length
                                                // divided by itself.
                                                SentenceText sentenceText = new SentenceText(lyric,
                                                            stime + stimeOffset,
                                                            stime + endTimeOffset);
                                                sentenceText.setTextColor(0xffffffff);
                                                sentenceText.setTextSize(50);
                                                sentenceText.setRowWordCardArray(TextUtils.isEmpty(lyric) ? 0 : lyric.trim().length());

                                                sentenceList.add(sentenceText);
                                            }

                                            // Only spaces seen away from cut points are remembered
                                            // as fallback word breaks.
                                            if (ch == ' ') {
                                                mark = index;
                                            }
                                        }
                                        chineseLength++;
                                    }
                                } else {
                                    //没有英文单词的算法
                                    float lineTimeLengthFloat = endTime - stime;
                                    // Without spaces the line is cut into fixed 50-character rows,
                                    // with row = ceil(length / 50). Example: 120 characters give 3
                                    // rows of 50, 50 and 20, timed at 0-2500, 2500-5000 and
                                    // 5000-6000 ms of a 6000 ms line.
                                    int row = fullContent.length() % perLineChineseMax != 0 ? fullContent.length() / perLineChineseMax + 1 : fullContent.length() / perLineChineseMax;
                                    int start = 0;
                                    for (int index = 0; index < row; index++) {

                                        //计算截断歌词文本开始时间轴偏移量
                                        long stimeOffset = (long) ((start * 1.0f / fullContent.length()) * lineTimeLengthFloat);

                                        int end = (index + 1) * perLineChineseMax;
                                        if (end > fullContent.length()) {
                                            end = fullContent.length();
                                        }

                                        //截取歌词文本
                                        String lyric = fullContent.substring(start, end);

                                        //计算截断歌词文本结束时间轴偏移量
                                        long endTimeOffset = (long) ((end * 1.0f / fullContent.length()) * lineTimeLengthFloat);

                                        SentenceText sentenceText = new SentenceText(lyric,
                                                    stime + stimeOffset,
                                                    stime + endTimeOffset);
                                            sentenceText.setTextColor(0xffffffff);
                                            sentenceText.setTextSize(50);
                                            sentenceText.setRowWordCardArray(TextUtils.isEmpty(lyric) ? 0 : lyric.trim().length());

                                            sentenceList.add(sentenceText);

                                        start = end;
                                    }
                                }
                            } else {
                                // Lines of 50 characters or fewer become a single sentence over
                                // the whole clamped range.
                                SentenceText sentenceText = new SentenceText(fullContent, stime, endTime);
                                sentenceText.setTextColor(0xffffffff);
                                sentenceText.setTextSize(50);
                                sentenceText.setRowWordCardArray(TextUtils.isEmpty(fullContent) ? 0 : fullContent.trim().length());

                                sentenceList.add(sentenceText);
                            }
                        }
                        // Storing the list back is needed so a newly created list reaches the
                        // video object.
                        vo.setSentenceList(sentenceList);
                    }
                    // The object is emitted once, then passes through the 300 ms delay and
                    // commonObserableScheduler before the subscriber runs.
                    emitter.onNext(vo);
                    emitter.onComplete();
                })
                .delay(300, TimeUnit.MILLISECONDS)
                .compose(commonObserableScheduler())
                .subscribe(videoObject -> {
                    if (isAttach()) {
                        getView().loadingCompelete();

                        // vo is the same object the emitter passed on as videoObject.
                        float videoTimeLengthFloat = vo.getDuration();

                        // lyricTimems covers the whole start-to-end selection before the endIndex
                        // cut, so this warns when that selection runs past the video; lines
                        // starting past the video were already left out. Example: a lyric span of
                        // 16000 against a video of 10000 shows the dialog.
                        if (lyricTimems.get() > videoTimeLengthFloat) {
                            List<DialogConfirm.ChooseItem> items = new ArrayList<>();
                            items.add(DialogConfirm.ChooseItem.itemcancel);
                            items.add(DialogConfirm.ChooseItem.itemsure);
                            DialogConfirm tipsDialog = new DialogConfirm.Builder()
                                    .items(items)
                                    .content(String.format("当前视频时长%s秒,歌词时长%s秒,已超过视频时长,超出的歌词会被删除",
                                            NumberUtil.formatNum(videoTimeLengthFloat / 1000.0f, 2),
                                            NumberUtil.formatNum(lyricTimems.get() / 1000.0f, 2)), 0xff000000)
                                    .listener((DialogFragment dialog, DialogConfirm.ChooseItem item)->{
                                        dialog.dismissAllowingStateLoss();

                                        // Only the confirm item proceeds; cancel just closes the
                                        // dialog and leaves the user on the view.
                                        if (item == DialogConfirm.ChooseItem.itemsure){
                                            getView().jumpToTarget(videoObject);
                                        }
                                    }).build();

                            // Showing the dialog needs a FragmentManager, so getViewContext() must
                            // supply an object with getSupportFragmentManager.
                            tipsDialog.show(getView().getViewContext().getSupportFragmentManager(), "lyric_dialog_confirm");
                        } else {
                            getView().jumpToTarget(videoObject);
                        }
                    }
                }, throwable -> {
                    // Any exception thrown while building sentences ends up here, ending loading
                    // and showing a fixed failure message.
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError("应用失败");
                    }
                }, () -> {

                }, disposable -> {
                    // The loading text is shown at subscription, before the 300 ms delay and the
                    // sentence building.
                    if (isAttach()) {
                        getView().showLoading("应用中...");
                    }
                }));
    }

    @Override
    public void initTimer(long speed) {
        // The first tick comes after one speed period and repeats every speed ms, calling the view
        // on the main thread. The interval never completes on its own, so it keeps running until
        // its disposable is disposed.
        addDisposable(Observable.interval(speed, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (isAttach()){
                        getView().showTimeLine();
                    }
                }));
    }
}
