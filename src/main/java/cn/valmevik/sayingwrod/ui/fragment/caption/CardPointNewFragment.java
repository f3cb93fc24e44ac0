/*
 * Records per-character timings for lyric lines against media playback. Each tap on the card-point
 * button stamps the current media time onto the next character of the current line. The back
 * button removes the last stamp and seeks back, and the delete button clears all timings. The host
 * activity supplies media control and two index-aligned line lists through
 * CardPointMediaPlayerCallback: wordCardLyrics holds the full text, and realTimeCardPointLyrics
 * receives the marked prefix, line times and one ChildLyricText per marked character. The cursor
 * fields position and wordIndex are shared by every handler, and each change is announced by
 * posting the shared CardPointEvent on EventBus.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.CardPointEvent;
import cn.valmevik.sayingwrod.bean.event.CardPointSpeedEvent;
import cn.valmevik.sayingwrod.bean.event.CardRowSpeedEvent;
import cn.valmevik.sayingwrod.mvp.contract.CardPointContract;
import cn.valmevik.sayingwrod.mvp.presenter.CardPointFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.dialog.CardPointGuideDialog;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.pickerview.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardPointNewFragment extends BaseFragment<CardPointFragmentPresenter> implements CardPointContract.View {
    /**
     * Assigned in onAttach from the host context; the click and timing handlers dereference it
     * directly.
     */
    CardPointMediaPlayerCallback mediaPlayerCallback;
    @BindView(R.id.rv_point)
    WheelView wheelView;

    /**
     * Becomes true once cardWord has stamped a character, and is cleared by reduction or by
     * backing out at the very first character; while true, a tap is refused if the wheel was
     * scrolled away from oldPosition.
     */
    boolean hasCard = false;
    /**
     * Index of the line being marked. It is also overwritten by the wheel scroll listener, so
     * scrolling moves it without stamping.
     */
    int position = 0;
    /**
     * Line of the last stamp or back step, compared with position to detect that the user scrolled
     * to a different line.
     */
    int oldPosition = 0;
    /**
     * Index of the next character to stamp in the trimmed text of the current line, which is also
     * the index where the next ChildLyricText is inserted into that row's array.
     */
    int wordIndex = 0;
    /**
     * Set when a tap has just moved to the next line, so cardWord stamps that line's start time
     * and trims the previous line's end.
     */
    boolean isWrap = false;
    /**
     * Start time of the character entry most recently removed by goBack; a tap while media time is
     * still before it is refused.
     */
    long lastWordStartTime = 0;
    /**
     * Set when the back button stepped up to the previous line, so goBack resets the wheel
     * coloring of the line just left (position + 1).
     */
    boolean isGoBackWrap = false;
    boolean isBack = false;

    @BindView(R.id.speed_group)
    LinearLayout speedGroup;
    @BindView(R.id.speed_very_fast)
    AppCompatTextView speedVeryFast;
    @BindView(R.id.speed_fast)
    AppCompatTextView speedFast;
    @BindView(R.id.speed_normal)
    AppCompatTextView speedNormal;
    @BindView(R.id.speed_slow)
    AppCompatTextView speedSlow;
    @BindView(R.id.speed_very_slow)
    AppCompatTextView speedVerySlow;

    /**
     * One instance is reused for every post, so subscribers receive the same object each time
     * rather than a snapshot.
     */
    CardPointEvent event = new CardPointEvent();

    /**
     * Must be implemented by the host activity. reduction walks wordCardLyrics by index and reads
     * realTimeCardPointLyrics at the same index, so the second list needs at least as many entries
     * as the first.
     */
    public interface CardPointMediaPlayerCallback {
        void startMedia();

        void pauseMedia();

        void seekTo(long position);

        long getMediaDuration();

        long getMediaCurrent();

        boolean isPlayer();

        ArrayList<SentenceText> wordCardLyrics();

        ArrayList<SentenceText> realTimeCardPointLyrics();

        boolean speedEnable();

        void setSpeed(float speed);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host makes attachment fail with the thrown exception, so the fragment cannot
        // run without media control.
        if (context instanceof CardPointMediaPlayerCallback) {
            mediaPlayerCallback = (CardPointMediaPlayerCallback) context;
        } else {
            throw new NullPointerException("activity 需要实现CardPointMediaPlayerCallback接口");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Called on every time the page becomes visible, but cardPointPromptDialog shows the guide
        // only when its cached flag allows.
        if (isVisibleToUser) {
            cardPointPromptDialog();
        }
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new CardPointFragmentPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_card_point;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Guarded because the view can be created again for the same fragment, and EventBus throws
        // when one subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView() {
        wheelView.setSeletion(0);
        wheelView.setItems(mediaPlayerCallback.wordCardLyrics());
        wheelView.setCardRow(false);
        // The listener stores selectedIndex - 1 as the line index, so a wheel selection of 3 makes
        // position 2; no stamp is made.
        wheelView.setOnWheelViewListener((selectedIndex, item) -> position = selectedIndex - 1);
        // When speed is allowed, normal speed is applied at start through onCheckedChanged, which
        // also calls setSpeed(1.0f) and posts a CardPointSpeedEvent.
        if (mediaPlayerCallback.speedEnable()) {
            speedGroup.setVisibility(View.VISIBLE);
            filterSpeed();
            onCheckedChanged(speedNormal);
        } else {
            speedGroup.setVisibility(View.GONE);
        }
    }

    private void filterSpeed() {
        String model = Build.MODEL;
        // Only this exact Build.MODEL value hides the very-fast option; every other model shows
        // all five speeds.
        if (TextUtils.equals(model, "PCAM10")) {
            //该机型隐藏超快档位
            speedVeryFast.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors a speed chosen elsewhere: exactly one button is selected when the speed equals 4.0,
     * 2.0, 1.0, 0.5 or 0.25, and any other value leaves all unselected. It neither calls setSpeed
     * nor posts, so no event is echoed back. The null checks cover a view that is not bound yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void speedChange(CardRowSpeedEvent event) {
        if (null == speedGroup || speedGroup.getVisibility() != View.VISIBLE) {
            return;
        }
        if (null != speedFast) {
            if (event.speed == 2.0f) {
                speedFast.setSelected(true);
            } else {
                speedFast.setSelected(false);
            }
        }
        if (null != speedVeryFast) {
            if (event.speed == 4.0f) {
                speedVeryFast.setSelected(true);
            } else {
                speedVeryFast.setSelected(false);
            }
        }
        if (null != speedNormal) {
            if (event.speed == 1.0f) {
                speedNormal.setSelected(true);
            } else {
                speedNormal.setSelected(false);
            }
        }
        if (null != speedSlow) {
            if (event.speed == 0.5f) {
                speedSlow.setSelected(true);
            } else {
                speedSlow.setSelected(false);
            }
        }
        if (null != speedVerySlow) {
            if (event.speed == 0.25f) {
                speedVerySlow.setSelected(true);
            } else {
                speedVerySlow.setSelected(false);
            }
        }
    }

    /**
     * Clears all five selections, then selects the button matching the view id, sets that playback
     * rate and posts CardPointSpeedEvent. An unknown id leaves everything unselected and the speed
     * unchanged.
     */
    public void onCheckedChanged(View buttonView) {
        if (null == mediaPlayerCallback) {
            return;
        }
        if (null != speedFast) {
            speedFast.setSelected(false);
        }
        if (null != speedVeryFast) {
            speedVeryFast.setSelected(false);
        }
        if (null != speedNormal) {
            speedNormal.setSelected(false);
        }
        if (null != speedSlow) {
            speedSlow.setSelected(false);
        }
        if (null != speedVerySlow) {
            speedVerySlow.setSelected(false);
        }
        switch (buttonView.getId()) {
            case R.id.speed_fast:
                if (null != speedFast) {
                    speedFast.setSelected(true);
                }
                mediaPlayerCallback.setSpeed(2.0f);
                EventBus.getDefault().post(new CardPointSpeedEvent(2.0f));
                break;
            case R.id.speed_normal:
                if (null != speedNormal) {
                    speedNormal.setSelected(true);
                }
                mediaPlayerCallback.setSpeed(1.0f);
                EventBus.getDefault().post(new CardPointSpeedEvent(1.0f));
                break;
            case R.id.speed_slow:
                if (null != speedSlow) {
                    speedSlow.setSelected(true);
                }
                mediaPlayerCallback.setSpeed(0.5f);
                EventBus.getDefault().post(new CardPointSpeedEvent(0.5f));
                break;
            case R.id.speed_very_fast:
                if (null != speedVeryFast) {
                    speedVeryFast.setSelected(true);
                }
                mediaPlayerCallback.setSpeed(4.0f);
                EventBus.getDefault().post(new CardPointSpeedEvent(4.0f));
                break;
            case R.id.speed_very_slow:
                if (null != speedVerySlow) {
                    speedVerySlow.setSelected(true);
                }
                mediaPlayerCallback.setSpeed(0.25f);
                EventBus.getDefault().post(new CardPointSpeedEvent(0.25f));
                break;
            default:
                break;
        }
    }


    @OnClick({R.id.bt_card_point, R.id.bt_previous, R.id.bt_delete, R.id.speed_slow, R.id.speed_normal, R.id.speed_fast,
            R.id.speed_very_fast, R.id.speed_very_slow})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_card_point:
                //初步校验
                if (position >= mediaPlayerCallback.realTimeCardPointLyrics().size() - 1 && wordIndex >= mediaPlayerCallback.wordCardLyrics().get(position).getContent().trim().length()) {
                    showToast("卡点完成");
                    return;
                }
                //当前行切换后卡点校验——只能当前的。。。
                if (oldPosition != position && hasCard) {
                    showError("歌词只能顺序卡点，如果想为之前的歌词卡点，请先删除卡点后再操作。");
                    mediaPlayerCallback.pauseMedia();
                    return;
                }
                //时间上卡点校验
                if (!mediaPlayerCallback.realTimeCardPointLyrics().get(position).getRowWordCardArray().isEmpty()) {
                    int startTime = wordIndex == 0 ? 0 : wordIndex - 1;
                    if (mediaPlayerCallback.realTimeCardPointLyrics().get(position).getRowWordCardArray().get(startTime).startTime > mediaPlayerCallback.getMediaCurrent()) {
                        showError("歌词只能顺序卡点，如果想为之前的歌词卡点，请先删除卡点后再操作。");
                        mediaPlayerCallback.pauseMedia();
                        return;
                    }
                }
                // A tap while paused also starts playback, so the first tap both starts the media
                // and stamps.
                if (!mediaPlayerCallback.isPlayer()) {
                    mediaPlayerCallback.startMedia();
                }
                //这里必须做一次媒体播放时间的校验
                if (lastWordStartTime > mediaPlayerCallback.getMediaCurrent()) {
                    showError("歌词只能顺序卡点，如果想为之前的歌词卡点，请先删除卡点后再操作。");
                    mediaPlayerCallback.pauseMedia();
                    return;
                }
                // Once every character of the line is stamped, the cursor moves to the next line
                // before spaceLetter and cardWord run, so both index the new line.
                if (wordIndex == mediaPlayerCallback.wordCardLyrics().get(position).getContent().trim().length()) {
                    wheelView.setSeletion(++position);
                    wordIndex = 0;
                    isWrap = true;
                }
                // Spaces at the cursor are stamped automatically first, so the stamp in cardWord
                // lands on a visible character.
                spaceLetter();
                cardWord();
                break;
            case R.id.bt_previous:
                if (mediaPlayerCallback.isPlayer()) {
                    mediaPlayerCallback.pauseMedia();
                }
                // Snaps the cursor back to the line of the last stamp if the wheel was scrolled.
                if (oldPosition != position) {
                    position = oldPosition;
                }
                // At the start of any line but the first, moves up one line and puts the cursor
                // after its last character; isGoBackWrap makes goBack reset the coloring of the
                // line left behind.
                if (wordIndex == 0 && position != 0) {
                    wheelView.setSeletion(--position);
                    wordIndex = mediaPlayerCallback.wordCardLyrics().get(position).getContent().trim().length();
                    isGoBackWrap = true;
                }
                if (wordIndex > 0 || position != 0) {
                    goBack();
                    isBack = true;
                } else {
                    hasCard = false;
                }
                break;
            case R.id.bt_delete:
                // reduction posts the event itself as well, so subscribers are notified twice.
                reduction();
                EventBus.getDefault().post(event);
                break;
            case R.id.speed_slow:
                onCheckedChanged(speedSlow);
                break;
            case R.id.speed_normal:
                onCheckedChanged(speedNormal);
                break;
            case R.id.speed_fast:
                onCheckedChanged(speedFast);
                break;
            case R.id.speed_very_fast:
                onCheckedChanged(speedVeryFast);
                break;
            case R.id.speed_very_slow:
                onCheckedChanged(speedVerySlow);
                break;
            default:
                break;
        }
    }

    /**
     * 恢复默认状态
     */
    private void reduction() {
        // Besides resetting the wheel, this seeks media to 0 and returns the cursor and all flags
        // to their start values.
        wheelView.setSeletion(0);//初始第一行选中状态
        wheelView.refreshItemView(0);
        mediaPlayerCallback.seekTo(0);
        position = 0;
        wordIndex = 0;
        oldPosition = 0;
        // Every line gets zeroed times and its full text back, and its per-character entries are
        // emptied.
        for (int i = 0; i < mediaPlayerCallback.wordCardLyrics().size(); i++) {
            mediaPlayerCallback.realTimeCardPointLyrics().get(i).setEndTime(0);
            mediaPlayerCallback.realTimeCardPointLyrics().get(i).setRangeEnd(0);
            mediaPlayerCallback.realTimeCardPointLyrics().get(i).setStartTime(0);
            mediaPlayerCallback.realTimeCardPointLyrics().get(i).setRangeStart(0);
            mediaPlayerCallback.realTimeCardPointLyrics().get(i).setContent(mediaPlayerCallback.wordCardLyrics().get(i).getContent());
            // The first clear() empties the list, so the loop body runs at most once per line.
            for (int j = 0; j < mediaPlayerCallback.realTimeCardPointLyrics().get(i).getRowWordCardArray().size(); j++) {
                mediaPlayerCallback.realTimeCardPointLyrics().get(i).getRowWordCardArray().clear();
            }
        }
        wheelView.reductionInitState();
        lastWordStartTime = 0;
        isBack = false;
        isGoBackWrap = false;
        isWrap = false;
        hasCard = false;
        EventBus.getDefault().post(event);
    }

    /**
     * 自动空格
     */
    private void spaceLetter() {
        try {
            // Only a space or newline at the cursor inside the trimmed text qualifies; leading
            // whitespace is removed by trim(), so a qualifying index is never 0 unless the text is
            // empty.
            if (wordIndex < mediaPlayerCallback.wordCardLyrics().get(position).getContent().trim().length()
                    && (mediaPlayerCallback.wordCardLyrics().get(position).getContent().trim().charAt(wordIndex) == ' ' || mediaPlayerCallback.wordCardLyrics().get(position).getContent().trim().charAt(wordIndex) == '\n')) {
                ChildLyricText childLyricText = new ChildLyricText();
                long phoneCurrent = mediaPlayerCallback.getMediaCurrent();
                long phoneDuration = mediaPlayerCallback.getMediaDuration();
                // The entry end is capped at 3000 ms after now: at current 10000 ms and duration
                // 60000 ms the end becomes 13000 ms, but with duration 11500 ms it stays 11500 ms.
                if (phoneDuration - phoneCurrent > 3000) {
                    phoneDuration = phoneCurrent + 3000;
                }
                childLyricText.startTime = phoneCurrent;
                childLyricText.endTime = phoneDuration;
                //如果是卡的空格则单独处理 上一个字的结束时间=据其的下一个字开始时间
                //创建儿子文本，保存空格
                mediaPlayerCallback.realTimeCardPointLyrics().get(position).getRowWordCardArray().get(wordIndex-1).endTime = childLyricText.startTime;

                mediaPlayerCallback.realTimeCardPointLyrics().get(position).getRowWordCardArray().add(wordIndex, childLyricText);
                wordIndex++;
                EventBus.getDefault().post(event);
                // Recursion consumes a run of spaces; each call inserts one entry and advances
                // wordIndex. Any exception is swallowed and leaves the already inserted entries in
                // place.
                spaceLetter();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 自动空格遍历
     */
    private void spaceLetterBack() {
        try {
            // Undoes spaces left at the cursor after a back step, so the cursor stops on a real
            // character. Only ' ' is checked here, unlike spaceLetter which also handles newline.
            if (wordIndex > 0 && mediaPlayerCallback.wordCardLyrics().get(position).getContent().trim().charAt(wordIndex - 1) == ' ') {
                wheelView.refreshCurrentLineTextColor(position, wordIndex - 1);
                //设置当前文字的结束时间为当前句子的视频长度
                mediaPlayerCallback.realTimeCardPointLyrics().get(position).setEndTime(mediaPlayerCallback.getMediaDuration());
                // Removing at wordIndex - 1 drops the last entry, because entries sit at the same
                // index as their characters.
                mediaPlayerCallback.realTimeCardPointLyrics().get(position).getRowWordCardArray().remove(wordIndex - 1);
                wordIndex--;
                EventBus.getDefault().post(event);
                spaceLetterBack();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 返回
     */
    private void goBack() {
        // Requires wordIndex > 0 on entry; otherwise get(wordIndex - 1) throws and the swallowed
        // exception leaves all state unchanged.
        try {
            //当前行回退时重设上一句初始化染色，保证儿子文本状态是上一句初始化状态
            if (isGoBackWrap) {
                //上一句的全行擦除
                wheelView.reductionCurrentRowInitState(position + 1);
            }
            //当前行即将要减的儿子文本，进行染色(相对于削减了一个，到空格的前一个)。
            wheelView.refreshCurrentLineTextColor(position, wordIndex - 1);
            //退回到的时间停留在即将要减的儿子文本的开始位置上
            lastWordStartTime = mediaPlayerCallback.realTimeCardPointLyrics().get(position).getRowWordCardArray().get(wordIndex - 1).startTime;
            //设置当前文字的结束时间为当前句子的视频长度
            mediaPlayerCallback.realTimeCardPointLyrics().get(position).setEndTime(mediaPlayerCallback.getMediaDuration());
            if (position == 0 && wordIndex == 0) {
                mediaPlayerCallback.seekTo(0);
            } else {
                // Playback resumes at the start of the removed character so it can be stamped
                // again.
                mediaPlayerCallback.seekTo(lastWordStartTime);
            }
            //将儿子文本排除掉怼进去的文本
            String text = mediaPlayerCallback.wordCardLyrics().get(position).getContent().substring(0, wordIndex - 1);
            mediaPlayerCallback.realTimeCardPointLyrics().get(position).setContent(text);
            //同时需要将最后一个儿子文本删除吧
            mediaPlayerCallback.realTimeCardPointLyrics().get(position).getRowWordCardArray().remove(wordIndex - 1);

            wordIndex--;
            isGoBackWrap = false;
            // Keeps oldPosition equal to position so the next tap passes the line check even after
            // stepping up a line.
            oldPosition = position;
            EventBus.getDefault().post(event);
            // Runs after wordIndex is decremented, so it examines the character now before the
            // cursor.
            spaceLetterBack();
        } catch (Exception e) {

        }
    }

    /**
     * 滚动卡点
     */
    private void cardWord() {
        try {
            // Same 3000 ms cap as in spaceLetter: the line end is at most three seconds past the
            // current media time.
            long phoneCurrent = mediaPlayerCallback.getMediaCurrent();
            long phoneDuration = mediaPlayerCallback.getMediaDuration();
            if (phoneDuration - phoneCurrent > 3000) {
                phoneDuration = phoneCurrent + 3000;
            }
            // On a new line, its start is now and the previous line's end is cut to that start if
            // it overlaps; for example, a previous end of 13000 ms and a new start of 12000 ms
            // gives an end of 12000 ms.
            if (isWrap) {
                mediaPlayerCallback.realTimeCardPointLyrics().get(position).setStartTime(phoneCurrent);
                mediaPlayerCallback.realTimeCardPointLyrics().get(position).setEndTime(phoneDuration);
                //判断切行的结尾时间是否 > 下行开始时间 是啥整啥
                long startTime = mediaPlayerCallback.realTimeCardPointLyrics().get(position).getStartTime();
                long endTime = mediaPlayerCallback.realTimeCardPointLyrics().get(position - 1).getEndTime();
                if (endTime > startTime) {
                    mediaPlayerCallback.realTimeCardPointLyrics().get(position - 1).setEndTime(startTime);
                } else {
                    mediaPlayerCallback.realTimeCardPointLyrics().get(position - 1).setEndTime(endTime);
                }
            } else if (wordIndex == 0 && position == 0) {
                mediaPlayerCallback.realTimeCardPointLyrics().get(position).setStartTime(phoneCurrent);
                mediaPlayerCallback.realTimeCardPointLyrics().get(position).setEndTime(phoneDuration);
            } else {
                mediaPlayerCallback.realTimeCardPointLyrics().get(position).setEndTime(phoneDuration);
            }
            // Colors characters up to wordIndex + 1, which includes the one being stamped.
            wheelView.refreshCurrentLineTextColor(position, wordIndex + 1);
            //将儿子文本排除掉怼进去的文本
            String text = mediaPlayerCallback.wordCardLyrics().get(position).getContent().substring(0, wordIndex + 1);
            mediaPlayerCallback.realTimeCardPointLyrics().get(position).setContent(text);
            //创建儿子文本
            ChildLyricText childLyricText = new ChildLyricText();
            // A first character spans the whole line window from its start to its capped end.
            if (wordIndex == 0) {
                //如果是首个文字 则等于当前即将填入的时间轴的开始时间，结束时间=当前整体时间轴的结束时间
                childLyricText.startTime = mediaPlayerCallback.realTimeCardPointLyrics().get(position).getStartTime();
                childLyricText.endTime = mediaPlayerCallback.realTimeCardPointLyrics().get(position).getEndTime();
                //此处处理是为上一句最后一个儿子文本结束时间过长
                if (position != 0) {
                    // The previous line's last entry is located at its content length minus one
                    // and given that line's end, which the wrap branch may have shortened.
                    int content = mediaPlayerCallback.realTimeCardPointLyrics().get(position - 1).getContent().length();
                    List<ChildLyricText> array = mediaPlayerCallback.realTimeCardPointLyrics().get(position - 1).getRowWordCardArray();
                    if (array != null && array.size() > content - 1) {
                        array.get(content - 1).endTime = mediaPlayerCallback.realTimeCardPointLyrics().get(position - 1).getEndTime();
                    }

                }
                mediaPlayerCallback.realTimeCardPointLyrics().get(position).getRowWordCardArray().add(wordIndex, childLyricText);
            } else {
                //否则首选等于当前时间作为开始时间，与上一个儿子文本的头尾相接
                childLyricText.startTime = mediaPlayerCallback.getMediaCurrent();
                mediaPlayerCallback.realTimeCardPointLyrics().get(position).getRowWordCardArray().get(wordIndex - 1).endTime = childLyricText.startTime;
                //依然上一句儿子与下一句儿子衔接
                childLyricText.endTime = mediaPlayerCallback.realTimeCardPointLyrics().get(position).getEndTime();
                mediaPlayerCallback.realTimeCardPointLyrics().get(position).getRowWordCardArray().add(wordIndex, childLyricText);
            }
            // Runs only if no step above threw, so the cursor advances only when the entry was
            // actually inserted.
            hasCard = true;
            isWrap = false;
            wordIndex++;
            oldPosition = position;
            isBack = false;
            EventBus.getDefault().post(event);
        } catch (Exception e) {

        }
    }

    /**
     *  卡点操作提示框
     */
    private void cardPointPromptDialog() {
        // The guide shows only while the cached "cardPoint" flag is missing or "false". The flag
        // is written before showing, so the guide appears once for as long as that cache keeps it.
        if (ACache.get(App.instance).getAsString("cardPoint") == null
                || "false".equals(ACache.get(App.instance).getAsString("cardPoint"))) {
            ACache.get(App.instance).put("cardPoint", "true");
            CardPointGuideDialog cardPointGuideDialog = new CardPointGuideDialog();
            cardPointGuideDialog.setGifRes(R.drawable.card_point)
                    .setPrompt("点击卡点，逐字添加")
                    .setPromptTitle("每点一次添加一字");
            cardPointGuideDialog.show(getFragmentManager(), "dialog_card_point");
        }
    }

}
