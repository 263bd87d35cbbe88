/*
 * Exercises expense entry end to end against a local BackendStandIn. It seeds an account, a trip
 * with an Expenses menu item, one category and one payment mode, then saves the session and travel
 * group and opens the trip menu's expense list. The editor is filled through its real controls, a
 * photo is attached by answering the picker intent, and after saving, queued ExpenseWorker jobs
 * are released until the backend holds the expense. The results are checked in the ZEXPENSE row,
 * in the JSON and picture bytes the backend received, and in the still-open list's rows and total
 * after a second expense.
 */
package com.velbevik.view.expense.edit;

import backend.BackendStandIn;
import backend.StandInTraveller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;
import androidx.work.testing.WorkManagerTestInitHelper.ExecutorsMode;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.TripMenuHost;
import com.velbevik.view.expense.workers.ExpenseWorker;
import com.velbevik.view.travel.trip.activity.TripActivity;

import app.database.TripDatabase;
import app.expense.dialog.ExpenseSelectDialog;
import app.expense3.ExpenseEditDialog;
import app.poi2.PoiDisplayName;
import app.poi2.TravelGroup;
import app.ui.panel.GuidePanelTest;
import app.util3.UserSessionManager;
import expense.list.ExpenseListDialog;
import expense.list.ExpenseListDialogTest;

/**
 * "add" in the expense list opens the editor; a filled expense with its category, payment mode and receipt photo,
 * picked as the traveller picks them, is saved for the main trip, its photo goes to the picture bucket and the expense
 * worker sends it to the server; the open list shows it and a second one saved after it, with the new total.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ExpenseEditFragmentTest {

    /**
     * Bytes written as the receipt file and compared byte for byte with what the backend stores,
     * so any change to the photo's bytes fails the test.
     */
    private static final byte[] RECEIPT = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 9, 8, 7};

    private final Application ctx = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    @Test
    public void addedExpenseIsStoredAndSentWithItsChoicesAndReceipt() throws Exception {
        // Must come before anything enqueues work. PRESERVE_EXECUTORS keeps real executors, so
        // released works run asynchronously and their outcome is polled with settleUntil.
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx, ExecutorsMode.PRESERVE_EXECUTORS);
        StartProgramTest.online(ctx);
        backend = StandInTraveller.start(ctx);
        JSONObject account = backend.addAccount("lea@example.com", "pw", "Lea", "Rossi", "");
        // Trip 21 belongs to group 55, and the menu, category, payment-mode and expense paths
        // below use these two ids.
        backend.addTrip("lea@example.com", new JSONObject().put("id", 21).put("name", "Rome").put("group_id", 55));
        backend.addItem("/v1/group/55/voyage_list_menu_items",
                new JSONObject().put("name", "Expenses").put("url", "mtrip://expense").put("symbol", "e"));
        // Category 3 and payment mode 4 are the ids checked later against both the stored row and
        // the sent JSON.
        backend.addItem("/v1/guides/21/expense_categories", new JSONObject().put("id", 3).put("name", "Food")
                .put("symbol", 70).put("active", true).put("translations", new JSONObject().put("en", "Food")));
        backend.addItem("/v1/guides/21/payment_modes", new JSONObject().put("id", 4).put("name", "Card")
                .put("symbol", 67).put("active", true).put("translations", new JSONObject().put("en", "Card")));
        // The session's id is the user id checked in ZEXPENSE and in the picture path.
        PoiDisplayName session = StandInTraveller.sessionOf(account, "Rome");
        UserSessionManager.getInstance(ctx).saveUser(session, ctx);
        TripDatabase db = TripDatabase.getInstance(ctx);
        // Stores group 55 under the session user's id, matching the group_id given to the trip
        // above.
        TravelGroup.saveGroupFromJson(new JSONArray().put(new JSONObject().put("group_id", 55).put("name", "Agency")), session.id, db);
        // The currency last chosen in the editor, stored as the currency sync stores it.
        ExpenseListDialogTest.storeEuro(ctx);
        // 978 is the currency id the stored expense must carry, checked later against ZCURRENCYID.
        app.prefs.UserPrefs.getInstance(ctx).put(978, "currencyKey1");
        app.prefs.UserPrefs.getInstance(ctx).putString("currencyKey", "EUR"); // the home currency of the list's total

        // Opens the trip screen on the expense menu entry; the list fragment is looked up on this
        // host below.
        TripActivity host = TripMenuHost.open("mtrip://expense", "Expenses");
        // The list's fetch brings the trip's categories and payment modes.
        StartProgramTest.settleUntil(() -> {
            // Releases any enqueued expense works on every poll, and stops once the payment modes
            // table has a row.
            runDueExpenseWorks();
            return count(db, "ZPAYMENTMODES") > 0;
        });
        // The list is tagged with its class's toString, not with the simple name.
        ExpenseListDialog list = (ExpenseListDialog) host.getSupportFragmentManager()
                .findFragmentByTag(ExpenseListDialog.class.toString());
        // The 64 here and the 36 entered later add up to 100, the figure the total check looks
        // for.
        ExpenseEditDialog dialog = openEditor(list, "64", "Gelateria");
        ExpenseEditFragment editor = editor(dialog);

        // The receipt photo, picked in the photo picker (the device has room for it).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        File photo = new File(ctx.getCacheDir(), "receipt.jpg");
        Files.write(photo.toPath(), RECEIPT);
        // The click starts the picker for a result on the host activity. Its intent is taken from
        // the host's shadow and answered with a file Uri for the photo.
        editor.requireView().findViewById(R.id.addAPictureBtn).performClick();
        ShadowActivity shadow = Shadows.shadowOf(host);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Lets the editor handle the returned result before the save button is clicked.
        StartProgramTest.settle();

        // The validate button belongs to the dialog, not to the inner ExpenseEditFragment.
        dialog.requireView().findViewById(R.id.validateBtn).performClick();
        // Polls until the backend has at least one expense, releasing enqueued expense works on
        // each round so the upload can run.
        StartProgramTest.settleUntil(() -> {
            runDueExpenseWorks();
            return backend.items("/v1/guides/21/expenses").length() > 0;
        });

        // Finds the row by vendor. Columns are read by position in select order: amount, trip,
        // user, category, payment mode, currency.
        try (Cursor c = db.rawQuery("select ZAMOUNT, ZVOYAGEID, ZUSERID, ZEXPENSECATEGORYID, ZEXPENSEPAYMENTMODEID, ZCURRENCYID"
                + " from ZEXPENSE where ZVENDOR = 'Gelateria'", null)) {
            assertTrue("the expense is stored", c.moveToFirst());
            // Exact comparison with a zero delta, so the typed 64 must be stored as exactly 64.0.
            assertEquals(64.0, c.getDouble(0), 0.0);
            assertEquals(21, c.getInt(1));
            assertEquals(session.id, c.getInt(2));
            assertEquals(3, c.getInt(3));
            assertEquals(4, c.getInt(4));
            assertEquals(978, c.getInt(5));
        }
        JSONArray sent = backend.items("/v1/guides/21/expenses");
        // Exactly one expense must reach the backend for this single save.
        assertEquals(1, sent.length());
        JSONObject expense = sent.getJSONObject(0);
        assertEquals("Gelateria", expense.getString("vendor"));
        assertEquals(3, expense.getInt("voyage_expense_category_id"));
        assertEquals(4, expense.getInt("voyage_expense_payment_mode_id"));
        // The path combines the session user id, trip 21 and the receipt_name recorded with the
        // sent expense.
        assertArrayEquals("the receipt is in the picture bucket", RECEIPT,
                backend.file("/cdn.example/user_pictures/" + session.id + "/voyages/21/" + expense.getString("receipt_name")));

        // The open list shows each saved expense and the new total, without being reopened.
        StartProgramTest.settleUntil(() -> GuidePanelTest.withText(list.requireView(), "Gelateria") != null);
        assertNotNull("the saved expense is listed", GuidePanelTest.withText(list.requireView(), "Gelateria"));
        // The second editor is opened from the same list instance, which stays open the whole
        // time.
        openEditor(list, "36", "Bakery").requireView().findViewById(R.id.validateBtn).performClick();
        StartProgramTest.settleUntil(() -> GuidePanelTest.withText(list.requireView(), "Bakery") != null);
        assertNotNull("the second one is listed too", GuidePanelTest.withText(list.requireView(), "Bakery"));
        String total = ((android.widget.TextView) list.requireView().findViewById(R.id.totalAmountTV)).getText().toString();
        // Only checks that 100 appears in the text, so any currency formatting around it is
        // accepted.
        assertTrue(total, total.contains("100"));
    }

    /** Taps "add" in the list and fills the editor's amount, vendor, category and payment mode. */
    private static ExpenseEditDialog openEditor(ExpenseListDialog list, String amount, String vendor) {
        // Each call taps add again, and the new editor is found in the list's child fragment
        // manager by its class toString tag.
        list.requireView().findViewById(R.id.addBtn).performClick();
        StartProgramTest.settle();
        ExpenseEditDialog dialog = (ExpenseEditDialog) list.getChildFragmentManager()
                .findFragmentByTag(ExpenseEditDialog.class.toString());
        assertNotNull("the editor is open", dialog);
        ExpenseEditFragment editor = editor(dialog);
        ((com.velbevik.view.component.EditTextFrameLayout) editor.requireView().findViewById(R.id.amountET)).replaceText(amount);
        ((com.velbevik.view.component.EditTextFrameLayout) editor.requireView().findViewById(R.id.vendorET)).replaceText(vendor);
        // Each pick waits for its own picker, so the category and the payment mode are chosen one
        // after the other.
        pick(editor, R.id.changeExpenseCategory, "Food");
        pick(editor, R.id.changePaymentMethod, "Card");
        return dialog;
    }

    /**
     * Returns the last ExpenseEditFragment among the dialog's child fragments, and fails the test
     * when there is none.
     */
    private static ExpenseEditFragment editor(ExpenseEditDialog dialog) {
        ExpenseEditFragment editor = null;
        for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
            if (f instanceof ExpenseEditFragment) editor = (ExpenseEditFragment) f;
        }
        assertNotNull(editor);
        return editor;
    }

    /** Taps the editor's field, draws the picker's list and taps the row with that name. */
    private static void pick(ExpenseEditFragment editor, int field, String name) {
        editor.requireView().findViewById(field).performClick();
        StartProgramTest.settle();
        // The picker is a child of the editor fragment, not of the dialog or the list.
        ExpenseSelectDialog picker = StartProgramTest.fragment(editor.getChildFragmentManager(), ExpenseSelectDialog.class);
        assertNotNull("the field opens its picker", picker);
        View rows = picker.requireView();
        // Draws the picker's view once into an offscreen bitmap before the rows are searched.
        // Width and height are clamped to at least 1 because createBitmap rejects zero, which an
        // unmeasured view reports.
        rows.draw(new Canvas(Bitmap.createBitmap(Math.max(rows.getWidth(), 1), Math.max(rows.getHeight(), 1), Bitmap.Config.ARGB_8888)));
        View row = GuidePanelTest.withText(rows, name);
        assertNotNull(name + " is offered", row);
        // Taps the row found by its exact text; the assertion above fails first if that name is
        // not offered.
        GuidePanelTest.tapRow(row);
    }

    /**
     * Only fixed table names are passed in, since the name is joined into the SQL. The 0 fallback
     * covers a cursor with no rows.
     */
    private static int count(TripDatabase db, String table) {
        try (Cursor c = db.rawQuery("select count(*) from " + table, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** Lets the enqueued expense works run (the test device's network meets their constraint). */
    private void runDueExpenseWorks() {
        // Only ENQUEUED works are released; running or finished ones are left alone. Any failure,
        // including one from the future, becomes an AssertionError so the polling test fails.
        try {
            // Works are matched by their tag, the ExpenseWorker class name.
            for (WorkInfo work : WorkManager.getInstance(ctx).getWorkInfosByTag(ExpenseWorker.class.getName()).get()) {
                if (work.getState() == WorkInfo.State.ENQUEUED) WorkManagerTestInitHelper.getTestDriver(ctx).setAllConstraintsMet(work.getId());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
