/*
 * Builds the option Bundle for the song-search or media-crop screen, starts that screen for a
 * result and reads the chosen song back. A caller creates an instance with of(destination).
 * audio() can then write audio-type extras into the same Bundle before one of the start overloads
 * hands the Bundle to LoginLogic.jump. When the result comes back, isMediaResult screens the
 * onActivityResult arguments and getOutput extracts the SearchSongResultBean.
 */
package cn.valmevik.sayingwrod.util.mediaSelect;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SizeF;

import cn.valmevik.sayingwrod.http.bean.SearchSongResultBean;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.MediaCropActivity;
import cn.valmevik.sayingwrod.ui.activity.SearchSongActivity;
import cn.valmevik.sayingwrod.util.TextUtils;

public class SongSelectOption {

    public static final int REQUEST_SELECT = 69;
    public static final int RESULT_ERROR = 96;
    /**
     * This is a custom result code, not Activity.RESULT_OK (-1). isMediaResult accepts a result
     * only when the screen returns exactly this value.
     */
    public static final int RESULT_OK = 996;
    public static final int TYPE_NONE = -1;
    public static final int TYPE_AUDIO = 2;
    private static final String EXTRA_PREFIX = "songSelect";
    public static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + ".OutputUri";
    public static final String EXTRA_FROM_VIDEO_KEY = EXTRA_PREFIX + ".extra.fromVideo";
    public static final String EXTRA_RESULT_KEY = EXTRA_PREFIX + ".result";
    public static final String EXTRA_RESULT_EXTRA_KEY = EXTRA_PREFIX + ".resultExtra";
    public static final String EXTRA_MEDIA_TYPE = EXTRA_PREFIX + ".type";


    private Intent mSelectIntent;
    private Bundle mSelectOptionsBundle;

    public static SongSelectOption of(String destination) {
        return new SongSelectOption(destination);
    }

    private SongSelectOption(String destination) {
        mSelectIntent = new Intent();
        mSelectOptionsBundle = new Bundle();
        // Every option Bundle starts with the destination under EXTRA_OUTPUT_URI and a 1x1 SizeF
        // under the key SIZE.
        mSelectOptionsBundle.putString(EXTRA_OUTPUT_URI, destination);

        mSelectOptionsBundle.putSizeF("SIZE", new SizeF(1, 1));
    }

    public AudioSelectOption audio(){
        return new AudioSelectOption(this);
    }

    public void start(Activity activity) {
        LoginLogic.jump(activity, MediaCropActivity.class, mSelectOptionsBundle, true, REQUEST_SELECT);
    }

    public void start(Activity activity, int requestCode) {
        LoginLogic.jump(activity, MediaCropActivity.class, mSelectOptionsBundle, true, requestCode);
    }

    public void start(Context context, Fragment fragment) {
        LoginLogic.jump(fragment.getActivity(), MediaCropActivity.class, mSelectOptionsBundle, true, REQUEST_SELECT);
    }

    /**
     * Unlike the other start overloads, this one passes no request code to LoginLogic.jump.
     */
    public void start(Context context, androidx.fragment.app.Fragment fragment) {
        LoginLogic.jump(fragment.getActivity(), MediaCropActivity.class, mSelectOptionsBundle, true);
    }

    public void start(Context context, Fragment fragment, int requestCode) {
        LoginLogic.jump(fragment.getActivity(), MediaCropActivity.class, mSelectOptionsBundle, true, requestCode);
    }

    /**
     * This overload opens SearchSongActivity. The other start overloads of the outer class open
     * MediaCropActivity.
     */
    public void start(Context context, androidx.fragment.app.Fragment fragment, int requestCode) {
        LoginLogic.jump(fragment.getActivity(), SearchSongActivity.class, mSelectOptionsBundle, true, requestCode);
    }

    public static class AudioSelectOption {

        private Bundle bundle;

        public AudioSelectOption(SongSelectOption cropOption) {
            // Shares the parent's Bundle instead of copying it, so the audio type and source path
            // also appear in the parent's getBundle().
            bundle = cropOption.mSelectOptionsBundle;
            if(bundle == null){
                bundle = new Bundle();
            }
            bundle.putInt(EXTRA_MEDIA_TYPE,TYPE_AUDIO);
        }

        public AudioSelectOption fromVideo(String path){
            // An empty path leaves any source path stored earlier unchanged.
            if(!TextUtils.isEmpty(path)){
                bundle.putString(EXTRA_FROM_VIDEO_KEY,path);
            }
            return this;
        }

        public void start(Activity activity) {
            LoginLogic.jump(activity, SearchSongActivity.class, bundle, true, REQUEST_SELECT);
        }
    }

    public static boolean mediaSupport(Bundle bundle){
        // True only for a non-null bundle whose EXTRA_MEDIA_TYPE is TYPE_AUDIO (2), as audio()
        // sets it.
        return bundle != null && bundle.containsKey(EXTRA_MEDIA_TYPE) && bundle.getInt(EXTRA_MEDIA_TYPE) == TYPE_AUDIO && (bundle.getInt(EXTRA_MEDIA_TYPE) != TYPE_NONE);
    }

    public static boolean isMediaResult(int requestCode, int resultCode, Intent intent) {
        // Only REQUEST_SELECT (69) is accepted, so a screen started with a different requestCode
        // never passes this check.
        return resultCode == RESULT_OK && requestCode == REQUEST_SELECT && intent != null && intent.hasExtra(EXTRA_RESULT_KEY);
    }

    public static SearchSongResultBean getOutput(Intent result) {
        try {
            // A null intent or a result that is not a SearchSongResultBean raises
            // NullPointerException or ClassCastException. The catch below turns either into a null
            // return.
            SearchSongResultBean searchSongResultBean = (SearchSongResultBean) result.getSerializableExtra(EXTRA_RESULT_KEY);
            // If the EXTRA_RESULT_EXTRA_KEY Bundle is absent, this line throws and null is
            // returned even when the song bean is present. A Bundle without the key just gives a
            // null source path.
            String from = result.getBundleExtra(EXTRA_RESULT_EXTRA_KEY).getString(SongSelectOption.EXTRA_FROM_VIDEO_KEY);
            if(searchSongResultBean != null){
                searchSongResultBean.setFromVideo(from);
                return searchSongResultBean;
            }
        } catch (NullPointerException | ClassCastException e){
            return null;
        }
        return null;
    }

    public Bundle getBundle() {
        return mSelectOptionsBundle;
    }
}
