package com.velbevik.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.guide.GuideActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.database.GuideRepository;
import app.database.TripDatabase;
import app.poi2.PoiDisplayName;
import app.util3.UserSessionManager;

/**
 * The More panel, as the help list's back press opens it, shows the signed-in traveller's profile and the
 * panel's rows, drawn; its back press opens the journals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class MorePanelListActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Each test stores its own data: the database starts afresh. */
    @org.junit.After
    public void freshDatabase() {
        GuideRepository.instance = null;
        TripDatabase.getInstance(app).releaseResources();
    }

    /** The More panel as the help list's back press opens it, Ann Berg signed in, settled once her profile shows. */
    private MorePanelListActivity signedInPanel() {
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        PoiDisplayName session = new PoiDisplayName();
        session.id = 5;
        session.zone = "token-5";
        session.region = "ann";
        session.level = 1;
        session.displayName = "Ann Berg";
        UserSessionManager.getInstance(app).saveUser(session, app);

        MorePanelListActivity screen = Robolectric.buildActivity(MorePanelListActivity.class,
                new Intent(app, MorePanelListActivity.class)).setup().get();
        View root = screen.getWindow().getDecorView();
        StartProgramTest.settleUntil(() -> GuideActivityTest.texts(root, new ArrayList<>()).contains("Ann Berg"));
        return screen;
    }

    @Test
    public void theMorePanelShowsTheProfileAndItsRowsAndBackOpensTheJournals() {
        MorePanelListActivity screen = signedInPanel();
        View root = screen.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        List<String> shown = GuideActivityTest.texts(root, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Ann Berg") && shown.contains(app.getString(R.string.Settings))
                && shown.contains(app.getString(R.string.Other_destinations)));

        screen.getOnBackPressedDispatcher().onBackPressed();
        StartProgramTest.settleUntil(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull("back opens a screen", next);
        assertEquals(com.velbevik.view.journal.GuideTripJournalMainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Once the guide of a trip's destination is downloaded, the panel offers its metro map. */
    @Test
    public void aDestinationsDownloadedGuideAddsTheMetroMapRow() {
        TripDatabase.getInstance(app).executeSqlArgs(
                "insert into ZTI_DESTINATION (ZID, ZVOYAGEID, ZGUIDESKU, ZDOWNLOADSTATUS) values (1, 7, 'par', 10)", null);
        View root = signedInPanel().getWindow().getDecorView();
        StartProgramTest.settle();

        assertTrue(GuideActivityTest.texts(root, new ArrayList<>()).contains(app.getString(R.string.Metro_Map)));
    }

    /** The profile's stats name each count (one place Ann added on the phone, no reviews or pictures yet). */
    @Test
    public void theProfileStatsShowEachCountWithItsLabel() {
        TripDatabase.getInstance(app).executeSqlArgs("insert into ZPOI (ZIDMTRIP, ZIDSHARE, ZIDLOCAL, ZNAME) values (-1, -1, 'local-1', 'Our cafe')", null);
        View stats = StartProgramTest.findView(signedInPanel().getWindow().getDecorView(), "userStatInc");
        StartProgramTest.settleUntil(() -> GuideActivityTest.texts(stats, new ArrayList<>()).contains("1"));

        assertEquals(java.util.Arrays.asList("1", upper(R.string.Places_added), "0", upper(R.string.Reviews_left),
                "0", upper(R.string.Pictures_suggested)), GuideActivityTest.texts(stats, new ArrayList<>()));
        assertEquals(app.getString(R.string.itineraries__favorites__journals______),
                ((android.widget.TextView) StartProgramTest.findView((View) stats.getParent(), "journalLinkTV")).getText().toString());
    }

    /** Two reviews saved from two place pages of a downloaded guide count as two reviews left. */
    @Test
    public void twoReviewsSavedFromPlacePagesCountInTheProfileStats() {
        android.app.Activity places = com.velbevik.view.browse.list.guide.GuideBrowserListActivityTest.openSubjectList();
        reviewPlace(places, 0, "Worth the queue");
        reviewPlace(places, 1, "Lovely clock");
        View stats = StartProgramTest.findView(signedInPanel().getWindow().getDecorView(), "userStatInc");
        StartProgramTest.settleUntil(() -> GuideActivityTest.texts(stats, new ArrayList<>()).contains("2"));

        assertEquals("2", GuideActivityTest.texts(stats, new ArrayList<>()).get(2));
    }

    /** Taps the place's row of the list, "Rate the place" on its page, four stars, fills name and review and saves. */
    private static void reviewPlace(android.app.Activity list, int row, String review) {
        ((android.view.ViewGroup) StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc")).getChildAt(row).performClick();
        StartProgramTest.settle();
        List<androidx.fragment.app.Fragment> pages = ((androidx.fragment.app.FragmentActivity) list).getSupportFragmentManager()
                .getFragments().get(0).getChildFragmentManager().getFragments();
        androidx.fragment.app.Fragment page = pages.get(pages.size() - 1);
        page.getView().findViewById(R.id.rateItPoiDetailBtn).performClick();
        StartProgramTest.settle();
        androidx.fragment.app.Fragment poiPage = page.getChildFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        View form = poiPage.getChildFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0).getView();
        StartProgramTest.findView(form, "stars4").performClick();
        ((android.widget.EditText) StartProgramTest.findView(form, "nameET")).setText("Ann");
        ((android.widget.EditText) StartProgramTest.findView(form, "reviewET")).setText(review);
        StartProgramTest.findView(form, "saveBtn").performClick();
        StartProgramTest.settle();
    }

    private String upper(int label) {
        return app.getString(label).toUpperCase(java.util.Locale.getDefault());
    }
}
