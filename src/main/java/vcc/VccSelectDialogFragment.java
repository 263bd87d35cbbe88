/*
 * Dialog that lists rows read from the trip database's segment cursor. Picking a row forwards the
 * item to a VccListener, logs an analytics view and closes the dialog.
 */
package vcc;

import android.database.Cursor;
import android.view.ViewGroup;

import app.dialog.BaseTripDelegate;

import com.globus.avalon.guides.R;

import app.trip.util.TripUtils;

import java.util.ArrayList;
import java.util.List;

import app.database.TripDatabase;

import app.util3.AnalyticsLogger2;

import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;

import app.support.TripHelper;

import app.holders.MultiTypeViewHolder;

import ui.viewholder.BaseViewHolder;

public class VccSelectDialogFragment extends BaseTripDelegate<Void, VccItem> {

  @Override
  public final boolean isDetailMode() {
    return true;
  }

  @Override
  public final BaseViewHolder createViewHolder(ViewGroup parent, int type, Consumer2 consumer) {
    // Every row uses the same VCC item layout, whatever type is passed.
    return new MultiTypeViewHolder(2, TripHelper.inflateViewInGroup(parent, R.layout.list_view_vcc_item), consumer);
  }

  @Override
  public final void onItemSelected(DiffItem data) {
    VccItem vcc = (VccItem) data;
    
    // The parent fragment wins over the activity.
    if (getParentFragment() instanceof VccListener) {
      ((VccListener) getParentFragment()).openMedia(vcc);
    }
    else if (getActivity() instanceof VccListener) {
      ((VccListener) getActivity()).openMedia(vcc);
    }
    
    // For a vccId of "12" this logs "vcc-12"; a null vccId logs "vcc-null".
    String id = "vcc-" + vcc.vccId;
    AnalyticsLogger2.logActivityView(getContext(), id);
    
    // Dismissal comes last, so the listener and the logging run while the dialog is still
    // attached.
    this.dismiss();
  }

  @Override
  public final List getDataList() {
    TripDatabase database = getDatabase();
    List list = new ArrayList<>();

    // The cursor is closed by try-with-resources; a null cursor gives an empty list, and an
    // exception keeps the rows read so far.
    try (Cursor cursor = TripUtils.getSegmentsCursor(database)) {
      while (cursor != null && cursor.moveToNext()) {
        list.add(TripUtils.cursorToTransportSegment(cursor));
      }
    } catch (Exception e) { }
    
    return list;
  }
}
