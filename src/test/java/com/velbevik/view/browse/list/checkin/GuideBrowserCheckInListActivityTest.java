package com.velbevik.view.browse.list.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.globus.avalon.guides.R;

import androidx.fragment.app.FragmentActivity;

import com.velbevik.view.browse.list.around.NearbyListTest;
import com.velbevik.StartProgramTest;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivityTest;
import com.velbevik.view.guide.GuideActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.database.TripDatabase;
import journal6.NoteEditDialog;
import app.prefs.UserPrefs;
import offline.OfflineRegion;

/** H4: the journal's check-in lists the places of the chosen subject around me; picking one saves a check-in note at it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideBrowserCheckInListActivityTest {

    @Test
    public void theCheckInListShowsThePlacesAroundMeAndPickingOneChecksInThere() {
        GuideActivityTest.seedGuide();
        GuideBrowserListActivityTest.seedPlaces();
        Context app = RuntimeEnvironment.getApplication();
        NearbyListTest.hereAt(48.858, 2.33);
        // as the journal's subject choice does before it starts the list
        UserPrefs.getInstance(app).putInt(10, "KY_CURRENT_SUBJECT_" + GuideBrowserCheckInListActivity.class.getName()
                + "_" + OfflineRegion.getInstance(app).regionId);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideBrowserCheckInListActivity.startCheckInList(host);
        Activity list = GuideActivityTest.started(host);
        View places = StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc");
        List<String> shown = GuideActivityTest.texts(places, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Louvre") && shown.contains("Orsay"));

        View louvre = row(places, "Louvre");
        louvre.performClick();
        StartProgramTest.settle();
        NoteEditDialog note = noteDialog(((FragmentActivity) list).getSupportFragmentManager());
        assertNotNull("the check-in note opens", note);
        // H3: the note's picture button offers the album or the camera; the album opens the photo picker.
        note.requireView().findViewById(R.id.addAPictureBtn).performClick();
        StartProgramTest.settle();
        app.dialog.PhotoSourceDialog source = (app.dialog.PhotoSourceDialog) note.getChildFragmentManager()
                .findFragmentByTag(app.dialog.PhotoSourceDialog.class.toString());
        assertNotNull("the photo source choice opens", source);
        android.widget.ListView options = ((androidx.appcompat.app.AlertDialog) source.requireDialog()).getListView();
        assertEquals("album and camera", 2, options.getCount());
        org.robolectric.Shadows.shadowOf(list).clearNextStartedActivities();
        options.performItemClick(options, 0, 0);
        StartProgramTest.settle();
        android.content.Intent picker = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
        assertNotNull("the photo picker is started", picker);
        assertTrue(String.valueOf(picker), picker.getType() != null && picker.getType().startsWith("image/")
                || android.provider.MediaStore.ACTION_PICK_IMAGES.equals(picker.getAction()));
        ((EditText) note.requireView().findViewById(R.id.noteET)).setText("Mona Lisa");
        note.requireView().findViewById(R.id.saveBtn).performClick();
        StartProgramTest.settle();
        StartProgramTest.settle();
        try (Cursor c = TripDatabase.getInstance(app).rawQuery(
                "select ZTEXT from ZJOURNALENTRY where ZPOIIDMTRIP = ?", new String[]{"101"})) {
            assertTrue("a check-in at the Louvre is in the journal", c.moveToFirst());
            assertEquals("Mona Lisa", c.getString(0));
        }
    }

    static NoteEditDialog noteDialog(androidx.fragment.app.FragmentManager fm) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (f instanceof NoteEditDialog) return (NoteEditDialog) f;
            NoteEditDialog inner = noteDialog(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    /** The row of the list's recycler that shows the text. */
    public static View row(View v, String text) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            ViewGroup rows = (ViewGroup) v;
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (GuideActivityTest.texts(rows.getChildAt(i), new ArrayList<>()).contains(text)) return rows.getChildAt(i);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
