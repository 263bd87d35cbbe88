/*
 * Checks that a trip-menu action for a document opens the viewer on a file already on disk. The
 * test writes a text file into the guide graphics directory, named after the action's docKey, and
 * starts a TripActivity. It hands DeepLinkHandler a TripAction carrying the document URL, title
 * and key, then finds the DocumentDialog among the activity's fragments and reads its text view.
 * The @After deletes the file so later tests do not see it.
 */
package app.document;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.travel.trip.activity.TripActivity;

import androidx.fragment.app.Fragment;
import app.guide.DeepLinkHandler;
import app.guide.TripAction;
import app.support.GuidePaths;

/** A document button of the trip menu opens the trip's downloaded text document in the document viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class DocumentDialogTest {

    /**
     * Taken when the test instance is created, which Robolectric does after it has set up the
     * application.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private File document;

    @After
    public void removeDocument() {
        // document stays null if the test failed before creating the file.
        if (document != null) document.delete();
    }

    @Test
    public void menuDocumentOpensInTheViewerWithItsText() throws Exception {
        // WorkManager is initialised through androidx.startup before the activity is built, so it
        // exists when the activity and handler use it.
        androidx.startup.AppInitializer.getInstance(ctx).initializeComponent(androidx.work.WorkManagerInitializer.class);
        // The file name equals the action's docKey below, and the viewer's text is asserted
        // against this file's content.
        document = new File(GuidePaths.getInstance(ctx).getGraphicsDir(), "doc-7.txt");
        document.getParentFile().mkdirs();
        Files.write(document.toPath(), "Boarding at gate 4".getBytes(StandardCharsets.UTF_8));

        TripActivity host = Robolectric.buildActivity(TripActivity.class).setup().get();
        StartProgramTest.settle();
        TripAction action = new TripAction(7);
        action.url = "mtrip://and_doc";
        action.title = "Ferry ticket";
        action.presignedUrl = "https://files.travelguide.example/doc-7.txt";
        action.docKey = "doc-7.txt";
        new DeepLinkHandler(action, host).handleLink(false, host);
        StartProgramTest.settle();

        DocumentDialog dialog = null;
        // Every fragment is scanned and the last DocumentDialog found is kept.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof DocumentDialog) dialog = (DocumentDialog) f;
        }
        assertNotNull("the document viewer is open", dialog);
        TextView text = dialog.requireView().findViewById(R.id.descriptionTV);
        assertNotNull(text);
        // The shown text is the failure message, so a failing run prints what the viewer
        // displayed.
        assertTrue(text.getText().toString(), text.getText().toString().contains("Boarding at gate 4"));
    }
}
