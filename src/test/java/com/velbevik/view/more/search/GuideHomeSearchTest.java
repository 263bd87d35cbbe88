/*
 * Seeds a guide with GuideActivityTest.seedGuide and starts the guide screen from a bare
 * FragmentActivity host. It then clicks the guide's search button and checks which activity was
 * started and which fragment fills its search container.
 */
package com.velbevik.view.more.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.guide.GuideActivityTest;
import com.velbevik.view.search.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The guide home's search button opens the guide's search screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideHomeSearchTest {

    @Test
    public void theGuideHomeSearchButtonOpensTheSearchScreen() {
        GuideActivityTest.seedGuide();
        // A plain FragmentActivity serves only as the caller, so GuideActivityTest.started can
        // read the guide activity it launched.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideActivity.startGuide(host);
        Activity guide = GuideActivityTest.started(host);
        StartProgramTest.findView(guide.getWindow().getDecorView(), "searchBtn").performClick();

        Activity search = GuideActivityTest.started(guide);
        assertEquals(MoreSearchPoiListActivity.class, search.getClass());
        assertTrue(((FragmentActivity) search).getSupportFragmentManager().findFragmentById(R.id.search_article_container) instanceof SearchFragment);
    }
}
