package app.poi2;

/**
 * Holds a Boolean value.
 */
public final class BooleanHolder
{
    /**
     * Final, so the value cannot change after construction.
     */
    public final boolean enabled;

    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
