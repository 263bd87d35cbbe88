package imaging;

import android.graphics.Bitmap;

/** Size and pixel format of the bitmaps a PDF page is rendered into. */
public final class BitmapSpec {
    public final int width;
    public final int height;
    public final Bitmap.Config config;

    public BitmapSpec(int width, int height, Bitmap.Config config) {
        this.width = width;
        this.height = height;
        this.config = config;
    }
}
