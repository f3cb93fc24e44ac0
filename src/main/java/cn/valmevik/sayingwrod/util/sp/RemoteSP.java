/*
 * A lazily created singleton holding one key constant and no stored data of its own.
 */
package cn.valmevik.sayingwrod.util.sp;

public class RemoteSP {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static RemoteSP instance;
    //插屏广告是否第一次显示
    public static final String KEY_MAIN_INSERT_AD_FIRST_SHOW = "main_insert_ad_first_show";
    public static RemoteSP getInstance() {
        if (instance == null) {
            synchronized (RemoteSP.class) {
                if (instance == null) {
                    instance = new RemoteSP();
                }
            }
        }
        return instance;
    }

    private RemoteSP() {

    }
}
