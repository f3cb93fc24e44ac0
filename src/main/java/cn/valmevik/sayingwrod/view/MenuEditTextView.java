/*
 * Edit text that can hand pasted clipboard text to a listener, along with an index set by its
 * owner, instead of inserting the text itself. It takes over paste only when the clipboard text is
 * non-empty, an OnPasteChange is set and the index is not -1. Other menu items, and paste in any
 * other case, fall through to the default handling.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.TextUtils;

public class MenuEditTextView extends AppCompatEditText {
    OnPasteChange pasteChange;
    /**
     * Owner-assigned key passed back with each paste; -1 means unset and turns the custom paste
     * off.
     */
    int index = -1;

    public MenuEditTextView(Context context) {
        super(context);
    }

    public MenuEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void setIndex(int index){
        this.index=index;

    }public int getIndex(){
        return index;

    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        //根据id判断点击的哪个选项，然后做相应的逻辑处理
        if (id == android.R.id.paste){
            //获取粘贴板中的文本内容
            String pasteString = SystemUtil.getPasteString();
            if (TextUtils.isEmpty(pasteString)){
                //如果文本内容为空，则如Android系统默认那样不做处理
            } else {
                //如果粘贴内容为有效字符串，则自定义粘贴逻辑
                if (pasteChange!=null&&index!=-1){
                    pasteChange.onPaste(index,pasteString);
                    // Returning true consumes the paste, so this field's text is not changed here
                    // and any update is left to the listener.
                    return true;
                }
            }
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        setCursorVisible(true);
    }

    public void setPasteChange(OnPasteChange pasteChange) {
        this.pasteChange = pasteChange;
    }

    public OnPasteChange getPasteChange() {
        return pasteChange;
    }

    public interface OnPasteChange {
        void onPaste(int index,String content);
    }
}
