/*
 * Drives the booking-options deep link end to end against the shared trip database. Rows seeded
 * through GuideDataReset's db give the traveller's voyage a group with two linked booking offers,
 * plus a third offer linked only to another group. The link is handled on a bare activity, and the
 * test waits for the GuideListFragment that appears, reads the rows' labels and taps the first.
 * The tap is expected to add an app.web.BaseWebDialog whose arguments carry the tapped offer's
 * URL.
 */
package app.guides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.guide.DeepLinkHandler;
import app.guide.TripAction;

/** The trip menu's booking options list the booking links of the traveller's group; a tap opens its page. */
@RunWith(RobolectricTestRunner.class)
public class GuideListFragmentTest extends GuideDataReset {

    @Test
    public void bookingOptionsListTheGroupsLinksAndATapOpensOne() throws Exception {
        // Voyage 900 belongs to group 33, and ZGROUPANCILLARY links group 33 to offers 71 and 72
        // but offer 73 only to group 34, so exactly two rows are expected.
        for (String sql : new String[] {
                "insert into ZVOYAGE (ZIDMTRIP, ZNAME, ZGROUPID) values (900, 'Rhine cruise', 33)",
                "insert into ZTI_TRIPROLE_RELATION (ZTRIPROLEID, ZVOYAGEID, ZTRAVELTYPE, ZISMAIN) values (2, 900, 1, 1)",
                "insert into ZGROUPINFO (ZGROUPID, zname) values (33, 'Rhine travel')",
                "insert into ZANCILLARY (ZIDMTRIP, ZNAME, ZURL, ZTYPE, ZISCUSTOM, ZSYMBOL) values (71, 'Hotels', 'https://hotels.example/book', 'accommodation', 0, 'H')",
                "insert into ZANCILLARY (ZIDMTRIP, ZNAME, ZURL, ZTYPE, ZISCUSTOM, ZSYMBOL) values (72, 'Insurance', 'https://cover.example/quote', 'insurance', 0, 'I')",
                // A link of another group is not offered.
                "insert into ZANCILLARY (ZIDMTRIP, ZNAME, ZURL, ZTYPE, ZISCUSTOM, ZSYMBOL) values (73, 'Cars', 'https://cars.example/', 'car_rental', 0, 'C')",
                "insert into ZGROUPANCILLARY (ZGROUPID, ZANCILLARY, ZANCILLARYISCUSTOM) values (33, 71, 0)",
                "insert into ZGROUPANCILLARY (ZGROUPID, ZANCILLARY, ZANCILLARYISCUSTOM) values (33, 72, 0)",
                "insert into ZGROUPANCILLARY (ZGROUPID, ZANCILLARY, ZANCILLARYISCUSTOM) values (34, 73, 0)"}) {
            db.executeSqlArgs(sql, null);
        }
        com.velbevik.StartProgramTest.online(app);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.m_theme_top_toolbar_bottom_none);
        TripAction action = new TripAction(-1);
        action.url = "mtrip://booking_options";
        action.title = "Booking options";
        // The main looper is idled right after handling the link so the fragment work it queues
        // has run before the fragment manager is searched.
        new DeepLinkHandler(action, app).handleLink(false, activity);
        ShadowLooper.idleMainLooper();

        GuideListFragment options = null;
        // If several GuideListFragment instances are present, the last one in the manager's list
        // is kept.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GuideListFragment) options = (GuideListFragment) f;
        }
        assertNotNull(options);
        RecyclerView list = options.getView().findViewById(R.id.recyclerViewList);
        // The adapter may still be null or short when the fragment is first found; up to 200
        // rounds of idling the main looper 20 ms plus a 10 ms sleep give the load time, and if it
        // never reaches two rows the assertion below reports the count.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring and laying out the list on a 1000×2000 area makes the RecyclerView create its
        // row views; without it getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        ShadowLooper.idleMainLooper();
        assertEquals("Hotels", ((TextView) list.getChildAt(0).findViewById(R.id.itemBtn1)).getText().toString());
        assertEquals("Insurance", ((TextView) list.getChildAt(1).findViewById(R.id.itemBtn1)).getText().toString());

        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The page opens in the app's web dialog.
        app.web.BaseWebDialog page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.web.BaseWebDialog) page = (app.web.BaseWebDialog) f;
        }
        assertNotNull(page);
        // The expected URL is offer 71's ZURL, matching the first row, Hotels, that was tapped.
        assertEquals("https://hotels.example/book", page.requireArguments().getString("url_web_view_key"));
    }
}
