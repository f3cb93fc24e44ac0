/*
 * Shows the text colours supplied by the presenter in a 7-column grid and reports taps to the
 * hosting activity through OnTextColorChange. onAttach requires the host to implement that
 * interface. initView builds the list and the adapter. A tap notifies the host first and then
 * marks the tapped cell as selected. initCacheView restores the selection by matching the host's
 * current colour value against the list, falling back to the first cell.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.TextColorFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.TextColorFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.TextColorAdapter;
import cn.valmevik.sayingwrod.view.bean.template.ColorEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class TextColorFragment extends BaseFragment<TextColorFragmentPresenter> implements TextColorFragmentContract.View, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * A sentinel meaning "the host has no current colour", so no cell is preselected.
     */
    public static final int COLOR_DISABLE = -10086;

    public interface OnTextColorChange {
        void onChange(ColorEnum colorEnum);

        /**
         * Hosts that do not override this report COLOR_DISABLE, which skips preselection in
         * initCacheView.
         */
        default int getSelectTextColor(){
            return COLOR_DISABLE;
        }
    }

    TextColorAdapter adapter;
    List<ColorEnum> colorEnums;
    OnTextColorChange colorChange;
    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without the interface throws at once, so colorChange is set whenever
        // the fragment is attached.
        if (context instanceof OnTextColorChange) {
            colorChange = (OnTextColorChange) context;
        } else {
            throw new NullPointerException("activity 需要实现onTextColorChange接口");
        }
    }

    @Override
    protected void inject() {
        // The presenter is created only when none is already set, so a reinjection keeps the
        // existing one.
        if (presenter == null) {
            presenter = new TextColorFragmentPresenter();
        }
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        recyclerView.addItemDecoration(new GridItemDecoration());
        // The colours are copied into a list owned here, so adapter positions index directly into
        // colorEnums for onItemChildClick and initCacheView.
        colorEnums = new ArrayList<>();
        colorEnums.addAll(getPresenter().getColorList());
        adapter = new TextColorAdapter(R.layout.adapter_text_color, colorEnums);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (colorChange != null) {
            // The host hears about the colour before the adapter's highlight moves.
            colorChange.onChange(colorEnums.get(position));
        }
        this.adapter.select(position);
    }

    @Override
    protected void initCacheView() {
        super.initCacheView();
        try {
            // The adapter is null until initView has run, and in that case there is nothing to
            // restore.
            if ((adapter != null) && (colorChange!=null)){
                int selectTextColor = colorChange.getSelectTextColor();
                if (selectTextColor != COLOR_DISABLE){
                    // For example, if the host returns the colour value stored at index 3, cell 3
                    // is selected and the method returns; if the value matches no entry, the loop
                    // ends and cell 0 is selected.
                    for (int i = 0; colorEnums!=null && i < colorEnums.size(); i++) {
                        if (selectTextColor == colorEnums.get(i).getColorValue()){
                            adapter.select(i);
                            return;
                        }
                    }
                    //获取到但是没找到匹配的 选中第一个
                    adapter.select(0);
                }
            }
        }catch (Exception ig){

        }
    }


    @Override
    protected int getLayout() {
        // The layout supplies fragment_text_color_list, the RecyclerView bound above.
        return R.layout.fragment_text_color;
    }
}
