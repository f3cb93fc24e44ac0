/*
 * Builds the app, user and draft preference stores once, when the class is first loaded, and hands
 * out those same objects through its getters.
 */
package cn.valmevik.sayingwrod.util.sp;

import cn.valmevik.sayingwrod.App;

public class SPUtil {
    /**
     * Created during class initialization, so App.instance must already be set before anything
     * touches SPUtil; a null context makes construction fail.
     */
    private static SPUtil spUtil = new SPUtil();
    private AppSP appPreferences;
    private UserSP userSP;
    private DraftSP draftSP;

    private SPUtil() {
        appPreferences = new AppSP(App.instance);
        userSP=new UserSP(App.instance);
        draftSP=new DraftSP(App.instance);
    }

    public static SPUtil getInstance() {
        return spUtil;
    }

    public UserSP getUserSP(){
        return this.userSP;
    }
    public AppSP getAppPreferences() {
        return this.appPreferences;
    }
    public DraftSP getDraftSP(){
        return this.draftSP;
    }
}
