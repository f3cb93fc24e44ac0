/*
 * Shows one switch whose on/off state is kept in the fragment's arguments and reported to the
 * hosting context whenever it changes. The state is read back in onCreateView and copied into the
 * switch by initView. init can push a new state from outside, either before or after the views are
 * bound.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;

/**
 * 黑名单
 */
public class ChatBlackListFragment extends BaseFragment {

    /**
     * Key used for the state both in the arguments and in the saved instance state.
     */
    public static final String TAG_IS_OPEN = "tag_is_open";

    /**
     * If neither saved state nor arguments hold the key, this keeps its previous value, which is
     * false on a new instance.
     */
    private boolean isOpen;

    @BindView(R.id.switch_recall)
    Switch switchRecall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes priority over arguments. If saved state is missing or lacks the key,
        // the arguments are checked instead.
        if (null != savedInstanceState && savedInstanceState.containsKey(TAG_IS_OPEN)) {
            isOpen = savedInstanceState.getBoolean(TAG_IS_OPEN, false);
        } else {
            if (null != getArguments() && getArguments().containsKey(TAG_IS_OPEN)) {
                isOpen = getArguments().getBoolean(TAG_IS_OPEN, false);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Updates the switch only if it is already bound, and stores the value in the arguments so a
     * later onCreateView restores it. When the bound switch really changes, setChecked fires the
     * change listener, so the host is notified.
     */
    public void init(boolean isOpen) {

        if (null != switchRecall) {
            switchRecall.setChecked(isOpen);
        }
        if (null == getArguments()) {
            setArguments(new Bundle());
        }
        getArguments().putBoolean(TAG_IS_OPEN, isOpen);
        this.isOpen = isOpen;
    }

    @Override
    protected void inject() {
    }

    @Override
    protected void initView() {
        // The switch is checked before the listener is attached, so restoring the saved value does
        // not report a change to the host.
        switchRecall.setChecked(isOpen);

        switchRecall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Precondition: the hosting context must implement OnBlackChangeListener, because
                // the cast here is unchecked.
                OnBlackChangeListener listener = (OnBlackChangeListener) ChatBlackListFragment.this.getContext();
                listener.onBlackChange(isChecked);
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_chat_black_list;
    }

    public interface OnBlackChangeListener{
        void onBlackChange(boolean isOpen);
    }
}
