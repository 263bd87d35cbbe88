/*
 * Robolectric UI test of the home-currency picker. The @Before method replaces the currency table
 * with three active currencies. The test opens the guide panel's settings, taps the home-currency
 * button, picks a row from the dialog, and checks the stored preference, the button label and the
 * default currency loaded from the database. The @After method clears the preference, the cached
 * local currency and the repository singleton, and releases the database, so state does not carry
 * into other tests.
 */
package currency;

import static com.velbevik.StartProgramTest.findView;
import static com.velbevik.StartProgramTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velbevik.StartProgramTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import app.database.GuideRepository;
import app.database.TripDatabase;
import app.poi2.Currency2;
import app.prefs.UserPrefs;
import app.ui.panel.GuidePanelTest;
import app.util3.AppSettings;

/**
 * The settings' home-currency button lists the guide's currencies; the one picked becomes the home currency the
 * converter converts into.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class CurrencyDialogFragmentTest {

    private Context app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // WorkManager is initialised explicitly through AndroidX Startup before any code that uses
        // it runs.
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        // With the choreographer unpaused, frame callbacks run as the looper advances, so the
        // views can lay out and respond to clicks.
        ShadowChoreographer.setPaused(false);
        TripDatabase db = TripDatabase.getInstance(app);
        db.executeSql("delete from ZCURRENCY");
        // Rates are 1.0 for USD, 0.92 for EUR and 10.6 for NOK.
        db.executeSql("insert into ZCURRENCY (ZIDMTRIP, ZRATE, ZLONGNAME, ZNAME, ZSYMBOL, ZISACTIVE) values"
                + " (1, 1.0, 'US Dollar', 'USD', '$', 1), (2, 0.92, 'Euro', 'EUR', '€', 1), (3, 10.6, 'Norwegian Krone', 'NOK', 'kr', 1)");
    }

    @After
    public void reset() {
        UserPrefs.getInstance(app).removeAll("currencyKey");
        AppSettings.getInstance(app).localCurrency = null;
        // Clearing the repository singleton stops the next test from reusing state built against
        // this test's data.
        GuideRepository.instance = null;
        TripDatabase.getInstance(app).releaseResources();
    }

    @Test
    public void thePickedCurrencyBecomesTheHomeCurrency() {
        Fragment settings = GuidePanelTest.openSettings(app, GuidePanelTest.openPanel(app));
        assertTrue(findView(settings.getView(), "homeCurrencyTV").performClick());
        settle();
        // The dialog is a child of the settings fragment, so it is looked up in that fragment's
        // child manager.
        CurrencyDialogFragment picker = StartProgramTest.fragment(settings.getChildFragmentManager(), CurrencyDialogFragment.class);
        assertNotNull("the home-currency button opens the list", picker);
        // Each row reads "long name - code (symbol)", for example "Norwegian Krone - NOK (kr)".
        View krone = GuidePanelTest.withText(picker.getView(), "Norwegian Krone - NOK (kr)");
        assertNotNull(krone);
        assertNotNull(GuidePanelTest.withText(picker.getView(), "Euro - EUR (€)"));
        GuidePanelTest.tapRow(krone);

        assertEquals("NOK", UserPrefs.getInstance(app).getString("currencyKey", ""));
        // The button shows the code with the symbol in brackets and no space between them.
        assertEquals("NOK(kr)", ((TextView) findView(settings.getView(), "homeCurrencyTV")).getText().toString());
        // The converter's home side is now the krone.
        Currency2 home = Currency2.loadDefault(TripDatabase.getInstance(app));
        assertEquals("NOK", home.name);
        // The rate is compared with a tolerance of 1e-9 because it is a floating-point value.
        assertEquals(10.6, home.rate, 1e-9);
    }
}
