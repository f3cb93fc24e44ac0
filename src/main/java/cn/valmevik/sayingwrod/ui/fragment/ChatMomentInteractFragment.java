/*
 * Hosts a four-page ViewPager of child fragments showing a moment's comments and likes. Two pairs
 * of radio buttons choose head versus nickname and praise versus comment. onAttach builds the
 * pager adapter and keeps a typed reference to each page. initView reads the item bean and
 * starting type from the arguments, shows a sample panel instead of the pager the first time there
 * are no comments or likes, checks the matching buttons and calls changeContent. Radio changes and
 * the hide-sample button also go through changeContent, which maps the checked pair to a page
 * index and hands the bean to that page's init.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.http.bean.ChatUserBean;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.ViewUtil;
import cn.valmevik.sayingwrod.view.bean.ChatMomentItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 朋友圈互动Fragment
 */
public class ChatMomentInteractFragment extends BaseFragment {

    /**
     * Keys for the arguments Bundle; init writes them and initView reads them back.
     */
    public static final String TAG_DATA = "tag_data";
    public static final String TAG_TYPE = "tag_type";

    //头像评论、头像点赞、昵称评论、昵称点赞
    public static final int TAG_HEAD_COMMENT = 0;
    /**
     * Page indices: they are also the accepted values of type and must match the order of the tabs
     * built in getTitles.
     */
    public static final int TAG_HEAD_PRAISE = 1;
    public static final int TAG_NICKNAME_COMMENT = 2;
    public static final int TAG_NICKNAME_PRAISE = 3;

    @BindView(R.id.rg_praise_comment)
    RadioGroup rgPraiseComment;
    @BindView(R.id.iv_head_nickname)
    ImageView ivHeadNickname;

    @BindView(R.id.rg_head_nickname)
    RadioGroup rgHeadNickname;
    @BindView(R.id._tv_mode)
    TextView TvMode;
    @BindView(R.id.iv_example)
    ImageView ivExample;
    @BindView(R.id.cl_sample)
    ConstraintLayout clSample;
    @BindView(R.id.vp_content)
    ViewPager vpContent;
    @BindView(R.id.rb_praise)
    RadioButton rbPraise;
    @BindView(R.id.rb_comment)
    RadioButton rbComment;
    @BindView(R.id.rb_head)
    RadioButton rbHead;
    @BindView(R.id.rb_nickName)
    RadioButton rbNickName;
    @BindView(R.id.btn_hide_simple)
    Button btnHideSimple;

    private List<CaptionTabBeans> titles;
    private CusFragmentPagerAdapter contentAdapter;

    //首次进入且没有评论和点赞时显示示例
    private boolean isFirstIn = false;
    /**
     * Starting selection, one of the TAG_ constants; any other value leaves the radio buttons as
     * they already were.
     */
    private int type;
    /**
     * Typed handles to the pager's pages, taken from the adapter in onAttach so showContent can
     * pass the bean to whichever page it shows.
     */
    private ChatCommentFragment momentHeadCommentFragment, momentNicknameCommentFragment;
    private ChatPraiseFragment momentNicknamePraiseFragment;
    private ChatMomentHeadPraiseFragment momentHeadPraiseFragment;

    private ChatMomentItemBean itemBean;

    public ChatMomentInteractFragment() {

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_moment_interact;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The casts below depend on getTitles listing classes in TAG_ order; for example, index 1
        // must be ChatMomentHeadPraiseFragment or its cast fails.
        contentAdapter = new CusFragmentPagerAdapter(getChildFragmentManager(), getTitles());
        momentHeadCommentFragment = (ChatCommentFragment) contentAdapter.getItem(TAG_HEAD_COMMENT);
        momentHeadPraiseFragment = (ChatMomentHeadPraiseFragment) contentAdapter.getItem(TAG_HEAD_PRAISE);
        momentNicknameCommentFragment = (ChatCommentFragment) contentAdapter.getItem(TAG_NICKNAME_COMMENT);
        momentNicknamePraiseFragment = (ChatPraiseFragment) contentAdapter.getItem(TAG_NICKNAME_PRAISE);
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {
        // Without arguments, itemBean and type keep whatever values an earlier call left in them.
        Bundle bundle = getArguments();
        if (bundle != null) {
            itemBean = (ChatMomentItemBean) bundle.getSerializable(TAG_DATA);
            type = bundle.getInt(TAG_TYPE);
        }
        // A null clSample means the views are not bound yet, and without a bean there is nothing
        // to show, so both cases stop before the pager is touched.
        if (clSample == null || itemBean == null) {
            return;
        }
        vpContent.setAdapter(contentAdapter);
        // A limit of 4 covers all four pages, so each page stays created while off screen.
        vpContent.setOffscreenPageLimit(4);
        vpContent.setCurrentItem(TAG_NICKNAME_PRAISE, false);

        // The praise mode picks which lists decide emptiness: NICKNAME uses the plain comment and
        // praise lists, and any other mode uses the head lists.
        List<ChatMomentItemBean> commentList = itemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME ?
                itemBean.getCommentList() : itemBean.getHeadCommentList();
        List<ChatUserBean> praiseList = itemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME ?
                itemBean.getPraiseList() : itemBean.getHeadPraiseList();

        // isFirstIn flips once, so the sample shows at most once per fragment instance; a second
        // initView with both lists still empty goes to the else branch and shows the pager.
        if (!isFirstIn && Utils.isEmptyList(commentList) && Utils.isEmptyList(praiseList)) {
            isFirstIn = true;
            clSample.setVisibility(View.VISIBLE);
            vpContent.setVisibility(View.GONE);
            rgPraiseComment.setVisibility(View.GONE);
        } else {
            clSample.setVisibility(View.GONE);
            vpContent.setVisibility(View.VISIBLE);
            rgPraiseComment.setVisibility(View.VISIBLE);
        }

        // Each case checks one button of each pair; changeContent then reads these states.
        switch (type) {
            case TAG_HEAD_COMMENT:
                rbHead.setChecked(true);
                rbComment.setChecked(true);
                break;
            case TAG_HEAD_PRAISE:
                rbHead.setChecked(true);
                rbPraise.setChecked(true);
                break;
            case TAG_NICKNAME_COMMENT:
                rbNickName.setChecked(true);
                rbComment.setChecked(true);
                break;
            case TAG_NICKNAME_PRAISE:
                rbNickName.setChecked(true);
                rbPraise.setChecked(true);
                break;
        }
        // Called directly because onCheckChange ignores checked events, so a setChecked that
        // unchecks nothing would trigger no refresh.
        changeContent();
    }

    /**
     * Built once and reused; positions 0 to 3 must follow the TAG_ constants because onAttach
     * casts adapter items by those indices.
     */
    protected List<CaptionTabBeans> getTitles() {
        if (titles != null) {
            return titles;
        }
        titles = new ArrayList<>();
        titles.add(new CaptionTabBeans(0, App.instance.getResources().getString(R.string.preview_oneshot_head),
                ChatCommentFragment.class.getName()));
        titles.add(new CaptionTabBeans(1, App.instance.getResources().getString(R.string.preview_oneshot_decorate),
                ChatMomentHeadPraiseFragment.class.getName()));
        titles.add(new CaptionTabBeans(2, App.instance.getResources().getString(R.string.preview_oneshot_head),
                ChatCommentFragment.class.getName()));
        titles.add(new CaptionTabBeans(3, App.instance.getResources().getString(R.string.preview_oneshot_head),
                ChatPraiseFragment.class.getName()));
        return titles;
    }

    /**
     * Replaces any earlier arguments with a fresh Bundle holding the bean and type, then reruns
     * initView so the views reflect them.
     */
    public void init(ChatMomentItemBean bean, int type) {
        Bundle data = new Bundle();
        setArguments(data);
        data.putSerializable(TAG_DATA, bean);
        data.putInt(TAG_TYPE, type);
        initView();
    }

    @OnClick({R.id.btn_hide_simple})
    public void onClick(View view) {
        // Hiding the sample reveals the pager and tab group before changeContent, so changeContent
        // passes its sample check and selects and fills a page.
        int id = view.getId();
        switch (id) {
            case R.id.btn_hide_simple:
                vpContent.setVisibility(View.VISIBLE);
                clSample.setVisibility(View.GONE);
                rgPraiseComment.setVisibility(View.VISIBLE);
                changeContent();
                break;
            default:
                break;
        }
    }

    @OnCheckedChanged({R.id.rb_praise, R.id.rb_comment, R.id.rb_head, R.id.rb_nickName})
    public void onCheckChange(CompoundButton button, boolean isCheck) {
        // Only the button losing its check is handled, so switching within one pair causes one
        // refresh instead of two.
        if (isCheck) {
            return;
        }
        switch (button.getId()) {
            // When nickname loses its check, ivHeadNickname is deselected, the example turns to
            // the image picture and HEAD is reported to a host that implements
            // OnMomentInteractChange.
            case R.id.rb_nickName:
                changeContent();
                ivHeadNickname.setSelected(false);
                ivExample.setImageResource(R.mipmap.icon_moment_praise_image);
                if (getContext() instanceof OnMomentInteractChange) {
                    ((OnMomentInteractChange) getContext()).onInteractModeChange(ChatMomentItemBean.MomentPraiseMode.HEAD);
                }
                break;
            // The mirror of the nickname case: ivHeadNickname is selected, the example turns to
            // the text picture and NICKNAME is reported.
            case R.id.rb_head:
                changeContent();
                ivHeadNickname.setSelected(true);
                ivExample.setImageResource(R.mipmap.icon_moment_praise_text);
                if (getContext() instanceof OnMomentInteractChange) {
                    ((OnMomentInteractChange) getContext()).onInteractModeChange(ChatMomentItemBean.MomentPraiseMode.NICKNAME);
                }
                break;
            case R.id.rb_comment:
            case R.id.rb_praise:
                changeContent();
                break;
            default:
                break;
        }
    }

    /**
     * 选择各个Fragment
     */
    private void changeContent() {
        // Reads all four states up front; the branches below rely on them together.
        boolean isCheckNickName = rbNickName.isChecked();
        boolean isCheckHead = rbHead.isChecked();
        boolean isCheckComment = rbComment.isChecked();
        boolean isCheckPraise = rbPraise.isChecked();

        // While the sample panel is visible, no page is selected and only the example image
        // follows the nickname button, for example nickname checked gives the text picture.
        if (ViewUtil.isVisible(clSample)) {
            ivExample.setImageResource(isCheckNickName ? R.mipmap.icon_moment_praise_text : R.mipmap.icon_moment_praise_image);
            return;
        }
        // Each comment/praise and nickname/head pair maps to one TAG_ index; if neither button of
        // a pair is checked, the page stays as it is.
        if (isCheckComment && isCheckNickName) {
            showContent(TAG_NICKNAME_COMMENT);
        } else if (isCheckComment && isCheckHead) {
            showContent(TAG_HEAD_COMMENT);
        } else if (isCheckPraise && isCheckNickName) {
            showContent(TAG_NICKNAME_PRAISE);
        } else if (isCheckPraise && isCheckHead) {
            showContent(TAG_HEAD_PRAISE);
        }
    }

    /**
     * Moves the pager without animation, then passes itemBean to the matching page's init; both
     * comment pages share one class and differ only by the flag, which is true for the head page.
     */
    private void showContent(int type) {
        vpContent.setCurrentItem(type, false);
        switch (type) {
            case TAG_HEAD_COMMENT:
                momentHeadCommentFragment.init(itemBean, true);
                break;
            case TAG_HEAD_PRAISE:
                momentHeadPraiseFragment.init(itemBean);
                break;
            case TAG_NICKNAME_COMMENT:
                momentNicknameCommentFragment.init(itemBean, false);
                break;
            case TAG_NICKNAME_PRAISE:
                momentNicknamePraiseFragment.init(itemBean);
                break;
        }
    }


    /**
     * Implemented by the host Context to learn the chosen praise mode; if the Context does not
     * implement it, the call is skipped.
     */
    public interface OnMomentInteractChange {

        void onInteractModeChange(ChatMomentItemBean.MomentPraiseMode mode);
    }

}
