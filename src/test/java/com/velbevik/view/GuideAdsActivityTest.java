/*
 * Seeds guide 7 as the selected guide. Its subject configuration 3 links to subject 40 of type
 * "advertising". POI 501 belongs to that subject and has a picture in the user's language. The
 * test then launches GuideAdsActivity with KY_AUTO_CLOSE and waits until the activity has loaded
 * its extraStrings. Then it clicks the picture and the close icon. GuideDataReset supplies app and
 * db.
 */
package com.velbevik.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.velbevik.view.web.InternalWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.guides.GuideDataReset;
import app.prefs.UserPrefs;

/** The sponsored place of the selected guide shows full screen; its picture opens its page, the cross closes it. */
@RunWith(RobolectricTestRunner.class)
public class GuideAdsActivityTest extends GuideDataReset {

    /** Forgets what the test left in the preferences and caches (the guide data goes after it, in GuideDataReset). */
    @After
    public void forget() {
        // These are the two keys the activity writes while showing an ad.
        UserPrefs.getInstance(app).removeAll("KEY_PUB_ITEM", "KEY_PUB_COUNT");
    }

    @Test
    public void theAdOfTheSelectedGuideShowsAndItsPictureOpensItsPage() throws Exception {
        // The picture row is stored in the user's own language code, so it matches whatever
        // language the preferences report.
        String language = UserPrefs.getLanguageCode(app);
        db.executeSqlArgs("insert into ZGUIDE (ZIDMTRIP, ZSKU, ZSUBJECTCONF, ZISSELECTED) values (7, 'oslo', 3, 1)", null);
        db.executeSqlArgs("insert into ZSUBJECT (ZIDMTRIP, ZTYPE, ZNAME) values (40, 'advertising', 'Partners')", null);
        db.executeSqlArgs("insert into ZSUBJECTCONFITEM (ZIDMTRIP, ZSUBJECTCONF, ZSUBJECT) values (1, 3, 40)", null);
        db.executeSqlArgs("insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZSUBJECT, ZHOMEPAGE, ZPOPULARITYRANK)"
                + " values (1, 501, 'Fjord Cruise', 40, 'fjord.example', 1)", null);
        db.executeSqlArgs("insert into ZPICTURE (ZIDMTRIP, ZIMAGEFILENAME, ZPOI, ZURI, ZLANGUAGE)"
                + " values (88, 'cruise.jpg', 501, 'https://fjord.example/offer', ?)", new String[] {language});

        Intent intent = new Intent(app, GuideAdsActivity.class).putExtra("KY_AUTO_CLOSE", true);
        GuideAdsActivity activity = Robolectric.buildActivity(GuideAdsActivity.class, intent).setup().get();
        // Up to 200 rounds of 10 ms looper idling plus 10 ms sleep, about 2 s at most. The loop
        // stops as soon as extraStrings is set.
        for (int i = 0; i < 200 && activity.extraStrings == null; i++) {
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertNotNull(activity.extraStrings);
        assertEquals("Fjord Cruise", activity.extraStrings[2]);
        // Index 4 holds the POI's ZIDMTRIP 501 as text, not its Z_PK 1.
        assertEquals("501", activity.extraStrings[4]);
        // With one ad seeded, KEY_PUB_ITEM ends at 0.
        assertEquals(0, UserPrefs.getInstance(app).getInt(-1, "KEY_PUB_ITEM"));

        activity.pictureAttractionView.performClick();
        Intent page = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(InternalWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL comes from the picture's ZURI. It does not come from the POI's ZHOMEPAGE.
        assertEquals("https://fjord.example/offer", page.getStringExtra("url_web_view_key"));

        // The cross finishes the activity.
        activity.binding.closeIcon.performClick();
        assertTrue(activity.isFinishing());
    }
}
