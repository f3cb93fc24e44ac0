/*
 * Lets the user choose an entrance, exit or looping animation for a title and set how long it
 * lasts, and reports each choice to the host activity through OnTitleAnimChange. In initView the
 * activity supplies the starting animations and durations. The radio group then picks which of the
 * three slots, held in currentType, the list and seek bar are editing. Switching slots reloads the
 * list from the presenter and moves the seek bar to that slot's stored duration. List taps and
 * seek-bar releases write back into the matching slot field and notify the activity.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnCheckedChanged;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.AnimFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.AnimFragmentPresenter;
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

public class TitleAnimFragment extends BaseFragment<AnimFragmentPresenter> implements AnimFragmentContract.View, BaseQuickAdapter.OnItemClickListener {

    @BindString(R.string.anim_speed_in)
    String strIn;
    @BindString(R.string.anim_speed_out)
    String strOut;

    @BindString(R.string.anim_speed_repeat)
    String strRepeat;

    @BindView(R.id.anim_recycler)
    RecyclerView recyclerView;
    /**
     * Built in initView rather than bound; both the click handler and slot switching read and
     * refill it.
     */
    CommonConfigHorizAdapter<AnimAction> adapter;

    @BindView(R.id.anim_title_radiogroup)
    RadioGroup radioGroup;


    @BindView(R.id.anim_ranger)
    IndicatorSeekBar seekBar;

    /**
     * Host activity set in onAttach; it gives the starting values and receives every change.
     */
    private OnTitleAnimChange onAnimChange;

    /**
     * Last chosen animation per slot, passed to the presenter whenever the list is rebuilt; these
     * hold AnimAction.def only until initView reads the activity's values.
     */
    private AnimAction currentIn = AnimAction.def;
    private AnimAction currentOut = AnimAction.def;
    private AnimAction currentRepeat = AnimAction.def;

    /**
     * Durations per slot in milliseconds; the seek bar works in seconds, so 1500 shows as 1.5.
     */
    private long rangeIn = 1500;
    private long rangeOut = 1500;
    private long rangeLoop = 1500;

    /**
     * Slot that list taps and seek-bar releases apply to; it starts as in, matching the button
     * that initView checks.
     */
    private Type currentType = Type.in;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Goes on only when CheckUtil.isFastClick() returns true; otherwise the tap is dropped and
        // nothing changes.
        if(!CheckUtil.isFastClick()){
            return;
        }
        // Positions outside the adapter's current data are ignored, so getItem is only called with
        // a valid index.
        if(position>=0 && position <this.adapter.getData().size()) {
            switch (currentType) {
                case in:
                    currentIn = this.adapter.getItem(position);
                    break;
                case out:
                    currentOut = this.adapter.getItem(position);
                    break;
                case repeat:
                    currentRepeat = this.adapter.getItem(position);
                    break;
            }
            // Highlights the row, then hands the slot and the chosen animation to the activity.
            this.adapter.select(position);
            if (null != onAnimChange) {
                onAnimChange.onTitleAnimChange(currentType, this.adapter.getItem(position));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnTitleAnimChange; any other context fails attachment with a
        // NullPointerException.
        if (context instanceof OnTitleAnimChange) {
            onAnimChange = (OnTitleAnimChange) context;
        } else {
            throw new NullPointerException("activity must inplements OnAnimChange");
        }

    }

    @Override
    protected void inject() {
        // Creates the presenter only when none exists, so an existing one is reused.
        if (null == presenter) {
            presenter = new AnimFragmentPresenter();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void initView() {
        // Reads the activity's state before the list and seek bar are built, so both open on its
        // values rather than the field defaults.
        if (null != onAnimChange) {
            currentIn = onAnimChange.getTitleCurrentAnim(Type.in);
            currentOut = onAnimChange.getTitleCurrentAnim(Type.out);
            currentRepeat = onAnimChange.getTitleCurrentAnim(Type.repeat);

            rangeIn = onAnimChange.getTitleCurrentRange(Type.in);
            rangeOut = onAnimChange.getTitleCurrentRange(Type.out);
            rangeLoop = onAnimChange.getTitleCurrentRange(Type.repeat);
        }


        // The first list is built for the in slot, because currentType starts as in.
        adapter = new CommonConfigHorizAdapter<>(getPresenter().getAnims(currentType, currentIn));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new BlankItemDecorator(getContext(), 0));
        recyclerView.setAdapter(adapter);
        // The indicator shows the progress followed by "s", since progress is in seconds.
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
                if (null != onAnimChange) {
                    switch (currentType) {
                        case in:
                            rangeIn = (long) (seekBar.getProgressFloat() * 1000);
                            onAnimChange.onTitleAnimRangeChange(currentType, rangeIn);
                            break;
                        case out:
                            rangeOut = (long) (seekBar.getProgressFloat() * 1000);
                            onAnimChange.onTitleAnimRangeChange(currentType, rangeOut);
                            break;
                        case repeat:
                            rangeLoop = (long) (seekBar.getProgressFloat() * 1000);
                            onAnimChange.onTitleAnimRangeChange(currentType, rangeLoop);
                            break;
                    }
                }
            }
        });

        // The seek bar opens on the in duration, matching the default slot.
        setProgress(rangeIn);

        adapter.setOnItemClickListener(this);
        if (null != radioGroup) {
            // When this changes the checked button, onTitleCheckChange runs and reloads the list
            // for the in slot.
            radioGroup.check(R.id.anim_in);
        }

    }

    /**
     * Turns milliseconds into seconds as a float, so 1500 gives 1.5; the null check covers a seek
     * bar cleared by unbinding.
     */
    private void setProgress(long timeline) {
        if (null != seekBar) {
            seekBar.setProgress(timeline / 1000f);
        }
    }

    @OnCheckedChanged({R.id.anim_in, R.id.anim_out, R.id.anim_repeat})
    public void onTitleCheckChange(CompoundButton compoundButton, boolean ischeck) {
        // Both buttons involved in a switch fire; only the newly checked one, with ischeck true,
        // changes the slot.
        if (ischeck) {
            int viewid = compoundButton.getId();
            toggleTitleSelect(viewid);
        }
    }

    /**
     * Sets currentType first so that later taps and releases go to the new slot, then shows that
     * slot's duration and list, with its saved choice passed to the presenter.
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

        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_anim;
    }

    /**
     * Contract for the host activity: the two getters feed initView, and the two callbacks receive
     * changes per slot, with durations in milliseconds.
     */
    public interface OnTitleAnimChange {
        void onTitleAnimChange(Type type, AnimAction action);

        void onTitleAnimRangeChange(Type type, long range);

        AnimAction getTitleCurrentAnim(Type type);

        long getTitleCurrentRange(Type type);
    }
}
