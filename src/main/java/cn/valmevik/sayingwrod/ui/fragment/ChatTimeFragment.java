/*
 * Edits the time text of a moment item and passes each change to the host. init stores the
 * ChatMomentItemBean in new arguments and fills the field if it is bound. initView restores the
 * text from the arguments and only then attaches the fragment as its own text watcher.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.view.bean.ChatMomentItemBean;

public class ChatTimeFragment extends BaseLazyFragment implements TextWatcher {

    public static final String TAG_DATA = "tag_data";
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.et_location)
    EditText etTime;


    public void init(ChatMomentItemBean chatVideoObject) {
        // Each call replaces the arguments with a fresh Bundle.
        Bundle args = new Bundle();
        setArguments(args);
        args.putSerializable(TAG_DATA, chatVideoObject);

        // Before binding the field is null; initView then takes the time from the arguments.
        if (null != etTime) {
            etTime.setText(chatVideoObject.getTime());
        }

    }

    @Override
    protected void initView() {

        Bundle args = getArguments();
        if (args != null) {
            ChatMomentItemBean momentBean = (ChatMomentItemBean) args.getSerializable(TAG_DATA);
            if (null != momentBean) {
                etTime.setText(momentBean.getTime());
            }
        }

        // The watcher is added after the initial setText, so restoring the text does not notify
        // the host.
        etTime.addTextChangedListener(this);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void inject() {

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_chat_time;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Hosts that don't implement the listener, or a null context, are skipped.
        if (getContext() instanceof OnMomentTimeChangeLister) {
            ((OnMomentTimeChangeLister) getContext()).onMomentTimeChange(etTime.getText().toString());
        }
    }

    public interface OnMomentTimeChangeLister {

        void onMomentTimeChange(String momentTime);
    }
}
