/*
 * Offers the colour choices for 3D text and passes the picked colour to the host activity as an
 * int. Nothing is built in initView; the first lazyLoad that finds the RecyclerView creates the
 * adapter and grid, and every lazyLoad asks the presenter for colours. The presenter answers
 * through colorDone, which replaces the adapter's data. A tap turns the clear entry into the
 * default text colour, marks the row selected and sends the colour to the host.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;
import cn.valmevik.sayingwrod.mvp.contract.SubTextColorContract;
import cn.valmevik.sayingwrod.mvp.presenter.SubTextColorPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.SubColorAdapter;
import cn.valmevik.sayingwrod.view.bean.template.ColorEnum;
import cn.valmevik.sayingwrod.view.bean.template.DrawTextSampleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.JadeWordComponent;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 文字侧边栏 - 3D文字字配色
 *
 */

public class ThreeDTextColorFragment extends BaseLazyFragment<SubTextColorPresenter>
        implements SubTextColorContract.View, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.text_color_recycler)
    RecyclerView recyclerView;
    SubColorAdapter colorAdapter;
    OnThreeDColorChange colorChange;

    /**
     * 存储当前颜色
     */
    int currentColor;

    @Override
    protected int getLayout() {
        return R.layout.fragment_3d_text_color;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnThreeDColorChange. Otherwise attaching throws, which is why
        // onItemClick can call colorChange without a null check.
        if (context instanceof OnThreeDColorChange) {
            colorChange = (OnThreeDColorChange) context;
        } else {
            throw new NullPointerException("activity must implements OnThreeDColorChange");
        }
    }


    @Override
    protected void lazyLoad() {
        if (getPresenter() != null) {
            // Builds the adapter only once, so repeated lazy loads do not stack another item
            // decoration or layout manager on the list.
            if (colorAdapter == null && recyclerView != null) {
                colorAdapter = new SubColorAdapter(null);
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
                recyclerView.addItemDecoration(new GridItemDecoration());
                recyclerView.setAdapter(colorAdapter);
                colorAdapter.setOnItemClickListener(this);
            }
            // Runs on every lazy load; the colours arrive in colorDone.
            getPresenter().fetchColor(0);
        }
    }


    @Override
    protected void inject() {
        if (presenter == null)
            presenter = new SubTextColorPresenter();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The clear entry maps to JadeWordComponent.DEFAULT_TEXT_COLOR; any other entry uses its
        // own colour value.
        if (colorAdapter.getItem(position) == ColorEnum.Color_clear) {

            this.currentColor = JadeWordComponent.DEFAULT_TEXT_COLOR;
        } else {
            this.currentColor = colorAdapter.getItem(position).getItemColorValue();
        }
        colorAdapter.select(position);
        colorChange.onThreeDColorChange(currentColor);
    }

    @Override
    public void tempDone(List<DrawTextSampleBean> beans) {
    }

    @Override
    public void colorDone(List<CommonConfigAdapterBean> list, int imageColor) {
        try {
            // Replaces all rows with the fetched list; exceptions thrown here are discarded.
            colorAdapter.replaceData(list);
        } catch (Exception ignored) {
        }
    }


    public interface OnThreeDColorChange {
        void onThreeDColorChange(int color);
    }
}
