/*
 * Clears every place's favourite flag, opens the first place's page and taps its favourite toggle,
 * then opens the guide home and presses its favourites button. The screen that starts must be
 * GuideFavoriteBrowserListActivity. Its list must show Louvre, the place the test expects that
 * first page to be, and must not show Orsay, which was never marked.
 */
package com.velbevik.view.browse.list.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velbevik.StartProgramTest;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.guide.GuideActivityTest;
import com.velbevik.view.poi.PoiDetailTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.database.TripDatabase;
import app.feedback.PoiDialogFragment;

/** A place marked as favourite on its page is listed by the guide home's favourites button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideFavoriteBrowserListActivityTest {

    @Test
    public void aPlaceMarkedFavouriteIsListedByTheFavouritesButton() {
        // Resets ZFAVORITE on every ZPOI row first, so only the tap below can put a place on the
        // list and a flag left by another test cannot make the check pass.
        TripDatabase.getInstance(RuntimeEnvironment.getApplication()).executeSqlSafely("update ZPOI set ZFAVORITE = 0", null);
        PoiDialogFragment page = PoiDetailTest.openFirstPlace();
        // The toggle's button (its first child) takes the taps.
        ((android.view.ViewGroup) StartProgramTest.findView(page.getView(), "isFavoriteTB2")).getChildAt(0).performClick();
        // Settles after the tap so the toggle's change is done before the guide home is opened.
        StartProgramTest.settle();

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideActivity.startGuide(host);
        Activity guide = GuideActivityTest.started(host);
        StartProgramTest.findView(guide.getWindow().getDecorView(), "favoriteBtn").performClick();
        Activity favourites = GuideActivityTest.started(guide);
        assertEquals(GuideFavoriteBrowserListActivity.class, favourites.getClass());
        View places = StartProgramTest.findView(favourites.getWindow().getDecorView(), "recyclerViewInc");
        List<String> shown = GuideActivityTest.texts(places, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Louvre"));
        assertFalse(shown.toString(), shown.contains("Orsay"));
    }
}
