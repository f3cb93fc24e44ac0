/*
 * Shows a guide dialog with an image loaded through Glide and two prompt lines. Only its close
 * button can close it. Callers configure it through chaining setters. Before the views are bound,
 * a setter only stores its value and onViewCreated applies it later. Once the views are bound, the
 * setter also updates the view at once. onStart centres the window, applies the scale animation
 * and sets the width to 80% of the screen.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class CardPointGuideDialog extends BaseDialogFragment {
    @BindView(R.id.im_guide)
     ImageView imGuide;
    @BindView(R.id.tv_prompt)
    TextView tvPrompt;
    @BindView(R.id.tv_prompt1)
    TextView tvPrompt1;

    /**
     * Stays -1 until setGifRes is called; onViewCreated passes whatever value is present to Glide.
     */
    int gifRes = -1;
    String promptTitle="";
    String prompt = "";

    /**
     * All loads cache on disk and show the default icon both while loading and when loading fails.
     */
    RequestOptions requestOptions = RequestOptions
            .diskCacheStrategyOf(DiskCacheStrategy.ALL)
            .placeholder(R.mipmap.icon_img_default)
            .error(R.mipmap.icon_img_default);


    @Override
    public void onStart() {
        super.onStart();
        // 调整dialog大小
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);
            int width = ScreenUtils.getScreenWidth();
            WindowManager.LayoutParams params =
                    getDialog().getWindow().getAttributes();
            // For example, a 1080 px wide screen gives a dialog 864 px wide.
            params.width = (int) (width * 0.8f);
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Together with the next line this disables both back-press and outside-touch dismissal,
        // so bt_close is the only way out.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        Glide.with(getContext()).
                load(gifRes).
                apply(requestOptions).
                into(imGuide);
        tvPrompt.setText(promptTitle);
        tvPrompt1.setText(prompt);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_card_point;
    }


    /**
     * This dialog builds no presenter, so nothing is set up here.
     */
    @Override
    protected void inject() {

    }


    /**
     * imGuide is null until the views are bound; in that case only the field is set, and
     * onViewCreated loads it later.
     */
    public CardPointGuideDialog setGifRes(int gifRes) {
        this.gifRes = gifRes;
        if(imGuide!=null){
            Glide.with(getContext()).
                    load(gifRes).
                    apply(requestOptions).
                    into(imGuide);
        }
        return this;
    }

    /**
     * Like the other setters, it returns this so that calls can be chained before the dialog is
     * shown.
     */
    public CardPointGuideDialog setPromptTitle(String promptTitle) {
        if(tvPrompt!=null){
            tvPrompt.setText(promptTitle);
        }
        this.promptTitle = promptTitle;
        return this;
    }


    public CardPointGuideDialog setPrompt(String prompt) {
        if(tvPrompt1!=null){
            tvPrompt1.setText(prompt);
        }
        this.prompt = prompt;
        return this;
    }

    @OnClick(R.id.bt_close)
    public void onViewClicked() {
        // Dismissing with state loss allowed avoids an exception when the click arrives after the
        // host has saved its state.
        this.dismissAllowingStateLoss();
    }
}
