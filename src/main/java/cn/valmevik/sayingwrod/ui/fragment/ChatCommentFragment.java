/*
 * Edits the comments of a moment item. Each comment is shown as a tag in a flow layout. New
 * comments come from the nickname and text fields, tapping a tag copies it back into those fields,
 * and the tag's delete icon removes it. The list comes from the ChatMomentItemBean that init
 * stores in the arguments; the isShowHead flag picks the head-comment list or the plain comment
 * list. Each addition or removal passes the whole list to the host context if it implements
 * OnMomentCommentChangeListener. An avatar picked through ImageSelectActivity becomes the head
 * thumbnail of later comments.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.filter.MaxTextNumberFilter;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.CenterImageSpan;
import cn.valmevik.sayingwrod.view.bean.ChatMomentItemBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论
 */
public class ChatCommentFragment extends BaseFragment {

    /**
     * Request code passed to the image picker and checked again in onActivityResult.
     */
    public static final int CODE_CHAT_ITEM_IMAGE = 0;

    public static final String TAG_DATA = "tag_data";

    public static final String TAG_HEAD = "tag_head";

    /**
     * Rebuilt over commentList each time setData runs.
     */
    private TagAdapter<ChatMomentItemBean> commentAdapter;
    
    /**
     * Stays null if there are no arguments. It is replaced by a new empty list when the bean's
     * chosen list is null or empty.
     */
    private List<ChatMomentItemBean> commentList;

    private boolean isShowHead;

    /**
     * Path of the picked avatar, or the head thumbnail copied from a tapped comment; it may be
     * null, and it is stored on each new comment.
     */
    private String headUrl;

    @BindView(R.id.rl_head)
    View rlHead;

    @BindView(R.id.iv_picture)
    ImageView ivPicture;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.ll_name)
    LinearLayout llName;

    @BindView(R.id.et_name)
    EditText etName;

    @BindView(R.id.ll_comment)
    LinearLayout llComment;

    @BindView(R.id.tf_comment)
    TagFlowLayout tfComment;

    @BindView(R.id.et_comment)
    EditText etComment;

    @BindView(R.id.btn_submit)
    Button btnSubmit;

    /**
     * Submit needs both a non-blank nickname and comment. Only the comment field is cleared
     * afterwards, so the nickname stays for the next comment.
     */
    @OnClick({R.id.iv_picture, R.id.btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_picture:
                openImageSelectActivity();
                break;
            case R.id.btn_submit:
                String name = etName.getText().toString();
                if (Utils.isBlank(name)) {
                    ToastUtil.showText(getContext(), "请输入昵称！");
                    return;
                }
                String comment = etComment.getText().toString();
                if (Utils.isBlank(comment)) {
                    ToastUtil.showText(getContext(), "请输入评论！");
                    return;
                }
                addComment(name,comment);
                etComment.setText("");
                break;
        }
    }

    /**
     * Stores the item and mode in the arguments, creating them if absent. If the views are already
     * bound (tfComment non-null), the tags are rebuilt at once; otherwise initView reads these
     * values later.
     */
    public void init(ChatMomentItemBean data,boolean isShowHead){
        Bundle bundle = getArguments();
        if(null == bundle){
            bundle = new Bundle();
            setArguments(bundle);
        }
        bundle.putSerializable(TAG_DATA,data);
        bundle.putBoolean(TAG_HEAD,isShowHead);
        if(null != tfComment){
            initView();
        }
    }

    @Override
    protected void inject() {
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            isShowHead = bundle.getBoolean(TAG_HEAD);
            ChatMomentItemBean data = (ChatMomentItemBean) bundle.getSerializable(TAG_DATA);
            if(null != data){
                // For example, with isShowHead true the head-comment list is shown, and the avatar
                // row is made visible in setData.
                commentList = isShowHead ? data.getHeadCommentList() : data.getCommentList();
            }
            if (Utils.isEmptyList(commentList)) {
                commentList = new ArrayList<>();
            }
            etName.setFilters(new InputFilter[]{new MaxTextNumberFilter(15,getContext())});
            setData();
        }
    }

    private void setData(){
        // getView builds one tag per comment. Head mode draws the avatar inline before the text;
        // nickname mode prefixes the text with the nickname.
        commentAdapter = new TagAdapter<ChatMomentItemBean>(commentList) {
                @Override
                public View getView(FlowLayout parent, int position, ChatMomentItemBean data) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_moment_praise, tfComment, false);
                    TextView textView = view.findViewById(R.id.tv_name);
                    // 设置文本样式
                    if (isShowHead) {
                        // The single "." is a placeholder that the image span covers. With builder
                        // length 1 the span spans [0,1), and the comment text is appended after
                        // it.
                        SpannableStringBuilder builder = new SpannableStringBuilder(".");
                        int width = (int) textView.getResources().getDimension(R.dimen.dp_24);
                        float radius = textView.getResources().getDimension(R.dimen.dp_12);
                        Bitmap bitmap = null;
                        if (!Utils.isBlank(data.getHeadThumb())) {
                            // The avatar is decoded at the dp_24 width with the dp_12 corner
                            // radius. The bundled icon is the fallback when the comment has no
                            // head thumbnail.
                            bitmap = BitmapUtil.decodeRoundCornerBitmap(data.getHeadThumb(), width, radius);
                        } else {
                            bitmap = BitmapUtil.decodeRoundCornerBitmap(R.mipmap.icon_redpack_get_peopel, width, radius);
                        }
                        CenterImageSpan imageSpan = new CenterImageSpan(textView.getContext(), bitmap);
                        builder.setSpan(imageSpan, builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(data.getChatContent());
                        textView.setText(builder);

                        int padding = (int) textView.getResources().getDimension(R.dimen.dp_2);
                        // Only the left padding is changed; the other sides keep their layout
                        // values.
                        textView.setPadding(padding, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());

                    } else {
                        int padding = (int) textView.getResources().getDimension(R.dimen.dp_16);
                        textView.setPadding(padding, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());

                        // Nickname mode shows "nickname：content" joined by a full-width colon.
                        textView.setText(data.getNickName() + "：" + data.getChatContent());
                    }
                    // Both listeners keep the position this tag was built for and use it to index
                    // commentList.
                    textView.setOnClickListener(new OnItemClickListener(position));
                    view.findViewById(R.id.iv_delete).setOnClickListener(new OnItemClickListener(position));
                    return view;
                }
            };
            rlHead.setVisibility(isShowHead ? View.VISIBLE : View.GONE);
            tfComment.setAdapter(commentAdapter);
    }

    private void addComment(String nickName,String comment) {
        ChatMomentItemBean data = new ChatMomentItemBean();
        data.setNickName(nickName);
        data.setChatContent(comment);
        data.setHeadThumb(headUrl);
        // If commentList was never set up, the item is not added to the list, but the host is
        // still notified below.
        if(null != commentList){
            commentList.add(data);
            commentAdapter.notifyDataChanged();
        }
        // The mode is set after the item is added to the list, but the list holds this same
        // object, so the host sees the mode.
        data.setMomentPraiseMode(isShowHead ? ChatMomentItemBean.MomentPraiseMode.HEAD: ChatMomentItemBean.MomentPraiseMode.NICKNAME);
        // Notifying the host is optional here: a context that does not implement the interface is
        // skipped.
        if(getContext() instanceof OnMomentCommentChangeListener){
            OnMomentCommentChangeListener listener = (OnMomentCommentChangeListener) getContext();
            listener.onMomentCommentChange(commentList);
        }
    }

    /**
     * position must be a valid index into commentList. The shortened list is shown again and
     * passed to the host.
     */
    private void removeComment(int position) {
        commentList.remove(position);
        commentAdapter.notifyDataChanged();

        if(getContext() instanceof OnMomentCommentChangeListener){
            OnMomentCommentChangeListener listener = (OnMomentCommentChangeListener) getContext();
            listener.onMomentCommentChange(commentList);
        }
    }

    public void openImageSelectActivity() {
        Bundle bundle = new Bundle();
        // Asks the picker for still images only. The result comes back in onActivityResult under
        // CODE_CHAT_ITEM_IMAGE.
        bundle.putBoolean("need_gif", false);
        bundle.putBoolean("need_video", false);
        LoginLogic.jump(this, ImageSelectActivity.class, bundle, true, CODE_CHAT_ITEM_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request with data is handled. The chosen path becomes
        // headUrl and is shown in ivPicture, with the default head icon as placeholder and on
        // error.
        if (requestCode == CODE_CHAT_ITEM_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
            try {
                if(data.hasExtra("result_media")){
                    CursorData cursorData = data.getParcelableExtra("result_media");
                    if(null != cursorData){
                        headUrl = cursorData.getPath();
                        Glide.with(getContext()).load(headUrl).apply(new RequestOptions().placeholder(R.mipmap.icon_moment_default_head)
                                .error(R.mipmap.icon_moment_default_head)).into(ivPicture);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_chat_comment;
    }

    /**
     * One handler serves both a tag's text and its delete icon, choosing the action by the clicked
     * view's id.
     */
    private class OnItemClickListener implements View.OnClickListener {

        private int position;

        public OnItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_delete:
                    removeComment(position);
                    break;
                case R.id.tv_name:
                    // Tapping a tag loads its nickname and text into the inputs with the cursor at
                    // the end; empty values leave the field unchanged. headUrl is always
                    // overwritten, even with null.
                    String editName = commentList.get(position).getNickName();
                    if(!TextUtils.isEmpty(editName)){
                        etName.setText(editName);
                        etName.setSelection(editName.length());
                    }
                    String editContent = commentList.get(position).getChatContent();
                    if(!TextUtils.isEmpty(editContent)){
                        etComment.setText(editContent);
                        etComment.setSelection(editContent.length());
                    }
                    headUrl = commentList.get(position).getHeadThumb();
                    Glide.with(getContext()).load(headUrl).apply(new RequestOptions().placeholder(R.mipmap.icon_moment_default_head)
                            .error(R.mipmap.icon_moment_default_head)).into(ivPicture);
                    break;
            }
        }
    }

    /**
     * Receives the full list after each addition or removal.
     */
    public interface OnMomentCommentChangeListener{
        void onMomentCommentChange(List<ChatMomentItemBean> commentList);
    }
}
