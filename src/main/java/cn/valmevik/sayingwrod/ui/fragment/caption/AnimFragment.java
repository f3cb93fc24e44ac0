/*
 * Lets the user pick an in, out or repeat animation for a caption, plus a duration for each. Three
 * radio buttons switch which of the three slots the list and the seek bar edit. The host activity
 * must implement OnAnimChange. In initView it supplies the starting animations and durations, and
 * it receives every change tagged with requestCode. Durations are kept in milliseconds while the
 * seek bar works in seconds, and setProgress and the stop-tracking listener convert between the
 * two. While the view exists, an AnimCurrentChangeEvent on the default EventBus overwrites all six
 * values and refreshes the slot being shown.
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
import cn.valmevik.sayingwrod.bean.event.AnimCurrentChangeEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnimFragment extends BaseFragment<AnimFragmentPresenter> implements AnimFragmentContract.View, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.anim_title_radiogroup)
    RadioGroup radioGroup;
    @BindView(R.id.anim_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.anim_ranger)
    IndicatorSeekBar seekBar;

    /**
     * Holds the options for the slot in currentType only; toggleTitleSelect replaces its data
     * whenever the slot changes.
     */
    CommonConfigHorizAdapter<AnimAction> adapter;

    private OnAnimChange onAnimChange;

    /**
     * Last chosen animation per slot, starting as AnimAction.def until initView or an event
     * overwrites it; each is passed to the presenter together with its slot when that slot's list
     * is built.
     */
    private AnimAction currentIn = AnimAction.def;
    private AnimAction currentOut = AnimAction.def;
    private AnimAction currentRepeat = AnimAction.def;

    /**
     * Durations per slot in milliseconds; 1500 is shown on the seek bar as 1.5.
     */
    private long rangeIn = 1500;
    private long rangeOut = 1500;
    private long rangeLoop = 1500;

    /**
     * Slot being edited; it decides which pair of fields clicks, seek bar releases and events
     * apply to.
     */
    private Type currentType = Type.in;

    @BindString(R.string.anim_speed_in)
    String strIn;
    @BindString(R.string.anim_speed_out)
    String strOut;
    @BindString(R.string.anim_speed_repeat)
    String strRepeat;

    /**
     * Passed back in every OnAnimChange call; it stays -1 when neither saved state nor arguments
     * carry one, and it is written to saved state only when it is 0 or above.
     */
    int requestCode = -1;

    /**
     * Acts on a tap only when CheckUtil.isFastClick returns true and the position lies inside the
     * adapter's data; it then selects the item and reports it to the host for the current slot.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        if (CheckUtil.isFastClick()) {
            if (position < 0 || this.adapter.getData() == null || position >= this.adapter.getData().size()) {
                return;
            }


            // The selection moves even without a listener, but the stored field for the slot is
            // updated only when one is attached.
            this.adapter.select(position);
            if (onAnimChange != null) {
                switch (currentType) {
                    case in:
                        currentIn = this.adapter.getItem(position);
                        onAnimChange.onAnimChange(requestCode, currentType, currentIn);
                        break;
                    case out:
                        currentOut = this.adapter.getItem(position);
                        onAnimChange.onAnimChange(requestCode, currentType, currentOut);
                        break;
                    case repeat:
                        currentRepeat = this.adapter.getItem(position);
                        onAnimChange.onAnimChange(requestCode, currentType, currentRepeat);
                        break;
                }
            }

        }


    }


    /**
     * Throws a NullPointerException when the host context does not implement OnAnimChange, so
     * onAnimChange is set from attach onward.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnAnimChange)) {
            throw new NullPointerException("activity must inplements OnAnimChange");
        }

        onAnimChange = (OnAnimChange) context;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new AnimFragmentPresenter();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        // Saved state is checked before the arguments, so a recreated fragment keeps the code it
        // saved.
        if (savedInstanceState != null) {
            requestCode = savedInstanceState.getInt("request_code", -1);
        } else if (getArguments() != null) {
            requestCode = getArguments().getInt("request_code", -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (requestCode > -1) {
            outState.putInt("request_code", requestCode);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the thread that posted the event. All six values are copied, but only the visible
     * slot's seek bar and selection are refreshed; the other slots pick up their new values when
     * toggleTitleSelect switches to them.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCurrentChange(AnimCurrentChangeEvent event){
        if(event != null){
            currentRepeat = event.loop;
            currentOut = event.out;
            currentIn = event.in;
            rangeLoop = event.rangeLoop;
            rangeOut = event.rangeOut;
            rangeIn = event.rangeIn;
            switch (currentType) {
                case in:
                    setProgress(rangeIn);
                    if(adapter != null){
                        adapter.select(currentIn);
                    }
                    break;
                case out:
                    setProgress(rangeOut);
                    if(adapter != null){
                        adapter.select(currentOut);
                    }
                    break;
                case repeat:
                    setProgress(rangeLoop);
                    if(adapter != null){
                        adapter.select(currentRepeat);
                    }
                    break;
            }
        }
    }

    /**
     * Reads the host's current values before building the list, because the adapter's first data
     * set depends on currentIn.
     */
    @Override
    protected void initView() {
        if (onAnimChange != null) {
            currentIn = onAnimChange.getCurrentAnim(requestCode, Type.in);
            currentOut = onAnimChange.getCurrentAnim(requestCode, Type.out);
            currentRepeat = onAnimChange.getCurrentAnim(requestCode, Type.repeat);

            rangeIn = onAnimChange.getCurrentRange(requestCode, Type.in);
            rangeOut = onAnimChange.getCurrentRange(requestCode, Type.out);
            rangeLoop = onAnimChange.getCurrentRange(requestCode, Type.repeat);
        }

        adapter = new CommonConfigHorizAdapter<>(getPresenter().getAnims(currentType, currentIn));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new BlankItemDecorator(getContext(), 0));
        recyclerView.setAdapter(adapter);

        // Progress is labelled in seconds, e.g. a 2500 ms range displays as 2.5s.
        seekBar.setIndicatorTextFormat("${PROGRESS}s");
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            // A value is committed only when the finger lifts. Seconds are turned back into
            // milliseconds with truncation, so 2.75 becomes 2750.
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (onAnimChange != null) {
                    switch (currentType) {
                        case in:
                            rangeIn = (long) (seekBar.getProgressFloat() * 1000);
                            onAnimChange.onAnimRangeChange(requestCode, currentType, rangeIn);
                            break;
                        case out:
                            rangeOut = (long) (seekBar.getProgressFloat() * 1000);
                            onAnimChange.onAnimRangeChange(requestCode, currentType, rangeOut);
                            break;
                        case repeat:
                            rangeLoop = (long) (seekBar.getProgressFloat() * 1000);
                            onAnimChange.onAnimRangeChange(requestCode, currentType, rangeLoop);
                            break;
                    }
                }
            }
        });
        // The seek bar opens on the in duration, matching the initial in slot.
        setProgress(rangeIn);


        adapter.setOnItemClickListener(this);
        if (radioGroup != null) {
            // This comes after the adapter is created, because checking anim_in can reach
            // toggleTitleSelect, which uses adapter.
            radioGroup.check(R.id.anim_in);
        }
    }

    /**
     * Converts milliseconds to the seek bar's seconds, e.g. 1500 to 1.5, and does nothing while
     * the seek bar is unbound.
     */
    private void setProgress(long timeline) {
        if (seekBar != null) {
            seekBar.setProgress(((float) timeline) / 1000f);
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_anim;
    }



    /**
     * Only the newly checked button acts; the button being unchecked fires with false and is
     * ignored.
     */
    @OnCheckedChanged({R.id.anim_in, R.id.anim_out, R.id.anim_repeat})
    public void onTitleCheckChange(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            toggleTitleSelect(buttonView.getId());
        }
    }

    /**
     * Moves the seek bar to the chosen slot's duration and reloads the list with that slot's
     * options and stored choice; any other id leaves everything unchanged.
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

    /**
     * Implemented by the host activity, and every call carries requestCode so the host can tell
     * which caller the values belong to. The two getters are read only in initView, where they
     * seed the fragment.
     */
    public interface OnAnimChange {
        void onAnimChange(int requestCode, Type type, AnimAction anim);

        void onAnimRangeChange(int requestCode, Type type, long range);

        AnimAction getCurrentAnim(int requestCode, Type type);

        long getCurrentRange(int requestCode, Type type);
    }

}
