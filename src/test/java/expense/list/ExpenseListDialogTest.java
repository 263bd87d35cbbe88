package expense.list;

import backend.StandInTraveller;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.TripMenuHost;
import com.velbevik.view.travel.trip.activity.TripActivity;

import app.database.TripDatabase;
import app.expense4.Expense;
import app.expense4.ExpenseOption;
import app.expense4.ExpenseSync;
import app.poi2.Currency2;

/** J1: the trip menu's "expenses" opens the traveller's expense list of the main trip with its total. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ExpenseListDialogTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void expenseMenuListsTheTravellersExpensesOfTheMainTrip() {
        androidx.startup.AppInitializer.getInstance(ctx).initializeComponent(androidx.work.WorkManagerInitializer.class);
        StandInTraveller.signIn(ctx, 41, "Rome");
        TripDatabase db = TripDatabase.getInstance(ctx);
        TripMenuHost.mainTrip(db, 12);
        assertTrue(ExpenseSync.saveExpense(expense("e-1", 12, 41, "Trattoria", 30.0), true, db));
        assertTrue(ExpenseSync.saveExpense(expense("e-2", 12, 41, "Museum", 12.5), true, db));
        assertTrue(ExpenseSync.saveExpense(expense("e-3", 99, 41, "Other trip", 5.0), true, db));
        assertTrue(ExpenseSync.saveExpense(expense("e-4", 12, 8, "Other traveller", 7.0), true, db));

        // The traveller's home currency, in which the total is shown, as the currency sync stores it.
        storeEuro(ctx);
        app.prefs.UserPrefs.getInstance(ctx).putString("currencyKey", "EUR");
        app.util3.AppSettings.getInstance(ctx).localCurrency = null;

        TripActivity host = TripMenuHost.open("mtrip://expense", "Expenses");

        ExpenseListDialog dialog = (ExpenseListDialog) host.getSupportFragmentManager()
                .findFragmentByTag(ExpenseListDialog.class.toString());
        View list = dialog.requireView().findViewById(R.id.recyclerViewInc);
        List<String> texts = new ArrayList<>();
        collect(list, texts);
        assertTrue(texts.toString(), texts.contains("Trattoria") && texts.contains("Museum"));
        assertTrue(texts.toString(), !texts.contains("Other trip") && !texts.contains("Other traveller"));
        String total = ((TextView) dialog.requireView().findViewById(R.id.totalAmountTV)).getText().toString();
        assertTrue(total, total.contains("42.5") || total.contains("42,5") || total.contains("42.50"));
    }

    /** The euro, as the currency sync stores it. */
    public static void storeEuro(Context ctx) {
        app.sync.db.Currency2 euro = new app.sync.db.Currency2();
        euro.id = 978;
        euro.name = "EUR";
        euro.symbol = "E";
        euro.longName = "Euro";
        euro.rate = 1.0;
        app.database.GuideRepository.getInstance(ctx).saveSafely(euro, true);
    }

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
        currency.rowId = 978;
        expense.currency = currency;
        expense.category = new ExpenseOption(3);
        expense.paymentMode = new ExpenseOption(4);
        return expense;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
