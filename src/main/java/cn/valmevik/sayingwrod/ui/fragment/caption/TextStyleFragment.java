/*
 * Shows the text styles in a seven-column grid, where several styles can be on at once and the
 * clear style turns them all off. The style list comes from the presenter when the view is built.
 * Selection is stored on the TextStyleEnum constants themselves, so it outlives this fragment and
 * is shared with every other reader of those constants. A debounced tap and a TextStyleEnum posted
 * on EventBus both go through select. Only the tap also tells the host through OnTextStyleChange.
 * Observer and EventBus registration happen in initView and are undone in onDestroyView.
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

public class TextStyleFragment extends BaseFragment<TextStylePresenter> implements Observer, TextStyleContract.View,
        BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;
    /**
     * 侦听文字样式变化
     */
    OnTextStyleChange onChange;
    /**
     * 文字样式列表
     */
    List<TextStyleEnum> captions;
    /**
     * 文字样式适配器
     */
    TextStyleAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnTextStyleChange, otherwise attaching fails immediately.
        if (context instanceof OnTextStyleChange) {
            onChange = (OnTextStyleChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnTextStyleChange接口");
        }
    }


    @Override
    protected void inject() {
        if (presenter == null)
            presenter = new TextStylePresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        recyclerView.addItemDecoration(new GridItemDecoration());
        captions = new ArrayList<>();
        // Copied from the presenter at build time; later changes to the presenter's list are not
        // seen here.
        captions.addAll(getPresenter().getCaptions());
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
        // Undoes the registration in initView, so that the next view can register with EventBus
        // again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(TextStyleEnum event) {
        // Each event goes through the same toggle as a tap, so posting the same non-clear style
        // twice turns it on and then off again.
        select(event);
    }

    private long lastPressMills = 0;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        long currentTime = System.currentTimeMillis();
        // Taps within 1000 ms of the last accepted one show a tip and leave the timestamp
        // unchanged.
        if (currentTime - lastPressMills <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = currentTime;
        // select runs first, so the host receives a constant whose selected flag has already been
        // toggled.
        select(captions.get(position));
        if (onChange != null)
            onChange.onChange(captions.get(position));
    }

    private void select(TextStyleEnum position) {
        if (position != null && captions != null) {
            // The clear style is exclusive: every style is turned off, only clear is turned on,
            // and the whole grid is redrawn.
            if (position == TextStyleEnum.style_clear) {
                for (TextStyleEnum value : captions) {
                    value.setSelected(false);
                }
                position.setSelected(true);
                adapter.notifyDataSetChanged();
            } else {
                // A style not in the list is ignored. Otherwise its flag is flipped, and clear is
                // turned off if present; for example, bold going on or off both deselect clear.
                if (captions.indexOf(position) != -1) {
                    position.setSelected(!position.isSelected());
                    adapter.notifyItemChanged(captions.indexOf(position));
                    if (captions.indexOf(TextStyleEnum.style_clear) != -1) {
                        TextStyleEnum.style_clear.setSelected(false);
                        adapter.notifyItemChanged(captions.indexOf(TextStyleEnum.style_clear));
                    }
                }
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // A ConfigSubject notification redraws every item; its argument is ignored.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public FragmentActivity getViewContext() {
        // Returns the activity from the base class's getLifecycleActivity.
        return getLifecycleActivity();
    }

    public interface OnTextStyleChange {
        void onChange(TextStyleEnum color);
    }
}
