package app.expense4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.TripDatabase;
import app.poi2.PoiDisplayName;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;
import app.poi2.Currency2;

/** A new expense is posted to the server and its row learns the server id; a failed post leaves it local. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseSyncTest {

    private static final int VOYAGE = 12;
    private static final String COLLECTION = "/v1/guides/" + VOYAGE + "/expenses";
    /**
     * Day format handed to pushExpense; the posted date field is expected in this form.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US);

    private Context ctx;
    private BackendStandIn backend;
    private TripDatabase db;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        backend = StandInTraveller.start(ctx);
        db = TripDatabase.getInstance(ctx);
        // The traveller is signed in: the requests carry the account's id and token.
        JSONObject account = backend.addAccount("ann@example.com", "secret", "Ann", "Lee", "");
        backend.addTrip("ann@example.com", new JSONObject().put("id", VOYAGE).put("name", "Rome"));
        PoiDisplayName user = StandInTraveller.sessionOf(account, "Paris");
        UserSessionManager.getInstance(ctx).userData = user;
    }

    @After
    public void tearDown() {
        UserSessionManager.getInstance(ctx).userData = new PoiDisplayName();
        StandInTraveller.stop(backend);
    }

    @Test
    public void newExpenseIsPostedAndItsRowTakesTheServerId() throws Exception {
        Expense expense = localExpense("local-a");
        assertTrue(ExpenseSync.saveExpense(expense, true, db));

        // On success, the id the backend gave the posted item must end up in the row's ZIDMTRIP,
        // as serverIdOfRow checks.
        assertTrue(ExpenseSync.pushExpense(VOYAGE, expense, DAY, db, ctx));

        JSONArray posted = backend.items(COLLECTION);
        assertEquals(1, posted.length());
        JSONObject sent = posted.getJSONObject(0);
        assertEquals("local-a", sent.getString("id_local"));
        assertEquals(42.5, sent.getDouble("amount"), 0.0);
        // localExpense's midnight-UTC date formatted with DAY.
        assertEquals("2026-12-01", sent.getString("date"));
        assertEquals("Cafe", sent.getString("vendor"));
        assertEquals(serverIdOfRow("local-a"), sent.getInt("id"));
    }

    @Test
    public void failedPostLeavesTheRowLocal() throws Exception {
        Expense expense = localExpense("local-b");
        assertTrue(ExpenseSync.saveExpense(expense, true, db));
        // Stopped after the save, so the row exists locally but the post fails.
        backend.stop();

        assertFalse(ExpenseSync.pushExpense(VOYAGE, expense, DAY, db, ctx));
        // The row keeps the -1 server id that localExpense set.
        assertEquals(-1, serverIdOfRow("local-b"));
    }

    @Test
    public void fetchKeepsTheServerListAndACancelledFetchChangesNothing() throws Exception {
        // An existing row for traveller 7 with server id 400, which a complete fetch is expected
        // to drop.
        Expense gone = localExpense("gone");
        gone.localVoyageId = 7;
        gone.serverId = 400;
        assertTrue(ExpenseSync.saveExpense(gone, false, db));
        JSONObject reply = new JSONObject().put("expense", new JSONArray().put(new JSONObject()
                .put("id", 501).put("amount", 9.5).put("currency_id", 978).put("date", "2026-12-02")
                .put("updated_at", "2026-12-02T10:00:00Z").put("id_local", "srv-1")));

        // Stopped after the first item: the insert is rolled back and the old row stays.
        boolean[] running = {true, false};
        int[] asked = {0};
        // The callback reads running[min(asked, 1)]: the first call gives running[0] = true, and
        // calls 2, 3 and on give running[1] = false. The sync sees the cancel after one item,
        // returns false and leaves the old row.
        assertFalse(ExpenseSync.syncExpenses(7, VOYAGE, reply, () -> running[Math.min(asked[0]++, 1)], ctx));
        assertEquals("[400]", serverIds());

        // An uncancelled run keeps only what the reply lists: among the two local ids, 501 remains
        // and 400 is gone.
        assertTrue(ExpenseSync.syncExpenses(7, VOYAGE, reply, () -> true, ctx));
        assertEquals("[501]", serverIds());
        // The fetched expense belongs to the traveller it was fetched for, so that traveller's list shows it.
        try (Cursor cursor = db.rawQuery("select ZUSERID from ZEXPENSE where ZLOCALID = 'srv-1'", null)) {
            // ZUSERID holds the first argument, 7, passed to syncExpenses.
            assertTrue(cursor.moveToFirst());
            assertEquals(7, cursor.getInt(0));
        }
    }

    @Test
    public void aCategoryWithoutTranslationsStillKeepsTheFetchedExpenses() throws Exception {
        // The reply adds a category carrying only id, name and active, with no translations.
        JSONObject reply = new JSONObject().put("expense", new JSONArray().put(new JSONObject()
                .put("id", 502).put("amount", 9.5).put("currency_id", 978).put("date", "2026-12-02")
                .put("updated_at", "2026-12-02T10:00:00Z").put("id_local", "srv-2")))
                .put("expense_categories", new JSONArray().put(new JSONObject().put("id", 3).put("name", "Food").put("active", true)));

        // The return value is not checked; only the expense row matters here.
        ExpenseSync.syncExpenses(8, VOYAGE, reply, () -> true, ctx);
        assertEquals("the fetched expense is kept", 502, serverIdOfRow("srv-2"));
    }

    private String serverIds() {
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        // Only the two rows these tests concern are read, ordered by server id so the string is
        // stable.
        try (Cursor cursor = db.rawQuery("select ZIDMTRIP from ZEXPENSE where ZLOCALID in ('gone', 'srv-1') order by ZIDMTRIP", null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        }
        return ids.toString();
    }

    private static Expense localExpense(String localId) {
        Expense expense = new Expense();
        expense.voyageId = VOYAGE;
        expense.localVoyageId = 0; // no receipt upload
        // -1 marks an expense not yet on the server, which the failed-post test expects to stay.
        expense.serverId = -1;
        expense.localId = localId;
        expense.amount = 42.5;
        expense.vendor = "Cafe";
        expense.note = "";
        expense.receiptName = "";
        expense.receiptUrl = "";
        expense.date = OffsetDateTime.of(2026, 12, 1, 0, 0, 0, 0, ZoneOffset.UTC);
        Currency2 currency = new Currency2(0);
        currency.rowId = 978;
        expense.currency = currency;
        expense.category = new ExpenseOption(3);
        expense.paymentMode = new ExpenseOption(4);
        return expense;
    }

    private int serverIdOfRow(String localId) {
        // The row must exist exactly once, so a duplicate insert fails here too; finally closes
        // the cursor even when an assertion throws.
        Cursor cursor = db.rawQuery("select ZIDMTRIP from ZEXPENSE where ZLOCALID=?", new String[]{localId});
        try {
            assertTrue("the row is there", cursor.moveToFirst());
            assertEquals("one row", 1, cursor.getCount());
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }
}
