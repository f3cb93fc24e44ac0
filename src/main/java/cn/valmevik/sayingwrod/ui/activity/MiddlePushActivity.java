/*
 * Handles a tap on a JPush notification. onCreate pulls out the notification JSON, reports the
 * open, starts the screen the payload asks for, then finishes without setting a layout.
 * handleOpenClick reads the JSON from the intent's data URI, or failing that from the
 * JMessageExtra extra, and stores its n_extras string in the extras field. jump then parses that
 * string into PushBean and picks a target by its type. The two methods must run in this order
 * because jump depends on extras.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import cn.valmevik.sayingwrod.bean.PushBean;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.JpushUtil;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Jpush点击跳转 Activity
 */
public class MiddlePushActivity extends AppCompatActivity {


    private static final String TAG = "OpenClickActivity";
    /**
     * Keys read from the notification JSON in handleOpenClick.
     */
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    public static final String PUSH_MSG = "PUSH_MSG";

    /**
     * Raw n_extras JSON set by handleOpenClick and parsed by jump. It stays null when no payload
     * was found.
     */
    private String extras;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleOpenClick();
        jump();
        // Finishes right after starting the target, so this activity does not stay in the back
        // stack. If jump starts nothing, the tap simply closes it.
        finish();
    }

    private void jump() {
        Gson gson = new Gson();
        try {
            // If extras is still null, Gson returns null here and the getType call throws. The
            // catch below logs this, and no screen is started.
            PushBean pushBean = gson.fromJson(this.extras, PushBean.class);
            // An empty or missing type opens MainActivity as the default destination.
            if (TextUtils.isEmpty(pushBean.getType())) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                // Types 1 to 3 open their screen only when the matching id is non-empty. A type
                // outside 1 to 7 matches no case and starts nothing.
                switch (pushBean.getType()) {
                    case "1":
                        if (!TextUtils.isEmpty(pushBean.getEffectsTemplateID())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("templateid", pushBean.getEffectsTemplateID());
                            LoginLogic.jump(this, VideoTemplatePreviewActivity.class, bundle, true);
                        }
                        break;
                    case "2":
                        if (!TextUtils.isEmpty(pushBean.getBookVideoID())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("extra_param_key", pushBean.getBookVideoID());
                            LoginLogic.jump(this, BookTemplateActivity.class, bundle, true);
                        }
                        break;
                    case "3":
                        if (!TextUtils.isEmpty(pushBean.getSquareVideoID())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("squarevideoid", pushBean.getSquareVideoID());
                            LoginLogic.jump(this, SqureActivity.class, bundle, false);
                        }
                        break;
                    case "4":
                        // Type 4 opens WebActivity with the link in extra_param_key, without the
                        // NEW_TASK flag used by the other direct starts here.
                        if (!TextUtils.isEmpty(pushBean.getLinkUrl())) {
                            Intent intent = new Intent(this, WebActivity.class);
                            intent.putExtra("extra_param_key", pushBean.getLinkUrl());
                            startActivity(intent);
                        }
                        break;
                    case "5":
                        // Types 5, 6 and 7 pass faceid with fetch type 1, 2 or 3 under auto_fetch,
                        // and faceid is not checked for emptiness. For example, type "6" starts
                        // AIFaceSwappingTemplatePreviewActivity carrying type 2.
                        Intent intent1 = new Intent(this, AIFaceSwappingTemplatePreviewActivity.class);
                        AIFaceSwappingTemplatePreviewActivity.AutoFetchParam param1 = new AIFaceSwappingTemplatePreviewActivity.AutoFetchParam();
                        param1.faceid = pushBean.getFaceid();
                        param1.type = 1;
                        intent1.putExtra("auto_fetch", param1);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                        break;
                    case "6":
                        Intent intent2 = new Intent(this, AIFaceSwappingTemplatePreviewActivity.class);
                        AIFaceSwappingTemplatePreviewActivity.AutoFetchParam param2 = new AIFaceSwappingTemplatePreviewActivity.AutoFetchParam();
                        param2.faceid = pushBean.getFaceid();
                        param2.type = 2;
                        intent2.putExtra("auto_fetch", param2);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent2);
                        break;
                    case "7":
                        // Type 7 targets MoreFaceTemplatePreviewActivity but still builds the
                        // AIFaceSwappingTemplatePreviewActivity param class.
                        Intent intent3 = new Intent(this, MoreFaceTemplatePreviewActivity.class);
                        AIFaceSwappingTemplatePreviewActivity.AutoFetchParam param3 = new AIFaceSwappingTemplatePreviewActivity.AutoFetchParam();
                        param3.faceid = pushBean.getFaceid();
                        param3.type = 3;
                        intent3.putExtra("auto_fetch", param3);
                        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent3);
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception, including a Gson parse failure, is logged and swallowed, so onCreate
            // still reaches finish.
            e.printStackTrace();
            Logger.e("Jpush==>Error:" + e.getMessage());
        }
    }

    private void handleOpenClick() {
        // The data URI takes priority. The JMessageExtra extra is read only when the URI is absent
        // or empty.
        String data = getIntent().getData() == null ? null : getIntent().getData().toString();
        if (TextUtils.isEmpty(data)) {
            if (getIntent().getExtras() != null) {
                data = getIntent().getExtras().getString("JMessageExtra");

            }
        }
        // With no payload, extras stays null and jump ends in its catch.
        if (TextUtils.isEmpty(data))
            return;
        try {
            JSONObject reader = new JSONObject(data);
            String msgId = reader.optString(KEY_MSGID);
            // optInt yields 0 when rom_type is missing, and getPushSDKName reports 0 as jpush.
            byte whichPushSDK = (byte) reader.optInt(KEY_WHICH_PUSH_SDK);
            final String title = reader.optString(KEY_TITLE);
            final String contentStr = reader.optString(KEY_CONTENT);
            // A missing n_extras key gives an empty string rather than null.
            extras = reader.optString(KEY_EXTRAS);

            String message = "msgId:" + msgId + "\n" +
                    "title:" + title + "\n" +
                    "content:" + contentStr + "\n" +
                    "extras:" + extras + "\n" +
                    "platform:" + getPushSDKName(whichPushSDK);

            //sdk上传点击统计 
            JpushUtil.reportNotificationOpened(this, msgId, whichPushSDK);

        } catch (JSONException e) {
            // A malformed payload is logged here. Since the exception comes before extras is
            // assigned, extras keeps its null.
            e.printStackTrace();
            Logger.e("Jpush==>Error:" + e.getMessage());
        }

    }

    /**
     * 根据 rom_type 返回推送平台名称
     *
     * @param whichPushSDK 消息提供云平台
     */
    private String getPushSDKName(byte whichPushSDK) {

        // Codes 6, 7 and any unlisted value hit the default case. An unknown code is therefore
        // reported as jpush, the same as code 0.
        switch (whichPushSDK) {
            case 0:
                return "jpush";

            case 1:
                return "xiaomi";
            case 2:
                return "huawei";

            case 3:
                return "meizu";
            case 4:
                return "oppo";
            case 5:
                return "vivo";

            case 8:
                return "fcm";
            default:
                return "jpush";
        }

    }

}
