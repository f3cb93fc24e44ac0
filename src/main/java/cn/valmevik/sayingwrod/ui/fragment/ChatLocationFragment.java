/*
 * Edits whether a chat moment shows a location, and the location text, through a switch and a text
 * field. init stores the ChatMomentItemBean in the arguments and, if the views exist, writes its
 * values straight into them. initView applies the stored values when the views are first built.
 * Every switch or text change reports the current text and switch state together to the host when
 * it implements OnMomentLocationListener.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.view.bean.ChatMomentItemBean;

public class ChatLocationFragment extends BaseLazyFragment implements CompoundButton.OnCheckedChangeListener,
        TextWatcher {
    public static final String TAG_DATA = "tag_data";
    @BindView(R.id.switch_location)
    Switch switchLocation;
    @BindView(R.id.et_location)
    EditText etLocation;

    @Override
    protected int getLayout() {
        return R.layout.fragment_chat_location;
    }

    @Override
    protected void inject() {
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Applied before the listeners are attached below, so filling the views here reports
            // nothing to the host.
            ChatMomentItemBean momentItemBean = (ChatMomentItemBean) bundle.getSerializable(TAG_DATA);
            if (momentItemBean != null) {
                switchLocation.setChecked(momentItemBean.isNeedLocation());
                etLocation.setText(momentItemBean.getLocation());
            }
        }
        switchLocation.setOnCheckedChangeListener(this);
        etLocation.addTextChangedListener(this);
    }

    public void init(ChatMomentItemBean momentItemBean) {
        Bundle bundle = new Bundle();
        setArguments(bundle);
        bundle.putSerializable(TAG_DATA, momentItemBean);
        // Views are null until initView runs, which then fills them from the stored arguments.
        // Once they exist, these setters fire the attached listeners, so the host hears the new
        // values.
        if (switchLocation != null) {
            // momentItemBean is used without a null check, so callers must pass a bean.
            switchLocation.setChecked(momentItemBean.isNeedLocation());
        }
        if (etLocation != null) {
            etLocation.setText(momentItemBean.getLocation());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Pairs the new switch state with the text field's current text.
        if (getContext() instanceof OnMomentLocationListener) {
            ((OnMomentLocationListener) getContext()).onLocationListener(etLocation.getText().toString(), b);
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
        // Reads the text from etLocation rather than s; both hold the same field's contents.
        if (getContext() instanceof OnMomentLocationListener) {
            ((OnMomentLocationListener) getContext()).onLocationListener(etLocation.getText().toString(), switchLocation.isChecked());
        }
    }

    public interface OnMomentLocationListener {
        void onLocationListener(String location, boolean isNeed);
    }
}
