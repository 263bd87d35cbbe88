/*
 * Builds LocaleItems for every ISO country in the background and marks the one that matches the
 * requested code. The default locale's country is the alternative passed to nonNullOr. The list is
 * returned sorted by display country name.
 */
package app.locale2;

import android.app.Application;
import android.content.Context;

import app.language.picker.LocaleItem;
import app.task2.ContextTaskViewModel;
import app.util3.AppUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

public class CountryLoader extends ContextTaskViewModel {
    public CountryLoader(Application application) {
        super(application);
    }

    @Override
    public final Object computeInBackground(Context context, Object obj) {
        String str = (String) obj;
        ArrayList arrayList = new ArrayList();
        try {
            String nonNullOr = AppUtils.nonNullOr(str, Locale.getDefault().getCountry());
            int i = 1;
            for (String str2 : Locale.getISOCountries()) {
                Locale locale = new Locale("", str2);
                // Ids follow ISO order starting at 1 and are set before the sort, so afterwards
                // they no longer match list positions.
                arrayList.add(new LocaleItem(i, locale, nonNullOr.equalsIgnoreCase(locale.getCountry())));
                i++;
            }
            arrayList.sort(Comparator.comparing(new ValueMapper(0)));
            return arrayList;
        } catch (Exception unused) {
            return arrayList;
        }
    }
}
