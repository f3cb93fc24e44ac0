/*
 * Shows the user's auto-renewing subscription orders in a pull-to-refresh list and lets them
 * cancel one after a confirmation dialog. The presenter is asked to fetch orders at three points:
 * when the view is created, on a swipe-refresh, and on a tap of the load-state page. It answers
 * through pageLoading, pageEmpty, pageError and pageSuccess, which switch the LoadService overlay
 * around the RecyclerView and stop the refresh spinner. A cancel runs from onItemChildClick
 * through the dialog to the presenter's cancelAutoChargeOrder, then back into cancelOrderSuccess,
 * which removes the row locally without refetching.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.AutochargeOrderBean;
import cn.valmevik.sayingwrod.mvp.contract.AutoChargeManagerContract;
import cn.valmevik.sayingwrod.mvp.presenter.AutoChargeManagerPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.AutochargeManagerAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.loadSir.AutoChargeMemberBehavior;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * onChargeClick at the bottom comes from AutoChargeMemberBehavior; the other page callbacks come
 * from the contract View.
 */
public class AutoChargeManagerActivity extends BaseActivity<AutoChargeManagerPresenter>
        implements AutoChargeMemberBehavior , AutoChargeManagerContract.View, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refreshLayout;

    /**
     * Null until onViewCreated registers it, which is why every page callback checks it before
     * switching overlays.
     */
    private LoadService loadService;

    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        // The reload listener refetches when the overlay is tapped, so an error or empty page
        // doubles as a retry button.
        loadService = LoadSir.getDefault().register(recyclerView, (Callback.OnReloadListener) v -> {
            if(getPresenter() != null){
                getPresenter().fetchAutoChargeOrders();;
            }
        }).setCallBack(EmptyCallback.class, null);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no rows; the list is filled only by setNewData in pageSuccess and shrunk by
        // remove in cancelOrderSuccess.
        autochargeManagerAdapter = new AutochargeManagerAdapter(null);
        autochargeManagerAdapter.bindToRecyclerView(recyclerView);
        autochargeManagerAdapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(autochargeManagerAdapter);

        refreshLayout.setOnRefreshListener(() -> {
            if(getPresenter() != null){
                getPresenter().fetchAutoChargeOrders();;
            }
        });

        // First load; the refresh and reload listeners above repeat this same call later.
        getPresenter().fetchAutoChargeOrders();
    }

    @Override
    public void pageLoading() {
        // The full-page spinner shows only while the list is empty, so a pull-to-refresh over
        // existing rows keeps them visible under the swipe spinner.
        if(loadService != null && Utils.isEmptyList(autochargeManagerAdapter.getData())){
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void pageError(String errMsg) {
        if(loadService != null){
            loadService.showCallback(EmptyCallback.class);
            // Errors reuse the empty page with the message in white, while pageEmpty uses fixed
            // text in the accent colour.
            EmptyCallback.setEmptyText(loadService, errMsg, Color.WHITE);
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void pageEmpty() {
        refreshLayout.setRefreshing(false);
        if(loadService != null){
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, "暂无连续订阅信息", getResources().getColor(R.color.colorAccent));
        }
    }

    @Override
    public void pageSuccess(List<AutochargeOrderBean> result) {
        if(loadService != null){
            loadService.showSuccess();
        }
        refreshLayout.setRefreshing(false);
        // setNewData replaces the whole list rather than appending, so each fetch shows exactly
        // the returned orders.
        autochargeManagerAdapter.setNewData(result);
    }


    @OnClick(R.id.back)
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back://返回
                onBackPressed();
                break;
        }
    }

    @Override
    public void cancelOrderSuccess(AutochargeOrderBean data) {
        try {
            //删除条目
            autochargeManagerAdapter.remove(autochargeManagerAdapter.getData().indexOf(data));
            //如果列表为空，显示空页
            if(Utils.isEmptyList(autochargeManagerAdapter.getData())){
                // Cancelling the last order shows the empty page through pageError, so its text is
                // the common empty string in white, not pageEmpty's accent style.
                pageError(App.instance.getString(R.string.commom_empty));
            }
        }catch (Exception e){
        }
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected void inject() {
        // Creates the presenter only if none exists yet, so a repeated inject keeps the same
        // instance.
        if(presenter == null) presenter = new AutoChargeManagerPresenter();
    }

    private AutochargeManagerAdapter autochargeManagerAdapter;
    @Override
    protected int getLayout() {
        return R.layout.activity_autocharge_manager;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int childViewId = view.getId();
        // Only the cancel button inside a row opens the dialog; other child clicks are ignored.
        if (childViewId == R.id.cancel) { //取消
            List<DialogConfirm.ChooseItem> items = new ArrayList<>();
            items.add(DialogConfirm.ChooseItem.itemsuretocancel);
            items.add(DialogConfirm.ChooseItem.itemconsider);

            // The back key may close the dialog, but a touch outside it does not; both buttons
            // dismiss it themselves.
            new DialogConfirm.Builder()
                    .cancel(true)
                    .cancelOutTouch(false)
                    .title("提示", Color.parseColor("#333333"))
                    .content("若取消订阅，到期后将不再扣费。\n是否确认取消？", Color.parseColor("#333333"))
                    .contentGravity(Gravity.CENTER)
                    .contentMaxLines(7)
                    .items(items)
                    .listener(((dialogFragment, item) -> {
                        if (item == DialogConfirm.ChooseItem.itemsuretocancel) {
                            dialogFragment.dismiss();
                            if (getPresenter() != null) {
                                // position is the row tapped when the dialog opened; getItem reads
                                // the adapter at confirm time, so the list must not have shifted
                                // in between.
                                getPresenter().cancelAutoChargeOrder(autochargeManagerAdapter.getItem(position));
                            }
                        } else if (item == DialogConfirm.ChooseItem.itemconsider){
                            dialogFragment.dismiss();
                        }
                    }))
                    .build().show(getSupportFragmentManager(), "dialog_confirm");


        }
    }

    @Override
    public void onChargeClick(View view) {
        // A charge tap from the membership-related page goes to MemberActivity through
        // LoginLogic.jump.
        LoginLogic.jump(this, MemberActivity.class);
    }
}
