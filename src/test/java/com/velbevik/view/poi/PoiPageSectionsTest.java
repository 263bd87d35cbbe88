package com.velbevik.view.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velbevik.StartProgramTest;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivityTest;
import com.velbevik.view.guide.GuideActivityTest;
import com.velbevik.view.poi.items.pager.PoiPagerFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.database.GuideRepository;
import app.feedback.PoiDialogFragment;
import app.guide.poi.GuidePoiFragment;
import app.sync.db.Poi;
import app.sync.db.PoiRelation;
import app.sync.db.SubjectRecord;
import app.web.BaseWebDialog;
import app.web.DescriptionDialog;
import webdialog.WebViewDialog;

/** E3: the sections of a place's page (hours, contact, description, linked places, booking). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class PoiPageSectionsTest {

    /** Stores the Louvre again the way the guide download does, with hours, contact, booking, pictures, a description and a linked tour. */
    public static void seedDetails() {
        Context app = RuntimeEnvironment.getApplication();
        GuideRepository repository = GuideRepository.getInstance(app);
        repository.parseAndSave(Poi.class, "{\"id\":101,\"name\":\"Louvre\",\"subject\":10,\"city\":20,\"category_id\":40,\"latitude\":48.86,"
                + "\"longitude\":2.33,\"featured\":0,\"is_tracking\":0,\"phone\":\"+33 1 40 20 50 50\",\"email\":\"info@louvre.example\","
                + "\"homepage\":\"https://www.louvre.example/visit\","
                + "\"OperationHour\":[{\"id\":501,\"attraction\":101,\"monday\":true,\"tuesday\":true,\"wednesday\":true,\"thursday\":true,\"friday\":true,"
                + "\"saturday\":false,\"sunday\":false,\"start_time_hour\":9,\"start_time_min\":0,\"end_time_hour\":18,\"end_time_min\":0,"
                + "\"range_type\":\"all_year\",\"state\":\"open\"}],"
                + "\"PoiBookingInfo\":[{\"id\":601,\"attraction\":101,\"website\":\"https://tickets.louvre.example\"}],"
                + "\"Picture\":[{\"id\":701,\"attraction\":101,\"image_file_name\":\"louvre.jpg\",\"position\":1},"
                + "{\"id\":702,\"attraction\":101,\"image_file_name\":\"pyramid.jpg\",\"position\":2}]}");
        repository.parseAndSave(SubjectRecord.class, "{\"id\":10,\"name\":\"Museums\",\"symbol\":\"m\",\"color_from\":\"336699\","
                + "\"subject_type\":\"museum\",\"sort_key_conf_id\":7,"
                + "\"SubjectConfSubjectItem\":{\"id\":30,\"position\":1,\"subject_conf_id\":6,\"show_full_description\":true},"
                + "\"Category\":[{\"id\":40,\"symbol\":\"m\",\"name\":\"Art\",\"subject_id\":10}]}");
        repository.parseAndSave(SubjectRecord.class, "{\"id\":11,\"name\":\"Tours\",\"symbol\":\"t\",\"color_from\":\"993366\","
                + "\"subject_type\":\"tour\",\"sort_key_conf_id\":7,"
                + "\"SubjectConfSubjectItem\":{\"id\":31,\"position\":2,\"subject_conf_id\":6},"
                + "\"Category\":[{\"id\":41,\"symbol\":\"t\",\"name\":\"Walks\",\"subject_id\":11}]}");
        repository.parseAndSave(Poi.class, "{\"id\":103,\"name\":\"Palace walk\",\"subject\":11,\"city\":20,\"category_id\":41,\"latitude\":48.861,"
                + "\"longitude\":2.335,\"featured\":0,\"is_tracking\":0}");
        repository.parseAndSave(PoiRelation.class, "{\"id\":901,\"poi_id\":103,\"relation_poi_id\":101}");
        try {
            Poi.saveAttractionDetails(new JSONArray("[{\"id\":101,\"Description\":{\"id\":801,\"text_html\":\"<p>The largest art museum.</p>\",\"lang\":\"en\"}},"
                + "{\"id\":103,\"Description\":{\"id\":802,\"text_html\":\"<p>A walk round the palace.</p>\",\"lang\":\"en\"}}]"), () -> true, repository);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        repository.clearAll();
    }

    /** The Louvre's page, opened from the subject list with its details stored. */
    public static PoiDialogFragment openSeededPlace() {
        return PoiDetailTest.openFirstPlace(GuideBrowserListActivityTest.openSubjectList(PoiPageSectionsTest::seedDetails));
    }

    /** The place's page fragment inside the dialog's pager. */
    public static GuidePoiFragment pageOf(PoiDialogFragment dialog) {
        return StartProgramTest.fragment(StartProgramTest.fragment(dialog.getChildFragmentManager(),
                PoiPagerFragment.class).getChildFragmentManager(), GuidePoiFragment.class);
    }

    public static String text(View page, String id) {
        return String.valueOf(((TextView) StartProgramTest.findView(page, id)).getText());
    }

    @Test
    public void thePageShowsItsSectionsAndItsLinksGoWhereTheCodeSendsThem() {
        PoiDialogFragment dialog = openSeededPlace();
        View page = dialog.getView();
        StartProgramTest.settleUntil(() -> StartProgramTest.findView(page, "poiRelatedRow").getVisibility() == View.VISIBLE);
        List<String> shown = GuideActivityTest.texts(page, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("+33 1 40 20 50 50") && shown.contains("info@louvre.example")
                && shown.contains("louvre.example") && shown.contains("The largest art museum.") && shown.contains("Palace walk"));
        String hours = text(page, "openingHoursTV");
        assertTrue(hours, hours.startsWith("Weekdays") && hours.contains("09:00") && hours.contains("18:00"));
        for (String row : new String[] {"callBtn", "sendMailBtn", "visitWebSiteBtn", "bookingInfoLL"}) {
            assertEquals(row, View.VISIBLE, StartProgramTest.findView(page, row).getVisibility());
        }

        StartProgramTest.findView(page, "bookingInfoTV").performClick();
        FragmentManager screen = dialog.requireActivity().getSupportFragmentManager();
        StartProgramTest.settleUntil(() -> StartProgramTest.fragment(screen, BaseWebDialog.class) != null);
        BaseWebDialog booking = StartProgramTest.fragment(screen, BaseWebDialog.class);
        assertTrue("the booking link opens in the web dialog", booking != null
                && String.valueOf(booking.getArguments()).contains("https://tickets.louvre.example"));

        GuidePoiFragment louvre = pageOf(dialog);
        ((ViewGroup) StartProgramTest.findView(page, "linkedPoiRV")).getChildAt(0).performClick();
        StartProgramTest.settleUntil(() -> StartProgramTest.fragment(louvre.getChildFragmentManager(), PoiDialogFragment.class) != null
                && GuideActivityTest.texts(StartProgramTest.fragment(louvre.getChildFragmentManager(), PoiDialogFragment.class).getView(),
                new ArrayList<>()).contains("Palace walk"));
        PoiDialogFragment walk = StartProgramTest.fragment(louvre.getChildFragmentManager(), PoiDialogFragment.class);
        assertEquals("Palace walk", text(walk.getView(), "titlePoiTV"));
    }
    /** E10: a museum shows its description shortened on its page; a tap on it opens the whole description. */
    @Test
    public void aShortenedDescriptionIsShownAndATapOpensItInFull() {
        PoiDialogFragment dialog = PoiDetailTest.openFirstPlace(GuideBrowserListActivityTest.openSubjectList(() -> {
            seedDetails();
            // The guide shows museums' descriptions shortened.
            GuideRepository repository = GuideRepository.getInstance(RuntimeEnvironment.getApplication());
            repository.parseAndSave(SubjectRecord.class, "{\"id\":10,\"name\":\"Museums\",\"symbol\":\"m\",\"color_from\":\"336699\","
                    + "\"subject_type\":\"museum\",\"sort_key_conf_id\":7,"
                    + "\"SubjectConfSubjectItem\":{\"id\":30,\"position\":1,\"subject_conf_id\":6,\"show_full_description\":false},"
                    + "\"Category\":[{\"id\":40,\"symbol\":\"m\",\"name\":\"Art\",\"subject_id\":10}]}");
            repository.clearAll();
        }));
        View page = dialog.getView();
        StartProgramTest.settleUntil(() -> StartProgramTest.findView(page, "descriptionInc").getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, StartProgramTest.findView(page, "descriptionInc").getVisibility());
        assertEquals("The largest art museum.", text(page, "descriptionTV"));

        GuidePoiFragment louvre = pageOf(dialog);
        StartProgramTest.findView(page, "descriptionInc").performClick();
        StartProgramTest.settleUntil(() -> StartProgramTest.fragment(louvre.getChildFragmentManager(), DescriptionDialog.class) != null);
        DescriptionDialog description = StartProgramTest.fragment(louvre.getChildFragmentManager(), DescriptionDialog.class);
        assertNotNull("the description opens", description);
        WebViewDialog content = StartProgramTest.fragment(description.getChildFragmentManager(), WebViewDialog.class);
        assertEquals("Louvre", text(content.getView(), "titleTV"));
        assertEquals(1, ((ViewGroup) StartProgramTest.findView(content.getView(), "webViewLL")).getChildCount());
        assertTrue(String.valueOf(description.getArguments()).contains("The largest art museum."));
    }
}
