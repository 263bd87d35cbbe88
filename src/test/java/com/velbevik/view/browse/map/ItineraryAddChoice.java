/*
 * Builds fixtures for the itinerary screen. seedTripInParis turns a one-visit trip into a Paris
 * trip with sights, a hotel and a current period. dayFromLouvreToOrsay extends that day with noon
 * and afternoon periods and two more places; it reads the current trip, so it runs after
 * seedTripInParis on the database that method returns. open shows the add-choice dialog over the
 * itinerary and taps one of its rows, using find and row to search fragments and views
 * recursively.
 */
package com.velbevik.view.browse.map;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velbevik.StartProgramTest;
import com.velbevik.view.guide.GuideActivityTest;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.itinerary.ItineraryActivityTest;
import com.velbevik.view.itinerary.ItineraryFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.database.TripDatabase;
import app.guide.itinerary.CityAreaFragment;
import app.util3.AppSettings;
import app.poi2.Trip;
import app.poi2.VisitEntry;

/**
 * The itinerary's "add" choices: a Paris trip whose first day holds a morning visit (Louvre) and a night at a hotel
 * (Hotel Lutetia), in the selected Paris guide, with Orsay near both; the traveller is in the morning.
 */
public final class ItineraryAddChoice {

    /**
     * Starts from the trip ItineraryActivityTest seeds with one Louvre visit and reshapes it with
     * SQL, working on the application's shared database instance.
     */
    public static TripDatabase seedTripInParis() {
        Application app = RuntimeEnvironment.getApplication();
        TripDatabase db = TripDatabase.getInstance(app);
        Trip trip = ItineraryActivityTest.seedTripWithOneVisit(db, "Louvre");
        // Place 9101 gets city 90 (Paris) and category 50 (Art). Orsay is in subject 5 and Hotel
        // Lutetia in subject 6; subject 6 is linked to night period 3, and subject 5 to period 2.
        // The final update sets the trip as the main one with its current period at 2.
        for (String sql : new String[] {
                "update ZGUIDE set ZISSELECTED = 1, ZSUBJECTCONF = 1, ZNAME = 'Paris' where ZIDMTRIP = 1",
                "insert into ZREGIONTYPE (ZIDMTRIP, ZSKU, ZNAME) values (1, 'city', 'City')",
                "insert into ZCITY (ZIDMTRIP, ZGUIDE, ZREGIONTYPE, ZNAME, ZSKU) values (90, 1, 1, 'Paris', 'app')",
                "update ZSUBJECT set ZISACTIVE = 1, ZISSELECTEDBYUSER = 1 where ZIDMTRIP = 5",
                "insert into ZSUBJECTCONFITEM (ZIDMTRIP, ZSUBJECT, ZSUBJECTCONF, ZSHOW_ON_MAP, ZPOSITION) values (1, 5, 1, 1, 1)",
                "insert into ZCATEGORY (ZIDMTRIP, ZSUBJECT, ZNAME, ZISSELECTED) values (50, 5, 'Art', 1)",
                "update ZPOI set ZCITY = 90, ZCATEGORY = 50 where ZIDMTRIP = 9101",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZISACTIVE, ZHIDDEN, ZLATITUDE, ZLONGITUDE, ZSUBJECT, ZCITY, ZCATEGORY) values (102, 9102, 'Orsay', 1, 0, 48.86, 2.326, 5, 90, 50)",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZISACTIVE, ZHIDDEN, ZLATITUDE, ZLONGITUDE, ZSUBJECT, ZCITY, ZCATEGORY) values (103, 9103, 'Hotel Lutetia', 1, 0, 48.851, 2.327, 6, 90, 60)",
                "insert into ZSUBJECT (ZIDMTRIP, ZNAME, ZTYPE, ZISACTIVE) values (6, 'Hotels', 'hotel', 1)",
                "insert into ZCATEGORY (ZIDMTRIP, ZSUBJECT, ZNAME, ZISSELECTED) values (60, 6, 'Hotel', 1)",
                "insert into ZPERIODTYPESUBJECT (ZPERIODTYPE, ZSUBJECT) values (3, 6)",
                // The night is the accommodation period; the morning's subjects are the sights.
                "insert into ZPERIODTYPE (ZIDMTRIP, ZISACCOMMODATION, ZNAME) values (3, 1, 'Night')",
                "insert into ZPERIODTYPECONFITEM (ZIDMTRIP, ZPERIODTYPE, ZPERIODTYPECONF, ZPOSITION) values (2, 3, 1, 2)",
                "insert into ZPERIODTYPESUBJECT (ZPERIODTYPE, ZSUBJECT) values (2, 5)",
                "update ZTRIP set ZCURRENTPERIOD = 2, ZISMAIN = 1, ZISTEMPLATE = 0 where Z_PK = " + trip.primaryKey}) {
            db.executeSqlArgs(sql, null);
        }
        // Records a visit to place 9103, the hotel, on this trip, stamped with the current time in
        // seconds.
        VisitEntry.saveVisit(2, 9103, -1, 1, 3, 1, trip.primaryKey, null, null, null, null, 60, false, null, null,
                -1, null, System.currentTimeMillis() / 1000, null, 7, com.velbevik.dao.model.container.travel.TripRole.ROLE_TRAVELER, null, db);
        // As choosing the guide does (ItineraryFragmentTask): the guide's settings are read again.
        AppSettings.getInstance(app).reload(app);
        // The database is returned so a caller can seed more, as dayFromLouvreToOrsay does.
        return db;
    }

    /** The day goes Louvre (morning), then Orsay (afternoon); the traveller is between them, at noon. Pont des Arts lies between, Sacre-Coeur away. */
    public static void dayFromLouvreToOrsay(TripDatabase db) {
        Trip trip = Trip.getCurrent(false, db);
        // The night's configuration item moves from position 2 to 4, so noon (2) and afternoon (3)
        // fit between the morning and the night. Both new periods are linked to subject 5, and
        // setting ZCURRENTPERIOD to 4 puts the traveller at noon.
        for (String sql : new String[] {
                "insert into ZPERIODTYPE (ZIDMTRIP, ZISACCOMMODATION, ZNAME) values (4, 0, 'Noon')",
                "insert into ZPERIODTYPE (ZIDMTRIP, ZISACCOMMODATION, ZNAME) values (5, 0, 'Afternoon')",
                "update ZPERIODTYPECONFITEM set ZPOSITION = 4 where ZPERIODTYPE = 3",
                "insert into ZPERIODTYPECONFITEM (ZIDMTRIP, ZPERIODTYPE, ZPERIODTYPECONF, ZPOSITION) values (3, 4, 1, 2)",
                "insert into ZPERIODTYPECONFITEM (ZIDMTRIP, ZPERIODTYPE, ZPERIODTYPECONF, ZPOSITION) values (4, 5, 1, 3)",
                "insert into ZPERIODTYPESUBJECT (ZPERIODTYPE, ZSUBJECT) values (4, 5)",
                "insert into ZPERIODTYPESUBJECT (ZPERIODTYPE, ZSUBJECT) values (5, 5)",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZISACTIVE, ZHIDDEN, ZLATITUDE, ZLONGITUDE, ZSUBJECT, ZCITY, ZCATEGORY) values (104, 9104, 'Pont des Arts', 1, 0, 48.8583, 2.3375, 5, 90, 50)",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZISACTIVE, ZHIDDEN, ZLATITUDE, ZLONGITUDE, ZSUBJECT, ZCITY, ZCATEGORY) values (105, 9105, 'Sacre-Coeur', 1, 0, 48.886, 2.343, 5, 90, 50)",
                "update ZTRIP set ZCURRENTPERIOD = 4 where Z_PK = " + trip.primaryKey}) {
            db.executeSqlArgs(sql, null);
        }
        // Records the Orsay visit, place 9102, on the same trip as the hotel visit.
        VisitEntry.saveVisit(3, 9102, -1, 1, 5, 1, trip.primaryKey, null, null, null, null, 60, false, null, null,
                -1, null, System.currentTimeMillis() / 1000, null, 7, com.velbevik.dao.model.container.travel.TripRole.ROLE_TRAVELER, null, db);
    }

    /**
     * Searches depth first: each fragment is tested before its own child fragments, and only then
     * does the search move on. The first match is returned, and null means none is attached at any
     * level.
     */
    static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            T inner = find(f.getChildFragmentManager(), cls);
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * The itinerary's choice of what to add (the city-area dialog its add button opens after the period of the day,
     * as ItineraryFragmentTask shows it), then a tap on the choice with that text: the screen it opens.
     */
    public static Activity open(String choice) {
        Application app = RuntimeEnvironment.getApplication();
        // The activity is built and brought up with a plain intent, then settled so the itinerary
        // fragment is attached before find looks for it.
        FragmentActivity itinerary = Robolectric.buildActivity(ItineraryActivity.class, new Intent(app, ItineraryActivity.class)).setup().get();
        StartProgramTest.settle();
        ItineraryFragment fragment = find(itinerary.getSupportFragmentManager(), ItineraryFragment.class);
        // The add dialog is built directly and shown in the itinerary fragment's child manager,
        // tagged with its class string, with 55400 passed under the facebook-session key.
        CityAreaFragment choices = new CityAreaFragment();
        Bundle args = new Bundle();
        args.putInt("facebook-session", 55400);
        choices.setArguments(args);
        choices.show(fragment.getChildFragmentManager(), CityAreaFragment.class.toString());
        // Settling lets the dialog's view and list rows be created before row searches them.
        StartProgramTest.settle();
        // If no row shows the text, row returns null and the click that follows throws a
        // NullPointerException.
        View row = row(choices.requireView(), choice);
        row.performClick();
        // The returned activity is whatever the tapped choice started from the itinerary.
        return GuideActivityTest.started(itinerary);
    }

    /** The row of the dialog's list that shows the text. */
    static View row(View v, String text) {
        // List containers are checked child by child for a row whose texts include the exact
        // string.
        if (v instanceof androidx.recyclerview.widget.RecyclerView || v instanceof android.widget.AdapterView) {
            ViewGroup rows = (ViewGroup) v;
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (GuideActivityTest.texts(rows.getChildAt(i), new ArrayList<>()).contains(text)) return rows.getChildAt(i);
            }
        }
        // Any other view group, including a list whose direct children did not match, is searched
        // recursively, so a list nested inside a row is found too; a leaf view gives null.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
