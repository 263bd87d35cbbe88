package app.event;

/**
 * A message on the activity-scoped event bus (events.EventBus): its code says what happened,
 * payload (or value) carries the data that goes with it.
 */
public final class EventMessage {

    public final int code;
    public Object payload;
    public Object value;

    public EventMessage(int code) {
        this.code = code;
    }

    /** True for a non-null message with that code. */
    public static boolean hasCode(EventMessage message, int code) {
        return message != null && message.code == code;
    }

    public static boolean matches(EventMessage message, int code) {
        return hasCode(message, code);
    }

    public static boolean isCode(EventMessage message, int code) {
        return hasCode(message, code);
    }

    /** True for a non-null message whose code is one of the codes. */
    public static boolean isOneOf(EventMessage message, int... codes) {
        if (message == null) {
            return false;
        }
        for (int code : codes) {
            if (message.code == code) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEvent(EventMessage message, int... codes) {
        return isOneOf(message, codes);
    }

    public static boolean matchesCodes(EventMessage message, int... codes) {
        return isOneOf(message, codes);
    }

    /** True when this message has one of the codes. */
    public boolean hasCode(int... codes) {
        return isOneOf(this, codes);
    }

    public boolean matches(int... codes) {
        return isOneOf(this, codes);
    }

    @Override
    public String toString() {
        return "EventMessage{code=" + code + ", payload=" + payload + ", value=" + value + "}";
    }
}
