/*
 * Shows a one-button dialog saying that a chosen media item was flagged, with the violation
 * message from the bean added to the title when present. The media type picks the label: 2 is
 * video, 3 is audio, and any other value, including 1, falls back to the image label.
 */
package cn.valmevik.sayingwrod.util;

import androidx.fragment.app.FragmentManager;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;

import java.util.ArrayList;
import java.util.List;

public class MediaAuditUtils {
    public static int MEDIA_IMAGE_TYPE = 1;
    public static int MEDIA_VIDEO_TYPE = 2;
    public static int MEDIA_AUDIO_TYPE = 3;

    public static void showErrorDialog(int mediaType, ImageAtionBean bean, FragmentManager manager) {
        String media;
        if (mediaType == MEDIA_VIDEO_TYPE) {
            media = "视频";
        } else if (mediaType == MEDIA_AUDIO_TYPE) {
            media = "音频";
        } else {
            media = "图片";
        }
        String title = "";
        // The message is included only when the bean is non-null and its message is non-empty;
        // otherwise a generic title is used.
        if (bean != null && !TextUtils.isEmpty(bean.getMessage())) {
            title = String.format("该%s涉及违规，违规类型：%s", media, bean.getMessage());
        } else {
            title = String.format("该%s涉及违规", media);
        }
        List items = new ArrayList();
        items.add(DialogConfirm.ChooseItem.itemsure);
        // The dialog can be cancelled with back but not by touching outside. Its only button
        // dismisses with state loss allowed, so the dismiss also works after state has been saved.
        new DialogConfirm.Builder().cancel(true).cancelOutTouch(false)
                .title(title, App.instance.getResources().getColor(R.color.text_red))
                .content("请重新选择", App.instance.getResources().getColor(R.color.text_red))
                .items(items)
                .listener((dialog, item) -> {
                    dialog.dismissAllowingStateLoss();
                }).build()
                .show(manager, "dialog_image_eror");
    }
}
