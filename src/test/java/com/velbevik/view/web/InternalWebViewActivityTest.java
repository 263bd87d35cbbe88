/*
 * Checks that InternalWebViewActivity.launch starts the in-app browser with the given URL. The
 * page's WebView loads that URL and is the last child of webContainer. Once the device is online,
 * openInBrowserBtn fires an ACTION_VIEW intent for the same URL.
 */
package com.velbevik.view.web;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.globus.avalon.guides.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** A page the app opens shows in its own browser screen, and the browser button hands it to the device's browser. */
@RunWith(RobolectricTestRunner.class)
public class InternalWebViewActivityTest {

    @Test
    public void thePageLoadsInTheAppAndTheBrowserButtonHandsItOn() {
        Context app = RuntimeEnvironment.getApplication();
        // WorkManager is started by hand through App Startup, before the host and the web screen
        // are created.
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InternalWebViewActivity.launch("https://museum.example/tickets", false, host);
        // launch only starts the activity. Robolectric records the intent, and the web screen is
        // built from it.
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();

        InternalWebViewActivity page = Robolectric.buildActivity(InternalWebViewActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        // The shadow WebView reports the last URL passed to it for loading.
        assertEquals("https://museum.example/tickets", Shadows.shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(page.webView, page.webContainer.getChildAt(page.webContainer.getChildCount() - 1));

        // The device is online.
        com.velbevik.StartProgramTest.online(app);
        page.findViewById(R.id.openInBrowserBtn).performClick();
        Intent browser = Shadows.shadowOf(page).getNextStartedActivity();
        // The URL is handed on unchanged as the intent's data.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://museum.example/tickets", browser.getDataString());
    }
}
