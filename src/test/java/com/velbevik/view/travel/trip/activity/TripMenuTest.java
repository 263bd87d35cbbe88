package com.velbevik.view.travel.trip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbevik.StartProgramTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.zalvalia.ZalvaLiaDialog;
import backend.BackendStandIn;
import backend.StandInTraveller;

/** Trip menu (B3): the agency's menu from the server shows on the trip list; a tap runs its mtrip:// action. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class TripMenuTest {

    private BackendStandIn backend;
    private Application app;

    @Before
    public void signedInWithAnAgencyMenu() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = TripScreenFixture.signedIn(app, new JSONObject().put("name", "Rome spring"),
                "Import a trip", "mtrip://import_trip", "i", "Share", "mtrip://share", "s");
    }

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    @Test
    public void theServersMenuIsShownAndImportOpensTheImportForm() {
        TripActivity screen = TripScreenFixture.openTripList(app);

        ViewGroup menu = (ViewGroup) StartProgramTest.findView(screen.getWindow().getDecorView(), "menuItemLayout");
        assertEquals(2, menu.getChildCount());
        View importItem = menu.getChildAt(0);
        assertEquals("IMPORT A TRIP", ((TextView) StartProgramTest.findView(importItem, "itemText1")).getText().toString());
        assertEquals("SHARE", ((TextView) StartProgramTest.findView(menu.getChildAt(1), "itemText1")).getText().toString());

        StartProgramTest.findView(importItem, "mainLL").performClick();
        StartProgramTest.settle();
        ZalvaLiaDialog form = (ZalvaLiaDialog) screen.getSupportFragmentManager().findFragmentByTag(ZalvaLiaDialog.class.toString());
        assertNotNull("the import form opens", form);
        assertNotNull(StartProgramTest.findView(form.getDialog().getWindow().getDecorView(), "bookingRefBookingIdET"));
    }
}
