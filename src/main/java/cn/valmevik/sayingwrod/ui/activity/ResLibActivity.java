/*
 * Shows a tabbed resource library. On view creation it asks the presenter for the tab list and for
 * system info, and presenter results come back through the contract callbacks (showUILoading,
 * showResult, showEmpty, fetchInfoDone). showResult builds a fragment pager adapter from the tab
 * beans and binds a scrollable MagicIndicator title strip to the same ViewPager. A LoadSir
 * LoadService wraps the pager so loading, empty and success states take its place, and its reload
 * listener refetches the types. When a ResLibFileData comes back for request 256, the activity
 * passes it on as its own RESULT_OK result under EXTRA_RESULT and finishes.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.http.bean.ResLibFileData;
import cn.valmevik.sayingwrod.mvp.contract.ResLibActivityContract;
import cn.valmevik.sayingwrod.mvp.presenter.ResLibActivityPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ResLibActivity extends BaseActivity<ResLibActivityPresenter> implements ResLibActivityContract.View, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.res_lib_title)
    TextView title;
    @BindView(R.id.res_lib_menu)
    TextView menu;


    @BindView(R.id.res_lib_vp)
    ViewPager vp;

    /**
     * Registered around the pager in onViewCreated and null before that, which is why every state
     * method checks it first.
     */
    LoadService loadService;
    @BindView(R.id.res_lib_tablayout)
    MagicIndicator tabLayout;

    /**
     * Page index sent to fetchTypes on the first load and again by the reload listener; it starts
     * at 1.
     */
    private int mCurrTemplateTypePageIndex = 1;

    CusFragmentPagerAdapter pagerAdapter;
    /**
     * Text that is copied to the clipboard and formatted into the confirm dialog; it is empty
     * until fetchInfoDone stores a value.
     */
    private String contactWX = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_res_lib;
    }

    @Override
    protected void inject() {
        // Creates the presenter only when none exists, so repeated calls keep the same instance.
        if (null == presenter)
            presenter = new ResLibActivityPresenter();
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }


    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // The lambda is LoadSir's reload listener and reissues the same fetchTypes call, so a
        // retry asks for the same page as the first load.
        loadService = LoadSir.getDefault().register(vp, v ->
                getPresenter().fetchTypes(mCurrTemplateTypePageIndex)
        ).setCallBack(EmptyCallback.class, null);


        // First load of the tab list; the result arrives later through showResult or showEmpty.
        getPresenter().fetchTypes(mCurrTemplateTypePageIndex);

        // Requested apart from the tab list, so the pager does not wait for it.
        getPresenter().fetchSysInfo();
    }

    /**
     * The back and menu views both route here through their binding listeners; any other id is
     * ignored.
     */
    @OnClick({R.id.res_lib_back,R.id.res_lib_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.res_lib_back:
                onBackPressed();
                break;
            case R.id.res_lib_menu:
                openWx();
                break;
            default:
                break;
        }
    }

    /**
     * Copies contactWX to the clipboard before the dialog opens, so the text is already copied
     * even if the user cancels, then offers to launch another app.
     */
    private void openWx() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, contactWX));
        // Two choices are offered, and only itemgored leads to the launch below.
        List<DialogConfirm.ChooseItem> list = new ArrayList<>();
        list.add(DialogConfirm.ChooseItem.itemcancel);
        list.add(DialogConfirm.ChooseItem.itemgored);

        // The back key can cancel the dialog but a touch outside it cannot; the content inserts
        // contactWX into the user_submit_message format string.
        DialogConfirm dialogConfirm = new DialogConfirm.Builder()
                .cancel(true)
                .cancelOutTouch(false)
                .content(String.format(getString(R.string.user_submit_message), contactWX), getResources().getColor(R.color.text_black))
                .items(list)
                .listener((dialog, item) -> {
                    // The dialog is dismissed for either choice before anything else happens,
                    // using the variant that tolerates state already being saved.
                    dialog.dismissAllowingStateLoss();
                    if (item == DialogConfirm.ChooseItem.itemgored) {
                        try {
                            // Starts the other app's launcher activity explicitly by package and
                            // class name in a new task. If that component is absent, startActivity
                            // throws ActivityNotFoundException and a toast is shown instead.
                            Intent intent = new Intent("android.intent.action.MAIN");
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            showToast("检查到您手机没有安装微信，请安装后使用该功能");
                        }
                    }
                })
                .build();
        // The tag names this dialog in the fragment manager.
        dialogConfirm.show(getSupportFragmentManager(), "dialog_Contact_confirm");
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void showEmpty(String msg) {
        // The message is reported first, then the pager is swapped for the empty view, where a tap
        // reaches the reload listener registered in onViewCreated.
        showError(msg);
        if (null != loadService) {
            loadService.showCallback(EmptyCallback.class);
        }
    }

    /**
     * Each call builds a new adapter and a new navigator from the list, so a refetch replaces both
     * tabs and pages. Success is shown before the adapter is built.
     */
    @Override
    public void showResult(List<CaptionTabBeans> resourceBeans) {
        try {
            if (null != loadService) {
                loadService.showSuccess();
            }
            // Pages and tab titles both come from this one list, so tab index i and page index i
            // refer to the same bean.
            CusFragmentPagerAdapter adapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), resourceBeans);
            vp.setAdapter(adapter);
            settleIndicator(resourceBeans);
        } catch (Exception e) {
        }
    }

    /**
     * 顶部导航栏控制
     *
     * @param captionTabBeans
     */
    private void settleIndicator(final List<CaptionTabBeans> captionTabBeans) {
        // With a null list no navigator is built and the indicator is left as it was.
        if (captionTabBeans != null) {
            CommonNavigator commonNavigator = new CommonNavigator(this);
            // With adjust mode off, titles keep their natural widths and the strip scrolls
            // sideways instead of stretching them to fill the bar.
            commonNavigator.setAdjustMode(false);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return captionTabBeans.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ColorTransitionPagerTitleView pagerTitleView = new ColorTransitionPagerTitleView(context);
                    pagerTitleView.setNormalColor(Color.parseColor("#A5000000"));
                    pagerTitleView.setSelectedColor(Color.parseColor("#FF5D5D"));
                    pagerTitleView.getPaint().setFakeBoldText(true);
                    // Index is always below size here, so the modulo returns index itself; for
                    // example index 2 of 5 gives 2.
                    pagerTitleView.setText(captionTabBeans.get(index % captionTabBeans.size()).getTitle());
                    // A tap on a title moves the pager, and the binding below then moves the
                    // highlight to match.
                    pagerTitleView.setOnClickListener(v -> {
                        if (vp != null) {
                            vp.setCurrentItem(index);
                        }
                    });

                    return pagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context); // 选项器
                    // MODE_EXACTLY draws the line at the fixed 28dp width set below, whatever the
                    // title's width.
                    linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    linePagerIndicator.setLineHeight(ScreenUtils.dp2px(4)); // 高度
                    linePagerIndicator.setLineWidth(ScreenUtils.dp2px(28));
                    linePagerIndicator.setRoundRadius(ScreenUtils.dp2px(2));
                    // Different interpolators for the line's start and end make the two edges move
                    // at different speeds during a swipe, so the line stretches and then shrinks.
                    linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                    linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    linePagerIndicator.setColors(Color.parseColor("#ff5d5d"));
                    return linePagerIndicator;
                }
            });
            tabLayout.setNavigator(commonNavigator);

            // Feeds the pager's scroll and selection events to the indicator; without this call,
            // swiping pages would leave the highlight in place.
            ViewPagerHelper.bind(tabLayout, vp);
        }
    }


    @Override
    public void showUILoading() {
        // The null check covers a call that arrives before onViewCreated has registered the
        // service.
        if (null != loadService) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void fetchInfoDone(String ss) {
        // The value is stored even when empty, but the menu is only ever made visible here and is
        // never hidden again.
        this.contactWX = ss;
        if (!TextUtils.isEmpty(ss))
            menu.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request code 256 is handled. The item is read under the preview
        // screen's RESULT_KEY and passed unchanged to this activity's caller.
        if (requestCode == 256) {
            if (resultCode == RESULT_OK) {
                try {
                    // A null data intent or an extra of another type throws inside the try, and
                    // the activity then stays open with no result set.
                    ResLibFileData resLibFileData = (ResLibFileData) data.getSerializableExtra(ResLibPreviewActivity.RESULT_KEY);

                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_RESULT, resLibFileData);
                    setResult(RESULT_OK, intent);
                    finish();

                } catch (Exception e) {

                }
            }
        }
    }
    /**
     * Key under which this activity's caller finds the chosen ResLibFileData.
     */
    public static final String EXTRA_RESULT = "result";
}
