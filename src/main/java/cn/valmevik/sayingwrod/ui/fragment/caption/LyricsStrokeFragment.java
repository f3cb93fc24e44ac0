/*
 * Lets the user pick a stroke width with a seek bar and a stroke color from a seven-column grid of
 * TitleColorEnum values, and reports both to the host activity through OnStrokeChange. onAttach
 * requires the host to implement that interface. initView builds the grid and the seek bar, and
 * lazyLoad fills the list from the host's current selection. The enum list is shared with the
 * adapter, and ConfigSubject notifications only redraw it. Color clicks are throttled to one per
 * second.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.TitleColorAdapter;
import cn.valmevik.sayingwrod.util.observer.ConfigSubject;
import cn.valmevik.sayingwrod.view.bean.template.TitleColorEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class LyricsStrokeFragment extends BaseLazyFragment implements Observer, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.seekbar_stroke)
    AppCompatSeekBar mSeekBar;

    @BindView(R.id.rc_Stroke_color)
    RecyclerView rcStrokeColor;
    OnStrokeChange onStrokeChange;

    List<TitleColorEnum> titleColorEnums;

    /**
     * Sentinel for "no selection", used for both the color and the stroke width; the interface
     * defaults return it.
     */
    public static final int COLOR_DISABLE = -10086;

    /**
     * Time of the last accepted color click; rejected clicks leave it unchanged.
     */
    private long lastPressMills = 0;

    TitleColorAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.fragment_screen_stroke;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is cast once here and kept as the callback; a host without OnStrokeChange makes
        // attach throw.
        if (context instanceof OnStrokeChange) {
            onStrokeChange = (OnStrokeChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnStrokeChange接口");
        }
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {
        titleColorEnums = new ArrayList<>();
        // The adapter starts with this empty list; setDatas may replace the field with a new list
        // and then hands that list over with setNewData.
        adapter = new TitleColorAdapter(R.layout.adapter_text_color, titleColorEnums);
        // This registration is removed in onDestroy; until then every ConfigSubject notification
        // reaches update.
        ConfigSubject.getInstance().addObserver(this);

        rcStrokeColor.setLayoutManager(new GridLayoutManager(getContext(), 7));
        rcStrokeColor.addItemDecoration(new GridItemDecoration());
        rcStrokeColor.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        mSeekBar.setProgress(0);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps progress to six even widths in bands of about 17: 0–16 gives 2, 17–33 gives
                // 4, 34–49 gives 6, 50–66 gives 8, 67–83 gives 10, and 84 or more gives 12. For
                // example, releasing at 40 sends 6. The width is sent only when the drag ends, not
                // on each change.
                if (seekBar.getProgress() < 17) {
                    if (onStrokeChange != null) {
                        onStrokeChange.onChangeStroke(2);
                    }
                } else if (seekBar.getProgress() < 34) {
                    if (onStrokeChange != null) {
                        onStrokeChange.onChangeStroke(4);
                    }
                } else if (seekBar.getProgress() < 50) {
                    if (onStrokeChange != null) {
                        onStrokeChange.onChangeStroke(6);
                    }
                } else if (seekBar.getProgress() < 67) {
                    if (onStrokeChange != null) {
                        onStrokeChange.onChangeStroke(8);
                    }
                } else if (seekBar.getProgress() < 84) {
                    if (onStrokeChange != null) {
                        onStrokeChange.onChangeStroke(10);
                    }
                } else if (seekBar.getProgress() >= 84) {
                    if (onStrokeChange != null) {
                        onStrokeChange.onChangeStroke(12);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        ConfigSubject.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable o, Object arg) {
        // adapter is null until initView has run, so early notifications are dropped.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Syncs the view with the host's current selection. It sends the host's width back through
     * onChangeStroke, fills the list with every TitleColorEnum value when it is empty, marks the
     * entry whose color equals the host's color, and gives the list to the adapter. Any exception
     * is caught and ignored.
     */
    private void setDatas() {
        try {
            int selectColor;
            int selectStrokeWidth;
            // Without a host both values fall back to the sentinel, so the onChangeStroke call
            // below is skipped and no color is marked.
            if (onStrokeChange != null) {
                selectColor = onStrokeChange.getSelectColor();
                selectStrokeWidth = onStrokeChange.getSelectStrokeWidth();
            } else {
                selectColor = COLOR_DISABLE;
                selectStrokeWidth = COLOR_DISABLE;
            }
            if (selectStrokeWidth != COLOR_DISABLE) {
                onStrokeChange.onChangeStroke(selectStrokeWidth);
            }
            // The list is filled only when empty; a non-empty list keeps its items and only has
            // its flags reset.
            if (titleColorEnums == null || titleColorEnums.size() <= 0) {
                titleColorEnums = new ArrayList<>();
                titleColorEnums.addAll(Arrays.asList(TitleColorEnum.values()));
            }
            // Selection flags live on the enum constants themselves, so every list of
            // TitleColorEnum values shares them. With the sentinel, every flag is cleared.
            {
                for (int i = 0; titleColorEnums != null && i < titleColorEnums.size(); i++) {
                    if (selectColor != COLOR_DISABLE && titleColorEnums.get(i).getColor() == selectColor) {
                        titleColorEnums.get(i).setSelected(true);
                    } else {
                        titleColorEnums.get(i).setSelected(false);
                    }
                }
            }
            if (adapter != null) {
                adapter.setNewData(titleColorEnums);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void lazyLoad() {
        setDatas();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final long currentTimeMills = System.currentTimeMillis();
        // Clicks within 1000 ms of the last accepted one are refused with a tip. If a click at 0
        // is accepted, a click at 800 is refused and one at 1200 is accepted.
        if (currentTimeMills - lastPressMills <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = currentTimeMills;
        // The adapter parameter shadows the field, hence this.adapter for the selection highlight.
        if (onStrokeChange != null) {
            onStrokeChange.onChangeStokeColor(titleColorEnums.get(position));
            this.adapter.select(position);
        }
    }

    /**
     * Implemented by the host; the defaults report the sentinel, so a host with no current
     * selection need not override them.
     */
    public interface OnStrokeChange {
        default int getSelectColor() {
            return COLOR_DISABLE;
        }

        default int getSelectStrokeWidth() {
            return COLOR_DISABLE;
        }

        void onChangeStroke(int px);

        void onChangeStokeColor(TitleColorEnum titleColorEnum);
    }
}
