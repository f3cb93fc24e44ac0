/*
 * Shows text styles as a seven-column grid of toggles and tells the host activity which style was
 * tapped. initView copies the presenter's caption list, drops the shadow and contour styles, and
 * subscribes to ConfigSubject and EventBus; onDestroyView undoes both. The selection lives on the
 * shared TextStyleEnum constants themselves, so select keeps the clear style exclusive: choosing
 * clear deselects every other entry, while toggling any other entry deselects clear. Styles posted
 * on EventBus go through the same select path as taps.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.TextStyleContract;
import cn.valmevik.sayingwrod.mvp.presenter.TextStylePresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.TextStyleAdapter;
import cn.valmevik.sayingwrod.util.observer.ConfigSubject;
import cn.valmevik.sayingwrod.view.bean.template.TextStyleEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LyricStyleFragment extends BaseFragment<TextStylePresenter> implements Observer, TextStyleContract.View, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;
    List<TextStyleEnum> captions;
    TextStyleAdapter adapter;
    /**
     * Host callback, set in onAttach; attaching to an activity that does not implement
     * OnTextStyleChange throws NullPointerException.
     */
    OnTextStyleChange onChange;

    public interface OnTextStyleChange {
        void onChange(TextStyleEnum textStyleBean);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnTextStyleChange) {
            onChange = (OnTextStyleChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnTextStyleChange接口");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new TextStylePresenter();
        }
    }


    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        recyclerView.addItemDecoration(new GridItemDecoration());
        captions = new ArrayList<>();
        // Copying into a new list lets the two remove calls below drop entries without touching
        // the list the presenter returned.
        captions.addAll(getPresenter().getCaptions());
        captions.remove(TextStyleEnum.style_shadow);
        captions.remove(TextStyleEnum.style_contour);
        adapter = new TextStyleAdapter(R.layout.adapter_captionstyle_bg, captions);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
        ConfigSubject.getInstance().addObserver(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        ConfigSubject.getInstance().deleteObserver(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(TextStyleEnum bean) {
        select(bean);
    }

    private long lastPressMills = 0;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        //点击速度限制
        long ts = System.currentTimeMillis();
        // Throttle: a tap within 1000 ms of the last accepted tap is rejected and does not move
        // the window, e.g. accepted at 5000, rejected at 5800, accepted again at 6001.
        if (ts - lastPressMills <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = ts;
        select(captions.get(position));
        if (onChange != null) {
            onChange.onChange(captions.get(position));
        }
    }

    /**
     * Enum constants are singletons, so setSelected changes state seen by every user of
     * TextStyleEnum, not only this list. Clear needs a full refresh because any row may change;
     * any other style flips its own flag and refreshes just its row plus the clear row.
     */
    private void select(TextStyleEnum bean) {
        if (bean == null || captions == null) {
            return;
        }
        if (bean == TextStyleEnum.style_clear) {
            for (TextStyleEnum o : captions) {
                o.setSelected(false);
            }
            bean.setSelected(true);
            adapter.notifyDataSetChanged();
        } else if (captions.indexOf(bean) != -1) {
            //选中自己
            bean.setSelected(!bean.isSelected());
            adapter.notifyItemChanged(captions.indexOf(bean));
            //取消清除
            if (captions.indexOf(TextStyleEnum.style_clear) != -1) {
                TextStyleEnum.style_clear.setSelected(false);
                adapter.notifyItemChanged(captions.indexOf(TextStyleEnum.style_clear));

            }
        }

    }

    @Override
    public void update(Observable o, Object arg) {
        if (adapter != null) {
            // A ConfigSubject change can alter how any row draws, so every row is rebound.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }
}
