/*
 * Shows caption styles in a seven-column grid and reports an accepted tap to the host through
 * OnCaptionStyleChange. getCaptions builds a new five-item list on every call, and both the click
 * handler and the EventBus handler call it again to map positions to styles. Registration with
 * ConfigSubject and EventBus happens in initView and is undone in onDestroyView. A ConfigSubject
 * change redraws the grid.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CaptionStyleAdapter;
import cn.valmevik.sayingwrod.util.observer.ConfigSubject;
import cn.valmevik.sayingwrod.view.bean.template.CaptionStyleEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RollingSubtitlesFragment extends BaseFragment implements Observer, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;

    CaptionStyleAdapter adapter;

    OnCaptionStyleChange colorChange;

    public interface OnCaptionStyleChange {
        void onChange(CaptionStyleEnum captionStyleEnum);
    }

    public RollingSubtitlesFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnCaptionStyleChange; otherwise attaching throws at once.
        if (context instanceof OnCaptionStyleChange) {
            colorChange = (OnCaptionStyleChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnCaptionStyleChange接口");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    /**
     * No presenter is created for this fragment.
     */
    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        recyclerView.addItemDecoration(new GridItemDecoration());
        adapter = new CaptionStyleAdapter(R.layout.adapter_captionstyle_bg, getCaptions());
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
        ConfigSubject.getInstance().addObserver(this);
        EventBus.getDefault().register(this);
    }
    /**
     * Order here defines adapter positions: 0 clear, then 3, 5, 7 and 9.
     */
    private  List<CaptionStyleEnum> getCaptions(){
        List<CaptionStyleEnum>  colorEnums =new ArrayList<>();
        colorEnums.add(CaptionStyleEnum.Caption_clear);
        colorEnums.add(CaptionStyleEnum.Caption_list3);
        colorEnums.add(CaptionStyleEnum.Caption_list5);
        colorEnums.add(CaptionStyleEnum.Caption_list7);
        colorEnums.add(CaptionStyleEnum.Caption_list9);
        // The selected flag lives on the enum constants themselves, so every call marks
        // Caption_clear selected and clears the other four.
        for(int i=0;i<colorEnums.size();i++){
            if(colorEnums.get(i)==CaptionStyleEnum.Caption_clear){
                colorEnums.get(i).setSelected(true);
            }else{
                colorEnums.get(i).setSelected(false);
            }
        }
        return colorEnums;
    }


    private long lastPressMills = 0;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        long temp = System.currentTimeMillis();
        // Debounce: a tap within 1000 ms of the last accepted tap shows a tip and is dropped.
        if (temp - lastPressMills <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = temp;
        // The list from getCaptions holds no Caption_more, so every accepted tap reaches the host
        // when one is attached.
        if(getCaptions().get(position)!=CaptionStyleEnum.Caption_more) {
            if (colorChange != null) {
                colorChange.onChange(getCaptions().get(position));
            }
        }
        this.adapter.select(position);
    }

    @Override
    public void update(Observable o, Object arg) {
        // adapter is null until initView runs, so earlier notifications are ignored.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // Both registrations are removed before the view is destroyed, so no callback reaches this
        // fragment afterwards.
        ConfigSubject.getInstance().deleteObserver(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(CaptionStyleEnum update) {
        if(update!=null) {
            // Finds the posted style's position in a freshly built list and selects it. A style
            // outside the five, or a null, leaves the selection unchanged.
            for (int i = 0; getCaptions() != null && i < getCaptions().size(); i++) {
                if (getCaptions().get(i) == update) {
                    adapter.select(i);
                    return;
                }
            }
        }
    }

}
