/*
 * Collects a name in a small dialog: tapping done passes non-blank input to an optional listener
 * and closes, and tapping cancel only closes. The companion binding class fills the three view
 * fields and sends both buttons' clicks to onClick.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.Utils;

public class DialogEnterName extends BaseDialogFragment {

    @BindView(R.id.input)
    EditText etName;
    @BindView(R.id.cancel)
    TextView tvCancel;
    @BindView(R.id.done)
    TextView tvDone;
    private OnNameEnterListener onNameEnterListener;

    @Override
    protected void inject() {

    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_enter_name;
    }

    @OnClick({R.id.cancel, R.id.done})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.done:
                String name = etName.getText().toString();
                // Blank input shows a toast and returns before dismiss, so the dialog stays open
                // for another try.
                if (Utils.isBlank(name)) {
                    ToastUtil.showText(getContext(), "请输入预测姓名");
                    return;
                }
                // With no listener set, the dialog still closes and the typed name is dropped.
                if (onNameEnterListener != null) {
                    onNameEnterListener.onNameEnter(name);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Set this before the user can tap done, because the field is read only inside onClick.
     */
    public void setOnNameEnterListener(OnNameEnterListener onNameEnterListener) {
        this.onNameEnterListener = onNameEnterListener;
    }

    public interface OnNameEnterListener {
        public void onNameEnter(String name);
    }
}
