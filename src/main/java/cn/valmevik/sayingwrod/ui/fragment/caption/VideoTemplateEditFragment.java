/*
 * Shows a layout with an edit button and passes each click on it to the host activity's
 * onClickNext. Unlike the stroke fragment, it accepts a host that does not implement
 * OnVideoTemplateEditChange.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.view.View;

import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;

public class VideoTemplateEditFragment extends BaseFragment {
    private OnVideoTemplateEditChange editChange;

    public interface OnVideoTemplateEditChange {
        void onClickNext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnVideoTemplateEditChange) {
            editChange = (OnVideoTemplateEditChange) context;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.videotemplate_edit_fragmen;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {
    }

    @OnClick({R.id.btn_edit})
    public void onClick(View view) {
        if (view.getId() == R.id.btn_edit) {
            // editChange stays null when the host lacks the interface, so in that case this check
            // turns the click into a no-op.
            if (editChange != null) {
                editChange.onClickNext();
            }
        }
    }

}
