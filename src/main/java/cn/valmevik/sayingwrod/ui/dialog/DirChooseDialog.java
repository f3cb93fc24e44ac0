/*
 * Full-width dialog at the bottom of the screen that lists DirInfo entries through the private
 * DirAdapter. The list and the click listener come in through the two-argument constructor and are
 * bound to a vertical RecyclerView in onViewCreated. The adapter wraps the caller's list as it is,
 * so the positions the listener receives are indices into that list.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.DirInfo;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the media folders (cover, name and count) from the bottom of the screen. A tap goes to
 * the host's listener with the folder's position in the list it passed in; the host dismisses.
 */
public class DirChooseDialog extends BaseDialogFragment {

    /**
     * Null when the no-argument constructor was used; onViewCreated then shows an empty list
     * instead.
     */
    private List<DirInfo> dirInfos;
    private BaseQuickAdapter.OnItemClickListener onItemClickListener;

    /**
     * No-argument constructor, as the fragment framework needs for recreation; it leaves both
     * fields null.
     */
    public DirChooseDialog() {
    }

    public DirChooseDialog(List<DirInfo> dirInfos, BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        this.dirInfos = dirInfos;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_dir_choose;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.dir_choose_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The caller's list is handed over as it is, so adapter positions match the caller's
        // indices.
        DirAdapter adapter = new DirAdapter(dirInfos == null ? new ArrayList<>() : dirInfos);
        adapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The window exists only once the dialog is created, so gravity and width are set in
            // onStart.
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            // Full screen width, unlike the centred four-fifths width of the login dialog.
            lp.width = ScreenUtils.getScreenWidth();
            getDialog().getWindow().setAttributes(lp);
        }
    }

    /**
     * Static, so the adapter holds no reference to the dialog.
     */
    private static class DirAdapter extends BaseQuickAdapter<DirInfo, BaseViewHolder> {

        DirAdapter(List<DirInfo> data) {
            super(R.layout.adapter_dir_choose, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DirInfo item) {
            ImageView cover = helper.getView(R.id.adapter_dir_choose_iv);
            // Glide clears an earlier request on the same ImageView, so a recycled row does not
            // show the previous folder's cover.
            Glide.with(cover.getContext()).load(item.getThumb()).into(cover);
            helper.setText(R.id.adapter_dir_choose_name, item.getDirName());
            // Converted to a String because BaseViewHolder.setText with an int treats it as a
            // string resource id.
            helper.setText(R.id.adapter_dir_choose_count, String.valueOf(item.getSize()));
        }
    }
}
