/*
 * Edits the audio of one chat item, which can either be recorded through RecordPresenter or picked
 * from SplitScreenSelectMusicActivity, then previewed with a MediaPlayer at a volume set on a seek
 * bar. The ChatVideoItemBean arrives under DATA in the arguments and is changed in place. Every
 * change is pushed to the host through ChatVideoActivity.refreshItem, so the fragment must sit in
 * that activity. Two panels take turns: clRecord for recording and rlRecordOver for finished
 * audio. resetRecord branches on which panel is visible, so visibility must be set before it runs.
 * A recording is finished inside the stopRecordAnim callback, and only after the over button has
 * set isOver.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.mvp.contract.RecordContract;
import cn.valmevik.sayingwrod.mvp.presenter.RecordPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ChatVideoActivity;
import cn.valmevik.sayingwrod.ui.activity.SplitScreenSelectMusicActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;

public class ChatAudioFragment extends BaseFragment<RecordPresenter> implements RecordContract.View, OnSeekChangeListener {
    @BindView(R.id.record_btn_del)
    AppCompatImageView recordBtnDel;
    @BindView(R.id.cl_record)
    ConstraintLayout clRecord;
    @BindView(R.id.record_btn_over)
    AppCompatImageView recordBtnOver;
    @BindView(R.id.record_btn_start)
    AppCompatImageView btnStart;
    @BindView(R.id._tv_volume)
    TextView TvVolume;
    @BindView(R.id._tv_volum_max)
    TextView TvVolumMax;
    @BindView(R.id._tv_volume_min)
    TextView TvVolumeMin;
    @BindView(R.id.record_duration)
    AppCompatTextView recordDuration;
    @BindView(R.id.rb_input)
    AppCompatRadioButton rbInput;
    @BindView(R.id.rb_record)
    AppCompatRadioButton rbRecord;
    @BindView(R.id.rg_title)
    RadioGroup rgTitle;
    @BindView(R.id.tv_start)
    TextView tvStart;
    /**
     * Stays null when no arguments were given. In that case initView does nothing beyond hooking
     * up the seek bar.
     */
    private ChatVideoItemBean itemBean;
    /**
     * Non-null only between playMedia and pauseMedia. A released player is never reused.
     */
    private MediaPlayer mediaPlayer;
    private ArrayList titles;
    @BindView(R.id.rl_record_over)
    ConstraintLayout rlRecordOver;
    @BindView(R.id.btn_play_over)
    Button btnPlayOver;
    @BindView(R.id.btn_delete_over)
    Button btnDeleteOver;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.sb_music)
    IndicatorSeekBar sbMusic;

    public static final String DATA = "data";
    /**
     * Mirrors btnPlayOver's selected state. Both are changed together in pauseMedia, playMedia and
     * resetRecord.
     */
    private boolean isPlay;
    /**
     * Time of the last accepted start-button press. Rejected presses do not update it.
     */
    private long lastPressMills = 0L;
    /**
     * Set by the over button so that the next stopRecordAnim saves the recording. A plain pause
     * from the start button clears it.
     */
    private boolean isOver;

    @Override
    protected void inject() {
        presenter = new RecordPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_chat_audio_record;
    }

    @Override
    protected void initView() {
        sbMusic.setOnSeekChangeListener(this);
        if (getArguments() != null) {
            itemBean = (ChatVideoItemBean) getArguments().getSerializable(DATA);
        }
        // If the item already has an audio path, the finished panel is shown and the radio
        // matching isInput is checked. Otherwise the record panel is shown with rbRecord checked.
        if (itemBean != null) {
            if (!Utils.isBlank(itemBean.getAudioPath())) {
                rlRecordOver.setVisibility(View.VISIBLE);
                clRecord.setVisibility(View.INVISIBLE);
                tvName.setText(itemBean.getAudioName());
                if (itemBean.isInput()) {
                    rbInput.setChecked(true);
                } else {
                    rbRecord.setChecked(true);
                }
            } else {
                rlRecordOver.setVisibility(View.INVISIBLE);
                clRecord.setVisibility(View.VISIBLE);
                rbRecord.setChecked(true);
            }
            // Must come after the visibility changes above, because resetRecord decides what to
            // reset from which panel is visible.
            resetRecord();
            sbMusic.setProgress(itemBean.getAudioValume());
        }
    }

    @OnClick({R.id.record_btn_del, R.id.record_btn_over, R.id.record_btn_start, R.id.btn_play_over, R.id.btn_delete_over, R.id.rb_input, R.id.rb_record})
    public void onClick(View view) {
        switch (view.getId()) {
            // Stops the preview and empties the item, then tells the activity before deleting the
            // file and returning to a fresh record panel.
            case R.id.btn_delete_over:
                pauseMedia();
                if (itemBean != null) {
                    clearItem();
                }
                rbRecord.setChecked(true);
                presenter.delRecordFile();
                rlRecordOver.setVisibility(View.INVISIBLE);
                clRecord.setVisibility(View.VISIBLE);
                resetRecord();
                break;
            case R.id.btn_play_over:
                if (isPlay) {
                    pauseMedia();
                } else {
                    playMedia();
                }
                break;
            // Opens the picker with request code 18. The chosen file comes back in
            // onActivityResult.
            case R.id.rb_input:
                onStatis("17_message_voice_Input");
                LoginLogic.jump(this, SplitScreenSelectMusicActivity.class, 18, true);
                break;
            case R.id.rb_record:
                onStatis("17_message_voice_record");
                // Acts only when the finished panel is showing. The current audio is then dropped
                // from the item and recording starts over.
                if (clRecord.getVisibility() == View.INVISIBLE) {
                    rlRecordOver.setVisibility(View.INVISIBLE);
                    clRecord.setVisibility(View.VISIBLE);
                    resetRecord();
                    clearItem();
                }
                break;
            // Discards a recording in progress: it stops it, resets the panel and deletes the
            // file.
            case R.id.record_btn_del:
                presenter.stopRecord();
                resetRecord();
                presenter.delRecordFile();

                break;
            case R.id.record_btn_over:
                // Only pauses. isOver makes the next stopRecordAnim call turn this pause into a
                // finished recording.
                presenter.pauseRecord();
                isOver = true;
                break;
            case R.id.record_btn_start:
                long now = System.currentTimeMillis();
                // Presses within 1000 ms of the last accepted one show a tip and are ignored. For
                // example, if the last accepted press was at 10 000 ms, a press at 10 800 ms gives
                // 800 ≤ 1000 and is rejected, while one at 11 001 ms is accepted.
                if (now - lastPressMills <= 1000) {
                    showError(getResources().getString(R.string.commom_click_quick_tip));
                    return;
                }
                recordBtnOver.setVisibility(View.VISIBLE);
                recordBtnDel.setVisibility(View.VISIBLE);
                tvStart.setVisibility(View.GONE);
                recordDuration.setVisibility(View.VISIBLE);
                btnStart.setBackgroundResource(R.drawable.selector_chat_audio);
                lastPressMills = now;
                // btnStart's selected state is set in startRecordAnim and cleared in
                // stopRecordAnim, so here it acts as the recording flag. Selected means pause,
                // without finishing; otherwise recording starts or resumes.
                if (btnStart.isSelected()) {
                    presenter.pauseRecord();
                    isOver = false;
                } else {
                    presenter.startRecord();
                }
                break;
        }
    }

    /**
     * Needs a non-null itemBean. It empties every audio field and passes a null content type to
     * the activity.
     */
    private void clearItem() {
        itemBean.setAudio(null);
        itemBean.setAudioTime(0);
        itemBean.setAudioPath(null);
        itemBean.setAudioName(null);
        itemBean.setAudioAnimStartTime(0);
        itemBean.setAudioContentText(null);
        itemBean.setInput(false);
        ((ChatVideoActivity) getLifecycleActivity()).refreshItem(itemBean, null);
    }

    /**
     * Writes the audio into the item and derives its display text and duration. Duration is
     * audioTime + 1500 ms, so 4000 ms gives 5500. The volume is read from the slider's current
     * position.
     */
    private void refreshItem(String path, String audioName, long time, boolean isInput) {
        itemBean.setAudioPath(path);
        itemBean.setAudioName(audioName);
        itemBean.setAudioTime(time);
        itemBean.setInput(isInput);
        itemBean.setAudioContentText(getAudioText());
        itemBean.setDuration(itemBean.getAudioTime() + 500L + 1000L);
        itemBean.setAudioValume(sbMusic.getProgressFloat());
        ((ChatVideoActivity) getLifecycleActivity()).refreshItem(itemBean, ChatVideoItemBean.ChatContentType.AUDIO);
    }

    private String getAudioText() {
        // Integer division truncates, so 7500 ms gives s = 7.
        long s = itemBean.getAudioTime() / 1000;
        StringBuffer sb = new StringBuffer();
        String space = getResources().getString(R.string.chat_space);
        // One space string is added per two whole seconds, and i < 60 caps it at 30. With s = 7, i
        // runs 0, 2, 4, 6, which gives four spaces.
        for (int i = 0; i < s; i = i + 2) {
            if (i < 60) {
                sb.append(space);
            }
        }
        // LEFT items put the seconds text before the padding; all other types put it after.
        if (itemBean.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
            return s + getResources().getString(R.string.chat_second) + sb;
        } else {
            return sb.append(s + getResources().getString(R.string.chat_second)).toString();
        }

    }


    /**
     * Releases the player entirely, so the next play builds a new one and starts from the
     * beginning. It also works when no player exists.
     */
    private void pauseMedia() {
        isPlay = false;
        btnPlayOver.setSelected(false);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    /**
     * Replaces any existing player with a new looping one at the slider's volume. Any exception,
     * such as a bad path in setDataSource, goes through pauseMedia so the button and isPlay return
     * to stopped.
     */
    private void playMedia() {
        isPlay = true;
        btnPlayOver.setSelected(true);
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();//重置为初始状态
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(sbMusic.getProgressFloat(), sbMusic.getProgressFloat());
            String path = itemBean.getAudioPath();
            mediaPlayer.setDataSource(path);//设置数据源
            mediaPlayer.prepareAsync();
            // Playback starts only once asynchronous preparation completes.
            mediaPlayer.setOnPreparedListener((mp) -> {
                mp.start();
                mp.seekTo(0);
            });
            mediaPlayer.setOnSeekCompleteListener((mp) -> {
            });
        } catch (Exception e) {
            e.printStackTrace();
            pauseMedia();
        }
    }

    @Override
    public void showRecordMsg(String text, int type) {
    }

    /**
     * Does nothing before the views are bound or when there is no item. On the record panel it
     * hides the controls, zeros the timer and stops recording; on the finished panel it only
     * clears play state. presenter.reset runs whenever the guards pass.
     */
    public void resetRecord() {
        if (rlRecordOver == null) {
            return;
        }
        if (itemBean == null) {
            return;
        }
        if (isPlay) {
            pauseMedia();
        }
        if (clRecord.getVisibility() == View.VISIBLE) {
            recordBtnDel.setVisibility(View.GONE);
            recordBtnOver.setVisibility(View.GONE);
            recordDuration.setVisibility(View.INVISIBLE);
            btnStart.setBackgroundResource(R.mipmap.icon_chat_audio_start);
            updateRecordTime(0);
            presenter.stopRecord();
        } else if (rlRecordOver.getVisibility() == View.VISIBLE) {
            isPlay = false;
            btnPlayOver.setSelected(false);
        }
        presenter.reset();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Recording is paused if the record panel is visible; otherwise the preview player is
        // released.
        if (clRecord.getVisibility() == View.VISIBLE) {
            presenter.pauseRecord();
        } else {
            pauseMedia();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used by the rb_input branch of onClick.
        if (requestCode == 18) {
            if (resultCode == Activity.RESULT_OK) {
                ScreenSongBean music = (ScreenSongBean) data.getSerializableExtra("musicData");
                // Rejects a missing bean, an empty path or a file that does not exist, and moves
                // the radio back to record.
                if (music == null || TextUtils.isEmpty(music.getLocalPath()) || !FileUtil.isFileExists(music.getLocalPath())) {
                    ToastUtil.showText(getContext(), "文件不存在");
                    rbRecord.setChecked(true);
                    // With no usable file there is nothing to show, so this returns after the
                    // toast.
                    return;
                }
                // The item is updated only when present, but the name label is set either way.
                if (itemBean != null) {
                    rlRecordOver.setVisibility(View.VISIBLE);
                    clRecord.setVisibility(View.INVISIBLE);
                    refreshItem(music.getLocalPath(), music.getName(), music.getDuration(), true);
                }
                tvName.setText(music.getName());
            } else {
                // On cancel, the radio is moved back to the item's current source, since tapping
                // rbInput had already checked it.
                if (itemBean.isInput()) {
                    rbInput.setChecked(true);
                } else {
                    rbRecord.setChecked(true);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reloads the fragment with a new item once its views are bound, and quietly returns if any of
     * them is not bound yet. The item goes into fresh arguments under DATA, which initView then
     * reads back.
     */
    public void init(ChatVideoItemBean itemBean) {
        if (rlRecordOver == null || clRecord == null || tvName == null || rbInput == null || rbRecord == null || sbMusic == null) {
            return;
        }
        Bundle bundle = new Bundle();
        setArguments(bundle);
        bundle.putSerializable(DATA, itemBean);
        initView();
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public void updateRecord(long currentDuration, double volume) {

    }

    @Override
    public void updateRecordVolumn(int volumn) {
    }

    @Override
    public void updateRecordTime(long currentDuration) {
        // Formats the presenter's elapsed value with the pattern mm:ss:SS.
        recordDuration.setText(TimeUtil.secToTime(currentDuration, "mm:ss:SS"));
    }

    @Override
    public void startRecordAnim() {
        btnStart.setSelected(true);
    }

    @Override
    public void stopRecordAnim() {
        // Clearing the selection makes the next start press begin recording instead of pausing it.
        btnStart.setSelected(false);
        if (isOver) {
            // isOver is cleared first, so one over press saves at most once. If the presenter has
            // no media, a toast is shown and the record panel stays.
            isOver = false;
            UploadMediaBean mediaBean = presenter.getCurrentMedia();
            if (mediaBean == null) {
                ToastUtil.showText(getContext(), "语音文件不存在！");
                return;
            }
            if (itemBean != null) {
                // Stored as recorded audio, with isInput false, unlike the picked file in
                // onActivityResult.
                refreshItem(mediaBean.getCompletePath(), mediaBean.getMediaName(), mediaBean.getFileDuration(), false);
            }
            rlRecordOver.setVisibility(View.VISIBLE);
            clRecord.setVisibility(View.INVISIBLE);
            tvName.setText(mediaBean.getMediaName());
        }
    }

    @Override
    public void disableRecord() {
    }

    @Override
    public void onSeeking(SeekParams seekParams) {

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        // The volume applies only when the slider is released. A playing preview changes at once,
        // and the item is pushed again with the new volume only if it has audio; refreshItem
        // recomputes its text and duration from the unchanged values.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(seekBar.getProgressFloat(), seekBar.getProgressFloat());
        }
        if (!Utils.isBlank(itemBean.getAudioPath())) {
            refreshItem(itemBean.getAudioPath(), itemBean.getAudioName(), itemBean.getAudioTime(), itemBean.isInput());
        }
    }
}
