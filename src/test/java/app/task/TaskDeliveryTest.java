/*
 * Checks that TaskExecutor.runOnDiskThread runs a BackgroundTask's doInBackground on a thread
 * other than the main looper's, and that the progress value and then the result are both delivered
 * on the main thread. The callbacks record which thread they ran on into local holders, and the
 * test waits with settleUntil until both deliveries have arrived before asserting.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.velbevik.StartProgramTest;

import app.parcel.BackgroundTask;

/** The app's background tasks load off the main thread and hand progress, then their result, to the main thread. */
@RunWith(RobolectricTestRunner.class)
public class TaskDeliveryTest {

    @Test
    public void progressThenResultReachTheMainThreadAfterTheBackgroundLoad() {
        List<String> seen = new ArrayList<>();
        // A one-element array lets the anonymous task record its thread, because a captured local
        // must be effectively final.
        Thread[] loader = new Thread[1];
        Thread main = Looper.getMainLooper().getThread();
        TaskExecutor.runOnDiskThread(new BackgroundTask() {
            @Override
            public Object doInBackground() {
                loader[0] = Thread.currentThread();
                publishProgress(50);
                return "done";
            }

            @Override
            public void onProgressUpdate(Object... values) {
                seen.add((Thread.currentThread() == main ? "main:" : "other:") + values[0]);
            }

            @Override
            public void onPostExecute(Object result) {
                seen.add((Thread.currentThread() == main ? "main:" : "other:") + result);
            }
        });
        // Both callbacks append to seen, so the test waits for two entries; asserting earlier
        // would race the background load.
        StartProgramTest.settleUntil(() -> seen.size() == 2);
        assertNotSame(main, loader[0]);
        // The list order shows that progress 50 arrived before the result "done", and the "main:"
        // prefixes show both came on the main looper's thread.
        assertEquals(List.of("main:50", "main:done"), seen);
    }
}
