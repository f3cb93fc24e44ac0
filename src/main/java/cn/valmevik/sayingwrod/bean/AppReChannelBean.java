/*
 * Parcelable carrier of a single channel string that also acts as a main-function dispatch model
 * with constant answers: function id 0, the TARGET_ANIM target type and an empty URL, whatever the
 * channel holds.
 */
package cn.valmevik.sayingwrod.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.ui.model.MainFunctionJumpDispatcher;

public class AppReChannelBean implements Parcelable, MainFunctionJumpDispatcher.MainFunctionDispachModelBehavior {
    private String channel;

    /**
     * This is the only constructor, so instances come from CREATOR or a subclass; it reads the one
     * string that writeToParcel writes, so both must change together.
     */
    protected AppReChannelBean(Parcel in) {
        channel = in.readString();
    }

    public static final Creator<AppReChannelBean> CREATOR = new Creator<AppReChannelBean>() {
        @Override
        public AppReChannelBean createFromParcel(Parcel in) {
            return new AppReChannelBean(in);
        }

        @Override
        public AppReChannelBean[] newArray(int size) {
            return new AppReChannelBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel);
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public int getFunctionId() {
        return 0;
    }

    @Override
    public int getFunctionType() {
        return TargetType.TARGET_ANIM.getValue();
    }

    @Override
    public String getFunctionUrl() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
