/*
 * Static wrappers that set spatial audio options on an AudioAttributes.Builder in place; the
 * builder's return value is discarded, so callers keep using their own reference.
 */
package app.accessibility;

import android.media.AudioAttributes;

public abstract class AudioAttributesHelper {

    public static void setSpatializationBehavior(AudioAttributes.Builder builder, int spatializationBehavior) {
        builder.setSpatializationBehavior(spatializationBehavior);
    }

    public static void setContentSpatialized(AudioAttributes.Builder builder, boolean isSpatialized) {
        builder.setIsContentSpatialized(isSpatialized);
    }
}
