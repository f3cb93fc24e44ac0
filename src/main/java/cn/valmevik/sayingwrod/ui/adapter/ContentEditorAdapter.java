package cn.valmevik.sayingwrod.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.view.ColorRoundView;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.VideoBackground;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentEditorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContent;

    private VideoObject videoObject;

    private int currentTextColor = 0;

    private int currentTextSpacialColor = 0;

    private ContentEditListListener contentEditListListener;

    private List<String> emptyTops;

    public ContentEditorAdapter(Context context) {
        this.mContent = context;
    }

    @Override
    public int getItemViewType(int position) {
        if (emptyTops == null || position >= emptyTops.size())
            return super.getItemViewType(position);

        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (getItemViewType(viewType) == 1) {
            return new EmptyVh(LayoutInflater.from(mContent).inflate(R.layout.adapter_content_editor_emoty, parent, false));
        }
        return new ContentEditItemViewHolder(LayoutInflater.from(mContent).inflate(R.layout.adapter_content_editor, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ContentEditItemViewHolder) {

            final ContentEditItemViewHolder vh = (ContentEditItemViewHolder) holder;

            //动态设置成自适应,最后一个让它填满
            ViewGroup.LayoutParams layoutParams = vh.itemView.getLayoutParams();

            if (position + 1 == videoObject.getSentenceList().size()) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                vh.itemView.setLayoutParams(layoutParams);
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                vh.itemView.setLayoutParams(layoutParams);
            }
            //输入状态的回调
            vh.contentEdit.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    //失去焦点，将输入的数据保存至列表
                    videoObject.getSentenceList().get(position).setContent(vh.contentEdit.getText().toString());

                } else {
                    //获得焦点
                    if (contentEditListListener != null) {
                        contentEditListListener.onEditViewFocusChange(position);
                    }
                }
            });
            //移除复用时留下的旧监听，防止setText时触发
            if (vh.contentEdit.getTag() instanceof TextWatcher) {
                vh.contentEdit.removeTextChangedListener((TextWatcher) vh.contentEdit.getTag());
            }
            //设置默认文字
            vh.contentEdit.setText(videoObject.getSentenceList().get(position).getContent());


            //过滤基本多文种平面以外的字符
            InputFilter emojiFilter = new InputFilter() {
                Pattern pattern = Pattern.compile("[^\\u0000-\\uFFFF]");

                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    Matcher matcher = pattern.matcher(source);
                    if (!matcher.find()) {
                        return null;
                    }
                    ToastUtil.showToast("不支持的字符", Gravity.CENTER);
                    return "";
                }
            };

            TextWatcher contentWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    videoObject.getSentenceList().get(position).setContent(vh.contentEdit.getText().toString().trim());
                }
            };
            vh.contentEdit.addTextChangedListener(contentWatcher);
            vh.contentEdit.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(12)});
            //记录监听，下次绑定时移除
            vh.contentEdit.setTag(contentWatcher);
            //点击切换是否强调
            vh.selectBtn.setOnClickListener(v -> {
                if (videoObject.getSentenceList().get(position).isSpacial()) {
                    videoObject.getSentenceList().get(position).setSpacial(false);
                    videoObject.getSentenceList().get(position).setTextColor(getCurrentTextColor());
                } else {
                    videoObject.getSentenceList().get(position).setSpacial(true);
                    videoObject.getSentenceList().get(position).setTextColor(getCurrentTextSpacialColor());
                }

                notifyItemChanged(position);

                if (contentEditListListener != null) {
                    contentEditListListener.onItemSelectListener(v, position);
                }
            });
            //初始化状态,是否是强调字
            if (videoObject.getSentenceList().get(position).isSpacial()) {
                //强调
                vh.selectBtnStateSel.setBackgroundColor(videoObject.getSentenceList().get(position).getTextColor());
                vh.contentEdit.setTextColor(videoObject.getSentenceList().get(position).getTextColor());

            } else {
                vh.contentEdit.setTextColor(videoObject.getSentenceList().get(position).getTextColor());
                vh.selectBtnStateSel.setBackground(mContent.getDrawable(R.drawable.select_white_circle));
            }
        } else if (holder instanceof EmptyVh) {
            ((EmptyVh) holder).tv.setText(emptyTops.get(position));
        }
    }

    //默认文字颜色
    private int getCurrentTextColor() {
        return currentTextColor;
    }

    public void setCurrentTextColor(int currentTextColor) {
        this.currentTextColor = currentTextColor;
        notifyDataSetChanged();
    }

    //强调文字颜色
    private int getCurrentTextSpacialColor() {
        return currentTextSpacialColor;
    }

    public void setCurrentTextSpacialColor(int currentTextSpacialColor) {
        this.currentTextSpacialColor = currentTextSpacialColor;
        notifyDataSetChanged();
    }


    public void setBackground(VideoBackground videoBackground) {
        this.videoObject.setBackground(videoBackground);
    }

    public void setContentEditListListener(ContentEditListListener contentEditListListener) {
        this.contentEditListListener = contentEditListListener;
    }

    @Override
    public int getItemCount() {
        return videoObject == null || videoObject.getSentenceList().isEmpty() ? 0 : videoObject.getSentenceList().size();
    }

    public void setData(VideoObject videoObject) {

        this.videoObject = videoObject;
        notifyDataSetChanged();

    }

    public VideoObject getData() {
        return videoObject;
    }

    public class ContentEditItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemContent;
        EditText contentEdit;
        LinearLayout selectBtn;
        View selectBtnStateDef;
        ColorRoundView selectBtnStateSel;

        ContentEditItemViewHolder(View itemView) {
            super(itemView);

            itemContent = itemView.findViewById(R.id.item_content);
            contentEdit = itemView.findViewById(R.id.content_edit);
            selectBtn = itemView.findViewById(R.id.select_btn);
            selectBtnStateSel = itemView.findViewById(R.id.select_btn_state_sel);
            selectBtnStateDef = itemView.findViewById(R.id.select_btn_state_def);

        }
    }

    private static class EmptyVh extends RecyclerView.ViewHolder {
        TextView tv;

        EmptyVh(View itemView) {
            super(itemView);

            tv = itemView.findViewById(R.id.content_editor_empty_tv);
        }
    }

    public interface ContentEditListListener {

        void onEditViewFocusChange(int position);

        void onItemSelectListener(View view, int position);
    }
}
