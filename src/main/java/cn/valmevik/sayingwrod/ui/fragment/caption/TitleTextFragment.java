/*
 * Lists every TitleColorEnum value as a color swatch in a seven-column grid, with a tick on the
 * title text color the host activity reports. The host must implement OnTextChange. It supplies
 * the current color through getSelectTitleTextColor and receives each tap through
 * onChangeTitleTextColor. initView builds the adapter from whatever list exists at that moment,
 * and each lazyLoad rebuilds the selection flags and sends the list to the adapter.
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

/**
 * 标题字体颜色
 */
public class TitleTextFragment extends BaseLazyFragment implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;

    List<TitleColorEnum> titleColorEnums;

    TitleColorAdapter adapter;

    @Override
    protected void lazyLoad() {
        setDatas();
    }

    private void setDatas() {
        try {
            // COLOR_DISABLE means no selection is known, which clears every selected flag.
            int selectColor = COLOR_DISABLE;
            if (onChangeStroke != null) {
                selectColor = onChangeStroke.getSelectTitleTextColor();
            }

            // The list is built only once, when it is null or empty, and later loads reuse it.
            if (titleColorEnums == null || titleColorEnums.size() <= 0) {
                titleColorEnums = new ArrayList<>();
                titleColorEnums.addAll(Arrays.asList(TitleColorEnum.values()));
            }

            {
                // The flags are stored on the enum constants themselves, so they are shared with
                // every other list that holds TitleColorEnum values.
                for (int i = 0; titleColorEnums != null && i < titleColorEnums.size(); i++) {
                    // For example, if the host reports the color of one constant, only that
                    // constant is marked selected. If it reports COLOR_DISABLE, or a color that no
                    // constant has, every constant is cleared.
                    if (selectColor != COLOR_DISABLE && titleColorEnums.get(i).getColor() == selectColor) {
                        titleColorEnums.get(i).setSelected(true);
                    } else {
                        titleColorEnums.get(i).setSelected(false);
                    }
                }
            }
            if (adapter != null) {
                // The adapter exists only after initView, and this call pushes the refreshed flags
                // into the grid.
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
    protected void inject() {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (onChangeStroke != null) {
            // The host gets the tapped constant first, and then the grid moves its selection mark
            // to that position.
            onChangeStroke.onChangeTitleTextColor(titleColorEnums.get(position));
            this.adapter.select(position);
        }
    }

    public interface OnTextChange {
        void onChangeTitleTextColor(TitleColorEnum position);

        default int getSelectTitleTextColor() {
            return COLOR_DISABLE;
        }
    }

    OnTextChange onChangeStroke;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnTextChange) {
            onChangeStroke = (OnTextChange) context;
        } else {
            // A host that does not implement OnTextChange cannot attach this fragment.
            throw new NullPointerException("activity 需要实现OnTextChange接口");
        }
    }

    /**
     * This is the marker that the interface's default getter returns when the host keeps no
     * selected color.
     */
    public static final int COLOR_DISABLE = -10086;

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }
}
