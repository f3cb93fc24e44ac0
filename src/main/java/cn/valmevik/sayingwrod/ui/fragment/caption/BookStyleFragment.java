/*
 * Text-style panel for the book list. It has a transparency slider shown as a percent, a
 * line-spacing slider shown as a multiplier, and three alignment buttons. Slider changes call the
 * host's OnBookStyleChange and then refresh the slider's label. Releasing a slider logs one stat
 * event, and alignment taps update the buttons' selected states, notify the host and log a stat.
 * onViewCreated calls initView, which attaches the listeners and sets the defaults of 100%
 * transparency and spacing progress 50.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.BookStyleFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.BookStyleFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.util.StatUtil;

import java.math.BigDecimal;

/**
 * 书单文字样式
 */

public class BookStyleFragment extends BaseFragment<BookStyleFragmentPresenter> implements BookStyleFragmentContract.View, SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.fragment_title_style_trans_num)
    TextView transNum;
    @BindView(R.id.fragment_title_style_transparency)
    SeekBar transSeekbar;
    @BindView(R.id.fragment_title_style_line_padding_num)
    TextView paddingNum;
    @BindView(R.id.fragment_title_style_line_padding)
    SeekBar paddingSeekbar;
    @BindView(R.id.text_left_align)
    TextView leftAlign;
    @BindView(R.id.text_center_align)
    TextView centerAlign;
    @BindView(R.id.text_right_align)
    TextView rightAlign;
    /**
     * Host callback set in onAttach. Slider changes check it for null, but alignment taps call it
     * directly.
     */
    OnBookStyleChange onStyleChange;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnBookStyleChange) {
            onStyleChange = (OnBookStyleChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnStyleChange接口");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new BookStyleFragmentPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_book_style;
    }

    @Override
    protected void initView() {
        transSeekbar.setOnSeekBarChangeListener(this);
        paddingSeekbar.setOnSeekBarChangeListener(this);
        // The listeners are attached first, so setting these defaults can also notify the host
        // through onProgressChanged. Progress 50 shows as 1.5.
        setTransparency(100);
        setLinePadding(50);
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public void setTransparency(int transparency) {
        if (transSeekbar != null) {
            transSeekbar.setProgress(transparency);
        }
        if (transNum != null) {
            transNum.setText(transparency + "%");
        }
    }

    @Override
    public void setLinePadding(int padding) {
        // Unlike setTransparency this has no null checks, so both views must already be bound.
        paddingSeekbar.setProgress(padding);
        paddingNum.setText(String.valueOf(formatTrans(padding)));
    }

    /**
     * Converts slider progress to a spacing multiplier as 1 + progress × 0.01, rounded half-up to
     * one decimal. For example 50 gives 1.5, 34 gives 1.3 and 100 gives 2.0. Any exception falls
     * back to 1.0.
     */
    private float formatTrans(int trans) {
        try {
            BigDecimal bigDecimal = new BigDecimal(1 + trans * 0.01);
            return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
            return 1.0f;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The slider id picks which host method is notified. Each case then rewrites the same
        // progress so the label matches.
        switch (seekBar.getId()) {
            case R.id.fragment_title_style_line_padding:
                if (onStyleChange != null) {
                    onStyleChange.onLinePaddingChange(formatTrans(progress));
                    setLinePadding(progress);
                }
                break;
            case R.id.fragment_title_style_transparency:
                if (onStyleChange != null) {
                    onStyleChange.onTransparencyChange(progress);
                    setTransparency(progress);
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Stats are logged once when a drag ends, not on every progress step. The spacing stat
        // records the converted multiplier, not the raw progress.
        if (seekBar == transSeekbar) {
            StatUtil.onStat("4_shudan_word_style_option", String.valueOf("透明度:" +seekBar.getProgress()));
        } else if (seekBar == paddingSeekbar) {
            StatUtil.onStat("4_shudan_word_style_option", String.valueOf("行间距:" +formatTrans(seekBar.getProgress())));
        }
    }

    @OnClick({R.id.text_left_align, R.id.text_center_align, R.id.text_right_align})
    public void onViewClicked(View view) {
        // Only the tapped button is marked selected. The host receives align code 1 for left, 3
        // for center and 2 for right, and each tap also logs a stat.
        switch (view.getId()) {
            case R.id.text_left_align:
                leftAlign.setSelected(true);
                centerAlign.setSelected(false);
                rightAlign.setSelected(false);
                onStyleChange.onTextAlign(1);
                onStatis("4_shudan_word_style_option", "居左");
                break;
            case R.id.text_center_align:
                leftAlign.setSelected(false);
                centerAlign.setSelected(true);
                rightAlign.setSelected(false);
                onStyleChange.onTextAlign(3);
                onStatis("4_shudan_word_style_option", "居中");
                break;
            case R.id.text_right_align:
                leftAlign.setSelected(false);
                centerAlign.setSelected(false);
                rightAlign.setSelected(true);
                onStyleChange.onTextAlign(2);
                onStatis("4_shudan_word_style_option", "居右");
                break;
        }
    }

    /**
     * Host contract: transparency as the slider percent, line spacing as the multiplier from
     * formatTrans, and alignment as code 1, 2 or 3.
     */
    public interface OnBookStyleChange {
        void onTransparencyChange(int transparency);

        void onLinePaddingChange(float mul);

        void onTextAlign(int align);
    }
}
