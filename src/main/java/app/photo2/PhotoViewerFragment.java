/*
 * A single-photo viewer built on the gallery fragment. onCreate reads a picture URI and a
 * ScoredPlaceItem from the arguments under "pictureUri" and "KY_DATA". onViewCreated, which the
 * lifecycle runs afterwards, hides both banners and loads the photo. Without a URI the photo loads
 * from cache or network using its title, balloon info and district. With a URI it goes through a
 * Glide request.
 */
package app.photo2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Priority;
import com.velbevik.view.component.ZoomableImageView;

import app.document.model.ScoredPlaceItem;
import app.gallery2.PhotoGalleryFragment;
import app.support.TripHelper;
import app.widget.ImageLoader;

import com.bumptech.glide.signature.ObjectKey;

import java.util.List;

public class PhotoViewerFragment extends PhotoGalleryFragment {
	public Uri             pictureUri;
	public ScoredPlaceItem photo;

	@Override
	public final void onCreate(@Nullable Bundle inState) {
		super.onCreate(inState);
		final Bundle br = getArguments();
		pictureUri = TripHelper.getParcelableCompat(br, "pictureUri", Uri.class);
		photo = TripHelper.getParcelableCompat(br, "KY_DATA", ScoredPlaceItem.class);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		pictureUri = null;
	}

	@Override
	public final void onViewCreated(View view, @Nullable Bundle inState) {
		super.onViewCreated(view, inState);
		views.bannerTopGuidePhotoLL.setVisibility(View.GONE);
		views.bannerDownGuidePhotoLL.setVisibility(View.GONE);
		// With no photo in the arguments nothing is loaded, and the image view stays as the layout
		// left it.
		if (photo != null) {
			final Context ctx = getContext();
			final String title = photo.title;
			// The URI path uses an ObjectKey of the title as the Glide signature, so cached images
			// are told apart by title.
			if (pictureUri == null)
				ImageLoader.loadFromCacheOrNetwork(title, photo.balloonInfo, photo.district, Priority.NORMAL, views.photoImageView);
			else ImageLoader.applyGlideRequest(title, null, pictureUri, null, null, Priority.NORMAL, new ObjectKey(title), views.photoImageView, ctx);
		}
	}

	@Override
	public final List getPictures() { return null; }

	@Override
	public final void setPictures(List images) { }

}
