/*
 * Renders lyric lines as rows whose look reflects their role: start and end lines get a stronger
 * red background, a visible label from string resources and an arrow icon, a selected line gets a
 * faint red tint, and other lines stay transparent. The start check comes first, so a line flagged
 * as both start and end shows as a start. Each row's container forwards touch events to a listener
 * the host registers through setOnTouchListener, which receives the holder so it can tell which
 * row was touched.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.LyricBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LyricAdapter extends BaseQuickAdapter<LyricBean.ContentBean, BaseViewHolder> {
    public LyricAdapter(int layoutResId, @Nullable List<LyricBean.ContentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LyricBean.ContentBean item) {

        if (item.isStart()) {
            helper.setText(R.id.adapter_lyric_content, item.getLyrics());
            // Alpha 7f gives roughly half opacity for boundary lines, against 1c, a much fainter
            // tint, for a line that is only selected.
            helper.setBackgroundColor(R.id.adapter_lyric_rl, Color.parseColor("#7fFF5D5D"));
            helper.setVisible(R.id.adapter_lyric_becon, true);
            ((AppCompatTextView) helper.getView(R.id.adapter_lyric_becon))
                    .setText(App.instance.getResources().getString(R.string.lyric_becon_start));
            helper.setVisible(R.id.im_lyric_tag, true);
            helper.setImageResource(R.id.im_lyric_tag, R.mipmap.icon_lyric_start_arrow);

        } else if (item.isEnd()) {
            helper.setText(R.id.adapter_lyric_content, item.getLyrics());
            helper.setBackgroundColor(R.id.adapter_lyric_rl, Color.parseColor("#7fFF5D5D"));
            helper.setVisible(R.id.adapter_lyric_becon, true);
            ((AppCompatTextView) helper.getView(R.id.adapter_lyric_becon))
                    .setText(App.instance.getResources().getString(R.string.lyric_becon_end));
            helper.setVisible(R.id.im_lyric_tag, true);
            helper.setImageResource(R.id.im_lyric_tag, R.mipmap.icon_lyric_end_arrow);
        } else {
            // Every branch sets the background and the label and arrow visibility, so a recycled
            // row that last showed a start or end line does not keep those marks.
            if (item.isSelected()) {
                helper.setText(R.id.adapter_lyric_content, item.getLyrics());
                helper.setBackgroundColor(R.id.adapter_lyric_rl, Color.parseColor("#1cFF5D5D"));
                helper.setVisible(R.id.adapter_lyric_becon, false);
                helper.setVisible(R.id.im_lyric_tag, false);
            } else {
                helper.setText(R.id.adapter_lyric_content, item.getLyrics());
                helper.setBackgroundColor(R.id.adapter_lyric_rl, Color.TRANSPARENT);
                helper.setVisible(R.id.adapter_lyric_becon, false);
                helper.setVisible(R.id.im_lyric_tag, false);
            }
        }

        // The listener field is read when the touch happens, not at bind time, so a listener set
        // after rows are bound still takes effect; with none set the event is not consumed and
        // normal touch handling continues.
        helper.setOnTouchListener(R.id.adapter_lyric_rl,
                (v, event) -> onTouchListener != null ? onTouchListener.onTouchChange(v, helper) : false);
    }

    private OnTouchChangeListener onTouchListener;

    public interface OnTouchChangeListener {
        boolean onTouchChange(View v, BaseViewHolder helper);
    }

    /**
     * Passing null stops forwarding; lambdas on rows bound earlier then return false.
     */
    public void setOnTouchListener(OnTouchChangeListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }
}
