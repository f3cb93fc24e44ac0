/*
 * The empty-state page shown for auto-charge membership, with a start button and a formatted
 * agreement text. The start button is forwarded to the hosting Context when that Context
 * implements AutoChargeMemberBehavior.
 */
package cn.valmevik.sayingwrod.view.loadSir;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.html.HtmlUrlSpanUtil;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;

public class AutoChargeMemberEmptyCallBack extends Callback implements View.OnClickListener {
    @Override
    protected int onCreateView() {
        return R.layout.autocharge_member_empty;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // Returns true for every view, the same value as the other page callbacks in this package.
        return true;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);
        view.findViewById(R.id.btn_start).setOnClickListener(this);
        TextView privacy = view.findViewById(R.id.privacy);
        // Fills the agreement link URL into the member_autocharge_desc string resource, then lets
        // HtmlUrlSpanUtil turn the link markup into clickable spans tinted #ECBDA3.
        HtmlUrlSpanUtil.instance().formatURLSpan(privacy,App.instance.getString(R.string.member_autocharge_desc,"https://render.alipay.com/p/yuyan/180020010001196791/preview.html?agreementId=AG00000051"),
                Color.parseColor("#ECBDA3"), true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start) {
            Context context = v.getContext();
            // The click is ignored when the view's Context does not implement the interface, for
            // example a wrapped Context.
            if (context instanceof AutoChargeMemberBehavior){
                ((AutoChargeMemberBehavior) context).onChargeClick(v);
            }
        }
    }
}
