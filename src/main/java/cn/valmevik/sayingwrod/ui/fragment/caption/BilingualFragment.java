/*
 * Shows translation choices in a seven-column grid and asks the presenter to produce the bilingual
 * result for the one chosen. The presenter loads the list and calls setBilinguals, or showEmpty
 * when there is nothing. A tap selects an item and passes the host's values from GenValuesCallback
 * to fetchBilingual. A BilingualInited event from EventBus does the same for the enum it carries.
 * The subscription is registered in initView and removed in onDestroyView, so events arrive only
 * while the view exists.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.BilingualInited;
import cn.valmevik.sayingwrod.mvp.contract.BilingualFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.BilingualPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.BilingualAdapter;
import cn.valmevik.sayingwrod.util.cache.TranslateCache;
import cn.valmevik.sayingwrod.view.bean.template.TranslateEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BilingualFragment extends BaseFragment<BilingualPresenter> implements BilingualFragmentContract.View, BaseQuickAdapter.OnItemClickListener {


    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;

    /**
     * Found inside the adapter's empty view, not by binding, so it exists only after initView has
     * set that empty view.
     */
    LinearLayout emptyLL;

    private BilingualAdapter adapter;

    /**
     * The adapter shares this list, so it is changed in place and never replaced.
     */
    private ArrayList<TranslateEnum> bilinguals = new ArrayList<>();

    private GenValuesCallback genValuesCallback;

    /**
     * Time of the last accepted tap; rejected taps leave it unchanged.
     */
    private long lastPressMills = 0;

    @Override
    protected void inject() {
        if (presenter == null) {
            this.presenter = new BilingualPresenter();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof GenValuesCallback))
            throw new NullPointerException("activity 需要实现GenValuesCallback接口");
        genValuesCallback = (GenValuesCallback) context;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, matching the registration in initView, so no
        // event reaches views that are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        // Seven items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        recyclerView.addItemDecoration(new GridItemDecoration());

        adapter = new BilingualAdapter(R.layout.adapter_bilingual_bg, bilinguals);
        adapter.setOnItemClickListener(this);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_empty);
        emptyLL = adapter.getEmptyView().findViewById(R.id.empty_layout);
        // The retry text in the empty view reloads the list through onClick.
        emptyLL.findViewById(R.id.empty_tv).setOnClickListener(this::onClick);

        recyclerView.setAdapter(adapter);

        // Loads the list as soon as the views are ready; the result arrives through setBilinguals
        // or showEmpty.
        getPresenter().getBilingualList();

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public void setBilinguals(List<TranslateEnum> fonts) {
        // Clears and refills the shared list so the adapter sees the new items. It also hides the
        // empty view that an earlier showEmpty may have shown.
        bilinguals.clear();
        this.bilinguals.addAll(fonts);
        adapter.notifyDataSetChanged();
        emptyLL.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        // Only reveals the empty view; the list keeps whatever items it already had.
        emptyLL.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    public void onClick(View v) {
        if (v.getId() == R.id.empty_tv)
            getPresenter().getBilingualList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rejects a tap that comes within 1000 ms of the last accepted one. For example, with an
        // accepted tap at 4200 and a new one at 5000, the gap of 800 is at most 1000, so the error
        // shows. The next tap is still measured from 4200.
        final long curr = System.currentTimeMillis();
        if (curr - lastPressMills <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = curr;
        // Checks the position after the time check, so a tap at an invalid position still resets
        // the timer.
        if (bilinguals == null || position < 0 || position >= bilinguals.size())
            return;

        if (genValuesCallback != null) {
            // The item is marked selected before the fetch starts, so the highlight does not wait
            // for the result.
            this.adapter.select(position);
            getPresenter().fetchBilingual(genValuesCallback.getValues(), bilinguals.get(position));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveTransEvent(BilingualInited translateEnum) {
        if (genValuesCallback != null) {
            getPresenter().fetchBilingual(genValuesCallback.getValues(), translateEnum.translateEnum);
            if (adapter != null && bilinguals != null && bilinguals.contains(translateEnum.translateEnum))
                adapter.select(bilinguals.indexOf(translateEnum.translateEnum));
        }
    }

    /**
     * Supplies the values that each bilingual fetch translates.
     */
    public interface GenValuesCallback {
        List<TranslateCache.Value> getValues();
    }


}
