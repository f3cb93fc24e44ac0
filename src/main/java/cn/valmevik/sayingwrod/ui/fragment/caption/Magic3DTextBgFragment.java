/*
 * Lets the user set the caption's background color and opacity, and reports both to the host
 * activity through OnTextBgChange. initView restores the seek bar from the layer's alpha and
 * reports only user drags as alpha changes. lazyLoad builds the color list once, on an io thread.
 * It marks the layer's current color as selected unless a background image is used, then shows the
 * list on the main thread. Taps on a color send that color to the host and select its row.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.TextColorAdapter;
import cn.valmevik.sayingwrod.view.bean.template.ColorEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文字背景颜色与透明度设置
 */

public class Magic3DTextBgFragment extends BaseLazyFragment implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.seekbar)
    AppCompatSeekBar seekBar;//设置文字背景透明
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    OnTextBgChange colorChange;
    TextColorAdapter adapter;
    public static final int EXTRA_SELECT_REQUEST = 0x100;
    /**
     * Position of the color that matches the layer's background. It is written on the io thread
     * while the list is built and read on the main thread to select the row; it stays 0 when
     * nothing matches.
     */
    int defaultIndex = 0;

    @Override
    protected int getLayout() {
        return R.layout.fragment_magic3d_text_bg;
    }

    @Override
    protected void inject() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnTextBgChange) {
            colorChange = (OnTextBgChange) context;
        } else {
            // Any host that does not implement OnTextBgChange makes attaching fail with a
            // NullPointerException.
            throw new NullPointerException("activity 需要实现OnTextBgChange接口");
        }
    }

    @Override
    protected void initView() {
        if (seekBar != null) {
            // The range is 0 to 100, so the reported alpha is progress divided by 100: progress 35
            // gives 0.35.
            seekBar.setMax(100);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (colorChange != null && fromUser) {
                        // Only user changes are reported, so the setProgress call below does not
                        // send the layer's alpha back to the host.
                        colorChange.onTextBgAlphaChange(progress * 1.0f / seekBar.getMax());
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            if (colorChange != null) {
                // The listener ignores this restore as it is not from the user. The cast truncates:
                // an alpha of 0.357 gives progress 35.
                seekBar.setProgress((int) (colorChange.getAlphaFromLayer() * seekBar.getMax()));
            }
        }
    }

    @Override
    protected void lazyLoad() {
        // The adapter null check makes the list setup and the color lookup run once, even if
        // lazyLoad is called again.
        if (adapter == null) {
            adapter = new TextColorAdapter(R.layout.adapter_text_color_horiz, null);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new BlankItemDecorator(getContext(), 0, BlankItemDecorator.ATTRS10));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemChildClickListener(this);
            addDisposable(Observable.create((ObservableOnSubscribe<List<ColorEnum>>) emitter -> {
                // values() returns a new array, but the ColorEnum constants in it are shared, so
                // setSelected changes their state for every other user of ColorEnum.
                List<ColorEnum> colorEnums = new ArrayList<>(Arrays.asList(ColorEnum.values()));
                boolean bgImage = colorChange.isBgImage();
                int bgColor = colorChange.getTextBgColorFromLayer();
                // 只有未使用背景图片时才选中图层当前的背景色
                for (int i = 0; i < colorEnums.size(); i++) {
                    // When a background image is in use, no color is matched, every entry is
                    // cleared, and defaultIndex keeps its earlier value.
                    if (!bgImage && colorEnums.get(i).getColorValue() == bgColor) {
                        defaultIndex = i;
                        colorEnums.get(defaultIndex).setSelected(true);
                    }else {
                        colorEnums.get(i).setSelected(false);
                    }
                }
                emitter.onNext(colorEnums);
                emitter.onComplete();
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            colorEnums -> {
                                adapter.setNewData(colorEnums);
                                adapter.select(defaultIndex);
                            },
                            throwable -> {

                            }
                    ));


        }

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only taps on the color child count. The host receives the color before the row is marked
        // selected.
        if (view.getId() == R.id.adapter_text_color) {
            if (colorChange != null) {
                colorChange.onTextBgColorChange(this.adapter.getItem(position));
            }
            this.adapter.select(position);

        }
    }

    /**
     * Implemented by the host activity. The get methods and isBgImage restore the layer's current
     * state into the controls, and the two change methods report the user's edits.
     */
    public interface OnTextBgChange {
        /**
         * 背景颜色更改
         *
         * @param colorEnum 背景颜色
         */
        void onTextBgColorChange(ColorEnum colorEnum);

        /**
         * 背景透明度更改
         *
         * @param alpha 背景透明度
         */
        void onTextBgAlphaChange(float alpha);


        /**
         * 从图层获取背景透明度
         */
        float getAlphaFromLayer();

        /**
         * 从图层获取颜色
         */
        int getTextBgColorFromLayer();

        /**
         * 是否用过背景图片。
         */
        boolean isBgImage();
    }
}
