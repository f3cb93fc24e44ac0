/*
 * Binds one editable moment-feed item from a ChatMomentItemBean. It shows the avatar, an editable
 * nickname and body text, an image grid, location and time, and a praise and comment block whose
 * layout depends on the item's praise mode. Edits are written straight back into the bound bean
 * through TextWatchListener, so the bean keeps the current text while the holder is recycled. The
 * two watcher fields are the only state kept across binds: each bind detaches the previous
 * watchers before setting text and attaches fresh ones afterwards. Touches on the two text fields
 * are forwarded to ChatMomentsActivity as child clicks.
 */
package cn.valmevik.sayingwrod.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ChatUserBean;
import cn.valmevik.sayingwrod.ui.activity.ChatMomentsActivity;
import cn.valmevik.sayingwrod.ui.adapter.ChatMomentAdapter;
import cn.valmevik.sayingwrod.ui.adapter.ChatMomentCommentAdapter;
import cn.valmevik.sayingwrod.ui.adapter.ChatMomentHeadCommentAdapter;
import cn.valmevik.sayingwrod.ui.adapter.ChatMomentHeadPraiseViewAdapter;
import cn.valmevik.sayingwrod.ui.adapter.ChatMomentImageAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.filter.MaxTextNumberFilter;
import cn.valmevik.sayingwrod.view.CenterImageSpan;
import cn.valmevik.sayingwrod.view.bean.ChatMomentItemBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ChatMomentHolder extends BaseViewHolder {
    private ChatMomentAdapter momentAdapter;
    /**
     * Kept between binds only so the next bindView can detach them before this recycled holder
     * shows another bean.
     */
    private TextWatchListener nickNameWatcher;
    private TextWatchListener contentWatcher;

    /**
     * Upper bound on real images in the grid; below it bindView adds one extra "edit" cell.
     */
    public static final int MAX_CHAT_MOMENT_IMAGE_NUMBER = 9;

    public ChatMomentHolder(Context context, ChatMomentAdapter adapter) {
        super(LayoutInflater.from(context).inflate(R.layout.item_chat_moment, null));
        this.momentAdapter = adapter;
    }

    public void bindView(ChatMomentItemBean itemBean) {
        RoundedImageView riv_headThumb = (RoundedImageView) getView(R.id.riv_headThumb);
        EditText tv_nickName = (EditText) getView(R.id.tv_nickName);
        EditText et_content = (EditText) getView(R.id.et_content);
        RecyclerView rl_image = (RecyclerView) getView(R.id.rl_image);
        ImageView _iv_location = (ImageView) getView(R.id._iv_location);
        TextView tv_location = (TextView) getView(R.id.tv_location);
        TextView tv_time = (TextView) getView(R.id.tv_time);
        TextView tv_time_under = (TextView) getView(R.id.tv_time_under);
        TextView tv_praise = (TextView) getView(R.id.tv_praise);
        RecyclerView rv_comment = (RecyclerView) getView(R.id.rv_comment);
        RecyclerView rv_head_comment = (RecyclerView) getView(R.id.rv_praise_head);
        View rl_comment = getView(R.id.rl_comment);
        View v_line = getView(R.id.v_line);

        // These ids are registered with the base holder so taps on them reach the adapter's
        // item-child click handling, which tells them apart by view id.
        addOnClickListener(R.id.riv_headThumb);
        addOnClickListener(R.id.v_image);
        addOnClickListener(R.id.tv_time);
        addOnClickListener(R.id.tv_location);
        addOnClickListener(R.id.v_praise);
        addOnClickListener(R.id.tv_praise);
        addOnClickListener(R.id.v_comment);
        addOnClickListener(R.id.tv_time_under);
        addOnClickListener(R.id.ll_praise);
        addOnClickListener(R.id.ll_comment);
        addOnClickListener(R.id.v_line);

        // The default head image serves as both placeholder and error image, so a missing or
        // failing head thumb still shows an avatar.
        RequestBuilder<Drawable> requestBuilder = Glide.with(riv_headThumb.getContext()).load(itemBean.getHeadThumb());
        requestBuilder.apply(RequestOptions.placeholderOf(R.mipmap.icon_moment_default_head).error(R.mipmap.icon_moment_default_head)).into(riv_headThumb);
        // Removing the old watchers first matters: setText fires afterTextChanged, and a watcher
        // still tied to the previously bound bean would overwrite that bean with this item's text.
        if (nickNameWatcher != null) {
            tv_nickName.removeTextChangedListener(nickNameWatcher);
        }
        if (contentWatcher != null) {
            et_content.removeTextChangedListener(contentWatcher);
        }
        // The text is set before the new watcher is attached, so loading the bean's own text does
        // not write it back into the bean.
        tv_nickName.setText(itemBean.getNickName());
        // Caps the nickname through MaxTextNumberFilter with a limit of 15. The body text gets no
        // such filter here.
        tv_nickName.setFilters(new InputFilter[]{new MaxTextNumberFilter(15, et_content.getContext())});
        nickNameWatcher = new TextWatchListener(itemBean, TextWatchListener.TYPE_NICKNAME, tv_nickName.getContext());
        tv_nickName.addTextChangedListener(nickNameWatcher);

        et_content.setText(itemBean.getChatContent());
        contentWatcher = new TextWatchListener(itemBean, TextWatchListener.TYPE_CONTEXT, tv_nickName.getContext());
        et_content.addTextChangedListener(contentWatcher);

        // Works on a copy, so the extra "edit" entry never lands in the bean's own image list.
        List<String> imageList = new ArrayList<>();
        if (!Utils.isEmptyList(itemBean.getImageList())) {
            imageList.addAll(itemBean.getImageList());
        }
        // When the first entry is a video, the copy already holds at least that entry, so the size
        // check below never passes and no "edit" cell is added after a video.
        if (isCurrenContentVideo(itemBean.getImageList())) {
            if (imageList.size() < 1) {
                imageList.add("edit");
            }
        } else {
            // With 8 images the grid gets 9 cells (8 plus "edit"); with 9 images it gets no "edit"
            // cell.
            if (imageList.size() < MAX_CHAT_MOMENT_IMAGE_NUMBER) {
                imageList.add("edit");
            }
        }

        ChatMomentImageAdapter imageAdapter = new ChatMomentImageAdapter(imageList);
        // Exactly four cells, such as 3 images plus "edit" or 4 images with none, use two columns
        // for a 2x2 block; every other count uses three columns.
        if (imageList.size() == 4) {
            rl_image.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        } else {
            rl_image.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        }
        // Zero change duration makes item updates in the grid appear at once instead of
        // cross-fading.
        rl_image.getItemAnimator().setChangeDuration(0);
        rl_image.setAdapter(imageAdapter);

        // A blank location shows the grey prompt text with the location icon, and time sits on the
        // same row. A set location is shown in the link colour, and the time moves to the line
        // below.
        if (Utils.isBlank(itemBean.getLocation())) {
            _iv_location.setVisibility(View.VISIBLE);
            tv_location.setText("添加定位");
            tv_location.setTextColor(tv_location.getResources().getColor(R.color.b2b2b2));
            tv_time.setVisibility(View.VISIBLE);
            tv_time_under.setVisibility(View.GONE);
        } else {
            _iv_location.setVisibility(View.GONE);
            tv_location.setText(itemBean.getLocation());
            tv_location.setTextColor(Color.parseColor("#576B95"));
            tv_time.setVisibility(View.GONE);
            tv_time_under.setVisibility(View.VISIBLE);
        }
        // Both time views get the same text because only one of them is visible, depending on the
        // location branch above.
        tv_time.setText(getTime(itemBean));
        tv_time_under.setText(getTime(itemBean));

        //赞和评论
        List<ChatUserBean> praiseList = null;
        // The praise mode picks which praise list is used and how far the whole praise/comment
        // block is indented: dp_46 in NICKNAME mode, none in HEAD mode.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rl_comment.getLayoutParams();
        if (itemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
            praiseList = itemBean.getPraiseList();
            layoutParams.leftMargin = (int) rl_comment.getResources().getDimension(R.dimen.dp_46);
        } else {
            praiseList = itemBean.getHeadPraiseList();
            layoutParams.leftMargin = 0;
        }
        rl_comment.setLayoutParams(layoutParams);
        // The text is cleared as well as hidden, so a recycled view does not keep the previous
        // item's praise names.
        if (Utils.isEmptyList(praiseList)) {
            rv_head_comment.setVisibility(View.GONE);
            tv_praise.setVisibility(View.GONE);
            tv_praise.setText("");
        } else {
            tv_praise.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // The leading "." is a one-character placeholder that the icon span set after the
            // branch replaces. It also makes the length check below mean "a name has already been
            // appended".
            spannableStringBuilder.append(".");
            ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) tv_praise.getLayoutParams();
            if (itemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
                for (int i = 0; i < praiseList.size(); i++) {
                    ChatUserBean chatUserBean = praiseList.get(i);
                    // Blank names are skipped without a comma. For example, names A, blank, B give
                    // ".A,B".
                    if (Utils.isBlank(chatUserBean.getName()))
                        continue;
                    if (spannableStringBuilder.length() > 1) {
                        //不是第一个
                        spannableStringBuilder.append(",");
                    }
                    spannableStringBuilder.append(chatUserBean.getName());
                }
                layoutParams1.topMargin = 0;
                rv_head_comment.setVisibility(View.GONE);
            } else {
                // In HEAD mode the text holds only the icon. The avatars come from the head praise
                // list, which is the same list as praiseList in this mode, laid out in a
                // six-column grid below a dp_16 top margin.
                layoutParams1.topMargin = (int) tv_praise.getResources().getDimension(R.dimen.dp_16);
                rv_head_comment.setVisibility(View.VISIBLE);
                rv_head_comment.setLayoutManager(new StaggeredGridLayoutManager(6, StaggeredGridLayoutManager.VERTICAL));
                rv_head_comment.getItemAnimator().setChangeDuration(0);
                rv_head_comment.setAdapter(new ChatMomentHeadPraiseViewAdapter(itemBean.getHeadPraiseList()));
            }
            tv_praise.setLayoutParams(layoutParams1);
            spannableStringBuilder.setSpan(new CenterImageSpan(tv_praise.getContext(), R.mipmap.icon_praise), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_praise.setText(spannableStringBuilder);
        }


        // bindCommentView returns true when there are no comments, so true hides the comment list.
        if (bindCommentView(itemBean, rv_comment)) {
            rv_comment.setVisibility(View.GONE);
        } else {
            rv_comment.setVisibility(View.VISIBLE);
        }

        // Uses the same mode-based choice as bindCommentView, so the visibility checks below judge
        // the list that was actually bound.
        List<ChatMomentItemBean> commentList;
        if (itemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
            commentList = itemBean.getCommentList();
        } else {
            commentList = itemBean.getHeadCommentList();
        }

        // The divider appears only in HEAD mode and only when both praise and comments exist.
        if (itemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.HEAD) {
            if (!Utils.isEmptyList(commentList) && !Utils.isEmptyList(praiseList)) {
                v_line.setVisibility(View.VISIBLE);
            } else {
                v_line.setVisibility(View.GONE);
            }

        } else {
            v_line.setVisibility(View.GONE);
        }

        // The whole block is hidden only when both lists are empty; null lists count as empty
        // through Utils.isEmptyList.
        if (Utils.isEmptyList(commentList) && Utils.isEmptyList(praiseList)) {
            rl_comment.setVisibility(View.GONE);
        } else {
            rl_comment.setVisibility(View.VISIBLE);
        }


        // The layout position is captured at bind time. The listener reports that value until the
        // next bind replaces it.
        et_content.setOnTouchListener(new TextFocusChangeListener(getLayoutPosition()));
        tv_nickName.setOnTouchListener(new TextFocusChangeListener(getLayoutPosition()));
    }


    /**
     * Picks the comment list for the praise mode and attaches the matching adapter with a vertical
     * LinearLayoutManager. It returns true only when the list is null or empty, in which case
     * rv_comment keeps its previous adapter and is hidden by the caller.
     */
    private boolean bindCommentView(ChatMomentItemBean itemBean, RecyclerView rv_comment) {
        int size;
        List<ChatMomentItemBean> commentList;
        if (itemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
            commentList = itemBean.getCommentList();
        } else {
            commentList = itemBean.getHeadCommentList();
        }
        if (Utils.isEmptyList(commentList)) {
            size = 0;
        } else {
            size = commentList.size();
        }
        if (size != 0) {
            if (itemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
                rv_comment.setAdapter(new ChatMomentCommentAdapter(commentList));
            } else {
                rv_comment.setAdapter(new ChatMomentHeadCommentAdapter(commentList));
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(rv_comment.getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            rv_comment.setLayoutManager(layoutManager);
            return false;
        }
        return true;
    }

    /**
     * Falls back to a fixed relative-time text when the bean has no time.
     */
    private String getTime(ChatMomentItemBean itemBean) {
        return Utils.isBlank(itemBean.getTime()) ? "1小时前" : itemBean.getTime();
    }


    /**
     * Forwards a finished tap on an editable field to ChatMomentsActivity.onItemChildClick, as if
     * it were a child click at the captured position. The view's context must be that activity, or
     * the cast throws ClassCastException.
     */
    private class TextFocusChangeListener implements View.OnTouchListener {
        private int position;

        public TextFocusChangeListener(int position) {
            this.position = position;
        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                ((ChatMomentsActivity) v.getContext()).onItemChildClick(momentAdapter, v, position);
            }
            // Returning false leaves the touch unconsumed, so the EditText still takes focus and
            // places the cursor.
            return false;
        }
    }

    /**
     * Copies every text change into the bound bean. The type value selects the field: TYPE_CONTEXT
     * writes the chat content and TYPE_NICKNAME writes the nickname.
     */
    private class TextWatchListener implements TextWatcher {
        public static final int TYPE_NICKNAME = -1;
        public static final int TYPE_CONTEXT = -2;

        private ChatMomentItemBean bean;
        private int type;
        private Context context;

        public TextWatchListener(ChatMomentItemBean bean, int type, Context context) {
            this.bean = bean;
            this.type = type;
            this.context = context;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // With a null bean, edits are dropped instead of throwing.
            if (bean == null)
                return;
            switch (type) {
                case TYPE_CONTEXT:
                    bean.setChatContent(s.toString());
                    break;
                case TYPE_NICKNAME:
                    bean.setNickName(s.toString());
                    break;
            }
        }
    }

    /**
     * Only the first entry decides whether the item counts as video content; a null or empty list
     * counts as not video.
     */
    private boolean isCurrenContentVideo(List<String> images) {
        if (images == null || images.size() == 0)
            return false;
        return FileUtil.isVideoDocument(images.get(0));
    }

}
