/*
 * Lets the user pick a gesture edit mode, shade or clear, and a brush size, and forwards each
 * choice to a host context implementing OnFlowShadeListener. initView reads the FlowPhotoBean from
 * the arguments, takes its current mode and, in SHADE mode, its shade size (SIZE1 when null), then
 * checks the matching radio buttons. The isInit flag is raised around that restore so
 * onCheckChange ignores these programmatic checks. The mode buttons reject a press within 300 ms
 * of the last accepted one and show a tip instead.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.enu.GestureMode;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.view.FlowGestureView.FlowGestureSize;
import cn.valmevik.sayingwrod.view.badgeview.BadgeRadioButton;
import cn.valmevik.sayingwrod.view.bean.FlowPhotoBean;

/**
 * 手势选择修饰
 */
public class FlowShadeFragment extends BaseFragment {
    public static final String DATA = "data";
    @BindView(R.id.br_shade)
    BadgeRadioButton brShade;
    @BindView(R.id.rb_size1)
    RadioButton rbSize1;
    @BindView(R.id.rb_size3)
    RadioButton rbSize3;
    @BindView(R.id.rb_size4)
    RadioButton rbSize4;
    @BindView(R.id.rb_size5)
    RadioButton rbSize5;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    /**
     * Mode and size start at SHADE and SIZE1 and keep those values when no bean is available.
     */
    private GestureMode mode = GestureMode.SHADE;
    private FlowGestureSize size = FlowGestureSize.SIZE1;
    /**
     * True only while initView sets the size radios, so their check events are not reported to the
     * host.
     */
    private boolean isInit;
    /**
     * Time of the last accepted mode press; it starts at 0, so the first press always passes the
     * 300 ms check.
     */
    private long lastPressMills;

    @Override
    protected int getLayout() {
        return R.layout.fragment_flow_shader;
    }

    @Override
    protected void inject() {

    }

    public void init(FlowPhotoBean flowPhotoBean) {
        Bundle bundle = new Bundle();
        setArguments(bundle);
        bundle.putSerializable(DATA, flowPhotoBean);
        initView();
    }

    @Override
    protected void initView() {
        if (getArguments() == null) {
            return;
        }
        FlowPhotoBean flowPhotoBean = (FlowPhotoBean) getArguments().getSerializable(DATA);
        if (flowPhotoBean != null) {
            mode = flowPhotoBean.getCurMode();
            // Only SHADE mode reads a saved size; in other modes, size keeps whatever value it
            // already had.
            switch (mode) {
                case SHADE:
                    size = flowPhotoBean.getShadeSize();
                    size = size == null ? FlowGestureSize.SIZE1 : size;
                    break;
            }
        }
        if (brShade != null) {
            // Setting the checked state does not trigger the click listener, so the host is not
            // told of a mode change here.
            brShade.setChecked(true);
        }
        isInit = true;
        // A null rbSize1 means the views are not bound yet, and no radio is restored.
        if (rbSize1 != null) {
            // For example, a bean holding SIZE4 checks rbSize4 and leaves size as SIZE4, with no
            // onEditSizeChange call because isInit is true.
            switch (size) {
                case SIZE1:
                    rbSize1.setChecked(true);
                    break;
                case SIZE3:
                    rbSize3.setChecked(true);
                    break;
                case SIZE4:
                    rbSize4.setChecked(true);
                    break;
                case SIZE5:
                    rbSize5.setChecked(true);
                    break;
            }
        }
        isInit = false;
    }


    @OnCheckedChanged({R.id.rb_size1, R.id.rb_size3, R.id.rb_size4, R.id.rb_size5})
    void onCheckChange(CompoundButton buttonView, boolean isChecked) {
        // Skips the events raised while initView restores the saved size.
        if (isInit) {
            return;
        }
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rb_size1:
                    size = FlowGestureSize.SIZE1;
                    break;
                case R.id.rb_size3:
                    size = FlowGestureSize.SIZE3;
                    break;
                case R.id.rb_size4:
                    size = FlowGestureSize.SIZE4;
                    break;
                case R.id.rb_size5:
                    size = FlowGestureSize.SIZE5;
                    break;
            }
            // Sent only for the newly checked button, so one size change produces one callback.
            if (getContext() instanceof OnFlowShadeListener) {
                ((OnFlowShadeListener) getContext()).onEditSizeChange(size);
            }
        }
    }

    @OnClick({R.id.br_shade, R.id.br_clear})
    void onClick(View view) {
        // Example: a press at 1000 ms after one accepted at 800 ms gives 200, which is at most
        // 300, so only the tip shows and lastPressMills stays 800. A press at 1101 then gives 301
        // and passes.
        long now = System.currentTimeMillis();
        // 300ms 内的重复点击视为过快
        if (now - lastPressMills <= 300L) {
            showToast(getString(R.string.commom_click_quick_tip));
            return;
        }
        // Only accepted presses move the timestamp, so rejected presses do not extend the wait.
        lastPressMills = now;
        switch (view.getId()) {
            case R.id.br_shade:
                if (getContext() instanceof OnFlowShadeListener) {
                    ((OnFlowShadeListener) getContext()).onEditModeChange(GestureMode.SHADE);
                }
                break;
            case R.id.br_clear:
                if (getContext() instanceof OnFlowShadeListener) {
                    ((OnFlowShadeListener) getContext()).onEditModeChange(GestureMode.CLEAR);
                }
                break;
        }
    }

    @OnClick(R.id.iv_back)
    void onBackClick(View view) {
        // Asks the host to hide the menu; nothing happens if the host lacks the listener.
        switch (view.getId()) {
            case R.id.iv_back:
                if (getContext() instanceof OnFlowShadeListener) {
                    ((OnFlowShadeListener) getContext()).onMenuHide();
                }
                break;
        }
    }

    /**
     * Implemented by the host context to receive mode, size and menu events from this fragment.
     */
    public interface OnFlowShadeListener {
        /**
         * Called with SHADE or CLEAR after a mode press passes the 300 ms check.
         */
        void onEditModeChange(GestureMode mode);

        /**
         * Called with the newly chosen size when the user checks a size radio.
         */
        void onEditSizeChange(FlowGestureSize size);

        void removeLastShade();

        void onMenuHide();
    }
}
