/*
 * Carries a list of combo entries together with a hint string, a string x and an int t, and moves
 * the whole set between Android components as a Parcel. The outer writeToParcel writes the list
 * through writeTypedList, which calls each ComboBean's writeToParcel in turn. The protected
 * constructor rebuilds the list through ComboBean.CREATOR and then reads the remaining values in
 * the same order. Each ComboBean also answers two yes/no questions by comparing one of its ints
 * against a fixed value. Reader and writer in both classes must list fields in the same sequence,
 * because a Parcel stores no field names.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ComboBeans implements Parcelable{

    /**
     * May be null: writeTypedList records a null list as a marker, and createTypedArrayList then
     * returns null rather than an empty list, so callers of getCombos must check for it.
     */
    private List<ComboBean> combos;
    private String hintText;
    private String x;
    private int t;

    public List<ComboBean> getCombos() {
        return combos;
    }

    public void setCombos(List<ComboBean> combos) {
        this.combos = combos;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    /**
     * Leaves every field at its default: combos and the strings null, t zero.
     */
    public ComboBeans() {
    }

    /**
     * Its parcel layout is sixteen values: ints for id, sort, combo_type_id and is_recommend, an
     * int for selected, and eleven strings; a new field must be inserted at the same position in
     * both the constructor and writeToParcel.
     */
    public static class ComboBean implements Parcelable{
        private int id;
        private String title;
        private String sub_title;
        private String ios_pid;
        private String price;
        private String m_price;
        private String description;
        private int sort;
        private int combo_type_id;
        /**
         * Kept as an int rather than a boolean and parceled with writeInt, so whatever value the
         * setter received survives the round trip unchanged.
         */
        private int is_recommend;
        /**
         * This flag is parceled as well, so a selection set before writing is still set in the
         * copy rebuilt by CREATOR.
         */
        private boolean selected;
        private String hint1;
        private String hint2;
        private String hint3;
        private String hint4;
        private String cornerimage;

        public int getCombo_type_id() {
            return combo_type_id;
        }

        public void setCombo_type_id(int combo_type_id) {
            this.combo_type_id = combo_type_id;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public String getIos_pid() {
            return ios_pid;
        }

        public void setIos_pid(String ios_pid) {
            this.ios_pid = ios_pid;
        }

        public int getIs_recommend() {
            return is_recommend;
        }

        public void setIs_recommend(int is_recommend) {
            this.is_recommend = is_recommend;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getM_price() {
            return m_price;
        }

        public void setM_price(String m_price) {
            this.m_price = m_price;
        }

        public String getDescription() {
            return description;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getHint1() {
            return hint1;
        }

        public String getHint2() {
            return hint2;
        }

        public void setHint1(String hint1) {
            this.hint1 = hint1;
        }

        public void setHint2(String hint2) {
            this.hint2 = hint2;
        }

        public String getHint3() {
            return hint3;
        }

        public String getHint4() {
            return hint4;
        }

        public void setHint4(String hint4) {
            this.hint4 = hint4;
        }

        public void setHint3(String hint3) {
            this.hint3 = hint3;
        }

        /**
         * Reads the sixteen values back in writeToParcel's order; a mismatch would shift every
         * later value into the wrong field, or make a readString consume bytes that were written
         * as an int.
         */
        protected ComboBean(Parcel in) {
            id = in.readInt();
            title = in.readString();
            sub_title = in.readString();
            ios_pid = in.readString();
            price = in.readString();
            m_price = in.readString();
            description = in.readString();
            sort = in.readInt();
            combo_type_id = in.readInt();
            is_recommend = in.readInt();
            // Only exactly 1 reads as true; writeToParcel never writes anything but 1 or 0, so the
            // two sides agree.
            selected = in.readInt() == 1;
            hint1 = in.readString();
            hint2 = in.readString();
            hint3 = in.readString();
            hint4 = in.readString();
            cornerimage = in.readString();
        }

        /**
         * The outer constructor passes this to createTypedArrayList, which calls createFromParcel
         * once per stored element.
         */
        public static final Creator<ComboBean> CREATOR = new Creator<ComboBean>() {
            @Override
            public ComboBean createFromParcel(Parcel in) {
                return new ComboBean(in);
            }

            @Override
            public ComboBean[] newArray(int size) {
                return new ComboBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order defines the layout the Parcel constructor reads; a null string is
            // written so that it reads back as null.
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(sub_title);
            dest.writeString(ios_pid);
            dest.writeString(price);
            dest.writeString(m_price);
            dest.writeString(description);
            dest.writeInt(sort);
            dest.writeInt(combo_type_id);
            dest.writeInt(is_recommend);
            dest.writeInt(selected ? 1 : 0);
            dest.writeString(hint1);
            dest.writeString(hint2);
            dest.writeString(hint3);
            dest.writeString(hint4);
            dest.writeString(cornerimage);
        }

        public String getCornerimage() {
            return cornerimage;
        }

        public void setCornerimage(String cornerimage) {
            this.cornerimage = cornerimage;
        }

        /**
         * 是否需要显示提示弹窗
         */
        public boolean needShowComboDialog(){
            // True only when id is exactly 25, so id 24 or 26 gives false; no other field is
            // consulted.
            return id == 25;
        }

        /**
         * 是否是连续赠送Vip
         */
        public boolean isAutoChargeCombo(){
            // Checks only combo_type_id: 18 gives true, and any other value, including the default
            // 0, gives false.
            return combo_type_id == 18;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Reads the list first, then hintText, x and t, matching writeToParcel below; the list read
     * consumes the count and every element before the strings are reached.
     */
    protected ComboBeans(Parcel in) {
        combos = in.createTypedArrayList(ComboBean.CREATOR);
        hintText = in.readString();
        x = in.readString();
        t = in.readInt();
    }

    public static final Creator<ComboBeans> CREATOR = new Creator<ComboBeans>() {
        @Override
        public ComboBeans createFromParcel(Parcel in) {
            return new ComboBeans(in);
        }

        @Override
        public ComboBeans[] newArray(int size) {
            return new ComboBeans[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the element count followed by each element, or a null marker when
        // combos is null, so an empty list and a null list read back differently.
        dest.writeTypedList(combos);
        dest.writeString(hintText);
        dest.writeString(x);
        dest.writeInt(t);
    }
}
