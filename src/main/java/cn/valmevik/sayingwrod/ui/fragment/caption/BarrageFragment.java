/*
 * Lists every BarrageEnum value in a seven-column grid and reports a tap to the host activity
 * through OnBarrageChange. There is no presenter: lazyLoad asks the host for its current barrage,
 * marks that value selected and hands the list to the adapter. The selected flag lives on the enum
 * constants themselves. These are single shared instances, so the marks persist across fragment
 * instances and are seen by anything else holding those values.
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
import cn.valmevik.sayingwrod.view.bean.template.BarrageEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BarrageFragment extends BaseLazyFragment implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;
    CommonConfigAdapter<BarrageEnum> commonConfigAdapter;

    /**
     * Used when there is no host to ask; otherwise replaced from getCurrent in lazyLoad.
     */
    BarrageEnum current = BarrageEnum.barrage_clear;

    OnBarrageChange onBarrageChange;

    /**
     * Built once from BarrageEnum.values() and reused by later lazyLoad calls.
     */
    List<BarrageEnum> barrageEnums;

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    @Override
    protected void inject() {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only positions inside the adapter's data are applied, and there is no time throttle
        // here.
        if (position >= 0 && commonConfigAdapter != null && commonConfigAdapter.getData() != null && position < commonConfigAdapter.getData().size()) {
            // Selection is set in the adapter before the host is told.
            commonConfigAdapter.select(position);
            if (onBarrageChange != null) {
                onBarrageChange.onBarrageChange(commonConfigAdapter.getItem(position));
            }
        }
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        recyclerView.addItemDecoration(new GridItemDecoration());
        // Starts without data; lazyLoad supplies the list.
        commonConfigAdapter = new CommonConfigAdapter<>(null);
        commonConfigAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(commonConfigAdapter);
    }

    @Override
    protected void lazyLoad() {
        if (onBarrageChange != null) {
            // If the host returns null, getBarrages leaves the existing selected flags untouched.
            current = onBarrageChange.getCurrent();
        }
        commonConfigAdapter.setNewData(getBarrages(current));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnBarrageChange)) {
            throw new NullPointerException("activity must implement OnBarrageChange");
        }
        onBarrageChange = (OnBarrageChange) context;
    }


    private List<BarrageEnum> getBarrages(BarrageEnum current) {
        // Only the first call builds the list; every call returns that same list.
        if (barrageEnums == null) {
            barrageEnums = new ArrayList<>();
            barrageEnums.addAll(Arrays.asList(BarrageEnum.values()));
        }
        if (current != null) {
            for (int i = 0; barrageEnums != null && i < barrageEnums.size(); i++) {
                // When current is set, exactly one constant ends up flagged, since enum constants
                // compare by identity.
                if (barrageEnums.get(i) == current) {
                    barrageEnums.get(i).setSelected(true);
                } else {
                    barrageEnums.get(i).setSelected(false);
                }
            }
        }
        return barrageEnums;
    }


    /**
     * Implemented by the host activity, as onAttach enforces; getCurrent supplies the value to
     * preselect.
     */
    public interface OnBarrageChange {
        void onBarrageChange(BarrageEnum barrageEnum);

        BarrageEnum getCurrent();
    }
}
