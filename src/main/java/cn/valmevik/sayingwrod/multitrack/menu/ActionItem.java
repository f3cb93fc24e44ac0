/*
 * Plain holder for one menu entry: a label plus either a drawable resource id or a source path,
 * with actionType telling which kind it is.
 */
package cn.valmevik.sayingwrod.multitrack.menu;

public class ActionItem {
    public String actionName;
    public String actionType;
    /**
     * Type tags stored in actionType: resId marks an icon entry, text marks a label-only entry.
     */
    public static final String resId = "resId";
    public static final String text = "text";

    public int iconResId;
    public String srcPath;

    public String id;

    public ActionItem(String actionName, int iconResId,String actionType) {
        this.actionName = actionName;
        this.iconResId = iconResId;
        this.actionType = actionType ;
    }

    public ActionItem(String actionName, int iconResId) {
        this.actionName = actionName;
        this.iconResId = iconResId;
        this.actionType = resId ;
    }

    public ActionItem(String actionName) {
        this.actionName = actionName;
        this.iconResId = 0;
        this.actionType = text ;
    }

    /**
     * Leaves iconResId at 0, so menus that dispatch on the icon id send a tap on such an item to
     * their default case.
     */
    public ActionItem(String actionName, String srcPath, String type) {
        this.actionName = actionName;
        this.srcPath = srcPath;
        this.actionType = type ;
    }
}
