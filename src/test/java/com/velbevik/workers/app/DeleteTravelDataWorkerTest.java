/*
 * Sets up trip 12 with a downloaded destination whose guide sku is rome, and creates a picture
 * file and a route folder where GuidePaths places them. It then opens FensaRiaActivity, turns its
 * offline switch off and confirms the delete question. The worker runs on a single-thread
 * executor, so the test polls for the picture's removal. It then checks that both files are gone
 * and that the picture row's sync flag is cleared.
 */
package com.velbevik.workers.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.work.Configuration;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.velbevik.StartProgramTest;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import java.io.File;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.TripDatabase;
import app.support.GuidePaths;
import app.util3.UserSessionManager;
import backend.StandInTraveller;

/**
 * Switching the trip's offline data off on the trip screen asks whether to delete the guides and maps; "Delete"
 * runs DeleteTravelDataWorker, which frees the trip's guide files that no other current trip needs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class DeleteTravelDataWorkerTest {

    @Test
    public void offlineDataSwitchedOffAndDeleteConfirmedFreesTheTripsGuideFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The worker runs on its own thread rather than on a synchronous executor, which is why
        // the file check below polls.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        // Sets the session directly as user 4242, with no sign-in.
        UserSessionManager.getInstance(app).userData = StandInTraveller.sessionOf(
                new JSONObject().put("id", 4242).put("authentication_token", "token-4242"), "Rome");
        // The instance is static, so without this reset getInstance could return a database opened
        // for an earlier test's application.
        TripDatabase.instance = null; // opened with this test's application
        TripDatabase db = TripDatabase.getInstance(app);
        // Every other role is made non-main first, so trip 12's role is the only main one; the
        // intent below names no trip. The rows link trip 12 to destination 70 (sku rome), guide
        // 44, city 940, poi 10400 and picture 10401.
        for (String sql : new String[] {
                "insert or replace into ZVOYAGE (ZIDMTRIP, ZNAME) values (12, 'Rome')",
                "update ZTI_TRIPROLE_RELATION set ZISMAIN = 0",
                "insert or replace into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZTRIPROLEID, ZISMAIN) values (12, 2, 1)",
                // The trip's destination, whose guide is downloaded.
                "insert or replace into ZTI_DESTINATION (ZID, ZVOYAGEID, ZGUIDESKU, ZDOWNLOADSTATUS, ZHASDOWNLOAD) values (70, 12, 'rome', 10, 1)",
                "insert or replace into ZTI_RELATION (ZTRIPROLEID, ZTRIPTYPEID, ZVOYAGEID, ZTRIPITEMID, ZPOSITION) values (2, 17, 12, 70, 1)",
                "insert or replace into ZGUIDE (ZIDMTRIP, ZSKU) values (44, 'rome')",
                "insert or replace into ZCITY (ZIDMTRIP, ZGUIDE) values (940, 44)",
                "insert or replace into ZPOI (ZIDMTRIP, ZCITY) values (10400, 940)",
                "insert or replace into ZPICTURE (ZIDMTRIP, ZIMAGEFILENAME, ZPOI, ZISSYNC) values (10401, 'colosseum.jpg', 10400, 1)"}) {
            // No arguments are passed, because each statement carries its values inline.
            db.executeSqlArgs(sql, null);
        }
        GuidePaths paths = GuidePaths.getInstance(app);
        File picture = new File(paths.getPicturesDir(), "colosseum.jpg");
        // mkdirs returns false when the folder already exists, so either result passes.
        assertTrue(picture.getParentFile().mkdirs() || picture.getParentFile().isDirectory());
        assertTrue(picture.createNewFile());
        File routes = new File(paths.getRouteDir("rome"));
        // mkdirs must create the route folder here, so its absence at the end can only come from
        // the delete.
        assertTrue(routes.mkdirs());

        FensaRiaActivity trip = Robolectric.buildActivity(FensaRiaActivity.class, new Intent(app, FensaRiaActivity.class))
                .setup().get();
        StartProgramTest.settle();
        View offlineRow = StartProgramTest.findView(trip.getWindow().getDecorView(), "downloadOptionInc");
        // Tapping activeSB turns the trip's offline data off, which asks the delete question in a
        // dialog fragment.
        StartProgramTest.findView(offlineRow, "activeSB").performClick();
        StartProgramTest.settle();

        AlertDialog question = (AlertDialog) findDialog(trip).getDialog();
        assertNotNull("the delete question is asked", question);
        // In this dialog, the negative button is the one that confirms deletion.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartProgramTest.settle();
        // Polls up to 50 times at 100 ms each, so it waits about five seconds for the worker's
        // thread.
        for (int i = 0; i < 50 && picture.exists(); i++) {
            Thread.sleep(100);
        }

        assertFalse("the guide's pictures are deleted", picture.exists());
        assertFalse("its routes are deleted", routes.exists());
        // The picture's row is kept; only its ZISSYNC flag is reset to 0.
        try (Cursor c = db.rawQuery2("select ZISSYNC from ZPICTURE where ZIDMTRIP = 10401", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("the picture counts as not downloaded again", 0, c.getInt(0));
        }
    }

    /**
     * Returns the first fragment whose dialog is an AlertDialog. If there is none, it fails the
     * test and lists the fragments.
     */
    private static DialogFragment findDialog(FensaRiaActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() instanceof AlertDialog) {
                return (DialogFragment) f;
            }
        }
        throw new AssertionError("no dialog among " + activity.getSupportFragmentManager().getFragments());
    }
}
