/*
 * Holds the chat-bubble settings for a ChatVideoObject: whether bubbles come in from the top or
 * the bottom, and whether they scroll or appear item by item. init stores the object in the
 * arguments and calls initData, which reads it back into videoObject and calls changeView to mark
 * the selected options. Clicks go through onClick to changeDirection or changeAnim. These change
 * the shared videoObject, redraw through changeView, and report the new value to the host context
 * if it implements OnChatDirectionChangeListener.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;

import com.bumptech.glide.Glide;

/**
 * 聊天框出现方向、动画的配置
 */
public class ChatDirectionFragment extends BaseFragment {
    /**
     * Arguments key under which init stores the ChatVideoObject and initData reads it back.
     */
    public static final String TAG_DATA = "tag_data";

    @BindView(R.id.iv_top)
    ImageView ivTop;
    @BindView(R.id.iv_bottom)
    ImageView ivBottom;
    @BindView(R.id.iv_top_bg)
    ImageView cdTop;
    @BindView(R.id.iv_bottom_bg)
    ImageView cdBottom;
    @BindView(R.id.tv_itemByItem)
    TextView tvItemByItem;
    @BindView(R.id.tv_scroll)
    TextView tvScroll;

    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.tv_bottom)
    TextView tvBottom;

    /**
     * Set only from the arguments in initData; the click handlers change this same instance in
     * place.
     */
    private ChatVideoObject videoObject;

    public void init(ChatVideoObject data) {
        Bundle bundle = new Bundle();
        // The Bundle is filled after setArguments, so the put only counts if the fragment keeps
        // this same Bundle instance.
        setArguments(bundle);
        bundle.putSerializable(TAG_DATA, data);
        // Calling initData right away updates the views at once if they are already bound;
        // otherwise changeView returns early and nothing is shown yet.
        initData();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_chat_direction;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initData() {
        super.initData();
        // With no arguments, videoObject stays null and onClick ignores every click.
        Bundle arguments = getArguments();
        if (arguments != null) {
            videoObject = (ChatVideoObject) arguments.getSerializable(TAG_DATA);
            changeView(videoObject);
        }
    }

    @Override
    protected void initView() {

    }

    /**
     * Only these four views react to clicks; the two background images just show which option is
     * selected.
     */
    @OnClick({R.id.iv_top, R.id.iv_bottom, R.id.tv_scroll, R.id.tv_itemByItem})
    public void onClick(View view) {
        // Clicks that arrive before init has supplied an object are dropped, since both handlers
        // dereference videoObject.
        if (videoObject == null) {
            return;
        }
        switch (view.getId()) {
            // The bottom image passes true, which changeDirection stores as showFromBottom; the
            // top image passes false.
            case R.id.iv_bottom:
                changeDirection(true);
                break;
            case R.id.iv_top:
                changeDirection(false);
                break;
            case R.id.tv_scroll:
                changeAnim(true);
                break;
            case R.id.tv_itemByItem:
                changeAnim(false);
                break;
            default:
                break;
        }
    }

    private void changeAnim(boolean isScroll) {
        videoObject.setScroll(isScroll);
        changeView(videoObject);
        // The listener gets the value read back from the object, so it reports whatever setScroll
        // stored.
        if (getContext() instanceof OnChatDirectionChangeListener) {
            ((OnChatDirectionChangeListener) getContext()).onChatAnimChange(videoObject.isScroll());
        }
    }

    private void changeDirection(boolean isTop) {
        // The parameter is stored as showFromBottom, and the listener gets isShowFromBottom(), not
        // a separate top flag.
        videoObject.setShowFromBottom(isTop);
        changeView(videoObject);
        if (getContext() instanceof OnChatDirectionChangeListener) {
            ((OnChatDirectionChangeListener) getContext()).onChatDirectionChange(videoObject.isShowFromBottom());
        }
    }


    private void changeView(ChatVideoObject data) {
        // A null cdBottom means the views are not bound yet, for example when init runs before the
        // layout exists, so nothing is touched.
        if (data == null || cdBottom == null) {
            return;
        }
        // Exactly one of each pair is selected: the top background when showFromBottom is false,
        // and the bottom one when it is true.
        cdTop.setSelected(!data.isShowFromBottom());
        cdBottom.setSelected(data.isShowFromBottom());
        tvScroll.setSelected(data.isScroll());
        tvItemByItem.setSelected(!data.isScroll());
        // GIF loading and label text are skipped while the fragment has no activity, so the Glide
        // calls have a live host.
        if (getLifecycleActivity() != null) {
            // Both modes load the same two asset GIFs; only the labels differ, with direction
            // words when scrolling and position words otherwise.
            if (data.isScroll()) {
                Glide.with(this).asGif().load("file:///android_asset/chat_bottom_to_top.gif").into(ivBottom);
                Glide.with(this).asGif().load("file:///android_asset/chat_top_to_bottom.gif").into(ivTop);
                tvTop.setText("向下");
                tvBottom.setText("向上");

            } else {
                Glide.with(this).asGif().load("file:///android_asset/chat_bottom_to_top.gif").into(ivBottom);
                Glide.with(this).asGif().load("file:///android_asset/chat_top_to_bottom.gif").into(ivTop);
                tvTop.setText("从顶部");
                tvBottom.setText("从底部");
            }
        }

    }


    /**
     * Must be implemented by the fragment's context to receive changes; other contexts are skipped
     * silently.
     */
    public interface OnChatDirectionChangeListener {
        void onChatDirectionChange(boolean isTop);

        void onChatAnimChange(boolean isScroll);
    }
}
