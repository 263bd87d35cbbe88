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
import app.sync.db.GuideScreenItem;

/** E1/E10: an article-category row of the guide home shows the category's name and opens the category's panel, which lists its articles. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideGeneralInfoFragmentTest {

    @Test
    public void anArticleCategoryRowShowsItsNameAndOpensItsPanelWithItsArticles() {
        Context app = RuntimeEnvironment.getApplication();
        GuideActivityTest.seedGuide();
        GuideRepository repository = GuideRepository.getInstance(app);
        repository.parseAndSave(GuideScreenItem.class, "{\"id\":4,\"screen_item_conf_id\":5,\"position\":2,"
                + "\"model_id\":20,\"model_type\":\"ArticleCategory\",\"section\":2}");
        repository.clearAll();
        TripDatabase db = TripDatabase.getInstance(app);
        for (String sql : new String[] {
                "update ZGUIDE set ZLANGUAGECONF = 2 where ZIDMTRIP = 3",
                "insert into ZLANGUAGE (ZIDMTRIP, ZCODE, ZNAME) values (1, 'en', 'English')",
                "insert into ZLANGUAGECONFITEM (ZIDMTRIP, ZLANGUAGECONF, ZLANGUAGE, ZDEFAULTLANGUAGE) values (1, 2, 1, 1)",
                "insert into ZARTICLECATEGORY (ZIDMTRIP, ZISACTIVE, ZGUIDE, ZNAME) values (20, 1, 3, 'Practical')",
                "insert into ZARTICLE (ZIDMTRIP, ZGUIDE, ZARTICLECATEGORY, ZPOSITION) values (101, 3, 20, 1)",
                "insert into ZARTICLE (ZIDMTRIP, ZGUIDE, ZARTICLECATEGORY, ZPOSITION) values (102, 3, 20, 2)",
                "insert into ZDESCRIPTION (ZIDMTRIP, ZARTICLE, ZLANGUAGE, ZSUBJECT, ZTEXTHTML) values (1, 101, 'en', 'Tipping', '<p>Round up.</p>')",
                "insert into ZDESCRIPTION (ZIDMTRIP, ZARTICLE, ZLANGUAGE, ZSUBJECT, ZTEXTHTML) values (2, 102, 'en', 'Public holidays', '<p>14 July.</p>')"}) {
            db.executeSqlArgs(sql, null);
        }

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideActivity.startGuide(host);
        Activity guide = GuideActivityTest.started(host);
        ViewGroup rows = (ViewGroup) StartProgramTest.findView(guide.getWindow().getDecorView(), "recyclerViewList");
        rows.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        // The drawn row carries the category's name.
        assertTrue(GuideActivityTest.texts(rows.getChildAt(1), new ArrayList<>()).toString(),
                GuideActivityTest.texts(rows.getChildAt(1), new ArrayList<>()).contains("Practical"));
        rows.getChildAt(1).performClick();
        StartProgramTest.settle();

        GuideGeneralInfoFragment panel = StartProgramTest.fragment(((FragmentActivity) guide).getSupportFragmentManager(), GuideGeneralInfoFragment.class);
        assertNotNull(panel);
        StartProgramTest.settleUntil(() -> GuideActivityTest.texts(panel.getView(), new ArrayList<>()).contains("Public holidays"));
        List<String> shown = GuideActivityTest.texts(panel.getView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Practical") && shown.contains("Tipping") && shown.contains("Public holidays"));
    }
}
