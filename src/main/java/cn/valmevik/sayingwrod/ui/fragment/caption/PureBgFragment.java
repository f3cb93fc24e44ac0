/*
 * Shows a grid of solid-background choices and reports an accepted tap to the host activity
 * through OnPureBgChange. The extra-option and extra-close flags and the column count are read in
 * onCreateView, from saved state or else from arguments, before the base class call. initView then
 * asks the presenter for the list, builds the adapter, and registers with EventBus and
 * ConfigSubject; onDestroyView removes both. A posted PureBackgroundEnum moves the selection, and
 * a ConfigSubject change redraws the grid.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.PureBgFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.PureBgFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.PureBackgroundAdapter;
import cn.valmevik.sayingwrod.util.observer.ConfigSubject;
import cn.valmevik.sayingwrod.view.bean.template.PureBackgroundEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 纯色背景
 */
public class PureBgFragment extends BaseFragment<PureBgFragmentPresenter> implements Observer,PureBgFragmentContract.View, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;

    PureBackgroundAdapter adapter;

    /**
     * Copy of the presenter's list that backs the adapter, so its indexes match the adapter
     * positions used by the click and event handlers.
     */
    List<PureBackgroundEnum> colorEnums;

    OnPureBgChange colorChange;

    /**
     * Not changed inside this class; passed as the first flag to getBgList.
     */
    boolean needBlur = false;

    /**
     * These keys are shared by the arguments bundle and the saved-state bundle.
     */
    public static final String NEED_EXTRA_OPTION = "extra_option";
    public static final String NEED_EXTRA_CLOSE = "extra_close";

    boolean needExtraOption = true;
    boolean needExtraClose = true;


    public static final String NEED_EXTRA_COLUM = "extra_colum";
    /**
     * Grid column count, 7 unless saved state or arguments supply NEED_EXTRA_COLUM.
     */
    int colum=7;

    public interface OnPureBgChange {
        void onChange(PureBackgroundEnum pureBackgroundEnum);
    }

    public PureBgFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnPureBgChange; otherwise attaching fails at once with a
        // NullPointerException instead of failing later on a tap.
        if (context instanceof OnPureBgChange) {
            colorChange = (OnPureBgChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnPureBgChange接口");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    @Override
    protected void inject() {
        // Creates the presenter only when none exists, so a repeated inject keeps the same
        // instance.
        if (presenter == null) {
            presenter = new PureBgFragmentPresenter();
        }
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), colum));
        recyclerView.addItemDecoration(new GridItemDecoration());
        colorEnums = new ArrayList<>();
        // The presenter's result is copied into this fragment's own ArrayList before the adapter
        // receives it.
        colorEnums.addAll(getPresenter().getBgList(needBlur, needExtraOption, needExtraClose));
        adapter = new PureBackgroundAdapter(R.layout.adapter_pic_bg, colorEnums);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
        // Paired with deleteObserver in onDestroyView.
        ConfigSubject.getInstance().addObserver(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(NEED_EXTRA_OPTION, needExtraOption);
        outState.putBoolean(NEED_EXTRA_CLOSE, needExtraClose);
        outState.putInt(NEED_EXTRA_COLUM, colum);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes priority, and arguments are ignored after recreation. Each key is read
        // only if present, so a missing key keeps the defaults true, true and 7.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(NEED_EXTRA_OPTION)) {
                needExtraOption = savedInstanceState.getBoolean(NEED_EXTRA_OPTION, true);
            }
            if (savedInstanceState.containsKey(NEED_EXTRA_CLOSE)) {
                needExtraClose = savedInstanceState.getBoolean(NEED_EXTRA_CLOSE, true);
            }
            if (savedInstanceState.containsKey(NEED_EXTRA_COLUM)) {
                colum = savedInstanceState.getInt(NEED_EXTRA_COLUM, 7);
            }
        }else if(getArguments()!=null){
            if (getArguments().containsKey(NEED_EXTRA_OPTION)) {
                needExtraOption = getArguments().getBoolean(NEED_EXTRA_OPTION, true);
            }
            if (getArguments().containsKey(NEED_EXTRA_CLOSE)) {
                needExtraClose = getArguments().getBoolean(NEED_EXTRA_CLOSE, true);
            }
            if (getArguments().containsKey(NEED_EXTRA_COLUM)) {
                colum = getArguments().getInt(NEED_EXTRA_COLUM, 7);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Both registrations are removed before the view is destroyed, so neither source calls
        // back into this fragment afterwards.
        ConfigSubject.getInstance().deleteObserver(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private long lastPressMills = 0;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        long temp = System.currentTimeMillis();
        // Debounce: a tap within 1000 ms of the last accepted one only shows a tip. For example,
        // with taps at 5000 and 5800 ms the difference is 800, so the second tap is dropped and
        // lastPressMills stays 5000.
        if (temp - lastPressMills <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = temp;
        // background_more is not reported to the host, but it is still selected below.
        if(colorEnums.get(position)!=PureBackgroundEnum.background_more) {
            if (colorChange != null) {
                colorChange.onChange(colorEnums.get(position));
            }
        }
        this.adapter.select(position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(PureBackgroundEnum update) {
        if(update!=null) {
            // Selects the first entry identical to the posted enum, on the main thread. An enum
            // that is not in the list, or a null, leaves the selection as it was.
            for (int i = 0; colorEnums != null && i < colorEnums.size(); i++) {
                if (colorEnums.get(i) == update) {
                    this.adapter.select(i);
                    return;
                }
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // adapter is null until initView runs, so earlier notifications are ignored.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
}
