/*
 * Shows a seven-column grid of every TitleColorEnum color so the user can pick a title shadow
 * color, and reports each pick to the hosting activity. The host is captured in onAttach. It both
 * supplies the currently stored shadow color and receives new choices. lazyLoad runs setDatas,
 * which builds the color list once, marks the entry matching the host's stored color, and hands
 * the list to the adapter if initView has already built it. initView builds the adapter from
 * whatever list exists at that moment, so the grid ends up filled whichever of the two runs first.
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

public class TitleShadowFragment extends BaseLazyFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Sentinel meaning no color is stored. The local default and the interface's default getter
     * both return it, and no entry is ever marked while it is the current value.
     */
    public static final int COLOR_DISABLE=-10086;
    OnShadowChange onChangeStroke;
    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;
    TitleColorAdapter adapter;
    List<TitleColorEnum> titleColorEnums;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement OnShadowChange fails at once with a
        // NullPointerException, so a host is present from attach onward.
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
                stroke = onChangeStroke.getSelectShadowColor();
            }

            // The list holds the enum constants themselves and is built only when it is null or
            // empty; later calls reuse it. Because the constants are shared objects, the loop
            // below resets every flag instead of setting just one.
            if (titleColorEnums == null || titleColorEnums.size() <= 0) {
                titleColorEnums = new ArrayList<>();
                titleColorEnums.addAll(Arrays.asList(TitleColorEnum.values()));
            }
            // With no stored color, every flag is cleared.
            {
                for (int i = 0; titleColorEnums != null && i < titleColorEnums.size(); i++) {
                    if (stroke != COLOR_DISABLE && titleColorEnums.get(i).getColor() == stroke) {
                        titleColorEnums.get(i).setSelected(true);
                    }else{
                        titleColorEnums.get(i).setSelected(false);
                    }
                }
            }
            // A null adapter means initView has not run yet; initView will then pick up the list
            // this call just filled.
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
            // position indexes the same list the adapter was built from, so the host receives the
            // exact constant shown in that cell.
            onChangeStroke.onChangeTitleShadowColor(titleColorEnums.get(position));
            this.adapter.select(position);
        }
    }

    public interface OnShadowChange {

        void onChangeTitleShadowColor(TitleColorEnum color);

        /**
         * Hosts that don't override this report no stored color, which leaves every cell
         * unselected.
         */
        default int getSelectShadowColor() {
            return COLOR_DISABLE;
        }

    }


}
