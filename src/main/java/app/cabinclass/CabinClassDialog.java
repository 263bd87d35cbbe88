/*
 * Shows the four cabin classes in a list dialog and reports the one the user picks. The current
 * selection comes from the arguments and becomes the view-model input, so CabinClassLoader can
 * mark the matching row. A tapped item is turned back into its untranslated class name. That name
 * is posted on the activity's EventBus as an EventMessage with code 818, and then the dialog is
 * dismissed.
 */
package app.cabinclass;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import app.ar.ArListAdapter;

import app.dialog.ViewModelDialog;

import app.support.TripHelper;

import events.EventBus;
import app.event.EventMessage;

import java.util.ArrayList;

import ui.listadapter.BaseListAdapter;
import ui.listadapter.Consumer2;

public class CabinClassDialog extends ViewModelDialog<String, CabinClassItem, ArrayList<CabinClassItem>, CabinClassLoader, ArListAdapter, RecyclerView> {
    public String selectedClass;

    @Override
    public Object getViewModelInput() {
        // CabinClassLoader compares this value case-insensitively against the four English class
        // names, so any other text marks no row.
        return this.selectedClass;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.selectedClass = TripHelper.getStringOrDefault("current_selection", "", getArguments());
    }

    @Override
    public Class getViewModelClass() {
        return CabinClassLoader.class;
    }

    @Override
    public BaseListAdapter createAdapter(Consumer2 vhclicklistener) {
        return new ArListAdapter(vhclicklistener, 4);
    }

    @Override
    public void accept(Object obj) {
        CabinClassItem item = (CabinClassItem) obj;
        int i = item.classId;
        // Map the id back to the untranslated class name.
        String str = i == 1 ? "Economy" : i == 2 ? "Premium Economy" : i == 3 ? "Business Class" : i == 4 ? "First Class" : item.label;
        EventBus eventBus = (EventBus) TripHelper.getViewModelForActivity(EventBus.class, getActivity());
        EventMessage msg = new EventMessage(818);
        msg.payload = str;
        eventBus.setValue(msg);
        dismiss();
    }
}
