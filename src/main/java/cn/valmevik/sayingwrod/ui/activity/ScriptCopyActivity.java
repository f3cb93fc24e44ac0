/*
 * Shows a paged list of script items, filtered by a category tab row and ordered by "hot" or
 * "date", with the presenter fetching data and calling back into the ScriptCopyContract.View
 * methods here. Setup runs in onViewCreated, which builds the list, registers the load-state
 * wrapper and then selects "hot", which issues the first page request. Category tabs come from
 * showCateList; tapping a tab or an order button stores the choice on the presenter and reloads
 * page one. Tapping an item opens ScriptCopyDetailActivity with the bean in a bundle under
 * "extra_param_key", first asking the presenter for the detail text when the bean lacks it.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ScriptCateBean;
import cn.valmevik.sayingwrod.http.bean.ScriptCopyBean;
import cn.valmevik.sayingwrod.mvp.contract.ScriptCopyContract;
import cn.valmevik.sayingwrod.mvp.presenter.ScriptCopyPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.ScriptCopyAdapter;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;
import cn.valmevik.sayingwrod.view.magicIndicator.ColorTransitionPagerTitleLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class ScriptCopyActivity extends BaseActivity<ScriptCopyPresenter> implements ScriptCopyContract.View, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.order_hot)
    AppCompatTextView orderHot;
    @BindView(R.id.order_new)
    AppCompatTextView orderNew;

    private LoadService loadService;
    private ScriptCopyAdapter adapter;

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    /**
     * Creates the presenter only when none is set, so repeated calls keep the same instance.
     */
    @Override
    protected void inject() {
        if(presenter == null) {
            presenter = new ScriptCopyPresenter();
        }
    }

    /**
     * The load service is registered before toggleOrderSelect issues the first pageOne, so loading
     * and error states from that request have a view to show on; without the toggle call nothing
     * would be fetched and neither order button would look selected.
     */
    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        initRecycler();
        initLoadSir();
        toggleOrderSelect(R.id.order_hot);
    }

    /**
     * The adapter starts with no data; the first page arrives through showPageSuccess, and later
     * pages come from pageNext through showMoreComplete, showMoreError or showMoreEnd.
     */
    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new BlankItemDecorator(this, RecyclerView.VERTICAL, BlankItemDecorator.ATTRS10));
        adapter = new ScriptCopyAdapter(null);
        adapter.setOnItemClickListener(this);
        adapter.bindToRecyclerView(recyclerView);
        // Stops load-more from firing when the loaded items do not fill the screen, so a short
        // first page does not immediately request page two.
        adapter.disableLoadMoreIfNotFullPage(recyclerView);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(() -> {
            if(getPresenter() != null) {
                getPresenter().pageNext();
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The lambda is the retry action: tapping the error or empty view reloads page one through the
     * presenter.
     */
    private void initLoadSir() {
        loadService = LoadSir.getDefault().register(recyclerView, (v) -> {
            getPresenter().pageOne();
        }).setCallBack(EmptyCallback.class, null);
    }

    /**
     * Both order buttons go through toggleOrderSelect with their own id; back just closes the
     * screen.
     */
    @OnClick({R.id.back, R.id.order_hot, R.id.order_new})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.order_hot:
                toggleOrderSelect(view.getId());
                break;
            case R.id.order_new:
                toggleOrderSelect(view.getId());
                break;
        }
    }

    /**
     * Any id other than order_hot is treated as "date". The order is stored on the presenter
     * before pageOne so the reload uses it. If either order view is still null, nothing happens at
     * all, including no fetch.
     */
    private void toggleOrderSelect(int id) {
        if(id == R.id.order_hot) {
            if(orderHot != null && orderNew != null) {
                orderHot.setSelected(true);
                orderNew.setSelected(false);
                orderHot.setTextColor(Color.parseColor("#FF333333"));
                orderNew.setTextColor(Color.parseColor("#99000000"));
                if(getPresenter() != null) {
                    getPresenter().selectedOrder("hot");
                    getPresenter().pageOne();
                }
            }
        }else {
            if(orderHot != null && orderNew != null) {
                orderHot.setSelected(false);
                orderNew.setSelected(true);
                orderNew.setTextColor(Color.parseColor("#FF333333"));
                orderHot.setTextColor(Color.parseColor("#99000000"));
                if(getPresenter() != null) {
                    getPresenter().selectedOrder("date");
                    getPresenter().pageOne();
                }
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_script_copy;
    }

    /**
     * The toolbar home item is handled like the back key, and the event is still passed to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the whole list, as for a first page or a reload after changing order or category.
     */
    @Override
    public void showPageSuccess(List<ScriptCopyBean> scriptCopyBeans) {
        if(loadService != null) {
            loadService.showSuccess();
        }
        adapter.setNewData(scriptCopyBeans);
    }

    @Override
    public void showPageLoading() {
        if(loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    /**
     * Shows the error message as black text on the empty view; the retry action from initLoadSir
     * stays attached.
     */
    @Override
    public void showPageError(String err) {
        if(loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, err, Color.BLACK);
        }
    }

    /**
     * Appends the page and then marks load-more complete so the adapter can request the next one
     * when scrolled to the end.
     */
    @Override
    public void showMoreComplete(List<ScriptCopyBean> songBeans) {
        if(adapter != null) {
            adapter.addData(songBeans);
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showMoreError(String err) {
        if(adapter != null) {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void showMoreEnd() {
        if(adapter != null) {
            adapter.loadMoreEnd();
        }
    }

    /**
     * The navigator is built only once; when the indicator already has one, a later call changes
     * nothing, even with a different list.
     */
    @Override
    public void showCateList(List<ScriptCateBean> cateBeans) {
        if(magicIndicator != null && magicIndicator.getNavigator() == null) {
            CommonNavigator commonNavigator = new CommonNavigator(this);
            commonNavigator.setAdjustMode(false);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    // A null list gives zero tabs, so getTitleView is never asked for one.
                    return cateBeans == null? 0 : cateBeans.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ColorTransitionPagerTitleLayout colorTransitionPagerTitleLayout = new ColorTransitionPagerTitleLayout(context);
                    colorTransitionPagerTitleLayout.setNormalColor(Color.parseColor("#FF333333"));
                    colorTransitionPagerTitleLayout.setSelectedColor(Color.parseColor("#FFFF5D5D"));
                    colorTransitionPagerTitleLayout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    // The modulo keeps the index within the list; with five categories, indices 0
                    // to 4 map to themselves.
                    ScriptCateBean bean = cateBeans.get(index % cateBeans.size());
                    if(bean != null) {
                        colorTransitionPagerTitleLayout.setText(bean.getName());
                    }
                    // No pager drives this indicator, so the click moves it by hand with a
                    // zero-offset scroll and a selection, then stores the category's getZh() value
                    // as the type and reloads page one.
                    colorTransitionPagerTitleLayout.setOnClickListener(view -> {
                        magicIndicator.onPageScrolled(index, 0.0f, 0);
                        magicIndicator.onPageSelected(index);
                        if(getPresenter() != null && bean != null) {
                            getPresenter().setSelectedType(bean.getZh());
                            getPresenter().pageOne();
                        }
                    });
                    return colorTransitionPagerTitleLayout;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    // MODE_EXACTLY draws the line at the fixed 28dp width instead of the tab's
                    // width; it is 4dp tall with 2dp rounded ends.
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineHeight(ScreenUtils.dp2px(4));
                    indicator.setLineWidth(ScreenUtils.dp2px(28));
                    indicator.setRoundRadius(ScreenUtils.dp2px(2));
                    indicator.setStartInterpolator(new AccelerateInterpolator());
                    indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    indicator.setColors(Color.parseColor("#FF5D5D"));
                    return indicator;
                }
            });
            magicIndicator.setNavigator(commonNavigator);
        }
    }

    /**
     * The bundle key matches what ScriptCopyDetailActivity reads in obtainData and saves in
     * onSaveInstanceState.
     */
    @Override
    public void showScriptDetail(ScriptCopyBean scriptCopyBean) {
        if(scriptCopyBean != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_param_key", scriptCopyBean);
            LoginLogic.jump(this, ScriptCopyDetailActivity.class, bundle, true);
        }
    }

    /**
     * The item comes from this activity's own adapter field rather than the callback argument. An
     * empty detail text sends the bean to the presenter to fetch it; a filled one opens the detail
     * screen straight away.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ScriptCopyBean copyBean = this.adapter.getItem(position);
        if(getPresenter() != null && copyBean != null) {
            if(TextUtils.isEmpty(copyBean.getScriptDetail())) {
                getPresenter().fetchScriptDetail(copyBean);
            }else {
                showScriptDetail(copyBean);
            }
        }
    }

    @Override
    public void showCateList2(List<ScriptCateBean> cateBeans) {

    }
}
