/*
 * Lets the user stamp lyric lines with playback positions one row at a time, and choose a playback
 * speed. The host Activity must implement CardRowMediaPlayerCallback, which onAttach checks; it
 * supplies media control and the lyric list whose start and end times this code writes. The
 * card-point button records the current position for the selected wheel row and pushes that row
 * onto lastIndexs. The previous button pops the newest row and clears it, and delete clears
 * everything; each of these three actions posts the shared CardRowEvent. Speed buttons forward the
 * speed to the callback and post CardRowSpeedEvent, while an incoming CardPointSpeedEvent only
 * updates which button looks selected.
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
import cn.valmevik.sayingwrod.bean.event.CardPointSpeedEvent;
import cn.valmevik.sayingwrod.bean.event.CardRowEvent;
import cn.valmevik.sayingwrod.bean.event.CardRowSpeedEvent;
import cn.valmevik.sayingwrod.mvp.contract.CardRowContract;
import cn.valmevik.sayingwrod.mvp.presenter.CardRowFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.dialog.CardPointGuideDialog;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.pickerview.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardRowFragment extends BaseFragment<CardRowFragmentPresenter>
    implements CardRowContract.View {
    @BindView(R.id.rv_row)
    WheelView wheelView;
    /**
     * Set in onAttach to the host Activity, so it is non-null for as long as the fragment is
     * attached.
     */
    CardRowMediaPlayerCallback mediaPlayerCallback;
    /**
     * Updated by the wheel listener to the selected wheel index. Wheel row p maps to lyric p - 1,
     * so row 0 is never carded and cardRow rejects it.
     */
    int scrollPosition = 0;
    @BindView(R.id.speed_very_slow)
    AppCompatTextView speedVerySlow;
    @BindView(R.id.speed_slow)
    AppCompatTextView speedSlow;
    @BindView(R.id.speed_normal)
    AppCompatTextView speedNormal;
    @BindView(R.id.speed_fast)
    AppCompatTextView speedFast;
    @BindView(R.id.speed_very_fast)
    AppCompatTextView speedVeryFast;
    @BindView(R.id.speed_group)
    LinearLayout speedGroup;
    /**
     * One event instance is reused for every post and carries no data of its own.
     */
    CardRowEvent event = new CardRowEvent();
    /**
     * A stack of the wheel rows carded so far, oldest first. Entries increase strictly, because
     * onViewClicked only cards a row past the newest entry.
     */
    List<Integer> lastIndexs = new ArrayList<>();
    boolean isBack = false;

    /**
     * callback to Activity
     */
    public interface CardRowMediaPlayerCallback {
        void startMedia();

        void pauseMedia();

        /**
         * Takes a position in the same units as getMediaCurrent and getMediaDuration; delete seeks
         * to 0.
         */
        void seekTo(long position);

        boolean isPlayer();

        long getMediaCurrent();

        long getMediaDuration();

        void setSpeed(float value);

        /**
         * The lyric list that is shown in the wheel and whose start and end times this fragment
         * writes.
         */
        ArrayList<SentenceText> rowCardLyrics();

        /**
         * Decides in initView whether the speed buttons are shown at all.
         */
        boolean speedEnable();

    }

    @OnClick({R.id.bt_previous, R.id.bt_card_point, R.id.bt_delete, R.id.speed_fast, R.id.speed_normal,
            R.id.speed_slow, R.id.speed_very_fast, R.id.speed_very_slow})
    public void onViewClicked(View view) {
        // All eight bound views share this handler, and the view id selects the action.
        switch (view.getId()) {
            case R.id.bt_previous:
                // Undo of the newest card point: playback is paused first, so the position does
                // not move while the row is being cleared.
                if (mediaPlayerCallback != null) {
                    if (mediaPlayerCallback.isPlayer()) {
                        mediaPlayerCallback.pauseMedia();
                    }

                    if (!hasLastIndex()) {
                        return;
                    }

                    int lastIndex = getLastIndex();
                    // Clears wheel row lastIndex and its lyric lastIndex - 1. The size >=
                    // lastIndex and lastIndex > 0 checks keep lastIndex - 1 inside the lyric list;
                    // for example, lastIndex 3 clears wheel row 3 and lyric 2.
                    if (wheelView.getItems() != null && wheelView.getItems().size() > lastIndex && lastIndex >= 0) {
                        wheelView.getItems().get(lastIndex).setCardTime("");
                        if (mediaPlayerCallback != null && mediaPlayerCallback.rowCardLyrics() != null && mediaPlayerCallback.rowCardLyrics().size() >= lastIndex && lastIndex > 0) {
                            mediaPlayerCallback.rowCardLyrics().get(lastIndex - 1).setEndTime(0);
                            mediaPlayerCallback.rowCardLyrics().get(lastIndex - 1).setStartTime(0);
                        }
                    }
                    // The row is refreshed before the pop, while getLastIndex still names it.
                    // After the pop the selection moves to the new top; for example, [1, 2, 3]
                    // refreshes row 3, becomes [1, 2] and selects row 2, and an emptied stack
                    // selects row 0.
                    wheelView.refreshItem(getLastIndex(), true);
                    lastIndexs.remove(lastIndexs.size() - 1);
                    wheelView.setSeletion(getLastIndex());
                    isBack = true;
                    EventBus.getDefault().post(event);
                }
                break;
            case R.id.bt_card_point:
                if (mediaPlayerCallback != null) {
                    // Refuses when the newest carded lyric starts after the current position, as
                    // after seeking backwards, because times must increase row by row; playback is
                    // paused so the user can react to the message.
                    if (hasLastIndex() && mediaPlayerCallback.rowCardLyrics().get(getLastIndex() - 1).getStartTime() > getMediaCurrent()) {
                        showError("歌词只能顺序卡点，如果想为之前的歌词卡点，请先删除卡点后再操作。");
                        mediaPlayerCallback.pauseMedia();
                        return;
                    }

                    // The selected row must lie after the newest carded row; with newest row 3,
                    // selecting row 2 or 3 is refused.
                    if (hasLastIndex() && scrollPosition <= getLastIndex()) {
                        showError("歌词只能顺序卡点，如果想为之前的歌词卡点，请先删除卡点后再操作。");
                        if (mediaPlayerCallback != null) {
                            mediaPlayerCallback.pauseMedia();
                        }
                        return;
                    }

                    // Playback is started if needed, so the recorded position comes from running
                    // media.
                    if (!mediaPlayerCallback.isPlayer()) {
                        mediaPlayerCallback.startMedia();
                    }
                    cardRow();
                }
                break;
            case R.id.bt_delete:
                // Resets the times and ranges of every lyric and the label of every wheel row,
                // empties the stack, and returns both the selection and the media to the start.
                for (SentenceText text : mediaPlayerCallback.rowCardLyrics()) {
                    text.setEndTime(0);
                    text.setStartTime(0);
                    text.setRangeStart(0);
                    text.setRangeEnd(0);
                }
                for (SentenceText text : wheelView.getItems()) {
                    text.setCardTime("");
                }
                lastIndexs.clear();
                wheelView.refreshItemView(0);
                EventBus.getDefault().post(event);
                wheelView.setSeletion(0);
                if (mediaPlayerCallback != null) {
                    mediaPlayerCallback.seekTo(0);
                }
                isBack = false;
                break;
            case R.id.speed_fast:
                onCheckedChanged(speedFast);
                break;
            case R.id.speed_normal:
                onCheckedChanged(speedNormal);
                break;
            case R.id.speed_slow:
                onCheckedChanged(speedSlow);
                break;
            case R.id.speed_very_fast:
                onCheckedChanged(speedVeryFast);
                break;
            case R.id.speed_very_slow:
                onCheckedChanged(speedVerySlow);
                break;
        }
    }

    /**
     * Returns the top of the stack, or 0 when it is empty; callers that need to tell "nothing
     * carded" from row 0 check hasLastIndex first.
     */
    private int getLastIndex() {
        if (lastIndexs != null && lastIndexs.size() > 0) {
            return lastIndexs.get(lastIndexs.size() - 1);
        }
        return 0;
    }

    private boolean hasLastIndex() {
        return lastIndexs != null && lastIndexs.size() > 0;
    }

    private void cardRow() {
        // Accepts only wheel rows 1..size, so that lyric scrollPosition - 1 exists; anything else,
        // including row 0, shows an error containing the position.
        if (mediaPlayerCallback != null && mediaPlayerCallback.rowCardLyrics() != null && scrollPosition >= 1 && scrollPosition <= mediaPlayerCallback.rowCardLyrics().size()) {
            long mediaCurrent = getMediaCurrent();
            long mediaDuration = getMediaDuration();
            // The provisional end is the current position plus 5000, capped at the duration; for
            // example, current 10000 with duration 60000 gives 15000, and with duration 12000 it
            // gives 12000.
            if (mediaDuration - mediaCurrent > 5000) {
                mediaDuration = mediaCurrent + 5000;
            }
            // The previous carded line is closed at the current position, which replaces the
            // provisional end it got when it was carded.
            if (hasLastIndex()) {
                mediaPlayerCallback.rowCardLyrics().get(getLastIndex() - 1).setEndTime(mediaCurrent);
            }
            // The new line starts now and keeps the capped end until the next card point closes
            // it.
            mediaPlayerCallback.rowCardLyrics().get(scrollPosition - 1).setStartTime(mediaCurrent);
            mediaPlayerCallback.rowCardLyrics().get(scrollPosition - 1).setEndTime(mediaDuration);
            // The wheel row gets the start and end as display text, formatted by
            // TimeUtil.secToTime.
            wheelView.getItems().get(scrollPosition).setCardTime(TimeUtil.secToTime(mediaCurrent));
            wheelView.getItems().get(scrollPosition).setCardEndTime(TimeUtil.secToTime(mediaDuration));
            // The row is pushed before the refresh below, so getLastIndex names this row.
            lastIndexs.add(scrollPosition);


            // Every lyric whose getCardTime is empty has its times zeroed, so only lyrics with a
            // card time keep any times.
            for (int i = 0; mediaPlayerCallback != null && mediaPlayerCallback.rowCardLyrics() != null && i < mediaPlayerCallback.rowCardLyrics().size(); i++) {
                //init row
                if (TextUtils.isEmpty(mediaPlayerCallback.rowCardLyrics().get(i).getCardTime())) {
                    mediaPlayerCallback.rowCardLyrics().get(i).setStartTime(0);
                    mediaPlayerCallback.rowCardLyrics().get(i).setEndTime(0);
                }
            }

            // Refreshes and selects the row just carded, then notifies subscribers with the shared
            // event.
            wheelView.refreshItem(getLastIndex(), true);

            wheelView.setSeletion(getLastIndex());
            isBack = false;
            EventBus.getDefault().post(event);
        } else {
            showError("数据错误(" + scrollPosition + ")");
        }

    }

    /**
     * Returns 0 when no callback is attached; getMediaDuration below does the same.
     */
    private long getMediaCurrent() {
        if (mediaPlayerCallback != null) {
            return mediaPlayerCallback.getMediaCurrent();
        }
        return 0;
    }

    private long getMediaDuration() {
        if (mediaPlayerCallback != null) {
            return mediaPlayerCallback.getMediaDuration();
        }
        return 0;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new CardRowFragmentPresenter();
        }
    }

    public static CardRowFragment instance() {
        return new CardRowFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CardRowMediaPlayerCallback) {
            mediaPlayerCallback = (CardRowMediaPlayerCallback) context;
        } else {
            throw new NullPointerException("activity 需要实现CardRowMediaPlayerCallback接口");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            cardRowPromptDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //注册事件。
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {

        wheelView.setItems(mediaPlayerCallback.rowCardLyrics());
        wheelView.setCardRow(true);
        wheelView.setSeletion(0);
        wheelView.setOnWheelViewListener((selectedIndex, item) -> scrollPosition = selectedIndex);

        if (mediaPlayerCallback.speedEnable()) {
            speedGroup.setVisibility(View.VISIBLE);
            filterSpeed();
            onCheckedChanged(speedNormal);
        } else {
            speedGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the very fast button when Build.MODEL equals the listed model string, so 4x cannot be
     * picked on that device.
     */
    private void filterSpeed() {
        if (TextUtils.equals(Build.MODEL, "PCAM10")) {
            speedVeryFast.setVisibility(View.GONE);
        }
    }

    /**
     * Deselects every speed button and then selects the one clicked, so exactly one stays
     * selected. Very slow to very fast map to 0.25, 0.5, 1, 2 and 4; each value goes to the
     * callback and is broadcast. The null checks let this run before the views are bound.
     */
    public void onCheckedChanged(View buttonView) {
        if (mediaPlayerCallback != null) {
            if (speedFast != null) {
                speedFast.setSelected(false);
            }
            if (speedVeryFast != null) {
                speedVeryFast.setSelected(false);
            }
            if (speedNormal != null) {
                speedNormal.setSelected(false);
            }
            if (speedSlow != null) {
                speedSlow.setSelected(false);
            }
            if (speedVerySlow != null) {
                speedVerySlow.setSelected(false);
            }
            switch (buttonView.getId()) {
                case R.id.speed_fast:
                    if (speedFast != null) {
                        speedFast.setSelected(true);
                    }
                    mediaPlayerCallback.setSpeed(2f);
                    EventBus.getDefault().post(new CardRowSpeedEvent(2f));
                    break;
                case R.id.speed_normal:
                    if (speedNormal != null) {
                        speedNormal.setSelected(true);
                    }
                    mediaPlayerCallback.setSpeed(1f);
                    EventBus.getDefault().post(new CardRowSpeedEvent(1f));
                    break;
                case R.id.speed_slow:
                    if (speedSlow != null) {
                        speedSlow.setSelected(true);
                    }
                    mediaPlayerCallback.setSpeed(0.5f);
                    EventBus.getDefault().post(new CardRowSpeedEvent(0.5f));
                    break;
                case R.id.speed_very_fast:
                    if (speedVeryFast != null) {
                        speedVeryFast.setSelected(true);
                    }
                    mediaPlayerCallback.setSpeed(4f);
                    EventBus.getDefault().post(new CardRowSpeedEvent(4f));
                    break;
                case R.id.speed_very_slow:
                    if (speedVerySlow != null) {
                        speedVerySlow.setSelected(true);
                    }
                    mediaPlayerCallback.setSpeed(0.25f);
                    EventBus.getDefault().post(new CardRowSpeedEvent(0.25f));
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void speedChange(CardPointSpeedEvent speedEvent) {
        if (speedGroup != null && speedGroup.getVisibility() == View.VISIBLE) {
            if (speedFast != null) {
                if (speedEvent.speed == 2f) {
                    speedFast.setSelected(true);
                } else {
                    speedFast.setSelected(false);
                }
            }
            if (speedVeryFast != null) {
                if (speedEvent.speed == 4f) {
                    speedVeryFast.setSelected(true);
                } else {
                    speedVeryFast.setSelected(false);
                }
            }
            if (speedNormal != null) {
                if (speedEvent.speed == 1f) {
                    speedNormal.setSelected(true);
                } else {
                    speedNormal.setSelected(false);
                }
            }
            if (speedSlow != null) {
                if (speedEvent.speed == 0.5f) {
                    speedSlow.setSelected(true);
                } else {
                    speedSlow.setSelected(false);
                }
            }
            if (speedVerySlow != null) {
                if (speedEvent.speed == 0.25f) {
                    speedVerySlow.setSelected(true);
                } else {
                    speedVerySlow.setSelected(false);
                }
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_card_row;
    }

    /**
     * Shows the guide only while the cached "cardRow" value is absent or "false". Writing "true"
     * before showing the dialog makes later calls skip it.
     */
    private void cardRowPromptDialog() {
        if (ACache.get(App.instance).getAsString("cardRow") == null ||
                "false".equals(ACache.get(App.instance).getAsString("cardRow"))) {
            ACache.get(App.instance).put("cardRow", "true");
            CardPointGuideDialog dialog = new CardPointGuideDialog();
            dialog.setGifRes(R.drawable.card_row)
                    .setPrompt("点击卡点，逐行添加")
                    .setPromptTitle("每点一次添加一行");
            dialog.show(getFragmentManager(), "dialog_card_point");
        }
    }
}
