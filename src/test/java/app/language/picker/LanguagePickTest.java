package app.language.picker;

import static com.velbevik.StartProgramTest.findView;
import static com.velbevik.StartProgramTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import com.velbevik.StartProgramTest;

import app.database.TripDatabase;
import app.prefs.UserPrefs;
import app.ui.panel.GuidePanelTest;

/**
 * In the settings (opened from the trip list's panel) the language button lists the app's languages, each in
 * its own tongue; picking one keeps it as the app's language.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class LanguagePickTest {

    private Context app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        // Frames are not held back here: the new language recreates the screen, whose window must be attached at
        // once (Robolectric's recreate asks for it before any frame).
        ShadowChoreographer.setPaused(false);
        // The languages the guide data offers.
        TripDatabase db = TripDatabase.getInstance(app);
        db.executeSql("delete from ZLANGUAGE");
        db.executeSql("insert into ZLANGUAGE (ZIDMTRIP, ZCODE, ZUSERLANGUAGE) values (1, 'en', 1), (2, 'fr', 0)");
    }

    @Test
    public void pickingFrenchKeepsItAsTheAppLanguage() {
        Fragment settings = GuidePanelTest.openSettings(app, GuidePanelTest.openPanel(app));
        assertTrue(findView(settings.getView(), "languageTV").performClick());
        settle();
        MorePanelLanguageDialog picker = StartProgramTest.fragment(settings.getChildFragmentManager(), MorePanelLanguageDialog.class);
        assertNotNull("the language button opens the list", picker);
        View french = GuidePanelTest.withText(picker.getView(), "Français");
        assertNotNull("French is offered in its own tongue", french);
        assertNotNull(GuidePanelTest.withText(picker.getView(), "English"));
        GuidePanelTest.tapRow(french);
        UserPrefs prefs = UserPrefs.getInstance(app);
        assertEquals("fr", prefs.getString("langKey", ""));
        assertEquals("fr", UserPrefs.getLocale(app).getLanguage());
    }
}
