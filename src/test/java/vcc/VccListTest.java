package vcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevik.StartProgramTest;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.TripDatabase;
import app.guide.DeepLinkHandler;
import app.guide.TripAction;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * The trip menu's "mtrip://vcc" action lists the segments of the main trip that carry a virtual credit
 * card (a trip with one such segment opens its card at once); tapping one opens its card (the dashboard's
 * openMedia): the card's front and back as the agency's server answers them, and a tapped side full screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class VccListTest {

    /**
     * Empties the four tables, then links voyage 12 through main role 2 to transport items 77, 78
     * and 79, in that position order.
     */
    private static void seedTripWithTwoCardSegments(TripDatabase db) {
        for (String table : new String[] {"ZVOYAGE", "ZTI_TRIPROLE_RELATION", "ZTI_RELATION", "ZTI_TRANSPORT"}) {
            db.executeSql("DELETE FROM " + table);
        }
        ContentValues voyage = new ContentValues();
        voyage.put("ZIDMTRIP", 12);
        voyage.put("ZNAME", "Spring trip");
        db.insert("ZVOYAGE", voyage);
        ContentValues role = new ContentValues();
        role.put("ZVOYAGEID", 12);
        role.put("ZTRIPROLEID", 2);
        role.put("ZISMAIN", 1);
        db.insert("ZTI_TRIPROLE_RELATION", role);
        for (int id : new int[] {77, 78, 79}) {
            ContentValues relation = new ContentValues();
            relation.put("ZVOYAGEID", 12);
            relation.put("ZTRIPROLEID", 2);
            relation.put("ZTRIPTYPEID", 12);
            relation.put("ZTRIPITEMID", id);
            relation.put("ZPOSITION", id);
            db.insert("ZTI_RELATION", relation);
            ContentValues transport = new ContentValues();
            transport.put("ZID", id);
            transport.put("ZVOYAGEID", 12);
            // Start dates rise with the id, so 77 (Paris - Rome) is the earliest segment.
            transport.put("ZSTARTDATE", 1_900_000_000L + id);
            transport.put("ZTRANSPORT_TYPE", "Plane");
            transport.put("ZDEPARTURE_CITY", id == 77 ? "Paris" : id == 78 ? "Rome" : "Oslo");
            transport.put("ZARRIVAL_CITY", id == 77 ? "Rome" : id == 78 ? "Oslo" : "Bergen");
            // Only 79 is flagged without a card, leaving 77 and 78 for the list.
            transport.put("ZHASVC", id == 79 ? 0 : 1);
            db.insert("ZTI_TRANSPORT", transport);
        }
    }

    private BackendStandIn backend;

    @Test
    public void theMenuActionListsTheCardSegmentsAndOpensTheTappedCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The card of Paris - Rome (segment 77 of voyage 12), as the agency's server holds it for the signed-in traveller.
        backend = StandInTraveller.start(app);
        JSONObject user = backend.addAccount("ann@example.com", "pw", "Ann", "Lee", "");
        UserSessionManager.getInstance(app).saveUser(StandInTraveller.sessionOf(user, "Ann"), app);
        // Blue front and red back, so a pixel of the full-screen picture later tells which side is
        // shown.
        backend.addSegmentCard(12, "transport", 77, new JSONObject().put("front_image", picture(Color.BLUE)).put("back_image", picture(Color.RED)));
        // A trip database of its own: the rows seeded here stay out of the other tests (see the @After).
        TripDatabase.instance = null;
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        StartProgramTest.online(app);
        seedTripWithTwoCardSegments(TripDatabase.getInstance(app));
        FensaRiaActivity dashboard = Robolectric.buildActivity(FensaRiaActivity.class).setup().get();
        StartProgramTest.settle();

        TripAction action = new TripAction(5);
        action.title = "Cards";
        action.url = "mtrip://vcc";
        new DeepLinkHandler(action, dashboard).handleLink(false, dashboard);
        StartProgramTest.settle();

        // The last matching fragment in the manager's list is kept.
        VccSelectDialogFragment list = null;
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            if (f instanceof VccSelectDialogFragment) list = (VccSelectDialogFragment) f;
        }
        assertNotNull("the card list is shown", list);
        RecyclerView rows = list.getView().findViewById(com.globus.avalon.guides.R.id.recyclerViewList);
        // The RecyclerView gets an explicit 1080x1920 measure and layout; without a layout pass it
        // has no child views to count.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        assertEquals("only the segments with a card", 2, rows.getChildCount());
        // The first row is the earliest segment, Paris - Rome.
        View row = rows.getChildAt(0);
        assertEquals("Paris - Rome", ((TextView) StartProgramTest.findView(row, "titleTV")).getText().toString());

        row.performClick();
        StartProgramTest.settle();
        app.document.DocumentDialog card = null;
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.document.DocumentDialog) card = (app.document.DocumentDialog) f;
        }
        assertNotNull("the tapped segment's card is opened", card);
        app.document.DocumentDialog shown = card;
        // The card's sides arrive in a child fragment of the dialog, so the test waits until one
        // exists.
        StartProgramTest.settleUntil(() -> !shown.getChildFragmentManager().getFragments().isEmpty());
        View sides = shown.getChildFragmentManager().getFragments().get(0).getView();
        ImageView frontSide = (ImageView) StartProgramTest.findView(sides, "pictureFrontIV");
        // The front's drawable is set after the answer is decoded, so the wait is on it; by then
        // the back is expected to be set too.
        StartProgramTest.settleUntil(() -> frontSide.getDrawable() != null);
        assertNotNull("the back is shown too", ((ImageView) StartProgramTest.findView(sides, "pictureBackIV")).getDrawable());

        frontSide.performClick();
        StartProgramTest.settle();
        // The full-screen view lives in the dialog window of the sides fragment's first child
        // fragment.
        View fullScreen = StartProgramTest.findView(
                ((DialogFragment) shown.getChildFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0))
                        .getDialog().getWindow().getDecorView(), "photoImageView");
        StartProgramTest.settleUntil(() -> ((ImageView) fullScreen).getDrawable() != null);
        assertNotNull("the front is shown full screen", ((ImageView) fullScreen).getDrawable());
        assertEquals(View.VISIBLE, fullScreen.getVisibility());
        // Pixel (1, 1) of the shown bitmap is blue, so the front, not the red back, is full
        // screen.
        assertEquals(Color.BLUE, ((BitmapDrawable) ((ImageView) fullScreen).getDrawable()).getBitmap().getPixel(1, 1));
        // The counter reads 1/2: the front is the first of the card's two sides.
        assertEquals("1/2", ((TextView) StartProgramTest.findView(fullScreen.getRootView(), "titleNumberOfPhotos")).getText().toString());
    }

    /** A small picture of one colour, as the card's sides come: base64 of a PNG. */
    private static String picture(int color) {
        // The bitmap is filled with one colour, compressed to PNG and base64-encoded with NO_WRAP,
        // so the string has no line breaks.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP);
    }

    /**
     * Stops the backend if the test got as far as starting it, and clears the database instance so
     * the next test opens a fresh one.
     */
    @org.junit.After
    public void dropTheTripDatabase() {
        if (backend != null) StandInTraveller.stop(backend);
        TripDatabase.instance = null;
    }
}
