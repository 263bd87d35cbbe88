package uikit;

/** Takes each value of a float animation. */
public interface FloatValueTarget {

    void applyValue(Float value);
}
