/*
 * Lists every FluorescenceEnum value in a seven-column grid, marks the host's current value as
 * selected when lazyLoad runs, and reports taps to the host through OnFluorChange. The host must
 * implement that interface or onAttach throws. The list is built once and reused. Selection flags
 * are set on the enum constants themselves, so any code reading them sees the same state.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigAdapter;
import cn.valmevik.sayingwrod.view.bean.template.FluorescenceEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluorescenceFragment extends BaseLazyFragment implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.fragment_text_color_list)
    RecyclerView  recyclerView;

    CommonConfigAdapter<FluorescenceEnum> commonConfigAdapter;
    OnFluorChange onBarrageChange;
    List<FluorescenceEnum> fluorescenceEnums;
    FluorescenceEnum current = FluorescenceEnum.fluorescence_clear;

    @Override
    protected void inject() {

    }


    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        recyclerView.addItemDecoration(new GridItemDecoration());
        // Starts with no data; lazyLoad supplies the list through setNewData.
        commonConfigAdapter = new CommonConfigAdapter<>(null);
        commonConfigAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(commonConfigAdapter);

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position >= 0) {
            // The bounds check guards taps that arrive before lazyLoad has filled the adapter or
            // that fall outside the current data.
            if (commonConfigAdapter != null && commonConfigAdapter.getData() != null && position < commonConfigAdapter.getData().size()) {
                commonConfigAdapter.select(position);
                if (onBarrageChange != null) {
                    onBarrageChange.onFluorChange(commonConfigAdapter.getItem(position));
                }
            }
        }
    }

    @Override
    protected void lazyLoad() {
        if (onBarrageChange != null) {
            // current keeps fluorescence_clear unless the host supplies its own value; if the host
            // returns null, getBarrages leaves the existing flags unchanged.
            current = onBarrageChange.getCurrentFlu();
        }
        commonConfigAdapter.setNewData(getBarrages(current));
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFluorChange) {
            onBarrageChange = (OnFluorChange) context;
        } else {
            throw new NullPointerException("activity must implement OnBarrageChange");
        }
    }

    private List<FluorescenceEnum> getBarrages(FluorescenceEnum current) {
        // The constant list is built once and reused on later loads.
        if (fluorescenceEnums == null) {
            fluorescenceEnums = new ArrayList<>();
            fluorescenceEnums.addAll(Arrays.asList(FluorescenceEnum.values()));
        }
        if (current != null && fluorescenceEnums != null) {
            for (int i = 0; i < fluorescenceEnums.size(); i++) {
                // Exactly the matching constant is flagged: if current is the constant at index 1,
                // only index 1 gets true and every other entry gets false.
                if (fluorescenceEnums.get(i) == current) {
                    fluorescenceEnums.get(i).setSelected(true);
                } else {
                    fluorescenceEnums.get(i).setSelected(false);
                }
            }
        }
        return fluorescenceEnums;
    }

    public interface OnFluorChange {
        void onFluorChange(FluorescenceEnum fluorescenceEnum);

        /**
         * Supplies the value to mark as selected when the list is loaded.
         */
        FluorescenceEnum getCurrentFlu();
    }
}
