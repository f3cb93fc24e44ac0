/*
 * Fragment that supplies fragment_moment_nickname_praise through getLayout; its constructor,
 * inject, initView and init(bean) bodies are empty.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.view.bean.ChatMomentItemBean;

/**
 * @description: 昵称点赞
 */
public class ChatMomentNicknamePraiseFragment extends BaseFragment {


    public ChatMomentNicknamePraiseFragment() {

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_moment_nickname_praise;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {

    }

    public void init(ChatMomentItemBean bean) {

    }
}
