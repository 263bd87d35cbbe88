/*
 * Builds the fixed list of four cabin classes with localized labels, marking as selected each one
 * whose English name matches the input string, ignoring case.
 */
package app.cabinclass;

import android.app.Application;
import android.content.Context;

import com.globus.avalon.guides.R;

import app.task2.ContextTaskViewModel;

import java.util.ArrayList;

public class CabinClassLoader extends ContextTaskViewModel {
    public CabinClassLoader(Application app) {
        super(app);
    }

    @Override // app.task2.ContextTaskViewModel
    public Object computeInBackground(Context ctx, Object input) {
        String selectedClass = (String) input;
        ArrayList<CabinClassItem> items = new ArrayList<>();
        // Matching ignores case, so an input of "economy" marks only this first item, and a null
        // input marks none because equalsIgnoreCase(null) is false.
        items.add(new CabinClassItem(1, ctx.getString(R.string.Economy), "Economy".equalsIgnoreCase(selectedClass)));
        items.add(new CabinClassItem(2, ctx.getString(R.string.Premium_Economy), "Premium Economy".equalsIgnoreCase(selectedClass)));
        items.add(new CabinClassItem(3, ctx.getString(R.string.Business_Class), "Business Class".equalsIgnoreCase(selectedClass)));
        items.add(new CabinClassItem(4, ctx.getString(R.string.First_Class), "First Class".equalsIgnoreCase(selectedClass)));
        return items;
    }
}
