/*
 * Shows a tabbed media picker. On view creation it asks the presenter for media directories, and a
 * LoadService wrapped around the pager shows loading or empty screens meanwhile. When fetchDone
 * delivers the directory list, it refills dirInfos and shows the first directory name. It then
 * builds a fragment pager from the presenter's caption tabs and ties a MagicIndicator tab strip to
 * it. Tapping the folder label opens a DirChooseDialog built with the dirInfos list. Picking an
 * item there updates the label, closes the dialog and posts the picked item on EventBus.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.DirInfo;
import cn.valmevik.sayingwrod.mvp.contract.MattingPickerContract;
import cn.valmevik.sayingwrod.mvp.presenter.MattingPickerPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DirChooseDialog;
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

import org.greenrobot.eventbus.EventBus;

public class MattingPickerActivity extends BaseActivity<MattingPickerPresenter> implements MattingPickerContract.View, BaseQuickAdapter.OnItemClickListener {

  @BindView(R.id.matting_packer_tablayer)
  MagicIndicator magicIndicator;
  @BindView(R.id.matting_picker_forder)
  TextView forder;
  @BindView(R.id.matting_picker_vp)
  ViewPager vp;
  /**
   * Wraps vp with loading and empty screens; null until onViewCreated, hence the null checks in
   * the fetch callbacks.
   */
  LoadService loadService;
  /**
   * Refilled in place by fetchDone rather than replaced, so the list object given to the dialog
   * stays the same.
   */
  List<DirInfo> dirInfos = new ArrayList<>();
  DirChooseDialog dirChooseDialog;

  @OnClick({R.id.matting_picker_back, R.id.matting_picker_forder})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.matting_picker_back:
        onBackPressed();
        break;
      case R.id.matting_picker_forder:
        // The dialog is built on the first folder tap and the same instance is shown on later
        // taps.
        if (dirChooseDialog == null) {
          dirChooseDialog = new DirChooseDialog(dirInfos, this);
        }
        dirChooseDialog.show(getSupportFragmentManager(), "dialog_choose_res");
        break;
    }
  }


  @Override
  protected void inject() {
    // Creates a presenter only when none is set yet.
    if (presenter == null) {
      presenter = new MattingPickerPresenter();
    }
  }


  @Override
  protected int getLayout() {
    return R.layout.activity_matting_picker;
  }

  @Override
  protected void onViewCreated() {
    super.onViewCreated();
    // The lambda is the reload listener, which runs allMediaDirs again when the wrapped area asks
    // for a reload.
    loadService = LoadSir.getDefault().register(vp, v -> getPresenter().allMediaDirs())
        .setCallBack(EmptyCallback.class, null);
    // Starts the first fetch; its outcome arrives through fetchStart, fetchDone and fetchError
    // below.
    getPresenter().allMediaDirs();
  }

  private void initTablayout(List<CaptionTabBeans> captionTabBeans) {
    // With a null tab list the indicator is left without a navigator.
    if (captionTabBeans == null) {
      return;
    }

    CommonNavigator commonNavigator = new CommonNavigator(this);
    // Adjust mode off lets tabs keep their own width and scroll instead of sharing the screen
    // width equally.
    commonNavigator.setAdjustMode(false);
    commonNavigator.setAdapter(new CommonNavigatorAdapter() {
      @Override
      public int getCount() {
        return captionTabBeans.size();
      }

      @Override
      public IPagerTitleView getTitleView(Context context, final int index) {
        ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
        // ARGB colour: black with alpha 0xA5, so unselected titles are semi-transparent black.
        colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#A5000000"));
        colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#FF5D5D"));
        colorTransitionPagerTitleView.getPaint().setFakeBoldText(true);
        // index is always between 0 and size - 1 here, so the modulo returns index itself, e.g.
        // index 2 of 5 tabs gives 2.
        colorTransitionPagerTitleView.setText(captionTabBeans.get(index % captionTabBeans.size()).getTitle());
        colorTransitionPagerTitleView.setOnClickListener(view -> {
          vp.setCurrentItem(index);
        });
        return colorTransitionPagerTitleView;
      }

      @Override
      public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        // MODE_EXACTLY draws the line at the fixed 28dp width set below instead of the title's
        // width.
        linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        linePagerIndicator.setLineHeight(ScreenUtils.dp2px(4.0f));
        linePagerIndicator.setLineWidth(ScreenUtils.dp2px(28.0f));
        linePagerIndicator.setRoundRadius(ScreenUtils.dp2px(2.0f));
        linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
        linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        linePagerIndicator.setColors(Color.parseColor("#ff5d5d"));

        return linePagerIndicator;
      }
    });
    magicIndicator.setNavigator(commonNavigator);

    // Forwards pager scroll and selection to the indicator so the highlighted tab follows swipes.
    ViewPagerHelper.bind(magicIndicator, vp);
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    // The position comes from the dialog's adapter and is also used to index dirInfos, so both
    // lists are assumed to share order.
    setDirTitle(position);
    if (dirChooseDialog != null) {
      dirChooseDialog.dismissAllowingStateLoss();
    }
    // The posted object is the adapter's item at this position; EventBus subscribers receive it.
    EventBus.getDefault().post(adapter.getData().get(position));
  }

  private void setDirTitle(int position) {
    // With an empty list, position 0 fails the size check and the label keeps its current text.
    if (dirInfos != null && position < dirInfos.size()) {
      forder.setText(dirInfos.get(position).getDirName());
    }
  }

  @Override
  public void fetchDone(List<DirInfo> cursorData) {
    if (loadService != null) {
      loadService.showSuccess();
    }
    // Clearing and refilling keeps the same list object that a created dialog already holds.
    dirInfos.clear();
    dirInfos.addAll(cursorData);
    setDirTitle(0);

    List<CaptionTabBeans> captionTabBeans = getPresenter().getCaptionTabs();
    CusFragmentPagerAdapter adapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
    // Keeps up to three pages on each side of the current one alive.
    vp.setOffscreenPageLimit(3);
    vp.setAdapter(adapter);
    // The indicator is set up after the adapter so it is bound to a pager that already has pages.
    initTablayout(captionTabBeans);
  }

  @Override
  public void fetchStart() {
    if (loadService != null) {
      loadService.showCallback(LoadingCallback.class);
    }
  }

  @Override
  public void fetchError(String msg) {
    if (loadService != null) {
      loadService.showCallback(EmptyCallback.class);
      // Shows the error message as the empty screen's text.
      EmptyCallback.setEmptyText(loadService, msg);
    }
  }


}
