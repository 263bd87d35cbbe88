/*
 * Supplies the picture pager with one PictureFragment per item. It passes the item's title,
 * balloonInfo and isSelected fields as the picture_name, url and isLogo arguments.
 */
package app.pictures;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velbevik.view.BaseActivity;

import app.document.model.ScoredPlaceItem;

import fragments.PictureFragment;

import ui.listadapter.FragmentListAdapter;

public final class PicturePagerAdapter extends FragmentListAdapter {

	public PicturePagerAdapter(BaseActivity activity) {
		super(activity);
	}
	
	@Override
	public Fragment createFragment(int position) {
		// Every item must be a ScoredPlaceItem, or this cast throws ClassCastException.
		ScoredPlaceItem markerItem = (ScoredPlaceItem) getItem(position);
		 Fragment fragment = new PictureFragment();
	        Bundle args = new Bundle();
	        args.putString("picture_name", markerItem.title);
	        args.putString("url", markerItem.balloonInfo);
	        args.putBoolean("isLogo", markerItem.isSelected);
	        fragment.setArguments(args);
	        return fragment;
	}
	
}
