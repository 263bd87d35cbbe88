/*
 * A dialog that offers copy actions for one transport segment. showForTransport puts the transport
 * id into the arguments. getDataList reads it back, loads the segment JSON and builds up to two
 * rows: the reservation reference with id 0 and the flight number with id 1, each added only when
 * it is not blank. Selecting a row calls d_2.show with the Copied string, logs a user action and
 * dismisses the dialog.
 */
package travel.copy;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.dialog.BaseTripDelegate;
import app.guide.subject.SubjectViewHolder;
import app.support.TripHelper;
import app.trip.util.TripUtils;
import app.util.AppUtils;
import app.util3.AnalyticsLogger2;
import app.util3.StringUtils;

import com.globus.avalon.guides.R;
import com.velbevik.dao.model.container.travel.ItemType;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.d_2;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;

import ui.viewholder.BaseViewHolder;

public class CopyInfoDialog extends BaseTripDelegate<Void, CopyItem> {

    public static void showForTransport(int transportId, FragmentManager fm) {
        CopyInfoDialog dialog = new CopyInfoDialog();
        dialog.setStyle(STYLE_NORMAL, R.style.MtripAlertDialogStyle_translucent);

        Bundle arguments = new Bundle();
        // This key must match the one getDataList reads.
        arguments.putInt("TRANSPORT_ID", transportId);
        dialog.setArguments(arguments);

        // The fragment tag is the class's toString text.
        dialog.show(fm, CopyInfoDialog.class.toString());
    }

    @Override
    public final void onItemSelected(DiffItem item) {
        CopyItem copy = (CopyItem) item;

        d_2.show(R.string.Copied, getActivity(), 0);
        AnalyticsLogger2.logUserAction(getContext(), "Copy flight info");
        dismiss();
    }

    @Override
    public final BaseViewHolder createViewHolder(ViewGroup parent, int viewType, Consumer2 clickListener) {
        View view = TripHelper.inflateViewInGroup(parent, R.layout.recycler_view_dialog_text_row);
        // Both row kinds share one layout and one holder type.
        return new SubjectViewHolder(6, view, clickListener);
    }

    @Override
    public final List getDataList() {
        List list = new ArrayList();

        Bundle args = getArguments();
        int transportId = TripHelper.getIntOrDefault(args, "TRANSPORT_ID");

        JSONObject transport = TripUtils.getSegmentJsonWithUsers(transportId, ItemType.TRANSPORT, getPreferences());
        String reservation = AppUtils.getReservationReference(transport);

        if (!StringUtils.isBlank(reservation)) {
            // The label is the prompt text followed by the value in parentheses, for example
            // reference ABC123 gives "…(ABC123)"; the bare value is kept separately in value.
            CopyItem item = new CopyItem(0, getString(R.string.Copy_reservation__) + "(" + reservation + ")");
            item.value = reservation;
            list.add(item);
        }

        // org.json's optString returns an empty string for a missing key, so a missing flight
        // number fails the blank check and adds no row.
        String flight = transport.optString("flight_number");
        if (!StringUtils.isBlank(flight)) {
            CopyItem item = new CopyItem(1, getString(R.string.Copy_flight__) + "(" + flight + ")");
            item.value = flight;
            list.add(item);
        }

        return list;
    }
}
