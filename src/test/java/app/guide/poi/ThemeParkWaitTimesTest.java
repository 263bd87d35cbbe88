/*
 * Seeds a guide whose subject is of type amusement_park, with one place carrying a booking-info
 * website, then walks the UI from the guide home to the subject list to the place's page. It
 * checks that the page's booking-info block is visible with the text Wait times. It then taps the
 * block's inner text view and waits until a BaseWebDialog joins the list activity's fragments,
 * whose url argument must be the booking website.
 */
package app.guide.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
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

import app.database.GuideRepository;
import app.feedback.PoiDialogFragment;
import app.sync.db.Poi;
import app.sync.db.SubjectRecord;
import app.web.BaseWebDialog;

/**
 * A theme park's wait times come with the guide download (the park's booking info, its wait-time page); the
 * park's page, opened from the guide home through its subject's list, shows the "Wait times" button, and a tap opens
 * that page in the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ThemeParkWaitTimesTest {

    @Test
    public void aThemeParksPageShowsItsWaitTimesAndATapOpensThem() {
        // Starts from the shared guide seed; the subject and place below are saved on top of it.
        GuideActivityTest.seedGuide();
        // The guide's subject is a theme-park one, its park downloaded with its booking info.
        GuideRepository repository = GuideRepository.getInstance(RuntimeEnvironment.getApplication());
        repository.parseAndSave(SubjectRecord.class, "{\"id\":10,\"name\":\"Theme parks\",\"symbol\":\"m\","
                + "\"color_from\":\"336699\",\"subject_type\":\"amusement_park\",\"sort_key_conf_id\":7,"
                + "\"SubjectConfSubjectItem\":{\"id\":30,\"position\":1,\"subject_conf_id\":6},"
                + "\"Category\":[{\"id\":40,\"symbol\":\"m\",\"name\":\"Rides\",\"subject_id\":10}]}");
        // The place links to subject 10 and category 40 above, and its booking info's website is
        // the URL the tap must open.
        repository.parseAndSave(Poi.class, "{\"id\":111,\"name\":\"Parc Example\",\"subject\":10,\"city\":20,\"category_id\":40,"
                + "\"latitude\":48.87,\"longitude\":2.78,\"featured\":0,\"is_tracking\":0,"
                + "\"PoiBookingInfo\":[{\"id\":5,\"attraction\":111,\"website\":\"https://park.example/wait-times\"}]}");
        repository.clearAll();

        // A bare host activity launches the guide; GuideActivityTest.started then fetches each
        // screen launched, here the guide home and, below, the list opened from its first row.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideActivity.startGuide(host);
        Activity guide = GuideActivityTest.started(host);
        ((ViewGroup) StartProgramTest.findView(guide.getWindow().getDecorView(), "recyclerViewList")).getChildAt(0).performClick();
        Activity list = GuideActivityTest.started(guide);
        ((ViewGroup) StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc")).getChildAt(0).performClick();
        // Lets pending work finish so the place's page is attached before the fragments are read.
        StartProgramTest.settle();
        // The page sits one level down: the list's first fragment holds the PoiDialogFragment as
        // its first child.
        Fragment browser = ((FragmentActivity) list).getSupportFragmentManager().getFragments().get(0);
        PoiDialogFragment page = (PoiDialogFragment) browser.getChildFragmentManager().getFragments().get(0);

        View button = StartProgramTest.findView(page.getView(), "bookingInfoLL");
        assertNotNull(button);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The block's texts are gathered so a failing assertion prints what was shown instead.
        List<String> shown = GuideActivityTest.texts(button, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Wait times"));

        // The tap (the button's inner target) opens the park's wait-time page in the app's web page.
        StartProgramTest.findView(button, "bookingInfoTV").performClick();
        // The web page opens asynchronously, so the test waits for it before reading it.
        StartProgramTest.settleUntil(() -> waitTimesPage(list) != null);
        BaseWebDialog waitTimes = waitTimesPage(list);
        assertNotNull("the tap opens the wait-time page", waitTimes);
        // The URL travels in the dialog's arguments under url_web_view_key.
        assertEquals("https://park.example/wait-times", waitTimes.requireArguments().getString("url_web_view_key"));
    }

    /**
     * Returns the first BaseWebDialog among the screen's fragments, or null while none is
     * attached.
     */
    private static BaseWebDialog waitTimesPage(Activity screen) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseWebDialog) return (BaseWebDialog) f;
        }
        return null;
    }
}
