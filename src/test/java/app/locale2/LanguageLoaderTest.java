/*
 * Seeds ZLANGUAGE with five rows, including a repeated 'en' code and an empty code, then runs the
 * loader's background step once with a CountryKey and once with null, checking the order, ids and
 * tick of the items.
 */
package app.locale2;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.TripDatabase;
import app.language.picker.LocaleItem;

/** The language picker lists the app's languages, the user's own first, and ticks the current one. */
@RunWith(RobolectricTestRunner.class)
public class LanguageLoaderTest {

    @Test
    public void languagesAreListedOnceUserLanguageFirstWithTheCurrentOneTicked() {
        Application app = RuntimeEnvironment.getApplication();
        TripDatabase db = TripDatabase.getInstance(app);
        db.executeSql("delete from ZLANGUAGE");
        db.executeSql("insert into ZLANGUAGE (ZIDMTRIP, ZCODE, ZUSERLANGUAGE) values"
                + " (1, 'en', 0), (2, 'fr', 0), (3, 'de', 1), (4, 'en', 0), (5, '', 1)");

        LanguageLoader loader = new LanguageLoader(app);
        List<String> shown = new ArrayList<>();
        // The key holds "EN" in upper case, yet the assertion below expects 'en' to be ticked, so
        // the current-language match does not depend on letter case.
        for (Object o : (List<?>) loader.computeInBackground(app, new CountryKey(true, "EN"))) {
            LocaleItem item = (LocaleItem) o;
            shown.add(item.itemId + ":" + item.locale.getLanguage() + (item.isCurrent ? "*" : ""));
        }
        // Worked example: de (ZIDMTRIP 3, user language) comes first with itemId 1, en appears
        // once though it was seeded twice, and the empty-code row is dropped although it is
        // flagged as a user language; itemIds are positions 1–3, not ZIDMTRIP values.
        assertEquals(List.of("1:de", "2:en*", "3:fr"), shown);

        // With no key, the same three items come back and none of them is ticked.
        List<?> none = (List<?>) loader.computeInBackground(app, null);
        for (Object o : none) {
            assertEquals(false, ((LocaleItem) o).isCurrent);
        }
        assertEquals(3, none.size());
    }
}
