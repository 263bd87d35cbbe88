/*
 * Trip row variant whose photo uses fixed proportions of 1.0 by 0.8 instead of a dimension
 * resource; the base constructor calls this override.
 */
package trip.list;

import android.view.View;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import app.image.ImageViewController;
import app.trips.VoyageDialogLauncher;

public final class TripPhotoViewHolder extends TripItemViewHolder
{
	@Override
    public final ImageViewController createImageHolder(View view)
	{
		return new ImageViewController(1.0F, 0.8F, (ImageViewWithCallBack)view.findViewById(R.id.photoIV));
	}

	public TripPhotoViewHolder(VoyageDialogLauncher host, View view)
	{
		super(host, view);
	}
}
