/*
 * A settings panel for four style values: color, arrangement (left, center or right), scale and
 * height. Each change is reported to the hosting activity through OnXuHaoCustomListener. onAttach
 * requires the activity to implement that listener, and initView reads the starting values from
 * it. initView also asks the presenter for the color list, which comes back in colorDone and is
 * shown through SubColorAdapter. A radio-button strip chooses which of the four panels is visible
 * and scrolls itself so the checked tab sits in the middle.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;
import cn.valmevik.sayingwrod.mvp.contract.XuHaoCustomFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.XuHaoCustomFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.SubColorAdapter;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.bean.template.ColorEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.SpacesItemLeftDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.orhanobut.logger.Logger;

import java.util.List;

public class XuHaoCustomFragment extends BaseFragment<XuHaoCustomFragmentPresenter> implements XuHaoCustomFragmentContract.View, BaseQuickAdapter.OnItemClickListener {

  @BindView(R.id.xuhao_custom_color_rv)
  RecyclerView mColorRv;
  @BindView(R.id.xuhao_custom_hsv)
  HorizontalScrollView mHorizontalScrollView;
  @BindView(R.id.xuhao_custom_arrange_rb)
  AppCompatRadioButton mArrangeRb;
  @BindView(R.id.xuhao_custom_arrange_left_iv)
  ImageView mArrangeLeftIv;
  @BindView(R.id.xuhao_custom_arrange_center_iv)
  ImageView mArrangeCenterIv;
  @BindView(R.id.xuhao_custom_arrange_right_iv)
  ImageView mArrangeRightIv;
  @BindView(R.id.xuhao_custom_scale_rsb)
  RangeSeekBar mScaleRsb;
  @BindView(R.id.xuhao_custom_scale_rb)
  AppCompatRadioButton mScaleRb;
  @BindView(R.id.xuhao_custom_arrange_ll)
  LinearLayout mArrangeLl;
  @BindView(R.id.xuhao_custom_scale_ll)
  LinearLayout mScaleLl;
  @BindView(R.id.xuhao_custom_height_rsb)
  RangeSeekBar mHeightRsb;
  @BindView(R.id.xuhao_custom_height_rb)
  AppCompatRadioButton mHeightRb;
  @BindView(R.id.xuhao_custom_height_ll)
  LinearLayout mHeightLl;
  @BindView(R.id.xuhao_custom_color_rb)
  AppCompatRadioButton mColorRb;
  @BindView(R.id.xuhao_custom_rg)
  RadioGroup mRadioGroup;

  /**
   * Holds the chosen color; -1 means the clear entry was picked, and it may be null if the
   * listener returned null.
   */
  private Integer mCurColor;
  /**
   * If this is null or unmatched, initArrangeView leaves all three arrangement images unselected.
   */
  private ArrangeEnum mCurArrange;
  private SubColorAdapter mColorAdapter;
  private OnXuHaoCustomListener mListener;
  /**
   * These two values are read once in initView to place the seek bars. Later user changes go
   * straight to the listener and are never written back here.
   */
  private float mCurSize;
  private float mCurHeight;

  /**
   * The getters supply the panel's initial state, and the on...Change methods receive each edit
   * the user makes.
   */
  public interface OnXuHaoCustomListener {
    void onXuHaoColorChange(Integer color);

    void onXuHaoArrangeChange(ArrangeEnum arrangeEnum);

    void onXuHaoScaleChange(float scale);

    void onXuHaoHeightChange(float height);

    Integer getXuHaoColor();

    ArrangeEnum getXuHaoArrange();

    float getXuHaoScale();

    float getXuHaoHeight();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Any host that does not implement the interface gets an exception here, so after attach
    // mListener is normally non-null.
    if (context instanceof OnXuHaoCustomListener) {
      mListener = (OnXuHaoCustomListener) context;
    } else {
      throw new NullPointerException("activity 需要实现OnXuHaoCustomListener接口");
    }
  }

  @Override
  protected void inject() {
    // The presenter is created only when none exists, so repeated inject calls keep the same one.
    if (presenter == null) {
      presenter = new XuHaoCustomFragmentPresenter();
    }
  }

  @Override
  protected void initView() {
    if (mListener != null) {
      mCurColor = mListener.getXuHaoColor();
      mCurArrange = mListener.getXuHaoArrange();
      mCurSize = mListener.getXuHaoScale();
      mCurHeight = mListener.getXuHaoHeight();
    }
    LinearLayoutManager manager = new LinearLayoutManager(getContext());
    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
    mColorRv.setLayoutManager(manager);
    mColorRv.addItemDecoration(new SpacesItemLeftDecoration(7));
    // The adapter starts with no data; the list arrives later in colorDone once the presenter
    // answers fetchColor.
    mColorAdapter = new SubColorAdapter(null);
    mColorRv.setAdapter(mColorAdapter);
    mColorAdapter.setOnItemClickListener(this);
    // The current color is passed so the presenter can return both the list and the index to mark
    // as selected.
    presenter.fetchColor(mCurColor);
    setRangeSeekBarListener();
    initArrangeView();
  }

  private void initArrangeView() {
    // Exactly one image is marked selected when the arrangement matches; any other value clears
    // all three.
    if (mCurArrange == ArrangeEnum.LEFT) {
      mArrangeLeftIv.setSelected(true);
      mArrangeCenterIv.setSelected(false);
      mArrangeRightIv.setSelected(false);
    } else if (mCurArrange == ArrangeEnum.CENTER) {
      mArrangeLeftIv.setSelected(false);
      mArrangeCenterIv.setSelected(true);
      mArrangeRightIv.setSelected(false);
    } else if (mCurArrange == ArrangeEnum.RIGHT) {
      mArrangeLeftIv.setSelected(false);
      mArrangeCenterIv.setSelected(false);
      mArrangeRightIv.setSelected(true);
    } else {
      mArrangeLeftIv.setSelected(false);
      mArrangeCenterIv.setSelected(false);
      mArrangeRightIv.setSelected(false);
    }
  }

  private void setRangeSeekBarListener() {
    mScaleRsb.setOnRangeChangedListener(new OnRangeChangedListener() {
      @Override
      public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        // Only user-driven changes are forwarded, so the setProgress calls below do not echo the
        // saved values back to the listener. Only leftValue is used; rightValue is ignored.
        if (mListener != null && isFromUser) {
          mListener.onXuHaoScaleChange(leftValue);
        }
      }

      @Override
      public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

      }

      @Override
      public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

      }
    });
    // The 5 to 80 range is set before the saved size is applied, so that size is placed on this
    // scale.
    mScaleRsb.setRange(5, 80);
    mScaleRsb.setProgress(mCurSize);

    mHeightRsb.setOnRangeChangedListener(new OnRangeChangedListener() {
      @Override
      public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        if (mListener != null && isFromUser) {
          Logger.wtf("高度值：" + leftValue);
          mListener.onXuHaoHeightChange(leftValue);
        }
      }

      @Override
      public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
      }

      @Override
      public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
      }
    });
    // Height uses a 0 to 100 scale, again set before the saved height is applied.
    mHeightRsb.setRange(0, 100);
    mHeightRsb.setProgress(mCurHeight);
  }

  /**
   * Each click selects only the tapped image and reports the new arrangement. mCurArrange is not
   * updated, so initArrangeView would still restore the value read at start.
   */
  @OnClick({R.id.xuhao_custom_arrange_left_iv, R.id.xuhao_custom_arrange_center_iv, R.id.xuhao_custom_arrange_right_iv})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.xuhao_custom_arrange_left_iv:
        mArrangeLeftIv.setSelected(true);
        mArrangeCenterIv.setSelected(false);
        mArrangeRightIv.setSelected(false);
        if (mListener != null) {
          mListener.onXuHaoArrangeChange(ArrangeEnum.LEFT);
        }
        break;
      case R.id.xuhao_custom_arrange_center_iv:
        mArrangeLeftIv.setSelected(false);
        mArrangeCenterIv.setSelected(true);
        mArrangeRightIv.setSelected(false);
        if (mListener != null) {
          mListener.onXuHaoArrangeChange(ArrangeEnum.CENTER);
        }
        break;
      case R.id.xuhao_custom_arrange_right_iv:
        mArrangeLeftIv.setSelected(false);
        mArrangeCenterIv.setSelected(false);
        mArrangeRightIv.setSelected(true);
        if (mListener != null) {
          mListener.onXuHaoArrangeChange(ArrangeEnum.RIGHT);
        }
        break;
    }
  }

  @OnCheckedChanged({R.id.xuhao_custom_arrange_rb, R.id.xuhao_custom_color_rb, R.id.xuhao_custom_height_rb, R.id.xuhao_custom_scale_rb})
  public void onTitleCheckChange(CompoundButton buttonView, boolean isChecked) {
    // Unchecking also fires this callback; only the newly checked button acts.
    if (isChecked) {
      // Scrolls so the button's center lines up with the screen's center. For example, a button at
      // x=600 with width 200 on a 1080-wide screen gives 600 - 540 + 100 = 160.
      mHorizontalScrollView.smoothScrollTo((int) (buttonView.getX() - ScreenUtils.getScreenWidth() / 2f + buttonView.getMeasuredWidth() / 2f), (int) buttonView.getY());
      toggleTitleSelect(buttonView.getId());
    }
  }

  /**
   * Shows only the panel that matches the checked tab and hides the other three; an unknown id
   * changes nothing.
   */
  private void toggleTitleSelect(int id) {
    switch (id) {
      case R.id.xuhao_custom_arrange_rb:
        mColorRv.setVisibility(View.GONE);
        mArrangeLl.setVisibility(View.VISIBLE);
        mScaleLl.setVisibility(View.GONE);
        mHeightLl.setVisibility(View.GONE);
        break;
      case R.id.xuhao_custom_color_rb:
        mColorRv.setVisibility(View.VISIBLE);
        mArrangeLl.setVisibility(View.GONE);
        mScaleLl.setVisibility(View.GONE);
        mHeightLl.setVisibility(View.GONE);
        break;
      case R.id.xuhao_custom_height_rb:
        mColorRv.setVisibility(View.GONE);
        mArrangeLl.setVisibility(View.GONE);
        mScaleLl.setVisibility(View.GONE);
        mHeightLl.setVisibility(View.VISIBLE);
        break;
      case R.id.xuhao_custom_scale_rb:
        mColorRv.setVisibility(View.GONE);
        mArrangeLl.setVisibility(View.GONE);
        mScaleLl.setVisibility(View.VISIBLE);
        mHeightLl.setVisibility(View.GONE);
        break;
    }
  }

  @Override
  public void colorDone(List<CommonConfigAdapterBean> colorEnums, int current) {
    // Replaces the list, marks the preselected index, then refreshes so the selection shows.
    mColorAdapter.setNewData(colorEnums);
    mColorAdapter.select(current);
    mColorAdapter.notifyDataSetChanged();
  }

  @Override
  protected int getLayout() {
    return R.layout.fragment_xuhao_custom;
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    // A click counts only when CheckUtil.isFastClick returns true; otherwise an error message is
    // shown and the selection stays as it was.
    if (!CheckUtil.isFastClick()) {
      showError("点的太快了");
      return;
    }
    // This guard ignores positions beyond the current data, such as a click on a row past the
    // list.
    if (position < mColorAdapter.getData().size()) {
      // The clear entry is stored as -1 instead of its own color value, so listeners get -1 for
      // "no color".
      if (mColorAdapter.getItem(position) == ColorEnum.Color_clear) {
        mCurColor = -1;
      } else {
        mCurColor = mColorAdapter.getItem(position).getItemColorValue();
      }
      // The adapter's selection moves only after mCurColor is set, and the listener is then told
      // the new color.
      mColorAdapter.select(position);
      if (mListener != null) {
        mListener.onXuHaoColorChange(mCurColor);
      }
    }
  }

  /**
   * These are the three horizontal alignments offered by the arrangement images and passed to
   * onXuHaoArrangeChange.
   */
  public enum ArrangeEnum {
    LEFT, CENTER, RIGHT;
  }
}
