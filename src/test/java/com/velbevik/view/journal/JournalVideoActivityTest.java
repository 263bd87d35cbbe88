/*
 * Checks that a journal video entry is shown in the trip journal timeline and that tapping it
 * opens the video player on that entry's file. The test builds a main journal holding one entry
 * typed as video and writes a small file at the entry's video path. It opens the journal through
 * the trip menu, finds the video row with a recursive view search, and follows the started intents
 * from one activity to the next. At the end it compares the player's current media URI with the
 * URI the app builds for that file.
 */
package com.velbevik.view.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.MediaItem;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.TripMenuHost;
import com.velbevik.view.journal.entry.dialog.album.video.JournalAlbumVideoFragment;
import com.velbevik.view.travel.trip.activity.TripActivity;

import app.database.TripDatabase;
import app.journal.ui.JournalVideoViewHolder;
import app.journal4.Journal;
import app.journal4.JournalEntry;
import app.support.GuidePaths;

/** A video of the trip's journal, tapped in the timeline, plays in the journal's video player. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class JournalVideoActivityTest {

    /**
     * Each test runs in a fresh Robolectric application, so this context has the empty state the
     * seeding starts from.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void aTappedVideoPlaysItsFile() throws Exception {
        Journal journal = new Journal();
        journal.idLocal = "j-lofoten";
        journal.name = "Lofoten";
        JournalEntry video = new JournalEntry();
        video.idLocal = "v-lofoten";
        video.imageFileName = "local_whales.png";
        video.videoFileName = "local_whales.mp4";
        // The shared helper signs in traveller 67 and saves the journal and entry as a note, so
        // the rows below are then changed to make it a video in a main journal.
        JournalViewFragmentTest.journalWithANote(ctx, 67, journal, video);
        ContentValues main = new ContentValues();
        main.put("zismain", 1);
        // The journal is marked main by its local id, since the helper saves it without that flag.
        TripDatabase.getInstance(ctx).updateRows("ZJOURNAL", "zidlocal=?", main, new String[]{"j-lofoten"});
        ContentValues type = new ContentValues();
        type.put("ztype", "video");
        // The entry's type is changed after saving, because the helper always stores "note".
        TripDatabase.getInstance(ctx).updateRows("ZJOURNALENTRY", "zidlocal=?", type, new String[]{"v-lofoten"});
        // The file goes where GuidePaths keeps journal pictures under the entry's video file name,
        // so the player has an existing file to open.
        File file = new File(GuidePaths.getInstance(ctx).getJournalPicPath("local_whales.mp4"));
        // Parent directories are created first, because FileOutputStream fails when they are
        // absent.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }

        // The trip menu's journal link starts the journal activity, and the test takes that
        // started intent to build the same screen the app would.
        TripActivity host = TripMenuHost.open("mtrip://journal", "Journal");
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        FragmentActivity screen = Robolectric.buildActivity(GuideTripJournalTravelActivity.class, open).setup().get();
        StartProgramTest.settle();
        // The timeline lives under map_fragment_container, and the search returns its first row
        // held by JournalVideoViewHolder.
        View row = videoRow(screen.findViewById(R.id.map_fragment_container));
        assertNotNull("the timeline shows the video", row);
        row.performClick();
        Intent play = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull("the video player is started", play);
        assertEquals(JournalVideoActivity.class.getName(), play.getComponent().getClassName());

        // The player activity is built from the intent the row click started, so it receives the
        // entry chosen in the timeline.
        FragmentActivity player = Robolectric.buildActivity(JournalVideoActivity.class, play).setup().get();
        StartProgramTest.settle();
        JournalAlbumVideoFragment playing = (JournalAlbumVideoFragment) player.getSupportFragmentManager()
                .findFragmentById(R.id.default_container_fragment);
        assertNotNull("the player shows", playing);
        assertNotNull(playing.player);
        MediaItem item = playing.player.getCurrentMediaItem();
        assertNotNull("the player has the video", item);
        // The media item's URI must equal the one AppUtils.getFileUri gives for the written file,
        // which ties playback to that file.
        assertEquals(app.util3.AppUtils.getFileUri(file, ctx), item.localConfiguration.uri);
    }

    /**
     * Searches depth-first and returns the first RecyclerView child whose holder is a
     * JournalVideoViewHolder. A RecyclerView with no such row is then also searched as a
     * ViewGroup, which reaches lists nested inside its rows. Returns null when no view matches,
     * including for a null or non-group view.
     */
    private static View videoRow(View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildViewHolder(list.getChildAt(i)) instanceof JournalVideoViewHolder) return list.getChildAt(i);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = videoRow(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
