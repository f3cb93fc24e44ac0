/*
 * Handles the red-packet part of a chat message. It either opens ChatRedpackEditActivity to add or
 * edit a red packet in the current message, or it lists earlier red packets that the message can
 * claim and reports the chosen one to the host through OnRedpackChangeListener. init stores the
 * current item and the whole chat in the arguments, and initView reads them back. getRedpackBeans
 * filters the chat into the adapter's list. The bottom bar and the claim list are shown one at a
 * time: init resets to the bottom bar and the claim button swaps in the list.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.activity.ChatRedpackEditActivity;
import cn.valmevik.sayingwrod.ui.adapter.ChatRedpackGetAdapter;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChatRedpackFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Extra keys for the edit-screen intent. ITEM_DATA and ITEM_VIDEO below are the argument keys.
     */
    public static final String REDPACK_DATA = "redpack_data";
    public static final String REDPACK_VIDEO = "redpack_video";
    /**
     * Request code for the edit activity started with startActivityForResult.
     */
    public static final int REQUEST_CODE = 0;

    @BindView(R.id.rv_redpack)
    RecyclerView rvRedpack;
    @BindView(R.id.btn_redpackEdit)
    TextView tvAdd;
    @BindView(R.id.cl_botton)
    View clBotton;
    @BindView(R.id.ll_redpack)
    View llRedpack;

    private ChatRedpackGetAdapter redpackGetAdapter;
    public static final String ITEM_DATA = "itemData";
    public static final String ITEM_VIDEO = "videoData";
    private ChatVideoItemBean itemBean;
    private ChatVideoObject videoObject;

    /**
     * Arguments let initView restore both objects later, and views that already exist are updated
     * now. Once views are bound, itemBean must be non-null. Once the adapter exists, videoObject
     * must be non-null too, since both are dereferenced.
     */
    public void init(ChatVideoItemBean itemBean, ChatVideoObject videoObject){
        this.itemBean = itemBean;
        this.videoObject = videoObject;
        Bundle args = getArguments();
        if(args == null){
            args = new Bundle();
            setArguments(args);
        }
        args.putSerializable(ITEM_DATA, itemBean);
        args.putSerializable(ITEM_VIDEO, videoObject);
        if(tvAdd != null){
            tvAdd.setText(itemBean.getContentType() == ChatVideoItemBean.ChatContentType.REDPACK ? "编辑红包": "新增红包");
            // Every init returns to the bottom bar and hides any open claim list.
            clBotton.setVisibility(View.VISIBLE);
            llRedpack.setVisibility(View.GONE);
        }
        if(redpackGetAdapter != null){
            redpackGetAdapter.setItemBean(itemBean);
            redpackGetAdapter.replaceData(getRedpackBeans(videoObject));
        }
    }


    @Override
    protected void initView() {
        Bundle args = getArguments();
        if(args != null){
            itemBean = (ChatVideoItemBean) args.getSerializable(ITEM_DATA);
            videoObject =  (ChatVideoObject)args.getSerializable(ITEM_VIDEO);
        }

        if(tvAdd != null) {
            tvAdd.setText( itemBean != null && itemBean.getContentType() == ChatVideoItemBean.ChatContentType.REDPACK? "编辑红包": "新增红包");
            clBotton.setVisibility(View.VISIBLE);
            llRedpack.setVisibility(View.GONE);
        }
        // Starts empty so the adapter gets a list even when no chat was stored.
        List<ChatVideoItemBean> videoItemBeans = new ArrayList<>();
        if(videoObject != null) {
            videoItemBeans = getRedpackBeans(videoObject);
        }

        if(rvRedpack != null) {
            redpackGetAdapter = new ChatRedpackGetAdapter(videoItemBeans);
            redpackGetAdapter.setItemBean(itemBean);
            redpackGetAdapter.setOnItemChildClickListener(this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            rvRedpack.setLayoutManager(linearLayoutManager);
            rvRedpack.setAdapter(redpackGetAdapter);
        }
    }

    /**
     * Collects REDPACK items that come before itemBean in the chat. If itemBean is on the LEFT,
     * only RIGHT-side red packets count. Otherwise every red packet counts except itemBean itself.
     * Example: the chat [A red RIGHT, B text, C current LEFT, D red RIGHT] gives [A]. The result
     * is empty when there is no chat or no itemBean. chatVideoObject itself must not be null.
     */
    private List<ChatVideoItemBean> getRedpackBeans(ChatVideoObject chatVideoObject){
        List<ChatVideoItemBean> chatVideoItemBeans = new ArrayList<>();
        if(Utils.isEmptyList(chatVideoObject.getChatList())) return chatVideoItemBeans;
        if(itemBean == null ) {
            return chatVideoItemBeans;
        }
        for (int i = 0; i < chatVideoObject.getChatList().size(); i++) {
            ChatVideoItemBean chatVideoItemBean = chatVideoObject.getChatList().get(i);
            if(chatVideoItemBean.getContentType() == ChatVideoItemBean.ChatContentType.REDPACK) {
                if(itemBean.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {

                   if(chatVideoItemBean.getType() == ChatVideoItemBean.ChatPostionType.RIGHT) {
                       chatVideoItemBeans.add(chatVideoItemBean);
                   }
                }else {
                    //自己发的红包不能领
                    if(itemBean.getId() != chatVideoItemBean.getId()){
                        chatVideoItemBeans.add(chatVideoItemBean);
                    }

                }
            }
            // This id check runs after the add step, so the scan stops at itemBean and later
            // messages are never included.
            if(chatVideoItemBean.getId() == itemBean.getId()){
                return chatVideoItemBeans;
            }
        }
        return  chatVideoItemBeans;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_chat_redpack;
    }

    @Override
    protected void inject() {

    }

    @OnClick({R.id.btn_redpackEdit, R.id.btn_getRedpack})
    public void onClick(View view) {
        if(view.getId() == R.id.btn_redpackEdit){
            Intent intent = new Intent(getContext(), ChatRedpackEditActivity.class);
            intent.putExtra(REDPACK_DATA, itemBean);
            intent.putExtra(REDPACK_VIDEO, videoObject);
            // The activity starts the edit screen, not this fragment, so the result goes to the
            // activity's onActivityResult.
            getLifecycleActivity().startActivityForResult(intent, REQUEST_CODE);
            StatUtil.onStat("17_message_red_send");
        } else if(view.getId() == R.id.btn_getRedpack) {
            //领取红包
            clBotton.setVisibility(View.GONE);
            llRedpack.setVisibility(View.VISIBLE);
            StatUtil.onStat("17_message_red_accept");
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ChatVideoItemBean chatVideoItemBean = (ChatVideoItemBean) adapter.getItem(position);
        // The checkbox state is read after the click, so checked means the user has just selected
        // this red packet.
        CheckBox checkBox = (CheckBox)view.findViewById(R.id.cb_redpack);
        if(itemBean != null){
            if(checkBox.isChecked()) {
                // Only one id is kept, so selecting a row replaces any earlier choice.
                itemBean.setReceiveRedpackId(chatVideoItemBean.getId());
                if(getContext() instanceof OnRedpackChangeListener) {
                    ((OnRedpackChangeListener)getContext()).onRedpackChange(itemBean.getReceiveRedpackId(), chatVideoItemBean);
                }
            } else {//未选中
                // Deselecting stores 0 on the bean but reports -1 and null to the host.
                itemBean.setReceiveRedpackId(0);
                if(getContext() instanceof OnRedpackChangeListener) {
                    ((OnRedpackChangeListener)getContext()).onRedpackChange(-1L, null);
                }
            }
            // Redraws every row, not only the tapped one, after the selection on itemBean changes.
            redpackGetAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Host callback. id is the chosen red packet's id, or -1 with a null item when the choice is
     * cleared.
     */
    public interface OnRedpackChangeListener {
        public void onRedpackChange(long id, ChatVideoItemBean itemBean);
    }
}
