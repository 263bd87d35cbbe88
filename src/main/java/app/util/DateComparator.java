package app.util;

import java.util.Comparator;

import app.notification.message.NotificationMessage;

/** Orders notification messages newest first, as NotificationMessage.compare does. */
public final class DateComparator implements Comparator<NotificationMessage> {

    @Override
    public int compare(NotificationMessage first, NotificationMessage second) {
        return first.compare(second);
    }
}
