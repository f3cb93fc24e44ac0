/*
 * Lets the user type text, pick a voice from a horizontal list and set speed and intonation
 * sliders, then previews, synthesizes and returns a dubbed audio clip to the calling screen. A
 * TextDubBean is restored from saved state or the launch intent. Its text, speed, intonation and
 * voice are overwritten only in onDetectionComplete, and its audio only when mixing succeeds, so
 * it records the settings the current audio was made with. isChange compares the live inputs
 * against that bean, and changeViewShow drops the audio as soon as they differ. Generation runs
 * through the presenter's detection step, then onGenerateDub: split text, synthesize with
 * AliTTSTxtManager, mix, store.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.bdtts.DubBehavior;
import cn.valmevik.bdtts.DubMusicBean;
import cn.valmevik.bdtts.listener.GenerateListener;
import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.alitts.AliTTSTxtManager;
import cn.valmevik.sayingwrod.bean.TextDubBean;
import cn.valmevik.sayingwrod.http.bean.DubBean;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.http.exception.NetErrorException;
import cn.valmevik.sayingwrod.http.exception.NotSupportedException;
import cn.valmevik.sayingwrod.mvp.contract.TextDubContract;
import cn.valmevik.sayingwrod.mvp.presenter.TextDubPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.adapter.TextDubAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.audio.mix.Audio;
import cn.valmevik.sayingwrod.util.audio.mix.AudioEditUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;
import cn.valmevik.sayingwrod.view.loadSir.DubEmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Desc     配音
 */
public class TextDubActivity extends BaseActivity<TextDubPresenter> implements TextDubContract.View, BaseQuickAdapter.OnItemClickListener {

    /**
     * Extra key under which onResult puts the final TextDubBean into the result intent.
     */
    public static final String TEXT_DUB = "text_dub";

    public static final int TEXT_DUB_REQUEST_CODE = 0X109;

    /**
     * Never null once obtainData has run. Its text, speed, intonation and voice describe the
     * settings used for the last generated audio, and it is the reference that isChange compares
     * the live inputs against.
     */
    TextDubBean mTextDubBean;

    @BindView(R.id.title_back_iv)
    ImageView mBackIv;
    @BindView(R.id.title_next_tv)
    TextView mNextTv;

    @BindView(R.id.text_dub_et)
    AppCompatEditText mEditText;

    @BindView(R.id.text_dub_speak_speed_sb)
    AppCompatSeekBar mSpeakSpeedSb;
    @BindView(R.id.text_dub_speak_intonation_sb)
    AppCompatSeekBar mSpeakIntonationSb;

    @BindView(R.id.text_dub_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.text_dub_generate_tv)
    AppCompatTextView mGenerateTv;
    @BindView(R.id.text_dub_audition_tv)
    TextView mAuditionTv;

    /**
     * Created in initRecyclerView with no data; its selected item is the voice used for previews,
     * for the generate check and for the snapshot in onDetectionComplete.
     */
    private TextDubAdapter mAdapter;

    /**
     * Used only for auditioning the generated audio; startPlayAudio releases any previous player
     * before creating a new one, and onDestroy releases the last one.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Shared by the voice preview and by full generation. Each start releases the current
     * synthesizer first and reuses the same object; a new instance is created only on first use or
     * after onPause or onDestroy has set it to null.
     */
    private AliTTSTxtManager mTtsManager;

    /**
     * 待合成配音片段map
     */
    private Map<String, DubMusicBean> mDubMusicBeanMap;

    @Override
    protected int getLayout() {
        return R.layout.activity_text_dub;
    }

    /**
     * Creates the presenter only when none exists, so a repeated call keeps the existing instance
     * and its disposables.
     */
    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new TextDubPresenter();
        }
    }


    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }


    /**
     * Saved state takes priority over the launch intent, and both are read under the same key, so
     * a recreated screen resumes the bean it saved rather than the one it was launched with.
     */
    @Override
    protected boolean obtainData(Bundle saveInstanceState) {
        //取数据
        if (saveInstanceState != null) {
            //取保存的数据
            if (saveInstanceState.containsKey("extra_param_key")) {
                mTextDubBean = (TextDubBean) saveInstanceState.getSerializable("extra_param_key");
            }
        } else {
            //取intent数据
            if (getIntent() != null && getIntent().hasExtra("extra_param_key")) {
                mTextDubBean = (TextDubBean) getIntent().getSerializableExtra("extra_param_key");
            }
        }

        // Falls back to an empty bean so the rest of the screen can read speed, intonation and
        // text without null checks on the bean itself.
        if (mTextDubBean == null) {
            mTextDubBean = new TextDubBean();
        }

        return super.obtainData(saveInstanceState);
    }

    @Override
    protected void onViewCreated() {
        // The order below matters: initDubSetting fills the edit text before
        // initEditTextInputListener adds its watcher, so restoring the text does not run
        // changeViewShow. If it did, isChange would report a change while the voice list is still
        // empty and would wipe the restored audio.
        super.onViewCreated();

        //初始化
        loadService = LoadSir.getDefault().register(mRecyclerView, (v) -> getDubList()).setCallBack(DubEmptyCallback.class, null);

        //初始化列表
        initRecyclerView();

        initDubSetting();

        initSeekBarListener();

        initEditTextInputListener();

        getDubList();
    }

    LoadService loadService;
    /**
     * 获取配音列表
     */
    private void getDubList() {
        if (presenter != null) {
            // Does nothing when the presenter is null; the current bean is passed along with the
            // request.
            presenter.fetchDubList(mTextDubBean);
        }
    }

    /**
     * 初始化文字配音设置信息
     */
    private void initDubSetting() {
        if (mTextDubBean != null) {
            //文字设置
            if (mEditText != null) {
                mEditText.setText(TextUtils.isEmpty(mTextDubBean.getText()) ? "" : mTextDubBean.getText());
            }
            //语速设置
            if (mSpeakSpeedSb != null) {
                // The bean stores speed as a fraction while the slider works in whole steps from 0
                // to 100. The value is clamped to 0..1 and scaled, so 0.5 gives 50, 1.3 gives 100,
                // -0.2 gives 0, and 0.257 is truncated to 25.
                mSpeakSpeedSb.setMax(100);
                float f;
                f = Math.min(1, Math.max(0, mTextDubBean.getSpeed()));
                mSpeakSpeedSb.setProgress((int) (f * 100));
            }

            //语调设置
            if (mSpeakIntonationSb != null) {
                // Same clamp and scale as the speed slider, applied to intonation.
                mSpeakIntonationSb.setMax(100);
                float f;
                f = Math.min(1, Math.max(0, mTextDubBean.getIntonation()));
                mSpeakIntonationSb.setProgress((int) (f * 100));
            }

            // A restored bean that already has an audio file with a path starts in the generated
            // state, with Audition and Next visible.
            if (mTextDubBean.getAudio() != null && !TextUtils.isEmpty(mTextDubBean.getAudio().getPath())) {
                changeView();
            }
        }
    }

    /**
     * 语速/语调改变
     */
    private void initSeekBarListener() {
        //语速改变
        if (mSpeakSpeedSb != null)
            mSpeakSpeedSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    //改变
                    if (mTextDubBean != null) {
                        // Previews only when the slider position, as a fraction of max, differs
                        // from the speed stored in the bean; for example progress 37 of 100 gives
                        // 0.37. changeViewShow then runs either way, so a real change also
                        // discards any generated audio.
                        if (seekBar.getProgress() * 1.0f / seekBar.getMax() != mTextDubBean.getSpeed()) {
                            float speed = mSpeakSpeedSb.getProgress() * 1.0f / mSpeakSpeedSb.getMax();
                            float intonation = mSpeakIntonationSb.getProgress() * 1.0f / mSpeakIntonationSb.getMax();
                            //试听
                            if (mAdapter != null) {
                                // Both current slider values are passed, not only the one that
                                // moved. A null selected voice is ignored by onListeningTest.
                                onListeningTest(mAdapter.getSelectedItem(), speed, intonation);
                            }
                        }
                        changeViewShow();
                    }
                }
            });

        //语调改变
        if (mSpeakIntonationSb != null)
            mSpeakIntonationSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    //改变
                    if (mTextDubBean != null) {
                        // Mirror of the speed listener: compares against the stored intonation,
                        // then previews with both current slider values.
                        if (seekBar.getProgress() * 1.0f / seekBar.getMax() != mTextDubBean.getIntonation()) {
                            float speed = mSpeakSpeedSb.getProgress() * 1.0f / mSpeakSpeedSb.getMax();
                            float intonation = mSpeakIntonationSb.getProgress() * 1.0f / mSpeakIntonationSb.getMax();
                            //试听
                            if (mAdapter != null) {
                                onListeningTest(mAdapter.getSelectedItem(), speed, intonation);
                            }
                        }
                        changeViewShow();
                    }
                }
            });
    }

    /**
     * 输入框内容改变
     */
    private void initEditTextInputListener() {
        if (mEditText != null) {
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any edit, including one that ends with the same text, runs the change check;
                    // only a real difference from the bean resets the generated state.
                    changeViewShow();
                }
            });
        }
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        // Horizontal list with blank spacing between items; the adapter starts empty and is filled
        // by showDubSuccess.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new BlankItemDecorator(this, 0, BlankItemDecorator.ATTRS15));
        mAdapter = new TextDubAdapter(null);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @OnClick({R.id.title_back_iv, R.id.title_next_tv, R.id.text_dub_audition_tv, R.id.text_dub_generate_tv})
    public void onClick(View v) {
        // Audition, Generate and Next each check their own preconditions and show an error message
        // instead of acting when those are not met.
        switch (v.getId()) {
            case R.id.title_back_iv:
                onBackPressed();
                break;
            case R.id.text_dub_audition_tv:
                // Plays the stored audio only while the bean still holds it; changeViewShow sets
                // it to null as soon as any input changes.
                if (mTextDubBean != null && mTextDubBean.getAudio() != null) {
                    //播放
                    startPlayAudio(mTextDubBean.getAudio());
                }
                break;
            case R.id.text_dub_generate_tv:
                //生成
                if (TextUtils.isEmpty(getText())) {
                    showError("请输入需要配音的文字");
                    return;
                }
                if (mAdapter == null || mAdapter.getSelectedItem() == null) {
                    showError("请选择配音音色");
                    return;
                }
                if (getPresenter() != null) {

                    // Only starts the presenter's detection on the text; generation itself begins
                    // in onDetectionComplete.
                    getPresenter().onDetectionStart(getText());

                }
                break;
            case R.id.title_next_tv:
                // Next is refused when no audio path exists or when the inputs differ from the
                // settings the audio was generated with.
                if (mTextDubBean == null || mTextDubBean.getAudio() == null || TextUtils.isEmpty(mTextDubBean.getAudio().getPath()) || isChange()) {
                    showError("请先生成配音");
                    return;
                }
                // A temporary player is opened only to read the duration. More than MAX_TIME
                // (60000 ms) blocks the return. If the file cannot be probed, the result is
                // returned anyway, and the player is released in finally in every case.
                MediaPlayer mp = new MediaPlayer();
                try {
                    mp.setDataSource(mTextDubBean.getAudio().getPath());
                    mp.prepare();
                    if (mp.getDuration() > MAX_TIME) {
                        showError("当前文字配音超过60秒,请删减文字");
                    } else {
                        onResult();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onResult();
                } finally {
                    mp.release();
                }
                break;
        }
    }

    /**
     * 设置返回结果
     */
    private void onResult() {
        // Returns the whole bean with RESULT_OK under TEXT_DUB and closes the screen.
        Intent intent = new Intent();
        intent.putExtra(TEXT_DUB, mTextDubBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (mAdapter != null) {
            // Selecting a voice previews it at once with the current slider values. changeViewShow
            // then discards the generated audio if the new voice's tone differs from the one in
            // the bean.
            mAdapter.select(position);

            float speed = mSpeakSpeedSb.getProgress() * 1.0f / mSpeakSpeedSb.getMax();
            float intonation = mSpeakIntonationSb.getProgress() * 1.0f / mSpeakIntonationSb.getMax();
            //试听
            onListeningTest(mAdapter.getItem(position), speed, intonation);

            changeViewShow();
        }
    }


    @Override
    public void showDubSuccess(List<DubBean> datas) {
        // Switches the list area from its loading or empty placeholder back to the list before
        // setting the voices.
        if (loadService != null) {
            loadService.showSuccess();
        }
        if (mAdapter != null) {
            mAdapter.setNewData(datas);
        }
    }

    @Override
    public void showPageLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void showPageError(String msg) {
        // Shows the empty placeholder and puts the message into it; its retry action reloads
        // through getDubList.
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, msg);
        }
    }

    @Override
    public void onDetectionComplete() {
        // Snapshots the current sliders, trimmed text and selected voice into the bean before
        // generating. onGenerateDub reads these values, and isChange later compares against them.
        if (mTextDubBean == null) {
            mTextDubBean = new TextDubBean();
        }
        float speed = mSpeakSpeedSb.getProgress() * 1.0f / mSpeakSpeedSb.getMax();
        float intonation = mSpeakIntonationSb.getProgress() * 1.0f / mSpeakIntonationSb.getMax();

        mTextDubBean.setSpeed(speed);
        mTextDubBean.setIntonation(intonation);
        mTextDubBean.setText(getText());
        mTextDubBean.setDub(mAdapter.getSelectedItem());

        onGenerateDub();
    }

    @Override
    public void onDetectionError(String msg) {
        // Shows a single-button dialog with the message in red that cannot be dismissed by an
        // outside touch; the button only closes it.
        List<DialogConfirm.ChooseItem> chooses = new ArrayList<>();
        chooses.add(DialogConfirm.ChooseItem.itemsure);
        DialogConfirm.Builder builder = new DialogConfirm.Builder();
        builder.cancel(true)
                .cancelOutTouch(false)
                .title(msg, getResources().getColor(R.color.text_red))
                .content("请修改后重新配音", getResources().getColor(R.color.text_red))
                .items(chooses)
                .listener((dialog, item) -> {
                    dialog.dismissAllowingStateLoss();
                })
                .build().show(getSupportFragmentManager(), "dialog_dub_eror");
    }


    /**
     * 获取输入框文字
     */
    private String getText() {
        // Returns the trimmed text, or an empty string when the view or its text is missing.
        return mEditText != null && mEditText.getText() != null ? mEditText.getText().toString().trim() : "";
    }

    @Override
    protected void onDestroy() {
        // Releases the synthesizer and the player and hides any loading indicator before the base
        // class tears down.
        if (mTtsManager != null) {
            mTtsManager.releaseSynthesizer();
            mTtsManager = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        loadingCompelete();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses synthesis while the screen is in the background. If pausing throws, the manager
        // is released and set to null so the next preview or generation creates a fresh one, and
        // the loading indicator is hidden.
        if (mTtsManager != null) {
            try {
                mTtsManager.pauseSynthesizer();
            } catch (Exception e) {
                mTtsManager.releaseSynthesizer();
                mTtsManager = null;
                loadingCompelete();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 试听
     */
    private void onListeningTest(DubBean dubBean, float speed, float intonation) {

        // A null voice is ignored. Without a network connection, only an error message is shown
        // and nothing is synthesized.
        if (dubBean != null) {
            if (!SystemUtil.isNetworkConnected()) {
                //发生网络连接异常事件
                showError(getString(R.string.commom_net_error));
                return;
            }
            // Releases any running synthesis and reuses the same manager object; a new one is
            // created only when the field is null.
            if (mTtsManager != null) {
                mTtsManager.releaseSynthesizer();
            }
            if (mTtsManager == null) {
                mTtsManager = new AliTTSTxtManager();
            }

            // The preview speaks the voice's own description text, not the user's text. It uses
            // the fixed utterance id pre_utid, so each preview writes to the same pre_utid.pcm
            // file in the audio folder.
            Map<String, DubMusicBean> dubMusicBeanMap;
            dubMusicBeanMap = new HashMap<>();
            DubMusicBean dubMusicBean = new DubMusicBean();
            dubMusicBean.setContent(dubBean.getDesc());
            dubMusicBean.setDubEnum(dubBean);
            dubMusicBean.setUtteranceId("pre_utid");
            dubMusicBean.setVolume(1f);
            dubMusicBean.setLocalPath(FileUtil.getAudioPath() + File.separator + dubMusicBean.getUtteranceId() + ".pcm");
            dubMusicBeanMap.put(dubMusicBean.getUtteranceId(), dubMusicBean);
            // Only the overall start, end and error events are handled: start shows the audition
            // loading text, end hides it, and an error hides it and shows the message.
            mTtsManager.setGenerateListener(new GenerateListener() {
                @Override
                public void onItemStart(String utteranceId, DubMusicBean dubMusicBean, DubBehavior dubBehavior) {

                }

                @Override
                public void onItemEnd(String utteranceId, DubMusicBean dubMusicBean, DubBehavior dubBehavior) {

                }

                @Override
                public void onTotalStart(Map<String, DubMusicBean> map, DubBehavior dubBehavior) {
                    showLoading(App.instance.getString(R.string.dub_audition_start));
                }

                @Override
                public void onTotalEnd(Map<String, DubMusicBean> map, DubBehavior dubBehavior) {
                    loadingCompelete();
                }

                @Override
                public void onGenError(String utteranceId, DubBehavior dubBehavior, String msg) {
                    loadingCompelete();
                    showError(msg);
                }

                @Override
                public void onProgress(int progress) {

                }
            });
            // The preview passes true as the last argument, while full generation in onGenerateDub
            // passes false.
            mTtsManager.startTTS(dubBean, speed, intonation, dubMusicBeanMap, true);
        }
    }


    /**
     * 生成配音
     */
    private void onGenerateDub() {
        // Runs in three stages. The text is split into segments on an io thread. Synthesis starts
        // on the main thread. When synthesis ends, the segment files are mixed on an io thread,
        // and the UI is updated on the main thread after a one second delay. Each subscription is
        // handed to the presenter.
        if (getPresenter() != null && mTextDubBean != null) {
            showLoading(App.instance.getString(R.string.ai_face_swapping));
            getPresenter().addDisposable(Observable.create((ObservableEmitter<Map<String, DubMusicBean>> e) -> {
                // Going offline fails the first stage with NetErrorException, and its error
                // consumer shows the message.
                if (!SystemUtil.isNetworkConnected()) {
                    //发生网络连接异常事件
                    e.onError(new NetErrorException(getString(R.string.commom_net_error)));
                    return;
                }
                // Rebuilt on every run; the subscriber below reads this field rather than its own
                // parameter.
                mDubMusicBeanMap = new HashMap<>();
                List<SentenceText> list = new ArrayList<>();
                SentenceText sentenceText = new SentenceText();
                sentenceText.setContent(mTextDubBean.getText());
                sentenceText.setStartTime(0);
                // Estimates 240 ms per character (WORLD_TIME), so 150 characters give an end time
                // of 36000 ms.
                sentenceText.setEndTime(mTextDubBean.getText().length() * WORLD_TIME);
                // Text longer than 60 characters is cut into ceil(length / 60) chunks; exactly 60
                // characters stays whole. For 150 characters: sum is 3 and each chunk gets 12000
                // ms. Chunk 2 has a raw character range of 120 to 180 and a time range of 24000 to
                // 36000, with 150 and 36000 passed to edgeCheck as the upper bounds.
                if (sentenceText.getContent().length() > 60) {
                    //分割
                    int sum;
                    if (sentenceText.getContent().length() % 60 == 0) {
                        sum = sentenceText.getContent().length() / 60;
                    } else {
                        sum = sentenceText.getContent().length() / 60 + 1;
                    }
                    long mTtsTotalTime2 = (sentenceText.getEndTime() - sentenceText.getStartTime()) / sum;
                    for (int j = 0; j < sum; j++) {
                        int start1 = NumberUtil.edgeCheck(j * 60, 0, sentenceText.getContent().length());
                        int end1 = NumberUtil.edgeCheck((j + 1) * 60, start1, sentenceText.getContent().length());
                        long start2 = NumberUtil.edgeCheck(j * mTtsTotalTime2 + sentenceText.getStartTime(), 0L, sentenceText.getEndTime());
                        long end2 = NumberUtil.edgeCheck((j + 1) * mTtsTotalTime2 + sentenceText.getStartTime(), start2, sentenceText.getEndTime());
                        String content = sentenceText.getContent().substring(start1, end1);
                        SentenceText sentenceText2 = new SentenceText();
                        sentenceText2.setContent(content);
                        sentenceText2.setStartTime(start2);
                        sentenceText2.setEndTime(end2);
                        list.add(sentenceText2);
                    }
                } else {
                    list.add(sentenceText);
                }

                // Orders segments by start time; the difference is cast to int for the comparator.
                Collections.sort(list, (v1, v2) -> (int) (v1.getStartTime() - v2.getStartTime()));

                //解析音频
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.isEmpty(list.get(i).getContent())) {
                        continue;
                    }
                    String utteranceId = i + "";

                    DubMusicBean dubMusicBean = new DubMusicBean();
                    dubMusicBean.setVolume(1f);
                    dubMusicBean.setUtteranceId(utteranceId);
                    dubMusicBean.setLocalPath(FileUtil.getAudioPath() + File.separator + utteranceId + ".pcm");
                    dubMusicBean.setDubEnum(mTextDubBean.getDub());
                    dubMusicBean.setStart(list.get(i).getStartTime());
                    dubMusicBean.setEnd(list.get(i).getEndTime());
                    dubMusicBean.setContent(list.get(i).getContent());
                    mDubMusicBeanMap.put(utteranceId, dubMusicBean);
                }
                // An empty map fails with NotSupportedException, which the error consumer shows as
                // its message.
                if (mDubMusicBeanMap == null || mDubMusicBeanMap.isEmpty()) {
                    e.onError(new NotSupportedException("文字内容空"));
                    return;
                }
                // Emits the field map itself, so the main-thread stage and the synthesizer work on
                // the same object.
                e.onNext(mDubMusicBeanMap);
                e.onComplete();

            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((dubMusicBeanMap) -> {
                        // Runs on the main thread; an empty map hides the loading indicator and
                        // shows the empty message instead of starting synthesis.
                        if (mDubMusicBeanMap == null || mDubMusicBeanMap.isEmpty()) {
                            loadingCompelete();
                            showError(getString(R.string.commom_empty));
                            return;
                        }

                        // Same release-then-reuse of the manager as the preview, so a running
                        // preview is released before generation starts.
                        if (mTtsManager != null) {
                            mTtsManager.releaseSynthesizer();
                        }
                        if (mTtsManager == null) {
                            mTtsManager = new AliTTSTxtManager();
                        }
                        mTtsManager.setGenerateListener(new GenerateListener() {
                            @Override
                            public void onItemStart(String utteranceId, DubMusicBean dubMusicBean, DubBehavior dubBehavior) {

                            }

                            @Override
                            public void onItemEnd(String utteranceId, DubMusicBean dubMusicBean, DubBehavior dubBehavior) {

                            }

                            @Override
                            public void onTotalStart(Map<String, DubMusicBean> map, DubBehavior dubBehavior) {

                            }

                            // UI calls here go through runOnUiThread so this callback can run on
                            // any thread. Mixing is then subscribed on io, and its subscription
                            // goes to the presenter.
                            @Override
                            public void onTotalEnd(Map<String, DubMusicBean> map, DubBehavior dubBehavior) {
                                if (getPresenter() != null) {

                                    runOnUiThread(() -> {
                                        showLoading("正在生成");
                                    });

                                    getPresenter().addDisposable(Observable.create((ObservableEmitter<Audio> e) -> {
                                        // An empty map raises ConvertFailedException, which the
                                        // error consumer reports as having no text content.
                                        if (map == null || map.isEmpty()) {
                                            e.onError(new ConvertFailedException());
                                            return;
                                        }
                                        Audio audio;
                                        // Mixes all segment files into one Audio. A null result
                                        // becomes an error carrying the failure text.
                                        audio = AudioEditUtil.mixDubAudioWithOutPadding(map, null, 1.0f, 0L);
                                        if (audio != null) {
                                            e.onNext(audio);
                                            e.onComplete();
                                        } else {
                                            e.onError(new Exception("生成失败 code:02"));
                                        }
                                    })
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.io())
                                            .concatMap(audio -> {
                                                //等待混音结束，
                                                mTextDubBean.setAudio(audio);
                                                // Stores the mixed audio in the bean on the io
                                                // thread, then re-emits it after 1000 ms on the main
                                                // thread so the success consumer can update views.
                                                return Observable.create((ObservableEmitter<Audio> e) -> {
                                                    e.onNext(audio);
                                                    e.onComplete();
                                                }).delay(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread());
                                            })
                                            .subscribe((r) -> {
                                                // Success hides loading, shows a success message and
                                                // switches to the generated state with Audition and
                                                // Next visible.
                                                loadingCompelete();
                                                showError("配音生成成功");
                                                changeView();
                                            }, (err) -> {
                                                loadingCompelete();
                                                // ConvertFailedException gets its own message; any
                                                // other error shows its message after a failure
                                                // prefix.
                                                if (err instanceof ConvertFailedException) {
                                                    showError("无文字内容");
                                                } else {
                                                    showError("生成失败:" + err.getMessage());
                                                }
                                            }, () -> {
                                                // Completion only hides loading again, which follows
                                                // the success consumer that already did so.
                                                loadingCompelete();
                                            }, (dis) -> {
                                            }));
                                }
                            }

                            @Override
                            public void onGenError(String utteranceId, DubBehavior dubBehavior, String msg) {
                                // Any segment error hides loading and shows a general failure
                                // message on the UI thread.
                                runOnUiThread(() -> {
                                    loadingCompelete();
                                    showError("配音生成失败");
                                });
                            }

                            @Override
                            public void onProgress(int progress) {
                                // Shows the reported progress number followed by a percent sign in
                                // the loading text, updated on the UI thread.
                                runOnUiThread(() -> {
                                    showLoading("生成中..." + progress + "%");
                                });
                            }
                        });
                        // Synthesis uses the bean's snapshot from onDetectionComplete rather than
                        // the live slider values.
                        mTtsManager.startTTS(mTextDubBean.getDub(), mTextDubBean.getSpeed(), mTextDubBean.getIntonation(), mDubMusicBeanMap, false);
                    }, (err) -> {
                        // Errors from the split stage, such as no network or an empty map, hide
                        // loading and show the exception message.
                        loadingCompelete();
                        showError(err.getMessage());
                    }, () -> {
                    }, (dis) -> {
                    }));
        }
    }

    /**
     * 改变布局（配音已生成）
     */
    final void changeView() {
        // Switches to the generated state: Generate is hidden, Audition and Next are shown.
        // Nothing happens unless both the Generate and Audition views are bound.
        if (mGenerateTv != null && mAuditionTv != null) {
            mGenerateTv.setVisibility(View.GONE);

            mAuditionTv.setVisibility(View.VISIBLE);
            mNextTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 改变布局（配音没有生成或重新生成）
     */
    private void changeViewShow() {
        // Acts only when the inputs differ from the bean. It restores the Generate button, hides
        // Audition and Next, and sets the stored audio to null so Next and Audition refuse until a
        // new generation. When nothing differs it leaves the views as they are.
        if (isChange()) {
            if (mGenerateTv != null && mAuditionTv != null) {
                if (mGenerateTv.getVisibility() != View.VISIBLE) {
                    mGenerateTv.setVisibility(View.VISIBLE);
                }
                if (mAuditionTv.getVisibility() != View.GONE) {
                    mAuditionTv.setVisibility(View.GONE);
                }
                if (mTextDubBean != null && mTextDubBean.getAudio() != null) {
                    mTextDubBean.setAudio(null);
                }
                mNextTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 是否改变（内容/语速/语调）
     */
    private boolean isChange() {
        // Returns false only when the trimmed text, both slider fractions and the selected voice's
        // tone all equal the bean's values. For example, a stored speed of 0.5 matches slider 50
        // of 100, but 51 gives 0.51 and counts as a change. A missing voice, tone or selection
        // always counts as a change.
        float speed = mSpeakSpeedSb.getProgress() * 1.0f / mSpeakSpeedSb.getMax();
        float intonation = mSpeakIntonationSb.getProgress() * 1.0f / mSpeakIntonationSb.getMax();
        //判断是否发生改变
        if (mTextDubBean != null) {
            if (getText().equals(mTextDubBean.getText())
                    && mTextDubBean.getSpeed() == speed
                    && mTextDubBean.getIntonation() == intonation) {
                //文字、语速、语调没有发生改变
                //判断配音类型
                if (mTextDubBean.getDub() != null && mTextDubBean.getDub().getTone() != null) {
                    if (mAdapter != null && mAdapter.getSelectedItem() != null && mTextDubBean.getDub().getTone().equals(mAdapter.getSelectedItem().getTone())) {
                        //配音同色
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 播放音频
     */
    private void startPlayAudio(Audio audio) {
        // A previous player is released first, so only one playback exists at a time. Playback
        // start and the loading text are set in the prepared listener, completion or error hides
        // loading, and any setup exception is shown as an audition failure.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(audio.getPath());
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener((mp -> {
                mMediaPlayer.start();
                showLoading(getString(R.string.dub_audition_start));
            }));
            mMediaPlayer.setOnCompletionListener((mp) -> {
                loadingCompelete();
            });
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                loadingCompelete();
                return false;
            });
        } catch (Exception e) {
            e.printStackTrace();
            showError("试听失败：" + e.getMessage());
        }
    }

    /**
     * 返回时最大时长单位(毫秒)
     */
    private static final long MAX_TIME = 60 * 1000;
    /**
     * 返回时长毫秒/1个字
     */
    private static final long WORLD_TIME = 240;
}
