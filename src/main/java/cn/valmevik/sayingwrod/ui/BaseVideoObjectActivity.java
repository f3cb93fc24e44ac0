/*
 * Adds an export-progress dialog and an error dialog to the base activity. showExportDialog
 * creates the dialog on first use and adds it at most once. updateExportProgress forwards progress
 * while a dialog exists. dismissExportDialog removes the dialog and drops the instance, so the
 * next show builds a fresh one.
 */
package cn.valmevik.sayingwrod.ui;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.ui.dialog.DialogErrorFeedback;
import cn.valmevik.sayingwrod.ui.dialog.DialogExport;

public abstract class BaseVideoObjectActivity<P extends BasePresenter> extends BaseActivity<P> {

    public static final String EXTRA_VIDEO_OBJECT = "extraVideoObject";
    public static final String RESULT_MEDIA_SELECT = "result_media";

    DialogExport dialogExport;
    /**
     * True once an add has been committed, until the dialog is dismissed or the add throws; it
     * covers the gap before the asynchronous commit makes isAdded true.
     */
    boolean isShowExport = false;


    /**
     * 显示导出dialog
     */
    public void showExportDialog() {
        try {
            if (dialogExport == null) {
                dialogExport = new DialogExport();
                isShowExport = false;
            }

            if (isExportEnable()) {
                getSupportFragmentManager().beginTransaction().add(dialogExport, "dialog_export_text").commitAllowingStateLoss();
                isShowExport = true;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            isShowExport = false;
        }
    }

    /**
     * 是否可以导出
     *
     * @return
     */
    protected boolean isExportEnable() {
        // Requires a dialog that is neither added nor pending, so repeated calls before the commit
        // runs still add it only once.
        return dialogExport != null && !dialogExport.isAdded() && !isShowExport;
    }

    /**
     * 更新导出进度
     *
     * @param process
     */
    public void updateExportProgress(int process) {
        if (dialogExport != null) {
            // Progress sent while no dialog exists is dropped.
            dialogExport.updateProgress(process);
        }
    }

    /**
     * 关闭导出dialog
     */
    protected void dismissExportDialog() {
        try {
            // If the add commit has not executed yet, isAdded is false, but the remove is queued after it.
            if (dialogExport != null && (dialogExport.isAdded() || isShowExport)) {
                getSupportFragmentManager().beginTransaction().remove(dialogExport).commitAllowingStateLoss();
                // Dropping the instance makes the next showExportDialog create a new dialog.
                dialogExport = null;
                isShowExport = false;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示错误弹框
     *
     * @param message
     */
    protected void showErrorDialog(String message, String name) {
        DialogErrorFeedback.showDialog(this, message, name);
    }
}
