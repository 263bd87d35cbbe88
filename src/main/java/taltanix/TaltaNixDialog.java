/*
 * A trip action menu dialog built on the shared list delegate. A static helper packs the action
 * list, starting tab index and lock flag into arguments and shows the dialog. onCreate reads the
 * lock flag back. The delegate then asks for the data list, one fixed row type, and row holders
 * that each get the menu callback. getDataList trims the actions so they start at the selected tab
 * index. Selecting an item has no effect.
 */
package taltanix;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.dialog.BaseTripDelegate;
import app.guide.TripAction;
import app.support.TripHelper;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;

import java.util.ArrayList;
import java.util.List;

import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;

public class TaltaNixDialog extends BaseTripDelegate<Void, TripAction> {
  
  /**
   * Read from the "isLock" argument in onCreate, defaulting to false, and handed to every row
   * holder this dialog creates.
   */
  public boolean isLocked;
  
  public TaltaNixDialog() {}
  
  /**
   * The argument keys written here must match those read in onCreate and getDataList. The class's
   * string form serves as the fragment tag.
   */
  public static void showTabDialog(int tabIndex, ArrayList<? extends Parcelable> trips, boolean isLock, FragmentManager fm) {
    int styleNormal = 0;
    TaltaNixDialog dialog = new TaltaNixDialog();
    dialog.setStyle(styleNormal, R.style.MtripAlertDialogStyle_translucent);
    Bundle bundle = new Bundle();
    bundle.putParcelableArrayList("KY_DATA", trips);
    bundle.putInt("SELECTED_TAB_INDEX", tabIndex);
    bundle.putBoolean("isLock", isLock);
    dialog.setArguments(bundle);
    dialog.show(fm, TaltaNixDialog.class.toString());
  }
  
  @Override
  public final void onItemSelected(DiffItem item) {
  }
  
  @Override
  public final int getItemViewTypeForData(DiffItem item) {
    TripAction action = (TripAction) item;
    return 0;
  }
  
  @Override
  public final boolean hasDataViewTypes() {
    return false;
  }
  
  @Override
  public final BaseViewHolder createViewHolder(ViewGroup parent, int viewType, Consumer2 l) {
    final int LAYOUT = R.layout.more_trip_menu_items_row;
    View v = TripHelper.inflateViewInGroup(parent, LAYOUT);
    // This cast holds only because createEventSource returns a MenuCallback.
    MenuCallback callback = (MenuCallback) l;
    return new MenuItemHolder(isLocked, v, callback);
  }
  
  @Override
  public final Consumer2 createEventSource() {
    return new MenuCallback(this);
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    isLocked = TripHelper.getBooleanOrFalse(getArguments(), "isLock");
  }
  
  @Override
  public final List getDataList() {
    Bundle args = getArguments();
    ArrayList<TripAction> original = TripHelper.getParcelableArrayListOrNull(args, "KY_DATA");
    // Missing arguments or a null or empty list give a new empty list, so the tab index is read
    // only when args and the list exist.
    if (AppUtils.isNullOrEmpty(original)) {
      return new ArrayList<>();
    }
    // A missing index reads as 0, which keeps the whole list.
    int tabIndex = args.getInt("SELECTED_TAB_INDEX");
    // entries before the selected tab index are left out
    if (tabIndex < 1 || tabIndex >= original.size()) {
      return original;
    }
    // subList returns a view backed by the argument list, not a copy.
    return original.subList(tabIndex, original.size());
  }
}
