/*
 * Lets the user pick a flower transfer animation from three tabbed lists (the *_in, *_loop and
 * stroke_anim_* constants) shown in one horizontal grid, and set its duration on a seek bar. The
 * host activity must implement OnTransferFlowersAnimChange. initView reads the host's current
 * event to set the bar's range and position and to mark which animation is selected. Each pick and
 * each duration change is reported back to the host. The tab radio buttons swap the adapter's
 * list, span count and duration panel. A stroke animation whose resource is not yet downloaded is
 * sent to the presenter, and its download callbacks finish the selection.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.TransferFlowersEvent;
import cn.valmevik.sayingwrod.mvp.contract.TransferFlowersAnimContract;
import cn.valmevik.sayingwrod.mvp.presenter.TransferFlowersAnimPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigHorizCustomAdapter;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.TextStrokeUtil;
import cn.valmevik.sayingwrod.view.bean.TransferFlowersAnim;
import cn.valmevik.sayingwrod.view.bean.TransferFlowersType;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;

/**
 * Serves as the contract view for the presenter's download callbacks and as the adapter's
 * item-click listener, so both call straight back into this fragment.
 */
public class TransferFlowersAnimFragment extends BaseFragment<TransferFlowersAnimPresenter> implements TransferFlowersAnimContract.View, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.anim_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.anim_title_radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.anim_duration_seek_bar)
    IndicatorSeekBar seekBar;
    @BindView(R.id.anim_duration_min_tv)
    AppCompatTextView minTextView;
    @BindView(R.id.anim_duration_max_tv)
    AppCompatTextView maxTextView;
    @BindView(R.id.anim_duration_layout)
    View animDurationLayout;
    @BindView(R.id.anim_one)
    AppCompatRadioButton oneAnimRadio;
    @BindView(R.id.anim_two)
    AppCompatRadioButton twoAnimRadio;
    @BindView(R.id.anim_three)
    AppCompatRadioButton threeAnimRadio;

    /**
     * One adapter serves all three tabs; onTitleCheckChange replaces its data rather than building
     * a new adapter.
     */
    private CommonConfigHorizCustomAdapter<TransferFlowersAnim> mAdapter;
    /**
     * Which tab is shown; onItemClick branches on it, and only the stroke value leads to the
     * download check.
     */
    private TransferFlowersType currentType = TransferFlowersType.general;  //默认类型
    private ArrayList<TransferFlowersAnim> oneAnimList;
    private ArrayList<TransferFlowersAnim> twoAnimList;
    /**
     * Items in this list also carry a downloaded flag, which onItemClick checks before selecting.
     */
    private ArrayList<TransferFlowersAnim> strokeAnimList;
    private OnTransferFlowersAnimChange onAnimChange;
    /**
     * Kept as a field so each tab can change the span count, which is the row count for a
     * horizontal grid.
     */
    private GridLayoutManager layoutManager;

    @Override
    protected int getLayout() {
        return R.layout.fragment_transfer_flowers_anim;
    }

    @Override
    protected void inject() {
        if (null == presenter)
            presenter = new TransferFlowersAnimPresenter();
    }

    @Override
    protected void initView() {
        if (radioGroup != null) {
            // Starts on the first tab; loadData may switch to another tab once it knows the
            // current selection.
            radioGroup.check(R.id.anim_one);
        }

        //适配器
        int width = (ScreenUtil.getScreenWidth(App.instance) - 200) / 5;

        // Integer division gives 0 or less on screens up to 204 px wide, so a fixed 80 dp width is
        // used instead.
        if (width <=0 ){
            width = ScreenUtil.dp2px(80);
        }

        mAdapter = new CommonConfigHorizCustomAdapter<>(new ArrayList(), width);
        layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridItemDecoration());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        TransferFlowersEvent currentEvent = null;
        // Default bar range is 1.5 s to 5 s; it is kept when the host has no event or the event's
        // duration is not positive.
        float maxTime = 5;
        float minTime = NumberUtil.formatNum(1.5f, 1);
        if (onAnimChange != null) {
            currentEvent = onAnimChange.getCurrentEvent();
        }
        if (null != currentEvent) {
            if (currentEvent.getDuration()>0){
                // The max is the event's span in ms turned into seconds, e.g. start 2000 and end
                // 9500 give 7.5 s.
                maxTime = NumberUtil.formatNum((currentEvent.getEndTime()-currentEvent.getStartTime())/1000f, 1);
            }
            float currentTime = NumberUtil.formatNum(currentEvent.getFlowerAnimRange()/1000f, 1);
            // Clamps the stored range into [minTime, maxTime], e.g. 800 ms gives 0.8 s and is
            // raised to 1.5 s.
            float progress = currentTime < minTime ? minTime : Math.min(currentTime, maxTime);
            seekBar.setProgress(progress);
        }
        seekBar.setMin(minTime);
        seekBar.setMax(maxTime);
        // The labels read the limits back from the bar, so they show whatever the bar holds.
        minTextView.setText(seekBar.getMin() + "s");
        maxTextView.setText(seekBar.getMax() + "s");
        seekBar.setIndicatorTextFormat("${PROGRESS}s");
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Reports only when the thumb is released, not on every step while seeking.
                if (null != onAnimChange) {
                    // The bar's value in seconds with its fraction, so 2.7 s is reported as 2700 ms.
                    float progress = seekBar.getProgressFloat();
                    onAnimChange.onTransferFlowersAnimRange(Math.round(progress * 1000));
                }
            }
        });

        // The event may be null, and then no selected or downloaded flags are changed.
        loadData(currentEvent);
    }

    /**
     * Builds the three lists, marks as selected the constant that is the same object as the
     * event's action, and chooses which tab to show.
     */
    protected void loadData(TransferFlowersEvent flowersAnim) {
        oneAnimList = new ArrayList<>();
        oneAnimList.add(TransferFlowersAnim.center_in);
        oneAnimList.add(TransferFlowersAnim.top_in);
        oneAnimList.add(TransferFlowersAnim.right_in);
        oneAnimList.add(TransferFlowersAnim.left_in);
        oneAnimList.add(TransferFlowersAnim.bottom_in);
        oneAnimList.add(TransferFlowersAnim.left_top_in);
        oneAnimList.add(TransferFlowersAnim.left_bottom_in);
        oneAnimList.add(TransferFlowersAnim.right_top_in);
        oneAnimList.add(TransferFlowersAnim.right_bottom_in);
        if (flowersAnim != null) {
            for (TransferFlowersAnim anim : oneAnimList) {
                // The flags live on the shared TransferFlowersAnim constants: the match is set
                // true and every other one false.
                anim.setSelected(anim == flowersAnim.getFlowerAnimAction());
            }
        }

        twoAnimList = new ArrayList<>();
        twoAnimList.add(TransferFlowersAnim.center_loop);
        twoAnimList.add(TransferFlowersAnim.top_loop);
        twoAnimList.add(TransferFlowersAnim.right_loop);
        twoAnimList.add(TransferFlowersAnim.left_loop);
        twoAnimList.add(TransferFlowersAnim.bottom_loop);
        twoAnimList.add(TransferFlowersAnim.left_top_loop);
        twoAnimList.add(TransferFlowersAnim.left_bottom_loop);
        twoAnimList.add(TransferFlowersAnim.right_top_loop);
        twoAnimList.add(TransferFlowersAnim.right_bottom_loop);
        // 0 shows the *_in list, 1 the *_loop list and 2 the stroke list, depending on which list
        // holds the selected action.
        int currPage = 0;
        if (flowersAnim != null) {
            for (TransferFlowersAnim anim : twoAnimList) {
                anim.setSelected(anim == flowersAnim.getFlowerAnimAction());
                if (anim.isSelected()) {
                    currPage = 1;
                }
            }
        }

        strokeAnimList = new ArrayList<>();
        strokeAnimList.add(TransferFlowersAnim.stroke_anim_one);
        strokeAnimList.add(TransferFlowersAnim.stroke_anim_two);
        strokeAnimList.add(TransferFlowersAnim.stroke_anim_heart);
        strokeAnimList.add(TransferFlowersAnim.stroke_anim_five);
        if (flowersAnim != null) {
            for (TransferFlowersAnim anim : strokeAnimList) {
                anim.setSelected(anim == flowersAnim.getFlowerAnimAction());
                // The downloaded flag mirrors TextStrokeUtil's init state; it is refreshed here
                // only when an event is present.
                anim.setResDownloaded(TextStrokeUtil.getInstance().isInit());
                if (anim.isSelected()) {
                    currPage = 2;
                }
            }
        }

        // Page 0 loads its list directly. For the other pages, checking a radio button runs
        // onTitleCheckChange, which loads the list and sets the span count and currentType.
        if (currPage == 0) {
            mAdapter.setNewData(oneAnimList);
        } else {
            if (currPage==1){
                oneAnimRadio.setChecked(false);
                twoAnimRadio.setChecked(true);
                threeAnimRadio.setChecked(false);
            }else{
                oneAnimRadio.setChecked(false);
                twoAnimRadio.setChecked(false);
                threeAnimRadio.setChecked(true);
            }
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Clears selections kept in the other tabs' lists (and, on the enter and loop tabs, the
        // shown one's); the shown list's selection is set by mAdapter.select below.
        if (currentType == TransferFlowersType.general) {
            //选中效果
            for (TransferFlowersAnim anim : oneAnimList) {
                anim.setSelected(false);
            }
            for (TransferFlowersAnim anim : twoAnimList) {
                anim.setSelected(false);
            }
            for (TransferFlowersAnim anim : strokeAnimList) {
                anim.setSelected(false);
            }

        } else if (currentType == TransferFlowersType.loop) {
            //选中效果
            for (TransferFlowersAnim anim : oneAnimList) {
                anim.setSelected(false);
            }
            for (TransferFlowersAnim anim : twoAnimList) {
                anim.setSelected(false);
            }
            for (TransferFlowersAnim anim : strokeAnimList) {
                anim.setSelected(false);
            }
        } else if (currentType == TransferFlowersType.stroke) {
            for (TransferFlowersAnim anim : oneAnimList) {
                anim.setSelected(false);
            }
            for (TransferFlowersAnim anim : twoAnimList) {
                anim.setSelected(false);
            }
            //业务LOGIC
            TransferFlowersAnim item = mAdapter.getItem(position);
            // A stroke animation without its resource starts a download and returns without
            // selecting; onDownloadSuccess completes the selection.
            boolean downloaded = item.isResDownloaded(); //判断是否已经下载完成
            if (!downloaded) {
                presenter.downloadFile(item);
                return;
            }
        }

        //刷新状态
        mAdapter.select(position);
        //回调外层,选中动效
        if (onAnimChange != null) {
            TransferFlowersAnim item = mAdapter.getItem(position);
            onAnimChange.onTransferFlowersAnimChange(item);
        }
    }

    @OnCheckedChanged({R.id.anim_one, R.id.anim_two, R.id.anim_three})
    public void onTitleCheckChange(final CompoundButton buttonView, boolean isChecked) {
        // The handler also fires for the button that loses its check; only the newly checked
        // button is acted on.
        if (isChecked){
            if (buttonView.getId() == R.id.anim_one) {
                mAdapter.setNewData(oneAnimList);
                layoutManager.setSpanCount(1);
                animDurationLayout.setVisibility(View.VISIBLE);
                //动效类型
                currentType = TransferFlowersType.general;
            } else if (buttonView.getId() == R.id.anim_two) {
                mAdapter.setNewData(twoAnimList);
                // The loop list is laid out in two rows.
                layoutManager.setSpanCount(2);
                // The loop tab hides the duration controls; the other two tabs show them.
                animDurationLayout.setVisibility(View.GONE);
                //动效类型
                currentType = TransferFlowersType.loop;

            } else if (buttonView.getId() == R.id.anim_three) {
                //动效类型
                currentType = TransferFlowersType.stroke;
                mAdapter.setNewData(strokeAnimList);
                layoutManager.setSpanCount(1);
                animDurationLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the interface throws, so onAnimChange is set once attach
        // succeeds.
        if (context instanceof OnTransferFlowersAnimChange) {
            onAnimChange = (OnTransferFlowersAnimChange) context;
        } else {
            throw new NullPointerException("activity must inplements OnTransferFlowersAnimChange");
        }
    }


    @Override
    public void onDownloadStart() {
        showLoading(App.instance.getResources().getString(R.string.commom_downloading));
    }

    @Override
    public void onDownloadSuccess(TransferFlowersAnim animAction) {
        // Opens the stroke utility first, so that every stroke item's downloaded flag is refreshed
        // from its new init state.
        TextStrokeUtil.getInstance().open();
        for (TransferFlowersAnim anim : strokeAnimList) {
            anim.setResDownloaded(TextStrokeUtil.getInstance().isInit());
        }
        loadingCompelete();
        try {
            // A failed selection is only printed, so the host is still told about the animation
            // and the list still redraws.
            mAdapter.select(animAction);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (onAnimChange != null) {
            onAnimChange.onTransferFlowersAnimChange(animAction);
        }
        // Redraws every row so the new downloaded flags show.
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDownloadFail() {
        loadingCompelete();
        showError("下载资源失败");
    }

    @Override
    public void onDownloading(int percent) {
        // Passes the percent on to the base fragment's progress display.
        uploadProgress(percent);
    }

    /**
     * Host callbacks. The duration is given in whole milliseconds, and getCurrentEvent may return
     * null; initView reads it once.
     */
    public interface OnTransferFlowersAnimChange {
        void onTransferFlowersAnimChange(TransferFlowersAnim animAction);

        void onTransferFlowersAnimRange(int duration);
        TransferFlowersEvent getCurrentEvent();
    }

}
