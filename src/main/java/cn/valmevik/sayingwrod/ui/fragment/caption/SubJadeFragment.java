/*
 * Shows a horizontal list of jade subtitle effects loaded through JadeSubtitlePresenter and
 * reports the picked item to the host activity. The view returned by onCreateView is wrapped by
 * LoadSir, so loadService switches between the loading, empty and success states. lazyLoad asks
 * the presenter for data from sub_effect_jade.json, and loadingCompelete builds or refreshes the
 * adapter. Taps on item children pass a one-second debounce, then selectItem marks the row, stores
 * its show name and calls the host's callback. The host must implement OnEffectJadeChange, and
 * DownloadItemTaskManager is tied to the view's lifetime between onViewCreated and onDestroyView.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.JadeSubtitleBean;
import cn.valmevik.sayingwrod.http.download.DownloadItemTaskManager;
import cn.valmevik.sayingwrod.mvp.contract.JadeSubtitleContract;
import cn.valmevik.sayingwrod.mvp.presenter.JadeSubtitlePresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.EffectJadeAdapter;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class SubJadeFragment extends BaseLazyFragment<JadeSubtitlePresenter> implements JadeSubtitleContract.View,
        BaseQuickAdapter.OnItemChildClickListener {

    LoadService loadService;
    EffectJadeAdapter effectAdapter;
    /**
     * Name of the current choice, sent with every fetch so that a reload carries the last picked
     * show name; it starts as "default".
     */
    private String selectItem = "default";

    @BindView(R.id.subeffect_jade_colorrecycler)
    RecyclerView effectRecycler;

    private OnEffectJadeChange onHandWritingChange;

    /**
     * Time of the last accepted tap, in epoch milliseconds; the starting value of 0 lets the first
     * tap through.
     */
    private long lastPressMills = 0L;

    public interface OnEffectJadeChange {
        void effectJadeChange(JadeSubtitleBean item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the callback interface fails at once, rather than leaving
        // selections unreported.
        if (context instanceof OnEffectJadeChange) {
            onHandWritingChange = (OnEffectJadeChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnEffectJadeChange接口");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_effect_jade;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new JadeSubtitlePresenter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The retry listener reruns lazyLoad, and the LoadSir wrapper, not the inflated view,
        // becomes the fragment's root view.
        loadService = LoadSir.getDefault().register(view, view1 -> lazyLoad()).setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A weak reference lets the download manager point at this fragment without holding it in
        // memory; onDestroyView releases the manager before the view goes away.
        DownloadItemTaskManager.getImpl().onCreate(new WeakReference<SubJadeFragment>(this));
    }

    @Override
    public void onDestroyView() {
        DownloadItemTaskManager.getImpl().onDestroy();
        super.onDestroyView();
    }

    @Override
    protected void lazyLoad() {
        getPresenter().fetchAdapters("sub_effect_jade.json", selectItem);
    }

    private void selectItem(int position) {
        if (position < 0 || position >= effectAdapter.getData().size() || effectAdapter.getItem(position) == null) {
            showError("该内容已不存在");
            return;
        }
        if (effectAdapter != null) {
            effectAdapter.select(position);
        }
        selectItem = effectAdapter.getItem(position).getShowName();
        if (onHandWritingChange != null) {
            onHandWritingChange.effectJadeChange(effectAdapter.getItem(position));
        }
    }

    @Override
    public void loadingCompelete(Object data) {
        try {
            // The first result creates the adapter and sets up the recycler once; later results
            // only swap the data, so the item decoration is never added twice.
            if (effectAdapter == null) {
                effectAdapter = new EffectJadeAdapter((List) data);
                effectRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                effectRecycler.addItemDecoration(new BlankItemDecorator(getContext(), 0));
                effectRecycler.setAdapter(effectAdapter);
                effectAdapter.setOnItemChildClickListener(this);
            } else {
                effectAdapter.setNewData((List) data);
            }
            if (loadService != null) {
                loadService.showSuccess();
            }
        } catch (Exception e) {
            if (loadService != null) {
                loadService.showCallback(EmptyCallback.class);
            }
        }
    }

    @Override
    public void showLoading(String msg) {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void showError(String error) {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
        }
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        long nowTime = System.currentTimeMillis();
        // Taps within 1000 ms of the last accepted tap are refused without moving lastPressMills.
        // For example, with the last tap at 10000, a tap at 10800 only shows the tip, and a tap at
        // 11001 is accepted.
        if (nowTime - lastPressMills <= 1000) {
            showToast(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = nowTime;
        if (position >= 0 && position < effectAdapter.getData().size()) {
            selectItem(position);
        }
    }


}
