package com.velbevik.view.poi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velbevik.StartProgramTest;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivityTest;
import com.velbevik.view.guide.GuideActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.feedback.PoiDialogFragment;

/** A place of the subject list opens its page (the POI dialog's pager), with its name and category. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class PoiDetailTest {

    /** Opens the subject list, taps its first place and returns the dialog that shows its page. */
    public static PoiDialogFragment openFirstPlace() {
        return openFirstPlace(GuideBrowserListActivityTest.openSubjectList());
    }

    /** Taps the first place of that subject list and returns the dialog that shows its page. */
    public static PoiDialogFragment openFirstPlace(Activity list) {
        ViewGroup rows = (ViewGroup) StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc");
        rows.getChildAt(0).performClick();
        StartProgramTest.settle();
        Fragment browser = ((FragmentActivity) list).getSupportFragmentManager().getFragments().get(0);
        return (PoiDialogFragment) browser.getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void aPlaceOfTheListOpensItsPage() {
        PoiDialogFragment page = openFirstPlace();
        List<String> shown = GuideActivityTest.texts(page.getView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Louvre") && shown.contains("Art"));
    }
}
