/*
 * Shows an editable time value for a red-packet claim, filled from a ChatRedpackGetBean, and sends
 * each user edit to the hosting context. init keeps the bean in the arguments under TAG_DATA so
 * that initView can restore it when the view is built. Both paths fill etTime if it is bound.
 * afterTextChanged calls onTimeChange only when the context implements
 * OnRedpackGetTimeChangeListener.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ChatRedpackGetBean;
import cn.valmevik.sayingwrod.ui.BaseFragment;

public class ChatRedpackGetTimeFragment extends BaseFragment implements TextWatcher {
    public static final String TAG_DATA = "tag_data";
    @BindView(R.id.et_time)
    EditText etTime;
    private ChatRedpackGetBean bean;

    @Override
    protected int getLayout() {
        return R.layout.fragment_chat_redpack_get_time;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            // A missing key yields null here, which leaves etTime untouched below.
            bean = (ChatRedpackGetBean) getArguments().getSerializable(TAG_DATA);
        }
        if (etTime != null && bean != null) {
            // Removing the watcher first keeps this programmatic setText from echoing the bean's
            // own time back to the host as an edit.
            etTime.removeTextChangedListener(this);
            etTime.setText(bean.getTime());
            etTime.addTextChangedListener(this);
        }
    }

    public void init(ChatRedpackGetBean bean) {
        this.bean = bean;
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            setArguments(bundle);
        }
        bundle.putSerializable(TAG_DATA, bean);
        // etTime is null before binding; the value saved above is then applied by initView.
        if (etTime != null) {
            etTime.removeTextChangedListener(this);
            etTime.setText(bean.getTime());
            etTime.addTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (getContext() instanceof OnRedpackGetTimeChangeListener) {
            ((OnRedpackGetTimeChangeListener) getContext()).onTimeChange(s.toString());
        }
    }

    public interface OnRedpackGetTimeChangeListener {
        void onTimeChange(String time);
    }


}
