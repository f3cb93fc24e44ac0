/*
 * Shows a horizontal row of avatar images for a chat moment's praise list and lets the user remove
 * one or add one picked from the image selector. init stores the ChatMomentItemBean in the
 * arguments and, once the list view exists, replaces the adapter data; initView builds the list
 * from the stored arguments. A picked image becomes a new ChatUserBean whose head URL is the local
 * file path. The whole list is then reported to the host when it implements
 * ChatPraiseFragment.OnChatPraiseListener.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ChatUserBean;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.ui.adapter.ChatMomentHeadPraiseAdapter;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.bean.ChatMomentItemBean;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChatMomentHeadPraiseFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {
    public static final String TAG_DATA = "tag_data";
    /**
     * Request code that ties the selector's result back to onActivityResult.
     */
    public static final int CODE_CHAT_ITEM_IMAGE = 0;
    @BindView(R.id.rv_head)
    RecyclerView rvHead;
    private ChatMomentHeadPraiseAdapter headPraiseAdapter;
    private ChatMomentItemBean itemBean;

    @Override
    protected int getLayout() {
        return R.layout.fragment_moment_head_praise;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        // Starts empty, so a missing bundle, bean or praise list still gives the adapter a list to
        // add to.
        List<ChatUserBean> headPraiseList = new ArrayList<>();
        if (bundle != null) {
            ChatMomentItemBean momentItemBean = (ChatMomentItemBean) bundle.getSerializable(TAG_DATA);
            if (momentItemBean != null) {
                if (!Utils.isEmptyList(momentItemBean.getHeadPraiseList())) {
                    headPraiseList = momentItemBean.getHeadPraiseList();
                }
            }
        }
        headPraiseAdapter = new ChatMomentHeadPraiseAdapter(headPraiseList);
        rvHead.setAdapter(headPraiseAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvHead.setLayoutManager(linearLayoutManager);
        // Child clicks, such as the delete icon in each row, come back to onItemChildClick.
        headPraiseAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_delete) {
            // Removes the row at the clicked position from the adapter's data.
            headPraiseAdapter.remove(position);
        }
    }

    public void init(ChatMomentItemBean itemBean) {
        this.itemBean = itemBean;
        Bundle bundle = new Bundle();
        setArguments(bundle);
        bundle.putSerializable(TAG_DATA, itemBean);
        // rvHead is bound only once initView has run, which is also when headPraiseAdapter is
        // created, so this one check guards both.
        if (rvHead != null) {
            // An empty or null praise list becomes a fresh empty list.
            if (Utils.isEmptyList(itemBean.getHeadPraiseList()))
                headPraiseAdapter.replaceData(new ArrayList<>());
            else
                headPraiseAdapter.replaceData(itemBean.getHeadPraiseList());
        }
    }

    @OnClick({R.id.iv_picture})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_picture:
                openImageSelectActivity();
                break;
            default:
                break;
        }
    }

    public void openImageSelectActivity() {
        // The selector gets need_gif and need_video set to false, plus CODE_CHAT_ITEM_IMAGE, which
        // onActivityResult matches.
        Bundle bundle = new Bundle();
        bundle.putBoolean("need_gif", false);
        bundle.putBoolean("need_video", false);
        LoginLogic.jump(this, ImageSelectActivity.class, bundle, true, CODE_CHAT_ITEM_IMAGE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for this request that came back with RESULT_OK are handled.
        if (requestCode == CODE_CHAT_ITEM_IMAGE && resultCode == Activity.RESULT_OK) {
            // Any exception while reading the result ends handling; from that point no avatar is
            // added and nothing is reported.
            try {
                // Nothing happens unless the result carries a result_media extra holding a
                // non-null CursorData.
                if (data != null && data.hasExtra("result_media")) {
                    CursorData media = data.getParcelableExtra("result_media");
                    if (media != null) {
                        String localPath = media.getPath();
                        ChatUserBean userBean = new ChatUserBean();
                        userBean.setHeadUrl(localPath);
                        // Appends the new avatar at the end of the row before the full list is
                        // reported.
                        headPraiseAdapter.addData(userBean);
                        if (getContext() instanceof ChatPraiseFragment.OnChatPraiseListener) {
                            ((ChatPraiseFragment.OnChatPraiseListener) getContext()).onChatPraiseChange(headPraiseAdapter.getData());
                        }
                    }
                }
            } catch (Exception e) {
            }

        }

    }
}
