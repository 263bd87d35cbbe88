package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration of one capture session: its output surfaces and the listeners told of its
 * errors.
 */
public final class OutputConfig {
    public final List surfaces = new ArrayList();
    public final List<SessionErrorListener> errorListeners = new ArrayList<>();
}
