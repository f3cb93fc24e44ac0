/*
 * Edits a ChatVideoObject's top-bar visibility, bottom-bar visibility and chat title through two
 * switches and a text field. The owner calls init, which stores the object in the arguments and
 * the field; initData then copies its values into the views once they are bound. Each user change
 * is written back into the stored object. When the hosting context implements
 * OnChatLayoutChangeListener, it is also told the new value.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.util.filter.MaxTextNumberFilter;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;

public class ChatLayoutFragment extends BaseFragment {
    /**
     * Bundle key under which init stores the ChatVideoObject for initData to read back.
     */
    public static final String TAG_DATA = "tag_data";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.switch_top)
    Switch switchTop;
    @BindView(R.id.ll_top)
    RelativeLayout llTop;
    @BindView(R.id.switch_bottom)
    Switch switchBottom;
    @BindView(R.id.ll_bottom)
    RelativeLayout llBottom;
    /**
     * Object the listeners write into; null until init runs, and while it is null every change
     * from the views is dropped.
     */
    private ChatVideoObject videoObject;

    @Override
    protected int getLayout() {
        return R.layout.fragment_chat_layout;
    }

    @Override
    protected void inject() {
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reads the object back from the arguments rather than from the field, so values kept
            // in the arguments also reach the views.
            ChatVideoObject videoObject = (ChatVideoObject) bundle.getSerializable(TAG_DATA);
            // switchBottom stands in for all bound views; while it is null this call sets nothing.
            if (videoObject != null && switchBottom != null) {
                // These setters can fire the listeners added in initView. init assigns the field
                // before calling here, so any echoed value lands in the same object it came from.
                switchBottom.setChecked(videoObject.isShowBottom());
                etTitle.setText(videoObject.getChatTitle());
                switchTop.setChecked(videoObject.isShowTop());
            }
        }
    }

    public void init(ChatVideoObject videoObject) {
        this.videoObject = videoObject;
        Bundle bundle = new Bundle();
        // The bundle is attached before it is filled; both refer to the same Bundle, so the later
        // put still shows through getArguments.
        setArguments(bundle);
        bundle.putSerializable(TAG_DATA, videoObject);
        initData();
    }

    @Override
    protected void initView() {
        switchBottom.setOnCheckedChangeListener((view, isCheck) -> {
            if (videoObject != null) {
                videoObject.setShowBottom(isCheck);
                if (getContext() instanceof OnChatLayoutChangeListener) {
                    ((OnChatLayoutChangeListener) getContext()).onChatLayoutBottomChange(videoObject.isShowBottom());
                }
            }
        });
        switchTop.setOnCheckedChangeListener((view, isCheck) -> {
            if (videoObject != null) {
                videoObject.setShowTop(isCheck);
                if (getContext() instanceof OnChatLayoutChangeListener) {
                    ((OnChatLayoutChangeListener) getContext()).onChatLayoutTopChange(videoObject.isShowTop());
                }
            }
        });
        // setFilters replaces any existing filters with a single MaxTextNumberFilter built with
        // 20.
        etTitle.setFilters(new InputFilter[]{new MaxTextNumberFilter(20, etTitle.getContext())});
        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the whole text as the title on every edit, including text set by
                // initData.
                if (videoObject != null) {
                    videoObject.setChatTitle(s.toString());
                    if (getContext() instanceof OnChatLayoutChangeListener) {
                        ((OnChatLayoutChangeListener) getContext()).onChatLayoutTitleChange(videoObject.getChatTitle());
                    }
                }
            }
        });
    }

    /**
     * Callbacks the host context implements to receive each change as it happens.
     */
    public interface OnChatLayoutChangeListener {
        void onChatLayoutTopChange(boolean isShow);

        void onChatLayoutBottomChange(boolean isShow);

        void onChatLayoutTitleChange(String title);
    }
}
