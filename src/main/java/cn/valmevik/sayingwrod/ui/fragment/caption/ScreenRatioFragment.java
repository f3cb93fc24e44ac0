/*
 * Shows a horizontal list of screen ratio choices and tells the host Activity which one the user
 * picked. The host must implement OnRatioChange, which both supplies the starting ratio
 * (getRatioFromLayer) and receives picks (onRatioChange). The current ratio and the need67 flag
 * are restored first and then passed to the presenter's getRatios in initView. The presenter
 * answers through screenLoading, screenLoadEmpty or screenLoadError, which write into the
 * adapter's empty view, or through screenLoadDone, which fills the list the adapter shares and
 * highlights the current ratio. onSaveInstanceState stores both values so a recreated fragment
 * comes back to the same state.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.ScreenRatioFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.ScreenRatioFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.ScreenRatioAdapter;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.bean.template.ScreenRatioEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class ScreenRatioFragment extends BaseFragment<ScreenRatioFragmentPresenter>
        implements ScreenRatioFragmentContract.View, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Bundle key that carries need67, both in the fragment arguments and in saved state.
     */
    public static final String NEED_RATIO_67 = "need_ratio_67";


    /**
     * Returns a fragment with no arguments, so need67 stays true unless the caller sets arguments
     * with NEED_RATIO_67 before the view is created.
     */
    public static ScreenRatioFragment instance() {
        return new ScreenRatioFragment();
    }

    @BindView(R.id.screen_ratio_fragment_recycler)
    RecyclerView recyclerView;

    /**
     * Backing list handed to the adapter; screenLoadDone changes it in place so the adapter sees
     * the new items without being rebuilt.
     */
    List<ScreenRatioEnum> multiScreenEnums;
    ScreenRatioAdapter commonConfigAdapter;
    /**
     * Selected ratio, starting at clear until saved state or the host replaces it.
     */
    ScreenRatioEnum current = ScreenRatioEnum.clear;

    /**
     * Host callback, set in onAttach and cleared in onDetach, which is why every use is
     * null-checked.
     */
    OnRatioChange multiChange;

    private boolean need67 = true;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key is skipped when current is null, so on recreation onCreateView falls back to
        // asking the host for the ratio.
        if (current != null) {
            outState.putSerializable("current", current);
        }
        outState.putBoolean(NEED_RATIO_67, need67);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state wins over the host's layer ratio. onAttach runs before onCreateView, so
        // multiChange is normally set by the time the else branch reads it.
        if (savedInstanceState != null && savedInstanceState.containsKey("current")) {
            current = (ScreenRatioEnum) savedInstanceState.getSerializable("current");
        } else {
            if (multiChange != null) {
                current = multiChange.getRatioFromLayer();
            }
        }
        // Saved state takes precedence over arguments, and arguments are read only on first
        // creation. A missing key leaves need67 at its current value (default true).
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(NEED_RATIO_67)) {
                need67 = savedInstanceState.getBoolean(NEED_RATIO_67, need67);
            }
        } else {
            if (getArguments() != null && getArguments().containsKey(NEED_RATIO_67)) {
                need67 = getArguments().getBoolean(NEED_RATIO_67, need67);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_screen_ratio;
    }

    @Override
    protected void inject() {
        // Creates the presenter only once, so later calls reuse it.
        if (presenter == null) {
            presenter = new ScreenRatioFragmentPresenter();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnRatioChange makes attach fail at once instead of
        // failing later on a callback.
        if (context instanceof OnRatioChange) {
            multiChange = (OnRatioChange) context;
        } else {
            throw new NullPointerException("需要实现OnRatioChange");
        }
    }

    @Override
    protected void initView() {
        multiScreenEnums = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new BlankItemDecorator(getContext(), 0, BlankItemDecorator.ATTRS15));
        commonConfigAdapter = new ScreenRatioAdapter(multiScreenEnums);
        commonConfigAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(commonConfigAdapter);
        commonConfigAdapter.bindToRecyclerView(recyclerView);
        // The empty view is installed before getRatios runs, so the loading, empty and error
        // callbacks have a view to write into.
        commonConfigAdapter.setEmptyView(R.layout.layout_empty, recyclerView);
        getPresenter().getRatios(current, need67);
    }

    @Override
    protected void initCacheView() {
        super.initCacheView();
        if (multiChange != null) {
            current = multiChange.getRatioFromLayer();
        }
        try {
            if (commonConfigAdapter != null && multiScreenEnums != null) {
                commonConfigAdapter.select(multiScreenEnums.indexOf(current));
            } else {
                getPresenter().getRatios(current, need67);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        multiChange = null;
    }

    @Override
    public void screenLoading(String tip) {
        if (commonConfigAdapter != null && commonConfigAdapter.getEmptyView() != null) {
            View layout = commonConfigAdapter.getEmptyView().findViewById(R.id.empty_layout);
            layout.setVisibility(View.VISIBLE);
            if (layout != null) {
                TextView emptyTv = layout.findViewById(R.id.empty_tv);
                if (TextUtils.isEmpty(tip)) {
                    emptyTv.setText(getString(R.string.commom_loading));
                } else {
                    emptyTv.setText(tip);
                }
                emptyTv.setOnClickListener(null);
            }
        }
    }

    @Override
    public void screenLoadEmpty(String tip) {
        if (commonConfigAdapter != null && commonConfigAdapter.getEmptyView() != null) {
            View layout = commonConfigAdapter.getEmptyView().findViewById(R.id.empty_layout);
            layout.setVisibility(View.VISIBLE);
            if (layout != null) {
                TextView emptyTv = layout.findViewById(R.id.empty_tv);
                if (TextUtils.isEmpty(tip)) {
                    emptyTv.setText("无数据");
                } else {
                    emptyTv.setText(tip);
                }
                emptyTv.setOnClickListener(this);
            }
        }
    }

    @Override
    public void screenLoadError(String tip) {
        if (commonConfigAdapter != null && commonConfigAdapter.getEmptyView() != null) {
            View layout = commonConfigAdapter.getEmptyView().findViewById(R.id.empty_layout);
            layout.setVisibility(View.VISIBLE);
            if (layout != null) {
                TextView emptyTv = layout.findViewById(R.id.empty_tv);
                if (TextUtils.isEmpty(tip)) {
                    emptyTv.setText("错误");
                } else {
                    emptyTv.setText(tip);
                }
                emptyTv.setOnClickListener(this);
            }
        }
    }

    @Override
    public void screenLoadDone(List<ScreenRatioEnum> screenEnums) {
        multiScreenEnums.clear();
        multiScreenEnums.addAll(screenEnums);
        commonConfigAdapter.notifyDataSetChanged();
        try {
            commonConfigAdapter.select(screenEnums.indexOf(current));
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        // Only the empty view's text is handled; a tap reloads with the same current and need67.
        switch (view.getId()) {
            case R.id.empty_tv : {
                getPresenter().getRatios(current, need67);
            } break;
            default: {}
        }
    }

    /**
     * Time of the last accepted item tap, used for a one-second guard against repeated taps.
     */
    private long lastPressMills = 0;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps no more than 1000 ms after the last accepted tap are rejected, and the timestamp is
        // not updated. For example, an accepted tap at 5000 and a tap at 5800 gives a difference
        // of 800, which is rejected; a tap at 6001 is accepted.
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastPressMills <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = nowTime;
        if (position >= 0) {
            try {
                if (position < multiScreenEnums.size()) {
                    current = multiScreenEnums.get(position);
                    // Items flagged isMore still become current and are highlighted, but they are
                    // not reported to the host.
                    if (!multiScreenEnums.get(position).isMore()) {
                        if (multiChange != null) {
                            multiChange.onRatioChange(multiScreenEnums.get(position));
                        }
                    }
                    commonConfigAdapter.select(position);
                }
            } catch (IndexOutOfBoundsException e) {
            } catch (NullPointerException e) {
            }
        }
    }

    /**
     * Implemented by the host Activity: onRatioChange receives the chosen ratio and
     * getRatioFromLayer supplies the ratio to highlight.
     */
    public interface OnRatioChange {
        void onRatioChange(ScreenRatioEnum screenRatioEnum);

        ScreenRatioEnum getRatioFromLayer();
    }
}
