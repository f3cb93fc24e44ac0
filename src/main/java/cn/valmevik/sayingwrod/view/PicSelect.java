/*
 * Grid of chosen image paths that ends with an add tile while fewer than maxItem images are
 * chosen. init must run first, since it sets the activity, the grid layout and the adapter over
 * the shared beans list. Tapping the add tile checks storage permission and opens the system image
 * picker. The hosting activity must pass the picker result to gerResult, which inserts the picked
 * path before the add tile. After every change, gerMaxItem adds or drops the add tile and the
 * adapter redraws the whole list.
 */
package cn.valmevik.sayingwrod.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

public class PicSelect extends RecyclerView implements BaseQuickAdapter.OnItemChildClickListener {
    public static final int REQUEST_CODE = 2080;
    public static final int PERMISSION_CODE = 2081;
    private AppCompatActivity activity;
    private int spanCount = 3;
    private int maxItem = 3;
    RxPermissions rxPermissions;
    private int mWidth = 0;
    private MAdapter adapter;
    private int addIcon = R.mipmap.bg_album_btn;

    public PicSelect(Context context) {
        this(context, null);
    }

    public PicSelect(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index within the PicSelect styleable: 0 is the add icon, 1 the
        // maximum count and 2 the column count. Each falls back to a default when absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PicSelect);
        maxItem = typedArray.getInteger(1, 3);
        spanCount = typedArray.getInteger(2, 3);
        addIcon = typedArray.getResourceId(0, R.mipmap.bg_album_btn);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        mWidth = getMeasuredWidth();
    }

    public void init(AppCompatActivity activity) {
        this.activity = activity;
        rxPermissions = new RxPermissions(activity);
        setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        beans.add(new Bean(false));
        adapter = new MAdapter(beans);
        setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
    }

    public void setMaxItem(int maxItem) {
        this.maxItem = maxItem;
        // Lowering the limit below the current count drops every chosen image; gerMaxItem then
        // restores the add tile.
        if (maxItem < getPics().size()) {
            beans.clear();
        }
        gerMaxItem();
        // Needs the adapter that init creates.
        adapter.notifyDataSetChanged();
    }

    /**
     * Only picker results that carry data are used. A permission result with RESULT_OK opens the
     * picker again.
     */
    public void gerResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            String path = FileUtil.getPath(getContext(), data.getData());
            beans = beans == null ? new ArrayList<>() : beans;
            // Inserts before the trailing add tile. Example: [a, add] has size 2, so the new image
            // goes to index 1, giving [a, new, add]. With only the add tile present, it goes to
            // index 0.
            int index = 0;
            if (beans.size() > 1) {
                index = beans.size() - 1;
            }
            Bean bean = new Bean(true);
            bean.logo = path;
            bean.selected = true;
            beans.add(index, bean);
            gerMaxItem();
            adapter.notifyDataSetChanged();
        } else if (requestCode == PERMISSION_CODE && resultCode == Activity.RESULT_OK) {
            imgChoose();
        }
    }

    // keeps a trailing "add" item while fewer than maxItem pictures are chosen
    private void gerMaxItem() {
        // Counts the chosen images, treating only the last bean as a possible add tile. Example
        // with maxItem 3: [a, b, c, add] counts 3 and drops the tile, while [a, c] counts 2 and
        // gains one.
        int size = 0;
        boolean isAdd = false;
        if (beans != null && beans.size() > 0) {
            if (!beans.get(beans.size() - 1).selected) {
                size = beans.size() - 1;
                isAdd = true;
            } else {
                size = beans.size();
            }
        }
        if (size < maxItem && !isAdd) {
            beans.add(new Bean(false));
        }
        if (size >= maxItem && isAdd) {
            beans.remove(beans.size() - 1);
        }
    }

    /**
     * Returns the paths of the selected beans in list order; the add tile has no path and is
     * skipped.
     */
    public List<String> getPics() {
        List<String> pics = new ArrayList<>();
        if (beans != null && beans.size() > 0) {
            for (int i = 0; beans != null && i < beans.size(); i++) {
                if (beans.get(i).selected) {
                    pics.add(beans.get(i).logo);
                }
            }
        }
        return pics;
    }

    private List<Bean> beans = new ArrayList<>();

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.adapter_upload_close:
                // Removes the tapped image by its position; gerMaxItem adds the add tile back if
                // the count is now below maxItem.
                beans.remove(position);
                gerMaxItem();
                adapter.notifyDataSetChanged();
                break;
            case R.id.adapter_add_iv:
                // At the limit, a centred toast shows the maximum and no picker opens.
                if (getPics().size() >= maxItem) {
                    ToastUtil.showToast(String.format("最多可选择%s项", maxItem), Gravity.CENTER);
                    return;
                }
                imgChoose();
                break;
            case R.id.adapter_uplaod_iv:
                jumpToImgZoomActivity(position);
                break;
        }
    }

    private void imgChoose() {
        // The picker opens only when both storage permissions are granted. Its result comes back
        // through the activity's onActivityResult with REQUEST_CODE.
        PermissionUtil11.checkPermission(activity, isOK -> {
            if (isOK) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void jumpToImgZoomActivity(int position) {

    }

    private void sharePermisionWarnDialog() {

    }

    /**
     * Picks a layout for each bean type: an image tile with close and image click targets, or the
     * add tile.
     */
    class MAdapter extends BaseMultiItemQuickAdapter<Bean, BaseViewHolder> {

        public static final int TYPE_SELECTED = 1;
        public static final int TYPE_ADD = 2;
        private int spanCount = 3;

        public MAdapter(List<Bean> data) {
            super(data);
            addItemType(TYPE_ADD, R.layout.adapter_add);
            addItemType(TYPE_SELECTED, R.layout.adapter_upload);
        }

        @Override
        protected void convert(BaseViewHolder helper, Bean item) {
            // Both values are 10 dp and are applied as the left and top padding of the tile
            // container.
            int px16 = ScreenUtils.dip2px(mContext, 10);
            int px4 = ScreenUtils.dip2px(mContext, 10);
            switch (helper.getItemViewType()) {
                case TYPE_SELECTED:
                    Glide.with(PicSelect.this.getContext()).load(item.logo).into((ImageView) helper.getView(R.id.adapter_uplaod_iv));
                    helper.addOnClickListener(R.id.adapter_upload_close);
                    helper.addOnClickListener(R.id.adapter_uplaod_iv);
                    helper.getView(R.id.container).setPadding(px16, px4, 0, 0);
                    helper.getView(R.id.container).setPadding(px16, px4, 0, 0);
                    break;
                case TYPE_ADD:
                    helper.addOnClickListener(R.id.adapter_add_iv);
                    helper.getView(R.id.container).setPadding(px16, px4, 0, 0);
                    break;
            }
        }
    }


    /**
     * One list entry: a selected bean carries the chosen image path in logo, and an unselected
     * bean is the add tile with no path.
     */
    public static class Bean implements MultiItemEntity {
        String logo;
        boolean selected;

        public Bean(boolean selected) {
            this.selected = selected;
        }

        @Override
        public int getItemType() {
            return selected ? MAdapter.TYPE_SELECTED : MAdapter.TYPE_ADD;
        }
    }
}
