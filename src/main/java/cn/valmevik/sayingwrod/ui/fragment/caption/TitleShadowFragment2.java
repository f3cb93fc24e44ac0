/*
 * Shows a seven-column grid of every TitleColorEnum color for the lyrics title shadow and passes
 * each chosen constant to the hosting activity through its own OnShadowChange interface. The
 * activity is bound in onAttach. lazyLoad calls setDatas, which fills the list on first use, flags
 * the color the host reports as stored, and pushes the list to the adapter if one exists. initView
 * creates the adapter over the current list, so data loaded before or after view creation reaches
 * the grid. Hosts implement the lyrics-prefixed callbacks here, which keeps them apart from the
 * title shadow ones.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.TitleColorAdapter;
import cn.valmevik.sayingwrod.view.bean.template.TitleColorEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TitleShadowFragment2 extends BaseLazyFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Sentinel for "no stored color". It is compared by value against each enum color, so a real
     * color equal to it would never be marked.
     */
    public static final int COLOR_DISABLE = -10086;
    OnShadowChange onChangeStroke;
    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;
    TitleColorAdapter adapter;
    List<TitleColorEnum> titleColorEnums;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host not implementing this interface is rejected with a NullPointerException during
        // attach.
        if (context instanceof OnShadowChange) {
            onChangeStroke = (OnShadowChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnStrokeChange接口");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void lazyLoad() {
        setDatas();
    }

    private void setDatas() {
        try {
            int stroke = COLOR_DISABLE;
            if (onChangeStroke != null) {
                stroke = onChangeStroke.getLyricsSelectShadowColor();
            }

            // First call, or an emptied list, copies all enum constants in declaration order.
            // Those constants are shared, so the flags below must be rewritten on every call.
            if (titleColorEnums == null || titleColorEnums.size() <= 0) {
                titleColorEnums = new ArrayList<>();
                titleColorEnums.addAll(Arrays.asList(TitleColorEnum.values()));
            }
            // If the host reports no color, every flag is cleared.
            {
                // Example: if the host reports a color equal to the third constant's getColor(),
                // only index 2 ends up selected and all others are cleared.
                for (int i = 0; titleColorEnums != null && i < titleColorEnums.size(); i++) {
                    if (stroke != COLOR_DISABLE && titleColorEnums.get(i).getColor() == stroke) {
                        titleColorEnums.get(i).setSelected(true);
                    } else {
                        titleColorEnums.get(i).setSelected(false);
                    }
                }
            }
            // setNewData gives the adapter this same list instance, so later flag changes land on
            // the data the adapter already holds.
            if (adapter != null) {
                adapter.setNewData(titleColorEnums);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void initView() {
        adapter = new TitleColorAdapter(R.layout.adapter_text_color, titleColorEnums);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        recyclerView.addItemDecoration(new GridItemDecoration());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (onChangeStroke != null) {
            // The constant at the clicked position goes to the host before the adapter is told to
            // select that position.
            onChangeStroke.onChangeLyricsTitleShadowColor(titleColorEnums.get(position));
            this.adapter.select(position);
        }
    }

    public interface OnShadowChange {

        void onChangeLyricsTitleShadowColor(TitleColorEnum color);

        /**
         * The default returns the sentinel, so a host that doesn't override it starts with nothing
         * selected.
         */
        default int getLyricsSelectShadowColor() {
            return COLOR_DISABLE;
        }

    }


}
