package com.velbevik.view.journal.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.testing.WorkManagerTestInitHelper;
import androidx.work.testing.WorkManagerTestInitHelper.ExecutorsMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.journal.GuideTripJournalMainActivity;
import com.velbevik.workers.app.SyncJournalWorkerTest;

import app.poi2.PoiDisplayName;
import backend.BackendStandIn;
import backend.StandInTraveller;

/** Refresh: pulling the journal list brings the journals the server holds for the traveller into the list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class JournalListRefreshTest {

    private BackendStandIn backend;

    /**
     * Runs after the test whether it passed or failed.
     */
    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    @Test
    public void pullingTheListShowsTheServersJournals() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The test WorkManager keeps the configured executors, so sync workers run in the
        // background while settleUntil waits.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, ExecutorsMode.PRESERVE_EXECUTORS);
        StartProgramTest.online(context);
        backend = StandInTraveller.start(context);
        // The returned session supplies the traveller id used in the server path below.
        PoiDisplayName session = SyncJournalWorkerTest.travellerWithJournal(context, backend);
        GuideTripJournalMainActivity screen = Robolectric.buildActivity(GuideTripJournalMainActivity.class,
                new Intent(context, GuideTripJournalMainActivity.class)).setup().get();
        SwipeRefreshLayout pull = screen.findViewById(R.id.swipeRefreshLayout);
        // Waiting for refreshing to stop as well makes sure the first load has finished before the
        // server changes.
        StartProgramTest.settleUntil(() -> texts(screen).contains("Lofoten days") && !pull.isRefreshing());
        assertTrue(texts(screen).toString(), texts(screen).contains("Lofoten days"));
        // The second journal is absent before it is added, so seeing it later can only come from
        // the refresh.
        assertFalse(texts(screen).contains("Senja hikes"));

        // Written on another device since the list was opened.
        backend.addItem("/v1/travelers/" + session.id + "/journals", new JSONObject().put("id_local", "j-senja")
                .put("name", "Senja hikes").put("user_id", session.id).put("is_active", true)
                .put("created_at", "2026-12-07T09:00:00Z").put("updated_at", "2026-12-07T09:00:00Z"));
        // The refresh listener is private in SwipeRefreshLayout, so it is read by reflection and
        // called directly, as a finished pull gesture would call it.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();

        // Both names are required, so the refresh must add the new journal and keep the old one.
        StartProgramTest.settleUntil(() -> texts(screen).contains("Senja hikes") && texts(screen).contains("Lofoten days"));
        assertTrue(texts(screen).toString(), texts(screen).contains("Senja hikes"));
        assertTrue(texts(screen).toString(), texts(screen).contains("Lofoten days"));
    }

    /**
     * Collects the texts under the list's RecyclerView.
     */
    private static List<String> texts(GuideTripJournalMainActivity screen) {
        List<String> out = new ArrayList<>();
        collect(screen.findViewById(R.id.recyclerViewList), out);
        return out;
    }

    /**
     * Depth-first walk that adds the text of each TextView with non-empty text; a null view adds
     * nothing.
     */
    private static void collect(View v, List<String> out) {
        if (v == null) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
