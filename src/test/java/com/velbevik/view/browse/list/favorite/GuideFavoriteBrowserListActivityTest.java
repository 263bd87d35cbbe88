package com.velbevik.view.browse.list.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velbevik.StartProgramTest;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivityTest;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.guide.GuideActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.database.TripDatabase;
import app.poi2.PointOfInterest2;

/** E5: the guide home's favourites button lists the places marked as favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideFavoriteBrowserListActivityTest {

    @Test
    public void theFavouritesButtonListsTheFavouritePlaces() {
        Context app = RuntimeEnvironment.getApplication();
        GuideActivityTest.seedGuide();
        GuideBrowserListActivityTest.seedPlaces();
        TripDatabase db = TripDatabase.getInstance(app);
        db.executeSqlSafely("update ZPOI set ZFAVORITE = 0", null);
        try (Cursor c = db.rawQuery2("select Z_PK from ZPOI where ZIDMTRIP = 102", null)) {
            c.moveToFirst();
            PointOfInterest2.setFavorite(c.getInt(0), db, true);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideActivity.startGuide(host);
        Activity guide = GuideActivityTest.started(host);
        StartProgramTest.findView(guide.getWindow().getDecorView(), "favoriteBtn").performClick();
        Activity favourites = GuideActivityTest.started(guide);
        assertEquals(GuideFavoriteBrowserListActivity.class, favourites.getClass());
        View places = StartProgramTest.findView(favourites.getWindow().getDecorView(), "recyclerViewInc");
        List<String> shown = GuideActivityTest.texts(places, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Orsay"));
        assertFalse(shown.toString(), shown.contains("Louvre"));
    }
}
