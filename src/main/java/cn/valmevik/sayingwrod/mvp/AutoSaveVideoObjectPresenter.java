package cn.valmevik.sayingwrod.mvp;

import cn.valmevik.sayingwrod.bean.DraftBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.db.DraftDBManager;
import cn.valmevik.sayingwrod.db.DraftUtil;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of an editor whose video object is kept as a draft. A draft opened from the draft box,
 * or handed on by the step before (both through DraftUtil), is updated in place; otherwise the
 * first save adds a new row.
 * Writes run one after another off the main thread.
 */
public class AutoSaveVideoObjectPresenter<T extends AutoSaveVideoObjectPresenter.VideoObjectView> extends RxPresenter<T> {

    /**
     * Automatic saves closer together than this are skipped.
     */
    private static final long AUTO_SAVE_INTERVAL = 3000L;

    /**
     * The editor view whose video object is saved.
     */
    public interface VideoObjectView extends BaseView {
        VideoObject getVideoObject();
    }

    private DraftBean<VideoObject> draftBean;
    private long lastSaveTime;

    @Override
    public void attachView(T view) {
        attachDraft(view);
    }

    /**
     * Not attachView(view): an editor's presenter overrides that and calls attachView(view, type).
     */
    @SuppressWarnings("unchecked")
    private void attachDraft(T view) {
        super.attachView(view);
        // The draft handed over before the jump belongs to this editor from now on.
        DraftBean<?> handed = DraftUtil.getInstance().getDraftBean();
        if (handed != null) {
            draftBean = (DraftBean<VideoObject>) handed;
            DraftUtil.getInstance().setDraftBean(null);
        }
    }

    /**
     * Attaches an editor of the given target type; a handed-over draft of another type is not
     * continued.
     */
    public void attachView(T view, int type) {
        attachDraft(view);
        if (draftBean != null && draftBean.getTarget() != type) {
            draftBean = null;
        }
    }

    /**
     * Automatic save, at most once every few seconds: the app's own save of work still on screen,
     * so the draft is marked to be offered again when the app starts (MainPresenter.draftTask).
     * screenshots: whether the editor's picture is to be taken for the cover; these drafts keep no
     * cover of their own (the draft list shows each draft's media), so none is taken.
     */
    public void saveDraft(int type, boolean screenshots) {
        if (System.currentTimeMillis() - lastSaveTime < AUTO_SAVE_INTERVAL) {
            return;
        }
        save(type, true);
    }

    /**
     * Saves the view's video object now under the target type, as the user's own save (an editor
     * left with back → 确定, an export, a choice): the draft is not offered again at the start.
     * screenshots as in saveDraft.
     */
    public void saveDraftManual(final int type, final boolean screenshots) {
        save(type, false);
    }

    /**
     * Hands the draft of the last save on, through DraftUtil, to the screen or editor that takes it
     * next, which goes on updating it: one piece of work, one draft.
     */
    public void handOnDraft() {
        DraftUtil.getInstance().setDraftBean(draftBean);
    }

    private void save(final int type, final boolean needRestore) {
        if (!isAttach() || getView().getVideoObject() == null) {
            return;
        }
        lastSaveTime = System.currentTimeMillis();
        final VideoObject videoObject = getView().getVideoObject();
        final String content;
        try {
            // Taken on the caller's thread, so later edits don't change what is written.
            content = new Gson().toJson(videoObject);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Made here, not where it is written, so that it can be handed on before it is written; under writeDraft's lock, as some
        // editors also save from a background thread, so that two first saves at once make one draft.
        final DraftBean<VideoObject> bean;
        synchronized (this) {
            if (draftBean == null || draftBean.getTarget() != type) {
                draftBean = new DraftBean<>();
                draftBean.setTarget(type);
                TargetType targetType = TargetType.getTargetType(type);
                draftBean.setName(targetType != null ? targetType.getName() : String.valueOf(type));
            }
            bean = draftBean;
        }
        addDisposable(Observable.fromCallable(() -> writeDraft(bean, needRestore, videoObject, content))
                .subscribeOn(Schedulers.single())
                .subscribe(ok -> {
                }, Throwable::printStackTrace));
    }

    private synchronized boolean writeDraft(DraftBean<VideoObject> bean, boolean needRestore, VideoObject videoObject, String content) {
        DraftDBManager<VideoObject> manager = new DraftDBManager<>();
        try {
            bean.setSubVideoObject(videoObject);
            bean.setContent(content);
            bean.setNeedRestore(needRestore);
            bean.setTime(System.currentTimeMillis());
            if (bean.getId() > 0 && manager.updateModel(bean)) {
                return true;
            }
            long id = manager.insertModel(bean);
            if (id == -1) {
                return false;
            }
            bean.setId((int) id);
            return true;
        } finally {
            manager.close();
        }
    }
}
