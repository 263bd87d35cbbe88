package app.shape;

import com.google.android.material.shape.RoundedCornerTreatment;

/** A corner drawn as an arc of its corner size; a size of 0 leaves it square. */
public final class CornerStyle extends RoundedCornerTreatment {
}
