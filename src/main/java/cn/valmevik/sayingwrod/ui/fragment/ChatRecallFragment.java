/*
 * Lets the user turn message recall on or off and choose a recall delay in seconds, and reports
 * each change to the host through ChatRecallListener. initView connects the switch and the seek
 * bar to the host, which must implement that interface. init then loads a ChatVideoItemBean's
 * state into the controls. The red-highlighted delay label is rebuilt by changeRecallDes when a
 * bean is loaded and when a drag ends.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.StringUtil;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class ChatRecallFragment extends BaseFragment {


    @BindView(R.id.switch_recall)
    Switch switchRecall;
    @BindView(R.id.tv_recall_des)
    TextView tvRecallDes;
    @BindView(R.id.sb_recall_time)
    IndicatorSeekBar sbRecallTime;


    /**
     * Red-packet items (REDPACK and REDPACK_ASIDE) get both controls disabled, and any other
     * content type enables them. A null bean leaves the controls unchanged.
     */
    public void init(ChatVideoItemBean bean){
        if(bean != null ){
            switchRecall.setEnabled(bean.getContentType() != ChatVideoItemBean.ChatContentType.REDPACK &&
                    bean.getContentType() != ChatVideoItemBean.ChatContentType.REDPACK_ASIDE);
            sbRecallTime.setEnabled(bean.getContentType() != ChatVideoItemBean.ChatContentType.REDPACK &&
                    bean.getContentType() != ChatVideoItemBean.ChatContentType.REDPACK_ASIDE);
            // If this changes the switch state, the listener attached in initView fires and
            // reports the change to the host too.
            switchRecall.setChecked(bean.isRecall());
            // The bean keeps recall time in milliseconds while the bar works in seconds, so 2500
            // becomes 2.5.
            sbRecallTime.setProgress(bean.getRecallTime() / 1000.0F);
            changeRecallDes( bean.getRecallTime() / 1000.0F);
        }

    }

    @Override
    protected void initView() {
        // Stops at once if the host context lacks the interface, because both listeners below cast
        // getContext() to it on every event.
        if(! (getContext() instanceof ChatRecallFragment.ChatRecallListener)){
            throw new NullPointerException("activity 需要实现ChatRecallListener接口");
        }

        switchRecall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((ChatRecallFragment.ChatRecallListener)getContext()).onSwitchRecall(isChecked);
            }
        });

        sbRecallTime.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Only the end of a drag is handled, so the label, the host and the stat event all
                // get one final value instead of every step in between.
                changeRecallDes(seekBar.getProgressFloat());
                ((ChatRecallFragment.ChatRecallListener)getContext()).onSeekRecallTime(seekBar.getProgressFloat());

                StatUtil.onStat("17_recall_time", seekBar.getProgressFloat() + "");
            }
        });
    }

    private void changeRecallDes(float time){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("发出该消息");
        // start and end enclose only the number and its "s", so only the seconds take the color.
        // EXCLUSIVE_EXCLUSIVE keeps the text appended next outside the span.
        int start = builder.length();
        builder.append(StringUtil.formateNumber(time , 1) + "s" );
        int end = builder.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF5D5D"));
        builder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("后再撤回");
        tvRecallDes.setText(builder);

    }
    @Override
    protected int getLayout() {
        return R.layout.fragment_chat_recall;
    }

    @Override
    protected void inject() {

    }


    /**
     * Host callbacks. The time is in seconds, as read from the seek bar.
     */
    public interface ChatRecallListener {
        void onSwitchRecall(boolean recall);
        void onSeekRecallTime(float time);
    }
}
