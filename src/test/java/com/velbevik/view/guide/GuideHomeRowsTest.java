/*
 * Robolectric tests that store guide-home rows through GuideRepository as JSON, open the guide
 * from a bare FragmentActivity host, and check what the home list shows and what a tap on a row
 * opens. Each test calls GuideActivityTest.seedGuide before writing its own rows, then startGuide,
 * started and a settleUntil wait before reading the list, because the rows appear only after the
 * screen has settled. seedRows is shared by the first two tests, and the third writes its own
 * currency and country rows. Web pages are found as BaseWebDialog fragments, and the test reads
 * the URL from their arguments under "url_web_view_key".
 */
package com.velbevik.view.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.database.GuideRepository;
import app.sync.db.Ancillary;
import app.sync.db.CountryInfo;
import app.sync.db.GuideScreenItem;
import app.web.BaseWebDialog;

/** The guide home shows the country-info, AI-recommendation, virtual-assistant and wait-times rows the guide download stored, under their names; the assistant row opens its chat page, the wait-times row its page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideHomeRowsTest {

    /**
     * Stores four Ancillary rows (ids 50 to 53), one CountryInfo and four GuideScreenItem rows
     * that place ancillaries 50, 51, 52 and 53 at positions and sections 2, 3, 4 and 6 of screen
     * configuration 5. Each screen item points at its row through model_id, with model_type
     * "Ancillary".
     */
    private static void seedRows() {
        Context app = RuntimeEnvironment.getApplication();
        GuideRepository repository = GuideRepository.getInstance(app);
        repository.parseAndSave(Ancillary.class, "{\"id\":50,\"name\":\"Tap water\",\"symbol\":\"65\",\"url\":\"mtrip://country_infos/water\"}");
        repository.parseAndSave(Ancillary.class, "{\"id\":51,\"name\":\"Ask the assistant\",\"symbol\":\"66\",\"url\":\"mtrip://virtual_assistant\"}");
        repository.parseAndSave(Ancillary.class, "{\"id\":52,\"name\":\"Picked for you\",\"symbol\":\"67\","
                + "\"url\":\"mtrip://ai_recommendations?category=museum&subject_req=10&subject_limit=0\"}");
        // The data field is itself a JSON string, so its quotes are escaped twice. Its water entry
        // with short "safe" is what the first test expects to see as the R.string.Safe text.
        repository.parseAndSave(CountryInfo.class, "{\"id\":60,\"city_id\":20,\"language_id\":1,\"data\":\"{\\\"water\\\":{\\\"short\\\":\\\"safe\\\"}}\"}");
        repository.parseAndSave(GuideScreenItem.class, "{\"id\":2,\"screen_item_conf_id\":5,\"position\":2,\"model_id\":50,\"model_type\":\"Ancillary\",\"section\":2}");
        repository.parseAndSave(GuideScreenItem.class, "{\"id\":3,\"screen_item_conf_id\":5,\"position\":3,\"model_id\":51,\"model_type\":\"Ancillary\",\"section\":3}");
        repository.parseAndSave(GuideScreenItem.class, "{\"id\":4,\"screen_item_conf_id\":5,\"position\":4,\"model_id\":52,\"model_type\":\"Ancillary\",\"section\":4}");
        // The ---city_id--- placeholder stays in the stored URL. The second test expects it to
        // come back as city=20 when the row is tapped.
        repository.parseAndSave(Ancillary.class, "{\"id\":53,\"name\":\"Park wait times\",\"symbol\":\"68\","
                + "\"url\":\"https://www.travelguide.example/theme-parks/park-wait-time.php?city=---city_id---\"}");
        repository.parseAndSave(GuideScreenItem.class, "{\"id\":6,\"screen_item_conf_id\":5,\"position\":6,\"model_id\":53,\"model_type\":\"Ancillary\",\"section\":6}");
        repository.clearAll();
    }

    @Test
    public void theCountryInfoAndAssistantRowsShowAndTheAssistantOpensItsChat() {
        // Order matters: the guide is seeded first, and the rows are written after it.
        GuideActivityTest.seedGuide();
        seedRows();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideActivity.startGuide(host);
        Activity guide = GuideActivityTest.started(host);
        View list = StartProgramTest.findView(guide.getWindow().getDecorView(), "recyclerViewList");
        String safe = guide.getString(R.string.Safe);
        // This waits for the assistant row's text, so the later checks do not read a list that is
        // still filling.
        StartProgramTest.settleUntil(() -> GuideActivityTest.texts(list, new ArrayList<>()).contains("Ask the assistant"));
        List<String> shown = GuideActivityTest.texts(list, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Museums") && shown.contains(safe) && shown.contains("Picked for you")
                && shown.contains("Tap water"));

        View assistant = null;
        // Only touchable views are scanned, so the match is a clickable row. If several match, the
        // last one wins, and if none match, assistant stays null and the next assertion fails.
        for (View v : list.getTouchables()) {
            if (GuideActivityTest.texts(v, new ArrayList<>()).contains("Ask the assistant")) assistant = v;
        }
        assertNotNull(assistant);
        assistant.performClick();
        StartProgramTest.settle();
        BaseWebDialog chat = null;
        // The dialog may be a top-level fragment or a child of one, so both levels are searched. A
        // top-level match overrides a child found in the same pass.
        for (Fragment f : ((FragmentActivity) guide).getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (c instanceof BaseWebDialog) chat = (BaseWebDialog) c;
            if (f instanceof BaseWebDialog) chat = (BaseWebDialog) f;
        }
        assertNotNull(chat);
        // The chat page is opened for the selected guide.
        String url = chat.requireArguments().getString("url_web_view_key");
        // Only the presence of the sku_g=par parameter is checked, not the rest of the URL.
        assertTrue(url, url.contains("sku_g=par"));
    }

    @Test
    public void theWaitTimesRowShowsItsNameAndATapOpensTheParkWaitTimesForTheCity() {
        GuideActivityTest.seedGuide();
        seedRows();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideActivity.startGuide(host);
        Activity guide = GuideActivityTest.started(host);
        View list = StartProgramTest.findView(guide.getWindow().getDecorView(), "recyclerViewList");
        // This waits on the wait-times row in particular, since it sits at position 6, after the
        // other seeded rows.
        StartProgramTest.settleUntil(() -> GuideActivityTest.texts(list, new ArrayList<>()).contains("Park wait times"));
        View waitTimes = null;
        for (View v : list.getTouchables()) {
            if (GuideActivityTest.texts(v, new ArrayList<>()).contains("Park wait times")) waitTimes = v;
        }
        // The message lists every text the list shows, which makes a missing row easy to diagnose.
        assertNotNull(GuideActivityTest.texts(list, new ArrayList<>()).toString(), waitTimes);
        waitTimes.performClick();
        // The page may be added after the click has returned, so the test polls webPage instead of
        // settling once.
        StartProgramTest.settleUntil(() -> webPage((FragmentActivity) guide) != null);
        BaseWebDialog page = webPage((FragmentActivity) guide);
        assertNotNull("the tap opens the wait-time page", page);
        // The page is opened in the app for the selected guide's city.
        String url = page.requireArguments().getString("url_web_view_key");
        // The city placeholder is checked as replaced by 20, and the URL has to start with the
        // stored address.
        assertTrue(url, url.startsWith("https://www.travelguide.example/theme-parks/park-wait-time.php?city=20"));
    }

    /** The converter row converts; the electricity and vaccination rows show the country's info; the list draws. */
    @Test
    public void theConverterElectricityAndVaccinationRowsShowAndTheConverterConverts() {
        GuideActivityTest.seedGuide();
        Context context = RuntimeEnvironment.getApplication();
        GuideRepository repository = GuideRepository.getInstance(context);
        // The two currencies have rates 1.2 and 0.8. The expected result below fits 12 × 0.8 / 1.2
        // = 8.
        repository.parseAndSave(app.sync.db.Currency2.class, "{\"id\":90,\"name\":\"EUR\",\"symbol\":\"E\",\"long_name\":\"Euro\",\"rate\":1.2}");
        repository.parseAndSave(app.sync.db.Currency2.class, "{\"id\":91,\"name\":\"USD\",\"symbol\":\"$\",\"long_name\":\"Dollar\",\"rate\":0.8}");
        // The city's currency is set to id 90 (EUR), which becomes the guide's local currency
        // shown beside the input field.
        app.database.TripDatabase.getInstance(context).executeSql("UPDATE ZCITY SET ZCURRENCY = 90");
        String[] rows = {"mtrip://specific/currency_converter", "mtrip://country_infos/electricity", "mtrip://country_infos/vaccination_health"};
        // For i = 0, 1 and 2 this writes ancillaries 70 to 72 and screen items 80 to 82 at
        // positions and sections 2 to 4. The converter is therefore first, then electricity, then
        // vaccination.
        for (int i = 0; i < rows.length; i++) {
            repository.parseAndSave(Ancillary.class, "{\"id\":" + (70 + i) + ",\"name\":\"Row " + i + "\",\"symbol\":\"6\",\"url\":\"" + rows[i] + "\"}");
            repository.parseAndSave(GuideScreenItem.class, "{\"id\":" + (80 + i) + ",\"screen_item_conf_id\":5,\"position\":" + (2 + i)
                    + ",\"model_id\":" + (70 + i) + ",\"model_type\":\"Ancillary\",\"section\":" + (2 + i) + "}");
        }
        // The city's country info (the one the other rows read too) with its electricity and vaccinations.
        repository.parseAndSave(CountryInfo.class, "{\"id\":60,\"city_id\":20,\"language_id\":1,\"data\":\"{\\\"water\\\":{\\\"short\\\":\\\"safe\\\"},"
                + "\\\"electricity\\\":{\\\"voltage\\\":\\\"230\\\",\\\"frequency\\\":\\\"50\\\",\\\"plugs\\\":[\\\"C\\\",\\\"E\\\"]},"
                + "\\\"vaccinations\\\":[{\\\"name\\\":\\\"Hepatitis A\\\",\\\"message\\\":\\\"Recommended\\\"}]}\"}");
        // The CountryInfo is written after the loop and before clearAll, so it is in place when
        // the screen opens.
        repository.clearAll();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideActivity.startGuide(host);
        Activity guide = GuideActivityTest.started(host);
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView)
                StartProgramTest.findView(guide.getWindow().getDecorView(), "recyclerViewList");
        // The wait is on "Museums", a row that does not come from the three written above.
        StartProgramTest.settleUntil(() -> GuideActivityTest.texts(list, new ArrayList<>()).contains("Museums"));
        // Each row in turn, scrolled to and drawn.
        List<String> shown = new ArrayList<>();
        android.widget.EditText from = null;
        // RecyclerView binds only the rows near the visible area, so each position is scrolled to,
        // settled and drawn in turn. Texts pile up in shown across these passes.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            StartProgramTest.settle();
            list.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(list.getWidth(), list.getHeight(),
                    android.graphics.Bitmap.Config.ARGB_8888)));
            GuideActivityTest.texts(list, shown);
            // The converter's field is taken the first time it is found and kept, even if later
            // scrolls recycle its row out of view.
            if (from == null) from = (android.widget.EditText) StartProgramTest.findView(list, "localeCurrencyEditText");
        }
        // The voltage and frequency are expected with their units added ("230V", "50Hz"), and each
        // plug letter is expected as a separate text.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("230V", "50Hz", "C", "E", "Hepatitis A", "Recommended")));
        assertNotNull("the converter row is shown", from);
        // The field's parent is used as the converter, so the symbol and result lookups stay
        // inside that one row.
        View converter = (View) from.getParent();
        // The guide's euros and the traveller's dollars, each field beside its currency: 12 euros are 8 dollars.
        assertEquals("EUR", ((android.widget.TextView) StartProgramTest.findView(converter, "localSymbolTV")).getText().toString());
        // Setting the text is enough to run the conversion; no button is pressed before the result
        // is read.
        from.setText("12");
        assertEquals("USD", ((android.widget.TextView) StartProgramTest.findView(converter, "symbolResultConvTV")).getText().toString());
        assertEquals("8", ((android.widget.TextView) StartProgramTest.findView(converter, "guideCurrencyEditText")).getText().toString());
    }

    /**
     * Only top-level fragments are searched here, unlike the nested search in the first test, and
     * the first BaseWebDialog found is returned, or null if there is none.
     */
    private static BaseWebDialog webPage(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseWebDialog) return (BaseWebDialog) f;
        }
        return null;
    }
}
