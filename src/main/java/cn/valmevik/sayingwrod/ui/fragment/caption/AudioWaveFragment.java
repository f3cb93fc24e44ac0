/*
 * Shows the presenter's audio wave colours in a five-column grid and reports taps to the host
 * activity through OnWaveChange. The list is copied from the presenter once, in initView. A tap
 * notifies the host and then selects the cell locally. ConfigSubject notifications that carry a
 * WaveColorEnum select the matching cell, and every notification redraws the grid. The observer is
 * added in initView and removed in onDestroyView.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.AudioWaveFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.AudioWaveFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.AudioWaveAdapter;
import cn.valmevik.sayingwrod.util.observer.ConfigSubject;
import cn.valmevik.sayingwrod.view.bean.template.WaveColorEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AudioWaveFragment extends BaseFragment<AudioWaveFragmentPresenter> implements Observer, AudioWaveFragmentContract.View, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;
    AudioWaveAdapter adapter;
    /**
     * Set in onAttach, which throws if the host does not implement OnWaveChange.
     */
    OnWaveChange colorChange;
    List<WaveColorEnum> colorEnums;
    /**
     * Time of the last accepted tap, for the 1000 ms throttle in onItemChildClick.
     */
    private long lastPressMills = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnWaveChange)) {
            throw new NullPointerException("activity 需要实现OnWaveChange接口");
        }
        colorChange = (OnWaveChange) context;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    @Override
    protected void inject() {
        if (null == presenter) {
            presenter = new AudioWaveFragmentPresenter();
        }
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerView.addItemDecoration(new GridItemDecoration());
        this.colorEnums = new ArrayList<>();
        // A new list filled from the presenter's; both the adapter and update index into this one.
        this.colorEnums.addAll(getPresenter().getWaveColorList());
        adapter = new AudioWaveAdapter(R.layout.adapter_audiowave, colorEnums);
        // Clicks on child views inside a cell are handled here; whole-item clicks are not listened
        // for.
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
        ConfigSubject.getInstance().addObserver(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ConfigSubject.getInstance().deleteObserver(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Same throttle as the GIF grid: a tap within 1000 ms of the last accepted one shows a tip
        // and is dropped without moving lastPressMills.
        long now = System.currentTimeMillis();
        long timeD = now - lastPressMills;
        if (timeD <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = now;
        // The host hears the choice before the cell is selected.
        if (colorChange != null) {
            colorChange.onWaveChange(colorEnums.get(position));
        }
        this.adapter.select(position);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Matching is by reference, which identifies enum constants exactly; the loop stops at the
        // first match.
        if (arg != null && arg instanceof WaveColorEnum){
            for (int i = 0;colorEnums != null && i < colorEnums.size(); i++) {
                if (arg == colorEnums.get(i)){
                    adapter.select(i);
                    break;
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public interface OnWaveChange {
        void onWaveChange(WaveColorEnum colorEnum);
    }
}
