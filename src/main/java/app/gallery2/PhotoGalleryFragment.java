/*
 * Supplies a photo viewer with pictures of scored places taken from the fragment arguments, and
 * loads each one from the guide's graphics directory. getPictures turns the parcelable list into
 * PictureItems, and loadPhoto is then handed one of them at a time. Deleting, download checks, map
 * display and place info are switched off. Sharing depends only on the runtime type.
 */
package app.gallery2;

import android.content.Context;
import android.os.Bundle;

import app.document.model.ScoredPlaceItem;
import app.gallery.GalleryFragment;
import app.photo.PhotoViewerFragment;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.widget.ImageLoader;

import com.velbevik.view.component.ZoomableImageView;

import geo.GeoCoordinate;

import ui.gallery.PictureItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryFragment extends PhotoViewerFragment {

	@Override
	public void loadPhoto(PictureItem picture) {
		Context context = this.getContext();
		GuidePaths paths = GuidePaths.getInstance(context);
		String dir = paths.getGraphicsDir();
		ZoomableImageView photo = this.views.photoImageView;
		// photoImageView must be a ZoomableImageView, or this cast throws. Images are resolved against
		// the guide's graphics directory.
		ImageLoader.loadImageAt(picture.name, picture.label, dir, photo);
	}

	@Override
	public List<PictureItem> getPictures() {
		Bundle params = this.getArguments();

		List<PictureItem> photos = new ArrayList<>();
		// When getParcelableArrayListOrNull gives null, the loop is skipped and an empty list is
		// returned.
		final List<ScoredPlaceItem> pictures = TripHelper.getParcelableArrayListOrNull(params, "KY_DATA");
		if (pictures != null) {
			for (ScoredPlaceItem sp : pictures) {
				int placeId = sp.id;
				// The large variant is picked by suffix: a place titled "harbor" loads the image
				// named "harbor_large".
				String imageName = sp.title + "_large";
				PictureItem picture = new PictureItem(placeId, imageName);
				picture.label = sp.balloonInfo;
				photos.add(picture);
			}
		}
		return photos;
	}

	@Override
	public final boolean canDelete() {
		return false;
	}

	@Override
	public boolean canShare() {
		// True only when the runtime object is also a GalleryFragment, so a plain
		// PhotoGalleryFragment cannot share.
		return this instanceof GalleryFragment;
	}

	@Override
	public boolean isPictureDownloaded(String fileName) {
		return false;
	}

	@Override
	public boolean deletePicture(String fileName) {
		return false;
	}

	@Override
	public final void showOnMap(String title, double lat, double lon) {
		// deactivated
	}

	@Override
	public final GeoCoordinate getPlaceInfo() {
		return null;
	}
}
