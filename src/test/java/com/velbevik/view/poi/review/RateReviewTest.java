/*
 * Runs one Robolectric flow on the first place's page. It adds another traveller's review by SQL,
 * rates four stars and saves without a name to get the name prompt, then saves with a name and
 * review. It then checks the ZUSERRATING and ZREVIEW rows, the reviews screen that opens
 * afterwards, and the rating sent by the guide's contribution sync. The backend is started before
 * the test and stopped after it.
 */
package com.velbevik.view.poi.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevik.StartProgramTest;
import com.velbevik.view.guide.GuideActivityTest;
import com.velbevik.view.poi.PoiDetailTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.TripDatabase;
import app.feedback.PoiDialogFragment;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * "Rate the place" on a POI page opens the rating form; saving asks for a name, then stores the rating and the review, and the place's
 * reviews page that opens then (PoiReviewDialog) shows it above the other travellers' reviews, drawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class RateReviewTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInTraveller.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    @Test
    public void aRatingAndReviewSavedFromThePoiPageAreStored() {
        PoiDialogFragment page = PoiDetailTest.openFirstPlace();
        // Another traveller's review of the place (the Louvre, 101 on the server), as the guide's sync stores it.
        TripDatabase.getInstance(RuntimeEnvironment.getApplication()).executeSqlSafely(
                "insert into ZREVIEW (ZPOI, ZIDMTRIP, ZNAME, ZTEXT) values (101, 7, 'Lena', 'Great views from the top')", null);
        // The button is found by its generated R id and not by the id-name lookup used elsewhere.
        page.getView().findViewById(com.globus.avalon.guides.R.id.rateItPoiDetailBtn).performClick();
        StartProgramTest.settle();
        // The page is two levels down from the dialog: its first child fragment is the pager, and
        // the pager's first child is the place's page. Each level takes index 0, so these lookups
        // rely on the wanted fragment being first in its manager.
        Fragment poiPage = page.getChildFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        Fragment dialog = poiPage.getChildFragmentManager().getFragments().get(0);
        // The rating dialog wraps the form in its own first child fragment, and the form's views
        // are taken from that fragment.
        View form = dialog.getChildFragmentManager().getFragments().get(0).getView();
        // The fourth star gives the rating 4 checked in the table and in the sync below.
        StartProgramTest.findView(form, "stars4").performClick();
        StartProgramTest.findView(form, "saveBtn").performClick();
        // Without a name, the form asks for one: its minimum length in its place.
        String askName = "You must specify your name or nickname of at least 1 characters";
        // The name prompt opens as a separate dialog; the test waits until the latest dialog's
        // window shows the message with the minimum length of 1.
        StartProgramTest.settleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && com.velbevik.view.LandingLoginTest.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(askName));
        assertTrue(com.velbevik.view.LandingLoginTest.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(askName));
        ((EditText) StartProgramTest.findView(form, "nameET")).setText("Ana");
        ((EditText) StartProgramTest.findView(form, "reviewET")).setText("Worth the queue");
        // The second save has a name and a review text, so it passes the check and stores both.
        StartProgramTest.findView(form, "saveBtn").performClick();
        StartProgramTest.settle();

        TripDatabase db = TripDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Exactly one ZUSERRATING row must exist, and its rating column must be 4.0.
        try (Cursor c = db.rawQuery2("select ZPOI, ZRATING from ZUSERRATING", null)) {
            c.moveToFirst();
            assertEquals(1, c.getCount());
            assertEquals(4.0f, c.getFloat(1), 0f);
        }
        // The user's own review is stored with ZIDMTRIP -1, which separates it from the synced
        // review inserted with ZIDMTRIP 7.
        try (Cursor c = db.rawQuery2("select ZTEXT from ZREVIEW where ZIDMTRIP = -1", null)) {
            c.moveToFirst();
            assertEquals("Worth the queue", c.getString(0));
        }

        // After saving, the reviews fragment is shown in the page's child manager.
        PoiReviewFragment reviews = StartProgramTest.shownFragment(poiPage.getChildFragmentManager(), PoiReviewFragment.class);
        RecyclerView list = (RecyclerView) StartProgramTest.findView(reviews.getView(), "recyclerViewList");
        StartProgramTest.settleUntil(() -> list.getChildCount() > 0);
        View screen = reviews.getView().getRootView();
        // Draws the whole screen onto a bitmap so the rows' drawing code runs. Math.max keeps each
        // size at least 1, because Bitmap.createBitmap rejects a zero width or height.
        screen.draw(new Canvas(Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888)));
        List<String> shown = GuideActivityTest.texts(list, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Great views from the top") && shown.contains("Lena"));
        List<String> own = GuideActivityTest.texts(reviews.getView(), new ArrayList<>());
        // The user's review must appear in the fragment's view but not among the list rows, which
        // places it outside the list of other travellers' reviews.
        assertTrue(own.toString(), own.contains("Worth the queue") && !shown.contains("Worth the queue"));

        // The guide's contribution sync sends the rating under the place's server id (the Louvre, 101).
        com.velbevik.workers.app.SyncGuideWorker sync = androidx.work.testing.TestListenableWorkerBuilder.from(RuntimeEnvironment.getApplication(),
                com.velbevik.workers.app.SyncGuideWorker.class).setInputData(new androidx.work.Data.Builder().putString("KITNEWSK2", "par").build()).build();
        // doWork runs the worker directly on the test thread with the guide key as input. The
        // suggestions must then contain a poi_rating with value 4 and poi_id 101.
        sync.doWork();
        assertTrue(backend.items("/suggestions").toString(), backend.items("/suggestions").toString().contains("\"poi_rating\":[{\"value\":4,\"poi_id\":101"));
    }
}
