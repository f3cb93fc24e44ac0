/*
 * Shows a bottom-anchored, non-cancelable dialog for editing a video's subtitle lines as a list.
 * setParams hands it the SubEditVideoObject whose sentence list SubSimpleAdapter edits in place.
 * onViewCreated builds that adapter from the stored list, selected index and duration, so
 * setParams must be called before the view is created. Buttons go through onClick to split or
 * merge the selected line in the adapter, copy all lines to the clipboard, clear all lines after
 * confirmation, or save. Saving works on an io thread, then on the main thread dismisses, notifies
 * the OnTextChanged listener and, for the copy button, opens LyricCusActivity; the adapter reports
 * selection back through onSelectedChange.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.activity.LyricCusActivity;
import cn.valmevik.sayingwrod.ui.adapter.SubSimpleAdapter;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 多行字幕修改
 */
public class InputSubLineDialog extends BaseDialogFragment implements BaseQuickAdapter.OnItemChildClickListener,
        SubSimpleAdapter.OnSubSelectedChange {

    /**
     * Keeps a reference to the object's own sentence list rather than a copy, so adapter edits and
     * the clear and save paths change the object's list directly; a null object leaves the list
     * null. pos becomes the row the adapter selects first, and duration is passed straight through
     * to the adapter.
     */
    public void setParams(int pos, SubEditVideoObject videoObject, long duration) {
        this.videoObject = videoObject;
        sentenceTexts = videoObject != null ? videoObject.getSentenceList() : null;
        this.index = pos;
        this.duration = duration;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_add_subline;
    }

    @Override
    protected void inject() {

    }

    /**
     * Runs each time the dialog becomes visible, once its window exists, and pins it to the bottom
     * at full screen width and full height; getDialog() is null when the fragment is not shown as
     * a dialog, hence the check.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog()!=null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width= ScreenUtils.getScreenWidth();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setAttributes(params);
        }
    }

    @BindView(R.id.copy_lot)
    AppCompatTextView copyLot;
    @BindView(R.id.add_subline_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.add_subline_done)
    ImageView done;
    @BindView(R.id.add_subline_splite_into_two)
    AppCompatTextView splitIntoTwo;
    @BindView(R.id.add_subline_merge_into_last)
    AppCompatTextView mergeIntoLast;
    @BindView(R.id.add_subline_merge_into_next)
    AppCompatTextView mergeIntoNext;

    /**
     * Created only in onViewCreated, so it is null before the view exists; the split and merge
     * handlers check for that.
     */
    SubSimpleAdapter subSimpleAdapter;
    /**
     * Same list instance as videoObject's sentence list; the save path replaces its contents in
     * place instead of reassigning it, so the object sees the result.
     */
    List<SentenceText> sentenceTexts;
    /**
     * Optional; told after a save or a clear so the caller can refresh from the edited object.
     */
    OnTextChanged dismissListener;
    int index = 0;
    long duration = 0;
    SubEditVideoObject videoObject;

    /**
     * Both back-press and outside-touch dismissal are disabled, so the dialog closes only through
     * the save paths. The adapter is bound to the recycler before child-click callbacks are
     * attached.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        subSimpleAdapter = new SubSimpleAdapter(sentenceTexts, index, duration, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        subSimpleAdapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(subSimpleAdapter);
        subSimpleAdapter.setOnItemChildClickListener(this);

    }

    /**
     * The title-less full-screen style has to be set here in onCreate, before the dialog is built.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.full_dialog);
    }

    public void setDismissListener(OnTextChanged dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Tapping a row's text view makes that row the selected one; the full refresh redraws both the
     * old and the new selection.
     */
    @
    Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.adapter_simple_tv) {
            subSimpleAdapter.setIndex(position);
            subSimpleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Single handler for every button. Done and copy both save and differ only in whether the
     * lyric screen opens afterwards.
     */
    @OnClick({R.id.add_subline_done, R.id.add_subline_splite_into_two, R.id.add_subline_merge_into_last, R.id.add_subline_merge_into_next, R.id.export_lot, R.id.clear,
            R.id.copy_lot})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_subline_done: {
                saveSubtitleChange(false);
            }
            break;

            case R.id.copy_lot: {

                saveSubtitleChange(true);
            }
            break;

            // Split needs both the selected sentence and its live EditText from the adapter; if
            // either is missing, an error is shown instead.
            case R.id.add_subline_splite_into_two: {
                if (subSimpleAdapter != null) {
                    SentenceText sentenceText = subSimpleAdapter.getCurrentSentence();
                    EditText editText = subSimpleAdapter.getCurrentEditView();
                    if (sentenceText != null && editText != null) {
                        subSimpleAdapter.splitLine(sentenceText, editText);
                    } else {
                        showError("未选中字幕行");
                    }
                }
            }
            break;
            case R.id.add_subline_merge_into_next: {
                if (subSimpleAdapter != null) {
                    subSimpleAdapter.mergeIntoNext();
                }
            }
            break;
            case R.id.add_subline_merge_into_last: {
                if (subSimpleAdapter != null) {
                    subSimpleAdapter.mergeIntoLast();
                }
            }
            break;
            case R.id.export_lot: {
                //导出歌词
                onStatis("1_sub_export");
                exportText();
            }
            break;
            // Clearing asks for confirmation first, and only the red confirm item empties the
            // list.
            case R.id.clear: {
                //清除
                List<DialogConfirm.ChooseItem> chooseItems = new ArrayList<>();
                chooseItems.add(DialogConfirm.ChooseItem.itemcancel);
                chooseItems.add(DialogConfirm.ChooseItem.itemsurered);
                new
                        DialogConfirm
                                .Builder()
                                .title("是否清除当前所有字幕", Color.BLACK)
                                .cancelOutTouch(false)
                                .cancel(false)
                                .items(chooseItems)
                                .listener((dialog, item) -> {
                                    dialog.dismiss();
                                    if (item == DialogConfirm.ChooseItem.itemcancel) {
                                        dialog.dismissAllowingStateLoss();
                                    } else {
                                        if (item == DialogConfirm.ChooseItem.itemsurered) {
                                            // Reuses the first sentence object with empty content
                                            // instead of leaving the list empty, so a clear always
                                            // leaves exactly one line. For example, three lines
                                            // become one blank line that keeps the first line's
                                            // other fields.
                                            if (videoObject != null && !Utils.isEmptyList(videoObject.getSentenceList())) {

                                                SentenceText sentenceText = videoObject.getSentenceList().get(0);
                                                sentenceText.setContent("");
                                                videoObject.getSentenceList().clear();
                                                videoObject.getSentenceList().add(sentenceText);
                                                if (subSimpleAdapter != null) {
                                                    subSimpleAdapter.notifyDataSetChanged();
                                                }
                                                if (dismissListener != null) {
                                                    dismissListener.onChange();
                                                }
                                            }
                                        }
                                    }
                                })
                                .build()
                                .show(getFragmentManager(), "dialog_notification_alert");
            }
            break;
        }

    }

    /**
     * 保存字幕编辑
     */
    private void saveSubtitleChange(boolean isJump) {
        // Emits either the filtered list or true, and the subscriber tells them apart by type.
        // When apply-all is off, nothing is rewritten and lines stay as edited, including blank
        // ones.
        Observable.create(emitter -> {
            if (videoObject != null && videoObject.isApplyAll()) {
                List<SentenceText> sentenceTexts1 = new ArrayList<>();
                int[] colors = null;
                TextTypeFace textTypeFace = null;
                // Only a non-null shared colour or typeface overrides each line's own value; the
                // orientation is copied to every line regardless.
                if (videoObject.getTextColor() != null) {
                    colors = videoObject.getTextColor();
                }
                if (videoObject.getTextTypeFace() != null) {
                    textTypeFace = videoObject.getTextTypeFace();
                }
                int verticle = videoObject.getTextColorOriration();
                for (int i = 0; sentenceTexts != null && i < sentenceTexts.size(); i++) {
                    try {
                        // A stored translation is discarded once it no longer equals the line's
                        // edited content.
                        if (sentenceTexts.get(i).getTranslateValue() != null &&
                                !TextUtils.equals(sentenceTexts.get(i).getContent(), sentenceTexts.get(i).getTranslateValue().getValue())) {
                            sentenceTexts.get(i).setTranslateValue(null);
                        }
                        if (colors != null) {
                            sentenceTexts.get(i).setTextColors(colors);
                        }
                        if (textTypeFace != null) {
                            sentenceTexts.get(i).setTextTypeFace(textTypeFace);
                        }
                        sentenceTexts.get(i).setTextColorOriration(verticle);

                        // Lines that are empty after trimming are dropped, e.g. "a", " ", "b"
                        // keeps two. An exception on one line, such as null content, leaves that
                        // line out without stopping the loop, although the setters above may
                        // already have run on it.
                        if (!TextUtils.isEmpty(sentenceTexts.get(i).getContent().trim())) {
                            sentenceTexts1.add(sentenceTexts.get(i));
                        }

                    } catch (Exception e) {

                    }
                }
                emitter.onNext(sentenceTexts1);
            } else {
                emitter.onNext(true);
            }
            emitter.onComplete();


        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Refills the shared list in place, so videoObject ends up holding only the
                    // kept lines.
                    if (o instanceof List) {
                        sentenceTexts.clear();
                        sentenceTexts.addAll((List<SentenceText>) o);
                    }
                    dismissAllowingStateLoss();
                    if (dismissListener != null) {
                        dismissListener.onChange();
                    }
                    // Copy-button path: the activity receives the edited object and the class name
                    // of the current activity.
                    if (isJump) {
                        onStatis("1_sub_import");
                        LyricCusActivity.launch(getLifecycleActivity(), videoObject, getLifecycleActivity().getClass().getName());
                    }
                }, e -> {
                    loadingCompelete();
                    showError("应用失败");
                }, () -> {
                    loadingCompelete();
                }, disposable -> {
                    showLoading("应用中...");
                });

    }

    /**
     * 导出字幕
     */
    public void exportText() {
        // Joins each line's content with a newline after it, e.g. "a" and "b" give "a\nb\n". If
        // the joined text is blank after trimming, nothing is copied. Any exception, including one
        // from a null list, shows the export-failure message.
        try {
            StringBuffer stringBuffer = new StringBuffer();
            for (SentenceText sentenceText : sentenceTexts) {
                stringBuffer.append(sentenceText.getContent() + "\n");
            }
            if (TextUtils.isEmpty(stringBuffer.toString().trim())) {
                showError("没有需要导出的字幕");
                return;
            }
            ClipboardManager cm = (ClipboardManager) getLifecycleActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText("Lyric", stringBuffer.toString()));
            showToast("已导出到粘贴板");
        } catch (Exception e) {
            showError("导出失败");
        }

    }


    /**
     * The split and both merge buttons show only while pos lies in 0..total-1; pos -1, or pos
     * equal to total, hides all three. The null checks cover calls made before the views are
     * bound.
     */
    @Override
    public void onSelectedChange(int pos, int total) {
        if (pos < 0 || pos >= total) {
            if (splitIntoTwo != null) {
                splitIntoTwo.setVisibility(View.GONE);
            }
            if (mergeIntoLast != null) {
                mergeIntoLast.setVisibility(View.GONE);
            }
            if (mergeIntoNext != null) {
                mergeIntoNext.setVisibility(View.GONE);
            }
        } else {
            if (splitIntoTwo != null) {
                splitIntoTwo.setVisibility(View.VISIBLE);
            }
            if (mergeIntoLast != null) {
                mergeIntoLast.setVisibility(View.VISIBLE);
            }
            if (mergeIntoNext != null) {
                mergeIntoNext.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 字幕修改后的回调
     */
    public interface OnTextChanged {
        /**
         * Carries no data; the edited lines are in the list that was passed to setParams.
         */
        void onChange();
    }

}
