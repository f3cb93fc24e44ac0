// Stand-in for Share2 0.9 (not served here): sends a file to another app through the system share
// sheet (ACTION_SEND of the content type, the file's Uri as EXTRA_STREAM, read permission granted).
package gdut.bsx.share2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Share2 {

    private final Activity activity;
    private final String contentType;
    private final Uri shareFileUri;
    private final String title;

    private Share2(Builder builder) {
        this.activity = builder.activity;
        this.contentType = builder.contentType;
        this.shareFileUri = builder.shareFileUri;
        this.title = builder.title;
    }

    public void shareBySystem() {
        // Share2 logs and returns when there is no file Uri; this throws instead.
        if (shareFileUri == null) {
            throw new IllegalArgumentException("no file to share");
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(contentType == null ? "*/*" : contentType);
        share.putExtra(Intent.EXTRA_STREAM, shareFileUri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(share, title);
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(chooser);
    }

    public static class Builder {

        private final Activity activity;
        private String contentType;
        private Uri shareFileUri;
        private String title;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setShareFileUri(Uri shareFileUri) {
            this.shareFileUri = shareFileUri;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}
