/*
 * Shows one place of the travel map. onCreate takes the PlaceItem from the arguments.
 * onViewCreated fills the title, a date line from website2 on the main color, a button labelled
 * with the description, and a photo loaded from the website URL. onDestroy drops the item and view
 * references. Without an item, the views stay as inflated.
 */
package app.travelmap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import app.support.GuidePaths;
import app.support.TripHelper;

import v1.ColorUtils;

import app.image.ImageViewController;

import app.poi2.PlaceItem;

import app.util3.AppUtils;

import app.widget.ImageLoader;

import fragments.BaseFragment;

public class TravelMapRowFragment extends BaseFragment {
	
	public PlaceItem markerData;
	public ImageViewController photoBrowser;
	public TextView titleView; 
    public TextView dateView; 
    public TextView departureButton;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Read with TripHelper.getParcelableCompat under the same key that TravelMapPagerAdapter
    	// writes.
    	markerData = (PlaceItem) TripHelper.getParcelableCompat(getArguments(), "markerDataInfo", PlaceItem.class);
    }
    
    // Inflate the layout for this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {   
        return inflater.inflate(R.layout.travel_map_row, container, false);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	markerData = null;
    	titleView = null; 
        dateView = null; 
        departureButton = null;
    	photoBrowser = null;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	titleView = view.findViewById(R.id.balloon_item_title);
        dateView = view.findViewById(R.id.dateTV);
        dateView.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.mainColor));
        departureButton = view.findViewById(R.id.departureInfoBtn);
        // Created before the null check, so photoBrowser exists even when there is no item.
        photoBrowser = new ImageViewController(
        		AppUtils.getFloatResource(R.dimen.dorriVoPercentWidth, view.getContext()), 
        		AppUtils.getFloatResource(R.dimen.appBrowserPicturePercentHeight, view.getContext()), 
        		(ImageViewWithCallBack) view.findViewById(R.id.photoIV));
        
        final PlaceItem markerData = this.markerData;
        
        if (markerData==null) return;
        
        titleView.setText(markerData.title);
        dateView.setText(markerData.website2);
        // A blank description hides the button instead of showing empty text.
        if (AppUtils.isBlankSequence(markerData.description)) {
      	  departureButton.setVisibility(View.GONE);
        } else {
      	  departureButton.setText(markerData.description);
        }
        
        // Only a valid http URL is loaded, into the guide's graphics directory under the file name
        // taken from the URL; otherwise the photo view is hidden.
        if (AppUtils.isValidHttpUrl(markerData.website)) {
      	  ImageLoader.loadImageAt(AppUtils.getFileNameFromUrl(markerData.website), 
      			  markerData.website, GuidePaths.getInstance(getContext()).getGraphicsDir(),
      			  photoBrowser.imageView); 
        } else {
      	  photoBrowser.setVisibility(View.GONE);
        }
    }
}
