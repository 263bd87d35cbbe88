/*
 * Three tests of GuideTreeArticleListActivity over an Oslo guide seeded by seed(). The
 * "facebook-session" extra holds the starting article's id as a string. The list shows that
 * article's sub-articles in ZPOSITION order, and only those with non-empty text in the chosen
 * language. Tapping a leaf opens a BaseWebDialog with its HTML. Tapping an article that has
 * sub-articles refills the same ListView with them. Back walks up again.
 */
package com.velbevik.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.guides.GuideDataReset;
import app.poi2.MenuItem2;
import app.web.BaseWebDialog;

/** A practical-info article with sub-articles lists them; tapping one shows its text. */
@RunWith(RobolectricTestRunner.class)
public class GuideTreeArticleListActivityTest extends GuideDataReset {

    @Test
    public void theSubArticlesOfAnArticleListAndOneOpensItsText() {
        seed(
                "insert into ZARTICLE (ZIDMTRIP, ZGUIDE, ZARTICLECATEGORY, ZPOSITION) values (100, 7, 20, 1)",
                "insert into ZARTICLE (ZIDMTRIP, ZGUIDE, ZARTICLECATEGORY, ZSUPERARTICLE, ZPOSITION) values (101, 7, 20, 100, 1)",
                "insert into ZARTICLE (ZIDMTRIP, ZGUIDE, ZARTICLECATEGORY, ZSUPERARTICLE, ZPOSITION) values (102, 7, 20, 100, 2)",
                "insert into ZARTICLE (ZIDMTRIP, ZGUIDE, ZARTICLECATEGORY, ZSUPERARTICLE, ZPOSITION) values (103, 7, 20, 100, 3)",
                "insert into ZDESCRIPTION (ZIDMTRIP, ZARTICLE, ZLANGUAGE, ZSUBJECT, ZTEXTHTML) values (1, 101, 'en', 'Tipping', '<p>Round up the bill.</p>')",
                "insert into ZDESCRIPTION (ZIDMTRIP, ZARTICLE, ZLANGUAGE, ZSUBJECT, ZTEXTHTML) values (2, 102, 'en', 'Public holidays', '<p>17 May.</p>')",
                // Without a text the third one is left out.
                "insert into ZDESCRIPTION (ZIDMTRIP, ZARTICLE, ZLANGUAGE, ZSUBJECT, ZTEXTHTML) values (3, 103, 'en', 'Empty', '')");
        // As the general-info list opens an article that has several sub-articles.
        Intent intent = new Intent(app, GuideTreeArticleListActivity.class)
                .putExtra("title_key", "Good to know").putExtra("facebook-session", "100");
        // Starts at article 100, the parent of 101, 102 and 103.
        GuideTreeArticleListActivity activity = Robolectric.buildActivity(GuideTreeArticleListActivity.class, intent).setup().get();

        assertEquals("Good to know", ((TextView) activity.findViewById(R.id.titleDescription)).getText().toString());
        ListView list = activity.listView;
        // Two items: 101 and 102. Article 103 has an empty ZTEXTHTML and is dropped.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Tipping", ((MenuItem2) list.getAdapter().getItem(0)).title);
        assertEquals("Public holidays", ((MenuItem2) list.getAdapter().getItem(1)).title);

        // Position 1 is "Public holidays", article 102, which has no sub-articles, so its text
        // opens.
        list.performItemClick(null, 1, 1);
        // Idling runs the pending fragment transaction, so the dialog is in the fragment manager.
        ShadowLooper.idleMainLooper();
        BaseWebDialog page = null;
        // Keeps the last BaseWebDialog found among the fragments.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseWebDialog) page = (BaseWebDialog) f;
        }
        assertNotNull(page);
        assertEquals("Public holidays", page.requireArguments().getString("title_key"));
        // The dialog gets the raw HTML from ZDESCRIPTION unchanged.
        assertEquals("<p>17 May.</p>", page.requireArguments().getString("data_web_view_key"));
    }

    @Test
    public void backFromASubArticleWhoseIdIsPartOfTheStartingIdGoesUpToTheStartingList() {
        seed(
                "insert into ZREGIONTYPE (ZIDMTRIP, ZSKU) values (1, 'city')",
                "insert into ZCITY (ZIDMTRIP, ZREGIONTYPE, ZGUIDE, ZNAME) values (30, 1, 7, 'Oslo')",
                // Article 12 holds 1 and 2; article 1 holds 3 and 4.
                "insert into ZARTICLE (ZIDMTRIP, ZGUIDE, ZARTICLECATEGORY, ZPOSITION) values (12, 7, 20, 1)",
                "insert into ZARTICLE (ZIDMTRIP, ZGUIDE, ZARTICLECATEGORY, ZSUPERARTICLE, ZCITY, ZPOSITION) values (1, 7, 20, 12, 30, 1)",
                "insert into ZARTICLE (ZIDMTRIP, ZGUIDE, ZARTICLECATEGORY, ZSUPERARTICLE, ZCITY, ZPOSITION) values (2, 7, 20, 12, 30, 2)",
                "insert into ZARTICLE (ZIDMTRIP, ZGUIDE, ZARTICLECATEGORY, ZSUPERARTICLE, ZCITY, ZPOSITION) values (3, 7, 20, 1, 30, 1)",
                "insert into ZARTICLE (ZIDMTRIP, ZGUIDE, ZARTICLECATEGORY, ZSUPERARTICLE, ZCITY, ZPOSITION) values (4, 7, 20, 1, 30, 2)",
                "insert into ZDESCRIPTION (ZIDMTRIP, ZARTICLE, ZLANGUAGE, ZSUBJECT, ZTEXTHTML) values (1, 1, 'en', 'Money', '<p>Cards.</p>')",
                "insert into ZDESCRIPTION (ZIDMTRIP, ZARTICLE, ZLANGUAGE, ZSUBJECT, ZTEXTHTML) values (2, 2, 'en', 'Health', '<p>113.</p>')",
                "insert into ZDESCRIPTION (ZIDMTRIP, ZARTICLE, ZLANGUAGE, ZSUBJECT, ZTEXTHTML) values (3, 3, 'en', 'Tipping', '<p>Round up.</p>')",
                "insert into ZDESCRIPTION (ZIDMTRIP, ZARTICLE, ZLANGUAGE, ZSUBJECT, ZTEXTHTML) values (4, 4, 'en', 'Banks', '<p>9 to 3.</p>')");
        Intent intent = new Intent(app, GuideTreeArticleListActivity.class)
                .putExtra("title_key", "Good to know").putExtra("facebook-session", "12");
        // Starts at article 12, whose sub-articles are 1 "Money" and 2 "Health".
        GuideTreeArticleListActivity activity = Robolectric.buildActivity(GuideTreeArticleListActivity.class, intent).setup().get();
        ListView list = activity.listView;
        assertEquals("Money", ((MenuItem2) list.getAdapter().getItem(0)).title);

        // Position 0 is article 1, which has sub-articles 3 and 4, so the list is refilled instead
        // of a dialog opening.
        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        // The same ListView now shows article 1's children, starting with "Tipping".
        assertEquals("Tipping", ((MenuItem2) list.getAdapter().getItem(0)).title);

        // Back from article 1's list ("12" holds the digit 1) returns to article 12's list.
        activity.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back stays in the activity and moves up one level instead of closing it.
        assertFalse(activity.isFinishing());
        // The list reference taken before the tap is checked again. It shows article 12's two
        // sub-articles, so the view was reused, not replaced.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Money", ((MenuItem2) list.getAdapter().getItem(0)).title);
    }

    @Test
    public void theSubArticlesShowTheirTitlesInTheUsersLanguageWhenTheGuideHasIt() {
        // Norwegian is added as the user's language and joined to the guide's language
        // configuration 2, next to English.
        seed(
                "insert into ZLANGUAGE (ZIDMTRIP, ZCODE, ZNAME, ZUSERLANGUAGE) values (2, 'nb', 'Norsk', 1)",
                "insert into ZLANGUAGECONFITEM (ZIDMTRIP, ZLANGUAGECONF, ZLANGUAGE, ZDEFAULTLANGUAGE) values (2, 2, 2, 0)",
                "insert into ZARTICLE (ZIDMTRIP, ZGUIDE, ZARTICLECATEGORY, ZPOSITION) values (100, 7, 20, 1)",
                "insert into ZARTICLE (ZIDMTRIP, ZGUIDE, ZARTICLECATEGORY, ZSUPERARTICLE, ZPOSITION) values (101, 7, 20, 100, 1)",
                "insert into ZDESCRIPTION (ZIDMTRIP, ZARTICLE, ZLANGUAGE, ZSUBJECT, ZTEXTHTML) values (1, 101, 'en', 'Tipping', '<p>Round up the bill.</p>')",
                "insert into ZDESCRIPTION (ZIDMTRIP, ZARTICLE, ZLANGUAGE, ZSUBJECT, ZTEXTHTML) values (2, 101, 'nb', 'Driks', '<p>Rund opp.</p>')");
        Intent intent = new Intent(app, GuideTreeArticleListActivity.class)
                .putExtra("title_key", "Good to know").putExtra("facebook-session", "100");
        ListView list = Robolectric.buildActivity(GuideTreeArticleListActivity.class, intent).setup().get().listView;

        // Article 101 has descriptions in two languages but appears once, under its Norwegian
        // subject.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Driks", ((MenuItem2) list.getAdapter().getItem(0)).title);
    }

    /** The Oslo guide in English with its "Practical" article category (20), then the given rows. */
    private void seed(String... rows) {
        // The shared rows go in first, so each test's rows can refer to guide 7, language
        // configuration 2 and category 20.
        for (String sql : new String[] {
                "insert into ZGUIDE (ZIDMTRIP, ZSKU, ZLANGUAGECONF, ZISSELECTED) values (7, 'oslo', 2, 1)",
                "insert into ZLANGUAGE (ZIDMTRIP, ZCODE, ZNAME) values (1, 'en', 'English')",
                "insert into ZLANGUAGECONFITEM (ZIDMTRIP, ZLANGUAGECONF, ZLANGUAGE, ZDEFAULTLANGUAGE) values (1, 2, 1, 1)",
                "insert into ZARTICLECATEGORY (ZIDMTRIP, ZISACTIVE, ZGUIDE, ZNAME) values (20, 1, 7, 'Practical')"}) {
            db.executeSqlArgs(sql, null);
        }
        // Each test's own rows come after, in the order given.
        for (String sql : rows) {
            db.executeSqlArgs(sql, null);
        }
    }
}
