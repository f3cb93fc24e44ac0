/*
 * Keeps a list of names for a moment item's praise list and shows each one as a tag with a
 * tap-to-edit name and a delete icon. The list comes from the ChatMomentItemBean in the arguments,
 * which init() can replace at any time. The submit button appends the typed name. After every add
 * or remove, the whole list is passed to the host through OnChatPraiseListener.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ChatUserBean;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.filter.MaxTextNumberFilter;
import cn.valmevik.sayingwrod.view.bean.ChatMomentItemBean;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ChatPraiseFragment extends BaseFragment {

    /**
     * Argument key for the ChatMomentItemBean whose praise list is edited.
     */
    public static final String TAG_DATA = "tag_data";

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tf_names)
    TagFlowLayout tfNames;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    //数据
    private List<ChatUserBean> userList;
    private TagAdapter<ChatUserBean> tagAdapter;

    @Override
    protected int getLayout() {
        return R.layout.fragment_chat_praise;
    }

    @Override
    protected void inject() {
    }

    @Override
    protected void initView() {
        // A missing argument or an empty praise list becomes a fresh empty list, so adding always
        // has a list to write to.
        Bundle arguments = getArguments();
        if (arguments != null) {
            ChatMomentItemBean momentItemBean = (ChatMomentItemBean) arguments.getSerializable(TAG_DATA);
            if (momentItemBean != null && !Utils.isEmptyList(momentItemBean.getPraiseList())) {
                userList = momentItemBean.getPraiseList();
            } else {
                userList = new ArrayList<>();
            }
        } else {
            userList = new ArrayList<>();
        }
        // The name input is capped by MaxTextNumberFilter with a limit of 15.
        etName.setFilters(new InputFilter[]{new MaxTextNumberFilter(15, getContext())});
        setData();
    }


    private void setData() {
        // Each call builds a new adapter and replaces the old one; every tag's listeners capture
        // the position the tag had when its view was made.
        tagAdapter = new TagAdapter<ChatUserBean>(userList) {

            @Override
            public View getView(FlowLayout parent, int position, ChatUserBean bean) {
                View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_moment_praise, tfNames, false);
                TextView textView = (TextView) inflate.findViewById(R.id.tv_name);
                textView.setText(bean.getName());
                //添加监听
                textView.setOnClickListener(new OnItemClickListener(position));
                inflate.findViewById(R.id.iv_delete).setOnClickListener(new OnItemClickListener(position));
                return inflate;
            }
        };
        tfNames.setAdapter(tagAdapter);
    }

    @OnClick(R.id.btn_submit)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                String name = etName.getText().toString();
                // A blank name only shows a toast; the input is left as it is.
                if (Utils.isBlank(name)) {
                    ToastUtil.showText(getContext(), "请输入昵称！");
                    return;
                }
                addPraise(name);
                etName.setText("");
                break;
        }
    }

    /**
     * The new name is appended at the end; the host receives the full list, not only the new
     * entry.
     */
    private void addPraise(String name) {
        ChatUserBean userBean = new ChatUserBean();
        userBean.setName(name);
        userList.add(userBean);
        tagAdapter.notifyDataChanged();//更新
        if (getContext() instanceof OnChatPraiseListener) {
            ((OnChatPraiseListener) getContext()).onChatPraiseChange(userList);
        }
    }

    /**
     * Removes by index, then redraws the tags and reports the full list.
     */
    private void removePraise(int position) {
        userList.remove(position);
        tagAdapter.notifyDataChanged();//更新
        if (getContext() instanceof OnChatPraiseListener) {
            ((OnChatPraiseListener) getContext()).onChatPraiseChange(userList);
        }
    }

    /**
     * If the views are not bound yet, only the Bundle is updated and initView() reads it later;
     * otherwise the list and tags are rebuilt at once. itemBean is read only in that second case.
     */
    public void init(ChatMomentItemBean itemBean) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            setArguments(bundle);
        }
        bundle.putSerializable(TAG_DATA, itemBean);
        if (tfNames != null) {
            userList = !Utils.isEmptyList(itemBean.getPraiseList()) ? itemBean.getPraiseList() : new ArrayList<>();
            setData();
        }
    }

    /**
     * 点赞变化监听
     */
    public interface OnChatPraiseListener {
        void onChatPraiseChange(List<ChatUserBean> recycledBeanList);
    }

    /**
     * Serves both the name and the delete icon of one tag: tapping the name copies it into the
     * input with the cursor at the end and leaves the tag in place, while the delete icon removes
     * the entry at the captured position.
     */
    private class OnItemClickListener implements View.OnClickListener {
        private int position;

        public OnItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_name:
                    String name = userList.get(position).getName();
                    if (!TextUtils.isEmpty(name)) {
                        etName.setText(name);
                        etName.setSelection(name.length());
                    }
                    break;
                case R.id.iv_delete:
                    removePraise(position);
                    break;
            }
        }
    }
}
