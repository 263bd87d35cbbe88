/*
 * A list-mode dialog that reads sort options from the trip database and sends the chosen option's
 * orderId to the parent fragment or activity. showOrderDialog builds and shows it. The overrides
 * supply the rows, their views and the selection handling.
 */
package expense.sort;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.dialog.BaseTripDelegate;
import app.dialog.PairSelectionListener;
import app.dispatch3.AppUtils;
import app.guide.subject.SubjectViewHolder;
import app.support.TripHelper;

import com.globus.avalon.guides.R;

import java.util.ArrayList;
import java.util.List;

import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;

public class SortOptionDialog extends BaseTripDelegate<Void, SortOption> {

    public static void showOrderDialog(FragmentManager fragmentManager) {
        SortOptionDialog welvoLinDialog = new SortOptionDialog();
        welvoLinDialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
        Bundle params = new Bundle();
        // The int stored here is read back in onItemSelected as the first value sent to the
        // listener.
        params.putInt("facebook-session", 55500);
        welvoLinDialog.setArguments(params);
        welvoLinDialog.show(fragmentManager, SortOptionDialog.class.toString());
    }

    @Override
    public final boolean isListMode() {
        return true;
    }

    @Override
    public List getDataList() {
        List<SortOption> result = new ArrayList<>();

        // Column 0 gives orderId and column 1 the label; try-with-resources closes the cursor. Any
        // exception ends loading and returns the rows read so far, possibly none.
        try (Cursor cursor = AppUtils.queryPeriodTypesForSubjects(getTripDatabase())) {
            while (cursor != null && cursor.moveToNext()) {
                result.add(new SortOption(cursor.getInt(0), cursor.getString(1)));
            }
        } catch (Exception e) {

        }

        return result;
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType, Consumer2 activatedCallable) {
        return new SubjectViewHolder(5, TripHelper.inflateViewInGroup(parent, R.layout.list_view_v3_item_navigation_no_icon), activatedCallable);
    }

    @Override
    public void onItemSelected(DiffItem obj) {
        SortOption sortOption = (SortOption) obj;

        // The parent fragment is checked first, so when both it and the activity are listeners
        // only the parent is told. With neither, the dialog just closes.
        if (getParentFragment() instanceof PairSelectionListener) {
            ((PairSelectionListener) getParentFragment()).onValuesSelected(TripHelper.getIntOrDefault(getArguments(), "facebook-session"), sortOption.orderId);
        } else if (getActivity() instanceof PairSelectionListener) {
            ((PairSelectionListener) getActivity()).onValuesSelected(TripHelper.getIntOrDefault(getArguments(), "facebook-session"), sortOption.orderId);
        }

        dismiss();
    }
}
