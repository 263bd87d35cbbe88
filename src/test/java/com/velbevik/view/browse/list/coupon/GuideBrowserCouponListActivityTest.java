/*
 * Seeds a guide with a coupon-type subject "Deals", a home-screen item that points at it and two
 * of its places, then drives the app from the guide home to the deal list and on to one deal's
 * page. The test starts the guide home from a bare host activity and clicks the row whose texts
 * include the subject's name. It then checks that GuideBrowserCouponListActivity started and shows
 * both places. Finally it taps one place, finds the coupon pager inside a PoiDialogFragment and
 * checks that the current page loads the tapped place.
 */
package com.velbevik.view.browse.list.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.velbevik.StartProgramTest;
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

import androidx.fragment.app.Fragment;

import app.database.GuideRepository;
import app.feedback.PoiDialogFragment;
import app.guide.poi.CouponPoiFragment;
import com.velbevik.view.poi.items.pager.PoiCouponPagerFragment;
import app.sync.db.GuideScreenItem;
import app.sync.db.Poi;
import app.sync.db.SubjectRecord;

/** The coupon subject of the guide home opens the list of its deals; a deal's row opens its page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideBrowserCouponListActivityTest {

    @Test
    public void theCouponRowOfTheGuideHomeListsItsDeals() {
        Context ctx = RuntimeEnvironment.getApplication();
        GuideActivityTest.seedGuide();
        GuideRepository repository = GuideRepository.getInstance(ctx);
        // The subject (id 11) is stored first. The screen item links to it through model_id 11
        // with model_type "Subject", and both places point to it through "subject": 11 and to its
        // category through category_id 41.
        repository.parseAndSave(SubjectRecord.class, "{\"id\":11,\"name\":\"Deals\",\"symbol\":\"c\","
                + "\"color_from\":\"993366\",\"subject_type\":\"coupon\",\"sort_key_conf_id\":7,"
                + "\"SubjectConfSubjectItem\":{\"id\":31,\"position\":2,\"subject_conf_id\":6},"
                + "\"Category\":[{\"id\":41,\"symbol\":\"c\",\"name\":\"Food\",\"subject_id\":11}]}");
        repository.parseAndSave(GuideScreenItem.class, "{\"id\":2,\"screen_item_conf_id\":5,\"position\":2,"
                + "\"model_id\":11,\"model_type\":\"Subject\",\"section\":1}");
        repository.parseAndSave(Poi.class, "{\"id\":201,\"name\":\"Free coffee\",\"subject\":11,\"city\":20,"
                + "\"category_id\":41,\"latitude\":48.86,\"longitude\":2.34,\"featured\":0,\"is_tracking\":0,"
                + "\"Picture\":[{\"id\":501,\"image_file_name\":\"coffee.jpg\",\"position\":1,\"lang\":\"en\"}]}");
        repository.parseAndSave(Poi.class, "{\"id\":202,\"name\":\"Half-price cruise\",\"subject\":11,\"city\":20,"
                + "\"category_id\":41,\"latitude\":48.86,\"longitude\":2.35,\"featured\":0,\"is_tracking\":0,"
                + "\"Picture\":[{\"id\":502,\"image_file_name\":\"cruise.jpg\",\"position\":1,\"lang\":\"en\"}]}");
        repository.clearAll();

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideActivity.startGuide(host);
        Activity guide = GuideActivityTest.started(host);
        ViewGroup rows = (ViewGroup) StartProgramTest.findView(guide.getWindow().getDecorView(), "recyclerViewList");
        // Scans every row and keeps the last one whose texts contain "Deals"; if none does,
        // dealsRow stays null and the click below throws, failing the test.
        View dealsRow = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (GuideActivityTest.texts(rows.getChildAt(i), new ArrayList<>()).contains("Deals")) dealsRow = rows.getChildAt(i);
        }
        dealsRow.performClick();
        Activity deals = GuideActivityTest.started(guide);
        assertEquals(GuideBrowserCouponListActivity.class, deals.getClass());
        List<String> shown = GuideActivityTest.texts(deals.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Free coffee") && shown.contains("Half-price cruise"));

        app.ui.panel.GuidePanelTest.tapRow(app.ui.panel.GuidePanelTest.withText(deals.getWindow().getDecorView(), "Half-price cruise"));
        PoiCouponPagerFragment pager = null;
        // The pager sits two levels down: a PoiDialogFragment among the child fragments of one of
        // the activity's fragments, then the pager among the dialog's own children. Each fragment
        // that holds a dialog overwrites pager, so the last one found counts.
        for (Fragment f : ((FragmentActivity) deals).getSupportFragmentManager().getFragments()) {
            PoiDialogFragment dialog = StartProgramTest.fragment(f.getChildFragmentManager(), PoiDialogFragment.class);
            if (dialog != null) pager = StartProgramTest.fragment(dialog.getChildFragmentManager(), PoiCouponPagerFragment.class);
        }
        assertTrue("the deal's pages open", pager != null);
        // The page shown is the tapped deal's: its coupon page loads that place.
        CouponPoiFragment page = (CouponPoiFragment) pager.getChildFragmentManager()
                .findFragmentByTag("f" + pager.adapter.getItemId(pager.viewPager.getCurrentItem()));
        // Settles until the page's poi is set before reading its name. The tapped deal is the
        // second of the two stored, so a match shows the pager opened on the tapped row and not
        // simply on the first.
        StartProgramTest.settleUntil(() -> page.poi != null);
        assertEquals("Half-price cruise", page.poi.name);
    }
}
