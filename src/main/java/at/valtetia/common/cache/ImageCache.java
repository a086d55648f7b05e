/*
 * Declares JPEG as the compression format and a fragment that calls setRetainInstance(true) in
 * onCreate, so its instance is kept across configuration changes.
 */
package at.valtetia.common.cache;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public final class ImageCache {
    private static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    public static class RetainFragment extends Fragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }

}
