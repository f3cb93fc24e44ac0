/*
 * Holds seven boolean switches and lets them travel either as a Parcel, with one byte per flag, or
 * through Java serialization. writeToParcel and the Parcel constructor handle the flags in one
 * fixed order that differs from the declaration order. The getters and setters each read or
 * replace a single flag.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 弹出框
 */
public class DialogAdConfigBean implements Parcelable, Serializable {

    /**
     * Declared first but written and read last in the parcel, because parcel order comes from
     * writeToParcel and not from declaration order; moving a flag means changing both the writer
     * and the Parcel constructor.
     */
    private boolean dialog_normal_channel_savedialog_ad;

    private boolean dialog_update;

    private boolean dialog_vipcombo_update;

    private boolean dialog_vip_save;

    private boolean dialog_confirm;

    private boolean dialog_error_confirm;

    private boolean dialog_loading;

    /**
     * Each flag travels as one byte and reads back as true for any nonzero value. The seven reads
     * must follow the order of writeToParcel.
     */
    protected DialogAdConfigBean(Parcel in) {
        dialog_update = in.readByte() != 0;
        dialog_vipcombo_update = in.readByte() != 0;
        dialog_vip_save = in.readByte() != 0;
        dialog_confirm = in.readByte() != 0;
        dialog_error_confirm = in.readByte() != 0;
        dialog_loading = in.readByte() != 0;
        dialog_normal_channel_savedialog_ad = in.readByte() != 0;
    }

    /**
     * Writes dialog_update first and the first-declared flag last; each true becomes byte 1 and
     * each false byte 0, which the constructor's != 0 test turns back into the same values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (dialog_update ? 1 : 0));
        dest.writeByte((byte) (dialog_vipcombo_update ? 1 : 0));
        dest.writeByte((byte) (dialog_vip_save ? 1 : 0));
        dest.writeByte((byte) (dialog_confirm ? 1 : 0));
        dest.writeByte((byte) (dialog_error_confirm ? 1 : 0));
        dest.writeByte((byte) (dialog_loading ? 1 : 0));
        dest.writeByte((byte) (dialog_normal_channel_savedialog_ad ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel delegates to the protected Parcel constructor, the only constructor
     * declared here; newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<DialogAdConfigBean> CREATOR = new Creator<DialogAdConfigBean>() {
        @Override
        public DialogAdConfigBean createFromParcel(Parcel in) {
            return new DialogAdConfigBean(in);
        }

        @Override
        public DialogAdConfigBean[] newArray(int size) {
            return new DialogAdConfigBean[size];
        }
    };

    public boolean isDialog_update() {
        return dialog_update;
    }

    public void setDialog_update(boolean dialog_update) {
        this.dialog_update = dialog_update;
    }

    public boolean isDialog_vipcombo_update() {
        return dialog_vipcombo_update;
    }

    public void setDialog_vipcombo_update(boolean dialog_vipcombo_update) {
        this.dialog_vipcombo_update = dialog_vipcombo_update;
    }

    public boolean isDialog_vip_save() {
        return dialog_vip_save;
    }

    public void setDialog_vip_save(boolean dialog_vip_save) {
        this.dialog_vip_save = dialog_vip_save;
    }

    public boolean isDialog_confirm() {
        return dialog_confirm;
    }

    public void setDialog_confirm(boolean dialog_confirm) {
        this.dialog_confirm = dialog_confirm;
    }

    public boolean isDialog_error_confirm() {
        return dialog_error_confirm;
    }

    public void setDialog_error_confirm(boolean dialog_error_confirm) {
        this.dialog_error_confirm = dialog_error_confirm;
    }

    public boolean isDialog_loading() {
        return dialog_loading;
    }

    public void setDialog_loading(boolean dialog_loading) {
        this.dialog_loading = dialog_loading;
    }

    public boolean isDialog_normal_channel_savedialog_ad() {
        return dialog_normal_channel_savedialog_ad;
    }

    public void setDialog_normal_channel_savedialog_ad(boolean dialog_normal_channel_savedialog_ad) {
        this.dialog_normal_channel_savedialog_ad = dialog_normal_channel_savedialog_ad;
    }
}
