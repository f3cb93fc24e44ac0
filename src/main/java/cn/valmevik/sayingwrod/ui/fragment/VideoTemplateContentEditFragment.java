/*
 * Hosts a horizontal strip of template assets that the user can select and act on. init filters
 * the incoming assets to either text items or media items and makes sure one of them is checked.
 * It then hands that list to the adapter, or keeps it until the view exists. Tapping an item makes
 * it the only checked one. When the model reports isPreChecked, the tap opens either a
 * text-template editor dialog or a bubble popup whose buttons all route through onClick. Edits,
 * replacements, matting requests and text changes leave the fragment only through the two listener
 * interfaces, so the owner must set them to react.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.video.AssetsModel;
import cn.valmevik.sayingwrod.bean.video.BaseAssetBean;
import cn.valmevik.sayingwrod.bean.video.BaseVideoTemplateParams;
import cn.valmevik.sayingwrod.bean.video.TextUiModel;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.VideoTemplateEditAdapter2;
import cn.valmevik.sayingwrod.ui.dialog.DialogTextTemplateEdit;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.CounterEditText;
import cn.valmevik.sayingwrod.view.bubble.BubblePopupWindow;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class VideoTemplateContentEditFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    @BindView(R.id.rl_content)
    RecyclerView rlContent;
    /**
     * Filtered list produced by initData; initView builds the adapter from whatever is stored here
     * at that moment.
     */
    private List<AssetsModel> baseAssetBeans;
    private VideoTemplateEditAdapter2 editAdapter;
    private OnItemClickListener onItemClickListener;

    BottomSheetDialog dialogEditText;
    /**
     * Set by init: true keeps only type-3 assets, false keeps every other type.
     */
    private boolean isText;
    /**
     * Copied from material.isVe(); combined with isText it picks the text-dialog path in showPop
     * instead of the bubble popup.
     */
    private boolean isVie;
    /**
     * Text model currently bound to the bottom-sheet editor; afterTextChanged writes keystrokes
     * into it.
     */
    private TextUiModel mModel;
    /**
     * Created once and reused for every popup; only its content view is replaced on each show.
     */
    private BubblePopupWindow bubblePopupWindow;
    public OnItemChangeListener onItemChangeListener;


    private BaseVideoTemplateParams material;

    @Override
    protected int getLayout() {
        return R.layout.fragment_video_template_content_edit;
    }

    @Override
    protected void inject() { }


    @Override
    protected void initView() {
        // A zero change duration avoids a fade animation on every row when the whole list is
        // re-notified after a selection.
        rlContent.getItemAnimator().setChangeDuration(0);
        editAdapter = new VideoTemplateEditAdapter2(baseAssetBeans);
        editAdapter.setVe(isVie);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlContent.setLayoutManager(linearLayoutManager);
        rlContent.setAdapter(editAdapter);

        // A false result from CheckUtil.isFastClick drops the tap, so rapid repeats do nothing.
        editAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (!CheckUtil.isFastClick()) return;
            AssetsModel item = editAdapter.getItem(position);
            if (item == null || item.ui == null) return;
            // Exactly one row stays checked. With 3 items and position 1, items 0 and 2 are
            // unchecked and item 1 is checked, then every row redraws.
            for (int i = 0; editAdapter.getData() != null && i < editAdapter.getData().size(); i++) {
                if (position != i) {
                    editAdapter.getItem(i).ui.setChecked(false);
                } else {
                    editAdapter.getItem(i).ui.setChecked(true);
                }
            }
            editAdapter.notifyDataSetChanged();

            //如果已经选中状态了 再弹出选择框
            if (item.ui.isPreChecked()) {
                showPop(position,view,item.ui);
            }

            // The click listener fires for every accepted tap, whether or not a popup was shown.
            if(onItemClickListener != null) onItemClickListener.onItemClick(view,item);
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, AssetsModel item);
    }

    public interface OnItemChangeListener {
        void onEdit(AssetsModel item);

        void onReplace(AssetsModel model, int index);

        void onTextChange(TextUiModel model);

        void onMatting(AssetsModel item, int index);
    }

    /**
     * Works on the adapter's checked item rather than the tapped assetsBean in the text path. The
     * click handler has just made these the same row.
     */
    private void showPop(int index, View itemView, BaseAssetBean assetsBean) {
        if (isVie && isText) {
            AssetsModel checkItem = editAdapter.getCheckedItem();
            if (checkItem.ui instanceof TextUiModel) {
                DialogTextTemplateEdit editDialog = new DialogTextTemplateEdit();
                editDialog.setTextModel((TextUiModel) checkItem.ui);
                // On a confirmed edit, only the edited row is redrawn, and the new text is
                // forwarded to onTextChange.
                editDialog.setCallback(textBean -> {
                    if (editAdapter != null) {
                        editAdapter.notifyItemChanged(index);
                    }
                    if(onItemChangeListener != null) onItemChangeListener.onTextChange(textBean);
                    return false;
                });
                editDialog.show(getChildFragmentManager(), "");
            } else {
                showError("文字模板数据错误");
            }

            return;
        }

        if (bubblePopupWindow == null) {
            bubblePopupWindow = new BubblePopupWindow(getContext());
        }

        // A fresh popup view is inflated on each call, so the click listeners below are attached
        // again every time.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.video_template_edit_pop_view, null);
        View mEditTv = view.findViewById(R.id.mEditTv);
        if (null != mEditTv) {
            mEditTv.setOnClickListener(this);
        }
        View mSameLl = view.findViewById(R.id.mReplaceLl);
        if (null != mSameLl) {
            mSameLl.setOnClickListener(this);
        }
        View mListTv = view.findViewById(R.id.mListTv);
        if (null != mListTv) {
            mListTv.setOnClickListener(this);
        }

        View matting = view.findViewById(R.id.matting);
        if (matting != null) {
            // Matting is hidden unless the asset path is an image document. The listener is still
            // set so that the shared onClick handles it when it is visible.
            if (!FileUtil.isImgDocument(assetsBean.getPath()))
                matting.setVisibility(View.GONE);

            matting.setOnClickListener(this);
        }
        bubblePopupWindow.setBubbleView(view);
        bubblePopupWindow.getBubbleView().setCORNER_RADIUS(ScreenUtils.dp2px(10f));
        bubblePopupWindow.getBubbleView().setSHADOW_COLOR(Color.parseColor("#696969"));
        // Anchors the bubble above the tapped row's view with a zero offset.
        bubblePopupWindow.show(itemView, Gravity.TOP, 0f);
    }


    /**
     * Opens a new bottom sheet each call; the confirm button only hides the keyboard and dismisses
     * it, because text is already saved while typing.
     */
    private void showTextEditLayout(TextUiModel model) {
        mModel = model;
        View view = View.inflate(getContext(), R.layout.dialog_change_template_text, null);
        CounterEditText etText = view.findViewById(R.id.editText);
        ImageView btnConfirm = view.findViewById(R.id.btn_confirm);
        // The counter limit comes from the model's maximum length, and line breaks are removed
        // before the text is shown.
        etText.setMaxLength(model.getMax());
        etText.setText(model.getText().replace("\n", ""));

        etText.requestFocus();
        etText.setSelection(etText.getText().length());
        // Removing before adding keeps this fragment registered once, even if the same field is
        // set up again.
        etText.removeTextChangedListener(this);
        etText.addTextChangedListener(this);
        btnConfirm.setOnClickListener(v -> {
            SystemUtil.hideSoftInput(getContext(), view);
            dialogEditText.dismiss();
        });
        dialogEditText = new BottomSheetDialog(getContext(), R.style.dialog);
        dialogEditText.setContentView(view);
        dialogEditText.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogEditText.show();
    }

    /**
     * A null or empty list returns before anything is stored, so the previous data stays shown.
     */
    public void init(List<AssetsModel> baseAssetBeans, BaseVideoTemplateParams material, boolean isText) {
        if (Utils.isEmptyList(baseAssetBeans)) return;
        this.material = material;
        isVie = material.isVe();
        this.isText = isText;
        this.baseAssetBeans = initData(baseAssetBeans, isText);
        // If the RecyclerView is not bound yet, the list is only stored and the adapter is not
        // touched here.
        if (rlContent == null) return;
        editAdapter.setVe(isVie);
        editAdapter.replaceData(this.baseAssetBeans);
    }

    /**
     * Keeps the input order and guarantees at least one checked item in a non-empty result. For
     * types [1,3,2] with isText false and nothing checked, the result is [1,2] and item 1 becomes
     * checked. Items that were already checked are left as they are.
     */
    public List<AssetsModel> initData(List<AssetsModel> baseAssetBeans, boolean isText) {
        boolean isCheckable = false;
        List<AssetsModel> result = new ArrayList();
        for (int i = 0; i < baseAssetBeans.size(); i++) {
            AssetsModel cur = baseAssetBeans.get(i);
            if (isText && cur.ui.getType() == 3) {
                if (cur.ui.isChecked()) isCheckable = true;
                result.add(cur);
            } else if (!isText && cur.ui.getType() != 3) {
                if (cur.ui.isChecked()) isCheckable = true;
                result.add(cur);
            }
        }
        if (!isCheckable && result.size() > 0) result.get(0).ui.setChecked(true);
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Replace and matting report both the checked item and its index, while edit reports
            // only the item.
            case R.id.mReplaceLl:
                if(!CheckUtil.isFastClick()){
                    showToast("点的太快了");
                    return;
                }

                onStatis("2_moban_bj_option", "替换");
                if (onItemChangeListener != null) {
                    AssetsModel checkedItem = editAdapter.getCheckedItem();
                    onItemChangeListener.onReplace(checkedItem,editAdapter.getCheckIndex());
                }
                break;
            case R.id.mEditTv:
                if(!CheckUtil.isFastClick()){
                    showToast("点的太快了");
                    return;
                }
                if (onItemChangeListener != null) {
                    AssetsModel checkedItem = editAdapter.getCheckedItem();
                    onItemChangeListener.onEdit(checkedItem);
                }
                break;
            case R.id.mListTv:
                if(!CheckUtil.isFastClick()){
                    showToast("点的太快了");
                    return;
                }

                // The batch option only records a statistics event.
                onStatis("2_moban_bj_option", "批量");
                break;
            case R.id.matting:
                if(!CheckUtil.isFastClick()){
                    showToast("点的太快了");
                    return;
                }
                if (onItemChangeListener != null){
                    AssetsModel checkedItem = editAdapter.getCheckedItem();
                    onItemChangeListener.onMatting(checkedItem,editAdapter.getCheckIndex());
                }
                break;
            default:
                break;
        }
    }

    public VideoTemplateEditAdapter2 getAdapter() {
        return editAdapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Each edit rewrites the model's text, redraws the whole strip and notifies onTextChange.
     * Nothing happens until showTextEditLayout has set mModel.
     */
    @Override
    public void afterTextChanged(Editable s) {
            if (mModel != null) {
                mModel.setText(s.toString());
                editAdapter.notifyDataSetChanged();
                if (onItemChangeListener != null) onItemChangeListener.onTextChange(mModel);
            }
    }

    /**
     * Safe to call before the adapter exists; it does nothing in that case.
     */
    public void notifyDataChange() {
        if(editAdapter != null) editAdapter.notifyDataSetChanged();
    }

    public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
        this.onItemChangeListener = onItemChangeListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
