/*
 * Lets the user adjust face beauty settings in two tabs, skin and shape, each filling one
 * horizontal strip with FaceBeautyBean items taken from the FaceBeautyManager that the host
 * activity supplies through Callback. Tapping an item makes it current and shows a seek bar scaled
 * to that item's maxRange, and dragging the bar changes its intensity and sends the key and
 * intensity to the manager. Switching tabs clears the current item and the manager's selection and
 * loads the other tab's data. Cancel asks for confirmation before resetting the manager, and done
 * hands control back to the host.
 */
package cn.valmevik.sayingwrod.ui.fragment.record;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.beauty.FaceBeautyBean;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.FaceBeautyAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.model.FaceBeautyManager;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.view.itemdecoration.SpacesItemLeftDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class FaceBeautyFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.beauty_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.strength_seekbar)
    SeekBar seekBar;
    @BindView(R.id.seekbar_tv)
    AppCompatTextView seekBarTv;
    @BindView(R.id.beauty_config_tab)
    TabLayout tabLayout;

    private static final String TYPE_SKIN_BEAUTY = "skinBeauty";
    private static final String TYPE_SHAPE_BEAUTY = "shapeBeauty";
    /**
     * Tracks which tab is showing, set from each tab's tag when it is selected.
     */
    private String curType = TYPE_SKIN_BEAUTY;

    private Callback callback;

    FaceBeautyAdapter mAdapter;

    private FaceBeautyManager beautyManager;
    /**
     * The item whose intensity the seek bar edits; null before any tap and after a tab switch, so
     * drags then only change the label.
     */
    private FaceBeautyBean curBeautyBean;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            this.callback = (Callback) context;
        }
    }

    @OnClick({R.id.recording_config_cancel, R.id.recording_config_done})
    public void onClick(View view) {
        // Without a host callback neither button does anything, so the reset dialog is never
        // shown.
        if (callback == null) {
            return;
        }
        if (view.getId() == R.id.recording_config_cancel) {
            clearAllBeauty();
        } else if (view.getId() == R.id.recording_config_done) {
            callback.onConfigDone();
        }
    }

    /**
     * Asks for confirmation with a cancel item and a confirm item. The dialog is dismissed for
     * either choice, but only the confirm item resets the manager's data, hides the seek bar and
     * label, and clears the strip's selection.
     */
    private void clearAllBeauty() {
        List<DialogConfirm.ChooseItem> items = new ArrayList<DialogConfirm.ChooseItem>();
        items.add(DialogConfirm.ChooseItem.itemcancel);
        items.add(DialogConfirm.ChooseItem.itemsurered);

        new DialogConfirm.Builder()
                .cancel(true)
                .cancelOutTouch(false)
                .title("确定恢复到默认效果吗?", getResources().getColor(R.color.text_black))
                .items(items)
                .listener((dialogFragment, item) -> {
                    dialogFragment.dismissAllowingStateLoss();
                    if (item == DialogConfirm.ChooseItem.itemsurered) {
                        if (beautyManager != null) {
                            beautyManager.resetData();
                        }
                        seekBar.setVisibility(View.GONE);
                        seekBarTv.setVisibility(View.GONE);
                        mAdapter.clearAllSelect();
                    }
                }).build()
                .show(getFragmentManager(), "dialog_reset_config");
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {
        tabLayout.addTab(tabLayout.newTab().setText("美肤").setTag(TYPE_SKIN_BEAUTY));
        tabLayout.addTab(tabLayout.newTab().setText("美型").setTag(TYPE_SHAPE_BEAUTY));

        // Tab changes do nothing while beautyManager is null, so the strip keeps its current data.
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (beautyManager != null) {
                    curBeautyBean = null;
                    seekBar.setVisibility(View.GONE);
                    seekBarTv.setVisibility(View.GONE);

                    beautyManager.clearSelected();
                    if (TYPE_SKIN_BEAUTY.equals(tab.getTag())) {
                        curType = TYPE_SKIN_BEAUTY;
                        mAdapter.setNewData(beautyManager.getSkinData());
                    } else {
                        curType = TYPE_SHAPE_BEAUTY;
                        mAdapter.setNewData(beautyManager.getShapeData());
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {
                    if (curBeautyBean != null) {
                        //设置进度
                        curBeautyBean.intensity = progress * curBeautyBean.maxRange / 100.0F;
                        onChangeFaceBeautyLevel(curBeautyBean);
                        // Refreshes the selected cell so any value it displays follows the new
                        // intensity.
                        mAdapter.notifySelectItemChanged();
                    }
                }
                seekBarTv.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpacesItemLeftDecoration(SystemUtil.dp2px(10)));

        mAdapter = new FaceBeautyAdapter(null);
        mAdapter.setShowDesc(true);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // The bar stays hidden until an item is tapped, because with no current item dragging has
        // nothing to change.
        seekBar.setVisibility(View.GONE);

        if (callback != null) {
            // Fetched after the adapter is built, so the initial skin data below can be loaded
            // into it right away.
            beautyManager = callback.getBeautyManager();
        }

        if (beautyManager != null) {
            mAdapter.setNewData(beautyManager.getSkinData());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        mAdapter.select(position);

        curBeautyBean = mAdapter.getItem(position);
        // Inverse of the listener's scaling, e.g. intensity 0.6 with maxRange 1 gives progress 60.
        // The value is truncated, and a maxRange of zero would divide by zero here.
        seekBar.setProgress((int) (curBeautyBean.intensity * 100.0F / curBeautyBean.maxRange));

        if (seekBar.getVisibility() == View.GONE) {
            seekBar.setVisibility(View.VISIBLE);
            seekBarTv.setVisibility(View.VISIBLE);
        }
        // Applies the item's stored intensity right away, so tapping an item takes effect even if
        // the bar is never dragged.
        onChangeFaceBeautyLevel(curBeautyBean);
    }

    /**
     * Forwards one item's key and intensity to the manager; does nothing when there is no manager.
     */
    private void onChangeFaceBeautyLevel(FaceBeautyBean value) {
        if (beautyManager != null) {
            beautyManager.setBeautyIntensity(value.key, value.intensity);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_face_beauty;
    }

    /**
     * Implemented by the host activity. FaceBeautyFilterFragment uses it too, so both fragments
     * share one manager and one done handler.
     */
    public interface Callback {
        void onConfigDone();

        FaceBeautyManager getBeautyManager();
    }
}
