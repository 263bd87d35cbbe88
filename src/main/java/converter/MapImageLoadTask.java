/*
 * Loads the transport map image for TransportMapActivity off the main thread and then shows it.
 * doInBackground builds the file path from the guide graphics directory and the name found in the
 * activity's database, reads the image bounds, then decodes a downsampled bitmap. onPostExecute
 * puts the bitmap into the activity's pinch-zoom image view, fitted to the screen. A missing file,
 * a failed decode or running out of memory while showing the image calls forceOnBackPressed,
 * unless the activity is already finishing.
 */
package converter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velbevik.view.component.PinchImageView;
import com.velbevik.view.settings.TransportMapActivity;

import app.parcel.BackgroundTask;

import app.proto.TripUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;

import app.util3.DeviceDisplayInfo;

import app.poi2.PictureRecord;

import app.support.GuidePaths;

public final class MapImageLoadTask extends BackgroundTask {
    public final TransportMapActivity activity;

    public MapImageLoadTask(TransportMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object doInBackground() {
        TransportMapActivity activity = this.activity;
        int screenWidth;
        BitmapFactory.Options options;
        int inSampleSize;
        Context applicationContext = activity.getApplicationContext();
        String mapFilePath = GuidePaths.getInstance(applicationContext).getGraphicsDir() + "/" + PictureRecord.findTransportMapFile(activity.getDb());
        if (!new File(mapFilePath).exists()) {
            return null;
        }

        // Reads only the image size first to pick a sample size
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mapFilePath, options);
        // The target width is half the screen width but never below 240 pixels: 1080 gives 540,
        // while 400 gives 200 and is raised to 240.
        screenWidth = DeviceDisplayInfo.getInstance(applicationContext).widthPixels / 2;
        inSampleSize = TripUtils.calculateInSampleSize(options, Math.max(240, screenWidth));
        BitmapFactory.Options decodeFileOptions = new BitmapFactory.Options();
        decodeFileOptions.inSampleSize = inSampleSize;
        decodeFileOptions.inTempStorage = new byte[16384];
        decodeFileOptions.inInputShareable = true;
        decodeFileOptions.inJustDecodeBounds = false;
        decodeFileOptions.inDither = true;
        // RGB_565 uses two bytes per pixel and drops alpha, which halves memory compared with
        // ARGB_8888.
        decodeFileOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeFile(mapFilePath, decodeFileOptions);

    }

    @Override
    public final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        TransportMapActivity activity = this.activity;
        // A finishing activity gets nothing, even when a bitmap was decoded.
        if (activity.isFinishing()) {
            return;
        } else if (bitmap == null) {
            activity.forceOnBackPressed();
            return;
        } else {
            try {
                ((PinchImageView) this.activity.binding.imageView).setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                ((PinchImageView) this.activity.binding.imageView).setImageBitmap(bitmap);
                return;
            } catch (OutOfMemoryError e) {
                activity.forceOnBackPressed();
                return;
            }
        }
    }
}
