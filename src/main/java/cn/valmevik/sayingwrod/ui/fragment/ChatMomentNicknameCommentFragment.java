/*
 * Fragment that supplies fragment_moment_nickname_comment through getLayout; its constructor,
 * inject, initView and init(bean) bodies are empty.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.view.bean.ChatMomentItemBean;

/**
 * @description: 朋友圈 昵称评论Fragment
 */
public class ChatMomentNicknameCommentFragment extends BaseFragment {


    public ChatMomentNicknameCommentFragment() {

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_moment_nickname_comment;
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
