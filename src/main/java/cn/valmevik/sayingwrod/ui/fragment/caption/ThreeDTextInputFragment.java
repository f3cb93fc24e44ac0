/*
 * Hosts the caption-entry panel, which starts on a row of action buttons and can switch to a text
 * field. The host activity is reached through On3DTextInputChange, which it must implement: it
 * supplies the video on lazy load and receives typed text, button actions and recognised
 * sentences. Typed text is kept across recreation through the "content" key, which is filled from
 * saved state or arguments. A non-null value reopens the text-field view. Subtitle recognition
 * runs through an IdentifySubtitleManager created on first use, and its callbacks drive the
 * loading animation, error display and result delivery.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.dialog.DialogToReputationOnlyVip;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.IdentifySubtitleManager;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import java.util.List;

/**
 * 添加字幕fragment
 * 负责插入视频字幕，识别字幕，替换歌词文本
 *
 */
public class ThreeDTextInputFragment extends BaseLazyFragment<RxPresenter> {

    /**
     * Text field for the caption; its text changes are watched in initView and forwarded trimmed
     * to the host.
     */
    @BindView(R.id.fragment_input_ed)
    AppCompatEditText inputEdit;

    /**
     * Clear button; it is shown only while the field holds non-whitespace text.
     */
    @BindView(R.id.fragment_input_clear)
    AppCompatImageView clearImage;

    /**
     * Text-entry layout; it is shown in place of addTextLayout once the user chooses to type or
     * restored text exists.
     */
    @BindView(R.id.input_text_layout)
    View inputTextLayout;
    @BindView(R.id.add_text_layout)
    View addTextLayout;

    //字幕识别管理
    private IdentifySubtitleManager identifySubtitleManager;

    //接口，实现添加字幕变化
    private On3DTextInputChange onChange;

    //视频对象
    VideoObject videoObject;

    /**
     * Caption text restored from saved state or arguments; null means the panel opens on the
     * button row rather than the text field.
     */
    String content;

    /**
     * Fails at attach time if the host does not implement On3DTextInputChange, so later calls
     * through onChange have a receiver.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof On3DTextInputChange)
            onChange = (On3DTextInputChange) context;
        else
            throw new NullPointerException("activity must implements OnAdd3DTextChange");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /*
        恢复数据时，可能用户已经输入文本，重新显示输入界面
         */
        if (savedInstanceState != null) {
            // Saved state takes priority over arguments, so text typed before recreation wins over
            // the text the fragment was first opened with.
            content = savedInstanceState.getString("content");
        } else if (getArguments() != null) {
            content = getArguments().getString("content");
        }

        // An empty string is non-null, so a blank saved entry still reopens the text-field view.
        if (content != null) {
            inputTextLayout.setVisibility(View.VISIBLE);
            addTextLayout.setVisibility(View.GONE);

            inputEdit.requestFocus();

            inputEdit.setText(content);
            // Places the cursor after the restored text; for "abc" the selection index is 3.
            inputEdit.setSelection(content.length());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The live field text is saved only while the text-entry layout is visible. Otherwise the
        // earlier restored content is carried forward so it survives a second recreation.
        if (inputEdit != null && inputTextLayout != null && inputTextLayout.getVisibility() == View.VISIBLE) {
            outState.putString("content", inputEdit.getText() == null ? "" : inputEdit.getText().toString());
        } else if (content != null) {
            outState.putString("content", content);
        }
    }

    /**
     * Runs on first visibility; it fetches the video that startIdentifySubtitles reads its path
     * and duration from.
     */
    @Override
    protected void lazyLoad() {
        if (onChange != null)
            videoObject = onChange.onLoadVideoObject();
    }

    @OnClick({R.id.bt_input_text, R.id.bt_replace_lyrics, R.id.bt_identify_subtitles, R.id.fragment_input_clear, R.id.fragment_input_done})
    public void onClick(View view) {
        // isFastClick returning false means the tap came too soon after the previous one; the tap
        // is dropped with a toast.
        if (!CheckUtil.isFastClick()) {
            showToast("点的太快了");
            return;
        }
        switch (view.getId()) {
            // Switches from the button row to the text field and tells the host a caption is being
            // added.
            case R.id.bt_input_text:
                inputTextLayout.setVisibility(View.VISIBLE);
                addTextLayout.setVisibility(View.GONE);
                inputEdit.requestFocus();

                if (onChange != null)
                    onChange.onAdd3DText();
                break;
            case R.id.bt_replace_lyrics:
                if (onChange != null)
                    onChange.onSearchLyricTo3DText();
                break;
            case R.id.bt_identify_subtitles:
                startIdentifySubtitles();
                break;
            // Clearing fires afterTextChanged, which hides the clear button and reports an empty
            // string to the host.
            case R.id.fragment_input_clear:
                inputEdit.getText().clear();
                break;
            // The done button is bound to this method but has no branch, so it ends here without
            // an action.
            default:
                break;
        }
    }

    /**
     * 发起视频识别
     */
    private void startIdentifySubtitles() {
        // The manager and its listener are built once and reused on later recognition requests.
        if (identifySubtitleManager == null) {
            identifySubtitleManager = new IdentifySubtitleManager();
            identifySubtitleManager.setListener(new IdentifySubtitleManager.IdentifySubtitleListener() {
                @Override
                public void identifyError(boolean is403, String error) {
                    // A null presenter is treated as the fragment being gone, so the UI is not
                    // touched; a 403-style error opens the VIP dialog with the error text as its
                    // title.
                    if (getPresenter() != null) {
                        if (is403) {
                            DialogToReputationOnlyVip report = new DialogToReputationOnlyVip();
                            report.setStrTitle(error);
                            report.show(getFragmentManager(), "dialog_error");
                        } else {
                            showError(error);
                        }
                    }
                }

                @Override
                public void identifyHardError(String error) {
                    // Unlike the other callbacks, hard errors are shown without the presenter
                    // check.
                    showError(error);
                }

                @Override
                public void identifyLoading(String text) {
                    if (getPresenter() != null) {
                        showLoadingLottie(text);
                    }
                }

                @Override
                public void identifyLoadingComplete() {
                    if (getPresenter() != null) {
                        loadingCompelete();
                    }
                }

                @Override
                public void identifyComplete(List<SentenceText> originSentenceList) {
                    // Stops the loading animation before passing the recognised sentences to the
                    // host.
                    if (getPresenter() != null && onChange != null) {
                        loadingCompelete();
                        onChange.onIdentifyComplete(originSentenceList);
                    }
                }

                @Override
                public FragmentActivity getContext() {
                    return getLifecycleActivity();
                }

            });
        }
        identifySubtitleManager.startIdentifySubtitle(new IdentifySubtitleManager.MediaObject(videoObject.getFilePath(), videoObject.getDuration()));
    }

    @Override
    protected void inject() {
        // Creates the presenter only if one is not already set, so repeated injection keeps the
        // same instance.
        if (presenter == null)
            presenter = new RxPresenter();
    }

    @Override
    protected void initView() {
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty for the clear button, and the host
                // receives the trimmed text, so "  " is reported as "".
                if (s == null || TextUtils.isEmpty(s.toString().trim()))
                    clearImage.setVisibility(View.GONE);
                else
                    clearImage.setVisibility(View.VISIBLE);

                if (s != null && onChange != null) {
                    onChange.onThreeDTextChange(s.toString().trim());
                }
            }
        });
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_3d_text_input;
    }

    /**
     * 输入的字幕内容变化时，通知给activity
     * 替换字幕布局时，通知给activity
     * activity需要实现该接口
     */
    public interface On3DTextInputChange {
        //识别完成后，返回识别结果的字幕
        void onIdentifyComplete(List<SentenceText> originSentenceList);

        //输入的文本发生变化时，文本
        void onThreeDTextChange(String text);

        //添加字幕
        void onAdd3DText();

        //替换歌词
        void onSearchLyricTo3DText();

        //加载视频对象
        VideoObject onLoadVideoObject();

    }

}
