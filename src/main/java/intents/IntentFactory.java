package intents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Intents of the trip reminder alarms. */
public final class IntentFactory {

    private IntentFactory() {
    }

    /**
     * A broadcast to {@code receiver} with {@code action} for one voyage. The voyage is also the
     * intent's data (voyage:ID), so the alarms of two voyages don't replace or cancel each other;
     * the receiver reads it from the VOYAGE_ID extra.
     */
    public static Intent createVoyageIntent(int voyageId, String action, Class<?> receiver, Context context) {
        Intent intent = new Intent(context, receiver);
        intent.setAction(action);
        intent.setData(Uri.parse("voyage:" + voyageId));
        intent.putExtra("VOYAGE_ID", voyageId);
        return intent;
    }
}
