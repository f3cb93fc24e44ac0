/*
 * Offers every TitleColorEnum value as a lyric shadow colour in a seven-column grid and reports
 * taps to the host through OnShadowChange. getColors marks only the clear value as selected,
 * initCacheView then moves the highlight to the host's stored colour, and LyricsShadowEvent posts
 * on EventBus move it later. It registers with EventBus in initView and unregisters in onDestroy;
 * no presenter is created.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.LyricsShadowEvent;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.TitleColorAdapter;
import cn.valmevik.sayingwrod.view.bean.template.TitleColorEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LyricsShadowFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.rc_shadow)
    RecyclerView rcShadow;
    /**
     * Host callback, set in onAttach; an activity lacking OnShadowChange makes attach throw
     * NullPointerException.
     */
    OnShadowChange onShadowChange;
    List<TitleColorEnum> titleColorEnums;   //阴影类

    /**
     * 不被使用颜色
     */
    public static final int COLOR_DISABLE = -10086;

    TitleColorAdapter adapter;

    public interface OnShadowChange {
        void onChangeShadow(TitleColorEnum enums);

        /**
         * Returning COLOR_DISABLE means no stored colour, so initCacheView leaves the initial
         * clear highlight in place.
         */
        default int getSelectShadow() {
            return COLOR_DISABLE;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnShadowChange) {
            onShadowChange = (OnShadowChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnShadowChange接口");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_lyrics_shadow;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        titleColorEnums = getColors();
        adapter = new TitleColorAdapter(R.layout.adapter_text_color, titleColorEnums);
        rcShadow.setLayoutManager(new GridLayoutManager(getContext(), 7));
        rcShadow.addItemDecoration(new GridItemDecoration());
        rcShadow.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initCacheView() {
        super.initCacheView();
        try {
            if (onShadowChange == null || adapter == null) {
                return;
            }
            int cache = onShadowChange.getSelectShadow();
            // A stored colour is matched by getColor against each entry in order; with no match
            // the first entry is selected.
            if (cache != COLOR_DISABLE) {
                for (int i = 0; titleColorEnums != null && i < titleColorEnums.size(); i++) {
                    if (titleColorEnums.get(i).getColor() == cache) {
                        adapter.select(i);
                        return;
                    }
                }
                adapter.select(0);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Resets the selected flags on the shared enum constants, so opening this fragment overrides
     * whatever selection any other view left on TitleColorEnum.
     */
    private List<TitleColorEnum> getColors() {
        List<TitleColorEnum> colorBeans = new ArrayList<>();
        colorBeans.addAll(Arrays.asList(TitleColorEnum.values()));
        for (int i = 0; i < colorBeans.size(); i++) {
            if (colorBeans.get(i) == TitleColorEnum.TitleColorEnum_clear) {
                colorBeans.get(i).setSelected(true);
            } else {
                colorBeans.get(i).setSelected(false);
            }
        }
        return colorBeans;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSelectStatu(LyricsShadowEvent event) {
        if (adapter != null && event.shadowColor != null) {
            // Uses the colour's position in titleColorEnums, so the event must carry one of the
            // listed enum values.
            adapter.select(titleColorEnums.indexOf(event.shadowColor));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private long lastPressMills = 0;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //点击速度限制
        long ts = System.currentTimeMillis();
        // Same one-second throttle as the other caption grids: e.g. accepted at 2000, rejected at
        // 2900, accepted again at 3001.
        if (ts - lastPressMills <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = ts;
        // The highlight moves only when a host exists, so the grid never shows a colour the host
        // was not told about.
        if (onShadowChange != null) {
            onShadowChange.onChangeShadow(titleColorEnums.get(position));
            this.adapter.select(position);
        }
    }
}
