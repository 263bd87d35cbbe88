/*
 * Robolectric tests for the expense list dialog that the trip menu opens. The first test saves
 * four expenses through ExpenseSync.saveExpense. Only two of them match both main trip 12 and
 * signed-in traveller 41. It then stores a euro currency, opens the menu entry and reads the
 * list's texts and its total. The second test starts a backend that holds an account and a trip,
 * presses send, and answers the address dialog. It then polls the main looper until the success
 * snackbar shows and checks the one request the backend recorded. Two helpers build Expense rows
 * and gather a view tree's non-empty texts.
 */
package expense.list;

import backend.BackendStandIn;
import backend.StandInTraveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.TripMenuHost;
import com.velbevik.view.travel.trip.activity.TripActivity;

import androidx.appcompat.app.AlertDialog;

import app.database.TripDatabase;
import app.dialog.ItineraryNameDialog;
import app.expense4.Expense;
import app.expense4.ExpenseOption;
import app.expense4.ExpenseSync;
import app.poi2.Currency2;

/**
 * The trip menu's "expenses" opens the traveller's expense list of the main trip with its total; its "send" mails
 * the report to the address the traveller confirms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ExpenseListDialogTest {

    /**
     * The Robolectric application. JUnit makes a new instance of the class for each test, so each
     * test reads it afresh.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void expenseMenuListsTheTravellersExpensesOfTheMainTrip() {
        // WorkManager is set up through androidx.startup's AppInitializer before the sign-in and
        // database work below run.
        androidx.startup.AppInitializer.getInstance(ctx).initializeComponent(androidx.work.WorkManagerInitializer.class);
        // Traveller 41 here is the same number passed as userId to expense() for the two expenses
        // that should be listed.
        StandInTraveller.signIn(ctx, 41, "Rome");
        TripDatabase db = TripDatabase.getInstance(ctx);
        // Trip 12 becomes the main trip, so expenses saved with voyageId 12 belong to the list.
        TripMenuHost.mainTrip(db, 12);
        assertTrue(ExpenseSync.saveExpense(expense("e-1", 12, 41, "Trattoria", 30.0), true, db));
        assertTrue(ExpenseSync.saveExpense(expense("e-2", 12, 41, "Museum", 12.5), true, db));
        // e-3 sits on trip 99 and e-4 belongs to traveller 8. Each differs from the listed pair in
        // one field only, so the check at the end tests each filter on its own.
        assertTrue(ExpenseSync.saveExpense(expense("e-3", 99, 41, "Other trip", 5.0), true, db));
        assertTrue(ExpenseSync.saveExpense(expense("e-4", 12, 8, "Other traveller", 7.0), true, db));

        // The traveller's home currency, in which the total is shown, as the currency sync stores it.
        storeEuro(ctx);
        app.prefs.UserPrefs.getInstance(ctx).putString("currencyKey", "EUR");
        // Clearing AppSettings' localCurrency leaves the "EUR" preference just written as the only
        // currency setting the total can draw on.
        app.util3.AppSettings.getInstance(ctx).localCurrency = null;

        TripActivity host = TripMenuHost.open("mtrip://expense", "Expenses");

        // The dialog is found by the tag ExpenseListDialog.class.toString(), which is "class
        // expense.list.ExpenseListDialog". If the menu did not open it, requireView on the null
        // result throws, and the test fails there.
        ExpenseListDialog dialog = (ExpenseListDialog) host.getSupportFragmentManager()
                .findFragmentByTag(ExpenseListDialog.class.toString());
        View list = dialog.requireView().findViewById(R.id.recyclerViewInc);
        List<String> texts = new ArrayList<>();
        // collect walks the whole list view, so every bound row's texts are gathered, headers
        // included.
        collect(list, texts);
        assertTrue(texts.toString(), texts.contains("Trattoria") && texts.contains("Museum"));
        assertTrue(texts.toString(), !texts.contains("Other trip") && !texts.contains("Other traveller"));
        String total = ((TextView) dialog.requireView().findViewById(R.id.totalAmountTV)).getText().toString();
        // The expected total is 30.0 + 12.5 = 42.5; e-3 (5.0) and e-4 (7.0) must not be in it. The
        // check accepts a point or a comma, and a second decimal digit, because the formatted
        // number depends on locale and pattern.
        assertTrue(total, total.contains("42.5") || total.contains("42,5") || total.contains("42.50"));
    }

    @Test
    public void sendMailsTheMainTripsReportToTheAddressGiven() throws Exception {
        androidx.startup.AppInitializer.getInstance(ctx).initializeComponent(androidx.work.WorkManagerInitializer.class);
        // The backend is stopped in the finally block, so a failed assertion does not leave it
        // running for later tests.
        BackendStandIn backend = StandInTraveller.start(ctx);
        try {
            JSONObject account = backend.addAccount("ola@example.com", "secret", "Ola", "Dahl", "");
            backend.addTrip("ola@example.com", new JSONObject().put("id", 12).put("name", "Rome"));
            // The session is built from the account the backend created, so the app's requests go
            // out as that traveller.
            app.util3.UserSessionManager.getInstance(ctx).userData = StandInTraveller.sessionOf(account, "Rome");
            StartProgramTest.online(ctx);
            TripDatabase db = TripDatabase.getInstance(ctx);
            TripMenuHost.mainTrip(db, 12);
            // The expense's userId is the backend account's own id, so it belongs to the signed-in
            // traveller and enables "send".
            assertTrue(ExpenseSync.saveExpense(expense("e-1", 12, account.getInt("id"), "Trattoria", 30.0), true, db));
            storeEuro(ctx);
            app.prefs.UserPrefs.getInstance(ctx).putString("currencyKey", "EUR");
            app.util3.AppSettings.getInstance(ctx).localCurrency = null;
            // The address the last report went to.
            app.prefs.UserPrefs.getInstance(ctx).putString("KY_EX_T_S_DATA", "ola.trips@example.com");

            TripActivity host = TripMenuHost.open("mtrip://expense", "Expenses");
            ExpenseListDialog dialog = (ExpenseListDialog) host.getSupportFragmentManager()
                    .findFragmentByTag(ExpenseListDialog.class.toString());
            View send = dialog.requireView().findViewById(R.id.sendBtn);
            assertTrue("a listed expense enables \"send\"", send.isEnabled());
            send.performClick();
            // Lets the click's work run, so the address dialog is attached before it is looked up.
            StartProgramTest.settle();

            // The address dialog is a child fragment of the expense dialog, not of the activity,
            // and is tagged with its class string.
            ItineraryNameDialog ask = (ItineraryNameDialog) dialog.getChildFragmentManager()
                    .findFragmentByTag(ItineraryNameDialog.class.toString());
            assertNotNull("the address is asked for", ask);
            AlertDialog alert = (AlertDialog) ask.getDialog();
            TextView address = alert.findViewById(R.id.textET);
            // The field is filled in advance from the "KY_EX_T_S_DATA" preference written above.
            assertEquals("ola.trips@example.com", address.getText().toString());
            address.setText("ola@example.com");
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The answer is told in a snackbar, which shows for a few seconds.
            String done = ctx.getString(R.string.The_expense_report_has_been_sent);
            List<String> texts = new ArrayList<>();
            // Each round idles the main looper by 50 ms and sleeps 20 ms of real time, giving the
            // send request on its own thread time to finish. That allows up to 300 × 70 ms, about
            // 21 s, before the check below fails. The list is cleared each round, so only the
            // feedback view's current texts count.
            for (int i = 0; i < 300 && !texts.contains(done); i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
                texts.clear();
                collect(dialog.requireView().findViewById(R.id.feedbackMessageCL), texts);
            }

            assertTrue(texts.toString(), texts.contains(done));
            // The backend records each request body under its path. Exactly one send, carrying the
            // corrected address and the language code, is expected.
            JSONArray sent = backend.items("/v1/guides/12/expenses/send_to_email");
            assertEquals(1, sent.length());
            assertEquals("ola@example.com", sent.getJSONObject(0).getString("email"));
            assertEquals("en", sent.getJSONObject(0).getString("language"));
        } finally {
            StandInTraveller.stop(backend);
        }
    }

    /** The euro, as the currency sync stores it. */
    public static void storeEuro(Context ctx) {
        // Public and static, so other tests can store the same currency. The id 978 is the rowId
        // that expense() gives each expense's currency, and the rate of 1.0 leaves euro amounts
        // unchanged in the total.
        app.sync.db.Currency2 euro = new app.sync.db.Currency2();
        euro.id = 978;
        euro.name = "EUR";
        euro.symbol = "E";
        euro.longName = "Euro";
        euro.rate = 1.0;
        app.database.GuideRepository.getInstance(ctx).saveSafely(euro, true);
    }

    /**
     * Builds an unsaved expense dated at a fixed instant, so the rows do not depend on the clock.
     * The userId argument is stored in localVoyageId. The first test relies on that field to keep
     * traveller 8's expense out of traveller 41's list.
     */
    private static Expense expense(String localId, int voyageId, int userId, String vendor, double amount) {
        Expense expense = new Expense();
        expense.voyageId = voyageId;
        expense.localVoyageId = userId;
        expense.serverId = -1;
        expense.localId = localId;
        expense.amount = amount;
        expense.vendor = vendor;
        expense.note = "";
        expense.receiptName = "";
        expense.receiptUrl = "";
        expense.date = OffsetDateTime.of(2026, 12, 1, 12, 0, 0, 0, ZoneOffset.UTC);
        Currency2 currency = new Currency2(0);
        // Points at the euro row that storeEuro saves under id 978.
        currency.rowId = 978;
        expense.currency = currency;
        expense.category = new ExpenseOption(3);
        expense.paymentMode = new ExpenseOption(4);
        return expense;
    }

    /**
     * Depth-first, pre-order walk: a view's own text is added before its children's, and empty
     * texts are skipped.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
