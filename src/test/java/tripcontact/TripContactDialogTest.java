package tripcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.travel.trip.activity.TripActivity;

import java.util.ArrayList;
import java.util.List;

import app.database.GuideRepository;
import app.guide.DeepLinkHandler;
import app.guide.TripAction;
import app.trip.model2.GroupInfo;
import backend.StandInTraveller;

/** The trip menu's contact action lists the agency's phone, e-mail and website; a tap on the phone dials it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class TripContactDialogTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void theTripContactMenuListsTheAgencysContactsAndATapDials() {
        // WorkManager is initialised by hand so that code the activity reaches can get it in the
        // test application.
        androidx.startup.AppInitializer.getInstance(ctx).initializeComponent(androidx.work.WorkManagerInitializer.class);
        StandInTraveller.signIn(ctx, 78, "Bergen");
        GroupInfo agency = new GroupInfo();
        // The agency's userId matches the traveller signed in above.
        agency.userId = 78;
        agency.groupId = 4200;
        agency.name = "Fjord Travel";
        agency.phone = "+47 555 000";
        agency.email = "desk@fjord.example";
        agency.website = "https://fjord.example";
        GuideRepository.getInstance(ctx).saveSafely(agency, true);

        TripActivity host = Robolectric.buildActivity(TripActivity.class).setup().get();
        StartProgramTest.settle();
        // Cleared so the only started activity left to read is the one the phone tap starts.
        Shadows.shadowOf(host).clearNextStartedActivities();
        TripAction action = new TripAction(0);
        action.url = "mtrip://trip_contact";
        action.title = "Contact";
        new DeepLinkHandler(action, host).handleLink(false, host);
        StartProgramTest.settle();
        // The dialog is looked up by the tag TripContactDialog.class.toString(), that is "class
        // tripcontact.TripContactDialog".
        TripContactDialog menu = (TripContactDialog) host.getSupportFragmentManager()
                .findFragmentByTag(TripContactDialog.class.toString());
        assertNotNull("the contact menu opens", menu);
        RecyclerView rows = (RecyclerView) StartProgramTest.findView(menu.getDialog().getWindow().getDecorView(), "recyclerViewList");
        List<String> shown = new ArrayList<>();
        View phone = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView content = rows.getChildAt(i).findViewById(R.id.group_contact_item_content_tv);
            // Rows without a content text view are skipped: they are neither listed nor candidates
            // for the phone row.
            if (content == null) continue;
            shown.add(content.getText().toString());
            if ("+47 555 000".contentEquals(content.getText())) phone = rows.getChildAt(i);
        }
        assertEquals("[+47 555 000, desk@fjord.example, fjord.example]", shown.toString());

        phone.performClick();
        Intent dial = Shadows.shadowOf(host).getNextStartedActivity();
        assertNotNull("the tap hands the number to the dialer", dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number goes into the tel: URI as saved, space included.
        assertEquals("tel:+47 555 000", dial.getData().toString());
    }
}
