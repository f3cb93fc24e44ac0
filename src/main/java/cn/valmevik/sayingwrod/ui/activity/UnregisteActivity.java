/*
 * Account deregistration screen. The done button is enabled only while the confirmation checkbox
 * is ticked. Tapping it asks UnregistePresenter to deregister. The toolbar is used as the action
 * bar, with a title and an up arrow that acts like back.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.UnRegisteContract;
import cn.valmevik.sayingwrod.mvp.presenter.UnregistePresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;

/**
 * 注销页
 */

public class UnregisteActivity extends BaseActivity<UnregistePresenter> implements UnRegisteContract.View {

    @BindView(R.id.unregiste_checker)
    CheckBox checkBox;
    @BindView(R.id.unregiste_done)
    TextView done;
    @BindView(R.id.unregiste_toolbar)
    Toolbar toolbar;

    /**
     * Filled by the binding class from a string resource; initToolbar reads it.
     */
    @BindString(R.string.unregiste_title)
    String title;

    @Override
    protected void inject() {
        // Creates the presenter only when none exists yet.
        if (presenter == null){
            presenter = new UnregistePresenter();
        }
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        initToolbar();
        // The selected state is set once here and never changed; only the enabled state follows
        // the checkbox.
        done.setSelected(true);
        // The listener fires only on changes, so the button's enabled state before the first
        // toggle comes from the layout.
        checkBox.setOnCheckedChangeListener((buttonView,isChecked)->{
            if(isChecked){
                done.setEnabled(true);
            }else{
                done.setEnabled(false);
            }
        });
    }

    private void initToolbar(){
        // getSupportActionBar returns this toolbar only after setSupportActionBar, so the calls
        // below depend on this order.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_unregiste;
    }

    @OnClick(R.id.unregiste_done)
    public void onClick(View view){
        switch (view.getId()){
            case R.id.unregiste_done:
                // Reached only when the button is enabled, which means the checkbox is ticked.
                getPresenter().unregiste();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow runs the normal back behaviour, and super still receives the item
            // afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
