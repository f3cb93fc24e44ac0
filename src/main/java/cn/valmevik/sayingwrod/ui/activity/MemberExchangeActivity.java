/*
 * Lets the user type a code and hands it to MemberExcahngePresenter's exchange method, and shows
 * results in a confirm dialog. Views come from ButterKnife bindings. onViewCreated sets up the
 * toolbar and opens the keyboard on the input field. The presenter reports back through
 * showExchangeResult, which the activity also calls itself when the input is blank.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.MemberExchangeContract;
import cn.valmevik.sayingwrod.mvp.presenter.MemberExcahngePresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberExchangeActivity extends BaseActivity<MemberExcahngePresenter> implements MemberExchangeContract.View{


    @BindView(R.id.exchange_toolbar)
    Toolbar toolbar;
    @BindView(R.id.exchange_input)
    AppCompatEditText input;
    @BindView(R.id.exchange_done)
    AppCompatTextView done;
    @Override
    protected int getLayout() {
        return R.layout.activity_member_exchange;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected void inject() {
        // Creates the presenter only when none is set, so a presenter supplied earlier is kept.
        if (presenter == null){
            presenter = new MemberExcahngePresenter();
        }
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        initTool();
        done.setSelected(true);
        // The field must be focusable and hold focus before showSoftInput is called, so the
        // keyboard opens on this input.
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        SystemUtil.showSoftInput(this,input);
    }

    private void initTool() {
        // setSupportActionBar has to come first, because getSupportActionBar returns the
        // toolbar-backed bar only after this call.
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.text_black));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("爱字幕会员兑换");
    }

    @OnClick(R.id.exchange_done)
    public void onclick(View v){
        if (v.getId() == R.id.exchange_done){
            try{
                // Blank text shows the error dialog instead of calling the presenter. If getText
                // returns null, toString throws NullPointerException, and the catch handles that
                // the same way as blank input.
                if (!TextUtils.isEmpty(input.getText().toString())){
                    getPresenter().exchange(input.getText().toString());
                }else {
                    showExchangeResult(getString(R.string.exchange_error_title),getString(R.string.exchange_input_hint));
                }
            }catch (NullPointerException e){
                showExchangeResult(getString(R.string.exchange_error_title),getString(R.string.exchange_input_hint));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            // The up arrow acts like the back button, and the item is still passed to super
            // afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showExchangeResult(String title,String hint) {
        List<DialogConfirm.ChooseItem> items = new ArrayList<>();
        items.add(DialogConfirm.ChooseItem.itemsure);
        // Shows one confirm item. A back press can cancel the dialog, but a touch outside it
        // cannot. Tapping the item dismisses with state loss allowed, so the dismiss does not
        // throw after the activity's state has been saved.
        new DialogConfirm.Builder()
                .cancel(true)
                .cancelOutTouch(false)
                .content(hint, Color.BLACK)
                .title(title, Color.BLACK)
                .items(items)
                .listener((dialogFragment, item) -> dialogFragment.dismissAllowingStateLoss())
                .build()
                .show(getSupportFragmentManager(), "dialog_exchange_confirm");
    }
}
