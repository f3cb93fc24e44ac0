/*
 * Lets the user pick a colour filter from a horizontal strip and adjust its strength with a seek
 * bar, sending both to the FaceBeautyManager that the host activity provides through
 * FaceBeautyFragment.Callback. Tapping an item makes it current, shows the seek bar at that
 * filter's intensity unless the filter is "origin", and applies the name and level. Dragging the
 * seek bar writes the new intensity into the current filter and reapplies it. Cancel returns to
 * "origin" and hides the controls, and done hands control back to the host.
 */
package cn.valmevik.sayingwrod.ui.fragment.record;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.beauty.BeautyFilter;
import cn.valmevik.sayingwrod.bean.beauty.BeautyFilterEnum;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigHorizCustomAdapter;
import cn.valmevik.sayingwrod.ui.model.FaceBeautyManager;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.view.itemdecoration.SpacesItemLeftDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

public class FaceBeautyFilterFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.recording_config_cancel)
    AppCompatImageView configCancelIm;
    @BindView(R.id.beauty_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.strength_seekbar)
    SeekBar seekBar;
    @BindView(R.id.seekbar_tv)
    AppCompatTextView seekBarTv;

    CommonConfigHorizCustomAdapter<BeautyFilter> mAdapter;
    /**
     * Reuses FaceBeautyFragment's host interface, so the same activity serves both fragments and
     * supplies the same beauty manager.
     */
    private FaceBeautyFragment.Callback callback;
    ArrayList<BeautyFilter> mData = new ArrayList<>();
    /**
     * The filter whose strength the seek bar edits; null after cancel or before any tap, in which
     * case drags only update the label.
     */
    BeautyFilter curBeautyFilter;
    FaceBeautyManager beautyManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FaceBeautyFragment.Callback) {
            this.callback = (FaceBeautyFragment.Callback) context;
        }
    }

    @OnClick({R.id.recording_config_cancel, R.id.recording_config_done})
    public void onClick(View view) {
        // Without a host callback neither button does anything, including cancel.
        if (callback == null) {
            return;
        }
        if (view.getId() == R.id.recording_config_cancel) {
            seekBar.setVisibility(View.GONE);
            seekBarTv.setVisibility(View.GONE);
            // Position -1 is passed so that no item stays selected.
            mAdapter.select(-1);
            curBeautyFilter = null;
            if (beautyManager != null) {
                beautyManager.onFilterNameSelected("origin");
            }
        } else if (view.getId() == R.id.recording_config_done) {
            callback.onConfigDone();
        }
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {
        configCancelIm.setImageResource(R.mipmap.icon_record_cancel);

        // Appends to mData without clearing it, and the adapter is built over this same list, so
        // onItemClick can index mData with adapter positions.
        mData.addAll(BeautyFilterEnum.getFiltersByFilterType());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpacesItemLeftDecoration(SystemUtil.dp2px(10)));

        mAdapter = new CommonConfigHorizCustomAdapter<BeautyFilter>(mData,
                ScreenUtil.dp2px(56), 1f);
        mAdapter.setShowDesc(true);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        if (callback != null) {
            // The manager is fetched once here; if the host is missing or returns null, the strip
            // and seek bar still work but no filter is applied.
            beautyManager = callback.getBeautyManager();
        }

        seekBar.setVisibility(View.GONE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {
                    if (curBeautyFilter != null) {
                        // Progress 0 to 100 maps to intensity 0 to 1, e.g. 75 becomes 0.75.
                        curBeautyFilter.setIntensity(progress / 100f);
                        if (beautyManager != null) {
                            beautyManager.onFilterLevelSelected(curBeautyFilter.getIntensity());
                        }
                    }
                }
                // Runs for programmatic changes too, so setProgress in updateFilterSeekBar
                // refreshes the label while fromUser is false and the intensity is not written
                // back.
                seekBarTv.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        mAdapter.select(position);

        curBeautyFilter = mData.get(position);
        //设置滤镜
        updateFilterSeekBar();
        if (beautyManager != null) {
            // Name is applied before level so the level set next is for the newly chosen filter.
            beautyManager.onFilterNameSelected(curBeautyFilter.getName());
            beautyManager.onFilterLevelSelected(curBeautyFilter.getIntensity());
        }
    }

    private void updateFilterSeekBar() {
        if (curBeautyFilter == null) {
            return;
        }
        // The "origin" filter has no strength to edit, so the seek bar and label are hidden for
        // it. Any other filter shows them and moves the bar to its stored intensity, e.g. 0.6
        // gives 60.
        if ("origin".equals(curBeautyFilter.getName())) {
            if (seekBar.getVisibility() == View.VISIBLE) {
                seekBar.setVisibility(View.GONE);
                seekBarTv.setVisibility(View.GONE);
            }
        } else {
            if (seekBar.getVisibility() == View.GONE) {
                seekBar.setVisibility(View.VISIBLE);
                seekBarTv.setVisibility(View.VISIBLE);
            }
            seekBar.setProgress((int) (curBeautyFilter.getIntensity() * 100));
        }
    }

    @Override
    protected int getLayout() {
        // Shares its layout with FaceBeautyFragment, so the same ids are looked up in both.
        return R.layout.fragment_face_beauty;
    }
}
