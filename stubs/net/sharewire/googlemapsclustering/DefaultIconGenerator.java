// Stand-in for the net.sharewire google-maps-clustering library (not served): written from the app's callers only.
package net.sharewire.googlemapsclustering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Icon generator: a(item) gives a single item's icon (the default marker), b(count) a round
 * cluster icon showing the count in style c.
 */
public class DefaultIconGenerator<T extends ClusterItem> {
    public final Context context;
    public IconStyle c;
    private final SparseArray<BitmapDescriptor> clusterIcons = new SparseArray<>();

    public DefaultIconGenerator(Context context) {
        this.context = context;
        this.c = new IconStyle(context);
    }

    public BitmapDescriptor a(T item) {
        return BitmapDescriptorFactory.defaultMarker();
    }

    public BitmapDescriptor b(int count) {
        BitmapDescriptor icon = clusterIcons.get(count);
        if (icon == null) {
            icon = BitmapDescriptorFactory.fromBitmap(drawClusterIcon(count));
            clusterIcons.put(count, icon);
        }
        return icon;
    }

    private Bitmap drawClusterIcon(int count) {
        IconStyle style = c;
        String text = count < 1000 ? String.valueOf(count) : "999+";
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(style.b);
        textPaint.setTextSize(style.e);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        int size = Math.max(bounds.width(), bounds.height()) + 2 * style.e;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(style.c);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(style.a);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - style.d, paint);
        canvas.drawText(text, size / 2f, size / 2f - bounds.exactCenterY(), textPaint);
        return bitmap;
    }
}
