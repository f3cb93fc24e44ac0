/*
 * Offers six chat theme choices plus a submit button. A click on a choice maps its row id to a
 * FlowPhotoBean.ThemeMode, marks only that icon selected and tells the host context through
 * OnChatThemeChangeListener. Submit asks the host to hide the menu. init saves the ChatVideoObject
 * in the arguments, and initView reads it back to preselect its theme.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;
import cn.valmevik.sayingwrod.view.bean.FlowPhotoBean;

public class ChatVideoThemeFragment extends BaseFragment {
    public static final String TAG_DATA = "tag_data";

    @BindView(R.id.iv_weibo)
    ImageView ivWeibo;
    @BindView(R.id.iv_wetchat)
    ImageView ivWetChat;
    @BindView(R.id.iv_qq)
    ImageView ivQQ;
    @BindView(R.id.iv_douying)
    ImageView ivDouying;
    @BindView(R.id.iv_ding)
    ImageView ivDing;
    @BindView(R.id.iv_taobao)
    ImageView ivTaobao;

    /**
     * Set by init and read again from the arguments in initView.
     */
    private ChatVideoObject mVideoObject;      //选中的默认风格


    @Override
    protected void inject() {

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_chat_theme;
    }

    /**
     * Each of the six row ids maps to one ThemeMode; iv_submit is the only case that does not
     * change the theme.
     */
    @OnClick({R.id.ll_weibo, R.id.ll_wetchat, R.id.ll_qq, R.id.ll_douying, R.id.ll_ding, R.id.ll_taobao,R.id.iv_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_weibo:
                changeThemeMode(FlowPhotoBean.ThemeMode.WEIBO);
                break;
            case R.id.ll_wetchat:
                changeThemeMode(FlowPhotoBean.ThemeMode.WEIXIN);
                break;
            case R.id.ll_qq:
                changeThemeMode(FlowPhotoBean.ThemeMode.QQ);
                break;
            case R.id.ll_douying:
                changeThemeMode(FlowPhotoBean.ThemeMode.DOUYING);
                break;
            case R.id.ll_taobao:
                changeThemeMode(FlowPhotoBean.ThemeMode.TAOBAO);
                break;
            case R.id.ll_ding:
                changeThemeMode(FlowPhotoBean.ThemeMode.DING);
                break;
            // Submitting leaves the selection as it is and only calls onMenuHide, if the host
            // implements the listener.
            case R.id.iv_submit:
                //隐藏
                if (getContext() instanceof OnChatThemeChangeListener) {
                    ((OnChatThemeChangeListener) getContext()).onMenuHide();
                }
                break;
        }
    }

    /**
     * 切换选中
     *
     * @param themeMode 切换的风格
     */
    private void changeSelect(FlowPhotoBean.ThemeMode themeMode) {
        // All six icons are cleared first so that at most one stays selected.
        ivDing.setSelected(false);
        ivWeibo.setSelected(false);
        ivDouying.setSelected(false);
        ivWetChat.setSelected(false);
        ivQQ.setSelected(false);
        ivTaobao.setSelected(false);

        // A null themeMode throws NullPointerException in this switch, so callers must pass a
        // value.
        switch (themeMode) {
            case DING:
                ivDing.setSelected(true);
                break;

            case WEIBO:
                ivWeibo.setSelected(true);

                break;
            case QQ:
                ivQQ.setSelected(true);

                break;

            case TAOBAO:
                ivTaobao.setSelected(true);

                break;
            case DOUYING:
                ivDouying.setSelected(true);

                break;
            case WEIXIN:
                ivWetChat.setSelected(true);

                break;
        }


    }


    /**
     * 切换主题
     *
     * @param themeMode 切换的风格
     */
    private void changeThemeMode(FlowPhotoBean.ThemeMode themeMode) {
        // The icons change even when the host does not implement the listener.
        changeSelect(themeMode);
        if (getContext() instanceof OnChatThemeChangeListener) {
            ((OnChatThemeChangeListener) getContext()).onChatThemeChange(themeMode);
        }

    }


    /**
     * Reuses an existing Bundle so other arguments stay; the object must be Serializable to be
     * stored.
     */
    public void init(ChatVideoObject data) {
        mVideoObject = data;

        Bundle args = getArguments();
        if (null == args) {
            args = new Bundle();
            setArguments(args);
        }
        args.putSerializable(TAG_DATA, mVideoObject);
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        if (args != null) {
            // A missing key yields null, which leaves the icons untouched below.
            mVideoObject = (ChatVideoObject) args.get(TAG_DATA);
        }
        if (null != mVideoObject) {
            changeSelect(mVideoObject.getThemeMode());
        }
    }

    /**
     * Implemented by the hosting context; both calls come from onClick.
     */
    public interface OnChatThemeChangeListener {

        void onChatThemeChange(FlowPhotoBean.ThemeMode themeMode);

        void onMenuHide();
    }
}
