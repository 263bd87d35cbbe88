/*
 * Photo viewer for the pictures of the inherited poiId, read from the database. Each row becomes a
 * PictureItem, the location comes from PointOfInterest2, deleting is disabled, and showOnMap does
 * nothing. A picture counts as downloaded when a matching picture record exists.
 */
package app.ui.itinerary;

import android.database.Cursor;
import android.util.Log;

import com.bumptech.glide.g_2;

import java.util.ArrayList;
import java.util.List;

import app.photo.PhotoViewerFragment;

import geo.GeoCoordinate;

import ui.gallery.PictureItem;

import app.poi2.PictureRecord;
import app.poi2.PointOfInterest2;

public class ItineraryListDataSource extends PhotoViewerFragment {


    @Override
    public final List<PictureItem> getPictures() {
        List<PictureItem> list = new ArrayList<>();
        // The cursor is closed by try-with-resources. Any failure is logged and the items read so
        // far are still returned.
        try (Cursor cr = PictureRecord.queryPicturesForPoi(poiId, getDatabase(), true)) {
            while (cr != null && cr.moveToNext()) {
                // This local poiId is the row's _id and shadows the field, so it becomes the item
                // id and startOffset. The log line outside the loop uses the field.
                final int poiId = g_2.H("_id", cr);
                final PictureItem picture = new PictureItem(poiId, g_2.L("ZIMAGEFILENAME", cr));
                picture.startOffset = poiId;
                picture.endOffset = g_2.H("ZIDMTRIP", cr);
                // Only user POI rows get a label, taken from ZURI; others get null.
                picture.label = (g_2.H("IS_USER_POI", cr) == 1) ? g_2.L("ZURI", cr) : null;

                list.add(picture);

            }
        } catch (Exception e) {
            Log.e("ItineraryListDataSource", "Failed to load pictures for POI " + poiId, e);
        }
        return list;
    }

    @Override
    public final GeoCoordinate getPlaceInfo() {
        return PointOfInterest2.loadLocation(poiId, getDatabase());
    }

    @Override
    public final void showOnMap(String fileName, double longitude, double latitude) {

    }

    @Override
    public final boolean canDelete() {
        return false;
    }

    @Override
    public final boolean deletePicture(String fileName) {
        return false;
    }

    @Override
    public final boolean isPictureDownloaded(String fileName) {
        final PictureRecord pic = PictureRecord.loadPicture(fileName, -1, false, getDatabase());
        return pic != null;
    }
}
