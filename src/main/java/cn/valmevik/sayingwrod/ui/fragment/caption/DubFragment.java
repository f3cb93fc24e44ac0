/*
 * Lets the user pick a synthesized voice for subtitle sentences, preview it, turn all the
 * sentences into one mixed dub track, and then adjust that track's volume. On attach it reads the
 * project config, the sentences and the duration from the host activity through OnDubChange.
 * onViewCreated then shows the volume settings if a dub already exists, the voice chooser if there
 * are sentences, or an empty page otherwise. Pressing generate asks the presenter to check the
 * text, and its onDetectionComplete reply starts generate(). generate() builds utterances on an io
 * thread, runs speech synthesis, mixes the results into an Audio, stores it in the config's
 * DubMusicConcat and reports back to the host. The config's DubMusicConcat is the shared state
 * that carries speed, intonation, the chosen voice, the audio and its volume between the screens
 * and the host.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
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
import cn.valmevik.sayingwrod.http.bean.DubBean;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.http.exception.NetErrorException;
import cn.valmevik.sayingwrod.http.exception.NotSupportedException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.DubFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.DubFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.DubAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.audio.mix.Audio;
import cn.valmevik.sayingwrod.util.audio.mix.AudioEditUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.DubMusicConcat;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;
import cn.valmevik.sayingwrod.view.loadSir.DubEmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.SuccessCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.IndicatorStayLayout;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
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
 * The host activity must implement OnDubChange, or onAttach throws. The presenter drives the
 * voice-list page state through the contract's View methods, and voice list clicks arrive through
 * onItemClick.
 */
public class DubFragment extends BaseFragment<DubFragmentPresenter> implements DubFragmentContract.View, BaseQuickAdapter.OnItemClickListener {
    /**
     * Each key is read from the arguments on first creation and from the saved state after
     * recreation.
     */
    public static final String EXTRA_STAT_TIMBRE = "extra_stat_timbre";
    public static final String EXTRA_TIP_CONTENT = "extra_tip_content";
    /**
     * Longest text sent as one utterance. Longer sentences are cut into ceil(length / 300) pieces,
     * so a 650-character sentence becomes 3 pieces.
     */
    public static final int MAX_TEXT_ONCE = 300;
    //总布局
    @BindView(R.id.container)
    ConstraintLayout constraintLayout;
    //未配音布局
    @BindView(R.id.dub_before_container)
    ConstraintLayout beforeLayout;
    //已配音布局
    @BindView(R.id.dub_after_container)
    ConstraintLayout afterLayout;
    @BindView(R.id.indicator)
    IndicatorStayLayout indicatorStayLayout;
    /**
     * Starts text detection through the presenter, not synthesis directly.
     */
    @BindView(R.id.generate)
    AppCompatTextView generate;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    /**
     * Volume slider in the dubbed layout; progress divided by max gives the 0..1 volume stored on
     * the dub audio.
     */
    @BindView(R.id.indicator_ranger)
    IndicatorSeekBar ranger;
    /**
     * Removes the current dub and asks the host to clear it.
     */
    @BindView(R.id.dub_disgenerate)
    AppCompatTextView disGenerate;
    /**
     * Returns to the voice chooser so a new dub can be generated.
     */
    @BindView(R.id.dub_regenerate)
    AppCompatTextView reGenerate;
    @BindView(R.id.dub_title)
    AppCompatTextView dubTitle;
    @BindView(R.id.tip_content_tv)
    AppCompatTextView tipContentTv;
    @BindView(R.id.volume_title)
    AppCompatTextView volumeTitle;
    @BindView(R.id.volume_start0)
    AppCompatTextView start0;
    @BindView(R.id.volume_end100)
    AppCompatTextView end100;
    /**
     * Both seek bars get max 100 in showDubChooser, so progress / max is a 0..1 fraction.
     */
    @BindView(R.id.speak_speed_seek)
    AppCompatSeekBar speedSeek;
    @BindView(R.id.speak_intonation_seek)
    AppCompatSeekBar intonationSeek;

    /**
     * Wraps the inflated layout and switches it between the loading, empty, dub-empty and success
     * pages.
     */
    LoadService loadService;
    /**
     * Stays null until the first voice list arrives; showDubChooser uses that null to decide
     * whether to fetch the list.
     */
    DubAdapter adapter;
    OnDubChange onChange;
    /**
     * Sentences to dub, taken from the host once in onAttach.
     */
    private List<? extends SentenceText> sentenceTexts;
    /**
     * Project object shared with the host; its DubMusicConcat holds the speed, intonation, chosen
     * voice and generated audio.
     */
    SubEditVideoObject config;
    /**
     * Total length passed to the mixer so the dub track matches the video duration.
     */
    long durationInMill;
    /**
     * Picks which AudioEditUtil mixing method generate() uses.
     */
    boolean addDubNoPadding = false;
    private AliTTSTxtManager aliTTSTxtManager;
    /**
     * Utterance cache keyed by the ids "0", "1", ... in start-time order, filled on the first
     * successful generate().
     */
    private Map<String, DubMusicBean> dubMusicBeanMap;
    /**
     * When non-empty, it is sent to onStatis on each accepted voice click.
     */
    private String statTimbre;
    /**
     * Optional hint text shown above the voice list; an empty value clears the view.
     */
    private String dubTipContent = null;

    /**
     * Reads everything the fragment needs from the host before any view exists; the fields keep
     * the values returned at attach time.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnDubChange)) {
            throw new NullPointerException("activity 需要实现OnDubChange接口");
        }
        onChange = ((OnDubChange) context);
        if (onChange != null) {
            config = onChange.getConfig();
            sentenceTexts = onChange.getSentenceForDub();
            durationInMill = onChange.getDurationInMill();
            addDubNoPadding = onChange.addDubNoPadding();
        }
    }

    /**
     * Creates the presenter only when none exists, so an existing one is kept.
     */
    @Override
    protected void inject() {
        if (presenter == null)
            presenter = new DubFragmentPresenter();
    }

    /**
     * Only non-empty values are written, and onCreateView restores only keys that are present.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (!TextUtils.isEmpty(statTimbre))
            outState.putString(EXTRA_STAT_TIMBRE, statTimbre);
        if(!TextUtils.isEmpty(dubTipContent))
            outState.putString(EXTRA_TIP_CONTENT,dubTipContent);
        super.onSaveInstanceState(outState);
    }

    /**
     * Saved state takes priority; the arguments are read only on a fresh creation with no saved
     * state.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_STAT_TIMBRE))
                statTimbre = savedInstanceState.getString(EXTRA_STAT_TIMBRE);
            if (savedInstanceState.containsKey(EXTRA_TIP_CONTENT))
                dubTipContent=savedInstanceState.getString(EXTRA_TIP_CONTENT);
        } else if(getArguments()!=null){
            if(getArguments().containsKey(EXTRA_STAT_TIMBRE))
                statTimbre=getArguments().getString(EXTRA_STAT_TIMBRE);
            if(getArguments().containsKey(EXTRA_TIP_CONTENT))
                dubTipContent=getArguments().getString(EXTRA_TIP_CONTENT);
        }

        // The base class inflates getLayout(), and LoadSir then wraps that view so pages can be
        // swapped over it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A tap on the add_sub view goes to the host to add subtitles; any other tap on a status
        // page retries fetching the voice list.
        loadService = LoadSir.getDefault().register(view, v -> {
            if (v.getId() == R.id.add_sub) {
                if (onChange != null)
                    onChange.onEmptySubClick();
            } else {
                if (getPresenter() != null)
                    getPresenter().fetchDubList(config);
            }
        }).setCallBack(DubEmptyCallback.class, null);
        // The wrapper layout is returned instead of the raw view, so that showCallback can replace
        // the content.
        return loadService.getLoadLayout();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_dub;
    }

    @Override
    protected void initView() {
    }

    /**
     * Settings are shown only when the config has dub audio and the host reports a dub manager.
     * Otherwise the sentences decide between the empty page and the chooser, and a null config
     * always gives the empty page.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (config != null) {
            if (config.hasDunAudio() && onChange.hasDubManager()) {
                showDubSetting();
            } else {
                if (Utils.isEmptyList(sentenceTexts)) {
                    showEmpty();
                } else {
                    showDubChooser();
                }
            }
        } else {
            showEmpty();
        }
    }

    @OnClick({R.id.dub_disgenerate, R.id.dub_regenerate, R.id.generate})
    public void onClick(View v) {
        switch (v.getId()) {
            // Resets the stored dub to no audio and to a DubBean built with true, selects adapter
            // item 0, and then tells the host.
            case R.id.dub_disgenerate:
                if (onChange != null) {
                    if (config != null && config.getDubMusicConcat() != null) {
                        config.getDubMusicConcat().setAudio(null);
                        config.getDubMusicConcat().setDubEnum(new DubBean(true));
                        if (adapter != null) {
                            adapter.select(0);
                        }
                    }
                    onChange.clearDub();
                }
                break;
            case R.id.dub_regenerate:
                showDubChooser();
                break;
            // The presenter checks the sentences first and answers with onDetectionComplete or
            // onDetectionError.
            case R.id.generate:
                if (getPresenter() != null)
                    getPresenter().onDetectionStart(sentenceTexts);
                break;
        }
    }

    //配音文字检测完成
    @Override
    public void onDetectionComplete() {
        if (config != null && config.getDubMusicConcat() != null) {
            float speed = speedSeek != null ? ((float) speedSeek.getProgress()) * 1.0f / speedSeek.getMax()
                    : config.getDubMusicConcat().getSpeed();
            float intotations = intonationSeek != null ? ((float) intonationSeek.getProgress()) * 1.0f / intonationSeek.getMax()
                    : config.getDubMusicConcat().getIntonation();
            config.getDubMusicConcat().setSpeed(speed);
            config.getDubMusicConcat().setIntonation(intotations);
            generate(adapter.getSelectedItem());
        }
    }

    //配音文字检测失败
    @Override
    public void onDetectionError(String error) {
        List<DialogConfirm.ChooseItem> list = new ArrayList<>();
        list.add(DialogConfirm.ChooseItem.itemsure);
        new DialogConfirm.Builder()
                .cancel(true)
                .cancelOutTouch(false)
                .title(error, getResources().getColor(R.color.text_red))
                .content("请修改后重新配音", getResources().getColor(R.color.text_red))
                .items(list)
                .listener((dialog, item) -> {
                    dialog.dismissAllowingStateLoss();
                }).build().show(getChildFragmentManager(), "dialog_dub_eror");
    }


    private void showEmpty() {
        if (loadService != null)
            loadService.showCallback(DubEmptyCallback.class);
    }

    /**
     * The first call fetches the voice list, and showPageSuccess later fills the adapter. Later
     * calls reuse the adapter and only show the success page. In both cases the before layout is
     * shown and the after layout hidden.
     */
    private void showDubChooser() {
        if (adapter == null) {
            getPresenter().fetchDubList(config);
        } else if (loadService != null) {
            loadService.showCallback(SuccessCallback.class);
        }
        if (beforeLayout != null) beforeLayout.setVisibility(View.VISIBLE);
        if (afterLayout != null) afterLayout.setVisibility(View.GONE);

        //是否有tip文案
        if(TextUtils.isEmpty(dubTipContent)){
            tipContentTv.setText("");
        }else {
            tipContentTv.setText(dubTipContent);
        }

        //初始化语音播放语速秒拍
        if (speedSeek != null && config != null && config.getDubMusicConcat() != null) {
            //设置语速进度条最大值
            speedSeek.setMax(100);
            //设置语速进度条当前值 百分比
            float percent = Math.min(1, Math.max(0, config.getDubMusicConcat().getSpeed()));
            speedSeek.setProgress((int) (percent * 100));
            //添加进度条监听
            speedSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (config != null && config.getDubMusicConcat() != null) {
                        // Saves the new speed and previews the selected voice with both current
                        // values.
                        float speedPercent = (float) speedSeek.getProgress() * 1.0f / speedSeek.getMax();
                        float intonationPercent = (float) intonationSeek.getProgress() * 1.0f / intonationSeek.getMax();
                        config.getDubMusicConcat().setSpeed(speedPercent);
                        test(adapter.getSelectedItem(), speedPercent, intonationPercent);
                    }
                }
            });
        }
        //初始化语音播放语调秒拍
        if (intonationSeek != null && config != null && config.getDubMusicConcat() != null) {
            //设置语调进度条最大值
            intonationSeek.setMax(100);
            //设置语调进度条当前值 百分比
            float percent = Math.min(1, Math.max(0, config.getDubMusicConcat().getIntonation()));
            intonationSeek.setProgress((int) (percent * 100));
            //添加进度条监听
            intonationSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (config != null && config.getDubMusicConcat() != null) {
                        // Divides by 100 directly, which matches the max set above.
                        float speedPercent = (float) speedSeek.getProgress() / 100;
                        float intonationPercent = (float) intonationSeek.getProgress() / 100;
                        config.getDubMusicConcat().setIntonation(intonationPercent);
                        test(adapter.getSelectedItem(), speedPercent, intonationPercent);
                    }
                }
            });
        }
    }

    /**
     * Shows the dubbed layout, the chosen voice's description as title, and the volume slider set
     * to the current dub volume.
     */
    private void showDubSetting() {
        if (loadService != null) loadService.showCallback(SuccessCallback.class);
        if (beforeLayout != null) beforeLayout.setVisibility(View.GONE);
        if (afterLayout != null) afterLayout.setVisibility(View.VISIBLE);
        if (dubTitle != null) {
            dubTitle.setVisibility(View.VISIBLE);
            if (config.hasDunAudio())
                dubTitle.setText(config.getDubMusicConcat().getDubEnum().getDesc());
        }
        if (ranger != null) {
            // Makes the floating indicator show the raw progress number.
            ranger.setIndicatorTextFormat("${PROGRESS}");
            ranger.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {
                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                    if (onChange != null) {
                        // A release at 40 of max 100 gives volume 0.4. It is stored on the dub
                        // audio when one exists, and always passed to the host.
                        float process = seekBar.getProgressFloat();
                        float volume = process / seekBar.getMax();
                        if (config != null && config.hasDunAudio())
                            config.getDubMusicConcat().getAudio().setVolume(volume);
                        onChange.changeVolume(volume);
                    }
                }
            });
            if (config != null && config.hasDunAudio()) {
                // Inverse of the listener: a stored volume of 0.4 with max 100 places the thumb at
                // 40.
                ranger.setProgress(config.getDubMusicConcat().getAudio().getVolume()
                        * ranger.getMax());
            } else {
                ranger.setProgress(0);
            }
        }
    }


    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public void showPageLoading() {
        if (loadService != null)
            loadService.showCallback(LoadingCallback.class);
    }

    /**
     * Reuses the empty page to show the error message.
     */
    @Override
    public void showPageError(String msg) {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, msg);
        }
    }

    /**
     * The first list sets up a horizontal RecyclerView with item spacing and this fragment as
     * click listener. Later lists only replace the adapter data and keep the current setup.
     */
    @Override
    public void showPageSuccess(List<DubBean> list) {
        if (loadService != null)
            loadService.showSuccess();
        if (adapter != null) {
            adapter.setNewData(list);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new BlankItemDecorator(getContext(), 0, BlankItemDecorator.ATTRS15));
            adapter = new DubAdapter(list);
            adapter.bindToRecyclerView(recyclerView);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * 防止快速点击
     */
    private long lastPressMills = 0;

    /**
     * Clicks within 1000 ms of the last accepted one show a warning and are dropped without
     * updating the timestamp. With an accept at t, a click at t+800 is rejected and one at t+1100
     * is accepted.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long mills = System.currentTimeMillis();
        if(mills - lastPressMills <=1000){
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = mills;
        // Guards against positions outside the current data.
        if (this.adapter != null && position >= 0 && position < this.adapter.getData().size()) {
            //发送声音类型统计
            if(!TextUtils.isEmpty(statTimbre)){
                onStatis(statTimbre);
            }
            this.adapter.select(position);
            //初始化语音播放速度和语调
            float speedPercent = speedSeek != null ? ((float) speedSeek.getProgress()) * 1.0f / speedSeek.getMax()
                    : (config != null && config.getDubMusicConcat() != null) ? config.getDubMusicConcat().getSpeed() : 0.5f;
            float intonationPercent = intonationSeek != null ? ((float) intonationSeek.getProgress()) * 1.0f / intonationSeek.getMax()
                    : (config != null && config.getDubMusicConcat() != null) ? config.getDubMusicConcat().getIntonation() : 0.5f;
            // Previews the chosen voice first, then lets the host react to the new choice.
            test(this.adapter.getItem(position), speedPercent, intonationPercent);
            if (onChange != null) {
                onChange.onDubChecked(this.adapter.getItem(position));
            }
        }
    }

    /**
     * Plays a short preview of a voice. Nothing happens for a null or clear voice, and without
     * network only an error is shown. The preview speaks the voice's own description text as one
     * utterance with the fixed id "pre_utid", so every preview writes to the same pcm file.
     */
    private void test(DubBean dubBean, float speedPercent, float intonationPercent) {
        if (dubBean != null && !dubBean.isClear()) {
            if (SystemUtil.isNetworkConnected()) {
                if (aliTTSTxtManager == null) {
                    aliTTSTxtManager = new AliTTSTxtManager();
                }
                Map<String, DubMusicBean> dubMusicBeanMap = new HashMap<>();
                DubMusicBean bean = new DubMusicBean();
                bean.setContent(dubBean.getDesc());
                bean.setDubEnum(dubBean);
                bean.setUtteranceId("pre_utid");
                bean.setVolume(1);
                bean.setLocalPath(FileUtil.getAudioPath() + File.separator + bean.getUtteranceId() + ".pcm");
                dubMusicBeanMap.put(bean.getUtteranceId(), bean);
                // The manager is shared with generate(), so each call installs its own listener
                // before starting. Here the listener only shows and hides the loading dialog and
                // reports errors.
                aliTTSTxtManager.setGenerateListener(new GenerateListener() {
                    @Override
                    public void onTotalStart(Map<String, DubMusicBean> dubMusicBeanMap, DubBehavior dubBehavior) {
                        showLoading(App.instance.getString(R.string.dub_audition_start));
                    }

                    @Override
                    public void onItemStart(String utid, DubMusicBean dubMusicBean, DubBehavior dubBehavior) {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onItemEnd(String utid, DubMusicBean dissovleBean, DubBehavior dubBehavior) {

                    }

                    @Override
                    public void onTotalEnd(Map<String, DubMusicBean> dubMusicBeanMap, DubBehavior dubBehavior) {
                        loadingCompelete();
                    }

                    @Override
                    public void onGenError(String utid, DubBehavior dubBehavior, String error) {
                        loadingCompelete();
                        showError(error);
                    }
                });
                aliTTSTxtManager.startTTS(dubBean, speedPercent, intonationPercent, dubMusicBeanMap, true);
            } else {
                showError(getString(R.string.commom_net_error));
            }
        }
    }

    /**
     * Runs in two stages. First an io-thread Observable builds or reuses the utterance map; it
     * fails with NotSupportedException when no voice or no sentences are available, and with
     * NetErrorException when offline. Then the main thread starts synthesis, and its onTotalEnd
     * mixes, stores and reports the audio.
     */
    private void generate(DubBean dubBean) {
        if (getPresenter() != null) {
            showLoading("合成中");
            getPresenter().addDisposable(Observable.create((ObservableOnSubscribe<Map<String, DubMusicBean>>) emitter -> {
                if (dubBean == null || dubBean.isClear() || Utils.isEmptyList(sentenceTexts)) {
                    emitter.onError(new NotSupportedException("请选择配音音色"));
                } else if (SystemUtil.isNetworkConnected()) {
                    // The map is built only when the cached field is null or empty. Later runs
                    // reuse it, so beans keep the text and times from the first build.
                    if (this.dubMusicBeanMap == null || this.dubMusicBeanMap.isEmpty()) {
                        this.dubMusicBeanMap = new HashMap<>();
                        List<SentenceText> texts = new ArrayList<>();
                        // Sentences with empty content are skipped entirely.
                        for (int i = 0; i < sentenceTexts.size(); i++) {
                            if (!TextUtils.isEmpty(sentenceTexts.get(i).getContent())) {
                                if (sentenceTexts.get(i).getContent().length() > MAX_TEXT_ONCE) {
                                    // Ceiling division: 650 characters gives 650 / 300 = 2 with
                                    // remainder 50, so 3 pieces, while 600 gives exactly 2.
                                    int piece = sentenceTexts.get(i).getContent().length() % MAX_TEXT_ONCE == 0 ? sentenceTexts.get(i).getContent().length() / MAX_TEXT_ONCE
                                            : sentenceTexts.get(i).getContent().length() / MAX_TEXT_ONCE + 1;
                                    // The sentence's time span is shared evenly. Start 1000 and
                                    // end 10000 with 3 pieces gives gap 3000, so the pieces cover
                                    // 1000-4000, 4000-7000 and 7000-10000. Any remainder of the
                                    // division is left after the last piece.
                                    long gap = (sentenceTexts.get(i).getEndTime() - sentenceTexts.get(i).getStartTime()) /
                                            piece;
                                    for (int p = 0; p < piece; p++) {
                                        // Piece 2 of a 650-character sentence has start 600 and
                                        // raw end 900, and the length 650 is passed as the upper
                                        // bound for substring.
                                        int startStringIndex = NumberUtil.edgeCheck(p * MAX_TEXT_ONCE, 0, sentenceTexts.get(i).getContent().length());
                                        int endStringIndex = NumberUtil.edgeCheck((p + 1) * MAX_TEXT_ONCE, startStringIndex, sentenceTexts.get(i).getContent().length());
                                        long startIndex = sentenceTexts.get(i).getStartTime() + p * gap;
                                        long endIndex = sentenceTexts.get(i).getStartTime() + ((p + 1) * gap);

                                        // Times are bounded by 0 and the sentence end, and each
                                        // end is bounded below by its own start.
                                        startIndex = NumberUtil.edgeCheck(startIndex, 0L, sentenceTexts.get(i).getEndTime());
                                        endIndex = NumberUtil.edgeCheck(endIndex, startIndex, sentenceTexts.get(i).getEndTime());
                                        String content = sentenceTexts.get(i).getContent().substring(startStringIndex, endStringIndex);
                                        SentenceText text = new SentenceText();
                                        text.setContent(content);
                                        text.setStartTime(startIndex);
                                        text.setEndTime(endIndex);
                                        texts.add(text);
                                    }
                                } else
                                    texts.add(sentenceTexts.get(i));
                            }
                        }
                        // Sorting by start time makes the utterance ids below follow playback
                        // order.
                        Collections.sort(texts, (o1, o2) -> (int) (o1.getStartTime() - o2.getStartTime()));
                        for (int i = 0; i < texts.size(); i++) {
                            if (!TextUtils.isEmpty(texts.get(i).getContent())) {
                                // The id is the position in the sorted list and also names the pcm
                                // file each utterance is written to.
                                String utid = i + "";
                                DubMusicBean bean = new DubMusicBean();
                                bean.setVolume(1);
                                bean.setUtteranceId(utid);
                                bean.setLocalPath(FileUtil.getAudioPath() + File.separator + utid + ".pcm");
                                bean.setDubEnum(dubBean);
                                bean.setStart(texts.get(i).getStartTime());
                                bean.setEnd(texts.get(i).getEndTime());
                                bean.setContent(texts.get(i).getContent());
                                this.dubMusicBeanMap.put(utid, bean);
                            }
                        }
                    }
                    // Reused beans still get the currently chosen voice, so changing voices
                    // applies even when the map comes from the cache.
                    for (DubMusicBean cached : this.dubMusicBeanMap.values()) {
                        cached.setDubEnum(dubBean);
                    }
                    // Empty when every sentence had empty content.
                    if (this.dubMusicBeanMap == null || this.dubMusicBeanMap.isEmpty()) {
                        emitter.onError(new NotSupportedException("文字内容空"));
                    } else {
                        emitter.onNext(this.dubMusicBeanMap);
                        emitter.onComplete();
                    }
                } else {
                    emitter.onError(new NetErrorException(getString(R.string.commom_net_error)));
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(dubMusicBeanMap -> {
                                if (this.dubMusicBeanMap == null || this.dubMusicBeanMap.isEmpty()) {
                                    loadingCompelete();
                                    showError(getString(R.string.commom_empty));
                                } else {
                                    if (aliTTSTxtManager == null) {
                                        aliTTSTxtManager = new AliTTSTxtManager();
                                    }
                                    // These are the values onDetectionComplete stored just before
                                    // generate() was called.
                                    float speedPercent = config != null && config.getDubMusicConcat() != null ? config.getDubMusicConcat().getSpeed() : 0.5f;
                                    float intonationPercent = config != null && config.getDubMusicConcat() != null ? config.getDubMusicConcat().getIntonation() : 0.5f;
                                    aliTTSTxtManager.setGenerateListener(new GenerateListener() {
                                        @Override
                                        public void onTotalStart(Map<String, DubMusicBean> dubMusicBeanMap, DubBehavior dubBehavior) {
                                        }

                                        @Override
                                        public void onItemStart(String utid, DubMusicBean dubMusicBean, DubBehavior dubBehavior) {

                                        }

                                        @Override
                                        public void onProgress(int progress) {
                                            // Progress is posted to the UI thread because
                                            // showLoading updates views.
                                            getLifecycleActivity().runOnUiThread(() -> {
                                                showLoading("合成中...\n" + progress + "%");
                                            });
                                        }

                                        @Override
                                        public void onItemEnd(String utid, DubMusicBean dissovleBean, DubBehavior dubBehavior) {

                                        }

                                        @Override
                                        public void onTotalEnd(Map<String, DubMusicBean> dubMusicBeanMap, DubBehavior dubBehavior) {
                                            if (getPresenter() != null) {
                                                getLifecycleActivity().runOnUiThread(() -> showLoading("正在保存"));
                                                getPresenter().addDisposable(Observable.create((ObservableOnSubscribe<Audio>) emitter -> {
                                                    if (dubMusicBeanMap == null || dubMusicBeanMap.isEmpty()) {
                                                        emitter.onError(new ConvertFailedException());
                                                    } else {
                                                        Audio tmp = null;
                                                        // Without existing dub audio the mix uses 0.5.
                                                        // Otherwise it keeps the previous dub's volume, so a
                                                        // regenerated dub keeps its level.
                                                        float volume = 0.5f;
                                                        if (config.hasDunAudio()) {
                                                            volume = config.getDubMusicConcat().getAudio().getVolume();
                                                        }
                                                        // The host flag picks the mixing method. Both
                                                        // methods get the same arguments, and both turn a
                                                        // null result into an error.
                                                        if (addDubNoPadding) {
                                                            tmp = AudioEditUtil.mixDubAudioWithOutPadding(dubMusicBeanMap, null, volume, durationInMill);
                                                            if (tmp != null) {
                                                                emitter.onNext(tmp);
                                                                emitter.onComplete();
                                                            } else {
                                                                emitter.onError(new Exception("合成失败 code:02"));
                                                            }
                                                        } else {
                                                            tmp = AudioEditUtil.mixDubAudio(dubMusicBeanMap, null, volume, durationInMill);
                                                            if (tmp != null) {
                                                                emitter.onNext(tmp);
                                                                emitter.onComplete();
                                                            } else {
                                                                emitter.onError(new Exception("合成失败 code:02"));
                                                            }
                                                        }
                                                    }
                                                }).subscribeOn(Schedulers.io())
                                                        .observeOn(Schedulers.io())
                                                        .concatMap(audio -> {
                                                            if (config.getDubMusicConcat() != null) {
                                                                config.getDubMusicConcat().setAudio(audio);
                                                                if (dubBehavior instanceof DubBean) {
                                                                    config.getDubMusicConcat().setDubEnum((DubBean) dubBehavior);
                                                                }
                                                            } else {
                                                                DubMusicConcat concat = new DubMusicConcat();
                                                                concat.setAudio(audio);
                                                                if (dubBehavior instanceof DubBean) {
                                                                    concat.setDubEnum((DubBean) dubBehavior);
                                                                }
                                                                config.setDubMusicConcat(concat);
                                                            }
                                                            // Emits the audio again after a 1000 ms delay,
                                                            // before the UI completion step.
                                                            return Observable.create((ObservableOnSubscribe<Audio>) emitter -> {
                                                                emitter.onNext(audio);
                                                                emitter.onComplete();
                                                            }).delay(1000, TimeUnit.MILLISECONDS)
                                                                    .subscribeOn(Schedulers.io())
                                                                    .observeOn(AndroidSchedulers.mainThread());
                                                        })
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(audio -> {
                                                                    loadingCompelete();
                                                                    if (onChange != null) {
                                                                        onChange.onDubComplete(config.getDubMusicConcat());
                                                                    }
                                                                }, throwable -> {
                                                                    loadingCompelete();
                                                                    if (throwable instanceof ConvertFailedException)
                                                                        showError("未识别到字幕内容");
                                                                    else
                                                                        showError("合成失败:" + RxPresenter.getErrorMsg(throwable));
                                                                }, () -> loadingCompelete(),
                                                                disposable -> {

                                                                }));
                                            }
                                        }

                                        @Override
                                        public void onGenError(String utid, DubBehavior dubBehavior, String errorMsg) {
                                            // Synthesis errors are moved to the UI thread before
                                            // hiding the loading dialog and showing the message.
                                            getLifecycleActivity().runOnUiThread(() -> {
                                                loadingCompelete();
                                                showError(errorMsg);
                                            });
                                        }
                                    });
                                    // Starts synthesis over the cached map; the listener above
                                    // handles progress, completion and errors.
                                    aliTTSTxtManager.startTTS(dubBean, speedPercent, intonationPercent, this.dubMusicBeanMap, false);
                                }
                            }, throwable -> {
                                loadingCompelete();
                                showError(throwable.getMessage());
                            }, () -> {
                            },
                            disposable -> {
                            }));
        }
    }


    /**
     * Pauses any running synthesis while the fragment is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (aliTTSTxtManager != null) {
            aliTTSTxtManager.pauseSynthesizer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Releases the synthesizer along with the view and closes any loading dialog still showing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (aliTTSTxtManager != null) {
            aliTTSTxtManager.releaseSynthesizer();
        }
        loadingCompelete();
    }

    /**
     * Contract the host activity must implement. It supplies the config, sentences and duration,
     * and receives clear, completion, volume, empty-page and voice-choice events.
     */
    public interface OnDubChange {
        //合成时是否使用不带填充的混音方式
        default boolean addDubNoPadding() {
            return false;
        }

        /**
         * With the default false, onViewCreated never opens the settings view, even when dub audio
         * exists.
         */
        default boolean hasDubManager() {
            return false;
        }

        SubEditVideoObject getConfig();

        /**
         * Read once in onAttach; an empty list leads to the empty page.
         */
        List<? extends SentenceText> getSentenceForDub();

        /**
         * Target length in milliseconds for the mixed dub track.
         */
        long getDurationInMill();

        /**
         * Called after the stored dub has been reset by the remove button.
         */
        void clearDub();

        /**
         * Receives the concat after the mixed audio and voice have been stored in it.
         */
        void onDubComplete(DubMusicConcat data);

        /**
         * Receives the 0..1 volume each time the volume slider is released.
         */
        void changeVolume(float volume);

        /**
         * Called when the add_sub view on a status page is tapped.
         */
        void onEmptySubClick();

        /**
         * Called after each accepted voice click, once the preview has been started; it does
         * nothing by default.
         */
        default void onDubChecked(DubBean dubBean) {

        }
    }
}
