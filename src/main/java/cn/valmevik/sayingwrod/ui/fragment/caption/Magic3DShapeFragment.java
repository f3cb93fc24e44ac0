/*
 * Shows the shapes supplied by the host activity in a horizontal list and reports each tapped
 * shape back with the material type. Both the list and the type are read from the host once, in
 * initView. The host must implement OnShapeChange.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.Magic3DConfigBean;
import cn.valmevik.sayingwrod.mvp.presenter.AnimFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.MagicShapreAdapter;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 形状选择
 */
public class Magic3DShapeFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    private OnShapeChange onAnimChange;
    /**
     * Replaced in initView by the host's material type and sent with every shape change.
     */
    private int fromType = 1;
    MagicShapreAdapter adapter;
    private List<Magic3DConfigBean.Shape> shapes;


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only when CheckUtil.isFastClick() returns true is the row selected. A non-null item is
        // then passed to the host with fromType, and a null item is selected without being
        // reported.
        if (CheckUtil.isFastClick()) {
            Magic3DConfigBean.Shape item = this.adapter.getItem(position);
            this.adapter.select(position);
            if (item != null && onAnimChange != null) {
                onAnimChange.onShapreChange(item, fromType);
            }
        }
    }

    /**
     * 形状发生改变的时候
     */

    public interface OnShapeChange {

        void onShapreChange(Magic3DConfigBean.Shape shape, int fromType);

        List<Magic3DConfigBean.Shape> getShapesFromlayer();

        int getMaterialTypeFromLayer();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_magic3d_shape;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement OnShapeChange makes attaching fail with a
        // NullPointerException.
        if (context instanceof OnShapeChange) {
            this.onAnimChange = (OnShapeChange) context;
        } else {
            throw new NullPointerException("activity must inplements OnShapeChange");
        }
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new AnimFragmentPresenter();
        }
    }

    @Override
    protected void initView() {
        // With no host, fromType keeps its default 1 and the adapter gets a null list. Tapped rows
        // come back to onItemClick.
        fromType = onAnimChange != null ? onAnimChange.getMaterialTypeFromLayer() : fromType;
        shapes = onAnimChange != null ? onAnimChange.getShapesFromlayer() : null;
        adapter = new MagicShapreAdapter(shapes);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new BlankItemDecorator(getContext(), 0));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

}
