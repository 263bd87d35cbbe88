/*
 * Shows a dialog that lists the rows of the zcurrency table, sorted by name, and reports the
 * tapped currency to its host. getDataList builds the rows and marks the one whose rowId matches
 * the id passed to newInstance, recording its position in selectedIndex. onDataEmpty then scrolls
 * to that position once and sets the -122 sentinel, so later reloads do not move the list again. A
 * tap goes to onItemSelected, which hands the currency to the parent fragment or the activity
 * through CurrencyPickListener and closes the dialog.
 */
package currency;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import app.dialog.BaseTripDelegate;
import app.poi2.Currency2;
import app.support.TripHelper;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;

import java.util.ArrayList;
import java.util.List;

import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;

import ui.viewholder.BaseViewHolder;

public class CurrencyDialogFragment extends BaseTripDelegate<Void, Currency2> {

    static final String CURR_KEY = "currencyKey1";
    // row of the preselected currency; -122 once the list has been scrolled to it
    public int selectedIndex = 0;


    /**
     * Builds, styles and shows the dialog in one call, so nothing is returned. The preselected id
     * travels in the arguments Bundle under CURR_KEY, which the framework restores when the
     * fragment is recreated.
     */
    public static void newInstance(int currencyId, FragmentManager fragmentManager) {
        CurrencyDialogFragment currencyDialogFragment = new CurrencyDialogFragment();
        currencyDialogFragment.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
        Bundle values = new Bundle();
        values.putInt(CURR_KEY, currencyId);
        currencyDialogFragment.setArguments(values);

        currencyDialogFragment.show(fragmentManager, CurrencyDialogFragment.class.toString());
    }


    @Override
    public final BaseViewHolder createViewHolder(ViewGroup parent, int viewType, Consumer2 consumer) {
        // Each row uses the Consumer2 constructor, so rows are bound as currencies (rowType 0).
        return new CurrencyRowViewHolder(TripHelper.inflateViewInGroup(parent, R.layout.recycler_view_dialog_text_check_row), consumer);
    }

    @Override
    public final void onItemSelected(DiffItem diffItem) {
        Currency2 selectedCurreny = (Currency2) diffItem;
        // The parent fragment takes priority over the activity. If neither implements the
        // listener, the pick is dropped, but the dialog is still dismissed.
        if (getParentFragment() instanceof CurrencyPickListener) {
            ((CurrencyPickListener)getParentFragment()).onCurrencySelected(selectedCurreny);
        } else if (getActivity() instanceof CurrencyPickListener) {
            ((CurrencyPickListener) getActivity()).onCurrencySelected(selectedCurreny);
        }
        dismiss();
    }

    @Override
    public final List getDataList() {
        DatabaseAccessor db = getPreferences();
        List<Currency2> currencyList = new ArrayList<>();
        try (Cursor cursor = db.query2("zcurrency", PoiSqlQueries.currencyColumns, null, new String[]{}, "zname")) {

            while (cursor != null && cursor.moveToNext()) {
                Currency2 currency2 = new Currency2();

                currency2.name = g_2.L("ZNAME", cursor);
                currency2.longName = g_2.L("ZLONGNAME", cursor);
                currency2.symbol = g_2.L("ZSYMBOL", cursor);
                currency2.rate = g_2.E("ZRATE", cursor);
                currency2.rowId = g_2.H("ZIDMTRIP", cursor);
                currencyList.add(currency2);
            }
        } catch (Throwable e) {
            // a failed query keeps the rows read so far
        }
        try {
            // An id of zero or below means no preselection, so no flag is changed and
            // selectedIndex keeps its current value.
            final int currencyId = TripHelper.getIntOrDefault(getArguments(), CURR_KEY);
            if (currencyId > 0) {
                for (Currency2 temp : currencyList) {
                    // Every row's flag is rewritten, so only rows whose rowId matches are shown as
                    // checked. For example, with id 7 on the row at index 3, that row gets flag
                    // true and selectedIndex becomes 3.
                    temp.flag = temp.rowId == currencyId;
                    // Once the list has been scrolled (-122), reloads still refresh the flags but
                    // leave selectedIndex alone, so the list is not jumped back.
                    if (selectedIndex != -122 && temp.rowId == currencyId)
                        selectedIndex = currencyList.indexOf(temp);
                }
            }
        } catch (Exception e) {
            // without a readable preselection no row is marked
        }
        return currencyList;
    }

    @Override
    public final void onDataEmpty() {
        // Index 0 is skipped because the list already starts there. The bound check guards against
        // a list that has fewer items than the stored index.
        if (selectedIndex > 0) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null && selectedIndex < recyclerView.getLayoutManager().getItemCount()) {
                layoutManager.scrollToPosition(selectedIndex);
            }
            selectedIndex = -122;
        }

    }


}
