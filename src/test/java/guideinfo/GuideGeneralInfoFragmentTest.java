/*
 * Tests the guide home's article category row. openGuideHome seeds the guide through
 * GuideActivityTest.seedGuide. Through GuideRepository.parseAndSave it saves a screen item that
 * points at category 20 and the category with the given colour. SQL then adds a language setup,
 * activates the category, and adds two articles with English descriptions. Finally it starts
 * GuideActivity from a bare host activity. Each test draws the list into a bitmap before reading
 * the row's texts. After each test the repository singleton is dropped and the database released,
 * so the next test seeds from nothing.
 */
package guideinfo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.velbevik.StartProgramTest;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.guide.GuideActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.database.GuideRepository;
import app.database.TripDatabase;
import app.sync.db.ArticleCategory;
import app.sync.db.GuideScreenItem;

/** An article-category row of the guide home shows the category's name and opens the category's panel, which lists its articles. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideGeneralInfoFragmentTest {

    /** Each test seeds its own guide: the database starts afresh. */
    @org.junit.After
    public void freshDatabase() {
        // With the singleton cleared, the next GuideRepository.getInstance builds a new repository
        // over the released database.
        app.database.GuideRepository.instance = null;
        app.database.TripDatabase.getInstance(RuntimeEnvironment.getApplication()).releaseResources();
    }

    @Test
    public void anArticleCategoryRowShowsItsNameAndOpensItsPanelWithItsArticles() {
        Activity guide = openGuideHome("");
        // Looks the list up by its id name in the guide screen's window.
        ViewGroup rows = (ViewGroup) StartProgramTest.findView(guide.getWindow().getDecorView(), "recyclerViewList");
        // The list is drawn into an offscreen bitmap of its own size before its rows are read.
        // createBitmap rejects a zero width or height, so the list must already have a size here.
        rows.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        // The drawn row carries the category's name.
        assertTrue(GuideActivityTest.texts(rows.getChildAt(1), new ArrayList<>()).toString(),
                GuideActivityTest.texts(rows.getChildAt(1), new ArrayList<>()).contains("Practical"));
        rows.getChildAt(1).performClick();
        StartProgramTest.settle();

        // The panel is looked up in the guide activity's fragment manager after the click has
        // settled.
        GuideGeneralInfoFragment panel = StartProgramTest.fragment(((FragmentActivity) guide).getSupportFragmentManager(), GuideGeneralInfoFragment.class);
        assertNotNull(panel);
        // Waits for the last-positioned article, "Public holidays", to appear before checking all
        // three texts together.
        StartProgramTest.settleUntil(() -> GuideActivityTest.texts(panel.getView(), new ArrayList<>()).contains("Public holidays"));
        List<String> shown = GuideActivityTest.texts(panel.getView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Practical") && shown.contains("Tipping") && shown.contains("Public holidays"));
    }

    /** A category the guide sync stores with a colour ("1E6FB8") shows on the guide home, drawn in its colour. */
    @Test
    public void aColouredArticleCategoryRowShowsWithItsColour() {
        Activity guide = openGuideHome("1E6FB8");
        ViewGroup rows = (ViewGroup) StartProgramTest.findView(guide.getWindow().getDecorView(), "recyclerViewList");
        rows.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        assertTrue(GuideActivityTest.texts(rows, new ArrayList<>()).toString(), GuideActivityTest.texts(rows.getChildAt(1), new ArrayList<>()).contains("Practical"));
        // 0xFF1E6FB8 is the stored "1E6FB8" with a fully opaque alpha byte in front. Text colours
        // are compared as whole ARGB ints.
        assertTrue("the row is drawn in its colour", hasTextColour(rows.getChildAt(1), 0xFF1E6FB8));
    }

    /**
     * Depth-first: true at the first TextView whose current text colour equals the given int
     * exactly, and false when none in the tree does.
     */
    private static boolean hasTextColour(android.view.View view, int colour) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getCurrentTextColor() == colour) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasTextColour(((ViewGroup) view).getChildAt(i), colour)) {
                return true;
            }
        }
        return false;
    }

    /** The guide home with one article category ("Practical", stored by the guide sync with that colour) and its two articles. */
    private static Activity openGuideHome(String colour) {
        Context app = RuntimeEnvironment.getApplication();
        GuideActivityTest.seedGuide();
        GuideRepository repository = GuideRepository.getInstance(app);
        // The screen item links to model 20 of type "ArticleCategory", the id the category gets on
        // the next line.
        repository.parseAndSave(GuideScreenItem.class, "{\"id\":4,\"screen_item_conf_id\":5,\"position\":2,"
                + "\"model_id\":20,\"model_type\":\"ArticleCategory\",\"section\":2}");
        // The colour is spliced into the JSON without escaping, so it must not contain a quote or
        // backslash.
        repository.parseAndSave(ArticleCategory.class, "{\"id\":20,\"name\":\"Practical\",\"color_from\":\"" + colour + "\"}");
        repository.clearAll();
        TripDatabase db = TripDatabase.getInstance(app);
        // These statements give guide 3 language configuration 2, add "en" as its default
        // language, and make category 20 active under guide 3. They add articles 101 and 102 at
        // positions 1 and 2. Each article gets an English description whose subject is the title
        // the panel is expected to list.
        for (String sql : new String[] {
                "update ZGUIDE set ZLANGUAGECONF = 2 where ZIDMTRIP = 3",
                "insert into ZLANGUAGE (ZIDMTRIP, ZCODE, ZNAME) values (1, 'en', 'English')",
                "insert into ZLANGUAGECONFITEM (ZIDMTRIP, ZLANGUAGECONF, ZLANGUAGE, ZDEFAULTLANGUAGE) values (1, 2, 1, 1)",
                "update ZARTICLECATEGORY set ZISACTIVE = 1, ZGUIDE = 3 where ZIDMTRIP = 20",
                "insert into ZARTICLE (ZIDMTRIP, ZGUIDE, ZARTICLECATEGORY, ZPOSITION) values (101, 3, 20, 1)",
                "insert into ZARTICLE (ZIDMTRIP, ZGUIDE, ZARTICLECATEGORY, ZPOSITION) values (102, 3, 20, 2)",
                "insert into ZDESCRIPTION (ZIDMTRIP, ZARTICLE, ZLANGUAGE, ZSUBJECT, ZTEXTHTML) values (1, 101, 'en', 'Tipping', '<p>Round up.</p>')",
                "insert into ZDESCRIPTION (ZIDMTRIP, ZARTICLE, ZLANGUAGE, ZSUBJECT, ZTEXTHTML) values (2, 102, 'en', 'Public holidays', '<p>14 July.</p>')"}) {
            db.executeSqlArgs(sql, null);
        }

        // The plain FragmentActivity serves only to call GuideActivity.startGuide.
        // GuideActivityTest.started supplies the guide screen the test works on.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideActivity.startGuide(host);
        return GuideActivityTest.started(host);
    }
}
