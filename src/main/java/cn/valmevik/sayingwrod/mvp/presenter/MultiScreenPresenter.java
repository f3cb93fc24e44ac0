/*
 * Routes edit actions from a split-screen video editor through a login and membership gate, and
 * builds the tab lists its panels use. onAction picks one of three outcomes: a logged-out user is
 * sent to the login dialog, a logged-in non-VIP user choosing a VIP-only item gets
 * showReputationDialog, and anyone else gets onActionDone so the view applies the change. In all
 * three cases it then requests a manual draft save for the multiscreen target, unless an exception
 * is thrown first. The getters fill their list fields on first call and return the same list on
 * every later call.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.http.bean.TitleTemplateBean;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.contract.MultiScreenContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.dialog.LoginDialog;
import cn.valmevik.sayingwrod.view.bean.template.ColorEnum;
import cn.valmevik.sayingwrod.view.bean.template.MultiScreenEnum;
import cn.valmevik.sayingwrod.view.bean.template.ScreenRatioEnum;
import cn.valmevik.sayingwrod.view.bean.template.TitleColorEnum;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MultiScreenPresenter extends AutoSaveVideoObjectPresenter<MultiScreenContract.View> implements MultiScreenContract.Presenter<MultiScreenContract.View> {
    /**
     * Action codes passed into onAction and handed back to the view by onActionDone; only
     * ACTION_SAVE and ACTION_TEXTSTORKE change the logic here.
     */
    public static final int ACTION_SAVE = 1;//保存设置
    public static final int ACTION_MULTI = 2;//开启分屏
    public static final int ACTION_FONT = 3;//字体变化
    public static final int ACTION_TEXTCOLOR = 4;//文字颜色变化
    public static final int ACTION_TEXTSHADOW = 5;//文字阴影变化
    public static final int ACTION_TEXTSTORKE = 6;//文字描边变化
    public static final int ACTION_TEXTSTORKECOLOR = 7;//文字描边颜色变化
    public static final int ACTION_TEXTTIMELINE = 8;//文字动画时间轴变化
    public static final int ACTION_TEMPLATE = 9;//应用句子模板变化
    public static final int ACTION_RATIO = 10;//画幅比
    /**
     * Lazily built caches, null until the matching getter first runs.
     */
    List<CaptionTabBeans> texts;
    List<CaptionTabBeans> multis;
    List<CaptionTabBeans> musics;

    @Override
    public void attachView(MultiScreenContract.View view) {
        super.attachView(view);
    }

    @Override
    public void onAction(int action, Object obj) {
        try {
            // 1 means jump to login, 2 means show the reputation dialog, 3 means apply; every
            // branch below overwrites the initial value.
            int actionType = 1;
            if (!LoginLogic.isLogin()) {
                //没登录
                actionType = 1;
            } else if (LoginLogic.isVip() || (obj instanceof MultiScreenEnum && !((MultiScreenEnum) obj).isVip()) || (obj instanceof ScreenRatioEnum && !((ScreenRatioEnum) obj).isVip()) || (obj instanceof ColorEnum && !((ColorEnum) obj).isVip()) || (obj instanceof TitleTemplateBean && !((TitleTemplateBean) obj).isVip()) || (obj instanceof TitleColorEnum && !((TitleColorEnum) obj).isVip()) || (obj instanceof FontBean && !((FontBean) obj).isVip()) || action == ACTION_TEXTSTORKE) {
                // Reached when the user is VIP, when obj is one of the listed types and its
                // isVip() is false, or when action is ACTION_TEXTSTORKE whatever obj is. For
                // example, a non-VIP user picking a FontBean whose isVip() is true falls to type
                // 2, while the same user changing stroke (action 6) passes. An obj of any unlisted
                // type, or null, also falls to type 2 for such a user.
                actionType = 3;
            } else {
                actionType = 2;
            }
            if (actionType == 1) {
                // The action is not applied for a logged-out user; only the login dialog opens.
                LoginLogic.jump(getView().getViewContext(), LoginDialog.class, true);
            } else if (actionType == 2) {
                // The flag tells the dialog whether the blocked action was a save.
                if (isAttach())
                    getView().showReputationDialog(action == ACTION_SAVE);
            } else if (actionType == 3) {
                if (isAttach())
                    getView().onActionDone(action, obj);
            }
            //需要保存草稿
            saveDraftManual(TargetType.TARGET_MULTISCREEN.getValue(), true);
        } catch (Exception e) {
            // Any exception in the block, including one from the draft save, ends here and shows
            // "应用失败".
            if (isAttach())
                getView().showError("应用失败");
        }
    }

    /**
     * Each tab pairs an id, a label and a fragment class name given as a string; callers share and
     * may change the cached list.
     */
    public List<CaptionTabBeans> getMusics() {
        if (musics != null) return musics;
        musics = new ArrayList<>();
        musics.add(new CaptionTabBeans(1, "音乐", "cn.valmevik.sayingwrod.ui.fragment.caption.VolumeLineFragment"));
        return musics;
    }

    public List<CaptionTabBeans> getMultis() {
        if (multis != null) return multis;
        multis = new ArrayList<>();
        multis.add(new CaptionTabBeans(1, "分屏", "cn.valmevik.sayingwrod.ui.fragment.caption.MultiScreenFragment"));
        multis.add(new CaptionTabBeans(2, "画幅", "cn.valmevik.sayingwrod.ui.fragment.caption.ScreenRatioFragment"));
        return multis;
    }

    public List<CaptionTabBeans> getTexts() {
        if (texts != null) return texts;
        texts = new ArrayList<>();
        // Text tab ids run 0 to 6, with the keyboard tab at id 0 carrying the "auto_size" flag,
        // while the other two lists start at 1.
        texts.add(new CaptionTabBeans(0, "键盘", "cn.valmevik.sayingwrod.ui.fragment.caption.InputFragment").putParams("auto_size", true));
        texts.add(new CaptionTabBeans(1, "字体", "cn.valmevik.sayingwrod.ui.fragment.caption.LyricsFontFragment"));
        texts.add(new CaptionTabBeans(2, "颜色", "cn.valmevik.sayingwrod.ui.fragment.TextColorFragment"));
        texts.add(new CaptionTabBeans(3, "描边", "cn.valmevik.sayingwrod.ui.fragment.caption.LyricsStrokeFragment"));
        texts.add(new CaptionTabBeans(4, "阴影", "cn.valmevik.sayingwrod.ui.fragment.caption.LyricsShadowFragment"));
        texts.add(new CaptionTabBeans(5, "模板", "cn.valmevik.sayingwrod.ui.fragment.caption.TitleTemplateFragment"));
        texts.add(new CaptionTabBeans(6, "时间", "cn.valmevik.sayingwrod.ui.fragment.caption.TimeLineFragment"));
        return texts;
    }

    /**
     * Lets code outside the presenter register a subscription through the inherited addDisposable.
     */
    public void addTask(Disposable disposable) {
        addDisposable(disposable);
    }
}
