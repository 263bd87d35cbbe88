/*
 * A dialog fragment that hosts one map child fragment under the tag "CURRENT_FRAGMENT_MAP". In
 * onViewCreated it uses PoiLocateGoogleFragment when the "forceOnline" argument is true or when no
 * cached map data is preloaded. Otherwise it uses PoiLocateFragmentFactory. The dialog's own
 * arguments are forwarded to the child.
 */
package app.locate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.BaseDialogFragment;

import app.support.TripHelper;

import com.globus.avalon.guides.R;
import com.velbevik.view.map.BaseMapViewActivity;

import map.poi.PoiLocateFragmentFactory;
import map.poi.PoiLocateGoogleFragment;

public class LocatePositionFragment extends BaseDialogFragment
{
 @Override
 public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  return inflater.inflate(R.layout.locate_position_on_map_fragment, container, false);
 }

 @Override
 public final void onViewCreated(View view, Bundle savedInstanceState) {
  super.onViewCreated(view, savedInstanceState);

  if (TripHelper.getBooleanOrFalse(getArguments(), "forceOnline")) {
   showMapFragment(true);
  } else {
   // The callback may run after the fragment has been detached, which is why showMapFragment
   // checks availability first.
   BaseMapViewActivity.deliverCached(preloaded -> showMapFragment(!preloaded), getContext());
  }
 }

 public final void showMapFragment(final boolean forceOnline) {
  if (TripHelper.isFragmentUnavailable(this)) {
   return;
  }
  final FragmentManager childFragmentManager = getChildFragmentManager();
  final FragmentTransaction transaction = childFragmentManager.beginTransaction();
  // Looking the child up by tag reuses the fragment restored after recreation instead of adding a
  // second one. A reused child keeps its type even if forceOnline now says otherwise.
  Fragment mapFragment = childFragmentManager.findFragmentByTag("CURRENT_FRAGMENT_MAP");

  if (null == mapFragment){
   mapFragment = forceOnline ? new PoiLocateGoogleFragment() : new PoiLocateFragmentFactory();
   mapFragment.setArguments(getArguments());
  }

  if (mapFragment.isAdded()) {
   transaction.show(mapFragment);
  } else {
   transaction.add(R.id.map_fragment_container, mapFragment, "CURRENT_FRAGMENT_MAP");
  }
  transaction.commit();
  // Runs the commit immediately, so the child is attached before this method returns.
  childFragmentManager.executePendingTransactions();
 }

 @Override
 public final void onCreate(Bundle savedInstanceState)
 {
  super.onCreate(savedInstanceState);
  TripHelper.registerChildFragmentListener(this);
 }
}
