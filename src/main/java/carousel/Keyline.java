package carousel;

/**
 * One keyline of a carousel: where it sits along the scroll axis, in pixels, and its mask
 * fraction (0 for a full item, up to 1 for a fully masked one).
 */
public final class Keyline {

    public final float position;

    public final float fraction;

    public Keyline(float position, float fraction) {
        this.position = position;
        this.fraction = fraction;
    }
}
