// Stand-in for GPreview 2.x (not served here): an item the preview shows, its image and its video
// (empty when it has none). Serializable, so that the items travel in the Intent.
package com.previewlibrary.enitity;

import java.io.Serializable;

public interface IThumbViewInfo extends Serializable {

    String getUrl();

    String getVideoUrl();
}
