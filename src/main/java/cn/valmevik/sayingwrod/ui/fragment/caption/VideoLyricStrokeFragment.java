/*
 * Lets the user set the stroke width and stroke color of lyric captions and reports each choice to
 * the host activity through OnStrokeChange, which onAttach requires the context to implement.
 * initView wires a seven-column color grid and a seek bar, lazyLoad fills the shared color list,
 * and initCacheView replays the host's current width and color so that the grid highlights the
 * matching swatch. The color list object is created once and refilled in place, so the adapter
 * that holds it needs only a notifyDataSetChanged call, and Observer updates likewise just redraw
 * the grid.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.LyricColorAdapter;
import cn.valmevik.sayingwrod.view.bean.template.LyricColorEntity;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 歌词字幕描边
 */
public class VideoLyricStrokeFragment extends BaseLazyFragment implements Observer, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Sentinel meaning "no value", checked in initCacheView; a host that returns it from
     * getSelectColor or getSelectStrokeWidth skips restoring that setting.
     */
    public static final int COLOR_DISABLE = -10086;
    @BindView(R.id.seekbar_stroke)
    AppCompatSeekBar mSeekBar;

    LyricColorAdapter adapter;

    @BindView(R.id.rc_Stroke_color)
    RecyclerView rcStrokeColor;

    /**
     * The same list instance is handed to the adapter in initView, and getColors clears and
     * refills it instead of replacing it, so the adapter's reference stays valid.
     */
    List<LyricColorEntity> titleColorEnums;

    /**
     * Callback that the host activity must implement; the default getters return COLOR_DISABLE,
     * meaning the host has nothing to restore.
     */
    public interface OnStrokeChange {
        void onChangeStroke(int stroke);

        void onChangeStokeColor(LyricColorEntity lyricColorEntity);

        default int getSelectColor() {
            return COLOR_DISABLE;
        }

        default int getSelectStrokeWidth() {
            return COLOR_DISABLE;
        }
    }

    OnStrokeChange onStrokeChange;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnStrokeChange makes attach fail with a
        // NullPointerException instead of leaving the callback unset.
        if (context instanceof OnStrokeChange) {
            onStrokeChange = (OnStrokeChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnStrokeChange接口");
        }
    }

    @Override
    protected void initView() {
        // Created empty here so that the adapter and getColors share one list; entries appear only
        // once lazyLoad runs.
        titleColorEnums = new ArrayList<>();
        adapter = new LyricColorAdapter(R.layout.adapter_text_color, titleColorEnums);
        rcStrokeColor.setLayoutManager(new GridLayoutManager(getContext(), 7));
        rcStrokeColor.addItemDecoration(new GridItemDecoration());
        rcStrokeColor.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);

        mSeekBar.setProgress(0); // 默认进度为0
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The width is sent only when dragging stops, mapping progress into six bands of
            // stroke width 2 to 12 in steps of 2; for example, progress 40 fails the <17 and <34
            // tests and passes <50, giving 6, while any progress of 84 or more gives 12.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() < 17) {//拖动条的第一段
                    if (onStrokeChange != null) {
                        onStrokeChange.onChangeStroke(2);
                    }
                } else if (seekBar.getProgress() < 34) {//拖动条的第二段
                    if (onStrokeChange != null) {
                        onStrokeChange.onChangeStroke(4);
                    }
                } else if (seekBar.getProgress() < 50) {//拖动条的第三段
                    if (onStrokeChange != null) {
                        onStrokeChange.onChangeStroke(6);
                    }
                } else if (seekBar.getProgress() < 67) {//拖动条的第四段
                    if (onStrokeChange != null) {
                        onStrokeChange.onChangeStroke(8);
                    }
                } else if (seekBar.getProgress() < 84) {//拖动条的第五段
                    if (onStrokeChange != null) {
                        onStrokeChange.onChangeStroke(10);
                    }
                } else if ((seekBar.getProgress() >= 84)) {// 拖动条的第六段
                    if (onStrokeChange != null) {
                        onStrokeChange.onChangeStroke(12);
                    }
                }


            }
        });
    }


    /**
     * Any observed change just redraws the swatches; the adapter check covers updates that arrive
     * before initView has run.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Refills the shared list with a fixed set of swatches in grid order. The first entry stores a
     * mipmap resource id in its color slot, and the others hold ARGB values parsed from hex
     * strings. The first two entries pass false as the first constructor argument, and the rest
     * pass Constant.freeSaveVipConfig.
     */
    private List<LyricColorEntity> getColors() {
        if (titleColorEnums == null) {
            titleColorEnums = new ArrayList<>();
        }
        titleColorEnums.clear();
        titleColorEnums.add(new LyricColorEntity(false, R.mipmap.icon_preview_config_default, "清除"));
        titleColorEnums.add(new LyricColorEntity(false, Color.parseColor("#ffEF262B"), "纯色1"));
        titleColorEnums.add(new LyricColorEntity(Constant.freeSaveVipConfig, Color.parseColor("#ff696969"), "纯色2"));
        titleColorEnums.add(new LyricColorEntity(Constant.freeSaveVipConfig, Color.parseColor("#ffC6C6C6"), "纯色3"));
        titleColorEnums.add(new LyricColorEntity(Constant.freeSaveVipConfig, Color.parseColor("#ff7ED321"), "纯色6"));
        titleColorEnums.add(new LyricColorEntity(Constant.freeSaveVipConfig, Color.parseColor("#ff417505"), "纯色7"));
        titleColorEnums.add(new LyricColorEntity(Constant.freeSaveVipConfig, Color.parseColor("#ff0FCFD3"), "纯色8"));
        titleColorEnums.add(new LyricColorEntity(Constant.freeSaveVipConfig, Color.parseColor("#ff1394FF"), "纯色9"));
        titleColorEnums.add(new LyricColorEntity(Constant.freeSaveVipConfig, Color.parseColor("#ff5113FF"), "纯色10"));
        titleColorEnums.add(new LyricColorEntity(Constant.freeSaveVipConfig, Color.parseColor("#ffDF009B"), "纯色11"));
        titleColorEnums.add(new LyricColorEntity(Constant.freeSaveVipConfig, Color.parseColor("#ffF5A623"), "纯色12"));
        titleColorEnums.add(new LyricColorEntity(Constant.freeSaveVipConfig, Color.parseColor("#ffF8E71C"), "纯色13"));
        titleColorEnums.add(new LyricColorEntity(Constant.freeSaveVipConfig, Color.parseColor("#ffFFF8A2"), "纯色14"));
        titleColorEnums.add(new LyricColorEntity(Constant.freeSaveVipConfig, Color.parseColor("#ff8B572A"), "纯色15"));
        titleColorEnums.add(new LyricColorEntity(Constant.freeSaveVipConfig, Color.parseColor("#ff850DC8"), "纯色16"));
        titleColorEnums.add(new LyricColorEntity(Constant.freeSaveVipConfig, Color.parseColor("#ffC889FF"), "纯色17"));
        titleColorEnums.add(new LyricColorEntity(Constant.freeSaveVipConfig, Color.parseColor("#ff893737"), "纯色18"));
        titleColorEnums.add(new LyricColorEntity(Constant.freeSaveVipConfig, Color.parseColor("#ffAF9E88"), "纯色19"));
        titleColorEnums.add(new LyricColorEntity(Constant.freeSaveVipConfig, Color.parseColor("#ff000000"), "纯色20"));
        return titleColorEnums;

    }

    /**
     * Time of the last accepted swatch click; because it starts at 0, the first click always gets
     * through.
     */
    private long lastPressMills = 0;

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        long currentTimeMillis = System.currentTimeMillis();
        // Clicks within 1000 ms of the last accepted one, the boundary included, are rejected with
        // a tip and do not move lastPressMills; for example, clicks at t, t+800 and t+1100 accept
        // the first and the third.
        if (currentTimeMillis - lastPressMills <= 1000) {//1s内重复点击不可用
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = currentTimeMillis;
        // The host receives the entry at the clicked position, and the highlight moves only when a
        // host callback is present.
        if (onStrokeChange != null) {
            onStrokeChange.onChangeStokeColor(titleColorEnums.get(position));
            adapter.select(position);
        }
    }

    @Override
    protected void initCacheView() {
        super.initCacheView();
        try {
            // Returns early until both the host callback and the adapter exist.
            if (onStrokeChange == null || adapter == null) return;
            // The width is replayed to the host as is. The color is matched by value against the
            // list and the first equal entry is highlighted, falling back to index 0 when nothing
            // matches, which includes the case where the list is still empty.
            int color = onStrokeChange.getSelectColor();
            int stroke = onStrokeChange.getSelectStrokeWidth();
            if (stroke != COLOR_DISABLE) {
                onStrokeChange.onChangeStroke(stroke);
            }
            if (color != COLOR_DISABLE) {
                for (int i = 0; titleColorEnums != null && i < titleColorEnums.size(); i++) {
                    if (titleColorEnums.get(i).color == color) {
                        adapter.select(i);
                        return;
                    }
                }
                adapter.select(0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills the color list on the first lazy load and redraws it; this relies on initView having
     * already created the adapter.
     */
    @Override
    protected void lazyLoad() {
        getColors();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_lyrics_stroke;
    }

    @Override
    protected void inject() {

    }
}
