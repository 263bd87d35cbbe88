/*
 * A content host fragment that supplies this package's PhotoViewerFragment as its content and
 * calls TripHelper.setSecureFlag once its view exists.
 */
package app.photo2;

import android.os.Bundle;
import android.view.View;

import app.photo.ContentHostFragment;
import app.support.TripHelper;

public class PhotoListFragment extends ContentHostFragment {

	@Override
	public final app.photo.PhotoViewerFragment createContentFragment() { return new PhotoViewerFragment(); }

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TripHelper.setSecureFlag(this);
	}

}
