/*
 * Edits the description and amount of one money-type chat item and lets it be linked to an earlier
 * CARRY item in the same chat. init() stores the type, item and chat both in fields and in the
 * arguments Bundle, and initView() rebuilds the screen from that Bundle whenever the views exist
 * or the page becomes visible again. Text edits flow through one TextWatcher into the item, back
 * into the Bundle, and, except for CARRY_GATHERING, to the hosting ChatVideoActivity. A second tab
 * lists candidate CARRY items; checking one links the two ids both ways and reports the change
 * through OnCarryChangeListener.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.activity.ChatVideoActivity;
import cn.valmevik.sayingwrod.ui.adapter.ChatGatheringAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean.ChatContentType;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChatMoneyFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Argument keys: init() writes all five and initView() reads them back, so the Bundle, not the
     * fields, is what the screen is rebuilt from.
     */
    public static final String DATA_TYPE = "data_type";
    public static final String DATA_ITEM = "data_item";
    public static final String DATA_VIDEO = "data_video";
    public static final String DATA_DES = "data_des";
    public static final String DATA_MONEY = "data_money";

    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.et_des)
    EditText etDes;

    @BindView(R.id.transfer_accounts_tv)
    AppCompatTextView mTransferAccountsTv;
    @BindView(R.id.gathering_tv)
    AppCompatTextView mGatheringTv;
    @BindView(R.id.transfer_accounts_ll)
    LinearLayout mTransferAccountsLl;
    @BindView(R.id.gathering_rv)
    RecyclerView mGatheringRv;
    @BindView(R.id.gathering_rl)
    RelativeLayout mGatheringRl;
    @BindView(R.id.gathering_no_data_tv)
    AppCompatTextView mGatheringNoDataTv;
    @BindView(R.id.money_ll)
    LinearLayout mMoneyLl;

    //数据相关
    private String des;
    private String money;
    /**
     * Chooses which pair of item fields the two inputs write to: CARRY and CARRY_GATHERING use the
     * carry fields, every other type uses the redpacket fields.
     */
    private ChatContentType type;
    private ChatVideoItemBean itemBean;
    private ChatVideoObject videoObject;
    private ChatGatheringAdapter mGatheringAdapter;

    public static final int REQUEST_CODE = 0;

    /**
     * Shared by both inputs; only afterTextChanged acts, and it copies both EditTexts each time,
     * so editing either one rewrites both values on the item.
     */
    private TextWatcher textWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (itemBean != null) {
                if (type == ChatContentType.CARRY || type == ChatContentType.CARRY_GATHERING) {
                    itemBean.setCarryDes(etDes.getText().toString());//标题
                    itemBean.setCarryMoney(etMoney.getText().toString());//内容
                } else {
                    itemBean.setRedpacketDes(etDes.getText().toString());
                    itemBean.setRedpacketMoney(etMoney.getText().toString());
                }
                // Writing the text back into the arguments means the next initView(), for example
                // when the page becomes visible again, restores what was typed rather than the
                // value passed to init().
                Bundle arguments = getArguments();
                if (arguments != null) {
                    arguments.putString(DATA_DES, etDes.getText().toString());
                    arguments.putString(DATA_MONEY, etMoney.getText().toString());
                }
                // CARRY_GATHERING edits stay in the item and Bundle only; every other type pushes
                // the updated item to the host activity right away.
                if (type != ChatContentType.CARRY_GATHERING) {
                    ((ChatVideoActivity) getContext()).refreshMoneyItem(type, itemBean);
                }
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.fragment_chat_money;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {
        // init() may call this before the views are bound; returning here is harmless because the
        // data already sits in the Bundle and a later call will pick it up.
        if (etMoney == null) return;
        Bundle arguments = getArguments();
        if (arguments != null) {
            des = arguments.getString(DATA_DES);
            money = arguments.getString(DATA_MONEY);
            type = (ChatContentType) arguments.getSerializable(DATA_TYPE);
            itemBean = (ChatVideoItemBean) arguments.getSerializable(DATA_ITEM);
            videoObject = (ChatVideoObject) arguments.getSerializable(DATA_VIDEO);
        }
        // The watcher is detached while the inputs are filled so setText does not fire
        // afterTextChanged and push a refresh; removing before adding at the end also stops it
        // being registered twice, since this method runs repeatedly.
        etMoney.removeTextChangedListener(textWatch);
        etDes.removeTextChangedListener(textWatch);
        // With no item, the inputs keep whatever text they already had.
        if (itemBean != null) {
            boolean isCarry = type == ChatContentType.CARRY || type == ChatContentType.CARRY_GATHERING;
            if (isCarry) {
                tvDes.setText("备注");
            }
            // A null value clears the input; otherwise the cursor is placed after the restored
            // text.
            if (des != null) {
                etDes.setText(des);
                etDes.setSelection(des.length());//标题
            } else {
                etDes.setText("");//标题
            }
            if (money != null) {
                etMoney.setText(money);//内容
                etMoney.setSelection(money.length());
            } else {
                etMoney.setText("");
            }
        }
        etMoney.addTextChangedListener(textWatch);
        etDes.addTextChangedListener(textWatch);
        // Every rebuild resets the view to the transfer tab.
        initLayoutShow();
        List<ChatVideoItemBean> datas = new ArrayList<>();
        if (videoObject != null) {
            datas = getGatheringBeans(videoObject);
        }
        if (mGatheringRv != null) {
            // A fresh adapter is made on each rebuild, seeded with the current candidate list and
            // the item used to mark the linked row.
            mGatheringAdapter = new ChatGatheringAdapter(datas);
            mGatheringAdapter.setItemBean(itemBean);
            mGatheringAdapter.setOnItemChildClickListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mGatheringRv.setLayoutManager(layoutManager);
            mGatheringRv.setAdapter(mGatheringAdapter);
        }
        setGatheringShow();
    }

    /**
     * 设置汇款界面显示
     */
    private void setGatheringShow() {
        // Shows the list when the adapter has rows and the empty label otherwise, including when
        // no adapter has been created yet.
        if (mGatheringRv == null || mGatheringNoDataTv == null) return;
        if (mGatheringAdapter != null && mGatheringAdapter.getData().size() > 0) {
            mGatheringRv.setVisibility(View.VISIBLE);
            mGatheringNoDataTv.setVisibility(View.GONE);
        } else {
            mGatheringRv.setVisibility(View.GONE);
            mGatheringNoDataTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取转账列表
     */
    private List<ChatVideoItemBean> getGatheringBeans(ChatVideoObject videoObject) {
        // A CARRY item gets no candidates, and neither does a null item or an empty chat list.
        if (itemBean != null && itemBean.getContentType() == ChatVideoItemBean.ChatContentType.CARRY) {
            return new ArrayList<>();
        }
        List<ChatVideoItemBean> carryList = new ArrayList<>();
        if (Utils.isEmptyList(videoObject.getChatList()) || itemBean == null) return carryList;
        // Scans forward and stops at the item itself, so only earlier entries count. Example:
        // [A(CARRY, type 1, receive 0), B(CARRY, type 2, receive 0), item(type 2)] gives [A]; B is
        // dropped for having the same type, and entries after the item are never read. If the
        // item's id is absent, the whole list is scanned.
        for (int i = 0; i < videoObject.getChatList().size(); i++) {
            ChatVideoItemBean chatItem = videoObject.getChatList().get(i);
            if (chatItem.getId() == itemBean.getId()) return carryList;
            if (chatItem.getContentType() == ChatVideoItemBean.ChatContentType.CARRY
                    && chatItem.getType() != itemBean.getType() && chatItem.getReceiveCarryId() <= 0) {
                carryList.add(chatItem);
            }
        }
        return carryList;
    }

    /**
     * 初始化显示
     */
    private void initLayoutShow() {
        // The selected state of the two tab labels is also the tab state that onClick reads.
        mTransferAccountsTv.setSelected(true);
        mGatheringTv.setSelected(false);
        mTransferAccountsLl.setVisibility(View.VISIBLE);
        mGatheringRl.setVisibility(View.GONE);
    }

    @OnClick({R.id.transfer_accounts_tv, R.id.gathering_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.transfer_accounts_tv://转账
                // A tap on the tab that is already selected changes nothing.
                if (!mTransferAccountsTv.isSelected()) {
                    mTransferAccountsTv.setSelected(true);
                    mGatheringTv.setSelected(false);
                    mTransferAccountsLl.setVisibility(View.VISIBLE);
                    mGatheringRl.setVisibility(View.GONE);
                }
                break;
            case R.id.gathering_tv://收款
                if (!mGatheringTv.isSelected()) {
                    mTransferAccountsTv.setSelected(false);
                    mGatheringTv.setSelected(true);
                    mTransferAccountsLl.setVisibility(View.GONE);
                    mGatheringRl.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (etMoney != null) {
                etMoney.removeTextChangedListener(textWatch);
                etDes.removeTextChangedListener(textWatch);
            }
            return;
        }
        initView();
    }

    /**
     * itemBean must be non-null because its fields are read below. Stores everything in fields and
     * the Bundle, rebuilds if the views exist, then refreshes the candidate list for the new item.
     */
    public void init(ChatContentType type, ChatVideoItemBean itemBean, ChatVideoObject videoObject) {
        this.type = type;
        this.itemBean = itemBean;
        this.videoObject = videoObject;
        Bundle bundle = getArguments();
        // A Bundle is created when missing so the values survive until the views exist.
        if (bundle == null) {
            bundle = new Bundle();
            setArguments(bundle);
        }
        bundle.putSerializable(DATA_TYPE, type);
        if (type == ChatContentType.CARRY || type == ChatContentType.CARRY_GATHERING) {
            bundle.putString(DATA_DES, itemBean.getCarryDes());//标题
            bundle.putString(DATA_MONEY, itemBean.getCarryMoney());//内容
        } else {
            bundle.putString(DATA_DES, itemBean.getRedpacketDes());//标题
            bundle.putString(DATA_MONEY, itemBean.getRedpacketMoney());//内容
        }
        bundle.putSerializable(DATA_ITEM, itemBean);
        bundle.putSerializable(DATA_VIDEO, videoObject);
        initView();
        if (mGatheringAdapter != null) {
            mGatheringAdapter.setItemBean(itemBean);
            mGatheringAdapter.replaceData(getGatheringBeans(videoObject));
        }
        setGatheringShow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result for REQUEST_CODE with RESULT_OK is handled. The chosen media path always
        // becomes the cover, and it is also stored as the video cover when it is a video file.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && itemBean != null) {
            CursorData cadata = data.getParcelableExtra("result_media");
            itemBean.setRedpackCover(cadata.getPath());//图片
            if (FileUtil.isVideoDocument(cadata.getPath())) {
                itemBean.setRedpackCoverVideo(cadata.getPath());//视频封面
            }
            if (type != ChatContentType.CARRY_GATHERING) {
                ((ChatVideoActivity) getContext()).refreshMoneyItem(type, itemBean);
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ChatVideoItemBean gatheringBean = (ChatVideoItemBean) adapter.getItem(position);
        CheckBox carryCb = (CheckBox) view.findViewById(R.id.carry_cb);
        if (itemBean == null || gatheringBean == null) return;
        if (carryCb.isChecked()) {//拒绝或接收
            //先清理已领取的转账
            clearHasGetCarry(itemBean.getReceiveCarryId());
            itemBean.setReceiveCarryId(gatheringBean.getId());
            gatheringBean.setReceiveCarryId(itemBean.getId());
            if (getContext() instanceof OnCarryChangeListener) {
                ((OnCarryChangeListener) getContext()).onCarryChange(itemBean.getReceiveCarryId(), gatheringBean);
            }
        } else {
            // Unlinking zeroes both sides and reports -1 with a null bean to the host.
            itemBean.setReceiveCarryId(0);
            gatheringBean.setReceiveCarryId(0);
            if (getContext() instanceof OnCarryChangeListener) {
                ((OnCarryChangeListener) getContext()).onCarryChange(-1, null);
            }
        }
        // Every row is redrawn, not just this one, so a previously checked row reflects the new
        // link.
        mGatheringAdapter.notifyDataSetChanged();
    }

    /**
     * 清理转账
     */
    private void clearHasGetCarry(long receiveCarryId) {
        // A zero or negative id means there was no previous link, so nothing is scanned; otherwise
        // every CARRY entry with that id is reset.
        if (receiveCarryId <= 0 || videoObject == null || Utils.isEmptyList(videoObject.getChatList())) return;
        for (int i = 0; i < videoObject.getChatList().size(); i++) {
            if (videoObject.getChatList().get(i).getContentType() == ChatContentType.CARRY
                    && videoObject.getChatList().get(i).getId() == receiveCarryId) {
                videoObject.getChatList().get(i).setReceiveCarryId(0);
            }
        }
    }

    /**
     * 转账变化监听
     */
    public interface OnCarryChangeListener {
        void onCarryChange(long carryId, ChatVideoItemBean gatheringBean);
    }
}
