package viewcompat;

/** Start, end and cancel of an animation, for a listener that needs no animator argument. */
public interface AnimatorCallbacks {

    void onStart();

    void onEnd();

    void onCancel();
}
