package com.velbevik.view.browse.list.on_my_way;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.browse.map.ItineraryAddChoice;
import com.velbevik.view.guide.GuideActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import app.database.TripDatabase;
import app.sortfilter.SortKeyDialog;
import app.ui.panel.GuidePanelTest;

/**
 * On a one-day trip (today, to 23:59:59), the "on my way" list sorted by the trip's dates lists the places
 * along the way that are open that day, in open-date order, and leaves out the one closed that day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideBrowserBrareRiaListActivityTest {

    @Test
    public void theTripDatesSortListsThePlacesOpenThatDay() {
        TripDatabase db = ItineraryAddChoice.seedTripInParis();
        ItineraryAddChoice.dayFromLouvreToOrsay(db);
        seedOneDayTripAndOpeningHours(db);
        Activity list = ItineraryAddChoice.open(RuntimeEnvironment.getApplication().getString(R.string.on_my_way));
        assertEquals(GuideBrowserBrareRiaListActivity.class, list.getClass());
        assertListsTheOpenPlacesOfTheDay(list);
    }

    /**
     * The trip lasts today (to 23:59:59); the guide sorts by popularity or by the trip's dates. Beside Orsay, on the
     * way and near the hotel: the Institut, open every day of the year, the Academy, without opening hours, and the
     * quay's bookshops, open every day of the year but closed today.
     */
    public static void seedOneDayTripAndOpeningHours(TripDatabase db) {
        long today = LocalDate.now(ZoneOffset.UTC).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
        for (String sql : new String[] {
                "update ZTRIP set ZSTARTDATE = " + today + ", ZENDDATE = " + (today + 86399) + " where ZISMAIN = 1",
                "update ZTI_TRIPROLE_RELATION set ZSTARTDATE = " + today + ", ZENDDATE = " + (today + 86399) + " where ZVOYAGEID = 7",
                "update ZGUIDE set ZSORTKEYCONF = 7 where ZIDMTRIP = 1",
                "insert or replace into ZSORTKEY (ZIDMTRIP, ZNAME, ZSORTKEY) values (1, 'Most popular', 'popularityRank')",
                "insert or replace into ZSORTKEY (ZIDMTRIP, ZNAME, ZSORTKEY) values (2, 'Trip dates', 'trip_dates')",
                "insert or replace into ZSORTKEYCONFITEM (ZIDMTRIP, ZSORTKEYCONF, ZSORTKEY, ZASCEND, ZDEFAULTKEY) values (1, 7, 1, 0, 1)",
                "insert or replace into ZSORTKEYCONFITEM (ZIDMTRIP, ZSORTKEYCONF, ZSORTKEY, ZASCEND, ZDEFAULTKEY) values (2, 7, 2, 1, 0)",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZISACTIVE, ZHIDDEN, ZLATITUDE, ZLONGITUDE, ZSUBJECT, ZCITY, ZCATEGORY) values (106, 9106, 'Institut de France', 1, 0, 48.858, 2.33, 5, 90, 50)",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZISACTIVE, ZHIDDEN, ZLATITUDE, ZLONGITUDE, ZSUBJECT, ZCITY, ZCATEGORY) values (107, 9107, 'Bouquinistes', 1, 0, 48.8585, 2.331, 5, 90, 50)",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZISACTIVE, ZHIDDEN, ZLATITUDE, ZLONGITUDE, ZSUBJECT, ZCITY, ZCATEGORY) values (108, 9108, 'Academie', 1, 0, 48.857, 2.329, 5, 90, 50)",
                "insert into ZOPERATIONHOURS (zidmtrip, ZPOI, ZMONDAY, ZTUESDAY, ZWEDNESDAY, ZTHURSDAY, ZFRIDAY, ZSATURDAY, ZSUNDAY, ZSTARTTIMEHOUR, ZENDTIMEHOUR, ZRANGETYPE, ZSTATE) values (701, 9106, 1, 1, 1, 1, 1, 1, 1, 0, 23, 'all_year', 'open')",
                "insert into ZOPERATIONHOURS (zidmtrip, ZPOI, ZMONDAY, ZTUESDAY, ZWEDNESDAY, ZTHURSDAY, ZFRIDAY, ZSATURDAY, ZSUNDAY, ZSTARTTIMEHOUR, ZENDTIMEHOUR, ZRANGETYPE, ZSTATE) values (702, 9107, 1, 1, 1, 1, 1, 1, 1, 0, 23, 'all_year', 'open')",
                "insert into ZOPERATIONHOURS (zidmtrip, ZPOI, ZONDATE, ZRANGETYPE, ZSTATE) values (703, 9107, " + today + ", 'on_date', 'closed')"}) {
            db.executeSqlArgs(sql, null);
        }
    }

    /**
     * The list (by popularity) shows the bookshops; its sort row, then the trip's dates in the sort dialog: the places
     * open today are listed, in open-date order (then by name), and the bookshops, closed today, are not.
     */
    public static void assertListsTheOpenPlacesOfTheDay(Activity list) {
        StartProgramTest.settleUntil(() -> shown(list).contains("Bouquinistes"));
        assertTrue("by popularity the bookshops are listed: " + shown(list), shown(list).contains("Bouquinistes"));
        assertTrue(StartProgramTest.findView(list.getWindow().getDecorView(), "sortInc").performClick());
        FragmentActivity screen = (FragmentActivity) list;
        StartProgramTest.settleUntil(() -> StartProgramTest.fragment(screen.getSupportFragmentManager(), SortKeyDialog.class) != null);
        DialogFragment sort = StartProgramTest.fragment(screen.getSupportFragmentManager(), SortKeyDialog.class);
        assertNotNull("the sort keys are offered", sort);
        GuidePanelTest.tapRow(GuidePanelTest.withText(sort.getDialog().getWindow().getDecorView(), "Trip dates"));
        StartProgramTest.settleUntil(() -> !shown(list).contains("Bouquinistes"));

        List<String> shown = shown(list);
        assertTrue(shown.toString(), shown.contains("Academie") && shown.contains("Institut de France"));
        assertTrue("open-date order, then by name: " + shown, shown.indexOf("Academie") < shown.indexOf("Institut de France"));
        assertFalse("closed today: " + shown, shown.contains("Bouquinistes"));
    }

    private static List<String> shown(Activity list) {
        return GuideActivityTest.texts(StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc"), new ArrayList<>());
    }
}
