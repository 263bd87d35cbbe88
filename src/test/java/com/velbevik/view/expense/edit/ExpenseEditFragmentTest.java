package com.velbevik.view.expense.edit;

import backend.StandInTraveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.TripMenuHost;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.travel.trip.activity.TripActivity;

import app.database.TripDatabase;
import app.expense3.ExpenseEditDialog;
import app.expense4.ExpenseOption;
import expense.list.ExpenseListDialog;
import expense.list.ExpenseListDialogTest;

/** J2: "add" in the expense list opens the editor; a filled expense is saved for the traveller's main trip. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ExpenseEditFragmentTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void addedExpenseIsStoredWithItsAmountVendorAndChoices() {
        androidx.startup.AppInitializer.getInstance(ctx).initializeComponent(androidx.work.WorkManagerInitializer.class);
        StandInTraveller.signIn(ctx, 52, "Rome");
        TripDatabase db = TripDatabase.getInstance(ctx);
        TripMenuHost.mainTrip(db, 21);

        // The currency last chosen in the editor, stored as the currency sync stores it.
        ExpenseListDialogTest.storeEuro(ctx);
        app.prefs.UserPrefs.getInstance(ctx).put(978, "currencyKey1");

        TripActivity host = TripMenuHost.open("mtrip://expense", "Expenses");
        ExpenseListDialog list = (ExpenseListDialog) host.getSupportFragmentManager()
                .findFragmentByTag(ExpenseListDialog.class.toString());
        list.requireView().findViewById(R.id.addBtn).performClick();
        StartProgramTest.settle();

        ExpenseEditDialog dialog = (ExpenseEditDialog) list.getChildFragmentManager()
                .findFragmentByTag(ExpenseEditDialog.class.toString());
        assertNotNull("the editor is open", dialog);
        ExpenseEditFragment editor = null;
        for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
            if (f instanceof ExpenseEditFragment) editor = (ExpenseEditFragment) f;
        }
        assertNotNull(editor);
        ((EditTextFrameLayout) editor.requireView().findViewById(R.id.amountET)).replaceText("64");
        ((EditTextFrameLayout) editor.requireView().findViewById(R.id.vendorET)).replaceText("Gelateria");
        ExpenseOption food = new ExpenseOption(3);
        food.subtitle = "Food";
        editor.onCurrencySelected(2, food);
        ExpenseOption card = new ExpenseOption(4);
        card.subtitle = "Card";
        editor.onCurrencySelected(1, card);
        // The tap on "save" reaches the waiting button's task (its target view is named by a theme
        // attribute this build can't resolve, so the tap's handler is called as the tap would).
        ((WaitingButton) dialog.requireView().findViewById(R.id.waitingValidationBtn)).startWaitingTask(false);
        StartProgramTest.settle();

        try (Cursor c = db.rawQuery("select ZAMOUNT, ZVOYAGEID, ZUSERID, ZEXPENSECATEGORYID, ZEXPENSEPAYMENTMODEID, ZCURRENCYID"
                + " from ZEXPENSE where ZVENDOR = 'Gelateria'", null)) {
            assertTrue("the expense is stored", c.moveToFirst());
            assertEquals(64.0, c.getDouble(0), 0.0);
            assertEquals(21, c.getInt(1));
            assertEquals(52, c.getInt(2));
            assertEquals(3, c.getInt(3));
            assertEquals(4, c.getInt(4));
            assertEquals(978, c.getInt(5));
        }
    }
}
