/*
 * Holds the guide-home test and helpers that the browse tests reuse. seedGuide stores a Paris
 * guide with one subject, a category and a screen item through the repository's JSON parser, then
 * selects the guide. texts gathers the visible strings in a view tree, and started turns the next
 * intent an activity fired into a running activity. The test chains them: seed, start the guide
 * from a bare host, build the started screen, and look for the subject's name among the list's
 * texts.
 */
package com.velbevik.view.guide;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velbevik.StartProgramTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.database.GuideRepository;
import app.database.TripDatabase;
import app.poi2.GuideQueries;
import app.sync.db.Guide;
import app.sync.db.GuideScreenItem;
import app.sync.db.SubjectRecord;

/** The trip dashboard opens the city guide home, which lists the downloaded guide's subjects. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideActivityTest {

    /** Stores a guide the way the guide download does and selects it, as the dashboard does before opening it. */
    public static void seedGuide() {
        Context app = RuntimeEnvironment.getApplication();
        // Brings WorkManager up by hand through androidx.startup before the repository is used.
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        GuideRepository repository = GuideRepository.getInstance(app);
        // Guide 3 points at screen item configuration 5, subject configuration 6 and sort key
        // configuration 7, and city 20 belongs to guide 3.
        repository.parseAndSave(Guide.class, "{\"id\":3,\"product_sku\":\"par\",\"name\":\"Paris\","
                + "\"screen_item_conf_id\":5,\"subject_conf_id\":6,\"sort_key_conf_id\":7,\"is_app\":1,\"has_genius\":0,"
                + "\"filter_by_city\":0,\"filter_by_city_area\":0,\"ar_max_distance\":\"1000\","
                + "\"City\":[{\"id\":20,\"guide_id\":3,\"name\":\"Paris\",\"product_sku\":\"par\",\"city_type_id\":1}],"
                + "\"CityType\":[{\"id\":1,\"product_sku\":\"city\",\"name\":\"City\"}]}");
        // Subject 10 joins subject configuration 6 at position 1 and owns category 40.
        repository.parseAndSave(SubjectRecord.class, "{\"id\":10,\"name\":\"Museums\",\"symbol\":\"m\","
                + "\"color_from\":\"336699\",\"subject_type\":\"museum\",\"sort_key_conf_id\":7,"
                + "\"SubjectConfSubjectItem\":{\"id\":30,\"position\":1,\"subject_conf_id\":6},"
                + "\"Category\":[{\"id\":40,\"symbol\":\"m\",\"name\":\"Art\",\"subject_id\":10}]}");
        // Screen item 1 in configuration 5 shows model 10, the Museums subject, so the home list
        // has a subject row to show.
        repository.parseAndSave(GuideScreenItem.class, "{\"id\":1,\"screen_item_conf_id\":5,\"position\":1,"
                + "\"model_id\":10,\"model_type\":\"Subject\",\"section\":1}");
        repository.clearAll();
        // Selects by SKU, matching the product_sku given to the guide above.
        GuideQueries.selectGuide("par", TripDatabase.getInstance(app));
    }

    /**
     * Depth-first walk that appends each non-empty TextView text in child order. out is also
     * returned, so callers can pass a fresh list inline.
     */
    public static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** The screen the host starts with its intent, after start-up settled. */
    public static Activity started(Activity host) {
        // Settles first so start-up work has fired its intent. If no intent was fired, next is
        // null and the call below throws a NullPointerException.
        StartProgramTest.settle();
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        try {
            // The class is loaded from the intent's component name, so only explicit intents work,
            // and asSubclass rejects a class that is not an Activity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Builds the screen with the same intent so its extras arrive, and settles again
            // before returning it.
            Activity screen = Robolectric.buildActivity(cls, next).setup().get();
            StartProgramTest.settle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theGuideHomeListsTheSubjectsOfTheSelectedGuide() {
        seedGuide();
        // A bare FragmentActivity is enough as host, because started reads startGuide's intent
        // back from it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideActivity.startGuide(host);
        Activity guide = started(host);
        // recyclerViewList is the resource entry name looked up in the decor view.
        View list = StartProgramTest.findView(guide.getWindow().getDecorView(), "recyclerViewList");
        List<String> shown = texts(list, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Museums"));
    }
}
