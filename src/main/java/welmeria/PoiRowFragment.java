/*
 * Shows one point of interest as a row card. The POI and its one-based order arrive in the
 * arguments and are read in onCreate. onViewCreated then finds the views, attaches both
 * PoiClickListener modes and fills the title, rating, price, symbol, tags, picture and add button
 * from the POI. Tours hide the address and the picture but keep the end spacer. Other POIs show
 * their category and load their picture. onDestroy drops the POI and most view references.
 */
package welmeria;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.google.android.flexbox.FlexboxLayout;
import com.velbevik.view.component.AddRemoveButtonTextView;
import com.velbevik.view.component.PositionImageView;
import com.velbevik.view.component.RatingTextView;

import app.dispatch2.TaggedDelegate;
import fragments.BaseFragment;
import photo.PhotoHolder;
import app.image.ImageViewController;
import app.poi2.PointOfInterest2;
import app.poilist.TaggedPoiViewHolder;
import app.support.TripHelper;
import trip.visit.VisitItem;
import app.util3.AppUtils;
import app.util3.FontCache;
import app.util3.UserSessionManager;
import app.widget.ImageLoader;

public class PoiRowFragment
	extends BaseFragment{
	public TextView addressTextView;
	public AddRemoveButtonTextView addToPoiButton;
	public TextView positionTextView;
	public RatingTextView ratingTextView;
	public View pictureEndSpace;
	public PhotoHolder symbolHolder;
	public TextView titleTextView;
	public FlexboxLayout tagLayout;
	public PointOfInterest2 poi;
	public boolean editable;
	/**
	 * One-based slot from the pager arguments, which onViewCreated turns into position.
	 */
	public int order;
	/**
	 * Zero-based index derived as order - 1 and passed to the POI dialog on a row click.
	 */
	public int position;

	@Override
	public final void onCreate(Bundle savedInst){
		super.onCreate(savedInst);
		// The arguments come from PoiRowPagerAdapter.createFragment. poi must be set here before
		// onViewCreated reads poi.name and the other fields.
		if(getArguments() != null){
			this.poi = getArguments().getParcelable("poi");
			this.order = TripHelper.getIntOrDefault(getArguments(), "order");
		}
	}

	@Override
	public final View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInst){

		return inflater.inflate(R.layout.guide_browser_map_activity_map_row, container, false);
	}

	@Override
	public final void onDestroy(){
		super.onDestroy();
		// Releases the POI and the view references this method lists, so the instance keeps none
		// of them after destruction.
		this.poi = null;
		this.symbolHolder = null;
		this.pictureEndSpace = null;
		this.titleTextView = null;
		this.addressTextView = null;
		this.tagLayout = null;
		this.positionTextView = null;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInst){
		super.onViewCreated(view, savedInst);

		this.addToPoiButton = view.findViewById(R.id.addToPoiListTB);
		this.addToPoiButton.setOnClickListener(new PoiClickListener(this, 0));
		this.titleTextView = view.findViewById(R.id.poiTitleTV);
		this.ratingTextView = view.findViewById(R.id.poiRatingBarRB);
		this.addressTextView = view.findViewById(R.id.poiAddressTV);
		this.tagLayout = view.findViewById(R.id.tagTipFL);
		// Zeroes only the top padding and keeps the left, right and bottom padding as they were.
		this.tagLayout.setPadding(tagLayout.getPaddingLeft(),
								  0,
								  tagLayout.getPaddingRight(),
								  tagLayout.getPaddingBottom());
		this.symbolHolder = new PhotoHolder();
		// The image controller is sized by width and height fractions taken from dimension
		// resources. Its image callback goes to a TaggedDelegate that holds this fragment.
		this.symbolHolder.imageController = new ImageViewController(AppUtils.getFloatResource(R.dimen.dorriVoPercentWidth, view.getContext()),
				AppUtils.getFloatResource(R.dimen.appBrowserPicturePercentHeight, view.getContext()),
				(PositionImageView) view.findViewById(R.id.photoIV));
		((ImageViewController)this.symbolHolder.imageController)
			.setImageCallBack(new TaggedDelegate(this, 29));
		this.positionTextView = view.findViewById(R.id.positionTV);
		this.positionTextView.setVisibility(View.VISIBLE);
		this.pictureEndSpace = view.findViewById(R.id.pictureEndSpace);
		view.setOnClickListener(new PoiClickListener(this, 1));

		int userSessionId = UserSessionManager.getShareId(getContext());
		// For example, the third page has order 3 and position 2.
		this.position = order - 1;
		this.titleTextView.setText(poi.name);

		boolean isTour;
		// The match ignores case, so Tour or TOUR also counts as a tour.
		if("tour".equalsIgnoreCase(poi.subjectType)){
			isTour = true;
			this.addressTextView.setVisibility(View.GONE);
			((ImageViewController)this.symbolHolder.imageController).setVisibility(View.GONE);
			this.pictureEndSpace.setVisibility(View.VISIBLE);
		} else{
			isTour = false;
			// The spacer after the picture shows only when a picture reference is present. A null
			// symbol becomes an empty string before it reaches the image view.
			this.pictureEndSpace.setVisibility(AppUtils.isBlank(poi.picture) ? View.GONE : View.VISIBLE);
			((ImageViewController)this.symbolHolder.imageController).setVisibility(View.VISIBLE);
			ImageViewController controller = (ImageViewController)this.symbolHolder.imageController;
			((PositionImageView)controller.imageView).setSymbol(AppUtils.nonNullOr(poi.symbol, ""));
			ImageLoader.loadImageWithPlaceholder(poi.picture, poi.pictureId, null, controller.imageView);
			this.addressTextView.setVisibility(View.VISIBLE);
			this.addressTextView.setText(poi.categoryName);
		}

		// Disabled POIs pass -1 instead of their own rating.
		this.ratingTextView.setRating(poi.enabled ? poi.rating : -1);

		// The button appears only when VisitItem.isLocalOrWithoutCreator is true. It stays checked
		// unless the POI is used in the trip with usedInCurrentPeriod equal to 1.
		if(VisitItem.isLocalOrWithoutCreator(userSessionId, poi)){
			this.addToPoiButton.setVisibility(View.VISIBLE);
			this.addToPoiButton.setChecked(!poi.usedInTrip || poi.usedInCurrentPeriod != 1);
		} else{
			this.addToPoiButton.setVisibility(View.GONE);
		}
		// A null city key is treated as empty, so it gets a price. Only keys that contain _mtrip
		// skip the price.
		if(!AppUtils.nonNullOr(poi.cityKey, "").contains("_mtrip")){
			this.ratingTextView.setPrice(poi.priceRange);
		}

		// favorite2 chooses which icon font draws the symbol text shown in the position view.
		this.positionTextView.setTypeface(poi.favorite2
											  ? FontCache.getMtripFont(positionTextView.getContext())
											  : FontCache.getSubjectsFont(positionTextView.getContext()));
		this.positionTextView.setText(poi.symbol);
		this.positionTextView.setBackgroundColor(poi.mainColor);

		// bindTags reports whether any tag was bound. A tour without tags gets two title lines,
		// and every other row gets one.
		boolean hasTags = TaggedPoiViewHolder.bindTags(this.tagLayout, this.poi.children);
		if(isTour && !hasTags){
			this.titleTextView.setMaxLines(2);
		} else{
			this.titleTextView.setMaxLines(1);
		}
	}
}
