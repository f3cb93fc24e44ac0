/*
 * Shows six aspect-ratio options in a four-column grid and reports the chosen HDScreenRatioEnum to
 * the hosting Context, which must implement OnScreenRatioChangeListener. The constructor checks
 * this and throws otherwise, so later casts of getContext() rely on it. initMenu marks the current
 * ratio of a chat object, shows the panel and picks the item-click behaviour for that object.
 * onItemClick moves the single selection and reports it, and the submit button hides the panel and
 * reports onMenuHide.
 */
package cn.valmevik.sayingwrod.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.view.bean.ChatBaseObject;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.HDScreenRatioEnum;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 高清分屏 画面比例菜单
 */
public class ChatScreenRatioMenu extends RelativeLayout implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * These positions match the ids 0–5 that getScreenRatioList gives each option, in the same
     * order.
     */
    public final static int POSITION_ORIGINAL = 0;          //原始
    public final static int POSITION_ONE_TO_ONE = 1;        //1：1
    public final static int POSITION_FOUR_TO_THREE = 2;     //4：3
    public final static int POSITION_THREE_TO_FOUR = 3;     //3：4
    public final static int POSITION_NINE_TO_SIXTEEN = 4;   //9：16
    public final static int POSITION_SIXTEEN_TO_NINE = 5;   //16：9



    RecyclerView rvList;

    public ChatScreenRatioMenu(Context context) {
        this(context, null);
    }

    public ChatScreenRatioMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatScreenRatioMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The host hears onMenuShow before the null check on rvList, so if the list is missing it is
     * told the menu showed even though the panel stays hidden.
     */
    public void initMenu(ChatBaseObject videoObject) {
        ((OnScreenRatioChangeListener) getContext()).onMenuShow();
        if(rvList==null){return;}
        // A freshly built list is used on each call, so check flags from an earlier call are not
        // carried over.
        List<ScreenRatioBean> list = getScreenRatioList();
        for (int i = 0; i < list.size(); i++) {
            ScreenRatioBean bean = list.get(i);
            // Enum constants are compared by identity, so only the entry whose ratio matches is
            // checked; if none matches, no item is marked.
            if (bean.getRadio() == videoObject.getScreenRatio()) {
                bean.setCheck(true);
            } else {
                bean.setCheck(false);
            }
        }
        // replaceData swaps the adapter's data for the freshly flagged list and redraws it.
        BaseQuickAdapter adapter = (BaseQuickAdapter) rvList.getAdapter();
        adapter.replaceData(list);
        setVisibility(VISIBLE);

        if(videoObject instanceof ChatVideoObject){
            ChatVideoObject chatVideoObject = (ChatVideoObject) videoObject;
            // A video with a non-zero top or bottom shift gets a handler that only shows a toast,
            // so its ratio cannot change. The listener is set again on every call, so it always
            // follows the latest object.
            if(chatVideoObject.getTopShift() != 0 || chatVideoObject.getBottomShift() != 0){
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(final BaseQuickAdapter adapter, View view, int position) {
                        ToastUtil.showText(getContext(),"设置高度后不支持调整比例");
                    }
                });
            }else{
                adapter.setOnItemClickListener(this);
            }
        }else{
            adapter.setOnItemClickListener(this);
        }
    }


    /**
     * Runs from the constructor, so the listener check fails as soon as the view is built in a
     * Context that does not implement the interface.
     */
    protected void initView(Context context) {
        if (!(getContext() instanceof OnScreenRatioChangeListener)) {
            throw new NullPointerException("activity 需要实现ChatRecallListener接口");
        }

        View view = LayoutInflater.from(context).inflate(R.layout.fragment_chat_screen_ratio, this, true);
        rvList = view.findViewById(R.id.rv_list);
        // A change duration of 0 stops the item animator from cross-fading items when
        // notifyDataSetChanged redraws the selection.
        rvList.getItemAnimator().setChangeDuration(0);
        // The submit button is the only view given this class as its click listener, so onClick
        // always means close.
        view.findViewById(R.id.iv_screen_ratio_submit).setOnClickListener(this);

        // With 4 spans the six options fill two rows, 4 and then 2.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        rvList.setLayoutManager(staggeredGridLayoutManager);

        ScreenRatioAdapter screenRatioAdapter = new ScreenRatioAdapter(getScreenRatioList());
        rvList.setAdapter(screenRatioAdapter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Keeps a single selection: only the tapped position stays checked, for example tapping 2
        // clears 0 and checks 4:3.
        final List<ScreenRatioBean> dataSource = adapter.getData();
        for (int i = 0; i < dataSource.size(); i++) {
            dataSource.get(i).setCheck(i == position);
        }
        adapter.notifyDataSetChanged();
        final ScreenRatioBean item = (ScreenRatioBean) adapter.getItem(position);
        // getItem can return null for a position outside the data, so the host is told only about
        // a real option.
        if(item!=null) {
            ((OnScreenRatioChangeListener) getContext()).onScreenRatioChange(item.getRadio());
        }
    }

    @Override
    public void onClick(View v) {
        setVisibility(GONE);
        ((OnScreenRatioChangeListener) getContext()).onMenuHide();
    }


    public interface OnScreenRatioChangeListener {
        void onScreenRatioChange(HDScreenRatioEnum screenRatioEnum);

        void onMenuShow();

        void onMenuHide();
    }

    /**
     * Builds new beans on each call, with ids equal to the POSITION_ constants and the original
     * ratio first as clear.
     */
    private List<ScreenRatioBean> getScreenRatioList() {
        List<ScreenRatioBean> dataSource = new ArrayList<>();
        dataSource.add(new ScreenRatioBean(0, R.mipmap.icon_ratio_original, HDScreenRatioEnum.clear));
        dataSource.add(new ScreenRatioBean(1, R.mipmap.icon_ratio_1, HDScreenRatioEnum.ratio_1_1));
        dataSource.add(new ScreenRatioBean(2, R.mipmap.icon_ratio_2, HDScreenRatioEnum.ratio_4_3));
        dataSource.add(new ScreenRatioBean(3, R.mipmap.icon_ratio_3, HDScreenRatioEnum.ratio_3_4));
        dataSource.add(new ScreenRatioBean(4, R.mipmap.icon_ratio_4, HDScreenRatioEnum.ratio_9_16));
        dataSource.add(new ScreenRatioBean(5, R.mipmap.icon_ratio_5, HDScreenRatioEnum.ratio_16_9));
        return dataSource;
    }

    /**
     * One grid option: its id, icon resource, ratio enum and whether it is currently checked.
     */
    private class ScreenRatioBean {

        int id;
        int imageRes;

        HDScreenRatioEnum radio;
        boolean isCheck;

        public ScreenRatioBean(int id, int imageRes, HDScreenRatioEnum radio) {
            this.id = id;
            this.imageRes = imageRes;
            this.radio = radio;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public HDScreenRatioEnum getRadio() {
            return radio;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getImageRes() {
            return imageRes;
        }

        public void setImageRes(int imageRes) {
            this.imageRes = imageRes;
        }
    }


    private class ScreenRatioAdapter extends BaseQuickAdapter<ScreenRatioBean, BaseViewHolder> {

        public ScreenRatioAdapter(List<ScreenRatioBean> data) {
            super(R.layout.item_chat_screen_ratio, data);
        }

        /**
         * The title comes from the enum's tag, and the checked flag drives the root view's
         * selected state.
         */
        @Override
        protected void convert(BaseViewHolder helper, ScreenRatioBean item) {
            ImageView ivHead = helper.getView(R.id.iv_head);
            TextView tvTitle = helper.getView(R.id.tv_title);

            ivHead.setImageResource(item.getImageRes());
            tvTitle.setText(item.getRadio().getTag());

            helper.getView(R.id.v_root).setSelected(item.isCheck());
        }
    }

}
