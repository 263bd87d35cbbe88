/*
 * A selection list of RoomItem rows that reports the tapped item's id, together with a
 * subclass-defined action id, to the host and then closes. Rows with isCancellable use view type 1
 * and the subject layout; the others use view type 0 and the plain item layout. Both kinds are
 * bound through IconButtonViewHolder.
 */
package app.dialog;

import android.view.View;
import android.view.ViewGroup;

import com.globus.avalon.guides.R;

import java.util.ArrayList;
import java.util.List;

import app.document.model.RoomItem;
import app.support.TripHelper;
import app.ui.holder.IconButtonViewHolder;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;

public abstract class SelectionDialog extends BaseTripDelegate<Void, RoomItem> {

    @Override
    public final int getItemViewTypeForData(DiffItem diffItem) {
        return ((RoomItem) diffItem).isCancellable ? 1 : 0;
    }

    @Override
    public final boolean hasDataViewTypes() {
        return true;
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType, Consumer2 eventSource) {
        View view = null;
        // getItemViewTypeForData only yields 0 or 1, so one of these layouts is inflated for every
        // row it classifies.
        if(viewType == 0){
            view = TripHelper.inflateViewInGroup(parent, R.layout.list_view_v3_item);
        } else if(viewType == 1){
            view = TripHelper.inflateViewInGroup(parent, R.layout.list_view_v3_item_subject);
        }
        return new IconButtonViewHolder(view, eventSource);
    }

    public abstract int getActionId();

    public abstract ArrayList getItems();

    @Override
    public void onItemSelected(DiffItem item) {
        RoomItem roomItem = (RoomItem) item;
        // The value sent is the item's id, not its position in the list.
        notifyResult(getActionId(), roomItem.id);
        dismiss();
    }

    public void notifyResult(int msgId, int itemPos) {

        // The parent fragment is checked before the activity; if neither implements the listener,
        // the result is dropped but the dialog still closes.
        if (getParentFragment() instanceof PairSelectionListener) {
            ((PairSelectionListener) getParentFragment()).onValuesSelected(msgId, itemPos);

        }
        else if (getActivity() instanceof PairSelectionListener) {
            ((PairSelectionListener) getActivity()).onValuesSelected(msgId, itemPos);

        }
    }

    @Override
    public final List getDataList() {
        return getItems();
    }
}
