/*
 * Asks the user to pick one of four age brackets in a modal dialog and submits the choice through
 * a presenter. Tapping an option calls changeBtnState, which leaves only that option selected.
 * Tapping done maps the selected view to an AGE_ code and passes it to the presenter's ageBracket.
 * When the presenter later calls ageBrackDone, the registered OnChangeAgeDone listener receives
 * the dialog. The dialog cannot be cancelled by back or outside taps; only close dismisses it
 * directly.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.DialogChangeAgeContract;
import cn.valmevik.sayingwrod.mvp.presenter.DialogChangeAgePresenter;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.util.ScreenUtils;

public class DialogChangeAge extends BaseDialogFragment<DialogChangeAgePresenter> implements DialogChangeAgeContract.View {
    @BindView(R.id.done)
    AppCompatTextView done;
    @BindView(R.id.age20)
    AppCompatTextView age20;
    @BindView(R.id.age30)
    AppCompatTextView age30;
    @BindView(R.id.age40)
    AppCompatTextView age40;
    @BindView(R.id.age41)
    AppCompatTextView age41;
    /**
     * Codes sent to the presenter, in the same order as the four option views: age20 gives 1 and
     * age41 gives 4.
     */
    public static final int AGE_20 = 1;
    public static final int AGE_30 = 2;
    public static final int AGE_40 = 3;
    public static final int AGE_41 = 4;
    /**
     * Optional. If it is never set, ageBrackDone does nothing.
     */
    private OnChangeAgeDone changeAgeDone;

    public void setChangeAgeDone(OnChangeAgeDone changeAgeDone) {
        this.changeAgeDone = changeAgeDone;
    }

    @Override
    protected void inject() {
        if (presenter == null){
            presenter = new DialogChangeAgePresenter();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);
            int width = ScreenUtils.getScreenWidth();
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // The dialog width is 80% of the screen, e.g. 720 pixels gives 576.
            params.width = (int) (width * 0.8f);
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Non-cancelable is set on both the dialog and the fragment, so neither back presses nor
        // outside touches close it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @OnClick({R.id.done, R.id.age20, R.id.age30, R.id.age40, R.id.age41, R.id.close})
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            dismissAllowingStateLoss();
        } else if (view.getId() == R.id.done) {
            // changeBtnState keeps at most one option selected, so this chain matches at most one.
            // With none selected, an error prompt asking for an age is shown and the presenter is
            // not called.
            if (age20.isSelected()) {
                getPresenter().ageBracket(AGE_20);
            } else if (age30.isSelected()) {
                getPresenter().ageBracket(AGE_30);
            } else if (age40.isSelected()) {
                getPresenter().ageBracket(AGE_40);
            } else if (age41.isSelected()) {
                getPresenter().ageBracket(AGE_41);
            } else {
                showError("请选择年龄");
            }
        } else if (view.getId() == R.id.age20) {
            changeBtnState(view.getId());
        } else if (view.getId() == R.id.age30) {
            changeBtnState(view.getId());
        } else if (view.getId() == R.id.age40) {
            changeBtnState(view.getId());
        } else if (view.getId() == R.id.age41) {
            changeBtnState(view.getId());
        }
    }

    /**
     * Works like a radio group: it clears the other three options and then selects the tapped one.
     * An id that is not one of the four changes nothing.
     */
    private void changeBtnState(int id) {
        if (id == R.id.age20) {
            age30.setSelected(false);
            age40.setSelected(false);
            age41.setSelected(false);
            age20.setSelected(true);
        } else if (id == R.id.age30) {
            age20.setSelected(false);
            age40.setSelected(false);
            age41.setSelected(false);
            age30.setSelected(true);
        } else if (id == R.id.age40) {
            age20.setSelected(false);
            age30.setSelected(false);
            age41.setSelected(false);
            age40.setSelected(true);
        } else if (id == R.id.age41) {
            age20.setSelected(false);
            age30.setSelected(false);
            age40.setSelected(false);
            age41.setSelected(true);
        }
    }

    @Override
    public void ageBrackDone() {
        if (changeAgeDone != null) {
            changeAgeDone.onChangeAgeDone(DialogChangeAge.this);
        }
    }

    /**
     * Callback for a finished age submission, registered through setChangeAgeDone.
     */
    public interface OnChangeAgeDone {
        void onChangeAgeDone(DialogChangeAge dialog);
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_change_age;
    }
}
