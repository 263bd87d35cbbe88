package app.core;

import java.util.HashMap;
import java.util.Map;

/** The internal states of all cameras, by camera; read and written under lock. */
public final class CameraStateMachine {
    public final Object lock = new Object();
    public final Map<Object, CameraStateHolder> states = new HashMap<>();
}
