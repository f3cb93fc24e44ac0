/*
 * Lets the user pick a special background animation from a horizontal list and set its loop time
 * with a seek bar, passing both choices to the host through OnAnimChange. initView fills the
 * adapter from SubSpecialPresenter and wires up the seek bar, and attach fails if the host does
 * not implement OnAnimChange. While the view exists, the fragment is registered on the default
 * EventBus, and SpecialAnimCurrentChangeEvent pushes a selection and loop time from elsewhere back
 * into the list and seek bar. rangeLoop is kept in milliseconds, while the seek bar shows seconds.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.SpecialAnimCurrentChangeEvent;
import cn.valmevik.sayingwrod.mvp.contract.SubSpecialContract;
import cn.valmevik.sayingwrod.mvp.presenter.SubSpecialPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigHorizAdapter;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.view.bean.template.SpecialBackgroundEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubSpecialFragment extends BaseFragment<SubSpecialPresenter> implements SubSpecialContract.View,
        BaseQuickAdapter.OnItemClickListener {

    CommonConfigHorizAdapter<SpecialBackgroundEnum> adapter;
    @BindView(R.id.anim_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.anim_ranger)
    IndicatorSeekBar seekBar;

    /**
     * Selection and loop time are kept across events and view rebuilds; initView uses them to
     * build the list and set the seek bar, starting from def and 1500 ms.
     */
    private SpecialBackgroundEnum currentRepeat = SpecialBackgroundEnum.def;
    private long rangeLoop = 1500L;

    @BindString(R.string.anim_speed_in)
    String strIn;
    @BindString(R.string.anim_speed_out)
    String strOut;
    @BindString(R.string.anim_speed_repeat)
    String strRepeat;

    private OnAnimChange onAnimChange;

    public interface OnAnimChange {
        void onAnimChange(SpecialBackgroundEnum item);

        void onAnimRangeChange(long rangeLoop);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is selected and reported only when CheckUtil.isFastClick returns true and the
        // position lies inside the adapter's data.
        if (CheckUtil.isFastClick() && position >= 0 && this.adapter.getData() != null && position < this.adapter.getData().size()) {
            this.adapter.select(position);
            if (onAnimChange != null) {
                onAnimChange.onAnimChange(this.adapter.getItem(position));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnAnimChange) {
            onAnimChange = (OnAnimChange) context;
        } else {
            throw new NullPointerException("activity must inplements OnAnimChange");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_sub_special;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new SubSpecialPresenter();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here and unregistering in onDestroyView ties event delivery to the lifetime
        // of the view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING delivers the event on the thread that posted it, with no switch to the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCurrentChange(SpecialAnimCurrentChangeEvent event) {
        if (event != null) {
            currentRepeat = event.loop;
            rangeLoop = event.rangeLoop;
            setProgress(rangeLoop);
            // The null check covers an event that arrives while no adapter exists; the stored
            // currentRepeat is then used when initView builds the list.
            if (adapter != null) {
                adapter.select(currentRepeat);
            }
        }
    }

    @Override
    protected void initView() {
        adapter = new CommonConfigHorizAdapter<>(getPresenter().getAnims(currentRepeat));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new BlankItemDecorator(getContext(), 0));
        recyclerView.setAdapter(adapter);

        // The indicator shows the seek value in seconds, for example 1.5s for the default 1500 ms.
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
                if (onAnimChange != null) {
                    // Seconds from the seek bar become milliseconds, so 2.3 gives 2300; rangeLoop
                    // changes only when a host listener is set.
                    rangeLoop = (long) (seekBar.getProgressFloat() * 1000);
                    onAnimChange.onAnimRangeChange(rangeLoop);
                }
            }
        });
        // This runs after the listener is installed and restores the stored loop time each time
        // the view is built.
        setProgress(rangeLoop);
        adapter.setOnItemClickListener(this);
    }

    /**
     * 修改seekbar的进度条
     */
    private void setProgress(long mills) {
        if (seekBar != null) {
            seekBar.setProgress(mills / 1000f);
        }
    }

}
