/*
 * Shows an editable money amount for a red-packet claim, filled from a ChatRedpackGetBean, and
 * reports each user edit to the hosting context. init saves the bean in the arguments Bundle under
 * TAG_DATA so that initView can read it back. Either path fills etMoney, but only once the view is
 * bound. afterTextChanged passes edits to onMoneyChange only when the context implements
 * OnRedpackGetMoneyChangeListener; otherwise they are dropped.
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

/**
 * 领取红包时，选择的 金额。
 */
public class ChatRedpackGetMoneyFragment extends BaseFragment implements TextWatcher {
    public static final String TAG_DATA = "tag_data";
    @BindView(R.id.et_money)
    EditText etMoney;
    private ChatRedpackGetBean bean;

    @Override
    protected int getLayout() {
        return R.layout.fragment_chat_redpack_get_money;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            // If the arguments lack this key, getSerializable returns null and the field is left
            // as it is.
            bean = (ChatRedpackGetBean) getArguments().getSerializable(TAG_DATA);
        }
        if (etMoney != null && bean != null) {
            // The watcher is detached around setText, so filling the field from the bean does not
            // send onMoneyChange back to the host. Only edits made afterwards are reported.
            etMoney.removeTextChangedListener(this);
            etMoney.setText(bean.getMoney());
            etMoney.addTextChangedListener(this);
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
        // This is null when init runs before the view is bound; initView then fills the field from
        // the saved arguments.
        if (etMoney != null) {
            etMoney.removeTextChangedListener(this);
            etMoney.setText(bean.getMoney());
            etMoney.addTextChangedListener(this);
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
        if (getContext() instanceof OnRedpackGetMoneyChangeListener) {
            ((OnRedpackGetMoneyChangeListener)getContext()).onMoneyChange(s.toString());
        }
    }


    public interface OnRedpackGetMoneyChangeListener {
        void onMoneyChange(String money);
    }


}
