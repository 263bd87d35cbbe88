package imaging;

import android.graphics.Bitmap;

/** Size and pixel format of the bitmaps a PDF page is rendered into. */
public final class BitmapSpec {
    public int width;
    public int height;
    public Bitmap.Config config = Bitmap.Config.ARGB_8888;

    public BitmapSpec() {
    }

    public BitmapSpec(int width, int height, Bitmap.Config config) {
        this.width = width;
        this.height = height;
        this.config = config;
    }
}
