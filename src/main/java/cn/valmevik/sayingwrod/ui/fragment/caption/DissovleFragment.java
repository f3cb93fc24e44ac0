/*
 * Shows a grid of DissovleEnum choices and reports the one picked to the host activity.
 * onCreateView reads the column count and the extra-option flag from saved state or arguments, and
 * initView uses both when it builds the grid from the presenter's list. Taps go through
 * onItemChildClick, which allows at most one per second, sends every item except dissovle_more to
 * the host's OnDissovleChange, and marks the item selected. EventBus posts of a DissovleEnum move
 * the selection, and ConfigSubject notifications redraw the grid. Both registrations are made in
 * initView and undone in onDestroyView, so the two methods must stay paired.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.DissovleContract;
import cn.valmevik.sayingwrod.mvp.presenter.DissovlePresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.DissovleAdapter;
import cn.valmevik.sayingwrod.util.observer.ConfigSubject;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DissovleFragment extends BaseFragment<DissovlePresenter> implements Observer, DissovleContract.View, BaseQuickAdapter
        .OnItemChildClickListener {


    /**
     * Bundle keys used both for the arguments the fragment is created with and for its saved
     * instance state.
     */
    public static final String NEED_EXTRA_OPTION = "extra_option";
    public static final String NEED_EXTRA_COLUM = "extra_colum";

    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;
    DissovleAdapter adapter;
    OnDissovleChange dissovleChange;
    List<DissovleEnum> dissovleEnums;
    /**
     * Defaults apply when neither bundle has the key: the extra option is shown and the grid has 7
     * columns.
     */
    boolean needExtraOption = true;
    int colum = 7;
    boolean needBlur = false;
    /**
     * Time of the last accepted tap. It starts at 0, so the first tap always passes the one-second
     * check.
     */
    private long lastPressMills = 0;


    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement OnDissovleChange throws, so the host must
        // implement the interface.
        if (context instanceof OnDissovleChange) {
            dissovleChange = (OnDissovleChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnNoteChange接口");
        }
    }

    @Override
    protected void inject() {
        // The presenter is created only once and kept if one is already set.
        if (presenter == null) {
            presenter = new DissovlePresenter();
        }
    }

    @Override
    protected void initView() {
        // EventBus throws if the same subscriber registers twice, so each initView needs the
        // matching unregister in onDestroyView.
        EventBus.getDefault().register(this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), colum));
        recyclerView.addItemDecoration(new GridItemDecoration());
        // The grid works on its own list filled from the presenter's. Positions from clicks and
        // from onUpdate index into this list.
        dissovleEnums = new ArrayList<>();
        dissovleEnums.addAll(getPresenter().getDissovles(needExtraOption));
        adapter = new DissovleAdapter(R.layout.adapter_dissovle_bg, dissovleEnums);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
        ConfigSubject.getInstance().addObserver(this);
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saving both values lets a recreated fragment rebuild the grid with the same columns and
        // options.
        outState.putBoolean(NEED_EXTRA_OPTION, needExtraOption);
        outState.putInt(NEED_EXTRA_COLUM, colum);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Saved state wins over arguments. For example, with arguments giving 5 columns and saved
        // state giving 4, the grid gets 4 columns.
        if (savedInstanceState != null){
            if (savedInstanceState.containsKey(NEED_EXTRA_OPTION)){
                needExtraOption = savedInstanceState.getBoolean(NEED_EXTRA_OPTION, true);
            }
            if (savedInstanceState.containsKey(NEED_EXTRA_COLUM)){
                colum = savedInstanceState.getInt(NEED_EXTRA_COLUM, 7);
            }
        } else {
            if (getArguments() != null){
                if (getArguments().containsKey(NEED_EXTRA_OPTION)){
                    needExtraOption = getArguments().getBoolean(NEED_EXTRA_OPTION, true);
                }
                if (getArguments().containsKey(NEED_EXTRA_COLUM)){
                    colum = getArguments().getInt(NEED_EXTRA_COLUM, 7);
                }
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onDestroyView() {
        ConfigSubject.getInstance().deleteObserver(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        long currentMills = System.currentTimeMillis();
        long deltaMills = currentMills - lastPressMills;
        // A rejected tap does not move lastPressMills. For example, taps at 5000 and 5600 ms give
        // a delta of 600, so the second is refused; a tap at 6100 gives 1100 and is accepted.
        if (deltaMills > 1000) {
            lastPressMills = currentMills;
        } else {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        DissovleEnum colorBean = dissovleEnums.get(position);
        // dissovle_more is not sent to the host, but it is still marked as selected below.
        if (colorBean != DissovleEnum.dissovle_more) {
            if (dissovleChange != null) {
                dissovleChange.onChange(dissovleEnums.get(position));
            }
        }
        this.adapter.select(position);
    }

    /**
     * Runs on the main thread because it changes the adapter. It scans for the first entry
     * identical to the posted value and leaves the selection unchanged if none matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(DissovleEnum noteEnum) {
        if (noteEnum != null) {
            int i = 0;
            while (dissovleEnums != null && i < dissovleEnums.size()) {
                if (dissovleEnums.get(i) == noteEnum) {
                    adapter.select(i);
                    break;
                }
                i++;
            }
        }
    }

    /**
     * Any ConfigSubject change redraws every item in the grid.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }


    public interface OnDissovleChange {
        public void onChange(DissovleEnum dissovleEnum);

    }

    /**
     * The presenter reports a choice here, and it is passed to the host without changing the
     * grid's selection.
     */
    @Override
    public void checkDone(DissovleEnum dissovleEnum) {
        if (dissovleChange != null) {
            dissovleChange.onChange(dissovleEnum);
        }
    }
}
