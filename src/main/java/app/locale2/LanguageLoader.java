/*
 * Reads the app's language codes from the trip database in the background and wraps each one as a
 * LocaleItem. An item is marked selected when its code equals the CountryKey's countryCode,
 * ignoring case.
 */
package app.locale2;

import android.app.Application;
import android.content.Context;

import app.database.TripDatabase;
import app.language.picker.LocaleItem;
import app.poi2.GuideQueries;
import app.task2.ContextTaskViewModel;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageLoader extends ContextTaskViewModel {
    public LanguageLoader(Application application) {
        super(application);
    }

    @Override
    public final boolean shouldAutoRefresh() {
        return false;
    }

    @Override
    public final Object computeInBackground(Context context, Object obj) {
        CountryKey key = (CountryKey) obj;
        ArrayList arrayList = new ArrayList();
        try {
            ArrayList appLanguageCodes = GuideQueries.getAppLanguageCodes(TripDatabase.getInstance(context));
            int size = appLanguageCodes.size();
            int i = 0;
            int i2 = 1;
            while (i < size) {
                Object obj2 = appLanguageCodes.get(i);
                // i is advanced before its value is used, while i2 numbers the items from 1 in
                // query order.
                i++;
                String str = (String) obj2;
                // A null key marks nothing selected. For example, codes [en, de] with countryCode
                // "DE" select only the second item, which has id 2.
                arrayList.add(new LocaleItem(i2, new Locale(str), key != null && str.equalsIgnoreCase(key.countryCode)));
                i2++;
            }
        } catch (Exception unused) {
        }
        return arrayList;
    }
}
