package com.velbevik.view.browse.list.tip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.velbevik.StartProgramTest;
import com.velbevik.view.browse.map.guide.GuideBrowserMapActivity;
import com.velbevik.view.browse.map.guide.GuideBrowserMapActivityTest;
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
import app.feedback.PoiDialogFragment;
import app.misc.PagerScreenBinding;

/** E8: the subject's tip map (mode 124000) switches to the tip list, which lists the subject's places; a tip opens its place's dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideBrowserListTipActivityTest {

    @Test
    public void theTipMapSwitchesToTheTipListOfItsPlaces() {
        Application app = RuntimeEnvironment.getApplication();
        TripDatabase db = TripDatabase.getInstance(app);
        GuideBrowserMapActivityTest.seedGuideWithOnePlace(db, "Louvre");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideBrowserMapActivity.start(5, host);
        GuideBrowserMapActivity map = (GuideBrowserMapActivity) GuideActivityTest.started(host);
        ((PagerScreenBinding) map.viewBinding).iconTextView.performClick();

        Activity list = GuideActivityTest.started(map);
        assertEquals(GuideBrowserListTipActivity.class, list.getClass());
        View places = StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc");
        List<String> shown = GuideActivityTest.texts(places, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Louvre"));
        // A tip's row opens its place's dialog.
        ((ViewGroup) places).getChildAt(0).performClick();
        StartProgramTest.settle();
        PoiDialogFragment dialog = StartProgramTest.fragment(((FragmentActivity) list).getSupportFragmentManager(), PoiDialogFragment.class);
        assertNotNull(dialog);
        assertEquals(101, dialog.requireArguments().getInt("ID_POI_KEY"));
        assertTrue(GuideActivityTest.texts(dialog.getView(), new ArrayList<>()).contains("Louvre"));
    }
}
