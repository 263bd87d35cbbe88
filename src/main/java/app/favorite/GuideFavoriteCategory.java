package app.favorite;

import android.view.View;

import com.velbevik.view.component.SquareIconTextView;
import com.velbevik.view.poi.picture.PoiAlbumFragment;

import app.parcel.BackgroundTask;
import app.poi2.PictureRecord;
import app.support.TripHelper;
import app.util3.AppUtils;

/**
 * Kind 14: looks up whether the album's current picture (by its picture row id) has a copyright or
 * source text, and shows the album's info button only when it has one.
 */
public final class GuideFavoriteCategory extends BackgroundTask {
    public final int id;
    public final int kind;
    public final Object target;

    public GuideFavoriteCategory(int id, int kind, Object target) {
        this.id = id;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object doInBackground() {
        PoiAlbumFragment fragment = (PoiAlbumFragment) target;
        return PictureRecord.loadCopyrightText(id, fragment.getDatabase());
    }

    @Override
    public void onPostExecute(Object result) {
        PoiAlbumFragment fragment = (PoiAlbumFragment) target;
        if (TripHelper.isFragmentUnavailable(fragment) || fragment.binding == null) {
            return;
        }
        boolean hasText = !AppUtils.isBlank((String) result);
        ((SquareIconTextView) fragment.binding.recyclerList).setVisibility(hasText ? View.VISIBLE : View.GONE);
    }
}
