/*
 * Shows an editable nickname for a red-packet claim, filled from a ChatRedpackGetBean, and
 * forwards user edits to the hosting context. init stores the bean in the arguments so that
 * initView can restore it, and either method fills etNickname when it is bound. Edits reach
 * onNicknameChange only if the context implements OnRedpackNicknameChangeListener.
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
 * 领取红包时，输入的昵称
 */
public class ChatRedpackNicknameFragment extends BaseFragment implements TextWatcher {
    @BindView(R.id.et_nickname)
    EditText etNickname;
    private ChatRedpackGetBean bean;

    @Override
    protected int getLayout() {
        return R.layout.fragment_chat_redpack_nickname;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            // This uses the literal key "tag_data", the same text as TAG_DATA in the sibling
            // fragments. init and initView must use the same key, or the bean is not found here.
            bean = (ChatRedpackGetBean) getArguments().getSerializable("tag_data");
        }
        if (etNickname != null && bean != null) {
            // The watcher is removed during setText, so loading the bean's nickname is not
            // reported to the host as a user change.
            etNickname.removeTextChangedListener(this);
            etNickname.setText(bean.getNickName());
            etNickname.addTextChangedListener(this);
        }
    }

    public void init(ChatRedpackGetBean bean) {
        this.bean = bean;
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            setArguments(bundle);
        }
        bundle.putSerializable("tag_data", bean);
        // If the view is not yet bound, the field is filled later by initView from the arguments.
        if (etNickname != null) {
            etNickname.removeTextChangedListener(this);
            etNickname.setText(bean.getNickName());
            etNickname.addTextChangedListener(this);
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
        if (getContext() instanceof OnRedpackNicknameChangeListener) {
            ((OnRedpackNicknameChangeListener)getContext()).onNicknameChange(s.toString());
        }
    }

    public interface OnRedpackNicknameChangeListener {
        void onNicknameChange(String nickname);
    }


}
