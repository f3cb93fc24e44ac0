/*
 * Binds the views of a PipAnimFragment layout to the fragment's fields and sends check changes
 * from four compound buttons to its onTitleCheckChange. The constructor finds each view by id,
 * stores fields where the fragment has one, attaches a shared forwarding listener, and loads three
 * strings from resources. The buttons for the clone, in, out and repeat ids all call the same
 * handler, so the handler must tell them apart by the button it receives. unbind reverses this and
 * may run only once.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.warkiz.widget.IndicatorSeekBar;

public class PipAnimFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; unbind sets it to null, and a null value later means the bindings were
     * already cleared.
     */
    private PipAnimFragment target;

    /**
     * Kept so that unbind can detach the check listeners; the out and repeat buttons have no field
     * on the fragment, so these references are the only handle on them.
     */
    private View cloneRadioView;
    private View inRadioView;
    private View outView;
    private View repeatView;

    public PipAnimFragment_ViewBinding(final PipAnimFragment target, View source) {
        this.target = target;

        // The Utils lookups throw if the id is missing or the view has another type, putting the
        // quoted description in the message.
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.anim_title_radiogroup, "field 'radioGroup'", RadioGroup.class);
        View view;
        // One lookup serves both the field and the listener, so the RadioButton cast and the
        // listener apply to the same view.
        view = Utils.findRequiredView(source, R.id.anim_repeat_clone, "field 'cloneRadio' and method 'onTitleCheckChange'");
        target.cloneRadio = Utils.castView(view, R.id.anim_repeat_clone, "field 'cloneRadio'", RadioButton.class);
        cloneRadioView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every one of the four listeners forwards unchanged, passing the button itself so
                // the fragment can switch on which one changed.
                target.onTitleCheckChange(buttonView, isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.anim_in, "field 'inRadio' and method 'onTitleCheckChange'");
        target.inRadio = Utils.castView(view, R.id.anim_in, "field 'inRadio'", RadioButton.class);
        inRadioView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onTitleCheckChange(buttonView, isChecked);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.anim_recycler, "field 'recyclerView'", RecyclerView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.anim_ranger, "field 'seekBar'", IndicatorSeekBar.class);

        // Listener only: the fragment keeps no field for this button.
        view = Utils.findRequiredView(source, R.id.anim_out, "method 'onTitleCheckChange'");
        outView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onTitleCheckChange(buttonView, isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.anim_repeat, "method 'onTitleCheckChange'");
        repeatView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onTitleCheckChange(buttonView, isChecked);
            }
        });

        // The strings are resolved through the source view's context, so they follow that
        // context's current configuration.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.strIn = res.getString(R.string.anim_speed_in);
        target.strOut = res.getString(R.string.anim_speed_out);
        target.strRepeat = res.getString(R.string.anim_speed_repeat);
    }

    @Override
    public void unbind() {
        // A local copy is needed because this.target is nulled before the fragment's fields are
        // cleared.
        PipAnimFragment target = this.target;
        // A second unbind call fails here instead of clearing views that are already gone.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only fields filled from views are reset; strIn, strOut and strRepeat keep their strings.
        target.radioGroup = null;
        target.cloneRadio = null;
        target.inRadio = null;
        target.recyclerView = null;
        target.seekBar = null;


        ((CompoundButton) cloneRadioView).setOnCheckedChangeListener(null);
        cloneRadioView = null;
        ((CompoundButton) inRadioView).setOnCheckedChangeListener(null);
        inRadioView = null;
        ((CompoundButton) outView).setOnCheckedChangeListener(null);
        outView = null;
        ((CompoundButton) repeatView).setOnCheckedChangeListener(null);
        repeatView = null;
    }
}
