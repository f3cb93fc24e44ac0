/*
 * Runs a subtitle-line editor built around a wheel of SentenceText entries, with its data supplied
 * by the hosting activity through OnAddSubChange. lazyLoad reads the video object, its sentence
 * list, the duration, the playback time and the position from the host. It then either fills the
 * wheel or switches the LoadSir layout to the SubEmptyCallback page. Button clicks, and clicks on
 * that empty page, lead to adding a line through the presenter, editing through one shared
 * InputSubLineDialog, host actions, or subtitle identification. While the view exists, AddSubEvent
 * messages refresh, jump, replace or clear the list, and each wheel selection is reposted as a
 * SentenceSelectChangeEvent.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.AddSubEvent;
import cn.valmevik.sayingwrod.bean.event.SentenceSelectChangeEvent;
import cn.valmevik.sayingwrod.mvp.contract.AddSubFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.AddSubPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.activity.SubMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.SubTitleEditActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogToReputationOnlyVip;
import cn.valmevik.sayingwrod.ui.dialog.InputSubLineDialog;
import cn.valmevik.sayingwrod.util.IdentifySubtitleManager;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.loadSir.SubEmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;
import cn.valmevik.sayingwrod.view.wheel.EnhanceWheelView;

import com.orhanobut.logger.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddSubFragment extends BaseLazyFragment<AddSubPresenter> implements AddSubFragmentContract.View,
        View.OnClickListener, InputSubLineDialog.OnTextChanged {
    /**
     * These keys are used both for fragment arguments and for the saved-state bundle. Each holds a
     * tag that is passed to onStatis when the matching lyric, start-point or card-point action is
     * used.
     */
    public static final String LYRIC_STAT = "lyric_stat";
    public static final String START_STAT = "start_stat";
    public static final String CARD_STAT = "card_stat";
    /**
     * These fields are filled in onCreateView. A null or empty tag means onStatis is skipped for
     * that action and the tag is not saved.
     */
    String getLyricStat;
    String getStartStat;
    String getCardStat;
    @BindView(R.id.add_sub_wheel)
    EnhanceWheelView<SentenceText> wheelView;
    @BindView(R.id.add_sub_add)
    ImageView btnAddSub;
    @BindView(R.id.add_sub_edit)
    ImageView btnEditSub;
    SubEditVideoObject videoObject;
    /**
     * This list comes from videoObject.getSentenceList() in lazyLoad, or from an AddSubEvent of
     * type 4. When it is null or empty, the empty page is shown instead of the wheel.
     */
    List<SentenceText> iWheelEntities;
    LoadService loadService;
    OnAddSubChange addSubChange;
    InputSubLineDialog dialog;
    /**
     * duration and currentTime are snapshots taken from the host. currentItem is the host's
     * position; a value of -1 leaves the wheel's selection as it is in lazyLoad.
     */
    long duration = 0;
    long currentTime = 0;
    int currentItem = 0;

    /**
     * The host must implement OnAddSubChange, or attach fails with a NullPointerException. Later
     * code still null-checks addSubChange before each use.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnAddSubChange) {
            addSubChange = (OnAddSubChange) context;
        } else
            throw new NullPointerException("activity must implements OnAddSubChange");
    }

    /**
     * Only non-empty tags are written, so after a restore any tag that was empty stays null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (!TextUtils.isEmpty(getLyricStat)) {
            outState.putString(LYRIC_STAT, getLyricStat);
        }
        if (!TextUtils.isEmpty(getStartStat)) {
            outState.putString(START_STAT, getStartStat);
        }

        if (!TextUtils.isEmpty(getCardStat)) {
            outState.putString(CARD_STAT, getCardStat);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes precedence over arguments. Arguments are read only when there is no
        // saved bundle, that is, on first creation.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(LYRIC_STAT)) {
                getLyricStat = savedInstanceState.getString(LYRIC_STAT,"");
            }
            if (savedInstanceState.containsKey(START_STAT)) {
                getStartStat = savedInstanceState.getString(START_STAT,"");
            }
            if (savedInstanceState.containsKey(CARD_STAT)) {
                getCardStat = savedInstanceState.getString(CARD_STAT,"");
            }
        } else if (getArguments() != null) {
            if (getArguments().containsKey(LYRIC_STAT)) {
                getLyricStat = getArguments().getString(LYRIC_STAT,"");
            }
            if (getArguments().containsKey(START_STAT)) {
                getStartStat = getArguments().getString(START_STAT,"");
            }
            if (getArguments().containsKey(CARD_STAT)) {
                getCardStat = getArguments().getString(CARD_STAT,"");
            }
        }
        // The inflated view is wrapped by LoadSir, and the returned load layout becomes the
        // fragment's root. That wrapping is what lets showEmpty and showContent swap between the
        // empty page and the real content.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // This listener receives clicks on the empty page's own buttons. They mirror the add,
        // replace-lyric and identify actions in onClick, so the user can start from an empty list.
        loadService = LoadSir.getDefault().register(view, (Callback.OnReloadListener) v -> {
            if (v.getId() == R.id.sub_empty_add) {
                addSub();
            } else if (v.getId() == R.id.sub_empty_search_lyric) {
                if (!TextUtils.isEmpty(getLyricStat)) {
                    onStatis(getLyricStat);
                }
                if (addSubChange!=null){
                    addSubChange.jumpSearchOrReplaceLyric();
                }
            } else if (v.getId() == R.id.sub_empty_indentify) {
                startIdentifySubtitles();
            }
        }).setCallBack(SubEmptyCallback.class,null);
        return loadService.getLoadLayout();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus registration follows the view lifecycle, so onEvent runs only while views
        // exist. onDestroyView unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * This runs on the main thread because it touches views. Handled codes are 1 (refresh, or show
     * the empty page if the list is empty), 2 (jump to an index), 4 (replace the list) and 5 (show
     * the empty page); any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddSubEvent event) {
        if (event != null) {
            //刷新
            if (event.getCurrentEvent() == 1) {
                if (iWheelEntities != null && iWheelEntities.size() > 0) {//有数据刷新转盘
                    if (wheelView != null) {
                        wheelView.onDataSetChange();
                    }
                } else showEmpty();
            }
            //跳转某一项
            else if (event.getCurrentEvent() == 2) {
                // currentItem is updated even when the wheel is gone, so a later lazyLoad or
                // addSub still sees this index.
                currentItem = event.getIndex();
                if (wheelView != null) {
                    wheelView.setSelectedItemPosition(event.getIndex(), true);
                }
            }
            //替换字幕
            else if (event.getCurrentEvent() == 4) {
                // The replacement is applied only if the wheel exists; otherwise the whole event
                // is dropped, including the new list.
                if (wheelView != null) {
                    iWheelEntities = event.getReplaceSubtitles();
                    wheelView.setData(event.getReplaceSubtitles());
                    //选中
                    wheelView.setSelectedItemPosition(0);
                    currentItem = 0;
                    showContent();
                    if (addSubChange != null) {
                        addSubChange.onSubRefresh();
                    }
                }
            }
            //清空字幕
            else if (event.getCurrentEvent() == 5) {
                showEmpty();
            }
        }
    }

    /**
     * This is called as the InputSubLineDialog dismiss callback and after identification
     * completes. It re-derives the content or empty state from the list and then notifies the host
     * in both cases.
     */
    @Override
    public void onChange() {
        if (iWheelEntities != null && iWheelEntities.size() > 0) {//有数据刷新转盘
            showContent();
            if (wheelView != null) {
                wheelView.onDataSetChange();
            }
        } else showEmpty();
        if (addSubChange != null) {
            addSubChange.onSubRefresh();
        }
    }

    @Override
    public void addSubDone(SentenceText subTitle) {
        try {
            if (addSubChange!=null){
                addSubChange.pauseMedia();
            }
            getInputDialog().setParams(iWheelEntities.indexOf(subTitle), videoObject, duration);
            // The isAdded check stops the single dialog instance from being shown twice.
            if (!getInputDialog().isAdded()) {
                getInputDialog().show(getFragmentManager(), "dialog_add_sub");
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void lazyLoad() {
        if (addSubChange != null) {
            videoObject = addSubChange.getEntity();
            iWheelEntities = videoObject != null ? videoObject.getSentenceList() : null;
            duration = addSubChange.getDuration();
            currentTime = addSubChange.getCurrentTime();
            currentItem = addSubChange.getCurrentPos();
        }
        if (iWheelEntities == null) {
            showEmpty();
        } else if (iWheelEntities != null && iWheelEntities.isEmpty()) {
            if (wheelView != null) {
                wheelView.setData(iWheelEntities);
                showEmpty();
            }
        } else {//init WheelView
            if (wheelView != null) {
                wheelView.setData(iWheelEntities);
                if (currentItem != -1) {
                    wheelView.setSelectedItemPosition(currentItem);
                }
                showContent();
            }
        }
    }

    public void showContent() {
        // Exceptions are swallowed here, for example when the bound views are still null.
        try {
            btnAddSub.setVisibility(View.VISIBLE);
            btnEditSub.setVisibility(View.VISIBLE);
            wheelView.setVisibility(View.VISIBLE);
            if (loadService != null) {
                loadService.showSuccess();
            }
        } catch (Exception ex) {
        }
    }

    public void showEmpty() {
        try {
            btnAddSub.setVisibility(View.INVISIBLE);
            btnEditSub.setVisibility(View.INVISIBLE);
            wheelView.setVisibility(View.INVISIBLE);
            if (loadService != null) {
                loadService.showCallback(SubEmptyCallback.class);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void inject() {
        // The presenter is created only once, even if inject is called again.
        if (presenter == null)
            presenter = new AddSubPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_add_sub;
    }

    @Override
    protected void initView() {
        // This listener fires for both programmatic and touch selections, and every one of them is
        // posted to EventBus. Only user touches are forwarded to the host, so jumps made from
        // event 2 or from lazyLoad are not echoed back.
        wheelView.setOnItemSelectedListener((view, data, position, userTouched) -> {
            Logger.wtf("条目选中:%s==%s",data.toString(), position,userTouched);
            EventBus.getDefault().post(new SentenceSelectChangeEvent(data, position));
            if (addSubChange != null && userTouched) {
                addSubChange.onAddSubChange(data);
            }
        });
        wheelView.setOnWheelChangedListener(new EnhanceWheelView.OnWheelChangedListener() {
            @Override
            public void onWheelItemChanged(int oldPosition, int newPosition) {

            }

            @Override
            public void onWheelScroll(int scrollOffsetY) {

            }

            @Override
            public void onWheelSelected(int position) {

            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        wheelView.setSoundEffect(false);
    }

    /**
     * The host's time and position are refreshed first, so the new line starts at the current
     * playback time. The presenter receives both the wheel's selected index and the host's
     * position, and its result comes back through addSubDone.
     */
    private void addSub() {
        if (wheelView != null) {
            if (addSubChange !=null) {
                currentTime = addSubChange.getCurrentTime();
                currentItem = addSubChange.getCurrentPos();
            }
            presenter.addSub(iWheelEntities, wheelView.getSelectedItemPosition(), currentItem, currentTime, duration);
        }
    }

    /**
     * The view binding also routes these six ids here through its debounced listeners.
     */
    @OnClick({R.id.add_sub_add, R.id.add_sub_edit,R.id.bt_replace_lyrics,R.id.bt_start_point,R.id.bt_card_point,R.id.bt_identify_subtitles})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_sub_add://添加字幕
                addSub();
                break;
            case R.id.add_sub_edit://修改字幕
                try {
                    if (addSubChange!=null){
                        addSubChange.pauseMedia();
                    }
                    // This local variable shadows the field, so editing a line does not change the
                    // stored currentItem.
                    int currentItem = wheelView.getSelectedItemPosition();
                    getInputDialog().setParams(currentItem, videoObject, duration);
                    if (!getInputDialog().isAdded()) {
                        getInputDialog().show(getFragmentManager(), "dialog_add_sub");
                    }
                } catch (Exception ex) {
                    showError("修改字幕失败:数据异常");
                }
                break;
            case R.id.bt_replace_lyrics:
                if (!TextUtils.isEmpty(getLyricStat)) {
                    onStatis(getLyricStat);
                }
                if (addSubChange!=null){
                    addSubChange.jumpSearchOrReplaceLyric();
                }
                break;
            case R.id.bt_start_point:
                if (!TextUtils.isEmpty(getStartStat)) {
                    onStatis(getStartStat);
                }
                if (addSubChange!=null){
                        addSubChange.setStartPoint();
                }

                break;
            case R.id.bt_card_point:
                if (!TextUtils.isEmpty(getCardStat)) {
                    onStatis(getCardStat);
                }
                if (addSubChange!=null){
                    addSubChange.cardPoints();
                }
                break;
            case R.id.bt_identify_subtitles:
                // The statistic tag depends on the host activity's type. For any other host no tag
                // is recorded, but identification still starts.
                if (getLifecycleActivity() instanceof SubTitleEditActivity) {
                    onStatis("1_sub_dentify");
                }else if (getLifecycleActivity() instanceof SubMusicActivity) {
                    onStatis("9_sub_dentify");
                }
                startIdentifySubtitles();
                break;
        }
    }

    /**
     * One dialog is created lazily and shared by add and edit. Its dismiss listener is this
     * fragment, so closing it runs onChange.
     */
    private InputSubLineDialog getInputDialog() {
        if (dialog == null) {
            dialog = new InputSubLineDialog();
            dialog.setDismissListener(this);
        }
        return dialog;
    }

    /**
     * The manager and its listener are created once and reused for later runs. Nothing is started
     * without a videoObject, since its path and duration are read below.
     */
    private void startIdentifySubtitles() {
        if (identifySubtitleManager == null) {
            identifySubtitleManager = new IdentifySubtitleManager();
            identifySubtitleManager.setListener(new IdentifySubtitleManager.IdentifySubtitleListener() {
                @Override
                public void identifyError(boolean isNotVipError, String msgError) {
                    // The callbacks check getPresenter() before touching the UI and skip the work
                    // when it is null.
                    if (getPresenter() != null) {

                        // A non-VIP error opens DialogToReputationOnlyVip with the message as its
                        // title; any other error goes to showError.
                        if (isNotVipError) {
                            //非VIP用户
                            DialogToReputationOnlyVip dialog = new DialogToReputationOnlyVip();
                            dialog.setStrTitle(msgError);
                            dialog.show(getFragmentManager(), "dialog_error");
                        } else {
                            showError(msgError);
                        }
                    }
                }

                @Override
                public void identifyHardError(String msgError) {
                    // Hard errors are shown without the presenter check that the other callbacks
                    // use.
                    showError(msgError);
                }

                @Override
                public void identifyLoading(String msgLoading) {
                    if (getPresenter() != null) {
                        showLoadingLottie(msgLoading);
                    }
                }

                @Override
                public void identifyLoadingComplete() {
                    if (getPresenter() != null) {
                        loadingCompelete();
                    }
                }

                @Override
                public void identifyComplete(List<SentenceText> result) {
                    // The result replaces the contents of the video object's sentence list by
                    // clearing it and adding all new entries. onChange then refreshes the wheel
                    // and the host.
                    if (getPresenter() != null && videoObject != null) {
                        videoObject.getSentenceList().clear();
                        videoObject.getSentenceList().addAll(result);
                        onChange();//刷新UI
                    }
                }

                @Override
                public FragmentActivity getContext() {
                    return getLifecycleActivity();
                }
            });
        }
        if (videoObject != null) {
            identifySubtitleManager.startIdentifySubtitle(new IdentifySubtitleManager.MediaObject(videoObject.getFilePath(), videoObject.getDuration()));
        }
    }

    private IdentifySubtitleManager identifySubtitleManager;


    /**
     * The host activity implements this interface. It supplies the data snapshots read in lazyLoad
     * and addSub, and receives refresh, selection, lyric, start-point, card-point and pause
     * requests.
     */
    public interface OnAddSubChange {
        SubEditVideoObject getEntity();

        void onSubRefresh();//刷新UI

        void onAddSubChange(SentenceText subModel);

        long getCurrentTime();

        /**
         * A return value of -1 leaves the wheel's selection unchanged in lazyLoad.
         */
        int getCurrentPos();

        long getDuration();
        void cardPoints();
        void jumpSearchOrReplaceLyric();
        void setStartPoint();
        void pauseMedia();
    }
}
