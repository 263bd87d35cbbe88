package com.velbevik;

import android.content.ContentValues;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import com.velbevik.view.travel.trip.activity.TripActivity;

import app.database.TripDatabase;
import app.guide.DeepLinkHandler;
import app.guide.TripAction;

/** What the tests of the trip menu's screens share: the traveller's main trip, and a menu action tapped on the trip list. */
public final class TripMenuHost {

    private TripMenuHost() {
    }

    /** Makes the trip the traveller's only trip role, the main one, as the voyage sync stores it. */
    public static void mainTrip(TripDatabase db, int voyageId) {
        db.executeSql("DELETE FROM ZTI_TRIPROLE_RELATION");
        ContentValues role = new ContentValues();
        role.put("ZVOYAGEID", voyageId);
        role.put("ZISMAIN", 1);
        db.insert("ZTI_TRIPROLE_RELATION", role);
    }

    /** The trip list, settled, after a tap on the trip menu's row with that mtrip:// url (activities it started before are cleared). */
    public static TripActivity open(String url, String title) {
        TripActivity host = Robolectric.buildActivity(TripActivity.class).setup().get();
        StartProgramTest.settle();
        Shadows.shadowOf(host).clearNextStartedActivities();
        TripAction action = new TripAction(0);
        action.url = url;
        action.title = title;
        new DeepLinkHandler(action, host).handleLink(false, host);
        StartProgramTest.settle();
        return host;
    }
}
