/*
 * Lets the user pick a chartlet animation and its duration for each of four phases (in, out,
 * repeat, repeat_clone) and reports each choice to a host that implements OnChartletAnimChange. A
 * radio group chooses the phase. The horizontal list shows that phase's animations from the
 * presenter, and the seek bar shows its duration in seconds while the fields keep it in
 * milliseconds. initView pulls the starting choices and durations from the host. While the view
 * exists, AnimCurrentChangeEvent messages over EventBus overwrite the in, out and repeat values.
 * Whether the repeat_clone phase is offered comes from the arguments or from saved state.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnCheckedChanged;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.AnimCurrentChangeEvent;
import cn.valmevik.sayingwrod.mvp.contract.ChartletAnimFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.ChartletAnimFragmentPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.Type;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigHorizAdapter;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.view.bean.AnimAction;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChartletAnimFragment extends BaseFragment<ChartletAnimFragmentPresenter> implements ChartletAnimFragmentContract.View, BaseQuickAdapter.OnItemClickListener {
    /**
     * Key for the clone-group flag, read from both the arguments and the saved state.
     */
    public static final String EXTRA_NEED_SHOW_CLONE_GROUP = "extra_need_show_clone_group";
    @BindView(R.id.anim_title_radiogroup)
    RadioGroup radioGroup;
    @BindView(R.id.anim_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.anim_ranger)
    IndicatorSeekBar seekBar;
    @BindView(R.id.anim_repeat_clone)
    RadioButton cloneRadio;
    @BindView(R.id.anim_in)
    RadioButton inRadio;

    CommonConfigHorizAdapter<AnimAction> adapter;
    @BindString(R.string.anim_speed_in)
    String strIn;
    @BindString(R.string.anim_speed_out)
    String strOut;
    @BindString(R.string.anim_speed_repeat)
    String strRepeat;
    private OnChartletAnimChange onAnimChange;

    /**
     * 当前选中的动画
     */
    private AnimAction currentIn = AnimAction.def;
    /**
     * Like currentIn, these hold each phase's selected animation. All start at AnimAction.def
     * until initView or an event replaces them.
     */
    private AnimAction currentOut = AnimAction.def;
    private AnimAction currentRepeat = AnimAction.def;
    private AnimAction currentClone = AnimAction.def;
    /**
     * 当前选中的动画得时长
     */
    private long rangeIn = 1500, rangeOut = 1500, rangeLoop = 1500, rangeLoopClone = 5000;
    /**
     * 当前配置的动画类型
     */
    private Type currentType = Type.in;

    /**
     * When true, the repeat_clone radio is shown and the fragment opens on that phase; otherwise
     * the radio is gone and the fragment opens on in.
     */
    private boolean needShowCloneGoup = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that a recreated fragment keeps the same set of phases and starting phase.
        outState.putBoolean(EXTRA_NEED_SHOW_CLONE_GROUP, needShowCloneGoup);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state wins over arguments: after recreation the saved flag is used and the
        // arguments are not consulted. If neither source holds the key, the flag stays false.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_NEED_SHOW_CLONE_GROUP))
                needShowCloneGoup = savedInstanceState.getBoolean(EXTRA_NEED_SHOW_CLONE_GROUP, false);
        } else if (getArguments() != null) {
            if (getArguments().containsKey(EXTRA_NEED_SHOW_CLONE_GROUP))
                needShowCloneGoup = getArguments().getBoolean(EXTRA_NEED_SHOW_CLONE_GROUP, false);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Handling continues only when CheckUtil.isFastClick() returns true; otherwise the tap is
        // ignored.
        if (CheckUtil.isFastClick()) {
            // The position is checked against the fragment's own adapter data, not the adapter
            // parameter, so an out-of-range position such as -1 or the list size does nothing.
            if (position >= 0 && this.adapter.getData() != null && position < this.adapter.getData().size()) {
                this.adapter.select(position);
                AnimAction action;
                // The chosen item becomes the current selection of the active phase and is
                // reported together with that phase, so the host always learns which phase
                // changed.
                switch (currentType) {
                    case in:
                        action = currentIn = this.adapter.getItem(position);
                        onAnimChange.onChartletAnimChange(currentType, action);
                        break;
                    case out:
                        action = currentOut = this.adapter.getItem(position);
                        onAnimChange.onChartletAnimChange(currentType, action);
                        break;
                    case repeat:
                        action = currentRepeat = this.adapter.getItem(position);
                        onAnimChange.onChartletAnimChange(currentType, action);
                        break;
                    case repeat_clone:
                        action = currentClone = this.adapter.getItem(position);
                        onAnimChange.onChartletAnimChange(currentType, action);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnChartletAnimChange or attach fails. Later calls on
        // onAnimChange rely on this.
        if (context instanceof OnChartletAnimChange)
            onAnimChange = (OnChartletAnimChange) context;
        else
            throw new NullPointerException("activity must inplements OnChartletAnimChange");
    }

    @Override
    protected void inject() {
        // Creates the presenter only if none exists yet, so repeated calls keep the same instance.
        if (presenter == null) {
            presenter = new ChartletAnimFragmentPresenter();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so events are handled only while the view
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING runs this handler on the thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCurrentChange(AnimCurrentChangeEvent event) {
        // Only the in, out and repeat selections and durations come from the event; the
        // repeat_clone selection and duration keep their values. The seek bar and list selection
        // for the active phase are then refreshed.
        if (event != null) {
            this.currentRepeat = event.loop;
            this.currentOut = event.out;
            this.currentIn = event.in;

            this.rangeLoop = event.rangeLoop;
            this.rangeOut = event.rangeOut;
            this.rangeIn = event.rangeIn;

            switch (currentType) {
                case in:
                    setProgress(rangeIn);
                    // adapter stays null until initView creates it.
                    if (adapter != null)
                        adapter.select(currentIn);
                    break;
                case out:
                    setProgress(rangeOut);
                    if (adapter != null)
                        adapter.select(currentOut);
                    break;
                case repeat:
                    setProgress(rangeLoop);
                    if (adapter != null)
                        adapter.select(currentRepeat);
                    break;
                case repeat_clone:
                    setProgress(rangeLoopClone);
                    if (adapter != null)
                        adapter.select(currentClone);
                    break;
            }
        }
    }

    @Override
    protected void initView() {
        // Starting values come from the host for each phase. Without a host, the field defaults
        // would remain: 1500 ms for in, out and repeat, and 5000 ms for repeat_clone.
        if (onAnimChange != null) {
            currentIn = onAnimChange.getChartletCurrentAnim(Type.in);
            currentOut = onAnimChange.getChartletCurrentAnim(Type.out);
            currentRepeat = onAnimChange.getChartletCurrentAnim(Type.repeat);
            currentClone = onAnimChange.getChartletCurrentAnim(Type.repeat_clone);

            rangeIn = onAnimChange.getChartletCurrentRange(Type.in);
            rangeOut = onAnimChange.getChartletCurrentRange(Type.out);
            rangeLoop = onAnimChange.getChartletCurrentRange(Type.repeat);
            rangeLoopClone = onAnimChange.getChartletCurrentRange(Type.repeat_clone);
        }

        // The adapter is created before the radio is checked, because checking can reach
        // toggleTitleSelect, which calls adapter.setNewData.
        if (needShowCloneGoup) {
            this.cloneRadio.setVisibility(View.VISIBLE);
            currentType = Type.repeat_clone;
            adapter = new CommonConfigHorizAdapter<>(getPresenter().getAnims(currentType, this.currentClone));
            this.cloneRadio.setChecked(true);
            setProgress(rangeLoopClone);
        } else {
            this.cloneRadio.setVisibility(View.GONE);
            currentType = Type.in;
            adapter = new CommonConfigHorizAdapter<>(getPresenter().getAnims(currentType, this.currentIn));
            this.inRadio.setChecked(true);
            setProgress(rangeIn);

        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new BlankItemDecorator(getContext(), RecyclerView.HORIZONTAL));
        recyclerView.setAdapter(adapter);
        // The indicator shows the progress in seconds, matching the millisecond-to-second
        // conversion in setProgress.
        seekBar.setIndicatorTextFormat("${PROGRESS}s");
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            // The duration is committed only when the finger lifts, not while dragging, so the
            // host gets one update per gesture.
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (onAnimChange != null) {

                    switch (currentType) {
                        case in:
                            // Converts seconds back to milliseconds with truncation: 2.35 becomes
                            // 2350, and 0.1 becomes 100.
                            rangeIn = (long) (seekBar.getProgressFloat() * 1000);
                            onAnimChange.onChartletAnimRangeChange(currentType, rangeIn);
                            break;
                        case out:
                            rangeOut = (long) (seekBar.getProgressFloat() * 1000);
                            onAnimChange.onChartletAnimRangeChange(currentType, rangeOut);
                            break;
                        case repeat:
                            rangeLoop = (long) (seekBar.getProgressFloat() * 1000);
                            onAnimChange.onChartletAnimRangeChange(currentType, rangeLoop);
                            break;
                        case repeat_clone:
                            rangeLoopClone = (long) (seekBar.getProgressFloat() * 1000);
                            onAnimChange.onChartletAnimRangeChange(currentType, rangeLoopClone);
                            break;
                    }
                }
            }
        });
        adapter.setOnItemClickListener(this);
    }

    /**
     * Shows a millisecond duration on the seek bar in seconds, after setting the limits for
     * currentType: 0.1 to 3 s for in, out and repeat, and 0.1 to 10 s for repeat_clone. For
     * example, 1500 becomes 1.5 and 5000 becomes 5.0.
     */
    private void setProgress(long timeline) {
        if (seekBar != null) {
            // The limits are set before the progress so the value is applied against the active
            // phase's range. Callers must therefore update currentType first.
            if (currentType != null) {
                switch (currentType) {
                    case in:
                    case out:
                    case repeat:
                        seekBar.setMax(3);
                        seekBar.setMin(0.1f);
                        break;
                    case repeat_clone:
                        seekBar.setMax(10);
                        seekBar.setMin(0.1f);
                        break;
                }
            }
            seekBar.setProgress(timeline / 1000f);
        }
    }


    @OnCheckedChanged({R.id.anim_in, R.id.anim_out, R.id.anim_repeat, R.id.anim_repeat_clone})
    public void onTitleCheckChange(CompoundButton buttonView, boolean isChecked) {
        // A radio group reports both the button being unchecked and the one being checked.
        // Reacting only to the checked one runs the switch once per change.
        if (isChecked) {
            toggleTitleSelect(buttonView.getId());
        }
    }

    /**
     * Maps a radio id to its phase. currentType is assigned before setProgress because setProgress
     * reads it to choose the seek bar limits. The list is then rebuilt from the presenter with
     * that phase's current selection. An unknown id changes nothing.
     */
    private void toggleTitleSelect(int viewid) {
        if (viewid == R.id.anim_in) {
            currentType = Type.in;
            setProgress(rangeIn);
            adapter.setNewData(getPresenter().getAnims(currentType, this.currentIn));
        } else if (viewid == R.id.anim_out) {
            currentType = Type.out;
            setProgress(rangeOut);
            adapter.setNewData(getPresenter().getAnims(currentType, this.currentOut));
        } else if (viewid == R.id.anim_repeat) {
            currentType = Type.repeat;
            setProgress(rangeLoop);
            adapter.setNewData(getPresenter().getAnims(currentType, this.currentRepeat));
        } else if (viewid == R.id.anim_repeat_clone) {
            currentType = Type.repeat_clone;
            setProgress(rangeLoopClone);
            adapter.setNewData(getPresenter().getAnims(currentType, this.currentClone));
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_chartlet_anim;
    }

    /**
     * Contract the host fulfils. The first two methods receive the user's changes per phase, with
     * ranges in milliseconds, and the two getters supply the starting values that initView reads.
     */
    public interface OnChartletAnimChange {
        void onChartletAnimChange(Type type, AnimAction action);

        void onChartletAnimRangeChange(Type type, long range);

        AnimAction getChartletCurrentAnim(Type type);

        long getChartletCurrentRange(Type type);
    }
}
