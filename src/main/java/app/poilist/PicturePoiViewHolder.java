/*
 * A ToggleState that, after its own cursor binding, loads the place picture named by ZA_ZPICTURE,
 * together with the ZA_ZPICTURE_IDMTRIP id, into its image view.
 */
package app.poilist;

import android.database.Cursor;
import android.view.View;

import app.image.ImageViewController;
import app.playback.ToggleState;
import app.widget.ImageLoader;

import com.bumptech.glide.g_2;

public final class PicturePoiViewHolder extends ToggleState {

	@Override
	public final void bindCursor(Cursor cursor) {
		super.bindCursor(cursor);

		String imageName = g_2.L("ZA_ZPICTURE", cursor);
		int imageId = g_2.H("ZA_ZPICTURE_IDMTRIP", cursor);
		// imageHolder must be an ImageViewController, or this cast throws.
		ImageLoader.loadImageWithPlaceholder(imageName, imageId, null, ((ImageViewController) this.imageHolder).imageView);
	}

	public PicturePoiViewHolder(boolean favEnabled, boolean favState, int imageView, View view) {
		super(favEnabled, favState, imageView, view);
	}
}
