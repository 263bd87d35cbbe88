/*
 * Robolectric tests that open a place's page and check its sections. seedDetails stores a fuller
 * record of place 101 through GuideRepository: hours, contact, booking, two pictures, a
 * description and a linked place 103 in a second subject. openSeededPlace passes seedDetails to
 * openSubjectList as its setup callback, then taps the list's first row. Page content loads
 * asynchronously, so each step waits with StartProgramTest.settleUntil for a view or fragment to
 * appear before asserting on it. report() drives the error-report menu, and runGuideSync pushes
 * the queued SyncGuideWorker past its constraints so the tests can read what reached the backend's
 * /suggestions endpoint.
 */
package com.velbevik.view.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.velbevik.StartProgramTest;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivityTest;
import com.velbevik.view.guide.GuideActivityTest;
import com.velbevik.view.more.MorePanelListActivity;
import com.velbevik.view.poi.items.pager.PoiPagerFragment;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.SyncGuideWorker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import app.database.GuideRepository;
import app.database.TripDatabase;
import app.dialog.UserMessageDialog;
import app.feedback.PoiErrorReportDialog;
import app.feedback.PoiDialogFragment;
import app.guide.poi.GuidePoiFragment;
import app.sync.db.Poi;
import app.sync.db.PoiRelation;
import app.sync.SyncTask;
import app.sync.SyncTask.SyncType;
import app.sync.db.SubjectRecord;
import app.task.TaskExecutor;
import app.web.BaseWebDialog;
import app.web.DescriptionDialog;
import backend.BackendStandIn;
import backend.StandInTraveller;
import webdialog.WebViewDialog;

/** The sections of a place's page (hours, contact, description, linked places, booking). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class PoiPageSectionsTest {

    /** Stores the Louvre again the way the guide download does, with hours, contact, booking, pictures, a description and a linked tour. */
    public static void seedDetails() {
        // All records are saved through the repository's parseAndSave, the same path the guide
        // download uses, so the page reads them the way it reads downloaded data.
        Context app = RuntimeEnvironment.getApplication();
        GuideRepository repository = GuideRepository.getInstance(app);
        // The OperationHour, PoiBookingInfo and Picture arrays are nested in the place and point
        // back to it through "attraction": 101. The hours cover Monday to Friday, 9:00 to 18:00,
        // closed at weekends; the main test expects them rendered as "Weekdays" with zero-padded
        // times 09:00 and 18:00.
        repository.parseAndSave(Poi.class, "{\"id\":101,\"name\":\"Louvre\",\"subject\":10,\"city\":20,\"category_id\":40,\"latitude\":48.86,"
                + "\"longitude\":2.33,\"featured\":0,\"is_tracking\":0,\"house_no\":\"514\",\"street\":\"Rua Rei Ramiro\",\"municipality\":\"Vila Nova de Gaia\",\"phone\":\"+33 1 40 20 50 50\",\"email\":\"info@louvre.example\","
                + "\"homepage\":\"https://www.louvre.example/visit\","
                + "\"OperationHour\":[{\"id\":501,\"attraction\":101,\"monday\":true,\"tuesday\":true,\"wednesday\":true,\"thursday\":true,\"friday\":true,"
                + "\"saturday\":false,\"sunday\":false,\"start_time_hour\":9,\"start_time_min\":0,\"end_time_hour\":18,\"end_time_min\":0,"
                + "\"range_type\":\"all_year\",\"state\":\"open\"}],"
                + "\"PoiBookingInfo\":[{\"id\":601,\"attraction\":101,\"website\":\"https://tickets.louvre.example\"}],"
                + "\"Picture\":[{\"id\":701,\"attraction\":101,\"image_file_name\":\"louvre.jpg\",\"position\":1},"
                + "{\"id\":702,\"attraction\":101,\"image_file_name\":\"pyramid.jpg\",\"position\":2}]}");
        // Subject 10 owns category 40 ("Art"), the Louvre's category, and shows full descriptions;
        // the shortened-description test saves this same record again with show_full_description
        // false.
        repository.parseAndSave(SubjectRecord.class, "{\"id\":10,\"name\":\"Museums\",\"symbol\":\"m\",\"color_from\":\"336699\","
                + "\"subject_type\":\"museum\",\"sort_key_conf_id\":7,"
                + "\"SubjectConfSubjectItem\":{\"id\":30,\"position\":1,\"subject_conf_id\":6,\"show_full_description\":true},"
                + "\"Category\":[{\"id\":40,\"symbol\":\"m\",\"name\":\"Art\",\"subject_id\":10}]}");
        // A second subject with its own category 41 is needed so that place 103 has a subject and
        // category of its own.
        repository.parseAndSave(SubjectRecord.class, "{\"id\":11,\"name\":\"Tours\",\"symbol\":\"t\",\"color_from\":\"993366\","
                + "\"subject_type\":\"tour\",\"sort_key_conf_id\":7,"
                + "\"SubjectConfSubjectItem\":{\"id\":31,\"position\":2,\"subject_conf_id\":6},"
                + "\"Category\":[{\"id\":41,\"symbol\":\"t\",\"name\":\"Walks\",\"subject_id\":11}]}");
        // Place 103 has only base fields; its name is what the Louvre's linked-places row is
        // expected to show.
        repository.parseAndSave(Poi.class, "{\"id\":103,\"name\":\"Palace walk\",\"subject\":11,\"city\":20,\"category_id\":41,\"latitude\":48.861,"
                + "\"longitude\":2.335,\"featured\":0,\"is_tracking\":0}");
        // The relation goes from 103 to 101, and the main test expects 103 to appear in the
        // Louvre's linkedPoiRV list.
        repository.parseAndSave(PoiRelation.class, "{\"id\":901,\"poi_id\":103,\"relation_poi_id\":101}");
        try {
            // Descriptions are stored through Poi.saveAttractionDetails rather than parseAndSave,
            // and are keyed by each place's server id (101 and 103). The supplier always answers
            // true.
            Poi.saveAttractionDetails(new JSONArray("[{\"id\":101,\"Description\":{\"id\":801,\"text_html\":\"<p>The largest art museum.</p>\",\"lang\":\"en\"}},"
                + "{\"id\":103,\"Description\":{\"id\":802,\"text_html\":\"<p>A walk round the palace.</p>\",\"lang\":\"en\"}}]"), () -> true, repository);
        } catch (JSONException e) {
            // The JSON literal is fixed, so a JSONException can only come from a broken literal;
            // rethrowing it as an AssertionError fails the test at this point.
            throw new AssertionError(e);
        }
        repository.clearAll();
    }

    /** The Louvre's page, opened from the subject list with its details stored. */
    public static PoiDialogFragment openSeededPlace() {
        // The list's first row is expected to be the Louvre, so the returned dialog shows place
        // 101 with every detail saved by seedDetails.
        return PoiDetailTest.openFirstPlace(GuideBrowserListActivityTest.openSubjectList(PoiPageSectionsTest::seedDetails));
    }

    /** The place's page fragment inside the dialog's pager. */
    public static GuidePoiFragment pageOf(PoiDialogFragment dialog) {
        // The page sits two fragment managers deep: the dialog's child manager holds a
        // PoiPagerFragment, and that fragment's child manager holds the GuidePoiFragment.
        return StartProgramTest.fragment(StartProgramTest.fragment(dialog.getChildFragmentManager(),
                PoiPagerFragment.class).getChildFragmentManager(), GuidePoiFragment.class);
    }

    /**
     * Finds a view by its id name and reads its text. The view must be a TextView or the cast
     * fails. String.valueOf gives "null" when the text is null, so an assertion fails with a
     * readable message instead of a NullPointerException.
     */
    public static String text(View page, String id) {
        return String.valueOf(((TextView) StartProgramTest.findView(page, id)).getText());
    }

    /**
     * Checks in one flow that the contact, description and linked-place sections render, and that
     * the booking link and a linked place open the right dialogs.
     */
    @Test
    public void thePageShowsItsSectionsAndItsLinksGoWhereTheCodeSendsThem() {
        PoiDialogFragment dialog = openSeededPlace();
        View page = dialog.getView();
        // The linked-places row is waited for explicitly; the assertions below read its content,
        // including the linked place's name.
        StartProgramTest.settleUntil(() -> StartProgramTest.findView(page, "poiRelatedRow").getVisibility() == View.VISIBLE);
        List<String> shown = GuideActivityTest.texts(page, new ArrayList<>());
        // The homepage is expected as a bare host, without the scheme, the www prefix or the path
        // stored in the seed. The description must appear without its HTML paragraph tags.
        assertTrue(shown.toString(), shown.contains("+33 1 40 20 50 50") && shown.contains("info@louvre.example")
                && shown.contains("louvre.example") && shown.contains("The largest art museum.") && shown.contains("Palace walk"));
        // Monday to Friday true and weekends false collapse into a "Weekdays" label, and 9:0 and
        // 18:0 are formatted with two digits each.
        String hours = text(page, "openingHoursTV");
        assertTrue(hours, hours.startsWith("Weekdays") && hours.contains("09:00") && hours.contains("18:00"));
        // Each of these four rows has its source data in the seed (phone, e-mail, homepage,
        // booking info), so each must be visible.
        for (String row : new String[] {"callBtn", "sendMailBtn", "visitWebSiteBtn", "bookingInfoLL"}) {
            assertEquals(row, View.VISIBLE, StartProgramTest.findView(page, row).getVisibility());
        }

        // The booking web dialog is added to the activity's own fragment manager, not to the POI
        // dialog's child manager, so it is looked up on the screen's manager.
        StartProgramTest.findView(page, "bookingInfoTV").performClick();
        FragmentManager screen = dialog.requireActivity().getSupportFragmentManager();
        StartProgramTest.settleUntil(() -> StartProgramTest.fragment(screen, BaseWebDialog.class) != null);
        BaseWebDialog booking = StartProgramTest.fragment(screen, BaseWebDialog.class);
        // The booking website is checked through the text form of the dialog's arguments Bundle,
        // which lists the stored URL.
        assertTrue("the booking link opens in the web dialog", booking != null
                && String.valueOf(booking.getArguments()).contains("https://tickets.louvre.example"));

        // The page fragment is fetched before the tap because the linked place's dialog is added
        // to this page's child manager.
        GuidePoiFragment louvre = pageOf(dialog);
        ((ViewGroup) StartProgramTest.findView(page, "linkedPoiRV")).getChildAt(0).performClick();
        // The wait covers both conditions: the dialog exists, and its view already shows the
        // walk's name. The dialog can exist before its content has loaded.
        StartProgramTest.settleUntil(() -> StartProgramTest.fragment(louvre.getChildFragmentManager(), PoiDialogFragment.class) != null
                && GuideActivityTest.texts(StartProgramTest.fragment(louvre.getChildFragmentManager(), PoiDialogFragment.class).getView(),
                new ArrayList<>()).contains("Palace walk"));
        PoiDialogFragment walk = StartProgramTest.fragment(louvre.getChildFragmentManager(), PoiDialogFragment.class);
        // The title view holds the linked place's name, which shows that the new dialog opened
        // place 103 and not 101.
        assertEquals("Palace walk", text(walk.getView(), "titlePoiTV"));
    }

    /** The mail button of a place with an e-mail address writes to that address. */
    @Test
    public void theMailButtonWritesToThePlacesAddress() {
        // Uses the full seed, so the place has an e-mail address and the mail button becomes
        // visible.
        PoiDialogFragment dialog = openSeededPlace();
        View mail = StartProgramTest.findView(dialog.getView(), "sendMailBtn");
        // The button only turns visible after the page has loaded the contact data, so the click
        // waits for that.
        StartProgramTest.settleUntil(() -> mail.getVisibility() == View.VISIBLE);
        mail.performClick();
        // Robolectric records the intent that the click tried to start. An ACTION_SENDTO intent
        // with a mailto URI of the seeded address shows the button writes to the place's address.
        android.content.Intent sent = Shadows.shadowOf(dialog.requireActivity()).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto:info@louvre.example", String.valueOf(sent.getData()));
    }

    /** A museum shows its description shortened on its page; a tap on it opens the whole description. */
    @Test
    public void aShortenedDescriptionIsShownAndATapOpensItInFull() {
        // This setup callback runs seedDetails first, then saves subject 10 again. Because the
        // later save of the same subject id wins, the Louvre's subject ends with
        // show_full_description false.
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
        // The description block appears only once the page has read its description, so the test
        // waits for it.
        StartProgramTest.settleUntil(() -> StartProgramTest.findView(page, "descriptionInc").getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, StartProgramTest.findView(page, "descriptionInc").getVisibility());
        // In the shortened form the text view holds the description's plain text, with the HTML
        // paragraph tags removed.
        assertEquals("The largest art museum.", text(page, "descriptionTV"));

        GuidePoiFragment louvre = pageOf(dialog);
        // A tap on the shortened block opens the whole description as a DescriptionDialog in the
        // page's child manager.
        StartProgramTest.findView(page, "descriptionInc").performClick();
        StartProgramTest.settleUntil(() -> StartProgramTest.fragment(louvre.getChildFragmentManager(), DescriptionDialog.class) != null);
        DescriptionDialog description = StartProgramTest.fragment(louvre.getChildFragmentManager(), DescriptionDialog.class);
        assertNotNull("the description opens", description);
        // DescriptionDialog hosts a WebViewDialog as a child fragment. Its title is the place's
        // name, and its webViewLL container is expected to hold exactly one child.
        WebViewDialog content = StartProgramTest.fragment(description.getChildFragmentManager(), WebViewDialog.class);
        assertEquals("Louvre", text(content.getView(), "titleTV"));
        assertEquals(1, ((ViewGroup) StartProgramTest.findView(content.getView(), "webViewLL")).getChildCount());
        // The full HTML description is passed to the dialog through its arguments, so it is
        // checked in their text form.
        assertTrue(String.valueOf(description.getArguments()).contains("The largest art museum."));
    }

    /** The page's error report asks the chosen detail (the description) and sends it with the guide's sync. */
    @Test
    public void aReportedDescriptionIsAskedAndReachesTheServer() throws Exception {
        // The test WorkManager gets a single-thread executor, so the queued guide sync runs on a
        // worker thread and not on the test thread. runGuideSync then waits for it to finish.
        Context app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        // The backend is stopped in the finally block, so a failed assertion does not leave it
        // running for later tests.
        BackendStandIn backend = StandInTraveller.start(app);
        try {
            // The report asks what is wrong with the description.
            UserMessageDialog ask = report(pageOf(openSeededPlace()), "Description");
            assertNotNull("the report asks the details", ask);
            // The form's title repeats the menu row the user chose, here "Description".
            assertEquals("Description", text(ask.requireView(), "titleGuidePoiRateActivity"));
            ((TextView) StartProgramTest.findView(ask.requireView(), "messageET")).setText("It closes on Tuesdays.");
            // Sending only records the correction; nothing reaches the server until runGuideSync
            // runs the guide's sync.
            StartProgramTest.findView(ask.requireView(), "sendBtn").performClick();

            runGuideSync(app);
            // The first suggestion item carries the corrections under data.poi_correction.
            JSONObject sent = backend.items("/suggestions").getJSONObject(0).getJSONObject("data")
                    .getJSONArray("poi_correction").getJSONObject(0);
            // The correction is sent under the place's server id 101, and its type is the
            // lower-case form of the menu row's text.
            assertEquals(101, sent.getInt("poi_id"));
            assertEquals("description", sent.getString("type"));
            assertEquals("It closes on Tuesdays.", sent.getString("info"));
        } finally {
            StandInTraveller.stop(backend);
        }
    }

    /** "Address & Contact" opens the report form with the address the page shows. */
    @Test
    public void aReportedAddressStartsFromTheAddressThePageShows() {
        // This test only reads the page's fields and the form, so it needs no backend or
        // WorkManager setup.
        GuidePoiFragment louvre = pageOf(openSeededPlace());
        StartProgramTest.settleUntil(() -> louvre.contactInfoText.getVisibility() == View.VISIBLE);
        // The contact line combines house number, street and municipality as "house street,
        // municipality". For the seed this gives 514 Rua Rei Ramiro, then the municipality after a
        // comma.
        assertEquals("514 Rua Rei Ramiro, Vila Nova de Gaia", String.valueOf(louvre.contactInfoText.getText()));
        UserMessageDialog ask = report(louvre, "Address & Contact");
        // The report form's message field starts prefilled with the same address text the page
        // shows.
        assertEquals("514 Rua Rei Ramiro, Vila Nova de Gaia", text(ask.requireView(), "messageET"));
    }

    /** A picture suggested from the error report of the guide's first place (row key 1) counts in the profile stats and is sent by the next sync. */
    @Test
    public void aPictureSuggestedForTheFirstPlaceIsCountedAndSent() throws Exception {
        // WorkManager and the backend are set up as in the description test, because this test
        // also ends with a guide sync.
        Context app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        BackendStandIn backend = StandInTraveller.start(app);
        // Registers statistics for the external storage directory (block count 100000, free and
        // available 50000), so code that checks storage space sees room for the picked picture.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        // Clearing the repository singleton and releasing the database's resources makes the next
        // open start again, so the place gets local id 1 while its server id stays 101.
        GuideRepository.instance = null; // a fresh database: the guide's places are its first rows
        TripDatabase.getInstance(app).releaseResources();
        try {
            // This test opens the first place with the default list seeding, without seedDetails.
            GuidePoiFragment louvre = pageOf(PoiDetailTest.openFirstPlace());
            // The local id 1 is checked first; the last assertion then shows that the upload uses
            // server id 101 and not this local id.
            assertEquals("the Louvre is the first place stored", 1, louvre.poi.localPoiId);
            // The returned form is ignored. This menu row starts the photo picker instead, which
            // is read from the started intents below.
            report(louvre, "Suggest a picture");
            android.content.Intent picker = Shadows.shadowOf(louvre.requireActivity()).getNextStartedActivity();
            assertNotNull("the photo picker is started", picker);
            // Answers the picker with RESULT_OK and an image URI, as a user's choice would, and
            // lets the page handle the result.
            Shadows.shadowOf(louvre.requireActivity()).receiveResult(picker, Activity.RESULT_OK,
                    new android.content.Intent().setData(journal6.NoteEditDialogPictureTest.aPicture("louvre-now.png")));
            StartProgramTest.settle();

            // Signs in before the More panel is built, so the profile's statistics are read for a
            // signed-in user.
            StandInTraveller.signIn(app, 5, "ann");
            View stats = StartProgramTest.findView(Robolectric.buildActivity(MorePanelListActivity.class).setup().get()
                    .getWindow().getDecorView(), "userStatInc");
            // The stats block is expected to hold six texts; the one at index 4 is the count of
            // suggested pictures, which must now be "1".
            StartProgramTest.settleUntil(() -> GuideActivityTest.texts(stats, new ArrayList<>()).size() == 6);
            assertEquals("one picture suggested", "1", GuideActivityTest.texts(stats, new ArrayList<>()).get(4));

            // The guide sync is queued explicitly through SyncTask on the disk thread, and
            // runGuideSync then runs it to its end.
            TaskExecutor.runOnDiskThread(new SyncTask(app, SyncType.ENQUEUE_GUIDE_SYNC)); // the guide's next sync
            runGuideSync(app);
            // The upload is multipart. The backend stores each form field as a file under the
            // suggestion's id, so the picture's poi_id field is read by that id and must hold the
            // server id 101.
            int sent = backend.items("/suggestions").getJSONObject(0).getInt("id");
            assertEquals("101", new String(backend.file("/files/suggestions/" + sent + "/suggestion[pictures_attributes][0][poi_id]")));
        } finally {
            StandInTraveller.stop(backend);
        }
    }

    /** Taps the page's error report and the menu's row with the given text; returns the form it opens. */
    private static UserMessageDialog report(GuidePoiFragment page, String row) {
        // Waits for the report link to become visible before tapping it.
        StartProgramTest.settleUntil(() -> page.reportErrorText.getVisibility() == View.VISIBLE);
        page.reportErrorText.performClick();
        StartProgramTest.settle();
        // shownFragment picks the PoiErrorReportDialog from the page's child manager.
        PoiErrorReportDialog report = StartProgramTest.shownFragment(page.getChildFragmentManager(), PoiErrorReportDialog.class);
        RecyclerView rows = (RecyclerView) StartProgramTest.findView(report.requireView(), "recyclerViewList");
        // RecyclerView only creates its row views during layout. Measuring at 1080 wide and up to
        // 1920 high, then laying out, gives getChildCount rows to search.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 1920);
        // Every row whose texts contain the label is clicked. If none matches, nothing is clicked
        // and the returned form may be null, which the callers' assertions then report.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (GuideActivityTest.texts(rows.getChildAt(i), new ArrayList<>()).contains(row)) {
                rows.getChildAt(i).performClick();
            }
        }
        StartProgramTest.settle();
        // The chosen row's form is looked up in the page's child manager, where the report dialog
        // also lives.
        return StartProgramTest.shownFragment(page.getChildFragmentManager(), UserMessageDialog.class);
    }

    /** The guide sync that is queued, let through its constraints and run to its end. */
    private static void runGuideSync(Context app) {
        // The unique work name is built from SyncGuideWorker and the guide key "par", which the
        // guide data in this file also uses as its product sku.
        String sync = BaseWorker.getUniqueWorkName(app, SyncGuideWorker.class, "par");
        // Waits for the work to be queued, because enqueuing may still be running on another
        // thread.
        StartProgramTest.settleUntil(() -> !works(app, sync).isEmpty());
        // The test driver marks all constraints met for the first matching work, so it runs now
        // instead of waiting for network or other conditions.
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(works(app, sync).get(0).getId());
        // isFinished is true for succeeded, failed and cancelled work, so the assertions that
        // follow decide whether the data reached the backend.
        StartProgramTest.settleUntil(() -> works(app, sync).get(0).getState().isFinished());
    }

    /**
     * Blocks on the WorkManager future for the unique work's info list, and turns its checked
     * exceptions into an AssertionError so the lambdas above can call it.
     */
    private static List<WorkInfo> works(Context app, String name) {
        try {
            return WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A place's prices are shown in its guide's currency (euros in Paris), not in the home currency. */
    @Test
    public void aPlacesPricesAreShownInItsGuidesCurrency() {
        // The setup callback stores a currency, a guide whose city uses it, a price category and
        // the Louvre with one price. It does not call seedDetails.
        GuidePoiFragment louvre = pageOf(PoiDetailTest.openFirstPlace(GuideBrowserListActivityTest.openSubjectList(() -> {
            // Paris pays in euros; the guide's price categories hold the Louvre's adult ticket.
            GuideRepository repository = GuideRepository.getInstance(RuntimeEnvironment.getApplication());
            // The euro record has symbol € and a rate of 0.9.
            repository.parseAndSave(app.sync.db.Currency2.class, "{\"id\":2,\"name\":\"EUR\",\"long_name\":\"Euro\",\"symbol\":\"\u20ac\",\"rate\":0.9}");
            // City 20, the Louvre's city, points at currency 2. The guide's price_category_conf_id
            // 8 matches the PriceCategoryConfItem of category 50 below.
            repository.parseAndSave(app.sync.db.Guide.class, "{\"id\":3,\"product_sku\":\"par\",\"name\":\"Paris\","
                    + "\"screen_item_conf_id\":5,\"subject_conf_id\":6,\"sort_key_conf_id\":7,\"price_category_conf_id\":8,\"is_app\":1,\"has_genius\":0,"
                    + "\"filter_by_city\":0,\"filter_by_city_area\":0,\"ar_max_distance\":\"1000\","
                    + "\"City\":[{\"id\":20,\"guide_id\":3,\"name\":\"Paris\",\"product_sku\":\"par\",\"city_type_id\":1,\"currency_id\":2}],"
                    + "\"CityType\":[{\"id\":1,\"product_sku\":\"city\",\"name\":\"City\"}]}");
            repository.parseAndSave(app.sync.db.PriceCategory.class, "{\"id\":50,\"name\":\"Adult\",\"PriceCategoryConfItem\":{\"id\":60,\"price_category_conf_id\":8}}");
            // The Louvre is saved again with a PoiPriceCategory linking category 50 ("Adult") to
            // price 22.
            repository.parseAndSave(Poi.class, "{\"id\":101,\"name\":\"Louvre\",\"subject\":10,\"city\":20,\"category_id\":40,\"latitude\":48.86,"
                    + "\"longitude\":2.33,\"featured\":0,\"is_tracking\":0,\"PoiPriceCategory\":[{\"id\":70,\"attraction\":101,\"price_category_id\":50,\"price\":22}]}");
            repository.clearAll();
        })));
        // The price row shows only after the page has loaded the prices, so the test waits for it.
        StartProgramTest.settleUntil(() -> louvre.priceRow.getVisibility() == View.VISIBLE);
        String prices = String.valueOf(louvre.priceText.getText());
        // The stored price 22 is shown with the city's € symbol and not converted by the 0.9 rate,
        // which would give 19.8. The expected text therefore starts with the category name, then
        // €22.
        assertTrue(prices, prices.startsWith("Adult: \u20ac22"));
    }
}
