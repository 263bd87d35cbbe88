/*
 * Checks that the journal list screen filters journals by the signed-in traveller. The test signs
 * in user 63 and saves two journals through the repository, one for user 63 and one for user 5. It
 * then opens the journal activity and lets pending work settle. Last, it walks the list's view
 * tree with collect, gathering every non-empty TextView text, and asserts that the first journal's
 * name is present and the second's is absent.
 */
package com.velbevik.view.journal.main;

import backend.StandInTraveller;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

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

import app.database.GuideRepository;
import app.journal4.Journal;

/** The journal list shows the signed-in traveller's journals and not other travellers' ones. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class JournalMainFragmentTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void journalListShowsTheTravellersJournals() {
        // WorkManager is set up by hand before the repository or any screen is created, so code
        // reached from them that asks for WorkManager finds an instance.
        androidx.startup.AppInitializer.getInstance(ctx).initializeComponent(androidx.work.WorkManagerInitializer.class);
        // User 63 must match the userId of the first journal below; the second journal's user 5 is
        // the one the list has to leave out.
        StandInTraveller.signIn(ctx, 63, "Oslo");
        GuideRepository repository = GuideRepository.getInstance(ctx);
        repository.saveSafely(journal("j-north", 63, "Northern lights"), true);
        repository.saveSafely(journal("j-other", 5, "Someone else's trip"), true);

        Activity screen = Robolectric.buildActivity(GuideTripJournalMainActivity.class,
                new Intent(ctx, GuideTripJournalMainActivity.class)).setup().get();
        StartProgramTest.settle();

        List<String> texts = new ArrayList<>();
        collect(screen.findViewById(R.id.recyclerViewList), texts);
        assertTrue(texts.toString(), texts.contains("Northern lights"));
        assertTrue(texts.toString(), !texts.contains("Someone else's trip"));
    }

    /**
     * Both journals are built the same way and both are active, so the user id is what decides
     * which one the list shows.
     */
    private static Journal journal(String localId, int userId, String name) {
        Journal journal = new Journal();
        journal.idLocal = localId;
        journal.userId = userId;
        journal.name = name;
        journal.isActive = true;
        journal.createdAt = OffsetDateTime.of(2026, 12, 1, 8, 0, 0, 0, ZoneOffset.UTC);
        journal.updatedAt = OffsetDateTime.of(2026, 12, 2, 8, 0, 0, 0, ZoneOffset.UTC);
        return journal;
    }

    /**
     * Depth-first walk of the view tree. The null check covers a list id that findViewById does
     * not find; out then stays empty, and the contains assertion fails.
     */
    private static void collect(View v, List<String> out) {
        if (v == null) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
