/*
 * Lets the user type text, has the presenter check it for prohibited words, and shows the marked
 * result with the reasons found. The start view passes a click-rate check, a non-empty check and
 * the SaveLogic gate, then asks the presenter to check the text returned by getWords. The
 * presenter answers through onDetectionSuccess, which fills the result view and a reason line.
 * From there the user can copy the result text, or send it back to the presenter for pinyin
 * marking, which returns through onReplacePinyinSuccess. Touch listeners keep the input and result
 * views scrollable inside the outer ScrollView.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.DetectionData;
import cn.valmevik.sayingwrod.bean.WordResultBean;
import cn.valmevik.sayingwrod.mvp.contract.ProhibitedWordDetectionContract;
import cn.valmevik.sayingwrod.mvp.presenter.ProhibitedWordDetectionPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.StatUtil;

/**
 * @ClassName ProhibitedWordDetectionFragment
 * @Description 违禁词检测页面
 */
public class ProhibitedWordDetectionFragment extends BaseFragment<ProhibitedWordDetectionPresenter> implements ProhibitedWordDetectionContract.View {

    @BindView(R.id.word_detection_et)
    AppCompatEditText mWordEt;
    @BindView(R.id.word_detection_clear_tv)
    AppCompatTextView mClearTv;
    @BindView(R.id.word_detection_sv)
    ScrollView mScrollView;
    @BindView(R.id.word_detection_result_tv)
    AppCompatTextView mResultTv;
    @BindView(R.id.word_detection_result_reason_tv)
    AppCompatTextView mResultReasonTv;
    @BindView(R.id.word_detection_start_tv)
    AppCompatTextView mStartIv;
    @BindView(R.id.word_detection_result_ll)
    LinearLayout mResultLl;
    @BindView(R.id.word_detection_result_copy_text_tv)
    AppCompatTextView mCopyTextTv;
    @BindView(R.id.word_detection_result_replace_pinyin_tv)
    AppCompatTextView mReplacePinyinTv;


    @Override
    protected int getLayout() {
        return R.layout.fragment_prohibited_word_detection;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new ProhibitedWordDetectionPresenter();
        }
    }

    @Override
    protected void initView() {
        initEditTextWatcher();
        initScrollView();
        // Lets the result view scroll its own text; onDetectionSuccess resets that scroll to the
        // top for each new result.
        mResultTv.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void initScrollView() {
        // While a finger is on the input, the outer ScrollView is told not to intercept, so drags
        // scroll the text inside the input. ACTION_UP hands scrolling back to the ScrollView.
        mWordEt.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // 手指离开后恢复ScrollView的滑动
                mScrollView.requestDisallowInterceptTouchEvent(false);
            } else {
                // 禁止ScrollView拦截触摸事件
                mScrollView.requestDisallowInterceptTouchEvent(true);
            }
            // Returning false leaves the event to the view's own handling, so typing, cursor
            // placement and its own scrolling still work.
            return false;
        });

        // Same handling for the result view, which scrolls through its movement method.
        mResultTv.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // 手指离开后恢复ScrollView的滑动
                mScrollView.requestDisallowInterceptTouchEvent(false);
            } else {
                // 禁止ScrollView拦截触摸事件
                mScrollView.requestDisallowInterceptTouchEvent(true);
            }
            return false;
        });
    }

    private void initEditTextWatcher() {
        mWordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear view is made invisible rather than gone when the input is empty, so it
                // keeps its space in the layout.
                mClearTv.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @OnClick({R.id.word_detection_clear_tv, R.id.word_detection_result_copy_text_tv, R.id.word_detection_result_replace_pinyin_tv, R.id.word_detection_start_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.word_detection_clear_tv:
                // Clearing the text also fires the watcher above, which hides this clear view.
                mWordEt.setText("");
                break;

            case R.id.word_detection_result_copy_text_tv:
                //复制内容
                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, mResultTv.getText().toString()));
                showToast(getResources().getString(R.string.text_has_copy));
                break;
            case R.id.word_detection_result_replace_pinyin_tv:
                //标记疑似拼音替换文字
                presenter.onReplacePinyin(mResultTv.getText().toString());
                break;
            case R.id.word_detection_start_tv:
                // A false result from CheckUtil.isFastClick stops the tap with an error message
                // before the event is reported.
                if (!CheckUtil.isFastClick()) {
                    showError("点的太快了");
                    return;
                }
                StatUtil.onStat("27_save", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                //点击检测，检测违禁词
                if (TextUtils.isEmpty(getWords())) {
                    showToast(getResources().getString(R.string.word_detection_et_hint));
                    return;
                }
                // Detection starts only when SaveLogic's callback reports canSave. getWords is
                // read again inside the callback, so it uses the text present at that moment.
                SaveLogic.instance().save(ProhibitedWordDetectionFragment.this.getLifecycleActivity(), new SaveLogic.OnSaveLogicBack() {
                    @Override
                    public void onSaveLogicBack(boolean canSave) {
                        if (canSave) {
                            presenter.notifyFreeTime();
                            presenter.onDetectionStart(getWords());
                        }
                    }
                }, "27_save_vip", "27_save_pop");
                break;
        }
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void onDetectionSuccess(WordResultBean wordResultBean) {
        //检测结果显示
        mResultLl.setVisibility(View.VISIBLE);
        // Shows the styled text from the result and scrolls back to the top, since the scroll
        // offset from a previous result would otherwise remain.
        mResultTv.setText(wordResultBean.getStyle());
        mResultTv.scrollTo(0, 0);
        // Reasons are listed only when the result has entries and its span flag is set; otherwise
        // the green no-violation message is shown.
        if (wordResultBean.getList() != null && wordResultBean.getList().size() > 0 && wordResultBean.isSetSpan()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < wordResultBean.getList().size(); i++) {
                DetectionData reasonBean = wordResultBean.getList().get(i);
                // Only entries marked as existing contribute. A separator follows each one not at
                // the last index, so a separator can trail when the last entries do not exist:
                // with A and B existing and C not, the text is A、B、.
                if (reasonBean.isExist()) {
                    sb.append(reasonBean.getMsg());
                    if (i < wordResultBean.getList().size() - 1) {
                        sb.append("、");
                    }
                }
            }
            String reason = sb.toString();
            // Removes that single trailing separator, turning A、B、 into A、B. At most one can
            // remain, because separators follow only appended messages. If no entry exists, the
            // reason stays empty.
            if (!TextUtils.isEmpty(reason) && "、".equals(String.valueOf(reason.charAt(reason.length() - 1)))) {
                //如果最后一位是、，则移除最后一位
                reason = reason.substring(0, reason.length() - 1);
            }
            mResultReasonTv.setTextColor(getResources().getColor(R.color.colorAccent));
            mResultReasonTv.setText(reason);
        } else {
            mResultReasonTv.setTextColor(getResources().getColor(R.color.green_3ee9a0));
            mResultReasonTv.setText(getResources().getString(R.string.detection_no_wj));
        }
    }

    @Override
    public void onReplacePinyinSuccess(SpannableStringBuilder spannableStringBuilder) {
        //刷新标记后的文字
        mResultTv.setText(spannableStringBuilder);
    }

    public String getWords() {
        // Returns the full input text as typed, without trimming.
        return mWordEt.getText().toString();
    }

}
