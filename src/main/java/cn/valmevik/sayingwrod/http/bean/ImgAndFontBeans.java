/*
 * Groups three lists, static images, fonts and a second image list named for gifs, and copies them
 * through a Parcel as typed lists. The writer and the Parcel constructor both handle imgs, then
 * fonts, then imgs_gif. Since both image lists share ImgBeans.CREATOR, swapping their order in
 * only one place would silently exchange the two lists rather than fail.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ImgAndFontBeans implements Parcelable{

    private List<ImgBeans> imgs;
    private List<FontBean> fonts;

    private List<ImgBeans> imgs_gif;

    public List<ImgBeans> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImgBeans> imgs) {
        this.imgs = imgs;
    }

    public List<FontBean> getFonts() {
        return fonts;
    }

    public void setFonts(List<FontBean> fonts) {
        this.fonts = fonts;
    }

    /**
     * The only declared constructor; each createTypedArrayList returns null wherever the writer
     * recorded a null list.
     */
    protected ImgAndFontBeans(Parcel in) {
        imgs = in.createTypedArrayList(ImgBeans.CREATOR);
        fonts = in.createTypedArrayList(FontBean.CREATOR);
        imgs_gif = in.createTypedArrayList(ImgBeans.CREATOR);
    }

    public static final Creator<ImgAndFontBeans> CREATOR = new Creator<ImgAndFontBeans>() {
        @Override
        public ImgAndFontBeans createFromParcel(Parcel in) {
            return new ImgAndFontBeans(in);
        }

        @Override
        public ImgAndFontBeans[] newArray(int size) {
            return new ImgAndFontBeans[size];
        }
    };

    public List<ImgBeans> getImgs_gif() {
        return imgs_gif;
    }

    public void setImgs_gif(List<ImgBeans> imgs_gif) {
        this.imgs_gif = imgs_gif;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(imgs);
        dest.writeTypedList(fonts);
        dest.writeTypedList(imgs_gif);
    }
}
