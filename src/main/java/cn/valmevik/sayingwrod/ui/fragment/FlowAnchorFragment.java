/*
 * Menu with back, clear and add buttons that reports each tap to the host Context through
 * FlowAnchorChangeListener. It keeps no state and has no presenter.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;

import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;

public class FlowAnchorFragment extends BaseFragment {



  @Override protected int getLayout() {
    return R.layout.fragment_flow_anchor;
  }

  @Override protected void inject() {
  }

  @Override protected void initView() {
  }

  /**
   * Each button maps to one listener call; taps are ignored when the host does not implement the
   * interface.
   */
  @OnClick({ R.id.iv_back, R.id.br_clear, R.id.br_add }) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_back:
        if (getContext() instanceof FlowAnchorChangeListener) {
          ((FlowAnchorChangeListener) getContext()).onMenuHide();
        }
        break;
      case R.id.br_clear:
        if (getContext() instanceof FlowAnchorChangeListener) {
          ((FlowAnchorChangeListener) getContext()).onClearAnchor();
        }
        break;
      case R.id.br_add:
        if (getContext() instanceof FlowAnchorChangeListener) {
          ((FlowAnchorChangeListener) getContext()).onAddAnchor();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Implemented by the host Context to act on taps in the anchor menu.
   */
  public interface FlowAnchorChangeListener {

    /**
     * 点击了添加锚点
     */
    void onAddAnchor();

    /**
     * 点击了清空锚点
     */
    void onClearAnchor();

    /**
     * 点击了关闭按钮
     */
    void onMenuHide();
  }
}
