/*
 * Controls a sky smear brush: a horizontal list of four brush sizes, plus revoke and done buttons.
 * Each action is forwarded to the host's OnSkySmearConfigChange if the host implements it;
 * otherwise taps do nothing beyond updating the list highlight.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.SkySmearSizeBean;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.SkySmearSizeAdapter;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.view.SkySmearView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class SkySmearConfigFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.sky_smear_size_rv)
    RecyclerView recyclerView;
    @BindView(R.id.sky_smear_revoke_iv)
    View smearRevoke;
    @BindView(R.id.sky_smear_done)
    View skySmearDone;

    OnSkySmearConfigChange configChange;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSkySmearConfigChange) {
            configChange = (OnSkySmearConfigChange) context;
        }
    }

    @Override
    protected void initView() {
        // The buttons only forward to the host; undoing and finishing are the host's job.
        smearRevoke.setOnClickListener(view -> {
            if (configChange != null) {
                configChange.onSkySmearRevoke();
            }
        });
        skySmearDone.setOnClickListener(view -> {
            if (configChange != null) {
                configChange.onSkySmearDone();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        List<SkySmearSizeBean> list = new ArrayList<>();
        // List order fixes the positions that onItemClick receives, from SIZE1 at 0 to SIZE4 at 3;
        // only SIZE2 is built with the extra true argument.
        list.add(new SkySmearSizeBean(SkySmearView.SkySmearSize.SIZE1));
        list.add(new SkySmearSizeBean(SkySmearView.SkySmearSize.SIZE2, true));
        list.add(new SkySmearSizeBean(SkySmearView.SkySmearSize.SIZE3));
        list.add(new SkySmearSizeBean(SkySmearView.SkySmearSize.SIZE4));
        mSmearSizeAdapter = new SkySmearSizeAdapter(list);
        recyclerView.setAdapter(mSmearSizeAdapter);
        mSmearSizeAdapter.setOnItemClickListener(this);
    }

    /**
     * Assigned in initView and used later by onItemClick.
     */
    SkySmearSizeAdapter mSmearSizeAdapter;

    @Override
    protected int getLayout() {
        return R.layout.fragment_sky_smear_config;
    }

    @Override
    protected void inject() {

    }

    /**
     * Host contract for the smear tool: undo, finish, and a size change carrying the chosen
     * SkySmearSize.
     */
    public interface OnSkySmearConfigChange {
        void onSkySmearRevoke();
        void onSkySmearDone();
        void onSkySmearSizeChange(SkySmearView.SkySmearSize size);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // When CheckUtil.isFastClick returns false, the tap only shows a message, and neither the
        // highlight nor the host changes.
        if (!CheckUtil.isFastClick()) {
            showError("点的太快了");
            return;
        }
        if (mSmearSizeAdapter != null) {
            // The highlight is moved first; the host then gets the size read from the tapped item
            // through getRadius.
            mSmearSizeAdapter.setSelected(position);
        }
        if (configChange != null) {
            configChange.onSkySmearSizeChange(mSmearSizeAdapter.getItem(position).getRadius());
        }
    }
}
