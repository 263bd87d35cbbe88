/*
 * Tests that tapping a picture in the journal's timeline opens the album at that picture. The test
 * stores journal "j-tromso" with a note and picture "p-aurora", then a second picture "p-bridge".
 * Row updates make the journal the main one and set every one of its entries to type "picture". It
 * opens the journal screen through the trip menu and collects the timeline's media rows. It taps
 * aurora, finds the album fragment anywhere in the fragment tree, and checks the album's picture
 * order and current picture.
 */
package journal5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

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
import com.velbevik.view.journal.GuideTripJournalTravelActivity;
import com.velbevik.view.journal.JournalViewFragmentTest;
import com.velbevik.view.journal.entry.dialog.album.picture.JournalAlbumFragment;
import com.velbevik.view.travel.trip.activity.TripActivity;

import app.database.GuideRepository;
import app.database.TripDatabase;
import app.journal.ui.JournalMediaViewHolder;
import app.journal4.Journal;
import app.journal4.JournalEntry;
import ui.gallery.PictureItem;

/** A picture tapped in the journal's timeline opens the album of the journal's pictures, at that picture. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class JournalAlbumDialogTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void aTappedPictureOpensTheJournalsAlbumAtIt() {
        Journal journal = new Journal();
        journal.idLocal = "j-tromso";
        journal.name = "Tromso";
        // 68 is also the creatorId that picture() gives each entry.
        JournalViewFragmentTest.journalWithANote(ctx, 68, journal, picture("p-aurora", "local_aurora.png", 1));
        GuideRepository.getInstance(ctx).saveSafely(picture("p-bridge", "local_bridge.png", 2), true);
        ContentValues main = new ContentValues();
        main.put("zismain", 1);
        // zismain = 1 makes this the journal that the trip menu's journal entry opens.
        TripDatabase.getInstance(ctx).updateRows("ZJOURNAL", "zidlocal=?", main, new String[]{"j-tromso"});
        ContentValues type = new ContentValues();
        type.put("ztype", "picture");
        // The where clause matches every entry row of the journal, including the note that
        // journalWithANote adds, so each one becomes a picture.
        TripDatabase.getInstance(ctx).updateRows("ZJOURNALENTRY", "zjournalidlocal=?", type, new String[]{"j-tromso"});

        TripActivity host = TripMenuHost.open("mtrip://journal", "Journal");
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        FragmentActivity screen = Robolectric.buildActivity(GuideTripJournalTravelActivity.class, open).setup().get();
        StartProgramTest.settle();
        List<JournalMediaViewHolder> rows = new ArrayList<>();
        pictureRows(screen.findViewById(R.id.map_fragment_container), rows);
        assertEquals("the timeline shows both pictures", 2, rows.size());
        // The timeline's row order is not relied on; the aurora row is picked by its localId.
        JournalMediaViewHolder aurora = "p-aurora".equals(rows.get(0).localId) ? rows.get(0) : rows.get(1);
        aurora.itemView.performClick();
        StartProgramTest.settle();

        // find searches child fragment managers too, so the album is found wherever it is
        // attached.
        JournalAlbumFragment album = find(screen.getSupportFragmentManager(), JournalAlbumFragment.class);
        assertNotNull("the journal's album opens", album);
        StartProgramTest.settleUntil(() -> album.pager != null && album.pager.pictures != null && album.pager.pictures.size() == 2);
        List<String> names = new ArrayList<>();
        for (Object item : album.pager.pictures) names.add(((PictureItem) item).name);
        // Aurora is at hour 10 and bridge at hour 11 (9 + hour). The album is expected to list the
        // later picture first.
        assertEquals(List.of("local_bridge.png", "local_aurora.png"), names);
        assertEquals("the album opens at the tapped picture", "local_aurora.png", ((PictureItem) album.pager.currentItem).name);
    }

    private static JournalEntry picture(String id, String file, int hour) {
        JournalEntry entry = new JournalEntry();
        // The hour argument is added to 9, giving each picture its own time on the same day.
        OffsetDateTime at = OffsetDateTime.of(2026, 12, 3, 9 + hour, 0, 0, 0, ZoneOffset.UTC);
        entry.idLocal = id;
        entry.journalIdLocal = "j-tromso";
        entry.entryType = "picture";
        entry.imageFileName = file;
        entry.creatorId = 68;
        entry.date = at;
        entry.time = at;
        entry.createdAt = at;
        entry.updatedAt = at;
        return entry;
    }

    /**
     * Collects holders from each RecyclerView's attached children, then still recurses into those
     * children, so a list nested inside a row is searched as well.
     */
    private static void pictureRows(View v, List<JournalMediaViewHolder> out) {
        if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (holder instanceof JournalMediaViewHolder) out.add((JournalMediaViewHolder) holder);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pictureRows(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Depth-first: each fragment is tested before its children, and the first instance of the type
     * is returned, or null if there is none.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }
}
