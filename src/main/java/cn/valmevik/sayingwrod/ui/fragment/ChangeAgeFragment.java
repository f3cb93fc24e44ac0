/*
 * Lets the user pick one of five age options and hands the chosen code to the host when the submit
 * view is tapped. Each option tap stores a code from 100 to 104 in selectType, and changeView
 * highlights only the matching TextView. On submit, selectType is passed to the context if that
 * context implements OnChangeAgeListener.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;

public class ChangeAgeFragment extends BaseFragment {

    @BindView(R.id.tv_change_age_12)
    TextView changeAge12View;
    @BindView(R.id.tv_change_age_18)
    TextView changeAge18View;
    @BindView(R.id.tv_change_age_24)
    TextView changeAge24View;
    @BindView(R.id.tv_change_age_36)
    TextView changeAge36View;
    @BindView(R.id.tv_change_age_60)
    TextView changeAge60View;
    /**
     * Stays 0 until an option is tapped, so a submit before any choice sends 0.
     */
    private int selectType;

    /**
     * The host context implements this to receive the chosen code. If the context does not
     * implement it, submit does nothing.
     */
    public interface OnChangeAgeListener {
        void onChangeAge(int ageType);
    }

    @Override
    protected void inject() {

    }

    @OnClick({R.id.iv_submit, R.id.tv_change_age_12, R.id.tv_change_age_18, R.id.tv_change_age_24, R.id.tv_change_age_36, R.id.tv_change_age_60})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_submit:
                if (getContext() instanceof OnChangeAgeListener) {
                    ((OnChangeAgeListener)getContext()).onChangeAge(selectType);
                }
                break;
            case R.id.tv_change_age_12:
                selectType = 100;
                changeView();
                break;
            case R.id.tv_change_age_18:
                selectType = 101;
                changeView();
                break;
            case R.id.tv_change_age_24:
                selectType = 102;
                changeView();
                break;
            case R.id.tv_change_age_36:
                selectType = 103;
                changeView();
                break;
            case R.id.tv_change_age_60:
                selectType = 104;
                changeView();
                break;
        }
    }

    /**
     * Clears every option first, so that afterwards exactly one view is selected. None is selected
     * if selectType is outside 100 to 104.
     */
    private void changeView() {
        changeAge12View.setSelected(false);
        changeAge18View.setSelected(false);
        changeAge24View.setSelected(false);
        changeAge36View.setSelected(false);
        changeAge60View.setSelected(false);
        switch (selectType) {
            case 100:
                changeAge12View.setSelected(true);
                break;
            case 101:
                changeAge18View.setSelected(true);
                break;
            case 102:
                changeAge24View.setSelected(true);
                break;
            case 103:
                changeAge36View.setSelected(true);
                break;
            case 104:
                changeAge60View.setSelected(true);
                break;
        }
    }

    /**
     * Enables all five option views when the view is set up, so that each one can be tapped.
     */
    @Override
    protected void initView() {
        changeAge12View.setEnabled(true);
        changeAge18View.setEnabled(true);
        changeAge24View.setEnabled(true);
        changeAge36View.setEnabled(true);
        changeAge60View.setEnabled(true);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_change_age;
    }
}
