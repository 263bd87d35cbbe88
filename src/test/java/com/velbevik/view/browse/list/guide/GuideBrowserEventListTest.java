/*
 * Shifts the default time zone so that the local clock reads a chosen hour. Each test then seeds
 * an event-type subject "Concerts", its home-screen item and places with different opening
 * periods. It opens the guide home, taps the subject's row and reads the texts of the list that
 * starts. The @Before method sets the afternoon zone for every test, and the second test replaces
 * that zone at its own start. The @After method restores the zone captured when the test instance
 * was built.
 */
package com.velbevik.view.browse.list.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velbevik.StartProgramTest;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.guide.GuideActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.database.GuideRepository;
import app.sync.db.GuideScreenItem;
import app.sync.db.Poi;
import app.sync.db.SubjectRecord;
import app.ui.panel.GuidePanelTest;

/**
 * Events: an event subject on the guide home opens the guide list on that subject, which lists the events of the
 * day, at any hour of it (nothing in the app starts events.EventListActivity; event subjects open in the guide list).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideBrowserEventListTest {

    private final TimeZone zone = TimeZone.getDefault();

    /** The device's clock shows the afternoon (17:xx, in a zone chosen for it), whatever the hour where the test runs. */
    @Before
    public void afternoon() {
        int utcHour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        // Picks the whole-hour offset in -12..+11 that turns the current UTC hour into 17. With
        // utcHour 20: floorMod(17-20+12, 24) = 9, minus 12 gives UTC-3, and 20-3 = 17. With
        // utcHour 3: floorMod(26, 24) = 2, minus 12 gives UTC-10, so the local clock reads 17 on
        // the day before.
        TimeZone.setDefault(TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(Math.floorMod(17 - utcHour + 12, 24) - 12)));
    }

    @After
    public void zoneBack() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void anEventSubjectRowListsTheEventsOfTheDay() {
        Context context = RuntimeEnvironment.getApplication();
        GuideActivityTest.seedGuide();
        GuideRepository repository = GuideRepository.getInstance(context);
        repository.parseAndSave(SubjectRecord.class, "{\"id\":11,\"name\":\"Concerts\",\"symbol\":\"c\","
                + "\"color_from\":\"993366\",\"subject_type\":\"event\",\"sort_key_conf_id\":7,"
                + "\"SubjectConfSubjectItem\":{\"id\":31,\"position\":2,\"subject_conf_id\":6},"
                + "\"Category\":[{\"id\":41,\"symbol\":\"c\",\"name\":\"Jazz\",\"subject_id\":11}]}");
        repository.parseAndSave(GuideScreenItem.class, "{\"id\":2,\"screen_item_conf_id\":5,\"position\":2,"
                + "\"model_id\":11,\"model_type\":\"Subject\",\"section\":1}");
        // Jazz night has no OperationHour record, and the list is still expected to show it.
        repository.parseAndSave(Poi.class, "{\"id\":201,\"name\":\"Jazz night\",\"subject\":11,\"city\":20,\"category_id\":41,"
                + "\"latitude\":48.85,\"longitude\":2.35,\"featured\":0,\"is_tracking\":0}");
        // Held only next month: not an event of today.
        LocalDate from = LocalDate.now().plusDays(30);
        // The dates come from LocalDate.now() in the zone set by afternoon(), so "today" is the
        // same date the app sees; the period starts 30 days ahead and ends a day later.
        repository.parseAndSave(Poi.class, "{\"id\":202,\"name\":\"Opera gala\",\"subject\":11,\"city\":20,\"category_id\":41,"
                + "\"latitude\":48.87,\"longitude\":2.33,\"featured\":0,\"is_tracking\":0,\"OperationHour\":[{\"id\":301,\"attraction\":202,"
                + "\"range_type\":\"for_period\",\"state\":\"open\",\"start_date\":\"" + from + "\",\"end_date\":\"" + from.plusDays(1)
                + "\",\"monday\":true,\"tuesday\":true,\"wednesday\":true,\"thursday\":true,\"friday\":true,\"saturday\":true,"
                + "\"sunday\":true,\"start_time_hour\":20,\"end_time_hour\":23}]}");
        // Held every day of the week around today: an event of today, in the afternoon too.
        LocalDate today = LocalDate.now();
        // Street fair runs from two days before today to seven days after, every weekday, from 10
        // to 23, so at 17:xx both its dates and its hours include now.
        repository.parseAndSave(Poi.class, "{\"id\":203,\"name\":\"Street fair\",\"subject\":11,\"city\":20,\"category_id\":41,"
                + "\"latitude\":48.86,\"longitude\":2.34,\"featured\":0,\"is_tracking\":0,\"OperationHour\":[{\"id\":302,\"attraction\":203,"
                + "\"range_type\":\"for_period\",\"state\":\"open\",\"start_date\":\"" + today.minusDays(2) + "\",\"end_date\":\""
                + today.plusDays(7) + "\",\"monday\":true,\"tuesday\":true,\"wednesday\":true,\"thursday\":true,\"friday\":true,"
                + "\"saturday\":true,\"sunday\":true,\"start_time_hour\":10,\"end_time_hour\":23}]}");
        repository.clearAll();

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideActivity.startGuide(host);
        Activity guide = GuideActivityTest.started(host);
        View row = GuidePanelTest.withText(guide.getWindow().getDecorView(), "Concerts");
        assertNotNull("the guide home shows the event subject", row);
        GuidePanelTest.tapRow(row);
        Activity list = GuideActivityTest.started(guide);

        // The event subject opens GuideBrowserListActivity, the general guide list, not a separate
        // event screen.
        assertEquals(GuideBrowserListActivity.class, list.getClass());
        List<String> shown = GuideActivityTest.texts(StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc"), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Jazz night") && shown.contains("Street fair"));
        assertFalse(shown.toString(), shown.contains("Opera gala"));
    }

    /** At 09:xx (in a zone from UTC-11 to UTC+12 chosen for it) a one-day event of today from 12:00 to 13:00 is listed. */
    @Test
    public void aOneDayEventLaterTodayIsListedInTheMorning() {
        int utcHour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        // Same formula as in afternoon(), with the range moved to -11..+12 so the local hour is 9.
        // With utcHour 22: floorMod(9-22+11, 24) = 22, minus 11 gives UTC+11, and 22+11 = 33, that
        // is 09 on the next day. With utcHour 0: floorMod(20, 24) - 11 gives UTC+9.
        TimeZone.setDefault(TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(Math.floorMod(9 - utcHour + 11, 24) - 11)));
        Context context = RuntimeEnvironment.getApplication();
        GuideActivityTest.seedGuide();
        GuideRepository repository = GuideRepository.getInstance(context);
        repository.parseAndSave(SubjectRecord.class, "{\"id\":11,\"name\":\"Concerts\",\"symbol\":\"c\",\"subject_type\":\"event\","
                + "\"sort_key_conf_id\":7,\"SubjectConfSubjectItem\":{\"id\":31,\"position\":2,\"subject_conf_id\":6},"
                + "\"Category\":[{\"id\":41,\"symbol\":\"c\",\"name\":\"Jazz\",\"subject_id\":11}]}");
        repository.parseAndSave(GuideScreenItem.class, "{\"id\":2,\"screen_item_conf_id\":5,\"position\":2,\"model_id\":11,\"model_type\":\"Subject\",\"section\":1}");
        LocalDate today = LocalDate.now();
        // A one-day period (start and end both today) from 12 to 13, so at 09:xx it has not begun;
        // the list is still expected to show it, meaning an event later the same day counts as an
        // event of today.
        repository.parseAndSave(Poi.class, "{\"id\":204,\"name\":\"Midday concert\",\"subject\":11,\"city\":20,\"category_id\":41,"
                + "\"latitude\":48.86,\"longitude\":2.34,\"featured\":0,\"is_tracking\":0,\"OperationHour\":[{\"id\":303,\"attraction\":204,"
                + "\"range_type\":\"for_period\",\"state\":\"open\",\"start_date\":\"" + today + "\",\"end_date\":\"" + today
                + "\",\"monday\":true,\"tuesday\":true,\"wednesday\":true,\"thursday\":true,\"friday\":true,\"saturday\":true,"
                + "\"sunday\":true,\"start_time_hour\":12,\"end_time_hour\":13}]}");
        repository.clearAll();

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideActivity.startGuide(host);
        Activity guide = GuideActivityTest.started(host);
        GuidePanelTest.tapRow(GuidePanelTest.withText(guide.getWindow().getDecorView(), "Concerts"));
        Activity list = GuideActivityTest.started(guide);
        List<String> shown = GuideActivityTest.texts(StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc"), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Midday concert"));
    }
}
