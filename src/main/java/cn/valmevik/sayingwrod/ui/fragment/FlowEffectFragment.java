/*
 * Lets the user tune a particle effect on a photo: a horizontal strip lists effects fetched
 * through the presenter, and the fragment also holds a size slider, four edit-mode radio buttons,
 * undo/redo buttons, and close and submit buttons. init stores a FlowPhotoBean in the arguments
 * and calls initView, which returns early until the views are bound and the bean is present. The
 * bean supplies the starting size and the selected effect path. Every user action is forwarded
 * only when the hosting context implements OnFlowEffectChangeListener; otherwise it changes
 * nothing outside this fragment. fetchDone later fills the strip with the fetched list.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.contract.GridImageConstract;
import cn.valmevik.sayingwrod.mvp.presenter.GrideImagePresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.FlowParticalEffectAdapter;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.view.badgeview.BadgeRadioButton;
import cn.valmevik.sayingwrod.view.bean.FlowPhotoBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 特效选择修饰
 */
public class FlowEffectFragment extends BaseFragment<GrideImagePresenter> implements GridImageConstract.View {
    /**
     * Edit-mode codes handed to the host through onChangeParticalEffectEditMode; the four radio
     * buttons map to CHOICE, AREA, CLEAR and COLOR.
     */
    public static final int EDIT_MODE_DEFAULT = -1;
    public static final int EDIT_MODE_CHOICE = 0;
    public static final int EDIT_MODE_AREA = 1;
    public static final int EDIT_MODE_CLEAR = 2;
    public static final int EDIT_MODE_COLOR = 3;
    public static final int EDIT_MODE_NUMBER = 4;
    public static final int EDIT_MODE_PARTICAL = 5;
    /**
     * Bundle key under which init stores the FlowPhotoBean and from which initView reads it back.
     */
    public static final String DATA = "data";
    /**
     * Read from the arguments by initView; it supplies the starting particle size and the effect
     * path to mark as selected.
     */
    private FlowPhotoBean flowPhotoBean;
    /**
     * Created in initView and refilled by fetchDone, so fetchDone depends on initView having
     * already run with bound views and a bean.
     */
    private FlowParticalEffectAdapter effectAdapter;
    @BindView(R.id.sb_size)
    IndicatorSeekBar sbSize;
    @BindView(R.id.rv_effect)
    RecyclerView rvEffect;
    @BindView(R.id.tv_size)
    TextView tvSize;
    @BindView(R.id.btn_left)
    View btnLeft;
    @BindView(R.id.btn_right)
    View btnRight;
    @BindView(R.id.br_choice)
    BadgeRadioButton brChoice;
    @BindView(R.id.br_area)
    BadgeRadioButton brArea;

    @Override
    protected int getLayout() {
        return R.layout.fragment_flow_effect;
    }

    @Override
    protected void inject() {
        presenter = new GrideImagePresenter();
    }

    /**
     * Builds fresh arguments holding the bean and reapplies them at once. Putting the bean in
     * after setArguments still works because the fragment keeps the same Bundle object. If the
     * views are not bound yet, initView returns immediately and only the arguments are stored.
     */
    public void init(FlowPhotoBean flowPhotoBean) {
        Bundle bundle = new Bundle();
        setArguments(bundle);
        bundle.putSerializable(DATA, flowPhotoBean);
        initView();
    }

    @Override
    protected void initView() {
        // A null sbSize means the layout is not bound yet; every view used below would be null as
        // well.
        if (sbSize == null) {
            return;
        }
        if (getArguments() == null) {
            return;
        }
        flowPhotoBean = (FlowPhotoBean) getArguments().getSerializable(DATA);
        if (flowPhotoBean == null) {
            return;
        }
        // The starting slider value comes from the bean's stored particle size.
        sbSize.setProgress(flowPhotoBean.getParticalSize());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvEffect.setLayoutManager(linearLayoutManager);
        effectAdapter = new FlowParticalEffectAdapter(new ArrayList<>());
        rvEffect.setAdapter(effectAdapter);
        // The bean's saved effect path is set as the selection before any items exist, so the
        // selection is already in place when fetchDone supplies them.
        effectAdapter.setSelectPath(flowPhotoBean.getEffectPath());
        // Requests the effect list from the presenter; the result comes back through fetchDone,
        // which replaces the adapter's data.
        presenter.getTransitionsByType(15, "", true);
        sbSize.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // While dragging, only the label and brArea change. Checking brArea fires
                // onCheckChange, which switches the host to EDIT_MODE_AREA and shows its toast;
                // the host learns the new size only when the drag ends.
                tvSize.setText(sbSize.getProgress() + "");
                brArea.setChecked(true);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // On release, the final progress is both shown in the label and sent to the host
                // as the new particle size.
                tvSize.setText(sbSize.getProgress() + "");
                //特效尺寸修改
                if (getContext() instanceof OnFlowEffectChangeListener) {
                    ((OnFlowEffectChangeListener) getContext()).onChangeParticalSize(sbSize.getProgress());
                }
            }
        });
        // Applied again now that the listener is attached, together with the matching label text.
        sbSize.setProgress(flowPhotoBean.getParticalSize());
        tvSize.setText(flowPhotoBean.getParticalSize() + "");
        effectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (getContext() instanceof OnFlowEffectChangeListener) {
                    // The clicked item's link becomes the adapter's selected path, then the whole
                    // item goes to the host. Neither step happens if the host lacks the listener.
                    ImgBeans imgBeans = (ImgBeans) adapter.getItem(position);
                    effectAdapter.setSelectPath(imgBeans.getLink());
                    ((OnFlowEffectChangeListener) getContext()).onChangeParticalEffect(imgBeans);
                }
            }
        });
        if (getContext() instanceof OnFlowEffectChangeListener) {
            // Undo and redo start enabled only when the host reports history in that direction.
            btnLeft.setEnabled(((OnFlowEffectChangeListener) getContext()).isHaveBackParticalDo());
            btnRight.setEnabled(((OnFlowEffectChangeListener) getContext()).isHaveForwardParticalDo());
        }
        // CompoundButton notifies only on a real state change. So if brChoice was unchecked, this
        // fires onCheckChange, which puts the host in EDIT_MODE_CHOICE and shows the choice toast.
        brChoice.setChecked(true);
    }

    /**
     * Unchecked events are ignored; only the button that becomes checked selects the mode sent to
     * the host.
     */
    @OnCheckedChanged({R.id.br_choice, R.id.br_area, R.id.br_clear, R.id.br_color})
    public void onCheckChange(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.br_choice:
                    if (getContext() instanceof OnFlowEffectChangeListener) {
                        ((OnFlowEffectChangeListener) getContext()).onChangeParticalEffectEditMode(EDIT_MODE_CHOICE);
                    }
                    ToastUtil.showText(getContext(), "涂抹图片区域选择特效区域");
                    break;
                case R.id.br_area:
                    if (getContext() instanceof OnFlowEffectChangeListener) {
                        ((OnFlowEffectChangeListener) getContext()).onChangeParticalEffectEditMode(EDIT_MODE_AREA);
                    }
                    ToastUtil.showText(getContext(), "缩放圆圈来定义特效作用的范围");
                    break;
                // Clear mode is sent to the host without a toast.
                case R.id.br_clear:
                    if (getContext() instanceof OnFlowEffectChangeListener) {
                        ((OnFlowEffectChangeListener) getContext()).onChangeParticalEffectEditMode(EDIT_MODE_CLEAR);
                    }
                    break;
                case R.id.br_color:
                    if (getContext() instanceof OnFlowEffectChangeListener) {
                        ((OnFlowEffectChangeListener) getContext()).onChangeParticalEffectEditMode(EDIT_MODE_COLOR);
                    }
                    ToastUtil.showText(getContext(), "所选取的颜色将填充为特效碎片的背景");
                default:
                    break;
            }
        }
    }

    /**
     * Undo and redo ask the host to step through its history, then re-read which directions remain
     * available.
     */
    @OnClick({R.id.iv_close, R.id.btn_left, R.id.btn_right, R.id.iv_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            // After stepping back there is always something to redo, so btnRight is enabled
            // outright. btnLeft stays enabled only if the host still has earlier steps.
            case R.id.btn_left:
                if (getContext() instanceof OnFlowEffectChangeListener) {
                    ((OnFlowEffectChangeListener) getContext()).onChangePartcalSelect(true);
                    btnRight.setEnabled(true);
                    btnLeft.setEnabled(((OnFlowEffectChangeListener) getContext()).isHaveBackParticalDo());
                }
                break;
            // Mirror of undo: after stepping forward, undo is always possible, and redo depends on
            // what the host reports.
            case R.id.btn_right:
                if (getContext() instanceof OnFlowEffectChangeListener) {
                    btnLeft.setEnabled(true);
                    ((OnFlowEffectChangeListener) getContext()).onChangePartcalSelect(false);
                    btnRight.setEnabled(((OnFlowEffectChangeListener) getContext()).isHaveForwardParticalDo());
                }
                break;
            // Close first asks the host to cancel the effect changes; then both ask a host
            // implementing FlowColorFragment.OnFlowColorListener to hide the menu.
            case R.id.iv_close:
                if (getContext() instanceof OnFlowEffectChangeListener) {
                    ((OnFlowEffectChangeListener) getContext()).cancelEffectDo();
                }
            case R.id.iv_submit:
                if (getContext() instanceof FlowColorFragment.OnFlowColorListener) {
                    ((FlowColorFragment.OnFlowColorListener) getContext()).onMenuHide();
                }
                break;
        }
    }

    /**
     * The download callbacks of the contract are left empty; this fragment only consumes fetched
     * lists through fetchDone.
     */
    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onDownloading(int progress) {

    }

    @Override
    public void onDownloadSuccess(int position, ImgBeans imgBeans) {

    }

    @Override
    public void onDownloadFail() {

    }

    @Override
    public void fetchDone(List<ImgBeans> beans) {
        effectAdapter.setNewData(beans);
    }

    /**
     * Lets callers resync the undo/redo buttons after the host's history changes elsewhere; it
     * does nothing if the host lacks the listener.
     */
    public void refresh() {
        if (getContext() instanceof OnFlowEffectChangeListener) {
            btnLeft.setEnabled(((OnFlowEffectChangeListener) getContext()).isHaveBackParticalDo());
            btnRight.setEnabled(((OnFlowEffectChangeListener) getContext()).isHaveForwardParticalDo());
        }
    }

    /**
     * 特效监听
     */
    public interface OnFlowEffectChangeListener {
        //特效尺寸修改
        void onChangeParticalSize(int progress);

        //特效修改
        void onChangeParticalEffect(ImgBeans imgBeans);

        //上一个，下一个选择
        void onChangePartcalSelect(boolean isBefore);

        //下一个操作是否有值
        boolean isHaveForwardParticalDo();

        //上一个操作是否有值
        boolean isHaveBackParticalDo();

        //设置选择模式
        void onChangeParticalEffectEditMode(int editMode);

        //取消操作
        void cancelEffectDo();
    }
}
