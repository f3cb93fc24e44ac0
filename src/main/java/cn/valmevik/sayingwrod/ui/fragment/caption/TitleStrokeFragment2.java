/*
 * Lets the user choose the lyrics title stroke color from a seven-column grid and its width from a
 * seek bar, and forwards both to the host activity through the lyrics-prefixed OnStrokeChange
 * callbacks. The host is bound in onAttach and supplies stored values through getters that default
 * to the sentinel. On lazy load, setDatas sends any stored width back to the host, flags the
 * stored color in the shared enum list and updates the adapter if initView has built it. The seek
 * bar always starts at 0 here; a width goes to the host only when the bar is released.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.TitleColorAdapter;
import cn.valmevik.sayingwrod.view.bean.template.TitleColorEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TitleStrokeFragment2 extends BaseLazyFragment implements BaseQuickAdapter.OnItemClickListener {


    /**
     * Sentinel for "nothing stored", used for both the color and the width.
     */
    public static final int COLOR_DISABLE = -10086;
    @BindView(R.id.seekbar_stroke)
    AppCompatSeekBar mSeekBar;
    OnStrokeChange onChangeStroke;
    @BindView(R.id.rc_Stroke_color)
    RecyclerView rcStrokeColor;
    TitleColorAdapter adapter;
    List<TitleColorEnum> titleColorEnums;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other context makes attach throw a NullPointerException.
        if (context instanceof OnStrokeChange) {
            onChangeStroke = (OnStrokeChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnStrokeChange接口");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_lyrics_stroke;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void lazyLoad() {
        setDatas();
    }

    private void setDatas() {
        try {
            int stroke = COLOR_DISABLE;
            int width = COLOR_DISABLE;
            if (onChangeStroke != null) {
                stroke = onChangeStroke.getLyricsTitleStrokeColor();
                width = onChangeStroke.getLyricsTitleStrokeWidth();
            }
            // width leaves the sentinel only after the host getter ran, so the host is non-null
            // whenever this callback fires.
            if (width != COLOR_DISABLE) {
                onChangeStroke.onChangeLyricsStroke(width);
            }

            // The enum constants are copied into the list once, and the list is reused while it
            // still holds entries.
            if (titleColorEnums == null || titleColorEnums.size() <= 0) {
                titleColorEnums = new ArrayList<>();
                titleColorEnums.addAll(Arrays.asList(TitleColorEnum.values()));
            }
            // With no stored color, every flag is cleared.
            {
                // Every entry is rewritten because the constants are shared objects whose flags
                // may have been set elsewhere.
                for (int i = 0; titleColorEnums != null && i < titleColorEnums.size(); i++) {
                    if (stroke != COLOR_DISABLE && titleColorEnums.get(i).getColor() == stroke) {
                        titleColorEnums.get(i).setSelected(true);
                    } else {
                        titleColorEnums.get(i).setSelected(false);
                    }
                }
            }
            // With no adapter yet, initView later builds one over this list instead.
            if (adapter != null) {
                adapter.setNewData(titleColorEnums);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void initView() {
        adapter = new TitleColorAdapter(R.layout.adapter_text_color, titleColorEnums);
        rcStrokeColor.setLayoutManager(new GridLayoutManager(getContext(), 7));
        rcStrokeColor.addItemDecoration(new GridItemDecoration());
        rcStrokeColor.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // Progress is reset to 0 each time the view is built and is not moved to a stored width.
        mSeekBar.setProgress(0);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Moving the thumb reports nothing; only the release handler below sends a width.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Maps the released seek bar position to one of six stroke widths
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Bands: under 17 gives 2, under 34 gives 4, under 50 gives 6, under 67 gives 8,
                // under 84 gives 10, and 84 or more gives 12. For example, a release at 70 sends
                // 10.
                if (seekBar.getProgress() < 17) {
                    if (onChangeStroke != null) {
                        onChangeStroke.onChangeLyricsStroke(2);
                    }
                } else if (seekBar.getProgress() < 34) {
                    if (onChangeStroke != null) {
                        onChangeStroke.onChangeLyricsStroke(4);
                    }
                } else if (seekBar.getProgress() < 50) {
                    if (onChangeStroke != null) {
                        onChangeStroke.onChangeLyricsStroke(6);
                    }
                } else if (seekBar.getProgress() < 67) {
                    if (onChangeStroke != null) {
                        onChangeStroke.onChangeLyricsStroke(8);
                    }
                } else if (seekBar.getProgress() < 84) {
                    if (onChangeStroke != null) {
                        onChangeStroke.onChangeLyricsStroke(10);
                    }
                } else if (seekBar.getProgress() >= 84) {
                    if (onChangeStroke != null) {
                        onChangeStroke.onChangeLyricsStroke(12);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (onChangeStroke != null) {
            // The clicked constant goes to the host, then the adapter is asked to select the same
            // position.
            onChangeStroke.onChangeLyricsTitleStokeColor(titleColorEnums.get(position));
            this.adapter.select(position);
        }
    }

    public interface OnStrokeChange {
        void onChangeLyricsStroke(int stroke);

        void onChangeLyricsTitleStokeColor(TitleColorEnum color);

        /**
         * Both defaults return the sentinel, so a host that overrides neither gets no replayed
         * width and no marked color.
         */
        default int getLyricsTitleStrokeWidth() {
            return COLOR_DISABLE;
        }

        default int getLyricsTitleStrokeColor() {
            return COLOR_DISABLE;
        }

    }
}
