package app.notification.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.velbevik.StartProgramTest;
import com.velbevik.view.travel.trip.activity.TripActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util3.UserSessionManager;
import backend.StandInTraveller;

/** L2: the bell on the trips screen opens the notification centre, which lists the traveller's messages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class NotificationCenterDialogTest {

    @Test
    public void theBellOpensTheCentreListingTheTravellersMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Notifications and exact alarms are allowed, so the centre shows no permission panel above the list.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true);
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        org.json.JSONObject account = new org.json.JSONObject().put("id", 4242).put("authentication_token", "token-4242");
        UserSessionManager.getInstance(app).userData = StandInTraveller.sessionOf(account, "Rome");
        // A message as the app files it (the check-in reminder writes this shape).
        Map<String, Object> message = new HashMap<>();
        message.put("Body", "Online check-in is open for AX12");
        message.put("createdAt", new Date());
        message.put("deleted", Boolean.FALSE);
        message.put("read", Boolean.FALSE);
        message.put("nid", "flight_check_in_55");
        message.put("type", "flight_online_checkin");
        message.put("userId", 4242);
        FirebaseFirestore.getInstance().collection("apps/avalon_guides/messages").add(message);

        FragmentActivity trips = Robolectric.buildActivity(TripActivity.class, new Intent(app, TripActivity.class)).setup().get();
        StartProgramTest.settle();
        View bell = StartProgramTest.findView(trips.getWindow().getDecorView(), "fragment_notification");
        assertNotNull(bell);
        ((ViewGroup) bell).getChildAt(0).performClick();
        StartProgramTest.settle();

        NotificationCenterDialog centre = StartProgramTest.fragment(trips.getSupportFragmentManager(), NotificationCenterDialog.class);
        assertNotNull("the notification centre is shown", centre);
        assertTrue(centre.getDialog().isShowing());
        RecyclerView list = (RecyclerView) StartProgramTest.findView(centre.requireView(), "recyclerViewInc");
        assertEquals(1, list.getAdapter().getItemCount());
        List<String> texts = new ArrayList<>();
        collect(list, texts);
        assertTrue(texts.toString(), texts.contains("Online check-in is open for AX12"));
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
