/*
 * Holds an image as a Base64 string together with a gender code, a save path and an existence
 * flag, all set at construction and changeable by setters.
 */
package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

public class OppositeSexBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = -805861244875552550L;

    private String base64;
    private int gender;
    private String savePath;
    /**
     * Stored as given; nothing here checks the file at savePath.
     */
    private boolean isExist;

    public OppositeSexBean(String base64, int gender, String savePath, boolean isExist) {
        this.base64 = base64;
        this.gender = gender;
        this.savePath = savePath;
        this.isExist = isExist;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSavePath() {
        return savePath;
    }


    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }


    public boolean isExist() {
        return isExist;
    }

    public void setExist(boolean exist) {
        isExist = exist;
    }


}
