/*
 * Edits the in, out, repeat and clone-repeat animations of a picture-in-picture item; each has a
 * chosen AnimAction and a duration in milliseconds. The host activity, through OnPipAnimChange,
 * supplies the current values when the view is built and receives every change. A radio group
 * picks which of the four types is being edited. Switching sets currentType, adjusts the seek bar
 * range and reloads the horizontal list from the presenter. Item taps and seek bar releases write
 * the value for currentType back to its field and report it. The clone tab is shown only when
 * EXTRA_NEED_SHOW_CLONE_GROUP is true, and editing then starts on it.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnCheckedChanged;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.PipAnimFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.PipAnimFragmentPresenter;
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

/**
 * 画中画动画
 */
public class PipAnimFragment extends BaseFragment<PipAnimFragmentPresenter> implements PipAnimFragmentContract.View, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.anim_recycler)
    RecyclerView recyclerView;
    /**
     * Built in initView for the starting type and refilled with setNewData on each tab switch.
     */
    CommonConfigHorizAdapter<AnimAction> adapter;
    private OnPipAnimChange onAnimChange;
    @BindString(R.string.anim_speed_in)
    String strIn;
    @BindString(R.string.anim_speed_out)
    String strOut;
    @BindString(R.string.anim_speed_repeat)
    String strRepeat;
    @BindView(R.id.anim_in)
    RadioButton inRadio;
    @BindView(R.id.anim_title_radiogroup)
    RadioGroup radioGroup;
    @BindView(R.id.anim_ranger)
    IndicatorSeekBar seekBar;
    //默认当前为进入
    private AnimAction currentIn = AnimAction.def;
    private AnimAction currentOut = AnimAction.def;
    private AnimAction currentRepeat = AnimAction.def;
    private AnimAction currentClone = AnimAction.def;
    /**
     * Durations in milliseconds, one per type; initView replaces these defaults with the host's
     * values, and the seek bar shows them in seconds.
     */
    private long rangeIn = 1500L;
    private long rangeOut = 1500L;
    private long rangeLoop = 1500L;
    private long rangeLoopClone = 5000L;
    /**
     * The type that the list and the seek bar currently edit; both the item click and the seek bar
     * handlers branch on it.
     */
    private Type currentType = Type.in;
    @BindView(R.id.anim_repeat_clone)
    RadioButton cloneRadio;

    public static final String EXTRA_NEED_SHOW_CLONE_GROUP = "extra_need_show_clone_group";
    /**
     * Only this flag goes into the saved state, since initView re-reads the animations and
     * durations from the host.
     */
    private boolean needShowCloneGoup = false;

    /**
     * Host contract: initView reads current values through the two getters, and the two setters
     * receive each pick and each duration change for a given Type.
     */
    public interface OnPipAnimChange {
        void onPipAnimChange(Type type, AnimAction animAction);

        void onPipAnimRangeChange(Type type, long range);

        AnimAction getPipCurrentAnim(Type type);

        long getPipCurrentRange(Type type);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean(EXTRA_NEED_SHOW_CLONE_GROUP, needShowCloneGoup);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A saved bundle takes precedence and the arguments are read only on first creation; a
        // missing key leaves the flag false.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_NEED_SHOW_CLONE_GROUP)) {
                needShowCloneGoup = savedInstanceState.getBoolean(EXTRA_NEED_SHOW_CLONE_GROUP, false);
            }
        } else if (getArguments() != null) {
            if (getArguments().containsKey(EXTRA_NEED_SHOW_CLONE_GROUP)) {
                needShowCloneGoup = getArguments().getBoolean(EXTRA_NEED_SHOW_CLONE_GROUP, false);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Acts only when CheckUtil.isFastClick returns true and the position lies within the
        // adapter's data; the adapter parameter shadows the field, hence this.adapter.
        if (CheckUtil.isFastClick() && position >= 0 && this.adapter.getData() != null && position < this.adapter.getData().size()) {
            // Highlights the tapped entry, then stores it under currentType and reports it to the
            // host set in onAttach.
            this.adapter.select(position);
            switch (currentType) {
                case in:
                    currentIn = this.adapter.getItem(position);
                    onAnimChange.onPipAnimChange(currentType, currentIn);
                    break;
                case out:
                    currentOut = this.adapter.getItem(position);
                    onAnimChange.onPipAnimChange(currentType, currentOut);
                    break;
                case repeat:
                    currentRepeat = this.adapter.getItem(position);
                    onAnimChange.onPipAnimChange(currentType, currentRepeat);
                    break;
                case repeat_clone:
                    currentClone = this.adapter.getItem(position);
                    onAnimChange.onPipAnimChange(currentType, currentClone);
                default:
                    break;
            }

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attach throws a NullPointerException unless the host implements OnPipAnimChange.
        if (context instanceof OnPipAnimChange) {
            onAnimChange = (OnPipAnimChange) context;
        } else {
            throw new NullPointerException("activity must inplements OnPipAnimChange");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_pip_anim;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new PipAnimFragmentPresenter();
        }
    }

    @Override
    protected void initView() {
        //恢复当前的动画设置
        if (onAnimChange != null) {
            // Host values replace the field defaults for all four types before any tab is shown.
            currentIn = onAnimChange.getPipCurrentAnim(Type.in);
            currentOut = onAnimChange.getPipCurrentAnim(Type.out);
            currentRepeat = onAnimChange.getPipCurrentAnim(Type.repeat);
            currentClone = onAnimChange.getPipCurrentAnim(Type.repeat_clone);
            rangeIn = onAnimChange.getPipCurrentRange(Type.in);
            rangeOut = onAnimChange.getPipCurrentRange(Type.out);
            rangeLoop = onAnimChange.getPipCurrentRange(Type.repeat);
            rangeLoopClone = onAnimChange.getPipCurrentRange(Type.repeat_clone);
        }
        if (needShowCloneGoup) {
            cloneRadio.setVisibility(View.VISIBLE);
            currentType = Type.repeat_clone;
            // The adapter exists before the radio is checked, so if that check change reaches
            // toggleTitleSelect, there is an adapter to refill.
            adapter = new CommonConfigHorizAdapter<>(getPresenter().getAnims(currentType, currentClone));
            cloneRadio.setChecked(true);
            setProgress(rangeLoopClone);
        } else {
            cloneRadio.setVisibility(View.GONE);
            currentType = Type.in;
            adapter = new CommonConfigHorizAdapter<>(getPresenter().getAnims(currentType, currentIn));
            inRadio.setChecked(true);
            setProgress(rangeIn);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new BlankItemDecorator(getContext(), LinearLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(adapter);
        // The indicator shows the progress in seconds with an "s" suffix.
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
                // Only the release is handled, so each drag sends one duration update to the host.
                // Seconds become milliseconds: a release at 2.5 stores (long) (2.5 * 1000) = 2500
                // for the current type.
                if (onAnimChange != null) {
                    switch (currentType) {
                        case in:
                            rangeIn = (long) (seekBar.getProgressFloat() * 1000L);
                            onAnimChange.onPipAnimRangeChange(currentType, rangeIn);
                            break;
                        case out:
                            rangeOut = (long) (seekBar.getProgressFloat() * 1000L);
                            onAnimChange.onPipAnimRangeChange(currentType, rangeOut);
                            break;
                        case repeat:
                            rangeLoop = (long) (seekBar.getProgressFloat() * 1000L);
                            onAnimChange.onPipAnimRangeChange(currentType, rangeLoop);
                            break;
                        case repeat_clone:
                            rangeLoopClone = (long) (seekBar.getProgressFloat() * 1000L);
                            onAnimChange.onPipAnimRangeChange(currentType, rangeLoopClone);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        adapter.setOnItemClickListener(this);
    }

    /**
     * Sets the range for currentType before the value. In, out and repeat span 0.1 to 3 s and
     * clone spans 0.1 to 10 s. The stored milliseconds show in seconds, so 1500 appears as 1.5.
     */
    private void setProgress(long timeline) {
        if (seekBar != null) {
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
                    default:
                        break;
                }
            }
            seekBar.setProgress((timeline / 1000f));
        }
    }

    @OnCheckedChanged({R.id.anim_in, R.id.anim_out, R.id.anim_repeat, R.id.anim_repeat_clone})
    public void onTitleCheckChange(CompoundButton buttonView, boolean isChecked) {
        // The handler fires both for the button losing the check and for the one gaining it;
        // acting only on the checked one gives one switch per tab change.
        if (isChecked) {
            toggleTitleSelect(buttonView.getId());
        }
    }

    /**
     * Each branch sets the type first, because setProgress and getAnims read it. It then loads
     * that type's duration and its list with the current selection.
     */
    private void toggleTitleSelect(int viewid) {
        if (viewid == R.id.anim_in) {
            currentType = Type.in;
            setProgress(rangeIn);
            adapter.setNewData(getPresenter().getAnims(currentType, currentIn));
        } else if (viewid == R.id.anim_out) {
            currentType = Type.out;
            setProgress(rangeOut);
            adapter.setNewData(getPresenter().getAnims(currentType, currentOut));
        } else if (viewid == R.id.anim_repeat) {
            currentType = Type.repeat;
            setProgress(rangeLoop);
            adapter.setNewData(getPresenter().getAnims(currentType, currentRepeat));
        } else if (viewid == R.id.anim_repeat_clone) {
            currentType = Type.repeat_clone;
            setProgress(rangeLoopClone);
            adapter.setNewData(getPresenter().getAnims(currentType, currentClone));
        }
    }
}
