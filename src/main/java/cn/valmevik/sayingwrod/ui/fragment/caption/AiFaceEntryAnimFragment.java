/*
 * Shows face entry animations in a horizontal RecyclerView and reports the chosen one to the host
 * activity. A click first marks that index as selected in AiFaceEntryAnimAdapter. Then, if the
 * context implements AiFaceEntryAnimListener, the fragment passes it the adapter's getCurSelect()
 * value.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.FaceEntryAnim;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.AiFaceEntryAnimAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class AiFaceEntryAnimFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.entry_anim_recycler)
    RecyclerView recyclerView;
    AiFaceEntryAnimAdapter animAdapter;

    @Override
    protected int getLayout() {
        return R.layout.fragment_ai_face_entry_anim;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {
        // A horizontal LinearLayoutManager makes the animations scroll sideways as a single row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        animAdapter = new AiFaceEntryAnimAdapter();
        recyclerView.setAdapter(animAdapter);
        animAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        //切换到选择的下标
        animAdapter.setCurSelect(i);
        if (getContext() instanceof AiFaceEntryAnimListener) {
            ((AiFaceEntryAnimListener) getContext()).onSelectAnimChange(animAdapter.getCurSelect());
        }
    }

    /**
     * The host activity implements this to receive the FaceEntryAnim returned by getCurSelect()
     * after each click.
     */
    public interface AiFaceEntryAnimListener {
        void onSelectAnimChange(FaceEntryAnim animTitle);
    }
}
