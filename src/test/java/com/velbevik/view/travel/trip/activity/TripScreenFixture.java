package com.velbevik.view.travel.trip.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.velbevik.StartProgramTest;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import app.database.TripDatabase;
import app.poi2.PoiDisplayName;
import app.poi2.TravelGroup;
import app.prefs.UserPrefs;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * What the trip-screen tests share: an online device, the stand-in holding Ann's account with one trip of her
 * agency's group (77) and the group's trip menu, Ann signed in, and the trip list opened as the splash opens it.
 */
final class TripScreenFixture {

    static final int GROUP = 77;

    private TripScreenFixture() {
    }

    /** Starts the stand-in with that trip and menu (name, url, symbol triples) and signs Ann in. */
    static BackendStandIn signedIn(Application app, JSONObject trip, String... menu) throws Exception {
        // A WorkManager of this test alone: work queued by earlier tests in the sandbox would keep the trip list
        // on its stored trips (MenuItemsLoader.canUseCache).
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        StartProgramTest.online(app);

        BackendStandIn backend = StandInTraveller.start(app);
        JSONObject user = backend.addAccount("ann@example.com", "pw", "Ann", "Lee", "");
        backend.addTrip("ann@example.com", trip.put("group_id", GROUP));
        for (int i = 0; i + 2 < menu.length; i += 3) {
            backend.addItem("/v1/group/" + GROUP + "/voyage_list_menu_items",
                    new JSONObject().put("name", menu[i]).put("url", menu[i + 1]).put("symbol", menu[i + 2]));
        }
        // The group's menu as the app stored it on an earlier visit: the trip list shows the stored menu when it loads
        // after the trip is stored (MenuItemsLoader.canUseCache), and the prefs outlive a test (else the last test's menu).
        UserPrefs.getInstance(app).putString("KEY_MENU_ITEMS_LIST" + GROUP, new JSONObject().put("voyage_list_menu_items_" + GROUP,
                backend.items("/v1/group/" + GROUP + "/voyage_list_menu_items")).toString());
        PoiDisplayName session = StandInTraveller.sessionOf(user, "Ann");
        UserSessionManager.getInstance(app).saveUser(session, app);
        TripDatabase db = TripDatabase.getInstance(app);
        db.executeSql("DELETE FROM ZTI_TRIPROLE_RELATION");
        db.executeSql("DELETE FROM ZVOYAGE");
        // The sign-in stores the account's agency group so (group_infos_array).
        TravelGroup.saveGroupFromJson(new JSONArray().put(new JSONObject().put("group_id", GROUP).put("name", "Agency")),
                session.id, db);
        UserPrefs.getInstance(app).putInt(-1, "LAST_TRAVEL_TAB_SELECTION");
        return backend;
    }

    /** The signed-in traveller's id (share id). */
    static int userId(Application app) {
        return UserSessionManager.getShareId(app);
    }

    /** Picks the trip form's dates as a traveller does: its start date opens the range picker, the two days are tapped, then confirmed. */
    static void pickDates(View form, androidx.fragment.app.FragmentManager fm, java.time.LocalDate start, java.time.LocalDate end) {
        StartProgramTest.findView(form, "dateTripArrivalLL").performClick();
        StartProgramTest.settle();
        com.google.android.material.datepicker.MaterialDatePicker<?> picker =
                StartProgramTest.fragment(fm, com.google.android.material.datepicker.MaterialDatePicker.class);
        View calendar = picker.getDialog().getWindow().getDecorView();
        for (java.time.LocalDate day : new java.time.LocalDate[] {start, end}) {
            calendar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            calendar.layout(0, 0, 1080, 1920);
            tapDay(calendar, day.atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli());
        }
        calendar.findViewById(com.google.android.material.R.id.confirm_button).performClick();
        StartProgramTest.settle();
    }

    private static void tapDay(View v, long day) {
        if (v instanceof android.widget.GridView) {
            android.widget.GridView month = (android.widget.GridView) v;
            for (int i = 0; i < month.getCount(); i++) {
                if (Long.valueOf(day).equals(month.getItemAtPosition(i))) {
                    month.performItemClick(month.getChildAt(i - month.getFirstVisiblePosition()), i, month.getItemIdAtPosition(i));
                    return;
                }
            }
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                tapDay(((android.view.ViewGroup) v).getChildAt(i), day);
            }
        }
    }

    /**
     * The trip list as the splash opens it for a signed-in traveller, settled once its trips are loaded, as the
     * traveller sees it: its refresh spinner stops when the account's trips are stored.
     */
    static TripActivity openTripList(Application app) {
        TripActivity screen = Robolectric.buildActivity(TripActivity.class,
                new Intent(app, TripActivity.class).putExtra("FORCE_DL", false)).setup().get();
        StartProgramTest.settle();
        StartProgramTest.settleUntil(() -> !screen.refreshLayout.isRefreshing());
        return screen;
    }
}
