/*
 * Mutable holder for one image Uri, which GalleryAdapter reads on bind and on tap.
 */
package app.gallery;

import android.net.Uri;

public class ImageItem {

    public Uri uri;

  public Uri getUri() {
        return uri;
    }
    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
