/*
 * Shows a horizontal list of MultiScreenEnum layouts and keeps the highlighted item in step with
 * the host activity's layer. The current choice is restored from saved state, or else read from
 * the host through OnMultiChange.getMultiFromLayer. MultiScreenFragmentPresenter loads the options
 * and calls back into the screenLoad* methods. The adapter's empty view is used as the loading,
 * empty or error indicator, and in the empty and error states a tap on its text reloads the list.
 * A debounced item tap updates current, reports the choice to the host unless the item is a "more"
 * entry, and moves the highlight.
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
import cn.valmevik.sayingwrod.mvp.contract.MultiScreenFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.MultiScreenFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.MultiScreenAdapter;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.bean.template.MultiScreenEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class MultiScreenFragment extends BaseFragment<MultiScreenFragmentPresenter> implements MultiScreenFragmentContract.View,View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.multi_screen_fragment_recycler)
    RecyclerView recyclerView;
    MultiScreenAdapter commonConfigAdapter;
    /**
     * The same list instance is handed to the adapter, so screenLoadDone fills it in place rather
     * than replacing it.
     */
    List<MultiScreenEnum> multiScreenEnums;
    OnMultiChange multiChange;
    //初始化
    MultiScreenEnum current = MultiScreenEnum.clear;
    private long lastPressMills = 0;
    public static MultiScreenFragment instance(){
        return new MultiScreenFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored as a Serializable so the highlighted option survives recreation.
        if (current != null) {
            outState.putSerializable("current", current);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order of precedence is saved state, then the host's current layer, then clear. onAttach
        // runs before onCreateView, so multiChange is normally set here.
        if (savedInstanceState != null && savedInstanceState.containsKey("current")) {
            current = (MultiScreenEnum) savedInstanceState.getSerializable("current");
        } else {
            if (multiChange != null) {
                current = multiChange.getMultiFromLayer();
            } else {
                current = MultiScreenEnum.clear;
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnMultiChange; otherwise attaching fails with an exception.
        if (context instanceof OnMultiChange) {
            this.multiChange = (OnMultiChange) context;
        } else {
            throw new NullPointerException("需要实现OnMultiChange");
        }
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new MultiScreenFragmentPresenter();
        }
    }

    @Override
    protected void initView() {
        this.multiScreenEnums = new ArrayList<>();
        LinearLayoutManager customLinearLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(customLinearLayoutManager);
        recyclerView.addItemDecoration(new BlankItemDecorator(getContext(),0,BlankItemDecorator.ATTRS23));
        // The adapter is bound to the recycler and given an empty view. That view stays visible
        // while the list is empty, and the screenLoad* methods restyle it.
        commonConfigAdapter = new MultiScreenAdapter(multiScreenEnums);
        commonConfigAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(commonConfigAdapter);
        commonConfigAdapter.bindToRecyclerView(recyclerView);
        commonConfigAdapter.setEmptyView(R.layout.layout_empty, recyclerView);
        // The request carries the current selection; the result arrives in screenLoadDone or one
        // of the other screen* callbacks.
        getPresenter().getMultis(current);
    }

    @Override
    protected void initCacheView() {
        // Runs when a cached view is reused. It re-reads the host's layer, since the layer may
        // have changed meanwhile, then re-highlights it in the loaded list, or reloads if the
        // adapter or list does not exist yet. Any exception from select is ignored.
        super.initCacheView();
        if (multiChange != null) {
            current = multiChange.getMultiFromLayer();
        }
        try {
            if (commonConfigAdapter != null && multiScreenEnums != null) {
                commonConfigAdapter.select(multiScreenEnums.indexOf(current));
            } else {
                getPresenter().getMultis(current);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so a detached fragment no longer reports changes to it.
        multiChange = null;
    }

    @Override
    public void screenLoading(String text) {
        if (commonConfigAdapter != null && commonConfigAdapter.getEmptyView() != null) {
            View view = commonConfigAdapter.getEmptyView();
            View emptyLayout = view.findViewById(R.id.empty_layout);
            emptyLayout.setVisibility(View.VISIBLE);
            if (emptyLayout != null) {
                TextView textView = (TextView) emptyLayout.findViewById(R.id.empty_tv);
                if (TextUtils.isEmpty(text)) {
                    textView.setText(getString(R.string.commom_loading));
                } else {
                    textView.setText(text);
                }
                // While loading, the text's click listener is removed so a tap cannot start a
                // second request.
                textView.setOnClickListener(null);
            }
        }
    }

    @Override
    public void screenLoadEmpty(String text) {
        if (commonConfigAdapter != null && commonConfigAdapter.getEmptyView() != null) {
            View view = commonConfigAdapter.getEmptyView();
            View emptyLayout = view.findViewById(R.id.empty_layout);
            emptyLayout.setVisibility(View.VISIBLE);
            if (emptyLayout != null) {
                TextView textView = (TextView) emptyLayout.findViewById(R.id.empty_tv);
                if (TextUtils.isEmpty(text)) {
                    textView.setText("无数据");
                } else {
                    textView.setText(text);
                }
                // In the empty state, tapping the text reaches onClick, which requests the list
                // again.
                textView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void screenLoadError(String text) {
        if (commonConfigAdapter != null && commonConfigAdapter.getEmptyView() != null) {
            View view = commonConfigAdapter.getEmptyView();
            View emptyLayout = view.findViewById(R.id.empty_layout);
            emptyLayout.setVisibility(View.VISIBLE);
            if (emptyLayout != null) {
                TextView textView = (TextView) emptyLayout.findViewById(R.id.empty_tv);
                if (TextUtils.isEmpty(text)) {
                    textView.setText("错误");
                } else {
                    textView.setText(text);
                }
                // The error state is retryable in the same way as the empty state.
                textView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void screenLoadDone(List<MultiScreenEnum> data) {
        // Clears and refills the shared list so the adapter sees the new items without being given
        // a new list.
        multiScreenEnums.clear();
        multiScreenEnums.addAll(data);
        commonConfigAdapter.notifyDataSetChanged();
        try {
            // indexOf returns -1 when current is not among the loaded options; any exception
            // select throws for that is ignored.
            commonConfigAdapter.select(data.indexOf(current));
        } catch (Exception e) {
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_multi_screen;
    }

    @Override
    public void onClick(View v) {
        // Only the empty view's text is registered with this listener, so this branch is the retry
        // path.
        if (v.getId() == R.id.empty_tv) {
            getPresenter().getMultis(current);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long time = System.currentTimeMillis();
        // Same 1000 ms debounce as elsewhere: a tap within a second of the last accepted one only
        // shows a hint.
        if (time - lastPressMills <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = time;
        try {
            if (position >= 0 && position < multiScreenEnums.size()) {
                current = multiScreenEnums.get(position);
                // multi_mohu and multi_mohu_eqe still apply normally; a hint is shown in addition.
                if (current == MultiScreenEnum.multi_mohu || current == MultiScreenEnum.multi_mohu_eqe) {
                    showError(getString(R.string.multi_dim_hint));
                }
                // Items flagged isMore are highlighted, but they are not reported to the host.
                if (!multiScreenEnums.get(position).isMore()) {
                    if (multiChange != null) {
                        multiChange.onMultiChange(multiScreenEnums.get(position));
                    }
                }
                commonConfigAdapter.select(position);
            }
        } catch (IndexOutOfBoundsException e) {
        } catch (NullPointerException e) {
        }
    }

    /**
     * onMultiChange receives the chosen option; getMultiFromLayer supplies the option to highlight
     * when the view is built or reused.
     */
    public interface OnMultiChange {
        void onMultiChange(MultiScreenEnum multiScreenEnum);
        MultiScreenEnum getMultiFromLayer();
    }
}
