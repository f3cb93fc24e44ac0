/*
 * Lets the user pick a title stroke color from a seven-column grid and a stroke width from a seek
 * bar, and passes both to the hosting activity through OnStrokeChange. The host provides any
 * stored color and width through default-backed getters and receives every change. On lazy load,
 * setDatas sends a stored width back to the host, marks the stored color in the list and gives the
 * list to the adapter if it exists. initView builds the grid and moves the seek bar to the band of
 * the stored width. Widths are only ever sent as even values from 2 to 12, and only when the bar
 * is released.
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

public class TitleStrokeFragment extends BaseLazyFragment implements BaseQuickAdapter.OnItemClickListener {


    /**
     * One sentinel serves both the stored color and the stored width.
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
        // Attach fails with a NullPointerException unless the activity implements OnStrokeChange.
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
                stroke = onChangeStroke.getTitleStrokeColor();
                width = onChangeStroke.getTitleStrokeWidth();
            }
            // width differs from the sentinel only when the host was non-null, so this call always
            // has a host. The stored width is sent back so the host applies it when the panel
            // loads.
            if (width != COLOR_DISABLE) {
                onChangeStroke.onChangeStroke(width);
            }

            // The list is built from the shared enum constants only once, while it is null or
            // empty, and reused on later loads.
            if (titleColorEnums == null || titleColorEnums.size() <= 0) {
                titleColorEnums = new ArrayList<>();
                titleColorEnums.addAll(Arrays.asList(TitleColorEnum.values()));
            }
            // With no stored color, every flag is cleared.
            {
                for (int i = 0; titleColorEnums != null && i < titleColorEnums.size(); i++) {
                    if (stroke != COLOR_DISABLE && titleColorEnums.get(i).getColor() == stroke) {
                        titleColorEnums.get(i).setSelected(true);
                    } else {
                        titleColorEnums.get(i).setSelected(false);
                    }
                }
            }
            // When initView has not run yet, the adapter is still null; initView later builds it
            // over this same list.
            if (adapter != null) {
                adapter.setNewData(titleColorEnums);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void initView() {
        // The adapter is created from whatever list exists now, which may still be null if
        // lazyLoad has not run.
        adapter = new TitleColorAdapter(R.layout.adapter_text_color, titleColorEnums);
        rcStrokeColor.setLayoutManager(new GridLayoutManager(getContext(), 7));
        rcStrokeColor.addItemDecoration(new GridItemDecoration());
        rcStrokeColor.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // Every new view starts at 0 unless the host has a stored width, which selects its band.
        mSeekBar.setProgress(0);
        if (onChangeStroke != null && onChangeStroke.getTitleStrokeWidth() != COLOR_DISABLE) {
            // Example: a stored width of 7 gives progress 34. Releasing the bar there later sends
            // 6, because 34 falls in the 34 to 49 band.
            mSeekBar.setProgress(progressForWidth(onChangeStroke.getTitleStrokeWidth()));
        }
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Dragging sends nothing; only the release handler below reports a width.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Maps the released seek bar position to one of six stroke widths
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Bands are: below 17 gives 2, 17 to 33 gives 4, 34 to 49 gives 6, 50 to 66 gives
                // 8, 67 to 83 gives 10, and 84 or more gives 12. A release at 40 therefore sends
                // 6.
                if (seekBar.getProgress() < 17) {
                    if (onChangeStroke != null) {
                        onChangeStroke.onChangeStroke(2);
                    }
                } else if (seekBar.getProgress() < 34) {
                    if (onChangeStroke != null) {
                        onChangeStroke.onChangeStroke(4);
                    }
                } else if (seekBar.getProgress() < 50) {
                    if (onChangeStroke != null) {
                        onChangeStroke.onChangeStroke(6);
                    }
                } else if (seekBar.getProgress() < 67) {
                    if (onChangeStroke != null) {
                        onChangeStroke.onChangeStroke(8);
                    }
                } else if (seekBar.getProgress() < 84) {
                    if (onChangeStroke != null) {
                        onChangeStroke.onChangeStroke(10);
                    }
                } else if (seekBar.getProgress() >= 84) {
                    if (onChangeStroke != null) {
                        onChangeStroke.onChangeStroke(12);
                    }
                }
            }
        });
    }

    /**
     * Returns the lowest progress of the band holding width. Example: 5 gives 17, which the
     * release handler turns into 4. Any width of 12 or more gives 84, and anything below 4,
     * including zero or negatives, gives 0.
     */
    private int progressForWidth(int width) {
        if (width < 4) {
            return 0;
        } else if (width < 6) {
            return 17;
        } else if (width < 8) {
            return 34;
        } else if (width < 10) {
            return 50;
        } else if (width < 12) {
            return 67;
        }
        return 84;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (onChangeStroke != null) {
            // The host gets the constant shown at the clicked position, then the adapter is told
            // to select that position.
            onChangeStroke.onChangeTitleStokeColor(titleColorEnums.get(position));
            this.adapter.select(position);
        }
    }

    public interface OnStrokeChange {
        void onChangeStroke(int stroke);

        void onChangeTitleStokeColor(TitleColorEnum color);

        /**
         * If the host overrides neither getter, no width is replayed, no color is marked and the
         * bar starts at 0.
         */
        default int getTitleStrokeWidth() {
            return COLOR_DISABLE;
        }

        default int getTitleStrokeColor() {
            return COLOR_DISABLE;
        }

    }
}
