package com.velbevik.view.journal.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.velbevik.view.browse.list.around.NearbyListTest;
import com.velbevik.StartProgramTest;
import com.velbevik.view.browse.list.checkin.GuideBrowserCheckInListActivity;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivityTest;
import com.velbevik.view.guide.GuideActivityTest;
import com.velbevik.view.journal.GuideTripJournalMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import nortaRia.NortaRiaDialog;

/** H4: the journal's "check in" action asks for a subject first; picking one opens the check-in list of its places. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class JournalCheckInTest {

    @Test
    public void checkInAsksForTheSubjectThenListsItsPlaces() {
        Context app = RuntimeEnvironment.getApplication();
        GuideActivityTest.seedGuide();
        GuideBrowserListActivityTest.seedPlaces();
        NearbyListTest.hereAt(48.858, 2.33);

        Activity journal = Robolectric.buildActivity(GuideTripJournalMainActivity.class,
                new Intent(app, GuideTripJournalMainActivity.class)).setup().get();
        StartProgramTest.settle();
        View root = journal.getWindow().getDecorView();
        // The journal's menu button opens its actions; "check in" is one of them.
        StartProgramTest.findView(root, "fab").performClick();
        StartProgramTest.findView(root, "fabCheckInLL").performClick();
        JournalMainFragment main = (JournalMainFragment) ((FragmentActivity) journal).getSupportFragmentManager().getFragments().get(0);
        StartProgramTest.settleUntil(() -> main.getChildFragmentManager().findFragmentByTag(NortaRiaDialog.class.toString()) != null);
        NortaRiaDialog picker = (NortaRiaDialog) main.getChildFragmentManager().findFragmentByTag(NortaRiaDialog.class.toString());
        assertNotNull("check in asks for a subject", picker);
        StartProgramTest.settle();
        ViewGroup subjects = (ViewGroup) StartProgramTest.findView(picker.getDialog().getWindow().getDecorView(), "recyclerViewList");
        List<String> offered = GuideActivityTest.texts(subjects, new ArrayList<>());
        assertTrue(offered.toString(), offered.contains("Museums"));
        subjects.getChildAt(0).performClick();

        Activity list = GuideActivityTest.started(journal);
        assertEquals(GuideBrowserCheckInListActivity.class, list.getClass());
        List<String> shown = GuideActivityTest.texts(StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc"), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Louvre") && shown.contains("Orsay"));
    }
}
