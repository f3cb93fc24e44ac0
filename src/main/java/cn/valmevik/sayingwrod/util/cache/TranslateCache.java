/*
 * Keeps an in-memory table of translations keyed by trimmed source text, with one Value record per
 * text holding up to 22 language slots chosen by the TranslateConstant keys. putValue creates or
 * updates the record for a text and fills one slot. getValue and hasValue count a hit only when
 * the requested slot is non-empty, and copyValue pulls one cached slot into a caller's record.
 * setTranslateByValue and getTranslateFromValue read or write a slot on any record without going
 * through the table. The table is one HashMap reached through a WeakReference, and each table
 * method returns false or null if that reference yields nothing.
 */
package cn.valmevik.sayingwrod.util.cache;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Singleton front for the translation table; all callers reach the same table through
 * getInstance().
 */
public class TranslateCache {

    /**
     * Built eagerly when the class loads, so getInstance never returns null and needs no lazy
     * check.
     */
    private static TranslateCache               instance            = new TranslateCache();

    /**
     * The table itself: each key is the trimmed source text, and each value is the record holding
     * that text's translations. This field holds the map strongly, alongside weakReference.
     */
    private HashMap<String, Value>              cacheMap            = new HashMap<>();
    /**
     * Every table method reads the map through this reference and checks both the reference and
     * get() for null first; in either case putValue returns false and the lookups return null.
     */
    private WeakReference<HashMap<String, Value>> weakReference = new WeakReference<>(cacheMap);

    /**
     * One source text plus one translation per supported language, with one field per
     * TranslateConstant key. It can be written to an Android Parcel through writeToParcel and
     * rebuilt through CREATOR, and it is also marked Serializable.
     */
    public static class Value implements Parcelable, Serializable {
        /**
         * Source text. putValue stores it already trimmed, and getValue() returns it trimmed, with
         * null mapped to an empty string.
         */
        String                                  value;

        /**
         * From here on, each language slot stays null until set, and its getter returns it raw, so
         * a language never filled reads as null.
         */
        String                                  valueEn;

        String                                  valueJp;

        String                                  valueKor;

        String                                  valueRu;

        String                                  valueDe;

        String                                  valueFra;

        String                                  valueVie;

        String                                  valueWyw;

        String                                  valuePl;

        String                                  valueNl;

        String                                  valueIt;

        String                                  valueCs;

        String                                  valueHu;

        String                                  valueEl;

        String                                  valueSwe;

        String                                  valueFin;

        String                                  valueDan;

        String                                  valuePt;

        String                                  valueAra;

        String                                  valueSpa;

        String                                  valueTh;

        String                                  valueYue;

        /**
         * Empty record with every field null; putValue starts each new entry from one of these.
         */
        public Value() {
        }

        /**
         * Copies all 23 fields from another record through copyValue; the argument must not be
         * null.
         */
        public Value(Value value){
            copyValue(value);
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Parcel strings are
         * positional, so a field added, removed or moved in one place and not the other shifts
         * every later field.
         */
        protected Value(Parcel in) {
            value = in.readString();
            valueEn = in.readString();
            valueJp = in.readString();
            valueKor = in.readString();
            valueRu = in.readString();
            valueDe = in.readString();
            valueFra = in.readString();
            valueVie = in.readString();
            valueWyw = in.readString();
            valuePl = in.readString();
            valueNl = in.readString();
            valueIt = in.readString();
            valueCs = in.readString();
            valueHu = in.readString();
            valueEl = in.readString();
            valueSwe = in.readString();
            valueFin = in.readString();
            valueDan = in.readString();
            valuePt = in.readString();
            valueAra = in.readString();
            valueSpa = in.readString();
            valueTh = in.readString();
            valueYue = in.readString();
        }

        /**
         * Required by Parcelable for unmarshalling; newArray only allocates an array of nulls.
         */
        public static final Creator<Value> CREATOR = new Creator<Value>() {
            @Override
            public Value createFromParcel(Parcel in) {
                return new Value(in);
            }

            @Override
            public Value[] newArray(int size) {
                return new Value[size];
            }
        };

        /**
         * Overwrites every field of this record with the other's. The source text goes through
         * getValue(), so it arrives trimmed, and a null or empty source becomes an empty string;
         * for example "  cat " becomes "cat". The language fields are copied as they are, nulls
         * included. Strings are immutable, so the two records share no mutable state afterwards.
         */
        public void copyValue(Value value){
            this.value = value.getValue();
            valueAra = value.getValueAra();
            valueCs = value.getValueCs();
            valueDan = value.getValueDan();
            valueDe = value.getValueDe();
            valueEl = value.getValueEl();
            valueEn = value.getValueEn();
            valueFin = value.getValueFin();
            valueFra = value.getValueFra();
            valueHu = value.getValueHu();
            valueIt = value.getValueIt();
            valueJp = value.getValueJp();
            valueKor = value.getValueKor();
            valueNl = value.getValueNl();
            valuePl = value.getValuePl();
            valuePt = value.getValuePt();
            valueRu = value.getValueRu();
            valueSpa = value.getValueSpa();
            valueSwe = value.getValueSwe();
            valueTh = value.getValueTh();
            valueVie = value.getValueVie();
            valueWyw = value.getValueWyw();
            valueYue = value.getValueYue();
        }

        /**
         * No file descriptors are written, so the content flag mask is 0.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the source text and then the 22 language slots, in the order the Parcel
         * constructor reads them back. writeString accepts null, so unset slots round-trip as
         * null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(value);
            dest.writeString(valueEn);
            dest.writeString(valueJp);
            dest.writeString(valueKor);
            dest.writeString(valueRu);
            dest.writeString(valueDe);
            dest.writeString(valueFra);
            dest.writeString(valueVie);
            dest.writeString(valueWyw);
            dest.writeString(valuePl);
            dest.writeString(valueNl);
            dest.writeString(valueIt);
            dest.writeString(valueCs);
            dest.writeString(valueHu);
            dest.writeString(valueEl);
            dest.writeString(valueSwe);
            dest.writeString(valueFin);
            dest.writeString(valueDan);
            dest.writeString(valuePt);
            dest.writeString(valueAra);
            dest.writeString(valueSpa);
            dest.writeString(valueTh);
            dest.writeString(valueYue);
        }

        /**
         * Normalizes on read rather than on write. setValue stores whatever it is given, so a
         * stored " hi " is returned as "hi", and null or "" comes back as "". copyValue(Value,
         * String) uses this result as its lookup key, which is why it must match the trimming in
         * putValue.
         */
        public String getValue() {
            return TextUtils.isEmpty(value) ? "" : value.trim();
        }

        /**
         * Stores the text unchanged; trimming happens only in getValue().
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Like every language getter, returns the stored string untrimmed and possibly null.
         */
        public String getValueEn() {
            return valueEn;
        }

        public void setValueEn(String valueEn) {
            this.valueEn = valueEn;
        }

        public String getValueJp() {
            return valueJp;
        }

        public void setValueJp(String valueJp) {
            this.valueJp = valueJp;
        }

        public String getValueKor() {
            return valueKor;
        }

        public void setValueKor(String valueKor) {
            this.valueKor = valueKor;
        }

        public String getValueRu() {
            return valueRu;
        }

        public void setValueRu(String valueRu) {
            this.valueRu = valueRu;
        }

        public String getValueDe() {
            return valueDe;
        }

        public void setValueDe(String valueDe) {
            this.valueDe = valueDe;
        }

        public String getValueFra() {
            return valueFra;
        }

        public void setValueFra(String valueFra) {
            this.valueFra = valueFra;
        }

        public String getValueVie() {
            return valueVie;
        }

        public void setValueVie(String valueVie) {
            this.valueVie = valueVie;
        }

        public String getValueWyw() {
            return valueWyw;
        }

        public void setValueWyw(String valueWyw) {
            this.valueWyw = valueWyw;
        }

        public String getValuePl() {
            return valuePl;
        }

        public void setValuePl(String valuePl) {
            this.valuePl = valuePl;
        }

        public String getValueNl() {
            return valueNl;
        }

        public void setValueNl(String valueNl) {
            this.valueNl = valueNl;
        }

        public String getValueIt() {
            return valueIt;
        }

        public void setValueIt(String valueIt) {
            this.valueIt = valueIt;
        }

        public String getValueCs() {
            return valueCs;
        }

        public void setValueCs(String valueCs) {
            this.valueCs = valueCs;
        }

        public String getValueHu() {
            return valueHu;
        }

        public void setValueHu(String valueHu) {
            this.valueHu = valueHu;
        }

        public String getValueEl() {
            return valueEl;
        }

        public void setValueEl(String valueEl) {
            this.valueEl = valueEl;
        }

        public String getValueSwe() {
            return valueSwe;
        }

        public void setValueSwe(String valueSwe) {
            this.valueSwe = valueSwe;
        }

        public String getValueFin() {
            return valueFin;
        }

        public void setValueFin(String valueFin) {
            this.valueFin = valueFin;
        }

        public String getValueDan() {
            return valueDan;
        }

        public void setValueDan(String valueDan) {
            this.valueDan = valueDan;
        }

        public String getValuePt() {
            return valuePt;
        }

        public void setValuePt(String valuePt) {
            this.valuePt = valuePt;
        }

        public String getValueAra() {
            return valueAra;
        }

        public void setValueAra(String valueAra) {
            this.valueAra = valueAra;
        }

        public String getValueSpa() {
            return valueSpa;
        }

        public void setValueSpa(String valueSpa) {
            this.valueSpa = valueSpa;
        }

        public String getValueTh() {
            return valueTh;
        }

        public void setValueTh(String valueTh) {
            this.valueTh = valueTh;
        }

        public String getValueYue() {
            return valueYue;
        }

        public void setValueYue(String valueYue) {
            this.valueYue = valueYue;
        }

        /**
         * Prints the raw fields, so an unset source text shows as null here even though getValue()
         * would return an empty string.
         */
        @Override
        public String toString() {
            return "Value{" +
                    "value='" + value + '\'' +
                    ", valueEn='" + valueEn + '\'' +
                    ", valueJp='" + valueJp + '\'' +
                    ", valueKor='" + valueKor + '\'' +
                    ", valueRu='" + valueRu + '\'' +
                    ", valueDe='" + valueDe + '\'' +
                    ", valueFra='" + valueFra + '\'' +
                    ", valueVie='" + valueVie + '\'' +
                    ", valueWyw='" + valueWyw + '\'' +
                    ", valuePl='" + valuePl + '\'' +
                    ", valueNl='" + valueNl + '\'' +
                    ", valueIt='" + valueIt + '\'' +
                    ", valueCs='" + valueCs + '\'' +
                    ", valueHu='" + valueHu + '\'' +
                    ", valueEl='" + valueEl + '\'' +
                    ", valueSwe='" + valueSwe + '\'' +
                    ", valueFin='" + valueFin + '\'' +
                    ", valueDan='" + valueDan + '\'' +
                    ", valuePt='" + valuePt + '\'' +
                    ", valueAra='" + valueAra + '\'' +
                    ", valueSpa='" + valueSpa + '\'' +
                    ", valueTh='" + valueTh + '\'' +
                    ", valueYue='" + valueYue + '\'' +
                    '}';
        }
    }

    /**
     * Private, so the static instance is the only one.
     */
    private TranslateCache() {
    }

    /**
     * Every caller gets the same eagerly built object and so shares one table.
     */
    public static TranslateCache getInstance(){
        return instance;
    }

    /**
     * Stores translate as the type translation of desc and returns true. It returns false without
     * touching the table when desc or translate is null or empty, or when the map is unavailable.
     * Both strings are trimmed first, so putValue(" hi ", "en", "Hello ") files "Hello" under the
     * key "hi". An existing entry is updated in place and keeps its other slots. A null type
     * throws NullPointerException at the switch, while an unknown type fills no slot but still
     * stores the entry and returns true.
     */
    public boolean putValue(String desc,String type, String translate){
        boolean result = false;
        // Emptiness is tested before trimming, so a string made only of spaces passes this check.
        if(weakReference == null || TextUtils.isEmpty(desc) || TextUtils.isEmpty(translate) ){
            return result;
        }

        // Second guard, for a reference that exists but yields no map.
        if(weakReference.get() == null){
            return result;
        }


        // Trimming the key here, as getValue also does, lets lookups match whatever surrounding
        // whitespace callers pass.
        desc = desc.trim();
        translate = translate.trim();

        // Reusing the stored record keeps earlier translations for other languages across this
        // call.
        Value value = weakReference.get().get(desc);
        // A text seen for the first time gets a fresh record; its text is set just below.
        if (value == null) {
            value = new Value();
        }
        // Writes the trimmed key back as the source text, so the record and its map key stay
        // equal.
        value.setValue(desc);
        // Exactly one slot changes per call. The case labels must be compile-time constants, which
        // the TranslateConstant fields are.
        switch (type) {
            case TranslateConstant.VALUE_EN:
                value.setValueEn(translate);
                break;
            case TranslateConstant.VALUE_JP:
                value.setValueJp(translate);
                break;
            case TranslateConstant.VALUE_KOR:
                value.setValueKor(translate);
                break;
            case TranslateConstant.VALUE_RU:
                value.setValueRu(translate);
                break;
            case TranslateConstant.VALUE_DE:
                value.setValueDe(translate);
                break;
            case TranslateConstant.VALUE_FRA:
                value.setValueFra(translate);
                break;
            case TranslateConstant.VALUE_VIE:
                value.setValueVie(translate);
                break;
            case TranslateConstant.VALUE_WYW:
                value.setValueWyw(translate);
                break;
            case TranslateConstant.VALUE_PL:
                value.setValuePl(translate);
                break;
            case TranslateConstant.VALUE_NL:
                value.setValueNl(translate);
                break;
            case TranslateConstant.VALUE_IT:
                value.setValueIt(translate);
                break;
            case TranslateConstant.VALUE_CS:
                value.setValueCs(translate);
                break;
            case TranslateConstant.VALUE_HU:
                value.setValueHu(translate);
                break;
            case TranslateConstant.VALUE_EL:
                value.setValueEl(translate);
                break;
            case TranslateConstant.VALUE_SWE:
                value.setValueSwe(translate);
                break;
            case TranslateConstant.VALUE_FIN:
                value.setValueFin(translate);
                break;
            case TranslateConstant.VALUE_DAN:
                value.setValueDan(translate);
                break;
            case TranslateConstant.VALUE_PT:
                value.setValuePt(translate);
                break;
            case TranslateConstant.VALUE_ARA:
                value.setValueAra(translate);
                break;
            case TranslateConstant.VALUE_SPA:
                value.setValueSpa(translate);
                break;
            case TranslateConstant.VALUE_TH:
                value.setValueTh(translate);
                break;
            case TranslateConstant.VALUE_YUE:
                value.setValueYue(translate);
                break;
        }
        // Putting the same record back does no harm for an existing key, and it is what inserts a
        // new one.
        weakReference.get().put(desc, value);
        result = true;
        return result;
    }

    /**
     * Returns the cached record for desc only if its type slot holds a non-empty string; otherwise
     * it returns null. desc is trimmed before the lookup, and a null or empty desc returns null.
     * The result is the object stored in the map, not a copy, so changes the caller makes to it
     * show in later lookups. For example, after putValue("hi", "en", "Hello"), getValue(" hi",
     * "en") returns the record but getValue("hi", "jp") returns null. A null type throws
     * NullPointerException at the switch.
     */
    public Value getValue(String desc, String type){
        if(weakReference == null || TextUtils.isEmpty(desc)){
            return null;
        }
        desc = desc.trim();
        // A missing key and an absent map are both reported as a miss.
        if(weakReference.get() == null || weakReference.get().get(desc) == null){
            return null;
        }

        // Starts empty, so an unrecognized type falls through to the emptiness check below and
        // yields null.
        String temp = "";

        switch (type) {
            case TranslateConstant.VALUE_EN:
                temp = weakReference.get().get(desc).valueEn;
                break;
            case TranslateConstant.VALUE_JP:
                temp = weakReference.get().get(desc).valueJp;
                break;
            case TranslateConstant.VALUE_KOR:
                temp = weakReference.get().get(desc).valueKor;
                break;
            case TranslateConstant.VALUE_RU:
                temp = weakReference.get().get(desc).valueRu;
                break;
            case TranslateConstant.VALUE_DE:
                temp = weakReference.get().get(desc).valueDe;
                break;
            case TranslateConstant.VALUE_FRA:
                temp = weakReference.get().get(desc).valueFra;
                break;
            case TranslateConstant.VALUE_VIE:
                temp = weakReference.get().get(desc).valueVie;
                break;
            case TranslateConstant.VALUE_WYW:
                temp = weakReference.get().get(desc).valueWyw;
                break;
            case TranslateConstant.VALUE_PL:
                temp = weakReference.get().get(desc).valuePl;
                break;
            case TranslateConstant.VALUE_NL:
                temp = weakReference.get().get(desc).valueNl;
                break;
            case TranslateConstant.VALUE_IT:
                temp = weakReference.get().get(desc).valueIt;
                break;
            case TranslateConstant.VALUE_CS:
                temp = weakReference.get().get(desc).valueCs;
                break;
            case TranslateConstant.VALUE_HU:
                temp = weakReference.get().get(desc).valueHu;
                break;
            case TranslateConstant.VALUE_EL:
                temp = weakReference.get().get(desc).valueEl;
                break;
            case TranslateConstant.VALUE_SWE:
                temp = weakReference.get().get(desc).valueSwe;
                break;
            case TranslateConstant.VALUE_FIN:
                temp = weakReference.get().get(desc).valueFin;
                break;
            case TranslateConstant.VALUE_DAN:
                temp = weakReference.get().get(desc).valueDan;
                break;
            case TranslateConstant.VALUE_PT:
                temp = weakReference.get().get(desc).valuePt;
                break;
            case TranslateConstant.VALUE_ARA:
                temp = weakReference.get().get(desc).valueAra;
                break;
            case TranslateConstant.VALUE_SPA:
                temp = weakReference.get().get(desc).valueSpa;
                break;
            case TranslateConstant.VALUE_TH:
                temp = weakReference.get().get(desc).valueTh;
                break;
            case TranslateConstant.VALUE_YUE:
                temp = weakReference.get().get(desc).valueYue;
                break;
        }

        // Covers both a slot never set (null) and one holding an empty string. A record that has
        // translations only for other languages still counts as a miss.
        if(TextUtils.isEmpty(temp)){
            return null;
        }

        // Looked up again rather than kept from the earlier probe; nothing changes the map in
        // between, so this is the same record.
        return weakReference.get().get(desc);
    }

    /**
     * Fills the type slot of the caller's record from the cache, matching on value.getValue(). It
     * returns false and leaves value untouched when the cache has no non-empty translation for
     * that text and type. value must not be null.
     */
    public boolean copyValue(Value value, String type) {
        // The same availability check that getValue(desc, type) makes, done up front.
        if(weakReference == null || weakReference.get() == null){
            return false;
        }

        // Delegating to getValue(desc, type) applies the same trimming, key lookup and empty-slot
        // rules. A record whose text is empty or not cached, or an unknown type, fails here, so
        // the switch below only runs for a known key.
        Value temp = getValue(value.getValue(), type);
        if(temp == null){
            return false;
        }

        // Copies only the requested slot; the argument's source text and all its other slots stay
        // as they were.
        switch (type) {
            case TranslateConstant.VALUE_EN:
                value.setValueEn(temp.getValueEn());
                break;
            case TranslateConstant.VALUE_JP:
                value.setValueJp(temp.getValueJp());
                break;
            case TranslateConstant.VALUE_KOR:
                value.setValueKor(temp.getValueKor());
                break;
            case TranslateConstant.VALUE_RU:
                value.setValueRu(temp.getValueRu());
                break;
            case TranslateConstant.VALUE_DE:
                value.setValueDe(temp.getValueDe());
                break;
            case TranslateConstant.VALUE_FRA:
                value.setValueFra(temp.getValueFra());
                break;
            case TranslateConstant.VALUE_VIE:
                value.setValueVie(temp.getValueVie());
                break;
            case TranslateConstant.VALUE_WYW:
                value.setValueWyw(temp.getValueWyw());
                break;
            case TranslateConstant.VALUE_PL:
                value.setValuePl(temp.getValuePl());
                break;
            case TranslateConstant.VALUE_NL:
                value.setValueNl(temp.getValueNl());
                break;
            case TranslateConstant.VALUE_IT:
                value.setValueIt(temp.getValueIt());
                break;
            case TranslateConstant.VALUE_CS:
                value.setValueCs(temp.getValueCs());
                break;
            case TranslateConstant.VALUE_HU:
                value.setValueHu(temp.getValueHu());
                break;
            case TranslateConstant.VALUE_EL:
                value.setValueEl(temp.getValueEl());
                break;
            case TranslateConstant.VALUE_SWE:
                value.setValueSwe(temp.getValueSwe());
                break;
            case TranslateConstant.VALUE_FIN:
                value.setValueFin(temp.getValueFin());
                break;
            case TranslateConstant.VALUE_DAN:
                value.setValueDan(temp.getValueDan());
                break;
            case TranslateConstant.VALUE_PT:
                value.setValuePt(temp.getValuePt());
                break;
            case TranslateConstant.VALUE_ARA:
                value.setValueAra(temp.getValueAra());
                break;
            case TranslateConstant.VALUE_SPA:
                value.setValueSpa(temp.getValueSpa());
                break;
            case TranslateConstant.VALUE_TH:
                value.setValueTh(temp.getValueTh());
                break;
            case TranslateConstant.VALUE_YUE:
                value.setValueYue(temp.getValueYue());
                break;
        }
        return true;
    }

    /**
     * True only when a cached record exists for the trimmed text and its type slot is non-empty,
     * the same condition under which getValue returns a record.
     */
    public boolean hasValue(String desc, String type) {
        return getValue(desc, type) != null;
    }

    /**
     * Writes translate into one slot of the given record as given, with no trimming or emptiness
     * check, so null or "" clears the slot. The table is not touched directly. However, a record
     * returned by getValue is the stored object, so writing to it changes the cache, and clearing
     * a slot makes later lookups for that language miss. A null record is ignored, a null key
     * throws NullPointerException, and an unknown key changes nothing.
     */
    public void setTranslateByValue(Value value, String translateEnum, String translate) {
        if (value == null) {
            return;
        }
        switch (translateEnum) {
            case TranslateConstant.VALUE_CS:
                value.setValueCs(translate);
                break;
            case TranslateConstant.VALUE_DAN:
                value.setValueDan(translate);
                break;
            case TranslateConstant.VALUE_SWE:
                value.setValueSwe(translate);
                break;
            case TranslateConstant.VALUE_FIN:
                value.setValueFin(translate);
                break;
            case TranslateConstant.VALUE_SPA:
                value.setValueSpa(translate);
                break;
            case TranslateConstant.VALUE_EL:
                value.setValueEl(translate);
                break;
            case TranslateConstant.VALUE_DE:
                value.setValueDe(translate);
                break;
            case TranslateConstant.VALUE_IT:
                value.setValueIt(translate);
                break;
            case TranslateConstant.VALUE_JP:
                value.setValueJp(translate);
                break;
            case TranslateConstant.VALUE_KOR:
                value.setValueKor(translate);
                break;
            case TranslateConstant.VALUE_NL:
                value.setValueNl(translate);
                break;
            case TranslateConstant.VALUE_PL:
                value.setValuePl(translate);
                break;
            case TranslateConstant.VALUE_PT:
                value.setValuePt(translate);
                break;
            case TranslateConstant.VALUE_RU:
                value.setValueRu(translate);
                break;
            case TranslateConstant.VALUE_WYW:
                value.setValueWyw(translate);
                break;
            case TranslateConstant.VALUE_TH:
                value.setValueTh(translate);
                break;
            case TranslateConstant.VALUE_HU:
                value.setValueHu(translate);
                break;
            case TranslateConstant.VALUE_YUE:
                value.setValueYue(translate);
                break;
            case TranslateConstant.VALUE_EN:
                value.setValueEn(translate);
                break;
            case TranslateConstant.VALUE_ARA:
                value.setValueAra(translate);
                break;
            case TranslateConstant.VALUE_FRA:
                value.setValueFra(translate);
                break;
            case TranslateConstant.VALUE_VIE:
                value.setValueVie(translate);
                break;
        }
    }

    /**
     * Reads one slot from the given record through its getter, untrimmed. It returns "" for a null
     * record or an unknown key, but null for a known key whose slot was never set. Callers should
     * therefore test the result with TextUtils.isEmpty rather than comparing it with "".
     */
    public String getTranslateFromValue(Value value, String translateEnum) {
        if (value == null) {
            return "";
        }
        String translate = "";
        // Covers the same 22 keys as setTranslateByValue in a different order; order has no effect
        // on a String switch.
        switch (translateEnum) {
            case TranslateConstant.VALUE_CS:
                translate = value.getValueCs();
                break;
            case TranslateConstant.VALUE_DAN:
                translate = value.getValueDan();
                break;
            case TranslateConstant.VALUE_SWE:
                translate = value.getValueSwe();
                break;
            case TranslateConstant.VALUE_FIN:
                translate = value.getValueFin();
                break;
            case TranslateConstant.VALUE_SPA:
                translate = value.getValueSpa();
                break;
            case TranslateConstant.VALUE_EL:
                translate = value.getValueEl();
                break;
            case TranslateConstant.VALUE_DE:
                translate = value.getValueDe();
                break;
            case TranslateConstant.VALUE_IT:
                translate = value.getValueIt();
                break;
            case TranslateConstant.VALUE_JP:
                translate = value.getValueJp();
                break;
            case TranslateConstant.VALUE_KOR:
                translate = value.getValueKor();
                break;
            case TranslateConstant.VALUE_NL:
                translate = value.getValueNl();
                break;
            case TranslateConstant.VALUE_PL:
                translate = value.getValuePl();
                break;
            case TranslateConstant.VALUE_PT:
                translate = value.getValuePt();
                break;
            case TranslateConstant.VALUE_RU:
                translate = value.getValueRu();
                break;
            case TranslateConstant.VALUE_WYW:
                translate = value.getValueWyw();
                break;
            case TranslateConstant.VALUE_TH:
                translate = value.getValueTh();
                break;
            case TranslateConstant.VALUE_HU:
                translate = value.getValueHu();
                break;
            case TranslateConstant.VALUE_YUE:
                translate = value.getValueYue();
                break;
            case TranslateConstant.VALUE_EN:
                translate = value.getValueEn();
                break;
            case TranslateConstant.VALUE_ARA:
                translate = value.getValueAra();
                break;
            case TranslateConstant.VALUE_FRA:
                translate = value.getValueFra();
                break;
            case TranslateConstant.VALUE_VIE:
                translate = value.getValueVie();
                break;
        }
        return translate;
    }

}
